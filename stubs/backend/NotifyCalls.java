package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * Notifications and follow requests of the stand-in server.
 */
class NotifyCalls {
	private static final int PAGE = 10;

	static void register() {
		Backend.calls.put("friend/getUserNotifications", NotifyCalls::notifications);
		Backend.calls.put("friend/acceptRejectFollowerInvitation", NotifyCalls::acceptReject);
	}

	/** The user's notifications, newest first, a page of 10 ("nextPage" asks for page n from 1). */
	private static JSONObject notifications(JSONObject r) throws Exception {
		JSONObject me = Store.userByToken(r.optString("access_token"));
		if (me == null)
			return Backend.fail("Invalid access token.");
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject n : Store.all(Store.notifications, "recipient_id", me.getString("user_id"))) {
			JSONObject from = Store.userById(n.getString("sender_id"));
			JSONObject request = n.getString("ntf_type").equals(Store.NTF_FOLLOW_REQUEST) ? Store.follow(from, me) : null;
			String state = Store.followState(me, from);
			rows.add(new JSONObject().put("ntf_id", n.get("ntf_id")).put("ntf_type", n.get("ntf_type"))
					.put("ntf_msg", n.get("ntf_msg")).put("ntf_timing", n.get("datetime"))
					.put("read_unreadStatus", n.get("read_status")).put("feed_id", n.get("feed_id"))
					.put("route_remarks_id", n.optString("route_remarks_id", "0"))
					.put("challengeDetails", n.optString("challengeDetails"))
					.put("ntf_recipient_user_id", me.get("user_id")).put("loggedInUser_id", me.get("user_id"))
					.put("rp_friend_id", request != null && request.getString("status").equals("2") ? request.get("rp_friend_id") : "0")
					.put("accessToken", from.get("access_token")).put("profile_img", from.get("profile_img"))
					.put("see_my_profile", from.get("see_my_profile")).put("follow_me", from.get("follow_me"))
					.put("isFollower", state).put("following_me", state));
		}
		Collections.reverse(rows);
		return Store.page(rows, r.optInt("nextPage", 1), PAGE, "You have no notifications.");
	}

	/** The request rp_friend_id made to the user: accepted ("request_under_review" "1") or rejected ("0"). */
	private static JSONObject acceptReject(JSONObject r) throws Exception {
		JSONObject me = Store.userByToken(r.optString("access_token"));
		JSONObject f = Store.first(Store.follows, "rp_friend_id", r.optString("rp_friend_id"));
		if (me == null || f == null || !f.getString("followed").equals(me.getString("user_id")) || !f.getString("status").equals("2"))
			return Backend.fail("This follow request is no longer pending.");
		JSONObject from = Store.userById(f.getString("follower"));
		for (JSONObject n : Store.all(Store.notifications, "sender_id", from.getString("user_id")))
			if (n.getString("recipient_id").equals(me.getString("user_id")) && n.getString("ntf_type").equals(Store.NTF_FOLLOW_REQUEST))
				n.put("read_status", "1");
		if (!r.optString("request_under_review").equals("1")) {
			Store.follows.remove(f);
			return Backend.ok("You declined " + from.getString("username") + "'s request.", null);
		}
		f.put("status", "1");
		Store.notify(from, me, Store.NTF_FOLLOW_ACCEPTED, null, me.getString("username") + " accepted your follow request.");
		return Backend.ok(from.getString("username") + " now follows you.", null);
	}
}
