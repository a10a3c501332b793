/*
 * Stand-in for the Facebook Android SDK, a sign-in service that cannot be reached here. It is
 * written from the app's callers only and lets the app's code run: no request leaves the machine.
 */
package com.gardatix.projects.tunesnavi.facebook.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands login and logout events on to every listener added.
 */
public class SessionEvents {

	public interface AuthListener {
		void onAuthSucceed();

		void onAuthFail(String error);
	}

	public interface LogoutListener {
		void onLogoutBegin();

		void onLogoutFinish();
	}

	private static final List<AuthListener> authListeners = new CopyOnWriteArrayList<>();
	private static final List<LogoutListener> logoutListeners = new CopyOnWriteArrayList<>();

	public static void addAuthListener(AuthListener listener) {
		authListeners.add(listener);
	}

	public static void addLogoutListener(LogoutListener listener) {
		logoutListeners.add(listener);
	}

	public static void onLoginSuccess() {
		for (AuthListener listener : authListeners) {
			listener.onAuthSucceed();
		}
	}

	public static void onLoginError(String error) {
		for (AuthListener listener : authListeners) {
			listener.onAuthFail(error);
		}
	}

	public static void onLogoutBegin() {
		for (LogoutListener listener : logoutListeners) {
			listener.onLogoutBegin();
		}
	}

	public static void onLogoutFinish() {
		for (LogoutListener listener : logoutListeners) {
			listener.onLogoutFinish();
		}
	}
}
