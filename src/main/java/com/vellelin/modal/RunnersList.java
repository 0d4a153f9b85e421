/*
 * Lazily creates one shared Runner list; the private constructor forces callers through
 * getInstance.
 */
package com.vellelin.modal;

import java.util.ArrayList;

public class RunnersList extends ArrayList<Runner> {

	static RunnersList	runnersList;

	private RunnersList() {

	}

	public static RunnersList getInstance() {

		if (runnersList == null) {
			runnersList = new RunnersList();
		}

		return runnersList;

	}

}
