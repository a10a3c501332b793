/*
 * Makes sure a trip to the album screen leaves the dashboard as it was. The dashboard is put on
 * the artist list with spinner 5015 at position 2. After the album screen returns to it, the
 * title, the artist drill-down and the playing song must be unchanged.
 */
package com.gardatix.projects.tunesnavi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.widget.ListView;
import android.widget.Spinner;

import com.gardatix.projects.tunesnavi.views.AlbumActivity;
import com.gardatix.projects.tunesnavi.views.DashboardActivity;
import com.gardatix.projects.tunesnavi.views.PlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlbumViewStateTest {

	@Test
	public void theAlbumScreenLeavesTheDashboardsArtistsAndSortAlone() {
		Library.songs();
		DashboardActivity dashboard = Host.startApp();
		Library.scanWholeDrive(dashboard);
		SortTest.play("Second Song");
		PlayerActivity player = Playback.playSong(dashboard, "First Song");
		player.findViewById(6009).performClick();
		Host.follow();
		dashboard.findViewById(5004).performClick();
		((Spinner) dashboard.findViewById(5015)).setSelection(2);
		Host.idle();
		dashboard.findViewById(5011).performClick();
		player = Host.follow();

		player.findViewById(6010).performClick();
		AlbumActivity album = Host.follow();
		// The album list keeps its own order and does not take the sort just chosen on the
		// dashboard.
		assertEquals(List.of("Shuffle all", "First Song", "Second Song"), Host.rows((ListView) album.findViewById(8010)));
		album.findViewById(8002).performClick();
		assertSame(dashboard, Host.follow());

		ListView list = dashboard.findViewById(5002);
		assertEquals(" / Artists :-", BrowseTest.title(dashboard));
		Library.tap(list, "Bob");
		assertEquals("Artist : Bob", BrowseTest.title(dashboard).split(" \\| ")[0]);
		// Tapping an artist row only drills down and starts nothing, so "First Song" is still the
		// one playing.
		assertEquals("First Song", PlayerControlsTest.playing());
	}
}
