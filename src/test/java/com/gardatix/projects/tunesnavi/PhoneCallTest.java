/*
 * Checks how phone calls affect playback. An app started during an off-hook call is marked paused
 * by the call. A call that ends before anything is queued still lets a song play. Ringing pauses
 * playback, pressing 6003 during an off-hook call does not restart it, and the call's end resumes
 * it.
 */
package com.gardatix.projects.tunesnavi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.gardatix.projects.tunesnavi.engines.PlayerEngine;
import com.gardatix.projects.tunesnavi.views.DashboardActivity;
import com.gardatix.projects.tunesnavi.views.PlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhoneCallTest {

	@Test
	public void aCallEndedBeforeAnythingIsQueuedLetsPlayAndAnAnsweredCallPausesUntilItEnds() {
		Library.songs();
		TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// The call state is set before startApp, so the app finds the call already in progress
		// when it starts.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		DashboardActivity dashboard = Host.startApp();
		assertTrue(PlayerEngine.getInstance().isPausedByActiveCall());
		// The call ends while nothing is queued; the playback below must start normally.
		callState(telephony, TelephonyManager.CALL_STATE_IDLE);
		Library.scanWholeDrive(dashboard);
		PlayerActivity player = Playback.playSong(dashboard, "First Song");
		assertTrue(PlayerEngine.getInstance().isPlaying());

		callState(telephony, TelephonyManager.CALL_STATE_RINGING);
		assertFalse(PlayerEngine.getInstance().isPlaying());
		callState(telephony, TelephonyManager.CALL_STATE_OFFHOOK);
		// The press comes while the call is still off hook, so playback stays stopped.
		player.findViewById(6003).performClick();
		assertFalse(PlayerEngine.getInstance().isPlaying());
		callState(telephony, TelephonyManager.CALL_STATE_IDLE);
		// Playback resumes by itself when the call goes idle.
		assertTrue(PlayerEngine.getInstance().isPlaying());
	}

	/** The phone's call state changes and Android says so in a broadcast. */
	static void callState(TelephonyManager telephony, int state) {
		// The shadow state changes first, because the app reads it when the broadcast arrives;
		// Host.idle then lets the receiver run before the test asserts anything.
		shadowOf(telephony).setCallState(state);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		Host.idle();
	}
}
