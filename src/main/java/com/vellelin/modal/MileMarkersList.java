package com.vellelin.modal;

import java.util.ArrayList;

/**
 * Shared list of Common items; one lazily created instance for the whole process.
 */
public class MileMarkersList extends ArrayList<Common> {

	private static final long	serialVersionUID	= 1L;

	// the list shouldn't be instanced outside
	private MileMarkersList() {

	}

	// single instance of the list
	private static MileMarkersList	mileMarkersList;

	// get an instance of the list
	public static MileMarkersList getInstance() {
		// Lazy creation is unsynchronized, so two threads racing here can each build a list.
		if (mileMarkersList == null) {
			mileMarkersList = new MileMarkersList();
		}
		return mileMarkersList;
	}
}
