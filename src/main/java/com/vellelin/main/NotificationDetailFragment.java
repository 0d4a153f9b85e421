/*
 * Shows one notification's route details: on creation it posts the notification and route ids to
 * the server, then fills a WebView, a miles line and an image from the reply. Worker threads write
 * the raw reply into responseAfterHit and then send handler1 a message code (1 for the detail
 * fetch, 2 for the feed share), and the handler parses it on the thread that built the activity.
 * Parsed entries are also kept in the NotificationDetailList singleton, and shareWall reads its
 * first entry, so a successful detail fetch must come before a share. The share button passes the
 * last loaded image URL and description on to PostFragment.
 */
package com.vellelin.main;

import com.vellelin.constants.GlobalConstants;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellelin.R;
import com.vellelin.modal.NotificationDetailList;
import com.vellelin.modal.UserNotification;
import com.vellelin.utils.ImageFileManipulation;
import com.vellelin.utils.PhotoUtil;
import com.vellelin.utils.RunRaceUtils;

import java.io.File;
import java.io.FileOutputStream;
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

public class NotificationDetailFragment extends Activity {

	WebView view;
	 private TextView miles_text, share_btn;
	 
	private ImageView img;
	/**
	 * Raw body of the latest server reply, written by a worker thread and read by handler1; if a
	 * request throws before reading a body, the previous value stays, initially the empty string.
	 */
	private String responseAfterHit = "";
	/**
	 * Description from the latest parsed entry; it stays empty until case 1 of handler1 runs, so
	 * an early tap on share sends an empty description.
	 */
	private String post_desc = "";
	/**
	 * Profile image URL of the last parsed entry; the empty string means there is no image to
	 * open.
	 */
	String imgUrl = "";
	private SharedPreferences prefs;
	private Context context;
	/**
	 * Loading dialog created in CalladdrouteDetails.onPreExecute and dismissed by handler1 or by
	 * the no-network branch.
	 */
	private ProgressDialog mProgressDialog = null;
	private AlertDialog ad1;
	private DisplayImageOptions options;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_picture);
		// The access token sent with every request is read from these preferences, defaulting to
		// the empty string.
		prefs = getSharedPreferences("racepace_prefs", MODE_PRIVATE);
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).build();
		ActionBarRun actionBar = (ActionBarRun) findViewById(R.id.action_bar);
		actionBar.findViewById(R.id.backbutton).setVisibility(View.VISIBLE);
		actionBar.findViewById(R.id.backbutton).setOnClickListener(new View.OnClickListener() {
					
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
		actionBar.findViewById(R.id.backbar).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try {
							finish();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		 actionBar.findViewById(R.id.menu_icon).setVisibility(View.GONE);
         actionBar.findViewById(R.id.run_txt).setVisibility(View.INVISIBLE);
		// Each extra is null when the launching intent did not set it, and is then sent as is in
		// the request JSON.
		String ntf_id = getIntent().getStringExtra("ntf_id");
		 String ntf_type = getIntent().getStringExtra("ntf_type");
		String route_id = getIntent().getStringExtra("route_id");
		 
		 
		 TextView post = (TextView) findViewById(R.id.share_btn);
		
		 
		 post.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.e("post_desc",post_desc);
					Intent i = new Intent(NotificationDetailFragment.this,PostFragment.class);
					// The image URL travels under the key "type", with "selectiontype" telling
					// PostFragment what kind of share this is.
					i.putExtra("type",imgUrl);
					i.putExtra("selectiontype","sharenotificationpost");
					i.putExtra("desc",post_desc);
					startActivity(i);
					// The activity closes once PostFragment is started, so returning does not show
					// this screen again.
					finish();
				}
			});
		 
		 view = (WebView) findViewById(R.id.message_text);
		 
		 miles_text = (TextView) findViewById(R.id.miles_text);
		 
		 share_btn = (TextView) findViewById(R.id.share_btn);
		 
		 img = (ImageView) findViewById(R.id.add_img);
		 img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// The viewer opens only after a reply has set a non-empty image URL.
						if (!imgUrl.equals("")) {
							Intent i = new Intent(NotificationDetailFragment.this,
									ViewPictureDialogActivity.class);
							i.putExtra("type", "type");
							i.putExtra("imgUrl", imgUrl);
							startActivity(i);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		 
		 
		 // Starts the detail fetch; the loading dialog appears before the request begins.
		 new CalladdrouteDetails(ntf_id,route_id).execute();
		 
		
	}

	/**
	 * Writes the bitmap as a PNG into the file given by PhotoUtil, inserts a MediaStore row with
	 * the current time, MIME type and path, then asks for a gallery scan; any failure is printed
	 * and the method returns quietly.
	 */
	private void savePicture(Bitmap image, String imageName) {

		// create a file to write bitmap data
		File f = PhotoUtil.getFileUri(NotificationDetailFragment.this);
		try {
			FileOutputStream fos = new FileOutputStream(f);

			image.compress(Bitmap.CompressFormat.PNG, 85, fos);
			fos.flush();
			fos.close();

			ContentValues newImageDetails = new ContentValues();
			newImageDetails.put(MediaStore.Images.Media.DATE_TAKEN,
					System.currentTimeMillis());
			newImageDetails.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
			newImageDetails.put(MediaStore.Images.ImageColumns.DATA,
					f.getAbsolutePath());
			getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, newImageDetails);

			PhotoUtil.scanImageforGallery(f.getAbsolutePath(),
					NotificationDetailFragment.this);

		} catch (Exception imageSaveException) {
			imageSaveException.printStackTrace();
		}
	}

	/**
	 * Called from CalladdrouteDetails.doInBackground, so it starts on a worker thread; it returns
	 * right after starting a second thread, and the result arrives later through handler1 message
	 * 1.
	 */
	public void update_read_unreadstatus(final String ntf_id,final String route_id) {

		if (!RunRaceUtils.isNetWorking(NotificationDetailFragment.this)) {

			// The dialog dismissal and alert must run on the UI thread because this method is
			// entered from a background thread.
			runOnUiThread(() -> {
				mProgressDialog.dismiss();
				RunRaceUtils.getAlertDialog(NotificationDetailFragment.this,
						"NO INTERNET CONNECTION").show();
			});
		} else {

			new Thread() {

				public void run() {
					Looper.prepare();

					try {

						JSONObject json = null;

						json = new JSONObject();

						json.put("access_token",
								prefs.getString("access_token", "") + "");

						// The server picks its action from this "method" field in the JSON, not
						// from the URL path, which is shared with shareWall.
						json.put("method", "getRoute_details");
						
						json.put("ntf_id",ntf_id);
						
						json.put("route_remarks_id",route_id);

						HttpClient httpClient = new DefaultHttpClient();

						try {
							String url = GlobalConstants.BASE_URL + "friend/addRouteDetails/format/json";
							HttpPost post = new HttpPost(url);
							Log.e("url", url);

							List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
									1);

							// The whole JSON travels as one UTF-8 form field named "JsonObject".
							nameValuePairs.add(new BasicNameValuePair("JsonObject",
									json.toString()));

							post.setEntity(new UrlEncodedFormEntity(nameValuePairs,HTTP.UTF_8));
							HttpResponse response = httpClient.execute(post);

							if (response != null) {
								responseAfterHit = EntityUtils.toString(response
										.getEntity());
								Log.e("Result is", "" + responseAfterHit);
							}

							handler1.sendEmptyMessage(1);
						} catch (Exception e) {
							e.printStackTrace();
							handler1.sendEmptyMessage(1);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}.start();

		}
	}

	/**
	 * Handler created during activity construction, so it runs on that thread's looper; what 1
	 * handles the detail reply and what 2 the share reply.
	 */
	private Handler handler1 = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 1:
				try {
					if (mProgressDialog != null
							|| mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					JSONObject obj = null;
					obj = new JSONObject(responseAfterHit);

					// "data" is read before "code", so a reply missing "data" throws here and
					// neither code branch runs, not even the toast for code 0.
					String value = obj.getString("data");

					String error = "" + obj.getString("code");
					Log.e("code", error);

					// Code "0" only toasts the server message; the screen keeps its empty content.
					if (error.equals("0")) {
						String message = obj.getString("message");
						Log.e("message", message);
						try {

							Toast.makeText(NotificationDetailFragment.this, message,
									Toast.LENGTH_SHORT).show();

						} catch (Exception e) {
							e.printStackTrace();
						}

					} else if (error.equals("1")) {
						String message = obj.getString("message");

						Log.e("message", message);

						// getString returns an array's JSON text, so "data" parses here whether
						// the server sent a real array or a string holding one.
						JSONArray array = new JSONArray(value);

						// The singleton is cleared first so it holds only this reply's entries,
						// which shareWall later reads at index 0.
						NotificationDetailList.getInstance().clear();
						// Each entry overwrites the WebView, miles text, post_desc and imgUrl, so
						// the screen shows the last entry while the list keeps all of them.
						for (int i = 0; i < array.length(); i++) {
							JSONObject objt = array.getJSONObject(i);
							UserNotification notification = new UserNotification();

							String profileImg = objt.getString("profile_image");
							post_desc = objt.getString("post_desc");
							String mile = objt.getString("mile");

							
							String mimeType = "text/html";
							String encoding = "utf-8";
							final String text = "<html><body><p align=\"justify\">";
							String html = text;
							// post_desc is placed into the HTML as is, so any markup in it is
							// rendered.
							html = html + post_desc;
							html = html + "</p></body></html>";
							
							view.loadData(html, mimeType, encoding);
							
							// For mile "5" this shows "Well Done!. You have Completed 5 Miles".
							miles_text.setText("Well Done!. You have Completed "+ mile +" Miles");
							if (!profileImg.equals("")) {
								ImageLoader.getInstance().displayImage(
										profileImg, img, options, null);
							} else {
								// With an empty image URL the image is hidden and imgUrl becomes
								// empty, so its click handler does nothing.
								img.setVisibility(View.GONE);
							}

							notification.setPost_desc(post_desc);
							notification.setMile(mile);
							notification.setProfile_image(profileImg);
							imgUrl = profileImg;											
							NotificationDetailList.getInstance().add(
									notification);
						}

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
				
				

			// Reply to shareWall: code "0" toasts and closes the activity, code "1" only toasts.
			case 2:

				try {
					JSONObject obj = null;
					obj = new JSONObject(responseAfterHit);

					String error = "" + obj.getString("code");
					Log.e("code", error);

					if (error.equals("0")) {
						String message = obj.getString("message");

						Log.e("message", message);
						try {

							Toast.makeText(NotificationDetailFragment.this, message,
									Toast.LENGTH_SHORT).show();
							finish();
						} catch (Exception e) {

							e.printStackTrace();
						}

					} else if (error.equals("1")) {
						String message = obj.getString("message");
						Log.e("message", message);
						try {

							Toast.makeText(NotificationDetailFragment.this, message,
									Toast.LENGTH_SHORT).show();

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			}
		};
	};

	/**
	 * Runs the detail fetch off the UI thread; onPreExecute sets the shared mProgressDialog that
	 * the no-network branch or handler1 later dismisses.
	 */
	class CalladdrouteDetails extends AsyncTask<Void, Void, Void> {
		private String ntfid;
		private String routeid;

		CalladdrouteDetails(String ntfid, String routeid) {
			this.ntfid = ntfid;
			this.routeid = routeid;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				new ProgressDialog(
						NotificationDetailFragment.this);
				mProgressDialog = ProgressDialog.show(
						NotificationDetailFragment.this, "", "LOADING..");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * This runs as soon as update_read_unreadstatus has started its thread, before the reply
		 * arrives, which is why it leaves the dialog alone.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Log.e("in postexecute", "postexe");

		}

		@Override
		protected Void doInBackground(Void... params) {
			update_read_unreadstatus(ntfid ,routeid);
			return null;
		}
	}

	/**
	 * Wraps shareWall with its own loading dialog, separate from mProgressDialog.
	 */
	class ShareCallService extends AsyncTask<Void, Void, Void> {
		private ProgressDialog mProgressDialogShare = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				new ProgressDialog(
						NotificationDetailFragment.this);
				mProgressDialogShare = ProgressDialog.show(
						NotificationDetailFragment.this, "", "LOADING..");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Log.e("in postexecute", "postexe");

			// shareWall returns once its thread starts, so this dialog closes before the share
			// reply arrives.
			if (mProgressDialogShare != null
					|| mProgressDialogShare.isShowing()) {
				mProgressDialogShare.dismiss();
			}

		}

		@Override
		protected Void doInBackground(Void... params) {
			shareWall();
			return null;
		}
	}

	/**
	 * Posts the first stored entry's miles to the feed through method "post_to_feed"; the reply is
	 * shown through handler1 message 2.
	 */
	public void shareWall() {

		if (!RunRaceUtils.isNetWorking(NotificationDetailFragment.this)) {

			runOnUiThread(() -> RunRaceUtils.getAlertDialog(NotificationDetailFragment.this,
					"NO INTERNET CONNECTION").show());
		} else {

			new Thread() {

				public void run() {
					Looper.prepare();

					try {

						JSONObject json = null;

						json = new JSONObject();

						json.put("access_token",
								prefs.getString("access_token", "") + "");

						json.put("method", "post_to_feed");
						// Needs at least one stored entry; with an empty list get(0) throws, the
						// outer catch prints it and no message reaches the handler.
						if(NotificationDetailList.getInstance().get(0).getMile().equals(""))
						{
							// An empty mile string is sent as "0.0"; any other value is sent
							// unchanged.
							json.put("miles", "0.0");
						}
						else{
							json.put("miles", NotificationDetailList.getInstance()
							.get(0).getMile());
						}
						

						HttpClient httpClient = new DefaultHttpClient();

						try {
							String url = GlobalConstants.BASE_URL + "friend/addRouteDetails/format/json";
							HttpPost post = new HttpPost(url);
							Log.e("url", url);

							List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
									1);

							nameValuePairs.add(new BasicNameValuePair("JsonObject",
									json.toString()));

							post.setEntity(new UrlEncodedFormEntity(nameValuePairs,HTTP.UTF_8));
							HttpResponse response = httpClient.execute(post);

							if (response != null) {
								responseAfterHit = EntityUtils.toString(response
										.getEntity());
								Log.e("Result is", "" + responseAfterHit);
							}

							// Unlike the detail fetch, a failed request sends no message here, so
							// no toast appears.
							handler1.sendEmptyMessage(2);
						} catch (Exception e) {
							e.printStackTrace();
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}.start();

		}
	}

	/**
	 * Saves a bitmap in the background behind a "SAVING IMAGE..." dialog and toasts "Image saved"
	 * afterwards, even when savePicture hit an exception.
	 */
	class saveImageService extends AsyncTask<Void, Void, Void> {
		private Bitmap b = null;
		private String fileName = "";
		private ProgressDialog mProgressDialog1 = null;

		public saveImageService(Bitmap b, String fileName) {
			this.b = b;
			this.fileName = fileName;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				new ProgressDialog(
						NotificationDetailFragment.this);
				mProgressDialog1 = ProgressDialog.show(
						NotificationDetailFragment.this, "", "SAVING IMAGE...");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Log.e("in postexecute", "postexe");
			if (mProgressDialog1 != null || mProgressDialog1.isShowing()) {
				mProgressDialog1.dismiss();
			}
			try {

				Toast.makeText(NotificationDetailFragment.this, "Image saved",
						Toast.LENGTH_SHORT).show();

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		protected Void doInBackground(Void... params) {

			// A fresh name comes from ImageFileManipulation at this point, while the file itself
			// is chosen by PhotoUtil inside savePicture.
			savePicture(b, ImageFileManipulation.getFileName());
			return null;
		}

	}

	/**
	 * Confirmation dialog kept in ad1; the button labelled "No" dismisses it, and the button
	 * labelled "Yes" starts saveImageService with the given bitmap.
	 */
	private void showSaveAlert(final Bitmap b) {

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

						new saveImageService(b, ImageFileManipulation
								.getFileName()).execute();

					}
				});

		ad1 = builder.create();
		ad1.show();
	}

}
