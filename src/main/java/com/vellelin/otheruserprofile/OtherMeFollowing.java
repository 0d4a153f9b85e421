/*
 * Shows a paged, searchable list of the accounts another user follows, fetched with the access
 * token from the intent's "token" extra. Each onResume, and each "I_FOLLOWED_USER" broadcast
 * through onResume, runs CallIFollowingService for the current pageNo. A tap on the footer asks
 * for the next page, and the results are appended to or merged into ifollowList. Typing in the
 * search box swaps in an adapter over searchedList, a username-filtered subset of ifollowList. A
 * row's follow icon opens a confirmation dialog whose "Yes" runs AddFollowers, which sets that
 * row's isFollower in ifollowList and rebuilds the adapter; a tap on the row itself passes its
 * profile setting and access token to FollowAlert.
 */
package com.vellelin.otheruserprofile;

import Divider.SimpleDividerItemDecoration;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.vellelin.R;
import com.vellelin.application.Globals;
import com.vellelin.callback.ItemClickListener;
import com.vellelin.callback.RecyclerScrolledListener;
import com.vellelin.constants.FollowAlert;
import com.vellelin.constants.GlobalConstants;
import com.vellelin.main.ActionBarRun;
import com.vellelin.webservice.WebServiceHandler;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class OtherMeFollowing extends Activity{
	
	private RecyclerView followerList;
	/**
	 * Every row fetched so far, in page order; each map holds string fields such as username,
	 * friend_id, user_id, isFollower and see_my_profile. AddFollowers and the item click listener
	 * index into this list, never into searchedList.
	 */
	private ArrayList<HashMap<String,String>> ifollowList = new ArrayList<HashMap<String,String>>();
	/**
	 * Rows of ifollowList whose username contains the search text; it holds the same map objects
	 * as ifollowList, so changes to a row show in both lists.
	 */
	private ArrayList<HashMap<String,String>> searchedList = new ArrayList<HashMap<String,String>>();
	/**
	 * Adapter over the full ifollowList, created on the first successful fetch and replaced by
	 * AddFollowers or by clearing the search; the search adapter is never stored here.
	 */
	private FollowerFollowingAdapter followAdapter;

	private EditText searchbox;

	/**
	 * True while a filtered adapter is on screen; row taps are ignored and AddFollowers refilters
	 * while it is set.
	 */
	private boolean searched = false;
	/**
	 * Sent with every page request; it holds whatever the "token" extra returned, and stays empty
	 * if reading the extra throws.
	 */
	private String access = "";
	private Context context = this;
	AlertDialog ad;
	AlertDialog ad1;
	/**
	 * follow_me, username and followingUserID hold the row whose follow icon was tapped last, and
	 * are passed to the confirmation dialog as arguments.
	 */
	private String follow_me;
	private String username; 
	private Globals global;
	private View footerView;
	private TextView txtfooter;
	private ProgressDialog mProgressDialog;
	private LayoutInflater inflater;
	private ActionBarRun ab;
	String followingUserID = "";
	/**
	 * Set by the item click listener to the tapped row's token, and reused by the follow icon
	 * handler for profiles set to "3".
	 */
	private String acessToken;
	/**
	 * pageNo is the page the next fetch asks for, and prevPage is the last page whose response
	 * parsed (0 before any). onResume leaves pageNo alone, so a resume fetches the latest page
	 * again and does not load the next one.
	 */
	private int pageNo = 1;
	private int prevPage = 0;
	/**
	 * Index in ifollowList of the row whose follow icon was tapped, read by AddFollowers once the
	 * request succeeds.
	 */
	static int followerPosition;
	@Override
	protected void onResume() {
		
		// onCreate starts no fetch, so the first page also loads here; the adapter is only created
		// once that fetch succeeds.
		new CallIFollowingService().execute("");
		super.onResume();
   
   }
	private BroadcastReceiver receiverFollowRequest = new BroadcastReceiver() {
	     @Override 
	     public void onReceive(Context context, Intent intent){
	    	 // Runs onResume again, and with it a fetch of the current pageNo, so follow states on
	    	 // that page are refreshed after an I_FOLLOWED_USER broadcast.
	    	 onResume();
	     }	
	};
	
	@Override
	protected void onDestroy() {
		
		if(receiverFollowRequest != null){
			// Pairs with the registerReceiver call at the end of onCreate.
			unregisterReceiver(receiverFollowRequest);		
		}
		super.onDestroy();
	
	}
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.following);
        // Read later for the fetched rows, the response message and the id that onBindViewHolder
        // compares against.
        global = (Globals)getApplicationContext();
        AdView adView=(AdView)findViewById(R.id.adView);
	   	
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
        
        try {
			access = getIntent().getStringExtra("token");
		} catch (Exception e) {
			e.printStackTrace();
		}
        inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ab = (ActionBarRun)findViewById(R.id.action_bar);
        ab.findViewById(R.id.menu_icon).setVisibility(View.GONE);
        ab.findViewById(R.id.backbutton).setVisibility(View.VISIBLE);
        ab.findViewById(R.id.backbutton).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					finish();
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		ab.findViewById(R.id.backbar).setVisibility(View.VISIBLE);
		ab.findViewById(R.id.backbar).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					finish();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
        TextView title = (TextView)findViewById(R.id.title);
        
        searchbox = (EditText)findViewById(R.id.search_edit);
       
        followerList = (RecyclerView)findViewById(R.id.follower_following_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        followerList.setLayoutManager(layoutManager);
        followerList.setItemAnimator(new DefaultItemAnimator());
        followerList.addItemDecoration(new SimpleDividerItemDecoration(getApplicationContext()));

        // Load-more footer; the scroll listener shows it only while the last row is bound, and
        // CallIFollowingService disables it when no pages are left.
        footerView = (LinearLayout) findViewById(R.id.footer);
		txtfooter = (TextView) footerView.findViewById(R.id.empty);
		footerView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The page asked for is always the one after the last page loaded, so a tap
				// after a failed fetch, or a second tap before the response, asks for it again.
				pageNo = prevPage + 1;
				new CallIFollowingService().execute();	
				
				
			}
		});
    	
        searchbox.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
				// An empty or blank query rebuilds an adapter over the full list and stores it in
				// followAdapter, so later fetches and notifies reach the adapter on screen.
				if(searchbox.getText().toString().trim().length() == 0){
					FollowerFollowingAdapter fullAdapter = new FollowerFollowingAdapter(ifollowList);
					fullAdapter.setOtherFollowItemClickListener(itemClickListener);
					fullAdapter.setOtherFllowingRecyclerScrolledListener(scrolledListener);
					followerList.setAdapter(fullAdapter);
					followAdapter = fullAdapter;
		        	
		        	searched = false;			        	
		        	
				}else
					searchIt();				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
 
       //registering broadcast 
        IntentFilter intentFilter = new IntentFilter("I_FOLLOWED_USER");	
		registerReceiver(receiverFollowRequest, intentFilter);	
    }

	/**
	 * Case-insensitive substring match on username. With no rows loaded, or no match, the adapter
	 * on screen is left as it was: typing "a" and then "az" when no name has "az" keeps the "a"
	 * matches shown.
	 */
	private void searchIt() {
		if(ifollowList.size() > 0){
			
			String search = searchbox.getText().toString().trim().toLowerCase();
			
			int size = ifollowList.size();
			
			searchedList = new ArrayList<HashMap<String,String>>();
			
			for(int i=0; i<size; i++){
				
				if(ifollowList.get(i).get("username").toLowerCase().contains(search)){
					searchedList.add(ifollowList.get(i));
				}					
			}
			
			if(searchedList.size() > 0){
				FollowerFollowingAdapter searchAdapter = new FollowerFollowingAdapter(searchedList);
				searchAdapter.setOtherFollowItemClickListener(itemClickListener);
				searchAdapter.setOtherFllowingRecyclerScrolledListener(scrolledListener);
				followerList.setAdapter(searchAdapter);
				searched = true;
			}	
		}		
	}
	
	
	
	/**
	 * Binds rows of a name, an avatar and a follow-state icon, and reports which row was bound so
	 * the footer can be shown or hidden.
	 */
	private class FollowerFollowingAdapter extends RecyclerView.Adapter<FollowerFollowingAdapter.MyViewHolder> {
		 
	    
		 /**
		  * Either ifollowList or searchedList; every position given to listeners is an index into
		  * this list.
		  */
		 ArrayList<HashMap<String,String>> list;
		 private ItemClickListener itemClickListener;
	   	 private RecyclerScrolledListener scrolledListener;
	   	private DisplayImageOptions options;
		 
		 public void setOtherFllowingRecyclerScrolledListener(
					RecyclerScrolledListener scrolledListener){
				this.scrolledListener = scrolledListener;
			}
			
			public void setOtherFollowItemClickListener(
					ItemClickListener itemClickListener){
				this.itemClickListener = itemClickListener;
			}
		
		public FollowerFollowingAdapter(ArrayList<HashMap<String,String>> list) {
			this.list = list;
			options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
	     }
		 
		 public class MyViewHolder extends RecyclerView.ViewHolder {
		        public TextView username;
		        public ImageView img;
		        public ImageView follow;
		        public String imgUrl;
		        
		        
		        public MyViewHolder(View view) {
		            super(view);
		            username = (TextView) view.findViewById(R.id.user_name);
		            img = (ImageView) view.findViewById(R.id.user_img);
		            follow = (ImageView) view.findViewById(R.id.follow_icon);
		        }
		    }
		 
				

		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.follower_list_item, parent, false);
			return new MyViewHolder(itemView);
		}
		
		@Override
		public void onBindViewHolder(final MyViewHolder holder, final int position ) {
			
			HashMap<String,String> model = list.get(position);
			
			holder.username.setText(""+model.get("username"));
			
			String url = ""+model.get("profile_img");
			// An empty URL shows the default image with no load; otherwise Picasso shows the
			// placeholder until the load ends and the error image if it fails.
			if(!url.equals("")){
				Picasso.with(OtherMeFollowing.this).load(url).placeholder(R.drawable.default_user_image_square).error(R.drawable.demouserimage_round).fit().into(holder.img); 
			}else{
				holder.img.setImageResource(R.drawable.default_user_image_square);
			}
			Log.e("_id", "User_id = "+global.getUserId_2()+"Other Id ="+model.get("friend_id"));
			// Rows with an empty friend_id skip all follow-icon setup, including its visibility
			// and click handler.
			if(model.get("friend_id").length() > 0){
				
				// The icon is hidden for the row matching global.getUserId_2() and for friend_id
				// "183"; every other row shows it.
				if(!model.get("friend_id").equals(global.getUserId_2()) && !model.get("friend_id").equals("183") ){
					
				holder.follow.setVisibility(View.VISIBLE);
				// "1" shows the following icon, "0" the follow icon, and any other value the
				// under-review icon; taps on those other values do nothing unless see_my_profile
				// is "3".
				if(model.get("isFollower").equals("1")){
					
					holder.follow.setImageResource(R.drawable.following);
				}else if(model.get("isFollower").equals("0") ){
					holder.follow.setImageResource(R.drawable.follow);
				}else{
					holder.follow.setImageResource(R.drawable.underreview);
				}
				holder.follow.setOnClickListener(new View.OnClickListener() {
				
						@Override
						public void onClick(View arg0) {
						// position is captured at bind time and indexes this adapter's list, which
						// may be searchedList.
						HashMap<String, String> data = list.get(position);
						
						
						// acessToken here is the field last set by the item click listener, not a
						// value read from this row.
						if(data.get("see_my_profile").equals("3")){								
							FollowAlert.getInstance().BlockCode(context, acessToken, 3);
						}else if(data.get("isFollower").equalsIgnoreCase("0")){
							followingUserID = list.get(position).get("friend_id");
							// indexOf compares maps by content, so this finds the row's index in
							// the full list even when list is searchedList; AddFollowers updates
							// that index.
							followerPosition = ifollowList.indexOf(data);
							follow_me = list.get(position).get("follow_me");
							username = list.get(position).get("username");
							// The last argument is the state to request: "1" to follow, "0" to
							// unfollow.
							showFollowUnFollowAlert("Follow",followingUserID, follow_me, username,"1");
						} 
						else if(data.get("isFollower").equalsIgnoreCase("1")){
							followingUserID = list.get(position).get("friend_id");
							followerPosition = ifollowList.indexOf(data);
							follow_me = list.get(position).get("follow_me");
							username = list.get(position).get("username");
							showFollowUnFollowAlert("unFollow",followingUserID, follow_me, username,"0");
						}
						}
					});
				 }
				else{
					holder.follow.setVisibility(View.GONE);
				}
			}
			
			holder.itemView.setBackgroundColor(Color.WHITE);
			holder.itemView.setBackgroundColor(Color.WHITE);
			holder.itemView.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					// position indexes this adapter's list, but the listener reads it from
					// ifollowList and ignores taps while searched is true.
					itemClickListener.OnItemClick(holder.itemView, position);
				}
			});
			
			//scrolled listener
			if (position == getItemCount() - 1) {
				// The last-row check comes first, so in a one-row list position 0 counts as last
				// and the footer is shown.
				scrolledListener.isScrolledToLast(holder.itemView);
			} else {
				if (position == 0) {
					scrolledListener.isScrolledToFirst(holder.itemView);
				} else {
					scrolledListener.isScrolledTo(holder.itemView, position);
				}
			}
		}

	     @Override
	     public int getItemCount() {
	         return list.size();
	     }
	     
	     @Override
		public long getItemId(int position) {
			return position;
		}

	}
	
	/**
	 * Fetches page pageNo of the "ifollowing" list on a background thread, then merges it into
	 * ifollowList and updates the footer on the UI thread.
	 */
	private class CallIFollowingService extends AsyncTask<String,Integer,String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// The loading dialog is only created while the field is null; onPostExecute dismisses
			// it without clearing the field.
			if(mProgressDialog == null){
				mProgressDialog = new ProgressDialog(OtherMeFollowing.this);
				mProgressDialog = ProgressDialog.show(OtherMeFollowing.this, "", "Loading...");
			}			
		}

		@Override
		protected String doInBackground(String... params) {
			
			// If the call throws, result stays empty and onPostExecute shows the connection
			// error.
			String result="";
			try {
				result = WebServiceHandler.getOthersFollowersService(OtherMeFollowing.this, "ifollowing",access ,pageNo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		    return result;		
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			if(mProgressDialog != null && mProgressDialog.isShowing())
				mProgressDialog.dismiss();
			
			// "true" means rows were fetched, "false" shows the server's message, and anything
			// else, including the empty result after an exception, shows the connection error.
			if(result.equalsIgnoreCase("true")){
				
				// Only the first time a page number is reached is that page appended; a repeat
				// call with the same pageNo (onResume, or the broadcast that calls onResume)
				// updates the existing rows from the fetched ones without appending them again.
				// prevPage is only updated when the response JSON parses, so a failed parse lets
				// the same page be appended on the next call.
				if(pageNo > prevPage)
					ifollowList.addAll(global.getOtherIFollowingList());
				else
					for (HashMap<String, String> fetched : global.getOtherIFollowingList())
						for (HashMap<String, String> shown : ifollowList)
							if (shown.get("user_id").equals(fetched.get("user_id")))
								shown.putAll(fetched);
				
				
				// The adapter is created once, on the first successful fetch; later fetches reuse
				// it and only notify it.
				if(followAdapter == null){
				followAdapter = new FollowerFollowingAdapter(ifollowList);
				followerList.setAdapter(followAdapter);
				followAdapter.setOtherFollowItemClickListener(itemClickListener);
				followAdapter.setOtherFllowingRecyclerScrolledListener(scrolledListener);
				}
				followAdapter.notifyDataSetChanged();
				
				try {
					JSONObject jObject = new JSONObject(global.getMessageOfResponse()); 
					
					// nextPage "0" means no page follows, so the footer reads "No Item Left" and
					// stops taking taps; any other value enables it again.
					if(jObject.getString("nextPage").equals("0")){
						
						txtfooter.setText("No Item Left");
						txtfooter.setEnabled(false);
						footerView.setEnabled(false);
					} else {
						txtfooter.setEnabled(true);
						footerView.setEnabled(true);
					}
					
					prevPage = pageNo;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if(result.equalsIgnoreCase("false")){
				Toast.makeText(OtherMeFollowing.this, ""+global.getMessageOfResponse(), Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(OtherMeFollowing.this, "Error Connecting to server.", Toast.LENGTH_SHORT).show();
			}
		}
		
		
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	/**
	 * The positive button reads "No" and only dismisses; the negative button reads "Yes" and
	 * starts AddFollowers with followStatus. Only one confirmation is tracked in ad at a time.
	 */
	private void showFollowUnFollowAlert(String message,final String userId,final String follow_me,final String uname,final String followStatus){

	    AlertDialog.Builder builder = new AlertDialog.Builder(context);
	    builder.setMessage("Are you sure you want to "+message+"?");   

	    builder.setPositiveButton("No", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	        	ad.dismiss();
	        }
	    });

	    builder.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	        	AddFollowers addFollow = new AddFollowers(followStatus,userId,follow_me,uname );
	        	addFollow.execute();
	        }
	    });

	    ad = builder.create();
	    ad.show();
	}
	/**
	 * Builds a titled message dialog with one "Ok" button that only closes it, kept in ad1.
	 */
	private void showAlert(String message){

	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setTitle("Message");
	    builder.setMessage(message);   

	    builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	        }
	    });

	    ad1 = builder.create();
	    ad1.show();
	}
	
	/**
	 * Sends one follow or unfollow request; isfollower is the requested state, "1" or "0", and on
	 * success it is written into the row at followerPosition.
	 */
	private class AddFollowers extends AsyncTask<String, Integer, String>{
		/**
		 * The task's own dialog, separate from the activity's mProgressDialog field.
		 */
		ProgressDialog mProgressDialog=null;
		
		
		private String fid;
		private String followme;
		private String uname;
		private String isfollower;
		
		
		public AddFollowers(String isfollower,String fid, String followme, String uname) {
			this.isfollower = isfollower;
			this.fid = fid;
			this.followme = followme;
			this.uname = uname;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			try {
				
				mProgressDialog = new ProgressDialog(OtherMeFollowing.this.context);
				mProgressDialog = ProgressDialog.show(OtherMeFollowing.this.context, "", "Loading ...");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		@Override
		protected String doInBackground(String... params) {
			String result = "";
			try {
				result=WebServiceHandler.addFollowersService(OtherMeFollowing.this.context,fid,isfollower,followme,uname);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mProgressDialog.dismiss();
			
			if(result.equalsIgnoreCase("true")){
				
				
				// Both branches leave the row's isFollower equal to the requested state and attach
				// a new adapter over ifollowList, which resets the list's scroll position.
				if(isfollower.equals("0")){
					
					Log.v("followerPosition",""+followerPosition);
					HashMap<String, String>map=ifollowList.get(followerPosition);
					map.put("isFollower", "0");
					
					followAdapter = new FollowerFollowingAdapter(ifollowList);
					followerList.setAdapter(followAdapter);
					ifollowList.set(followerPosition, map);
					followAdapter.setOtherFollowItemClickListener(itemClickListener);
					followAdapter.setOtherFllowingRecyclerScrolledListener(scrolledListener);
					followAdapter.notifyDataSetChanged();
				}
				else{
					Log.v("followerPosition",""+followerPosition);
					HashMap<String, String>map=ifollowList.get(followerPosition);
					map.put("isFollower", "1");
					ifollowList.set(followerPosition, map);
					followAdapter = new FollowerFollowingAdapter(ifollowList);
					followAdapter.setOtherFollowItemClickListener(itemClickListener);
					followAdapter.setOtherFllowingRecyclerScrolledListener(scrolledListener);
					followerList.setAdapter(followAdapter);
					followAdapter.notifyDataSetChanged();
				}
				
				// A filtered view is rebuilt from the updated rows; otherwise the list scrolls
				// back to the changed row, since setAdapter reset it to the top.
				if(searched)
					searchIt();
				else
					followerList.getLayoutManager().scrollToPosition(followerPosition);
				
				Toast.makeText(OtherMeFollowing.this.context, "Success", Toast.LENGTH_SHORT).show();
			}else if(result.equalsIgnoreCase("false")){
				Toast.makeText(OtherMeFollowing.this.context, ""+global.getMessageOfResponse(), Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(OtherMeFollowing.this.context, "Error Connecting to server.", Toast.LENGTH_SHORT).show();
			}
		}

		
	}
	
	// shows the "load more" footer only when the last row is bound
	private RecyclerScrolledListener scrolledListener = new RecyclerScrolledListener(){

		@Override
		public void isScrolledTo(View view, int position) {
			footerView.setVisibility(View.GONE);
		}

		@Override
		public void isScrolledToFirst(View view) {
			footerView.setVisibility(View.GONE);
		}

		@Override
		public void isScrolledToLast(View view) {
			footerView.setVisibility(View.VISIBLE);
		}

	};
	
	/**
	 * While searched is true, taps are ignored, because index is then a position in searchedList
	 * and not in ifollowList.
	 */
	ItemClickListener itemClickListener = new ItemClickListener(){

		@Override
		public void OnItemClick(View view, int index) {
			if(searched == false){
				acessToken = ifollowList.get(index).get(GlobalConstants.FOLLOWERS_ACCESS_TOKEN);
				// With profile setting "2", isFollower "1" gives code 0 when a token exists, "2"
				// gives code 2, and any other value gives code 1. Setting "3" gives code 3, and
				// any other setting gives code 0 when the token is not empty.
				if (ifollowList.get(index).get("see_my_profile").equals("2")) {
					if (ifollowList.get(index).get("isFollower").equals("1")) {
						if (acessToken.length() > 0) {
							FollowAlert.getInstance().BlockCode(context,acessToken,0);
						}
					} else if (ifollowList.get(index).get("isFollower").equals("2")) {
						FollowAlert.getInstance().BlockCode(context,acessToken,2);
					}else {
						FollowAlert.getInstance().BlockCode(context,acessToken,1);
					}
				} else if(ifollowList.get(index).get("see_my_profile").equals("3")) {
					FollowAlert.getInstance().BlockCode(context,acessToken,3);
				} else {
					acessToken = ifollowList.get(index).get(GlobalConstants.FOLLOWERS_ACCESS_TOKEN);
					if (acessToken.length() >0) {
						FollowAlert.getInstance().BlockCode(context,acessToken,0);
					}
				}
			}
		}

	};
		
}
