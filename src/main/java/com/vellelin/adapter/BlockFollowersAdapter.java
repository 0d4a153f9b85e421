package com.vellelin.adapter;

import android.annotation.SuppressLint;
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
import com.vellelin.modal.BlockFollower;
import com.vellelin.modal.BlockFollowerList;

/**
 * This Class is used to display the view for blocked followers
 *
 */
public class BlockFollowersAdapter extends BaseAdapter {
	private FragmentActivity fragmentActivity;
	private BlockFollowerList list;
	private DisplayImageOptions options;

	/**
	 * This is the constructor which is used to point the list and fragment refrence
	 * @param fragmentActivity
	 * @param list
	 */
	public BlockFollowersAdapter(FragmentActivity fragmentActivity,
			BlockFollowerList list) {
		this.fragmentActivity = fragmentActivity;
		this.list = list;
		// Default options with no caching set, unlike the other adapters, so rows here may refetch
		// images from the network each time they are shown.
		this.options = new DisplayImageOptions.Builder().build();
	}

	/**
	 * Gets the count of the list
	 * @return number of blocked followers
	 */
	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Gets the specified item off the list
	 * @return object of blockfollower array list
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
	 * Displays the view for each row in the list
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View v = convertView;
		// Read before the recycle check because both branches fill the row from the same item.
		BlockFollower data = list.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater2 = LayoutInflater.from(fragmentActivity
					.getApplicationContext());
			// Inflated without a parent, so root layout params from the XML are ignored; the row
			// takes the list's defaults.
			v = inflater2.inflate(R.layout.block, null);
			holder.newsfeedtext = (TextView) v.findViewById(R.id.ptext);
			holder.img = (ImageView) v.findViewById(R.id.user_img);
			v.setTag(holder);
		} else
			holder = (ViewHolder) v.getTag();
		holder.newsfeedtext.setText(data.getUsername());
		holder.imgUrl = data.getProfile_img();
		// A null profile_img throws here; an empty string falls back to the default picture, which
		// also clears any image left on a recycled row.
		if (holder.imgUrl.length() > 0 && !holder.imgUrl.equals("")) {
			ImageLoader.getInstance().displayImage(holder.imgUrl, holder.img,
					options, null);
		} else {
			holder.img.setImageResource(R.drawable.default_user_image_square);
		}
		v.setBackgroundColor(Color.WHITE);

		return v;
	}

	private class ViewHolder {
		public TextView newsfeedtext;
		public ImageView img;
		public String imgUrl = "";
	}
}
