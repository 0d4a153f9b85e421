/*
 * Runs the group-account sign-up form: it checks the fields, registers the group on the server,
 * then posts a follow-up request and moves on to the main tabs. While the form is open, a listener
 * takes one location fix. It stores a randomly shifted copy of that fix in the static lat and
 * longi, then fills city and country from an address lookup. A tap on register goes from
 * validateAndProceed to CallRegisterService in the background, then to Notificationservice on a
 * plain thread, then to handler1 on the UI thread. handler1 saves the login, starts
 * MainTabActivity and DbBindService, and finishes. Back, cancel and both action-bar back controls
 * finish and open SignUpPage.
 */
package com.vellelin.main;

import com.vellelin.constants.GlobalConstants;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vellelin.R;
import com.vellelin.application.Globals;
import com.vellelin.db.DbBindService;
import com.vellelin.http.HttpCallListener;
import com.vellelin.http.HttpContentTask;
import com.vellelin.http.IEHttpResponse;
import com.vellelin.modal.DetectedLocation;
import com.vellelin.slidingmenuleft.LegalNoticeClass;
import com.vellelin.utils.RunRacePreferences;
import com.vellelin.utils.RunRaceUtils;
import com.vellelin.utils.Utilities;
import com.vellelin.utils.Utils;
import com.vellelin.webservice.WebServiceHandler;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class GroupSignUp extends Activity implements View.OnClickListener, HttpCallListener {
    private RelativeLayout register_btn, cancel_btn;
    /**
     * Form fields. initView assigns all of them, so they are null until onCreate has called it.
     */
    private EditText groupname, firstname, lastname, email, password, city, country, promo_code;
    /**
     * Body of the last Notificationservice reply. It stays at its earlier value when no response
     * is read.
     */
    private String routeResult = "";
    /**
     * The racepace_prefs store. It receives the saved login and is also passed to the registration
     * call.
     */
    private SharedPreferences prefs;
    private RunRacePreferences preferences;
    private Globals global;
    /**
     * These two boxes act as one choice: clicking one checks it and clears the other.
     * CallRegisterService turns them into account type 1 or 2.
     */
    private CheckBox openCheck, closedcheck;
    private LocationManager locationManager;
    /**
     * Static, so every instance shares them. They start at 0.0, and that is what registration
     * sends if no fix has come yet.
     */
    private static double lat, longi;

    /**
     * The handler is built as a field while the activity is constructed on the main thread, so
     * handleMessage runs there. Notificationservice sends what 1 from its worker thread so the
     * toast, the saved login and the screen switch happen on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler1 = new Handler() {
        @SuppressLint("CommitPrefEdits")
        @TargetApi(Build.VERSION_CODES.M)
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(GroupSignUp.this, "Successfully Registered...", Toast.LENGTH_SHORT).show();
                    // The email and password go under username_sp and password_sp, so they remain
                    // in racepace_prefs after this activity finishes.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("username_sp", "" + email.getText().toString().trim());
                    editor.putString("password_sp", "" + password.getText().toString());
                    editor.apply();
                    startActivity(new Intent(GroupSignUp.this, MainTabActivity.class));
                    startService(new Intent(GroupSignUp.this, DbBindService.class));
                    // Calling finish after starting MainTabActivity removes this form from the
                    // back stack, so Back from the tabs does not return here.
                    finish();
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // super finishes this activity, and SignUpPage is then opened in its place.
        super.onBackPressed();
        startActivity(new Intent(GroupSignUp.this, SignUpPage.class));
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.groupsignup);
        ActionBarUserInfo actionbar = (ActionBarUserInfo) findViewById(R.id.action_bar);
        actionbar.findViewById(R.id.menu_icon).setVisibility(View.GONE);
        actionbar.findViewById(R.id.topbarlogo).setVisibility(View.GONE);
        TextView aboutus = (TextView) actionbar.findViewById(R.id.about);
        aboutus.setVisibility(View.VISIBLE);
        aboutus.setText("Create Account");
        actionbar.findViewById(R.id.backbutton).setVisibility(View.VISIBLE);

        // The back arrow and the back bar below both do what Back does: finish and open
        // SignUpPage.
        actionbar.findViewById(R.id.backbutton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    finish();
                    startActivity(new Intent(GroupSignUp.this, SignUpPage.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        actionbar.findViewById(R.id.backbar).setVisibility(View.VISIBLE);
        actionbar.findViewById(R.id.backbar).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    finish();
                    startActivity(new Intent(GroupSignUp.this, SignUpPage.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Both stores are set before initView, which may register the location listener that
        // writes to preferences.
        preferences = RunRacePreferences.getInstance(this);
        prefs = getSharedPreferences("racepace_prefs", Context.MODE_PRIVATE);

        initView();

        // Click listeners are wired only after initView, because initView assigns register_btn,
        // cancel_btn and the check boxes.
        global = (Globals) getApplicationContext();
        register_btn.setOnClickListener(this);
        cancel_btn.setOnClickListener(this);
        openCheck.setOnClickListener(this);
        closedcheck.setOnClickListener(this);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void initView() {
        findViewById(R.id.termsofservice).setOnClickListener(this);
        findViewById(R.id.privacypolicy).setOnClickListener(this);
        groupname = (EditText) findViewById(R.id.groupname);
        firstname = (EditText) findViewById(R.id.contact_first_name);
        lastname = (EditText) findViewById(R.id.contact_last_name);
        promo_code = (EditText) findViewById(R.id.promo_code);
        // Each of the three watchers capitalises one letter per pass. Utilities.getCharLoc gives
        // an index or -1, and subtracting 32 turns an ASCII lower-case letter into upper case. For
        // example, 'j' (106) becomes 'J' (74), so "john" becomes "John" when the index is 0.
        firstname.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    int i = Utilities.getCharLoc(s.toString());
                    if (i != -1) {
                        char ch = (char) (s.subSequence(i, i + 1).charAt(0) - 32);
                        StringBuffer x = new StringBuffer(s);
                        x.setCharAt(i, ch);
                        // setText fires this watcher again, so the rewrite repeats until
                        // getCharLoc returns -1. setSelection then puts the cursor back at the
                        // end.
                        firstname.setText(x.toString());
                        firstname.setSelection(x.length());
                    }
                }
            }

        });
        lastname.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    int i = Utilities.getCharLoc(s.toString());
                    if (i != -1) {
                        char ch = (char) (s.subSequence(i, i + 1).charAt(0) - 32);
                        StringBuffer x = new StringBuffer(s);
                        x.setCharAt(i, ch);
                        lastname.setText(x.toString());
                        lastname.setSelection(x.length());
                    }
                }
            }

        });
        groupname.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    int i = Utilities.getCharLoc(s.toString());
                    if (i != -1) {
                        char ch = (char) (s.subSequence(i, i + 1).charAt(0) - 32);
                        StringBuffer x = new StringBuffer(s);
                        x.setCharAt(i, ch);
                        groupname.setText(x.toString());
                        groupname.setSelection(x.length());
                    }
                }
            }

        });
        email = (EditText) findViewById(R.id.email_address);
        password = (EditText) findViewById(R.id.password);
        city = (EditText) findViewById(R.id.city);

        country = (EditText) findViewById(R.id.country);
        register_btn = (RelativeLayout) findViewById(R.id.register_btn);
        cancel_btn = (RelativeLayout) findViewById(R.id.cancel_btn);
        openCheck = (CheckBox) findViewById(R.id.opencheck);
        closedcheck = (CheckBox) findViewById(R.id.closedCheck);
        // The lookup starts only when Utils.checkLocationPermission passes. Otherwise city and
        // country have to be typed by hand.
        if (Utils.checkLocationPermission(this))
            getCoordinates();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_btn:
                validateAndProceed();
                break;
            case R.id.cancel_btn:
                finish();
                startActivity(new Intent(GroupSignUp.this, SignUpPage.class));
                break;
            // At most one box ends up checked, and clicking a box that is already checked leaves
            // it checked.
            case R.id.opencheck:
                openCheck.setChecked(true);
                closedcheck.setChecked(false);
                break;
            case R.id.closedCheck:
                openCheck.setChecked(false);
                closedcheck.setChecked(true);
                break;
            case R.id.privacypolicy:
                startActivity(new Intent(this, LegalNoticeClass.class).putExtra("type", "privacy"));
                break;
            case R.id.termsofservice:
                // There is no break here, so control falls into default, which only breaks.
                startActivity(new Intent(this, LegalNoticeClass.class).putExtra("type", "terms"));
            default:
                break;
        }
    }


    @TargetApi(Build.VERSION_CODES.M)
    public void validateAndProceed() {

        // Old errors are cleared first so that only the current failure is shown.
        groupname.setError(null);
        firstname.setError(null);
        lastname.setError(null);
        email.setError(null);
        password.setError(null);
        city.setError(null);
        country.setError(null);

        boolean cancel = false;

        // The else-if chain stops at the first failing field, so one error appears per tap. For
        // example, with first name and city both empty, only first name is flagged.
        if (groupname.getText().toString().isEmpty()) {
            groupname.setError("Group name is required.");
            cancel = true;
        } else if (firstname.getText().toString().isEmpty()) {
            firstname.setError("First name is required.");
            cancel = true;
        } else if (lastname.getText().toString().isEmpty()) {
            lastname.setError("Last name is required.");
            cancel = true;
        } else if (email.getText().toString().isEmpty()) {
            email.setError("Email is required.");
            cancel = true;
        } else if (!Utils.isEmailValid(email.getText().toString())) {
            email.setError("Email is not valid.");
            cancel = true;
        } else if (password.getText().toString().isEmpty()) {
            password.setError("Password is required.");
            cancel = true;
        } else if (password.getText().toString().length() < 5) {
            password.setError("Min 5 characters required.");
            cancel = true;
        } else if (city.getText().toString().isEmpty()) {
            city.setError("City is required.");
            cancel = true;
        } else if (country.getText().toString().isEmpty()) {
            country.setError("Country is required.");
            cancel = true;
        }

        // When the form is valid, registration starts at once if Utils.checkAllRequiredPermissions
        // returns true. Otherwise it is left to onRequestPermissionsResult with request code 2004.
        if (!cancel)
            if (Utils.checkAllRequiredPermissions(this, 2004)) {
                new CallRegisterService().execute("");
            }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 2004 is the request code that validateAndProceed passes, so this case starts the
        // registration that was held back there.
        switch (requestCode) {
            case 2004: {
                new CallRegisterService().execute("");
            }
        }
    }


    public void Notificationservice() {
        // A plain thread sends the follow-up request after a successful registration. Its outcome
        // reaches the screen only through handler1.
        new Thread() {
            public void run() {
                // Looper.prepare gives this thread a message queue, so code that creates a Handler
                // on the current thread can run here.
                Looper.prepare();

                try {

                    JSONObject reqobj = new JSONObject();
                    // The access token is read from prefs, the store handed to the registration
                    // call. If it is absent, an empty string is sent.
                    reqobj.put("access_token", "" + prefs.getString("access_token", ""));
                    reqobj.put("miles", "0.0");
                    reqobj.put("post_desc", "");
                    reqobj.put("method", "NTF");


                    HttpClient client = new DefaultHttpClient();
                    try {
                        HttpPost post = new HttpPost(
                                GlobalConstants.BASE_URL + "friend/addRouteDetails/format/json");
                        Log.e("url", "http://203.0.113.10/runtwoapp/apps/index.php/api/friend/addRouteDetails/format/json");
                        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
                        // The JSON is sent as a single form field named JsonObject, URL-encoded as
                        // UTF-8.
                        nameValuePairs.add(new BasicNameValuePair("JsonObject",
                                reqobj.toString()));
                        Log.e("url", "" + reqobj.toString());
                        post.setEntity(new UrlEncodedFormEntity(nameValuePairs,
                                HTTP.UTF_8));
                        HttpResponse response = client.execute(post);
                        if (response != null) {

                            routeResult = EntityUtils.toString(response.getEntity());
                            Log.e("routeResult is", "" + routeResult);
                        }

                        // If no response was read, routeResult keeps its earlier value. When that
                        // value is empty, parsing throws and lands in the catch below.
                        JSONObject jsonObj = new JSONObject(routeResult);
                        String ste = "" + jsonObj.getString("code");
                        Log.e("code", ste);
                        // Code "0" only logs the message, and the user stays on the form. Code "1"
                        // starts PromoCall and sends what 1. Any other code does nothing.
                        if (ste.equals("0")) {
                            Log.e("message", jsonObj.getString("message"));
                        } else if (ste.equals("1")) {
                            Log.e("message", jsonObj.getString("message"));
                            new GroupSignUp.PromoCall().execute();
                            handler1.sendEmptyMessage(1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any failure in the request or the parse still sends what 1, so the user
                        // goes on to the main tabs.
                        handler1.sendEmptyMessage(1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }


    /**
     * Runs the registration call off the UI thread behind a progress dialog, then acts on the
     * returned string. "true" leads to Notificationservice, "false" shows the server's message,
     * and anything else shows a connection error.
     */
    @SuppressLint("StaticFieldLeak")
    class CallRegisterService extends AsyncTask<String, Integer, String> {

        private ProgressDialog mProgressDialog = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mProgressDialog = new ProgressDialog(GroupSignUp.this);
            // ProgressDialog.show replaces the dialog built on the line above and displays its
            // own. Only the displayed one is dismissed later.
            mProgressDialog = ProgressDialog.show(GroupSignUp.this, "", " Group Registering ...");
        }

        @Override
        protected String doInBackground(String... params) {

            String result = "";
            try {

                String device_token = preferences.getdeviceToken();
                // type is fixed at 2 here. account_type is 1 when openCheck is checked, 2 when
                // closedcheck is, and empty when neither is.
                String type = "2";
                String actype = "";
                if (openCheck.isChecked()) {
                    actype = "1";
                } else if (closedcheck.isChecked()) {
                    actype = "2";
                }
                String account_type = actype;
                // The contact name is first and last name joined by one space. The group name is
                // sent as nickname.
                String name = firstname.getText().toString().trim() + " " + lastname.getText().toString().trim();
                String nickname = groupname.getText().toString().trim();
                String email_address = email.getText().toString().trim();
                String pass = password.getText().toString().trim();
                String address1 = city.getText().toString().trim();
                String address2 = "";
                // These values come from the static fields, so they hold the shifted point from
                // getLocation, or 0.0 before any fix.
                String latitude = String.valueOf(lat);
                String latitude2 = String.valueOf(longi);
                String country1 = country.getText().toString().trim();
                String state = "";
                String pincode = "";

                result = WebServiceHandler.getRegisteredOnServer
                        (
                                GroupSignUp.this,
                                nickname,
                                email_address,
                                pass,
                                device_token,
                                type,
                                account_type,
                                name,
                                address1,
                                address2,
                                latitude,
                                latitude2,
                                country1,
                                state,
                                pincode,
                                prefs
                        );
            } catch (Exception ex) {
                // An exception leaves result empty, which onPostExecute treats as a connection
                // error.
                ex.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);

            mProgressDialog.dismiss();

            if (result.equalsIgnoreCase("true")) {
                Notificationservice();
            } else if (result.equalsIgnoreCase("false")) {
                // The text shown is whatever Globals.getMessageOfResponse holds at this moment.
                Toast.makeText(GroupSignUp.this, "" + global.getMessageOfResponse(),
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(GroupSignUp.this, "Error Connecting to server, Please try again.",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    // Picks a random point within the given radius (in metres) around the coordinates
    public static void getLocation(double x, double y, int radius) {

        // u and v are independent uniform draws in [0, 1) that choose the distance and the angle.
        Random random = new Random();
        double u = random.nextDouble();
        double v = random.nextDouble();
        // Dividing by 111000 turns metres into degrees at about 111 km per degree. sqrt(u) spreads
        // points evenly over the disc's area instead of bunching them at the centre. For example,
        // radius 40 with u = 0.25 gives w = 40 / 111000 × 0.5 ≈ 0.00018 degrees.
        double w = radius / 111000.0F * Math.sqrt(u);
        // t is a uniform angle in [0, 2π), and (xx, yy) is the offset at distance w in that
        // direction.
        double t = 2 * Math.PI * v;
        double xx = w * Math.cos(t);
        double yy = w * Math.sin(t);
        // x is the longitude and y the latitude, as onLocationChanged passes them. The east-west
        // offset is divided by cos(y) before it is added to x.
        double new_x = xx / Math.cos(y);
        double foundLongitude = new_x + x;
        double foundLatitude = yy + y;
        System.out.println("Longitude: " + foundLongitude + "  Latitude: " + foundLatitude);
        // The result overwrites the static lat and longi that CallRegisterService sends.
        lat = foundLatitude;
        longi = foundLongitude;
    }


    /**
     * Registers locationListener for updates every 0 ms and 0 m on the best enabled provider that
     * meets the criteria. If there is none, it falls back to GPS and then to network.
     * onLocationChanged removes the listener after the first fix.
     */
    void getCoordinates() {

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Criteria locationCriteria = new Criteria();
        locationCriteria.setSpeedRequired(true);
        locationCriteria.setAltitudeRequired(true);
        locationCriteria.setCostAllowed(true);
        String providerName = locationManager.getBestProvider(locationCriteria, true);

        // Nothing is registered unless both fine and coarse location are granted.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED && ActivityCompat
                .checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED) {


            if (providerName != null) {
                locationManager.requestLocationUpdates(providerName, 0, 0, locationListener);
            } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
            } else
                if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
                }

        }
    }

    /**
     * Checks a promo code with a GET once the follow-up request has returned code 1. The reply is
     * only parsed and logged, and nothing on the screen depends on it.
     */
    @SuppressLint("StaticFieldLeak")
    private class PromoCall extends AsyncTask<Void, Void, String> {
        ProgressDialog pdialog;
        String code;

        /**
         * The code is read once, when the task is built. An empty field falls back to a fixed
         * default code.
         */
        PromoCall() {
            if (promo_code.getText().length() > 0) {
                code = promo_code.getText().toString();
            } else {
                code = "Run2rocks";
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdialog = new ProgressDialog(GroupSignUp.this);
            pdialog.setMessage("Loading ...");
            pdialog.setCancelable(false);
            pdialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            String promo_response = "";
            int status_code;
            try {
                // URLEncoder keeps spaces and symbols in the code from breaking the query string.
                String url = GlobalConstants.BASE_URL + "promocode/checkPromocode?code="
                        + URLEncoder.encode(code, "UTF-8");
                HttpGet httpget = new HttpGet(url);
                HttpClient httpclient = new DefaultHttpClient();
                HttpResponse response;
                response = httpclient.execute(httpget);
                status_code = response.getStatusLine().getStatusCode();
                // On status 200 the body is read through a byte stream and decoded with the
                // platform's default charset. Any other status is read with EntityUtils, so error
                // bodies are returned too.
                if (status_code == 200) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    response.getEntity().writeTo(out);
                    promo_response = out.toString();
                    out.close();
                } else {
                    promo_response = EntityUtils.toString(response.getEntity());
                    response.getEntity().getContent().close();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any exception leaves the empty string. The JSON parse in onPostExecute then throws,
            // and the exception is caught there.
            return promo_response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (pdialog != null && pdialog.isShowing()) pdialog.dismiss();

            try {
                JSONObject jo = new JSONObject(s);
                Log.e("JSON for Promo", "" + jo.toString());

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * The first non-null fix is stored exactly in preferences, further updates are stopped, lat
     * and longi are shifted, and the address lookup starts.
     */
    LocationListener locationListener = new LocationListener() {

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onLocationChanged(Location location) {

            if (location != null) {
                try {

                    // lat holds the true latitude only until getLocation below replaces it with
                    // the shifted one. preferences keep the exact values.
                    lat = location.getLatitude();
                    preferences.setLatitude(String.valueOf(location.getLatitude()));
                    preferences.setLongitude
                            (String.valueOf(location.getLongitude()));
                    if (ActivityCompat.checkSelfPermission
                            (GroupSignUp.this
                                    , android.Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED && ActivityCompat
                            .checkSelfPermission(GroupSignUp.this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        // Removing updates after the first fix stops the 0 ms / 0 m request from
                        // running for the life of the screen.
                        locationManager.removeUpdates(locationListener);
                    }
                    // Longitude goes first, matching getLocation's x, and 40 is the radius in
                    // metres.
                    getLocation(location.getLongitude(), location.getLatitude(), 40);
                    sendLocationToServer(location);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Asks RunRaceUtils for a lookup URL built from the fix and runs it in HttpContentTask with
     * type 1 and this activity as listener. The reply arrives in onResponse or onError.
     */
    private void sendLocationToServer(Location location) {
        boolean network = RunRaceUtils.isNetWorking(getApplicationContext());

        // Without a network connection, an alert is shown and the lookup is skipped, so the fields
        // stay as typed.
        if (!network) {
            RunRaceUtils.getAlertDialog(this, "NO INTERNET CONNECTION").show();
            return;
        }
        if (location != null) {
            HttpGet httpGet = new HttpGet(RunRaceUtils.getGoogleSearchString(location));
            ProgressDialog pDialog = new ProgressDialog(GroupSignUp.this);
            new HttpContentTask(getApplicationContext(), httpGet, 1, GroupSignUp.this, pDialog).execute();
        }
    }


    @Override
    @SuppressLint("SetTextI18n")
    public void onResponse(IEHttpResponse response, int type) {
        // The reply is parsed into a DetectedLocation. Its address text is then geocoded again by
        // name, keeping only the first match.
        DetectedLocation location = RunRaceUtils.parseLocationResponse(response.getResponse());

        if (location != null) {
            String currentaddress = location.getLocation();
            Log.e("currentaddress", currentaddress);
            Geocoder coder = new Geocoder(this, Locale.getDefault());

            if (!currentaddress.equalsIgnoreCase("")) {

                List<Address> adresses = null;

                try {
                    adresses = coder.getFromLocationName(currentaddress, 1);

                    if (adresses.size() > 0) {
                        String citylocal = adresses.get(0).getLocality();
                        String countryLocal = adresses.get(0).getCountryName();
                        // Country gets the country name, and city gets the locality and admin area
                        // joined by a comma. For example, locality Lyon and area Rhône give
                        // "Lyon,Rhône". A missing part appears as the text null.
                        country.setText(countryLocal);

                        String state = adresses.get(0).getAdminArea();
                        city.setText(citylocal + "," + state);

                    }
                } catch (Exception e) {

                    // Geocoder errors, such as a failed network lookup, are only printed, and the
                    // fields are left untouched.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Lookup failures are ignored, so city and country stay empty or as typed.
     */
    @Override
    public void onError(String error, int type) {

    }
}
