/*
 * Holds at most one partial wake lock for the ServiceYEHBJiaTing service. acquireWakeLock creates
 * and takes a lock, with a 60-second timeout, only when none is held. releaseWakeLock frees it and
 * clears the field, so a later acquire makes a new one.
 */
package com.ralvivio.service.manager;

import android.content.Context;

import com.ralvivio.service.ServiceYEHBJiaTing;

public class PowerManager {
	private static final String LOGTAG = LogUtil.makeLogTag(PowerManager.class);

	private Context context;
	private ServiceYEHBJiaTing notificationService;
	private android.os.PowerManager.WakeLock wakeLock;

	public PowerManager(ServiceYEHBJiaTing notificationService) {
		this.wakeLock = null;
		this.notificationService = notificationService;
		this.context = notificationService;
	}

	public void acquireWakeLock() {
		if (wakeLock == null) {
			android.os.PowerManager powerManager = (android.os.PowerManager) context.getSystemService(Context.POWER_SERVICE);
			wakeLock = powerManager.newWakeLock(android.os.PowerManager.PARTIAL_WAKE_LOCK,
					"PowerManager");
			if (wakeLock != null) {
				wakeLock.acquire(60000);
			}
		}
	}

	public void releaseWakeLock() {
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
	}

}
