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
}
