/*
 * Checks the sort spinner on the Songs level. It must be hidden before any play and shown once
 * plays are recorded, and sorting by most played must list each count on a second line. play
 * records plays straight through DBService rather than through the player.
 */
package com.gardatix.projects.tunesnavi;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.gardatix.projects.tunesnavi.db.DBService;
import com.gardatix.projects.tunesnavi.engines.PlayerEngine;
import com.gardatix.projects.tunesnavi.views.DashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SortTest {

	@Test
	public void theSpinnerShowsOncePlayedAndSortsByPlaysWithTheCountOnTheSecondLine() {
		Library.songs();
		DashboardActivity dashboard = Host.startApp();
		Library.scanWholeDrive(dashboard);
		ListView list = dashboard.findViewById(5002);
		Spinner spinner = dashboard.findViewById(5015);
		dashboard.findViewById(5003).performClick();
		assertEquals(View.GONE, spinner.getVisibility());

		// Third Song twice and Second Song once give counts 2 and 1; the unplayed songs come last
		// with no count line.
		play("Third Song");
		play("Third Song");
		play("Second Song");
		// The level is clicked again so the spinner's visibility is worked out with plays now
		// present.
		dashboard.findViewById(5003).performClick();
		assertEquals(View.VISIBLE, spinner.getVisibility());
		assertEquals(List.of("Alphabetical", "Recently played", "Most played"),
				List.of(spinner.getItemAtPosition(0), spinner.getItemAtPosition(1), spinner.getItemAtPosition(2)));

		// Position 2 is Most played, by the item order checked above.
		spinner.setSelection(2);
		Host.idle();

		assertEquals(List.of("Shuffle all", "Third Song | Played count : 2", "Second Song | Played count : 1", "First Song", "Fourth Song"),
				Host.rows(list));
	}

	/** Records one play of the song as the player does when half of it has played. */
	static void play(String title) {
		// Looks the id up by exact name; get(0) throws if no song has that title.
		long id = Long.parseLong(Host.query("SELECT id FROM song WHERE name = ?", title).get(0));
		DBService.markAsPlayed(DBService.findSong(id), PlayerEngine.getInstance().getPresence());
	}
}
