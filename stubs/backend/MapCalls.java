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
}
