/*
 * Shows the names of a chat's participants in a list, under an action bar that has only a back
 * button and the title "Participants". The names come from the launching intent. They are
 * collected into the shared ChatparticipantsList instance, which is cleared first and then handed
 * to a ChatParticipantAdapter that feeds the list view.
 */
package com.vellelin.quickblox;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quickblox.users.model.QBUser;
import com.vellelin.R;
import com.vellelin.chatAdapter.ChatParticipantAdapter;
import com.vellelin.chatcore.ChatService;
import com.vellelin.main.ActionBarUserInfo;
import com.vellelin.modal.ChatParticipant;
import com.vellelin.modal.ChatparticipantsList;

public class ChatparticipantActivity extends Activity
{
	private ActionBarUserInfo actionBar;
	private TextView usernameTextView;
	private ListView dialogsListView;
	private String type="",nameText="";
	private ChatParticipant chat;
	 @Override
	    protected void onCreate(Bundle savedInstanceState) 
	 {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.chatpariticipants);
	        
	        actionBar = (ActionBarUserInfo) findViewById(R.id.action_bar);
	        actionBar.findViewById(R.id.menu_icon).setVisibility(View.GONE);
	        actionBar.findViewById(R.id.topbarlogo).setVisibility(View.GONE);
	        
	        usernameTextView = (TextView) actionBar.findViewById(R.id.usernametxt);
	        usernameTextView.setText("Participants");
	        
	        actionBar.findViewById(R.id.backbutton).setVisibility(View.VISIBLE);
	        actionBar.findViewById(R.id.backbutton).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
	        
	        type=getIntent().getStringExtra("type");
	        nameText=getIntent().getStringExtra("nameText");
	        // The participant list is a shared singleton, so it is emptied first; without this,
	        // names from an earlier opening of this screen would stay in the list with the new
	        // ones.
	        ChatparticipantsList.getInstance().clear();
	        
	        // A "private" chat shows one entry, the name passed as "nameText", and looks up no
	        // ids; every other type resolves the "users" id list instead.
	        if(type.equals("private")){
	        	ChatParticipant kk=new ChatParticipant();
	        	kk.setChatname(nameText);
	        	ChatparticipantsList.getInstance().add(kk);
			}else{
				// Each id is resolved to a user through ChatService.getDialogUser, and that user's
				// full name becomes one row, in the order the ids were passed.
				for (Integer k : getIntent().getIntegerArrayListExtra("users")) {
		    		QBUser jk=ChatService.getInstance().getDialogUser(k);
		    		Log.e(""+jk.getId(), ""+jk.getFullName());
		            try {
		            	chat = new ChatParticipant();
		            	chat.setChatname(jk.getFullName());
		    			ChatparticipantsList.getInstance().add(chat);
		    		} catch (Exception e) {
		    			e.printStackTrace();
		    		}
				}
	        }
	        dialogsListView = (ListView) findViewById(R.id.roomsList);
			 // The adapter is built on the same singleton instance that was filled above.
			 ChatParticipantAdapter adap=new ChatParticipantAdapter(this, ChatparticipantsList.getInstance());
			 dialogsListView.setAdapter(adap);

	        
	 }
}
