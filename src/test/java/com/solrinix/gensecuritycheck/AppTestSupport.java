package com.solrinix.gensecuritycheck;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.test.core.app.ApplicationProvider;

import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genesis_core.model.AppProfile;

import org.robolectric.Shadows;

import stubs.server.GenesisServerStandIn;

/** What the job tests share: the server stand-in, a fresh app, a registered profile and a sign-in. */
public final class AppTestSupport {

    public static final String APPID = "genSecurityCheck";
    public static final String MODULE = "SEC";
    private static GenesisServerStandIn server;

    private AppTestSupport() {
    }

    /** The server stand-in of this JVM, started on first use; the cloud host points at it. */
    public static synchronized GenesisServerStandIn server() throws Exception {
        if (server == null) {
            server = GenesisServerStandIn.start(0);
        }
        System.setProperty("genesis.cloudhost", server.httpsHost());
        GLOBAL_SESSION.CLOUDHOST = server.httpsHost();
        return server;
    }

    /** A fresh install: no session left from another test, the company's data as seeded, permissions granted. */
    public static Application freshApp() throws Exception {
        server().reset(GenesisServerStandIn.COMPANY_DB);
        GLOBAL_SESSION.myDB = null;
        GLOBAL_SESSION.connection = null;
        GLOBAL_SESSION.CurrentProfile = null;
        GLOBAL_SESSION.SHARE_BRANCH = null;
        GLOBAL_SESSION.SetAuth("", "", "", "", "", "");
        GLOBAL_SESSION.USER_TIL_Param.clear();
        GLOBAL_SESSION.BR_Param.clear();
        GLOBAL_SESSION.CO_Param.clear();
        GLOBAL_SESSION.TIL_Access.clear();
        Application app = ApplicationProvider.getApplicationContext();
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET,
                android.Manifest.permission.ACCESS_WIFI_STATE,
                android.Manifest.permission.ACCESS_NETWORK_STATE);
        return app;
    }

    /** The device registered to the stand-in's company server, as setup by client code leaves it. */
    public static AppProfile registered() throws Exception {
        Application app = freshApp();
        GLOBAL_SESSION.ini(app, APPID);
        AppProfile profile = new AppProfile();
        profile.AppID = APPID;
        profile.ServerCode = GenesisServerStandIn.CLIENT_CODE;
        profile.Name = "Genesis Demo Stores";
        profile.ServerProtocol = "http://";
        profile.ServerHost = server().baseHost();
        profile.Primary_DB_HOST = "localhost";
        profile.Primary_DB_PORT = "1433";
        profile.Primary_DB_USER = "genesis";
        profile.Primary_DB_PWD = "gen-demo-pwd";
        profile.Primary_DB_NAME = GenesisServerStandIn.COMPANY_DB;
        GLOBAL_SESSION.myDB.updateAppProfile(profile);
        GLOBAL_SESSION.myDB.updateSetting(1, profile.ServerCode);
        GLOBAL_SESSION.myDB.updateSetting(4, "");
        GLOBAL_SESSION.ini(app, APPID);
        return profile;
    }

    /** Registered and signed in as a seeded user, stored where AuthActivity stores a sign-in. */
    public static void signedIn(String user, String password) throws Exception {
        registered();
        Application app = ApplicationProvider.getApplicationContext();
        android.util.SparseArray<String> reply = GLOBAL_SESSION.connection.UserSignIn(
                GLOBAL_SESSION.CurrentProfile, user, password, "N", null);
        if (!"0".equals(reply.get(0))) {
            throw new AssertionError("sign-in refused: " + reply.get(1));
        }
        SharedPreferences.Editor prefs = app.getSharedPreferences(
                app.getString(R.string.app_name), Application.MODE_PRIVATE).edit();
        prefs.putString("USERCODE", reply.get(2));
        prefs.putString("USERID", reply.get(16));
        prefs.putString("CO", reply.get(12));
        prefs.putString("BRANCH", reply.get(13));
        prefs.putString("APP_ID", APPID);
        prefs.putString("MODULE", MODULE);
        prefs.commit();
        GLOBAL_SESSION.SetAuth(APPID, MODULE, reply.get(2), reply.get(16), reply.get(12), reply.get(13));
    }

    /** Main of a signed-in user, its till parameters loaded. */
    public static MainActivity openMain(String user, String password) throws Exception {
        AppTestSupport.signedIn(user, password);
        MainActivity main = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil("Main's parameters", AppTestSupport::idleScreen);
        return main;
    }

    /** Types the slip barcode and presses Enter; gives the screen Main opens (null if none). */
    public static android.content.Intent typeSlip(MainActivity main, String barcode) throws Exception {
        android.widget.EditText edtInvoice = main.findViewById(R.id.edtInvoice);
        edtInvoice.setText(barcode);
        edtInvoice.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        org.robolectric.shadows.ShadowActivity shadow = Shadows.shadowOf(main);
        waitUntil("the look-up of " + barcode, () -> shadow.peekNextStartedActivity() != null || !dialogMessage().isEmpty());
        return shadow.getNextStartedActivity();
    }

    /** Starts the screen another screen asked for, with that intent. */
    public static <T extends android.app.Activity> T start(android.content.Intent intent, Class<T> screen) {
        return org.robolectric.Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Runs the main looper until the condition holds (background work included); fails after 30 s. */
    public static void waitUntil(String what, java.util.function.BooleanSupplier condition) throws Exception {
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** True when no dialog (the "Please Wait..." loader included) is showing. */
    public static boolean idleScreen() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing();
    }

    /** Closes the showing dialog as its close button does, and lets its dismiss listener run. */
    public static void closeDialog() {
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /** The text of the showing dialog's R.id.message ("" when no dialog with one is showing). */
    public static String dialogMessage() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return "";
        }
        android.widget.TextView message = dialog.findViewById(R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    /**
     * The R.id.message text of the dialog shown last of those still showing ("" when none): unlike
     * dialogMessage, a loader shown after it and gone again does not hide it.
     */
    public static String showingMessage() {
        java.util.List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            android.widget.TextView message = shown.get(i).findViewById(R.id.message);
            if (shown.get(i).isShowing() && message != null) {
                return message.getText().toString();
            }
        }
        return "";
    }
}
