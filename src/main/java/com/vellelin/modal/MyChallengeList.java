package com.vellelin.modal;

import java.util.ArrayList;

/**
 * Process-wide list of JoinChallenge items; contents persist until someone clears them.
 */
public class MyChallengeList extends ArrayList<JoinChallenge> {

	private static final long serialVersionUID = 1L;

	// the list shouldn't be instanced outside
	private MyChallengeList() {

	}

	// single instance of the list
	private static MyChallengeList	myChallengeList;

	// get an instance of the list
	public static MyChallengeList getInstance() {
		// Not thread-safe; first call from any thread creates the single instance.
		if (myChallengeList == null) {
			myChallengeList = new MyChallengeList();
		}
		return myChallengeList;
	}
}
