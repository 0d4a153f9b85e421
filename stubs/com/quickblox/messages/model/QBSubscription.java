// Stand-in for the QuickBlox Android SDK 2.x push subscription.
package com.quickblox.messages.model;

public class QBSubscription {
    private final Integer id;
    private final QBDevice device;

    public QBSubscription(int id, QBDevice device) {
        this.id = id;
        this.device = device;
    }

    public Integer getId() {
        return id;
    }

    public QBDevice getDevice() {
        return device;
    }
}
