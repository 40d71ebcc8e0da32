/*
 * Tests the closing dialog that Main shows on btnPower or on Back, each test opening Main as
 * CLERK1 through AppTestSupport.openMain. closeMainWith checks the dialog's prompt, presses the
 * given button and idles the looper. Each test then checks whether Main finishes, what Main starts
 * next and what LOCAL_SESSION still holds.
 */
package com.solrinix.gensecuritycheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.solrinix.genesis_core.AuthActivity;
import com.solrinix.genesis_core.control.LOCAL_SESSION;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Main's closing dialog (btnPower): [Logout] signs out, [Close] only closes Main. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static void closeMainWith(MainActivity main, int button) {
        main.findViewById(R.id.btnPower).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Select Closing Method:", AppTestSupport.dialogMessage());
        dialog.findViewById(button).performClick();
        // Idling runs the work the click posted, so the finish and any restart intent are in place
        // before the asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void logoutSignsOutAndTheNextStartAsksForSignIn() throws Exception {
        MainActivity main = AppTestSupport.openMain("CLERK1", "1234");

        closeMainWith(main, R.id.btnYes);

        assertTrue(main.isFinishing());
        // A new LOCAL_SESSION reads the stored sign-in again, and an empty USERCODE shows that the
        // logout cleared it.
        assertEquals("", new LOCAL_SESSION(main).USERCODE);
        Intent restart = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, restart).setup().get();
        ShadowLooper.idleMainLooper();
        // Splash opens sign-in for a result, so its intent is taken from the for-result queue
        // rather than from getNextStartedActivity.
        Intent next = Shadows.shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(AuthActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void closeOnlyClosesMain() throws Exception {
        MainActivity main = AppTestSupport.openMain("CLERK1", "1234");

        closeMainWith(main, R.id.btnNo);

        assertTrue(main.isFinishing());
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());
        assertEquals("CLERK1", new LOCAL_SESSION(main).USERCODE);
    }

    @Test
    public void backOpensTheClosingDialogAndMainStaysOpen() throws Exception {
        MainActivity main = AppTestSupport.openMain("CLERK1", "1234");

        main.onBackPressed();

        assertEquals("Select Closing Method:", AppTestSupport.dialogMessage());
        // Back only shows the closing dialog; Main must stay open until one of the dialog's
        // buttons is pressed.
        assertFalse(main.isFinishing());
    }
}
