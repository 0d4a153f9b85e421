/*
 * Adapts a ChatparticipantsList to a list widget, with one TextView row per entry showing the
 * participant's chat name. The count and the items come straight from the list, and each row's id
 * is simply its position.
 */
package com.vellelin.chatAdapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellelin.R;
import com.vellelin.modal.ChatparticipantsList;

/** One row per participant of a chat, showing the name. */
public class ChatParticipantAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final ChatparticipantsList participants;

	public ChatParticipantAdapter(Activity context, ChatparticipantsList participants) {
		this.inflater = LayoutInflater.from(context);
		this.participants = participants;
	}

	@Override
	public int getCount() {
		return participants.size();
	}

	@Override
	public Object getItem(int position) {
		return participants.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses convertView when the list supplies one, otherwise inflates a new row. The
		// layout's root view must be a TextView or this cast throws.
		TextView name = (TextView) (convertView != null ? convertView
				: inflater.inflate(R.layout.list_item_participant, parent, false));
		name.setText(participants.get(position).getChatname());
		return name;
	}
}
