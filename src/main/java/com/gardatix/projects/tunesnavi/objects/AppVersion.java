package com.gardatix.projects.tunesnavi.objects;

/**
 * Version code and name of the app, either installed or offered by the website. The name is
 * empty, not null, until it is set.
 */
public class AppVersion {

	private int versionCode;
	private String versionName = "";

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

}
