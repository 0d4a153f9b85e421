/*
 * Robolectric tests of the chat screens. Ann uses the app while Bob acts through QBChatService,
 * which holds one signed-in chat user, so chatAs swaps the user before each side acts. The usual
 * order is: Bob makes dialogs, Ann logs in through annLogsIn, Bob is signed in again to speak, and
 * Ann is signed back in so that her screens receive the messages. The tests check the chat list,
 * the chat count on the tab, new chats, conversation history, pictures, group participants and the
 * notification for a message that arrives in the background.
 */
package com.vellelin.quickblox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.NotificationManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.quickblox.auth.QBAuth;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBGroupChat;
import com.quickblox.chat.exception.QBChatException;
import com.quickblox.chat.listeners.QBMessageListener;
import com.quickblox.chat.QBPrivateChat;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialog;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.core.QBEntityCallbackImpl;
import com.quickblox.users.model.QBUser;
import com.vellelin.AppHost;
import com.vellelin.R;
import com.vellelin.constants.GlobalConstants;
import com.vellelin.webservice.WebServiceHandler;

import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Chat: Ann uses the app; Bob, the second user, acts through the QuickBlox replacement signed in
 * as himself (it keeps one chat user at a time, so each side signs in when it acts).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatTest {
	/**
	 * Registration rows; they carry access_token, user_id and the quickbox_* sign-in values used
	 * by chatAs.
	 */
	private JSONObject ann, bob;
	/**
	 * Ann's chat id is the occupant Bob adds to every dialog and the target of his private chats.
	 */
	private int annId;
	/**
	 * Set by annLogsIn; tab() reads its current activity.
	 */
	private Activity hub;

	@Before
	public void boot() throws Exception {
		AppHost.boot();
		ann = AppHost.register("ann@run.example", "secret1", "Ann", "1").getJSONArray("data").getJSONObject(0);
		bob = AppHost.register("bob@run.example", "secret1", "Bob", "1").getJSONArray("data").getJSONObject(0);
		// parseInt throws NumberFormatException if quickbox_id is not a number.
		annId = Integer.parseInt(ann.getString("quickbox_id"));
	}

	/** The chat signs in as the user, as that user's device would. */
	private static void chatAs(JSONObject user) throws Exception {
		QBUser qbUser = new QBUser(user.getString("quickbox_username"), user.getString("quickbox_pswrd"));
		// Whoever is signed in is logged out first; the session is then created before login, in
		// that order.
		QBChatService.getInstance().logout();
		QBAuth.createSession(qbUser, new QBEntityCallbackImpl<>());
		QBChatService.getInstance().login(qbUser, new QBEntityCallbackImpl<>());
		// Lets the callbacks and any waiting messages be delivered before the caller goes on.
		AppHost.run(200);
	}

	private void annLogsIn() throws Exception {
		// Signs out whoever the test last signed in, so that the chat is left for the app's own
		// login to sign in.
		QBChatService.getInstance().logout();
		hub = AppHost.logIn("ann@run.example", "Ann");
		AppHost.run(500);
	}

	private static void follow(JSONObject who, JSONObject whom) throws Exception {
		WebServiceHandler.getResponse(RuntimeEnvironment.getApplication(), GlobalConstants.BASE_URL + "friend/addFollowers/format/json",
				new JSONObject().put("access_token", who.getString("access_token")).put("friend_id", whom.getString("user_id")).put("isFollower", "1"));
	}

	/** Bob makes a dialog with Ann. */
	private QBDialog dialogWithAnn(QBDialogType type, String name) {
		QBDialog dialog = new QBDialog();
		dialog.setType(type);
		dialog.setName(name);
		// Only Ann is listed as an occupant; Bob takes part as the signed-in user who creates the
		// dialog.
		dialog.setOccupantsIds(new ArrayList<>(Collections.singletonList(annId)));
		// The one-element array lets the anonymous callback store the result; it stays null if
		// onSuccess has not run by the end of run(200).
		QBDialog[] made = new QBDialog[1];
		QBChatService.getInstance().getGroupChatManager().createDialog(dialog, new QBEntityCallbackImpl<QBDialog>() {
			@Override
			public void onSuccess(QBDialog result, Bundle params) {
				made[0] = result;
			}
		});
		AppHost.run(200);
		return made[0];
	}

	/** Bob says the text in the dialog. */
	private void say(QBDialog dialog, String text) throws Exception {
		QBChatMessage message = new QBChatMessage();
		message.setBody(text);
		// Private messages go straight to Ann's id, while a group room must be joined before
		// sending.
		if (dialog.getType() == QBDialogType.PRIVATE) {
			QBChatService.getInstance().getPrivateChatManager().createChat(annId, null).sendMessage(message);
			return;
		}
		QBGroupChat room = QBChatService.getInstance().getGroupChatManager().createGroupChat(dialog.getRoomJid());
		room.join(new DiscussionHistory(), new QBEntityCallbackImpl<>());
		AppHost.run(100);
		room.sendMessage(message);
	}

	private Activity tab() {
		return ((ActivityGroup) hub).getCurrentActivity();
	}

	/** Ann opens the chat list from the chat count on the tab's action bar. */
	private DialogsActivity openChats() throws Exception {
		// R.id.text is the unread chat count on the tab's action bar, and tapping it opens the
		// chat list.
		tab().findViewById(R.id.text).performClick();
		Activity list = AppHost.next(5000);
		AppHost.run(500);
		return (DialogsActivity) list;
	}

	private static View row(ListView list, int position) {
		// Builds a fresh row from the adapter's current data, so calling it again after a new
		// message reads the reordered list.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private ChatActivity openConversation(int position) throws Exception {
		ListView rooms = openChats().findViewById(R.id.roomsList);
		// The adapter position is passed as both the position and the row id.
		rooms.performItemClick(row(rooms, position), position, position);
		Activity chat = AppHost.next(5000);
		AppHost.run(500);
		return (ChatActivity) chat;
	}

	private static ListView messages(Activity chat) {
		return chat.findViewById(R.id.messagesContainer);
	}

	@Test
	public void theChatIconOnAFollowersProfileOpensAPrivateChatWithThem() throws Exception {
		follow(bob, ann);
		// Following in both directions makes Bob Ann's only follower, at row 0, and someone she
		// can chat with.
		follow(ann, bob);
		annLogsIn();
		((TabActivity) hub).getTabWidget().getChildTabViewAt(1).performClick();
		AppHost.run(1000);
		tab().findViewById(R.id.followers_btn).performClick();
		Activity followers = AppHost.next(5000);
		AppHost.run(1000);
		((RecyclerView) followers.findViewById(R.id.follower_following_list)).findViewHolderForAdapterPosition(0).itemView.performClick();
		Activity profile = AppHost.next(5000);
		AppHost.run(1000);
		// The chat icon on Bob's profile opens a private conversation titled with his name.
		profile.findViewById(R.id.chattext).performClick();
		Activity chat = AppHost.next(5000);
		AppHost.run(500);
		assertTrue(chat instanceof ChatActivity);
		assertEquals("Bob", text(chat.findViewById(R.id.action_bar), R.id.usernametxt));
	}

	@Test
	public void theChatListShowsTheConversationsAndANewMessageMovesItsOneToTheTop() throws Exception {
		chatAs(bob);
		QBDialog group = dialogWithAnn(QBDialogType.GROUP, "Trail talk");
		// A PRIVATE dialog has no name; the list shows the other user's name, Bob, instead.
		QBDialog chat = dialogWithAnn(QBDialogType.PRIVATE, null);
		annLogsIn();
		// Ann's login took the single chat user, so Bob signs in again to speak, and chatAs(ann)
		// then hands the chat back to her.
		chatAs(bob);
		say(group, "who runs today?");
		say(chat, "hi ann");
		chatAs(ann);
		assertEquals(View.VISIBLE, tab().findViewById(R.id.text).getVisibility());
		ListView rooms = openChats().findViewById(R.id.roomsList);
		assertEquals(2, rooms.getAdapter().getCount());
		// The private chat is on top because its message came last, with one unread message.
		assertEquals("Bob", text(row(rooms, 0), R.id.roomName));
		assertEquals("hi ann", text(row(rooms, 0), R.id.lastMessage));
		assertEquals("1", text(row(rooms, 0), R.id.unreadCount));

		chatAs(bob);
		say(group, "run at six");
		chatAs(ann);
		// The same rooms list now has the group on top with 2 unread: "who runs today?" and "run
		// at six".
		assertEquals("Trail talk", text(row(rooms, 0), R.id.roomName));
		assertEquals("run at six", text(row(rooms, 0), R.id.lastMessage));
		assertEquals("2", text(row(rooms, 0), R.id.unreadCount));
		AppHost.screenshot((Activity) rooms.getContext(), "chat-list");
	}

	@Test
	public void messagesWaitingAtLogInShowInTheChatCountThatOpensTheList() throws Exception {
		chatAs(bob);
		say(dialogWithAnn(QBDialogType.GROUP, "Trail talk"), "who runs today?");
		QBDialog chat = dialogWithAnn(QBDialogType.PRIVATE, null);
		say(chat, "hi ann");
		say(chat, "run at six?");
		annLogsIn();
		TextView count = tab().findViewById(R.id.text);
		assertEquals(View.VISIBLE, count.getVisibility());
		// 3 = one group message plus two private ones, all waiting when Ann logged in, spread over
		// 2 conversations.
		assertEquals("3", count.getText().toString());
		assertEquals(2, ((ListView) openChats().findViewById(R.id.roomsList)).getAdapter().getCount());
	}

	@Test
	public void aNewChatWithAFollowerOpensTheConversation() throws Exception {
		follow(bob, ann);
		follow(ann, bob);
		annLogsIn();
		// The new-chat button lists the users Ann can pick, which here is only Bob.
		openChats().findViewById(R.id.new_post).performClick();
		Activity pick = AppHost.next(5000);
		AppHost.run(1000);
		ListView users = pick.findViewById(R.id.usersList);
		assertEquals(1, users.getAdapter().getCount());
		pick.findViewById(R.id.edit).performClick();
		// Pressing edit with no user ticked shows a toast and opens nothing.
		assertEquals("You need to select at least one user to start a chat", ShadowToast.getTextOfLatestToast());
		View bobRow = row(users, 0);
		assertEquals("Bob", text(bobRow, R.id.userLogin));
		bobRow.findViewById(R.id.addCheckBox).performClick();
		AppHost.screenshot(pick, "chat-new");
		pick.findViewById(R.id.edit).performClick();
		Activity chat = AppHost.next(5000);
		AppHost.run(500);
		assertTrue(chat instanceof ChatActivity);
		assertEquals("Bob", text(chat.findViewById(R.id.action_bar), R.id.usernametxt));
	}

	@Test
	public void aConversationSendsAndReceivesTextAndPicturesAndKeepsItsHistory() throws Exception {
		chatAs(bob);
		say(dialogWithAnn(QBDialogType.PRIVATE, null), "hi ann");
		List<QBChatMessage> heard = new ArrayList<>();
		// Registered while Bob is signed in, this listener collects what Ann sends him, so heard
		// shows what really went out.
		QBChatService.getInstance().getPrivateChatManager().createChat(annId, new QBMessageListener<QBPrivateChat>() {
			public void processMessage(QBPrivateChat c, QBChatMessage m) { heard.add(m); }
			public void processError(QBPrivateChat c, QBChatException e, QBChatMessage m) { }
			public void processMessageDelivered(QBPrivateChat c, String id) { }
			public void processMessageRead(QBPrivateChat c, String id) { }
		});
		annLogsIn();
		ChatActivity chat = openConversation(0);
		assertEquals("hi ann", text(row(messages(chat), 0), R.id.txtMessage));

		// A message of spaces only is not sent, so heard stays empty.
		AppHost.type(chat, R.id.messageEdit, "   ");
		chat.findViewById(R.id.chatSendButton).performClick();
		AppHost.run(300);
		assertTrue(heard.isEmpty());
		AppHost.type(chat, R.id.messageEdit, "hello bob");
		chat.findViewById(R.id.chatSendButton).performClick();
		AppHost.run(300);
		assertEquals("hello bob", heard.get(0).getBody());
		// Ann's message is row 1, under Bob's "hi ann" at row 0.
		assertEquals("hello bob", text(row(messages(chat), 1), R.id.txtMessage));

		chatAs(bob);
		QBChatMessage answer = new QBChatMessage();
		answer.setBody("how far today?");
		// getChat reuses the private chat with Ann that Bob created above.
		QBChatService.getInstance().getPrivateChatManager().getChat(annId).sendMessage(answer);
		chatAs(ann);
		assertEquals("how far today?", text(row(messages(chat), 2), R.id.txtMessage));

		File picture = new File(chat.getCacheDir(), "shoe.png");
		// An 8 by 6 PNG in the cache directory plays the picked picture; its width is checked once
		// it is shown.
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		chat.findViewById(R.id.attachButton).performClick();
		Intent get = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
		// Answers the GET_CONTENT request with the file's Uri, as a file picker returning
		// RESULT_OK would.
		shadowOf(chat).receiveResult(get, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		AppHost.run(500);
		// A picture is sent as a message with a "fileID" property rather than as text.
		assertTrue(heard.get(1).getProperties().containsKey("fileID"));
		View pictureRow = row(messages(chat), 3);
		// The extra wait lets the picture load into the row before its ImageView is read.
		AppHost.run(500);
		ImageView image = pictureRow.findViewById(R.id.contentImage);
		assertEquals(View.VISIBLE, image.getVisibility());
		assertEquals(8, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		AppHost.screenshot(chat, "chat-conversation");

		chat.findViewById(R.id.backbutton).performClick();
		ListView rooms = ((DialogsActivity) AppHost.next(5000)).findViewById(R.id.roomsList);
		AppHost.run(500);
		rooms.performItemClick(row(rooms, 0), 0, 0);
		Activity again = AppHost.next(5000);
		AppHost.run(500);
		// Reopening loads the history: "hi ann", "hello bob", "how far today?" and the picture, 4
		// in all.
		assertEquals(4, messages(again).getAdapter().getCount());
		assertEquals("how far today?", text(row(messages(again), 2), R.id.txtMessage));
	}

	@Test
	public void theParticipantsOfAGroupChatAreNamed() throws Exception {
		chatAs(bob);
		say(dialogWithAnn(QBDialogType.GROUP, "Trail talk"), "hello all");
		annLogsIn();
		ChatActivity chat = openConversation(0);
		// Tapping the group's title opens its participant list, which here uses the same roomsList
		// id.
		chat.findViewById(R.id.usernametxt).performClick();
		Activity participants = AppHost.next(5000);
		AppHost.screenshot(participants, "chat-participants");
		ListView people = participants.findViewById(R.id.roomsList);
		// A set is compared because the order of the names is not checked.
		HashSet<String> names = new HashSet<>();
		for (int i = 0; i < people.getAdapter().getCount(); i++)
			names.add(((TextView) row(people, i)).getText().toString());
		assertEquals(new HashSet<>(Arrays.asList("Ann", "Bob")), names);
	}

	@Test
	public void aGroupMessageInTheBackgroundRaisesTheChatCountAndNotifies() throws Exception {
		chatAs(bob);
		QBDialog group = dialogWithAnn(QBDialogType.GROUP, "Trail talk");
		annLogsIn();
		// Pausing the hub puts the app in the background before Bob's message arrives.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(hub);
		chatAs(bob);
		say(group, "run at six");
		chatAs(ann);
		// The message raises the stored chatcount and the tab's count to "1" and posts one
		// notification carrying the message text.
		assertEquals("1", hub.getSharedPreferences("racepace_prefs", Context.MODE_PRIVATE).getString("chatcount", ""));
		assertEquals("1", ((TextView) tab().findViewById(R.id.text)).getText().toString());
		NotificationManager notifications = (NotificationManager) hub.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());
		assertEquals("run at six", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText());
	}
}
