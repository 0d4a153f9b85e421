/*
 * Shows six ranking labels for a user, fetched from a server with an access token passed in the
 * launching intent. onCreate wires the back controls and views, then starts CurrentStatsService,
 * which shows a loading dialog and calls CurrentStats. CurrentStats starts a worker thread that
 * posts the token and stores the reply body in result. The worker then sends message 1 to
 * handler1, which dismisses the dialog and parses result into six string fields. When data is
 * present, handler1 sends itself message 2 to write those fields to the TextViews; result and the
 * six fields are shared between the worker thread and the handler.
 */
package com.vellelin.otheruserprofile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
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
import org.json.JSONObject;

public class OtherRankings extends Activity {
    /**
     * Read once from the "accessToken" intent extra and sent as the access_token member of the
     * request JSON; it is null if the extra is absent.
     */
    private String accessToken;
    private ProgressDialog mProgressDialog1 = null;
    /**
     * Written by the worker thread before message 1 is sent, then parsed by handler1 on its own
     * thread; it stays null if no response was returned.
     */
    private String result;

    /**
     * Copied from the last element of the data array. They stay null until a reply with at least
     * one element is parsed, which is why message 2 is only sent after that.
     */
    String mostMilesGenderAge;
    String mostMilesGender;
    String mostMilesAllRun2;

    /**
     * Filled the same way and at the same moment as the most-miles fields.
     */
    String longestRunGenderAge;
    String longestRunGender;
    String longestRunAllRun2;

    /**
     * Each view shows one field in handler1 case 2, e.g. mostMilesGender goes to mostmilesgender
     * and longestRunGender to longestworkoutallgender.
     */
    private TextView mostmilesgenderage, mostmilesgender, mostmilesruntwo, longestworkoutgenderage, longestworkoutallgender, longestworkoutruntwo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rankings);
        GlobalConstants.myAdView(this);

        Intent intent = getIntent();
        accessToken = intent.getStringExtra("accessToken");
        ActionBarRun mActionBar = findViewById(R.id.action_bar);
        mActionBar.findViewById(R.id.menu_icon).setVisibility(View.GONE);
        mActionBar.findViewById(R.id.backbutton).setVisibility(View.VISIBLE);
        // The back button and the surrounding back bar both close the activity the same way.
        mActionBar.findViewById(R.id.backbutton).setOnClickListener(arg0 -> {
            try {
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        mActionBar.findViewById(R.id.backbar).setVisibility(View.VISIBLE);
        mActionBar.findViewById(R.id.backbar).setOnClickListener(arg0 -> {

            try {
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        mostmilesgenderage = findViewById(R.id.mostmilesgenderage);
        mostmilesgender = findViewById(R.id.mostmilesgender);
        mostmilesruntwo = findViewById(R.id.mostmilesruntwo);

        longestworkoutgenderage = findViewById(R.id.longestworkoutgenderage);
        longestworkoutallgender = findViewById(R.id.longestworkoutallgender);
        longestworkoutruntwo = findViewById(R.id.longestworkoutruntwo);

        // Must run after the TextViews are looked up, because the reply ends with handler1 writing
        // to them.
        new CurrentStatsService().execute();


    }

    /**
     * Built in a field initializer with the no-argument constructor, so it is bound to the looper
     * of the thread creating the activity, the main thread. That lets it dismiss the dialog and
     * set text even though its messages come from the worker thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler1 = new Handler() {
        @Override
        @SuppressLint("SetTextI18n")
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 1:
                    // Dismissed before parsing, so the dialog closes even when the reply can't be
                    // parsed or reports failure.
                    try {
                        if (mProgressDialog1 != null && mProgressDialog1.isShowing()) {
                            mProgressDialog1.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {

                        JSONObject object = new JSONObject(result);
                        // org.json returns a numeric value in its string form, so both "code":1
                        // and "code":"1" take the success branch.
                        String code = "" + object.getString("code");
                        Log.e("code", code);

                        // Code 0 only logs the server message and leaves the labels unchanged; any
                        // code other than 0 or 1 does nothing.
                        if (code.equals("0")) {
                            String message = object.getString("message");
                            Log.e("message", message);
                        } else if (code.equals("1")) {
                            // Read as text and reparsed, which works whether the server sends the
                            // array itself or the array encoded as a JSON string.
                            String jSONArray = object.getString("data");
                            String message = object.getString("message");
                            Log.e("message", message);

                            JSONArray jsonArray = new JSONArray(jSONArray);
                            // Each element overwrites all six fields, so with several elements
                            // only the last is shown. A missing key throws, and the outer catch
                            // then skips message 2.
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject dataJObject = jsonArray.getJSONObject(j);

                                mostMilesGenderAge = dataJObject.getString("mostMilesGenderAge");
                                mostMilesGender = dataJObject.getString("mostMilesGender");
                                mostMilesAllRun2 = dataJObject.getString("mostMilesAllRun2");

                                longestRunGenderAge = dataJObject.getString("longestRunGenderAge");
                                longestRunGender = dataJObject.getString("longestRunGender");
                                longestRunAllRun2 = dataJObject.getString("longestRunAllRun2");

                            }
                            // An empty array sends nothing, so the labels keep their layout text.
                            if (jsonArray.length() > 0) {
                                handler1.sendEmptyMessage(2);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    // An empty value shows "Top 100%"; otherwise the value follows "Top " as
                    // given, so "5%" shows "Top 5%". The other five labels follow the same rule.
                    if (mostMilesGenderAge.equals("")) {
                        mostmilesgenderage.setText("Top 100%");
                    } else {
                        mostmilesgenderage.setText("Top " + mostMilesGenderAge);
                    }
                    if (mostMilesGender.equals("")) {
                        mostmilesgender.setText("Top 100%");
                    } else {
                        mostmilesgender.setText("Top " + mostMilesGender);
                    }
                    if (mostMilesAllRun2.equals("")) {
                        mostmilesruntwo.setText("Top 100%");
                    } else {
                        mostmilesruntwo.setText("Top " + mostMilesAllRun2);
                    }

                    if (longestRunGenderAge.equals("")) {
                        longestworkoutgenderage.setText("Top 100%");
                    } else {
                        longestworkoutgenderage.setText("Top " + longestRunGenderAge);
                    }
                    if (longestRunGender.equals("")) {
                        longestworkoutallgender.setText("Top 100%");
                    } else {
                        longestworkoutallgender.setText("Top " + longestRunGender);
                    }
                    if (longestRunAllRun2.equals("")) {
                        longestworkoutruntwo.setText("Top 100%");
                    } else {
                        longestworkoutruntwo.setText("Top " + longestRunAllRun2);
                    }

                    break;

                default:
                    break;
            }
        }

    };

    @SuppressLint("StaticFieldLeak")
    class CurrentStatsService extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            try {
                mProgressDialog1 = new ProgressDialog(OtherRankings.this);
                // show creates and displays a new dialog, which replaces the instance built on the
                // line before and is the one later dismissed.
                mProgressDialog1 = ProgressDialog.show(OtherRankings.this, "", "Loading...");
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


    /**
     * Returns right after starting the worker thread; the outcome is reported only through result
     * and handler1.
     */
    public void CurrentStats() {

        Thread thdCamera = new Thread() {
            @Override
            public void run() {
                Looper.prepare();

                try {

                    JSONObject jSONObject = new JSONObject();
                    // The request body is a single form field named JsonObject whose value is this
                    // JSON text, e.g. {"access_token":"<token>"}, encoded as UTF-8.
                    jSONObject.put("access_token", accessToken);
                    HttpClient client = new DefaultHttpClient();
                    try {
                        HttpPost post = new HttpPost(GlobalConstants.BASE_URL + "user/getUserRankingDetail/format/json");

                        Log.e("url", "http://203.0.113.10/runtwoapp/apps/index.php/api/user/getUserRankingDetail/format/json");
                        List<NameValuePair> valuePairs = new ArrayList<>(1);
                        valuePairs.add(new BasicNameValuePair("JsonObject", jSONObject.toString()));
                        post.setEntity(new UrlEncodedFormEntity(valuePairs, HTTP.UTF_8));
                        HttpResponse response = client.execute(post);
                        if (response != null) {
                            result = EntityUtils.toString(response.getEntity());

                            Log.e("routeResult is", "" + result);
                        }

                        // Sent even when response is null, in which case handler1 parses whatever
                        // result already holds.
                        handler1.sendEmptyMessage(1);

                    } catch (Exception e) {

                        // Network or encoding failures skip message 1, so this branch must close
                        // the dialog itself or it would stay on screen.
                        e.printStackTrace();

                        try {
                            if (mProgressDialog1 != null && mProgressDialog1.isShowing()) {
                                mProgressDialog1.dismiss();
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                    }

                } catch (Exception e) {

                    // Reached if building the request JSON fails; closes the dialog the same way
                    // as the inner handler.
                    e.printStackTrace();
                    try {
                        if (mProgressDialog1 != null && mProgressDialog1.isShowing()) {
                            mProgressDialog1.dismiss();
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

            }

        };
        thdCamera.start();

    }

    /**
     * Only delegates to Activity, which finishes the activity just as the back controls do.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
