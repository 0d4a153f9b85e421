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
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.vellelin.AppHost;
import com.vellelin.R;
import com.vellelin.main.MainTabActivity;
import com.vellelin.otheruserprofile.OtherUserProfile;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** My followers, whom I follow and my groups, opened from the profile tab's counts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FollowListsTest {
	@Before
	public void boot() throws Exception {
		AppHost.boot();
	}

	/** Logs in and opens the list behind the profile tab's count. */
	private static Activity list(String name, int count) throws Exception {
		TabActivity hub = (TabActivity) AppHost.logIn(name.toLowerCase() + "@run.example", name);
		AppHost.run(1000);
		// Tab index 1 is the profile tab, whose current activity holds the followers, following
		// and groups count buttons.
		hub.getTabWidget().getChildTabViewAt(1).performClick();
		AppHost.run(2000);
		// count is a view id such as R.id.followers_btn, not a number of rows.
		Activity screen = open(hub.getCurrentActivity().findViewById(count));
		AppHost.run(1000);
		return screen;
	}

	private static RecyclerView rows(Activity screen) {
		return (RecyclerView) screen.findViewById(R.id.follower_following_list);
	}

	private static String name(View row) {
		// The "" + turns the TextView's CharSequence into a String for assertEquals.
		return "" + ((TextView) row.findViewById(R.id.user_name)).getText();
	}

	/**
	 * These confirmation dialogs carry out the action on their negative button; the state checks
	 * after each confirm show the follow or unfollow took effect.
	 */
	private static void confirm(View button, String question, String name) throws Exception {
		button.performClick();
		assertEquals("Are you sure you want to " + question + "?", message(dialog()));
		press(dialog(), AlertDialog.BUTTON_NEGATIVE, name);
	}

	private static void search(Activity screen, String text) {
		AppHost.type(screen, R.id.search_edit, text);
		// The followers search is sent on Enter, while the following screen filters as text is
		// typed, with no key press.
		screen.findViewById(R.id.search_edit).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		AppHost.run(300);
	}

	/** Scrolls down as a finger would, to the footer under the last row, and taps it. */
	private static void more(Activity screen) {
		// 10000 pixels is far past the end of a 20-row page, so the list stops at its footer.
		rows(screen).scrollBy(0, 10000);
		AppHost.run(200);
		// The footer must already be showing before the tap, as it would for a finger.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.footer).getVisibility());
		screen.findViewById(R.id.footer).performClick();
		AppHost.run(1500);
	}

	@Test
	public void myFollowersPageSearchFollowBackAnswerARequestAndOpenAProfile() throws Exception {
		JSONObject ann = user("Ann", "1"), bob = user("Bob", "1"), cat = user("Cat", "1"), eve = user("Eve", "1");
		// Bob shows his profile only to followers (see_my_profile "2"), and Eve asks to approve
		// followers (follow_me "2").
		call(bob, "user/updateUser", "saveSettings", "1", "see_my_profile", "2");
		call(eve, "user/updateUser", "saveSettings", "1", "follow_me", "2");
		for (JSONObject follower : new JSONObject[]{bob, cat, eve})
			follow(follower, ann);
		// Three named followers plus 18 runners makes 21 accepted followers before Ann turns on
		// approval below.
		for (int i = 0; i < 18; i++)
			follow(user("Runner " + i, "1"), ann);
		call(ann, "user/updateUser", "saveSettings", "1", "follow_me", "2");
		JSONObject dan = user("Dan", "1");
		// Dan follows after approval is on, so his request waits; with him the list holds 22 rows.
		follow(dan, ann);
		Activity screen = list("Ann", R.id.followers_btn);
		RecyclerView rows = rows(screen);
		// The first page shows 20 of the 22 followers.
		assertEquals(20, rows.getAdapter().getItemCount());
		assertEquals(R.drawable.follow, icon(row(rows, 0), R.id.follow_icon));
		AppHost.screenshot(screen, "followers");
		more(screen);
		// The second page adds the last 2 rows, with Dan's pending request at position 21.
		assertEquals(22, rows.getAdapter().getItemCount());
		assertEquals("No Item Left", ((TextView) screen.findViewById(R.id.empty)).getText().toString());
		assertEquals(R.drawable.reviewfollowing, icon(row(rows, 21), R.id.follow_icon));
		row(rows, 21).findViewById(R.id.follow_icon).performClick();
		assertEquals("Do you want to accept the following?", message(dialog()));
		// Accepting is the dialog's negative button; afterwards Dan's follow reads "1" on the
		// server.
		press(dialog(), AlertDialog.BUTTON_NEGATIVE, "followers-review");
		assertEquals("Dan now follows you.", ShadowToast.getTextOfLatestToast());
		assertEquals("1", state(dan, ann));
		// After the answer the screen reloads its first page of 20, so more() is needed again
		// before Dan's row can be read.
		assertEquals(20, rows.getAdapter().getItemCount());
		more(screen);
		assertEquals(R.drawable.follow, icon(row(rows, 21), R.id.follow_icon));
		// Rows keep the order the follows were made, so row 2 is Eve, and she needs approval:
		// Ann's follow stays "2" and shows the under-review icon.
		confirm(row(rows, 2).findViewById(R.id.follow_icon), "Follow", "followers-follow");
		assertEquals("2", state(ann, eve));
		assertEquals(R.drawable.underreview, icon(row(rows(screen), 2), R.id.follow_icon));
		search(screen, "Ca");
		assertEquals(1, rows(screen).getAdapter().getItemCount());
		AppHost.screenshot(screen, "followers-search");
		// The only row found for "Ca" is Cat, who does not need approval, so Ann's follow of her
		// becomes "1" at once.
		confirm(row(rows(screen), 0).findViewById(R.id.follow_icon), "Follow", "followers-follow-found");
		assertEquals("1", state(ann, cat));
		// After the follow the full list is shown again, with Bob at row 0 and Cat back at row 1.
		assertEquals(R.drawable.following, icon(row(rows(screen), 1), R.id.follow_icon));
		assertEquals(R.drawable.follow, icon(row(rows(screen), 0), R.id.follow_icon));
		AppHost.screenshot(screen, "followers-followed");
		confirm(row(rows(screen), 1).findViewById(R.id.follow_icon), "Unfollow", "followers-unfollow");
		// After the unfollow, Others.state finds Cat in none of Ann's lists and returns "".
		assertEquals("", state(ann, cat));
		Activity profile = open(row(rows(screen), 1));
		assertTrue(profile instanceof OtherUserProfile);
		// The profile screen receives the chosen user's access token as its "token" extra.
		assertEquals(cat.getString("access_token"), profile.getIntent().getStringExtra("token"));
		search(screen, "Bo");
		row(rows(screen), 0).performClick();
		// Bob's profile is for followers only, so tapping his row asks first; the negative button
		// follows him, and the follow is "1" since he needs no approval.
		assertEquals("You need to follow this user to view profile.", message(dialog()));
		press(dialog(), AlertDialog.BUTTON_NEGATIVE, "followers-must-follow");
		assertEquals("1", state(ann, bob));
		search(screen, "Zed");
		assertEquals("No Result found...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void whomIFollowListsRunnersUnfollowsAndOpensProfiles() throws Exception {
		JSONObject ann = user("Ann", "1"), bob = user("Bob", "1"), cat = user("Cat", "1"), dan = user("Dan", "1");
		// Cat both hides her profile from non-followers and needs approval, so Ann's follow of her
		// stays under review.
		call(cat, "user/updateUser", "saveSettings", "1", "see_my_profile", "2", "follow_me", "2");
		// Trail Club is registered with type "2", a group, so it is left out of this list: three
		// rows remain.
		for (JSONObject runner : new JSONObject[]{bob, cat, dan, user("Trail Club", "2")})
			follow(ann, runner);
		Activity screen = list("Ann", R.id.following_btn);
		RecyclerView rows = rows(screen);
		assertEquals(3, rows.getAdapter().getItemCount());
		// Cat is at row 1, between Bob and Dan, in the order Ann followed them.
		assertEquals("Cat", name(row(rows, 1)));
		assertEquals(R.drawable.underreview, icon(row(rows, 1), R.id.follow_icon));
		assertEquals(R.drawable.following, icon(row(rows, 0), R.id.follow_icon));
		AppHost.screenshot(screen, "following");
		// The verb on this screen is "unFollow", spelled differently from the followers screen.
		confirm(row(rows, 0).findViewById(R.id.follow_icon), "unFollow", "following-unfollow");
		assertEquals("", state(ann, bob));
		// The row stays in place after unfollowing; only its icon changes to follow.
		assertEquals(R.drawable.follow, icon(row(rows, 0), R.id.follow_icon));
		// A pending follow opens an under-review notice instead of the profile; it is closed with
		// the positive button.
		row(rows, 1).performClick();
		assertEquals("Your following request is still under review.", message(dialog()));
		press(dialog(), AlertDialog.BUTTON_POSITIVE, "following-under-review");
		Activity profile = open(row(rows, 2));
		assertTrue(profile instanceof OtherUserProfile);
		assertEquals(dan.getString("access_token"), profile.getIntent().getStringExtra("token"));
		// Matching ignores case here: "da" finds Dan, and "zz" finds no row.
		AppHost.type(screen, R.id.search_edit, "da");
		assertEquals(1, rows(screen).getAdapter().getItemCount());
		AppHost.type(screen, R.id.search_edit, "zz");
		assertEquals(0, rows(screen).getAdapter().getItemCount());
	}

	@Test
	public void myGroupsPageUnfollowFollowAndOpenAGroup() throws Exception {
		JSONObject ann = user("Ann", "1");
		// 21 groups is one more than a page, so the last group appears only after more().
		JSONObject[] groups = new JSONObject[21];
		for (int i = 0; i < groups.length; i++)
			follow(ann, groups[i] = user("Club " + i, "2"));
		Activity screen = list("Ann", R.id.groups_btn);
		RecyclerView rows = rows(screen);
		assertEquals(20, rows.getAdapter().getItemCount());
		AppHost.screenshot(screen, "groups");
		more(screen);
		assertEquals(21, rows.getAdapter().getItemCount());
		// Groups are listed in the order Ann followed them, so Club 20 is last.
		assertEquals("Club 20", name(row(rows, 20)));
		assertEquals("No Item Left", ((TextView) screen.findViewById(R.id.empty)).getText().toString());
		// Unfollowing and then following again both act on row 0 in place, and the icon switches
		// each time.
		confirm(row(rows, 0).findViewById(R.id.follow_icon), "unFollow", "groups-unfollow");
		assertEquals("", state(ann, groups[0]));
		assertEquals(R.drawable.follow, icon(row(rows, 0), R.id.follow_icon));
		confirm(row(rows, 0).findViewById(R.id.follow_icon), "Follow", "groups-follow");
		assertEquals("1", state(ann, groups[0]));
		assertEquals(R.drawable.following, icon(row(rows, 0), R.id.follow_icon));
		Activity profile = open(row(rows, 1));
		assertTrue(profile instanceof OtherUserProfile);
		assertEquals(groups[1].getString("access_token"), profile.getIntent().getStringExtra("token"));
	}

	@Test
	public void emptyListsSayWhy() throws Exception {
		// Ann follows nobody and has no followers, so each list opens empty and says why in a
		// toast.
		user("Ann", "1");
		Activity screen = list("Ann", R.id.groups_btn);
		assertEquals("You are in no group.", ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.backbutton).performClick();
		for (int count : new int[]{R.id.following_btn, R.id.followers_btn}) {
			// The hub is read from MainTabActivity.con, since list() returned only the groups
			// screen.
			TabActivity hub = (TabActivity) MainTabActivity.con;
			open(hub.getCurrentActivity().findViewById(count));
			AppHost.run(1000);
			assertEquals(count == R.id.following_btn ? "You are not following anyone." : "No followers found.",
					ShadowToast.getTextOfLatestToast());
		}
	}
}
