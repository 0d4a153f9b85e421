/*
 * Shows challenge entries as list rows: getCount and getItem read the list given to the
 * constructor, while getView inflates a row only when none is recycled, caches its child views in
 * a holder kept as the view's tag, and fills names, title, status, goal, dates and avatar. Start
 * and end values are strings of epoch seconds, formatted in the default locale and time zone.
 */
package com.vellelin.adapter;

import android.annotation.SuppressLint;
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
import com.vellelin.modal.JoinChallengeList;
import com.vellelin.modal.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class JoinChallengeAdapter extends BaseAdapter{
	private FragmentActivity fragmentActivity;
	LayoutInflater inflater;
	private JoinChallengeList list;
	private DisplayImageOptions options;
	public JoinChallengeAdapter(FragmentActivity fragmentActivity,JoinChallengeList list)
	{
		this.fragmentActivity=fragmentActivity;
		this.list=list;
		// Memory and disk caching let a row scrolled back into view reuse an avatar already
		// downloaded.
		options = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc().build();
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
		return position;
	}
	@SuppressLint("InflateParams") @Override 
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		View v = convertView;
		JoinChallenge data=list.get(position);
		// A recycled row reuses the holder from its tag, so every field must be set on each call
		// or it keeps the previous item's value.
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater2 = LayoutInflater.from(fragmentActivity
					.getApplicationContext());
			v = inflater2.inflate(R.layout.joinchallengelayout, null);
			holder.startampmtime=(TextView) v.findViewById(R.id.startampmtime);
			holder.endampmtime=(TextView) v.findViewById(R.id.endampmtime);
			holder.jusername = (TextView) v.findViewById(R.id.user_name);
			holder.jgoal = (TextView) v.findViewById(R.id.goal);
			holder.jdate = (TextView) v.findViewById(R.id.date);
			holder.jtitle = (TextView) v.findViewById(R.id.challengetitle);
			holder.jimg = (ImageView) v.findViewById(R.id.user_img);
			holder.jchallengetime=(TextView) v.findViewById(R.id.startdatetime);
			holder.jhowtowin=(TextView) v.findViewById(R.id.jhowtowin);
			holder.jchallenge=(TextView) v.findViewById(R.id.jchallengestatus);
			v.setTag(holder);
		}else
		 holder = (ViewHolder) v.getTag();
		holder.jusername.setText(data.getUsername());
		
        holder.jtitle.setText(data.getTitle());
        // Only the user id string "183" gets the first title color; setting a color in both
        // branches stops a recycled row keeping its old one.
        if(data.getUser_id().equals("183"))
		{
        	holder.jtitle.setTextColor(Color.parseColor("#ff1100"));
		}
        else
        {
        	holder.jtitle.setTextColor(Color.parseColor("#1a8afd"));
        }
		holder.jhowtowin.setText(data.getHow_to_win());
		Log.e("join", data.getChallenge_status());
		// Status "2" shows UNDERWAY; status "1" shows UNDERWAY if in-progress is "1", else OPEN,
		// in a second color. Any other status sets neither text nor color.
		if(data.getChallenge_status().equals("2"))
		{
			holder.jchallenge.setText("UNDERWAY");
			holder.jchallenge.setTextColor(Color.parseColor("#FF0000"));
		}
		else if(data.getChallenge_status().equals("1"))
		{
			
			if(data.getInProgress().equals("1"))
			{
				holder.jchallenge.setText("UNDERWAY");
			}
			else
			{
				holder.jchallenge.setText("OPEN");
			}
			holder.jchallenge.setTextColor(Color.parseColor("#59D059"));
		}
		holder.jgoal.setText(data.getChallenge_goal());
		String unix_time=data.getStart_timestamp();
		String end_unix_time=data.getEnd_timestamp();
		long timestamp=0L;

		Log.e("", "Timestamp:"+unix_time);
		SimpleDateFormat dateFormat =new SimpleDateFormat("EEE MM-dd-yyyy");
		SimpleDateFormat timeFormat=new SimpleDateFormat("hh:mm a");
		Calendar calendar=Calendar.getInstance();
		// Seconds are scaled to milliseconds, e.g. "1500000000" becomes 1500000000000; a null or
		// non-numeric string makes Long.parseLong throw and the row fails to bind.
		calendar.setTimeInMillis(Long.parseLong(unix_time)*1000L);
		Date date=calendar.getTime();
		timestamp = date.getTime();
		Log.e("Start Time", ""+timeFormat.format(timestamp));
		holder.startampmtime.setText(timeFormat.format(timestamp));
		holder.jdate.setText(dateFormat.format(timestamp));
		Calendar calendarend=Calendar.getInstance();
		calendarend.setTimeInMillis(Long.parseLong(end_unix_time)*1000L);
		Date dateend=calendarend.getTime();
		timestamp = dateend.getTime();
		Log.e("End Time", ""+dateFormat.format(timestamp));
		// The end label is always the fixed text 12 MIDNIGHT; the end timestamp only supplies the
		// date shown next.
		holder.endampmtime.setText("12 MIDNIGHT");
		holder.jchallengetime.setText(dateFormat.format(timestamp));

		String ImgUrl=data.getProfile_img();
		// An empty URL skips loading and clears any image left from a recycled row.
		if(ImgUrl.length()>0)
		{
			ImageLoader.getInstance().displayImage(ImgUrl, holder.jimg, options, null);
		}
		else
		{
			// Cancelling first stops an earlier load for this recycled view from setting its image
			// after it is cleared.
			ImageLoader.getInstance().cancelDisplayTask(holder.jimg);
			holder.jimg.setImageDrawable(null);
		}
		v.setBackgroundColor(Color.WHITE);
		return v;
	}
}
