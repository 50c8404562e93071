/*
 * Covers the start of the app: the welcome screen routing through the guide on the first run and
 * straight to login later, and login with and without "remember password". It also covers login
 * error messages, a login with the server out of reach, and the main screen logging in by itself
 * from a saved account and password. logIn fills the form, clicks, and waits until either a new
 * dialog appears or the login screen finishes. It returns that dialog or null, and assertMessage
 * checks and dismisses it. Each test starts from freshApp.
 */
package com.ralvivio.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ralvivio.ServerTestSupport;
import com.ralvivio.activity.GuideActivity;
import com.ralvivio.activity.LoginActivity;
import com.ralvivio.activity.R;
import com.ralvivio.activity.WelcomeActivity;
import com.ralvivio.activity.main.MainActivity;
import com.ralvivio.activity.main.MainContainerFragment;
import com.ralvivio.service.JPushService;
import com.ralvivio.sharepreferences.UserInfoSP;

import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Start, log in, log in again by itself.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    private Context app;

    @Before
    public void setUp() throws Exception {
        ServerTestSupport.freshApp();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void firstRunGoesThroughTheGuideToLoginLaterRunsStraightToLogin() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // On the first run the welcome screen finishes at once and starts the guide.
        assertTrue(welcome.isFinishing());
        Intent toGuide = shadowOf(welcome).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), toGuide.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, toGuide).setup().get();
        ((ViewPager) guide.findViewById(R.id.vp_guide)).setCurrentItem(2);
        guide.findViewById(R.id.btn_guide_enter).performClick();
        assertTrue(guide.isFinishing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

        // A second welcome screen, after the guide has been through, starts the login screen
        // directly.
        WelcomeActivity later = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginKeepsTheAccountAndThePasswordOnlyWhenRemembered() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The remember checkbox starts checked, and the first login unchecks it.
        assertTrue(((CheckBox) login.findViewById(R.id.cb_remember_password)).isChecked());
        logIn(login, ServerTestSupport.ACCOUNT, ServerTestSupport.PASSWORD, false);
        assertOpensMainScreen(login);
        UserInfoSP sp = UserInfoSP.getSingleInstance(app);
        assertEquals(ServerTestSupport.ACCOUNT, sp.getAccount());
        // Without remember, the account and user id "12" are kept but the password is stored
        // empty.
        assertEquals("", sp.getPassword());
        assertEquals("12", sp.getUserId());

        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The next login screen comes up with the saved account filled in.
        assertEquals(ServerTestSupport.ACCOUNT,
                ((EditText) login.findViewById(R.id.et_login_account)).getText().toString());
        logIn(login, ServerTestSupport.ACCOUNT, ServerTestSupport.PASSWORD, true);
        assertOpensMainScreen(login);
        // The raw "password" entry in the "userInfo" preferences is not empty and does not contain
        // the plain password. getPassword still returns the plain password.
        String stored = app.getSharedPreferences("userInfo", Context.MODE_PRIVATE)
                .getString("password", "");
        assertFalse(stored.isEmpty());
        assertFalse(stored.contains(ServerTestSupport.PASSWORD));
        assertEquals(ServerTestSupport.PASSWORD, sp.getPassword());

        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra(MainActivity.FROM_LOGIN_KEY, true)).setup().get();
        assertFalse(main.isFinishing());
    }

    @Test
    public void loginTellsApartEmptyFieldsWrongAccountAndWrongPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each pair is a title and a message. assertMessage dismisses the dialog, and the next
        // logIn compares against it as the previous latest dialog.
        assertMessage(logIn(login, "", ServerTestSupport.PASSWORD, false), "账号错误", "账号不能为空");
        assertMessage(logIn(login, ServerTestSupport.ACCOUNT, "", false), "密码错误", "密码不能为空");
        assertMessage(logIn(login, "nobody", ServerTestSupport.PASSWORD, false), "账号错误", "请重新输入你的账号");
        assertMessage(logIn(login, ServerTestSupport.ACCOUNT, "654321", false), "密码错误", "请重新输入你的密码");
        // None of the failed logins opened a screen or saved a user id.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        assertEquals("", UserInfoSP.getSingleInstance(app).getUserId());
    }

    /** With the server out of reach the login says so instead of closing silently. */
    @Test
    public void loginWithoutANetworkSaysSo() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Binding port 0 takes a free port, and closing it leaves a port with nothing listening.
        // The test sets that port as the HTTP proxy port so the login request cannot connect.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        assertMessage(logIn(login, ServerTestSupport.ACCOUNT, ServerTestSupport.PASSWORD, false),
                "温馨提示", "网络不稳定，登录失败");
    }

    @Test
    public void mainScreenWithASavedAccountLogsInByItself() {
        UserInfoSP sp = UserInfoSP.getSingleInstance(app);
        sp.setAccount(ServerTestSupport.ACCOUNT);
        sp.setPassword(ServerTestSupport.PASSWORD);

        // Started without FROM_LOGIN_KEY, the main screen logs in with the saved account. The test
        // polls for up to 10000 ms until a fragment fills main_container.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(ServerTestSupport.waitFor(new ServerTestSupport.Condition() {
            @Override
            public boolean holds() {
                return main.getSupportFragmentManager().findFragmentById(R.id.main_container) != null;
            }
        }, 10000));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_container)
                instanceof MainContainerFragment);
        // A non-empty cookie shows that a real login took place.
        assertNotEquals("", sp.getCookie());
        // The push service is started with the user id "12" from the login.
        Intent push = shadowOf(main).getNextStartedService();
        assertEquals(JPushService.class.getName(), push.getComponent().getClassName());
        assertEquals("12", push.getStringExtra(JPushService.PUSH_USER_ID_KEY));
        assertFalse(main.isFinishing());
    }

    /**
     * Fills the form, clicks login and waits for its answer: a new message or the next screen.
     * Returns the message shown, or null.
     */
    private AlertDialog logIn(final LoginActivity login, String account, String password, boolean remember) {
        // The latest dialog is captured before the click, so a different instance afterwards means
        // the click produced a new message.
        final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) login.findViewById(R.id.et_login_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_login_pass)).setText(password);
        ((CheckBox) login.findViewById(R.id.cb_remember_password)).setChecked(remember);
        login.findViewById(R.id.btn_login).performClick();
        // The waitFor result is not checked: on timeout the method returns null when no new dialog
        // appeared.
        ServerTestSupport.waitFor(new ServerTestSupport.Condition() {
            @Override
            public boolean holds() {
                return ShadowAlertDialog.getLatestAlertDialog() != before || login.isFinishing();
            }
        }, 10000);
        AlertDialog after = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when the latest dialog is still the one from before the click, as when the
        // login screen moved on.
        return after == before ? null : after;
    }

    private void assertOpensMainScreen(LoginActivity login) {
        assertTrue(login.isFinishing());
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The started intent must carry FROM_LOGIN_KEY set to true.
        assertTrue(main.getBooleanExtra(MainActivity.FROM_LOGIN_KEY, false));
    }

    private static void assertMessage(AlertDialog dialog, String title, String message) {
        // The dialog must exist and be showing, not only have been created.
        assertTrue(dialog != null && dialog.isShowing());
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.dismiss();
    }
}
