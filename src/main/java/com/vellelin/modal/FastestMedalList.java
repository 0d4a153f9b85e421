package com.vellelin.modal;

import java.util.ArrayList;

/**
 * Shared static list of Medal, separate from FirstMedalList despite the same element type.
 */
public class FastestMedalList extends ArrayList<Medal> {

	private static FastestMedalList fastestMedalList;
	private static final long serialVersionUID = 1L;

	private FastestMedalList() {
		/* Constructor should be private to save user from creating object. If user create object then it is not a singleton class. */
	}

	/**
	 * Lazy creation without locking; first use belongs on one thread.
	 */
	public static FastestMedalList getInstance() {
		if (fastestMedalList == null) {
			fastestMedalList = new FastestMedalList();
		}
		return fastestMedalList;
	}
}
