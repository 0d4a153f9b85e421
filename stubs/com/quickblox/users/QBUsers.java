// Stand-in for the QuickBlox Android SDK 2.x users API, over the in-process QBStore.
package com.quickblox.users;

import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.QBStore;
import com.quickblox.core.request.QBPagedRequestBuilder;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;
import java.util.Collection;

public class QBUsers {
    public static void signUp(final QBUser user, QBEntityCallback<QBUser> cb) {
        QBStore.reply(cb, () -> {
            QBUser u = QBStore.createUser(user);
            if (u == null) throw new IllegalStateException("login has already been taken");
            u.setPassword(null);
            return u;
        }, true);
    }

    public static void signIn(final QBUser user, QBEntityCallback<QBUser> cb) {
        QBStore.reply(cb, () -> QBStore.signIn(QBStore.check(user)), true);
    }

    /** The provider's token stands for the user: the first sign-in with it makes a new user. */
    public static void signInUsingSocialProvider(final String provider, final String accessToken,
                                                 String accessTokenSecret, QBEntityCallback<QBUser> cb) {
        // No provider or server checks the access token here, and accessTokenSecret is ignored;
        // the QuickBlox SDK hands both to its server.
        QBStore.reply(cb, () -> {
            String key = provider + ":" + accessToken;
            if (!QBStore.socialUsers.containsKey(key)) {
                QBUser u = QBStore.createUser(new QBUser(provider + "_" + QBStore.newId(), null));
                QBStore.socialUsers.put(key, u.getId());
            }
            return QBStore.signIn(QBStore.users.get(QBStore.socialUsers.get(key)));
        }, true);
    }

    public static void signOut(QBEntityCallback<Void> cb) {
        QBStore.reply(cb, () -> {
            QBStore.userId = null;
            return null;
        }, false);
    }

    public static void getUsersByIDs(final Collection<Integer> ids, final QBPagedRequestBuilder builder,
                                     QBEntityCallback<ArrayList<QBUser>> cb) {
        QBStore.reply(cb, () -> {
            QBStore.requireToken();
            ArrayList<QBUser> l = new ArrayList<>();
            for (Integer id : ids) {
                QBUser u = QBStore.users.get(id);
                if (u == null) continue;
                u = QBStore.copy(u);
                u.setPassword(null);
                l.add(u);
            }
            return QBPagedRequestBuilder.page(builder, l);
        }, true);
    }
}
