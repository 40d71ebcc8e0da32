/*
 * Round-trips app profiles and print templates through a LiteDB opened on the Robolectric
 * application context and closed after each test. Both tests show that saving an existing key
 * replaces the row instead of adding a second one. Profiles are keyed by app id plus server code,
 * and templates by CODE. The tests then check listing, saving under a second key, and that a
 * delete makes the single-row getter return null.
 */
package com.solrinix.genesis_core.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import com.solrinix.genesis_core.model.AppProfile;
import com.solrinix.genesis_core.model.SysPrintTemplate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** LiteDB round trips for the profile saved by setup and the print templates of Settings. */
@RunWith(RobolectricTestRunner.class)
public class LiteDBTest {

    private LiteDB db;

    @Before
    public void setUp() {
        db = new LiteDB(ApplicationProvider.getApplicationContext());
    }

    @After
    public void tearDown() {
        db.close();
    }

    @Test
    public void saveProfileInsertsThenUpdatesTheRowOfTheSameAppAndServerCode() {
        AppProfile p = new AppProfile();
        p.AppID = "genSecurityCheck";
        p.ServerCode = "SRV1";
        p.Account = "ACC01";
        p.ServerProtocol = "http://";
        p.ServerHost = "localhost:8080";
        p.Name = "First";
        p.Primary_DB_NAME = "GENDB";
        // updateAppProfile serves as both insert and update, and it returns true for each here.
        assertTrue(db.updateAppProfile(p));

        p.Name = "Renamed";
        p.ServerHost = "server.local:9090";
        assertTrue(db.updateAppProfile(p));

        // One row after two saves proves the second save replaced the first.
        assertEquals(1, db.getAppProfiles("genSecurityCheck").size());
        AppProfile back = db.getAppProfile("genSecurityCheck", "SRV1");
        assertEquals("Renamed", back.Name);
        assertEquals("server.local:9090", back.ServerHost);
        assertEquals("http://", back.ServerProtocol);
        assertEquals("ACC01", back.Account);
        assertEquals("GENDB", back.Primary_DB_NAME);

        // Changing only ServerCode forms a new key, so the same object is stored as a second row
        // while SRV1 remains.
        p.ServerCode = "SRV2";
        db.updateAppProfile(p);
        assertEquals(2, db.getAppProfiles("genSecurityCheck").size());
        db.deleteAppProfile("genSecurityCheck", "SRV1");
        assertNull(db.getAppProfile("genSecurityCheck", "SRV1"));
    }

    @Test
    public void printTemplatesAreSavedListedByTypeReplacedAndDeleted() {
        SysPrintTemplate t = new SysPrintTemplate();
        t.CODE = "LBL1";
        t.TYPE = "LABEL";
        t.DENSITY = "8DPMM";
        t.CM_X = 7.5f;
        t.CM_Y = 2.5f;
        t.DESCRIPTION = "Shelf label";
        t.IsSystem = true;
        t.BODY = "^XA^FDone^FS^XZ";
        // As with profiles, the second save of CODE LBL1 replaces the body rather than adding a
        // row.
        assertTrue(db.updateSysPrintTemplate(t));
        t.BODY = "^XA^FDtwo^FS^XZ";
        assertTrue(db.updateSysPrintTemplate(t));

        assertEquals(1, db.getSysPrintTemplates("LABEL").size());
        // Listing filters by TYPE, so a type with no templates gives an empty list.
        assertEquals(0, db.getSysPrintTemplates("SLIP").size());
        SysPrintTemplate back = db.getSysPrintTemplate("LBL1");
        assertEquals("^XA^FDtwo^FS^XZ", back.BODY);
        assertEquals("8DPMM", back.DENSITY);
        // Floats are compared with a tolerance of 0.001 so that small precision changes from
        // storage do not fail the check.
        assertEquals(7.5f, back.CM_X, 0.001f);
        assertEquals(2.5f, back.CM_Y, 0.001f);
        assertTrue(back.IsSystem);

        db.deleteSysPrintTemplate("LBL1");
        assertNull(db.getSysPrintTemplate("LBL1"));
    }
}
