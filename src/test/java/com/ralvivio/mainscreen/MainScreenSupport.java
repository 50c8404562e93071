/*
 * Shared helpers for the main-screen tests: openMain logs the parent in, stores the account and
 * starts MainActivity with the login flag, then drains the main looper; idle runs pending
 * main-looper work; id looks up a view id by name in the app's package.
 */
package com.ralvivio.mainscreen;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ralvivio.ServerTestSupport;
import com.ralvivio.activity.R;
import com.ralvivio.activity.main.MainActivity;
import com.ralvivio.sharepreferences.UserInfoSP;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Helpers of this package's tests.
 */
final class MainScreenSupport {

    private MainScreenSupport() {
    }

    /** Logs the seeded parent in and opens the main screen as LoginActivity does after a login. */
    static ActivityController<MainActivity> openMain() throws Exception {
        ServerTestSupport.logIn();
        // Stores the account before the activity starts, so the main screen can read it on
        // creation.
        UserInfoSP.getSingleInstance(RuntimeEnvironment.getApplication()).setAccount(ServerTestSupport.ACCOUNT);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.FROM_LOGIN_KEY, true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return controller;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int id(String name) {
        // Returns 0 for a name with no such id.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.ralvivio.activity");
    }
}
