/*
 * Stand-in for Baidu Cloud Push's PushManager (no registry serves the Baidu push SDK). Nothing is
 * bound to a push server; it keeps only whether push is working for this app, in the app's
 * preferences: off until startWork or resumeWork, off again after stopWork. Only the members this
 * app calls.
 */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {
    private static final String PREFS = "baidu_push_stand_in";
    private static final String KEY_ENABLED = "pushEnabled";

    public static void startWork(Context context, int loginType, String apiKey) {
        setEnabled(context, true);
    }

    public static void resumeWork(Context context) {
        setEnabled(context, true);
    }

    public static void stopWork(Context context) {
        setEnabled(context, false);
    }

    public static boolean isPushEnabled(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_ENABLED, false);
    }

    /**
     * No notifications arrive through this stand-in, so the builder is not kept.
     */
    public static void setNotificationBuilder(Context context, int id, CustomPushNotificationBuilder builder) {
    }

    private static void setEnabled(Context context, boolean enabled) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_ENABLED, enabled).commit();
    }
}
