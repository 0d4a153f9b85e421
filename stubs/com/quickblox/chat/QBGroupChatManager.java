// Stand-in for the QuickBlox Android SDK 2.x group chat manager of the signed-in chat user.
package com.quickblox.chat;

import com.quickblox.chat.model.QBDialog;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.QBStore;

import java.util.HashMap;
import java.util.Map;

public class QBGroupChatManager {
    private final int owner;
    final Map<String, QBGroupChat> chats = new HashMap<>();

    QBGroupChatManager(int owner) {
        this.owner = owner;
    }

    /** Creates a dialog of the given type with the given occupants and the user; a private one is reused. */
    public void createDialog(final QBDialog dialog, QBEntityCallback<QBDialog> cb) {
        QBStore.reply(cb, () -> QBStore.view(QBChatService.saveDialog(owner, dialog), owner), true);
    }

    public QBGroupChat createGroupChat(String roomJid) {
        synchronized (QBStore.class) {
            QBGroupChat chat = chats.get(roomJid);
            if (chat == null) chats.put(roomJid, chat = new QBGroupChat(owner, roomJid));
            return chat;
        }
    }
}
