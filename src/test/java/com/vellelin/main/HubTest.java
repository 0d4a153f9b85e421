/*
 * Drives the tab hub after a fresh log-in. It switches tabs through the tab widget, opens the side
 * menu and follows each entry to its activity, then logs out. MainTabActivity.menu is static, so
 * the menu read here is the one the hub created.
 */
package com.vellelin.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;

import com.vellelin.AppHost;
import com.vellelin.R;
import com.vellelin.slidingmenuleft.HelpClass;
import com.vellelin.slidingmenuleft.InputWorkoutClass;
import com.vellelin.slidingmenuleft.LegalMenuClass;
import com.vellelin.slidingmenuleft.MileStones;
import com.vellelin.slidingmenuleft.SettingsClass;
import com.vellelin.slidingmenuleft.ShopMenuClass;
import com.vellelin.slidingmenuleft.StepCounter;
import com.vellelin.slidingmenuleft.UnitsClass;
import com.vellelin.slidingmenuleft.UpgradeMenuClass;
import com.vellelin.utils.RunRacePreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The hub: its tabs, its side menu whose entries open their screens, and log out. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HubTest {
	@Before
	public void boot() throws Exception {
		AppHost.boot();
	}

	@Test
	public void theTabsSwitchAndEachMenuEntryOpensItsScreen() throws Exception {
		TabActivity hub = (TabActivity) AppHost.logIn("eve@run.example", "Eve");
		// Clicks tabs out of order, 3 then 1 then 0, so each click is a real switch and the last
		// leaves tab 0 current for the menu icon below.
		for (int tab : new int[]{3, 1, 0}) {
			hub.getTabWidget().getChildTabViewAt(tab).performClick();
			AppHost.run(500);
			assertEquals(tab, hub.getTabHost().getCurrentTab());
		}
		hub.getCurrentActivity().findViewById(R.id.menu_icon).performClick();
		AppHost.run(100);
		assertTrue(MainTabActivity.menu.isMenuShowing());
		AppHost.screenshot(hub, "hub-menu");
		int[] rows = {R.id.inputworkout_btn, R.id.steps_btn, R.id.shop_btn, R.id.upgrade_btn, R.id.settings_btn,
				R.id.units_btn, R.id.milestones_btn, R.id.help_btn, R.id.legalbtn};
		Class<?>[] screens = {InputWorkoutClass.class, StepCounter.class, ShopMenuClass.class, UpgradeMenuClass.class,
				SettingsClass.class, UnitsClass.class, MileStones.class, HelpClass.class, LegalMenuClass.class};
		// rows and screens are parallel arrays; the entries are clicked one after another on the
		// same menu without closing it between them.
		for (int i = 0; i < rows.length; i++) {
			MainTabActivity.menu.findViewById(rows[i]).performClick();
			assertEquals(screens[i], AppHost.next(5000).getClass());
		}
		// The profile picture switches the hub to tab 1 at once, with no looper run; home_btn then
		// returns to tab 0 and also closes the menu.
		MainTabActivity.menu.findViewById(R.id.user_img).performClick();
		assertEquals(1, hub.getTabHost().getCurrentTab());
		MainTabActivity.menu.findViewById(R.id.home_btn).performClick();
		assertEquals(0, hub.getTabHost().getCurrentTab());
		assertFalse(MainTabActivity.menu.isMenuShowing());
	}

	@Test
	public void logOutClearsTheLogInAndTheNextStartShowsTheLogInScreen() throws Exception {
		Activity hub = AppHost.logIn("fay@run.example", "Fay");
		AppHost.run(1000);
		MainTabActivity.menu.findViewById(R.id.logout_btn).performClick();
		assertTrue(AppHost.next(5000) instanceof LoginActivity);
		assertFalse(RunRacePreferences.getInstance(hub).getLogin());
		// Log-out resets the notification count in the same racepace_prefs file that
		// WebServiceHandler reads the access token from.
		assertEquals("0", hub.getSharedPreferences("racepace_prefs", Context.MODE_PRIVATE).getString("ntf_count", ""));
		// A new SplashScreen start checks that the cleared log-in flag sends the app to
		// LoginActivity rather than the hub.
		Robolectric.buildActivity(SplashScreen.class).setup();
		assertTrue(AppHost.next(5000) instanceof LoginActivity);
	}
}
