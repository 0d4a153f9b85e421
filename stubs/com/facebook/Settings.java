// Plain stand-in for the Facebook Android SDK 3.x settings (logging choices are ignored).
package com.facebook;

public class Settings {
    public static void addLoggingBehavior(LoggingBehavior behavior) {
    }
}
