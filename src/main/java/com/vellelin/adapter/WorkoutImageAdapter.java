/*
 * Binds each workout in a RecyclerView row: it formats the stats in US or metric units, loads the
 * post, route, milestone and medal images, and wires each tap to a follow-up screen or a
 * background task. Like and share taps change the matching entry of the WorkOutList singleton at
 * the same position and then call notifyDataSetChanged, so that list and the adapter's list must
 * line up by index. LikeService, CallSharepost and Post_to_wall run the network and snapshot work
 * on AsyncTasks. The scroll and item-click listeners must be set before the first bind, because
 * binding calls both without a null check.
 */
package com.vellelin.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.vellelin.R;
import com.vellelin.callback.ItemClickListener;
import com.vellelin.callback.RecyclerScrolledListener;
import com.vellelin.constants.GlobalConstants;
import com.vellelin.fragmentactivities.AchievementFragmentActivity;
import com.vellelin.main.PostFragment;
import com.vellelin.main.UpdateProfilePicActivity;
import com.vellelin.main.ViewPictureDialogActivity;
import com.vellelin.modal.Medal;
import com.vellelin.modal.WorkOut;
import com.vellelin.modal.WorkOutList;
import com.vellelin.profilefragments.EditNotesClass;
import com.vellelin.utils.ImageFileManipulation;
import com.vellelin.utils.PhotoUtil;
import com.vellelin.utils.RunRaceUtils;
import com.vellelin.utils.Utilities;
import com.vellelin.utils.Utils;
import com.vellelin.webservice.WebServiceHandler;
import com.squareup.picasso.Picasso;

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
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Keeps one WorkOut per row and rebinds every visible row through notifyDataSetChanged after each
 * like or share, so position stays the single key that links rows, the singleton list and the
 * activities it starts.
 */
public class WorkoutImageAdapter extends RecyclerView.Adapter<WorkoutImageAdapter.MyViewHolder> {

	/**
	 * Each menu array keeps the action at index 0 and "Cancel" at index 1, matching the case
	 * numbers in the dialog handlers below.
	 */
	private String[] EditNotes={"Edit Notes","Cancel"};
	DisplayImageOptions options;
	/**
	 * Holds only the most recent menu dialog; each create* method overwrites it.
	 */
	private AlertDialog dialog = null;
	/**
	 * Raw List, so getItemAtPostion has to cast every element to WorkOut.
	 */
	private List list;
	private ItemClickListener itemClickListener;
	private RecyclerScrolledListener scrolledListener;

	private String[] rprofile ={"Edit Recap Profile picture","Cancel"};
	private String[] sprofile ={"Edit Recap Route picture","Cancel"};
	private String[] timeprofile ={"Edit Recap Cover picture","Cancel"};
	private Activity fragmentActivity;
	private SharedPreferences prefs;

	/**
	 * Stores the caller's list reference as is, so later changes to that list appear after the
	 * next notify call.
	 */
	public WorkoutImageAdapter(Activity fragmentActivity,
			ArrayList<WorkOut> list) {
		this.fragmentActivity =fragmentActivity;
		this.list = list;
		// The same preferences file supplies the unit setting during binding and the access token
		// and user id when sharing.
		prefs = fragmentActivity.getSharedPreferences("racepace_prefs",
				Context.MODE_PRIVATE);
		
		// ARGB_8888 uses four bytes per pixel; with memory and disk caching on, rows scrolled back
		// into view reload from cache. Both ImageLoader calls share these options.
		options = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.ARGB_8888).cacheInMemory(true).cacheOnDisk(true)

		.build();
	}

	/**
	 * Must be called before the first bind; onBindViewHolder calls this listener for every row
	 * with no null check.
	 */
	public void setWorkoutImageRecyclerScrolledListener(RecyclerScrolledListener scrolledListener) {
		this.scrolledListener = scrolledListener;
	}

	/**
	 * Must be set before any row is tapped; the row click handler calls it directly.
	 */
	public void setWorkoutImageItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Passing false for attachToRoot lets the RecyclerView attach the row itself, while the
		// parent still supplies the layout params.
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.workoutimageadapter, parent, false);

		return new MyViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, final int position) {
		// Every handler below captures this item and the position as finals, so a tap acts on the
		// data from the latest bind of that row.
		final WorkOut work = getItemAtPostion(position);

		holder.jusername.setText(work.getUsername());
		holder.jdate.setText(RunRaceUtils.dateFormatter(work
				.getFormatted_date()));
		String temperature = work.getTemperature();



		// The camera, screenshot and milestone images each open UpdateProfilePicActivity with the
		// same WorkOut and position; only the "type" extra differs ("workoutimg", "fullscreen",
		// "timelinepic").
		holder.cameraimage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each edit action sets this shared static flag to true before leaving the list;
				// the medal, like and share taps do not set it.
				AchievementFragmentActivity.visbilityCheck=true;
				Intent intent = new Intent(fragmentActivity,
						UpdateProfilePicActivity.class);
				// Passing WorkOut as an extra compiles only because WorkOut is Serializable or
				// Parcelable; the receiving activity gets a copy, not this instance.
				intent.putExtra("fullObject", work);
				intent.putExtra("type", "workoutimg");
				intent.putExtra("position", position);
				fragmentActivity.startActivity(intent);

			}
		});
		holder.screenshotimage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AchievementFragmentActivity.visbilityCheck=true;
				Intent intent = new Intent(fragmentActivity,
						UpdateProfilePicActivity.class);
				intent.putExtra("fullObject", work);
				intent.putExtra("type", "fullscreen");
				intent.putExtra("position", position);
				fragmentActivity.startActivity(intent);
			}
		});
		// The middle and lower bars behave the same way: both snapshot the whole row layout and
		// open the Edit Notes menu.
		holder.middleBar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AchievementFragmentActivity.visbilityCheck=true;
				Bitmap	conbinationImgBitmap = Utilities
						.getBitmapFromView(holder.jLayout);
				createPictureDialogroot(conbinationImgBitmap,work,position);
			}
		});
		holder.lowerBar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AchievementFragmentActivity.visbilityCheck=true;
				Bitmap	conbinationImgBitmap = Utilities
						.getBitmapFromView(holder.jLayout);
				createPictureDialogroot(conbinationImgBitmap,work,position);
			}
		});
		holder.milestoneimage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AchievementFragmentActivity.visbilityCheck=true;
				Intent intent = new Intent(fragmentActivity,
						UpdateProfilePicActivity.class);
				intent.putExtra("fullObject", work);
				intent.putExtra("type", "timelinepic");
				intent.putExtra("position", position);
				fragmentActivity.startActivity(intent);
			}
		});

		holder.medaledText.setText("Medaled");

		// Truncates toward zero, so "72.9" gives 72 and "-3.7" gives -3; a value that is not
		// numeric throws NumberFormatException and stops the bind.
		int t = Float.valueOf(temperature).intValue();
		// "1" designates US units, anything else metric
		holder.message.setText(work.getMessage());
		// Calories and duration are shown as given, whatever the unit setting.
		holder.calories.setText(work.getCalories());
		holder.duration.setText(work.getDuration());

		// A missing "metric" key defaults to "1", so a fresh install shows US units.
		if (prefs.getString("metric", "1").equalsIgnoreCase("1")) {
			// Utils.round to 2 places, e.g. "3.456" becomes 3.46 before it becomes text.
			holder.miles.setText(""
					+ Utils.round(Float.parseFloat(work
							.getDistance()), 2));
			holder.temp.setText("" + t);
			holder.Avgpace.setText(work.getCurrent_pace());
			// Restores the label text the layout first had, which the view holder saved in each
			// tag. A recycled row that was last bound in metric would otherwise keep "Km" and
			// "Min/Km".
			holder.text_miles.setText((CharSequence) holder.text_miles.getTag());
			holder.text_min_miles.setText((CharSequence) holder.text_min_miles.getTag());
			holder.text_temp.setText((CharSequence) holder.text_temp.getTag());
		}

		else {
			holder.miles
			.setText(GlobalConstants
					.convertToKmsFromMiles(work
							.getDistance()));
			// The Celsius conversion works from the already truncated whole Fahrenheit value t,
			// not from the raw temperature string.
			holder.temp.setText(GlobalConstants
					.convertFahrenheitToCelcius("" + t));
			holder.Avgpace
			.setText(GlobalConstants
					.conversionOfMinPerMilesToMinPerKm(work
							.getCurrent_pace()));
			holder.text_miles.setText("Km");
			holder.text_min_miles.setText("Min/Km");
			holder.text_temp.setText(fragmentActivity.getResources().getString(
					R.string.temp_C));
		}
		// pad a single decimal digit to two, e.g. "3.5" -> "3.50"
		String str=holder.miles.getText().toString();
		if(str!=null){
			if(!str.equals("0.0")){
				// The substring runs from the dot to the end, so a length of 2 or less means at
				// most one decimal digit: "3.5" gives ".5", length 2, and becomes "3.50", while
				// "3.25" gives ".25", length 3, and stays. "0.0" is skipped by the check above.
				if(str.substring(str.indexOf(".")).length()<=2)
					holder.miles.setText(str+"0");}}
		String recentAchImg = work.getRecent_achievementImg().replace("\\/", "/");
		String fullscrn = work.getFullscreen_img().replace("\\/", "/");
		String postScrn = work.getPost_img().replace("\\/", "/");

		// Only "0" and "1" are handled; any other value leaves img, its text and its click handler
		// as the recycled row last had them.
		if (work.getIs_medelled().equals("0")) {
			holder.medaledText.setText(fragmentActivity.getResources()
					.getString(R.string.app_name));
			holder.img.setVisibility(View.VISIBLE);
			holder.img.setImageResource(R.drawable.app_icon);
			holder.img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent i=new Intent(fragmentActivity,ViewPictureDialogActivity.class);
					i.putExtra("type", "photoroute");
					i.putExtra("imgUrl",work.getMedal_img());
					fragmentActivity.startActivity(i);
				}
			});

		} else if (work.getIs_medelled().equals("1")) {
			holder.medaledText.setText("Medaled");
			holder.img.setVisibility(View.VISIBLE);
			// Picasso shows the medaled drawable until the medal image arrives, and cancels any
			// earlier load into this recycled ImageView.
			Picasso.with(fragmentActivity).load(work.getMedal_img())
			.placeholder(R.drawable.medaled)
			.into(holder.img);
			holder.img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only medal URLs that end in ".jpg" or ".png" open the viewer; other values
					// make the tap do nothing. The Medal is built from the workout's own fields so
					// the viewer has its category, distance, owner and time.
					if (work.getMedal_img() != null) {
						if (work.getMedal_img()
								.endsWith(".jpg")
								|| work.getMedal_img()
								.endsWith(".png")) {
							Medal medal = new Medal();
							medal.setMedal_cat(work.getMedal_cat());
							medal.setMilestone_type(work.getMilestone_type());
							medal.setMiles(work.getDistance());
							medal.setMedals_img(work.getMedal_img());
							medal.setName(work.getUsername());
							medal.setUser_medals_timestamp(work.getMedal_datetime());
							Intent i1 = new Intent(fragmentActivity,
									ViewPictureDialogActivity.class);
							i1.putExtra("type", "fastestroutefirst");
							i1.putExtra("fullObject", medal);
							i1.putExtra("imgUrl", medal.getMedals_img());
							fragmentActivity.startActivity(i1);
						}
					}
				}
			});
		}
		// On failure or cancel the listener puts in the default square image, so a recycled row
		// never keeps another workout's picture; success needs no code because the loader sets the
		// bitmap itself.
		ImageLoader.getInstance().displayImage(postScrn,
				holder.cameraimage, options, new ImageLoadingListener()
		{

			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason)
			{
				ImageView image1=(ImageView)view;
				image1.setImageResource(R.drawable.default_user_image_square);
			}
			@Override
			public void onLoadingComplete(String s1, View s2,
					Bitmap s3) {
			}
			@Override
			public void onLoadingCancelled(String s1, View s2) {
				ImageView image1=(ImageView)s2;
				image1.setImageResource(R.drawable.default_user_image_square);
			}
		});
		// 0 is a fully transparent color, so the image is not drawn on top of a leftover
		// background.
		holder.cameraimage.setBackgroundColor(0);

		// An empty fullscreen URL gets the manual placeholder centred on white. Otherwise
		// Picasso's fit() resizes the image to the view's measured size, which requires that the
		// view has a size or will get one at layout time.
		if (fullscrn.equals("")) {
			holder.screenshotimage
			.setImageResource(R.drawable.manual_holder);
			holder.screenshotimage.setScaleType(ImageView.ScaleType.FIT_CENTER);
			holder.screenshotimage.setBackgroundColor(Color.WHITE);
		} else {
			Picasso.with(fragmentActivity).load(fullscrn).fit()
			.into(holder.screenshotimage);
			holder.screenshotimage.setBackgroundColor(0);
		}
		ImageLoader.getInstance().displayImage(recentAchImg,
				holder.milestoneimage, options, null);
		holder.milestoneimage.setBackgroundColor(0);
		holder.like_count
		.setText(work.getLikes_count());

		// Plural only above 1, so both "0" and "1" read " Comment"; a count that is not numeric
		// throws NumberFormatException.
		if (Integer.parseInt(work.getComments_count()) > 1)
			holder.commentsText.setText(" Comments");
		else
			holder.commentsText.setText(" Comment");
		if (Integer.parseInt(work.getLikes_count()) > 1)
			holder.likes_static_txt.setText(" Likes");
		else
			holder.likes_static_txt.setText(" Like");

		holder.comment_count.setText(work.getComments_count());
		holder.sharecount.setText(work.getSharedCount());

		// Any value other than "1", including empty, shows the plain share icon.
		if (work.getIsShared().equalsIgnoreCase("1")) {
			holder.sharepost
			.setImageResource(R.drawable.shareiconselected);
		} else {
			holder.sharepost
			.setImageResource(R.drawable.shareicon);
		}

		// Values other than "0" or "1" leave the heart image from the row's previous bind.
		if (work.getHasLiked().equals("0")) {

			holder.likeunlikebutton.setImageResource(R.drawable.likebtnblank);
		} else if (work.getHasLiked().equals("1")) {
			holder.likeunlikebutton.setImageResource(R.drawable.likebtnfilled);
		}
		holder.likeunlikebutton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LikeService service;
				// The last argument is the current state, "1" when already liked, so the server is
				// told to undo the like; any value other than "1" is sent as "0", a new like.
				service = new LikeService(holder.likeunlikebutton, position,
						work.getUser_id(), work.getRp_race_id(), work
						.getHasLiked().equals("1") ? "1" : "0");
				service.execute();
				// The button stays disabled until LikeService.onPostExecute re-enables it, which
				// blocks a second tap while the request is in flight.
				holder.likeunlikebutton.setEnabled(false);
				// toggle the like locally while the request runs
				int likeCount = Integer.parseInt(""
						+ WorkOutList.getInstance().get(position)
						.getLikes_count());
				WorkOut delete;
				if (work.getHasLiked().equals("0")) {
					likeCount = likeCount + 1;
					delete = WorkOutList.getInstance().get(position);
					delete.setHasLiked("1");
					delete.setLikes_count(String.valueOf(likeCount));
				} else {
					delete = WorkOutList.getInstance().get(position);
					likeCount = likeCount - 1;
					delete.setHasLiked("0");
					delete.setLikes_count(String.valueOf(likeCount));
				}
				// Removing and re-adding the same object at the same index leaves the list order
				// unchanged; notifyDataSetChanged then rebinds every visible row from the updated
				// data.
				WorkOutList.getInstance().remove(position);
				WorkOutList.getInstance().add(position, delete);
				notifyDataSetChanged();
				GlobalConstants
				.playSound(fragmentActivity);

			}
		});
		holder.sharepost
		.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// An empty or "0" share state asks for confirmation; any other value counts as
				// already shared and only shows the notice.
				if (!work.getIsShared().equals("")) {
					if (work.getIsShared().equals("0")) {
						ShowAlert(position,work,holder);
					} else {
						ShowAlertPassedPost();

					}

				} else {
					ShowAlert(position,work,holder);
				}

			}
		});

		holder.text_post
		.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the row's root layout so the snapshot includes the whole workout card.
				new Post_to_wall(holder.jLayout).execute();
			}
		});

		// The last-row test comes first, so in a one-item list position 0 reports
		// isScrolledToLast, not isScrolledToFirst.
		if(position==getItemCount()-1){
			scrolledListener
					.isScrolledToLast(holder.itemView);
		}else if(position==0){
			scrolledListener
					.isScrolledToFirst(holder.itemView);
		}else{
			scrolledListener
					.isScrolledTo(holder.itemView, position);
		}


		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemClickListener.OnItemClick(holder.itemView, position);
			}
		});

	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	public WorkOut getItemAtPostion(int pos) {
		// Throws ClassCastException if the list holds anything other than WorkOut, and
		// IndexOutOfBoundsException for a position outside the list.
		return (WorkOut) list.get(pos);
	}

	/**
	 * The labels are swapped across the buttons: the positive button reads "No" and only
	 * dismisses, while the negative button reads "Yes" and starts the share.
	 */
	private void ShowAlert(final int pos, final WorkOut workOut,final MyViewHolder holder) {

		final AlertDialog.Builder alert = new AlertDialog.Builder(fragmentActivity);
		alert.setTitle("Pass Activity");
		alert.setMessage("Do you want to Pass this activity on?");
		alert.setPositiveButton("No", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		alert.setNegativeButton("Yes",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
										int which) {
						dialog.dismiss();
						// The share writes a snapshot image to storage, so without storage
						// permission the user gets the permission prompt and nothing is sent.
						if (Utils.checkStoragePermission(
								fragmentActivity)) {
							new CallSharepost(pos, workOut,holder).execute();
						} else {
							Utils.showAlertForStoragePermission(
									fragmentActivity);
						}


					}
				});
		alert.show();

	}

	/**
	 * Only informs the user; it changes no data.
	 */
	private void ShowAlertPassedPost() {

		final AlertDialog.Builder alert = new AlertDialog.Builder(
				fragmentActivity);
		alert.setTitle("Pass Activity");
		alert.setMessage("You have already passed this activity on."
		);
		alert.setNegativeButton("Ok",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
										int which) {
						dialog.dismiss();
					}
				});
		alert.show();

	}
	/**
	 * Writes the bitmap as a PNG, a lossless format in which the quality value has no effect. It
	 * then adds a MediaStore row with the file path and asks for a gallery scan so the image
	 * appears in the gallery, then opens the viewer on that file. Any exception is printed and
	 * swallowed, so the caller gets no failure signal.
	 */
	private void savePicture(Bitmap bitmap,String image) {
		File filename = PhotoUtil.getFileUri(fragmentActivity);

		FileOutputStream out_stream = null;
		try {
			out_stream = new FileOutputStream(filename);

			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out_stream);
			ShrinkBitmap((filename.getAbsolutePath()),300,300);
			out_stream.flush();
			out_stream.close();

			ContentValues values = new ContentValues();

			values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
			values.put(MediaStore.MediaColumns.DATA, filename.getAbsolutePath());
			// The DATA column gives MediaStore the absolute file path; the insert runs before the
			// viewer starts, so the gallery entry exists by the time the image is shown.
			fragmentActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			PhotoUtil.scanImageforGallery(filename.getAbsolutePath(),fragmentActivity);

			Intent intent=new Intent(fragmentActivity, ViewPictureDialogActivity.class);

			System.out.println("Inside the intent////////////////////////////////////");
			System.out.println("Inside ihe image view///////////////////????????????????????????"+filename.getAbsolutePath());
			intent.putExtra("type","type").putExtra("imgUrl",filename.getAbsolutePath());
			fragmentActivity.startActivity(intent);

		} catch (Exception e) {
			e.printStackTrace();
		}


	}
	/**
	 * Runs savePicture off the main thread so the PNG encoding and file write do not block the UI.
	 */
	private class saveImageService1 extends AsyncTask<Void, Void, Void> {

		private Bitmap b=null;
		private String fileName="";
		public saveImageService1(Bitmap b,String fileName) {
			this.b=b;
			this.fileName=fileName;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			savePicture(b,ImageFileManipulation.getFileName());
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Log.e("in postexecute", "postexe");
		}
	}

	/**
	 * Picks the larger of the two rounded-up ratios so both sides end at or below the target: for
	 * bounds 1200x900 against 300x300, widthRatio is 4 and heightRatio is 3, so inSampleSize
	 * becomes 4. When both ratios are 1 or less, the sample size stays at its default.
	 */
	private Bitmap ShrinkBitmap(String file, int width, int height) {

		BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
		bmpFactoryOptions.inJustDecodeBounds = true;
		int heightRatio = (int) Math.ceil(bmpFactoryOptions.outHeight
				/ (float) height);
		int widthRatio = (int) Math.ceil(bmpFactoryOptions.outWidth
				/ (float) width);

		if (heightRatio > 1 || widthRatio > 1) {
			if (heightRatio > widthRatio) {
				bmpFactoryOptions.inSampleSize = heightRatio;
			} else {
				bmpFactoryOptions.inSampleSize = widthRatio;
			}
		}
		// This flag has to be cleared again, or decodeFile would return only the bounds and no
		// bitmap.
		bmpFactoryOptions.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(file, bmpFactoryOptions);
	}
	/**
	 * Sends one like or unlike request. The isDisliked value, "1" or "0", is the row's state
	 * before the tap.
	 */
	private class LikeService extends AsyncTask<String, Integer, String> {
		private String isDisliked = "0";
		private ImageView likeunlikebutton;
		int pos = 0;
		private String userid = "";
		private String feedid = "";

		public LikeService(ImageView likeunlikebutton, int pos, String userid,
						   String feedid, String isDisliked) {
			this.pos = pos;
			this.userid = userid;
			this.feedid = feedid;
			this.isDisliked = isDisliked;
			this.likeunlikebutton = likeunlikebutton;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... params) {
			// Starts as "true", so that value is returned when the call throws; the result is not
			// used after that.
			String result = "true";
			try {
				result = WebServiceHandler.likeCommentWorkout(
						fragmentActivity, userid, feedid, "likes", "",
						isDisliked);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Re-enables the button whether the request succeeded or not; the local count changed
			// in the click handler is not rolled back.
			likeunlikebutton.setEnabled(true);
		}
	}
	/**
	 * Shares the workout to the feed: it snapshots the row, uploads it with the race id, and on
	 * success marks the WorkOutList entry at the same position as shared.
	 */
	private class CallSharepost extends AsyncTask<Void, Void, String> {
		WorkOut workOut;
		int position;
		private ProgressDialog frag;
		Bitmap bitmap;
		MyViewHolder holder;
        public CallSharepost(int pos, WorkOut workOut,final MyViewHolder holder1)
        {
            this.workOut=workOut;
            position=pos;
            this.holder=holder1;
        }
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ProgressDialog d;
			// When offline, only the alert appears; no snapshot is taken and no progress dialog is
			// shown, so bitmap and frag stay null.
			if (!RunRaceUtils.isNetWorking(fragmentActivity)) {
				RunRaceUtils.getAlertDialog(fragmentActivity,
						"NO INTERNET CONNECTION").show();
			} else {
				d = new ProgressDialog(fragmentActivity);
				frag = ProgressDialog.show(fragmentActivity, "",
						"SHARE ACTIVITY ...");
			// The row is captured here on the main thread, before doInBackground runs, because the
			// view has to be drawn on the UI thread.
			bitmap=Utilities.getBitmapFromView(holder.jLayout);
			}
		}

		@Override
		protected String doInBackground(Void... arg0) {

			String result = null;
			try {
				JSONObject child = new JSONObject();
				// A missing token is sent as "", and a missing user id as "0".
				child.put("access_token", prefs.getString("access_token", ""));
				child.put("rp_race_id", workOut.getRp_race_id());

				child.put("sharedUserId", prefs.getString("user_id", "0"));
				child.put("feed_type", "workout");
				child.put("resizeImg", "1");
				child.put("post_desc", "");

				// The snapshot is saved to a file first; getPicToShare then turns that path into
				// the value for profile_image.
				child.put("profile_image", Utilities.getPicToShare(Utilities.savePictureToFetchPath(fragmentActivity,bitmap)));
				child.put("img_name", ImageFileManipulation.getFileName() + ".jpg");
				String address = GlobalConstants.BASE_URL + "friend/createUserFeed/format/json";
				HttpClient client = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(address);
				Log.e("url", address);
				List<NameValuePair> params = new ArrayList<NameValuePair>(1);
				// The whole JSON body goes in one form field named "JsonObject", URL-encoded as
				// UTF-8.
				params.add(new BasicNameValuePair("JsonObject", child.toString()));
				httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				HttpResponse response = client.execute(httpPost);
				if (response != null) {
					result = EntityUtils.toString(response.getEntity());
					Log.e("Result is", "" + result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Stays null if the request throws or gets no response; onPostExecute then fails to
			// parse and only closes the dialog.
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.e("in postexecute", "postexe");
			try {
				JSONObject json = new JSONObject(result);
				String code = "" + json.getString("code");
				Log.e("code", code);
				// Code "0" only shows the server message; code "1" also increases the share count
				// and marks the entry shared. Any other code changes nothing.
				if (code.equals("0")) {
					String message = json.getString("message");
					Log.e("message", message);
					try {
						Toast.makeText(fragmentActivity, message,
								Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				else if (code.equals("1")) {
					String message = json.getString("message");
					Log.e("message", message);
					try {
						Toast.makeText(fragmentActivity, message,
								Toast.LENGTH_SHORT).show();
						Log.e("after toast", ">>>>>>> ");
						// The count is read from the WorkOut passed into the task and written to
						// the singleton entry: "2" becomes "3".
						int count2=Integer.parseInt(workOut.getSharedCount());
						count2=count2+1;
						Log.e("after sharecount", ">>>>>>> ");
						WorkOutList.getInstance().get(position).setSharedCount(String.valueOf(count2));
						Log.e("after workout ilst.shar", ">>> ");
						WorkOutList.getInstance().get(position).setIsShared("1");
						Log.e("after isshared", ">>>>>>> ");

						// onPostExecute already runs on the UI thread, so runOnUiThread runs this
						// Runnable right away.
						fragmentActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Log.e("ui thread entered", ">>>>>>> ");
								notifyDataSetChanged();
								GlobalConstants
										.playSound(fragmentActivity);

							}
						});

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Dismissal sits outside the try, so the progress dialog closes even when parsing
			// fails; frag is null when the device was offline.
			if (frag != null) {
				frag.dismiss();
			}

		}
	}
	/**
	 * Builds a two-item menu that opens the workout image editor. Unlike the other editors, it
	 * sends no "position" extra.
	 */
	private void createPictureDialog(final WorkOut work, final int position){

		AlertDialog.Builder builder = new AlertDialog.Builder(fragmentActivity);

		builder.setItems(rprofile, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				switch(item) {

				case 0:// workoutimg
				{
					Intent intent = new Intent(
							fragmentActivity,
							UpdateProfilePicActivity.class);
					intent.putExtra("fullObject", work);
					intent.putExtra("type", "workoutimg");
					fragmentActivity.startActivity(intent);
					dialog.dismiss();
				}
				break;

				case 1: {
					dialog.dismiss();
				}
				break;

				}

			}

		});
		// The created dialog replaces the one kept in the field; the window feature must be
		// requested before show().
		dialog = builder.create();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.show();
	}
	/**
	 * Two-item menu that opens the route-picture editor in "fullscreen" mode with the row
	 * position.
	 */
	private void createPictureDialogScreesnshot(final WorkOut work, final int position){

		AlertDialog.Builder builder = new AlertDialog.Builder(fragmentActivity);

		builder.setItems(sprofile, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				switch(item) {

				case 0:// fullscreen
				{
					Intent intent = new Intent(
							fragmentActivity,
							UpdateProfilePicActivity.class);
					intent.putExtra("fullObject", work);
					intent.putExtra("type", "fullscreen");
					intent.putExtra("position",position);
					fragmentActivity.startActivity(intent);
					dialog.dismiss();
				}
				break;

				case 1: {
					dialog.dismiss();
				}
				break;

				}

			}

		});
		dialog = builder.create();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.show();
	}

	/**
	 * Two-item menu that opens the cover-picture editor in "timelinepic" mode with the row
	 * position.
	 */
	private void createPictureDialogtimeline(final WorkOut work, final int position){

		AlertDialog.Builder builder = new AlertDialog.Builder(fragmentActivity);

		builder.setItems(timeprofile, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				switch(item) {

				case 0:// timelinepic
				{
					Intent intent = new Intent(
							fragmentActivity,
							UpdateProfilePicActivity.class);
					intent.putExtra("fullObject", work);
					intent.putExtra("type", "timelinepic");
					intent.putExtra("position",position);
					fragmentActivity.startActivity(intent);
					dialog.dismiss();
				}
				break;

				case 1: {
					dialog.dismiss();
				}
				break;

				}

			}

		});
		dialog = builder.create();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.show();
	}

	/**
	 * Menu behind the middle and lower bars: "Edit Notes" opens EditNotesClass with the WorkOut
	 * and its position, and "Cancel" closes the menu.
	 */
	private void createPictureDialogroot(final Bitmap conbinationImgBitmap,final WorkOut fullObject,final int position){

		AlertDialog.Builder builder = new AlertDialog.Builder(fragmentActivity);

		builder.setItems(EditNotes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				switch(item) {

				case 0: {// Edit Notes
					Intent intent =new Intent(fragmentActivity,EditNotesClass.class);
					intent.putExtra("fullObject",fullObject);
					intent.putExtra("position",position);
					fragmentActivity.startActivity(intent);
				}
					break;

				case 1:
					dialog.dismiss();
					break;
				}
			}
		});
		dialog = builder.create();

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();

	}

	/**
	 * Looks up each view once per row so binding avoids repeated findViewById calls; fields not
	 * assigned in the constructor stay null.
	 */
	public class MyViewHolder extends RecyclerView.ViewHolder {
		public TextView jtitle, date, jdate, jgoal, jusername,jchallenge,jhowtowin,jchallengetime,user,startampmtime,endampmtime;
		public ImageView profile_img,timeline_pic,jimg;
		public TextView text_post,text_miles,text_min_miles,text_temp;
		public LinearLayout link_preview;
		public TextView miles_text,
		miles,temp,duration,Avgpace,calories,likes_static_txt, commentsText,medaledText;
		public TextView comment_count;
		public TextView desc;
		public ImageView screenshotimage,cameraimage,milestoneimage,likeunlikebutton, img,commenticon,sharepost;
		public LinearLayout jLayout,middleBar,lowerBar,sharedlayout;
		public TextView message;
		public TextView like_count;
		public TextView sharecount;

		public MyViewHolder(final View view) {
			super(view);
			if (view != null) {
				text_post = (TextView)view.findViewById(R.id.text_post);
				text_miles = (TextView)view.findViewById(R.id.text_miles);
				text_min_miles = (TextView)view.findViewById(R.id.text_minxmile);
				text_temp = (TextView)view.findViewById(R.id.text_F);
				// Each label's original layout text is saved in its tag, so binding can put the US
				// labels back after a metric bind has changed them.
				text_miles.setTag(text_miles.getText());
				text_min_miles.setTag(text_min_miles.getText());
				text_temp.setTag(text_temp.getText());
				screenshotimage = (ImageView) view.findViewById(R.id.screenshotimage);
				cameraimage = (ImageView) view.findViewById(R.id.cameraimage);

				milestoneimage = (ImageView) view.findViewById(R.id.milestoneimage);
				jusername = (TextView)view.findViewById(R.id.user_name);
				jLayout = (LinearLayout) view.findViewById(R.id.rootview);
				middleBar = (LinearLayout) view.findViewById(R.id.middlebar);
				lowerBar = (LinearLayout) view.findViewById(R.id.lowerbar);
				medaledText = (TextView) view.findViewById(R.id.medaledtext);
				jdate = (TextView)view.findViewById(R.id.date);
				miles = (TextView) view.findViewById(R.id.miles);
				temp = (TextView) view.findViewById(R.id.temp);
				duration = (TextView)view.findViewById(R.id.duration);
				Avgpace = (TextView) view.findViewById(R.id.avgpace);
				calories = (TextView) view.findViewById(R.id.calories);
				message = (TextView)view.findViewById(R.id.textdescriptiontxt);
				img = (ImageView) view.findViewById(R.id.img);
				likes_static_txt = (TextView) view.findViewById(R.id.likes_static_txt);
				commentsText= (TextView) view.findViewById(R.id.comments_static_txt);
				commenticon = (ImageView)view.findViewById(R.id.commenticon);
				sharedlayout =(LinearLayout)view.findViewById(R.id.sharedlayout);
				sharepost = (ImageView)view.findViewById(R.id.sharepost);
				like_count = (TextView) view.findViewById(R.id.no_likes);
				comment_count = (TextView)view.findViewById(R.id.no_comments);
				likeunlikebutton =(ImageView) view.findViewById(R.id.likeunlikebutton);
				sharecount = (TextView)view.findViewById(R.id.sharecount);
			}
		}
	}
	/**
	 * Snapshots a row and opens PostFragment with the saved image path, showing a progress dialog
	 * while the image is written.
	 */
	@SuppressLint({"InflateParams", "SetTextI18n"})
	@SuppressWarnings("deprecation")
	class Post_to_wall extends AsyncTask<String, Void, String> {

		private String img ="";
		private ProgressDialog mProgressDialog=null;
		LinearLayout jLayout;
		Post_to_wall(LinearLayout jLayout)
		{
			this.jLayout=jLayout;
		}

		@Override
		protected String doInBackground(String... arg0) {
			// The snapshot is saved while the progress dialog is showing; the resulting path goes
			// to the post screen under the "type" extra.
			img = Utilities.savePictureToFetchPath(fragmentActivity,Utilities.getBitmapFromView(jLayout));

			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = ProgressDialog.show(fragmentActivity, "",
					"Loading...");
		}

		@Override
		protected void onPostExecute(String result) {
			// Dismissal happens before the post screen starts, so the dialog does not stay over
			// the new screen.
			mProgressDialog.dismiss();

			Intent in = new Intent(fragmentActivity,PostFragment.class);
			in.putExtra("desc", "");
			// The image path travels under the "type" key, and "selectiontype" tells the post
			// screen that the source is a workout.
			in.putExtra("type", img);
			in.putExtra("selectiontype", "workout");
			fragmentActivity.startActivity(in);

			super.onPostExecute(result);
		}
	}
}
