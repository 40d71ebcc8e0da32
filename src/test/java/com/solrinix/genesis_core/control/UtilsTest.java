/*
 * Checks Utils.is_registerd against settings and profiles in LiteDB, Utils.isSigned against the
 * app's shared preferences read through LOCAL_SESSION, and the padding and number helpers used for
 * slips. setUp puts a fresh LiteDB into GLOBAL_SESSION.myDB because is_registerd reads through it,
 * and tearDown closes it and sets it back to null.
 */
package com.solrinix.genesis_core.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.SparseArray;

import androidx.test.core.app.ApplicationProvider;

import com.solrinix.genesis_core.R;
import com.solrinix.genesis_core.model.AppProfile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Utils rules Splash routes on (registered, signed in) and those the slip and the document-number cut use. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private Context context;

    @Before
    public void setUp() {
        context = ApplicationProvider.getApplicationContext();
        GLOBAL_SESSION.myDB = new LiteDB(context);
    }

    @After
    public void tearDown() {
        GLOBAL_SESSION.myDB.close();
        GLOBAL_SESSION.myDB = null;
    }

    @Test
    public void registeredMeansAProfileOfThisAppForTheStoredServerCode() {
        // An empty database holds no profile, so nothing is registered.
        assertFalse(Utils.is_registerd("genSecurityCheck"));

        AppProfile profile = new AppProfile();
        profile.AppID = "genSecurityCheck";
        profile.ServerCode = "SRV1";
        GLOBAL_SESSION.myDB.updateAppProfile(profile);
        assertFalse("no server code stored yet", Utils.is_registerd("genSecurityCheck"));

        // Registration needs both halves: setting 1 must hold a server code, and a profile of this
        // app must exist for that code. The asserts above and below remove one half at a time.
        GLOBAL_SESSION.myDB.updateSetting(1, "SRV2");
        assertFalse("the stored server code has no profile", Utils.is_registerd("genSecurityCheck"));

        GLOBAL_SESSION.myDB.updateSetting(1, "SRV1");
        assertTrue(Utils.is_registerd("genSecurityCheck"));
        assertFalse("another app is not registered", Utils.is_registerd("genOther"));
    }

    @Test
    public void signedInMeansAStoredUserCodeForThisModule() {
        // Built before any preferences are written, so it finds no user code.
        LOCAL_SESSION empty = new LOCAL_SESSION(context);
        assertFalse(Utils.isSigned(empty, "SEC"));

        // What AuthActivity stores on success.
        context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).edit()
                .putString("USERCODE", "U01").putString("USERID", "7").putString("MODULE", "SEC")
                .putString("APP_ID", "genSecurityCheck").commit();
        LOCAL_SESSION signed = new LOCAL_SESSION(context);
        // The module comparison ignores case: the stored SEC matches sec.
        assertTrue(Utils.isSigned(signed, "sec"));
        assertFalse("signed in to another module", Utils.isSigned(signed, "POS"));
    }

    @Test
    public void slipPaddingAndNumberRules() {
        // FullSizeString pads on the left up to the width, so "42" at width 5 gains three spaces.
        // _END pads on the right, so "DOC1" gains six zeros to reach 10. _CENTER puts the odd
        // space on the right, giving one space before "AB" and two after.
        assertEquals("   42", Utils.FullSizeString("42", " ", 5));
        assertEquals("DOC1000000", Utils.FullSizeString_END("DOC1", "0", 10));
        assertEquals(" AB  ", Utils.FullSizeString_CENTER("AB", " ", 5));
        // Text longer than the width comes back whole rather than cut.
        assertEquals("too long", Utils.FullSizeString("too long", " ", 3));

        SparseArray<String> tillParams = new SparseArray<>();
        tillParams.put(76, "8");
        assertEquals("8", Utils.Number_Map_String(tillParams, 76));
        assertEquals("", Utils.Number_Map_String(tillParams, 77));
        assertEquals(8, Utils.String2Int(Utils.Number_Map_String(tillParams, 76)));
        // String2Int returns 0 for empty or non-numeric text instead of throwing.
        assertEquals(0, Utils.String2Int(""));
        assertEquals(0, Utils.String2Int("abc"));
    }
}
