/*
 * Contract for fetching lyrics for a Song, returning a boolean result.
 */
package com.gardatix.projects.tunesnavi.songinfo.api;

import com.gardatix.projects.tunesnavi.objects.Song;

public interface ILyricInfoDownloader {

	public boolean downloadLyrics(Song song);

}
