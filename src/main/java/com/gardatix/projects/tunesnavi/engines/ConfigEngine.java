/*
 * Reads the installed app's version name and code from the package manager, and the database
 * version and file name from string resources, once at construction, and serves them through a
 * shared instance. Each initialise() call builds a new instance, so callers check isInitialised()
 * first. If the package lookup throws NameNotFoundException, the AppVersion keeps whatever its
 * constructor set.
 */
package com.gardatix.projects.tunesnavi.engines;

import android.content.Context;
import android.content.pm.PackageManager;

import com.gardatix.projects.tunesnavi.objects.AppVersion;
import com.gardatix.projects.tunesnavi.views.R;

/**
 * Configuration engine for the application
 */

public class ConfigEngine{
	private static ConfigEngine instance;
	private final AppVersion currentAppVersion;
	private final int databaseVersion;
	private final String databaseFileName;
	
	private ConfigEngine(Context context){
		currentAppVersion = new AppVersion();
		try{
			// The package info is fetched twice, once for versionName and once for versionCode.
			String app_ver = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			int app_ver_code = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			currentAppVersion.setVersionCode(app_ver_code);
			currentAppVersion.setVersionName(app_ver);
		} catch (PackageManager.NameNotFoundException e) {}
		// The database_version resource must hold a plain integer; otherwise Integer.valueOf
		// throws NumberFormatException and construction fails.
		databaseVersion = Integer.valueOf(context.getApplicationContext().getResources().getString(R.string.database_version));
		databaseFileName = context.getApplicationContext().getResources().getString(R.string.database_file_name);
	}
	
	public static void initialise(Context context){
		instance = new ConfigEngine(context);
	}
	
	public static boolean isInitialised(){
		return instance != null;
	}
	
	public AppVersion getCurrentAppVersion(){
		return currentAppVersion;
	}
	
	public int getDatabaseVersion(){
		return databaseVersion;
	}
	
	public String getDatabaseFileName(){
		return databaseFileName;
	}
	
	public static ConfigEngine getInstance(){
		return instance;
	}
}
