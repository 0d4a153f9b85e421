/*
 * Drives the map tab end to end under Robolectric. Each test registers users and stores workouts,
 * follows and extra fields, either through web calls or by writing into the server's lists reached
 * by reflection on backend.Store. It then logs Me in and opens tab 3. Assertions read the
 * GoogleMap handed to getMapAsync (markers, polylines, camera) and each runner's place from the
 * tblMiles table of DbMap. openMap fills the tab and map fields used by the marker, place, shown,
 * tap and search helpers, so it must run before them, and Me must be registered before openMap.
 * Steps that start asynchronous work are followed by AppHost.run so the screen settles before
 * checks.
 */
package com.vellelin.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.vellelin.AppHost;
import com.vellelin.R;
import com.vellelin.constants.GlobalConstants;
import com.vellelin.db.DbMap;
import com.vellelin.fragmentactivities.RunUsaChallengeActivity;
import com.vellelin.main.MainTabActivity;
import com.vellelin.main.PostFragment;
import com.vellelin.otheruserprofile.OtherUserProfile;
import com.vellelin.webservice.WebServiceHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The Run USA map tab against the backend stand-in: route, runners, groups, billboards, filter, search, taps, action bar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapTest {
	/** Las Vegas: the point of the route at 388 km, about 241 miles from its start. */
	static final LatLng VEGAS = new LatLng(36.1699, -115.1398);
	/**
	 * Set by openMap and used by every helper that reads views or the map database.
	 */
	private FragmentActivity tab;
	/**
	 * The map handed to getMapAsync; markers, polylines and the camera are read from it.
	 */
	private GoogleMap map;

	@Before
	public void boot() throws Exception {
		// Each test starts from AppHost.boot and then registers its own users.
		AppHost.boot();
	}

	/** A list the backend stand-in keeps, written as the server's own data. */
	@SuppressWarnings("unchecked")
	static List<JSONObject> store(String list) throws Exception {
		// Reads a static field of backend.Store by reflection. The returned list is the one the
		// server reads, so adding to it changes later replies; an unknown name throws
		// NoSuchFieldException.
		Field field = Class.forName("backend.Store").getDeclaredField(list);
		field.setAccessible(true);
		return (List<JSONObject>) field.get(null);
	}

	static String post(String call, JSONObject body) {
		// Returns the reply text unparsed, since callers here only need the call to happen.
		return WebServiceHandler.getResponse(RuntimeEnvironment.getApplication(), GlobalConstants.BASE_URL + call + "/format/json", body);
	}

	/** Registers a runner ("1") or group ("2") with the given stored fields and a workout of today: miles at a pace (min/mile). */
	static JSONObject user(String name, String type, int miles, int pace, String... fields) throws Exception {
		String token = AppHost.register(name.toLowerCase() + "@run.example", "secret1", name, type).getJSONArray("data")
				.getJSONObject(0).getString("access_token");
		// The stored record is found by token so the extra fields can be written straight into it;
		// user stays null if no record matches.
		JSONObject user = null;
		for (JSONObject u : store("users"))
			if (u.getString("access_token").equals(token))
				user = u;
		// fields alternate key and value.
		for (int i = 0; i < fields.length; i += 2)
			user.put(fields[i], fields[i + 1]);
		// A workout is stored only for miles above 0, so groups pass 0 and get none. Its duration
		// is miles times pace minutes as h:mm:00, dated now: 241 miles at 9 min/mile is 2169
		// minutes, written 36:09:00.
		if (miles > 0)
			post("friend/addRouteDetails", new JSONObject().put("access_token", token).put("miles", "" + miles)
					.put("duration", String.format("%d:%02d:00", miles * pace / 60, miles * pace % 60))
					.put("race_datetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
		return user;
	}

	/**
	 * Uses January 1 of the current year minus age, so on any day of the year the runner has
	 * already reached that age: born(30) in year Y gives (Y-30)-01-01.
	 */
	static String born(int age) {
		return (Calendar.getInstance().get(Calendar.YEAR) - age) + "-01-01";
	}

	static void follow(JSONObject from, JSONObject to) throws Exception {
		// Stores a follow from one user to the other through the follow endpoint.
		post("friend/addFollowers", new JSONObject().put("access_token", from.get("access_token")).put("friend_id", to.get("user_id")).put("isFollower", "1"));
	}

	/** Logs Me in (registered before) and opens the map tab by tapping it; the route and the runners are loaded. */
	void openMap() throws Exception {
		// Me must already be registered by user("Me", ...), and tab 3 of the hub is the map.
		TabActivity hub = (TabActivity) AppHost.logIn("me@run.example", "Me");
		hub.getTabWidget().getChildTabViewAt(3).performClick();
		tab = (FragmentActivity) hub.getCurrentActivity();
		// Waits in 100 ms steps while the loading overlay shows, for at most 200 steps (20 s),
		// then one more second for markers to be drawn.
		for (int t = 0; t < 200 && tab.findViewById(R.id.loading_layout).getVisibility() == View.VISIBLE; t++)
			AppHost.run(100);
		AppHost.run(1000);
		// The map arrives through a callback captured in a one-element array; the short run lets
		// it fire, and map stays null if it does not.
		GoogleMap[] got = new GoogleMap[1];
		((SupportMapFragment) tab.getSupportFragmentManager().findFragmentById(R.id.map_usa)).getMapAsync(m -> got[0] = m);
		AppHost.run(100);
		map = got[0];
	}

	/** The markers whose snippet starts with the given text (null: cluster and flag markers). */
	List<Marker> markers(String snippet) {
		// A null argument matches markers without a snippet; the empty string matches every marker
		// that has one.
		List<Marker> found = new ArrayList<>();
		for (Marker m : map.getMarkers())
			if (snippet == null ? m.getSnippet() == null : m.getSnippet() != null && m.getSnippet().startsWith(snippet))
				found.add(m);
		return found;
	}

	/**
	 * Matches within 0.01 degree on both axes and returns the first such marker, or null.
	 */
	Marker markerAt(LatLng at) {
		for (Marker m : map.getMarkers())
			if (Math.abs(m.getPosition().latitude - at.latitude) < 0.01 && Math.abs(m.getPosition().longitude - at.longitude) < 0.01)
				return m;
		return null;
	}

	/** Where the map data puts the runner. */
	LatLng place(String name) {
		// lat and lon are stored as text in tblMiles and parsed here; the first row with the name
		// wins, and null means no row has it.
		for (HashMap<String, String> row : DbMap.getInstance(tab).fetchAllData("tblMiles"))
			if (row.get("name").equals(name))
				return new LatLng(Double.parseDouble(row.get("lat")), Double.parseDouble(row.get("lon")));
		return null;
	}

	/** The runners that have a marker at their place. */
	Set<String> shown() {
		// A name counts when any marker sits exactly on its stored place. The TreeSet keeps each
		// name once, so comparisons with Set.of ignore order and duplicates.
		Set<String> names = new TreeSet<>();
		for (HashMap<String, String> row : DbMap.getInstance(tab).fetchAllData("tblMiles"))
			for (Marker m : map.getMarkers())
				if (m.getPosition().equals(place(row.get("name"))))
					names.add(row.get("name"));
		return names;
	}

	/**
	 * All clicks happen before one shared second of app time, so a sequence like hide, band, done
	 * runs as quick taps.
	 */
	void tap(int... ids) {
		for (int id : ids)
			tab.findViewById(id).performClick();
		AppHost.run(1000);
	}

	/**
	 * Walks the dialog's views breadth first, appending each group's children, and returns the
	 * first ListView met, or null.
	 */
	static ListView list(Dialog dialog) {
		View root = dialog.getWindow().getDecorView();
		List<View> views = new ArrayList<>(List.of(root));
		for (int i = 0; i < views.size(); i++)
			if (views.get(i) instanceof ListView)
				return (ListView) views.get(i);
			else if (views.get(i) instanceof ViewGroup)
				for (int c = 0; c < ((ViewGroup) views.get(i)).getChildCount(); c++)
					views.add(((ViewGroup) views.get(i)).getChildAt(c));
		return null;
	}

	/** Opens the search dialog and types the text into its box, whose window has the focus as on a device. */
	AutoCompleteTextView search(String text) {
		// The search box lives in the latest dialog, so it is looked up only after the tap that
		// opens it.
		tap(R.id.search);
		AutoCompleteTextView box = ShadowDialog.getLatestDialog().findViewById(R.id.search_box);
		// Window focus is set through the view root's windowFocusChanged because the drop-down is
		// only offered when the window has focus.
		ReflectionHelpers.callInstanceMethod(box.getViewRootImpl(), "windowFocusChanged", ClassParameter.from(boolean.class, true));
		box.setText(text);
		// One second for filtering and any server lookup to finish.
		AppHost.run(1000);
		return box;
	}

	/** Taps a row of the search box's drop-down list. */
	static void pick(AutoCompleteTextView box, int row) {
		// The drop-down list sits in the private mPopup field, and getChildAt returns null for a
		// row that is not laid out.
		ListView rows = ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(box, "mPopup"), "getListView");
		rows.performItemClick(rows.getChildAt(row), row, row);
		AppHost.run(200);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static String message(Dialog dialog) {
		// Reads the framework's android.R.id.message view, where AlertDialog puts its message.
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void theMapShowsTheRouteTheRunnersByTheirMilesTheGroupsAndTheBillboards() throws Exception {
		// Ann's 241 miles put her at Las Vegas along the route. Bob's 1000 put him farther on,
		// north of latitude 40, and Zed's 7000 pass the route's end.
		user("Ann", "1", 241, 9);
		user("Bob", "1", 1000, 9);
		user("Zed", "1", 7000, 9);
		// A group with no workout is placed by its own latitude and longitude rather than by
		// miles.
		user("Trail Club", "2", 0, 0, "latitude", "39.7392", "longitude", "-104.9903");
		user("Me", "1", 20, 10);
		// A billboard row added straight to the server's list.
		store("banners").add(new JSONObject().put("banner_id", "1").put("banner_addrs", "").put("banner_image", "http://127.0.0.1:9/b.png")
				.put("banner_lat", "0").put("banner_lng", "0").put("banner_status", "1").put("banner_url", "http://shoes.example/sale"));
		openMap();
		assertEquals(View.GONE, tab.findViewById(R.id.loading_layout).getVisibility());
		assertEquals(1, map.getPolylines().size());
		List<LatLng> route = map.getPolylines().get(0).getPoints();
		// The route is drawn as one polyline of 167 points, with a marker at each end.
		assertEquals(167, route.size());
		assertNotNull(markerAt(route.get(0)));
		assertNotNull(markerAt(route.get(route.size() - 1)));
		// The group's marker is told apart by the snippet "g".
		assertEquals("g", markerAt(new LatLng(39.7392, -104.9903)).getSnippet());
		assertEquals(VEGAS.latitude, place("Ann").latitude, 0.01);
		// The group has no row in tblMiles, so it is not among the names; all four runners are.
		assertEquals(Set.of("Ann", "Bob", "Me", "Zed"), shown());
		assertTrue(place("Bob").latitude > 40);
		// Miles past the route's end stop at its last point.
		assertEquals(route.get(route.size() - 1), place("Zed"));
		// Six banner markers show, and six remain after 16 seconds of main-thread time; only one
		// carries the stored banner_url as its title.
		assertEquals(6, markers("banner").size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
		assertEquals(6, markers("banner").size());
		assertEquals(1, markers("banner").stream().filter(m -> m.getTitle().equals("http://shoes.example/sale")).count());
		AppHost.screenshot(tab.getParent(), "map-route");
	}

	@Test
	public void tappingAMarkerOpensTheRunnersOrGroupsProfileOrAsksToFollowOrOpensTheBillboardsLink() throws Exception {
		user("Ann", "1", 241, 9);
		// Ann and Bob share 241 miles and so one place, while Cal, Dee and Eve each run alone.
		JSONObject bob = user("Bob", "1", 241, 9), cal = user("Cal", "1", 1000, 9);
		user("Dee", "1", 500, 9, "see_my_profile", "2", "follow_me", "2");
		user("Eve", "1", 700, 9, "see_my_profile", "3");
		JSONObject club = user("Trail Club", "2", 0, 0, "latitude", "39.7392", "longitude", "-104.9903");
		user("Me", "1", 20, 10);
		openMap();
		// Cal's marker opens OtherUserProfile with Cal's token.
		map.clickMarker(markerAt(place("Cal")));
		Activity profile = AppHost.next(3000);
		assertTrue(profile instanceof OtherUserProfile);
		assertEquals(cal.get("access_token"), profile.getIntent().getStringExtra("token"));
		// The group's marker opens the group's profile the same way.
		map.clickMarker(markerAt(new LatLng(39.7392, -104.9903)));
		assertEquals(club.get("access_token"), AppHost.next(3000).getIntent().getStringExtra("token"));
		// Ann and Bob run at one place: the tap zooms in until the map shows who is there.
		while (!(ShadowDialog.getLatestDialog() instanceof AlertDialog) || ShadowDialog.getLatestDialog() instanceof ProgressDialog
				|| !ShadowDialog.getLatestDialog().isShowing()) {
			// ProgressDialog is itself an AlertDialog, so it is ruled out explicitly; taps repeat
			// with 100 ms between them until a showing chooser is the latest dialog.
			map.clickMarker(markerAt(VEGAS));
			AppHost.run(100);
		}
		// The chooser lists both runners at the spot, and index 1 is Bob.
		ListView chooser = list(ShadowDialog.getLatestDialog());
		assertEquals(2, chooser.getCount());
		chooser.performItemClick(null, 1, 1);
		assertEquals(bob.get("access_token"), AppHost.next(3000).getIntent().getStringExtra("token"));
		// Dee's profile needs a follow. The dialog's negative button sends the request, which is
		// stored as the first follow with status "2".
		map.clickMarker(markerAt(place("Dee")));
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("You need to follow this user to view profile.", message(ask));
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppHost.run(2000);
		assertEquals("2", store("follows").get(0).getString("status"));
		// A second tap on Dee now reports the pending request.
		map.clickMarker(markerAt(place("Dee")));
		assertEquals("Your following request is still under review.", message(ShadowDialog.getLatestDialog()));
		map.clickMarker(markerAt(place("Eve")));
		assertEquals("This user's profile is private and they do not accept Followers", message(ShadowDialog.getLatestDialog()));
		// A billboard marker starts an ACTION_VIEW intent carrying the link asserted below.
		map.clickMarker(markers("banner").get(0));
		Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://www.google.com", link.getDataString());
	}

	@Test
	public void searchingThreeLettersOrMoreListsRunnersAndGroupsAndThePickedOneIsPinnedOnTheMap() throws Exception {
		JSONObject ann = user("Ann", "1", 241, 9);
		user("Annapolis Striders", "2", 0, 0, "latitude", "38.9784", "longitude", "-76.4922");
		user("Bob", "1", 1000, 9);
		user("Me", "1", 20, 10);
		openMap();
		// With two letters, the box capitalises the first one and the list stays empty.
		AutoCompleteTextView box = search("an");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("An", box.getText().toString());
		assertEquals(0, box.getAdapter().getCount());
		// Three letters match Ann and the group Annapolis Striders, with the group second.
		box.setText("ann");
		AppHost.run(1000);
		assertEquals(2, box.getAdapter().getCount());
		assertEquals("Annapolis Striders", box.getAdapter().getItem(1));
		assertTrue(box.isPopupShowing());
		// Picking closes the search dialog, adds a marker whose snippet starts with "search" at
		// Ann's place, and centres the camera on it.
		pick(box, 0);
		assertTrue(!dialog.isShowing());
		Marker found = markers("search").get(0);
		assertEquals(place("Ann"), found.getPosition());
		assertEquals(found.getPosition(), map.getCameraPosition().target);
		// That pin opens Ann's profile, just as her own marker does.
		map.clickMarker(found);
		assertEquals(ann.get("access_token"), AppHost.next(3000).getIntent().getStringExtra("token"));
		// A text that matches nobody gives no rows.
		box = search("Xyz");
		assertEquals(0, box.getAdapter().getCount());
		box.setText("Annap");
		AppHost.run(1000);
		pick(box, 0);
		assertEquals(new LatLng(38.9784, -76.4922), map.getCameraPosition().target);
		// markers("") takes every marker with a snippet; after picking the group, two of them
		// share the camera's centre.
		assertEquals(2, markers("").stream().filter(m -> m.getPosition().equals(map.getCameraPosition().target)).count());
	}

	@Test
	public void theFilterShowsOnlyTheRunnersOfTheChosenColoursGenderBandsAndCity() throws Exception {
		// Gender is spelled several ways (Male, m, M, Female, F); the female filter below takes
		// both Ann and Dee.
		JSONObject me = user("Me", "1", 20, 10, "gender", "Male", "dob", born(30), "city_state", "Austin, TX");
		user("Ann", "1", 30, 7, "gender", "Female", "dob", born(36), "city_state", "Austin, TX");
		// Me follows Bob and Cal follows Me, while Ann and Dee have no follow link with Me.
		follow(me, user("Bob", "1", 12, 9, "gender", "m", "dob", born(22), "city_state", "Boise, ID"));
		follow(user("Cal", "1", 5, 11, "gender", "M", "dob", born(45), "city_state", "Austin, TX"), me);
		user("Dee", "1", 40, 15, "gender", "F", "dob", born(70), "city_state", "Denver, CO", "elite_status", "1");
		openMap();
		assertEquals(Set.of("Ann", "Bob", "Cal", "Dee", "Me"), shown());
		tap(R.id.hide_btn);
		// The city list offers each city_state once: Austin, Boise and Denver, with Boise second.
		AutoCompleteTextView city = tab.findViewById(R.id.filter_search_box);
		assertEquals(3, city.getAdapter().getCount());
		assertEquals("Boise, ID", city.getAdapter().getItem(1));
		AppHost.screenshot(tab.getParent(), "map-filter");
		// Tapping red and yellow drops Ann and Dee, the two with no follow link to Me, and done
		// hides the filter section.
		tap(R.id.red_lay, R.id.yellow_lay, R.id.done_btn);
		assertEquals(Set.of("Bob", "Cal", "Me"), shown());
		assertEquals(View.GONE, tab.findViewById(R.id.filter_section).getVisibility());
		// Selections stay between openings of the filter, so each step here changes only what it
		// taps.
		tap(R.id.hide_btn, R.id.red_lay, R.id.yellow_lay, R.id.blue_lay, R.id.female_gen_lay, R.id.done_btn);
		assertEquals(Set.of("Ann", "Dee"), shown());
		tap(R.id.hide_btn, R.id.all_gen_lay, R.id.third_mile_lay, R.id.done_btn);
		assertEquals(Set.of("Ann", "Dee"), shown());
		// Austin, TX takes Ann, Cal and Me, the three runners listed there.
		tap(R.id.hide_btn, R.id.third_mile_lay, R.id.blue_lay);
		city.setText("Austin, TX");
		tap(R.id.done_btn);
		assertEquals(Set.of("Ann", "Cal", "Me"), shown());
		// A city with no runners shows a toast.
		city.setText("Nowhere");
		tap(R.id.hide_btn, R.id.done_btn);
		assertEquals("No user found according to the criteria.", ShadowToast.getTextOfLatestToast());
		tap(R.id.hide_btn, R.id.clear_btn);
		assertEquals(Set.of("Me"), shown());
	}

	@Test
	public void eachAgePaceAndMilesPerWeekBandTakesItsRunnersOnly() throws Exception {
		// Me has no birth date and runs 1 mile at 30 min/mile.
		user("Me", "1", 1, 30);
		user("Ann", "1", 9, 7, "dob", born(19));
		user("Bob", "1", 10, 8, "dob", born(20));
		user("Cal", "1", 24, 13, "dob", born(69));
		user("Dee", "1", 25, 14, "dob", born(70));
		openMap();
		// Bands and expected runners are paired by index, and each pair sits on a band boundary: 9
		// versus 10 miles between the first and second mile bands, ages 19 versus 20, paces 7
		// versus 8 min/mile, and likewise 24/25, 69/70 and 13/14 higher up.
		int[][] bands = {{R.id.first_age_lay}, {R.id.sec_age_lay}, {R.id.eleventh_age_lay}, {R.id.twelveth_age_lay},
				{R.id.first_pace_lay}, {R.id.sec_pace_lay}, {R.id.fourth_pace_lay}, {R.id.fifth_pace_lay},
				{R.id.first_mile_lay}, {R.id.sec_mile_lay}, {R.id.third_mile_lay}};
		// Me, with no dob, falls in the first age band, in the fifth pace band for 30 min/mile and
		// in the first mile band for 1 mile.
		String[][] runners = {{"Ann", "Me"}, {"Bob"}, {"Cal"}, {"Dee"}, {"Ann"}, {"Bob"}, {"Cal"}, {"Dee", "Me"}, {"Ann", "Me"}, {"Bob", "Cal"}, {"Dee"}};
		for (int i = 0; i < bands.length; i++) {
			// Opens the filter, selects one band and applies it.
			tap(R.id.hide_btn, bands[i][0], R.id.done_btn);
			assertEquals("band " + i, Set.of(runners[i]), shown());
			// Reopens the filter and taps the band again to undo it, so the next pass tests one
			// band alone.
			tap(R.id.hide_btn, bands[i][0]);
		}
	}

	@Test
	public void theActionBarOpensTheMenuAPostAChallengeRefreshesAndReturnsToOwnPlaceAndLandscapeTradesItForTheMapsOwnBar() throws Exception {
		user("Ann", "1", 241, 9);
		user("Me", "1", 500, 10);
		openMap();
		// Moves the camera away from Me so the logo tap has to bring it back.
		map.animateCamera(CameraUpdateFactory.newLatLng(VEGAS));
		tap(R.id.top_logo);
		assertEquals(place("Me"), map.getCameraPosition().target);
		// Bob is registered after the map loaded, so only the refresh can show him.
		user("Bob", "1", 1000, 9);
		tap(R.id.refreshicon);
		for (int t = 0; t < 200 && tab.findViewById(R.id.loading_layout).getVisibility() == View.VISIBLE; t++)
			AppHost.run(100);
		AppHost.run(1000);
		assertEquals(Set.of("Ann", "Bob", "Me"), shown());
		List<LatLng> route = map.getPolylines().get(0).getPoints();
		assertNotNull(markerAt(route.get(0)));
		assertNotNull(markerAt(route.get(route.size() - 1)));
		tap(R.id.new_post);
		Activity post = AppHost.next(3000);
		assertTrue(post instanceof PostFragment);
		// A post started from the map carries the "normal" selection type.
		assertEquals("normal", post.getIntent().getStringExtra("selectiontype"));
		tap(R.id.challengep);
		assertTrue(AppHost.next(3000) instanceof RunUsaChallengeActivity);
		tap(R.id.menu_icon);
		// The slide menu is a static field of MainTabActivity.
		assertTrue(MainTabActivity.menu.isMenuShowing());
		// showContent closes the menu again before the orientation change.
		MainTabActivity.menu.showContent();
		// A copy of the current configuration is set to landscape and passed straight to the tab.
		Configuration turned = new Configuration(tab.getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		tab.onConfigurationChanged(turned);
		// Landscape hides the action bar and the hub's tab strip and shows the map's own top bar.
		assertEquals(View.GONE, tab.findViewById(R.id.action_bar).getVisibility());
		assertEquals(View.GONE, ((TabActivity) tab.getParent()).getTabWidget().getVisibility());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.topbarLayoutinland).getVisibility());
		AppHost.screenshot(tab.getParent(), "map-landscape");
		// hide_btn1 on that bar opens the filter section.
		tap(R.id.hide_btn1);
		assertEquals(View.VISIBLE, tab.findViewById(R.id.filter_section).getVisibility());
		tab.findViewById(R.id.filter_section).performClick();
		// Back in portrait, the action bar returns and the landscape bar is hidden.
		turned.orientation = Configuration.ORIENTATION_PORTRAIT;
		tab.onConfigurationChanged(turned);
		assertEquals(View.VISIBLE, tab.findViewById(R.id.action_bar).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.topbarLayoutinland).getVisibility());
		// Back on the map tab opens the slide menu.
		tab.onBackPressed();
		assertTrue(MainTabActivity.menu.isMenuShowing());
	}

	@Test
	public void aChallengesDetailsShowItsPostToLikeCommentPassOnListAndSaveItsPicture() throws Exception {
		JSONObject me = user("Me", "1", 20, 10), ann = user("Ann", "1", 30, 9), bob = user("Bob", "1", 40, 9);
		// A 40 x 30 single-colour PNG in the app cache serves as the post picture.
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "post.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap shot = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
			shot.eraseColor(0xff2e7d32);
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Starts one day (86400 s) from now and lasts one day, so it has not begun, and its status
		// shows as OPEN.
		long start = System.currentTimeMillis() / 1000 + 86400;
		JSONObject challenge = new JSONObject().put("challenge_id", "900").put("createdby_user_id", me.get("user_id")).put("title", "Spring 5K")
				.put("desc", "").put("how_to_win", "Fastest Time").put("challenge_goal", "5K").put("challenge_goal_id", "3")
				.put("challenge_miles", "3.1").put("challenge_status", "1").put("InProgress", "0").put("start_timestamp", "" + start)
				.put("end_timestamp", "" + (start + 86400)).put("start_date", "05-01-2031").put("end_date", "05-02-2031");
		// The remaining keys are stored as empty strings so the record has each of them.
		for (String key : new String[]{"cat_id", "invitation_type", "cend_date", "isActive", "race_id", "isQuit", "challengeTime",
				"race_startdatetime", "raceCompleted", "isPaid", "promoCode", "productIdentifier"})
			challenge.put(key, "");
		store("challenges").add(challenge);
		// A challenge feed item by Me, tied to challenge 900 and pointing at the picture by file
		// URI.
		store("feeds").add(new JSONObject().put("feed_id", "901").put("user_id", me.get("user_id")).put("challenge_id", "900")
				.put("feed_type", "challenge").put("feed_desc", "Join my 5K!").put("post_pic", Uri.fromFile(picture).toString())
				.put("shared_feed_id", "0").put("sharedDesc", "").put("sharedPost_pic", "").put("containsLink", "0").put("linkImage", "")
				.put("linkTitle", "").put("linkDescription", "").put("linkURL", "").put("feed_datetime", "2031-04-01 10:00:00"));
		// Ann's like and Bob's comment give the starting 1 Like and 1 Comment.
		post("friend/likeComment", new JSONObject().put("access_token", ann.get("access_token")).put("feed_id", "901").put("type", "likes"));
		post("friend/likeComment", new JSONObject().put("access_token", bob.get("access_token")).put("feed_id", "901").put("type", "comment").put("comment", "See you there"));
		openMap();
		// The challenge button lists challenges; row 0 opens the join screen, whose details link
		// opens the detail page.
		tap(R.id.challengep);
		Activity challenges = AppHost.next(3000);
		AppHost.run(1000);
		ListView rows = challenges.findViewById(R.id.challenge_list);
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		Activity join = AppHost.next(3000);
		join.findViewById(R.id.detailstxt).performClick();
		Activity details = AppHost.next(3000);
		AppHost.run(1000);
		assertEquals("Spring 5K", text(details, R.id.challengetitle));
		assertEquals("OPEN", text(details, R.id.jchallengestatus));
		assertEquals("Join my 5K!", text(details, R.id.desc_text));
		assertEquals("1 Like", text(details, R.id.news_likes));
		assertEquals("1 Comment", text(details, R.id.news_comments));
		assertEquals("0 Passes", text(details, R.id.sharecount));
		AppHost.screenshot(details, "map-challenge-details");
		// Like adds Me's like to the stored likes; unlike removes it, and the like button shows
		// again.
		details.findViewById(R.id.like_btn).performClick();
		AppHost.run(500);
		assertEquals("2 Likes", text(details, R.id.news_likes));
		assertEquals(2, store("likes").size());
		details.findViewById(R.id.unlike_btn).performClick();
		AppHost.run(500);
		assertEquals(1, store("likes").size());
		assertEquals("1 Like", text(details, R.id.news_likes));
		assertEquals(View.VISIBLE, details.findViewById(R.id.like_btn).getVisibility());
		EditText box = details.findViewById(R.id.comments_box);
		// Focus goes to the comment box before submitting.
		shadowOf(details).setCurrentFocus(box);
		details.findViewById(R.id.submit_btn).performClick();
		assertEquals("Enter some value", box.getError().toString());
		box.setText("great run");
		details.findViewById(R.id.submit_btn).performClick();
		AppHost.run(1000);
		assertEquals("2 Comments", text(details, R.id.news_comments));
		// The comment is stored with a capital first letter, at index 1 after Bob's.
		assertEquals("Great run", store("comments").get(1).getString("comment_desc"));
		ListView comments = details.findViewById(R.id.commentlist);
		// On Me's own comment at row 1, option 0 edits it, and the change shows in the stored
		// list.
		comments.performItemClick(null, 1, 1);
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) edit.findViewById(R.id.editTextDialogUserInput)).setText("Great run today");
		edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.run(500);
		assertEquals("Great run today", store("comments").get(1).getString("comment_desc"));
		// Option 1 deletes it after the negative-button confirmation.
		comments.performItemClick(null, 1, 1);
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppHost.run(1000);
		assertEquals(1, store("comments").size());
		assertEquals("1 Comment", text(details, R.id.news_comments));
		// On Bob's comment, option 1 blocks him, and the stored block names his user_id.
		comments.performItemClick(null, 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		assertEquals("Are you sure you want to Block Bob?", message(ShadowDialog.getLatestDialog()));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppHost.run(500);
		assertEquals("User blocked successfully", message(ShadowDialog.getLatestDialog()));
		assertEquals(bob.get("user_id"), store("blocks").get(0).get("blocked_id"));
		// Passing the post on after confirmation raises the count, and a second try is refused.
		details.findViewById(R.id.sharepost).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppHost.run(1000);
		assertEquals("1 Passes", text(details, R.id.sharecount));
		details.findViewById(R.id.sharepost).performClick();
		assertEquals("You have already passed this post on.", message(ShadowDialog.getLatestDialog()));
		// Each counter opens the people list with its own type extra, paired by index.
		String[] lists = {"likes", "comment", "sharedPostDetails"};
		int[] links = {R.id.news_likes, R.id.news_comments, R.id.sharecount};
		for (int i = 0; i < links.length; i++) {
			details.findViewById(links[i]).performClick();
			assertEquals(lists[i], AppHost.next(3000).getIntent().getStringExtra("type"));
		}
		// Tapping the picture opens a viewer with its URL as imgUrl, and a long press offers to
		// save it.
		details.findViewById(R.id.cover_image).performClick();
		assertEquals(Uri.fromFile(picture).toString(), AppHost.next(3000).getIntent().getStringExtra("imgUrl"));
		details.findViewById(R.id.cover_image).performLongClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppHost.run(1000);
		assertEquals("Image saved", ShadowToast.getTextOfLatestToast());
		// The saved image is the only file in the app's external Pictures folder, and it is not
		// empty.
		File[] saved = details.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].length() > 0);
	}
}
