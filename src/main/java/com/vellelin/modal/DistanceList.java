package com.vellelin.modal;

import java.util.ArrayList;

/**
 * One shared list of DistanceGoal; state persists until callers clear it.
 */
public class DistanceList extends ArrayList<DistanceGoal> {
	/*
	 * Singleton
	 */

	private static DistanceList distanceList;
	
	private static final long serialVersionUID = 1L;

	private DistanceList() {
		/* Constructor should be private to save user from creating object. If user create object then it is not a singleton class. */
	}

	/**
	 * Not synchronised, so two first calls at once may each create a list.
	 */
	public static DistanceList getInstance() {
		if (distanceList == null) {
			distanceList = new DistanceList();
		}
		return distanceList;
	}
}
