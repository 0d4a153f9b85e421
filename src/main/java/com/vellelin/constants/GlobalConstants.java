/*
 * Static helpers shared across screens. They cover the server base URL and common map key names, a
 * click sound, and a banner ad hidden for users whose elite flag is set in racepace_prefs. They
 * also provide alerts, toasts, bold coloured text prefixes, distance, pace and temperature
 * conversions, a launcher badge count, and removal of the push subscription. Chat images are
 * cached as files under external storage. The conversions take and return strings and throw
 * NumberFormatException on text that does not parse.
 */
package com.vellelin.constants;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Environment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.quickblox.core.QBEntityCallbackImpl;
import com.quickblox.messages.QBMessages;
import com.quickblox.messages.model.QBSubscription;
import com.vellelin.R;
import com.vellelin.modal.UserFeed;
import com.vellelin.reporting.ReportAboutIt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

public class GlobalConstants {
	/** Base of every server call; read from R.string.server_url when the app starts. */
	public static String BASE_URL = "";

	public static final String FOLLOWME = "follow_me";
	public static final String FOLLOWINGME = "following_me";
	public static final String USERTYPE = "userType";
	public static final String ISTIMELINEPICLOCKED = "isTimelinePicLocked";
	public static final String FEED_ISSHARED = "isShared";
	public static final String FEED_SHAREDDESC = "sharedDesc";
	public static final String FEED_SHAREDCOUNT = "sharedCount";
	public static final String FOLLOWERS_ACCESS_TOKEN = "accessToken";

	/**
	 * One mile is 1.609344 km. The same factor is used in both directions, so converting miles to
	 * km and back returns the same value before the two-decimal rounding.
	 */
	private static final double KM_PER_MILE = 1.609344;

	public static void playSound(Context context) {
		MediaPlayer player = MediaPlayer.create(context, R.raw.click);
		if (player != null) {
			// create returns null when the sound cannot be loaded. Otherwise each player releases
			// itself when its clip finishes, so repeated clicks do not keep players alive.
			player.setOnCompletionListener(MediaPlayer::release);
			player.start();
		}
	}

	public static void myAdView(Activity activity) {
		AdView adView = (AdView) activity.findViewById(R.id.adView);
		// Layouts without an ad slot are left untouched.
		if (adView == null)
			return;
		// Only the exact string "1" hides the ad. A missing key defaults to "0", which loads an
		// ad.
		if ("1".equals(activity.getSharedPreferences("racepace_prefs", Context.MODE_PRIVATE).getString("elite_status", "0")))
			adView.setVisibility(View.GONE);
		else
			adView.loadAd(new AdRequest.Builder().build());
	}

	public static void ShowAlert(Context context, String title, String message) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("OK", null).show();
	}

	public static void popToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void ShowReportAlert(final Activity activity, final UserFeed feed) {
		new AlertDialog.Builder(activity).setItems(new String[]{"Report"}, (dialog, which) ->
				activity.startActivity(new Intent(activity, ReportAboutIt.class).putExtra("feed", feed)))
				.setNegativeButton("Cancel", null).show();
	}

	public static SpannableStringBuilder getSpannedString(Context context, String text, int styledLength) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		// The span end is clamped to the text length, so a prefix longer than the text does not
		// throw. For example, 10 over "Bob" styles characters 0 to 3.
		int end = Math.min(styledLength, text.length());
		builder.setSpan(new StyleSpan(Typeface.BOLD), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(Color.rgb(0x1f, 0x6f, 0xb2)), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}

	public static SpannableStringBuilder getSpannedStringForLink(Context context, String text, int length) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		builder.setSpan(new StyleSpan(Typeface.BOLD), 0, Math.min(length, text.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}

	public static String convertToKmsFromMiles(String miles) {
		return String.format(Locale.US, "%.2f", Double.parseDouble(miles) * KM_PER_MILE);
	}

	public static String convertToMilesFromKms(String kms) {
		return String.format(Locale.US, "%.2f", Double.parseDouble(kms) / KM_PER_MILE);
	}

	/**
	 * Divides seconds per mile by km per mile. For example, "8:00" is 480 s; 480 / 1.609344 =
	 * 298.26 s, which rounds to 298 s and is shown as "4:58".
	 */
	public static String conversionOfMinPerMilesToMinPerKm(String pace) {
		return formatPace(paceSeconds(pace) / KM_PER_MILE);
	}

	public static String conversionOfMinKmToMinMiles(String pace) {
		return formatPace(paceSeconds(pace) * KM_PER_MILE);
	}

	/**
	 * Reads "m:ss", or a bare "m", as seconds. For example, "7:30" gives 7*60 + 30 = 450, and "7"
	 * gives 420.
	 */
	private static double paceSeconds(String pace) {
		String[] parts = pace.trim().split(":");
		return Integer.parseInt(parts[0].trim()) * 60 + (parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0);
	}

	private static String formatPace(double seconds) {
		// Rounding to whole seconds happens before the split into minutes and seconds, so 59.6 s
		// shows as "1:00" and never as "0:60".
		long s = Math.round(seconds);
		return String.format(Locale.US, "%d:%02d", s / 60, s % 60);
	}

	public static String convertFahrenheitToCelcius(String fahrenheit) {
		// Rounds to the nearest whole degree. For example, "98.6" gives (98.6 - 32) * 5 / 9 = 37.
		return "" + Math.round((Double.parseDouble(fahrenheit) - 32) * 5 / 9);
	}

	public static String convertCelsiusToFarhen(String celsius) {
		return "" + Math.round(Double.parseDouble(celsius) * 9 / 5 + 32);
	}

	/** Shows the unread chat and notification count on launchers that take the badge broadcast. */
	public static void NBadge(Context context) {
		android.content.SharedPreferences prefs = context.getSharedPreferences("racepace_prefs", Context.MODE_PRIVATE);
		// Both counters are stored as strings and are missing-safe through their "0" defaults. A
		// stored value that is not an integer makes parseInt throw.
		int count = Integer.parseInt(prefs.getString("chatcount", "0")) + Integer.parseInt(prefs.getString("ntf_count", "0"));
		// This is a launcher broadcast, not an app component; launchers that do not handle this
		// action ignore it.
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", count);
		intent.putExtra("badge_count_package_name", context.getPackageName());
		intent.putExtra("badge_count_class_name", "com.vellelin.main.SplashScreen");
		context.sendBroadcast(intent);
	}

	/** Deletes this device's push subscription ("device_token") from QuickBlox. */
	public static void QbRemoveDevice(Context context) {
		QBMessages.getSubscriptions(new QBEntityCallbackImpl<ArrayList<QBSubscription>>() {
			@Override
			public void onSuccess(ArrayList<QBSubscription> subscriptions, android.os.Bundle args) {
				for (QBSubscription subscription : subscriptions) {
					// Deletes only subscriptions whose device id is the literal "device_token".
					// The delete callbacks do nothing with their results.
					if ("device_token".equals(subscription.getDevice().getId()))
						QBMessages.deleteSubscription(subscription.getId(), new QBEntityCallbackImpl<Void>());
				}
			}
		});
	}

	private static File chatImageFile(String fileId) {
		// mkdirs runs on every lookup, so the folder exists before saveChatImage writes into it.
		// Its return value is not checked.
		File dir = new File(Environment.getExternalStorageDirectory(), "Run2/chat");
		dir.mkdirs();
		return new File(dir, fileId + ".jpg");
	}

	public static File getChatImage(String fileId) {
		File file = chatImageFile(fileId);
		// Returns null when no cached copy exists for the id.
		return file.exists() ? file : null;
	}

	public static boolean saveChatImage(int fileId, InputStream inputStream) {
		try (FileOutputStream out = new FileOutputStream(chatImageFile("" + fileId))) {
			byte[] buffer = new byte[8192];
			// Copies in 8 KB chunks until read reports end of stream.
			for (int n; (n = inputStream.read(buffer)) > 0; )
				out.write(buffer, 0, n);
			// Any exception is printed and reported as false. Try-with-resources closes the output
			// file in both cases, while the input stream stays open for the caller to close.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
