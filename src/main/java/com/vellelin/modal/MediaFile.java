/*
 * Holds one audio item whose values are all fixed by the constructor and only read back through
 * getters. toString yields the title, so a list adapter built on toString shows it.
 */
package com.vellelin.modal;

/** A music file from the MediaStore; its title is the list text. */
public class MediaFile {

	private final long id, duration;
	private final String title, artist, filePath;
	private final int albumId;

	/**
	 * Arguments come in the order id, title, artist, filePath, albumId, duration, which differs
	 * from the order of the field declarations.
	 */
	public MediaFile(long id, String title, String artist, String filePath, int albumId, long duration) {
		this.id = id;
		this.title = title;
		this.artist = artist;
		this.filePath = filePath;
		this.albumId = albumId;
		this.duration = duration;
	}

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getArtist() {
		return artist;
	}

	public String getFilePath() {
		return filePath;
	}

	public int getAlbumId() {
		return albumId;
	}

	public long getDuration() {
		return duration;
	}

	@Override
	public String toString() {
		return title;
	}
}
