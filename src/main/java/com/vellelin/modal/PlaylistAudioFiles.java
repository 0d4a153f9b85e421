package com.vellelin.modal;

/** One song of a device playlist. */
public class PlaylistAudioFiles {

	/**
	 * The path is fixed at construction.
	 */
	private final String filePath;

	public PlaylistAudioFiles(String filePath) {
		this.filePath = filePath;
	}

	public String getFilePath() {
		return filePath;
	}
}
