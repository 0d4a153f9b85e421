/*
 * Stateless static helpers: a connectivity check, a one-button alert dialog, a reverse-geocoding
 * request URL and a parser for the first address in its JSON reply, QuickBlox push registration,
 * and a date-string shortener. The URL built by getGoogleSearchString is the request whose
 * response parseLocationResponse expects.
 */
package com.vellelin.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import com.quickblox.core.QBEntityCallbackImpl;
import com.quickblox.messages.QBMessages;
import com.quickblox.messages.model.QBEnvironment;
import com.quickblox.messages.model.QBSubscription;
import com.vellelin.R;
import com.vellelin.modal.DetectedLocation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RunRaceUtils {

	private static String TAG = "Chat pushnotification";

	/**
	 * Returns true when either wifi or mobile data is connected. Any exception returns false, for
	 * example a null NetworkInfo on a device that lacks that network type.
	 */
	public static Boolean isNetWorking(Context context) {
		boolean wifiStatus = false;
		boolean mobileStatus = false;

		try {
			ConnectivityManager cm = (ConnectivityManager) context

			.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
				wifiStatus = true;
			}

			// The mobile network is only queried when wifi is not connected
			if (!wifiStatus && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) {
				mobileStatus = true;
			}

			if (wifiStatus || mobileStatus) {
				return true;
			} else {
				return false;
			}
		}

		catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}

	}

	public static AlertDialog getAlertDialog(Context context,
			String alertMessage) {
		AlertDialog.Builder adb = new AlertDialog.Builder(context);
		adb.setTitle("SORRY");
		adb.setIcon(R.drawable.app_icon);
		adb.setMessage(alertMessage);
		adb.setNeutralButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		return adb.create();
	}

	/**
	 * Appends latitude and longitude as doubles; for example, 12.5 and -3.25 produce
	 * latlng=12.5,-3.25 followed by the sensor parameter.
	 */
	public static String getGoogleSearchString(Location location) {
		Log.i("Search address", "" + location);
		String finalSearchString = "";

		finalSearchString += "http://maps.googleapis.com/maps/api/geocode/json?latlng=";
		finalSearchString += location.getLatitude();
		finalSearchString += ",";
		finalSearchString += location.getLongitude();
		finalSearchString += "&sensor=true";
		return finalSearchString;

	}

	/**
	 * An empty results array gives a DetectedLocation with no address set, while malformed JSON or
	 * a missing formatted_address returns null, so callers must handle both cases.
	 */
	public static DetectedLocation parseLocationResponse(String responseData) {
		DetectedLocation dl = new DetectedLocation();
		String address = "";
		try {
			JSONObject jsonMainObject = new JSONObject(responseData);
			JSONArray arrayResults = jsonMainObject.getJSONArray("results");
			if (arrayResults.length() > 0) {
				JSONObject jsonResultSubObj = arrayResults.getJSONObject(0);
				address = jsonResultSubObj.getString("formatted_address");
				Log.e("formatted_address", "" + address);
				dl.setLocation(address);

			}

		} catch (Exception e) {
			return null;
		}

		return dl;
	}

	/**
	 * The subscription runs asynchronously in the development environment; success and errors are
	 * only logged, so the caller gets no result.
	 */
	public static void subscribeToPushNotifications(String regId) {
		Log.d(TAG, "subscribing C2DM... with id:" + regId);
		QBMessages.subscribeToPushNotificationsTask(regId, "device_token",
				QBEnvironment.DEVELOPMENT,
				new QBEntityCallbackImpl<ArrayList<QBSubscription>>() {
					@Override
					public void onSuccess(ArrayList<QBSubscription> subscriptions, Bundle bundle) {
						Log.d(TAG, "C2DM subscribed!!!");
					}

					@Override
					public void onError(List<String> errors) {
						Log.e("Qb-GCM Error",""+errors);
					}
				});
	}

	/**
	 * Keeps the first four space-separated words and cuts the second and fourth to three
	 * characters, so "aaa bbbbb c dddd" becomes "aaa bbb c ddd". Null input, fewer than four
	 * words, or a second or fourth word shorter than three characters returns "".
	 */
	public static String dateFormatter(String date) {
		String dateArray[] = null;
		try {
			dateArray = date.split(" ");
			dateArray[1] = dateArray[1].substring(0, 3);
			dateArray[3] = dateArray[3].substring(0, 3);
			return (dateArray[0] + " " + dateArray[1] + " " + dateArray[2] + " " + dateArray[3]);
		} catch (Exception e) {
			return "";
		}
	}
}
