/*
 * On the boot-completed broadcast, sets the start, pause and resume button flags in
 * RunRacePreferences to false and empties the run_map, polyline and timer tables through Db.
 */
package com.vellelin.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vellelin.contentprovider.Db;
import com.vellelin.utils.RunRacePreferences;

public class BootUpReceiver extends BroadcastReceiver {

	RunRacePreferences preferences;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other action delivered to this receiver is ignored.
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {

			preferences = RunRacePreferences.getInstance(context);
			preferences.setStartButton(false);
			preferences.setPauseButton(false);
			preferences.setResumeButton(false);

			Db db = Db.getInstance(context);
			try {
				db.DeleteEverything("run_map");
				db.DeleteEverything("polyline");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// The timer table has its own try, so a failure while clearing run_map or polyline
			// does not stop it from being cleared.
			try {
				db.DeleteEverything("timer");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
