package com.vellelin.modal;

/** The steps walked on one day ("yyyy-MM-dd"). */
public class StepCount {

	/**
	 * The date stays a "yyyy-MM-dd" string; it is never parsed here.
	 */
	private final String date;
	private final long steps;

	public StepCount(String date, long steps) {
		this.date = date;
		this.steps = steps;
	}

	public String getDate() {
		return date;
	}

	public long getSteps() {
		return steps;
	}
}
