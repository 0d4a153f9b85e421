/*
 * Logs the user in either by posting email and password in a background task or by opening a
 * Facebook session and then registering that token in a background task. Both tasks hand a string
 * to showResult, where "true" leads to moveToNextActivity. That method saves the typed credentials
 * and login flags, starts an asynchronous chat log-in with the QuickBlox credentials held in
 * "racepace_prefs", opens the hub as a fresh task and starts DbBindService. onActivityResult must
 * forward results to the active Facebook session, or the session callback never sees the login
 * outcome.
 */
package com.vellelin.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.SessionState;
import com.quickblox.core.QBEntityCallbackImpl;
import com.quickblox.users.model.QBUser;
import com.vellelin.R;
import com.vellelin.application.Globals;
import com.vellelin.chatcore.ChatService;
import com.vellelin.chatcore.GroupMessagingService;
import com.vellelin.db.DbBindService;
import com.vellelin.utils.DataHolder;
import com.vellelin.utils.FacebookPreferences;
import com.vellelin.utils.RunRacePreferences;
import com.vellelin.utils.RunRaceUtils;
import com.vellelin.webservice.WebServiceHandler;

import java.util.List;

/**
 * Logs in with email and password, or through Facebook; after a log-in the splash logs in by
 * itself on the next start.
 */
public class LoginActivity extends Activity implements View.OnClickListener {
    private EditText email, password;
    private SharedPreferences prefs;
    private RunRacePreferences preferences;
    private FacebookPreferences facebookPreferences;
    private Globals global;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        // The same "racepace_prefs" file is read by the hub, the composer and the sign-up screen,
        // so keys written here are visible there.
        prefs = getSharedPreferences("racepace_prefs", Context.MODE_PRIVATE);
        preferences = RunRacePreferences.getInstance(this);
        facebookPreferences = FacebookPreferences.getInstance(getApplicationContext());
        global = (Globals) getApplicationContext();
        email = (EditText) findViewById(R.id.email);
        password = (EditText) findViewById(R.id.password);
        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.facebook_btn).setOnClickListener(this);
        findViewById(R.id.signup_txt).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                new CallLoginService().execute();
                break;
            case R.id.facebook_btn:
                // The callback can run for several state changes; only an opened session stores
                // the token and starts registration, a failed login shows a toast, and other
                // states are ignored.
                Session.openActiveSession(this, true, (session, state, exception) -> {
                    if (session.isOpened()) {
                        // The token is saved before the task starts because the registration call
                        // reads it from facebookPreferences.
                        facebookPreferences.setFacebookToken(session.getAccessToken());
                        new CallFbRegisterService().execute();
                    } else if (state == SessionState.CLOSED_LOGIN_FAILED) {
                        Toast.makeText(this, "Facebook login failed.", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case R.id.signup_txt:
                startActivity(new Intent(this, SignUpPage.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without forwarding, the Facebook login activity's result would never reach the session,
        // and the openActiveSession callback would not report opened or failed.
        Session session = Session.getActiveSession();
        if (session != null)
            session.onActivityResult(this, requestCode, resultCode, data);
    }

    /** Saves the log-in for the next start, logs in to chat and push, and opens the hub. */
    private void moveToNextActivity() {
        // The email is trimmed and the password kept as typed, matching what CallLoginService
        // sent.
        prefs.edit().putString("username_sp", email.getText().toString().trim())
                .putString("password_sp", password.getText().toString()).apply();
        preferences.setLogin(true);
        preferences.setIsregistered(true);
        // Missing QuickBlox entries default to empty strings; the id is stored as text, so a
        // non-numeric "quickbox_id" makes parseInt throw on the UI thread.
        QBUser user = new QBUser(prefs.getString("quickbox_username", ""), prefs.getString("quickbox_pswrd", ""));
        user.setId(Integer.parseInt(prefs.getString("quickbox_id", "0")));
        // The chat log-in runs asynchronously and the hub opens without waiting; the group
        // messaging service and push subscription start only after it succeeds, and errors are
        // only logged.
        ChatService.getInstance().login(user, new QBEntityCallbackImpl() {
            @Override
            public void onSuccess() {
                DataHolder.getDataHolder().setSignInQbUser(user);
                startService(new Intent(LoginActivity.this, GroupMessagingService.class));
                RunRaceUtils.subscribeToPushNotifications(preferences.getdeviceToken());
            }

            @Override
            public void onError(List errors) {
                Log.e("ChatService/onError", "" + errors);
            }
        });
        Intent intent = new Intent(this, MainTabActivity.class);
        // NEW_TASK with CLEAR_TASK removes this screen and anything beneath it, so Back from the
        // hub does not return to the login.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        startService(new Intent(this, DbBindService.class));
        finish();
    }

    private void showResult(String result) {
        // Matching is case-insensitive; a null result would throw here, and any string other than
        // "true" or "false" is treated as a connection error.
        if (result.equalsIgnoreCase("true")) {
            moveToNextActivity();
        } else if (result.equalsIgnoreCase("false")) {
            // On "false" the message shown is whatever Globals holds from the last response.
            Toast.makeText(this, "" + global.getMessageOfResponse(), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Error in Connecting to server.", Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class CallLoginService extends AsyncTask<Void, Void, String> {
        private ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            // The dialog is created on the UI thread before the request and dismissed in
            // onPostExecute before the result is handled.
            mProgressDialog = ProgressDialog.show(LoginActivity.this, "", "Logging in ...");
        }

        @Override
        protected String doInBackground(Void... params) {
            return WebServiceHandler.getLoggedIn(LoginActivity.this, email.getText().toString().trim(),
                    password.getText().toString());
        }

        @Override
        protected void onPostExecute(String result) {
            mProgressDialog.dismiss();
            showResult(result);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class CallFbRegisterService extends AsyncTask<Void, Void, String> {
        /**
         * Unlike the email path, no progress dialog is shown while the Facebook registration runs.
         */
        @Override
        protected String doInBackground(Void... params) {
            return WebServiceHandler.getFbRegister(LoginActivity.this, facebookPreferences,
                    preferences.getdeviceToken(), prefs);
        }

        @Override
        protected void onPostExecute(String result) {
            showResult(result);
        }
    }
}
