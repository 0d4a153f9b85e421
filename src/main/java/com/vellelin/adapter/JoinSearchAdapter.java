/*
 * Lists each challenge in a JoinSearchList as one AdapterView row, showing the owner's name and
 * picture, title, goal, how to win, status label, start time and dates. getCount and getItem
 * delegate to the list. getView either reuses a recycled row, reading its child views from the
 * ViewHolder tag, or inflates the challenge row layout and creates that tag. Owner pictures come
 * in the background from the shared ImageLoader.
 */
package com.vellelin.adapter;

import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellelin.R;
import com.vellelin.modal.JoinChallenge;
import com.vellelin.modal.JoinSearchList;
import com.vellelin.modal.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * This Class is used to show the list of Join Searched challenge in set the
 * values of title,owner image and name along with ampm time and how to win key
 */
public class JoinSearchAdapter extends BaseAdapter {
	LayoutInflater inflater;
	private FragmentActivity fragmentActivity;
	private JoinSearchList list;
	private DisplayImageOptions options;

	/**
	 * The activity is needed only for its application context during inflation. The list is kept
	 * by reference, so changes to it show after notifyDataSetChanged.
	 */
	public JoinSearchAdapter(FragmentActivity fragmentActivity, JoinSearchList list) {
		this.fragmentActivity = fragmentActivity;
		this.list = list;
		// Every row shares these options, which hold images in memory and on disk, so returning to
		// a row does not refetch its picture.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is returned as the id, so ids are not stable when items are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		View vi = convertView;
		// ClassCastException follows if the list holds an element that is not a JoinChallenge.
		JoinChallenge search = (JoinChallenge) list.get(position);
		// When no row is offered for reuse, one is inflated, its child views are located once, and
		// the holder is stored as the tag for later recycling.
		if (vi == null) {
			LayoutInflater inflater = LayoutInflater.from(fragmentActivity.getApplicationContext());
			// Inflation happens without a parent, and the cast assumes the layout's root is a
			// LinearLayout.
			vi = (LinearLayout) inflater.inflate(R.layout.joinchallengelayout, null);
			viewHolder = new ViewHolder();
			viewHolder.startampmtime = (TextView) vi.findViewById(R.id.startampmtime);
			viewHolder.endampmtime = (TextView) vi.findViewById(R.id.endampmtime);
			viewHolder.jusername = (TextView) vi.findViewById(R.id.user_name);
			viewHolder.jgoal = (TextView) vi.findViewById(R.id.goal);
			viewHolder.jdate = (TextView) vi.findViewById(R.id.date);
			viewHolder.jtitle = (TextView) vi.findViewById(R.id.challengetitle);
			viewHolder.jimg = (ImageView) vi.findViewById(R.id.user_img);
			viewHolder.jchallengetime = (TextView) vi.findViewById(R.id.startdatetime);
			viewHolder.jhowtowin = (TextView) vi.findViewById(R.id.jhowtowin);
			viewHolder.jchallenge = (TextView) vi.findViewById(R.id.jchallengestatus);

			vi.setTag(viewHolder);
		} else {
			// A reused row carries the previous item's values, so every field is overwritten in
			// the code below.
			viewHolder = (ViewHolder) vi.getTag();

		}
		viewHolder.jusername.setText(search.getUsername());
		// Challenges owned by user 183 get a red title
		if (search.getUser_id().equals("183")) {
			viewHolder.jtitle.setTextColor(Color.parseColor("#ff1100"));
		} else {
			viewHolder.jtitle.setTextColor(Color.parseColor("#1a8afd"));

		}
		viewHolder.jtitle.setText(search.getTitle());
		String starttimestr = search.getStart_timestamp();
		String endtimestr = search.getEnd_timestamp();

		Log.e("", "Timestamp:" + starttimestr);
		// The formatters are created on each call and follow the default locale. The 12-hour
		// pattern turns 13:15 into 01:15 PM in an English locale.
		SimpleDateFormat formatter = new SimpleDateFormat("EEE MM-dd-yyyy");
		SimpleDateFormat formatter2 = new SimpleDateFormat("hh:mm a");
		Calendar calendar = Calendar.getInstance();
		// The timestamp string counts seconds, and the factor of 1000 converts it to milliseconds,
		// so "45" becomes 45000. A null or non-numeric value throws NumberFormatException. The
		// calendar reads the device's default time zone.
		calendar.setTimeInMillis(Long.parseLong(starttimestr) * 1000);
		java.util.Date currenTimeZone = (java.util.Date) calendar.getTime();

		Log.e("Start Time", formatter2.format(currenTimeZone.getTime()));
		viewHolder.startampmtime.setText(formatter2.format(currenTimeZone.getTime()));

		// The start instant supplies both the time-of-day label and the weekday-and-date label.
		viewHolder.jdate.setText(formatter.format(currenTimeZone.getTime()));

		Calendar calendar2 = Calendar.getInstance();
		// The end timestamp goes through the same conversion and throws the same way on a bad
		// value.
		calendar2.setTimeInMillis(Long.parseLong(endtimestr) * 1000);
		final java.util.Date currenTimeZone2 = (java.util.Date) calendar2.getTime();
		Log.e("End Time", formatter.format(currenTimeZone2.getTime()));
		// The end time label is constant text. The end timestamp sets only the date shown in
		// jchallengetime.
		viewHolder.endampmtime.setText("12 MIDNIGHT");
		viewHolder.jchallengetime.setText(formatter.format(currenTimeZone2.getTime()));
		viewHolder.jhowtowin.setText(search.getHow_to_win());

		// A status of "2" shows UNDERWAY in one colour. A status of "1" uses a second colour, with
		// UNDERWAY when getInProgress is "1" and OPEN otherwise. For example, "1" with inProgress
		// "0" yields OPEN.
		if (search.getChallenge_status().equals("2")) {
			viewHolder.jchallenge.setText("UNDERWAY");
			viewHolder.jchallenge.setTextColor(Color.parseColor("#FF0000"));
		} else if (search.getChallenge_status().equals("1")) {
			if (search.getInProgress().equals("1")) {
				viewHolder.jchallenge.setText("UNDERWAY");
			} else {
				viewHolder.jchallenge.setText("OPEN");
			}
			viewHolder.jchallenge.setTextColor(Color.parseColor("#59D059"));
		}
		viewHolder.jgoal.setText(search.getChallenge_goal());

		String url = search.getProfile_img();
		// An empty URL clears the recycled view's earlier image, and a null URL throws.
		if (url.length() > 0) {
			ImageLoader.getInstance().displayImage(url, viewHolder.jimg, options, null);
		} else {
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.jimg);
			viewHolder.jimg.setImageDrawable(null);
		}
		// The background is set white on each bind, so recycled rows match newly inflated ones.
		vi.setBackgroundColor(Color.WHITE);

		return vi;
	}
}
