package backend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** What the stand-in server keeps: the users and what they sent. */
class Store {
	static final List<JSONObject> users = new ArrayList<>();
	static final List<JSONObject> workouts = new ArrayList<>();
	/** follower user_id, followed user_id, status "1" following or "2" asked for review */
	static final List<JSONObject> follows = new ArrayList<>();
	static int nextId = 1;

	static void clear() {
		users.clear();
		workouts.clear();
		follows.clear();
		nextId = 1;
	}

	static JSONObject userByToken(String token) {
		for (JSONObject user : users)
			if (user.optString("access_token").equals(token))
				return user;
		return null;
	}

	static JSONObject userById(String id) {
		for (JSONObject user : users)
			if (user.optString("user_id").equals(id))
				return user;
		return null;
	}

	static JSONObject userByEmail(String email) {
		for (JSONObject user : users)
			if (user.optString("email").equalsIgnoreCase(email))
				return user;
		return null;
	}
}
