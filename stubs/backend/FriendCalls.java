package backend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** Follows and the follower lists of the stand-in server. */
class FriendCalls {
	private static final int PAGE = 20;

	static void register() {
		Backend.calls.put("friend/addFollowers", FriendCalls::addFollowers);
		Backend.calls.put("friend/getFollowers", FriendCalls::getFollowers);
	}

	/** isFollower "1" follows friend_id (asked for review when that user approves followers), "0" stops. */
	private static JSONObject addFollowers(JSONObject r) throws Exception {
		JSONObject me = Store.userByToken(r.optString("access_token"));
		JSONObject friend = Store.userById(r.optString("friend_id"));
		if (me == null || friend == null)
			return Backend.fail("Invalid user.");
		JSONObject follow = Store.follow(me, friend);
		if (r.optString("isFollower").equals("0")) {
			Store.follows.remove(follow);
			return Backend.ok("You unfollowed " + friend.optString("username") + ".", null);
		}
		if (follow != null)
			return Backend.ok(follow.getString("status").equals("1") ? "You follow " + friend.optString("username") + "."
					: "Your following request is still under review.", null);
		boolean ask = friend.optString("follow_me").equals("2");
		Store.follows.add(new JSONObject().put("rp_friend_id", "" + Store.nextId++).put("follower", me.get("user_id"))
				.put("followed", friend.get("user_id")).put("status", ask ? "2" : "1"));
		Store.notify(friend, me, ask ? Store.NTF_FOLLOW_REQUEST : Store.NTF_FOLLOW, null,
				me.optString("username") + (ask ? " wants to follow you." : " started following you."));
		return Backend.ok(ask ? "Your request to follow " + friend.optString("username") + " was sent." : "You follow " + friend.optString("username") + ".", null);
	}

	/**
	 * type "myFollowers": who follows the user, "ifollowing": which runners the user follows, "myGroups":
	 * which groups (the user of friend_access_token when given); a page of 20, isFollower telling
	 * whether the caller follows each.
	 */
	private static JSONObject getFollowers(JSONObject r) throws Exception {
		JSONObject me = Store.userByToken(r.optString("access_token"));
		String token = r.optString("friend_access_token");
		JSONObject of = token.isEmpty() ? me : Store.userByToken(token);
		String type = r.optString("type");
		boolean followers = type.equals("myFollowers");
		if (me == null || of == null || !List.of("myFollowers", "ifollowing", "myGroups").contains(type))
			return Backend.fail("Invalid request.");
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject f : Store.follows) {
			if (!f.getString(followers ? "followed" : "follower").equals(of.getString("user_id")))
				continue;
			JSONObject u = Store.userById(f.getString(followers ? "follower" : "followed"));
			if (!followers && u.getString("userType").equals("2") != type.equals("myGroups"))
				continue;
			JSONObject mine = Store.follow(me, u);
			rows.add(new JSONObject().put("rp_friend_id", f.get("rp_friend_id")).put("friend_id", f.get("followed"))
					.put("cat_id", u.getString("userType").equals("2") ? u.get("user_id") : "0").put("user_id", u.get("user_id"))
					.put("username", u.get("username")).put("profile_img", u.get("profile_img"))
					.put("total_distance", UserCalls.profile(u).getJSONObject(0).get("total_distance"))
					.put("accessToken", u.get("access_token")).put("isFollower", mine == null ? "0" : mine.get("status"))
					.put("see_my_profile", u.get("see_my_profile")).put("follow_me", u.get("follow_me"))
					.put("quickbox_id", u.get("quickbox_id"))
					.put("request_under_review", followers && f.getString("status").equals("2") ? "0" : "1"));
		}
		int from = (Math.max(r.optInt("page_no", 1), 1) - 1) * PAGE;
		if (from >= rows.size())
			return Backend.fail(followers ? "No followers found." : type.equals("myGroups") ? "You are in no group." : "You are not following anyone.");
		JSONArray data = new JSONArray();
		for (JSONObject row : rows.subList(from, Math.min(from + PAGE, rows.size())))
			data.put(row);
		return Backend.ok("", data).put("nextPage", from + PAGE < rows.size() ? "1" : "0");
	}
}
