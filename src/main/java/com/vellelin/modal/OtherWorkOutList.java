package com.vellelin.modal;

import java.util.ArrayList;

/**
 * Process-wide WorkOut list; every caller gets the same object, so clearing it affects them all.
 */
public class OtherWorkOutList extends ArrayList<WorkOut>{

	private static final long serialVersionUID = 1L;

	// the list shouldn't be instanced outside
	private OtherWorkOutList() {

	}

	// single instance of the list
	private static OtherWorkOutList	workOutList;

	// get an instance of the list
	public static OtherWorkOutList getInstance() {
		// Unsynchronized lazy creation; first call wins.
		if (workOutList == null) {
			workOutList = new OtherWorkOutList();
		}
		return workOutList;
	}
}
