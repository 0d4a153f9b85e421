package com.vellelin.chatAdapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quickblox.chat.model.QBDialog;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.users.model.QBUser;
import com.vellelin.R;
import com.vellelin.chatcore.ChatService;

import java.util.List;

/**
 * Adapter for the dialog list. Group dialogs show their own name, and private dialogs show the
 * opponent's full name.
 */
public class DialogsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<QBDialog> dataSource;

	public DialogsAdapter(List<QBDialog> dialogs, Activity context) {
		this.dataSource = dialogs;
		this.inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Returns the same list instance the adapter renders.
	 */
	public List<QBDialog> getDataSource() {
		return dataSource;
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_room, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.roomName);
			holder.unreadCount = (TextView) convertView.findViewById(R.id.unreadCount);
			holder.lastMessage = (TextView) convertView.findViewById(R.id.lastMessage);
			holder.groupType = (TextView) convertView.findViewById(R.id.textViewGroupType);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		QBDialog dialog = (QBDialog) dataSource.get(position);

		if (dialog.getType().equals(QBDialogType.GROUP)) {
			holder.name.setText(dialog.getName());

		} else {
			// Lookup errors are only logged. If the user is null or lookup fails, the name text is
			// left as the recycled row had it.
			try {
				Integer opponentID = ChatService.getInstance()
						.getOpponentIDForPrivateDialog(dialog);
				QBUser user = ChatService.getInstance().getDialogUser(opponentID);
				if (user != null) {
					holder.name.setText(user.getFullName());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		holder.lastMessage.setText(dialog.getLastMessage());
		// The unread badge appears only for a non-zero count.
		if (dialog.getUnreadMessageCount() != 0) {
			holder.unreadCount.setVisibility(View.VISIBLE);
			holder.unreadCount.setText(dialog.getUnreadMessageCount() + "");
		} else {
			holder.unreadCount.setVisibility(View.GONE);
		}

		return convertView;
	}


	private static class ViewHolder {
		TextView name;
		TextView groupType;
		TextView lastMessage;
		TextView unreadCount;
	}

}
