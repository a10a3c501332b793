/*
 * Stand-in for the Facebook Android SDK, a sign-in service that cannot be reached here. It is
 * written from the app's callers only and lets the app's code run: no request leaves the machine.
 */
package com.gardatix.projects.tunesnavi.facebook.api;

import android.content.Context;
import android.os.Bundle;

import java.util.UUID;

public class Facebook {

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	private String accessToken;

	/**
	 * Signs in at once: a new access token makes the session valid and the listener completes.
	 */
	public void authorize(Context context, String applicationId, String[] permissions, DialogListener listener) {
		accessToken = UUID.randomUUID().toString();
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		listener.onComplete(values);
	}

	public boolean isSessionValid() {
		return accessToken != null;
	}

	String getAccessToken() {
		return accessToken;
	}

	void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
}
