/*
 * Shows one workout post with its stats, images, like and pass counts and comment thread, and lets
 * the user like or unlike it, post, edit and delete comments, block a commenter and pass the post
 * on. onCreate reads the WorkOut, the list index and the profile flag from the Intent, and
 * initViews fills the screen from that WorkOut. onResume starts LikeCommentService, which rebuilds
 * the CommentList singleton; the list adapter and the edit, delete and block tasks all index into
 * it by list position. Like, comment, delete and share update the counts on screen and copy them
 * into the cached WorkOut in WorkOutList or OtherWorkOutList, chosen by isCurrentUserProfile and
 * indexed by which. Edit, delete, block and share each post one form field named JsonObject
 * holding a JSON payload, then branch on a code of "0" or "1" in the JSON reply.
 */
package com.vellelin.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellelin.R;
import com.vellelin.adapter.OtherCommentListAdapter;
import com.vellelin.application.Globals;
import com.vellelin.constants.GlobalConstants;
import com.vellelin.fragmentactivities.AchievementFragmentActivity;
import com.vellelin.modal.Comment;
import com.vellelin.modal.CommentList;
import com.vellelin.modal.OtherWorkOutList;
import com.vellelin.modal.WorkOut;
import com.vellelin.modal.WorkOutList;
import com.vellelin.otheruserprofile.OtherUserCommentFragment;
import com.vellelin.utils.ImageFileManipulation;
import com.vellelin.utils.PhotoUtil;
import com.vellelin.utils.RunRaceUtils;
import com.vellelin.utils.Utilities;
import com.vellelin.utils.Utils;
import com.vellelin.webservice.WebServiceHandler;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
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
 * The activity handles its own clicks through onClick, which dispatches by view id for the like,
 * unlike, submit, count and share views.
 */
public class WorkoutCommentActivity extends Activity implements OnClickListener {

	/**
	 * Shows the comment thread; its row positions match CommentList indexes because the adapter is
	 * built over that same list.
	 */
	private ListView listview;
	/**
	 * Only one of the two is visible at a time, as FlipLikes chooses from hasLiked; both are
	 * disabled while a LikeService call is in flight.
	 */
	private LinearLayout likeBtn, unlikeBtn;
	/**
	 * Created anew on every successful comment reload, so it stays null until the first reload
	 * succeeds; the edit and delete tasks call notifyDataSetChanged on it.
	 */
	private OtherCommentListAdapter adapter;
	/**
	 * The activity itself, used by the inner tasks for dialogs, toasts, sounds and service calls.
	 */
	private Context context = this;

	/**
	 * Item labels for the dialog shown on the viewer's own comment; createEditCommentDialog maps
	 * index 0 to edit, 1 to delete and 2 to cancel.
	 */
	private String[] EditComment = { "Edit Comment", "Delete Comment", "Cancel" };
	/**
	 * Item labels for the dialog the workout owner sees on another user's comment;
	 * createDeleteCommentDialog maps index 0 to delete, 1 to block and 2 to cancel.
	 */
	private String[] BlockComment = { "Delete Comment", "Block user", "Cancel" };

	private TextView comment_txt;
	private TextView sharecounttext;
	private Globals global;
	private SharedPreferences prefs;
	private ScrollView scrollLayout;
	private ImageView sharepost;
	/**
	 * User id from the Intent extra userid; onItemClick compares it with the stored user_id to
	 * decide whether the viewer owns the workout, and the like, comment and share calls send it.
	 */
	private String userid;

	private EditText commentBox;

	/**
	 * Raw comment maps from the last successful LikeCommentService reload; its size drives the
	 * comment-count label and is the base count in CommentService.
	 */
	private ArrayList<HashMap<String, String>> comments = new ArrayList<HashMap<String, String>>();

	/**
	 * Workout id sent with every like, comment, list, share and detail-screen request; it stays
	 * "0" when the Intent carries no fullObject.
	 */
	private String rp_race_Id = "0";

	/**
	 * Chooses which cached list the index in which refers to: true means WorkOutList, false means
	 * OtherWorkOutList.
	 */
	private boolean isCurrentUserProfile = false;

	/**
	 * Index of this workout in the chosen cached list, from the Intent extra pos, defaulting to 0.
	 */
	private int which = 0;

	/**
	 * Pass count shown as "N Passes"; it is parsed from the workout and raised by one after a
	 * successful share.
	 */
	private int sharecount = 0;

	/**
	 * Shared flag: "" or "0" makes the share icon offer to pass the post on, and any other value
	 * shows the already-passed notice instead.
	 */
	private String isShared;

	/**
	 * Like flag read by FlipLikes; "1" means the viewer has liked the post, and the like and
	 * unlike clicks flip it locally.
	 */
	private String hasLiked;

	private TextView like_txt;

	/**
	 * Runs after onCreate on first launch as well, so this is where the first comment load starts,
	 * and the thread is fetched again each time the screen returns to the front.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		new LikeCommentService().execute();
	}

	/**
	 * Reads the Intent extras inside a try, so a failing extra leaves the field defaults in place.
	 * The preferences are loaded before initViews because initViews reads the metric setting from
	 * them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_workout_comment);
		System.out.println("Activity Comment Screen");

		try {
			userid = getIntent().getStringExtra("userid");
			which = getIntent().getIntExtra("pos", 0);
			isCurrentUserProfile = getIntent().getBooleanExtra("isCurrentUserProfile", false);
			// Only a present, non-null fullObject replaces the default rp_race_Id.
			if (getIntent().hasExtra("fullObject")) {
				if (getIntent().getSerializableExtra("fullObject") != null) {
					WorkOut workOut = (WorkOut) getIntent().getSerializableExtra("fullObject");
					rp_race_Id = workOut.getRp_race_id();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		global = (Globals) getApplicationContext();
		try {
			// This preferences file is the source of the user_id, access_token and metric values
			// read throughout the activity.
			prefs = getSharedPreferences("racepace_prefs", MODE_PRIVATE);
		} catch (Exception e) {
			e.printStackTrace();
		}

		initViews();

		// Custom action bar: the run label and menu icon are hidden, and both the back button and
		// the back bar go through onBackPressed, so the own-profile flag is set before leaving.
		ActionBarRun actionbar = (ActionBarRun) findViewById(R.id.action_bar);
		actionbar.findViewById(R.id.run_txt).setVisibility(View.INVISIBLE);
		actionbar.findViewById(R.id.menu_icon).setVisibility(View.INVISIBLE);
		actionbar.findViewById(R.id.backbutton).setVisibility(View.VISIBLE);
		actionbar.findViewById(R.id.backbutton).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					onBackPressed();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		actionbar.findViewById(R.id.backbar).setVisibility(View.VISIBLE);
		actionbar.findViewById(R.id.backbar).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					onBackPressed();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Binds every view, fills it from the WorkOut passed as fullObject, and then wires the click
	 * listeners; the counts, flags, texts and image URLs all come from that one object.
	 */
	@SuppressLint("SetTextI18n")
	private void initViews() {

		TextView submit_btn = (TextView) findViewById(R.id.submit_btn);
		like_txt = (TextView) findViewById(R.id.news_likes);
		like_txt.setOnClickListener(this);
		listview = (ListView) findViewById(R.id.commentlist);
		sharepost = (ImageView) findViewById(R.id.sharepost);
		scrollLayout = (ScrollView) findViewById(R.id.scroll);
		comment_txt = (TextView) findViewById(R.id.news_comments);
		comment_txt.setOnClickListener(this);
		ImageView commentIcon = (ImageView) findViewById(R.id.commenticon);
		commentIcon.setOnClickListener(this);
		TextView news_date = (TextView) findViewById(R.id.news_date);
		TextView desc_text = (TextView) findViewById(R.id.desc_text);

		TextView user_text = (TextView) findViewById(R.id.user_text);
		sharecounttext = (TextView) findViewById(R.id.sharecount);
		sharecounttext.setOnClickListener(this);
		commentBox = (EditText) findViewById(R.id.comments_box);

		// Consumes the Enter key-down so that it only hides the keyboard; a comment is sent only
		// through the submit button.
		commentBox.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// If the event is a key-down event on the "enter" button
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
					// Perform action on key press
					getSoftKeyboardOff();
					return true;
				}

				return false;
			}
		});

		commentBox.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				if (s.length() > 0) {

					// Utilities.getCharLoc returns an index to capitalise, or -1 for none.
					// Subtracting 32 turns an ASCII lowercase letter into its uppercase form, e.g.
					// 'a' (97) becomes 'A' (65). setText fires this watcher again, and
					// setSelection then puts the cursor back at the end of the text.
					int loc = Utilities.getCharLoc(s.toString());
					if (loc != -1) {
						char c = (char) (s.subSequence(loc, loc + 1).charAt(0) - 32);
						StringBuilder buffer = new StringBuilder(s);
						buffer.setCharAt(loc, c);
						commentBox.setText(buffer.toString());
						commentBox.setSelection(buffer.length());
					}
				}
			}
		});
		likeBtn = (LinearLayout) findViewById(R.id.like_btn);
		unlikeBtn = (LinearLayout) findViewById(R.id.unlike_btn);
		ImageView profile_image = (ImageView) findViewById(R.id.profile_image);
		ImageView screenshotimage = (ImageView) findViewById(R.id.screenshotimage);

		ImageView cameraimage = (ImageView) findViewById(R.id.cameraimage);
		ImageView milestoneimage = (ImageView) findViewById(R.id.milestoneimage);
		TextView user_name = (TextView) findViewById(R.id.user_name);
		final LinearLayout rootview = (LinearLayout) findViewById(R.id.rootview);
		TextView medaledtext = (TextView) findViewById(R.id.medaledtext);

		TextView date = (TextView) findViewById(R.id.date);
		TextView miles = (TextView) findViewById(R.id.miles);
		TextView temp = (TextView) findViewById(R.id.temp);
		TextView duration = (TextView) findViewById(R.id.duration);
		TextView avgpace = (TextView) findViewById(R.id.avgpace);
		TextView calories = (TextView) findViewById(R.id.calories);
		TextView textdescriptiontxt = (TextView) findViewById(R.id.textdescriptiontxt);

		final TextView text_miles = (TextView) findViewById(R.id.text_miles);
		final TextView text_minxmile = (TextView) findViewById(R.id.text_minxmile);
		final TextView text_F = (TextView) findViewById(R.id.text_F);
		final ImageView img = (ImageView) findViewById(R.id.img);

		// Second read of the fullObject extra; every field below is taken from it without a null
		// check.
		final WorkOut workOut = (WorkOut) getIntent().getSerializableExtra("fullObject");

		String medical;

		// sharecount and isShared drive the share flow and hasLiked drives FlipLikes; all three
		// then change locally after user actions.
		sharecount = Integer.parseInt(workOut.getSharedCount());
		isShared = workOut.getIsShared();
		hasLiked = workOut.getHasLiked();

		news_date.setText(RunRaceUtils.dateFormatter(workOut.getFormatted_date()));
		user_text.setText(workOut.getUsername());
		// Plural only above one, so the label reads "0 Like", "1 Like" or "2 Likes".
		like_txt.setText(workOut.getLikes_count() + " " + (Integer.parseInt(workOut.getLikes_count()) > 1 ? "Likes" : "Like"));
		sharecounttext.setText(sharecount + " Passes");

		// The profile picture loads only for a non-empty profileImg extra and shows the default
		// square image until it arrives.
		if (getIntent().hasExtra("profileImg")) {

			if (getIntent().getExtras().getString("profileImg") != null && getIntent().getExtras().getString("profileImg").length() > 0) {
				Picasso.with(context).load(getIntent().getExtras().getString("profileImg")).placeholder(R.drawable.default_user_image_square).into(profile_image);
			}

		}

		// An empty or missing message hides the description line completely rather than leaving a
		// blank gap.
		if (workOut.getMessage() != null && workOut.getMessage().length() > 0) {
			desc_text.setText(workOut.getMessage());
		} else {
			desc_text.setVisibility(View.GONE);
		}

		user_name.setText(workOut.getUsername());
		date.setText(RunRaceUtils.dateFormatter(workOut.getFormatted_date()));
		medical = workOut.getTemperature();

		// Values other than "0" and "1" leave the badge text and image as the layout sets them.
		if (workOut.getIs_medelled().equals("0")) {
			medaledtext.setText(getResources().getString(R.string.app_name));
			img.setVisibility(View.VISIBLE);
			img.setImageResource(R.drawable.app_icon);
		} else if (workOut.getIs_medelled().equals("1")) {
			medaledtext.setText("Medaled");
			img.setVisibility(View.VISIBLE);
			img.setImageResource(R.drawable.medaled);
		}

		// intValue truncates toward zero, so a temperature of "71.8" shows as 71, and the other
		// unit branch converts from that whole number.
		int temptemp = Float.valueOf(medical).intValue();
		textdescriptiontxt.setText(workOut.getMessage());
		calories.setText(workOut.getCalories());
		duration.setText(workOut.getDuration());

		// A metric value of "1", which is also the default when it is unset, shows the stored
		// distance rounded to two places, the whole temperature and the stored pace under the
		// layout's unit labels. Any other value converts all three through GlobalConstants and
		// relabels them Km, Min/Km and the temp_C string.
		if (prefs.getString("metric", "1").equalsIgnoreCase("1")) {
			miles.setText("" + Utils.round(Float.parseFloat(workOut.getDistance()), 2));

			temp.setText("" + temptemp);
			avgpace.setText(workOut.getCurrent_pace());
		} else {

			miles.setText(GlobalConstants.convertToKmsFromMiles(workOut.getDistance()));

			temp.setText(GlobalConstants.convertFahrenheitToCelcius("" + temptemp));
			avgpace.setText(GlobalConstants.conversionOfMinPerMilesToMinPerKm(workOut.getCurrent_pace()));

			text_miles.setText("Km");
			text_minxmile.setText("Min/Km");
			text_F.setText(getResources().getString(R.string.temp_C));

		}

		// The image URLs arrive with escaped slashes; replacing \/ with / turns a\/b.jpg into
		// a/b.jpg before loading.
		String temppic = workOut.getRecent_achievementImg().replace("\\/", "/");

		String fullimage = workOut.getFullscreen_img().replace("\\/", "/");

		String camerapic = workOut.getPost_img().replace("\\/", "/");

		// Shared by both ImageLoader calls below: full-colour ARGB_8888 bitmaps, cached in memory
		// and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.ARGB_8888).cacheInMemory(true).cacheOnDisk(true).build();

		// An empty post image falls back to the default square drawable instead of starting a
		// load.
		if (camerapic.length() > 0) {
			ImageLoader.getInstance().displayImage(camerapic, cameraimage, options, null);
		} else {
			cameraimage.setImageResource(R.drawable.default_user_image_square);

		}

		// With no screenshot URL, a placeholder is shown centred on white; otherwise Picasso
		// scales the image to fit the view.
		if (fullimage.equals("")) {
			screenshotimage.setImageResource(R.drawable.manual_holder);
			screenshotimage.setScaleType(ImageView.ScaleType.FIT_CENTER);
			screenshotimage.setBackgroundColor(Color.WHITE);
		} else {
			Picasso.with(this).load(fullimage).fit().into((screenshotimage));
		}

		ImageLoader.getInstance().displayImage(temppic, milestoneimage, options, null);

		// Tapping the post card snapshots it into an image and shows it full screen through
		// Click_to_CommentScreen.
		rootview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					new Click_to_CommentScreen(rootview).execute();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		Log.e("ActivityComment", "HasLiked:" + hasLiked);
		FlipLikes();

		// Only "1" switches the share icon to its selected look here, while the share click itself
		// also treats other non-empty values as already shared.
		if (workOut.getIsShared().equalsIgnoreCase("1")) {
			sharepost.setImageResource(R.drawable.shareiconselected);
		}

		// Comment taps: the workout owner (userid equals the stored user_id) gets edit options on
		// their own comments and delete or block options on others' comments; any other viewer
		// gets edit options only on their own comments, and other taps do nothing. A comment
		// counts as the viewer's when its access token matches the stored one.
		listview.setOnItemClickListener(new OnItemClickListener() {

			@SuppressWarnings("static-access")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The position lines up with CommentList because the adapter wraps that same list.
				Comment comment = (Comment) listview.getItemAtPosition(position);
				if (userid.equals(prefs.getString("user_id", ""))) {
					if (comment.getAccessToken().equals(prefs.getString("access_token", ""))) {
						createEditCommentDialog(position);
					} else {
						createDeleteCommentDialog(position, CommentList.getInstance().get(position).getUsername());
					}
				} else {
					if (comment.getAccessToken().equals(prefs.getString("access_token", ""))) {
						createEditCommentDialog(position);
					}
				}
			}
		});
		submit_btn.setOnClickListener(this);
		sharepost.setOnClickListener(this);
		likeBtn.setOnClickListener(this);
		unlikeBtn.setOnClickListener(this);
		comment_txt.setOnClickListener(this);
		commentIcon.setOnClickListener(this);
		like_txt.setOnClickListener(this);

	}

	/**
	 * Hides the keyboard for the comment box; the null check covers a missing input service.
	 */
	protected void getSoftKeyboardOff() {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
		if (imm != null)
			imm.hideSoftInputFromWindow(commentBox.getWindowToken(), 0);
	}

	/**
	 * Dispatches every click registered with this activity by view id.
	 */
	@SuppressLint("SetTextI18n")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Sends the like with isDisliked "0" and updates the screen at once, without waiting
			// for the reply; both buttons stay disabled until LikeService finishes. The cached
			// WorkOut at which gets hasLiked "1" and its count plus one, so "3" becomes 4 and the
			// label shows "4 Likes".
			case R.id.like_btn:
				new LikeService("0").execute("");
				likeBtn.setEnabled(false);
				unlikeBtn.setEnabled(false);
				try {
					int likeCount;
					if (isCurrentUserProfile) {
						WorkOut workOut = WorkOutList.getInstance().get(which);
						likeCount = Integer.parseInt("" + workOut.getLikes_count());
						likeCount = likeCount + 1;
						workOut.setHasLiked("1");
						hasLiked = "1";
						FlipLikes();
						workOut.setLikes_count(String.valueOf(likeCount));
						like_txt.setText(likeCount + (likeCount > 1 ? " Likes" : " Like"));
						WorkOutList.getInstance().set(which, workOut);

					} else {
						WorkOut workOut = OtherWorkOutList.getInstance().get(which);
						likeCount = Integer.parseInt("" + workOut.getLikes_count());
						likeCount = likeCount + 1;
						workOut.setHasLiked("1");
						hasLiked = "1";
						FlipLikes();
						workOut.setLikes_count(String.valueOf(likeCount));
						like_txt.setText(likeCount + (likeCount > 1 ? " Likes" : " Like"));
						OtherWorkOutList.getInstance().set(which, workOut);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				GlobalConstants.playSound(context);
				break;
			// Mirror of the like case with isDisliked "1": the count goes down by one, so 2
			// becomes 1 and the label shows "1 Like", and hasLiked becomes "0".
			case R.id.unlike_btn:
				new LikeService("1").execute("");
				likeBtn.setEnabled(false);
				unlikeBtn.setEnabled(false);
				try {
					int likeCount;
					if (isCurrentUserProfile) {
						WorkOut workOut = WorkOutList.getInstance().get(which);
						likeCount = Integer.parseInt("" + workOut.getLikes_count());
						likeCount = likeCount - 1;
						workOut.setHasLiked("0");
						hasLiked = "0";
						FlipLikes();
						workOut.setLikes_count(String.valueOf(likeCount));
						like_txt.setText(likeCount + (likeCount > 1 ? " Likes" : " Like"));
						WorkOutList.getInstance().set(which, workOut);
					} else {
						WorkOut workOut = OtherWorkOutList.getInstance().get(which);
						likeCount = Integer.parseInt("" + workOut.getLikes_count());
						likeCount = likeCount - 1;
						workOut.setHasLiked("0");
						hasLiked = "0";
						FlipLikes();
						workOut.setLikes_count(String.valueOf(likeCount));
						like_txt.setText(likeCount + (likeCount > 1 ? " Likes" : " Like"));
						OtherWorkOutList.getInstance().set(which, workOut);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				GlobalConstants.playSound(context);
				break;
			// Empty text gets an inline error instead of a request; any non-empty text, even
			// spaces only, is sent exactly as typed.
			case R.id.submit_btn:
				getSoftKeyboardOff();
				commentBox.setError(null);
				String comment = "" + commentBox.getText().toString();
				if (comment.length() > 0) {
					new CommentService(comment).execute("");
				} else {
					commentBox.setError("Enter some value");
				}
				break;
			// The likes, comments and passes labels all open OtherUserCommentFragment for this
			// workout; only the type extra differs: likes, comment or sharedPostDetails.
			case R.id.news_likes: {
				Intent intent = new Intent(context, OtherUserCommentFragment.class);
				intent.putExtra("id", rp_race_Id);
				intent.putExtra("type", "likes");
				intent.putExtra("isWorkOut", true);
				startActivity(intent);
				break;
			}
			case R.id.commenticon:
			case R.id.news_comments: {
				Intent intent = new Intent(context, OtherUserCommentFragment.class);
				intent.putExtra("id", rp_race_Id);
				intent.putExtra("type", "comment");
				intent.putExtra("isWorkOut", true);
				startActivity(intent);
				break;
			}
			case R.id.sharecount: {

				Intent intent = new Intent(context, OtherUserCommentFragment.class);
				intent.putExtra("id", rp_race_Id);
				intent.putExtra("type", "sharedPostDetails");
				intent.putExtra("isWorkOut", true);
				startActivity(intent);
				break;
			}
			// Not yet shared asks for confirmation and then shares; already shared only shows a
			// notice.
			case R.id.sharepost:
				Log.e("Values::", "IsShared : " + isShared);
				if (isShared.equals("") || isShared.equals("0")) {
					ShowAlert();
				} else if (!isShared.equals("")) {
					ShowAlertpassedPost();
				}
				break;

		}
	}

	/**
	 * Sends a like or unlike for this workout; isDisliked is passed straight to
	 * WebServiceHandler.likeCommentWorkout together with type likes and an empty comment.
	 */
	private class LikeService extends AsyncTask<String, Integer, String> {

		private String isDisliked;

		public LikeService(String isDisliked) {
			this.isDisliked = isDisliked;
		}

		@Override
		protected String doInBackground(String... param) {
			// Starts as "true", so the logged value stays "true" when the call throws; the reply
			// is only logged and does not change the counts already shown.
			String result = "true";
			try {
				String type = "likes";
				String comment = "";
				result = WebServiceHandler.likeCommentWorkout(context, userid, rp_race_Id, type, comment, isDisliked);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Re-enabling both buttons here stops a second like or unlike from starting before
			// this one has finished.
			likeBtn.setEnabled(true);
			unlikeBtn.setEnabled(true);
			Log.e("Result", "Like:: " + result);

		}
	}

	/**
	 * Fetches the comment thread with type comment and, on a "true" reply, rebuilds the list and
	 * the count label from the comments held in Globals.
	 */
	private class LikeCommentService extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... param) {
			String result = "";
			try {
				String type = "comment";
				result = WebServiceHandler.getLikeCommentWorkoutService(context, rp_race_Id, type);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@SuppressWarnings("static-access")
		@SuppressLint("SetTextI18n")
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (result.equalsIgnoreCase("true")) {
					// Takes the list that Globals holds after the call. CommentList is cleared
					// first so that it holds exactly these comments in the same order, which keeps
					// list positions and CommentList indexes aligned.
					comments = global.getCommentsList();
					Log.e("List Size:" + comments.size(), "Comments loaded");
					CommentList.getInstance().clear();
					Comment comment;
					for (int i = 0; i < comments.size(); i++) {
						Log.e("size of comments", comments.size() + "");
						comment = new Comment();
						comment.setAccessToken(comments.get(i).get("access_token"));
						comment.setComment_desc(StringEscapeUtils.unescapeJava(comments.get(i).get("comment_desc")));
						comment.setFeed_id(comments.get(i).get("feed_id"));
						comment.setIsFollower(comments.get(i).get("isFollower"));
						comment.setProfile_img(comments.get(i).get("profile_img"));
						comment.setRp_comments_id(comments.get(i).get("rp_comments_id"));
						comment.setSee_my_profile(comments.get(i).get("see_my_profile"));
						comment.setTimeline_pic(comments.get(i).get("timeline_pic"));
						comment.setUser_id(comments.get(i).get("user_id"));
						comment.setUsername(comments.get(i).get("username"));
						comment.setTimeago(comments.get(i).get("timeago"));
						comment.setFollowingme(comments.get(i).get(GlobalConstants.FOLLOWINGME));
						CommentList.getInstance().add(comment);
					}

					adapter = new OtherCommentListAdapter(context, CommentList.getInstance());
					listview.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					// Utilities.setListViewHeightBasedOnChildren sets the list height from its
					// rows; the two posts run after layout so the last row is selected and the
					// ScrollView is scrolled to its bottom.
					Utilities.setListViewHeightBasedOnChildren(listview);
					listview.post(new Runnable() {
						public void run() {
							listview.setSelection(adapter.getCount() - 1);
						}
					});

					// Plural above one, so one loaded comment reads "1 Comment" and three read "3
					// Comments".
					if (comments.size() > 1) {
						comment_txt.setText(comments.size() + " Comments");
					} else {
						comment_txt.setText(comments.size() + " Comment");
					}

					scrollLayout.post(new Runnable() {
						public void run() {
							scrollLayout.fullScroll(ScrollView.FOCUS_DOWN);

						}
					});

				} else {
					// On any other reply, the label keeps the size of the last loaded list and
					// always uses the singular word.
					if (comments != null) {
						comment_txt.setText(comments.size() + " Comment");
					} else {
						comment_txt.setText("0 Comment");

					}
				}
			} catch (Exception e) {
				// Any failure while rebuilding resets the label to "0 Comment".
				e.printStackTrace();
				comment_txt.setText("0 Comment");
			}
		}
	}

	/**
	 * Posts a new comment with a blocking progress dialog, then reloads the whole thread so the
	 * new comment appears with its server ids.
	 */
	private class CommentService extends AsyncTask<String, Integer, String> {

		private String comment;
		private ProgressDialog mProgressDialog;

		CommentService(String comment) {
			this.comment = comment;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = new ProgressDialog(context);
			mProgressDialog = ProgressDialog.show(context, "", "Commenting...");
		}

		@Override
		protected String doInBackground(String... param) {
			String result = "";
			try {
				String type = "comment";
				// Same service call as likes, but with type comment, the typed text and a null
				// like flag.
				result = WebServiceHandler.likeCommentWorkout(context, userid, rp_race_Id, type, "" + comment, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@SuppressLint("SetTextI18n")
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mProgressDialog.dismiss();
			// On "true", the label shows the previous list size plus one, e.g. 2 loaded comments
			// become "3 Comments", and the cached WorkOut gets the same count if which is in
			// range. The reload started next then replaces the label with the size of the server's
			// list.
			if (result.equalsIgnoreCase("true")) {
				Toast.makeText(context, "Done.", Toast.LENGTH_SHORT).show();
				int count = Integer.parseInt("" + comments.size());
				count = count + 1;
				if (count >= 2) {
					comment_txt.setText(count + " Comments");
				} else {
					comment_txt.setText(count + " Comment");
				}
				commentBox.setText("");
				if (isCurrentUserProfile) {
					if (WorkOutList.getInstance().size() > which)
						WorkOutList.getInstance().get(which).setComments_count(String.valueOf(count));
				} else {
					if (OtherWorkOutList.getInstance().size() > which)
						OtherWorkOutList.getInstance().get(which).setComments_count(String.valueOf(count));
				}
				new LikeCommentService().execute();
				GlobalConstants.playSound(context);

			} else if (result.equalsIgnoreCase("false")) {
				Toast.makeText(context, "" + global.getMessageOfResponse(), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, "Error Connecting to server.", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Options dialog for the viewer's own comment; position indexes CommentList for the prefilled
	 * text and for the ids that the edit and delete tasks send.
	 */
	@SuppressLint("InflateParams")
	private void createEditCommentDialog(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setItems(EditComment, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int item) {
				switch (item) {
					case 0:
						// Opens a second dialog built from the prompts layout, prefilled with the
						// stored comment text; the same capitalising watcher and Enter handling as
						// the main comment box apply to it.
						LayoutInflater li = LayoutInflater.from(context);
						View promptsView = li.inflate(R.layout.prompts, null);

						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
						alertDialogBuilder.setView(promptsView);

						final EditText userInput = (EditText) promptsView.findViewById(R.id.editTextDialogUserInput);
						userInput.addTextChangedListener(new TextWatcher() {

							@Override
							public void onTextChanged(CharSequence s, int start, int before, int count) {
							}

							@Override
							public void beforeTextChanged(CharSequence s, int start, int count, int after) {
							}

							@Override
							public void afterTextChanged(Editable s) {

								if (s.length() > 0) {

									int loc = Utilities.getCharLoc(s.toString());
									if (loc != -1) {
										char c = (char) (s.subSequence(loc, loc + 1).charAt(0) - 32);
										StringBuilder buffer = new StringBuilder(s);
										buffer.setCharAt(loc, c);
										userInput.setText(buffer.toString());
										userInput.setSelection(buffer.length());
									}
								}
							}
						});
						userInput.setOnKeyListener(new View.OnKeyListener() {

							@Override
							public boolean onKey(View v, int keyCode, KeyEvent event) {

								// If the event is a key-down event on the
								// "enter" button
								if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
									InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
									if (imm != null)
										imm.hideSoftInputFromWindow(userInput.getWindowToken(), 0);
									return true;
								}
								return false;
							}
						});

						userInput.setText(CommentList.getInstance().get(position).getComment_desc());
						alertDialogBuilder.setCancelable(false).setPositiveButton("Save", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
								if (imm != null)
									imm.hideSoftInputFromWindow(userInput.getWindowToken(), 0);
								// Hides the keyboard, then sends the trimmed text after
								// unescapeJava, along with the comment's position so CallEditpost
								// can look up its ids.
								new CallEditpost(position, StringEscapeUtils.unescapeJava(userInput.getText().toString().trim())).execute();
							}
						}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								getSoftKeyboardOff();
								dialog.cancel();
							}
						});
						// The soft input mode is set after show, once the dialog has a window; the
						// keyboard is then asked to open on the text field.
						final AlertDialog alertD = alertDialogBuilder.create();
						alertD.show();
						if (alertD.getWindow() != null) {
							alertD.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
						}
						InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
						if (imm != null)
							imm.showSoftInput(userInput, 0);
						userInput.requestFocus();
						dialog.dismiss();

						break;
					// Delete still needs the separate Yes/No confirmation before anything is sent.
					case 1:
						ShowDeleteCommentAlert(position);
						dialog.dismiss();
						break;
					case 2:
						dialog.dismiss();
						break;
				}
			}
		});
		AlertDialog dialog = builder.create();
		// Called before show, so the options dialog appears without a title area.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();

	}

	/**
	 * Posts new text for one comment to workout/updateDelComment with type update, naming the
	 * comment by its comments_id and feed_id, and applies the text locally on code "1".
	 */
	private class CallEditpost extends AsyncTask<Void, Void, String> {

		private int pos;
		private String desc;

		CallEditpost(int pos, String desc) {
			this.desc = desc;
			this.pos = pos;
		}

		@Override
		protected String doInBackground(Void... v) {
			// Stays null when the request throws or no response arrives; parsing then fails inside
			// onPostExecute's try and nothing on screen changes.
			String finalresult = null;
			try {

				JSONObject jsonObject = new JSONObject();
				jsonObject.put("access_token", "" + prefs.getString("access_token", ""));
				jsonObject.put("comment_desc", desc);
				jsonObject.put("type", "update");
				jsonObject.put("comments_id", CommentList.getInstance().get(pos).getRp_comments_id());
				jsonObject.put("feed_id", CommentList.getInstance().get(pos).getFeed_id());

				HttpClient httpClient = new DefaultHttpClient();
				try {
					HttpPost httpPost = new HttpPost(GlobalConstants.BASE_URL + "workout/updateDelComment/format/json");
					Log.e("url", "http://203.0.113.10/runtwoapp/apps/index.php/api/workout/updateDelComment/format/json");
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
					// The server receives the whole payload as one URL-encoded form field named
					// JsonObject.
					nameValuePairs.add(new BasicNameValuePair("JsonObject", jsonObject.toString()));
					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
					HttpResponse response = httpClient.execute(httpPost);

					if (response != null) {

						finalresult = EntityUtils.toString(response.getEntity());
						Log.e("Result is", "" + finalresult);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return finalresult;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			try {
				JSONObject jsonObject = new JSONObject(result);
				String code = "" + jsonObject.getString("code");

				// Code "0" shows the server's message as a toast and leaves the stored comment
				// unchanged.
				if (code.equals("0")) {
					String message = jsonObject.getString("message");
					Log.e("message", message);
					try {
						Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else if (code.equals("1")) {
					try {
						CommentList.getInstance().get(pos).setComment_desc(StringEscapeUtils.unescapeJava(desc));
						adapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Plays for any reply that parses and has a code, not only for "1".
				GlobalConstants.playSound(context);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Uses the same endpoint as CallEditpost with type del; the current text is sent together with
	 * the comment's ids.
	 */
	private class CallDeletepost extends AsyncTask<Void, Void, String> {

		private int pos;

		CallDeletepost(int pos) {
			this.pos = pos;
		}

		@Override
		protected String doInBackground(Void... v) {
			String finalresult = null;
			try {

				JSONObject jsonObject = new JSONObject();
				jsonObject.put("access_token", "" + prefs.getString("access_token", ""));
				jsonObject.put("comment_desc", CommentList.getInstance().get(pos).getComment_desc());
				jsonObject.put("type", "del");
				jsonObject.put("comments_id", CommentList.getInstance().get(pos).getRp_comments_id());
				jsonObject.put("feed_id", CommentList.getInstance().get(pos).getFeed_id());

				HttpClient httpClient = new DefaultHttpClient();
				try {
					HttpPost httpPost = new HttpPost(GlobalConstants.BASE_URL + "workout/updateDelComment/format/json");
					Log.e("url", "http://203.0.113.10/runtwoapp/apps/index.php/api/workout/updateDelComment/format/json");
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
					nameValuePairs.add(new BasicNameValuePair("JsonObject", jsonObject.toString()));
					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
					HttpResponse response = httpClient.execute(httpPost);

					if (response != null) {

						finalresult = EntityUtils.toString(response.getEntity());
						Log.e("Result is", "" + finalresult);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return finalresult;

		}

		@SuppressLint("SetTextI18n")
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			try {
				JSONObject jsonObject = new JSONObject(result);
				String code = jsonObject.getString("code");

				if (code.equals("0")) {
					String message = jsonObject.getString("message");

					Log.e("message", message);
				} else if (code.equals("1")) {
					String message = jsonObject.getString("message");

					// Removes the row at the position chosen in the dialog from CommentList, which
					// is the list the adapter shows.
					CommentList.getInstance().remove(pos);

					// Starts from the cached workout's comments_count, or from 1 when which is out
					// of range, and subtracts one: a cached "3" becomes 2, which is shown and
					// saved back. Whether the label says Comments or Comment depends on the size
					// of the last loaded list.
					int count = 1;

					if (isCurrentUserProfile) {
						if (WorkOutList.getInstance().size() > which)
							count = Integer.parseInt(WorkOutList.getInstance().get(which).getComments_count());
					} else if (OtherWorkOutList.getInstance().size() > which) {
						count = Integer.parseInt(OtherWorkOutList.getInstance().get(which).getComments_count());
					}
					count = count - 1;
					if (comments.size() >= 2) {
						comment_txt.setText(count + " Comments");
					} else {
						comment_txt.setText(count + " Comment");
					}
					commentBox.setText("");
					if (isCurrentUserProfile) {
						if (WorkOutList.getInstance().size() > which)
							WorkOutList.getInstance().get(which).setComments_count(String.valueOf(count));
					} else {
						if (OtherWorkOutList.getInstance().size() > which)
							OtherWorkOutList.getInstance().get(which).setComments_count(String.valueOf(count));
					}
					adapter.notifyDataSetChanged();

					try {
						Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Options for the workout owner on another user's comment; username is used only in the block
	 * confirmation text.
	 */
	private void createDeleteCommentDialog(final int position, final String username) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setItems(BlockComment, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int item) {
				switch (item) {
					case 0:
						ShowDeleteCommentAlert(position);
						dialog.dismiss();
						break;
					case 1:
						ShowBLockUnBlockUSerAlert(position, username);
						dialog.dismiss();
						break;
					case 2:
						dialog.dismiss();
						break;
				}
			}
		});
		AlertDialog dialog = builder.create();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();
	}

	/**
	 * Posts the comment author's user_id with the viewer's access token to friend/blockFriend. The
	 * task's result type is Void, so the reply is kept in the finalresult field for onPostExecute
	 * to read.
	 */
	private class BlockUserService extends AsyncTask<Void, Void, Void> {

		private int position;
		private String finalresult;

		BlockUserService(int position) {
			this.position = position;
		}

		@Override
		protected Void doInBackground(Void... param) {

			try {

				JSONObject jsonObject = new JSONObject();
				jsonObject.put("access_token", "" + prefs.getString("access_token", ""));
				jsonObject.put("user_id", "" + CommentList.getInstance().get(position).getUser_id());

				HttpClient httpClient = new DefaultHttpClient();
				try {
					HttpPost httpPost = new HttpPost(GlobalConstants.BASE_URL + "friend/blockFriend/format/json");
					Log.e("url", "http://203.0.113.10/runtwoapp/apps/index.php/api/friend/blockFriend/format/json");
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
					nameValuePairs.add(new BasicNameValuePair("JsonObject", jsonObject.toString()));
					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
					HttpResponse response = httpClient.execute(httpPost);

					if (response != null) {

						finalresult = EntityUtils.toString(response.getEntity());
						Log.e("Result is", "" + finalresult);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			try {
				JSONObject jsonObject = new JSONObject(finalresult);
				String code = "" + jsonObject.getString("code");

				// Code "0" shows the server message in an alert and code "1" a fixed success
				// alert; the comment list is left unchanged in both cases.
				if (code.equals("0")) {
					String message = jsonObject.getString("message");
					Log.e("message", message);
					GlobalConstants.ShowAlert(context, null, "" + message);
				} else if (code.equals("1")) {
					GlobalConstants.ShowAlert(context, null, "User blocked successfully");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Confirmation before blocking: the button labelled Yes is set as the negative button and
	 * starts BlockUserService, while the one labelled No, set as the positive button, only
	 * dismisses.
	 */
	private void ShowBLockUnBlockUSerAlert(final int position, final String username) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Block User");
		builder.setMessage("Are you sure you want to Block " + username + "?");
		builder.setPositiveButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {

				new BlockUserService(position).execute();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Same button layout as the block alert: Yes, on the negative button, starts CallDeletepost
	 * for this position, and No only dismisses.
	 */
	private void ShowDeleteCommentAlert(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Delete Comment");
		builder.setMessage("Are you sure you want to Delete this Comment?");
		builder.setPositiveButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				Log.e("Pos", "Position:" + position);
				new CallDeletepost(position).execute();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Passes this workout on as a new feed entry of type workout through friend/createUserFeed,
	 * attaching the image from the img extra when one is present. On code "1" it marks the post
	 * shared and raises the pass count.
	 */
	private class CallSharepost extends AsyncTask<Void, Void, String> {

		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Without a network, an alert is shown and progressDialog stays null, which is why
			// onPostExecute checks it before dismissing.
			if (!RunRaceUtils.isNetWorking(context)) {
				RunRaceUtils.getAlertDialog(context, "NO INTERNET CONNECTION").show();
				return;
			} else {
				progressDialog = new ProgressDialog(context);
				progressDialog = ProgressDialog.show(context, "", "SHARE ACTIVITY ...");
			}
		}

		@Override
		protected String doInBackground(Void... param) {
			String finalresult = null;
			try {

				JSONObject jsonObject = new JSONObject();
				jsonObject.put("access_token", prefs.getString("access_token", ""));
				jsonObject.put("rp_race_id", rp_race_Id);
				jsonObject.put("sharedUserId", userid);
				jsonObject.put("post_desc", "");
				jsonObject.put("feed_type", "workout");
				jsonObject.put("resizeImg", "1");

				// The picture is attached only when the Intent carries an img path, converted by
				// Utilities.getPicToShare.
				if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("img")) {
					String image_path1 = getIntent().getExtras().getString("img");
					jsonObject.put("profile_image", Utilities.getPicToShare(image_path1));
				}

				// The upload name comes from ImageFileManipulation.getFileName with a .jpg suffix
				// added, whether or not a picture is attached.
				jsonObject.put("img_name", ImageFileManipulation.getFileName() + ".jpg");

				HttpClient httpClient = new DefaultHttpClient();
				try {
					HttpPost httpPost = new HttpPost(GlobalConstants.BASE_URL + "friend/createUserFeed/format/json");
					Log.e("url", "http://203.0.113.10/runtwoapp/apps/index.php/api/friend/createUserFeed/format/json");
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
					nameValuePairs.add(new BasicNameValuePair("JsonObject", jsonObject.toString()));
					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
					HttpResponse response = httpClient.execute(httpPost);

					if (response != null) {
						finalresult = EntityUtils.toString(response.getEntity());
						Log.e("Result is", "" + finalresult);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return finalresult;
		}

		@SuppressLint("SetTextI18n")
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.e("in postexecute", "postexe");

			try {
				JSONObject jsonObject = new JSONObject(result);
				String code = "" + jsonObject.getString("code");
				Log.e("code", code);
				if (code.equals("0")) {
					String message = jsonObject.getString("message");
					Log.e("message", message);
					try {
						Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else if (code.equals("1")) {
					String message = jsonObject.getString("message");
					Log.e("message", message);
					try {
						Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
						// e.g. "4 Passes" becomes "5 Passes"; the cached WorkOut at which gets the
						// same count and the shared flag "1".
						sharecount = sharecount + 1;
						sharecounttext.setText(sharecount + " Passes");
						sharepost.setImageResource(R.drawable.shareiconselected);
						isShared = "1";
						if (isCurrentUserProfile) {
							WorkOutList.getInstance().get(which).setSharedCount(String.valueOf(sharecount));
							WorkOutList.getInstance().get(which).setIsShared("1");
						} else {
							OtherWorkOutList.getInstance().get(which).setSharedCount(String.valueOf(sharecount));
							OtherWorkOutList.getInstance().get(which).setIsShared("1");
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					GlobalConstants.playSound(context);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (progressDialog != null)
				progressDialog.dismiss();
		}
	}

	/**
	 * Confirmation before sharing: the button labelled Yes is the negative button and starts
	 * CallSharepost, while No only dismisses.
	 */
	private void ShowAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Pass Activity");
		builder.setMessage("Do you want to Pass this activity on?");
		builder.setPositiveButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				dialog.dismiss();
				new CallSharepost().execute();
			}
		});
		builder.show();
	}

	/**
	 * Notice shown when isShared is already set; its Ok button does nothing beyond closing the
	 * dialog.
	 */
	private void ShowAlertpassedPost() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Pass Activity");
		builder.setMessage("You have already passed this activity on.");
		builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
			}
		});
		builder.show();
	}

	/**
	 * Touches that no child view consumes reach this method; it hides the keyboard from whichever
	 * view has focus and returns true to mark the event handled.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getCurrentFocus() != null)
			mgr.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		return true;
	}

	/**
	 * hasLiked "1" shows the unlike button and hides the like button; any other value, including
	 * "", shows the like button.
	 */
	private void FlipLikes() {
		if (hasLiked.equalsIgnoreCase("1")) {
			unlikeBtn.setVisibility(View.VISIBLE);
			likeBtn.setVisibility(View.GONE);
		} else {
			unlikeBtn.setVisibility(View.GONE);
			likeBtn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * For the viewer's own profile, sets the static AchievementFragmentActivity.visbilityCheck
	 * flag, then hides the keyboard before the default back handling finishes the activity.
	 */
	@Override
	public void onBackPressed() {
		if (isCurrentUserProfile)
			AchievementFragmentActivity.visbilityCheck = true;
		getSoftKeyboardOff();
		super.onBackPressed();

	}

	/**
	 * When the Intent passed an img path, that file is deleted and its folder, the path up to the
	 * last '/' (e.g. /a/b for /a/b/c.jpg), is passed to PhotoUtil.scanImageforGallery. A path
	 * without '/' makes substring throw, and the catch absorbs it.
	 */
	@Override
	protected void onDestroy() {
		if (getIntent().hasExtra("img")) {
			String image_path = getIntent().getExtras().getString("img");
			File file = new File(image_path);

			if (file.isFile()) {
				file.delete();
			}
			try {
				PhotoUtil.scanImageforGallery(
						image_path.substring(0,
								image_path.lastIndexOf("/")), context);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		super.onDestroy();

	}

	/**
	 * Renders the given layout into a bitmap, saves it through Utilities.savePictureToFetchPath
	 * and opens ViewPictureDialogActivity with the saved path as imgUrl; a progress dialog covers
	 * the work.
	 */
	class Click_to_CommentScreen extends AsyncTask<String, Void, String> {

		private ProgressDialog mProgressDialog = null;
		private String img = "";
		LinearLayout jLayout;

		Click_to_CommentScreen(LinearLayout jlayout) {
			this.jLayout = jlayout;
		}

		@Override
		protected String doInBackground(String... params) {
			// img is set here and read in onPostExecute, which runs after this method returns, so
			// the path is ready by the time the viewer starts.
			Bitmap bitmap = Utilities.getBitmapFromView(jLayout);
			img = Utilities.savePictureToFetchPath(context, bitmap);
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = ProgressDialog.show(context, "", "Loading...");
		}

		@Override
		protected void onPostExecute(String result) {
			// The progress dialog is dismissed before the picture viewer starts, so it is no
			// longer showing when that activity opens.
			mProgressDialog.dismiss();

			Intent intent = new Intent(context, ViewPictureDialogActivity.class);
			intent.putExtra("type", "type");
			intent.putExtra("imgUrl", img);
			startActivity(intent);

			super.onPostExecute(result);
		}
	}
}
