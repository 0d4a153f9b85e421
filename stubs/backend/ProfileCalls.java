package backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in server calls of a runner's profile (mine or another's): dashboard, workouts with their
 * likes, comments and passes, run-together, week stats, medals, records, rankings, albums, workout
 * notes and pictures.
 */
class ProfileCalls {
	private static final int PAGE = 10;
	/** Milestone distances (miles) of the first-time and fastest medals and the records. */
	private static final double[] DISTANCES = {1, 3.1, 6.2, 13.1, 26.2};
	private static final String[] NAMES = {"Mile", "5K", "10K", "Half Marathon", "Marathon"};

	static void register() {
		Backend.calls.put("user/getDashboardDetail", ProfileCalls::dashboard);
		Backend.calls.put("challenge/getWorkoutDetailsWithLikes", ProfileCalls::workouts);
		Backend.calls.put("workout/likeComment", r -> likeComment(r, r.optString("rp_race_id")));
		Backend.calls.put("workout/getLikeComment", r -> people(r, r.optString("rp_race_id")));
		Backend.calls.put("workout/updateDelComment", ProfileCalls::updateDelComment);
		Backend.calls.put("friend/getRun2getherData", ProfileCalls::runTogether);
		Backend.calls.put("user/getUserCurrentStatistics", ProfileCalls::weekStats);
		Backend.calls.put("challenge/getUserMedals", ProfileCalls::medals);
		Backend.calls.put("user/getUserPersonalRecords", ProfileCalls::records);
		Backend.calls.put("user/getUserRankingDetail", ProfileCalls::rankings);
		Backend.calls.put("challenge/getUserAlbums", ProfileCalls::albums);
		Backend.calls.put("challenge/addUpdateWorkoutImg", ProfileCalls::updateWorkout);
	}

	private static String id(JSONObject row) {
		return row.optString("user_id");
	}

	private static double num(String text) {
		try {
			return Double.parseDouble(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static double miles(JSONObject workout) {
		return num(workout.optString("miles", workout.optString("distance")));
	}

	private static int seconds(String duration) {
		int s = 0;
		for (String part : duration.trim().split(":"))
			s = s * 60 + (part.matches("\\d+") ? Integer.parseInt(part) : 0);
		return s;
	}

	private static String clock(long s) {
		return String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
	}

	private static String two(double value) {
		return String.format(Locale.US, "%.2f", value);
	}

	/** Seconds a mile, or a day when the workout has no time or distance. */
	private static double pace(JSONObject w) {
		return miles(w) > 0 && seconds(w.optString("duration")) > 0 ? seconds(w.optString("duration")) / miles(w) : 86400;
	}

	private static Date date(String text) {
		for (String format : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"})
			try {
				return new SimpleDateFormat(format, Locale.US).parse(text.trim());
			} catch (Exception e) {
				// try the next form
			}
		return new Date(0);
	}

	private static String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.US).format(date);
	}

	private static int age(JSONObject user) {
		String dob = user.optString("dob");
		return dob.matches("\\d{4}.*") ? Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(dob.substring(0, 4)) : 0;
	}

	/** The user's workouts, oldest first. */
	private static List<JSONObject> runs(JSONObject user) {
		List<JSONObject> runs = Store.all(Store.workouts, "user_id", id(user));
		runs.sort(Comparator.comparing((JSONObject w) -> date(w.optString("race_datetime"))).thenComparing(w -> Integer.parseInt(w.optString("rp_race_id"))));
		return runs;
	}

	/** The picture of a kind of medal: a coloured disc. */
	private static synchronized String medalImage(String kind, int rgb) throws Exception {
		String name = "medal_" + kind + ".png";
		if (!Backend.pictures.containsKey(name)) {
			BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = image.createGraphics();
			g.setColor(new Color(rgb));
			g.fillOval(4, 4, 88, 88);
			g.setColor(Color.WHITE);
			g.fillOval(30, 30, 36, 36);
			g.dispose();
			java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			Backend.pictures.put(name, png.toByteArray());
		}
		return "http://127.0.0.1:" + Backend.port() + "/pictures/" + name;
	}

	private static void readNotification(JSONObject r, JSONObject viewer) throws Exception {
		for (JSONObject n : Store.all(Store.notifications, "ntf_id", r.optString("ntf_id")))
			if (n.optString("recipient_id").equals(id(viewer)))
				n.put("read_status", "1");
	}

	/** access_token: the user shown; user_id: who looks (following_me is that one's follow state). */
	private static JSONObject dashboard(JSONObject r) throws Exception {
		JSONObject user = Store.userByToken(r.optString("access_token"));
		if (user == null)
			return Backend.fail("Invalid access token.");
		JSONObject viewer = Store.userById(r.optString("user_id"));
		viewer = viewer == null ? user : viewer;
		readNotification(r, viewer);
		JSONObject p = UserCalls.profile(user).getJSONObject(0);
		double mine = 0, all = 0, sameAge = 0, calories = 0;
		for (JSONObject w : Store.workouts) {
			all += miles(w);
			JSONObject runner = Store.userById(id(w));
			if (runner != null && age(runner) == age(user))
				sameAge += miles(w);
			if (id(w).equals(id(user))) {
				mine += miles(w);
				calories += num(w.optString("calories"));
			}
		}
		p.put("myAge", "" + age(user)).put("AllRun2", two(all)).put("calories", "" + Math.round(calories))
				.put("distanceByAge", two(sameAge)).put("compareAll", all == 0 ? "0" : "" + Math.round(100 * mine / all))
				.put("following_me", viewer == user ? "1" : Store.followState(viewer, user)).put("isFollower", viewer == user ? "1" : Store.followState(viewer, user))
				.put("bio", user.optString("bio"));
		if (viewer != user)
			p.put("quickbox_pswrd", "");
		return Backend.ok("", new JSONArray().put(p));
	}

	private static JSONObject workoutById(String raceId) {
		return Store.first(Store.workouts, "rp_race_id", raceId);
	}

	/** The medals the user's workouts earned, oldest first: first time and fastest at each distance, one each 10 miles. */
	private static List<JSONObject> medalsOf(JSONObject user) throws Exception {
		List<JSONObject> runs = runs(user), medals = new ArrayList<>();
		for (int d = 0; d < DISTANCES.length; d++) {
			JSONObject first = null, fastest = null;
			for (JSONObject w : runs)
				if (miles(w) >= DISTANCES[d]) {
					first = first == null ? w : first;
					fastest = fastest == null || pace(w) < pace(fastest) ? w : fastest;
				}
			if (first != null)
				medals.add(medal(user, first, "firstTimeMileTypeImages", "First " + NAMES[d], 0xE0A800));
			if (fastest != null)
				medals.add(medal(user, fastest, "fastestMileTypeImages", "Fastest " + NAMES[d], 0x1A8AFD));
		}
		double total = 0;
		int next = 10;
		for (JSONObject w : runs)
			for (total += miles(w); total >= next; next += 10)
				medals.add(medal(user, w, "everyMileTypeImages", next + " Miles", 0xB0641E).put("miles", "" + next));
		return medals;
	}

	private static JSONObject medal(JSONObject user, JSONObject w, String type, String name, int rgb) throws Exception {
		return new JSONObject().put("user_medals_timestamp", w.optString("race_datetime")).put("user_achievement_id", w.get("rp_race_id") + "_" + name)
				.put("type", type).put("achievement_id", name).put("user_id", id(user)).put("medalCount", "1")
				.put("medals_img", medalImage(type, rgb)).put("milestone_type", name).put("medal_cat", type)
				.put("accessToken", user.get("access_token")).put("name", user.get("username")).put("rp_race_id", w.get("rp_race_id"));
	}

	/** The workout as the workout lists read it, for the viewer (hasLiked, isShared). */
	private static JSONObject workoutRow(JSONObject w, JSONObject owner, JSONObject viewer, List<JSONObject> medals) throws Exception {
		if (w.optString("image").length() > 0 && !w.has("fullscreen_img"))
			w.put("fullscreen_img", Backend.savePicture(w.getString("image")));
		String raceId = w.getString("rp_race_id");
		JSONObject medal = null;
		for (JSONObject m : medals)
			medal = medal == null && m.getString("rp_race_id").equals(raceId) && !m.has("miles") ? m : medal;
		List<JSONObject> passes = Store.all(Store.feeds, "rp_race_id", raceId);
		JSONObject row = new JSONObject().put("user_id", id(owner)).put("username", owner.get("username"))
				.put("calories", w.optString("calories", "0")).put("current_pace", w.optString("current_pace", "0:00"))
				.put("distance", two(miles(w))).put("rp_race_id", raceId).put("duration", w.optString("duration", "0:00:00"))
				.put("temperature", w.optString("temperature").replaceAll("[^0-9.\\-]", "").replaceAll("^$", "0"))
				.put("formatted_date", format("dd MMMM yyyy EEEE", date(w.optString("race_datetime"))))
				.put("cdate", w.optString("race_datetime")).put("message", w.optString("message", w.optString("post_desc")))
				.put("post_img", w.optString("post_img")).put("fullscreen_img", w.optString("fullscreen_img"))
				.put("recent_achievementImg", w.optString("recent_achievementImg"))
				.put("likes_count", "" + count(Store.likes, "workout", raceId)).put("comments_count", "" + count(Store.comments, "workout", raceId))
				.put("sharedCount", "" + passes.size()).put("hasLiked", mark(Store.likes, "workout", raceId, viewer))
				.put("isShared", Store.first(passes, "user_id", id(viewer)) == null ? "0" : "1")
				.put("is_medelled", medal == null ? "0" : "1").put("medals_img", medal == null ? "" : medal.get("medals_img"))
				.put("CommentsDetails", rows(viewer, raceId, "comment")).put("likesDetails", rows(viewer, raceId, "likes"))
				.put("sharedFeedDetails", rows(viewer, raceId, "sharedPostDetails"));
		if (medal != null)
			row.put("medal_cat", medal.get("medal_cat")).put("milestone_type", medal.get("milestone_type"));
		return row;
	}

	private static int count(List<JSONObject> list, String kind, String target) {
		int n = 0;
		for (JSONObject row : Store.all(list, "target_id", target))
			n += row.optString("kind").equals(kind) ? 1 : 0;
		return n;
	}

	private static JSONObject find(List<JSONObject> list, String kind, String target, JSONObject user) {
		for (JSONObject row : Store.all(list, "target_id", target))
			if (row.optString("kind").equals(kind) && id(row).equals(id(user)))
				return row;
		return null;
	}

	private static String mark(List<JSONObject> list, String kind, String target, JSONObject user) {
		return find(list, kind, target, user) == null ? "0" : "1";
	}

	/** access_token: whose workouts; current_user_id: who looks; nextPage from 1. */
	private static JSONObject workouts(JSONObject r) throws Exception {
		JSONObject owner = Store.userByToken(r.optString("access_token"));
		if (owner == null)
			return Backend.fail("Invalid access token.").put("nextPage", "0");
		JSONObject viewer = Store.userById(r.optString("current_user_id"));
		List<JSONObject> runs = runs(owner), medals = medalsOf(owner), rows = new ArrayList<>();
		for (int i = runs.size() - 1; i >= 0; i--)
			rows.add(workoutRow(runs.get(i), owner, viewer == null ? owner : viewer, medals));
		return Store.page(rows, r.optInt("nextPage", 1), PAGE, "No workouts yet.");
	}

	/** type "likes" (isDisliked "1" takes the like back) or "comment" on a workout; tells its owner. */
	private static JSONObject likeComment(JSONObject r, String target) throws Exception {
		JSONObject me = Store.userByToken(r.optString("access_token"));
		JSONObject item = workoutById(target);
		if (me == null || item == null)
			return Backend.fail(me == null ? "Invalid access token." : "This item has been removed.");
		JSONObject owner = Store.userById(id(item));
		if (r.optString("type").equals("comment")) {
			if (r.optString("comment").trim().isEmpty())
				return Backend.fail("Enter some value");
			Store.comments.add(new JSONObject().put("kind", "workout").put("comment_id", Store.newId()).put("target_id", target)
					.put("user_id", id(me)).put("comment_desc", r.getString("comment")).put("datetime", Store.now()));
			Store.notify(owner, me, Store.NTF_COMMENT, target, me.optString("username") + " commented on your activity.");
			return Backend.ok("Comment added.", null);
		}
		JSONObject like = find(Store.likes, "workout", target, me);
		if (r.optString("isDisliked").equals("1")) {
			Store.likes.remove(like);
			return Backend.ok("Like removed.", null);
		}
		if (like == null) {
			Store.likes.add(new JSONObject().put("kind", "workout").put("target_id", target).put("user_id", id(me)));
			Store.notify(owner, me, Store.NTF_LIKE, target, me.optString("username") + " liked your activity.");
		}
		return Backend.ok("Liked.", null);
	}

	/** The commenters, likers or passers of a workout as the lists read them; blocked users left out. */
	private static JSONArray rows(JSONObject viewer, String target, String type) throws Exception {
		List<JSONObject> source = type.equals("likes") ? Store.likes : type.equals("comment") ? Store.comments : new ArrayList<>();
		if (type.equals("sharedPostDetails"))
			for (JSONObject f : Store.feeds)
				if (f.optString("rp_race_id").equals(target))
					source.add(new JSONObject().put("kind", "workout").put("target_id", target).put("user_id", id(f)).put("datetime", f.get("feed_datetime")));
		JSONArray rows = new JSONArray();
		for (JSONObject row : Store.all(source, "target_id", target)) {
			JSONObject u = Store.userById(id(row));
			if (!row.optString("kind").equals("workout") || u == null || viewer != null && Store.blocked(viewer, u))
				continue;
			JSONObject out = new JSONObject().put("user_id", id(u)).put("feed_id", target).put("username", u.get("username"))
					.put("profile_img", u.get("profile_img")).put("see_my_profile", u.get("see_my_profile"))
					.put("following_me", Store.followState(viewer, u)).put("timeago", FeedCalls.timeAgo(row.optString("datetime", Store.now())));
			if (row.has("comment_desc"))
				out.put("comment_desc", row.get("comment_desc"));
			out.put("accessToken", u.get("access_token")).put("comments_id", row.optString("comment_id"))
					.put("current_datetime", row.optString("datetime", Store.now()));
			rows.put(out);
		}
		return rows;
	}

	private static JSONObject people(JSONObject r, String target) throws Exception {
		JSONObject me = Store.userByToken(r.optString("access_token"));
		return me == null ? Backend.fail("Invalid access token.") : Backend.ok("", rows(me, target, r.optString("type")));
	}

	/** type "update" (comment_desc) or "del" of one's own comment, or of a comment on one's own workout. */
	private static JSONObject updateDelComment(JSONObject r) throws Exception {
		JSONObject me = Store.userByToken(r.optString("access_token"));
		JSONObject comment = Store.first(Store.comments, "comment_id", r.optString("comments_id"));
		JSONObject item = comment == null ? null : workoutById(comment.getString("target_id"));
		if (me == null || comment == null || !id(comment).equals(id(me)) && (item == null || !id(item).equals(id(me))))
			return Backend.fail("You can not change this comment.");
		if (r.optString("type").equals("del")) {
			Store.comments.remove(comment);
			return Backend.ok("Comment deleted.", null);
		}
		comment.put("comment_desc", r.optString("comment_desc"));
		return Backend.ok("Comment updated.", null);
	}

	/** The runners who ran within an hour of one of the user's runs, each with their latest such run. */
	private static JSONObject runTogether(JSONObject r) throws Exception {
		JSONObject me = Store.userByToken(r.optString("access_token"));
		if (me == null)
			return Backend.fail("Invalid access token.");
		Map<String, JSONObject> runners = new LinkedHashMap<>();
		for (JSONObject mine : runs(me))
			for (JSONObject other : Store.workouts) {
				JSONObject u = Store.userById(id(other));
				if (u == null || u == me || Store.blocked(me, u) || seconds(mine.optString("duration")) == 0 || seconds(other.optString("duration")) == 0
						|| Math.abs(date(mine.optString("race_datetime")).getTime() - date(other.optString("race_datetime")).getTime()) > 3600000)
					continue;
				runners.put(id(u), new JSONObject()
						.put("userDetails", new JSONObject().put("user_id", id(u)).put("accessToken", u.get("access_token"))
								.put("username", u.get("username")).put("profile_img", u.get("profile_img")).put("follow_me", u.get("follow_me"))
								.put("see_my_profile", u.get("see_my_profile")).put("isFollower", Store.followState(me, u)))
						.put("raceDetails", new JSONObject().put("distance", two(miles(other))).put("duration", other.optString("duration"))
								.put("race_timestamp", other.optString("race_datetime"))));
			}
		return runners.isEmpty() ? Backend.fail("You have not run with anyone yet.") : Backend.ok("", new JSONArray(runners.values()));
	}

	/** The week (Monday to Sunday) holding week_endDate; "PR" marks a best week or a longest run. */
	private static JSONObject weekStats(JSONObject r) throws Exception {
		JSONObject user = Store.userByToken(r.optString("access_token"));
		if (user == null)
			return Backend.fail("Invalid access token.");
		readNotification(r, user);
		Calendar start = Calendar.getInstance();
		start.setTime(r.has("week_endDate") ? date(r.getString("week_endDate")) : new Date());
		start.setFirstDayOfWeek(Calendar.MONDAY);
		start.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		for (int field : new int[]{Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND})
			start.set(field, 0);
		long from = start.getTimeInMillis(), week = 7 * 86400000L;
		double total = 0, longest = 0, bestEarlierRun = 0;
		long time = 0;
		Map<Long, Double> earlierWeeks = new LinkedHashMap<>();
		java.util.Set<String> days = new java.util.HashSet<>();
		for (JSONObject w : runs(user)) {
			long t = date(w.optString("race_datetime")).getTime();
			if (t < from) {
				earlierWeeks.merge(Math.floorDiv(t - from, week), miles(w), Double::sum);
				bestEarlierRun = Math.max(bestEarlierRun, miles(w));
			} else if (t < from + week) {
				total += miles(w);
				longest = Math.max(longest, miles(w));
				time += seconds(w.optString("duration"));
				days.add(format("yyyy-MM-dd", new Date(t)));
			}
		}
		double bestEarlierWeek = 0;
		for (double miles : earlierWeeks.values())
			bestEarlierWeek = Math.max(bestEarlierWeek, miles);
		long pace = total > 0 ? Math.round(time / total) : 0;
		JSONObject data = new JSONObject().put("weekEnding", format("yyyy-MM-dd", new Date(from + week - 1)))
				.put("AveragePace", pace / 60 + ":" + String.format(Locale.US, "%02d", pace % 60))
				.put("TotalMiles", two(total) + (total > bestEarlierWeek ? "PR" : ""))
				.put("longestRun", two(longest) + (longest > bestEarlierRun ? "PR" : ""))
				.put("challengeCount", "" + Store.all(Store.participants, "user_id", id(user)).size())
				.put("weeklyLogsCnt", "" + days.size());
		return Backend.ok("", null).put("data", data);
	}

	/** Every kind of medal, whatever "type" asks. */
	private static JSONObject medals(JSONObject r) throws Exception {
		JSONObject user = Store.userByToken(r.optString("access_token"));
		if (user == null)
			return Backend.fail("Invalid access token.");
		JSONObject data = new JSONObject();
		for (String type : new String[]{"firstTimeMileTypeImages", "fastestMileTypeImages", "everyMileTypeImages"})
			data.put(type, new JSONArray());
		List<JSONObject> medals = medalsOf(user);
		for (int i = medals.size() - 1; i >= 0; i--)
			data.getJSONArray(medals.get(i).getString("type")).put(medals.get(i));
		return Backend.ok("", null).put("data", data);
	}

	private static JSONObject records(JSONObject r) throws Exception {
		JSONObject user = Store.userByToken(r.optString("access_token"));
		if (user == null)
			return Backend.fail("Invalid access token.");
		JSONArray rows = new JSONArray();
		JSONObject longest = null;
		for (JSONObject w : runs(user))
			longest = longest == null || miles(w) > miles(longest) ? w : longest;
		if (longest != null)
			rows.put(new JSONObject().put("achievementText", "Longest Run: " + two(miles(longest)) + " Miles in " + longest.optString("duration"))
					.put("duration", longest.optString("duration")));
		for (int d = 0; d < DISTANCES.length; d++) {
			double best = 86400;
			for (JSONObject w : runs(user))
				best = miles(w) >= DISTANCES[d] ? Math.min(best, pace(w)) : best;
			if (best < 86400)
				rows.put(new JSONObject().put("achievementText", "Fastest " + NAMES[d] + ": " + clock(Math.round(best * DISTANCES[d])))
						.put("duration", clock(Math.round(best * DISTANCES[d]))));
		}
		return rows.length() == 0 ? Backend.fail("No personal records yet.") : Backend.ok("", rows);
	}

	/** "Top N%" of the runners by total miles and by longest run: of the same gender and age decade, gender, all. */
	private static JSONObject rankings(JSONObject r) throws Exception {
		JSONObject user = Store.userByToken(r.optString("access_token"));
		if (user == null)
			return Backend.fail("Invalid access token.");
		JSONObject row = new JSONObject();
		String[] groups = {"GenderAge", "Gender", "AllRun2"};
		for (String measure : new String[]{"mostMiles", "longestRun"})
			for (int g = 0; g < 3; g++) {
				int runners = 0, ahead = 0;
				double mine = measure(user, measure);
				for (JSONObject u : Store.users)
					if (!u.optString("userType").equals("2") && (g == 2 || u.optString("gender").equals(user.optString("gender")))
							&& (g > 0 || age(u) / 10 == age(user) / 10)) {
						runners++;
						ahead += measure(u, measure) > mine ? 1 : 0;
					}
				row.put(measure + groups[g], (int) Math.ceil(100.0 * (ahead + 1) / Math.max(runners, 1)) + "%");
			}
		return Backend.ok("", new JSONArray().put(row));
	}

	private static double measure(JSONObject user, String measure) {
		double value = 0;
		for (JSONObject w : Store.all(Store.workouts, "user_id", id(user)))
			value = measure.equals("mostMiles") ? value + miles(w) : Math.max(value, miles(w));
		return value;
	}

	/** type "userImages": the user's photos (workout and post pictures, kept photos); "routeImages": the route pictures. */
	private static JSONObject albums(JSONObject r) throws Exception {
		JSONObject user = Store.userByToken(r.optString("access_token"));
		if (user == null)
			return Backend.fail("Invalid access token.");
		boolean routes = r.optString("type").equals("routeImages");
		JSONArray rows = new JSONArray();
		List<JSONObject> runs = runs(user);
		for (int i = runs.size() - 1; i >= 0; i--) {
			workoutRow(runs.get(i), user, user, new ArrayList<>());
			String image = runs.get(i).optString(routes ? "fullscreen_img" : "post_img");
			if (!image.isEmpty())
				rows.put(new JSONObject().put("user_id", id(user)).put("challengeImg_id", runs.get(i).get("rp_race_id")).put("challenge_img", image));
		}
		for (JSONObject f : Store.all(Store.feeds, "user_id", id(user)))
			if (!routes && !f.optString("post_pic").isEmpty())
				rows.put(new JSONObject().put("user_id", id(user)).put("challengeImg_id", f.get("feed_id")).put("challenge_img", f.get("post_pic")));
		for (JSONObject p : Store.all(Store.photos, "user_id", id(user)))
			if (p.optString("type").equals(r.optString("type")))
				rows.put(new JSONObject().put("user_id", id(user)).put("challengeImg_id", p.optString("photo_id")).put("challenge_img", p.optString("image")));
		return rows.length() == 0 ? Backend.fail(routes ? "No routes yet." : "No photos yet.") : Backend.ok("", rows);
	}

	/** imgType "desc" sets the notes (message); "workoutimg", "fullscreen" or "timelinepic" one of the pictures (profile_image). */
	private static JSONObject updateWorkout(JSONObject r) throws Exception {
		JSONObject me = Store.userByToken(r.optString("access_token"));
		JSONObject w = workoutById(r.optString("rp_race_id"));
		if (me == null || w == null || !id(w).equals(id(me)))
			return Backend.fail("This workout can not be changed.");
		String type = r.optString("imgType");
		if (type.equals("desc")) {
			w.put("message", r.optString("message"));
			return Backend.ok("Notes saved.", null);
		}
		if (r.optString("profile_image").isEmpty())
			return Backend.fail("No picture was sent.");
		String url = Backend.savePicture(r.getString("profile_image"));
		w.put(type.equals("workoutimg") ? "post_img" : type.equals("fullscreen") ? "fullscreen_img" : "recent_achievementImg", url);
		return Backend.ok("Picture saved.", null).put("profile_image", url);
	}
}
