/*
 * Shows the user's medals in three switchable image grids (first-time, fastest, and other medals
 * fed from the everyMileTypeImages array), all filled from one server call. Tapping a tab
 * recolours the tabs, shows one grid and starts FirstService. FirstService shows a loading dialog
 * and starts a worker thread that posts the saved access token and stores the reply body in
 * photoResult. The worker then sends message 1 to handler1, which parses the reply into the three
 * singleton medal lists and queues messages 2, 3 and 4 to build each grid's adapter and size its
 * cells once the grid has a width. Tapping a cell opens ViewPictureDialogActivity with that Medal
 * and its image URL.
 */
package com.vellelin.profilefragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.vellelin.R;
import com.vellelin.constants.GlobalConstants;
import com.vellelin.main.ViewPictureDialogActivity;
import com.vellelin.modal.FastestMedalList;
import com.vellelin.modal.FirstMedalList;
import com.vellelin.modal.Medal;
import com.vellelin.modal.OthersMedalList;
import com.squareup.picasso.Picasso;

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

public class MedalsActivity extends Activity implements View.OnClickListener {

	private TextView btnFirstTime, btnOthers, btnFastest;
	private GridView firsttimegridview, othersgridview, fastestgridview;
	private OtherImageAdpter OtherAdpater;
	/**
	 * Pixel sizes read from dimension resources in onCreate; the layout listeners in handler1
	 * divide each grid's width by their sum to get a column count.
	 */
	private int mPhotoSize, mPhotoSpacing;
	private FirstImageAdapter FirstAdapter;
	private FastestImageAdapter FastestAdapter;
	/**
	 * Loading dialog opened by FirstService; closed by handler1's message 1 on success, or by the
	 * worker thread's catch blocks when the request fails.
	 */
	ProgressDialog mProgressDialog = null;
	/**
	 * Loading dialog opened by FastestService and closed in fastestcall's request-failure path.
	 */
	ProgressDialog mProgressDialog1 = null;
	/**
	 * Loading dialog opened by OthersService and closed in othersCall's request-failure path.
	 */
	ProgressDialog mProgressDialog2 = null;
	/**
	 * Reply body shared across threads: a worker thread writes it just before sending message 1,
	 * and handler1 parses it on the main thread. If the response is null it is not rewritten, so
	 * the previous reply is parsed again.
	 */
	private String photoResult;
	/**
	 * Holds the stored access_token; when none is saved, the request sends an empty string for it.
	 */
	private SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medals);
		GlobalConstants.myAdView(MedalsActivity.this);
		prefs = getSharedPreferences("racepace_prefs", MODE_PRIVATE);

		RelativeLayout rl = (RelativeLayout) findViewById(R.id.action_bar);
		rl.findViewById(R.id.camera_icon).setVisibility(View.INVISIBLE);
		rl.findViewById(R.id.backbutton).setVisibility(View.VISIBLE);
		// Both the back button and the back bar only finish this activity; any exception from
		// finish is printed, not rethrown.
		rl.findViewById(R.id.backbutton).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						try {

							MedalsActivity.this.finish();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		rl.findViewById(R.id.backbar).setVisibility(View.VISIBLE);
		rl.findViewById(R.id.backbar).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						try {

							MedalsActivity.this.finish();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

		firsttimegridview = (GridView) findViewById(R.id.firsttimegridview);
		othersgridview = (GridView) findViewById(R.id.othersgridview);
		fastestgridview = (GridView) findViewById(R.id.fastestgridview);
		// getDimensionPixelSize converts the dimension resources into whole pixels, which the
		// column arithmetic in handler1 needs.
		mPhotoSize = getResources().getDimensionPixelSize(R.dimen.photo_size);
		mPhotoSpacing = getResources().getDimensionPixelSize(
				R.dimen.photo_spacing);

		btnFirstTime = (TextView) findViewById(R.id.firsttimebtn);
		btnFastest = (TextView) findViewById(R.id.fastestbtn);
		btnOthers = (TextView) findViewById(R.id.otherbtn);

		btnFirstTime.setOnClickListener(this);
		btnFastest.setOnClickListener(this);
		btnOthers.setOnClickListener(this);

		// Start with only the first-time grid showing; the other two grids get content later from
		// the same reply but stay hidden until their tab is tapped.
		othersgridview.setVisibility(View.GONE);
		firsttimegridview.setVisibility(View.VISIBLE);
		fastestgridview.setVisibility(View.GONE);

		// Initial load: fetches every medal category at once, so all three grids are filled even
		// though only one is visible.
		new FirstService().execute();

	}

	@Override
	protected void onResume() {

		// The listeners are set on every resume, each replacing the last. getItemAtPosition
		// returns the adapter's getItem, which is the Medal at that index in the grid's list.
		fastestgridview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {

						Medal temp = (Medal) fastestgridview
								.getItemAtPosition(position);
						String url = temp.getMedals_img();
						Intent i = new Intent(MedalsActivity.this,
								ViewPictureDialogActivity.class);
						// The type extra tells the picture activity which grid was tapped:
						// "fastestroute" here, "others" and "fastestroutefirst" below. Only the
						// others grid also sends a name extra.
						i.putExtra("type", "fastestroute");
						// putExtra accepts an object only through its Serializable or Parcelable
						// overloads, so Medal has to be one of those for this to compile.
						i.putExtra("fullObject", temp);
						i.putExtra("imgUrl", url);
						startActivity(i);
					}
				});

		othersgridview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {

						Medal temp = (Medal) othersgridview
								.getItemAtPosition(position);
						String url = temp.getMedals_img();
						String name = temp.getName();
						Intent i = new Intent(MedalsActivity.this,
								ViewPictureDialogActivity.class);
						i.putExtra("type", "others");
						i.putExtra("name", name);
						i.putExtra("fullObject", temp);
						i.putExtra("imgUrl", url);
						startActivity(i);
					}
				});

		firsttimegridview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {

						Medal temp = (Medal) firsttimegridview
								.getItemAtPosition(position);
						String url = temp.getMedals_img();
						Intent i = new Intent(MedalsActivity.this,
								ViewPictureDialogActivity.class);
						i.putExtra("type", "fastestroutefirst");
						i.putExtra("fullObject", temp);
						i.putExtra("imgUrl", url);
						startActivity(i);
					}
				});
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// All three tabs rerun FirstService, which fetches the whole medal set again and rebuilds
		// all three adapters. The tabs differ only in highlight colour and in which grid is
		// visible.
		switch (v.getId()) {
		case R.id.firsttimebtn:
			getDrawable("first");
			new FirstService().execute();
			firsttimegridview.setVisibility(View.VISIBLE);
			othersgridview.setVisibility(View.GONE);
			fastestgridview.setVisibility(View.GONE);

			break;

		case R.id.otherbtn:
			getDrawable("others");
			new FirstService().execute();
			firsttimegridview.setVisibility(View.GONE);
			othersgridview.setVisibility(View.VISIBLE);
			fastestgridview.setVisibility(View.GONE);
			break;

		case R.id.fastestbtn:
			getDrawable("fastest");
			new FirstService().execute();
			firsttimegridview.setVisibility(View.GONE);
			othersgridview.setVisibility(View.GONE);
			fastestgridview.setVisibility(View.VISIBLE);

			break;
		default:
			break;

		}
	}

	/**
	 * Gives the chosen tab the highlight colour #1a8afd and the other two #595959. Any string
	 * other than "first", "fastest" or "others" leaves all three colours unchanged.
	 */
	void getDrawable(String tab) {
		if (tab.equals("first")) {
			btnFirstTime.setBackgroundColor(Color.parseColor("#1a8afd"));
			btnOthers.setBackgroundColor(Color.parseColor("#595959"));
			btnFastest.setBackgroundColor(Color.parseColor("#595959"));
		} else if (tab.equals("fastest")) {
			btnFastest.setBackgroundColor(Color.parseColor("#1a8afd"));
			btnOthers.setBackgroundColor(Color.parseColor("#595959"));
			btnFirstTime.setBackgroundColor(Color.parseColor("#595959"));
		} else if (tab.equals("others")) {
			btnOthers.setBackgroundColor(Color.parseColor("#1a8afd"));
			btnFastest.setBackgroundColor(Color.parseColor("#595959"));
			btnFirstTime.setBackgroundColor(Color.parseColor("#595959"));
		}

	}

	/**
	 * Runs the medals request on a new thread, because the HTTP call blocks. When the reply has
	 * been read, it hands off to handler1 with message 1.
	 */
	public void firstTimeCallApi() {
		new Thread() {
			@Override
			public void run() {
				 {
					Looper.prepare();
					try {

						// The request body is a JSON object holding only access_token. It is sent
						// as the single form field "JsonObject", URL-encoded in UTF-8.
						JSONObject j11 = new JSONObject();
						j11.put(
								"access_token",
								""
										+ prefs.getString(
												"access_token",
												""));
						HttpClient client = new DefaultHttpClient();
						try {
							String URL = GlobalConstants.BASE_URL + "challenge/getUserMedals/format/json";
							HttpPost post = new HttpPost(URL);
							Log.e("url", "" + URL);
							List<NameValuePair> valuePairs = new ArrayList<NameValuePair>(
									1);
							valuePairs.add(new BasicNameValuePair("JsonObject",
									j11.toString()));
							post.setEntity(new UrlEncodedFormEntity(
									valuePairs, HTTP.UTF_8));
							// A blocking call; it runs here on the worker thread, never on the
							// main thread.
							HttpResponse httpResponce = client.execute(post);

							if (httpResponce != null) {
								photoResult = EntityUtils.toString(httpResponce
										.getEntity());
								Log.e("photoResult is", "" + photoResult);
							}

							// Sent only when execute and reading the body succeed. handler1 runs
							// on the main thread, so the list and adapter updates it makes stay on
							// the UI thread.
							handler1.sendEmptyMessage(1);
						} catch (Exception e) {
							// On a request or read failure the loading dialog is closed and no
							// message is sent, so the grids keep whatever they showed before.
							e.printStackTrace();

							try {
								if (mProgressDialog != null
										&& (mProgressDialog != null
										|| mProgressDialog.isShowing())) {
									mProgressDialog.dismiss();
								}
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						}

					} catch (Exception e) {
						// This outer catch handles a failure while building the JSON body, before
						// any request is made.
						e.printStackTrace();

						try {
							if (mProgressDialog != null && (mProgressDialog != null
									|| mProgressDialog.isShowing())) {
								mProgressDialog.dismiss();
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				}
			}
		}.start();
	}

	// to show loader on app startup
	class FirstService extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				// onPreExecute runs on the main thread, so the dialog is created there. The
				// instance made on this line is replaced at once by the one ProgressDialog.show
				// returns.
				mProgressDialog = new ProgressDialog(MedalsActivity.this);

				mProgressDialog = ProgressDialog.show(MedalsActivity.this, "",
						"Loading...");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Starts yet another thread and returns at once, so this task finishes before the
			// reply arrives. The dialog is closed by handler1 or by the worker's catch, not by
			// this task.
			firstTimeCallApi();
			return null;
		}

	}

	/**
	 * Sends the same request as firstTimeCallApi and hands the reply to the same handler message.
	 * It returns a null Void so FastestService.doInBackground can return its result directly.
	 */
	public Void fastestcall() {
		new Thread() {
			@Override
			public void run() {
				{
					Looper.prepare();
					try {

						JSONObject j11 = new JSONObject();
						j11.put(
								"access_token",
								""
										+ prefs.getString(
												"access_token",
												""));
						HttpClient client = new DefaultHttpClient();
						try {
							String URL = GlobalConstants.BASE_URL + "challenge/getUserMedals/format/json";
							HttpPost post = new HttpPost(URL);
							Log.e("url", "" + URL);
							List<NameValuePair> valuePairs = new ArrayList<NameValuePair>(
									1);
							valuePairs.add(new BasicNameValuePair("JsonObject",
									j11.toString()));
							post.setEntity(new UrlEncodedFormEntity(
									valuePairs, HTTP.UTF_8));
							HttpResponse httpResponce = client.execute(post);

							if (httpResponce != null) {
								photoResult = EntityUtils.toString(httpResponce
										.getEntity());
								Log.e("photoResult is", "" + photoResult);
							}

							handler1.sendEmptyMessage(1);
						} catch (Exception e) {
							// The request-failure path here closes FastestService's dialog, while
							// the JSON-building failure below closes FirstService's dialog.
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
							if (mProgressDialog != null
									|| mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				}
			}
		}.start();
		return null;
	}

	class ViewHolder {
		public ImageView img;
	}

	/**
	 * Grid adapter for the other medals. getCount and getItem use the list passed in, while
	 * getView reads the OthersMedalList singleton, so the two agree only when that singleton is
	 * what is passed, as handler1 does.
	 */
	public class OtherImageAdpter extends BaseAdapter {
		private DisplayImageOptions options;
		private LayoutInflater mInflater;

		private OthersMedalList list;

		/**
		 * Both stay 0 until the grid's layout listener measures the grid; a column count of 0 is
		 * what tells that listener sizing is still pending.
		 */
		private int mItemHeight = 0;
		private int mNumColumns = 0;
		/**
		 * A single params object shared by every cell: full width, and MATCH_PARENT height until
		 * setItemHeight replaces it with a fixed height.
		 */
		private RelativeLayout.LayoutParams mImageViewLayoutParams;

		public OtherImageAdpter(Activity activity, OthersMedalList list) {
			this.list = list;
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			mImageViewLayoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			options = new DisplayImageOptions.Builder().cacheInMemory()
					.cacheOnDisc().build();
		}

		public void setNumColumns(int numColumns) {
			// Sets the number of columns in the grid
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
		 * Repeating the current height does nothing. A new height builds fresh params, and
		 * notifyDataSetChanged makes the grid call getView again so every cell gets them.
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
		public Object getItem(int position) {
			return list.get(position);
		}

		class ViewHolder {
			public ImageView img;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// Reads the singleton, not the list field; a position past the singleton's end would
			// throw.
			Medal object = OthersMedalList.getInstance().get(position);

			if (convertView == null) {

		
				// Inflated without a parent, so the cell's XML root keeps no layout params from
				// the grid; the cover image is sized through the shared params set below.
				convertView = mInflater.inflate(R.layout.medalitem, null);
			}

			ImageView cover = (ImageView) convertView.findViewById(R.id.cover);
			// Set on every bind, because a recycled view may carry params from before the item
			// height was known.
			cover.setLayoutParams(mImageViewLayoutParams);

			// Ensure the height of the ImageView is the same as that
			// of other items in the GridView.
			if (cover.getLayoutParams().height != mItemHeight) {
				cover.setLayoutParams(mImageViewLayoutParams);
			}

			Log.e("type", object.getType());

			Log.e("medaltype", object.getMilestone_type());
			String imgUrl = object.getMedals_img();
			// An empty URL starts no load, so a recycled cell keeps the image it last showed.
			if (imgUrl.length() > 0) {
				Picasso.with(MedalsActivity.this).load(imgUrl).placeholder(R.drawable.notifplace).into(cover);
			}

			return convertView;
		}

		/**
		 * Decodes a local file path, not a network URL, in two passes: first the image size only,
		 * then a subsampled decode sized close to the requested box.
		 */
		public Bitmap decodeSampledBitmapFromUri(String url, int reqWidth,
				int reqHeight) {

			// First decode with inJustDecodeBounds=true to check dimensions
			final BitmapFactory.Options options = new BitmapFactory.Options();
			// With inJustDecodeBounds set, decodeFile allocates no pixels and only fills outWidth
			// and outHeight for calculateInSampleSize.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(url, options);

			// Calculate inSampleSize
			options.inSampleSize = calculateInSampleSize(options, reqWidth,
					reqHeight);

			// Decode bitmap with inSampleSize set
			options.inJustDecodeBounds = false;

			return BitmapFactory.decodeFile(url, options);
		}

		/**
		 * Picks a subsampling factor from the shorter side. For example, a 2000x1500 image with a
		 * 500x500 request is landscape, so round(1500/500) = 3. A 400x300 image fits the box and
		 * keeps 1.
		 */
		public int calculateInSampleSize(BitmapFactory.Options options,
				int reqWidth, int reqHeight) {
			// Raw height and width of image
			final int height = options.outHeight;
			final int width = options.outWidth;
			int inSampleSize = 1;

			if (height > reqHeight || width > reqWidth) {

				// Scale by the ratio of the shorter side
				if (width > height) {
					inSampleSize = Math.round((float) height
							/ (float) reqHeight);
				} else {
					inSampleSize = Math.round((float) width
							/ (float) reqWidth);
				}
			}
			return inSampleSize;
		}

		@Override
		public long getItemId(int position) {

			// Positions are the ids, so ids follow list order and are not stable across a refresh.
			return position;
		}
	}

	/**
	 * Same request as firstTimeCallApi. A request failure closes OthersService's dialog, and a
	 * JSON-building failure closes FirstService's dialog.
	 */
	public void othersCall() {
		new Thread() {
			@Override
			public void run() {
				{
					Looper.prepare();
					try {

						JSONObject j11 = new JSONObject();
						j11.put(
								"access_token",
								""
										+ prefs.getString(
												"access_token",
												""));
						HttpClient client = new DefaultHttpClient();
						try {
							String URL = GlobalConstants.BASE_URL + "challenge/getUserMedals/format/json";
							HttpPost post = new HttpPost(URL);
							Log.e("url", "" + URL);
							List<NameValuePair> valuePairs = new ArrayList<NameValuePair>(
									1);
							valuePairs.add(new BasicNameValuePair("JsonObject",
									j11.toString()));
							post.setEntity(new UrlEncodedFormEntity(
									valuePairs, HTTP.UTF_8));
							HttpResponse httpResponce = client.execute(post);

							if (httpResponce != null) {
								photoResult = EntityUtils.toString(httpResponce
										.getEntity());
								Log.e("photoResult is", "" + photoResult);
							}

							handler1.sendEmptyMessage(1);
						} catch (Exception e) {
							e.printStackTrace();

							try {
								if (mProgressDialog2 != null
										&& mProgressDialog2.isShowing()) {
									mProgressDialog2.dismiss();
								}
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						}

					} catch (Exception e) {
						e.printStackTrace();

						try {
							if (mProgressDialog != null
									&& mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				}
			}
		}.start();
	}

	/**
	 * Grid adapter for the first-time medals. It works like OtherImageAdpter without the logging:
	 * getCount uses the list field, while getView reads the FirstMedalList singleton.
	 */
	public class FirstImageAdapter extends BaseAdapter {
		private FirstMedalList list;
		private LayoutInflater mInflater;
		ViewHolder holder;
		LayoutInflater inflater;
		private RelativeLayout.LayoutParams mImageViewLayoutParams;
		private DisplayImageOptions options;
		private int mItemHeight = 0;
		private int mNumColumns = 0;

		public FirstImageAdapter(MedalsActivity medalsActivity,
				FirstMedalList list) {
			this.list = list;
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mImageViewLayoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			options = new DisplayImageOptions.Builder().cacheInMemory()
					.cacheOnDisc().build();

		}

		public void setNumColumns(int numColumns) {
			// Sets the number of columns in the grid
			mNumColumns = numColumns;
		}

		public int getNumColumns() {
			return mNumColumns;
		}

		@Override
		public int getCount() {
			return list.size();
		}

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
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// Reads the singleton directly, so the list passed to the constructor has to be that
			// singleton, as handler1 passes.
			Medal object = FirstMedalList.getInstance().get(position);

			if (convertView == null) {

				// It's not recycled, initialize some attributes
				convertView = mInflater.inflate(R.layout.medalitem, null);
			}

			ImageView cover = (ImageView) convertView.findViewById(R.id.cover);
			cover.setLayoutParams(mImageViewLayoutParams);

			// Ensure the height of the ImageView is the same as that
			// of other items in the GridView.
			if (cover.getLayoutParams().height != mItemHeight) {
				cover.setLayoutParams(mImageViewLayoutParams);
			}

			String imgUrl = object.getMedals_img();
			if (imgUrl.length() > 0) {

				Picasso.with(MedalsActivity.this).load(imgUrl).placeholder(R.drawable.notifplace)
						.into(cover);
			}

			return convertView;

		}

	}

	/**
	 * Shows its own loading dialog in mProgressDialog2, then starts othersCall, which runs on its
	 * own thread and returns at once.
	 */
	private class OthersService extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				mProgressDialog2 = new ProgressDialog(MedalsActivity.this);

				mProgressDialog2 = ProgressDialog.show(MedalsActivity.this, "",
						"Loading...");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			othersCall();
			return null;
		}

	}

	/**
	 * Grid adapter for the fastest medals. Its getView reads the FastestMedalList singleton, while
	 * its count comes from the list passed in.
	 */
	public class FastestImageAdapter extends BaseAdapter {
		private FastestMedalList list;
		private LayoutInflater mInflater;
		ViewHolder holder;
		LayoutInflater inflater;
		private RelativeLayout.LayoutParams mImageViewLayoutParams;
		private DisplayImageOptions options;
		private int mItemHeight = 0;
		private int mNumColumns = 0;

		public FastestImageAdapter(MedalsActivity medalsActivity,
				FastestMedalList list) {
			this.list = list;
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mImageViewLayoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			options = new DisplayImageOptions.Builder().cacheInMemory()
					.cacheOnDisc().build();

		}

		public void setNumColumns(int numColumns) {
			// Sets the number of columns in the grid
			mNumColumns = numColumns;
		}

		public int getNumColumns() {
			return mNumColumns;
		}

		@Override
		public int getCount() {
			return list.size();
		}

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
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// The same singleton handler1 passes in case 3, so the count and the items come from
			// one list.
			Medal object = FastestMedalList.getInstance().get(position);

			if (convertView == null) {

				// It's not recycled, initialize some attributes
				convertView = mInflater.inflate(R.layout.medalitem, null);
			}

			ImageView cover = (ImageView) convertView.findViewById(R.id.cover);
			cover.setLayoutParams(mImageViewLayoutParams);

			// Ensure the height of the ImageView is the same as that
			// of other items in the GridView.
			if (cover.getLayoutParams().height != mItemHeight) {
				cover.setLayoutParams(mImageViewLayoutParams);
			}

			String imgUrl = object.getMedals_img();
			if (imgUrl.length() > 0) {

				Picasso.with(MedalsActivity.this).load(imgUrl).placeholder(R.drawable.notifplace)
						.into(cover);
			}

			return convertView;

		}

	}

	/**
	 * Shows its loading dialog in mProgressDialog1, then starts fastestcall, which runs on its own
	 * thread and returns at once.
	 */
	private class FastestService extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				mProgressDialog1 = new ProgressDialog(MedalsActivity.this);

				mProgressDialog1 = ProgressDialog.show(MedalsActivity.this, "",
						"Loading...");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			return fastestcall();
		}

	}

	/**
	 * Created while the activity's fields are set up, which happens on the main thread, so the
	 * no-argument Handler binds to the main looper. Messages sent from worker threads are
	 * therefore handled on the UI thread. Message 1 parses the reply; messages 2, 3 and 4 build
	 * the others, fastest and first-time grids.
	 */
	private Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject json = null;
			switch (msg.what) {
			case 1:
				try {
					// Closes FirstService's dialog before parsing, so it closes even if parsing
					// then fails.
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// A reply that is not a JSON object, or a null body, throws here; the catch at
					// the end only prints it, and the lists are left as they were.
					json = new JSONObject(photoResult);
					String code = "" + json.getString("code");
					Log.e("code", code);
					// "0" only logs the server message. "1" carries data, and any other code is
					// ignored.
					if (code.equals("0")) {
						Log.e("message", json.getString("message"));
					} else if (code.equals("1")) {
						String mydata = json.getString("data");
						Log.e("message", json.getString("message"));
						// The data field is read as text and parsed again into an object holding
						// up to three medal arrays. Each array is optional, and a missing one
						// leaves its list and grid untouched.
						JSONObject n1 = new JSONObject(mydata);

						if (n1.has("everyMileTypeImages")) {
							String everyMileTypeImages = n1
									.getString("everyMileTypeImages");
							JSONArray everyMileTypeImagesarr = new JSONArray(
									everyMileTypeImages);

							// Cleared before refilling, so a refresh replaces the old entries
							// instead of appending duplicates. An empty array leaves the grid
							// empty.
							OthersMedalList.getInstance().clear();

							for (int i = 0; i < everyMileTypeImagesarr.length(); i++) {
								if (everyMileTypeImagesarr.length() > 0) {

									JSONObject jsonObjects = everyMileTypeImagesarr
											.getJSONObject(i);

									// Every optional field defaults to an empty string, so setters
									// never get null and getView's URL length check and logging
									// never see null.
									Medal Medal = new Medal();
									String user_medals_timestamp = "";
									String user_achievement_id = "";
									String type = "";
									String achievement_id = "";
									String milestone_type = "";

									String user_id = "";
									String miles = "";
									String medalCount = "";
									String name = "";
									String medals_img = "";

									if (jsonObjects
											.has("user_medals_timestamp")) {
										user_medals_timestamp = jsonObjects
												.getString("user_medals_timestamp");

									}

									if (jsonObjects.has("user_achievement_id")) {
										user_achievement_id = jsonObjects
												.getString("user_achievement_id");

									}
									if (jsonObjects.has("type")) {
										type = jsonObjects.getString("type");

									}
									if (jsonObjects.has("achievement_id")) {
										achievement_id = jsonObjects
												.getString("achievement_id");

									}
									if (jsonObjects.has("user_id")) {
										user_id = jsonObjects
												.getString("user_id");

									}
									if (jsonObjects.has("medalCount")) {
										medalCount = jsonObjects
												.getString("medalCount");

									}
									if (jsonObjects.has("medals_img")) {
										medals_img = jsonObjects
												.getString("medals_img");

									}

									if (jsonObjects.has("miles")) {
										miles = jsonObjects.getString("miles");

									}
									if (jsonObjects.has("milestone_type")) {
										milestone_type = jsonObjects
												.getString("milestone_type");

									}

									// Unlike the other fields, accessToken and name are required
									// here. getString throws if either is missing, which ends the
									// whole parse, so the fastest and first-time arrays are not
									// read either.
									String access_token = jsonObjects
											.getString("accessToken");

									name = jsonObjects.getString("name");

									String medal_cat = "";
									if (jsonObjects.has("medal_cat")) {
										medal_cat = jsonObjects
												.getString("medal_cat");
									}
									Medal.setAccessToken(access_token);
									Medal.setMiles(miles);
									Medal.setMedal_cat(medal_cat);									
									Medal.setName(name);
									Medal.setMilestone_type(milestone_type);
									Medal.setAchievement_id(achievement_id);
									Medal.setMedalCount(medalCount);
									Medal.setMedals_img(medals_img);
									Medal.setType(type);
									Medal.setUser_achievement_id(user_achievement_id);
									Medal.setUser_id(user_id);
									Medal.setUser_medals_timestamp(user_medals_timestamp);
									OthersMedalList.getInstance().add(Medal);
									

								}
							}

							// Queued, not run now: case 2 runs after this message finishes, after
							// the other arrays are parsed.
							handler1.sendEmptyMessage(2);
						}

						// Fastest entries are read the same way, except name is optional and miles
						// and accessToken are not read.
						if (n1.has("fastestMileTypeImages")) {
							String fastestMileTypeImages = n1
									.getString("fastestMileTypeImages");
							JSONArray fastestMileTypeImagesarr = new JSONArray(
									fastestMileTypeImages);

							// Cleared before refilling, for the same reason as the others list.
							FastestMedalList.getInstance().clear();

							for (int i = 0; i < fastestMileTypeImagesarr
									.length(); i++) {
								if (fastestMileTypeImagesarr.length() > 0) {

									JSONObject jsonObjects = fastestMileTypeImagesarr
											.getJSONObject(i);
									String user_medals_timestamp = "";
									Medal Medal = new Medal();
									String milestone_type = "";
									String name = "";
									String user_achievement_id = "";
									String type = "";
									String achievement_id = "";
									String user_id = "";
									String medalCount = "";
									String medals_img = "";

									if (jsonObjects
											.has("user_medals_timestamp")) {
										user_medals_timestamp = jsonObjects
												.getString("user_medals_timestamp");

									}

									if (jsonObjects.has("milestone_type")) {
										milestone_type = jsonObjects
												.getString("milestone_type");

									}
									
									if (jsonObjects.has("name")) {
										name = jsonObjects.getString("name");

									}

									if (jsonObjects.has("user_achievement_id")) {
										user_achievement_id = jsonObjects
												.getString("user_achievement_id");

									}
									if (jsonObjects.has("type")) {
										type = jsonObjects.getString("type");

									}
									if (jsonObjects.has("achievement_id")) {
										achievement_id = jsonObjects
												.getString("achievement_id");

									}
									if (jsonObjects.has("user_id")) {
										user_id = jsonObjects
												.getString("user_id");

									}
									if (jsonObjects.has("medalCount")) {
										medalCount = jsonObjects
												.getString("medalCount");

									}
									if (jsonObjects.has("medals_img")) {
										medals_img = jsonObjects
												.getString("medals_img");

									}
									String medal_cat = "";
									if (jsonObjects.has("medal_cat")) {
										medal_cat = jsonObjects
												.getString("medal_cat");
									}
									Medal.setMedal_cat(medal_cat);
									Medal.setAchievement_id(achievement_id);
									Medal.setMedalCount(medalCount);
									Medal.setMedals_img(medals_img);
									Medal.setType(type);
									Medal.setMilestone_type(milestone_type);
									Medal.setName(name);
									Medal.setUser_achievement_id(user_achievement_id);
									Medal.setUser_id(user_id);
									Medal.setUser_medals_timestamp(user_medals_timestamp);
									FastestMedalList.getInstance().add(Medal);

								}
							}

							// Queues case 3 to build the fastest grid after this parse finishes.
							handler1.sendEmptyMessage(3);
						}

						// First-time entries use the same optional fields as the fastest ones, all
						// defaulting to empty strings.
						if (n1.has("firstTimeMileTypeImages")) {
							String firstTimeMileTypeImages = n1
									.getString("firstTimeMileTypeImages");
							JSONArray firstTimeMileTypeImagesarr = new JSONArray(
									firstTimeMileTypeImages);

							FirstMedalList.getInstance().clear();
							for (int i = 0; i < firstTimeMileTypeImagesarr
									.length(); i++) {
								if (firstTimeMileTypeImagesarr.length() > 0) {

									JSONObject jsonObjects = firstTimeMileTypeImagesarr
											.getJSONObject(i);
									Medal Medal = new Medal();

									String user_medals_timestamp = "";
									String medal_cat = "";
									String user_achievement_id = "";
									String type = "";
									String achievement_id = "";
									String user_id = "";
									String milestone_type = "";
									String name = "";
									String medalCount = "";
									String medals_img = "";

									if (jsonObjects
											.has("user_medals_timestamp")) {
										user_medals_timestamp = jsonObjects
												.getString("user_medals_timestamp");

									}

									if (jsonObjects.has("milestone_type")) {
										milestone_type = jsonObjects
												.getString("milestone_type");

									}
									if (jsonObjects.has("name")) {
										name = jsonObjects.getString("name");

									}

									if (jsonObjects.has("user_achievement_id")) {
										user_achievement_id = jsonObjects
												.getString("user_achievement_id");

									}
									if (jsonObjects.has("type")) {
										type = jsonObjects.getString("type");

									}
									if (jsonObjects.has("achievement_id")) {
										achievement_id = jsonObjects
												.getString("achievement_id");

									}
									if (jsonObjects.has("user_id")) {
										user_id = jsonObjects
												.getString("user_id");

									}
									if (jsonObjects.has("medalCount")) {
										medalCount = jsonObjects
												.getString("medalCount");

									}
									if (jsonObjects.has("medals_img")) {
										medals_img = jsonObjects
												.getString("medals_img");

									}
									if (jsonObjects.has("medal_cat")) {
										medal_cat = jsonObjects
												.getString("medal_cat");

									}

									Medal.setMedal_cat(medal_cat);
									Medal.setAchievement_id(achievement_id);
									Medal.setMedalCount(medalCount);
									Medal.setMilestone_type(milestone_type);
									Medal.setName(name);
									Medal.setMedals_img(medals_img);
									Medal.setType(type);
									Medal.setUser_achievement_id(user_achievement_id);
									Medal.setUser_id(user_id);
									Medal.setUser_medals_timestamp(user_medals_timestamp);
									FirstMedalList.getInstance().add(Medal);

								}
							}

							// Queues case 4. Messages run in the order sent: 2, then 3, then 4,
							// for whichever arrays were present.
							handler1.sendEmptyMessage(4);
						}

					}

				} catch (Exception e1) {
					// A failure partway through an array leaves that list cleared and partly
					// filled. Its build message is not sent, so the grid keeps its old adapter
					// until the next successful load.
					e1.printStackTrace();
				}
				break;

			case 2:

				// A new adapter each time starts with zero columns, so the layout listener below
				// sizes it again.
				OtherAdpater = new OtherImageAdpter(MedalsActivity.this, OthersMedalList.getInstance());

				othersgridview.setAdapter(OtherAdpater);
				OtherAdpater.notifyDataSetChanged();

				// Column sizing waits for layout, since the grid width is 0 before then. Each run
				// of this case adds another listener, and the listener reads the current
				// OtherAdpater field, so it always sizes the newest adapter.
				othersgridview.getViewTreeObserver().addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {
							@Override
							public void onGlobalLayout() {
								// Column width
								if (OtherAdpater.getNumColumns() == 0) {
									// The division is integer and truncates. For example, a width
									// of 1080 with size 100 and spacing 8 gives 1080/108 = 10
									// columns. Each cell is then 1080/10 - 8 = 100 pixels tall,
									// which makes square cells.
									final int numColumns = (int) Math
											.floor(othersgridview.getWidth()
													/ (mPhotoSize + mPhotoSpacing));

									// Zero columns means the grid is still unmeasured or narrower
									// than one cell; nothing is set, so a later layout pass tries
									// again.
									if (numColumns > 0) {
										final int columnWidth = (othersgridview
												.getWidth() / numColumns)
												- mPhotoSpacing;
										OtherAdpater.setNumColumns(numColumns);
										OtherAdpater.setItemHeight(columnWidth);

									}
								}
							}
						});
				break;
			// Builds the first-time grid the same way as case 2, but without the extra
			// notifyDataSetChanged; setAdapter already triggers a redraw.
			case 4:
				FirstAdapter = new FirstImageAdapter(MedalsActivity.this, FirstMedalList.getInstance());

				firsttimegridview.setAdapter(FirstAdapter);
				firsttimegridview.getViewTreeObserver()
						.addOnGlobalLayoutListener(
								new ViewTreeObserver.OnGlobalLayoutListener() {
									@Override
									public void onGlobalLayout() {
										// Column width
										if (FirstAdapter.getNumColumns() == 0) {
											final int numColumns = (int) Math
													.floor(firsttimegridview
															.getWidth()
															/ (mPhotoSize + mPhotoSpacing));

											if (numColumns > 0) {
												final int columnWidth = (firsttimegridview
														.getWidth() / numColumns)
														- mPhotoSpacing;
												FirstAdapter
														.setNumColumns(numColumns);
												FirstAdapter
														.setItemHeight(columnWidth);

											}
										}
									}
								});
				break;
			// Builds the fastest grid with the same deferred column and height sizing as cases 2
			// and 4.
			case 3:
				FastestAdapter = new FastestImageAdapter(MedalsActivity.this, FastestMedalList.getInstance());

				fastestgridview.setAdapter(FastestAdapter);

				fastestgridview.getViewTreeObserver().addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {
							@Override
							public void onGlobalLayout() {
								// Column width
								if (FastestAdapter.getNumColumns() == 0) {
									final int numColumns = (int) Math
											.floor(fastestgridview.getWidth()
													/ (mPhotoSize + mPhotoSpacing));

									if (numColumns > 0) {
										final int columnWidth = (fastestgridview
												.getWidth() / numColumns)
												- mPhotoSpacing;
										FastestAdapter.setNumColumns(numColumns);
										FastestAdapter
												.setItemHeight(columnWidth);
									}
								}
							}
						});

				break;
			}

		}
	};

	/**
	 * Only the default back handling runs, which finishes this activity just like the action bar's
	 * back controls.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
