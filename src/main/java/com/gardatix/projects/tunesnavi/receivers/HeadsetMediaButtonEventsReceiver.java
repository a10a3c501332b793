/*
 * Turns headset media-button broadcasts into PlayerEngine and LibraryEngine actions. It acts only
 * on key-down events, and does nothing while a call has paused playback or a library scan is
 * running. With no media queued, any key starts shuffled play of the loaded songs. Otherwise the
 * next key skips forward, the previous key rewinds, and the hook key toggles between pause and
 * play.
 */
package com.gardatix.projects.tunesnavi.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.gardatix.projects.tunesnavi.engines.LibraryEngine;
import com.gardatix.projects.tunesnavi.engines.PlayerEngine;

public class HeadsetMediaButtonEventsReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!PlayerEngine.getInstance().isPausedByActiveCall() && intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
			KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (LibraryEngine.getInstance().isScanInProgress()) {
					// Ignore events while the library is being scanned
				} else if (!PlayerEngine.getInstance().hasMediaToPlay()) {
					// Shuffled play needs song items that have finished loading; a list that is
					// empty or still loading leaves the press without effect.
					if (!LibraryEngine.getInstance().isLoadingSongItems() && LibraryEngine.getInstance().getSongItems().size() > 0) {
						LibraryEngine.getInstance().playSongsShuffled();
					}
				} else {
					if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_NEXT) {
						// Forward/Next Key
						if (PlayerEngine.getInstance().hasNextSongToPlay()) {
							PlayerEngine.getInstance().nextSong();
						}
					} else if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
						// Rewind Key
						PlayerEngine.getInstance().doRewind();
					} else if (event.getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK) {
						// Play/Pause Button Key
						if (PlayerEngine.getInstance().isPlaying()) {
							PlayerEngine.getInstance().setPausedByUser();
						} else {
							PlayerEngine.getInstance().play();
						}
					}
				}
			}

			// Runs for down and up events alike, which stops the ordered broadcast from reaching
			// other receivers.
			super.abortBroadcast();
		}
	}
}
