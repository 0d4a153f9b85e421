package com.vellelin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the program as a device would (not a test; the README's start command runs it): the
 * backend stand-in, then the launcher activity of the manifest, then each activity the app starts
 * in its turn, printing each screen's texts and writing it to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
	@Test
	public void start() throws Exception {
		AppHost.boot();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		// The first launcher activity the manifest declares; with none, get(0) throws.
		main.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
		Activity screen = AppHost.start(main);
		// Stops once a screen starts nothing within 10 rounds of 1000 ms of looper time. n numbers
		// the pictures in the order the screens came.
		for (int n = 1, idle = 0; screen != null && idle < 10; n++) {
			System.out.println("== " + screen.getClass().getSimpleName() + "\n" + AppHost.texts(screen));
			System.out.println("   " + AppHost.screenshot(screen, n + "-" + screen.getClass().getSimpleName()));
			Activity next = null;
			for (idle = 0; next == null && idle < 10; idle++) {
				AppHost.run(1000);
				next = AppHost.follow();
			}
			screen = next;
		}
	}
}
