/*
 * A music settings screen where tapping the power song text or row opens a file chooser, tapping
 * the playlist row opens the playlist screen, and a shuffle checkbox reflects a stored preference.
 * The checkbox is reloaded from preferences on every resume, and each toggle writes straight back,
 * so the stored value and the checkbox stay in step.
 */
package com.vellelin.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelin.R;
import com.vellelin.dialogs.FileChooseer;
import com.vellelin.musicplayer.PlaylistActivity;
import com.vellelin.utils.RunRacePreferences;

public class MusicTypeActivity extends Activity implements View.OnClickListener,
			CompoundButton.OnCheckedChangeListener	{

	RunRacePreferences preferences;

	private TextView powerbutton;
	private CheckBox Shuffle;
	private RelativeLayout powersonglayout,playlist;

	@Override 
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.music_type_list);
		preferences=RunRacePreferences.getInstance(this);

		powerbutton=(TextView)findViewById(R.id.powersong);
		Shuffle=(CheckBox)findViewById(R.id.checkbox_shuffle);
		Shuffle.setOnCheckedChangeListener(this);

		powersonglayout=(RelativeLayout)findViewById(R.id.powersong_btn);
		playlist=(RelativeLayout)findViewById(R.id.playlist_album_btn);

		powerbutton.setOnClickListener(this);
		powersonglayout.setOnClickListener(this);
		playlist.setOnClickListener(this);

		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleBack();
			}
		});
	}

	@Override
	protected void onResume() {
		// When the stored value differs, setChecked fires onCheckedChanged, which writes that same
		// value back to preferences.
		Shuffle.setChecked(preferences.getsHUFFLE());
		super.onResume();
	}

	private void handleBack(){
		finish();
	}

	// The hardware back key is ignored; only the back button closes this screen.
	@Override
	public void onBackPressed() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The text and its enclosing row each have their own click listener, so a tap on either
		// one opens the same chooser.
		case R.id.powersong:
		case R.id.powersong_btn:
			startActivity(new Intent(MusicTypeActivity.this, FileChooseer.class));
			break;

		case R.id.playlist_album_btn:
			startActivity(new Intent(MusicTypeActivity.this, PlaylistActivity.class));
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.checkbox_shuffle:
			preferences.setsHUFFLE(isChecked);
			break;
		}
	}
}
