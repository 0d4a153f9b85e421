/*
 * Hands out clock-based file names and decodes content Uris into down-sampled bitmaps. The decode
 * takes two passes: a bounds-only pass and then a sampled pass.
 */
package com.vellelin.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class ImageFileManipulation {

	/**
	 * Holds the last name handed out, shared by all callers; it is guarded by the synchronized
	 * getFileName.
	 */
	private static long lastName;
	private final Context context;

	public ImageFileManipulation(Context context) {
		this.context = context;
	}

	/** A unique name from the clock (milliseconds), without extension. */
	public static synchronized String getFileName() {
		// Two calls in the same millisecond get 1700 and then 1701, so names never repeat within a
		// run.
		lastName = Math.max(lastName + 1, System.currentTimeMillis());
		return String.valueOf(lastName);
	}

	/** The image at the Uri, down-sampled so its longer side is close to (not under) size. */
	public Bitmap getThumbnail(Uri uri, int size) throws IOException {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		InputStream in = context.getContentResolver().openInputStream(uri);
		BitmapFactory.decodeStream(in, null, o);
		in.close();
		// If the stream is not a readable image, the bounds pass leaves the sizes unset at -1.
		if (o.outWidth <= 0 || o.outHeight <= 0)
			throw new IOException("Not an image: " + uri);
		int scale = 1;
		// For a 4000x3000 image and size 1000, the scale goes 2 (2000) and then 4 (1000), and
		// stops at 8 (500). The result is 1000x750.
		while (Math.max(o.outWidth, o.outHeight) / (scale * 2) >= size)
			scale *= 2;
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		in = context.getContentResolver().openInputStream(uri);
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, o2);
		in.close();
		return bitmap;
	}
}
