/*
 * Shows the accounts the user follows as a paged, searchable list with a follow or unfollow icon
 * on each row. CallIFollowingService loads one page into ifollowList, which FollowingAdapter
 * displays. The search box swaps in an adapter over a filtered list that shares the same row maps.
 * pageNo and prevPage decide whether a load appends a new page or refreshes rows already shown.
 * Loads start on resume, on a footer tap and on the I_FOLLOWED_USER broadcast, and AddFollowers
 * updates a row in place after a confirmed icon tap.
 */
package com.vellelin.main;

import Divider.SimpleDividerItemDecoration;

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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellelin.R;
import com.vellelin.application.Globals;
import com.vellelin.constants.FollowAlert;
import com.vellelin.constants.GlobalConstants;
import com.vellelin.webservice.WebServiceHandler;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/** Whom I follow: the own counterpart of OtherMeFollowing, paged, searchable, follow/unfollow per row. */
public class MeFollowing extends Activity {

	private RecyclerView followerList;
	/**
	 * The rows loaded so far, in page order. Filtered lists hold these same maps, so an edit to a
	 * row shows in every adapter.
	 */
	private ArrayList<HashMap<String, String>> ifollowList = new ArrayList<HashMap<String, String>>();
	private EditText searchbox;
	private Globals global;
	private View footerView;
	private TextView txtfooter;
	private ProgressDialog mProgressDialog;
	private AlertDialog ad;
	/**
	 * pageNo is the page the next load asks for, and prevPage is the last page fully handled (0
	 * before any). A load with pageNo above prevPage appends, otherwise it refreshes.
	 */
	private int pageNo = 1;
	private int prevPage = 0;

	private BroadcastReceiver receiverFollowRequest = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads the current pageNo, which after the first page refreshes shown rows rather
			// than appending.
			new CallIFollowingService().execute();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.following);
		global = (Globals) getApplicationContext();
		GlobalConstants.myAdView(this);
		ActionBarRun ab = (ActionBarRun) findViewById(R.id.action_bar);
		ab.findViewById(R.id.menu_icon).setVisibility(View.GONE);
		View.OnClickListener back = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		ab.findViewById(R.id.backbutton).setVisibility(View.VISIBLE);
		ab.findViewById(R.id.backbutton).setOnClickListener(back);
		ab.findViewById(R.id.backbar).setVisibility(View.VISIBLE);
		ab.findViewById(R.id.backbar).setOnClickListener(back);

		searchbox = (EditText) findViewById(R.id.search_edit);
		followerList = (RecyclerView) findViewById(R.id.follower_following_list);
		followerList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
		followerList.setItemAnimator(new DefaultItemAnimator());
		followerList.addItemDecoration(new SimpleDividerItemDecoration(getApplicationContext()));
		followerList.setAdapter(new FollowingAdapter(ifollowList));

		footerView = findViewById(R.id.footer);
		txtfooter = (TextView) footerView.findViewById(R.id.empty);
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Asks for the page after the last one handled: with prevPage 2 the load requests
				// page 3 and appends it.
				pageNo = prevPage + 1;
				new CallIFollowingService().execute();
			}
		});

		searchbox.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// A blank query shows the full list. Otherwise only rows whose username contains
				// the query, ignoring case, are kept; a row without a username is matched as the
				// text "null".
				String search = s.toString().trim().toLowerCase();
				ArrayList<HashMap<String, String>> shown = ifollowList;
				if (search.length() > 0) {
					shown = new ArrayList<HashMap<String, String>>();
					for (HashMap<String, String> row : ifollowList)
						if (("" + row.get("username")).toLowerCase().contains(search))
							shown.add(row);
				}
				// A filtered adapter holds its own list, so pages appended later appear in it only
				// after the text changes again.
				followerList.setAdapter(new FollowingAdapter(shown));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Paired with the unregister in onDestroy, so the receiver lives exactly as long as the
		// activity.
		registerReceiver(receiverFollowRequest, new IntentFilter("I_FOLLOWED_USER"));
	}

	@Override
	protected void onResume() {
		// The first resume fetches page 1 and appends it; later resumes normally refresh the page
		// last handled.
		new CallIFollowingService().execute();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiverFollowRequest);
		super.onDestroy();
	}

	/**
	 * Picks the BlockCode mode from the row. see_my_profile "3" gives 3. Any value other than "2",
	 * or isFollower "1", gives 0, but only when the token is non-empty. Otherwise (see_my_profile
	 * "2" and not following) it gives 2 when isFollower is "2", else 1. Both keys must be present
	 * in the row.
	 */
	private void openProfile(HashMap<String, String> row) {
		String token = row.get(GlobalConstants.FOLLOWERS_ACCESS_TOKEN);
		if (row.get("see_my_profile").equals("3"))
			FollowAlert.getInstance().BlockCode(this, token, 3);
		else if (!row.get("see_my_profile").equals("2") || row.get("isFollower").equals("1")) {
			if (token.length() > 0)
				FollowAlert.getInstance().BlockCode(this, token, 0);
		} else
			FollowAlert.getInstance().BlockCode(this, token, row.get("isFollower").equals("2") ? 2 : 1);
	}

	private void showFollowUnFollowAlert(final HashMap<String, String> row, String message, final String followStatus) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Are you sure you want to " + message + "?");
		// The positive button is labelled No and only closes the dialog; the negative Yes button
		// starts the change.
		builder.setPositiveButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				ad.dismiss();
			}
		});
		builder.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				new AddFollowers(row, followStatus).execute();
			}
		});
		ad = builder.create();
		ad.show();
	}

	private class FollowingAdapter extends RecyclerView.Adapter<FollowingAdapter.Holder> {
		private final ArrayList<HashMap<String, String>> list;

		FollowingAdapter(ArrayList<HashMap<String, String>> list) {
			this.list = list;
		}

		class Holder extends RecyclerView.ViewHolder {
			TextView username;
			ImageView img, follow;

			Holder(View view) {
				super(view);
				username = (TextView) view.findViewById(R.id.user_name);
				img = (ImageView) view.findViewById(R.id.user_img);
				follow = (ImageView) view.findViewById(R.id.follow_icon);
			}
		}

		@Override
		public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.follower_list_item, parent, false));
		}

		@Override
		public void onBindViewHolder(Holder holder, int position) {
			final HashMap<String, String> row = list.get(position);
			holder.username.setText("" + row.get("username"));
			String url = "" + row.get("profile_img");
			if (url.length() > 0)
				Picasso.with(MeFollowing.this).load(url).placeholder(R.drawable.default_user_image_square)
						.error(R.drawable.demouserimage_round).fit().into(holder.img);
			else
				holder.img.setImageResource(R.drawable.default_user_image_square);
			// A row whose friend_id is "183" gets its follow icon hidden.
			if (row.get("friend_id").equals("183")) {
				holder.follow.setVisibility(View.GONE);
			} else {
				holder.follow.setVisibility(View.VISIBLE);
				String isFollower = row.get("isFollower");
				// isFollower "1" shows the following image and "0" the follow image. Any other
				// value shows the under-review image, which the click handler ignores.
				holder.follow.setImageResource(isFollower.equals("1") ? R.drawable.following
						: isFollower.equals("0") ? R.drawable.follow : R.drawable.underreview);
				holder.follow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Reads isFollower at click time, so after AddFollowers changes the row
						// the next tap asks for the opposite status.
						if (row.get("isFollower").equals("0"))
							showFollowUnFollowAlert(row, "Follow", "1");
						else if (row.get("isFollower").equals("1"))
							showFollowUnFollowAlert(row, "unFollow", "0");
					}
				});
			}
			// Holders are recycled, so the background and both listeners are set again on every
			// bind.
			holder.itemView.setBackgroundColor(Color.WHITE);
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openProfile(row);
				}
			});
			// The footer shows only while the last row is being bound. With 10 rows, binding
			// position 9 shows it and a later bind of position 3 hides it. An empty list binds
			// nothing and leaves the footer as it was.
			footerView.setVisibility(position == getItemCount() - 1 ? View.VISIBLE : View.GONE);
		}

		@Override
		public int getItemCount() {
			return list.size();
		}
	}

	private class CallIFollowingService extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			// Overlapping loads, such as resume plus the broadcast, share one dialog, and the
			// first to finish dismisses it.
			if (mProgressDialog == null || !mProgressDialog.isShowing())
				mProgressDialog = ProgressDialog.show(MeFollowing.this, "", "Loading...");
		}

		@Override
		protected String doInBackground(String... params) {
			String result = "error";
			try {
				result = WebServiceHandler.getFollowersService(MeFollowing.this, "ifollowing", pageNo);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (mProgressDialog != null && mProgressDialog.isShowing())
				mProgressDialog.dismiss();
			if (result.equalsIgnoreCase("true")) {
				// On a refresh each fetched row is merged into the shown row with the same
				// user_id. Fetched rows with no match are not added, and shown rows missing from
				// the reply stay.
				if (pageNo > prevPage)
					ifollowList.addAll(global.getIFollowingList());
				else
					for (HashMap<String, String> fetched : global.getIFollowingList())
						for (HashMap<String, String> shown : ifollowList)
							if (shown.get("user_id").equals(fetched.get("user_id")))
								shown.putAll(fetched);
				followerList.getAdapter().notifyDataSetChanged();
				try {
					// nextPage "0" sets the footer to No Item Left and disables it; any other
					// value enables Load More. A reply that can't be parsed for nextPage leaves
					// prevPage unchanged.
					boolean more = !new JSONObject(global.getMessageOfResponse()).getString("nextPage").equals("0");
					txtfooter.setText(more ? "Load More..." : "No Item Left");
					txtfooter.setEnabled(more);
					footerView.setEnabled(more);
					prevPage = pageNo;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (result.equalsIgnoreCase("false")) {
				// A "false" result shows the server's message. Anything else, including the
				// "error" set on an exception, shows the connection message.
				Toast.makeText(MeFollowing.this, "" + global.getMessageOfResponse(), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(MeFollowing.this, "Error Connecting to server.", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Sends one follow or unfollow for a row. On success it writes the new status into that same
	 * row map, so every adapter showing the row updates.
	 */
	private class AddFollowers extends AsyncTask<String, Integer, String> {
		private final HashMap<String, String> row;
		private final String isfollower;
		private ProgressDialog dialog;

		AddFollowers(HashMap<String, String> row, String isfollower) {
			this.row = row;
			this.isfollower = isfollower;
		}

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(MeFollowing.this, "", "Loading ...");
		}

		@Override
		protected String doInBackground(String... params) {
			String result = "error";
			try {
				result = WebServiceHandler.addFollowersService(MeFollowing.this, row.get("friend_id"), isfollower,
						row.get("follow_me"), row.get("username"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			dialog.dismiss();
			if (result.equalsIgnoreCase("true")) {
				// The row changes only after a "true" reply; on failure the icon keeps its old
				// state.
				row.put("isFollower", isfollower);
				followerList.getAdapter().notifyDataSetChanged();
				Toast.makeText(MeFollowing.this, "Success", Toast.LENGTH_SHORT).show();
			} else if (result.equalsIgnoreCase("false")) {
				Toast.makeText(MeFollowing.this, "" + global.getMessageOfResponse(), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(MeFollowing.this, "Error Connecting to server.", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
