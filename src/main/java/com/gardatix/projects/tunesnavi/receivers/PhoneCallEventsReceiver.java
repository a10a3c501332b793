package com.gardatix.projects.tunesnavi.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.gardatix.projects.tunesnavi.engines.PlayerEngine;

public class PhoneCallEventsReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
			TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

			// A ringing call or one in progress pauses playback; it is ignored when nothing is queued
			// to play. Idle means the call has ended.
			if ((telephony.getCallState() == TelephonyManager.CALL_STATE_RINGING || telephony.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK)
					&& PlayerEngine.getInstance().hasMediaToPlay()) {
				PlayerEngine.getInstance().notifyCallInProgress();
			} else if (telephony.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
				PlayerEngine.getInstance().notifyCallEnded();
			}
		}
	}
}
