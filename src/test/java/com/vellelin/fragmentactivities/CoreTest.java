package com.vellelin.fragmentactivities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.TabActivity;

import com.vellelin.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The hub's tabs open their screens from the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CoreTest {
	@Before
	public void boot() throws Exception {
		AppHost.boot();
	}

	@Test
	public void eachMainTabOpensItsScreen() throws Exception {
		TabActivity hub = (TabActivity) AppHost.logIn("gil@run.example", "Gil");
		Class<?>[] tabs = {HomeFragmentActivity.class, AchievementFragmentActivity.class, RunFragmentActivity.class,
				RunUsaFragmentActivity.class, NotificationFragmentActivity.class};
		for (int i = 0; i < tabs.length; i++) {
			hub.getTabHost().setCurrentTab(i);
			AppHost.run(2000);
			Activity screen = hub.getCurrentActivity();
			assertEquals(tabs[i], screen.getClass());
			AppHost.screenshot(hub, "tab-" + tabs[i].getSimpleName());
		}
	}
}
