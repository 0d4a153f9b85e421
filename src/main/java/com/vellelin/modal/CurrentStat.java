/*
 * Holds a week's running summary as text: week ending, average pace, longest run, challenge count,
 * total miles and weekly logs. Values are stored exactly as given, so any arithmetic needs parsing
 * first. The class is Serializable with a fixed version id.
 */
package com.vellelin.modal;

import java.io.Serializable;

public class CurrentStat implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private String weekEnding,AveragePace,longestRun,challengeCount,TotalMiles,weeklyLogs;

	public String getWeekEnding() {
		return weekEnding;
	}

	public void setWeekEnding(String weekEnding) {
		this.weekEnding = weekEnding;
	}

	public String getAveragePace() {
		return AveragePace;
	}

	/**
	 * Writes the capitalised field AveragePace, as setTotalMiles does for TotalMiles.
	 */
	public void setAveragePace(String averagePace) {
		AveragePace = averagePace;
	}

	public String getLongestRun() {
		return longestRun;
	}

	public void setLongestRun(String longestRun) {
		this.longestRun = longestRun;
	}

	public String getChallengeCount() {
		return challengeCount;
	}

	public void setChallengeCount(String challengeCount) {
		this.challengeCount = challengeCount;
	}

	public String getTotalMiles() {
		return TotalMiles;
	}

	public void setTotalMiles(String totalMiles) {
		TotalMiles = totalMiles;
	}

	public String getWeeklyLogs() {
		return weeklyLogs;
	}

	public void setWeeklyLogs(String weeklyLogs) {
		this.weeklyLogs = weeklyLogs;
	}
	
}
