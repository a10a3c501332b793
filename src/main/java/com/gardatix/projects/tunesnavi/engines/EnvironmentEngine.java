package com.gardatix.projects.tunesnavi.engines;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.gardatix.projects.tunesnavi.receivers.HeadsetMediaButtonEventsReceiver;
import com.gardatix.projects.tunesnavi.receivers.HeadsetPlugEventsReceiver;
import com.gardatix.projects.tunesnavi.receivers.PhoneCallEventsReceiver;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

/**
 * Environment engine.
 * Environment here signifies the engine which controls
 * the environment around the kernel, such as:
 * - Device state - on/off
 * - External device - SDCARD
 * - Network Availability
 */

public class EnvironmentEngine{
	private static EnvironmentEngine instance;
	private final Context context;
	private PowerManager powerManager;
	private ConnectivityManager connectivityManager;
	private TelephonyManager telephonyManager;
	private final String deviceHash;
	
	private final PhoneCallEventsReceiver phoneCallEventsReceiver = new PhoneCallEventsReceiver();
	private final HeadsetPlugEventsReceiver headsetPlugEventsReceiver = new HeadsetPlugEventsReceiver();
	private final HeadsetMediaButtonEventsReceiver headsetMediaButtonEventsReceiver = new HeadsetMediaButtonEventsReceiver();
	
	private static final String POWER_MANAGER_IS_SCREEN_ON_METHOD_NAME = "isScreenOn";
	private Method powerManagerIsScreenOnMethod = null; 
	
	private EnvironmentEngine(Context context){
		this.context = context;
		powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		try {
			powerManagerIsScreenOnMethod = PowerManager.class.getMethod(POWER_MANAGER_IS_SCREEN_ON_METHOD_NAME, (Class<?>[])null);
		} catch (Throwable e) {
			//Method unavailable; isScreenOn() then reports the screen as on
		}
		connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		telephonyManager = (TelephonyManager)context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		// Reads PreferencesEngine, so PreferencesEngine must be initialised before this engine.
		deviceHash = retrieveDeviceHash(context);
	}
	
	/**
	 * Retrieves the device hash, whether from saved properties or newly created  
	 * @param context
	 * @return
	 */
	private static String retrieveDeviceHash(Context context){
		String deviceHash = PreferencesEngine.getInstance().getDeviceHash();
		if (deviceHash == null){
			deviceHash = createDeviceHash(context);
			PreferencesEngine.getInstance().saveDeviceHash(deviceHash);
		}
		return deviceHash;
	}
	
	/**
	 * Creates a new device hash from the device and SIM identifiers,
	 * or a random one if no device identifier is available
	 * @param context
	 * @return
	 */
	private static String createDeviceHash(Context context){
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		UUID deviceUUID;
		// Each int hashCode is sign-extended into a long half of the UUID.
		if (tm.getDeviceId() != null && tm.getSimSerialNumber() != null){
			deviceUUID = new UUID((tm.getDeviceId()).hashCode(), (tm.getSimSerialNumber()).hashCode());
		}
		else if (tm.getDeviceId() != null){
			// The device id hash fills both halves. For a hash of 5, the high half is 5 << 32 =
			// 0x0000000500000000 and the low half is 5.
			deviceUUID = new UUID(((long) tm.getDeviceId().hashCode()) << 32, (tm.getDeviceId()).hashCode());
		}
		else{
			// Without a device id the hash is random, so it is stable only because
			// retrieveDeviceHash saves it.
			deviceUUID = UUID.randomUUID();
		}
		return deviceUUID.toString();
	}
	
	public String getDeviceHash(){
		return deviceHash;
	}
	
	public static void initialise(Context context){
		instance = new EnvironmentEngine(context);
	}
	
	public static boolean isInitialised(){
		return instance != null;
	}
	
	public static EnvironmentEngine getInstance(){
		return instance;
	}
	
	/**
	 * Reports the screen as on when the reflective method is missing or its invocation fails.
	 */
	public boolean isScreenOn(){
		if (powerManagerIsScreenOnMethod != null){
			try {
				return (Boolean)powerManagerIsScreenOnMethod.invoke(powerManager, (Object[])null);
			} catch (IllegalArgumentException e) {	//Ignore exception
			} catch (IllegalAccessException e) {	//Ignore exception
			} catch (InvocationTargetException e) {	//Ignore exception
			}
		}
		return true;
	}
	
	/**
	 * A null state counts as ready, and so does any state not listed, including read-only.
	 */
	public boolean isExternalDeviceReady(){
		String state = Environment.getExternalStorageState();
		 /*bad_removal	=> Storage state if the medium was removed before it was unmounted.
		  * checking	=> Storage state if the medium is present and being disk-checked
		  * nofs => Storage state if the medium is present but is blank or contains a filesystem that Android does not support.
		  * removed =>	Storage state if the medium is not present.
		  * shared =>	Storage state if the medium is present and shared via USB mass storage.
		  * unmountable => Storage state if the medium is present but cannot be mounted. 
		  * unmounted => Storage state if the medium is present and mountable but is not mounted.
		  */
		if (state == null){
			return true;
		} 
		return (!state.equals(Environment.MEDIA_BAD_REMOVAL) 
				&& !state.equals(Environment.MEDIA_CHECKING) 
				&& !state.equals(Environment.MEDIA_NOFS) 
				&& !state.equals(Environment.MEDIA_REMOVED) 
				&& !state.equals(Environment.MEDIA_SHARED) 
				&& !state.equals(Environment.MEDIA_UNMOUNTABLE) 
				&& !state.equals(Environment.MEDIA_UNMOUNTED));
	}
	
	/**
	 * Width and height are checked separately, so a 800x480 landscape display fails because its
	 * height is below 800.
	 */
	public static boolean isDeviceScreenSizeComfortable(Activity activity){
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		if (dm.widthPixels >= 480 && dm.heightPixels >= 800){
			return true;
		}
		return false;
	}
	
	/**
	 * Unlike the foreground check, this also requires the connection not to be roaming.
	 */
	public boolean isInternetAvailableForBackgroundProcess(){
		if (connectivityManager != null){
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo(); 
			if (networkInfo != null){
				if (networkInfo.isConnected()){
					if (!networkInfo.isRoaming()){
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Tells whether data connection is available or not.
	 * 
	 * @return True if Data connection is available else false.
	 */
	
	public boolean isInternetAvailableForForegroundProcess(){
		if (context != null){
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo(); 
			if (networkInfo != null){
				if (networkInfo.isConnected()){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Same as isExternalDeviceReady, but a read-only medium is also rejected.
	 */
	public boolean isExternalDeviceReadyToWrite(){
		String state = Environment.getExternalStorageState();
		/*
		 * bad_removal	=> Storage state if the medium was removed before it was unmounted.
		 * mounted_ro => Storage state if the medium is present in read-only state.
		 * checking	=> Storage state if the medium is present and being disk-checked
		 * nofs => Storage state if the medium is present but is blank or contains a filesystem that Android does not support.
		 * removed =>	Storage state if the medium is not present.
		 * shared =>	Storage state if the medium is present and shared via USB mass storage.
		 * unmountable => Storage state if the medium is present but cannot be mounted. 
		 * unmounted => Storage state if the medium is present and mountable but is not mounted.
		 */
		if (state == null){
			return true;
		}
		return (!state.equals(Environment.MEDIA_BAD_REMOVAL) 
				&& !state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)
				&& !state.equals(Environment.MEDIA_CHECKING) 
				&& !state.equals(Environment.MEDIA_NOFS) 
				&& !state.equals(Environment.MEDIA_REMOVED) 
				&& !state.equals(Environment.MEDIA_SHARED) 
				&& !state.equals(Environment.MEDIA_UNMOUNTABLE) 
				&& !state.equals(Environment.MEDIA_UNMOUNTED));
	}
	
	/**
	 * A ringing phone counts as an active call, as well as one off the hook.
	 */
	public boolean isActiveCallInProgress(){
		if (telephonyManager != null){
			return (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_RINGING || telephonyManager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK);
		}
		else{
			return false;
		}
	}
	
	/**
	 * Registers external events receivers such as {@link PhoneCallEventsReceiver}, {@link HeadsetPlugEventsReceiver}
	 * to listen to external broadcasts such as Headset plug actions, Phone call actions etc
	 * @param service
	 */
	public void registerExternalEventsListener(Service service){
		//Register headset events for broadcast
		IntentFilter headsetEventsIntentFilter = new IntentFilter();
		headsetEventsIntentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
		// Each filter gets the highest priority for its broadcast.
		headsetEventsIntentFilter.setPriority(Integer.MAX_VALUE);
		service.registerReceiver(headsetPlugEventsReceiver, headsetEventsIntentFilter);
		
		//Register phone call events for broadcast
		IntentFilter phoneCallEventsIntentFilter = new IntentFilter();
		phoneCallEventsIntentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		phoneCallEventsIntentFilter.setPriority(Integer.MAX_VALUE);
		service.registerReceiver(phoneCallEventsReceiver, phoneCallEventsIntentFilter);
		
		//Register button events for broadcast
		IntentFilter mediaButtonIntentFilter = new IntentFilter();
		mediaButtonIntentFilter.addAction(Intent.ACTION_MEDIA_BUTTON);
		mediaButtonIntentFilter.setPriority(Integer.MAX_VALUE);
		service.registerReceiver(headsetMediaButtonEventsReceiver, mediaButtonIntentFilter);
	}
	
	/**
	 * UnRegisters external events receivers such as {@link PhoneCallEventsReceiver}, {@link HeadsetPlugEventsReceiver}
	 * from listening to external broadcasts such as Headset plug actions, Phone call actions etc
	 * @param service
	 */
	public void unregisterExternalEventsListener(Service service){
		service.unregisterReceiver(headsetPlugEventsReceiver);
		service.unregisterReceiver(phoneCallEventsReceiver);
		service.unregisterReceiver(headsetMediaButtonEventsReceiver);
	}
}
