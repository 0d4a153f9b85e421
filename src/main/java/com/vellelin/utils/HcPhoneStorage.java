/*
 * Lists the media locations HcMediaReader can query, each with its audio content Uri.
 */
package com.vellelin.utils;

import android.net.Uri;
import android.provider.MediaStore;

/** Where HcMediaReader looks for media. */
public enum HcPhoneStorage {
	External(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);

	final Uri audioUri;

	HcPhoneStorage(Uri audioUri) {
		this.audioUri = audioUri;
	}
}
