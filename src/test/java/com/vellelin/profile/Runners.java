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
	public static JSONObject call(String path, JSONObject body) throws Exception {
		return new JSONObject(WebServiceHandler.getResponse(RuntimeEnvironment.getApplication(),
				GlobalConstants.BASE_URL + path + "/format/json", body));
	}

	/** Registers a runner (type "2" a group; followMe "2" asks for approval) and returns them. */
	public static JSONObject runner(String name, String type, String followMe) throws Exception {
		JSONObject user = AppHost.register(name.toLowerCase() + "@run.example", "secret1", name, type).getJSONArray("data").getJSONObject(0);
		call("user/updateUser", new JSONObject().put("access_token", user.getString("access_token")).put("follow_me", followMe));
		return user;
	}

	public static void follow(JSONObject who, JSONObject whom) throws Exception {
		call("friend/addFollowers", new JSONObject().put("access_token", who.getString("access_token"))
				.put("friend_id", whom.getString("user_id")).put("isFollower", "1"));
	}

	/** A run saved as the run tab saves it. */
	public static void run(String token, String when, double miles, String duration) throws Exception {
		call("friend/addRouteDetails", new JSONObject().put("access_token", token).put("race_datetime", when)
				.put("distance", "" + miles).put("miles", "" + miles).put("duration", duration).put("calories", "" + Math.round(miles * 100))
				.put("temperature", "68 \u2109").put("current_pace", "9:00").put("post_desc", miles + " miles"));
	}

	public static void post(String token, String text) throws Exception {
		call("friend/createUserFeed", new JSONObject().put("access_token", token).put("post_desc", text).put("feed_type", "normal"));
	}

	/** The stand-in server's list of that name, as another part of the system fills it. */
	@SuppressWarnings("unchecked")
	public static List<JSONObject> stored(String list) throws Exception {
		java.lang.reflect.Field field = Class.forName("backend.Store").getDeclaredField(list);
		field.setAccessible(true);
		return (List<JSONObject>) field.get(null);
	}

	/** The user as the stand-in server keeps them. */
	public static JSONObject user(String token) throws Exception {
		for (JSONObject user : stored("users"))
			if (user.getString("access_token").equals(token))
				return user;
		return null;
	}

	/** A picture of one colour, as PNG bytes. */
	public static byte[] png(int width, int height, int color) {
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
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
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(hub);
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(hub);
		AppHost.run(2000);
	}

	/** Taps the view and returns the screen it opens. */
	public static Activity open(View view) throws Exception {
		view.performClick();
		Activity next = AppHost.next(5000);
		AppHost.run(1000);
		return next;
	}

	public static View row(RecyclerView list, int position) {
		list.scrollToPosition(position);
		AppHost.run(200);
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	/** Picks the entry of the list dialog on top, checking its text. */
	public static void choose(String item) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		ListView items = dialog.getListView();
		for (int i = 0; i < items.getCount(); i++)
			if (items.getItemAtPosition(i).toString().equals(item)) {
				shadowOf(items).performItemClick(i);
				AppHost.run(1000);
				return;
			}
		throw new AssertionError("no " + item);
	}

	/** Taps the button of the dialog on top, after checking its message. */
	public static void answer(String message, int button) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.getButton(button).performClick();
		AppHost.run(1500);
	}
}
