/*
 * Test helpers for the follow-list tests, grouped around two uses. user and call act as other
 * users: call posts a JSON body with the caller's access_token to BASE_URL + path + "/format/json"
 * and parses the reply. follow and state are built on call, and state pages through the caller's
 * following and group lists to read a follow's state. row, icon, dialog, message and press read
 * and work the app's screens; press also saves a PNG of the dialog before tapping one of its
 * buttons.
 */
package com.vellelin.notify;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.vellelin.AppHost;
import com.vellelin.constants.GlobalConstants;
import com.vellelin.webservice.WebServiceHandler;

import java.io.FileOutputStream;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Other users acting over HTTP as their own devices would, and a look at lists and dialogs. */
class Others {
	/** Registers a runner ("1") or group ("2"); returns the user's data with its access_token. */
	static JSONObject user(String name, String type) throws Exception {
		return AppHost.register(name.toLowerCase().replace(' ', '.') + "@run.example", "secret1", name, type)
				.getJSONArray("data").getJSONObject(0);
	}

	static JSONObject call(JSONObject as, String path, Object... keysAndValues) throws Exception {
		// The caller's token is always sent first, and the pairs after it are added on top.
		JSONObject body = new JSONObject().put("access_token", as.getString("access_token"));
		// keysAndValues must alternate key and value; an odd length throws at keysAndValues[i +
		// 1].
		for (int i = 0; i < keysAndValues.length; i += 2)
			body.put((String) keysAndValues[i], keysAndValues[i + 1]);
		return new JSONObject(WebServiceHandler.getResponse(RuntimeEnvironment.getApplication(),
				GlobalConstants.BASE_URL + path + "/format/json", body));
	}

	static JSONObject follow(JSONObject who, JSONObject whom) throws Exception {
		// The server answers a follow with "1" or with "2" when whom asks to approve followers, as
		// Others.state reads it back.
		return call(who, "friend/addFollowers", "friend_id", whom.get("user_id"), "isFollower", "1");
	}

	/** The state of who's follow of whom, from who's lists: "1", "2" asked, "" none. */
	static String state(JSONObject who, JSONObject whom) throws Exception {
		// Checks pages 1 to 3 of both the following and group lists and returns the first row with
		// whom's user_id, so a follow beyond the third page reads as "".
		for (int page = 1; page < 4; page++)
			for (String type : new String[]{"ifollowing", "myGroups"}) {
				JSONObject list = call(who, "friend/getFollowers", "type", type, "page_no", page);
				for (int i = 0; i < list.getJSONArray("data").length(); i++) {
					JSONObject row = list.getJSONArray("data").getJSONObject(i);
					if (row.getString("user_id").equals(whom.getString("user_id")))
						return row.getString("isFollower");
				}
			}
		return "";
	}

	/** The row at the adapter position, scrolled into view. */
	static View row(RecyclerView list, int position) {
		// A RecyclerView only has holders for laid-out rows, so the row is scrolled in and laid
		// out first; otherwise the holder lookup returns null.
		list.scrollToPosition(position);
		AppHost.run(200);
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	static int icon(View row, int id) {
		// Gives the resource id the drawable was made from, which the tests compare with
		// R.drawable values.
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	static String message(AlertDialog dialog) {
		// A null message turns into the text "null" rather than throwing.
		return "" + shadowOf(dialog).getMessage();
	}

	/** Presses a dialog button after writing target/screens/name.png of the dialog. */
	static void press(AlertDialog dialog, int button, String name) throws Exception {
		View root = dialog.getWindow().getDecorView();
		// The dialog is laid out at exactly 480 pixels wide and at most 800 high, because its
		// window is not measured otherwise.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
		root.layout(0, 0, 480, root.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(480, root.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// target/screens must already exist, or FileOutputStream throws FileNotFoundException.
		try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The button is pressed only after the picture, since the click may close the dialog.
		dialog.getButton(button).performClick();
		AppHost.run(1500);
	}

	static Activity open(View view) throws Exception {
		view.performClick();
		return AppHost.next(3000);
	}
}
