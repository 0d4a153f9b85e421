package com.vellelin.modal;

import java.util.ArrayList;

/**
 * One shared list of Comment held statically; every holder sees the same contents.
 */
public class CommentList extends ArrayList<Comment>{

	private static CommentList commentList;
	private static final long serialVersionUID = 1L;

	private CommentList() {
		/*Constructor should be private to save user from creating object.If user create object then it is not a singleton class. */
	}

	/**
	 * Lazy creation without locking; first use should be on one thread.
	 */
	public static CommentList getInstance() {
		if (commentList == null) {
			commentList = new CommentList();
		}
		return commentList;
	}
}
