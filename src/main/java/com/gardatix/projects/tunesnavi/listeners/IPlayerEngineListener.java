/*
 * Player engine callbacks: the media-change callback plus playing state, close and song-info
 * updates.
 */
package com.gardatix.projects.tunesnavi.listeners;

import com.gardatix.projects.tunesnavi.objects.Media;

public interface IPlayerEngineListener extends IMediaChangedListener {

	void showPlaying(boolean restart);

	void close();

	void onSongInfoUpdated(Media song);

}
