/*
 * A bound Android service that starts and stops the app's core engines. On creation it sets up
 * KernelEngine once and registers itself with EnvironmentEngine for outside events. It starts the
 * first Internet updates only when background network access is available. Destroying the service
 * shuts the kernel down, and every bind returns the same LocalBinder.
 */
package com.gardatix.projects.tunesnavi.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.gardatix.projects.tunesnavi.engines.EnvironmentEngine;
import com.gardatix.projects.tunesnavi.engines.KernelEngine;

public class TunesNaviService extends Service {

	/**
	 * One binder is shared by all clients, so each bind hands back this same service instance.
	 */
	private final IBinder iBinder = new LocalBinder();

	public class LocalBinder extends Binder {
		/**
		 * Gives bound clients in this package direct access to the running service object.
		 */
		TunesNaviService getService() {
			return TunesNaviService.this;
		}
	}

	@Override
	public void onCreate() {

		if (!KernelEngine.isInitialised()) {
			KernelEngine.initialise(this);
		}
		EnvironmentEngine.getInstance().registerExternalEventsListener(this);

		// Initial updates from the Internet are only started when background access is available
		if (EnvironmentEngine.getInstance().isInternetAvailableForBackgroundProcess()) {
			KernelEngine.getInstance().doInitialUpdatesFromInternet();
		}
	}

	@Override
	public void onDestroy() {
		KernelEngine.getInstance().doShutdown(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return iBinder;
	}

}
