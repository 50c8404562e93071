package com.ralvivio.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.ralvivio.service.manager.AlarmManager;
import com.ralvivio.service.manager.LogUtil;
import com.ralvivio.service.manager.PowerManager;
import com.ralvivio.service.manager.ScreenReceiver;

import org.androidpn.client.XmppManager;

/**
 * Keep-alive service of the push connection. While the screen is off the alarm wakes it every
 * few minutes to reconnect; when the screen turns on, ScreenReceiver reconnects and stops the
 * alarm. The wake lock keeps the device awake while the alarm's reconnect runs.
 */
public class ServiceYEHBJiaTing extends Service {

    private static final String LOGTAG = LogUtil.makeLogTag(ServiceYEHBJiaTing.class);
    private static final String APP_PACKAGE = "com.ralvivio.activity";

    private SharedPreferences sharedPrefs;
    private XmppManager xmppManager;
    private AlarmManager alarmManager;
    private PowerManager powerManager;
    private ScreenReceiver screenReceiver;

    /**
     * An explicit intent for this service, for callers without a Context.
     */
    public static Intent getIntent() {
        return new Intent().setComponent(new ComponentName(APP_PACKAGE, ServiceYEHBJiaTing.class.getName()));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sharedPrefs = getSharedPreferences(LOGTAG, Context.MODE_PRIVATE);
        xmppManager = new XmppManager();
        alarmManager = new AlarmManager(this);
        powerManager = new PowerManager(this);
        screenReceiver = new ScreenReceiver(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && AlarmManager.THE_ALARM_RING.equals(intent.getStringExtra(AlarmManager.INTENT_ALARM_SATAE))) {
            powerManager.acquireWakeLock();
            xmppManager.connect();
            powerManager.releaseWakeLock();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenReceiver);
        alarmManager.stop();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public SharedPreferences getSharedPreferences() {
        return sharedPrefs;
    }

    public XmppManager getXmppManager() {
        return xmppManager;
    }

    public AlarmManager getAlarmManager() {
        return alarmManager;
    }
}
