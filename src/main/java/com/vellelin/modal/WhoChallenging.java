/*
 * Holds one user's entry in a challenge listing as String fields, each read and written through a
 * plain getter and setter with no checks. WhoChallengingList gathers these entries. Because the
 * class is Serializable with a fixed serialVersionUID, an instance can be written whole to an
 * object stream.
 */
package com.vellelin.modal;

import java.io.Serializable;

public class WhoChallenging implements Serializable{

    private static final long serialVersionUID = 1L;
    /**
     * friend_id, user_id and rp_friend_id are independent fields; nothing here keeps them
     * consistent with one another.
     */
    private String friend_id;
    private String user_id;
    private String profile_img;
    private String rp_friend_id;
    /**
     * Kept as a String flag that nothing here limits, so comparisons must match the exact text the
     * filler stored.
     */
    private String is_follower;
    /**
     * Stored as text, so it must be parsed before summing; a null or non-numeric value makes
     * Double.parseDouble throw.
     */
    private String total_distance;
    private String timeline_pic;
    private String username;
    private String cat_id;

    public String getFriend_id() {
        return friend_id;
    }

    public void setFriend_id(String friend_id) {
        this.friend_id = friend_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getProfile_img() {
        return profile_img;
    }

    public void setProfile_img(String profile_img) {
        this.profile_img = profile_img;
    }

    public String getRp_friend_id() {
        return rp_friend_id;
    }

    public void setRp_friend_id(String rp_friend_id) {
        this.rp_friend_id = rp_friend_id;
    }

    public String getIs_follower() {
        return is_follower;
    }

    public void setIs_follower(String is_follower) {
        this.is_follower = is_follower;
    }

    public String getTotal_distance() {
        return total_distance;
    }

    public void setTotal_distance(String total_distance) {
        this.total_distance = total_distance;
    }

    public String getTimeline_pic() {
        return timeline_pic;
    }

    public void setTimeline_pic(String timeline_pic) {
        this.timeline_pic = timeline_pic;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }
}
