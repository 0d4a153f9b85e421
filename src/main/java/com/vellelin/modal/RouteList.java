package com.vellelin.modal;

import java.util.ArrayList;

/**
 * Shared PhotoRoute list, distinct from PhotoList though both hold the same type.
 */
public class RouteList extends ArrayList<PhotoRoute>{
    private static final long serialVersionUID = 1L;

    // the list shouldn't be instanced outside
    private RouteList() {

    }

    // single instance of the list
    private static RouteList routeList;

    // get an instance of the list
    public static RouteList getInstance() {
        // Lazy, unsynchronized creation of the single instance.
        if (routeList == null) {
            routeList = new RouteList();
        }
        return routeList;
    }

}
