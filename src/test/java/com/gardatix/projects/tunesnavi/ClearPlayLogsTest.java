/*
 * Plays two songs, then clears the play logs through the menu and its confirm dialog. The database
 * is then checked: song_log must be empty and play_count must sum to 0 over all songs.
 */
package com.gardatix.projects.tunesnavi;

import static org.junit.Assert.assertEquals;

import com.gardatix.projects.tunesnavi.views.DashboardActivity;
import com.gardatix.projects.tunesnavi.views.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClearPlayLogsTest {

	@Test
	public void clearingAfterConfirmEmptiesTheLogsAndTheCounts() {
		Library.songs();
		DashboardActivity dashboard = Host.startApp();
		Library.scanWholeDrive(dashboard);
		SortTest.play("First Song");
		SortTest.play("Third Song");

		dashboard.findViewById(5009).performClick();
		Host.shownDialog().findViewById(R.id.clear_play_logs_button).performClick();
		assertEquals("Clear play logs: All play counts and play logs will be deleted. Continue?", Host.dialogText(Host.shownDialog()));
		Host.shownDialog().findViewById(R.id.confirm_button).performClick();

		assertEquals(List.of(), Host.query("SELECT * FROM song_log"));
		// SUM over no rows gives null. Getting "0" therefore shows that the song rows remain and
		// only their counts were reset.
		assertEquals(List.of("0"), Host.query("SELECT SUM(play_count) FROM song"));
	}
}
