/*
 * Activity form for logging a workout by hand: date and time, duration, distance, average pace,
 * calories and temperature. Tapping the date, duration, distance or pace field opens a dialog, and
 * its result is written back into that field. For the duration, distance and pace dialogs, the
 * activity also listens to the dialog's done and cancel buttons, so pd, td and Id must be created
 * by the opening tap before those button cases run. Text changes in duration and distance rerun
 * calculate(), which fills in pace and calories. Save validates the fields, and then
 * AddRaceDetails converts units and submits the workout to the web service on a background thread.
 */
package com.vellelin.slidingmenuleft;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.vellelin.R;
import com.vellelin.application.Globals;
import com.vellelin.constants.GlobalConstants;
import com.vellelin.main.ActionBarRun;
import com.vellelin.main.MainTabActivity;
import com.vellelin.main.TimeStampDialog;
import com.vellelin.utils.RunRacePreferences;
import com.vellelin.utils.Utils;
import com.vellelin.webservice.WebServiceHandler;

import java.util.Calendar;

public class InputWorkoutClass extends Activity implements View.OnClickListener {
	private TextView date;
	private TextView duration;
	private TextView distance;
	private TextView avgpace;
	private EditText calories;
	private EditText temperature;
	/**
	 * Dialogs are rebuilt on each tap of their field and kept here so the later done and cancel
	 * cases in onClick can read and dismiss the same instance.
	 */
	private AveragePaceDialog pd;
	private TimeStampDialog td;
	private InputDistanceDialog Id;
	private SharedPreferences prefs;
	/**
	 * Date used to seed the DatePickerDialog; pMonth is zero-based as in Calendar, so January is
	 * 0.
	 */
	private int pYear;
	private int pMonth;
	private int pDay;
	/**
	 * Date and time sent to the server as year-month-day hour:minute with no zero padding, for
	 * example hour 9 and minute 5 give "9:5". It is reset to empty when a future date is rejected.
	 */
	private String strDateTime = "";
	private Context context = this;
	private Globals global;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inputworkout);
		GlobalConstants.myAdView(InputWorkoutClass.this);

		final ActionBarRun custon_bar = (ActionBarRun) findViewById(R.id.action_bar);
		// The menu icon is hidden, but its listener is still attached.
		custon_bar.findViewById(R.id.menu_icon).setVisibility(View.INVISIBLE);
		custon_bar.findViewById(R.id.menu_icon).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new SlidingMenuLeftFunctions(InputWorkoutClass.this)
								.getTheMenu();
					}
				});

		// Click on back button called this method
		custon_bar.findViewById(R.id.backbutton).setVisibility(View.VISIBLE);
		custon_bar.findViewById(R.id.backbutton).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							InputWorkoutClass.this.finish();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
		custon_bar.findViewById(R.id.backbar).setVisibility(View.VISIBLE);
		custon_bar.findViewById(R.id.backbar).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							InputWorkoutClass.this.finish();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
		date = (TextView) findViewById(R.id.date);
		duration = (TextView) findViewById(R.id.duration);
		duration.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {
				// Recompute only when both fields have text, so a cleared field never reaches the
				// parsing in calculate().
				if (distance.getText().toString().length() > 0 && s.length() > 0) {
					calculate();
				}
			}
		});
		distance = (TextView) findViewById(R.id.distance);
		distance.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {
				// Only duration is checked here; the distance text itself is parsed inside
				// calculate().
				if (!duration.getText().toString().equals("")) {
					calculate();
				}
			}
		});
		avgpace = (TextView) findViewById(R.id.averagepace);
		calories = (EditText) findViewById(R.id.calories);
		((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(calories.getWindowToken(), 0);

		temperature = (EditText) findViewById(R.id.temperature);
		((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(temperature.getWindowToken(), 0);

		RelativeLayout Save_Button = (RelativeLayout) findViewById(R.id.save_btn);
		RelativeLayout Clear = (RelativeLayout) findViewById(R.id.clear_btn);
		global = (Globals) getApplicationContext();

		date.setOnClickListener(this);
		avgpace.setOnClickListener(this);
		calories.setOnClickListener(this);
		temperature.setOnClickListener(this);
		duration.setOnClickListener(this);
		distance.setOnClickListener(this);
		Save_Button.setOnClickListener(this);
		Clear.setOnClickListener(this);

		// This preference file supplies "weight" for calories and "metric" for units; "metric"
		// equal to "1", which is also the default, means miles, and any other value means
		// kilometres.
		prefs = getSharedPreferences("racepace_prefs", MODE_PRIVATE);
		// get the current date

		final Calendar c = Calendar.getInstance();
		// Seeding with today makes the date picker open on the current day.
		pYear = c.get(Calendar.YEAR);
		pMonth = c.get(Calendar.MONTH);
		pDay = c.get(Calendar.DAY_OF_MONTH);

	}

	// the callback received when the user "sets" the date in the dialog
	private DatePickerDialog.OnDateSetListener pDateSetListener = new DatePickerDialog.OnDateSetListener() {

		// Stores the picked date, then redraws the field and confirms it with a toast.
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			pYear = year;
			pMonth = monthOfYear;
			pDay = dayOfMonth;
			updateDisplay();
			displayToast();
		}
	};
	/**
	 * Id accepted by onCreateDialog; the date field's own click builds a custom date-and-time
	 * dialog instead.
	 */
	static final int DATE_DIALOG_ID = 0;

	/**
	 * Produces month/day/year with a trailing space, for example pMonth 2 and pDay 7 give
	 * "3/7/<year> ".
	 */
	private void updateDisplay() {
		date.setText(new StringBuilder()
				// Month is 0 based so add 1
				.append(pMonth + 1).append("/").append(pDay).append("/")
				.append(pYear).append(" "));
	}

	private void displayToast() {

		Toast.makeText(InputWorkoutClass.this,
				"Date choosen is " + date.getText(), Toast.LENGTH_SHORT).show();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			DatePickerDialog dialog = new DatePickerDialog(this,
					pDateSetListener, pYear, pMonth, pDay);
			dialog.getDatePicker().setCalendarViewShown(true);
			return dialog;
		}
		return null;
	}

	@SuppressLint("SetTextI18n")
	private void calculate() {
		// Distance text carries a unit suffix such as "5.2 mi". Splitting on "mi" gives "5.2 ",
		// and Float.parseFloat ignores the surrounding whitespace, so 5.2 is used.
		float durationInSecs = Utils.calculateDurationInSeconds(duration.getText().toString());
		String distanceText = distance.getText().toString();
		String distanceArray[];
		if (distanceText.contains("mi"))
			distanceArray = distanceText.split("mi");
		else
			distanceArray = distanceText.split("km");
		int burnedCalsCount = 0;
		// Distances of 0.02 or less leave pace and calories as they were.
		if (Float.parseFloat(distanceArray[0]) > 0.02) {
			float speedV = Utils.getSpeed(Float.parseFloat(distanceArray[0]), durationInSecs);
			try {
				// Getting weight from prefs
				String weightS = prefs.getString("weight", "");
				// Calories stay 0 unless a weight is stored and the speed is positive. A weight
				// that fails to parse is caught and also leaves 0.
				if (weightS.length() > 0) {
					float weightF = Float.parseFloat(weightS);
					if (speedV > 0) {
						burnedCalsCount = Utils.getBurnedCaloriesCount(InputWorkoutClass.this, speedV,
								weightF, Utils.calculateDurationInHours(duration.getText().toString()));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The pace is labelled with the unit chosen in the metric preference, matching how the
			// distance field is suffixed.
			String strPace = Utils.convertToMinutesPerDistance(speedV) + "";
			if (prefs.getString("metric", "1").equalsIgnoreCase("1")) {
				avgpace.setText(strPace + " min/mi");
			} else {
				avgpace.setText(strPace + " min/km");
			}
			calories.setText(burnedCalsCount + "");
		} // End of if
	}

	@SuppressLint("SetTextI18n")
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.date:

			// A plain Dialog holding both a date picker and a time picker, so one OK tap yields
			// both date and time.
			final Dialog dialog = new Dialog(InputWorkoutClass.this);
			dialog.setContentView(R.layout.date_time_layout);
			dialog.setTitle("Date Time Dialog");
			final DatePicker dp = (DatePicker) dialog
					.findViewById(R.id.datePicker1);
			final TimePicker tp = (TimePicker) dialog.findViewById(R.id.timePicker1);

			dialog.findViewById(R.id.cancelbutton).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dialog.dismiss();

						}
					});
			dialog.findViewById(R.id.okbutton).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dialog.dismiss();

							String dateWithouTime = (dp.getMonth() + 1) + "-"
									+ dp.getDayOfMonth() + "-" + dp.getYear();

							Calendar cal = Calendar.getInstance();
							// Only year, month and day are replaced, so the time of day stays at
							// the current moment. Any day after today therefore counts as future,
							// while today does not.
							cal.set(dp.getYear(), dp.getMonth(), dp.getDayOfMonth());
							if (cal.after(Calendar.getInstance())) {
								GlobalConstants.ShowAlert(
										context,
										"Set Date",
										"You cannot select a future date");
								strDateTime = "";
								date.setText("");
							} else {
								// The picked date is kept in two forms: this one for the server,
								// and month-day-year for display.
								strDateTime = dp.getYear() + "-"
										+ (dp.getMonth() + 1) + "-"
										+ dp.getDayOfMonth() + " "
										+ tp.getCurrentHour() + ":"
										+ tp.getCurrentMinute();
								date.setText(dateWithouTime);
							}
						}
					});
			dialog.show();
			break;

		case R.id.averagepace:
			pd = new AveragePaceDialog(this);
			// The activity handles the dialog's buttons itself through the custompaceDone and
			// custompacecancel cases below.
			pd.getDonebutton().setOnClickListener(this);
			pd.getCancelbutton().setOnClickListener(this);
			pd.show();
			break;

		case R.id.custompaceDone:
			// Labelled with the unit that matches the metric preference.
			if (prefs.getString("metric", "1").equalsIgnoreCase("1"))
				avgpace.setText(pd.getDonebutton().getTag().toString() + " min/mi");
			else
				avgpace.setText(pd.getDonebutton().getTag().toString() + " min/km");
			pd.dismiss();
			break;

		case R.id.custompacecancel:
			pd.dismiss();
			break;

		case R.id.clear_btn:
			// Duration is cleared before distance, so the distance watcher then sees an empty
			// duration and does not call calculate() on an empty distance.
			calories.setText("");
			temperature.setText("");
			date.setText("");
			duration.setText("");
			avgpace.setText("");
			distance.setText("");
			Toast.makeText(context, "Data cleared", Toast.LENGTH_SHORT).show();
			break;
		case R.id.duration:
			td = new TimeStampDialog(this);
			td.getDonebutton().setOnClickListener(this);
			td.getCancelbutton().setOnClickListener(this);
			td.show();
			break;

		case R.id.customtimedonebutton:
			// The done button's tag holds the duration chosen in the dialog; setting it fires the
			// duration watcher.
			duration.setText(td.getDonebutton().getTag().toString());
			td.dismiss();
			break;

		case R.id.customtimecancelbutton:
			td.dismiss();
			break;

		case R.id.distance:
			Id = new InputDistanceDialog(this);
			Id.getDonebutton().setOnClickListener(this);
			Id.getCancelbutton().setOnClickListener(this);
			Id.show();
			break;

		case R.id.inputdistancedonebutton:
			String unit = prefs.getString("metric", "1");
			// The unit suffix added here is stripped again by calculate() and by AddRaceDetails.
			if (unit.equalsIgnoreCase("1"))
				distance.setText(Id.getDonebutton().getTag().toString() + " mi");
			else
				distance.setText(Id.getDonebutton().getTag().toString() + " km");
			Id.dismiss();
			break;
		case R.id.inputdistancecancelbutton:
			Id.dismiss();
			break;
		case R.id.save_btn:
			// The workout is submitted only when every required field has text.
			if (getVerification()) {
				new AddRaceDetails().execute();
			}
			break;
		default:
			break;
		}
	}

	// This method check the Validation for EditText
	@SuppressLint("ShowToast")
	private boolean getVerification() {
		// Fields are checked in a fixed order, and only the first empty one is reported.
		// Temperature is not required.
		if (date.getText().toString().length() == 0) {
			Toast.makeText(this, "Date cannot be null", 1000).show();
			return false;
		} else if (distance.getText().toString().length() == 0) {
			Toast.makeText(this, "Distance  cannot be null", 1000).show();
			return false;
		} else if (duration.getText().toString().length() == 0) {
			Toast.makeText(this, "Duration  cannot be null", 1000).show();
			return false;
		} else if (avgpace.getText().toString().length() == 0) {
			Toast.makeText(this, "Average Pace  cannot be null", 1000).show();
			return false;
		} else if (calories.getText().toString().length() == 0) {
			Toast.makeText(this, "calories cannot be  null", 1000).show();
			return false;
		}

		return true;
	}

	/**
	 * Touching the screen outside a field hides the keyboard; returning true marks the event as
	 * handled.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		View focused = getCurrentFocus();
		if (focused != null) {
			((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(focused.getWindowToken(), 0);
		}
		return true;
	}

	/**
	 * Submits the workout: onPreExecute normalises the values to miles, doInBackground calls the
	 * web service, and onPostExecute reports the result.
	 */
	private class AddRaceDetails extends AsyncTask<String, Integer, String> {
		ProgressDialog mpd = null;
		String temp, miles;
		String[] pace;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				new ProgressDialog(InputWorkoutClass.this);
				mpd = ProgressDialog.show(InputWorkoutClass.this, "",
						"Submiting ...");
			} catch (Exception e) {
				e.printStackTrace();
			}
			temp = temperature.getText().toString();
			// "8:30 min/mi" split on "m" gives "8:30 " as the first element, which is the only
			// part sent to the server.
			pace = avgpace.getText().toString().split("m");
			miles = distance.getText().toString();
			// "5.2 km" becomes "5.2" before any conversion.
			if (miles.contains(" "))
				miles = miles.substring(0, miles.indexOf(" "));
			// With kilometres selected, values are converted before sending: temperature goes
			// through GlobalConstants with the temp_F label, distance is multiplied by 0.6213712
			// (10 km gives 6.213712), and pace is changed from "." to ":" and converted to minutes
			// per mile.
			if (!prefs.getString("metric", "1").equalsIgnoreCase("1")) {
				temp = GlobalConstants.convertCelsiusToFarhen(temp)
						+ InputWorkoutClass.this.getResources().getString(R.string.temp_F);

				miles = (Float.parseFloat(miles) * 0.6213712f) + "";

				if (pace[0].contains("."))
					pace[0] = pace[0].replace(".", ":");
				pace[0] = GlobalConstants.conversionOfMinKmToMinMiles(pace[0]);

			} else {
				// With miles selected, the temperature is sent as typed, followed by the degree
				// Fahrenheit sign.
				temp = temp + " \u2109";
			}
		}

		@Override
		protected String doInBackground(String... params) {
			String value;
			try {
				// The same miles value fills two of the service's arguments. Any exception turns
				// the result into "false".
				value = WebServiceHandler.addRaceDetailsService(
						InputWorkoutClass.this, strDateTime, temp, "", "", "", "", miles,
						"", "", miles, calories.getText().toString(), duration
								.getText().toString(), "", "", "", pace[0], "",
						prefs);

			} catch (Exception e) {
				e.printStackTrace();
				value = "false";
			}
			return value;
		}

		@Override
		protected void onPostExecute(final String session) {
			super.onPostExecute(session);
			try {
				if (mpd != null && mpd.isShowing()) {
					mpd.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// "true" means saved, "false" shows the message stored in Globals, and any other value
			// is treated as a connection failure.
			if (session.equalsIgnoreCase("true")) {
				try {
					Toast.makeText(InputWorkoutClass.this, "Workout Saved", Toast.LENGTH_SHORT)
							.show();
					date.setText("");
					date.setHint("Date");
					duration.setText("");
					duration.setHint("Duration");
					avgpace.setText("");
					avgpace.setHint("Average Pace");
					temperature.setText("");
					temperature.setHint("Temperature");
					calories.setText("");
					calories.setHint("Calories");
					distance.setText("");
					distance.setHint("Distance");
					// After the form is cleared, the activity finishes and the run preferences are
					// updated for the home tab.
					InputWorkoutClass.this.finish();

					try {
						RunRacePreferences.getInstance(InputWorkoutClass.this)
								.setMapImage("");
						RunRacePreferences.getInstance(InputWorkoutClass.this)
								.setShareRUN(true);
						MainTabActivity mainTab = new MainTabActivity();
						mainTab.switchHomeTab(1);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				// The sound plays only after a successful save.
				GlobalConstants.playSound(context);
			} else if (session.equalsIgnoreCase("false")) {
				Toast.makeText(InputWorkoutClass.this,
						"" + global.getMessageOfResponse(), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(InputWorkoutClass.this,
						"Error connecting to server, try again...", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
