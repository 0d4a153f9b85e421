/*
 * Robolectric tests drive the challenges screen and a challenge's page through their real views.
 * The static helpers register other users and create, join or follow by posting JSON through
 * WebServiceHandler, the way a second device would. Each test seeds data with user, create and
 * call, then logs in with challenges(), which sets the shared hub and screen fields. It then taps
 * views and checks list titles, toasts, dialogs and the backend.Store lists read by reflection.
 * The screen-based helpers (tab, shown, titles, open, fill, back) need challenges() to have run
 * first, and token() needs hub set.
 */
package com.vellelin.challenges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.android.vending.billing.InAppBillingService;
import com.vellelin.AppHost;
import com.vellelin.R;
import com.vellelin.constants.GlobalConstants;
import com.vellelin.fragmentactivities.JoinFragmentActivity;
import com.vellelin.main.LoginActivity;
import com.vellelin.modal.JoinChallenge;
import com.vellelin.otheruserprofile.OtherUserProfile;
import com.vellelin.webservice.WebServiceHandler;
import com.wheel.WheelView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The challenges screen: lists, search, create; a challenge's page: join (free, promo, paid), opt out. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChallengesTest {
	/**
	 * Both are in seconds, because create adds them to epoch seconds; for example 2 * DAY is
	 * 172800, and a negative value such as -DAY gives a start in the past.
	 */
	private static final long HOUR = 3600, DAY = 24 * HOUR;
	/**
	 * Set by challenges() or by the login in the group test; token() reads its preferences.
	 */
	private TabActivity hub;
	/**
	 * The challenges activity that tab, shown, titles, open, fill and back all work on.
	 */
	private Activity screen;

	@Before
	public void boot() throws Exception {
		// Runs before every test, ahead of any seeding with user or create.
		AppHost.boot();
	}

	/** A call to the stand-in as another device sends it; returns the reply. */
	static JSONObject call(String path, String token, Object... keysAndValues) throws Exception {
		// access_token always comes first; the variadic pairs are added after it.
		JSONObject body = new JSONObject().put("access_token", token);
		// Pairs are read two at a time, so keysAndValues must have an even length; an odd one
		// throws ArrayIndexOutOfBoundsException on the last key.
		for (int i = 0; i < keysAndValues.length; i += 2)
			body.put((String) keysAndValues[i], keysAndValues[i + 1]);
		// The URL is BASE_URL + path + "/format/json", for example
		// ".../challenge/startChallenge/format/json"; a reply that is not a JSON object makes the
		// constructor throw JSONException.
		return new JSONObject(WebServiceHandler.getResponse(RuntimeEnvironment.getApplication(),
				GlobalConstants.BASE_URL + path + "/format/json", body));
	}

	/** Registers another user; returns the access token and user id. */
	static String[] user(String email, String name, String type) throws Exception {
		// The first element of the reply's "data" array holds the new account; every user made
		// here has the password "secret1".
		JSONObject u = AppHost.register(email, "secret1", name, type).getJSONArray("data").getJSONObject(0);
		// Index 0 is the token for call and create, index 1 the id used as friend_id.
		return new String[]{u.getString("access_token"), u.getString("user_id")};
	}

	/** A Race of 5K created from another device, starting (seconds from now) and lasting so long; returns its id. */
	static String create(String token, String title, long startIn, long length, String product, String promo) throws Exception {
		// Start is epoch seconds plus the offset; with startIn -DAY and length 5 * DAY the
		// challenge began yesterday and ends in four days, so it is already underway.
		long start = System.currentTimeMillis() / 1000 + startIn;
		// request_type "1" creates; the date and time strings stay empty because only the two
		// timestamps carry the times, and isPaid is "1" only when a product id is given.
		return call("challenge/startChallenge", token, "request_type", "1", "title", title, "desc", "", "how_to_win", "Race",
				"challenge_goal", "5K", "challenge_goal_id", "3", "challenge_miles", "3.1", "start_date", "", "end_date", "",
				"challengeTime", "", "start_timestamp", "" + start, "end_timestamp", "" + (start + length),
				"isPaid", product.isEmpty() ? "0" : "1", "productIdentifier", product, "promoCode", promo)
				.getJSONArray("data").getJSONObject(0).getString("challenge_id");
	}

	private String token() {
		// The app's logged-in token, or "" when none is saved.
		return hub.getSharedPreferences("racepace_prefs", Context.MODE_PRIVATE).getString("access_token", "");
	}

	/** Logs in and opens the challenges screen with the Home tab's challenge button. */
	private void challenges(String email, String name) throws Exception {
		// The activity returned after login is cast to the tab host.
		hub = (TabActivity) AppHost.logIn(email, name);
		AppHost.run(500);
		// The challenge button sits on the current tab's activity, not on the hub itself.
		hub.getCurrentActivity().findViewById(R.id.challengep).performClick();
		// The activity started by that tap becomes screen.
		screen = AppHost.next(5000);
		AppHost.run(1000);
	}

	private void tab(int id) {
		// Every tab and both search buttons go through here, and AppHost.run gives the reload time
		// to finish before the list is read.
		screen.findViewById(id).performClick();
		AppHost.run(1000);
	}

	private List<JoinChallenge> shown() {
		ListView list = (ListView) screen.findViewById(R.id.challenge_list);
		ArrayList<JoinChallenge> rows = new ArrayList<>();
		// A null adapter, as before any load, yields an empty list instead of a
		// NullPointerException.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			rows.add((JoinChallenge) list.getAdapter().getItem(i));
		return rows;
	}

	private String titles() {
		// Each title is followed by ';', so two rows give "A;B;" and an empty list gives "".
		StringBuilder out = new StringBuilder();
		for (JoinChallenge c : shown())
			out.append(c.getTitle()).append(';');
		return out.toString();
	}

	/** Taps the row of the list shown and returns the challenge's page. */
	private JoinFragmentActivity open(int row) throws Exception {
		ListView list = (ListView) screen.findViewById(R.id.challenge_list);
		// No row view is passed; position and id are both the row index.
		list.performItemClick(null, row, row);
		JoinFragmentActivity page = (JoinFragmentActivity) AppHost.next(2000);
		AppHost.run(1000);
		return page;
	}

	/** The challenge's page closed: its result handed back to the challenges screen, as a device does. */
	private void back(Activity page) {
		// Only a page that has already finished itself may be handed back.
		assertTrue(page.isFinishing());
		// Delivers RESULT_CANCELED to the screen's onActivityResult, which is what makes it reload
		// its lists.
		shadowOf(screen).receiveResult(new Intent(screen, JoinFragmentActivity.class), Activity.RESULT_CANCELED, null);
		AppHost.run(1000);
	}

	static Dialog dialog(Activity on, int id) {
		// Relies on the click showing its dialog at once; otherwise getLatestDialog returns an
		// older dialog or null.
		on.findViewById(id).performClick();
		return ShadowDialog.getLatestDialog();
	}

	/** Writes the dialog's window as target/screens/name.png. */
	static void shot(Dialog d, String name) throws Exception {
		View root = d.getWindow().getDecorView();
		// AT_MOST caps the picture at 480 by 800 while letting smaller dialogs keep their own
		// size.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
		root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
		Bitmap b = Bitmap.createBitmap(root.getMeasuredWidth(), root.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		// The target/screens folder must already exist, or FileOutputStream throws
		// FileNotFoundException.
		try (FileOutputStream out = new FileOutputStream(new File("target/screens/" + name + ".png"))) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Turns the dialog's wheel to the item and taps its done button. */
	static void wheel(Activity on, int id, int item, int done) throws Exception {
		Dialog d = dialog(on, id);
		((WheelView) d.findViewById(R.id.wheel_one)).setCurrentItem(item, true);
		// The file is named after the tapped view's resource entry, for example
		// "dialog-ch_distance".
		shot(d, "dialog-" + on.getResources().getResourceEntryName(id));
		d.findViewById(done).performClick();
	}

	static void date(Activity on, int id, Calendar day) throws Exception {
		Dialog d = dialog(on, id);
		((DatePicker) d.findViewById(R.id.date_picker_view)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH),
				day.get(Calendar.DAY_OF_MONTH));
		shot(d, "dialog-" + on.getResources().getResourceEntryName(id));
		d.findViewById(R.id.startdonebutton).performClick();
	}

	/** Fills the create form: Race, 5K, 6PM, starting in some days, finishing days later. */
	private void fill(String title, int startIn, int days) throws Exception {
		tab(R.id.tab_create);
		AppHost.type(screen, R.id.ch_title, title);
		// Positions 1, 2 and 17 on the three wheels give the Race, 5K and 6PM named above.
		wheel(screen, R.id.ch_how_to_win, 1, R.id.customdonebutton);
		wheel(screen, R.id.ch_distance, 2, R.id.customdistancedonebutton);
		wheel(screen, R.id.ch_start_time, 17, R.id.customstarttimedonebutton);
		// day is changed in place, so the finish date is today + startIn + days.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, startIn);
		date(screen, R.id.ch_start_date, day);
		day.add(Calendar.DAY_OF_MONTH, days);
		// With fill("Backwards", 5, -2) the finish is three days from now, two days before the
		// start.
		date(screen, R.id.ch_finish_date, day);
	}

	private static String text(Activity on, int id) {
		return ((TextView) on.findViewById(id)).getText().toString();
	}

	/** What the stand-in keeps (read only, to see what a post or picture became). */
	@SuppressWarnings("unchecked")
	static List<JSONObject> stored(String list) throws Exception {
		// The field must be static, because f.get(null) reads it without an instance.
		Field f = Class.forName("backend.Store").getDeclaredField(list);
		f.setAccessible(true);
		return (List<JSONObject>) f.get(null);
	}

	@Test
	public void theListsShowTheChallengesByTheirRulesAndARowOpensItsPage() throws Exception {
		// User type "1" is a runner; grace is type "2", the group that the groups tab lists.
		String[] bob = user("bob@run.example", "Bob", "1");
		String grace = user("grace@run.example", "Harbor Runners", "2")[0], dan = user("dan@run.example", "Dan", "1")[0];
		// The four starts are in two days, yesterday, tomorrow and ten days ago; the last one
		// ended nine days ago.
		create(bob[0], "Marathon Month", 2 * DAY, 30 * DAY, "", "");
		create(grace, "Harbor 10K", -DAY, 5 * DAY, "", "");
		create(dan, "Dan's Dash", DAY, DAY, "", "");
		create(dan, "Last Year's Relay", -10 * DAY, DAY, "", "");
		challenges("cara@run.example", "Cara");
		// Cara follows Bob only after the screen has loaded, so the following tab, which reloads
		// on tap, is the first list to reflect it.
		call("friend/addFollowers", token(), "friend_id", bob[1], "isFollower", "1");
		// The ended relay is absent, and the rest are in start order: yesterday, tomorrow, in two
		// days.
		assertEquals("Harbor 10K;Dan's Dash;Marathon Month;", titles());
		AppHost.screenshot(screen, "challenges-all");
		tab(R.id.tab_open);
		// Open holds only the two that have not started yet, so the underway Harbor 10K drops out.
		assertEquals("Dan's Dash;Marathon Month;", titles());
		tab(R.id.tab_following);
		assertEquals("Marathon Month;", titles());
		tab(R.id.tab_groups);
		assertEquals("Harbor 10K;", titles());
		AppHost.type(screen, R.id.search_edit, "dash");
		tab(R.id.search_title);
		// The title search "dash" matches "Dan's Dash" even though the case differs.
		assertEquals("Dan's Dash;", titles());
		AppHost.type(screen, R.id.search_edit, "harbor run");
		tab(R.id.search_runner);
		// The runner search matches the creator's name "Harbor Runners", not the challenge title.
		assertEquals("Harbor 10K;", titles());
		AppHost.screenshot(screen, "challenges-search-runner");
		AppHost.type(screen, R.id.search_edit, "zzz");
		tab(R.id.search_title);
		assertEquals("No challenges found.", ShadowToast.getTextOfLatestToast());
		// A search with no match empties the list as well as showing the toast.
		assertEquals(0, shown().size());
		AppHost.type(screen, R.id.search_edit, "");
		tab(R.id.search_title);
		// An empty query sets an error on the search field instead of searching.
		assertEquals("Enter a title or a runner's name", ((TextView) screen.findViewById(R.id.search_edit)).getError().toString());
		tab(R.id.tab_all);
		// Back on the all tab, row 1 is Dan's Dash, given the order checked above.
		JoinFragmentActivity page = open(1);
		assertEquals("Dan's Dash", ((JoinChallenge) page.getIntent().getSerializableExtra("fullObject")).getTitle());
		// The page receives the tapped row's object as "fullObject" and its index as "pos".
		assertEquals(1, page.getIntent().getIntExtra("pos", -1));
		assertEquals("Dan's Dash", text(page, R.id.challengetitle));
	}

	@Test
	public void createAChallengeWithADescriptionAndPicture() throws Exception {
		challenges("cara@run.example", "Cara");
		fill("Spring 5K", 1, 6);
		// Fee wheel position 1 gives the product id checked against the stored challenge below.
		wheel(screen, R.id.ch_fee, 1, R.id.customdonebutton);
		AppHost.type(screen, R.id.ch_promo, "SPRING");
		screen.findViewById(R.id.ch_description).performClick();
		Activity desc = AppHost.next(2000);
		AppHost.type(desc, R.id.text_box, "Five kilometres this week");
		desc.findViewById(R.id.attch_btn).performClick();
		// Item 0 of the attach chooser starts the camera.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(desc).getNextStartedActivityForResult().intent;
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.rgb(40, 160, 90));
		// The test writes a JPEG into the Uri the camera intent names, as a camera app would,
		// before reporting RESULT_OK.
		try (OutputStream f = desc.getContentResolver().openOutputStream(out)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, f);
		}
		shadowOf(desc).receiveResult(camera, Activity.RESULT_OK, new Intent());
		AppHost.screenshot(desc, "challenge-description");
		desc.findViewById(R.id.submit_txt).performClick();
		// Resuming the screen makes it reread the saved description, so the field shows "Added".
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
		assertEquals("Added", text(screen, R.id.ch_description));
		AppHost.screenshot(screen, "challenge-create-form");
		screen.findViewById(R.id.ch_submit).performClick();
		AppHost.run(2000);
		assertEquals("Challenge created successfully.", ShadowToast.getTextOfLatestToast());
		RecyclerView mine = (RecyclerView) screen.findViewById(R.id.my_challenge_list);
		assertEquals(1, mine.getAdapter().getItemCount());
		AppHost.screenshot(screen, "challenge-created-mine");
		JSONObject c = stored("challenges").get(0);
		assertEquals("Five kilometres this week", c.getString("desc"));
		assertEquals("com.run2.challenge1 SPRING 1", c.getString("productIdentifier") + " " + c.getString("promoCode") + " " + c.getString("isPaid"));
		// The picture is stored as a long string rather than left empty.
		assertTrue(c.getString("challenge_img").length() > 100);
		JSONObject post = stored("feeds").get(0);
		// Creating a challenge also adds a feed post linked by the same challenge_id.
		assertEquals(c.getString("challenge_id"), post.getString("challenge_id"));
		tab(R.id.tab_all);
		assertEquals("Spring 5K;", titles());
	}

	@Test
	public void aFinishBeforeTheStartOrAMissingFieldIsRefused() throws Exception {
		challenges("cara@run.example", "Cara");
		// The finish falls two days before the start, so the form refuses it before sending.
		fill("Backwards", 5, -2);
		screen.findViewById(R.id.ch_submit).performClick();
		assertEquals("The finish date must not be before the start date.", ShadowToast.getTextOfLatestToast());
		// Once the title is cleared, the missing-field check is the one that answers.
		AppHost.type(screen, R.id.ch_title, "");
		screen.findViewById(R.id.ch_submit).performClick();
		assertEquals("Please fill in the title, how to win, distance, start and finish.", ShadowToast.getTextOfLatestToast());
		AppHost.run(1000);
		// Neither refused form reached the server.
		assertTrue(stored("challenges").isEmpty());
		String[] bob = user("bob@run.example", "Bob", "1");
		// The server checks the order on its own too: end_timestamp 100 comes before
		// start_timestamp 200.
		assertEquals("The finish date must be after the start date.", call("challenge/startChallenge", bob[0], "request_type", "1",
				"title", "T", "how_to_win", "Race", "challenge_goal", "5K", "start_timestamp", "200", "end_timestamp", "100")
				.getString("message"));
	}

	@Test
	public void theChallengePageShowsItsCountdownAndParticipantsAndOpensTheirProfiles() throws Exception {
		String[] bob = user("bob@run.example", "Bob", "1"), dan = user("dan@run.example", "Dan", "1");
		// It started an hour ago and lasts two days, so about 47 hours remain and the page shows 1
		// day.
		String id = create(bob[0], "Harbor 10K", -HOUR, 2 * DAY, "", "");
		create(bob[0], "Marathon Month", DAY, 30 * DAY, "", "");
		// request_type "2" joins Dan to the challenge.
		call("challenge/startChallenge", dan[0], "request_type", "2", "challenge_id", id);
		// A 3.1-mile run logged now counts toward the underway challenge; the page formats it as
		// "3.10 Miles in 1X".
		call("friend/addRouteDetails", dan[0], "race_datetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date()), "miles", "3.1");
		// see_my_profile "3" makes Dan's profile refuse to open, as the dialog below checks.
		call("user/updateUser", dan[0], "saveSettings", "1", "see_my_profile", "3");
		challenges("cara@run.example", "Cara");
		// Row 0 is Harbor 10K, since it started before Marathon Month.
		JoinFragmentActivity page = open(0);
		assertEquals("UNDERWAY", text(page, R.id.jchallengestatus));
		assertEquals("CHALLENGE ENDS IN", text(page, R.id.runnertitle));
		assertEquals("1", text(page, R.id.days));
		assertEquals("JOIN", text(page, R.id.jointext));
		ListView people = (ListView) page.findViewById(R.id.joinchallengelist);
		// Two rows, Dan and the creator Bob, so the creator counts as a participant.
		assertEquals(2, people.getAdapter().getCount());
		// A null convertView makes the adapter build a fresh row for row 0.
		TextView miles = (TextView) people.getAdapter().getView(0, null, people).findViewById(R.id.traveldistance);
		assertEquals("3.10 Miles in 1X", miles.getText().toString());
		AppHost.screenshot(page, "challenge-page");
		people.performItemClick(null, 0, 0);
		assertEquals("This user's profile is private and they do not accept Followers",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		people.performItemClick(null, 1, 1);
		Intent profile = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(OtherUserProfile.class.getName(), profile.getComponent().getClassName());
		// A public participant's row opens OtherUserProfile, with Bob's access token passed as the
		// "token" extra.
		assertEquals(bob[0], profile.getStringExtra("token"));
		page.findViewById(R.id.detailstxt).performClick();
		Activity details = AppHost.next(2000);
		AppHost.offline(true);
		details.findViewById(R.id.sharepost).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppHost.run(1500);
		assertEquals("NO INTERNET CONNECTION", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void joinAFreeChallengeAndTheListReloads() throws Exception {
		String bob = user("bob@run.example", "Bob", "1")[0];
		create(bob, "Marathon Month", DAY, 30 * DAY, "", "");
		// A second challenge gives row 1 to compare against after the join.
		create(bob, "Relay", 2 * DAY, DAY, "", "");
		challenges("cara@run.example", "Cara");
		JoinFragmentActivity page = open(0);
		AppHost.screenshot(page, "challenge-join");
		// Offline, the join shows the no-connection dialog and changes nothing.
		AppHost.offline(true);
		page.findViewById(R.id.jointext).performClick();
		AppHost.run(1500);
		assertEquals("NO INTERNET CONNECTION", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		AppHost.offline(false);
		page.findViewById(R.id.jointext).performClick();
		AppHost.run(1500);
		assertEquals("You have joined the challenge Marathon Month.", ShadowToast.getTextOfLatestToast());
		// Joining finishes the page; handing it back reloads the list.
		back(page);
		// Only the joined challenge (row 0) is now marked active.
		assertEquals("1", shown().get(0).getIsActive());
		assertEquals("0", shown().get(1).getIsActive());
		page = open(0);
		assertEquals("OPT OUT", text(page, R.id.jointext));
		// Cara has joined, so the creator and Cara make two participants.
		assertEquals(2, ((ListView) page.findViewById(R.id.joinchallengelist)).getAdapter().getCount());
	}

	@Test
	public void aPaidChallengeJoinsWithItsPromoCodeButNotWithAnUnpaidPurchase() throws Exception {
		String bob = user("bob@run.example", "Bob", "1")[0];
		String gold = create(bob, "Gold Cup", DAY, DAY, "com.run2.challenge1", "RUN2GOLD");
		create(bob, "Relay", 2 * DAY, DAY, "", "");
		challenges("cara@run.example", "Cara");
		// Binds requests for InAppBillingService to that service's own binder, so the purchase
		// flow runs inside the test.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), InAppBillingService.class),
				Robolectric.setupService(InAppBillingService.class).onBind(null));
		JoinFragmentActivity page = open(0);
		page.findViewById(R.id.jointext).performClick();
		AppHost.run(1500);
		AlertDialog promo = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you have a Promo Code?", shadowOf(promo).getTitle().toString());
		shot(promo, "challenge-promo");
		// The negative button means no promo code, so a purchase is tried and is refused with
		// response 4.
		promo.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppHost.run(1500);
		assertEquals("Unable to buy item (response: 4:Item unavailable)", ShadowToast.getTextOfLatestToast());
		// A refused purchase leaves the page open.
		assertFalse(page.isFinishing());
		// Only the creator's row exists for Gold Cup, so a failed purchase adds no participant.
		assertEquals(1, stored("participants").stream().filter(p -> p.optString("challenge_id").equals(gold)).count());
		page.findViewById(R.id.jointext).performClick();
		AppHost.run(1500);
		promo = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The promo dialog's custom view holds the code field as its first child.
		EditText code = (EditText) ((ViewGroup) shadowOf(promo).getView()).getChildAt(0);
		promo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// An empty code sets a field error and sends nothing.
		assertEquals("Please enter a Promo Code", code.getError().toString());
		code.setText("RUN2SILVER");
		promo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// A code for another race is refused with a separate alert, while the promo dialog stays
		// open.
		assertEquals("Entered promo code is either invalid or not valid for this race.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		code.setText("RUN2GOLD");
		promo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.run(3000);
		assertEquals("You have joined the challenge Gold Cup.", ShadowToast.getTextOfLatestToast());
		// A valid code joins the challenge without payment and finishes the page.
		assertTrue(page.isFinishing());
		// checkPromocode reports "0" for a code that is not valid for this race.
		assertEquals("0", call("promocode/checkPromocode", "", "code", "RUN2SILVER").getString("code"));
		// A direct join request for a paid challenge is refused by the server, so a fee can't be
		// skipped that way.
		assertEquals("This challenge has a fee.", call("challenge/startChallenge", user("dan@run.example", "Dan", "1")[0],
				"request_type", "2", "challenge_id", gold).getString("message"));
	}

	@Test
	public void optOutAfterTheConfirmDialog() throws Exception {
		String bob = user("bob@run.example", "Bob", "1")[0], id = create(bob, "Marathon Month", DAY, 30 * DAY, "", "");
		create(bob, "Relay", 2 * DAY, DAY, "", "");
		challenges("cara@run.example", "Cara");
		// Cara joins by a direct request, so the mine tab lists the challenge.
		call("challenge/startChallenge", token(), "request_type", "2", "challenge_id", id);
		tab(R.id.tab_mine);
		RecyclerView mine = (RecyclerView) screen.findViewById(R.id.my_challenge_list);
		// Measuring and laying out the RecyclerView creates its view holders; without them
		// findViewHolderForAdapterPosition returns null.
		mine.measure(0, 0);
		mine.layout(0, 0, 480, 800);
		mine.findViewHolderForAdapterPosition(0).itemView.performClick();
		JoinFragmentActivity page = (JoinFragmentActivity) AppHost.next(2000);
		AppHost.run(1000);
		assertEquals("OPT OUT", text(page, R.id.jointext));
		page.findViewById(R.id.jointext).performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Press YES to Opt out from Challenge", shadowOf(confirm).getMessage().toString());
		AppHost.screenshot(page, "challenge-opt-out");
		shot(confirm, "challenge-opt-out-confirm");
		// The positive button only closes the confirm dialog; the button text stays OPT OUT.
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.run(500);
		assertFalse(confirm.isShowing());
		assertEquals("OPT OUT", text(page, R.id.jointext));
		page.findViewById(R.id.jointext).performClick();
		confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		AppHost.offline(true);
		// The negative button is the one that opts out; offline it shows the no-connection dialog.
		confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppHost.run(1500);
		assertEquals("NO INTERNET CONNECTION", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		AppHost.offline(false);
		page.findViewById(R.id.jointext).performClick();
		confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppHost.run(1500);
		assertEquals("You have opted out of Marathon Month.", ShadowToast.getTextOfLatestToast());
		back(page);
		// After opting out and handing the page back, the mine list is empty.
		assertEquals(0, mine.getAdapter().getItemCount());
		// The server confirms Cara is no longer a participant, using the race_id it stored for the
		// challenge.
		assertEquals("You are not taking part in this challenge.", call("challenge/exitRace", token(), "race_id",
				stored("challenges").get(0).getString("race_id")).getString("message"));
	}

	/** The picture dialog's item (0 camera, 1 gallery) gives this picture, and the crop screen's answer comes back. */
	private static void picture(Activity on, int id, int item, int color) throws Exception {
		on.findViewById(id).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		// The intent started by the chosen item, camera or gallery, is the one whose result is
		// sent back.
		Intent pick = shadowOf(on).getNextStartedActivityForResult().intent;
		File file = File.createTempFile("picked", ".jpg");
		Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		photo.eraseColor(color);
		// The camera path writes into the intent's EXTRA_OUTPUT Uri; the gallery path writes the
		// temp file, whose Uri is the returned data in both cases.
		try (OutputStream f = item == 0 ? on.getContentResolver().openOutputStream((Uri) pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT))
				: new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, f);
		}
		shadowOf(on).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		// A picked picture goes next to a crop screen.
		Intent crop = shadowOf(on).getNextStartedActivityForResult().intent;
		Activity cropper = AppHost.start(crop);
		// The crop screen's own result code and intent are delivered back to the profile screen.
		shadowOf(on).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
	}

	@Test
	public void aGroupEditsItsProfileWithPicturesFromTheMeScreen() throws Exception {
		// A mounted external storage and a granted location permission are set before the profile
		// screen opens.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		AppHost.register("harbor@run.example", "secret1", "Harbor Runners", "2");
		// This test logs in through the login form, not AppHost.logIn.
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		AppHost.type(login, R.id.email, "harbor@run.example");
		AppHost.type(login, R.id.password, "secret1");
		login.findViewById(R.id.login_btn).performClick();
		hub = (TabActivity) AppHost.next(5000);
		// Tab 1 holds the me button that leads to the group profile settings.
		hub.getTabWidget().getChildTabViewAt(1).performClick();
		AppHost.run(1000);
		hub.getCurrentActivity().findViewById(R.id.me_btn).performClick();
		AppHost.next(3000).findViewById(R.id.profilesettings).performClick();
		Activity group = AppHost.next(3000);
		assertEquals("Harbor Runners", text(group, R.id.groupname));
		// The group name "Harbor Runners" is split into first and last contact names.
		assertEquals("Harbor", text(group, R.id.contact_first_name));
		assertEquals("Runners", text(group, R.id.contact_last_name));
		assertEquals("harbor@run.example", text(group, R.id.email_address));
		// A new group starts as open.
		assertTrue(((CheckBox) group.findViewById(R.id.opencheck)).isChecked());
		picture(group, R.id.profile_pic, 0, Color.rgb(200, 60, 60));
		picture(group, R.id.header_pic, 1, Color.rgb(60, 90, 200));
		LocationManager lm = (LocationManager) group.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		group.findViewById(R.id.hometown).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.run(200);
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
		group.findViewById(R.id.city).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppHost.run(200);
		assertFalse(shadowOf(lm).getLocationUpdateListeners().isEmpty());
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(45.52);
		here.setLongitude(-122.68);
		shadowOf(lm).simulateLocation(here);
		AppHost.run(1000);
		// After one fix the listener has removed itself.
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
		AppHost.type(group, R.id.groupname, "Harbor Striders");
		AppHost.type(group, R.id.city, "Portland,Oregon");
		// Ticking closedCheck switches the group from open to closed before saving.
		group.findViewById(R.id.closedCheck).performClick();
		AppHost.screenshot(group, "group-profile");
		group.findViewById(R.id.save).performClick();
		AppHost.run(2000);
		assertEquals("Profile Updated Succesfully", ShadowToast.getTextOfLatestToast());
		assertTrue(group.isFinishing());
		// The edited user is the only one registered in this test, so index 0 is that user.
		JSONObject stored = stored("users").get(0);
		assertEquals("Harbor Striders", stored.getString("username"));
		assertEquals("2", stored.getString("cat_type"));
		assertEquals("Portland,Oregon", stored.getString("city_state"));
		// Saving the profile leaves the type and password as they were.
		assertEquals("secret1", stored.getString("password"));
		// Both pictures are stored as http URLs, not as raw image data.
		assertTrue(stored.getString("profile_img").startsWith("http") && stored.getString("timeline_pic").startsWith("http"));
	}
}
