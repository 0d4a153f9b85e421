/*
 * Describes one image record: its id, owning user, image reference, a profile-or-timeline marker
 * and a timestamp. All are Strings, stored and returned exactly as set.
 */
package com.vellelin.modal;

import java.io.Serializable;

public class PhotoRoute implements Serializable {

    /**
     * Fixed at 1 so serialized PhotoRoute objects still read back after edits to the class.
     */
    private static final long serialVersionUID = 1L;


    private String challengeImg_id;
    private String user_id;
    private String challenge_img;



    /**
     * This is a String rather than a boolean, so callers must compare its value as text.
     */
    private String isprofilepic_or_timeline;
    /**
     * The timestamp is text, so ordering by it needs parsing unless every value shares one
     * fixed-width format.
     */
    private String challenge_timestamp;

    public String getChallengeImg_id() {
        return challengeImg_id;
    }

    public void setChallengeImg_id(String challengeImg_id) {
        this.challengeImg_id = challengeImg_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getChallenge_img() {
        return challenge_img;
    }

    public void setChallenge_img(String challenge_img) {
        this.challenge_img = challenge_img;
    }

    public String getIsprofilepic_or_timeline() {
        return isprofilepic_or_timeline;
    }

    public void setIsprofilepic_or_timeline(String isprofilepic_or_timeline) {
        this.isprofilepic_or_timeline = isprofilepic_or_timeline;
    }

    public String getChallenge_timestamp() {
        return challenge_timestamp;
    }

    public void setChallenge_timestamp(String challenge_timestamp) {
        this.challenge_timestamp = challenge_timestamp;
    }


}
