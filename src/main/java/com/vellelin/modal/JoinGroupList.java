package com.vellelin.modal;

import java.util.ArrayList;

/**
 * Shared static list of JoinChallenge, independent of the other Join lists.
 */
public class JoinGroupList  extends ArrayList<JoinChallenge>{
	
	private static JoinGroupList joinGroupList;
	private static final long serialVersionUID = 1L;

	private JoinGroupList() {
		/* Constructor should be private to save user from creating object. If user create object then it is not a singleton class. */
	}

	/**
	 * Not synchronised, so first use belongs on one thread.
	 */
	public static JoinGroupList getInstance() {
		if (joinGroupList == null) {
			joinGroupList = new JoinGroupList();
		}
		return joinGroupList;
	}

}
