/*
 * Drives the side menu end to end under Robolectric, using both the screens and direct server
 * calls made through WebServiceHandler. Before each test Bob and Bea are registered. Most tests
 * then log Ann in, set up follow links on the server, open a menu row and check what the screen
 * shows and what another user or the server sees afterwards. Shared state passes through the app's
 * private preferences, the static MainTabActivity.menu and GlobalConstants.BASE_URL, and the hub
 * field is replaced on every log-in, so later helpers act as whoever logged in last. Dialogs and
 * screens are also saved as PNG files.
 */
package com.vellelin.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.vellelin.AppHost;
import com.vellelin.R;
import com.vellelin.constants.GlobalConstants;
import com.vellelin.contentprovider.Db;
import com.vellelin.main.MainTabActivity;
import com.vellelin.otheruserprofile.OtherUserProfile;
import com.vellelin.services.WorkOutService;
import com.vellelin.slidingmenuleft.LegalNoticeClass;
import com.vellelin.webservice.WebServiceHandler;

import java.io.FileOutputStream;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/** The side menu's screens: settings (privacy, blocking), units, upgrade, shop, legal, tell a friend, help. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuTest {
	/**
	 * Replaced by each AppHost.logIn call, so it belongs to whichever user logged in most
	 * recently.
	 */
	private Application app;
	private TabActivity hub;
	/**
	 * The first "data" entry of each registration response; tests read its user_id and
	 * access_token to make server calls as that user.
	 */
	private JSONObject bob, bea;
	/**
	 * Base timestamp in milliseconds for simulated locations; gps adds 2000 before each use, so
	 * the first reading is stamped 1_002_000.
	 */
	private long fixTime = 1_000_000;

	@Before
	public void boot() throws Exception {
		// Runs first because the register calls below go through the booted host.
		AppHost.boot();
		app = RuntimeEnvironment.getApplication();
		bob = AppHost.register("bob@run.example", "secret1", "Bob", "1").getJSONArray("data").getJSONObject(0);
		bea = AppHost.register("bea@run.example", "secret1", "Bea", "1").getJSONArray("data").getJSONObject(0);
	}

	/**
	 * BASE_URL is read on every call, so a temporary change to it, as in
	 * unblockFromTheBlockedList, also redirects these direct server calls.
	 */
	private static JSONObject call(String path, JSONObject body) throws Exception {
		return new JSONObject(WebServiceHandler.getResponse(RuntimeEnvironment.getApplication(),
				GlobalConstants.BASE_URL + path + "/format/json", body));
	}

	/**
	 * The app's own private preferences file, where the logged-in user's access_token, user_id and
	 * the saved privacy, unit and elite values are read back.
	 */
	private SharedPreferences prefs() {
		return app.getSharedPreferences("racepace_prefs", Context.MODE_PRIVATE);
	}

	/** Ann logs in; Bob and Bea have accounts; Ann follows Bob and Bea follows Ann. */
	private void annLogsIn() throws Exception {
		hub = (TabActivity) AppHost.logIn("ann@run.example", "Ann");
		// Ann follows Bob using her own token. This puts Ann in Bob's followers list, which
		// bobTapsAnn relies on.
		call("friend/addFollowers", new JSONObject().put("access_token", prefs().getString("access_token", ""))
				.put("friend_id", bob.get("user_id")).put("isFollower", "1"));
		// Uses Bea's token, so Bea becomes Ann's follower. Together with the previous call this
		// lets Ann's search for "B" find both users.
		call("friend/addFollowers", new JSONObject().put("access_token", bea.get("access_token"))
				.put("friend_id", prefs().getString("user_id", "")).put("isFollower", "1"));
	}

	/** Opens the side menu from the current tab and taps the row; returns the screen it opens. */
	private Activity open(int row) throws Exception {
		// The menu has to be opened from the current tab's screen before its rows can be clicked
		// through the static MainTabActivity.menu.
		hub.getCurrentActivity().findViewById(R.id.menu_icon).performClick();
		AppHost.run(100);
		MainTabActivity.menu.findViewById(row).performClick();
		// The returned screen comes from AppHost.next with a 5000 limit. The extra run afterwards
		// lets the screen's own loading finish before the caller inspects it.
		Activity screen = AppHost.next(5000);
		AppHost.run(1000);
		return screen;
	}

	private static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static void shot(Dialog dialog, String name) throws Exception {
		View root = dialog.getWindow().getDecorView();
		// Measures at exactly 480 pixels wide and at most 800 high, then uses the measured height
		// for both layout and the bitmap, so the PNG is only as tall as the dialog's content.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
		root.layout(0, 0, 480, root.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(480, root.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// FileOutputStream does not create directories, so target/screens has to exist before this
		// runs.
		try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private boolean checked(Activity screen, int id) {
		return ((CheckBox) screen.findViewById(id)).isChecked();
	}

	/** Ann saves her privacy, then Bob, who logs in next, taps her in his followers list. */
	private Activity saveThenBobTapsAnn(int profile, int follow) throws Exception {
		// The profile and follow arguments are the ids of the two privacy choices to click, for
		// example R.id.myfollowers with R.id.approved.
		Activity settings = open(R.id.settings_btn);
		settings.findViewById(profile).performClick();
		settings.findViewById(follow).performClick();
		settings.findViewById(R.id.save).performClick();
		AppHost.run(2000);
		assertEquals("Settings saved successfully", ShadowToast.getTextOfLatestToast());
		// A successful save closes the settings screen. The later tests also rely on this, because
		// they open settings again from the menu.
		assertTrue(settings.isFinishing());
		hub = (TabActivity) AppHost.logIn("bob@run.example", "Bob");
		return bobTapsAnn();
	}

	private Activity bobTapsAnn() throws Exception {
		// Tab index 1 is the tab whose screen holds followers_btn. Bob's followers list then shows
		// Ann as its first child, because of the follow made in annLogsIn.
		hub.getTabWidget().getChildTabViewAt(1).performClick();
		AppHost.run(1000);
		hub.getCurrentActivity().findViewById(R.id.followers_btn).performClick();
		Activity followers = AppHost.next(5000);
		AppHost.run(1500);
		((RecyclerView) followers.findViewById(R.id.follower_following_list)).getChildAt(0).performClick();
		AppHost.run(300);
		return followers;
	}

	@Test
	public void privacySavedIsWhatAnotherUserMeets() throws Exception {
		annLogsIn();
		// Ann allows only followers to see her profile and approves followers herself, so Bob, who
		// does not yet follow her, gets an alert instead of her profile.
		Activity followers = saveThenBobTapsAnn(R.id.myfollowers, R.id.approved);
		assertEquals("You need to follow this user to view profile.", message());
		shot(ShadowAlertDialog.getLatestAlertDialog(), "menu-privacy-follow-first");
		dialog().dismiss();
		// Bob follows Ann: she approves followers, so his request waits for review.
		((RecyclerView) followers.findViewById(R.id.follower_following_list)).getChildAt(0).findViewById(R.id.follow_icon).performClick();
		// In these confirmation dialogs the negative button confirms the action, as the block and
		// unblock tests also show.
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppHost.run(1500);
		// The followers screen is closed first, so bobTapsAnn reaches a newly opened list that
		// reflects the pending request.
		followers.finish();
		bobTapsAnn();
		assertEquals("Your following request is still under review.", message());

		// Ann logs in again: the screen shows what she saved.
		hub = (TabActivity) AppHost.logIn("ann@run.example", "Ann");
		// The log-in refills the preferences from the server, so these values show that both
		// choices reached the server, not just the screen.
		assertEquals("2", prefs().getString("see_my_profile", ""));
		assertEquals("2", prefs().getString("follow_me", ""));
		Activity settings = open(R.id.settings_btn);
		assertTrue(checked(settings, R.id.myfollowers) && checked(settings, R.id.approved));
		assertFalse(checked(settings, R.id.allruntwo) || checked(settings, R.id.onlyme) || checked(settings, R.id.anyone));
		AppHost.screenshot(settings, "menu-privacy-saved");
	}

	@Test
	public void onlyMeIsPrivateAndAllOpensTheProfile() throws Exception {
		annLogsIn();
		// With onlyme chosen Bob is refused outright. Ann's settings then keep
		// follow_request_layer visible and the onlyme choice checked.
		saveThenBobTapsAnn(R.id.onlyme, R.id.anyone);
		assertEquals("This user's profile is private and they do not accept Followers", message());
		shot(ShadowAlertDialog.getLatestAlertDialog(), "menu-privacy-private");
		hub = (TabActivity) AppHost.logIn("ann@run.example", "Ann");
		Activity settings = open(R.id.settings_btn);
		assertTrue(checked(settings, R.id.onlyme));
		assertEquals(View.VISIBLE, settings.findViewById(R.id.follow_request_layer).getVisibility());
		AppHost.screenshot(settings, "menu-privacy-only-me");
		settings.finish();
		// The same flow repeated with allruntwo opens Ann's profile for Bob, which shows up as the
		// next activity started on the application.
		saveThenBobTapsAnn(R.id.allruntwo, R.id.anyone);
		assertEquals(OtherUserProfile.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void blockAFriendOrFollowerFoundByName() throws Exception {
		annLogsIn();
		Activity settings = open(R.id.settings_btn);
		// Two passes: "B" is submitted with the Enter key and matches Bob and Bea, while "bea" is
		// submitted with the search button and matches only Bea. Each pass blocks the first row it
		// finds.
		for (String name : new String[]{"B", "bea"}) {
			AppHost.type(settings, R.id.filter_search_box, name);
			if (name.equals("B")) {
				// The box being typed in has the focus, as on a device (Robolectric keeps its own).
				shadowOf(settings).setCurrentFocus(settings.findViewById(R.id.filter_search_box));
				settings.findViewById(R.id.filter_search_box).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
			} else
				settings.findViewById(R.id.search_btn).performClick();
			AppHost.run(1000);
			AlertDialog found = dialog();
			// The result dialog's custom view holds the ListView as its first child.
			ListView rows = (ListView) ((ViewGroup) shadowOf(found).getView()).getChildAt(0);
			assertEquals(name.equals("B") ? 2 : 1, rows.getCount());
			shot(found, "menu-block-search-" + name);
			shadowOf(rows).performItemClick(0);
			assertEquals(name.equals("B") ? "Are you sure you want to Block Bob?" : "Are you sure you want to Block Bea?", message());
			AlertDialog confirm = dialog();
			if (name.equals("bea")) {
				// Offline the block says so, with no endless "Blocking user ..." left over the screen.
				AppHost.offline(true);
				confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
				AppHost.run(500);
				assertEquals("NO INTERNET CONNECTION", message());
				for (Dialog shown : ShadowAlertDialog.getShownDialogs())
					assertFalse(shown instanceof ProgressDialog && shown.isShowing());
				AppHost.offline(false);
			}
			confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			AppHost.run(1500);
		}
		assertEquals("You blocked Bea.", ShadowToast.getTextOfLatestToast());
		ListView blocked = settings.findViewById(R.id.blockuserlist);
		// Both Bob and Bea end up in the blocked list, and the search box is cleared after the
		// last block.
		assertEquals(2, blocked.getCount());
		assertEquals("", ((TextView) settings.findViewById(R.id.filter_search_box)).getText().toString());
		AppHost.screenshot(settings, "menu-blocked");
	}

	@Test
	public void unblockFromTheBlockedList() throws Exception {
		annLogsIn();
		for (JSONObject user : new JSONObject[]{bob, bea})
			call("friend/blockFriend", new JSONObject().put("access_token", prefs().getString("access_token", "")).put("user_id", user.get("user_id")));
		Activity settings = open(R.id.settings_btn);
		ListView blocked = settings.findViewById(R.id.blockuserlist);
		assertEquals(2, blocked.getCount());
		// "No" leaves the row.
		shadowOf(blocked).performItemClick(0);
		assertEquals("Are you sure you want to Unblock Bob?", message());
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.run(1000);
		assertEquals(2, blocked.getCount());
		// An unblock the server never gets leaves the row too.
		String server = GlobalConstants.BASE_URL;
		// Port 1 on the local host should refuse the connection, so the unblock request fails. The
		// real URL is put back before the count is checked, because later calls in this test need
		// the server.
		GlobalConstants.BASE_URL = "http://127.0.0.1:1/";
		shadowOf(blocked).performItemClick(0);
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppHost.run(1000);
		GlobalConstants.BASE_URL = server;
		assertEquals(2, blocked.getCount());
		shadowOf(blocked).performItemClick(0);
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppHost.run(1500);
		assertEquals("You unblocked Bob.", ShadowToast.getTextOfLatestToast());
		// After the successful unblock only Bea remains, and her name is in the row's ptext view.
		assertEquals(1, blocked.getCount());
		assertEquals("Bea", ((TextView) blocked.getChildAt(0).findViewById(R.id.ptext)).getText().toString());
		AppHost.screenshot(settings, "menu-unblocked");
		// The search finds Bob again, and Bea stays blocked.
		JSONObject found = call("friend/searchFollowersFriends", new JSONObject().put("access_token", prefs().getString("access_token", "")).put("search_text", "b"));
		// The server search with "b" now returns Bob alone, since Bea is still blocked.
		assertEquals(1, found.getJSONArray("data").length());
		assertEquals("Bob", found.getJSONArray("data").getJSONObject(0).getString("username"));
	}

	@Test
	public void anEmptySearchOrAStrangerFindsNothing() throws Exception {
		annLogsIn();
		// Cy has an account but no follow link with Ann, so searching for Cy matches nothing, just
		// like the empty search.
		AppHost.register("cy@run.example", "secret1", "Cy", "1");
		Activity settings = open(R.id.settings_btn);
		for (String name : new String[]{"", "Cy"}) {
			AppHost.type(settings, R.id.filter_search_box, name);
			settings.findViewById(R.id.search_btn).performClick();
			AppHost.run(1000);
			assertEquals("No friends or followers found.", ShadowToast.getTextOfLatestToast());
			// The toast is reset so the second pass has to raise its own toast rather than pass on
			// the first one.
			ShadowToast.reset();
		}
		// String.valueOf tolerates a null title. The check shows that no result dialog titled
		// Friend/Followers was opened by either search.
		assertFalse("Friend/Followers".equals(String.valueOf(shadowOf(dialog()).getTitle())));
		assertEquals(0, ((ListView) settings.findViewById(R.id.blockuserlist)).getCount());
	}

	/** A fix a second after the last one, at the latitude given (0.0045 degrees is 0.31 miles). */
	private void gps(double lat) {
		// The main looper is advanced one second before each reading, so the readings arrive
		// spaced out in clock time as well as by their stamps.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(-75);
		l.setAccuracy(5);
		// Each reading is stamped 2000 ms after the one before it, so the service sees a steady
		// series of new locations.
		l.setTime(fixTime += 2000);
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		AppHost.run(300);
	}

	@Test
	public void kilometresDuringARunAndOnTheScreens() throws Exception {
		annLogsIn();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		hub.getTabWidget().getChildTabViewAt(2).performClick();
		AppHost.run(300);
		Activity tab = hub.getCurrentActivity();
		tab.findViewById(R.id.start_btn).performClick();
		Intent started;
		// Skips any other services the app started before the workout one. The empty loop body
		// exists only to pull intents until the matching one is found.
		while (!(started = shadowOf(app).getNextStartedService()).getComponent().getClassName().equals(WorkOutService.class.getName()))
			;
		// The service is built with the exact intent the app sent and run with flags 0 and start
		// id 1, because Robolectric records the start but does not run the service on its own.
		Robolectric.buildService(WorkOutService.class, started).create().startCommand(0, 1);
		AppHost.run(2000);
		for (int i = 0; i <= 5; i++)
			gps(40 + i * 0.0045);
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		assertEquals("1 miles completed", shadowOf(tts).getLastSpokenText());
		assertEquals("1.55", ((TextView) tab.findViewById(R.id.distance_txt)).getText().toString());

		Activity units = open(R.id.units_btn);
		assertTrue(((CompoundButton) units.findViewById(R.id.check_miles)).isChecked());
		units.findViewById(R.id.check_kms).performClick();
		AppHost.screenshot(units, "menu-units");
		// Leaving the units screen through its menu icon is what saves the choice: metric becomes
		// "0" and the screen finishes.
		units.findViewById(R.id.menu_icon).performClick();
		AppHost.run(1500);
		assertTrue(units.isFinishing());
		assertEquals("0", prefs().getString("metric", ""));
		// 2.5 km run: the next mark spoken is 3 km, not the 2 km already passed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		gps(40 + 6 * 0.0045);
		// Six steps ≈ 1.86 miles ≈ 2.99 km. No kilometre announcement has been made yet, so the
		// last spoken text is still the mile mark.
		assertEquals("2.99", ((TextView) tab.findViewById(R.id.distance_txt)).getText().toString());
		assertEquals("1 miles completed", shadowOf(tts).getLastSpokenText());
		gps(40 + 7 * 0.0045);
		// Seven steps ≈ 2.17 miles ≈ 3.49 km, which passes 3 km, so the kilometre announcement
		// follows.
		assertEquals("3 kilometers completed", shadowOf(tts).getLastSpokenText());
		MainTabActivity.menu.showContent();
		AppHost.screenshot(hub, "menu-units-run");
		// The run ends as the app leaves it for the next: the 25 s pause after a mark passes, then Stop.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		tab.findViewById(R.id.stop_btn).performClick();
		AppHost.run(500);
		assertFalse(WorkOutService.running);
		// Db keeps one static handle: the next test starts, as a new process would, without this run's rows.
		for (String table : new String[]{"run_map", "timer", "polyline"})
			Db.getInstance(app).DeleteEverything(table);

		Activity milestones = open(R.id.milestones_btn);
		// The 1-mile milestone is now listed in kilometres, since one mile is about 1.61 km.
		assertTrue(AppHost.texts(milestones).contains("at 1.61 Kms"));
		// The server keeps the unit: the next log-in reads it back.
		assertEquals("0", call("authentication/login", new JSONObject().put("email", "ann@run.example").put("password", "secret1"))
				.getJSONArray("data").getJSONObject(0).getString("metric"));
	}

	@Test
	public void offlineNothingIsSaved() throws Exception {
		annLogsIn();
		// Clearing the Wi-Fi network info makes the app see no connection. The settings screen
		// reports this as soon as it opens.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		Activity settings = open(R.id.settings_btn);
		assertEquals("NO INTERNET CONNECTION", message());
		// Only that alert shows: no endless "Blocking ..." over the screen.
		for (Dialog shown : ShadowAlertDialog.getShownDialogs())
			assertEquals(shown == ShadowAlertDialog.getLatestAlertDialog(), shown.isShowing());
		dialog().dismiss();
		settings.findViewById(R.id.onlyme).performClick();
		settings.findViewById(R.id.save).performClick();
		AppHost.run(500);
		assertEquals("NO INTERNET CONNECTION", message());
		assertFalse(settings.isFinishing());
		// The failed save leaves settings open and keeps the stored privacy value at its earlier
		// "1".
		assertEquals("1", prefs().getString("see_my_profile", ""));
		Activity units = open(R.id.units_btn);
		units.findViewById(R.id.check_kms).performClick();
		// Going back offline also does not save: a toast appears, the screen stays and metric is
		// still "1".
		units.onBackPressed();
		AppHost.run(500);
		assertEquals("Please ensure internet connectivity!", ShadowToast.getTextOfLatestToast());
		assertFalse(units.isFinishing());
		assertEquals("1", prefs().getString("metric", ""));
	}

	@Test
	public void upgradeIsRefusedAndTheUserStaysNonElite() throws Exception {
		// Binding to InAppBillingService is answered with that service's own binder, so the
		// upgrade screen talks to it in-process.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, InAppBillingService.class),
				Robolectric.setupService(InAppBillingService.class).onBind(null));
		annLogsIn();
		Activity upgrade = open(R.id.upgrade_btn);
		AppHost.screenshot(upgrade, "menu-upgrade");
		upgrade.findViewById(R.id.upgradebtn).performClick();
		AppHost.run(1000);
		assertEquals("Unable to buy item (response: 4:Item unavailable)", ShadowToast.getTextOfLatestToast());
		// Marked paid on the stand-in: still refused, so no purchase reaches the app.
		InAppBillingService.setPaid("com.vellelin.elite", true);
		upgrade.findViewById(R.id.upgradebtn).performClick();
		AppHost.run(1000);
		// The paid flag is cleared straight after the click and before any assertion, so a failing
		// assertion cannot leave it set.
		InAppBillingService.setPaid("com.vellelin.elite", false);
		assertEquals("Unable to buy item (response: 7:Item Already Owned)", ShadowToast.getTextOfLatestToast());
		// Neither refusal changes the elite status locally or on the server, and the upgrade
		// button stays enabled.
		assertEquals("0", prefs().getString("elite_status", ""));
		assertTrue(upgrade.findViewById(R.id.upgradebtn).isEnabled());
		assertEquals("0", call("authentication/login", new JSONObject().put("email", "ann@run.example").put("password", "secret1"))
				.getJSONArray("data").getJSONObject(0).getString("elite_status"));
	}

	@Test
	public void shopShowsAndGoesBack() throws Exception {
		annLogsIn();
		Activity shop = open(R.id.shop_btn);
		assertTrue(AppHost.texts(shop).contains("Coming soon."));
		AppHost.screenshot(shop, "menu-shop");
		shop.findViewById(R.id.backbutton).performClick();
		assertTrue(shop.isFinishing());
	}

	@Test
	public void legalShowsEachDocument() throws Exception {
		annLogsIn();
		Activity legal = open(R.id.legalbtn);
		AppHost.screenshot(legal, "menu-legal");
		// Titles and row ids are paired by index. Each notice's text must begin with its title
		// followed by a newline.
		String[] titles = {"Run2 Privacy Policy", "Run2 Refund Policy", "Run2 Terms of Service"};
		int[] rows = {R.id.privacypolicy, R.id.refundpolicy, R.id.termsofservice};
		for (int i = 0; i < rows.length; i++) {
			legal.findViewById(rows[i]).performClick();
			Activity notice = AppHost.next(1000);
			assertEquals(LegalNoticeClass.class, notice.getClass());
			assertTrue(((TextView) notice.findViewById(R.id.message_text)).getText().toString().startsWith(titles[i] + "\n"));
			AppHost.screenshot(notice, "menu-legal-" + i);
			notice.findViewById(R.id.backbutton).performClick();
			assertTrue(notice.isFinishing());
		}
	}

	@Test
	public void tellAFriendSharesAndHelpShowsItsText() throws Exception {
		annLogsIn();
		Activity tell = open(R.id.tell_friend_btn);
		// The tell-a-friend screen finishes as soon as it opens, after starting a chooser that
		// wraps a SEND intent with the share text.
		assertTrue(tell.isFinishing());
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Come and run with me on Run2!"));
		Activity help = open(R.id.help_btn);
		assertTrue(AppHost.texts(help).contains("Units: show distances in miles or kilometers."));
		AppHost.screenshot(help, "menu-help");
	}

}
