// Stand-in for the QuickBlox Android SDK 2.x group (room) chat, in-process: messages go to the dialog's
// history and to the listeners of every occupant who joined the room (the sender too).
package com.quickblox.chat;

import com.quickblox.chat.listeners.QBMessageListener;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.QBStore;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.muc.DiscussionHistory;

public class QBGroupChat extends QBChat {
    private final int owner;
    private final String roomJid;
    volatile boolean joined;

    QBGroupChat(int owner, String roomJid) {
        this.owner = owner;
        this.roomJid = roomJid;
    }

    /** No earlier messages are replayed on joining. */
    public void join(DiscussionHistory history, QBEntityCallback<Void> cb) {
        QBStore.reply(cb, () -> {
            QBChatService.checkConnected(owner);
            QBChatService.room(roomJid, owner);
            joined = true;
            return null;
        }, false);
    }

    public void leave() throws XMPPException, SmackException.NotConnectedException {
        joined = false;
    }

    public void sendMessage(QBChatMessage message) throws XMPPException, SmackException.NotConnectedException {
        synchronized (QBStore.class) {
            QBChatService.checkConnected(owner);
            if (!joined) throw new IllegalStateException("Room is not joined");
            QBChatService.send(QBChatService.room(roomJid, owner), owner, message);
        }
    }

    public void addMessageListener(QBMessageListener<QBGroupChat> listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(QBMessageListener<QBGroupChat> listener) {
        listeners.remove(listener);
    }
}
