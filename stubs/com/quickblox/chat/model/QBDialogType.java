// Stand-in for the QuickBlox Android SDK 2.x dialog types.
package com.quickblox.chat.model;

public enum QBDialogType {
    GROUP, PRIVATE
}
