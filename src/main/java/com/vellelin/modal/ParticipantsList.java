/*
 * Keeps one shared list of Participant objects. The list is created on the first getInstance call,
 * so every caller reads and fills the same list.
 */
package com.vellelin.modal;

import java.util.ArrayList;

public class ParticipantsList extends ArrayList<Participant> {


    private static final long serialVersionUID = 1L;

    private ParticipantsList() {

    }

    private static ParticipantsList participantsList;

    // get an instance of the list
    public static ParticipantsList getInstance() {
        if (participantsList == null) {
            participantsList = new ParticipantsList();
        }
        return participantsList;
    }


}
