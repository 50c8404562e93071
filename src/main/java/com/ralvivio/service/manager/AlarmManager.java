/*
 * Schedules a repeating wake-up alarm that starts the ServiceYEHBJiaTing service with an extra set
 * to the alarm-ring value. The constructor builds one PendingIntent for that service intent. start
 * schedules it and stop cancels it, so both calls must go through the same instance.
 */
package com.ralvivio.service.manager;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralvivio.service.ServiceYEHBJiaTing;

public class AlarmManager {
	private static final String LOGTAG = LogUtil.makeLogTag(AlarmManager.class);

	private Context context;
	private ServiceYEHBJiaTing notificationService;
	private android.app.AlarmManager alarmManager;
	// repeat interval in seconds
	private int turnTime = 300;

	public static final String INTENT_ALARM_SATAE = "intent_alarm_state";
	public static final String THE_ALARM_RING = "the_alarm_ring";
	private PendingIntent sender;

	public AlarmManager(ServiceYEHBJiaTing notificationService) {
		this.notificationService = notificationService;
		this.context = notificationService;
		this.alarmManager = (android.app.AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		Intent serviceIntent = ServiceYEHBJiaTing.getIntent();
		serviceIntent.putExtra(INTENT_ALARM_SATAE, THE_ALARM_RING);
		// FLAG_CANCEL_CURRENT cancels any matching earlier PendingIntent with request code 0, so
		// each new instance holds a fresh one.
		sender = PendingIntent.getService(context, 0, serviceIntent, PendingIntent.FLAG_CANCEL_CURRENT);
	}

	public void start() {
		Log.d(LOGTAG, "AlarmManager.start()...");
		// The first alarm fires one minute after start, then every turnTime seconds: 300 times
		// 1000 gives 300000 ms, which is five minutes.
		long triggerTime = System.currentTimeMillis() + 60000;
		alarmManager.setRepeating(android.app.AlarmManager.RTC_WAKEUP, triggerTime, this.turnTime * 1000,
				sender);
	}

	public void stop() {
		Log.d(LOGTAG, "AlarmManager.stop()...");
		alarmManager.cancel(sender);
	}

}
