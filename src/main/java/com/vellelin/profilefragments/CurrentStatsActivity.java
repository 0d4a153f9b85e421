/*
 * Fetches the user's current weekly running statistics from the server and shows them in miles or
 * kilometres, depending on the "metric" preference. onCreate binds the views and starts
 * CurrentStatsService, whose background step only launches a separate thread that posts the access
 * token and the current time as week_endDate. That thread stores the raw reply in the result field
 * and sends message 1 to handler1, which dismisses the progress dialog, parses the reply and, on
 * code "1", copies six values into string fields. handler1 then sends message 2 to itself to write
 * those fields into the text views. The result field, the dialog and the stats strings are shared
 * between the worker thread and the handler.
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
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.vellelin.R;
import com.vellelin.constants.GlobalConstants;
import com.vellelin.main.ActionBarRun;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class CurrentStatsActivity extends Activity{
	
	private SharedPreferences prefs;
	// Custom ActionBar
	private ActionBarRun actionBar;
	
	private TextView weekendings;
	private TextView totalmiles;
	private TextView avgpace;
	private TextView longestrun;
	private TextView challengecount;
	private TextView daysworkedout;
	private TextView text_miles;
	
	String weekEnding;
	String AveragePace;
	String TotalMiles;
	String longestRun;
	String challengeCount;
	String weeklyLogsCnt;
	/**
	 * Shown in CurrentStatsService.onPreExecute and dismissed by the handler or the worker
	 * thread's error paths, not by the AsyncTask.
	 */
	private ProgressDialog mProgressDialog1;
	private String result;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.currentstats);
		
		GlobalConstants.myAdView(CurrentStatsActivity.this);
		
		prefs = getSharedPreferences("racepace_prefs", Context.MODE_PRIVATE);
		// Custom ActionBar
		actionBar = (ActionBarRun) findViewById(R.id.action_bar);
		
		actionBar.findViewById(R.id.menu_icon).setVisibility(View.GONE);
		
		actionBar.findViewById(R.id.backbutton).setVisibility(View.VISIBLE);
		actionBar.findViewById(R.id.backbutton).setOnClickListener(new OnClickContinue());
		
		actionBar.findViewById(R.id.backbar).setVisibility(View.VISIBLE);
		actionBar.findViewById(R.id.backbar).setOnClickListener(new OnClickContinue());
		
		weekendings=(TextView)findViewById(R.id.weekendings);
		totalmiles=(TextView)findViewById(R.id.totalmiles);
		avgpace=(TextView)findViewById(R.id.avgpace);
		longestrun=(TextView)findViewById(R.id.longestworkoutid);
		challengecount=(TextView)findViewById(R.id.challengeid);
		daysworkedout=(TextView)findViewById(R.id.weeklylogscount);
		
		text_miles=(TextView)findViewById(R.id.text_miles);
		
		new CurrentStatsService().execute();
		
		
	}
	
	
	
	/**
	 * Shared by backbutton and backbar; both simply close the screen.
	 */
	class OnClickContinue implements OnClickListener{

		@Override
		public void onClick(View arg0) {
			try {
				CurrentStatsActivity.this.finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Its only job is to show the loading dialog on the UI thread and start CurrentStats;
	 * doInBackground returns as soon as the worker thread is started.
	 */
	class CurrentStatsService extends AsyncTask<Void,Void,Void>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			try {
				new ProgressDialog(CurrentStatsActivity.this);
				mProgressDialog1 = ProgressDialog.show(CurrentStatsActivity.this, "",
						"Loading...");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}

		@Override
		protected Void doInBackground(Void... params) {
			CurrentStats();
			return null;
		}
		
	}

	private void CurrentStats() {
		new Thread() {
			public void run() {
				// Gives the worker thread its own message queue; loop() is never called on it.
				Looper.prepare();
				try {
					
					JSONObject jobject = new JSONObject();
					jobject.put("access_token", "" + prefs.getString("access_token", ""));
					jobject.put("ntf_id", "0");
					Calendar c = Calendar.getInstance();
			    	// The timestamp is year-month-day hours:minutes:seconds in the device's
			    	// default time zone.
			    	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			    	jobject.put("week_endDate",""+ df.format(c.getTime()));

					HttpClient client = new DefaultHttpClient();
					try {

						HttpPost post = new HttpPost(
								GlobalConstants.BASE_URL + "user/getUserCurrentStatistics/format/json");
						Log.e("url", "http://203.0.113.10/runtwoapp/apps/index.php/api/user/getUserCurrentStatistics/format/json");

						List<BasicNameValuePair> parameter = new ArrayList<BasicNameValuePair>(
								1);
						// The request body is one form field, JsonObject, holding the JSON text.
						parameter.add(new BasicNameValuePair("JsonObject",
								jobject.toString()));
						Log.e("url", "" + jobject.toString());
						post.setEntity(new UrlEncodedFormEntity(parameter,
								"UTF-8"));

						HttpResponse response = client.execute(post);
						// With a null response, result keeps its previous value (null on the first
						// call), yet message 1 is still sent.
						if (response != null) {
							result = EntityUtils.toString(response.getEntity());
							Log.e("routeResult is", "" + result);
						}
						// Hands the reply to handler1, which runs on the main thread because it
						// was created while the Activity was constructed there.
						handler1.sendEmptyMessage(1);

					} catch (Exception e) {
						// On a network failure only the dialog is dismissed; no message is sent,
						// so the stats views stay as the layout set them.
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
	 * Message 1 parses the stored reply; message 2 fills the views from the parsed fields.
	 */
	private Handler handler1 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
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
					JSONObject jobject = new JSONObject(result);
					String message;
					String code = "" + jobject.getString("code");
					Log.e("code", code);
					// Code "0" only logs the server message; the views are left unfilled.
					if (code.equals("0")) {
						message = jobject.getString("message");
						Log.e("message", message);

					} else if (code.equals("1")) {
						// The data value is read as text and parsed again into its own JSONObject
						// to pull out the six stats.
						message = jobject.getString("data");
						Log.e("message", jobject.getString("message"));

						JSONObject data = new JSONObject(message);
						weekEnding=data.getString("weekEnding");
						AveragePace=data.getString("AveragePace");
						TotalMiles=data.getString("TotalMiles");
						longestRun=data.getString("longestRun");
						challengeCount=data.getString("challengeCount");
						weeklyLogsCnt=data.getString("weeklyLogsCnt");
						// Filling the views is left to message 2, so it happens only after every
						// field above parsed without a JSONException.
						handler1.sendEmptyMessage(2);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			case 2:
				
				// A missing "metric" preference defaults to "1", which selects miles.
				if(prefs.getString("metric", "1").equalsIgnoreCase("1"))  
				{
					// Miles
					String AvgPace=AveragePace;
					AvgPace=AvgPace+" "+"Min/Mile";
					avgpace.setText(Html.fromHtml(AvgPace));
					
					// A value such as "12.5PR" is cut at PR and shown as 12.5 followed by a red
					// PR.
					if(TotalMiles.contains("PR"))
					{
						String miles=TotalMiles.split("PR")[0]+" "+"<font color=#FF0000> PR </font>";
						totalmiles.setText(Html.fromHtml(miles));
					}
					else
					{
						totalmiles.setText(TotalMiles);
					}
					
					if(longestRun.contains("PR"))
					{
						String mile=longestRun.split("PR")[0]+" "+"<font color=#FF0000> PR </font>";
						longestrun.setText(Html.fromHtml(mile));
					}
					else
					{
						longestrun.setText(longestRun);
					}
					
				}
				else
				{
                 // KM
					String Km;
					Log.e("AVG:",AveragePace);
					
					if(AveragePace.contains("."))
					{
						// This rewrites the AveragePace field itself, so "8.30" becomes "8:30"
						// before conversion and stays that way if message 2 is handled again.
						AveragePace=AveragePace.replace(".", ":");
					}
					
					Km=GlobalConstants.conversionOfMinPerMilesToMinPerKm(AveragePace);
					Km=Km+" "+"Min/Km";
					avgpace.setText(Html.fromHtml(Km));
					
					if(TotalMiles.contains("PR"))
					{
						// Only the number before PR is converted to kilometres; the red PR marker
						// is appended afterwards.
						String pr=GlobalConstants.convertToKmsFromMiles(TotalMiles.split("PR")[0])+" "+"<font color=#FF0000> PR </font>";
						totalmiles.setText(Html.fromHtml(pr));
					}
					else
					{
						totalmiles.setText(GlobalConstants.convertToKmsFromMiles(TotalMiles));
					}
					
					if(longestRun.contains("PR"))
					{
						String pr=GlobalConstants.convertToKmsFromMiles(longestRun.split("PR")[0])+" "+"<font color=#FF0000> PR </font>";
						longestrun.setText(Html.fromHtml(pr));
					}
					else
					{
						longestrun.setText(GlobalConstants.convertToKmsFromMiles(longestRun));
					}
					
					// Only the kilometre branch relabels the total; the miles branch keeps the
					// layout's own label.
					text_miles.setText("Total Kms");
				}
				// Challenge count, days worked out and week ending are shown as received in both
				// unit modes.
				challengecount.setText(challengeCount);
				daysworkedout.setText(weeklyLogsCnt);
				weekendings.setText(weekEnding);
				
				break;
			}
		}

	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
