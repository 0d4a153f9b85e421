package com.vellelin.modal;

import java.util.ArrayList;

/**
 * Shared static list of JoinChallenge, separate from the other Join lists.
 */
public class JoinFollowerList extends ArrayList<JoinChallenge>{
	
	private static JoinFollowerList joinFollowerList;
	private static final long serialVersionUID = 1L;

	private JoinFollowerList() {
		/* Constructor should be private to save user from creating object. If user create object then it is not a singleton class. */
	}

	/**
	 * Unsynchronised lazy creation; first call should be single-threaded.
	 */
	public static JoinFollowerList getInstance() {
		if (joinFollowerList == null) {
			joinFollowerList = new JoinFollowerList();
		}
		return joinFollowerList;
	}

}
