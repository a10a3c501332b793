/*
 * Asks the app's website for the newest released app version. findLatestAppVersion fills the
 * device hash and current version into a URL template, fetchJSONResponse downloads the reply and
 * parses it as JSON, and the versionCode and versionName fields are copied into a new AppVersion.
 * Any failure along the way yields null.
 */
package com.gardatix.projects.tunesnavi.website.api;

import com.gardatix.projects.tunesnavi.objects.AppVersion;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class TunesNaviWebsite {

	/**
	 * Placeholders in the URL template, each replaced by findLatestAppVersion.
	 */
	private static final String 
		DEVICE_HASH_TOKEN = "DEVICE_HASH",
		APP_VERSION_NAME_TOKEN = "VERSION_NAME",
		APP_VERSION_CODE_TOKEN = "VERSION_CODE";
	
	private static final String WEBSITE_URL = "http://www.app-site.example/site/";
	
	private static final String URL_FOR_FIND_LATEST_APP_VERSION = WEBSITE_URL +
			"android_app_version/find_latest.do?" +
			"deviceHash=" + DEVICE_HASH_TOKEN + "&" +
			"versionName=" + APP_VERSION_NAME_TOKEN + "&" +
			"versionCode=" + APP_VERSION_CODE_TOKEN + "&";
	
	/**
	 * Eager singleton; the class keeps no per-call state, so one instance serves all callers.
	 */
	private static final TunesNaviWebsite instance = new TunesNaviWebsite();
	
	public static TunesNaviWebsite getInstance() {
		return instance;
	}
	
	/**
	 * Reads the whole body line by line without the line breaks, which JSON does not need between
	 * tokens; any error, including a body that is not JSON, is caught and gives null.
	 */
	private static JSONObject fetchJSONResponse(final String url) {
		JSONObject jsonObject = null;
		try {
			URL urlObj = new URL(url);
			
			final HttpURLConnection urlConnection = (HttpURLConnection) urlObj
					.openConnection();
			urlConnection.setUseCaches(false);
			urlConnection.connect();
			final InputStream is = urlConnection.getInputStream();
			final BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(is));
			final StringBuffer sb = new StringBuffer();
			String line = bufferedReader.readLine();
			while (line != null) {
				sb.append(line);
				line = bufferedReader.readLine();
			}
			bufferedReader.close();
			urlConnection.disconnect();

			jsonObject = new JSONObject(sb.toString());
		} catch (Throwable t) {
			
		}
		return jsonObject;
	}
	
	public AppVersion findLatestAppVersion(final AppVersion currentAppVersion, final String deviceHash) {
		// For example, hash ab12, name 1.2 and code 12 give the query
		// deviceHash=ab12&versionName=1.2&versionCode=12& after the template's path.
		final String url = URL_FOR_FIND_LATEST_APP_VERSION
				.replaceAll(DEVICE_HASH_TOKEN, deviceHash)
				.replaceAll(APP_VERSION_NAME_TOKEN, currentAppVersion.getVersionName())
				.replaceAll(APP_VERSION_CODE_TOKEN, Integer.toString(currentAppVersion.getVersionCode()));
		
		final JSONObject jsonObject = fetchJSONResponse(url);
		if(jsonObject != null) {
			final AppVersion appVersion = new AppVersion();
			try {
				appVersion.setVersionCode(jsonObject.getInt("versionCode"));
				appVersion.setVersionName(jsonObject.getString("versionName"));
			} catch (JSONException e) {
				return null;
			}
			return appVersion;
		}
		return null;
	}
	
}
