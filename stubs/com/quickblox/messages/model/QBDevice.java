// Stand-in for the QuickBlox Android SDK 2.x device of a push subscription.
package com.quickblox.messages.model;

public class QBDevice {
    private final String id;

    public QBDevice(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
