/*
 * Starts the app on Robolectric, optionally with a stored language code, and prints the
 * dashboard's title, each listed button's caption and enabled state, the list rows and the text of
 * any dialog on screen.
 */
package com.gardatix.projects.tunesnavi;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.gardatix.projects.tunesnavi.views.DashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the program on Robolectric and prints what the dashboard shows. The README gives the
 * command; -Dlanguage=2 (French) or 3 (German) sets the language preference first.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	/**
	 * Buttons are printed in this order.
	 */
	private static final int[] BUTTON_IDS = {5008, 5012, 5009, 5010, 5011, 5003, 5005, 5004, 5007, 5006};

	@Test
	public void start() {
		// With the property unset, whatever language preference is already stored stays as it is;
		// a non-numeric value makes parseInt throw NumberFormatException.
		String language = System.getProperty("language");
		if (language != null) {
			// commit writes synchronously before startApp, so the dashboard reads the chosen
			// language when it starts.
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
					.putInt("language_code", Integer.parseInt(language)).commit();
		}
		DashboardActivity dashboard = Host.startApp();
		System.out.println("Window: " + dashboard.getTitle());
		for (int id : BUTTON_IDS) {
			// Two-line captions are joined with a space so that each button prints on one line.
			System.out.println("Button: " + Host.caption(dashboard.findViewById(id)).replace('\n', ' ')
					+ (dashboard.findViewById(id).isEnabled() ? "" : " (disabled)"));
		}
		for (String row : Host.rows((ListView) dashboard.findViewById(5002))) {
			System.out.println("Row: " + row);
		}
		// shownDialog may be null when no dialog is open, hence the check.
		Dialog dialog = Host.shownDialog();
		if (dialog != null) {
			System.out.println("Dialog: " + Host.dialogText(dialog));
		}
	}
}
