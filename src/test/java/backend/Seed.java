package backend;

import java.util.List;

import org.json.JSONObject;

/** Test fixture: what the stand-in holds that no call of the app stores yet, and the notifications it keeps. */
public class Seed {
	/** A setting of the user (the settings screen's call is another area's). */
	public static void set(JSONObject user, String key, String value) throws Exception {
		Store.userById(user.getString("user_id")).put(key, value);
	}

	/** A challenge the user created and its post in the feed. */
	public static void challengePost(JSONObject author, JSONObject challenge) throws Exception {
		Backend.calls.get("friend/createUserFeed").handle(new JSONObject().put("access_token", author.get("access_token"))
				.put("post_desc", "Join my challenge " + challenge.get("title")));
		Store.feeds.get(Store.feeds.size() - 1).put("challenge_id", challenge.get("challenge_id"));
		Store.challenges.add(challenge);
	}

	public static List<JSONObject> notifications() {
		return Store.notifications;
	}
}
