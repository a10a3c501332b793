/*
 * Runs a Last.fm login against a StandIn server that accepts the account ann:secret. A wrong
 * password keeps the login dialog open with a reason. The right one closes it, saves the account
 * row and turns the accounts button into a log-off button. Creating TunesNaviService alone logs
 * the saved account in again. With no active network, login is refused with its own message. The
 * helpers below walk the same dialog chain, from settings to accounts to confirm to login, so the
 * order of their calls matters.
 */
package com.gardatix.projects.tunesnavi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.gardatix.projects.tunesnavi.engines.LastFMEngine;
import com.gardatix.projects.tunesnavi.services.TunesNaviService;
import com.gardatix.projects.tunesnavi.views.DashboardActivity;
import com.gardatix.projects.tunesnavi.views.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LastFmLoginTest {

	@Test
	public void loginShowsWhyItFailsSavesTheAccountLogsOffAndLogsInAgainAtTheServicesStart() throws Exception {
		// try-with-resources shuts the StandIn down even when an assertion fails.
		try (StandIn server = new StandIn("--account", "ann:secret")) {
			DashboardActivity dashboard = Host.startApp();
			Dialog accounts = openAccounts(dashboard);

			Dialog login = openLogin(accounts);
			// submit returns the same dialog only while it is still showing, so this proves the
			// failed login kept it open.
			assertSame(login, submit(login, "ann", "wrong"));
			assertEquals("Login failed. Check the user name and password.", status(login));
			// The submit button is enabled again after a failure, so the user can retry.
			assertTrue(login.findViewById(R.id.login_dialog_submit_button).isEnabled());
			// null means the dialog closed, which is how a successful login shows here.
			assertEquals(null, submit(login, "ann", "secret"));
			assertEquals("Last.fm\nlog off", Host.caption(accounts.findViewById(R.id.lastfm_button)));
			// The account row holds both values as entered; Host.query joins the two columns with
			// " | ".
			assertEquals(List.of("ann | secret"), Host.query("SELECT name, password FROM account"));

			// While a session is alive, the same button logs off instead of opening the login
			// chain.
			accounts.findViewById(R.id.lastfm_button).performClick();
			assertFalse(LastFMEngine.getInstance().isUserSessionAlive());
			assertEquals("Last.fm\nlogin", Host.caption(accounts.findViewById(R.id.lastfm_button)));

			// Only creating the service brings the session back, from the stored account row.
			Robolectric.buildService(TunesNaviService.class).create();
			assertTrue(LastFMEngine.getInstance().isUserSessionAlive());
			// Logs off again, so that the next click opens the login chain rather than logging
			// off.
			accounts.findViewById(R.id.lastfm_button).performClick();

			ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
			// A null active network makes the app see no connection.
			shadowOf(connectivity).setActiveNetworkInfo(null);
			login = openLogin(accounts);
			// The dialog stays open, now with the no-connection message.
			assertSame(login, submit(login, "ann", "secret"));
			assertEquals("No internet connection is available.", status(login));
		}
	}

	/**
	 * Closes any open dialog, opens settings with 5009, then accounts; returns the accounts
	 * dialog.
	 */
	static Dialog openAccounts(DashboardActivity dashboard) {
		Library.closeDialog();
		dashboard.findViewById(5009).performClick();
		Host.shownDialog().findViewById(R.id.accounts_button).performClick();
		return Host.shownDialog();
	}

	/**
	 * The Last.fm button first shows a dialog that must be confirmed before the login dialog
	 * appears.
	 */
	static Dialog openLogin(Dialog accounts) {
		accounts.findViewById(R.id.lastfm_button).performClick();
		Host.shownDialog().findViewById(R.id.confirm_button).performClick();
		return Host.shownDialog();
	}

	/** Fills in and submits the login dialog: returns the dialog on screen afterwards. */
	static Dialog submit(Dialog login, String user, String password) {
		((EditText) login.findViewById(R.id.login_dialog_user_id_text)).setText(user);
		((EditText) login.findViewById(R.id.login_dialog_password_text)).setText(password);
		login.findViewById(R.id.login_dialog_submit_button).performClick();
		// Runs queued main-thread work so that the login result reaches the dialog before
		// isShowing is read.
		Host.idle();
		return login.isShowing() ? login : null;
	}

	/**
	 * Reads the caption where the dialog reports why a login failed.
	 */
	static String status(Dialog login) {
		return ((TextView) login.findViewById(R.id.login_dialog_status_caption)).getText().toString();
	}
}
