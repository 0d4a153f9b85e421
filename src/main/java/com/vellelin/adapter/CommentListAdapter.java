package com.vellelin.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

/**
 * This Class is used to display the view for comments
 * 
 */
public class CommentListAdapter extends BaseAdapter {
	private Context context;
	private CommentList list;
	private DisplayImageOptions options;
	private SharedPreferences prefs;
	private AlertDialog alertDialog;

	/**
	 * This is the constructor 
	 * which is used to point the list and context refrence
	 * 
	 * @param context
	 * @param list
	 * @param prefs
	 */
	public CommentListAdapter(Context context, CommentList list,
			SharedPreferences prefs) {
		this.context = context;
		this.list = list;
		this.prefs = prefs;
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).build();
	}

	/**
	 * Gets the count of the list
	 * 
	 * @return number of comments
	 */
	@Override
	public int getCount() {

		return list.size();
	}

	/**
	 * Gets the specified item off the list
	 * 
	 * @return object of comments array list
	 */
	@Override
	public Object getItem(int position) {

		return list.get(position);
	}

	/**
	 * Gets the item id
	 * 
	 * @return the position of the item
	 */
	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * Displays the view for each row in the list
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		View v = convertView;
		final Comment data = list.get(position);

		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater2 = LayoutInflater.from(context);
			v = inflater2.inflate(R.layout.comments_list_item, null);
			holder.username = (TextView) v.findViewById(R.id.news_user_name);
			holder.image = (ImageView) v.findViewById(R.id.news_user_img);
			holder.comments = (TextView) v.findViewById(R.id.comments_text);
			holder.timeago = (TextView) v.findViewById(R.id.timeago);
			holder.imgUrl = "";
			v.setTag(holder);
		} else
			holder = (ViewHolder) v.getTag();

		holder.username.setText(data.getUsername());
		holder.comments.setText(data.getComment_desc());
		holder.timeago.setText(data.getTimeago());
		holder.imgUrl = data.getProfile_img();
		// An empty URL clears the picture so a recycled row shows no old avatar.
		if (!holder.imgUrl.equals("")) {
			ImageLoader.getInstance().displayImage(holder.imgUrl, holder.image,
					options, null);
		} else {
			ImageLoader.getInstance().cancelDisplayTask(holder.image);
			holder.image.setImageDrawable(null);
		}

		// A new listener is set on every bind so a recycled image view always acts on the current
		// row's comment, never the one it first showed.
		holder.image.setOnClickListener(new OnClickListener() {
			private String acessToken;

			@Override
			public void onClick(View v) {
				acessToken = data.getAccessToken();
				// See_my_profile "2" branches on the following state; "3" and other values choose
				// a mode directly. Modes passed to BlockCode: following "1" gives 0, "2" gives 2,
				// anything else 1; profile "3" gives 3; otherwise 0.
				if (data.getSee_my_profile().equals("2")) {
					if (data.getFollowingme().equals("1")) {
						// Only the following "1" path checks for an empty token; the other paths
						// pass it as is, and a null token throws here.
						if (acessToken.length() > 0) {
							FollowAlert.getInstance()
									.BlockCode(context, acessToken, 0);
						}
					} else if (data.getFollowingme().equals("2")) {
						FollowAlert.getInstance()
								.BlockCode(context, acessToken, 2);
					}else
					{
						FollowAlert.getInstance()
						.BlockCode(context, acessToken, 1);
					}
				} else if (data.getSee_my_profile().equals("3")) {
					FollowAlert.getInstance().BlockCode(context, acessToken, 3);
				} else {
					acessToken = data.getAccessToken();
					FollowAlert.getInstance().BlockCode(context, acessToken, 0);
				}
			}
		});
		v.setBackgroundColor(Color.WHITE);
		return v;
	}

	/**
	 * View Holder class
	 * 
	 */
	private class ViewHolder {
		public TextView username;
		public ImageView image;
		public TextView comments;
		public TextView timeago;
		public String imgUrl;
	}

	/**
	 * This method is used to display the alerts
	 * 
	 * @param Message
	 */
	private void showAlert(String Message) {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setTitle("Message").setMessage(Message)
				.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		alertDialog = alert.create();
		alertDialog.show();

	}
}
