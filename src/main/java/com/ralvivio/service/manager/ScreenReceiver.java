/*
 * Broadcast receiver that reacts to the screen turning on or off for the ServiceYEHBJiaTing
 * service, checking the NETWORK_AVAILABLE flag in its shared preferences. On screen on, it
 * connects through getXmppManager if the flag is set and always stops the alarm. On screen off, it
 * starts the repeating alarm only if the flag is set.
 */
package com.ralvivio.service.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.ralvivio.service.ServiceYEHBJiaTing;

public class ScreenReceiver extends BroadcastReceiver {

	private ServiceYEHBJiaTing notificationService;

	private static final String LOGTAG = LogUtil.makeLogTag(ScreenReceiver.class);

	public ScreenReceiver(ServiceYEHBJiaTing notificationService) {
		this.notificationService = notificationService;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(LOGTAG, "ScreenReceiver.onReceive()...");
		String action = intent.getAction();
		Log.d(LOGTAG, "action=" + action);
		SharedPreferences sharedPrefs = notificationService.getSharedPreferences();
		if (action.equals(Intent.ACTION_SCREEN_ON)) {
			// ScreenReceiver screen on
			if (sharedPrefs.getBoolean("NETWORK_AVAILABLE", false)) {
				notificationService.getXmppManager().connect();
			}
			notificationService.getAlarmManager().stop();
		} else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
			// ScreenReceiver screen off
			if (sharedPrefs.getBoolean("NETWORK_AVAILABLE", false)) {
				notificationService.getAlarmManager().start();
			}
		}

	}

}
