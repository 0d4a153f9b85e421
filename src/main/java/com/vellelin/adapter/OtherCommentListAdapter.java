/*
 * Feeds a CommentList into a BaseAdapter for list views, recycling comments_list_item rows through
 * a ViewHolder stored as the row's tag. Each row shows the commenter's name, the comment text and
 * its time-ago text. The profile image is loaded with memory and disk caching, or replaced by a
 * default drawable when the URL is empty. Tapping the image maps the comment's see_my_profile and
 * followingme strings to a code from 0 to 3, which is passed with the comment's access token to
 * FollowAlert.BlockCode.
 */
package com.vellelin.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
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
import com.vellelin.constants.FollowAlert;
import com.vellelin.modal.Comment;
import com.vellelin.modal.CommentList;

public class OtherCommentListAdapter extends BaseAdapter {

	private Context context;
	private CommentList list;
	private DisplayImageOptions options;
	LayoutInflater inflater;

	public OtherCommentListAdapter(Context context, CommentList timelinelist) {
		this.list = timelinelist;
		this.context = context;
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
		return position;
	}

	/**
	 * Inflating with a null root is what the suppressed lint warning refers to; the layout root's
	 * own layout parameters are then not applied.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// A fresh row is inflated and its views looked up only once; recycled rows get their
		// holder back from the tag set here.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.comments_list_item, null);

			holder.username = (TextView) convertView
					.findViewById(R.id.news_user_name);
			holder.image = (ImageView) convertView
					.findViewById(R.id.news_user_img);
			holder.comments = (TextView) convertView
					.findViewById(R.id.comments_text);
			holder.timeago = (TextView) convertView.findViewById(R.id.timeago);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Comment cmnt = list.get(position);

		holder.username.setText(cmnt.getUsername());
		holder.comments.setText(cmnt.getComment_desc());
		holder.timeago.setText(cmnt.getTimeago());

		holder.imgUrl = cmnt.getProfile_img();

		// A null profile URL throws NullPointerException here; an empty one shows the default
		// square user image instead of loading.
		if (!holder.imgUrl.equals("")) {
			ImageLoader.getInstance().displayImage(holder.imgUrl,
					holder.image, options, null);
		} else {
			holder.image.setImageResource(R.drawable.default_user_image_square);
		}
		// A new listener is set on each bind, capturing this position's comment, so a recycled row
		// never acts on the comment it showed earlier.
		holder.image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.e("Values",
						"Profile:" + cmnt.getSee_my_profile() + ", Follow:"
								+ cmnt.getFollowingme());
				String accessToken = cmnt.getAccessToken();

				int i = 0;

				// Mapping traced through the branches: profile "2" with followingme "1" gives 0,
				// with "2" gives 2, and with anything else gives 1. Profile "3" gives 3, and any
				// other profile value gives 0.
				if (cmnt.getSee_my_profile().equals("2")) {
					if (cmnt.getFollowingme().equals("1")) {
						i = 0;
						// This is the only branch that checks the token, and with an empty token
						// no call is made.
						if (accessToken.length() > 0) {
							FollowAlert.getInstance().BlockCode(context,
									accessToken, i);
						}
					} else if (cmnt.getFollowingme().equals("2")) {
						i = 2;
						FollowAlert.getInstance().BlockCode(context,
								accessToken, i);
					} else {
						i = 1;
						FollowAlert.getInstance().BlockCode(context,
								accessToken, i);
					}

				} else if (cmnt.getSee_my_profile().equals("3")) {
					i = 3;
					FollowAlert.getInstance().BlockCode(context, accessToken,
							i);
				} else {
					i = 0;
					FollowAlert.getInstance().BlockCode(context, accessToken,
							i);
				}
			}
		});

		// Reset on every call so a recycled row never keeps an earlier background.
		convertView.setBackgroundColor(Color.WHITE);
		return convertView;
	}

	private class ViewHolder {
		ImageView img;
		TextView text;
		public TextView username;
		public TextView comments;
		public ImageView image;
		/**
		 * Starts empty and is overwritten with the comment's URL on every getView.
		 */
		public String imgUrl = "";
		TextView timeago;
	}

}
