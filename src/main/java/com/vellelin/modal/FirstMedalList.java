package com.vellelin.modal;

import java.util.ArrayList;

/**
 * Shared static list of Medal, kept apart from FastestMedalList.
 */
public class FirstMedalList extends ArrayList<Medal> {

	private static FirstMedalList firstMedalList;
	
	private static final long serialVersionUID = 1L;

	private FirstMedalList() {
		/* Constructor should be private to save user from creating object. If user create object then it is not a singleton class. */
	}

	/**
	 * Unsynchronised lazy creation; concurrent first calls may race.
	 */
	public static FirstMedalList getInstance() {
		if (firstMedalList == null) {
			firstMedalList = new FirstMedalList();
		}
		return firstMedalList;
	}
}
