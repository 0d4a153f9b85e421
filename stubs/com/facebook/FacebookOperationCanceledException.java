// Plain stand-in for the Facebook Android SDK 3.x "canceled by the user" error.
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {
    public FacebookOperationCanceledException(String message) {
        super(message);
    }
}
