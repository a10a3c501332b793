/*
 * Stand-in for the Facebook Android SDK, a sign-in service that cannot be reached here. It is
 * written from the app's callers only and lets the app's code run: no request leaves the machine.
 */
package com.gardatix.projects.tunesnavi.facebook.api;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the session's access token in the app's own preferences.
 */
public class SessionStore {

	private static final String PREFERENCES_NAME = "facebook-session";
	private static final String TOKEN_KEY = "access_token";

	public static boolean save(Facebook session, Context context) {
		return preferences(context).edit().putString(TOKEN_KEY, session.getAccessToken()).commit();
	}

	/**
	 * Sets the saved token on the session; with none saved, the session is left as it is.
	 */
	public static boolean restore(Facebook session, Context context) {
		String accessToken = preferences(context).getString(TOKEN_KEY, null);
		if (accessToken != null) {
			session.setAccessToken(accessToken);
		}
		return session.isSessionValid();
	}

	public static void clear(Context context) {
		preferences(context).edit().clear().commit();
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}
}
