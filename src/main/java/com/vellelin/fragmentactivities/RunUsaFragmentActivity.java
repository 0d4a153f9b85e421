/*
 * Shows a running route across a map, drawn from six bundled route files, with users, groups and
 * rotating billboard ads placed on top of it. The map callback in onCreate sets up markers and
 * clustering, parses the route into the parallel kmslist and coordinatelist, and starts
 * RouteLoader. RouteLoader reads user and group rows from the local DbMap tables, draws group pins
 * and the polyline, then starts getDistances. getDistances places each user on the map, buckets
 * users by type into mainMilesMap and allUserBeanCombinedList, and hands off to reloadMarkers,
 * which applies the filter flags and fills the ClusterManager. Marker taps are dispatched on the
 * marker snippet; they fill the TempList singleton and the static globalEntry, which
 * UpdateAnnotation later uses to write follow state back into the shared lists.
 */
package com.vellelin.fragmentactivities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.vellelin.R;
import com.vellelin.adapter.UserAdapter;
import com.vellelin.application.Globals;
import com.vellelin.clustering.AppClusterItem;
import com.vellelin.constants.FollowAlert;
import com.vellelin.constants.GlobalConstants;
import com.vellelin.customwidget.CustomAutoComplete;
import com.vellelin.db.DbBindService;
import com.vellelin.db.DbMap;
import com.vellelin.kmlclasses.Mapper;
import com.vellelin.kmlclasses.XMLParser;
import com.vellelin.main.MainTabActivity;
import com.vellelin.main.PostFragment;
import com.vellelin.modal.AllUserBean;
import com.vellelin.modal.Common;
import com.vellelin.modal.Dashboard;
import com.vellelin.modal.RUSADashboardArrayList;
import com.vellelin.modal.TempList;
import com.vellelin.modal.UserMilesGroup;
import com.vellelin.quickblox.DialogsActivity;
import com.vellelin.utils.AllUserMilesBean;
import com.vellelin.utils.DistanceBean;
import com.vellelin.utils.RouteMileStoneBean;
import com.vellelin.utils.RunRacePreferences;
import com.vellelin.utils.RunRaceUtils;
import com.vellelin.utils.Utilities;
import com.vellelin.utils.Utils;
import com.vellelin.webservice.WebServiceHandler;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Implements the back-key handler in onKey, the item-click handler for the same-spot chooser list
 * built by createGroupList, and a camera-change clamp. The map itself is wired to the
 * ClusterManager and markerClickListener in setUpClustering and setUpMap.
 */
public class RunUsaFragmentActivity extends FragmentActivity implements View.OnKeyListener,AdapterView.OnItemClickListener,
	GoogleMap.OnCameraChangeListener{
	
	/**
	 * The twelve age flags are each turned into one index from 1 to 12 by reloadMarkers and passed
	 * to Utilities.checkInAgeGroup. If none is set, no age filtering is done. The refresh listener
	 * and clearEverything reset all of them to false.
	 */
	private boolean agefirst;
	private boolean ageSec;
	private boolean ageThird;
	private boolean ageFourth;
	private boolean ageFifth;
	private boolean ageSixth;
	private boolean ageSeventh;
	private boolean ageEight;
	private boolean ageNinth;
	private boolean ageTenth;
	private boolean ageEleventh;
	private boolean ageTwelveth;
	/**
	 * When one gender box is checked, the checkbox listeners clear the other two flags.
	 * reloadMarkers tests genmale, then genfemale, and otherwise keeps every gender, so genAll
	 * filters the same way as no selection.
	 */
	private boolean genAll=false;
	private boolean genmale;
	private boolean genfemale;
	/**
	 * The five pace flags become indices 1 to 5 for Utilities.checkPaceValidation in
	 * reloadMarkers. If none is set, pace is not filtered.
	 */
	private boolean paceFirst;
	private boolean paceSec;
	private boolean PaceThird;
	private boolean PaceFourth;
	private boolean PaceFifth;
	/**
	 * The three miles-per-week flags become indices 1 to 3 for Utilities.checkMilesPerWeek in
	 * reloadMarkers. If none is set, this stage lets every user through.
	 */
	private boolean milesFirst;
	private boolean milesSec;
	private boolean milesThird;
	/**
	 * The colour flags choose which user types reloadMarkers takes from mainMilesMap: red is type
	 * "2", blue "3", yellow "4" and green "5". Type "1" is always taken. They start true,
	 * clearEverything sets them false, and the refresh listener sets them back to true.
	 */
	private boolean redShow=true;
	private boolean blueShow=true;
	private boolean greenShow=true;
	private boolean yellowShow=true;
	
	/**
	 * This is the base zoom. onCameraChange keeps the camera at or above it, the group and DONE
	 * paths centre at exactly this level, and addClusterMarkers centres at ZOOM_LEVEL+3, which is
	 * 6.
	 */
	private float ZOOM_LEVEL=3f;
	
	/**
	 * Static holder for the follow state of the last person chosen from a marker or the chooser
	 * list. The follow broadcast updates its following_me value, and UpdateAnnotation copies that
	 * into the shared lists and then replaces this object with a fresh one.
	 */
	public static AllUserMilesBean globalEntry=new AllUserMilesBean();

	/**
	 * Filled with every accepted route point in generatePolylineForMap. addRouteToMap uses it to
	 * fit the camera around the whole route.
	 */
	private LatLngBounds.Builder boundbuilder;
    private GoogleMap mMap;
	private boolean firstTime;
	/**
	 * Stays false until the first map-ready callback has run the one-time setup, so later
	 * callbacks skip it.
	 */
	private boolean tabRecalled;
	/**
	 * Point on the route that matches the logged-in user's total distance, computed in
	 * getDistances. The filter DONE button centres on it for accounts whose USERTYPE is "2". It
	 * stays null while no route segment reaches that distance.
	 */
	private LatLng userDistanceLocation;
	private int routecolor;
	private Polyline route;
	private PolylineOptions routePolyOptions;
	/**
	 * Pin added for the last chosen search result. Search.onPreExecute removes it from the map and
	 * from markerList before the next query runs.
	 */
	private Marker mSearchedUser;
	
	/**
	 * The six billboard markers start at fixed coordinates in setUpMap. Each ad cycle of the timer
	 * removes each one and adds a replacement at the same position.
	 */
	private Marker billBoard1;
	private Marker billBoard2;
	private Marker billBoard3;
	private Marker billBoard4;
	private Marker billBoard5;
	private Marker billBoard6;
	/**
	 * The position that the logo tap in the action bar animates to. It is set from a type "1"
	 * user, from a non-type-"2" filtered marker, or from the group row whose token matches the
	 * stored access token.
	 */
	private LatLng meAnnotation=null;

	private Dialog searchDialog;
	private CustomAutoComplete searchBox;
	private InputMethodManager imm;
	private Globals global;
	private Search search;
	/**
	 * Route points that survived parsing, in file order. getDistances treats each consecutive pair
	 * as one segment.
	 */
	private ArrayList<LatLng> allLatLngs;
	 
	private View actionBar;
	String filename="run_across_america_1st_1000";
	String filename2="run_across_america_2nd_1000";
	String filename3="run_across_america_3rd_1000";
	String filename4="run_across_america_4th_1000";
	String filename5="run_across_america_5th_1000";
	String filename6="run_across_america_6th_1000";
	/**
	 * The order matters: setAllTracks adds the last kilometre value of each file to every value in
	 * the next file, so the distances keep rising across file boundaries.
	 */
	String []routeFileNames=new String[]{filename,filename2,filename3,filename4,filename5,filename6};
	private ProgressDialog pd= null;
	/**
	 * Raw body of the dashboard request made by dashBoard. handler1 parses it on message 3.
	 */
	private String	responseAfterHit = "";
	private LinearLayout inpotrait;
	private LinearLayout inLandscape;
	private LinearLayout hidebarlayout; 
	private Configuration newConfig;
	private Tracker mTracker;
	
	
	private LinearLayout loading_layout;
	private TextView loading_text;
	
	/**
	 * coordinatelist and kmslist are parallel: each Placemark read in setAllTracks appends its
	 * coordinate string and its cumulative kilometre string at the same index.
	 */
	private ArrayList<String> coordinatelist=new ArrayList<String>();
	private ArrayList<String> kmslist=new ArrayList<String>();
	/**
	 * One DistanceBean for each pair of neighbouring route points. Each one holds the segment
	 * length in miles and the cumulative miles at its end point, so the user's distance can be
	 * mapped to a location.
	 */
	private ArrayList<DistanceBean> allDistancesWithCoordinates= new ArrayList<DistanceBean>();
	private ArrayList<RouteMileStoneBean> allRouteMilestones = new ArrayList<RouteMileStoneBean>();
	/**
	 * Rows read from the tblMiles table by RouteLoader. Each map holds one user's raw fields, such
	 * as miles, lat, lon, uType and acsTkn.
	 */
	private ArrayList<HashMap<String, String>>allMilesOfUsersFromServer= new ArrayList<HashMap<String,String>>();
	/**
	 * Rows from the tblAds table, reloaded by adsCorner. Each billboard cycle refills tempAdsList
	 * from this list.
	 */
	private ArrayList<HashMap<String, String>>aldsBannerList= new ArrayList<HashMap<String,String>>();
	/**
	 * Rows from the tblGroups table. Group pins, group search hits and the "g" marker taps all
	 * match against the accessToken, name, lat and lng keys in these rows.
	 */
	private ArrayList<HashMap<String, String>>allgroupMilesOfUsersFromServer= new ArrayList<HashMap<String,String>>();
	
	/**
	 * Maps each user type code from "1" to "5" to that type's users. getDistances replaces each
	 * entry, and reloadMarkers and reloadMarkers_onClear read from it.
	 */
	private HashMap<String, ArrayList<AllUserMilesBean>> mainMilesMap = new HashMap<String, ArrayList<AllUserMilesBean>>();
	/**
	 * Created in setUpClustering inside setUpMap. It must exist before reloadMarkers, the DONE
	 * button or reloadMarkers_onClear clear its items.
	 */
	private ClusterManager<AppClusterItem> mClusterManager;

    /**
     * Markers added straight to the map rather than through the cluster manager. Entries may be
     * null, so every removal loop skips nulls before calling remove.
     */
    private ArrayList<Marker> markerList = new ArrayList<Marker>();
	/**
	 * Every loaded user, concatenated type "1" through "5" by getDistances. Marker taps with an
	 * empty snippet match users here by exact position. getDistances only appends to it, so the
	 * refresh listener clears it before a reload.
	 */
	private ArrayList<AllUserMilesBean> allUserBeanCombinedList=new ArrayList<AllUserMilesBean>();

	private RunRacePreferences preferences;
	private ListView listview;
	private AlertDialog myalertDialog1;
	private AlertDialog ad1;
	private SharedPreferences prefs;
	
	/**
	 * Copies globalEntry's following_me into the first matching entry of each of three stores: the
	 * TempList singleton, the combined user list, and the group rows under the FOLLOWINGME key.
	 * The entries are changed in place and set back at the same index. It does nothing when no
	 * token has been recorded.
	 */
	protected void UpdateAnnotation() {
		
		if(globalEntry.getUserAccessToken() == null)
			return ;
		
		// TempList entries are matched on their own token getter. The two loops below compare the
		// other way round, starting from globalEntry's token.
		for(int i=0;i<TempList.getInstance().size();i++){
			AllUserBean cloneClass=TempList.getInstance().get(i);
			if(cloneClass.getUseraccessToken().equals(globalEntry.getUserAccessToken())){
				cloneClass.setFollowing_me(globalEntry.getFollowing_me());
				TempList.getInstance().set(i, cloneClass);
				break;
			}
		}
		//Upadting the individual Pins in the Group.
		for(int j=0;j<allUserBeanCombinedList.size();j++){
			AllUserMilesBean cloneClass=allUserBeanCombinedList.get(j);
			if(globalEntry.getUserAccessToken().equals(cloneClass.getUserAccessToken())){
				cloneClass.setFollowing_me(globalEntry.getFollowing_me());
				allUserBeanCombinedList.set(j, cloneClass);
				break;
			}
		}
		//Updating the Group Master list.
		for(int k=0;k<allgroupMilesOfUsersFromServer.size();k++){
			HashMap<String, String> cloneMap=allgroupMilesOfUsersFromServer.get(k);
			if(globalEntry.getUserAccessToken().equals(cloneMap.get("accessToken"))){
				cloneMap.put(GlobalConstants.FOLLOWINGME, globalEntry.getFollowing_me());
				allgroupMilesOfUsersFromServer.set(k, cloneMap);
				break;
			}
		}
		globalEntry= new AllUserMilesBean(); // reset for the next change of state.
	}

	@SuppressWarnings("ResourceType")
	@SuppressLint("SetTextI18n")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The onCreate wiring must finish before the map callback, because that callback uses
		// prefs, loading_text and the receivers registered here.
		super.onCreate(savedInstanceState);
		
		// Any rotation is allowed here. onConfigurationChanged swaps between the portrait and
		// landscape top bars, and several profile paths lock portrait just before calling
		// FollowAlert.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
		setContentView(R.layout.run_usa_frag_lay);
		
		GlobalConstants.myAdView(RunUsaFragmentActivity.this); // Admob
		
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		global = ((Globals) getApplicationContext());
		// This preferences file supplies chatcount, access_token, USERTYPE, elite_status and
		// user_id to the rest of this class.
		prefs = getSharedPreferences("racepace_prefs", MODE_PRIVATE);
		preferences= RunRacePreferences.getInstance(RunUsaFragmentActivity.this);

		actionBar = findViewById(R.id.action_bar);

		loading_layout = (LinearLayout)findViewById(R.id.loading_layout);
		loading_text = (TextView)findViewById(R.id.loading_text);

		
		actionBar.findViewById(R.id.menu_icon).setVisibility(View.VISIBLE);
		actionBar.findViewById(R.id.menu_icon).setOnClickListener((v) -> MainTabActivity.menu.showMenu());

		// The chat badge opens the dialogs screen. It shows the stored chatcount and is hidden
		// when that is "0". onResume and the TOAST_EVENT receiver repeat the same check.
		TextView countview= (TextView)actionBar.findViewById(R.id.text);
		countview.setOnClickListener(v -> startActivity(new Intent(this, DialogsActivity.class)));
		countview.setText(prefs.getString("chatcount", "0"));
		
		if(!countview.getText().toString().equals("0")){
			countview.setVisibility(View.VISIBLE);
		}else{
			countview.setVisibility(View.GONE);
		}
		
		actionBar.findViewById(R.id.new_post).setVisibility(View.VISIBLE);
		// Starts the post screen with type "0", selection "normal" and an empty description.
		// openPostFromPopup sends the same extras.
		actionBar.findViewById(R.id.new_post).setOnClickListener((v) -> {

					Intent intent = new Intent(RunUsaFragmentActivity.this,PostFragment.class);
					intent.putExtra("type", "0");
					intent.putExtra("selectiontype", "normal");
					intent.putExtra("desc", "");
					startActivity(intent);
				});
		
		
		actionBar.findViewById(R.id.refreshicon).setVisibility(View.VISIBLE);
		actionBar.findViewById(R.id.refreshicon).setOnClickListener(refreshMapListener);
		
		
		actionBar.findViewById(R.id.challengep).setVisibility(View.VISIBLE);
		// Clears any stored challenge join or opt-out state and the description and image values
		// before opening the challenge screen, so it opens with no earlier values.
		actionBar.findViewById(R.id.challengep).setOnClickListener((arg0)-> {

			try {
				preferences.setJoin(false);
				preferences.setOptOut(false);
				preferences.setCHALLENGEDESCRIPTION("");
				preferences.setCHALLENGEIMAGE("");
				preferences.setCHALLENGEIMAGENAME("");
				Intent abFrag = new Intent(RunUsaFragmentActivity.this,RunUsaChallengeActivity.class);
				startActivity(abFrag);
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		
		
		// Does nothing until meAnnotation has been set by one of the marker paths.
		actionBar.findViewById(R.id.top_logo).setOnClickListener((arg0)-> {
			if(meAnnotation!=null){
				mMap.animateCamera(CameraUpdateFactory.newLatLng(meAnnotation));
			}
		});
		

		
		firstTime = true;
		
		routecolor=getResources().getColor(R.color.route_line_color);
		// The search dialog is built once here. prepareSearch attaches its listeners and adapter
		// only after the first getDistances run, so picking an item before then does nothing.
		searchDialog = new Dialog(RunUsaFragmentActivity.this,
				android.R.style.Theme_Translucent_NoTitleBar);
		searchDialog.setContentView(R.layout.search_dialog);
		searchBox = (CustomAutoComplete) searchDialog
				.findViewById(R.id.search_box);
		searchBox.requestFocus();
		
		// Capitalizes the letter at the position reported by Utilities.getCharLoc.
		searchBox.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					 int count) {
				
				// Empty text is skipped, because getCharLoc and the subSequence below both need at
				// least one character.
				if(s.length()>0){
					
					int loc=Utilities.getCharLoc(s.toString());
					if(loc!=-1){
						char b = s.subSequence(loc, loc+1).charAt(0);
						// Subtracting 0x20 turns an ASCII lowercase letter into its uppercase
						// form: 'r' (0x72) becomes 'R' (0x52). The shift is applied to whatever
						// character getCharLoc points at.
						b -= 0x20 ;
						StringBuilder c = new StringBuilder(s.toString());
						c.setCharAt(loc, b);
						// setText calls this watcher again with the changed text, so the recursion
						// ends only when getCharLoc returns -1 for it. The cursor is then moved to
						// the end.
						searchBox.setText(c.toString());
						searchBox.setSelection(c.length());
						
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
					}
			@Override
			public void afterTextChanged(Editable s) {
				
			}
			
		});

		// Only one of the two top bars is visible at a time. Portrait is shown first, and
		// onConfigurationChanged switches them.
		inpotrait = (LinearLayout) this.findViewById(R.id.topbarLayoutinpotrait);
		inLandscape = (LinearLayout) this.findViewById(R.id.topbarLayoutinland);
		hidebarlayout = (LinearLayout) this.findViewById(R.id.filter_section);
		
		if (hidebarlayout != null) {
			// Tapping the filter panel background closes it and hides the soft keyboard.
			hidebarlayout.setOnClickListener((arg0) -> {

				hidebarlayout.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
				

			});
		}

		
		inpotrait.setVisibility(View.VISIBLE);
		inLandscape.setVisibility(View.GONE);
			
		
		// getMapAsync delivers the map later on the main thread. Every use of mMap depends on this
		// callback having run first.
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_usa);
		mapFragment.getMapAsync(googleMap -> {
            mMap = googleMap;
            // setUpMap must run before anything that uses mClusterManager. setAllTracks must fill
            // coordinatelist and routePolyOptions before RouteLoader.onPostExecute calls
            // addRouteToMap.
            if (!tabRecalled) {
                System.gc();
                setUpMap();
                showFilter();

                setAllTracks(); // adding tracks.
                // While DbBindService is still syncing, RouteLoader is not started here. The
                // "Bind" broadcast handled by receiverRouteLoader starts it later.
                if (!DbBindService.isServiceInProgress) {

                    new RouteLoader().execute("");
                }
                else {
                    try {
                        loading_text.setText("Loading Route...");
                        // pd is a field not assigned in this class, so this call sits inside the
                        // try.
                        pd.setCancelable(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                tabRecalled = true;
            }

            ((MainTabActivity) this.getParent()).getTabWidget().setVisibility(View.VISIBLE);
            mapFragment.onResume();
        });
		actionBar.setVisibility(View.VISIBLE);

		TextView mbutton = (TextView) findViewById(R.id.hide_btn);
		mbutton.setBackgroundColor(getResources().getColor(R.color.run_usa_top_tab_back));
		mbutton.setTextColor(Color.parseColor("#FFFFFF"));

		TextView searchbutton = (TextView) findViewById(R.id.search);
		searchbutton.setBackgroundColor(getResources().getColor(R.color.run_usa_top_tab_back));
		searchbutton.setTextColor(Color.parseColor("#FFFFFF"));

		// Opens the filter panel and starts the home-town request, whose result feeds the city
		// autocomplete through handler1.
		findViewById(R.id.hide_btn).setOnClickListener((arg0) -> {
			Log.e("size",""+markerList.size());
			if (hidebarlayout != null)
				hidebarlayout.setVisibility(View.VISIBLE);
			
			getHomeTown();

		});

		// Closes the filter panel and the keyboard, then opens the search dialog with the soft
		// keyboard forced visible.
		findViewById(R.id.search).setOnClickListener((arg0) -> {
			if (hidebarlayout != null)
				hidebarlayout.setVisibility(View.GONE);

			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
			if (searchDialog != null) {

				System.out.println("Clicked");
				searchDialog.show();
				searchDialog.getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				imm.showSoftInput(searchBox, 0);
				searchBox.requestFocus();
			}
		});

		// Landscape Codes

		findViewById(R.id.hide_btn1).setOnClickListener((arg0) -> {
			if (hidebarlayout != null)
				hidebarlayout.setVisibility(View.VISIBLE);
			getHomeTown();

		});

		// Landscape copy of the search button, with the same steps as the portrait one.
		findViewById(R.id.search1).setOnClickListener((arg0) -> {

			if (hidebarlayout != null)
				hidebarlayout.setVisibility(View.GONE);

			InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
			if (searchDialog != null) {
				searchDialog.show();
				searchDialog.getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				imm.showSoftInput(searchBox, 0);
				searchBox.requestFocus();
			}
		});
		

		// All three receivers registered here are unregistered in onDestroy. They cover the chat
		// count refresh, a follow action, and the end of the background sync.
		IntentFilter filter = new IntentFilter("TOAST_EVENT");
		registerReceiver(receiver, filter);
		
		IntentFilter followRequestfilter = new IntentFilter("I_FOLLOWED_USER");
		registerReceiver(receiverFollowRequest, followRequestfilter);
		
		IntentFilter bindRequestfilter = new IntentFilter("Bind");
		registerReceiver(receiverRouteLoader, bindRequestfilter);
		

		//GoogleAnalytics.
		mTracker = global.getDefaultTracker();
		// The screen name uses the runtime class name, so renaming or subclassing this activity
		// changes the analytics label.
		mTracker.setScreenName("Tab~" + this.getClass().getName());
		// Send a screen view.
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

	}
	
	/**
	 * Opens the post screen with the same extras as the action-bar button, then dismisses the
	 * popup held in pw1.
	 */
	private void openPostFromPopup(View v) {

	    Intent intent = new Intent(RunUsaFragmentActivity.this,PostFragment.class);
		intent.putExtra("type", "0");
		intent.putExtra("selectiontype", "normal");
		intent.putExtra("desc", "");
		startActivity(intent);
		pw1.dismiss();
	}
	
	/**
	 * Opens the dialogs screen and dismisses the popup held in pw1.
	 */
	private void openDialogsFromPopup(View v) {
		Intent intent = new Intent(RunUsaFragmentActivity.this, DialogsActivity.class);
		startActivity(intent);
		pw1.dismiss();
	}
	
	@Override
	protected void onDestroy() {
		// Each receiver registered in onCreate is removed here.
		if (receiver != null)
			unregisterReceiver(receiver);
		if (receiverFollowRequest != null)
			unregisterReceiver(receiverFollowRequest);
		
		if (receiverRouteLoader != null)
			unregisterReceiver(receiverRouteLoader);
		// Stopping the countdown and dropping the delayed timer::start posts keeps the ad cycle
		// from touching the map after the activity is gone.
		timer.cancel();
		adsHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Set for two seconds by onBackPressed. A second back press within that time leaves the
	 * screen.
	 */
	private boolean doubleBackToExitPressedOnce=false;
	private Context context=this;
	private PopupWindow pw1;
	private String result;
	/**
	 * Filled by handler1 message 1 from the home-town response. Message 2 turns it into the city
	 * autocomplete list.
	 */
	private ArrayList<Common> HomeTownList = new ArrayList<Common>();
	private AutoCompleteTextView searchCityBox;

	/**
	 * Full reload. The filters are reset, the map and every user and group list are emptied, and
	 * the route polyline options and flags are rebuilt from the cached coordinatelist without
	 * reparsing files. Then RouteLoader runs again. The colour flags end true and every other
	 * filter flag ends false, and showFilter makes the checkboxes match those flags.
	 */
	View.OnClickListener refreshMapListener = (view) -> {
		clearEverything();
		// mMap.clear also removes the route line, flags, billboards and group pins. RouteLoader's
		// chain adds the route and group pins again, and the timer replaces the billboards.
		mMap.clear();
		allUserBeanCombinedList.clear();
		allMilesOfUsersFromServer.clear();
		allgroupMilesOfUsersFromServer.clear();
		allRouteMilestones.clear();
		allDistancesWithCoordinates.clear();
		markerList.clear();
		generatePolylineForMap();
		TempList.getInstance().clear();
		// With tblGroups emptied, RouteLoader.doInBackground finds zero group rows and asks the
		// web service again before reading the tables.
		DbMap.getInstance(context).truncateData("tblGroups");
		new RouteLoader().execute("");
		genAll = false;
		genmale = false;
		genfemale = false;
		agefirst = false;
		ageSec = false;
		ageThird = false;
		ageFourth = false;
		ageFifth = false;
		ageSixth = false;
		ageSeventh = false;
		ageEight = false;
		ageNinth = false;
		ageTenth = false;
		ageEleventh = false;
		ageTwelveth = false;
		paceFirst = false;
		paceSec = false;
		PaceThird = false;
		PaceFourth = false;
		PaceFifth = false;
		milesFirst = false;
		milesSec = false;
		milesThird = false;
		// Overrides the false colour flags that clearEverything set, so after a refresh all colour
		// types are shown again.
		redShow = blueShow = greenShow = yellowShow = true;
		showFilter();
	};

	/**
	 * Binds the filter panel to the flag fields. Each call sets every checkbox from its flag and
	 * replaces all row and checkbox listeners, so it can be called again after a reset. Nothing is
	 * applied to the map until DONE calls reloadMarkers.
	 */
	private void showFilter() {

		View dialog_include = (View) findViewById(R.id.dialog_include);

		
		// The city box is kept in a field because reloadMarkers reads its text as the city filter,
		// and handler1 sets its suggestions.
		searchCityBox = (AutoCompleteTextView)dialog_include.findViewById(R.id.filter_search_box);	
		final AppCompatCheckBox redCheck = (AppCompatCheckBox) dialog_include.findViewById(R.id.check_red);
		final AppCompatCheckBox blueCheck = (AppCompatCheckBox) dialog_include.findViewById(R.id.check_blue);
		final AppCompatCheckBox greenCheck = (AppCompatCheckBox) dialog_include.findViewById(R.id.check_green);
		final AppCompatCheckBox yellowCheck = (AppCompatCheckBox) dialog_include.findViewById(R.id.check_yellow);
		final AppCompatCheckBox allCheck = (AppCompatCheckBox) dialog_include.findViewById(R.id.all_check);
		final AppCompatCheckBox maleCheck = (AppCompatCheckBox) dialog_include.findViewById(R.id.male_check);
		final AppCompatCheckBox femaleCheck = (AppCompatCheckBox) dialog_include.findViewById(R.id.female_check);
		final AppCompatCheckBox firstAgeCheck = (AppCompatCheckBox) dialog_include.findViewById(R.id.first_age_check);
		final AppCompatCheckBox secAgeCheck = (AppCompatCheckBox) dialog_include.findViewById(R.id.sec_age_check);
		final AppCompatCheckBox thirdAgeCheck = (AppCompatCheckBox) dialog_include.findViewById(R.id.third_age_check);
		final AppCompatCheckBox fourthAgeCheck = (AppCompatCheckBox) dialog_include.findViewById(R.id.fourth_age_check);
		final AppCompatCheckBox fifthAgeCheck = (AppCompatCheckBox) dialog_include.findViewById(R.id.fifth_age_check);
		final AppCompatCheckBox sixthAgeCheck = (AppCompatCheckBox) dialog_include.findViewById(R.id.sixth_age_check);
		final AppCompatCheckBox seventhAgeCheck = (AppCompatCheckBox) dialog_include.findViewById(R.id.seventh_age_check);
		final AppCompatCheckBox eightAgeCheck = (AppCompatCheckBox) dialog_include.findViewById(R.id.eight_age_check);
		final AppCompatCheckBox ninthAgeCheck = (AppCompatCheckBox) dialog_include.findViewById(R.id.ninth_age_check);
		final AppCompatCheckBox tenthAgeCheck = (AppCompatCheckBox) dialog_include.findViewById(R.id.tenth_age_check);
		final AppCompatCheckBox eleventhAgeCheck = (AppCompatCheckBox) dialog_include.findViewById(R.id.eleventh_age_check);
		final AppCompatCheckBox twelvethAgeCheck = (AppCompatCheckBox) dialog_include.findViewById(R.id.twelveth_age_check);
		final AppCompatCheckBox firstPaceCheck = (AppCompatCheckBox) dialog_include.findViewById(R.id.first_pace_check);
		final AppCompatCheckBox secPaceCheck = (AppCompatCheckBox) dialog_include.findViewById(R.id.sec_pace_check);
		final AppCompatCheckBox thirdPaceCheck = (AppCompatCheckBox) dialog_include.findViewById(R.id.third_pace_check);
		final AppCompatCheckBox fourthPaceCheck = (AppCompatCheckBox) dialog_include.findViewById(R.id.fourth_pace_check);
		final AppCompatCheckBox fifthPaceCheck = (AppCompatCheckBox) dialog_include.findViewById(R.id.fifth_pace_check);
		final AppCompatCheckBox firstMileCheck = (AppCompatCheckBox) dialog_include.findViewById(R.id.first_mile_check);
		final AppCompatCheckBox secMileCheck = (AppCompatCheckBox) dialog_include.findViewById(R.id.sec_mile_check);
		final AppCompatCheckBox thirdMileCheck = (AppCompatCheckBox) dialog_include.findViewById(R.id.third_mile_check);
		
		// Brings every checkbox in line with its flag before the listeners are attached.
		if(redShow)redCheck.setChecked(true);else redCheck.setChecked(false);
		if(blueShow)blueCheck.setChecked(true);else blueCheck.setChecked(false);
		if(greenShow)greenCheck.setChecked(true);else greenCheck.setChecked(false);
		if(yellowShow)yellowCheck.setChecked(true);else yellowCheck.setChecked(false);
		if(genAll)allCheck.setChecked(true);else allCheck.setChecked(false);
		if(genmale)maleCheck.setChecked(true);else maleCheck.setChecked(false);
		if(genfemale)femaleCheck.setChecked(true);else femaleCheck.setChecked(false);
		if(agefirst)firstAgeCheck.setChecked(true);else firstAgeCheck.setChecked(false);
		if(ageSec)secAgeCheck.setChecked(true);else secAgeCheck.setChecked(false);
		if(ageThird)thirdAgeCheck.setChecked(true);else thirdAgeCheck.setChecked(false);
		if(ageFourth)fourthAgeCheck.setChecked(true);else fourthAgeCheck.setChecked(false);
		if(ageFifth)fifthAgeCheck.setChecked(true);else fifthAgeCheck.setChecked(false);
		if(ageSixth)sixthAgeCheck.setChecked(true);else sixthAgeCheck.setChecked(false);
		if(ageSeventh)seventhAgeCheck.setChecked(true);else seventhAgeCheck.setChecked(false);
		if(ageEight)eightAgeCheck.setChecked(true);else eightAgeCheck.setChecked(false);
		if(ageNinth)ninthAgeCheck.setChecked(true);else ninthAgeCheck.setChecked(false);
		if(ageTenth)tenthAgeCheck.setChecked(true);else tenthAgeCheck.setChecked(false);
		if(ageEleventh)eleventhAgeCheck.setChecked(true);else eleventhAgeCheck.setChecked(false);
		if(ageTwelveth)twelvethAgeCheck.setChecked(true);else twelvethAgeCheck.setChecked(false);
		if(paceFirst)firstPaceCheck.setChecked(true);else firstPaceCheck.setChecked(false);
		if(paceSec)secPaceCheck.setChecked(true);else secPaceCheck.setChecked(false);
		if(PaceThird)thirdPaceCheck.setChecked(true);else thirdPaceCheck.setChecked(false);
		if(PaceFourth)fourthPaceCheck.setChecked(true);else fourthPaceCheck.setChecked(false);
		if(PaceFifth)fifthPaceCheck.setChecked(true);else fifthPaceCheck.setChecked(false);
		if(milesFirst)firstMileCheck.setChecked(true);else firstMileCheck.setChecked(false);
		if(milesSec)secMileCheck.setChecked(true);else secMileCheck.setChecked(false);
		if(milesThird)thirdMileCheck.setChecked(true);else thirdMileCheck.setChecked(false);
		
		//Toggle Clickers.
		dialog_include.findViewById(R.id.red_lay).setOnClickListener((arg0) -> {
            // Tapping the red row flips redShow and its checkbox. The blue, green and yellow rows
            // below work the same way.
            if (redShow) {
                redShow = false;
                redCheck.setChecked(false);
            } else {
                redShow = true;
                redCheck.setChecked(true);
            }
        });
		
		dialog_include.findViewById(R.id.blue_lay).setOnClickListener((arg0) -> {
            if (blueShow) {
                blueShow = false;
                blueCheck.setChecked(false);
            } else {
                blueShow = true;
                blueCheck.setChecked(true);
            }
        });
		
		dialog_include.findViewById(R.id.green_lay).setOnClickListener((arg0) -> {
            if (greenShow) {
                greenShow = false;
                // The green checkbox update is posted to the view's queue, so it is applied on a
                // later pass of the main loop instead of at once. The flag itself changes
                // immediately.
                greenCheck.post(() -> greenCheck.setChecked(false));
            } else {
                greenShow = true;
                greenCheck.post(() -> greenCheck.setChecked(true));
            }
        });
		
		dialog_include.findViewById(R.id.yellow_lay).setOnClickListener((arg0) -> {
            if (yellowShow) {
                yellowShow = false;
                yellowCheck.setChecked(false);
            } else {
                yellowShow = true;
                yellowCheck.setChecked(true);
            }
        });
		
		
		dialog_include.findViewById(R.id.all_gen_lay).setOnClickListener((arg0) -> {
            // Row taps call setChecked, which fires the change listeners below, so checking "all"
            // here also clears male and female.
            if (genAll) {
                allCheck.setChecked(false);
                genAll = false;
            } else {
                allCheck.setChecked(true);
                genAll = true;
            }
        });
		
		
		dialog_include.findViewById(R.id.male_gen_lay).setOnClickListener((arg0) -> {
            if (genmale) {
                maleCheck.setChecked(false);
                genmale = false;
            } else {
                maleCheck.setChecked(true);
                genmale = true;
            }
        });
		
		dialog_include.findViewById(R.id.female_gen_lay).setOnClickListener((arg0) -> {
            if (genfemale) {
                femaleCheck.setChecked(false);
                genfemale = false;
            } else {
                femaleCheck.setChecked(true);
                genfemale = true;
            }
        });
		
		
		// Acts only when a box becomes checked. For example, with female set, tapping the male row
		// runs maleCheck.setChecked(true), this group's male listener clears genfemale and
		// unchecks female, and then the row sets genmale. Unchecking a box changes nothing else.
		allCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (allCheck.isChecked()) {
                genAll = true;
                genmale = false;
                genfemale = false;
                maleCheck.setChecked(false);
                femaleCheck.setChecked(false);
            }
        });
		
		maleCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (maleCheck.isChecked()) {
                genmale = true;
                genfemale = false;
                genAll = false;
                allCheck.setChecked(false);
                femaleCheck.setChecked(false);
            }
        });
		
		femaleCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (femaleCheck.isChecked()) {
                genAll = false;
                genmale = false;
                genfemale = true;
                maleCheck.setChecked(false);
                allCheck.setChecked(false);
            }
        });
		
		
		dialog_include.findViewById(R.id.first_age_lay).setOnClickListener((arg0) -> {
            if (agefirst) {
                firstAgeCheck.setChecked(false);
                agefirst = false;
            } else {
                firstAgeCheck.setChecked(true);
                agefirst = true;
            }
        });
		
		dialog_include.findViewById(R.id.sec_age_lay).setOnClickListener((arg0) -> {
            if (ageSec) {
                secAgeCheck.setChecked(false);
                ageSec = false;
            } else {
                secAgeCheck.setChecked(true);
                ageSec = true;
            }
        });
		
		dialog_include.findViewById(R.id.third_age_lay).setOnClickListener((arg0) -> {
            if (ageThird) {
                thirdAgeCheck.setChecked(false);
                ageThird = false;
            } else {
                thirdAgeCheck.setChecked(true);
                ageThird = true;
            }
        });
		
		dialog_include.findViewById(R.id.fourth_age_lay).setOnClickListener((arg0) -> {
            if (ageFourth) {
                fourthAgeCheck.setChecked(false);
                ageFourth = false;
            } else {
                fourthAgeCheck.setChecked(true);
                ageFourth = true;
            }
        });
		
		dialog_include.findViewById(R.id.fifth_age_lay).setOnClickListener((arg0) -> {
            if (ageFifth) {
                fifthAgeCheck.setChecked(false);
                ageFifth = false;
            } else {
                fifthAgeCheck.setChecked(true);
                ageFifth = true;
            }
        });
		
		dialog_include.findViewById(R.id.sixth_age_lay).setOnClickListener((arg0) -> {
            if (ageSixth) {
                sixthAgeCheck.setChecked(false);
                ageSixth = false;
            } else {
                sixthAgeCheck.setChecked(true);
                ageSixth = true;
            }
        });
		
		dialog_include.findViewById(R.id.seventh_age_lay).setOnClickListener((arg0) -> {
            if (ageSeventh) {
                seventhAgeCheck.setChecked(false);
                ageSeventh = false;
            } else {
                seventhAgeCheck.setChecked(true);
                ageSeventh = true;
            }
        });
		
		dialog_include.findViewById(R.id.eight_age_lay).setOnClickListener((arg0) -> {
            if (ageEight) {
                eightAgeCheck.setChecked(false);
                ageEight = false;
            } else {
                eightAgeCheck.setChecked(true);
                ageEight = true;
            }
        });
		
		dialog_include.findViewById(R.id.ninth_age_lay).setOnClickListener((arg0) -> {
            if (ageNinth) {
                ninthAgeCheck.setChecked(false);
                ageNinth = false;
            } else {
                ninthAgeCheck.setChecked(true);
                ageNinth = true;
            }
        });
		
		dialog_include.findViewById(R.id.tenth_age_lay).setOnClickListener((arg0) -> {
            if (ageTenth) {
                tenthAgeCheck.setChecked(false);
                ageTenth = false;
            } else {
                tenthAgeCheck.setChecked(true);
                ageTenth = true;
            }
        });
		
		dialog_include.findViewById(R.id.eleventh_age_lay).setOnClickListener((arg0) -> {
            if (ageEleventh) {
                eleventhAgeCheck.setChecked(false);
                ageEleventh = false;
            } else {
                eleventhAgeCheck.setChecked(true);
                ageEleventh = true;
            }
        });
		
		dialog_include.findViewById(R.id.twelveth_age_lay).setOnClickListener((arg0) -> {
            if (ageTwelveth) {
                twelvethAgeCheck.setChecked(false);
                ageTwelveth = false;
            } else {
                twelvethAgeCheck.setChecked(true);
                ageTwelveth = true;
            }
        });
		
		// The pace rows toggle the flags that reloadMarkers turns into indices 1 to 5.
		dialog_include.findViewById(R.id.first_pace_lay).setOnClickListener((arg0) -> {
            if (paceFirst) {
                firstPaceCheck.setChecked(false);
                paceFirst = false;
            } else {
                firstPaceCheck.setChecked(true);
                paceFirst = true;
            }
        });
		
		dialog_include.findViewById(R.id.sec_pace_lay).setOnClickListener((arg0) -> {
            if (paceSec) {
                secPaceCheck.setChecked(false);
                paceSec = false;
            } else {
                secPaceCheck.setChecked(true);
                paceSec = true;
            }
        });
		
		
		dialog_include.findViewById(R.id.third_pace_lay).setOnClickListener((arg0) -> {
            if (PaceThird) {
                PaceThird = false;
                thirdPaceCheck.setChecked(false);
            } else {
                thirdPaceCheck.setChecked(true);
                PaceThird = true;
            }
        });
		
		
		dialog_include.findViewById(R.id.fourth_pace_lay).setOnClickListener((arg0) -> {
            if (PaceFourth) {
                PaceFourth = false;
                fourthPaceCheck.setChecked(false);
            } else {
                fourthPaceCheck.setChecked(true);
                PaceFourth = true;
            }
        });
		
		dialog_include.findViewById(R.id.fifth_pace_lay).setOnClickListener((arg0) -> {
            if (PaceFifth) {
                PaceFifth = false;
                fifthPaceCheck.setChecked(false);
            } else {
                fifthPaceCheck.setChecked(true);
                PaceFifth = true;
            }
        });
		
		// The miles rows toggle the flags that reloadMarkers turns into indices 1 to 3.
		dialog_include.findViewById(R.id.first_mile_lay).setOnClickListener((arg0) -> {
            if (milesFirst) {
                firstMileCheck.setChecked(false);
                milesFirst = false;
            } else {
                firstMileCheck.setChecked(true);
                milesFirst = true;
            }
        });
		
		dialog_include.findViewById(R.id.sec_mile_lay).setOnClickListener((arg0) -> {
            if (milesSec) {
                secMileCheck.setChecked(false);
                milesSec = false;
            } else {
                secMileCheck.setChecked(true);
                milesSec = true;
            }
        });
		
		dialog_include.findViewById(R.id.third_mile_lay).setOnClickListener((arg0) -> {
            if (milesThird) {
                thirdMileCheck.setChecked(false);
                milesThird = false;
            } else {
                thirdMileCheck.setChecked(true);
                milesThird = true;
            }
        });
		
		//DONE button.
		dialog_include.findViewById(R.id.done_btn).setOnClickListener((arg0) -> {
            // For accounts whose USERTYPE is "2", the camera first moves to the user's point on
            // the route. The zoom-out further down then starts from there.
            if(prefs.getString(GlobalConstants.USERTYPE, "").equals("2") && userDistanceLocation != null){
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(userDistanceLocation, ZOOM_LEVEL));
            }

            // The directly added markers and all cluster items are removed first, so reloadMarkers
            // builds the map again from the current flags without leaving old pins behind.
            for (Marker mMarker : markerList) {
                if(mMarker!=null)
                    mMarker.remove();
            }
            mClusterManager.clearItems();

            mMap.animateCamera(CameraUpdateFactory.zoomOut());
            reloadMarkers();
            hidebarlayout.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Run2 Map").setAction("Filter - Done").build());
        });
		
		// City suggestions appear only after three characters have been typed.
		searchCityBox.setThreshold(3);
		
		//Clear Button.
		dialog_include.findViewById(R.id.clear_btn).setOnClickListener((arg0) -> {
            // Clears every flag, including the colours, and redraws through reloadMarkers_onClear.
            // The panel is then closed.
            clearEverything();
            hidebarlayout.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Run2 Map").setAction("Filter - Clear").build());
        });
	}
	
	/**
	 * Resets every filter checkbox and flag to false, including the four colour flags, then
	 * redraws only the base markers through reloadMarkers_onClear and empties the city box.
	 * Because the colours stay false, a DONE press after this shows only type "1" users until
	 * colours are picked again.
	 */
	private void clearEverything(){

		View dialog_include = (View) findViewById(R.id.dialog_include);

		final AppCompatCheckBox redCheck = (AppCompatCheckBox) dialog_include.findViewById(R.id.check_red);
		final AppCompatCheckBox blueCheck = (AppCompatCheckBox) dialog_include.findViewById(R.id.check_blue);
		final AppCompatCheckBox greenCheck = (AppCompatCheckBox) dialog_include.findViewById(R.id.check_green);
		final AppCompatCheckBox yellowCheck = (AppCompatCheckBox) dialog_include.findViewById(R.id.check_yellow);
		final AppCompatCheckBox allCheck = (AppCompatCheckBox) dialog_include.findViewById(R.id.all_check);
		final AppCompatCheckBox maleCheck = (AppCompatCheckBox) dialog_include.findViewById(R.id.male_check);
		final AppCompatCheckBox femaleCheck = (AppCompatCheckBox) dialog_include.findViewById(R.id.female_check);
		final AppCompatCheckBox firstAgeCheck = (AppCompatCheckBox) dialog_include.findViewById(R.id.first_age_check);
		final AppCompatCheckBox secAgeCheck = (AppCompatCheckBox) dialog_include.findViewById(R.id.sec_age_check);
		final AppCompatCheckBox thirdAgeCheck = (AppCompatCheckBox) dialog_include.findViewById(R.id.third_age_check);
		final AppCompatCheckBox fourthAgeCheck = (AppCompatCheckBox) dialog_include.findViewById(R.id.fourth_age_check);
		final AppCompatCheckBox fifthAgeCheck = (AppCompatCheckBox) dialog_include.findViewById(R.id.fifth_age_check);
		final AppCompatCheckBox sixthAgeCheck = (AppCompatCheckBox) dialog_include.findViewById(R.id.sixth_age_check);
		final AppCompatCheckBox seventhAgeCheck = (AppCompatCheckBox) dialog_include.findViewById(R.id.seventh_age_check);
		final AppCompatCheckBox eightAgeCheck = (AppCompatCheckBox) dialog_include.findViewById(R.id.eight_age_check);
		final AppCompatCheckBox ninthAgeCheck = (AppCompatCheckBox) dialog_include.findViewById(R.id.ninth_age_check);
		final AppCompatCheckBox tenthAgeCheck = (AppCompatCheckBox) dialog_include.findViewById(R.id.tenth_age_check);
		final AppCompatCheckBox eleventhAgeCheck = (AppCompatCheckBox) dialog_include.findViewById(R.id.eleventh_age_check);
		final AppCompatCheckBox twelvethAgeCheck = (AppCompatCheckBox) dialog_include.findViewById(R.id.twelveth_age_check);
		final AppCompatCheckBox firstPaceCheck = (AppCompatCheckBox) dialog_include.findViewById(R.id.first_pace_check);
		final AppCompatCheckBox secPaceCheck = (AppCompatCheckBox) dialog_include.findViewById(R.id.sec_pace_check);
		final AppCompatCheckBox thirdPaceCheck = (AppCompatCheckBox) dialog_include.findViewById(R.id.third_pace_check);
		final AppCompatCheckBox fourthPaceCheck = (AppCompatCheckBox) dialog_include.findViewById(R.id.fourth_pace_check);
		final AppCompatCheckBox fifthPaceCheck = (AppCompatCheckBox) dialog_include.findViewById(R.id.fifth_pace_check);
		final AppCompatCheckBox firstMileCheck = (AppCompatCheckBox) dialog_include.findViewById(R.id.first_mile_check);
		final AppCompatCheckBox secMileCheck = (AppCompatCheckBox) dialog_include.findViewById(R.id.sec_mile_check);
		final AppCompatCheckBox thirdMileCheck= (AppCompatCheckBox) dialog_include.findViewById(R.id.third_mile_check);
		
		redCheck.setChecked(false);blueCheck.setChecked(false);
		greenCheck.setChecked(false);yellowCheck.setChecked(false);
		allCheck.setChecked(false);maleCheck.setChecked(false);
		femaleCheck.setChecked(false); firstAgeCheck.setChecked(false);
		secAgeCheck.setChecked(false); thirdAgeCheck.setChecked(false);
		fourthAgeCheck.setChecked(false); fifthAgeCheck.setChecked(false);
		sixthAgeCheck.setChecked(false); seventhAgeCheck.setChecked(false);
		eightAgeCheck.setChecked(false); ninthAgeCheck.setChecked(false);
		tenthAgeCheck.setChecked(false); eleventhAgeCheck.setChecked(false);
		twelvethAgeCheck.setChecked(false);
		firstPaceCheck.setChecked(false); secPaceCheck.setChecked(false);
		thirdPaceCheck.setChecked(false); fourthPaceCheck.setChecked(false);
		fifthPaceCheck.setChecked(false); firstMileCheck.setChecked(false); 
		secMileCheck.setChecked(false); thirdMileCheck.setChecked(false);

		redShow = false;
		blueShow = false;
		greenShow = false;
		yellowShow = false;
		genAll = false;
		genmale = false;
		genfemale = false;
		agefirst = false;
		ageSec = false;
		ageThird = false;
		ageFourth = false;
		ageFifth = false;
		ageSixth = false;
		ageSeventh = false;
		ageEight = false;
		ageNinth = false;
		ageTenth = false;
		ageEleventh = false;
		ageTwelveth = false;
		paceFirst = false;
		paceSec = false;
		PaceThird = false;
		PaceFourth = false;
		PaceFifth = false;
		milesFirst = false;
		milesSec = false;
		milesThird = false;
		
		// Runs after the flags are reset. It shows the own group for accounts whose USERTYPE is
		// "2", and only the type "1" users for everyone else.
		reloadMarkers_onClear();
		
		searchCityBox.setText("");
	}
		
	/**
	 * Opens the search dialog when another screen has set the search-update preference, refreshes
	 * the chat badge, and writes back any follow change left in globalEntry. It also replays a
	 * configuration change that happened while this screen was paused.
	 */
	@Override
	protected void onResume() {
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

		// The flag is cleared before the dialog opens, so the dialog appears once for each
		// request.
		if (preferences.getSearchUpdate()) {
			preferences.setSearchUpdate(false);
			searchDialog.show();
			searchDialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			imm.showSoftInput(searchBox, 0);
			searchBox.requestFocus();
		}
		
		
		TextView countview= (TextView)actionBar.findViewById(R.id.text);
		countview.setText(prefs.getString("chatcount", "0"));
		
		if(!countview.getText().equals("0")){
			countview.setVisibility(View.VISIBLE);
		}else{
			countview.setVisibility(View.GONE);
		}
		
		
		// globalEntry has a token only between a marker or list pick and the next
		// UpdateAnnotation, so this writes back changes made on the profile screen.
		if(globalEntry != null && globalEntry.getUserAccessToken() != null)
			UpdateAnnotation();
		
		super.onResume(); 
		
		// newConfig is the last configuration seen by onConfigurationChanged. If the orientation
		// now differs from it, the top bars are switched to match.
		if(newConfig != null && 
		   context.getResources().getConfiguration().orientation!=newConfig.orientation){
			onConfigurationChanged(context.getResources().getConfiguration());
		}
	}

	/**
	 * Handles request code 1000 from setUpMap. The my-location layer is turned off only when fine
	 * location is granted and coarse location is not. Any other result changes nothing.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode != 1000)
			return;
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
			mMap.setMyLocationEnabled(false);
	}

	/**
	 * <b>
	 * Requests location permissions, places the billboard markers and sets up clustering.
	 * </b>
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private void setUpMap()
	{
		// Markers and permissions, clustering and listeners each sit in their own try, so a
		// failure in one does not stop the others.
		try{
			// On Android 6 and later, both location permissions are requested together with code
			// 1000 when either is missing. Otherwise the my-location layer is set off.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (ActivityCompat.checkSelfPermission(this,Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED))
				requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1000);
			else
				mMap.setMyLocationEnabled(false);

			// The six billboards start at fixed points, each with the placeholder banner for its
			// index from Utilities.getBannerImage. adsCorner's timer replaces them later.
			billBoard1 = mMap.addMarker(getStartMarkerOptions(1, 26.082338, -123.236794));
			billBoard2 = mMap.addMarker(getStartMarkerOptions(2, 36.023319, -68.858352));
			billBoard3 = mMap.addMarker(getStartMarkerOptions(3, 46.320284, -9.343116));
			billBoard4 = mMap.addMarker(getStartMarkerOptions(4, 43.397947, 34.174314));
			billBoard5 = mMap.addMarker(getStartMarkerOptions(5, 2.054624, 77.358545));
			billBoard6 = mMap.addMarker(getStartMarkerOptions(6, -45.165438, 155.172647));
		}
		catch(Exception e){
			e.printStackTrace();
		}

		try {
			setUpClustering();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			// The location listener only clears firstTime on the first fix.
			mMap.setOnMyLocationChangeListener(location -> {
                if (firstTime) {
                    firstTime = false;
                }
            });
			
			
			// Set after setUpClustering, so this listener replaces the ClusterManager as the
			// marker click handler. The ClusterManager stays the camera listener and still
			// re-clusters on zoom.
			mMap.setOnMarkerClickListener(markerClickListener);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

    /**
     * <b>
     *     Reads track parts, merge them and generate a single list of KM and Coordinates which would be used to draw a polyline route.
     * </b>
     */
    private void setAllTracks(){
		// Missing route data or parse errors are not caught here. An exception from getDomElement
		// or parseInt stops setAllTracks and leaves the lists partly filled.
		XMLParser parser;
		Document doc;
		NodeList nl;
		ArrayList<Mapper> trackProps=new ArrayList<>();
		int kmsStart=0;
		// Each file's kilometre values are shifted by kmsStart. For example, if file one ends at
		// 1000 and file two's first Placemark reads 5, the stored value is 1005.
		for(String fileName:routeFileNames){
            trackProps.clear();
            parser= new XMLParser(getApplicationContext());
            doc=parser.getDomElement(fileName);
            nl=doc.getElementsByTagName("Placemark");
            for(int i=0;i<nl.getLength();i++){
                Mapper map= new Mapper();
                Element e = (Element)nl.item(i);
                String s= Utilities.getKms(parser.getValue(e, "styleUrl").trim());
                // When a Placemark's style value yields "EOF", the previous Placemark's style
                // value is used for the kilometre instead.
                if(s.equals("EOF")){
                    s= Utilities.getKms(parser.getValue((Element)nl.item(i-1), "styleUrl").trim());
                }
				// A style value that does not parse as an integer throws NumberFormatException out
				// of the method.
				map.setKms(String.valueOf(Integer.valueOf(Integer.parseInt(s)+kmsStart)));
                map.setCoords(parser.getValue(e, "coordinates").trim());
                kmslist.add(map.getKms());
                coordinatelist.add(map.getCoords());
                trackProps.add(map);
            }
            // The next offset is the last stored value of this file, which already includes the
            // earlier offsets. The totals therefore keep adding up across all six files.
            if(trackProps.size()>0){
                kmsStart=Integer.parseInt(trackProps.get(trackProps.size()-1).getKms());
            }
        }
		// The polyline options and start and end flags are built only when at least one coordinate
		// was read.
		if(coordinatelist.size()>0)generatePolylineForMap();  // Single poly line to draw on map.
    }

    /**
     * <b>
     * Initializing ClusterManager for clustering map markers.
     * </b>
     */
    private void setUpClustering(){
        // The custom renderer draws every cluster item as a labelled pin. A failure while setting
        // it is logged and leaves the library's default renderer in place.
        mClusterManager = new ClusterManager<AppClusterItem>(this, mMap);
        try {
            mClusterManager.setRenderer(new MyClusterRender(context, mMap, mClusterManager));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The ClusterManager must hear camera changes to re-cluster when the zoom changes.
        mMap.setOnCameraChangeListener(mClusterManager);
        // setUpMap later replaces this marker click handler with markerClickListener.
        mMap.setOnMarkerClickListener(mClusterManager);
    }

    /**
     * <b>
     * Adds all users to the cluster manager at once and centers the map on the first user of the sorted list.
     * </b>
     * @param milesList All users list to be shown on map.
     */
    private void addClusterMarkers(final ArrayList<AllUserMilesBean> milesList){

    	// The list must not be empty, because get(0) would throw. reloadMarkers only calls this
    	// with at least one user. letSort uses this same first user as its reference, and
    	// Collections.sort is stable, so that user stays first (distance 0).
    	final LatLng currentUserLocation = milesList.get(0).location;
		final ArrayList<AllUserMilesBean> atSame = new ArrayList<>(letSort(milesList));

        for(final AllUserMilesBean currentUser: atSame) {
			currentUser.setUserName(currentUser.getUserName());
			// A type "1" user's location becomes the logo-tap target. If there are several, the
			// last one in sorted order wins.
			if(currentUser.getuType().equals("1")) meAnnotation = currentUser.getLocation();
            AppClusterItem clusterItem=new AppClusterItem(currentUser);
            mClusterManager.addItem(clusterItem);
        }


        // The camera moves 750 ms later, after the cluster items have been added.
        final Handler handler = new Handler();
        handler.postDelayed(() -> {
			try {
				// Accounts whose USERTYPE is "2" centre on their own group row. All others centre
				// on the first user at zoom ZOOM_LEVEL+3.
				if(prefs.getString(GlobalConstants.USERTYPE, "").equals("2")){
					addGroupUserToMap();
				}else{
					if(atSame.size()>0)
						mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentUserLocation, ZOOM_LEVEL+3));
			        else
			        	mMap.animateCamera(CameraUpdateFactory.zoomTo(ZOOM_LEVEL+3));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
        }, 750);

    }

    /**
     * Sort the users from close to far according to the position of the first user in the list.
     * @param milesList User List to be sorted.
     * @return sorted list of users.
     */
    private ArrayList<AllUserMilesBean> letSort(ArrayList<AllUserMilesBean> milesList){
        // Sorts the given list in place and returns that same object, ordered by straight-line
        // distance from the first user's location. The list must not be empty.
        final LatLng reference = milesList.get(0).getLocation();
        // Each comparison recomputes both distances with Location.distanceBetween, which puts
        // metres in results[0]. Sorting n users costs about 2·n·log n distance calculations.
        Collections.sort(milesList, (o1, o2) -> {
			Float first = null;
			Float second = null;
			float[] results = new float[3];
			Location.distanceBetween(reference.latitude, reference.longitude, o1.getLocation().latitude, o1.getLocation().longitude, results);
			first = results[0];
			results = new float[3];
			Location.distanceBetween(reference.latitude, reference.longitude, o2.getLocation().latitude, o2.getLocation().longitude, results);
			second = results[0];
			return first.compareTo(second);
        });
        return milesList;
    }

    @Override
    public void onCameraChange(CameraPosition arg0) {
        // Any zoom below ZOOM_LEVEL is pulled back. For example, a zoom of 2.5 animates to 3.
        if(arg0.zoom<ZOOM_LEVEL)
            mMap.animateCamera(CameraUpdateFactory.zoomTo(ZOOM_LEVEL));
    }

    /**
     * The banner layout is drawn to a bitmap, so later image changes do not affect this marker.
     * The "banner_" snippet makes both click handlers open the marker title as a web link.
     */
    private MarkerOptions getStartMarkerOptions(final int bannerId, final double Lat, final double Lng) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View markerBubbleView = inflater.inflate(R.layout.map_adv_banner, null);
		((ImageView)markerBubbleView.findViewById(R.id.imgBanner)).setImageResource(Utilities.getBannerImage(bannerId));
		return (new MarkerOptions()
				.icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(context, markerBubbleView)))
				.position(new LatLng(Lat, Lng))
				.anchor(0.5f, 0.6f)
				.snippet("banner_" + Integer.toString(0))
				.title("http://www.google.com"));
	}

	@SuppressLint("InflateParams")
	private MarkerOptions getFlagMarkerOptions(final boolean isStart, final String snippetValue) {
		// snippetValue is a raw coordinate string with longitude first and latitude second. An
		// empty or unparsable value leaves the flag at 0,0.
		double Lat = 0, Lng = 0;
		if (snippetValue.length() > 0)
			try {
				String lngLatArray[] = snippetValue.split(",");
				Lat  = Double.parseDouble(lngLatArray[1]);
				Lng  = Double.parseDouble(lngLatArray[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View markerBubbleView = inflater.inflate(R.layout.map_adv_banner, null);
		((ImageView)markerBubbleView.findViewById(R.id.imgBanner)).setVisibility(View.GONE);
		((ImageView)markerBubbleView.findViewById(R.id.imgFlagStart)).setVisibility(isStart ? View.VISIBLE : View.GONE);
		((ImageView)markerBubbleView.findViewById(R.id.imgFlagEnd)).setVisibility(isStart ? View.GONE : View.VISIBLE);
		// No snippet is set, so the snippet of a tapped flag is null. The click handler then
		// treats it like a cluster tap.
		return (new MarkerOptions()
				.icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(context, markerBubbleView)))
				.position(new LatLng(Lat, Lng))
				.anchor(0.5f, 0.6f));
	}
		
	
	/**
	 * Redraws without applying any filter. Accounts whose USERTYPE is "2" get their group pins and
	 * their own group centred. Everyone else gets only the type "1" users as direct markers.
	 * Cluster items are always cleared and the camera zooms out one level.
	 */
	public void reloadMarkers_onClear(){
		
		// The direct markers are removed after the group pins are added. The camera call inside
		// addGroupUserToMap is not affected.
		if(prefs.getString(GlobalConstants.USERTYPE, "").equals("2")){
			
			addGroupRoute();
			
			addGroupUserToMap();

            if (markerList.size() > 0) {
				try {
					for (Marker mMarker : markerList) {
						if(mMarker!=null)
							mMarker.remove();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
		}else{
			// Only the type "1" bucket is used, so the colour flags have no effect here. With no
			// type "1" users, nothing is re-added.
			final ArrayList<AllUserMilesBean> selectedList = new ArrayList<>();
			if(mainMilesMap.containsKey("1")){
				selectedList.addAll(mainMilesMap.get("1"));
			}
			
	 
			if(selectedList.size()>0){
				
				try {
					for (Marker mMarker : markerList) {
						if(mMarker!=null)
							mMarker.remove();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				addMarkersAfterFilter(selectedList);
			}
		}
		mClusterManager.clearItems();

		mMap.animateCamera(CameraUpdateFactory.zoomOut());
	}
	
	

	/**
	 * Runs a chain of filters, each feeding the next: colour type, gender, age bracket, pace,
	 * miles per week, then city substring. At each stage, if no flag in that group is set, every
	 * user passes. If the final list is empty, a toast is shown and nothing is added. Otherwise
	 * the direct markers are removed and the users go to the cluster manager.
	 */
	private void reloadMarkers(){
		final ArrayList<AllUserMilesBean> selectedList = new ArrayList<>();
		// Type "1" users are always included. The colour flags add the other types, so with every
		// colour off only type "1" users go on.
		if(mainMilesMap.containsKey("1"))selectedList.addAll(mainMilesMap.get("1"));
		if(redShow && mainMilesMap.containsKey("2"))selectedList.addAll(mainMilesMap.get("2"));
		if(yellowShow && mainMilesMap.containsKey("4"))selectedList.addAll(mainMilesMap.get("4"));
		if(blueShow && mainMilesMap.containsKey("3"))selectedList.addAll(mainMilesMap.get("3"));
		if(greenShow && mainMilesMap.containsKey("5"))selectedList.addAll(mainMilesMap.get("5"));

		final ArrayList<AllUserMilesBean> afterGenderlist = new ArrayList<>();
		if(selectedList.size()>0){
			
			// The male match is exact "m", while the female match ignores case.
			if(genmale){
				for(final AllUserMilesBean currentModal : selectedList){
					if(currentModal.getUserGender().equals("m")){
						afterGenderlist.add(currentModal);
					}
				}
			}else if(genfemale){
				for(final AllUserMilesBean currentModal : selectedList){
					if(currentModal.getUserGender().equalsIgnoreCase("f")){
						afterGenderlist.add(currentModal);
					}
				}
			}
			else{
				afterGenderlist.addAll(selectedList);
			}
			selectedList.clear();
			
		}
		
		final ArrayList<AllUserMilesBean> afterAgelist = new ArrayList<>();
		final ArrayList<Integer> ageTypeList = new ArrayList<>();
		
		// For example, with ageSec and ageFifth set, ageTypeList is [2, 5] and a user is kept only
		// if Utilities.checkInAgeGroup accepts their age for that list.
		if(afterGenderlist.size()>0){
			
			if(agefirst)ageTypeList.add(1);
			if(ageSec)ageTypeList.add(2);
			if(ageThird)ageTypeList.add(3);
			if(ageFourth)ageTypeList.add(4);
			if(ageFifth)ageTypeList.add(5);
			if(ageSixth)ageTypeList.add(6);
			if(ageSeventh)ageTypeList.add(7);
			if(ageEight)ageTypeList.add(8);
			if(ageNinth)ageTypeList.add(9);
			if(ageTenth)ageTypeList.add(10);
			if(ageEleventh)ageTypeList.add(11);
			if(ageTwelveth)ageTypeList.add(12);
			
			if(ageTypeList.size()==0){
				afterAgelist.addAll(afterGenderlist);
			}else{
				//Do Filteration
				for(final AllUserMilesBean usermodal : afterGenderlist){
					
					if(Utilities.checkInAgeGroup(usermodal.getUserAge(), ageTypeList))
						afterAgelist.add(usermodal);

				}
			}
			afterGenderlist.clear();

		}
		
		final ArrayList<AllUserMilesBean> afterPacelist = new ArrayList<>();
		final ArrayList<Integer> paceTypeList = new ArrayList<>();
		
		if(afterAgelist.size()>0){
			
			if(paceFirst)paceTypeList.add(1);	
			if(paceSec)paceTypeList.add(2);
			if(PaceThird)paceTypeList.add(3);
			if(PaceFourth)paceTypeList.add(4);
			if(PaceFifth)paceTypeList.add(5);
			
			if(paceTypeList.size()==0){
				afterPacelist.addAll(afterAgelist);
			}else{
				//Do Filteration
				for(final AllUserMilesBean usermodal : afterAgelist){
					
					if(Utilities.checkPaceValidation(usermodal.getUserPace(), paceTypeList))
						afterPacelist.add(usermodal);
				}
			}
			
			afterAgelist.clear();
		}

		final ArrayList<AllUserMilesBean> afterlistmiles_p_weeklist = new ArrayList<>();
		final ArrayList<Integer> milesTypeList = new ArrayList<>();
		
		if(afterPacelist.size()>0){
			
			if(milesFirst)milesTypeList.add(1);	
			if(milesSec)milesTypeList.add(2);
			if(milesThird)milesTypeList.add(3);
			
			if(milesTypeList.size()==0){
				afterlistmiles_p_weeklist.addAll(afterPacelist);
			}else{
				//Do Filteration
				for(final AllUserMilesBean usermodal : afterPacelist){
					
					if(Utilities.checkMilesPerWeek(usermodal.getUserMilesPerWeek(), milesTypeList))
						afterlistmiles_p_weeklist.add(usermodal);
				}
			}
			Log.e("size of afterMileslist", ""+afterlistmiles_p_weeklist.size());
			afterPacelist.clear();
		}
		
		final ArrayList<AllUserMilesBean> afterCitylist = new ArrayList<>();
		// The city filter runs only when the box has text. It is a case-sensitive substring test,
		// so "Austin" matches "Austin, TX" but "austin" does not.
		if(afterlistmiles_p_weeklist.size()>0 & searchCityBox.getText().length()>0){
			final String citySelected = searchCityBox.getText().toString();
			Log.e("City", "City Selected:"+citySelected);
			for(final AllUserMilesBean usermodal : afterlistmiles_p_weeklist){
				Log.e("User / City", ""+usermodal.getUserName()+" / "+usermodal.getMyCity());
				if(usermodal.getMyCity().contains(citySelected)){
					afterCitylist.add(usermodal);
				}
			}
		}else{
			afterCitylist.addAll(afterlistmiles_p_weeklist);
		}
		
		// A user whose location was never set in getDistances is still added to the cluster
		// manager here.
		if(afterCitylist.size()>0){
			//Add Markers.
			try {
				for (Marker mMarker : markerList) {
					if(mMarker!=null)
						mMarker.remove();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			addClusterMarkers(afterCitylist);
			
		}else{
			// When the filters remove everyone, the map keeps whatever is still on it. DONE has
			// already cleared the cluster items by then.
			Toast.makeText(RunUsaFragmentActivity.this, "No user found according to the criteria.", 
					Toast.LENGTH_SHORT).show();
		}
		
	}

    /**
     * <b>
     *     Putting some advertisements on map by a timer.
     * </b>
     */
	private void adsCorner(){
		
		// The work is posted to a main-thread Handler, so the ad rows are read and the countdown
		// starts on the UI thread.
		Handler mhandler= new Handler();
		mhandler.post(() -> {
            // The old list is emptied and then replaced by the freshly read rows.
            aldsBannerList.clear();
            aldsBannerList= DbMap.getInstance(context).fetchAllData("tblAds");
            timer.start();
        });
	}
	
	/**
	 * A 15-second countdown whose ticks do nothing. onFinish swaps all six billboards, then
	 * schedules start() again 5 seconds later, so the ads change about every 20 seconds until
	 * onDestroy cancels it.
	 */
	final CountDownTimer timer=new CountDownTimer(15000, 5000) {
		@Override
		public void onTick(long millisUntilFinished) {
		}
		
		
		@Override
		public void onFinish() {
			// Each billboard takes one ad out of the pool, and the pool is refilled when fewer
			// than six remain. For example, with 10 ads, a cycle starting with 4 left refills to
			// 10 and leaves 4 again. With 3 ads, three billboards get ads and three keep their
			// placeholder.
			if(tempAdsList.size()<6){
				tempAdsList.clear();
				tempAdsList.addAll(aldsBannerList);
			}
			
			// Each billboard is removed and a replacement is added at its old position. The field
			// is then pointed at the new marker, which the next cycle reads.
			try {
				billBoard1.remove();
				billBoard1 = mMap.addMarker(getMarkerSettings(1, billBoard1));
				
				billBoard2.remove();
				billBoard2 = mMap.addMarker(getMarkerSettings(2, billBoard2));
			
				billBoard3.remove();
				billBoard3 = mMap.addMarker(getMarkerSettings(3, billBoard3));
			
				billBoard4.remove();
				billBoard4 = mMap.addMarker(getMarkerSettings(4, billBoard4));
			
				billBoard5.remove();
				billBoard5 = mMap.addMarker(getMarkerSettings(5, billBoard5));
				
				billBoard6.remove();
				billBoard6 = mMap.addMarker(getMarkerSettings(6, billBoard6));
			} catch (Exception e) {
				e.printStackTrace();
			}
							
			adsHandler.postDelayed(timer::start, 5000);
			
			
		}
	};

	/**
	 * Runs the delayed timer restarts on the main thread. onDestroy removes its pending callbacks.
	 */
	private final Handler adsHandler = new Handler();
	/**
	 * Ads not yet shown in the current rotation. getMarkerSettings removes each ad it uses.
	 */
	private ArrayList<HashMap<String, String>> tempAdsList=new ArrayList<HashMap<String,String>>();
	/**
	 * Builds options for one billboard at the given marker's position. A random ad from
	 * tempAdsList is used and removed, and the marker title is its banner_url. With no ads left,
	 * or if loading fails, it returns the placeholder banner with the default title.
	 */
	private synchronized MarkerOptions getMarkerSettings(int bannerId, Marker mMarker) {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View markerBubbleView = inflater.inflate(R.layout.map_adv_banner, null);
		ImageView bannerView = (ImageView) markerBubbleView.findViewById(R.id.imgBanner);
		bannerView.setImageResource(Utilities
				.getBannerImage(bannerId));

		if (tempAdsList.size() > 0){
			try {
				Random rand = new Random();
				int index = rand.nextInt(tempAdsList.size());
				HashMap<String, String> adMap = tempAdsList.get(index);
				String imgUrl = adMap.get("banner_image");
				// Spaces in the image URL are replaced with %20 before loading.
				if (imgUrl.contains(" ")) {
					try {
						imgUrl = imgUrl.replaceAll(" ", "%20");
					} catch (Exception e) {
						Log.e("Image Load", "Banner Ad", e);
					}
				}
				Log.e("Image Url " + index, "" + imgUrl);
				
				// The icon is a bitmap taken right after this call. It shows whatever the image
				// view holds at that moment: the memory-cached image if there is one, otherwise
				// the placeholder.
				Picasso.with(context)
					.load(imgUrl)
					.placeholder(Utilities.getBannerImage(bannerId))
					.into(bannerView);
				 
				tempAdsList.remove(index);
				
				return (new MarkerOptions()
						.anchor(0.5f, 0.6f)
						.icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(context,
						markerBubbleView)))
						.position(mMarker.getPosition())
						.snippet("banner_" + Integer.toString(0))
						.title(adMap.get("banner_url")));
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return (new MarkerOptions()
		.anchor(0.5f, 0.6f)
		.icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(context,
				markerBubbleView)))
		.position(mMarker.getPosition())
		.snippet("banner_" + Integer.toString(0))
		.title("http://www.google.com"));
	}

    /**
     * <b>
     * Adds groups with custom pin to map from the all groups of user list
     * </b>

     */
	@SuppressWarnings("ResourceType")
	private void addGroupRoute(){

	    // One bubble view is reused for every group. That works because each marker gets its own
	    // bitmap snapshot before the text changes.
	    View markerBubbleView = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custommarker, null);
		TextView bubbleTextView = (TextView) markerBubbleView.findViewById(R.id.text);
		ImageView bubbleImageView = (ImageView) markerBubbleView.findViewById(R.id.img);

	    String name = null,Lat=null,Lng=null,cat_id=null,cat_name=null,accessToken=null,user_id=null,see_my_profile=null, isFollower= null,followingme= null;
	    List<UserMilesGroup> groupList = new ArrayList<UserMilesGroup>();
	    
	    for(int i=0; i<allgroupMilesOfUsersFromServer.size();i++){
	    	
	    	HashMap<String, String> dashboardList = allgroupMilesOfUsersFromServer.get(i);
	    	
	    	// Each value is built with "" + a map lookup, so a missing key becomes the string
	    	// "null" rather than null. That is why the name check below compares with "null".
	    	name = "" + dashboardList.get("name");
	    	cat_id = "" + dashboardList.get("cat_id");
	    	user_id = "" + dashboardList.get("user_id");
	    	Lat = "" + dashboardList.get("lat");
	    	Lng = "" + dashboardList.get("lng");
	    	cat_name = "" + dashboardList.get("cat_name");
	    	accessToken = "" + dashboardList.get("accessToken");

	        see_my_profile = "" + dashboardList.get("see_my_profile");
	        isFollower = "" + dashboardList.get("isFollower"); 
	         followingme = "" + dashboardList.get(GlobalConstants.FOLLOWINGME); 
			
	    	// Rows without a usable name get no pin.
	    	if(name==null || name.equalsIgnoreCase("null"))
	    		continue;
	    	
	    	UserMilesGroup model = new UserMilesGroup();
	    	
	    	model.setCat_id(cat_id);
	    	model.setAcessToken(accessToken);
	    	model.setCat_name(cat_name);
	    	model.setLat(Lat);
	    	model.setLng(Lng);
	    	model.setName(name);
	    	model.setUser_id(user_id);
	    	model.setSee_my_profile(see_my_profile);
	    	model.setFollowing_me(followingme);
	    	model.setIsFollwer(isFollower);
	    	
	    	// A lat or lng that is not numeric throws out of this method, and no pin is added for
	    	// that row or any later one.
	    	LatLng latLng = new LatLng(Double.valueOf(Lat),Double.valueOf( Lng));
	    	model.setLocation(latLng);
	    	
	    	bubbleTextView.setText(name);
	    	bubbleImageView.setImageResource(R.drawable.star_pin);
			
			try {
				// The pin's title holds the group's access token and its snippet is "g". The click
				// handlers use the title to find every row with that token.
				mMap.addMarker(new MarkerOptions()
						.icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(this, markerBubbleView)))
						.position(latLng)
						.anchor(0.5f, 0.6f)
						.title(accessToken)
						.snippet("g")).hideInfoWindow();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
	    	
	    	groupList.add(model);
	    }                
	    
	}

    /**
     * <b>
     * Generates a single polyline from the list of coordinates to draw it on map.
     * </b>
     */
	private void generatePolylineForMap() {
        // Rebuilds the polyline options, the point list and the bounds from coordinatelist. Each
        // entry is read as longitude,latitude. Entries that are empty or do not parse are skipped.
        routePolyOptions=new PolylineOptions();
		allLatLngs=new ArrayList<LatLng>();
        int size=coordinatelist.size();
        double lat=0.0,lng=0.0;
		boundbuilder= new LatLngBounds.Builder();
        for(int i=0;i<size;i++){
            String s=coordinatelist.get(i);
            if(s.length()>0){
                LatLng latLng;
                try{
                    String arr[]=s.split(",");
                    lat = Double.parseDouble(arr[1]);
                    lng = Double.parseDouble(arr[0]);
                    // A point is kept only if both numbers, written out as text, are longer than
                    // six characters. For example, 39.0 (4 characters) is dropped, while 39.123456
                    // and -98.12345 are kept.
                    if((""+lat).length()>6 && (""+lng).length()>6){
                        latLng = new LatLng(lat, lng);
						allLatLngs.add(latLng);
						boundbuilder.include(latLng);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        if(allLatLngs.size()>0){
            routePolyOptions.addAll(allLatLngs);
            routePolyOptions.color(routecolor).width(8);
        }


		// The start and end flags are added only when there are more than ten coordinate strings.
		// They use the first and last raw strings, even if those were dropped from the line.
		if(coordinatelist.size() > 10){
			mMap.addMarker(getFlagMarkerOptions(true, coordinatelist.get(0)));
			mMap.addMarker(getFlagMarkerOptions(false, coordinatelist.get(coordinatelist.size() - 1)));
		}

    }


    /**
     * <b>
     * Add route on google map for US Run2.
     * </b>
     */
	@SuppressLint("InflateParams")
	private void addRouteToMap(){

		// Any earlier polyline is removed so that a reload leaves only one route on the map.
		if(route != null)
			route.remove();
		
		route=mMap.addPolyline(routePolyOptions);
			try{
				// build() throws when no point was included. The catch then leaves the camera
				// where it is.
				mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundbuilder.build(), 25));
			}catch(Exception e){
				e.printStackTrace();
			}

	    // Starts the next step of the load chain: segment distances and user placement.
	    new getDistances().execute("");
	
	}
	
	private void addGroupUserToMap() {
		
		//get current token.
		for(int i=0;i<allgroupMilesOfUsersFromServer.size();i++){

			// Moves the camera to the first group row whose accessToken equals the stored access
			// token, at ZOOM_LEVEL, and makes that spot the logo-tap target. If no row matches,
			// nothing changes.
			if(allgroupMilesOfUsersFromServer.get(i).get("accessToken").equals(prefs.getString("access_token", ""))){
				
				LatLng mLoc = new LatLng(Double.valueOf(allgroupMilesOfUsersFromServer.get(i).get("lat")),Double.valueOf(allgroupMilesOfUsersFromServer.get(i).get("lng")));
				
				//moving map to it.
				mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mLoc, ZOOM_LEVEL));
				meAnnotation= mLoc;
				break;
			}
		}
		
	}

    /**
     * <b>
     * Adds users to map.
     * </b>
     * @param Finallist List of users to be shown on map.
     */
	@SuppressWarnings("ResourceType")
	@SuppressLint("InflateParams")
	private void addUserMarkersToMap(final ArrayList<ArrayList<AllUserMilesBean>> Finallist){

		// Only type "1" users get a marker. For other types, null is appended, which the removal
		// loops skip.
		markerList.clear();
		for(int i=0;i<Finallist.size();i++){
			final ArrayList<AllUserMilesBean> currentList = Finallist.get(i);
			for(int j=0;j<currentList.size();j++){
				
				try{
					AllUserMilesBean usermodal = currentList.get(j);
					String userName = usermodal.getUserName();
					String type = usermodal.getuType();
					boolean challenge = usermodal.isInChallenge();
					
					Marker user = null;
					if(type.equals("1")){ 
									
						View markerBubbleView = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custommarker, null);
						TextView bubbleTextView = (TextView) markerBubbleView.findViewById(R.id.text);
						ImageView usericonimg = (ImageView) markerBubbleView.findViewById(R.id.img);
						
						bubbleTextView.setText(userName);
						usericonimg.setImageResource(Utilities.getgroupMarkerImageId(type,challenge));
						
						user = mMap.addMarker(new MarkerOptions()
						.icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(this, markerBubbleView)))
						.position(usermodal.getLocation())
						.anchor(0.5f, 0.6f).title("").snippet(""));
						
						meAnnotation = usermodal.getLocation();
						user.hideInfoWindow();
					}
					markerList.add(user);
				}catch(Exception e){
					e.printStackTrace();
				}
			}

		}
	}
		

    /**
     * <b>
     * Method to add all the filtered users to the map.
     * </b>
     * @param afterCitylist List of all users who are according to selection from filter criteria.
     */
	@SuppressLint("InflateParams")
	@SuppressWarnings("ResourceType")
	private void addMarkersAfterFilter(final ArrayList<AllUserMilesBean> afterCitylist) {
		// Rebuilds markerList from scratch. Type "2" users get a label starting with their list
		// index, for example "0 Sam", a centred anchor and Utilities.getMarkerImageId. Every other
		// user gets the group-style image and becomes the logo-tap target.
		markerList.clear();
		for(int i=0;i<afterCitylist.size();i++){
			try{
				final AllUserMilesBean usermodal = afterCitylist.get(i);
				final String userName = usermodal.getUserName();
				final String type = usermodal.getuType();
				final boolean challenge = usermodal.isInChallenge();
				Marker user = null;
			    if(type.equals("2")){ 
					View markerBubbleView = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custommarker, null);
					TextView bubbleTextView = (TextView) markerBubbleView.findViewById(R.id.text);
					ImageView usericonimg = (ImageView) markerBubbleView.findViewById(R.id.img);
					bubbleTextView.setText(i+" "+userName);
					usericonimg.setImageResource(Utilities.getMarkerImageId(type,challenge));
					
			    	user = mMap.addMarker(new MarkerOptions()
					.icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(context, markerBubbleView)))
					.position(usermodal.getLocation())
					.anchor(0.5f, 0.5f).title("").snippet(""));
			    	user.hideInfoWindow();
				}else{
				    View markerBubbleView = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custommarker, null);
					TextView bubbleTextView = (TextView) markerBubbleView.findViewById(R.id.text);
					ImageView usericonimg = (ImageView) markerBubbleView.findViewById(R.id.img);
					bubbleTextView.setText(userName);
					usericonimg.setImageResource(Utilities.getgroupMarkerImageId(type,challenge));
						
					user = mMap.addMarker(new MarkerOptions()
					.icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(context, markerBubbleView)))
					.position(usermodal.getLocation())
					.anchor(0.5f, 0.6f).title("").snippet(""));
					
					meAnnotation = usermodal.getLocation();
				}
				markerList.add(user);
				// A null marker, for example from a failed addMarker, throws here and is caught by
				// the loop's own try.
				user.hideInfoWindow();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

    /**
     * <b>
     * Displays a search bar to perform search on all Run2 USers to get their location.
     * </b>
     */
	private void prepareSearch() {
		// Called from getDistances.onPostExecute. Each call attaches the dialog buttons, the item
		// handler, a new adapter and a new query watcher to the search box, then starts the ad
		// cycle.
		searchDialog.setCanceledOnTouchOutside(true);
		searchDialog.setCancelable(true);
		searchDialog.findViewById(R.id.cancelbutton).setOnClickListener((arg0) -> {
            searchDialog.dismiss();
            imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Run2 Map").setAction("Search - Cancel").build());
        });

		searchDialog.findViewById(R.id.hide_lay).setOnClickListener((arg0) -> {
            searchDialog.dismiss();
            imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
        });

		// Picking a result with userType "user" drops a pin at its coordinates. Any other result
		// is looked up by name among the group rows. Either way the box is emptied and the dialog
		// closed.
		searchBox.setOnItemClickListener((parent, view, position, id) -> {
            Log.e("Search Box", "Clicked for Position:"+position+" where size is:"+searchedUsers.size());
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Run2 Map").setAction("Search - an Item selected").build());
            try {
                // An index outside searchedUsers throws inside this try, and the exception is
                // caught. When the index equals the list size, it is moved back to the last entry.
                if (searchedUsers.get(position) != null) {
                    if (searchedUsers.size() > 0 && searchedUsers.size() < position) {
                        return;
                    } else if (searchedUsers.size() > 0 && searchedUsers.size() == position) {
                        position--;
                    }
                } else {
                    return;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            try {
                Log.e("Click in search", "Pos:" + position + " // " + searchedUsers.get(position).getUsername());
                if (searchedUsers.get(position).getUserType().equals("user")) {
                    Log.e("user", "user");
                    searchShowSearchedMarker(searchedUsers.get(position));
                    searchBox.setText("");
                } else {
                    Log.e("groups", "groups");
                    searchShowSearchedMarkerGroup(searchedUsers.get(position));
                    searchBox.setText("");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
            searchBox.requestFocus(View.FOCUS_BACKWARD, null);
            searchDialog.dismiss();
        });
		// The adapter wraps the searchedUsers list itself, so Search can refill that list and
		// simply notify the adapter.
		UserAdapter adapter=new UserAdapter(this, searchedUsers);
		searchBox.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		TextWatcher searchBoxTextWatcher=new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// A query is sent only when the text is longer than two characters. Cancelling the
				// running Search means AsyncTask calls onCancelled instead of onPostExecute, so an
				// older query cannot overwrite newer results.
				if(s.length()<=2) return;
				if(search!=null){
					search.cancel(true);
					search=null;
				}
					
				search=new Search();
				search.execute(s.toString());
			}
		};
		searchBox.addTextChangedListener(searchBoxTextWatcher);
		// Starts the billboard ad cycle.
		adsCorner();
	}

    /**
     * <b>
     * Shows searched user on map.
     * </b>
     * @param mUserSel User which is to be shown on map after search.
     */
	@SuppressLint("InflateParams")
	private void searchShowSearchedMarker(AllUserBean mUserSel){
		// The pin's snippet is "search" followed by the result's index in searchedUsers. The click
		// handlers read the number after the six-character prefix, for example "search3" gives 3.
		if(mUserSel!=null){
			View markerBubbleView = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custommarker, null);
		    TextView bubbleTextView = (TextView) markerBubbleView.findViewById(R.id.text);
		    bubbleTextView.setText(mUserSel.getUsername());
		    
		    LatLng searchUserLatLng = new LatLng(mUserSel.getLat(),mUserSel.getLng());
			Log.e("Pin", "Pin user at: "+searchUserLatLng);
			ImageView usericonimg = (ImageView) markerBubbleView.findViewById(R.id.img);
		    usericonimg.setImageResource(R.drawable.start_pin);
			mSearchedUser = mMap.addMarker(new MarkerOptions()
				.icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(RunUsaFragmentActivity.this, markerBubbleView)))
				.position(searchUserLatLng)
				.anchor(0.5f, 0.6f).title("").snippet("search"+mUserSel.getPosition()));
			// Kept in markerList so that filter redraws remove it along with the other direct
			// markers.
			markerList.add(mSearchedUser);
			mMap.animateCamera(CameraUpdateFactory.newLatLng(searchUserLatLng));
			mSearchedUser.hideInfoWindow();
			
		}
	}

	@SuppressLint("InflateParams")
	private void searchShowSearchedMarkerGroup(AllUserBean searchedUser){
		// Scans the group rows in order and pins the first one whose name equals the chosen
		// result's name, ignoring case. The camera moves to that pin. Nothing happens when no row
		// matches.
		Log.e("I tried", "User:"+searchedUser.getUsername());
		for(int i=0;i<allgroupMilesOfUsersFromServer.size();i++){
			
			HashMap<String, String> dashboardList = allgroupMilesOfUsersFromServer.get(i);
	    	
	    	String lat = "" + dashboardList.get("lat");
	    	String lng = "" + dashboardList.get("lng");
	    	String name = "" +dashboardList.get("name");
	    	
	    	Log.e("I have", "Group:"+name);
	    	
	    	// Each row's lat and lng are parsed before the name is compared, so a bad coordinate
	    	// in an earlier row stops the scan.
	    	LatLng latLng = new LatLng(Double.valueOf(lat), Double.valueOf(lng));
	    	if(name.toLowerCase().equalsIgnoreCase(searchedUser.getUsername().toLowerCase())){
	    		View markerBubbleView = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custommarker, null);
			    TextView bubbleTextView = (TextView) markerBubbleView.findViewById(R.id.text);
			    bubbleTextView.setText(name);
			    ImageView usericonimg = (ImageView) markerBubbleView.findViewById(R.id.img);
			    usericonimg.setImageResource(R.drawable.star_pin);
				Marker m = mMap.addMarker(new MarkerOptions()
					.icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(this, markerBubbleView)))
					.position(latLng)
					.anchor(0.5f, 0.6f).title("").snippet(""));
				mMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
				m.hideInfoWindow();
				break;
	    	}
		}
	}
	 
 
	//Home Town List Function..
	
	@SuppressLint("HandlerLeak")
	private Handler handler1 =new Handler() {

		// Created on the main thread, so these messages run on the UI thread. The worker threads
		// in getHomeTown and dashBoard store raw responses in fields and then post a message here.
		@Override
		public void handleMessage(Message msg){
		
			// Message 1 parses the home-town list and sends 2. Message 2 sets the city
			// suggestions. Message 3 parses dashboard data and sends 4. Message 4 starts
			// AddFollowers.
			switch (msg.what) {
			
			case 1:
				
				try {
					
					// "data" is read before "code" is checked, so a reply without "data" throws
					// JSONException before the code-"0" message can be shown.
					JSONObject jobj = new JSONObject(result);
					
					String	status = jobj.getString("data");
					String	code = "" + jobj.getString("code");
										
					if (code.equals("0")) {
						String msgnoti  = jobj.getString("message");
						Log.e("message", msgnoti);
						Toast.makeText(RunUsaFragmentActivity.this, msgnoti, Toast.LENGTH_SHORT).show();
						break;
					}
					// Only code "1" fills HomeTownList, from each element's city_state field.
					if (code.equals("1")) {
						String msgnoti  = jobj.getString("message");
						Log.e("message",msgnoti);
						JSONArray jsoArray = new JSONArray(status);
						HomeTownList.clear();
						
						for (int i = 0; i < jsoArray.length(); i++) {

							JSONObject json = jsoArray.getJSONObject(i);
							Common mNoti = new Common();
							mNoti.setCity(json.getString("city_state"));
							HomeTownList.add(mNoti);
						}
						handler1.sendEmptyMessage(2);
					}
				} catch (JSONException e) {
					
					e.printStackTrace();
					
				}
				break;

			case 2: 		
				final ArrayList<String>mDocListArray =new ArrayList<String>();
				for(int i=0;i<HomeTownList.size();i++){
					
					mDocListArray.add(HomeTownList.get(i).getCity());				
				}
				
				// The suggestions are rebuilt from HomeTownList every time.
				ArrayAdapter<String>adapter =new ArrayAdapter<String>(RunUsaFragmentActivity.this,android.R.layout.simple_dropdown_item_1line,mDocListArray);
				searchCityBox.setAdapter(adapter);
				break;
				
			case 3: {
					try {
						JSONObject jsonObject = new JSONObject(responseAfterHit);
						String data = jsonObject.getString("data");
						String code = "" + jsonObject.getString("code");

						if (code.equals("0")) {
							String msgnoti = jsonObject.getString("message");
							Log.e("message", msgnoti);
							try {
								Toast.makeText(RunUsaFragmentActivity.this, msgnoti, Toast.LENGTH_SHORT).show();
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						}

						// Each element becomes one Dashboard entry in the shared
						// RUSADashboardArrayList, which is emptied first.
						if (code.equals("1")) {

							JSONArray jsoArray = new JSONArray(data);
							RUSADashboardArrayList.getInstance().clear();
							for (int i = 0; i < jsoArray.length(); i++) {
								JSONObject json = jsoArray.getJSONObject(i);
								Dashboard model = new Dashboard();
								String myAge = json.getString("myAge");
								String istimelinepic = json.getString(GlobalConstants.ISTIMELINEPICLOCKED);
								String motto = json.getString("motto");
								String total_distance = json.getString("total_distance");
								String profile_img = json.getString("profile_img");
								// The coins and access_token values are read but not kept, yet a
								// missing key still throws and ends the parsing.
								json.getString("coins");
								String timeline_pic = json.getString("timeline_pic");
								// HTML entities in the name are decoded, for example "&amp;"
								// becomes "&".
								String username = StringEscapeUtils.unescapeHtml(json.getString("username"));
								String gender = json.getString("gender");
								String address = json.getString("address");
								json.getString("access_token");
								String groupCnt = json.getString("groupCnt");
								String myfollowers = json.getString("myfollowers");
								String ifollowing = json.getString("ifollowing");
								String follow_me = json.getString("follow_me");
								String user_id = json.getString("user_id");
								String distanceByAge = json.getString("distanceByAge");
								String compareAll = json.getString("compareAll");
								String AllRun2 = json.getString("AllRun2");
								String calories = json.getString("calories");
								String userType = json.getString("userType");

								model.setUser_id(user_id);
								model.setFollow_me(follow_me);
								model.setUserType(userType);
								model.setAddress(address);
								model.setAllRun2(AllRun2);
								model.setCalories(calories);
								model.setCompareAll(compareAll);
								model.setDistanceByAge(distanceByAge);
								model.setGender(gender);
								model.setGroupCnt(groupCnt);
								model.setIfollowing(ifollowing);
								model.setMotto(motto);
								model.setMyAge(myAge);
								model.setMyfollowers(myfollowers);
								model.setProfile_img(profile_img);
								model.setTimeline_pic(timeline_pic);
								model.setTotal_distance(total_distance);
								model.setUsername(username);
								model.setIstimelinepic(istimelinepic);

								RUSADashboardArrayList.getInstance().add(model);

							}

							handler1.sendEmptyMessage(4);

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
				
			// Uses the first dashboard entry only, with "1" as the isfollower argument.
			case 4:
				
				new AddFollowers("1",RUSADashboardArrayList.getInstance().get(0).getUser_id(), RUSADashboardArrayList.getInstance().get(0).getFollow_me(),
						RUSADashboardArrayList.getInstance().get(0).getUsername()).execute();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Consumes the back key. If the side menu is showing, it closes the menu. Other keys are
	 * passed on.
	 */
	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {

		if (!(keyCode == KeyEvent.KEYCODE_BACK)) {
			return false;
		}

		if (MainTabActivity.menu.isMenuShowing()) {
			MainTabActivity.menu.showContent();
		} 

		return true;
	}

	/**
	 * Remembers the configuration so onResume can spot a change that happened while paused, then
	 * switches the chrome between portrait and landscape.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		this.newConfig=newConfig;
		super.onConfigurationChanged(newConfig);

		Log.i("Message", "inside onconfigurationchanged()");

		// In portrait the ad banner is shown only when elite_status is "0". The tab bar, the
		// action bar and the solid-coloured portrait buttons come back.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			
			if(prefs.getString("elite_status", "0").equals("0")){
				((AdView)this.findViewById(R.id.adView)).setVisibility(View.VISIBLE);
			}
			
			((MainTabActivity) this.getParent()).getTabWidget().setVisibility(View.VISIBLE);
			actionBar.setVisibility(View.VISIBLE);

			TextView mbutton = (TextView) findViewById(R.id.hide_btn);
			mbutton.setBackgroundColor(getResources().getColor(
					R.color.run_usa_top_tab_back));
			mbutton.setTextColor(Color.parseColor("#FFFFFF"));

			TextView searchbutton = (TextView) findViewById(R.id.search);
			searchbutton.setBackgroundColor(getResources().getColor(
					R.color.run_usa_top_tab_back));
			searchbutton.setTextColor(Color.parseColor("#FFFFFF"));

			inpotrait.setVisibility(View.VISIBLE);
			inLandscape.setVisibility(View.GONE);
			
			
		}

		// In landscape the ad, action bar and tab bar are hidden, and the buttons become
		// transparent with black text so the map fills the screen.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

			((AdView)this.findViewById(R.id.adView)).setVisibility(View.GONE);
			
			TextView mbutton = (TextView) findViewById(R.id.hide_btn);
			mbutton.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			mbutton.setTextColor(Color.parseColor("#000000"));

			TextView searchbutton = (TextView) findViewById(R.id.search);
			searchbutton.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			searchbutton.setTextColor(Color.parseColor("#000000"));

			actionBar.setVisibility(View.GONE);
			((MainTabActivity) this.getParent()).getTabWidget().setVisibility(View.GONE);
			
			inpotrait.setVisibility(View.GONE);
			inLandscape.setVisibility(View.VISIBLE);	

		}
	}
	
	private void getHomeTown(){
		
		// With no network, an alert is shown and no request is made.
		boolean isNetwork = RunRaceUtils.isNetWorking(this);


		if(!isNetwork){

			RunRaceUtils.getAlertDialog(RunUsaFragmentActivity.this, "NO INTERNET CONNECTION").show();
			return;
			
		}

		// The POST runs on a new thread. The body is written to result and message 1 is sent, even
		// when no response object came back, in which case result keeps its previous value.
		Thread mThread = new Thread() {

			@Override
			public void run() {

				Looper.prepare();

				try {
					
					JSONObject mjsonObject = new JSONObject();
					// The request body is one form field, "JsonObject", holding {"access_token":
					// <stored token>}.
					mjsonObject.put("access_token", ""+prefs.getString("access_token",""));
					
					String testurl = GlobalConstants.BASE_URL + "friend/getHomeTownList/format/json";

					HttpClient httpClient = new DefaultHttpClient();

					try {

						HttpPost mHttpPost = new HttpPost(testurl);
						Log.e("url", testurl);
						List<NameValuePair> mNameValuePairs = new ArrayList<NameValuePair>(1);

						mNameValuePairs.add(new BasicNameValuePair("JsonObject",mjsonObject.toString()));

						// Url Encoding the POST parameters
						mHttpPost.setEntity(new UrlEncodedFormEntity(mNameValuePairs,"UTF-8"));

						HttpResponse mHttpResponse = httpClient.execute(mHttpPost);

						if (mHttpResponse != null) {

							result = EntityUtils.toString(mHttpResponse.getEntity());
							Log.e("Result is", "" + result);

						}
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

		mThread.start();
	}
	
	
	/**
	 * Cluster renderer: Customize map markers.
	 */
	private class MyClusterRender extends DefaultClusterRenderer<AppClusterItem> {
		
		/**
		 * Only item pins are customised. Clusters use the library's default bubbles and have no
		 * snippet, which the click handler treats as a cluster tap.
		 */
		MyClusterRender(Context context, GoogleMap map,	ClusterManager<AppClusterItem> clusterManager) {
			super(context, map, clusterManager);
		}

		@Override
		protected void onBeforeClusterRendered(Cluster<AppClusterItem> cluster,
				MarkerOptions markerOptions) {
			super.onBeforeClusterRendered(cluster, markerOptions);
		}
	
		
		@Override
		protected void onClusterItemRendered(AppClusterItem clusterItem,
				Marker marker) {
			super.onClusterItemRendered(clusterItem, marker);
		}

		
		@Override
		protected void onClusterRendered(Cluster<AppClusterItem> cluster,
				Marker marker) {
			super.onClusterRendered(cluster, marker);
		}


		@Override
		public void onClustersChanged(Set<? extends Cluster<AppClusterItem>> clusters) {
			super.onClustersChanged(clusters);
		}

		/**
		 * Called before the marker for individual clusters are added to the map. This can be used to
		 * set markers pin along with its title.
		 */
		@SuppressWarnings("ResourceType")
		@Override
		protected void onBeforeClusterItemRendered(AppClusterItem clusterItem,
				MarkerOptions markerOptions) {
			// Each user is drawn as a labelled pin chosen by Utilities.getgroupMarkerImageId from
			// their type and challenge state. The snippet is empty, which makes a tap match users
			// by exact position.
			super.onBeforeClusterItemRendered(clusterItem, markerOptions);
			
			AllUserMilesBean bean = clusterItem.getBean();
			
			String userName = bean.getUserName();
			String type = bean.getuType();
			boolean challenge = bean.isInChallenge();
			
			View markerBubbleView = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custommarker, null);
			TextView bubbleTextView = (TextView) markerBubbleView.findViewById(R.id.text);
			bubbleTextView.setText(userName);

			ImageView usericonimg = (ImageView) markerBubbleView.findViewById(R.id.img);
			usericonimg.setImageResource(Utilities.getgroupMarkerImageId(type,challenge));
			
			// The pin is placed exactly at the user's location, so the position match in the click
			// handlers finds this user.
			markerOptions.icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(context, markerBubbleView)))
				.position(bean.getLocation())
				.anchor(0.5f, 0.6f).title("").snippet("");
		}
	
	}
	
	
	private void MarkerClicked(Marker args0) {
		// Dispatches a tap on the marker's snippet. A null snippet is treated as "". Then "banner"
		// opens the title as a link, "g" looks up group rows by token, "search" reads an index,
		// and "" collects every user at the exact tapped position. It is the same as
		// markerClickListener except that it has no cluster zoom step.
		if(args0.getSnippet() == null) {
            args0.setSnippet("");
        }
        // The title of a banner marker is the ad link. It opens in a browsing app in a new task.
        if(args0.getSnippet().contains("banner")) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(args0.getTitle()))
                    .addCategory(Intent.CATEGORY_BROWSABLE)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

        } else if(args0.getSnippet().equals("g")) {

            String Lat = null,Lng=null,cat_id=null,cat_name=null,accessToken=null, user_id=null;
            String name=null;

            // TempList is rebuilt on each tap, because the chooser list and onItemClick read it.
            TempList.getInstance().clear();

            try {

                HashMap<String, String> entry;
                for (int i = 0; i<allgroupMilesOfUsersFromServer.size(); i++) {

                    entry = allgroupMilesOfUsersFromServer.get(i);
                    if(args0.getTitle().equals(entry.get("accessToken"))) {

                        cat_id = "" + entry.get("cat_id");
                        user_id = "" + entry.get("user_id");
                        Lat = "" + entry.get("lat");
                        Lng = "" + entry.get("lng");
                        name = "" + entry.get("name");
                        cat_name = "" + entry.get("cat_name");
                        accessToken = "" + entry.get("accessToken");
                        String see_my_profile = "" + entry.get("see_my_profile");
                        String isFollower = "" + entry.get("isFollower");
                        String followingme = "" + entry.get(GlobalConstants.FOLLOWINGME);

                        AllUserBean clonModal = new AllUserBean();
                        clonModal.setUsername(cat_name);
                        clonModal.setUseraccessToken(accessToken);
                        clonModal.setSee_my_profile(see_my_profile);
                        clonModal.setFollowing_me(followingme);
                        clonModal.setIsfollower(isFollower);

                        TempList.getInstance().add(clonModal);

                    }
                }

                // More than one row with this token opens a chooser. Exactly one goes straight to
                // FollowAlert. With none, get(0) throws and the exception is caught.
                if(TempList.getInstance().size()>1){
                    createGroupList("group");
                }
                else {

                    try {

                        Log.e("Group Tag", "" + args0.getTitle());

                        AllUserBean cloneModal = TempList.getInstance().get(0);
                        String acksToken = cloneModal.getUseraccessToken();
                        globalEntry.setUserAccessToken(cloneModal.getUseraccessToken());
                        globalEntry.setFollow_me(cloneModal.getFollow_me());
                        globalEntry.setFollowing_me(cloneModal.getFollowing_me());
                        globalEntry.setSee_my_profile(cloneModal.getSee_my_profile());
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            if(!cloneModal.getUseraccessToken().equals("")){

                                // The third BlockCode argument is chosen like this: if
                                // see_my_profile is "2", following_me "1" gives 0, "2" gives 2 and
                                // anything else gives 1. "3" gives 3. Any other value gives 0.
                                switch (cloneModal.getSee_my_profile()) {
                                    case "2":
                                        if(cloneModal.getFollowing_me().equals("1")){
                                            FollowAlert.getInstance().BlockCode(context, acksToken,0);
                                        }else if(cloneModal.getFollowing_me().equals("2")){
                                            FollowAlert.getInstance().BlockCode(context, acksToken,2);
                                        }else{
                                            FollowAlert.getInstance().BlockCode(context, acksToken,1);
                                        }
                                        break;
                                    case "3":
                                            FollowAlert.getInstance().BlockCode(context, acksToken,3);
                                       break;
                                    default:
                                        FollowAlert.getInstance().BlockCode(context, acksToken,0);
                                        break;
                                }
                            }else{
                                Toast.makeText(context, "No access token for this user", Toast.LENGTH_SHORT).show();
                            }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if(args0.getSnippet().contains("search")) {

            // Index 6 skips the "search" prefix. In this handler the number indexes
            // allUserBeanCombinedList.
            int pos = Integer.parseInt((args0.getSnippet()).substring(6));
            TempList.getInstance().clear();
            AllUserMilesBean milesModal = allUserBeanCombinedList.get(pos);
            AllUserBean clonModal = new AllUserBean();
            clonModal.setInChallenge(milesModal.isInChallenge());
            clonModal.setIsfollower(milesModal.getIsfollow());
            clonModal.setSee_my_profile(milesModal.getSee_my_profile());
            clonModal.setUseraccessToken(milesModal.getUserAccessToken());
            clonModal.setUsername(milesModal.getUserName());
            clonModal.setUtype(milesModal.getuType());
            clonModal.setFollowing_me(milesModal.getFollowing_me());
            clonModal.setFollow_me(milesModal.getFollow_me());

            TempList.getInstance().add(clonModal);

            if(TempList.getInstance().size() >0){
                AllUserBean cloneModal = TempList.getInstance().get(0);
                globalEntry.setUserAccessToken(cloneModal.getUseraccessToken());
                globalEntry.setFollow_me(cloneModal.getFollow_me());
                globalEntry.setFollowing_me(cloneModal.getFollowing_me());
                globalEntry.setSee_my_profile(cloneModal.getSee_my_profile());

                if(!cloneModal.getUseraccessToken().equals("")){
                    switch (cloneModal.getSee_my_profile()) {
                        case "2":
                            if(cloneModal.getFollowing_me().equals("1")){
                                String singleToken = cloneModal.getUseraccessToken();
                                if(singleToken.length()>0){
                                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                    FollowAlert.getInstance().BlockCode(context, singleToken,0);
                                }
                            }else{
                                String singleToken = cloneModal.getUseraccessToken();
                                if(cloneModal.getFollowing_me().equals("2")){
                                    FollowAlert.getInstance().BlockCode(context, singleToken,2);
                                }else{
                                    FollowAlert.getInstance().BlockCode(context, singleToken,1);
                                }
                            }
                            break;
                        case "3":

                            // For a profile set to "3", FollowAlert gets an empty token.
                            FollowAlert.getInstance().BlockCode(context, "",3);
                            break;
                        default:

                            String singleToken = cloneModal.getUseraccessToken();
                            if(singleToken.length()>0){
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                FollowAlert.getInstance().BlockCode(context, singleToken,0);
                            }
                            break;
                    }
                }else{
                    Toast.makeText(context, "No access token for this user", Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(context, "User's profile is set to private mode", Toast.LENGTH_SHORT).show();
            }

        } else if(args0.getSnippet().equals("")) {

            try{

                // Every user whose location equals the tapped marker position exactly goes into
                // TempList, which becomes a chooser when there is more than one.
                int listSize = allUserBeanCombinedList.size();
                TempList.getInstance().clear();
                int red_count = 0;
                for (int i=0 ;i<listSize; i++){
                    AllUserMilesBean cloneModal = allUserBeanCombinedList.get(i);

                    // With red shown, type "2" users at the spot are capped at 20. Other types are
                    // added only if their colour is on or the token is the caller's own. For
                    // example, type 2, type 3 with blue on, and type 4 with yellow off at one spot
                    // give two entries.
                    if(redShow) {

                        if(args0.getPosition().equals(cloneModal.getLocation())) {
                            Log.e("miles in red bubble", ""+cloneModal.getDistance()+" "+cloneModal.getUserName()+cloneModal.getuType());
                            AllUserBean clonModal = new AllUserBean();

                            clonModal.setUsername(cloneModal.getUserName());
                            clonModal.setUseraccessToken(cloneModal.getUserAccessToken());
                            clonModal.setUtype(cloneModal.getuType());
                            clonModal.setInChallenge(cloneModal.isInChallenge());
                            clonModal.setSee_my_profile(cloneModal.getSee_my_profile());
                            clonModal.setIsfollower(cloneModal.getIsfollow());
                            clonModal.setFollowing_me(cloneModal.getFollowing_me());
                            clonModal.setFollow_me(cloneModal.getFollow_me());

                            if (cloneModal.getuType().equals("2")) {
                                if(red_count < 20){
                                    red_count +=1;
                                    TempList.getInstance().add(clonModal);
                                }
                            }else{

                                if(yellowShow & cloneModal.getuType().equals("4")){
                                    TempList.getInstance().add(clonModal);
                                }else if(blueShow & cloneModal.getuType().equals("3")){
                                    TempList.getInstance().add(clonModal);
                                }else if(greenShow & cloneModal.getuType().equals("5")){
                                    TempList.getInstance().add(clonModal);
                                }else if(cloneModal.getUserAccessToken().equals(prefs.getString("access_token",""))){
                                    Log.e("", "I entered for self user");
                                    TempList.getInstance().add(clonModal);

                                } //End of yellow blue green check
                            } // End of red if else
                        }
                    }else{
                        // With red hidden, type "2" users are skipped. If blue, green and yellow
                        // are all off, every other user at the spot is added. Otherwise the
                        // colour-or-self rule applies.
                        if(!cloneModal.getuType().equals("2")) {

                            if(args0.getPosition().equals(cloneModal.getLocation())) {

                                AllUserBean clonModal = new AllUserBean();

                                clonModal.setUsername(cloneModal.getUserName());
                                clonModal.setUseraccessToken(cloneModal.getUserAccessToken());
                                clonModal.setUtype(cloneModal.getuType());
                                clonModal.setInChallenge(cloneModal.isInChallenge());
                                clonModal.setSee_my_profile(cloneModal.getSee_my_profile());
                                clonModal.setIsfollower(cloneModal.getIsfollow());
                                clonModal.setFollowing_me(cloneModal.getFollowing_me());
                                clonModal.setFollow_me(cloneModal.getFollow_me());
                                if (!greenShow && !blueShow && !yellowShow){
                                    TempList.getInstance().add(clonModal);
                                }else{

                                    if(yellowShow & cloneModal.getuType().equals("4")){
                                        TempList.getInstance().add(clonModal);
                                    }else if(blueShow & cloneModal.getuType().equals("3")){
                                        TempList.getInstance().add(clonModal);
                                    }else if(greenShow & cloneModal.getuType().equals("5")){
                                        TempList.getInstance().add(clonModal);
                                    }else if(cloneModal.getUserAccessToken().equals(prefs.getString("access_token",""))){
                                        Log.e("", "I entered for self user");
                                        TempList.getInstance().add(clonModal);
                                    }

                                }

                            }
                        }
                    }
                }


                // Two or more matches open the chooser. Exactly one goes straight to FollowAlert.
                // None shows the private-profile toast.
                if(TempList.getInstance().size()>1){
                    createGroupList("nogroup");
                }
                else if(TempList.getInstance().size()>0){

                    AllUserBean cloneModal = TempList.getInstance().get(0);
                    globalEntry.setUserAccessToken(cloneModal.getUseraccessToken());
                    globalEntry.setFollow_me(cloneModal.getFollow_me());
                    globalEntry.setFollowing_me(cloneModal.getFollowing_me());
                    globalEntry.setSee_my_profile(cloneModal.getSee_my_profile());
                    if(!cloneModal.getUseraccessToken().equals("")){
                        if (cloneModal.getSee_my_profile().equals("2")) {

                            if(cloneModal.getFollowing_me().equals("1")){
                                String onlyToken = cloneModal.getUseraccessToken();
                                if(onlyToken.length()>0){
                                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                    FollowAlert.getInstance().BlockCode(context, onlyToken,0);
                                }

                            }else{
                                String onlyToken = cloneModal.getUseraccessToken();
                                // In this single-match branch, follow_me (not following_me) picks
                                // between 2 and 1.
                                if(cloneModal.getFollow_me().equals("2")){
                                    FollowAlert.getInstance().BlockCode(context, onlyToken,2);
                                }else{
                                    FollowAlert.getInstance().BlockCode(context, onlyToken,1);
                                }
                            }
                        }else if(cloneModal.getSee_my_profile().equals("3")) {
                            // For a profile set to "3", the logged-in user's own pin still gets
                            // mode 0, while anyone else's gets 3 with an empty token.
                            if(!cloneModal.getUseraccessToken().equals(global.getAccessToken())){
                                FollowAlert.getInstance().BlockCode(context, "",3);
                            }else{
                                String onlyToken = cloneModal.getUseraccessToken();
                                if(onlyToken.length()>0){
                                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                    FollowAlert.getInstance().BlockCode(context, onlyToken,0);
                                }
                            }
                        }else{
                            String onlyToken = cloneModal.getUseraccessToken();
                            if(onlyToken.length()>0){
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                FollowAlert.getInstance().BlockCode(context, onlyToken,0);
                            }
                        }
                    }else{
                        Toast.makeText(context, "No access token for this user", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(context, "User's profile is set to private mode", Toast.LENGTH_SHORT).show();
                }

            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			// Refreshes the chat badge from the stored chatcount. The badge is hidden when the
			// count is "0".
			TextView countview= (TextView)actionBar.findViewById(R.id.text);
			String count = prefs.getString("chatcount", "0");
			
			Log.e("Run2 Count","Chat Messages::"+count);
			countview.setText(count);
			
			if(!countview.getText().equals("0")){
				countview.setVisibility(View.VISIBLE);
			}else{
				countview.setVisibility(View.GONE);
			}
		}
	};
	
	private BroadcastReceiver receiverFollowRequest = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A follow action marks the last chosen person with following_me "2" when their
			// follow_me was "2", otherwise "1". UpdateAnnotation then copies that into every list.
			if("2".equals(globalEntry.getFollow_me())){
				globalEntry.setFollowing_me("2");
			}else{
				globalEntry.setFollowing_me("1");
			}
			
			//update annotation.
			UpdateAnnotation();
		}
	};
	
	private BroadcastReceiver receiverRouteLoader = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("receiverRouteLoader", "receiverRouteLoader");
			
			// Fired when the background sync ends. It closes any progress dialog and starts the
			// load chain.
			if(pd!=null && pd.isShowing())pd.dismiss();
			new RouteLoader().execute("");
		}
	};
	
	/**
	 * Always returns true, so the map's default behaviour, centring and showing the info window,
	 * never runs. The branches otherwise match MarkerClicked, except that the "search" branch
	 * reads searchedUsers.
	 */
	private GoogleMap.OnMarkerClickListener markerClickListener = new GoogleMap.OnMarkerClickListener() {
		@Override
		public boolean onMarkerClick(Marker marker) {

			// A null snippet marks a cluster, or a flag. If the zoom is at most eight levels below
			// the maximum, the map zooms in one step. For example, with a maximum of 21, zoom 10
			// goes to 11, while at zoom 14 the marker is handled as a position match instead.
			if(marker.getSnippet() == null) {
                Log.e("Current:"+mMap.getCameraPosition().zoom, " Max Zoom: "+mMap.getMaxZoomLevel()+" & Min Zoom: "+mMap.getMinZoomLevel());
                if(mMap.getCameraPosition().zoom<=(mMap.getMaxZoomLevel()-8)) {
                    Log.e("Marker Click", "you clicked a cluster");
                    mMap.animateCamera(CameraUpdateFactory.zoomIn());
                    return true;
                }else{
                    marker.setSnippet("");
                }

            }
			// Here banner markers also open their title as a link.
			if(marker.getSnippet().contains("banner")) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marker.getTitle()))
						.addCategory(Intent.CATEGORY_BROWSABLE)
						.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			} else if(marker.getSnippet().equals("g")) {
				// As in MarkerClicked, rows sharing the tapped token are collected and then either
				// listed or opened.
				try{
					TempList.getInstance().clear();
					for (int i = 0; i<allgroupMilesOfUsersFromServer.size(); i++) {

						HashMap<String, String> entry = allgroupMilesOfUsersFromServer.get(i);
						if(marker.getTitle().equals(entry.get("accessToken"))) {

							AllUserBean clonModal = new AllUserBean();
							clonModal.setUsername(""+entry.get("cat_name"));
							clonModal.setUseraccessToken(""+entry.get("accessToken"));
							clonModal.setSee_my_profile(""+entry.get("see_my_profile"));
							clonModal.setFollowing_me(""+entry.get(GlobalConstants.FOLLOWINGME));
							clonModal.setIsfollower(""+entry.get("isFollower"));

							TempList.getInstance().add(clonModal);
						}
					}

					if(TempList.getInstance().size()>1){
						createGroupList("group");
					}
					else {

						try {

							Log.e("Group Tag", "" + marker.getTitle());

							AllUserBean cloneModal = TempList.getInstance().get(0);
							String acksToken = cloneModal.getUseraccessToken();
							globalEntry.setUserAccessToken(cloneModal.getUseraccessToken());
							globalEntry.setFollow_me(cloneModal.getFollow_me());
							globalEntry.setFollowing_me(cloneModal.getFollowing_me());
							globalEntry.setSee_my_profile(cloneModal.getSee_my_profile());
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							if(!cloneModal.getUseraccessToken().equals("")){

								switch (cloneModal.getSee_my_profile()) {
									case "2":
										if(cloneModal.getFollowing_me().equals("1")){
											FollowAlert.getInstance().BlockCode(context, acksToken,0);
										}else if(cloneModal.getFollowing_me().equals("2")){
											FollowAlert.getInstance().BlockCode(context, acksToken,2);
										}else{
											FollowAlert.getInstance().BlockCode(context, acksToken,1);
										}
										break;
									case "3":
										FollowAlert.getInstance().BlockCode(context, acksToken,3);
										break;
									default:
										FollowAlert.getInstance().BlockCode(context, acksToken,0);
										break;
								}
							}else{
								Toast.makeText(context, "No access token for this user", Toast.LENGTH_SHORT).show();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if(marker.getSnippet().contains("search")) {
				// Here the index after "search" points into searchedUsers, which is the same index
				// Search stored as the result's position.
				int pos = Integer.parseInt((marker.getSnippet()).substring(6));
				AllUserBean clonModal;
				TempList.getInstance().clear();
				clonModal = searchedUsers.get(pos);

				TempList.getInstance().add(clonModal);

				if(TempList.getInstance().size() >0){
					AllUserBean cloneModal = TempList.getInstance().get(0);
					globalEntry.setUserAccessToken(cloneModal.getUseraccessToken());
					globalEntry.setFollow_me(cloneModal.getFollow_me());
					globalEntry.setFollowing_me(cloneModal.getFollowing_me());
					globalEntry.setSee_my_profile(cloneModal.getSee_my_profile());
					if(!cloneModal.getUseraccessToken().equals("")){
						switch (cloneModal.getSee_my_profile()) {
							case "2":
								if(cloneModal.getFollowing_me().equals("1")){
									String singleToken = cloneModal.getUseraccessToken();
									if(singleToken.length()>0){
										setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
										FollowAlert.getInstance().BlockCode(context, singleToken,0);
									}
								}else{
									String singleToken = cloneModal.getUseraccessToken();
									if(cloneModal.getFollowing_me().equals("2")){
										FollowAlert.getInstance().BlockCode(context, singleToken,2);
									}else{
										FollowAlert.getInstance().BlockCode(context, singleToken,1);
									}
								}
								break;
							case "3":

								FollowAlert.getInstance().BlockCode(context, "",3);
								break;
							default:

								String singleToken = cloneModal.getUseraccessToken();
								if(singleToken.length()>0){
									setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
									FollowAlert.getInstance().BlockCode(context, singleToken,0);
								}
								break;
						}
					}else{
						Toast.makeText(context, "No access token for this user", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(context, "User's profile is set to private mode", Toast.LENGTH_SHORT).show();
				}
			} else if(marker.getSnippet().equals("")) {

				try{

					// This matches users by exact position under the same colour and red-cap rules
					// as MarkerClicked.
					int listSize = allUserBeanCombinedList.size();
					TempList.getInstance().clear();
					int red_count = 0;
					for (int i=0 ;i<listSize; i++){
						AllUserMilesBean cloneModal = allUserBeanCombinedList.get(i);

						if(redShow) {

							if(marker.getPosition().equals(cloneModal.getLocation())) {
								Log.e("miles in red bubble", ""+cloneModal.getDistance()+" "+cloneModal.getUserName()+cloneModal.getuType());
								AllUserBean clonModal = new AllUserBean();

								clonModal.setUsername(cloneModal.getUserName());
								clonModal.setUseraccessToken(cloneModal.getUserAccessToken());
								clonModal.setUtype(cloneModal.getuType());
								clonModal.setInChallenge(cloneModal.isInChallenge());
								clonModal.setSee_my_profile(cloneModal.getSee_my_profile());
								clonModal.setIsfollower(cloneModal.getIsfollow());
								clonModal.setFollowing_me(cloneModal.getFollowing_me());
								clonModal.setFollow_me(cloneModal.getFollow_me());

								if (cloneModal.getuType().equals("2")) {
									if(red_count < 20){
										red_count +=1;
										TempList.getInstance().add(clonModal);
									}
								}else{

									if(yellowShow & cloneModal.getuType().equals("4")){
										TempList.getInstance().add(clonModal);
									}else if(blueShow & cloneModal.getuType().equals("3")){
										TempList.getInstance().add(clonModal);
									}else if(greenShow & cloneModal.getuType().equals("5")){
										TempList.getInstance().add(clonModal);
									}else if(cloneModal.getUserAccessToken().equals(prefs.getString("access_token",""))){
										TempList.getInstance().add(clonModal);

									} //End of yellow blue green check
								} // End of red if else
							}
						}else{
							if(!cloneModal.getuType().equals("2")) {

								if(marker.getPosition().equals(cloneModal.getLocation())) {

									AllUserBean clonModal = new AllUserBean();

									clonModal.setUsername(cloneModal.getUserName());
									clonModal.setUseraccessToken(cloneModal.getUserAccessToken());
									clonModal.setUtype(cloneModal.getuType());
									clonModal.setInChallenge(cloneModal.isInChallenge());
									clonModal.setSee_my_profile(cloneModal.getSee_my_profile());
									clonModal.setIsfollower(cloneModal.getIsfollow());
									clonModal.setFollowing_me(cloneModal.getFollowing_me());
									clonModal.setFollow_me(cloneModal.getFollow_me());
									if (!greenShow && !blueShow && !yellowShow){
										TempList.getInstance().add(clonModal);
									}else{

										if(yellowShow & cloneModal.getuType().equals("4")){
											TempList.getInstance().add(clonModal);
										}else if(blueShow & cloneModal.getuType().equals("3")){
											TempList.getInstance().add(clonModal);
										}else if(greenShow & cloneModal.getuType().equals("5")){
											TempList.getInstance().add(clonModal);
										}else if(cloneModal.getUserAccessToken().equals(prefs.getString("access_token",""))){
											TempList.getInstance().add(clonModal);
										}

									}

								}
							}
						}
					}


					if(TempList.getInstance().size()>1){
						createGroupList("nogroup");
					}
					else if(TempList.getInstance().size()>0){

						AllUserBean cloneModal = TempList.getInstance().get(0);
						globalEntry.setUserAccessToken(cloneModal.getUseraccessToken());
						globalEntry.setFollow_me(cloneModal.getFollow_me());
						globalEntry.setFollowing_me(cloneModal.getFollowing_me());
						globalEntry.setSee_my_profile(cloneModal.getSee_my_profile());
						if(!cloneModal.getUseraccessToken().equals("")){
							if (cloneModal.getSee_my_profile().equals("2")) {

								if(cloneModal.getFollowing_me().equals("1")){
									String onlyToken = cloneModal.getUseraccessToken();
									if(onlyToken.length()>0){
										setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
										FollowAlert.getInstance().BlockCode(context, onlyToken,0);
									}

								}else{
									String onlyToken = cloneModal.getUseraccessToken();
									if(cloneModal.getFollowing_me().equals("2")){
										FollowAlert.getInstance().BlockCode(context, onlyToken,2);
									}else{
										FollowAlert.getInstance().BlockCode(context, onlyToken,1);
									}
								}
							}else if(cloneModal.getSee_my_profile().equals("3")) {
								if(!cloneModal.getUseraccessToken().equals(global.getAccessToken())){
									FollowAlert.getInstance().BlockCode(context, "",3);
								}else{
									String onlyToken = cloneModal.getUseraccessToken();
									if(onlyToken.length()>0){
										setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
										FollowAlert.getInstance().BlockCode(context, onlyToken,0);
									}
								}
							}else{
								String onlyToken = cloneModal.getUseraccessToken();
								if(onlyToken.length()>0){
									setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
									FollowAlert.getInstance().BlockCode(context, onlyToken,0);
								}
							}
						}else{
							Toast.makeText(context, "No access token for this user", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(context, "User's profile is set to private mode", Toast.LENGTH_SHORT).show();
					}

				}catch(Exception e){
					e.printStackTrace();
				}
			}
			// The event is reported as consumed on every branch, including the cluster zoom-in.
			return true;
		}
	};

    /**
     * <b>
     * Computes the route segment distances, locates the current user on the route
     * and groups the loaded users by their type.
     * </b>
     */
	@SuppressLint("StaticFieldLeak")
	private class getDistances extends AsyncTask<String, Integer, String> {

		/**
		 * Runs after addRouteToMap. The loading label changes before the background work starts.
		 */
		@SuppressLint("SetTextI18n")
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				loading_text.setText("Loading Active Users...");
				System.gc();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected String doInBackground(String... strings) {

			try{
				// Segment i joins points i-1 and i. Its end value is kmslist entry i converted to
				// miles, so this relies on the two lists lining up by index.
				int listSize = allLatLngs.size();
				allDistancesWithCoordinates.clear();
				for(int i=1;i<listSize;i++) {
					DistanceBean model = new DistanceBean();
					try {
						LatLng latlngOne = allLatLngs.get(i - 1);
						LatLng latlngTwo = allLatLngs.get(i);
						double distanceInMiles = Utils.getDistanceBetweenPositions(latlngOne.latitude, latlngOne.longitude, latlngTwo.latitude, latlngTwo.longitude);
						double converToMiles = Double.parseDouble(GlobalConstants.convertToMilesFromKms(kmslist.get(i)));

						model.setDistanceinMiles(distanceInMiles);
						model.setStartLatLng(latlngOne);
						model.setEndLatLng(latlngTwo);
						model.setTotalDistanceUptoThisPoint(converToMiles);
						allDistancesWithCoordinates.add(model);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// A total_distance that is missing or not numeric counts as 0.
				double userTotalDistance;
				try {
					userTotalDistance = Double.parseDouble(""+global.getUserData().get("total_distance"));
				} catch (Exception e) {
					e.printStackTrace();
					userTotalDistance = 0.0;
				}
				// The user's point lies in the first segment whose cumulative end passes their
				// total. For example, with ends at 10, 20 and 30 miles and a total of 25, the
				// third segment is passed to Utils.findLocationForDistance. Past the last segment,
				// the point is left unchanged.
				for (DistanceBean bean: allDistancesWithCoordinates) {
					if(bean.getTotalDistanceUptoThisPoint()>userTotalDistance){
						userDistanceLocation = Utils.findLocationForDistance(userTotalDistance,bean);
						break;
					}
				}
				ArrayList<AllUserMilesBean> listOfTypeOne = new ArrayList<>();
				ArrayList<AllUserMilesBean> listOfTypeTwo = new ArrayList<>();
				ArrayList<AllUserMilesBean> listOfTypeThree = new ArrayList<>();
				ArrayList<AllUserMilesBean> listOfTypeFour = new ArrayList<>();
				ArrayList<AllUserMilesBean> listOfTypeFive = new ArrayList<>();

				// Each server row becomes one AllUserMilesBean. A user with 0 miles sits at the
				// route start, and anyone else at their own lat/lon. A failed parse leaves the
				// location unset.
				for(HashMap<String, String> hmap:allMilesOfUsersFromServer){
					AllUserMilesBean milesClone = new AllUserMilesBean();

					try {
						double distanceOfUser = Double.parseDouble(""+hmap.get("miles"));
						milesClone.setDistance(distanceOfUser);
						if(distanceOfUser == 0.0){
							milesClone.setLocation(allDistancesWithCoordinates.get(0).getStartLatLng());
						}else{
							double lat = Double.parseDouble(hmap.get("lat"));
							double lng = Double.parseDouble(hmap.get("lon"));
							milesClone.setLocation(new LatLng(lat,lng));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					String see_my_profile = "" + hmap.get("see_my_profile");
					String isFollower= "" + hmap.get("isFollower");
					String followingme = "" + hmap.get(GlobalConstants.FOLLOWINGME);
					String followme = "" + hmap.get(GlobalConstants.FOLLOWME);

					milesClone.setSee_my_profile(see_my_profile);
					milesClone.setIsfollow(isFollower);
					milesClone.setFollowing_me(followingme);
					milesClone.setFollow_me(followme);

					// Missing values become the text "null", because each one is built with "" +
					// the lookup.
					String type = ""+hmap.get("uType");
					milesClone.setuType(type);
					milesClone.setUserAccessToken(""+hmap.get("acsTkn"));
					milesClone.setUserName(""+hmap.get("name"));
					milesClone.setImage(""+hmap.get("profile_img"));
					milesClone.setMyCity(""+hmap.get("city_state"));

					try {
						int age = Integer.parseInt(""+hmap.get("age"));
						milesClone.setUserAge(age);
					} catch (Exception e) {
						e.printStackTrace();
					}

					milesClone.setUserGender(""+hmap.get("gender"));

					try {
						int milesPerWeek = Integer.parseInt(""+hmap.get("milesPerweek"));
						milesClone.setUserMilesPerWeek(milesPerWeek);
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						int pace = Integer.parseInt(""+hmap.get("avgPace"));
						milesClone.setUserPace(pace);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Any in_challenge value other than "0" counts as being in a challenge.
					if(hmap.get("in_challenge").equals("0")){
						milesClone.setInChallenge(false);}
					else{milesClone.setInChallenge(true);}
					// Only types "1" to "5" are kept. Rows with any other type are dropped from
					// every list.
					if(type.equalsIgnoreCase("1")){
						listOfTypeOne.add(milesClone);
					}
					else if(type.equalsIgnoreCase("2")){
						listOfTypeTwo.add(milesClone);
					}
					else if(type.equalsIgnoreCase("3")){
						listOfTypeThree.add(milesClone);
					}
					else if(type.equalsIgnoreCase("4")){
						listOfTypeFour.add(milesClone);
					}
					else if(type.equalsIgnoreCase("5")){
						listOfTypeFive.add(milesClone);
					}

				}

				// Each type's bucket replaces the previous one, so filters always see the latest
				// load.
				mainMilesMap.put("1", listOfTypeOne);
				mainMilesMap.put("2", listOfTypeTwo);
				mainMilesMap.put("3", listOfTypeThree);
				mainMilesMap.put("4", listOfTypeFour);
				mainMilesMap.put("5", listOfTypeFive);

				//setting up the all combined users list.
				allUserBeanCombinedList.addAll(listOfTypeOne);
				// The combined list is concatenated in type order, one to five.
				allUserBeanCombinedList.addAll(listOfTypeTwo);
				allUserBeanCombinedList.addAll(listOfTypeThree);
				allUserBeanCombinedList.addAll(listOfTypeFour);
				allUserBeanCombinedList.addAll(listOfTypeFive);

			}catch (Exception e){
				e.printStackTrace();
			}
			return "";
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			try {
				loading_layout.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// Clears the old cluster items and then runs the filters. On the first load all
				// colours are on and the other filters are empty, so every type is shown.
				mClusterManager.clearItems();
				reloadMarkers();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Search can only be used after this first completed load.
			prepareSearch();	// Shows the Search Panel.
		}
	}

    /**
     * <b>
     * Loads the users' miles and the groups, then draws the route on the map.
     * </b>
     */
	@SuppressLint("StaticFieldLeak")
	private class RouteLoader extends AsyncTask<String, Integer, Void> {

		/**
		 * First step of the load chain. It shows the loading banner before the tables are read.
		 */
		@SuppressLint("SetTextI18n")
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				loading_layout.setVisibility(View.VISIBLE);
				loading_text.setText("Loading Route...");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				// An empty group table triggers a web-service request for user and group data, and
				// both tables are read after it returns. The refresh listener empties that table
				// to force this.
				int groupsCount = DbMap.getInstance(context).fetchAllData("tblGroups").size();
				if(groupsCount==0) {
                    WebServiceHandler.getMilesOfAllUsersService(RunUsaFragmentActivity.this);
                }
				// Both lists are replaced wholesale by the table contents.
				allMilesOfUsersFromServer = DbMap.getInstance(context).fetchAllData("tblMiles");
				allgroupMilesOfUsersFromServer = DbMap.getInstance(context).fetchAllData("tblGroups");
			}catch (Exception e){
				e.printStackTrace();
			}
			return null;
		}

		@SuppressLint("SetTextI18n")
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			loading_text.setText("Route Loaded...");
			// Group pins are drawn before the route, then addRouteToMap chains into getDistances.
			if (allgroupMilesOfUsersFromServer.size() > 0)
				addGroupRoute();		//add the Groups Pins on map.
			addRouteToMap();
		}
	}


    /**
     * <b>
     * Show a list for the users who are on same location and user needs to select one to proceed ahead.
     * </b>
     * @param group Defines whether this is a group or user.
     */
	private void createGroupList(String group)
    {
        // Shows a plain dialog listing every entry in TempList. A tap goes to onItemClick, and
        // Cancel just closes the dialog.
        AlertDialog.Builder aBuilder = new AlertDialog.Builder(RunUsaFragmentActivity.this);

        aBuilder.setTitle(context.getResources().getString(R.string.app_name));
        listview = new ListView(RunUsaFragmentActivity.this);
        LinearLayout layout = new LinearLayout(RunUsaFragmentActivity.this);
        layout.setOrientation(LinearLayout.VERTICAL);

        layout.addView(listview);
        aBuilder.setView(layout);

        // "group" rows show the star pin, and other rows show the pin for their type and challenge
        // state.
        if (group.equals("group")) {
            FollowerFollowingAdapter follower = new FollowerFollowingAdapter(TempList.getInstance(), "group");
            listview.setAdapter(follower);
        }else{
            FollowerFollowingAdapter follower = new FollowerFollowingAdapter(TempList.getInstance(), "nogroup");
            listview.setAdapter(follower);
        }
        listview.setOnItemClickListener(this);

        aBuilder.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());

        // The dialog is kept so that onItemClick can close it.
        myalertDialog1 = aBuilder.show();
    }

	/**
	 * Closes the chooser and opens the chosen entry, using the same index in TempList, through
	 * FollowAlert. An entry with an empty token does nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		myalertDialog1.dismiss();
		listview.getItemAtPosition(position);
		AllUserBean cloneModal = TempList.getInstance().get(position);
		String acksToken = cloneModal.getUseraccessToken();
		// Saves the pick in globalEntry so the follow broadcast and onResume can update that
		// person afterwards.
		globalEntry.setUserAccessToken(cloneModal.getUseraccessToken());
		globalEntry.setFollow_me(cloneModal.getFollow_me());
		globalEntry.setFollowing_me(cloneModal.getFollowing_me());
		globalEntry.setSee_my_profile(cloneModal.getSee_my_profile());
		if(acksToken.length()>0){
			switch (cloneModal.getSee_my_profile()) {
				case "2":
					if(cloneModal.getFollowing_me().equals("1")){
						FollowAlert.getInstance().BlockCode(context, acksToken,0);
					}else if(cloneModal.getFollowing_me().equals("2")){
						FollowAlert.getInstance().BlockCode(context, acksToken,2);
					}else{
						FollowAlert.getInstance().BlockCode(context, acksToken,1);
					}
					break;
				case "3":
					// For a profile set to "3", the user's own entry gets mode 0 and anyone else's
					// gets 3.
					if(!global.getAccessToken().equals(cloneModal.getUseraccessToken())){
						FollowAlert.getInstance().BlockCode(context, acksToken,3);
					}else{
						FollowAlert.getInstance().BlockCode(context, acksToken,0);
					}
					break;
				default:
					FollowAlert.getInstance().BlockCode(context, acksToken,0);
					break;
			}
		}
	}
	
	
	/**
	 * List adapter for the chooser. createGroupList always passes the TempList singleton, so
	 * getView reading TempList.getInstance() sees the same data.
	 */
	private class FollowerFollowingAdapter extends BaseAdapter{
		
		private TempList followersList;
		private String type;

		public FollowerFollowingAdapter(TempList listfollower,String type)
		{
			this.followersList = listfollower;
			this.type = type;
		}
		
		@Override
		public int getCount() {
			
			return followersList.size();
		}

		@Override
		public Object getItem(int position) {
			
			return followersList.get(position);
		}

		@Override
		public long getItemId(int position) {
			
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder viewholder;
			final AllUserBean modal = TempList.getInstance().get(position);
			RelativeLayout mlayout;
			// Reused rows keep their ViewHolder in the view tag, so findViewById runs only when a
			// row is first inflated.
			if(convertView == null){
				
				viewholder = new ViewHolder();
				LayoutInflater inflater = LayoutInflater.from(RunUsaFragmentActivity.this);
				mlayout = (RelativeLayout) inflater.inflate(R.layout.follower_list_item, null);

				viewholder.followericon = (ImageView) mlayout.findViewById(R.id.follow_icon);
				viewholder.username = (TextView) mlayout.findViewById(R.id.user_name);
				viewholder.name = (TextView) mlayout.findViewById(R.id.name);
				viewholder.img = (ImageView) mlayout.findViewById(R.id.user_img);
				viewholder.mimg = (ImageView) mlayout.findViewById(R.id.img);
				mlayout.setTag(viewholder);
				
			}
			else
			{
				mlayout = (RelativeLayout) convertView;
				viewholder = (ViewHolder) mlayout.getTag();
				
			}
			
			viewholder.username.setVisibility(View.GONE);
			viewholder.name.setVisibility(View.VISIBLE);
			viewholder.name.setText(modal.getUsername());
			
			viewholder.img.setVisibility(View.GONE);
			viewholder.mimg.setVisibility(View.VISIBLE);

			boolean challenge = modal.isInChallenge();
			// Groups show the star pin. People show the image for their type and challenge state.
			if(type.equals("group")){
				viewholder.mimg.setImageResource(R.drawable.star_pin);
			}else{
				viewholder.mimg.setImageResource(Utilities.getgroupMarkerImageId(modal.getUtype(),challenge));
			}
			
			viewholder.followericon.setVisibility(View.GONE);
			

			mlayout.setBackgroundColor(Color.WHITE);
			
			return mlayout;
		}
	}
	    /**
         * <b>
         * Shows an alert with the given message.
		 * <br/>
         * </b>
         * @param msg Message which is to be shown on alert.
         */
	    private void showAlert(String msg)
	    {
	        // A message box with one button that only closes it.
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setTitle("Message");
	        builder.setMessage(msg);

	        builder.setNegativeButton("Ok", (dialog, which) -> {

            });

	        ad1 = builder.create();
	        ad1.show();
	    }

		/**
		 * The "Follow" button starts the dashboard request for follow_token. Its reply ends in an
		 * AddFollowers call through handler1 messages 3 and 4.
		 */
		private void showAlertToFollow(final String msg, final String follow_token)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Message");
			builder.setMessage(msg);

			builder.setPositiveButton("Ok", (dialog, which) -> {
			});

			builder.setNegativeButton("Follow", (dialog, which) -> {
				dashBoard(follow_token);
				ad1.dismiss();
			});

			ad1 = builder.create();
			ad1.show();
		}
		
		//Dash Board Service   
		   
	    public void dashBoard(final String acktokenOther_acesToken)
	    {
	    	
	    	// With no network, an alert is shown and nothing is sent.
	    	boolean isNetwork = RunRaceUtils.isNetWorking(this);


			if(!isNetwork){

				RunRaceUtils.getAlertDialog(RunUsaFragmentActivity.this, "NO INTERNET CONNECTION").show();
				return;
				
			}
			
	    	Thread mThread = new Thread() {

				@Override
				public void run() {

					Looper.prepare();

					try {
						
						// The body carries the other person's token, the stored user_id and ntf_id
						// "0", wrapped in the "JsonObject" form field.
						JSONObject mjsonObject = new JSONObject();
						mjsonObject.put("access_token", acktokenOther_acesToken);
						mjsonObject.put("user_id", prefs.getString("user_id", ""));
						mjsonObject.put("ntf_id", "0");
						
						String url = GlobalConstants.BASE_URL + "user/getDashboardDetail/format/json";

						HttpClient httpClient = new DefaultHttpClient();

						try {
							

							HttpPost mHttpPost = new HttpPost(url);
							Log.e("url", url);

							// Building post parameters, as BasicNameValuePair
							// key and value pair

							List<NameValuePair> mNameValuePairs = new ArrayList<NameValuePair>(1);

							mNameValuePairs.add(new BasicNameValuePair("JsonObject",mjsonObject.toString()));

							// Url Encoding the POST parameters
							mHttpPost.setEntity(new UrlEncodedFormEntity(mNameValuePairs,"UTF-8"));

							HttpResponse mHttpResponse = httpClient.execute(mHttpPost);

							if (mHttpResponse != null) {

								responseAfterHit = EntityUtils.toString(mHttpResponse.getEntity());
								Log.e("Result is", "" + responseAfterHit);

							}
							// Message 3 is sent even when no response object came back, so the
							// handler then parses whatever responseAfterHit still holds.
							handler1.sendEmptyMessage(3);



						} catch (Exception e) {

							e.printStackTrace();


						}
						
					} catch (Exception e) {
						e.printStackTrace();
						Looper.loop();
					}
				}
			};

			mThread.start();
	    }
	    
	/**
	 * Draws a view into a bitmap for a marker icon. The context must be an Activity, because it is
	 * cast to get the display size.
	 */
	private Bitmap createDrawableFromView(Context context, View view) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// A plain pixel count passed as a measure spec has mode bits of zero, which means
		// UNSPECIFIED, so the view measures to its natural wrap size.
		view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
		view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
		view.buildDrawingCache();
		// The bitmap uses the measured size, not the screen size passed to layout.
		Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);

		return bitmap;
	}

	/**
	 * Holds the views of one chooser row so a reused row can be filled without looking them up
	 * again.
	 */
	private class ViewHolder{
		
		public ImageView followericon;
		TextView username;
		public TextView name;
		ImageView img;
		public ImageView mimg;
	}
	
	/**
	 * Shared by UserAdapter and the search handlers. Search refills it, and "search" marker
	 * snippets and picked items index into it.
	 */
	private List<AllUserBean> searchedUsers = new ArrayList<AllUserBean>();

	
	/**
	 * Shows a blocking "Adding..." dialog while the follow request runs, then reports success when
	 * the service returns "true".
	 */
	@SuppressLint("StaticFieldLeak")
	private class AddFollowers extends AsyncTask<String, Integer, String> {
		
		ProgressDialog mProgressDialog=null;
		private String isfollower;
		private String fid;
		private String followme;
		private String uname;
		
		public AddFollowers(String isfollower, String fid,String followme,String uname) {
			
			this.isfollower = isfollower; 
			this.fid = fid;
			this.followme = followme;
			this.uname = uname;
		}
		
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				new ProgressDialog(RunUsaFragmentActivity.this);
				mProgressDialog= ProgressDialog.show(RunUsaFragmentActivity.this, "","Adding...");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}

		@Override
		protected String doInBackground(String... arg0) {
			
			String status = "false";
			try {
				
				// Any exception leaves the status as "false", so no success message is shown.
				status = WebServiceHandler.addFollowersService(RunUsaFragmentActivity.this,fid,isfollower,followme,uname);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return status;
		}

		@Override
		protected void onPostExecute(String status) {
			super.onPostExecute(status);

			mProgressDialog.dismiss();

			// On success the profile is marked for refresh and a toast is shown. Failure shows
			// nothing.
			if (status.equalsIgnoreCase("true")) {
				preferences.setProfileUpdate(true);
				
				Toast.makeText(RunUsaFragmentActivity.this, "Success", Toast.LENGTH_SHORT).show();
				
				
			} 
		}
	}


	/**
	 * One search query. Before it runs, the previous search pin is removed. After the web call,
	 * the response text is read from global.getMessageOfResponse() and parsed into searchedUsers.
	 */
	@SuppressLint("StaticFieldLeak")
	private class Search extends AsyncTask<String, Void, String>
	{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The pin is removed from markerList as well, so later filter redraws do not try to
			// remove it again.
			if(mSearchedUser!=null){
				if(markerList.contains(mSearchedUser))markerList.remove(mSearchedUser);
				mSearchedUser.remove();
				mSearchedUser = null;
			}
			
		}

		@Override
		protected String doInBackground(String... params)
		{

			WebServiceHandler.getSearchUserResults(context, params[0]);
			
			return null;
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			// The response is read on the UI thread after the request has finished in the
			// background.
			String status = global.getMessageOfResponse();
			searchedUsers.clear();

			try{
				// searchedUsers is emptied first. If parsing fails halfway, the results parsed
				// before the error stay in the list.
				JSONArray jsonArray = new JSONArray(status);
				for(int i=0;i<jsonArray.length();i++){
					JSONObject obj = jsonArray.getJSONObject(i);
					AllUserBean auBean = new AllUserBean();

					auBean.setUsername(obj.getString("name"));
					auBean.setIsfollower(obj.getString("isFollower"));
					auBean.setFollow_me((obj.getString("follow_me")));
					boolean a=obj.getString("in_challenge").equals("1");
					auBean.setInChallenge(a);

					auBean.setSee_my_profile((obj.getString("see_my_profile")));
					auBean.setUseraccessToken((obj.getString("acsTkn")));
					auBean.setUtype((obj.getString("uType")));
					// A userType of "1" becomes "user" and anything else "groups". This decides
					// whether a pick drops a user pin or looks up a group by name.
					String userType = (obj.getString("userType").equals("1")) ? "user" : "groups";
					auBean.setUserType(userType);
					auBean.setPosition(i);
					
					// Coordinates are set only when present. Otherwise AllUserBean keeps its own
					// defaults.
					if(obj.has("lat"))
					{
						auBean.setLat(Double.parseDouble(obj.getString("lat")));

					}
					if(obj.has("lon"))
					{
						auBean.setLng(Double.parseDouble(obj.getString("lon")));

					}
					auBean.setImgUrl(obj.getString("profile_img"));
					searchedUsers.add(auBean);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Lets the dropdown show the new results.
			if(searchBox!=null)((UserAdapter)searchBox.getAdapter()).notifyDataSetChanged();

		}

	}
	
	/**
	 * The first back press opens the side menu and arms the flag for two seconds. A second press
	 * inside that window does the normal back action. For example, presses at 0 s and 1.5 s leave
	 * the screen, while presses at 0 s and 2.5 s just open the menu again.
	 */
	@Override
	public void onBackPressed() {
		if (doubleBackToExitPressedOnce) {
	        super.onBackPressed();
	        return;
	    }

	    this.doubleBackToExitPressedOnce = true;
	    MainTabActivity.menu.showMenu();
	    new Handler().postDelayed(() -> doubleBackToExitPressedOnce=false, 2000);
		
	}
	
	/**
	 * Shows a low-memory toast and asks for a garbage collection. Nothing held by this screen is
	 * released.
	 */
	@Override
	  public void onLowMemory() {
	    super.onLowMemory();
	    
	    Toast.makeText(context, "Your device is running in low memory!", 
	    		Toast.LENGTH_SHORT).show();
	    
	    System.gc();

	  }
}
