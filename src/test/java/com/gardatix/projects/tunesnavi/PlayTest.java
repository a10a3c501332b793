/*
 * Checks the ways the player opens. Tapping Shuffle all or a song row opens it playing, with
 * shuffle on or off to match. 6009 goes back to the dashboard without sending the task to the
 * background, and the enabled 5011 reopens the player on the same song. A song whose file is gone
 * leaves the library, and playback starts from the top of the list.
 */
package com.gardatix.projects.tunesnavi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.gardatix.projects.tunesnavi.engines.PlayerEngine;
import com.gardatix.projects.tunesnavi.views.DashboardActivity;
import com.gardatix.projects.tunesnavi.views.PlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {

	@Test
	public void tappingShuffleAllOrASongOpensThePlayerPlayingAndThePlayerButtonReopensIt() {
		Library.songs();
		DashboardActivity dashboard = Host.startApp();
		Library.scanWholeDrive(dashboard);
		// 5003 fills list 5002 with the song rows, including the Shuffle all row.
		dashboard.findViewById(5003).performClick();
		ListView list = dashboard.findViewById(5002);

		Library.tap(list, "Shuffle all");
		PlayerActivity player = Host.follow();
		assertTrue(PlayerEngine.getInstance().isPlaying());
		assertTrue(PlayerEngine.getInstance().isShuffleEnabled());
		// 6009 returns to the dashboard; follow moves the test onto that screen.
		player.findViewById(6009).performClick();
		Host.follow();

		// Tapping a single song turns shuffle off again.
		Library.tap(list, "Second Song");
		player = Host.follow();
		assertFalse(PlayerEngine.getInstance().isShuffleEnabled());
		// The app stays in the foreground while the player opens.
		assertFalse(shadowOf(dashboard).isTaskMovedToBack());

		assertTrue(PlayerEngine.getInstance().isPlaying());
		// This song has no recorded play, so the text stops after Composer, with no Played fields.
		assertEquals("Title : Second Song | Album : Blue Album | Artist : Ann | Genre : Rock | Composer : Carl | ",
				((TextView) player.findViewById(6017)).getText().toString());
		player.findViewById(6009).performClick();
		assertSame(dashboard, Host.follow());
		assertFalse(shadowOf(player).isTaskMovedToBack());
		assertTrue(dashboard.findViewById(5011).isEnabled());
		// With a song loaded, 5011 is enabled and reopens the player.
		dashboard.findViewById(5011).performClick();
		player = Host.follow();
		assertTrue(((TextView) player.findViewById(6017)).getText().toString().startsWith("Title : Second Song"));
		assertTrue(PlayerEngine.getInstance().isPlaying());

		// The last song's file is gone: it leaves the library and the list plays from the top.
		player.findViewById(6009).performClick();
		Host.follow();
		File third = new File(Music.storage(), "Music/Bob/three.mp3");
		assertTrue(third.delete());
		// The shadow media player does not read files, so this entry makes opening the deleted
		// path throw IOException as a missing file would.
		ShadowMediaPlayer.addException(DataSource.toDataSource(third.getAbsolutePath()), new IOException("gone"));
		Library.tap(list, "Third Song");
		Host.follow();
		// Playback falls back to First Song, at the top of the list.
		assertEquals("First Song", PlayerControlsTest.playing());
		assertTrue(PlayerEngine.getInstance().isPlaying());
		// The song whose file failed has been deleted from the song table.
		assertEquals(List.of(), Host.query("SELECT id FROM song WHERE name = ?", "Third Song"));
	}
}
