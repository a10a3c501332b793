package com.gardatix.projects.tunesnavi;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.RadioButton;

import com.gardatix.projects.tunesnavi.db.DBService;
import com.gardatix.projects.tunesnavi.engines.LibraryEngine;
import com.gardatix.projects.tunesnavi.views.DashboardActivity;
import com.gardatix.projects.tunesnavi.views.R;

import java.util.List;

/**
 * Drives the dashboard's library screens as a user does.
 */
public final class Library {

	private Library() {
	}

	/**
	 * A small library on the storage: Ann's Blue Album (two rock songs by Carl) and Green Album
	 * (one), Bob's Red Album (one jazz song by Dora).
	 */
	public static void songs() {
		Music.song("Music/Ann", "one", 1, "First Song", "Blue Album", "Ann", "Rock", "Carl");
		Music.song("Music/Ann", "two", 1, "Second Song", "Blue Album", "Ann", "Rock", "Carl");
		Music.song("Music/Ann", "four", 1, "Fourth Song", "Green Album", "Ann", "Rock", "Carl");
		Music.song("Music/Bob", "three", 1, "Third Song", "Red Album", "Bob", "Jazz", "Dora");
	}

	/**
	 * Puts the song in the playlist, as the player's playlist dialog does.
	 */
	public static void addToPlaylist(String playlist, String song) {
		DBService.addPlaylistSongRecord(Long.parseLong(Host.query("SELECT id FROM playlist WHERE name = ?", playlist).get(0)),
				Long.parseLong(Host.query("SELECT id FROM song WHERE name = ?", song).get(0)));
	}

	/**
	 * Settings, scan media, confirm: returns the folder dialog.
	 */
	public static Dialog openFolderDialog(DashboardActivity dashboard) {
		closeDialog();
		dashboard.findViewById(5009).performClick();
		Host.shownDialog().findViewById(R.id.rescan_media_button).performClick();
		Host.shownDialog().findViewById(R.id.confirm_button).performClick();
		Host.idle();
		return Host.shownDialog();
	}

	/**
	 * Closes the dialog on screen with its close button.
	 */
	public static void closeDialog() {
		Dialog dialog = Host.shownDialog();
		if (dialog != null) {
			dialog.findViewById(R.id.exit_button).performClick();
		}
	}

	/**
	 * Taps the row of a list whose text starts with the given text.
	 */
	public static void tap(ListView list, String rowText) {
		List<String> rows = Host.rows(list);
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).startsWith(rowText)) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				Host.idle();
				return;
			}
		}
		throw new AssertionError("no row " + rowText + " in " + rows);
	}

	public static void scanWholeDrive(DashboardActivity dashboard) {
		Dialog folderDialog = openFolderDialog(dashboard);
		((RadioButton) folderDialog.findViewById(R.id.entire_drive_scan_option)).performClick();
		startScan(folderDialog);
	}

	/**
	 * Presses the folder dialog's scan button, waits until the scan has ended and closes the
	 * settings dialog.
	 */
	public static void startScan(Dialog folderDialog) {
		folderDialog.findViewById(R.id.confirm_button).performClick();
		long end = System.currentTimeMillis() + 30000;
		while (LibraryEngine.getInstance().isScanInProgress()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the scan did not end");
			}
			Host.idle();
			Thread.yield();
		}
		Host.idle();
		closeDialog();
	}
}
