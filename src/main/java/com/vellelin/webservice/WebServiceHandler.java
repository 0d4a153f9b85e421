/*
 * Sends the app's server requests as blocking form posts and turns each reply into a status
 * string. Every request method except updateUserDetails builds its JSON through body, which adds
 * the stored access token first, and then passes it to call with an endpoint path and an optional
 * parser. call posts through getResponse and stores either the reply or its message in Globals.
 * Only on code "1" does it run the parser on the reply's "data" array. Parsers may read the full
 * reply back from Globals, because call stores it before invoking them.
 */
package com.vellelin.webservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.vellelin.application.Globals;
import com.vellelin.constants.GlobalConstants;
import com.vellelin.utils.FacebookPreferences;
import com.vellelin.utils.RunRacePreferences;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Blocking server calls for background threads. Each posts one form field "JsonObject" holding
 * the request JSON and returns "true" when the reply's code is "1" (and its data parsed), "false"
 * when it is "0" (the reply's message goes to Globals), and "error" when there was no usable reply.
 * On success the whole reply text goes to Globals' message, where callers read "nextPage".
 */
public class WebServiceHandler {

	/**
	 * Turns a successful reply's "data" array (null when the reply has none) into the status
	 * returned to the caller; any exception it throws becomes "error".
	 */
	private interface DataParser {
		String parse(Globals app, JSONArray data) throws Exception;
	}

	/** Posts the body to the URL and returns the reply text, or "" on failure. */
	public static String getResponse(Context context, String url, JSONObject body) {
		try {
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(url);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			// The whole request travels as one URL-encoded UTF-8 form field named "JsonObject",
			// whose value is the JSON text.
			nameValuePairs.add(new BasicNameValuePair("JsonObject", body.toString()));
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			HttpResponse response = client.execute(post);
			return EntityUtils.toString(response.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
			// An empty string makes call's JSON parse throw, which is how a failed post ends up as
			// "error".
			return "";
		}
	}

	private static String call(Context context, String path, JSONObject body, DataParser parser) {
		// The application context is cast to Globals, which keeps the reply or message for the
		// caller to read afterwards.
		Globals app = (Globals) context.getApplicationContext();
		try {
			// Every endpoint ends in "/format/json"; for example path "friend/searchUsers" posts
			// to BASE_URL + "friend/searchUsers/format/json".
			String reply = getResponse(context, GlobalConstants.BASE_URL + path + "/format/json", body);
			Log.e("reply " + path, reply);
			JSONObject json = new JSONObject(reply);
			// Any code other than "1" counts as a refusal; a reply lacking "code", or a refusal
			// lacking "message", throws and yields "error".
			if (!json.getString("code").equals("1")) {
				app.setMessageOfResponse(json.getString("message"));
				return "false";
			}
			// The full reply is stored before the parser runs, so parsers and callers can read
			// fields outside "data"; if the parser then throws, the result is "error" while
			// Globals still holds this reply.
			app.setMessageOfResponse(reply);
			// optJSONArray gives null when "data" is missing or not an array, so a parser receives
			// null in that case.
			return parser == null ? "true" : parser.parse(app, json.optJSONArray("data"));
		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		}
	}

	/**
	 * Builds a request from alternating key and value arguments, starting with the stored access
	 * token (empty if none was saved). Null values are sent as empty strings, and a later pair
	 * with the same key, including "access_token", replaces the earlier one.
	 */
	private static JSONObject body(Context context, Object... keysAndValues) {
		JSONObject body = new JSONObject();
		try {
			body.put("access_token", prefs(context).getString("access_token", ""));
			// Steps by two over the pairs; with an odd count the last key has no value, so the
			// index error is caught below and the body is returned without that key.
			for (int i = 0; i < keysAndValues.length; i += 2)
				body.put((String) keysAndValues[i], keysAndValues[i + 1] == null ? "" : keysAndValues[i + 1]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return body;
	}

	/**
	 * Every token that body adds to a request is read from this private preferences file.
	 */
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("racepace_prefs", Context.MODE_PRIVATE);
	}

	public static String getLoggedIn(Context context, String username, String password) {
		// Log-in sends the device token from RunRacePreferences and lets the parser save into the
		// same preferences file that body reads the access token from.
		return call(context, "authentication/login", body(context, "email", username, "password", password,
						"device_token", RunRacePreferences.getInstance(context).getdeviceToken(), "device_type", "android"),
				(app, data) -> ServiceResponseParser.loginResponseParser(app, data, prefs(context)));
	}

	public static String getRegisteredOnServer(Context context, String nickname, String email, String password,
			String deviceToken, String type, String accountType, String name, String address1, String address2,
			String latitude, String longitude, String country, String state, String pincode, SharedPreferences prefs) {
		// The parser writes into the preferences passed by the caller, which need not be the file
		// body reads.
		return call(context, "authentication/register", body(context, "username", nickname, "email", email,
						"password", password, "device_token", deviceToken, "device_type", "android", "userType", type,
						"account_type", accountType, "name", name, "address1", address1, "address2", address2,
						"latitude", latitude, "longitude", longitude, "country", country, "state", state, "pincode", pincode),
				(app, data) -> ServiceResponseParser.registerResponseParser(app, data, prefs));
	}

	public static String getFbRegister(Context context, FacebookPreferences facebook, String deviceToken, SharedPreferences prefs) {
		return call(context, "authentication/fbRegister", body(context, "fb_token", facebook.getFacebookToken(),
						"fb_id", facebook.getFacebookId(), "email", facebook.getEmail(), "device_token", deviceToken,
						"device_type", "android"),
				(app, data) -> ServiceResponseParser.registerResponseParser(app, data, prefs));
	}

	public static String getTwitterRegister(Context context, RunRacePreferences twitter, String deviceToken, SharedPreferences prefs) {
		return call(context, "authentication/twitterRegister", body(context, "twitter_id", twitter.getTwitterid(),
						"username", twitter.getTwittername(), "profile_img", twitter.getTwitterimg(),
						"device_token", deviceToken, "device_type", "android"),
				(app, data) -> ServiceResponseParser.registerResponseParser(app, data, prefs));
	}

	public static String updateUserDetails(Context context, JSONObject body, SharedPreferences prefs) {
		// The caller's body is sent as given: body() is not used, so no access token is added
		// unless the caller put one in.
		return call(context, "user/updateUser", body,
				(app, data) -> ServiceResponseParser.userDetailsParser(app, data, prefs));
	}

	public static String getOtherDashboardContentsService(Context context, String accessToken, String userId,
			String ntfId, SharedPreferences prefs) {
		JSONObject body = body(context, "user_id", userId, "ntf_id", ntfId);
		try {
			// Put after body() so that the caller's token replaces the stored one that body()
			// added first.
			body.put("access_token", accessToken);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return call(context, "user/getDashboardDetail", body,
				(app, data) -> ServiceResponseParser.dashboardContentParser(app, data, 1, prefs));
	}

	public static String getFollowersService(Context context, String type, int pageNo) {
		// Lists the user's own entries: the parser gets 0 as its last argument, while the friend
		// variants pass 1 and also send friend_access_token.
		return call(context, "friend/getFollowers", body(context, "type", type, "page_no", pageNo),
				(app, data) -> ServiceResponseParser.followersParser(app, data, type, 0));
	}

	public static String getOthersFollowersService(Context context, String type, String accessToken, int pageNo) {
		return call(context, "friend/getFollowers", body(context, "type", type, "friend_access_token", accessToken,
				"page_no", pageNo), (app, data) -> ServiceResponseParser.followersParser(app, data, type, 1));
	}

	public static String getgroupService(Context context, String type, int pageNo) {
		// Posts to the same endpoint with the same fields and parser as getFollowersService, so
		// only the caller's type value tells the two apart.
		return call(context, "friend/getFollowers", body(context, "type", type, "page_no", pageNo),
				(app, data) -> ServiceResponseParser.followersParser(app, data, type, 0));
	}

	public static String getothergroupService(Context context, String type, String accessToken, int pageNo) {
		return call(context, "friend/getFollowers", body(context, "type", type, "friend_access_token", accessToken,
				"page_no", pageNo), (app, data) -> ServiceResponseParser.followersParser(app, data, type, 1));
	}

	public static String addFollowersService(Context context, String friendId, String isFollower, String followMe,
			String userName) {
		// With no parser, code "1" returns "true" once the reply is stored.
		return call(context, "friend/addFollowers", body(context, "friend_id", friendId, "isFollower", isFollower,
				"follow_me", followMe, "username", userName), null);
	}

	public static String likeCommentService(Context context, String userId, String feedId, String type,
			String comment, String unlike) {
		return call(context, "friend/likeComment", body(context, "user_id", userId, "feed_id", feedId, "type", type,
				"comment", comment, "isDisliked", unlike), null);
	}

	public static String likeCommentWorkout(Context context, String userId, String raceId, String type,
			String comment, String isDisliked) {
		return call(context, "workout/likeComment", body(context, "user_id", userId, "rp_race_id", raceId,
				"type", type, "comment", comment, "isDisliked", isDisliked), null);
	}

	public static String getLikeCommentService(Context context, String feedId, String type) {
		return call(context, "friend/getLikeComment", body(context, "feed_id", feedId, "type", type),
				(app, data) -> ServiceResponseParser.likeCommentParser(app, data, type));
	}

	public static String getLikeCommentWorkoutService(Context context, String raceId, String type) {
		return call(context, "workout/getLikeComment", body(context, "rp_race_id", raceId, "type", type),
				(app, data) -> ServiceResponseParser.likeCommentWorkoutParser(app, data, type));
	}

	/** Posts a workout; the reply's data holds the image of the post and the link to share. */
	public static String addRaceDetailsService(Context context, String dateTime, String temperature, String image,
			String imageName, String p5, String latLng, String distance, String p8, String p9, String miles,
			String calories, String duration, String message, String p14, String p15, String pace, String p17,
			SharedPreferences prefs) {
		return call(context, "friend/addRouteDetails", body(context, "race_datetime", dateTime,
				"temperature", temperature, "image", image, "image_name", imageName, "lat_lng", latLng,
				"distance", distance, "miles", miles, "calories", calories, "duration", duration,
				"post_desc", message, "current_pace", pace), (app, data) -> {
			// Reads the first entry only; an empty or missing data array throws, and the call
			// returns "error".
			JSONObject first = data.getJSONObject(0);
			app.setGoRunIMAGE(first.getString("image"));
			app.setIMAGE(first.getString("share_link"));
			return "true";
		});
	}

	/** Fills the map tables tblMiles, tblGroups and tblAds. */
	public static String getMilesOfAllUsersService(Context context) {
		return call(context, "user/getMilesOfAllUsers", body(context), (app, data) -> {
			// Rereads the full reply that call stored in Globals, since isGroupArr, categories and
			// banners sit beside "data", not inside it.
			JSONObject reply = new JSONObject(app.getMessageOfResponse());
			ServiceResponseParser.alllUserMileParser_BulkData(context, data, reply.getString("isGroupArr"),
					reply.getJSONArray("categories"), reply.getJSONArray("banners"));
			return "true";
		});
	}

	/** Leaves the JSON array of the users and groups found in Globals' message. */
	public static String getSearchUserResults(Context context, String query) {
		return call(context, "friend/searchUsers", body(context, "search", query), (app, data) -> {
			// Replaces the full reply in Globals with only the data array, so callers parse a JSON
			// array there rather than an object.
			app.setMessageOfResponse(data.toString());
			return "true";
		});
	}
}
