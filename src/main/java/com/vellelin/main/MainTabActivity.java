/*
 * Builds the hub's five tabs, each hosting its own activity, plus the side menu, and keeps the tab
 * host, menu and badge view in static fields so that the switch and badge methods act on the live
 * hub even when called on another instance. Lifecycle callbacks publish this activity and its
 * foreground state to Globals. Each resume reloads the badge from the stored "ntf_count".
 */
package com.vellelin.main;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.vellelin.R;
import com.vellelin.application.Globals;
import com.vellelin.fragmentactivities.AchievementFragmentActivity;
import com.vellelin.fragmentactivities.HomeFragmentActivity;
import com.vellelin.fragmentactivities.NotificationFragmentActivity;
import com.vellelin.fragmentactivities.RunFragmentActivity;
import com.vellelin.fragmentactivities.RunUsaFragmentActivity;
import com.vellelin.slidingmenuleft.SlidingMenuLeftFunctions;

/**
 * The hub: a tab per main screen (0 home, 1 profile, 2 run, 3 Run USA map, 4 notifications) and
 * the side menu. Callers reach it through fresh instances, so its switches work on static state.
 */
@SuppressWarnings("deprecation")
public class MainTabActivity extends TabActivity {
	/**
	 * These statics are set only in onCreate; until then switchHomeTab and the other switches
	 * throw on a null tabHost or menu.
	 */
	public static SlidingMenu menu;
	public static Context con;
	private static TabHost tabHost;
	private static TextView notificationBadge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maintab);
		con = this;
		Globals.baseActivity = this;
		tabHost = getTabHost();
		menu = new SlidingMenuLeftFunctions(this).getTheMenu();
		addTab("Home", HomeFragmentActivity.class);
		addTab("Profile", AchievementFragmentActivity.class);
		addTab("Run", RunFragmentActivity.class);
		addTab("Run USA", RunUsaFragmentActivity.class);
		// Tab indexes follow the addTab order, 0 to 4, and only the last tab's badge view is kept.
		notificationBadge = addTab("Alerts", NotificationFragmentActivity.class);
	}

	private TextView addTab(String label, Class<?> activity) {
		View indicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator, getTabWidget(), false);
		((TextView) indicator.findViewById(R.id.tab_label)).setText(label);
		// The label doubles as the tab tag, and each tab's content is an Intent, so every tab runs
		// as a separate activity.
		tabHost.addTab(tabHost.newTabSpec(label).setIndicator(indicator).setContent(new Intent(this, activity)));
		return (TextView) indicator.findViewById(R.id.tab_badge);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Globals.isBaseActivityForeground = true;
		// The count is stored as a string; a non-numeric value makes parseInt throw during resume.
		UpdateBadgeView(Integer.parseInt(getSharedPreferences("racepace_prefs", MODE_PRIVATE).getString("ntf_count", "0")));
	}

	@Override
	protected void onPause() {
		super.onPause();
		Globals.isBaseActivityForeground = false;
	}

	@Override
	protected void onDestroy() {
		// Clearing only when this instance is still registered keeps a newer hub that has replaced
		// it from being wiped.
		if (Globals.baseActivity == this)
			Globals.baseActivity = null;
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back closes an open side menu first and leaves the activity only when the menu is
		// hidden.
		if (menu != null && menu.isMenuShowing())
			menu.showContent();
		else
			super.onBackPressed();
	}

	public void switchHomeTab(int tab) {
		tabHost.setCurrentTab(tab);
		// Only this switch also closes the side menu; the other two just change tabs.
		menu.showContent();
	}

	public void switchTabSpecial(int tab) {
		tabHost.setCurrentTab(tab);
	}

	public void switchSearchTabSpecial(int tab) {
		tabHost.setCurrentTab(tab);
	}

	public void UpdateBadgeView(int count) {
		// The badge is null before onCreate; a count of zero or less hides it, so "0" never shows.
		if (notificationBadge == null)
			return;
		notificationBadge.setText("" + count);
		notificationBadge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}
}
