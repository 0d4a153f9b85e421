package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Home feed's calls of the stand-in server: posts (own, passed on, workouts; a challenge post
 * takes its details, as its viewer sees them, from the challenge), likes, comments and reports.
 */
class FeedCalls {
	private static final int PAGE = 10;

	static void register() {
		Backend.calls.put("friend/getFollowersFeedWithWorkout", FeedCalls::followersFeed);
		Backend.calls.put("friend/getUserFeed", FeedCalls::userFeed);
		Backend.calls.put("friend/createUserFeed", FeedCalls::createFeed);
		Backend.calls.put("friend/updateDelFeed", FeedCalls::updateDelFeed);
		Backend.calls.put("challenge/sharePostDetail", FeedCalls::passOn);
		Backend.calls.put("friend/likeComment", FeedCalls::likeComment);
		Backend.calls.put("friend/getLikeComment", FeedCalls::getLikeComment);
		Backend.calls.put("friend/updateDelComment", FeedCalls::updateDelComment);
		Backend.calls.put("user/reportAbuse", FeedCalls::reportAbuse);
	}

	private static JSONObject me(JSONObject r) {
		return Store.userByToken(r.optString("access_token"));
	}

	private static JSONObject feed(String id) {
		return Store.first(Store.feeds, "feed_id", id);
	}

	/** The post a passed-on copy came from, or the post itself. */
	private static String originId(JSONObject feed) {
		String shared = feed.optString("shared_feed_id", "0");
		return shared.equals("0") ? feed.optString("feed_id") : shared;
	}

	private static List<JSONObject> newestFirst() {
		List<JSONObject> feeds = new ArrayList<>(Store.feeds);
		feeds.sort((a, b) -> Integer.parseInt(b.optString("feed_id")) - Integer.parseInt(a.optString("feed_id")));
		return feeds;
	}

	/** A page of posts; an empty first page is an empty list. */
	private static JSONObject page(List<JSONObject> rows, JSONObject r) throws Exception {
		return rows.isEmpty() ? Backend.ok("No posts yet.", null).put("nextPage", "0")
				: Store.page(rows, r.optInt("nextPage", 1), PAGE, "No more posts.");
	}

	/** The viewer's own posts and those of the users the viewer follows; one post when feed_id is given. */
	private static JSONObject followersFeed(JSONObject r) throws Exception {
		JSONObject me = me(r);
		if (me == null)
			return Backend.fail("Invalid access token.");
		if (r.has("feed_id")) {
			JSONObject feed = feed(r.optString("feed_id"));
			return feed == null ? Backend.fail("This post is no longer available.") : Backend.ok("", new JSONArray().put(row(feed, me)));
		}
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject feed : newestFirst()) {
			JSONObject owner = Store.userById(feed.optString("user_id"));
			if ((owner == me || Store.followState(me, owner).equals("1")) && !Store.blocked(me, owner))
				rows.add(row(feed, me));
		}
		return page(rows, r);
	}

	/** The posts of the user of access_token, as the user of user_id sees them. */
	private static JSONObject userFeed(JSONObject r) throws Exception {
		JSONObject owner = me(r), viewer = Store.userById(r.optString("user_id"));
		if (owner == null || viewer == null)
			return Backend.fail("Invalid user.");
		if (Store.blocked(viewer, owner))
			return Backend.fail("No posts to show.");
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject feed : newestFirst())
			if (feed.optString("user_id").equals(owner.optString("user_id")))
				rows.add(row(feed, viewer));
		return page(rows, r);
	}

	/** A post as the feed parsers read it, counted for the viewer. */
	static JSONObject row(JSONObject feed, JSONObject viewer) throws Exception {
		JSONObject owner = Store.userById(feed.getString("user_id")), row = new JSONObject(feed.toString());
		String id = feed.getString("feed_id"), origin = originId(feed), me = viewer.getString("user_id");
		row.remove("reports");
		int likes = 0, comments = 0, passes = 0;
		boolean liked = false, passed = false;
		for (JSONObject like : Store.all(Store.likes, "target_id", id))
			if (like.optString("kind").equals("feed")) {
				likes++;
				liked |= like.optString("user_id").equals(me);
			}
		for (JSONObject comment : Store.all(Store.comments, "target_id", id))
			if (comment.optString("kind").equals("feed"))
				comments++;
		for (JSONObject copy : Store.all(Store.feeds, "shared_feed_id", origin)) {
			passes++;
			passed |= copy.optString("user_id").equals(me);
		}
		JSONObject challenge = Store.first(Store.challenges, "challenge_id", feed.optString("challenge_id"));
		return row.put("username", owner.get("username")).put("profile_img", owner.optString("profile_img"))
				.put("timeline_pic", owner.optString("timeline_pic")).put("accessToken", owner.get("access_token"))
				.put("see_my_profile", owner.optString("see_my_profile")).put("isFollower", Store.followState(viewer, owner))
				.put("feed_date", date(feed.getString("feed_datetime"), "MMM dd, yyyy hh:mm a"))
				.put("likes_count", "" + likes).put("hasLiked", liked ? "1" : "0").put("comments_count", "" + comments)
				.put("sharedCount", "" + passes).put("isShared", passed ? "1" : "0").put("CommentsDetails", "")
				.put("challengeDetails", challenge == null ? "" : ChallengeCalls.details(challenge, viewer).toString());
	}

	private static String date(String datetime, String pattern) throws Exception {
		return new SimpleDateFormat(pattern, Locale.US).format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(datetime));
	}

	static String timeAgo(String datetime) throws Exception {
		long minutes = (System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(datetime).getTime()) / 60000;
		return minutes < 1 ? "Just now" : minutes < 60 ? minutes + " min ago" : minutes < 1440 ? minutes / 60 + " hours ago"
				: date(datetime, "MMM dd, yyyy");
	}

	/**
	 * A text post (with its link preview), a picture, or a workout passed on (feed_type "workout",
	 * rp_race_id; its card as the picture, else the picture saved with the workout).
	 */
	private static JSONObject createFeed(JSONObject r) throws Exception {
		JSONObject me = me(r), workout = Store.first(Store.workouts, "rp_race_id", r.optString("rp_race_id", "-"));
		if (me == null)
			return Backend.fail("Invalid access token.");
		String picture = r.optString("profile_image"), type = r.optString("feed_type");
		picture = picture.isEmpty() && workout != null ? workout.optString("image") : picture;
		boolean link = r.optBoolean("containsLink") && !r.optString("linkURL").isEmpty();
		if (r.optString("post_desc").trim().isEmpty() && picture.isEmpty() && !link && workout == null)
			return Backend.fail("Please write something to post.");
		String id = Store.newId();
		Store.feeds.add(describe(new JSONObject().put("feed_id", id).put("user_id", me.get("user_id"))
				.put("feed_type", type.isEmpty() ? "normal" : type).put("rp_race_id", r.optString("rp_race_id", "0"))
				.put("post_pic", picture.isEmpty() ? "" : Backend.savePicture(picture)).put("challenge_id", "0")
				.put("shared_feed_id", "0").put("sharedDesc", "").put("sharedPost_pic", "").put("feed_datetime", Store.now()), r));
		if (workout != null)
			Store.notify(Store.userById(workout.optString("user_id")), me, Store.NTF_PASS_ON, id, me.getString("username") + " passed on your activity.");
		return Backend.ok("Posted successfully.", null);
	}

	private static JSONObject describe(JSONObject feed, JSONObject r) throws Exception {
		boolean link = r.optBoolean("containsLink") && !r.optString("linkURL").isEmpty();
		return feed.put("feed_desc", r.optString("post_desc")).put("containsLink", link ? "1" : "0")
				.put("linkURL", link ? r.optString("linkURL") : "").put("linkImage", link ? r.optString("linkImage") : "")
				.put("linkTitle", link ? r.optString("linkTitle") : "").put("linkDescription", link ? r.optString("linkDescription") : "");
	}

	/** type "updatedesc" changes the text and link of an own post, "del" deletes it with its copies, likes and comments. */
	private static JSONObject updateDelFeed(JSONObject r) throws Exception {
		JSONObject me = me(r), feed = feed(r.optString("feed_id"));
		if (me == null || feed == null || !feed.optString("user_id").equals(me.optString("user_id")))
			return Backend.fail("You can change only your own posts.");
		if (r.optString("type").equals("del")) {
			String id = feed.getString("feed_id");
			List<String> gone = new ArrayList<>();
			for (JSONObject f : Store.feeds)
				if (f == feed || f.optString("shared_feed_id").equals(id))
					gone.add(f.getString("feed_id"));
			Store.feeds.removeIf(f -> gone.contains(f.optString("feed_id")));
			Store.likes.removeIf(l -> l.optString("kind").equals("feed") && gone.contains(l.optString("target_id")));
			Store.comments.removeIf(c -> c.optString("kind").equals("feed") && gone.contains(c.optString("target_id")));
			return Backend.ok("Post deleted.", null);
		}
		if (!r.optString("type").equals("updatedesc"))
			return Backend.fail("Unknown type.");
		if (r.optString("post_desc").trim().isEmpty() && feed.optString("post_pic").isEmpty() && !r.optBoolean("containsLink"))
			return Backend.fail("Please write something to post.");
		describe(feed, r);
		return Backend.ok("Post updated.", null);
	}

	/** Passes the post (the one it was passed on from) on as the caller's; once a user. */
	private static JSONObject passOn(JSONObject r) throws Exception {
		JSONObject me = me(r), feed = feed(r.optString("feed_id"));
		if (me == null || feed == null)
			return Backend.fail("This post is no longer available.");
		JSONObject origin = feed(originId(feed));
		origin = origin == null ? feed : origin;
		for (JSONObject copy : Store.all(Store.feeds, "shared_feed_id", origin.getString("feed_id")))
			if (copy.optString("user_id").equals(me.optString("user_id")))
				return Backend.fail("You have already passed this post on.");
		JSONObject owner = Store.userById(origin.getString("user_id")), copy = new JSONObject(origin.toString());
		copy.remove("reports");
		Store.feeds.add(copy.put("feed_id", Store.newId()).put("user_id", me.get("user_id"))
				.put("shared_feed_id", origin.get("feed_id")).put("sharedPost_pic", origin.optString("post_pic"))
				.put("sharedDesc", me.getString("username") + " passed on " + owner.getString("username") + "'s post")
				.put("feed_datetime", Store.now()));
		Store.notify(owner, me, Store.NTF_PASS_ON, origin.getString("feed_id"), me.getString("username") + " passed on your post.");
		return Backend.ok("Post passed on.", null);
	}

	/** type "likes" likes (isDisliked "0") or unlikes ("1") the post; "comment" adds the comment. */
	private static JSONObject likeComment(JSONObject r) throws Exception {
		JSONObject me = me(r), feed = feed(r.optString("feed_id"));
		if (me == null || feed == null)
			return Backend.fail("This post is no longer available.");
		JSONObject owner = Store.userById(feed.getString("user_id"));
		String id = feed.getString("feed_id"), name = me.getString("username");
		if (r.optString("type").equals("likes")) {
			JSONObject like = null;
			for (JSONObject l : Store.all(Store.likes, "target_id", id))
				if (l.optString("kind").equals("feed") && l.optString("user_id").equals(me.optString("user_id")))
					like = l;
			if (r.optString("isDisliked").equals("1")) {
				Store.likes.remove(like);
				return Backend.ok("Unliked.", null);
			}
			if (like == null) {
				Store.likes.add(new JSONObject().put("kind", "feed").put("target_id", id).put("user_id", me.get("user_id")));
				Store.notify(owner, me, Store.NTF_LIKE, id, name + " liked your post.");
			}
			return Backend.ok("Liked.", null);
		}
		if (!r.optString("type").equals("comment"))
			return Backend.fail("Unknown type.");
		if (r.optString("comment").trim().isEmpty())
			return Backend.fail("Please enter a comment.");
		Store.comments.add(new JSONObject().put("kind", "feed").put("comment_id", Store.newId()).put("target_id", id)
				.put("user_id", me.get("user_id")).put("comment_desc", r.optString("comment")).put("datetime", Store.now()));
		Store.notify(owner, me, Store.NTF_COMMENT, id, name + " commented on your post.");
		return Backend.ok("Comment added.", null);
	}

	/** The comments, likers ("likes") or passers ("sharedPostDetails") of a post, blocked users left out. */
	private static JSONObject getLikeComment(JSONObject r) throws Exception {
		JSONObject me = me(r), feed = feed(r.optString("feed_id"));
		if (me == null || feed == null)
			return Backend.fail("This post is no longer available.");
		String type = r.optString("type"), id = feed.getString("feed_id");
		List<JSONObject> rows = type.equals("sharedPostDetails") ? Store.all(Store.feeds, "shared_feed_id", originId(feed))
				: Store.all(type.equals("likes") ? Store.likes : Store.comments, "target_id", id);
		JSONArray data = new JSONArray();
		for (JSONObject row : rows) {
			JSONObject u = Store.userById(row.getString("user_id"));
			if (!type.equals("sharedPostDetails") && !row.optString("kind").equals("feed") || Store.blocked(me, u))
				continue;
			String state = Store.followState(me, u);
			data.put(new JSONObject().put("user_id", u.get("user_id")).put("feed_id", id).put("username", u.get("username"))
					.put("profile_img", u.optString("profile_img")).put("access_token", u.get("access_token"))
					.put("see_my_profile", u.optString("see_my_profile")).put("isFollower", state).put("following_me", state)
					.put("comment_desc", row.optString("comment_desc")).put("rp_comments_id", row.optString("comment_id"))
					.put("timeago", row.has("datetime") ? timeAgo(row.getString("datetime")) : ""));
		}
		return Backend.ok("", data);
	}

	/** type "update" changes an own comment; "del" deletes an own comment or one on an own post. */
	private static JSONObject updateDelComment(JSONObject r) throws Exception {
		JSONObject me = me(r), comment = Store.first(Store.comments, "comment_id", r.optString("rp_comments_id"));
		if (me == null || comment == null || !comment.optString("kind").equals("feed"))
			return Backend.fail("This comment is no longer available.");
		JSONObject feed = feed(comment.getString("target_id"));
		boolean author = comment.getString("user_id").equals(me.getString("user_id"));
		if (r.optString("type").equals("del") && (author || feed != null && feed.getString("user_id").equals(me.getString("user_id")))) {
			Store.comments.remove(comment);
			return Backend.ok("Comment deleted.", null);
		}
		if (!r.optString("type").equals("update") || !author)
			return Backend.fail("You can change only your own comments.");
		if (r.optString("comment_desc").trim().isEmpty())
			return Backend.fail("Please enter a comment.");
		comment.put("comment_desc", r.optString("comment_desc"));
		return Backend.ok("Comment updated.", null);
	}

	/** Keeps the report on the post; a user reports a post once. */
	private static JSONObject reportAbuse(JSONObject r) throws Exception {
		JSONObject me = me(r), feed = feed(r.optString("post_id"));
		if (me == null || feed == null)
			return Backend.fail("This post is no longer available.");
		JSONArray reports = feed.optJSONArray("reports");
		for (int i = 0; reports != null && i < reports.length(); i++)
			if (reports.getJSONObject(i).optString("user_id").equals(me.optString("user_id")))
				return Backend.fail("You have already reported this post.");
		feed.put("reports", (reports == null ? new JSONArray() : reports)
				.put(new JSONObject().put("user_id", me.get("user_id")).put("desc", r.optString("desc")).put("datetime", Store.now())));
		return Backend.ok("Thank you for your report.", null);
	}
}
