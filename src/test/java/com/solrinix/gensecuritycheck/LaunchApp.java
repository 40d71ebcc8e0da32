package com.solrinix.gensecuritycheck;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrinix.genesis_core.control.GLOBAL_SESSION;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.GenesisServerStandIn;

/**
 * The program's start outside a test (`mvn -q test -Dtest=LaunchApp`): starts the server stand-in,
 * points the cloud host at it, launches the manifest's launcher activity as a device would (the
 * permissions Splash asks for are granted) and prints what each screen it opens shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void run() throws Exception {
        GenesisServerStandIn server = GenesisServerStandIn.start(0);
        try {
            System.setProperty("genesis.cloudhost", server.httpsHost());
            GLOBAL_SESSION.CLOUDHOST = server.httpsHost();
            Shadows.shadowOf(androidx.test.core.app.ApplicationProvider.<android.app.Application>getApplicationContext())
                    .grantPermissions(android.Manifest.permission.INTERNET,
                            android.Manifest.permission.ACCESS_WIFI_STATE,
                            android.Manifest.permission.ACCESS_NETWORK_STATE);
            System.out.println("Company server stand-in: http://" + server.baseHost()
                    + "  cloud: https://" + server.httpsHost());
            Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // At most five screens are followed. The walk stops early when a screen starts
            // nothing, or when it starts an intent with no component, such as a system action.
            for (int i = 0; i < 5 && screen != null; i++) {
                // Idling the main looper first lets work the screen has posted run before its
                // views are printed and its next intent is read.
                ShadowLooper.idleMainLooper();
                print(screen);
                Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
                if (next == null || next.getComponent() == null) {
                    break;
                }
                // The next screen is built from the class named in the intent and is given that
                // intent, so it receives the extras the previous screen set.
                screen = (Activity) Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                        .setup().get();
            }
        } finally {
            server.stop();
        }
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getName() + (screen.isFinishing() ? " (finishing)" : ""));
        print(screen.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() == View.NO_ID ? "" : idName(view);
        String text = view instanceof TextView ? ((TextView) view).getText().toString().trim() : "";
        // Only views with an id name or with text get a line. For example, a TextView with id
        // txtTitle and text Hello prints as TextView #txtTitle  "Hello", and line breaks in the
        // text become spaces.
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id)
                    + (text.isEmpty() ? "" : "  \"" + text.replace('\n', ' ') + "\""));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Indentation grows by two spaces only below a parent with an id name, so groups
                // without ids add no depth.
                print(group.getChildAt(i), id.isEmpty() ? indent : indent + "  ");
            }
        }
    }

    /**
     * getResourceEntryName throws for an id with no resource entry; such an id is shown as empty,
     * and its # part is then dropped.
     */
    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
