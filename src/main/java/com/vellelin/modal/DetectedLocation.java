package com.vellelin.modal;

/** The address found by reverse geocoding; "" when none was found. */
public class DetectedLocation {

	/**
	 * Starts as "" so callers can test equals("") without a null check, unless null is set.
	 */
	private String location = "";

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}
}
