/*
 * Starts with an empty library and checks the English title and captions, that view 5003 is
 * disabled, and the empty-library dialog text.
 */
package com.gardatix.projects.tunesnavi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;

import com.gardatix.projects.tunesnavi.views.DashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void dashboardOpensInEnglishWithTheEmptyLibraryDialog() {
		DashboardActivity dashboard = Host.startApp();

		assertEquals("TunesNavi", dashboard.getTitle().toString());
		assertEquals("Songs", Host.caption(dashboard.findViewById(5003)));
		assertEquals("Settings", Host.caption(dashboard.findViewById(5009)));
		// With no songs the Songs button is disabled.
		assertFalse(dashboard.findViewById(5003).isEnabled());
		Dialog dialog = Host.shownDialog();
		assertEquals("No songs: The library is empty. Open Settings and scan media to add your songs.", Host.dialogText(dialog));
	}
}
