/*
 * Offers one shared, lazily built list of UserFeed items. The private constructor blocks other
 * instances, and getInstance creates the list on first call, then returns that object without
 * locking.
 */
package com.vellelin.modal;

import java.util.ArrayList;

public class UserNotificationFeedList extends ArrayList<UserFeed> {

    private static final long serialVersionUID = 1L;
    private static UserNotificationFeedList userNotificationFeedList;

    // Singleton
    private UserNotificationFeedList()
    {
        super();
    }
    public static UserNotificationFeedList getInstance() {
        if(userNotificationFeedList == null) {
            userNotificationFeedList = new UserNotificationFeedList();
        }
        return userNotificationFeedList;
    }

}
