/*
 * Pairs an achievement text with a duration, both Strings set and returned unchanged. It is
 * Serializable with a fixed version id, so stored instances stay readable.
 */
package com.vellelin.modal;

import java.io.Serializable;

public class Personal implements Serializable {

    private static final long serialVersionUID = 1L;

    private String achievementText;
    private String duration;

    public String getAchievementText() {
        return achievementText;
    }

    public void setAchievementText(String achievementText) {
        this.achievementText = achievementText;
    }

    public String getDuration() {

        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }


}
