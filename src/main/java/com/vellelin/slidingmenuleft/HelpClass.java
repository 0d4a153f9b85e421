/*
 * Shows the help layout and nothing more; onCreate only inflates R.layout.help and keeps no state.
 */
package com.vellelin.slidingmenuleft;

import android.app.Activity;
import android.os.Bundle;

import com.vellelin.R;

/**
 * The help page.
 */
public class HelpClass extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
	}
}
