/*
 * Lists the stored playlists as tappable rows and plays the songs of the selected one. refershData
 * builds one PlaylistWidget per playlist from Utils, plus a leading "Not Set" row, and ticks the
 * row whose id matches the stored preference. Tapping a row saves its id and name, rebuilds the
 * rows and drops any loaded player. Play loads the songs for the stored id, shuffling them if the
 * setting is on, and plays from counter; each completion releases the player and starts the next
 * song until the list ends. The one mediaPlayer field is shared by all these handlers and is
 * released in onDestroy.
 */
package com.vellelin.musicplayer;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.vellelin.R;
import com.vellelin.modal.PlaylistAudioFiles;
import com.vellelin.modal.PlaylistModel;
import com.vellelin.utils.RunRacePreferences;
import com.vellelin.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class PlaylistActivity extends Activity implements View.OnClickListener,MediaPlayer.OnCompletionListener,MediaPlayer.OnErrorListener,MediaPlayer.OnPreparedListener{
private Button buttonBack;
private RunRacePreferences preferences;
private LinearLayout blockLinearLayout;
ArrayList<PlaylistModel> arrayListPlaylistModel;
PlaylistWidget playlistWidget;
ArrayList<PlaylistWidget> arrayLisPlaylistWidget;
/**
 * Copy of the stored playlist id taken in refershData; onClick compares taps against it to ignore
 * a row that is already selected.
 */
private int currentSelectedPlaylist;
private RelativeLayout actionBar;
private Button buttonPlay;
private Button buttonPause;
MediaPlayer mediaPlayer;
/**
 * Index into audiosOfPlaylist of the song now playing; reset to 0 when another playlist is
 * picked or the previous list has been played to its end.
 */
int counter = 0;
PlaylistAudioFiles playlistAudio;
ArrayList<PlaylistAudioFiles> audiosOfPlaylist ;
/**
 * Read once in onCreate, so a change to the stored shuffle setting applies only when the activity
 * is created again.
 */
private boolean shuffle;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.playlist_activity_xml) ;
	preferences = RunRacePreferences.getInstance(this);
	blockLinearLayout = (LinearLayout) findViewById(R.id.block_layout_playlist_activity);
	actionBar = (RelativeLayout)findViewById(R.id.action_bar);
	buttonPlay = (Button) actionBar.findViewById(R.id.btn_play);
	buttonPlay.setOnClickListener(this);
	buttonPause = (Button) actionBar.findViewById(R.id.btn_pause);
	buttonPause.setVisibility(View.GONE);
	buttonPause.setOnClickListener(this);
	shuffle = preferences.getsHUFFLE()  ;
	arrayListPlaylistModel = new ArrayList<PlaylistModel>();
	arrayLisPlaylistWidget = new ArrayList<PlaylistWidget>();
	refershData();
}
@Override
public void onClick(View v) {
	// All playlist rows share this listener; each row's button carries its PlaylistModel as a tag,
	// set by PlaylistWidget.
	if (v.getId() == R.id.btn_playlist_widget) {
		PlaylistModel model = (PlaylistModel) v.getTag();
		if (currentSelectedPlaylist == model.getPlaylistId()) {
			// Playlist already selected.
			return;
		}
		preferences.setpLAY_LIST(model.getPlaylistName());
		preferences.setpLAY_LIST_ID(model.getPlaylistId());
		
		refershData();
		// Any loaded player is released here, so a later Play starts the newly stored playlist.
		if(mediaPlayer != null){
			mediaPlayer.release() ;
			mediaPlayer = null ;
		}
		counter = 0;
		buttonPlay.setVisibility(View.VISIBLE);
		buttonPause.setVisibility(View.GONE);
	} else if(v.getId() == R.id.btn_play){
		// Songs are reloaded on every Play press from the id in preferences, so the list follows
		// the latest selection.
		audiosOfPlaylist = Utils.playlistSongs(this, preferences.getpLAY_LIST_ID());
		
		buttonPlay.setVisibility(View.GONE);
		buttonPause.setVisibility(View.VISIBLE);
		if(audiosOfPlaylist.size() > 0){
			// After a list has played through, onCompletion leaves counter equal to the size; with
			// 3 songs it is 3 here and wraps to 0, so Play restarts from the first song.
			if(counter >= audiosOfPlaylist.size()){
				counter = 0;
			}
			if(shuffle){
				Collections.shuffle(audiosOfPlaylist);
			}
			// If a paused player still exists, playAudiosOfPlaylist resumes it and ignores this
			// song argument.
			playAudiosOfPlaylist(audiosOfPlaylist.get(counter));
		}
		
	} else if(v.getId() == R.id.btn_pause){
		buttonPlay.setVisibility(View.VISIBLE);
		buttonPause.setVisibility(View.GONE);
		if(mediaPlayer != null && mediaPlayer.isPlaying()){
			mediaPlayer.pause();
		}
	} 
}
private void refershData() {
	try {
		currentSelectedPlaylist = preferences.getpLAY_LIST_ID();
		// The rows are rebuilt from scratch on each call, so the layout and the model list are
		// emptied first.
		blockLinearLayout.removeAllViews();
		arrayListPlaylistModel.clear();
		// First entry stands for "no playlist selected".
		PlaylistModel model = new PlaylistModel();
		model.setPlaylistId(-1);
		model.setPlaylistName("Not Set");
		arrayListPlaylistModel.add(model);
		arrayListPlaylistModel.addAll(Utils.getPlaylists(this));
		for (int i = 0; i < arrayListPlaylistModel.size(); i++) {
			PlaylistModel plModel = arrayListPlaylistModel.get(i);
			playlistWidget = new PlaylistWidget(this, plModel);
			playlistWidget.getMainButton().setOnClickListener(this);
			arrayLisPlaylistWidget.add(playlistWidget);
			blockLinearLayout.addView(playlistWidget);
			if (currentSelectedPlaylist == plModel.getPlaylistId()) {
				playlistWidget.getTickButton().setVisibility(View.VISIBLE);
			}
			// Any stored id other than 0, including -1 from the "Not Set" row, switches
			// Utils.playlistMode on and is copied into the music style preference below.
			if(currentSelectedPlaylist != 0){
				Utils.playlistMode = true ;
			}
		}
		if(currentSelectedPlaylist != 0){
			preferences.setmMUSIC_STYLE(currentSelectedPlaylist);
		
			Log.e("playlistid", "lastMusicStyleSelected ++++++++++++++++++++++++++++++++++ "+preferences.getmMUSIC_STYLE());
		}
		// The widget list is never cleared, but its last element is always the last row added in
		// this pass, which gets the end-styled button background.
		if(arrayLisPlaylistWidget.size() > 0){
			int indexOfLastPlaylist = arrayLisPlaylistWidget.size() -1 ;
			
			PlaylistWidget lastPlaylistWidget = arrayLisPlaylistWidget.get(indexOfLastPlaylist);
			lastPlaylistWidget.getRelativeLayout().setBackgroundResource(getResources().getColor(R.color.transparent));
			lastPlaylistWidget.getMainButton().setBackgroundResource(R.drawable.opt_end_xml);
		}
	} catch (Exception e) {
		e.printStackTrace();
	}
}
@Override
protected void onResume() {
	super.onResume();
	// Rows are rebuilt whenever the activity comes to the foreground; on first launch this runs
	// right after the call in onCreate.
	refershData();
}
@Override
public void finish() {
	// Stops playback before the activity closes; the player itself is released in onDestroy.
	if(mediaPlayer != null){
		mediaPlayer.stop();
	}
	super.finish();
}
@Override
protected void onDestroy() {
	if(mediaPlayer != null){
		mediaPlayer.release();
		mediaPlayer = null;
	}
	super.onDestroy();
}
public void playAudiosOfPlaylist(PlaylistAudioFiles playlistAudio){
	

	try {
		// An existing player is one paused by the Pause button, so it is resumed; the song
		// argument is used only when a new player is built.
		if (mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setDataSource(playlistAudio.getFilePath());
			// Playback is not started here but in onPrepared, which is registered just above.
			mediaPlayer.prepare();

		}
	} catch (IllegalArgumentException e) {
		e.printStackTrace();
	} catch (IllegalStateException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	}
}
@Override
public void onCompletion(MediaPlayer mp) {
	// Each song gets a fresh player: the finished one is released, then counter moves to the next
	// index.
	if(mp !=null){
		mp.release();
		counter++;
		if(counter < audiosOfPlaylist.size()){
			playlistAudio = audiosOfPlaylist.get(counter);
			// This player registers only the completion listener and starts itself after the
			// synchronous prepare, so onPrepared and onError never run for it.
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnCompletionListener(this);
			try {
				mediaPlayer.setDataSource(playlistAudio.getFilePath());
				mediaPlayer.prepare();
				mediaPlayer.start();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// At the end of the list, dropping the reference lets the next Play build a new
			// player, while counter stays at the list size until Play wraps it.
			mediaPlayer = null;
		}
	}
}
@Override
public boolean onError(MediaPlayer mp, int what, int extra) {
	// Returning false makes MediaPlayer call the completion listener next, so a failing song is
	// skipped like a finished one.
	return false;
}
@Override
public void onPrepared(MediaPlayer mp) {
	
	// Runs only for players built in playAudiosOfPlaylist, since those are the only ones that
	// register this listener.
	if(mp != null)
		mp.start();
}
@Override
public void onBackPressed() {
	super.onBackPressed();
}
}
