/*
 * Shows one challenge, taken from the JoinChallenge passed in the launching intent, together with
 * the feed post attached to it. The user can like, comment on, pass on and save the image of that
 * post. onCreate fills the challenge header, parses the challenge's feed JSON into a UserFeed,
 * appends it to the shared DetailsFeedList and reads entry 0 back into map and feedId, which later
 * requests use. Counts and comments come from AsyncTasks that call WebServiceHandler and then read
 * rows stored on the Globals application object. Likes, new comments and successful passes also
 * update the matching entry of the list the user came from, named by the intent's type and pos
 * extras.
 */
package com.vellelin.fragmentactivities;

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
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.View.OnLongClickListener;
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
import com.vellelin.adapter.CommentListAdapter;
import com.vellelin.application.Globals;
import com.vellelin.constants.GlobalConstants;
import com.vellelin.main.ActionBarRun;
import com.vellelin.main.ViewPictureDialogActivity;
import com.vellelin.modal.Comment;
import com.vellelin.modal.CommentList;
import com.vellelin.modal.DetailsFeedList;
import com.vellelin.modal.HomeList;
import com.vellelin.modal.JoinChallenge;
import com.vellelin.modal.OtherUserFeedList;
import com.vellelin.modal.TogetherList;
import com.vellelin.modal.UserFeed;
import com.vellelin.modal.UserFeedList;
import com.vellelin.otheruserprofile.OtherUserCommentFragment;
import com.vellelin.utils.ImageFileManipulation;
import com.vellelin.utils.PhotoUtil;
import com.vellelin.utils.RunRacePreferences;
import com.vellelin.utils.RunRaceUtils;
import com.vellelin.utils.Utilities;
import com.vellelin.webservice.WebServiceHandler;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the submit, share, like, unlike, count-label and comment-icon
 * views registered in onCreate and initViews; onClick tells them apart by view id.
 */
public class RunUsaChallengeDetailsFragment extends FragmentActivity implements OnClickListener{
	
	/**
	 * Link-preview views; they are filled only when the post has no picture and its feed JSON
	 * marks it as containing a link.
	 */
	private TextView link_preview_title,link_preview_url,link_preview_description;
	private LinearLayout link_preview,link_noImge;
	private ImageView link_preview_image_post;
	
	private TextView username,comment_txt,mNewsTxt,mSubmitBtn,like_txt,date_txt,challngetimetxt,userText,sharecounttext;
	private EditText commentBox;
	private LinearLayout likeBtn,unlikeBtn;
	private ImageView img,coverimg,profileimg,sharepost;
	/**
	 * Rows most recently fetched by one of the count tasks or the comment loader; each task
	 * replaces it, and its size becomes the shown count.
	 */
	private ArrayList<HashMap<String,String>> comments;
	
	/**
	 * Option labels for the comment dialogs; the dialog switches rely on their order, with index
	 * 0, 1 and 2 matching each array's entries.
	 */
	private String[] EditComment={"Edit Comment", "Delete Comment", "Cancel"};
	private String[] BlockComment={"Delete Comment", "Block user", "Cancel"};
	
	private CommentListAdapter adapter;
	private ListView listview;
	
	private Context context;
	private ScrollView scrollLayout;
	
	private SharedPreferences prefs;
	/**
	 * Challenge passed as the "fullObject" intent extra; setValues reads the header fields from it
	 * and onCreate reads its feed JSON.
	 */
	private JoinChallenge join;
	
	private ProgressDialog mProgressDialog;
	private AlertDialog dialog;
	private Globals global;
	
	private RunRacePreferences preferences;
	/**
	 * Raw server reply written by the SharePost worker thread and parsed by handler1 after that
	 * thread sends message 1.
	 */
	private String result;
	
	private TextView goal,date,title,endampmtime,startampmtime,howtowin,challengeStatus;
	
	/**
	 * Names which shared list opened this screen: "together", "wall", "otherwall" or "home". which
	 * is the feed's index in that list and is used to mirror count changes back into it.
	 */
	private String type;
	private int which;
	/**
	 * Feed post being shown, the same object as DetailsFeedList entry 0, so its setters also
	 * change what map returns. It stays null when the challenge has no feed JSON.
	 */
	private UserFeed map;
	private int lc;
	private DisplayImageOptions options;
	/**
	 * ad is reused by the pass, delete and block confirmations and the already-passed notice. ad1
	 * holds only the save-image confirmation.
	 */
	private AlertDialog ad,ad1;
	/**
	 * Pass count seeded from the feed JSON; handler1 adds one to it after a successful pass.
	 */
	private int sharecount;
	
	/**
	 * Reply body shared by the edit and delete tasks: written in doInBackground and parsed in
	 * onPostExecute.
	 */
	private String responseAfterHit="";
	
	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call at the end of onCreate.
		if (receiverFollowRequest != null) {
			unregisterReceiver(receiverFollowRequest);
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// onResume also runs right after onCreate, so the comment list loads when the screen first
		// appears and reloads each time it returns to the front; the task shows a "Loading..."
		// dialog while it runs.
		new LikeCommentService().execute();
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details);
		try {
			// These preferences supply the user_id and access_token used to decide who owns a
			// comment and to sign every JSON request.
			prefs = getSharedPreferences("racepace_prefs", MODE_PRIVATE);
			preferences=RunRacePreferences.getInstance(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// initViews must run before any view field is used; it also sets context, which
		// closeSoftWindow and the AsyncTask dialogs need.
		initViews();
		// Turns the shared action bar into a back bar: the run text and menu icon are hidden, and
		// both back views hide the keyboard and finish the activity.
		ActionBarRun title=(ActionBarRun)findViewById(R.id.action_bar);
		title.findViewById(R.id.run_txt).setVisibility(View.INVISIBLE);
		title.findViewById(R.id.menu_icon).setVisibility(View.INVISIBLE);
		title.findViewById(R.id.backbutton).setVisibility(View.VISIBLE);
		title.findViewById(R.id.backbutton).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					closeSoftWindow();
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		title.findViewById(R.id.backbar).setVisibility(View.VISIBLE);
		title.findViewById(R.id.backbar).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					closeSoftWindow();
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		// Image options enabling the memory and disk cache, used for the challenge avatar, cover
		// picture and link image.
		options = new DisplayImageOptions.Builder()
										  .cacheInMemory()
										  .cacheOnDisc()
										  .build();
		// The extra must be present; its feed string is read right away, so a missing object
		// throws here.
		join=(JoinChallenge)getIntent().getSerializableExtra("fullObject");
		Log.e("join",join.getChallengeFeed());
		
		// The challenge header is filled before the feed, so it shows even when the challenge has
		// no post.
		setValues();
		// An empty string or one beginning with "[]" means the challenge has no post. The scroll
		// area is hidden, map stays null and feedId stays "", and only the intent extras and
		// listeners are set up below.
		if(join.getChallengeFeed().equals("") || join.getChallengeFeed().startsWith("[]")){
			scrollLayout.setVisibility(View.GONE);
		}else{
		try {
			// Each key read with getString is required. A missing one throws JSONException, which
			// skips the rest of the parsing and the append to DetailsFeedList.
			JSONObject challengeFeedObj = new JSONObject(join.getChallengeFeed());
			Log.e("challengefeed",challengeFeedObj.length()+join.getChallengeFeed());
			
			UserFeed jfeed = new UserFeed();
			
			String feed_date= challengeFeedObj.getString("feed_date");
			String feed_id= challengeFeedObj.getString("feed_id");
			String hasLiked= challengeFeedObj.getString("hasLiked");
			String user_id= challengeFeedObj.getString("user_id");
			String post_pic= challengeFeedObj.getString("post_pic");
			String profile_img= challengeFeedObj.getString("profile_img");
			String timeline_pic= challengeFeedObj.getString("timeline_pic");
			String likes_count= challengeFeedObj.getString("likes_count");
			String comments_count= challengeFeedObj.getString("comments_count");
			String feed_desc= challengeFeedObj.getString("feed_desc");
			String username= challengeFeedObj.getString("username");
			String sharedCount=challengeFeedObj.getString("sharedCount");
            String isShared= challengeFeedObj.getString(GlobalConstants.FEED_ISSHARED);
            String shareddesc= challengeFeedObj.getString(GlobalConstants.FEED_SHAREDDESC);
            
            String sharedpostpic= challengeFeedObj.getString("sharedPost_pic");
			 
            jfeed.setSharedPost_pic(sharedpostpic);
            jfeed.setSharedCount(sharedCount);
            jfeed.setIsShared(isShared);
            jfeed.setShareddesc(shareddesc);
            
            jfeed.setComments_count(comments_count);
            jfeed.setFeed_date(feed_date);
            // The display date and the datetime are both set from the same feed_date string.
            jfeed.setFeed_datetime(feed_date);
            // unescapeJava turns backslash escapes in the stored text, such as \n, back into the
            // characters they stand for.
            jfeed.setFeed_desc(StringEscapeUtils.unescapeJava(feed_desc));
            jfeed.setFeed_id(feed_id);
            jfeed.setHasLiked(hasLiked);
            jfeed.setLikes_count(likes_count);
            jfeed.setPost_pic(post_pic);
            jfeed.setProfile_img(profile_img);
            jfeed.setTimeline_pic(timeline_pic);
            jfeed.setUser_id(user_id);
            jfeed.setUsername(username);
             
             // A post with a picture is never treated as a link. Link fields are read only when
             // post_pic is empty, and a containsLink value of "0" means no link.
             if(!post_pic.equals("")) {
            	 jfeed.setHas_link(false);
             }else{
            	 String contains_link= challengeFeedObj.getString("containsLink");
            	 jfeed.setHas_link(!contains_link.equals("0"));
            		 
 				String link_image= challengeFeedObj.getString("linkImage");
 				jfeed.setLink_preview_img_uri(link_image);

	 			String link_title= challengeFeedObj.getString("linkTitle");
	 			jfeed.setLink_preview_title(link_title);
 					
	 			String link_description= challengeFeedObj.getString("linkDescription");
	 			jfeed.setLink_preview_desc(link_description);
 					
 				String video_url= challengeFeedObj.getString("linkURL");
 				jfeed.setLink_preview_url(video_url);
             }
            // The post is appended to a process-wide singleton; everything after this reads it
            // back through index 0 rather than through jfeed.
            DetailsFeedList.getInstance().add(jfeed);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		scrollLayout.setVisibility(View.VISIBLE);
		
		// feedId is the string form of the post id that the count and comment requests send.
		map=DetailsFeedList.getInstance().get(0);
		feedId=""+map.getFeed_id();
		// These tasks' onPostExecute runs on the main thread only after onCreate returns, so the
		// server counts overwrite the JSON counts set below.
		new LikeCountService().execute();
		new ShareCountService().execute();
		
		// A hasLiked of "0" shows the like button; any other value shows the unlike button.
		if(map.getHasLiked().equals("0")){
			likeBtn.setVisibility(View.VISIBLE);
			unlikeBtn.setVisibility(View.GONE);
		}else{
			unlikeBtn.setVisibility(View.VISIBLE);
			likeBtn.setVisibility(View.GONE);
		}
		
		// Prefixing "" turns a null isShared into "null", which counts as shared. "" or "0" shows
		// the plain share icon.
		String isShared=""+map.getIsShared();
		if(isShared.equals("") || isShared.equals("0")){
			sharepost.setImageResource(R.drawable.shareicon);
		}else{
			sharepost.setImageResource(R.drawable.shareiconselected);
		}
		
		lc=Integer.parseInt(""+map.getLikes_count());
		String news=map.getFeed_desc();
		// Removes any backslash still left after unescapeJava, so none is shown in the post text.
		if(news.contains("\\")){
			news=news.replace("\\","");
		}
		mNewsTxt.setText(""+news);
		
		// Counts of 2 or more take the plural. For example "0" gives "0 Like", "1" gives "1 Like"
		// and "2" gives "2 Likes"; a non-numeric count throws NumberFormatException here.
		if(Integer.parseInt(""+map.getLikes_count())>=2){
			like_txt.setText(map.getLikes_count()+" Likes");
	    }else{
	    	like_txt.setText(map.getLikes_count()+" Like");
	    }
		
		if(Integer.parseInt(""+map.getComments_count())>=2){
			comment_txt.setText(map.getComments_count()+" Comments");
	    }else{
	    	comment_txt.setText(map.getComments_count()+" Comment");
	    }
		
		date_txt.setText(""+map.getFeed_date());
		feedId=""+map.getFeed_id();
		// The label shows the pass count from the JSON until ShareCountService replaces it with
		// the size of the server's list.
		sharecounttext.setText(map.getSharedCount()+" Passes");
		sharecount=Integer.parseInt(""+map.getSharedCount());
		
		userText.setText(""+map.getUsername());
		
		String imgurl=""+map.getPost_pic();
		// A picture URL shows the cover image; otherwise the link preview is shown or hidden
		// according to has_link.
		if(!imgurl.equals("")){
		coverimg.setVisibility(View.VISIBLE);
	    ImageLoader.getInstance().displayImage(imgurl, coverimg,options,null);
		}else{
			if(map.isHas_link()) {
				//null check here for link_preview_img_uri
				if( null != map.getLink_preview_img_uri() && !map.getLink_preview_img_uri().trim().equals("")) {
					ImageLoader.getInstance().displayImage(map.getLink_preview_img_uri(), link_preview_image_post, options, null);
					link_preview_image_post.setVisibility(View.VISIBLE);
					link_noImge.setPadding(2, 2, 2, 2);
					link_noImge.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,2));
				}else {
					link_preview_image_post.setVisibility(View.GONE);
					link_noImge.setPadding(5, 5, 5, 5);
					link_noImge.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,3));
				}
				// Empty title or description hides its view. Both getters must return non-null,
				// because equals is called on their result.
				if(!map.getLink_preview_title().equals("")) {
					link_preview_title.setText(map.getLink_preview_title());
					link_preview_title.setVisibility(View.VISIBLE);
				}else {
					link_preview_title.setVisibility(View.GONE);
				}
				
				if(!map.getLink_preview_desc().equals("")) {
					link_preview_description.setText(map.getLink_preview_desc());
					link_preview_description.setVisibility(View.VISIBLE);
				}else {
					link_preview_description.setVisibility(View.GONE);
				}
				
				link_preview_url.setText(map.getLink_preview_url());
				link_preview.setVisibility(View.VISIBLE);
				
				// Tapping the preview hands the link URL to any app that handles ACTION_VIEW.
				link_preview.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent urlIntent = new Intent(Intent.ACTION_VIEW);
						urlIntent.setData(Uri.parse(map.getLink_preview_url()));
						startActivity(urlIntent);
					}
				});
				
				
				// Hides the post text when it matches the value returned by
				// getTitle_desc_to_be_replaced.
				if(map.getFeed_desc().trim().equals(map.getTitle_desc_to_be_replaced())) {
					mNewsTxt.setVisibility(View.GONE);
				}
				link_preview.setVisibility(View.VISIBLE);
			} else {
				link_preview.setVisibility(View.GONE);
			}
		}
		
		String imgurl1=""+map.getProfile_img();
		Log.e("imgurl1",imgurl1);
		// The profile image is loaded with Picasso, resized to 70x70, and falls back to ic_error
		// when loading fails.
		if(!imgurl1.equals("")){
			try {
				Picasso.with(this).load(imgurl1).error(R.drawable.ic_error).resize(70, 70).into(profileimg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		    }
		}
		
		// pos defaults to 0. type must be present because it is logged here and compared with
		// equals in the like, comment and pass paths.
		which=getIntent().getIntExtra("pos", 0);
		type=getIntent().getStringExtra("type");
		Log.e("type",type);
		
		global=(Globals)getApplicationContext();
		// Comment tap rules. The post's owner, matched by user_id, gets edit options on their own
		// comments and delete or block options on others'. Any other user gets edit options only
		// on comments whose access_token matches their own, and nothing on other comments.
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Comment map=(Comment)listview.getItemAtPosition(position);
				
				if(DetailsFeedList.getInstance().get(0).getUser_id().equals(prefs.getString("user_id", ""))){
					
					if(map.getAccessToken().equals(prefs.getString("access_token", ""))){
						createeditcommentDialog(position);
					}else{
						// The adapter is built over CommentList.getInstance(), so the same
						// position indexes both the tapped item and this list.
						creatdeletecommentDialog(position,CommentList.getInstance().get(position).getUsername());
					}
				}else{
					if(map.getAccessToken().equals(prefs.getString("access_token", ""))){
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
		like_txt.setOnClickListener(this);
		
		// Each "I_FOLLOWED_USER" broadcast reloads the comments so follow state in the rows is
		// refreshed.
		IntentFilter filter = new IntentFilter("I_FOLLOWED_USER");
		registerReceiver(receiverFollowRequest, filter);
	}

	/**
	 * Depends on context, which is set in initViews, and on commentBox's window token.
	 */
	protected void closeSoftWindow() {

		InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(commentBox.getWindowToken(), 0);	
	}

	private void initViews(){
		context = this;
		
		link_preview_title = (TextView)findViewById(R.id.title);
		link_preview_url = (TextView)findViewById(R.id.url);
		link_preview_description = (TextView)findViewById(R.id.description);
		link_preview_image_post = (ImageView)findViewById(R.id.image_post);
		link_preview = (LinearLayout)findViewById(R.id.link_preview);
		link_noImge = (LinearLayout)findViewById(R.id.info_wrap);
		
		username=(TextView)findViewById(R.id.user_name);
		goal=(TextView)findViewById(R.id.goal);
		date=(TextView)findViewById(R.id.date);
		title =(TextView)findViewById(R.id.challengetitle);
		startampmtime=(TextView)findViewById(R.id.startampmtime);
		endampmtime=(TextView)findViewById(R.id.endampmtime);
		howtowin=(TextView)findViewById(R.id.jhowtowin);
		challngetimetxt=(TextView)findViewById(R.id.startdatetime);
		listview=(ListView)findViewById(R.id.commentlist);
		challengeStatus=(TextView)findViewById(R.id.jchallengestatus);
		img=(ImageView)findViewById(R.id.user_img);
		scrollLayout=(ScrollView)findViewById(R.id.scroll);
		mNewsTxt=(TextView)findViewById(R.id.desc_text);
		mSubmitBtn=(TextView)findViewById(R.id.submit_btn);
		like_txt=(TextView)findViewById(R.id.news_likes);
		comment_txt=(TextView)findViewById(R.id.news_comments);
		date_txt=(TextView)findViewById(R.id.news_date);
		userText=(TextView)findViewById(R.id.user_text);
		
		sharecounttext=(TextView)findViewById(R.id.sharecount);
		sharecounttext.setOnClickListener(this);
		
		commentBox=(EditText)findViewById(R.id.comments_box);
		
		// Enter on key-down hides the keyboard and returns true, consuming the key so no newline
		// goes into the comment.
		commentBox.setOnKeyListener(new OnKeyListener() {
		    public boolean onKey(View v, int keyCode, KeyEvent event) {
		        if (event.getAction() == KeyEvent.ACTION_DOWN) {
		            switch (keyCode) {      
		                case KeyEvent.KEYCODE_ENTER:
		                	InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					    	inputManager.hideSoftInputFromWindow(commentBox.getWindowToken(), 0);
		                    return true;
		            }
		        }
		        return false;
		    }
		});
		
		
		commentBox.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// upper-cases the character reported by getCharLoc
				if (s.length() > 0) {
					// getCharLoc returns an index or -1. Subtracting 32 from the character there
					// maps an ASCII lowercase letter to its capital, e.g. 'a' (97) becomes 'A'
					// (65).
					int l = Utilities.getCharLoc(s.toString());
					if(l != -1){
						CharSequence ch = s.subSequence(l, l+1);
						char c = ch.charAt(0);
						c = (char) (c-32);
						StringBuffer sb = new StringBuffer(s);
						sb.setCharAt(l, c);
						// setText fires this watcher again, so the rewrite repeats until
						// getCharLoc returns -1. The cursor is then moved to the end, because
						// setText resets it.
						commentBox.setText(sb.toString());
						commentBox.setSelection(sb.length());
					}
		        }
			}
		});
		
		// Losing focus hides the keyboard for the comment box.
		commentBox.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus) {
					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
				
			}
		});
		
		likeBtn=(LinearLayout)findViewById(R.id.like_btn);
		unlikeBtn=(LinearLayout)findViewById(R.id.unlike_btn);
		profileimg=(ImageView)findViewById(R.id.profile_image);
		coverimg=(ImageView)findViewById(R.id.cover_image);
		
		// The comment icon is registered with this activity's onClick.
		ImageView commnt=(ImageView)findViewById(R.id.commenticon);
		commnt.setOnClickListener(this);
		
		// Opens the full picture viewer with the post's picture URL. A null map throws inside the
		// try and is only logged.
		coverimg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					String imgurl=""+map.getPost_pic();
					Intent intent=new Intent(RunUsaChallengeDetailsFragment.this, ViewPictureDialogActivity.class);
					intent.putExtra("type", "type");
					intent.putExtra("imgUrl", imgurl);startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		// The drawing cache holds what the cover view currently shows, and that bitmap is handed
		// to the save confirmation. Returning false means the long press is not reported as
		// consumed.
		coverimg.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				coverimg.setDrawingCacheEnabled(true);
				 Bitmap b = coverimg.getDrawingCache();
				 
				 showSaveAlert(b);
				 
				return false;
			}
		});
		
		// Only looked up here; its click listener is attached in onCreate after initViews returns.
		sharepost=(ImageView)findViewById(R.id.sharepost);
	}
	
	/**
	 * Writes the bitmap as PNG to the file PhotoUtil returns. It then inserts a MediaStore row
	 * with the current time, mime type and path, and asks PhotoUtil to scan the file so galleries
	 * list it. Any exception is only printed.
	 */
	private void savePicture(Bitmap bitmap, String fileName) {

		File myFile = PhotoUtil.getFileUri(this);
		try {
			FileOutputStream fos = new FileOutputStream(myFile);
			bitmap.compress(Bitmap.CompressFormat.PNG, 85, fos);
			fos.flush();
			fos.close();

			ContentValues values = new ContentValues();
			values.put(Media.DATE_TAKEN, System.currentTimeMillis());
			values.put(Media.MIME_TYPE, "image/png");
			values.put(Media.DATA, myFile.getAbsolutePath());

			getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);
			PhotoUtil.scanImageforGallery(myFile.getAbsolutePath(), this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fills the challenge header from join; each getter used here must be non-null, since methods
	 * are called on their results.
	 */
	private void setValues(){
		
		String url=join.getProfile_img();
		// An empty avatar URL leaves the image view as it is.
		if(url.length()>0){
			ImageLoader.getInstance().displayImage(url, img,options,null);
		}
		goal.setText(join.getChallenge_goal());
		Log.e("UserId",""+join.getUser_id());

		if(join.getUser_id().equals("183")){
			title.setTextColor(Color.parseColor("#ff1100"));
		}

		title.setText(join.getTitle());
		howtowin.setText(join.getHow_to_win().toUpperCase());
	
		
		// Status "1" shows UNDERWAY when inProgress is "1" and OPEN otherwise. UNDERWAY takes one
		// color for "Move Forward" and "Fun Run" and another for any other win type, and status
		// "2" shows RESULTS. Any other status leaves the view's text unchanged.
		if(join.getChallenge_status().equals("1")){
			if(join.getInProgress().equals("1")){
			    if(join.getHow_to_win().equals("Move Forward") || join.getHow_to_win().equals("Fun Run")){
			    	challengeStatus.setText("UNDERWAY");
			    	challengeStatus.setTextColor(Color.parseColor("#59D059"));
			    }else{
			    	challengeStatus.setText("UNDERWAY");
			    	challengeStatus.setTextColor(Color.parseColor("#FF0000"));
			    }
			}else{
				Log.e("in challenge","in challenge");
				challengeStatus.setText("OPEN");
				challengeStatus.setTextColor(Color.parseColor("#59D059"));
			}
		}else{
			if(join.getChallenge_status().equals("2")){
			challengeStatus.setText("RESULTS");
			challengeStatus.setTextColor(Color.parseColor("#1a8afd"));
			}
		}

		
		date.setText(join.getStart_date());
		challngetimetxt.setText(join.getEnd_date());
		
		// The start timestamp is in seconds and is scaled to milliseconds; for example "1500"
		// becomes 1,500,000 ms. It is then shown as a 12-hour "hh:mm a" time in the device's time
		// zone.
		long timestamp=Long.parseLong(join.getStart_timestamp())*1000L;
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timestamp);
		SimpleDateFormat achieved_dtdate = new SimpleDateFormat("hh:mm a");

		Log.e("date", achieved_dtdate.format(cal.getTime()));
		
		startampmtime.setText(achieved_dtdate.format(cal.getTime()));
		// The end time is always shown as this fixed text, whatever the end date.
		endampmtime.setText("12 MIDNIGHT");

		username.setText(join.getUsername());
	}


	/**
	 * Fetches the list of users who passed the post on; its size becomes the pass count.
	 */
	private class ShareCountService extends AsyncTask<String, Integer, String> {
		private ArrayList<HashMap<String,String>> rows;
		@Override
		protected String doInBackground(String... params) {
			String result = "false";
			try {
				// WebServiceHandler returns the string "true" on success and leaves the rows on
				// Globals. They are read right after the call in the same background thread,
				// before another task can replace them.
				result = WebServiceHandler.getLikeCommentService(RunUsaChallengeDetailsFragment.this,feedId, "sharedPostDetails");
				rows = ((Globals) getApplicationContext()).getCommentsList();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// Anything but "true" leaves the label and DetailsFeedList untouched.
				if (result.equalsIgnoreCase("true")){
					comments = rows;
					sharecounttext.setText(comments.size()+" Passes");
					DetailsFeedList.getInstance().get(0).setSharedCount(String.valueOf(comments.size()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	
	/**
	 * Same pattern as ShareCountService with the "likes" type; the size of the liker list becomes
	 * the like count.
	 */
	private class LikeCountService extends AsyncTask<String, Integer, String> {
		private ArrayList<HashMap<String,String>> rows;
		@Override
		protected String doInBackground(String... params) {
			String result = "false";
			try {
				result = WebServiceHandler.getLikeCommentService(RunUsaChallengeDetailsFragment.this,feedId, "likes");
				rows = ((Globals) getApplicationContext()).getCommentsList();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (result.equalsIgnoreCase("true")){
					comments = rows;
					// Same plural rule as onCreate: 1 gives "1 Like", 3 gives "3 Likes".
					if(comments.size()>=2){
						like_txt.setText(comments.size()+" Likes");
					}else{
						like_txt.setText(comments.size()+" Like");
					}
					DetailsFeedList.getInstance().get(0).setLikes_count(String.valueOf(comments.size()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * comment holds the text captured by the submit click for CommentService. feedId is set from
	 * the post in onCreate and sent by the count and comment-list requests.
	 */
	private String comment="",feedId="";
	 
	/**
	 * Posts the new comment for the current post, updates the count locally and reloads the
	 * comment list.
	 */
	private class CommentService extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			mProgressDialog = new ProgressDialog(RunUsaChallengeDetailsFragment.this);
			mProgressDialog = ProgressDialog.show(RunUsaChallengeDetailsFragment.this, "", "Commenting ...");
		}

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			try {
				// Sends the post owner's id, the post id, the "comment" action and the captured
				// text; the last argument is the like flag, which is unused for comments.
				result = WebServiceHandler.likeCommentService(RunUsaChallengeDetailsFragment.this,map.getUser_id(),map.getFeed_id(), 
						"comment",""+comment,"");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mProgressDialog.dismiss();
			// "true" is success. "false" shows the message WebServiceHandler left on Globals. Any
			// other result, including "" when the call threw, shows a connection error.
			if (result.equalsIgnoreCase("true")) {
				
				// Counts from the post's stored count plus one, e.g. 3 becomes "4 Comments".
				// Because map is DetailsFeedList entry 0, the store at the end of this block makes
				// the next comment start from 4.
				int comentcnt=Integer.parseInt(""+map.getComments_count())+1;
				if(comentcnt>=2){
					comment_txt.setText(comentcnt+" Comments");
			    }else{
			    	comment_txt.setText(comentcnt+" Comment");
			    }
				
				commentBox.setText("");
				DetailsFeedList.getInstance().get(0).setComments_count(String.valueOf(comentcnt));
				
				// Mirrors the new count into the list that opened this screen, but only if the
				// entry at which still has the same post id.
				if(type.equals("together")){
					if(DetailsFeedList.getInstance().get(0).getFeed_id().equals(TogetherList.getInstance().get(which).getFeed_id())){
						TogetherList.getInstance().get(which).setComments_count(String.valueOf(comentcnt));
					}
				}else if(type.equals("wall")){
					if(DetailsFeedList.getInstance().get(0).getFeed_id().equals(UserFeedList.getInstance().get(which).getFeed_id())){
						UserFeedList.getInstance().get(which).setComments_count(String.valueOf(comentcnt));
					}
				}else if(type.equals("otherwall")){
					if(DetailsFeedList.getInstance().get(0).getFeed_id().equals(OtherUserFeedList.getInstance().get(which).getFeed_id())){
						OtherUserFeedList.getInstance().get(which).setComments_count(String.valueOf(comentcnt));
					}
				}else if(type.equals("home")){
					if(DetailsFeedList.getInstance().get(0).getFeed_id().equals(HomeList.getInstance().get(which).getFeed_id())){
						HomeList.getInstance().get(which).setComments_count(String.valueOf(comentcnt));
					}
				}
				
				// Reloads the list from the server, which also resets the count label to the
				// number of comments returned.
				new LikeCommentService().execute();
				GlobalConstants.playSound(context);
			} else if (result.equalsIgnoreCase("false")) {
				String str = global.getMessageOfResponse();
				Toast.makeText(RunUsaChallengeDetailsFragment.this, "" + str, Toast.LENGTH_SHORT).show();

			} else {
				Toast.makeText(RunUsaChallengeDetailsFragment.this,"Error Connecting to server.", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Loads every comment for feedId, rebuilds CommentList from them, rebinds the list view and
	 * scrolls to the bottom. It runs on resume, after a comment is added or deleted, and on the
	 * follow broadcast.
	 */
	private class LikeCommentService extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				mProgressDialog = new ProgressDialog(context);
				mProgressDialog = ProgressDialog.show(context, "", "Loading...");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			String result = "false";
			try {
				result = WebServiceHandler.getLikeCommentService(RunUsaChallengeDetailsFragment.this,feedId, "comment");
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.e("", "Comments/RESULT:" + result);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// Runs before the result check so the loading dialog closes even when the request
				// failed.
				if(mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (result.equalsIgnoreCase("true")){
					
					comments = global.getCommentsList();
					Log.e("size of comments",""+comments.size());
					
					// Cleared before refilling so CommentList matches the server reply exactly;
					// comment positions used by the dialogs index into this rebuilt list.
					CommentList.getInstance().clear();
				
					for(int i=0;i<comments.size();i++){
						Comment comm=new Comment();
						comm.setAccessToken(comments.get(i).get("access_token"));
						// Comment text is stored escaped; unescapeJava restores the characters
						// that the edit dialog escaped with escapeJava.
						comm.setComment_desc(StringEscapeUtils.unescapeJava(comments.get(i).get("comment_desc")));
						comm.setFeed_id(comments.get(i).get("feed_id"));
						comm.setIsFollower(comments.get(i).get("isFollower"));
						comm.setProfile_img(comments.get(i).get("profile_img"));
						comm.setRp_comments_id(comments.get(i).get("rp_comments_id"));
						comm.setSee_my_profile(comments.get(i).get("see_my_profile"));
						comm.setTimeline_pic(comments.get(i).get("timeline_pic"));
						comm.setUser_id(comments.get(i).get("user_id"));
						comm.setUsername(comments.get(i).get("username"));
						comm.setTimeago(comments.get(i).get("timeago"));
						comm.setFollowingme(comments.get(i).get(GlobalConstants.FOLLOWINGME));
						
						Log.e("Comment",""+comm.getUsername());
						 CommentList.getInstance().add(comm);
					}
					
					// A new adapter is bound over the same singleton on each load.
					adapter=new CommentListAdapter(RunUsaChallengeDetailsFragment.this, CommentList.getInstance(),prefs);
					listview.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					// The list sits inside a ScrollView, so its height is set from its children to
					// show every row.
					Utilities.setListViewHeightBasedOnChildren(listview);
					
					// The count label now shows the number of rows returned rather than the stored
					// count.
					int comentcnt=comments.size();
					if(comentcnt>=2){
						comment_txt.setText(comentcnt+" Comments");
				    }else{
				    	comment_txt.setText(comentcnt+" Comment");
				    }
					// Posted so the scroll happens after the new rows have been laid out;
					// scrolling at once would use the old height.
					scrollLayout.post(new Runnable() {
						
						@Override
						public void run() {
							Log.e("", "I m scrolling down");
							scrollLayout.fullScroll(ScrollView.FOCUS_DOWN);				
						}
					});	
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		
		case R.id.sharepost:
			// Unshared posts get the pass confirmation; already passed posts get a notice and no
			// request.
			String isShared=DetailsFeedList.getInstance().get(0).getIsShared();
			if(isShared.equals("") || isShared.equals("0")){
			    ShowAlert();
			}else{
				ShowAlertpassedPost();
			}
			
			break;

		case R.id.like_btn:
            // The like is sent with flag "0", and the screen updates at once without waiting for
            // the reply. The button stays disabled until LikeService returns.
            new LikeService("0").execute("");
            likeBtn.setEnabled(false);
            // Counts from the stored like count, e.g. 1 becomes "2 Likes"; the stored count is
            // then set to the new value.
            int likcnt=Integer.parseInt(""+map.getLikes_count())+1;
		    if(likcnt>=2){
				like_txt.setText(likcnt+" Likes");
		    }else{
		    	like_txt.setText(likcnt+" Like");
		    }
			unlikeBtn.setVisibility(View.VISIBLE);
			likeBtn.setVisibility(View.GONE);
			DetailsFeedList.getInstance().get(0).setHasLiked("1");
			DetailsFeedList.getInstance().get(0).setLikes_count(String.valueOf(likcnt));
			
			// Mirrors the like into the source list when its entry at which has the same post id,
			// as in the comment path.
			if(type.equals("together")){
				if(DetailsFeedList.getInstance().get(0).getFeed_id().equals(TogetherList.getInstance().get(which).getFeed_id())){
					TogetherList.getInstance().get(which).setLikes_count(String.valueOf(likcnt));
					TogetherList.getInstance().get(which).setHasLiked("1");
					Log.e("in together",TogetherList.getInstance().get(which).getLikes_count());
				}
			}else if(type.equals("wall")){
				if(DetailsFeedList.getInstance().get(0).getFeed_id().equals(UserFeedList.getInstance().get(which).getFeed_id())){
					UserFeedList.getInstance().get(which).setLikes_count(String.valueOf(likcnt));
					UserFeedList.getInstance().get(which).setHasLiked("1");
					Log.e("in wall",UserFeedList.getInstance().get(which).getLikes_count());
				}
			}else if(type.equals("otherwall")){
				if(DetailsFeedList.getInstance().get(0).getFeed_id().equals(OtherUserFeedList.getInstance().get(which).getFeed_id())){
					OtherUserFeedList.getInstance().get(which).setLikes_count(String.valueOf(likcnt));
					OtherUserFeedList.getInstance().get(which).setHasLiked("1");
					Log.e("in wall",OtherUserFeedList.getInstance().get(which).getLikes_count());
				}
			}else if(type.equals("home")){
				if(DetailsFeedList.getInstance().get(0).getFeed_id().equals(HomeList.getInstance().get(which).getFeed_id())){
					HomeList.getInstance().get(which).setLikes_count(String.valueOf(likcnt));
					HomeList.getInstance().get(which).setHasLiked("1");
				}
			}

			GlobalConstants.playSound(context);
			break;
		case R.id.unlike_btn:
			// The unlike is sent with flag "1". For example 2 becomes "1 Like". Only
			// DetailsFeedList is updated, not the source list.
			new ULikeService("1").execute("");
			unlikeBtn.setEnabled(false);
			int unlikcnt=Integer.parseInt(""+map.getLikes_count())-1;
			like_txt.setText(unlikcnt+(unlikcnt>=2 ? " Likes" : " Like"));
			likeBtn.setVisibility(View.VISIBLE);
			unlikeBtn.setVisibility(View.GONE);
			DetailsFeedList.getInstance().get(0).setHasLiked("0");
			DetailsFeedList.getInstance().get(0).setLikes_count(String.valueOf(unlikcnt));
			break;
		case R.id.submit_btn:
			 // Hides the keyboard for whatever view has focus, clears any old error and rejects an
			 // empty box. The text is not trimmed, so spaces alone are sent.
			 InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		     if (this.getCurrentFocus() != null)
		         imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
			commentBox.setError(null);
			comment=""+commentBox.getText().toString();
			if(comment.length()>0){
			   new CommentService().execute("");	
			}else{
			  commentBox.setError("Enter some value");	
			}	
			break;
		// The likes, comments and passes labels open one list screen; the type extra matches the
		// action names used in the web service calls.
		case R.id.news_likes:
			Intent likelistintent=new Intent(this,OtherUserCommentFragment.class);
			likelistintent.putExtra("id",feedId );
			likelistintent.putExtra("type", "likes");
			startActivity(likelistintent);
			break;
		case R.id.news_comments:
			Intent commntintent=new Intent(this,OtherUserCommentFragment.class);
			commntintent.putExtra("id",feedId );
			commntintent.putExtra("type", "comment");
			startActivity(commntintent);
			break;
		case R.id.sharecount:
			Intent sharelistintent=new Intent(this,OtherUserCommentFragment.class);
			sharelistintent.putExtra("id",feedId );
			sharelistintent.putExtra("type", "sharedPostDetails");
			startActivity(sharelistintent);
			break;
		}
	}

	
	/**
	 * Sends the pass request on a new thread and returns at once. The reply is left in result and
	 * handled by handler1. The offline alert goes through runOnUiThread because this method is
	 * called from doInBackground.
	 */
	private void SharePost() {
		
		if (!RunRaceUtils.isNetWorking(context)) {
			runOnUiThread(() -> RunRaceUtils.getAlertDialog(RunUsaChallengeDetailsFragment.this,"NO INTERNET CONNECTION").show());
			  return;
		  }
		
		new Thread() {
			@Override
			public void run() {
				// Prepares a Looper on this worker thread.
				Looper.prepare();
				try{
					JSONObject jsonobj=new JSONObject();
						// The payload names the post, its owner and the post picture, signed with
						// the stored access token.
						jsonobj.put("access_token", ""+prefs.getString("access_token", ""));
						jsonobj.put("feed_id", ""+map.getFeed_id());
						jsonobj.put("user_id", ""+map.getUser_id());
						jsonobj.put("sharedPost_pic", ""+map.getSharedPost_pic());
						
						HttpClient client = new DefaultHttpClient();
						try{
							HttpPost httppost = new HttpPost(GlobalConstants.BASE_URL + "challenge/sharePostDetail/format/json"); 
							Log.e("url","http://203.0.113.10/runtwoapp/apps/index.php/api/challenge/sharePostDetail/format/json");
							
							List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
							nameValuePairs.add(new BasicNameValuePair("JsonObject",jsonobj.toString()));
		
							// The JSON text travels as a single UTF-8 form field named
							// "JsonObject".
							httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));
							HttpResponse response = client.execute(httppost);
							if (response != null) {
								result = EntityUtils.toString(response.getEntity());
								Log.e("Result is", "" + result);
							}
							// Message 1 is sent after execute returns, even when the response was
							// null and result still holds an earlier value. An exception from
							// execute skips it.
							handler1.sendEmptyMessage(1);
						}catch (Exception e) {
							e.printStackTrace();
						}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	/**
	 * Wraps SharePost with a progress dialog. SharePost returns once its thread starts, so the
	 * dialog closes before the server replies, and handler1 does the follow-up.
	 */
	private class CallSharepost extends AsyncTask<Void, Void, Void>{

			private ProgressDialog pd1;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				try {
					pd1 = new ProgressDialog(RunUsaChallengeDetailsFragment.this);
					pd1 = ProgressDialog.show(RunUsaChallengeDetailsFragment.this, "", "Loading...");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			protected Void doInBackground(Void... params) {
				SharePost();
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				Log.e("in postexecute","postexe");
				try {
					if (pd1 != null || pd1.isShowing()) {
						pd1.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	
	/**
	 * Built in a field initializer, so it binds to the looper of the thread that constructs the
	 * activity, the main thread. handleMessage can therefore touch views.
	 */
	private Handler handler1=new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				try {
					JSONObject jsonobj=new JSONObject(result);
					String code=""+jsonobj.getString("code");
					Log.e("code",code);
					// Code "0" shows the server's message. Code "1" records the pass, e.g. 4
					// becomes "5 Passes", switches the icon and marks the post shared.
					if(code.equals("0")){
						String message=jsonobj.getString("message");
						Log.e("message",message);
						try {
							Toast.makeText(RunUsaChallengeDetailsFragment.this, message, Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else if(code.equals("1")){
						String message=jsonobj.getString("message");
						Log.e("message",message);
						try {
							// Sets the profile-picture-update flag in RunRacePreferences.
							preferences.setProfilepicUpdate(true);
							Toast.makeText(RunUsaChallengeDetailsFragment.this, message, Toast.LENGTH_SHORT).show();
							sharecount=sharecount+1;
							sharecounttext.setText(sharecount+" Passes");
							sharepost.setImageResource(R.drawable.shareiconselected);
							DetailsFeedList.getInstance().get(0).setSharedCount(String.valueOf(sharecount));
							DetailsFeedList.getInstance().get(0).setIsShared("1");
							
							// Mirrors the pass count into the source list when its entry at which
							// has the same post id.
							if(type.equals("together")){
								if(DetailsFeedList.getInstance().get(0).getFeed_id().equals(TogetherList.getInstance().get(which).getFeed_id())){
									TogetherList.getInstance().get(which).setSharedCount(String.valueOf(sharecount));
								}
							}else if(type.equals("wall")){
								if(DetailsFeedList.getInstance().get(0).getFeed_id().equals(UserFeedList.getInstance().get(which).getFeed_id())){
									UserFeedList.getInstance().get(which).setSharedCount(String.valueOf(sharecount));
								}
							}else if(type.equals("otherwall")){
								if(DetailsFeedList.getInstance().get(0).getFeed_id().equals(OtherUserFeedList.getInstance().get(which).getFeed_id())){
									OtherUserFeedList.getInstance().get(which).setSharedCount(String.valueOf(sharecount));
								}
							}else if(type.equals("home")){
								if(DetailsFeedList.getInstance().get(0).getFeed_id().equals(HomeList.getInstance().get(which).getFeed_id())){
									HomeList.getInstance().get(which).setSharedCount(String.valueOf(sharecount));
								}
							}
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// The sound plays for any reply that parses with a code, including code "0".
					GlobalConstants.playSound(context);
					} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		};
	};

	/**
	 * Sends a like in the background. The screen was already updated by onClick, so the result is
	 * ignored and only the like button is re-enabled.
	 */
	private class LikeService extends AsyncTask<String, Integer, String> {
		private String unlike;

		public LikeService(String unlike) {
			this.unlike=unlike;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// The default is "true", so an exception from the call still returns "true".
			String result = "true";
			try {
				result = WebServiceHandler.likeCommentService(RunUsaChallengeDetailsFragment.this,map.getUser_id(),map.getFeed_id(), 
						"likes","",unlike);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			likeBtn.setEnabled(true);
		}
	}
	
	/**
	 * Same request as LikeService, with the flag given by onClick ("1" for unlike). It re-enables
	 * the unlike button whatever the result.
	 */
	private class ULikeService extends AsyncTask<String, Integer, String> {
		private String unlike;

		public ULikeService(String unlike) {
			this.unlike=unlike;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String result = "true";
			try {
				result = WebServiceHandler.likeCommentService(RunUsaChallengeDetailsFragment.this,map.getUser_id(),map.getFeed_id(), 
						"likes","",unlike);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			unlikeBtn.setEnabled(true);
		}
	}
	
	/**
	 * The "No" label sits in the positive slot and only dismisses. "Yes" sits in the negative slot
	 * and starts CallSharepost.
	 */
	private void ShowAlert(){
		  AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setTitle("Pass Post on");
		    builder.setMessage("Do you want to Pass this post on?");
		    builder.setPositiveButton("No", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		            ad.dismiss();
		        }
		    });
		    builder.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		        	new CallSharepost().execute();
		        }
		    });
		    ad = builder.create();
		    ad.show();
	  }
	
	
	/**
	 * Same button layout as ShowAlert; "Yes" starts saveImageService with the long-pressed bitmap.
	 */
	private void showSaveAlert(final Bitmap b){
		  AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setMessage("Are you sure you want to save Image?");
		    builder.setPositiveButton("No", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		            ad1.dismiss();
		        }
		    });
		    builder.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		        	new saveImageService(b,ImageFileManipulation.getFileName()).execute();
		        }
		    });
		    ad1 = builder.create();
		    ad1.show();
	  }
	
	/**
	 * Option list for a comment the user wrote. Edit opens a prompt prefilled with the comment,
	 * Delete asks for confirmation, and Cancel closes.
	 */
	public void createeditcommentDialog(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(EditComment, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				switch (which) {
				case 0:
		    		// Builds an edit prompt from R.layout.prompts. Its field has the same
		    		// capitalising watcher and Enter handling as the main comment box.
		    		LayoutInflater li = LayoutInflater.from(RunUsaChallengeDetailsFragment.this);
		    		View promptsView = li.inflate(R.layout.prompts, null);
		    		
		    		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(RunUsaChallengeDetailsFragment.this);
		    		alertDialogBuilder.setView(promptsView);
		    		
		    		final EditText userInput = (EditText) promptsView.findViewById(R.id.editTextDialogUserInput);
		    		userInput.addTextChangedListener(new TextWatcher() {

		    			@Override
		    			public void onTextChanged(CharSequence s, int start, int before,
		    					int count) {
		    				
		    			}

		    			@Override
		    			public void beforeTextChanged(CharSequence s, int start, int count,
		    					int after) {
		    				
		    			}

		    			@Override
		    			public void afterTextChanged(Editable s) {
		    				if (s.length() > 0) {
		    					int l = Utilities.getCharLoc(s.toString());
		    					if(l != -1){
		    						CharSequence ch = s.subSequence(l, l+1);
		    						char c = ch.charAt(0);
		    						c = (char) (c-32);
		    						StringBuffer sb = new StringBuffer(s);
		    						sb.setCharAt(l, c);
		    						userInput.setText(sb.toString());
		    						userInput.setSelection(sb.length());
		    					}
		     	            }
		    			}
		    		});
		    		
		    		userInput.setOnKeyListener(new OnKeyListener() {
		    		    public boolean onKey(View v, int keyCode, KeyEvent event) {
		    		        if (event.getAction() == KeyEvent.ACTION_DOWN) {
		    		            switch (keyCode) {      
		    		                case KeyEvent.KEYCODE_ENTER:
		    		                	InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								    	inputManager.hideSoftInputFromWindow(userInput.getWindowToken(), 0);
		    		                    return true;
		    		            }
		    		        }
		    		        return false;
		    		    }
		    		});
		    		
		    		
		    		// Prefilled from the comment at the tapped position, which must still be that
		    		// comment's index in CommentList.
		    		userInput.setText(CommentList.getInstance().get(position).getComment_desc());
		    		alertDialogBuilder
		    			.setCancelable(false)
		    			.setPositiveButton("save",
		    			  new DialogInterface.OnClickListener() {
		    			    public void onClick(DialogInterface dialog, int id) {
		    			    	InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						    	inputManager.hideSoftInputFromWindow(userInput.getWindowToken(), 0);
						    	// The trimmed text is sent escaped with escapeJava;
						    	// LikeCommentService unescapes it when the list is reloaded.
						    	new CallEditpost(position,StringEscapeUtils.escapeJava(userInput.getText().toString().trim())).execute();
		    			    }
		    			  })
		    			.setNegativeButton("Cancel",
		    			  new DialogInterface.OnClickListener() {
		    			    public void onClick(DialogInterface dialog,int id) {
		    			    	InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						    	inputManager.hideSoftInputFromWindow(userInput.getWindowToken(), 0);
		    				dialog.cancel();
		    			    }
		    			  });
		    			AlertDialog alertDialog = alertDialogBuilder.create();
		    				alertDialog.show();
		    				// Forces the keyboard open for the prompt and focuses its field; the
		    				// option list is then dismissed.
		    				alertDialog.getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		    				
		    				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		    			    imm.showSoftInput(userInput, 0);
		    			    userInput.requestFocus();
							dialog.dismiss();
					break;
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
		this.dialog = builder.create();
		this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.dialog.show();
	}

	/**
	 * Option list for the post owner on another user's comment: delete it, block its author after
	 * confirmation, or cancel.
	 */
	private void creatdeletecommentDialog(final int position, final String name) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(BlockComment, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				switch (which) {
				
				case 0:
					ShowDeleteCommentAlert(position);
					dialog.dismiss();
					break;
				case 1:
					ShowBLockUnBlockUSerAlert(position,name);
					dialog.dismiss();
					break;
				case 2:
					dialog.dismiss();
					break;
				}
			}
		});
		this.dialog = builder.create();
		this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.dialog.show();
	}

	/**
	 * Sends an edited comment and, on success, swaps the edited text into the list entry in place.
	 */
	private class CallEditpost extends AsyncTask<Void, Void, Void>{

		private int pos;
		private String desc;

		public CallEditpost(int position, String desc) {
			this.desc=desc;
			this.pos=position;
		}
		
		@Override
		protected Void doInBackground(Void... unused) {
			try{
				// Cleared first so a failed request leaves "". Parsing "" in onPostExecute throws,
				// the exception is logged, and nothing on screen changes.
				responseAfterHit = "";
				JSONObject jsonobj=new JSONObject();
					jsonobj.put("access_token", ""+prefs.getString("access_token", ""));
					jsonobj.put("comment_desc", desc);
					// "update" and "del" go to the same endpoint; the type field selects the
					// action for the comment id.
					jsonobj.put("type", "update");
					jsonobj.put("rp_comments_id", CommentList.getInstance().get(pos).getRp_comments_id());
					jsonobj.put("feed_id", CommentList.getInstance().get(pos).getFeed_id());
						
					HttpClient client = new DefaultHttpClient();
					try{
						HttpPost httppost = new HttpPost(GlobalConstants.BASE_URL + "friend/updateDelComment/format/json"); 
						Log.e("url","http://203.0.113.10/runtwoapp/apps/index.php/api/friend/updateDelComment/format/json");
						
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
						nameValuePairs.add(new BasicNameValuePair("JsonObject",jsonobj.toString()));
	
						httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));
						HttpResponse response = client.execute(httppost);
						if (response != null) {
							responseAfterHit = EntityUtils.toString(response.getEntity());
							Log.e("Result is", "" + responseAfterHit);
						}
					}catch (Exception e) {
						e.printStackTrace();
					}
			}catch(Exception e){
				e.printStackTrace();
			}
			return null;
		}


		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				JSONObject jsonobj=new JSONObject(responseAfterHit);
				String code=""+jsonobj.getString("code");
				// Code "0" refreshes the list and shows the server's message without changing any
				// comment.
				if(code.equals("0")){
					String message=jsonobj.getString("message");
					Log.e("message",message);
					adapter.notifyDataSetChanged();
					
					try {
						Toast.makeText(RunUsaChallengeDetailsFragment.this, message, Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if(code.equals("1")){
					String message=jsonobj.getString("message");
					try {
						// Builds a copy of the comment at pos with only the text replaced, then
						// removes and re-adds it at the same index so the row keeps its place.
						Comment comment=new Comment();
						
						comment.setAccessToken(CommentList.getInstance().get(pos).getAccessToken());
						comment.setComment_desc(desc);
						comment.setFeed_id(CommentList.getInstance().get(pos).getFeed_id());
						comment.setFollow_me(CommentList.getInstance().get(pos).getFollow_me());
						comment.setIsFollower(CommentList.getInstance().get(pos).getIsFollower());
						comment.setProfile_img(CommentList.getInstance().get(pos).getProfile_img());
						comment.setRp_comments_id(CommentList.getInstance().get(pos).getRp_comments_id());
						comment.setSee_my_profile(CommentList.getInstance().get(pos).getSee_my_profile());
						comment.setTimeline_pic(CommentList.getInstance().get(pos).getTimeline_pic());
						comment.setUser_id(CommentList.getInstance().get(pos).getUser_id());
						comment.setUsername(CommentList.getInstance().get(pos).getUsername());
						comment.setTimeago(CommentList.getInstance().get(pos).getTimeago());
						
						CommentList.getInstance().remove(pos);
						CommentList.getInstance().add(pos, comment);
						
						adapter.notifyDataSetChanged();
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					GlobalConstants.playSound(context);
				}
				} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Deletes the comment at a position, updates the count and reloads the list from the server.
	 */
	private class CallDeletepost extends AsyncTask<Void, Void, Void>{

		private int pos;
		
		public CallDeletepost(int position) {
			this.pos=position;
		}
		
		@Override
		protected Void doInBackground(Void... unused) {
			try{
				responseAfterHit = "";
				JSONObject jsonobj=new JSONObject();
					jsonobj.put("access_token", ""+prefs.getString("access_token", ""));
					// Sends the comment's current text with the "del" type, alongside its comment
					// id and post id.
					jsonobj.put("comment_desc", CommentList.getInstance().get(pos).getComment_desc());
					jsonobj.put("type", "del");
					jsonobj.put("rp_comments_id", CommentList.getInstance().get(pos).getRp_comments_id());
					jsonobj.put("feed_id", CommentList.getInstance().get(pos).getFeed_id());
						
					HttpClient client = new DefaultHttpClient();
					try{
						HttpPost httppost = new HttpPost(GlobalConstants.BASE_URL + "friend/updateDelComment/format/json"); 
						Log.e("url","http://203.0.113.10/runtwoapp/apps/index.php/api/friend/updateDelComment/format/json");
						
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
						nameValuePairs.add(new BasicNameValuePair("JsonObject",jsonobj.toString()));
	
						httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));
						HttpResponse response = client.execute(httppost);
						if (response != null) {
							responseAfterHit = EntityUtils.toString(response.getEntity());
							Log.e("Result is", "" + responseAfterHit);
						}
					}catch (Exception e) {
						e.printStackTrace();
					}
			}catch(Exception e){
				e.printStackTrace();
			}
			return null;
		}


		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				JSONObject jsonobj=new JSONObject(responseAfterHit);
				String code=""+jsonobj.getString("code");
				if(code.equals("0")){
					String message=jsonobj.getString("message");
					Log.e("message",message);
				}else if(code.equals("1")){
					String message=jsonobj.getString("message");
					// The removal uses the position captured when the dialog opened. The stored
					// count drops by one, e.g. 3 becomes "2 Comments".
					CommentList.getInstance().remove(pos);
					
					int comentcnt=Integer.parseInt(""+DetailsFeedList.getInstance().get(0).getComments_count());
					Log.e("comntcount",comentcnt+DetailsFeedList.getInstance().get(0).getComments_count());
					
					comentcnt=comentcnt-1;
					if(comentcnt>=2){
						comment_txt.setText(comentcnt+" Comments");
				    }else{
				    	comment_txt.setText(comentcnt+" Comment");
				    }
					
					commentBox.setText("");
					DetailsFeedList.getInstance().get(0).setComments_count(String.valueOf(comentcnt));
					
					Log.e("comntcount after delete",DetailsFeedList.getInstance().get(0).getComments_count()+" "+comentcnt);
					
					// The reload runs afterwards and resets the list and count from the server.
					new LikeCommentService().execute();
					
					adapter.notifyDataSetChanged();
					
					try {
						Toast.makeText(RunUsaChallengeDetailsFragment.this, message, Toast.LENGTH_SHORT).show();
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
	 * Same button layout as ShowAlert: "Yes", in the negative slot, starts CallDeletepost for the
	 * position.
	 */
	private void ShowDeleteCommentAlert(final int position){
		  AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setTitle("Delete Comment");
		    builder.setMessage("Are you sure you want to Delete this Comment?");
		    builder.setPositiveButton("No", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		            ad.dismiss();
		        }
		    });
		    builder.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		        	new CallDeletepost(position).execute();
		        }
		    });
		    ad = builder.create();
		    ad.show();
	  }
	
	
	/**
	 * Asks the server to block the author of the comment at a position and shows the outcome in an
	 * alert.
	 */
	private class BlockUserService extends AsyncTask<Void, Void, Void>{

		private int position;
		private String finalresult;

		public BlockUserService(int position) {
			this.position=position;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... unused) {
			try{
				JSONObject jsonobj=new JSONObject();
				jsonobj.put("access_token", ""+prefs.getString("access_token", ""));
				// The author is read from CommentList at the position captured when the dialog
				// opened.
				jsonobj.put("user_id", ""+CommentList.getInstance().get(position).getUser_id());
				
					HttpClient client = new DefaultHttpClient();
					try{
						HttpPost httppost = new HttpPost(GlobalConstants.BASE_URL + "friend/blockFriend/format/json"); 
						Log.e("url","http://203.0.113.10/runtwoapp/apps/index.php/api/friend/blockFriend/format/json");
						
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
						nameValuePairs.add(new BasicNameValuePair("JsonObject",jsonobj.toString()));
	
						httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));
						HttpResponse response = client.execute(httppost);
						if (response != null) {
							finalresult = EntityUtils.toString(response.getEntity());
							Log.e("Result is", "" + finalresult);
						}
					}catch (Exception e) {
						e.printStackTrace();
					}
			}catch(Exception e){
				e.printStackTrace();
			}
			return null;
		}


		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				JSONObject jsonobj=new JSONObject(finalresult);
				String code=""+jsonobj.getString("code");
				// Code "0" shows the server's message; code "1" shows a fixed success text
				// instead.
				if(code.equals("0")){
					String message=jsonobj.getString("message");
					Log.e("message",message);
					GlobalConstants.ShowAlert(context, null,""+message);
				}else if(code.equals("1")){
					GlobalConstants.ShowAlert(context, null,"User blocked successfully");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Names the comment author in the question; "Yes", in the negative slot, starts
	 * BlockUserService.
	 */
	private void ShowBLockUnBlockUSerAlert(final int position,String name){
		  AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setTitle("Block User");
		    builder.setMessage("Are you sure you want to Block "+name+"?");
		    builder.setPositiveButton("No", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		            ad.dismiss();
		        }
		    });
		    builder.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		        	new BlockUserService(position).execute();
		        }
		    });
		    ad = builder.create();
		    ad.show();
	  }
	
	/**
	 * Saves the bitmap through savePicture in the background with a progress dialog, then shows
	 * "Image saved".
	 */
	private class saveImageService extends AsyncTask<Void, Void, Void>{
		private ProgressDialog pd;	
		
		private Bitmap b=null;
		private String fileName="";
		public saveImageService(Bitmap b, String fileName) {
			this.b=b;
			this.fileName=fileName;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				pd = new ProgressDialog(RunUsaChallengeDetailsFragment.this);
				pd = ProgressDialog.show(RunUsaChallengeDetailsFragment.this, "", "Loading...");
			} catch (Exception e) {					
				e.printStackTrace();
			}
		}	
	
		@Override
		protected Void doInBackground(Void... params) {
			// A file name is taken from ImageFileManipulation here; savePicture gets its target
			// file from PhotoUtil.
			savePicture(b,ImageFileManipulation.getFileName());
			return null;
		}	
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Log.e("in postexecute","postexe");
			if (pd != null || pd.isShowing()) {
				pd.dismiss();
			}
			  try {
				Toast.makeText(RunUsaChallengeDetailsFragment.this, "Image saved", Toast.LENGTH_SHORT).show();
			} catch (Exception e) {					
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Notice shown when the post was already passed; Ok has an empty listener because the dialog
	 * closes on any button tap.
	 */
	private void ShowAlertpassedPost(){
		  AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setTitle("Pass Post");
		    builder.setMessage("You have already passed this post on.");
		    builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		        }
		    });
		    ad = builder.create();
		    ad.show();
	  }
	
	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver receiverFollowRequest = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			new LikeCommentService().execute();
		}
	};

	/**
	 * Hides the keyboard before the default back handling finishes the activity.
	 */
	@Override
		public void onBackPressed() {
		   closeSoftWindow();
				super.onBackPressed();
		}
}
