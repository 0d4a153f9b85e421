package com.vellelin.modal;

import java.util.ArrayList;

/**
 * Shared Dashboard list; one instance for the whole process.
 */
public class RUSADashboardArrayList extends ArrayList<Dashboard> {
    private static final long serialVersionUID = 1L;

    // the list shouldn't be instanced outside
    private RUSADashboardArrayList() {

    }

    // single instance of the list
    private static RUSADashboardArrayList	dashboardArrayList;

    // get an instance of the list
    public static RUSADashboardArrayList getInstance() {
        // Unsynchronized lazy creation; concurrent first calls may build two lists.
        if (dashboardArrayList == null) {
            dashboardArrayList = new RUSADashboardArrayList();
        }
        return dashboardArrayList;
    }


}
