package com.vellelin.modal;

import java.util.ArrayList;

/**
 * One shared list of Dashboard held statically for the whole process.
 */
public class DashboardArrayList extends ArrayList<Dashboard>{

	private static DashboardArrayList dashboardArrayList;
	private static final long serialVersionUID = 1L;

	private DashboardArrayList() {
		/* Constructor should be private to save user from creating object. If user create object then it is not a singleton class. */
	}

	/**
	 * Unsynchronised lazy creation; concurrent first calls can each build a list.
	 */
	public static DashboardArrayList getInstance() {
		if (dashboardArrayList == null) {
			dashboardArrayList = new DashboardArrayList();
		}
		return dashboardArrayList;
	}

}
