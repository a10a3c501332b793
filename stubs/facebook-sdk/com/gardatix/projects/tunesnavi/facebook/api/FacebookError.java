/*
 * Stand-in for the Facebook Android SDK, a sign-in service that cannot be reached here. It is
 * written from the app's callers only and lets the app's code run: no request leaves the machine.
 */
package com.gardatix.projects.tunesnavi.facebook.api;

public class FacebookError extends Exception {

	public FacebookError(String message) {
		super(message);
	}
}
