package com.ralvivio.service.intentservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ralvivio.net.handler.AppUpdateHandler;

/**
 * Runs the update check. Extra "key_boolean": true for the silent check at start-up, false for a
 * check the user asked for. The handler is built here on the main thread, whose looper outlives
 * the check and the download it may start; it keeps the application context, since this service
 * stops at once.
 */
public class ApkDownService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        boolean isAuto = intent != null && intent.getBooleanExtra("key_boolean", false);
        new AppUpdateHandler(getApplicationContext(), isAuto).excute();
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
