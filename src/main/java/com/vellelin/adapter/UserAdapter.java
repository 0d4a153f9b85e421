/*
 * Shows a list of users, each row with a name and a picture that Picasso loads from the user's
 * image URL, falling back to a default image. Rows are reused through a private ViewHolder kept in
 * the view tag, and getItem returns the username rather than the bean.
 */
package com.vellelin.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelin.R;
import com.vellelin.modal.AllUserBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class UserAdapter extends ArrayAdapter<String> {
	private LayoutInflater inflater = null;

	private Context context;
	private List<AllUserBean> users;

	public UserAdapter(Context context, List<AllUserBean> users) {
		// getCount and getItem read users directly rather than ArrayAdapter's own storage.
		super(context, R.layout.adap_item_user, users.size());
		this.context = context;
		this.users = users;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public String getItem(int position) {
		return users.get(position).getUsername();
	}

	@SuppressLint("InflateParams") 
	@Override
	public View getView(final int position, View v, ViewGroup list) {
		ViewHolder holder = null;
		if (v == null) {
			holder = new ViewHolder();
			v = inflater.inflate(R.layout.adap_item_user, null);
			holder.usrImg = (ImageView) v.findViewById(R.id.user_image);
			holder.usrImg.setImageResource(R.drawable.default_user_image_square);
			holder.usrName = (TextView) v.findViewById(R.id.user_name);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		AllUserBean user = users.get(position);
		holder.usrName.setText(user.getUsername());
		// Each bind resets the default image first, so a recycled row never shows the previous
		// user's picture while the new one loads.
		holder.usrImg.setImageResource(R.drawable.default_user_image_square);
		holder.imageUrl = user.getImgUrl();
		try {
			// Any pending load into this view is cancelled first. An empty URL keeps the default
			// image, and a null URL throws on length() and is caught.
			Picasso.with(context).cancelRequest(holder.usrImg);
			int x = holder.imageUrl.length();
			if (x > 0) {
				Picasso.with(context).load(holder.imageUrl)
						.placeholder(R.drawable.default_user_image_square)
						.error(R.drawable.default_user_image_square).fit()
						.into(holder.usrImg);
			} else {
				holder.usrImg
						.setImageResource(R.drawable.default_user_image_square);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return v;
	}

	/**
	 * Cached child views of one row plus the image URL last bound to it.
	 */
	private class ViewHolder {
		public ImageView usrImg;
		public TextView usrName;
		public String imageUrl;

	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
