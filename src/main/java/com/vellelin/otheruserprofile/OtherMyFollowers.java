/*
 * Shows another user's followers in a RecyclerView, loading them page by page from a web service
 * and letting the viewer filter by username, follow or unfollow a row, or answer a pending follow
 * request. CallFollowersService fills followersArrayList, which the adapter, the search filter and
 * the follow tasks all share; row positions from the adapter are mapped back to that list before
 * any follow action. pageNo and prevPage decide whether a response is appended as a new page or
 * merged into rows already shown. toSkipResume stops onResume reloading while a follow request is
 * in flight. An "I_FOLLOWED_USER" broadcast triggers the same reload as onResume.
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
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class OtherMyFollowers extends Activity {

	/**
	 * Row index in followersArrayList, set by Commoncode before the confirm dialog and read by
	 * AddFollowers.onPostExecute to pick the row to update and scroll to. Being static, it is
	 * shared by every instance of this activity.
	 */
	static int followerPosition;
	private LayoutInflater inflater;
	private ProgressDialog mProgressDialog;
	private RecyclerView followerList;

	private SharedPreferences prefs;
	private Globals global;

	/**
	 * Every loaded page accumulates here. CommontoShow and Commoncode take indices into this list,
	 * never into a filtered search list.
	 */
	private ArrayList<HashMap<String, String>> followersArrayList = new ArrayList<HashMap<String, String>>();

	private FollowerFollowingAdapter followAdapter;
	private EditText searchbox;
	private boolean searched = false;
	private View footerView;
	private TextView txtfooter;
	/**
	 * access is the token of the profile whose followers are listed, taken from the "token" extra.
	 * It is compared with the stored access_token to tell whether the viewer is looking at their
	 * own list. acessToken holds the token of the row last tapped.
	 */
	private String access = "", acessToken;
	private Context context = OtherMyFollowers.this;
	/**
	 * True from AddFollowers.onPreExecute until its onPostExecute, so a resume or broadcast during
	 * a follow request does not start a reload.
	 */
	private boolean toSkipResume = false;

	/**
	 * pageNo is the page to request next, and prevPage is the last page loaded with a parsable
	 * response. Trace: the first load has 1 > 0, so rows are appended and prevPage becomes 1. A
	 * footer click sets pageNo to 2 and appends again. A later resume requests 2 again, which
	 * equals prevPage, so existing rows are merged instead.
	 */
	private int pageNo = 1, prevPage = 0;

	/**
	 * Calls the activity's onResume directly, so a follow made elsewhere reloads the current page
	 * unless toSkipResume is set.
	 */
	private BroadcastReceiver receiverFollowRequest = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent arg1) {
			onResume();
		}
	};
	private AlertDialog ad;
	/**
	 * Driven by onBindViewHolder, not by scroll events. The load-more footer appears when the last
	 * row is bound and hides when the first or a middle row is bound.
	 */
	private RecyclerScrolledListener scrolledListener = new RecyclerScrolledListener() {

		@Override
		public void isScrolledTo(View v, int dx) {
			footerView.setVisibility(View.GONE);
		}

		@Override
		public void isScrolledToFirst(View v) {
			footerView.setVisibility(View.GONE);
		}

		@Override
		public void isScrolledToLast(View v) {
			footerView.setVisibility(View.VISIBLE);
		}
	};
	private AlertDialog ad1;

	/**
	 * Chooses the FollowAlert.BlockCode mode from the row's "see_my_profile" and "isFollower"
	 * values.
	 */
	ItemClickListener itemClickListener = new ItemClickListener() {

		@Override
		public void OnItemClick(View v, int pos) {

			// While a search is active, pos indexes the filtered list, not followersArrayList, so
			// taps are ignored instead of resolving to the wrong row.
			if (searched == false) {
				acessToken = followersArrayList.get(pos).get(
						GlobalConstants.FOLLOWERS_ACCESS_TOKEN);

				// With "see_my_profile" equal to "2", "isFollower" picks the mode: "1" gives mode
				// 0 (only with a non-empty token), "2" gives mode 2, and anything else gives mode
				// 1. A value of "3" always gives mode 3. Any other value gives mode 0 when the
				// token is non-empty.
				if (followersArrayList.get(pos).get("see_my_profile")
						.equals("2")) {
					if (followersArrayList.get(pos).get("isFollower")
							.equals("1")) {

						if (acessToken.length() > 0) {

							FollowAlert.getInstance().BlockCode(context,
									acessToken, 0);
						}

					} else if (followersArrayList.get(pos).get("isFollower")
							.equals("2")) {
						FollowAlert.getInstance().BlockCode(context,
								acessToken, 2);

					} else {
						FollowAlert.getInstance().BlockCode(context,
								acessToken, 1);
					}

				} else if (followersArrayList.get(pos).get("see_my_profile")
						.equals("3")) {
					FollowAlert.getInstance().BlockCode(context, acessToken, 3);
				} else {

					acessToken = followersArrayList.get((int) pos).get(
							GlobalConstants.FOLLOWERS_ACCESS_TOKEN);
					if (acessToken.length() > 0) {

						FollowAlert.getInstance().BlockCode(context,
								acessToken, 0);
					}

				}

			}
		}

	};

	/**
	 * The first call after onCreate performs the initial load. Later calls re-request the current
	 * pageNo, which after a successful load equals prevPage, so the rows are refreshed in place.
	 */
	protected void onResume() {

		if (!toSkipResume) {
			new CallFollowersService().execute("");
		}
		super.onResume();
	};

	@Override
	protected void onDestroy() {
		// The receiver field is set at construction. Unregistering here pairs with
		// registerReceiver in onCreate.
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
		global = (Globals) getApplicationContext();
		try {
			access = getIntent().getStringExtra("token");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			prefs = getSharedPreferences("racepace_prefs", Context.MODE_PRIVATE);
		} catch (Exception e) {
			e.printStackTrace();
		}

		/*------------- for showing advt on top of the screen-------------*/
		AdView mAdView = (AdView) findViewById(R.id.adView);

		AdRequest adRequest = new AdRequest.Builder().build();

		mAdView.loadAd(adRequest);

		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		ActionBarRun actionBar = (ActionBarRun) findViewById(R.id.action_bar);

		actionBar.findViewById(R.id.menu_icon).setVisibility(View.GONE);
		actionBar.findViewById(R.id.backbutton).setVisibility(View.VISIBLE);
		actionBar.findViewById(R.id.backbutton).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							finish();

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		actionBar.findViewById(R.id.backbar).setVisibility(View.VISIBLE);
		actionBar.findViewById(R.id.backbar).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							finish();

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

		searchbox = (EditText) findViewById(R.id.search_edit);
		followerList = (RecyclerView) findViewById(R.id.follower_following_list);
		LinearLayoutManager llm = new LinearLayoutManager(
				getApplicationContext());
		followerList.setLayoutManager(llm);
		followerList.setItemAnimator(new DefaultItemAnimator());
		followerList.addItemDecoration(new SimpleDividerItemDecoration(
				getApplicationContext()));

		// ---load more footer view-----//
		footerView = (LinearLayout) findViewById(R.id.footer);

		txtfooter = (TextView) footerView.findViewById(R.id.empty);

		// Asks for the page after the last one loaded. Once the service reports no next page, the
		// footer is disabled and stops taking clicks.
		footerView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				pageNo = prevPage + 1;
				new CallFollowersService().execute();
			}
		});

		// An empty query puts a fresh adapter over the full list and clears searched. Any other
		// text runs searchIt on every change.
		searchbox.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				if (searchbox.getText().toString().trim().length() == 0) {
					followAdapter = new FollowerFollowingAdapter(
							followersArrayList);
					followerList.setAdapter(followAdapter);

					followAdapter
							.setOtherMyFollowerItemClickListener(itemClickListener);
					followAdapter
							.setOtherMyFollowerRecyclerScrolledListener(scrolledListener);

					searched = false;

				} else {
					searchIt();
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

		IntentFilter mFollowRequestFilter = new IntentFilter("I_FOLLOWED_USER");
		registerReceiver(receiverFollowRequest, mFollowRequestFilter);

	}

	/**
	 * Case-insensitive substring match on "username". For example, "an" matches both "Anna" and
	 * "Dan". With no matches, or an empty list, the current adapter stays in place, so the
	 * previous results remain on screen.
	 */
	private void searchIt() {
		if (followersArrayList.size() > 0) {
			String searchedKey = searchbox.getText().toString().trim()
					.toLowerCase();
			int total = followersArrayList.size();
			ArrayList<HashMap<String, String>> searchMatches = new ArrayList<HashMap<String, String>>();
			Log.e("searching", "yes");
			for (int i = 0; i < total; i++) {
				if (followersArrayList.get(i).get("username")
						.toLowerCase().contains(searchedKey)) {
					searchMatches.add(followersArrayList.get(i));
					Log.e("matched", "yes : " + i);
				}
			}
			if (searchMatches.size() > 0) {
				FollowerFollowingAdapter searchAdapter = new FollowerFollowingAdapter(
						searchMatches);
				followerList.setAdapter(searchAdapter);
				searchAdapter
						.setOtherMyFollowerItemClickListener(itemClickListener);
				searchAdapter
						.setOtherMyFollowerRecyclerScrolledListener(scrolledListener);
				searched = true;
			}
		} // else Do nothing
	}

	/**
	 * Sets the follow icon from "isFollower": "2" under review, "1" following, "0" follow. Any
	 * other value leaves whatever image the recycled holder already had.
	 */
	private void CommontoShow(int followerPosition,
			FollowerFollowingAdapter.MyViewHolder holder) {

		final HashMap<String, String> followerObject = followersArrayList
				.get(followerPosition);

		if (followerObject.get("isFollower").equals("2")) {
			holder.follow.setImageResource(R.drawable.underreview);

		} else if (followerObject.get("isFollower").equals("1")) {

			holder.follow.setImageResource(R.drawable.following);

		}

		else if (followerObject.get("isFollower").equals("0")) {
			holder.follow.setImageResource(R.drawable.follow);
		}

	}

	/**
	 * A row whose "see_my_profile" is "3" gets the block alert, using acessToken from the last row
	 * tap. Otherwise "isFollower" "0" asks to follow, sending status "1", and "1" asks to
	 * unfollow, sending "0". Any other value, such as "2", does nothing.
	 */
	private void Commoncode(int followerPosition) {

		final HashMap<String, String> followerObject = followersArrayList
				.get(followerPosition);

		if (followerObject.get("see_my_profile").equals("3")) {

			FollowAlert.getInstance().BlockCode(context, acessToken, 3);
		}

		else if (followerObject.get("isFollower").equalsIgnoreCase("0")) {

			String userId = followersArrayList.get(followerPosition).get(
					"user_id");
			OtherMyFollowers.followerPosition = followerPosition;
			showFollowUnFollowAlert(
					"Follow",
					userId,
					followersArrayList.get(followerPosition).get("follow_me"),
					followersArrayList.get(followerPosition).get("username"),
					"1",
					followersArrayList.get(followerPosition).get(
							"user_id"));

		} else if (followerObject.get("isFollower").equalsIgnoreCase("1")) {

			String userId = followersArrayList.get(followerPosition).get(
					"user_id");
			OtherMyFollowers.followerPosition = followerPosition;
			showFollowUnFollowAlert(
					"unFollow",
					userId,
					followersArrayList.get(followerPosition).get("follow_me"),
					followersArrayList.get(followerPosition).get("username"),
					"0",
					followersArrayList.get(followerPosition).get(
							"user_id"));

		}

	}

	/**
	 * The positive button is labelled "No" and only dismisses. The negative button is labelled
	 * "Yes" and starts AddFollowers with the status to send.
	 */
	private void showFollowUnFollowAlert(String followStatus,
			final String followingUserID, final String followme,
			final String user_name, final String followstatus,
			final String userid) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Are you sure you want to " + followStatus + "?");
		builder.setPositiveButton("No", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				ad.dismiss();
			}
		});
		builder.setNegativeButton("Yes", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				new AddFollowers(followstatus, followingUserID, followme,
						user_name, userid).execute();

			}
		});
		ad = builder.create();
		ad.show();
	}

	/**
	 * "No" sends request_under_review "0" and "Yes" sends "1" through CallAcceptRejectService,
	 * then the dialog is dismissed.
	 */
	private void showAlertForReview(final String friendid,
			final String rpfriendid, final String followme, final String userid) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Review Following");
		builder.setMessage("Do you want to accept the following?");
		builder.setPositiveButton(
				"No",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						new CallAcceptRejectService(friendid, rpfriendid,
								followme, "0", userid).execute();
						ad1.dismiss();

					}
				});
		builder.setNegativeButton(
				"Yes",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						new CallAcceptRejectService(friendid, rpfriendid,
								followme, "1", userid).execute();
						ad1.dismiss();

					}
				});
		ad1 = builder.create();
		ad1.show();
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}

	private class ViewHolder {
		ImageView img, follow;
		TextView username;
	}

	/**
	 * Binds any given list, either the full followersArrayList or a search result. Per-row actions
	 * are resolved against the activity's full list.
	 */
	private class FollowerFollowingAdapter extends
			RecyclerView.Adapter<FollowerFollowingAdapter.MyViewHolder> {

		ArrayList<HashMap<String, String>> followersArrayList;
		private DisplayImageOptions options;

		private RecyclerScrolledListener scrolledListener;
		private ItemClickListener itemClickListener;

		public void setOtherMyFollowerRecyclerScrolledListener(
				RecyclerScrolledListener scrolledListener) {
			this.scrolledListener = scrolledListener;
		}

		public void setOtherMyFollowerItemClickListener(
				ItemClickListener itemClickListener) {
			this.itemClickListener = itemClickListener;
		}

		public FollowerFollowingAdapter(
				ArrayList<HashMap<String, String>> followersArrayList) {
			this.followersArrayList = followersArrayList;

			options = new DisplayImageOptions.Builder().cacheInMemory()
					.cacheOnDisc().build();

		}

		@Override
		public FollowerFollowingAdapter.MyViewHolder onCreateViewHolder(
				ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.follower_list_item, parent, false);
			return new MyViewHolder(view);
		}

		@Override
		public void onBindViewHolder(final MyViewHolder holder, final int position) {
			final HashMap<String, String> mapSingleItem = followersArrayList
					.get(position);
			// HashMap.equals compares contents, so this finds the row's position in the full list
			// even when a filtered list is bound. If two rows have identical contents, both
			// resolve to the first.
			final int index = OtherMyFollowers.this.followersArrayList.indexOf(mapSingleItem);
			holder.username.setText(""
					+ mapSingleItem.get("username"));
			// A missing "profile_img" becomes the text "null", which is not empty, so it still
			// goes to Picasso and ends on the error drawable.
			String imguri = "" + mapSingleItem.get("profile_img");
			if (!imguri.equals("")) {
				Picasso.with(OtherMyFollowers.this)
						.load(imguri)
						.placeholder(R.drawable.default_user_image_square)
						.error(R.drawable.demouserimage_round).fit()
						.into(holder.img);
			} else {
				holder.img
						.setImageResource(R.drawable.default_user_image_square);
			}

			// The follow icon appears only for rows whose user_id is neither the signed-in user
			// nor "183". With an empty user_id the icon's visibility and listener are left as
			// recycled.
			if (mapSingleItem.get("user_id").length() > 0) {
				if (!mapSingleItem.get("user_id").equals(
						global.getUserId_2())
						&& !mapSingleItem.get("user_id").equals(
								"183")) {
					holder.follow.setVisibility(View.VISIBLE);
					if (mapSingleItem.get("request_under_review")
							.equals("0")) {
						// On the viewer's own list, a row with request_under_review "0" shows the
						// review icon. Every other case takes its icon from "isFollower".
						if (access.equals(prefs.getString("access_token", ""))) {
							holder.follow
									.setImageResource(R.drawable.reviewfollowing);
						} else {
							CommontoShow(index, holder);
						}
					} else {

						CommontoShow(index, holder);

					}

					holder.follow.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {

							// Review data is read through position from the adapter's own list,
							// but Commoncode gets index into the full list. This keeps filtered
							// rows acting on the right follower.
							if (followersArrayList.get(position)
									.get("request_under_review").equals("0")) {
								if (access.equals(prefs.getString(
										"access_token", ""))) {

									String friendid = followersArrayList.get(
											position).get("friend_id");
									String rpfriendid = followersArrayList.get(
											position).get("rp_friend_id");
									String followme = followersArrayList.get(
											position).get("follow_me");
									String userid = followersArrayList.get(
											position).get("user_id");
									showAlertForReview(friendid, rpfriendid,
											followme, userid);
								} else {
									Commoncode(index);
								}

							} else {
								Commoncode(index);
							}

						}
					});

				} else {
					holder.follow.setVisibility(View.GONE);
				}

			}

			holder.itemView.setBackgroundColor(Color.WHITE);
			holder.itemView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					itemClickListener.OnItemClick(holder.itemView, position);
				}
			});

			// Tells the scroll listener which end was reached by the bound row, which toggles the
			// load-more footer. A single-row list counts as last.
			if (position == (getItemCount() - 1)) {
				scrolledListener.isScrolledToLast(holder.itemView);
			} else if (position == 0) {
				scrolledListener.isScrolledToFirst(holder.itemView);
			} else {
				scrolledListener.isScrolledTo(holder.itemView, position);
			}
		}

		public class MyViewHolder extends RecyclerView.ViewHolder {
			public TextView username;
			public ImageView img;
			public ImageView follow;
			public String imgUrl = "";

			public MyViewHolder(View itemView) {
				super(itemView);
				username = (TextView) itemView
						.findViewById(R.id.user_name);
				img = (ImageView) itemView.findViewById(R.id.user_img);
				follow = (ImageView) itemView
						.findViewById(R.id.follow_icon);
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

	private class CallFollowersService extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is created only while the field is null and the field is never cleared,
			// so only the first load shows it.
			if (mProgressDialog == null) {
				mProgressDialog = new ProgressDialog(OtherMyFollowers.this);
				mProgressDialog = ProgressDialog.show(OtherMyFollowers.this,
						"", "Loading...");
			}
		}

		@Override
		protected String doInBackground(String... arg0) {
			String responseStatus = "";
			try {
				// The service returns a status string, and the rows and message are read
				// afterwards from Globals. An exception leaves "", which ends in the "Error
				// Connecting to server." toast.
				responseStatus = WebServiceHandler.getOthersFollowersService(
						OtherMyFollowers.this, "myFollowers", access, pageNo);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return responseStatus;
		}

		@Override
		protected void onPostExecute(String responseStatus) {
			super.onPostExecute(responseStatus);
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			if (responseStatus.equalsIgnoreCase("true")) {
				// Add all followers returned so far as user has scrolled so far
				if (global.getOthersFollowersList().size() > 0) {

					// A new page is appended. A repeated page is merged by user_id.
					if (pageNo > prevPage) {
						followersArrayList.addAll(global
								.getOthersFollowersList());
					} else {
						// Each fetched row's fields are copied into every shown row with the same
						// user_id. Fetched rows not already shown are not added.
						for (HashMap<String, String> fetched : global.getOthersFollowersList())
							for (HashMap<String, String> shown : followersArrayList)
								if (shown.get("user_id").equals(fetched.get("user_id")))
									shown.putAll(fetched);
					}
					// The adapter is created and wired only once. Later loads just notify it.
					if (followAdapter == null) {
						followAdapter = new FollowerFollowingAdapter(
								followersArrayList);
						followerList.setAdapter(followAdapter);
						followAdapter
								.setOtherMyFollowerItemClickListener(itemClickListener);
						followAdapter
								.setOtherMyFollowerRecyclerScrolledListener(scrolledListener);
					}

					followAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(OtherMyFollowers.this,
							"No followers found...", Toast.LENGTH_SHORT).show();

				}

				try {
					// The response message is JSON. A "nextPage" of "0" means no more pages, so
					// the footer is disabled and shows "No Item Left". prevPage advances only when
					// this parses; otherwise the next footer click asks for the same page again.
					JSONObject obj = new JSONObject(
							global.getMessageOfResponse());
					if (obj.getString("nextPage").equals("0")) {
						txtfooter.setText("No Item Left");
						txtfooter.setEnabled(false);
						footerView.setEnabled(false);
					} else {
						txtfooter.setEnabled(true);
						footerView.setEnabled(true);
					}
					prevPage = pageNo;

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (responseStatus.equalsIgnoreCase("false")) {

				Toast.makeText(OtherMyFollowers.this,
						"" + global.getMessageOfResponse(), Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(OtherMyFollowers.this,
						"Error Connecting to server.", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Sends a follow ("1") or unfollow ("0") request for one row. On success it writes the new
	 * "isFollower" into the row at followerPosition, rebinds the list with a fresh adapter and
	 * scrolls back to that row.
	 */
	private class AddFollowers extends AsyncTask<String, Integer, String> {
		ProgressDialog mProgressDialog = null;
		private String isfollower;
		private String fid;
		private String followme;
		private String uname;
		private String userid;

		public AddFollowers(String followstatus, String followingUserID,
				String followme, String user_name, String userid) {
			this.isfollower = followstatus;
			this.fid = followingUserID;
			this.followme = followme;
			this.uname = user_name;
			this.userid = userid;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				mProgressDialog = new ProgressDialog(context);
				mProgressDialog = ProgressDialog.show(context, "", "Loading "
						+ "...");

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Blocks the reload in onResume until this request finishes.
			toSkipResume = true;
		}

		@Override
		protected String doInBackground(String... params) {
			String responseStatus = "";

			try {

				responseStatus = WebServiceHandler.addFollowersService(context,
						this.userid, this.isfollower, this.followme, this.uname);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return responseStatus;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mProgressDialog.dismiss();

			if (result.equalsIgnoreCase("true")) {

				// The row map is changed in place, so the set() call stores the same object back.
				// A fresh adapter is built in both branches, which also drops any active search
				// adapter.
				if (isfollower.equals("0")) {

					Log.v("followerPosition", followerPosition + "");

					HashMap<String, String> hashMap = followersArrayList
							.get(followerPosition);
					hashMap.put("isFollower", "0");

					followAdapter = new FollowerFollowingAdapter(
							followersArrayList);
					followerList.setAdapter(followAdapter);
					followAdapter
							.setOtherMyFollowerItemClickListener(itemClickListener);
					followAdapter
							.setOtherMyFollowerRecyclerScrolledListener(scrolledListener);
					followersArrayList.set(followerPosition, hashMap);
					followAdapter.notifyDataSetChanged();

				} else {

					Log.v("followerPosition", followerPosition + "");

					HashMap<String, String> hashMap = followersArrayList
							.get(followerPosition);
					hashMap.put("isFollower", "1");
					followersArrayList.set(followerPosition, hashMap);
					followAdapter = new FollowerFollowingAdapter(
							followersArrayList);

					followerList.setAdapter(followAdapter);
					followAdapter
							.setOtherMyFollowerItemClickListener(itemClickListener);
					followAdapter
							.setOtherMyFollowerRecyclerScrolledListener(scrolledListener);
					followAdapter.notifyDataSetChanged();

				}
				followerList.getLayoutManager()
						.scrollToPosition(followerPosition);
				Toast.makeText(context, "Success", Toast.LENGTH_SHORT).show();

			} else if (result.equalsIgnoreCase("false")) {
				Toast.makeText(context, "" + global.getMessageOfResponse(),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, "Error Connecting to server.",
						Toast.LENGTH_SHORT).show();
			}

			// Cleared for every result, including errors, so later resumes reload again.
			toSkipResume = false;
		}

	}

	/**
	 * Posts the viewer's answer to a pending follow request. The JSON is sent as the single form
	 * field "JsonObject" to the acceptRejectFollowerInvitation endpoint.
	 */
	private class CallAcceptRejectService extends AsyncTask<Void, Void, Void> {
		private String friendid;
		private String rpfriendid;
		private String followme;
		private String id;
		private String responseAfterHit, userid;

		public CallAcceptRejectService(String friendid, String rpfriendid,
				String followme, String id, String userid) {
			this.friendid = friendid;
			this.rpfriendid = rpfriendid;
			this.followme = followme;
			this.id = id;
			this.userid = userid;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... objects) {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("access_token",
						"" + prefs.getString("access_token", ""));

				// "friend_id" is filled from the row's user_id, and "request_under_review" carries
				// the answer, "1" accept or "0" reject.
				jsonObject.put("friend_id", userid);
				jsonObject.put("follow_me", followme);
				jsonObject.put("rp_friend_id", rpfriendid);
				jsonObject.put("request_under_review", id);

				HttpClient httpClient = new DefaultHttpClient();
				try {
					HttpPost post = new HttpPost(
							GlobalConstants.BASE_URL + "friend/acceptRejectFollowerInvitation/format/json");
					Log.e("url",
							GlobalConstants.BASE_URL + "friend/acceptRejectFollowerInvitation/format/json");

					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
							1);
					nameValuePairs.add(new BasicNameValuePair("JsonObject",
							jsonObject.toString()));
					post.setEntity(new UrlEncodedFormEntity(nameValuePairs,
							"UTF-8"));
					HttpResponse httpResponse = httpClient.execute(post);
					// If the request fails, responseAfterHit stays null. onPostExecute then fails
					// to parse it and shows nothing.
					if (httpResponse != null) {
						responseAfterHit = EntityUtils.toString(httpResponse
								.getEntity());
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
		protected void onPostExecute(Void avoid) {
			super.onPostExecute(avoid);
			try {
				// A "code" of "0" only shows the server message. A "code" of "1" shows it and
				// reloads the list, so the row reflects the answered request.
				JSONObject jResponse = new JSONObject(responseAfterHit);
				String code = "" + jResponse.getString("code");
				String message = "";
				if (code.equals("0")) {
					message = jResponse.getString("message");
					Log.e("message", message);
					try {
						Toast.makeText(OtherMyFollowers.this, message,
								Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else if (code.equals("1")) {

					message = jResponse.getString("message");
					try {
						Toast.makeText(OtherMyFollowers.this, message,
								Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						e.printStackTrace();
					}

					new CallFollowersService().execute();

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
