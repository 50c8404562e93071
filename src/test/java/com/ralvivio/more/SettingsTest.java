/*
 * Drives the settings screen reached through the main screen's popup: the about, guide, network
 * and baby-info rows, logout, exit, and the app's update check and APK download. settings() opens
 * a new MainActivity, keeps it in main and opens the settings screen from it, so a test can check
 * that logout and exit finish the main screen too. Dialogs are answered through confirm(), which
 * clicks the positive button and idles the main looper. The update service is not run by
 * Robolectric itself, so runUpdateService takes its intent from the queue of started services and
 * runs it by hand. Version replies come from the test server's more.version() properties or a
 * replaced route.
 */
package com.ralvivio.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.provider.Settings;
import android.view.KeyEvent;

import com.ralvivio.ServerTestSupport;
import com.ralvivio.activity.GuideActivity;
import com.ralvivio.activity.LoginActivity;
import com.ralvivio.activity.R;
import com.ralvivio.activity.main.MainActivity;
import com.ralvivio.activity.more.BabyInfoFragment;
import com.ralvivio.activity.more.MoreActivity;
import com.ralvivio.activity.more.SettingFragment;
import com.ralvivio.cache.CachePath;
import com.ralvivio.db.Db_message;
import com.ralvivio.db.DbPushMessageHelper;
import com.ralvivio.net.dao.imp.AppUpdateNetDaoImp;
import com.ralvivio.net.httpclient.KrbbHttpClient;
import com.ralvivio.service.intentservice.ApkDownService;
import com.ralvivio.sharepreferences.JPushInfoSP;
import com.ralvivio.sharepreferences.UserInfoSP;

import java.io.File;
import java.util.Arrays;
import java.util.Scanner;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import schoolserver.Request;
import schoolserver.SchoolServer;
import schoolserver.XmlReply;

/** Settings, logout, exit, and the update check and download. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Application app;
    /**
     * The main screen behind the settings screen, set by settings() and reassigned in the exit
     * test, so its finishing state can be asserted.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        ServerTestSupport.freshApp();
        ServerTestSupport.logIn();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void settingsShowAboutGuideNetworkAndBabyInfo() {
        MoreActivity more = settings();
        // The about row shows an alert dialog whose message is the R.string.about text.
        more.findViewById(R.id.rl_about).performClick();
        assertEquals(app.getString(R.string.about),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        more.findViewById(R.id.rl_guide).performClick();
        assertEquals(GuideActivity.class.getName(),
                shadowOf(more).getNextStartedActivity().getComponent().getClassName());
        more.findViewById(R.id.rl_network_setting).performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(more).getNextStartedActivity().getAction());
        more.findViewById(R.id.rl_baby_info).performClick();
        // The fragment change is posted to the main looper, so it must be idled before
        // findFragmentById sees BabyInfoFragment.
        MoreTestSupport.idle();
        assertTrue(current(more) instanceof BabyInfoFragment);
        // Back pops the baby-info fragment and returns to SettingFragment instead of closing the
        // activity.
        more.onBackPressed();
        MoreTestSupport.idle();
        assertTrue(current(more) instanceof SettingFragment);
    }

    @Test
    public void logoutEndsTheSessionEmptiesTheUserDataAndOpensLogin() throws Exception {
        // The cookie is saved before logout so it can be replayed to the server afterwards.
        String cookie = UserInfoSP.getSingleInstance(app).getCookie();
        // A push alias and a stored push message are seeded so that clearing them at logout can be
        // seen.
        JPushInfoSP.getSingleInstance(app).setAlias("12");
        DbPushMessageHelper.getInstance(app).insert(
                new Db_message(null, "12", "1", "园所新闻", "开学通知", "2015-09-01", "1", "5"));
        final MoreActivity more = settings();
        more.findViewById(R.id.rl_user_change).performClick();
        // The logout row only opens a confirmation, so the main screen still runs until confirm()
        // answers it.
        assertFalse(main.isFinishing());
        confirm();
        // Logout finishes asynchronously, so the test polls until the settings screen finishes,
        // for up to 10000 ms.
        assertTrue(ServerTestSupport.waitFor(new ServerTestSupport.Condition() {
            public boolean holds() {
                return more.isFinishing();
            }
        }, 10000));
        Intent login = shadowOf(more).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertEquals("", UserInfoSP.getSingleInstance(app).getCookie());
        assertEquals("", JPushInfoSP.getSingleInstance(app).getAlias());
        assertTrue(DbPushMessageHelper.getInstance(app).queryAllMessageOrderDescID().isEmpty());
        // Posting feedback with the old cookie must get SESSION_FAILED, which shows the session
        // ended on the server and not only on the device. The \A delimiter makes the Scanner
        // return the whole reply as one string.
        String reply = new Scanner(KrbbHttpClient.doPost(app,
                "http://www.server.example/mobilehandler/parentaddfeedback.ashx",
                Arrays.<NameValuePair>asList(new BasicNameValuePair("parentid", "12"),
                        new BasicNameValuePair("cookie", cookie),
                        new BasicNameValuePair("feedback", "x"))), "UTF-8")
                .useDelimiter("\\A").next();
        // The reply is the assertion message, so a failure shows what the server answered.
        assertTrue(reply, reply.contains(SchoolServer.SESSION_FAILED));
    }

    @Test
    public void exitFromSettingsAndBackOnTheMainScreenAskFirst() {
        MoreActivity more = settings();
        more.findViewById(R.id.btn_exit).performClick();
        assertEquals("亲！真的要退出吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(main.isFinishing());
        confirm();
        assertTrue(more.isFinishing());
        assertTrue(main.isFinishing());

        // Second case: on a new main screen, a back key down and up pair opens a question instead
        // of finishing the screen.
        main = MoreTestSupport.main();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        assertEquals("是否退出APP？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        confirm();
        assertTrue(main.isFinishing());
    }

    @Test
    public void updateCheckSaysUpToDateThenDownloadsAndInstallsANewerVersion() throws Exception {
        // Opening the login screen starts an automatic check, run here with key_boolean true.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        runUpdateService(true);
        // The version button starts a manual check. A toast count of 1 shows that only the manual
        // check reported "up to date" and the automatic one stayed silent.
        login.findViewById(R.id.btn_app_version).performClick();
        runUpdateService(false);
        waitForToast("提示: 当前已是最新版本");
        assertEquals(1, ShadowToast.shownToastCount());

        // With VersionCode 2 the server offers a newer version, and the download is expected as
        // YEHB_JT_2.apk in the APK cache directory.
        ServerTestSupport.server().more.version().setProperty("VersionCode", "2");
        File apk = new File(CachePath.getApkCacheDir(app), "YEHB_JT_2.apk");
        // The signature must be registered before the download so that the check after it accepts
        // the file.
        signedLikeTheApp(apk);
        settings().findViewById(R.id.rl_check_update).performClick();
        runUpdateService(false);
        downloadOffered();
        // Installation shows up as an activity started on the application. The test checks for an
        // ACTION_VIEW intent on the APK path and a file of 64 * 1024 bytes.
        assertTrue(ServerTestSupport.waitFor(new ServerTestSupport.Condition() {
            public boolean holds() {
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        }, 10000));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(apk.getPath(), intent.getData().getPath());
        assertEquals(64 * 1024, apk.length());
    }

    /** An update check the server answers with an error gives no version. */
    @Test
    public void updateCheckErrorReplyGivesNoVersion() throws Exception {
        // Replaces the mobileupdate.ashx handler so that it answers with an error reply, for which
        // getVersionFromNet must return null.
        ServerTestSupport.server().route("mobileupdate.ashx", new SchoolServer.Handler() {
            @Override
            public String handle(Request request) {
                return XmlReply.error("Version", "系统维护中");
            }
        });
        assertNull(new AppUpdateNetDaoImp().getVersionFromNet(app));
    }

    /**
     * Without signedLikeTheApp there is no archive info for the file, so the check refuses it and
     * the file must no longer exist.
     */
    @Test
    public void downloadedApkNotSignedLikeTheAppIsRefused() throws Exception {
        ServerTestSupport.server().more.version().setProperty("VersionCode", "2");
        Robolectric.buildActivity(LoginActivity.class).setup();
        runUpdateService(true);
        downloadOffered();
        waitForToast("提示: 安装包校验失败");
        assertFalse(new File(CachePath.getApkCacheDir(app), "YEHB_JT_2.apk").exists());
    }

    private MoreActivity settings() {
        main = MoreTestSupport.main();
        return MoreTestSupport.fromPopup(main, R.id.btn_more_setting);
    }

    /**
     * The fragment currently shown in fl_container_common.
     */
    private static Object current(MoreActivity more) {
        return more.getSupportFragmentManager().findFragmentById(R.id.fl_container_common);
    }

    private static void confirm() {
        // Clicks the positive button of the latest dialog, then idles so the work the click posts
        // runs before the next assertion.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE)
                .performClick();
        MoreTestSupport.idle();
    }

    /** Runs the update service as the system does for the intent the app started last. */
    private void runUpdateService(boolean isAuto) {
        Intent service;
        do {
            // Skips other services the app started, such as the push service, until the intent for
            // ApkDownService comes up.
            service = shadowOf(app).getNextStartedService();
        } while (!service.getComponent().getClassName().equals(ApkDownService.class.getName()));
        // The default is !isAuto, so an intent without the extra fails this assertion in both
        // cases.
        assertEquals(isAuto, service.getBooleanExtra("key_boolean", !isAuto));
        Robolectric.buildService(ApkDownService.class, service).create().startCommand(0, 1);
    }

    /** Waits for the offer of the newer version and accepts it. */
    private void downloadOffered() {
        // Polls for up to 10000 ms for a dialog with the new-version title, then requires its
        // message to equal the server's UpdateLog.
        assertTrue(ServerTestSupport.waitFor(new ServerTestSupport.Condition() {
            public boolean holds() {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                return dialog != null && "你有新的版本".equals(shadowOf(dialog).getTitle().toString());
            }
        }, 10000));
        assertEquals(ServerTestSupport.server().more.version().getProperty("UpdateLog"),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        confirm();
    }

    private static void waitForToast(final String text) {
        assertTrue(ServerTestSupport.waitFor(new ServerTestSupport.Condition() {
            public boolean holds() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        }, 10000));
    }

    /** The device's package manager reads the file as an APK of this app with its signature. */
    private void signedLikeTheApp(File apk) {
        PackageManager packageManager = app.getPackageManager();
        // The installed package and the archive get the same signatures array, so comparing them
        // finds a match.
        Signature[] signatures = { new Signature("0a0b0c") };
        shadowOf(packageManager).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                signatures;
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = signatures;
        shadowOf(packageManager).setPackageArchiveInfo(apk.getPath(), archive);
    }
}
