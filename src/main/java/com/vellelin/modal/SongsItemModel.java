/*
 * Stores a song's name and path through two setters; it has no getters.
 */
package com.vellelin.modal;

public class SongsItemModel {

	private String songName, songPath;

	public void setSongName(String songName) {
		this.songName = songName;
	}

	public void setSongPath(String songPath) {
		this.songPath = songPath;
	}
}
