/*
 * Holds one blocked-user row as string fields set one by one. rp_blocked_id, username and
 * profile_img can be read back, while the access token has only a setter. Fields that are never
 * set stay null.
 */
package com.vellelin.modal;

/** A user I have blocked, listed in Settings. */
public class UserBlocked {

	private String rp_blocked_id, username, profile_img, accessToken;

	public String getRp_blocked_id() {
		return rp_blocked_id;
	}

	public void setRp_blocked_id(String rp_blocked_id) {
		this.rp_blocked_id = rp_blocked_id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getProfile_img() {
		return profile_img;
	}

	public void setProfile_img(String profile_img) {
		this.profile_img = profile_img;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
}
