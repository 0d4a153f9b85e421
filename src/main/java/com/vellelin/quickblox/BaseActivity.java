package com.vellelin.quickblox;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.quickblox.chat.QBChatService;
import com.quickblox.core.QBEntityCallbackImpl;
import com.quickblox.users.model.QBUser;
import com.vellelin.chatcore.ApplicationSessionStateCallback;
import com.vellelin.chatcore.ChatService;

import java.util.List;

/**
 * Base of the chat screens: when the chat login is gone (e.g. the process was restarted), it logs
 * the stored QuickBlox user in again and tells the screen through ApplicationSessionStateCallback.
 */
public abstract class BaseActivity extends Activity implements ApplicationSessionStateCallback {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses cannot assume chat is logged in during their own onCreate. When it is not,
		// the result comes later through onFinishSessionRecreation.
		if (!isSessionActive())
			recreateSession();
	}

	protected boolean isSessionActive() {
		return QBChatService.isInitialized() && QBChatService.getInstance().isLoggedIn();
	}

	private void recreateSession() {
		onStartSessionRecreation();
		SharedPreferences prefs = getSharedPreferences("racepace_prefs", MODE_PRIVATE);
		QBUser user = new QBUser(prefs.getString("quickbox_username", ""), prefs.getString("quickbox_pswrd", ""));
		// The shared ChatService is set up before getInstance() is used on the next line.
		ChatService.initIfNeed(this);
		ChatService.getInstance().login(user, new QBEntityCallbackImpl<Void>() {
			@Override
			public void onSuccess() {
				// Success and failure both reach the same hook, and the screen decides what
				// follows.
				onFinishSessionRecreation(true);
			}

			@Override
			public void onError(List<String> errors) {
				onFinishSessionRecreation(false);
			}
		});
	}
}
