/*
 * Checks that a search inside an opened playlist lists the matching song below the playlist's
 * action rows, and that tapping that row starts the song. The playlist is built through DBService
 * and Library, then the ListView with id 5002 is driven by taps and SearchTest.search.
 */
package com.gardatix.projects.tunesnavi;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.gardatix.projects.tunesnavi.db.DBService;
import com.gardatix.projects.tunesnavi.engines.PlayerEngine;
import com.gardatix.projects.tunesnavi.views.DashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaylistSearchTest {

	@Test
	public void tappingASongFoundInsideAPlaylistPlaysThatSong() {
		Library.songs();
		DashboardActivity dashboard = Host.startApp();
		Library.scanWholeDrive(dashboard);
		ListView list = dashboard.findViewById(5002);
		DBService.createPlaylist("Road");
		// Song names are read back by id rather than written out, so the test follows whatever
		// titles the scan stored for ids 4 and 1.
		String found = Host.query("SELECT name FROM song WHERE id = 4").get(0);
		String other = Host.query("SELECT name FROM song WHERE id = 1").get(0);
		Library.addToPlaylist("Road", other);
		Library.addToPlaylist("Road", found);
		dashboard.findViewById(5012).performClick();
		Library.tap(list, "Road");

		// The query is the first three characters of the title, so the other song added to the
		// playlist is expected to drop out of the list.
		SearchTest.search(dashboard, found.substring(0, 3));
		assertEquals(List.of("Delete playlist", "Rename playlist", "Clear search", "Move up", found), Host.rows(list));
		Library.tap(list, found);

		assertEquals(found, PlayerEngine.getInstance().getCurrentMedia().getTitle());
	}
}
