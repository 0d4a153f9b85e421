/*
 * Binds each challenge in a JoinTitlelist to a row of an AdapterView, showing the owner's name and
 * picture, title, goal, how to win, a status label, start time and dates. getCount and getItem
 * come directly from the list. getView recycles a row when one is offered; otherwise it inflates
 * the challenge row layout and stores its child views in a ViewHolder tag. The owner's picture is
 * loaded in the background by the shared ImageLoader.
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
import com.vellelin.modal.JoinTitlelist;
import com.vellelin.modal.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * This Class is used to show the list of Join Title challenge in set the values
 * of title,owner image and name along with ampm time and how to win key
 */
public class JoinTitleAdapter extends BaseAdapter {
	LayoutInflater inflater;
	private FragmentActivity fragmentActivity;
	private JoinTitlelist list;
	private DisplayImageOptions options;

	/**
	 * The activity serves only as the source of the application context used for inflation. The
	 * list is held by reference, so its changes appear after notifyDataSetChanged.
	 */
	public JoinTitleAdapter(FragmentActivity fragmentActivity, JoinTitlelist list) {
		this.fragmentActivity = fragmentActivity;
		this.list = list;
		// One options object serves all rows, caching images in memory and on disk, so a row seen
		// again does not download its picture again.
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
		// The id is just the position, so it changes for an item when earlier items are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		View vi = convertView;
		// The cast throws ClassCastException unless the element is a JoinChallenge.
		JoinChallenge jch = (JoinChallenge) list.get(position);
		// With nothing to recycle, a row is inflated, its child views are looked up once, and they
		// are kept in the tag so reused rows avoid findViewById.
		if (vi == null) {
			LayoutInflater inflater = LayoutInflater.from(fragmentActivity.getApplicationContext());
			// No parent is given to inflate, and the row's root must be a LinearLayout for this
			// cast to succeed.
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
			// The recycled row still shows its former item, so each view is written again below.
			viewHolder = (ViewHolder) vi.getTag();

		}

		String starttimestr = jch.getStart_timestamp();
		String endtimestr = jch.getEnd_timestamp();

		Log.e("", "Timestamp:" + starttimestr);
		// Formatters are built per bind using the default locale. "hh:mm a" shows 18:40 as 06:40
		// PM in an English locale.
		SimpleDateFormat formatter = new SimpleDateFormat("EEE MM-dd-yyyy");
		SimpleDateFormat formatter2 = new SimpleDateFormat("hh:mm a");
		Calendar calendar = Calendar.getInstance();
		// Timestamps are strings of seconds, and multiplying by 1000 yields milliseconds, so "30"
		// becomes 30000. A null or non-numeric string throws NumberFormatException. The calendar
		// uses the device's default time zone.
		calendar.setTimeInMillis(Long.parseLong(starttimestr) * 1000);
		java.util.Date currenTimeZone = (java.util.Date) calendar.getTime();

		Log.e("Start Time", formatter2.format(currenTimeZone.getTime()));
		viewHolder.startampmtime.setText(formatter2.format(currenTimeZone.getTime()));

		// The start instant fills both the time-of-day label and the weekday-and-date label.
		viewHolder.jdate.setText(formatter.format(currenTimeZone.getTime()));

		Calendar calendar2 = Calendar.getInstance();
		// The end timestamp is parsed in the same way and fails in the same way on bad input.
		calendar2.setTimeInMillis(Long.parseLong(endtimestr) * 1000);
		final java.util.Date currenTimeZone2 = (java.util.Date) calendar2.getTime();
		Log.e("End Time", formatter.format(currenTimeZone2.getTime()));
		// The end time label is fixed text, and the end timestamp supplies only the date set on
		// jchallengetime.
		viewHolder.endampmtime.setText("12 MIDNIGHT");
		viewHolder.jchallengetime.setText(formatter.format(currenTimeZone2.getTime()));
		// Challenges owned by user 183 get a red title
		if (jch.getUser_id().equals("183")) {
			viewHolder.jtitle.setTextColor(Color.parseColor("#ff1100"));
		} else {
			viewHolder.jtitle.setTextColor(Color.parseColor("#1a8afd"));

		}
		viewHolder.jtitle.setText(jch.getTitle());
		viewHolder.jusername.setText(jch.getUsername());
		viewHolder.jhowtowin.setText(jch.getHow_to_win());

		// Status "2" reads UNDERWAY in one colour. Status "1" takes a second colour and reads
		// UNDERWAY when getInProgress is "1", or OPEN otherwise. So status "1" with inProgress "1"
		// shows UNDERWAY in the second colour.
		if (jch.getChallenge_status().equals("2")) {
			viewHolder.jchallenge.setText("UNDERWAY");
			viewHolder.jchallenge.setTextColor(Color.parseColor("#FF0000"));
		} else if (jch.getChallenge_status().equals("1")) {
			if (jch.getInProgress().equals("1")) {
				viewHolder.jchallenge.setText("UNDERWAY");
			} else {
				viewHolder.jchallenge.setText("OPEN");
			}
			viewHolder.jchallenge.setTextColor(Color.parseColor("#59D059"));
		}

		viewHolder.jgoal.setText(jch.getChallenge_goal());

		String url = jch.getProfile_img();
		// An empty URL skips the image load and clears any previous picture. A null
		// URL throws.
		if (url.length() > 0) {
			ImageLoader.getInstance().displayImage(url, viewHolder.jimg, options, null);
		} else {
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.jimg);
			viewHolder.jimg.setImageDrawable(null);
		}
		// The white background is applied on every bind so recycled and new rows look alike.
		vi.setBackgroundColor(Color.WHITE);

		return vi;
	}
}
