/*
 * Decides what tapping another user's profile does, using a block code: open the profile, explain
 * why it is closed, or offer to follow. Choosing Follow starts a chain. dashBoard posts the
 * target's token to the dashboard-detail service on a worker thread and leaves the raw reply in
 * responseAfterHit. Message 1 then makes the handler run fetchData, which parses the reply into
 * RUSADashboardArrayList and sends message 2. The handler then runs AddFollowers for the last list
 * element. Every step uses the singleton's mContext, so BlockCode must run first to set it.
 */
package com.vellelin.constants;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.vellelin.application.Globals;
import com.vellelin.modal.Dashboard;
import com.vellelin.modal.DashboardArrayList;
import com.vellelin.modal.RUSADashboardArrayList;
import com.vellelin.otheruserprofile.OtherUserProfile;
import com.vellelin.utils.RunRacePreferences;
import com.vellelin.utils.RunRaceUtils;
import com.vellelin.webservice.WebServiceHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazily created singleton whose fields persist across calls, so each BlockCode call replaces the
 * context used by every later dialog, request and follow task.
 */
public class FollowAlert {
    private Context mContext;
    private static FollowAlert letFollow;
    /**
     * Written by the worker thread in dashBoard and read by the handler when message 1 arrives; it
     * holds the last reply until the next request overwrites it.
     */
    private String responseAfterHit="";

    public static final String BROADCAST_FOLLOWED="I_FOLLOWED_USER";

    public static FollowAlert getInstance() {
        // Creation is unsynchronized and happens on whichever thread calls first; the handler
        // field is created at the same moment, so it binds to that thread's looper.
        if (letFollow == null) {
            letFollow = new FollowAlert();
        }
        return letFollow;
    }
    // 1 = must follow first, 2 = follow request pending, 3 = private profile;
    // any other code (or the own profile) opens the profile directly
    public void BlockCode(Context context, String token, int blockCode) {
        // Stored for the follow dialog and the network steps, which build on mContext rather than
        // on their own context parameters.
        mContext = context;
        SharedPreferences prefs = context.getSharedPreferences(
                "racepace_prefs", context.MODE_PRIVATE);

        // Viewing one's own profile forces code 0, which falls to the default branch; for example,
        // blockCode 1 with the user's own token opens the profile instead of asking to follow.
        if (prefs.getString("access_token", "").equals(token)) {
            blockCode = 0;
        }

        switch (blockCode) {

            default:
                // Opens the profile with the target's token, the viewer's stored user id and a
                // notification id of "0".
                Intent i = new Intent(context, OtherUserProfile.class);
                i.putExtra("token", "" + token);
                i.putExtra("userid", "" + prefs.getString("user_id", ""));
                i.putExtra("ntfid", "" + "0");
                context.startActivity(i);
                break;

            case 1:
                showAlertToFollow(context,"You need to follow this user to view profile.",token);
                break;

            case 2:
                GlobalConstants.ShowAlert(context, null, "Your following request is still under review.");
                break;

            case 3:
                GlobalConstants.ShowAlert(context, null, "This user's profile is private and they do not accept Followers");
                break;
        }
    }

    private void showAlertToFollow(final Context cont ,String message, final String token) {
        AlertDialog.Builder alert = new AlertDialog.Builder(mContext);

        alert.setTitle("Message");
        if (message == null) {
            alert.setMessage("You need to follow this user to view profile.");
        } else {
            alert.setMessage(message);
        }
        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        // The negative button, labelled Follow, is the one that starts the follow chain; Ok only
        // closes the dialog.
        alert.setNegativeButton("Follow", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dashBoard(token);
                dialog.dismiss();
            }
        });

        alert.create().show();
    }

    void dashBoard(final String accessToken) {
        // Checked on the calling thread before any work, so an offline user gets a dialog and no
        // thread is started.
        boolean isConnected = RunRaceUtils.isNetWorking(mContext);
        if (!isConnected) {
            AlertDialog builder = RunRaceUtils.getAlertDialog(
                    mContext, "NO INTERNET CONNECTION");
            builder.show();
            return;
        }

        new Thread() {
            public void run() {
                // Gives this worker thread a looper; the reply is handed to the handler field
                // rather than processed on this thread.
                Looper.prepare();
                HttpPost post;
                final SharedPreferences prefs = mContext.getSharedPreferences(
                        "racepace_prefs", mContext.MODE_PRIVATE);

                try {
                    // Identifies the viewed user by token and the viewer by stored user id; ntf_id
                    // is always "0" here.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("access_token", accessToken);
                    jsonObject.put("user_id", prefs.getString("user_id", ""));
                    jsonObject.put("ntf_id", "0");
                    DefaultHttpClient client = new DefaultHttpClient();

                    try {
                        post = new HttpPost(GlobalConstants.BASE_URL + "user/getDashboardDetail/format/json");
                        Log.e("url", "http://203.0.113.10/runtwoapp/apps/index.php/api/user/getDashboardDetail/format/json");
                        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
                        // The whole JSON object travels as one url-encoded UTF-8 form field named
                        // JsonObject.
                        nameValuePairs.add(new BasicNameValuePair("JsonObject", jsonObject.toString()));
                        post.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
                        HttpResponse response = client.execute(post);
                        // Only a received response posts message 1; an exception is logged and the
                        // follow chain stops with no message to the user.
                        if (response != null) {
                            responseAfterHit = EntityUtils.toString(response.getEntity());
                            Log.e("Result is", "" + responseAfterHit);
                            handler.sendEmptyMessage(1);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Looper.loop();
                }
            }
        }.start();
    }

    /**
     * Runs fetchData and the follow step on the looper this handler was bound to, not on the
     * worker thread, so the toast, dialogs and AsyncTask start from there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 1:
                    fetchData(responseAfterHit);
                    break;
                case 2:
                    // Follows the user in the last element of RUSADashboardArrayList, the one
                    // fetchData appended most recently; with 3 elements lastValue is 2. The
                    // literal "1" becomes the task's isfollower value.
                    int lastValue=((RUSADashboardArrayList.getInstance()).size()-1);
                    new AddFollowers("1",RUSADashboardArrayList.getInstance().get(lastValue).getUser_id() ,RUSADashboardArrayList.getInstance().get(lastValue).getFollow_me(),RUSADashboardArrayList.getInstance().get(lastValue).getUsername()).execute();
                    break;

                default:
                    break;
            }
        }
    };

    private void fetchData(String responseAfterHit) {
        try {
            JSONObject responseObject = new JSONObject(responseAfterHit);
            JSONArray objArray = null;
            // data is read as a string first and parsed as an array only for code 1; a missing key
            // throws JSONException, which is logged and ends the chain.
            String arrayString = responseObject.getString("data");
            String code = ""
                    + responseObject.getString("code");
            // Code "0" shows the server's message as a toast and attempts no follow; codes other
            // than "0" and "1" do nothing at all.
            if (code.equals("0")) {
                String message = responseObject.getString("message");
                Log.e("message", message);
                try {
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (code.equals("1")) {
                // DashboardArrayList is cleared here, but parsed elements are appended to
                // RUSADashboardArrayList, which this method never clears; the follow step depends
                // on the newest element being last.
                objArray = new JSONArray(arrayString);
                (DashboardArrayList.getInstance()).clear();
                for (int i = 0; i < objArray.length(); i++) {
                    // Every key is required: getString throws if one is absent, which stops the
                    // loop with earlier elements already added, and message 2 is never sent.
                    JSONObject dataObj = objArray.getJSONObject(i);
                    Dashboard element = new Dashboard();
                    String AGE = dataObj.getString("myAge");
                    String istimelinepic = dataObj.getString(GlobalConstants.ISTIMELINEPICLOCKED);
                    String MOTTO = dataObj.getString("motto");
                    String TOTAL_DISTANCE = dataObj.getString("total_distance");
                    String PROFILE_IMAGE = dataObj.getString("profile_img");
                    String COINS = dataObj.getString("coins");
                    String TIME_LINE_IMG = dataObj.getString("timeline_pic");
                    String USERNAME = dataObj.getString("username");
                    String GENDER = dataObj.getString("gender");
                    String ADDRESS = dataObj.getString("address");
                    String access_token = dataObj.getString("access_token");
                    String groupCnt = dataObj.getString("groupCnt");

                    String MY_FOLLOWERS_COUNT = dataObj.getString("myfollowers");
                    String I_FOLLOW_COUNT = dataObj.getString("ifollowing");
                    String FOLLOW_ME = dataObj.getString("follow_me");
                    String USER_ID = dataObj.getString("user_id");
                    String DISTANCE_BY_AGE = dataObj.getString("distanceByAge");

                    String COMPAREALL = dataObj.getString("compareAll");
                    String ALLRUN2 = dataObj.getString("AllRun2");
                    String CALORIES = dataObj.getString("calories");
                    String USERTYPE = dataObj.getString("userType");

                    element.setUser_id(USER_ID);
                    element.setFollow_me(FOLLOW_ME);
                    element.setUserType(USERTYPE);

                    element.setAddress(ADDRESS);

                    element.setAllRun2(ALLRUN2);
                    element.setCalories(CALORIES);
                    element.setCompareAll(COMPAREALL);
                    element.setDistanceByAge(DISTANCE_BY_AGE);
                    element.setGender(GENDER);

                    element.setGroupCnt(groupCnt);
                    element.setIfollowing(I_FOLLOW_COUNT);
                    element.setMotto(MOTTO);
                    element.setMyAge(AGE);
                    element.setMyfollowers(MY_FOLLOWERS_COUNT);
                    element.setProfile_img(PROFILE_IMAGE);
                    element.setTimeline_pic(TIME_LINE_IMG);
                    element.setTotal_distance(TOTAL_DISTANCE);
                    element.setUsername(USERNAME);
                    element.setIstimelinepic(istimelinepic);
                    element.setAccess_token(access_token);
                    RUSADashboardArrayList.getInstance().add(element);
                }

                // Sent once, after the whole array is parsed, to hand control back to the handler
                // for the follow request.
                handler.sendEmptyMessage(2);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Sends the follow request off the UI thread behind a progress dialog, then reports the
     * outcome and broadcasts BROADCAST_FOLLOWED whether it succeeded or not.
     */
    private class AddFollowers extends AsyncTask<String, Integer, String> {
        ProgressDialog mProgressDialog = null;
        private String isfollower;
        private String fid;
        private String followme;
        private String uname;

        /**
         * Arguments map by position: followme_ becomes isfollower, fid_ the followed user's id,
         * follow the followme value and uname the username.
         */
        public AddFollowers(String followme_, String fid_,String follow,String uname) {
            isfollower = followme_;
            fid = fid_;
            followme = follow;
            this.uname=uname;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            try {
                ProgressDialog dialog=new ProgressDialog(mContext);
                mProgressDialog = ProgressDialog.show(mContext, "", "Adding...");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            // Starts as "false" so that an exception in the service call is reported as a failed
            // follow.
            String result = "false";
            try {
                result = WebServiceHandler.addFollowersService(mContext, fid, isfollower, followme,uname);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            mProgressDialog.dismiss();
            // Any letter case of "true" counts as success, and success also sets the
            // profile-update flag in RunRacePreferences.
            if (s.equalsIgnoreCase("true")) {
                RunRacePreferences.getInstance(mContext).setProfileUpdate(true);

                Toast.makeText(mContext, "You followed successfully", Toast.LENGTH_SHORT).show();
                Log.e("Response", "Follow:" + ((Globals) mContext.getApplicationContext()).getMessageOfResponse());

            } else {
                // On failure, the server message held by the Globals application object is shown
                // only if it is non-empty.
                String message = ((Globals) mContext.getApplicationContext()).getMessageOfResponse();
                Log.e("Message", "" + message);
                if(message.length()>0){
                    GlobalConstants.ShowAlert(mContext, null, message);
                }
            }
            // The broadcast fires for both outcomes, so receivers cannot take it as proof that the
            // follow succeeded.
            Intent followedUser=new Intent(BROADCAST_FOLLOWED);
            mContext.sendBroadcast(followedUser);
        }
    }   // async class ends.
}
