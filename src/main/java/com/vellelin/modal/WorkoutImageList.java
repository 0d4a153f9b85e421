/*
 * Keeps a second shared list of WorkOut items, separate from WorkOutList, so adding to one leaves
 * the other unchanged; getInstance builds it on first call.
 */
package com.vellelin.modal;

import java.util.ArrayList;

public class WorkoutImageList extends ArrayList<WorkOut>{
    private static final long serialVersionUID = 1L;
    private static WorkoutImageList workoutImageList;

    private WorkoutImageList() {
        super();
    }

    public static WorkoutImageList getInstance() {
        if (workoutImageList == null) {
            workoutImageList = new WorkoutImageList();
        }
        return workoutImageList;
    }
}
