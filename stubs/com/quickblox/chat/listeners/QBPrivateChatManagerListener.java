// Stand-in for the QuickBlox Android SDK 2.x listener of private chats opened (locally or by an incoming message).
package com.quickblox.chat.listeners;

import com.quickblox.chat.QBPrivateChat;

public interface QBPrivateChatManagerListener {
    void chatCreated(QBPrivateChat chat, boolean createdLocally);
}
