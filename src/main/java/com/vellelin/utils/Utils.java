/*
 * Static helpers shared across screens: connectivity and permission checks, dialogs that open the
 * store or app settings, bitmap down-sampling, MediaStore playlist queries, and run maths for
 * speed, pace, calories and distance. Most helpers keep no state. The exception is the GPS
 * distance: reCalculateDistance adds to the public static location and total fields, so the totals
 * carry over between calls until a caller resets them.
 */
package com.vellelin.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Patterns;

import com.google.android.gms.maps.model.LatLng;
import com.vellelin.modal.PlaylistAudioFiles;
import com.vellelin.modal.PlaylistModel;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;

/**
 * App-wide helpers: network and permission checks, alerts, image sizing, and the run maths
 * (distances in miles or km as passed, times in seconds or hours, weight in pounds).
 */
public class Utils {

	/**
	 * Both are null until reCalculateDistance runs. firstLocation is set by the first fix only,
	 * and secondLocation is always the latest fix.
	 */
	public static Location firstLocation, secondLocation;
	/**
	 * Metres is the sum of all legs so far; kilometres is derived from it on each call.
	 */
	public static float totalDistanceInMeters, totalDistanceInKilometers;
	public static boolean playlistMode;

	public static boolean isNetWorking(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// When there is no active network, for example in airplane mode, the call gives null and
		// the result is false.
		return info != null && info.isConnected();
	}

	/**
	 * onOk may be null, in which case OK only closes the dialog.
	 */
	public static void NoInternet(Context context, DialogInterface.OnClickListener onOk) {
		new AlertDialog.Builder(context).setTitle("No Internet Connection")
				.setMessage("Please check your internet connection and try again.")
				.setPositiveButton("OK", onOk).show();
	}

	public static void showUpgradeAlert(final Context context) {
		new AlertDialog.Builder(context).setTitle("Update Available")
				.setMessage("A new version of the app is available. Please update to continue.")
				.setPositiveButton("Update", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + context.getPackageName())));
					}
				}).setNegativeButton("Cancel", null).show();
	}

	/** A filled circle, the icon of the side menu's input-workout row. */
	public static Bitmap getCircleBitmap() {
		// A 48x48 bitmap with a radius-24 circle at its centre, so the circle touches all four
		// edges.
		Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
		new Canvas(bitmap).drawCircle(24, 24, 24, paint);
		return bitmap;
	}

	public static boolean isEmailValid(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	private static boolean granted(Activity activity, String permission) {
		// ContextCompat also works below API 23, where install-time permissions report as granted.
		return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
	}

	public static boolean checkLocationPermission(Activity activity) {
		return granted(activity, Manifest.permission.ACCESS_FINE_LOCATION);
	}

	public static boolean checkCameraPermission(Activity activity) {
		return granted(activity, Manifest.permission.CAMERA);
	}

	/** Pictures go to the app's own external folder, which needs no permission from Android 10 on. */
	public static boolean checkStoragePermission(Activity activity) {
		// On Android 10 and up this returns true without checking.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
				|| granted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/** True when all are granted; otherwise requests the missing ones with requestCode. */
	public static boolean checkAllRequiredPermissions(Activity activity, int requestCode) {
		ArrayList<String> missing = new ArrayList<String>();
		for (String p : new String[] { Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE })
			if (!granted(activity, p) && !(Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(p)
					&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q))
				missing.add(p);
		if (missing.isEmpty())
			return true;
		// The answer arrives in the activity's onRequestPermissionsResult with requestCode. false
		// means the request is still pending, not that it was denied.
		ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
		return false;
	}

	private static void showSettingsAlert(final Activity activity, String what) {
		new AlertDialog.Builder(activity).setTitle("Permission not granted")
				.setMessage("Please enable permission to access " + what)
				.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Opens this app's details page in system settings, where the user can
						// grant the permission by hand.
						activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
								Uri.parse("package:" + activity.getPackageName()))
								.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
					}
				}).setNegativeButton("Cancel", null).show();
	}

	public static void showAlertForLocationPermission(Activity activity) {
		showSettingsAlert(activity, "Location");
	}

	public static void showAlertForStoragePermission(Activity activity) {
		showSettingsAlert(activity, "Device Storage");
	}

	/** Decodes the file down-sampled so its longer side is at most 640 px; null if it can't. */
	public static Bitmap reduceImageSize(String path) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		int scale = 1;
		// For a 3000x2000 file the scale goes 2 (1500) and then 4 (750), and stops at 8 (375),
		// giving 375x250. An unreadable file leaves the sizes at -1, so the scale stays 1 and the
		// decode returns null.
		while (Math.max(o.outWidth, o.outHeight) / scale > 640)
			scale *= 2;
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		return BitmapFactory.decodeFile(path, o2);
	}

	public static String getEnableProvider(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Because only enabled providers count, the result is null when none is on.
		return lm.getBestProvider(new Criteria(), true);
	}

	public static float round(float value, int places) {
		// Going through Float.toString keeps the short decimal form. For 2.675f the text "2.675"
		// rounds half up to 2.68, while the float's exact binary value is just under 2.675.
		return new BigDecimal(Float.toString(value)).setScale(places, BigDecimal.ROUND_HALF_UP).floatValue();
	}

	public static float round(float value) {
		return round(value, 2);
	}

	/** "HH:MM:SS" (or "MM:SS") to seconds. */
	public static float calculateDurationInSeconds(String duration) {
		float seconds = 0;
		// For "01:02:03" the total builds as 1, then 62, then 3723 seconds. "5:30" gives 330. A
		// part that is not a number throws NumberFormatException.
		for (String part : duration.trim().split(":"))
			seconds = seconds * 60 + Float.parseFloat(part.trim());
		return seconds;
	}

	public static float calculateDurationInHours(String duration) {
		return calculateDurationInSeconds(duration) / 3600f;
	}

	/** Distance per hour, in the unit of the distance given. */
	public static float getSpeed(float distance, float seconds) {
		// For 3 miles in 1800 seconds this gives 6. With zero seconds the result is infinite, or
		// NaN when the distance is also zero.
		return distance / (seconds / 3600f);
	}

	/**
	 * ACSM estimate: oxygen uptake 3.5 + 0.1 (walking, under 4 mph) or 0.2 (running) ml/kg/min per
	 * m/min of speed, 5 kcal per litre. Speed in miles per hour, weight in pounds.
	 */
	public static int getBurnedCaloriesCount(Context context, float speedMph, float weightLb, float hours) {
		// One mph is 26.8224 m/min. At 6 mph, 150 lb and 0.5 h, vo2 is 35.69, and 35.69 × 68.04 kg
		// / 1000 × 5 × 30 min comes to 364 kcal.
		float metersPerMin = speedMph * 26.8224f;
		float vo2 = 3.5f + (speedMph < 4 ? 0.1f : 0.2f) * metersPerMin;
		return Math.round(vo2 * (weightLb / 2.2046f) / 1000f * 5f * hours * 60f);
	}

	/** Pace "mm:ss" per unit of distance from a speed in units per hour. */
	public static String convertToMinutesPerDistance(float speed) {
		// Written as a negated comparison so that zero, negative and NaN speeds all give "00:00".
		if (!(speed > 0))
			return "00:00";
		// A speed of 6 gives 600 s, or "10:00"; 7.5 gives 480 s, or "08:00". Paces over 99 minutes
		// print with more digits.
		long seconds = Math.round(3600.0 / speed);
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}

	/** In metres. */
	public static float calculateExactDistance(Location from, Location to) {
		return from.distanceTo(to);
	}

	/** Adds the leg from the last point to the running total; returns the total in km. */
	public static float reCalculateDistance(Location location) {
		// On the first call the point is only stored, so no distance is added.
		if (secondLocation == null) {
			if (firstLocation == null)
				firstLocation = location;
		} else {
			// distanceTo returns metres along the ellipsoid between the previous and the new fix.
			totalDistanceInMeters += secondLocation.distanceTo(location);
		}
		secondLocation = location;
		totalDistanceInKilometers = totalDistanceInMeters / 1000f;
		return totalDistanceInKilometers;
	}

	/** Great-circle distance in miles. */
	public static double getDistanceBetweenPositions(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		// Haversine formula with a mean Earth radius of 3958.8 miles.
		return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** The point of the segment that lies at the given route distance, in miles. */
	public static LatLng findLocationForDistance(double miles, DistanceBean bean) {
		// For a 10-mile segment ending at route mile 110, mile 105 gives 1 - 5/10 = 0.5, the
		// midpoint. A zero-length segment gives its end point.
		double fraction = bean.getDistanceinMiles() <= 0 ? 1
				: 1 - (bean.getTotalDistanceUptoThisPoint() - miles) / bean.getDistanceinMiles();
		// Clamped so that a distance outside the segment returns the nearer end instead of a point
		// beyond it.
		fraction = Math.max(0, Math.min(1, fraction));
		LatLng start = bean.getStartLatLng(), end = bean.getEndLatLng();
		// A straight interpolation of latitude and longitude, which approximates the path along
		// short segments.
		return new LatLng(start.latitude + (end.latitude - start.latitude) * fraction,
				start.longitude + (end.longitude - start.longitude) * fraction);
	}

	public static ArrayList<PlaylistModel> getPlaylists(Context context) {
		ArrayList<PlaylistModel> list = new ArrayList<PlaylistModel>();
		Cursor c = context.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME }, null, null,
				MediaStore.Audio.Playlists.NAME);
		if (c == null)
			return list;
		while (c.moveToNext()) {
			PlaylistModel model = new PlaylistModel();
			// Indexes 0 and 1 follow the projection: the id, then the name.
			model.setPlaylistId(c.getInt(0));
			model.setPlaylistName(c.getString(1));
			list.add(model);
		}
		c.close();
		return list;
	}

	public static ArrayList<PlaylistAudioFiles> playlistSongs(Context context, int playlistId) {
		ArrayList<PlaylistAudioFiles> list = new ArrayList<PlaylistAudioFiles>();
		// Member rows of that playlist on external storage, in play order, each giving the track's
		// file path.
		Cursor c = context.getContentResolver().query(
				MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId),
				new String[] { MediaStore.Audio.Playlists.Members.DATA }, null, null,
				MediaStore.Audio.Playlists.Members.PLAY_ORDER);
		if (c == null)
			return list;
		while (c.moveToNext())
			list.add(new PlaylistAudioFiles(c.getString(0)));
		c.close();
		return list;
	}

	/** The web addresses found in the text, in order. */
	public static ArrayList<String> pullLinks(String text) {
		ArrayList<String> links = new ArrayList<String>();
		Matcher m = Patterns.WEB_URL.matcher(text);
		// Each match of the platform's web-URL pattern is added, so text with no links gives an
		// empty list.
		while (m.find())
			links.add(m.group());
		return links;
	}
}
