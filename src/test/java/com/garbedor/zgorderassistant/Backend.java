/*
 * Starts a fresh backend Server around each test, resets the app's shared state, and lets tests
 * wait for answers that arrive asynchronously. before() starts the server, publishes its base URL
 * in the zg.backend system property and restores every public static of Constants to its
 * first-seen value. after() waits until no other thread runs app, library or AsyncTask code,
 * closes the static CustomToast dialog and stops the server. Tests drive the main looper through
 * waitFor.
 */
package com.garbedor.zgorderassistant;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.utils.CustomToast;
import com.garbedor.zgorderassistant.constant.Constants;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import zgbackend.Server;

/**
 * Test support: the backend replacement from stubs/, started fresh for each test on one port for
 * the whole run (the setting zg.backend points the app at it), and a wait for its answers.
 */
public class Backend extends ExternalResource {
    /**
     * This is 0 until the first start. After that it holds the port the first server reported, so
     * every later start in the run asks for that same port and the base URL the app already holds
     * stays valid.
     */
    private static int port;
    public Server server;

    public static Server start() throws Exception {
        Server server = Server.start(port);
        port = server.port();
        System.setProperty("zg.backend", server.baseUrl());
        return server;
    }

    @Override
    protected void before() throws Exception {
        server = start();
        startConstants();
    }

    private static Map<Field, Object> initialConstants;

    /** Each test starts the app anew: the app's shared statics in Constants start as initialised. */
    private static void startConstants() throws Exception {
        if (initialConstants == null) {
            initialConstants = new HashMap<Field, Object>();
            // The snapshot is taken once, on the first test, and it holds object references only,
            // so a collection a test changes in place is not undone. Every public field must be
            // static and non-final, or get or set throws.
            for (Field field : Constants.class.getFields()) {
                initialConstants.put(field, field.get(null));
            }
        }
        for (Map.Entry<Field, Object> constant : initialConstants.entrySet()) {
            constant.getKey().set(null, constant.getValue());
        }
    }

    @Override
    protected void after() {
        // the next test shares the main looper: answers on their way land in this test, not there
        try {
            waitFor(() -> !appThreadsRunning());
        } catch (Exception e) {
            // A timeout is an AssertionError from waitFor and passes through uncaught; only
            // exceptions thrown by the condition or by the sleep are wrapped here.
            throw new AssertionError(e);
        }
        // the app keeps one popup dialog in a static field: close it with this test's screens
        CustomToast.dimissDiaglog();
        server.stop();
    }

    /** Whether a thread other than the test's runs the app's requests, downloads or tasks. */
    private static boolean appThreadsRunning() {
        Map<Thread, StackTraceElement[]> threads = Thread.getAllStackTraces();
        threads.remove(Thread.currentThread());
        for (StackTraceElement[] stack : threads.values()) {
            for (StackTraceElement frame : stack) {
                String name = frame.getClassName();
                if (name.startsWith("com.garbedor.") || name.startsWith("com.lidroid.") || name.startsWith("android.os.AsyncTask")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs the main looper, its clock going on with real time, until the condition holds: answers
     * arrive on background threads.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is always checked once before the 30 s deadline can fail. For example, a
        // condition that holds on the third round returns after about 60 ms of looper time.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
