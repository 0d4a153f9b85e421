/*
 * Shows another user's groups as a paged list, fetched from a web service with the "token" extra
 * from the launching intent. CallGroupService runs on each onResume and on each "I_FOLLOWED_USER"
 * broadcast. The service call returns only a status string; the task reads the fetched rows and
 * the paging JSON back from Globals. Each row's follow icon opens a confirmation dialog, and
 * AddFollowers then updates the row stored at the static followerPosition. The footer view appears
 * when the last row is bound, and tapping it loads the next page.
 */
package com.vellelin.otheruserprofile;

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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.vellelin.R;
import com.vellelin.application.Globals;
import com.vellelin.callback.ItemClickListener;
import com.vellelin.callback.RecyclerScrolledListener;
import com.vellelin.constants.FollowAlert;
import com.vellelin.constants.GlobalConstants;
import com.vellelin.main.ActionBarRun;
import com.vellelin.webservice.WebServiceHandler;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class GroupsOther extends Activity {
	/**
	 * Set when a follow icon is tapped and read by AddFollowers.onPostExecute to pick the row to
	 * update. Being static, it is shared by every instance of this activity.
	 */
	static int followerPosition;
	/**
	 * The same list instance is handed to the adapter in onCreate, so rows added or changed here
	 * show up after a notify call.
	 */
	private ArrayList<HashMap<String, String>> followersArrayList = new ArrayList<HashMap<String, String>>();
	private String followingUserID = "";
	private RecyclerView followerList;
	private Context context = this;
	private String follow_me, username, access;
	private AlertDialog ad;
	FollowerFollowingAdapter adap;
	private Globals global;
	private ProgressDialog mProgressDialog = null;
	private LayoutInflater inflater;
	/**
	 * pageNo is the page the next service call requests. prevPage is the last page whose result
	 * was handled. Starting at 1 and 0 makes the first load take the append path, because 1 > 0.
	 */
	private int pageNo = 1;
	private View footerView;
	private TextView txtfooter;
	private int prevPage = 0;
	
	@Override
	protected void onResume() {
		// onResume also runs right after onCreate, so this call makes the first load. Later
		// resumes request the current pageNo again.
		new CallGroupService().execute("");
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// Undoes the registration made at the end of onCreate.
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
		try {

			// Globals carries the parsed group list and the response message that both tasks read
			// after their service calls return.
			global = (Globals) getApplicationContext();

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Besides wrapping the shared list, the adapter constructor assigns the activity's
		// inflater field.
		adap = new FollowerFollowingAdapter(followersArrayList);
		AdRequest adRequest = new AdRequest.Builder().build();
		((AdView)findViewById(R.id.adView)).loadAd(adRequest);

		try {
			// The token picks whose groups are fetched and is sent with every page request.
			access = getIntent().getStringExtra("token");

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		ActionBarRun menuhome = (ActionBarRun) findViewById(R.id.action_bar);
		menuhome.findViewById(R.id.backbutton).setVisibility(View.VISIBLE);
		menuhome.findViewById(R.id.backbutton).setOnClickListener(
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
		menuhome.findViewById(R.id.backbar).setVisibility(View.VISIBLE);
		menuhome.findViewById(R.id.backbar).setOnClickListener(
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
		TextView runName = (TextView) menuhome.findViewById(R.id.run_txt);
		RelativeLayout serch_layout = (RelativeLayout) findViewById(R.id.searchbarlayout);
		runName.setText("");
		menuhome.findViewById(R.id.menu_icon).setVisibility(View.GONE);
		TextView follwer_text = (TextView) findViewById(R.id.title);
		serch_layout.setVisibility(View.GONE);
		follwer_text.setText("GROUPS");
		
		followerList = (RecyclerView) findViewById(R.id.follower_following_list);
		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
		followerList.setLayoutManager(mLayoutManager);
		followerList.setItemAnimator(new DefaultItemAnimator());
		followerList.addItemDecoration(new SimpleDividerItemDecoration(getApplicationContext()));

		// The footer is a view in the activity layout, not a list row. Its visibility is driven by
		// scrolledListener and its enabled state by the nextPage value.
		footerView = (LinearLayout) findViewById(R.id.footer);
		txtfooter = (TextView) footerView.findViewById(R.id.empty);
		footerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The page number is set to the one after the last page appended, so the service
				// fetches the next page. For example, after page 1 a tap loads page 2 and appends it.
				pageNo = prevPage + 1;
				new CallGroupService().execute();

			}
		});
		followerList.setAdapter(adap);
		// onBindViewHolder calls both listeners without a null check. Setting them here works
		// because the list stays empty until the first service result arrives.
		adap.setGroupItemClickListener(itemClickListener);
		adap.setGroupRecyclerScrolledListener(scrolledListener);
		adap.notifyDataSetChanged();

		// Reload the list when the user follows someone
		IntentFilter filter = new IntentFilter("I_FOLLOWED_USER");
		registerReceiver(receiverFollowRequest, filter);
	}

	private BroadcastReceiver receiverFollowRequest = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Calling onResume directly just starts another CallGroupService with the current
			// pageNo.
			onResume();
		}

	};

	/**
	 * Fetches one page. The returned string is "true", "false", or empty after an exception, and
	 * it selects the branch in onPostExecute.
	 */
	private class CallGroupService extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A dialog is created only while the field is null.
			if (mProgressDialog == null) {
				mProgressDialog = ProgressDialog.show(GroupsOther.this, "",
						"Loading...");
			}

		}

		@Override
		protected String doInBackground(String... params) {
			String response = "";
			try {
					// If this call throws, response stays empty, and onPostExecute takes the
					// "Error Connecting to server." branch.
					response = WebServiceHandler.getothergroupService(
							GroupsOther.this, "myGroups", access,
							pageNo);
			

			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}

			if (result.equalsIgnoreCase("true")) {
				if (global.getother_Follower_group_list().size() > 0) {
					// The list is appended only when pageNo has moved past the last page appended.
					// onResume and the follow broadcast re-run the service with the same pageNo,
					// so those reloads update the rows shown from the fetched ones instead of
					// adding the same rows again.
					if (pageNo > prevPage) {
						followersArrayList.addAll(global.getother_Follower_group_list());
					} else {
						for (HashMap<String, String> fetched : global.getother_Follower_group_list())
							for (HashMap<String, String> shown : followersArrayList)
								if (shown.get("user_id").equals(fetched.get("user_id")))
									shown.putAll(fetched);
					}

					adap.notifyDataSetChanged();
				} else {
					Toast.makeText(GroupsOther.this, "No Group found...",
							Toast.LENGTH_SHORT).show();
				}
				try {
					// The same Globals message is parsed as JSON here for paging but shown as
					// plain text in the "false" branch.
					JSONObject obj = new JSONObject(global.getMessageOfResponse());

					// A nextPage of "0" disables the footer so taps stop requesting pages. Any
					// other value enables it again.
					if (obj.getString("nextPage").equals("0")) {
						txtfooter.setText("No Item Left");
						txtfooter.setEnabled(false);
						
						footerView.setEnabled(false);
					} else {
						txtfooter.setEnabled(true);
						footerView.setEnabled(true);
					}

					// Runs only after the JSON parses. For example, once page 2 is appended,
					// prevPage becomes 2, so a reload that still has pageNo 2 takes the update
					// path.
					prevPage = pageNo;

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (result.equalsIgnoreCase("false")) {
				Toast.makeText(GroupsOther.this,
						"" + global.getMessageOfResponse(),
						Toast.LENGTH_SHORT).show();

			} else {
				Toast.makeText(GroupsOther.this,
						"Error Connecting to server.", Toast.LENGTH_SHORT)
						.show();
			}
		}

	}

	/**
	 * Sends one follow or unfollow request. The requested status is "1" to follow or "0" to
	 * unfollow, and it is also written to the row when the call succeeds.
	 */
	private class AddFollowers extends AsyncTask<String, Integer, String> {

		private String isfollower, fid;
		private String followme;
		private String uname;

		ProgressDialog mProgressDialog = null;

		public AddFollowers(String follow_status, String frnd_id,
				String follow_me, String un) {
			this.isfollower = follow_status;
			this.fid = frnd_id;
			this.followme = follow_me;
			this.uname = un;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			try {
				mProgressDialog = new ProgressDialog(GroupsOther.this);
				// show() creates and displays a new dialog, so it replaces the instance built on
				// the line above.
				mProgressDialog = ProgressDialog.show(GroupsOther.this, "",
						"Loading ...");
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		protected String doInBackground(String... params) {
			String response = "";

			try {
				response = WebServiceHandler.addFollowersService(
						GroupsOther.this, fid, isfollower, followme, uname);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mProgressDialog.dismiss();
			if (result.equalsIgnoreCase("true")) {

				// isfollower is the status that was requested, not the row's old value, so the row
				// is set to match it. notifyItemChanged then rebinds that row, which picks the
				// follow or following image.
				if (isfollower.equals("0")) {
					Log.v("followerPosition", "" + followerPosition);

					followersArrayList.get(followerPosition).put("isFollower", "0");
					adap.notifyItemChanged(followerPosition);
				} else {
					Log.v("followerPosition", "" + followerPosition);

					followersArrayList.get(followerPosition).put("isFollower", "1");
					adap.notifyItemChanged(followerPosition);

				}

				Toast.makeText(GroupsOther.this, "Success", Toast.LENGTH_SHORT)
						.show();
			} else if (result.equalsIgnoreCase("false")) {
				Toast.makeText(GroupsOther.this,
						"" + global.getMessageOfResponse(), Toast.LENGTH_SHORT)
						.show();

			} else {
				Toast.makeText(GroupsOther.this,
						"Error Connecting to server.", Toast.LENGTH_SHORT)
						.show();
			}

		}
	}

	/**
	 * Builds a titled dialog whose single "Ok" button only closes it.
	 */
	private void showAlert(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(GroupsOther.this);
		builder.setTitle("Message");

		builder.setMessage(message);

		builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}

	/**
	 * message is "Follow" or "unFollow" and followStatus is "1" or "0", as passed by the adapter.
	 * The "Yes" button is the negative button and starts the request. The "No" button dismisses
	 * the dialog through the ad field.
	 */
	@SuppressWarnings("static-access")
	private void showFollowUnFollowAlert(String message,
			final String followings, final String followme, final String un,
			final String followStatus) {
		AlertDialog.Builder builder = new AlertDialog.Builder(GroupsOther.this);
		builder.setMessage("Are you sure you want to " + message + "?");
		builder.setPositiveButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ad.dismiss();
			}
		});
		builder.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// AddFollowers takes its arguments in the order status, friend id, follow_me,
				// username, which differs from this method's parameter order.
				new AddFollowers(followStatus, followings, followme, un)
						.execute();
			}
		});
		ad = builder.create();
		ad.show();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Binds rows from the activity's list and reports each bind position to scrolledListener,
	 * which uses it to show or hide the footer.
	 */
	private class FollowerFollowingAdapter extends
			RecyclerView.Adapter<FollowerFollowingAdapter.MyViewHolder> {

		ArrayList<HashMap<String, String>> followersArrayList;

		private ItemClickListener itemClickListener;
		private RecyclerScrolledListener scrolledListener;
		private DisplayImageOptions options;

		public void setGroupRecyclerScrolledListener(
				RecyclerScrolledListener scrolledListener) {
			this.scrolledListener = scrolledListener;
		}

		public void setGroupItemClickListener(ItemClickListener itemClickListener) {
			this.itemClickListener = itemClickListener;
		}

		public FollowerFollowingAdapter(ArrayList<HashMap<String, String>> followersArrayList) {
			this.followersArrayList = followersArrayList;
			options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
					.build();
			// The inflater obtained here goes to the activity field. onCreateViewHolder inflates
			// from the parent's context instead.
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View vi = LayoutInflater.from(parent.getContext()).inflate(R.layout.follower_list_item,
					parent, false);
			return new MyViewHolder(vi);

		}

		@Override
		public void onBindViewHolder(final MyViewHolder holder, final int position) {
			HashMap<String, String> hm = followersArrayList.get(position);

			holder.username.setText("" + hm.get("username"));
			// A missing profile_img becomes the text "null", which is not empty. It therefore goes
			// to Picasso, which shows the error drawable if loading fails.
			String URL = "" + hm.get("profile_img");

			if (!URL.equals("")) {

				int loader = R.drawable.default_user_image_square;
				Picasso.with(GroupsOther.this)
						.load(URL)
						.placeholder(loader)
						.error(R.drawable.demouserimage_round).fit()
						.into(holder.img);
			} else {
				holder.img
						.setImageResource(R.drawable.default_user_image_square);
			}

			// Rows with an empty user_id skip all follow-icon setup, so the icon keeps whatever
			// state the recycled holder last had.
			if (hm.get("user_id").length() > 0) {
				// The icon is hidden when the row's token equals the token stored in Globals.
				if (hm.get(GlobalConstants.FOLLOWERS_ACCESS_TOKEN).equals(
						global.getAccessToken())) {
					holder.follow.setVisibility(View.GONE);

				} else {
					holder.follow.setVisibility(View.VISIBLE);
					// "1" shows following, "0" shows follow, and any other value shows the
					// under-review image.
					if (hm.get("isFollower").equals("1")) {
						holder.follow.setImageResource(R.drawable.following);

					} else if (hm.get("isFollower").equals("0")) {
						holder.follow.setImageResource(R.drawable.follow);
					} else
						holder.follow.setImageResource(R.drawable.underreview);
					holder.follow.setOnClickListener(new View.OnClickListener() {

						@SuppressWarnings("static-access")
						@Override
						public void onClick(View v) {
							// The click re-reads the row at the position captured at bind time. A
							// see_my_profile of "3" sends code 3 to FollowAlert, and an isFollower
							// other than "0" or "1" does nothing.
							HashMap<String, String> mapdata = followersArrayList.get(position);
							if (mapdata.get("see_my_profile").equals("3")) {
								FollowAlert.getInstance()
										.BlockCode(context, "", 3);
							} else if (mapdata.get("isFollower")
									.equalsIgnoreCase("0")) {

								// These fields hold the tapped row's data. followerPosition is the
								// one AddFollowers reads once the request finishes.
								followingUserID = followersArrayList.get(position).get("friend_id");
								followerPosition = position;
								follow_me = followersArrayList.get(position).get("follow_me");
								username = followersArrayList.get(position).get("username");
								showFollowUnFollowAlert("Follow", followingUserID, follow_me,
										username, "1");

							} else if (mapdata.get("isFollower")
									.equalsIgnoreCase("1")) {
								followingUserID = followersArrayList.get(position)
										.get("friend_id");
								followerPosition = position;
								follow_me = followersArrayList.get(position).get("follow_me");
								username = followersArrayList.get(position).get("username");
								showFollowUnFollowAlert("unFollow",
										followingUserID, follow_me, username, "0");
							}
						}
					});

					// This check runs after the visibility and listener set above, so it always
					// hides the icon for this friend_id.
					if (hm.get("friend_id").equals("183"))
						holder.follow.setVisibility(View.GONE);
				}

			}
			// Holders are recycled, so the background is reset on every bind.
			holder.itemView.setBackgroundColor(Color.WHITE);

			holder.itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					FollowerFollowingAdapter.this.itemClickListener.OnItemClick(
							holder.itemView, position);
				}
			});

			// The last-row test comes first, so a one-row list (position 0 equals size minus 1)
			// shows the footer rather than hiding it.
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

			// Item ids are simply the positions.
			return position;
		}

		public class MyViewHolder extends RecyclerView.ViewHolder {
			public TextView username;
			public String imgUrl = "";
			public ImageView img,follow;

			public MyViewHolder(View itemView) {
				super(itemView);
				username = (TextView) itemView.findViewById(R.id.user_name);
				img = (ImageView) itemView.findViewById(R.id.user_img);
				follow = (ImageView) itemView.findViewById(R.id.follow_icon);
			}
		}
	}

	/**
	 * The footer is visible only while the most recently bound row is the last one. Binding the
	 * first row or any middle row hides it.
	 */
	private RecyclerScrolledListener scrolledListener = new RecyclerScrolledListener() {

		@Override
		public void isScrolledTo(View view, int position) {
			footerView.setVisibility(View.GONE);

		}

		@Override
		public void isScrolledToLast(View view) {
			footerView.setVisibility(View.VISIBLE);

		}

		@Override
		public void isScrolledToFirst(View view) {
			footerView.setVisibility(View.GONE);

		}
	};

	/**
	 * Maps a row to a FollowAlert code. With see_my_profile "2", an isFollower of "1" gives 0
	 * (only with a non-empty token), "2" gives 2, and anything else gives 1. With "3" the code is
	 * 3. Any other value gives 0 if the token is non-empty, for example "1" with a token gives 0.
	 */
	private ItemClickListener itemClickListener = new ItemClickListener() {

		@Override
		public void OnItemClick(View v, final int position) {
			String accesToken = followersArrayList.get(position).get(GlobalConstants.FOLLOWERS_ACCESS_TOKEN);

			if (followersArrayList.get(position).get("see_my_profile").equals("2")) {

				if (followersArrayList.get(position).get("isFollower").equals("1")) {
					if (accesToken.length() > 0) {
					FollowAlert.getInstance().BlockCode(context, accesToken,0);
					}
				} else {
					if (followersArrayList.get(position).get("isFollower").equals("2")) {
						FollowAlert.getInstance().BlockCode(context, accesToken,
								2);

					} else {

						FollowAlert.getInstance().BlockCode(context, accesToken,
								1);
					}

				}

			} else if (followersArrayList.get(position).get("see_my_profile").equals("3")) {
				FollowAlert.getInstance().BlockCode(context, accesToken, 3);
			} else {
				if (accesToken.length() > 0) {
					FollowAlert.getInstance().BlockCode(context, accesToken, 0);
				}

			}

		}
	};
}
