/*
 * Static helpers that act as a user on Robolectric activities: typing into fields, clicking,
 * reading the shared popup text, answering the update dialog and following started intents.
 * Screens are chained by next, which takes the last intent an activity started and builds its
 * target. Any helper that clicks must therefore be followed by a wait until that intent exists.
 * The login helpers go through answerUpdate first, because a fresh login screen makes its
 * new-version offer before it can be used.
 */
package com.garbedor.zgorderassistant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garbedor.zgorderassistant.common.util.CenterAlertViewUtil;
import com.garbedor.zgorderassistant.module.login.LoginActivity;
import com.garbedor.zgorderassistant.module.order.HomeActivity;

import org.robolectric.Robolectric;

/** Test support: drives the app's screens as a user does. */
public final class Screens {

    /** Opens the activity that the given one started last, as Android would. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent it returns, so a second call for the same
        // screen gives the next intent or null. A null intent fails on getComponent below.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Comparing class names turns a wrong destination into a clear assertion failure instead
        // of a later cast error.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Building with the intent gives the target its extras. setup runs the activity through
        // create, start and resume, so its views can be used at once.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The text of the centered popup the screens show their messages in, or null. */
    public static String popup() {
        View view = CenterAlertViewUtil.getParentView();
        // Null when no popup view exists yet, or when that view has no content text. Callers that
        // wait on a message compare the text itself.
        TextView text = view == null ? null : (TextView) view.findViewById(R.id.tvPopContent);
        return text == null ? null : text.getText().toString();
    }

    /**
     * The id must name an EditText on that screen; otherwise the cast or setText throws.
     */
    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Waits for the new-version offer (the backend has version 2) and answers it. */
    public static void answerUpdate(int button) throws Exception {
        // All three checks must hold before the click below: the dialog exists, it is showing, and
        // its view holds the requested button.
        Backend.waitFor(() -> CenterAlertViewUtil.getAlertDialog() != null
                && CenterAlertViewUtil.getAlertDialog().isShowing()
                && CenterAlertViewUtil.getParentView().findViewById(button) != null);
        CenterAlertViewUtil.getParentView().findViewById(button).performClick();
    }

    /**
     * Starts the login screen, declines the new-version offer it makes, and presses the login
     * button with the given name and password.
     */
    public static LoginActivity login(String name, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        answerUpdate(R.id.tvUpdateNo);
        return login(login, name, password);
    }

    /** Types the name and password into a login screen and presses its login button. */
    public static LoginActivity login(LoginActivity login, String name, String password) {
        type(login, R.id.etMobile, name);
        type(login, R.id.etPassword, password);
        login.findViewById(R.id.tvLoginButton).performClick();
        return login;
    }

    /** Turns the network on or off, as the phone tells the app. */
    public static void network(Activity screen, boolean online) {
        // Sets the shadow's default network state, broadcasts the connectivity change, then idles
        // the main looper. Receivers have therefore run by the time this returns.
        ConnectivityManager net = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(net).setDefaultNetworkActive(online);
        screen.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the mine tab of the home screen. */
    public static HomeActivity mineTab(HomeActivity home) throws Exception {
        home.findViewById(R.id.rlMe).performClick();
        // The address row is found only once the mine tab's content is in the layout, so its
        // presence marks the tab as opened.
        Backend.waitFor(() -> home.findViewById(R.id.rlAdrees) != null);
        return home;
    }

    /** Logs in with good credentials and opens the home screen. */
    public static HomeActivity home(String name, String password) throws Exception {
        final LoginActivity login = login(name, password);
        // Logging in finishes the login screen. Waiting for that first ensures the home intent has
        // been started before next reads it.
        Backend.waitFor(() -> login.isFinishing());
        return next(login, HomeActivity.class);
    }
}
