/*
 * Lets the user block or unfollow the author of a post, reusing the report_about_it layout with
 * its two options and headings rewritten. Each option first asks for confirmation. The confirming
 * button checks connectivity, then runs BlockUser or UnFollowRequest, AsyncTasks that show a
 * progress dialog, call the server off the UI thread and act on the reply afterwards. On success
 * each shows a non-cancelable dialog whose OK sets RESULT_OK and finishes, so the calling chooser
 * also closes. One user id is refused up front for both actions.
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
import com.vellelin.utils.RunRaceUtils;
import com.vellelin.utils.Utils;
import com.vellelin.webservice.WebServiceHandler;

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
import org.json.JSONObject;

public class ReportUser extends Activity implements View.OnClickListener{
    private UserFeed feed;
    private Context context=this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shares its layout with the chooser screen; the texts set below replace that screen's
		// option and heading labels.
		setContentView(R.layout.report_about_it);
		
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

		option1.setText("Block "+feed.getUsername());
		option2.setText("Unfollow "+feed.getUsername());

		option1.setOnClickListener(this);
		option2.setOnClickListener(this);
		
		TextView headTitle=(TextView)findViewById(R.id.headTitle);
		headTitle.setText("What You Can Do");
		
		TextView headDesc=(TextView)findViewById(R.id.headDesc);
		headDesc.setText("We'll try to show you better posts");
		
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.option1:
			
			AlertDialog.Builder alert_dialog = new AlertDialog.Builder(context);
			alert_dialog.setTitle("Block User");
			alert_dialog.setMessage("Are you sure to block " + feed.getUsername()+ "?");
			// The labels sit on swapped slots: "No" is the positive button and only dismisses,
			// while "Yes" on the negative button starts the request.
			alert_dialog.setPositiveButton("No",new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog,int which) 
				{
					dialog.dismiss();
				}
			});

			alert_dialog.setNegativeButton("Yes",new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog,int which) 
				{
					// Connectivity is checked at confirmation time, so an offline tap shows an
					// alert instead of starting BlockUser.
					if (Utils.isNetWorking(context)) 
					{
						new BlockUser(feed.getUser_id()).execute();
					}
					else 
					{
						GlobalConstants.ShowAlert(context, null,"No internet connection available");
					}
				}
			});
			
			// user "183" is protected and can't be blocked or unfollowed
			if (feed.getUser_id().equals("183")) 
			{
				GlobalConstants.ShowAlert(context, null, "You can't block this user");
			}
			else 
			{
				alert_dialog.show();
			}
			break;
			
		case R.id.option2:
			AlertDialog.Builder alert_dialog2 = new AlertDialog.Builder(context);
			alert_dialog2.setMessage("Are you sure you want to unFollow "+feed.getUsername()+"?");
			alert_dialog2.setPositiveButton("No",new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog,int which) 
				{
					dialog.dismiss();
				}
			});

			alert_dialog2.setNegativeButton("Yes",new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog,int which) 
				{
					// This dialog is dismissed explicitly before the request starts.
					dialog.dismiss();
					if (Utils.isNetWorking(context)) 
					{
						new UnFollowRequest(feed.getUser_id(),feed.getUsername()).execute();
					}
					else 
					{
						GlobalConstants.ShowAlert(context, null,"No internet connection available");
					}
				}
			});
			
			// Same guard as the block option, checked after the dialog is built, so the dialog is
			// only shown when allowed.
			if (feed.getUser_id().equals("183")) 
			{
				GlobalConstants.ShowAlert(context, null, "You can't unfollow this user");
			}
			else 
			{
				alert_dialog2.show();
			}
			
			break;

		default:
			break;
		}
	}

	/**
	 * Holds the target's id and name captured at confirmation, so the background call and the
	 * success toast use the same values.
	 */
	private class UnFollowRequest extends AsyncTask<String, Integer, String>
	{
		private String uname;
		private String friend_id;
		ProgressDialog mProgressDialog = null;
		public UnFollowRequest(String friend_id,String name) 
		{
			this.friend_id = friend_id;
			this.uname = name;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				mProgressDialog=ProgressDialog.show(context, "Unfollow "+feed.getUsername(),"Processing ...");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		protected String doInBackground(String... params) {
			// Defaults to "false" so that an exception in the service call reads as a failed
			// unfollow.
			String	response = "false";
			try {
				response = WebServiceHandler.addFollowersService(context,friend_id, "0", null,uname);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mProgressDialog.dismiss();
			
			// Only a case-insensitive "true" counts as success; any other reply just closes the
			// progress dialog with no further feedback.
			if(result.equalsIgnoreCase("true"))
			{
				GlobalConstants.popToast(context, "Successfully unfollow "+uname);
				AlertDialog.Builder alert_dialog=new AlertDialog.Builder(context);
				alert_dialog.setMessage("You have successfully unfollowed this user.");
				alert_dialog.setCancelable(false);
				alert_dialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						// RESULT_OK makes the chooser's onActivityResult finish as well.
						setResult(RESULT_OK);
						ReportUser.this.finish();
					}
				});
				alert_dialog.show();
			}
		}
	};
	
	private class BlockUser extends AsyncTask<Void, Void, String>
	{
		ProgressDialog progressDialog;
		String user_id;
		SharedPreferences prefs;
		
		public BlockUser(String user_id) 
		{
			this.user_id = user_id;
			// The token is read once, at construction, for the background request.
			prefs=context.getSharedPreferences("racepace_prefs", Context.MODE_PRIVATE);
			
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Repeats the network check. When offline the alert is shown instead of the progress
			// dialog, so progressDialog stays null, which is why onPostExecute null-checks it.
			if (!RunRaceUtils.isNetWorking(context)) {
				RunRaceUtils.getAlertDialog(context,"NO INTERNET CONNECTION").show();
			} 
			else {
				try {
					progressDialog=new ProgressDialog(context);
					progressDialog=ProgressDialog.show(context, "", "Blocking user ...");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		@Override
		protected String doInBackground(Void... params) {
			String result="";
			try {
				// The access token and target id are wrapped in JSON, then sent as the single form
				// field "JsonObject" of a UTF-8 URL-encoded POST.
				JSONObject object = new JSONObject();
				object.put("access_token", ""+prefs.getString("access_token", ""));
				object.put("user_id", user_id);

				HttpClient client = new DefaultHttpClient();
				HttpPost post = new HttpPost(
						GlobalConstants.BASE_URL + "friend/blockFriend/format/json");
				Log.e("url", "http://203.0.113.10/runtwoapp/apps/index.php/api/friend/blockFriend/format/json");
				List<NameValuePair> pair = new ArrayList<NameValuePair>(1);
				pair.add(new BasicNameValuePair("JsonObject", object.toString()));

				post.setEntity(new UrlEncodedFormEntity(pair, "UTF-8"));
				HttpResponse response = client.execute(post);
				// result stays "" when no response arrives or any step throws; the catch prints
				// the trace and the empty string is returned.
				if (response != null) {
					result = EntityUtils.toString(response.getEntity());
					Log.e("Result is", ""+result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(progressDialog!=null && progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}
			try {
				// An empty result makes this constructor throw, so a failed request ends silently
				// in the catch.
				JSONObject object=new JSONObject(result);
				// The code is read as a string and compared as text. "0" shows the server's
				// message as a toast, "1" shows the success dialog, and any other value does
				// nothing.
				String code=object.getString("code")+"";
				Log.e("code", code);
				if(code.equals("0"))
				{
					
					String message=object.getString("message");
					Log.e("message", message);
					GlobalConstants.popToast(context, ""+message);
				}
				else if(code.equals("1"))
				{
					Log.e("message", object.getString("message"));
					AlertDialog.Builder alert_dialog=new AlertDialog.Builder(context);
					alert_dialog.setMessage("You have successfully blocked this user.");
					alert_dialog.setCancelable(false);
					alert_dialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) {
							setResult(RESULT_OK);
							ReportUser.this.finish();
						}
					});
					alert_dialog.show();
}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
}
