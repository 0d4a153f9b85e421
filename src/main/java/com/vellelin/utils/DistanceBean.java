package com.vellelin.utils;

import com.google.android.gms.maps.model.LatLng;

/** One segment of the Run USA route: its length and the route distance up to its end, in miles. */
public class DistanceBean {

	/**
	 * Both in miles. The total includes this segment's own length, which findLocationForDistance
	 * relies on.
	 */
	private double distanceinMiles, totalDistanceUptoThisPoint;
	/**
	 * The segment's two ends; findLocationForDistance blends linearly between them.
	 */
	private LatLng startLatLng, endLatLng;

	public LatLng getStartLatLng() {
		return startLatLng;
	}

	public void setStartLatLng(LatLng startLatLng) {
		this.startLatLng = startLatLng;
	}

	public LatLng getEndLatLng() {
		return endLatLng;
	}

	public void setEndLatLng(LatLng endLatLng) {
		this.endLatLng = endLatLng;
	}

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
