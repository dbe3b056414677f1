/*
 * Stand-in for Baidu Cloud Push's PushManager (no registry serves the Baidu push SDK). Nothing is
 * bound to a push server; it keeps only whether push is working for this app, in the app's
 * preferences: off until startWork or resumeWork, off again after stopWork. Like the real bind
 * answer, startWork and resumeWork hand the app an appId and channelId. Only the members this app
 * calls.
 */
package com.baidu.android.pushservice;

import android.content.Context;

import com.garbedor.zgorderassistant.constant.Constants;

public class PushManager {
    private static final String PREFS = "baidu_push_stand_in";
    private static final String KEY_ENABLED = "pushEnabled";
    private static final String APP_ID = "stand-in-app";
    private static final String CHANNEL_ID = "stand-in-channel";

    /**
     * loginType and apiKey are ignored; the real startWork binds to Baidu's push server with the
     * API key and answers later through the app's push receiver, not at once as here.
     */
    public static void startWork(Context context, int loginType, String apiKey) {
        setEnabled(context, true);
        bind(context);
    }

    public static void resumeWork(Context context) {
        setEnabled(context, true);
        bind(context);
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

    /**
     * The real SDK answers a bind with the app's appId and channelId, which the app's push
     * receiver (not in the tree) keeps in its preferences, where HomeActivity and MineFragment
     * read them.
     */
    private static void bind(Context context) {
        context.getSharedPreferences(Constants.spXmlName, Context.MODE_PRIVATE).edit()
                .putString(Constants.spAppId, APP_ID).putString(Constants.spChannelId, CHANNEL_ID).commit();
    }
}
