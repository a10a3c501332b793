package com.gardatix.projects.tunesnavi.engines;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.gardatix.projects.tunesnavi.db.DBService;
import com.gardatix.projects.tunesnavi.db.SQLiteHelper;
import com.gardatix.projects.tunesnavi.enums.LanguageCode;
import com.gardatix.projects.tunesnavi.locale.StringTable;
import com.gardatix.projects.tunesnavi.objects.AppVersion;
import com.gardatix.projects.tunesnavi.services.TunesNaviService;
import com.gardatix.projects.tunesnavi.threads.ManagerThread;
import com.gardatix.projects.tunesnavi.views.ToastNotifier;
import com.gardatix.projects.tunesnavi.website.api.TunesNaviWebsite;

/**
 * Kernel of the application.
 * Kernel manages the following:
 * 
 * - Business Components
 * - Startup
 * - Shutdown
 * - Service start and stop
 * - Application update checks
 */

public class KernelEngine {
	private static KernelEngine instance;
	private Context context;
	
	/**
	 * Holds the service or activity that started the kernel. Calls to stopService use this
	 * context.
	 */
	private KernelEngine(Context context){
		this.context = context;
	}
	
	public static KernelEngine getInstance(){
		return instance;
	}
	
	/**
	 * Initialises the instance of the KernelEngine.
	 * Performs start up actions
	 * @param service
	 */
	public static void initialise(Service service){
		// Each call replaces the instance and reruns doStartup. Only the guarded engine setups are
		// skipped when they already exist.
		instance = new KernelEngine(service);
		instance.doStartup();	//Perform startup operations
	}
	
	/**
	 * Initialises the instance of the KernelEngine.
	 * Performs start up actions and starts the service
	 * @param activity
	 */
	public static void initialise(Activity activity){
		instance = new KernelEngine(activity);
		instance.doStartup();	//Perform startup operations
		// The activity path also starts the service, while the service path does not.
		startService(activity);
	}
	
	public void doInitialUpdatesFromInternet(){
		if (!LastFMEngine.getInstance().isUserSessionAlive()){
			LastFMEngine.getInstance().authoriseUserSessionFromSavedDetails();
		}
	}
	
	/**
	 * Order matters. PreferencesEngine comes first because EnvironmentEngine reads the device hash
	 * and StringTable reads the language. EnvironmentEngine must exist before the call check.
	 * PlayerEngine must exist before FacebookEngine, which registers with it. SQLiteHelper comes
	 * before AccountsEngine, whose constructor queries DBService.
	 */
	private void doStartup() {
		
		/*
		 * Initialise Preferences Engine for Default Shared Preferences
		 */
		if (!PreferencesEngine.isInitialised()){
			PreferencesEngine.initialise(context);
		}
		
		/*
		 * Initialise Configuration Engine for application version and database settings
		 */
		if (!ConfigEngine.isInitialised()){
			ConfigEngine.initialise(context);
		}
		
		/*
		 * Initialise Environment Engine 
		 */
		if (!EnvironmentEngine.isInitialised()){
			EnvironmentEngine.initialise(context);
		}
		
		/*
		 * Initialise SQLiteHelper
		 */
		if (!SQLiteHelper.isInitialised()){
			SQLiteHelper.initialise(context);
		}
		
		/*
		 * Gets the Language code from Android Preferences.
		 * Initialises string table with language codes. 
		 */
		LanguageCode languageCode = PreferencesEngine.getInstance().getLanguageCode();
		// The string table is rebuilt on every startup, unguarded.
		StringTable.initialise(context, languageCode);
		
		/*
		 * Initialise PlayerEngine to get ready for the Player.
		 */
		if (!PlayerEngine.isInitialised()){
			PlayerEngine.initialise(context);
		}
		
		/*
		 * Initialise Facebook Engine
		 */
		if (!FacebookEngine.isInitialised()){
			FacebookEngine.initialise(context);
		}
		
		/*
		 * Initialise Toast Notifier
		 */
		if (!ToastNotifier.isInitialised()){
			ToastNotifier.initialise(context);
		}
		
		/*
		 * Initialise Accounts Engine
		 */
		if (!AccountsEngine.isInitialised()){
			AccountsEngine.initialise();
		}
		
		/*
		 * Notifies the player if any call is in progress
		 */
		if (EnvironmentEngine.getInstance().isActiveCallInProgress()){
			PlayerEngine.getInstance().notifyCallInProgress();
		}
		
		/*
		 * Run Manager Thread in a different thread
		 */
		ManagerThread.getInstance().start();
		
		/*
		 * Prepare the library list
		 */
		LibraryEngine.getInstance().prepareToShowList();
	}
	
	public static boolean isInitialised(){
		return instance!=null;
	}
	
	/**
	 * Shuts down system on terminate
	 * @param service 
	 */
	public void doShutdown(Service service){
		// Requires registerExternalEventsListener to have run on this service.
		EnvironmentEngine.getInstance().unregisterExternalEventsListener(service);
		LibraryEngine.getInstance().cleanUp();
		PlayerEngine.getInstance().cleanUp();
		// FacebookEngine saves its post id through PreferencesEngine, so it must clean up before
		// PreferencesEngine does.
		FacebookEngine.getInstance().cleanUp();
		ManagerThread.getInstance().terminate();
		ToastNotifier.getInstance().cleanUp();
		PreferencesEngine.getInstance().cleanUp();
		DBService.cleanUp();
		// Kills this app's own process, so every static instance is gone after shutdown.
		android.os.Process.killProcess(android.os.Process.myPid());
		context = null;
	}
	
	/**
	 * Starts TunesNavi Service
	 * @param context
	 */
	
	public static void startService(Context context){
		Intent serviceIntent = new Intent();
		// This implicit intent resolves only if the service declares an intent filter with its
		// canonical class name as the action.
		serviceIntent.setAction(TunesNaviService.class.getCanonicalName());
		context.startService(serviceIntent);
	}
	
	/**
	 * Stops TunesNavi Service
	 */
	
	public void stopService(){
		Intent serviceIntent = new Intent();
		serviceIntent.setAction(TunesNaviService.class.getCanonicalName());
		context.stopService(serviceIntent);
	}
	
	/**
	 * Checks for the latest updates
	 */
	public void checkForLatestAppUpdates(){
		//Check for application updates
		if (!EnvironmentEngine.getInstance().isInternetAvailableForBackgroundProcess()){
			return;
		}
		AppVersion currentAppVersion = ConfigEngine.getInstance().getCurrentAppVersion();
		String deviceHash = EnvironmentEngine.getInstance().getDeviceHash();
		AppVersion latestAppVersion = TunesNaviWebsite.getInstance().findLatestAppVersion(currentAppVersion, deviceHash);
		// A null result leaves any earlier alert unchanged.
		if (latestAppVersion == null){
			return;
		}
		else{
			// Only a higher version code raises the alert. For example, current 12 and latest 13
			// set it, while latest 12 clears it.
			if (currentAppVersion.getVersionCode() < latestAppVersion.getVersionCode()){
				AlertsEngine.getInstance().setNewAppVersionAvailable(latestAppVersion);
			}
			else{
				AlertsEngine.getInstance().setNewAppVersionAvailable(null);
			}
		}
	}
}
