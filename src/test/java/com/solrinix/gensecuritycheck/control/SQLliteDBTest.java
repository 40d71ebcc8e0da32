/*
 * Tests SQLliteDB's trolley table directly on a Robolectric context, with the database opened in
 * setUp and closed in tearDown. The single test loads one invoice line with nothing scanned yet.
 * It then scans that line's stock item twice using the same find, rebuild and write-back steps
 * that ScanAll uses, and finally checks the line count, the quantities and that clearing empties
 * the trolley.
 */
package com.solrinix.gensecuritycheck.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.test.core.app.ApplicationProvider;

import com.solrinix.genesis_core.control.Utils;
import com.solrinix.genesis_core.model.DOCDetails;
import com.solrinix.genesis_core.model.StkMaster;
import com.solrinix.genesis_core.model.TrolleyItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The trolley as ScanAllItemsActivity uses it: invoice lines in, each scan updates its line. */
@RunWith(RobolectricTestRunner.class)
public class SQLliteDBTest {

    private SQLliteDB db;

    @Before
    public void setUp() {
        db = new SQLliteDB(ApplicationProvider.getApplicationContext());
    }

    @After
    public void tearDown() {
        db.close();
    }

    @Test
    public void scansUpdateTheInvoiceLineAndClearEmptiesTheTrolley() {
        // An invoice line loads at 0 scanned with its quantity expected (ScanAll's document load).
        DOCDetails line = new DOCDetails();
        line.STOCKCODE = "SHIRT-BLU-M";
        line.BARCODE = "6001000000011";
        line.DESCRIPTION1 = "Shirt Blue Medium";
        line.QUANTITY = 2;
        line.PRICE = 199.99f;
        TrolleyItem fromDoc = Utils.GetTrolleyItem(line);
        // Quantity counts the units scanned and starts at 0, while QTYRETURNED holds the quantity
        // the invoice expects, 2.
        fromDoc.setQuantity(0f);
        fromDoc.setQTYRETURNED(line.QUANTITY);
        db.updateTrolleyItem(fromDoc, true, true);

        StkMaster sku = new StkMaster();
        sku.StockCode = "SHIRT-BLU-M";
        sku.Barcode = "6001000000011";
        sku.Description1 = "Shirt Blue Medium";
        sku.Variant = "BLUE-M"; // a stock item may carry a variant; the invoice line has none
        sku.Incl = 199.99f;
        for (int scan = 1; scan <= 2; scan++) {
            // One scan: find the line, add one unit, write it back (ScanAll's ScanRecords + EditItem).
            TrolleyItem found = db.getTrolleyItemEditable(sku.StockCode, sku.LinkCode, sku.Barcode, 0, "");
            assertEquals(fromDoc.getRecID(), found.getRecID());
            // The item is rebuilt from the stock record with one more unit than was found, so the
            // first scan writes 1 and the second writes 2.
            TrolleyItem scanned = Utils.GetTrolleyItem(sku, "15", "I", "INV", found.getQuantity() + 1);
            // Editable and QTYRETURNED are copied from the found line, so the write keeps its
            // editable flag and its expected 2.
            scanned.setEditable(found.getEditable());
            scanned.setQTYRETURNED(found.getQTYRETURNED());
            db.updateTrolleyItem(scanned, true, true);
        }

        List<TrolleyItem> lines = db.getTrolleyItems("DESC", false);
        // Both scans updated the one invoice row rather than adding rows, leaving one line with 2
        // scanned of 2 expected.
        assertEquals(1, lines.size());
        assertEquals(2f, lines.get(0).getQuantity(), 0f);
        assertEquals(2f, lines.get(0).getQTYRETURNED(), 0f);
        // An item that was never loaded has no line, so the look-up returns null.
        assertNull(db.getTrolleyItemEditable("JEANS-32", "", "6001000000035", 0, ""));

        db.clearTrolley();
        assertEquals(0, db.getTrolleyItems("DESC", false).size());
        assertNull(db.getTrolleyItemEditable(sku.StockCode, sku.LinkCode, sku.Barcode, 0, ""));
    }
}
