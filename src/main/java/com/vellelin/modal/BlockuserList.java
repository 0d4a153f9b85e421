package com.vellelin.modal;

import java.util.ArrayList;

/**
 * One shared list of UserBlocked kept in a static field for the process lifetime.
 */
public class BlockuserList extends ArrayList<UserBlocked> {
	
	private static BlockuserList blockuserList;
	private static final long serialVersionUID = 1L;

	private BlockuserList() {
		/* Constructor should be private to save user from creating object. If user create object then it is not a singleton class. */
	}

	/**
	 * Lazy creation is unsynchronised; concurrent first calls may create separate lists.
	 */
	public static BlockuserList getInstance() {
		if (blockuserList == null) {
			blockuserList = new BlockuserList();
		}
		return blockuserList;
	}

}
