/*
 * Shows a user's medals in three switchable image grids, one per medal category, filled from a
 * JSON POST to the server. onCreate wires the tab buttons and starts FirstService, whose
 * background work starts a thread that posts the request, stores the response body in photoResult
 * and signals handler1 on the main thread. handler1 parses that body into the three shared
 * singleton medal lists, then queues further messages to itself that build each grid's adapter
 * and, once the grid has a width, size its columns. Tapping a tab recolors the buttons, requests
 * again and swaps which grid is visible; tapping a medal opens a picture dialog for it.
 */
package com.vellelin.otheruserprofile;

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

/**
 * Acts as its own click listener for the three tab buttons; the adapters and AsyncTasks are inner
 * classes so they can reach the activity's fields, its handler and getSystemService.
 */
public class OtherMedalActivity extends Activity implements View.OnClickListener {
	/**
	 * Only one of the three grids is visible at a time; onCreate and onClick switch them between
	 * VISIBLE and GONE.
	 */
	private GridView firsttimegridview, othersgridview, fastestgridview;
	/**
	 * Pixel sizes read from dimension resources in onCreate and used by the layout listeners to
	 * work out the column count and item height.
	 */
	private int mPhotoSize, mPhotoSpacing;
	private FirstImageAdapter FirstAdapter;
	private OtherImageAdpter OtherAdpater;
	private FastestImageAdapter FastestAdapter;
	/**
	 * accessToken comes from the launching intent and is sent by firsttimecall; photoResult holds
	 * the last raw response body, written on a worker thread and parsed by handler1 message 1.
	 */
	private String accessToken, photoResult;
	/**
	 * Opened from the racepace_prefs file; fastestcall and othersCall read their token from it
	 * instead of the intent.
	 */
	private SharedPreferences prefs;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.medals);
	
	
	GlobalConstants.myAdView(OtherMedalActivity.this);
	
	accessToken = getIntent().getStringExtra("accessToken");
	
	prefs = OtherMedalActivity.this.getSharedPreferences("racepace_prefs",
			Context.MODE_PRIVATE);
	
	RelativeLayout layout = (RelativeLayout) findViewById(R.id.action_bar);
	// The action bar layout is reused: the camera icon is hidden but keeps its space (INVISIBLE),
	// and both back controls just finish the activity.
	layout.findViewById(R.id.camera_icon).setVisibility(View.INVISIBLE);
	layout.findViewById(R.id.backbutton).setVisibility(View.VISIBLE);
	layout.findViewById(R.id.backbutton).setOnClickListener(
			new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						OtherMedalActivity.this.finish();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});

	layout.findViewById(R.id.backbar).setVisibility(View.VISIBLE);
	layout.findViewById(R.id.backbar).setOnClickListener(
			new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						OtherMedalActivity.this.finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

	firsttimegridview = (GridView) findViewById(R.id.firsttimegridview);
	othersgridview = (GridView) findViewById(R.id.othersgridview);
	fastestgridview = (GridView) findViewById(R.id.fastestgridview);

	mPhotoSize = getResources().getDimensionPixelSize(R.dimen.photo_size);
	mPhotoSpacing = getResources().getDimensionPixelSize(R.dimen.photo_spacing);

	firsttimebtn = (TextView) findViewById(R.id.firsttimebtn);
	fastestbtn = (TextView) findViewById(R.id.fastestbtn);
	othersbtn = (TextView) findViewById(R.id.otherbtn);

	firsttimebtn.setOnClickListener(this);
	fastestbtn.setOnClickListener(this);
	othersbtn.setOnClickListener(this);

	// Start on the first-time tab, which matches the FirstService request issued below.
	othersgridview.setVisibility(View.GONE);
	firsttimegridview.setVisibility(View.VISIBLE);
	fastestgridview.setVisibility(View.GONE);

	// FirstService shows the loading dialog and triggers firsttimecall; the grid stays empty until
	// handler1 gets a parsed response.
	new FirstService().execute();
}

private TextView firsttimebtn,fastestbtn,othersbtn;
@Override
protected void onResume() {
	fastestgridview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// getItemAtPosition returns the adapter's getItem value, which is a Medal from the
			// list the adapter was built on, so the cast holds for every grid here.
			Medal	list=(Medal)fastestgridview.getItemAtPosition(position);
			final String imgUrl=list.getMedals_img();
			Intent i=new Intent(OtherMedalActivity.this, ViewPictureDialogActivity.class);
			i.putExtra("type", "fastestroute");
			// Passing the Medal itself as an extra relies on Medal being Serializable or
			// Parcelable, the object types putExtra accepts.
			i.putExtra("fullObject", list);
			i.putExtra("imgUrl", imgUrl);
			startActivity(i);
		}
		
		
	
	});
	
	othersgridview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Medal	list=(Medal)othersgridview.getItemAtPosition(position);
			final String imgUrl=list.getMedals_img();

			Intent i=new Intent(OtherMedalActivity.this, ViewPictureDialogActivity.class);
			i.putExtra("type", "others");
			i.putExtra("fullObject", list);
			i.putExtra("imgUrl", imgUrl);
			startActivity(i);
		}
		
		
	
	});
	
	firsttimegridview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Medal	list=(Medal)firsttimegridview.getItemAtPosition(position);
			final String imgUrl=list.getMedals_img();

			Intent i=new Intent(OtherMedalActivity.this, ViewPictureDialogActivity.class);
			i.putExtra("type", "fastestroutefirst");
			i.putExtra("fullObject", list);
			i.putExtra("imgUrl", imgUrl);
			startActivity(i);
		}
		
		
	
	});
	super.onResume();
}


@Override
public void onClick(View v) {

	switch (v.getId()) {
	case R.id.firsttimebtn:
		getDrawable("first");
		new FirstService().execute();
		firsttimegridview.setVisibility(View.VISIBLE);
		othersgridview.setVisibility(View.GONE);
		fastestgridview.setVisibility(View.GONE);
		break;
	case R.id.fastestbtn:
		getDrawable("fastest");
		new FirstService().execute();
		firsttimegridview.setVisibility(View.GONE);
		othersgridview.setVisibility(View.GONE);
		fastestgridview.setVisibility(View.VISIBLE);

		break;
	case R.id.otherbtn:
		getDrawable("others");
		new FirstService().execute();
		firsttimegridview.setVisibility(View.GONE);
		othersgridview.setVisibility(View.VISIBLE);
		fastestgridview.setVisibility(View.GONE);
		break;
	}
}
/**
 * Colors the selected tab button blue and the other two grey; any value other than first, fastest
 * or others leaves all three unchanged. It returns nothing and loads no drawable.
 */
void getDrawable(final String tab){
	if(tab.equals("first")){
		firsttimebtn.setBackgroundColor(Color.parseColor("#1a8afd"));
		othersbtn.setBackgroundColor(Color.parseColor("#595959"));
		fastestbtn.setBackgroundColor(Color.parseColor("#595959"));		
	}else if(tab.equals("fastest")){
		fastestbtn.setBackgroundColor(Color.parseColor("#1a8afd"));
		othersbtn.setBackgroundColor(Color.parseColor("#595959"));
		firsttimebtn.setBackgroundColor(Color.parseColor("#595959"));
		
	}
	else if(tab.equals("others")){
		othersbtn.setBackgroundColor(Color.parseColor("#1a8afd"));
		fastestbtn.setBackgroundColor(Color.parseColor("#595959"));
		firsttimebtn.setBackgroundColor(Color.parseColor("#595959"));
	}
}

/**
 * mProgressDialog is shown by FirstService and closed by handler1 message 1 or the request error
 * paths; mProgressDialog1 and mProgressDialog2 belong to FastestService and OthersService.
 */
ProgressDialog mProgressDialog=null,mProgressDialog1=null,mProgressDialog2=null;
/**
 * Created on the main thread while the activity is constructed, so it is bound to the main looper
 * and every message, including those sent from request threads, is handled on the UI thread where
 * views may be touched. Message 1 parses photoResult; messages 2, 3 and 4 build the others,
 * fastest and first-time adapters from their shared lists.
 */
private Handler handler1 = new Handler() {

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {

		case 1:
			try {
				// Dismissed before parsing so the dialog closes even when parsing throws below.
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			try {
				JSONObject obj = new JSONObject(photoResult);
				// code is compared as a string: 0 means the server sent only a message to log, 1
				// carries a data object, and any other value does nothing.
				String code = obj.getString("code")+"";
				Log.e("code", code+"");
				if (code.equals("0")) {
					Log.e("message", obj.getString("message"));
				} else if (code.equals("1")) {
					String data = obj.getString("data");
					Log.e("message", obj.getString("message"));

					JSONObject dataObj = new JSONObject(data);
					// Each section is handled only if its key is present, so a response can
					// refresh one, two or all three lists; an absent section keeps its list and
					// adapter as they were.
					if (dataObj.has("everyMileTypeImages")) {
						String firsttimeimages = dataObj
								.getString("everyMileTypeImages");
						JSONArray arr = new JSONArray(firsttimeimages);

						// Cleared before refilling so repeated requests do not duplicate medals.
						// If any item lacks a required key, getString throws, the outer catch ends
						// parsing, and this list stays partly filled with no rebuild message sent
						// for it or for later sections.
						OthersMedalList.getInstance().clear();
						for (int i = 0; i < arr.length(); i++) {
							if (arr.length() > 0) {
								JSONObject obj1 = arr.getJSONObject(i);

								Medal module = new Medal();

								String user_medals_timestamp = obj1
										.getString("user_medals_timestamp");
								String user_achievement_id = obj1
										.getString("user_achievement_id");
								String type = obj1.getString("type");
								String achievement_id = obj1
										.getString("achievement_id");
								String user_id = obj1.getString("user_id");
								String medalCount = obj1.getString("medalCount");
								String medals_img = obj1.getString("medals_img");
								// miles and medal_cat are optional and default to an empty string;
								// items in this section must also carry milestone_type,
								// accessToken and name, which the other two sections do not read.
								String miles = "";
								if (obj1.has("miles")) {

									miles = obj1.getString("miles");
								}
								
								String milestone_type=obj1.getString("milestone_type");
								String accessToken=obj1.getString("accessToken");
								String name=obj1.getString("name");
								String medal_cat="";
								if (obj1.has("medal_cat")) {
									medal_cat=obj1.getString("medal_cat");
								}

								module.setMedal_cat(medal_cat);
								module.setAccessToken(accessToken);
								
								module.setMiles(miles);
								module.setName(name);
								module.setMilestone_type(milestone_type);
								module.setAchievement_id(achievement_id);
								module.setMedalCount(medalCount);
								module.setMedals_img(medals_img);
								module.setType(type);
								module.setUser_achievement_id(user_achievement_id);
								module.setUser_id(user_id);
								module.setUser_medals_timestamp(user_medals_timestamp);

								OthersMedalList.getInstance().add(module);

							}

						}

						// Queued rather than handled inline, so the adapter is built only after
						// this message has finished parsing every section.
						handler1.sendEmptyMessage(2);
					}
					// The fastest section reads the same per-item keys minus miles,
					// milestone_type, accessToken and name, then queues message 3.
					if (dataObj.has("fastestMileTypeImages")) {
						String fastesttimeimages = dataObj
								.getString("fastestMileTypeImages");
						JSONArray arr = new JSONArray(fastesttimeimages);
						FastestMedalList.getInstance().clear();

						for (int i = 0; i < arr.length(); i++) {
							if (arr.length() > 0) {
								JSONObject obj1 = arr.getJSONObject(i);
								Medal module = new Medal();

								String user_medals_timestamp = obj1
										.getString("user_medals_timestamp");
								String user_achievement_id = obj1
										.getString("user_achievement_id");
								String type = obj1.getString("type");
								String achievement_id = obj1
										.getString("achievement_id");
								String user_id = obj1.getString("user_id");
								String medalCount = obj1.getString("medalCount");
								String medals_img = obj1.getString("medals_img");
								
								String medal_cat="";
								if (obj1.has("medal_cat")) {
									medal_cat=obj1.getString("medal_cat");
								}

								module.setMedal_cat(medal_cat);
								module.setAchievement_id(achievement_id);
								module.setMedalCount(medalCount);
								module.setMedals_img(medals_img);
								module.setType(type);
								module.setUser_achievement_id(user_achievement_id);
								module.setUser_id(user_id);
								module.setUser_medals_timestamp(user_medals_timestamp);
								FastestMedalList.getInstance().add(module);
							}

						}

						handler1.sendEmptyMessage(3);
					}
					// The first-time section fills FirstMedalList the same way and queues message
					// 4.
					if (dataObj.has("firstTimeMileTypeImages")) {
						String fastesttimeimages = dataObj
								.getString("firstTimeMileTypeImages");
						JSONArray arr = new JSONArray(fastesttimeimages);
						FirstMedalList.getInstance().clear();
						for (int i = 0; i < arr.length(); i++) {
							if (arr.length() > 0) {
								JSONObject obj1 = arr.getJSONObject(i);
								Medal module = new Medal();
								String user_medals_timestamp = obj1
										.getString("user_medals_timestamp");
								String user_achievement_id = obj1
										.getString("user_achievement_id");
								String type = obj1.getString("type");
								String achievement_id = obj1
										.getString("achievement_id");
								String user_id = obj1.getString("user_id");
								String medalCount = obj1.getString("medalCount");
								String medals_img = obj1.getString("medals_img");
								
								String medal_cat="";
								if (obj1.has("medal_cat")) {
									medal_cat=obj1.getString("medal_cat");
								}

								module.setMedal_cat(medal_cat);
								
								module.setAchievement_id(achievement_id);
								module.setMedalCount(medalCount);
								module.setMedals_img(medals_img);
								module.setType(type);
								module.setUser_achievement_id(user_achievement_id);
								module.setUser_id(user_id);
								module.setUser_medals_timestamp(user_medals_timestamp);
								FirstMedalList.getInstance().add(module);
							}

						}

						handler1.sendEmptyMessage(4);
					}
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			break;
		case 2:

			// A fresh adapter starts with zero columns, so the layout listener below sizes it
			// again each time this message runs.
			OtherAdpater = new OtherImageAdpter(OtherMedalActivity.this,
					OthersMedalList.getInstance());
			othersgridview.setAdapter(OtherAdpater);

			// This listener is used to get the final width of the GridView and
			// then calculate the number of columns and the width of each column.
			othersgridview
					.getViewTreeObserver()
					.addOnGlobalLayoutListener(
							new ViewTreeObserver.OnGlobalLayoutListener() {

								@Override
								public void onGlobalLayout() {
									// Runs on every layout pass but only sizes while the adapter
									// still reports zero columns. The int division already drops
									// the fraction, so floor changes nothing: width 1080, size 200
									// and spacing 10 give 1080 / 210 = 5 columns and square items
									// of 1080 / 5 - 10 = 206. A grid narrower than one photo gives
									// 0 columns, so nothing is set and the check repeats on the
									// next layout.
									if (OtherAdpater.getNumColumns() == 0) {
										final int numColumns = (int) Math
												.floor(othersgridview
														.getWidth()
														/ (mPhotoSize + mPhotoSpacing));
										if (numColumns > 0) {
											final int columnWidth = (othersgridview
													.getWidth() / numColumns)
													- mPhotoSpacing;
											// setItemHeight calls notifyDataSetChanged, so the
											// grid redraws its rows at the new height.
											OtherAdpater
													.setNumColumns(numColumns);
											OtherAdpater
													.setItemHeight(columnWidth);
										}
									}
								}
							});
			break;
		case 3:

			// Same build and sizing steps as message 2, for the fastest grid and its list.
			FastestAdapter = new FastestImageAdapter(OtherMedalActivity.this,
					FastestMedalList.getInstance());
			fastestgridview.setAdapter(FastestAdapter);


			fastestgridview
					.getViewTreeObserver()
					.addOnGlobalLayoutListener(
							new ViewTreeObserver.OnGlobalLayoutListener() {

								@Override
								public void onGlobalLayout() {
									if (FastestAdapter.getNumColumns() == 0) {
										final int numColumns = (int) Math
												.floor(fastestgridview
														.getWidth()
														/ (mPhotoSize + mPhotoSpacing));
										if (numColumns > 0) {
											final int columnWidth = (fastestgridview
													.getWidth() / numColumns)
													- mPhotoSpacing;
											FastestAdapter
													.setNumColumns(numColumns);
											FastestAdapter
													.setItemHeight(columnWidth);
										}
									}
								}
							});
			break;
		case 4:

			// Same build and sizing steps as message 2, for the first-time grid and its list.
			FirstAdapter = new FirstImageAdapter(OtherMedalActivity.this,
					FirstMedalList.getInstance());
			firsttimegridview.setAdapter(FirstAdapter);

			firsttimegridview
					.getViewTreeObserver()
					.addOnGlobalLayoutListener(
							new ViewTreeObserver.OnGlobalLayoutListener() {

								@Override
								public void onGlobalLayout() {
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
		default:
			break;
		}
	}

};

class ViewHolder{
	public ImageView img ;
}

/**
 * Adapter for the first-time grid: it counts items from the list it was given and inflates
 * medalitem rows whose cover image Picasso loads at the height set by the layout listener.
 */
public class FirstImageAdapter extends BaseAdapter {
	private FirstMedalList list;
	private LayoutInflater mInflater;
	private DisplayImageOptions options;

	public FirstImageAdapter(OtherMedalActivity showImages,
			FirstMedalList first) {
		list = first;
		// This is the enclosing activity's getSystemService, reachable because the adapter is an
		// inner class.
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Until setItemHeight runs, rows fill their parent in both directions.
		mImageViewLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		options = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc().build();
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

	// The number of columns of Views in the grid.
	private int mNumColumns = 0;

	// The height of each image view in the grid.
	private int mItemHeight = 0;

	// The LayoutParams to use for the ImageView belonging to this GridView.
	private RelativeLayout.LayoutParams mImageViewLayoutParams;

	/**
	 * Simple method that sets the numColumns variable.
	 * 
	 * @param numColumns
	 *            The number of Columns in the grid
	 */
	public void setNumColumns(int numColumns) {
		mNumColumns = numColumns;
	}

	/**
	 * Method to get the number of columns in the grid.
	 * 
	 * @return an int representing the number of columns in the grid.
	 */
	public int getNumColumns() {
		return mNumColumns;
	}

	/**
	 * Method that sets the height of the ImageViews in the grid. This will also
	 * update the LayoutParams used by the items.
	 * 
	 * @param height
	 *            Sets the height of each ImageView that composes the grid.
	 */
	public void setItemHeight(int height) {
		// Skips the params rebuild and redraw when the height is unchanged.
		if (height == mItemHeight) {
			return;
		}
		mItemHeight = height;
		mImageViewLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, mItemHeight);

		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Reads the row through FirstMedalList.getInstance() rather than the list field; the
		// handler builds this adapter from that same call.
		final Medal	object = (Medal) FirstMedalList.getInstance().get(position);
		// Recycled row views are reused as they are; only missing rows are inflated.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.medalitem, null);
		}

		ImageView imageview = (ImageView) convertView.findViewById(R.id.cover);

		// Every row gets the adapter's current params, so a height change followed by
		// notifyDataSetChanged also reaches recycled rows.
		imageview.setLayoutParams(mImageViewLayoutParams);

		// Check the height matches our calculated column width
		if (imageview.getLayoutParams().height != mItemHeight) {
			imageview.setLayoutParams(mImageViewLayoutParams);
		}

		final String	imgUrl=object.getMedals_img();
	
		// An empty URL skips Picasso, leaving a recycled row with the image it last held.
		if(imgUrl.length()>0){
			// Picasso loads asynchronously and shows the notifplace drawable until the download
			// arrives.
			Picasso.with(OtherMedalActivity.this).load(imgUrl)
				.placeholder(R.drawable.notifplace).into(imageview);
		}

		return convertView;
	}


}

/**
 * Same structure and sizing rules as FirstImageAdapter, over FastestMedalList.
 */
public class FastestImageAdapter extends BaseAdapter {
	private FastestMedalList list;
	private LayoutInflater mInflater;
	private DisplayImageOptions options;

	public FastestImageAdapter(OtherMedalActivity showImages, FastestMedalList fastest) {
		list = fastest;
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageViewLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		options = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc().build();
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

	// The number of columns of Views in the grid.
	private int mNumColumns = 0;

	// The height of each image view in the grid.
	private int mItemHeight = 0;

	// The LayoutParams to use for the ImageView belonging to this GridView.
	private RelativeLayout.LayoutParams mImageViewLayoutParams;

	/**
	 * Simple method that sets the numColumns variable.
	 * 
	 * @param numColumns
	 *            The number of Columns in the grid
	 */
	public void setNumColumns(int numColumns) {
		mNumColumns = numColumns;
	}

	/**
	 * Method to get the number of columns in the grid.
	 * 
	 * @return an int representing the number of columns in the grid.
	 */
	public int getNumColumns() {
		return mNumColumns;
	}

	/**
	 * Method that sets the height of the ImageViews in the grid. This will also
	 * update the LayoutParams used by the items.
	 * 
	 * @param height
	 *            Sets the height of each ImageView that composes the grid.
	 */
	public void setItemHeight(int height) {
		if (height == mItemHeight) {
			return;
		}
		mItemHeight = height;
		mImageViewLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, mItemHeight);

		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Medal	object = (Medal) FastestMedalList.getInstance().get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.medalitem, null);
		} 

		ImageView imageview = (ImageView) convertView.findViewById(R.id.cover);

		imageview.setLayoutParams(mImageViewLayoutParams);

		// Check the height matches our calculated column width
		if (imageview.getLayoutParams().height != mItemHeight) {
			imageview.setLayoutParams(mImageViewLayoutParams);
		}

		final String	imgUrl=object.getMedals_img();
		if(imgUrl.length()>0){
			Picasso.with(OtherMedalActivity.this).load(imgUrl)
				.placeholder(R.drawable.notifplace).into(imageview);		
		}

		return convertView;
	}	

}

/**
 * Same structure and sizing rules as the other adapters, over OthersMedalList, plus two helpers
 * for decoding local image files at reduced size.
 */
public class OtherImageAdpter extends BaseAdapter {
	private OthersMedalList list;
	private LayoutInflater mInflater;
	private DisplayImageOptions options;

	public OtherImageAdpter(OtherMedalActivity showImages, OthersMedalList othersMedalList) {
		list = othersMedalList;
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageViewLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		options = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc().build();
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

	// The number of columns of Views in the grid.
	private int mNumColumns = 0;

	// The height of each image view in the grid.
	private int mItemHeight = 0;

	// The LayoutParams to use for the ImageView belonging to this GridView.
	private RelativeLayout.LayoutParams mImageViewLayoutParams;

	/**
	 * Simple method that sets the numColumns variable.
	 * 
	 * @param numColumns
	 *            The number of Columns in the grid
	 */
	public void setNumColumns(int numColumns) {
		mNumColumns = numColumns;
	}

	/**
	 * Method to get the number of columns in the grid.
	 * 
	 * @return an int representing the number of columns in the grid.
	 */
	public int getNumColumns() {
		return mNumColumns;
	}

	/**
	 * Method that sets the height of the ImageViews in the grid. This will also
	 * update the LayoutParams used by the items.
	 * 
	 * @param height
	 *            Sets the height of each ImageView that composes the grid.
	 */
	public void setItemHeight(int height) {
		if (height == mItemHeight) {
			return;
		}
		mItemHeight = height;
		mImageViewLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, mItemHeight);

		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Medal	object = (Medal) OthersMedalList.getInstance().get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.medalitem, null);
		}

		ImageView imageview = (ImageView) convertView.findViewById(R.id.cover);

		imageview.setLayoutParams(mImageViewLayoutParams);

		// Check the height matches our calculated column width
		if (imageview.getLayoutParams().height != mItemHeight) {
			imageview.setLayoutParams(mImageViewLayoutParams);
		}

		// Logs each item's type and milestone_type, both of which the others-section parsing
		// always sets.
		Log.e("type", object.getType());
		Log.e("medaltype", object.getMilestone_type());
		final String	imgUrl=object.getMedals_img();
		if(imgUrl.length()>0){
			Picasso.with(OtherMedalActivity.this).load(imgUrl)
				.placeholder(R.drawable.notifplace).into(imageview);			
		}

		return convertView;
	}

	class ViewHolder{
    	public ImageView img ;
    }
	
	
	/**
	 * Decodes in two passes: the first, with inJustDecodeBounds, only fills outWidth and outHeight
	 * without allocating pixels, and the second decodes at the sample size derived from them.
	 * Returns null when BitmapFactory cannot decode the path.
	 */
	public Bitmap decodeSampledBitmapFromUri(String path, int reqWidth,
			int reqHeight) {

		Bitmap bm = null;
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		bm = BitmapFactory.decodeFile(path, options);

		return bm;

	}

	/**
	 * Divides the shorter side by its requested size and rounds: a 4000x3000 image with a 400x300
	 * request takes the width > height branch and gives round(3000 / 300) = 10. A 500x500 image
	 * asked for 400x400 gives round(1.25) = 1, and an image no larger than the request keeps 1.
	 */
	public int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			if (width > height) {
				inSampleSize = Math.round((float) height / (float) reqHeight);
			} else {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}
		}
		return inSampleSize;
	}
}


/**
 * Shows the loading dialog on the main thread, then calls firsttimecall from its background
 * thread. firsttimecall only starts another thread and returns, so this task ends at once; the
 * dialog is closed by handler1 or the request's error path, not by this task.
 */
class FirstService extends AsyncTask<Void, Void, Void> {
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		try {
			mProgressDialog = ProgressDialog.show(OtherMedalActivity.this, "", "Loading...");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected Void doInBackground(Void... params) {
		firsttimecall();
		return null;
	}

}

/**
 * Same pattern for fastestcall, using its own dialog field mProgressDialog1.
 */
class FastestService extends AsyncTask<Void, Void, Void> {
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		try {
			mProgressDialog1 = ProgressDialog.show(OtherMedalActivity.this, "", "Loading...");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected Void doInBackground(Void... params) {
		fastestcall();
		return null;
	}

}

/**
 * Same pattern for othersCall, using its own dialog field mProgressDialog2.
 */
class OthersService extends AsyncTask<Void, Void, Void> {
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		try {
			mProgressDialog2 = ProgressDialog.show(OtherMedalActivity.this, "", "Loading...");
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
 * Posts the first-time medal request on a new thread. The body is one UTF-8 form field,
 * JsonObject, holding JSON with the intent's access token and the type firstTimeMileTypeImages. On
 * a response the body goes into photoResult and message 1 asks handler1 to close the dialog and
 * parse it; on an exception it only tries to close the dialog.
 */
public void firsttimecall() {

	final Thread t = new Thread() {

		@Override
		public void run() {
			// loop() never follows, so this thread handles no messages of its own; results reach
			// the UI only through handler1.
			Looper.prepare(); // For Preparing Message Pool for the child
								// Thread
			try {
				JSONObject json = new JSONObject();
				json.put("access_token", accessToken);
				json.put("type", "firstTimeMileTypeImages");

				HttpClient client = new DefaultHttpClient();
				HttpPost post = null;

				try {

					String url_select = GlobalConstants.BASE_URL + "challenge/getUserMedals/format/json";

					post = new HttpPost(url_select);
					Log.e("url",
							GlobalConstants.BASE_URL + "challenge/getUserMedals/format/json");

					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
							1);

					nameValuePairs.add(new BasicNameValuePair("JsonObject",
							json.toString()));

					UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(
							nameValuePairs,HTTP.UTF_8);
					post.setEntity(urlEncodedFormEntity);

					HttpResponse response = client.execute(post);

					// Without a response photoResult keeps its previous value, and message 1 still
					// parses that value.
					if (response != null) {

						photoResult = EntityUtils.toString(response
								.getEntity());
						Log.e("photoResult is", "" + photoResult);

					}

					// Sent after photoResult is written, so the handler reads this request's body.
					handler1.sendEmptyMessage(1);

				} catch (Exception e) {
					e.printStackTrace();
					try {
						if (mProgressDialog != null || mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				try {
					if (mProgressDialog != null || mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}

		}
	};
	t.start();

}

/**
 * Same request with type fastestMileTypeImages, but the token comes from the access_token
 * preference (empty string if unset) and completion sends message 2, which builds the others
 * adapter from its current list without parsing photoResult.
 */
public void fastestcall() {

	final Thread t = new Thread() {

		@Override
		public void run() {
			Looper.prepare(); // For Preparing Message Pool for the child
								// Thread
			try {
				JSONObject json = new JSONObject();
				json.put("access_token", "" + prefs.getString("access_token", ""));
				json.put("type", "fastestMileTypeImages");

				HttpClient client = new DefaultHttpClient();
				HttpPost post = null;

				try {

					String url_select = GlobalConstants.BASE_URL + "challenge/getUserMedals/format/json";

					post = new HttpPost(url_select);
					Log.e("url",
							GlobalConstants.BASE_URL + "challenge/getUserMedals/format/json");

					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
							1);

					nameValuePairs.add(new BasicNameValuePair("JsonObject",
							json.toString()));

					UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(
							nameValuePairs,HTTP.UTF_8);
					post.setEntity(urlEncodedFormEntity);

					HttpResponse response = client.execute(post);

					if (response != null) {

						photoResult = EntityUtils.toString(response
								.getEntity());
						Log.e("photoResult is", "" + photoResult);

					}

					handler1.sendEmptyMessage(2);

				} catch (Exception e) {
					e.printStackTrace();
					try {
						if (mProgressDialog1 != null || mProgressDialog1.isShowing()) {
							mProgressDialog1.dismiss();
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				try {
					if (mProgressDialog != null || mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}

		}
	};
	t.start();

}

/**
 * Same request with type everyMileTypeImages and the preference token; completion sends message 3,
 * which builds the fastest adapter from its current list without parsing photoResult.
 */
public void othersCall() {

	final Thread t = new Thread() {

		@Override
		public void run() {
			Looper.prepare(); // For Preparing Message Pool for the child
								// Thread
			try {
				JSONObject json = new JSONObject();
				json.put("access_token", "" + prefs.getString("access_token", ""));
				json.put("type", "everyMileTypeImages");

				HttpClient client = new DefaultHttpClient();
				HttpPost post = null;

				try {

					String url_select = GlobalConstants.BASE_URL + "challenge/getUserMedals/format/json";

					post = new HttpPost(url_select);
					Log.e("url",
							GlobalConstants.BASE_URL + "challenge/getUserMedals/format/json");

					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
							1);

					nameValuePairs.add(new BasicNameValuePair("JsonObject",
							json.toString()));

					UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(
							nameValuePairs,HTTP.UTF_8);
					post.setEntity(urlEncodedFormEntity);

					HttpResponse response = client.execute(post);

					if (response != null) {

						photoResult = EntityUtils.toString(response
								.getEntity());
						Log.e("photoResult is", "" + photoResult);

					}

					handler1.sendEmptyMessage(3);

				} catch (Exception e) {
					e.printStackTrace();
					try {
						if (mProgressDialog2 != null || mProgressDialog2.isShowing()) {
							mProgressDialog2.dismiss();
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				try {
					if (mProgressDialog != null || mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}

		}
	};
	t.start();

}

@Override
public void onBackPressed() {
	super.onBackPressed();

}
}
