/*
 * Robolectric tests of the app's start, each beginning from AppHost.boot(). The first test builds
 * the splash twice, then checks that the RunMiles table holds five rows and that the next screen
 * is LoginActivity. The second test checks that TempActivity starts SplashScreen when
 * Globals.baseActivity is null, and that it starts nothing and finishes itself when it is set. The
 * third test sets the run flags and a timer row, sends ACTION_BOOT_COMPLETED, and checks that both
 * flags read false and the timer table is empty.
 */
package com.vellelin.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;

import com.vellelin.AppHost;
import com.vellelin.contentprovider.Db;
import com.vellelin.contentprovider.RunRaceprovider;
import com.vellelin.utils.RunRacePreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start: the splash, the trampoline and the boot clean-up. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Before
	public void boot() throws Exception {
		// JUnit calls this before each test method, so every test below starts right after the
		// host's boot.
		AppHost.boot();
	}

	@Test
	public void firstStartImportsTheMilesOnceAndOpensLogin() throws Exception {
		// The splash is built twice on purpose: if the import ran on every start, the count below
		// would be 10 instead of 5.
		Robolectric.buildActivity(SplashScreen.class).setup();
		Robolectric.buildActivity(SplashScreen.class).setup();
		try (Cursor miles = RuntimeEnvironment.getApplication().getContentResolver()
				.query(RunRaceprovider.RunMiles.CONTENT_URI, null, null, null, null)) {
			assertEquals(5, miles.getCount());
		}
		// After the splash, the next screen started is the login screen.
		assertTrue(AppHost.next(5000) instanceof LoginActivity);
	}

	@Test
	public void tempActivityOpensTheSplashOnlyWithNoLiveScreen() throws Exception {
		Activity temp = Robolectric.buildActivity(TempActivity.class).setup().get();
		// With Globals.baseActivity still null, the first TempActivity hands on to SplashScreen.
		assertEquals(SplashScreen.class.getName(), shadowOf(temp).getNextStartedActivity().getComponent().getClassName());
		// A live base screen makes the second TempActivity start nothing; the field is set back to
		// null before the assertions, so a failed assertion cannot leave it set.
		com.vellelin.application.Globals.baseActivity = temp;
		Activity again = Robolectric.buildActivity(TempActivity.class).setup().get();
		com.vellelin.application.Globals.baseActivity = null;
		assertNull(shadowOf(again).getNextStartedActivity());
		assertTrue(again.isFinishing());
	}

	@Test
	public void bootClearsTheRunFlagsAndTables() {
		RunRacePreferences preferences = RunRacePreferences.getInstance(RuntimeEnvironment.getApplication());
		// Both flags and a timer row are set first, so the boot broadcast has something to clear.
		preferences.setStartButton(true);
		preferences.setPauseButton(true);
		Db db = Db.getInstance(RuntimeEnvironment.getApplication());
		android.content.ContentValues row = new android.content.ContentValues();
		row.put("time", "00:10:00");
		db.Insert("timer", row);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The receiver runs inside this pause, before the checks below.
		AppHost.run(100);
		assertFalse(preferences.getStartButton());
		assertFalse(preferences.getPauseButton());
		assertEquals(0, db.getData("timer").getCount());
	}
}
