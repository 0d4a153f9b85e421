// Stand-in for the QuickBlox Android SDK 2.x social provider names.
package com.quickblox.auth.model;

public class QBProvider {
    public static final String TWITTER = "twitter";
}
