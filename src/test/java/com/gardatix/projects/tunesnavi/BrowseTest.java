/*
 * Walks the dashboard's library browser. Each category button fills list 5002 with a "Shuffle all"
 * row, an "All ..." row and the items in name order. Tapping a row drills one level down until
 * songs are listed. title() joins the header texts of 5013 and 5014 with " / ", giving the path so
 * far and the level now listed.
 */
package com.gardatix.projects.tunesnavi;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.gardatix.projects.tunesnavi.views.DashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

	@Test
	public void categoryButtonsListTheLibraryAndRowsDrillDownAndUp() {
		Library.songs();
		DashboardActivity dashboard = Host.startApp();
		Library.scanWholeDrive(dashboard);
		ListView list = dashboard.findViewById(5002);

		dashboard.findViewById(5005).performClick();
		assertEquals(List.of("Shuffle all", "All Albums", "Blue Album", "Green Album", "Red Album"), Host.rows(list));
		dashboard.findViewById(5007).performClick();
		assertEquals(List.of("Shuffle all", "All Genres", "Jazz", "Rock"), Host.rows(list));
		dashboard.findViewById(5006).performClick();
		assertEquals(List.of("Shuffle all", "All Composers", "Carl", "Dora"), Host.rows(list));
		dashboard.findViewById(5004).performClick();
		assertEquals(List.of("Shuffle all", "All Artists", "Ann", "Bob"), Host.rows(list));
		assertEquals(" / Artists :-", title(dashboard));

		Library.tap(list, "Ann");
		// Below the top level a "Move up" row comes first. The artist's album list holds only the
		// albums that artist appears on, so "Red Album" is absent.
		assertEquals(List.of("Move up", "Shuffle all", "All Albums", "Blue Album", "Green Album"), Host.rows(list));
		assertEquals("Artist : Ann / Albums :-", title(dashboard));
		Library.tap(list, "Blue Album");
		assertEquals(List.of("Move up", "Shuffle all", "First Song", "Second Song"), Host.rows(list));
		assertEquals("Artist : Ann | Album : Blue Album / Songs :-", title(dashboard));
		Library.tap(list, "Move up");
		Library.tap(list, "All Albums");
		// "All Albums" under an artist lists that artist's songs across every album, here adding
		// "Fourth Song".
		assertEquals(List.of("Move up", "Shuffle all", "First Song", "Fourth Song", "Second Song"), Host.rows(list));
	}

	static String title(DashboardActivity dashboard) {
		return ((TextView) dashboard.findViewById(5013)).getText() + " / " + ((TextView) dashboard.findViewById(5014)).getText();
	}
}
