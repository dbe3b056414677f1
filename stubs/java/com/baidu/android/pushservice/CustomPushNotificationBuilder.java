/*
 * Stand-in for Baidu Cloud Push's CustomPushNotificationBuilder (no registry serves the Baidu
 * push SDK): accepts the notification settings the app gives; no notifications arrive through
 * the PushManager stand-in, so nothing uses them. Only the members this app calls.
 */
package com.baidu.android.pushservice;

public class CustomPushNotificationBuilder {

    /**
     * The ids are dropped here; the real builder lays out each notification with them.
     */
    public CustomPushNotificationBuilder(int layoutId, int iconId, int titleId, int textId) {
    }

    public void setNotificationFlags(int flags) {
    }

    public void setNotificationDefaults(int defaults) {
    }

    public void setStatusbarIcon(int icon) {
    }

    public void setLayoutDrawable(int drawable) {
    }

    public void setNotificationSound(String sound) {
    }
}
