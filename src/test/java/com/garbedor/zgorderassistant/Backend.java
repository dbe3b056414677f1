package com.garbedor.zgorderassistant;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import zgbackend.Server;

/**
 * Test support: the backend replacement from stubs/, started fresh for a test on one port for the
 * whole run (the setting zg.backend points the app at it), and a wait for its answers.
 */
public final class Backend {
    private static int port;

    public static Server start() throws Exception {
        Server server = Server.start(port);
        port = server.port();
        System.setProperty("zg.backend", server.baseUrl());
        return server;
    }

    /** Runs the main looper until the condition holds: answers arrive on background threads. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
