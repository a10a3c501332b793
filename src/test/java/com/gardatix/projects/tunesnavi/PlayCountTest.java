/*
 * Checks that a song played past half its length, then skipped with 6005, gets a play count of 1
 * and a nonzero played timestamp. It also needs a song_log row carrying the current hour, weekday,
 * month, and Unknown city and weather. Next moves on to Fourth Song.
 */
package com.gardatix.projects.tunesnavi;

import static org.junit.Assert.assertEquals;

import com.gardatix.projects.tunesnavi.engines.PlayerEngine;
import com.gardatix.projects.tunesnavi.views.DashboardActivity;
import com.gardatix.projects.tunesnavi.views.PlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayCountTest {

	@Test
	public void aSongPlayedPastItsHalfIsCountedAndLoggedInItsContextOnNext() throws Exception {
		Library.songs();
		DashboardActivity dashboard = Host.startApp();
		Library.scanWholeDrive(dashboard);
		PlayerActivity player = Playback.playSong(dashboard, "First Song");

		// The files from Library.songs last one second, so half is 500 ms; listenPastHalf idles
		// 1000 / 2 + 100 = 600 ms and then waits for the song to be marked played.
		Playback.listenPastHalf(1000);
		player.findViewById(6005).performClick();

		// The timestamp condition leaves the result empty unless the played timestamp was set.
		assertEquals(List.of("1"), Host.query("SELECT play_count FROM song WHERE name = 'First Song' AND played_timestamp > 0"));
		Calendar now = Calendar.getInstance();
		// The expected hour and names come from the test's own clock and default locale, with EEEE
		// and MMMM giving full day and month names.
		assertEquals(List.of("First Song | 1 | " + now.get(Calendar.HOUR_OF_DAY) + " | " + new SimpleDateFormat("EEEE").format(now.getTime())
				+ " | " + new SimpleDateFormat("MMMM").format(now.getTime()) + " | Unknown | Unknown"), Host.query(
				"SELECT song.name, song_log.play_count, hour.name, week_day.name, month.name, city.name, weather_condition.name"
						+ " FROM song_log JOIN song ON song.id = song_id JOIN hour ON hour.id = hour_id"
						+ " JOIN week_day ON week_day.id = week_day_id JOIN month ON month.id = month_id"
						+ " JOIN city ON city.id = city_id JOIN weather_condition ON weather_condition.id = weather_condition_id"));
		// Next from First Song gives Fourth Song, the title that follows it alphabetically among
		// the four.
		assertEquals("Fourth Song", PlayerEngine.getInstance().getCurrentMedia().getTitle());
	}
}
