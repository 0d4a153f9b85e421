package com.vellelin.modal;

import java.util.ArrayList;

/**
 * Shared list of UserNotification items reached only through getInstance; callers all see the same
 * contents.
 */
public class NotificationDetailList extends ArrayList<UserNotification> {

	private static final long	serialVersionUID	= 1L;

	// the list shouldn't be instanced outside
	private NotificationDetailList() {

	}

	// single instance of the list
	private static NotificationDetailList	notificationDetailList;

	// get an instance of the list
	public static NotificationDetailList getInstance() {
		// Unsynchronized check; concurrent first calls may create separate lists.
		if (notificationDetailList == null) {
			notificationDetailList = new NotificationDetailList();
		}
		return notificationDetailList;
	}

}
