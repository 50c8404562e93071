package com.ralvivio.eventbus;

import android.os.Bundle;

import com.ralvivio.activity.BaseMessageActivity;

import de.greenrobot.event.EventBus;

/**
 * Receives Event.AlbumEvent on the main thread from onCreate to onDestroy, so events also arrive
 * while the activity is in the background or on the back stack.
 */
public class AlbumEventBusActionBarActivity extends BaseMessageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(Event.AlbumEvent event) {
    }
}
