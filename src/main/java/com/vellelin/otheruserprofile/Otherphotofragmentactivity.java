/*
 * Shows another user's photo album in a grid and lets the viewer take a new picture to hand on to
 * the posting screen. onCreate starts two loads, for user images and for route images. Each load
 * posts a JSON body to the same album endpoint from a worker thread, keeps the raw reply in a
 * field, and signals handler1. The handler then parses the reply on the main thread into the
 * PhotoList or RouteList singleton and sends a second message that builds that grid's adapter. The
 * camera's output Uri is kept in mUri across recreation so that onActivityResult can find the
 * captured file.
 */
package com.vellelin.otheruserprofile;

import android.Manifest;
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
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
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

public class Otherphotofragmentactivity extends Activity implements
		View.OnClickListener {

	private RelativeLayout actionBar;
	/**
	 * photogridview is bound to PhotoList and routegridview to RouteList; the tab buttons switch
	 * which grid is visible.
	 */
	private GridView photogridview, routegridview;
	private ImageAdapter myImageAdapter;
	private RouteImageAdapter myRouteAdapter;
	private TextView photoButton, routebutton;
	/**
	 * Pixel sizes from dimension resources; the layout listeners in handler1 use them to work out
	 * how many columns fit.
	 */
	private int mPhotoSize, mPhotoSpacing;
	/**
	 * mProgressDialog covers the photo load and is dismissed in handler case 1; mProgressDialog1
	 * covers the route load and is dismissed in case 2.
	 */
	private ProgressDialog mProgressDialog = null;
	private ProgressDialog mProgressDialog1 = null;
	/**
	 * Current tab, "photo" or "route", set in onClick and passed to getDrawable.
	 */
	private String type = "photo";
	/**
	 * Token from the launching intent, sent as access_token in both album requests.
	 */
	private String acessToken;
	/**
	 * Raw reply body written by the photo worker thread and parsed by handler1 case 1.
	 */
	private String photoResult;

	/**
	 * Raw reply body written by the route worker thread and parsed by handler1 case 2.
	 */
	private String routeResult;

	private AlertDialog ad1;

	/**
	 * Labels for createPictureDialog; their order must match its switch, where index 0 is camera,
	 * 1 is gallery and 2 is cancel.
	 */
	private String[] dialoglist = { "Camera", "Gallery", "Cancel" };
	private AlertDialog dialog;
	private String selectedImagePath;
	/**
	 * Base64 text of the last gallery image, also stored in prefs under IMAGEPATH.
	 */
	private String image_str = "";
	private Bitmap bmp = null;
	private SharedPreferences prefs;
	/**
	 * Request codes matched in onActivityResult; createPictureDialog passes the literal values 0
	 * and 1 for the same two cases.
	 */
	private static final int IMAGE_GALLERY = 0;
	private static final int IMAGE_CAMERA = 1;
	/**
	 * Location the camera app writes the full image to; it is saved in onSaveInstanceState and
	 * restored in onCreate, because the activity can be recreated while the camera is in front.
	 */
	private Uri mUri = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores mUri before anything else, so a camera result that arrives after recreation
		// still has a path to read.
		if (savedInstanceState != null) {
			mUri = savedInstanceState.getParcelable("mUri");
		}
		setContentView(R.layout.profilephotosection);

		acessToken = getIntent().getStringExtra("acessToken");
		GlobalConstants.myAdView(Otherphotofragmentactivity.this);
		// On API 23 and above this asks for the camera permission up front; the camera icon still
		// checks again before each use.
		checkForPermission();
		prefs = getSharedPreferences("racepace_prefs", Context.MODE_PRIVATE);

		actionBar = (RelativeLayout) findViewById(R.id.action_bar);
		actionBar.findViewById(R.id.camera_icon).setVisibility(View.VISIBLE);
		actionBar.findViewById(R.id.camera_icon).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// With permission granted, a fresh Uri is handed to the camera through
						// EXTRA_OUTPUT so it writes the full image there, and the result comes
						// back as IMAGE_CAMERA. Otherwise a dialog offers to open this app's
						// settings page.
						if (Utils.checkCameraPermission(Otherphotofragmentactivity.this)){
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							mUri = PhotoUtil.getImageUri(Otherphotofragmentactivity.this);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, PhotoUtil.forCamera(Otherphotofragmentactivity.this, mUri));
							startActivityForResult(intent, IMAGE_CAMERA);
						}else {
							 AlertDialog.Builder   builder = new AlertDialog.Builder(Otherphotofragmentactivity.this);
								builder.setTitle("Permission not granted");
								builder.setMessage("Please enable permission to access Camera");
								builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Opens this app's details screen through a package: Uri;
										// the flags start it in a new task and keep it out of
										// recents and history.
										Intent myAppSettings = new Intent();

										myAppSettings.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
										myAppSettings.addCategory(Intent.CATEGORY_DEFAULT);
										myAppSettings.setData(Uri.parse("package:"+getPackageName()));
										myAppSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										myAppSettings.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
										myAppSettings.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
										startActivity(myAppSettings);

									}
								});
								builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.cancel();
										dialog.dismiss();
										
									}
								});
								builder.create();
								builder.show();
						}
					 
					}
				});
		// The back button and the back bar both close the activity.
		actionBar.findViewById(R.id.backbutton).setVisibility(View.VISIBLE);
		actionBar.findViewById(R.id.backbutton).setOnClickListener(
				new View.OnClickListener() {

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
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							finish();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
		photogridview = (GridView) findViewById(R.id.photogridview);
		routegridview = (GridView) findViewById(R.id.routegridview);
		mPhotoSize = getResources().getDimensionPixelSize(R.dimen.photo_size);
		mPhotoSpacing = getResources().getDimensionPixelSize(
				R.dimen.photo_spacing);
		photoButton = (TextView) findViewById(R.id.photobtn);
		routebutton = (TextView) findViewById(R.id.routesbtn);
		photoButton.setOnClickListener(this);
		routebutton.setOnClickListener(this);
		// The photo grid starts visible to match the default type "photo".
		photogridview.setVisibility(View.VISIBLE);
		routegridview.setVisibility(View.GONE);

		// Both loads start together, each with its own loading dialog, so two dialogs can be
		// showing at once.
		new PhotoService().execute();
		new RouteService().execute();

	}

	/**
	 * Item listeners are installed on every resume, replacing the previous ones; either grid opens
	 * the picture viewer with the tapped item's image URL.
	 */
	@Override
	protected void onResume() {
		photogridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getItemAtPosition goes through the adapter's getItem, so this is the PhotoRoute
				// at that index of PhotoList.
				PhotoRoute mRoute = (PhotoRoute) photogridview
						.getItemAtPosition(position);
				String imgUrl = mRoute.getChallenge_img();
				Intent viewpicturDlg = new Intent(
						Otherphotofragmentactivity.this,
						ViewPictureDialogActivity.class);
				viewpicturDlg.putExtra("type", "photoroute");
				viewpicturDlg.putExtra("imgUrl", imgUrl);
				startActivity(viewpicturDlg);
			}
		});

		routegridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				PhotoRoute mRoute = (PhotoRoute) routegridview
						.getItemAtPosition(position);
				String imgUrl = mRoute.getChallenge_img();
				Intent viewpicturDlg = new Intent(
						Otherphotofragmentactivity.this,
						ViewPictureDialogActivity.class);
				viewpicturDlg.putExtra("type", "photoroute");
				viewpicturDlg.putExtra("imgUrl", imgUrl);
				startActivity(viewpicturDlg);
			}
		});
		super.onResume();
	}

	/**
	 * The photo tab highlights itself, reloads only when PhotoList is empty (for example after a
	 * failed or empty first load), and shows the photo grid. The route tab only changes the
	 * highlight and shows an alert, and leaves the grid visibility as it is.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photobtn:
			type = "photo";
			getDrawable(type);
			if (PhotoList.getInstance().size() <= 0) {
				new PhotoService().execute();
			}
			photogridview.setVisibility(View.VISIBLE);
			routegridview.setVisibility(View.GONE);
			break;
		case R.id.routesbtn:
			type = "route";
			getDrawable(type);
			showAlert("Routes are not available for your viewing");
			break;

		default:
			break;
		}

	}

	/**
	 * Gives the selected tab the first color and the other tab the second; any value other than
	 * "photo" counts as the route tab.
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
	 * Shows the loading dialog in onPreExecute on the main thread. doInBackground only starts the
	 * worker thread in photoCall, so the request goes on after the task returns and the dialog is
	 * dismissed later by handler1.
	 */
	private class PhotoService extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				mProgressDialog = new ProgressDialog(
						Otherphotofragmentactivity.this);
				mProgressDialog = ProgressDialog.show(
						Otherphotofragmentactivity.this, "", "Loading...");
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		protected Void doInBackground(Void... arg0) {

			photoCall();
			return null;
		}

	}

	/**
	 * Builds {"access_token": token, "type": "routeImages"}, sends it as one URL-encoded UTF-8
	 * form field named JsonObject to BASE_URL plus challenge/getUserAlbums/format/json, and stores
	 * the reply text in routeResult. Message 2 is sent even when no response object came back, and
	 * in that case routeResult keeps its earlier value, null on the first run.
	 */
	private void routeCall() {
		Thread th = new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				JSONObject object = new JSONObject();
				try {
					object.put("access_token", acessToken);
					object.put("type", "routeImages");
					HttpClient httpclient = new DefaultHttpClient();
					try {
						HttpPost httpost = new HttpPost(
								GlobalConstants.BASE_URL + "challenge/getUserAlbums/format/json");
						Log.e("url", "" + "http://203.0.113.10/runtwoapp/apps/index.php/api/challenge/getUserAlbums/format/json");
						// Capacity 1 because the request carries a single form field.
						List<NameValuePair> urlParameters = new ArrayList<NameValuePair>(
								1);
						urlParameters.add(new BasicNameValuePair("JsonObject",
								object.toString()));
						httpost.setEntity(new UrlEncodedFormEntity(
								urlParameters, HTTP.UTF_8));

						HttpResponse dataservicResponse = httpclient
								.execute(httpost);
						if (dataservicResponse != null) {
							routeResult = EntityUtils.toString(dataservicResponse
									.getEntity());
							Log.e("routeResult is", "" + routeResult);

						}

						// handler1 was created while the activity was being built on the main
						// thread, so this message is handled there, where dialogs and views may be
						// touched.
						handler1.sendEmptyMessage(2);

					} catch (Exception e) {
						e.printStackTrace();
						try {
							if (mProgressDialog1 != null
									|| mProgressDialog1.isShowing()) {
								mProgressDialog1.dismiss();
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					try {
						if (mProgressDialog1 != null
								|| mProgressDialog1.isShowing()) {
							mProgressDialog1.dismiss();
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
		};
		th.start();
	}

	/**
	 * Message codes come in two steps per list: 1 parses the photo reply and then sends 3, which
	 * builds the photo adapter; 2 parses the route reply and then sends 4, which builds the route
	 * adapter.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler1 = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1: {
				try {
					if (mProgressDialog != null || mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// The reply must be an object with a string "code". "0" only logs "message",
					// "1" carries "data", and any other code does nothing. When "data" holds an
					// array, getString returns its JSON text, which is parsed again as a
					// JSONArray.
					JSONObject reader = new JSONObject(photoResult);
					String code = reader.getString("code" + "");
					Log.e("code", "" + code);
					if (code.equals("0")) {
						Log.e("message", "" + reader.getString("message"));
					} else if (code.equals("1")) {
						String data = reader.getString("data");
						String message = reader.getString("message");
						Log.e("message", "" + message);
						Log.e("message", "" + message);
						JSONArray array = new JSONArray(data);
						// Clearing first keeps a repeated load from appending duplicates. Each
						// element must have user_id, challengeImg_id and challenge_img; a missing
						// key throws, and the list is left holding only the elements read before
						// it.
						PhotoList.getInstance().clear();
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.getJSONObject(i);
							PhotoRoute mRoute = new PhotoRoute();
							String user_id = object.getString("user_id");
							String challengeImg_id = object
									.getString("challengeImg_id");
							String challenge_img = object
									.getString("challenge_img");
							mRoute.setUser_id(user_id);
							mRoute.setChallenge_img(challenge_img);
							mRoute.setChallengeImg_id(challengeImg_id);
							PhotoList.getInstance().add(mRoute);
						}
						// The adapter is built only after a successful code "1" parse, even when
						// the array is empty.
						handler1.sendEmptyMessage(3);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
				break;
			case 3: {
				// Each pass creates a new adapter over the PhotoList singleton, so the grid shows
				// whatever that shared list currently holds.
				myImageAdapter = new ImageAdapter(
						Otherphotofragmentactivity.this,
						PhotoList.getInstance());
				photogridview.setAdapter(myImageAdapter);
				// The column count needs the grid's measured width, so it is worked out in a
				// layout callback. The getNumColumns() == 0 guard makes it run only until the
				// first pass that finds at least one column; a pass with width 0 gives 0 columns
				// and waits for the next layout.
				photogridview.getViewTreeObserver().addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {

							public void onGlobalLayout() {
								if (myImageAdapter.getNumColumns() == 0) {
									// Both operands are int, so this is integer division. For
									// example, width 1080, size 300 and spacing 10 give 1080 / 310
									// = 3 columns and a cell height of 1080 / 3 - 10 = 350.
									final int numColumns = (int) Math
											.floor(photogridview.getWidth()
													/ (mPhotoSize + mPhotoSpacing));
									if (numColumns > 0) {
										final int columnWidth = (photogridview
												.getWidth() / numColumns)
												- mPhotoSpacing;
										myImageAdapter.setNumColumns(numColumns);
										myImageAdapter
												.setItemHeight(columnWidth);
									}
								}
							}
						});
				myImageAdapter.notifyDataSetChanged();
			}
				break;
			case 2: {
				try {
					if (mProgressDialog1 != null || mProgressDialog1.isShowing()) {
						mProgressDialog1.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// Same shape and parsing as case 1, except the server message is also shown as
					// a toast and the entries go into RouteList.
					JSONObject reader = new JSONObject(routeResult);
					String code = reader.getString("code" + "");
					Log.e("code", "" + code);
					if (code.equals("0")) {
						Log.e("message", "" + reader.getString("message"));
					} else if (code.equals("1")) {
						String data = reader.getString("data");
						String message = reader.getString("message");
						Log.e("message", "" + message);
						Toast.makeText(Otherphotofragmentactivity.this,
								message, Toast.LENGTH_SHORT).show();
						JSONArray array = new JSONArray(data);
						RouteList.getInstance().clear();
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.getJSONObject(i);
							PhotoRoute mRoute = new PhotoRoute();
							String user_id = object.getString("user_id");
							String challengeImg_id = object
									.getString("challengeImg_id");
							String challenge_img = object
									.getString("challenge_img");
							mRoute.setUser_id(user_id);
							mRoute.setChallenge_img(challenge_img);
							mRoute.setChallengeImg_id(challengeImg_id);

							RouteList.getInstance().add(mRoute);
						}

						handler1.sendEmptyMessage(4);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
				break;
			case 4: {
				// Mirrors case 3 for the route grid, with the same column and height calculation
				// against routegridview's width.
				myRouteAdapter = new RouteImageAdapter(
						Otherphotofragmentactivity.this,
						RouteList.getInstance());
				routegridview.setAdapter(myRouteAdapter);
				routegridview.getViewTreeObserver().addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {

							public void onGlobalLayout() {
								if (myRouteAdapter.getNumColumns() == 0) {
									final int numColumns = (int) Math
											.floor(routegridview.getWidth()
													/ (mPhotoSize + mPhotoSpacing));
									if (numColumns > 0) {
										final int columnWidth = (routegridview
												.getWidth() / numColumns)
												- mPhotoSpacing;
										myRouteAdapter.setNumColumns(numColumns);
										myRouteAdapter
												.setItemHeight(columnWidth);
									}
								}
							}
						});
			}

				break;
			default:
				break;
			}

		};
	};

	/**
	 * Same request as routeCall but with type "userImages"; the reply goes to photoResult, message
	 * 1 is sent, and failures try to dismiss the photo dialog.
	 */
	private void photoCall() {
		Thread th = new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				JSONObject object = new JSONObject();
				try {
					object.put("access_token", acessToken);
					object.put("type", "userImages");
					HttpClient httpclient = new DefaultHttpClient();
					try {
						HttpPost httpost = new HttpPost(
								GlobalConstants.BASE_URL + "challenge/getUserAlbums/format/json");
						Log.e("url", "" + "http://203.0.113.10/runtwoapp/apps/index.php/api/challenge/getUserAlbums/format/json");
						List<NameValuePair> urlParameters = new ArrayList<NameValuePair>(
								1);
						urlParameters.add(new BasicNameValuePair("JsonObject",
								object.toString()));
						httpost.setEntity(new UrlEncodedFormEntity(
								urlParameters, HTTP.UTF_8));

						HttpResponse dataservicResponse = httpclient
								.execute(httpost);
						if (dataservicResponse != null) {
							photoResult = EntityUtils.toString(dataservicResponse
									.getEntity());
							Log.e("photoResult is", "" + photoResult);

						}

						handler1.sendEmptyMessage(1);

					} catch (Exception e) {
						e.printStackTrace();
						try {
							if (mProgressDialog != null
									|| mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					try {
						if (mProgressDialog != null
								|| mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
		};
		th.start();
	}

	/**
	 * Same pattern as PhotoService, for routes: it shows mProgressDialog1 and then starts the
	 * routeCall thread.
	 */
	private class RouteService extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				mProgressDialog1 = new ProgressDialog(
						Otherphotofragmentactivity.this);
				mProgressDialog1 = ProgressDialog.show(
						Otherphotofragmentactivity.this, "", "Loading...");
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		protected Void doInBackground(Void... arg0) {

			routeCall();
			return null;
		}

	}

	/**
	 * Grid adapter over RouteList. Until setItemHeight is called, cells use MATCH_PARENT layout
	 * params and mItemHeight stays 0.
	 */
	private class RouteImageAdapter extends BaseAdapter {
		private RouteList list;
		private LayoutInflater mInflater;
		private RelativeLayout.LayoutParams mImageViewLayoutParams;
		private int mItemHeight = 0;
		private int mNumColumns = 0;

		public RouteImageAdapter(Otherphotofragmentactivity context, RouteList l) {
			super();
			list = l;
			// The inflater comes from the enclosing activity's getSystemService; the context
			// parameter is not read.
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Default value
			mImageViewLayoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}

		public void setNumColumns(int numColumns) {
			mNumColumns = numColumns;
		}

		public int getNumColumns() {
			return mNumColumns;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Returns early when the height is unchanged, so repeated calls cost nothing. Otherwise it
		 * builds fixed-height params and calls notifyDataSetChanged so the visible cells are bound
		 * again with them.
		 */
		public void setItemHeight(int height) {
			if (height == mItemHeight) {
				return;
			}
			mItemHeight = height;
			mImageViewLayoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, mItemHeight);
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			// A new cell is inflated and its ImageView stored in a ViewHolder tag; recycled cells
			// reuse that holder and skip findViewById.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.photo_item, null);
				holder = new ViewHolder();
				ImageView cover = (ImageView) convertView
						.findViewById(R.id.cover);
				cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
				cover.setLayoutParams(mImageViewLayoutParams);
				holder.cover = cover;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Cells created before the height was known carry the old params, so they are swapped
			// whenever their height differs from mItemHeight.
			if (holder.cover.getLayoutParams().height != mItemHeight) {
				holder.cover.setLayoutParams(mImageViewLayoutParams);
			}
			// Only a non-empty URL is loaded. Picasso fetches it in the background, shows the
			// placeholder meanwhile, and crops it to 200 by 200 pixels.
			holder.imgUrl = list.get(position).getChallenge_img();
			// Load the image asynchronously into the ImageView, showing a
			// placeholder while it loads
			if (holder.imgUrl.length() > 0) {
				Picasso.with(Otherphotofragmentactivity.this)
						.load(holder.imgUrl).centerCrop().resize(200, 200)
						.placeholder(R.drawable.notifplace).into(holder.cover);
			}
			return convertView;
		}

	}

	/**
	 * Per-cell cache held in the cell's tag by both adapters: the cover ImageView and the URL last
	 * bound to it.
	 */
	private class ViewHolder {
		public ImageView cover;
		public String imgUrl;
	}

	/**
	 * Same layout logic as RouteImageAdapter but over PhotoList; it uses the context it was given
	 * and wraps the Picasso load in a try so a load error is only logged.
	 */
	private class ImageAdapter extends BaseAdapter {
		private Context context;
		private PhotoList list;
		private LayoutInflater mInflater;
		private RelativeLayout.LayoutParams mImageViewLayoutParams;
		private int mItemHeight = 0;
		private int mNumColumns = 0;

		public ImageAdapter(Context context, PhotoList l) {
			super();
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.context = context;
			list = l;
			// Default value
			mImageViewLayoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}

		public void setNumColumns(int numColumns) {
			mNumColumns = numColumns;
		}

		public int getNumColumns() {
			return mNumColumns;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Same early return and rebuild of params as RouteImageAdapter.setItemHeight.
		 */
		public void setItemHeight(int height) {
			if (height == mItemHeight) {
				return;
			}
			mItemHeight = height;
			mImageViewLayoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, mItemHeight);
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.photo_item, null);
				holder = new ViewHolder();
				ImageView cover = (ImageView) convertView
						.findViewById(R.id.cover);
				cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
				cover.setLayoutParams(mImageViewLayoutParams);
				holder.cover = cover;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.imgUrl = list.get(position).getChallenge_img();
			if (holder.cover.getLayoutParams().height != mItemHeight) {
				holder.cover.setLayoutParams(mImageViewLayoutParams);
			}
			// Load the image asynchronously into the ImageView, showing a
			// placeholder while it loads
			if (holder.imgUrl.length() > 0) {
				try {
					Picasso.with(context).load(holder.imgUrl).centerCrop()
							.resize(200, 200).placeholder(R.drawable.notifplace)
							.into(holder.cover);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			return convertView;
		}

	}

	/**
	 * Shows a one-button alert; the empty Ok handler is enough because clicking an AlertDialog
	 * button closes it. The dialog is kept in ad1.
	 */
	private void showAlert(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				Otherphotofragmentactivity.this);
		builder.setTitle("Run2").setMessage(msg)
				.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		ad1 = builder.create();
		ad1.show();
	}

	/**
	 * Offers camera, gallery or cancel. The camera choice mirrors the action-bar camera icon, and
	 * the gallery choice asks for any image type through ACTION_GET_CONTENT.
	 */
	private void createPictureDialog() {
		AlertDialog.Builder pictureDialog = new AlertDialog.Builder(
				Otherphotofragmentactivity.this);
		pictureDialog.setTitle("Choose Action");
		pictureDialog.setItems(dialoglist,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							mUri = PhotoUtil
									.getImageUri(Otherphotofragmentactivity.this);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, PhotoUtil.forCamera(Otherphotofragmentactivity.this, mUri));
							startActivityForResult(intent, 1);
							dialog.dismiss();
							break;

						case 1:
							Intent intent1 = new Intent();
							intent1.setType("image/*");
							intent1.setAction(Intent.ACTION_GET_CONTENT);
							startActivityForResult(intent1, 0);
							dialog.dismiss();
							break;
						case 2:
							dialog.dismiss();
							break;
						default:
							break;
						}
					}
				});
		dialog = pictureDialog.create();
		dialog.show();
	}

	/**
	 * Results other than RESULT_OK, such as a cancel, fall through each case without action.
	 */
	@SuppressLint("CommitPrefEdits")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case IMAGE_GALLERY:
			try {
				if (resultCode == RESULT_OK) {
					// The content Uri is turned into a file path through getPath. A null path
					// makes the File constructor throw, the outer catch logs it, and nothing is
					// posted.
					Uri selectedImageUri = data.getData();
					Log.e("bbmmp", "" + (Bitmap) data.getParcelableExtra("data"));
					selectedImagePath = getPath(selectedImageUri);
					File file = new File(selectedImagePath);
					if (file.exists()) {
						Log.e("selectedImagePath", selectedImagePath);
						// The image is downscaled first; a null bitmap is reported with the same
						// not-found toast as a missing file.
						bmp = Utils.reduceImageSize(selectedImagePath);
						ByteArrayOutputStream bytes = new ByteArrayOutputStream();
						if (bmp != null) {
							// PNG is lossless, so the quality value 90 has no effect on these
							// bytes.
							bmp.compress(Bitmap.CompressFormat.PNG, 90, bytes);
							Matrix matrix = new Matrix();
							matrix.setRotate(90);
							// encode bytes to string
							image_str = Base64.encodeBytes(bytes.toByteArray());
							// commit writes the prefs synchronously before the posting screen is
							// started.
							prefs.edit().putString("IMAGEPATH", image_str)
									.commit();
							Log.e("IMAGEPATH", "" + image_str);
							addImageToView(selectedImagePath);

						} else {
							Toast.makeText(getApplicationContext(),
									" Image Does Not Exist", Toast.LENGTH_SHORT)
									.show();
						}

					} else {
						Toast.makeText(getApplicationContext(),
								"Image Does Not Exist", Toast.LENGTH_SHORT)
								.show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case IMAGE_CAMERA:
			if (resultCode == RESULT_OK) {
				Log.e("mUri", "" + mUri);
				// The path comes from the Uri saved before the camera was launched, which is why
				// mUri has to survive recreation.
				selectedImagePath = mUri.getPath();
				int orientation = 0;
				try {
					// The EXIF orientation is read and passed to PhotoUtil.rotate; any failure is
					// only logged, and the image is still handed on at the next step.
					orientation = PhotoUtil.getImageOrientation(mUri);

					PhotoUtil.rotate(mUri, orientation, this);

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
	 * Starts the posting screen with the image path under the "type" extra, an empty "desc" and
	 * selectiontype "normal".
	 */
	private void addImageToView(String path) {

		Intent postimage = new Intent(Otherphotofragmentactivity.this,
				PostOrSaveScreen.class);
		postimage.putExtra("type", path);
		postimage.putExtra("desc", "");
		postimage.putExtra("selectiontype", "normal");
		startActivity(postimage);

	}

	/**
	 * Looks up the MediaStore DATA column for the Uri and returns the path from the first row. Any
	 * failure, including a result with no rows, shows a toast and returns null.
	 */
	private String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		try {
			// managedQuery ties the cursor to the activity's lifecycle, so it is not closed here.
			Cursor cursor = managedQuery(uri, projection, null, null, null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "Image can not be found",
					Toast.LENGTH_SHORT).show();
		}
		return null;
	}
	
	/**
	 * Stores the camera Uri so onCreate can restore it if the activity is recreated while the
	 * camera is open.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("mUri", mUri);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	/**
	 * Does nothing below API 23, where permissions are granted at install. Otherwise it requests
	 * CAMERA only if not yet granted, using request code 1004, which onRequestPermissionsResult
	 * matches.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private void checkForPermission() {

		if (Build.VERSION.SDK_INT >= 23) {
			int permissionCheck1 = ActivityCompat.checkSelfPermission(this,
					Manifest.permission.CAMERA);
			if (permissionCheck1 == PackageManager.PERMISSION_GRANTED) {

				return;
			}else {
				requestPermissions(
						new String[] { Manifest.permission.CAMERA}, 1004);
			}
		}
		return;
	}
	
	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String permissions[], @NonNull int[] grantResults) {
		// If the first result is granted, nothing further happens. On a denial where the system
		// will no longer show a rationale, as after the user picks "don't ask again", an alert
		// from Utils is shown; otherwise the permission is requested again.
		if (requestCode == 1004) {
			for (int i = 0; i < permissions.length; i++) {
				String permission = permissions[i];

				if (requestCode == 1004 && grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				} else if (requestCode == 1004
						&& grantResults[i] == PackageManager.PERMISSION_DENIED) {
					if (!shouldShowRequestPermissionRationale(permission)) {
						Utils.showAlertForLocationPermission(Otherphotofragmentactivity.this);
					} else {
						checkForPermission();
					}
				}

			}
		}
	}

}
