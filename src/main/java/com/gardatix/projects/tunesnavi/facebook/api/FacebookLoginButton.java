/*
 * Shows a Facebook login or logout icon that follows the session state. initialise reads the
 * current state from FacebookEngine, sets the matching icon, puts the StringTable caption on the
 * view as its tag, and redraws. It then registers the button as a FacebookSessionListener, so
 * later onAuthorised and onLogout calls switch both icon and tag. StringTable must be initialised
 * first, or the tags are null.
 */
package com.gardatix.projects.tunesnavi.facebook.api;

import android.content.Context;
import android.util.AttributeSet;

import com.gardatix.projects.tunesnavi.engines.FacebookEngine;
import com.gardatix.projects.tunesnavi.locale.StringTable;
import com.gardatix.projects.tunesnavi.views.CaptionImageButton;
import com.gardatix.projects.tunesnavi.views.R;

public class FacebookLoginButton extends CaptionImageButton implements
		FacebookSessionListener {

	public FacebookLoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initialise() {
		if (FacebookEngine.getInstance().isUserLoggedIn()) {
			super.setImageResource(R.drawable.facebook_logout_icon);
			super.setTag(StringTable.facebook_logoff_button_caption);
		} else {
			super.setImageResource(R.drawable.facebook_login_icon);
			super.setTag(StringTable.facebook_login_button_caption);
		}
		super.invalidate();
		FacebookEngine.getInstance().addFacebookSessionListener(this);
	}

	@Override
	public void onAuthorised() {
		setImageResource(R.drawable.facebook_logout_icon);
		setTag(StringTable.facebook_logoff_button_caption);
	}

	@Override
	public void onLogout() {
		setImageResource(R.drawable.facebook_login_icon);
		setTag(StringTable.facebook_login_button_caption);
	}

}
