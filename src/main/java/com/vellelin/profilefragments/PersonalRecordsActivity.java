/*
 * Loads the signed-in user's personal records from the server and lists them. onCreate starts an
 * AsyncTask that shows a progress dialog and starts a thread. The thread posts the access token,
 * stores the raw reply in result and sends message 1 to handler1. On code 1 the handler rebuilds
 * the shared PersonalList singleton from the data array and queues message 2, which binds a
 * PersonalRecordAdapter to the list view. On code 0 it only empties the list.
 */
package com.vellelin.profilefragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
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
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalRecordsActivity extends Activity {

	private ListView personalRecordslist;
	private SharedPreferences prefs;
	private String result;
	private ProgressDialog mProgressDialog1;
	/**
	 * Points at the app-wide PersonalList singleton, so its contents outlive this activity; the
	 * handler clears it before each refill.
	 */
	private PersonalList mPersonalList = PersonalList.getInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personalrecords);
		GlobalConstants.myAdView(this);
		prefs = getSharedPreferences("racepace_prefs", Context.MODE_PRIVATE);
		

		ActionBarRun actionbar = (ActionBarRun)findViewById(R.id.action_bar);
		actionbar.findViewById(R.id.menu_icon).setVisibility(View.GONE);
		actionbar.findViewById(R.id.backbutton).setVisibility(View.VISIBLE);
		actionbar.findViewById(R.id.backbutton).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				
				try{
					
				finish();
				
				}catch(Exception e){
					e.printStackTrace();
				}
				
				
			}
		});
		actionbar.findViewById(R.id.backbar).setVisibility(View.VISIBLE);
		actionbar.findViewById(R.id.backbar).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				
				try{
					
				finish();
				
				}catch(Exception e){
					e.printStackTrace();
				}
				
				
			}
		});
		
		personalRecordslist = (ListView) findViewById(R.id.personalrecorslist);
		new CurrentStatsService().execute();
	}

	class CurrentStatsService extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				mProgressDialog1 = new ProgressDialog(
						PersonalRecordsActivity.this);
				mProgressDialog1 = ProgressDialog.show(
						PersonalRecordsActivity.this, "", "Loading...");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Only starts the CurrentStats thread and returns, so the task ends before the reply
			// arrives.
			CurrentStats();
			return null;
		}
	}

	/**
	 * Bound to the main looper as an activity field, so message 2 can set the adapter on the list
	 * view. Message 1 parses the reply and message 2 shows it.
	 */
	private Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject dataobject;
			switch (msg.what) {
			case 1:
				try {
					// Dismisses only when the dialog exists and is still showing.
					if (mProgressDialog1 != null && mProgressDialog1.isShowing()) {
						mProgressDialog1.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {

					dataobject = new JSONObject(result);
					String code = dataobject.getString("code") + "";
					Log.e("code", code);
					
					if(code.equals("0")) {
						String message = dataobject.getString("message");
						Log.e("message", message);
						// Code 0 empties the list but sends no message 2, so no new adapter is set
						// and the list view keeps what it had.
						mPersonalList.clear();
					}
					else if(code.equals("1")) {
						// The "data" value is read as a string; getString returns the array's JSON
						// text, which JSONArray then parses again.
						String message = dataobject.getString("data");
						Log.e("message", dataobject.getString("message"));
						
						 JSONArray jsonarray = new JSONArray(message);
						 
						 mPersonalList.clear();
							// Each element needs both achievementText and duration. A missing key
							// throws JSONException, which stops the loop and skips message 2,
							// leaving the entries added so far in the list.
							for (int i = 0; i < jsonarray.length(); i++) {
								JSONObject jsonobject = jsonarray.getJSONObject(i);
								
								Personal personalContents = new Personal();
								
								String achievementText = jsonobject.getString("achievementText");
								String duration = jsonobject.getString("duration");
								
								personalContents.setAchievementText(achievementText);
								personalContents.setDuration(duration);
								mPersonalList.add(personalContents);
								
							}
							// Queued rather than run inline, so the adapter is built after this
							// message finishes.
							handler1.sendEmptyMessage(2);
					}

					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				// Each message 2 builds a new adapter over the same singleton list.
				PersonalRecordAdapter personalRecordAdapter = new PersonalRecordAdapter(PersonalRecordsActivity.this,mPersonalList);
				personalRecordslist.setAdapter(personalRecordAdapter);
				break;
			}
		}
	};
	
	public void CurrentStats(){
		Thread t = new Thread() {

			public void run() {
			
				Looper.prepare(); //For Preparing Message Pool for the child Thread
				JSONObject jsonobject;
				
				try {
					jsonobject = new JSONObject();
					// The only field posted is the stored access token, or an empty string if none
					// is saved.
					jsonobject.put("access_token", ""+prefs.getString("access_token", ""));
					

				HttpClient client = new DefaultHttpClient();
				HttpPost post = new HttpPost(
						GlobalConstants.BASE_URL + "user/getUserPersonalRecords/format/json");
					Log.e("url",
						GlobalConstants.BASE_URL + "user/getUserPersonalRecords/format/json");
				
				 List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(1);
				 nameValuePairs.add(new BasicNameValuePair("JsonObject", jsonobject.toString()));
				 // Sent as the single form field JsonObject, UTF-8 encoded.
				 post.setEntity(new UrlEncodedFormEntity(nameValuePairs,HTTP.UTF_8));
					
					HttpResponse response = client.execute(post);
						if (response != null) {
							result = EntityUtils.toString(response.getEntity());  //Get the data in the response
							Log.e("routeResult is", "" + result);
						}

				// Reached only when the request throws nothing. Otherwise the catch below tries to
				// dismiss the dialog and no message is sent.
				handler1.sendEmptyMessage(1);
				}
					 
				
				catch (Exception e) {
				    e.printStackTrace();
				try {
				if (mProgressDialog1 != null || mProgressDialog1.isShowing()) {
				mProgressDialog1.dismiss();

				}
				} catch (Exception ef) {
				ef.printStackTrace();
				}
				}
			

		}
			
			
		};

		t.start();

	
		
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
}
