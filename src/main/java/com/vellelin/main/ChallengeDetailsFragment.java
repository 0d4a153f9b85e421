/*
 * Activity for editing a challenge's description and image. onCreate sets up the action bar so
 * both back controls call finish, then initViews fills the text box and image view from
 * RunRacePreferences. The attach button opens a Camera/Gallery/Cancel dialog. onActivityResult
 * turns the chosen picture into a Base64 PNG string in image_str and shows it in final_img. Submit
 * writes the description and any new image back to the preferences, then finishes. mUri goes into
 * the instance state because the camera result can arrive after the activity has been recreated.
 */
package com.vellelin.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellelin.R;
import com.vellelin.application.Globals;
import com.vellelin.utils.Base64;
import com.vellelin.utils.ExifUtils;
import com.vellelin.utils.ImageFileManipulation;
import com.vellelin.utils.PhotoUtil;
import com.vellelin.utils.RunRacePreferences;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ChallengeDetailsFragment extends Activity implements
		View.OnClickListener {

	/**
	 * These request codes do not match the dialog positions: Camera is item 0 but uses code 1, and
	 * Gallery is item 1 but uses code 0.
	 */
	private static final int IMAGE_CAMERA = 1;
	private static final int IMAGE_GALLERY = 0;
	AlertDialog dialog;
	EditText ed;
	private ImageView final_img;
	TextView submit_btn;
	ImageView postImg;
	/**
	 * Output Uri for the camera shot. It is set when Camera is chosen, read in onActivityResult,
	 * and saved and restored under the key "mUri".
	 */
	private Uri mUri = null;
	Uri ShareUri = null;
	Bundle savedInstanceState = null;
	/**
	 * createPictureDialog switches on the positions 0, 1 and 2, so this order must stay in step
	 * with it.
	 */
	String[] dialoglist = { "Camera", "Gallery", "Cancel" };
	SharedPreferences prefs;
	ProgressDialog mProgressDialog;
	Globals global;
	ActionBarRun ab;
	/**
	 * Base64 PNG of the image picked in this session. An empty string means no new image, so
	 * submit leaves the stored image unchanged.
	 */
	private String image_str = "";
	private RunRacePreferences preferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera output Uri saved in onSaveInstanceState, so a camera result that
		// arrives after recreation can still find the file.
		if (savedInstanceState != null) {
			mUri = savedInstanceState.getParcelable("mUri");
		}
		setContentView(R.layout.challengedetails);
		prefs = getSharedPreferences("racepace_prefs", MODE_PRIVATE);
		preferences = RunRacePreferences.getInstance(this);

		ab = (ActionBarRun) findViewById(R.id.action_bar);
		ab.findViewById(R.id.backbutton).setVisibility(View.VISIBLE);

		ab.findViewById(R.id.backbutton).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							finish();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
		ab.findViewById(R.id.backbar).setVisibility(View.VISIBLE);
		ab.findViewById(R.id.backbar).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							finish();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
		// These are null when ActionBarRun could not inflate its layout.
		if (ab.menuBtn != null)
			ab.menuBtn.setVisibility(View.GONE);
		if (ab.runBtn != null)
			ab.runBtn.setVisibility(View.INVISIBLE);

		global = (Globals) getApplicationContext();
		initViews();
		setClickListeners();

		findViewById(R.id.attch_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				createPictureDialog();

			}
		});
	}

	public void initViews() {
		submit_btn = (TextView) findViewById(R.id.submit_txt);
		ed = (EditText) findViewById(R.id.text_box);

		ed.setText(preferences.getCHALLENGEDESCRIPTION());
		// Returning true consumes the Enter key-down after the keyboard is hidden. Every other key
		// returns false and is handled normally.
		ed.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// If the event is a key-down event on the "enter" button
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					// Hide the soft keyboard
					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(ed.getWindowToken(),
							0);
					return true;
				}
				return false;
			}
		});

		final_img = (ImageView) findViewById(R.id.final_img);
		// An empty string means no image is stored. Otherwise the value is Base64 image bytes,
		// decoded back into a bitmap. A decode failure leaves the view unchanged.
		if (!preferences.getCHALLENGEIMAGE().equals("")) {
			try {
				byte[] data;
				data = Base64.decode(preferences.getCHALLENGEIMAGE());
				Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
				final_img.setImageBitmap(bmp);

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		postImg = (ImageView) findViewById(R.id.post_img);

	}

	public void setClickListeners() {
		submit_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only submit_txt is registered with this listener, through setClickListeners.
		switch (v.getId()) {
		case R.id.submit_txt:
			// The empty check runs on the untrimmed text, so text made only of spaces passes and
			// is stored trimmed to an empty string.
			if (!ed.getText().toString().equals(""))
				preferences.setCHALLENGEDESCRIPTION(ed.getText().toString()
						.trim());
			// The image and its file name are written together, and only when this session
			// produced a new image.
			if (!image_str.equals("")) {
				preferences.setCHALLENGEIMAGE(image_str);
				preferences.setCHALLENGEIMAGENAME(ImageFileManipulation
						.getFileName());
			}
			finish();
			break;
		}
	}

	private void createPictureDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Choose Action");
		builder.setItems(dialoglist, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int i) {
				switch (i) {
				case 0:
					Intent cameraIntent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// PhotoUtil.forCamera supplies the EXTRA_OUTPUT value. The plain mUri is kept
					// for reading the shot back in onActivityResult.
					mUri = PhotoUtil.getImageUri(ChallengeDetailsFragment.this);
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, PhotoUtil.forCamera(ChallengeDetailsFragment.this, mUri));
					startActivityForResult(cameraIntent, IMAGE_CAMERA);
					// dialog is assigned by builder.create() before any item can be tapped, so it
					// is set when this runs.
					dialog.dismiss();
					break;
				case 1:
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(intent, IMAGE_GALLERY);
					dialog.dismiss();
					break;
				case 2:
					dialog.dismiss();
					break;
				}
			}
		});
		dialog = builder.create();
		dialog.show();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("mUri", mUri);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case IMAGE_GALLERY:
			if (resultCode == Activity.RESULT_OK) {
				Bitmap bitmap = null;
				String selectedImagePath = "";
				try {
					// The content Uri is resolved to a file path through MediaStore. If getPath
					// returns null, new File throws, and the catch below swallows the exception
					// after getPath's toast.
					Uri selectedImageUri = data.getData();
					selectedImagePath = getPath(selectedImageUri);
					bitmap = ExifUtils.decodeFile(selectedImagePath);
					File f = new File(selectedImagePath);
					if (f.exists()) {
						Log.e("selectedImagePath", selectedImagePath);

						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						if (bitmap != null) {
							// PNG is lossless, so the quality value 90 is ignored. The gallery
							// path stores the full decoded bitmap, not a thumbnail.
							bitmap.compress(Bitmap.CompressFormat.PNG, 90,
									stream);
							image_str = Base64.encodeBytes(stream.toByteArray());
							Log.e("imagestr", image_str);
							addImageToView(bitmap);
						} else
							Toast.makeText(getApplicationContext(),
									" Image Does Not Exist", Toast.LENGTH_SHORT)
									.show();
					} else {
						Toast.makeText(getApplicationContext(),
								"Image Does Not Exist", Toast.LENGTH_SHORT)
								.show();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case IMAGE_CAMERA:
			if (resultCode == Activity.RESULT_OK) {
				Log.e("mUri", "" + mUri);
				ShareUri = mUri;
				try {
					// Orientation is read from the shot before decoding and is passed to
					// PhotoUtil.rotate afterwards.
					int orientation = PhotoUtil.getImageOrientation(mUri);
					InputStream inputStream = getContentResolver()
							.openInputStream(mUri);

					final int MAX_DIMENSION = 640;

					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inTempStorage = new byte[16 * 1024];
					options.inJustDecodeBounds = true;
					// A bounds-only decode reads the image size from the file path of mUri without
					// loading any pixels.
					BitmapFactory.decodeStream(new FileInputStream(
							mUri.getPath()), null, options);

					int sampleSize = 1;
					if (options.outHeight > MAX_DIMENSION
							|| options.outWidth > MAX_DIMENSION) {

						// This rounds log base 0.5 of 640/max to a power of two. At 2560 px,
						// 640/2560 = 0.25, so the exponent is 2 and sampleSize is 4. At 1000 px
						// the exponent is 0.64, which rounds to 1, giving 2. At 700 px it rounds
						// to 0, giving 1.
						sampleSize = (int) Math.pow(
								2,
								(int) Math.round(Math.log(MAX_DIMENSION
										/ (double) Math.max(options.outHeight,
												options.outWidth))
										/ Math.log(0.5)));

					}
					BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
					bitmapOptions.inSampleSize = sampleSize;
					bitmapOptions.inPurgeable = true;
					bitmapOptions.outHeight = 480;
					bitmapOptions.outWidth = 640;
					Bitmap bitmap = BitmapFactory.decodeStream(inputStream,
							null, bitmapOptions);
					bitmap.recycle();

					PhotoUtil.rotate(mUri, orientation, this);

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// This block runs even if the block above failed. It builds an 80 px thumbnail
				// from mUri, and extractThumbnail centre-crops it to an 80x80 square.
				ImageFileManipulation fd = new ImageFileManipulation(this);
				try {
					final int THUMBNAIL_SIZE = 80;
					Bitmap img = fd.getThumbnail(mUri, THUMBNAIL_SIZE);
					img = ThumbnailUtils.extractThumbnail(img, THUMBNAIL_SIZE,
							THUMBNAIL_SIZE);
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					img.compress(Bitmap.CompressFormat.PNG, 90, stream);
					// The camera path stores only this 80x80 thumbnail as image_str, while the
					// gallery path stores the whole bitmap.
					image_str = Base64.encodeBytes(stream.toByteArray());
					addImageToView(img);
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
			break;
		}
	}

	void addImageToView(Bitmap bitmap) {
		final_img.setImageBitmap(bitmap);

	}

	@SuppressWarnings("deprecation")
	@SuppressLint({ "ShowToast", "WrongConstant" })
	public String getPath(Uri uri) {
		try {
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(uri, projection, null, null, null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),
					"Image can not be found", 5000
					).show();
			return null;
		}
	}

	/**
	 * Touches that no child view consumes hide the soft keyboard, if a view has focus. The event
	 * is always reported as handled.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Hide the soft keyboard
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		if (focus != null)
			inputManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		return true;

	}
}
