/*
 * Builds a library of eleven one-second tracks and plays ten of them, which must not be enough for
 * the fuzzy list. The eleventh is then played one hour away from the present hour. The fuzzy list
 * must then hold all eleven songs below "Shuffle all" with that song last, and tapping it must
 * start it playing.
 */
package com.gardatix.projects.tunesnavi;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.gardatix.projects.tunesnavi.engines.PlayerEngine;
import com.gardatix.projects.tunesnavi.objects.Presence;
import com.gardatix.projects.tunesnavi.views.DashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FuzzyTest {

	@Test
	public void theFuzzyListNeedsElevenLoggedSongsRanksThemByThePresentAndPlaysTheTappedOne() {
		for (int i = 1; i <= 11; i++) {
			// Titles below 10 get a leading zero, so "Track 02" sorts before "Track 10" as text.
			Music.song("Music/Many", "track" + i, 1, "Track " + (i < 10 ? "0" : "") + i, "Many", "Eve", "Pop", "Fay");
		}
		DashboardActivity dashboard = Host.startApp();
		Library.scanWholeDrive(dashboard);
		String first = Host.query("SELECT name FROM song ORDER BY id LIMIT 1").get(0);
		for (String title : Host.query("SELECT name FROM song WHERE name != ?", first)) {
			SortTest.play(title);
		}
		dashboard.findViewById(5008).performClick();
		assertEquals("Not enough plays: The fuzzy list needs more than 10 played songs. Play more songs and try again.",
				Host.dialogText(Host.shownDialog()));
		Library.closeDialog();

		// The first stored song is played at another hour, so it matches the present less.
		Presence presence = PlayerEngine.getInstance().getPresence();
		// Adding 1 modulo 24 turns hour 23 into 0. Adding 23 modulo 24 afterwards undoes it,
		// taking 0 back to 23.
		presence.setHour((presence.getHour() + 1) % 24);
		SortTest.play(first);
		presence.setHour((presence.getHour() + 23) % 24);
		dashboard.findViewById(5008).performClick();
		ListView list = dashboard.findViewById(5002);
		List<String> rows = Host.rows(list);
		assertEquals(12, rows.size());
		assertEquals("Shuffle all", rows.get(0));
		assertEquals(first, rows.get(11));
		assertEquals("Fuzzy :-", BrowseTest.title(dashboard).split(" / ")[1]);

		Library.tap(list, first);
		Host.follow();
		assertEquals(first, PlayerControlsTest.playing());
	}
}
