/*
 * Tests the notifications tab end to end, driving the app's screens against accounts, follows,
 * posts and likes created through `Others` helper calls. Most tests use `alerts` to log in and
 * open the fifth tab (index 4), which also stores the `hub` field that some tests pause and resume
 * later. The tests then read rows from the `RecyclerView`, tap them, and check the dialogs, toasts
 * and started activities that result. Paging is exercised through the footer view, and reloading
 * through `refresh`, which calls the swipe listener directly.
 */
package com.vellelin.notify;

import static com.vellelin.notify.Others.call;
import static com.vellelin.notify.Others.dialog;
import static com.vellelin.notify.Others.follow;
import static com.vellelin.notify.Others.icon;
import static com.vellelin.notify.Others.message;
import static com.vellelin.notify.Others.open;
import static com.vellelin.notify.Others.press;
import static com.vellelin.notify.Others.row;
import static com.vellelin.notify.Others.state;
import static com.vellelin.notify.Others.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.vellelin.AppHost;
import com.vellelin.R;
import com.vellelin.constants.GlobalConstants;
import com.vellelin.main.NotificationDetailFragment;
import com.vellelin.modal.UserNotification;
import com.vellelin.modal.UserNotificationFeedList;
import com.vellelin.modal.UserNotificationList;
import com.vellelin.otheruserprofile.OtherCurrentStatsActivity;
import com.vellelin.otheruserprofile.OtherPostDetailPage;
import com.vellelin.otheruserprofile.OtherUserProfile;

import androidx.test.platform.app.InstrumentationRegistry;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Notifications tab: what others did, paging and the badge; tapping each kind; the follow alerts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotificationsTest {
	/**
	 * Set by `alerts` or by a direct login; `aReloadAfterMorePagesShowsTheFirstPageOnce` pauses
	 * and resumes this activity, so it must hold the hub that owns the tab under test.
	 */
	private TabActivity hub;

	@Before
	public void boot() throws Exception {
		AppHost.boot();
	}

	private Activity alerts(String name) throws Exception {
		hub = (TabActivity) AppHost.logIn(name.toLowerCase() + "@run.example", name);
		AppHost.run(1000);
		hub.getTabWidget().getChildTabViewAt(4).performClick();
		AppHost.run(2000);
		return hub.getCurrentActivity();
	}

	private static RecyclerView list(Activity tab) {
		return (RecyclerView) tab.findViewById(R.id.notification_list);
	}

	/**
	 * Concatenating with "" turns the `CharSequence` from `getText` into a `String` for
	 * `assertEquals`.
	 */
	private static String text(View row) {
		return "" + ((TextView) row.findViewById(R.id.news_user_name)).getText();
	}

	/**
	 * Reads the private `mListener` field of the support `SwipeRefreshLayout` by reflection and
	 * calls `onRefresh` on it, which triggers the reload without a swipe gesture. If the library
	 * renames that field, `getDeclaredField` throws `NoSuchFieldException`.
	 */
	private static void refresh(Activity tab) throws Exception {
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(tab.findViewById(R.id.swipeContainer))).onRefresh();
		AppHost.run(2000);
	}

	@Test
	public void theTabListsWhatOthersDidPagesAndClearsTheBadge() throws Exception {
		// `follow(bob, ann)` is read as Bob following Ann, as the later row "Bob started following
		// you." shows. Together with one like and ten comments, that gives Ann 12 notifications.
		JSONObject ann = user("Ann", "1"), bob = user("Bob", "1"), cat = user("Cat", "1");
		follow(bob, ann);
		call(ann, "friend/createUserFeed", "post_desc", "Hill repeats");
		String feed = call(ann, "friend/getFollowersFeedWithWorkout").getJSONArray("data").getJSONObject(0).getString("feed_id");
		call(cat, "friend/likeComment", "feed_id", feed, "type", "likes", "isDisliked", "0");
		for (int i = 0; i < 10; i++)
			call(bob, "friend/likeComment", "feed_id", feed, "type", "comment", "comment", "Nice " + i);
		// The badge is read before the tab is opened, so it still holds the unread total: 1 follow
		// + 1 like + 10 comments = 12.
		hub = (TabActivity) AppHost.logIn("ann@run.example", "Ann");
		TextView badge = (TextView) hub.getTabWidget().getChildTabViewAt(4).findViewById(R.id.tab_badge);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("12", badge.getText().toString());
		AppHost.screenshot(hub, "notify-badge");
		hub.getTabWidget().getChildTabViewAt(4).performClick();
		AppHost.run(2000);
		Activity tab = hub.getCurrentActivity();
		// Opening the tab hides the badge and sets the stored `ntf_count` preference to "0".
		assertEquals(View.GONE, badge.getVisibility());
		assertEquals("0", tab.getSharedPreferences("racepace_prefs", Context.MODE_PRIVATE).getString("ntf_count", ""));
		RecyclerView list = list(tab);
		// Only a first page of 10 is shown. Rows are newest first, so all ten are Bob's comments
		// and the like and the follow wait for the next page.
		assertEquals(10, list.getAdapter().getItemCount());
		View first = row(list, 0);
		assertEquals("Bob commented on your post.", text(first));
		assertEquals(tab.getResources().getColor(R.color.read_unread), ((ColorDrawable) first.getBackground()).getColor());
		AppHost.screenshot(hub, "notify-list");
		// Before the last page has loaded, the footer text offers "Load More...".
		assertEquals("Load More...", ((TextView) tab.findViewById(R.id.empty)).getText().toString());
		// Fetching row 9 brings the end of the list into view, after which the footer is expected
		// to be visible.
		row(list, 9);
		assertEquals(View.VISIBLE, tab.findViewById(R.id.footer).getVisibility());
		tab.findViewById(R.id.footer).performClick();
		AppHost.run(2000);
		// The second page adds the two oldest items, giving 10 + 2 = 12: Cat's like at index 10
		// and Bob's follow at index 11.
		assertEquals(12, list.getAdapter().getItemCount());
		assertEquals("Cat liked your post.", text(row(list, 10)));
		View follower = row(list, 11);
		assertEquals("Bob started following you.", text(follower));
		assertEquals(R.drawable.notificationfollowers, icon(follower, R.id.news_user_img));
		assertEquals("No More Items Left", ((TextView) tab.findViewById(R.id.empty)).getText().toString());
		AppHost.screenshot(hub, "notify-list-end");
		// A refresh drops the loaded second page and shows only the first 10 rows again.
		refresh(tab);
		assertEquals(10, list.getAdapter().getItemCount());
	}

	@Test
	public void eachKindOpensWhatItIsAboutAndARequestIsAnswered() throws Exception {
		// Dan follows before Ann sets `follow_me` to "2". Dan's follow is therefore direct, while
		// Bob's and Cat's later follows arrive as requests, listed newest first: Cat, Bob, the
		// like, then Dan.
		JSONObject ann = user("Ann", "1"), bob = user("Bob", "1"), cat = user("Cat", "1"), dan = user("Dan", "1");
		follow(dan, ann);
		call(ann, "friend/createUserFeed", "post_desc", "Tempo run");
		String feed = call(ann, "friend/getFollowersFeedWithWorkout").getJSONArray("data").getJSONObject(0).getString("feed_id");
		call(cat, "friend/likeComment", "feed_id", feed, "type", "likes", "isDisliked", "0");
		call(ann, "user/updateUser", "saveSettings", "1", "follow_me", "2");
		follow(bob, ann);
		follow(cat, ann);
		Activity tab = alerts("Ann");
		RecyclerView list = list(tab);
		assertEquals("Cat wants to follow you.", text(row(list, 0)));
		row(list, 0).performClick();
		AlertDialog review = dialog();
		assertEquals("Do you want to accept the following?", message(review));
		// In this dialog the negative button accepts, as the toast and `state(cat, ann)` becoming
		// "1" show.
		press(review, AlertDialog.BUTTON_NEGATIVE, "notify-review");
		assertEquals("Cat now follows you.", ShadowToast.getTextOfLatestToast());
		assertEquals("1", state(cat, ann));
		// Tapping the same, already accepted row again shows the dialog again, but the answer only
		// produces the "no longer pending" toast and leaves the state at "1".
		row(list, 0).performClick();
		press(dialog(), AlertDialog.BUTTON_NEGATIVE, "notify-review-again");
		assertEquals("This follow request is no longer pending.", ShadowToast.getTextOfLatestToast());
		assertEquals("1", state(cat, ann));
		row(list, 1).performClick();
		// The positive button declines Bob's request, so no follow state is left between Bob and
		// Ann.
		press(dialog(), AlertDialog.BUTTON_POSITIVE, "notify-review-no");
		assertEquals("", state(bob, ann));
		Activity post = open(row(list, 2));
		assertTrue(post instanceof OtherPostDetailPage);
		assertEquals("Tempo run", UserNotificationFeedList.getInstance().get(0).getFeed_desc());
		AppHost.screenshot(post, "notify-post");
		Activity profile = open(row(list, 3));
		assertTrue(profile instanceof OtherUserProfile);
		// The profile opened from Dan's row is Dan's, passed in the intent's `token` extra.
		assertEquals(dan.getString("access_token"), profile.getIntent().getStringExtra("token"));
		AppHost.screenshot(hub, "notify-answered");
	}

	@Test
	public void theFollowAlertsGoByPrivacyAndFollowingFromOneSendsARequest() throws Exception {
		JSONObject ann = user("Ann", "1"), bob = user("Bob", "1"), cat = user("Cat", "1");
		// Bob's settings lead to the "must follow" alert, and Cat's `see_my_profile` "3" leads to
		// the private alert. Rows are newest first, so Cat is row 0 and Bob is row 1.
		call(bob, "user/updateUser", "saveSettings", "1", "see_my_profile", "2", "follow_me", "2");
		call(cat, "user/updateUser", "saveSettings", "1", "see_my_profile", "3");
		follow(bob, ann);
		follow(cat, ann);
		Activity tab = alerts("Ann");
		RecyclerView list = list(tab);
		row(list, 1).performClick();
		AlertDialog mustFollow = dialog();
		assertEquals("You need to follow this user to view profile.", message(mustFollow));
		// Answering with the negative button sends a follow request. `state(ann, bob)` of "2" is
		// the pending value, and Bob receives "Ann wants to follow you."
		press(mustFollow, AlertDialog.BUTTON_NEGATIVE, "notify-must-follow");
		assertEquals("You followed successfully", ShadowToast.getTextOfLatestToast());
		assertEquals("2", state(ann, bob));
		assertEquals("Ann wants to follow you.", call(bob, "friend/getUserNotifications", "nextPage", 1)
				.getJSONArray("data").getJSONObject(0).getString("ntf_msg"));
		// While the request is pending, the same row shows the "still under review" message
		// instead of offering to follow.
		row(list, 1).performClick();
		assertEquals("Your following request is still under review.", message(dialog()));
		press(dialog(), AlertDialog.BUTTON_POSITIVE, "notify-under-review");
		row(list, 0).performClick();
		assertEquals("This user's profile is private and they do not accept Followers", message(dialog()));
		press(dialog(), AlertDialog.BUTTON_POSITIVE, "notify-private");
		JSONObject request = call(bob, "friend/getUserNotifications", "nextPage", 1).getJSONArray("data").getJSONObject(0);
		// Bob accepts with `request_under_review` "1", using the `rp_friend_id` from the request
		// notification he just read.
		call(bob, "friend/acceptRejectFollowerInvitation", "rp_friend_id", request.get("rp_friend_id"), "request_under_review", "1");
		refresh(tab);
		// After the refresh, the acceptance is the newest row, and Bob's original follow row has
		// moved from index 1 to index 2.
		assertEquals("Bob accepted your follow request.", text(row(list, 0)));
		// That older row is expected white, unlike the `read_unread` colour of a fresh row in the
		// first test.
		assertEquals(Color.WHITE, ((ColorDrawable) row(list, 2).getBackground()).getColor());
		// Now that Ann follows Bob, his row opens his profile directly, with his token in the
		// intent.
		Activity profile = open(row(list, 2));
		assertTrue(profile instanceof OtherUserProfile);
		assertEquals(bob.getString("access_token"), profile.getIntent().getStringExtra("token"));
	}

	@Test
	public void aReloadAfterMorePagesShowsTheFirstPageOnce() throws Exception {
		JSONObject ann = user("Ann", "1"), bob = user("Bob", "1");
		call(ann, "friend/createUserFeed", "post_desc", "Hill repeats");
		String feed = call(ann, "friend/getFollowersFeedWithWorkout").getJSONArray("data").getJSONObject(0).getString("feed_id");
		// Twelve comments fill one page of 10 plus a second page of 2.
		for (int i = 0; i < 12; i++)
			call(bob, "friend/likeComment", "feed_id", feed, "type", "comment", "comment", "Nice " + i);
		Activity tab = alerts("Ann");
		RecyclerView list = list(tab);
		tab.findViewById(R.id.footer).performClick();
		AppHost.run(2000);
		assertEquals(12, list.getAdapter().getItemCount());
		// Opening row 11 shows the second page's rows can be tapped before the tab is paused.
		assertTrue(open(row(list, 11)) instanceof OtherPostDetailPage);
		// Pausing and resuming the hub reloads the tab. The expected count of 10, not 12 or 22,
		// means the reload replaces the list with the first page instead of appending to what was
		// loaded.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(hub);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(hub);
		AppHost.run(2000);
		assertEquals(10, list.getAdapter().getItemCount());
	}

	@Test
	public void noNotificationsIsSaidAndKindsTheServerMakesOpenTheirScreens() throws Exception {
		JSONObject ann = user("Ann", "1");
		Activity tab = alerts("Ann");
		// With no notifications, a toast says so.
		assertEquals("You have no notifications.", ShadowToast.getTextOfLatestToast());
		follow(user("Bob", "1"), ann);
		// After Bob's follow and a refresh, his row sits at index 0, so the five rows added below
		// take indices 1 to 5.
		refresh(tab);
		// Each pair is a notification type code and the message shown for it. The rows are built
		// locally and added to the shared `UserNotificationList` singleton, not fetched from the
		// server.
		String[][] kinds = {{"13", "Your weekly stats"}, {"3", "A remark on your route"}, {"4", "A challenge"}, {"38", "Your report was read"}, {"99", "?"}};
		for (String[] kind : kinds) {
			UserNotification n = new UserNotification();
			n.setNtf_type(kind[0]);
			n.setNtf_msg(kind[1]);
			n.setNtf_id("0");
			n.setRead_unreadStatus("0");
			n.setProfile_img("");
			n.setAccess_token(ann.getString("access_token"));
			n.setChallengeDetails("");
			UserNotificationList.getInstance().add(n);
		}
		RecyclerView list = list(tab);
		// The singleton list was changed directly, so the adapter has to be told before the new
		// rows can be fetched.
		list.getAdapter().notifyDataSetChanged();
		row(list, 1).performClick();
		// Row 1 only starts an activity, so the started intent is checked rather than a visible
		// screen.
		assertEquals(OtherCurrentStatsActivity.class.getName(), next().getComponent().getClassName());
		row(list, 2).performClick();
		Intent remark = next();
		assertEquals(NotificationDetailFragment.class.getName(), remark.getComponent().getClassName());
		// Offline, or with the server out of reach, the loading dialog goes and the screen stays.
		AppHost.offline(true);
		// The intent captured from row 2 is started here directly, so the same screen can be tried
		// under each failure.
		AppHost.start(remark);
		AppHost.run(500);
		assertEquals("NO INTERNET CONNECTION", message(dialog()));
		assertNoneLoading();
		AppHost.offline(false);
		String server = GlobalConstants.BASE_URL;
		GlobalConstants.BASE_URL = "http://127.0.0.1:1/";
		AppHost.start(remark);
		AppHost.run(1000);
		// Restored right after the start, so the changed static base URL does not reach the
		// remaining steps.
		GlobalConstants.BASE_URL = server;
		assertNoneLoading();
		row(list, 3).performClick();
		// The challenge row was built with empty `challengeDetails`, and tapping it shows the
		// "removed" toast.
		assertEquals("This Challenge has been removed!", ShadowToast.getTextOfLatestToast());
		row(list, 4).performClick();
		assertEquals("Your report was read", message(dialog()));
		row(list, 5).performClick();
		// An unknown type code falls through to the "Nothing working.." toast.
		assertEquals("Nothing working..", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Fails if any dialog Robolectric recorded as shown is a `ProgressDialog` that is still
	 * showing. Dismissed loading dialogs pass.
	 */
	private static void assertNoneLoading() {
		for (Dialog shown : ShadowDialog.getShownDialogs())
			assertFalse(shown instanceof ProgressDialog && shown.isShowing());
	}

	/**
	 * Removes and returns the next intent recorded as started on the application, or null if none
	 * is left. Each call therefore consumes one intent.
	 */
	private static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
