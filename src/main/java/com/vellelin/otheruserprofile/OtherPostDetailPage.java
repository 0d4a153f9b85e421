/*
 * Shows one feed post taken from a list the caller names, lets the user like, unlike, comment on
 * and pass it on, and lists its comments with edit, delete and block actions. onCreate reads the
 * "type" and "pos" extras to pick the post out of one of several singleton feed lists, and
 * setValues fills the views from it. Each action updates the screen at once and writes the same
 * change into that list item, while AsyncTasks or a plain thread call the server. Comments live in
 * the CommentList singleton, reloaded on every onResume, after posting and on an I_FOLLOWED_USER
 * broadcast.
 */
package com.vellelin.otheruserprofile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellelin.R;
import com.vellelin.adapter.OtherCommentListAdapter;
import com.vellelin.application.Globals;
import com.vellelin.constants.GlobalConstants;
import com.vellelin.main.ActionBarRun;
import com.vellelin.main.ViewPictureDialogActivity;
import com.vellelin.modal.Comment;
import com.vellelin.modal.CommentList;
import com.vellelin.modal.HomeList;
import com.vellelin.modal.OtherUserFeedList;
import com.vellelin.modal.TogetherList;
import com.vellelin.modal.UserFeed;
import com.vellelin.modal.UserFeedList;
import com.vellelin.modal.UserNotificationFeedList;
import com.vellelin.utils.ImageFileManipulation;
import com.vellelin.utils.PhotoUtil;
import com.vellelin.utils.RunRacePreferences;
import com.vellelin.utils.RunRaceUtils;
import com.vellelin.utils.Utilities;
import com.vellelin.webservice.WebServiceHandler;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that is also the click listener for most of its controls and a touch listener that pans
 * and pinch-zooms an ImageView through a Matrix. Most state sits in fields shared by the UI thread
 * and the tasks: map is the post shown, which and type locate it in its source list, and lc,
 * sharecount and isShared mirror its like count, pass count and passed state after each local
 * change.
 */
public class OtherPostDetailPage extends Activity implements OnClickListener, OnTouchListener {
    /**
     * Passed-on flag as text; empty or "0" means not yet passed, any other value shows the
     * selected share icon and makes the share button only report that the post was already passed.
     */
    private String isShared;
    private AlertDialog ad1;
    /**
     * Pass count parsed in setValues and raised by one in handler1 after the server answers a pass
     * with code "1".
     */
    private int sharecount;
    /**
     * Holds the most recently created confirmation dialog; the No buttons of several alerts
     * dismiss whatever ad holds at that moment.
     */
    private AlertDialog ad;
    private AlertDialog dialog;
    private TextView mNewsTxt;
    private TextView date_txt;
    private TextView like_txt;
    private TextView comment_txt;
    private ImageView comment_icon;
    private LinearLayout link_preview;
    private ImageView coverimg;
    private ImageView profileimg;
    private TextView userText;
    private LinearLayout likeBtn;
    private LinearLayout unlikeBtn;
    /**
     * Like count kept locally so like and unlike can change the label without a round trip; starts
     * from likes_count in onCreate, e.g. 4, becomes 5 after a like and 4 again after an unlike.
     */
    private int lc;
    private TextView mSubmitBtn;
    private TextView mCancelBtn;
    private LinearLayout link_noImge;
    private ImageView link_preview_image_post;
    /**
     * Views of the link card that setValues fills when the post carries a link.
     */
    private TextView link_preview_title, link_preview_url, link_preview_description;
    private ProgressBar link_progress;
    private EditText commentBox;
    private ListView listview;
    /**
     * The post on display, taken from one of the singleton feed lists in onCreate; stays null when
     * the position is past the end of that list.
     */
    private UserFeed map;
    private ImageView sharepost;
    /**
     * Preferences file "racepace_prefs", source of the signed-in user_id and access_token used by
     * every request and for telling the user's own comments apart.
     */
    private SharedPreferences prefs;
    /**
     * Response body of the pass-on request, written by the request thread and read by handler1 on
     * the main thread.
     */
    private String result;
    /**
     * Response body shared by the edit and delete comment tasks; each resets it to empty before
     * sending, so a request that fails leaves an empty string whose JSON parse throws in
     * onPostExecute.
     */
    private String responseAfterHit;
    private ProgressDialog mProgressDialog;
    /**
     * Text of the comment being posted, captured in onClick before CommentService starts so the
     * background call reads a fixed value.
     */
    private String comment = "";
    private RunRacePreferences preferences;
    private OtherCommentListAdapter adapter;
    private ScrollView scrollLayout;
    /**
     * Set in setValues; used to fetch the comments and as the id handed to the likes, comments and
     * passes list screens.
     */
    private String feedId = "";
    private DisplayImageOptions options;
    /**
     * Raw comment rows, one map of field names to values per comment, read from Globals after a
     * successful fetch.
     */
    private ArrayList<HashMap<String, String>> comments;
    /**
     * User id from the launching intent; when it matches the signed-in user_id, tapping another
     * person's comment offers delete and block.
     */
    private String userid;
    private Globals global;
    /**
     * Position of the post in its source list, from the "pos" extra with 0 as default; every
     * write-back to that list uses it.
     */
    private int which;
    /**
     * Menu items for the user's own comments; their order matches cases 0, 1 and 2 in
     * createeditcommentDialog.
     */
    private String[] EditComment = {"Edit Comment", "Delete Comment",
            "Cancel"};
    /**
     * Menu items for another person's comment on the user's own post; their order matches cases 0,
     * 1 and 2 in creatdeletecommentDialog.
     */
    private String[] BlockComment = {"Delete Comment", "Block user",
            "Cancel"};
    private TextView sharecounttext;
    /**
     * Name of the source list: notification, together, otherwall, home, or any other value for
     * UserFeedList; chosen by the caller through the "type" extra.
     */
    private String type;
    /**
     * The activity itself, used for dialogs, the keyboard helper and playSound, including from the
     * inner classes.
     */
    private Context context = this;

    /**
     * Unregisters the follow receiver registered at the end of onCreate; the two calls must stay
     * paired or the system reports a leaked receiver.
     */
    @Override
    protected void onDestroy() {
        if (receiverFollowRequest != null) {
            unregisterReceiver(receiverFollowRequest);
        }
        super.onDestroy();
    }

    /**
     * Reloads the comment list each time the screen comes to the front, the first time included,
     * so changes made in other screens show up here.
     */
    @Override
    protected void onResume() {
        new LikeCommentService().execute();
        super.onResume();
    }

    /**
     * Builds the screen in a fixed order: views, preferences, the action bar's back controls, the
     * post lookup from the extras, the like state and values, and last the listeners and the
     * broadcast receiver. initViews must come first because the later steps call methods on the
     * views it finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_details);
        System.out.println("like Screen");
        initViews();
        try {
            prefs = getSharedPreferences("racepace_prefs",
                    Context.MODE_PRIVATE);
            preferences = RunRacePreferences.getInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Hides the title and menu of the shared action bar and shows two back controls; both hide
        // the keyboard and then finish the activity.
        final ActionBarRun actionBar = (ActionBarRun) findViewById(R.id.action_bar);
        actionBar.findViewById(R.id.run_txt).setVisibility(View.INVISIBLE);
        actionBar.findViewById(R.id.menu_icon).setVisibility(View.INVISIBLE);
        actionBar.findViewById(R.id.backbutton).setVisibility(View.VISIBLE);
        actionBar.findViewById(R.id.backbutton).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            getSoftKeyboardOff();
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
                            getSoftKeyboardOff();
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        // Universal Image Loader options for the cover picture, caching it in memory and on disk.
        options = new DisplayImageOptions.Builder().cacheInMemory()
                .cacheOnDisc().build();
        userid = getIntent().getStringExtra("userid");
        which = getIntent().getIntExtra("pos", 0);
        // The "type" extra is required: when it is missing, toString on null throws before the
        // lookup runs.
        type = getIntent().getStringExtra("type").toString();
        global = (Globals) getApplicationContext();
        try {

            // Picks the post from the list named by type, only when pos is inside that list. For
            // example, type "home" with pos 3 and a HomeList of 3 items takes nothing and map
            // stays null.
            switch (type) {
                case "notification":
                    if (UserNotificationFeedList.getInstance().size() > which)
                        map = UserNotificationFeedList.getInstance().get(
                                which);
                    break;
                case "together":
                    if (TogetherList.getInstance().size() > which)
                        map = TogetherList.getInstance().get(which);
                    break;
                case "otherwall":
                    if (OtherUserFeedList.getInstance().size() > which)
                        map = OtherUserFeedList.getInstance().get(which);
                    break;
                case "home":
                    if (HomeList.getInstance().size() > which)
                        map = HomeList.getInstance().get(which);
                    break;
                default:
                    if (UserFeedList.getInstance().size() > which)
                        map = UserFeedList.getInstance().get(which);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without a post the activity is finished; finish only schedules the close, so the code
        // below still runs.
        if (map == null) {
            finish();
        }
        try {
            // hasLiked "0" shows the like button, any other value the unlike button; exactly one
            // of the two is visible at a time.
            if (map.getHasLiked().equals("0")) {
                likeBtn.setVisibility(View.VISIBLE);
                unlikeBtn.setVisibility(View.GONE);
            } else {
                unlikeBtn.setVisibility(View.VISIBLE);
                likeBtn.setVisibility(View.GONE);
            }
            // A count that is not a number throws NumberFormatException here, and the catch then
            // skips setValues too.
            lc = Integer.parseInt("" + map.getLikes_count());
            setValues();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Chooses the comment menu. Comments are matched to the signed-in user by access token. On
        // the user's own post (userid equals the stored user_id) an own comment opens the edit
        // menu and any other comment the delete-and-block menu; on someone else's post only own
        // comments open a menu and other taps do nothing.
        listview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Comment selectedcomment = (Comment) listview.getItemAtPosition(position);
                if (userid.equals(prefs.getString("user_id", ""))) {
                    if (selectedcomment.getAccessToken().equals(prefs.getString("access_token", ""))) {
                        createeditcommentDialog(position);
                    } else {
                        // The name for the block prompt is read from CommentList at the same
                        // position, which lines up with the tapped row because the adapter is
                        // built on that same CommentList.
                        creatdeletecommentDialog(position, CommentList.getInstance().get(position).getUsername());
                    }

                } else {
                    if (selectedcomment.getAccessToken().equals(
                            prefs.getString("access_token", ""))) {
                        createeditcommentDialog(position);
                    }
                }
            }

        });

        mSubmitBtn.setOnClickListener(this);
        sharepost.setOnClickListener(this);
        likeBtn.setOnClickListener(this);
        unlikeBtn.setOnClickListener(this);

        comment_txt.setOnClickListener(this);
        comment_icon.setOnClickListener(this);
        like_txt.setOnClickListener(this);
        // Each I_FOLLOWED_USER broadcast reloads the comments, whose rows carry follow fields such
        // as isFollower.
        IntentFilter filterFollowMsg = new IntentFilter("I_FOLLOWED_USER");
        registerReceiver(receiverFollowRequest, filterFollowMsg);
    }

    /**
     * Created with the activity, so the same instance is registered in onCreate and unregistered
     * in onDestroy; every broadcast starts a new comment fetch.
     */
    private BroadcastReceiver receiverFollowRequest = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            new LikeCommentService().execute();
        }
    };

    /**
     * Looks up every view and attaches the listeners that do not need the post; likeBtn, unlikeBtn
     * and sharepost are found here and get their click listeners later in onCreate.
     */
    private void initViews() {

        mNewsTxt = (TextView) findViewById(R.id.desc_text);
        mSubmitBtn = (TextView) findViewById(R.id.submit_btn);
        like_txt = (TextView) findViewById(R.id.news_likes);
        listview = (ListView) findViewById(R.id.commentlist);
        scrollLayout = (ScrollView) findViewById(R.id.scroll);
        comment_txt = (TextView) findViewById(R.id.news_comments);
        comment_icon = (ImageView) findViewById(R.id.commenticon);
        date_txt = (TextView) findViewById(R.id.news_date);
        userText = (TextView) findViewById(R.id.user_text);
        sharecounttext = (TextView) findViewById(R.id.sharecount);
        sharecounttext.setOnClickListener(this);

        link_preview_title = (TextView) findViewById(R.id.title);
        link_preview_url = (TextView) findViewById(R.id.url);
        link_preview_description = (TextView) findViewById(R.id.description);
        link_preview_image_post = (ImageView) findViewById(R.id.image_post);
        link_preview = (LinearLayout) findViewById(R.id.link_preview);
        link_noImge = (LinearLayout) findViewById(R.id.info_wrap);
        link_progress = (ProgressBar) findViewById(R.id.link_progress);

        commentBox = (EditText) findViewById(R.id.comments_box);
        // Enter in the comment box closes the keyboard instead of inserting a new line; returning
        // true consumes the key.
        commentBox.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            getSoftKeyboardOff();
                            return true;
                    }
                }
                return false;
            }
        });
        commentBox.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            // Rewrites one character to upper case: the position comes from Utilities.getCharLoc
            // and subtracting 32 maps an ASCII lower-case letter to its capital, e.g. 'h' (104)
            // becomes 'H' (72). setText runs this watcher again on the new text and moves the
            // cursor, so the selection is put back at the end.
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    int loc = Utilities.getCharLoc(editable.toString());
                    if (loc != -1) {
                        CharSequence editableSubSequence = editable
                                .subSequence(loc, loc + 1);
                        char c = (char) (editableSubSequence.charAt(0) - 32);
                        StringBuilder sb = new StringBuilder(editable);
                        sb.setCharAt(loc, c);
                        commentBox.setText(sb.toString());
                        commentBox.setSelection(sb.length());
                    }
                }
            }
        });

        likeBtn = (LinearLayout) findViewById(R.id.like_btn);
        unlikeBtn = (LinearLayout) findViewById(R.id.unlike_btn);
        profileimg = (ImageView) findViewById(R.id.profile_image);
        coverimg = (ImageView) findViewById(R.id.cover_image);
        // Opens the full picture in ViewPictureDialogActivity with the post's picture address; the
        // catch covers a null map.
        coverimg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v1) {
                try {
                    String urlc = "" + map.getPost_pic();
                    Intent i1 = new Intent(OtherPostDetailPage.this, ViewPictureDialogActivity.class);
                    i1.putExtra("type", "type");
                    i1.putExtra("imgUrl", urlc);
                    startActivity(i1);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
        // Takes the bitmap the ImageView draws from its drawing cache, which has to be enabled
        // first, and asks before saving it.
        coverimg.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                coverimg.setDrawingCacheEnabled(true);
                Bitmap myBitmap = coverimg.getDrawingCache();
                showSaveAlert(myBitmap);
                return false;
            }

        });
        sharepost = (ImageView) findViewById(R.id.sharepost);

    }

    /**
     * Hides the soft keyboard through the comment box's window token; called before leaving the
     * screen and before sending a comment.
     */
    protected void getSoftKeyboardOff() {
        ((InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE)
        ).hideSoftInputFromWindow(commentBox.getWindowToken(), 0);
    }

    /**
     * method to save photo to device
     */
    private void savePicture(Bitmap bitmap, String fileName) {

        // Writes the bitmap as PNG to the file PhotoUtil picks, then adds a MediaStore row with
        // date, type and path and has PhotoUtil scan the file for the gallery. Runs on the
        // saveImageService background thread.
        File desFile = PhotoUtil.getFileUri(OtherPostDetailPage.this);
        try {
            FileOutputStream fos = new FileOutputStream(desFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 85, fos);
            fos.flush();
            fos.close();
            ContentValues values = new ContentValues();
            values.put(Images.Media.DATE_TAKEN, System.currentTimeMillis());
            values.put(Images.Media.MIME_TYPE, "image/png");
            values.put(MediaStore.MediaColumns.DATA, desFile.getAbsolutePath());
            // The stream is flushed and closed before the MediaStore insert so the row points at a
            // complete file; any failure along the way is only printed.
            getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI,
                    values);
            PhotoUtil.scanImageforGallery(desFile.getAbsolutePath(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies the post's fields into the views and sets feedId, sharecount and isShared, which the
     * click handlers and tasks read later. Workout posts hide the text, and link posts get a
     * preview card instead of the cover picture.
     */
    @SuppressLint("SetTextI18n")
    private void setValues() {

        if (map.getFeed_type() != null && map.getFeed_type().equals("workout")) {
            mNewsTxt.setVisibility(View.GONE);
        } else {
            mNewsTxt.setVisibility(View.VISIBLE);
            String likedesc = (map.getFeed_desc());
            // Backslashes are removed from the description before display, e.g. the text It\'s is
            // shown as It's.
            if (likedesc.contains("\\")) {
                likedesc = likedesc.replace("\\", "");
            }
            mNewsTxt.setText("" + likedesc);
        }
        // The plural starts at 2: 0 and 1 give "0 Like" and "1 Like", 2 gives "2 Likes". The
        // comment label below follows the same rule.
        if (Integer.parseInt("" + map.getLikes_count()) >= 2) {
            like_txt.setText(map.getLikes_count() + " Likes");
        } else {
            like_txt.setText(map.getLikes_count() + " Like");
        }
        if (Integer.parseInt("" + map.getComments_count()) >= 2) {
            comment_txt.setText(map.getComments_count() + " Comments");
        } else {
            comment_txt.setText(map.getComments_count() + " Comment");
        }
        date_txt.setText("" + map.getFeed_date());
        feedId = "" + map.getFeed_id();

        sharecounttext.setText(map.getSharedCount() + " passes");
        sharecount = Integer.parseInt("" + map.getSharedCount());
        userText.setText("" + map.getUsername());
        String imgurl = "" + map.getPost_pic();
        isShared = "" + map.getIsShared();
        // An empty or "0" flag shows the plain share icon; any other value shows the selected one.
        if (isShared.equals("") || isShared.equals("0")) {
            sharepost.setImageResource(R.drawable.shareicon);

        } else {
            sharepost.setImageResource(R.drawable.shareiconselected);

        }
        // With a picture the cover is shown and the link card hidden; the link branch below may
        // show the card again.
        if (!imgurl.equals("")) {
            ImageLoader.getInstance().displayImage(imgurl, coverimg, options,
                    null);
            link_preview.setVisibility(View.GONE);
            coverimg.setVisibility(View.VISIBLE);
        } else {
            coverimg.setVisibility(View.GONE);
        }
        String profileimgurl = "" + map.getProfile_img();
        Log.e("imgurl1", profileimgurl);
        if (!profileimgurl.equals("")) {
            try {
                // Picasso loads the avatar scaled to 70 by 70 pixels and shows ic_error if loading
                // fails.
                Picasso.with(this).load(profileimgurl).error(R.drawable.ic_error).resize(70, 70).into(profileimg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        link_progress.setVisibility(View.GONE);
        // Builds the link card. Whether there is a preview image decides the layout of the text
        // block: with an image it gets weight 2 and padding 2, without one the image is removed
        // and the text block gets weight 3 and padding 5.
        if (map.isHas_link()) {

            link_preview_image_post.setVisibility(View.INVISIBLE);
            link_preview_title.setVisibility(View.INVISIBLE);
            link_preview_description.setVisibility(View.INVISIBLE);
            link_preview.setVisibility(View.INVISIBLE);
            link_preview.setVisibility(View.VISIBLE);
            link_progress.setVisibility(View.GONE);

            if (map.getLink_preview_img_uri() != null &&
                    !map.getLink_preview_img_uri().trim()
                            .equals("")) {
                Picasso.with(this).load(map.getLink_preview_img_uri()).into(link_preview_image_post);
                link_preview_image_post.setVisibility(View.VISIBLE);
                link_noImge.setPadding(2, 2, 2, 2);
                link_noImge.setLayoutParams(new LinearLayout.LayoutParams(
                        0, LayoutParams.WRAP_CONTENT, 2));
            } else {
                link_preview_image_post.setVisibility(View.GONE);
                link_noImge.setPadding(5, 5, 5, 5);
                link_noImge.setLayoutParams(new LinearLayout.LayoutParams(
                        0, LayoutParams.WRAP_CONTENT, 3));
            }

            // Title and description are each hidden when empty so the card shows only what it has;
            // both getters must return non-null text here.
            if (!map.getLink_preview_title().equals("")) {
                link_preview_title.setText(map.getLink_preview_title());
                link_preview_title.setVisibility(View.VISIBLE);
            } else {
                link_preview_title.setVisibility(View.GONE);
            }
            if (!map.getLink_preview_desc().equals("")) {
                link_preview_description.setText(map.getLink_preview_desc());
                link_preview_description.setVisibility(View.VISIBLE);
            } else {
                link_preview_description.setVisibility(View.GONE);
            }
            link_preview_url.setText(map.getLink_preview_url());
            link_preview.setVisibility(View.VISIBLE);

            // Tapping the card hands the link URL to whatever app handles ACTION_VIEW for it.
            link_preview.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(
                            map.getLink_preview_url()));
                    startActivity(i);
                }
            });
            // When the post text equals the text meant to be replaced by the preview, the text
            // view is hidden so the same words do not appear twice.
            if (map.getFeed_desc().trim()
                    .equals(map.getTitle_desc_to_be_replaced())) {

                mNewsTxt.setVisibility(View.GONE);
            }
        } else {
            link_preview.setVisibility(View.GONE);
        }

    }

    /**
     * Handles the controls that use the activity as click listener. Like and unlike change the
     * screen and the source list item at once and send the request in the background; the
     * comments, likes and passes lists are opened with feedId and a type naming what to list.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.submit_btn:
                getSoftKeyboardOff();
                // Clears any earlier error, then sends only non-empty text; an empty box gets an
                // error hint and no request.
                commentBox.setError(null);
                comment = "" + commentBox.getText().toString();
                if (comment.length() > 0) {
                    new CommentService().execute();
                } else {
                    commentBox.setError("Enter some value");
                }
                break;

            // Disables the like button until LikeService finishes, raises lc and swaps the
            // buttons. The source list item gets the new count and hasLiked "1" so the feed shows
            // the like when the user returns to it.
            case R.id.like_btn:
                new LikeService("0").execute("");
                likeBtn.setEnabled(false);
                lc = lc + 1;

                if (lc >= 2) {
                    like_txt.setText(lc + " Likes");
                } else {
                    like_txt.setText(lc + " Like");
                }
                unlikeBtn.setVisibility(View.VISIBLE);
                likeBtn.setVisibility(View.GONE);
                switch (type) {
                    case "notification":
                        UserNotificationFeedList.getInstance().get(which)
                                .setLikes_count(String.valueOf(lc));
                        UserNotificationFeedList.getInstance().get(which)
                                .setHasLiked("1");
                        break;
                    case "home":
                        HomeList.getInstance().get(which)
                                .setLikes_count(String.valueOf(lc));
                        HomeList.getInstance().get(which)
                                .setHasLiked("1");
                        break;
                    case "together":
                        TogetherList.getInstance().get(which)
                                .setLikes_count(String.valueOf(lc));
                        TogetherList.getInstance().get(which)
                                .setHasLiked("1");
                        break;
                    case "otherwall":
                        OtherUserFeedList.getInstance().get(which)
                                .setLikes_count(String.valueOf(lc));
                        OtherUserFeedList.getInstance().get(which)
                                .setHasLiked("1");
                        break;
                    default:
                        UserFeedList.getInstance().get(which)
                                .setLikes_count(String.valueOf(lc));
                        UserFeedList.getInstance().get(which)
                                .setHasLiked("1");
                        break;
                }
                // The sound plays as soon as the local change is made, before the server has
                // answered.
                GlobalConstants.playSound(context);

                break;
            // Passes, comments and likes each open OtherUserCommentFragment for this feed, told
            // apart by the type extra: sharedPostDetails, comment or likes.
            case R.id.sharecount:
                Intent i1 = new Intent(
                        OtherPostDetailPage.this,
                        OtherUserCommentFragment.class);
                i1.putExtra("id", feedId);
                i1.putExtra("type", "sharedPostDetails");
                startActivity(i1);
                break;
            case R.id.commenticon:

                Intent i = new Intent(OtherPostDetailPage.this,
                        OtherUserCommentFragment.class);
                i.putExtra("id", feedId);
                i.putExtra("type", "comment");
                startActivity(i);
                break;
            // Mirror of the like branch: lc drops by one, hasLiked becomes "0" and ULikeService
            // sends the request; e.g. a count of 2 shows "1 Like" afterwards.
            case R.id.unlike_btn:

                new ULikeService("1").execute("");
                unlikeBtn.setEnabled(false);
                lc = lc - 1;

                if (lc >= 2) {
                    like_txt.setText(lc + " Likes");
                } else {
                    like_txt.setText(lc + " Like");
                }
                switch (type) {
                    case "notification":
                        UserNotificationFeedList.getInstance().get(which)
                                .setLikes_count(String.valueOf(lc));
                        UserNotificationFeedList.getInstance().get(which)
                                .setHasLiked("0");
                        break;
                    case "home":
                        HomeList.getInstance().get(which)
                                .setLikes_count(String.valueOf(lc));
                        HomeList.getInstance().get(which)
                                .setHasLiked("0");
                        break;
                    case "together":
                        TogetherList.getInstance().get(which)
                                .setLikes_count(String.valueOf(lc));
                        TogetherList.getInstance().get(which)
                                .setHasLiked("0");
                        break;
                    case "otherwall":
                        OtherUserFeedList.getInstance().get(which)
                                .setLikes_count(String.valueOf(lc));
                        OtherUserFeedList.getInstance().get(which)
                                .setHasLiked("0");
                        break;
                    default:
                        UserFeedList.getInstance().get(which)
                                .setLikes_count(String.valueOf(lc));
                        UserFeedList.getInstance().get(which)
                                .setHasLiked("0");
                        break;
                }
                likeBtn.setVisibility(View.VISIBLE);
                unlikeBtn.setVisibility(View.GONE);
                Toast.makeText(OtherPostDetailPage.this, "Done.",
                        Toast.LENGTH_SHORT).show();
                GlobalConstants.playSound(context);
                break;
            case R.id.news_comments:

                Intent i12 = new Intent(OtherPostDetailPage.this,
                        OtherUserCommentFragment.class);
                i12.putExtra("id", feedId);
                i12.putExtra("type", "comment");
                startActivity(i12);
                break;
            case R.id.news_likes:

                Intent i11 = new Intent(OtherPostDetailPage.this,
                        OtherUserCommentFragment.class);
                i11.putExtra("id", feedId);
                i11.putExtra("type", "likes");
                startActivity(i11);
                break;
            // A post already passed on only gets an information alert; otherwise the user is asked
            // to confirm the pass.
            case R.id.sharepost:
                if (isShared.equals("") || isShared.equals("0")) {
                    ShowAlert();
                } else {
                    ShowAlertpassedPost();
                }

                break;

            default:
                break;

        }
    }

    /**
     * Sends the pass-on request from a new thread and hands the response to handler1. The JSON
     * carries the access token, feed id, the author's user id and the shared picture, and is sent
     * as one UTF-8 form field named JsonObject. handler1 is told only when the request did not
     * throw. Without a network an alert is shown on the UI thread instead.
     */
    private void SharePost() {
        if (!RunRaceUtils.isNetWorking(this)) {
            runOnUiThread(() -> {
                AlertDialog alert = RunRaceUtils.getAlertDialog(this,
                        "NO INTERNET CONNECTION");
                alert.show();
            });
        } else {
            Thread t = new Thread() {
                public void run() {
                    Looper.prepare(); //For Preparing Message Pool for the child Thread
                    JSONObject OJHitRequest = new JSONObject();
                    try {
                        OJHitRequest.put("access_token", "" + prefs.getString("access_token", ""));
                        OJHitRequest.put("feed_id", "" + map.getFeed_id());
                        OJHitRequest.put("user_id", "" + map.getUser_id());
                        OJHitRequest.put("sharedPost_pic", "" + map.getSharedPost_pic());

                        HttpClient httpClient = new DefaultHttpClient();
                        try {
                            HttpPost httpPost = new HttpPost(GlobalConstants.BASE_URL + "challenge/sharePostDetail/format/json");
                            Log.e("url", "http://203.0.113.10/runtwoapp/apps/index.php/api/challenge/sharePostDetail/format/json");
                            List<NameValuePair> params = new ArrayList<>(1);
                            params.add(new BasicNameValuePair("JsonObject", OJHitRequest.toString()));

                            httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));

                            HttpResponse response = httpClient.execute(httpPost);
                            if (response != null)
                            //This gets the response in JSON format
                            {
                                result = EntityUtils.toString(response.getEntity());
                                Log.e("Result is", "" + result);
                            }
                            // handler1 belongs to the main thread, so parsing the result and
                            // updating the views happen there rather than on this worker thread.
                            handler1.sendEmptyMessage(1);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            t.start();
        }
    }

    /**
     * Confirmation for passing the post on. The button labelled No is the positive button and only
     * dismisses ad; the one labelled Yes is the negative button and starts CallSharepost.
     */
    private void ShowAlert() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Pass Post on");
        builder.setMessage("Do you want to Pass this post on?");
        builder.setPositiveButton("No",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        ad.dismiss();

                    }
                });
        builder.setNegativeButton("Yes",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        new CallSharepost().execute();
                    }
                });
        ad = builder.create();
        ad.show();

    }

    /**
     * Shows a progress dialog around SharePost. SharePost starts its own thread and returns at
     * once, so the dialog closes as soon as the request is under way, and the outcome arrives
     * later through handler1.
     */
    private class CallSharepost extends AsyncTask<Void, Void, Void> {

        private ProgressDialog frag;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            frag = new ProgressDialog(OtherPostDetailPage.this);
            frag = ProgressDialog.show(
                    OtherPostDetailPage.this, "",
                    "SHARE POST...");
        }

        @Override
        protected Void doInBackground(Void... params) {
            SharePost();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Log.e("in postexecute", "postexe");
            if (frag != null) {
                frag.dismiss();
            }

        }
    }

    /**
     * Sends a like through WebServiceHandler.likeCommentService with type "likes", no text and the
     * flag given to the constructor ("0" from the like button). The screen was already changed in
     * onClick, so onPostExecute only enables the like button again, whatever the response.
     */
    private class LikeService extends AsyncTask<String, Integer, String> {
        private String unlike;

        public LikeService(String unlike) {
            this.unlike = unlike;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected String doInBackground(String... params) {
            String response = "true";
            try {
                response = WebServiceHandler.likeCommentService(
                        OtherPostDetailPage.this, map.getUser_id(),
                        map.getFeed_id(), "likes", "", unlike);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            likeBtn.setEnabled(true);
        }
    }

    /**
     * Same request as LikeService, created with "1" from the unlike button and enabling the unlike
     * button again afterwards.
     */
    private class ULikeService extends AsyncTask<String, Integer, String> {
        private String unlike;

        public ULikeService(String unlike) {
            this.unlike = unlike;
            Integer.parseInt("" + map.getLikes_count());

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected String doInBackground(String... params) {
            String response = "true";
            try {
                response = WebServiceHandler.likeCommentService(
                        OtherPostDetailPage.this, map.getUser_id(),
                        map.getFeed_id(), "likes", "", unlike);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            unlikeBtn.setEnabled(true);
        }
    }

    /**
     * Posts the text in comment as type "comment" behind a "Commenting..." dialog. The response is
     * "true", "false" or, when the call throws, the empty default; these lead to success handling,
     * the server message held by Globals, or a connection error toast.
     */
    private class CommentService extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is kept in the activity field mProgressDialog so onPostExecute can close
            // it, which it does before looking at the result.
            mProgressDialog = new ProgressDialog(OtherPostDetailPage.this);
            mProgressDialog = ProgressDialog.show(OtherPostDetailPage.this,
                    "", "Commenting...");
        }

        @Override
        protected String doInBackground(String... params) {
            String response = "";
            try {
                response = WebServiceHandler.likeCommentService(
                        OtherPostDetailPage.this, map.getUser_id(),
                        map.getFeed_id(), "comment", "" + comment,
                        "");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return response;
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }

            if (result.equalsIgnoreCase("true")) {
                Toast.makeText(OtherPostDetailPage.this, "Done.",
                        Toast.LENGTH_SHORT).show();
                // Counts on from the post's stored comment count, e.g. 1 becomes 2 and the label
                // "2 Comments"; the reload started below sets the label again from the fetched
                // list.
                int cc = Integer.parseInt("" + map.getComments_count()) + 1;

                if (cc >= 2) {
                    comment_txt.setText(cc + " Comments");
                } else {
                    comment_txt.setText(cc + " Comment");
                }
                commentBox.setText("");
                // Only the list items named in the cases get the new count; other type values
                // leave their list item as it is.
                switch (type) {
                    case "wall":
                        UserFeedList.getInstance().get(which)
                                .setComments_count(String.valueOf(cc));
                        break;
                    case "home":
                        HomeList.getInstance().get(which)
                                .setComments_count(String.valueOf(cc));
                        break;
                    case "together":
                        TogetherList.getInstance().get(which)
                                .setComments_count(String.valueOf(cc));
                        break;
                    case "otherwall":
                        OtherUserFeedList.getInstance().get(which)
                                .setComments_count(String.valueOf(cc));
                        break;
                }

                new LikeCommentService().execute();
                GlobalConstants.playSound(context);
            } else if (result.equalsIgnoreCase("false")) {
                Toast.makeText(OtherPostDetailPage.this,
                        "" + global.getMessageOfResponse(),
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(OtherPostDetailPage.this,
                        "Error Connecting to server.", Toast.LENGTH_SHORT)
                        .show();
            }

        }
    }

    /**
     * Fetches this post's comments with type "comment" and, on a "true" response, rebuilds the
     * CommentList singleton from the rows Globals holds. Any other response, including the "false"
     * default when the call throws, leaves the list and labels as they are.
     */
    private class LikeCommentService extends
            AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            String response = "false";
            try {
                response = WebServiceHandler.getLikeCommentService(
                        OtherPostDetailPage.this, feedId, "comment");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return response;
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result.equalsIgnoreCase("true")) {
                    comments = global.getCommentsList();
                    // CommentList is cleared and refilled in place because the item click handler
                    // and the edit and delete tasks all reach this same instance by position.
                    CommentList.getInstance().clear();
                    for (int i = 0; i < comments.size(); i++) {
                        Log.e("size of comments", comments.size() + "");
                        Comment c = new Comment();
                        c.setAccessToken(comments.get(i).get(
                                "access_token"));
                        // Comment text arrives with Java escape sequences, which unescapeJava
                        // turns back into characters, e.g. a backslash followed by n becomes a
                        // line break.
                        c.setComment_desc(StringEscapeUtils.unescapeJava(comments
                                .get(i).get("comment_desc")));
                        c.setFeed_id(comments.get(i).get("feed_id"));
                        c.setIsFollower(comments.get(i).get("isFollower"));
                        c.setProfile_img(comments.get(i).get("profile_img"));
                        c.setRp_comments_id(comments.get(i).get(
                                "rp_comments_id"));
                        c.setSee_my_profile(comments.get(i).get(
                                "see_my_profile"));
                        c.setTimeline_pic(comments.get(i).get("timeline_pic"));
                        c.setUser_id(comments.get(i).get("user_id"));
                        c.setUsername(comments.get(i).get("username"));
                        c.setTimeago(comments.get(i).get("timeago"));
                        c.setFollowingme((comments.get(i).get(GlobalConstants.FOLLOWINGME)));
                        CommentList.getInstance().add(c);
                    }
                    // A new adapter is set on every reload. The list sits inside a ScrollView, so
                    // Utilities.setListViewHeightBasedOnChildren sizes it for all rows, and the
                    // posted runnables select the last row and scroll to the bottom once layout
                    // has run.
                    adapter = new OtherCommentListAdapter(
                            OtherPostDetailPage.this, CommentList.getInstance());
                    listview.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    Utilities.setListViewHeightBasedOnChildren(listview);
                    listview.post(new Runnable() {
                        @Override
                        public void run() {
                            listview.setSelection(adapter.getCount() - 1);
                        }
                    });
                    // The label comes from the number of fetched rows, replacing any locally
                    // counted value; 1 row gives "1 Comment", 3 give "3 Comments".
                    if (comments.size() >= 2) {
                        comment_txt.setText(comments.size() + " Comments");

                    } else {
                        comment_txt.setText(comments.size() + " Comment");
                    }

                    scrollLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollLayout.fullScroll(View.FOCUS_DOWN);
                        }
                    });

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Saves a bitmap in the background behind a "SAVING IMAGE..." dialog and then shows "Image
     * saved".
     */
    private class saveImageService extends AsyncTask<Void, Void, Void> {
        private ProgressDialog mProgressDialog = null;
        private Bitmap b = null;
        private String fileName = "";


        public saveImageService(Bitmap b, String fileName) {
            this.b = b;
            this.fileName = fileName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(OtherPostDetailPage.this);
            mProgressDialog = ProgressDialog.show(
                    OtherPostDetailPage.this, "", "SAVING IMAGE...");
        }

        @Override
        protected Void doInBackground(Void... params) {
            savePicture(b, ImageFileManipulation.getFileName());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Log.e("in postexecute", "postexe");
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            try {
                Toast.makeText(OtherPostDetailPage.this, "Image saved",
                        Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the main thread for message 1 from SharePost and parses result as JSON. Code "0"
     * shows the server message; code "1" shows it too, calls setProfilepicUpdate(true), adds one
     * to sharecount, marks the post as passed and writes both into the source list item. Other
     * codes change nothing.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler1 = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {

                        JSONObject json = new JSONObject(result);
                        String code = "" + json.getString("code");
                        Log.e("code", code);
                        if (code.equals("0")) {
                            String message = json.getString("message");
                            Log.e("message", message);
                            try {

                                Toast.makeText(OtherPostDetailPage.this, message,
                                        Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (code.equals("1")) {
                            String message = json.getString("message");
                            Log.e("message", message);
                            try {
                                preferences.setProfilepicUpdate(true);
                                Toast.makeText(OtherPostDetailPage.this,
                                        message, Toast.LENGTH_SHORT).show();
                                // E.g. 3 passes become "4 Passes", and isShared "1" makes the
                                // share button show the already-passed alert from now on.
                                sharecount = sharecount + 1;
                                sharecounttext.setText(sharecount+" Passes");
                                sharepost.setImageResource(R.drawable.shareiconselected);
                                isShared = "1";
                                switch (type) {
                                    case "notification":
                                        UserNotificationFeedList.getInstance()
                                                .get(which)
                                                .setSharedCount(
                                                        String.valueOf(sharecount));
                                        UserNotificationFeedList.getInstance()
                                                .get(which).setIsShared("1");
                                        break;
                                    case "home":
                                        HomeList.getInstance().get(which)
                                                .setSharedCount(String.valueOf(sharecount));
                                        HomeList.getInstance().get(which).setIsShared("1");
                                        break;
                                    case "together":
                                        TogetherList.getInstance().get(which)
                                                .setSharedCount(String.valueOf(sharecount));
                                        TogetherList.getInstance().get(which)
                                                .setIsShared("1");
                                        break;
                                    case "otherwall":
                                        OtherUserFeedList.getInstance().get(which)
                                                .setSharedCount(String.valueOf(sharecount));
                                        OtherUserFeedList.getInstance().get(which)
                                                .setIsShared("1");
                                        break;
                                    default:
                                        UserFeedList.getInstance().get(which)
                                                .setSharedCount(
                                                        String.valueOf(sharecount));
                                        UserFeedList.getInstance().get(which).setIsShared("1");
                                        break;
                                }
                                GlobalConstants.playSound(context);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
        }
    };


    /**
     * Asks whether the given image should be saved to the device.
     */
    private void showSaveAlert(final Bitmap b) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to save Image?");
        // As in the other alerts, the positive button is labelled No and dismisses ad1, while the
        // negative Yes button starts saveImageService with the bitmap.
        builder.setPositiveButton("No",
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        ad1.dismiss();

                    }
                });
        builder.setNegativeButton("Yes",
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        new saveImageService(b, ImageFileManipulation
                                .getFileName()).execute();

                    }
                });
        ad1 = builder.create();
        ad1.show();
    }

    // This snippet implements the Zoom feature on ImageView
    private static final String TAG = "Touch";
    private static final float MIN_ZOOM = 1f, MAX_ZOOM = 1f;

    // These matrices will be used to scale points of the image
    Matrix matrix = new Matrix();
    /**
     * Snapshot of matrix when a gesture starts; each move rebuilds matrix from it so changes do
     * not pile up from one move event to the next.
     */
    Matrix savedMatrix = new Matrix();

    // The 3 states (events) which the user is trying to perform
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    /**
     * Current gesture: DRAG once one finger is down, ZOOM once a second finger lands more than 5
     * pixels away, NONE after ACTION_UP or ACTION_POINTER_UP.
     */
    int mode = NONE;

    // these PointF objects are used to record the point(s) the user is touching
    PointF start = new PointF();
    PointF mid = new PointF();
    /**
     * Finger spacing when the zoom began; each move divides the current spacing by it to get the
     * scale.
     */
    float oldDist = 1f;

    /**
     * Pans and pinch-zooms the touched ImageView by editing matrix and applying it with scale type
     * MATRIX. Returns true for every event, so the view consumes all touches it is given.
     */
    public boolean onTouch(View v, MotionEvent rawEvent) {
        ImageView view = (ImageView) v;
        view.setScaleType(ImageView.ScaleType.MATRIX);
        dumpEvent(rawEvent);
        // Handle touch events here...

        switch (rawEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(matrix);
                start.set(rawEvent.getX(), rawEvent.getY());
                Log.d(TAG, "mode=DRAG");
                mode = DRAG;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                Log.d(TAG, "mode=NONE");
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(rawEvent);
                Log.d(TAG, "oldDist=" + oldDist);
                // A spacing of 5 pixels or less does not start a zoom, so two nearly coinciding
                // touches cannot give a tiny divisor.
                if (oldDist > 5f) {
                    savedMatrix.set(matrix);
                    midPoint(mid, rawEvent);
                    mode = ZOOM;
                    Log.d(TAG, "mode=ZOOM");
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.set(savedMatrix);
                    // The shift is measured from the first touch, e.g. down at (100, 200) and a
                    // move to (130, 180) shifts the image by (30, -20) from where the gesture
                    // began.
                    matrix.postTranslate(rawEvent.getX() - start.x, rawEvent.getY()
                            - start.y);
                } else if (mode == ZOOM) // pinch zooming
                {
                    float newDist = spacing(rawEvent);
                    Log.d(TAG, "newDist=" + newDist);
                    if (newDist > 5f) {
                        matrix.set(savedMatrix);
                        // E.g. fingers 100 pixels apart spreading to 150 give a scale of 1.5
                        // around mid.
                        float scale = newDist / oldDist;
                        matrix.postScale(scale, scale, mid.x, mid.y);
                        // setting the scaling of the
                        // matrix...if scale > 1 means
                        // zoom in...if scale < 1 means
                        // zoom out
                    }
                }
                break;
        }
        view.setImageMatrix(matrix);
        return true;
    }

    // Determine the space between the first two fingers
    private float spacing(MotionEvent rawEvent) {
        // Euclidean distance between pointers 0 and 1, e.g. (0, 0) and (30, 40) give 50; only
        // called while a second pointer is down.
        float x = rawEvent.getX(0) - rawEvent.getX(1);
        float y = rawEvent.getY(0) - rawEvent.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    // Calculate the mid point of the first two fingers
    private void midPoint(PointF point, MotionEvent rawEvent) {
        // Halves the summed coordinates, so (0, 0) and (30, 40) give (15, 20).
        float x = rawEvent.getX(0) + rawEvent.getX(1);
        float y = rawEvent.getY(0) + rawEvent.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Show an event in the LogCat view, for debugging
     */
    private void dumpEvent(MotionEvent rawEvent) {
        // names is indexed by the masked action code, so its order must follow the MotionEvent
        // action constants from 0 upward.
        String names[] = {"DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE",
                "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?"};
        StringBuilder sb = new StringBuilder();
        int action = rawEvent.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;
        sb.append("event ACTION_").append(names[actionCode]);
        if (actionCode == MotionEvent.ACTION_POINTER_DOWN
                || actionCode == MotionEvent.ACTION_POINTER_UP) {
            // For pointer events the pointer index sits in the higher bits of the action value and
            // is shifted down for the log.
            sb.append("(pid ").append(
                    action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
            sb.append(")");
        }
        sb.append("[");
        for (int i = 0; i < rawEvent.getPointerCount(); i++) {
            sb.append("#").append(i);
            sb.append("(pid ").append(rawEvent.getPointerId(i));
            sb.append(")=").append((int) rawEvent.getX(i));
            sb.append(",").append((int) rawEvent.getY(i));
            if (i + 1 < rawEvent.getPointerCount())
                sb.append(";");
        }
        sb.append("]");
        Log.d("Touch Event", sb.toString());
    }

    /**
     * Any touch that no view consumes reaches here and closes the keyboard when a view has focus;
     * returning true marks the event as handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

        return true;
    }

    /**
     * Closes the keyboard before the default back handling finishes the activity.
     */
    @Override
    public void onBackPressed() {
        getSoftKeyboardOff();
        super.onBackPressed();
    }

    /**
     * Menu for one of the user's own comments at position pos in CommentList: Edit opens a prompt
     * prefilled with the current text, Delete goes through ShowDeleteCommentAlert, Cancel only
     * closes. Inside the callback the which parameter is the chosen item index and hides the
     * activity's which field.
     */
    public void createeditcommentDialog(final int pos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(OtherPostDetailPage.this);

        builder.setItems(EditComment, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        LayoutInflater commentResponce = LayoutInflater
                                .from(OtherPostDetailPage.this);
                        View promptsView4 = commentResponce.inflate(
                                R.layout.prompts, null);

                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                OtherPostDetailPage.this);

                        // set prompts.xml to alertdialog builder
                        alertDialogBuilder.setView(promptsView4);

                        // The prompt's field gets the same first-capital watcher and Enter
                        // handling as the main comment box.
                        final EditText userInput = (EditText) promptsView4
                                .findViewById(R.id.editTextDialogUserInput);
                        userInput.addTextChangedListener(new TextWatcher() {

                            @Override
                            public void onTextChanged(CharSequence s, int start,
                                                      int before, int count) {
                            }

                            @Override
                            public void beforeTextChanged(CharSequence s, int start,
                                                          int count, int after) {
                            }

                            @Override
                            public void afterTextChanged(Editable editable) {
                                if (editable.length() > 0) {
                                    int loc = Utilities.getCharLoc(editable.toString());
                                    if (loc != -1) {
                                        CharSequence editableSubSequence = editable
                                                .subSequence(loc, loc + 1);
                                        char c = (char) (editableSubSequence.charAt(0) - 32);
                                        StringBuilder sb = new StringBuilder(editable);
                                        sb.setCharAt(loc, c);
                                        userInput.setText(sb.toString());
                                        userInput.setSelection(sb.length());
                                    }
                                }
                            }
                        });
                        userInput.setOnKeyListener(new OnKeyListener() {

                            @Override
                            public boolean onKey(View v, int keyCode,
                                                 KeyEvent event) {
                                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                    switch (keyCode) {
                                        case KeyEvent.KEYCODE_ENTER:
                                            InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                            inputManager.hideSoftInputFromWindow(userInput.getWindowToken(), 0);
                                            return true;
                                    }
                                }
                                return false;
                            }
                        });

                        // Prefilled from CommentList at pos, the same index the Save handler
                        // sends.
                        userInput.setText(CommentList.getInstance().get(pos)
                                .getComment_desc());
                        // The prompt cannot be closed by back or an outside tap, only by Save or
                        // Cancel. Save hides the keyboard and sends the trimmed, unescaped text to
                        // CallEditpost for the same position.
                        alertDialogBuilder
                                .setCancelable(false)
                                .setPositiveButton("Save",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int id) {
                                                InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                                inputManager.hideSoftInputFromWindow(userInput.getWindowToken(), 0);
                                                new CallEditpost(pos,
                                                        StringEscapeUtils
                                                                .unescapeJava(userInput
                                                                        .getText()
                                                                        .toString()
                                                                        .trim()))
                                                        .execute();
                                            }
                                        })

                                .setNegativeButton("Cancel",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int id) {
                                                getSoftKeyboardOff();
                                                dialog.cancel();
                                            }
                                        });

                        // create alert dialog
                        AlertDialog alertDialog4 = alertDialogBuilder.create();

                        // show it
                        alertDialog4.show();
                        // Asks for the keyboard to stay visible while the prompt is up, then gives
                        // the field focus for typing.
                        alertDialog4.getWindow()
                                .setSoftInputMode(
                                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(userInput, 0);
                        userInput.requestFocus();
                        dialog.dismiss();
                        break;
                    case 1:
                        ShowDeleteCommentAlert(pos);
                        dialog.dismiss();
                        break;
                    case 2:
                        dialog.dismiss();
                        break;
                }
            }
        });
        // requestWindowFeature has to come before show, while the dialog's content is not yet
        // built.
        dialog = builder.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }

    /**
     * Menu for another person's comment on the user's own post: delete it, block its author shown
     * as name, or cancel.
     */
    private void creatdeletecommentDialog(final int pos, final String name) {
        AlertDialog.Builder builder = new AlertDialog.Builder(OtherPostDetailPage.this);

        builder.setItems(BlockComment, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        ShowDeleteCommentAlert(pos);
                        dialog.dismiss();
                        break;
                    case 1:
                        ShowBLockUnBlockUSerAlert(pos, name);
                        dialog.dismiss();
                        break;
                    case 2:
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
     * Asks to block the comment's author by name; Yes starts BlockUserService for the same
     * position, No dismisses ad.
     */
    private void ShowBLockUnBlockUSerAlert(final int pos, String name) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Block User");
        builder.setMessage("Are you sure you want to Block " + name + "?");
        builder.setPositiveButton("No",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        ad.dismiss();

                    }
                });
        builder.setNegativeButton("Yes",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        new BlockUserService(pos).execute();
                    }
                });
        ad = builder.create();
        ad.show();

    }

    /**
     * Sends the block request for the author of the comment at pos in the same JsonObject form
     * field as the other requests, then shows the server message on code "0" or a success alert on
     * code "1".
     */
    private class BlockUserService extends AsyncTask<Void, Void, Void> {
        private int pos;
        private String finalresult;

        public BlockUserService(int pos) {
            this.pos = pos;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                JSONObject OJHitRequest = new JSONObject();

                OJHitRequest.put("access_token", "" + prefs.getString(
                        "access_token", ""));
                OJHitRequest.put("user_id", ""
                        + CommentList.getInstance().get(pos)
                        .getUser_id());
                HttpClient httpClient = new DefaultHttpClient();
                try {
                    HttpPost httpPost = new HttpPost(GlobalConstants.BASE_URL + "friend/blockFriend/format/json");
                    Log.e("url", "http://203.0.113.10/runtwoapp/apps/index.php/api/friend/blockFriend/format/json");
                    List<NameValuePair> params1 = new ArrayList<>(1);
                    params1.add(new BasicNameValuePair("JsonObject", OJHitRequest.toString()));

                    httpPost.setEntity(new UrlEncodedFormEntity(params1, HTTP.UTF_8));

                    HttpResponse response1 = httpClient.execute(httpPost);
                    if (response1 != null)
                    //This gets the response in JSON format
                    {
                        finalresult = EntityUtils.toString(response1.getEntity());
                        Log.e("Result is", "" + finalresult);
                    }


                } catch (Exception ex) {
                    ex.printStackTrace();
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
                // If no response body was read, finalresult is still null, the JSON parse throws
                // and the catch ends the task without any alert.
                JSONObject object = new JSONObject(finalresult);
                String code = "" + object.getString("code");
                if (code.equals("0")) {
                    String message = object.getString("message");
                    Log.e("message", message);
                    GlobalConstants.ShowAlert(context, null, ""
                            + message);
                } else if (code.equals("1")) {
                    GlobalConstants.ShowAlert(context, null,
                            "User blocked successfully");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Yes starts CallDeletepost for pos; pos must still point at the same comment, because the
     * task indexes CommentList again when it runs.
     */
    private void ShowDeleteCommentAlert(final int pos) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Delete Comment");
        builder.setMessage("Are you sure you want to Delete this Comment?");
        builder.setPositiveButton("No",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        ad.dismiss();

                    }
                });
        builder.setNegativeButton("Yes",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        new CallDeletepost(pos).execute();
                    }
                });
        ad = builder.create();
        ad.show();

    }

    /**
     * Shown instead of the pass prompt once isShared is set; Ok only closes the dialog.
     */
    private void ShowAlertpassedPost() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Pass Post");
        builder.setMessage("You have already passed this post on.");
        builder.setNegativeButton("Ok",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {


                    }
                });
        ad = builder.create();
        ad.show();

    }

    /**
     * Deletes the comment at pos by posting type "del" with its text, comment id and feed id. On
     * code "1" the comment leaves CommentList, the source list item's comment count drops by one
     * and the adapter redraws; code "0" only logs the message.
     */
    private class CallDeletepost extends AsyncTask<Void, Void, Void> {
        private int pos;

        public CallDeletepost(int pos) {
            this.pos = pos;
        }


        @Override
        protected Void doInBackground(Void... params) {
            try {
                responseAfterHit = "";
                JSONObject OJHitRequest = new JSONObject();

                OJHitRequest.put("access_token", "" + prefs.getString(
                        "access_token", ""));
                OJHitRequest.put("comment_desc", CommentList.getInstance().get(pos)
                        .getComment_desc());
                OJHitRequest.put("type", "del");
                OJHitRequest.put("rp_comments_id", CommentList.getInstance().get(pos)
                        .getRp_comments_id());
                OJHitRequest.put("feed_id", CommentList.getInstance().get(pos).getFeed_id());

                HttpClient httpClient = new DefaultHttpClient();
                try {
                    HttpPost httpPost = new HttpPost(GlobalConstants.BASE_URL + "friend/updateDelComment/format/json");
                    Log.e("url", "http://203.0.113.10/runtwoapp/apps/index.php/api/friend/updateDelComment/format/json");
                    List<NameValuePair> params1 = new ArrayList<>(1);
                    params1.add(new BasicNameValuePair("JsonObject", OJHitRequest.toString()));

                    httpPost.setEntity(new UrlEncodedFormEntity(params1, HTTP.UTF_8));

                    HttpResponse response = httpClient.execute(httpPost);
                    if (response != null)
                    //This gets the response in JSON format
                    {
                        responseAfterHit = EntityUtils.toString(response.getEntity());
                        Log.e("Result is", "" + responseAfterHit);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                JSONObject object = new JSONObject(responseAfterHit);
                String code = "" + object.getString("code");
                if (code.equals("0")) {
                    String message = object.getString("message");
                    Log.e("message", message);

                } else if (code.equals("1")) {
                    String message = object.getString("message");
                    CommentList.getInstance().remove(pos);

                    // default is written first but still matches only when no other case does, so
                    // it covers the user's own feed. Each branch reads the count from the list
                    // item, subtracts one, e.g. "3" gives 2 and "2 Comments", and writes it back.
                    // The notification branch updates the count without the label, and in the
                    // otherwall branch the local lc hides the like count field.
                    switch (type) {
                        default:
                            int cc = Integer.parseInt(UserFeedList.getInstance()
                                    .get(which).getComments_count()) - 1;
                            if (cc >= 2) {
                                comment_txt.setText(cc + " Comments");

                            } else {
                                comment_txt.setText(cc + " Comment");
                            }
                            commentBox.setText("");
                            UserFeedList.getInstance().get(which)
                                    .setComments_count(String.valueOf(cc));
                            break;
                        case "home":
                            int doc = Integer.parseInt(HomeList.getInstance()
                                    .get(which).getComments_count()) - 1;
                            comment_txt.setText(doc + (doc >= 2 ? " Comments" : " Comment"));

                            commentBox.setText("");
                            HomeList.getInstance().get(which)
                                    .setComments_count(String.valueOf(doc));
                            break;
                        case "together":
                            int kc = Integer.parseInt(TogetherList.getInstance()
                                    .get(which).getComments_count()) - 1;
                            if (kc >= 2) {
                                comment_txt.setText(kc + " Comments");

                            } else {
                                comment_txt.setText(kc + " Comment");
                            }
                            commentBox.setText("");
                            TogetherList.getInstance().get(which)
                                    .setComments_count(String.valueOf(kc));
                            break;
                        case "otherwall":
                            int lc = Integer.parseInt(OtherUserFeedList
                                    .getInstance().get(which).getComments_count()) - 1;
                            if (lc >= 2) {
                                comment_txt.setText(lc + " Comments");

                            } else {
                                comment_txt.setText(lc + " Comment");
                            }
                            commentBox.setText("");
                            OtherUserFeedList.getInstance().get(which)
                                    .setComments_count(String.valueOf(lc));
                            break;
                        case "notification":
                            int moc = Integer.parseInt(UserNotificationFeedList.getInstance()
                                    .get(which).getComments_count()) - 1;
                            commentBox.setText("");
                            UserNotificationFeedList.getInstance().get(which)
                                    .setComments_count(String.valueOf(moc));
                            break;
                    }
                    adapter.notifyDataSetChanged();
                    GlobalConstants.playSound(context);
                    try {
                        Toast.makeText(OtherPostDetailPage.this, message,
                                Toast.LENGTH_SHORT).show();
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
     * Updates the comment at pos with type "update" on the same endpoint as deletion. On code "1"
     * a new Comment is built from the old one's fields with the new text and put back at the same
     * position, keeping the list order; code "0" shows the server message.
     */
    private class CallEditpost extends AsyncTask<Void, Void, Void> {

        private String commentdesc;
        private int pos;

        public CallEditpost(int pos, String commentdesc) {
            this.commentdesc = commentdesc;
            this.pos = pos;
        }


        @Override
        protected Void doInBackground(Void... params) {
            try {
                responseAfterHit = "";
                JSONObject OJHitRequest = new JSONObject();
                OJHitRequest.put("access_token", "" + prefs.getString(
                        "access_token", ""));
                // commentdesc has already been unescaped and trimmed by the Save handler before it
                // reaches this task.
                OJHitRequest.put("comment_desc", commentdesc);
                OJHitRequest.put("type", "update");
                OJHitRequest.put("rp_comments_id", CommentList.getInstance().get(pos)
                        .getRp_comments_id());
                OJHitRequest.put("feed_id", CommentList.getInstance().get(pos).getFeed_id());
                HttpClient httpClient = new DefaultHttpClient();
                try {
                    HttpPost httpPost = new HttpPost(GlobalConstants.BASE_URL + "friend/updateDelComment/format/json");
                    Log.e("url", "http://203.0.113.10/runtwoapp/apps/index.php/api/friend/updateDelComment/format/json");
                    List<NameValuePair> params1 = new ArrayList<>(1);
                    params1.add(new BasicNameValuePair("JsonObject", OJHitRequest.toString()));

                    httpPost.setEntity(new UrlEncodedFormEntity(params1, HTTP.UTF_8));

                    HttpResponse response1 = httpClient.execute(httpPost);
                    if (response1 != null) {
                        responseAfterHit = EntityUtils.toString(response1.getEntity());
                        Log.e("Result is", "" + responseAfterHit);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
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
                JSONObject object = new JSONObject(responseAfterHit);
                String code = "" + object.getString("code");
                if (code.equals("0")) {
                    String message = object.getString("message");
                    Log.e("message", message);

                    try {

                        Toast.makeText(OtherPostDetailPage.this, message,
                                Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (code.equals("1")) {
                    object.getString("message");
                    try {
                        Comment c = new Comment();
                        c.setAccessToken(CommentList.getInstance().get(pos)
                                .getAccessToken());
                        c.setComment_desc(StringEscapeUtils.unescapeJava(commentdesc));
                        c.setFeed_id(CommentList.getInstance().get(pos)
                                .getFeed_id());
                        c.setFollow_me(CommentList.getInstance().get(pos)
                                .getFollow_me());
                        c.setIsFollower(CommentList.getInstance().get(pos)
                                .getIsFollower());
                        c.setProfile_img(CommentList.getInstance().get(pos)
                                .getProfile_img());
                        c.setRp_comments_id(CommentList.getInstance().get(pos)
                                .getRp_comments_id());
                        c.setSee_my_profile(CommentList.getInstance().get(pos)
                                .getSee_my_profile());
                        c.setTimeline_pic(CommentList.getInstance().get(pos)
                                .getTimeline_pic());
                        c.setUser_id(CommentList.getInstance().get(pos)
                                .getUser_id());
                        c.setUsername(CommentList.getInstance().get(pos)
                                .getUsername());
                        c.setTimeago(CommentList.getInstance().get(pos)
                                .getTimeago());
                        // Removing and adding at the same index replaces the entry; the adapter is
                        // built on CommentList, so notifyDataSetChanged redraws the row with the
                        // new text.
                        CommentList.getInstance().remove(pos);
                        CommentList.getInstance().add(pos, c);
                        adapter.notifyDataSetChanged();
                        GlobalConstants.playSound(context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
