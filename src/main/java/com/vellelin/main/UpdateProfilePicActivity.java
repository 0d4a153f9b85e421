/*
 * Shows a chooser as soon as it is created; the choice starts the camera or a gallery picker for a
 * result, and any other outcome closes the activity. The returned picture, a camera thumbnail or a
 * gallery image down-sampled by decode, is compressed to JPEG at quality 90, Base64-encoded and
 * passed on with every extra this activity was started with. The activity then finishes whether or
 * not a picture arrived.
 */
package com.vellelin.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.vellelin.profilefragments.ViewPicture;
import com.vellelin.utils.Base64;
import com.vellelin.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Picks a new picture for one of a workout recap's three images (camera or gallery) and hands it,
 * as Base64 with the caller's extras (fullObject, type, position), to ViewPicture, which uploads it.
 */
public class UpdateProfilePicActivity extends Activity {
	/**
	 * Request codes that onActivityResult uses to tell the camera result from the gallery one.
	 */
	private static final int IMAGE_GALLERY = 0, IMAGE_CAMERA = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new AlertDialog.Builder(this).setTitle("Choose Action")
				.setItems(new String[] { "Camera", "Gallery", "Cancel" }, (dialog, which) -> {
					// The camera is started only when Utils.checkCameraPermission returns true;
					// otherwise this choice falls through to finish(), just like Cancel.
					if (which == 0 && Utils.checkCameraPermission(this))
						startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), IMAGE_CAMERA);
					else if (which == 1)
						startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), IMAGE_GALLERY);
					else
						finish();
				}).setOnCancelListener(dialog -> finish()).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bitmap picture = null;
		try {
			if (resultCode == RESULT_OK && data != null)
				picture = requestCode == IMAGE_CAMERA ? (Bitmap) data.getExtras().get("data") : decode(this, data.getData());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (picture != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
			startActivity(new Intent(this, ViewPicture.class).putExtras(getIntent())
					.putExtra("image", Base64.encodeBytes(out.toByteArray())));
		}
		finish();
	}

	/** The picture at the Uri, down-sampled so its longer side is at most 640 px. */
	static Bitmap decode(Context context, Uri uri) throws IOException {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		try (InputStream in = context.getContentResolver().openInputStream(uri)) {
			BitmapFactory.decodeStream(in, null, o);
		}
		// Doubles the sample size until the longer side fits. For a 3000x2000 image it goes 1, 2,
		// 4, 8, because 3000/8 = 375 is the first result at or below 640. inSampleSize starts at
		// 0, hence the Math.max(1, ...).
		while (Math.max(o.outWidth, o.outHeight) / Math.max(1, o.inSampleSize) > 640)
			o.inSampleSize = Math.max(1, o.inSampleSize) * 2;
		o.inJustDecodeBounds = false;
		// A fresh stream is opened because the bounds pass has already consumed the first one.
		try (InputStream in = context.getContentResolver().openInputStream(uri)) {
			return BitmapFactory.decodeStream(in, null, o);
		}
	}
}
