/*
 * Lists personal records as rows of achievement text and duration, reusing inflated rows through a
 * tagged ViewHolder. Rows come from the PersonalList given to the constructor, by index.
 */
package com.vellelin.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.vellelin.R;
import com.vellelin.modal.JoinChallenge;
import com.vellelin.modal.Personal;
import com.vellelin.modal.PersonalList;

public class PersonalRecordAdapter extends BaseAdapter{

	private Activity activity;
	private PersonalList list;
	private DisplayImageOptions options;
	private LayoutInflater inflater;
	private JoinChallenge joinChallenge;
	private FragmentActivity fragmentActivity;
	private String postFi = "", status, challengegoal, howtowin;
	/**
	 * An instance field instead of a local: every getView call overwrites it, so it only holds the
	 * holder of the row bound most recently.
	 */
	ViewHolder holder;
	
	public PersonalRecordAdapter(Activity activity, PersonalList list) {
		this.activity = activity;
		this.list = list;
		
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.build();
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

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		Personal rowItem = list.get(position);
		
		// A new row inflates the layout through the activity's inflater service and stores its
		// holder in the tag; recycled rows read the holder back from that tag.
		if (view == null) {
			holder = new ViewHolder();
			inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			view = (LinearLayout) inflater.inflate(R.layout.personalrecorslist_tem, null);
			holder.achievements = (TextView) view.findViewById(R.id.achievementstext);
			holder.duration = (TextView) view.findViewById(R.id.durationtext);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		holder.achievements.setText(rowItem.getAchievementText());
		holder.duration.setText(rowItem.getDuration());
		
		// Set on every bind so a recycled row always ends up white.
		view.setBackgroundColor(Color.WHITE);
		
		return view;
	}

	class ViewHolder {

		public TextView achievements, duration, travelposition, travelduration;

	}

}
