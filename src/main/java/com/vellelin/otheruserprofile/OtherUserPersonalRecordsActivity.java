/*
 * Loads another user's personal records, one achievement text and duration per entry, and lists
 * them. onCreate starts CurrentStatsService, which shows a progress dialog and calls CurrentStats.
 * CurrentStats runs the HTTP POST on a separate thread, stores the reply body in result and sends
 * message 1 to handler1. handler1 handles message 1 on the main thread by parsing the reply into
 * the PersonalList object, then sends itself message 2, which binds a new PersonalRecordAdapter to
 * the list view.
 */
package com.vellelin.otheruserprofile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.vellelin.R;
import com.vellelin.adapter.PersonalRecordAdapter;
import com.vellelin.constants.GlobalConstants;
import com.vellelin.main.ActionBarRun;
import com.vellelin.modal.Personal;
import com.vellelin.modal.PersonalList;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/*This class is for personal records activity*/
public class OtherUserPersonalRecordsActivity extends Activity {
	private ActionBarRun actionBar;
	private ListView personalRecordslist;
	/**
	 * The object from PersonalList.getInstance() is cleared and refilled on every successful
	 * reply, not created anew for this screen.
	 */
	private PersonalList mPersonalList = PersonalList.getInstance();
	private String accessToken;
	private ProgressDialog mProgressDialog1;
	/**
	 * Written on the worker thread in CurrentStats and parsed by handler1 on the main thread.
	 */
	private String result;

	/*Called when an activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personalrecords);
		GlobalConstants.myAdView(this);
		// Sent to the server as "access_token" to choose whose records are fetched.
		accessToken=getIntent().getStringExtra("accessToken");
		actionBar = (ActionBarRun) findViewById(R.id.action_bar);
		actionBar.findViewById(R.id.menu_icon).setVisibility(View.GONE);
		actionBar.findViewById(R.id.backbutton).setVisibility(View.VISIBLE);
		actionBar.findViewById(R.id.backbutton).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							finish();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		actionBar.findViewById(R.id.backbar).setVisibility(View.VISIBLE);
		// Set Click listener for backbar button
		actionBar.findViewById(R.id.backbar).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							finish();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		personalRecordslist = (ListView) findViewById(R.id.personalrecorslist);
		// Records are loaded once, here, and not reloaded when the screen resumes.
		new CurrentStatsService().execute();
	}

	/**
	 * This Method makes Call to Web Service for the user's personal records
	 * and hands the response to handler1
	 */

	public void CurrentStats() {
		// The AsyncTask's doInBackground only starts this thread and returns at once, so the HTTP
		// work runs on this thread and the result comes back only through handler1.
		Thread t = new Thread() {

			public void run() {
				Looper.prepare();
				try {
					JSONObject mJsonObject = new JSONObject();
					mJsonObject.put("access_token", accessToken);
					HttpClient httpclient;

					/* create instance of HTTP. */
					httpclient = new DefaultHttpClient();
					try {
						/* create instance of HTTP POST. */
						HttpPost httppost = new HttpPost(GlobalConstants.BASE_URL + "user/getUserPersonalRecords/format/json");
						Log.e("url", "http://203.0.113.10/runtwoapp/apps/index.php/api/user/getUserPersonalRecords/format/json");

						/* add post data to HTTP. */
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
						nameValuePairs.add(new BasicNameValuePair("JsonObject", mJsonObject.toString()));

						httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

						/* execute HTTP POST request. */
						HttpResponse response = httpclient.execute(httppost);
						if (response != null) {
							result = EntityUtils.toString(response.getEntity());
							Log.e("routeResult is", "" + result);
						}
						// Message 1 hands parsing to handler1 on the main thread, which also
						// dismisses the progress dialog.
						handler1.sendEmptyMessage(1);

					} catch (Exception e) {
						e.printStackTrace();
						try {
							if (mProgressDialog1 != null|| mProgressDialog1.isShowing()) {
								mProgressDialog1.dismiss();
							}
						} catch (Exception ep) {
							ep.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					try {

						if (mProgressDialog1 != null	|| mProgressDialog1.isShowing()) {
							mProgressDialog1.dismiss();
						}
					} catch (Exception ep) {
						ep.printStackTrace();
					}
				}

			}
		};
		t.start();
	}

	/***
	 * This is a Handler Class for Service Call
	 */
	private Handler handler1 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					if (mProgressDialog1 != null || mProgressDialog1.isShowing()) {
						mProgressDialog1.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					JSONObject object = null;
					object = new JSONObject(result);
					String code = "" + object.getString("code");
					Log.e("code", code);
					// Code "0" empties the list but sends no message 2, so any adapter already set
					// is not told to redraw.
					if (code.equals("0")) {
						String message = object.getString("message");
						Log.e("message", message);
						mPersonalList.clear();

					} else if (code.equals("1")) {

						String data = object.getString("data");
						String message =object.getString("message");
						Log.e("message", message);
						// "data" holds a JSON array in string form. Each entry must have
						// achievementText and duration, or getString throws and parsing stops. For
						// example, with three entries and the second missing duration, the list
						// holds one record and no adapter is set.
						JSONArray array = new JSONArray(data);
						mPersonalList.clear();

						for (int i = 0; i < array.length(); i++) {
							JSONObject json = array.getJSONObject(i);

							Personal mPersonal = new Personal();

							String achievementText = json.getString("achievementText");
							String duration = json.getString("duration");
							mPersonal.setAchievementText(achievementText);
							mPersonal.setDuration(duration);

							mPersonalList.add(mPersonal);

						}
						// The adapter is bound only after the whole array has been parsed.
						handler1.sendEmptyMessage(2);

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:
				// A new adapter is created over the shared list on each successful load.
				PersonalRecordAdapter adapter = new PersonalRecordAdapter(OtherUserPersonalRecordsActivity.this, mPersonalList);
				personalRecordslist.setAdapter(adapter);
				break;

			}
		}

	};
	/***
	 * This AsyncTask Class is for implementing the service On background Thread
	 */
	class CurrentStatsService extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				ProgressDialog progressDialog = new ProgressDialog(	OtherUserPersonalRecordsActivity.this);
				mProgressDialog1 = ProgressDialog.show(
						OtherUserPersonalRecordsActivity.this, "", "Loading...");

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			CurrentStats();
			return null;
		}
	}
}
