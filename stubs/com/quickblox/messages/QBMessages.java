// Stand-in for the QuickBlox Android SDK 2.x push subscriptions API: the session user's subscriptions
// kept in the in-process QBStore (no push is sent).
package com.quickblox.messages;

import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.QBStore;
import com.quickblox.messages.model.QBDevice;
import com.quickblox.messages.model.QBEnvironment;
import com.quickblox.messages.model.QBSubscription;

import java.util.ArrayList;
import java.util.Map;

public class QBMessages {
    /** One subscription per user and device: a new one replaces the former. */
    public static void subscribeToPushNotificationsTask(String registrationId, final String deviceId,
                                                        QBEnvironment environment,
                                                        QBEntityCallback<ArrayList<QBSubscription>> cb) {
        // registrationId and environment are ignored and nothing is registered for push, unlike
        // the SDK.
        QBStore.reply(cb, () -> {
            Integer me = QBStore.me();
            QBStore.subscriptions.entrySet().removeIf(e -> e.getValue().equals(me) && e.getKey().getDevice().getId().equals(deviceId));
            QBSubscription s = new QBSubscription(QBStore.newId(), new QBDevice(deviceId));
            QBStore.subscriptions.put(s, me);
            ArrayList<QBSubscription> l = new ArrayList<>();
            l.add(s);
            return l;
        }, true);
    }

    public static void getSubscriptions(QBEntityCallback<ArrayList<QBSubscription>> cb) {
        QBStore.reply(cb, () -> {
            Integer me = QBStore.me();
            ArrayList<QBSubscription> l = new ArrayList<>();
            for (Map.Entry<QBSubscription, Integer> e : QBStore.subscriptions.entrySet()) if (e.getValue().equals(me)) l.add(e.getKey());
            return l;
        }, true);
    }

    public static void deleteSubscription(final int id, QBEntityCallback<Void> cb) {
        QBStore.reply(cb, () -> {
            Integer me = QBStore.me();
            if (!QBStore.subscriptions.entrySet().removeIf(e -> e.getValue().equals(me) && e.getKey().getId() == id)) {
                throw new IllegalStateException("Not found");
            }
            return null;
        }, false);
    }
}
