/*
 * Holds the one shared list of WorkOut items. getInstance creates it lazily on first call and
 * returns that same object afterward; no locking guards the null check.
 */
package com.vellelin.modal;

import java.util.ArrayList;

/**
 * Singleton pattern applied
 */
public class WorkOutList extends ArrayList<WorkOut> {

    private static final long serialVersionUID = 1L;
    private static WorkOutList workOutList;

    // Singleton
    private WorkOutList() {
        super();
    }

    public static WorkOutList getInstance() {
        if (workOutList == null) {
            workOutList = new WorkOutList();
        }
        return workOutList;
    }

}
