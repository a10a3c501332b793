package com.gardatix.projects.tunesnavi.songinfo.api;

public class ILyricInfoDownloadFactory {

	/**
	 * Always returns null, so every caller must check before using the downloader.
	 */
	static public ILyricInfoDownloader create() {
		// No lyric downloader implementation is registered
		return null;
	}
}
