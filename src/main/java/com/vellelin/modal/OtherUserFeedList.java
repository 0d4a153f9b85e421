package com.vellelin.modal;

import java.util.ArrayList;

/**
 * Shared UserFeed list kept apart from UserFeedList and TogetherList, which hold the same type.
 */
public class OtherUserFeedList extends ArrayList<UserFeed>{

	private static final long serialVersionUID = 1L;

	// the list shouldn't be instanced outside
	private OtherUserFeedList(){
		
	}
	
	// single instance of the list
	private static OtherUserFeedList	userFeedList;
	
	// get an instance of the list
	public static OtherUserFeedList getInstance(){
		// Lazy, unsynchronized creation of the single instance.
		if(userFeedList == null){
			userFeedList = new OtherUserFeedList();
		}
		return userFeedList;
	}
}
