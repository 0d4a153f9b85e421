/*
 * Holds one search result as plain string fields filled by setters. The id, name and picture have
 * getters, while the access token can only be set.
 */
package com.vellelin.modal;

/** A friend or follower found by the block search in Settings. */
public class BlockFollower {

	private String user_id, username, profile_img, accessToken;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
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
