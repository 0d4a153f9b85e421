/*
 * Shows a message to the user as a long toast on the given context.
 */
package com.vellelin.utils;

import android.content.Context;
import android.widget.Toast;

public class DialogUtils {

	public static void showLong(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
}
