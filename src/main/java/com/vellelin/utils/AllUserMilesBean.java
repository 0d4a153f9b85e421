/*
 * Holds one runner's map position and profile fields as a plain bean. The setters store values as
 * given, with no checks or conversions.
 */
package com.vellelin.utils;

import com.google.android.gms.maps.model.LatLng;

/** A runner shown on the Run USA map (one tblMiles row). */
public class AllUserMilesBean {

	/**
	 * Public as well as reached through getLocation and setLocation, so both paths read and write
	 * the same value.
	 */
	public LatLng location;

	public LatLng getLocation() {
		return location;
	}

	public void setLocation(LatLng location) {
		this.location = location;
	}

	/**
	 * The follow and profile-visibility values are kept as strings, exactly as they were set.
	 * image has a setter only.
	 */
	private String userAccessToken, following_me, follow_me, see_my_profile, isfollow, image, myCity,
			userGender, userName, uType;
	/**
	 * A plain double with no unit conversion; it is returned exactly as set.
	 */
	private double distance;
	/**
	 * Together with uType, this is what Utilities.getMarkerImageId takes to choose the runner's
	 * pin.
	 */
	private boolean inChallenge;
	/**
	 * These are plain ints in the form that Utilities.checkInAgeGroup, checkPaceValidation and
	 * checkMilesPerWeek take for their band checks.
	 */
	private int userAge, userMilesPerWeek, userPace;

	public String getUserAccessToken() {
		return userAccessToken;
	}

	public void setUserAccessToken(String userAccessToken) {
		this.userAccessToken = userAccessToken;
	}

	public String getFollowing_me() {
		return following_me;
	}

	public void setFollowing_me(String following_me) {
		this.following_me = following_me;
	}

	public String getFollow_me() {
		return follow_me;
	}

	public void setFollow_me(String follow_me) {
		this.follow_me = follow_me;
	}

	public String getSee_my_profile() {
		return see_my_profile;
	}

	public void setSee_my_profile(String see_my_profile) {
		this.see_my_profile = see_my_profile;
	}

	public String getIsfollow() {
		return isfollow;
	}

	public void setIsfollow(String isfollow) {
		this.isfollow = isfollow;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getMyCity() {
		return myCity;
	}

	public void setMyCity(String myCity) {
		this.myCity = myCity;
	}

	public String getUserGender() {
		return userGender;
	}

	public void setUserGender(String userGender) {
		this.userGender = userGender;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getuType() {
		return uType;
	}

	public void setuType(String uType) {
		this.uType = uType;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public boolean isInChallenge() {
		return inChallenge;
	}

	public void setInChallenge(boolean inChallenge) {
		this.inChallenge = inChallenge;
	}

	public int getUserAge() {
		return userAge;
	}

	public void setUserAge(int userAge) {
		this.userAge = userAge;
	}

	public int getUserMilesPerWeek() {
		return userMilesPerWeek;
	}

	public void setUserMilesPerWeek(int userMilesPerWeek) {
		this.userMilesPerWeek = userMilesPerWeek;
	}

	public int getUserPace() {
		return userPace;
	}

	public void setUserPace(int userPace) {
		this.userPace = userPace;
	}
}
