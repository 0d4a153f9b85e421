/*
 * Launch screen that stores the display size in the Globals application object, then routes the
 * user either to LoginActivity or through a sign-in sequence. A device that is not yet registered
 * gets a broadcast receiver for account-setup results and goes to LoginActivity after two seconds.
 * A registered device sends message 1 to handler1, which runs showNextActivity two seconds later.
 * That runnable reads the saved credentials and, when online, starts VersionChecker, whose
 * onPostExecute either shows an upgrade alert or starts one of three login tasks. Successful
 * logins open MainTabActivity in a cleared task and start DbBindService. On first launch, onResume
 * imports rows from an asset spreadsheet into the content provider.
 */
package com.vellelin.main;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.quickblox.auth.model.QBProvider;
import com.quickblox.core.QBEntityCallbackImpl;
import com.quickblox.core.exception.BaseServiceException;
import com.quickblox.core.server.BaseService;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;
import com.vellelin.R;
import com.vellelin.application.Globals;
import com.vellelin.chatcore.ChatService;
import com.vellelin.chatcore.GroupMessagingService;
import com.vellelin.contentprovider.RunRaceprovider;
import com.vellelin.db.DbBindService;
import com.vellelin.utils.DataHolder;
import com.vellelin.utils.DialogUtils;
import com.vellelin.utils.FacebookPreferences;
import com.vellelin.utils.RunRacePreferences;
import com.vellelin.utils.RunRaceUtils;
import com.vellelin.utils.Utils;
import com.vellelin.webservice.WebServiceHandler;

import java.io.IOException;
import java.util.List;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

import org.jsoup.Jsoup;

public class SplashScreen extends Activity {
    ProgressDialog mProgressDialog;
    RunRacePreferences preferences;
    Globals global;
    private FacebookPreferences preference;
    private RegistrationReceiver registrationReceiver;
    String username = "", password = "";
    /**
     * Shared between the chat login callback and handler1. ChatServiceCall's onError writes it
     * before sending message 9, and case 9 reads it into the dialog text, so the write must come
     * before the send.
     */
    private static String ERROR_MESSAGE = "";
    /**
     * Replaced in onCreate's unregistered branch and again in pushNotification. handler1's case 1
     * posts on whichever instance is current at that moment.
     */
    private Handler handler;
    private Activity context = this;
    public String TAG = "" + getClass().getName();

    @SuppressLint("HandlerLeak")
    private Handler handler1 = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    handler.postDelayed(showNextActivity, 2000);
                    break;
                case 9:
                    // Showing a dialog can throw if the activity's window is no longer valid. The
                    // catch only logs the stack trace, so the app does not crash.
                    try {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("Chat login error: " + ERROR_MESSAGE).create();
                        builder.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
    SharedPreferences prefs;

    private Runnable showNextActivity = new Runnable() {

        @Override
        public void run() {
            // Read when the delay fires, not in onCreate. VersionChecker tests username's length
            // to choose the saved-credential login, and CallLoginService sends both values. The
            // empty defaults mean that no login was saved.
            username = prefs.getString("username_sp", "");
            password = prefs.getString("password_sp", "");
            if (Utils.isNetWorking(context)) {
                // The version check runs in the background; its onPostExecute decides between
                // the upgrade prompt and the login routing.
                new VersionChecker().execute();
            } else {
                // When offline, no version check or routing happens, and the user stays on the
                // splash screen.
                Utils.NoInternet(context, null);
            }
        }
    };

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.splash);

        preference = FacebookPreferences.getInstance(getApplicationContext());
        preferences = RunRacePreferences.getInstance(this);
        // The "racepace_prefs" file holds the saved login and the QuickBlox username, password and
        // id that CallLoginService reads later.
        prefs = getSharedPreferences("racepace_prefs", Context.MODE_PRIVATE);
        handler = new Handler();

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        int w;
        int h;

        // getSize fills the Point with the display width and height in pixels, for example 1080 by
        // 1920, which are then stored in Globals.
        display.getSize(size);
        w = size.x;
        h = size.y;
        // The cast succeeds only when the application object is a Globals instance.
        global = (Globals) getApplication().getApplicationContext();
        global.setDeviceWidth(w);
        global.setDeviceHeight(h);
        // The registration flag picks the flow. Unregistered devices skip the version check and
        // login tasks entirely.
        if (!preferences.getIsregistered()) {
            pushNotification();
            handler = new Handler();
            handler.postDelayed(() -> {
                startActivity(new Intent(SplashScreen.this, LoginActivity.class));
                finish();
            }, 2000);
        } else {
            // Both branches wait two seconds. In this branch, the version check and login task
            // then add their own network time.
            handler1.sendEmptyMessage(1);
        }

        try {
            // Only logs the hash code of each signing certificate. Nothing here affects routing,
            // and any failure is caught.
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                Log.e("MyApp", "Signature hashcode : " + signature.hashCode());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @SuppressLint("StaticFieldLeak")
    private class FbCallRegisterService extends AsyncTask<String, Integer, String> {
        protected String routeResult;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            // Starts empty, so if the web call throws, onPostExecute shows the connection error.
            String routeResult = "";
            String deviceToken = preferences.getdeviceToken();
            try {
                routeResult = WebServiceHandler.getFbRegister(SplashScreen.this, preference, deviceToken, prefs);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return routeResult;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The web handler's answer is compared case-insensitively. "true" and "false" are the
            // only recognised values, and anything else, including the empty string left by an
            // exception, counts as a connection error.
            if (result.equalsIgnoreCase("true")) {
                moveToNextActivity();
            } else if (result.equalsIgnoreCase("false")) {
                // A "false" answer passes null to setFacebookToken and shows the server's message
                // kept in Globals.
                preference.setFacebookToken(null);
                Toast.makeText(SplashScreen.this, "" + global.getMessageOfResponse(), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(SplashScreen.this, "Error Connecting to server, Please try again.", Toast.LENGTH_SHORT).show();
            }

        }

    }

    @SuppressLint("StaticFieldLeak")
    private class CallLoginService extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... arg0) {
            // Starts empty, so an exception in getLoggedIn is reported as a connection error.
            String routeResult = "";
            try {
                routeResult = WebServiceHandler.getLoggedIn(SplashScreen.this, username, password);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return routeResult;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result.equalsIgnoreCase("true")) {
                QBUser qbUser = new QBUser(prefs.getString("quickbox_username", ""), prefs.getString("quickbox_pswrd", ""));
                // The id is stored as a string, and a missing entry gives id 0.
                qbUser.setId(Integer.parseInt(prefs.getString("quickbox_id", "0")));
                ChatServiceCall(qbUser);
            } else if (result.equalsIgnoreCase("false")) {
                Toast.makeText(SplashScreen.this, "" + global.getMessageOfResponse(), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(SplashScreen.this, "Error in Connecting to server.", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Handles the two actions that pushNotification registers: an account-setup error and a
     * delivered registration id.
     */
    private class RegistrationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action != null && action.equals("AccountSetUpErrorAction")) {
                String error = intent.getStringExtra("message");
                // Only the two error codes SERVICE_NOT_AVAILABLE and ACCOUNT_MISSING get a dialog.
                // Any other value is ignored.
                if (error.equals("SERVICE_NOT_AVAILABLE")) {
                    AlertDialog alertDialog = new AlertDialog.Builder(SplashScreen.this).create();
                    alertDialog.setTitle("Service Not Available");
                    alertDialog.setMessage("Notification Service is Not Available");
                    alertDialog.setButton("OK", (dialog, which) -> {
                        dialog.dismiss();
                    });

                    alertDialog.show();
                } else if (error.equals("ACCOUNT_MISSING")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreen.this);
                    builder.setMessage("Set up your Account ")
                            .setCancelable(false)
                            .setPositiveButton("OK", (dialog, which) -> startActivityForResult(new Intent(
                                    Settings.ACTION_ADD_ACCOUNT), 1))
                            .setNegativeButton("Cancel", (dialog, which) -> {
                                dialog.cancel();
                                finish();
                            });
                    builder.create().show();
                }

            } else if (intent.getAction().equals("AccountSetUpAction")) {
                String regId = intent.getStringExtra("registrationID");
                Log.e("devicetok+en", regId);
                // An empty registration id calls pushNotification again, which registers a new
                // receiver instance and stores it in the field.
                if (regId.equalsIgnoreCase("")) {
                    pushNotification();
                }
            }
        }
    }

    private void registerAppForNotification() {
    }

    @SuppressLint("StaticFieldLeak")
    private class TwitterCallRegisterService extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                mProgressDialog = new ProgressDialog(SplashScreen.this);
                mProgressDialog = ProgressDialog.show(SplashScreen.this, "", "Register in Twitter...");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... arg0) {
            // Starts empty, so a thrown exception leads to the connection error message.
            String routeResult = "";
            String deviceToken = preferences.getdeviceToken();
            try {
                routeResult = WebServiceHandler.getTwitterRegister(SplashScreen.this, preferences, deviceToken, prefs);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return routeResult;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result.equalsIgnoreCase("true")) {
                QBUsers.signInUsingSocialProvider(QBProvider.TWITTER, preferences.getTwitterToken(),
                        preferences.getTwitterTokenSecret(), new QBEntityCallbackImpl<QBUser>() {
                            @Override
                            public void onSuccess(QBUser qbUser, Bundle args) {
                                Log.d("LogIn was successful", "user: " + qbUser.toString());
                                DataHolder.getDataHolder().setSignInQbUser(qbUser);

                                try {
                                    // The QuickBlox session token is stored in DataHolder's
                                    // password slot for the signed-in user.
                                    DataHolder.getDataHolder().setSignInUserPassword(BaseService.getBaseService().getToken());
                                } catch (BaseServiceException e) {
                                    e.printStackTrace();
                                }
                                String.valueOf(DataHolder.getDataHolder().getSignInUserId());
                                // After the QuickBlox sign-in, the device token is subscribed for
                                // push notifications.
                                RunRaceUtils.subscribeToPushNotifications(preferences.getdeviceToken());
                            }

                            @Override
                            public void onError(List<String> errors) {
                                // Only the first error in the list is shown.
                                DialogUtils.showLong(SplashScreen.this, errors.get(0));
                            }
                        });
                Intent i = new Intent(SplashScreen.this, MainTabActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startService(new Intent(context, DbBindService.class));
                startActivity(i);
                finish();
            } else if (result.equalsIgnoreCase("false")) {
                preferences.setTwitterToken(null);
                Toast.makeText(SplashScreen.this, "" + global.getMessageOfResponse(), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(SplashScreen.this, "Error Connecting to server, Please try again.", Toast.LENGTH_SHORT).show();
            }
            // The progress dialog is dismissed in all three outcomes. In the success case this
            // runs after finish() has already been called.
            try {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Scans the running services and returns true at the first one whose class name matches the
     * GetLocation service. It returns false when none matches or there is no ActivityManager.
     */
    private boolean isMyMonitoringServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ActivityManager.RunningServiceInfo service = null;
        if (manager != null) {
            for (Object o : manager.getRunningServices(Integer.MAX_VALUE)) {
                service = (ActivityManager.RunningServiceInfo) o;
                if ("com.vellelin.workoutservice.GetLocation".equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reads the first sheet of the data.xls asset. Row 0 is skipped as a header, and each later
     * row is inserted, so a sheet with only a header inserts nothing.
     */
    private void getDataFromXls() {
        try {
            Workbook workbook = Workbook.getWorkbook(getAssets().open("data.xls"));
            Sheet sheet = workbook.getSheet(0);
            for (int i = 1; i < sheet.getRows(); i++) {
                insertDataIntoDataBase(sheet.getRow(i));
            }
        } catch (BiffException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Column 0 goes to Mile and column 1 to Remark. A row with fewer than two cells throws out of
     * getDataFromXls, which catches only BIFF and IO errors, and onResume's catch then stops the
     * import at that row.
     */
    private void insertDataIntoDataBase(Cell[] cols) {
        ContentValues cv = new ContentValues();
        cv.put("Mile", cols[0].getContents());
        cv.put("Remark", cols[1].getContents());
        getContentResolver().insert(RunRaceprovider.RunMiles.CONTENT_URI, cv);
        // The first-launch flag is cleared after each inserted row. Once one row is in, the import
        // is not repeated; if it fails before any row is inserted, it runs again on the next
        // resume.
        preferences.setFirsttimelaunch(false);
    }

    @SuppressLint("StaticFieldLeak")
    private class VersionChecker extends AsyncTask<String, String, String> {

        String newVersion;

        @Override
        protected String doInBackground(String... params) {
            try {
                // The 15-second timeout, any network error, or a missing softwareVersion element
                // all end in the catch, leaving newVersion null.
                newVersion = Jsoup.connect("https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=en")
                        .timeout(15000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get()
                        .select("div[itemprop=softwareVersion]")
                        .first()
                        .ownText();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return newVersion;
        }

        @Override
        protected void onPostExecute(String latestVersion) {
            super.onPostExecute(latestVersion);
            String v = null;
            try {
                v = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                Log.e("V:" + v, "L:" + latestVersion);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any difference from the installed versionName shows the upgrade alert, not only a
            // newer store version. For example, store "2.1" against installed "2.0" shows the
            // alert and skips routing. A null or empty result, from a failed lookup, falls through
            // to routing.
            if (latestVersion != null && latestVersion.length() > 0 && !latestVersion.equals(v)) {
                Utils.showUpgradeAlert(context);
            } else {
                // Priority order: saved credentials with the login flag set, then a Facebook
                // token, then a Twitter token, and otherwise LoginActivity.
                if (username.length() > 0 && preferences.getLogin()) {
                    new CallLoginService().execute("");
                    Log.e("in login", "in login");
                } else if (preference.getFacebookToken() != null) {
                    new FbCallRegisterService().execute("");
                } else if (preferences.getTwitterToken() != null) {
                    new TwitterCallRegisterService().execute("");
                } else {
                    Log.e("in login firsttime", "in login firstttime");
                    Intent intent = new Intent(SplashScreen.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }
    }

    /**
     * Logs the QBUser into chat. Success starts GroupMessagingService and opens the main screen.
     */
    private void ChatServiceCall(QBUser qbUser) {
        ChatService.getInstance().login(qbUser, new QBEntityCallbackImpl() {
            @Override
            public void onSuccess() {
                Log.e("ChatService/onSuccess", "Logged in to Chat");
                startService(new Intent(context, GroupMessagingService.class));
                moveToNextActivity();
            }

            @Override
            public void onError(List errors) {
                Log.e("ChatService/onError", "" + errors.get(0));
                ERROR_MESSAGE = "" + errors.get(0);

                // An "already logged in" error counts as success. Users with a social token also
                // proceed despite a chat error. Everyone else gets the error dialog through
                // message 9 and stays on the splash screen.
                if (String.valueOf(errors.get(0)).contains("already logged in")) {
                    moveToNextActivity();
                } else if (preferences.getTwitterToken() != null || preference.getFacebookToken() != null) {
                    moveToNextActivity();
                } else {
                    handler1.sendEmptyMessage(9);
                }
            }
        });
    }

    private void moveToNextActivity() {
        Intent i = new Intent(SplashScreen.this, MainTabActivity.class);
        // NEW_TASK with CLEAR_TASK removes the earlier activities from the task, so Back from
        // MainTabActivity does not return to this screen.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        startService(new Intent(context, DbBindService.class));
        finish();
    }

    private void pushNotification() {
        // Registers the receiver for both account-setup actions. Only the overridden finish
        // unregisters it.
        handler = new Handler();
        registrationReceiver = new RegistrationReceiver();
        IntentFilter filter = new IntentFilter();

        filter.addAction("AccountSetUpErrorAction");
        filter.addAction("AccountSetUpAction");
        registerReceiver(registrationReceiver, filter);
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            // While the first-launch flag stays set, every resume runs the spreadsheet import on
            // the main thread. The catch keeps a failed import from crashing the resume.
            if (preferences.getFirsttimelaunch()) {
                getDataFromXls();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, for example when finish runs twice. The catch lets super.finish() still run.
        try {
            if (registrationReceiver != null)
                unregisterReceiver(registrationReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        super.finish();
    }
}
