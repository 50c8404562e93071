package com.ralvivio.meals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvivio.ServerTestSupport;
import com.ralvivio.activity.R;

import com.ralvivio.activity.main.MainActivity;
import com.ralvivio.receiver.JPushReceiver;

import cn.jpush.android.api.JPushInterface;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: opens this area's screens the way a user does, from the main screen's tiles or
 * from a push notification, and reaches the rows of a list.
 */
final class Screens {

    private Screens() {
    }

    /** Taps the tab, then the tile on it, and opens the screen the tile starts. */
    static <T extends Activity> T openFromTile(Class<T> screen, int tabId, int tileId) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra(MainActivity.FROM_LOGIN_KEY, true)).setup().get();
        main.findViewById(tabId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(tileId).performClick();
        return open(screen, shadowOf(main).getNextStartedActivity());
    }

    /** Delivers a push message and opens what tapping its notification opens. */
    static <T extends Activity> T openFromPush(Class<T> screen, String msgType, String tsid) {
        Application app = RuntimeEnvironment.getApplication();
        new JPushReceiver().onReceive(app, new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"msgType\":\"" + msgType
                        + "\",\"title\":\"t\",\"time\":\"2015年09月08日08时05分\",\"content\":\"c\","
                        + "\"tsid\":\"" + tsid + "\"}"));
        Notification notification = shadowOf((NotificationManager) app
                .getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(Integer.parseInt(msgType));
        return open(screen, shadowOf(notification.contentIntent).getSavedIntent());
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The list the screen shows now. */
    static RecyclerView list(Activity screen) {
        return find((ViewGroup) screen.findViewById(R.id.fl_container_common));
    }

    private static RecyclerView find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            RecyclerView found = child instanceof RecyclerView ? (RecyclerView) child
                    : child instanceof ViewGroup ? find((ViewGroup) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Waits until the row's text view shows the text. */
    static void awaitRowText(final RecyclerView list, final int position, final int id,
            final String text) {
        assertTrue(text, ServerTestSupport.waitFor(new ServerTestSupport.Condition() {
            @Override
            public boolean holds() {
                return text.equals(rowText(list, position, id));
            }
        }, 10000));
    }

    static String rowText(RecyclerView list, int position, int id) {
        View row = row(list, position);
        return row == null ? null : ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The row's view once the list has laid it out, or null while it has no such row. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }
}
