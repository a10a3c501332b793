/*
 * Checks the album screen reached from the player. The album screen must show the playing song's
 * album and artist and list its songs. It must reorder them when its spinner changes and send a
 * tapped song back to the same player instance. The xhdpi qualifier makes the screen denser than
 * the baseline, which assertPlayInfoIsHalfTheTitle relies on.
 */
package com.gardatix.projects.tunesnavi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.gardatix.projects.tunesnavi.views.AlbumActivity;
import com.gardatix.projects.tunesnavi.views.DashboardActivity;
import com.gardatix.projects.tunesnavi.views.PlayerActivity;
import com.gardatix.projects.tunesnavi.views.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class AlbumTest {

	@Test
	public void theAlbumScreenShowsThePlayingSongsAlbumAndPlaysFromIt() {
		Library.songs();
		DashboardActivity dashboard = Host.startApp();
		Library.scanWholeDrive(dashboard);
		// Playing "Second Song" once first gives it a play count of 1. That is what puts it on top
		// after the spinner's position 2 is chosen, and what its row shows as "Played count : 1".
		SortTest.play("Second Song");
		PlayerActivity player = Playback.playSong(dashboard, "First Song");

		player.findViewById(6010).performClick();
		AlbumActivity album = Host.follow();

		assertEquals("Album: Blue Album", ((TextView) album.findViewById(8005)).getText().toString());
		assertEquals("Artist: Ann", ((TextView) album.findViewById(8006)).getText().toString());
		assertEquals(R.drawable.album_icon_big, shadowOf(((ImageView) album.findViewById(8004)).getDrawable()).getCreatedFromResId());
		ListView songs = album.findViewById(8010);
		assertEquals(List.of("Shuffle all", "First Song", "Second Song"), Host.rows(songs));
		assertPlayInfoIsHalfTheTitle(songs);
		assertPlayInfoIsHalfTheTitle((ListView) dashboard.findViewById(5002));
		Spinner spinner = album.findViewById(8008);
		assertEquals(View.VISIBLE, spinner.getVisibility());
		spinner.setSelection(2);
		Host.idle();
		// Only the played song gains a play info text, and it moves above "First Song". The
		// "Shuffle all" row stays first.
		assertEquals(List.of("Shuffle all", "Second Song | Played count : 1", "First Song"), Host.rows(songs));

		Library.tap(songs, "Second Song");
		assertSame(player, Host.follow());
		assertEquals("Second Song", PlayerControlsTest.playing());
		player.findViewById(6010).performClick();
		album = Host.follow();
		album.findViewById(8003).performClick();
		assertSame(player, Host.follow());
		// Leaving by view 8003 returns to the same player without moving the task to the back.
		assertFalse(shadowOf(album).isTaskMovedToBack());
	}

	/** On a screen denser than the baseline, a song row's play info is half its title's size. */
	static void assertPlayInfoIsHalfTheTitle(ListView list) {
		// Position 1 is the first song row, because position 0 holds "Shuffle all".
		View row = list.getAdapter().getView(1, null, list);
		float title = ((TextView) row.findViewById(R.id.list_item_top_text)).getTextSize();
		assertEquals(title / 2, ((TextView) row.findViewById(R.id.list_item_play_info)).getTextSize(), 0.01f);
	}
}
