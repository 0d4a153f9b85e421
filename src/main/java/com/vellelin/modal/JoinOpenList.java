package com.vellelin.modal;

import java.util.ArrayList;

/**
 * Shared static list of JoinChallenge kept apart from the other Join lists.
 */
public class JoinOpenList extends ArrayList<JoinChallenge>{
	
	private static JoinOpenList joinOpenList;
	private static final long serialVersionUID = 1L;

	private JoinOpenList() {
		/* Constructor should be private to save user from creating object. If user create object then it is not a singleton class. */
	}

	/**
	 * Lazy creation with no locking; concurrent first calls may race.
	 */
	public static JoinOpenList getInstance() {
		if (joinOpenList == null) {
			joinOpenList = new JoinOpenList();
		}
		return joinOpenList;
	}

}
