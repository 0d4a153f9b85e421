/*
 * Lets the user pick followers and start a new QuickBlox chat dialog with them. On creation, if
 * the network is up, CallForFollower fetches followers in the background; on a "true" result,
 * onPostExecute reads them from Globals and turns qualifying entries into QBUser rows for a
 * UsersAdapter. Tapping Done registers the selected users with ChatService and builds a QBDialog:
 * private for one selection, group otherwise, with a name and occupant ids. It creates the dialog
 * through the group chat manager and opens ChatActivity on success. Cancel and back both return to
 * DialogsActivity.
 */
package com.vellelin.quickblox;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quickblox.chat.QBChatService;
import com.quickblox.chat.model.QBDialog;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.core.QBEntityCallbackImpl;
import com.quickblox.users.model.QBUser;
import com.vellelin.R;
import com.vellelin.application.Globals;
import com.vellelin.chatAdapter.UsersAdapter;
import com.vellelin.chatcore.ChatService;
import com.vellelin.main.ActionBarUserInfo;
import com.vellelin.utils.Utils;
import com.vellelin.webservice.WebServiceHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewDialogActivity extends BaseActivity {
    /**
     * Rebuilt from the follower data on each successful fetch and used as the adapter's backing
     * list.
     */
    private List<QBUser> users = new ArrayList<QBUser>();
    public ArrayList<HashMap<String, String>> followersArrayList = new ArrayList<HashMap<String, String>>();
    private Globals globals=null;
    private ListView usersList;
    private LinearLayout layer;
    private UsersAdapter usersAdapter;
    private Context context=this;

    @SuppressLint("SetTextI18n")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_new);
        globals = (Globals) getApplicationContext();
        usersList = (ListView) findViewById(R.id.usersList);
        ActionBarUserInfo actionBar=(ActionBarUserInfo)findViewById(R.id.action_bar);
        actionBar.findViewById(R.id.menu_icon).setVisibility(View.GONE);
        actionBar.findViewById(R.id.topbarlogo).setVisibility(View.VISIBLE);
        actionBar.findViewById(R.id.cancel).setVisibility(View.VISIBLE);
        actionBar.findViewById(R.id.edit).setVisibility(View.VISIBLE);
        TextView rightButton = (TextView) actionBar.findViewById(R.id.edit);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("Done");
        // The layer is shown while a dialog is being created and hidden on success, on error, or
        // when nothing is selected.
        layer = (LinearLayout) findViewById(R.id.layer);
        
        actionBar.findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				layer.setVisibility(View.VISIBLE);
	            // usersAdapter stays null until a fetch returns followers, so tapping Done before
	            // that falls through to the toast.
	            if (usersAdapter != null && usersAdapter.getSelected().size() > 0) {
	                
	            	ChatService.getInstance().addDialogsUsers(usersAdapter.getSelected());
	                QBDialog dialog = new QBDialog();
	                Log.e("name",""+usersListToChatName());
                    // The name joins the selected users' full names, e.g. selecting Ann and Bob
                    // gives "Ann, Bob".
                    dialog.setName(usersListToChatName());
	                if (usersAdapter.getSelected().size() == 1) {
	                    dialog.setType(QBDialogType.PRIVATE);
	                } 
	                else {
	                    dialog.setType(QBDialogType.GROUP);
	                    // A group name also gets the current user's full name appended, e.g. "Ann,
	                    // Bob, Cy" when the current user is Cy; a private dialog keeps only the
	                    // other user's name.
	                    dialog.setName(dialog.getName()+", "+ChatService.getInstance().getCurrentUser().getFullName());
	                }
	                // The occupants are the selected users whose id is not 0, as filtered by
	                // getUserIds.
	                dialog.setOccupantsIds(getUserIds(usersAdapter.getSelected()));
	                // The chat service is initialized here if needed, because getInstance is used
	                // right after.
	                if(!QBChatService.isInitialized()){
	                	QBChatService.init(context);
	                }
	                QBChatService.getInstance().getGroupChatManager().createDialog(dialog, new QBEntityCallbackImpl<QBDialog>() {
	                    @Override
	                    public void onSuccess(QBDialog dialog, Bundle args) {
	                        // The selection size is read again to choose the chat type; both start
	                        // methods pass the dialog to ChatActivity in the same way.
	                        if (usersAdapter.getSelected().size() == 1) {
	                            startSingleChat(dialog);
	                        } else {
	                            startGroupChat(dialog);
	                        }
	                        layer.setVisibility(View.GONE);
	                    }

	                    @Override
	                    public void onError(List<String> errors) {
	                        layer.setVisibility(View.GONE);
	                        AlertDialog.Builder dialog = new AlertDialog.Builder(NewDialogActivity.this);
	                        dialog.setMessage("dialog creation errors: " + errors).create().show();
	                    }
	                });
	            } else {
	            	layer.setVisibility(View.GONE);
	                Toast.makeText(context, "You need to select at least one user to start a chat", Toast.LENGTH_SHORT).show();
	            }
			}
		});
        
        actionBar.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(NewDialogActivity.this,DialogsActivity.class);
				startActivity(intent);
				finish();
			}
		});
        
        // Without a network the fetch is skipped, Utils.NoInternet is called, and the list stays
        // empty.
        if(Utils.isNetWorking(context)){
    		new CallForFollower().execute();
    	}else{
    		Utils.NoInternet(context, null);
    	}
    }
    
	/**
	 * Fetches followers off the UI thread behind a progress dialog. The result string selects the
	 * outcome: "true" builds the list, "false" reports no followers, and anything else reports a
	 * connection error.
	 */
	private class CallForFollower extends AsyncTask<Void, Integer, String> {
        
	     ProgressDialog mProgressDialog=null;
	     @Override
	     protected void onPreExecute() {
	          super.onPreExecute();
	          mProgressDialog = ProgressDialog.show(context, "",  "Loading...");
	     }
	    @Override
	    protected String doInBackground(Void... params) {
	        // The result starts as "", so an exception in the service call ends in the "Error
	        // Connecting to server." branch.
	        String result = "";
	        try {
	            result = WebServiceHandler.getFollowersService(context, "myFollowers", 1);
	        } catch (Exception e) {
				e.printStackTrace();
			}
	        return result;
	    }

	    @Override
	    protected void onPostExecute(String result) {
	        super.onPostExecute(result);
	        if(mProgressDialog.isShowing()){
	             mProgressDialog.dismiss();
	        }
	        // After a "true" result, the follower entries are read from Globals rather than from
	        // the result string.
	        if (result.equalsIgnoreCase("true")) {
	        	if(globals.getFollowersList().size()>0){
           		 followersArrayList = globals.getFollowersList();
           		 // The list is cleared so that a repeated fetch does not duplicate rows.
           		 users.clear();
           		 for (int i = 0; i < followersArrayList.size(); i++) {
           		 		// A QBUser is created for every entry, but it is added only if it passes
           		 		// the filter below.
           		 		QBUser user=new QBUser();
           		        HashMap<String, String> item1 = new HashMap<String, String>();
           		        item1 = followersArrayList.get(i);
           		        // Keeps only entries that have a nonzero, non-empty "quickbox_id" and have
           		        // "isFollower" set to "1". A missing key throws a NullPointerException,
           		        // and a non-numeric id throws in parseInt.
           		        if(!item1.get("quickbox_id").trim().isEmpty() && !item1.get("quickbox_id").equals("0") && item1.get("isFollower").equals("1")){
           		        	user.setFullName(item1.get("username"));
               		        user.setId(Integer.parseInt(item1.get("quickbox_id")));
               		        // The "profile_img" value is stored as the user's custom data, next to
               		        // the name and the id parsed from "quickbox_id".
               		        user.setCustomData(item1.get("profile_img"));
               		        Log.e("Img:"+i,""+item1.get("profile_img"));
           		        	users.add(user);
           		        }
           		}
           		// A new adapter replaces any earlier one, which also clears any previous
           		// selection.
           		usersAdapter = new UsersAdapter(users,context);
                usersList.setAdapter(usersAdapter);
                usersAdapter.notifyDataSetChanged();
         	}else{
         		Toast.makeText(context,"No followers found ...", Toast.LENGTH_SHORT).show();
         	}
	        	
	        }else if (result.equalsIgnoreCase("false")) {
	            Toast.makeText(context, "No Followers", Toast.LENGTH_SHORT).show();
	        }else{
	        	Toast.makeText(context, "Error Connecting to server.", Toast.LENGTH_SHORT).show();
	        }
	    }
	}
	
    @Override
	public void onBackPressed() {
    	startActivity(new Intent(NewDialogActivity.this, DialogsActivity.class));
		finish();
	}

    /**
     * Separators go only between names, e.g. Ann, Bob gives "Ann, Bob"; an empty selection gives
     * "".
     */
    private String usersListToChatName() {
        String chatName = "";
        for (QBUser user : usersAdapter.getSelected()) {
            chatName += (chatName.equals("") ? "" : ", ") + user.getFullName();
        }
        return chatName;
    }

    /**
     * Passes the dialog serialized under "dialog" to ChatActivity with "0", then finishes so that
     * back does not return here.
     */
    public void startSingleChat(QBDialog dialog) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("dialog", dialog);
        ChatActivity.start(NewDialogActivity.this, bundle, "0");
        finish();
    }

    private void startGroupChat(QBDialog dialog) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("dialog", dialog);
        ChatActivity.start(NewDialogActivity.this, bundle, "0");
        finish();
    }

    /**
     * Skips users whose id is 0, e.g. ids 5, 0, 7 give [5, 7]; the input order is kept.
     */
    public static ArrayList<Integer> getUserIds(List<QBUser> users) {
        ArrayList<Integer> userIds = new ArrayList<Integer>();
        for (QBUser user : users) {
        	if(user.getId()!=0){
	        	userIds.add(user.getId());
	        }
        }
        return userIds;
    }
    
    /**
     * Empty hook; nothing happens when session recreation starts.
     */
    public void onStartSessionRecreation() 
    {
    }

    @Override
    public void onFinishSessionRecreation(final boolean success) {
        // Posts an empty runnable to the UI thread; the success flag is not used.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
}
