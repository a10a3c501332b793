/*
 * Exercises the playlist dialog opened from the player. Each row carries a tick icon that a tap
 * toggles, and confirming writes the ticked playlists for the playing song into playlist_songs.
 * The test ticks one playlist and confirms, then reopens the dialog to find the tick restored,
 * unticks it and confirms to empty the table. open and tick are the helpers both passes share.
 */
package com.gardatix.projects.tunesnavi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ImageView;
import android.widget.ListView;

import com.gardatix.projects.tunesnavi.db.DBService;
import com.gardatix.projects.tunesnavi.views.DashboardActivity;
import com.gardatix.projects.tunesnavi.views.PlayerActivity;
import com.gardatix.projects.tunesnavi.views.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaylistSelectionTest {

	@Test
	public void thePlayersPlaylistDialogSavesTheTicksOnConfirm() {
		Library.songs();
		DashboardActivity dashboard = Host.startApp();
		Library.scanWholeDrive(dashboard);
		DBService.createPlaylist("Road");
		DBService.createPlaylist("Home");
		PlayerActivity player = Playback.playSong(dashboard, "Second Song");

		Dialog dialog = open(player);
		ListView list = dialog.findViewById(R.id.playlist_dialog_items_list);
		assertEquals(List.of("Road", "Home"), Host.rows(list));
		Library.tap(list, "Home");
		// Row 1 is Home, the second row asserted above; row 0, Road, stays unticked.
		assertEquals(R.drawable.selected_icon, tick(list, 1));
		assertEquals(R.drawable.not_selected_icon, tick(list, 0));
		dialog.findViewById(R.id.confirm_button).performClick();
		assertEquals(List.of("Home | Second Song"), Host.query(
				"SELECT playlist.name, song.name FROM playlist_songs JOIN playlist ON playlist.id = playlist_id JOIN song ON song.id = song_id"));

		dialog = open(player);
		list = dialog.findViewById(R.id.playlist_dialog_items_list);
		assertEquals(R.drawable.selected_icon, tick(list, 1));
		Library.tap(list, "Home");
		dialog.findViewById(R.id.confirm_button).performClick();
		// Unticking the only ticked playlist and confirming removes its link, so the table ends
		// with no rows.
		assertEquals(List.of(), Host.query("SELECT * FROM playlist_songs"));
	}

	/**
	 * Clicks the player's view 6012, calls Host.idle, then returns whichever dialog
	 * Host.shownDialog reports.
	 */
	static Dialog open(PlayerActivity player) {
		player.findViewById(6012).performClick();
		Host.idle();
		return Host.shownDialog();
	}

	/**
	 * Builds a fresh row view from the adapter and reads the drawable resource the icon was
	 * created from, as Robolectric's shadow records it, for comparison with R.drawable constants.
	 */
	static int tick(ListView list, int row) {
		ImageView icon = list.getAdapter().getView(row, null, list).findViewById(R.id.playlist_item_icon);
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}
}
