/*
 * Gathers the data for one user's dashboard screen: identity, profile and timeline images,
 * distance and age figures, calories, comparison values, follower and following counts, group
 * count and coins. Every value is a String stored unchanged, so numeric ones must be parsed before
 * use. Instances are collected in DashboardArrayList, a single list created on the first call to
 * getInstance and shared after that.
 */
package com.vellelin.modal;

import java.io.Serializable;

public class Dashboard implements Serializable{
	/**
	 * Fixed at 1 so Java serialization does not derive an id from the class shape, which lets
	 * compatible field additions still load older streams.
	 */
	private static final long serialVersionUID = 1L;

private String username,address,motto,gender,profile_img,total_distance,myAge,calories;
/**
 * istimelinepic is a separate text flag from timeline_pic, and setting one does not change the
 * other.
 */
private String access_token,userType,timeline_pic,istimelinepic,follow_me,user_id;
/**
 * AllRun2 starts with a capital letter, and its setter assigns it directly because the parameter
 * allRun2 differs in case.
 */
private String distanceByAge,compareAll,AllRun2,myfollowers,ifollowing,groupCnt,coins;
public String getCoins() {
	return coins;
}
public void setCoins(String coins) {
	this.coins = coins;
}
public String getGroupCnt() {
	return groupCnt;
}
public void setGroupCnt(String groupCnt) {
	this.groupCnt = groupCnt;
}
/**
 * myfollowers and ifollowing hold counts as text, and nothing in this class derives them from any
 * list.
 */
public String getMyfollowers() {
	return myfollowers;
}
public void setMyfollowers(String myfollowers) {
	this.myfollowers = myfollowers;
}
public String getIfollowing() {
	return ifollowing;
}
public void setIfollowing(String ifollowing) {
	this.ifollowing = ifollowing;
}
public String getDistanceByAge() {
	return distanceByAge;
}
public void setDistanceByAge(String distanceByAge) {
	this.distanceByAge = distanceByAge;
}
public String getCompareAll() {
	return compareAll;
}
public void setCompareAll(String compareAll) {
	this.compareAll = compareAll;
}
public String getAllRun2() {
	return AllRun2;
}
public void setAllRun2(String allRun2) {
	AllRun2 = allRun2;
}
public String getCalories() {
	return calories;
}
public void setCalories(String calories) {
	this.calories = calories;
}
public String getTimeline_pic() {
	return timeline_pic;
}
public void setTimeline_pic(String timeline_pic) {
	this.timeline_pic = timeline_pic;
}
public String getMyAge() {
	return myAge;
}
public void setMyAge(String myAge) {
	this.myAge = myAge;
}
public String getTotal_distance() {
	return total_distance;
}
public void setTotal_distance(String total_distance) {
	this.total_distance = total_distance;
}
public String getProfile_img() {
	return profile_img;
}
public void setProfile_img(String profile_img) {
	this.profile_img = profile_img;
}
public String getUsername() {
	return username;
}
public void setUsername(String username) {
	this.username = username;
}
public String getGender() {
	return gender;
}
public void setGender(String gender) {
	this.gender = gender;
}
public String getAddress() {
	return address;
}
public void setAddress(String address) {
	this.address = address;
}
public String getMotto() {
	return motto;
}
public void setMotto(String motto) {
	this.motto = motto;
}
public String getAccess_token() {
	return access_token;
}
public void setAccess_token(String access_token) {
	this.access_token = access_token;
}
public String getUserType() {
	return userType;
}
public void setUserType(String userType) {
	this.userType = userType;
}
public String getIstimelinepic() {
	return istimelinepic;
}
public void setIstimelinepic(String istimelinepic) {
	this.istimelinepic = istimelinepic;
}
public String getFollow_me() {
	return follow_me;
}
public void setFollow_me(String follow_me) {
	this.follow_me = follow_me;
}
public String getUser_id() {
	return user_id;
}
public void setUser_id(String user_id) {
	this.user_id = user_id;
}


}
