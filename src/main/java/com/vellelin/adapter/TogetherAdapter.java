/*
 * Binds feed entries to the rows of a list, one UserFeed per row, and handles the row's like,
 * profile and share taps. getView reuses row views through a ViewHolder kept in the view tag,
 * fills in text and images, and attaches click listeners that capture the row position. A like or
 * unlike tap changes the entry in TogetherList.getInstance() at once and refreshes the list.
 * LikeService or UnLikeService then sends the request in the background and turns the button back
 * on when it ends. A share tap goes through a confirmation dialog to CallSharepost, which posts
 * the request and, only when the reply's code is "1", marks the entry shared and raises its count.
 */
package com.vellelin.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellelin.R;
import com.vellelin.constants.GlobalConstants;
import com.vellelin.main.MainTabActivity;
import com.vellelin.modal.TogetherList;
import com.vellelin.modal.UserFeed;
import com.vellelin.modal.ViewHolder;
import com.vellelin.otheruserprofile.OtherUserProfile;
import com.vellelin.webservice.WebServiceHandler;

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
import org.json.JSONException;
import org.json.JSONObject;

public class TogetherAdapter extends BaseAdapter{
	/**
	 * Activity used to inflate rows, build dialogs, start the profile screen and show toasts.
	 */
	private Activity fragmentActivity;
	/**
	 * Backing data for getCount, getItem and getView; the click handlers and CallSharepost edit
	 * TogetherList.getInstance() instead.
	 */
	private TogetherList list;
	/**
	 * Holder of the row most recently bound by getView; the like listeners read its button at
	 * click time.
	 */
	ViewHolder holder;
	LayoutInflater inflater;
	/**
	 * Read for "user_id" when opening a profile and for "access_token" when sharing.
	 */
	private SharedPreferences prefs;
	/**
	 * Keeps loaded images in memory and on disk, so rows scrolled back into view need no new
	 * download.
	 */
	private DisplayImageOptions options;
	/**
	 * Raw reply body of the last share request, written by CallSharepost.doInBackground and parsed
	 * in its onPostExecute; it stays empty when the request fails.
	 */
	private String result;
	/**
	 * ad holds the share dialogs so the "No" button can dismiss one; ad1 holds the plain message
	 * dialog.
	 */
	private AlertDialog ad,ad1;

	/**
	 * The ListView argument is accepted but not stored; the image options are built once here and
	 * shared by all rows.
	 */
	public TogetherAdapter(Activity context,
			TogetherList list,ListView lv,SharedPreferences prefs) {
		super();
		this.fragmentActivity = context;
		this.list = list;
		this.prefs=prefs;
		this.options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).build();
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
		// The row position serves as the id, so an id changes when entries before it are inserted
		// or removed.
		return position;
	}
	@SuppressLint("InflateParams") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final int pos=position;
		final UserFeed ufeed=list.get(position);
		// A new row is inflated and its child views are looked up once; a recycled row takes its
		// ViewHolder back from the tag.
		if (convertView == null) {
			holder=new ViewHolder();
			inflater= (LayoutInflater)fragmentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.walladapter, null);
			holder.likes_static_txt=(TextView)convertView.findViewById(R.id.likes_static_txt);
			holder.commentsText=(TextView)convertView.findViewById(R.id.comments_static_txt);
			holder.sharedlayout=(LinearLayout)convertView.findViewById(R.id.sharedlayout);
			holder.commenticon=(ImageView)convertView.findViewById(R.id.commenticon);
			holder.sharepost=(ImageView)convertView.findViewById(R.id.sharepost);
			holder.profile_img=(ImageView)convertView.findViewById(R.id.profile_image);
			holder.timeline_pic=(ImageView)convertView.findViewById(R.id.cover_image);
			holder.date=(TextView)convertView.findViewById(R.id.news_date);
			holder.like_count=(TextView)convertView.findViewById(R.id.no_likes);
			holder.comment_count=(TextView)convertView.findViewById(R.id.no_comments);
			holder.desc=(TextView)convertView.findViewById(R.id.desc_text);
			holder.likeunlikebutton=(ImageView)convertView.findViewById(R.id.likeunlikebutton);
			holder.sharecount=(TextView)convertView.findViewById(R.id.sharecount);
			holder.userdesc=(TextView)convertView.findViewById(R.id.user_desc);
			holder.userdesc1=(TextView)convertView.findViewById(R.id.user_desc1);
			holder.user=(TextView)convertView.findViewById(R.id.user_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Backslashes are stripped from the description, e.g. "It\'s" shows as "It's".
		String feed_desc=ufeed.getFeed_desc();
		if(feed_desc.contains("\\")){
			feed_desc=feed_desc.replace("\\", "");
		}
		holder.desc.setText(feed_desc);
		holder.like_count.setText(ufeed.getLikes_count());
		holder.comment_count.setText(ufeed.getComments_count());
		holder.date.setText(ufeed.getFeed_date());
		// hasLiked "1" shows the filled button and unlikes on tap, and "0" shows the blank one and
		// likes on tap; any other value keeps the image and listener left on the recycled row.
		if(ufeed.getHasLiked().equals("1")){
			holder.likeunlikebutton.setImageResource(R.drawable.likebtnfilled);
			holder.likeunlikebutton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View clicked) {
					Log.e("onclick", "onclick");
					// The request starts first, then the button is disabled until
					// UnLikeService.onPostExecute enables it again, which blocks double taps while
					// the call runs.
					new UnLikeService(pos,holder.likeunlikebutton,ufeed.getUser_id(),ufeed.getFeed_id()).execute();
					holder.likeunlikebutton.setEnabled(false);
					// update the list right away, without waiting for the server
					int likecount=Integer.parseInt(""+TogetherList.getInstance().get(pos).getLikes_count());
					// For example, a count of "5" becomes "4"; the local count changes whether or
					// not the server call succeeds.
					likecount=likecount-1;
					UserFeed uf=TogetherList.getInstance().get(pos);
					uf.setHasLiked("0");
					uf.setLikes_count(String.valueOf(likecount));
					
					// The entry is removed and reinserted at the same index, then
					// notifyDataSetChanged redraws the rows so the icon and count show the new
					// state.
					TogetherList.getInstance().remove(pos);
					TogetherList.getInstance().add(pos,uf);
					notifyDataSetChanged();
					GlobalConstants.playSound(fragmentActivity);
				}
			});
		}else if(ufeed.getHasLiked().equals("0")){
			holder.likeunlikebutton.setImageResource(R.drawable.likebtnblank);
			holder.likeunlikebutton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View clicked) {
					Log.e("onclick", "onclick");
					new LikeService(pos,holder.likeunlikebutton,ufeed.getUser_id(),ufeed.getFeed_id()).execute();
					holder.likeunlikebutton.setEnabled(false);
					// update the list right away, without waiting for the server
					int likecount=Integer.parseInt(""+TogetherList.getInstance().get(pos).getLikes_count());
					// For example, a count of "5" becomes "6", set before the server has answered.
					likecount=likecount+1;
					UserFeed uf=TogetherList.getInstance().get(pos);
					uf.setHasLiked("1");
					uf.setLikes_count(String.valueOf(likecount));
					
					TogetherList.getInstance().remove(pos);
					TogetherList.getInstance().add(pos,uf);
					notifyDataSetChanged();
					GlobalConstants.playSound(fragmentActivity);
				}
			});
		}
		// A non-empty shared description goes into userdesc1, passed to
		// GlobalConstants.getSpannedString with the username's length; otherwise the username
		// alone goes there. Both branches hide the user text view.
		if(!ufeed.getShareddesc().equals("")){
			holder.userdesc1.setVisibility(View.VISIBLE);
			String uname="" + ufeed.getUsername();
			holder.user.setText(uname);
			holder.user.setTextColor(Color.parseColor("#1a8afd"));
			String userprofilename=ufeed.getUsername();
			
			String uname1=ufeed.getShareddesc(); 
			int userlength=userprofilename.length();
			holder.user.setVisibility(View.GONE);
			holder.userdesc1.setText(GlobalConstants.getSpannedString(fragmentActivity, uname1, userlength));
		}else{
			holder.user.setText(ufeed.getUsername());
			holder.user.setTextColor(Color.parseColor("#1a8afd"));
			holder.user.setVisibility(View.GONE);
			holder.userdesc.setVisibility(View.GONE);
			holder.userdesc1.setVisibility(View.VISIBLE);
			String uname=ufeed.getUsername();
			String userprofilename=ufeed.getUsername();
			int userlength=userprofilename.length();
			holder.userdesc1.setText(GlobalConstants.getSpannedString(fragmentActivity, uname, userlength));
		}
		
		
		
		// Counts of 2 or more take the plural label, so 0 and 1 both read " Like"; a count that is
		// not a number throws NumberFormatException here.
		if(Integer.parseInt(ufeed.getLikes_count())>=2){
			holder.likes_static_txt.setText(" Likes");
		}else{
			holder.likes_static_txt.setText(" Like");
		}
		holder.comment_count.setText(ufeed.getComments_count());
		if(Integer.parseInt(ufeed.getComments_count())>=2){
			holder.commentsText.setText(" Comments");
		}else{
			holder.commentsText.setText(" Comment");
		}
		holder.sharecount.setText(ufeed.getSharedCount());
		// Opening a profile needs a non-empty access token. see_my_prifile "2" also needs isFollow
		// "1", "3" always shows the private-profile message, and any other value opens the profile
		// directly.
		holder.user.setOnClickListener(new OnClickListener() {
			private String acessToken;
			@Override
			public void onClick(View clicked) {
				try{

					// The tokens "" and "0" do nothing here; the picture listener below skips only
					// "", so a "0" token can still open a profile from the picture.
					if(ufeed.getAcessToken().equals("") || ufeed.getAcessToken().equals("0")){

					}else{
						if(ufeed.getSee_my_prifile().equals("2")){
							if(ufeed.getIsFollow().equals("1")){
								acessToken=ufeed.getAcessToken();
								int x = acessToken.length();
							    if (x > 0) {
							    	// The intent carries the other user's token, the signed-in
							    	// user's id from prefs and "0" as ntfid; it is built from
							    	// MainTabActivity.con but started from this adapter's
							    	// activity.
							    	Intent ii = new Intent(MainTabActivity.con,OtherUserProfile.class);
							    	ii.putExtra("token", ""+acessToken);
							    	ii.putExtra("userid",""+prefs.getString("user_id", ""));
							    	ii.putExtra("ntfid","0");
							    	fragmentActivity.startActivity(ii);
								}
							}else{
								showAlert("You need to follow this user to view profile.");
							}
						}else if(ufeed.getSee_my_prifile().equals("3")){
							showAlert("This user's profile is private and not shared with anyone.");
						}else{
							acessToken=ufeed.getAcessToken();
							int x = acessToken.length();
						    if (x > 0) {
						    	Intent ii = new Intent(MainTabActivity.con,OtherUserProfile.class);
						    	ii.putExtra("token", ""+acessToken);
						    	ii.putExtra("userid",""+prefs.getString("user_id", ""));
						    	ii.putExtra("ntfid","0");
						    	fragmentActivity.startActivity(ii);
							}
						}
					}
				}catch(Exception e){
					
					e.printStackTrace();
				}
			}
		});
		// Same profile rules as the username tap, except that a "0" token is not skipped.
		holder.profile_img.setOnClickListener(new OnClickListener() {
			private String acessToken;
			@Override
			public void onClick(View clicked) {
				try{

					if(ufeed.getAcessToken().equals("")){

					}else{
						if(ufeed.getSee_my_prifile().equals("2")){
							if(ufeed.getIsFollow().equals("1")){
								acessToken=ufeed.getAcessToken();
								int x = acessToken.length();
							    if (x > 0) {
							    	Intent ii = new Intent(MainTabActivity.con,OtherUserProfile.class);
							    	ii.putExtra("token", ""+acessToken);
							    	ii.putExtra("userid",""+prefs.getString("user_id", ""));
							    	ii.putExtra("ntfid","0");
							    	fragmentActivity.startActivity(ii);
								}
							}else{
								showAlert("You need to follow this user to view profile.");
							}
						}else if(ufeed.getSee_my_prifile().equals("3")){
							showAlert("This user's profile is private and not shared with anyone.");
						}else{
							acessToken=ufeed.getAcessToken();
							int x = acessToken.length();
						    if (x > 0) {
						    	Intent ii = new Intent(MainTabActivity.con,OtherUserProfile.class);
						    	ii.putExtra("token", ""+acessToken);
						    	ii.putExtra("userid",""+prefs.getString("user_id", ""));
						    	ii.putExtra("ntfid","0");
						    	fragmentActivity.startActivity(ii);
							}
						}
					}
				}catch(Exception e){
					
					e.printStackTrace();
				}
			}
		});
		// isShared "" or "0" means the post is not yet shared, so the plain icon shows and a tap
		// asks to share; other values show the selected icon, and a tap only says the post was
		// already shared.
		final String isShared= ufeed.getIsShared();
		if(isShared.equals("") || isShared.equals("0")){
			holder.sharepost.setImageResource(R.drawable.shareicon);
		}else{
			holder.sharepost.setImageResource(R.drawable.shareiconselected);
		}
		holder.sharepost.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View clicked) {
				if(isShared.equals("") || isShared.equals("0")){
					ShowAlert(ufeed.getUser_id(),ufeed.getFeed_id(),ufeed.getSharedPost_pic(),pos);
				}else{
					ShowAlert();
				}
			}
		});
		// A post without a picture hides the image view; otherwise ImageLoader fills it using the
		// cached options.
		final String post_pic=ufeed.getPost_pic();
		if(post_pic.equals("")){
			holder.timeline_pic.setVisibility(View.GONE);
		}else{
			holder.timeline_pic.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(post_pic,holder.timeline_pic, options, null);
		}
		
		final String profile_image= ufeed.getProfile_img();
		// With no profile image, any pending load for the recycled view is cancelled and the image
		// cleared, so the previous row's picture does not stay.
		if(profile_image.equals("")){
			ImageLoader.getInstance().cancelDisplayTask(holder.profile_img);
			holder.profile_img.setImageDrawable(null);
		}else{
			ImageLoader.getInstance().displayImage(profile_image,holder.profile_img, options, null);
		}		
		
		return convertView;
	}
	

	/**
	 * Sends a like for userid and feedid off the main thread. Its result string is ignored, and
	 * onPostExecute only re-enables the button.
	 */
	private class LikeService extends AsyncTask<String, Integer, String> {
		int pos=0;
		private String userid,feedid;
		private ImageView likeunlikebutton;
		public LikeService(int pos,ImageView likeunlikebutton,String userid,String feedid) {
			this.pos=pos;
			this.userid=userid;
			this.feedid=feedid;
			this.likeunlikebutton=likeunlikebutton;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}

		@Override
		protected String doInBackground(String... params) {
			// result stays "true" if the call throws.
			String result="true";
			try {
				result=WebServiceHandler.likeCommentService(fragmentActivity, userid, feedid, "likes","","0");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			likeunlikebutton.setEnabled(true);
		}
	}
	/**
	 * Sends the same request as LikeService, differing only in passing "1" as the last argument.
	 */
	private class UnLikeService extends AsyncTask<String, Integer, String> {
		int pos=0;
		private String userid,feedid;
		private ImageView likeunlikebutton;
		public UnLikeService(int pos,ImageView likeunlikebutton,String userid,String feedid) {
			this.pos=pos;
			this.userid=userid;
			this.feedid=feedid;
			this.likeunlikebutton=likeunlikebutton;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}

		@Override
		protected String doInBackground(String... params) {
			String result="true";
			try {
				result=WebServiceHandler.likeCommentService(fragmentActivity, userid, feedid, "likes","","1");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			likeunlikebutton.setEnabled(true);
		}
	}
	/**
	 * Asks the user to confirm sharing. The positive button is labelled "No" and dismisses the
	 * dialog; the negative button, "Yes", starts CallSharepost with the row's ids, picture and
	 * position.
	 */
	private void ShowAlert( String userid, String feedid, String sharedpostpic,int i) {
		AlertDialog.Builder builder = new AlertDialog.Builder(fragmentActivity);
		builder.setTitle("Pass Post on");
		builder.setMessage("Do you want to Pass this post on?");
		builder.setPositiveButton("No", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				 // ad is the dialog created below, kept in the field so this listener can reach
				 // it.
				 ad.dismiss();
			}

		});
		builder.setNegativeButton("Yes", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				new CallSharepost(userid,feedid,sharedpostpic,i).execute();
			}
		});
		ad = builder.create();
		 ad.show();		
	}
	
	/**
	 * Shows msg with an Ok button that only closes the dialog.
	 */
	private void showAlert(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(fragmentActivity);
		builder.setTitle("Message");
		builder.setMessage(msg);
		builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}

		});
		ad1 = builder.create();
		 ad1.show();		
	}
	
	
	/**
	 * Posts a share request and, on success, updates the entry at pos in
	 * TogetherList.getInstance(). The reply passes from doInBackground to onPostExecute through
	 * the adapter's result field.
	 */
	private class CallSharepost extends AsyncTask<Void, Void, Void> {
		private String userid,feedid,sharedpostpic;
		private int pos;
		public CallSharepost( String userid, String feedid, String sharedpostpic, int i) {
			this.userid=userid;
			this.feedid=feedid;
			this.sharedpostpic=sharedpostpic;
			this.pos=i;
		}
		@Override
		protected Void doInBackground(Void... params) {
			result="";
			try{
				// The request holds the signed-in user's access_token from prefs plus the post
				// owner's user id, the feed id and the shared picture. It is sent as one UTF-8
				// form field named JsonObject that holds the JSON text.
				JSONObject mJsonObj = new JSONObject();
				mJsonObj.put("access_token",""+prefs.getString("access_token", ""));
				mJsonObj.put("feed_id",feedid);
				mJsonObj.put("user_id",userid);
				mJsonObj.put("sharedPost_pic",sharedpostpic);
				HttpClient client = new DefaultHttpClient();
				try {
					HttpPost httppost = new HttpPost(GlobalConstants.BASE_URL + "challenge/sharePostDetail/format/json");
					Log.e("url", "http://203.0.113.10/runtwoapp/apps/index.php/api/challenge/sharePostDetail/format/json");
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
							1);
					nameValuePairs.add(new BasicNameValuePair("JsonObject", ""+mJsonObj.toString()));
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));
					// A failed request leaves result as "", so the JSON parse in onPostExecute
					// throws and is caught.
					HttpResponse re = client.execute(httppost);
					if (re != null) {
						result = EntityUtils.toString(re.getEntity());
						Log.e("Result is", "" + result);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			super.onPostExecute(v);
			String code, message;
			try {
				// Code "0" only shows the server message, code "1" shows it and updates the entry,
				// and any other code does nothing.
				JSONObject json=new JSONObject(result);
				code=""+json.getString("code");
				Log.e("code", code);
				if(code.equals("0")){
					message=json.getString("message");
					Log.e("message", message);
					try {
						Toast.makeText(fragmentActivity, message, Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						e.printStackTrace();
					}		}else if(code.equals("1")){
						message=json.getString("message");
						Log.e("message", message);
					try {
						Toast.makeText(fragmentActivity, message, Toast.LENGTH_SHORT).show();
						// For example, a shared count of "3" becomes "4"; the entry is also marked
						// isShared "1", which shows the selected icon on the next bind.
						int sharecount=Integer.parseInt(""+TogetherList.getInstance().get(pos).getSharedCount());
						sharecount=sharecount+1;
						UserFeed uf=TogetherList.getInstance().get(pos);
						uf.setIsShared("1");
						uf.setSharedCount(String.valueOf(sharecount));
						uf.setLikes_count(TogetherList.getInstance().get(pos).getLikes_count());
						uf.setHasLiked(TogetherList.getInstance().get(pos).getHasLiked());
						uf.setFeed_id(TogetherList.getInstance().get(pos).getFeed_id());
						uf.setUser_id(TogetherList.getInstance().get(pos).getUser_id());
						uf.setChallengedetails(TogetherList.getInstance().get(pos).getChallengedetails());
						uf.setChallengeid(TogetherList.getInstance().get(pos).getChallengeid());
						uf.setShareddesc(TogetherList.getInstance().get(pos).getShareddesc());
						uf.setComments_count(TogetherList.getInstance().get(pos).getComments_count());
						uf.setFeed_date(TogetherList.getInstance().get(pos).getFeed_date());
						uf.setFeed_datetime(TogetherList.getInstance().get(pos).getFeed_datetime());
						uf.setFeed_desc(TogetherList.getInstance().get(pos).getFeed_desc());
						uf.setPost_pic(TogetherList.getInstance().get(pos).getPost_pic());
						uf.setProfile_img(TogetherList.getInstance().get(pos).getProfile_img());
						uf.setTimeline_pic(TogetherList.getInstance().get(pos).getTimeline_pic());
						uf.setUsername(TogetherList.getInstance().get(pos).getUsername());
						// The entry is removed and reinserted at pos, then the list is redrawn on
						// the main thread, where onPostExecute already runs.
						TogetherList.getInstance().remove(pos);
						TogetherList.getInstance().add(pos,uf);
						fragmentActivity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								
								notifyDataSetChanged();
							}
						});
					
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}
	/**
	 * Shown for a post that is already shared; its Ok button only closes the dialog, and no
	 * request is sent.
	 */
	private void ShowAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(fragmentActivity);
		builder.setTitle("Pass Post");
		builder.setMessage("You have already passed this post on.");
		builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}

		});
		ad = builder.create();
		 ad.show();		
	}

}
