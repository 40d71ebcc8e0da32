/*
 * Checks that GLOBAL_SESSION.ini copies stored LiteDB settings into its static fields and picks
 * the profile whose server code matches setting 1, and that LoadLocalParameters rebuilds the
 * parameter and access maps from LiteDB. The session is static, so state carries from test to
 * test: reset clears it on both sides of each test, and setUp then installs a fresh LiteDB as
 * myDB. tearDown clears the settings and reruns ini while myDB is still open. That sequence puts
 * the default settings back in place for tests that run later in the same JVM, and only then
 * closes the database.
 */
package com.solrinix.genesis_core.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.util.SparseArray;

import androidx.test.core.app.ApplicationProvider;

import com.solrinix.genesis_core.model.AppProfile;
import com.solrinix.genesis_core.model.SysAccess;
import com.solrinix.genesis_core.model.SysParameter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The session the jobs read: settings and profile loaded by ini, parameters by LoadLocalParameters. */
@RunWith(RobolectricTestRunner.class)
public class GLOBAL_SESSIONTest {

    private Context context;

    @Before
    public void setUp() {
        context = ApplicationProvider.getApplicationContext();
        // reset nulls myDB, so it has to run before the new LiteDB is assigned; swapping the two
        // lines would leave the session with no database.
        reset();
        GLOBAL_SESSION.myDB = new LiteDB(context);
    }

    @After
    public void tearDown() {
        // Back to the default settings for the tests that follow in this JVM.
        GLOBAL_SESSION.myDB.clearSettings();
        GLOBAL_SESSION.ini(context, "");
        // Closed only after ini, because ini reads its settings through myDB.
        GLOBAL_SESSION.myDB.close();
        reset();
    }

    /**
     * Empties each session field the tests touch, so a value left by one test, such as the 999
     * entry planted below, cannot leak into the next. The four maps are cleared in place rather
     * than replaced, so they must already exist.
     */
    private static void reset() {
        GLOBAL_SESSION.myDB = null;
        GLOBAL_SESSION.CurrentProfile = null;
        GLOBAL_SESSION.connection = null;
        GLOBAL_SESSION.CURRENT_APPID = "";
        GLOBAL_SESSION.ACCOUNT_COMPANY = "";
        GLOBAL_SESSION.ACCOUNT_BRANCH = "";
        GLOBAL_SESSION.SHARE_BRANCH = null;
        GLOBAL_SESSION.USER_TIL_Param.clear();
        GLOBAL_SESSION.CO_Param.clear();
        GLOBAL_SESSION.BR_Param.clear();
        GLOBAL_SESSION.TIL_Access.clear();
    }

    // Settings code, stored value, GLOBAL_SESSION field, value expected there (core.md §3.4).
    private static final Object[][] SETTINGS = {
            {1, "SRV1", "SERVER_CODE", "SRV1"},
            {4, "ACC01", "DEBTOR_ACCOUNT", "ACC01"},
            {5, "http://", "HTTP_PROTOCOL", "http://"},
            {6, "45", "NET_TIMEOUT", 45},
            {7, "cm", "DIMENSION_LENGTH", "cm"},
            {8, "g", "DIMENSION_WEIGHT", "g"},
            {15, "640", "PHOTO_WIDTH", 640},
            {16, "480", "PHOTO_HEIGHT", 480},
            {17, "60", "COMPRESS_QUALITY", 60},
            {18, "EXTERNAL", "CAMERA_TYPE", "EXTERNAL"},
            {19, "Y", "COMPRESS_IMAGE", true},
            {20, "SUNMI", "PRINTER_DEVICE", "SUNMI"},
            {21, "printer.local", "PRINTER_IP", "printer.local"},
            {22, "9101", "PRINTER_PORT", "9101"},
            {23, "00:11:22:33:44:55", "PRINTER_MACID", "00:11:22:33:44:55"},
            {24, "1234", "PRINTER_PRODUCTID", 1234},
            {25, "5678", "PRINTER_VENDORID", 5678},
            {26, "=", "SLIP_LINE_CHAR", "="},
            {27, "32", "SLIP_LINE_CHAR_TOTALS", 32},
            {28, "Y", "ASK_TO_CUT_SLIP", true},
            {29, "Y", "ALLOW_PAGINATION", true},
            {30, "11", "PRINTER_CPCL_USB_PRODUCTID", 11},
            {31, "12", "PRINTER_CPCL_USB_VENDORID", 12},
            {32, "cpcl.local", "PRINTER_CPCL_WIFI_ADDRESS", "cpcl.local"},
            {33, "AA:BB", "PRINTER_CPCL_BT_ADDRESS", "AA:BB"},
            {40, "cpcl", "PRINTER_LANGUAGE", "cpcl"},
            {41, "TT", "PRINTER_METHOD", "TT"},
            {42, "R", "PRINTER_ORIENTATION", "R"},
            {45, "2048", "MAX_FILESIZE", 2048},
            {50, "ZXING", "SCANNER_TYPE", "ZXING"},
            {51, "Y", "SCANNER_FLASH", true},
            {52, "N", "SCANNER_SoundEffect", false},
            {53, "Y", "SCANNER_OrientationLocked", true},
            {54, "Scan the slip", "SCANNER_PROMPT", "Scan the slip"},
            {55, "1500", "SCANNER_AUTOFOCUSDELAY", 1500L},
            {60, "Y", "CARD_TERMINAL_LIVE", true},
            {61, "T01", "CARD_TERMINAL_ID", "T01"},
            {90, "/sdcard/Download/GENESIS", "SYSTEM_DIR", "/sdcard/Download/GENESIS"},
    };

    @Test
    public void iniLoadsStoredSettingsAndTheProfileOfTheStoredServerCode() throws Exception {
        LiteDB db = GLOBAL_SESSION.myDB;
        // Setting 1 is written as OLD and then overwritten with SRV1 by the loop, so the profile
        // found below shows that ini reads the latest value.
        db.updateSetting(1, "OLD");
        for (Object[] s : SETTINGS) {
            db.updateSetting((Integer) s[0], (String) s[1]);
        }
        // Two profiles of the same app exist, so finding Exit Door Server proves ini selects the
        // profile by server code; SRV0 would be the wrong one.
        db.updateAppProfile(profile("SRV0", "Other Server"));
        db.updateAppProfile(profile("SRV1", "Exit Door Server"));

        GLOBAL_SESSION.ini(context, "genSecurityCheck");

        for (Object[] s : SETTINGS) {
            // Each field is read by name through reflection, so a renamed field throws
            // NoSuchFieldException and fails the test instead of being skipped.
            assertEquals("setting " + s[0], s[3], GLOBAL_SESSION.class.getField((String) s[2]).get(null));
        }
        assertNotNull(GLOBAL_SESSION.CurrentProfile);
        assertEquals("Exit Door Server", GLOBAL_SESSION.CurrentProfile.Name);
        // Alongside the profile, ini also sets up the connection object.
        assertNotNull(GLOBAL_SESSION.connection);

        // Cleared settings fall back to the defaults, and no server code means no profile.
        db.clearSettings();
        GLOBAL_SESSION.ini(context, "genSecurityCheck");
        assertEquals("https://", GLOBAL_SESSION.HTTP_PROTOCOL);
        assertEquals(30, GLOBAL_SESSION.NET_TIMEOUT);
        assertEquals("9100", GLOBAL_SESSION.PRINTER_PORT);
        assertEquals(48, GLOBAL_SESSION.SLIP_LINE_CHAR_TOTALS);
        assertEquals(true, GLOBAL_SESSION.SCANNER_SoundEffect);
        assertEquals(null, GLOBAL_SESSION.CurrentProfile);
    }

    @Test
    public void loadLocalParametersRefillsTheMapsFromTheStoredParameters() {
        LiteDB db = GLOBAL_SESSION.myDB;
        // Three USER_TIL rows and one CO row; the size of 3 asserted below shows that
        // getSysParameters filters by module code.
        db.createSysParameter(Arrays.asList(param("USER_TIL", 76, "8"), param("USER_TIL", 77, "3"),
                param("USER_TIL", 101, "2"), param("CO", 3, "15")));
        db.createSysAccess(Arrays.asList(access("TIL", 5, "Y")));
        assertEquals("2", db.getSysParameters("USER_TIL").get(101));
        assertEquals(3, db.getSysParameters("USER_TIL").size());
        assertEquals("Y", db.getSysAccess("TIL").get(5));

        // A stale entry planted before the load. The map size of 3 afterwards proves that
        // LoadLocalParameters clears USER_TIL_Param before refilling it, rather than merging into
        // it.
        GLOBAL_SESSION.USER_TIL_Param.put(999, "left from the last user");
        // SHARE_BRANCH.SHSTK is expected to take the account branch, so the branch is set before
        // the load.
        GLOBAL_SESSION.ACCOUNT_BRANCH = "BR1";
        SparseArray<String> result = GLOBAL_SESSION.LoadLocalParameters(context, "U01");

        // After this successful load, the returned SparseArray holds "0" under key 0.
        assertEquals("0", result.get(0));
        assertEquals(3, GLOBAL_SESSION.USER_TIL_Param.size());
        assertEquals("8", GLOBAL_SESSION.USER_TIL_Param.get(76));
        assertEquals("3", GLOBAL_SESSION.USER_TIL_Param.get(77));
        assertEquals("15", GLOBAL_SESSION.CO_Param.get(3));
        assertEquals("Y", GLOBAL_SESSION.TIL_Access.get(5));
        assertEquals("BR1", GLOBAL_SESSION.SHARE_BRANCH.SHSTK);
    }

    /**
     * Builds a profile for the app id that ini is called with; profiles differ only in server code
     * and name.
     */
    private static AppProfile profile(String serverCode, String name) {
        AppProfile p = new AppProfile();
        p.AppID = "genSecurityCheck";
        p.ServerCode = serverCode;
        p.Name = name;
        return p;
    }

    /**
     * MODCODE names the parameter set (USER_TIL or CO) that getSysParameters and the session maps
     * are keyed by.
     */
    private static SysParameter param(String set, int no, String value) {
        SysParameter p = new SysParameter();
        p.MODCODE = set;
        p.paramNO = no;
        p.paramValue = value;
        return p;
    }

    private static SysAccess access(String set, int no, String option) {
        SysAccess a = new SysAccess();
        a.ModCode = set;
        a.AccessNo = no;
        a.Option = option;
        return a;
    }
}
