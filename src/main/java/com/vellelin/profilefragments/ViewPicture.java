/*
 * Shows an image that arrives Base64-encoded in the launching intent and, when Save is tapped,
 * uploads it to the server for the current workout. The flow starts at the save listener, which
 * runs UpdateProfilePic. That task shows a progress dialog, then calls updateProfilePic, which
 * starts a separate network thread to post the request. The reply is stored in the shared field
 * result and signalled to handler1 on the main thread. handler1 reads the reply code, shows the
 * server message, may record the returned image name on the matching WorkOutList entry, and closes
 * the screen.
 */
package com.vellelin.profilefragments;

import com.vellelin.constants.GlobalConstants;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellelin.R;
import com.vellelin.modal.WorkOut;
import com.vellelin.modal.WorkOutList;
import com.vellelin.utils.ImageFileManipulation;
import com.vellelin.utils.RunRaceUtils;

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
import org.json.JSONObject;

public class ViewPicture extends Activity {
	/**
	 * Shared by the task, the network thread and handler1: it is shown in onPreExecute and
	 * dismissed on failure or when a reply arrives.
	 */
	private ProgressDialog mpd = null;
	private ImageView img;
	/**
	 * Type picks which workout image field is updated and prefixes the uploaded file name. result
	 * holds the raw reply body, written by the network thread and read by handler1. image_str is
	 * both displayed and uploaded as received.
	 */
	private String Type,result,image_str;
	private AlertDialog ad1;
	private TextView save,cancel;
	/**
	 * Index into the WorkOutList singleton of the entry updated on success; it is 0 when the
	 * intent carries no extra.
	 */
	private int position;
	private SharedPreferences prefs;
	private WorkOut fullObject;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpic);
		Log.e("in view picture", "in View Picture");
		Type = getIntent().getStringExtra("type");
		image_str = getIntent().getStringExtra("image");
		position = getIntent().getIntExtra("position", 0);
		prefs=getSharedPreferences("racepace_prefs",Context.MODE_PRIVATE);
		fullObject = (WorkOut) this.getIntent().getSerializableExtra("fullObject");
		save = (TextView) findViewById(R.id.btn_save);
		cancel = (TextView) findViewById(R.id.btn_cancel);
		img = (ImageView) findViewById(R.id.img_worker);
		// Null or empty strings are skipped, so the ImageView keeps whatever the layout gives it.
		if (image_str != null && !image_str.equals("")) {
			byte[] decodedString = Base64.decode(image_str,Base64.DEFAULT);
			Bitmap imageToPass = BitmapFactory.decodeByteArray(decodedString,0, decodedString.length);
			img.setImageBitmap(imageToPass);
		}
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new UpdateProfilePic().execute();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * The background step returns as soon as the upload thread has started, so onPostExecute runs
	 * before any reply arrives; completion is handled by handler1 instead.
	 */
	class UpdateProfilePic extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				mpd = new ProgressDialog(ViewPicture.this);
				// show() returns a dialog that is already visible, and mpd must hold it because
				// the failure paths and handler1 dismiss it through this field.
				mpd = ProgressDialog.show(ViewPicture.this, "", "Submitting...");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			updateProfilePic();
			return null;
		}

		@Override
		protected void onPostExecute(Void result1) {
			super.onPostExecute(result1);

		}

	}


	/**
	 * Runs on the task's background thread, so the offline alert is posted to the UI thread, while
	 * the request runs on a further thread.
	 */
	private void updateProfilePic() {
		if (!RunRaceUtils.isNetWorking(this)) {
			runOnUiThread(() -> {
				mpd.dismiss();
				AlertDialog ad = RunRaceUtils.getAlertDialog(this,
						"NO INTERNET CONNECTION");
				ad.show();
			});

		} else {
			new Thread() {
				public void run() {
					// Gives the new thread its own looper; replies still reach the main thread
					// because handler1 was created with the activity.
					Looper.prepare();

					try {
						JSONObject current_obj = new JSONObject();
						// If no token is stored, the empty-string default is sent.
						current_obj.put("access_token", "" + prefs.getString("access_token", ""));
						current_obj.put("rp_race_id", fullObject.getRp_race_id());
						current_obj.put("imgType",Type);
						// With Type "fullscreen" the name becomes "fullscreen_" plus the generated
						// name plus ".png".
						current_obj.put("img_name", Type+"_"+ImageFileManipulation. getFileName()+".png");
						current_obj.put("profile_image", image_str);
						HttpClient client = new DefaultHttpClient();
						try {
							HttpPost post = new HttpPost(GlobalConstants.BASE_URL + "challenge/addUpdateWorkoutImg/format/json");

							Log.e("url", "http://203.0.113.10/runtwoapp/apps/index.php/api/challenge/addUpdateWorkoutImg/format/json");

							List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
							// The whole JSON object travels as one UTF-8 URL-encoded form field
							// named JsonObject.
							nameValuePairs.add(new BasicNameValuePair("JsonObject", current_obj.toString()));
							post.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
							HttpResponse response = client.execute(post);

							// The message is sent even without a response; handler1 then parses
							// whatever result holds, and its outer catch absorbs input it cannot
							// parse.
							if (response != null) {
								result = EntityUtils.toString(response.getEntity());
								Log.e("Result is", "" + result);
							}
							handler1.sendEmptyMessage(1);
						} catch (Exception e) {
							e.printStackTrace();
							if (mpd != null || mpd.isShowing()) {
								mpd.dismiss();
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
						if (mpd != null || mpd.isShowing()) {
							mpd.dismiss();
						}
					}

				}
			}.start();
		}

	}
	/**
	 * Built during activity construction, so it runs on the main thread; only what == 1 is
	 * handled.
	 */
	private Handler handler1 = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				if (mpd != null || mpd.isShowing()) {
					mpd.dismiss();
				}
				try {

					JSONObject jobject = new JSONObject(result);
					// Code "0" only shows the server message and closes; code "1" also stores the
					// returned image name; any other code just dismisses the dialog.
					String codestr = "" + jobject.getString("code");
					Log.e("code", codestr);
					if (codestr.equals("0")) {
						String MessageStr = jobject.getString("message");
						Log.e("message", MessageStr);
						try {
							Toast.makeText(ViewPicture.this, MessageStr,Toast.LENGTH_SHORT).show();
							finish();

						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (codestr.equals("1")) {
						String MessageStr = jobject.getString("message");
						Log.e("message", MessageStr);
					
					try {
						Toast.makeText(ViewPicture.this, MessageStr, Toast.LENGTH_SHORT).show();
						finish();
						// finish() only schedules closing, so the lines below still run; a missing
						// profile_image throws and leaves the entry unchanged.
						String profile_image = jobject.getString("profile_image");
						

						// Store the uploaded image on the matching workout entry
						if (Type.equals("workoutimg")) {
							// "workoutimg" sets the post image, "fullscreen" sets the fullscreen
							// image, and any other type sets the recent-achievement image.
							WorkOutList.getInstance().get(position).setPost_img(profile_image);
						} else if (Type.equals("fullscreen")) {
							WorkOutList.getInstance().get(position).setFullscreen_img(profile_image);
						} else {
							WorkOutList.getInstance().get(position).setRecent_achievementImg(profile_image);
						}
						finish();

					} catch (Exception e) {
						e.printStackTrace();
					}

				} 
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	};


	/**
	 * The positive button is labelled "No" and only dismisses; the negative button, labelled
	 * "yes", starts the same upload as Save.
	 */
	private void showAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Save Image");
		builder.setMessage("Are you Sure you want to save Image?");

		builder.setPositiveButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				ad1.dismiss();
			}
		});

		builder.setNegativeButton("yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				new UpdateProfilePic().execute();

			}

		});
		ad1 = builder.create();
		ad1.show();
	}
}
