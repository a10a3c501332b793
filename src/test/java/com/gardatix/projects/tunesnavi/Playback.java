package com.gardatix.projects.tunesnavi;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.gardatix.projects.tunesnavi.engines.LibraryEngine;
import com.gardatix.projects.tunesnavi.views.DashboardActivity;
import com.gardatix.projects.tunesnavi.views.PlayerActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/**
 * Plays songs from the dashboard and lets time pass as a listener would.
 */
public final class Playback {

	private Playback() {
	}

	/** Songs button, then a tap on the song's row: returns the player screen. */
	public static PlayerActivity playSong(DashboardActivity dashboard, String title) {
		dashboard.findViewById(5003).performClick();
		Library.tap((ListView) dashboard.findViewById(5002), title);
		return Host.follow();
	}

	/**
	 * Lets the playing song run past its half, then waits for ManagerThread's next tick to mark
	 * it played.
	 */
	public static void listenPastHalf(int songMillis) throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(songMillis / 2 + 100));
		Field field = LibraryEngine.class.getDeclaredField("playedSongs");
		field.setAccessible(true);
		List<?> playedSongs = (List<?>) field.get(LibraryEngine.getInstance());
		long end = System.currentTimeMillis() + 10000;
		while (playedSongs.isEmpty()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the song was not marked played");
			}
			Thread.sleep(50);
		}
	}

	/** Lets the given time of playback pass. */
	public static void listen(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
