// Stand-in for the QuickBlox Android SDK 2.x one-to-one chat, in-process: a message sent goes to the
// private dialog of the two users (made if missing), its history, and the opponent's listeners.
package com.quickblox.chat;

import com.quickblox.chat.listeners.QBMessageListener;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialog;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.core.QBStore;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;

import java.util.ArrayList;
import java.util.Collections;

public class QBPrivateChat extends QBChat {
    private final int owner;
    private final int participant;

    QBPrivateChat(int owner, int participant) {
        this.owner = owner;
        this.participant = participant;
    }

    public void sendMessage(QBChatMessage message) throws XMPPException, SmackException.NotConnectedException {
        synchronized (QBStore.class) {
            QBChatService.checkConnected(owner);
            QBDialog d = new QBDialog();
            d.setType(QBDialogType.PRIVATE);
            d.setOccupantsIds(new ArrayList<>(Collections.singletonList(participant)));
            QBChatService.send(QBChatService.saveDialog(owner, d), owner, message);
        }
    }

    public void addMessageListener(QBMessageListener<QBPrivateChat> listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(QBMessageListener<QBPrivateChat> listener) {
        listeners.remove(listener);
    }
}
