/*
 * Queries the MediaStore at the storage's audio Uri for rows marked as music, sorted by title, and
 * turns each row into a MediaFile.
 */
package com.vellelin.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.vellelin.modal.MediaFile;

import java.util.ArrayList;

/** Reads the device's music from the MediaStore. */
public class HcMediaReader {

	public static ArrayList<MediaFile> getAudio(Context context, HcPhoneStorage storage) {
		ArrayList<MediaFile> list = new ArrayList<MediaFile>();
		Cursor c = context.getContentResolver().query(storage.audioUri,
				new String[] { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
						MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA,
						MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.DURATION },
				MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE);
		// With no cursor the result is an empty list rather than null.
		if (c == null)
			return list;
		// The indexes 0 to 5 follow the projection's order, so a change to the projection needs
		// the same change here.
		while (c.moveToNext())
			list.add(new MediaFile(c.getLong(0), c.getString(1), c.getString(2), c.getString(3),
					c.getInt(4), c.getLong(5)));
		c.close();
		return list;
	}
}
