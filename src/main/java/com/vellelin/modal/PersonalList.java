package com.vellelin.modal;

import java.util.ArrayList;

/**
 * Single shared list of Personal entries; contents last until cleared.
 */
public class PersonalList extends ArrayList<Personal> {

    private static final long serialVersionUID = 1L;

    // the list shouldn't be instanced outside
    private PersonalList() {

    }

    // single instance of the list
    private static PersonalList personalList;

    // get an instance of the list
    public static PersonalList getInstance() {
        // Lazy, unsynchronized creation; first call makes the instance.
        if (personalList == null) {
            personalList = new PersonalList();
        }
        return personalList;
    }

}
