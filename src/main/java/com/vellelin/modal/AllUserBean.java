/*
 * Holds one user's profile and relationship data for display: name, access token, type strings,
 * image URL, coordinates, a challenge flag and a list position. Every field is reached through
 * plain accessors with no validation. The class is Serializable, so it can be passed or stored as
 * one object.
 */
package com.vellelin.modal;

import java.io.Serializable;

public class AllUserBean implements Serializable{
	
	private static final long serialVersionUID = 1L;
	/**
	 * Relationship and profile flags are kept as text rather than booleans, so callers compare
	 * strings. These fields stay null until they are set.
	 */
	private String see_my_profile,isfollower,username,useraccessToken,utype;
	String userType,imgUrl;
	double lat,lng;
	/**
	 * This public field is read by isInChallenge and written by setInChallenge, and other code can
	 * also reach it directly.
	 */
	public boolean InChallenge=false;
	private boolean isInchallenge;
	/**
	 * Starts as an empty string rather than null, as follow_me does, so these getters return ""
	 * until a setter runs.
	 */
	private String following_me ="";
	int position;
    String follow_me="";
    
	public AllUserBean (){
	position = 0;
	}
	
	public String getSee_my_profile() {
		return see_my_profile;
	}
	public String getIsfollower() {
		return isfollower;
	}
	public String getUsername() {
		return username;
	}

	public String getUseraccessToken() {
		return useraccessToken;
	}

	public void setUseraccessToken(String useraccessToken) {
		this.useraccessToken = useraccessToken;
	}

	public void setUsername(String username) {
		this.username = username;
	}
	public String getUtype() {
		return utype;
	}

	public void setUtype(String utype) {
		this.utype = utype;
	}
	
	public boolean isInChallenge() {
		return InChallenge;
	}

	public void setInChallenge(boolean isInChallenge) {
		this.InChallenge = isInChallenge;
	}

	/**
	 * Returns the same field as getSee_my_profile, so the two accessors always agree.
	 */
	public String isSee_my_profile() {
		return see_my_profile;
	}
	public void setSee_my_profile(String see_my_profile) {
		this.see_my_profile = see_my_profile;
	}
	public String isIsfollower() {
		return isfollower;
	}
	public void setIsfollower(String isfollower) {
		this.isfollower = isfollower;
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
	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}
	
	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}
	
	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
	
	
}
