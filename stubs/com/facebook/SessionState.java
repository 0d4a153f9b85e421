// Plain stand-in for the Facebook Android SDK 3.x session states (the stand-in session never opens).
package com.facebook;

/**
 * Lacks the SDK's OPENING and OPENED states.
 */
public enum SessionState {
    CREATED, CREATED_TOKEN_LOADED, CLOSED_LOGIN_FAILED, CLOSED
}
