/*
 * Checks the player screen and its controls. The ticker shows the song's tags and play count, the
 * lyrics view shows its lyrics and 6014 shows its artwork. Pause and play, next and previous by
 * button and by swipe, shuffle, the repeat cycle, the seek bar and 6006 each drive PlayerEngine as
 * the assertions show. The helpers read the current title, synthesize a horizontal swipe and find
 * which drawable resource a CaptionImageButton was decoded from.
 */
package com.gardatix.projects.tunesnavi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gardatix.projects.tunesnavi.engines.PlayerEngine;
import com.gardatix.projects.tunesnavi.views.DashboardActivity;
import com.gardatix.projects.tunesnavi.views.PlayerActivity;
import com.gardatix.projects.tunesnavi.views.R;
import com.gardatix.projects.tunesnavi.views.CaptionImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PlayerControlsTest {

	@Test
	public void theControlsDriveThePlayerAndTheScreenShowsTheSongsTags() throws Exception {
		Library.songs();
		// The lyrics and artwork are written before the scan so that the scan reads them in.
		Music.decorate(new File(Music.storage(), "Music/Ann/one.mp3"), "La la la");
		DashboardActivity dashboard = Host.startApp();
		Library.scanWholeDrive(dashboard);
		// Gives First Song one play, which the ticker later shows as Played : 1.
		SortTest.play("First Song");
		dashboard.findViewById(5003).performClick();
		Library.tap((ListView) dashboard.findViewById(5002), "First Song");
		PlayerActivity player = Host.follow();

		String ticker = ((TextView) player.findViewById(6017)).getText().toString();
		// Only a prefix is compared because the last played value varies; the message shows the
		// whole ticker on failure.
		assertTrue(ticker, ticker.startsWith("Title : First Song | Album : Blue Album | Artist : Ann | Genre : Rock | Composer : Carl | Played : 1 | Last played : "));
		assertEquals("La la la", ((TextView) player.findViewById(6013)).getText().toString());
		// The embedded PNG reaches 6014 as a BitmapDrawable background.
		assertTrue(player.findViewById(6014).getBackground() instanceof BitmapDrawable);

		// 6002 pauses, and 6003 becomes visible to resume.
		player.findViewById(6002).performClick();
		assertFalse(PlayerEngine.getInstance().isPlaying());
		assertEquals(View.VISIBLE, player.findViewById(6003).getVisibility());
		player.findViewById(6003).performClick();
		assertTrue(PlayerEngine.getInstance().isPlaying());

		// Next goes from First Song to Fourth Song.
		player.findViewById(6005).performClick();
		assertEquals("Fourth Song", playing());
		// A right-to-left swipe acts as next: Fourth Song to Second Song.
		swipe(player.findViewById(6014), 400, 100);
		assertEquals("Second Song", playing());
		// 6004 steps back to Fourth Song.
		player.findViewById(6004).performClick();
		assertEquals("Fourth Song", playing());
		// A left-to-right swipe acts as previous: Fourth Song to First Song.
		swipe(player.findViewById(6014), 100, 400);
		assertEquals("First Song", playing());

		// Turning shuffle on keeps the current song and swaps the icon.
		player.findViewById(6008).performClick();
		assertTrue(PlayerEngine.getInstance().isShuffleEnabled());
		assertEquals("First Song", playing());
		assertEquals(R.drawable.button_shuffle_on, icon(player, 6008));
		player.findViewById(6008).performClick();
		assertFalse(PlayerEngine.getInstance().isShuffleEnabled());

		// Each press moves repeat one step: all, then one, then none.
		player.findViewById(6007).performClick();
		assertTrue(PlayerEngine.getInstance().isRepeatAll());
		player.findViewById(6007).performClick();
		assertTrue(PlayerEngine.getInstance().isRepeatOne());
		assertEquals(R.drawable.button_repeat_one, icon(player, 6007));
		player.findViewById(6007).performClick();
		assertTrue(PlayerEngine.getInstance().isRepeatNone());

		SeekBar seekBar = player.findViewById(6018);
		// The listener methods are called directly around setProgress, as a drag would trigger
		// them; idling between lets the progress change be handled.
		player.onStartTrackingTouch(seekBar);
		seekBar.setProgress(600);
		Host.idle();
		player.onStopTrackingTouch(seekBar);
		// Progress 600 lands at 600 ms, so the bar's progress is in milliseconds, and playback
		// keeps running after the seek.
		assertEquals(600, PlayerEngine.getInstance().getPlayer().getCurrentPositionInMillis());
		assertTrue(PlayerEngine.getInstance().isPlaying());

		// 6006 stops playback and returns to the dashboard.
		player.findViewById(6006).performClick();
		assertFalse(PlayerEngine.getInstance().isPlaying());
		assertSame(dashboard, Host.follow());
	}

	/**
	 * The title of the song PlayerEngine currently holds.
	 */
	static String playing() {
		return PlayerEngine.getInstance().getCurrentMedia().getTitle();
	}

	/**
	 * Sends down, move and up events sharing one down time, at y = 300, over 100 ms; the move sits
	 * halfway, so a swipe from 400 to 100 moves through 250. Host.idle lets the gesture's result
	 * run.
	 */
	static void swipe(View view, float fromX, float toX) {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, toX, 300, 0));
		Host.idle();
	}

	/** The icon a CaptionImageButton draws, by the resource it was decoded from. */
	static int icon(PlayerActivity player, int id) throws Exception {
		// The private image field holds the Bitmap the button draws; Robolectric records the
		// resource id it was decoded from, which is compared against R.drawable values.
		Field image = CaptionImageButton.class.getDeclaredField("image");
		image.setAccessible(true);
		return shadowOf((android.graphics.Bitmap) image.get(player.findViewById(id))).getCreatedFromResId();
	}
}
