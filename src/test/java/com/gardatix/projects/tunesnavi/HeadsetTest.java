/*
 * Sends media-button and headset-plug broadcasts the way Android does and checks the player engine
 * after each one. From idle, the hook key starts playback with shuffle on and afterwards toggles
 * pause. Next and previous step between songs. Pulling the plug pauses playback with the headset
 * flag set, even while the phone is ringing.
 */
package com.gardatix.projects.tunesnavi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.ListView;

import com.gardatix.projects.tunesnavi.engines.PlayerEngine;
import com.gardatix.projects.tunesnavi.views.DashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HeadsetTest {

	@Test
	public void mediaButtonsDriveThePlayerAndUnpluggingPausesItEvenDuringACall() {
		Library.songs();
		DashboardActivity dashboard = Host.startApp();
		Library.scanWholeDrive(dashboard);
		dashboard.findViewById(5003).performClick();

		press(KeyEvent.KEYCODE_HEADSETHOOK);
		assertTrue(PlayerEngine.getInstance().isPlaying());
		assertTrue(PlayerEngine.getInstance().isShuffleEnabled());
		Library.tap((ListView) dashboard.findViewById(5002), "First Song");
		Host.follow();
		press(KeyEvent.KEYCODE_MEDIA_NEXT);
		assertEquals("Fourth Song", PlayerControlsTest.playing());
		press(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
		assertEquals("First Song", PlayerControlsTest.playing());
		press(KeyEvent.KEYCODE_HEADSETHOOK);
		assertFalse(PlayerEngine.getInstance().isPlaying());
		press(KeyEvent.KEYCODE_HEADSETHOOK);
		assertTrue(PlayerEngine.getInstance().isPlaying());

		// Plugging in (state 1) leaves playback alone, since HeadsetPlugEventsReceiver acts only
		// on state 0.
		plug(1);
		assertTrue(PlayerEngine.getInstance().isPlaying());
		plug(0);
		assertFalse(PlayerEngine.getInstance().isPlaying());
		assertTrue(PlayerEngine.getInstance().isPausedByHeadsetHookEvent());

		press(KeyEvent.KEYCODE_HEADSETHOOK);
		assertTrue(PlayerEngine.getInstance().isPlaying());
		TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// The call state is set to ringing before the unplug and back to idle after it. Playback
		// must still be paused at the end, so the end of the call must not resume what the unplug
		// paused.
		PhoneCallTest.callState(telephony, TelephonyManager.CALL_STATE_RINGING);
		plug(0);
		PhoneCallTest.callState(telephony, TelephonyManager.CALL_STATE_IDLE);
		assertFalse(PlayerEngine.getInstance().isPlaying());
	}

	/** A headset button press, as Android sends it: an ordered broadcast of its key down. */
	static void press(int keyCode) {
		Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
		intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		RuntimeEnvironment.getApplication().sendOrderedBroadcast(intent, null);
		// Idling the main looper delivers the broadcast before the caller checks the player.
		Host.idle();
	}

	static void plug(int state) {
		Intent intent = new Intent(Intent.ACTION_HEADSET_PLUG);
		intent.putExtra("state", state);
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		Host.idle();
	}
}
