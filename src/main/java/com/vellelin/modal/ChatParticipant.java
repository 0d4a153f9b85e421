package com.vellelin.modal;

/** A member of a chat dialog, by name. */
public class ChatParticipant {

	/**
	 * Null until setChatname is called.
	 */
	private String chatname;

	public String getChatname() {
		return chatname;
	}

	public void setChatname(String chatname) {
		this.chatname = chatname;
	}
}
