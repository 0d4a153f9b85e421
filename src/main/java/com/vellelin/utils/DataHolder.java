package com.vellelin.utils;

import com.quickblox.users.model.QBUser;

/**
 * Holds the QuickBlox user signed in and its chat password (the session token for social sign-in).
 */
public class DataHolder {

	/**
	 * One instance, created eagerly when the class loads.
	 */
	private static final DataHolder dataHolder = new DataHolder();
	private QBUser signInQbUser;
	private String signInUserPassword;

	public static DataHolder getDataHolder() {
		return dataHolder;
	}

	public void setSignInQbUser(QBUser signInQbUser) {
		this.signInQbUser = signInQbUser;
	}

	public void setSignInUserPassword(String signInUserPassword) {
		this.signInUserPassword = signInUserPassword;
	}

	/**
	 * Throws NullPointerException until setSignInQbUser has been given a user.
	 */
	public Integer getSignInUserId() {
		return signInQbUser.getId();
	}
}
