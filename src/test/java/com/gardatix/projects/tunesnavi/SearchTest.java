/*
 * Searches the Songs level with a star pattern and checks three things: only the match is listed
 * under Clear search, the title names the query, and Clear search brings back the full list.
 * search is also used by PlaylistSearchTest.
 */
package com.gardatix.projects.tunesnavi;

import static org.junit.Assert.assertEquals;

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
public class SearchTest {

	@Test
	public void searchNarrowsTheLevelWithStarAsWildcardAndClearSearchRestoresIt() {
		Library.songs();
		DashboardActivity dashboard = Host.startApp();
		Library.scanWholeDrive(dashboard);
		ListView list = dashboard.findViewById(5002);
		dashboard.findViewById(5003).performClick();

		// F*th matches Fourth Song because * covers "our"; First Song has no "th" and drops out.
		search(dashboard, "F*th");

		assertEquals(List.of("Clear search", "Fourth Song"), Host.rows(list));
		assertEquals("Search in Songs : F*th", BrowseTest.title(dashboard).split(" / ")[0]);
		Library.tap(list, "Clear search");
		assertEquals(List.of("Shuffle all", "First Song", "Fourth Song", "Second Song", "Third Song"), Host.rows(list));
	}

	/**
	 * Expects the search dialog to be the one shown after the click; Host.idle after submitting
	 * lets the caller assert on the filtered rows.
	 */
	static void search(DashboardActivity dashboard, String text) {
		dashboard.findViewById(5010).performClick();
		Dialog dialog = Host.shownDialog();
		((EditText) dialog.findViewById(R.id.search_text)).setText(text);
		dialog.findViewById(R.id.search_text_button).performClick();
		Host.idle();
	}
}
