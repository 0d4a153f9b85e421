/*
 * Holds one participant's entry as Strings: distance, duration, progress and attempt counts,
 * pictures, position and relationship fields. Each getter returns its field and each setter
 * overwrites it with no conversion or checks, so an unset field reads as null. It implements
 * Serializable with a fixed version id, and every field is a String, so instances can be
 * serialized whole.
 */
package com.vellelin.modal;

import java.io.Serializable;

public class Participant implements Serializable {

    /**
     * Kept at 1 so serialized Participant objects stay readable after the class changes; changing
     * it breaks reading data written earlier.
     */
    private static final long serialVersionUID = 1L;


    private String travel_distance;
    private String duration;
    /**
     * Capitalized unlike the other fields; the setter relies on that difference to assign it
     * without this.
     */
    private String Inprogress;
    /**
     * Attempt and completion counts are Strings, so a value like "3" must be parsed before
     * comparing or summing, and a null from an unset count will fail parsing.
     */
    private String raceAttempts;
    private String raceCompleted;
    private String profile_img;
    private String accessToken;
    public String getParticipant() {
        return participant;
    }

    public void setParticipant(String participant) {
        this.participant = participant;
    }

    /**
     * Declared after its accessors; placement does not change behavior.
     */
    private String participant;
    private String userid;
    private String challenge_id;
    private String challenge_pic;
    private String timeline_pic;
    /**
     * Position is kept as text, so sorting by it compares characters, not numbers: "10" sorts
     * before "9".
     */
    private String position;

    public String getSee_my_profile() {
        return see_my_profile;
    }

    public void setSee_my_profile(String see_my_profile) {
        this.see_my_profile = see_my_profile;
    }

    public String getIsfollower() {
        return isfollower;
    }

    public void setIsfollower(String isfollower) {
        this.isfollower = isfollower;
    }

    /**
     * These relationship fields are Strings rather than booleans, so callers must compare them as
     * text against whatever values the source supplies.
     */
    private String see_my_profile;
    private String isfollower;

    public String getFollow_me() {
        return follow_me;
    }

    public void setFollow_me(String follow_me) {
        this.follow_me = follow_me;
    }

    public String getFollowing_me() {
        return following_me;
    }

    public void setFollowing_me(String following_me) {
        this.following_me = following_me;
    }

    private String follow_me;
    private String following_me;

    public String getProfile_img() {
        return profile_img;
    }

    public void setProfile_img(String profile_img) {
        this.profile_img = profile_img;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }


    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }


    public String getTravel_distance() {
        return travel_distance;
    }

    public void setTravel_distance(String travel_distance) {
        this.travel_distance = travel_distance;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getInprogress() {
        return Inprogress;
    }

    /**
     * The parameter starts lowercase and the field uppercase, so this plain assignment reaches the
     * field.
     */
    public void setInprogress(String inprogress) {
        Inprogress = inprogress;
    }

    public String getRaceAttempts() {
        return raceAttempts;
    }

    public void setRaceAttempts(String raceAttempts) {
        this.raceAttempts = raceAttempts;
    }

    public String getChallenge_id() {
        return challenge_id;
    }

    public void setChallenge_id(String challenge_id) {
        this.challenge_id = challenge_id;
    }

    public String getTimeline_pic() {
        return timeline_pic;
    }

    public void setTimeline_pic(String timeline_pic) {
        this.timeline_pic = timeline_pic;
    }

    public String getRaceCompleted() {
        return raceCompleted;
    }

    public void setRaceCompleted(String raceCompleted) {
        this.raceCompleted = raceCompleted;
    }

    public String getChallenge_pic() {
        return challenge_pic;
    }

    public void setChallenge_pic(String challenge_pic) {
        this.challenge_pic = challenge_pic;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }


}
