/*
 * Loads a user's weekly running statistics from the server and shows them, converting to
 * kilometres when the metric preference asks for it. onCreate reads the access token, notification
 * id and week-end date from the intent, binds the stat views and starts CurrentStatsService. The
 * background step of that task only launches a plain thread in CurrentStats. That thread posts the
 * JSON request, stores the raw reply in result and sends message 1 to handler1 on the main thread.
 * handler1 dismisses the progress dialog, parses result, copies the data fields into the string
 * fields and sends itself message 2, which writes them into the views.
 */
package com.vellelin.otheruserprofile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherCurrentStatsActivity extends Activity{
	private ActionBarRun actionBar;
	/**
	 * Raw text values from the reply's data object; they are set while handling message 1 and read
	 * while handling message 2, and stay null until a reply with code "1" arrives.
	 */
	String weekEnding;
	String AveragePace;
	String TotalMiles;
	String longestRun;
	String challengeCount;
	String weeklyLogsCnt;
	private ProgressDialog mProgressDialog1;
	private SharedPreferences prefs;
	private String week_endDate;
	private TextView weekendings;
	private TextView totalmiles;
	private TextView avgpace;
	private TextView longestrun;
	private TextView challengecount;
	private TextView daysworkedout;
	private String accessToken;
	private String ntfid;
	/**
	 * Raw reply body, written by the request thread and read by handler1 after message 1; the
	 * message is sent after the write, so the handler sees the new value.
	 */
	private String result;
	private TextView text_miles;
	
	/**
	 * Built while the activity is constructed on the main thread, so its messages run there, which
	 * lets it update views even though the request runs on another thread.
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
				try
				{

		            	String message;
						JSONObject jObj;
						// The reply must be a JSON object with a code field. Code "0" only logs
						// the message and leaves the views untouched, while code "1" carries a
						// nested data string that is parsed as its own object.
						jObj = new JSONObject(result);
						String code =  jObj.getString("code")+"";
						Log.e("code", code);
						if(code.equals("0")){
							message = jObj.getString("message");
							Log.e("message", message);
						}
						else if(code.equals("1")){
			                String data =jObj.getString("data");
			                message = jObj.getString("message");
			                Log.e("message", message);
							JSONObject obj = new JSONObject(data);
							weekEnding =obj.getString("weekEnding");
							AveragePace =obj.getString("AveragePace");
							TotalMiles =obj.getString("TotalMiles");
							longestRun = obj.getString("longestRun");
							challengeCount = obj.getString("challengeCount");
							weeklyLogsCnt = obj.getString("weeklyLogsCnt");
							// Display is a separate message, so it happens only after all six
							// fields have parsed; if any getString throws, message 2 is never
							// sent.
							handler1.sendEmptyMessage(2);
						}
		            	
				}catch (JSONException e) {
			                e.printStackTrace();
			            } 
				
				break;
				
			case 2:
				
				// Metric "1", which is also the default when the preference is unset, shows values
				// in miles as received; any other value converts pace and distances to kilometres.
				if( prefs.getString("metric","1").equalsIgnoreCase("1"))
				{
					String avgp = AveragePace+ "  Min/Mile";
					avgpace.setText(Html.fromHtml(avgp));

					if(TotalMiles.contains("PR")){
						// A value containing PR marks a personal record: the text before PR is
						// kept and a red PR is appended as HTML, so "26.2PR" becomes "26.2"
						// followed by a red PR.
						String tot = TotalMiles.split("PR")[0] + " <font color=#FF0000> PR </font>";
						totalmiles.setText(Html.fromHtml(tot));
					}else{
						totalmiles.setText(TotalMiles);
					}

					if(longestRun.contains("PR")){
						String longrun = longestRun.split("PR")[0] + " <font color=#FF0000> PR </font>";
						longestrun.setText(Html.fromHtml(longrun));
					}else{
						longestrun.setText(longestRun);
					}


			}else{
				
				Log.e("AVG:", AveragePace);
				
				// Dots in the pace become colons before conversion, so "8.30" becomes "8:30", the
				// form passed to conversionOfMinPerMilesToMinPerKm.
				if(AveragePace.contains(".")){
					AveragePace= AveragePace.replace(".", ":");
				}
				
				String finalAveragePace= GlobalConstants.conversionOfMinPerMilesToMinPerKm(AveragePace) + "  Min/Km";
				
				avgpace.setText(Html.fromHtml(finalAveragePace));
				
				if(TotalMiles.contains("PR")){
					// Only the number before PR is converted to kilometres, and the red PR mark is
					// then added back.
					String tot = GlobalConstants.convertToKmsFromMiles(TotalMiles.split("PR")[0]) + " <font color=#FF0000> PR </font>";
					totalmiles.setText(Html.fromHtml(tot));
				}else{
					totalmiles.setText(GlobalConstants.convertToKmsFromMiles(TotalMiles));
					
				}
				
				if(longestRun.contains("PR")){
					String longrun = GlobalConstants.convertToKmsFromMiles(longestRun.split("PR")[0]) + " <font color=#FF0000> PR </font>";
					longestrun.setText(Html.fromHtml(longrun));
				}else{
					longestrun.setText(GlobalConstants.convertToKmsFromMiles(longestRun));
					
				}
				// The distance label switches to kilometres only in this branch; in the miles
				// branch it keeps the layout's text.
				text_miles.setText("Total Kms");
			}
				// Challenge count, week ending and days logged are shown unconverted in both unit
				// modes.
				challengecount.setText(challengeCount);
				weekendings.setText(weekEnding);
				daysworkedout.setText(weeklyLogsCnt);
				
				
				
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.currentstats);
		GlobalConstants.myAdView(this);
		prefs = getSharedPreferences("racepace_prefs", MODE_PRIVATE);
		
		// All three extras are sent in the request unchanged; OtherMeActivity passes ntfid "0" and
		// the current time as week_endDate.
		accessToken = getIntent().getStringExtra("accessToken");
		ntfid = getIntent().getStringExtra("ntfid");
		week_endDate= getIntent().getStringExtra("week_endDate");
		
		
		actionBar = (ActionBarRun)findViewById(R.id.action_bar);
		actionBar.findViewById(R.id.menu_icon).setVisibility(View.GONE);
		actionBar.findViewById(R.id.backbutton).setVisibility(View.VISIBLE);
		actionBar.findViewById(R.id.backbutton).setOnClickListener(new View.OnClickListener() {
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
		actionBar.findViewById(R.id.backbar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			try {
				finish();
			} catch (Exception e) {
			e.printStackTrace();
			}
			}
		});
		
		weekendings=(TextView)findViewById(R.id.weekendings);
		totalmiles=(TextView)findViewById(R.id.totalmiles);
		avgpace=(TextView)findViewById(R.id.avgpace);
		longestrun=(TextView)findViewById(R.id.longestworkoutid);
		challengecount=(TextView)findViewById(R.id.challengeid);
		text_miles=(TextView)findViewById(R.id.text_miles);
		daysworkedout=(TextView)findViewById(R.id.weeklylogscount);
		new CurrentStatsService().execute();
		
		
		
		
	}
	
	
	/**
	 * This task only shows the progress dialog. doInBackground starts a further thread and returns
	 * at once, so the dialog is closed by handler1 or by the thread's error path, not by this
	 * task.
	 */
	class CurrentStatsService extends AsyncTask<Void, Void, Void> {
	    @Override
	    protected void onPreExecute() {
	    super.onPreExecute();
	        try {
	            new ProgressDialog(OtherCurrentStatsActivity.this);
	            mProgressDialog1 = ProgressDialog.show(OtherCurrentStatsActivity.this, "", "Loading...");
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
	
	
	public  void  CurrentStats(){
		new Thread() {

	        @Override
	        public void run() {
	            // Gives this thread a message queue of its own, but the reply is still delivered
	            // to handler1, which belongs to the main thread.
	            Looper.prepare();
	            try {

	                //Create JSON object to send
	                JSONObject json = new JSONObject();
	                json.put("access_token", accessToken);
	                json.put("ntf_id", ntfid);
	                json.put("week_endDate", week_endDate);
	                

	                //Establish connection
	                HttpClient client = new DefaultHttpClient();
	                try {
	                    HttpPost request = new HttpPost(GlobalConstants.BASE_URL + "user/getUserCurrentStatistics/format/json");
	               Log.e("url", "http://203.0.113.1/runtwoapp/apps/index.php/api/user/getUserCurrentStatistics/format/json");
	                    // The JSON is sent form-encoded in UTF-8 as a single field named
	                    // JsonObject.
	                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
	                    nameValuePairs.add(new BasicNameValuePair("JsonObject", json.toString()));
	                    request.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));
	                    HttpResponse response = client.execute(request);

	                    // Message 1 is sent even when there is no response, in which case handler1
	                    // parses whatever result held before.
	                    if (response != null) {
	                        result = EntityUtils.toString(response.getEntity());
	                        
	                        Log.e("routeResult is", result+"");
	                    }
	                    //update gui with the new feed
	                    handler1.sendEmptyMessage(1);

	                } catch (Exception e) {
	                    // A failed request does not send message 1; instead this catch tries to
	                    // close the progress dialog from this thread.
	                    e.printStackTrace();
	                    try {
	                    if (mProgressDialog1 != null || mProgressDialog1.isShowing()) {
	                    mProgressDialog1.dismiss();
	                    }
	                    } catch (Exception e1) {
	                    e1.printStackTrace();
	                    }
	                }
	            } catch (Exception e) {
	                e.printStackTrace();
	                try {
	            		if (mProgressDialog1 != null || mProgressDialog1.isShowing()) {
	            		mProgressDialog1.dismiss();
	            		}
	            		} catch (Exception e1) {
	            		e1.printStackTrace();
	            		}
	            }
	        }
	    }.start();
}

	@Override
	public void onBackPressed() {
		   super.onBackPressed();
   
	}
}
