package com.vellelin.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.quickblox.chat.QBChatService;
import com.vellelin.AppHost;
import com.vellelin.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Log in with email and password or Facebook; sign up an individual or a group. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest {
	@Before
	public void boot() throws Exception {
		AppHost.boot();
	}

	private Activity openLogin() throws Exception {
		// After boot no log-in is stored, so the splash screen's next activity is expected to be
		// the log-in screen.
		Robolectric.buildActivity(SplashScreen.class).setup();
		return AppHost.next(5000);
	}

	@Test
	public void logInChecksThePasswordAndTheNextStartLogsInByItself() throws Exception {
		AppHost.register("ann@run.example", "secret1", "Ann", "1");
		Activity login = openLogin();
		AppHost.type(login, R.id.email, "ann@run.example");
		AppHost.type(login, R.id.password, "wrong-one");
		login.findViewById(R.id.login_btn).performClick();
		AppHost.run(1000);
		// The refusal arrives as a toast, and follow returning null shows that no activity was
		// started.
		assertEquals("Invalid email or password.", ShadowToast.getTextOfLatestToast());
		assertNull(AppHost.follow());

		AppHost.type(login, R.id.password, "secret1");
		login.findViewById(R.id.login_btn).performClick();
		Activity hub = AppHost.next(5000);
		assertTrue(hub instanceof MainTabActivity);
		AppHost.screenshot(hub, "login-hub");

		// Destroys the chat session, as a new process would start without one, so the later
		// isLoggedIn check proves that the automatic start logged into chat again.
		QBChatService.getInstance().destroy();
		// The second start goes straight to the hub because the successful log-in was remembered.
		Robolectric.buildActivity(SplashScreen.class).setup();
		assertTrue(AppHost.next(5000) instanceof MainTabActivity);
		assertTrue(QBChatService.getInstance().isLoggedIn());
	}

	@Test
	public void facebookLogInNeverOpensAndStays() throws Exception {
		Activity login = openLogin();
		// Half a second of looper time is enough for the failure toast to appear; follow then
		// confirms that nothing was started.
		login.findViewById(R.id.facebook_btn).performClick();
		AppHost.run(500);
		assertEquals("Facebook login failed.", ShadowToast.getTextOfLatestToast());
		assertNull(AppHost.follow());
	}

	@Test
	public void signUpChecksTheFormAndRefusesAnEmailTwice() throws Exception {
		AppHost.register("bob@run.example", "secret1", "Bob", "1");
		Activity login = openLogin();
		login.findViewById(R.id.signup_txt).performClick();
		// The sign-up link starts its activity directly, so follow picks it up without a looper
		// run.
		Activity signUp = AppHost.follow();
		AppHost.type(signUp, R.id.username, "Cy");
		AppHost.type(signUp, R.id.email_address, "cy-at-run");
		AppHost.type(signUp, R.id.password, "secret1");
		// The form checks run on the click itself, so the field error is read with no looper run;
		// "cy-at-run" fails the email check.
		signUp.findViewById(R.id.register_btn).performClick();
		assertEquals("Email is not valid.", ((android.widget.TextView) signUp.findViewById(R.id.email_address)).getError().toString());
		AppHost.screenshot(signUp, "signup-refused");
		AppHost.type(signUp, R.id.email_address, "bob@run.example");
		// Three characters, below the five that the form requires.
		AppHost.type(signUp, R.id.password, "abc");
		signUp.findViewById(R.id.register_btn).performClick();
		assertEquals("Min 5 characters required.", ((android.widget.TextView) signUp.findViewById(R.id.password)).getError().toString());
		AppHost.type(signUp, R.id.password, "secret1");
		signUp.findViewById(R.id.register_btn).performClick();
		// The duplicate-email check needs the server reply, so the looper runs before the toast is
		// read; Bob was registered at the top of the test.
		AppHost.run(1000);
		assertEquals("This email is already registered.", ShadowToast.getTextOfLatestToast());
		AppHost.type(signUp, R.id.email_address, "cy@run.example");
		signUp.findViewById(R.id.register_btn).performClick();
		assertTrue(AppHost.next(5000) instanceof MainTabActivity);
	}

	@Test
	public void aGroupSignsUpFromTheSignUpScreen() throws Exception {
		// Grants location, camera and storage permissions up front, as for a user who had already
		// allowed them.
		org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
				android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION,
				android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
				android.Manifest.permission.READ_EXTERNAL_STORAGE);
		// SignUpPage is built directly, skipping the splash and log-in screens.
		Activity signUp = Robolectric.buildActivity(SignUpPage.class).setup().get();
		signUp.findViewById(R.id.group_signup).performClick();
		Activity group = AppHost.follow();
		AppHost.type(group, R.id.groupname, "Trail Club");
		AppHost.type(group, R.id.contact_first_name, "Dee");
		AppHost.type(group, R.id.contact_last_name, "Lane");
		AppHost.type(group, R.id.email_address, "club@run.example");
		AppHost.type(group, R.id.password, "secret1");
		AppHost.type(group, R.id.city, "Boston");
		AppHost.type(group, R.id.country, "USA");
		AppHost.screenshot(group, "group-signup");
		// Registration succeeds because boot left no users and this email was never registered.
		group.findViewById(R.id.register_btn).performClick();
		assertTrue(AppHost.next(5000) instanceof MainTabActivity);
	}
}
