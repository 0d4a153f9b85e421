/*
 * Shows a menu of another user's profile sections. onCreate sets this activity as the click
 * listener for six text items and wires the action bar's back controls to finish. onClick opens
 * the chosen section screen and passes on the access token this screen was started with. Current
 * stats also gets a notification id of "0" and the current time as the week end, and medals first
 * clears three shared medal lists.
 */
package com.vellelin.otheruserprofile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vellelin.R;
import com.vellelin.constants.GlobalConstants;
import com.vellelin.main.ActionBarRun;
import com.vellelin.modal.FastestMedalList;
import com.vellelin.modal.FirstMedalList;
import com.vellelin.modal.OthersMedalList;
import com.vellelin.slidingmenuleft.MileStones;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class OtherMeActivity extends Activity implements View.OnClickListener{
	
	/**
	 * Token received from the launching intent and forwarded unchanged to every section screen.
	 */
	private String accessToken;
		
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mesection);
		
		accessToken = getIntent().getStringExtra("accessToken");
		
		TextView currentstats=(TextView)findViewById(R.id.currentstatsid);
		TextView medals=(TextView)findViewById(R.id.medalid);
		TextView personlrecords=(TextView)findViewById(R.id.personalrecordid);
		TextView rankings=(TextView)findViewById(R.id.rankingid);
		TextView photos=(TextView)findViewById(R.id.photos);
		TextView milestones=(TextView)findViewById(R.id.milestones);
		
		
		GlobalConstants.myAdView(this);
		
		currentstats.setOnClickListener(this);
		medals.setOnClickListener(this);
		personlrecords.setOnClickListener(this);
		rankings.setOnClickListener(this);
		photos.setOnClickListener(this);
		milestones.setOnClickListener(this);
		
		//ACTION BAR
		ActionBarRun actionBar = (ActionBarRun)findViewById(R.id.action_bar);
		actionBar.findViewById(R.id.menu_icon).setVisibility(View.GONE);
		actionBar.findViewById(R.id.backbutton).setVisibility(View.VISIBLE);
		actionBar.findViewById(R.id.backbutton).setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
		                try {
		                    finish();
		                } catch (Exception e) {
		                    e.printStackTrace();
		                }
		            }
		        });
		
		actionBar.findViewById(R.id.backbar).setVisibility(View.VISIBLE);
		actionBar.findViewById(R.id.backbar).setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
		                try {
		                    finish();
		                } catch (Exception e) {
		                    e.printStackTrace();
		                } 
		            }
		        });
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.currentstatsid:
			 Intent  i= new Intent(OtherMeActivity.this,OtherCurrentStatsActivity.class);
			 i.putExtra("accessToken",accessToken);
			 i.putExtra("ntfid", "0");
			 Calendar now = Calendar.getInstance();
			 // The week end is the moment of the tap, formatted as year-month-day
			 // hours:minutes:seconds in the device's default time zone.
			 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			 i.putExtra("week_endDate",sdf.format(now.getTime()));
			 
			 startActivity(i);
			break;
		case R.id.medalid:
			// The three medal lists are single shared instances, cleared here so the medal screen
			// opens with empty lists.
			OthersMedalList.getInstance().clear();
			FastestMedalList.getInstance().clear();
			FirstMedalList.getInstance().clear();
			Intent k= new Intent(OtherMeActivity.this,OtherMedalActivity.class);
			k.putExtra("accessToken",accessToken);
			startActivity(k);
			break;
		case R.id.personalrecordid:
			
			Intent j= new Intent(OtherMeActivity.this,OtherUserPersonalRecordsActivity.class);
			j.putExtra("accessToken",accessToken);
			startActivity(j);
			break;
		case R.id.rankingid:
			
			 Intent q= new Intent(OtherMeActivity.this,OtherRankings.class);
			 q.putExtra("accessToken",accessToken);
			  startActivity(q);
			break;
		case R.id.photos:
			Intent m= new Intent(OtherMeActivity.this,Otherphotofragmentactivity.class);
			// Photos and milestones pass the token under the key "acessToken", so the screens they
			// open must read that spelling, while the other four screens use "accessToken".
			m.putExtra("acessToken",accessToken);
			startActivity(m);
			break;
			
		case R.id.milestones:
			Intent  s= new Intent(OtherMeActivity.this,MileStones.class);
			s.putExtra("acessToken",accessToken);
			 startActivity(s);
			break;

		default:
			break;
		}
		
	}
	
	 /**
	  * Only defers to the default back handling, which finishes this screen.
	  */
	 @Override
		public void onBackPressed() {
			   super.onBackPressed();
	      
		}
	
}
