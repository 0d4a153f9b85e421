package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/** What the stand-in server keeps: the users and what they sent. */
class Store {
	static final List<JSONObject> users = new ArrayList<>();
	static final List<JSONObject> workouts = new ArrayList<>();
	/** follower user_id, followed user_id, status "1" following or "2" asked for review */
	static final List<JSONObject> follows = new ArrayList<>();
	/** posts: feed_id, user_id, feed_type, feed_desc, post_pic, link fields, challenge_id, shared_feed_id, feed_datetime */
	static final List<JSONObject> feeds = new ArrayList<>();
	/** kind "feed" or "workout", target_id, user_id */
	static final List<JSONObject> likes = new ArrayList<>();
	/** kind "feed" or "workout", comment_id, target_id, user_id, comment_desc, datetime */
	static final List<JSONObject> comments = new ArrayList<>();
	/** ntf_id, recipient_id, sender_id, ntf_type, feed_id, ntf_msg, read_status ("0" unread), datetime */
	static final List<JSONObject> notifications = new ArrayList<>();
	/** user_id, blocked_id, rp_blocked_id */
	static final List<JSONObject> blocks = new ArrayList<>();
	/** challenges and their participants (challenge_id, user_id, ...) */
	static final List<JSONObject> challenges = new ArrayList<>();
	static final List<JSONObject> participants = new ArrayList<>();
	/** photos and route images of a user's albums */
	static final List<JSONObject> photos = new ArrayList<>();
	/** the map's billboards: banner_id, banner_addrs, banner_image, banner_lat, banner_lng, banner_status, banner_url */
	static final List<JSONObject> banners = new ArrayList<>();
	static int nextId = 1;

	/** Notification types as the notifications screen reads them. */
	static final String NTF_LIKE = "1", NTF_COMMENT = "2", NTF_PASS_ON = "14", NTF_FOLLOW = "6",
			NTF_FOLLOW_REQUEST = "21", NTF_FOLLOW_ACCEPTED = "7", NTF_ROUTE_REMARK = "3", NTF_WEEKLY_STATS = "13";

	static void clear() {
		for (List<JSONObject> list : List.of(users, workouts, follows, feeds, likes, comments, notifications, blocks,
				challenges, participants, photos, banners))
			list.clear();
		nextId = 1;
	}

	static String newId() {
		return "" + nextId++;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	static JSONObject userByToken(String token) {
		return first(users, "access_token", token);
	}

	static JSONObject userById(String id) {
		return first(users, "user_id", id);
	}

	static JSONObject userByEmail(String email) {
		for (JSONObject user : users)
			if (user.optString("email").equalsIgnoreCase(email))
				return user;
		return null;
	}

	static JSONObject first(List<JSONObject> list, String key, String value) {
		for (JSONObject row : list)
			if (row.optString(key).equals(value))
				return row;
		return null;
	}

	static List<JSONObject> all(List<JSONObject> list, String key, String value) {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject row : list)
			if (row.optString(key).equals(value))
				rows.add(row);
		return rows;
	}

	/** "1" when the viewer follows the user, "2" when the viewer asked and waits, else "0". */
	static String followState(JSONObject viewer, JSONObject user) {
		JSONObject f = viewer == null || user == null ? null : follow(viewer, user);
		return f == null ? "0" : f.optString("status");
	}

	static JSONObject follow(JSONObject from, JSONObject to) {
		for (JSONObject f : follows)
			if (f.optString("follower").equals(from.optString("user_id")) && f.optString("followed").equals(to.optString("user_id")))
				return f;
		return null;
	}

	static boolean blocked(JSONObject a, JSONObject b) {
		for (JSONObject block : blocks)
			if (block.optString("user_id").equals(a.optString("user_id")) && block.optString("blocked_id").equals(b.optString("user_id"))
					|| block.optString("user_id").equals(b.optString("user_id")) && block.optString("blocked_id").equals(a.optString("user_id")))
				return true;
		return false;
	}

	/** Tells the recipient what the sender did; nothing when it is the same user. */
	static void notify(JSONObject recipient, JSONObject sender, String type, String feedId, String message) throws Exception {
		if (recipient == null || sender == null || recipient.optString("user_id").equals(sender.optString("user_id")))
			return;
		notifications.add(new JSONObject().put("ntf_id", newId()).put("recipient_id", recipient.get("user_id"))
				.put("sender_id", sender.get("user_id")).put("ntf_type", type).put("feed_id", feedId == null ? "0" : feedId)
				.put("ntf_msg", message).put("read_status", "0").put("datetime", now()));
	}

	/** A reply with one page of the rows (pages from 1) and "nextPage" "1" while more follow. */
	static JSONObject page(List<JSONObject> rows, int pageNo, int size, String emptyMessage) throws Exception {
		int from = (Math.max(pageNo, 1) - 1) * size;
		if (from >= rows.size())
			return Backend.fail(emptyMessage).put("nextPage", "0");
		JSONArray data = new JSONArray();
		for (JSONObject row : rows.subList(from, Math.min(from + size, rows.size())))
			data.put(row);
		return Backend.ok("", data).put("nextPage", from + size < rows.size() ? "1" : "0");
	}
}
