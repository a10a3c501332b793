/*
 * Plays First Song twice from the dashboard, each time past half its length, then clicks the
 * player's view 6006 and calls Host.follow. Both plays must land in one song_log row with
 * play_count 2 and raise the song's own play_count to 2.
 */
package com.gardatix.projects.tunesnavi;

import static org.junit.Assert.assertEquals;

import com.gardatix.projects.tunesnavi.views.DashboardActivity;
import com.gardatix.projects.tunesnavi.views.PlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SongLogContextTest {

	@Test
	public void twoPlaysInTheSameContextCountInOneLog() throws Exception {
		Library.songs();
		DashboardActivity dashboard = Host.startApp();
		Library.scanWholeDrive(dashboard);
		for (int play = 0; play < 2; play++) {
			PlayerActivity player = Playback.playSong(dashboard, "First Song");
			Playback.listenPastHalf(1000);
			player.findViewById(6006).performClick();
			Host.follow();
		}

		// One row holding 2, rather than two rows holding 1, shows the second play counted into
		// the first log.
		assertEquals(List.of("2"), Host.query("SELECT play_count FROM song_log"));
		assertEquals(List.of("2"), Host.query("SELECT play_count FROM song WHERE name = 'First Song'"));
	}
}
