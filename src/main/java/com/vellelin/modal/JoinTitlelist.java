package com.vellelin.modal;

import java.util.ArrayList;

/**
 * Shared static list of JoinChallenge, independent of the other Join lists.
 */
public class JoinTitlelist extends ArrayList<JoinChallenge>{
	
	private static JoinTitlelist joinTitlelist;
	private static final long serialVersionUID = 1L;

	private JoinTitlelist() {
		/* Constructor should be private to save user from creating object. If user create object then it is not a singleton class. */
	}

	/**
	 * Lazy creation without locking; first use should be single-threaded.
	 */
	public static JoinTitlelist getInstance() {
		if (joinTitlelist == null) {
			joinTitlelist = new JoinTitlelist();
		}
		return joinTitlelist;
	}

}
