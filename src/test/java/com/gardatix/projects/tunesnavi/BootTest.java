/*
 * Sends the boot-completed broadcast and checks that a single service is started, resolved through
 * the manifest to TunesNaviService. It also checks that creating that service brings KernelEngine
 * up.
 */
package com.gardatix.projects.tunesnavi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.Intent;

import com.gardatix.projects.tunesnavi.engines.KernelEngine;
import com.gardatix.projects.tunesnavi.services.TunesNaviService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BootTest {

	@Test
	public void bootStartsTheServiceByItsAction() {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Idling runs the broadcast's receivers on the main looper before the requested services
		// are collected.
		Host.idle();

		List<Service> services = Host.startRequestedServices();

		assertEquals(1, services.size());
		assertTrue(services.get(0) instanceof TunesNaviService);
		assertTrue(KernelEngine.isInitialised());
	}
}
