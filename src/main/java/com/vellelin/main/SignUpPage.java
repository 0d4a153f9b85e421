/*
 * Creates an individual account. The form is checked field by field, and the first failure marks
 * that field and stops. A passing form starts a background registration whose string result picks
 * the outcome. "true" stores the email and password, sets the registered and login flags, opens
 * the hub as a fresh task and starts DbBindService. "false" shows the server message held by
 * Globals, and anything else shows a connection error. Unlike LoginActivity, success here starts
 * no chat log-in.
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
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.vellelin.R;
import com.vellelin.application.Globals;
import com.vellelin.db.DbBindService;
import com.vellelin.slidingmenuleft.LegalNoticeClass;
import com.vellelin.utils.RunRacePreferences;
import com.vellelin.utils.Utils;
import com.vellelin.webservice.WebServiceHandler;

/**
 * Creates an individual account; the counterpart of GroupSignUp, which it also opens.
 */
public class SignUpPage extends Activity implements View.OnClickListener {
    /**
     * First name, last name, city and country are optional and never validated; they are only
     * trimmed and sent.
     */
    private EditText username, firstname, lastname, email, password, city, country;
    private SharedPreferences prefs;
    private RunRacePreferences preferences;
    private Globals global;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signup);
        prefs = getSharedPreferences("racepace_prefs", Context.MODE_PRIVATE);
        preferences = RunRacePreferences.getInstance(this);
        global = (Globals) getApplicationContext();
        username = (EditText) findViewById(R.id.username);
        firstname = (EditText) findViewById(R.id.contact_first_name);
        lastname = (EditText) findViewById(R.id.contact_last_name);
        email = (EditText) findViewById(R.id.email_address);
        password = (EditText) findViewById(R.id.password);
        city = (EditText) findViewById(R.id.city);
        country = (EditText) findViewById(R.id.country);
        findViewById(R.id.register_btn).setOnClickListener(this);
        findViewById(R.id.group_signup).setOnClickListener(this);
        findViewById(R.id.termsofservice).setOnClickListener(this);
        findViewById(R.id.privacypolicy).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_btn:
                validateAndProceed();
                break;
            case R.id.group_signup:
                // Finishing this screen means Back from group sign-up does not return here, while
                // the legal notice pages keep it underneath.
                startActivity(new Intent(this, GroupSignUp.class));
                finish();
                break;
            case R.id.privacypolicy:
                startActivity(new Intent(this, LegalNoticeClass.class).putExtra("type", "privacy"));
                break;
            case R.id.termsofservice:
                startActivity(new Intent(this, LegalNoticeClass.class).putExtra("type", "terms"));
                break;
        }
    }

    private void validateAndProceed() {
        // The checks run in a fixed order: username, email presence, email format, password
        // presence, password length.
        if (username.getText().toString().isEmpty()) {
            username.setError("User name is required.");
        } else if (email.getText().toString().isEmpty()) {
            email.setError("Email is required.");
        } else if (!Utils.isEmailValid(email.getText().toString())) {
            email.setError("Email is not valid.");
        } else if (password.getText().toString().isEmpty()) {
            password.setError("Password is required.");
        } else if (password.getText().toString().length() < 5) {
            password.setError("Min 5 characters required.");
        } else {
            new CallRegisterService().execute();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class CallRegisterService extends AsyncTask<Void, Void, String> {
        private ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            mProgressDialog = ProgressDialog.show(SignUpPage.this, "", "Registering ...");
        }

        @Override
        protected String doInBackground(Void... params) {
            // The outer trim drops the joining space when a part is empty: "" and "Lee" give
            // "Lee", and two empty parts give "".
            String name = firstname.getText().toString().trim() + " " + lastname.getText().toString().trim();
            // Arguments are positional; the fixed "1" and "" values are sent unchanged on every
            // registration, and prefs is passed so the call can use the shared preferences.
            return WebServiceHandler.getRegisteredOnServer(SignUpPage.this, username.getText().toString().trim(),
                    email.getText().toString().trim(), password.getText().toString().trim(),
                    preferences.getdeviceToken(), "1", "1", name.trim(), city.getText().toString().trim(), "",
                    preferences.getLatitude(), preferences.getLongitude(), country.getText().toString().trim(),
                    "", "", prefs);
        }

        @Override
        protected void onPostExecute(String result) {
            mProgressDialog.dismiss();
            // A null result would throw here; like LoginActivity, only "true" and "false" are
            // recognised, case-insensitively.
            if (result.equalsIgnoreCase("true")) {
                Toast.makeText(SignUpPage.this, "Successfully Registered...", Toast.LENGTH_SHORT).show();
                // The email, not the username, is stored under "username_sp", the same key
                // LoginActivity writes.
                prefs.edit().putString("username_sp", email.getText().toString().trim())
                        .putString("password_sp", password.getText().toString().trim()).apply();
                preferences.setIsregistered(true);
                preferences.setLogin(true);
                Intent intent = new Intent(SignUpPage.this, MainTabActivity.class);
                // Clearing the task removes sign-up and login from the back stack, so Back from
                // the hub leaves the app.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                startService(new Intent(SignUpPage.this, DbBindService.class));
                finish();
            } else if (result.equalsIgnoreCase("false")) {
                Toast.makeText(SignUpPage.this, "" + global.getMessageOfResponse(), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(SignUpPage.this, "Error Connecting to server, Please try again.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
