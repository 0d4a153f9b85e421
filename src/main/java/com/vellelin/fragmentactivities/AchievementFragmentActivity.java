/*
 * Drives the signed-in user's own profile screen. A header shows counts, the profile and cover
 * images and five tab buttons, and below it one RecyclerView whose adapter is swapped between the
 * wall feed, the workout list, the workout image view and the runners list. Every request is a
 * form-encoded POST with a single JsonObject field. Wall and runners requests run in AsyncTasks
 * that parse in onPostExecute; dashboard, workout and share requests run on plain threads that
 * store the reply in a field and post a message to handler1, which parses it on the main thread.
 * Parsed rows go into shared singleton lists that the adapters read, and the fields type,
 * startlimit and loadmore are shared by the tab buttons, the footer, onResume and the parsers.
 */
package com.vellelin.fragmentactivities;

import Divider.SimpleDividerItemDecoration;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellelin.R;
import com.vellelin.adapter.RunnersAdapter;
import com.vellelin.adapter.WallAdapter;
import com.vellelin.adapter.WorkOutAdapter;
import com.vellelin.adapter.WorkoutImageAdapter;
import com.vellelin.application.Globals;
import com.vellelin.callback.ItemClickListener;
import com.vellelin.callback.RecyclerScrolledListener;
import com.vellelin.constants.FollowAlert;
import com.vellelin.constants.GlobalConstants;
import com.vellelin.main.ActionBarRun;
import com.vellelin.main.GroupProfileSetupFirst;
import com.vellelin.main.Groups;
import com.vellelin.main.MainTabActivity;
import com.vellelin.main.MeFollowing;
import com.vellelin.main.MyFollowers;
import com.vellelin.main.PostFragment;
import com.vellelin.main.ViewPictureDialogActivity;
import com.vellelin.main.WorkoutCommentActivity;
import com.vellelin.modal.Dashboard;
import com.vellelin.modal.DashboardArrayList;
import com.vellelin.modal.DetailsFeedList;
import com.vellelin.modal.JoinChallenge;
import com.vellelin.modal.PhotoList;
import com.vellelin.modal.RouteList;
import com.vellelin.modal.Runner;
import com.vellelin.modal.RunnersList;
import com.vellelin.modal.UserFeed;
import com.vellelin.modal.UserFeedList;
import com.vellelin.modal.WorkOut;
import com.vellelin.modal.WorkOutList;
import com.vellelin.otheruserprofile.OtherPostDetailPage;
import com.vellelin.profilefragments.BioActivity;
import com.vellelin.profilefragments.MeActivity;
import com.vellelin.profilefragments.ProfileSetupFirst;
import com.vellelin.quickblox.DialogsActivity;
import com.vellelin.recyclerView.RecyclerViewHeader;
import com.vellelin.slidingmenuleft.MileStones;
import com.vellelin.slidingmenuleft.StepCounter;
import com.vellelin.utils.ImageFileManipulation;
import com.vellelin.utils.PhotoUtil;
import com.vellelin.utils.RunRacePreferences;
import com.vellelin.utils.RunRaceUtils;
import com.vellelin.webservice.WebServiceHandler;

import java.io.File;
import java.io.FileOutputStream;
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

/**
 * Profile activity that owns the header views, the four list adapters and the paging state. Other
 * screens signal it through flags in RunRacePreferences and the static visbilityCheck, which
 * onResume reads and clears to decide what to reload.
 */
public class AchievementFragmentActivity extends FragmentActivity {

	/**
	 * Captured at construction so anonymous listeners and the AsyncTasks can show dialogs and
	 * start activities without naming the outer class.
	 */
	private Context context = this;
	private ActionBarRun ab;
	private LinearLayout wallBtn, milestonesBtn, stepsBtn, meBtn, togetherBtn, workoutBtn, footerView, follower_btn, following_btn, groups_btn;
	private ImageView wallImg, photosImg, meImg, togetherImg, workoutImg, profileImage, headerImage;
	private TextView wallText, photosText, meText, togetherText, txtfooter, workoutText, username, followers, following, group, totalMiles;

	private RecyclerView walllist;

	private WallAdapter adapter;
	private WorkOutAdapter workadapter;
	private RunRacePreferences preferences;
	/**
	 * Raw reply bodies written by the network threads and read by the parsers: responseAfterHit by
	 * WallService, result by SharePost, dashboardResponse by dashBoard and workoutResponse by
	 * workOutChallenge. Each request overwrites its field, so a second request of the same kind
	 * replaces a reply that has not been parsed yet.
	 */
	private String responseAfterHit = "", result, dashboardResponse, workoutResponse;

	private AlertDialog dialog, ad, ad1;
	private SharedPreferences prefs;
	private Globals global;
	private RecyclerViewHeader header;
	private RunnersAdapter runnersAdapter;

	/**
	 * Adapter position of the last tapped row, used by onResume to scroll back to it after a
	 * detail screen closes. It is only applied when isItemClick is set.
	 */
	private int scrolledPosition;
	/**
	 * Number of rows in the most recently parsed wall or workout page. The code that scrolls after
	 * a page is appended subtracts it from the adapter count.
	 */
	private int resLenght;

	/**
	 * Names the tab whose list is loaded. The code sets it to "wall", "together" or "workout", and
	 * it chooses which service the footer, onResume and the share reply refresh. onResume also
	 * tests for "photo" and "me".
	 */
	public String type = "wall";
	private Resources res;
	/**
	 * Cover picture menus. When the cover is locked, lockdialoglist offers "UnLock" at index 2;
	 * otherwise unlockdialoglist offers "Lock" there. createPictureDialog maps index 2 to the
	 * opposite lock value.
	 */
	private String lockdialoglist[] = { "View Cover Picture", "Edit Cover picture", "UnLock Cover picture", "Cancel" };
	private String unlockdialoglist[] = { "View Cover Picture", "Edit Cover Picture", "Lock Cover Picture", "Cancel" };

	/**
	 * Profile picture menus. Both have three entries and the same order, so index 2 is always
	 * Cancel.
	 */
	private String plockdialoglist[] = { "View Profile Picture", "Edit Profile picture", "Cancel" };
	private String punlockdialoglist[] = { "View Profile Picture", "Edit Profile Picture", "Cancel" };
	private WorkoutImageAdapter work_images_adapter;
	private DisplayImageOptions options;
	/**
	 * True while the server reports more pages. The parsers set it from nextPage, and it decides
	 * whether the footer reads "Load More..." and is clickable.
	 */
	private boolean loadmore = false;
	/**
	 * One-based page number sent as nextPage. Page 1 clears the shared list before rows are added,
	 * and any higher page appends. Tab switches reset it to 1, and each footer click adds 1.
	 */
	private int startlimit = 1;
	/**
	 * Tells which of the two workout adapters is showing. A tap on a workout row switches to the
	 * image adapter when this is false and opens comments when it is true.
	 */
	private boolean isWorkImageAdapter = false;
	/**
	 * Set by the first back press and cleared 2000 ms later by a posted Runnable. Only a second
	 * press inside that window reaches the default back handling.
	 */
	private boolean doubleBackToExitPressedOnce = false;
	private AdView mAdView = null;
	/**
	 * Set by onResume just before it starts WallService. While it is true, WallService fills the
	 * list but skips resetting the adapter, scrolling and footer text, so the user's position is
	 * kept. WallService clears it when it finishes.
	 */
	private boolean from_onResume = false;
	/**
	 * Set by a row tap so the next onResume restores scrolledPosition. onResume clears it, so only
	 * one resume after a tap scrolls.
	 */
	boolean isItemClick = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order below matters: prefs and preferences must exist before initViews reads header
		// counts, and initViews must set walllist before any adapter is attached to it. The whole
		// layout, including the header, must also exist before getDrawabletype touches the tab
		// views.
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.demoprofilelayout);
		global = (Globals) getApplicationContext();
		// A failure here leaves prefs null, and the badge code a few lines later would then throw.
		try {
			prefs = getSharedPreferences("racepace_prefs", MODE_PRIVATE);
			preferences = RunRacePreferences.getInstance(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mAdView = (AdView) findViewById(R.id.adView);
		mAdView.setVisibility(View.GONE);
		// Shared image options for the header images. They keep loaded bitmaps in memory and on
		// disk, so repeated dashboard refreshes do not download the same picture again.
		options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();

		ab = (ActionBarRun) findViewById(R.id.action_bar);
		// Opens the sliding menu held statically by MainTabActivity. This assumes that tab host
		// has already created the menu.
		ab.findViewById(R.id.menu_icon).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MainTabActivity.menu.showMenu();

			}
		});

		ab.findViewById(R.id.run_txt).setVisibility(View.INVISIBLE);

		// Chat badge: it shows the stored unread count and is hidden when the count is "0". The
		// same logic is repeated in the broadcast receiver and in onResume, so all three places
		// must change together.
		final TextView textview = (TextView) ab.findViewById(R.id.text);
		textview.setOnClickListener(v -> startActivity(new Intent(this, DialogsActivity.class)));
		String chatcount = prefs.getString("chatcount", "0");
		textview.setText(chatcount);
		if (!textview.getText().equals("0")) {
			textview.setVisibility(View.VISIBLE);
		} else {
			textview.setVisibility(View.GONE);
		}
		ab.findViewById(R.id.new_post).setVisibility(View.VISIBLE);
		// Tapping the new-post icon opens PostFragment as a normal post with an empty description.
		// The two private helpers inside this listener are not called from onClick.
		ab.findViewById(R.id.new_post).setOnClickListener(new OnClickListener() {

			private PopupWindow pw;

			@Override
			public void onClick(View v) {
				Intent sendIntent = new Intent(AchievementFragmentActivity.this, PostFragment.class);
				sendIntent.putExtra("type", "0");
				sendIntent.putExtra("selectiontype", "normal");
				sendIntent.putExtra("desc", "");
				startActivity(sendIntent);

			}

			private void openPostPage(View layout) {
				Intent sendIntent = new Intent(AchievementFragmentActivity.this, PostFragment.class);
				sendIntent.putExtra("type", "0");
				sendIntent.putExtra("selectiontype", "normal");
				sendIntent.putExtra("desc", "");
				startActivity(sendIntent);
				pw.dismiss();
			}

			private void openChat(View layout) {
				Intent sendIntent = new Intent(AchievementFragmentActivity.this, DialogsActivity.class);
				startActivity(sendIntent);
				pw.dismiss();
			}
		});

		ab.findViewById(R.id.challengep).setVisibility(View.VISIBLE);
		// Clears the stored challenge description, image and name and resets the opt-out and join
		// flags before opening the challenge screen. Those same two flags are the ones onResume
		// checks to decide whether to reload the wall or runners list.
		ab.findViewById(R.id.challengep).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					preferences.setCHALLENGEDESCRIPTION("");
					preferences.setCHALLENGEIMAGE("");
					preferences.setCHALLENGEIMAGENAME("");
					preferences.setOptOut(false);
					preferences.setJoin(false);
					startActivity(new Intent(context, RunUsaChallengeActivity.class));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		ab.findViewById(R.id.searchp).setVisibility(View.VISIBLE);
		ab.findViewById(R.id.searchp).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Marks that search needs refreshing, then asks MainTabActivity to switch to tab
				// index 3.
				preferences.setSearchUpdate(true);
				MainTabActivity sTab = new MainTabActivity();
				sTab.switchSearchTabSpecial(3);
			}
		});

		ab.findViewById(R.id.top_logo).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the logo jumps the list back to its first row without animation.
				walllist.getLayoutManager().scrollToPosition(0);
			}
		});
		res = getResources();
		// Finds the list, header and footer views and wires the footer's load-more click, then
		// fills the header from the cached prefs values.
		initViews();
		// The wall adapter reads the shared UserFeedList directly, so WallService only has to
		// refill that list and call notifyDataSetChanged. The same click and scroll listeners go
		// to all four adapters, and getObjectById works out which adapter a position belongs to.
		adapter = new WallAdapter(this, UserFeedList.getInstance(), prefs, preferences);
		adapter.setWallRecyclerScrolledListener(scrolledListener);
		adapter.setWallItemClickListener(itemClickListener);
		walllist.setAdapter(adapter);

		workadapter = new WorkOutAdapter(this, WorkOutList.getInstance());
		workadapter.setWorkoutItemClickListener(itemClickListener);
		workadapter.setWorkoutRecyclerScrolledListener(scrolledListener);

		work_images_adapter = new WorkoutImageAdapter(this, WorkOutList.getInstance());
		work_images_adapter.setWorkoutImageItemClickListener(itemClickListener);
		work_images_adapter.setWorkoutImageRecyclerScrolledListener(scrolledListener);

		runnersAdapter = new RunnersAdapter(this, RunnersList.getInstance());
		runnersAdapter.setRunnerItemClickListener(itemClickListener);
		runnersAdapter.setRunnerRecyclerScrolledListener(scrolledListener);

		// The layout manager is set after the adapter. The RecyclerView does not lay out rows
		// until both exist, so this order still works.
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
		walllist.setLayoutManager(mLayoutManager);
		walllist.setItemAnimator(new DefaultItemAnimator());
		walllist.addItemDecoration(new SimpleDividerItemDecoration(getApplicationContext()));
		// Makes the profile header scroll with the list. onResume attaches it again each time,
		// because the adapter may have been swapped in the meantime.
		header.attachTo(walllist);
		walllist.smoothScrollToPosition(0);

		handleClicks();

		// The first screen shows the wall. WallService loads page startlimit (1 here),
		// getDrawabletype highlights the wall tab, and dashBoard refreshes the header counts on a
		// separate thread.
		new WallService().execute();
		getDrawabletype(type);
		dashBoard();
		// Receives "TOAST_EVENT" broadcasts only to refresh the chat badge from prefs. It is
		// unregistered in onDestroy.
		IntentFilter intentFilter = new IntentFilter("TOAST_EVENT");
		registerReceiver(receiver, intentFilter);

		Tracker t = global.getDefaultTracker();
		t.setScreenName("Tab~" + getClass().getName());
		t.send(new HitBuilders.ScreenViewBuilder().build());
	}

	/**
	 * Shows the load-more footer only when an adapter reports that the last row is visible, and
	 * hides it for any other position or at the top.
	 */
	private RecyclerScrolledListener scrolledListener = new RecyclerScrolledListener() {

		@Override
		public void isScrolledToLast(View view) {
			footerView.setVisibility(View.VISIBLE);

		}

		@Override
		public void isScrolledTo(View view, int pos) {
			footerView.setVisibility(View.GONE);

		}

		@Override
		public void isScrolledToFirst(View view) {
			footerView.setVisibility(View.GONE);

		}
	};
	/**
	 * Handles taps from all four adapters. It first records the position for onResume, then finds
	 * the tapped object through the current adapter and branches on its runtime class.
	 */
	private ItemClickListener itemClickListener = new ItemClickListener() {

		@Override
		public void OnItemClick(View view, int pos) {
			scrolledPosition = pos;
			isItemClick = true;
			// Returns null when the current adapter is none of the four known types, and then none
			// of the branches below runs.
			Object object = getObjectById(pos);
			// Workout taps work in two steps. The first tap on the list view switches to the image
			// adapter over the same WorkOutList and scrolls to the same position; a tap in the
			// image view opens comments. Example: tapping row 4 in the list shows the image view
			// at row 4, and tapping row 4 again opens WorkoutCommentActivity for that workout.
			if (object instanceof WorkOut) {
				if (!isWorkImageAdapter) {
					walllist.setAdapter(work_images_adapter);
					work_images_adapter.notifyDataSetChanged();
					isWorkImageAdapter = true;
					walllist.getLayoutManager().scrollToPosition(pos);
				} else {
					// Passes the tapped workout object itself along with the stored token, user id
					// and profile image. isCurrentUserProfile is true because this screen only
					// lists the user's own workouts.
					WorkOut workOut = (WorkOut) object;
					startActivity(new Intent(getApplicationContext(), WorkoutCommentActivity.class)
							.putExtra("accessToken", prefs.getString("access_token", "")).putExtra("userid", prefs.getString("user_id", "0"))
							.putExtra("fullObject", workOut).putExtra("isCurrentUserProfile", true).putExtra("profileImg", prefs.getString("profile_img", ""))
							.putExtra("pos", pos));
				}
			} else if (object instanceof UserFeed) {
				try {
					UserFeed feed = ((UserFeed) object);
					// A feed counts as a challenge post only when its challenge id is non-null,
					// non-empty and not "0". Otherwise it opens the ordinary post detail page.
					if (feed.getChallengeid()!=null && feed.getChallengeid().length() > 0 && !feed.getChallengeid().equalsIgnoreCase("0")) {
						try {
							String challengeDetails = feed.getChallengedetails();

							// challengeDetails is a JSON string embedded in the feed row. Every
							// key below is read with getString, so one missing key throws
							// JSONException, which the outer catch reports as "This challenge is
							// removed".
							JSONObject jsonObject = new JSONObject(challengeDetails);

							JoinChallenge join_para = new JoinChallenge();

							String cat_id = jsonObject.getString("cat_id");
							String invitation_type = jsonObject.getString("invitation_type");
							String cend_date = jsonObject.getString("cend_date");
							String profile_img = jsonObject.getString("profile_img");
							String isActive = jsonObject.getString("isActive");
							String race_id = jsonObject.getString("race_id");
							String isQuit = jsonObject.getString("isQuit");
							String createdby_user_id = jsonObject.getString("createdby_user_id");
							String challenge_id = jsonObject.getString("challenge_id");
							String title = jsonObject.getString("title");
							String desc = jsonObject.getString("desc");
							String start_date = jsonObject.getString("start_date");
							String end_date = jsonObject.getString("end_date");
							String challenge_status = jsonObject.getString("challenge_status");
							String user_id = jsonObject.getString("user_id");
							String how_to_win = jsonObject.getString("how_to_win");
							String challenge_goal = jsonObject.getString("challenge_goal");
							String username = jsonObject.getString("username");
							String challengetime = jsonObject.getString("challengeTime");

							String start_timestamp = jsonObject.getString("start_timestamp");
							String race_startdatetime = jsonObject.getString("race_startdatetime");
							String challenge_miles = jsonObject.getString("challenge_miles");
							String InProgress = jsonObject.getString("InProgress");
							String end_timestamp = jsonObject.getString("end_timestamp");
							String raceCompleted = jsonObject.getString("raceCompleted");
							String challengeFeed = jsonObject.getString("challengeFeed");
							String challenge_goal_id = jsonObject.getString("challenge_goal_id");
							String isPaid = jsonObject.getString("isPaid");
							String promoCode = jsonObject.getString("promoCode");
							String productID = jsonObject.getString("productIdentifier");

							join_para.setProductIdentifier(productID);
							join_para.setPromoCode(promoCode);
							join_para.setIsPaid(isPaid);
							join_para.setChallenge_goal_id(challenge_goal_id);
							join_para.setChallengeFeed(challengeFeed);
							join_para.setRaceCompleted(raceCompleted);
							join_para.setEnd_timestamp(end_timestamp);
							join_para.setStart_timestamp(start_timestamp);
							join_para.setRace_startdatetime(race_startdatetime);
							join_para.setChallenge_miles(challenge_miles);
							join_para.setInProgress(InProgress);
							join_para.setChallengeTime(challengetime);
							join_para.setCat_id(cat_id);
							join_para.setCend_date(cend_date);
							join_para.setInvitation_type(invitation_type);
							join_para.setIsActive(isActive);
							join_para.setIsQuit(isQuit);
							join_para.setRace_id(race_id);
							join_para.setHow_to_win(how_to_win);
							join_para.setChallenge_id(challenge_id);
							join_para.setProfile_img(profile_img);
							join_para.setChallenge_status(challenge_status);
							join_para.setCreatedby_user_id(createdby_user_id);
							join_para.setDesc(desc);
							join_para.setEnd_date(end_date);
							join_para.setStart_date(start_date);
							join_para.setTitle(title);
							join_para.setUser_id(user_id);
							join_para.setUsername(username);
							join_para.setChallenge_goal(challenge_goal);
							join_para.setHow_to_win(how_to_win);
							// A notification id of "0" marks that this challenge screen was opened
							// from the wall rather than from a notification.
							join_para.setNtf_id("0");

							// Clears the shared detail feed before JoinFragmentActivity starts, so
							// it does not show comments left from another challenge.
							DetailsFeedList.getInstance().clear();

							try {
								Intent intent = new Intent(AchievementFragmentActivity.this, JoinFragmentActivity.class);
								intent.putExtra("fullObject", join_para);
								// Any tab other than "together" is reported as "wall", so the
								// detail screen treats workout-tab opens as wall opens.
								if (type.equals("together"))
									intent.putExtra("type", "together");
								else
									intent.putExtra("type", "wall");
								intent.putExtra("pos", pos);
								startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(context, "This challenge is removed", Toast.LENGTH_SHORT).show();
						}
					} else {
						// Opens the post detail for a non-challenge feed. It passes the viewer's
						// access token together with the post owner's user id, which are not the
						// same account.
						Intent intent = new Intent(AchievementFragmentActivity.this, OtherPostDetailPage.class);

						intent.putExtra("pos", pos);
						if (type.equals("together"))
							intent.putExtra("type", "together");
						else
							intent.putExtra("type", "wall");
						intent.putExtra("accessToken", prefs.getString("access_token", ""));
						intent.putExtra("userid", feed.getUser_id());
						startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();

				}
			} else if (object instanceof Runner) {
				Runner runner = ((Runner) object);
				String access_token = runner.accessToken;
				// Chooses the FollowAlert code from the runner's privacy setting. see_my_profile
				// "2" uses isFollower: "1" gives 0 (only with a non-empty token), "2" gives 2,
				// anything else gives 1. see_my_profile "3" always gives 3, and any other value
				// gives 0 when the token is non-empty.
				switch (runner.see_my_profile) {
				case "2":
					if (runner.isFollower.equals("1")) {
						if (access_token.length() > 0)
							FollowAlert.getInstance().BlockCode(context, access_token, 0);
					} else if (runner.isFollower.equals("2")) {
						FollowAlert.getInstance().BlockCode(context, access_token, 2);
					} else {
						FollowAlert.getInstance().BlockCode(context, access_token, 1);
					}
					break;
				case "3":
					FollowAlert.getInstance().BlockCode(context, access_token, 3);
					break;
				default:
					// An empty access token here means no alert is shown at all.
					String val = runner.accessToken;
					if (val.length() > 0)
						FollowAlert.getInstance().BlockCode(context, val, 0);
					break;
				}

			}

		}
	};

	/**
	 * Looks up the item with the accessor of whichever adapter is currently attached. This keeps
	 * one shared click listener correct after the list is swapped between adapters.
	 */
	private Object getObjectById(int pos) {
		if (walllist.getAdapter() instanceof WallAdapter) {
			return adapter.getItemAtPosition(pos);
		}
		if (walllist.getAdapter() instanceof WorkOutAdapter) {
			return workadapter.getItemAtPostion(pos);
		}
		if (walllist.getAdapter() instanceof WorkoutImageAdapter) {
			return work_images_adapter.getItemAtPostion(pos);
		}
		if (walllist.getAdapter() instanceof RunnersAdapter) {
			return runnersAdapter.getItemForPosition(pos);
		}

		return null;
	}

	/**
	 * Runs on the main thread because it was registered without a handler, so it can update the
	 * badge view directly. It reads the count from prefs rather than from the intent, so whoever
	 * sends the broadcast must write the preference first.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {

		public void onReceive(Context arg0, Intent arg1) {
			TextView textview = (TextView) ab.findViewById(R.id.text);
			String chatcount = prefs.getString("chatcount", "0");
			Log.e("Count", "Chat Messages::" + chatcount);
			textview.setText(chatcount);
			if (!textview.getText().equals("0")) {
				textview.setVisibility(View.VISIBLE);
			} else {
				textview.setVisibility(View.GONE);
			}

		};
	};

	@Override
	protected void onDestroy() {
		// The receiver field is always set at construction, so this always unregisters the
		// receiver registered in onCreate.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}

		super.onDestroy();
	}

	@Override
	public void onBackPressed() {

		// The first press opens the sliding menu instead of leaving. A second press within 2000 ms
		// goes to the default handling, which finishes the activity.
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

	/**
	 * Static flag set from outside this class. When onResume sees it on the workout tab, it keeps
	 * the image adapter state and then clears the flag.
	 */
	public static boolean visbilityCheck = false;

	@Override
	protected void onResume() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		Log.e("on Resume", "onResume");
		Log.e("type", type);
		// An empty type would match no branch below, so it falls back to the wall.
		if (type.equalsIgnoreCase(""))
			type = "wall";
		getDrawabletype(type);
		// Opt-out and join flags are set by the challenge screens. Each is cleared before the
		// reload so it triggers only one refresh of the tab that is showing. When both are set,
		// only opt-out is handled on this resume, and join stays set for the next one.
		if (preferences.getOptOut()) {
			preferences.setOptOut(false);
			if (type.equals("wall"))
				new WallService().execute();
			else if (type.equals("together"))
				new RunnersService().execute();
		} else if (preferences.getJoin()) {
			preferences.setJoin(false);
			if (type.equals("wall"))
				new WallService().execute();
			else if (type.equals("together"))
				new RunnersService().execute();
		}

		// The profile-update flag is only cleared here; the header itself is refreshed by the
		// dashBoard call a few lines below.
		if (preferences.getProfileUpdate()) {
			Log.e("on resume in profile", "on update");
			preferences.setProfileUpdate(false);
		}
		// After a run is shared, the screen switches to the workout tab and reloads it.
		if (preferences.getshareRUN()) {
			preferences.setShareRUN(false);
			type = "workout";
			getDrawabletype(type);
			new WorkoutService().execute();
		}
		// The header is refreshed on every resume, so counts and images edited on other screens
		// show up here.
		dashBoard();
		// After a profile picture change, the wall tab is shown again and reloaded from page 1, so
		// posts carrying the old picture are replaced.
		if (preferences.getProfilepicUpdate()) {
			preferences.setProfilepicUpdate(false);
			type = "wall";
			getDrawabletype(type);
			new WallService().execute();
			startlimit = 1;
			loadmore = false;
			adapter.notifyDataSetChanged();

		}
		// A change of distance unit only reloads workouts, since they show distances. The flag
		// stays set if another tab is showing and is handled on a later resume with the workout
		// tab active.
		if (preferences.getUnitButton())
		  {
			  if (type.equals("workout"))
			  {
				preferences.setUnitButton(false);
				type = "workout";
				getDrawabletype(type);
				new WorkoutService().execute();
				}
			}
		// Returning to the workout tab resets paging to page 1 and refreshes whichever workout
		// adapter the visbilityCheck flag selects, without fetching.
		if (type.equals("workout")) {
			startlimit = 1;
			loadmore = false;
			if (visbilityCheck) {
				visbilityCheck = false;
				isWorkImageAdapter = true;
				work_images_adapter.notifyDataSetChanged();
			} else {
				workadapter.notifyDataSetChanged();
				isWorkImageAdapter = false;
			}
		}

		// Wall-type tabs refetch the wall with from_onResume set, so the rows refresh while the
		// list keeps its scroll position and adapter.
		if (type.equals("wall") || type.equals("photo") | type.equals("me")) {
			try {
				if (walllist.getAdapter() != null) {
					adapter.notifyDataSetChanged();
					from_onResume = true;
					new WallService().execute();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			adapter.notifyDataSetChanged();
			walllist.setVisibility(View.VISIBLE);

		} else if (type.equals("together")) {
			try {
				if (walllist.getAdapter() != null)
					runnersAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Attaching the header again keeps it above the first row after the adapter may have been
		// replaced while the activity was paused.
		header.attachTo(walllist);

		String chatcount = prefs.getString("chatcount", "0");
		TextView textview = (TextView) ab.findViewById(R.id.text);
		textview.setText(chatcount);
		if (!textview.getText().equals("0")) {
			textview.setVisibility(View.VISIBLE);
		} else {
			textview.setVisibility(View.GONE);
		}
		// Restores the row the user tapped before leaving. It runs after the adapter refresh so
		// the position is applied to the current data.
		if (isItemClick) {
			walllist.getLayoutManager().scrollToPosition(scrolledPosition);
			isItemClick = false;
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@SuppressLint("InflateParams")
	private void initViews() {
		walllist = (RecyclerView) findViewById(R.id.workoutlist);
		header = (RecyclerViewHeader) findViewById(R.id.header);
		footerView = (LinearLayout) findViewById(R.id.footer);
		initHeaderViews(header);

		try {
			txtfooter = (TextView) footerView.findViewById(R.id.empty);
			// Each footer click sets loadmore and moves to the next page, then fetches for the
			// current tab. Any type other than "wall" or "together" loads workouts. RunnersService
			// sends no page number, so for runners the increment has no effect on the request.
			footerView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					loadmore = true;
					startlimit++;
					switch (type) {
					case "wall":
						new WallService().execute();
						break;
					case "together":
						new RunnersService().execute();
						break;

					default:
						new WorkoutService().execute();
						break;
					}

				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Binds the header child views and fills them from values cached in prefs, so the header shows
	 * something before dashBoard's reply arrives. handler1 overwrites these values later.
	 */
	private void initHeaderViews(View header) {
		follower_btn = (LinearLayout) header.findViewById(R.id.followers_btn);
		following_btn = (LinearLayout) header.findViewById(R.id.following_btn);
		groups_btn = (LinearLayout) header.findViewById(R.id.groups_btn);
		username = (TextView) header.findViewById(R.id.username_new);
		followers = (TextView) header.findViewById(R.id.no_followers);
		following = (TextView) header.findViewById(R.id.no_followings);
		group = (TextView) header.findViewById(R.id.no_groups);
		totalMiles = (TextView) header.findViewById(R.id.no_miles_new);

		RelativeLayout layout = (RelativeLayout) header.findViewById(R.id.img_container);

		wallBtn = (LinearLayout) header.findViewById(R.id.wall_btn);
		milestonesBtn = (LinearLayout) header.findViewById(R.id.milestone_btn);
		// The milestones button is hidden, although it still gets a click handler in handleClicks.
		milestonesBtn.setVisibility(View.GONE);

		stepsBtn = (LinearLayout) header.findViewById(R.id.steps_btn);
		meBtn = (LinearLayout) header.findViewById(R.id.me_btn);
		togetherBtn = (LinearLayout) header.findViewById(R.id.together_btn);
		workoutBtn = (LinearLayout) header.findViewById(R.id.workout_btn);
		wallText = (TextView) header.findViewById(R.id.cus_tab_txt1);
		photosText = (TextView) header.findViewById(R.id.cus_tab_txt2);
		meText = (TextView) header.findViewById(R.id.cus_tab_txt3);
		togetherText = (TextView) header.findViewById(R.id.cus_tab_txt4);
		workoutText = (TextView) header.findViewById(R.id.cus_tab_txt5);

		wallImg = (ImageView) header.findViewById(R.id.cus_tab_img1);
		photosImg = (ImageView) header.findViewById(R.id.cus_tab_img2);
		meImg = (ImageView) header.findViewById(R.id.cus_tab_img3);
		togetherImg = (ImageView) header.findViewById(R.id.cus_tab_img4);
		workoutImg = (ImageView) header.findViewById(R.id.cus_tab_img5);

		profileImage = (ImageView) header.findViewById(R.id.profile_image);
		headerImage = (ImageView) header.findViewById(R.id.cover_image);

		username.setText(prefs.getString("username", ""));
		try {
			String value = prefs.getString("myfollowers", "");
			// Counts longer than three characters are shortened with the last three digits dropped
			// and two of them kept after a dot. Example: "12345" gives sub1 "12" and sub2 =
			// substring(2, 4) = "34", so it shows "12.34K"; "1500" shows "1.50K". Three characters
			// or fewer are shown as stored.
			if (value.length() > 3) {
				String sub1 = value.substring(0, value.length() - 3);
				String sub2 = value.substring(value.length() - 3, value.length() - 1);

				followers.setText(sub1 + "." + sub2 + "K");
			} else {
				followers.setText(prefs.getString("myfollowers", ""));
			}
		} catch (Exception e) {
			followers.setText(prefs.getString("myfollowers", ""));
			e.printStackTrace();
		}
		try {
			String value = prefs.getString("ifollowing", "");
			if (value.length() > 3) {
				String sub1 = value.substring(0, value.length() - 3);
				String sub2 = value.substring(value.length() - 3, value.length() - 1);

				following.setText(sub1 + "." + sub2 + "K");
			} else {
				following.setText(prefs.getString("ifollowing", ""));
			}
		} catch (Exception e) {
			following.setText(prefs.getString("ifollowing", ""));
			e.printStackTrace();
		}
		try {
			String value = prefs.getString("groupCnt", "");
			if (value.length() > 3) {
				String sub1 = value.substring(0, value.length() - 3);
				String sub2 = value.substring(value.length() - 3, value.length() - 1);

				group.setText(sub1 + "." + sub2 + "K");
			} else {
				group.setText(prefs.getString("groupCnt", ""));
			}
		} catch (Exception e) {
			group.setText(prefs.getString("groupCnt", ""));
			e.printStackTrace();
		}
		// User type "2" hides the distance line. The same type also blocks the workout tab and
		// sends profile edits to the group setup screen.
		if (prefs.getString(GlobalConstants.USERTYPE, "").equals("2"))
			totalMiles.setText("");
		else
			totalMiles.setText(prefs.getString("total_distance", "") + " Miles Ran");
		// The profile image is loaded only when a URL is cached. The cover falls back to a bundled
		// drawable when none is cached.
		String profileimage = prefs.getString("profile_img", "");
		if (!profileimage.equals("")) {
			ImageLoader.getInstance().displayImage(profileimage, profileImage, options, null);
		}
		String headerimage = prefs.getString("timeline_pic", "");
		if (headerimage.equals("")) {
			headerImage.setImageResource(R.drawable.startlinemile);

		} else {
			ImageLoader.getInstance().displayImage(headerimage, headerImage, options, null);

		}

	}

	/**
	 * Wires the header actions: counts open their lists, a tap on an image opens its menu, a long
	 * press on an image offers to save it, and the tab buttons swap the adapter and start the
	 * matching fetch.
	 */
	private void handleClicks() {
		follower_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(AchievementFragmentActivity.this, MyFollowers.class));
			}
		});
		following_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(AchievementFragmentActivity.this, MeFollowing.class));
			}
		});
		groups_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(AchievementFragmentActivity.this, Groups.class));
			}
		});

		headerImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				createPictureDialog();
			}
		});
		// Long-press saving captures the view's drawing cache, which is the image as it is
		// currently drawn on screen. Returning false lets other long-press handling still run.
		headerImage.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				headerImage.setDrawingCacheEnabled(true);
				showSaveAlert(headerImage.getDrawingCache());
				return false;
			}
		});
		profileImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				profilecreatePictureDialog();

			}
		});

		username.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent(context, BioActivity.class);
					intent.putExtra("username", username.getText().toString());
					intent.putExtra("bio", prefs.getString("bio", ""));
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		profileImage.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				profileImage.setDrawingCacheEnabled(true);
				showSaveAlert(profileImage.getDrawingCache());
				return false;
			}
		});

		// Switching to the wall hides the ad and starts WallService before startlimit is reset to
		// 1. The request is built later in doInBackground, which normally reads the reset value,
		// and the adapter is attached at once so cached rows show while the fetch runs.
		wallBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				type = "wall";
				mAdView.setVisibility(View.GONE);
				getDrawabletype(type);
				new WallService().execute();
				startlimit = 1;
				loadmore = false;
				walllist.setAdapter(adapter);
				adapter.notifyDataSetChanged();

			}
		});

		// The milestones and steps buttons highlight the "photo" tab and show the wall adapter,
		// but they leave type unchanged. They clear the shared route and photo lists before
		// opening their own screens.
		milestonesBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getDrawabletype("photo");
				walllist.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				RouteList.getInstance().clear();
				PhotoList.getInstance().clear();
				try {
					Intent intent = new Intent(AchievementFragmentActivity.this, MileStones.class);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		// Steps is opened for a result; a RESULT_OK reply makes onActivityResult switch to and
		// reload the workout tab.
		stepsBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getDrawabletype("photo");
				walllist.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				RouteList.getInstance().clear();
				PhotoList.getInstance().clear();
				try {
					Intent intent = new Intent(AchievementFragmentActivity.this, StepCounter.class);
					startActivityForResult(intent, REQ_STEPS);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		meBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getDrawabletype("me");
				walllist.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				startActivity(new Intent(AchievementFragmentActivity.this, MeActivity.class));
			}
		});
		// The together tab shows and loads a banner ad, attaches the runners adapter with its
		// current rows, then fetches a fresh runners list. Paging is reset, although the runners
		// request sends no page number.
		togetherBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mAdView.setVisibility(View.VISIBLE);
				AdRequest adRequest = new AdRequest.Builder().build();
				mAdView.loadAd(adRequest);
				type = "together";
				getDrawabletype(type);
				try {
					if (runnersAdapter != null) {
						walllist.setAdapter(runnersAdapter);
						runnersAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				new RunnersService().execute();
				startlimit = 1;
				loadmore = false;
			}
		});
		// Group accounts (user type "2") only get an alert. For other users the ad is hidden when
		// elite_status is "1", and the list shows the text-style workout adapter before the fetch
		// for page 1 starts.
		workoutBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (prefs.getString(GlobalConstants.USERTYPE, "").equals("2"))
					showAlert();
				else {
					type = "workout";
					getDrawabletype(type);
					String eliteStatus = prefs.getString("elite_status", "0");
					if (eliteStatus.equals("1")) {
						mAdView.setVisibility(View.GONE);
					} else {
						mAdView.setVisibility(View.VISIBLE);
						AdRequest adRequest = new AdRequest.Builder().build();
						mAdView.loadAd(adRequest);
					}
					if (workadapter != null) {
						walllist.setAdapter(workadapter);
						isWorkImageAdapter = false;
						workadapter.notifyDataSetChanged();
					}
					new WorkoutService().execute();
					startlimit = 1;
					loadmore = false;
				}

			}

		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == this.REQ_STEPS) {
			if (resultCode == RESULT_OK) {
				type = "workout";
				getDrawabletype(type);
				new WorkoutService().execute();
			}
		}
	}

	/**
	 * Writes the bitmap as a PNG to the file PhotoUtil picks, then registers it in MediaStore and
	 * asks for a gallery scan. It runs from saveImageService on a background thread, and any I/O
	 * failure is only logged.
	 */
	private void savePicture(Bitmap bmp) {
		File file = PhotoUtil.getFileUri(this);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// PNG is lossless, so the quality argument 85 does not change the output.
			bmp.compress(Bitmap.CompressFormat.PNG, 85, out);
			out.flush();
			out.close();

			ContentValues values = new ContentValues();

			values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
			values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());

			// Inserts a row with the file path, MIME type and capture time so the gallery can list
			// the image.
			getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			PhotoUtil.scanImageforGallery(file.getAbsolutePath(), this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cover picture menu. The stored lock flag chooses the labels, and value holds the opposite
	 * flag. Example: a stored "1" (locked) shows "UnLock Cover picture" and sends "0" when it is
	 * chosen. Index 3, Cancel, falls to default and does nothing.
	 */
	public void createPictureDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(AchievementFragmentActivity.this);
		String[] item = null;
		final String value;
		// The flag is the one handler1 writes from each dashboard reply, so the menu reflects the
		// last dashboard fetch.
		if (prefs.getString(GlobalConstants.ISTIMELINEPICLOCKED, "").equals("1")) {
			item = lockdialoglist;
			value = "0";
		} else {
			item = unlockdialoglist;
			value = "1";
		}

		builder.setItems(item, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				switch (arg1) {
				case 0:
					// Views the cover from the first dashboard row. Until a dashboard reply has
					// filled that list, the option only closes the dialog.
					if (DashboardArrayList.getInstance().size() > 0) {
						String imageUrl = DashboardArrayList.getInstance().get(0).getTimeline_pic();

						Intent intent = new Intent(AchievementFragmentActivity.this, ViewPictureDialogActivity.class);
						intent.putExtra("type", "profileType");
						intent.putExtra("imgUrl", imageUrl);
						startActivity(intent);
					}
					arg0.dismiss();
					break;

				case 1:
					// Group accounts edit through the group setup screen and everyone else through
					// the personal one.
					if (prefs.getString(GlobalConstants.USERTYPE, "").equals("2")) {
						startActivity(new Intent(AchievementFragmentActivity.this, GroupProfileSetupFirst.class));
						arg0.dismiss();
					} else {
						startActivity(new Intent(AchievementFragmentActivity.this, ProfileSetupFirst.class));
						arg0.dismiss();
					}

					break;

				// Sends the flipped lock value to the server. The dashboard refresh after success
				// writes the new flag into prefs, and the menu then shows the opposite label the
				// next time.
				case 2:
					arg0.dismiss();
					new CallSaveService(value).execute();
					break;
				default:
					break;
				}
			}

		});
		dialog = builder.create();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();

	}

	/**
	 * Profile picture menu. The lock flag only chooses between two lists with the same order, so
	 * index 0 views, index 1 edits and index 2 cancels in both cases.
	 */
	public void profilecreatePictureDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(AchievementFragmentActivity.this);
		String[] item = null;

		// This reads the cover lock flag, because no separate flag for the profile picture is read
		// here.
		if (prefs.getString(GlobalConstants.ISTIMELINEPICLOCKED, "").equals("1")) {
			item = plockdialoglist;
		} else {
			item = punlockdialoglist;
		}

		builder.setItems(item, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				switch (arg1) {
				case 0:
					if (DashboardArrayList.getInstance().size() > 0) {
						String imageUrl = DashboardArrayList.getInstance().get(0).getProfile_img();

						Intent intent = new Intent(AchievementFragmentActivity.this, ViewPictureDialogActivity.class);
						intent.putExtra("type", "profileType");
						intent.putExtra("imgUrl", imageUrl);
						startActivity(intent);
					}
					arg0.dismiss();
					break;

				case 1:
					if (prefs.getString(GlobalConstants.USERTYPE, "").equals("2")) {
						startActivity(new Intent(AchievementFragmentActivity.this, GroupProfileSetupFirst.class));
						arg0.dismiss();
					} else {
						startActivity(new Intent(AchievementFragmentActivity.this, ProfileSetupFirst.class));
						arg0.dismiss();
					}

					break;

				case 2:
					arg0.dismiss();
					break;
				default:
					break;
				}
			}

		});
		dialog = builder.create();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();

	}

	/**
	 * Saves the cover lock setting through WebServiceHandler.updateUserDetails. It shows a
	 * blocking progress dialog until the reply is handled.
	 */
	private class CallSaveService extends AsyncTask<String, Integer, String> {
		private String val = "";
		private ProgressDialog mProgressDialog1 = null;

		CallSaveService(String val) {
			this.val = val;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				mProgressDialog1 = new ProgressDialog(AchievementFragmentActivity.this);
				// The dialog created on the line above is replaced by the one ProgressDialog.show
				// returns, and only the shown dialog is dismissed later.
				mProgressDialog1 = ProgressDialog.show(AchievementFragmentActivity.this, "", "LOADING...");
			} catch (Exception e) {
				try {
					e.printStackTrace();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			try {
				JSONObject obj = new JSONObject();
				// saveSettings "2" together with the lock key makes up the update. val is "0" or
				// "1", passed in from createPictureDialog.
				obj.put("access_token", "" + prefs.getString("access_token", ""));
				obj.put("saveSettings", "2");
				obj.put(GlobalConstants.ISTIMELINEPICLOCKED, val);
				result = WebServiceHandler.updateUserDetails(AchievementFragmentActivity.this, obj, prefs);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (mProgressDialog1 != null && mProgressDialog1.isShowing()) {
				mProgressDialog1.dismiss();
			}
			// The reply is read as "true", "false" or anything else. An exception in
			// doInBackground leaves it "", which reaches the connection-error toast. On "false"
			// the server message held by Globals is shown.
			if (result.equalsIgnoreCase("true")) {
				try {
					Toast.makeText(AchievementFragmentActivity.this, "Profile Updated Succesfully", Toast.LENGTH_SHORT).show();
					dashBoard();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (result.equalsIgnoreCase("false")) {
				try {
					Toast.makeText(AchievementFragmentActivity.this, "" + global.getMessageOfResponse(), Toast.LENGTH_SHORT).show();

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					Toast.makeText(AchievementFragmentActivity.this, "Error Connecting to server.", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}
	}

	/**
	 * Highlights one of the five header tabs by icon and text colour and shows the other four as
	 * unselected. A value matching no case, such as "", leaves the tabs unchanged, and "photo"
	 * marks the milestones icon.
	 */
	private void getDrawabletype(String value) {
		switch (value) {
		case "wall":
			wallImg.setImageResource(R.drawable.wall_icon_selected);
			photosImg.setImageResource(R.drawable.milestone_unselected);
			meImg.setImageResource(R.drawable.me_icon_unselected);
			togetherImg.setImageResource(R.drawable.together_unselected);
			workoutImg.setImageResource(R.drawable.workout_unselected);

			wallText.setTextColor(Color.parseColor("#1a8afd"));
			photosText.setTextColor(Color.parseColor("#000000"));
			meText.setTextColor(Color.parseColor("#000000"));
			togetherText.setTextColor(Color.parseColor("#000000"));
			workoutText.setTextColor(Color.parseColor("#000000"));
			break;
		case "photo":
			wallImg.setImageResource(R.drawable.wall_icon_unselected);
			photosImg.setImageResource(R.drawable.milestone_selected);
			meImg.setImageResource(R.drawable.me_icon_unselected);
			togetherImg.setImageResource(R.drawable.together_unselected);
			workoutImg.setImageResource(R.drawable.workout_unselected);

			wallText.setTextColor(Color.parseColor("#000000"));
			photosText.setTextColor(Color.parseColor("#1a8afd"));
			meText.setTextColor(Color.parseColor("#000000"));
			togetherText.setTextColor(Color.parseColor("#000000"));
			workoutText.setTextColor(Color.parseColor("#000000"));
			break;
		case "me":
			wallImg.setImageResource(R.drawable.wall_icon_unselected);
			photosImg.setImageResource(R.drawable.milestone_unselected);
			meImg.setImageResource(R.drawable.me_icon_selected);
			togetherImg.setImageResource(R.drawable.together_unselected);
			workoutImg.setImageResource(R.drawable.workout_unselected);

			wallText.setTextColor(Color.parseColor("#000000"));
			photosText.setTextColor(Color.parseColor("#000000"));
			meText.setTextColor(Color.parseColor("#1a8afd"));
			togetherText.setTextColor(Color.parseColor("#000000"));
			workoutText.setTextColor(Color.parseColor("#000000"));
			break;
		case "together":
			wallImg.setImageResource(R.drawable.wall_icon_unselected);
			photosImg.setImageResource(R.drawable.milestone_unselected);
			meImg.setImageResource(R.drawable.me_icon_unselected);
			togetherImg.setImageResource(R.drawable.together_selected);
			workoutImg.setImageResource(R.drawable.workout_unselected);

			wallText.setTextColor(Color.parseColor("#000000"));
			photosText.setTextColor(Color.parseColor("#000000"));
			meText.setTextColor(Color.parseColor("#000000"));
			togetherText.setTextColor(Color.parseColor("#1a8afd"));
			workoutText.setTextColor(Color.parseColor("#000000"));
			break;
		case "workout":
			wallImg.setImageResource(R.drawable.wall_icon_unselected);
			photosImg.setImageResource(R.drawable.milestone_unselected);
			meImg.setImageResource(R.drawable.me_icon_unselected);
			togetherImg.setImageResource(R.drawable.together_unselected);
			workoutImg.setImageResource(R.drawable.workout_selected);

			wallText.setTextColor(Color.parseColor("#000000"));
			photosText.setTextColor(Color.parseColor("#000000"));
			meText.setTextColor(Color.parseColor("#000000"));
			togetherText.setTextColor(Color.parseColor("#000000"));
			workoutText.setTextColor(Color.parseColor("#1a8afd"));
			break;
		}

	}

	/**
	 * Numeric variant of getDrawabletype. It first resets all five tabs and then highlights id 1
	 * to 5 with the themed colour, so any other id leaves every tab unselected. The second tab
	 * uses the photo icons rather than the milestone icons used by getDrawabletype.
	 */
	public void handleCustomTabsClicked(int id) {
		wallText.setTextColor(Color.BLACK);
		photosText.setTextColor(Color.BLACK);
		meText.setTextColor(Color.BLACK);
		togetherText.setTextColor(Color.BLACK);
		workoutText.setTextColor(Color.BLACK);

		wallImg.setImageResource(R.drawable.wall_icon_unselected);
		photosImg.setImageResource(R.drawable.photo_icon_unselected);
		meImg.setImageResource(R.drawable.me_icon_unselected);
		togetherImg.setImageResource(R.drawable.together_unselected);
		workoutImg.setImageResource(R.drawable.workout_unselected);
		switch (id) {
		case 1:
			wallText.setTextColor(res.getColor(R.color.topbar_blue_back_color));
			wallImg.setImageResource(R.drawable.wall_icon_selected);
			break;

		case 2:
			photosText.setTextColor(res.getColor(R.color.topbar_blue_back_color));
			photosImg.setImageResource(R.drawable.photo_icon_selected);
			break;

		case 3:
			meText.setTextColor(res.getColor(R.color.topbar_blue_back_color));
			meImg.setImageResource(R.drawable.me_icon_selected);
			break;

		case 4:
			togetherText.setTextColor(res.getColor(R.color.topbar_blue_back_color));
			togetherImg.setImageResource(R.drawable.together_selected);
			break;

		case 5:
			workoutText.setTextColor(res.getColor(R.color.topbar_blue_back_color));
			workoutImg.setImageResource(R.drawable.workout_selected);
			break;
		}
	}

	/**
	 * Request code for the step counter screen, checked in onActivityResult.
	 */
	private final int REQ_STEPS = 1002;

	/**
	 * Fetches the user's dashboard on a new thread and hands the raw reply to handler1 as message
	 * 1. It must be called on the main thread, because the no-network alert is shown directly
	 * instead of through runOnUiThread.
	 */
	public void dashBoard() {
		if (!RunRaceUtils.isNetWorking(AchievementFragmentActivity.this)) {
			RunRaceUtils.getAlertDialog(AchievementFragmentActivity.this, "NO INTERNET CONNECTION").show();
			return;
		}
		Thread t = new Thread() {
			public void run() {
				Looper.prepare();
				try {
					JSONObject result = new JSONObject();
					result.put("access_token", "" + prefs.getString("access_token", ""));
					result.put("user_id ", prefs.getString("user_id", ""));
					result.put("ntf_id ", "0");
					HttpClient httpclient = new DefaultHttpClient();
					HttpResponse response = null;
					try {
						HttpPost httppost = new HttpPost(GlobalConstants.BASE_URL + "user/getDashboardDetail/format/json");
						Log.e("url", "http://203.0.113.10/runtwoapp/apps/index.php/api/user/getDashboardDetail/format/json");
						List<NameValuePair> nvps = new ArrayList<NameValuePair>(1);
						nvps.add(new BasicNameValuePair("JsonObject", result.toString()));
						httppost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
						response = httpclient.execute(httppost);
						// When execute throws, the catch below skips sendEmptyMessage, so the
						// header keeps its previous values and no error is shown.
						if (response != null) {
							dashboardResponse = EntityUtils.toString(response.getEntity());
						}
						// The message carries no payload. handler1 reads dashboardResponse, which
						// this thread set just before, so a newer dashboard reply can replace it
						// before the message is handled.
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
	 * Created when the activity is constructed on the main thread, so its messages are handled
	 * there and may touch views. Message codes: 1 dashboard, 2 feed parse into UserFeedList, 3
	 * share reply, 4 workout reply, 5 workout list refresh.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler1 = new Handler() {

		@SuppressLint("CommitPrefEdits")
		public void handleMessage(Message msg) {
			JSONArray jsonArray = null;
			String code = "";
			switch (msg.what) {
			// Code "0" only shows the server message. Code "1" rebuilds DashboardArrayList and
			// updates the header. Both read the data key first, so a reply without it throws
			// JSONException before any branch runs.
			case 1: {
				try {

					JSONObject jsonObject = new JSONObject(dashboardResponse);
					String data = jsonObject.getString("data");
					code = "" + jsonObject.getString("code");
					Log.e("code", code);
					if (code.equals("0")) {
						String message = jsonObject.getString("message");
						Log.e("message", message);
						try {
							Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
							e.printStackTrace();

						}
					}

					// Each row overwrites the header views. With several rows the last one decides
					// the display, while the picture menus read row 0.
					if (code.equals("1")) {
						jsonArray = new JSONArray(data);

						DashboardArrayList.getInstance().clear();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject nxtJsonObject = jsonArray.getJSONObject(i);
							Dashboard mDashboard = new Dashboard();

							String myAge = nxtJsonObject.getString("myAge");
							String istimelinepic = nxtJsonObject.getString(GlobalConstants.ISTIMELINEPICLOCKED);
							String motto = nxtJsonObject.getString("motto");
							String total_distance = nxtJsonObject.getString("total_distance");
							String profile_img = nxtJsonObject.getString("profile_img");
							String coins = nxtJsonObject.getString("coins");
							String timeline_pic = nxtJsonObject.getString("timeline_pic");
							String username = nxtJsonObject.getString("username");
							String gender = nxtJsonObject.getString("gender");
							String address = nxtJsonObject.getString("address");
							String access_token = nxtJsonObject.getString("access_token");
							String groupCnt = nxtJsonObject.getString("groupCnt");
							String myfollowers = nxtJsonObject.getString("myfollowers");
							String ifollowing = nxtJsonObject.getString("ifollowing");
							String distanceByAge = nxtJsonObject.getString("distanceByAge");
							String compareAll = nxtJsonObject.getString("compareAll");
							String allRun2 = nxtJsonObject.getString("AllRun2");
							String calories = nxtJsonObject.getString("calories");
							String userType = nxtJsonObject.getString("userType");

							mDashboard.setUserType(userType);
							mDashboard.setAddress(address);
							mDashboard.setAllRun2(allRun2);
							mDashboard.setCalories(calories);
							mDashboard.setCompareAll(compareAll);
							mDashboard.setDistanceByAge(distanceByAge);
							mDashboard.setGender(gender);
							mDashboard.setGroupCnt(groupCnt);
							mDashboard.setIfollowing(ifollowing);
							mDashboard.setMotto(motto);
							mDashboard.setMyAge(myAge);
							mDashboard.setMyfollowers(myfollowers);
							mDashboard.setProfile_img(profile_img);
							mDashboard.setTimeline_pic(timeline_pic);
							mDashboard.setTotal_distance(total_distance);

							mDashboard.setUsername(StringEscapeUtils.unescapeHtml(username));
							mDashboard.setIstimelinepic(istimelinepic);
							username = StringEscapeUtils.unescapeHtml(username);
							// The header shows the server's exact counts here, without the K
							// shortening used when initViews reads cached prefs.
							AchievementFragmentActivity.this.username.setText(username);
							followers.setText(myfollowers);
							following.setText(ifollowing);
							group.setText(groupCnt);
							if (userType.equals("2"))
								totalMiles.setText("");
							else {
								// The metric preference "1", which is also the default, shows
								// miles. Any other value converts with
								// GlobalConstants.convertToKmsFromMiles and labels the result in
								// kilometres.
								if (prefs.getString("metric", "1").equalsIgnoreCase("1"))
									totalMiles.setText(total_distance + " Miles Ran");
								else {
									totalMiles.setText(GlobalConstants.convertToKmsFromMiles(total_distance) + " Kms Ran");
								}
							}

							if (!profile_img.equals("")) {
								ImageLoader.getInstance().displayImage(profile_img, profileImage, options, null);
							}
							if (timeline_pic.equals("")) {
								headerImage.setImageResource(R.drawable.startlinemile);

							} else {
								ImageLoader.getInstance().displayImage(timeline_pic, headerImage, options, null);

							}
							// The lock flag is saved for each row so both picture menus see the
							// server's current state. commit writes synchronously on the main
							// thread.
							Editor editor = prefs.edit();
							editor.putString(GlobalConstants.ISTIMELINEPICLOCKED, "" + istimelinepic);
							editor.commit();

							DashboardArrayList.getInstance().add(mDashboard);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}

			// Parses responseAfterHit into the shared wall list and then posts message 3. Unlike
			// WallService it always clears the list first and reads no paging or link fields.
			case 2: {
				try {

					JSONObject jsonObject = new JSONObject(responseAfterHit);
					code = "" + jsonObject.getString("code");

					if (code.equals("0")) {
						String message = jsonObject.getString("message");
						Log.e("message", message);
						try {
							Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

						} catch (Exception e) {
							e.printStackTrace();

						}

					} else if (code.equals("1")) {
						String data = jsonObject.getString("data");
						String message = jsonObject.getString("message");
						JSONArray jsonArray1 = new JSONArray(data);

						// Clearing before the loop means any failure while parsing leaves the wall
						// only partly filled.
						UserFeedList.getInstance().clear();
						for (int i = 0; i < jsonArray1.length(); i++) {
							JSONObject jsonobject = jsonArray1.getJSONObject(i);
							UserFeed mWallFeed = new UserFeed();

							String feed_date = jsonobject.getString("feed_date");
							String challenge_id = jsonobject.getString("challenge_id");
							String challengeDetails = jsonobject.getString("challengeDetails");

							String feed_id = jsonobject.getString("feed_id");
							String hasLiked = jsonobject.getString("hasLiked");
							String user_id = jsonobject.getString("user_id");
							String username = jsonobject.getString("username");
							String post_pic = jsonobject.getString("post_pic");
							String profile_img = jsonobject.getString("profile_img");
							String timeline_pic = jsonobject.getString("timeline_pic");
							String feed_datetime = jsonobject.getString("feed_datetime");
							String likes_count = jsonobject.getString("likes_count");
							String comments_count = jsonobject.getString("comments_count");
							String feed_desc = jsonobject.getString("feed_desc");
							String sharedCount = jsonobject.getString("sharedCount");

							String isShared = jsonobject.getString(GlobalConstants.FEED_ISSHARED);
							String sharedDesc = jsonobject.getString(GlobalConstants.FEED_SHAREDDESC);

							mWallFeed.setChallengedetails(challengeDetails);
							mWallFeed.setChallengeid(challenge_id);
							mWallFeed.setIsShared(isShared);
							mWallFeed.setShareddesc(sharedDesc);
							mWallFeed.setAcessToken("");
							mWallFeed.setSharedCount(sharedCount);
							mWallFeed.setComments_count(comments_count);
							mWallFeed.setFeed_date(feed_date);
							mWallFeed.setFeed_datetime(feed_datetime);
							mWallFeed.setFeed_desc(StringEscapeUtils.unescapeJava(feed_desc));
							mWallFeed.setFeed_id(feed_id);
							mWallFeed.setHasLiked(hasLiked);
							mWallFeed.setLikes_count(likes_count);
							mWallFeed.setPost_pic(post_pic);
							mWallFeed.setProfile_img(profile_img);
							mWallFeed.setTimeline_pic(timeline_pic);
							mWallFeed.setUsername(username);
							mWallFeed.setUser_id(user_id);

							UserFeedList.getInstance().add(mWallFeed);
						}
						// Message 3 parses the field result, which this case did not set, so what
						// it reports depends on the last share reply.
						handler1.sendEmptyMessage(3);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			// Share reply. Code "0" shows the server message. Code "1" shows it and refreshes the
			// wall adapter when type is "wall", and the runners adapter for any other type.
			case 3:
				try {
					JSONObject jsonObject1 = new JSONObject(result);
					String code1 = "" + jsonObject1.getString("code");

					Log.e("code", code1);
					if (code1.equals("0")) {
						String message = jsonObject1.getString("message");
						Log.e("message", message);

						try {
							Toast.makeText(AchievementFragmentActivity.this, message, Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
							e.printStackTrace();

						}

					} else if (code1.equals("1")) {
						String message = jsonObject1.getString("message");

						try {
							Toast.makeText(AchievementFragmentActivity.this, message, Toast.LENGTH_SHORT).show();
							if (type.equals("wall"))
								adapter.notifyDataSetChanged();
							else
								runnersAdapter.notifyDataSetChanged();

						} catch (Exception e) {
							e.printStackTrace();

						}
					}
				} catch (Exception e) {
					e.printStackTrace();

				}
				break;
			// Workout reply. Code "0" on page 1 empties the list and shows the text adapter. Code
			// "1" updates paging from nextPage and appends the parsed rows, clearing first on page
			// 1. Message 5 is posted after either code unless parsing throws.
			case 4:
				try {
					JSONObject jsonObject = new JSONObject(workoutResponse);
					code = "" + jsonObject.getString("code");
					if (code.equals("0")) {
						String message = jsonObject.getString("message");
						Log.e("message", message);
						try {
							// Only an empty first page clears the list. An empty later page leaves
							// the rows already loaded in place.
							if (startlimit == 1) {
								WorkOutList.getInstance().clear();
								walllist.setAdapter(workadapter);
								workadapter.notifyDataSetChanged();
								isWorkImageAdapter = false;
							}
						} catch (Exception e) {
							e.printStackTrace();

						}

					} else if (code.equals("1")) {
						String data = jsonObject.getString("data");
						String message = jsonObject.getString("message");
						String nextpage = jsonObject.getString("nextPage");
						// nextPage "0" means no further page. loadmore is cleared and the footer
						// disabled here, and message 5 sets the footer text from the same flag.
						if (nextpage.equals("0")) {
							txtfooter.setText("No Item Left");
							txtfooter.setEnabled(false);
							footerView.setEnabled(false);
							loadmore = false;
						} else {
							loadmore = true;
							txtfooter.setEnabled(true);
							footerView.setEnabled(true);
						}
						JSONArray jsonArray1 = new JSONArray(data);
						// resLenght is recorded for the scroll that message 5 performs after this
						// page is added.
						if (startlimit == 1)
							WorkOutList.getInstance().clear();
						resLenght = jsonArray1.length();

						for (int i = 0; i < jsonArray1.length(); i++) {
							JSONObject json = jsonArray1.getJSONObject(i);
							WorkOut _workout = new WorkOut();

							String user_id = json.getString("user_id");
							String username = json.getString("username");
							String calories = json.getString("calories");
							String current_pace = json.getString("current_pace");
							String distance = json.getString("distance");
							String temperature = json.getString("temperature");
							String rp_race_id = json.getString("rp_race_id");
							String duration = json.getString("duration");
							String formatted_date = json.getString("formatted_date");

							String cdate = json.getString("cdate");
							String workoutMessage = json.getString("message");
							String post_img = json.getString("post_img");
							String fullscreen_img = json.getString("fullscreen_img");
							String recent_achievementImg = json.getString("recent_achievementImg");
							String likes_count = json.getString("likes_count");
							String comments_count = json.getString("comments_count");
							String sharedCount = json.getString("sharedCount");
							String hasLiked = json.getString("hasLiked");
							String isShared = json.getString("isShared");
							String isMedelled = json.getString("is_medelled");
							String medal_img = json.getString("medals_img");
							_workout.setMedal_img(medal_img);
							// Medal fields are read only for medalled workouts. The medal time
							// reuses cdate, and a missing medal_cat or milestone_type is logged
							// while the rest of the workout is still added.
							if (isMedelled.equals("1")) {
								try {
									String medalCat = json.getString("cdate");
									_workout.setMedal_datetime(medalCat);
									_workout.setMedal_cat(json.getString("medal_cat"));
									_workout.setMilestone_type(json.getString("milestone_type"));
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							_workout.setIs_medelled(isMedelled);
							_workout.setUser_id(user_id);
							_workout.setPost_img(post_img);
							_workout.setFullscreen_img(fullscreen_img);
							_workout.setRecent_achievementImg(recent_achievementImg);
							_workout.setUsername(username);
							_workout.setCalories(calories);
							_workout.setDuration(duration);
							_workout.setFormatted_date(formatted_date);
							_workout.setCdate(cdate);
							_workout.setDistance(distance);
							_workout.setTemperature(temperature);
							_workout.setRp_race_id(rp_race_id);
							_workout.setCurrent_pace(current_pace);
							_workout.setMessage(StringEscapeUtils.unescapeJava(workoutMessage));
							_workout.setComments_count(comments_count);
							_workout.setLikes_count(likes_count);
							_workout.setSharedCount(sharedCount);
							_workout.setHasLiked(hasLiked);
							_workout.setIsShared(isShared);
							_workout.setCommentsJsonArray(json.getJSONArray("CommentsDetails").toString());
							_workout.setLikesJsonArray(json.getJSONArray("likesDetails").toString());
							_workout.setSharedJsonArray(json.getJSONArray("sharedFeedDetails").toString());
							WorkOutList.getInstance().add(_workout);
						}

					}
					// Sent from inside the try, so a parse error skips the refresh and leaves the
					// previous adapter state on screen.
					handler1.sendEmptyMessage(5);

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			// Always shows the text-style workout adapter after a fetch, dropping the image view,
			// then scrolls so new rows follow the rows already seen.
			case 5:
				walllist.setAdapter(workadapter);
				workadapter.notifyDataSetChanged();
				isWorkImageAdapter = false;
				// The target is the last row before the new page. Example: after a second page of
				// 10 with an adapter count of 20, count = 20 - 10 - 1 = 9. On a first page of 10,
				// count is -1 and nothing scrolls; a value of 1 smooth-scrolls to the top.
				int count = walllist.getAdapter().getItemCount() - resLenght - 1;
				if (count > 0) {
					if (count == 1)
						walllist.smoothScrollToPosition(0);
					else
						walllist.getLayoutManager().scrollToPosition(count);
				}
				if (!loadmore) {
					txtfooter.setText("No Item Left");
					txtfooter.setEnabled(false);
					footerView.setEnabled(false);
				} else {
					txtfooter.setText("Load More...");
					txtfooter.setEnabled(true);
					footerView.setEnabled(true);
				}
				break;
			}
		}

	};

	/**
	 * Confirms before saving a header image to the gallery. "No" is placed on the positive button
	 * and "Yes" on the negative one, so the labels decide the meaning, not the button roles.
	 */
	private void showSaveAlert(Bitmap bmp) {
		AlertDialog.Builder builder = new AlertDialog.Builder(AchievementFragmentActivity.this);
		builder.setMessage("Are you sure you want to save Image?");
		builder.setPositiveButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				ad1.dismiss();
			}
		});
		builder.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int id) {
				// The file name from ImageFileManipulation is passed along, but savePicture picks
				// its target through PhotoUtil.getFileUri.
				final String fileName = ImageFileManipulation.getFileName();
				new saveImageService(bmp, fileName).execute();
			}
		});
		ad1 = builder.create();
		ad1.show();
	}

	/**
	 * Runs savePicture off the main thread and then shows "Image saved". The toast appears even if
	 * savePicture caught an error.
	 */
	private class saveImageService extends AsyncTask<Void, Void, Void> {
		private Bitmap bitmap;
		private String fileName = "";

		saveImageService(Bitmap bitmap, String fileName) {
			this.bitmap = bitmap;
			this.fileName = fileName;
		}

		@Override
		protected Void doInBackground(Void... params) {
			savePicture(bitmap);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				Toast.makeText(AchievementFragmentActivity.this, "Image saved", Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Confirms re-sharing a post. As in showSaveAlert, "Yes" sits on the negative button and
	 * starts CallSharepost with the given user and feed ids. The pos argument is not used.
	 */
	private void ShowAlert(final String userid, final String feedid, int pos) {
		AlertDialog.Builder builder = new AlertDialog.Builder(AchievementFragmentActivity.this);
		builder.setTitle("Pass Post on");
		builder.setMessage("Do you want to Pass this post on?");

		builder.setPositiveButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				ad.dismiss();
			}
		});
		builder.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int id) {
				CallSharepost callsharepost = new CallSharepost(userid, feedid);
				callsharepost.execute();
			}
		});
		ad = builder.create();
		ad.show();
	}

	/**
	 * Shows a progress dialog around SharePost. SharePost only starts a thread and returns, so
	 * onPostExecute dismisses the dialog once that thread has started, before the server answers.
	 * The reply arrives later through handler1 message 3.
	 */
	private class CallSharepost extends AsyncTask<Void, Void, Void> {
		String feedid, userid;
		private ProgressDialog mSProgressDialog = null;

		public CallSharepost(String userid1, String feedid1) {
			userid = userid1;
			feedid = feedid1;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				mSProgressDialog = new ProgressDialog(AchievementFragmentActivity.this);
				mSProgressDialog = ProgressDialog.show(AchievementFragmentActivity.this, "", "Post...");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Note the argument order: SharePost takes the feed id first and the user id second.
			SharePost(feedid, userid);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			try {
				if (mSProgressDialog != null && mSProgressDialog.isShowing()) {
					mSProgressDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Posts a share request on a new thread and stores the reply in the result field for handler1
	 * message 3. It is called from a background thread, which is why the no-network alert is
	 * posted with runOnUiThread.
	 */
	private void SharePost(final String feedid, final String userid) {
		if (!RunRaceUtils.isNetWorking(AchievementFragmentActivity.this)) {
			runOnUiThread(() -> RunRaceUtils.getAlertDialog(AchievementFragmentActivity.this, "NO INTERNET CONNECTION").show());
			return;
		}
		Thread t = new Thread() {
			public void run() {
				Looper.prepare();
				try {
					JSONObject result = new JSONObject();
					result.put("access_token", "" + prefs.getString("access_token", ""));
					result.put("feed_id", "" + feedid);
					result.put("user_id", "" + userid);
					HttpClient httpclient = new DefaultHttpClient();
					HttpResponse response = null;
					try {
						HttpPost httppost = new HttpPost(GlobalConstants.BASE_URL + "challenge/sharePostDetail/format/json");
						Log.e("url", "http://203.0.113.10/runtwoapp/apps/index.php/api/challenge/sharePostDetail/format/json");
						List<NameValuePair> nvps = new ArrayList<NameValuePair>(1);
						nvps.add(new BasicNameValuePair("JsonObject", result.toString()));
						httppost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
						response = httpclient.execute(httppost);
						if (response != null) {
							// The outer class is named explicitly here because the request JSON in
							// this method is also called result.
							AchievementFragmentActivity.this.result = EntityUtils.toString(response.getEntity());
							Log.e("Result is", "" + AchievementFragmentActivity.this.result);
						}
						handler1.sendEmptyMessage(3);

					} catch (Exception e) {
						e.printStackTrace();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		t.start();
	}

	/**
	 * Requests page startlimit of the user's workouts on a new thread and sends the reply to
	 * handler1 as message 4. Like SharePost it is called from doInBackground, so the no-network
	 * alert is posted to the UI thread.
	 */
	public void workOutChallenge() {
		try {
			if (!RunRaceUtils.isNetWorking(AchievementFragmentActivity.this)) {
				runOnUiThread(() -> RunRaceUtils.getAlertDialog(AchievementFragmentActivity.this, "NO INTERNET CONNECTION").show());
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Thread t = new Thread() {
			public void run() {
				Looper.prepare();
				try {
					JSONObject result = new JSONObject();
					result.put("access_token", "" + prefs.getString("access_token", ""));
					// The page number is sent as a number, while the wall request sends the same
					// field name with the same value.
					result.put("nextPage", startlimit);
					result.put("current_user_id", prefs.getString("user_id", "0"));
					HttpClient httpclient = new DefaultHttpClient();
					HttpResponse response = null;
					try {
						HttpPost httppost = new HttpPost(GlobalConstants.BASE_URL + "challenge/getWorkoutDetailsWithLikes/format/json");
						Log.e("url", "http://203.0.113.10/runtwoapp/apps/index.php/api/challenge/getWorkoutDetailsWithLikes/format/json");
						List<NameValuePair> nvps = new ArrayList<NameValuePair>(1);
						nvps.add(new BasicNameValuePair("JsonObject", result.toString()));
						httppost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));

						response = httpclient.execute(httppost);
						if (response != null) {
							// If the server call throws, the catch skips message 4 and the workout
							// list stays as it was.
							workoutResponse = EntityUtils.toString(response.getEntity());
							Log.e("Result is", "" + workoutResponse);
						}
						handler1.sendEmptyMessage(4);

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
	 * Tells group accounts the workout tab is unavailable. It reuses the ad1 field, so it replaces
	 * any save dialog reference stored there.
	 */
	private void showAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(AchievementFragmentActivity.this);
		builder.setTitle("Run2");
		builder.setMessage("Feature not available for Groups.");
		builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {

			}
		});
		ad1 = builder.create();
		ad1.show();
	}

	/**
	 * Shows a progress dialog while workOutChallenge starts its thread. The dialog closes as soon
	 * as that thread has started, so the "Loading ..." text does not last until the workouts
	 * arrive.
	 */
	private class WorkoutService extends AsyncTask<Void, Void, Void> {
		private ProgressDialog mWProgressDialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				mWProgressDialog = new ProgressDialog(context);
				mWProgressDialog = ProgressDialog.show(context, "", "Loading ...");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			workOutChallenge();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (mWProgressDialog != null && mWProgressDialog.isShowing())
				mWProgressDialog.dismiss();
		}
	}

	/**
	 * Fetches page startlimit of the user's feed in doInBackground and parses it on the main
	 * thread in onPostExecute. Page 1 replaces UserFeedList and later pages append to it, and the
	 * footer reflects whether more pages exist.
	 */
	private class WallService extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				JSONObject result = new JSONObject();
				result.put("access_token", "" + prefs.getString("access_token", ""));
				result.put("user_id", "" + prefs.getString("user_id", ""));
				// startlimit is read when the background work runs, so a tab click that starts
				// this task and then resets startlimit still normally sends the reset value.
				result.put("nextPage", startlimit);
				HttpClient httpclient = new DefaultHttpClient();
				HttpResponse response = null;
				try {
					HttpPost httppost = new HttpPost(GlobalConstants.BASE_URL + "friend/getUserFeed/format/json");
					Log.e("url", "http://203.0.113.10/runtwoapp/apps/index.php/api/friend/getUserFeed/format/json");
					List<NameValuePair> nvps = new ArrayList<NameValuePair>(1);
					nvps.add(new BasicNameValuePair("JsonObject", result.toString()));
					httppost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));

					response = httpclient.execute(httppost);
					if (response != null) {
						// A failed request leaves responseAfterHit holding the previous reply, or
						// "" at first. An empty string fails to parse, and the outer catch then
						// leaves the list unchanged.
						responseAfterHit = EntityUtils.toString(response.getEntity());
						Log.e("Result is", "" + responseAfterHit);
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
				JSONArray jsonArray = null;

				JSONObject jsonObject = new JSONObject(responseAfterHit);

				String code = "" + jsonObject.getString("code");

				// Code "0" means no rows. On page 1 the list is emptied and scrolled to the top;
				// on later pages the rows already loaded stay, and only loadmore is cleared.
				if (code.equals("0")) {
					String message = jsonObject.getString("message");
					Log.e("message", message);
					try {
						loadmore = false;
						if (startlimit == 1) {
							UserFeedList.getInstance().clear();
							walllist.setAdapter(adapter);
							adapter.notifyDataSetChanged();
							walllist.smoothScrollToPosition(0);
						}
					} catch (Exception e) {
						e.printStackTrace();

					}

				} else if (code.equals("1")) {
					String data = jsonObject.getString("data");
					String message = jsonObject.getString("message");
					String nextpage = jsonObject.getString("nextPage");
					Log.e("nextpage", nextpage);

					// nextPage "0" disables the footer straight away. A non-zero value enables it,
					// and the footer text is set further down unless from_onResume is set.
					if (nextpage.equals("0")) {
						txtfooter.setText("No Item Left");
						txtfooter.setEnabled(false);
						footerView.setEnabled(false);
						loadmore = false;
					} else {
						loadmore = true;
						txtfooter.setEnabled(true);
						footerView.setEnabled(true);
					}

					jsonArray = new JSONArray(data);
					resLenght = jsonArray.length();
					// Page 1 replaces the shared list. Later pages append, which is what the
					// scroll calculation below relies on.
					if (startlimit == 1)
						UserFeedList.getInstance().clear();

					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonobject = jsonArray.getJSONObject(i);
						UserFeed mWallFeed = new UserFeed();
						String commentsDetails = jsonobject.getString("CommentsDetails");
						String feed_date = jsonobject.getString("feed_date");
						String challenge_id = jsonobject.getString("challenge_id");
						String challengeDetails = jsonobject.getString("challengeDetails");
						String feed_id = jsonobject.getString("feed_id");
						String hasLiked = jsonobject.getString("hasLiked");
						String user_id = jsonobject.getString("user_id");
						String username = jsonobject.getString("username");
						String post_pic = jsonobject.getString("post_pic");
						String profile_img = jsonobject.getString("profile_img");
						String timeline_pic = jsonobject.getString("timeline_pic");
						String feed_datetime = jsonobject.getString("feed_datetime");
						String likes_count = jsonobject.getString("likes_count");
						String comments_count = jsonobject.getString("comments_count");
						String shared_feed_id = jsonobject.getString("shared_feed_id");
						// feed_desc is the only optional key. Any other key missing from a row
						// throws and stops the loop with that row not added.
						String feed_desc = "";
						if (jsonobject.has("feed_desc"))
							feed_desc = jsonobject.getString("feed_desc");
						String feed_type = jsonobject.getString("feed_type");
						String sharedCount = jsonobject.getString("sharedCount");
						String isShared = jsonobject.getString(GlobalConstants.FEED_ISSHARED);
						String sharedDesc = jsonobject.getString(GlobalConstants.FEED_SHAREDDESC);
						String sharedPost_pic = jsonobject.getString("sharedPost_pic");

						mWallFeed.setCommentDetails(commentsDetails);
						mWallFeed.setSharedfeedid(shared_feed_id);
						mWallFeed.setSharedPost_pic(sharedPost_pic);
						mWallFeed.setChallengedetails(challengeDetails);
						mWallFeed.setChallengeid(challenge_id);
						mWallFeed.setIsShared(isShared);
						mWallFeed.setShareddesc(sharedDesc);
						mWallFeed.setAcessToken("");
						mWallFeed.setSharedCount(sharedCount);
						mWallFeed.setComments_count(comments_count);
						mWallFeed.setFeed_date(feed_date);
						mWallFeed.setFeed_datetime(feed_datetime);
						mWallFeed.setFeed_desc(StringEscapeUtils.unescapeJava(feed_desc));
						mWallFeed.setFeed_id(feed_id);
						mWallFeed.setFeed_type(feed_type);
						mWallFeed.setHasLiked(hasLiked);
						mWallFeed.setLikes_count(likes_count);
						mWallFeed.setPost_pic(post_pic);
						mWallFeed.setProfile_img(profile_img);
						mWallFeed.setTimeline_pic(timeline_pic);
						mWallFeed.setUsername(username);
						mWallFeed.setUser_id(user_id);
						// A post with its own picture never shows a link preview. Only
						// picture-less posts read the link fields, and containsLink "0" marks them
						// as having no link.
						String post_imgThere = jsonobject.getString("post_pic");
						if (!post_imgThere.equals("")) {
							mWallFeed.setHas_link(false);
						} else {
							String containsLink = jsonobject.getString("containsLink");
							mWallFeed.setHas_link(!containsLink.equals("0"));
							mWallFeed.setLink_preview_img_uri(jsonobject.getString("linkImage"));
							mWallFeed.setLink_preview_title(jsonobject.getString("linkTitle"));
							mWallFeed.setLink_preview_desc(jsonobject.getString("linkDescription"));
							mWallFeed.setLink_preview_url(jsonobject.getString("linkURL"));
						}
						UserFeedList.getInstance().add(mWallFeed);
					}
					// Skipped on resume refreshes, which only need the new rows. Here the adapter
					// is attached again and the list scrolls so new rows follow the rows already
					// seen.
					if (!from_onResume) {
						walllist.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						// Same offset rule as workout message 5. Example: a count of 30 after
						// appending a page of 10 gives s = 19, the last row of the earlier pages.
						// A first page of 10 gives -1, and nothing scrolls.
						int s = walllist.getAdapter().getItemCount() - resLenght - 1;

						Log.e("count", "" + s);
						if (s > 0) {
							if (s == 1)
								walllist.smoothScrollToPosition(0);
							else
								walllist.getLayoutManager().scrollToPosition(s);
						}
						if (!loadmore) {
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
			from_onResume = false;
		}
	}

	/**
	 * Sends a like for a feed through WebServiceHandler.likeCommentService and enables the like
	 * button again when the call ends. Whoever starts it is expected to have disabled the button
	 * first.
	 */
	private class LikeService extends AsyncTask<String, Integer, String> {
		private String userid;
		private String feedid;
		private ImageView likeunlikebutton;
		int pos;

		public LikeService(final int pos, ImageView likeunlikebutton, String userid, String feedid) {
			this.pos = pos;
			this.userid = userid;
			this.feedid = feedid;
			this.likeunlikebutton = likeunlikebutton;
		}

		@Override
		protected String doInBackground(String... params) {
			// Starts as "true", so a thrown exception still returns "true". onPostExecute ignores
			// the value and only re-enables the button.
			String result = "true";
			try {
				result = WebServiceHandler.likeCommentService(AchievementFragmentActivity.this, userid, feedid, "likes", "", "0");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			likeunlikebutton.setEnabled(true);

		}
	}

	/**
	 * Fetches the runners shown on the together tab. The list is rebuilt in full each time,
	 * because the request carries no page number.
	 */
	private class RunnersService extends AsyncTask<Void, Void, String> {
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(context, null, "Loading ...");
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				JSONObject result = new JSONObject();
				// Only the access token is sent; the server decides which runners to return.
				result.put("access_token", "" + prefs.getString("access_token", ""));
				HttpClient httpclient = new DefaultHttpClient();
				HttpResponse response = null;

				HttpPost httppost = new HttpPost(GlobalConstants.BASE_URL + "friend/getRun2getherData/format/json");
				Log.e("url", "http://203.0.113.10/runtwoapp/apps/index.php/api/friend/getRun2getherData/format/json");
				List<NameValuePair> nvps = new ArrayList<NameValuePair>(1);
				nvps.add(new BasicNameValuePair("JsonObject", result.toString()));
				httppost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));

				response = httpclient.execute(httppost);
				if (response != null) {
					return EntityUtils.toString(response.getEntity());

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.e("Response", "" + result);
			// The list is cleared before parsing. A failed request, where doInBackground returns
			// null, or a parse error ends with an empty or partly filled list.
			RunnersList.getInstance().clear();
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			try {
				// Each data element must hold both a userDetails and a raceDetails object. The
				// first element missing either stops the loop, and the runners parsed before it
				// are kept.
				JSONObject obj = new JSONObject(result);
				JSONArray data = obj.getJSONArray("data");

				for (int i = 0; i < data.length(); i++) {
					Runner runer = new Runner();
					JSONObject json = data.getJSONObject(i);
					JSONObject jsonUserData = json.getJSONObject("userDetails");
					JSONObject jsonRaceData = json.getJSONObject("raceDetails");

					String userId = jsonUserData.getString("user_id");
					String access_token = jsonUserData.getString("accessToken");
					String username = jsonUserData.getString("username");
					String profile_img = jsonUserData.getString("profile_img");
					String follow_me = jsonUserData.getString("follow_me");
					String see_my_profile = jsonUserData.getString("see_my_profile");
					String isFollower = jsonUserData.getString("isFollower");
					runer.userId = userId;
					runer.accessToken = access_token;
					runer.name = username;
					runer.profileImg = profile_img;
					runer.follow_me = follow_me;
					runer.see_my_profile = see_my_profile;
					runer.isFollower = isFollower;
					runer.distance = jsonRaceData.getString("distance");
					runer.duration = jsonRaceData.getString("duration");
					runer.raceTimeStamp = jsonRaceData.getString("race_timestamp");

					RunnersList.getInstance().add(runer);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Always shows the runners adapter from the top, even when the user moved to another
			// tab while this task was running.
			walllist.setAdapter(runnersAdapter);
			runnersAdapter.notifyDataSetChanged();
			walllist.getLayoutManager().scrollToPosition(0);

			// loadmore is only changed by the footer and the other parsers, so the footer state
			// here is whatever the last tab or footer click left.
			if (!loadmore) {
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

	/**
	 * Saves nothing and skips the superclass call, so no view or fragment state goes into the
	 * bundle, and the screen is rebuilt from onCreate and the shared singleton lists.
	 */
	@SuppressLint("MissingSuperCall")
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

}
