package com.vellelin.modal;

import java.util.ArrayList;

/**
 * Shared static list of UserFeed, distinct from HomeList though it holds the same element type.
 */
public class DetailsFeedList extends ArrayList<UserFeed> {

	private static final long serialVersionUID = 1L;
	private static DetailsFeedList userFeedList;

	private DetailsFeedList() {
		/* Constructor should be private to save user from creating object. If user create object then it is not a singleton class. */
	}

	/**
	 * Lazy creation with no locking; first call should be single-threaded.
	 */
	public static DetailsFeedList getInstance() {
		if (userFeedList == null) {
			userFeedList = new DetailsFeedList();
		}
		return userFeedList;
	}
}
