/*
 * Stand-in for the Facebook Android SDK, a sign-in service that cannot be reached here. It is
 * written from the app's callers only and lets the app's code run: no request leaves the machine.
 */
package com.gardatix.projects.tunesnavi.facebook.api;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Answers each request on the caller's thread. The wall it posts to is kept in memory, one for
 * the process.
 */
public class AsyncFacebookRunner {

	private static final Map<String, String> wall = new LinkedHashMap<>();
	private static int lastPostNumber;

	private final Facebook facebook;

	public AsyncFacebookRunner(Facebook facebook) {
		this.facebook = facebook;
	}

	/**
	 * POST adds the message to the wall and answers its quoted id; DELETE removes the post named
	 * by graphPath and answers "true". Without a valid session the answer is "false".
	 */
	public void request(String graphPath, Bundle parameters, String httpMethod, BaseRequestListener listener) {
		String response = "false";
		if (facebook.isSessionValid()) {
			synchronized (wall) {
				if ("POST".equals(httpMethod)) {
					String postId = "1_" + (++lastPostNumber);
					wall.put(postId, parameters.getString("message"));
					response = "\"" + postId + "\"";
				} else if ("DELETE".equals(httpMethod)) {
					response = String.valueOf(wall.remove(graphPath) != null);
				}
			}
		}
		listener.onComplete(response);
	}

	public void logout(Context context, BaseRequestListener listener) {
		facebook.setAccessToken(null);
		listener.onComplete("true");
	}

	/**
	 * The posts on the wall by id, for a run to see what was posted.
	 */
	public static Map<String, String> getWall() {
		synchronized (wall) {
			return new LinkedHashMap<>(wall);
		}
	}
}
