/*
 * Keeps the Facebook token, email and id in one private preferences file, opened once. Every
 * setter writes with commit, which finishes before it returns, so a read made right after sees the
 * new value.
 */
package com.vellelin.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The Facebook sign-in data, in its own preferences file; the token is null until set. */
public class FacebookPreferences {

	/**
	 * Created on the first getInstance call; the context passed to later calls is not used.
	 */
	private static FacebookPreferences instance;
	private final SharedPreferences prefs;

	private FacebookPreferences(Context context) {
		// The application context lets the singleton outlive the activity that first asked for it.
		prefs = context.getApplicationContext().getSharedPreferences("facebookPreferences", Context.MODE_PRIVATE);
	}

	public static FacebookPreferences getInstance(Context context) {
		if (instance == null)
			instance = new FacebookPreferences(context);
		return instance;
	}

	public String getFacebookToken() {
		return prefs.getString("facebooktoken", null);
	}

	public void setFacebookToken(String token) {
		prefs.edit().putString("facebooktoken", token).commit();
	}

	public String getEmail() {
		// Email and id default to "" when unset, while the token defaults to null.
		return prefs.getString("email", "");
	}

	public void setEmail(String email) {
		prefs.edit().putString("email", email).commit();
	}

	public String getFacebookId() {
		return prefs.getString("facebookid", "");
	}

	public void setFacebookId(String id) {
		prefs.edit().putString("facebookid", id).commit();
	}
}
