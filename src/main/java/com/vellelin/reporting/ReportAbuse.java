/*
 * Lists five abuse reasons for a post and, when one is tapped while a network is available, sends
 * its text to the server as a report through the Reporting task. The task shows a blocking
 * progress dialog, builds a JSON body in the background from the stored access token and the
 * passed UserFeed, and parses the reply on the UI thread. A code of 1 shows a confirmation whose
 * OK button sets RESULT_OK and finishes, which lets the calling chooser finish as well. Any other
 * code is shown as an already-reported message.
 */
package com.vellelin.reporting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.vellelin.R;
import com.vellelin.constants.GlobalConstants;
import com.vellelin.main.ActionBarRun;
import com.vellelin.modal.UserFeed;
import com.vellelin.utils.Utils;
import com.vellelin.webservice.WebServiceHandler;

import org.json.JSONObject;

public class ReportAbuse extends Activity implements View.OnClickListener {
	private UserFeed feed;
	private Context context=this;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_abuse);
		feed=(UserFeed)getIntent().getSerializableExtra("feed");
		
		ActionBarRun actionbar=(ActionBarRun)findViewById(R.id.action_bar);
		actionbar.findViewById(R.id.menu_icon).setVisibility(View.GONE);
		actionbar.findViewById(R.id.backbutton).setVisibility(View.VISIBLE);
		actionbar.findViewById(R.id.backbutton).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		TextView option1=(TextView)findViewById(R.id.option1);
		TextView option2=(TextView)findViewById(R.id.option2);
		TextView option3=(TextView)findViewById(R.id.option3);
		TextView option4=(TextView)findViewById(R.id.option4);
		TextView option5=(TextView)findViewById(R.id.option5);


		option1.setOnClickListener(this);
		option2.setOnClickListener(this);
		option3.setOnClickListener(this);
		option4.setOnClickListener(this);
		option5.setOnClickListener(this);
		
	}
	
	public void onClick(View v) {
		// the text of the tapped option is sent as the report description
		if(Utils.isNetWorking(context))
		{
			// The cast assumes the tapped view is a TextView, which holds for the five options
			// wired in onCreate.
			new Reporting(((TextView)v).getText().toString()).execute();	
		}
		else {
			GlobalConstants.ShowAlert(context, null, "No internet connection available");
		}
	}
	
	private class Reporting extends AsyncTask<Void, Void, String>
	{
		private ProgressDialog dialog;
		private String desc="";
		public Reporting(String desc) {
			this.desc=desc;
			// The preferences are fetched in the constructor, on the UI thread, so the token is at
			// hand when doInBackground builds the request.
			prefs=context.getSharedPreferences("racepace_prefs", MODE_PRIVATE);
		}
		private SharedPreferences prefs;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog=new ProgressDialog(context);
			dialog.setMessage("Reporting ...");
			// The dialog is non-cancelable, so it cannot be dismissed with back while the request
			// is running.
			dialog.setCancelable(false);
			dialog.show();
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.e("Result", ""+result);

			if(dialog!=null && dialog.isShowing())
			{
				dialog.dismiss();
			}
			
			try {
				JSONObject object=new JSONObject(result);
				
				// getInt throws if "code" is missing or the result is not JSON, for example when
				// no response came back. The catch below then only prints the trace, and no dialog
				// appears.
				if(object.getInt("code")==1)
				{
					AlertDialog.Builder builder=new AlertDialog.Builder(context);
					builder.setTitle(context.getResources().getString(R.string.app_name));
					builder.setMessage("We are sorry for the inconvenience. Run2 will review your request and get back to you within 24 hours.");
					builder.setCancelable(false);
					builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) {
							setResult(RESULT_OK);
							ReportAbuse.this.finish();
						}
					});
					builder.show();
				}else {
					GlobalConstants.ShowAlert(context, "Report", "You have already reported this post.");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		protected String doInBackground(Void... params) {
			
			JSONObject object=new JSONObject();
			try {
				// A missing token is sent as an empty string rather than left out.
				object.put("access_token", prefs.getString("access_token", ""));
				object.put("desc", desc);
				object.put("post_id", feed.getFeed_id());
				// report_user_id is always sent empty for post reports.
				object.put("report_user_id", "");
				object.put("post_owner_name", ""+feed.getUsername());

			} catch (Exception e) {
				e.printStackTrace();
			}
			return WebServiceHandler.getResponse(context, GlobalConstants.BASE_URL + "user/reportAbuse/format/json", object);
		}
	}
}
