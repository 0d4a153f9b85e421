/*
 * Shows daily step totals kept in SharedPreferences, newest first, and grows today's total from
 * the step counter sensor. onCreate opens the preferences, asks for activity recognition on API 29
 * and up, attaches the adapter over the shared days list and fills it. onResume and onPause
 * register and unregister the listener, so readings arrive only while the screen is in front. Each
 * reading is compared with the stored previous total, and the difference is added to today's key.
 * load then rebuilds the list from every stored date key.
 */
package com.vellelin.slidingmenuleft;

import android.Manifest;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.vellelin.R;
import com.vellelin.adapter.StepsAdapter;
import com.vellelin.modal.StepCount;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Daily steps from the device's step counter, newest day first. Steps counted since the last
 * reading are added to today. Saving a past day as a workout sets RESULT_OK.
 */
public class StepCounter extends Activity implements SensorEventListener {
	public interface OnSaveListener {
		void onClick();
	}

	private static final String LAST = "last_reading";
	/**
	 * The adapter holds this same list, so load clears and refills it in place; assigning a new
	 * list would leave the adapter showing the old one.
	 */
	private final List<StepCount> days = new ArrayList<StepCount>();
	private SharedPreferences steps;
	private SensorManager sensorManager;
	private StepsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stepcounter);
		// "yyyy-MM-dd" -> steps of that day, and LAST -> the sensor's last total since boot
		steps = getSharedPreferences("step_counts", MODE_PRIVATE);
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		if (Build.VERSION.SDK_INT >= 29 && checkSelfPermission(Manifest.permission.ACTIVITY_RECOGNITION)
				!= PackageManager.PERMISSION_GRANTED)
			requestPermissions(new String[]{Manifest.permission.ACTIVITY_RECOGNITION}, 1);
		RecyclerView list = (RecyclerView) findViewById(R.id.listSteps);
		list.setLayoutManager(new LinearLayoutManager(this));
		// The adapter must exist before load runs, because load calls notifyDataSetChanged on it.
		adapter = new StepsAdapter(this, days, () -> setResult(RESULT_OK));
		list.setAdapter(adapter);
		load();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Devices without a step counter return null here; no listener is registered and only the
		// stored days are shown.
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
		if (sensor != null)
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onPause() {
		sensorManager.unregisterListener(this);
		super.onPause();
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long reading = (long) event.values[0];
		long last = steps.getLong(LAST, -1);
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
		// A reading below the last one means the device restarted and the count began again.
		long added = last < 0 ? 0 : reading < last ? reading : reading - last;
		// The new baseline and today's total go into one edit, so both are applied together.
		steps.edit().putLong(LAST, reading).putLong(today, steps.getLong(today, 0) + added).apply();
		load();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	private void load() {
		List<String> dates = new ArrayList<String>(steps.getAll().keySet());
		// Without this the sensor baseline would be listed as a day; every other key is taken as a
		// date.
		dates.remove(LAST);
		// Zero-padded yyyy-MM-dd strings sort by date, so reverse string order puts the newest day
		// first.
		Collections.sort(dates, Collections.reverseOrder());
		days.clear();
		for (String date : dates) {
			days.add(new StepCount(date, steps.getLong(date, 0)));
		}
		findViewById(R.id.txtNoSteps).setVisibility(days.isEmpty() ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
	}
}
