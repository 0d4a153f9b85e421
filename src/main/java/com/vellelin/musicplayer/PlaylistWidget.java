/*
 * Builds one playlist row by inflating a layout into itself and labelling its main button with the
 * playlist name. The caller styles the row and wires its buttons through the getters.
 */
package com.vellelin.musicplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.vellelin.R;
import com.vellelin.modal.PlaylistModel;

public class PlaylistWidget extends RelativeLayout {
	
	private RelativeLayout relativeLayout ;
	private Button mainButton ;
	private Button tickButton ;
	
	public PlaylistWidget(Context context , PlaylistModel model) {
		super(context) ;
		LayoutInflater inflater = LayoutInflater.from(context);
		// With attachToRoot true, the inflated views become children of this widget, so the
		// findViewById calls below find them.
		inflater.inflate(R.layout.playlist_widget, this,true);
		relativeLayout = (RelativeLayout) findViewById(R.id.relative_layout_playlist_widget);
		mainButton = (Button) findViewById(R.id.btn_playlist_widget);
		mainButton.setText(model.getPlaylistName());
		// PlaylistActivity.onClick reads this tag back to learn which playlist was tapped.
		mainButton.setTag(model);
		// The caller sets this button's visibility and shows it for the selected playlist.
		tickButton = (Button) findViewById(R.id.tick_button_playlist_widget);
		
	}
public Button getMainButton() {
	return mainButton;
}
public Button getTickButton() {
	return tickButton;
}
public RelativeLayout getRelativeLayout() {
	return relativeLayout;
}
	
	
	

}
