/*
 * Turns JSON arrays returned by the web service into app state: the shared Globals object,
 * SharedPreferences entries and SQLite tables reached through DbMap. The class keeps no state of
 * its own. Each parser reads the array, builds HashMap<String,String> records, and only then calls
 * a Globals setter, which replaces the whole stored map or list rather than merging into it.
 * Required keys are read with getString, so a missing one throws; optional keys are guarded by
 * has(). The String-returning parsers give "true" on success and "error" when a read fails, and in
 * that case they make no Globals setter call and no preference write. The bulk method returns
 * nothing and writes three tables inside one DbMap transaction.
 */
package com.vellelin.webservice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.vellelin.application.Globals;
import com.vellelin.constants.GlobalConstants;
import com.vellelin.db.DbMap;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields; everything it reads or changes is passed in as an argument.
 */
public class ServiceResponseParser {
	/**
	 * Only element 0 of the array is used, and an empty array makes getJSONObject(0) throw, which
	 * gives "error". Every getString key is required, and all of them are read before any side
	 * effect, so a response missing even one key leaves the access token, preferences and user
	 * data exactly as they were.
	 */
	@SuppressLint("CommitPrefEdits")
	public static String registerResponseParser(Globals app, JSONArray jsonArray, SharedPreferences prefs) {
		String status = "true";
		try {
			JSONObject jsonFirstObject = jsonArray.getJSONObject(0);
			String user_id = jsonFirstObject.getString("user_id");
			String access_token = jsonFirstObject.getString("access_token");
			String account_type = jsonFirstObject.getString("account_type");
			String email = jsonFirstObject.getString("email");
			String username = jsonFirstObject.getString("username");
			String profile_img = jsonFirstObject.getString("profile_img");
			String dob = jsonFirstObject.getString("dob");
			String gender = jsonFirstObject.getString("gender");
			String weight = jsonFirstObject.getString("weight");
			String quickbox_id = jsonFirstObject.getString("quickbox_id");
			String quickbox_pswrd = jsonFirstObject.getString("quickbox_pswrd");
			String quickbox_username = jsonFirstObject.getString("quickbox_username");
			String seeMyProfile = jsonFirstObject.getString("see_my_profile");
			String followMe = jsonFirstObject.getString(GlobalConstants.FOLLOWME);
			
			String height = jsonFirstObject.getString("height");
			String tshirt_size = jsonFirstObject.getString("tshirt_size");
			String shoes_size = jsonFirstObject.getString("shoes_size");
			String goals = jsonFirstObject.getString("goals");
			String motto = jsonFirstObject.getString("motto");
			String badgeCount = jsonFirstObject.getString("badge_count");
			String country = jsonFirstObject.getString("country");
			String timelinePic = jsonFirstObject.getString("timeline_pic");
			String ntfCount = jsonFirstObject.getString("ntf_count");
			String userType = jsonFirstObject.getString(GlobalConstants.USERTYPE);
			
			
			// bio starts as "" so that, when the response has no bio, the preference write below
			// stores "" and clears any older bio, while the user-data map simply gets no bio key.
			String bio = "";
			String coins = jsonFirstObject.getString("coins");
			String total_distance = jsonFirstObject.getString("total_distance");
			
			String groupCnt = jsonFirstObject.getString("groupCnt");
			String myfollowers = jsonFirstObject.getString("myfollowers");
			String ifollowing = jsonFirstObject.getString("ifollowing");
			
			String profileCompletion = jsonFirstObject.getString("profileCompletion");
			String TotalprofileCompletion = jsonFirstObject.getString("TotalprofileCompletion");
			String isTimelinePicLocked = jsonFirstObject.getString(GlobalConstants.ISTIMELINEPICLOCKED);
			
			String city_state = jsonFirstObject.getString("city_state");
			
			// This map becomes the complete user-data map through setUserData and replaces the
			// previous one, so keys not put here (for example metric or address) are gone from
			// Globals after a register.
			HashMap<String, String> hashTemp = new HashMap<String, String>();
			hashTemp.put("user_id",user_id);
			hashTemp.put("city_state",city_state);
			hashTemp.put(GlobalConstants.ISTIMELINEPICLOCKED,isTimelinePicLocked);
			hashTemp.put("access_token",access_token);
			hashTemp.put("account_type", account_type);
			hashTemp.put("email", email);
			hashTemp.put("timeline_pic", timelinePic);
			hashTemp.put("username", username);
			hashTemp.put("profile_img", profile_img);
			hashTemp.put("dob", dob);
			hashTemp.put("country", country);
			hashTemp.put("quickbox_id", quickbox_id);
			hashTemp.put("quickbox_pswrd", quickbox_pswrd);
			hashTemp.put("quickbox_username", quickbox_username);
			hashTemp.put("gender", gender);
			hashTemp.put("weight", weight);
			hashTemp.put("height", height);
			hashTemp.put("tshirt_size", tshirt_size);
			hashTemp.put("shoes_size", shoes_size);
			hashTemp.put("see_my_profile", seeMyProfile);
			hashTemp.put(GlobalConstants.FOLLOWME, followMe);
			hashTemp.put("goals", goals);
			hashTemp.put("motto", motto);
			hashTemp.put("badge_count", badgeCount);
			hashTemp.put("coins", coins);
			hashTemp.put("total_distance", total_distance);
			hashTemp.put("ntf_count", ntfCount);
			hashTemp.put("groupCnt", groupCnt);
			hashTemp.put("myfollowers", myfollowers);
			hashTemp.put("ifollowing", ifollowing);
			hashTemp.put("profileCompletion", profileCompletion);
			hashTemp.put("TotalprofileCompletion", TotalprofileCompletion);
			hashTemp.put(GlobalConstants.USERTYPE, userType);
			
			// bio, cat_name and cat_type are the only optional fields, so code reading the
			// user-data map must expect these three keys to be absent.
			if (jsonFirstObject.has("bio")) {
				bio = jsonFirstObject.getString("bio");
				hashTemp.put("bio", bio);
			} 
			
			if (jsonFirstObject.has("cat_name")) {
				String cat_name = jsonFirstObject.getString("cat_name");
				hashTemp.put("cat_name", cat_name);
			} 
			
			if (jsonFirstObject.has("cat_type")) {
				String cat_type = jsonFirstObject.getString("cat_type");
				hashTemp.put("cat_type", cat_type);
			} 
			
			// Side effects begin only here, once every required key has been read without
			// throwing.
			app.setAccessToken(access_token);

			// Each commit() on this editor writes every change put so far, not only the one on its
			// own line. So the first chained commit, on profileCompletion, already persists the
			// email, token, name, dob, gender and quickbox values put above it.
			Editor editor = prefs.edit();
			editor.putString("email", "" + email);
			editor.putString("access_token", "" + access_token);
			editor.putString("username", "" + username);
			editor.putString("dob", "" + dob);
			editor.putString("gender", "" + gender);

			editor.putString("quickbox_id", "" + quickbox_id);
			editor.putString("quickbox_pswrd", "" + quickbox_pswrd);
			editor.putString("quickbox_username", "" + quickbox_username);

			editor.putString("profileCompletion", profileCompletion).commit();
			editor.putString("TotalprofileCompletion", TotalprofileCompletion).commit();
			
			editor.putString("myfollowers", myfollowers).commit();
			editor.putString(GlobalConstants.USERTYPE, userType).commit();
			editor.putString(GlobalConstants.ISTIMELINEPICLOCKED, isTimelinePicLocked).commit();
			editor.putString("profile_img", profile_img).commit();
			
			editor.putString("ifollowing", ifollowing).commit();
			editor.putString("bio", bio).commit();
			editor.putString("user_id", user_id).commit();
			editor.putString("see_my_profile", seeMyProfile).commit();
			editor.putString("weight", weight).commit();
			editor.putString(GlobalConstants.FOLLOWME, followMe).commit();
			editor.putString("total_distance", total_distance).commit();
			
			// Persists any change still pending on this editor; after the chained commits above,
			// none remain at this point.
			editor.commit();
			
			// The user id and name go into their own Globals fields as well as into the map handed
			// to setUserData.
			app.setUserId(user_id);
			app.setUserName(username);
			app.setUserData(hashTemp);
		    
		} catch (JSONException e) {
			// The returned string is the only failure signal to the caller; the exception is
			// printed and nothing else is recorded.
			status = "error";
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * Like registerResponseParser, it uses only element 0 and treats every getString key as
	 * required. The required set here is larger and includes user_status, metric, the address
	 * fields and the two elite fields. If any of them is missing, the method returns "error" and
	 * changes nothing.
	 */
	@SuppressLint("CommitPrefEdits")
	public static String loginResponseParser(Globals app,
			JSONArray jsonArray, SharedPreferences prefs) {
		String status = "true";
		try {
			JSONObject jsonFirstObject = jsonArray.getJSONObject(0);
			String user_status = jsonFirstObject.getString("user_status");
			String user_id = jsonFirstObject.getString("user_id");
			String access_token = jsonFirstObject.getString("access_token");
			String account_type = jsonFirstObject.getString("account_type");
			String email = jsonFirstObject.getString("email");
			String username = jsonFirstObject.getString("username");
			String city_state = jsonFirstObject.getString("city_state");
			String profile_img = jsonFirstObject.getString("profile_img");
			String timeline_pic = jsonFirstObject.getString("timeline_pic");
			String metric = jsonFirstObject.getString("metric");
			String dob = jsonFirstObject.getString("dob");
			String gender = jsonFirstObject.getString("gender");
			String weight = jsonFirstObject.getString("weight");
			String height = jsonFirstObject.getString("height");
			String seeMyProfile = jsonFirstObject.getString("see_my_profile");
			String followMe = jsonFirstObject.getString(GlobalConstants.FOLLOWME);
			String isTimelinePicLocked = jsonFirstObject.getString(GlobalConstants.ISTIMELINEPICLOCKED);
			String tshirt_size = jsonFirstObject.getString("tshirt_size");
			String shoes_size = jsonFirstObject.getString("shoes_size");
			String goals = jsonFirstObject.getString("goals");
			String motto = jsonFirstObject.getString("motto");
			String badgeCount = jsonFirstObject.getString("badge_count");
			String coins = jsonFirstObject.getString("coins");
			String total_distance = jsonFirstObject.getString("total_distance");
			String groupCnt = jsonFirstObject.getString("groupCnt");
			String myfollowers = jsonFirstObject.getString("myfollowers");
			String ifollowing = jsonFirstObject.getString("ifollowing");
			String profileCompletion = jsonFirstObject.getString("profileCompletion");
			String TotalprofileCompletion = jsonFirstObject.getString("TotalprofileCompletion");
			String country = jsonFirstObject.getString("country");
			String running_team = jsonFirstObject.getString("running_team");
			String fav_shoe = jsonFirstObject.getString("fav_shoe");
			String fav_distance = jsonFirstObject.getString("fav_distance");
			String address = jsonFirstObject.getString("address");
			String zip_code = jsonFirstObject.getString("zip_code");
			String phone_num = jsonFirstObject.getString("phone_num");
			
			String ntfCount = jsonFirstObject.getString("ntf_count");
			String userType = jsonFirstObject.getString(GlobalConstants.USERTYPE);
			String quickbox_id = jsonFirstObject.getString("quickbox_id");
			String quickbox_pswrd = jsonFirstObject.getString("quickbox_pswrd");
			String quickbox_username = jsonFirstObject.getString("quickbox_username");
			// Same default as in registration: without a bio in the response, the preference is
			// reset to "" while the map gets no bio key.
			String bio = "";
			
			String elite_status = jsonFirstObject.getString("elite_status");
			String elite_purchaseDate = jsonFirstObject.getString("elite_purchaseDate");
			
			// username and groupCnt are each put twice below. HashMap keeps one entry per key, so
			// the second put replaces the first with the same value.
			HashMap<String, String> hashTemp = new HashMap<String, String>();
			hashTemp.put("user_status", user_status);
			hashTemp.put("user_id", user_id);
			hashTemp.put("access_token", access_token);
			hashTemp.put("account_type", account_type);
			hashTemp.put("email", email);
			hashTemp.put("username", username);
			hashTemp.put("see_my_profile", seeMyProfile);
			hashTemp.put(GlobalConstants.FOLLOWME, followMe);
			hashTemp.put("username", username);
			hashTemp.put("profile_img", profile_img);
			hashTemp.put("timeline_pic", timeline_pic);
			hashTemp.put(GlobalConstants.ISTIMELINEPICLOCKED, isTimelinePicLocked);
			
			hashTemp.put("quickbox_id", quickbox_id);
			hashTemp.put("quickbox_pswrd", quickbox_pswrd);
			hashTemp.put("quickbox_username", quickbox_username);
			hashTemp.put("city_state", city_state);
			
			// Optional keys are put only when present. There is no default, so the map simply
			// lacks bio, cat_name or cat_type when the response omits them.
			if (jsonFirstObject.has("bio")) {
				bio = jsonFirstObject.getString("bio");
				hashTemp.put("bio", bio);
			} 
			
			if (jsonFirstObject.has("cat_name")) {
				String cat_name = jsonFirstObject.getString("cat_name");
				hashTemp.put("cat_name", cat_name);
			} 
			
			if (jsonFirstObject.has("cat_type")) {
				String cat_type = jsonFirstObject.getString("cat_type");
				hashTemp.put("cat_type", cat_type);
			} 
			
			hashTemp.put("dob", dob);
			hashTemp.put("groupCnt", groupCnt);
			hashTemp.put(GlobalConstants.USERTYPE, userType);
			hashTemp.put("gender", gender);
			hashTemp.put("weight", weight);
			hashTemp.put("height", height);
			hashTemp.put("tshirt_size", tshirt_size);
			hashTemp.put("shoes_size", shoes_size);
			hashTemp.put("goals", goals);
			hashTemp.put("motto", motto);
			hashTemp.put("badge_count", badgeCount);
			hashTemp.put("ntf_count", ntfCount);
			hashTemp.put("coins", coins);
			hashTemp.put("total_distance", total_distance);
			hashTemp.put("groupCnt", groupCnt);
			hashTemp.put("myfollowers", myfollowers);
			hashTemp.put("ifollowing", ifollowing);
			hashTemp.put("profileCompletion", profileCompletion);
			hashTemp.put("TotalprofileCompletion", TotalprofileCompletion);
			hashTemp.put("running_team", running_team);
			hashTemp.put("fav_shoe", fav_shoe);
			hashTemp.put("fav_distance", fav_distance);
			hashTemp.put("address", address);
			hashTemp.put("zip_code", zip_code);
			hashTemp.put("country", country);
			hashTemp.put("phone_num", phone_num);
			
			hashTemp.put("elite_status", elite_status);
			hashTemp.put("elite_purchaseDate", elite_purchaseDate);
			
			app.setAccessToken(access_token);

			// metric is written only to preferences and never to the user-data map, so code that
			// needs it has to read it from prefs.
			Editor editor = prefs.edit();
			editor.putString("access_token", "" + access_token);
			editor.putString("metric", "" + metric);

			editor.putString("dob", "" + dob);
			editor.putString("gender", "" + gender);
			
			editor.putString("username", "" + username);
			
			editor.putString("quickbox_id", "" + quickbox_id);
			editor.putString("quickbox_pswrd", "" + quickbox_pswrd);
			editor.putString("quickbox_username", "" + quickbox_username);

			// This first chained commit also persists the token, metric, dob, gender, username and
			// quickbox values put above it without their own commit.
			editor.putString("weight", weight).commit();
			editor.putString("total_distance", total_distance).commit();
			editor.putString("profile_img", profile_img).commit();
			editor.putString("timeline_pic", timeline_pic).commit();
			editor.putString("profileCompletion", profileCompletion).commit();
			editor.putString("TotalprofileCompletion", TotalprofileCompletion).commit();
			editor.putString("groupCnt", groupCnt).commit();
			editor.putString("bio", bio).commit();
			editor.putString("ntf_count", ntfCount).commit();
			editor.putString(GlobalConstants.ISTIMELINEPICLOCKED, isTimelinePicLocked).commit();
			editor.putString("see_my_profile", seeMyProfile).commit();
			editor.putString(GlobalConstants.FOLLOWME, followMe).commit();
			editor.putString(GlobalConstants.USERTYPE, userType).commit();
			editor.putString("myfollowers", myfollowers).commit();
			editor.putString("ifollowing", ifollowing).commit();
			editor.putString("user_id", user_id).commit();
			
			// email is put without a commit of its own and is written by the commit chained to the
			// elite_status put on the next line.
			editor.putString("email", "" + email);
			editor.putString("elite_status", elite_status).commit();
			editor.putString("elite_purchaseDate", elite_purchaseDate).commit();
			
			editor.commit();
			
			// Same order as in registration: the token is set first, then the id, the name and the
			// full map.
			app.setUserId(user_id);
			app.setUserName(username);
			app.setUserData(hashTemp);
		    
		} catch (JSONException e) {
			status = "error";
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * Builds one three-entry map per element, and every element must carry cat_id, cat_name and
	 * user_id. For example, [{"cat_id":"4","cat_name":"Trail","user_id":"9"}] becomes a list of
	 * one map with those three pairs. An empty array yields an empty list, which still replaces
	 * the stored community list.
	 */
	public static String communityParser(Globals app, JSONArray jsonArray) {
		String status = "true";
		try {
			ArrayList<HashMap<String, String>> arrList = new ArrayList<HashMap<String, String>>();
			
			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				JSONObject jsonTempObject = jsonArray.getJSONObject(i);

				String cat_id = jsonTempObject.getString("cat_id");
				String cat_name = jsonTempObject.getString("cat_name");
				String user_id = jsonTempObject.getString("user_id");

				HashMap<String, String> hashTemp = new HashMap<String, String>();
				hashTemp.put("cat_id", cat_id);
				hashTemp.put("cat_name", cat_name);
				hashTemp.put("user_id", user_id);

				arrList.add(hashTemp);
			}

			// The list is handed over only after the whole loop finishes, so a bad element at any
			// index leaves the previous community list in place.
			app.setCommunityList(arrList);
		} catch (JSONException e) {
			status = "error";
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * Builds the follower feed with one map per post. Twelve plain keys plus the isShared and
	 * shared-description keys are required, and the share count and the two challenge keys are
	 * optional.
	 */
	public static String followerFeedParser(Globals app, JSONArray jsonArray) {
		String status = "true";
		try {
			ArrayList<HashMap<String, String>> arrList = new ArrayList<HashMap<String, String>>();
			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				JSONObject jsonTempObject = jsonArray.getJSONObject(i);

				String feed_date = jsonTempObject.getString("feed_date");
				String feed_id = jsonTempObject.getString("feed_id");
				String feed_datetime = jsonTempObject.getString("feed_datetime");
				String likes_count = jsonTempObject.getString("likes_count");
				String comments_count = jsonTempObject.getString("comments_count");
				String feed_desc = jsonTempObject.getString("feed_desc");
				String username = jsonTempObject.getString("username");
				String profile_img = jsonTempObject.getString("profile_img");
				String post_pic = jsonTempObject.getString("post_pic");
				String user_id = jsonTempObject.getString("user_id");
				String hasLiked = jsonTempObject.getString("hasLiked");
				String accessToken = jsonTempObject.getString("accessToken");

				// The share count defaults to "" and is always put, so every feed map has that
				// key. In contrast, challenge_id and challengeDetails are put only when present
				// and are otherwise absent from the map.
				String feed_sharecount = "";
				if (jsonTempObject.has(GlobalConstants.FEED_SHAREDCOUNT)) {
					feed_sharecount = jsonTempObject.getString(GlobalConstants.FEED_SHAREDCOUNT);
				}
				
				// Unlike the share count, these two keys are required, so a single post without
				// them fails the whole parse and keeps the old feed list.
				String isShared = jsonTempObject.getString(GlobalConstants.FEED_ISSHARED);
				String sharedDesc = jsonTempObject.getString(GlobalConstants.FEED_SHAREDDESC);
				
				HashMap<String, String> hashTemp = new HashMap<String, String>();
				hashTemp.put("feed_date", feed_date);
				hashTemp.put(GlobalConstants.FEED_SHAREDCOUNT, feed_sharecount);
				hashTemp.put("accessToken", accessToken);

				if (jsonTempObject.has("challenge_id")) {
					String challenge_id = jsonTempObject.getString("challenge_id");
					hashTemp.put("challenge_id", challenge_id);
				}
				
				if (jsonTempObject.has("challengeDetails")) {
					String challengeDetails = jsonTempObject.getString("challengeDetails");
					hashTemp.put("challengeDetails", challengeDetails);
				}
				
				
				hashTemp.put(GlobalConstants.FEED_ISSHARED, isShared);
				hashTemp.put(GlobalConstants.FEED_SHAREDDESC, sharedDesc);
				hashTemp.put("feed_id", feed_id);
				hashTemp.put("feed_datetime", feed_datetime);
				hashTemp.put("likes_count", likes_count);
				hashTemp.put("comments_count", comments_count);
				hashTemp.put("feed_desc", feed_desc);
				hashTemp.put("username", username);
				hashTemp.put("profile_img", profile_img);
				hashTemp.put("post_pic", post_pic);
				hashTemp.put("hasLiked", hasLiked);
				hashTemp.put("user_id", user_id);
				
				arrList.add(hashTemp);
			}

			app.setFollowerFeedList(arrList);
		} catch (JSONException e) {
			status = "error";
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * Parses a follower, following or group member list and routes it by two arguments. type is
	 * compared case-sensitively against "myFollowers" and "ifollowing". isOthers 0 selects the
	 * signed-in user's list and any other value selects the other-user list. For example, type
	 * "ifollowing" with isOthers 1 calls setOtherIFollowingList. A null type throws
	 * NullPointerException, which the JSONException handler does not catch.
	 */
	public static String followersParser(Globals app, JSONArray jsonArray, String type, int isOthers) {
		String status = "true";
		try {
			ArrayList<HashMap<String, String>> arrList = new ArrayList<HashMap<String, String>>();
			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				JSONObject jsonTempObject = jsonArray.getJSONObject(i);

				
				String rp_friend_id = jsonTempObject.getString("rp_friend_id");
				String friend_id = jsonTempObject.getString("friend_id");
				String cat_id = jsonTempObject.getString("cat_id");
				
				String user_id = jsonTempObject.getString("user_id");
				String username = jsonTempObject.getString("username");
				String profile_img = jsonTempObject.getString("profile_img");
				String total_distance = jsonTempObject.getString("total_distance");
				String accessToken = jsonTempObject.getString(GlobalConstants.FOLLOWERS_ACCESS_TOKEN);
				// isFollower defaults to "0" when missing. see_my_profile, follow_me, quickbox_id
				// and request_under_review are required.
				String isFollower = "0";
				if (jsonTempObject.has("isFollower")) {
					isFollower = jsonTempObject.getString("isFollower");
				}
				String seeMyProfile = jsonTempObject.getString("see_my_profile");
				String followingMe = jsonTempObject.getString("follow_me");
				String quickbox_id = jsonTempObject.getString("quickbox_id");
				
				HashMap<String, String> hashTemp = new HashMap<String, String>();
				
				hashTemp.put("rp_friend_id", rp_friend_id);
				hashTemp.put("friend_id", friend_id);
				hashTemp.put("cat_id", cat_id);
				
				hashTemp.put("user_id", user_id);
				hashTemp.put("username", username);
				hashTemp.put("profile_img", profile_img);
				hashTemp.put("total_distance", total_distance);
				hashTemp.put(GlobalConstants.FOLLOWERS_ACCESS_TOKEN, accessToken);
				hashTemp.put("isFollower", isFollower);
				hashTemp.put("see_my_profile", seeMyProfile);
				hashTemp.put("follow_me", followingMe);
				hashTemp.put("quickbox_id", quickbox_id);
				
				String request_under_review = jsonTempObject.getString("request_under_review");
				hashTemp.put("request_under_review", request_under_review);
				
				// rp_friend_id is read a second time and put under the same key, so it overwrites
				// the earlier entry with the same value.
				String rp_friend_id_Req = jsonTempObject.getString("rp_friend_id");
				hashTemp.put("rp_friend_id", rp_friend_id_Req);
				
				arrList.add(hashTemp);
			}
			
			// Routing happens after the loop, so nothing is stored unless every element parsed.
			if (type.equals("myFollowers")) {
				if (isOthers == 0) {
					app.setFollowersList(arrList);
				} else {
					app.setOthersFollowersList(arrList);
				}
			} else if (type.equals("ifollowing")) {
				if (isOthers == 0) {
					app.setIFollowingList(arrList);
				} else {
					app.setOtherIFollowingList(arrList);
				}
			} else {
				Log.e("in group", "in group");
				if (isOthers == 0) {
					app.setFollower_group_list(arrList);
				} else {
					app.setother_Follower_group_list(arrList);
				}
			}
		} catch (JSONException e) {
			status = "error";
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * Builds the likes or comments list for a post. comment_desc, timeago and rp_comments_id
	 * default to "" and are always put, so every map holds the same eleven keys whether the server
	 * sent likes or comments.
	 */
	public static String likeCommentParser(Globals app, JSONArray jsonArray, String type) {
		String status = "true";
		try {
			ArrayList<HashMap<String, String>> arrList = new ArrayList<HashMap<String, String>>();
			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				JSONObject jsonTempObject = jsonArray.getJSONObject(i);

				String user_id = jsonTempObject.getString("user_id");
				String feed_id = jsonTempObject.getString("feed_id");
				String comment_desc = "";
				if (jsonTempObject.has("comment_desc")) {
					comment_desc = jsonTempObject.getString("comment_desc");
				}
				String timeago = "";
				if (jsonTempObject.has("timeago")) {
					timeago = jsonTempObject.getString("timeago");
				}
				
				String username = jsonTempObject.getString("username");
				// Read from access_token here. The workout variant reads accessToken instead, and
				// both store the value under access_token.
				String accessToken = jsonTempObject.getString("access_token");
				
				String profile_img = jsonTempObject.getString("profile_img");
				String seeMyProfile = jsonTempObject.getString("see_my_profile");
				String isFollower = jsonTempObject.getString("isFollower");
				String followingMe = jsonTempObject.getString(GlobalConstants.FOLLOWINGME);

				String rp_comments_id = "";
				if (jsonTempObject.has("rp_comments_id")) {
					rp_comments_id = jsonTempObject.getString("rp_comments_id");
				}
				HashMap<String, String> hashTemp = new HashMap<String, String>();
				hashTemp.put("user_id", user_id);
				hashTemp.put("feed_id", feed_id);
				hashTemp.put("timeago", timeago);
				hashTemp.put("comment_desc", comment_desc);
				hashTemp.put("username", username);
				hashTemp.put("profile_img", profile_img);
				hashTemp.put("rp_comments_id", rp_comments_id);
				hashTemp.put("see_my_profile", seeMyProfile);
				hashTemp.put("isFollower", isFollower);
				hashTemp.put(GlobalConstants.FOLLOWINGME, followingMe);
				hashTemp.put("access_token", accessToken);
				
				arrList.add(hashTemp);
			}

			// "comment", "likes" and "sharedPostDetails" go to the comments list. Any other type
			// overwrites the IFollowingList, the same list followersParser fills for type
			// "ifollowing" with isOthers 0, so whichever parser runs last decides its contents.
			if (type.equals("comment") || type.equals("likes") || type.equals("sharedPostDetails")) {
				app.setCommentsList(arrList);
			} else {
				app.setIFollowingList(arrList);
			}
		} catch (JSONException e) {
			status = "error";
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * All seventeen keys are required for each search result. type "follower" stores the list as
	 * the follower search list, and any other value stores it as the friend search list.
	 */
	public static String searchFriendsParser(Globals app, JSONArray jsonArray, String type) {
		String status = "true";
		try {
			ArrayList<HashMap<String, String>> arrList = new ArrayList<HashMap<String, String>>();
			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				
				JSONObject jsonTempObject = jsonArray.getJSONObject(i);
				
				String userId = jsonTempObject.getString("user_id");
				String email = jsonTempObject.getString("email");
				String username = jsonTempObject.getString("username");
				String profile_img = jsonTempObject.getString("profile_img");
				String weight = jsonTempObject.getString("weight");
				String height = jsonTempObject.getString("height");
				String accessToken = jsonTempObject.getString(GlobalConstants.FOLLOWERS_ACCESS_TOKEN);
				String tshirt_size = jsonTempObject.getString("tshirt_size");
				String shoes_size = jsonTempObject.getString("shoes_size");
				String goals = jsonTempObject.getString("goals");
				String motto = jsonTempObject.getString("motto");
				String coins = jsonTempObject.getString("coins");
				String total_distance = jsonTempObject.getString("total_distance");
				String groupCnt = jsonTempObject.getString("groupCnt");
				String myfollowers = jsonTempObject.getString("myfollowers");
				String ifollowing = jsonTempObject.getString("ifollowing");
				String city_state = jsonTempObject.getString("city_state");
				
				HashMap<String, String> hashTemp = new HashMap<String, String>();
				hashTemp.put("user_id", userId);
				hashTemp.put("email", email);
				hashTemp.put("username", username);
				hashTemp.put("profile_img", profile_img);
				hashTemp.put("city_state", city_state);
				hashTemp.put("weight", weight);
				hashTemp.put("height", height);
				hashTemp.put("tshirt_size", tshirt_size);
				hashTemp.put("shoes_size", shoes_size);
				hashTemp.put("goals", goals);
				hashTemp.put("motto", motto);
				hashTemp.put("coins", coins);
				hashTemp.put("total_distance", total_distance);
				hashTemp.put("groupCnt", groupCnt);
				hashTemp.put("myfollowers", myfollowers);
				hashTemp.put("ifollowing", ifollowing);
				hashTemp.put(GlobalConstants.FOLLOWERS_ACCESS_TOKEN, accessToken);
				
				arrList.add(hashTemp);
			}
			
			if (type.equals("follower")) {
				app.setFollowersSearchList(arrList);
			}else{
				app.setFriendsSearchList(arrList);
			}
		} catch (JSONException e) {
			status = "error";
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * Produces maps in the same key layout as likeCommentParser so the same comment-list consumers
	 * can use them. It differs in four ways: it reads camelCase accessToken, reads comments_id,
	 * adds a required current_datetime, and has no isFollower entry.
	 */
	public static String likeCommentWorkoutParser(Globals app, JSONArray jsonArray, String type) {
		String status = "true";
		try {
			ArrayList<HashMap<String, String>> arrList = new ArrayList<HashMap<String, String>>();
			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				JSONObject jsonTempObject = jsonArray.getJSONObject(i);

				String user_id = jsonTempObject.getString("user_id");
				String feed_id = jsonTempObject.getString("feed_id");
				String comment_desc = "";
				if (jsonTempObject.has("comment_desc")) {
					comment_desc = jsonTempObject.getString("comment_desc");
				}
				String timeago = "";
				if (jsonTempObject.has("timeago")) {
					timeago = jsonTempObject.getString("timeago");
				}
				String username = jsonTempObject.getString("username");
				String accessToken = jsonTempObject.getString("accessToken");
				String profile_img = jsonTempObject.getString("profile_img");
				String seeMyProfile = jsonTempObject.getString("see_my_profile");
				String followingMe = jsonTempObject.getString(GlobalConstants.FOLLOWINGME);
				String comments_id = "";
				if (jsonTempObject.has("comments_id")) {
					comments_id = jsonTempObject.getString("comments_id");
				}
				String current_datetime = jsonTempObject.getString("current_datetime");

				HashMap<String, String> hashTemp = new HashMap<String, String>();
				hashTemp.put("user_id", user_id);
				hashTemp.put("feed_id", feed_id);
				hashTemp.put("timeago", timeago);
				hashTemp.put("comment_desc", comment_desc);
				hashTemp.put("username", username);
				hashTemp.put("profile_img", profile_img);
				// comments_id is stored under rp_comments_id to match the key the other comment
				// parser produces; it is "" when absent.
				hashTemp.put("rp_comments_id", comments_id);
				hashTemp.put("see_my_profile", seeMyProfile);
				hashTemp.put(GlobalConstants.FOLLOWINGME, followingMe);
				hashTemp.put("current_datetime", current_datetime);
				hashTemp.put("access_token", accessToken);

				arrList.add(hashTemp);
			}
			// Same routing as likeCommentParser, so a non-matching type also replaces the shared
			// IFollowingList.
			if (type.equals("comment") || type.equals("likes") || type.equals("sharedPostDetails")) {
				app.setCommentsList(arrList);
			} else {
				app.setIFollowingList(arrList);
			}
		} catch (JSONException e) {
			status = "error";
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * Reads the dashboard summary from element 0. receiverId 0 stores it as the signed-in user's
	 * dashboard and any other value stores it as another user's dashboard. The DASHBOARDUSERID
	 * preference is written in both cases.
	 */
	@SuppressLint("CommitPrefEdits")
	public static String dashboardContentParser(Globals app, JSONArray jsonArray, int receiverId, SharedPreferences prefs) {
		String status = "true";
		try {
			JSONObject jsonFirstObject = jsonArray.getJSONObject(0);
			
			String quickbox_id = jsonFirstObject.getString("quickbox_id");
			String quickbox_pswrd = jsonFirstObject.getString("quickbox_pswrd");
			String quickbox_username = jsonFirstObject.getString("quickbox_username");
			String userId = jsonFirstObject.getString("user_id");
			
			String age = jsonFirstObject.getString("myAge");
			String total_distance = jsonFirstObject.getString("total_distance");
			String coins = jsonFirstObject.getString("coins");
			String profile_img = jsonFirstObject.getString("profile_img");
			String username = jsonFirstObject.getString("username");
			String gender = jsonFirstObject.getString("gender");
			String timeline_pic = jsonFirstObject.getString("timeline_pic");
			String isTimelinePicLocked = jsonFirstObject.getString(GlobalConstants.ISTIMELINEPICLOCKED);
			String myfollowers = jsonFirstObject.getString("myfollowers");
			String ifollowing = jsonFirstObject.getString("ifollowing");
			String AllRun2 = jsonFirstObject.getString("AllRun2");
			String calories = jsonFirstObject.getString("calories");
			String address = jsonFirstObject.getString("address");
			
			String motto = jsonFirstObject.getString("motto");
			
			String isFollower = jsonFirstObject.getString("isFollower");
			String userType = jsonFirstObject.getString(GlobalConstants.USERTYPE);
			
			String followingMe = jsonFirstObject.getString(GlobalConstants.FOLLOWINGME);
			String groupCnt = jsonFirstObject.getString("groupCnt");
			String seeMyProfile = jsonFirstObject.getString("see_my_profile");
			String followMe = jsonFirstObject.getString(GlobalConstants.FOLLOWME);
			
			HashMap<String, String> hashTemp = new HashMap<String, String>();
			hashTemp.put("myAge", age);
			hashTemp.put(GlobalConstants.FOLLOWINGME, followingMe);
			hashTemp.put("groupCnt", groupCnt);
			hashTemp.put("total_distance", total_distance);
			hashTemp.put("coins", coins);
			hashTemp.put("profile_img", profile_img);
			hashTemp.put("timeline_pic", timeline_pic);
			hashTemp.put("username", username);
			hashTemp.put("gender", gender);
			hashTemp.put(GlobalConstants.USERTYPE, userType);
			hashTemp.put("see_my_profile", seeMyProfile);
			hashTemp.put(GlobalConstants.FOLLOWME, followMe);
			hashTemp.put("isFollower", isFollower);
			hashTemp.put("quickbox_id", quickbox_id);
			hashTemp.put("quickbox_pswrd", quickbox_pswrd);
			hashTemp.put("quickbox_username", quickbox_username);
			
			hashTemp.put("myfollowers", myfollowers);
			hashTemp.put(GlobalConstants.ISTIMELINEPICLOCKED, isTimelinePicLocked);
			hashTemp.put("ifollowing", ifollowing);
			hashTemp.put("AllRun2", AllRun2);
			hashTemp.put("calories", calories);
			hashTemp.put("address", address);
			hashTemp.put("motto", motto);
			
			// bio is the only optional key here. When it is absent, the map has no bio entry and
			// no default is substituted.
			if (jsonFirstObject.has("bio")) {
				String bio = jsonFirstObject.getString("bio");
				hashTemp.put("bio", bio);
			} 
			
			// Written before the receiverId branch, so loading another user's dashboard (for
			// example receiverId 57 with user_id "57" in the response) stores "57" and overwrites
			// whatever id was saved for the previous dashboard.
			Editor editor = prefs.edit();
			editor.putString("DASHBOARDUSERID", "" + userId);
			editor.commit();
			
			if (receiverId == 0) {
				app.setDashboardContent(hashTemp);
			} else {
				app.setOtherDashboardContent(hashTemp);
			}
			
		} catch (JSONException e) {
			status = "error";
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * Groups achievements by award_type into up to eight named lists, then stores that map as the
	 * user's own achievements or another user's achievements, depending on whether receiverId is
	 * 0.
	 */
	public static String achievementParser(Globals app, JSONArray jsonArray, int receiverId) {
		String status = "true";
		try {
			int length = jsonArray.length();
			
			HashMap<String, ArrayList<HashMap<String, String>>> achivementMap = new HashMap<String, ArrayList<HashMap<String, String>>>();
			ArrayList<HashMap<String,String>> plaqueArr = new ArrayList<HashMap<String,String>>();
			ArrayList<HashMap<String,String>> largeGoldArr = new ArrayList<HashMap<String,String>>();
			ArrayList<HashMap<String,String>> medalArr = new ArrayList<HashMap<String,String>>();
			ArrayList<HashMap<String,String>> ribbonArr = new ArrayList<HashMap<String,String>>();
			ArrayList<HashMap<String,String>> trophyArr = new ArrayList<HashMap<String,String>>();
			ArrayList<HashMap<String,String>> beltBuckleArr = new ArrayList<HashMap<String,String>>();
			ArrayList<HashMap<String,String>> plateArr = new ArrayList<HashMap<String,String>>();
			ArrayList<HashMap<String,String>> cupArr = new ArrayList<HashMap<String,String>>();
			
			for (int i = 0; i < length; i++) {
				JSONObject jsonTempObject = jsonArray.getJSONObject(i);

				String achievement_id = jsonTempObject.getString("achievement_id");
				String milestone = jsonTempObject.getString("milestone");
				String coins = jsonTempObject.getString("coins");
				String award = jsonTempObject.getString("award");
				String color = jsonTempObject.getString("color");
				String awardType = jsonTempObject.getString("award_type");
				String achievement_detail = jsonTempObject.getString("achievement_detail");
				String age_desc = jsonTempObject.getString("age_desc");
				String gender = jsonTempObject.getString("gender");
				String user_id = jsonTempObject.getString("user_id");
				String user_achievement_id = jsonTempObject.getString("user_achievement_id");

				HashMap<String, String> hashTemp = new HashMap<String, String>();
				hashTemp.put("achievement_id", achievement_id);
				hashTemp.put("milestone", milestone);
				hashTemp.put("coins", coins);
				hashTemp.put("award", award);
				hashTemp.put("color", color);
				hashTemp.put("award_type", awardType);
				hashTemp.put("achievement_detail", achievement_detail);
				hashTemp.put("age_desc", age_desc);
				hashTemp.put("gender", gender);
				hashTemp.put("user_id", user_id);
				hashTemp.put("user_achievement_id", user_achievement_id);
				
				// Matching ignores case, so "medal" and "MEDAL" both land in the Medal list. An
				// award_type that matches none of the eight strings is dropped silently, although
				// its element still had to carry every required key.
				if (awardType.equalsIgnoreCase("Plaque")) {
					plaqueArr.add(hashTemp);
				}else if (awardType.equalsIgnoreCase("Large Gold Plate like Wimbledon")) {
					largeGoldArr.add(hashTemp);
				}else if (awardType.equalsIgnoreCase("Medal")) {
					medalArr.add(hashTemp);
				}else if (awardType.equalsIgnoreCase("Ribbon")) {
					ribbonArr.add(hashTemp);
				}else if (awardType.equalsIgnoreCase("Trophy")) {
					trophyArr.add(hashTemp);
				}else if (awardType.equalsIgnoreCase("Belt Buckle")) {
					beltBuckleArr.add(hashTemp);
				}else if (awardType.equalsIgnoreCase("Plate")) {
					plateArr.add(hashTemp);
				}else if (awardType.equalsIgnoreCase("Cup")) {
					cupArr.add(hashTemp);
				}
			}
			
			// Only non-empty lists become map entries, and the key always uses the fixed spelling
			// below. For example, award types "medal", "RIBBON" and "Banner" produce the keys
			// "Medal" and "Ribbon" with one record each, and the Banner record is lost. HashMap
			// iteration order does not follow the order of these puts.
			if (plaqueArr.size() > 0) {
				achivementMap.put("Plaque", plaqueArr);
				Log.e("Plaque List size", plaqueArr.size()+"");
			}
			
			if (largeGoldArr.size() > 0) {
				achivementMap.put("Large Gold Plate like Wimbledon", largeGoldArr);
				Log.e("largegold List size", largeGoldArr.size()+"");	
			}
			
			if (medalArr.size() > 0) {
				achivementMap.put("Medal", medalArr);
				Log.e("medal List size", medalArr.size()+"");
				
			}
			
			if (ribbonArr.size() > 0) {
				achivementMap.put("Ribbon", ribbonArr);
				Log.e("ribbon List size", ribbonArr.size()+"");
				
			}
			
			if (trophyArr.size() > 0) {
				achivementMap.put("Trophy", trophyArr);
				Log.e("trophy List size", trophyArr.size()+"");
			}
			
			if (beltBuckleArr.size() > 0) {
				achivementMap.put("Belt Buckle", beltBuckleArr);
				Log.e("belt buckle List size", beltBuckleArr.size()+"");
			}
			
			if (plateArr.size() > 0) {
				achivementMap.put("Plate", plateArr);
				Log.e("plate List size", plateArr.size()+"");
			}
			
			if (cupArr.size() > 0) {
				achivementMap.put("Cup", cupArr);
				Log.e("cup List size", cupArr.size()+"");
			}
			
			// Stored only after every element parsed, so one bad element keeps the previous
			// achievement map.
			if (receiverId == 0) {
				app.setAchievementData(achivementMap);
			} else {
				app.setOtherAchievementData(achivementMap);
			}
			
		} catch (JSONException e) {
			status = "error";
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * Updates the existing user-data map from a profile-details response instead of building a new
	 * one. The handler catches Exception, not only JSONException, so any exception raised in the
	 * body also turns into "error".
	 */
	@SuppressLint("CommitPrefEdits")
	public static String userDetailsParser(Globals app, JSONArray jsonArray, SharedPreferences prefs) {
		String status = "true";
		try {
			JSONObject jsonFirstObject = jsonArray.getJSONObject(0);
			
			String isTimelinePicLocked = jsonFirstObject.getString(GlobalConstants.ISTIMELINEPICLOCKED);
			String user_name = jsonFirstObject.getString("username");
			String address = jsonFirstObject.getString("address");
			String email = jsonFirstObject.getString("email");
			String zip_code = jsonFirstObject.getString("zip_code");
			String running_team = jsonFirstObject.getString("running_team");
			String fav_shoe = jsonFirstObject.getString("fav_shoe");
			String dob = jsonFirstObject.getString("dob");
			String gender = jsonFirstObject.getString("gender");
			String weight = jsonFirstObject.getString("weight");
			String height = jsonFirstObject.getString("height");
			String city_state = jsonFirstObject.getString("city_state");
			String fav_distance = jsonFirstObject.getString("fav_distance");
			String tshirt_size = jsonFirstObject.getString("tshirt_size");
			String shoes_size = jsonFirstObject.getString("shoes_size");
			String profile_img = jsonFirstObject.getString("profile_img");
			String timeline_pic = jsonFirstObject.getString("timeline_pic");
			String country = jsonFirstObject.getString("country");
			String TotalprofileCompletion = jsonFirstObject.getString("TotalprofileCompletion");
			
			// The map from getUserData is modified in place, so keys this response does not carry
			// (for example access_token or coins) keep the values they already had.
			HashMap<String, String> hashTemp = app.getUserData();
			hashTemp.put("username", user_name);
			hashTemp.put("fav_distance", fav_distance);
			hashTemp.put(GlobalConstants.ISTIMELINEPICLOCKED, isTimelinePicLocked);
			// Without a bio in the response, the preference below becomes "" while the map keeps
			// whatever bio it already held, because no put happens.
			String bio = "";
			if (jsonFirstObject.has("bio")) {
				bio = jsonFirstObject.getString("bio");
				hashTemp.put("bio", bio);
			} 
			
			if (jsonFirstObject.has("cat_name")) {
				String cat_name = jsonFirstObject.getString("cat_name");
				hashTemp.put("cat_name", cat_name);
			}
			
			if (jsonFirstObject.has("cat_type")) {
				String cat_type = jsonFirstObject.getString("cat_type");
				hashTemp.put("cat_type", cat_type);
			}
			
			hashTemp.put("city_state", city_state);
			hashTemp.put("address", address);
			hashTemp.put("email", email);
			hashTemp.put("zip_code", zip_code);
			hashTemp.put("running_team", running_team);
			hashTemp.put("fav_shoe", fav_shoe);
			hashTemp.put("dob", dob);
			hashTemp.put("gender", gender);
			hashTemp.put("weight", weight);
			
			
			hashTemp.put("height", height);
			hashTemp.put("tshirt_size", tshirt_size);
			hashTemp.put("shoes_size", shoes_size);
			// motto and goals are read inline, after earlier puts. If either key is missing, the
			// entries put before this point stay in the map getUserData returned, while the
			// preference write and setUserData are skipped.
			hashTemp.put("motto", jsonFirstObject.getString("motto"));
			hashTemp.put("goals", jsonFirstObject.getString("goals"));
			hashTemp.put("TotalprofileCompletion", TotalprofileCompletion);
			hashTemp.put("profile_img", profile_img);
			hashTemp.put("timeline_pic", timeline_pic);
			hashTemp.put("country", country);
			
			// Only these three preferences are refreshed; the other fields read above update the
			// map alone.
			Editor editor = prefs.edit();
			editor.putString(GlobalConstants.ISTIMELINEPICLOCKED, isTimelinePicLocked);
			editor.putString("bio", bio);
			editor.putString("username", user_name);
			editor.commit();
			
			app.setUserData(hashTemp);
			
		} catch (Exception e) {
			status = "error";
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * Replaces tblMiles and tblAds, and tblGroups when isGroupArr is "1", with rows from three
	 * arrays under one DbMap transaction. It returns nothing and only prints a JSONException, so
	 * the caller cannot tell whether the tables were refreshed. Any other exception propagates
	 * after the finally block ends the transaction.
	 */
	public static void alllUserMileParser_BulkData(Context context, JSONArray jsonArray, String isGroupArr, JSONArray jsonArrayCat, JSONArray jsonArrayBanner) {
		try {	
			
			// tblMiles is truncated before beginTransaction, while the tblGroups and tblAds
			// truncates happen inside the transaction.
			DbMap.getInstance(context).truncateData("tblMiles");
			DbMap.getInstance(context).beginTransaction();
			// Compiled once and reused for every row. All 17 placeholders are rebound on each
			// pass, so no value carries over from the previous row, and they follow the column
			// list order given here.
			SQLiteStatement userStmt = DbMap.getInstance(context).compileStatement("INSERT INTO tblMiles(uType,name,miles,in_challenge,acsTkn,gender,age,AVGPace,milesPerweek,see_my_profile,isFollower,following_me,follow_me,profile_img,city_state,lat,lon) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
			
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				String uType = jsonObject.getString("uType");
				String name = jsonObject.getString("name");
				String miles = jsonObject.getString("miles");
				String in_challenge = jsonObject.getString("in_challenge");
				String acsTkn = jsonObject.getString("acsTkn");
				String gender = jsonObject.getString("gender");
				String age = jsonObject.getString("age");
				// The JSON key avgPace feeds the AVGPace column. following_me comes from the
				// FOLLOWINGME constant key, while follow_me is read by its literal name.
				String avgPace = jsonObject.getString("avgPace");
				String milesPerweek = jsonObject.getString("milesPerweek");
				String seeMyProfile = jsonObject.getString("see_my_profile");
				String isFollower = jsonObject.getString("isFollower");
				String followingMe = jsonObject.getString(GlobalConstants.FOLLOWINGME);
				String followMe = jsonObject.getString("follow_me");
				String profile_img = jsonObject.getString("profile_img");
				String city_state = jsonObject.getString("city_state");
				String lat = jsonObject.getString("lat");
				String lon = jsonObject.getString("lon");
				
				userStmt.bindString(1, uType);
				userStmt.bindString(2, name);
				userStmt.bindString(3, miles);
				userStmt.bindString(4, in_challenge);
				userStmt.bindString(5, acsTkn);
				userStmt.bindString(6, gender);
				userStmt.bindString(7, age);
				userStmt.bindString(8, avgPace);
				userStmt.bindString(9, milesPerweek);
				userStmt.bindString(10, seeMyProfile);
				userStmt.bindString(11, isFollower);
				userStmt.bindString(12, followingMe);
				userStmt.bindString(13, followMe);
				userStmt.bindString(14, profile_img);
				userStmt.bindString(15, city_state);
				userStmt.bindString(16, lat);
				userStmt.bindString(17, lon);
				userStmt.execute();
				
			}
			
			// Only the exact string "1" refreshes groups. Otherwise jsonArrayCat is never read and
			// tblGroups keeps its existing rows.
			if (isGroupArr.equals("1")) {
				DbMap.getInstance(context).truncateData("tblGroups");
				
				// No column list is given, so values bind by the table's declared column order,
				// and the table must have exactly these twelve columns in this order.
				SQLiteStatement groupStmt = DbMap.getInstance(context).compileStatement("Insert into tblGroups values(?,?,?,?,?,?,?,?,?,?,?,?)");
				for (int i = 0; i < jsonArrayCat.length(); i++) {
					JSONObject jsonObject = jsonArrayCat.getJSONObject(i);
					String cat_id = jsonObject.getString("cat_id");
					String cat_name = jsonObject.getString("cat_name");
					String user_id = jsonObject.getString("user_id");
					String lat = jsonObject.getString("lat");
					String lng = jsonObject.getString("lng");
					String accessToken = jsonObject.getString("accessToken");
					String name = jsonObject.getString("name");
					String profile_img = jsonObject.getString("profile_img");
					String seeMyProfile = jsonObject.getString("see_my_profile");
					String isFollower = jsonObject.getString("isFollower");
					String followingMe = jsonObject.getString(GlobalConstants.FOLLOWINGME);
					String followMe = jsonObject.getString("follow_me");
					
					groupStmt.bindString(1, cat_id);
					groupStmt.bindString(2, cat_name);
					groupStmt.bindString(3, user_id);
					groupStmt.bindString(4, lat);
					groupStmt.bindString(5, lng);
					groupStmt.bindString(6, accessToken);
					groupStmt.bindString(7, name);
					groupStmt.bindString(8, profile_img);
					groupStmt.bindString(9, seeMyProfile);
					groupStmt.bindString(10, isFollower);
					groupStmt.bindString(11, followingMe);
					groupStmt.bindString(12, followMe);
					groupStmt.execute();
				}
				// Runs after all group rows are inserted and removes every row whose accessToken
				// column equals this literal, including any the response just supplied.
				DbMap.getInstance(context).deleteData("tblGroups", "accessToken=?", new String[] {"YOUR_ACCESS_TOKEN"});
			}
			
			// Banners are replaced on every call, so jsonArrayBanner must be non-null. Its seven
			// values also bind positionally to the table's columns.
			DbMap.getInstance(context).truncateData("tblAds");
			SQLiteStatement adStmt = DbMap.getInstance(context).compileStatement("Insert into tblAds values(?,?,?,?,?,?,?)");
			for (int i = 0; i < jsonArrayBanner.length(); i++) {
				JSONObject jsonObject = jsonArrayBanner.getJSONObject(i);
				String banner_id = jsonObject.getString("banner_id");
				String banner_addrs = jsonObject.getString("banner_addrs");
				String banner_image = jsonObject.getString("banner_image");
				String banner_lat = jsonObject.getString("banner_lat");
				String banner_lng = jsonObject.getString("banner_lng");
				String banner_status = jsonObject.getString("banner_status");
				String banner_url = jsonObject.getString("banner_url");
				
				adStmt.bindString(1, banner_id);
				adStmt.bindString(2, banner_addrs);
				adStmt.bindString(3, banner_image);
				adStmt.bindString(4, banner_lat);
				adStmt.bindString(5, banner_lng);
				adStmt.bindString(6, banner_status);
				adStmt.bindString(7, banner_url);
				adStmt.execute();
			}
			
			// Reached only when every array parsed and every insert executed; a JSONException
			// skips this call.
			DbMap.getInstance(context).setTransactionSuccessful();
			
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Runs on success, on a JSONException and on any other exception, so the transaction
			// opened above is always ended.
			DbMap.getInstance(context).endTransaction();
		}
		
	}

	
}
