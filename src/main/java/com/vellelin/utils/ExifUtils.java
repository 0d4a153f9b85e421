package com.vellelin.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

public class ExifUtils {

	/** The image at the path, down-sampled (Utils.reduceImageSize) and turned upright per its EXIF. */
	public static Bitmap decodeFile(String path) throws IOException {
		Bitmap bitmap = Utils.reduceImageSize(path);
		// Read from the file itself, since the decoded bitmap carries no EXIF.
		int degrees = PhotoUtil.getImageOrientation(Uri.fromFile(new File(path)));
		// A null bitmap from an unreadable file, or an upright image, is returned as decoded.
		if (bitmap == null || degrees == 0)
			return bitmap;
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
