/*
 * Drives the Settings screen in Robolectric the way a signed-in clerk would. It starts from Main's
 * Settings button and checks each outcome in two places: the settings table read through
 * GLOBAL_SESSION.myDB, and the GLOBAL_SESSION fields the app uses at run time. Each test opens
 * Settings through openSettings, which signs in, keeps the Main screen in the main field and
 * clicks its button. Sub-screens are started from the intent Settings asked for, and returnResult
 * hands each finished screen's result back to its parent so the parent's result handling runs as
 * it would on a device. Printing, saving and update answers that arrive later are awaited with
 * waitUntil.
 */
package com.solrinix.genesis_core;

import static com.solrinix.gensecuritycheck.AppTestSupport.dialogMessage;
import static com.solrinix.gensecuritycheck.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genesis_core.control.Utils;
import com.solrinix.genesis_core.model.AppProfile;
import com.solrinix.genesis_core.view.DirectoryPickerActivity;
import com.solrinix.genesis_core.view.TriggersActivity;
import com.solrinix.gensecuritycheck.AppTestSupport;
import com.solrinix.gensecuritycheck.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import stubs.server.RawPrinterStandIn;

/** Settings from Main's [Settings] button, its panels, test print and sub-screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Main screen of the current test, kept so reopenSettings can click its button again and
     * returnResult can feed it what Settings gives back.
     */
    private MainActivity main;

    /** Signed-in Main, then its [Settings] button; gives the Settings screen it opens. */
    private SettingsActivity openSettings() throws Exception {
        // Signs in with the clerk account used across these tests and remembers Main for the later
        // reopen and result steps.
        main = AppTestSupport.openMain("CLERK1", "1234");
        // Grants CHANGE_WIFI_STATE to the app before Settings opens, so Settings starts with the
        // permission already held.
        Shadows.shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.CHANGE_WIFI_STATE);
        return reopenSettings();
    }

    /**
     * Clicks Settings on the Main screen that is already open; used both for the first opening and
     * to check that values saved earlier are shown again on a new screen.
     */
    private SettingsActivity reopenSettings() throws Exception {
        main.findViewById(R.id.btnSettings).performClick();
        // Settings is started for a result, so its intent is taken from the for-result queue;
        // reading it also removes it, so each click is read once.
        Intent intent = Shadows.shadowOf(main).getNextStartedActivityForResult().intent;
        SettingsActivity settings = AppTestSupport.start(intent, SettingsActivity.class);
        // Waits for AppTestSupport.idleScreen to report true before the test reads or types into
        // any view.
        waitUntil("Settings", AppTestSupport::idleScreen);
        return settings;
    }

    /**
     * Reads one setting by its numeric code from the database, not from the screen; the refusal
     * tests expect null for a code that was never saved.
     */
    private static String setting(int code) {
        return GLOBAL_SESSION.myDB.getSettings().get(code);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void select(Activity screen, int id, int position) {
        ((Spinner) screen.findViewById(id)).setSelection(position);
    }

    private static void check(Activity screen, int id, boolean on) {
        ((Switch) screen.findViewById(id)).setChecked(on);
    }

    /**
     * Saves one panel with its OK button, expects the shared success message, then dismisses it so
     * the next panel starts with no dialog showing.
     */
    private static void ok(Activity screen, int id) throws Exception {
        // Clears the remembered dialog first, so the wait below is ended by a dialog from this
        // click and not by one left from an earlier panel.
        ShadowDialog.reset();
        screen.findViewById(id).performClick();
        waitUntil("the saved message", () -> !dialogMessage().isEmpty());
        assertEquals("Settings are saved!!", dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int selected(Activity screen, int id) {
        return ((Spinner) screen.findViewById(id)).getSelectedItemPosition();
    }

    private static boolean checked(Activity screen, int id) {
        return ((Switch) screen.findViewById(id)).isChecked();
    }

    /** The result a finished screen gave back, fed to the screen that started it. */
    private static Intent returnResult(Activity child, Activity parent) {
        ShadowActivity shadow = Shadows.shadowOf(child);
        // A screen that has not called finish has no result to hand back, so this fails early
        // instead of feeding the parent an empty result.
        assertTrue(child.isFinishing());
        Intent data = shadow.getResultIntent();
        // The child's own starting intent identifies the request, so the parent's onActivityResult
        // sees the request it made.
        Shadows.shadowOf(parent).receiveResult(child.getIntent(), shadow.getResultCode(), data);
        return data;
    }

    @Test
    public void eachPanelSavesItsCodesForTheSessionAndShowsThemAgain() throws Exception {
        SettingsActivity s = openSettings();
        // The account field is expected to be visible on Settings as opened from Main.
        assertEquals(View.VISIBLE, s.findViewById(R.id.editAccount).getVisibility());

        // Fills and saves seven panels in turn; each ok() call waits for the saved message, so a
        // panel whose save fails stops the test at that panel.
        select(s, R.id.spProtocol, 0);
        type(s, R.id.edtNetTimeout, "45");
        ok(s, R.id.btnOk_Network);
        select(s, R.id.spDimensionLength, 1);
        select(s, R.id.spDimensionWeight, 1);
        ok(s, R.id.btnOk_Dimension);
        check(s, R.id.swtPhotoCompress, true);
        select(s, R.id.spCameraTypes, 1);
        type(s, R.id.edtImageHeight, "600");
        type(s, R.id.edtImageWidth, "1024");
        type(s, R.id.edtCompressQuality, "70");
        type(s, R.id.edtMaxFileSize, "2048");
        ok(s, R.id.btnOkImageParam);
        type(s, R.id.edtReceiptLineChar, "=");
        type(s, R.id.edtReceiptTotals, "42");
        check(s, R.id.swtCutReceipt, true);
        ok(s, R.id.btnOk_Receipt);
        check(s, R.id.swtPagination, true);
        select(s, R.id.spScannerType, 1);
        check(s, R.id.swtScannerFlash, true);
        check(s, R.id.swtScannerSound, false);
        check(s, R.id.swtScannerOrientationLocked, true);
        type(s, R.id.edtScannerCaption, "Scan the slip");
        type(s, R.id.edtFocusDelay, "500");
        ok(s, R.id.btnOk_Scanner);
        check(s, R.id.swtCardLive, true);
        type(s, R.id.edtCardTerminalID, "T-77");
        ok(s, R.id.btnOk_CardTerminals);
        select(s, R.id.spPrinterMethod, 1);
        select(s, R.id.spPrintOrientation, 1);
        ok(s, R.id.btnOkPrinterParam);

        String[][] saved = {{"5", "http://"}, {"6", "45"}, {"7", "cm"}, {"8", "g"}, {"19", "Y"}, {"18", "EXTERNAL"},
                {"17", "70"}, {"16", "600"}, {"15", "1024"}, {"45", "2048"}, {"26", "="}, {"27", "42"}, {"28", "Y"},
                {"29", "Y"}, {"50", "ZXING"}, {"51", "Y"}, {"52", "N"}, {"53", "Y"}, {"54", "Scan the slip"},
                {"55", "500"}, {"60", "Y"}, {"61", "T-77"}, {"40", "zpl"}, {"41", "TT"}, {"42", "R"}};
        for (String[] code : saved) {
            assertEquals("setting " + code[0], code[1], setting(Integer.parseInt(code[0])));
        }
        // Saving also updates the live session values, parsed where they are numbers: the timeout
        // "45" becomes the int 45 and the width "1024" the int 1024.
        assertEquals("http://", GLOBAL_SESSION.HTTP_PROTOCOL);
        assertEquals(45, GLOBAL_SESSION.NET_TIMEOUT);
        assertEquals("g", GLOBAL_SESSION.DIMENSION_WEIGHT);
        assertEquals(1024, GLOBAL_SESSION.PHOTO_WIDTH);
        assertEquals("=", GLOBAL_SESSION.SLIP_LINE_CHAR);
        assertEquals(42, GLOBAL_SESSION.SLIP_LINE_CHAR_TOTALS);
        assertTrue(GLOBAL_SESSION.ALLOW_PAGINATION);
        assertFalse(GLOBAL_SESSION.SCANNER_SoundEffect);
        assertEquals(500, GLOBAL_SESSION.SCANNER_AUTOFOCUSDELAY);
        assertEquals("T-77", GLOBAL_SESSION.CARD_TERMINAL_ID);
        assertEquals("R", GLOBAL_SESSION.PRINTER_ORIENTATION);

        // The power button closes Settings with Status "9", and Main stays open after receiving
        // that result.
        s.findViewById(R.id.btnPower).performClick();
        assertEquals("9", returnResult(s, main).getStringExtra("Status"));
        assertFalse(main.isFinishing());

        // A new Settings screen reloads every field from the saved codes, so each spinner comes
        // back at the position chosen above and each text field shows the typed value.
        SettingsActivity again = reopenSettings();
        assertEquals(0, selected(again, R.id.spProtocol));
        assertEquals("45", text(again, R.id.edtNetTimeout));
        assertEquals(1, selected(again, R.id.spDimensionLength));
        assertEquals(1, selected(again, R.id.spDimensionWeight));
        assertTrue(checked(again, R.id.swtPhotoCompress));
        assertEquals(1, selected(again, R.id.spCameraTypes));
        assertEquals("600", text(again, R.id.edtImageHeight));
        assertEquals("1024", text(again, R.id.edtImageWidth));
        assertEquals("70", text(again, R.id.edtCompressQuality));
        assertEquals("2048", text(again, R.id.edtMaxFileSize));
        assertEquals("=", text(again, R.id.edtReceiptLineChar));
        assertEquals("42", text(again, R.id.edtReceiptTotals));
        assertTrue(checked(again, R.id.swtCutReceipt));
        assertTrue(checked(again, R.id.swtPagination));
        assertEquals(1, selected(again, R.id.spScannerType));
        assertTrue(checked(again, R.id.swtScannerFlash));
        assertFalse(checked(again, R.id.swtScannerSound));
        assertTrue(checked(again, R.id.swtScannerOrientationLocked));
        assertEquals("Scan the slip", text(again, R.id.edtScannerCaption));
        assertEquals("500", text(again, R.id.edtFocusDelay));
        assertTrue(checked(again, R.id.swtCardLive));
        assertEquals("T-77", text(again, R.id.edtCardTerminalID));
        assertEquals(1, selected(again, R.id.spPrinterMethod));
        assertEquals(1, selected(again, R.id.spPrintOrientation));
    }

    @Test
    public void badLineCharTotalsOrTimeoutAreRefused() throws Exception {
        SettingsActivity s = openSettings();
        EditText lineChar = s.findViewById(R.id.edtReceiptLineChar);
        EditText totals = s.findViewById(R.id.edtReceiptTotals);

        // The line character must be a single character: both an empty field and two characters
        // set the field error and leave the panel unsaved.
        for (String bad : new String[]{"", "=="}) {
            lineChar.setText(bad);
            s.findViewById(R.id.btnOk_Receipt).performClick();
            assertEquals("Please enter valid Value!", String.valueOf(lineChar.getError()));
        }
        // With a valid line character in place, the non-numeric totals value "4x" is refused on
        // its own field.
        lineChar.setText("=");
        totals.setText("4x");
        s.findViewById(R.id.btnOk_Receipt).performClick();
        assertEquals("Please enter valid Value!", String.valueOf(totals.getError()));
        // Neither refusal writes code 26 or 27, and the session keeps its default line character
        // "-".
        assertNull(setting(26));
        assertNull(setting(27));
        assertEquals("-", GLOBAL_SESSION.SLIP_LINE_CHAR);

        // A zero timeout is refused through a dialog rather than a field error; code 6 stays
        // unsaved and the session timeout keeps its default of 30.
        type(s, R.id.edtNetTimeout, "0");
        s.findViewById(R.id.btnOk_Network).performClick();
        waitUntil("the timeout error", () -> !dialogMessage().isEmpty());
        assertEquals("Default Network Timeout Cannot Be Zero", dialogMessage());
        assertNull(setting(6));
        assertEquals(30, GLOBAL_SESSION.NET_TIMEOUT);
    }

    @Test
    public void netTestPrintReachesThePrinterBeforeTheSettingIsSaved() throws Exception {
        SettingsActivity s = openSettings();
        int closedPort;
        // Binds port 0 to get a free port number and closes the socket at once, so the test print
        // below targets a port where nothing should be listening.
        try (ServerSocket probe = new ServerSocket(0)) {
            closedPort = probe.getLocalPort();
        }
        // Printer type position 0 is the network printer, stored as "NET" in code 20 once saved.
        select(s, R.id.spPrinterTypes, 0);
        type(s, R.id.edtPrinterIP, "127.0.0.1");
        type(s, R.id.edtPrinterPort, String.valueOf(closedPort));
        // A failed test print shows a dialog instead of the saved message, and neither code 20 nor
        // code 22 is written: saving waits for a print that reaches the printer.
        ShadowDialog.reset();
        s.findViewById(R.id.btnOkPrinter).performClick();
        waitUntil("the failed test print", () -> !dialogMessage().isEmpty());
        assertNull(setting(20));
        assertNull(setting(22));
        ShadowDialog.getLatestDialog().dismiss();

        // RawPrinterStandIn(0) listens on a free port and records the bytes it receives;
        // try-with-resources closes it after the checks.
        try (RawPrinterStandIn printer = new RawPrinterStandIn(0)) {
            type(s, R.id.edtPrinterPort, String.valueOf(printer.getPort()));
            select(s, R.id.spPrinterTypes, 6);   // CPCL_WIFI, and back: the port typed stays
            // Lets the spinner's selection handler run before the next change, so the check covers
            // the handler's effect on the port field.
            ShadowLooper.idleMainLooper();
            select(s, R.id.spPrinterTypes, 0);
            ShadowLooper.idleMainLooper();
            // This time the connection succeeds, so ok() sees the saved message.
            ok(s, R.id.btnOkPrinter);
            waitUntil("the test page", () -> new String(printer.received(), StandardCharsets.ISO_8859_1).contains("PRINTER TEST"));
            assertTrue(new String(printer.received(), StandardCharsets.ISO_8859_1).contains("NET 127.0.0.1:" + printer.getPort()));
            assertEquals("NET", setting(20));
            assertEquals("127.0.0.1", GLOBAL_SESSION.PRINTER_IP);
            assertEquals(String.valueOf(printer.getPort()), GLOBAL_SESSION.PRINTER_PORT);
        }
    }

    /** Profiles: choosing another profile makes it current, and Settings passes "XX" up to Main. */
    @Test
    public void profileChosenInProfilesIsPassedUpForMainToReinitialise() throws Exception {
        SettingsActivity s = openSettings();
        // Edits the current profile in place to a second server code, name and account and stores
        // it; the Profiles list is then expected to hold two rows, one of them DEMO02.
        AppProfile other = GLOBAL_SESSION.CurrentProfile;
        other.ServerCode = "DEMO02";
        other.Name = "Second Store";
        other.Account = "ACC02";
        GLOBAL_SESSION.myDB.updateAppProfile(other);

        s.findViewById(R.id.btnProfiles).performClick();
        ProfilesActivity profiles = AppTestSupport.start(
                Shadows.shadowOf(s).getNextStartedActivityForResult().intent, ProfilesActivity.class);
        assertEquals("Profiles", text(profiles, R.id.txtHeader));
        ListView list = profiles.findViewById(R.id.lstProfiles);
        assertEquals(2, list.getAdapter().getCount());
        // Builds each row's view from the adapter and clicks Select on the row whose title starts
        // with DEMO02.
        for (int i = 0; i < 2; i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.txtTitle)).getText().toString().startsWith("DEMO02")) {
                row.findViewById(R.id.btnSelect).performClick();
            }
        }
        // Choosing a profile returns Status "XX" and writes its server code and account to codes 1
        // and 4.
        assertEquals("XX", returnResult(profiles, s).getStringExtra("Status"));
        assertEquals("DEMO02", setting(1));
        assertEquals("ACC02", setting(4));

        // After receiving "XX" from Profiles, Settings finishes itself and passes the same status
        // to Main, which answers by starting SplashActivity.
        assertTrue(s.isFinishing());
        assertEquals("XX", returnResult(s, main).getStringExtra("Status"));
        Intent splash = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals("com.solrinix.gensecuritycheck.SplashActivity", splash.getComponent().getClassName());
    }

    /**
     * Triggers and the directory picker return to Settings; the picker starts at the folder
     * Settings shows, and the one chosen becomes setting 90.
     */
    @Test
    public void triggersAndDirectoryPickerReturnToSettings() throws Exception {
        SettingsActivity s = openSettings();
        // Puts one row straight into LOCAL_TRIGGER so the Triggers list has exactly one card to
        // show.
        ContentValues trigger = new ContentValues();
        trigger.put("COLUMN_TASK", "PRINT_SLIP");
        trigger.put("_docno", "10000001");
        GLOBAL_SESSION.myDB.getWritableDatabase().insert("LOCAL_TRIGGER", null, trigger);

        s.findViewById(R.id.btnTriggers).performClick();
        TriggersActivity triggers = AppTestSupport.start(
                Shadows.shadowOf(s).getNextStartedActivityForResult().intent, TriggersActivity.class);
        ListView list = triggers.findViewById(R.id.lstTriggers);
        assertEquals(1, list.getAdapter().getCount());
        String card = ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txtBody)).getText().toString();
        // Each card lists the row's columns as "name: value".
        assertTrue(card, card.contains("COLUMN_TASK: PRINT_SLIP") && card.contains("_docno: 10000001"));
        triggers.findViewById(R.id.btnBack).performClick();
        returnResult(triggers, s);
        // Leaving Triggers with Back returns to Settings without closing it.
        assertFalse("Settings closed after Triggers", s.isFinishing());

        // Creates Downloads/GENESIS/Labels; mkdirs returning true shows the folder did not exist
        // before this test.
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File labels = new File(downloads, "GENESIS/Labels");
        assertTrue(labels.mkdirs());
        s.findViewById(R.id.btnChangeDirectory).performClick();
        Intent pick = Shadows.shadowOf(s).getNextStartedActivityForResult().intent;
        assertEquals("PICK_DIRECTORY", pick.getStringExtra("request_code"));
        DirectoryPickerActivity picker = AppTestSupport.start(pick, DirectoryPickerActivity.class);
        // The picker opens at the directory Settings displays, which is the parent of Labels.
        assertEquals(text(s, R.id.txtDirectory), text(picker, R.id.txtPath));
        assertEquals(labels.getParent(), text(picker, R.id.txtPath));
        ListView folders = picker.findViewById(R.id.lstFolders);
        // Clicks the first folder listed, then Choose; the test expects that first entry to be
        // Labels.
        folders.performItemClick(null, 0, 0);
        picker.findViewById(R.id.btnChoose).performClick();
        returnResult(picker, s);

        // The chosen path is saved as code 90, becomes the session's SYSTEM_DIR and is shown on
        // Settings, which stays open.
        assertEquals(labels.getAbsolutePath(), setting(90));
        assertEquals(labels.getAbsolutePath(), GLOBAL_SESSION.SYSTEM_DIR);
        assertEquals(labels.getAbsolutePath(), text(s, R.id.txtDirectory));
        assertFalse("Settings closed after the picker", s.isFinishing());
    }

    @Test
    public void checkForUpdateComparesWithThePublishedVersion() throws Exception {
        SettingsActivity s = openSettings();
        s.findViewById(R.id.btnCheckUpdate).performClick();
        // The answer arrives later than the click, so the test waits for an alert dialog before
        // reading its message.
        waitUntil("the update answer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog answer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You have the latest version (6.28.32).",
                Shadows.shadowOf(answer).getMessage().toString());
    }

    /** A volume key asks for the date PIN; a wrong PIN is refused, the right one opens the admin form. */
    @Test
    public void adminPinOpensAdminSettings() throws Exception {
        SettingsActivity s = openSettings();
        // Releasing volume-down on Settings opens the PIN dialog, which the test reads as the
        // latest dialog.
        s.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
        android.app.Dialog pinDialog = ShadowDialog.getLatestDialog();
        EditText pin = pinDialog.findViewById(R.id.txtInput);
        Button enter = pinDialog.findViewById(R.id.button);

        // The valid PIN is today's date in Utils.PinFormat. "000000" is used as the wrong PIN
        // unless it is today's value, in which case "111111" is used, so the first try does not
        // match.
        pin.setText("000000".equals(Utils.PinFormat.format(new Date())) ? "111111" : "000000");
        enter.performClick();
        assertEquals("Invalid PIN!", String.valueOf(pin.getError()));
        // A refused PIN starts nothing.
        assertNull(Shadows.shadowOf(s).peekNextStartedActivityForResult());

        pin.setText(Utils.PinFormat.format(new Date()));
        enter.performClick();
        // The right PIN closes the dialog and starts AdminSettingActivity for a result.
        assertFalse(pinDialog.isShowing());
        Intent admin = Shadows.shadowOf(s).getNextStartedActivityForResult().intent;
        assertEquals(AdminSettingActivity.class.getName(), admin.getComponent().getClassName());

        // The admin form shows the current profile's client code DEMO01; saving a new company name
        // returns "XX" and updates the stored profile.
        AdminSettingActivity form = AppTestSupport.start(admin, AdminSettingActivity.class);
        assertEquals("DEMO01", text(form, R.id.edtClient));
        type(form, R.id.edtCompanyName, "Demo Stores (renamed)");
        form.findViewById(R.id.btnSave).performClick();
        assertEquals("XX", returnResult(form, s).getStringExtra("Status"));
        assertEquals("Demo Stores (renamed)", GLOBAL_SESSION.myDB.getAppProfile(AppTestSupport.APPID, "DEMO01").Name);
        // Settings sets its own result to "XX" as well, passing the change on toward Main as after
        // a profile choice.
        assertEquals("XX", Shadows.shadowOf(s).getResultIntent().getStringExtra("Status"));
    }
}
