/*
 * Logs in to the social account from the accounts dialog, then plays a 12-second song. The wall
 * must hold one post after about ten seconds of listening and none once the song has ended. After
 * logging off, the session preferences must be empty. awaitWall polls the wall rather than reading
 * it once, so posts made after listen returns are still seen.
 */
package com.gardatix.projects.tunesnavi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;

import com.gardatix.projects.tunesnavi.facebook.api.AsyncFacebookRunner;
import com.gardatix.projects.tunesnavi.views.DashboardActivity;
import com.gardatix.projects.tunesnavi.views.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

	@Test
	public void aLoggedInUsersSongIsPostedAfterTenSecondsAndDeletedAtItsEnd() throws Exception {
		Music.song("Music/Ann", "long", 12, "Long Song", "Blue Album", "Ann", "Rock", "Carl");
		DashboardActivity dashboard = Host.startApp();
		Library.scanWholeDrive(dashboard);
		Dialog accounts = LastFmLoginTest.openAccounts(dashboard);
		accounts.findViewById(R.id.facebook_button).performClick();
		assertEquals("Facebook: Log in to Facebook to post the songs you play?", Host.dialogText(Host.shownDialog()));
		Host.shownDialog().findViewById(R.id.confirm_button).performClick();
		assertEquals("Facebook\nlog off", Host.caption(accounts.findViewById(R.id.facebook_button)));
		accounts.findViewById(R.id.exit_button).performClick();
		Host.shownDialog().findViewById(R.id.exit_button).performClick();

		Playback.playSong(dashboard, "Long Song");
		// 10.5 seconds puts playback just past the ten-second mark. Two more seconds bring it to
		// 12.5, past the end of the 12-second song.
		Playback.listen(10500);
		assertEquals(List.of("Listening to Long Song by Ann on TunesNavi"), awaitWall(1));
		Playback.listen(2000);
		assertEquals(List.of(), awaitWall(0));

		Host.follow();
		accounts = LastFmLoginTest.openAccounts(dashboard);
		accounts.findViewById(R.id.facebook_button).performClick();
		Host.idle();
		assertEquals("Facebook\nlogin", Host.caption(accounts.findViewById(R.id.facebook_button)));
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("facebook-session", Context.MODE_PRIVATE).getAll().isEmpty());
	}

	/** The wall's messages once it holds the given number of posts. */
	static List<String> awaitWall(int posts) throws InterruptedException {
		// Waits at most 10 seconds, checking every 50 ms. On timeout it returns whatever the wall
		// holds, so the caller's assertEquals reports the mismatch.
		long end = System.currentTimeMillis() + 10000;
		while (AsyncFacebookRunner.getWall().size() != posts && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		return List.copyOf(AsyncFacebookRunner.getWall().values());
	}
}
