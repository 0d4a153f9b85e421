package backend;

import org.json.JSONArray;
import org.json.JSONObject;

/** The side menu's calls of the stand-in server: saving the user's details and settings, blocking. */
class MenuCalls {
	/** Fields of the full profile form (profile set-up screens) kept as sent. */
	private static final String[] PROFILE = {"username", "email", "dob", "gender", "city_state", "country", "motto",
			"goals", "running_team", "fav_shoe", "fav_distance", "tshirt_size", "shoes_size", "height", "weight",
			"cat_name", "cat_type", "city", "state", "zip_code", "phone_num", "address"};

	static void register() {
		Backend.calls.put("user/updateUser", MenuCalls::updateUser);
		Backend.calls.put("friend/searchFollowersFriends", MenuCalls::searchFollowersFriends);
		Backend.calls.put("friend/blockFriend", MenuCalls::blockFriend);
		Backend.calls.put("friend/getblockedFriendList", MenuCalls::blockedList);
		Backend.calls.put("friend/unblockFriend", MenuCalls::unblockFriend);
	}

	/**
	 * saveSettings "1" privacy, "2" timeline picture lock, "3" bio, "6" units, "7" elite; none: the
	 * whole profile. Answers with the user as the settings screen and ServiceResponseParser read it.
	 */
	private static JSONObject updateUser(JSONObject r) throws Exception {
		JSONObject user = Store.userByToken(r.optString("access_token"));
		if (user == null)
			return Backend.fail("Invalid access token.");
		String[] keys;
		switch (r.optString("saveSettings")) {
			case "1": keys = new String[]{"see_my_profile", "follow_me"}; break;
			case "2": keys = new String[]{"isTimelinePicLocked"}; break;
			case "3": keys = new String[]{"bio"}; break;
			case "6": keys = new String[]{"metric", "temperature"}; break;
			case "7": keys = new String[]{"elite_status", "elite_purchaseDate"}; break;
			case "": keys = PROFILE; break;
			default: return Backend.fail("Unknown setting.");
		}
		for (String key : keys)
			if (r.has(key))
				user.put(key, r.get(key).toString());
		if (keys == PROFILE && !r.optString("password").isEmpty())
			user.put("password", r.getString("password"));
		if (keys == PROFILE && !r.optString("profile_image").isEmpty())
			user.put("profile_img", Backend.savePicture(r.getString("profile_image")));
		if (keys == PROFILE && !r.optString("timeline_image").isEmpty())
			user.put("timeline_pic", Backend.savePicture(r.getString("timeline_image")));
		JSONArray data = UserCalls.profile(user);
		data.getJSONObject(0).put("bio", user.optString("bio"));
		return Backend.ok(keys == PROFILE ? "Profile updated." : "Settings saved.", data);
	}

	/** The caller's followers and the users the caller follows whose name holds the text, blocked ones left out. */
	private static JSONObject searchFollowersFriends(JSONObject r) throws Exception {
		JSONObject me = Store.userByToken(r.optString("access_token"));
		if (me == null)
			return Backend.fail("Invalid access token.");
		String text = r.optString("search_text").trim().toLowerCase();
		JSONArray data = new JSONArray();
		for (JSONObject u : Store.users) {
			if (text.isEmpty() || u == me || Store.blocked(me, u) || !u.optString("username").toLowerCase().contains(text))
				continue;
			if (Store.follow(me, u) != null || Store.follow(u, me) != null)
				data.put(new JSONObject().put("user_id", u.get("user_id")).put("username", u.get("username"))
						.put("profile_img", u.get("profile_img")).put("accessToken", u.get("access_token")));
		}
		return data.length() == 0 ? Backend.fail("No friends or followers found.") : Backend.ok("", data);
	}

	private static JSONObject blockFriend(JSONObject r) throws Exception {
		JSONObject me = Store.userByToken(r.optString("access_token"));
		JSONObject other = Store.userById(r.optString("user_id"));
		if (me == null || other == null || other == me)
			return Backend.fail("Invalid user.");
		if (Store.blocked(me, other))
			return Backend.fail(other.optString("username") + " is already blocked.");
		Store.blocks.add(new JSONObject().put("rp_blocked_id", Store.newId()).put("user_id", me.get("user_id"))
				.put("blocked_id", other.get("user_id")));
		return Backend.ok("You blocked " + other.optString("username") + ".", null);
	}

	private static JSONObject blockedList(JSONObject r) throws Exception {
		JSONObject me = Store.userByToken(r.optString("access_token"));
		if (me == null)
			return Backend.fail("Invalid access token.");
		JSONArray data = new JSONArray();
		for (JSONObject block : Store.all(Store.blocks, "user_id", me.getString("user_id"))) {
			JSONObject u = Store.userById(block.getString("blocked_id"));
			data.put(new JSONObject().put("rp_blocked_id", block.get("rp_blocked_id")).put("username", u.get("username"))
					.put("profile_img", u.get("profile_img")).put("accessToken", u.get("access_token")));
		}
		return data.length() == 0 ? Backend.fail("You have not blocked anyone.") : Backend.ok("", data);
	}

	private static JSONObject unblockFriend(JSONObject r) throws Exception {
		JSONObject me = Store.userByToken(r.optString("access_token"));
		JSONObject block = Store.first(Store.blocks, "rp_blocked_id", r.optString("rp_blocked_id"));
		if (me == null || block == null || !block.optString("user_id").equals(me.optString("user_id")))
			return Backend.fail("This user is not blocked.");
		Store.blocks.remove(block);
		return Backend.ok("You unblocked " + Store.userById(block.getString("blocked_id")).optString("username") + ".", null);
	}
}
