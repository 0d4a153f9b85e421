/*
 * Shows the signed-in user's six ranking figures, mileage and longest workout, each at three
 * scopes, fetched from the server. onCreate builds the screen and starts CurrentStatsService,
 * whose onPreExecute shows a progress dialog. Its background step calls CurrentStats, which starts
 * a further thread that posts the stored access token and keeps the raw reply in result. handler1
 * then runs two steps in order: message 1 dismisses the dialog, parses result and fills the six
 * string fields, then message 2 writes those fields into the six TextViews. The result field and
 * the string fields are the state shared between the network thread and the handler.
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
import android.widget.TextView;

import com.vellelin.R;
import com.vellelin.constants.GlobalConstants;
import com.vellelin.main.ActionBarRun;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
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

public class Rankings extends Activity {
	private ActionBarRun actionBar;
	private SharedPreferences prefs;
	private ProgressDialog mProgressDialog1 = null;
	/**
	 * Display targets for the six rankings; they stay null until onCreate finds them, and handler1
	 * message 2 writes into them.
	 */
	private TextView mostmilesgenderage,mostmilesgender,mostmilesruntwo,longestworkoutgenderage,longestworkoutallgender,longestworkoutruntwo;
	/**
	 * Raw response body written by the CurrentStats thread and read by handler1 message 1; it
	 * keeps any earlier value when the response is null.
	 */
	private String result;
	/**
	 * Ranking values copied from the server's data array; they are only set when message 2 is
	 * queued, so message 2 never sees them unset.
	 */
	String mostMilesGenderAge,mostMilesGender,mostMilesAllRun2,longestRunGenderAge,longestRunGender,longestRunAllRun2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rankings);
		GlobalConstants.myAdView(this);
		prefs = getSharedPreferences("racepace_prefs",
				Context.MODE_PRIVATE);
		actionBar = (ActionBarRun) findViewById(R.id.action_bar);
		actionBar.findViewById(R.id.menu_icon).setVisibility(View.GONE);
		actionBar.findViewById(R.id.backbutton).setVisibility(View.VISIBLE);
		actionBar.findViewById(R.id.backbutton).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						try {
							finish();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		actionBar.findViewById(R.id.backbar).setVisibility(View.VISIBLE);
		actionBar.findViewById(R.id.backbar).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						try {
							finish();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		mostmilesgenderage=(TextView)findViewById(R.id.mostmilesgenderage);
		mostmilesgender=(TextView)findViewById(R.id.mostmilesgender);
		mostmilesruntwo=(TextView)findViewById(R.id.mostmilesruntwo);
		
		longestworkoutgenderage=(TextView)findViewById(R.id.longestworkoutgenderage);
		longestworkoutallgender=(TextView)findViewById(R.id.longestworkoutallgender);
		longestworkoutruntwo=(TextView)findViewById(R.id.longestworkoutruntwo);
		
		// Starts the fetch only after all six views are looked up, so the later handler messages
		// can write into them.
		new CurrentStatsService().execute();
	}
	/**
	 * Performs the blocking POST on its own thread; success is reported through handler1 message
	 * 1, while failures only dismiss the dialog and leave the views as laid out.
	 */
	public void CurrentStats() {
		new Thread() {
			public void run() {
				Looper.prepare();

				try {
					JSONObject current_obj = new JSONObject();
					
					// The token defaults to an empty string when none is stored, so the request is
					// still sent without one.
					current_obj.put("access_token", "" + prefs.getString("access_token", ""));
					
					HttpClient client = new DefaultHttpClient();
					try {
						String post_url = GlobalConstants.BASE_URL + "user/getUserRankingDetail/format/json";
						HttpPost post = new HttpPost(post_url);
						Log.e("url", "http://203.0.113.10/runtwoapp/apps/index.php/api/user/getUserRankingDetail/format/json");
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
						// The whole JSON request travels as one URL-encoded form field named
						// JsonObject, for example JsonObject={"access_token":"abc"}.
						nameValuePairs.add(new BasicNameValuePair("JsonObject", current_obj.toString()));
						post.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));

						HttpResponse response = client.execute(post);
						if (response != null) {

							result = EntityUtils.toString(response.getEntity());
							Log.e("routeResult is", "" + result);
							
						}
						// Message 1 is queued even when the response was null; the handler then
						// parses whatever result already holds.
						handler1.sendEmptyMessage(1);
					}catch (Exception e) {
						// Network or encoding failures end here, so handler1 is never messaged and
						// the loading dialog is closed here instead.
						e.printStackTrace();
						try {
							if (mProgressDialog1 != null	|| mProgressDialog1.isShowing()) {
								mProgressDialog1.dismiss();
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					try {
						if (mProgressDialog1 != null
								|| mProgressDialog1.isShowing()) {
							mProgressDialog1.dismiss();
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}

			}
		}.start();

	}

	/**
	 * Created with no explicit Looper, so it is tied to the thread that constructs the activity,
	 * which is where its view updates run.
	 */
	private Handler handler1 = new Handler(){

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				try {
					if (mProgressDialog1 != null
							|| mProgressDialog1.isShowing()) {

						mProgressDialog1.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {

					JSONObject jObject = new JSONObject(result);
					// Code "0" is only logged, code "1" carries data, and any other code is
					// ignored with nothing shown.
					String codestr = "" + jObject.getString("code");
					Log.e("code", codestr);
					if (codestr.equals("0")) {
						String messagestr = jObject.getString("message");
						Log.e("message", messagestr);
					} else if (codestr.equals("1")) {
						String dataarray=jObject.getString("data");
						String messagestr = jObject.getString("message");
						Log.e("message", messagestr);
						JSONArray dataJarray=new JSONArray(dataarray);
						// Each pass overwrites the same six fields, so only the last array element
						// survives; with two elements the second one's values are shown.
						for (int i = 0; i < dataJarray.length(); i++) {
							JSONObject dataJObject=dataJarray.getJSONObject(i);
							mostMilesGenderAge=dataJObject.getString("mostMilesGenderAge");
							mostMilesGender=dataJObject.getString("mostMilesGender");
							mostMilesAllRun2=dataJObject.getString("mostMilesAllRun2");
							longestRunGenderAge=dataJObject.getString("longestRunGenderAge");
							longestRunGender=dataJObject.getString("longestRunGender");
							longestRunAllRun2=dataJObject.getString("longestRunAllRun2");
						}
						
						
						// An empty data array sends no message 2, so the views keep their layout
						// text.
						if (dataJarray.length() > 0) {
							handler1.sendEmptyMessage(2);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();

				}
				break;

			case 2:
				// An empty ranking is shown as "Top 100%"
				if(mostMilesGenderAge.equals("")){
					mostmilesgenderage.setText("Top 100%");
				}else{
				mostmilesgenderage.setText("Top "+mostMilesGenderAge);
				}
				if(mostMilesGender.equals("")){
					mostmilesgender.setText("Top 100%");
				}else{
				mostmilesgender.setText("Top "+mostMilesGender);
				}
				if(mostMilesAllRun2.equals("")){
					mostmilesruntwo.setText("Top 100%");
				}else{
				mostmilesruntwo.setText("Top "+mostMilesAllRun2);
				}
				if(longestRunGenderAge.equals("")){
					longestworkoutgenderage.setText("Top 100%");
				}else{
				longestworkoutgenderage.setText("Top "+longestRunGenderAge);
				}
				if(longestRunGender.equals("")){
					longestworkoutallgender.setText("Top 100%");
				}else{
				longestworkoutallgender.setText("Top "+longestRunGender);
				}
				if(longestRunAllRun2.equals("")){
					longestworkoutruntwo.setText("Top 100%");
				}else{
				longestworkoutruntwo.setText("Top "+longestRunAllRun2);
				}
				
				break;
			}
		};

	};
	@Override
	public void onBackPressed() {
		// Defers to the default back behaviour, which finishes the activity just like the two
		// action-bar back controls.
		super.onBackPressed();
	}

	/**
	 * Only starts the loading UI and the worker thread; doInBackground returns at once, so the
	 * dialog is dismissed by handler1 rather than onPostExecute.
	 */
	class CurrentStatsService extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				mProgressDialog1 = new ProgressDialog(Rankings.this);
				// show() creates and displays a new dialog, and this replaces the instance made on
				// the line above.
				mProgressDialog1 = ProgressDialog.show(Rankings.this,
						"", "Loading...");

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
