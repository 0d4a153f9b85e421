/*
 * Feeds a list view with user rows, each showing a full name, a profile image that Picasso loads
 * from the user's custom data, and a checkbox for picking users. Checkbox state lives in a boolean
 * array indexed by position, so getView can restore it when a row view is recycled. The picked
 * users are also collected in a list that getSelected returns. Each getView call rebinds the click
 * listener with the current position and user, so each tap updates the array and the list
 * together.
 */
package com.vellelin.chatAdapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.quickblox.users.model.QBUser;
import com.vellelin.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class UsersAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<QBUser> dataSource;
	/**
	 * Returned by reference from getSelected; users are appended in the order they are checked,
	 * and unchecking removes the user by equals.
	 */
	private List<QBUser> selected = new ArrayList<QBUser>();
	/**
	 * Sized once from the list given to the constructor and indexed by row position.
	 */
	private boolean[] clickArr = null;
	private Context ctx;

	public UsersAdapter(List<QBUser> dataSource, Context ctx) {
		this.dataSource = dataSource;
		clickArr = new boolean[dataSource.size()];
		this.inflater = LayoutInflater.from(ctx);
		this.ctx=ctx;
	}

	public List<QBUser> getSelected() {
		return selected;
	}

	@Override
	public int getCount() {
		return dataSource.size();
	}

	@Override
	public Object getItem(int position) {
		return dataSource.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_user, null);
			holder = new ViewHolder();
			holder.login = (TextView) convertView.findViewById(R.id.userLogin);
			holder.add = (CheckBox) convertView.findViewById(R.id.addCheckBox);
			holder.image=(ImageView)convertView.findViewById(R.id.user_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final QBUser user = (QBUser) dataSource.get(position);

		// The checkbox is set from clickArr because a recycled row still shows the last row's
		// state.
		holder.add.setChecked(false);
		if (clickArr[position] == true) {
			holder.add.setChecked(true);
		} else {
			holder.add.setChecked(false);
		}

		if (user != null) {
			holder.login.setText(user.getFullName());

			final ViewHolder finalHolder = holder;
			// A new listener replaces the old one on each bind, so a recycled checkbox reports to
			// the position and user it shows now. The checkbox toggles before the listener runs,
			// so isChecked gives the new state.
			holder.add.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (finalHolder.add.isChecked()) {
						clickArr[position] = true;
						selected.add(user);

					} else {
						clickArr[position] = false;
						selected.remove(user);
					}
				}
			});
		}
		// Custom data is used as the image URL. An empty string shows the round default image, and
		// a null value shows it too.
		if (user.getCustomData() != null) {
			Log.e("url", user.getCustomData());

			String imagURL = user.getCustomData();
			if (imagURL != null) {
				if (!imagURL.equals("")) {
					Picasso.with(ctx).load(imagURL)
							.placeholder(R.drawable.default_user_image_square)
							.error(R.drawable.demouserimage_round)
							.fit()
							.into(holder.image);
				} else {
					holder.image
							.setImageResource(R.drawable.demouserimage_round);
				}
			}
		} else {
			// Cancels any Picasso load still pending for this recycled image view, so that it
			// cannot overwrite the default image.
			Picasso.with(ctx).cancelRequest(holder.image);
			holder.image.setImageResource(R.drawable.demouserimage_round);
		}

		return convertView;
	}

	private class ViewHolder {
		TextView login;
		CheckBox add;
		ImageView image;
	}
}
