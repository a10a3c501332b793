/*
 * Plays a song with a Last.fm session authorised against the server StandIn starts, then waits for
 * that server to print first the now-playing line and then the scrobble line.
 */
package com.gardatix.projects.tunesnavi;

import static org.junit.Assert.assertEquals;

import com.gardatix.projects.tunesnavi.engines.LastFMEngine;
import com.gardatix.projects.tunesnavi.views.DashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScrobbleTest {

	@Test
	public void aSongIsSentAsNowPlayingAfterTenSecondsAndScrobbledAtItsEnd() throws Exception {
		Music.song("Music/Ann", "long", 12, "Long Song", "Blue Album", "Ann", "Rock", "Carl");
		try (StandIn server = new StandIn("--account", "ann:secret")) {
			DashboardActivity dashboard = Host.startApp();
			Library.scanWholeDrive(dashboard);
			LastFMEngine.getInstance().authoriseUserSession("ann", "secret");
			Playback.playSong(dashboard, "Long Song");

			// 10500 ms passes the ten-second mark for now playing; the further 2000 ms carry
			// playback to the song's end, where the scrobble is awaited.
			Playback.listen(10500);
			assertEquals("now playing: Ann - Long Song (Blue Album) for ann", server.await("now playing"));
			Playback.listen(2000);
			assertEquals("scrobbled: Ann - Long Song (Blue Album) for ann", server.await("scrobbled"));
		}
	}
}
