/*
 * Builds a left sliding navigation drawer over an activity, fills it with the stored user name and
 * profile picture, and sends taps on its rows to other screens or actions. Logout runs in stages:
 * the click handler resets some preferences and starts an AsyncTask whose background step posts
 * the stored access token to the server. On a "true" result the UI thread stops services, empties
 * local tables, removes a matching QuickBlox push subscription, then clears login state, signs out
 * of chat, QuickBlox and Facebook, and opens the login screen as a new task. A Handler holds a
 * similar local logout for message 1.
 */
package com.vellelin.slidingmenuleft;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.Session;
import com.google.firebase.iid.FirebaseInstanceId;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quickblox.chat.QBChatService;
import com.quickblox.core.QBEntityCallbackImpl;
import com.quickblox.messages.QBMessages;
import com.quickblox.messages.model.QBSubscription;
import com.quickblox.users.QBUsers;
import com.vellelin.R;
import com.vellelin.application.Globals;
import com.vellelin.chatcore.ChatService;
import com.vellelin.constants.GlobalConstants;
import com.vellelin.contentprovider.Db;
import com.vellelin.db.DbBindService;
import com.vellelin.db.DbMap;
import com.vellelin.main.LoginActivity;
import com.vellelin.main.MainTabActivity;
import com.vellelin.services.WorkOutService;
import com.vellelin.utils.DataHolder;
import com.vellelin.utils.FacebookPreferences;
import com.vellelin.utils.RunRacePreferences;
import com.vellelin.utils.RunRaceUtils;
import com.vellelin.utils.Utils;

import java.io.File;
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
import org.json.JSONObject;

/**
 * One instance is the click listener for every row of the drawer; onClick tells the rows apart by
 * view id.
 */
@SuppressWarnings({"deprecation", "ResultOfMethodCallIgnored"})
public class SlidingMenuLeftFunctions implements View.OnClickListener
{
	// The same object as context, cast in the constructor; passed to the logout task for its
	// progress dialog.
	private Activity activity;
	private SlidingMenu menu;
	private Context context;
	private RunRacePreferences preferences;
	// The "racepace_prefs" file: holds the profile image URL, the access token sent on logout, and
	// the email and counters that logout resets.
	private SharedPreferences prefs;
	private FacebookPreferences preference;

	// Logs the user out locally when message 1 arrives
	@SuppressLint("HandlerLeak")
	private Handler handler1 = new Handler() {
		@Override
		@SuppressLint("CommitPrefEdits")
		public void handleMessage(Message msg) {
			// Messages with any other what value are ignored.
			if (msg.what == 1) {
				// Workout tables and start, pause and resume flags are reset only while
				// WorkOutService is running; otherwise they are left as they are.
				if (isMyMonitoringServiceRunning()) {
					Db db = Db.getInstance(context);
					db.DeleteEverything("run_map");
					db.DeleteEverything("timer");
					db.DeleteEverything("polyline");

					// Button revert
					preferences.setResumeButton(false);
					preferences.setPauseButton(false);
					preferences.setStartButton(false);
					context.stopService(new Intent(context,
							WorkOutService.class));
				}
				// Device removal and instance id deletion come first, before the login flag and
				// stored counters are reset.
				GlobalConstants.QbRemoveDevice(context);
				try {
					FirebaseInstanceId.getInstance().deleteInstanceId();
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					preferences.setLogin(false);
					// The email is blanked and both counters set to "0" before
					// GlobalConstants.NBadge is called; commit writes synchronously.
					prefs.edit().putString("email", "")
							.putString("chatcount", "0")
							.putString("ntf_count", "0").commit();
					GlobalConstants.NBadge(context);
					ChatService.getInstance().logout();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The sign-out request is only issued here; the login screen below is started
				// straight away, not from the onSuccess callback.
				QBUsers.signOut(new QBEntityCallbackImpl() {
					@Override
					public void onSuccess() {
						DataHolder.getDataHolder().setSignInQbUser(null);
						try {
							new Session(context)
									.closeAndClearTokenInformation();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(List errors) {
						Log.e("QBUsers.signOut", "Error: " + errors);
					}
				});
				// Start login activity
				Intent intent = new Intent(context, LoginActivity.class);
				// NEW_TASK together with CLEAR_TASK removes the existing task's activities, so
				// Back from the login screen cannot return to them.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.setAction(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				context.startActivity(intent);
			}
		}
	};

	// Attaches the drawer to the activity's content, opening from the left, with touch on the
	// content disabled so a swipe does not open it; callers open it through getTheMenu.
	@SuppressLint("SetTextI18n")
	@SuppressWarnings("static-access")
	public SlidingMenuLeftFunctions(Context context) {
		this.context = context;
		// Throws ClassCastException if the context passed in is not an Activity.
		activity = (Activity) context;
		// Globals
		Globals obj = (Globals) context.getApplicationContext();
		prefs = context.getSharedPreferences("racepace_prefs",
				Context.MODE_PRIVATE);
		preference = FacebookPreferences.getInstance(context
				.getApplicationContext());
		// Image Loader
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc().build();

		menu = new SlidingMenu(context);
		menu.attachToActivity(activity, SlidingMenu.SLIDING_CONTENT);
		menu.setMode(SlidingMenu.LEFT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		menu.setFadeDegree(0.35f);
		// Set Offset
		menu.setBehindOffset(120);
		// Inflates the drawer layout; every findViewById below depends on this having run.
		menu.setMenu(R.layout.left_sliding_menu);

		// Preferences
		preferences = RunRacePreferences.getInstance(context);

		// fill data
		LinearLayout HomeBtn = (LinearLayout) menu.findViewById(R.id.home_btn);
		LinearLayout AddEditWrkout = (LinearLayout) menu
				.findViewById(R.id.inputworkout_btn);
		LinearLayout StepBtn = (LinearLayout) menu.findViewById(R.id.steps_btn);
		LinearLayout ShopBtn = (LinearLayout) menu.findViewById(R.id.shop_btn);
		LinearLayout UpgradeBtn = (LinearLayout) menu
				.findViewById(R.id.upgrade_btn);
		LinearLayout SettingsBtn = (LinearLayout) menu
				.findViewById(R.id.settings_btn);
		LinearLayout UnitsBtn = (LinearLayout) menu
				.findViewById(R.id.units_btn);
		LinearLayout MilestnsBtn = (LinearLayout) menu
				.findViewById(R.id.milestones_btn);
		LinearLayout TellFriendBtn = (LinearLayout) menu
				.findViewById(R.id.tell_friend_btn);
		LinearLayout HelpBtn = (LinearLayout) menu.findViewById(R.id.help_btn);
		LinearLayout LogoutBtn = (LinearLayout) menu
				.findViewById(R.id.logout_btn);
		TextView versionText = (TextView) menu.findViewById(R.id.versiontext);
		LinearLayout legalBtn = (LinearLayout) menu.findViewById(R.id.legalbtn);

		TextView UserName = (TextView) menu.findViewById(R.id.username);
		ImageView userImg = (ImageView) menu.findViewById(R.id.user_img);
		UserName.setText("" + obj.getUserName());

		// Image
		String profileImg = prefs.getString("profile_img", "");

		// An empty string is the default when no image is stored, so that case shows the bundled
		// placeholder.
		if (!profileImg.equals("")) {
			options = new DisplayImageOptions.Builder().cacheInMemory()
					.cacheOnDisc().build();
			ImageLoader.getInstance().displayImage(profileImg, userImg,
					options, null);
		} else {
			userImg.setImageResource(R.drawable.default_user_image_square);
		}

		// The round image inside the input-workout row is drawn from the bitmap Utils supplies.
		ImageView img1 = (ImageView) AddEditWrkout.findViewById(R.id.imgCircle);
		img1.setImageBitmap(Utils.getCircleBitmap());

		// All fourteen views share this listener; a view missing from the onClick switch falls to
		// the default branch and does nothing.
		userImg.setOnClickListener(this);
		legalBtn.setOnClickListener(this);
		AddEditWrkout.setOnClickListener(this);
		StepBtn.setOnClickListener(this);
		HelpBtn.setOnClickListener(this);
		ShopBtn.setOnClickListener(this);
		SettingsBtn.setOnClickListener(this);
		UnitsBtn.setOnClickListener(this);
		MilestnsBtn.setOnClickListener(this);
		TellFriendBtn.setOnClickListener(this);
		HomeBtn.setOnClickListener(this);
		UpgradeBtn.setOnClickListener(this);
		LogoutBtn.setOnClickListener(this);
		versionText.setOnClickListener(this);
	}

	// Gives callers the drawer so they can open or close it.
	public SlidingMenu getTheMenu() {
		return this.menu;
	}

	// Most rows start an activity from the drawer's context; the home row and profile image switch
	// tabs instead, the version text sends logs, and logout starts the logout task.
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {

		case R.id.home_btn: {
			Log.e("home", "home");
			// Tab index 0 is chosen here; the profile image below uses index 1.
			new MainTabActivity().switchHomeTab(0);
			break;
		}
		case R.id.steps_btn: {
			intent = new Intent(context, StepCounter.class);
			context.startActivity(intent);
			break;
		}
		case R.id.inputworkout_btn: {
			intent = new Intent(context, InputWorkoutClass.class);
			context.startActivity(intent);
			break;
		}

		case R.id.shop_btn: {
			intent = new Intent(context, ShopMenuClass.class);
			context.startActivity(intent);
			break;
		}
		case R.id.upgrade_btn: {
			intent = new Intent(context, UpgradeMenuClass.class);
			context.startActivity(intent);
			break;
		}
		case R.id.user_img: {
			Log.e("Tab switch on Image", "Go to Profile");
			new MainTabActivity().switchHomeTab(1);
			break;
		}
		case R.id.settings_btn: {
			intent = new Intent(context, SettingsClass.class);
			context.startActivity(intent);
			break;
		}
		case R.id.units_btn: {
			intent = new Intent(context, UnitsClass.class);
			context.startActivity(intent);
			break;
		}
		case R.id.milestones_btn: {
			intent = new Intent(context, MileStones.class);
			context.startActivity(intent);
			break;

		}
		case R.id.tell_friend_btn: {
			intent = new Intent(context, TellAFriend.class);
			context.startActivity(intent);
			break;
		}
		// Builds a plain-text email with the log file from external storage attached.
		case R.id.versiontext: {
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_EMAIL, new String[]{
					"dev.one@mail.example",
					"dev.two@mail.example"});
			intent.putExtra(Intent.EXTRA_SUBJECT, "Run2 Logs file ");
			intent.putExtra(Intent.EXTRA_TEXT, "Please find the attached file for log details.");

			File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),"Run2_logs.pix");
			// When the file is absent or unreadable the method returns before startActivity, so
			// the tap has no visible effect.
			if (file.exists() && file.canRead()) {
				Uri uri = Uri.fromFile(file);
				intent.putExtra(Intent.EXTRA_STREAM, uri);
			}else{
				return;
			}

			context.startActivity(Intent.createChooser(intent, "Pick an Email provider"));

			break;

		}
		case R.id.help_btn: {
			intent = new Intent(context, HelpClass.class);
			context.startActivity(intent);
			break;
		}
		// execute runs onPreExecute at once on the UI thread, then these preferences are reset
		// whatever the server later answers.
		case R.id.logout_btn: {
			new CallLogoutService(activity).execute();
			preferences.setSearchUpdate(false);
			preferences.setOpenPopUp(false);
			preferences.setTwitterToken(null);
			try {
				preference.setFacebookToken(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		case R.id.legalbtn: {
			intent = new Intent(context, LegalMenuClass.class);
			context.startActivity(intent);
			break;
		}

		default:
			break;
		}

	}

	// Log out Service
	private class CallLogoutService extends AsyncTask<Void, Void, String> {
		/**
		 * Stays null when there was no network in onPreExecute, which is why onPostExecute checks
		 * it before use.
		 */
		private ProgressDialog progressDialog;
		/**
		 * Shadows the outer activity field; it holds the activity passed to the constructor.
		 */
		private Activity activity;

		public CallLogoutService(Activity activity) {
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Without a network only an alert is shown; the task still goes on to doInBackground,
			// since onPreExecute cannot stop it.
			if (!RunRaceUtils.isNetWorking(context)) {
				RunRaceUtils.getAlertDialog(context, "NO INTERNET CONNECTION")
						.show();
			} else {
				progressDialog = new ProgressDialog(activity);
				progressDialog = ProgressDialog.show(activity, "",
						"Logging out...");
			}

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// logOut returns "true" or "error"; on "error" nothing is cleared and only the dialog
			// is dismissed.
			if (result.equalsIgnoreCase("true")) {

				// DbBindService is stopped before its tables are truncated.
				context.stopService(new Intent(context, DbBindService.class));
				// Delete all Data from DataBase Tables
				DbMap.getInstance(context).truncateData("tblGroups");
				DbMap.getInstance(context).truncateData("tblMiles");
				DbMap.getInstance(context).truncateData("tblAds");
				// Delete Data from SQLite Database
				if (isMyMonitoringServiceRunning()) {
					Db db = Db.getInstance(context);
					db.DeleteEverything("run_map");
					db.DeleteEverything("timer");
					db.DeleteEverything("polyline");

					// Button revert
					preferences.setResumeButton(false);
					preferences.setPauseButton(false);
					preferences.setStartButton(false);
					context.stopService(new Intent(context,
							WorkOutService.class));
				}

				// If a subscription's device id equals the literal, it is deleted and
				// getEverythingDone runs from the delete callback; the return skips the call after
				// the loop. With no match, the call after the loop runs; a failed lookup also runs
				// it.
				QBMessages.getSubscriptions(new QBEntityCallbackImpl<ArrayList<QBSubscription>>() {
					@Override
					public void onSuccess(
							ArrayList<QBSubscription> subscriptions, Bundle args) {
						for (QBSubscription subscription : subscriptions) {
							if (subscription.getDevice().getId()
									.equals("device_token")) {
								QBMessages
										.deleteSubscription(
												subscription.getId(),
												new QBEntityCallbackImpl<Void>() {
													@Override
													public void onSuccess() {
														Log.e("LOGOUT",
																"GCM subscription removed from QB - successfully");
														getEverythingDone();
													}

													@Override
													public void onError(
															List<String> errors) {
														Log.e("LOGOUT",
																"Error:"
																		+ errors);
													}
												});
								return;
							}
						}
						getEverythingDone();
					}

					@Override
					public void onError(List<String> arg0) {
                        getEverythingDone();
						Log.e("Subscriptions Errors", "Error:" + arg0);
					}
				});
			}

			// The dialog's context is unwrapped to its activity so dismiss is skipped when that
			// activity is finishing; the QuickBlox calls above may still be pending at this point.
			if (progressDialog != null && !((Activity) ((ContextWrapper) progressDialog.getContext())
					.getBaseContext()).isFinishing())
				if (progressDialog.isShowing())
					progressDialog.dismiss();

		}

		@Override
		protected String doInBackground(Void... params) {
			// Runs the HTTP logout off the UI thread; its string becomes onPostExecute's result.
			return logOut();
		}

		@SuppressLint("CommitPrefEdits")
		private void getEverythingDone(){
            try {
                preferences.setLogin(false);
                prefs.edit().putString("email", "")
                        .putString("chatcount", "0")
                        .putString("ntf_count", "0").commit();
                GlobalConstants.NBadge(context);
                ChatService.getInstance().logout();
            } catch (Exception e) {
                e.printStackTrace();
            }

            QBUsers.signOut(new QBEntityCallbackImpl() {
                @Override
                public void onSuccess() {
                    DataHolder.getDataHolder().setSignInQbUser(null);
                    try {
                        QBChatService.getInstance().destroy();
                        new Session(context)
                                .closeAndClearTokenInformation();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(List errors) {
                    Log.e("QBUsers.signOut", "Error: " + errors);
                }
            });
            // Start login activity
            Intent intent = new Intent(context, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            context.startActivity(intent);
        }

	}

	private String logOut() {
		// Becomes "true" before the request is built and is set back to "error" if building the
		// JSON or the HTTP call throws, so any response received counts as success whatever its
		// status code.
		String status = "false";
		try {
			status = "true";
			JSONObject jsonObject = new JSONObject();
			// A missing token is sent as an empty string.
			jsonObject.put("access_token", ""
					+ prefs.getString("access_token", ""));
			HttpClient client = new DefaultHttpClient();
			try {

				HttpPost post = new HttpPost(
						GlobalConstants.BASE_URL + "authentication/updateLoggedInStaus/format/json");
				Log.e("url", "http://203.0.113.10/runtwoapp/apps/index.php/api/authentication/updateLoggedInStaus/format/json");
				// The whole JSON object travels as the single form field "JsonObject", URL-encoded
				// in UTF-8.
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						1);
				nameValuePairs.add(new BasicNameValuePair("JsonObject",
						jsonObject.toString()));
				UrlEncodedFormEntity ent = new UrlEncodedFormEntity(
						nameValuePairs, HTTP.UTF_8);
				post.setEntity(ent);
				HttpResponse response = client.execute(post);

				if (response != null) {
					// The response body is read only to log it; it does not affect the returned
					// status.
					Log.e("Result is", "" + EntityUtils.toString(response.getEntity()));
				}
			} catch (Exception e) {
				status = "error";
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
			status = "error";
		}

		return status;

	}

	public boolean isMyMonitoringServiceRunning() {

		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		// Integer.MAX_VALUE asks for every running service; the match is on WorkOutService's fully
		// qualified class name.
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {

			if ("com.vellelin.services.WorkOutService"
					.equals(service.service.getClassName())) {

				return true;

			}

		}

		return false;

	}

	// Get App version name

	public String getAppVersion() {

		// Reads this app's own versionName; NameNotFoundException is rethrown as a
		// RuntimeException rather than returned as null.
		String versionName;

		try {

			versionName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;

		} catch (PackageManager.NameNotFoundException e) {

			throw new RuntimeException("Could not get package name: " + e);

		}

		return versionName;

	}

	// Runs the same subscription lookup as logout, but after a successful deletion it only logs
	// out of chat and signs out of QuickBlox and Facebook; preferences stay as they are and no
	// screen is started.
	private void kickOffGCMSubscription() {
		QBMessages
				.getSubscriptions(new QBEntityCallbackImpl<ArrayList<QBSubscription>>() {
					@Override
					public void onSuccess(
							ArrayList<QBSubscription> subscriptions, Bundle args) {
						for (QBSubscription subscription : subscriptions) {
							if (subscription.getDevice().getId()
									.equals("device_token")) {
								QBMessages
										.deleteSubscription(
												subscription.getId(),
												new QBEntityCallbackImpl<Void>() {
													@Override
													public void onSuccess() {
														Log.e("LOGOUT",
																"GCM subscription removed from QB - successfully");
														try {
															ChatService.getInstance()
																	.logout();
														} catch (Exception e) {
															e.printStackTrace();
														}

														QBUsers.signOut(new QBEntityCallbackImpl() {
															@Override
															public void onSuccess() {
																DataHolder.getDataHolder()
																		.setSignInQbUser(
																				null);
																try {
																	new Session(
																			context)
																			.closeAndClearTokenInformation();
																} catch (Exception e) {
																	e.printStackTrace();
																}
															}

															@Override
															public void onError(
																	List errors) {
																Log.e("QBUsers.signOut",
																		"Error: "
																				+ errors);
															}
														});
													}

													@Override
													public void onError(
															List<String> errors) {
														Log.e("LOGOUT",
																"Error:"
																		+ errors);
													}
												});
								// Stops after the first matching subscription; when nothing
								// matches, no sign-out happens.
								break;
							}
						}
					}

					@Override
					public void onError(List<String> arg0) {
						Log.e("Subscriptions Errors", "Error:" + arg0);
					}
				});
	}

}
