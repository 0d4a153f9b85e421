package com.vellelin.modal;

import java.util.ArrayList;

/**
 * Shared static list of UserFeed, separate from DetailsFeedList.
 */
public class HomeList extends ArrayList<UserFeed>{

	private static HomeList homeList;
	private static final long serialVersionUID = 1L;

	private HomeList() {
		/*
		 * Constructor should be private to save user from creating object. If
		 * user create object then it is not a singleton class.
		 */
	}

	/**
	 * Lazy creation with no locking; call first from a single thread.
	 */
	public static HomeList getInstance() {
		if (homeList == null) {
			homeList = new HomeList();
		}
		return homeList;
	}

}
