package com.ralvivio.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ralvivio.sharepreferences.JPushInfoSP;

import java.util.Set;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

/**
 * Starts the push client and registers the logged-in user's id as its alias, which is kept in
 * JPushInfoSP.
 */
public class JPushService extends Service {

    /**
     * Extra holding the user id (String).
     */
    public static final String PUSH_USER_ID_KEY = "key_push_user_id";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        JPushInterface.init(getApplicationContext());
        String userId = intent == null ? null : intent.getStringExtra(PUSH_USER_ID_KEY);
        if (userId == null || userId.length() == 0) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        JPushInterface.setAlias(getApplicationContext(), userId, new TagAliasCallback() {
            @Override
            public void gotResult(int responseCode, String alias, Set<String> tags) {
                // 0 is success.
                if (responseCode == 0) {
                    JPushInfoSP jPushInfoSP = JPushInfoSP.getSingleInstance(getApplicationContext());
                    jPushInfoSP.setAlias(alias);
                    jPushInfoSP.setIsAlias(true);
                }
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }
}
