package backend;

import java.util.List;

import org.json.JSONObject;

/** Test fixture: what the stand-in holds that no call of the app stores yet, and the notifications it keeps. */
public class Seed {
	/** A setting of the user (the settings screen's call is another area's). */
	public static void set(JSONObject user, String key, String value) throws Exception {
		Store.userById(user.getString("user_id")).put(key, value);
	}

	/**
	 * The list itself, so notifications the app's calls add show up in it.
	 */
	public static List<JSONObject> notifications() {
		return Store.notifications;
	}
}
