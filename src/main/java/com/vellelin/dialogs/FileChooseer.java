/*
 * Lists audio files from external storage and, when one is tapped, saves its artist, path, title,
 * album id, duration and id as the power song in preferences, then closes. Loading happens in
 * onCreate if storage is mounted and permission is granted. Otherwise onResume retries on each
 * return while the list is still null, which covers permission granted from the prompt. The shown
 * list comes from HcMediaReader. getSongList separately walks directories into arrayListSongsItem,
 * which the list view does not display.
 */
package com.vellelin.dialogs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.vellelin.R;
import com.vellelin.modal.MediaFile;
import com.vellelin.modal.SongsItemModel;
import com.vellelin.utils.HcMediaReader;
import com.vellelin.utils.HcPhoneStorage;
import com.vellelin.utils.RunRacePreferences;
import com.vellelin.utils.Utils;

import java.io.File;
import java.util.ArrayList;

public class FileChooseer extends Activity implements OnItemClickListener , OnClickListener
{
	private RunRacePreferences preferences;
	/**
	 * Points at the activity itself, which is why the casts to Activity in onCreate hold.
	 */
	private Context context = FileChooseer.this;
	private ArrayList<SongsItemModel> arrayListSongsItem ;
	/**
	 * Null until audio is loaded; onResume uses that to decide whether to load, and onItemClick
	 * checks it before indexing.
	 */
	ArrayList<MediaFile> arrayListAudioSongs = null;
	
	@Override
	public void onCreate(Bundle icicle)
	{

		super.onCreate(icicle);
		setContentView(R.layout.file_chooser_xml);
		ListView lst = (ListView) findViewById(R.id.list_view);
		lst.setOnItemClickListener(this);
		preferences = RunRacePreferences.getInstance(this);
		arrayListSongsItem = new ArrayList<SongsItemModel>();
		if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED))
		{
			// Without the storage permission an alert is shown, and arrayListAudioSongs stays
			// null until the permission is granted and onResume loads it; onItemClick checks it.
			if(Utils.checkStoragePermission((Activity) context)){
				// The list passed to the adapter is kept in the field, so a row position indexes
				// the same data in onItemClick.
				arrayListAudioSongs = HcMediaReader.getAudio(getApplicationContext(), HcPhoneStorage.External);
				ArrayAdapter<MediaFile> adapter = new ArrayAdapter<MediaFile>(getApplicationContext(), R.layout.songs_item, arrayListAudioSongs);
				lst.setAdapter(adapter);
			}else{
				Utils.showAlertForStoragePermission((Activity) context);
			}
			
		}
		else if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_UNMOUNTED))
		{
			Log.e("SDCARD", "UNMOUNTED");
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Loads only if nothing is loaded yet, storage is mounted and permission is now granted,
		// so returning from the permission prompt fills the list exactly once.
		if (arrayListAudioSongs == null
				&& Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
				&& Utils.checkStoragePermission(this))
		{
			ListView lst = (ListView) findViewById(R.id.list_view);
			arrayListAudioSongs = HcMediaReader.getAudio(getApplicationContext(), HcPhoneStorage.External);
			lst.setAdapter(new ArrayAdapter<MediaFile>(getApplicationContext(), R.layout.songs_item, arrayListAudioSongs));
		}
	}

	// Recursively collects .mp3/.wma/.MP3 files below the given directory
	public void getSongList(File file)
	{

		// File.listFiles returns null for a path that is not a readable directory; the for-each
		// then throws NullPointerException, which ends that directory's scan while entries already
		// added are kept.
		try
		{
			for (File f : file.listFiles())
			{
				if (f.isDirectory()){
					getSongList(f);
				}
				else if (f.isFile()
						&& (f.getName().endsWith(".mp3")
								|| f.getName().endsWith(".wma") ||  f.getName().endsWith(".MP3") ))
				{
					SongsItemModel itemModel = new SongsItemModel();
					
					itemModel.setSongName(f.getName());
					itemModel
							.setSongPath(f.getAbsolutePath());
					// Results are appended to the list created in onCreate and never cleared here,
					// so scanning the same tree twice adds each file twice.
					arrayListSongsItem.add(itemModel);
				}


			}
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
	{
		if(arrayListAudioSongs != null){
			// pos indexes the same list the adapter was built from, so the row and the stored file
			// agree.
			MediaFile mediaFile= arrayListAudioSongs.get(pos);
			preferences.setpOWER_SONG_ARTIST(mediaFile.getArtist());
			preferences.setpOWER_SONG_FILE_PATH(mediaFile.getFilePath());
			preferences.setpOWER_SONG_TITLE(mediaFile.getTitle());
			preferences.setpOWER_SONG_ALBUM_ID(mediaFile.getAlbumId());
			preferences.setpOWER_SONG_DURATION(String.valueOf(mediaFile.getDuration()));
			// The id is cast to int before it is stored.
			preferences.setpOWER_SONG_ID((int)mediaFile.getId());
			
			
			Log.e("songid",""+preferences.getpOWER_SONG_ID());
		}
		// Runs whether or not a song was saved, so any tap closes the chooser.
		finish();		
	}

		@Override
		public void onClick(View v) {
			// Only the cancel button's id is handled; any other view id does nothing.
			switch (v.getId()) {

			case R.id.btn_cancel_file_chooser:
				
				finish();
				break;
			}
			
		}

}
