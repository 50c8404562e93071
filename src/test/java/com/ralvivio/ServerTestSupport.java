package com.ralvivio;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;

import schoolserver.SchoolServer;

/**
 * Test helper: the school server's stand-in (stubs/server), reached through the JVM proxy
 * settings as the app's code expects, and a wait for the app's background work.
 */
public final class ServerTestSupport {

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
}
