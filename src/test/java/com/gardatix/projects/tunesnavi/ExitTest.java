/*
 * Confirms that the menu's Exit entry shuts everything down. After the confirm dialog, the app
 * must have asked to stop the service by its action. Once Host destroys that service, the player
 * engine must no longer be initialised and ManagerThread must have no instance.
 */
package com.gardatix.projects.tunesnavi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.gardatix.projects.tunesnavi.engines.PlayerEngine;
import com.gardatix.projects.tunesnavi.services.TunesNaviService;
import com.gardatix.projects.tunesnavi.threads.ManagerThread;
import com.gardatix.projects.tunesnavi.views.DashboardActivity;
import com.gardatix.projects.tunesnavi.views.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {

	@Test
	public void exitAfterConfirmStopsTheServiceWhichShutsTheEnginesDown() {
		DashboardActivity dashboard = Host.startApp();
		Library.closeDialog();
		dashboard.findViewById(5009).performClick();
		assertEquals("Exit\napplication", Host.caption(Host.shownDialog().findViewById(R.id.purge_button)));
		Host.shownDialog().findViewById(R.id.purge_button).performClick();
		assertEquals("Exit: Stop the music and exit TunesNavi?", Host.dialogText(Host.shownDialog()));
		Host.shownDialog().findViewById(R.id.confirm_button).performClick();

		// stopRequestedServices both returns the stop intents and destroys the matching services.
		// The two checks after it therefore see the state after the service was torn down.
		assertEquals(TunesNaviService.class.getCanonicalName(), Host.stopRequestedServices().get(0).getAction());
		assertFalse(PlayerEngine.isInitialised());
		assertNull(ManagerThread.getInstance());
	}
}
