/*
 * Shows the home news feed in a RecyclerView whose adapter reads the shared HomeList singleton,
 * loading it page by page from the server with the CallFeedService AsyncTask. onCreate sets up the
 * action-bar buttons, the list, the swipe-to-refresh control and the load-more footer. The footer
 * asks for the next page by raising startlimit, while swipe, resume and challenge results start
 * again from page 1. The task and the callbacks share the fields startlimit, loadmore,
 * from_onResume and jsonStr. An unread chat count read from shared preferences is shown as a badge
 * and refreshed on create, on resume and on a "TOAST_EVENT" broadcast.
 */
package com.vellelin.fragmentactivities;

import Divider.SimpleDividerItemDecoration;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.vellelin.quickblox.DialogsActivity;
import com.vellelin.R;
import com.vellelin.adapter.HomeAdapter;
import com.vellelin.application.Globals;
import com.vellelin.callback.ItemClickListener;
import com.vellelin.callback.RecyclerScrolledListener;
import com.vellelin.constants.GlobalConstants;
import com.vellelin.dialogs.CustomProfileDialog;
import com.vellelin.main.ActionBarRun;
import com.vellelin.main.GroupProfileSetupFirst;
import com.vellelin.main.MainTabActivity;
import com.vellelin.main.PostFragment;
import com.vellelin.modal.DetailsFeedList;
import com.vellelin.modal.HomeList;
import com.vellelin.modal.JoinChallenge;
import com.vellelin.modal.UserFeed;
import com.vellelin.otheruserprofile.OtherPostDetailPage;
import com.vellelin.profilefragments.ProfileSetupFirst;
import com.vellelin.utils.RunRacePreferences;
import com.vellelin.utils.RunRaceUtils;

import java.util.ArrayList;
import java.util.List;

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

public class HomeFragmentActivity extends FragmentActivity implements View.OnClickListener {
	private RecyclerView mNewsList;
	private SwipeRefreshLayout swipeContainer;
	private HomeAdapter adapter;
	private SharedPreferences prefs;
	private CustomProfileDialog pd;
	/**
	 * Page number sent to the server as "nextPage"; page 1 also means the response replaces
	 * HomeList instead of being appended to it.
	 */
	private int startlimit = 1;
	private static final int REQUEST_CHALLENGES = 9;
	/**
	 * Mirrors the server's "nextPage" answer and picks the footer text: false shows "No Item Left"
	 * and disables the footer, true shows "Load More...".
	 */
	private boolean loadmore = false;
	/**
	 * Armed by the first back press and cleared 2000 ms later by a posted Runnable; a second press
	 * inside that window leaves the screen.
	 */
	private boolean doubleBackToExitPressedOnce = false;
	private TextView txtfooter;
	private View footerView;
	private RunRacePreferences preferences;
	private ActionBarRun ab;
	/**
	 * When true, the next CallFeedService shows no progress dialog, leaves the swipe spinner alone
	 * and skips rebinding, scrolling and the footer update; onPostExecute sets it back to false
	 * after every run.
	 */
	private boolean from_onResume = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Portrait is set here and again in onResume.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.news_feed_frag_lay);
		Globals mApp = ((Globals) getApplicationContext());
		// These preferences hold "chatcount", "access_token" and the user type that the rest of
		// the screen reads.
		prefs = this.getSharedPreferences("racepace_prefs", Context.MODE_PRIVATE);
		preferences = RunRacePreferences.getInstance(HomeFragmentActivity.this);
		ab = (ActionBarRun) findViewById(R.id.action_bar);
		ab.findViewById(R.id.menu_icon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainTabActivity.menu.showMenu();

			}
		});
		ab.findViewById(R.id.run_txt).setVisibility(View.INVISIBLE);
		TextView textview = (TextView) ab.findViewById(R.id.text);
		textview.setOnClickListener(v -> startActivity(new Intent(this, DialogsActivity.class)));
		// The chat count is stored as a string, so the badge is hidden by comparing against "0",
		// and a missing value counts as zero.
		String str = prefs.getString("chatcount", "0");
		textview.setText(str);

		// Must run before mNewsList and swipeContainer are used below, because initViews is what
		// looks them up.
		initViews();

		if (!textview.getText().equals("0")) {
			textview.setVisibility(View.VISIBLE);
		} else {
			textview.setVisibility(View.GONE);
		}

		ab.findViewById(R.id.new_post).setVisibility(View.VISIBLE);
		ab.findViewById(R.id.new_post).setOnClickListener(new View.OnClickListener() {
			private PopupWindow pw;


			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeFragmentActivity.this, PostFragment.class);
				intent.putExtra("type", "0");
				intent.putExtra("selectiontype", "normal");
				intent.putExtra("desc","");
				startActivity(intent);
			}
		});
		ab.findViewById(R.id.challengep).setVisibility(View.VISIBLE);
		ab.findViewById(R.id.challengep).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears any draft challenge text and image and resets the opt-out and join flags
				// before opening the challenge screen; onActivityResult then reloads the feed for
				// REQUEST_CHALLENGES.
				try {
					preferences.setCHALLENGEDESCRIPTION("");
					preferences.setCHALLENGEIMAGE("");
					preferences.setCHALLENGEIMAGENAME("");
					preferences.setOptOut(false);
					preferences.setJoin(false);
					Intent intent = new Intent(HomeFragmentActivity.this, RunUsaChallengeActivity.class);
					startActivityForResult(intent,
							REQUEST_CHALLENGES);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		ab.findViewById(R.id.searchp).setVisibility(View.VISIBLE);
		ab.findViewById(R.id.searchp).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				preferences.setSearchUpdate(true);
				new MainTabActivity().switchSearchTabSpecial(3);
			}
		});
		ab.findViewById(R.id.top_logo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("top icon -----------", "");
				// Jumps straight to the first row without smooth scrolling.
				mNewsList.getLayoutManager().scrollToPosition(0);
			}
		});
		try {
			// The profile reminder appears only when completion is not "100" and the open-popup
			// flag is set. The flag is cleared before showing, so the dialog appears at most once
			// per flag set. A missing user-data entry throws and is caught, which skips the popup.
			String TotalprofileCompletion = ((String) (mApp.getUserData().get("TotalprofileCompletion")));
			if (TotalprofileCompletion != null && !TotalprofileCompletion.equals("100")) {
				if (preferences != null) {
					if (preferences.getOpenPopUp()) {
						preferences.setOpenPopUp(false);
						pd = new CustomProfileDialog(HomeFragmentActivity.this, TotalprofileCompletion);
						// Both dialog buttons are routed to this activity's onClick, which
						// dismisses the dialog or opens profile setup.
						pd.getOkbutton().setOnClickListener(HomeFragmentActivity.this);
						pd.getProfilecomplete().setOnClickListener(HomeFragmentActivity.this);
						try {
							pd.show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// The adapter holds the HomeList singleton itself, so any code that clears or fills that
		// list only needs notifyDataSetChanged for the screen to follow.
		adapter = new HomeAdapter(HomeFragmentActivity.this, HomeList.getInstance(), prefs, preferences);

		LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
		mNewsList.setLayoutManager(mLayoutManager);
		mNewsList.setItemAnimator(new DefaultItemAnimator());
		mNewsList.addItemDecoration(new SimpleDividerItemDecoration(getApplicationContext()));
		mNewsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// Takes the top edge of the first attached child. It goes negative once that row
				// is partly scrolled off, for example -40, and that disables swipe-to-refresh so a
				// downward drag scrolls the list instead. At 0 or with no children the refresh
				// gesture is allowed.
				int topRowVerticalPosition =
						(recyclerView == null || recyclerView.getChildCount() == 0) ?
								0 : recyclerView.getChildAt(0).getTop();
				swipeContainer.setEnabled(topRowVerticalPosition >= 0);
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}
		});

		mNewsList.setAdapter(adapter);
		adapter.setItemClickListener(itemClickListener);
		adapter.setHomeRecyclerScrolledListener(scrolledListener);
		adapter.notifyDataSetChanged();

		// When offline, shows an alert and returns early, which skips the first fetch, the
		// broadcast receiver registration and the analytics hit.
		if (!RunRaceUtils.isNetWorking(HomeFragmentActivity.this)) {
			RunRaceUtils.getAlertDialog(HomeFragmentActivity.this, "NO INTERNET CONNECTION").show();
			return;
		}
		new CallFeedService().execute();
		// Lets other components refresh the chat badge by broadcasting "TOAST_EVENT"; the receiver
		// is unregistered in onDestroy.
		IntentFilter filter = new IntentFilter("TOAST_EVENT");
		registerReceiver(receiver, filter);

		// Google Analytics Tracking
		Tracker t = mApp.getDefaultTracker();
		// The screen name is the class name prefixed with "Tab~".
		t.setScreenName("Tab~"+getClass().getName());
		t.send(new HitBuilders.ScreenViewBuilder().build());
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// If onCreate returned early, the receiver was never registered and unregisterReceiver
		// throws IllegalArgumentException; that exception is caught here.
		try {
			if (receiver != null)
				unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Re-reads the count from preferences instead of from the intent, so the sender must
			// store "chatcount" before broadcasting.
			TextView textview = (TextView) ab.findViewById(R.id.text);
			String str = prefs.getString("chatcount", "0");
			Log.e("Count", "Chat Messages::" + str);
			textview.setText(str);
			if (!textview.getText().equals("0")) {
				textview.setVisibility(View.VISIBLE);
			} else {
				textview.setVisibility(View.GONE);
			}
		}
	};


	@SuppressLint("InflateParams")
	private void initViews() {
		// Looks up the list, the footer and the swipe container from the already inflated layout;
		// a missing footer is only logged, leaving footerView null.
		mNewsList = (RecyclerView) findViewById(R.id.newsfeed_list);
		Log.e("recylerview initialized", "----------------");
		try {
			footerView = ((LinearLayout) findViewById(R.id.footer));
			txtfooter = (TextView) footerView.findViewById(R.id.empty);
			footerView.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// Load-more asks for the following page; the response is appended because
					// startlimit is then above 1.
					loadmore = true;
					startlimit++;
					new CallFeedService().execute();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);

		swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh goes back to page 1, so the response replaces the whole list;
				// the spinner is stopped in onPostExecute.
				loadmore = true;
				startlimit = 1;
				new CallFeedService().execute();
			}
		});
	}

	// ***********************************************************************//
	// ************************ Click Listener of Views **********************//
	// ***********************************************************************//

	@Override
	public void onClick(View v) {
		// Handles only the two buttons of the profile-completion dialog; other views registered
		// with this listener fall through and do nothing.
		switch (v.getId()) {

			case R.id.okbutton:
				pd.dismiss();
				break;

			case R.id.profilecomplete:
				// User type "2" is sent to the group profile setup, any other value to the
				// individual one; in both cases the dialog is dismissed afterwards.
				if (prefs.getString(GlobalConstants.USERTYPE, "").equals("2")) {
					startActivity(new Intent(HomeFragmentActivity.this, GroupProfileSetupFirst.class));
					pd.dismiss();
				} else {
					startActivity(new Intent(HomeFragmentActivity.this, ProfileSetupFirst.class));
					pd.dismiss();
				}
				break;


		}


	}

	/**
	 * The adapter reports scroll positions here; the footer is visible only while the last row is
	 * reached and hidden for first or intermediate positions.
	 */
	private RecyclerScrolledListener scrolledListener = new RecyclerScrolledListener() {
		@Override
		public void isScrolledTo(View mView, int pos) {
			Log.e("Scrolled TO", "Pos: " + pos);
			footerView.setVisibility(View.GONE);
		}

		@Override
		public void isScrolledToFirst(View mView) {
			footerView.setVisibility(View.GONE);
		}

		@Override
		public void isScrolledToLast(View mView) {
			footerView.setVisibility(View.VISIBLE);
		}
	};

	private ItemClickListener itemClickListener = new ItemClickListener() {

		@Override
		public void OnItemClick(View v, int pos) {
			try {
				// A null item or a null challenge id throws here and is caught by the outer catch,
				// so the click does nothing.
				UserFeed mFeedList = adapter.getItemAtPostion(pos);
				// Challenge id "0" marks a plain post, opened in the post detail screen by its
				// list position; any other id is treated as a challenge post whose details are
				// held as a JSON string.
				if (mFeedList.getChallengeid().equals("0")) {
					Intent mIntent = new Intent(HomeFragmentActivity.this, OtherPostDetailPage.class);
					mIntent.putExtra("pos", pos);
					mIntent.putExtra("type", "home");
					mIntent.putExtra("accessToken", prefs.getString("access_token", ""));
					mIntent.putExtra("userid", mFeedList.getUser_id());
					startActivity(mIntent);
				} else {
					try {
						String mName = mFeedList.getChallengedetails();
						// Each getString throws JSONException when its key is absent, which
						// abandons the whole navigation, so every key listed here must be present
						// in challengeDetails.
						JSONObject Data = new JSONObject(mName);
						JoinChallenge mJoinObj = new JoinChallenge();
						String cat_id = Data.getString("cat_id");
						String invitation_type = Data.getString("invitation_type");
						String cend_date = Data.getString("cend_date");
						String profile_img = Data.getString("profile_img");
						String isActive = Data.getString("isActive");
						String race_id = Data.getString("race_id");
						String isQuit = Data.getString("isQuit");
						String createdby_user_id = Data.getString("createdby_user_id");
						String challenge_id = Data.getString("challenge_id");
						String title = Data.getString("title");
						String desc = Data.getString("desc");
						String start_date = Data.getString("start_date");
						String end_date = Data.getString("end_date");
						String challenge_status = Data.getString("challenge_status");
						String user_id = Data.getString("user_id");
						String how_to_win = Data.getString("how_to_win");
						String challenge_goal = Data.getString("challenge_goal");
						String username = Data.getString("username");
						String challengeTime = Data.getString("challengeTime");

						String start_timestamp = Data.getString("start_timestamp");
						String race_startdatetime = Data.getString("race_startdatetime");

						String challenge_miles = Data.getString("challenge_miles");
						String InProgress = Data.getString("InProgress");
						String end_timestamp = Data.getString("end_timestamp");
						String raceCompleted = Data.getString("raceCompleted");
						String challengeFeed = Data.getString("challengeFeed");
						String challengeGoalId = Data.getString("challenge_goal_id");
						String isPaid = Data.getString("isPaid");
						String promoCode = Data.getString("promoCode");
						String productIdentifier = Data.getString("productIdentifier");

						mJoinObj.setProductIdentifier(productIdentifier);
						mJoinObj.setPromoCode(promoCode);
						mJoinObj.setIsPaid(isPaid);
						mJoinObj.setChallenge_goal_id(challengeGoalId);
						mJoinObj.setChallengeFeed(challengeFeed);
						mJoinObj.setRaceCompleted(raceCompleted);
						mJoinObj.setEnd_timestamp(end_timestamp);
						mJoinObj.setStart_timestamp(start_timestamp);
						mJoinObj.setRace_startdatetime(race_startdatetime);
						mJoinObj.setChallenge_miles(challenge_miles);
						mJoinObj.setInProgress(InProgress);
						mJoinObj.setChallengeTime(challengeTime);
						mJoinObj.setCat_id(cat_id);
						mJoinObj.setCend_date(cend_date);
						mJoinObj.setInvitation_type(invitation_type);
						mJoinObj.setIsActive(isActive);
						mJoinObj.setIsQuit(isQuit);
						mJoinObj.setRace_id(race_id);
						mJoinObj.setHow_to_win(how_to_win);
						mJoinObj.setChallenge_id(challenge_id);
						mJoinObj.setProfile_img(profile_img);
						mJoinObj.setChallenge_status(challenge_status);
						mJoinObj.setCreatedby_user_id(createdby_user_id);
						mJoinObj.setDesc(desc);
						mJoinObj.setEnd_date(end_date);
						mJoinObj.setStart_date(start_date);
						mJoinObj.setTitle(title);
						mJoinObj.setUser_id(user_id);
						mJoinObj.setUsername(username);
						mJoinObj.setChallenge_goal(challenge_goal);
						mJoinObj.setHow_to_win(how_to_win);
						// Notification id "0" is used because this challenge is opened from the
						// feed rather than from a notification.
						mJoinObj.setNtf_id("0");

						// Clears the shared details list before the join screen opens, so it
						// starts from an empty list.
						DetailsFeedList.getInstance().clear();
						try {
							Intent intent = new Intent(HomeFragmentActivity.this, JoinFragmentActivity.class);
							intent.putExtra("fullObject", mJoinObj);
							intent.putExtra("type", "home");
							intent.putExtra("pos", pos);
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	@Override
	protected void onResume() {
		// Runs after onCreate on first launch too, so a fresh start triggers both the onCreate
		// fetch and the silent fetch below.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		Log.e("onResume", "onResume");
		preferences = RunRacePreferences.getInstance(HomeFragmentActivity.this);
		// Every resume restarts paging at page 1, so the following response replaces HomeList
		// instead of appending.
		startlimit = 1;
		if (HomeList.getInstance().size() > 0) {
			Log.e("Opt:" + preferences.getOptOut(), "Join:" + preferences.getJoin());
			// If the opt-out or join flag is set while the feed has items, the flag is consumed,
			// the list is emptied and the feed is reloaded with the progress dialog, because
			// from_onResume is still false at this point.
			if (preferences.getOptOut()) {
				preferences.setOptOut(false);
				HomeList.getInstance().clear();
				new CallFeedService().execute();
			} else if (preferences.getJoin()) {
				preferences.setJoin(false);
				HomeList.getInstance().clear();
				new CallFeedService().execute();
			}
		}

		try {
			// Silent refresh: from_onResume is set before execute so this task skips the progress
			// dialog. The flag is a field rather than per task, so whichever task finishes first
			// resets it.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
				from_onResume = true;
				new CallFeedService().execute();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		TextView textview = (TextView) ab.findViewById(R.id.text);
		String str = prefs.getString("chatcount", "0");
		textview.setText(str);
		if (!textview.getText().equals("0")) {
			textview.setVisibility(View.VISIBLE);
		} else {
			textview.setVisibility(View.GONE);
		}

		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads whenever the challenge screen returns, whatever resultCode it gives, but only if
		// the feed already has items.
		if (requestCode == REQUEST_CHALLENGES && HomeList.getInstance().size() > 0) {
			HomeList.getInstance().clear();
			new CallFeedService().execute();
		}
	}

	// ***********************************************************************//
	// ************************ Service call To Load Homepage ****************//
	// ***********************************************************************//
	private String jsonStr;
	/**
	 * Posts one form field, "JsonObject", holding a JSON string with the access token and the page
	 * number. The raw reply is kept in the shared jsonStr and parsed on the UI thread in
	 * onPostExecute. Each run reads startlimit at request time, so callers set it before execute.
	 */
	private class CallFeedService extends AsyncTask<Void, Void, Void> {
		/**
		 * Number of items in this page, used to work out where to scroll after appending.
		 */
		private int resLenght;
		ProgressDialog mProgressDialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!from_onResume)
				try {
					mProgressDialog = new ProgressDialog(HomeFragmentActivity.this);
					mProgressDialog.setMessage("Loading");
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The swipe spinner is stopped only for non-silent loads, because silent ones never
			// start it.
			if (!from_onResume)
				try {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					swipeContainer.setRefreshing(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			JSONObject json;
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			try {

				// If the request failed, jsonStr is still null and this parse throws, which is
				// caught below and leaves HomeList untouched.
				json = new JSONObject(jsonStr);
				String strnew = "" + json.getString("code");
				// Code "0" is a server-side failure whose message is toasted; code "1" carries
				// data; any other code is ignored.
				if (strnew.equals("0")) {
					String message = json.getString("message");
					Log.e("message", "" + message);
					try {
						Toast.makeText(HomeFragmentActivity.this, "" + message, Toast.LENGTH_SHORT).show();
						loadmore = false;
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (strnew.equals("1")) {
					String jsonArr = "";
					String nextPage = "";
					if (json.has("data")) {
						jsonArr = json.getString("data");
					}
					if (json.has("nextPage")) {
						nextPage = json.getString("nextPage");
					}
					Log.e("nextpage", nextPage);
					// Only "0" ends paging; a missing "nextPage" leaves the empty string, which
					// counts as more pages available.
					if (nextPage.equals("0")) {

						txtfooter.setText("No Item Left");
						txtfooter.setEnabled(false);
						footerView.setEnabled(false);
						loadmore = false;
					} else {
						loadmore = true;
						txtfooter.setText("Load More...");
						txtfooter.setEnabled(true);
						footerView.setEnabled(true);
					}
					// Page 1 replaces the list and later pages append to it.
					if (startlimit == 1) {
						HomeList.getInstance().clear();
					}
					try {
						JSONArray jsonarray = new JSONArray(jsonArr);
						resLenght = jsonarray.length();
						// A missing key in any item throws and abandons the rest of the page.
						// Items added before it stay in HomeList, but notifyDataSetChanged is
						// skipped for that run.
						for (int i = 0; i < jsonarray.length(); i++) {
							JSONObject jsondata = jsonarray.getJSONObject(i);
							UserFeed feedObj = new UserFeed();
							String feed_date = jsondata.getString("feed_date");
							String feed_type = jsondata.getString("feed_type");

							String commentDetails = jsondata.getString("CommentsDetails");
							String challengeid = jsondata.getString("challenge_id");
							String originaldata = jsondata.getString("challengeDetails");
							String feed_id = jsondata.getString("feed_id");
							String hasliked = jsondata.getString("hasLiked");
							String user_id = jsondata.getString("user_id");
							String username = jsondata.getString("username");
							String post_pic = jsondata.getString("post_pic");
							String profile_img = jsondata.getString("profile_img");
							String timeline_pic = jsondata.getString("timeline_pic");
							String feed_datetime = jsondata.getString("feed_datetime");
							String likes_count = jsondata.getString("likes_count");
							String accessToken = jsondata.getString("accessToken");
							String comments_count = jsondata.getString("comments_count");
							String feed_desc = "";
							if (jsondata.has("feed_desc")) {
								// The description is HTML-unescaped here and Java-unescaped again
								// when stored, so "&amp;" becomes "&" and a literal backslash-n
								// becomes a newline.
								feed_desc = StringEscapeUtils.unescapeHtml(
										jsondata.getString("feed_desc"));
							}
							String sharedcount = jsondata.getString("sharedCount");
							String isShared = jsondata.getString(GlobalConstants.FEED_ISSHARED);
							String sharedDesc = jsondata.getString(GlobalConstants.FEED_SHAREDDESC);
							String sharedPostPic = jsondata.getString("sharedPost_pic");
							String isFollowers = "";

							if (jsondata.has("isFollower")) {
								isFollowers = jsondata.getString("isFollower");
							}
							String see_my_prifile = "";

							if (jsondata.has("see_my_profile")) {
								see_my_prifile = jsondata.getString("see_my_profile");
							}
							feedObj.setIsFollow(isFollowers);
							feedObj.setSee_my_prifile(see_my_prifile);
							feedObj.setSharedPost_pic(sharedPostPic);
							feedObj.setCommentDetails(commentDetails);
							feedObj.setChallengedetails(originaldata);
							feedObj.setChallengeid(challengeid);
							feedObj.setIsShared(isShared);
							feedObj.setShareddesc(sharedDesc);
							feedObj.setAcessToken(accessToken);
							feedObj.setSharedCount(sharedcount);
							feedObj.setComments_count(comments_count);
							feedObj.setFeed_date(feed_date);
							feedObj.setFeed_datetime(feed_datetime);
							feedObj.setFeed_desc(StringEscapeUtils.unescapeJava(feed_desc));
							feedObj.setFeed_id(feed_id);
							feedObj.setFeed_type(feed_type);
							feedObj.setHasLiked(hasliked);
							feedObj.setLikes_count(likes_count);
							feedObj.setPost_pic(post_pic);
							feedObj.setProfile_img(profile_img);
							feedObj.setTimeline_pic(timeline_pic);
							feedObj.setUsername(username);
							feedObj.setUser_id(user_id);
							// Link-preview fields are read only for posts without a picture, where
							// containsLink "0" means no link; picture posts never show a preview.
							if (!post_pic.equals("")) {
								feedObj.setHas_link(false);
							} else {
								String containsLink = jsondata.getString("containsLink");
								feedObj.setHas_link(!containsLink.equals("0"));
								feedObj.setLink_preview_img_uri(jsondata.getString("linkImage"));
								feedObj.setLink_preview_title(jsondata.getString("linkTitle"));
								feedObj.setLink_preview_desc(jsondata.getString("linkDescription"));
								feedObj.setLink_preview_url(jsondata.getString("linkURL"));

							}

							HomeList.getInstance().add(feedObj);
						}
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}

					} catch (Exception e) {
						e.printStackTrace();
						Log.e("exceptionnnnnn", "-----------" + e.getMessage());
					}

					if (!from_onResume) {
						Log.e("onresume entered", "-----------");
						mNewsList.setAdapter(adapter);
						// With 10 old items and 10 new ones, an item count of 20 gives 20 - 10 - 1
						// = 9, so the list scrolls to the last old row. A first page of 10 gives
						// -1, so there is no scroll.
						int resposeseEndAt=mNewsList.getAdapter().getItemCount();
						Log.e("News Feed Count",""+resposeseEndAt);
						int scrollPos=resposeseEndAt-resLenght-1;
						if (scrollPos>0) {
							mNewsList.getLayoutManager()
									.scrollToPosition(scrollPos);
						}

						// Repeats the footer state chosen above, for loads that are not silent.
						if (loadmore == false) {
							txtfooter.setText("No Item Left");
							txtfooter.setEnabled(false);
							footerView.setEnabled(false);
						} else {
							txtfooter.setText("Load More...");
							txtfooter.setEnabled(true);
							footerView.setEnabled(true);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reset after every response, including errors and parse failures, so only the task
			// started right after setting the flag runs silently.
			from_onResume = false;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Cleared first so a failed request leaves null instead of the previous reply, which
			// onPostExecute would otherwise parse again.
			jsonStr = null;
			String feedUrl = GlobalConstants.BASE_URL + "friend/getFollowersFeedWithWorkout/format/json";

			try {
				JSONObject holder = new JSONObject();
				holder.put("access_token", "" + prefs.getString("access_token", ""));
				holder.put("nextPage", startlimit);

				String responseAfterHit;
				HttpResponse response;

				HttpClient httpClient = new DefaultHttpClient();
				try {
					HttpPost httppost = new HttpPost(feedUrl);
					Log.e("url", feedUrl);
					List<NameValuePair> param = new ArrayList<NameValuePair>(1);
					param.add(new BasicNameValuePair("JsonObject", holder.toString()));
					httppost.setEntity(new UrlEncodedFormEntity(param, "UTF-8"));
					// Any network or encoding failure is caught below, leaving jsonStr null.
					response = httpClient.execute(httppost);
					if (response != null) {

						responseAfterHit = EntityUtils.toString(response.getEntity());
						jsonStr = responseAfterHit;
						Log.e("Result is", "" + jsonStr);
					}

				} catch (Exception e) {

					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

	}

	@Override
	public void onBackPressed() {
		// The first press opens the side menu instead of leaving, and only a second press within
		// 2000 ms performs the default back action.
		if (doubleBackToExitPressedOnce) {
			super.onBackPressed();
			return;
		}

		this.doubleBackToExitPressedOnce = true;
		MainTabActivity.menu.showMenu();
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				doubleBackToExitPressedOnce = false;
			}
		}, 2000);
	}

}
