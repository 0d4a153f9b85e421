package com.vellelin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.app.Service;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

import backend.Backend;
import com.quickblox.chat.QBChatService;
import com.quickblox.core.QBStore;
import com.vellelin.application.Globals;
import com.vellelin.constants.GlobalConstants;
import com.vellelin.webservice.WebServiceHandler;

import org.json.JSONObject;

/**
 * The host's part, for the tests and the launcher: the backend stand-in, the tab hub's glue, a
 * main looper run as a device runs it, the activities and services the app starts, and screens.
 * The shadows are named in robolectric.properties.
 */
public class AppHost {
	/** Robolectric fakes TabActivity, ActivityGroup and TabHost; these let the real ones run. */
	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivity {
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** A tab's getParent() is the hub, as on a device. */
	@Implements(Activity.class)
	public static class ActivityParent extends ShadowActivity {
		@Implementation
		public Activity getParent() {
			Activity parent = super.getParent();
			if (parent != null)
				return parent;
			try {
				Field field = Activity.class.getDeclaredField("mParent");
				field.setAccessible(true);
				return (Activity) field.get(realActivity);
			} catch (Exception e) {
				return null;
			}
		}
	}

	/** Starts the backend stand-in with nothing stored, and lets SDK 35 run the hub's tabs. */
	public static void boot() throws Exception {
		Backend.start();
		Backend.reset();
		GlobalConstants.BASE_URL = GlobalConstants.BASE_URL.replace(":" + Backend.PORT + "/", ":" + Backend.port() + "/");
		// What a new process starts without: a chat login, a QuickBlox session, a live screen, the
		// file provider's folders (each test has its own).
		if (QBChatService.isInitialized())
			QBChatService.getInstance().destroy();
		QBStore.token = null;
		QBStore.userId = null;
		Globals.baseActivity = null;
		Field providers = FileProvider.class.getDeclaredField("sCache");
		providers.setAccessible(true);
		((java.util.Map<?, ?>) providers.get(null)).clear();
		Class<?> flags = Class.forName("com.android.sdksandbox.flags.Flags");
		Class<?> featureFlags = Class.forName("com.android.sdksandbox.flags.FeatureFlags");
		Object real = Class.forName("com.android.sdksandbox.flags.FeatureFlagsImpl").getConstructor().newInstance();
		Object proxy = Proxy.newProxyInstance(featureFlags.getClassLoader(), new Class<?>[]{featureFlags},
				(p, method, args) -> method.getName().equals("sandboxActivitySdkBasedContext") ? false : method.invoke(real, args));
		Field field = flags.getDeclaredField("FEATURE_FLAGS");
		field.setAccessible(true);
		field.set(null, proxy);
	}

	/** Registers a user on the backend stand-in, as another device would; returns the reply. */
	public static JSONObject register(String email, String password, String name, String type) throws Exception {
		JSONObject body = new JSONObject().put("email", email).put("password", password).put("username", name)
				.put("name", name).put("userType", type).put("account_type", "1");
		return new JSONObject(WebServiceHandler.getResponse(RuntimeEnvironment.getApplication(),
				GlobalConstants.BASE_URL + "authentication/register/format/json", body));
	}

	/** Registers a runner and logs in through the log-in screen; returns the hub it opens. */
	public static Activity logIn(String email, String name) throws Exception {
		register(email, "secret1", name, "1");
		Activity login = Robolectric.buildActivity(com.vellelin.main.LoginActivity.class).setup().get();
		type(login, com.vellelin.R.id.email, email);
		type(login, com.vellelin.R.id.password, "secret1");
		login.findViewById(com.vellelin.R.id.login_btn).performClick();
		return next(5000);
	}

	/** Types into the screen's text field. */
	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** Runs the main looper for the given time as a device would, with background threads going on. */
	public static void run(long millis) {
		for (long t = 0; t < millis; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(15);
			} catch (InterruptedException e) {
				return;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static NetworkInfo wifi;

	/** Takes the device off the network, or back on. */
	public static void offline(boolean off) {
		ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		if (off)
			wifi = network.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, off ? null : wifi);
	}

	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) throws Exception {
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Starts the services the app asked for, and the next activity it started (null if none). */
	public static Activity follow() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
			@SuppressWarnings("unchecked")
			Class<Service> type = (Class<Service>) Class.forName(service.getComponent().getClassName());
			Robolectric.buildService(type, service).create().startCommand(0, 1);
		}
		Intent next = shadowOf(app).getNextStartedActivity();
		return next == null ? null : start(next);
	}

	/** Runs the looper until the app starts an activity, for at most the given time; returns it or null. */
	public static Activity next(long millis) throws Exception {
		for (long t = 0; t < millis; t += 100) {
			run(100);
			Activity next = follow();
			if (next != null)
				return next;
		}
		return null;
	}

	/** The texts shown on the screen, one a line. */
	public static String texts(Activity activity) {
		StringBuilder out = new StringBuilder();
		collect(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
			if (shown != null && shown.length() > 0)
				out.append(shown).append('\n');
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), out);
	}

	/** Writes the screen as target/screens/name.png. */
	public static File screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		int width = 480, height = 800;
		root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
