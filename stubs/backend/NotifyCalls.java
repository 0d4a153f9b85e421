package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Notifications and follow requests of the stand-in server; also minimal versions of calls owned
 * by other areas (dashboard, post, like/comment, settings) that these jobs need, kept only while
 * those areas have not registered theirs.
 */
class NotifyCalls {
	private static final int PAGE = 10;

	static void register() {
		Backend.calls.put("friend/getUserNotifications", NotifyCalls::notifications);
		Backend.calls.put("friend/acceptRejectFollowerInvitation", NotifyCalls::acceptReject);
		Backend.calls.putIfAbsent("user/getDashboardDetail", NotifyCalls::dashboard);
		Backend.calls.putIfAbsent("friend/getFollowersFeedWithWorkout", NotifyCalls::feeds);
		Backend.calls.putIfAbsent("friend/createUserFeed", NotifyCalls::createFeed);
		Backend.calls.putIfAbsent("friend/likeComment", NotifyCalls::likeComment);
		Backend.calls.putIfAbsent("user/updateUser", NotifyCalls::updateUser);
	}

	/** The user's notifications, newest first, a page of 10 ("nextPage" asks for page n from 1). */
	private static JSONObject notifications(JSONObject r) throws Exception {
		JSONObject me = Store.userByToken(r.optString("access_token"));
		if (me == null)
			return Backend.fail("Invalid access token.");
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject n : Store.all(Store.notifications, "recipient_id", me.getString("user_id"))) {
			JSONObject from = Store.userById(n.getString("sender_id"));
			JSONObject request = n.getString("ntf_type").equals(Store.NTF_FOLLOW_REQUEST) ? follow(from, me) : null;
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

	private static JSONObject follow(JSONObject from, JSONObject to) {
		for (JSONObject f : Store.follows)
			if (f.optString("follower").equals(from.optString("user_id")) && f.optString("followed").equals(to.optString("user_id")))
				return f;
		return null;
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

	/** Marks the notification ntf_id of the viewer read. */
	private static void read(String ntfId, JSONObject viewer) throws Exception {
		JSONObject n = Store.first(Store.notifications, "ntf_id", ntfId);
		if (n != null && viewer != null && n.optString("recipient_id").equals(viewer.optString("user_id")))
			n.put("read_status", "1");
	}

	/** The dashboard of the user of access_token as user_id (the viewer) sees it. */
	private static JSONObject dashboard(JSONObject r) throws Exception {
		JSONObject user = Store.userByToken(r.optString("access_token"));
		if (user == null)
			return Backend.fail("Invalid access token.");
		JSONObject viewer = r.has("user_id") ? Store.userById(r.optString("user_id")) : user;
		read(r.optString("ntf_id"), viewer);
		JSONObject d = UserCalls.profile(user).getJSONObject(0);
		String state = viewer == user ? "1" : Store.followState(viewer, user);
		d.put("myAge", "0").put("distanceByAge", "0").put("compareAll", "0").put("AllRun2", "0").put("calories", "0")
				.put("isFollower", state).put("following_me", state);
		return Backend.ok("", new JSONArray().put(d));
	}

	/** Posts of the user and of whom the user follows, or the one post feed_id. */
	private static JSONObject feeds(JSONObject r) throws Exception {
		JSONObject me = Store.userByToken(r.optString("access_token"));
		if (me == null)
			return Backend.fail("Invalid access token.");
		read(r.optString("ntf_id"), me);
		JSONArray data = new JSONArray();
		for (int i = Store.feeds.size() - 1; i >= 0; i--) {
			JSONObject f = Store.feeds.get(i), owner = Store.userById(f.getString("user_id"));
			if (r.has("feed_id") ? !f.getString("feed_id").equals(r.optString("feed_id"))
					: owner != me && !Store.followState(me, owner).equals("1"))
				continue;
			List<JSONObject> likes = new ArrayList<>(), comments = new ArrayList<>();
			for (JSONObject l : Store.all(Store.likes, "target_id", f.getString("feed_id")))
				if (l.getString("kind").equals("feed"))
					likes.add(l);
			for (JSONObject c : Store.all(Store.comments, "target_id", f.getString("feed_id")))
				if (c.getString("kind").equals("feed"))
					comments.add(c);
			data.put(new JSONObject(f.toString()).put("feed_date", f.getString("feed_datetime").substring(0, 10))
					.put("CommentsDetails", "").put("challengeDetails", "").put("hasLiked", Store.first(likes, "user_id", me.getString("user_id")) == null ? "0" : "1")
					.put("username", owner.get("username")).put("profile_img", owner.get("profile_img"))
					.put("timeline_pic", owner.get("timeline_pic")).put("accessToken", owner.get("access_token"))
					.put("likes_count", "" + likes.size()).put("comments_count", "" + comments.size())
					.put("sharedCount", "" + Store.all(Store.feeds, "shared_feed_id", f.getString("feed_id")).size())
					.put("isShared", "0").put("sharedDesc", "").put("sharedPost_pic", "")
					.put("isFollower", Store.followState(me, owner)).put("see_my_profile", owner.get("see_my_profile")));
		}
		if (data.length() == 0)
			return Backend.fail(r.has("feed_id") ? "This post has been removed." : "No posts yet.");
		return Backend.ok("", data);
	}

	private static JSONObject createFeed(JSONObject r) throws Exception {
		JSONObject me = Store.userByToken(r.optString("access_token"));
		if (me == null)
			return Backend.fail("Invalid access token.");
		Store.feeds.add(new JSONObject().put("feed_id", Store.newId()).put("user_id", me.get("user_id"))
				.put("feed_type", r.optString("feed_type", "normal")).put("feed_desc", r.optString("post_desc"))
				.put("post_pic", "").put("containsLink", r.optBoolean("containsLink") ? "1" : "0")
				.put("linkURL", r.optString("linkURL")).put("linkImage", r.optString("linkImage"))
				.put("linkTitle", r.optString("linkTitle")).put("linkDescription", r.optString("linkDescription"))
				.put("challenge_id", "0").put("shared_feed_id", "").put("feed_datetime", Store.now()));
		return Backend.ok("Posted.", null);
	}

	/** type "likes" (isDisliked "1" takes it back) or "comment" on the post feed_id; the owner is told. */
	private static JSONObject likeComment(JSONObject r) throws Exception {
		JSONObject me = Store.userByToken(r.optString("access_token"));
		JSONObject post = Store.first(Store.feeds, "feed_id", r.optString("feed_id"));
		if (me == null || post == null)
			return Backend.fail("This post has been removed.");
		JSONObject owner = Store.userById(post.getString("user_id"));
		if (r.optString("type").equals("comment")) {
			Store.comments.add(new JSONObject().put("kind", "feed").put("comment_id", Store.newId()).put("target_id", post.get("feed_id"))
					.put("user_id", me.get("user_id")).put("comment_desc", r.optString("comment")).put("datetime", Store.now()));
			Store.notify(owner, me, Store.NTF_COMMENT, post.getString("feed_id"), me.getString("username") + " commented on your post.");
			return Backend.ok("Comment added.", null);
		}
		for (Iterator<JSONObject> it = Store.likes.iterator(); it.hasNext(); ) {
			JSONObject l = it.next();
			if (l.getString("target_id").equals(post.getString("feed_id")) && l.getString("user_id").equals(me.getString("user_id")))
				it.remove();
		}
		if (r.optString("isDisliked").equals("1"))
			return Backend.ok("Unliked.", null);
		Store.likes.add(new JSONObject().put("kind", "feed").put("target_id", post.get("feed_id")).put("user_id", me.get("user_id")));
		Store.notify(owner, me, Store.NTF_LIKE, post.getString("feed_id"), me.getString("username") + " likes your post.");
		return Backend.ok("Liked.", null);
	}

	/** Changes the user's own fields that the request names. */
	private static JSONObject updateUser(JSONObject r) throws Exception {
		JSONObject me = Store.userByToken(r.optString("access_token"));
		if (me == null)
			return Backend.fail("Invalid access token.");
		for (Iterator<String> keys = r.keys(); keys.hasNext(); ) {
			String key = keys.next();
			if (me.has(key) && !List.of("access_token", "user_id", "email", "password").contains(key))
				me.put(key, r.get(key));
		}
		return Backend.ok("Updated.", UserCalls.profile(me));
	}
}
