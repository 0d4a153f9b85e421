// Stand-in for the QuickBlox Android SDK 2.x sessions API, over the in-process QBStore.
package com.quickblox.auth;

import com.quickblox.auth.model.QBSession;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.QBStore;
import com.quickblox.users.model.QBUser;

public class QBAuth {
    /** Application session, no user. */
    public static void createSession(QBEntityCallback<QBSession> cb) {
        QBStore.reply(cb, () -> new QBSession(QBStore.startSession(null), null), true);
    }

    /** User session: checks the user's login (or id) and password. */
    public static void createSession(final QBUser user, QBEntityCallback<QBSession> cb) {
        QBStore.reply(cb, () -> {
            QBUser u = QBStore.signIn(QBStore.check(user));
            return new QBSession(QBStore.token, u.getId());
        }, true);
    }
}
