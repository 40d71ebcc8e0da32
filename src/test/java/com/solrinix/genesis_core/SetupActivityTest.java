/*
 * Runs first-run setup end to end in Robolectric on a freshly reset app. SplashActivity starts
 * SetupActivity, and Setup builds a profile from a client code, a scanned QR payload or the
 * ManualProfileActivity form. Setup's result then goes back to Splash, which is expected to start
 * AuthActivity. openSetup must run first in each test, since it fills the splash and setupIntent
 * fields that backToSplash uses to route Setup's result. Server answers and database rows come
 * from AppTestSupport.server(), and steps that finish later are awaited with waitUntil.
 */
package com.solrinix.genesis_core;

import static com.solrinix.gensecuritycheck.AppTestSupport.APPID;
import static com.solrinix.gensecuritycheck.AppTestSupport.dialogMessage;
import static com.solrinix.gensecuritycheck.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genesis_core.model.AppProfile;
import com.solrinix.genesis_core.view.MLKITScannerActivity;
import com.solrinix.gensecuritycheck.AppTestSupport;
import com.solrinix.gensecuritycheck.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.GenesisServerStandIn;

/**
 * First-run setup by client code, by a setup QR and by hand (ManualProfileActivity, from
 * Setup's btnManual), each from a fresh app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class SetupActivityTest {

    /**
     * Splash screen and the intent it used to start Setup, kept so backToSplash can deliver
     * Setup's result to the request that opened it.
     */
    private SplashActivity splash;
    private Intent setupIntent;

    /** A fresh app's start: Splash opens Setup. */
    private SetupActivity openSetup() throws Exception {
        AppTestSupport.freshApp();
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs Splash's queued main-thread work so its start of Setup has been issued before the
        // queue is read.
        ShadowLooper.idleMainLooper();
        setupIntent = Shadows.shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(SetupActivity.class.getName(), setupIntent.getComponent().getClassName());
        // Setup is built from the exact intent Splash sent, so it starts with whatever extras
        // Splash put on it.
        return Robolectric.buildActivity(SetupActivity.class, setupIntent).setup().get();
    }

    /** Setup's result goes back to Splash; gives the screen Splash opens next. */
    private Intent backToSplash(SetupActivity setup) {
        Shadows.shadowOf(splash).receiveResult(setupIntent, Shadows.shadowOf(setup).getResultCode(),
                Shadows.shadowOf(setup).getResultIntent());
        // After receiving Setup's result, Splash is expected to start its next screen for a
        // result; the tests check that it is AuthActivity.
        return Shadows.shadowOf(splash).getNextStartedActivityForResult().intent;
    }

    /** Devices the stand-in's cloud directory (https) has seen set up for DEMO01. */
    private static int cloudDevices() throws Exception {
        // Counts matching rows, so a test can compare before and after to see one new
        // registration.
        return AppTestSupport.server().query(GenesisServerStandIn.DIRECTORY_DB,
                "SELECT * FROM CloudDevices WHERE CLIENT = ?", "DEMO01").size();
    }

    /** The company server speaks http: the person picks http:// (Setup preselects https://). */
    static void typeClientCode(SetupActivity setup, String code) {
        ((Spinner) setup.findViewById(R.id.spProtocol)).setSelection(0);
        ((EditText) setup.findViewById(R.id.edtClient)).setText(code);
        setup.findViewById(R.id.btnOk).performClick();
    }

    /** The camera scanner Setup opens returns the code as MLKITScannerActivity does. */
    private static void scan(SetupActivity setup, String code) {
        // The button must start MLKITScannerActivity; the test then answers that request itself
        // with RESULT_OK and the code as SCAN_CODE, tagged QR_CODE.
        setup.findViewById(R.id.btnScanQR).performClick();
        Intent scanner = Shadows.shadowOf(setup).getNextStartedActivityForResult().intent;
        assertEquals(MLKITScannerActivity.class.getName(), scanner.getComponent().getClassName());
        Shadows.shadowOf(setup).receiveResult(scanner, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_CODE", code).putExtra("SCAN_FORMAT", "QR_CODE"));
        // Runs any main-thread work Setup queued on receiving the scan, so its dialog or finish is
        // visible when scan returns.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void clientCodeSetupSavesTheProfileAndSplashGoesOnToSignIn() throws Exception {
        SetupActivity setup = openSetup();
        // Taken before setup so the check below counts only the row this setup adds.
        int cloudCalls = cloudDevices();

        typeClientCode(setup, "DEMO01");
        // Setup's server work completes after the click returns, so the test waits until Setup
        // finishes.
        waitUntil("the setup", setup::isFinishing);

        // A completed setup returns Status "XX" to Splash, which then opens sign-in.
        assertEquals("XX", Shadows.shadowOf(setup).getResultIntent().getStringExtra("Status"));
        assertEquals(AuthActivity.class.getName(), backToSplash(setup).getComponent().getClassName());
        assertEquals("the cloud stage ran once", cloudCalls + 1, cloudDevices());
        assertEquals("DEMO01", GLOBAL_SESSION.SERVER_CODE);
        AppProfile saved = GLOBAL_SESSION.CurrentProfile;
        assertEquals("Genesis Demo Stores", saved.Name);
        // The protocol comes from the spinner choice in typeClientCode; the host and database
        // settings come from the server's answer for DEMO01.
        assertEquals("http://", saved.ServerProtocol);
        assertEquals(AppTestSupport.server().baseHost(), saved.ServerHost);
        assertEquals("localhost", saved.Primary_DB_HOST);
        assertEquals("1433", saved.Primary_DB_PORT);
        assertEquals(GenesisServerStandIn.COMPANY_DB, saved.Primary_DB_NAME);
        assertEquals("genesis", saved.Primary_DB_USER);
        assertEquals("gen-demo-pwd", saved.Primary_DB_PWD);
        // The company database must hold exactly one device row for DEMO01 under app id
        // GENSECURITYCHECK after one setup.
        assertEquals(1, AppTestSupport.server().query(GenesisServerStandIn.COMPANY_DB,
                "SELECT * FROM SysDevices WHERE CLIENT = ? AND APPID = ?", "DEMO01", "GENSECURITYCHECK").size());
    }

    @Test
    public void refusedClientCodesShowWhyAndSaveNothing() throws Exception {
        SetupActivity setup = openSetup();

        // An empty code is refused on the field at once, with no wait.
        typeClientCode(setup, "");
        assertEquals("Please enter Client id!!", ((EditText) setup.findViewById(R.id.edtClient)).getError().toString());

        typeClientCode(setup, "NOSUCH");
        waitUntil("the server's answer", () -> !dialogMessage().isEmpty());
        assertEquals("Client code [NOSUCH] is not registered.", dialogMessage());

        // Waits for a message naming DEMO99, because the dialog from NOSUCH stays the latest one
        // until the new answer arrives.
        typeClientCode(setup, "DEMO99");
        waitUntil("the server's answer", () -> dialogMessage().contains("DEMO99"));
        assertEquals("The licence of client [DEMO99] has expired. Please contact Genesis.", dialogMessage());

        // After three refusals Setup stays open and no DEMO01 profile exists.
        assertFalse(setup.isFinishing());
        assertNull(GLOBAL_SESSION.myDB.getAppProfile(APPID, "DEMO01"));
    }

    @Test
    public void scannedSetupCodeSavesTheProfile() throws Exception {
        SetupActivity setup = openSetup();
        String host = AppTestSupport.server().baseHost();

        // A full payload carries the protocol, host and database settings, so the name and
        // database come from the code itself. Setup has finished as soon as the scan is handled,
        // with no wait.
        scan(setup, "{\"SERVER_CODE\":\"DEMO01\",\"ACCOUNT\":\"\",\"APPID\":\"GENSECURITYCHECK\","
                + "\"LOCALPROTOCOL\":\"http://\",\"NAME\":\"Demo by QR\",\"LOCALSERVER\":\"" + host + "\","
                + "\"PRIMARY_DB_HOST\":\"localhost\",\"PRIMARY_DB_PORT\":\"1433\",\"PRIMARY_DB_USER\":\"genesis\","
                + "\"PRIMARY_DB_PWD\":\"gen-demo-pwd\",\"PRIMARY_DB_NAME\":\"GENDEMO\"}");

        assertTrue(setup.isFinishing());
        assertEquals(AuthActivity.class.getName(), backToSplash(setup).getComponent().getClassName());
        AppProfile saved = GLOBAL_SESSION.CurrentProfile;
        assertEquals("DEMO01", saved.ServerCode);
        assertEquals("Demo by QR", saved.Name);
        assertEquals("http://", saved.ServerProtocol);
        assertEquals(host, saved.ServerHost);
        assertEquals("GENDEMO", saved.Primary_DB_NAME);
    }

    /** A code without the database settings fills in the client code and runs the server setup. */
    @Test
    public void scannedClientCodeAloneIsSetUpByTheServer() throws Exception {
        SetupActivity setup = openSetup();

        // Only the server code and protocol are given and APPID is empty, which Setup accepts. The
        // rest comes from the server, so the test waits, and the saved name and database match the
        // server's answer.
        scan(setup, "{\"SERVER_CODE\":\"DEMO01\",\"APPID\":\"\",\"LOCALPROTOCOL\":\"http://\"}");
        waitUntil("the setup", setup::isFinishing);

        assertEquals(AuthActivity.class.getName(), backToSplash(setup).getComponent().getClassName());
        assertEquals("Genesis Demo Stores", GLOBAL_SESSION.CurrentProfile.Name);
        assertEquals(GenesisServerStandIn.COMPANY_DB, GLOBAL_SESSION.CurrentProfile.Primary_DB_NAME);
    }

    @Test
    public void scannedCodeOfAnotherAppOrNotASetupCodeIsRefused() throws Exception {
        SetupActivity setup = openSetup();

        // An APPID other than this app's is refused even with database settings present.
        scan(setup, "{\"SERVER_CODE\":\"DEMO01\",\"APPID\":\"genPOS\","
                + "\"PRIMARY_DB_HOST\":\"localhost\",\"PRIMARY_DB_NAME\":\"GENDEMO\"}");
        assertEquals("Sorry, Code Is Not For The App.", dialogMessage());

        // Plain digits are not a setup payload and get a separate message.
        scan(setup, "6001000000011");
        assertEquals("Sorry, Invalid QR Code", dialogMessage());

        // Neither refused scan finishes Setup or stores a profile.
        assertFalse(setup.isFinishing());
        assertNull(GLOBAL_SESSION.myDB.getAppProfile(APPID, "DEMO01"));
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /** Setup by hand: Setup's btnManual opens ManualProfileActivity. */
    private static ManualProfileActivity openManual(SetupActivity setup) {
        // Setup must start ManualProfileActivity for a result; the form is built from that intent
        // so its result can be routed back to Setup.
        setup.findViewById(R.id.btnManual).performClick();
        Intent manual = Shadows.shadowOf(setup).getNextStartedActivityForResult().intent;
        assertEquals(ManualProfileActivity.class.getName(), manual.getComponent().getClassName());
        return Robolectric.buildActivity(ManualProfileActivity.class, manual).setup().get();
    }

    /** A screen Setup opened returns its result to Setup. */
    private static void backToSetup(SetupActivity setup, Activity screen) {
        // Uses the form's own starting intent, so Setup's result handling sees the request it
        // made.
        Shadows.shadowOf(setup).receiveResult(screen.getIntent(), Shadows.shadowOf(screen).getResultCode(),
                Shadows.shadowOf(screen).getResultIntent());
    }

    @Test
    public void profileTypedByHandIsSavedAndUsedToSignIn() throws Exception {
        SetupActivity setup = openSetup();
        ManualProfileActivity manual = openManual(setup);
        String host = AppTestSupport.server().baseHost();

        ((Spinner) manual.findViewById(R.id.spProtocol)).setSelection(0);
        type(manual, R.id.edtClient, "DEMO01");
        type(manual, R.id.edtCompanyName, "Typed Stores");
        type(manual, R.id.edtLocalServer, host);
        type(manual, R.id.edtPrimary_DB_HOST, "localhost");
        type(manual, R.id.edtPrimary_DB_PORT, "1433");
        type(manual, R.id.edtPrimary_DB_USER, "genesis");
        type(manual, R.id.edtPrimary_DB_PWD, "gen-demo-pwd");
        type(manual, R.id.edtPrimary_DB_NAME, "GENDEMO");
        manual.findViewById(R.id.btnOk).performClick();

        // Saving the form finishes it; Setup, on receiving that result, finishes too, and Splash
        // then moves on to sign-in.
        assertTrue(manual.isFinishing());
        backToSetup(setup, manual);
        assertTrue(setup.isFinishing());
        Intent signIn = backToSplash(setup);
        assertEquals(AuthActivity.class.getName(), signIn.getComponent().getClassName());
        AppProfile saved = GLOBAL_SESSION.CurrentProfile;
        assertEquals("Typed Stores", saved.Name);
        assertEquals("http://", saved.ServerProtocol);
        assertEquals(host, saved.ServerHost);
        assertEquals("GENDEMO", saved.Primary_DB_NAME);

        // Signs in with the saved profile to show it reaches the company database; Status "0" is
        // the result AuthActivity gives on a successful sign-in here.
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class, signIn).setup().get();
        type(auth, R.id.edtUser, "CLERK1");
        type(auth, R.id.edtPassword, "1234");
        auth.findViewById(R.id.btnSignIn).performClick();
        waitUntil("the sign-in", auth::isFinishing);
        assertEquals("0", Shadows.shadowOf(auth).getResultIntent().getStringExtra("Status"));
    }

    @Test
    public void profileByHandNeedsAServerCodeAndLeavingSavesNothing() throws Exception {
        SetupActivity setup = openSetup();
        ManualProfileActivity manual = openManual(setup);

        // Only the server host is filled in, so OK is refused on the empty server code field and
        // the form stays open.
        type(manual, R.id.edtLocalServer, AppTestSupport.server().baseHost());
        manual.findViewById(R.id.btnOk).performClick();
        assertEquals("Please enter Server Code!!", ((EditText) manual.findViewById(R.id.edtClient)).getError().toString());
        assertFalse(manual.isFinishing());

        // The power button leaves the form; Setup stays open on that result and no profile is
        // stored for the app.
        manual.findViewById(R.id.btnPower).performClick();
        assertTrue(manual.isFinishing());
        backToSetup(setup, manual);
        assertFalse(setup.isFinishing());
        assertTrue(GLOBAL_SESSION.myDB.getAppProfiles(APPID).isEmpty());
    }
}
