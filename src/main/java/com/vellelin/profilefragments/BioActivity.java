/*
 * Shows a user's name and bio passed in the launching Intent, and lets the user edit the bio and
 * post it to the server. onCreate wires the action bar: back and backbar close the screen, edit
 * unlocks the message box and swaps itself for save, and save locks the box again and starts
 * CallSaveService. The bio is kept Java-escaped outside the screen, so it is unescaped for display
 * and escaped again before sending. CallSaveService shows a progress dialog, posts the access
 * token with the trimmed text, then toasts the outcome and closes the screen on success.
 */
package com.vellelin.profilefragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vellelin.R;
import com.vellelin.application.Globals;
import com.vellelin.main.ActionBarUserInfo;
import com.vellelin.webservice.WebServiceHandler;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONObject;

public class BioActivity extends Activity {
	private SharedPreferences prefs;
	private EditText messageBox;
	// Global Variable
	private Globals global;
	// Custom ActionBar
	private ActionBarUserInfo actionBar;
	
	/**
	 * Holds the bio extra exactly as received, still Java-escaped; it is unescaped only once the
	 * message box is bound further down.
	 */
	private String biomessage="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bio);
		
		TextView username=(TextView)findViewById(R.id.username);
		
		// The extras are read inside a try, so a failure here leaves the username view blank and
		// biomessage at its empty default.
		try {
			 String nameuser = getIntent().getStringExtra("username");
			 biomessage=getIntent().getStringExtra("bio");
			 username.setText(nameuser);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// This preferences file supplies the access_token that CallSaveService sends.
		prefs = getSharedPreferences("racepace_prefs", Context.MODE_PRIVATE);
		global = (Globals) getApplicationContext();
		// Custom ActionBar
		actionBar = (ActionBarUserInfo) findViewById(R.id.action_bar);
		
		actionBar.findViewById(R.id.menu_icon).setVisibility(View.GONE);
		actionBar.findViewById(R.id.topbarlogo).setVisibility(View.VISIBLE);
		
		actionBar.findViewById(R.id.backbutton).setVisibility(View.VISIBLE);
		actionBar.findViewById(R.id.backbutton).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					BioActivity.this.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		try {
			actionBar.findViewById(R.id.edit).setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// messageBox is assigned near the end of onCreate, but this listener only runs on a click
		// after onCreate has returned, so the field is set by then.
		actionBar.findViewById(R.id.edit).setOnClickListener(new OnClickListener() {


			@Override
			public void onClick(View arg0) {
				
				try{
					// Asks the input method to show the keyboard for the message box, then
					// toggleSoftInput flips the keyboard's current state.
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					   imm.showSoftInput(messageBox, InputMethodManager.RESULT_UNCHANGED_SHOWN);
					   imm.toggleSoftInput(0, 0);
					   
					   actionBar.findViewById(R.id.edit).setVisibility(View.GONE);
					     	
					     	actionBar.findViewById(R.id.save).setVisibility(View.VISIBLE);
					     	
					     	
					     	// Reverses the read-only setup applied when the box is bound, so the
					     	// user can place a cursor and type.
					     	messageBox.setFocusableInTouchMode(true);
					    	messageBox.setEnabled(true);
					    	messageBox.setCursorVisible(true);
					    	messageBox.setClickable(true);
					    	messageBox.requestFocus();
				}catch(Exception e)
				{
				 e.printStackTrace();	
				}
			}
			
			
			
		});
		
		actionBar.findViewById(R.id.save).setOnClickListener(new OnClickListener() {
			
			

			@Override
			public void onClick(View arg0) {
			
				try
				{
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// If no view has focus, getCurrentFocus() returns null, the catch below takes
					// over, and the buttons are not swapped and no save starts.
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), 0);
					
					actionBar.findViewById(R.id.edit).setVisibility(View.VISIBLE);
					
					actionBar.findViewById(R.id.save).setVisibility(View.GONE);
					// The box stays enabled but loses its cursor and clickability, so it reads as
					// locked until edit is pressed again.
					messageBox.setFocusableInTouchMode(true);
	    	    	messageBox.setEnabled(true);
	    	    	messageBox.setCursorVisible(false);
	    	    	messageBox.setClickable(false);
					
					String content1 = messageBox.getText().toString();
					SpannableString spannable = new SpannableString(content1);
					Linkify.addLinks(spannable, Linkify.ALL);
					
					// The task reads the message box text itself in doInBackground, so nothing is
					// passed to execute.
					new CallSaveService().execute();
					
				
				}catch(Exception e){
					e.printStackTrace();
				}
			}
				
		}); 
		
		// backbar closes the screen just as backbutton does.
		actionBar.findViewById(R.id.backbar).setVisibility(View.VISIBLE);
		actionBar.findViewById(R.id.backbar).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					BioActivity.this.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		// The box starts disabled and not focusable in touch mode; only the edit button unlocks
		// it.
		messageBox=(EditText)findViewById(R.id.message_box);
		messageBox.setText(StringEscapeUtils.unescapeJava(biomessage));
		messageBox.setFocusableInTouchMode(false);
    	messageBox.setEnabled(false);
    	messageBox.setCursorVisible(false);
    	messageBox.setClickable(false);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	/**
	 * Runs the save off the UI thread; its result string picks one of three toasts in
	 * onPostExecute.
	 */
	private class CallSaveService extends AsyncTask<String, Integer, String> {
		private ProgressDialog mProgressDialog1 = null;
		public CallSaveService() {

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			try {
				new ProgressDialog(
						BioActivity.this);
				// The dialog reference is kept so onPostExecute can dismiss it.
				mProgressDialog1 = ProgressDialog.show(BioActivity.this, "",
						"SAVING...");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected String doInBackground(String... urls) {

			try {
				JSONObject jobject = new JSONObject();
				jobject.put("access_token",
						"" + prefs.getString("access_token", ""));
				jobject.put("saveSettings", "3");
				// Trimmed text is Java-escaped, mirroring the unescape used for display; for
				// example a typed line break is sent as a backslash followed by n.
				jobject.put("bio", StringEscapeUtils.escapeJava(messageBox.getText().toString().trim()));

				// Any exception while building or sending returns an empty string, which
				// onPostExecute treats as a connection error.
				return WebServiceHandler.updateUserDetails(BioActivity.this,
						jobject, prefs);

			} catch (Exception e) {
				e.printStackTrace();
				return "";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Dismissed before the result branches, so the dialog closes whatever the outcome.
			if (mProgressDialog1 != null && mProgressDialog1.isShowing()) {
				mProgressDialog1.dismiss();
			}

			if (result.equalsIgnoreCase("true")) {
				try {
					Toast.makeText(BioActivity.this, "Bio Updated Succesfully",
							Toast.LENGTH_SHORT).show();
					
					// Only a "true" result closes the screen; on other results the user stays and
					// can retry.
					BioActivity.this.finish();

				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (result.equalsIgnoreCase("false")) {
				try {
					// On "false" the toast shows whatever text global.getMessageOfResponse()
					// returns.
					Toast.makeText(BioActivity.this,
							"" + global.getMessageOfResponse(),
							Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					Toast.makeText(BioActivity.this, "Error Connecting to server.",
							Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}
	

}
