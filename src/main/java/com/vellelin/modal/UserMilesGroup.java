/*
 * A write-only holder for one group pin, in which every field has only a setter. The position is
 * kept twice, as text in lat and lng and as a LatLng in location, and each is set separately, so a
 * caller must set both to keep them in step.
 */
package com.vellelin.modal;

import com.google.android.gms.maps.model.LatLng;

/** A group pin on the Run USA map (one tblGroups row). */
public class UserMilesGroup {

	private LatLng location;

	public void setLocation(LatLng location) {
		this.location = location;
	}

	/**
	 * Names such as acessToken and isFollwer are used as they stand by the setters below; every
	 * value stays null until set.
	 */
	private String cat_id, acessToken, cat_name, lat, lng, name, user_id, see_my_profile, following_me,
			isFollwer;

	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}

	public void setAcessToken(String acessToken) {
		this.acessToken = acessToken;
	}

	public void setCat_name(String cat_name) {
		this.cat_name = cat_name;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setSee_my_profile(String see_my_profile) {
		this.see_my_profile = see_my_profile;
	}

	public void setFollowing_me(String following_me) {
		this.following_me = following_me;
	}

	public void setIsFollwer(String isFollwer) {
		this.isFollwer = isFollwer;
	}
}
