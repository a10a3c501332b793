/*
 * Drives the About dialog end to end: it starts the app, taps view 5009 and then the About button,
 * checks the dialog text, and clicks each contact button in turn. Every button must start a
 * chooser. chosen() takes that chooser from Robolectric's queue of started activities, checks its
 * title and returns the intent it wraps.
 */
package com.gardatix.projects.tunesnavi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.gardatix.projects.tunesnavi.views.DashboardActivity;
import com.gardatix.projects.tunesnavi.views.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	@Test
	public void aboutShowsTheVersionAndItsButtonsOpenTheChooser() {
		DashboardActivity dashboard = Host.startApp();
		Library.closeDialog();
		// A raw integer id. If no dashboard view has it, findViewById returns null and the click
		// throws.
		dashboard.findViewById(5009).performClick();
		Host.shownDialog().findViewById(R.id.about_button).performClick();
		Dialog about = Host.shownDialog();
		assertEquals("About: TunesNavi version 1.0. A music player that learns where and when you listen.", Host.dialogText(about));

		about.findViewById(R.id.email_button).performClick();
		// Each click is paired with one chosen() call, because chosen() takes the next started
		// activity in order.
		Intent send = chosen("Send an e-mail");
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertArrayEquals(new String[] {"info@app-site.example"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
		about.findViewById(R.id.web_page_button).performClick();
		assertEquals("http://www.app-site.example/site/", chosen("Open the web page").getDataString());
		about.findViewById(R.id.facebook_page_button).performClick();
		assertEquals("http://www.facebook.example/tunesnavi", chosen("Open the Facebook page").getDataString());
		about.findViewById(R.id.twitter_page_button).performClick();
		assertEquals(Intent.ACTION_VIEW, chosen("Open the Twitter page").getAction());
	}

	/** The intent offered by the chooser that was started last, checked by its title. */
	static Intent chosen(String title) {
		// getNextStartedActivity removes the intent it returns, so each call moves on to the next
		// one.
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}
}
