/*
 * Checks that picking French in the language dialog, reached from settings, recaptions the open
 * settings dialog and the dashboard straight away and stores the choice in the default shared
 * preferences.
 */
package com.gardatix.projects.tunesnavi;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.widget.Spinner;

import com.gardatix.projects.tunesnavi.views.DashboardActivity;
import com.gardatix.projects.tunesnavi.views.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

	@Test
	public void savingAnotherLanguageRecaptionsAtOnceAndIsStored() {
		DashboardActivity dashboard = Host.startApp();
		// Closes any dialog open at start, so the next shownDialog call returns the settings
		// dialog that the click on 5009 opens.
		Library.closeDialog();
		dashboard.findViewById(5009).performClick();
		Dialog settings = Host.shownDialog();
		settings.findViewById(R.id.language_selection_button).performClick();
		Dialog language = Host.shownDialog();
		Spinner spinner = language.findViewById(R.id.language_dialog_spinner);
		// The spinner lists the languages in this order, so position 1 below is French.
		assertEquals(List.of("English", "Français", "Deutsche"),
				List.of(spinner.getItemAtPosition(0), spinner.getItemAtPosition(1), spinner.getItemAtPosition(2)));

		spinner.setSelection(1);
		language.findViewById(R.id.confirm_button).performClick();

		// The settings dialog is still open, and its caption already reads in French without being
		// reopened.
		assertEquals("Analyser\nmédias", Host.caption(settings.findViewById(R.id.rescan_media_button)));
		assertEquals("Paramètres", org.robolectric.Shadows.shadowOf(settings).getTitle().toString());
		settings.findViewById(R.id.exit_button).performClick();
		assertEquals("Morceaux", Host.caption(dashboard.findViewById(5003)));
		assertEquals("Réglages", Host.caption(dashboard.findViewById(5009)));
		// Spinner position 1 is stored as code 2; the 0 is only returned if the key was never
		// written.
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt("language_code", 0));
	}
}
