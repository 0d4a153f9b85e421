package com.vellelin.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picture files in the app's external Pictures folder, given as file paths and file:// Uris, and
 * to the camera app as content:// Uris.
 */
public class PhotoUtil {

	private static File newFile(Context context, String extension) {
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		return new File(dir, "IMG_" + ImageFileManipulation.getFileName() + extension);
	}

	/** A new file to save a PNG picture into. */
	public static File getFileUri(Context context) {
		return newFile(context, ".png");
	}

	/** A new file:// Uri for a camera photo; the camera app is given it through forCamera. */
	public static Uri getImageUri(Context context) {
		return Uri.fromFile(newFile(context, ".jpg"));
	}

	/** The file's content:// Uri from the app's FileProvider, which another app may write to. */
	public static Uri forCamera(Context context, Uri fileUri) {
		return FileProvider.getUriForFile(context, "com.vellelin.fileprovider", new File(fileUri.getPath()));
	}

	public static void scanImageforGallery(String path, Context context) {
		MediaScannerConnection.scanFile(context, new String[] { path }, null, null);
	}

	/** The EXIF rotation of the file at the Uri, in degrees. */
	public static int getImageOrientation(Uri uri) throws IOException {
		switch (new ExifInterface(uri.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION,
				ExifInterface.ORIENTATION_NORMAL)) {
		case ExifInterface.ORIENTATION_ROTATE_90: return 90;
		case ExifInterface.ORIENTATION_ROTATE_180: return 180;
		case ExifInterface.ORIENTATION_ROTATE_270: return 270;
		default: return 0;
		}
	}

	/** Rewrites the file at the Uri turned by degrees (as a JPEG, so without the old EXIF tag). */
	public static void rotate(Uri uri, int degrees, Context context) throws IOException {
		if (degrees % 360 == 0)
			return;
		Bitmap source = BitmapFactory.decodeFile(uri.getPath());
		if (source == null)
			throw new IOException("Not an image: " + uri);
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
		FileOutputStream out = new FileOutputStream(uri.getPath());
		rotated.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}
}
