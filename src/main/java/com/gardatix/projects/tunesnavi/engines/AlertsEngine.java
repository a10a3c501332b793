/*
 * Holds, in an eagerly created shared instance, the newer app version found by the update check,
 * or null when none is pending; readers get whatever was last set.
 */
package com.gardatix.projects.tunesnavi.engines;

import com.gardatix.projects.tunesnavi.objects.AppVersion;

public class AlertsEngine{
	private static final AlertsEngine instance = new AlertsEngine();
	private AppVersion newAppVersionAvailable;
	
	public static AlertsEngine getInstance(){
		return instance;
	}
	
	public AppVersion getNewAppVersionAvailable(){
		return newAppVersionAvailable;
	}
	
	public void setNewAppVersionAvailable(AppVersion newAppVersionAvailable){
		this.newAppVersionAvailable = newAppVersionAvailable;
	}
}
