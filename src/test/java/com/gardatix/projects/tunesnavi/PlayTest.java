package com.gardatix.projects.tunesnavi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.gardatix.projects.tunesnavi.engines.PlayerEngine;
import com.gardatix.projects.tunesnavi.views.DashboardActivity;
import com.gardatix.projects.tunesnavi.views.PlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {

	@Test
	public void tappingShuffleAllOrASongOpensThePlayerPlayingAndThePlayerButtonReopensIt() {
		Library.songs();
		DashboardActivity dashboard = Host.startApp();
		Library.scanWholeDrive(dashboard);
		dashboard.findViewById(5003).performClick();
		ListView list = dashboard.findViewById(5002);

		Library.tap(list, "Shuffle all");
		PlayerActivity player = Host.follow();
		assertTrue(PlayerEngine.getInstance().isPlaying());
		assertTrue(PlayerEngine.getInstance().isShuffleEnabled());
		player.findViewById(6009).performClick();
		Host.follow();

		Library.tap(list, "Second Song");
		player = Host.follow();
		assertFalse(PlayerEngine.getInstance().isShuffleEnabled());

		assertTrue(PlayerEngine.getInstance().isPlaying());
		assertEquals("Title : Second Song | Album : Blue Album | Artist : Ann | Genre : Rock | Composer : Carl | ",
				((TextView) player.findViewById(6017)).getText().toString());
		player.findViewById(6009).performClick();
		assertSame(dashboard, Host.follow());
		assertTrue(dashboard.findViewById(5011).isEnabled());
		dashboard.findViewById(5011).performClick();
		player = Host.follow();
		assertTrue(((TextView) player.findViewById(6017)).getText().toString().startsWith("Title : Second Song"));
		assertTrue(PlayerEngine.getInstance().isPlaying());
	}
}
