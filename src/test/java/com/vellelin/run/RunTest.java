/*
 * Drives a user's runs end to end under Robolectric. It covers the run tab's start, pause, resume
 * and stop, with GPS fixes fed through the shadow LocationManager. WorkOutService is built by hand
 * from the intent the tab starts. The tests also cover the share screen that follows a run and the
 * side menu's workout entry, milestones, daily steps and music screens. The app, tab and service
 * fields are filled in by boot, runTab and start; fixTime moves forward with every gps call. Media
 * is an in-memory ContentProvider registered under the media authority; the app's gallery reads,
 * picture saves and music queries go to it.
 */
package com.vellelin.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.vellelin.AppHost;
import com.vellelin.R;
import com.vellelin.application.Globals;
import com.vellelin.constants.GlobalConstants;
import com.vellelin.contentprovider.Db;
import com.vellelin.db.StepsPrefs;
import com.vellelin.main.MainTabActivity;
import com.vellelin.musicplayer.PlaylistWidget;
import com.vellelin.services.WorkOutService;
import com.vellelin.utils.FacebookPreferences;
import com.vellelin.utils.RunRacePreferences;
import com.vellelin.webservice.WebServiceHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.util.ReflectionHelpers;

/** Recording a run from the hub's run tab, sharing it, and the side menu's workout screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunTest {
	private Application app;
	private Activity tab;
	/**
	 * Built by start(). The tab only asks for the service, so the test creates and starts it
	 * itself.
	 */
	private WorkOutService service;
	/**
	 * Millisecond time stamp of the last fix; each gps call adds 2000 before using it, so every
	 * fix is later than the one before.
	 */
	private long fixTime = 1_000_000;

	@Before
	public void boot() throws Exception {
		AppHost.boot();
		app = RuntimeEnvironment.getApplication();
	}

	/** Logs in, grants the GPS and opens the hub's run tab by tapping it. */
	private Activity runTab(String email) throws Exception {
		TabActivity hub = (TabActivity) AppHost.logIn(email, "Rita");
		// Fine location is granted and a weight of 160 stored in racepace_prefs before the tab
		// opens.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		app.getSharedPreferences("racepace_prefs", Context.MODE_PRIVATE).edit().putString("weight", "160").commit();
		TabWidget tabs = hub.getTabWidget();
		// The Run tab is found by its label rather than its position, then tapped.
		for (int i = 0; i < tabs.getTabCount(); i++)
			if (((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.tab_label)).getText().equals("Run"))
				tabs.getChildTabViewAt(i).performClick();
		AppHost.run(200);
		// The tab's activity is held by the hub's local activity manager.
		return tab = hub.getLocalActivityManager().getCurrentActivity();
	}

	private void tap(int id) {
		// Each button must be visible before it is clicked, because performClick works on hidden
		// views too.
		assertEquals(View.VISIBLE, tab.findViewById(id).getVisibility());
		tab.findViewById(id).performClick();
	}

	/** Start: the service the tab starts, run as the device would. */
	private void start() throws Exception {
		tap(R.id.start_btn);
		// Started services are queued, so any of another class are skipped until WorkOutService's
		// intent.
		Intent intent = shadowOf(app).getNextStartedService();
		while (!intent.getComponent().getClassName().equals(WorkOutService.class.getName()))
			intent = shadowOf(app).getNextStartedService();
		ServiceController<WorkOutService> controller = Robolectric.buildService(WorkOutService.class, intent);
		// The service is created and then given onStartCommand with flags 0 and start id 1.
		service = controller.create().startCommand(0, 1).get();
	}

	/** A GPS fix, a second after the last one. */
	private void gps(double lat, double lng) {
		// A second of main-looper time passes before each fix, so timers tick between fixes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setAccuracy(5);
		l.setTime(fixTime += 2000);
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		// A short wait lets the fix reach the tab's text views.
		AppHost.run(300);
	}

	private int rows(String table) {
		// Counts the rows of a table in the app's database and closes the cursor afterwards.
		Cursor c = Db.getInstance(app).getData(table);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void recordARun() throws Exception {
		runTab("rita@run.example");
		AppHost.screenshot(tab.getParent(), "run-tab");
		start();
		AppHost.run(8000);
		assertNotEquals("00:00:00", text(tab, R.id.time_txt));
		// Five fixes 0.0045° of latitude apart, each gap about 0.5 km or 0.311 miles. Four gaps
		// give the 1.24 miles asserted next.
		for (int i = 0; i <= 4; i++)
			gps(40 + i * 0.0045, -75);
		assertEquals("1.24", text(tab, R.id.distance_txt));
		assertNotEquals("00:00", text(tab, R.id.pace_txt));
		assertNotEquals("0", text(tab, R.id.calories_txt));
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// Passing the first mile is announced by speech.
		assertEquals("1 miles completed", shadowOf(tts).getLastSpokenText());
		// Map points and timer rows are written to the database while the run goes on.
		assertTrue(rows("run_map") >= 4 && rows("timer") > 0);
		AppHost.screenshot(tab.getParent(), "run-running");

		// Paused: the clock stands and fixes add nothing; after Resume the first fix only marks where the runner is.
		String calories = text(tab, R.id.calories_txt);
		tap(R.id.pause_btn);
		AppHost.run(500);
		String paused = text(tab, R.id.time_txt);
		gps(40.0225, -75);
		gps(40.027, -75);
		AppHost.run(5000);
		assertEquals(paused, text(tab, R.id.time_txt));
		assertEquals("1.24", text(tab, R.id.distance_txt));
		assertEquals(calories, text(tab, R.id.calories_txt));
		tap(R.id.resume_btn);
		AppHost.run(6000);
		assertNotEquals(paused, text(tab, R.id.time_txt));
		// The first fix after Resume only sets the start point. The next, 0.0045° further, adds
		// 0.31 miles: 1.24 + 0.31 = 1.55.
		gps(40.03, -75);
		assertEquals("1.24", text(tab, R.id.distance_txt));
		gps(40.0345, -75);
		assertEquals("1.55", text(tab, R.id.distance_txt));

		String time = text(tab, R.id.time_txt), miles = text(tab, R.id.distance_txt);
		calories = text(tab, R.id.calories_txt);
		tap(R.id.stop_btn);
		// Stopping opens ShareRun, passing the final readings as string extras.
		Intent share = shadowOf(app).getNextStartedActivity();
		assertEquals("com.vellelin.main.ShareRun", share.getComponent().getClassName());
		assertEquals(miles, share.getStringExtra("distance"));
		assertEquals(time, share.getStringExtra("duration"));
		assertEquals(calories, share.getStringExtra("calories"));
		assertEquals(text(tab, R.id.pace_txt), share.getStringExtra("current_pace"));
		assertEquals(5, ((Globals) app).getRunningTrackedPath().size());
		AppHost.run(500);
		// The service stops itself and clears its static running flag, and the tab resets to
		// zeros.
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertFalse(WorkOutService.running);
		assertEquals("00:00:00", text(tab, R.id.time_txt));
		assertEquals("0.00", text(tab, R.id.distance_txt));
		assertEquals("0", text(tab, R.id.calories_txt));
		assertEquals(View.VISIBLE, tab.findViewById(R.id.start_btn).getVisibility());

		// ShareRun opens and clears the stored run; a next run stopped before its first distance hands on no calories.
		AppHost.start(share);
		start();
		AppHost.run(3000);
		tap(R.id.stop_btn);
		assertEquals("0", shadowOf(app).getNextStartedActivity().getStringExtra("calories"));
	}

	/** A short run from the run tab, stopped; returns what the tab asked to open. */
	private Intent shortRun(String email) throws Exception {
		runTab(email);
		start();
		AppHost.run(4000);
		// Three fixes make two 0.311 mile gaps, 0.62 miles in all.
		for (int i = 0; i <= 2; i++)
			gps(51.5 + i * 0.0045, -0.12);
		tap(R.id.stop_btn);
		AppHost.run(300);
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void shareTheRun() throws Exception {
		// Media's rows are reset and the provider registered before any row is added.
		Media.setUp();
		File photo = new File(app.getFilesDir(), "park.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Row 1 of the images table points at the 60×40 file; its Uri is the gallery result given
		// below.
		Uri picked = Media.add("external/images/media", "_data", photo.getPath());
		Intent intent = shortRun("sam@run.example");
		Activity share = AppHost.start(intent);
		AppHost.run(300);
		assertEquals("Rita", text(share, R.id.user_name));
		// The 0.62 comes from shortRun's two gaps.
		assertEquals("Rita has finished his run for 0.62 miles", text(share, R.id.no_of_miles));
		assertEquals(intent.getStringExtra("duration"), text(share, R.id.duration));
		assertNotEquals("0", intent.getStringExtra("calories"));
		assertEquals(intent.getStringExtra("calories"), text(share, R.id.calories));
		ImageView picture = (ImageView) share.findViewById(R.id.add_pic);
		assertTrue(picture.getDrawable() instanceof BitmapDrawable);
		AppHost.screenshot(share, "share-run");

		// Mood and a photo from the gallery.
		share.findViewById(R.id.fourth_smily).performClick();
		assertEquals(R.drawable.smiley_four_selected, shadowOf(((ImageView) share.findViewById(R.id.fourth_smily)).getDrawable()).getCreatedFromResId());
		picture.performClick();
		// Item 1 of the picture's chooser starts the gallery request.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent gallery = shadowOf(share).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		shadowOf(share).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		// The picked file, 60 pixels wide, replaces the picture.
		assertEquals(60, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());

		// Save the picture to the gallery.
		picture.performLongClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppHost.run(1000);
		assertEquals("Image saved", ShadowToast.getTextOfLatestToast());
		// The app's save inserts a second images row, at index 1, whose _data is the file it
		// wrote.
		File saved = new File(Media.rows("external/images/media").get(1).get("_data").toString());
		assertTrue(saved.length() > 0);

		// Facebook: the stand-in never opens a session; nothing is posted and the screen stays.
		((CheckBox) share.findViewById(R.id.fb_check)).setChecked(true);
		share.findViewById(R.id.share_btn).performClick();
		AppHost.run(500);
		assertNull(FacebookPreferences.getInstance(app).getFacebookToken());
		assertFalse(share.isFinishing());

		// Save the workout: the server keeps it, the user's total grows.
		((CheckBox) share.findViewById(R.id.fb_check)).setChecked(false);
		AppHost.type(share, R.id.message_box, "Easy morning run");
		share.findViewById(R.id.saveworkout_btn).performClick();
		AppHost.run(2000);
		assertTrue(share.isFinishing());
		// A fresh log-in reloads the user data, so the saved run's 0.62 shows in the total.
		AppHost.logIn("sam@run.example", "Rita");
		assertEquals("0.62", ((Globals) app).getUserData().get("total_distance"));

		// Discard: the screen asks, then closes.
		Activity again = AppHost.start(intent);
		again.findViewById(R.id.discard_btn).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppHost.run(100);
		assertTrue(again.isFinishing());
	}

	/** Picks a value in a dialog's number picker, as a finger would. */
	private static void pick(Dialog dialog, int id, int value) {
		// setValueInternal with notify set to true runs the picker's change listener, as a user's
		// scroll does; setValue alone would not.
		ReflectionHelpers.callInstanceMethod(dialog.findViewById(id), "setValueInternal",
				ClassParameter.from(int.class, value), ClassParameter.from(boolean.class, true));
	}

	private static Dialog open(Activity screen, int id) {
		screen.findViewById(id).performClick();
		// The dialog the click opened is taken as the latest one shown.
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void enterAWorkoutByHand() throws Exception {
		AppHost.logIn("ivy@run.example", "Ivy");
		app.getSharedPreferences("racepace_prefs", Context.MODE_PRIVATE).edit().putString("weight", "150").commit();
		MainTabActivity.menu.showMenu();
		MainTabActivity.menu.findViewById(R.id.inputworkout_btn).performClick();
		Activity input = AppHost.next(3000);

		// Two days ahead is refused with a dialog and the field stays empty. Moving back four days
		// then gives two days ago.
		Dialog date = open(input, R.id.date);
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 2);
		((DatePicker) date.findViewById(R.id.datePicker1)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		date.findViewById(R.id.okbutton).performClick();
		AppHost.run(100);
		assertEquals("You cannot select a future date", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("", text(input, R.id.date));
		date = open(input, R.id.date);
		day.add(Calendar.DAY_OF_MONTH, -4);
		((DatePicker) date.findViewById(R.id.datePicker1)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		date.findViewById(R.id.okbutton).performClick();
		// The date shows as month-day-year without padding; Calendar months start at 0, hence the
		// +1.
		assertEquals((day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH) + "-" + day.get(Calendar.YEAR), text(input, R.id.date));

		// Saving with no distance stops at a toast.
		input.findViewById(R.id.save_btn).performClick();
		assertEquals("Distance  cannot be null", ShadowToast.getTextOfLatestToast());
		Dialog duration = open(input, R.id.duration);
		pick(duration, R.id.pickerMinutes, 31);
		duration.findViewById(R.id.customtimedonebutton).performClick();
		Dialog distance = open(input, R.id.distance);
		pick(distance, R.id.pickerWhole, 3);
		pick(distance, R.id.pickerDecimal, 10);
		distance.findViewById(R.id.inputdistancedonebutton).performClick();
		assertEquals("00:31:00", text(input, R.id.duration));
		assertEquals("3.10 mi", text(input, R.id.distance));
		// 31 minutes over 3.10 miles gives 10:00 per mile.
		assertEquals("10:00 min/mi", text(input, R.id.averagepace));
		assertNotEquals("0", text(input, R.id.calories));
		Dialog pace = open(input, R.id.averagepace);
		pick(pace, R.id.pickerMinutes, 9);
		pick(pace, R.id.pickerSeconds, 45);
		pace.findViewById(R.id.custompaceDone).performClick();
		assertEquals("9:45 min/mi", text(input, R.id.averagepace));
		AppHost.type(input, R.id.temperature, "68");
		AppHost.screenshot(input, "input-workout");

		// With calories cleared, the save is refused and the screen stays open.
		AppHost.type(input, R.id.calories, "");
		input.findViewById(R.id.save_btn).performClick();
		assertEquals("calories cannot be  null", ShadowToast.getTextOfLatestToast());
		AppHost.run(1000);
		assertFalse(input.isFinishing());
		AppHost.type(input, R.id.calories, "380");
		input.findViewById(R.id.save_btn).performClick();
		AppHost.run(2000);
		assertTrue(ShadowToast.showedToast("Workout Saved"));
		assertTrue(input.isFinishing());
		// A new log-in reads the total, which is now 3.10.
		AppHost.logIn("ivy@run.example", "Ivy");
		assertEquals("3.10", ((Globals) app).getUserData().get("total_distance"));
	}

	/** Opens a side menu entry from the hub. */
	private static Activity menu(int row) throws Exception {
		MainTabActivity.menu.showMenu();
		MainTabActivity.menu.findViewById(row).performClick();
		return AppHost.next(3000);
	}

	private static View row(Activity screen, int list, int position) {
		RecyclerView rows = (RecyclerView) screen.findViewById(list);
		// findViewHolderForAdapterPosition finds only bound rows, so the list is scrolled there
		// and laid out first.
		rows.scrollToPosition(position);
		AppHost.run(100);
		return rows.findViewHolderForAdapterPosition(position).itemView;
	}

	@Test
	public void milestonesUpToTheUsersMiles() throws Exception {
		AppHost.logIn("max@run.example", "Max");
		// A 7 mile run saved from another device; the next log-in brings the new total.
		assertEquals("true", WebServiceHandler.addRaceDetailsService(app, "2024-05-01 07:00:00", "", "", "", "", "",
				"7.0", "", "", "7.0", "500", "01:10:00", "", "", "", "10:00", "",
				app.getSharedPreferences("racepace_prefs", Context.MODE_PRIVATE)));
		AppHost.logIn("max@run.example", "Max");
		Activity list = menu(R.id.milestones_btn);
		// Row 0 is the first mile, at 1.0 miles. Row 2 is ticked; row 3, the half marathon, is
		// not, since 7 miles falls short of it.
		assertEquals("First Mile", text(row(list, R.id.listMilestones, 0), R.id.title));
		assertEquals("at 1.0 Miles", text(row(list, R.id.listMilestones, 0), R.id.miles));
		assertEquals(View.VISIBLE, row(list, R.id.listMilestones, 2).findViewById(R.id.img_tick).getVisibility());
		assertEquals("Half Marathon", text(row(list, R.id.listMilestones, 3), R.id.title));
		assertEquals(View.GONE, row(list, R.id.listMilestones, 3).findViewById(R.id.img_tick).getVisibility());
		AppHost.screenshot(list, "milestones");

		Activity units = menu(R.id.units_btn);
		units.findViewById(R.id.check_kms).performClick();
		units.findViewById(R.id.menu_icon).performClick();
		AppHost.run(1500);
		list = menu(R.id.milestones_btn);
		// 1 mile is 1.609 km, shown as 1.61.
		assertEquals("at 1.61 Kms", text(row(list, R.id.listMilestones, 0), R.id.miles));
	}

	@Test
	public void dailyStepsSavedOnce() throws Exception {
		AppHost.logIn("sue@run.example", "Sue");
		shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
		// A step-counter sensor is added so the steps screen can register for it.
		Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(counter);
		// Yesterday's count, as the screen kept it from the sensor then.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -1);
		String yesterday = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(day.getTime());
		app.getSharedPreferences("step_counts", Context.MODE_PRIVATE).edit().putLong(yesterday, 8000).commit();
		Activity steps = menu(R.id.steps_btn);
		// Two readings, 1000 then 1250, so today's row shows the 250 between them and has no save
		// button.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[]{1000}).build());
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[]{1250}).build());
		assertEquals("250 Steps", text(row(steps, R.id.listSteps, 0), R.id.txtSteps));
		assertEquals(View.GONE, row(steps, R.id.listSteps, 0).findViewById(R.id.btnSave).getVisibility());
		View past = row(steps, R.id.listSteps, 1);
		assertEquals("8000 Steps", text(past, R.id.txtSteps));
		// Yesterday's 8000 stored steps show as 3.79 miles, and that row can be saved.
		assertEquals("3.79 Miles", text(past, R.id.txtMiles));
		AppHost.screenshot(steps, "steps");

		// A submit the server never gets leaves the day to be sent again.
		String server = GlobalConstants.BASE_URL;
		// Port 1 on the loopback address refuses the connection, so the submit fails. The real
		// base URL is put back straight after.
		GlobalConstants.BASE_URL = "http://127.0.0.1:1/";
		past.findViewById(R.id.btnSave).performClick();
		AppHost.run(2000);
		GlobalConstants.BASE_URL = server;
		assertEquals("Steps not submitted, please try again.", ShadowToast.getTextOfLatestToast());
		// The failure leaves the date out of StepsPrefs and the button enabled, so the day can be
		// sent again.
		assertFalse(StepsPrefs.getPrefs().getDates().contains(yesterday));
		assertTrue(row(steps, R.id.listSteps, 1).findViewById(R.id.btnSave).isEnabled());
		past.findViewById(R.id.btnSave).performClick();
		AppHost.run(2000);
		assertEquals("Steps submitted!", ShadowToast.getTextOfLatestToast());
		assertTrue(StepsPrefs.getPrefs().getDates().contains(yesterday));
		assertFalse(row(steps, R.id.listSteps, 1).findViewById(R.id.btnSave).isEnabled());
		steps.finish();
		// A reopened steps screen keeps the sent day disabled; the server total then holds its
		// 3.79 miles.
		assertFalse(row(menu(R.id.steps_btn), R.id.listSteps, 1).findViewById(R.id.btnSave).isEnabled());
		AppHost.logIn("sue@run.example", "Sue");
		assertEquals("3.79", ((Globals) app).getUserData().get("total_distance"));
	}

	@Test
	public void musicForTheRun() throws Exception {
		Media.setUp();
		String[] songs = {"/music/eye.mp3", "/music/run.mp3", "/music/up.mp3"};
		for (int i = 0; i < songs.length; i++) {
			// substring(7, length - 4) strips the seven-character /music/ prefix and the .mp3
			// suffix, giving eye, run and up. Each row also gets an artist, album and 180000 ms
			// length.
			Media.add("external/audio/media", "title", songs[i].substring(7, songs[i].length() - 4), "artist", "Band",
					"_data", songs[i], "album_id", 7, "duration", 180000L);
			// The shadow player is given each file's 180 s length so that it can play the file.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(songs[i]), new ShadowMediaPlayer.MediaInfo(180000, 0));
		}
		// The playlists get _id 1 and 2. Only Tempo (2) gets members, run and then up, read
		// through its members path.
		Media.add("external/audio/playlists", "name", "Morning");
		Media.add("external/audio/playlists", "name", "Tempo");
		Media.add("external/audio/playlists/2/members", "_data", songs[1], "play_order", 1);
		Media.add("external/audio/playlists/2/members", "_data", songs[2], "play_order", 2);
		// External storage is reported as mounted for the music screens.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		runTab("mia@run.example");
		tap(R.id.music_btn);
		Activity music = AppHost.next(2000);
		AppHost.screenshot(music, "music");

		CheckBox shuffle = (CheckBox) music.findViewById(R.id.checkbox_shuffle);
		// The shuffle box mirrors the stored preference, and a click writes the new value back.
		assertEquals(RunRacePreferences.getInstance(app).getsHUFFLE(), shuffle.isChecked());
		shuffle.performClick();
		assertEquals(shuffle.isChecked(), RunRacePreferences.getInstance(app).getsHUFFLE());

		music.findViewById(R.id.powersong_btn).performClick();
		Activity chooser = AppHost.next(2000);
		ListView list = (ListView) chooser.findViewById(R.id.list_view);
		assertEquals(3, list.getAdapter().getCount());
		AppHost.screenshot(chooser, "power-song");
		// Item 1 is run.mp3, saved as the power song's title and file path.
		shadowOf(list).performItemClick(1);
		assertTrue(chooser.isFinishing());
		assertEquals("run", RunRacePreferences.getInstance(app).getpOWER_SONG_TITLE());
		assertEquals(songs[1], RunRacePreferences.getInstance(app).getpOWER_SONG_FILE_PATH());

		music.findViewById(R.id.playlist_album_btn).performClick();
		Activity playlists = AppHost.next(2000);
		LinearLayout rows = (LinearLayout) playlists.findViewById(R.id.block_layout_playlist_activity);
		// The layout has three child rows; the one at index 2 is Tempo.
		assertEquals(3, rows.getChildCount());
		PlaylistWidget tempo = (PlaylistWidget) rows.getChildAt(2);
		assertEquals("Tempo", tempo.getMainButton().getText().toString());
		tempo.getMainButton().performClick();
		assertEquals(2, RunRacePreferences.getInstance(app).getpLAY_LIST_ID());
		// The widget is fetched again after the click, since the rows may have been rebuilt.
		tempo = (PlaylistWidget) rows.getChildAt(2);
		assertEquals(View.VISIBLE, tempo.getTickButton().getVisibility());
		AppHost.screenshot(playlists, "playlists");

		playlists.findViewById(R.id.btn_play).performClick();
		AppHost.run(200);
		MediaPlayer player = ReflectionHelpers.getField(playlists, "mediaPlayer");
		assertTrue(player.isPlaying());
		// Either of Tempo's songs is accepted as the one playing.
		assertTrue(Arrays.asList(DataSource.toDataSource(songs[1]), DataSource.toDataSource(songs[2]))
				.contains(shadowOf(player).getDataSource()));
		playlists.findViewById(R.id.btn_pause).performClick();
		assertFalse(player.isPlaying());
		assertEquals(View.VISIBLE, playlists.findViewById(R.id.btn_play).getVisibility());
		playlists.findViewById(R.id.btn_play).performClick();
		// Two 181 s idles carry playback past the end of each 180 s song.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
		playlists.findViewById(R.id.btn_play).performClick();
		AppHost.run(200);
		// Play still starts a player afterwards. The field is read again because it may hold a new
		// player.
		assertTrue(((MediaPlayer) ReflectionHelpers.getField(playlists, "mediaPlayer")).isPlaying());
	}

	private static String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String text(Activity screen, int id) {
		// Searches the whole window, so views inside tab content are found too.
		return text(screen.getWindow().getDecorView(), id);
	}

	/** The device's media store: rows kept per path (songs, playlists, pictures); inserts are kept too. */
	public static class Media extends ContentProvider {
		/**
		 * Static, so the rows outlive any provider instance the framework makes; setUp must clear
		 * them between tests.
		 */
		private static final Map<String, List<Map<String, Object>>> tables = new HashMap<>();

		static void setUp() {
			tables.clear();
			Robolectric.setupContentProvider(Media.class, "media");
		}

		static List<Map<String, Object>> rows(String path) {
			// Creates an empty table on first use, so a query on an unknown path returns no rows
			// rather than an error.
			return tables.computeIfAbsent(path, k -> new ArrayList<>());
		}

		static Uri add(String path, Object... keysAndValues) {
			Map<String, Object> row = new HashMap<>();
			// _id is the row's 1-based position. An odd number of arguments throws
			// ArrayIndexOutOfBoundsException when the last key has no value.
			row.put("_id", rows(path).size() + 1);
			for (int i = 0; i < keysAndValues.length; i += 2)
				row.put((String) keysAndValues[i], keysAndValues[i + 1]);
			rows(path).add(row);
			return Uri.parse("content://media/" + path + "/" + row.get("_id"));
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The path without its leading slash is the table key.
			String path = uri.getPath().substring(1);
			List<Map<String, Object>> found = rows(path);
			// A path ending in digits with no table of its own is read as one row by id. For
			// example, external/images/media/1 finds the row with _id 1 in external/images/media.
			if (found.isEmpty() && path.matches(".*/\\d+"))
				for (Map<String, Object> row : rows(path.substring(0, path.lastIndexOf('/'))))
					if (path.endsWith("/" + row.get("_id")))
						found = Collections.singletonList(row);
			// Only the asked columns are filled, with missing keys left null; selection, arguments
			// and sort order are ignored.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (Map<String, Object> row : found) {
				Object[] values = new Object[projection.length];
				for (int i = 0; i < projection.length; i++)
					values[i] = row.get(projection[i]);
				cursor.addRow(values);
			}
			return cursor;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// ContentValues are flattened into key-value pairs for add, so an insert returns the
			// new row's Uri.
			Object[] keysAndValues = new Object[values.size() * 2];
			int i = 0;
			for (String key : values.keySet()) {
				keysAndValues[i++] = key;
				keysAndValues[i++] = values.get(key);
			}
			return add(uri.getPath().substring(1), keysAndValues);
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			// Nothing is changed, and 0 rows is reported.
			return 0;
		}
	}
}
