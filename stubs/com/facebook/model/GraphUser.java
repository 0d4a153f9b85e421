// Plain stand-in for the Facebook Android SDK 3.x Graph user (never returned by the stand-in requests).
package com.facebook.model;

public interface GraphUser extends GraphObject {
    String getId();

    String getFirstName();

    String getLastName();

    String getBirthday();

    GraphObject getLocation();
}
