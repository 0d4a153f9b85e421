package backend;

import java.io.File;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** The Run USA map of the stand-in server: runners placed on the route by their miles, groups, banners, home towns, search. */
class MapCalls {
	private static final double KM_PER_MILE = 1.609344;
	/** The route's points: latitude, longitude, miles from the start (read from the app's six route files). */
	private static List<double[]> route;

	static void register() {
		Backend.calls.put("user/getMilesOfAllUsers", MapCalls::milesOfAllUsers);
		Backend.calls.put("friend/getHomeTownList", MapCalls::homeTowns);
		Backend.calls.put("friend/searchUsers", MapCalls::search);
		// Calls of other areas that these jobs need (the marker's dashboard, the challenge details screen), kept only
		// while those areas have not registered theirs.
		Backend.calls.putIfAbsent("user/getDashboardDetail", MapCalls::dashboard);
		Backend.calls.putIfAbsent("challenge/getChallengeList", MapCalls::challenges);
		Backend.calls.putIfAbsent("friend/getLikeComment", MapCalls::likesComments);
		Backend.calls.putIfAbsent("friend/likeComment", MapCalls::likeComment);
		Backend.calls.putIfAbsent("friend/updateDelComment", MapCalls::updateDelComment);
		Backend.calls.putIfAbsent("challenge/sharePostDetail", MapCalls::passOn);
		Backend.calls.putIfAbsent("friend/blockFriend", MapCalls::block);
	}

	/** Runners (uType: "1" the caller, "3" followed by the caller, "5" following the caller, "4" elite, "2" any other), groups, banners. */
	private static JSONObject milesOfAllUsers(JSONObject r) throws Exception {
		JSONObject me = Store.userByToken(r.optString("access_token"));
		if (me == null)
			return Backend.fail("Invalid access token.");
		JSONArray runners = new JSONArray(), groups = new JSONArray(), banners = new JSONArray();
		for (JSONObject user : Store.users)
			if (user != me && Store.blocked(me, user))
				continue;
			else if (user.getString("userType").equals("2"))
				groups.put(new JSONObject().put("cat_id", user.get("user_id")).put("cat_name", user.optString("cat_name"))
						.put("user_id", user.get("user_id")).put("lat", user.get("latitude")).put("lng", user.get("longitude"))
						.put("accessToken", user.get("access_token")).put("name", user.get("username"))
						.put("profile_img", user.get("profile_img")).put("see_my_profile", user.get("see_my_profile"))
						.put("isFollower", Store.followState(me, user)).put("following_me", Store.followState(me, user))
						.put("follow_me", user.get("follow_me")));
			else
				runners.put(runner(me, user));
		for (JSONObject banner : Store.banners)
			banners.put(banner);
		return Backend.ok("", runners).put("isGroupArr", "1").put("categories", groups).put("banners", banners);
	}

	private static JSONObject runner(JSONObject me, JSONObject user) throws Exception {
		double miles = 0, seconds = 0, week = 0;
		long weekAgo = System.currentTimeMillis() - 7L * 24 * 3600 * 1000;
		for (JSONObject w : Store.all(Store.workouts, "user_id", user.getString("user_id"))) {
			miles += w.optDouble("miles", 0);
			double s = 0;
			for (String part : w.optString("duration").split(":"))
				s = s * 60 + (part.trim().isEmpty() ? 0 : Double.parseDouble(part.trim()));
			seconds += s;
			Date day = new SimpleDateFormat("yyyy-M-d", Locale.US).parse(w.optString("race_datetime"), new ParsePosition(0));
			if (day != null && day.getTime() >= weekAgo)
				week += w.optDouble("miles", 0);
		}
		String type = user == me ? "1" : Store.followState(me, user).equals("1") ? "3" : Store.followState(user, me).equals("1") ? "5"
				: user.optString("elite_status").equals("1") ? "4" : "2";
		double[] at = onRoute(miles);
		return new JSONObject().put("uType", type).put("name", user.get("username"))
				.put("miles", String.format(Locale.US, "%.2f", miles)).put("acsTkn", user.get("access_token"))
				.put("in_challenge", Store.first(Store.participants, "user_id", user.getString("user_id")) == null ? "0" : "1")
				.put("gender", user.getString("gender").toLowerCase(Locale.US).replaceAll("^(.).*", "$1")).put("age", "" + age(user.getString("dob")))
				.put("avgPace", "" + (miles > 0 ? (int) (seconds / 60 / miles) : 0)).put("milesPerweek", "" + (int) week)
				.put("see_my_profile", user.get("see_my_profile")).put("isFollower", Store.followState(me, user))
				.put("following_me", Store.followState(me, user)).put("follow_me", user.get("follow_me"))
				.put("profile_img", user.get("profile_img")).put("city_state", user.get("city_state"))
				.put("lat", "" + at[0]).put("lon", "" + at[1]).put("userType", user.get("userType"));
	}

	private static int age(String dob) {
		return dob.length() < 4 ? 0 : Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(dob.substring(0, 4));
	}

	/** The point of the route at the given miles from its start (its end past the last mile). */
	static double[] onRoute(double miles) throws Exception {
		if (route == null) {
			List<double[]> points = new ArrayList<>();
			double base = 0;
			for (String part : new String[]{"1st", "2nd", "3rd", "4th", "5th", "6th"}) {
				NodeList marks = DocumentBuilderFactory.newInstance().newDocumentBuilder()
						.parse(new File("src/main/assets/run_across_america_" + part + "_1000.kml")).getElementsByTagName("Placemark");
				double km = base;
				for (int i = 0; i < marks.getLength(); i++) {
					Element mark = (Element) marks.item(i);
					km = base + Integer.parseInt(text(mark, "styleUrl").replaceAll("\\D", ""));
					String[] lngLat = text(mark, "coordinates").trim().split(",");
					points.add(new double[]{Double.parseDouble(lngLat[1]), Double.parseDouble(lngLat[0]), km / KM_PER_MILE});
				}
				base = km;
			}
			route = points;
		}
		for (int i = 1; i < route.size(); i++) {
			double[] a = route.get(i - 1), b = route.get(i);
			if (b[2] > miles) {
				double f = Math.max(0, (miles - a[2]) / (b[2] - a[2]));
				return new double[]{a[0] + (b[0] - a[0]) * f, a[1] + (b[1] - a[1]) * f};
			}
		}
		return route.get(route.size() - 1);
	}

	private static String text(Element e, String tag) {
		return e.getElementsByTagName(tag).item(0).getTextContent();
	}

	/** The home towns (city_state) of the users, each once. */
	private static JSONObject homeTowns(JSONObject r) throws Exception {
		if (Store.userByToken(r.optString("access_token")) == null)
			return Backend.fail("Invalid access token.");
		TreeSet<String> towns = new TreeSet<>();
		for (JSONObject user : Store.users)
			if (!user.optString("city_state").isEmpty())
				towns.add(user.getString("city_state"));
		JSONArray data = new JSONArray();
		for (String town : towns)
			data.put(new JSONObject().put("city_state", town));
		return Backend.ok("", data);
	}

	/** Runners and groups whose name holds the text; a group carries its own place, a runner its place on the route. */
	private static JSONObject search(JSONObject r) throws Exception {
		JSONObject me = Store.userByToken(r.optString("access_token"));
		String text = r.optString("search").trim().toLowerCase(Locale.US);
		if (me == null)
			return Backend.fail("Invalid access token.");
		JSONArray data = new JSONArray();
		for (JSONObject user : Store.users) {
			if (text.isEmpty() || !user.optString("username").toLowerCase(Locale.US).contains(text) || user != me && Store.blocked(me, user))
				continue;
			JSONObject row = runner(me, user);
			if (user.getString("userType").equals("2"))
				row.put("lat", user.get("latitude")).put("lon", user.get("longitude"));
			data.put(row);
		}
		return data.length() == 0 ? Backend.fail("No users found.") : Backend.ok("", data);
	}

	/** The profile of the user of access_token as the caller (user_id) sees it. */
	private static JSONObject dashboard(JSONObject r) throws Exception {
		JSONObject user = Store.userByToken(r.optString("access_token")), viewer = Store.userById(r.optString("user_id"));
		if (user == null)
			return Backend.fail("User not found.");
		JSONObject p = UserCalls.profile(user).getJSONObject(0);
		String state = Store.followState(viewer, user);
		p.put("myAge", "" + age(user.getString("dob"))).put("isFollower", state).put("following_me", state)
				.put("distanceByAge", "0").put("compareAll", "0").put("AllRun2", "0").put("calories", "0").put("bio", user.optString("bio"));
		return Backend.ok("", new JSONArray().put(p));
	}

	/** The challenges ("my": the caller's own), each with its creator and its post. */
	private static JSONObject challenges(JSONObject r) throws Exception {
		JSONObject me = Store.userByToken(r.optString("access_token"));
		JSONArray data = new JSONArray();
		for (JSONObject c : Store.challenges) {
			JSONObject owner = Store.userById(c.getString("createdby_user_id")), feed = Store.first(Store.feeds, "challenge_id", c.getString("challenge_id"));
			if (me != null && (!r.optString("type").equals("my") || owner == me))
				data.put(new JSONObject(c.toString()).put("user_id", owner.get("user_id")).put("username", owner.get("username")).put("profile_img", owner.get("profile_img"))
						.put("challengeFeed", feed == null ? "" : post(me, feed).toString()));
		}
		return data.length() == 0 ? Backend.fail("No challenges found.") : Backend.ok("", data);
	}

	private static List<JSONObject> of(List<JSONObject> rows, String key, String feedId) {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject row : rows)
			if (row.optString(key).equals(feedId) && (rows == Store.feeds || row.optString("kind").equals("feed")))
				found.add(row);
		return found;
	}

	/** A post as the feed screens read it, seen by me. */
	private static JSONObject post(JSONObject me, JSONObject feed) throws Exception {
		JSONObject owner = Store.userById(feed.getString("user_id"));
		String id = feed.getString("feed_id");
		List<JSONObject> likes = of(Store.likes, "target_id", id), passes = of(Store.feeds, "shared_feed_id", id);
		return new JSONObject().put("feed_id", id).put("user_id", owner.get("user_id")).put("username", owner.get("username"))
				.put("profile_img", owner.get("profile_img")).put("timeline_pic", owner.get("timeline_pic"))
				.put("feed_date", feed.optString("feed_datetime")).put("feed_desc", feed.optString("feed_desc"))
				.put("post_pic", feed.optString("post_pic")).put("sharedPost_pic", feed.optString("post_pic"))
				.put("likes_count", "" + likes.size()).put("comments_count", "" + of(Store.comments, "target_id", id).size())
				.put("hasLiked", Store.first(likes, "user_id", me.getString("user_id")) == null ? "0" : "1")
				.put("sharedCount", "" + passes.size()).put("sharedDesc", "")
				.put("isShared", Store.first(passes, "user_id", me.getString("user_id")) == null ? "0" : "1")
				.put("containsLink", feed.optString("containsLink", "0")).put("linkImage", feed.optString("linkImage"))
				.put("linkTitle", feed.optString("linkTitle")).put("linkDescription", feed.optString("linkDescription"))
				.put("linkURL", feed.optString("linkURL"));
	}

	/** type "comment", "likes" or "sharedPostDetails" of the post feed_id: who, as me sees them. */
	private static JSONObject likesComments(JSONObject r) throws Exception {
		JSONObject me = Store.userByToken(r.optString("access_token"));
		String id = r.optString("feed_id"), type = r.optString("type");
		if (me == null)
			return Backend.fail("Invalid access token.");
		JSONArray data = new JSONArray();
		for (JSONObject row : type.equals("comment") ? of(Store.comments, "target_id", id)
				: type.equals("likes") ? of(Store.likes, "target_id", id) : of(Store.feeds, "shared_feed_id", id)) {
			JSONObject u = Store.userById(row.getString("user_id"));
			data.put(new JSONObject().put("user_id", u.get("user_id")).put("feed_id", id).put("username", u.get("username"))
					.put("access_token", u.get("access_token")).put("profile_img", u.get("profile_img"))
					.put("see_my_profile", u.get("see_my_profile")).put("isFollower", Store.followState(me, u))
					.put("following_me", Store.followState(me, u)).put("comment_desc", row.optString("comment_desc"))
					.put("rp_comments_id", row.optString("comment_id")).put("timeago", "just now"));
		}
		return Backend.ok("", data);
	}

	/** type "likes" (isDisliked "1" takes the like back) or "comment" on the post feed_id; its owner is told. */
	private static JSONObject likeComment(JSONObject r) throws Exception {
		JSONObject me = Store.userByToken(r.optString("access_token")), feed = Store.first(Store.feeds, "feed_id", r.optString("feed_id"));
		if (me == null || feed == null)
			return Backend.fail("Post not found.");
		String id = feed.getString("feed_id");
		JSONObject owner = Store.userById(feed.getString("user_id")), mine = Store.first(of(Store.likes, "target_id", id), "user_id", me.getString("user_id"));
		if (r.optString("type").equals("comment")) {
			if (r.optString("comment").trim().isEmpty())
				return Backend.fail("Enter a comment.");
			Store.comments.add(new JSONObject().put("kind", "feed").put("comment_id", Store.newId()).put("target_id", id)
					.put("user_id", me.get("user_id")).put("comment_desc", r.optString("comment")).put("datetime", Store.now()));
			Store.notify(owner, me, Store.NTF_COMMENT, id, me.optString("username") + " commented on your post.");
			return Backend.ok("Comment added.", null);
		}
		if (r.optString("isDisliked").equals("1"))
			Store.likes.remove(mine);
		else if (mine == null) {
			Store.likes.add(new JSONObject().put("kind", "feed").put("target_id", id).put("user_id", me.get("user_id")));
			Store.notify(owner, me, Store.NTF_LIKE, id, me.optString("username") + " liked your post.");
		}
		return Backend.ok("", null);
	}

	/** type "update" (the writer) or "del" (the writer or the post's owner) of the comment rp_comments_id. */
	private static JSONObject updateDelComment(JSONObject r) throws Exception {
		JSONObject me = Store.userByToken(r.optString("access_token")), comment = Store.first(Store.comments, "comment_id", r.optString("rp_comments_id"));
		JSONObject feed = comment == null ? null : Store.first(Store.feeds, "feed_id", comment.getString("target_id"));
		boolean writer = me != null && comment != null && comment.getString("user_id").equals(me.getString("user_id"));
		if (r.optString("type").equals("update") && writer) {
			comment.put("comment_desc", r.optString("comment_desc"));
			return Backend.ok("Comment updated.", null);
		}
		if (r.optString("type").equals("del") && (writer || feed != null && feed.getString("user_id").equals(me.getString("user_id")))) {
			Store.comments.remove(comment);
			return Backend.ok("Comment deleted.", null);
		}
		return Backend.fail("You can't change this comment.");
	}

	/** Passes the post feed_id on to the caller's followers, once. */
	private static JSONObject passOn(JSONObject r) throws Exception {
		JSONObject me = Store.userByToken(r.optString("access_token")), feed = Store.first(Store.feeds, "feed_id", r.optString("feed_id"));
		if (me == null || feed == null)
			return Backend.fail("Post not found.");
		if (Store.first(of(Store.feeds, "shared_feed_id", feed.getString("feed_id")), "user_id", me.getString("user_id")) != null)
			return Backend.fail("You have already passed this post on.");
		Store.feeds.add(new JSONObject().put("feed_id", Store.newId()).put("user_id", me.get("user_id")).put("feed_type", "share")
				.put("shared_feed_id", feed.get("feed_id")).put("feed_desc", feed.optString("feed_desc"))
				.put("post_pic", r.optString("sharedPost_pic")).put("challenge_id", "0").put("feed_datetime", Store.now()));
		Store.notify(Store.userById(feed.getString("user_id")), me, Store.NTF_PASS_ON, feed.getString("feed_id"), me.optString("username") + " passed your post on.");
		return Backend.ok("Post passed on.", null);
	}

	/** The caller blocks user_id. */
	private static JSONObject block(JSONObject r) throws Exception {
		JSONObject me = Store.userByToken(r.optString("access_token")), user = Store.userById(r.optString("user_id"));
		if (me == null || user == null || me == user)
			return Backend.fail("Invalid user.");
		if (!Store.blocked(me, user))
			Store.blocks.add(new JSONObject().put("user_id", me.get("user_id")).put("blocked_id", user.get("user_id")).put("rp_blocked_id", Store.newId()));
		return Backend.ok(user.optString("username") + " is blocked.", null);
	}
}
