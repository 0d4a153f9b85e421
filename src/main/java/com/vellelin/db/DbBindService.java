package com.vellelin.db;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.vellelin.webservice.WebServiceHandler;

/**
 * Loads the map data (tblMiles, tblGroups, tblAds) from the server in the background, then
 * broadcasts "Bind" so the map tab draws it.
 */
public class DbBindService extends Service {
	public static boolean isServiceInProgress;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		isServiceInProgress = true;
		// onStartCommand runs on the main thread, so the network load runs on its own thread.
		new Thread(() -> {
			WebServiceHandler.getMilesOfAllUsersService(DbBindService.this);
			// Cleared before the broadcast, so receivers of "Bind" already see false.
			isServiceInProgress = false;
			sendBroadcast(new Intent("Bind"));
			// Stops the service only if no newer start has come in.
			stopSelf(startId);
		}).start();
		// The load is not restarted if the process is killed.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
