/*
 * Callbacks fired when a Facebook session is authorised or logged out.
 */
package com.gardatix.projects.tunesnavi.facebook.api;

public interface FacebookSessionListener {

	public void onAuthorised();
	public void onLogout();
	
}
