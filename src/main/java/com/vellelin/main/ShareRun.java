/*
 * Shows the summary of a finished run (distance, duration, pace, calories, date and a map or
 * photo) and lets the user discard it, upload it to the web service, or share it to Facebook.
 * onCreate stops the workout service, empties the run_map, timer and polyline tables, reads the
 * run values from the launching Intent, and wires the views through initViews and then addClicks.
 * Saving takes a screenshot of the root view, Base64-encodes it into image_str and posts it with
 * the tracked path through AddRaceDetails. On success that task closes the screen when neither
 * checkbox is ticked and starts the Facebook flow when fbCheck is ticked. The Facebook flow opens
 * a Session in LoginFacebook, whose SessionStatusCallback stores the token and continues to
 * makeMeRequest and uploadToWall or to publishFeedDialog, while photos from the camera or gallery
 * arrive in onActivityResult and replace both image_str and the preview.
 */
package com.vellelin.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.LoggingBehavior;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.vellelin.R;
import com.vellelin.application.Globals;
import com.vellelin.constants.GlobalConstants;
import com.vellelin.contentprovider.Db;
import com.vellelin.http.HttpCall;
import com.vellelin.http.HttpExceptionListener;
import com.vellelin.http.HttpMethod;
import com.vellelin.http.HttpResponseListener;
import com.vellelin.services.WorkOutService;
import com.vellelin.utils.Base64;
import com.vellelin.utils.FacebookPreferences;
import com.vellelin.utils.ImageFileManipulation;
import com.vellelin.utils.PhotoUtil;
import com.vellelin.utils.RunRacePreferences;
import com.vellelin.utils.Utilities;
import com.vellelin.utils.Utils;
import com.vellelin.webservice.WebServiceHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.params.HttpParams;

public class ShareRun extends Activity {
	private TextView shareBtn, discardBtn, username, finishedMiles, duration,
			currpace, calories, saveworkoutBtn;
	/**
	 * Raw run values taken from the Intent extras; shown as text and, after unit conversion in
	 * AddRaceDetails, sent to the web service.
	 */
	private String pace, dur, calo, distance;
	private CheckBox fbCheck, twitterCheck;
	private EditText message_box;
	private Globals global;
	private RunRacePreferences preferences;
	private SharedPreferences prefs;
	private Context context = this;
	private Bundle savedInstanceState = null;
	/**
	 * Captured when the activity is constructed and may be null; LoginFacebook creates or restores
	 * a session when it is.
	 */
	private Session session = Session.getActiveSession();
	private FacebookPreferences preference;
	/**
	 * Replaced in onCreate by the list held in Globals; AddRaceDetails joins its entries with ':'
	 * for the upload.
	 */
	private ArrayList<String> trackedPath = new ArrayList<String>();
	/**
	 * Permissions passed to every Session.OpenRequest that LoginFacebook builds.
	 */
	private List<String> Properties = new ArrayList<String>();
	/**
	 * Kept as a field so the discard dialog's "No" handler can dismiss the dialog it belongs to.
	 */
	private AlertDialog ad;
	/**
	 * Temperature extra from the Intent, passed unchanged to the upload call.
	 */
	private String temp;
	/** Global Variables for Image Operations **/
	private static final int IMAGE_GALLERY = 0, IMAGE_CAMERA = 1;
	private ImageView postImg;
	/**
	 * Base64 PNG of the current image, empty until a photo is picked or a screenshot is taken; the
	 * last writer wins, so a save replaces a chosen photo with the screenshot.
	 */
	private String image_str = "";
	/**
	 * The positions 0, 1 and 2 match the switch cases in createPictureDialog, so reordering this
	 * array changes what each choice does.
	 */
	private String[] dialoglist = { "Camera", "Gallery", "Cancel" };
	/**
	 * Output location for the camera; created before the camera starts and saved in
	 * onSaveInstanceState so the result can still be read if the activity is recreated.
	 */
	private Uri mUri = null;
	/**
	 * Index from 1 to 6 of the highlighted smiley; starts at 1 and only changeSmilySelection
	 * updates it.
	 */
	private int currentlySelectedSmily = 1;
	private ImageView smily_one, smily_two, smily_three, smily_four,
			smily_fifth, smily_six;
	/**
	 * Image URL taken from Globals after a successful upload and sent as the feed dialog's
	 * picture; null until then.
	 */
	private String profileimg;
	/**
	 * Save-image dialog, held so its "No" handler can dismiss it.
	 */
	private AlertDialog ad1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera output Uri so a camera result delivered after recreation still finds
		// its file.
		if (savedInstanceState != null) {
			mUri = savedInstanceState.getParcelable("mUri");
		}
		setContentView(R.layout.share_run);
		GlobalConstants.myAdView(this);

		initViews();

		// method to stop service
		if (isMyMonitoringServiceRunning()) {
			stopService(new Intent(ShareRun.this, WorkOutService.class));
		}
		// Clears the tracking tables now that the service is stopped, so the next run starts with
		// empty tables.
		this.deleteDbData();
		global = (Globals) getApplicationContext();
		preferences = RunRacePreferences.getInstance(this);
		prefs = getSharedPreferences("racepace_prefs", Context.MODE_PRIVATE);
		preference = FacebookPreferences.getInstance(getApplicationContext());
		Properties.add("read_stream");
		Properties.add("offline_access");
		Properties.add("email");
		Properties.add("user_status");
		Properties.add("status_update");
		Properties.add("friends_status");
		// Must run after global is assigned just above, as the list is read from it.
		trackedPath = global.getRunningTrackedPath();

		// Permits every operation on the main thread, so the disk and network calls made from UI
		// callbacks here do not trigger thread-policy violations.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		Intent ite = getIntent();
		calo = ite.getStringExtra("calories");
		dur = ite.getStringExtra("duration");
		distance = ite.getStringExtra("distance");
		pace = ite.getStringExtra("current_pace");
		temp = ite.getStringExtra("temperature");
		String date = ite.getStringExtra("date");
		TextView tvDate = (TextView) findViewById(R.id.textItem);
		tvDate.setText(date);
		Log.e("date", "" + date);

		// Does something only when fbCheck is ticked: with no stored token it logs in first, whose
		// callback then opens the feed dialog; otherwise the dialog opens at once.
		shareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (fbCheck.isChecked()) {
					if (preference.getFacebookToken() == null) {
						LoginFacebook();
					} else {
						publishFeedDialog();
					}
				}
			}
		});

		// A stored map image is Base64 text; if decoding fails the error is only logged and the
		// view keeps its layout image.
		String mapImage = preferences.getMapImage();
		if (mapImage.length() > 0) {
			Log.e("image_str", image_str);

			try {
				byte[] encodeByte = Base64.decode(mapImage);
				Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0,
						encodeByte.length);
				postImg.setImageBitmap(bitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		String uname = username.getText().toString();
		Log.i("***getText***", uname);
		username.setText(global.getUserName());

		// The "metric" preference defaults to "1", which labels the distance in miles; any other
		// value labels it in kms.
		if (prefs.getString("metric", "1").equalsIgnoreCase("1")) {
			finishedMiles.setText(global.getUserName()
					+ " has finished his run for " + distance + " miles");
		} else {
			finishedMiles.setText(global.getUserName()
					+ " has finished his run for " + distance + " kms");
		}

		duration.setText(dur);
		calories.setText(calo);
		currpace.setText(pace);
		// Must follow initViews, which finds the views these listeners are attached to.
		addClicks();
	}

	/**
	 * Make all db tables empty
	 */
	private void deleteDbData() {
		// Empties the three tables that hold the tracked run.
		Db db = Db.getInstance(ShareRun.this);
		db.DeleteEverything("run_map");
		db.DeleteEverything("timer");
		db.DeleteEverything("polyline");
	}

	/**
	 * Offers Camera, Gallery or Cancel; the camera and gallery choices check their permission
	 * first and, when it is missing, show a dialog that can open this app's system settings page
	 * instead.
	 */
	public void createPictureDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Choose Action");
		builder.setItems(dialoglist, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					if (Utils.checkCameraPermission(ShareRun.this)) {
						Intent cameraIntent = new Intent(
								android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
						// mUri is set before the camera starts because the camera writes the photo
						// there and onActivityResult reads it back from that field.
						mUri = PhotoUtil.getImageUri(ShareRun.this);
						cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, PhotoUtil.forCamera(ShareRun.this, mUri));
						startActivityForResult(cameraIntent, IMAGE_CAMERA);
						dialog.dismiss();
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								ShareRun.this);
						builder.setTitle("Permission not granted");
						builder.setMessage("Please enable permission to access Camera");
						builder.setPositiveButton("Settings",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Intent intent = new Intent();
										intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
										intent.addCategory(Intent.CATEGORY_DEFAULT);
										intent.setData(Uri.parse("package:"
												+ getPackageName()));
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
										intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
										startActivity(intent);

									}
								});

						builder.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
										dialog.dismiss();
									}
								});
						builder.create();
						builder.show();
					}

					break;
				case 1:
					if (Utils.checkStoragePermission(ShareRun.this)) {
						Intent intent = new Intent();
						intent.setType("image/*");
						intent.setAction(Intent.ACTION_GET_CONTENT);
						startActivityForResult(intent, IMAGE_GALLERY);
						dialog.dismiss();
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								ShareRun.this);
						builder.setTitle("Permission not granted");
						builder.setMessage("Please enable permission to access Device Storage");
						builder.setPositiveButton("Settings",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Intent intent = new Intent();
										intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
										intent.addCategory(Intent.CATEGORY_DEFAULT);
										intent.setData(Uri.parse("package:"
												+ getPackageName()));
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
										intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
										startActivity(intent);

									}
								});

						builder.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
										dialog.dismiss();
									}
								});
						builder.create();
						builder.show();
					}
					break;
				case 2:
					dialog.dismiss();
					break;
				}
			}
		});
		builder.create().show();
	}

	/**
	 * Callback of Image operations
	 **/
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Keeps mUri across recreation; onCreate reads it back under the same "mUri" key.
		super.onSaveInstanceState(outState);
		outState.putParcelable("mUri", mUri);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Gallery and camera results each replace image_str and the preview; any other request
		// code is forwarded to the active Facebook session so a login can finish.
		switch (requestCode) {
		case IMAGE_GALLERY:
			if (resultCode == RESULT_OK) {
				try {
					Uri selectedImageUri = data.getData();
					Bitmap thumbnail = (Bitmap) data.getParcelableExtra("data");
					Log.e("bbmmp", "" + thumbnail);

					// getPath returns null when the Uri cannot be resolved, which shows a toast
					// and leaves image_str as it was; a path whose file does not exist changes
					// nothing and shows no toast.
					String selectedImagePath = getPath(selectedImageUri);
					if (selectedImagePath != null) {

						File imageFile = new File(selectedImagePath);
						if (imageFile.exists()) {

							Log.e("selectedImagePath", "" + selectedImagePath);

							Bitmap bitmapImage = Utils
									.reduceImageSize(selectedImagePath);
							ByteArrayOutputStream imageByteObj = new ByteArrayOutputStream();
							if (bitmapImage != null) {
								// PNG is lossless, so the quality value 90 has no effect on the
								// output.
								bitmapImage.compress(Bitmap.CompressFormat.PNG,
										90, imageByteObj);
								image_str = Base64.encodeBytes(imageByteObj
										.toByteArray());
								Log.e("imagestr", image_str);
								addImageToView(bitmapImage);
							} else {
								Toast.makeText(getApplicationContext(),
										" Image Does Not Exist",
										Toast.LENGTH_SHORT).show();
								return;
							}
						}
					} else {
						Toast.makeText(getApplicationContext(),
								"Image Does Not Exist", Toast.LENGTH_SHORT)
								.show();
						return;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			break;

		case IMAGE_CAMERA:
			if (resultCode == RESULT_OK) {
				Log.e("mUri", "" + mUri);
				try {
					// Orientation is read before decoding so the rotation at the end of this block
					// can correct the stored photo.
					int orientation = PhotoUtil.getImageOrientation(mUri);
					InputStream in = getContentResolver().openInputStream(mUri);
					final int IMAGE_MAX_SIZE = 640;
					BitmapFactory.Options optionsOut = new BitmapFactory.Options();
					optionsOut.inTempStorage = new byte[16 * 1024];
					// inJustDecodeBounds makes this decode fill only outWidth and outHeight
					// without allocating pixels, which the scale below needs.
					optionsOut.inJustDecodeBounds = true;
					BitmapFactory.decodeStream(new FileInputStream(
							mUri.getPath()), null, optionsOut);

					// Scale is the power of two nearest to the ratio of the longer side to 640;
					// for 2560x1920, 640/2560 = 0.25, log(0.25)/log(0.5) = 2, so scale = 2^2 = 4,
					// while any image up to 640 on both sides keeps scale 1.
					int scale = 1;
					if (optionsOut.outHeight > IMAGE_MAX_SIZE
							|| optionsOut.outWidth > IMAGE_MAX_SIZE) {
						scale = (int) Math.pow(
								2,
								(int) Math.round(Math.log(IMAGE_MAX_SIZE
										/ (double) Math.max(optionsOut.outHeight,
												optionsOut.outWidth))
										/ Math.log(0.5)));
					}

					BitmapFactory.Options optionsout = new BitmapFactory.Options();
					optionsout.inSampleSize = scale;
					optionsout.inPurgeable = true;
					optionsout.outHeight = 480;
					optionsout.outWidth = 640;
					// Decodes the opened stream at the sampled size and recycles the bitmap at
					// once; the image kept for the post is built from the thumbnail step below.
					BitmapFactory.decodeStream(in, null, optionsout).recycle();
					PhotoUtil.rotate(mUri, orientation, this);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The preview and image_str become an 80x80 center-cropped thumbnail of the photo
				// at mUri, encoded as PNG and then Base64.
				ImageFileManipulation imageObj = new ImageFileManipulation(this);
				try {
					Bitmap thumb = ThumbnailUtils.extractThumbnail(
							imageObj.getThumbnail(mUri, 80), 80, 80);
					ByteArrayOutputStream imageByteObj = new ByteArrayOutputStream();
					thumb.compress(Bitmap.CompressFormat.PNG, 90, imageByteObj);
					image_str = Base64.encodeBytes(imageByteObj.toByteArray());
					addImageToView(thumb);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			// An active session is required here, since the result is passed to
			// Session.getActiveSession() to complete a login.
			Log.e("", "" + Session.getActiveSession().isOpened());
			Log.e("", "" + Session.getActiveSession().getState());
			Session.getActiveSession().onActivityResult(this, requestCode,
					resultCode, data);

		}
	}

	/**
	 * Function to add image to imageview
	 * 
	 * @param bitmapImage
	 */
	private void addImageToView(Bitmap bitmapImage) {
		postImg.setImageBitmap(bitmapImage);
	}

	/**
	 * Method To check Service Running Status
	 * 
	 * @return if service status is true
	 */
	public boolean isMyMonitoringServiceRunning() {
		// Scans the running services for WorkOutService by its full class name; Integer.MAX_VALUE
		// places no limit on how many are listed.
		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if ("com.vellelin.services.WorkOutService"
					.equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/** Method to initialize views and their click operations **/
	public void initViews() {
		// Binds every view used elsewhere, so it must run before any code that touches these
		// fields.
		shareBtn = (TextView) findViewById(R.id.share_btn);
		discardBtn = (TextView) findViewById(R.id.discard_btn);
		saveworkoutBtn = (TextView) findViewById(R.id.saveworkout_btn);
		username = (TextView) findViewById(R.id.user_name);
		finishedMiles = (TextView) findViewById(R.id.no_of_miles);
		duration = (TextView) findViewById(R.id.duration);
		currpace = (TextView) findViewById(R.id.curr_pace);
		calories = (TextView) findViewById(R.id.calories);
		message_box = (EditText) findViewById(R.id.message_box);
		message_box.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Upper-cases the character at the index Utilities.getCharLoc returns by
				// subtracting 32, which maps an ASCII lowercase letter to uppercase, e.g. 'a' (97)
				// to 'A' (65); an index of -1 leaves the text as it is.
				if (s.length() > 0) {
					int sp = Utilities.getCharLoc(s.toString());
					if (sp != -1) {
						char firstChar = s.subSequence(sp, sp + 1).charAt(0);
						char toUpperCase = (char) (Character
								.valueOf(firstChar) - 32);
						StringBuilder myName = new StringBuilder(s);
						myName.setCharAt(sp, toUpperCase);
						// setText moves the cursor to the start and fires this watcher again, so
						// the selection is moved back to the end of the text.
						message_box.setText(myName.toString());
						message_box.setSelection(myName.length());
					}
				}
			}
		});
		fbCheck = (CheckBox) findViewById(R.id.fb_check);
		twitterCheck = (CheckBox) findViewById(R.id.twitter_check);
		postImg = (ImageView) findViewById(R.id.add_pic);
		smily_one = (ImageView) findViewById(R.id.first_smily);
		smily_two = (ImageView) findViewById(R.id.sec_smily);
		smily_three = (ImageView) findViewById(R.id.third_smily);
		smily_four = (ImageView) findViewById(R.id.fourth_smily);
		smily_fifth = (ImageView) findViewById(R.id.fifth_smily);
		smily_six = (ImageView) findViewById(R.id.sixth_smily);
		postImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					String image_url = image_str;
					Intent in = new Intent(ShareRun.this,
							ViewPictureDialogActivity.class);
					in.putExtra("type", "shareRun");
					in.putExtra("imgUrl", image_url);
					startActivity(in);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Long press snapshots the image view from its drawing cache and asks whether to save it;
		// returning false leaves the event unconsumed, so a click may also fire on release.
		postImg.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				postImg.setDrawingCacheEnabled(true);
				Bitmap imgBitmap = postImg.getDrawingCache();
				showSaveAlert(imgBitmap);
				return false;
			}
		});
	}

	/**
	 * initialize all clicks
	 */
	private void addClicks() {

		// Tapping the image opens the Camera/Gallery/Cancel chooser.
		postImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createPictureDialog();
			}
		});

		// Stops the workout service before asking; "Yes" finishes the activity without uploading,
		// and "No", set as the positive button, only closes the dialog.
		discardBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (isMyMonitoringServiceRunning()) {
					stopService(new Intent(ShareRun.this, WorkOutService.class));
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(
						ShareRun.this);
				builder.setMessage("Are you sure you want to discard this workout? This cannot be undone.");
				builder.setPositiveButton("No",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								ad.dismiss();

							}
						});
				builder.setNegativeButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								finish();
							}
						});
				ad = builder.create();
				ad.show();
			}
		});

		// Needs a network connection, because the screenshot is uploaded right away; without one
		// it shows a toast and does nothing more.
		saveworkoutBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isMyMonitoringServiceRunning()) {
					stopService(new Intent(ShareRun.this, WorkOutService.class));
				}
				if (!Utils.isNetWorking(context)) {
					Toast.makeText(context,
							"Please ensure internet connectivity!",
							Toast.LENGTH_LONG).show();
					return;
				}
				Bitmap finalBitmap = takeScreenshot();
				saveBitmap(finalBitmap);
			}
		});

		// Each smiley calls changeSmilySelection only when it is not already the selected one.
		smily_one.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (currentlySelectedSmily != 1) {
					changeSmilySelection(1);
				}

			}
		});

		smily_two.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (currentlySelectedSmily != 2) {
					changeSmilySelection(2);
				}
			}
		});

		smily_three.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (currentlySelectedSmily != 3) {
					changeSmilySelection(3);
				}
			}
		});

		smily_four.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (currentlySelectedSmily != 4) {
					changeSmilySelection(4);
				}
			}
		});

		smily_fifth.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (currentlySelectedSmily != 5) {
					changeSmilySelection(5);
				}
			}
		});

		smily_six.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (currentlySelectedSmily != 6) {
					changeSmilySelection(6);
				}
			}
		});
	}

	/**
	 * Returns the root view's drawing cache, so the bitmap shows whatever is on screen at that
	 * moment, dialogs excluded.
	 */
	public Bitmap takeScreenshot() {
		View rootView = findViewById(R.id.rootview);
		rootView.setDrawingCacheEnabled(true);
		return rootView.getDrawingCache();
	}

	/**
	 * Encodes the bitmap as a full-quality PNG into image_str and starts AddRaceDetails, which
	 * reads image_str; if the bitmap is null the encoded stream holds no bytes.
	 */
	public void saveBitmap(Bitmap finalBitmap) {
		File imagePath = new File(Environment.getExternalStorageDirectory()
				+ "/screenshot.png");
		FileOutputStream fos;
		try {
			Log.e("imagePath", "" + imagePath);
			ByteArrayOutputStream imageByteObj = new ByteArrayOutputStream();
			if (finalBitmap != null) {
				finalBitmap.compress(Bitmap.CompressFormat.PNG, 100,
						imageByteObj);
			}
			image_str = Base64.encodeBytes(imageByteObj.toByteArray());
			Log.e("image_str", image_str);
			// The upload starts before the local file is opened, so a failure to open that file
			// does not stop the upload.
			new AddRaceDetails().execute();

			fos = new FileOutputStream(imagePath);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			Log.e("GREC", e.getMessage(), e);
		} catch (IOException e) {
			Log.e("GREC", e.getMessage(), e);
		}
	}

	/** Function to Change selected smily **/
	private void changeSmilySelection(int value) {
		// Resets all six icons to unselected, then highlights the chosen one; a value outside 1 to
		// 6 leaves every icon unselected and currentlySelectedSmily unchanged.
		smily_one.setImageResource(R.drawable.smiley_one_unselected);
		smily_two.setImageResource(R.drawable.smiley_two_unselected);
		smily_three.setImageResource(R.drawable.smiley_three_unselected);
		smily_four.setImageResource(R.drawable.smiley_four_unselected);
		smily_fifth.setImageResource(R.drawable.smiley_five_unselected);
		smily_six.setImageResource(R.drawable.smiley_six_unselected);
		switch (value) {
		case 1:
			currentlySelectedSmily = 1;
			smily_one.setImageResource(R.drawable.smiley_one_selected);
			break;
		case 2:
			currentlySelectedSmily = 2;
			smily_two.setImageResource(R.drawable.smiley_two_selected);
			break;
		case 3:
			currentlySelectedSmily = 3;
			smily_three.setImageResource(R.drawable.smiley_three_selected);
			break;
		case 4:
			currentlySelectedSmily = 4;
			smily_four.setImageResource(R.drawable.smiley_four_selected);
			break;
		case 5:
			currentlySelectedSmily = 5;
			smily_fifth.setImageResource(R.drawable.smiley_five_selected);
			break;
		case 6:
			currentlySelectedSmily = 6;
			smily_six.setImageResource(R.drawable.smiley_six_selected);
			break;
		}
	}

	/**
	 * Obtains an open Facebook session: it restores or creates one when the field is null, makes
	 * it active, and opens it for read with Properties; the SessionStatusCallback reacts once a
	 * token is available.
	 */
	void LoginFacebook() {
		Log.e("", "onClickLogin() --> CALLED");

		Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);
		SessionStatusCallback statusCallback = new SessionStatusCallback();

		if (session == null) {
			Log.i("", "INSIDE  if (session == null) {");
			if (savedInstanceState != null) {
				Log.i("", "INSIDE if (savedInstanceState != null) {");
				session = Session.restoreSession(getApplicationContext(), null,
						statusCallback, savedInstanceState);
			}
			if (session == null) {
				Log.i("", "INSIDE if (session == null) {{");
				session = new Session(getApplicationContext());
			}
			Session.setActiveSession(session);

			// A session created with a cached token can be opened straight away without showing a
			// login screen.
			if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
				Log.i("",
						"INSIDE  if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {");
				Session.OpenRequest openRequest = new Session.OpenRequest(this)
						.setCallback(statusCallback);
				openRequest.setPermissions(Properties);
				session.openForRead(openRequest);
			}
		}
		Log.i("", "$ session.isOpened() = " + session.isOpened()
				+ "      session.isClosed() = " + session.isClosed());
		// A session that is neither opened nor closed is opened for read with the requested
		// permissions; otherwise openActiveSession is called with login UI allowed, which builds a
		// new active session.
		if (!session.isOpened() && !session.isClosed()) {
			Log.i("",
					"INSIDE --- >>  if (!session.isOpened() && !session.isClosed()) {");
			Session.OpenRequest openRequest = new Session.OpenRequest(this)
					.setCallback(statusCallback);
			openRequest.setPermissions(Properties);
			session.openForRead(openRequest);
		} else

		{
			Log.i("",
					"INSIDE --- >>  else (!session.isOpened() && !session.isClosed()) {");
			Session.openActiveSession(this, true, statusCallback);
		}
		Log.i("", "session.isOpened() = " + session.isOpened());
		Log.i("", " session has access token = "
				+ (session.getAccessToken() != null));
		Log.e("", "onClickLogin() --> EXIT");
	}

	/**
	 * Called on each session state change, so it can run more than once during one login; it acts
	 * only when the active session holds a non-empty token.
	 */
	private class SessionStatusCallback implements Session.StatusCallback {

		@Override
		public void call(Session session, SessionState state, Exception exception) {

			Log.e("", "INSIDE --> SessionStatusCallback" + "   \n "
					+ " Session has access token " + " = "
					+ (Session.getActiveSession().getAccessToken() != null));

			if (Session.getActiveSession().getAccessToken() != null
					&& Session.getActiveSession().getAccessToken().length() > 0) {
				Log.v("", "INSIDE SessionStatusCallback " + "--> TOKEN received");
				// Storing the token makes the share button and AddRaceDetails go straight to
				// publishFeedDialog next time instead of logging in again.
				preference.setFacebookToken(Session.getActiveSession()
						.getAccessToken());
				// With an authorization bundle it fetches the user's profile and posts to the
				// wall; without one it opens the feed dialog directly.
				if (Session.getActiveSession().getAuthorizationBundle() != null) {
					makeMeRequest(session);
				} else {
					Log.v("", "Session BUNDLE = NULL");
					publishFeedDialog();
				}
			}

			Log.i("", " --> Is session Opened == " + session.isOpened());
		}
	}

	/**
	 * Opens the Facebook feed dialog with the message text as description and profileimg as
	 * picture; every outcome closes the activity, and only a returned post_id also runs handler1's
	 * tab switch.
	 */
	private void publishFeedDialog() {

		if (Session.getActiveSession() != null) {
			Log.i("",
					"SESSION IS NOT NULL "
							+ " session is opened() = "
							+ Session.getActiveSession().isOpened());
			Bundle params = new Bundle();
			params.putString("description", message_box.getText().toString());

			params.putString("picture", profileimg);

			WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(
					ShareRun.this, Session.getActiveSession(), params))
					.setOnCompleteListener(new WebDialog.OnCompleteListener() {
						@Override
						public void onComplete(Bundle values,
								FacebookException error) {
							if (error == null) {
								final String postId = values
										.getString("post_id");
								if (postId != null) {
									Toast.makeText(getApplicationContext(),
											"Shared to Facebook successfully",
											Toast.LENGTH_LONG).show();
									finish();
									handler1.sendEmptyMessage(1);
								}
							} else if (error instanceof FacebookOperationCanceledException) {
								finish();
								GlobalConstants
										.ShowAlert(
												context,
												null,
												"Server does not respond. Please try again.");
							} else {
								finish();
							}
						}
					}).build();
			// Showing a dialog on an activity that is finishing would fail, so it is skipped in
			// that case.
			if (!isFinishing()) {
				feedDialog.show();
			}
		} else {
			Log.i("", "SESSION IS NULL");
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				try {
					preferences.setMapImage("");
					preferences = RunRacePreferences.getInstance(ShareRun.this);
					preferences.setShareRUN(true);
					MainTabActivity ss = new MainTabActivity();
					ss.switchTabSpecial(1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Empty body, so the back key does nothing; the screen can only be left through discard, save
	 * or share.
	 */
	@Override
	public void onBackPressed() {

	}

	/**
	 * Uploads the run on a background thread, with a progress dialog shown from onPreExecute until
	 * onPostExecute has handled the result.
	 */
	private class AddRaceDetails extends AsyncTask<String, Integer, String> {
		ProgressDialog mpd = null;
		/**
		 * Default to the raw values; onPreExecute replaces them when the metric preference is not
		 * "1".
		 */
		String uploadDistance = distance, uploadPace = pace;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			new ProgressDialog(ShareRun.this);
			mpd = ProgressDialog.show(ShareRun.this, "", "Submiting ...");
			// A non-"1" metric means the run was recorded in km, so the distance is scaled to
			// miles and the pace converted from min/km to min/mile.
			if (!prefs.getString("metric", "1").equalsIgnoreCase("1")) {
				uploadDistance = getExactDistance(distance);
				if (pace.contains(".")) {
					pace.replace(".", ":");
				}
				uploadPace = GlobalConstants.conversionOfMinKmToMinMiles(pace);
			}
		}

		@Override
		protected String doInBackground(String... args) {
			// Stays "false" if building the request or the call throws, which onPostExecute treats
			// as a server message.
			String result = "false";
			try {
				// tracked path points joined into one string for the api call
				String trackedPathLatLng = "";
				// Joins the points with ':', e.g. ["a", "b", "c"] gives "a:b:c"; an empty list
				// gives an empty string.
				int size = trackedPath.size();
				for (int i = 0; i < size; i++) {
					if (i == 0) {
						trackedPathLatLng = trackedPath.get(i);
					} else {
						trackedPathLatLng += (":" + trackedPath.get(i));
					}
				}

				// Timestamp of the upload in the device's time zone, e.g. 2024-05-01 18:30:00 in
				// this pattern.
				Calendar c = Calendar.getInstance();
				SimpleDateFormat df = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String formattedDate = df.format(c.getTime());
				result = WebServiceHandler.addRaceDetailsService(
						ShareRun.this,
						formattedDate,
						temp,
						image_str,
						"fullscreen_" + ImageFileManipulation.getFileName()
								+ ".png", "", trackedPathLatLng, uploadDistance, "",
						"", uploadDistance, calo, dur, StringEscapeUtils
								.escapeJava(message_box.getText().toString()),
						"", "", uploadPace, "", prefs);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// "true" saves the returned image URL and moves on to sharing or closing; "false"
			// shows the message Globals holds from the response; any other value shows a
			// no-response alert.
			if (result.equalsIgnoreCase("true")) {
				try {

					profileimg = global.getGoRunIMAGE();
					profileimg = profileimg.replace("\\/", "/");
					preferences = RunRacePreferences.getInstance(ShareRun.this);
					preferences.setusername(profileimg);

				} catch (Exception e) {
					e.printStackTrace();
				}

				// The activity closes and switches tabs here only when neither checkbox is ticked;
				// otherwise the sharing code decides when to close.
				if (fbCheck.isChecked() || twitterCheck.isChecked()) {
				} else {
					finish();
					handler1.sendEmptyMessage(1);
				}

				if (fbCheck.isChecked()) {
					if (preference.getFacebookToken() == null) {
						LoginFacebook();
					} else {
						publishFeedDialog();
					}
				}
				if (twitterCheck.isChecked()) {

				}
			} else if (result.equalsIgnoreCase("false")) {
				GlobalConstants.ShowAlert(context, null, ""
						+ global.getMessageOfResponse());
			} else {
				GlobalConstants.ShowAlert(context, null,
						"Server does not respond. Please try again.");
			}
			// Dismissed last, after the result is handled; errors while dismissing are only
			// logged.
			try {
				if (mpd != null && mpd.isShowing()) {
					mpd.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Requests the user's profile asynchronously; the reply is used only if the session is still
	 * the active one, storing email and id before posting to the wall, while an error in the
	 * response shows an alert.
	 */
	private void makeMeRequest(final Session session_ses) {
		Request request = Request.newMeRequest(session_ses,
				new Request.GraphUserCallback() {

					@Override
					public void onCompleted(GraphUser user, Response response) {
						if (session_ses == Session.getActiveSession()) {
							if (user != null) {
								Log.e("" + this.getClass().getName(),
										"INNER JSON OBJECT = "
												+ user.getInnerJSONObject()
														.toString());
								Log.e("" + this.getClass().getName(),
										"BIrth day = " + user.getBirthday());
								Log.e("" + this.getClass().getName(),
										"FIrst name = " + user.getFirstName());
								Log.e("" + this.getClass().getName(),
										"Last name = " + user.getLastName());
								Log.e("" + this.getClass().getName(),
										"Get LOcation = " + user.getLocation());
								Log.e("" + this.getClass().getName(),
										"face book ID = " + user.getId());
								String email = (String) response
										.getGraphObject().getProperty("email");
								preference.setEmail(email);
								preference.setFacebookId(user.getId());
								String fbUserName = (String) response.getGraphObject()
										.getProperty("username");
								Log.e("" + this.getClass().getName(),
										"face book USER NAME = " + fbUserName);
								Log.i("USER ID", " USER ID frm fb --> "
										+ user.getId());
								Log.i("email ID", " email ID frm fb --> "
										+ email);

								uploadToWall();
							}
						}
						if (response.getError() != null) {
							GlobalConstants
									.ShowAlert(
											context,
											null,
											"Server does not respond. Please try again.");
						}
					}
				});
		request.executeAsync();
	}

	/**
	 * Posts the run's link and message as multipart form data to the Graph API feed endpoint, with
	 * the stored token in the query string; HttpCall runs on a new thread and its responses and
	 * errors are only logged.
	 */
	private void uploadToWall() {

		try {
			preference = FacebookPreferences
					.getInstance(getApplicationContext());
			Log.e("accesstoken", "" + (preference.getFacebookToken() != null));
			String mToken = "https://graph.facebook.com/me/feed/?access_token="
					+ preference.getFacebookToken();
			MultipartEntity entity = new MultipartEntity();
			Log.e("enter the loop", "entered loop");
			Toast.makeText(ShareRun.this, "", Toast.LENGTH_LONG).show();
			entity.addPart("link", new StringBody(global.getIMAGE()));
			entity.addPart("message", new StringBody(message_box.getText()
					.toString()));
			HttpResponseListener httpResponse = new HttpResponseListener() {
				@Override
				public void handleResponseHeaders(final HttpParams params) {
				}

				@Override
				public void handleResponse(final String response) {
					Log.i("FBUPLOAD", "Response = " + response);
					Log.e("FBUPLOAD", "Response = " + response);
				}

				@Override
				public void handleException(final String exception) {
					Log.i("FBUPLOAD", "Exception = " + exception);
					Log.e("FBUPLOAD", "Exception = " + exception);
				}
			};
			HttpExceptionListener httpException = new HttpExceptionListener() {
				@Override
				public void handleResponse(String response) {
					Log.i("FBUPLOAD", "Response = " + response);
				}

				@Override
				public void handleException(String exception) {
					Log.i("FBUPLOAD", "Exception = " + exception);
				}
			};
			HttpCall caller = new HttpCall(mToken, HttpMethod.POST, entity,
					httpResponse, httpException, true);
			(new Thread(caller)).start();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Converts km to miles with the factor 0.6213712, e.g. "10" becomes about 6.213712; NaN or
	 * infinite values are returned unchanged, and a non-numeric string throws
	 * NumberFormatException, which is not caught here.
	 */
	private String getExactDistance(String distanceToSave) {
		Float distance = Float.parseFloat(distanceToSave.trim());
		if (!distance.isNaN() && !distance.isInfinite()) {

			distance = distance * 0.6213712f;
		}
		Log.e("", "Distance to Save:" + distance.toString());
		return distance.toString();
	}

	@SuppressLint("ShowToast")
	private String getPath(Uri uri) {
		try {
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(uri, projection, null, null, null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} catch (Exception e) {
			CharSequence message = "Image can not be found";
			int duration = 5000;

			Toast toast = Toast.makeText(getApplicationContext(), message,
					duration);
			toast.show();
		}
		return null;
	}

	/**
	 * Function to save bitmap in gallery
	 * */
	private void savePicture(Bitmap bitmap) {
		// Writes the bitmap as PNG to a file from PhotoUtil and adds a MediaStore row with that
		// path so the gallery lists it; any failure is only printed.
		File picture = PhotoUtil.getFileUri(this);
		try {
			FileOutputStream out = new FileOutputStream(picture);
			bitmap.compress(Bitmap.CompressFormat.PNG, 95, out);
			out.flush();
			out.close();

			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
			values.put(MediaStore.Images.Media.DATA, picture.getAbsolutePath());
			getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					values);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * AlertDialog to save picture in gallery
	 * **/
	private void showSaveAlert(final Bitmap bitmap) {
		// "Yes", set as the negative button, saves the bitmap on a background task; "No" only
		// dismisses the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Are you sure you want to save Image?");
		builder.setPositiveButton("No",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						ad1.dismiss();

					}
				});
		builder.setNegativeButton("Yes",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						new saveImageService(bitmap, ImageFileManipulation
								.getFileName()).execute();
					}
				});
		ad1 = builder.create();
		ad1.show();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no child view consumes hide the soft keyboard; returning true marks the
		// event as consumed.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focused = getCurrentFocus();
		if (focused != null) {
			imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
		}
		return true;
	}

	/**
	 * Runs savePicture off the main thread, showing a progress dialog before and a toast after the
	 * save.
	 */
	private class saveImageService extends AsyncTask<Void, Void, Void> {
		private ProgressDialog mProgressDialog1 = null;
		private Bitmap bitmap = null;
		private String fileName = "";

		public saveImageService(Bitmap bitmap, String fileName) {
			this.bitmap = bitmap;
			this.fileName = fileName;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			new ProgressDialog(ShareRun.this);
			mProgressDialog1 = ProgressDialog.show(ShareRun.this, "",
					"SAVING IMAGE...");
		}

		@Override
		protected Void doInBackground(Void... params) {
			savePicture(bitmap);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Log.e("in postexecute", "postexe");
			if (mProgressDialog1 != null) {
				mProgressDialog1.dismiss();

			}
			try {

				Toast.makeText(ShareRun.this, "Image saved", Toast.LENGTH_SHORT)
						.show();

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}
