/*
 * Describes one workout post as String fields covering distance, timing, medal and image
 * references, counts, and the raw text of likes, shares and comments. Each field is reached
 * through a plain getter and setter with no checks. WorkOutList and WorkoutImageList both hold
 * these objects, so one instance may sit in both lists and a setter call shows through either.
 * Only hasLiked has a starting value; every other field is null until set.
 */
package com.vellelin.modal;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class's shape. Adding or changing
 * members changes that value, and streams written before the change then fail with
 * InvalidClassException when read.
 */
public class WorkOut implements Serializable {

    /**
     * distance, duration, calories and current_pace are kept as text, so callers parse them before
     * doing math; Double.parseDouble("3.1") gives 3.1, while null or non-numeric text makes it
     * throw.
     */
    private String distance;
    /**
     * formatted_date and cdate are separate fields; neither is derived from the other here.
     */
    private String formatted_date;

    private String cdate;
    private String duration;

    private String calories;
    private String rp_race_id;

    private String user_id;
    private String current_pace;

    private String username;
    private String nextPage;

    private String post_img;
    private String fullscreen_img;

    private String recent_achievementImg;
    private String message;

    /**
     * is_medelled and the medal_ fields are set independently; nothing here clears medal data when
     * the flag changes.
     */
    private String is_medelled;
    private String milestone_type;

    private String medal_datetime;
    private String medal_cat;

    private String medal_img;

    private String temperature;
    private String sharedCount;

    /**
     * likesJsonArray, sharedJsonArray and commentsJsonArray hold raw text. Nothing here parses
     * them or keeps them in step with likes_count, comments_count or sharedCount.
     */
    private String likesJsonArray;
    private String sharedJsonArray;

    private String commentsJsonArray;

    /**
     * Starts as "1", so a WorkOut whose setter never runs reports hasLiked as "1" rather than
     * null; the filler must call setHasLiked to record any other value.
     */
    private String hasLiked = "1";
    private String comments_count;

    private String likes_count;
    /**
     * isShared is separate from sharedCount; nothing ties the flag to the count.
     */
    private String isShared;

    public String getIsShared() {
        return isShared;
    }

    public void setIsShared(String isShared) {
        this.isShared = isShared;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getLikesJsonArray() {
        return likesJsonArray;
    }

    public void setLikesJsonArray(String likesJsonArray) {
        this.likesJsonArray = likesJsonArray;
    }

    public String getSharedJsonArray() {
        return sharedJsonArray;
    }

    public void setSharedJsonArray(String sharedJsonArray) {
        this.sharedJsonArray = sharedJsonArray;
    }

    public String getCommentsJsonArray() {
        return commentsJsonArray;
    }

    public void setCommentsJsonArray(String commentsJsonArray) {
        this.commentsJsonArray = commentsJsonArray;
    }

    public String getHasLiked() {
        return hasLiked;
    }

    /**
     * Passing null replaces the "1" default, so getHasLiked can then return null.
     */
    public void setHasLiked(String hasLiked) {
        this.hasLiked = hasLiked;
    }

    public String getComments_count() {
        return comments_count;
    }

    public void setComments_count(String comments_count) {
        this.comments_count = comments_count;
    }

    public String getLikes_count() {
        return likes_count;
    }

    public void setLikes_count(String likes_count) {
        this.likes_count = likes_count;
    }

    public String getSharedCount() {
        return sharedCount;
    }

    public void setSharedCount(String sharedCount) {
        this.sharedCount = sharedCount;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getFormatted_date() {
        return formatted_date;
    }

    public void setFormatted_date(String formatted_date) {
        this.formatted_date = formatted_date;
    }

    public String getCdate() {
        return cdate;
    }

    public void setCdate(String cdate) {
        this.cdate = cdate;
    }

    public String getCalories() {
        return calories;
    }

    public void setCalories(String calories) {
        this.calories = calories;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getRp_race_id() {
        return rp_race_id;
    }

    public void setRp_race_id(String rp_race_id) {
        this.rp_race_id = rp_race_id;
    }

    public String getCurrent_pace() {
        return current_pace;
    }

    public void setCurrent_pace(String current_pace) {
        this.current_pace = current_pace;
    }


    public String getNextPage() {
        return nextPage;
    }

    /**
     * Stores whatever text it is given; nothing in this class reads it.
     */
    public void setNextPage(String nextPage) {
        this.nextPage = nextPage;
    }

    public String getPost_img() {
        return post_img;
    }

    public void setPost_img(String post_img) {
        this.post_img = post_img;
    }

    public String getFullscreen_img() {
        return fullscreen_img;
    }

    public void setFullscreen_img(String fullscreen_img) {
        this.fullscreen_img = fullscreen_img;
    }

    public String getRecent_achievementImg() {
        return recent_achievementImg;
    }

    public void setRecent_achievementImg(String recent_achievementImg) {
        this.recent_achievementImg = recent_achievementImg;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getIs_medelled() {
        return is_medelled;
    }

    public void setIs_medelled(String is_medelled) {
        this.is_medelled = is_medelled;
    }

    public String getMilestone_type() {
        return milestone_type;
    }

    public void setMilestone_type(String milestone_type) {
        this.milestone_type = milestone_type;
    }

    public String getMedal_datetime() {
        return medal_datetime;
    }

    public void setMedal_datetime(String medal_datetime) {
        this.medal_datetime = medal_datetime;
    }

    public String getMedal_cat() {
        return medal_cat;
    }

    public void setMedal_cat(String medal_cat) {
        this.medal_cat = medal_cat;
    }

    public String getMedal_img() {
        return medal_img;
    }

    public void setMedal_img(String medal_img) {
        this.medal_img = medal_img;
    }

}
