/*
 * Runs once at process start and stores the app context and the device's ANDROID_ID in static
 * fields. It saves that id through Utils, then starts or stops ForegroundService according to the
 * stored notification setting.
 */
package com.weather.facebook.nd.app;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.weather.facebook.nd.ForegroundService;

public class GlobalApplication extends Application {
	
	/**
	 * Set in onCreate, so it stays null until the Application has been created.
	 */
	public static Context mContext;
	
	public static String deviceId = "";
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		mContext = getApplicationContext();
		// Read before Utils.setDeviceIdToPref so the preference receives the device value, not the
		// initial empty string.
		deviceId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		
		Utils.setDeviceIdToPref(mContext,deviceId);
		
		// When notifications are on, the service is started with the start action; otherwise it is
		// stopped.
		if (Utils.getNotification(getApplicationContext())) {
			Intent startIntent = new Intent(getApplicationContext(), ForegroundService.class);
			startIntent.setAction(Utils.STARTFOREGROUND_ACTION);
			startService(startIntent);
		} else {
			Intent stopIntent = new Intent(getApplicationContext(), ForegroundService.class);
			stopIntent.setAction(Utils.STOPFOREGROUND_ACTION);
			stopService(stopIntent);
			
			// cancel any notifications still shown
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	        // Removes every notification this app has posted, so nothing from the service stays
	        // visible after it is stopped.
	        notificationManager.cancelAll();
		}
	}
	
	
	
}
