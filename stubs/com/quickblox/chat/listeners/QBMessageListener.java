// Stand-in for the QuickBlox Android SDK 2.x (before 2.5) chat message listener.
package com.quickblox.chat.listeners;

import com.quickblox.chat.QBChat;
import com.quickblox.chat.exception.QBChatException;
import com.quickblox.chat.model.QBChatMessage;

public interface QBMessageListener<T extends QBChat> {
    void processMessage(T chat, QBChatMessage message);

    void processError(T chat, QBChatException error, QBChatMessage message);

    void processMessageDelivered(T chat, String messageId);

    void processMessageRead(T chat, String messageId);
}
