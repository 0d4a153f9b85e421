/*
 * Keeps the single shared list of UserNotification records. getInstance creates it on first call
 * and returns that same object on every later call, with no locking around the null check.
 */
package com.vellelin.modal;

import java.util.ArrayList;

public class UserNotificationList extends ArrayList<UserNotification> {

    private static final long serialVersionUID = 1L;
    private static UserNotificationList userNotificationList;

    // Singleton
    private UserNotificationList()
    {
        super();
    }
    public static UserNotificationList getInstance() {
        if(userNotificationList == null) {
            userNotificationList = new UserNotificationList();
        }
        return userNotificationList;
    }

}
