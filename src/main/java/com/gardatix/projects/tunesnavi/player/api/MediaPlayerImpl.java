/*
 * Wraps one Android MediaPlayer, built in the constructor, and forwards each IPlayer call to it.
 * loadMedia stops any playback, resets the player, sets the media's file location as the data
 * source and prepares synchronously. It reports any failure as false instead of throwing.
 */
package com.gardatix.projects.tunesnavi.player.api;

import android.media.MediaPlayer;

import com.gardatix.projects.tunesnavi.objects.Media;

import java.io.IOException;

public class MediaPlayerImpl implements IPlayer {

	final MediaPlayer mediaPlayer;

	public MediaPlayerImpl() {
		mediaPlayer = new MediaPlayer();
	}

	public int getCurrentPositionInMillis() {
		// Stays -1 when getCurrentPosition throws, so callers get a sentinel value instead of an
		// exception.
		int currentPosition = -1;
		try {
			currentPosition = mediaPlayer.getCurrentPosition();
		} catch (Exception e) {
		}
		return currentPosition;
	}

	public boolean loadMedia(Media media) {
		boolean success = true;
		try {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}

			// reset returns the player to its idle state, which setDataSource requires before a
			// new source can be set.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(media.getFileLocation());
			mediaPlayer.prepare();
		} catch (IllegalArgumentException e) {
			success = false;
		} catch (IllegalStateException e) {
			success = false;
		} catch (IOException e) {
			success = false;
		}
		return success;
	}

	public void pause() {
		mediaPlayer.pause();
	}

	public void play() {
		mediaPlayer.start();
	}

	public void reset() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		mediaPlayer.reset();
	}

	public void seekTo(int millis) {
		mediaPlayer.seekTo(millis);
	}

	public boolean isPlaying() {
		return mediaPlayer.isPlaying();
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
		mediaPlayer.setOnCompletionListener(onCompletionListener);
	}

	public int getDurationInMillis() {
		return mediaPlayer.getDuration();
	}

	/**
	 * release frees the native player, and no later call on it is allowed; this instance is the
	 * one IPlayerFactory shares with every caller.
	 */
	public void cleanUp() {
		mediaPlayer.release();
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener) {
		mediaPlayer.setOnErrorListener(onErrorListener);
	}
}
