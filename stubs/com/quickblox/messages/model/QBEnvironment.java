// Stand-in for the QuickBlox Android SDK 2.x push environment.
package com.quickblox.messages.model;

public enum QBEnvironment {
    /**
     * Only DEVELOPMENT here, unlike the SDK, which also has PRODUCTION.
     */
    DEVELOPMENT
}
