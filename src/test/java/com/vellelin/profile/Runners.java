package com.vellelin.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vellelin.AppHost;
import com.vellelin.constants.GlobalConstants;
import com.vellelin.webservice.WebServiceHandler;

import java.util.List;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** What other runners' devices send to the backend stand-in, and taps on the screens the tests go through. */
public class Runners {
	/** The app's preferences singleton as a new process has it (unset), not kept from the last test. */
	public static void freshPreferences() {
		// The singleton lives in a static field that outlives a test; clearing it makes the next
		// getter build it anew from the preferences.
		org.robolectric.util.ReflectionHelpers.setStaticField(com.vellelin.utils.RunRacePreferences.class, "runRacePreferences", null);
	}

	public static JSONObject call(String path, JSONObject body) throws Exception {
		// Every path gets "/format/json" appended, e.g. "user/updateUser" becomes BASE_URL +
		// "user/updateUser/format/json".
		return new JSONObject(WebServiceHandler.getResponse(RuntimeEnvironment.getApplication(),
				GlobalConstants.BASE_URL + path + "/format/json", body));
	}

	/** Registers a runner (type "2" a group; followMe "2" asks for approval) and returns them. */
	public static JSONObject runner(String name, String type, String followMe) throws Exception {
		JSONObject user = AppHost.register(name.toLowerCase() + "@run.example", "secret1", name, type).getJSONArray("data").getJSONObject(0);
		// The profile setting is always "1"; only the follow setting varies.
		privacy(user, "1", followMe);
		return user;
	}

	/** The user's privacy as the settings screen saves it: who sees the profile, whether follows need approval ("2"). */
	public static void privacy(JSONObject user, String seeMyProfile, String followMe) throws Exception {
		call("user/updateUser", new JSONObject().put("access_token", user.getString("access_token")).put("saveSettings", "1")
				.put("see_my_profile", seeMyProfile).put("follow_me", followMe));
	}

	public static void follow(JSONObject who, JSONObject whom) throws Exception {
		call("friend/addFollowers", new JSONObject().put("access_token", who.getString("access_token"))
				.put("friend_id", whom.getString("user_id")).put("isFollower", "1"));
	}

	/** A run saved as the run tab saves it. */
	public static void run(String token, String when, double miles, String duration) throws Exception {
		// Calories are miles × 100 rounded, e.g. 3.5 miles gives 350.
		call("friend/addRouteDetails", new JSONObject().put("access_token", token).put("race_datetime", when)
				.put("distance", "" + miles).put("miles", "" + miles).put("duration", duration).put("calories", "" + Math.round(miles * 100))
				.put("temperature", "68 \u2109").put("current_pace", "9:00").put("post_desc", miles + " miles"));
	}

	public static void post(String token, String text) throws Exception {
		call("friend/createUserFeed", new JSONObject().put("access_token", token).put("post_desc", text).put("feed_type", "normal"));
	}

	/** A post of the user's about a challenge, as the challenge screens make one; without the challenge when it is gone. */
	public static void challengePost(JSONObject user, String id, boolean kept) throws Exception {
		if (kept) {
			JSONObject c = new JSONObject().put("challenge_id", id).put("title", "June Miles").put("desc", "Run 20 miles in June")
					.put("user_id", user.get("user_id")).put("createdby_user_id", user.get("user_id")).put("username", user.get("username"))
					.put("start_timestamp", "1717200000").put("end_timestamp", "1719705600").put("how_to_win", "Fun Run");
			for (String key : new String[]{"cat_id", "invitation_type", "isActive", "race_id", "isQuit", "challenge_status", "InProgress",
					"raceCompleted", "challengeFeed", "challenge_goal_id", "isPaid"})
				c.put(key, "0");
			for (String key : new String[]{"cend_date", "profile_img", "start_date", "end_date", "challenge_goal", "challengeTime",
					"race_startdatetime", "challenge_miles", "promoCode", "productIdentifier"})
				c.put(key, "");
			// Added straight to the server's list, so only the kept challenge can be found when
			// its post is opened.
			stored("challenges").add(c);
		}
		// The feed id is the challenge id with a minus sign, e.g. "-78"; rp_race_id "0" ties the
		// post to no workout.
		JSONObject post = new JSONObject().put("feed_id", "-" + id).put("user_id", user.get("user_id")).put("feed_type", "challenge")
				.put("feed_desc", "I joined a challenge").put("challenge_id", id).put("feed_datetime", "2024-06-01 08:00:00")
				.put("shared_feed_id", "0").put("rp_race_id", "0").put("containsLink", "0");
		for (String key : new String[]{"post_pic", "sharedDesc", "sharedPost_pic", "linkURL", "linkImage", "linkTitle", "linkDescription"})
			post.put(key, "");
		stored("feeds").add(post);
	}

	/** The stand-in server's list of that name, as another part of the system fills it. */
	@SuppressWarnings("unchecked")
	public static List<JSONObject> stored(String list) throws Exception {
		java.lang.reflect.Field field = Class.forName("backend.Store").getDeclaredField(list);
		field.setAccessible(true);
		// The server's own list object, so what is added here is seen by the next call.
		return (List<JSONObject>) field.get(null);
	}

	/** The user as the stand-in server keeps them. */
	public static JSONObject user(String token) throws Exception {
		for (JSONObject user : stored("users"))
			if (user.getString("access_token").equals(token))
				return user;
		// No user holds that token.
		return null;
	}

	/** A picture of one colour, as PNG bytes. */
	public static byte[] png(int width, int height, int color) {
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
		// Every pixel gets the one ARGB colour, e.g. 0xFF2E7D32 is opaque.
		bitmap.eraseColor(color);
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	public static String token(Activity activity) {
		return activity.getSharedPreferences("racepace_prefs", 0).getString("access_token", "");
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/** The app comes back to the front (a screen over it closed): the hub and its tab resume. */
	public static void backTo(Activity hub) {
		// Pause then resume, as when a screen over the app closes; the hub's resume is what
		// reloads the tab's data.
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(hub);
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(hub);
		AppHost.run(2000);
	}

	/** Taps the view and returns the screen it opens. */
	public static Activity open(View view) throws Exception {
		view.performClick();
		// Waits up to 5 seconds for the new screen, then a further second so its first load
		// finishes.
		Activity next = AppHost.next(5000);
		AppHost.run(1000);
		return next;
	}

	public static View row(RecyclerView list, int position) {
		// A RecyclerView only holds views for laid-out rows; without scrolling and running, the
		// holder is null for off-screen positions.
		list.scrollToPosition(position);
		AppHost.run(200);
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	/** Picks the entry of the list dialog on top, checking its text. */
	public static void choose(String item) {
		// Only the latest dialog is searched; an earlier one still open is never matched.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		ListView items = dialog.getListView();
		for (int i = 0; i < items.getCount(); i++)
			if (items.getItemAtPosition(i).toString().equals(item)) {
				shadowOf(items).performItemClick(i);
				AppHost.run(1000);
				return;
			}
		// No entry matched, so the test fails here rather than tapping the wrong item.
		throw new AssertionError("no " + item);
	}

	/** Taps the button of the dialog on top, after checking its message. */
	public static void answer(String message, int button) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The message is checked before tapping, so a different dialog on top fails the test
		// instead of being answered.
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.getButton(button).performClick();
		AppHost.run(1500);
	}
}
