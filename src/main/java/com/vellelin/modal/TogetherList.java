package com.vellelin.modal;

import java.util.ArrayList;

/**
 * Another shared UserFeed list, independent of UserFeedList and OtherUserFeedList.
 */
public class TogetherList extends ArrayList<UserFeed>{
	private static final long serialVersionUID = 1L;

	// the list shouldn't be instanced outside
	private TogetherList(){
		
	}
	
	// single instance of the list
	private static TogetherList	togetherList;
	
	// get an instance of the list
	public static TogetherList getInstance(){
		// Unsynchronized first-call creation of the instance.
		if(togetherList == null){
			togetherList = new TogetherList();
		}
		return togetherList;
	}

}
