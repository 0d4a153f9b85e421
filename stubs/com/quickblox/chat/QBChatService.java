// Stand-in for the QuickBlox Android SDK 2.x chat service, in-process over QBStore (no XMPP): one chat
// user signed in at a time; each user's chats and listeners stay registered until destroy(), so a second
// user signed in within the process (e.g. by a test) reaches the first user's listeners.
package com.quickblox.chat;

import android.content.Context;

import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialog;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.QBStore;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.users.model.QBUser;

import org.jivesoftware.smack.SmackException;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class QBChatService {
    private static QBChatService instance;
    private static final Map<Integer, QBPrivateChatManager> privateManagers = new HashMap<>();
    private static final Map<Integer, QBGroupChatManager> groupManagers = new HashMap<>();
    private volatile QBUser user;
    private Integer lastUserId;

    public static boolean isInitialized() {
        return instance != null;
    }

    public static synchronized void init(Context context) {
        if (instance == null) instance = new QBChatService();
    }

    public static QBChatService getInstance() {
        init(null);
        return instance;
    }

    /** Checks the user's id (or login) and password, or a session token of the user as password. */
    public void login(final QBUser qbUser, QBEntityCallback<Void> cb) {
        QBStore.reply(cb, () -> {
            if (user != null) throw new IllegalStateException("You have already logged in chat");
            QBUser u = QBStore.check(qbUser);
            if (u == null) throw new IllegalStateException("Unauthorized");
            user = QBStore.copy(u);
            user.setPassword(qbUser.getPassword());
            lastUserId = u.getId();
            return null;
        }, false);
    }

    public void logout() throws SmackException.NotConnectedException {
        // Only forgets the user; the SDK also closes its chat connection.
        user = null;
    }

    /** Logs out and drops the chats and listeners of the last user; init is needed again. */
    public void destroy() {
        synchronized (QBStore.class) {
            privateManagers.remove(lastUserId);
            groupManagers.remove(lastUserId);
            user = null;
            instance = null;
        }
    }

    public boolean isLoggedIn() {
        return user != null;
    }

    public QBUser getUser() {
        return user;
    }

    /** null while no chat user is logged in */
    public QBPrivateChatManager getPrivateChatManager() {
        synchronized (QBStore.class) {
            if (user == null) return null;
            QBPrivateChatManager m = privateManagers.get(user.getId());
            if (m == null) privateManagers.put(user.getId(), m = new QBPrivateChatManager(user.getId()));
            return m;
        }
    }

    /** null while no chat user is logged in */
    public QBGroupChatManager getGroupChatManager() {
        synchronized (QBStore.class) {
            if (user == null) return null;
            QBGroupChatManager m = groupManagers.get(user.getId());
            if (m == null) groupManagers.put(user.getId(), m = new QBGroupChatManager(user.getId()));
            return m;
        }
    }

    /** The session user's dialogs (of the type, or all when null), most recently active first by default. */
    public static void getChatDialogs(final QBDialogType type, final QBRequestGetBuilder builder,
                                      QBEntityCallback<ArrayList<QBDialog>> cb) {
        QBStore.reply(cb, () -> {
            Integer me = QBStore.me();
            ArrayList<QBDialog> l = new ArrayList<>();
            for (QBDialog d : QBStore.dialogs.values()) {
                if (d.getOccupants().contains(me) && (type == null || type == d.getType())) l.add(QBStore.view(d, me));
            }
            return QBRequestGetBuilder.page(builder, l, true);
        }, true);
    }

    /** The dialog's history, oldest first by default; marks it read for the session user. */
    public static void getDialogMessages(final QBDialog dialog, final QBRequestGetBuilder builder,
                                         QBEntityCallback<ArrayList<QBChatMessage>> cb) {
        QBStore.reply(cb, () -> {
            Integer me = QBStore.me();
            QBDialog d = QBStore.dialogs.get(dialog.getDialogId());
            if (d == null || !d.getOccupants().contains(me)) throw new IllegalStateException("Not found");
            ArrayList<QBChatMessage> l = new ArrayList<>();
            for (QBChatMessage m : QBStore.messages) if (d.getDialogId().equals(m.getDialogId())) l.add(QBStore.copy(m));
            l.sort(Comparator.comparingLong(QBChatMessage::getDateSent));
            QBStore.unread.remove(d.getDialogId() + "/" + me);
            return QBRequestGetBuilder.page(builder, l, false);
        }, true);
    }

    static void checkConnected(int owner) throws SmackException.NotConnectedException {
        QBChatService s = instance;
        QBUser u = s == null ? null : s.user;
        if (u == null || u.getId() != owner) throw new SmackException.NotConnectedException("You are not logged in chat");
    }

    /** The stored group dialog of the room, of which the user must be an occupant. */
    static QBDialog room(String roomJid, int user) {
        for (QBDialog d : QBStore.dialogs.values()) {
            if (roomJid.equals(d.getRoomJid()) && d.getOccupants().contains(user)) return d;
        }
        throw new IllegalStateException("Forbidden");
    }

    /** Stores a new dialog of the owner with the given occupants, or finds the private one of the same two users. */
    static QBDialog saveDialog(int owner, QBDialog dialog) {
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(owner);
        for (Integer id : dialog.getOccupants()) if (!ids.contains(id)) ids.add(id);
        if (dialog.getType() == QBDialogType.PRIVATE) {
            if (ids.size() != 2) throw new IllegalStateException("A private dialog needs one opponent");
            for (QBDialog d : QBStore.dialogs.values()) {
                if (d.getType() == QBDialogType.PRIVATE && d.getOccupants().containsAll(ids)) return d;
            }
        }
        QBDialog d = QBStore.copy(dialog);
        d.setDialogId(String.format("%024x", QBStore.newId()));
        // The prefix here is always 0, where the service puts the application id before the dialog
        // id.
        if (d.getType() == QBDialogType.GROUP) d.setRoomJid("0_" + d.getDialogId() + "@muc.chat.quickblox.com");
        d.setOccupantsIds(ids);
        QBStore.dialogs.put(d.getDialogId(), d);
        return d;
    }

    /** Keeps the message in the history and hands it to the listeners of the other occupant (private) or of the room. */
    static void send(QBDialog d, final int sender, QBChatMessage message) {
        message.setSenderId(sender);
        message.setDialogId(d.getDialogId());
        if (message.getDateSent() == 0) message.setDateSent(System.currentTimeMillis() / 1000);
        // Every message is kept in the history here; the QuickBlox server keeps only those sent
        // with the save_to_history property set to 1.
        final QBChatMessage saved = QBStore.copy(message);
        QBStore.messages.add(saved);
        d.setLastMessage(message.getBody());
        QBStore.dialogs.remove(d.getDialogId());
        QBStore.dialogs.put(d.getDialogId(), d);
        for (Integer id : d.getOccupants()) {
            if (id != sender) QBStore.unread.merge(d.getDialogId() + "/" + id, 1, Integer::sum);
            if (d.getType() == QBDialogType.GROUP) {
                QBGroupChatManager m = groupManagers.get(id);
                final QBGroupChat chat = m == null ? null : m.chats.get(d.getRoomJid());
                if (chat != null && chat.joined) QBStore.post(() -> chat.deliver(saved));
            } else if (id != sender) {
                final QBPrivateChatManager m = privateManagers.get(id);
                if (m != null) QBStore.post(() -> m.receive(sender, saved));
            }
        }
    }
}
