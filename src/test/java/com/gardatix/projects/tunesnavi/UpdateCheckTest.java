/*
 * Has the server report version 2 as the latest, runs the update check, and checks that the next
 * category click shows the update dialog. A later click after closing it must show no dialog.
 */
package com.gardatix.projects.tunesnavi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.gardatix.projects.tunesnavi.engines.KernelEngine;
import com.gardatix.projects.tunesnavi.views.DashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

	@Test
	public void aHigherVersionOnTheWebsiteIsAnnouncedOnceOnTheNextCategoryButton() throws Exception {
		Library.songs();
		try (StandIn server = new StandIn("--latest", "2", "2.0")) {
			DashboardActivity dashboard = Host.startApp();
			Library.scanWholeDrive(dashboard);

			KernelEngine.getInstance().checkForLatestAppUpdates();
			dashboard.findViewById(5005).performClick();

			assertEquals("TunesNavi: TunesNavi 2.0 is available. Update from the store.", Host.dialogText(Host.shownDialog()));
			Library.closeDialog();
			// A second category click after closing the dialog must not announce the update again.
			dashboard.findViewById(5004).performClick();
			assertNull(Host.shownDialog());
		}
	}
}
