package backend;

import com.quickblox.core.QBStore;
import com.quickblox.users.model.QBUser;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/** Sign-up, log-in and workouts of the stand-in server. */
class UserCalls {
	static void register() {
		Backend.calls.put("authentication/register", UserCalls::registerUser);
		Backend.calls.put("authentication/login", UserCalls::login);
		Backend.calls.put("authentication/fbRegister", r -> socialRegister(r, "fb_id"));
		Backend.calls.put("authentication/twitterRegister", r -> socialRegister(r, "twitter_id"));
		Backend.calls.put("authentication/updateLoggedInStaus", r -> {
			JSONObject user = Store.userByToken(r.optString("access_token"));
			if (user == null)
				return Backend.fail("Invalid access token.");
			user.put("logged_in", "0");
			return Backend.ok("Logged out.", null);
		});
		Backend.calls.put("friend/addRouteDetails", UserCalls::addRouteDetails);
	}

	private static JSONObject newUser(JSONObject r, String email) throws Exception {
		String id = "" + Store.nextId++;
		JSONObject user = new JSONObject()
				.put("user_id", id).put("access_token", UUID.randomUUID().toString()).put("email", email)
				.put("password", r.optString("password")).put("username", r.optString("username"))
				.put("cat_name", r.optString("name")).put("account_type", r.optString("account_type", "1"))
				.put("userType", r.optString("userType", "1")).put("user_status", "1")
				.put("profile_img", r.optString("profile_img")).put("timeline_pic", "").put("dob", "")
				.put("gender", "").put("weight", "").put("height", "").put("tshirt_size", "").put("shoes_size", "")
				.put("goals", "").put("motto", "").put("badge_count", "0").put("coins", "0")
				.put("country", r.optString("country")).put("city_state", r.optString("address1"))
				.put("address", r.optString("address1")).put("zip_code", r.optString("pincode"))
				.put("latitude", r.optString("latitude", "0")).put("longitude", r.optString("longitude", "0"))
				.put("see_my_profile", "1").put("follow_me", "1").put("isTimelinePicLocked", "0")
				.put("metric", "1").put("running_team", "").put("fav_shoe", "").put("fav_distance", "")
				.put("phone_num", "").put("elite_status", "0").put("elite_purchaseDate", "")
				.put("device_token", r.optString("device_token"));
		// The server gives each user a chat account.
		QBUser chat = new QBUser("run2user" + id + "_" + UUID.randomUUID().toString().substring(0, 6),
				UUID.randomUUID().toString().substring(0, 12));
		chat.setFullName(r.optString("username"));
		String chatPassword = chat.getPassword();
		chat = QBStore.createUser(chat);
		user.put("quickbox_id", "" + chat.getId()).put("quickbox_username", chat.getLogin()).put("quickbox_pswrd", chatPassword);
		if (user.getString("userType").equals("2"))
			user.put("cat_name", r.optString("username")).put("cat_type", r.optString("account_type"));
		Store.users.add(user);
		return user;
	}

	/** The user as the log-in and sign-up parsers read it, with the counts worked out now. */
	static JSONArray profile(JSONObject user) throws Exception {
		JSONObject p = new JSONObject(user.toString());
		p.remove("password");
		double miles = 0;
		for (JSONObject workout : Store.workouts)
			if (workout.getString("user_id").equals(user.getString("user_id")))
				miles += workout.optDouble("miles", 0);
		p.put("total_distance", String.format(java.util.Locale.US, "%.2f", miles));
		int followers = 0, following = 0, groups = 0;
		for (JSONObject f : Store.follows) {
			if (!f.optString("status").equals("1"))
				continue;
			if (f.optString("followed").equals(user.optString("user_id")))
				followers++;
			JSONObject followed = Store.userById(f.optString("followed"));
			if (f.optString("follower").equals(user.optString("user_id")) && followed != null)
				if (followed.optString("userType").equals("2"))
					groups++;
				else
					following++;
		}
		p.put("myfollowers", "" + followers).put("ifollowing", "" + following).put("groupCnt", "" + groups);
		int unread = 0;
		for (JSONObject n : Store.all(Store.notifications, "recipient_id", user.optString("user_id")))
			if (n.optString("read_status").equals("0"))
				unread++;
		p.put("ntf_count", "" + unread);
		p.put("profileCompletion", "" + completion(user)).put("TotalprofileCompletion", "" + completion(user));
		return new JSONArray().put(p);
	}

	private static int completion(JSONObject user) {
		String[] fields = {"username", "email", "profile_img", "dob", "gender", "weight", "height", "city_state", "country", "motto"};
		int filled = 0;
		for (String field : fields)
			if (!user.optString(field).isEmpty())
				filled++;
		return filled * 100 / fields.length;
	}

	private static JSONObject registerUser(JSONObject r) throws Exception {
		String email = r.optString("email").trim();
		if (Store.userByEmail(email) != null)
			return Backend.fail("This email is already registered.");
		return Backend.ok("Registered successfully.", profile(newUser(r, email)));
	}

	private static JSONObject login(JSONObject r) throws Exception {
		JSONObject user = Store.userByEmail(r.optString("email").trim());
		if (user == null || !user.getString("password").equals(r.optString("password")))
			return Backend.fail("Invalid email or password.");
		user.put("logged_in", "1").put("device_token", r.optString("device_token"));
		return Backend.ok("Logged in successfully.", profile(user));
	}

	private static JSONObject socialRegister(JSONObject r, String idKey) throws Exception {
		for (JSONObject user : Store.users)
			if (!r.optString(idKey).isEmpty() && user.optString(idKey).equals(r.optString(idKey)))
				return Backend.ok("Logged in successfully.", profile(user));
		JSONObject user = newUser(r, r.optString("email"));
		user.put(idKey, r.optString(idKey));
		return Backend.ok("Registered successfully.", profile(user));
	}

	private static JSONObject addRouteDetails(JSONObject r) throws Exception {
		JSONObject user = Store.userByToken(r.optString("access_token"));
		if (user == null)
			return Backend.fail("Invalid access token.");
		if (r.optString("method").equals("NTF"))
			return Backend.ok("Welcome post added.", null);
		JSONObject workout = new JSONObject(r.toString()).put("user_id", user.get("user_id"))
				.put("rp_race_id", "" + Store.nextId++);
		Store.workouts.add(workout);
		return Backend.ok("Workout saved.", new JSONArray().put(new JSONObject().put("image", "").put("share_link", "")));
	}
}
