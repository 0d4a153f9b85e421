/*
 * Shows the comments, likes or shared-post entries for one feed item, chosen by the "id", "type"
 * and optional "isWorkOut" intent extras. Each time the screen resumes, and each time an
 * "I_FOLLOWED_USER" broadcast arrives, LikeCommentService calls the matching WebServiceHandler
 * method in the background. When that call reports "true", the task takes the row list from the
 * Globals application object and rebinds a fresh adapter. Tapping a row passes that row's access
 * token and a mode number to FollowAlert. CallDeletepost and CallEditpost post to the
 * updateDelComment endpoint and, on code "1", patch the shared comments list in place; both tasks
 * share the responseAfterHit field.
 */
package com.vellelin.otheruserprofile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellelin.R;
import com.vellelin.application.Globals;
import com.vellelin.constants.FollowAlert;
import com.vellelin.constants.GlobalConstants;
import com.vellelin.main.ActionBarRun;
import com.vellelin.webservice.WebServiceHandler;

import java.util.ArrayList;
import java.util.HashMap;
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

public class OtherUserCommentFragment extends Activity{

	/**
	 * Overwritten in onCreate with the "id" extra, which is null when the extra is absent.
	 */
	private String feedId = "0";
	private Globals global;
	private String type;
	private SharedPreferences prefs;
	/**
	 * Stays null until the first successful load, then holds the Globals list. The adapter, the
	 * row click listener and the delete and edit tasks all index it by row position.
	 */
	private ArrayList<HashMap<String, String>> comments;
	private ListView commentsList;
	private Context context = this;
	/**
	 * Selects the workout variant of the web service call in LikeCommentService.
	 */
	private boolean isWorkout = false;
	private DisplayImageOptions options;
	private CommentsListAdapter adapter;
	/**
	 * Raw server reply shared by CallDeletepost and CallEditpost. Each task resets it to "" before
	 * sending, so a failed request makes new JSONObject("") throw in onPostExecute and leaves the
	 * list untouched.
	 */
	private String responseAfterHit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commentsfrag_lay);
		ActionBarRun actionBar = (ActionBarRun) findViewById(R.id.action_bar);
		actionBar.findViewById(R.id.backbutton).setVisibility(View.VISIBLE);
		
		actionBar.findViewById(R.id.backbutton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
				finish();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		actionBar.findViewById(R.id.menu_icon).setVisibility(View.GONE);
		actionBar.findViewById(R.id.backbar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
				finish();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		global = (Globals) getApplicationContext();
		feedId = getIntent().getStringExtra("id");
		type = getIntent().getStringExtra("type");
		// Without the extra, isWorkout keeps its default of false and the regular feed service is
		// used.
		if(getIntent().hasExtra("isWorkOut")){
			isWorkout = getIntent().getBooleanExtra("isWorkOut", false);
		}
		try{
			prefs = getSharedPreferences("racepace_prefs", Context.MODE_PRIVATE);
		}catch(Exception e){
			e.printStackTrace();
		}
		// Profile images are cached in memory and on disk, so scrolling recycled rows does not
		// refetch them.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory()
		.cacheOnDisc()
		.build();
		commentsList = (ListView) findViewById(R.id.comments_list);
		commentsList.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View v, int pos, long id) {
				// Rows whose access token is empty do nothing. Otherwise the mode is chosen as
				// follows: see_my_profile "2" with FOLLOWINGME "1" gives 0, "2" gives 2 and any
				// other value gives 1; see_my_profile "3" gives 3; anything else gives 0. For
				// example, a row with see_my_profile "2" and FOLLOWINGME "2" calls BlockCode with
				// 2.
				String accessTokenofUser = comments.get(pos).get("access_token");
				if(accessTokenofUser.length() > 0){
					if(comments.get(pos).get("see_my_profile").equals("2")){
						if(comments.get(pos).get(GlobalConstants.FOLLOWINGME).equals("1")){
							FollowAlert.getInstance().BlockCode(context, accessTokenofUser, 0);
						}else if(comments.get(pos).get(GlobalConstants.FOLLOWINGME).equals("2")){
							FollowAlert.getInstance().BlockCode(context, accessTokenofUser, 2);
						}else{
							FollowAlert.getInstance().BlockCode(context, accessTokenofUser, 1);
						}
						
					} else if(comments.get(pos).get("see_my_profile").equals("3")){
						FollowAlert.getInstance().BlockCode(context, accessTokenofUser, 3);
					}
					else{
						FollowAlert.getInstance().BlockCode(context, accessTokenofUser, 0);
					}
				}
			}
		});
		// Registered here and unregistered in onDestroy. Each follow broadcast reloads the list,
		// so the follow state on each row stays current.
		IntentFilter fop = new IntentFilter("I_FOLLOWED_USER");
		registerReceiver(receiverFollowRequest, fop);
	}
	private BroadcastReceiver receiverFollowRequest =  new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			new LikeCommentService().execute("");
		}
	};

	@Override
	protected void onDestroy() {
		if(receiverFollowRequest!=null){
			unregisterReceiver(receiverFollowRequest);
			}
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		// onResume also runs right after onCreate, so this both does the first load and refreshes
		// the list whenever the screen returns to the foreground.
		new LikeCommentService().execute("");
		super.onResume();
	}
	
	@Override
	public void onBackPressed() {
		
		super.onBackPressed();
	}
	
	
    private class LikeCommentService extends AsyncTask<String, Integer, String> {

        ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
            	ProgressDialog progressDialog	= new ProgressDialog(OtherUserCommentFragment.this);
				// Shown on the UI thread before the request and dismissed in onPostExecute.
				mProgressDialog = ProgressDialog.show(OtherUserCommentFragment.this, "", "Loading...");
			} catch (Exception e) {
				e.printStackTrace();
			}
        }

        @Override
        protected String doInBackground(String... params) {
        	
            // Starts as "true", so a type that matches none of the three values sends no request,
            // yet onPostExecute still rebinds from the Globals list. Any exception turns the
            // result into "false", and the list shown stays as it was.
            String result="true";
			try{
				if(isWorkout){
					if (type.equals("comment")) {
						result = WebServiceHandler.getLikeCommentWorkoutService(OtherUserCommentFragment.this, feedId,	"comment");
					} else if (type.equals("likes")) {
						result = WebServiceHandler.getLikeCommentWorkoutService(OtherUserCommentFragment.this, feedId,	"likes");
					} else if (type.equals("sharedPostDetails")) {
						result = WebServiceHandler.getLikeCommentWorkoutService(OtherUserCommentFragment.this, feedId,	"sharedPostDetails");
					}
				} else{
					if (type.equals("comment")) {
						result = WebServiceHandler.getLikeCommentService(OtherUserCommentFragment.this, feedId,	"comment");
					} else if (type.equals("likes")) {
						result = WebServiceHandler.getLikeCommentService(OtherUserCommentFragment.this, feedId,	"likes");
					} else if (type.equals("sharedPostDetails")) {
						result = WebServiceHandler.getLikeCommentService(OtherUserCommentFragment.this, feedId,	"sharedPostDetails");
					}
				}
			} catch(Exception e){
				e.printStackTrace();
				result="false";
			}
			
			return result;
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            try {
            	mProgressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
            try {
	             // The result string only decides whether to rebind. The rows come from
	             // global.getCommentsList(), and a new adapter is built on every successful load.
	             if(result.equalsIgnoreCase("true")){
	                   comments = global.getCommentsList();
	                   adapter = new CommentsListAdapter();
	                   commentsList.setAdapter(adapter);
	                   adapter.notifyDataSetChanged();
	             }
			}catch(Exception e){
				e.printStackTrace();
			}
        }
    }
    
    private class CommentsListAdapter extends BaseAdapter
    {
        public int getCount()
        {
            return comments.size();
        }
        public Object getItem(int pos)
        {
            return comments.get(pos);
        }
        public long getItemId(int pos)
        {
            return pos;
        }

        @SuppressLint("InflateParams") 
        public View getView(int idx, View cview, ViewGroup parent)
        {
        	ViewHolder holder;
            // New rows inflate the layout and cache their child views in a ViewHolder stored as
            // the tag. Recycled rows reuse that holder instead of calling findViewById again.
            if(cview == null)
            {
            	holder = new ViewHolder();
            	Log.e("in adapter", "in adapter");
            	try{
            		LayoutInflater inflater = LayoutInflater.from(OtherUserCommentFragment.this);
            		cview = inflater.inflate(R.layout.comments_list_item, null);
            	}catch(Exception e){
            		e.printStackTrace();
            	}
            	if(cview != null){
	            	holder.username = (TextView)cview.findViewById(R.id.news_user_name);
	            	holder.image = (ImageView)cview.findViewById(R.id.news_user_img);
	            	holder.comments = (TextView) cview.findViewById(R.id.comments_text);
	            	holder.timeago = (TextView) cview.findViewById(R.id.timeago);
            	}
            	cview.setTag(holder);
            }
            else{
                holder = (ViewHolder)cview.getTag();
            }

            HashMap<String, String> user = comments.get(idx);
            try{
            	// The "" + prefix turns a missing key into the visible text "null" rather than
            	// throwing.
            	holder.username.setText(""+user.get("username"));
	            holder.comments.setText(""+user.get("comment_desc"));
	            holder.timeago.setText(""+user.get("timeago"));
	            
	            // Because of the "" + prefix, a missing profile_img becomes "null", so the else
	            // branch runs only when the map holds an empty string.
	            String sourceIconUrl = ""+user.get("profile_img");
	            if (sourceIconUrl.length()>0) {
					ImageLoader.getInstance().displayImage(sourceIconUrl, holder.image, options, null);
				} else {
					// A recycled row could still be loading, or still showing, the previous row's
					// picture, so the pending load is cancelled and the image cleared.
					ImageLoader.getInstance().cancelDisplayTask(holder.image);
					holder.image.setImageDrawable(null);
				}
            }
            catch(Exception e){
            	e.printStackTrace();
            }
            return cview;
        }
    }
    class ViewHolder
	{
		public TextView timeago;
		TextView username;
		TextView comments;
	    ImageView image;
	}
    
    /**
     * Deletes the comment at row pos. The row must still exist in comments when doInBackground
     * runs, because its desc, rp_comments_id and feed_id are read from there; the sender is
     * identified by the stored access_token.
     */
    class CallDeletepost extends AsyncTask<Void, Void, Void>{

    	private int pos;
    	
    	public CallDeletepost(int pos){
    		
    		this.pos = pos;
    	}
		@Override
		protected Void doInBackground(Void... params) {
			try {
				responseAfterHit = "";
				JSONObject mJsonObject = new JSONObject();
				mJsonObject.put("access_token",
						"" + prefs.getString("access_token", ""));
				mJsonObject.put("comment_desc",
						comments.get(pos).get("comment_desc"));
				// The same endpoint handles edits, and "del" versus "update" tells it which action
				// to take.
				mJsonObject.put("type","del");
				mJsonObject
						.put("rp_comments_id", comments.get(pos).get("rp_comments_id"));
				mJsonObject.put("feed_id",
						comments.get(pos).get("feed_id"));

				HttpClient httpclient;
				HttpResponse response = null;

				httpclient = new DefaultHttpClient();

				try {
					HttpPost httppost = new HttpPost(
							GlobalConstants.BASE_URL + "friend/updateDelComment/format/json");
					Log.e("url","http://203.0.113.10/runtwoapp/apps/index.php/api/friend/updateDelComment/format/json");
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
							1);
					// The whole JSON goes as one URL-encoded UTF-8 form field named "JsonObject".
					nameValuePairs.add(new BasicNameValuePair("JsonObject",
							mJsonObject.toString()));

					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

					// Execute HTTP Post Request
					response = httpclient.execute(httppost);
					if (response != null) {
						responseAfterHit = EntityUtils.toString(response
								.getEntity());

						Log.e("Result is", "" + responseAfterHit);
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
			try{
			JSONObject jobj = new JSONObject(responseAfterHit);
			String code = ""+jobj.getString("code");
			// Code "0" only logs the server message. Code "1" removes the row and shows the
			// message in a toast; any other code does nothing.
			if(code.equals("0")){
				String message = jobj.getString("message");
				Log.e("message", message);
			}
			else if(code.equals("1")){
				final	String message = jobj.getString("message");
				// Removing the row shifts every later row up by one; for example, deleting index 1
				// of four rows makes the old index 2 become index 1.
				comments.remove(pos);
				runOnUiThread(new Runnable() {
					public void run() {
						adapter.notifyDataSetChanged();
						try {
							Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
    }
    
    /**
     * Sends new text desc for the comment at row pos with type "update", using the same request
     * shape as CallDeletepost.
     */
    class CallEditpost extends AsyncTask<Void, Void, Void>{

    	private int pos;
    	private String desc;
    	
    	public CallEditpost(int pos, String desc){
    		 this.desc = desc;
    		 this.pos = pos;
    	}
		@Override
		protected Void doInBackground(Void... params) {
			try {
				responseAfterHit = "";
				JSONObject mJsonObject = new JSONObject();
				mJsonObject.put("access_token",
						"" + prefs.getString("access_token", ""));
				mJsonObject.put("comment_desc", desc);
				mJsonObject.put("type","update");
				mJsonObject
						.put("rp_comments_id", comments.get(pos).get("rp_comments_id"));
				mJsonObject.put("feed_id",
						comments.get(pos).get("feed_id"));

				HttpClient httpclient;
				HttpResponse response = null;

				httpclient = new DefaultHttpClient();

				try {
					HttpPost httppost = new HttpPost(
							GlobalConstants.BASE_URL + "friend/updateDelComment/format/json");
					Log.e("url","http://203.0.113.10/runtwoapp/apps/index.php/api/friend/updateDelComment/format/json");
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
							1);
					nameValuePairs.add(new BasicNameValuePair("JsonObject",
							mJsonObject.toString()));

					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

					// Execute HTTP Post Request
					response = httpclient.execute(httppost);
					if (response != null) {
						responseAfterHit = EntityUtils.toString(response
								.getEntity());

						Log.e("Result is", "" + responseAfterHit);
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
			try{
			JSONObject jobj = new JSONObject(responseAfterHit);
			String code = ""+jobj.getString("code");
			// Code "0" shows the server message as a toast and leaves the row text unchanged.
			if(code.equals("0")){
				final String	message = jobj.getString("message");
				Log.e("message", message);
				runOnUiThread(new Runnable() {
					public void run() {
						adapter.notifyDataSetChanged();
						try {
							Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
			else if(code.equals("1")){
				jobj.getString("message");
				// The same map is updated with the new text, then removed and reinserted at pos,
				// so editing row 2 leaves it at index 2 with the order kept.
				HashMap<String, String> pdata = comments.get(pos);
				try{
					pdata.put("comment_desc", desc);
					comments.remove(pos);
					comments.add(pos, pdata);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
								adapter.notifyDataSetChanged();
						}
					});
				}catch(Exception e){
					e.printStackTrace();
				}
				
			}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
    }
}
