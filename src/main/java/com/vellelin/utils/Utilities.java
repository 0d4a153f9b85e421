package com.vellelin.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.vellelin.R;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text, view, picture and Run USA map helpers. Filter bands: age 1 = under 20, 2..11 = five-year
 * steps from 20, 12 = 70 and over; pace (min/mile) 1 = under 8, 2..4 = two-minute steps, 5 = 14
 * and over; miles per week 1 = under 10, 2 = 10 to 24, 3 = 25 and over.
 */
public class Utilities {

	/**
	 * Last run of digits, allowing trailing non-digits: "#km_120" gives "120", "#km_12a" gives
	 * "12".
	 */
	private static final Pattern LAST_NUMBER = Pattern.compile("(\\d+)\\D*$");

	/** Index of an a-z letter that starts the text or a sentence, else -1. */
	public static int getCharLoc(String text) {
		// True at the start and after . ! or ?, until a non-space char; in "Ok. now" the n at
		// index 4 is found, while uppercase starts are skipped.
		boolean start = true;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (start && c >= 'a' && c <= 'z')
				return i;
			if (c == '.' || c == '!' || c == '?')
				start = true;
			else if (!Character.isWhitespace(c))
				start = false;
		}
		return -1;
	}

	/** Makes a ListView inside a ScrollView as tall as all its rows. */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null)
			return;
		// Uses the list's current width, so call after layout; a width of 0 measures rows as too
		// narrow.
		int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convertView inflates every row afresh.
			View item = adapter.getView(i, null, listView);
			item.measure(width, View.MeasureSpec.UNSPECIFIED);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows: n rows add n-1 divider heights, and 0 rows give height
		// 0.
		params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
		listView.requestLayout();
	}

	public static Bitmap getBitmapFromView(View view) {
		// The view must already be laid out; a zero width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Without a background, transparent areas would stay transparent; white is painted under
		// them.
		if (view.getBackground() == null)
			canvas.drawColor(Color.WHITE);
		view.draw(canvas);
		return bitmap;
	}

	/** Saves the bitmap as a JPEG in the cache folder and returns its path, or null. */
	public static String savePictureToFetchPath(Context context, Bitmap bitmap) {
		// Files in the cache folder may be deleted by the system when space runs low.
		File file = new File(context.getCacheDir(), ImageFileManipulation.getFileName() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The Base64 of the file at the path, or "" if it can't be read. */
	public static String getPicToShare(String path) {
		try {
			File file = new File(path);
			// The whole file is read into memory at once. A missing file has length 0, then fails
			// on open and returns "".
			byte[] bytes = new byte[(int) file.length()];
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			in.readFully(bytes);
			in.close();
			return Base64.encodeBytes(bytes);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** The km count at the end of a KML styleUrl (e.g. "#km_120"), or "EOF" if it has none. */
	public static String getKms(String styleUrl) {
		Matcher m = LAST_NUMBER.matcher(styleUrl);
		return m.find() ? m.group(1) : "EOF";
	}

	/**
	 * Ids 1 to 5 pick their own banner; any other id, including 0 and negatives, gives banner_6.
	 */
	public static int getBannerImage(int bannerId) {
		switch (bannerId) {
		case 1: return R.drawable.banner_1;
		case 2: return R.drawable.banner_2;
		case 3: return R.drawable.banner_3;
		case 4: return R.drawable.banner_4;
		case 5: return R.drawable.banner_5;
		default: return R.drawable.banner_6;
		}
	}

	public static int getMarkerImageId(String uType, boolean inChallenge) {
		return getgroupMarkerImageId(uType, inChallenge);
	}

	/** Runner pin coloured by user type "1".."5"; in-challenge runners get a ringed pin. */
	public static int getgroupMarkerImageId(String uType, boolean inChallenge) {
		// A null uType throws NullPointerException in the switch; any unknown type gets the type 5
		// pin.
		switch (uType) {
		case "1": return inChallenge ? R.drawable.marker_type1_challenge : R.drawable.marker_type1;
		case "2": return inChallenge ? R.drawable.marker_type2_challenge : R.drawable.marker_type2;
		case "3": return inChallenge ? R.drawable.marker_type3_challenge : R.drawable.marker_type3;
		case "4": return inChallenge ? R.drawable.marker_type4_challenge : R.drawable.marker_type4;
		default: return inChallenge ? R.drawable.marker_type5_challenge : R.drawable.marker_type5;
		}
	}

	public static boolean checkInAgeGroup(int age, ArrayList<Integer> bands) {
		// Age 24 gives (24-20)/5+2 = 2, age 70 gives 12, and older ages stay at 12.
		return bands.contains(age < 20 ? 1 : Math.min(12, (age - 20) / 5 + 2));
	}

	public static boolean checkPaceValidation(int pace, ArrayList<Integer> bands) {
		// Pace 9 gives (9-8)/2+2 = 2, 13 gives 4, and 14 and over stay at 5.
		return bands.contains(pace < 8 ? 1 : Math.min(5, (pace - 8) / 2 + 2));
	}

	public static boolean checkMilesPerWeek(int milesPerWeek, ArrayList<Integer> bands) {
		// Matched with contains, so the list must hold the Integers 1 to 3.
		return bands.contains(milesPerWeek < 10 ? 1 : milesPerWeek < 25 ? 2 : 3);
	}
}
