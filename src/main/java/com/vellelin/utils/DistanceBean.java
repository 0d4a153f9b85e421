package com.vellelin.utils;

/** One segment of the Run USA route: its length and the route distance up to its end, in miles. */
public class DistanceBean {

	private double distanceinMiles, totalDistanceUptoThisPoint;

	public double getDistanceinMiles() {
		return distanceinMiles;
	}

	public void setDistanceinMiles(double distanceinMiles) {
		this.distanceinMiles = distanceinMiles;
	}

	public double getTotalDistanceUptoThisPoint() {
		return totalDistanceUptoThisPoint;
	}

	public void setTotalDistanceUptoThisPoint(double totalDistanceUptoThisPoint) {
		this.totalDistanceUptoThisPoint = totalDistanceUptoThisPoint;
	}
}
