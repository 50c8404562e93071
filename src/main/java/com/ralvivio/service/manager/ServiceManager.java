package com.ralvivio.service.manager;

import android.content.Context;
import android.content.Intent;

import com.ralvivio.service.ServiceYEHBJiaTing;

public class ServiceManager {

    /**
     * Stops the app's background service at exit.
     */
    public static void stopService(Context context) {
        context.stopService(new Intent(context, ServiceYEHBJiaTing.class));
    }
}
