/*
 * Shows a paged list of group rows, each with a follow-state icon, fetched from the web service in
 * the background and kept in one list that the adapter renders directly. CallGroupService runs on
 * every resume, on footer taps and when an I_FOLLOWED_USER broadcast arrives. It reads its rows
 * and response message from the application Globals, and uses pageNo and prevPage to choose
 * between appending a new page and refreshing rows already shown. Tapping a row's icon asks for
 * confirmation and then runs AddFollowers, which flips that row's isFollower value at the position
 * saved in followerPosition. Row taps and blocked rows are handed to FollowAlert with a mode
 * number.
 */
package com.vellelin.main;

import Divider.SimpleDividerItemDecoration;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vellelin.R;
import com.vellelin.application.Globals;
import com.vellelin.callback.ItemClickListener;
import com.vellelin.callback.RecyclerScrolledListener;
import com.vellelin.constants.FollowAlert;
import com.vellelin.constants.GlobalConstants;
import com.vellelin.utils.RunRacePreferences;
import com.vellelin.webservice.WebServiceHandler;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The list, the footer and the paging counters are state shared by the adapter, the listeners and
 * both background tasks, whose result handling runs on the main thread.
 */
public class Groups extends Activity {
	private RecyclerView followerList;
	FollowerFollowingAdapter adap;
	/**
	 * The adapter holds this same list instance, so appending or editing maps here and then
	 * notifying the adapter is enough to redraw. Each map is one row keyed by strings such as
	 * user_id, isFollower, see_my_profile and friend_id.
	 */
	private ArrayList<HashMap<String, String>> followersArrayList = new ArrayList<>();
	private String followingUserID = "";
	private AlertDialog ad;
	private Context context = this;
	private ProgressDialog mProgressDialog = null;
	private Globals global;
	private RunRacePreferences preferences;
	/**
	 * These fields are static, so their values are shared by every instance of this activity.
	 * followerPosition is written when a follow icon is tapped and read back in
	 * AddFollowers.onPostExecute to find the row to update.
	 */
	static String followUnfollow = "";
	static int followerPosition;
	/**
	 * Row taps set this from the row's access token. The see_my_profile "3" branches pass whatever
	 * value it last held.
	 */
	private String acessToken;
	/**
	 * pageNo is the page to request and prevPage is the last page merged into the list. Starting
	 * at 1 and 0, the first load appends page 1 and sets prevPage to 1, and a footer tap then asks
	 * for page 2.
	 */
	private int pageNo = 1, prevPage = 0;
	private TextView txtfooter;
	private View footerView;

	
	@Override
	protected void onResume() {
		// This reload runs on every resume, including the first one after onCreate. The broadcast
		// receiver also calls this method to reload.
		new CallGroupService().execute("");
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// Undoes the registerReceiver call from onCreate, so the receiver does not outlive the
		// activity.
		if (receiverFollowRequest != null) {
			unregisterReceiver(receiverFollowRequest);
		}
		super.onDestroy();
	}

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_followers);
		adap = new FollowerFollowingAdapter(followersArrayList);

		try {
			preferences = RunRacePreferences.getInstance(this);
			// The tasks read fetched rows and the response message from this application object.
			global = (Globals) getApplicationContext();
		} catch (Exception e) {
			e.printStackTrace();
		}
		GlobalConstants.myAdView(this);
		ActionBarRun actionbarView = (ActionBarRun) findViewById(R.id.action_bar);
		TextView actionBarTitle = (TextView) actionbarView.findViewById(R.id.run_txt);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.searchbarlayout);
		actionBarTitle.setText("");

		actionbarView.findViewById(R.id.menu_icon).setVisibility(View.GONE);
		actionbarView.findViewById(R.id.backbutton).setVisibility(View.VISIBLE);
		// The back button and the back bar both set the profile-update flag before finishing, as
		// onBackPressed does.
		actionbarView.findViewById(R.id.backbutton).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							preferences.setProfileUpdate(true);
							Groups.this.finish();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		actionbarView.findViewById(R.id.backbar).setVisibility(View.VISIBLE);
		actionbarView.findViewById(R.id.backbar).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							preferences.setProfileUpdate(true);
							Groups.this.finish();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		TextView titleview = (TextView) findViewById(R.id.title);
		// Hides the search bar that the my_followers layout contains.
		layout.setVisibility(View.GONE);

		titleview.setText("GROUPS");
	
		followerList = (RecyclerView) findViewById(R.id.follower_following_list);		
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
		followerList.setLayoutManager(mLayoutManager);
		followerList.setItemAnimator(new DefaultItemAnimator());
		followerList.addItemDecoration(new SimpleDividerItemDecoration(getApplicationContext()));
		// The footer is a view in the activity layout, not a RecyclerView row; scrolledListener
		// drives its visibility.
		footerView = (LinearLayout) findViewById(R.id.footer);
		txtfooter = (TextView) footerView.findViewById(R.id.empty);
		// After a nextPage of "0", onPostExecute disables the footer, and a disabled view no
		// longer delivers clicks here, so paging stops.
		footerView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Footer taps load the page after the last one appended, and
				// CallGroupService sends that value to the service.
				pageNo = prevPage + 1;
				new CallGroupService().execute();
			}
		});
		followerList.setAdapter(adap);
		
		// onBindViewHolder calls both listeners, so they are set here before the first layout pass
		// binds any rows.
		adap.setGroupItemClickListener(itemClickListener);
		adap.setGroupRecyclerScrolledListener(scrolledListener);
		adap.notifyDataSetChanged();
		// Any broadcast with this action reloads the list through receiverFollowRequest.
		IntentFilter flr = new IntentFilter("I_FOLLOWED_USER");
		registerReceiver(receiverFollowRequest, flr);
	}

	/**
	 * Renders each map in the shared list as a row with a name, an image and a follow icon. It
	 * reports which position was bound so the activity can show or hide the footer.
	 */
	private class FollowerFollowingAdapter extends RecyclerView.Adapter<FollowerFollowingAdapter.MyViewHolder> {
		ArrayList<HashMap<String, String>> followersArrayList;
		private RecyclerScrolledListener scrolledListener;
		private ItemClickListener itemClickListener;

		public void setGroupRecyclerScrolledListener(RecyclerScrolledListener scrolledListener) {
			this.scrolledListener = scrolledListener;
		}

		public void setGroupItemClickListener(ItemClickListener itemClickListener) {
			this.itemClickListener = itemClickListener;
		}
		
		public FollowerFollowingAdapter(ArrayList<HashMap<String, String>> followersArrayList) {
			this.followersArrayList = followersArrayList;
		}
		
		public class MyViewHolder extends RecyclerView.ViewHolder {

			public ImageView img,follow;
			public TextView username;
			public String imgUrl="";
			public MyViewHolder(View view) {
				super(view);
				username = (TextView) view.findViewById(R.id.user_name);
				img = (ImageView) view.findViewById(R.id.user_img);
				follow = (ImageView) view.findViewById(R.id.follow_icon);
			}
		}

		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.follower_list_item, parent, false);
			return new MyViewHolder(itemView);
		}

		@Override
		public void onBindViewHolder(final MyViewHolder holder, final int position) {
			HashMap<String, String> map = followersArrayList.get(position);
			holder.username.setText(""+ map.get("username"));
			final String s = ""+map.get("profile_img");

			// The default image is set first so a recycled row does not keep the previous row's
			// picture while Picasso loads.
			holder.img.setImageResource(R.drawable.default_user_image_square);
			if (!s.equals("")) {
				Picasso.with(Groups.this).load(s)
						.placeholder(R.drawable.default_user_image_square)
						.error(R.drawable.demouserimage_round).fit()
						.into(holder.img);
			} else {
				holder.img.setImageResource(R.drawable.default_user_image_square);
			}
			holder.follow.setVisibility(View.VISIBLE);
			// isFollower "1" shows the following icon, "0" shows the follow icon, and any other
			// value, such as "2", shows the under-review icon. Every row must carry isFollower,
			// because equals is called on it.
			if (map.get("isFollower").equals("1")) {
				holder.follow.setImageResource(R.drawable.following);
			} else if (map.get("isFollower").equals("0")) {
				holder.follow.setImageResource(R.drawable.follow);
			} else {
				holder.follow.setImageResource(R.drawable.underreview);
			}
			holder.follow.setOnClickListener(new OnClickListener() {
				private String follow_me;
				private String username;
				private String friendid;
				@Override
				public void onClick(View v) {
					HashMap<String, String> map = followersArrayList.get(position);
					// Rows with see_my_profile "3" skip the dialog and go to FollowAlert mode 3
					// with the stored acessToken.
					if (map.get("see_my_profile").equals("3")) {
						FollowAlert.getInstance().BlockCode(context,
								acessToken, 3);
					} else {
						// A row at "0" asks to Follow and sends "1", and a row at "1" asks to
						// unFollow and sends "0". Any other value does nothing. followerPosition
						// keeps the row index for AddFollowers.
						if (map.get("isFollower").equalsIgnoreCase("0")) {
							followingUserID = followersArrayList.get(position).get("user_id");
							followerPosition = position;
							follow_me = followersArrayList.get(position).get("follow_me");
							username = followersArrayList.get(position).get("username");
							friendid = followersArrayList.get(position).get("friend_id");
							showFollowUnFollowAlert("Follow", followingUserID, follow_me, username, "1", friendid);
						} else if (map.get("isFollower").equalsIgnoreCase("1")) {
							followingUserID = followersArrayList.get(position).get("user_id");
							followerPosition = position;
							follow_me = followersArrayList.get(position).get("follow_me");
							username = followersArrayList.get(position).get("username");
							friendid = followersArrayList.get(position).get("friend_id");
							showFollowUnFollowAlert("unFollow",	followingUserID, follow_me, username, "0", friendid);
						}
					}
				}
			});			
			// Rows whose friend_id equals this literal never show the follow icon. The icon is
			// made visible earlier in this method, so a recycled view is reset for other rows.
			if (followersArrayList.get(position).get("friend_id").equals("183")) {
				holder.follow.setVisibility(View.GONE);
			}
			
			holder.itemView.setBackgroundColor(Color.WHITE);
			// position is captured when the row is bound and passed to OnItemClick, which uses it
			// to index followersArrayList.
			holder.itemView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					itemClickListener.OnItemClick(holder.itemView, position);
				}
			});
			// Tells the listener which row was bound: binding the last row shows the footer, and
			// binding any other row hides it. With a single row, position 0 is also the last, so
			// the first branch wins and the footer shows.
			if (position == getItemCount() - 1) {
				scrolledListener.isScrolledToLast(holder.itemView);
			} else if (position == 0) {
				scrolledListener.isScrolledToFirst(holder.itemView);
			} else {
				scrolledListener.isScrolledTo(holder.itemView, position);
			}
		}

		@Override
		public int getItemCount() {
			return followersArrayList.size();
		}		

		@Override
		public long getItemId(int position) {
			return position;
		}
	}
	
	/**
	 * The footer is visible only until a non-last row is bound again, so scrolling back up hides
	 * it.
	 */
	private RecyclerScrolledListener scrolledListener = new RecyclerScrolledListener() {
		public void isScrolledToLast(View view) {
			footerView.setVisibility(View.VISIBLE);
		}
		
		public void isScrolledToFirst(View view) {
			footerView.setVisibility(View.GONE);
		}
		
		public void isScrolledTo(View view, int index) {
			footerView.setVisibility(View.GONE);							
		}
	};
	
	private ItemClickListener itemClickListener = new ItemClickListener() {

		@Override
		public void OnItemClick(View view, int index) {
			// Picks a FollowAlert mode from see_my_profile and isFollower. For see_my_profile "2":
			// isFollower "2" gives mode 2, isFollower "1" gives mode 0 only when the token is
			// non-empty, and any other value gives mode 1. For see_my_profile "3", mode 3 is used
			// without reading this row's token. For any other value, mode 0 is used when the token
			// is non-empty.
			if (followersArrayList.get(index).get("see_my_profile").equals("2")) {
				acessToken = followersArrayList.get(index).get(GlobalConstants.FOLLOWERS_ACCESS_TOKEN);
				if (followersArrayList.get(index).get("isFollower").equals("1")) {
					if (acessToken.length() > 0) {
						FollowAlert.getInstance().BlockCode(context, acessToken, 0);
					}
				} else if (followersArrayList.get(index).get("isFollower").equals("2")) {
					FollowAlert.getInstance().BlockCode(context, acessToken, 2);
				} else {
					FollowAlert.getInstance().BlockCode(context, acessToken, 1);
				}
			} else if (followersArrayList.get(index).get("see_my_profile").equals("3")) {
				FollowAlert.getInstance().BlockCode(context, acessToken, 3);
			} else {
				acessToken = followersArrayList.get(index).get(GlobalConstants.FOLLOWERS_ACCESS_TOKEN);
				if (acessToken.length() > 0) {
					FollowAlert.getInstance().BlockCode(context, acessToken, 0);
				}
			}
		}
	};
	
	private BroadcastReceiver receiverFollowRequest = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// Calling onResume directly starts a new CallGroupService for the current pageNo.
			// Because pageNo equals prevPage after a successful load, this refreshes the shown
			// rows instead of appending them.
			onResume();
		};
	};

	/**
	 * str builds the message, for example "Are you sure you want to Follow?". isFollower is the
	 * value to send, which is the opposite of the row's current state.
	 */
	private void showFollowUnFollowAlert(String str, String userId,	String followme, String username, String isFollower, String friendid) {
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setMessage("Are you sure you want to " + str + "?");
		// The button labelled No is registered as positive and only dismisses the dialog. The Yes
		// button, registered as negative, starts AddFollowers with the captured arguments.
		adb.setPositiveButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ad.dismiss();
			}
		});

		adb.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				new AddFollowers(isFollower, userId, followme, username,friendid).execute();
			}
		});
		ad = adb.create();
		ad.show();
	}

	@Override
	public void onBackPressed() {
		// Marks the profile for update before leaving, as the back buttons do.
		preferences.setProfileUpdate(true);
		super.onBackPressed();
	}

	/**
	 * Fetches page pageNo. The service fills Globals with the rows and a JSON message and returns
	 * "true" or "false"; on an exception the task returns the empty default.
	 */
	private class CallGroupService extends
			AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			new ProgressDialog(Groups.this);
			if (mProgressDialog == null) {
				mProgressDialog = ProgressDialog.show(Groups.this, "",
						"Loading...");
			}

		}

		@Override
		protected String doInBackground(String... params) {
			// The default is "", so when the service call throws, onPostExecute reports a
			// connection failure.
			String result = "";
			try {
				result = WebServiceHandler.getgroupService(Groups.this,"myGroups",pageNo);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog is dismissed before the branches, so it closes on success, on a service
			// refusal and on a connection failure.
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}

			if (result.equalsIgnoreCase("true")) {
				// A "true" result with no rows only shows a toast; the list, the footer and
				// prevPage stay as they were.
				if (global.getFollower_group_list().size()>0) {
					// Rows are appended only when the page number has moved past the last one
					// merged. The onResume reload reruns page pageNo, which equals prevPage after
					// a success, so the refreshed rows update the rows shown instead of being
					// added a second time.
					if (pageNo > prevPage) {
						followersArrayList.addAll(global.getFollower_group_list());
					} else {
						for (HashMap<String, String> fetched : global.getFollower_group_list())
							for (HashMap<String, String> shown : followersArrayList)
								if (shown.get("user_id").equals(fetched.get("user_id")))
									shown.putAll(fetched);
					}
					adap.notifyDataSetChanged();
					try {
						// The response message is JSON. A nextPage of "0" marks the last page, so
						// the footer text and the footer are disabled to stop further requests.
						JSONObject obj = new JSONObject(global.getMessageOfResponse());
						if (obj.getString("nextPage").equals("0")) {
							txtfooter.setText("No Item Left");
							txtfooter.setEnabled(false);
							footerView.setEnabled(false);
						} else {
							txtfooter.setEnabled(true);
							footerView.setEnabled(true);
						}
						// prevPage is set inside the try, so it moves only after nextPage has been
						// read. Footer taps then request prevPage + 1.
						prevPage = pageNo;
					} catch (Exception e) {
						e.printStackTrace();
					}					
				} else {
					Toast.makeText(Groups.this, "No Group found...",
							Toast.LENGTH_SHORT).show();
				}
			} else if (result.equalsIgnoreCase("false")) {
				Toast.makeText(Groups.this,
						"" + global.getMessageOfResponse(), Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(Groups.this, "Error Connecting to server.",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Sends a follow or unfollow request for one row. On "true" it writes the requested state into
	 * the row at followerPosition. It uses its own progress dialog, separate from the activity's
	 * field.
	 */
	private class AddFollowers extends AsyncTask<String, Integer, String> {
		private String isfollower, fid, followme, uname,friendid;

		ProgressDialog mProgressDialog = null;

		public AddFollowers(String isfollower, String fid, String followme,String uname, String friendid) {
			this.isfollower = isfollower;
			this.fid = fid;
			this.followme = followme;
			this.uname = uname;
			this.friendid = friendid;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				new ProgressDialog(Groups.this);
				mProgressDialog = ProgressDialog.show(Groups.this, "",
						"Loading ...");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			try {
				// The request sends friendid with the target isfollower value, followme and uname.
				result = WebServiceHandler.addFollowersService(Groups.this, friendid,
						isfollower, followme, uname);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mProgressDialog.dismiss();
			if (result.equalsIgnoreCase("true")) {
				// An isfollower of "0" was an unfollow, so the row becomes "0" and shows the
				// follow icon again. Otherwise the row becomes "1" and shows the following icon.
				// notifyItemChanged rebinds only that row, and followUnfollow records which action
				// succeeded.
				if (isfollower.equals("0")) {
					Log.v("followerPosition", "" + followerPosition);
					Groups.followUnfollow = "unfollow";
					HashMap<String, String> map = followersArrayList.get(followerPosition);
					map.put("isFollower", "0");
					followersArrayList.set(followerPosition, map);
					adap.notifyItemChanged(followerPosition);
				} else {
					Log.v("followerPosition", "" + followerPosition);
					Groups.followUnfollow = "follow";
					HashMap<String, String> map = followersArrayList.get(followerPosition);
					map.put("isFollower", "1");
					followersArrayList.set(followerPosition, map);
					adap.notifyItemChanged(followerPosition);
				}
				Toast.makeText(Groups.this, "Success", Toast.LENGTH_SHORT)
						.show();
			} else if (result.equalsIgnoreCase("false")) {
				Toast.makeText(Groups.this,
						"" + global.getMessageOfResponse(), Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(Groups.this, "Error Connecting to server.",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
