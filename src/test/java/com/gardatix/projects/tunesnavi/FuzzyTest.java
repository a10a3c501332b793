package com.gardatix.projects.tunesnavi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.gardatix.projects.tunesnavi.views.DashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FuzzyTest {

	@Test
	public void theFuzzyListNeedsElevenLoggedSongsAndPlaysTheTappedOne() {
		for (int i = 1; i <= 11; i++) {
			Music.song("Music/Many", "track" + i, 1, "Track " + (i < 10 ? "0" : "") + i, "Many", "Eve", "Pop", "Fay");
		}
		DashboardActivity dashboard = Host.startApp();
		Library.scanWholeDrive(dashboard);
		for (int i = 1; i <= 10; i++) {
			SortTest.play("Track " + (i < 10 ? "0" : "") + i);
		}
		dashboard.findViewById(5008).performClick();
		assertEquals("Not enough plays: The fuzzy list needs more than 10 played songs. Play more songs and try again.",
				Host.dialogText(Host.shownDialog()));
		Library.closeDialog();

		SortTest.play("Track 11");
		dashboard.findViewById(5008).performClick();
		ListView list = dashboard.findViewById(5002);
		List<String> rows = Host.rows(list);
		assertEquals(12, rows.size());
		assertEquals("Shuffle all", rows.get(0));
		assertTrue(rows.containsAll(List.of("Track 01", "Track 11")));
		assertEquals("Fuzzy :-", BrowseTest.title(dashboard).split(" / ")[1]);

		Library.tap(list, "Track 01");
		Host.follow();
		assertEquals("Track 01", PlayerControlsTest.playing());
	}
}
