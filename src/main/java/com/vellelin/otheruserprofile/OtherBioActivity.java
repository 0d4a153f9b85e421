/*
 * Shows another user's bio, passed in through the launching intent, in a read-only text box under
 * their username. onCreate fills the views and wires the action bar: the back controls finish the
 * screen, the edit button makes the box editable and shows save, and save locks the box again and,
 * when the trimmed text is not blank, starts CallSaveService. That task shows a progress dialog
 * and posts the text with the stored access token through WebServiceHandler.updateUserDetails.
 * Back on the main thread it reports the outcome with a toast and closes the screen on success.
 */
package com.vellelin.otheruserprofile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vellelin.R;
import com.vellelin.application.Globals;
import com.vellelin.main.ActionBarUserInfo;
import com.vellelin.webservice.WebServiceHandler;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONObject;

public class OtherBioActivity extends Activity {
    private EditText messageBox;
    private ActionBarUserInfo actionBar;
    private Globals global;
    private SharedPreferences prefs;
    /**
     * Starts as an empty string but is replaced by the "bio" extra, which is null when the intent
     * lacks it; the check near the end of onCreate handles both the null and the empty case.
     */
    private String biomessage="";
    private String username;

    //activity created
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bio);
        try {
            // Both values come from the launching intent; the username is shown as is, while the
            // bio is decoded further down before display.
            username=getIntent().getStringExtra("username");
            biomessage=getIntent().getStringExtra("bio");
        }
        catch (Exception e){
            e.printStackTrace();
        }
        TextView usernmae=(TextView)findViewById(R.id.username);
        usernmae.setText(username);
        prefs = getSharedPreferences("racepace_prefs", MODE_PRIVATE);
        global = (Globals) getApplicationContext();
        //ACTION BAR
        actionBar = (ActionBarUserInfo) findViewById(R.id.action_bar);
        actionBar.findViewById(R.id.menu_icon).setVisibility(View.GONE);
        actionBar.findViewById(R.id.topbarlogo).setVisibility(View.VISIBLE);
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
        try{
            // The edit button starts hidden, so the edit and save listeners below run only if
            // something else makes it visible.
            actionBar.findViewById(R.id.edit).setVisibility(View.GONE);
        }catch (Exception e){
            e.printStackTrace();
        }
        // The edit and save listeners use messageBox, which is assigned only later in onCreate;
        // this works because clicks are delivered after onCreate returns.
        actionBar.findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    actionBar.findViewById(R.id.edit).setVisibility(View.GONE);
                    actionBar.findViewById(R.id.save).setVisibility(View.VISIBLE);
                    messageBox.setFocusableInTouchMode(true);
                    messageBox.setEnabled(true);
                    messageBox.setCursorVisible(true);
                    messageBox.setClickable(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        actionBar.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Saving first puts the controls back into the read-only state set at the end
                    // of onCreate, and only then sends the text.
                    actionBar.findViewById(R.id.edit).setVisibility(View.VISIBLE);
                    actionBar.findViewById(R.id.save).setVisibility(View.GONE);
                    messageBox.setFocusableInTouchMode(false);
                    messageBox.setEnabled(false);
                    messageBox.setCursorVisible(false);
                    messageBox.setClickable(false);
                    SpannableString link = new SpannableString(messageBox.getText().toString());
                    Linkify.addLinks(link, Linkify.ALL);
                    // Blank or whitespace-only text is never sent: for example "   " trims to ""
                    // and skips the task, leaving the box locked with that text.
                    if(!messageBox.getText().toString().trim().equals("")){
                        new CallSaveService().execute();
                    }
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

        //get text message
        messageBox = (EditText)findViewById(R.id.message_box);
        // A null or empty bio shows a fixed placeholder; otherwise Java escape sequences are
        // decoded, so a stored backslash followed by n becomes a real line break.
        if(biomessage!=null&&!biomessage.equals("")) {
            messageBox.setText(StringEscapeUtils.unescapeJava(biomessage));
        }else{
            messageBox.setText("No bio exists for this user.");
        }
        // The box stays display-only until the edit button enables focus, editing, cursor and
        // clicks; the save handler turns these same four settings off again.
        messageBox.setFocusableInTouchMode(false);
        messageBox.setEnabled(false);
        messageBox.setCursorVisible(false);
        messageBox.setClickable(false);
    }
    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker; the
     * string the worker returns chooses which message is shown.
     */
    private class CallSaveService extends AsyncTask<String, Integer, String> {
        private ProgressDialog mProgressDialog1 = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                new ProgressDialog(OtherBioActivity.this);
                mProgressDialog1 = ProgressDialog.show(OtherBioActivity.this, "", "SAVING...");
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
        @Override
        protected String doInBackground(String... params) {
            String result = "";
            try {
                JSONObject json = new JSONObject();
                // The token is read from the racepace_prefs store, so a missing token is sent as
                // an empty string; the request carries saveSettings "3" alongside the trimmed bio.
                json.put("access_token", prefs.getString("access_token", "") + "");
                json.put("saveSettings","3");
                json.put("bio", messageBox.getText().toString().trim());
                result = WebServiceHandler.updateUserDetails(OtherBioActivity.this,json, prefs);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Stays empty if building the request or the call throws, and onPostExecute treats
            // that empty string as a connection error.
            return result;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (mProgressDialog1 != null && mProgressDialog1.isShowing()) {
                mProgressDialog1.dismiss();
            }
            // "true" in any case means saved, so a toast is shown and the screen finishes; "false"
            // shows the server message held by Globals; anything else, including the empty string
            // from a failure, shows a connection error.
            if (result.equalsIgnoreCase("true")) {
                try {
                    Toast.makeText(OtherBioActivity.this, "Bio Updated Succesfully", Toast.LENGTH_SHORT).show();
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (result.equalsIgnoreCase("false")) {
                try {
                    Toast.makeText(OtherBioActivity.this, global.getMessageOfResponse() + "", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    Toast.makeText(OtherBioActivity.this, "Error Connecting to server.", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
