// Stand-in for the QuickBlox Android SDK 2.x private chat manager of the signed-in chat user: a message
// from a user with no chat yet opens one (chatCreated with createdLocally false) before it is delivered.
package com.quickblox.chat;

import com.quickblox.chat.listeners.QBMessageListener;
import com.quickblox.chat.listeners.QBPrivateChatManagerListener;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.core.QBStore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class QBPrivateChatManager {
    private final int owner;
    private final Map<Integer, QBPrivateChat> chats = new HashMap<>();
    private final List<QBPrivateChatManagerListener> listeners = new CopyOnWriteArrayList<>();

    QBPrivateChatManager(int owner) {
        this.owner = owner;
    }

    public QBPrivateChat createChat(int opponentId, QBMessageListener<QBPrivateChat> listener) {
        QBPrivateChat chat = chat(opponentId, true);
        if (listener != null) chat.addMessageListener(listener);
        return chat;
    }

    public QBPrivateChat getChat(int opponentId) {
        synchronized (QBStore.class) {
            return chats.get(opponentId);
        }
    }

    public void addPrivateChatManagerListener(QBPrivateChatManagerListener listener) {
        listeners.add(listener);
    }

    public void removePrivateChatManagerListener(QBPrivateChatManagerListener listener) {
        listeners.remove(listener);
    }

    void receive(int from, QBChatMessage message) {
        chat(from, false).deliver(message);
    }

    private QBPrivateChat chat(int opponentId, boolean local) {
        QBPrivateChat chat;
        synchronized (QBStore.class) {
            chat = chats.get(opponentId);
            if (chat != null) return chat;
            chats.put(opponentId, chat = new QBPrivateChat(owner, opponentId));
        }
        for (QBPrivateChatManagerListener l : listeners) l.chatCreated(chat, local);
        return chat;
    }
}
