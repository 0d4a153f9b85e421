/*
 * Binds a MyChallengeList of JoinChallenge entries to RecyclerView rows inflated from
 * joinchallengelayout, with MyViewHolder caching each row's looked-up views. onBindViewHolder
 * turns the second-based start and end timestamps into local date and time text. It picks a status
 * label and color from the challenge status, in-progress, how-to-win and race-completed strings,
 * and loads the profile image through the shared ImageLoader. A row tap forwards the row view and
 * its position to the ItemClickListener set through setMyChallengeItemClickListener, so that
 * listener must be registered before any row can be tapped.
 */
package com.vellelin.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellelin.R;
import com.vellelin.callback.ItemClickListener;
import com.vellelin.callback.RecyclerScrolledListener;
import com.vellelin.modal.JoinChallenge;
import com.vellelin.modal.MyChallengeList;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The SimpleDateFormat instances are built without a locale, so day names and AM/PM markers follow
 * the device's default locale.
 */
@SuppressLint("SimpleDateFormat")
public class MyChallengeAdapter extends RecyclerView.Adapter<MyChallengeAdapter.MyViewHolder> {
	private MyChallengeList list;
	/**
	 * Built once in the constructor and shared by every row, so profile images are cached in
	 * memory and on disk across binds.
	 */
	private DisplayImageOptions options;
	LayoutInflater inflater;
	private Context fragmentActivity;
	private ItemClickListener itemClickListener;
	private RecyclerScrolledListener scrolledListener;

	public void setMyChallengeRecyclerScrolledListener(
			RecyclerScrolledListener scrolledListener) {
		this.scrolledListener = scrolledListener;
	}

	public void setMyChallengeItemClickListener(
			ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	/**
	 * Keeps the given list by reference, so getItemCount and binding read whatever that list
	 * object holds at the time of the call.
	 */
	public MyChallengeAdapter(FragmentActivity fragmentActivity,
			MyChallengeList list) {
		this.fragmentActivity = fragmentActivity;
		this.list = list;
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).build();
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Passing the parent with attachToRoot false lets the layout's root parameters resolve
		// against the RecyclerView while leaving attachment to the RecyclerView itself.
		View itemView = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.joinchallengelayout, parent, false);
		MyViewHolder myHolder = new MyViewHolder(itemView);
		return myHolder;
	}

	/**
	 * Only the eleven fields looked up in the constructor are assigned; every other field stays
	 * null, and onBindViewHolder touches only the assigned ones.
	 */
	public class MyViewHolder extends RecyclerView.ViewHolder {
		public TextView jhowtowin;

		public TextView jchallengetime;
		public TextView jusername;
		public TextView jgoal;
		public TextView jdate;
		public TextView jtitle;
		public ImageView jimg;
		public ImageView cameraimage;
		public TextView comment_count;
		public TextView user;
		public TextView date;
		public TextView miles;
		public TextView text_miles;
		public TextView duration;
		public TextView calories;
		public ImageView profile_img;
		public ImageView screenshotimage;
		public ImageView milestoneimage;
		public ImageView commenticon;
		public ImageView sharepost;
		public TextView sharecount;
		public TextView temp;
		public LinearLayout sharedlayout;
		public TextView desc;
		public LinearLayout link_preview;
		public ImageView img;
		public ImageView timeline_pic;
		public ImageView likeunlikebutton;
		public TextView likes_static_txt;
		public TextView optoutofchallenge;
		public TextView startampmtime;
		public TextView endampmtime;
		public TextView message;
		public TextView jchallenge;

		public MyViewHolder(View itemView) {
			super(itemView);
			// Despite the startdatetime id, onBindViewHolder writes the formatted end date into
			// this view.
			jchallengetime = (TextView) itemView
					.findViewById(R.id.startdatetime);
			jusername = (TextView) itemView.findViewById(R.id.user_name);
			jgoal = (TextView) itemView.findViewById(R.id.goal);
			jdate = (TextView) itemView.findViewById(R.id.date);
			startampmtime = (TextView) itemView.findViewById(R.id.startampmtime);
			endampmtime = (TextView) itemView.findViewById(R.id.endampmtime);
			jtitle = (TextView) itemView.findViewById(R.id.challengetitle);
			jimg = (ImageView) itemView.findViewById(R.id.user_img);
			optoutofchallenge = (TextView) itemView
					.findViewById(R.id.optoutofchallenge);
			jhowtowin = (TextView) itemView.findViewById(R.id.jhowtowin);
			jchallenge = (TextView) itemView.findViewById(R.id.jchallengestatus);
		}
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, final int position) {
		JoinChallenge challengelist = list.get(position);
		// The anonymous click listener below needs a final reference to the holder, which the
		// parameter does not give.
		final MyViewHolder holder1 = holder;
		holder.jusername.setText(challengelist.getUsername());
		// A null user id throws here; matching the one fixed id gives the title one color, and
		// every other id gets the second.
		if (challengelist.getUser_id().equals("183")) {
			holder.jtitle.setTextColor(Color.parseColor("#ff1100"));
		} else {
			holder.jtitle.setTextColor(Color.parseColor("#1a8afd"));
		}
		holder.jtitle.setText(challengelist.getTitle());

		// Timestamps arrive in seconds
		String start_time = challengelist.getStart_timestamp();
		String end_time = challengelist.getEnd_timestamp();
		Log.e("", "Timestamp:" + start_time);
		// Gives the day name plus month-day-year; time gives a 12-hour clock with an AM/PM marker,
		// both in the default time zone of Calendar.getInstance().
		SimpleDateFormat finalSimple = new SimpleDateFormat("EEE MM-dd-yyyy");

		SimpleDateFormat time = new SimpleDateFormat("hh:mm a");

		Calendar calendar = Calendar.getInstance();
		// Seconds are scaled to milliseconds, e.g. "90" becomes 90000; a null or non-numeric
		// timestamp makes parseLong throw NumberFormatException.
		calendar.setTimeInMillis(Long.parseLong(start_time) * 1000);
		Date currenTimeZone = calendar.getTime();
		Log.e("Start Time", time.format(currenTimeZone.getTime()));
		holder.startampmtime.setText(time.format(currenTimeZone.getTime()));
		holder.jdate.setText(finalSimple.format(currenTimeZone.getTime()));

		Calendar calendar1 = Calendar.getInstance();
		calendar1.setTimeInMillis(Long.parseLong(end_time) * 1000);
		Date currenTimeZone2 = calendar1.getTime();
		Log.e("End Time", finalSimple.format(currenTimeZone2.getTime()));
		// Only the end date comes from the end timestamp; the end time label is always this fixed
		// text.
		holder.endampmtime.setText("12 MIDNIGHT");
		holder.jchallengetime.setText(finalSimple.format(currenTimeZone2
				.getTime()));

		holder.jhowtowin.setText(challengelist.getHow_to_win());

		// Status "2" shows RESULTS. Under status "1", an in-progress "1" shows UNDERWAY for the
		// two named how-to-win modes, while any other mode shows FINISHED or UNDERWAY depending on
		// raceCompleted. If in-progress is not "1", the label is OPEN.
		if (challengelist.getChallenge_status().equals("2")) {
			holder.jchallenge.setText("RESULTS");
			holder.jchallenge.setTextColor(Color.parseColor("#1a8afd"));
		} else if (challengelist.getChallenge_status().equals("1")) {
			if (challengelist.getInProgress().equals("1")) {
				if (challengelist.getHow_to_win().equals("Move Forward")
						|| challengelist.getHow_to_win().equals("Fun Run")) {
					holder.jchallenge.setText("UNDERWAY");
					holder.jchallenge.setTextColor(Color.parseColor("#59D059"));
				} else {
					if (challengelist.getRaceCompleted().equals("1")) {
						holder.jchallenge.setText("FINISHED");
						holder.jchallenge.setTextColor(Color.parseColor("#FF4500"));
					} else {
						holder.jchallenge.setText("UNDERWAY");
						holder.jchallenge.setTextColor(Color.parseColor("#FF0000"));
					}
				}
			} else {
				holder.jchallenge.setText("OPEN");
				holder.jchallenge.setTextColor(Color.parseColor("#59D059"));
			}
		}

		holder.jgoal.setText(challengelist.getChallenge_goal());

		final String profile_img = challengelist.getProfile_img();

		// An empty URL skips loading and clears the image left by an earlier item. A
		// null URL throws here.
		if (profile_img.length() > 0) {
			ImageLoader.getInstance().displayImage(profile_img,
					holder.jimg, options, null);
		} else {
			ImageLoader.getInstance().cancelDisplayTask(holder.jimg);
			holder.jimg.setImageDrawable(null);
		}

		// Set on every bind so a recycled row always starts from a white background.
		holder.itemView.setBackgroundColor(Color.WHITE);
		holder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the position captured when this row was bound; a tap with no listener
				// registered throws NullPointerException.
				itemClickListener.OnItemClick(holder1.itemView, position);

			}
		});
	}

	/**
	 * Same lookup as binding uses, so callers get the JoinChallenge for an adapter position.
	 */
	public JoinChallenge getItemAtPosition(int position) {
		return list.get(position);
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so an item's id changes whenever items before it are inserted or
		// removed.
		return position;
	}

}
