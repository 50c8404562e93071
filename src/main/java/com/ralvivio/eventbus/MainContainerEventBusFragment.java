package com.ralvivio.eventbus;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import de.greenrobot.event.EventBus;

/**
 * Receives Event.MessageEvent on the main thread from onCreate to onDestroy, so events also arrive
 * while the fragment is in the background or on the back stack.
 */
public class MainContainerEventBusFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(Event.MessageEvent event) {
    }
}
