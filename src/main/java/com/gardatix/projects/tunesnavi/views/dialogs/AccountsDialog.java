/*
 * Shows an account panel whose Last.fm, Facebook and close buttons are all routed to this dialog's
 * onClick. Logging in goes through a confirm dialog first. For Last.fm, the confirm step opens a
 * login dialog. For Facebook, it asks the Facebook engine to start authorisation. Logging out
 * happens at once. Button icons and tags are recomputed from the engines' session state on every
 * show(), and the Last.fm button is also flipped directly after a successful login or a logout.
 */
package com.gardatix.projects.tunesnavi.views.dialogs;

import android.app.Dialog;
import android.view.View;

import com.gardatix.projects.tunesnavi.constants.AccountTypes;
import com.gardatix.projects.tunesnavi.engines.AccountsEngine;
import com.gardatix.projects.tunesnavi.engines.FacebookEngine;
import com.gardatix.projects.tunesnavi.engines.LastFMEngine;
import com.gardatix.projects.tunesnavi.facebook.api.FacebookLoginButton;
import com.gardatix.projects.tunesnavi.locale.StringTable;
import com.gardatix.projects.tunesnavi.objects.Account;
import com.gardatix.projects.tunesnavi.views.CaptionImageButton;
import com.gardatix.projects.tunesnavi.views.DashboardActivity;
import com.gardatix.projects.tunesnavi.views.R;

public class AccountsDialog extends Dialog implements android.view.View.OnClickListener {
	/**
	 * Built once in the constructor and reused for every login attempt, like the two confirm
	 * dialogs below.
	 */
	private final AbstractLoginDialog lastFMLoginDialog;
	private final AbstractConfirmDialog alertDialogForLastFMLogin;
	private final AbstractConfirmDialog alertDialogForFacebookLogin;
	private final FacebookLoginButton facebookButton;
    
	public AccountsDialog(final DashboardActivity dashboardActivity) {
		super(dashboardActivity);
		super.setContentView(R.layout.accounts_dialog);

		CaptionImageButton lastFMButton = (CaptionImageButton) super.findViewById(R.id.lastfm_button);
		lastFMButton.setOnClickListener(this);
		
		CaptionImageButton exitButton = (CaptionImageButton) super.findViewById(R.id.exit_button);
		exitButton.setOnClickListener(this);
		
		facebookButton = (FacebookLoginButton) super.findViewById(R.id.facebook_button);
		facebookButton.setOnClickListener(this);
		facebookButton.initialise();
		
		alertDialogForFacebookLogin = new AbstractConfirmDialog(dashboardActivity) {			
			@Override
			public String getTitle() {
				return StringTable.facebook_login_alert_title;
			}
			
			@Override
			public String getContent() {
				return StringTable.facebook_login_alert_message;
			}
			
			@Override
			public void doConfirm() {
				FacebookEngine.getInstance().showAuthorise();
			}
		};
		
		// Created before the Last.fm confirm dialog, whose doConfirm opens it.
		lastFMLoginDialog = new AbstractLoginDialog(dashboardActivity) {
			@Override
			public String getTitle() {
				return StringTable.last_fm_login_dialog_title;
			}

			@Override
			public boolean onPressedSubmit(final String userId, final String password) {
				// The engine's result is returned as is. On success the captured lastFMButton
				// switches to the logout icon and caption straight away, without waiting for the
				// next show().
				final boolean success = LastFMEngine.getInstance().authoriseUserSession(userId, password);
				if (success) {
					lastFMButton.setImageResource(R.drawable.last_fm_logout_icon);
					lastFMButton.setTag(StringTable.last_fm_logoff_button_caption);
				}
				return success;
			}
			
			@Override
			public void onPressedExit() {
			}
		};
		
		alertDialogForLastFMLogin = new AbstractConfirmDialog(dashboardActivity) {			
			@Override
			public String getTitle() {
				return StringTable.last_fm_login_alert_title;
			}
			
			@Override
			public String getContent() {
				return StringTable.last_fm_login_alert_message;
			}
			
			@Override
			public void doConfirm() {
				// The stored Last.fm account is looked up by account type and handed to the login
				// dialog's show(Account).
				final Account account = AccountsEngine.getInstance().findAccountByAccountTypeId(AccountTypes.LAST_FM);
				lastFMLoginDialog.show(account);
			}
		};
		
		exitButton.setDisplayedOnDialog();
		lastFMButton.setDisplayedOnDialog();
		facebookButton.setDisplayedOnDialog();
	}

	@Override
	public void show() {
		super.setTitle(StringTable.accounts_title);
		
		final CaptionImageButton exitButton = (CaptionImageButton) super.findViewById(R.id.exit_button);
		exitButton.setTag(StringTable.close_button_caption);
		
		final CaptionImageButton lastFMButton = (CaptionImageButton) super.findViewById(R.id.lastfm_button);

		// Session state is read fresh on each show, so changes made elsewhere since the last
		// display are reflected in the icons and tags.
		boolean isUserSessionAlive = LastFMEngine.getInstance().isUserSessionAlive();
		if (isUserSessionAlive) {
			lastFMButton.setImageResource(R.drawable.last_fm_logout_icon);
			lastFMButton.setTag(StringTable.last_fm_logoff_button_caption);
		}
		else {
			lastFMButton.setImageResource(R.drawable.last_fm_login_icon);
			lastFMButton.setTag(StringTable.last_fm_login_button_caption);
		}
		
		if (FacebookEngine.getInstance().isUserLoggedIn()) {
			facebookButton.setImageResource(R.drawable.facebook_logout_icon);
			facebookButton.setTag(StringTable.facebook_logoff_button_caption);
		}
		else {
			facebookButton.setImageResource(R.drawable.facebook_login_icon);
			facebookButton.setTag(StringTable.facebook_login_button_caption);
		}
		
		super.show();
	}
		
	@Override
	public void onClick(final View view) {
		if (view.getId() == R.id.exit_button) {
			// hide() keeps this dialog and its child dialogs alive for the next show(), and back
			// does the same.
			super.hide();
		}
		else if (view.getId() == R.id.lastfm_button) {
			// A live session makes this press a logout, so the engine logs out and the button goes
			// back to the login icon and caption at once. Without a session the user confirms
			// first.
			if (LastFMEngine.getInstance().isUserSessionAlive()) {
				LastFMEngine.getInstance().doLogout();

				final CaptionImageButton lastFMButton = (CaptionImageButton) super.findViewById(R.id.lastfm_button);
				lastFMButton.setImageResource(R.drawable.last_fm_login_icon);
				lastFMButton.setTag(StringTable.last_fm_login_button_caption);
			}
			else {
				alertDialogForLastFMLogin.show();
			}
		}
		else if (view.getId() == R.id.facebook_button) {
			// Same toggle as Last.fm, driven by the Facebook engine's login state.
			if (FacebookEngine.getInstance().isUserLoggedIn()) {
				FacebookEngine.getInstance().doLogout();
			}
			else {
				alertDialogForFacebookLogin.show();
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.hide();
	}
}
