package com.vellelin.modal;

import java.util.ArrayList;

/**
 * Single shared list of Common items, separate from MileMarkersList despite the same element type.
 */
public class NewHomeTownList extends ArrayList<Common> {
	private static final long serialVersionUID = 1L;

	// the list shouldn't be instanced outside
	private NewHomeTownList() {

	}

	// single instance of the list
	private static NewHomeTownList	homeList;

	// get an instance of the list
	public static NewHomeTownList getInstance() {
		// Unsynchronized lazy creation; call from one thread.
		if (homeList == null) {
			homeList = new NewHomeTownList();
		}
		return homeList;
	}

}
