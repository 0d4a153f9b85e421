package com.vellelin.modal;

import java.util.ArrayList;

/**
 * Shared PhotoRoute list, kept separate from RouteList, which holds the same type.
 */
public class PhotoList extends ArrayList<PhotoRoute>{
    private static final long serialVersionUID = 1L;

    // the list shouldn't be instanced outside
    private PhotoList() {

    }

    // single instance of the list
    private static PhotoList	photoList;

    // get an instance of the list
    public static PhotoList getInstance() {
        // Unsynchronized lazy creation of the single instance.
        if (photoList == null) {
            photoList = new PhotoList();
        }
        return photoList;
    }


}
