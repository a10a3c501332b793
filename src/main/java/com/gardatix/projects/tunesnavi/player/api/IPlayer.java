/*
 * Playback contract that callers use to load a Media item, control playing, pausing and seeking,
 * read the position and duration, and attach completion and error listeners.
 */
package com.gardatix.projects.tunesnavi.player.api;

import android.media.MediaPlayer;

import com.gardatix.projects.tunesnavi.objects.Media;

public interface IPlayer {

	int getCurrentPositionInMillis();

	boolean loadMedia(Media media);

	void pause();

	void play();

	void reset();

	void seekTo(int position);

	boolean isPlaying();

	void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener);

	int getDurationInMillis();

	void cleanUp();

	void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener);
}
