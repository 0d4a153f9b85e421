/*
 * Holds one shared list of AllUserBean items, created on the first getInstance call and returned
 * to every later caller.
 */
package com.vellelin.modal;

import java.util.ArrayList;

public class TempList extends ArrayList<AllUserBean> {

	private static final long	serialVersionUID	= 1L;

	private TempList() {

	}

	private static TempList	tempList;

	// get an instance of the list
	public static TempList getInstance() {
		if (tempList == null) {
			tempList = new TempList();
		}
		return tempList;
	}
}
