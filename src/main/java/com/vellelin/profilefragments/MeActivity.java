/*
 * Shows the profile menu and opens a separate activity for each entry: current stats, medals,
 * personal records, rankings, photos, milestones and profile settings. A single click handler
 * dispatches on the tapped view's id. The action bar hides the menu icon and shows a back button
 * and a back bar, and both only finish this activity. The profile settings entry is made visible
 * here and chooses its setup screen from the stored user type.
 */
package com.vellelin.profilefragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vellelin.R;
import com.vellelin.constants.GlobalConstants;
import com.vellelin.main.ActionBarRun;
import com.vellelin.main.GroupProfileSetupFirst;
import com.vellelin.modal.FastestMedalList;
import com.vellelin.modal.FirstMedalList;
import com.vellelin.modal.OthersMedalList;
import com.vellelin.slidingmenuleft.MileStones;

public class MeActivity extends Activity implements View.OnClickListener{
	
	private SharedPreferences prefs;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mesection);
		
		// The same preferences file the edit-notes and records screens use; here it is read only
		// for the user type.
		prefs = getSharedPreferences("racepace_prefs",Context.MODE_PRIVATE);
		TextView currentstats = (TextView)findViewById(R.id.currentstatsid);
		TextView medal = (TextView)findViewById(R.id.medalid);
		TextView personalrecord = (TextView)findViewById(R.id.personalrecordid);
		TextView ranking = (TextView)findViewById(R.id.rankingid);
		TextView mProfileSettings = (TextView) findViewById(R.id.profilesettings);
		TextView mPhotos = (TextView) findViewById(R.id.photos);
		TextView milestones = (TextView) findViewById(R.id.milestones);
		
		
		mProfileSettings.setVisibility(View.VISIBLE);
		// Hands this activity to GlobalConstants.myAdView, as the personal records screen also
		// does.
		GlobalConstants.myAdView(this);
		
		currentstats.setOnClickListener(this);
		medal.setOnClickListener(this);
		personalrecord.setOnClickListener(this);
		ranking.setOnClickListener(this);
		mProfileSettings.setOnClickListener(this);
		mPhotos.setOnClickListener(this);
		milestones.setOnClickListener(this);
		
		ActionBarRun actionbar = (ActionBarRun)findViewById(R.id.action_bar);
		actionbar.findViewById(R.id.menu_icon).setVisibility(View.GONE);
		actionbar.findViewById(R.id.backbutton).setVisibility(View.VISIBLE);
		// Both the back button and the back bar only call finish, returning to the previous
		// screen.
		actionbar.findViewById(R.id.backbutton).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				
				try{
					
				finish();
				
				}catch(Exception e){
					e.printStackTrace();
				}
				
				
			}
		});
		
		actionbar.findViewById(R.id.backbar).setVisibility(View.VISIBLE);
		actionbar.findViewById(R.id.backbar).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				
				try{
					
				finish();
				
				}catch(Exception e){
					e.printStackTrace();
				}
				
				
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.currentstatsid:
			startActivity(new Intent(MeActivity.this,CurrentStatsActivity.class));
			break;
		case R.id.medalid:
			// The three medal singletons are emptied before MedalsActivity starts, so that screen
			// begins from empty lists.
			OthersMedalList.getInstance().clear();
			FastestMedalList.getInstance().clear();
			FirstMedalList.getInstance().clear();
			startActivity(new Intent(MeActivity.this,MedalsActivity.class));
			break;
		case R.id.milestones:
			startActivity(new Intent(MeActivity.this,MileStones.class));
			break;
		case R.id.photos:
			startActivity(new Intent(MeActivity.this,PhotoFragmentActivity.class));
			break;
		case R.id.personalrecordid:
			startActivity(new Intent(MeActivity.this,PersonalRecordsActivity.class));
			break;
		case R.id.rankingid:
			startActivity(new Intent(MeActivity.this,Rankings.class));
			break;
		case R.id.profilesettings:
			// User type "2" opens the group setup. Any other value, including a missing preference
			// read as "", opens the individual setup.
			if(prefs.getString(GlobalConstants.USERTYPE,"").equals("2")){
				startActivity(new Intent(MeActivity.this,GroupProfileSetupFirst.class));
			}else{
				startActivity(new Intent(MeActivity.this,ProfileSetupFirst.class));
			}
			
			break;
		}
		
		
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
