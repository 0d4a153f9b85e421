/*
 * Keeps one shared list of Common items. The private constructor stops other instances, and
 * getInstance creates the list on first call and then returns it.
 */
package com.vellelin.modal;

import java.util.ArrayList;

public class WorkoutMilesList extends ArrayList<Common>{

    private static final long serialVersionUID = 1L;
    private static WorkoutMilesList workoutMilesList;

    private WorkoutMilesList() {
        super();
    }

    public static WorkoutMilesList getInstance() {
        if (workoutMilesList == null) {
            workoutMilesList = new WorkoutMilesList();
        }
        return workoutMilesList;
    }

}
