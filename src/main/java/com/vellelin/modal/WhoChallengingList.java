/*
 * Keeps the one shared list of WhoChallenging entries. getInstance builds it on first call and
 * returns the same object afterward, and the private constructor prevents any other instance.
 */
package com.vellelin.modal;

import java.util.ArrayList;

public class WhoChallengingList extends ArrayList<WhoChallenging> {

    private static final long serialVersionUID = 1L;
    private static WhoChallengingList whoChallengingList;

    // Singleton
    private WhoChallengingList() {
        super();
    }

    public static WhoChallengingList getInstance() {
        if (whoChallengingList == null) {
            whoChallengingList = new WhoChallengingList();
        }
        return whoChallengingList;
    }

}
