package com.vellelin.application;

import android.app.Activity;
import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.vellelin.R;
import com.vellelin.constants.GlobalConstants;
import com.vellelin.db.StepsPrefs;

import java.util.ArrayList;
import java.util.HashMap;

public class Globals extends Application {
	public static Activity baseActivity;
	public static boolean isBaseActivityForeground;

	private int deviceWidth, deviceHeight;
	private String messageOfResponse = "";
	private String accessToken = "", userId = "", userName = "";
	private String goRunIMAGE = "", IMAGE = "";
	private HashMap<String, String> userData = new HashMap<String, String>();
	private HashMap<String, String> dashboardContent = new HashMap<String, String>();
	private HashMap<String, String> otherDashboardContent = new HashMap<String, String>();
	private HashMap<String, ArrayList<HashMap<String, String>>> achievementData, otherAchievementData;
	private ArrayList<HashMap<String, String>> communityList, followerFeedList, iFollowingList, friendsSearchList;
	private ArrayList<HashMap<String, String>> followersList = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> othersFollowersList = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> otherIFollowingList = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> follower_group_list = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> other_Follower_group_list = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> commentsList = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> followersSearchList = new ArrayList<HashMap<String, String>>();
	private Tracker tracker;
	private ArrayList<String> runningTrackedPath = new ArrayList<String>();

	@Override
	public void onCreate() {
		super.onCreate();
		GlobalConstants.BASE_URL = getString(R.string.server_url);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		StepsPrefs.init(this);
	}

	public void setDeviceWidth(int deviceWidth) { this.deviceWidth = deviceWidth; }
	public void setDeviceHeight(int deviceHeight) { this.deviceHeight = deviceHeight; }

	public String getMessageOfResponse() { return messageOfResponse; }
	public void setMessageOfResponse(String messageOfResponse) { this.messageOfResponse = messageOfResponse; }

	public String getAccessToken() { return accessToken; }
	public void setAccessToken(String accessToken) { this.accessToken = accessToken; }

	public String getUserId_2() { return userId; }
	public void setUserId(String userId) { this.userId = userId; }

	public String getUserName() { return userName; }
	public void setUserName(String userName) { this.userName = userName; }

	public HashMap<String, String> getUserData() { return userData; }
	public void setUserData(HashMap<String, String> userData) { this.userData = userData; }

	public void setCommunityList(ArrayList<HashMap<String, String>> list) { communityList = list; }
	public void setFollowerFeedList(ArrayList<HashMap<String, String>> list) { followerFeedList = list; }
	public void setIFollowingList(ArrayList<HashMap<String, String>> list) { iFollowingList = list; }
	public void setFriendsSearchList(ArrayList<HashMap<String, String>> list) { friendsSearchList = list; }

	public ArrayList<HashMap<String, String>> getFollowersList() { return followersList; }
	public void setFollowersList(ArrayList<HashMap<String, String>> list) { followersList = list; }

	public ArrayList<HashMap<String, String>> getOthersFollowersList() { return othersFollowersList; }
	public void setOthersFollowersList(ArrayList<HashMap<String, String>> list) { othersFollowersList = list; }

	public ArrayList<HashMap<String, String>> getOtherIFollowingList() { return otherIFollowingList; }
	public void setOtherIFollowingList(ArrayList<HashMap<String, String>> list) { otherIFollowingList = list; }

	public ArrayList<HashMap<String, String>> getFollower_group_list() { return follower_group_list; }
	public void setFollower_group_list(ArrayList<HashMap<String, String>> list) { follower_group_list = list; }

	public ArrayList<HashMap<String, String>> getother_Follower_group_list() { return other_Follower_group_list; }
	public void setother_Follower_group_list(ArrayList<HashMap<String, String>> list) { other_Follower_group_list = list; }

	public ArrayList<HashMap<String, String>> getCommentsList() { return commentsList; }
	public void setCommentsList(ArrayList<HashMap<String, String>> list) { commentsList = list; }

	public ArrayList<HashMap<String, String>> getFollowersSearchList() { return followersSearchList; }
	public void setFollowersSearchList(ArrayList<HashMap<String, String>> list) { followersSearchList = list; }

	public void setDashboardContent(HashMap<String, String> map) { dashboardContent = map; }
	public HashMap<String, String> getOtherDashboardContent() { return otherDashboardContent; }
	public void setOtherDashboardContent(HashMap<String, String> map) { otherDashboardContent = map; }

	public void setAchievementData(HashMap<String, ArrayList<HashMap<String, String>>> data) { achievementData = data; }
	public void setOtherAchievementData(HashMap<String, ArrayList<HashMap<String, String>>> data) { otherAchievementData = data; }

	public ArrayList<String> getRunningTrackedPath() { return runningTrackedPath; }
	public void setRunningTrackedPath(ArrayList<String> path) { runningTrackedPath = path; }

	public synchronized Tracker getDefaultTracker() {
		if (tracker == null)
			tracker = GoogleAnalytics.getInstance(this).newTracker(getPackageName());
		return tracker;
	}

	public String getGoRunIMAGE() { return goRunIMAGE; }
	public void setGoRunIMAGE(String goRunIMAGE) { this.goRunIMAGE = goRunIMAGE; }

	public String getIMAGE() { return IMAGE; }
	public void setIMAGE(String IMAGE) { this.IMAGE = IMAGE; }
}
