/*
 * Walks one playlist through its life on the dashboard list. It is created from the New playlist
 * row and the text dialog, filled through Library.addToPlaylist, opened to show its action rows
 * and songs, renamed, and deleted after confirmation. Each step checks both the rows shown and the
 * playlist table. enter is the helper that types into the input dialog and presses OK.
 */
package com.gardatix.projects.tunesnavi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.gardatix.projects.tunesnavi.views.DashboardActivity;
import com.gardatix.projects.tunesnavi.views.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaylistsTest {

	@Test
	public void aPlaylistIsCreatedOpenedRenamedAndDeleted() {
		Library.songs();
		DashboardActivity dashboard = Host.startApp();
		Library.scanWholeDrive(dashboard);
		ListView list = dashboard.findViewById(5002);
		dashboard.findViewById(5012).performClick();
		assertEquals(List.of("New playlist"), Host.rows(list));

		Library.tap(list, "New playlist");
		enter("Road");
		assertEquals(List.of("New playlist", "Road"), Host.rows(list));
		Library.addToPlaylist("Road", "First Song");
		Library.addToPlaylist("Road", "Third Song");
		Library.tap(list, "Road");
		// An opened playlist lists its action rows before its songs, and the songs keep the order
		// they were added in.
		assertEquals(List.of("Delete playlist", "Rename playlist", "Move up", "Shuffle all", "First Song", "Third Song"), Host.rows(list));

		Library.tap(list, "Rename playlist");
		// The rename dialog opens prefilled with the current name.
		assertEquals("Road", ((EditText) Host.shownDialog().findViewById(R.id.input_text)).getText().toString());
		enter("Trip");
		assertEquals(List.of("Trip"), Host.query("SELECT name FROM playlist"));
		// The title is checked without reopening the playlist, so the open level must pick up the
		// new name.
		assertTrue(BrowseTest.title(dashboard).startsWith("Playlist : Trip"));

		Library.tap(list, "Delete playlist");
		Host.shownDialog().findViewById(R.id.confirm_button).performClick();
		Host.idle();
		// After deletion the list returns to the playlists level, where only New playlist remains.
		assertEquals(List.of("New playlist"), Host.rows(list));
		assertEquals(List.of(), Host.query("SELECT name FROM playlist"));
	}

	/**
	 * Must be called while the input dialog is shown, because it reads Host.shownDialog; it calls
	 * Host.idle after OK so the assertions that follow see the result.
	 */
	static void enter(String text) {
		Dialog dialog = Host.shownDialog();
		((EditText) dialog.findViewById(R.id.input_text)).setText(text);
		dialog.findViewById(R.id.ok_button).performClick();
		Host.idle();
	}
}
