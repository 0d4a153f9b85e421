package com.vellelin.modal;

import java.util.ArrayList;

/**
 * Shared static list of JoinChallenge, separate from the other Join lists.
 */
public class JoinSearchList extends ArrayList<JoinChallenge>{
	
	private static JoinSearchList joinSearchList;
	private static final long serialVersionUID = 1L;

	private JoinSearchList() {
		/* Constructor should be private to save user from creating object. If user create object then it is not a singleton class. */
	}

	/**
	 * Unsynchronised lazy creation; call first from a single thread.
	 */
	public static JoinSearchList getInstance() {
		if (joinSearchList == null) {
			joinSearchList = new JoinSearchList();
		}
		return joinSearchList;
	}

}
