/*
 * Exercises the Home tab end to end under Robolectric. Tests first set up posts, comments, follows
 * and profile fields by calling the web service as Ann, Bob or Cy. They then log Ann in through
 * AppHost and act on the screen with clicks, dialog buttons and simulated activity results. boot
 * runs before each test and registers the three users with Ann following Bob, and most
 * expectations about which posts the feed shows depend on that follow. Static helpers carry the
 * repeated steps: row scrolls before reading a view holder, yes confirms with the negative button,
 * refresh calls the swipe listener through reflection, and back pauses and resumes the hub.
 * AppHost.run calls after actions give asynchronous work a time budget before results are checked
 * on views, toasts, started intents and Seed's notifications.
 */
package com.vellelin.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.sun.net.httpserver.HttpServer;
import com.vellelin.AppHost;
import com.vellelin.R;
import com.vellelin.constants.GlobalConstants;
import com.vellelin.dialogs.CustomProfileDialog;
import com.vellelin.fragmentactivities.JoinFragmentActivity;
import com.vellelin.main.PostFragment;
import com.vellelin.modal.JoinChallenge;
import com.vellelin.otheruserprofile.OtherPostDetailPage;
import com.vellelin.otheruserprofile.OtherUserCommentFragment;
import com.vellelin.otheruserprofile.OtherUserProfile;
import com.vellelin.profilefragments.ProfileSetupFirst;
import com.vellelin.reporting.ReportAboutIt;
import com.vellelin.reporting.ReportAbuse;
import com.vellelin.utils.Base64;
import com.vellelin.utils.RunRacePreferences;
import com.vellelin.webservice.WebServiceHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;

import backend.Seed;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The Home tab's jobs, each from the log-in screen, against the backend stand-in; Ann follows Bob, not Cy. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {
	/**
	 * User records as returned by registration, each carrying at least access_token and user_id;
	 * call reads these to act as that user, and boot rebuilds all three before every test.
	 */
	private JSONObject ann, bob, cy;

	@Before
	public void boot() throws Exception {
		// Runs before any user is registered, so the registrations and the follow below land in
		// whatever state this call prepares.
		AppHost.boot();
		ann = user("ann@run.example", "Ann");
		bob = user("bob@run.example", "Bob");
		cy = user("cy@run.example", "Cy");
		// Needs Bob's user_id, so it must follow his registration; with this single follow, Home
		// lists Ann's and Bob's posts while Cy's stay out, which several tests assert.
		call("friend/addFollowers", "access_token", ann.get("access_token"), "friend_id", bob.get("user_id"), "isFollower", "1");
	}

	/** Calls the stand-in as another device would. */
	static JSONObject call(String path, Object... keysAndValues) throws Exception {
		// Builds the request from alternating key, value pairs: ("a", 1, "b", 2) gives
		// {"a":1,"b":2}. An odd count fails at keysAndValues[i + 1] and a non-String key fails the
		// cast, so callers keep the pairs aligned.
		JSONObject body = new JSONObject();
		for (int i = 0; i < keysAndValues.length; i += 2)
			body.put((String) keysAndValues[i], keysAndValues[i + 1]);
		// The endpoint is BASE_URL, then the path, then "/format/json"; for "friend/getUserFeed"
		// that is BASE_URL + "friend/getUserFeed/format/json". The reply text must be a JSON
		// object or the constructor throws JSONException.
		return new JSONObject(WebServiceHandler.getResponse(RuntimeEnvironment.getApplication(),
				GlobalConstants.BASE_URL + path + "/format/json", body));
	}

	/**
	 * Registers with the shared password "secret1" and type "1" and returns the first object of
	 * the reply's data array, the record the fields above hold.
	 */
	static JSONObject user(String email, String name) throws Exception {
		return AppHost.register(email, "secret1", name, "1").getJSONArray("data").getJSONObject(0);
	}

	/** Posts the text; returns the post's id. */
	static String post(JSONObject author, String text) throws Exception {
		// A post made here carries only text; the workout post in the first test passes its extra
		// keys through call instead.
		call("friend/createUserFeed", "access_token", author.get("access_token"), "post_desc", text);
		// The new post's id is read back as the first entry of the author's own feed, so this
		// relies on that feed listing newest first.
		return call("friend/getUserFeed", "access_token", author.get("access_token"), "user_id", author.get("user_id"))
				.getJSONArray("data").getJSONObject(0).getString("feed_id");
	}

	/**
	 * Comments go through the same endpoint as likes and are chosen by type "comment"; the map
	 * tests send type "likes" to the same path.
	 */
	static void comment(JSONObject who, String feedId, String text) throws Exception {
		call("friend/likeComment", "access_token", who.get("access_token"), "feed_id", feedId, "type", "comment", "comment", text);
	}

	/** Logs Ann in; returns the Home tab with its feed loaded. */
	static Activity home() throws Exception {
		TabActivity hub = (TabActivity) AppHost.logIn("ann@run.example", "Ann");
		// Two seconds of app time lets the first feed page arrive before any row is read.
		AppHost.run(2000);
		return hub.getCurrentActivity();
	}

	/**
	 * Scrolling first matters: RecyclerView keeps view holders only for laid-out positions, and
	 * findViewHolderForAdapterPosition returns null for the others, which would fail at itemView.
	 */
	static View row(Activity screen, int list, int pos) throws Exception {
		RecyclerView view = (RecyclerView) screen.findViewById(list);
		view.scrollToPosition(pos);
		// The screenshot is of the hub when the screen sits inside a tab, otherwise of the screen
		// itself, always under the one name "last".
		AppHost.screenshot(screen.getParent() == null ? screen : screen.getParent(), "last");
		return view.findViewHolderForAdapterPosition(pos).itemView;
	}

	/**
	 * Throws IndexOutOfBoundsException on an empty list, so it is only used after an action that
	 * stored at least one notification.
	 */
	static JSONObject last(java.util.List<JSONObject> rows) {
		return rows.get(rows.size() - 1);
	}

	static View row(Activity home, int pos) throws Exception {
		return row(home, R.id.newsfeed_list, pos);
	}

	/**
	 * Counts the adapter's items, the posts loaded so far, not the rows laid out on screen; a
	 * first page holds 10.
	 */
	static int rows(Activity home) {
		return ((RecyclerView) home.findViewById(R.id.newsfeed_list)).getAdapter().getItemCount();
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/**
	 * Reads which drawable resource Robolectric recorded for the image, so a test can compare it
	 * with R.drawable ids such as the filled and blank like icons.
	 */
	static int icon(View parent, int id) {
		return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * The latest alert dialog, which may already be dismissed, or null when none was shown;
	 * message() and yes() then fail.
	 */
	static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	static String message() {
		return shadowOf(dialog()).getMessage().toString();
	}

	/** The app's confirmations put "Yes" on the negative button. */
	static void yes() {
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// One second lets the confirmed request finish before the next assertion.
		AppHost.run(1000);
	}

	/** Pulls the feed down. */
	static void refresh(Activity home) {
		// The private listener field of SwipeRefreshLayout is read by reflection and called
		// directly. This gives the same refresh as a pull without simulating a touch gesture, and
		// it depends on the support library keeping the name mListener.
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) home.findViewById(R.id.swipeContainer);
		((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
		// 1.5 seconds for the reloaded first page to arrive.
		AppHost.run(1500);
	}

	/** Back on the hub from a screen on top of it: the hub and its tab pause and resume. */
	static void back(Activity tab) {
		// tab must be a child of the hub, because getParent() is used for both lifecycle calls.
		Instrumentation device = InstrumentationRegistry.getInstrumentation();
		// Pause comes first so the hub passes through a real resume; the tests rely on that resume
		// to show posts made while another screen was on top.
		device.callActivityOnPause(tab.getParent());
		device.callActivityOnResume(tab.getParent());
		AppHost.run(1500);
	}

	/**
	 * Pops the next recorded startActivity intent off the application; each call consumes one and
	 * returns null when none is queued.
	 */
	static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Makes a 64 x 48 bitmap of a single colour, compresses it as JPEG at quality 90 and returns
	 * the bytes Base64-encoded, the form sent as profile_image.
	 */
	static String picture(int color) {
		Bitmap shot = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		shot.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return Base64.encodeBytes(out.toByteArray());
	}

	@Test
	public void theFeedShowsOwnAndFollowedPostsNewestFirstPageByPage() throws Exception {
		// Created before Bob's ten text posts, so this image-only workout post is the oldest
		// visible one and only shows after Load More.
		call("friend/createUserFeed", "access_token", bob.get("access_token"), "post_desc", "", "feed_type", "workout",
				"rp_race_id", "5", "profile_image", picture(0xFF1565C0));
		for (int i = 1; i <= 10; i++)
			post(bob, "Bob's run number " + i);
		// Cy's post must never appear, because Ann does not follow Cy.
		post(cy, "Cy is not followed");
		post(ann, "Ann's own post");
		Activity home = home();
		// Visible posts total 12: Ann's own, Bob's ten and the workout. The first page shows 10 of
		// them, newest first, and Ann's post was made last, so it heads the list ahead of Bob's
		// tenth.
		assertEquals(10, rows(home));
		assertEquals("Ann's own post", text(row(home, 0), R.id.desc_text));
		assertEquals("Bob's run number 10", text(row(home, 1), R.id.desc_text));
		// The footer reads Load More... while older posts remain on the server.
		assertEquals("Load More...", text(home, R.id.empty));
		home.findViewById(R.id.footer).performClick();
		AppHost.run(1500);
		// Load More appends the remaining two, giving all 12.
		assertEquals(12, rows(home));
		// Position 11 is the oldest post, the workout with empty text: its text view is hidden and
		// the image shows instead.
		View workout = row(home, 11);
		assertEquals(View.GONE, workout.findViewById(R.id.desc_text).getVisibility());
		assertEquals(View.VISIBLE, workout.findViewById(R.id.cover_image).getVisibility());
		assertEquals("No Item Left", text(home, R.id.empty));
		AppHost.screenshot(home.getParent(), "home-feed-more");
		TabActivity hub = (TabActivity) home.getParent();
		// Leaving for tab 1 and coming back reloads Home from its first page, so the count drops
		// from 12 back to 10 even though Bob has posted again.
		hub.getTabWidget().getChildTabViewAt(1).performClick();
		AppHost.run(1500);
		post(bob, "Bob's newest");
		hub.getTabWidget().getChildTabViewAt(0).performClick();
		AppHost.run(1500);
		assertEquals(10, rows(home));
		assertEquals("Load More...", text(home, R.id.empty));
		// Cy posts again but stays out; after the refresh, Bob's latest, the newest followed post,
		// is on top.
		post(cy, "Cy again");
		post(bob, "Bob's latest");
		refresh(home);
		assertEquals("Bob's latest", text(row(home, 0), R.id.desc_text));
		// Scrolls down to row 9 so the logo tap has something to undo; afterwards the layout
		// manager must report position 0 as the first visible item.
		row(home, 9);
		home.findViewById(R.id.top_logo).performClick();
		AppHost.screenshot(hub, "home-feed-top");
		assertEquals(0, ((LinearLayoutManager) ((RecyclerView) home.findViewById(R.id.newsfeed_list)).getLayoutManager())
				.findFirstVisibleItemPosition());
	}

	@Test
	public void aLikeShowsAtOnceWithASoundIsStoredAndNotifiesTheAuthor() throws Exception {
		post(bob, "Morning 5k");
		post(bob, "Evening 3k");
		// A one-element array so the lambda below can increment it.
		int[] sounds = {0};
		// Every media source reports a 100 ms duration and no preparation delay, so the like sound
		// can play in Robolectric without a real audio file.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		// Counts each MediaPlayer the app creates, one per sound played.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds[0]++);
		Activity home = home();
		// Row 1 is the older post, Morning 5k. The checks right after the click run before
		// AppHost.run, so the count, the filled icon and the single sound must appear without
		// waiting for the server.
		row(home, 1).findViewById(R.id.likeunlikebutton).performClick();
		assertEquals("1", text(row(home, 1), R.id.no_likes));
		assertEquals(R.drawable.likebtnfilled, icon(row(home, 1), R.id.likeunlikebutton));
		assertEquals(1, sounds[0]);
		AppHost.run(1000);
		AppHost.screenshot(home.getParent(), "home-liked");
		// After reloading from the server, only the liked post has a like, so the like was stored
		// against the right feed item.
		refresh(home);
		assertEquals("1", text(row(home, 1), R.id.no_likes));
		assertEquals("0", text(row(home, 0), R.id.no_likes));
		assertEquals("Ann liked your post.", last(Seed.notifications()).getString("ntf_msg"));
		// A second click on the same button removes the like; after refresh the count is back to 0
		// and the icon is blank.
		row(home, 1).findViewById(R.id.likeunlikebutton).performClick();
		AppHost.run(1000);
		refresh(home);
		assertEquals("0", text(row(home, 1), R.id.no_likes));
		assertEquals(R.drawable.likebtnblank, icon(row(home, 1), R.id.likeunlikebutton));
	}

	@Test
	public void aPostPassedOnShowsAsTheUsersWithTheCountRaised() throws Exception {
		post(bob, "Half marathon done");
		post(ann, "My own post");
		Activity home = home();
		// Row 0 is Ann's own post, so row 1 is Bob's; passing it on asks for confirmation first.
		row(home, 1).findViewById(R.id.sharepost).performClick();
		assertEquals("Do you want to Pass this post on?", message());
		yes();
		assertEquals("Post passed on.", ShadowToast.getTextOfLatestToast());
		// The count and the icon change on the row immediately after confirmation.
		assertEquals("1", text(row(home, 1), R.id.sharecount));
		assertEquals(R.drawable.shareiconselected, icon(row(home, 1), R.id.sharepost));
		// Tapping the author's picture starts a profile screen that carries Bob's access token
		// under the extra "token".
		row(home, 1).findViewById(R.id.profile_image).performClick();
		assertEquals(bob.getString("access_token"), started().getStringExtra("token"));
		// After refresh, the pass-on is Ann's newest item at row 0: it names both users, keeps
		// Bob's text and shows the raised count.
		refresh(home);
		View passed = row(home, 0);
		AppHost.screenshot(home.getParent(), "home-passed-on");
		assertEquals("Ann passed on Bob's post", text(passed, R.id.user_desc1));
		assertEquals("Half marathon done", text(passed, R.id.desc_text));
		assertEquals("1", text(passed, R.id.sharecount));
		assertEquals("Ann passed on your post.", last(Seed.notifications()).getString("ntf_msg"));
		// Passing the same post on again is refused with a dialog.
		passed.findViewById(R.id.sharepost).performClick();
		assertEquals("You have already passed this post on.", message());
	}

	/**
	 * Opens the composer from Home's new_post button and waits up to two seconds for it to start.
	 */
	static Activity compose(Activity home) throws Exception {
		home.findViewById(R.id.new_post).performClick();
		Activity composer = AppHost.next(2000);
		assertEquals(PostFragment.class, composer.getClass());
		return composer;
	}

	@Test
	public void aNewPostWithTextALinkOrAPictureComesBackInTheFeed() throws Exception {
		// A local server on port 0, so the system picks a free port, serves one page whose title
		// and og:description the link preview should read.
		HttpServer site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		site.createContext("/", exchange -> {
			byte[] page = "<html><head><title>Spring 10k</title><meta property=\"og:description\" content=\"Sign up now\"></head></html>".getBytes();
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		site.start();
		Activity home = home();
		Activity composer = compose(home);
		composer.findViewById(R.id.post_btn).performClick();
		// Posting with an empty box sets an error on the text field instead of posting.
		assertEquals("Enter some value", ((TextView) composer.findViewById(R.id.post_text)).getError().toString());
		// The link points at the local server's actual port.
		AppHost.type(composer, R.id.post_text, "Race day http://127.0.0.1:" + site.getAddress().getPort() + "/spring");
		composer.findViewById(R.id.post_btn).performClick();
		AppHost.run(3000);
		// The server is stopped only after the post and its preview fetch had three seconds to
		// complete.
		site.stop(0);
		// A successful post finishes the composer, and returning to the hub then puts the new post
		// at row 0.
		assertTrue(composer.isFinishing());
		back(home);
		assertEquals(View.VISIBLE, row(home, 0).findViewById(R.id.link_preview).getVisibility());
		// The preview text is the page title, a line break, then the og:description.
		assertEquals("Spring 10k\nSign up now", text(row(home, 0), R.id.title));

		composer = compose(home);
		// This link's page is not served here, and the assertions expect the post to keep its full
		// text with the preview hidden.
		AppHost.type(composer, R.id.post_text, "Trail run http://trails.example/loop");
		composer.findViewById(R.id.post_btn).performClick();
		AppHost.run(3000);
		back(home);
		assertEquals("Trail run http://trails.example/loop", text(row(home, 0), R.id.desc_text));
		assertEquals(View.GONE, row(home, 0).findViewById(R.id.link_preview).getVisibility());

		composer = compose(home);
		// The file is named .png but holds the JPEG bytes of picture(), decoded back from Base64.
		File picture = new File(composer.getCacheDir(), "finish.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			out.write(android.util.Base64.decode(picture(0xFF2E7D32), 0));
		}
		// The photo dialog's second item starts a gallery pick for a result, which the test
		// answers with the file's URI as if the user had chosen it.
		composer.findViewById(R.id.add_photo).performClick();
		shadowOf(dialog()).clickOnItem(1);
		IntentForResult gallery = shadowOf(composer).getNextStartedActivityForResult();
		shadowOf(composer).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		composer.findViewById(R.id.post_btn).performClick();
		AppHost.run(2000);
		back(home);
		AppHost.screenshot(home.getParent(), "home-new-posts");
		assertEquals(View.VISIBLE, row(home, 0).findViewById(R.id.cover_image).getVisibility());
		// Ann had no posts before, so the three made in this test are the whole feed.
		assertEquals(3, rows(home));
	}

	@Test
	public void anOwnPostIsEditedAndDeletedFromTheWall() throws Exception {
		// Made in this order, Rest day is newer and sits at row 0 of Ann's wall, with Ran 5 miles
		// at row 1.
		post(ann, "Ran 5 miles");
		post(ann, "Rest day");
		TabActivity hub = (TabActivity) home().getParent();
		// Tab 1 is Ann's wall, whose list is workoutlist.
		hub.getTabWidget().getChildTabViewAt(1).performClick();
		AppHost.run(2000);
		Activity me = hub.getCurrentActivity();
		row(me, R.id.workoutlist, 1).findViewById(R.id.morebuttonlayout).performClick();
		// Item 0 of the post menu edits the post, and the dialog's box starts with the current
		// text.
		shadowOf(dialog()).clickOnItem(0);
		TextView box = (TextView) dialog().findViewById(R.id.editTextDialogUserInput);
		assertEquals("Ran 5 miles", box.getText().toString());
		// An emptied box is rejected with a toast and the post keeps its text.
		box.setText("");
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.run(1000);
		assertEquals("Please write something to post.", ShadowToast.getTextOfLatestToast());
		// The edit dialog has to be opened again for the second attempt.
		row(me, R.id.workoutlist, 1).findViewById(R.id.morebuttonlayout).performClick();
		shadowOf(dialog()).clickOnItem(0);
		((TextView) dialog().findViewById(R.id.editTextDialogUserInput)).setText("Ran 6 miles");
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.run(1000);
		assertEquals("Post updated.", ShadowToast.getTextOfLatestToast());
		assertEquals("Ran 6 miles", text(row(me, R.id.workoutlist, 1), R.id.desc_text));
		AppHost.screenshot(hub, "wall-edited");
		// Item 1 of the menu deletes the post after a confirmation.
		row(me, R.id.workoutlist, 0).findViewById(R.id.morebuttonlayout).performClick();
		shadowOf(dialog()).clickOnItem(1);
		assertEquals("Are you Sure you want to Delete this Post?", message());
		yes();
		assertEquals("Post deleted.", ShadowToast.getTextOfLatestToast());
		// Back on Home, only the edited post remains.
		hub.getTabWidget().getChildTabViewAt(0).performClick();
		AppHost.run(2000);
		Activity home = hub.getCurrentActivity();
		assertEquals(1, rows(home));
		assertEquals("Ran 6 miles", text(row(home, 0), R.id.desc_text));
	}

	/**
	 * Tapping a whole feed row opens the post's detail page; one more second lets its comments
	 * load.
	 */
	static Activity open(Activity home, int pos) throws Exception {
		row(home, pos).performClick();
		Activity detail = AppHost.next(2000);
		assertEquals(OtherPostDetailPage.class, detail.getClass());
		AppHost.run(1000);
		return detail;
	}

	static ListView comments(Activity detail) {
		return (ListView) detail.findViewById(R.id.commentlist);
	}

	static void tapComment(Activity detail, int pos) {
		// Clicks by position with no view; the position doubles as the id.
		comments(detail).performItemClick(null, pos, pos);
	}

	/** Opens the list of likes, comments or passes from the post's detail; returns the names shown. */
	static String people(Activity detail, int count) throws Exception {
		// count is the id of one of the three counters on the detail page, and each counter opens
		// the list of people behind it.
		detail.findViewById(count).performClick();
		Activity list = AppHost.next(2000);
		assertEquals(OtherUserCommentFragment.class, list.getClass());
		AppHost.run(1000);
		ListView people = (ListView) list.findViewById(R.id.comments_list);
		StringBuilder names = new StringBuilder();
		// Each row is built through the adapter with no convertView, so names are read even for
		// rows not laid out; an empty list gives "".
		for (int i = 0; i < people.getAdapter().getCount(); i++)
			names.append(text(people.getAdapter().getView(i, null, people), R.id.news_user_name)).append(' ');
		return names.toString().trim();
	}

	@Test
	public void aPostsDetailTakesCommentsLikesAndPassesAndListsThem() throws Exception {
		// Cy comments on Park run, which Long run then pushes to row 1; Ann has no posts of her
		// own here.
		comment(cy, post(bob, "Park run"), "Nice pace");
		post(bob, "Long run");
		Activity detail = open(home(), 1);
		assertEquals("1 Comment", text(detail, R.id.news_comments));
		// Cy's comment on Bob's post is neither on Ann's post nor by Ann, and tapping it must not
		// show an options dialog.
		tapComment(detail, 0);
		assertFalse(dialog() != null && dialog().isShowing());
		detail.findViewById(R.id.submit_btn).performClick();
		assertEquals("Enter some value", ((TextView) detail.findViewById(R.id.comments_box)).getError().toString());
		AppHost.type(detail, R.id.comments_box, "well done");
		detail.findViewById(R.id.submit_btn).performClick();
		AppHost.run(1500);
		// The new comment is Ann's and sits at index 1, after Cy's.
		assertEquals("2 Comments", text(detail, R.id.news_comments));
		// On her own comment Ann gets options, and item 0 edits it.
		tapComment(detail, 1);
		shadowOf(dialog()).clickOnItem(0);
		((TextView) dialog().findViewById(R.id.editTextDialogUserInput)).setText("Well done Bob");
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.run(1000);
		assertEquals("Well done Bob", text(comments(detail).getAdapter().getView(1, null, comments(detail)), R.id.comments_text));
		// With the connection off, confirming the pass-on only shows the no-connection dialog; the
		// pass count later reads 1, so that attempt was not stored.
		AppHost.offline(true);
		detail.findViewById(R.id.sharepost).performClick();
		yes();
		assertEquals("NO INTERNET CONNECTION", message());
		AppHost.offline(false);
		// Back online, the like and a second pass-on both go through within half a second.
		detail.findViewById(R.id.like_btn).performClick();
		detail.findViewById(R.id.sharepost).performClick();
		yes();
		AppHost.run(500);
		assertEquals("1 Like", text(detail, R.id.news_likes));
		assertEquals("1 Passes", text(detail, R.id.sharecount));
		AppHost.screenshot(detail, "post-detail");
		// The comments list names both commenters in posting order, Cy then Ann.
		assertEquals("Ann", people(detail, R.id.news_likes));
		assertEquals("Cy Ann", people(detail, R.id.news_comments));
		assertEquals("Ann", people(detail, R.id.sharecount));
		// Item 1 of Ann's own-comment options deletes it after confirmation.
		tapComment(detail, 1);
		shadowOf(dialog()).clickOnItem(1);
		yes();
		assertEquals("Comment deleted.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, comments(detail).getAdapter().getCount());
		assertEquals("1 Comment", text(detail, R.id.news_comments));
		assertEquals("Cy", people(detail, R.id.news_comments));
		// Counts only notifications whose feed_id is not "0"; the test expects four after these
		// actions.
		assertEquals(4, Seed.notifications().stream().filter(n -> !n.optString("feed_id").equals("0")).count());
	}

	@Test
	public void theAuthorOfAPostDeletesOrBlocksACommenter() throws Exception {
		// Ann authors the post, so she can act on comments written by others.
		String feedId = post(ann, "Tempo run");
		comment(cy, feedId, "Slow");
		comment(cy, feedId, "Very slow");
		Activity detail = open(home(), 0);
		// As post author, tapping Cy's comment offers delete as item 0.
		tapComment(detail, 0);
		shadowOf(dialog()).clickOnItem(0);
		yes();
		assertEquals("Comment deleted.", ShadowToast.getTextOfLatestToast());
		// The remaining comment is now at 0, and item 1 offers to block its writer by name.
		tapComment(detail, 0);
		shadowOf(dialog()).clickOnItem(1);
		assertEquals("Are you sure you want to Block Cy?", message());
		yes();
		assertEquals("User blocked successfully", message());
		// After the block, the list of commenters comes back empty.
		assertEquals("", people(detail, R.id.news_comments));
	}

	@Test
	public void tappingAnAuthorOpensTheProfileOrTellsWhyNotByTheirPrivacy() throws Exception {
		// Cy comments on Bob's post, and Ann's own post makes Bob's row 1.
		comment(cy, post(bob, "Hill repeats"), "Ouch");
		post(ann, "Mine");
		// Cy's setting is written straight into the server data before login.
		Seed.set(cy, "see_my_profile", "2");
		Activity home = home();
		row(home, 1).findViewById(R.id.profile_image).performClick();
		Intent profile = started();
		assertEquals(OtherUserProfile.class.getName(), profile.getComponent().getClassName());
		assertEquals(bob.getString("access_token"), profile.getStringExtra("token"));
		// With Bob's see_my_profile set to "3" and the feed refreshed, the same tap shows the
		// private-profile message instead of starting a screen.
		Seed.set(bob, "see_my_profile", "3");
		refresh(home);
		row(home, 1).findViewById(R.id.profile_image).performClick();
		assertEquals("This user's profile is private and they do not accept Followers", message());
		Activity detail = open(home, 1);
		// Ann does not follow Cy, so tapping Cy's picture on the comment asks her to follow, with
		// Follow on the negative button.
		comments(detail).getAdapter().getView(0, null, comments(detail)).findViewById(R.id.news_user_img).performClick();
		assertEquals("You need to follow this user to view profile.", message());
		assertEquals("Follow", dialog().getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		// Ann now sends a follow request to Cy, whose follow_me is "2"; the commenters list then
		// reports the request as pending instead of opening the profile.
		Seed.set(cy, "follow_me", "2");
		call("friend/addFollowers", "access_token", ann.get("access_token"), "friend_id", cy.get("user_id"), "isFollower", "1");
		detail.findViewById(R.id.news_comments).performClick();
		Activity commenters = AppHost.next(2000);
		AppHost.run(1000);
		((ListView) commenters.findViewById(R.id.comments_list)).performItemClick(null, 0, 0);
		assertEquals("Your following request is still under review.", message());
	}

	/** Reports Home's first post through its menu; returns ReportAboutIt and the screen of the option. */
	static Activity[] report(Activity home, int option) throws Exception {
		// Item 0 of the first post's menu opens ReportAboutIt; the option picked there opens the
		// next screen, returned second.
		row(home, 0).findViewById(R.id.morebuttonlayout).performClick();
		shadowOf(dialog()).clickOnItem(0);
		Activity about = AppHost.next(2000);
		assertEquals(ReportAboutIt.class, about.getClass());
		about.findViewById(option).performClick();
		return new Activity[]{about, AppHost.next(2000)};
	}

	@Test
	public void aPostIsReportedAndItsAuthorUnfollowedOrBlocked() throws Exception {
		post(bob, "Buy my shoes");
		post(bob, "Buy my socks");
		Activity home = home();
		Activity[] screens = report(home, R.id.option2);
		// Option 1 on the abuse screen sends the report and shows the review dialog, and the
		// dialog's neutral button closes it.
		screens[1].findViewById(R.id.option1).performClick();
		AppHost.run(1000);
		assertEquals("We are sorry for the inconvenience. Run2 will review your request and get back to you within 24 hours.", message());
		dialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		AppHost.run(100);
		// Robolectric does not pass results between activities by itself, so the abuse screen's
		// result code is handed to ReportAboutIt by hand, and ReportAboutIt then finishes.
		shadowOf(screens[0]).receiveResult(new Intent(screens[0], ReportAbuse.class), shadowOf(screens[1]).getResultCode(), null);
		assertTrue(screens[0].isFinishing());
		// A second report of the same post is refused.
		screens = report(home, R.id.option2);
		screens[1].findViewById(R.id.option3).performClick();
		AppHost.run(1000);
		assertEquals("You have already reported this post.", message());

		// Option 1 opens the user screen, whose option 2 unfollows the author by name.
		screens = report(home, R.id.option1);
		assertEquals("Unfollow Bob", text(screens[1], R.id.option2));
		AppHost.screenshot(screens[1], "report-user");
		screens[1].findViewById(R.id.option2).performClick();
		assertEquals("Are you sure you want to unFollow Bob?", message());
		yes();
		assertEquals("You have successfully unfollowed this user.", message());
		// Ann has no posts and now follows nobody, so the feed is empty.
		refresh(home);
		assertEquals(0, rows(home));

		// Following Bob again brings his posts back before the block.
		call("friend/addFollowers", "access_token", ann.get("access_token"), "friend_id", bob.get("user_id"), "isFollower", "1");
		refresh(home);
		screens = report(home, R.id.option1);
		screens[1].findViewById(R.id.option1).performClick();
		yes();
		assertEquals("You have successfully blocked this user.", message());
		// The dialog's negative button closes the user screen.
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppHost.run(100);
		assertTrue(screens[1].isFinishing());
		refresh(home);
		// After the block the feed is empty again.
		assertEquals(0, rows(home));
	}

	@Test
	public void anIncompleteProfileIsPromptedAndLeadsToTheSetUp() throws Exception {
		// The stored preference makes Home show the profile-completion prompt when it opens.
		RunRacePreferences.getInstance(RuntimeEnvironment.getApplication()).setOpenPopUp(true);
		home();
		CustomProfileDialog prompt = null;
		// Keeps the last CustomProfileDialog shown; if none was shown, prompt stays null and the
		// next line fails.
		for (Dialog shown : ShadowDialog.getShownDialogs())
			if (shown instanceof CustomProfileDialog)
				prompt = (CustomProfileDialog) shown;
		// A freshly registered profile is reported as 20 % complete.
		assertEquals("Your Profile is 20 % complete", text(prompt.getWindow().getDecorView(), R.id.profiletext));
		// The prompt's complete button opens ProfileSetupFirst and dismisses the prompt.
		prompt.getProfilecomplete().performClick();
		assertEquals(ProfileSetupFirst.class, AppHost.next(2000).getClass());
		assertFalse(prompt.isShowing());
	}

	@Test
	public void aChallengePostOpensTheChallenge() throws Exception {
		// Timestamps are in seconds: the challenge starts now and ends 86400 s, one day, later.
		long now = System.currentTimeMillis() / 1000;
		call("challenge/startChallenge", "access_token", bob.get("access_token"), "request_type", "1", "title", "May Miles",
				"how_to_win", "Race", "challenge_goal", "5K", "start_date", "05-01-2026", "end_date", "05-31-2026",
				"start_timestamp", now, "end_timestamp", now + 86400);
		// The plain post is newer, so the challenge's feed item is row 1.
		post(bob, "Plain post");
		Activity home = home();
		row(home, 1).performClick();
		// Tapping a challenge row starts JoinFragmentActivity with the challenge object, the
		// source "home" and the row position 1.
		Intent join = started();
		assertEquals(JoinFragmentActivity.class.getName(), join.getComponent().getClassName());
		assertEquals("May Miles", ((JoinChallenge) join.getSerializableExtra("fullObject")).getTitle());
		assertEquals("home", join.getStringExtra("type"));
		assertEquals(1, join.getIntExtra("pos", -1));
	}
}
