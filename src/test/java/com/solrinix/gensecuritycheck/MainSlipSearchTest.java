/*
 * Tests how Main turns a slip barcode into its next screen, with the barcode either typed through
 * AppTestSupport.typeSlip or returned as the camera scanner's result. Each test signs in a seeded
 * clerk: CLERK1 for a till that goes to the details check, and CLERK2 for a scan-all till. The
 * intent Main starts is then checked for its target class and for the DOCHeader passed as
 * DOCUMENT.
 */
package com.solrinix.gensecuritycheck;

import static com.solrinix.gensecuritycheck.AppTestSupport.dialogMessage;
import static com.solrinix.gensecuritycheck.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.solrinix.genesis_core.model.DOCHeader;
import com.solrinix.genesis_core.view.MLKITScannerActivity;
import com.solrinix.gensecuritycheck.view.DetailsVerifyActivity;
import com.solrinix.gensecuritycheck.view.ScanAllItemsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Main finds the slip's invoice and routes by till parameter 101. */
@RunWith(RobolectricTestRunner.class)
public class MainSlipSearchTest {

    @Test
    public void typedSlipOpensTheDetailsCheckWithItsInvoice() throws Exception {
        MainActivity main = AppTestSupport.openMain("CLERK1", "1234");

        Intent next = AppTestSupport.typeSlip(main, "INV10000001");

        assertEquals(DetailsVerifyActivity.class.getName(), next.getComponent().getClassName());
        // INV10000001 has 11 characters; the header found carries its last 8, 10000001, which
        // matches LENGTH_DOCNO of 8.
        assertEquals("10000001", ((DOCHeader) next.getSerializableExtra("DOCUMENT")).DOCNO);
        assertEquals(4, next.getIntExtra("START_DOCNO", 0));
        assertEquals(8, next.getIntExtra("LENGTH_DOCNO", 0));
        assertEquals(30, next.getIntExtra("EXPIRY_TIME", 0));
    }

    /** A camera scan (volume key) of the bare number, shorter than the cut, on a scan-all till. */
    @Test
    public void scannedSlipOnAScanAllTillOpensScanAll() throws Exception {
        MainActivity main = AppTestSupport.openMain("CLERK2", "4321");
        // The key-up of volume-up starts the scanner activity. The test then hands Main the scan
        // as that activity's result instead of running the scanner.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        Intent scanner = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(MLKITScannerActivity.class.getName(), scanner.getComponent().getClassName());

        // The scanner's answer travels in the SCAN_CODE extra, here as the bare 8-digit number
        // with no prefix.
        Shadows.shadowOf(main).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_CODE", "10000004"));
        // The look-up runs in the background, so the test waits until Main has queued its next
        // screen.
        waitUntil("ScanAll", () -> Shadows.shadowOf(main).peekNextStartedActivity() != null);

        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(ScanAllItemsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("10000004", ((DOCHeader) next.getSerializableExtra("DOCUMENT")).DOCNO);
    }

    @Test
    public void unknownOrEmptyBarcodeIsRefused() throws Exception {
        MainActivity main = AppTestSupport.openMain("CLERK1", "1234");

        // For an unknown document Main starts nothing and shows a dialog that names the number
        // taken from the barcode.
        assertEquals(null, AppTestSupport.typeSlip(main, "INV99999999"));
        assertTrue(dialogMessage(), dialogMessage().startsWith("Document[99999999] Not Found."));

        // The not-found dialog is closed first, so that dialogMessage then reads the empty-barcode
        // message and not the old one.
        AppTestSupport.closeDialog();
        assertEquals(null, AppTestSupport.typeSlip(main, ""));
        assertEquals("Barcode Is Missing", dialogMessage());
    }
}
