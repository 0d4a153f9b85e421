/*
 * Drives the workout screen. The buttons start WorkOutService or broadcast pause, resume and stop
 * to it, while the running and paused state lives in RunRacePreferences flags that show() turns
 * into button visibility. A receiver takes the service's time, pace, distance and calorie
 * broadcasts, adds each distance fix to the path, and speaks the distance when a LETS_SPEAK
 * broadcast came just before. On stop it captures the figures for ShareRun, then stores a path
 * copy in Globals and a PNG of the path in the preferences. Only after that does it reset and open
 * ShareRun.
 */
package com.vellelin.fragmentactivities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.TextView;

import com.vellelin.main.ShareRun;
import com.vellelin.R;
import com.vellelin.application.Globals;
import com.vellelin.constants.GlobalConstants;
import com.vellelin.main.ActionBarRun;
import com.vellelin.main.MainTabActivity;
import com.vellelin.main.MusicTypeActivity;
import com.vellelin.services.WorkOutService;
import com.vellelin.utils.Base64;
import com.vellelin.utils.RunRacePreferences;
import com.vellelin.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The hub's run tab: drives WorkOutService (start, pause, resume, stop), shows what it broadcasts,
 * speaks each whole mile or km, opens the music settings, and at the end keeps the path and a
 * picture of it and opens ShareRun with the run's figures.
 */
public class RunFragmentActivity extends Activity implements View.OnClickListener, TextToSpeech.OnInitListener {
	private TextView time, distance, pace, calories;
	private View start, pause, resume, stop;
	private RunRacePreferences preferences;
	private SharedPreferences prefs;
	private TextToSpeech tts;
	/**
	 * Distance in miles as sent by the service. distanceText converts it to km when the metric
	 * setting is not "1".
	 */
	private float miles;
	/**
	 * Set by LETS_SPEAK and cleared by the next distance update, whether or not speech happened.
	 */
	private boolean speakNext;
	private String duration = "00:00:00", currentPace = "00:00", burned = "0";
	/**
	 * Points stored as "lat,lng" strings in arrival order; mapImage parses them back into numbers.
	 */
	private final ArrayList<String> path = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.run_frag_lay);
		preferences = RunRacePreferences.getInstance(this);
		prefs = getSharedPreferences("racepace_prefs", MODE_PRIVATE);
		ActionBarRun bar = (ActionBarRun) findViewById(R.id.action_bar);
		bar.runBtn.setText("Run");
		bar.menuBtn.setOnClickListener(v -> MainTabActivity.menu.showMenu());
		time = (TextView) findViewById(R.id.time_txt);
		distance = (TextView) findViewById(R.id.distance_txt);
		pace = (TextView) findViewById(R.id.pace_txt);
		calories = (TextView) findViewById(R.id.calories_txt);
		start = findViewById(R.id.start_btn);
		pause = findViewById(R.id.pause_btn);
		resume = findViewById(R.id.resume_btn);
		stop = findViewById(R.id.stop_btn);
		for (View v : new View[] { start, pause, resume, stop, findViewById(R.id.music_btn) })
			v.setOnClickListener(this);
		// onInit sets US English once the engine reports success, and onDestroy shuts the engine
		// down.
		tts = new TextToSpeech(this, this);
		IntentFilter filter = new IntentFilter(WorkOutService.UPDATE_TIME);
		filter.addAction(WorkOutService.UPDATE_DISTANCE);
		filter.addAction(WorkOutService.UPDATE_CALORIES);
		filter.addAction(WorkOutService.LETS_SPEAK);
		// Registered in onCreate and removed in onDestroy, so updates arrive for the activity's
		// whole life, even while it is not in front.
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws from the stored flags and the last received values each time the tab comes back.
		show();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		tts.shutdown();
		super.onDestroy();
	}

	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS)
			tts.setLanguage(Locale.US);
	}

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (WorkOutService.UPDATE_TIME.equals(action)) {
				duration = intent.getStringExtra("toSet");
				currentPace = intent.getStringExtra("pace");
			} else if (WorkOutService.UPDATE_DISTANCE.equals(action)) {
				miles = intent.getFloatExtra("miles", 0);
				// Each distance update adds one point. Missing coordinates default to 0.
				path.add(intent.getDoubleExtra("lat", 0) + "," + intent.getDoubleExtra("lng", 0));
				// The service says "speak" just before it sends the distance that crossed the mark.
				if (speakNext)
					tts.speak((int) Float.parseFloat(distanceText()) + (miles() ? " miles" : " kilometers")
							+ " completed", TextToSpeech.QUEUE_FLUSH, null);
				speakNext = false;
			} else if (WorkOutService.UPDATE_CALORIES.equals(action)) {
				currentPace = intent.getStringExtra("pace");
				burned = intent.getStringExtra("calories");
			} else {
				// LETS_SPEAK is the only other action in the filter.
				speakNext = true;
			}
			show();
		}
	};

	@Override
	public void onClick(View v) {
		if (v == start) {
			// Without location permission the service is not started and the start flag stays
			// false.
			if (!Utils.checkLocationPermission(this)) {
				Utils.showAlertForLocationPermission(this);
				return;
			}
			// The flag is set before the service starts, so the show() call at the end of onClick
			// already hides Start.
			preferences.setStartButton(true);
			startService(new Intent(this, WorkOutService.class));
		} else if (v == pause) {
			preferences.setPauseButton(true);
			sendBroadcast(new Intent(WorkOutService.ACTION_PAUSE));
		} else if (v == resume) {
			preferences.setPauseButton(false);
			sendBroadcast(new Intent(WorkOutService.ACTION_RESUME));
		} else if (v == stop) {
			// The intent is built before the reset below, which zeroes miles and calories.
			// Duration and pace are not reset here.
			Intent share = new Intent(this, ShareRun.class).putExtra("calories", burned)
					.putExtra("duration", duration).putExtra("distance", distanceText())
					.putExtra("current_pace", paceText()).putExtra("temperature", preferences.getTemperature())
					.putExtra("date", new SimpleDateFormat("MMM dd, yyyy hh:mm a", Locale.US).format(new Date()));
			preferences.setStartButton(false);
			preferences.setPauseButton(false);
			sendBroadcast(new Intent(WorkOutService.ACTION_STOP));
			((Globals) getApplicationContext()).setRunningTrackedPath(new ArrayList<String>(path));
			// The image must be drawn before path.clear(); after it the picture would hold no
			// line.
			preferences.setMapImage(mapImage());
			path.clear();
			miles = 0;
			burned = "0";
			startActivity(share);
		} else {
			startActivity(new Intent(this, MusicTypeActivity.class));
		}
		show();
	}

	private boolean miles() {
		// The setting "1", which is also the default, means miles. Any other value means
		// kilometres.
		return prefs.getString("metric", "1").equals("1");
	}

	private String distanceText() {
		return miles() ? String.format(Locale.US, "%.2f", miles) : GlobalConstants.convertToKmsFromMiles("" + miles);
	}

	private String paceText() {
		// Pace arrives as min/mile and null passes through unchanged. For km the pace is
		// converted, so "8:00" becomes "4:58".
		return currentPace == null || miles() ? currentPace : GlobalConstants.conversionOfMinPerMilesToMinPerKm(currentPace);
	}

	private void show() {
		boolean running = preferences.getStartButton(), paused = preferences.getPauseButton();
		start.setVisibility(running ? View.GONE : View.VISIBLE);
		pause.setVisibility(running && !paused ? View.VISIBLE : View.GONE);
		resume.setVisibility(running && paused ? View.VISIBLE : View.GONE);
		stop.setVisibility(running ? View.VISIBLE : View.GONE);
		time.setText(duration);
		distance.setText(distanceText());
		pace.setText(paceText());
		calories.setText(burned);
		((TextView) findViewById(R.id.distance_unit)).setText(miles() ? "Miles" : "Kms");
		((TextView) findViewById(R.id.pace_unit)).setText(miles() ? "Min/Mile" : "Min/Km");
	}

	/** The path drawn on a plain background, as Base64 PNG for ShareRun. */
	private String mapImage() {
		Bitmap bitmap = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(0xE8, 0xEF, 0xE4));
		// The bounds start at the opposite extremes, so the first point sets all four.
		double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
		double[][] points = new double[path.size()][];
		for (int i = 0; i < points.length; i++) {
			String[] ll = path.get(i).split(",");
			points[i] = new double[] { Double.parseDouble(ll[0]), Double.parseDouble(ll[1]) };
			minLat = Math.min(minLat, points[i][0]);
			maxLat = Math.max(maxLat, points[i][0]);
			minLng = Math.min(minLng, points[i][1]);
			maxLng = Math.max(maxLng, points[i][1]);
		}
		// Fits the larger of the latitude and longitude spans into 280 px, using one scale for
		// both axes. The 1e-6 floor avoids dividing by zero when there is a single point or all
		// points are equal. For example, a 0.01-degree span gives 28000 px per degree.
		double scale = 280 / Math.max(Math.max(maxLat - minLat, maxLng - minLng), 1e-6);
		Path line = new Path();
		for (int i = 0; i < points.length; i++) {
			// Centres the bounds on the middle of the 480x320 bitmap, at (240,160). y subtracts
			// the offset because latitude grows northwards while screen y grows downwards.
			float x = (float) (240 + (points[i][1] - (minLng + maxLng) / 2) * scale);
			float y = (float) (160 - (points[i][0] - (minLat + maxLat) / 2) * scale);
			if (i == 0)
				line.moveTo(x, y);
			else
				line.lineTo(x, y);
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.rgb(0x1F, 0x6F, 0xB2));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(6);
		canvas.drawPath(line, paint);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		// With an empty path no line is drawn, so the image is only the background colour.
		return Base64.encodeBytes(out.toByteArray());
	}
}
