/*
 * Tests SplashActivity's start-up: its permission request and the answers to it, the one-time
 * shortcut flag in LOCAL_SESSION, and its route to Setup, sign-in or Main. The route depends on
 * how far AppTestSupport has brought the app: fresh, registered or signed in. start builds Splash
 * and idles the looper so its posted work has run, and next drains the started-activity queue down
 * to the first intent that names a component. Where a test needs Splash to ask for permissions,
 * they are denied first, and the result callback is then called directly with the chosen grant
 * array.
 */
package com.solrinix.gensecuritycheck;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.solrinix.genesis_core.AuthActivity;
import com.solrinix.genesis_core.SetupActivity;
import com.solrinix.genesis_core.control.LOCAL_SESSION;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Splash asks for its permissions, adds its shortcut once and routes. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * The three permissions in the order Splash is expected to request them; assertArrayEquals
     * compares the order too.
     */
    private static final String[] PERMISSIONS = {android.Manifest.permission.INTERNET,
            android.Manifest.permission.ACCESS_WIFI_STATE, android.Manifest.permission.ACCESS_NETWORK_STATE};
    /**
     * All three are granted; a test clones this array and flips one entry to deny that permission.
     */
    private static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED,
            PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};

    private static SplashActivity start() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return splash;
    }

    /** The next screen of this app that the activity opened (system requests skipped), or null. */
    private static String next(Activity activity) {
        // Each call removes the intent it returns, so skipped system requests are gone and a later
        // call to next starts after them.
        for (Intent next; (next = Shadows.shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null) {
                return next.getComponent().getClassName();
            }
        }
        return null;
    }

    @Test
    public void freshAppAsksForPermissionsThenOpensSetup() throws Exception {
        Application app = AppTestSupport.freshApp();
        // Denying first leaves the permissions missing, so Splash has to request them.
        Shadows.shadowOf(app).denyPermissions(PERMISSIONS);

        SplashActivity splash = start();

        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(splash).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);
        assertArrayEquals(PERMISSIONS, asked.requestedPermissions);
        // While the request is still unanswered, Splash opens no screen of the app.
        assertNull(next(splash));
        assertTrue("the shortcut is recorded as added", new LOCAL_SESSION(splash).ICON_CREATED);

        // The grant is made on the app as well as passed in the result array, so any later
        // permission check by Splash also sees it.
        Shadows.shadowOf(app).grantPermissions(PERMISSIONS);
        splash.onRequestPermissionsResult(1, PERMISSIONS, GRANTED);

        assertEquals(SetupActivity.class.getName(), next(splash));
    }

    @Test
    public void deniedPermissionIsExplainedThenTheAppSettingsOpen() throws Exception {
        Application app = AppTestSupport.freshApp();
        Shadows.shadowOf(app).denyPermissions(PERMISSIONS);
        SplashActivity splash = start();

        // Cloning leaves GRANTED unchanged; index 1 is ACCESS_WIFI_STATE, the only permission
        // denied here.
        int[] wifiDenied = GRANTED.clone();
        wifiDenied[1] = PackageManager.PERMISSION_DENIED;
        splash.onRequestPermissionsResult(1, PERMISSIONS, wifiDenied);

        String message = AppTestSupport.dialogMessage();
        assertTrue(message, message.startsWith("Permission Required!"));
        // The message numbers each denied permission; with one denied, it reads 1 - followed by
        // that permission's name.
        assertTrue(message, message.contains("1 - android.permission.ACCESS_WIFI_STATE"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        ShadowLooper.idleMainLooper();

        Intent settings = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + splash.getPackageName(), settings.getDataString());
        // After sending the user to the app's details settings, Splash finishes.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void registeredAppAsksForSignInAndASignedInUserGoesToMain() throws Exception {
        AppTestSupport.registered();
        SplashActivity splash = start();
        Intent auth = Shadows.shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(AuthActivity.class.getName(), auth.getComponent().getClassName());
        assertEquals("N", auth.getStringExtra("BY_PASS_LIC"));

        // signedIn stores the sign-in in the app's shared preferences, so the next Splash built
        // sees it and goes to Main instead of sign-in.
        AppTestSupport.signedIn("CLERK1", "1234");
        splash = start();
        assertEquals(MainActivity.class.getName(), next(splash));
        assertTrue(splash.isFinishing());
    }

    /** Back on Setup ("x") or on sign-in ("X") closes the app. */
    @Test
    public void leavingSetupOrSignInClosesTheApp() throws Exception {
        AppTestSupport.freshApp();
        SplashActivity splash = start();
        Intent setup = Shadows.shadowOf(splash).getNextStartedActivityForResult().intent;
        // receiveResult answers the very intent Splash started for a result, so Splash's result
        // handling sees Status x from Setup.
        Shadows.shadowOf(splash).receiveResult(setup, Activity.RESULT_OK, new Intent().putExtra("Status", "x"));
        assertTrue(splash.isFinishing());

        // registered starts over from freshApp, so the second half runs on a clean install that
        // already has a profile.
        AppTestSupport.registered();
        splash = start();
        Intent auth = Shadows.shadowOf(splash).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(splash).receiveResult(auth, Activity.RESULT_OK, new Intent().putExtra("Status", "X"));
        assertTrue(splash.isFinishing());
    }
}
