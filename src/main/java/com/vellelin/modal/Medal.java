/*
 * Carries one medal or achievement record as plain String fields, each with a getter and a setter
 * that store or return it unchanged. Every field is a String, so the class implements Serializable
 * and can be written out and read back with Java serialization.
 */
package com.vellelin.modal;

import java.io.Serializable;

public class Medal implements Serializable {

    /**
     * Fixed at 1 so that serialized Medal objects keep matching this class after edits; changing
     * it makes earlier serialized data fail to read back.
     */
    private static final long serialVersionUID = 1L;


    private String medals_img;
    private String miles;
    private String medal_cat;
    private String milestone_type;
    /**
     * No setter here checks or converts its value, so null or empty input is kept as given.
     */
    private String accessToken;
    private String name;
    /**
     * The count is a String, not a number, so callers must parse it before any arithmetic.
     */
    private String medalCount;
    private String user_id;
    private String achievement_id;
    private String type;
    private String user_achievement_id;

    public String getUser_medals_timestamp() {
        return user_medals_timestamp;
    }

    public void setUser_medals_timestamp(String user_medals_timestamp) {
        this.user_medals_timestamp = user_medals_timestamp;
    }

    /**
     * Declared after its accessors; field order has no effect on behavior or on serialization
     * compatibility.
     */
    private String user_medals_timestamp;

    public String getUser_achievement_id() {
        return user_achievement_id;
    }

    public void setUser_achievement_id(String user_achievement_id) {
        this.user_achievement_id = user_achievement_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAchievement_id() {
        return achievement_id;
    }

    public void setAchievement_id(String achievement_id) {
        this.achievement_id = achievement_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getMedalCount() {
        return medalCount;
    }

    public void setMedalCount(String medalCount) {
        this.medalCount = medalCount;
    }

    public String getMedals_img() {
        return medals_img;
    }

    public void setMedals_img(String medals_img) {
        this.medals_img = medals_img;
    }

    public String getMiles() {
        return miles;
    }

    public void setMiles(String miles) {
        this.miles = miles;
    }

    public String getMedal_cat() {
        return medal_cat;
    }

    public void setMedal_cat(String medal_cat) {
        this.medal_cat = medal_cat;
    }

    public String getMilestone_type() {
        return milestone_type;
    }

    public void setMilestone_type(String milestone_type) {
        this.milestone_type = milestone_type;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
