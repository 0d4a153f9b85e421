package com.vellelin.modal;

import java.util.ArrayList;

/**
 * Main shared UserFeed list; one instance is kept for the whole process.
 */
public class UserFeedList extends ArrayList<UserFeed>{

	private static final long serialVersionUID = 1L;

	// the list shouldn't be instanced outside
	private UserFeedList(){
		
	}
	
	// single instance of the list
	private static UserFeedList	userFeedList;
	
	// get an instance of the list
	public static UserFeedList getInstance(){
		// Unsynchronized lazy creation; first call makes the list.
		if(userFeedList == null){
			userFeedList = new UserFeedList();
		}
		return userFeedList;
	}

}
