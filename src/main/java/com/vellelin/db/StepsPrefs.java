/*
 * Keeps the submitted step dates in the "stepsPrefs" SharedPreferences as one comma-joined string.
 * getPrefs returns null until init has run, which Globals.onCreate does at process start.
 */
package com.vellelin.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The days ("yyyy-MM-dd") whose steps were already submitted. init must run at the app's start. */
public class StepsPrefs {
	private static StepsPrefs stepsPrefs;
	private final SharedPreferences prefs;

	private StepsPrefs(Context context) {
		prefs = context.getSharedPreferences("stepsPrefs", Context.MODE_PRIVATE);
	}

	public static void init(Context context) {
		stepsPrefs = new StepsPrefs(context.getApplicationContext());
	}

	public static StepsPrefs getPrefs() {
		return stepsPrefs;
	}

	public List<String> getDates() {
		String dates = prefs.getString("dates", "");
		// An empty stored string means no dates, since splitting it would yield one empty entry.
		// Either way the caller gets a new list it may modify.
		return dates.isEmpty() ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(dates.split(",")));
	}

	public void setDates(List<String> dates) {
		prefs.edit().putString("dates", TextUtils.join(",", dates)).apply();
	}
}
