package com.gardatix.projects.tunesnavi.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gardatix.projects.tunesnavi.engines.PlayerEngine;

public class HeadsetPlugEventsReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// A state of 0 means the headset was pulled out; playback pauses, or stays paused after a
		// call, so it does not go on through the speaker.
		if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG) && intent.getIntExtra("state", 0) == 0) {
			PlayerEngine.getInstance().setPausedByHeadsetHookEvent();
		}
	}
}
