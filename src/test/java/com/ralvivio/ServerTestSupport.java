package com.ralvivio;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.ralvivio.application.MyApplication;
import com.ralvivio.db.DbPushMessageHelper;
import com.ralvivio.net.dao.imp.LoginNetDaoImp;
import com.ralvivio.sharepreferences.JPushInfoSP;
import com.ralvivio.sharepreferences.UserInfoSP;
import com.ralvivio.util.EncodeUtil;
import com.ralvivio.vo.UserVo;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import de.greenrobot.event.EventBus;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.robolectric.RuntimeEnvironment;

import schoolserver.SchoolServer;

/**
 * Test helper: the school server's stand-in (stubs/server), reached through the JVM proxy
 * settings as the app's code expects, and a wait for the app's background work.
 */
public final class ServerTestSupport {

    /** The seeded parent account (stubs/server/data/account.properties). */
    public static final String ACCOUNT = "parent01";
    public static final String PASSWORD = "123456";

    /** Started once per class loader, i.e. once per Robolectric sandbox. */
    private static SchoolServer server;

    public interface Condition {
        boolean holds();
    }

    private ServerTestSupport() {
    }

    /**
     * The running stand-in. The first call starts it; every call points the proxy settings at it,
     * so call this before each test (its data stays between tests; reset() reloads the seeds).
     */
    public static synchronized SchoolServer server() {
        if (server == null) {
            try {
                server = new SchoolServer();
                server.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.setProperty("http.nonProxyHosts", "");
        return server;
    }

    /**
     * Lets AsyncTask and executor threads run, and runs what they post to the main looper, until
     * the condition holds or timeoutMillis pass. Returns whether the condition holds.
     */
    public static boolean waitFor(Condition condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return condition.holds();
            }
        }
    }

    /**
     * Gives the app one background thread, held until the returned latch is counted down, so that
     * work queued meanwhile starts only then, in order. Call it before the screen or handler is made.
     */
    public static CountDownLatch holdBackgroundWork() throws Exception {
        final CountDownLatch latch = new CountDownLatch(1);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    latch.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        });
        Field field = MyApplication.class.getDeclaredField("executorService");
        field.setAccessible(true);
        field.set(RuntimeEnvironment.getApplication(), executor);
        return latch;
    }

    /**
     * Waits, with the main looper held, until the handler in the named field of the screen has a
     * message of the kind queued: the reply to its request, not yet handled.
     */
    public static void awaitReply(Object screen, String handlerField, int what) throws Exception {
        Field field = screen.getClass().getDeclaredField(handlerField);
        field.setAccessible(true);
        Handler handler = (Handler) field.get(screen);
        long end = System.currentTimeMillis() + 10000;
        while (!handler.hasMessages(what)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no reply for " + handlerField);
            }
            Thread.sleep(10);
        }
    }

    /**
     * Takes the step, then waits until the executor has finished the work begun meanwhile and runs
     * what that work posted to the main looper. Returns whether the work finished.
     */
    public static boolean stepAndAwait(Executor executor, Runnable step) {
        final ThreadPoolExecutor pool = (ThreadPoolExecutor) executor;
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return pool.getActiveCount() == 0;
            }
        }, 5000);
        final long done = pool.getCompletedTaskCount();
        step.run();
        boolean finished = waitFor(new Condition() {
            @Override
            public boolean holds() {
                return pool.getCompletedTaskCount() > done;
            }
        }, 10000);
        shadowOf(Looper.getMainLooper()).idle();
        return finished;
    }

    /** The hour a time shown after afternoon() reads: 15, or 16 if the hour turns meanwhile. */
    public static final String AFTERNOON_HOUR = "1[56]";

    /**
     * Moves the default time zone so that the hour now is 15, which a 12-hour clock shows as 03.
     */
    public static void afternoon() {
        int hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 15 - hour)));
    }

    /**
     * Logs the seeded parent in through the app's own login DAO and keeps the reply in UserInfoSP,
     * as LoginAsyncTask does, so that a test can open any screen as a logged-in user.
     */
    public static UserVo logIn() throws Exception {
        server();
        UserVo userVo = new LoginNetDaoImp().login(RuntimeEnvironment.getApplication(),
                Arrays.<NameValuePair>asList(new BasicNameValuePair("type", "Android"),
                        new BasicNameValuePair("account", ACCOUNT),
                        new BasicNameValuePair("password", EncodeUtil.getEncode("MD5", PASSWORD)),
                        new BasicNameValuePair("platform", "1")));
        UserInfoSP.getSingleInstance(RuntimeEnvironment.getApplication()).setUserVo(userVo);
        return userVo;
    }

    /**
     * Drops the app's singletons, which keep the context of the test that made them; Robolectric
     * gives every test a new application and main looper. The event bus goes too: an event still
     * queued for a finished test's looper would hold back every later main-thread event. Call it
     * in @Before. The stand-in goes back to its seed data, the time zone to the machine's.
     */
    public static void freshApp() throws Exception {
        TimeZone.setDefault(null);
        UserInfoSP.singleInstance = null;
        JPushInfoSP.singleInstance = null;
        Field instance = DbPushMessageHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field defaultInstance = EventBus.class.getDeclaredField("defaultInstance");
        defaultInstance.setAccessible(true);
        defaultInstance.set(null, null);
        server().reset();
    }
}
