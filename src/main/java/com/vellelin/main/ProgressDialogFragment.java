/*
 * Wraps an indeterminate ProgressDialog in a support DialogFragment that shows "LOADING" unless
 * the one-argument constructor supplies another message. The dialog cannot be cancelled, and back
 * presses are swallowed, so it stays until code dismisses the fragment.
 */
package com.vellelin.main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;

public class ProgressDialogFragment extends DialogFragment {

	/**
	 * Kept only in this field rather than in fragment arguments, so an instance made with the
	 * empty constructor shows the default.
	 */
	private String message = "LOADING";

	public ProgressDialogFragment() {
	}

	@SuppressLint("ValidFragment")
	public ProgressDialogFragment(String message) {
		this.message = message;
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		ProgressDialog progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(message);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Returning true for the back key consumes it, while every other key passes
				// through.
				return keyCode == KeyEvent.KEYCODE_BACK;
			}
		});

		return progressDialog;
	}
}
