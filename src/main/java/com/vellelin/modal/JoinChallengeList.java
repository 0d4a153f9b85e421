package com.vellelin.modal;

import java.util.ArrayList;

/**
 * One shared list of JoinChallenge held statically for the process.
 */
public class JoinChallengeList extends ArrayList<JoinChallenge>{
	
	private static JoinChallengeList joinChallengeList;
	private static final long serialVersionUID = 1L;

	private JoinChallengeList() {
		//Constructor should be private to save user from creating object. If user create object then it is not a singleton class.
	}

	/**
	 * Lazy creation without locking; concurrent first calls can each build a list.
	 */
	public static JoinChallengeList getInstance() {
		if (joinChallengeList == null) {
			joinChallengeList = new JoinChallengeList();
		}
		return joinChallengeList;
	}

}
