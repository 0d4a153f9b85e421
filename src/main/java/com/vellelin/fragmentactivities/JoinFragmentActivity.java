/*
 * Shows one challenge's details, countdown and participant list, and lets the user join or opt
 * out, asking for payment or a promo code first when the server refuses a paid join. The challenge
 * arrives as a serialized intent extra and drives the header, the JOIN/OPT OUT button and a
 * CountDownTimer to the start or end time. Network calls run on worker threads that store the raw
 * response in the shared result field and post a numbered message to handler1, which parses it on
 * the UI thread. Paid joins go through a promo-code dialog or in-app billing, then an elite
 * purchase-details request, then the join request again.
 */
package com.vellelin.fragmentactivities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellelin.R;
import com.vellelin.adapter.ParticipantAdapter;
import com.vellelin.application.Globals;
import com.vellelin.constants.FollowAlert;
import com.vellelin.constants.GlobalConstants;
import com.vellelin.inappbilling.util.IabHelper;
import com.vellelin.inappbilling.util.IabResult;
import com.vellelin.inappbilling.util.Purchase;
import com.vellelin.main.ActionBarRun;
import com.vellelin.modal.JoinChallenge;
import com.vellelin.modal.Participant;
import com.vellelin.modal.ParticipantsList;
import com.vellelin.utils.RunRacePreferences;
import com.vellelin.utils.RunRaceUtils;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Expects the intent extras "fullObject" (a JoinChallenge), "type" and "pos"; onCreate reads the
 * challenge's timestamps as epoch seconds, so a missing extra or a non-numeric timestamp throws
 * there.
 */
public class JoinFragmentActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Set when the activity is constructed and refers to the activity itself; used as the context
	 * for toasts, dialogs and intents.
	 */
	private Context context = JoinFragmentActivity.this;
	private RunRacePreferences preferences;
	/**
	 * The "racepace_prefs" file, which supplies access_token for every request and elite_status
	 * for the paid-join branch.
	 */
	private SharedPreferences prefs;
	private JoinChallenge joinChallenge;
	/**
	 * Not used on this screen except to pass on unchanged to the details screen in onClick,
	 * together with type.
	 */
	private int position;
	private String type;
	/**
	 * Last raw response body, written by whichever worker thread finished last and read by
	 * handler1. A new request overwrites it, and when a response is null it keeps the previous
	 * body, which handler1 then parses again.
	 */
	private String result;
	/**
	 * Holds whichever alert dialog was created last, so the "No" buttons of the confirmation
	 * dialogs can dismiss it.
	 */
	private AlertDialog ad1;

	private ListView participantlist;
	private TextView joinchallengetext;
	/**
	 * Countdown that writes into the days, hours, minutes and seconds views; a running one is
	 * cancelled before a new one starts.
	 */
	private MyCount counter;

	private Tracker mTracker;
	/**
	 * Created while the activity is being constructed on the main thread, so every message is
	 * handled on the UI thread where views can be touched. Message 1 handles the join response, 2
	 * parses the participant list, 3 binds it to the list view and 4 handles the opt-out response.
	 */
	private Handler handler1 = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				try {
					JSONObject mainobj = new JSONObject(result);
					// Prefixing "" keeps the code a String. Code "0" leads to the payment path or
					// a server message; code "1" records the join and closes the screen.
					String code = "" + mainobj.getString("code");
					Log.e("code", code);
					if (code.equals("0")) {
						// A paid challenge refused with code "0": elite members (elite_status "1")
						// on challenge id "96", "209" or "210" skip payment and go straight to
						// LetsReJoin, and everyone else gets the promo-code prompt.
						if (joinChallenge.getIsPaid().equalsIgnoreCase("1")) {
							if (prefs.getString("elite_status", "0")
									.equals("1")
									&& (joinChallenge.getChallenge_id().equals(
											"96")
											|| joinChallenge.getChallenge_id()
													.equals("209") || joinChallenge
											.getChallenge_id().equals("210"))) {
								new LetsReJoin().execute();
								// Analytics event under "Join Challenge" whose action is the
								// current username, sent when the elite path starts.
								mTracker.send(new HitBuilders.EventBuilder()
										.setCategory("Join Challenge")
										.setAction(
												""
														+ preferences
																.getusername())
										.build());
							} else {
								showPurchaseAlert();

							}
						} else {
							// An unpaid challenge refused with code "0" only shows the server's
							// message.
							String message = mainobj.getString("message");
							Log.e("message", message);
							try {
								Toast.makeText(context, message,
										Toast.LENGTH_SHORT).show();

							} catch (Exception e2) {
								e2.printStackTrace();
							}
						}

					}

					else if (code.equals("1")) {
						String message = mainobj.getString("message");
						Log.e("message", message);
						try {
							Toast.makeText(context, message, Toast.LENGTH_SHORT)
									.show();

						} catch (Exception e2) {
							e2.printStackTrace();
						}

						// Set before finish() so the joined flag is already stored when this
						// screen closes.
						preferences.setJoin(true);
						finish();

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case 2:

				try {
					JSONObject mainobj = new JSONObject(result);
					String code = "" + mainobj.getString("code");
					Log.e("code", code);
					if (code.equals("0")) {
						String message = mainobj.getString("message");
						Log.e("message", message);
						try {
							Toast.makeText(context, message, Toast.LENGTH_SHORT)
									.show();

						} catch (Exception e2) {
							e2.printStackTrace();
						}
					}

					else if (code.equals("1")) {
						// The "data" field is read as a string and reparsed as a JSON array; each
						// element becomes one Participant.
						String data = mainobj.getString("data");
						Log.e("message", mainobj.getString("message"));
						JSONArray arr = new JSONArray(data);

						// The list is a shared singleton. It is cleared first so that repeated
						// fetches, from onResume or the follow broadcast, do not add duplicates.
						ParticipantsList.getInstance().clear();
						for (int i = 0; i < arr.length(); i++) {
							JSONObject object1 = arr.getJSONObject(i);
							Participant participant = new Participant();

							// username, accessToken, profile_img, user_id, travel_distance,
							// duration, InProgress, raceAttempts, isFollower, see_my_profile,
							// follow_me and the FOLLOWINGME key are required. A missing one
							// throws, the outer catch only logs it, the list stays partly filled
							// and message 3 is never sent.
							String participantname = object1
									.getString("username");
							String participantname1 = object1
									.getString("accessToken");
							String profileimage = object1
									.getString("profile_img");
							String user_id = object1.getString("user_id");
							String travel_distance = object1
									.getString("travel_distance");
							String duration = object1.getString("duration");
							String isInProgress = object1
									.getString("InProgress");
							String raceAttempts = object1
									.getString("raceAttempts");
							// Optional keys default to an empty string instead of throwing.
							if (object1.has("challenge_id")) {
								participant.setChallenge_id(object1
										.getString("challenge_id"));
							} else {
								participant.setChallenge_id("");
							}
							if (object1.has("timeline_pic")) {
								participant.setTimeline_pic(object1
										.getString("timeline_pic"));
							} else {
								participant.setTimeline_pic("");
							}

							if (object1.has("raceCompleted")) {
								participant.setRaceCompleted(object1
										.getString("raceCompleted"));
							} else {
								participant.setRaceCompleted("");
							}

							if (object1.has("position")) {
								participant.setPosition(object1
										.getString("position"));
							} else {
								participant.setPosition("");
							}

							String isFollower = object1
									.getString("isFollower");
							String see_my_profile = object1
									.getString("see_my_profile");

							String follow_me = object1
									.getString("follow_me");
							String followingme = object1
									.getString(GlobalConstants.FOLLOWINGME);

							participant.setIsfollower(isFollower);
							participant.setSee_my_profile(see_my_profile);
							participant.setRaceAttempts(raceAttempts);
							participant.setInprogress(isInProgress);
							participant.setUserid(user_id);
							participant.setParticipant(participantname);
							participant.setAccessToken(participantname1);
							participant.setProfile_img(profileimage);
							participant.setTravel_distance(travel_distance);
							participant.setDuration(duration);
							participant.setFollow_me(follow_me);
							participant.setFollow_me(follow_me);
							participant.setFollowing_me(followingme);
							ParticipantsList.getInstance().add(participant);
						}
						// The list is bound as a separate message, only after every element has
						// parsed.
						handler1.sendEmptyMessage(3);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case 3:
				// Builds a new adapter on each refresh over the same singleton list and also hands
				// it the current challenge.
				ParticipantAdapter adapter = new ParticipantAdapter(
						JoinFragmentActivity.this,
						ParticipantsList.getInstance(), joinChallenge);
				participantlist.setAdapter(adapter);
				participantlist
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							private String acessToken;

							public void onItemClick(AdapterView<?> arg0,
									View arg1, int position, long id) {

								Participant participant = (Participant) participantlist
										.getItemAtPosition(position);
								// Rows whose participant has an empty access token ignore clicks.
								if (participant.getAccessToken().length() > 0) {
									acessToken = participant.getAccessToken();
									// Chooses the mode passed to FollowAlert.BlockCode.
									// see_my_profile "2" with following_me "1" gives 0, with "2"
									// gives 2 and with anything else gives 1; see_my_profile "3"
									// gives 3; any other value gives 0. For example,
									// see_my_profile "2" and following_me "0" passes 1.
									if (participant.getSee_my_profile().equals(
											"2")) {

										if (participant.getFollowing_me()
												.equals("1")) {

											if (acessToken.length() > 0) {
												FollowAlert.getInstance()
														.BlockCode(
																JoinFragmentActivity.this,
																acessToken, 0);

											}
										} else if (participant
												.getFollowing_me().equals("2")) {
											FollowAlert
													.getInstance()
													.BlockCode(
															JoinFragmentActivity.this,
															acessToken, 2);

										} else {
											FollowAlert
													.getInstance()
													.BlockCode(
															JoinFragmentActivity.this,
															acessToken, 1);

										}
									} else if (participant
											.getSee_my_profile().equals("3")) {
										FollowAlert.getInstance().BlockCode(
												JoinFragmentActivity.this,
												acessToken, 3);
									} else {
										acessToken = participant
												.getAccessToken();
										if (acessToken.length() > 0)
											FollowAlert.getInstance()
													.BlockCode(
															JoinFragmentActivity.this,
															acessToken, 0);

									}

								}
							}
						});

				break;

			case 4:
				try {
					// Opt-out response: code "0" only shows the server message, while code "1"
					// shows it, stores the opt-out flag and closes the screen.
					JSONObject mainobj = new JSONObject(result);
					String code = "" + mainobj.getString("code");
					Log.e("code", code);
					if (code.equals("0")) {
						String message = mainobj.getString("message");
						Log.e("message", message);
						try {
							Toast.makeText(context, message, Toast.LENGTH_SHORT)
									.show();

						} catch (Exception e2) {
							e2.printStackTrace();
						}

					}

					else if (code.equals("1")) {
						String message = mainobj.getString("message");
						Log.e("message", message);
						try {
							Toast.makeText(context, message, Toast.LENGTH_SHORT)
									.show();

						} catch (Exception e2) {
							e2.printStackTrace();
						}

						preferences.setOptOut(true);
						finish();

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}

	};
	private TextView days;
	private TextView hours;
	private TextView minutes;
	private TextView seconds;

	/**
	 * Fetches participants on every resume, which includes the first showing right after onCreate,
	 * so the list is reloaded whenever the user returns to this screen.
	 */
	@Override
	protected void onResume() {
		new CallParticatipantsservice().execute();
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		// Balances the registerReceiver call at the end of onCreate.
		if (receiverFollowRequest != null)
			unregisterReceiver(receiverFollowRequest);

		super.onDestroy();
	}

	@SuppressLint({ "CommitTransaction", "SetTextI18n" })
	@Override

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.joinfragmentlayout);
		try {
			// If this throws, prefs stays null and the later access_token reads throw
			// NullPointerException inside the request threads.
			prefs = this.getSharedPreferences("racepace_prefs",
					Context.MODE_PRIVATE);
		} catch (Exception e) {
			e.printStackTrace();
		}

		preferences = (RunRacePreferences.getInstance(this));
		GlobalConstants.myAdView(this);
		ActionBarRun actionbar = (ActionBarRun) findViewById(R.id.action_bar);
		// The shared action bar hides its menu icon here; both the back button and the back bar
		// simply close the activity.
		actionbar.findViewById(R.id.menu_icon).setVisibility(View.GONE);
		actionbar.findViewById(R.id.backbutton).setVisibility(View.VISIBLE);

		// back button on ActionBar
		actionbar.findViewById(R.id.backbutton).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							finish();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});

		actionbar.findViewById(R.id.backbar).setVisibility(View.VISIBLE);

		actionbar.findViewById(R.id.backbar).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							finish();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
		// Profile images are cached in memory and on disk by Universal Image Loader.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc().build();

		getSupportFragmentManager().beginTransaction();

		joinChallenge = (JoinChallenge) getIntent().getSerializableExtra(
				"fullObject");
		Log.e("Tag", joinChallenge.getUsername());

		type = getIntent().getStringExtra("type");
		position = getIntent().getIntExtra("pos", 0);
		// Timestamps arrive as epoch seconds, and multiplying by 1000 gives the milliseconds that
		// Calendar and the timers use; for example, "1000" becomes 1,000,000 ms.
		long startdate = Long.parseLong(joinChallenge.getStart_timestamp()) * 1000;
		long enddate = Long.parseLong(joinChallenge.getEnd_timestamp()) * 1000;
		Log.e("currentDate", getDate(System.currentTimeMillis()));
		LinearLayout counterlayout = (LinearLayout) findViewById(R.id.counterlayout);

		TextView username = (TextView) findViewById(R.id.user_name);

		TextView goal = (TextView) findViewById(R.id.goal);
		TextView date = (TextView) findViewById(R.id.date);
		TextView challengetitle = (TextView) findViewById(R.id.challengetitle);
		TextView leaderboarboardtitle = (TextView) findViewById(R.id.leaderboardtitle);
		ImageView userimage = (ImageView) findViewById(R.id.user_img);
		days = (TextView) findViewById(R.id.days);
		hours = (TextView) findViewById(R.id.hours);
		minutes = (TextView) findViewById(R.id.minutes);
		seconds = (TextView) findViewById(R.id.seconds);
		participantlist = (ListView) findViewById(R.id.joinchallengelist);

		TextView howtowin = (TextView) findViewById(R.id.jhowtowin);
		TextView startdatetime = (TextView) findViewById(R.id.startdatetime);
		TextView challengestatus = (TextView) findViewById(R.id.jchallengestatus);

		username.setText(joinChallenge.getUsername());
		joinchallengetext = (TextView) findViewById(R.id.jointext);
		TextView detailstxt = (TextView) findViewById(R.id.detailstxt);
		detailstxt.setOnClickListener(this);
		TextView runnertitle = (TextView) findViewById(R.id.runnertitle);

		TextView timestart = (TextView) findViewById(R.id.startampmtime);
		TextView timeend = (TextView) findViewById(R.id.endampmtime);
		// Dates are shown as the weekday plus MM-dd-yyyy and times in 12-hour form with AM/PM,
		// both in the device's default locale and time zone.
		final SimpleDateFormat sdfdate = new SimpleDateFormat("EEE MM-dd-yyyy");
		SimpleDateFormat sdftime = new SimpleDateFormat("hh:mm a");

		final Calendar c = Calendar.getInstance();
		c.setTimeInMillis(startdate);
		Date date1 = c.getTime();
		Log.e("Start Time", sdftime.format(date1.getTime()));
		timestart.setText(sdftime.format(date1.getTime()));

		date.setText(sdfdate.format(date1.getTime()));

		final Calendar c1 = Calendar.getInstance();
		c1.setTimeInMillis(enddate);
		Date date2 = c1.getTime();
		Log.e("End Time", sdfdate.format(date2.getTime()));
		// The end-time label is fixed text. Only the end date comes from the timestamp, and it is
		// written into the startdatetime view.
		timeend.setText("12 MIDNIGHT");
		startdatetime.setText(sdfdate.format(date2.getTime()));

		goal.setText(joinChallenge.getChallenge_goal());

		// A challenge whose user id is "183" gets a red title; any other id gets a blue one.
		if (joinChallenge.getUser_id().equals("183"))
			challengetitle.setTextColor(Color.parseColor("#ff1100"));
		else
			challengetitle.setTextColor(Color.parseColor("#1a8afd"));

		challengetitle.setText(joinChallenge.getTitle());
		// how_to_win is upper-cased for display only; the comparisons further down use the raw
		// value.
		howtowin.setText(joinChallenge.getHow_to_win().toUpperCase());

		String imageurl = joinChallenge.getProfile_img();
		// No image request is made when the profile URL is empty.
		if (imageurl.length() > 0)
			ImageLoader.getInstance().displayImage(imageurl, userimage,
					options, null);

		// Race id "0" hides the action button. Otherwise the button shows only while
		// challenge_status is "1", labelled JOIN for isActive "0" or "2" and OPT OUT for "1"; any
		// other isActive keeps the layout's text.
		if (joinChallenge.getRace_id().equals("0"))
			joinchallengetext.setVisibility(View.GONE);

		else {
			if (joinChallenge.getChallenge_status().equals("1")) {
				joinchallengetext.setVisibility(View.VISIBLE);
				if (joinChallenge.getIsActive().equals("0"))
					joinchallengetext.setText("JOIN");
				else if (joinChallenge.getIsActive().equals("1"))
					joinchallengetext.setText("OPT OUT");
				else if (joinChallenge.getIsActive().equals("2"))
					joinchallengetext.setText("JOIN");
			} else
				joinchallengetext.setVisibility(View.GONE);

		}

		// The button's label, not a separate flag, decides the action, so changing the texts above
		// means changing these comparisons too.
		joinchallengetext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (joinchallengetext.getText().toString().equals("JOIN"))
					new JoinService().execute();
				else if (joinchallengetext.getText().toString()
						.equals("OPT OUT"))
					showAlertoptout();
			}
		});
		// challenge_status "1" shows a countdown: to the end time if InProgress is "1", otherwise
		// to the start time. Status "2" shows results and hides the counter, and any other status
		// leaves the layout defaults.
		if (joinChallenge.getChallenge_status().equals("1")) {

			if (joinChallenge.getInProgress().equals("1")) {

				counterlayout.setVisibility(View.VISIBLE);
				leaderboarboardtitle.setVisibility(View.VISIBLE);
				runnertitle.setText("CHALLENGE ENDS IN");

				leaderboarboardtitle.setText("LEADERBOARD");

				// Both branches show UNDERWAY; only the colour depends on how_to_win, green for
				// "Move Forward" or "Fun Run" and red otherwise.
				if (joinChallenge.getHow_to_win().equals("Move Forward")
						|| joinChallenge.getHow_to_win().equals("Fun Run")) {
					challengestatus.setText("UNDERWAY");
					challengestatus.setTextColor(Color.parseColor("#59D059"));

				} else {
					challengestatus.setText("UNDERWAY");
					challengestatus.setTextColor(Color.parseColor("#FF0000"));
				}

				// Fills the counter views at once and returns the signed milliseconds remaining,
				// which become the timer's length.
				long value = calculateEndDateFifference(enddate);
				if (counter != null) {
					Log.e("cancel counter", "cancel");
					counter.cancel();
				}
				// Ticks every 1000 ms until the end time.
				counter = new MyCount(value, 1000);
				counter.start();

			} else {

				Log.e("in challenge", "in challenge");
				counterlayout.setVisibility(View.VISIBLE);
				leaderboarboardtitle.setVisibility(View.VISIBLE);
				runnertitle.setText("CHALLENGE STARTS IN");
				runnertitle.setTextColor(Color.parseColor("#000000"));

				leaderboarboardtitle.setText("PARTICIPANTS");
				challengestatus.setText("OPEN");
				challengestatus.setTextColor(Color.parseColor("#59D059"));
				long value1 = calculatestartDateFifference(startdate);
				if (counter != null) {
					Log.e("cancel counter", "cancel");
					counter.cancel();
				}
				counter = new MyCount(value1, 1000);
				counter.start();

			}

		}

		else if (joinChallenge
				.getChallenge_status().equals("2")) {
			challengestatus.setText("RESULTS");
			challengestatus.setTextColor(Color.parseColor("#1a8afd"));

			counterlayout.setVisibility(View.GONE);
			runnertitle.setText("RESULTS");
			runnertitle.setTextColor(Color.parseColor("#1a8afd"));
			leaderboarboardtitle.setVisibility(View.GONE);
		}

		// A broadcast with the action "I_FOLLOWED_USER" makes this screen reload its participants;
		// the receiver is unregistered in onDestroy.
		IntentFilter int_filt_list = new IntentFilter(
				"I_FOLLOWED_USER");
		registerReceiver(receiverFollowRequest, int_filt_list);

		// Obtain the shared Tracker instance.
		Globals application = (Globals) getApplication();
		// The screen view is reported under "Tab~" followed by the class name.
		mTracker = application.getDefaultTracker();
		mTracker.setScreenName("Tab~" + getClass().getName());
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

	}

	/**
	 * Created as a field initializer, so it already exists when onCreate registers it.
	 */
	private BroadcastReceiver receiverFollowRequest = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			new CallParticatipantsservice().execute();

		}
	};

	/**
	 * Builds the participant request from the challenge and the stored access token, posts it on a
	 * new thread as a form field named JsonObject, stores the body in result and sends message 2.
	 * It returns at once, and the response is handled later on the UI thread.
	 */
	public void participantCall() {
		new Thread() {
			public void run() {
				Looper.prepare();
				try {
					JSONObject jsonobj = new JSONObject();

					jsonobj.put("access_token",
							prefs.getString("access_token", ""));
					jsonobj.put("challenge_id",
							joinChallenge.getChallenge_id());
					// A null ntf_id is sent as "0".
					if (joinChallenge.getNtf_id() != null)
						jsonobj.put("ntf_id", joinChallenge.getNtf_id());
					else
						jsonobj.put("ntf_id", "0");
					jsonobj.put("challenge_status",
							joinChallenge.getChallenge_status());
					jsonobj.put("challenge_goal_id",
							joinChallenge.getChallenge_goal_id());
					jsonobj.put("title", joinChallenge.getTitle());
					jsonobj.put("InProgress", joinChallenge.getInProgress());
					jsonobj.put("challenge_miles",
							joinChallenge.getChallenge_miles());
					HttpClient client = new DefaultHttpClient();
					try {
						HttpPost post = new HttpPost(
								GlobalConstants.BASE_URL + "challenge/getChallengeFriends/format/json");
						Log.e("url",
								GlobalConstants.BASE_URL + "challenge/getChallengeFriends/format/json");
						List<NameValuePair> nvp = new ArrayList<NameValuePair>(
								1);
						nvp.add(new BasicNameValuePair("JsonObject", jsonobj
								.toString()));
						// The whole JSON object travels URL-encoded as UTF-8 in one form
						// parameter.
						post.setEntity(new UrlEncodedFormEntity(nvp, "UTF-8"));
						HttpResponse response = client.execute(post);
						if (response != null) {
							result = EntityUtils.toString(response.getEntity());
							Log.e("Result is", "" + result);

						}
						// Sent even when the response is null, in which case handler1 parses the
						// previous result.
						handler1.sendEmptyMessage(2);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					Looper.loop(); // Loop in the message queue
				}
			};
		}.start();
	}

	/**
	 * Shows a loading dialog and calls participantCall, whose own thread does the network work.
	 * onPostExecute therefore runs as soon as that thread has started, not when the response
	 * arrives.
	 */
	private class CallParticatipantsservice extends AsyncTask<Void, Void, Void> {
		private ProgressDialog pd11 = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Without a network connection only an alert is shown; doInBackground still runs and
			// participantCall still starts its thread.
			if (!RunRaceUtils.isNetWorking(JoinFragmentActivity.this)) {
				RunRaceUtils
						.getAlertDialog(JoinFragmentActivity.this,
								"NO INTERNET CONNECTION").show();

			} else {
				try {

					pd11 = ProgressDialog.show(JoinFragmentActivity.this, "",
							"Loading...");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			participantCall();
			return null;
		}

		@Override
		protected void onPostExecute(Void result1) {
			super.onPostExecute(result1);
			Log.e("in postexecute", "postexe");
			if (pd11 != null && pd11.isShowing())
				pd11.dismiss();
		}
	}

	/**
	 * Posts race_id and the access token to the exitRace endpoint and sends message 4. It is
	 * called from OptOutService's background thread, so the offline alert is posted to the UI
	 * thread.
	 */
	private void optOutofChallengeCall() {
		if (!RunRaceUtils.isNetWorking(this)) {
			runOnUiThread(() -> RunRaceUtils.getAlertDialog(this, "NO INTERNET CONNECTION").show());
		} else {
			new Thread() {
				public void run() {
					Looper.prepare();
					try {
						JSONObject job = new JSONObject();
						job.put("access_token",
								""
										+ prefs.getString(
												"access_token",
												""));
						job.put("race_id", joinChallenge.getRace_id());
						HttpClient client = new DefaultHttpClient();
						try {
							HttpPost post = new HttpPost(
									GlobalConstants.BASE_URL + "challenge/exitRace/format/json");
							Log.e("url",
									GlobalConstants.BASE_URL + "challenge/exitRace/format/json");
							List<NameValuePair> nvp = new ArrayList<NameValuePair>(
									1);
							nvp.add(new BasicNameValuePair(
									"JsonObject", job.toString()));
							post.setEntity(new UrlEncodedFormEntity(nvp,
									"UTF-8"));
							HttpResponse response = client.execute(post);
							if (response != null) {
								result = EntityUtils.toString(response
										.getEntity());
								Log.e("Result is", "" + result);

							}
							handler1.sendEmptyMessage(4);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} catch (Exception e1) {
						e1.printStackTrace();
						Looper.loop();
					}
				}
			}.start();
		}
	}

	// Join Challenge API
	public void joinChallengeCall() {
		// request_type is always "2" here, and isPaid, createdby_user_id and race_id come from the
		// challenge. The response reaches handler1 as message 1, which may start the payment or
		// elite path. The offline alert goes through runOnUiThread because this runs from
		// JoinService's background thread.
		if (!RunRaceUtils.isNetWorking(this)) {
			runOnUiThread(() -> RunRaceUtils.getAlertDialog(this, "NO INTERNET CONNECTION").show());
		} else {

			new Thread() {
				public void run() {
					Looper.prepare();
					try {
						JSONObject job = new JSONObject();

						job.put("access_token",
								""
										+ prefs.getString(
												"access_token",
												""));
						job.put("challenge_id",
								joinChallenge.getChallenge_id());
						job.put("isPaid",
								joinChallenge.getIsPaid());
						job.put("request_type", "2");
						job.put("createdby_user_id",
								joinChallenge.getCreatedby_user_id());
						job.put("race_id", joinChallenge.getRace_id());

						HttpClient client = new DefaultHttpClient();
						try {
							HttpPost post = new HttpPost(
									GlobalConstants.BASE_URL + "/challenge/startChallenge/format/json");
							Log.e("url",
									GlobalConstants.BASE_URL + "/challenge/startChallenge/format/json");
							List<NameValuePair> nvp = new ArrayList<NameValuePair>(
									1);
							nvp.add(new BasicNameValuePair(
									"JsonObject", job.toString()));
							post.setEntity(new UrlEncodedFormEntity(nvp,
									"UTF-8"));
							HttpResponse response = client.execute(post);
							if (response != null) {
								result = EntityUtils.toString(response
										.getEntity());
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
				};
			}.start();
		}
	}

	/**
	 * Returns "xx" if formatting throws; its only use on this screen is a log line.
	 */
	private String getDate(long milliSeconds) {
		String date = "xx";
		try {
			// Create a DateFormatter object for displaying date in specified
			// format.
			SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
			date = formatter.format(new Date(milliSeconds));
		} catch (Exception e) {
		}
		return date;
	}

	/**
	 * Subtracts the current time from the target. With 93,784,000 ms left it shows 1 day, 2 hours,
	 * 3 minutes and 4 seconds. A past target gives a negative difference, and Math.abs shows its
	 * size, so -90,000 ms shows 1 minute and 30 seconds. The signed difference is returned.
	 */
	public long calculatestartDateFifference(long enddate) {

		Calendar cc = Calendar.getInstance();

		cc.setTimeInMillis(System.currentTimeMillis());

		long data1 = enddate;

		long diff1 = data1 - cc.getTimeInMillis();

		long sec1 = diff1 / 1000 % 60;

		long minutes1 = diff1 / (60 * 1000) % 60;

		long hours1 = diff1 / (60 * 60 * 1000) % 24;

		long days1 = diff1 / (24 * 60 * 60 * 1000);

		days.setText("" + Math.abs(days1));
		minutes.setText("" + Math.abs(minutes1));
		seconds.setText("" + Math.abs(sec1));
		hours.setText("" + Math.abs(hours1));
		return diff1;
	}

	/**
	 * Uses the same arithmetic as calculatestartDateFifference, applied to the end timestamp.
	 */
	public long calculateEndDateFifference(long enddate) {

		Calendar cc = Calendar.getInstance();

		cc.setTimeInMillis(System.currentTimeMillis());

		long data1 = enddate;

		long diff1 = data1 - cc.getTimeInMillis();

		long sec1 = diff1 / 1000 % 60;

		long minutes1 = diff1 / (60 * 1000) % 60;

		long hours1 = diff1 / (60 * 60 * 1000) % 24;

		long days1 = diff1 / (24 * 60 * 60 * 1000);

		days.setText("" + Math.abs(days1));
		minutes.setText("" + Math.abs(minutes1));
		seconds.setText("" + Math.abs(sec1));
		hours.setText("" + Math.abs(hours1));
		return diff1;
	}

	/**
	 * A length of zero or less makes CountDownTimer finish without ticking, and onFinish is empty,
	 * so the views keep what the calculate method wrote.
	 */
	private class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);

		}

		public void onFinish() {

		}

		/**
		 * Uses the same split as the calculate methods, except that days wrap modulo 365, so 400
		 * days remaining shows 35.
		 */
		public void onTick(long millisUntilFinished) {
			long second = millisUntilFinished / 1000 % 60;
			long minutes = millisUntilFinished / (60 * 1000) % 60;
			long hours = millisUntilFinished / (60 * 60 * 1000) % 24;
			int days = (int) (millisUntilFinished / (24 * 60 * 60 * 1000) % 365);
			JoinFragmentActivity.this.days.setText("" + Math.abs(days));
			JoinFragmentActivity.this.minutes.setText("" + Math.abs(minutes));
			JoinFragmentActivity.this.seconds.setText("" + Math.abs(second));
			JoinFragmentActivity.this.hours.setText("" + Math.abs(hours));

		}

	}

	@Override
	public void onClick(View v) {
		// Opens the details screen with the same three extras this screen received.
		if (v.getId() == R.id.detailstxt) {

			Intent inChallenge = new Intent(context,
					RunUsaChallengeDetailsFragment.class);
			inChallenge.putExtra("fullObject", joinChallenge);
			inChallenge.putExtra("type", type);
			inChallenge.putExtra("pos", position);
			startActivity(inChallenge);
		}
	}

	/**
	 * The default SKU. buyClick overwrites it with the challenge's product identifier before any
	 * purchase starts, and the purchase listener compares against it.
	 */
	private String ITEM_SKU = "android.test.purchased";

	/**
	 * Continue starts billing through letsPurchase; Cancel only closes the dialog.
	 */
	private void showMessageAlert(String titletext, String msg) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(titletext);
		alert.setMessage(msg);
		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int id) {
			}

		});
		alert.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int id) {
				letsPurchase();
			}
		});
		ad1 = alert.create();
		ad1.show();

	}

	/**
	 * The positive button is labelled "No" and dismisses the dialog; the negative button is
	 * labelled "Yes" and starts JoinService.
	 */
	private void showAlertJoin() {
		AlertDialog.Builder alert = new AlertDialog.Builder(
				JoinFragmentActivity.this);
		alert.setTitle("Run2");
		alert.setMessage("Feature not available for Groups.");
		alert.setPositiveButton("No", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int id) {
				ad1.dismiss();

			}
		});
		alert.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int id) {
				new JoinService().execute();
			}
		});
		ad1 = alert.create();
		ad1.show();

	}

	/**
	 * Confirms the opt-out. The positive button reads "No" and only dismisses; the negative button
	 * reads "Yes" and runs OptOutService.
	 */
	private void showAlertoptout() {
		AlertDialog.Builder alert = new AlertDialog.Builder(
				JoinFragmentActivity.this);
		alert.setTitle("Leave Challenge");
		alert.setMessage("Press YES to Opt out from Challenge");

		alert.setPositiveButton("No", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int id) {
				ad1.dismiss();

			}

		});
		alert.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int id) {
				new OptOutService().execute();

			}
		});
		ad1 = alert.create();
		ad1.show();

	}

	/**
	 * Like CallParticatipantsservice, doInBackground only starts optOutofChallengeCall's thread,
	 * so the dialog closes once that thread is running; the outcome arrives as message 4.
	 */
	private class OptOutService extends AsyncTask<Void, Void, Void> {
		private ProgressDialog progressDialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			 try {
			 progressDialog = new ProgressDialog(JoinFragmentActivity.this);
			 progressDialog = ProgressDialog.show(JoinFragmentActivity.this,
			 "", "Loading...");
			 } catch (Exception e) {
			 e.printStackTrace();
			 }

		}

		@Override
		protected Void doInBackground(Void... params) {
			optOutofChallengeCall();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Log.e("in postexecute", "postexe");

			try {
				 if (progressDialog != null && progressDialog.isShowing())
				 progressDialog.dismiss();
			} catch (Exception r) {
				r.printStackTrace();
			}

		}
	}

	/**
	 * Shows a loading dialog and starts joinChallengeCall; the outcome arrives at handler1 as
	 * message 1.
	 */
	private class JoinService extends AsyncTask<Void, Void, Void> {
		private ProgressDialog progressDialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			 try {
			 progressDialog = new ProgressDialog(JoinFragmentActivity.this);
			 progressDialog = ProgressDialog.show(JoinFragmentActivity.this,
			 "", "Loading...");
			 } catch (Exception e) {
			 e.printStackTrace();
			 }

		}

		@Override
		protected Void doInBackground(Void... params) {
			joinChallengeCall();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Log.e("in postexecute", "postexe");

			try {
				 if (progressDialog != null && progressDialog.isShowing())
				 progressDialog.dismiss();
			} catch (Exception r) {
				r.printStackTrace();
			}

		}
	}

	@ Override public void onBackPressed()

	{
		super.onBackPressed();
	}

	/**
	 * Runs synchronously on the caller's thread, which is LetsReJoin's background thread. It posts
	 * the access token, challenge id and creator id to the elite purchase-details endpoint and
	 * returns the raw body, or null when the request throws or no response comes back. The body's
	 * content is not checked, and the shared result field is also overwritten.
	 */
	private String verifyEliteStatus() {
		// Call webservice API for elite members

		try {
			JSONObject jsonobj = new JSONObject();
			jsonobj.put("access_token", "" + prefs.getString("access_token", ""));
			jsonobj.put("challenge_id", joinChallenge.getChallenge_id());
			jsonobj.put("createdby_user_id", joinChallenge.getCreatedby_user_id());

			HttpClient client = new DefaultHttpClient();

				HttpPost post = new HttpPost(
						GlobalConstants.BASE_URL + "/challenge/addEliteChlngePurchaseDetails/format/json");
				Log.e("url",
						GlobalConstants.BASE_URL + "/challenge/addEliteChlngePurchaseDetails/format/json");
				List<NameValuePair> nvp = new ArrayList<NameValuePair>(1);
				nvp.add(new BasicNameValuePair("JsonObject", jsonobj.toString()));
				post.setEntity(new UrlEncodedFormEntity(nvp, "UTF-8"));
				HttpResponse response = client.execute(post);
				if (response != null) {
					result = EntityUtils.toString(response.getEntity());
					Log.e("Result is", "" + result);
					return result;

				}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Records the entry, then reruns the join request. It is reached from the elite branch of
	 * message 1, from a successful purchase and from a promo code the server accepts; any non-null
	 * body counts as success.
	 */
	private class LetsReJoin extends AsyncTask<Void, Void, String> {
		ProgressDialog dialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Returning from onPreExecute does not cancel the task, so doInBackground still runs
			// when offline.
			if (!RunRaceUtils.isNetWorking(JoinFragmentActivity.this)) {
				RunRaceUtils
						.getAlertDialog(JoinFragmentActivity.this,
								"NO INTERNET CONNECTION").show();
				return;
			}

			dialog = new ProgressDialog(JoinFragmentActivity.this);
			dialog.setMessage("Verifing elite status");
			dialog.setCancelable(false);
			dialog.dismiss();

		}

		@Override
		protected String doInBackground(Void... params) {
			return verifyEliteStatus();
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			if (response != null) {
				new JoinService().execute();

			} else {
				Toast.makeText(JoinFragmentActivity.this, "Error!!",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void showPurchaseAlert() {
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.setPadding(5, 5, 5, 5);

		final EditText promo = new EditText(context);
		promo.setSingleLine(true);
		promo.setHint("Enter Promo Code");
		promo.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		promo.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				promo.setError(null);
				// Caps input at 20 characters: pasting 25 characters resets the text to the first
				// 20, which fires this listener again with length 20 and stops there.
				if (s.length() > 20) {
					promo.setText(s.subSequence(0, 20));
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

		layout.addView(promo);

		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setTitle("Do you have a Promo Code?");
		alert.setView(layout);
		alert.setCancelable(true);

		alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int id) {
				showMessageBeforePurchase();
			}
		});
		alert.setPositiveButton("Yes! I have",
				new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog,
							final int id) {
					}
				});

		final AlertDialog promoDialog = alert.create();
		promoDialog.show();

		promoDialog.getButton(DialogInterface.BUTTON_POSITIVE)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						if (promo.getText().length() > 0) {
							// The code must first match the challenge's own promo code locally;
							// only then does PromoCall check it with the server.
							if (promo.getText().toString()
									.equals(joinChallenge.getPromoCode())) {
								promoDialog.dismiss();
								new PromoCall(promo.getText().toString())
										.execute();
							} else {
								GlobalConstants
										.ShowAlert(
												context,
												"Promo Code",
												"Entered promo code is either invalid or not valid for this race.");
							}
						} else {
							promo.setError("Please enter a Promo Code");
						}
					}
				});
	}

	private void showMessageBeforePurchase() {
		// Challenge ids 96, 209 and 210 get an introductory dialog whose Continue starts billing,
		// and any other id goes straight to letsPurchase. A non-numeric id makes parseInt throw
		// NumberFormatException.
		switch (Integer.parseInt(joinChallenge.getChallenge_id())) {
			case 96:
				showMessageAlert(
						"Greetings Party People!",
						"You're about to sign up for a great running Event - The Run2 Annual 24 Hour Dance Party Run. There will be Special Medals, Best Disco Diva Prize and a whole lot more fun for just $3. Free for Run2 Elites. We can't wait to see you there. Sign up Now!");
				break;

			case 209:
				showMessageAlert(
						"Summertime Fun Run!",
						"Ready for some hot fun in the Summertime?  This is the Run. Sign up for this one and get a week to complete 31 miles (50k).  Special Hot Medals for all participants. Just $4.99 gets you in on all the fun. Don't miss this one. Free for Run2 Elites. Sign up Now!");
				break;

			case 210:
				showMessageAlert(
						"Oktoberfest!",
						"This is the running spectacle you don't want to miss. Oktoberfest baby!  For the entire month of November we run. We run and Run2 rewards us. Special Oktoberfest Medals for all participants. Just $6.99 gets you in on all the fun. This will be Der Epic Eins!  Free for Run2 Elites. Sign up Now!");
				break;

			default:
				letsPurchase();
				break;
		}

	}
	
	//Let's Purchase
	
	private IabHelper mHelper;
	final String TAG = "InApp Purchase";


	/**
	 * Builds a new IabHelper from the public key string resource. Setup is asynchronous and
	 * buyClick runs only when setup succeeds; a failed setup is only logged, and an exception
	 * thrown by startSetup shows a toast.
	 */
	private void letsPurchase(){
		String base64EncodedPublicKey = getResources().getString(R.string.base64_RSA_key);

		mHelper = new IabHelper(this, base64EncodedPublicKey);

		try {
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					if (!result.isSuccess()) {
						// Oh noes, there was a problem.
						Log.d(TAG, "In-app Billing setup failed: " + result);
					} else {
						// IAB is fully set up, start the purchase.
						Log.d(TAG, "In-app Billing is set up OK");
						buyClick();
					}
				}
			});
		} catch (Exception e) {
			Log.e("Unexpected", "error @ Billing", e);
			GlobalConstants.popToast(context,
					"Please ensure any Google Account linked to device.");
		}
	}


	/**
	 * A failure shows the billing message. A successful purchase of the SKU set in buyClick runs
	 * LetsReJoin to record the entry and join.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			if (result.isFailure()) {
				GlobalConstants.popToast(context, result.getMessage());
			} else if (purchase.getSku().equals(ITEM_SKU)) {
				//upload purchase data to server
				new LetsReJoin().execute();
			}
		}

	};

	private void buyClick() {
		ITEM_SKU = joinChallenge.getProductIdentifier();
		// Request code 10001 marks the purchase result that onActivityResult hands to mHelper.
		mHelper.launchPurchaseFlow(this, ITEM_SKU, 10001,
				mPurchaseFinishedListener, "mypurchasetoken");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// IabHelper consumes its own purchase result, and any other result goes to the default
		// handling. mHelper is set only after letsPurchase has run.
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Checks the promo code with the server using a GET request. A JSON response with code "1"
	 * runs LetsReJoin, and anything else shows an invalid-code alert.
	 */
	private class PromoCall extends AsyncTask<Void, Void, String> {

		String code = "";
		ProgressDialog dialog;

		public PromoCall(String code) {
			super();
			this.code = code;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(context);
			dialog.setMessage("Verifing Promo Code ...");
			dialog.setCancelable(false);
			dialog.show();

		}

		@Override
		protected String doInBackground(Void... params) {
			String result = "";
			try {

				// The code is URL-encoded as UTF-8 before it is appended as the query value.
				String varificationService = GlobalConstants.BASE_URL + "promocode/checkPromocode?code=";

				HttpGet httpGet = new HttpGet(varificationService + URLEncoder.encode(code, "UTF-8"));
				HttpClient httpClient = new DefaultHttpClient();
				HttpResponse httpResponse = httpClient.execute(httpGet);

				// The body is read for both 200 and other statuses, so an error body still reaches
				// onPostExecute; a thrown exception leaves result as an empty string.
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					ByteArrayOutputStream outstream = new ByteArrayOutputStream();
					httpResponse.getEntity().writeTo(outstream);
					result = outstream.toString();
					outstream.close();
				} else {
					result = EntityUtils.toString(httpResponse.getEntity());
					httpResponse.getEntity().getContent().close();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			try {
				// An empty or non-JSON result throws here and is only logged, so no alert appears.
				JSONObject object = new JSONObject(result);
				if (object.getString("code").equals("1")) {
					// execute To Join Event

					new LetsReJoin().execute();
				} else {
					//Invalid promo code
					GlobalConstants
							.ShowAlert(
									context,
									"Promo Code",
									"Entered promo code is either invalid or already been used.");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
