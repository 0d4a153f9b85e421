package com.vellelin.quickblox;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quickblox.chat.model.QBDialog;
import com.quickblox.core.QBEntityCallbackImpl;
import com.vellelin.R;
import com.vellelin.chatAdapter.DialogsAdapter;
import com.vellelin.chatcore.ChatService;
import com.vellelin.constants.GlobalConstants;
import com.vellelin.main.ActionBarUserInfo;
import com.vellelin.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class DialogsActivity extends BaseActivity {


    private static final String TAG = "DialogsActivity";
    private ListView dialogsListView;
    private ProgressBar progressBar;
    private Context context=this;
    private ArrayList<QBDialog> dialogs =null;

    /**
     * Handles TOAST_EVENT while the activity is resumed. It bumps the matching dialog's unread
     * count, sets its last message and moves the dialog to the top of the list.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() 
	{
		@Override
		public void onReceive(Context context,Intent intent) {
			Log.e(TAG,"RECIEVER of incoming Message");
			
			// dialogs is still null until the first getDialogs succeeds, so an event that arrives
			// earlier only refreshes the adapter.
			if(dialogs!=null){
				if(intent.hasExtra("msg")){
					int uid = intent.getIntExtra("id", 0);
					String did = intent.getStringExtra("dialogid");
					String msg = intent.getStringExtra("msg");
					Log.e(TAG,"Data::"+uid+"/"+did+", Msg:"+msg);
					for(int i=0; i<dialogs.size(); i++){
						QBDialog current = dialogs.get(i);
						// A missing "dialogid" extra makes did null, and did.length() then throws.
						// With an empty id nothing in the list is matched.
						if(did.length()>0){
							if(current.getDialogId().equals(did)){
								Log.e(TAG,"Dialog updating @ pos:"+i);
								current.setUnreadMessageCount(current.getUnreadMessageCount()+1);
								current.setLastMessage(msg);
								// Removing the item during the scan is fine only because of the
								// break right after it; the index would not be used again.
								dialogs.remove(i);
								
								dialogs.add(0, current);
								break;
							}
						}
					}
				}
			}
			BaseAdapter ba = (BaseAdapter) dialogsListView.getAdapter();
			if(ba!=null){
				ba.notifyDataSetChanged();
			}
		};};
		BroadcastReceiver toRefreshSession = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context arg0, Intent arg1) {
				// A LETS_BEGIN broadcast re-runs the resume logic to reload dialogs. This also
				// registers the TOAST_EVENT receiver a second time.
				onResume();
			}
		};
		@Override
		protected void onDestroy() {
			// toRefreshSession is registered in onCreate and removed here. mPushReceiver,
			// registered with LocalBroadcastManager, is not removed here.
			if(toRefreshSession!=null){
				unregisterReceiver(toRefreshSession);
			}
			super.onDestroy();
		}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialogs_activity);
        ActionBarUserInfo actionBar=(ActionBarUserInfo)findViewById(R.id.action_bar);
        actionBar.findViewById(R.id.menu_icon).setVisibility(View.GONE);
        actionBar.findViewById(R.id.topbarlogo).setVisibility(View.GONE);
        ((TextView)actionBar.findViewById(R.id.usernametxt)).setText("Chats");
        
        actionBar.findViewById(R.id.backbutton).setVisibility(View.VISIBLE);
        actionBar.findViewById(R.id.new_post).setVisibility(View.VISIBLE);
        actionBar.findViewById(R.id.new_post).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(DialogsActivity.this, NewDialogActivity.class);
				startActivity(intent);
				finish();
			}
		});
        actionBar.findViewById(R.id.backbutton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        dialogsListView = (ListView) findViewById(R.id.roomsList);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        GlobalConstants.myAdView(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(mPushReceiver,new IntentFilter("NEW_PUSH_EVENT"));
        IntentFilter filter=new IntentFilter("LETS_BEGIN");
		registerReceiver(toRefreshSession, filter);
    }

    /**
     * Shows the spinner and asks ChatService for the dialogs. On success the fetched list is
     * stored in dialogs, which the TOAST_EVENT receiver then updates in place.
     */
    private void getDialogs() {
    	progressBar.setVisibility(View.VISIBLE);
    	ChatService.initIfNeed(context);
    	ChatService.getInstance().getDialogs(new QBEntityCallbackImpl() 
		{
			@Override
			public void onSuccess(Object dialogObj,Bundle arg1) {
				progressBar.setVisibility(View.GONE);
				// The adapter is given this same list, so the receiver's reordering shows after
				// notifyDataSetChanged.
				dialogs = (ArrayList<QBDialog>) dialogObj;
				buildListView(dialogs);
			}

			@Override
			public void onError(List errors) 
			{
				progressBar.setVisibility(View.GONE);
				new Handler().post(new Runnable() {
					public void run() {
						try {
							Log.e("getDialogs","Error while fetching chat history: " + String.valueOf(errors));
						} 
						catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
	}

    private void buildListView(List<QBDialog> dialogs) {
        final DialogsAdapter adapter = new DialogsAdapter(dialogs, DialogsActivity.this);
        dialogsListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        
        dialogsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @SuppressLint("CommitPrefEdits")
			@Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                QBDialog selectedDialog = (QBDialog) adapter.getItem(pos);
                Bundle bundle = new Bundle();
                bundle.putSerializable("dialog", selectedDialog);
                ChatActivity.start(DialogsActivity.this, bundle, "0");
                
                // Subtracts the opened dialog's unread count from the stored "chatcount" string,
                // floored at 0. For example, a count of 5 with 7 unread stores "0".
                SharedPreferences settings = context.getSharedPreferences("racepace_prefs", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				String chatC=settings.getString("chatcount", "0");
				// Long.parseLong throws if the stored value is not numeric.
				long chatCount=Long.parseLong(chatC)-selectedDialog.getUnreadMessageCount();
				editor.putString("chatcount",""+(chatCount>0?chatCount:0));
				editor.commit();
				// The TOAST_EVENT sent here has no "msg" extra, so the receiver only refreshes the
				// list.
				Intent in=new Intent("TOAST_EVENT");
	    		context.sendBroadcast(in);
	    		GlobalConstants.NBadge(context);
                finish();
            }
        });
        
    }

    @Override
    protected void onResume() 
    {
        super.onResume();
        // The receiver is registered here and unregistered in onPause, so it is active only while
        // the activity is resumed.
        IntentFilter filter=new IntentFilter("TOAST_EVENT");
		registerReceiver(receiver, filter);
        if(Utils.isNetWorking(context)){
            if (isSessionActive()) 
            {
                getDialogs();
            }else{
            	Toast.makeText(context, "Trying to re-establish chat session, please try again after a while.", Toast.LENGTH_SHORT).show();
            }
        }else{
            Utils.NoInternet(context, null);
        }
    }
    
    public void onStartSessionRecreation() 
    {
    }

    /**
     * After the chat session is recreated, dialogs are reloaded on the UI thread, because the
     * callback may arrive on another thread.
     */
    @Override
    public void onFinishSessionRecreation(final boolean success) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (success) {
                	getDialogs();
                } 
            }
        });
    }
    @Override
	protected void onPause() {
		if(receiver!=null){
			unregisterReceiver(receiver);
		}
    	super.onPause();
	};
	
	private BroadcastReceiver mPushReceiver = new BroadcastReceiver() {

	    @Override
	    public void onReceive(Context context, Intent intent) {
	        String data = intent.getStringExtra("Message");
	        Log.i(TAG, "Receiving event NEW_PUSH_EVENT with data: " + data);
	    }
	};
}
