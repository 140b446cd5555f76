package com.calbedor.xizang.gov;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import portal.PortalServer;

/**
 * The portal stand-in on the sample data (or the folder in -Dportal.data), reached through the
 * JVM's HTTP proxy setting, and a bounded wait on the paused main looper.
 */
public class TestPortal {

    private static PortalServer server;

    public static synchronized void start() throws Exception {
        if (server == null) {
            server = new PortalServer(new File(System.getProperty("portal.data", "stubs/portal/data")), 0);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    /** Runs the main looper (its clock 20 ms a step) until the condition holds, for at most ten seconds. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting on the main looper");
    }
}
