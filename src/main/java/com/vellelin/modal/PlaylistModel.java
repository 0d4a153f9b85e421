/*
 * A mutable pair of id and name set through setters. A new instance has id 0, so the "Not Set"
 * entry needs setPlaylistId(-1) explicitly.
 */
package com.vellelin.modal;

/** A device playlist; id -1 stands for "Not Set". */
public class PlaylistModel {

	private int playlistId;
	private String playlistName;

	public int getPlaylistId() {
		return playlistId;
	}

	public void setPlaylistId(int playlistId) {
		this.playlistId = playlistId;
	}

	public String getPlaylistName() {
		return playlistName;
	}

	public void setPlaylistName(String playlistName) {
		this.playlistName = playlistName;
	}
}
