/*
 * Carries one notification record as String fields plus a list of JoinChallenge entries. Each
 * field has a matching getter and setter that stores or returns the value with no check or
 * conversion. Every field is null until its setter runs, so readers must expect null for anything
 * the filler did not supply. UserNotificationList holds instances of this class, and Serializable
 * lets a whole instance be written to an object stream.
 */
package com.vellelin.modal;

import java.io.Serializable;
import java.util.ArrayList;

public class UserNotification implements Serializable {

    /**
     * Fixed at 1L, so the stream's class check still passes after fields are added or removed;
     * fields missing from an older stream come back null.
     */
    private static final long serialVersionUID = 1L;
    private String loggedinuserid;
    private String ntf_id;
    private String ntf_msg;
    /**
     * The read or unread state is a free String; nothing here limits which values it may hold.
     */
    private String read_unreadStatus;
    private String route_remarks_id;
    private String access_token;
    private String ntf_type;
    private String feed_id;
    /**
     * Kept separate from profile_image below; setting one leaves the other unchanged, so code
     * reading the picture must use the same field the filler wrote.
     */
    private String profile_img;
    private String user_id;
    private String profile_image;
    private String mile;
    private String post_desc;
    private String ntf_timing;
    private String  challengeFeed;
    private String challengeDetails;
    /**
     * Serializing an instance writes this ArrayList and its elements, so a non-empty list
     * serializes only if JoinChallenge is itself Serializable; otherwise writeObject throws
     * NotSerializableException.
     */
    private ArrayList<JoinChallenge> list;



    private String week_endDate;

    /**
     * Has the same name as the field in WhoChallenging, but the two objects share nothing; each
     * keeps whatever value it is given.
     */
    private String rp_friend_id;
    private String ntf_recipient_user_id;
    private String follow_me;
    private String seeMyProfile;
    private String isfollow;
    private String following_me;

    public String getNtf_id() {
        return ntf_id;
    }

    public void setNtf_id(String ntf_id) {
        this.ntf_id = ntf_id;
    }

    public String getNtf_msg() {
        return ntf_msg;
    }

    public void setNtf_msg(String ntf_msg) {
        this.ntf_msg = ntf_msg;
    }

    public String getRead_unreadStatus() {
        return read_unreadStatus;
    }

    public void setRead_unreadStatus(String read_unreadStatus) {
        this.read_unreadStatus = read_unreadStatus;
    }

    public String getRoute_remarks_id() {
        return route_remarks_id;
    }

    public void setRoute_remarks_id(String route_remarks_id) {
        this.route_remarks_id = route_remarks_id;
    }

    public  String getNtf_type() {
        return ntf_type;
    }

    public void setNtf_type( String ntf_type) {
        this.ntf_type = ntf_type;
    }

    public String getFeed_id() {
        return feed_id;
    }

    public void setFeed_id(String feed_id) {
        this.feed_id = feed_id;
    }

    public String getProfile_img() {
        return profile_img;
    }

    public void setProfile_img(String profile_img) {
        this.profile_img = profile_img;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getProfile_image() {
        return profile_image;
    }

    public void setProfile_image(String profile_image) {
        this.profile_image = profile_image;
    }

    public String getMile() {
        return mile;
    }

    public void setMile(String mile) {
        this.mile = mile;
    }

    public String getPost_desc() {
        return post_desc;
    }

    public void setPost_desc(String post_desc) {
        this.post_desc = post_desc;
    }

    public String getNtf_timing() {
        return ntf_timing;
    }

    public void setNtf_timing(String ntf_timing) {
        this.ntf_timing = ntf_timing;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through the result
     * changes this notification's list.
     */
    public ArrayList<JoinChallenge> getList() {
        return list;
    }

    /**
     * Keeps the caller's list by reference, so later changes the caller makes to it show through
     * getList; passing null makes getList return null.
     */
    public void setList(ArrayList<JoinChallenge> list) {
        this.list = list;
    }

    public String getChallengeDetails() {
        return challengeDetails;
    }

    public void setChallengeDetails(String challengeDetails) {
        this.challengeDetails = challengeDetails;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getLoggedinuserid() {
        return loggedinuserid;
    }

    public void setLoggedinuserid(String loggedinuserid) {
        this.loggedinuserid = loggedinuserid;
    }

    public String getChallengeFeed() {
        return challengeFeed;
    }

    public void setChallengeFeed(String challengeFeed) {
        this.challengeFeed = challengeFeed;
    }

    public String getWeek_endDate() {
        return week_endDate;
    }

    public void setWeek_endDate(String week_endDate) {
        this.week_endDate = week_endDate;
    }

    public String getRp_friend_id() {
        return rp_friend_id;
    }

    public void setRp_friend_id(String rp_friend_id) {
        this.rp_friend_id = rp_friend_id;
    }

    public String getNtf_recipient_user_id() {
        return ntf_recipient_user_id;
    }

    public void setNtf_recipient_user_id(String ntf_recipient_user_id) {
        this.ntf_recipient_user_id = ntf_recipient_user_id;
    }

    public String getFollow_me() {
        return follow_me;
    }

    public void setFollow_me(String follow_me) {
        this.follow_me = follow_me;
    }

    public String getSeeMyProfile() {
        return seeMyProfile;
    }

    public void setSeeMyProfile(String seeMyProfile) {
        this.seeMyProfile = seeMyProfile;
    }

    public String getIsfollow() {
        return isfollow;
    }

    public void setIsfollow(String isfollow) {
        this.isfollow = isfollow;
    }

    public String getFollowing_me() {
        return following_me;
    }

    public void setFollowing_me(String following_me) {
        this.following_me = following_me;
    }
}
