/*
 * Shows the signed-in user's images in two switchable grids, one filled from a "userImages"
 * request and one from a "routeImages" request, and lets the user take a picture with the camera
 * and pass it on to PostOrSaveScreen. onCreate starts PhotoService and RouteService. Each posts
 * the stored access token to the same album endpoint, parses the reply into the shared PhotoList
 * or RouteList singleton and sets a fresh adapter on its grid. A layout listener then sizes the
 * grid columns from the grid width. The camera file location is kept in the static mUri, which is
 * saved to and restored from the instance state so onActivityResult can find the picture.
 */
package com.vellelin.profilefragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vellelin.R;
import com.vellelin.constants.GlobalConstants;
import com.vellelin.main.PostOrSaveScreen;
import com.vellelin.main.ViewPictureDialogActivity;
import com.vellelin.modal.PhotoList;
import com.vellelin.modal.PhotoRoute;
import com.vellelin.modal.RouteList;
import com.vellelin.utils.Base64;
import com.vellelin.utils.PhotoUtil;
import com.vellelin.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself so the two tab buttons share the onClick switch below; the
 * action bar buttons use their own anonymous listeners.
 */
public class PhotoFragmentActivity extends Activity implements OnClickListener {
	private GridView photogridview,routegridview;
	private TextView photoButton, routebutton;
	private SharedPreferences prefs;
	/**
	 * type records the selected tab, "photo" or "route". photoResult and routeResult hold raw
	 * response bodies that are written on a background thread and parsed later on the main thread.
	 */
	private String type = "photo", photoResult,routeResult;
	/**
	 * Request code for a gallery pick, matched in onActivityResult.
	 */
	private static final int IMAGE_GALLERY = 0;
	/**
	 * One progress dialog per request, so the photo load and the route load are dismissed
	 * separately.
	 */
	private ProgressDialog mProgressDialog,mProgressDialog1 = null;
	/**
	 * Request code passed to startActivityForResult for the camera intent and matched in
	 * onActivityResult.
	 */
	private static final int IMAGE_CAMERA = 1;
	/**
	 * image_str receives the Base64 form of a picked gallery image; selectedImagePath is the file
	 * path forwarded to the post screen.
	 */
	private String image_str = "", selectedImagePath;
	private Bitmap bmp = null;
	private RelativeLayout actionBar;
	private RouteImageAdapter myRouteAdapter;
	private ImageAdapter myImageAdapter;

	/**
	 * Static, so the capture target set before launching the camera outlives this activity
	 * instance within the same process; the Bundle handling below covers recreation.
	 */
	static Uri mUri;
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    // Only a non-null URI is saved, so on restore the key may be absent and mUri is then left
	    // as it is.
	    if (mUri != null) {
	        outState.putString("data", mUri.toString());
	    }
	    super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
	    // Parses the saved string back into a Uri so that a camera result delivered after
	    // recreation still finds the capture target.
	    if (savedInstanceState.containsKey("data")) {
	        mUri = Uri.parse(savedInstanceState.getString("data"));
	    }
	    super.onRestoreInstanceState(savedInstanceState);
	}
	
	/**
	 * Created while the activity is built on the main thread, so messages run on the main looper.
	 * photoCall and routeCall post codes 1 and 2, which parse the stored response and then post 3
	 * or 4 to bind the matching grid.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler1 = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			// Code 1: the photo response is in photoResult.
			case 1:
				try {

					if (mProgressDialog != null || mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// Expected reply: an object with "code", "message" and, on code "1", "data"
					// holding an array. Each element needs user_id, challengeImg_id and
					// challenge_img. A missing key throws, the catch prints it, and the singleton
					// keeps only the items added before the bad one.
					JSONObject json = new JSONObject(photoResult);
					String code = "" + json.getString("code");
					Log.e("code", code);
					if (code.equals("0")) {
						Log.e("message", "" + json.getString("message"));
					} else if (code.equals("1")) {
						String data = "" + json.getString("data");
						String message = "" + json.getString("message");
						Log.e("message", message);
						Log.e("message", message);
						JSONArray jarr = new JSONArray(data);
						// Cleared before refilling, so a repeated request replaces the contents
						// instead of appending to them.
						PhotoList.getInstance().clear();
						for (int i = 0; i < jarr.length(); i++) {
							JSONObject jsonobject = jarr.getJSONObject(i);
							PhotoRoute photos = new PhotoRoute();
							String userId = jsonobject.getString("user_id");
							String challengeImgId = jsonobject
									.getString("challengeImg_id");
							String challengeImg = jsonobject
									.getString("challenge_img");
							photos.setUser_id(userId);
							photos.setChallenge_img(challengeImg);
							photos.setChallengeImg_id(challengeImgId);
							PhotoList.getInstance().add(photos);
						}
						// Binding is handed to case 3 as a separate message on the same handler.
						handler1.sendEmptyMessage(3);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Code 2: the same parsing as code 1 for routeResult; it fills RouteList and then
			// posts 4.
			case 2:
				try {

					if (mProgressDialog1 != null || mProgressDialog1.isShowing()) {
						mProgressDialog1.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					JSONObject json = new JSONObject(routeResult);
					String code = "" + json.getString("code");
					Log.e("code", code);
					if (code.equals("0")) {
						Log.e("message", "" + json.getString("message"));
					} else if (code.equals("1")) {
						String data = "" + json.getString("data");
						String message = "" + json.getString("message");
						Log.e("message", message);
						JSONArray jarr = new JSONArray(data);
						RouteList.getInstance().clear();
						for (int i = 0; i < jarr.length(); i++) {
							JSONObject jsonobject = jarr.getJSONObject(i);
							PhotoRoute route = new PhotoRoute();
							String userId = jsonobject.getString("user_id");
							String challengeImgId = jsonobject
									.getString("challengeImg_id");
							String challengeImg = jsonobject
									.getString("challenge_img");
							route.setUser_id(userId);
							route.setChallenge_img(challengeImg);
							route.setChallengeImg_id(challengeImgId);
							RouteList.getInstance().add(route);
						}
						handler1.sendEmptyMessage(4);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Code 3: binds PhotoList to the photo grid, then sizes its columns once the grid has
			// a width.
			case 3:
				myImageAdapter = new ImageAdapter(PhotoFragmentActivity.this, PhotoList.getInstance());
				photogridview.setAdapter(myImageAdapter);
				photogridview.getViewTreeObserver().addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {
							@Override
							public void onGlobalLayout() {
								// Runs on every layout pass but acts only while the adapter has no
								// column count. Example: width 1080, mPhotoSize 100 and
								// mPhotoSpacing 10 give 1080/110 = 9 by integer division, so
								// Math.floor changes nothing. The column width is 1080/9 - 10 =
								// 110, used as each cell's height.
								if (myImageAdapter.getNumColumns() == 0) {
									final int numColumns = (int) Math.floor(photogridview.getWidth()/ (mPhotoSize + mPhotoSpacing));
									// Before the first layout the width is 0, which yields 0
									// columns; nothing is set and the next layout pass tries
									// again.
									if (numColumns > 0) {
										final int columnWidth = (photogridview.getWidth() / numColumns) - mPhotoSpacing;
										myImageAdapter.setNumColumns(numColumns);
										myImageAdapter.setItemHeight(columnWidth);
									}
								}
							}
						});
				break;
			// Code 4: the same as code 3 for the route grid and RouteList.
			case 4:
				myRouteAdapter = new RouteImageAdapter(PhotoFragmentActivity.this, RouteList.getInstance());
				routegridview.setAdapter(myRouteAdapter);
				routegridview.getViewTreeObserver().addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {
							@Override
							public void onGlobalLayout() {
								if (myRouteAdapter.getNumColumns() == 0) {
									final int numColumns = (int) Math.floor(routegridview.getWidth()/ (mPhotoSize + mPhotoSpacing));
									if (numColumns > 0) {
										final int columnWidth = (routegridview.getWidth() / numColumns) - mPhotoSpacing;
										myRouteAdapter.setNumColumns(numColumns);
										myRouteAdapter.setItemHeight(columnWidth);
									}
								}
							}
						});
				break;
			default:
				break;
			}
		}

	};
	/**
	 * Pixel sizes read from dimension resources in onCreate; they drive the column count in the
	 * layout listeners.
	 */
	private int mPhotoSize, mPhotoSpacing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profilephotosection);

		// Asks for the camera permission up front; the camera icon still checks again before it
		// launches the camera.
		checkForPermission();

		// Holds access_token, which every album request sends, and the IMAGEPATH value written
		// after a gallery pick.
		prefs = getSharedPreferences("racepace_prefs", Context.MODE_PRIVATE);
		GlobalConstants.myAdView(this);
		actionBar = ((RelativeLayout) findViewById(R.id.action_bar));

		actionBar.findViewById(R.id.camera_icon).setVisibility(View.VISIBLE);
		actionBar.findViewById(R.id.camera_icon).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// mUri must be assigned before the capture intent starts, because
						// onActivityResult reads it to locate the saved picture.
						if (Utils.checkCameraPermission(PhotoFragmentActivity.this)) {
							Intent i = new Intent(
									android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
							mUri = PhotoUtil.getImageUri(PhotoFragmentActivity.this);
							i.putExtra(MediaStore.EXTRA_OUTPUT, PhotoUtil.forCamera(PhotoFragmentActivity.this, mUri));
							startActivityForResult(i, IMAGE_CAMERA);
						} else {
							// Without the permission, the camera is not launched; the dialog
							// offers a shortcut to this app's system settings page instead.
							AlertDialog.Builder dialog = new AlertDialog.Builder(PhotoFragmentActivity.this);
							dialog.setTitle("Permission not granted");
							dialog.setMessage("Please enable permission to access Camera");
							dialog.setPositiveButton("Settings",new DialogInterface.OnClickListener() {

												public void onClick(DialogInterface dialog,int which) {
													Intent intent = new Intent();
													intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
													intent.addCategory(Intent.CATEGORY_DEFAULT);
													// The package: URI points the settings action at
													// this app's own details screen.
													intent.setData(Uri.parse("package:"+ getPackageName()));
													// NO_HISTORY and EXCLUDE_FROM_RECENTS keep the
													// settings screen out of the back stack and the
													// recents list once the user leaves it.
													intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
													intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
													intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
													startActivity(intent);
												}
											});
							dialog.setNegativeButton("Cancel",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int choice) {
											dialog.cancel();
											dialog.dismiss();

										}
									});
							dialog.create();
							dialog.show();
						}
					}
				});

		// Both back controls only finish the activity.
		actionBar.findViewById(R.id.backbutton).setVisibility(View.VISIBLE);
		actionBar.findViewById(R.id.backbutton).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							finish();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});

		actionBar.findViewById(R.id.backbar).setVisibility(View.VISIBLE);
		actionBar.findViewById(R.id.backbar).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							finish();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
		
		// The photo tab is shown first. Both lists are requested at once, so switching tabs
		// usually finds the data ready.
		photogridview = (GridView) findViewById(R.id.photogridview);
		routegridview=(GridView) findViewById(R.id.routegridview);
		mPhotoSize = getResources().getDimensionPixelSize(R.dimen.photo_size);
		mPhotoSpacing = getResources().getDimensionPixelSize(R.dimen.photo_spacing);
		photoButton = (TextView) findViewById(R.id.photobtn);
		routebutton = (TextView) findViewById(R.id.routesbtn);
		photoButton.setOnClickListener(this);
		routebutton.setOnClickListener(this);

		photogridview.setVisibility(View.VISIBLE);
		routegridview.setVisibility(View.GONE);
		// Each task shows its own progress dialog; on API 11 and later the default AsyncTask
		// executor runs the two tasks one after the other.
		new PhotoService().execute();
		new RouteService().execute();

	}

	@TargetApi(Build.VERSION_CODES.M)
	private void checkForPermission() {
		// Runtime permission requests exist only from API 23; earlier versions grant permissions
		// at install time.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ActivityCompat.checkSelfPermission(PhotoFragmentActivity.this,
					android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				// 1004 is the request code matched in onRequestPermissionsResult.
				requestPermissions(new String[] {
						android.Manifest.permission.CAMERA }, 1004);
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		if (requestCode == 1004) {
			// Only CAMERA is requested with code 1004, so index 0 and i refer to the same entry.
			for (int i = 0; i < permissions.length; i++) {
				String permission = permissions[i];
				if (requestCode == 1004
						&& grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// granted, nothing to do
				} else if (requestCode == 1004
						&& grantResults[i] == PackageManager.PERMISSION_DENIED) {

					// If the system still allows a rationale, the permission is requested again;
					// otherwise Utils.showAlertForLocationPermission is called.
					if (shouldShowRequestPermissionRationale(permission)) {
						checkForPermission();
					} else {
						Utils.showAlertForLocationPermission(PhotoFragmentActivity.this);
					}
				}
			}
		}

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onResume() {
		// The item listeners are set again on each resume; each call replaces the previous
		// listener, so they do not stack.
		photogridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The grid returns the adapter's item, a PhotoRoute. Its image URL is passed to
				// ViewPictureDialogActivity together with the type "photoroute".
				String imgUrl = ((PhotoRoute) photogridview
						.getItemAtPosition(position)).getChallenge_img();
				Intent intent = new Intent(PhotoFragmentActivity.this,
						ViewPictureDialogActivity.class);
				intent.putExtra("type", "photoroute");
				intent.putExtra("imgUrl", imgUrl);
				startActivity(intent);

			}
		});
		routegridview.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String imgUrl = ((PhotoRoute) routegridview
						.getItemAtPosition(position)).getChallenge_img();
				Intent intent = new Intent(PhotoFragmentActivity.this,ViewPictureDialogActivity.class);
				intent.putExtra("type", "photoroute");
				intent.putExtra("imgUrl", imgUrl);
				startActivity(intent);
			}
		});
		super.onResume();
	}

	@Override
	public void onClick(View v) {

		// Tab switch: highlights the chosen button, fetches again only when that shared list is
		// empty, then swaps which grid is visible.
		switch (v.getId()) {
		case R.id.photobtn:
			type = "photo";
			getDrawable(type);
			// A non-empty PhotoList skips the request and keeps whatever adapter the grid already
			// has.
			if (PhotoList.getInstance().size() <= 0) {
				new PhotoService().execute();
			}
			photogridview.setVisibility(View.VISIBLE);
			routegridview.setVisibility(View.GONE);
			break;
		case R.id.routesbtn:
			type = "route";
			getDrawable(type);
			if(RouteList.getInstance().size()<=0){
				new RouteService().execute();
			}
			photogridview.setVisibility(View.GONE);
			routegridview.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Only recolours the two tab backgrounds: the button for the given type gets the first colour
	 * and the other gets the second. Any type other than "photo" highlights the routes button.
	 */
	void getDrawable(String type) {
		if (type.equals("photo")) {
			photoButton.setBackgroundColor(Color.parseColor("#1a8afd"));
			routebutton.setBackgroundColor(Color.parseColor("#595959"));
		} else {
			routebutton.setBackgroundColor(Color.parseColor("#1a8afd"));
			photoButton.setBackgroundColor(Color.parseColor("#595959"));
		}
	}

	/**
	 * Sends the route request on a plain thread. Once execute returns, it posts 2 to handler1; an
	 * exception before that is printed and nothing is posted.
	 */
	public void routeCall() {
		new Thread() {

			@Override
			public void run() {

				Looper.prepare();
				try {
					JSONObject jsonobject = new JSONObject();
					try {
						// The empty-string default means that a missing token is still sent, as an
						// empty value.
						jsonobject.put("access_token", ""
								+ prefs.getString("access_token", ""));
						jsonobject.put("type", "routeImages");
						HttpClient client = new DefaultHttpClient();
						try {
							// The JSON is not sent as the body itself; it is URL-encoded as the
							// single form field JsonObject.
							HttpPost httppost = new HttpPost(GlobalConstants.BASE_URL + "challenge/getUserAlbums/format/json");
							Log.e("url", "http://203.0.113.10/app/apps/index.php/api/challenge/getUserAlbums/format/json");
							List<NameValuePair> pair = new ArrayList<NameValuePair>(
									1);
							pair.add(new BasicNameValuePair("JsonObject",
									jsonobject.toString()));
							httppost.setEntity(new UrlEncodedFormEntity(pair,
									HTTP.UTF_8));
							HttpResponse response = client.execute(httppost);
							if (response != null) {
								routeResult = EntityUtils.toString(response.getEntity());
								Log.e("routeResult is", "" + routeResult);
							}
							// Posted even when response is null, in which case routeResult keeps
							// its earlier value.
							handler1.sendEmptyMessage(2);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();

	}

	/**
	 * The same as routeCall but with type userImages; it stores the reply in photoResult and posts
	 * 1.
	 */
	public void photoCall() {
		new Thread() {

			@Override
			public void run() {

				Looper.prepare();
				try {
					JSONObject jsonobject = new JSONObject();
					try {
						jsonobject.put("access_token", ""
								+ prefs.getString("access_token", ""));
						jsonobject.put("type", "userImages");
						HttpClient client = new DefaultHttpClient();
						try {
							HttpPost httppost = new HttpPost(GlobalConstants.BASE_URL + "challenge/getUserAlbums/format/json");
							Log.e("url", "http://203.0.113.10/app/apps/index.php/api/challenge/getUserAlbums/format/json");
							List<NameValuePair> pair = new ArrayList<NameValuePair>(
									1);
							pair.add(new BasicNameValuePair("JsonObject",
									jsonobject.toString()));
							httppost.setEntity(new UrlEncodedFormEntity(pair,
									HTTP.UTF_8));
							HttpResponse response = client.execute(httppost);
							if (response != null) {
								photoResult = EntityUtils.toString(response.getEntity());
								Log.e("photoResult is", "" + photoResult);
							}
							handler1.sendEmptyMessage(1);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case IMAGE_GALLERY:
			if (resultCode == RESULT_OK) {
				try {
					// getPath returns null when the lookup fails. new File(null) then throws, the
					// catch prints it, and nothing is forwarded.
					selectedImagePath = getPath(data.getData());
					if (new File(selectedImagePath).exists()) {
						Log.e("selectedImagePath", selectedImagePath);
						// Utils.reduceImageSize may return null, which is handled below with a
						// toast.
						bmp = Utils.reduceImageSize(selectedImagePath);
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						if (bmp != null) {
							// PNG is lossless, so Bitmap.compress ignores the quality argument of
							// 90.
							bmp.compress(CompressFormat.PNG, 90, baos);
							byte[] imageBytes = baos.toByteArray();
							image_str = Base64.encodeBytes(imageBytes);
							// commit writes synchronously on the main thread, storing the Base64
							// string under IMAGEPATH.
							prefs.edit().putString("IMAGEPATH", image_str).commit();
							Log.e("IMAGEPATH", image_str);
							// Forwards the file path, not the encoded data.
							addImageToView(selectedImagePath);
						} else {
							Toast.makeText(getApplicationContext(),
									" Image Does Not Exist", Toast.LENGTH_SHORT)
									.show();
							return;
						}

					} else {
						Toast.makeText(getApplicationContext(),
								"Image Does Not Exist", Toast.LENGTH_SHORT)
								.show();
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case IMAGE_CAMERA:
			if (resultCode == RESULT_OK) {

				Log.e("mUri",""+mUri);
				// Falls back to the data URI in the result intent when the static mUri is null,
				// for example after the process was lost and no state was restored.
				if(mUri==null){
					mUri = data.getData();
				}

				try {
					// The image is rotated to its recorded orientation before forwarding. If this
					// throws, the error is printed and the path is still passed on unrotated.
					selectedImagePath = mUri.getPath();
					
					int orientation = PhotoUtil.getImageOrientation(mUri);

				    // Rotate the bitmap
				    PhotoUtil.rotate(mUri, orientation,PhotoFragmentActivity.this);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				addImageToView(selectedImagePath);
				
			}

			break;
		default:
			break;
		}

	}

	/**
	 * Opens PostOrSaveScreen with the image path in the "type" extra, an empty description and the
	 * selection type "normal". A launch failure shows a toast instead of crashing.
	 */
	private void addImageToView(String path) {
		try {
			Intent i = new Intent(PhotoFragmentActivity.this,
					PostOrSaveScreen.class);
			i.putExtra("type", path);
			i.putExtra("desc", "");
			i.putExtra("selectiontype", "normal");
			startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(PhotoFragmentActivity.this,
					"Something went wrong, please try again", Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * Resolves a content URI to a file path by reading MediaStore's DATA column from the first
	 * row. Any failure, such as a missing column or an empty cursor, shows a toast and returns
	 * null. managedQuery ties the cursor to the activity's lifecycle, so it is not closed here.
	 */
	private String getPath(Uri uri) {
		try {
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(uri, projection, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "Image can not be found",
					Toast.LENGTH_LONG).show();
		}
		return null;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Per-cell holder stored as the cell view's tag, so recycled cells skip findViewById.
	 */
	private class ViewHolder {
		public ImageView img;
		public String imgUrl;
	}

	/**
	 * Loads the route images. onPreExecute shows a dialog on the main thread, doInBackground sends
	 * the request, and onPostExecute parses the reply and binds it on the main thread.
	 */
	private class RouteService extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				mProgressDialog1 = new ProgressDialog(PhotoFragmentActivity.this);
				mProgressDialog1 = ProgressDialog.show(PhotoFragmentActivity.this, "","Loading...");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				JSONObject jsonobject = new JSONObject();
				try {
					jsonobject.put("access_token", ""+ prefs.getString("access_token", ""));
					// The only difference from PhotoService's request is the type routeImages.
					jsonobject.put("type", "routeImages");
					HttpClient client = new DefaultHttpClient();
					try {
						HttpPost httppost = new HttpPost(GlobalConstants.BASE_URL + "challenge/getUserAlbums/format/json");
						Log.e("url","http://203.0.113.10/app/apps/index.php/api/challenge/getUserAlbums/format/json");
						List<NameValuePair> pair = new ArrayList<NameValuePair>(1);
						pair.add(new BasicNameValuePair("JsonObject",jsonobject.toString()));
						httppost.setEntity(new UrlEncodedFormEntity(pair,HTTP.UTF_8));
						HttpResponse response = client.execute(httppost);
						// A failed request leaves routeResult unchanged. onPostExecute then parses
						// whatever the field held, and a null value fails inside the catch,
						// leaving the grid as it was.
						if (response != null) {
							routeResult = EntityUtils.toString(response.getEntity());
							Log.e("routeResult is", "" + routeResult);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				if (mProgressDialog1 != null || mProgressDialog1.isShowing()) {
					mProgressDialog1.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// Parsing mirrors handler1's code 2, but binds the adapter directly instead of
				// posting message 4.
				JSONObject json = new JSONObject(routeResult);
				String code = "" + json.getString("code");
				Log.e("code", code);
				if (code.equals("0")) {
					Log.e("message", "" + json.getString("message"));
				} else if (code.equals("1")) {
					String data = "" + json.getString("data");
					String message = "" + json.getString("message");
					Log.e("message", message);
					JSONArray jarr = new JSONArray(data);
					// Replaces the shared RouteList contents; the new adapter below wraps the same
					// singleton.
					RouteList.getInstance().clear();
					for (int i = 0; i < jarr.length(); i++) {
						JSONObject jsonobject = jarr.getJSONObject(i);
						PhotoRoute photos = new PhotoRoute();
						String userId = jsonobject.getString("user_id");
						String challengeImgId = jsonobject.getString("challengeImg_id");
						String challengeImg = jsonobject.getString("challenge_img");
						photos.setUser_id(userId);
						photos.setChallenge_img(challengeImg);
						photos.setChallengeImg_id(challengeImgId);
						RouteList.getInstance().add(photos);
					}

					myRouteAdapter = new RouteImageAdapter(PhotoFragmentActivity.this, RouteList.getInstance());
					routegridview.setAdapter(myRouteAdapter);

					// Acts only while the current adapter has no column count; the arithmetic is
					// the same as in handler1's case 3 example.
					routegridview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
									@Override
									public void onGlobalLayout() {
										if (myRouteAdapter.getNumColumns() == 0) {
											final int numColumns = (int) Math.floor(routegridview.getWidth()
															/ (mPhotoSize + mPhotoSpacing));
											if (numColumns > 0) {
												final int columnWidth = (routegridview.getWidth() / numColumns)- mPhotoSpacing;
												myRouteAdapter.setNumColumns(numColumns);
												myRouteAdapter.setItemHeight(columnWidth);
											}
										}
									}
								});
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * The same flow as RouteService for the userImages request, photoResult, PhotoList and the
	 * photo grid.
	 */
	private class PhotoService extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				mProgressDialog = new ProgressDialog(PhotoFragmentActivity.this);
				mProgressDialog = ProgressDialog.show(PhotoFragmentActivity.this, "","Loading...");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				JSONObject jsonobject = new JSONObject();
				try {
					jsonobject.put("access_token", ""+ prefs.getString("access_token", ""));
					jsonobject.put("type", "userImages");
					HttpClient client = new DefaultHttpClient();
					try {
						HttpPost httppost = new HttpPost(GlobalConstants.BASE_URL + "challenge/getUserAlbums/format/json");
						Log.e("url", "http://203.0.113.10/app/apps/index.php/api/challenge/getUserAlbums/format/json");
						List<NameValuePair> pair = new ArrayList<NameValuePair>(
								1);
						pair.add(new BasicNameValuePair("JsonObject",jsonobject.toString()));
						httppost.setEntity(new UrlEncodedFormEntity(pair,HTTP.UTF_8));
						HttpResponse response = client.execute(httppost);
						if (response != null) {
							photoResult = EntityUtils.toString(response.getEntity());
							Log.e("photoResult is", "" + photoResult);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				if (mProgressDialog != null || mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// A null or unparsable photoResult is caught below, leaving PhotoList and the grid
				// as they were.
				JSONObject json = new JSONObject(photoResult);
				String code = "" + json.getString("code");
				Log.e("code", code);
				if (code.equals("0")) {
					Log.e("message", "" + json.getString("message"));
				} else if (code.equals("1")) {
					String data = "" + json.getString("data");
					String message = "" + json.getString("message");
					Log.e("message", message);
					JSONArray jarr = new JSONArray(data);
					PhotoList.getInstance().clear();
					for (int i = 0; i < jarr.length(); i++) {
						JSONObject jsonobject = jarr.getJSONObject(i);
						PhotoRoute photos = new PhotoRoute();
						String userId = jsonobject.getString("user_id");
						String challengeImgId = jsonobject.getString("challengeImg_id");
						String challengeImg = jsonobject.getString("challenge_img");
						photos.setUser_id(userId);
						photos.setChallenge_img(challengeImg);
						photos.setChallengeImg_id(challengeImgId);
						PhotoList.getInstance().add(photos);
					}
					myImageAdapter = new ImageAdapter(PhotoFragmentActivity.this, PhotoList.getInstance());
					photogridview.setAdapter(myImageAdapter);
					photogridview.getViewTreeObserver().addOnGlobalLayoutListener(
							new ViewTreeObserver.OnGlobalLayoutListener() {
								@Override
								public void onGlobalLayout() {
									if (myImageAdapter.getNumColumns() == 0) {
										final int numColumns = (int) Math.floor(photogridview.getWidth()/ (mPhotoSize + mPhotoSpacing));
										if (numColumns > 0) {
											final int columnWidth = (photogridview.getWidth() / numColumns) - mPhotoSpacing;
											myImageAdapter.setNumColumns(numColumns);
											myImageAdapter.setItemHeight(columnWidth);
										}
									}
								}
							});
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);

		}

	}

	/**
	 * Grid adapter over PhotoList. Its column count and item height start at 0 and are set from
	 * the layout listener once the grid has a width.
	 */
	private class ImageAdapter extends BaseAdapter {
		private PhotoList list;
		/**
		 * Shared by every cell. It is replaced, not changed, when the height changes, so cells can
		 * spot the change by comparing heights.
		 */
		private RelativeLayout.LayoutParams mImageViewLayoutParams;
		private int mItemHeight = 0;
		private int mNumColumns = 0;

		public ImageAdapter(PhotoFragmentActivity photoFragmentActivity,PhotoList list) {
			this.list = list;
			// Uses MATCH_PARENT as the height until setItemHeight supplies a pixel height.
			mImageViewLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}

		public void setNumColumns(int numColumns) {
			mNumColumns = numColumns;
		}

		public int getNumColumns() {
			return mNumColumns;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		/**
		 * An unchanged height returns early, which avoids another notifyDataSetChanged and a
		 * redraw of every cell.
		 */
		public void setItemHeight(int height) {
			if (height == mItemHeight) {
				return;
			}
			mItemHeight = height;
			mImageViewLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, mItemHeight);
			notifyDataSetChanged();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;

			// Inflates photo_item only for a new cell; a recycled cell reuses the holder stored in
			// its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = LayoutInflater.from(PhotoFragmentActivity.this);
				convertView = (RelativeLayout) inflater.inflate(R.layout.photo_item,null);
				holder.img = ((ImageView) convertView.findViewById(R.id.cover));
				holder.img.setScaleType(ScaleType.CENTER_CROP);
				holder.img.setLayoutParams(mImageViewLayoutParams);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.imgUrl = list.get(position).getChallenge_img();
			// Cells made before setItemHeight still carry the MATCH_PARENT params, whose height
			// differs from mItemHeight; this swaps in the sized params.
			if(holder.img.getLayoutParams().height != mItemHeight){
			 holder.img.setLayoutParams(mImageViewLayoutParams);
			}
			if (!holder.imgUrl.equals("")) {
				// Picasso loads the image and center-crops it to 200x200 pixels, showing
				// notifplace while it loads; an empty URL starts no load.
				Picasso.with(PhotoFragmentActivity.this).load(holder.imgUrl).centerCrop().resize(200, 200).placeholder(R.drawable.notifplace).into(holder.img);
			}
			return convertView;
		}

	}

	/**
	 * Behaves like ImageAdapter over RouteList, but keeps the given Context and takes its inflater
	 * from the system service.
	 */
	private class RouteImageAdapter extends BaseAdapter {
		private RouteList list;
		private int mItemHeight = 0;
		private int mNumColumns = 0;
		private Context photoFragmentActivity;
		private LayoutInflater mInflater;
		private RelativeLayout.LayoutParams mImageViewLayoutParams;

		public RouteImageAdapter(Context photoFragmentActivity,RouteList list) {
			this.photoFragmentActivity = photoFragmentActivity;
			this.list = list;
			mInflater = (LayoutInflater) photoFragmentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mImageViewLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}

		public void setNumColumns(int numColumns) {
			mNumColumns = numColumns;
		}

		public int getNumColumns() {
			return mNumColumns;
		}

		public void setItemHeight(int height) {
			if (height == mItemHeight) {
				return;
			}
			mItemHeight = height;
			mImageViewLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, mItemHeight);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.photo_item, null);
				holder.img = ((ImageView) convertView.findViewById(R.id.cover));
				holder.img.setScaleType(ScaleType.CENTER_CROP);
				holder.img.setLayoutParams(mImageViewLayoutParams);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Here the height check runs before the URL is read; the order does not change the
			// result.
			if (holder.img.getLayoutParams().height != mItemHeight) {
				holder.img.setLayoutParams(mImageViewLayoutParams);
			}
			holder.imgUrl = list.get(position).getChallenge_img();
			if (!holder.imgUrl.equals("")) {
				// Loads through the stored Context rather than the outer activity, with the same
				// 200x200 crop and placeholder as the photo grid.
				Picasso.with(photoFragmentActivity).load(holder.imgUrl).centerCrop().resize(200, 200).placeholder(R.drawable.notifplace).into(holder.img);
			}
			return convertView;
		}

	}
}
