/*
 * Drives the logged-in user's profile tab end to end under Robolectric. Each test seeds the server
 * through the statically imported Runners helpers, then logs Ann in through AppHost and taps the
 * profile tab. It then clicks through the header, wall, workouts, run-together list, bio, cover,
 * settings, steps and Me menu screens. Asserts check view text, toasts, dialogs, started intents
 * and what the server returns afterwards. Shared state is the hub, the activity in its profile tab
 * and the two runners made fresh in boot. Most clicks are followed by AppHost.run, so queued work
 * and server replies land before the next assert.
 */
package com.vellelin.profile;

import static com.vellelin.profile.Runners.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.vellelin.AppHost;
import com.vellelin.R;
import com.vellelin.main.MainTabActivity;
import com.vellelin.fragmentactivities.JoinFragmentActivity;
import com.vellelin.otheruserprofile.OtherPostDetailPage;
import com.vellelin.profilefragments.ProfileSetupFirst;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** My profile tab: its header, wall, workouts, run-together list and the screens they open. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {
	/**
	 * The tab host from the last log-in. Updated header values and lists are read only after
	 * backTo(hub) brings this host back to the front.
	 */
	private TabActivity hub;
	/**
	 * The activity inside the profile tab, set by annOpensHerProfile. list() and most view lookups
	 * read it, so that method must run before them in each test.
	 */
	private Activity profile;
	/**
	 * Runner records returned by runner(). Each one's access_token field lets a test act on the
	 * server as that user without going through the screens.
	 */
	private JSONObject ann, bob;
	private String annToken;

	@Before
	public void boot() throws Exception {
		AppHost.boot();
		// A static field keeps its value across tests in the same process. It is set before every
		// test so that no test depends on what an earlier one left.
		com.vellelin.fragmentactivities.AchievementFragmentActivity.visbilityCheck = false;
		freshPreferences();
		// Ann and Bob are both made with the same "1", "1" arguments; the group test below makes
		// its account differently.
		ann = runner("Ann", "1", "1");
		annToken = ann.getString("access_token");
		bob = runner("Bob", "1", "1");
	}

	/** Ann logs in and opens her profile tab. */
	private Activity annOpensHerProfile() throws Exception {
		// Logging in returns the hub; its tab at index 1 hosts the profile screen.
		hub = (TabActivity) AppHost.logIn("ann@run.example", "Ann");
		hub.getTabWidget().getChildTabViewAt(1).performClick();
		// Two seconds of simulated time let the profile's server loads finish before the tab's
		// activity is read.
		AppHost.run(2000);
		return profile = hub.getCurrentActivity();
	}

	private RecyclerView list() {
		// The same RecyclerView id carries the wall, the workouts and the run-together list,
		// whichever button was pressed last.
		return profile.findViewById(R.id.workoutlist);
	}

	@Test
	public void theHeaderShowsMyCountsAndMilesFromTheServerInTheChosenUnits() throws Exception {
		// One 3.5 mile run before the tab opens, so the first header read shows 3.50.
		run(annToken, "2024-06-03 07:00:00", 3.5, "0:31:30");
		annOpensHerProfile();
		assertEquals("Ann", text(profile, R.id.username_new));
		assertEquals("0", text(profile, R.id.no_followers));
		assertEquals("3.50 Miles Ran", text(profile, R.id.no_miles_new));
		// Bob follows Ann and she logs a 4.5 mile run while the tab is open. Only after backTo
		// does the header show 1 follower and 3.5 + 4.5 = 8.00 miles.
		follow(bob, ann);
		run(annToken, "2024-06-04 07:00:00", 4.5, "0:40:30");
		backTo(hub);
		assertEquals("1", text(profile, R.id.no_followers));
		assertEquals("8.00 Miles Ran", text(profile, R.id.no_miles_new));
		AppHost.screenshot(hub, "profile-header");

		// Units are changed through the side menu's units screen. Picking kilometres and closing
		// the screen with its menu icon stores the choice.
		MainTabActivity.menu.findViewById(R.id.units_btn).performClick();
		Activity units = AppHost.next(3000);
		units.findViewById(R.id.check_kms).performClick();
		units.findViewById(R.id.menu_icon).performClick();
		AppHost.run(1500);
		backTo(hub);
		// 8.00 miles × 1.609344 = 12.87475 km, shown to two places as 12.87.
		assertEquals("12.87 Kms Ran", text(profile, R.id.no_miles_new));
		AppHost.screenshot(hub, "profile-header-km");
	}

	@Test
	public void theWallListsMyPostsNewestFirstAndLoadsMoreAndOpensAPostOrItsChallenge() throws Exception {
		// The two challenge posts go in first, so they are the oldest entries. Eleven plain posts
		// follow, then the one typed below, 14 entries in all.
		challengePost(ann, "78", false);
		challengePost(ann, "77", true);
		for (int i = 1; i <= 11; i++)
			post(annToken, "post " + i);
		annOpensHerProfile();
		Activity compose = open(profile.findViewById(R.id.new_post));
		AppHost.type(compose, R.id.post_text, "Morning run with the club");
		compose.findViewById(R.id.post_btn).performClick();
		AppHost.run(1500);
		assertEquals("Posted successfully.", ShadowToast.getTextOfLatestToast());
		backTo(hub);
		// The first page holds 10 entries: the new post, then post 11 down to post 3.
		assertEquals(10, list().getAdapter().getItemCount());
		assertEquals("Morning run with the club", text(row(list(), 0), R.id.desc_text));
		assertEquals("post 11", text(row(list(), 1), R.id.desc_text));
		// Scrolling far past the end shows the footer with its Load More label.
		list().scrollBy(0, 100000);
		AppHost.run(500);
		assertEquals(View.VISIBLE, profile.findViewById(R.id.footer).getVisibility());
		assertEquals("Load More...", text(profile, R.id.empty));
		AppHost.screenshot(hub, "profile-wall");
		profile.findViewById(R.id.footer).performClick();
		AppHost.run(2000);
		// The second page brings the remaining 4 entries: post 2, post 1 and the two challenge
		// posts. The footer then says nothing is left.
		assertEquals(14, list().getAdapter().getItemCount());
		assertEquals("No Item Left", text(profile, R.id.empty));

		// Row 1 is post 11, which opens in the other-post detail screen with its text.
		Activity post = open(row(list(), 1));
		assertTrue(post instanceof OtherPostDetailPage);
		assertTrue(AppHost.texts(post).contains("post 11"));
		AppHost.screenshot(post, "profile-wall-post");
		// With the newest first, row 12 is the challenge post made second and row 13 the one made
		// first. Only the row 12 post opens a join screen; row 13 gives a removed-challenge toast
		// instead.
		assertTrue(open(row(list(), 12)) instanceof JoinFragmentActivity);
		row(list(), 13).performClick();
		assertEquals("This challenge is removed", ShadowToast.getTextOfLatestToast());
	}

	private void openWorkouts() {
		// Switches the shared list to Ann's workouts, then waits for them to load.
		profile.findViewById(R.id.workout_btn).performClick();
		AppHost.run(2000);
	}

	private JSONObject workoutOnServer(int index) throws Exception {
		// Reads page 1 of Ann's workouts straight from the server, so asserts can compare the
		// screen with the stored counts. The tests expect the server's index order to match the
		// list's row order.
		return call("challenge/getWorkoutDetailsWithLikes", new JSONObject().put("access_token", annToken).put("nextPage", 1))
				.getJSONArray("data").getJSONObject(index);
	}

	@Test
	public void theWorkoutsListMyRunsAsRowsThenCardsWhereILikeAndPassOne() throws Exception {
		// Two runs by Ann and one by Bob. Only Ann's two appear, the newest (4.50) first.
		run(annToken, "2024-06-03 07:00:00", 3.5, "0:31:30");
		run(annToken, "2024-06-04 07:00:00", 4.5, "0:40:30");
		run(bob.getString("access_token"), "2024-06-04 07:10:00", 6.0, "0:50:00");
		annOpensHerProfile();
		openWorkouts();
		assertEquals(2, list().getAdapter().getItemCount());
		assertEquals("4.50", text(row(list(), 0), R.id.miles));
		assertEquals("3.50", text(row(list(), 1), R.id.miles));
		AppHost.screenshot(hub, "profile-workouts");
		// The row is tapped before its like and pass buttons are looked up inside it.
		row(list(), 1).performClick();
		AppHost.run(500);
		row(list(), 1).findViewById(R.id.likeunlikebutton).performClick();
		AppHost.run(1000);
		assertEquals("1", text(row(list(), 1), R.id.no_likes));
		// The server's count for the same workout shows the like was sent, not only drawn on
		// screen.
		assertEquals("1", workoutOnServer(1).getString("likes_count"));
		row(list(), 1).findViewById(R.id.sharepost).performClick();
		// The negative button is the one that goes ahead here, as the toast after it shows.
		answer("Do you want to Pass this activity on?", DialogInterface.BUTTON_NEGATIVE);
		assertEquals("Posted successfully.", ShadowToast.getTextOfLatestToast());
		assertEquals("1", text(row(list(), 1), R.id.sharecount));
		assertEquals("1", workoutOnServer(1).getString("sharedCount"));
		AppHost.screenshot(hub, "profile-workout-cards");
		// A second pass of the same workout is refused with a dialog rather than a new post.
		row(list(), 1).findViewById(R.id.sharepost).performClick();
		assertEquals("You have already passed this activity on.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The row's image opens a medal screen with a type extra. The text_post button opens the
		// composer with the workout attached and its picture visible.
		Activity medal = open(row(list(), 1).findViewById(R.id.img));
		assertEquals("fastestroutefirst", medal.getIntent().getStringExtra("type"));
		Activity compose = open(row(list(), 1).findViewById(R.id.text_post));
		assertEquals("workout", compose.getIntent().getStringExtra("selectiontype"));
		assertEquals(View.VISIBLE, compose.findViewById(R.id.post_image).getVisibility());
		compose.findViewById(R.id.post_btn).performClick();
		AppHost.run(1500);
		assertEquals("Posted successfully.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aWorkoutsCommentsAreAddedEditedDeletedAndItsLikersAndPassersListed() throws Exception {
		// Bob comments on, likes and passes Ann's run directly on the server before she opens the
		// app. That gives one comment, one like and one pass.
		run(annToken, "2024-06-04 07:00:00", 4.5, "0:40:30");
		// rp_race_id identifies this workout in the three server calls that follow.
		String raceId = workoutOnServer(0).getString("rp_race_id");
		call("workout/likeComment", new JSONObject().put("access_token", bob.get("access_token")).put("rp_race_id", raceId)
				.put("type", "comment").put("comment", "Great pace!"));
		call("workout/likeComment", new JSONObject().put("access_token", bob.get("access_token")).put("rp_race_id", raceId)
				.put("type", "likes").put("isDisliked", "0"));
		call("friend/createUserFeed", new JSONObject().put("access_token", bob.get("access_token")).put("rp_race_id", raceId)
				.put("feed_type", "workout"));
		annOpensHerProfile();
		openWorkouts();
		row(list(), 0).performClick();
		AppHost.run(500);
		// Opening the row after its first tap shows the workout's comments screen.
		Activity comments = open(row(list(), 0));
		ListView thread = comments.findViewById(R.id.commentlist);
		assertEquals(1, thread.getAdapter().getCount());
		assertEquals("1 Like", text(comments, R.id.news_likes));
		assertEquals("1 Passes", text(comments, R.id.sharecount));
		// Submitting an empty box puts an error on the field and adds nothing to the thread.
		comments.findViewById(R.id.submit_btn).performClick();
		assertEquals("Enter some value", ((android.widget.EditText) comments.findViewById(R.id.comments_box)).getError().toString());
		AppHost.type(comments, R.id.comments_box, "Thanks Bob");
		comments.findViewById(R.id.submit_btn).performClick();
		AppHost.run(2000);
		// Ann's comment makes 2 entries, both in the thread and in the header count.
		assertEquals(2, thread.getAdapter().getCount());
		assertEquals("2 Comments", text(comments, R.id.news_comments));
		AppHost.screenshot(comments, "profile-workout-comments");

		// Position 1 is Ann's own comment, and its menu offers Edit Comment.
		thread.performItemClick(thread.getAdapter().getView(1, null, thread), 1, 1);
		choose("Edit Comment");
		android.app.AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
		((android.widget.EditText) edit.findViewById(R.id.editTextDialogUserInput)).setText("Thanks Bob!");
		edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.run(1500);
		assertEquals("Thanks Bob!", text(thread.getAdapter().getView(1, null, thread), R.id.comments_text));
		thread.performItemClick(thread.getAdapter().getView(1, null, thread), 1, 1);
		choose("Delete Comment");
		// After confirming, the deletion leaves only Bob's comment in the thread.
		answer("Are you sure you want to Delete this Comment?", DialogInterface.BUTTON_NEGATIVE);
		assertEquals("Comment deleted.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, thread.getAdapter().getCount());

		// The like and pass counts each open a list of the people behind them; Bob is the one
		// liker.
		Activity likers = open(comments.findViewById(R.id.news_likes));
		assertEquals("Bob", text(((ListView) likers.findViewById(R.id.comments_list)).getAdapter().getView(0, null, null), R.id.news_user_name));
		Activity passers = open(comments.findViewById(R.id.sharecount));
		assertEquals(1, ((ListView) passers.findViewById(R.id.comments_list)).getAdapter().getCount());

		// Position 0 is Bob's comment. Blocking him empties the thread once the comments screen is
		// back in front.
		thread.performItemClick(thread.getAdapter().getView(0, null, thread), 0, 0);
		choose("Block user");
		answer("Are you sure you want to Block Bob?", DialogInterface.BUTTON_NEGATIVE);
		assertEquals("User blocked successfully", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		backTo(comments);
		assertEquals(0, thread.getAdapter().getCount());
	}

	@Test
	public void aGroupAccountIsToldWorkoutsAreNotForGroups() throws Exception {
		// The club account is made and logged in on its own. Its workouts button answers with a
		// dialog rather than a list.
		runner("Club", "2", "1");
		hub = (TabActivity) AppHost.logIn("club@run.example", "Club");
		hub.getTabWidget().getChildTabViewAt(1).performClick();
		AppHost.run(1500);
		hub.getCurrentActivity().findViewById(R.id.workout_btn).performClick();
		assertEquals("Feature not available for Groups.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void runTogetherListsWhoRanWithMeAndOpensTheirProfile() throws Exception {
		// Ann runs on the 4th, Bob twenty minutes later on the same day and Cal the next day. Only
		// Bob shows in the run-together list, with his 6.25 miles.
		JSONObject cal = runner("Cal", "1", "1");
		run(annToken, "2024-06-04 07:00:00", 4.5, "0:40:30");
		run(bob.getString("access_token"), "2024-06-04 07:20:00", 6.25, "0:55:00");
		run(cal.getString("access_token"), "2024-06-05 07:00:00", 3.0, "0:27:00");
		annOpensHerProfile();
		profile.findViewById(R.id.together_btn).performClick();
		AppHost.run(2000);
		assertEquals(1, list().getAdapter().getItemCount());
		assertEquals("Bob", text(row(list(), 0), R.id.ptext));
		assertEquals("6.25 Miles completed", text(row(list(), 0), R.id.traveldistance));
		AppHost.screenshot(hub, "profile-run2gether");
		// Tapping his row opens Bob's profile with his name.
		Activity bobs = open(row(list(), 0));
		assertEquals("Bob", text(bobs, R.id.username_new));
	}

	@Test
	public void myBioIsEditedAndShowsWhenIComeBack() throws Exception {
		annOpensHerProfile();
		// Tapping the name opens the bio screen, whose text box stays disabled until Edit is
		// pressed.
		Activity bio = open(profile.findViewById(R.id.username_new));
		assertEquals("Ann", text(bio, R.id.username));
		assertTrue(!bio.findViewById(R.id.message_box).isEnabled());
		bio.findViewById(R.id.edit).performClick();
		// Focus is recorded on the activity's shadow, so code that reads the current focus finds
		// the box.
		shadowOf(bio).setCurrentFocus(bio.getWindow().getDecorView().findFocus());
		AppHost.type(bio, R.id.message_box, "Trail runner from Leeds");
		bio.findViewById(R.id.save).performClick();
		AppHost.run(1500);
		assertEquals("Bio Updated Succesfully", ShadowToast.getTextOfLatestToast());
		// Saving finishes the bio screen, and reopening it shows the stored bio.
		assertTrue(bio.isFinishing());
		Activity again = open(profile.findViewById(R.id.username_new));
		assertEquals("Trail runner from Leeds", text(again, R.id.message_box));
		AppHost.screenshot(again, "profile-bio");
	}

	@Test
	public void theCoverIsViewedLockedAndUnlockedAndThePicturesLeadToTheirScreens() throws Exception {
		// The cover is Base64-encoded with flag 0 (DEFAULT) and sent before log-in, so the profile
		// opens with a cover in place.
		String cover = android.util.Base64.encodeToString(png(320, 140, 0xFF2E7D32), 0);
		call("user/updateUser", new JSONObject().put("access_token", annToken).put("timeline_image", cover).put("timeline_name", "cover.png"));
		annOpensHerProfile();
		AppHost.screenshot(hub, "profile-cover");
		// Each tap on the cover opens a chooser. The server's lock flag is checked after each
		// choice: 1 after locking, 0 after unlocking.
		profile.findViewById(R.id.cover_image).performClick();
		choose("Lock Cover Picture");
		assertEquals("Profile Updated Succesfully", ShadowToast.getTextOfLatestToast());
		assertEquals("1", user(annToken).getString("isTimelinePicLocked"));
		profile.findViewById(R.id.cover_image).performClick();
		choose("UnLock Cover picture");
		assertEquals("0", user(annToken).getString("isTimelinePicLocked"));
		profile.findViewById(R.id.cover_image).performClick();
		choose("View Cover Picture");
		// Viewing the cover passes the server's cover URL as the imgUrl extra.
		Activity view = AppHost.next(3000);
		assertEquals(user(annToken).getString("timeline_pic"), view.getIntent().getStringExtra("imgUrl"));
		// The profile picture's chooser leads to the setup screen for editing.
		profile.findViewById(R.id.profile_image).performClick();
		choose("Edit Profile Picture");
		assertEquals(ProfileSetupFirst.class, AppHost.next(3000).getClass());
	}

	/** Answers the picker the screen started for a result with the picture file, or runs the crop screen it started. */
	private static void pick(Activity screen, java.io.File picture) throws Exception {
		// Takes the next for-result start from this screen's shadow, so calls must follow the
		// order the screen starts them: picker first, then crop.
		android.content.Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
		if (picture != null) {
			// A picked file comes back as RESULT_OK, with the file's Uri as the data.
			shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(picture)));
			return;
		}
		// With no file, the asked screen is started for real. The result code and intent it set
		// are then handed back to the screen that asked.
		Activity crop = AppHost.start(asked);
		shadowOf(screen).receiveResult(asked, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
	}

	private static java.io.File pictureFile(Activity screen, int color) throws Exception {
		// The file name never changes, so each call overwrites the last picture; only the colour
		// tells the pictures apart.
		java.io.File file = new java.io.File(screen.getCacheDir(), "picked.png");
		java.nio.file.Files.write(file.toPath(), png(400, 300, color));
		return file;
	}

	@Test
	public void profileSettingsArePrefilledPickedCroppedSavedAndTheCompletionFollows() throws Exception {
		annOpensHerProfile();
		com.vellelin.application.Globals app = (com.vellelin.application.Globals) hub.getApplication();
		// Completion starts at 20 for a new runner and reaches 80 after the save below.
		assertEquals("20", app.getUserData().get("TotalprofileCompletion"));
		Activity me = open(profile.findViewById(R.id.me_btn));
		Activity setup = open(me.findViewById(R.id.profilesettings));
		assertEquals("Ann", text(setup, R.id.username));
		assertEquals("ann@run.example", text(setup, R.id.email_address));
		assertEquals("Ann", text(setup, R.id.contact_first_name));
		setup.findViewById(R.id.height).performClick();
		android.app.Dialog wheel = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((com.wheel.WheelView) wheel.findViewById(R.id.onewheel)).setCurrentItem(30, true);
		AppHost.screenshot(setup, "profile-settings-height");
		wheel.findViewById(R.id.heightdonebutton).performClick();
		assertEquals("5'6\"", text(setup, R.id.height));
		setup.findViewById(R.id.weight).performClick();
		wheel = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((com.wheel.WheelView) wheel.findViewById(R.id.onewheel)).setCurrentItem(70, true);
		wheel.findViewById(R.id.weightdonebutton).performClick();
		assertEquals("150", text(setup, R.id.weight));
		setup.findViewById(R.id.profile_pic).performClick();
		// Gallery starts a picker, then a crop screen. The first pick answers the picker with a
		// file; the second runs the crop.
		choose("Gallery");
		pick(setup, pictureFile(setup, 0xFF8E24AA));
		pick(setup, null);
		AppHost.type(setup, R.id.dob, "1990-04-02");
		AppHost.type(setup, R.id.gender, "Female");
		AppHost.type(setup, R.id.username, "Ann Lee");
		AppHost.type(setup, R.id.contact_last_name, "Lee Smith");
		AppHost.type(setup, R.id.motto, "Run happy");
		AppHost.type(setup, R.id.goals, "A marathon");
		AppHost.screenshot(setup, "profile-settings");
		setup.findViewById(R.id.btn_save).performClick();
		AppHost.run(1500);
		assertEquals("Profile Updated Succesfully", ShadowToast.getTextOfLatestToast());
		assertTrue(setup.isFinishing());
		assertEquals("80", app.getUserData().get("TotalprofileCompletion"));
		assertEquals("150", user(annToken).getString("weight"));
		// A non-empty profile_img shows the cropped picture reached the server.
		assertTrue(!user(annToken).getString("profile_img").isEmpty());
		// Reopening the settings from the same Me screen shows each saved field.
		Activity again = open(me.findViewById(R.id.profilesettings));
		assertEquals("Ann Lee", text(again, R.id.username));
		assertEquals("5'6\"", text(again, R.id.height));
		assertEquals("Lee Smith", text(again, R.id.contact_last_name));
		assertEquals("Run happy", text(again, R.id.motto));
		assertEquals("A marathon", text(again, R.id.goals));
	}

	@Test
	public void aWorkoutsNotesAreEditedAndItsPictureReplaced() throws Exception {
		run(annToken, "2024-06-04 07:00:00", 4.5, "0:40:30");
		annOpensHerProfile();
		openWorkouts();
		row(list(), 0).performClick();
		AppHost.run(500);
		// After the row's first tap, its middle bar offers Edit Notes.
		row(list(), 0).findViewById(R.id.middlebar).performClick();
		choose("Edit Notes");
		Activity notes = AppHost.next(3000);
		AppHost.type(notes, R.id.message_box, "Windy along the river");
		notes.findViewById(R.id.btn_save).performClick();
		AppHost.run(1500);
		assertEquals("Notes saved.", ShadowToast.getTextOfLatestToast());
		assertTrue(notes.isFinishing());
		backTo(hub);
		// The notes show on the card and are stored on the server as the workout's message.
		assertEquals("Windy along the river", text(row(list(), 0), R.id.textdescriptiontxt));
		assertEquals("Windy along the river", workoutOnServer(0).getString("message"));

		// The camera image opens a chooser screen. Gallery and then a picked file lead to a
		// preview screen.
		Activity choose = open(row(list(), 0).findViewById(R.id.cameraimage));
		choose("Gallery");
		pick(choose, pictureFile(choose, 0xFF00897B));
		Activity preview = AppHost.next(3000);
		AppHost.screenshot(preview, "profile-workout-picture");
		// While offline, saving shows the no-connection dialog and must leave no progress dialog
		// spinning. Back online, the same button saves.
		AppHost.offline(true);
		preview.findViewById(R.id.btn_save).performClick();
		AppHost.run(500);
		assertEquals("NO INTERNET CONNECTION", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Each shown dialog must be either not a progress dialog or no longer showing.
		for (android.app.Dialog shown : org.robolectric.shadows.ShadowDialog.getShownDialogs())
			assertTrue(!(shown instanceof android.app.ProgressDialog) || !shown.isShowing());
		AppHost.offline(false);
		preview.findViewById(R.id.btn_save).performClick();
		AppHost.run(1500);
		assertEquals("Picture saved.", ShadowToast.getTextOfLatestToast());
		backTo(hub);
		String picture = workoutOnServer(0).getString("post_img");
		assertTrue(picture.contains("/pictures/"));
		// The WorkOutList singleton holds the same picture URL that the server stored.
		assertEquals(picture, com.vellelin.modal.WorkOutList.getInstance().get(0).getPost_img());
		AppHost.screenshot(hub, "profile-workout-card-picture");
	}

	@Test
	public void stepsOpenTheStepCounterAndASavedDayReloadsTheWorkouts() throws Exception {
		annOpensHerProfile();
		// A stored day: the key is the date and the value the step count, in the step_counts file
		// the steps screen reads.
		hub.getSharedPreferences("step_counts", 0).edit().putLong("2024-06-02", 8448).commit();
		Activity steps = open(profile.findViewById(R.id.steps_btn));
		RecyclerView days = steps.findViewById(R.id.listSteps);
		assertEquals("8448 Steps", text(row(days, 0), R.id.txtSteps));
		// Saving a day finishes the steps screen with a result. The hub started that screen, so
		// the request is looked up on the hub.
		row(days, 0).findViewById(R.id.btnSave).performClick();
		AppHost.run(1500);
		org.robolectric.shadows.ShadowActivity host = org.robolectric.shadow.api.Shadow.extract(hub);
		org.robolectric.shadows.ShadowActivity.IntentForResult asked = host.getNextStartedActivityForResult();
		// Other for-result starts may be queued ahead of it, so they are skipped until the one
		// aimed at the steps screen.
		while (!steps.getComponentName().equals(asked.intent.getComponent()))
			asked = host.getNextStartedActivityForResult();
		// As a device hands a tab's result back: to the tab that asked.
		org.robolectric.util.ReflectionHelpers.callInstanceMethod(Activity.class, profile, "onActivityResult",
				org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, asked.requestCode),
				org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, shadowOf(steps).getResultCode()),
				org.robolectric.util.ReflectionHelpers.ClassParameter.from(android.content.Intent.class, null));
		AppHost.run(2000);
		assertEquals(Activity.RESULT_OK, shadowOf(steps).getResultCode());
		// The reload lists one workout, 4.00 miles, made from the 8448 saved steps.
		assertEquals(1, list().getAdapter().getItemCount());
		assertEquals("4.00", text(row(list(), 0), R.id.miles));
	}

	@Test
	public void theMeMenuShowsMyWeekMedalsRecordsRankingsAlbumsAndMilestones() throws Exception {
		// Today's date puts two entries in the current week, while the 2020 run stays outside it.
		String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		run(annToken, "2020-01-06 07:00:00", 3, "0:30:00");
		// Times just after midnight keep both of today's entries on today's date.
		run(annToken, today + " 00:05:00", 6.2, "0:55:00");
		// A 4 mile route with an image, also today. It counts in the week and adds a route
		// picture.
		call("friend/addRouteDetails", new JSONObject().put("access_token", annToken).put("race_datetime", today + " 00:10:00")
				.put("miles", "4").put("duration", "0:36:00").put("temperature", "60").put("image_name", "route.png")
				.put("image", android.util.Base64.encodeToString(png(300, 200, 0xFF3949AB), 0)));
		// A post with a picture, which becomes the album's one photo.
		call("friend/createUserFeed", new JSONObject().put("access_token", annToken).put("post_desc", "Finish line").put("feed_type", "normal")
				.put("profile_image", android.util.Base64.encodeToString(png(200, 200, 0xFFD81B60), 0)).put("img_name", "finish.jpg"));
		annOpensHerProfile();
		Activity me = open(profile.findViewById(R.id.me_btn));

		Activity week = open(me.findViewById(R.id.currentstatsid));
		// The week's total is 6.2 + 4 = 10.20, with the 2020 run left out; the longest workout is
		// the 6.20 run.
		assertEquals("10.20 PR", text(week, R.id.totalmiles).trim());
		assertEquals("6.20 PR", text(week, R.id.longestworkoutid).trim());
		assertEquals("1", text(week, R.id.weeklylogscount));
		AppHost.screenshot(week, "profile-me-week");

		Activity medals = open(me.findViewById(R.id.medalid));
		android.widget.GridView first = medals.findViewById(R.id.firsttimegridview);
		assertEquals(3, first.getAdapter().getCount());
		// Each medal tab loads its own grid only after its button is clicked, hence the wait after
		// each.
		medals.findViewById(R.id.otherbtn).performClick();
		AppHost.run(1500);
		assertEquals(1, ((android.widget.GridView) medals.findViewById(R.id.othersgridview)).getAdapter().getCount());
		medals.findViewById(R.id.fastestbtn).performClick();
		AppHost.run(1500);
		android.widget.GridView fastest = medals.findViewById(R.id.fastestgridview);
		assertEquals(3, fastest.getAdapter().getCount());
		AppHost.screenshot(medals, "profile-me-medals");
		fastest.performItemClick(fastest.getAdapter().getView(0, null, fastest), 0, 0);
		Activity medal = AppHost.next(3000);
		assertEquals("fastestroute", medal.getIntent().getStringExtra("type"));
		AppHost.run(1000);
		AppHost.screenshot(medal, "profile-me-medal");
		// Saving asks first. Cancel then leads to the post composer with the medal attached as
		// bitmap.png.
		medal.findViewById(R.id.btn_save).performClick();
		answer("Are you sure you want to save Image?", DialogInterface.BUTTON_NEGATIVE);
		assertEquals("Image saved", ShadowToast.getTextOfLatestToast());
		medal.findViewById(R.id.btn_cancel).performClick();
		Activity postMedal = AppHost.next(3000);
		assertEquals(com.vellelin.main.PostFragment.class, postMedal.getClass());
		assertEquals("bitmap.png", postMedal.getIntent().getStringExtra("image"));

		Activity records = open(me.findViewById(R.id.personalrecordid));
		ListView rows = records.findViewById(R.id.personalrecorslist);
		// There are 4 record rows; the first is the longest run, 6.20 miles in 0:55:00.
		assertEquals(4, rows.getAdapter().getCount());
		assertEquals("Longest Run: 6.20 Miles in 0:55:00", text(rows.getAdapter().getView(0, null, rows), R.id.achievementstext));
		AppHost.screenshot(records, "profile-me-records");
		Activity rankings = open(me.findViewById(R.id.rankingid));
		assertEquals("Top 50%", text(rankings, R.id.mostmilesruntwo));
		AppHost.screenshot(rankings, "profile-me-rankings");

		Activity albums = open(me.findViewById(R.id.photos));
		assertEquals(1, ((android.widget.GridView) albums.findViewById(R.id.photogridview)).getAdapter().getCount());
		albums.findViewById(R.id.routesbtn).performClick();
		AppHost.run(1000);
		assertEquals(1, ((android.widget.GridView) albums.findViewById(R.id.routegridview)).getAdapter().getCount());
		AppHost.screenshot(albums, "profile-me-routes");
		// Camera permission is granted so the camera button starts the capture intent instead of
		// asking for permission.
		shadowOf(hub.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
		albums.findViewById(R.id.camera_icon).performClick();
		android.content.Intent camera = shadowOf(albums).getNextStartedActivityForResult().intent;
		android.net.Uri output = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		// The camera app is given a Uri it may write to from its own process.
		assertEquals("content", output.getScheme());
		// The test writes the photo itself, as a camera app would, then returns RESULT_OK with no
		// data. The next screen is reached through the Uri alone.
		try (java.io.OutputStream photo = albums.getContentResolver().openOutputStream(output)) {
			photo.write(png(64, 48, 0xFFFDD835));
		}
		shadowOf(albums).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(com.vellelin.main.PostOrSaveScreen.class, AppHost.next(3000).getClass());
		assertEquals(com.vellelin.slidingmenuleft.MileStones.class, open(me.findViewById(R.id.milestones)).getClass());
	}
}
