/*
 * Lets a signed-in account edit its profile (group name, first and last name, email, password,
 * open or closed type, city, country, profile and header pictures) and send it to the server. At
 * creation the form is filled from the user map held by Globals. A picture goes from camera or
 * gallery into the temporary file mFileTemp, then through the CropImage activity, and
 * onActivityResult turns the cropped file into a Base64 PNG held in fields. The save button starts
 * CallService, which builds the request with saveProfile and calls
 * WebServiceHandler.updateUserDetails. City and country can also be filled from the current
 * location, through a one-shot location listener, an HTTP lookup and Geocoder.
 */
package com.vellelin.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.vellelin.R;
import com.vellelin.application.Globals;
import com.vellelin.http.HttpCallListener;
import com.vellelin.http.HttpContentTask;
import com.vellelin.http.IEHttpResponse;
import com.vellelin.modal.DetectedLocation;
import com.vellelin.utils.Base64;
import com.vellelin.utils.ImageFileManipulation;
import com.vellelin.utils.PhotoUtil;
import com.vellelin.utils.RunRacePreferences;
import com.vellelin.utils.RunRaceUtils;
import com.vellelin.utils.Utilities;
import com.vellelin.utils.Utils;
import com.vellelin.webservice.WebServiceHandler;
import com.squareup.picasso.Picasso;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupProfileSetupFirst extends Activity implements OnClickListener, HttpCallListener {
	private InputMethodManager imm1;
	private InputMethodManager imm2;
	ProgressDialog mProgressDialog = null;
	private InputMethodManager imm3;
	AlertDialog dialog;
	AlertDialog ad1;
	private InputMethodManager imm4;
	private InputMethodManager imm5;
	private InputMethodManager imm6;
	private InputMethodManager imm7;
	SharedPreferences prefs;
	private EditText firstname;
	private EditText lastname;
	private EditText email;
	private EditText password;
	private EditText country;
	private EditText state;
	private EditText city;
	private TextView hometown;
	private RelativeLayout register_btn, cancel_btn;
	/**
	 * Request codes passed to startActivityForResult and told apart in onActivityResult. 3 is the
	 * square profile crop and 4 the header crop. 6 has a branch there that reads the cover file.
	 */
	public static final int REQUEST_CODE_CROP_IMAGE = 3;
	public static final int REQUEST_CODE_CROP_IMAGE_HEADER = 4;
	public static final int REQUEST_CODE_CROP_IMAGE_HEADER_URI = 6;
	ImageView profileImage;
	ImageView headerImage;
	private CheckBox openCheck, closedcheck;
	/**
	 * Files on external storage used to hand images between camera, gallery copy and cropper. They
	 * stay null when storage was not mounted at onCreate.
	 */
	private File mFileTemp, mFileTempCover;
	/**
	 * Built once when the class loads, so the name holds that moment's millisecond count and stays
	 * the same for the rest of the process. Later picks overwrite the same file.
	 */
	public static final String TEMP_PHOTO_FILE_NAME = System.currentTimeMillis() + "photo.jpg";
	public static final String TEMP_PHOTO_FILE_NAME_COVER = System.currentTimeMillis() + "cover.jpg";

	public static final int REQUEST_CODE_CROP_IMAGE_URI = 5;
	GeoUpdateHandler geoUpdateHandler;
	private LocationManager lm;
	private Location location;

	/**
	 * Item order fixes the indexes the dialog handlers switch on: 0 is Camera, 1 is Gallery, 2 is
	 * Cancel.
	 */
	String[] dialoglist = { "Camera", "Gallery", "Cancel" };
	private DisplayImageOptions options;
	private String provider;
	Globals global;
	RunRacePreferences preferences;

	/**
	 * Order matters here. initializeUI has to bind the views before the checkbox listeners are set
	 * and before getProfileDetails writes into them. The temp files are made last, so they exist
	 * before any picture dialog can be opened.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groupprofilesetup);
		// This store supplies the access_token that saveProfile puts into every update request.
		prefs = getSharedPreferences("racepace_prefs", Context.MODE_PRIVATE);
		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		preferences = RunRacePreferences.getInstance(GroupProfileSetupFirst.this);
		this.global = (Globals) getApplicationContext();
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		// The back button and the back bar both just finish the activity without saving.
		ab = (ActionBarRun) findViewById(R.id.top_bar);
		ab.findViewById(R.id.menu_icon).setVisibility(View.INVISIBLE);
		ab.findViewById(R.id.backbutton).setVisibility(View.VISIBLE);
		ab.findViewById(R.id.backbutton).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ab.findViewById(R.id.backbar).setVisibility(View.VISIBLE);
		ab.findViewById(R.id.backbar).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		ab.findViewById(R.id.run_txt).setVisibility(View.INVISIBLE);
		initializeUI();
		openCheck.setOnClickListener(this);
		closedcheck.setOnClickListener(this);
		getProfileDetails();
		// The string "mounted" is the value of Environment.MEDIA_MOUNTED. The same check is
		// repeated when the camera is launched.
		if ("mounted".equals(Environment.getExternalStorageState())) {
			mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
			mFileTempCover = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME_COVER);
		}
	}

	/**
	 * Copies the stored account map into the form. If the map is empty, every field keeps its
	 * layout default.
	 */
	private void getProfileDetails() {

		Globals similarPlayer = ((Globals) getApplicationContext());
		HashMap<String, String> userDetails = similarPlayer.getUserData();
		Log.v("userDetails", userDetails + "");
		if (userDetails.size() != 0) {
			String username = (String) userDetails.get("username");
			Log.v("userName", username);
			String name = (String) userDetails.get("cat_name");
			// The group name field shows the stored "username" value, and saveProfile sends it
			// back under the same key.
			groupname.setText(username);
			String profile_pic = (String) userDetails.get("profile_img");
			Log.e("profile pic", profile_pic);
			// An empty URL leaves the layout's profile image in place. For the header, an empty
			// URL shows the startlinemile drawable instead.
			if (!profile_pic.equals("")) {
				Picasso.with(GroupProfileSetupFirst.this).load(profile_pic).error(R.drawable.ic_error)
						.into(profileImage);
			}
			String timeline_pic = (String) userDetails.get("timeline_pic");
			if (!timeline_pic.equals("")) {
				Picasso.with(GroupProfileSetupFirst.this).load(timeline_pic).error(R.drawable.ic_error)
						.into(headerImage);
			} else {
				headerImage.setImageResource(R.drawable.startlinemile);
			}
			// Only split when the stored name really has a first and a last part
			if (name.split(" ").length > 1) {
				String[] name_full = name.split(" ");
				String first_name = name_full[0];
				String last_name = name_full[1];
				firstname.setText(first_name);
				lastname.setText(last_name);
			} else {
				firstname.setText(name);
			}
			String ema = (String) userDetails.get("email");
			email.setText(ema);
			String category_type = (String) userDetails.get("cat_type");
			// "1" checks open; any other non-null value checks closed. A null type leaves both
			// boxes as the layout set them.
			if (category_type != null) {
				if (category_type.equals("1")) {
					openCheck.setChecked(true);
					closedcheck.setChecked(false);
				} else {
					openCheck.setChecked(false);
					closedcheck.setChecked(true);
				}
			}
			String citi = (String) userDetails.get("city_state");
			if (citi != null) {
				city.setText(citi);
			}
			String count = (String) userDetails.get("country");
			if (count != null) {
				country.setText(count);
			}
			country.setHintTextColor(Color.RED);

		}

	}

	/**
	 * Builds the update body from the current form and the image fields. On a fresh JSONObject,
	 * each accumulate acts as a plain put. Fields the form does not edit are sent as empty
	 * strings. The name is first and last joined by one space, so an empty last name gives "Ann ".
	 * The image and name fields are still "" when no crop has finished, so they go out empty.
	 */
	public JSONObject saveProfile() {
		String name = firstname.getText().toString() + " " + lastname.getText().toString();
		String groupnam = groupname.getText().toString();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.accumulate("access_token", "" + prefs.getString("access_token", ""));
			jsonObject.accumulate("username", "" + groupnam);
			jsonObject.accumulate("userType", "2");
			jsonObject.accumulate("cat_name", "" + name);
			jsonObject.accumulate("password", "" + password.getText().toString());
			jsonObject.accumulate("dob", "");
			String cat_type = "";
			// Maps the checkbox pair to "1" for open, "2" for closed, or "" if neither box is
			// checked.
			if (openCheck.isChecked()) {
				cat_type = "1";
			} else if (closedcheck.isChecked()) {
				cat_type = "2";
			} else {
				cat_type = "";
			}
			jsonObject.accumulate("cat_type", cat_type);
			jsonObject.accumulate("gender", "");
			jsonObject.accumulate("weight", "");
			jsonObject.accumulate("height", "");
			jsonObject.accumulate("city_state", city.getText().toString());
			jsonObject.accumulate("tshirt_size", "");
			jsonObject.accumulate("shoes_size", "");
			jsonObject.accumulate("goals", "");
			jsonObject.accumulate("motto", "");
			jsonObject.accumulate("img_name", imageName);
			jsonObject.accumulate("profile_image", strBase64);
			jsonObject.accumulate("running_team", "");
			jsonObject.accumulate("fav_shoe", "");
			jsonObject.accumulate("fav_distance", "");
			jsonObject.accumulate("city", "");
			jsonObject.accumulate("state", "");
			jsonObject.accumulate("country", country.getText().toString());
			jsonObject.accumulate("zip_code", "");
			jsonObject.accumulate("phone_num", "");
			jsonObject.accumulate("address", "");
			jsonObject.accumulate("timeline_image", strBase64TimeLine);
			jsonObject.accumulate("timeline_name", timeLineImageName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;

	}

	private EditText groupname;

	/**
	 * Binds every view and attaches the click and text listeners. Each InputMethodManager is
	 * fetched once to hide the keyboard for one field.
	 */
	private void initializeUI() {
		groupname = (EditText) findViewById(R.id.groupname);
		imm1 = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
		imm1.hideSoftInputFromWindow(groupname.getWindowToken(), 0);
		firstname = (EditText) findViewById(R.id.contact_first_name);
		imm2 = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
		imm2.hideSoftInputFromWindow(firstname.getWindowToken(), 0);
		lastname = (EditText) findViewById(R.id.contact_last_name);
		imm3 = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
		imm3.hideSoftInputFromWindow(lastname.getWindowToken(), 0);
		firstname.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Looks up an index with Utilities.getCharLoc and subtracts 32 from the char there.
			// For a lowercase ASCII letter this gives the capital, e.g. 'j' (106) becomes 'J'
			// (74). Calling setText fires this watcher again, so the cycle ends only when
			// getCharLoc returns -1 for the new text. The cursor is then moved to the end.
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					int i = Utilities.getCharLoc(s.toString());
					if (i != -1) {
						CharSequence temp = s.subSequence(i, i + 1);
						char firstchar = temp.charAt(0);
						firstchar -= 32;
						StringBuffer text = new StringBuffer(s);
						text.setCharAt(i, firstchar);
						firstname.setText(text.toString());
						firstname.setSelection(text.length());
					}
				}
			}
		});

		lastname.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Same capitalising rule as the first name watcher, applied to the last name field.
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					int i = Utilities.getCharLoc(s.toString());
					if (i != -1) {
						CharSequence temp = s.subSequence(i, i + 1);
						char firstchar = temp.charAt(0);
						firstchar -= 32;
						StringBuffer text = new StringBuffer(s);
						text.setCharAt(i, firstchar);
						lastname.setText(text.toString());
						lastname.setSelection(text.length());
					}
				}
			}
		});

		groupname.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Same capitalising rule, applied to the group name.
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					int i = Utilities.getCharLoc(s.toString());
					if (i != -1) {
						CharSequence temp = s.subSequence(i, i + 1);
						char firstchar = temp.charAt(0);
						firstchar -= 32;
						StringBuffer text = new StringBuffer(s);
						text.setCharAt(i, firstchar);
						groupname.setText(text.toString());
						groupname.setSelection(text.length());
					}
				}
			}
		});

		email = (EditText) findViewById(R.id.email_address);
		imm4 = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
		imm4.hideSoftInputFromWindow(email.getWindowToken(), 0);
		password = (EditText) findViewById(R.id.password);
		imm5 = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
		imm5.hideSoftInputFromWindow(password.getWindowToken(), 0);
		city = (EditText) findViewById(R.id.city);
		imm6 = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
		imm6.hideSoftInputFromWindow(city.getWindowToken(), 0);
		country = (EditText) findViewById(R.id.country);
		imm7 = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
		imm7.hideSoftInputFromWindow(country.getWindowToken(), 0);
		register_btn = (RelativeLayout) findViewById(R.id.save);
		cancel_btn = (RelativeLayout) findViewById(R.id.cancel);
		openCheck = (CheckBox) findViewById(R.id.opencheck);
		closedcheck = (CheckBox) findViewById(R.id.closedCheck);
		hometown = (TextView) findViewById(R.id.hometown);
		hometown.setOnClickListener(this);
		country.setOnClickListener(this);
		city.setOnClickListener(this);
		profileImage = (ImageView) findViewById(R.id.profile_pic);
		headerImage = (ImageView) findViewById(R.id.header_pic);
		cancel_btn.setOnClickListener(this);
		register_btn.setOnClickListener(this);
		profileImage.setOnClickListener(this);
		headerImage.setOnClickListener(this);
		groupname.setHintTextColor(Color.RED);
		firstname.setHintTextColor(Color.RED);
		lastname.setHintTextColor(Color.RED);
		email.setHintTextColor(Color.RED);
		city.setHintTextColor(Color.RED);
		country.setHintTextColor(Color.RED);

	}

	/**
	 * City, country and the hometown label all open the same location prompt. The two checkboxes
	 * are forced to act as a pair in which exactly one is checked after a click.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.hometown:
			showAlert();
			break;
		case R.id.city:
			showAlert();
			break;
		case R.id.country:
			showAlert();
			break;
		// Saving runs off the main thread in CallService. The form is read when its background
		// work calls saveProfile.
		case R.id.save:

			new CallService().execute();
			break;
		case R.id.cancel:
			finish();
			break;
		case R.id.opencheck:
			openCheck.setChecked(true);
			closedcheck.setChecked(false);
			break;
		case R.id.closedCheck:
			openCheck.setChecked(false);
			closedcheck.setChecked(true);
			break;
		case R.id.profile_pic:
			createPictureDialog();
			break;
		case R.id.header_pic:
			createtimelineDialog();
			break;
		}

	}

	/**
	 * Picks the source of a profile picture. Camera is told to write to mFileTemp, and gallery
	 * results are copied there in onActivityResult. Both paths then reach startCropImage.
	 */
	public void createPictureDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(GroupProfileSetupFirst.this);
		builder.setTitle("Choose Action");
		builder.setItems(dialoglist, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					try {
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Environment.MEDIA_MOUNTED.equals(Environment
								.getExternalStorageState()) ? PhotoUtil.forCamera(GroupProfileSetupFirst.this, Uri.fromFile(mFileTemp)) : null);
						intent.putExtra("return-data", true);
						// If no camera app exists, the exception is swallowed and the dialog still
						// closes, so nothing happens.
						startActivityForResult(intent, cameraAction);
					} catch (ActivityNotFoundException e) {
						// Do nothing for now
					}
					dialog.dismiss();
					break;
				case 1:
					Intent intent1 = new Intent(Intent.ACTION_PICK);
					intent1.setType("image/*");
					startActivityForResult(intent1, galleryAction);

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
	
	/**
	 * Same choice as createPictureDialog, but with the header request codes, so the result goes to
	 * the 320:140 crop. It reuses mFileTemp, so a header pick overwrites any uncropped profile
	 * image in that file.
	 */
	public void createtimelineDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(GroupProfileSetupFirst.this);
		builder.setTitle("Choose Action");
		builder.setItems(dialoglist, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					try {
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Environment.MEDIA_MOUNTED.equals(Environment
								.getExternalStorageState()) ? PhotoUtil.forCamera(GroupProfileSetupFirst.this, Uri.fromFile(mFileTemp)) : null);
						intent.putExtra("return-data", true);
						startActivityForResult(intent, timelinecameraAction);
					} catch (ActivityNotFoundException e) {
						// Do nothing for now
					}
					dialog.dismiss();
					break;
				case 1:
					Intent intent1 = new Intent(Intent.ACTION_PICK);
					intent1.setType("image/*");
					startActivityForResult(intent1, timelinegalleryActionwithpic);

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

	/**
	 * Copies in 1024-byte chunks until read returns -1. A 2500-byte image takes reads of 1024,
	 * 1024 and 452. Neither stream is closed here, so the caller must close both.
	 */
	public static void copyStream(InputStream input, OutputStream output) throws IOException {
		byte[] buffer = new byte[1024];
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}
	}

	/**
	 * Request codes for the pickers themselves, kept apart from the crop codes 3 to 6 so each
	 * result can be told apart.
	 */
	int cameraAction = 130;
	int galleryAction = 120;
	int timelinecameraAction = 230;
	int timelinegalleryActionwithpic = 220;

	/**
	 * Two stages per picture. The picker result (camera, or gallery copied into mFileTemp) starts
	 * a crop, and the crop result decodes the file, shows it, and stores it as Base64 PNG plus a
	 * generated name for saveProfile. A result that is not RESULT_OK, or that has no data or no
	 * crop path, changes nothing.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == galleryAction && resultCode == RESULT_OK) {
			// Any failure in opening or copying is swallowed, so the crop never starts and the old
			// picture stays.
			try {
				InputStream inputStream = this.getContentResolver().openInputStream(data.getData());
				FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp);
				copyStream(inputStream, fileOutputStream);
				fileOutputStream.close();
				inputStream.close();
				Log.e("gallery", "gallery");
				startCropImage();
			} catch (Exception e) {
			}
		} else if (requestCode == REQUEST_CODE_CROP_IMAGE && resultCode == RESULT_OK) {
			if (data == null) {
			} else {
				String path = data.getStringExtra(CropImage.IMAGE_PATH);

				if (path == null) {
					return;
				}
				// The image is decoded from mFileTemp, not from the returned path. The path only
				// serves as a check that the crop produced something.
				bitmap = (Bitmap) BitmapFactory.decodeFile(mFileTemp.getPath());
				profileImage.setImageBitmap(bitmap);

				ByteArrayOutputStream baostream = new ByteArrayOutputStream();
				if (null != bitmap) {

					// PNG ignores the quality value of 100. The whole lossless image is
					// Base64-encoded into the request body.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, baostream);

					strBase64 = Base64.encodeBytes(baostream.toByteArray());

					imageName = ImageFileManipulation.getFileName() + "_img.png";
					Log.e("imagestr", strBase64TimeLine);

				} else {
					Toast.makeText(getApplicationContext(), " Image Does Not Exist", Toast.LENGTH_SHORT).show();
				}

			}
		} else if (requestCode == REQUEST_CODE_CROP_IMAGE_HEADER && resultCode == RESULT_OK) {
			if (data == null) {
			} else {
				String path = data.getStringExtra(CropImage.IMAGE_PATH);

				if (path == null) {
					return;
				}
				Log.e("path", mFileTemp.getPath());
				// The header crop works on the same temp file, with its result going to the
				// timeline fields instead.
				bitmap = (Bitmap) BitmapFactory.decodeFile(mFileTemp.getPath());
				headerImage.setImageBitmap(bitmap);

				ByteArrayOutputStream baostream = new ByteArrayOutputStream();
				if (null != bitmap) {

					bitmap.compress(Bitmap.CompressFormat.PNG, 100, baostream);

					strBase64TimeLine = Base64.encodeBytes(baostream.toByteArray());

					timeLineImageName = ImageFileManipulation.getFileName() + "_img.png";
					Log.e("imagestr", strBase64TimeLine);

				} else {
					Toast.makeText(getApplicationContext(), " Image Does Not Exist", Toast.LENGTH_SHORT).show();
				}

			}
		} else if (requestCode == REQUEST_CODE_CROP_IMAGE_HEADER_URI && resultCode == RESULT_OK) {
			if (data == null) {
			} else {
				String path = data.getStringExtra(CropImage.IMAGE_PATH);

				if (path == null) {
					return;
				}
				Log.e("path", mFileTempCover.getPath());
				// This branch reads mFileTempCover and sets the header view only after encoding
				// has succeeded.
				bitmap1 = (Bitmap) BitmapFactory.decodeFile(mFileTempCover.getPath());

				ByteArrayOutputStream baostream1 = new ByteArrayOutputStream();
				if (null != bitmap1) {

					bitmap1.compress(Bitmap.CompressFormat.PNG, 100, baostream1);

					strBase64TimeLine = Base64.encodeBytes(baostream1.toByteArray());

					timeLineImageName = ImageFileManipulation.getFileName() + "_img.png";
					Log.e("imagestr", strBase64TimeLine);
					headerImage.setImageBitmap(bitmap1);

				} else {
					Toast.makeText(getApplicationContext(), " Image Does Not Exist", Toast.LENGTH_SHORT).show();
				}

			}
		} else if (requestCode == cameraAction && resultCode == RESULT_OK) {
			startCropImage();
		} else if (requestCode == timelinecameraAction && resultCode == RESULT_OK) {
			startHeaderCropImage();
		} else if (requestCode == timelinegalleryActionwithpic && resultCode == RESULT_OK) {
			try {
				InputStream inputStream = this.getContentResolver().openInputStream(data.getData());
				FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp);
				copyStream(inputStream, fileOutputStream);
				fileOutputStream.close();
				inputStream.close();
				Log.e("gallery", "gallery");
				startHeaderCropImage();
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Opens the cropper on mFileTemp with a 320:140 ratio (16:7) for the wide header, and reports
	 * back under code 4.
	 */
	private void startHeaderCropImage() {
		Log.e("gallery in cover", mFileTemp.getPath());
		Intent intent = new Intent(GroupProfileSetupFirst.this, CropImage.class);
		intent.putExtra(CropImage.IMAGE_PATH, mFileTemp.getPath());
		intent.putExtra(CropImage.SCALE, true);
		intent.putExtra(CropImage.ASPECT_X, 320);
		intent.putExtra(CropImage.ASPECT_Y, 140);

		startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE_HEADER);
	}

	/**
	 * Opens the cropper with a 320:320 ratio, which gives a square profile picture, and reports
	 * back under code 3.
	 */
	private void startCropImage() {

		Log.e("gallery in post", mFileTemp.getPath());
		Intent intent = new Intent(GroupProfileSetupFirst.this, CropImage.class);
		intent.putExtra(CropImage.IMAGE_PATH, mFileTemp.getPath());
		intent.putExtra(CropImage.SCALE, true);

		intent.putExtra(CropImage.ASPECT_X, 320);
		intent.putExtra(CropImage.ASPECT_Y, 320);
		startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
	}

	/**
	 * The positive button is labelled "No" and only closes the dialog. The negative button "Yes"
	 * starts the location request.
	 */
	private void showAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Hometown");
		builder.setMessage("Would you like to set your hometown to your current Location?");
		builder.setPositiveButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ad1.dismiss();
			}
		});
		builder.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				getCoordinates();
			}
		});

		ad1 = builder.create();
		ad1.show();
	}

	private ActionBarRun ab;

	/**
	 * One-shot listener. The first fix unregisters it, clears the field and passes the location
	 * on. Unregistering before the field is cleared matters, because removeUpdates is given that
	 * field.
	 */
	public class GeoUpdateHandler implements LocationListener {
		private Location currentlocation;

		@Override
		public void onLocationChanged(Location location) {

			try {
				this.currentlocation = location;
				lm.removeUpdates(geoUpdateHandler);
				if (geoUpdateHandler != null) {
					geoUpdateHandler = null;
				}
				sendLocationToServer(currentlocation);
			} catch (Exception e) {
				e.printStackTrace();

			}
			Log.e("CALLED", "CALLED");
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	}

	@SuppressLint("MissingPermission")
	void getCoordinates() {
		if (location == null) {
			Log.i("inside getCoordiantes", "----- inside getCoordiantes");
			try {
				geoUpdateHandler = new GeoUpdateHandler();
				provider = Utils.getEnableProvider(this);
				if (lm != null) {
					lm.requestLocationUpdates(provider, 0L, 0.0f, geoUpdateHandler);
				} else {
					if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
						lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0.0f, geoUpdateHandler);
					} else if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
						lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0.0f, geoUpdateHandler);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * With no network, this only shows an alert. Otherwise it sends a GET built by
	 * RunRaceUtils.getGoogleSearchString, as request type 1, with this activity as listener, so
	 * the reply arrives in onResponse or onError.
	 */
	private void sendLocationToServer(Location location) {
		if (!RunRaceUtils.isNetWorking(getApplicationContext())) {
			RunRaceUtils.getAlertDialog(GroupProfileSetupFirst.this, "NO INTERNET CONNECTION").show();
			return;
		} else {
			if (location != null) {
				HttpGet httpGet = new HttpGet(RunRaceUtils.getGoogleSearchString(location));
				ProgressDialog progressDialog = new ProgressDialog(GroupProfileSetupFirst.this);
				HttpContentTask httpContentTask = new HttpContentTask(getApplicationContext(), httpGet,
						1, this, progressDialog);
				httpContentTask.execute();
			}
		}
	}

	private String currentAddress = "";

	/**
	 * Turns the lookup reply into an address string and geocodes it again with at most one match.
	 * The country field gets the country name. The city field gets locality and admin area joined
	 * by a comma with no space, e.g. "Austin,Texas". An empty address or no match leaves both
	 * fields unchanged.
	 */
	@Override
	public void onResponse(IEHttpResponse httpResponse, int requestType) {
		DetectedLocation detectedLocation = RunRaceUtils.parseLocationResponse(httpResponse.getResponse());
		if (detectedLocation != null) {
			currentAddress = detectedLocation.getLocation();
			Log.e("currentaddress", currentAddress);
			Geocoder gcd = new Geocoder(this, Locale.getDefault());
			if (!currentAddress.equalsIgnoreCase("")) {
				try {
					List<Address> addresses = gcd.getFromLocationName(currentAddress, 1);
					if (addresses.size() > 0) {

						String locality = addresses.get(0).getLocality();
						String country_name = addresses.get(0).getCountryName();
						country.setText(country_name);
						String adminArea = addresses.get(0).getAdminArea();
						city.setText(locality + "," + adminArea);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("WrongConstant")
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		try {
			Cursor cursor = managedQuery(uri, projection, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

			cursor.moveToFirst();
			return cursor.getString(column_index);
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "Image can not be found", 5000).show();
			return null;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
	}

	private Bitmap bitmap;
	private Bitmap bitmap1;

	/**
	 * Filled only by a successful crop in onActivityResult and read by saveProfile. They start as
	 * "", so an untouched picture is sent as an empty string.
	 */
	private String strBase64 = "", imageName = "";
	private String strBase64TimeLine = "", timeLineImageName = "";

	/**
	 * Shows a blocking progress dialog, sends the update off the main thread, and then acts on the
	 * returned string.
	 */
	private class CallService extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			new ProgressDialog(GroupProfileSetupFirst.this);
			mProgressDialog = ProgressDialog.show(GroupProfileSetupFirst.this, "", "Loading...");

		}

		@Override
		protected String doInBackground(String... arg0) {
			// "true" is returned unless updateUserDetails returns something else or the call throws.
			String str = "true";

			try {
				JSONObject obj = saveProfile();
				// Any exception turns the result into "", which onPostExecute treats as a
				// connection error.
				str = WebServiceHandler.updateUserDetails(GroupProfileSetupFirst.this, obj, prefs);

			} catch (Exception e) {
				e.printStackTrace();
				str = "";
			}

			return str;
		}

		@Override
		protected void onPostExecute(String str) {
			super.onPostExecute(str);
			if (mProgressDialog != null || mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}

			// "true" marks the profile as updated in preferences and closes the screen. "false"
			// shows the server's message kept in Globals. Anything else is reported as a
			// connection error, and the form stays open for another try.
			if (str.equalsIgnoreCase("true")) {
				Toast.makeText(GroupProfileSetupFirst.this, "Profile Updated Succesfully", Toast.LENGTH_SHORT).show();
				preferences.setProfileUpdate(true);
				finish();
			} else if (str.equalsIgnoreCase("false")) {
				Toast.makeText(GroupProfileSetupFirst.this, "" + global.getMessageOfResponse(), Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(GroupProfileSetupFirst.this, "Error Connecting to server.", Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * Failures of the location lookup are ignored, so city and country simply stay as they were.
	 */
	@Override
	public void onError(final String message, final int requestType) {
	}

}
