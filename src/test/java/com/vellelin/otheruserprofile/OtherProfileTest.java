/*
 * Tests what Ann sees when she opens another runner's profile and the screens reached from it: the
 * header counts, follow and unfollow, the wall, workouts, run-together, follower, following and
 * group lists, and the "me" screens. `boot` resets the app and preferences, creates Ann, Bob and
 * Cal, and has Bob and Cal follow Ann. That setup is what lets `annOpensTheProfileOf` find either
 * of them in Ann's followers list. Server records are checked through `stored` by `notifications`
 * and `follows`, while the other checks read views, dialogs and toasts.
 */
package com.vellelin.otheruserprofile;

import static com.vellelin.profile.Runners.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.vellelin.AppHost;
import com.vellelin.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Another runner's profile, opened by Ann, and the screens it leads to. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OtherProfileTest {
	/**
	 * Set by `annOpensTheProfileOf` and later read in the workouts test to reach Ann's own current
	 * tab.
	 */
	private TabActivity hub;
	private JSONObject ann, bob, cal;

	@Before
	public void boot() throws Exception {
		AppHost.boot();
		freshPreferences();
		ann = runner("Ann", "1", "1");
		bob = runner("Bob", "1", "1");
		// Cal is created with a third argument of "2", unlike Ann and Bob. Following Cal then
		// gives the `underreview` button and a `following_me` value of "2", meaning the follow is
		// a request.
		cal = runner("Cal", "1", "2");
		follow(bob, ann);
		follow(cal, ann);
	}

	private static String token(JSONObject user) throws Exception {
		return user.getString("access_token");
	}

	private static RecyclerView list(Activity screen) {
		return screen.findViewById(R.id.workoutlist);
	}

	/** Ann logs in, opens her followers from her profile tab and taps the one named. */
	private Activity annOpensTheProfileOf(String name) throws Exception {
		hub = (TabActivity) AppHost.logIn("ann@run.example", "Ann");
		hub.getTabWidget().getChildTabViewAt(1).performClick();
		AppHost.run(1500);
		Activity followers = open(hub.getCurrentActivity().findViewById(R.id.followers_btn));
		RecyclerView rows = followers.findViewById(R.id.follower_following_list);
		for (int i = 0; i < rows.getAdapter().getItemCount(); i++)
			if (text(row(rows, i), R.id.user_name).equals(name))
				return open(row(rows, i));
		throw new AssertionError("no " + name);
	}

	/**
	 * Returns the drawable resource id the view's background was created from, according to
	 * Robolectric's shadow, so button icons can be compared with `R.drawable` ids.
	 */
	private static int background(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void theProfileShowsTheOwnersHeaderAndBackClosesEveryStackedProfile() throws Exception {
		// Bob's followers become Cal, Dan and Eve, and his only following is Ann (from `boot`),
		// giving the counts "3" and "1" below.
		follow(cal, bob);
		JSONObject dan = runner("Dan", "1", "1"), eve = runner("Eve", "1", "1");
		// Dan gets privacy "3" and Eve "2". Below, Dan's row (index 1) brings the private alert
		// and Eve's (index 2) the must-follow alert, matching the follow order Cal, Dan, Eve.
		privacy(dan, "3", "1");
		privacy(eve, "2", "1");
		follow(dan, bob);
		follow(eve, bob);
		run(token(bob), "2024-06-04 07:00:00", 5.25, "0:47:00");
		Activity bobs = annOpensTheProfileOf("Bob");
		assertEquals("Bob", text(bobs, R.id.username_new));
		assertEquals("3", text(bobs, R.id.no_followers));
		assertEquals("1", text(bobs, R.id.no_followings));
		assertEquals("5.25 Miles Ran", text(bobs, R.id.no_miles_new));
		assertEquals(R.drawable.followericon, background(bobs.findViewById(R.id.followunfollow)));
		AppHost.screenshot(bobs, "other-profile");
		Activity bobsFollowers = open(bobs.findViewById(R.id.followers_btn));
		RecyclerView rows = bobsFollowers.findViewById(R.id.follower_following_list);
		assertEquals("Dan", text(row(rows, 1), R.id.user_name));
		row(rows, 1).performClick();
		assertEquals("This user's profile is private and they do not accept Followers",
				shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		row(rows, 2).performClick();
		answer("You need to follow this user to view profile.", DialogInterface.BUTTON_NEGATIVE);
		assertEquals("You followed successfully", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertTrue(follows(ann, eve));
		assertEquals("Cal", text(row(rows, 0), R.id.user_name));
		Activity cals = open(row(rows, 0));
		assertEquals("Cal", text(cals, R.id.username_new));
		// A single back press on Cal's profile finishes both it and Bob's profile beneath it.
		cals.findViewById(R.id.back_btn).performClick();
		AppHost.run(500);
		assertTrue(cals.isFinishing());
		assertTrue(bobs.isFinishing());
	}

	@Test
	public void followingUnfollowingAndAskingToFollowChangeTheButtonCountsAndLists() throws Exception {
		Activity bobs = annOpensTheProfileOf("Bob");
		View button = bobs.findViewById(R.id.followunfollow);
		// Bob follows directly, so one tap turns the button into `followingicon` without a dialog.
		button.performClick();
		AppHost.run(1500);
		assertEquals(R.drawable.followingicon, background(button));
		Activity bobsFollowers = open(bobs.findViewById(R.id.followers_btn));
		assertEquals("Ann", text(row(bobsFollowers.findViewById(R.id.follower_following_list), 0), R.id.user_name));
		// Bob had no followers in this test until now, so the count goes from 0 to "1" and back to
		// "0" after the unfollow.
		backTo(bobs);
		assertEquals("1", text(bobs, R.id.no_followers));
		AppHost.screenshot(bobs, "other-profile-following");
		button.performClick();
		// Unfollowing asks first, and the negative button confirms.
		answer("Are you sure you want to unFollow?", DialogInterface.BUTTON_NEGATIVE);
		assertEquals(R.drawable.followericon, background(button));
		backTo(bobs);
		assertEquals("0", text(bobs, R.id.no_followers));

		Activity cals = annOpensTheProfileOf("Cal");
		// Following Cal only sends a request: the button shows `underreview`, and Cal's dashboard
		// for Ann reports `following_me` as "2".
		cals.findViewById(R.id.followunfollow).performClick();
		AppHost.run(1500);
		assertEquals(R.drawable.underreview, background(cals.findViewById(R.id.followunfollow)));
		assertEquals("2", call("user/getDashboardDetail", new JSONObject().put("access_token", token(cal))
				.put("user_id", ann.get("user_id"))).getJSONArray("data").getJSONObject(0).getString("following_me"));
	}

	/**
	 * Counts stored notification rows whose recipient is `to` and whose `ntf_type` equals `type`.
	 * The ternary adds 1 on each match and 0 otherwise.
	 */
	private static int notifications(JSONObject to, String type) throws Exception {
		int n = 0;
		for (JSONObject row : stored("notifications"))
			n += row.getString("recipient_id").equals(to.getString("user_id")) && row.getString("ntf_type").equals(type) ? 1 : 0;
		return n;
	}

	@Test
	public void theOwnersWallLoadsMoreAndIsLikedPassedOnReportedAndOpened() throws Exception {
		follow(ann, bob);
		// The challenge post comes first, so it is the oldest of the 12 wall items and ends up
		// last, at index 11.
		challengePost(bob, "77", true);
		for (int i = 1; i <= 11; i++)
			post(token(bob), "bob post " + i);
		Activity bobs = annOpensTheProfileOf("Bob");
		RecyclerView wall = list(bobs);
		// A first page of 10, newest first, so row 0 is "bob post 11".
		assertEquals(10, wall.getAdapter().getItemCount());
		assertEquals("bob post 11", text(row(wall, 0), R.id.desc_text));
		wall.scrollBy(0, 100000);
		AppHost.run(500);
		assertEquals("Load More...", text(bobs, R.id.empty));
		bobs.findViewById(R.id.footer).performClick();
		AppHost.run(2000);
		// The footer loads the remaining 2 items, giving 10 + 2 = 12, and the footer text changes
		// to "No Item Left".
		assertEquals(12, list(bobs).getAdapter().getItemCount());
		assertEquals("No Item Left", text(bobs, R.id.empty));

		wall = list(bobs);
		row(wall, 0).findViewById(R.id.likeunlikebutton).performClick();
		AppHost.run(1000);
		assertEquals("1", text(row(list(bobs), 0), R.id.no_likes));
		// A like records one notification of type "1" for Bob, and passing a post on records one
		// of type "14".
		assertEquals(1, notifications(bob, "1"));
		row(list(bobs), 0).findViewById(R.id.sharepost).performClick();
		answer("Do you want to Pass this post on?", DialogInterface.BUTTON_NEGATIVE);
		assertEquals("Post passed on.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertEquals("1", text(row(list(bobs), 0), R.id.sharecount));
		assertEquals(1, notifications(bob, "14"));
		// A second pass-on of the same post is refused with an alert instead of being counted
		// again.
		row(list(bobs), 0).findViewById(R.id.sharepost).performClick();
		assertEquals("You have already passed this post on.",
				shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		AppHost.screenshot(bobs, "other-profile-wall");

		row(list(bobs), 0).findViewById(R.id.morebuttonlayout).performClick();
		// Reporting leads through two screens, and the alert confirms the abuse report.
		choose("Report");
		Activity about = AppHost.next(3000);
		Activity abuse = open(about.findViewById(R.id.option2));
		abuse.findViewById(R.id.option1).performClick();
		AppHost.run(1500);
		assertEquals("We are sorry for the inconvenience. Run2 will review your request and get back to you within 24 hours.",
				shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Row 1 is the second newest post, "bob post 10".
		Activity post = open(row(list(bobs), 1));
		assertTrue(post instanceof OtherPostDetailPage);
		assertTrue(AppHost.texts(post).contains("bob post 10"));
		Activity challenge = open(row(list(bobs), 11));
		assertEquals(com.vellelin.fragmentactivities.JoinFragmentActivity.class, challenge.getClass());
		// Opening the challenge post starts `JoinFragmentActivity` with the `type` extra
		// "otherwall".
		assertEquals("otherwall", challenge.getIntent().getStringExtra("type"));
	}

	@Test
	public void theOwnersWorkoutsNotTheViewersAreListedLikedAndCommented() throws Exception {
		run(token(ann), "2024-06-02 07:00:00", 2.0, "0:20:00");
		run(token(bob), "2024-06-03 07:00:00", 3.5, "0:31:30");
		run(token(bob), "2024-06-04 07:00:00", 4.5, "0:40:30");
		Activity bobs = annOpensTheProfileOf("Bob");
		// Ann's own profile tab lists only her single run, so the workout list follows whose
		// profile is shown.
		hub.getCurrentActivity().findViewById(R.id.workout_btn).performClick();
		AppHost.run(1500);
		assertEquals(1, list(hub.getCurrentActivity()).getAdapter().getItemCount());
		bobs.findViewById(R.id.workout_btn).performClick();
		// Right after the click, Bob's list is still empty. It fills only after the wait, with his
		// two runs, newest first: 4.50 then 3.50.
		assertEquals(0, list(bobs).getAdapter().getItemCount());
		AppHost.run(2000);
		assertEquals(2, list(bobs).getAdapter().getItemCount());
		assertEquals("4.50", text(row(list(bobs), 0), R.id.miles));
		assertEquals("3.50", text(row(list(bobs), 1), R.id.miles));
		row(list(bobs), 0).performClick();
		AppHost.run(500);
		row(list(bobs), 0).findViewById(R.id.likeunlikebutton).performClick();
		AppHost.run(1000);
		assertEquals("1", text(row(list(bobs), 0), R.id.no_likes));
		assertEquals(1, notifications(bob, "1"));
		AppHost.screenshot(bobs, "other-profile-workouts");

		// Row 1 (the 3.50 run) opens a comments screen. A like there and a comment record a type
		// "2" notification for Bob.
		Activity comments = open(row(list(bobs), 1));
		comments.findViewById(R.id.like_btn).performClick();
		AppHost.run(1000);
		assertEquals("1 Like", text(comments, R.id.news_likes));
		AppHost.type(comments, R.id.comments_box, "Nice one Bob");
		comments.findViewById(R.id.submit_btn).performClick();
		AppHost.run(2000);
		assertEquals("1 Comment", text(comments, R.id.news_comments));
		assertEquals(1, notifications(bob, "2"));
		AppHost.screenshot(comments, "other-profile-workout-comments");
		comments.finish();
		// After coming back, row 1 reflects the like and the comment made on its detail screen.
		backTo(bobs);
		assertEquals("1", text(row(list(bobs), 1), R.id.no_likes));
		assertEquals("1", text(row(list(bobs), 1), R.id.no_comments));
	}

	@Test
	public void runTogetherListsWhoTheOwnerRanWith() throws Exception {
		JSONObject dan = runner("Dan", "1", "1");
		// Ann and Dan run on one day, five minutes apart, and Bob and Cal on another day, half an
		// hour apart. Only Cal is expected in Bob's run-together list.
		run(token(ann), "2024-06-02 07:00:00", 2.0, "0:20:00");
		run(token(dan), "2024-06-02 07:05:00", 2.5, "0:24:00");
		run(token(bob), "2024-06-04 07:00:00", 4.5, "0:40:30");
		run(token(cal), "2024-06-04 07:30:00", 3.25, "0:30:00");
		Activity bobs = annOpensTheProfileOf("Bob");
		bobs.findViewById(R.id.together_btn).performClick();
		AppHost.run(2000);
		assertEquals(1, list(bobs).getAdapter().getItemCount());
		assertEquals("Cal", text(row(list(bobs), 0), R.id.ptext));
		assertEquals("3.25 Miles completed", text(row(list(bobs), 0), R.id.traveldistance));
		AppHost.screenshot(bobs, "other-profile-run2gether");
		Activity cals = open(row(list(bobs), 0));
		assertEquals("Cal", text(cals, R.id.username_new));
	}

	/**
	 * Scans every stored follow record for one whose `follower` is `who`'s `user_id` and whose
	 * `followed` is `whom`'s.
	 */
	private static boolean follows(JSONObject who, JSONObject whom) throws Exception {
		for (JSONObject f : stored("follows"))
			if (f.getString("follower").equals(who.getString("user_id")) && f.getString("followed").equals(whom.getString("user_id")))
				return true;
		return false;
	}

	@Test
	public void theOwnersFollowersFollowingAndGroupsArePagedSearchedAndFollowedFromTheList() throws Exception {
		JSONObject[] runners = new JSONObject[21];
		// Creates 21 runners named "Runner 01" to "Runner 21", each following Bob, so his
		// followers span a page of 20 and one more.
		for (int i = 0; i < runners.length; i++)
			follow(runners[i] = runner(String.format("Runner %02d", i + 1), "1", "1"), bob);
		follow(bob, cal);
		// Club is created with second argument "2" and is the only one of Bob's followings listed
		// under groups. Its privacy "2" brings the must-follow alert.
		JSONObject club = runner("Club", "2", "1");
		follow(bob, club);
		privacy(club, "2", "1");
		Activity bobs = annOpensTheProfileOf("Bob");

		Activity followers = open(bobs.findViewById(R.id.followers_btn));
		RecyclerView rows = followers.findViewById(R.id.follower_following_list);
		assertEquals(20, rows.getAdapter().getItemCount());
		rows.scrollBy(0, 100000);
		AppHost.run(500);
		followers.findViewById(R.id.footer).performClick();
		AppHost.run(1500);
		assertEquals(21, rows.getAdapter().getItemCount());
		// The search matches case-insensitively on the name: "runner 2" matches "Runner 20" and
		// "Runner 21" but not "Runner 02", so there are 2 rows and Runner 21 is row 1.
		AppHost.type(followers, R.id.search_edit, "runner 2");
		AppHost.run(500);
		assertEquals(2, rows.getAdapter().getItemCount());
		assertEquals("Runner 21", text(row(rows, 1), R.id.user_name));
		row(rows, 1).findViewById(R.id.follow_icon).performClick();
		answer("Are you sure you want to Follow?", DialogInterface.BUTTON_NEGATIVE);
		assertTrue(follows(ann, runners[20]));
		// `runners[20]` is Runner 21. `runners[1]` is Runner 02, which must stay unfollowed.
		assertTrue(!follows(ann, runners[1]));
		AppHost.type(followers, R.id.search_edit, "runner 21");
		AppHost.run(500);
		assertEquals(R.drawable.following, shadowOf(((android.widget.ImageView) row(rows, 0).findViewById(R.id.follow_icon)).getDrawable()).getCreatedFromResId());
		AppHost.screenshot(followers, "other-profile-followers");

		Activity following = open(bobs.findViewById(R.id.following_btn));
		rows = following.findViewById(R.id.follower_following_list);
		// Bob follows Ann, Cal and Club, and "cal" matches only Cal.
		AppHost.type(following, R.id.search_edit, "cal");
		AppHost.run(500);
		assertEquals(1, rows.getAdapter().getItemCount());
		row(rows, 0).findViewById(R.id.follow_icon).performClick();
		answer("Are you sure you want to Follow?", DialogInterface.BUTTON_NEGATIVE);
		assertTrue(follows(ann, cal));
		// After following from the list, the filtered row stays in place and shows the `following`
		// icon.
		assertEquals(1, rows.getAdapter().getItemCount());
		assertEquals("Cal", text(row(rows, 0), R.id.user_name));
		assertEquals(R.drawable.following, shadowOf(((android.widget.ImageView) row(rows, 0).findViewById(R.id.follow_icon)).getDrawable()).getCreatedFromResId());

		Activity groups = open(bobs.findViewById(R.id.groups_btn));
		rows = groups.findViewById(R.id.follower_following_list);
		assertEquals(1, rows.getAdapter().getItemCount());
		assertEquals("Club", text(row(rows, 0), R.id.user_name));
		AppHost.screenshot(groups, "other-profile-groups");
		// Following from the alert reloads the list, and the row knows it: the next tap opens the profile.
		row(rows, 0).performClick();
		answer("You need to follow this user to view profile.", DialogInterface.BUTTON_NEGATIVE);
		assertTrue(follows(ann, club));
		row(rows, 0).performClick();
		assertEquals(OtherUserProfile.class, AppHost.next(2000).getClass());
	}

	@Test
	public void theOwnersMeScreensShowTheOwnersBioWeekMedalsRecordsRankingsAlbumsAndMilestones() throws Exception {
		// Today's date is used so that the second and third runs fall in the current period that
		// the week screen reports.
		String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		// `saveSettings` "3" together with `bio` stores Bob's bio, which his bio screen then shows
		// read-only, with the edit control gone.
		call("user/updateUser", new JSONObject().put("access_token", token(bob)).put("saveSettings", "3").put("bio", "Marathons and mountains"));
		run(token(ann), today + " 00:01:00", 1.5, "0:15:00");
		run(token(bob), "2020-01-06 07:00:00", 3, "0:30:00");
		run(token(bob), today + " 00:05:00", 12.5, "1:50:00");
		call("friend/createUserFeed", new JSONObject().put("access_token", token(bob)).put("post_desc", "Summit").put("feed_type", "normal")
				.put("profile_image", android.util.Base64.encodeToString(png(200, 200, 0xFF6D4C41), 0)).put("img_name", "summit.jpg"));
		Activity bobs = annOpensTheProfileOf("Bob");
		Activity bio = open(bobs.findViewById(R.id.username_new));
		assertEquals("Marathons and mountains", text(bio, R.id.message_box));
		assertEquals(View.GONE, bio.findViewById(R.id.edit).getVisibility());
		AppHost.screenshot(bio, "other-profile-bio");

		Activity me = open(bobs.findViewById(R.id.me_btn));
		Activity week = open(me.findViewById(R.id.currentstatsid));
		// The week screen shows Bob's 12.50-mile run, not Ann's run from the same day.
		assertEquals("12.50 PR", text(week, R.id.totalmiles).trim());
		AppHost.screenshot(week, "other-profile-week");
		Activity medals = open(me.findViewById(R.id.medalid));
		assertEquals(3, ((android.widget.GridView) medals.findViewById(R.id.firsttimegridview)).getAdapter().getCount());
		medals.findViewById(R.id.fastestbtn).performClick();
		AppHost.run(1500);
		assertEquals(3, ((android.widget.GridView) medals.findViewById(R.id.fastestgridview)).getAdapter().getCount());
		medals.findViewById(R.id.otherbtn).performClick();
		AppHost.run(1500);
		assertEquals(1, ((android.widget.GridView) medals.findViewById(R.id.othersgridview)).getAdapter().getCount());
		AppHost.screenshot(medals, "other-profile-medals");
		Activity records = open(me.findViewById(R.id.personalrecordid));
		android.widget.ListView recordRows = records.findViewById(R.id.personalrecorslist);
		// The records list is built by calling the adapter's `getView` for position 0 directly,
		// without scrolling.
		assertEquals("Longest Run: 12.50 Miles in 1:50:00", text(recordRows.getAdapter().getView(0, null, recordRows), R.id.achievementstext));
		Activity rankings = open(me.findViewById(R.id.rankingid));
		assertEquals("Top 34%", text(rankings, R.id.mostmilesruntwo));
		Activity albums = open(me.findViewById(R.id.photos));
		assertEquals(1, ((android.widget.GridView) albums.findViewById(R.id.photogridview)).getAdapter().getCount());
		AppHost.screenshot(albums, "other-profile-photos");
		Activity milestones = open(me.findViewById(R.id.milestones));
		assertEquals(com.vellelin.slidingmenuleft.MileStones.class, milestones.getClass());
		// The milestones screen gets Bob's token under the extra key "acessToken", spelled as the
		// app reads it.
		assertEquals(token(bob), milestones.getIntent().getStringExtra("acessToken"));
	}
}
