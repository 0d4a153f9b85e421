/*
 * A RelativeLayout that inflates the playlist-name layout into itself. It labels its button with
 * the PlaylistModel's name and tags that button with the model, so a click handler can get the
 * model back from the view; the tick button starts hidden.
 */
package com.vellelin.modal;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.vellelin.R;

public class PlaylistsName extends RelativeLayout {

    PlaylistModel playlistModel;

    private Button playlistButton;
    private Button tickButton;

    public PlaylistsName(Context context, PlaylistModel playlistModel) {
        super(context);
        this.playlistModel = playlistModel;
        // With attachToRoot set to true, the inflated views become children of this layout, so the
        // findViewById calls below must come after this line or they return null.
        LayoutInflater.from(context).inflate(R.layout.playlist_name_xml, this, true);
        playlistButton = (Button) findViewById(R.id.play_list_button_item);
        playlistButton.setText(playlistModel.getPlaylistName());
        playlistButton.setTag(playlistModel);

        tickButton = (Button) findViewById(R.id.tick_button_item);
        tickButton.setVisibility(GONE);


    }

    public Button getPlaylistbutton() {
        return playlistButton;
    }

    public Button getTickButton() {
        return tickButton;
    }


}
