/*
 * Saves a language_code preference before start and checks that the dashboard's captions and the
 * empty-library dialog come out in German.
 */
package com.gardatix.projects.tunesnavi;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;

import com.gardatix.projects.tunesnavi.views.DashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartInGermanTest {

	@Test
	public void dashboardFollowsTheSavedLanguage() {
		// commit writes synchronously, so the value is stored before Host.startApp runs.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("language_code", 3).commit();

		DashboardActivity dashboard = Host.startApp();

		assertEquals("Titel", Host.caption(dashboard.findViewById(5003)));
		assertEquals("Interpreten", Host.caption(dashboard.findViewById(5004)));
		assertEquals("Keine Titel: Die Bibliothek ist leer. Öffnen Sie die Einstellungen und durchsuchen Sie die Medien, um Ihre Titel hinzuzufügen.",
				Host.dialogText(Host.shownDialog()));
	}
}
