/*
 * Tests the keep-alive service ServiceYEHBJiaTing: JPushService starts it when given a user id,
 * and AppExitAsyncTask stops it. The second test drives the service's own reactions through
 * broadcasts idled on the main looper. A screen-off broadcast schedules an alarm only once the
 * NETWORK_AVAILABLE flag is set, and a screen-on broadcast clears it again. An alarm-ring intent
 * leaves a wake lock that is no longer held, and after destroy a screen-off broadcast schedules
 * nothing.
 */
package com.ralvivio.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import com.ralvivio.ServerTestSupport;
import com.ralvivio.net.asynctask.AppExitAsyncTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;

/** The push keep-alive service, started with the push client, stopped at exit. */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveServiceTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        ServerTestSupport.freshApp();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void startsWithThePushClientAndStopsAtExit() throws Exception {
        // The start intent carries user id "12", as after a login.
        Intent login = new Intent(app, JPushService.class).putExtra(JPushService.PUSH_USER_ID_KEY, "12");
        Robolectric.buildService(JPushService.class, login).create().startCommand(0, 1);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ServiceYEHBJiaTing.class.getName(), started.getComponent().getClassName());

        new AppExitAsyncTask(app).execute();
        Intent[] stopped = new Intent[1];
        // The exit task runs in the background. The lambda stores the stopped intent in a
        // one-element array because it cannot assign a local variable, and it polls for up to 5000
        // ms.
        assertTrue(ServerTestSupport.waitFor(() -> (stopped[0] = shadowOf(app).getNextStoppedService()) != null, 5000));
        assertEquals(ServiceYEHBJiaTing.class.getName(), stopped[0].getComponent().getClassName());
    }

    @Test
    public void screenAndAlarmDriveTheReconnect() {
        // Created but not started, so only its registered receivers react to the broadcasts below.
        ServiceController<ServiceYEHBJiaTing> controller = Robolectric.buildService(ServiceYEHBJiaTing.class).create();
        ServiceYEHBJiaTing service = controller.get();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

        // Without the network flag the screen going off starts no alarm.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Idling the main looper delivers the broadcast before the alarm queue is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(alarms).getNextScheduledAlarm());

        // commit() writes the flag at once, so the next screen-off broadcast already sees it.
        service.getSharedPreferences().edit().putBoolean("NETWORK_AVAILABLE", true).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(alarms).getNextScheduledAlarm());

        // The alarm's ring reconnects under a wake lock that is let go afterwards.
        controller.withIntent(ServiceYEHBJiaTing.getIntent()
                .putExtra(com.ralvivio.service.manager.AlarmManager.INTENT_ALARM_SATAE,
                        com.ralvivio.service.manager.AlarmManager.THE_ALARM_RING)).startCommand(0, 1);
        // The ring handling took a wake lock, and it is no longer held once the start command
        // returns.
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertNotNull(wakeLock);
        assertFalse(wakeLock.isHeld());

        // After destroy, a screen-off broadcast must no longer schedule an alarm.
        controller.destroy();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }
}
