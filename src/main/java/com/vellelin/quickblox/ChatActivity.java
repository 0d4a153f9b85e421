/*
 * Shows one conversation and sends text and pictures in it. onCreate wires up the views and calls
 * initChat when the chat session is already up; otherwise BaseActivity logs in again and
 * onFinishSessionRecreation calls initChat later. initChat builds a DialogChat, loads the
 * occupants and then the history, in that order. DialogChat then feeds incoming messages to
 * showMessage, and each failure ends in showError, which hides the progress bar.
 */
package com.vellelin.quickblox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quickblox.chat.QBChatService;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialog;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.content.QBContent;
import com.quickblox.content.model.QBFile;
import com.quickblox.core.QBEntityCallbackImpl;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.vellelin.R;
import com.vellelin.chatAdapter.ChatAdapter;
import com.vellelin.chatcore.Chat;
import com.vellelin.chatcore.ChatService;
import com.vellelin.main.ActionBarUserInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * One conversation: its history, then messages as they come; text and pictures (through QBContent,
 * the id in the property "fileID") are sent. The title opens the participants. Started with the
 * dialog and where it came from: "0" the chat list (Back returns to it), "1" a profile.
 */
public class ChatActivity extends BaseActivity {
	/**
	 * Request code for the gallery pick that onActivityResult answers.
	 */
	private static final int PICK_IMAGE = 1;
	private QBDialog dialog;
	private Chat chat;
	private ChatAdapter adapter;
	private ListView messagesContainer;
	private EditText messageEditText;
	private ProgressBar progressBar;
	private TextView title;

	/**
	 * Copies the caller's extras, which must include "dialog", and adds the origin that
	 * onBackPressed checks.
	 */
	public static void start(Context context, Bundle extras, String origin) {
		Intent intent = new Intent(context, ChatActivity.class);
		intent.putExtras(extras);
		intent.putExtra("origin", origin);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		// The dialog extra must be present, because the title, the chat, the occupant list and the
		// participants screen all read it.
		dialog = (QBDialog) getIntent().getSerializableExtra("dialog");
		ActionBarUserInfo actionBar = (ActionBarUserInfo) findViewById(R.id.action_bar);
		actionBar.findViewById(R.id.menu_icon).setVisibility(View.GONE);
		actionBar.findViewById(R.id.topbarlogo).setVisibility(View.GONE);
		actionBar.findViewById(R.id.backbar).setVisibility(View.VISIBLE);
		actionBar.findViewById(R.id.backbutton).setVisibility(View.VISIBLE);
		actionBar.findViewById(R.id.backbutton).setOnClickListener(v -> onBackPressed());
		title = (TextView) actionBar.findViewById(R.id.usernametxt);
		title.setVisibility(View.VISIBLE);
		title.setText(dialog.getName());
		title.setOnClickListener(v -> showParticipants());
		messagesContainer = (ListView) findViewById(R.id.messagesContainer);
		messageEditText = (EditText) findViewById(R.id.messageEdit);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		findViewById(R.id.chatSendButton).setOnClickListener(v -> sendText());
		findViewById(R.id.attachButton).setOnClickListener(v -> startActivityForResult(
				new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE));
		// When the session is not active, initChat waits for onFinishSessionRecreation(true), and
		// chat stays null until then.
		if (isSessionActive())
			initChat();
	}

	private boolean isPrivate() {
		return dialog.getType() == QBDialogType.PRIVATE;
	}

	/** Opens the chat, loads the occupants (ChatAdapter names senders from them), then the history. */
	private void initChat() {
		chat = new DialogChat(this, dialog);
		adapter = new ChatAdapter(this, new ArrayList<QBChatMessage>());
		messagesContainer.setAdapter(adapter);
		progressBar.setVisibility(View.VISIBLE);
		ChatService.getInstance().loadUsers(dialog.getOccupants(), new QBEntityCallbackImpl<Object>() {
			@Override
			public void onSuccess(Object users, Bundle params) {
				// For a private dialog the title becomes the opponent's full name from the users
				// just loaded; group dialogs keep the dialog name.
				if (isPrivate())
					title.setText(ChatService.getInstance().getDialogUser(
							ChatService.getInstance().getOpponentIDForPrivateDialog(dialog)).getFullName());
				loadHistory();
			}

			@Override
			public void onError(List<String> errors) {
				showError("Can't load the chat: " + errors);
			}
		});
	}

	private void loadHistory() {
		QBChatService.getDialogMessages(dialog, new QBRequestGetBuilder(), new QBEntityCallbackImpl<ArrayList<QBChatMessage>>() {
			@Override
			public void onSuccess(ArrayList<QBChatMessage> messages, Bundle params) {
				progressBar.setVisibility(View.GONE);
				// The whole history is added at once, then showMessage(null) refreshes the list
				// and scrolls to its last row.
				adapter.add(messages);
				showMessage(null);
			}

			@Override
			public void onError(List<String> errors) {
				showError("Can't load the chat history: " + errors);
			}
		});
	}

	/** Adds the message (if any) at the bottom and scrolls to it. */
	void showMessage(QBChatMessage message) {
		if (message != null)
			adapter.add(message);
		adapter.notifyDataSetChanged();
		// Selecting the last index keeps the newest message in view after each addition.
		messagesContainer.setSelection(adapter.getCount() - 1);
	}

	void showError(String text) {
		progressBar.setVisibility(View.GONE);
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	private void sendText() {
		String text = messageEditText.getText().toString().trim();
		// Blank or whitespace-only input is dropped, and the field keeps its text.
		if (text.length() == 0)
			return;
		QBChatMessage message = new QBChatMessage();
		message.setBody(text);
		// The field is cleared only when the send succeeded, so a failed message can be retried as
		// typed.
		if (send(message))
			messageEditText.setText("");
	}

	private boolean send(QBChatMessage message) {
		message.setProperty("save_to_history", "1");
		// Text and picture messages both pass through here, so each gets the save_to_history flag
		// and a send time in whole seconds; for example, 12,345 ms becomes 12 s.
		message.setDateSent(System.currentTimeMillis() / 1000);
		try {
			// Any exception, including the one thrown when chat is still null before initChat has
			// run, shows the not-connected error and keeps the message off the screen.
			chat.sendMessage(message);
		} catch (Exception e) {
			showError("Can't send the message: you are not connected to chat.");
			return false;
		}
		// The sent message is added locally at once; DialogChat drops the room's echo of it, so it
		// is not shown twice.
		showMessage(message);
		return true;
	}

	/** A picked picture is uploaded, then sent as a message holding its file id. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null)
			return;
		// The picked content is copied into one fixed cache file, overwritten on each pick,
		// because the upload takes a File rather than a Uri.
		File file = new File(getCacheDir(), "chat_upload");
		try (InputStream in = getContentResolver().openInputStream(data.getData());
			 OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			// Copies in 8 KB chunks until read returns -1 at the end of the stream.
			for (int n; (n = in.read(buffer)) > 0; )
				out.write(buffer, 0, n);
		} catch (Exception e) {
			showError("Can't read the picture.");
			return;
		}
		progressBar.setVisibility(View.VISIBLE);
		QBContent.uploadFileTask(file, false, null, new QBEntityCallbackImpl<QBFile>() {
			@Override
			public void onSuccess(QBFile qbFile, Bundle params) {
				progressBar.setVisibility(View.GONE);
				QBChatMessage message = new QBChatMessage();
				message.setBody("Image");
				// The message carries the uploaded file's id as text in "fileID", with the body
				// "Image". It goes through send like a text message, so the same history flag and
				// error handling apply.
				message.setProperty("fileID", "" + qbFile.getId());
				send(message);
			}

			@Override
			public void onError(List<String> errors) {
				showError("Can't send the picture: " + errors);
			}
		});
	}

	private void showParticipants() {
		Intent intent = new Intent(this, ChatparticipantActivity.class);
		intent.putExtra("type", isPrivate() ? "private" : "group");
		intent.putExtra("nameText", title.getText().toString());
		intent.putIntegerArrayListExtra("users", dialog.getOccupants());
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// The chat list is started again only when the screen was opened from it (origin "0");
		// from a profile ("1") or any other origin the screen just closes.
		if ("0".equals(getIntent().getStringExtra("origin")))
			startActivity(new Intent(this, DialogsActivity.class));
		finish();
	}

	@Override
	protected void onDestroy() {
		try {
			// chat stays null when initChat never ran, for example after a failed session
			// recreation.
			if (chat != null)
				chat.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public void onStartSessionRecreation() {
	}

	@Override
	public void onFinishSessionRecreation(final boolean success) {
		// Handled on the main thread because initChat and showError both touch views.
		runOnUiThread(() -> {
			if (success)
				initChat();
			else
				showError("Can't connect to chat, please try again after a while.");
		});
	}
}
