package com.vellelin.modal;

import java.util.ArrayList;

/**
 * One shared list of BlockFollower held in a static field for the whole process.
 */
public class BlockFollowerList extends ArrayList<BlockFollower> {
	
	private static BlockFollowerList blockFollowerList;
	private static final long serialVersionUID = 1L;

	private BlockFollowerList() {
		/* Constructor should be private to save user from creating object. If user create object then it is not a singleton class. */
	}

	/**
	 * Lazy creation with no locking, so two threads calling first at once can each build a list.
	 */
	public static BlockFollowerList getInstance() {
		if (blockFollowerList == null) {
			blockFollowerList = new BlockFollowerList();
		}
		return blockFollowerList;
	}

}
