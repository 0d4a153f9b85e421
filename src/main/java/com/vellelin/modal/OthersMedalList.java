package com.vellelin.modal;

import java.util.ArrayList;

/**
 * Shared Medal list; Medal is Serializable, so entries can be passed on as they are.
 */
public class OthersMedalList extends ArrayList<Medal> {
    private static final long serialVersionUID = 1L;

    // the list shouldn't be instanced outside
    private OthersMedalList() {

    }

    // single instance of the list
    private static OthersMedalList othersMedalList;

    // get an instance of the list
    public static OthersMedalList getInstance() {
        // Lazy creation without locking; concurrent first calls may each make an instance.
        if (othersMedalList == null) {
            othersMedalList = new OthersMedalList();
        }
        return othersMedalList;
    }


}
