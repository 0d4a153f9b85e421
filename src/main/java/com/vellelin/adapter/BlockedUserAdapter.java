package com.vellelin.adapter;

import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellelin.R;
import com.vellelin.modal.BlockuserList;
import com.vellelin.modal.JoinChallenge;
import com.vellelin.modal.UserBlocked;

/**
 * This Class is used to display the view for blocked users
 *
 */
public class BlockedUserAdapter extends BaseAdapter {
	private FragmentActivity fragmentActivity;
	LayoutInflater inflater;
	private String challengegoal, howtowin, status;
	private JoinChallenge joinChallenge;
	private String postFi = "";
	private BlockuserList list;
	private DisplayImageOptions options;

	/**
	 * This is the constructor which is used to point the list and fragment refrence
	 * @param fragmentActivity
	 * @param list
	 */
	public BlockedUserAdapter(FragmentActivity fragmentActivity, BlockuserList list) {
		super();
		this.fragmentActivity = fragmentActivity;
		this.list = list;
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).build();
	}

	/**
	 * Gets the count of the list
	 * @return number of blocked users
	 */
	@Override
	public int getCount() {

		return list.size();
	}

	/**
	 * Gets the specified item off the list
	 * @return object of blockuser array list
	 */
	@Override
	public Object getItem(int position) {

		return list.get(position);
	}

	/**
	 * Gets the item id
	 * @return the position of the item
	 */
	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * Holder is a field shared by every call, so it only holds the last row bound; getView is safe
	 * only while called on the UI thread.
	 */
	ViewHolder holder;

	
	/**
	 * Displays the view for each row in the list
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserBlocked data = list.get(position);

		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater2 = LayoutInflater
					.from(fragmentActivity);
			// The returned view is the recycled one when given, otherwise this new inflation
			// tagged with its holder.
			convertView = inflater2.inflate(R.layout.block, null);
			holder.newsfeedtext = (TextView) convertView
					.findViewById(R.id.ptext);
			holder.img = (ImageView) convertView.findViewById(R.id.user_img);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		holder.newsfeedtext.setText(data.getUsername());
		// A null URL throws NullPointerException on the equals call below.
		String imgUrl = data.getProfile_img();
		// With an empty URL the image is cleared, so a recycled row does not keep the previous user's picture.
		if (!imgUrl.equals("")) {
			ImageLoader.getInstance().displayImage(imgUrl, holder.img, options,
					null);
		} else {
			ImageLoader.getInstance().cancelDisplayTask(holder.img);
			holder.img.setImageDrawable(null);
		}
		convertView.setBackgroundColor(Color.WHITE);
		return convertView;
	}

	class ViewHolder {
		TextView username, date, likesTextBtn, commentsTextBtn, no_likes,
				no_comments;
		public TextView travelposition, travelduration, traveldistance;
		ImageView image;
		public ImageView img;
		TextView newsfeedtext;
	}

}
