package com.solrinix.gensecuritycheck.view;

import static com.solrinix.gensecuritycheck.AppTestSupport.dialogMessage;
import static com.solrinix.gensecuritycheck.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.gensecuritycheck.AppTestSupport;
import com.solrinix.gensecuritycheck.MainActivity;
import com.solrinix.gensecuritycheck.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.Charset;

import stubs.server.GenesisServerStandIn;
import stubs.server.RawPrinterStandIn;

/** The details check of a slip found on Main (till parameters 78 and 95). */
@RunWith(RobolectricTestRunner.class)
public class DetailsVerifyActivityTest {

    static DetailsVerifyActivity open(MainActivity main, String slip) throws Exception {
        Intent next = AppTestSupport.typeSlip(main, slip);
        // The screen is built from the exact intent Main started, so it receives the DOCUMENT
        // extra and the cut extras Main set.
        DetailsVerifyActivity screen = AppTestSupport.start(next, DetailsVerifyActivity.class);
        waitUntil("the document check", () -> !isLoader());
        return screen;
    }

    /** The "Please Wait..." loader is the latest dialog. */
    static boolean isLoader() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The loader is told apart from message dialogs by its StatusMessage view; a showing
        // dialog without that view does not count.
        return d != null && d.isShowing() && d.findViewById(R.id.StatusMessage) != null;
    }

    static void scan(DetailsVerifyActivity screen, String code) throws Exception {
        EditText edtStock = screen.findViewById(R.id.edtStock);
        edtStock.setText(code);
        edtStock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // The wait also ends when the screen finishes, because the scan that completes the check
        // saves it and closes the screen.
        waitUntil("the item look-up", () -> screen.isFinishing() || !isLoader());
    }

    static String slip(DetailsVerifyActivity screen) {
        return ((TextView) screen.findViewById(R.id.slipDisplay)).getText().toString();
    }

    static String printed(RawPrinterStandIn printer) {
        // The bytes are read as Cp1252, so the receipt text can be searched as a string.
        return new String(printer.received(), Charset.forName("Cp1252"));
    }

    static void signInAsSupervisor(String user, String password) throws Exception {
        Dialog login = ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(R.id.edtUser)).setText(user);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(password);
        login.findViewById(R.id.btnOk).performClick();
        // Waits for both the login dialog and any loader to go, so the next dialog the test checks
        // shows the sign-in's outcome.
        waitUntil("the supervisor sign-in", () -> !login.isShowing() && !isLoader());
    }

    @Test
    public void scannedLinesSaveTheCheckPrintTheSlipAndTheInvoiceIsThenRefused() throws Exception {
        MainActivity main = AppTestSupport.openMain("CLERK1", "1234");
        try (RawPrinterStandIn printer = new RawPrinterStandIn(0)) {
            GLOBAL_SESSION.PRINTER_DEVICE = "NET";
            GLOBAL_SESSION.PRINTER_IP = "127.0.0.1";
            GLOBAL_SESSION.PRINTER_PORT = String.valueOf(printer.getPort());
            Intent request = AppTestSupport.typeSlip(main, "INV10000001");
            DetailsVerifyActivity screen = AppTestSupport.start(request, DetailsVerifyActivity.class);
            // The slip shows 0 scanned items before anything is scanned.
            waitUntil("the slip", () -> slip(screen).contains("Scanned Items : 0"));

            scan(screen, "6001000000099");
            // The refusal dialog is closed before the next scan, otherwise dialogMessage would
            // keep reading it.
            assertEquals("Item[6001000000099] Not Found On The Invoice!", dialogMessage());
            AppTestSupport.closeDialog();
            scan(screen, "6001000000011");
            // Scanning the same barcode twice still counts as one scanned line, and Save stays
            // hidden at this point.
            scan(screen, "6001000000011");
            assertTrue(slip(screen).contains("Scanned Items : 1"));
            assertEquals(View.GONE, screen.findViewById(R.id.btnSave).getVisibility());
            scan(screen, "6001000000035");   // the second distinct line of till parameter 95 = 2 saves
            waitUntil("the saved check", screen::isFinishing);

            Intent result = Shadows.shadowOf(screen).getResultIntent();
            assertEquals("0", result.getStringExtra("Status"));
            // The test waits until the text of a later line item has reached the printer, and only
            // then checks the whole receipt.
            waitUntil("the printed slip", () -> printed(printer).contains("Socks 3 Pack"));
            assertTrue(printed(printer), printed(printer).contains("TAX INVOICE") && printed(printer).contains("10000001"));
            // Handing the result back to Main under the same request lets Main answer Status 0
            // with its thank-you message.
            Shadows.shadowOf(main).receiveResult(request, Shadows.shadowOf(screen).getResultCode(), result);
            assertEquals("Thank You For Shopping!", dialogMessage());
        }
        assertFalse(GLOBAL_SESSION.connection.SearchDocHeader("10000001").SCANDATE.isEmpty());

        AppTestSupport.closeDialog();
        DetailsVerifyActivity again = open(main, "INV10000001");
        assertEquals("Sorry, Invoice Already Scanned!", dialogMessage());
        AppTestSupport.closeDialog();
        assertTrue(again.isFinishing());
        // A refused invoice finishes the screen with Status 1 instead of 0.
        assertEquals("1", Shadows.shadowOf(again).getResultIntent().getStringExtra("Status"));
    }

    @Test
    public void expiredSlipNeedsASupervisorSignIn() throws Exception {
        DetailsVerifyActivity screen = open(AppTestSupport.openMain("CLERK1", "1234"), "INV10000002");
        assertTrue(dialogMessage(), dialogMessage().contains("Slip Scan Time Expired!"));

        // A wrong supervisor password gives a non-empty error dialog, and closing that dialog
        // brings the expiry prompt back.
        signInAsSupervisor("SUPER1", "0000");
        assertFalse(dialogMessage().isEmpty());
        AppTestSupport.closeDialog();
        assertTrue("asked again", dialogMessage().contains("Slip Scan Time Expired!"));

        signInAsSupervisor("SUPER1", "9999");
        // Once a supervisor is accepted, the slip names the supervisor and the check stays open.
        assertTrue(slip(screen), slip(screen).contains("Supervisor : SUPER1"));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aSupervisorCanNotSuperviseThemself() throws Exception {
        open(AppTestSupport.openMain("SUPER1", "9999"), "INV10000002");

        // Signing in as the same user who runs the check is refused, even with the right password.
        signInAsSupervisor("SUPER1", "9999");

        assertEquals("Sorry, You Can Not Be Your Own Supervisor!", dialogMessage());
        AppTestSupport.closeDialog();
        assertTrue("asked again", dialogMessage().contains("Slip Scan Time Expired!"));
    }

    /** Till parameter 95 = 0: every line shows at once and [Save] saves without scanning. */
    @Test
    public void withNoLinesToScanAllLinesShowAndSaveSaves() throws Exception {
        MainActivity main = AppTestSupport.openMain("CLERK1", "1234");
        // The server row is changed first, then LoadParameters reloads CLERK1's till parameters
        // into the session, so the screen reads the new value of 0.
        AppTestSupport.server().query(GenesisServerStandIn.COMPANY_DB,
                "UPDATE SysParam SET paramValue = '0' WHERE MODCODE = 'USER_TIL' AND OWNER = 'T01' AND paramNO = 95");
        GLOBAL_SESSION.connection.LoadParameters("CLERK1", null);
        DetailsVerifyActivity screen = open(main, "INV10000005");
        waitUntil("the lines", () -> slip(screen).contains("JEANS-32"));

        assertTrue(slip(screen).contains("SOCKS-3PK"));
        // With no lines to scan, the stock entry field is hidden and only Save remains to finish
        // the check.
        assertEquals(View.GONE, screen.findViewById(R.id.edtStock).getVisibility());
        screen.findViewById(R.id.btnSave).performClick();
        waitUntil("the saved check", screen::isFinishing);
        assertEquals("0", Shadows.shadowOf(screen).getResultIntent().getStringExtra("Status"));
    }
}
