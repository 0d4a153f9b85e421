package com.vellelin.fragmentactivities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.TabActivity;

import com.vellelin.AppHost;
import com.vellelin.R;
import com.vellelin.main.Groups;
import com.vellelin.main.MeFollowing;
import com.vellelin.main.MyFollowers;
import com.vellelin.main.PostFragment;
import com.vellelin.profilefragments.CurrentStatsActivity;
import com.vellelin.profilefragments.MedalsActivity;
import com.vellelin.profilefragments.PersonalRecordsActivity;
import com.vellelin.profilefragments.PhotoFragmentActivity;
import com.vellelin.profilefragments.ProfileSetupFirst;
import com.vellelin.profilefragments.Rankings;
import com.vellelin.quickblox.DialogsActivity;
import com.vellelin.slidingmenuleft.MileStones;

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
		// Tab index i must match tabs[i], so reordering the hub's tabs breaks this loop.
		for (int i = 0; i < tabs.length; i++) {
			hub.getTabHost().setCurrentTab(i);
			// Two seconds of looper time lets the tab's screen start, and its background work post
			// back, before its class is checked.
			AppHost.run(2000);
			Activity screen = hub.getCurrentActivity();
			assertEquals(tabs[i], screen.getClass());
			AppHost.screenshot(hub, "tab-" + tabs[i].getSimpleName());
		}
	}

	@Test
	public void theProfileTabsButtonsOpenTheirScreens() throws Exception {
		TabActivity hub = (TabActivity) AppHost.logIn("hal@run.example", "Hal");
		// Tab 1 holds the screen whose buttons are clicked below, the AchievementFragmentActivity
		// of the first test.
		hub.getTabHost().setCurrentTab(1);
		AppHost.run(1500);
		Activity profile = hub.getCurrentActivity();
		// buttons and screens are parallel arrays. Each click is followed by next, which returns
		// the first activity started within three seconds, so a button that opens nothing fails on
		// a null result.
		int[] buttons = {R.id.followers_btn, R.id.following_btn, R.id.groups_btn, R.id.new_post, R.id.challengep, R.id.text};
		Class<?>[] screens = {MyFollowers.class, MeFollowing.class, Groups.class, PostFragment.class,
				RunUsaChallengeActivity.class, DialogsActivity.class};
		for (int i = 0; i < buttons.length; i++) {
			profile.findViewById(buttons[i]).performClick();
			assertEquals(screens[i], AppHost.next(3000).getClass());
		}
		// me_btn opens a further screen, whose rows are then clicked the same way.
		profile.findViewById(R.id.me_btn).performClick();
		Activity me = AppHost.next(3000);
		int[] rows = {R.id.currentstatsid, R.id.medalid, R.id.personalrecordid, R.id.rankingid, R.id.photos,
				R.id.milestones, R.id.profilesettings};
		Class<?>[] meScreens = {CurrentStatsActivity.class, MedalsActivity.class, PersonalRecordsActivity.class,
				Rankings.class, PhotoFragmentActivity.class, MileStones.class, ProfileSetupFirst.class};
		for (int i = 0; i < rows.length; i++) {
			me.findViewById(rows[i]).performClick();
			assertEquals(meScreens[i], AppHost.next(3000).getClass());
		}
	}
}
