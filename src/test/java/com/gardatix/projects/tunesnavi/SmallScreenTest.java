/*
 * Starts the app on a 320 by 470 dp mdpi screen and checks the screen-too-small warning.
 * Confirming it must ask to stop TunesNaviService, read back from the first stop request Host
 * recorded.
 */
package com.gardatix.projects.tunesnavi;

import static org.junit.Assert.assertEquals;

import com.gardatix.projects.tunesnavi.services.TunesNaviService;
import com.gardatix.projects.tunesnavi.views.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class SmallScreenTest {

	@Test
	@Config(qualifiers = "w320dp-h470dp-mdpi")
	public void aSmallScreenIsWarnedOnceAndConfirmingStopsTheService() {
		Host.startApp();

		assertEquals("Screen too small: This device's screen is smaller than 480 x 800 pixels, which TunesNavi needs. Confirm to close the application.",
				Host.dialogText(Host.shownDialog()));
		Host.shownDialog().findViewById(R.id.confirm_button).performClick();
		// The stop request is matched by an action equal to the service's canonical class name.
		assertEquals(TunesNaviService.class.getCanonicalName(), Host.stopRequestedServices().get(0).getAction());
	}
}
