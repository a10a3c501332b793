/*
 * Starts the app's service through KernelEngine whenever this receiver gets a broadcast, without
 * checking the intent's action.
 */
package com.gardatix.projects.tunesnavi.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gardatix.projects.tunesnavi.engines.KernelEngine;

public class BootBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		KernelEngine.startService(context);
	}
}
