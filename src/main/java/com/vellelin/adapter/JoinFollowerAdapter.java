/*
 * Fills list rows from a follower list of challenge entries, using the same layout and shared
 * holder class as JoinChallengeAdapter: getView inflates a row only when none is recycled, keeps
 * its views in the tag, then sets username, title, status, dates, goal and avatar on every call.
 * Start and end strings hold epoch seconds and are shown in the default locale and time zone.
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
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellelin.R;
import com.vellelin.modal.JoinChallenge;
import com.vellelin.modal.JoinFollowerList;
import com.vellelin.modal.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class JoinFollowerAdapter extends BaseAdapter {
	private FragmentActivity fragmentActivity;
	LayoutInflater inflater;
	private JoinFollowerList list;
	private DisplayImageOptions options;

	public JoinFollowerAdapter(FragmentActivity fragmentActivity,
			JoinFollowerList list) {
		super();
		this.fragmentActivity = fragmentActivity;
		this.list = list;
		// Caching in memory and on disk lets rows that scroll back reuse loaded avatars.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).build();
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
		// Ids equal positions, so they are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View v = convertView;
		JoinChallenge data = list.get(position);
		// Only a missing convertView triggers inflation and view lookup; otherwise the holder
		// comes from the tag and all fields are overwritten below.
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater2 = LayoutInflater.from(fragmentActivity
					.getApplicationContext());
			v = inflater2.inflate(R.layout.joinchallengelayout, null);
			holder.startampmtime = (TextView) v.findViewById(R.id.startampmtime);
			holder.endampmtime = (TextView) v.findViewById(R.id.endampmtime);
			holder.jusername = (TextView) v.findViewById(R.id.user_name);
			holder.jgoal = (TextView) v.findViewById(R.id.goal);
			holder.jdate = (TextView) v.findViewById(R.id.date);
			holder.jtitle = (TextView) v.findViewById(R.id.challengetitle);
			holder.jimg = (ImageView) v.findViewById(R.id.user_img);
			holder.jhowtowin = (TextView) v.findViewById(R.id.jhowtowin);
			holder.jchallenge = (TextView) v.findViewById(R.id.jchallengestatus);
			holder.jchallengetime = (TextView) v.findViewById(R.id.startdatetime);
			v.setTag(holder);
		} else
			holder = (ViewHolder) v.getTag();
		holder.jusername.setText(data.getUsername());
		// A user id string of "183" picks the first title color and any other id the second, so
		// each bind resets the color.
		if (data.getUser_id().equals("183")) {
			holder.jtitle.setTextColor(Color.parseColor("#ff1100"));
		} else {
			holder.jtitle.setTextColor(Color.parseColor("#1a8afd"));
		}
		holder.jtitle.setText(data.getTitle());
		holder.jhowtowin.setText(data.getHow_to_win());
		// Status "2" gives UNDERWAY; "1" gives UNDERWAY when in-progress is "1" and OPEN
		// otherwise, in a second color; other values leave the label as it was.
		if (data.getChallenge_status().equals("2")) {
			holder.jchallenge.setText("UNDERWAY");
			holder.jchallenge.setTextColor(Color.parseColor("#FF0000"));
		} else if (data.getChallenge_status().equals("1")) {

			if (data.getInProgress().equals("1")) {
				holder.jchallenge.setText("UNDERWAY");
			} else {
				holder.jchallenge.setText("OPEN");
			}
			holder.jchallenge.setTextColor(Color.parseColor("#59D059"));
		}

		String unix_time = data.getStart_timestamp();
		String end_unix_time = data.getEnd_timestamp();
		long timestamp = 0L;

		Log.e("", "Timestamp:" + unix_time);
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"EEE MM-dd-yyyy");
		SimpleDateFormat timeFormat = new SimpleDateFormat(
				"hh:mm a");
		Calendar calendar = Calendar.getInstance();
		// Epoch seconds become milliseconds here, e.g. "1700000000" gives 1700000000000;
		// Long.parseLong throws on a null or non-numeric value.
		calendar.setTimeInMillis(Long.parseLong(unix_time) * 1000L);
		Date date = calendar.getTime();
		timestamp = date.getTime();
		Log.e("Start Time", "" + timeFormat.format(timestamp));
		holder.startampmtime.setText(timeFormat.format(timestamp));
		holder.jdate.setText(dateFormat.format(timestamp));
		Calendar calendarend = Calendar.getInstance();
		calendarend.setTimeInMillis(Long.parseLong(end_unix_time) * 1000L);
		Date dateend = calendarend.getTime();
		timestamp = dateend.getTime();
		Log.e("End Time", "" + dateFormat.format(timestamp));
		// The end time label is fixed text; only the end date comes from the end timestamp.
		holder.endampmtime.setText("12 MIDNIGHT");
		holder.jchallengetime.setText(dateFormat.format(timestamp));

		holder.jgoal.setText(data.getChallenge_goal());

		String ImgUrl = data.getProfile_img();
		// A null URL throws; an empty one clears the recycled image.
		if (ImgUrl.length() > 0) {
			ImageLoader.getInstance().displayImage(ImgUrl, holder.jimg,
					options, null);
		} else {
			// Cancelling any pending load first keeps a late download from refilling the cleared
			// image.
			ImageLoader.getInstance().cancelDisplayTask(holder.jimg);
			holder.jimg.setImageDrawable(null);
		}
		v.setBackgroundColor(Color.WHITE);
		return v;
	}
}
