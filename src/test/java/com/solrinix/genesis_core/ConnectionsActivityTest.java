/*
 * Robolectric tests of the connections screen that Main opens from its database button.
 * openConnections signs in to Main and saves a second profile built from the first, with its own
 * server code, name, account and database. It then starts ConnectionsActivity from the intent Main
 * launched for a result. row finds a profile's row in the list, and returnToMain hands the
 * screen's result back to Main. The first test switches profiles, follows the restart through
 * Splash to the new Main, then removes the current profile and follows Splash through Setup. The
 * second test covers the confirm dialog and choosing the profile already in use.
 */
package com.solrinix.genesis_core;

import static com.solrinix.gensecuritycheck.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genesis_core.model.AppProfile;
import com.solrinix.gensecuritycheck.AppTestSupport;
import com.solrinix.gensecuritycheck.MainActivity;
import com.solrinix.gensecuritycheck.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Connections from Main's database button. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionsActivityTest {

    /**
     * This is the Main that returnToMain delivers results to, so a test that restarts Main must
     * point this field at the new instance first.
     */
    private MainActivity main;

    /** Main with a second saved profile (same stand-in, its own company database), then [DB]. */
    private ConnectionsActivity openConnections() throws Exception {
        main = AppTestSupport.openMain("CLERK1", "1234");
        // The second profile starts as a copy of DEMO01 and is saved with a new ServerCode, which
        // the list then shows as a second row.
        AppProfile second = GLOBAL_SESSION.myDB.getAppProfile(AppTestSupport.APPID, "DEMO01");
        second.ServerCode = "DEMO02";
        second.Name = "Second Store";
        second.Account = "ACC02";
        second.Primary_DB_NAME = "GENDEMO2";
        GLOBAL_SESSION.myDB.updateAppProfile(second);

        main.findViewById(R.id.btnDB).performClick();
        return AppTestSupport.start(Shadows.shadowOf(main).getNextStartedActivityForResult().intent,
                ConnectionsActivity.class);
    }

    private static View row(ConnectionsActivity screen, String serverCode) {
        ListView list = screen.findViewById(R.id.lstProfiles);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A fresh row view is built for each index with no view to reuse, and the tests click
            // its buttons directly.
            View row = list.getAdapter().getView(i, null, list);
            // Matching on the code plus a space keeps one code from matching a longer one. For
            // example, "DEMO0" does not match a title starting "DEMO01 ".
            if (((TextView) row.findViewById(R.id.txtTitle)).getText().toString().startsWith(serverCode + " ")) {
                return row;
            }
        }
        throw new AssertionError("no row for " + serverCode);
    }

    private String returnToMain(ConnectionsActivity screen) {
        ShadowActivity shadow = Shadows.shadowOf(screen);
        assertTrue(screen.isFinishing());
        Shadows.shadowOf(main).receiveResult(screen.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        // Status "XX" goes with Main finishing and Splash starting again, as the first test
        // checks, while "0" leaves Main open.
        return shadow.getResultIntent().getStringExtra("Status");
    }

    @Test
    public void chosenProfileBecomesCurrentAndMainStartsAgainOnIt() throws Exception {
        ConnectionsActivity screen = openConnections();
        assertEquals(2, ((ListView) screen.findViewById(R.id.lstProfiles)).getAdapter().getCount());
        assertTrue(((TextView) row(screen, "DEMO01").findViewById(R.id.txtTitle)).getText().toString().contains("(Current)"));

        row(screen, "DEMO02").findViewById(R.id.btnSelect).performClick();
        assertEquals("XX", returnToMain(screen));
        // Settings entries 1 and 4 now hold the chosen profile's server code and account.
        assertEquals("DEMO02", GLOBAL_SESSION.myDB.getSettings().get(1));
        assertEquals("ACC02", GLOBAL_SESSION.myDB.getSettings().get(4));
        assertTrue(main.isFinishing());

        Intent splash = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        SplashActivity start = AppTestSupport.start(splash, SplashActivity.class);
        // The test waits until Splash has started its next activity before reading it.
        waitUntil("Main again", () -> Shadows.shadowOf(start).peekNextStartedActivity() != null);
        Intent next = Shadows.shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("DEMO02", GLOBAL_SESSION.CurrentProfile.ServerCode);
        assertEquals("ACC02", GLOBAL_SESSION.DEBTOR_ACCOUNT);

        MainActivity again = AppTestSupport.start(next, MainActivity.class);
        waitUntil("Main's parameters", AppTestSupport::idleScreen);
        // The header now ends with the second profile's database name.
        assertTrue(((TextView) again.findViewById(R.id.txtHeader)).getText().toString().endsWith("//GENDEMO2"));

        // Removing the current profile unregisters the device: Splash sets it up again, then goes on.
        main = again;
        again.findViewById(R.id.btnDB).performClick();
        ConnectionsActivity connections = AppTestSupport.start(
                Shadows.shadowOf(again).getNextStartedActivityForResult().intent, ConnectionsActivity.class);
        row(connections, "DEMO02").findViewById(R.id.btnDelete).performClick();
        // Confirms removal of the profile in use, and Back then returns status "XX" just as
        // selecting a profile did.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        connections.findViewById(R.id.btnBack).performClick();
        assertEquals("XX", returnToMain(connections));
        SplashActivity restart = AppTestSupport.start(Shadows.shadowOf(again).getNextStartedActivity(), SplashActivity.class);
        ShadowLooper.idleMainLooper();
        // With that profile gone, Splash starts Setup for a result instead of Main.
        Intent setupIntent = Shadows.shadowOf(restart).getNextStartedActivityForResult().intent;
        assertEquals(SetupActivity.class.getName(), setupIntent.getComponent().getClassName());
        SetupActivity setup = AppTestSupport.start(setupIntent, SetupActivity.class);
        // Setup is given DEMO01, the profile that is left.
        SetupActivityTest.typeClientCode(setup, "DEMO01");
        waitUntil("the setup", setup::isFinishing);
        Shadows.shadowOf(restart).receiveResult(setupIntent, Shadows.shadowOf(setup).getResultCode(),
                Shadows.shadowOf(setup).getResultIntent());
        assertEquals("DEMO01", GLOBAL_SESSION.myDB.getSettings().get(1));
        assertEquals("still signed in: the sign-in check opens Main", MainActivity.class.getName(),
                Shadows.shadowOf(restart).getNextStartedActivity().getComponent().getClassName());
    }

    /** The current profile again changes nothing; removing another asks first and keeps Main. */
    @Test
    public void currentProfileKeepsMainAndRemovalAsksFirst() throws Exception {
        ConnectionsActivity screen = openConnections();

        row(screen, "DEMO02").findViewById(R.id.btnDelete).performClick();
        Dialog query = ShadowDialog.getLatestDialog();
        assertEquals("Remove profile DEMO02?", ((TextView) query.findViewById(R.id.message)).getText().toString());
        // [No] closes the dialog and leaves both rows in place.
        query.findViewById(R.id.btnNo).performClick();
        assertEquals(2, ((ListView) screen.findViewById(R.id.lstProfiles)).getAdapter().getCount());
        row(screen, "DEMO02").findViewById(R.id.btnDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        assertEquals(1, ((ListView) screen.findViewById(R.id.lstProfiles)).getAdapter().getCount());
        assertEquals(null, GLOBAL_SESSION.myDB.getAppProfile(AppTestSupport.APPID, "DEMO02"));

        row(screen, "DEMO01").findViewById(R.id.btnSelect).performClick();
        // Choosing the profile that is already current returns "0", and Main stays open, unlike a
        // switch.
        assertEquals("0", returnToMain(screen));
        assertEquals("DEMO01", GLOBAL_SESSION.myDB.getSettings().get(1));
        assertFalse(main.isFinishing());
    }
}
