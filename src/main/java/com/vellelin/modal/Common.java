package com.vellelin.modal;

/** A city ("city_state") offered in the Run USA hometown filter. */
public class Common {

	/**
	 * Holds the combined "city_state" text as one string.
	 */
	private String city;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
