/*
 * Wraps QuickBlox for the chat screens through a lazily created singleton. login creates an auth
 * session, copies the session's user id onto the given user, then logs that user in to chat,
 * sending success or the error list to one callback. getDialogs fetches the dialogs, collects
 * every occupant id, and loads those users into a shared id-to-user cache before handing the
 * dialogs on. That order lets getDialogUser resolve occupants once getDialogs has succeeded.
 * localNotification posts a status-bar message that opens TempActivity.
 */
package com.vellelin.chatcore;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.quickblox.auth.QBAuth;
import com.quickblox.auth.model.QBSession;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.model.QBDialog;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.QBEntityCallbackImpl;
import com.quickblox.core.request.QBPagedRequestBuilder;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;
import com.vellelin.R;
import com.vellelin.main.TempActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * The app's link to the chat: logs the QuickBlox user in and out, and loads the dialogs with the
 * users who take part in them.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class ChatService {
	private static ChatService instance;
	// Cache from user id to user, filled by loadUsers. Entries are only added or overwritten,
	// never removed, so it grows across calls.
	private final Map<Integer, QBUser> dialogsUsers = new HashMap<Integer, QBUser>();

	public static synchronized ChatService getInstance() {
		if (instance == null)
			instance = new ChatService();
		return instance;
	}

	// Returns true only when this call performed the initialisation, and false if chat was already
	// set up.
	public static boolean initIfNeed(Context context) {
		if (QBChatService.isInitialized())
			return false;
		QBChatService.init(context);
		return true;
	}

	/** Starts a session of the user, then logs the user in to the chat. */
	public void login(final QBUser user, final QBEntityCallback callback) {
		QBAuth.createSession(user, new QBEntityCallbackImpl<QBSession>() {
			@Override
			public void onSuccess(QBSession session, Bundle args) {
				// The id comes from the new session and is written onto the same user object
				// before the chat login receives it.
				user.setId(session.getUserId());
				QBChatService.getInstance().login(user, new QBEntityCallbackImpl<Void>() {
					@Override
					public void onSuccess() {
						callback.onSuccess();
					}

					@Override
					public void onError(List<String> errors) {
						callback.onError(errors);
					}
				});
			}

			@Override
			public void onError(List<String> errors) {
				callback.onError(errors);
			}
		});
	}

	public void logout() throws Exception {
		QBChatService.getInstance().logout();
	}

	public QBUser getCurrentUser() {
		return QBChatService.getInstance().getUser();
	}

	/** Loads the user's dialogs and then their occupants, handing the dialogs on. */
	public void getDialogs(final QBEntityCallback callback) {
		QBChatService.getChatDialogs(null, null, new QBEntityCallbackImpl<ArrayList<QBDialog>>() {
			@Override
			public void onSuccess(final ArrayList<QBDialog> dialogs, final Bundle args) {
				// Using a set means a user who is in several dialogs is requested only once. For
				// example, dialogs with occupants {1,2} and {1,3} give the ids {1,2,3}.
				HashSet<Integer> ids = new HashSet<Integer>();
				for (QBDialog dialog : dialogs)
					ids.addAll(dialog.getOccupants());
				loadUsers(ids, new QBEntityCallbackImpl() {
					@Override
					public void onSuccess(Object users, Bundle params) {
						// Passes on the dialogs and their original args, not the loaded users. The
						// users are only cached for getDialogUser.
						callback.onSuccess(dialogs, args);
					}

					@Override
					public void onError(List errors) {
						callback.onError(errors);
					}
				});
			}

			@Override
			public void onError(List<String> errors) {
				callback.onError(errors);
			}
		});
	}

	/** Loads the users of the ids into the cache that getDialogUser reads, handing them on. */
	public void loadUsers(Collection<Integer> ids, final QBEntityCallback callback) {
		// The page size equals the number of ids so all users arrive in one page. Math.max lifts
		// an empty id set to a page size of 1 instead of 0.
		QBUsers.getUsersByIDs(ids, new QBPagedRequestBuilder().setPerPage(Math.max(ids.size(), 1)),
				new QBEntityCallbackImpl<ArrayList<QBUser>>() {
					@Override
					public void onSuccess(ArrayList<QBUser> users, Bundle params) {
						// The cache is filled before the callback runs, so code inside the
						// callback can already call getDialogUser.
						addDialogsUsers(users);
						callback.onSuccess(users, params);
					}

					@Override
					public void onError(List<String> errors) {
						callback.onError(errors);
					}
				});
	}

	public QBUser getDialogUser(Integer id) {
		return dialogsUsers.get(id);
	}

	// Returns the first occupant that is not the current user, or -1 if there is none. A logged-in
	// chat user is required, because getCurrentUser's result is dereferenced for each occupant.
	public Integer getOpponentIDForPrivateDialog(QBDialog dialog) {
		for (Integer id : dialog.getOccupants())
			if (!id.equals(getCurrentUser().getId()))
				return id;
		return -1;
	}

	public void addDialogsUsers(List<QBUser> users) {
		for (QBUser user : users)
			dialogsUsers.put(user.getId(), user);
	}

	/** Shows a chat message in the status bar; a tap re-enters the app. */
	public static void localNotification(Context context, String body) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// From Build.VERSION_CODES.O onwards a notification builder must name a channel. The
		// "chat" channel is created before the builder uses it; creating it again with the same
		// values has no further effect.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel("chat", "Chat", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, "chat");
		} else {
			builder = new Notification.Builder(context);
		}
		PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, TempActivity.class),
				PendingIntent.FLAG_IMMUTABLE);
		// The notification id is fixed at 1, so each new message replaces the previous
		// notification instead of adding another.
		manager.notify(1, builder.setSmallIcon(R.drawable.app_icon).setContentTitle(context.getString(R.string.app_name))
				.setContentText(body).setContentIntent(open).setAutoCancel(true).build());
	}
}
