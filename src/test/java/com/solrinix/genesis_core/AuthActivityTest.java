/*
 * Robolectric tests that walk the sign-in path the way the app runs it. SplashActivity starts
 * AuthActivity for a result, that result is fed back to Splash, and Splash then starts
 * MainActivity. openSignIn builds the first step and keeps the Splash activity and the intent it
 * launched in fields, which the tests use to hand Auth's result back. One test checks the session
 * and Main's header after a good sign-in, and the other checks each refusal message and that no
 * user is stored.
 */
package com.solrinix.genesis_core;

import static com.solrinix.gensecuritycheck.AppTestSupport.dialogMessage;
import static com.solrinix.gensecuritycheck.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.solrinix.genesis_core.control.LOCAL_SESSION;
import com.solrinix.gensecuritycheck.AppTestSupport;
import com.solrinix.gensecuritycheck.MainActivity;
import com.solrinix.gensecuritycheck.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** Sign-in on a registered device, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class AuthActivityTest {

    private SplashActivity splash;
    private Intent authIntent;

    private AuthActivity openSignIn() throws Exception {
        AppTestSupport.registered();
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs the work Splash posted to the main looper, so Splash has started Auth before the
        // next line reads it.
        ShadowLooper.idleMainLooper();
        authIntent = Shadows.shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(AuthActivity.class.getName(), authIntent.getComponent().getClassName());
        // Auth is built from the very intent Splash launched, so its result can later be delivered
        // to Splash against that request.
        return Robolectric.buildActivity(AuthActivity.class, authIntent).setup().get();
    }

    private static void signIn(AuthActivity auth, String user, String password) {
        ((EditText) auth.findViewById(R.id.edtUser)).setText(user);
        ((EditText) auth.findViewById(R.id.edtPassword)).setText(password);
        auth.findViewById(R.id.btnSignIn).performClick();
    }

    @Test
    public void signInOpensMainShowingTheDatabaseAndTheVersion() throws Exception {
        AuthActivity auth = openSignIn();

        signIn(auth, "clerk1", "1234");
        // The result code and result intent are read only after Auth is finishing, and then
        // forwarded to Splash.
        waitUntil("the sign-in", auth::isFinishing);
        Shadows.shadowOf(splash).receiveResult(authIntent, Shadows.shadowOf(auth).getResultCode(),
                Shadows.shadowOf(auth).getResultIntent());

        LOCAL_SESSION session = new LOCAL_SESSION(splash);
        // The code was typed as "clerk1" and is stored upper-cased as "CLERK1".
        assertEquals("CLERK1", session.USERCODE);
        assertEquals("101", session.USERID);
        assertEquals("SEC", session.MODULE);
        assertTrue(splash.isFinishing());
        Intent mainIntent = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), mainIntent.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        waitUntil("Main's parameters", AppTestSupport::idleScreen);
        assertEquals("Security Check //GENDEMO", ((TextView) main.findViewById(R.id.txtHeader)).getText().toString());
        String footer = ((TextView) main.findViewById(R.id.txtFooter)).getText().toString();
        assertTrue(footer, footer.endsWith(" 6.28.32"));
    }

    @Test
    public void refusedSignInShowsWhyAndStaysOnSignIn() throws Exception {
        AuthActivity auth = openSignIn();
        EditText password = auth.findViewById(R.id.edtPassword);

        signIn(auth, "", "1234");
        // The empty-field messages are read right after the click, with no waitUntil, so they are
        // already shown when the click returns.
        assertEquals("Please enter User Code!!", dialogMessage());
        signIn(auth, "CLERK1", "");
        assertEquals("Please enter Password!!", dialogMessage());

        signIn(auth, "CLERK1", "9999");
        waitUntil("the server's answer", () -> dialogMessage().startsWith("Invalid"));
        assertEquals("Invalid user code or password.", dialogMessage());
        // A refused password also clears the password field.
        assertEquals("", password.getText().toString());

        signIn(auth, "OLDUSER", "1111");
        waitUntil("the server's answer", () -> dialogMessage().contains("OLDUSER"));
        assertEquals("User [OLDUSER] is disabled.", dialogMessage());

        assertFalse(auth.isFinishing());
        assertEquals("", new LOCAL_SESSION(auth).USERCODE);
    }
}
