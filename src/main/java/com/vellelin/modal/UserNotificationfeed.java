/*
 * Holds one feed entry as String fields, each read and written through a plain getter and setter
 * with no checks. Counts and dates arrive as text, so any arithmetic or sorting must parse them
 * first. UserNotificationFeedList holds UserFeed items, not this class, so that list never
 * contains these objects.
 */
package com.vellelin.modal;

import java.io.Serializable;

public class UserNotificationfeed implements Serializable {

    private static final long serialVersionUID = 1L;
    private String feed_id;
    /**
     * Starts as null, unlike WorkOut's hasLiked, which starts as "1".
     */
    private String hasliked;
    private String user_id;
    private String username;
    private String post_pic;
    private String profile_img;
    /**
     * feed_date and feed_datetime below are separate fields; setting one leaves the other as it
     * was, and neither has a required format.
     */
    private String feed_date;

    private String timeline_pic;
    private String feed_datetime;
    /**
     * Stored as text: Integer.parseInt("12") gives 12, but a null or non-numeric value makes
     * parseInt throw, so callers must check the value before counting.
     */
    private String likes_count;
    private String comments_count;
    private String feed_desc;
    /**
     * Held as text like the other counts; nothing updates it when likes_count or comments_count
     * change.
     */
    private String sharedcount;

    public String getFeed_id() {
        return feed_id;
    }

    public void setFeed_id(String feed_id) {
        this.feed_id = feed_id;
    }

    public String getHasliked() {
        return hasliked;
    }

    public void setHasliked(String hasliked) {
        this.hasliked = hasliked;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPost_pic() {
        return post_pic;
    }

    public void setPost_pic(String post_pic) {
        this.post_pic = post_pic;
    }

    public String getProfile_img() {
        return profile_img;
    }

    public String getFeed_date() {
        return feed_date;
    }

    public void setFeed_date(String feed_date) {
        this.feed_date = feed_date;
    }

    public void setProfile_img(String profile_img) {
        this.profile_img = profile_img;
    }

    public String getTimeline_pic() {
        return timeline_pic;
    }

    public void setTimeline_pic(String timeline_pic) {
        this.timeline_pic = timeline_pic;
    }

    public String getFeed_datetime() {
        return feed_datetime;
    }

    public void setFeed_datetime(String feed_datetime) {
        this.feed_datetime = feed_datetime;
    }

    public String getLikes_count() {
        return likes_count;
    }

    public void setLikes_count(String likes_count) {
        this.likes_count = likes_count;
    }

    public String getComments_count() {
        return comments_count;
    }

    public void setComments_count(String comments_count) {
        this.comments_count = comments_count;
    }

    public String getFeed_desc() {
        return feed_desc;
    }

    public void setFeed_desc(String feed_desc) {
        this.feed_desc = feed_desc;
    }

    public String getSharedcount() {
        return sharedcount;
    }

    public void setSharedcount(String sharedcount) {
        this.sharedcount = sharedcount;
    }
}
