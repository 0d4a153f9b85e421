// Stand-in for the QuickBlox Android SDK 2.x chat base: the listeners that incoming messages are given to.
package com.quickblox.chat;

import com.quickblox.chat.listeners.QBMessageListener;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.core.QBStore;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class QBChat {
    final List<QBMessageListener> listeners = new CopyOnWriteArrayList<>();

    @SuppressWarnings("unchecked")
    void deliver(QBChatMessage message) {
        for (QBMessageListener l : listeners) l.processMessage(this, QBStore.copy(message));
    }
}
