package com.ralvivio.service.intentservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ralvivio.net.handler.ResourceDownHandler;
import com.ralvivio.vo.ResourceVo;

/**
 * Downloads the resource in extra "key_resource_vo". The handler is built here on the main
 * thread, whose looper outlives the download and shows its progress; it keeps the application
 * context, since this service stops at once.
 */
public class ResourceDownService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ResourceVo resourceVo = intent == null ? null
                : (ResourceVo) intent.getSerializableExtra("key_resource_vo");
        if (resourceVo != null) {
            new ResourceDownHandler(getApplicationContext()).excute(resourceVo);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
