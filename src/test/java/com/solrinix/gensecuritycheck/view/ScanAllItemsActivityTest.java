/*
 * Drives the scan-all screen under Robolectric. open logs CLERK2 in, types an invoice slip, starts
 * the screen and waits until the trolley has lines and no loader shows. scan types a code into the
 * stock-code box, presses Enter and waits until the look-up ends or the screen finishes. trolley
 * reads the lines back from the local SQLite store as stock code → scanned/expected, so each test
 * can compare the whole trolley as one string. The tests cover completing a check, refused items,
 * a repeated scan, the browser for several hits, a weighed line and voiding.
 */
package com.solrinix.gensecuritycheck.view;

import static com.solrinix.gensecuritycheck.AppTestSupport.dialogMessage;
import static com.solrinix.gensecuritycheck.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genesis_core.model.TrolleyItem;
import com.solrinix.gensecuritycheck.AppTestSupport;
import com.solrinix.gensecuritycheck.MainActivity;
import com.solrinix.gensecuritycheck.R;
import com.solrinix.gensecuritycheck.control.SQLliteDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.TreeMap;

import stubs.server.GenesisServerStandIn;

/** Every item of the invoice scanned into the trolley (CLERK2, till parameter 101 = 2). */
@RunWith(RobolectricTestRunner.class)
public class ScanAllItemsActivityTest {

    /** Main of CLERK2 → the slip → ScanAll with the invoice's lines in the trolley. */
    static ScanAllItemsActivity open(String slip) throws Exception {
        MainActivity main = AppTestSupport.openMain("CLERK2", "4321");
        ScanAllItemsActivity screen = AppTestSupport.start(AppTestSupport.typeSlip(main, slip), ScanAllItemsActivity.class);
        // Returns only once lines are present and the loader is gone, so callers start from a
        // loaded trolley.
        waitUntil("the trolley", () -> !trolley(screen).isEmpty() && !DetailsVerifyActivityTest.isLoader());
        return screen;
    }

    /** Stock code → "scanned/expected" of every trolley line. */
    static Map<String, String> trolley(ScanAllItemsActivity screen) {
        // The TreeMap keeps keys sorted, so toString always gives the same order, e.g.
        // {JEANS-32=0/1, SOCKS-3PK=0/1}.
        Map<String, String> lines = new TreeMap<>();
        // Reads rows from the local database, not from the on-screen list; the "DESC", false
        // arguments are passed as they stand.
        for (TrolleyItem item : new SQLliteDB(screen).getTrolleyItems("DESC", false)) {
            // getQuantity is the count scanned and getQTYRETURNED the count expected, both rounded
            // to whole numbers: a line expecting 4 mugs with none scanned shows 0/4, and a weighed
            // line expecting 0.75 shows 0/1.
            lines.put(item.getStockCode(), Math.round(item.getQuantity()) + "/" + Math.round(item.getQTYRETURNED()));
        }
        return lines;
    }

    /**
     * Acts like a scanner: it sets the text, then sends an Enter key-down, which the screen treats
     * as submit. The wait also ends if the screen is finishing, because the scan that completes an
     * invoice saves the check and closes the screen.
     */
    static void scan(ScanAllItemsActivity screen, String code) throws Exception {
        EditText edt = screen.findViewById(R.id.edtStockcode);
        edt.setText(code);
        edt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitUntil("the stock look-up", () -> screen.isFinishing() || !DetailsVerifyActivityTest.isLoader());
    }

    @Test
    public void scanningEveryItemSavesTheCheck() throws Exception {
        ScanAllItemsActivity screen = open("INV10000005");
        assertEquals("{JEANS-32=0/1, SOCKS-3PK=0/1}", trolley(screen).toString());

        // The first scan raises SOCKS-3PK from 0/1 to 1/1 and leaves JEANS-32 outstanding.
        scan(screen, "6001000000042");
        assertEquals("{JEANS-32=0/1, SOCKS-3PK=1/1}", trolley(screen).toString());
        // The last outstanding item completes the invoice, so the screen saves and finishes
        // instead of waiting for more scans.
        scan(screen, "6001000000035");
        waitUntil("the saved check", screen::isFinishing);

        assertEquals("0", Shadows.shadowOf(screen).getResultIntent().getStringExtra("Status"));
        assertEquals("Thank You For Shopping!", Shadows.shadowOf(screen).getResultIntent().getStringExtra("MSG"));
        // The server's header for the document, looked up without the INV prefix, now has a scan
        // date.
        assertFalse(GLOBAL_SESSION.connection.SearchDocHeader("10000005").SCANDATE.isEmpty());
    }

    @Test
    public void itemChecksRefuseWhatMayNotCountAndSeveralHitsOpenTheStockBrowser() throws Exception {
        ScanAllItemsActivity screen = open("INV10000004");
        String loaded = "{JEANS-32=0/1, MUG-WHITE=0/4, SHIRT-BLU-L=0/1, SHIRT-BLU-M=0/2}";
        assertEquals(loaded, trolley(screen).toString());

        // Held, archived and airtime-only items each raise a refusal dialog, and the trolley stays
        // exactly as loaded.
        scan(screen, "6001000000059");
        assertEquals("The Stock Item[Cap Red] is on HOLD. Cannot be Sold!!", dialogMessage());
        AppTestSupport.closeDialog();
        scan(screen, "6001000000066");
        assertEquals("The Stock Item[Belt Leather (old range)] is ARCHIVED. Cannot be Sold!!", dialogMessage());
        AppTestSupport.closeDialog();
        scan(screen, "6001000000073");
        assertEquals("This Item Code is reserved for AIRTIME Sales ONLY", dialogMessage());
        AppTestSupport.closeDialog();
        assertEquals(loaded, trolley(screen).toString());

        scan(screen, "6001000000028");
        // A second scan of a line already at its expected count is refused rather than taking it
        // to 2/1.
        scan(screen, "6001000000028");
        assertEquals("Shirt Blue Large Already Scanned!", dialogMessage());
        AppTestSupport.closeDialog();
        assertEquals("1/1", trolley(screen).get("SHIRT-BLU-L"));

        // This barcode matches two stock items, so nothing is counted yet; a browser dialog titled
        // with the code lists both.
        scan(screen, "6001000000999");
        Dialog browser = ShadowDialog.getLatestDialog();
        assertEquals("Stocks: 6001000000999", ((TextView) browser.findViewById(R.id.title)).getText().toString());
        ListView hits = browser.findViewById(R.id.lstResults);
        assertEquals(2, hits.getAdapter().getCount());
        // Selecting adapter row 1 closes the dialog and counts that item, taking SHIRT-BLU-M from
        // 0/2 to 1/2.
        hits.getAdapter().getView(1, null, hits).findViewById(R.id.btnSelect).performClick();   // Shirt Blue Medium
        assertFalse(browser.isShowing());
        assertEquals("1/2", trolley(screen).get("SHIRT-BLU-M"));
        // SHIRT-BLU-M still expects another unit, so the check stays open.
        assertFalse(screen.isFinishing());

        // Text that is no barcode is matched by description; an item picked in the browser still
        // goes through the hold check.
        scan(screen, "AP");   // by description: Apples Loose (kg), Cap Red
        hits = ShadowDialog.getLatestDialog().findViewById(R.id.lstResults);
        hits.getAdapter().getView(1, null, hits).findViewById(R.id.btnSelect).performClick();   // Cap Red, on hold
        assertEquals("The Stock Item[Cap Red] is on HOLD. Cannot be Sold!!", dialogMessage());
        assertFalse(trolley(screen).containsKey("CAP-RED"));
    }

    /** A weighed item of the invoice (0.75 kg of apples) counts against its line when its label is scanned. */
    @Test
    public void aWeighedItemCountsAgainstItsInvoiceLine() throws Exception {
        MainActivity main = AppTestSupport.openMain("CLERK2", "4321");
        // Adds a weighed APPLES line to invoice 10000005 on the server before the slip is typed,
        // so the screen loads three lines.
        AppTestSupport.server().query(GenesisServerStandIn.COMPANY_DB, "INSERT INTO DOCDetails VALUES ('01', '001', 'POSCSH',"
                + " '10000005', 3, 'APPLES', '', '2000000000017', 'Apples Loose (kg)', 'Sold by weight', 'KG', 0.75, 24.99, 24.99,"
                + " 24.99, 18.74, '0', 0, 0.75, 'MAIN', 'ST')");
        ScanAllItemsActivity screen = AppTestSupport.start(AppTestSupport.typeSlip(main, "INV10000005"), ScanAllItemsActivity.class);
        // Waits for exactly three lines, because open would return as soon as any line showed.
        waitUntil("the trolley", () -> trolley(screen).size() == 3 && !DetailsVerifyActivityTest.isLoader());
        assertEquals("0/1", trolley(screen).get("APPLES"));

        scan(screen, "2000000000017");
        // The label scan raises no dialog text, and the line reaches its count.
        assertEquals("", dialogMessage());
        assertEquals("1/1", trolley(screen).get("APPLES"));
    }

    @Test
    public void voidEmptiesTheTrolley() throws Exception {
        ScanAllItemsActivity screen = open("INV10000005");
        scan(screen, "6001000000042");

        // Back asks for confirmation, and Yes voids the check: the trolley table is emptied and
        // the screen closes.
        screen.findViewById(R.id.btnBack).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();   // [Void]

        assertTrue(trolley(screen).isEmpty());
        assertTrue(screen.isFinishing());
    }
}
