package com.vellelin.modal;

import java.util.ArrayList;

/**
 * One shared list of ChatParticipant; callers clearing or filling it affect every other holder.
 */
public class ChatparticipantsList extends ArrayList<ChatParticipant> {
	
	private static ChatparticipantsList chatparticipantsList;
	private static final long serialVersionUID = 1L;

	private ChatparticipantsList() {
		/* Constructor should be private to save user from creating object. If user create object then it is not a singleton class. */
	}

	/**
	 * Not synchronised, so the first call should come from a single thread.
	 */
	public static ChatparticipantsList getInstance() {
		if (chatparticipantsList == null) {
			chatparticipantsList = new ChatparticipantsList();
		}
		return chatparticipantsList;
	}

}
