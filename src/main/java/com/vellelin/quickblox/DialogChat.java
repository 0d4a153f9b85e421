/*
 * Connects ChatActivity to QuickBlox chat for one dialog. The constructor opens either a private
 * chat with the opponent or a group room. sendMessage and release choose whichever was created by
 * testing privateChat, and incoming messages and errors are passed to the activity on its UI
 * thread.
 */
package com.vellelin.quickblox;

import com.quickblox.chat.QBChat;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBGroupChat;
import com.quickblox.chat.QBPrivateChat;
import com.quickblox.chat.exception.QBChatException;
import com.quickblox.chat.listeners.QBMessageListener;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialog;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.core.QBEntityCallbackImpl;
import com.vellelin.chatcore.Chat;
import com.vellelin.chatcore.ChatService;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.muc.DiscussionHistory;

import java.util.List;

/**
 * The chat of one conversation of ChatActivity: the private chat with the opponent, or the group's
 * room (joined without history). Messages from others go to the screen.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
class DialogChat implements Chat, QBMessageListener {
	private final ChatActivity activity;
	// Read when the object is built, so the chat user must already be logged in; processMessage
	// compares each sender with it.
	private final Integer me = ChatService.getInstance().getCurrentUser().getId();
	private QBPrivateChat privateChat;
	private QBGroupChat groupChat;

	DialogChat(final ChatActivity activity, QBDialog dialog) {
		this.activity = activity;
		if (dialog.getType() == QBDialogType.PRIVATE) {
			privateChat = QBChatService.getInstance().getPrivateChatManager()
					.createChat(ChatService.getInstance().getOpponentIDForPrivateDialog(dialog), this);
			// Private dialogs stop here, which leaves groupChat null.
			return;
		}
		groupChat = QBChatService.getInstance().getGroupChatManager().createGroupChat(dialog.getRoomJid());
		DiscussionHistory history = new DiscussionHistory();
		// Zero stanzas asks the room for no past messages, since ChatActivity loads the history
		// itself.
		history.setMaxStanzas(0);
		groupChat.join(history, new QBEntityCallbackImpl<Void>() {
			@Override
			public void onSuccess() {
				// The listener is added only after the join succeeds, so room messages sent before
				// then do not reach the screen.
				groupChat.addMessageListener(DialogChat.this);
			}

			@Override
			public void onError(List<String> errors) {
				activity.showError("Can't join the group chat: " + errors);
			}
		});
	}

	@Override
	public void sendMessage(QBChatMessage chatMessage) throws XMPPException, SmackException.NotConnectedException {
		// Exceptions propagate to ChatActivity.send, which reports them.
		if (privateChat != null)
			privateChat.sendMessage(chatMessage);
		else
			groupChat.sendMessage(chatMessage);
	}

	/** Stops showing messages; the group room stays joined for GroupMessagingService. */
	@Override
	public void release() {
		if (privateChat != null)
			privateChat.removeMessageListener(this);
		else
			groupChat.removeMessageListener(this);
	}

	@Override
	public void processMessage(QBChat chat, final QBChatMessage message) {
		// The room echoes the user's own messages, which the screen shows when they are sent.
		if (me.equals(message.getSenderId()))
			return;
		// Callbacks are passed to runOnUiThread because showMessage changes the list view.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.showMessage(message);
			}
		});
	}

	@Override
	public void processError(QBChat chat, QBChatException error, QBChatMessage message) {
		// Converted by string concatenation, so a null error shows as "null".
		final String text = "" + error;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.showError(text);
			}
		});
	}

	// Delivery and read receipts are ignored.
	@Override
	public void processMessageDelivered(QBChat chat, String messageId) {
	}

	@Override
	public void processMessageRead(QBChat chat, String messageId) {
	}
}
