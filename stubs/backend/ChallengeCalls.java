package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Challenges of the stand-in server: created, listed, joined (paid ones once bought or a promo code
 * was taken), left; their participants with the miles run in the challenge's time.
 */
class ChallengeCalls {
	static void register() {
		Backend.calls.put("challenge/startChallenge", r -> r.optString("request_type").equals("1") ? create(r) : join(r));
		Backend.calls.put("challenge/getChallengeList", ChallengeCalls::list);
		Backend.calls.put("challenge/getChallengeFriends", ChallengeCalls::participants);
		Backend.calls.put("challenge/exitRace", ChallengeCalls::exit);
		Backend.calls.put("challenge/addEliteChlngePurchaseDetails", ChallengeCalls::purchase);
		Backend.calls.put("promocode/checkPromocode", r -> {
			for (JSONObject c : Store.challenges)
				if (!r.optString("code").isEmpty() && c.optString("promoCode").equals(r.optString("code")))
					return Backend.ok("Promo code accepted.", null);
			return Backend.fail("Promo code " + r.optString("code") + " is not valid.");
		});
	}


	private static boolean ended(JSONObject c) {
		return System.currentTimeMillis() / 1000 > c.optLong("end_timestamp");
	}

	private static String time(long secs) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(secs * 1000));
	}

	private static JSONObject participant(JSONObject c, JSONObject user) {
		for (JSONObject p : Store.all(Store.participants, "challenge_id", c.optString("challenge_id")))
			if (p.optString("user_id").equals(user.optString("user_id")))
				return p;
		return null;
	}

	/** Miles and runs of the user's workouts between the challenge's start and end. */
	private static double[] run(JSONObject c, String userId) {
		String from = time(c.optLong("start_timestamp")), to = time(c.optLong("end_timestamp"));
		double[] run = {0, 0};
		for (JSONObject w : Store.all(Store.workouts, "user_id", userId)) {
			String at = w.optString("race_datetime");
			if (at.compareTo(from) >= 0 && at.compareTo(to) <= 0) {
				run[0] += w.optDouble("miles", 0);
				run[1]++;
			}
		}
		return run;
	}

	private static String completed(JSONObject c, double miles) {
		return c.optDouble("challenge_miles", 0) > 0 && miles >= c.optDouble("challenge_miles") ? "1" : "0";
	}

	/** The challenge as the app's JoinChallenge parsers read it, for the given viewer. */
	static JSONObject details(JSONObject c, JSONObject viewer) throws Exception {
		JSONObject by = Store.userById(c.getString("createdby_user_id"));
		JSONObject p = viewer == null ? null : participant(c, viewer);
		long now = System.currentTimeMillis() / 1000;
		JSONObject d = new JSONObject();
		for (String key : new String[]{"challenge_id", "race_id", "createdby_user_id", "title", "desc", "how_to_win",
				"challenge_goal", "challenge_goal_id", "challenge_miles", "start_date", "end_date", "challengeTime",
				"start_timestamp", "end_timestamp", "isPaid", "promoCode", "productIdentifier"})
			d.put(key, c.optString(key));
		String active = p == null ? "0" : p.optString("isActive", "0");
		return d.put("user_id", by.get("user_id")).put("username", by.get("username")).put("profile_img", by.get("profile_img"))
				.put("cat_id", by.getString("userType").equals("2") ? by.get("user_id") : "0").put("invitation_type", "0")
				.put("cend_date", c.get("end_date")).put("isActive", active).put("isQuit", active.equals("2") ? "1" : "0")
				.put("challenge_status", ended(c) ? "2" : "1").put("InProgress", now >= c.optLong("start_timestamp") ? "1" : "0")
				.put("race_startdatetime", time(c.optLong("start_timestamp"))).put("challengeFeed", "")
				.put("raceCompleted", viewer == null ? "0" : completed(c, run(c, viewer.getString("user_id"))[0]));
	}

	/** request_type "1": a new challenge; its creator takes part, and it is posted in the creator's feed. */
	private static JSONObject create(JSONObject r) throws Exception {
		JSONObject user = Store.userByToken(r.optString("access_token"));
		if (user == null)
			return Backend.fail("Invalid access token.");
		if (r.optString("title").trim().isEmpty() || r.optString("how_to_win").isEmpty() || r.optString("challenge_goal").isEmpty())
			return Backend.fail("Please give the challenge a title, how to win and a distance.");
		if (r.optLong("end_timestamp") <= r.optLong("start_timestamp"))
			return Backend.fail("The finish date must be after the start date.");
		if (r.optString("isPaid").equals("1") && r.optString("productIdentifier").isEmpty())
			return Backend.fail("A paid challenge needs a fee.");
		JSONObject c = new JSONObject(r.toString()).put("challenge_id", Store.newId()).put("race_id", Store.newId())
				.put("createdby_user_id", user.get("user_id")).put("created", Store.now());
		c.remove("access_token");
		c.remove("request_type");
		Store.challenges.add(c);
		Store.participants.add(new JSONObject().put("challenge_id", c.get("challenge_id")).put("user_id", user.get("user_id"))
				.put("isActive", "1").put("paid", "1"));
		Store.feeds.add(new JSONObject().put("feed_id", Store.newId()).put("user_id", user.get("user_id"))
				.put("feed_type", "challenge").put("feed_desc", user.optString("username") + " created the challenge "
						+ c.getString("title") + (c.optString("desc").isEmpty() ? "" : ": " + c.getString("desc")))
				.put("post_pic", "").put("containsLink", "0").put("linkImage", "").put("linkTitle", "")
				.put("linkDescription", "").put("linkURL", "").put("challenge_id", c.get("challenge_id"))
				.put("rp_race_id", "0").put("shared_feed_id", "0").put("sharedDesc", "").put("sharedPost_pic", "")
				.put("feed_datetime", Store.now()));
		return Backend.ok("Challenge created successfully.", new JSONArray().put(details(c, user)));
	}

	/** request_type "2": the user joins; a paid challenge only once bought (or its promo code taken). */
	private static JSONObject join(JSONObject r) throws Exception {
		JSONObject user = Store.userByToken(r.optString("access_token"));
		JSONObject c = Store.first(Store.challenges, "challenge_id", r.optString("challenge_id"));
		if (user == null || c == null)
			return Backend.fail("Challenge not found.");
		if (ended(c))
			return Backend.fail("This challenge has ended.");
		JSONObject p = participant(c, user);
		if (p != null && p.optString("isActive").equals("1"))
			return Backend.fail("You have already joined this challenge.");
		if (c.optString("isPaid").equals("1") && (p == null || !p.optString("paid").equals("1")))
			return Backend.fail("This challenge has a fee.");
		if (p == null)
			Store.participants.add(p = new JSONObject().put("challenge_id", c.get("challenge_id")).put("user_id", user.get("user_id")));
		p.put("isActive", "1");
		return Backend.ok("You have joined the challenge " + c.getString("title") + ".", null);
	}

	/** Marks the challenge paid for the user (after a purchase, a promo code or elite status). */
	private static JSONObject purchase(JSONObject r) throws Exception {
		JSONObject user = Store.userByToken(r.optString("access_token"));
		JSONObject c = Store.first(Store.challenges, "challenge_id", r.optString("challenge_id"));
		if (user == null || c == null)
			return Backend.fail("Challenge not found.");
		JSONObject p = participant(c, user);
		if (p == null)
			Store.participants.add(p = new JSONObject().put("challenge_id", c.get("challenge_id"))
					.put("user_id", user.get("user_id")).put("isActive", "0"));
		p.put("paid", "1");
		return Backend.ok("Purchase saved.", null);
	}

	private static JSONObject exit(JSONObject r) throws Exception {
		JSONObject user = Store.userByToken(r.optString("access_token"));
		JSONObject c = Store.first(Store.challenges, "race_id", r.optString("race_id"));
		JSONObject p = user == null || c == null ? null : participant(c, user);
		if (p == null || !p.optString("isActive").equals("1"))
			return Backend.fail("You are not taking part in this challenge.");
		p.put("isActive", "2");
		return Backend.ok("You have opted out of " + c.getString("title") + ".", null);
	}

	/**
	 * type all: every running or coming challenge; open: those not started yet; followers: those of
	 * people the user follows; groups: those of groups; title / search: by title / by creator's name
	 * (search_text); my: those the user takes part in, ended ones too. Soonest first.
	 */
	private static JSONObject list(JSONObject r) throws Exception {
		JSONObject me = Store.userByToken(r.optString("access_token"));
		if (me == null)
			return Backend.fail("Invalid access token.");
		String type = r.optString("type"), text = r.optString("search_text").toLowerCase(Locale.US);
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject c : Store.challenges) {
			JSONObject d = details(c, me), by = Store.userById(c.getString("createdby_user_id"));
			boolean in = type.equals("my") ? d.getString("isActive").equals("1") : !ended(c) && !Store.blocked(me, by) && (type.equals("all")
					|| type.equals("open") && d.getString("InProgress").equals("0")
					|| type.equals("followers") && Store.followState(me, by).equals("1")
					|| type.equals("groups") && by.getString("userType").equals("2")
					|| type.equals("title") && c.getString("title").toLowerCase(Locale.US).contains(text)
					|| type.equals("search") && by.getString("username").toLowerCase(Locale.US).contains(text));
			JSONObject post = Store.first(Store.feeds, "challenge_id", c.getString("challenge_id"));
			if (in)
				rows.add(post == null ? d : d.put("challengeFeed", FeedCalls.row(post, me).toString()));
		}
		rows.sort((a, b) -> Long.compare(a.optLong("start_timestamp"), b.optLong("start_timestamp")));
		return rows.isEmpty() ? Backend.fail("No challenges found.") : Backend.ok("", new JSONArray(rows));
	}

	/** Who takes part, most miles first; in the results, their places. */
	private static JSONObject participants(JSONObject r) throws Exception {
		JSONObject me = Store.userByToken(r.optString("access_token"));
		JSONObject c = Store.first(Store.challenges, "challenge_id", r.optString("challenge_id"));
		if (me == null || c == null)
			return Backend.fail("Challenge not found.");
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject p : Store.all(Store.participants, "challenge_id", c.getString("challenge_id"))) {
			JSONObject u = Store.userById(p.getString("user_id"));
			if (!p.optString("isActive").equals("1"))
				continue;
			double[] run = run(c, u.getString("user_id"));
			rows.add(new JSONObject().put("username", u.get("username")).put("accessToken", u.get("access_token"))
					.put("profile_img", u.get("profile_img")).put("user_id", u.get("user_id")).put("timeline_pic", u.get("timeline_pic"))
					.put("travel_distance", String.format(Locale.US, "%.2f", run[0])).put("raceAttempts", "" + (int) run[1])
					.put("duration", "").put("InProgress", details(c, u).get("InProgress")).put("challenge_id", c.get("challenge_id"))
					.put("raceCompleted", completed(c, run[0])).put("isFollower", Store.followState(me, u))
					.put("following_me", Store.followState(me, u)).put("see_my_profile", u.get("see_my_profile"))
					.put("follow_me", u.get("follow_me")));
		}
		if (rows.isEmpty())
			return Backend.fail("No one has joined this challenge yet.");
		rows.sort((a, b) -> Double.compare(b.optDouble("travel_distance"), a.optDouble("travel_distance")));
		for (int i = 0; i < rows.size(); i++)
			rows.get(i).put("position", "" + (i + 1));
		return Backend.ok("", new JSONArray(rows));
	}
}
