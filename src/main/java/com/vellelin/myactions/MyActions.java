/*
 * Groups three public string constants for custom actions; the class holds no state or behavior.
 */
package com.vellelin.myactions;

public class MyActions {
public static final String MY_CUSTOM_NEW_DEAL = "NEW_DEAL";
public static final String MY_CUSTOM_ERROR_ACTION = "AccountSetUpErrorAction";
public static final String MY_CUSTOM_ACCOUNT_SETUP_ACTION = "AccountSetUpAction";
}
