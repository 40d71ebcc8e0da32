/*
 * Checks that a completed check's slip reaches each printer path. checkOnDetails logs CLERK1 in,
 * sets the printer in the session globals plus any extra settings, then scans both lines of
 * INV10000001 on the details screen so the check is saved. Each test then reads back what its
 * printer object received. The last test completes a check on the scan-all screen instead, with a
 * network CPCL printer.
 */
package com.solrinix.gensecuritycheck.view;

import static com.solrinix.gensecuritycheck.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageInfo;

import androidx.test.core.app.ApplicationProvider;

import com.hisense.pos.aidl.hk716Api;
import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genesis_core.control.HK716Defines;
import com.solrinix.gensecuritycheck.AppTestSupport;
import com.solrinix.gensecuritycheck.MainActivity;
import com.sunmi.peripheral.printer.InnerPrinterManager;
import com.sunmi.peripheral.printer.SunmiPrinterService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.nio.charset.Charset;

import cpcl.PrinterHelper;

/** The saved check's slip reaches the configured printer (device stand-ins). */
@RunWith(RobolectricTestRunner.class)
public class SlipPrintingTest {

    /** CLERK1 checks INV10000001 on the details screen (two lines scanned) with this printer set up. */
    static void checkOnDetails(String printerDevice, Runnable printerSettings) throws Exception {
        MainActivity main = AppTestSupport.openMain("CLERK1", "1234");
        // Printer settings go into the session globals after login and before the screen starts.
        GLOBAL_SESSION.PRINTER_DEVICE = printerDevice;
        // Lets a test set extra fields, such as a printer address, at the same point.
        printerSettings.run();
        DetailsVerifyActivity screen = AppTestSupport.start(AppTestSupport.typeSlip(main, "INV10000001"), DetailsVerifyActivity.class);
        DetailsVerifyActivityTest.scan(screen, "6001000000011");
        DetailsVerifyActivityTest.scan(screen, "6001000000035");
        // A finished screen with Status "0" means the check was saved, and the slip checks that
        // follow rely on it.
        waitUntil("the saved check", screen::isFinishing);
        assertEquals("0", Shadows.shadowOf(screen).getResultIntent().getStringExtra("Status"));
    }

    @Test
    public void sunmiBuiltInPrinterGetsTheSlip() throws Exception {
        SunmiPrinterService sunmi = InnerPrinterManager.getInstance().getService();
        // The printer service is one shared instance, so it is cleared to drop text from earlier
        // tests.
        sunmi.clear();

        checkOnDetails("SUNMI", () -> { });

        // The message argument shows everything printed if the check fails.
        assertTrue(sunmi.printedText(), sunmi.printedText().contains("Document No. : ") && sunmi.printedText().contains("10000001"));
    }

    /** An HK716 terminal: its device service is installed and binds when a screen opens. */
    @Test
    public void hk716PrinterGetsTheSlip() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        PackageInfo service = new PackageInfo();
        service.packageName = "com.hisense.hk716api";
        // Installing the package and mapping its component to the local device object lets the
        // app's bindService reach that device when the screen opens.
        Shadows.shadowOf(app.getPackageManager()).installPackage(service);
        hk716Api.Stub device = new hk716Api.Stub();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(service.packageName, "HK716Service"), device);
        try {
            checkOnDetails("HK716", () -> { });

            // The raw bytes are decoded as Cp1252 so the slip text can be searched with contains.
            String printed = new String(device.getPrinter().received(), Charset.forName("Cp1252"));
            assertTrue(printed, printed.contains("TAX INVOICE") && printed.contains("Jeans Denim 32"));
        } finally {
            // Resets the static handler so this device does not carry over into later tests.
            HK716Defines.hk716ApiHandler = null;
        }
    }

    @Test
    public void cpclBluetoothPrinterGetsTheSlip() throws Exception {
        // PrinterHelper keeps its output statically, so it is cleared first.
        PrinterHelper.clear();
        checkOnDetails("CPCL_BT", () -> GLOBAL_SESSION.PRINTER_CPCL_BT_ADDRESS = "00:11:22:33:44:55");

        String sent = PrinterHelper.sent();
        // The CPCL job must end with POSTFEED 1 and then PRINT, each line ended by CR LF.
        assertTrue(sent, sent.contains("PAGE-WIDTH 576") && sent.contains("10000001") && sent.endsWith("POSTFEED 1\r\nPRINT\r\n"));
        assertEquals("", PrinterHelper.openPort());
    }

    /** ScanAll prints through its own loop: a CPCL printer on the network. */
    @Test
    public void scanAllPrintsToACpclNetworkPrinter() throws Exception {
        PrinterHelper.clear();
        ScanAllItemsActivity screen = ScanAllItemsActivityTest.open("INV10000005");
        // The printer is set after the screen has loaded and before the scans that complete the
        // check.
        GLOBAL_SESSION.PRINTER_DEVICE = "CPCL_WIFI";
        GLOBAL_SESSION.PRINTER_CPCL_WIFI_ADDRESS = "cpcl-printer.local";

        ScanAllItemsActivityTest.scan(screen, "6001000000042");
        ScanAllItemsActivityTest.scan(screen, "6001000000035");
        waitUntil("the saved check", screen::isFinishing);

        String sent = PrinterHelper.sent();
        assertTrue(sent, sent.contains("10000005") && sent.contains("Socks 3 Pack") && sent.endsWith("PRINT\r\n"));
    }
}
