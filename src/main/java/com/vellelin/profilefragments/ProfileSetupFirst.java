/*
 * Edits the signed-in user's individual profile. onCreate fills the form from the user map in
 * Globals. The picture buttons run camera or gallery, then a crop, then keep the result as a
 * Base64 PNG in fields. The hometown button takes one location fix, looks the place up through
 * HttpContentTask and fills country and city in onResponse. Save builds a JSON body on the main
 * thread and CallService posts it, closing the screen only on a "true" reply.
 */
package com.vellelin.profilefragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellelin.R;
import com.vellelin.application.Globals;
import com.vellelin.http.HttpCallListener;
import com.vellelin.http.HttpContentTask;
import com.vellelin.http.IEHttpResponse;
import com.vellelin.main.ActionBarRun;
import com.vellelin.main.GroupProfileSetupFirst;
import com.vellelin.modal.DetectedLocation;
import com.vellelin.utils.Base64;
import com.vellelin.utils.ImageFileManipulation;
import com.vellelin.utils.PhotoUtil;
import com.vellelin.utils.RunRacePreferences;
import com.vellelin.utils.RunRaceUtils;
import com.vellelin.utils.Utils;
import com.vellelin.webservice.WebServiceHandler;
import com.squareup.picasso.Picasso;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONException;
import org.json.JSONObject;

/** Edit my (individual) profile: the counterpart of GroupProfileSetupFirst, with height and weight pickers. */
public class ProfileSetupFirst extends Activity implements OnClickListener, HttpCallListener {
	/**
	 * The profile and cover flows use separate request codes, so onActivityResult knows which crop
	 * ratio to use and which image to set.
	 */
	private static final int CROP = 3, CROP_COVER = 4, GALLERY = 120, CAMERA = 130, COVER_GALLERY = 220, COVER_CAMERA = 230;
	/** Profile keys edited as plain text, and the fields that hold them. */
	private static final String[] KEYS = { "username", "email", "dob", "gender", "city_state", "country", "motto", "goals",
			"running_team", "fav_shoe", "fav_distance", "tshirt_size", "shoes_size" };
	/**
	 * Parallel to KEYS: FIELDS[i] holds KEYS[i], so both arrays need the same order and length.
	 * onResponse relies on index 4 being city_state and index 5 being country.
	 */
	private static final int[] FIELDS = { R.id.username, R.id.email_address, R.id.dob, R.id.gender, R.id.city, R.id.country,
			R.id.motto, R.id.goals, R.id.running_team, R.id.fav_shoe, R.id.fav_distance, R.id.tshirt_size, R.id.shoes_size };
	private final EditText[] fields = new EditText[KEYS.length];
	private EditText firstname, lastname, password;
	private TextView height, weight;
	private ImageView profileImage, headerImage;
	/**
	 * One scratch file serves every picture: the camera writes it, a gallery pick is copied into
	 * it, and the crop is read back from it.
	 */
	private File mFileTemp;
	/**
	 * Set only after a successful crop; "" means no new image and is sent as such.
	 */
	private String strBase64 = "", imageName = "", strBase64TimeLine = "", timeLineImageName = "";
	private SharedPreferences prefs;
	private Globals global;
	private HashMap<String, String> userDetails;
	private ProgressDialog mProgressDialog;
	private LocationManager lm;
	private LocationListener geoUpdateHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profilesetup);
		prefs = getSharedPreferences("racepace_prefs", Context.MODE_PRIVATE);
		global = (Globals) getApplicationContext();
		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		ActionBarRun ab = (ActionBarRun) findViewById(R.id.top_bar);
		ab.findViewById(R.id.menu_icon).setVisibility(View.INVISIBLE);
		ab.findViewById(R.id.run_txt).setVisibility(View.INVISIBLE);
		ab.findViewById(R.id.backbutton).setVisibility(View.VISIBLE);
		ab.findViewById(R.id.backbutton).setOnClickListener(this);
		ab.findViewById(R.id.backbar).setVisibility(View.VISIBLE);
		ab.findViewById(R.id.backbar).setOnClickListener(this);
		for (int i = 0; i < KEYS.length; i++)
			fields[i] = (EditText) findViewById(FIELDS[i]);
		firstname = (EditText) findViewById(R.id.contact_first_name);
		lastname = (EditText) findViewById(R.id.contact_last_name);
		password = (EditText) findViewById(R.id.password);
		height = (TextView) findViewById(R.id.height);
		weight = (TextView) findViewById(R.id.weight);
		profileImage = (ImageView) findViewById(R.id.profile_pic);
		headerImage = (ImageView) findViewById(R.id.header_pic);
		for (int id : new int[] { R.id.btn_save, R.id.btn_cancel, R.id.profile_pic, R.id.header_pic, R.id.height, R.id.weight, R.id.hometown })
			findViewById(id).setOnClickListener(this);
		mFileTemp = PhotoUtil.getFileUri(this);
		getProfileDetails();
	}

	private void getProfileDetails() {
		userDetails = global.getUserData();
		for (int i = 0; i < KEYS.length; i++)
			fields[i].setText(value(KEYS[i]));
		// Splits the stored full name at the first space, so "A B C" gives first name "A" and last
		// name "B C". With no space, the last-name field is not set.
		String[] name = value("cat_name").trim().split(" ", 2);
		firstname.setText(name[0]);
		if (name.length > 1)
			lastname.setText(name[1]);
		height.setText(value("height"));
		weight.setText(value("weight"));
		if (!value("profile_img").equals(""))
			Picasso.with(this).load(value("profile_img")).error(R.drawable.ic_error).into(profileImage);
		if (!value("timeline_pic").equals(""))
			Picasso.with(this).load(value("timeline_pic")).error(R.drawable.ic_error).into(headerImage);
		else
			headerImage.setImageResource(R.drawable.startlinemile);
	}

	/**
	 * Missing keys read as "", so neither the form nor the save body carries null for them.
	 */
	private String value(String key) {
		String v = userDetails.get(key);
		return v == null ? "" : v;
	}

	/**
	 * Reads every input on screen, so it has to run on the main thread.
	 */
	private JSONObject saveProfile() {
		JSONObject json = new JSONObject();
		try {
			json.put("access_token", prefs.getString("access_token", ""));
			json.put("userType", "1");
			// The name is rejoined with one space, so "A" and "B C" become "A B C", and an empty
			// last name leaves a trailing space.
			json.put("cat_name", firstname.getText().toString().trim() + " " + lastname.getText().toString().trim());
			json.put("password", password.getText().toString());
			for (int i = 0; i < KEYS.length; i++)
				json.put(KEYS[i], fields[i].getText().toString().trim());
			json.put("height", height.getText().toString());
			json.put("weight", weight.getText().toString());
			json.put("img_name", imageName);
			json.put("profile_image", strBase64);
			json.put("timeline_image", strBase64TimeLine);
			json.put("timeline_name", timeLineImageName);
			// Address parts this screen doesn't edit are sent back as loaded, and missing ones as
			// "".
			for (String key : new String[] { "city", "state", "zip_code", "phone_num", "address" })
				json.put(key, value(key));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_save:
			new CallService().execute();
			break;
		case R.id.profile_pic:
			pictureDialog(CAMERA, GALLERY);
			break;
		case R.id.header_pic:
			pictureDialog(COVER_CAMERA, COVER_GALLERY);
			break;
		case R.id.height:
			final HeightDialog heightDialog = new HeightDialog(this);
			heightDialog.getDonebutton().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Keeps the part of the tag before " - ", so a tag "x - y" stores "x".
					height.setText(v.getTag().toString().split(" - ")[0]);
					heightDialog.dismiss();
				}
			});
			heightDialog.getCancelbutton().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					heightDialog.dismiss();
				}
			});
			heightDialog.show();
			break;
		case R.id.weight:
			final WeightDialog weightDialog = new WeightDialog(this);
			weightDialog.getDonebutton().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Keeps the tag's text up to its first space, so "x y" stores "x".
					weight.setText(v.getTag().toString().split(" ")[0]);
					weightDialog.dismiss();
				}
			});
			weightDialog.getCancelbutton().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					weightDialog.dismiss();
				}
			});
			weightDialog.show();
			break;
		case R.id.hometown:
			new AlertDialog.Builder(this).setTitle("Hometown")
					.setMessage("Would you like to set your hometown to your current Location?")
					.setPositiveButton("No", null).setNegativeButton("Yes", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							getCoordinates();
						}
					}).show();
			break;
		// The back button, the back bar and the cancel button have no case of their own and land
		// here.
		default:
			finish();
			break;
		}
	}

	/**
	 * Camera and gallery both leave the picture in mFileTemp. The codes passed in tell
	 * onActivityResult whether it is for the profile or the cover, and Cancel only closes the
	 * list.
	 */
	private void pictureDialog(final int cameraCode, final int galleryCode) {
		new AlertDialog.Builder(this).setTitle("Choose Action")
				.setItems(new String[] { "Camera", "Gallery", "Cancel" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// The camera app gets a FileProvider content Uri for mFileTemp because
							// it writes the file from another app.
							intent.putExtra(MediaStore.EXTRA_OUTPUT, PhotoUtil.forCamera(ProfileSetupFirst.this, Uri.fromFile(mFileTemp)));
							startActivityForResult(intent, cameraCode);
						} else if (which == 1) {
							startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), galleryCode);
						}
					}
				}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera, pick or crop changes nothing and keeps any image already chosen.
		if (resultCode != RESULT_OK)
			return;
		// Copying the pick into mFileTemp lets gallery and camera results reach the crop the same
		// way. If copying fails, no crop starts.
		if (requestCode == GALLERY || requestCode == COVER_GALLERY) {
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				FileOutputStream out = new FileOutputStream(mFileTemp);
				GroupProfileSetupFirst.copyStream(in, out);
				out.close();
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		}
		// The first result starts a crop at the flow's ratio, 320:320 for the profile and 320:140
		// for the cover. The crop's own result comes back here under CROP or CROP_COVER.
		if (requestCode == GALLERY || requestCode == CAMERA)
			startCropImage(320, 320, CROP);
		else if (requestCode == COVER_GALLERY || requestCode == COVER_CAMERA)
			startCropImage(320, 140, CROP_COVER);
		else if (data != null && data.getStringExtra(CropImage.IMAGE_PATH) != null) {
			// The cropped picture is read from mFileTemp, the path passed as IMAGE_PATH, rather
			// than from the returned intent.
			Bitmap bitmap = BitmapFactory.decodeFile(mFileTemp.getPath());
			if (bitmap == null) {
				Toast.makeText(getApplicationContext(), " Image Does Not Exist", Toast.LENGTH_SHORT).show();
				return;
			}
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// Encoded as PNG, which ignores the quality value, and then as Base64 for the JSON
			// body.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			String name = ImageFileManipulation.getFileName() + "_img.png";
			// CROP sets the profile image. Any other code reaching this branch sets the cover, and
			// of this activity's codes that is only CROP_COVER.
			if (requestCode == CROP) {
				profileImage.setImageBitmap(bitmap);
				strBase64 = Base64.encodeBytes(stream.toByteArray());
				imageName = name;
			} else {
				headerImage.setImageBitmap(bitmap);
				strBase64TimeLine = Base64.encodeBytes(stream.toByteArray());
				timeLineImageName = name;
			}
		}
	}

	private void startCropImage(int aspectX, int aspectY, int requestCode) {
		Intent intent = new Intent(this, CropImage.class);
		intent.putExtra(CropImage.IMAGE_PATH, mFileTemp.getPath());
		intent.putExtra(CropImage.SCALE, true);
		intent.putExtra(CropImage.ASPECT_X, aspectX);
		intent.putExtra(CropImage.ASPECT_Y, aspectY);
		startActivityForResult(intent, requestCode);
	}

	@SuppressLint("MissingPermission")
	private void getCoordinates() {
		// One-shot listener: the first fix removes it. Then, if the network is up, it asks
		// HttpContentTask with request type 1 to look up the place, and the reply arrives in
		// onResponse.
		geoUpdateHandler = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				lm.removeUpdates(this);
				if (!RunRaceUtils.isNetWorking(getApplicationContext())) {
					RunRaceUtils.getAlertDialog(ProfileSetupFirst.this, "NO INTERNET CONNECTION").show();
					return;
				}
				new HttpContentTask(getApplicationContext(), new HttpGet(RunRaceUtils.getGoogleSearchString(location)), 1,
						ProfileSetupFirst.this, new ProgressDialog(ProfileSetupFirst.this)).execute();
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
		};
		try {
			// Time and distance limits of 0 ask for the first fix as soon as possible. A failure
			// to register is only logged, and the fields stay unchanged.
			lm.requestLocationUpdates(Utils.getEnableProvider(this), 0L, 0.0f, geoUpdateHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResponse(IEHttpResponse httpResponse, int requestType) {
		DetectedLocation detectedLocation = RunRaceUtils.parseLocationResponse(httpResponse.getResponse());
		if (detectedLocation == null || detectedLocation.getLocation().equals(""))
			return;
		try {
			// Geocodes the place name to at most one address. The country goes to fields[5] and
			// "locality,adminArea" to fields[4]; a missing part is written as "null" by string
			// concatenation.
			List<Address> addresses = new Geocoder(this, Locale.getDefault()).getFromLocationName(detectedLocation.getLocation(), 1);
			if (addresses.size() > 0) {
				fields[5].setText(addresses.get(0).getCountryName());
				fields[4].setText(addresses.get(0).getLocality() + "," + addresses.get(0).getAdminArea());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lookup errors are ignored, so the hometown fields keep their values.
	 */
	@Override
	public void onError(String message, int requestType) {
	}

	@Override
	protected void onDestroy() {
		// Stops location updates with the screen when no fix arrived before it closed.
		if (geoUpdateHandler != null)
			lm.removeUpdates(geoUpdateHandler);
		super.onDestroy();
	}

	private class CallService extends AsyncTask<String, Integer, String> {
		private JSONObject body;

		@Override
		protected void onPreExecute() {
			// Built here on the main thread because saveProfile reads views; doInBackground only
			// sends it.
			body = saveProfile();
			mProgressDialog = ProgressDialog.show(ProfileSetupFirst.this, "", "Loading...");
		}

		@Override
		protected String doInBackground(String... params) {
			String str = "error";
			try {
				str = WebServiceHandler.updateUserDetails(ProfileSetupFirst.this, body, prefs);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return str;
		}

		@Override
		protected void onPostExecute(String str) {
			if (mProgressDialog != null && mProgressDialog.isShowing())
				mProgressDialog.dismiss();
			// On "true", the new weight is also stored in prefs and the profile-updated flag is
			// set before the screen closes. "false" shows the server's message, and any other
			// result shows the connection message; both leave the form open for another try.
			if (str.equalsIgnoreCase("true")) {
				prefs.edit().putString("weight", weight.getText().toString()).commit();
				Toast.makeText(ProfileSetupFirst.this, "Profile Updated Succesfully", Toast.LENGTH_SHORT).show();
				RunRacePreferences.getInstance(ProfileSetupFirst.this).setProfileUpdate(true);
				finish();
			} else if (str.equalsIgnoreCase("false")) {
				Toast.makeText(ProfileSetupFirst.this, "" + global.getMessageOfResponse(), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(ProfileSetupFirst.this, "Error Connecting to server.", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
