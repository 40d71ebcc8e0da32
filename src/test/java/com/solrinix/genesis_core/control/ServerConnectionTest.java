/*
 * Signs in through AppTestSupport and checks that the sign-in reply leaves the expected till
 * parameters in GLOBAL_SESSION.USER_TIL_Param.
 */
package com.solrinix.genesis_core.control;

import static org.junit.Assert.assertEquals;

import com.solrinix.gensecuritycheck.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerConnectionTest {

    /** The sign-in reply's USER_TIL_PARAM entries are the till parameters the app's screens read. */
    @Test
    public void signInLoadsTheTillParameters() throws Exception {
        AppTestSupport.signedIn("CLERK1", "1234");

        // Number_Map_String gives "" for a missing key, as UtilsTest shows, so a parameter absent
        // from the reply fails with an empty actual value.
        assertEquals("8", Utils.Number_Map_String(GLOBAL_SESSION.USER_TIL_Param, 76));
        assertEquals("4", Utils.Number_Map_String(GLOBAL_SESSION.USER_TIL_Param, 77));
        assertEquals("30", Utils.Number_Map_String(GLOBAL_SESSION.USER_TIL_Param, 78));
        assertEquals("2", Utils.Number_Map_String(GLOBAL_SESSION.USER_TIL_Param, 95));
        assertEquals("1", Utils.Number_Map_String(GLOBAL_SESSION.USER_TIL_Param, 101));
    }
}
