/*
 * Lets the user pick miles or kilometres and saves the choice when they leave the screen. The
 * current choice comes from the "metric" preference, and the radio buttons start out matching it.
 * Both the back icon and the back key first check for a network. If there is one, SaveData sends
 * the choice to the server. It then writes the preference locally, sets the unit-button flag in
 * RunRacePreferences and tells a running WorkOutService. Finally it closes the screen.
 */
package com.vellelin.slidingmenuleft;

import com.vellelin.constants.GlobalConstants;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.vellelin.R;
import com.vellelin.services.WorkOutService;
import com.vellelin.utils.RunRacePreferences;
import com.vellelin.utils.RunRaceUtils;
import com.vellelin.webservice.WebServiceHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class UnitsClass extends FragmentActivity {

	/**
	 * Only the miles button is kept as a field, because SaveData reads its checked state and
	 * treats anything else as kilometres.
	 */
	private RadioButton miles;

	private Context context = this;

	private SharedPreferences prefs;

	private RunRacePreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.action_bar_units);

		// This is the same preference file that UpgradeMenuClass reads, so the "metric" and
		// "access_token" keys are shared.
		prefs = context.getSharedPreferences("racepace_prefs", Context.MODE_PRIVATE);
		
		preferences=RunRacePreferences.getInstance(this);
		
		initView();

	}

	private void initView() {

		miles = (RadioButton) findViewById(R.id.check_miles);

		RadioButton kms = (RadioButton) findViewById(R.id.check_kms);

		ImageView backBtn = (ImageView) findViewById(R.id.menu_icon);

		// With no saved value the default is "1", so miles starts checked; any value other than
		// "1" (case ignored) checks kilometres.
		String value = prefs.getString("metric", "1");
		Log.e("UNITS", "Miles:" + value);
		if (value.equalsIgnoreCase("1"))
			miles.setChecked(true);
		else
			kms.setChecked(true);

		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (RunRaceUtils.isNetWorking(context)) {
					new SaveData().execute();
				} else {
					Toast.makeText(context,
							"Please ensure internet connectivity!",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private class SaveData extends AsyncTask<Void, Void, String> {

		/**
		 * Set on the UI thread in onPreExecute, so doInBackground never reads the view.
		 */
		private boolean check = false;

		private ProgressDialog dialog = null;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

			if (miles.isChecked())
				check = true;

			dialog = new ProgressDialog(context);

			dialog.setTitle(getResources().getString(R.string.app_name));

			dialog.setMessage("Applying changes ...");

			dialog.setCancelable(false);

			dialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {

			JSONObject jsonobject = new JSONObject();

			try {

				jsonobject.put("saveSettings", "6");

				jsonobject.put("access_token",
						"" + prefs.getString("access_token", ""));

				// Both fields get the same flag: 1 when miles is checked and 0 for kilometres.
				if (check) {
					jsonobject.put("temperature", 1);
					jsonobject.put("metric", 1);
				}

				else {
					jsonobject.put("temperature", 0);
					jsonobject.put("metric", 0);
				}

			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			// The response string is passed to onPostExecute, which does not look at it.
			return WebServiceHandler
					.getResponse(
							context,
							GlobalConstants.BASE_URL + "user/updateUser/format/json",
							jsonobject);
		}

		@SuppressLint("CommitPrefEdits")
		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			
			String value;

			if (check)
				value = "1";
			else
				value = "0";

			// The local value ("1" for miles, "0" for kilometres) is written whatever the server
			// answered. commit writes synchronously on the UI thread.
			prefs.edit().putString("metric", value).commit();

			preferences.setUnitButton(true);
			
			// changeValueInstantly is called on a new instance only while the static running flag
			// is set.
			if(WorkOutService.running)
			new WorkOutService().changeValueInstantly(context);

			try {

				if (dialog != null) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Runs after the dialog is dismissed, so the screen closes only when a save has
			// finished.
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// super is not called, so the key never closes the screen directly. Offline it only shows
		// the toast and the screen stays open.
		if (RunRaceUtils.isNetWorking(context)) {
			new SaveData().execute();
		} else {
			Toast.makeText(context, "Please ensure internet connectivity!",
					Toast.LENGTH_SHORT).show();
		}
	}
}
