/*
 * Checks a scan of the whole drive and then a rescan limited to chosen folders. Three songs are
 * written under two folders with a non-audio file beside them. The first scan must list all three
 * and store each song's album, artist, genre and composer. The folder dialog is then browsed into
 * Jazz, back up, into Jazz again after it has been deleted, and finally Rock is chosen, so the
 * rescan leaves only Rock's two songs.
 */
package com.gardatix.projects.tunesnavi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.gardatix.projects.tunesnavi.views.DashboardActivity;
import com.gardatix.projects.tunesnavi.views.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

	@Test
	public void scanImportsTheDriveThenAChosenFolderReplacesIt() throws Exception {
		Music.song("Music/Rock", "one", 1, "First Song", "Blue Album", "Ann", "Rock", "Carl");
		Music.song("Music/Rock", "two", 1, "Second Song", "Blue Album", "Ann", "Rock", "Carl");
		Music.song("Music/Jazz", "three", 1, "Third Song", "Red Album", "Bob", "Jazz", "Dora");
		// A non-audio file beside the Jazz song; the rows and counts below hold only the songs.
		assertTrue(new File(Music.storage(), "Music/Jazz/notes.txt").createNewFile());
		DashboardActivity dashboard = Host.startApp();
		ListView list = dashboard.findViewById(5002);

		Library.scanWholeDrive(dashboard);

		// No dialog is left showing once the scan has finished.
		assertNull(Host.shownDialog());
		assertEquals(List.of("Shuffle all", "First Song", "Second Song", "Third Song"), Host.rows(list));
		assertTrue(dashboard.findViewById(5004).isEnabled());
		// The joins tie one song to album, artist, genre and composer; the ? is bound to the
		// trailing "Third Song" argument.
		assertEquals(List.of("Third Song | Red Album | Bob | Jazz | Dora"), Host.query(
				"SELECT song.name, album.name, artist.name, genre.name, composer.name FROM song JOIN album ON album.id = album_id"
						+ " JOIN artist ON artist.id = artist_id JOIN genre ON genre.id = genre_id"
						+ " JOIN composer ON composer.id = composer_id WHERE song.name = ?", "Third Song"));

		Dialog folderDialog = Library.openFolderDialog(dashboard);
		((RadioButton) folderDialog.findViewById(R.id.selected_folders_scan_option)).performClick();
		Host.idle();
		ListView folders = folderDialog.findViewById(R.id.folder_dialog_items_list);
		Library.tap(folders, "Music");
		Library.tap(folders, "Jazz");
		// Jazz holds only files, so the folder list shows just the .. row, and that row's icon
		// must be the move-up drawable.
		assertEquals(List.of(".."), Host.rows(folders));
		assertEquals(R.drawable.move_up_icon, shadowOf(((ImageView) folders.getAdapter().getView(0, null, folders)
				.findViewById(R.id.folder_item_icon)).getDrawable()).getCreatedFromResId());
		Library.tap(folders, "..");
		assertEquals("Folder: /Music", ((TextView) folderDialog.findViewById(R.id.folder_dialog_parent_folder_text)).getText().toString());
		// Jazz is deleted while the dialog still lists it; tapping it next must leave the list
		// visible with only the .. row.
		File jazz = new File(Music.storage(), "Music/Jazz");
		for (File file : jazz.listFiles()) {
			assertTrue(file.delete());
		}
		assertTrue(jazz.delete());
		Library.tap(folders, "Jazz");
		assertEquals(View.VISIBLE, folders.getVisibility());
		assertEquals(List.of(".."), Host.rows(folders));
		Library.tap(folders, "..");
		// Rock is the folder chosen after going back up, so the rescan covers only it and Third
		// Song leaves the library.
		Library.tap(folders, "Rock");
		Library.startScan(folderDialog);

		assertEquals(List.of("Shuffle all", "First Song", "Second Song"), Host.rows(list));
		assertEquals(List.of("2"), Host.query("SELECT COUNT(*) FROM song"));
	}
}
