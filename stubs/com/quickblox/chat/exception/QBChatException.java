// Stand-in for the QuickBlox Android SDK 2.x chat error.
package com.quickblox.chat.exception;

public class QBChatException extends Exception {
}
