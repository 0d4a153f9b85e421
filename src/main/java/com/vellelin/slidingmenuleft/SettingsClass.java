/*
 * Settings screen that picks who may view the profile and who may follow, loads the blocked-user
 * list, searches friends and followers to block, and unblocks users. Each request sends one UTF-8
 * form field, JsonObject, holding the JSON body, by HTTP POST. Most requests run on a worker
 * thread, store the response text in the shared result field, and then send a code to handler1,
 * which parses that text on the main thread. Handler messages chain: 1 leads to 2, 3 to 7, 7 to 4,
 * and 4 to 5. Unblocking does not use the handler; UnBlockUserService keeps its own response and
 * handles it in onPostExecute.
 */
package com.vellelin.slidingmenuleft;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellelin.R;
import com.vellelin.adapter.BlockFollowersAdapter;
import com.vellelin.adapter.BlockedUserAdapter;
import com.vellelin.constants.GlobalConstants;
import com.vellelin.customfonts.ExpandableHeightListView;
import com.vellelin.modal.BlockFollower;
import com.vellelin.modal.BlockFollowerList;
import com.vellelin.modal.BlockuserList;
import com.vellelin.modal.UserBlocked;
import com.vellelin.utils.RunRaceUtils;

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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the five checkboxes, the search button and the search box. It is
 * also the item listener for the search-result list built in createBlockGroupList.
 */
public class SettingsClass extends FragmentActivity implements OnClickListener, OnItemClickListener {

    /**
     * The first three boxes act as one radio group for profile visibility, and anyOne and approved
     * act as a second group for following. onClick and checkPrevSettings keep exactly one box in
     * each group checked.
     */
    private CheckBox allCheck, myfollowersCheck, onlyMeCheck, anyOne, approved;
    private LinearLayout layer;
    /**
     * These hold the codes sent as see_my_profile and follow_me. The initial "1" values are
     * replaced by checkPrevSettings in onCreate, and onClick updates them on each tap.
     */
    private String viewProfile = "1", followme = "1";
    /**
     * One progress dialog is shared by the save request and the blocked-list load. Whichever of
     * those finishes first dismisses it.
     */
    private ProgressDialog mpd1 = null;
    private EditText searchBar;
    /**
     * Assigned during construction and used for the keyboard service in onTouchEvent and for the
     * success toast after saving.
     */
    private Context context = this;
    /**
     * Holds the most recent block or unblock confirmation. Its No button dismisses through this
     * field, so it must point at the dialog that is currently showing.
     */
    private AlertDialog ad;
    private ExpandableHeightListView blockuserList;
    /**
     * Search-result dialog from createBlockGroupList, kept so onItemClick can close it before
     * asking for confirmation.
     */
    private AlertDialog myalertDialog1 = null;
    /**
     * List inside the latest search-result dialog. onItemClick reads the tapped row from it.
     */
    private ListView listview;
    /**
     * Progress dialog for blocking; it is dismissed by handler message 3 or by blockuser's failure
     * paths.
     */
    private ProgressDialog mpd = null;
    private SharedPreferences prefs;
    /**
     * Response text shared between worker threads and handler1. Each request writes it before
     * sending its message code, and the handler reads it when that message runs.
     */
    private String result;
    /**
     * Created by handler message 5 and notified by UnBlockUserService after it removes a row.
     */
    private BlockedUserAdapter adapter;

    /**
     * Shows a "Save settings..." progress dialog and runs getsettingssaved from doInBackground.
     */
    private class callSettingssaved extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // ProgressDialog.show is static, so the dialog stored in mpd1 is the one that show
                // creates and displays. The instance built with new is not the one kept.
                mpd1 = new ProgressDialog(SettingsClass.this).show(
                        SettingsClass.this, "", "Save settings...");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // getsettingssaved starts its own thread and returns at once, so this task finishes
            // immediately. The response is handled later by handler message 6.
            getsettingssaved();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);

        // Private preferences file that supplies the access_token sent with every request here.
        // Handler message 6 also writes the refreshed profile into it.
        prefs = getSharedPreferences("racepace_prefs", MODE_PRIVATE);
        View view = findViewById(R.id.action_bar);

        // The menu icon is hidden, so the listener below only logs if the view is made visible
        // elsewhere.
        view.findViewById(R.id.menu_icon).setVisibility(View.GONE);

        (view.findViewById(R.id.menu_icon)).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Log.e("on Click", "onClick");
            }
        });
        // The back button and the back bar both close the screen without saving.
        view.findViewById(R.id.backbutton).setVisibility(View.VISIBLE);
        view.findViewById(R.id.backbutton).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        view.findViewById(R.id.backbar).setVisibility(View.VISIBLE);
        view.findViewById(R.id.backbar).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        view.findViewById(R.id.save).setVisibility(View.VISIBLE);
        ((TextView)view.findViewById(R.id.save)).setText("Save");
        // Runs the save directly on the main thread. The method only checks the network there and
        // does the HTTP work on a new thread, so the click does not wait for the server.
        view.findViewById(R.id.save).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    getsettingssaved();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        allCheck = (CheckBox) findViewById(R.id.allruntwo);
        myfollowersCheck = (CheckBox) findViewById(R.id.myfollowers);
        onlyMeCheck = (CheckBox) findViewById(R.id.onlyme);
        anyOne = (CheckBox) findViewById(R.id.anyone);
        approved = (CheckBox) findViewById(R.id.approved);
        ((ImageView) findViewById(R.id.search_btn)).setOnClickListener(this);
        blockuserList = (ExpandableHeightListView) findViewById(R.id.blockuserlist);
        blockuserList.setExpanded(true);


        // The follow-request layer is shown only while the onlyme box is chosen, that is, when
        // viewProfile is "3".
        layer = (LinearLayout) findViewById(R.id.follow_request_layer);
        layer.setOnClickListener(this);
        layer.setVisibility(View.GONE);

        searchBar = (EditText) findViewById(R.id.filter_search_box);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard when the screen opens.
        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);

        searchBar.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (i == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    // The text is not trimmed here but is trimmed in the request. For example, "
                    // " passes this check and sends an empty search_text.
                    if (("" + searchBar.getText().toString()).length() > 0) {
                        getFriendsFollowers();
                    }
                    return true;
                }
                return false;
            }
        });
        searchBar.setOnClickListener(this);
        allCheck.setOnClickListener(this);
        myfollowersCheck.setOnClickListener(this);
        onlyMeCheck.setOnClickListener(this);
        anyOne.setOnClickListener(this);
        approved.setOnClickListener(this);
        // This must run after layer and the checkboxes are found, because it sets their states.
        checkPrevSettings();
        // The result arrives through handler message 4, which fills the list, and then message 5,
        // which attaches the adapter.
        new BlockedUser().execute();

        blockuserList.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View v, final int position, long id) {

                UserBlocked fullObject = (UserBlocked) blockuserList.getItemAtPosition(position);
                String passId = fullObject.getRp_blocked_id();

                // Passes position along so a successful unblock can remove that same index from
                // BlockuserList.
                ShowUnBlockUSerAlert(fullObject,position);


            }

        });
    }

    /**
     * Restores both radio groups from prefs and copies the stored codes into viewProfile and
     * followme. The stored values must be integer strings, because Integer.parseInt is used on
     * them.
     */
    private void checkPrevSettings() {
        viewProfile = prefs.getString("see_my_profile", "0");
        // Example: a stored "3" checks onlyme, clears the other two boxes and shows the layer. A
        // missing key gives "0", which hits default, leaves the boxes as the layout set them, and
        // leaves viewProfile as "0" until the user taps a box.
        switch (Integer.parseInt(viewProfile)) {
            case 1:
                allCheck.setChecked(true);
                myfollowersCheck.setChecked(false);
                onlyMeCheck.setChecked(false);
                layer.setVisibility(View.GONE);
                break;
            case 2:
                myfollowersCheck.setChecked(true);
                allCheck.setChecked(false);
                onlyMeCheck.setChecked(false);
                layer.setVisibility(View.GONE);
                break;
            case 3:
                onlyMeCheck.setChecked(true);
                myfollowersCheck.setChecked(false);
                allCheck.setChecked(false);
                layer.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
        followme = prefs.getString(GlobalConstants.FOLLOWME, "0");
        // Same mapping for following: "1" checks anyOne and "2" checks approved. A missing key
        // yields "0", and followme stays "0" unless the user taps a box.
        switch (Integer.parseInt(followme)) {
            case 1:
                anyOne.setChecked(true);
                approved.setChecked(false);

                break;
            case 2:
                approved.setChecked(true);
                anyOne.setChecked(false);

                break;

            default:
                break;
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.block_menu, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // AdapterContextMenuInfo.position is the row index in blockuserList's adapter. It is used
        // both to read the item and as the index to remove after unblocking.
        AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
            case R.id.delete:
                UserBlocked object = (UserBlocked) blockuserList.getAdapter().getItem(info.position);
                String rpuserId = object.getRp_blocked_id();
                new UnBlockUserService(rpuserId, info.position).execute();
                return true;
            case R.id.cancel:


                // Cancel only closes the menu. Returning true marks the item as handled.
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler1 = new Handler() {

        @SuppressLint("CommitPrefEdits")
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {

                case 1:
                    // code is 0 means error otherwise success

                    try {

                        // Reads the response stored by getFriendsFollowers just before it sent
                        // message 1. A code of "0" only shows the server message.
                        JSONObject obj = new JSONObject(result);

                        String code = "" + obj.getString("code");
                        Log.e("code", code);
                        if (code.equals("0")) {

                            String msg1 = obj.getString("message");
                            Log.e("message", msg1);
                            Toast.makeText(SettingsClass.this, msg1, Toast.LENGTH_SHORT).show();
                        } else if (code.equals("1")) {

                            String data = obj.getString("data");
                            String msg1 = obj.getString("message");
                            Log.e("message", msg1);
                            JSONArray json = new JSONArray(data);

                            // Clears the shared list so that each search replaces the previous
                            // results instead of adding to them.
                            BlockFollowerList.getInstance().clear();

                            for (int i = 0; i < json.length(); i++) {

                                JSONObject jObj = json.getJSONObject(i);


                                BlockFollower rPaceUsers = new BlockFollower();
                                String name = jObj.getString("username");
                                String profileImg = jObj.getString("profile_img");
                                String access_token = jObj.getString("accessToken");
                                String user_id = jObj.getString("user_id");
                                rPaceUsers.setUser_id(user_id);
                                rPaceUsers.setUsername(name);
                                rPaceUsers.setProfile_img(profileImg);
                                rPaceUsers.setAccessToken(access_token);


                                BlockFollowerList.getInstance().add(rPaceUsers);
                            }

                            // Posts message 2 rather than building the dialog here, so the dialog
                            // is created in its own handler pass after parsing has finished.
                            handler1.sendEmptyMessage(2);
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    break;
                case 2:
                    // dialog to show RTwo users
                    createBlockGroupList();
                    break;
                case 3:
                    //  Block USer Api Response
                    try {
                        // Closes the "Blocking user ..." dialog from BlockUser before the block
                        // response is parsed.
                        if (mpd != null && mpd.isShowing()) {
                            mpd.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {

                        JSONObject obj = new JSONObject(result);

                        String code = "" + obj.getString("code");
                        Log.e("code", code);
                        if (code.equals("0")) {

                            String msg1 = obj.getString("message");
                            Log.e("message", msg1);
                            Toast.makeText(SettingsClass.this, msg1, Toast.LENGTH_SHORT).show();

                        } else if (code.equals("1")) {
                            String msg1 = obj.getString("message");
                            Log.e("message", msg1);
                            Toast.makeText(SettingsClass.this, msg1, Toast.LENGTH_SHORT).show();
                            // Message 7 clears the search box and reloads the blocked list, so the
                            // newly blocked user appears.
                            handler1.sendEmptyMessage(7);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:
                    // Blocked User List
                    try {
                        // Closes the progress dialog that BlockedUser showed before loading.
                        if (mpd1 != null && mpd1.isShowing()) {
                            mpd1.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {

                        JSONObject obj = new JSONObject(result);

                        String code = "" + obj.getString("code");
                        Log.e("code", code);
                        if (code.equals("0")) {

                            String msg1 = obj.getString("message");
                            Log.e("message", msg1);
                            // A code of "0" on the blocked-list response shows no toast. It only
                            // clears the search box and leaves the current list as it is.
                            searchBar.setText("");

                        } else if (code.equals("1")) {

                            String data = obj.getString("data");
                            String msg1 = obj.getString("message");
                            Log.e("message", msg1);
                            JSONArray json = new JSONArray(data);

                            // Replaces the shared blocked list, so repeated loads after a block do
                            // not duplicate rows.
                            BlockuserList.getInstance().clear();

                            for (int i = 0; i < json.length(); i++) {

                                JSONObject jObj = json.getJSONObject(i);


                                UserBlocked rPaceUsers = new UserBlocked();

                                String name = jObj.getString("username");
                                String profileImg = jObj.getString("profile_img");
                                String rpBlockedId = jObj.getString("rp_blocked_id");
                                String accessToken = jObj.getString("accessToken");

                                rPaceUsers.setRp_blocked_id(rpBlockedId);
                                rPaceUsers.setUsername(name);
                                rPaceUsers.setProfile_img(profileImg);
                                rPaceUsers.setAccessToken(accessToken);


                                BlockuserList.getInstance().add(rPaceUsers);
                            }

                            // Message 5 attaches the adapter only after the whole array has been
                            // parsed.
                            handler1.sendEmptyMessage(5);
                        }
                    } catch (Exception e) {

                        e.printStackTrace();

                    }
                    break;

                case 5:
                    // Set Adapter
                    adapter = new BlockedUserAdapter(SettingsClass.this, BlockuserList.getInstance());
                    blockuserList.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    break;
                case 6:
                    // Save response: closes the save progress dialog, then parses the server's
                    // user records.
                    try {
                        if (mpd1 != null && mpd1.isShowing()) {
                            mpd1.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {

                        JSONObject obj = new JSONObject(result);

                        String code = "" + obj.getString("code");
                        Log.e("code", code);
                        if (code.equals("0")) {

                            String msg1 = obj.getString("message");
                            Log.e("message", msg1);
                            Toast.makeText(SettingsClass.this, msg1, Toast.LENGTH_SHORT).show();

                        } else if (code.equals("1")) {

                            String data = obj.getString("data");
                            String msg1 = obj.getString("message");
                            Log.e("message", msg1);
                            JSONArray json = new JSONArray(data);

                            // Each record in data has its own set of reads and its own commit. Any
                            // missing key throws JSONException, which skips the rest and also
                            // skips finish, so the screen stays open.
                            for (int i = 0; i < json.length(); i++) {

                                JSONObject jObj = json.getJSONObject(i);

                                String userId = jObj.getString("user_id");
                                String accessToken = jObj.getString("access_token");
                                String accountType = jObj.getString("account_type");
                                String email = jObj.getString("email");
                                String name = jObj.getString("username");
                                String profileImg = jObj.getString("profile_img");
                                String dob = jObj.getString("dob");
                                String gender = jObj.getString("gender");
                                String weight = jObj.getString("weight");
                                String height = jObj.getString("height");
                                String see_my_profile = jObj.getString("see_my_profile");
                                String follow_me = jObj.getString(GlobalConstants.FOLLOWME);
                                String cityState = jObj.getString("city_state");
                                String tshirt = jObj.getString("tshirt_size");
                                String shoesSize = jObj.getString("shoes_size");
                                String goals = jObj.getString("goals");
                                String motto = jObj.getString("motto");
                                String badge = jObj.getString("badge_count");
                                String ntf_count = jObj.getString("ntf_count");
                                String user_type = jObj.getString(GlobalConstants.USERTYPE);
                                String coins = jObj.getString("coins");
                                String total_distance = jObj.getString("total_distance");
                                String group_cnt = jObj.getString("groupCnt");

                                String myfollowers = jObj.getString("myfollowers");
                                String ifollowing = jObj.getString("ifollowing");
                                String profileCompletion = jObj.getString("profileCompletion");
                                String bio = jObj.getString("bio");
                                String timeLinePicLock = jObj.getString(GlobalConstants.ISTIMELINEPICLOCKED);

                                String Totalper = jObj.getString("TotalprofileCompletion");

                                String quickbox_id = jObj.getString("quickbox_id");
                                String quickbox_pass = jObj.getString("quickbox_pswrd");
                                String quickbox_user = jObj.getString("quickbox_username");

                                // Only the keys put below are written to prefs. The other parsed
                                // values are read but not stored here.
                                SharedPreferences.Editor editor = prefs.edit();

                                editor.putString("email", "" + email);
                                editor.putString("access_token", "" + accessToken);
                                editor.putString("quickbox_id", "" + quickbox_id);
                                editor.putString("quickbox_pswrd", "" + quickbox_pass);
                                editor.putString("quickbox_username", "" + quickbox_user);


                                editor.putString("dob", "" + dob);
                                editor.putString("gender", "" + gender);

                                editor.putString("profileCompletion", profileCompletion);
                                editor.putString("TotalprofileCompletion", Totalper);


                                editor.putString("myfollowers", myfollowers);
                                editor.putString("username", "" + name);
                                editor.putString(GlobalConstants.USERTYPE, user_type);
                                editor.putString(GlobalConstants.ISTIMELINEPICLOCKED, timeLinePicLock);

                                editor.putString("profile_img", profileImg);
                                editor.putString("ifollowing", ifollowing);
                                editor.putString("bio", bio);

                                editor.putString("user_id", userId);
                                // Storing the server's see_my_profile and follow_me means
                                // checkPrevSettings shows the values the server accepted the next
                                // time the screen opens.
                                editor.putString("see_my_profile", see_my_profile);
                                editor.putString("weight", weight);
                                editor.putString(GlobalConstants.FOLLOWME, follow_me);
                                editor.putString("total_distance", total_distance);


                                // commit writes synchronously before returning, so the values are
                                // on disk before the screen closes.
                                editor.commit();
                            }
                            // Closes the screen once every record is stored. The toast is still
                            // shown afterwards through the activity context.
                            finish();
                            GlobalConstants.popToast(context, "Settings saved successfully");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 7:
                    // Reset Block User List
                    searchBar.setText("");
                    // Starts BlockedUser again, which shows its progress dialog and fetches the
                    // list through message 4.
                    new BlockedUser().execute();


                    break;
            }
        }
    };

    /**
     * Checks the network on the calling thread, where the alert dialog is shown. It then posts
     * see_my_profile and follow_me to user/updateUser on a new thread and sends message 6 once the
     * call returns.
     */
    public void getsettingssaved() {
        if (!RunRaceUtils.isNetWorking(SettingsClass.this)) {
            (RunRaceUtils.getAlertDialog(SettingsClass.this, "NO INTERNET CONNECTION")).show();
            return;
        }
        Thread t = new Thread() {

            public void run() {
                Looper.prepare(); //For Preparing Message Pool for the child Thread
                JSONObject obj = new JSONObject();
                try {
                    obj.put("access_token", "" + prefs.getString("access_token", ""));
                    obj.put("userType", "" + prefs.getString(GlobalConstants.USERTYPE, ""));
                    // viewProfile and followme are read when the worker thread runs. Example body:
                    // access_token and userType from prefs, see_my_profile "3", follow_me "2" and
                    // saveSettings "1".
                    obj.put("see_my_profile", viewProfile);
                    obj.put("follow_me", followme);
                    obj.put("saveSettings", "1");
                    HttpClient client = new DefaultHttpClient();
                    HttpPost httpost = null;
                    try {
                        httpost = new HttpPost(GlobalConstants.BASE_URL + "user/updateUser/format/json");
                        Log.e("url", "http://203.0.113.10/runtwoapp/apps/index.php/api/user/updateUser/format/json");
                        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
                                1);
                        // The JSON text is sent as the value of one form field named JsonObject,
                        // form-encoded as UTF-8. The other requests in this class use the same
                        // layout.
                        nameValuePairs.add(new BasicNameValuePair("JsonObject", obj.toString()));
                        httpost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
                        HttpResponse response = client.execute(httpost);
                        if (response != null) {
                            result = EntityUtils.toString(response.getEntity());
                        }

                        // Sent whenever execute returns, and the handler then parses whatever
                        // result holds.
                        handler1.sendEmptyMessage(6);
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            if (mpd1 != null && mpd1.isShowing()) {
                                mpd1.dismiss();
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Looper.loop();
                    try {
                        if (mpd1 != null && mpd1.isShowing()) {
                            mpd1.dismiss();
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        };
        t.start();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.allruntwo:
                myfollowersCheck.setChecked(false);
                onlyMeCheck.setChecked(false);
                allCheck.setChecked(true);
                viewProfile = "1";
                layer.setVisibility(View.GONE);
                break;
            case R.id.myfollowers:
                myfollowersCheck.setChecked(true);
                onlyMeCheck.setChecked(false);
                allCheck.setChecked(false);
                viewProfile = "2";
                layer.setVisibility(View.GONE);
                break;
            case R.id.onlyme:
                myfollowersCheck.setChecked(false);
                onlyMeCheck.setChecked(true);
                allCheck.setChecked(false);
                viewProfile = "3";
                // The box was just checked, so the layer is shown for "3".
                if (onlyMeCheck.isChecked()) {
                    layer.setVisibility(View.VISIBLE);
                } else {
                    layer.setVisibility(View.GONE);
                }
                break;
            case R.id.anyone:
                anyOne.setChecked(true);
                approved.setChecked(false);
                followme = "1";

                break;
            case R.id.approved:
                anyOne.setChecked(false);
                approved.setChecked(true);
                followme = "2";

                break;
            // Unlike Enter in the search box, the search button searches even when the box is
            // empty.
            case R.id.search_btn:

                getFriendsFollowers();
                break;
            default:
                break;
        }
    }

    /**
     * Posts the trimmed search text to friend/searchFollowersFriends on a new thread. Message 1
     * turns the response into BlockFollowerList, and message 2 then shows it in a dialog.
     */
    public void getFriendsFollowers() {
        if (!RunRaceUtils.isNetWorking(SettingsClass.this)) {
            (RunRaceUtils.getAlertDialog(SettingsClass.this, "NO INTERNET CONNECTION")).show();
            return;
        }
        Thread t = new Thread() {

            public void run() {
                Looper.prepare(); //For Preparing Message Pool for the child Thread
                JSONObject obj = new JSONObject();
                try {
                    obj.put("access_token", "" + prefs.getString("access_token", ""));
                    obj.put("search_text", searchBar.getText().toString().trim());
                    HttpClient client = new DefaultHttpClient();
                    HttpPost httpost = null;
                    try {
                        httpost = new HttpPost(GlobalConstants.BASE_URL + "friend/searchFollowersFriends/format/json");
                        Log.e("url", "http://203.0.113.10/runtwoapp/apps/index.php/api/friend/searchFollowersFriends/format/json");
                        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
                                1);
                        nameValuePairs.add(new BasicNameValuePair("JsonObject", obj.toString()));
                        httpost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
                        HttpResponse response = client.execute(httpost);
                        if (response != null) {
                            result = EntityUtils.toString(response.getEntity());
                        }

                        // Sent after the call returns. If the request throws, no dialog appears
                        // and nothing else happens.
                        handler1.sendEmptyMessage(1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Looper.loop();
                }
            }
        };
        t.start();
    }

    /**
     * Builds the search-result dialog around a new ListView over BlockFollowerList. Tapping a row
     * goes to this activity's onItemClick.
     */
    private void createBlockGroupList() {

        AlertDialog.Builder dialog = new AlertDialog.Builder(SettingsClass.this);
        dialog.setTitle("Friend/Followers");

        // The listview field is replaced with each new dialog, so onItemClick always reads the
        // list of the latest dialog.
        listview = new ListView(this);

        LinearLayout linear = new LinearLayout(this);
        linear.setOrientation(LinearLayout.VERTICAL);

        linear.addView(listview);

        dialog.setView(linear);
        BlockFollowersAdapter adapter = new BlockFollowersAdapter(SettingsClass.this,
                BlockFollowerList.getInstance());
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(this);

        dialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                        dialog.dismiss();
                        // Cancelling also clears the search text, so the next Enter needs new
                        // input.
                        searchBar.setText("");
                    }
                });


        // show returns the dialog, which is kept so onItemClick can dismiss it when a row is
        // chosen.
        myalertDialog1 = dialog.show();

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        if (myalertDialog1 != null)
            myalertDialog1.dismiss();

        // position indexes the adapter over BlockFollowerList, which was filled by handler message
        // 1.
        BlockFollower fullObject = (BlockFollower) listview.getItemAtPosition(position);
        ShowBLockUnBlockUSerAlert(fullObject);

    }

    /**
     * Asks whether to block a search result. Only the Yes answer starts BlockUser with that user's
     * user_id.
     */
    private void ShowBLockUnBlockUSerAlert(final BlockFollower fullObject) {

        AlertDialog.Builder builder = new AlertDialog.Builder(SettingsClass.this);
        builder.setTitle("Block User");
        builder.setMessage(
                "Are you sure you want to " + "Block " + fullObject.getUsername() + "?");
        // The button labelled No is set as the positive button and only dismisses through ad. Yes
        // is the negative button and carries out the block.
        builder.setPositiveButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ad.dismiss();
                    }
                });

        builder.setNegativeButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        new BlockUser(fullObject.getUser_id()).execute();

                    }
                });

        ad = builder.create();
        ad.show();
    }

    /**
     * Asks whether to unblock a listed user. Yes starts UnBlockUserService with the row's
     * rp_blocked_id and its list position.
     */
    private void ShowUnBlockUSerAlert(final UserBlocked fullObject, final int pos) {

        AlertDialog.Builder builder = new AlertDialog.Builder(SettingsClass.this);
        builder.setTitle("Block User");
        builder.setMessage(
                "Are you sure you want to " + "Unblock " + fullObject.getUsername() + "?");
        // The button layout matches the block dialog: No dismisses through ad, and Yes runs the
        // request.
        builder.setPositiveButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ad.dismiss();
                    }
                });

        builder.setNegativeButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {


                        new UnBlockUserService(fullObject.getRp_blocked_id(), pos).execute();

                    }
                });

        ad = builder.create();
        ad.show();
    }

    /**
     * Shows the "Blocking user ..." progress dialog, then calls blockuser from doInBackground.
     */
    private class BlockUser extends AsyncTask<Void, Void, Void> {
        private String user_id;

        public BlockUser(String user_id) {
            this.user_id = user_id;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                mpd = new ProgressDialog(SettingsClass.this).show(
                        SettingsClass.this, "", "Blocking user ...");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected Void doInBackground(Void... params) {
            // blockuser runs here on the task's background thread. That is why its offline branch
            // uses runOnUiThread to touch the dialogs.
            blockuser(user_id);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

    }


    /**
     * Posts user_id to friend/blockFriend on a new thread and hands the response to handler
     * message 3. On a network or JSON failure it only closes the progress dialog.
     */
    private void blockuser(final String user_id) {
        if (!RunRaceUtils.isNetWorking(SettingsClass.this)) {
            // Closes the progress dialog that onPreExecute showed and shows the offline alert,
            // both on the main thread.
            runOnUiThread(() -> {
                mpd.dismiss();
                (RunRaceUtils.getAlertDialog(SettingsClass.this, "NO INTERNET CONNECTION")).show();
            });
            return;
        }
        Thread t = new Thread() {

            public void run() {
                Looper.prepare(); //For Preparing Message Pool for the child Thread
                JSONObject obj = new JSONObject();
                try {
                    obj.put("access_token", "" + prefs.getString("access_token", ""));
                    obj.put("user_id", user_id);
                    HttpClient client = new DefaultHttpClient();
                    HttpPost httpost = null;
                    try {
                        httpost = new HttpPost(GlobalConstants.BASE_URL + "friend/blockFriend/format/json");
                        Log.e("url", "http://203.0.113.10/runtwoapp/apps/index.php/api/friend/blockFriend/format/json");
                        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
                        nameValuePairs.add(new BasicNameValuePair("JsonObject", obj.toString()));
                        httpost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
                        HttpResponse response = client.execute(httpost);
                        if (response != null) {
                            result = EntityUtils.toString(response.getEntity());
                            Log.e("Result is", "" + result);
                        }

                        // Message 3 closes mpd and shows the server message. On code "1" it
                        // reloads the blocked list.
                        handler1.sendEmptyMessage(3);
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            if (mpd != null && mpd.isShowing()) {
                                mpd.dismiss();
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Looper.loop();
                    try {
                        if (mpd != null && mpd.isShowing()) {
                            mpd.dismiss();
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        };
        t.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @SuppressLint("StaticFieldLeak")
    private class BlockedUser extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!RunRaceUtils.isNetWorking(SettingsClass.this)) {
                (RunRaceUtils.getAlertDialog(SettingsClass.this, "NO INTERNET CONNECTION")).show();
                // Cancelling here, before doInBackground starts, stops the request from being
                // sent, and no progress dialog is shown.
                this.cancel(true);
                return;
            }
            try {
                mpd1 = new ProgressDialog(SettingsClass.this).show(
                        SettingsClass.this, "", "Blocking ...");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected Void doInBackground(Void... params) {
            // Unlike the other requests, this runs the HTTP call directly on the task's background
            // thread without starting another thread.
            getBlockedFriendList();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

    }

    /**
     * Posts the access_token to friend/getblockedFriendList and sends message 4, which parses the
     * rows and leads to message 5 to show them. Any exception only closes mpd1.
     */
    private void getBlockedFriendList() {


        JSONObject obj = new JSONObject();
        try {
            obj.put("access_token", "" + prefs.getString("access_token", ""));
            HttpClient client = new DefaultHttpClient();
            HttpPost httpost = null;
            try {


                httpost = new HttpPost(GlobalConstants.BASE_URL + "friend/getblockedFriendList/format/json");
                Log.e("url", "http://203.0.113.10/runtwoapp/apps/index.php/api/friend/getblockedFriendList/format/json");
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
                        1);
                nameValuePairs.add(new BasicNameValuePair("JsonObject", obj.toString()));
                httpost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
                HttpResponse response = client.execute(httpost);
                if (response != null) {
                    result = EntityUtils.toString(response.getEntity());
                }

                handler1.sendEmptyMessage(4);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    if (mpd1 != null && mpd1.isShowing()) {
                        mpd1.dismiss();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();

            try {
                if (mpd1 != null && mpd1.isShowing()) {
                    mpd1.dismiss();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Keeps its own response in finalresult instead of the shared result field, and parses it in
     * onPostExecute on the main thread. Because of that, it does not go through handler1.
     */
    private class UnBlockUserService extends AsyncTask<Void, Void, Void> {

        private String id;
        private int position;
        /**
         * Stays null if the request failed. new JSONObject(null) then throws, and the catch in
         * onPostExecute logs it.
         */
        private String finalresult;

        public UnBlockUserService(String id, int position) {
            this.id = id;
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                JSONObject obj = new JSONObject();

                obj.put("access_token", "" + prefs.getString("access_token", ""));
                obj.put("rp_blocked_id", "" + id);
                HttpClient client = new DefaultHttpClient();
                HttpPost httpost = null;
                try {
                    httpost = new HttpPost(GlobalConstants.BASE_URL + "friend/unblockFriend/format/json");
                    Log.e("url", "http://203.0.113.10/runtwoapp/apps/index.php/api/friend/unblockFriend/format/json");

                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
                            1);
                    nameValuePairs.add(new BasicNameValuePair("JsonObject", obj.toString()));
                    httpost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
                    HttpResponse response = client.execute(httpost);
                    if (response != null) {
                        finalresult = EntityUtils.toString(response.getEntity());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {

                JSONObject obj = new JSONObject(finalresult);

                String code = "" + obj.getString("code");
                Log.e("code", code);
                if (code.equals("0")) {

                    String msg1 = obj.getString("message");
                    Log.e("message", msg1);
                    Toast.makeText(SettingsClass.this, msg1, Toast.LENGTH_SHORT).show();

                } else if (code.equals("1")) {
                    // User unblocked: drop it from the list
                    String msg1 = obj.getString("message");
                    Log.e("message", msg1);
                    Toast.makeText(SettingsClass.this, msg1, Toast.LENGTH_SHORT).show();
                    // Removes the row by the index captured when the user tapped or long-pressed
                    // it. For example, position 2 removes the third blocked user. This relies on
                    // the list not having been reloaded in between.
                    BlockuserList.getInstance().remove(position);

                    // adapter is the one created by handler message 5 over this same list, so the
                    // removed row disappears from the view.
                    adapter.notifyDataSetChanged();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
