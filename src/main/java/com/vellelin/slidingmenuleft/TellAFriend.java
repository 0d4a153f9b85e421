package com.vellelin.slidingmenuleft;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.vellelin.R;

/**
 * Shares an invitation with the app's store link through the apps that can send text.
 */
public class TellAFriend extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
				.putExtra(Intent.EXTRA_TEXT, getString(R.string.tell_friend_text)
						+ " https://play.google.com/store/apps/details?id=" + getPackageName());
		startActivity(Intent.createChooser(send, "Tell a friend"));
		// Finishes at once, so Back from the chooser returns to the previous screen.
		finish();
	}
}
