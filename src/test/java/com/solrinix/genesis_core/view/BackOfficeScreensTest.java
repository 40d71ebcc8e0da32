/*
 * Drives the Back Office list screens end to end under Robolectric against the
 * GenesisServerStandIn company database, signed in as SUPER1 before each test. Each test opens a
 * screen, works its add and edit dialogs through ShadowDialog, and then waits for the list to
 * reload. Rows are read by creating and binding view holders from the RecyclerView adapter, and
 * each row is joined as title | body | footer for substring checks. The paging tests first insert
 * rows straight into the server database, then read the footer's page counter and click the pager.
 * Within a test, each step works on what the earlier steps left on the server.
 */
package com.solrinix.genesis_core.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solrinix.genesis_core.R;
import com.solrinix.gensecuritycheck.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import stubs.server.GenesisServerStandIn;

/** The six list screens of the Back Office (view/BackOfficeKit) against the company server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BackOfficeScreensTest {

    @Before
    public void signIn() throws Exception {
        AppTestSupport.signedIn("SUPER1", "9999");
    }

    /** A banner is added with its image, edited in place and removed after the confirmation. */
    @Test
    public void bannersAddEditRemove() throws Exception {
        // open waits until the footer starts with Records, so the first load has finished before
        // the row count is taken.
        AppBannersActivity screen = open(AppBannersActivity.class);
        assertEquals(0, rows(screen).size());

        screen.findViewById(R.id.btnAdd).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        type(form, R.id.edtCode, "SPRING");
        type(form, R.id.edtDesc, "Spring sale");
        // The image button starts a content picker for a result. The test answers it with a
        // temporary 8 by 8 PNG written through ImageIO and passed as a file Uri.
        form.findViewById(R.id.btnImage).performClick();
        Intent pick = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File png = File.createTempFile("banner", ".png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        Shadows.shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // R.id.button is the save button in each form dialog used here.
        form.findViewById(R.id.button).performClick();
        // A row joins the code and description as CODE - description.
        waitRows(screen, "banner added", r -> r.size() == 1 && r.get(0).contains("SPRING - Spring sale"));

        row(screen, 0).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        // In edit mode the code field is disabled; only the other fields can change.
        assertTrue(!edit.findViewById(R.id.edtCode).isEnabled());
        type(edit, R.id.edtDesc, "Spring sale 2");
        edit.findViewById(R.id.button).performClick();
        waitRows(screen, "banner edited", r -> r.size() == 1 && r.get(0).contains("Spring sale 2"));

        remove(screen, 0);
        waitRows(screen, "banner removed", List::isEmpty);
    }

    /** A promotion is added, changed to another number (the old one goes) and removed. */
    @Test
    public void promotionsAddEditRemove() throws Exception {
        AppPromotionsActivity screen = open(AppPromotionsActivity.class);

        screen.findViewById(R.id.btnAdd).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        ((Spinner) form.findViewById(R.id.spType)).setSelection(1);
        type(form, R.id.edtPromo, "VAR007");
        form.findViewById(R.id.button).performClick();
        waitRows(screen, "promotion added", r -> r.size() == 1 && r.get(0).contains("VAR VAR007"));

        row(screen, 0).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("VAR", String.valueOf(((Spinner) edit.findViewById(R.id.spType)).getSelectedItem()));
        type(edit, R.id.edtPromo, "VAR008");
        edit.findViewById(R.id.button).performClick();
        // One row after the number changes shows that the edit replaces the old promotion instead
        // of adding a second one.
        waitRows(screen, "promotion changed", r -> r.size() == 1 && r.get(0).contains("VAR VAR008"));

        remove(screen, 0);
        waitRows(screen, "promotion removed", List::isEmpty);
    }

    /** Stock is blacklisted by code; an unknown code is refused; an entry is changed and removed. */
    @Test
    public void stockBlacklistAddEditRemove() throws Exception {
        AppStockBlacklistActivity screen = open(AppStockBlacklistActivity.class);

        screen.findViewById(R.id.btnAdd).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        type(form, R.id.txtInput, "NOSUCH-1");
        form.findViewById(R.id.button).performClick();
        // An unknown code is refused with a message and nothing is added. The dialog stays usable,
        // so the same form is retyped below.
        AppTestSupport.waitUntil("refusal", () -> AppTestSupport.showingMessage().contains("not found"));
        assertEquals(0, rows(screen).size());

        type(form, R.id.txtInput, "jeans-32");
        form.findViewById(R.id.button).performClick();
        // The code was typed in lower case but the row shows JEANS-32, so the entry matches the
        // stock code regardless of the case typed.
        waitRows(screen, "entry added", r -> r.size() == 1 && r.get(0).contains("JEANS-32"));

        row(screen, 0).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        type(edit, R.id.txtInput, "SOCKS-3PK");
        edit.findViewById(R.id.button).performClick();
        waitRows(screen, "entry changed", r -> r.size() == 1 && r.get(0).contains("SOCKS-3PK"));

        remove(screen, 0);
        waitRows(screen, "entry removed", List::isEmpty);
    }

    /** A parameter of the current module is added and its value changed (parameters are not removed). */
    @Test
    public void parametersAddEdit() throws Exception {
        ParametersActivity screen = open(ParametersActivity.class);

        screen.findViewById(R.id.btnAdd).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        type(form, R.id.edtParamNo, "7");
        type(form, R.id.edtValue, "ABC");
        form.findViewById(R.id.button).performClick();
        // The module SEC comes from the signed-in session; the form has no field for it.
        waitRows(screen, "parameter added", r -> r.size() == 1 && r.get(0).contains("#7") && r.get(0).contains("Value: ABC")
                && r.get(0).contains("Module: SEC"));

        row(screen, 0).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        // The parameter number is locked in edit mode, just as banner and coupon codes are.
        assertTrue(!edit.findViewById(R.id.edtParamNo).isEnabled());
        type(edit, R.id.edtValue, "XYZ");
        edit.findViewById(R.id.button).performClick();
        waitRows(screen, "parameter changed", r -> r.size() == 1 && r.get(0).contains("Value: XYZ"));
    }

    /** The gateways are listed; a gateway's log pages 12 rows at a time; Back returns to the gateways. */
    @Test
    public void payGatesAndPagedLog() throws Exception {
        // Twelve PAYFAST log rows are added. Page 2 later holds 2 rows, so the gateway had 14 in
        // all: 12 on page 1 and 2 on page 2.
        for (int i = 0; i < 12; i++) {
            AppTestSupport.server().query(GenesisServerStandIn.COMPANY_DB, "INSERT INTO APPPayGateLog (PAYGATE_CODE, APIID, TXTP,"
                    + " DOCNO, AMOUNT, STATUS, TRANS_ID, LOGDATE, LOGTIME) VALUES ('PAYFAST', 'pf-merchant-10000100', 'POSCSH', ?, 10,"
                    + " 'COMPLETE', ?, '2025/01/01', '10:00:00')", "2000000" + i, "PF-1" + i);
        }
        SysPaygateActivity screen = open(SysPaygateActivity.class);
        // The gateway screen offers no add button.
        assertEquals(View.GONE, screen.findViewById(R.id.btnAdd).getVisibility());
        List<String> gates = rows(screen);
        assertEquals(2, gates.size());
        // Two gateways are listed, and PAYFAST is the second, shown with its API id.
        assertTrue(gates.get(1).contains("PAYFAST - PayFast") && gates.get(1).contains("pf-merchant-10000100"));

        row(screen, 1).performClick();
        waitRows(screen, "log page 1", r -> r.size() == 12);
        LinearLayout pager = screen.findViewById(R.id.pagePager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertTrue(footer(screen).contains("1/2"));
        // Clicking the pager's child at index 1 moves to page 2.
        pager.getChildAt(1).performClick();
        waitRows(screen, "log page 2", r -> r.size() == 2);
        assertTrue(footer(screen).contains("2/2"));

        // Back from a gateway's log returns to the gateway list instead of finishing the screen.
        screen.onBackPressed();
        waitRows(screen, "gateways again", r -> r.size() == 2 && r.get(1).contains("PAYFAST"));
        assertTrue(!screen.isFinishing());
    }

    /** A widget is added, edited, moved above its neighbour and removed. */
    @Test
    public void widgetsAddEditMoveRemove() throws Exception {
        SystemWidgetsActivity screen = open(SystemWidgetsActivity.class);

        for (String desc : new String[]{"Top banner", "Departments"}) {
            screen.findViewById(R.id.btnAdd).performClick();
            Dialog form = ShadowDialog.getLatestDialog();
            type(form, R.id.edtPage, "HOME");
            type(form, R.id.edtType, "BANNER");
            type(form, R.id.edtDesc, desc);
            form.findViewById(R.id.button).performClick();
            // The wait checks the joined text, so it makes no assumption about row order until
            // both widgets exist.
            waitRows(screen, "widget added: " + desc, r -> String.join("\n", r).contains(desc));
        }
        // Widgets are numbered per page in the order they were added, so Departments is HOME #2.
        assertTrue(rows(screen).get(1).contains("HOME #2 - Departments"));

        row(screen, 1).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        type(edit, R.id.edtDesc, "All departments");
        ((CheckBox) edit.findViewById(R.id.chkDisplay)).setChecked(false);
        edit.findViewById(R.id.button).performClick();
        // Unchecking the display box shows as Visible: N.
        waitRows(screen, "widget edited", r -> r.size() == 2 && r.get(1).contains("HOME #2 - All departments")
                && r.get(1).contains("Visible: N"));

        // btnUp on the second row swaps it with the first, and the numbers follow the new order:
        // All departments becomes #1 and Top banner becomes #2.
        row(screen, 1).findViewById(R.id.btnUp).performClick();
        waitRows(screen, "widget moved", r -> r.get(0).contains("HOME #1 - All departments")
                && r.get(1).contains("HOME #2 - Top banner"));

        remove(screen, 1);
        // Removing row 1 deletes Top banner and leaves All departments.
        waitRows(screen, "widget removed", r -> r.size() == 1 && r.get(0).contains("All departments"));
    }

    /** Coupons: the company's coupons are listed; one is added (a used code is refused), edited and removed. */
    @Test
    public void couponsAddEditRemove() throws Exception {
        SysAppCouponActivity screen = Robolectric.buildActivity(SysAppCouponActivity.class).setup().get();
        // Opened without open(), so this wait for the two existing coupons also serves as the
        // first-load check.
        waitRows(screen, "coupons", r -> r.size() == 2 && r.get(0).contains("WELCOME50 - Welcome voucher"));

        screen.findViewById(R.id.btnAdd).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        type(form, R.id.edtCode, "WELCOME50");
        type(form, R.id.edtDesc, "Easter");
        type(form, R.id.edtAmount, "20");
        form.findViewById(R.id.button).performClick();
        // A code already in use is refused with a message, and a fresh dialog is then opened for
        // the second try.
        AppTestSupport.waitUntil("refusal", () -> AppTestSupport.showingMessage().contains("already exists"));

        screen.findViewById(R.id.btnAdd).performClick();
        form = ShadowDialog.getLatestDialog();
        type(form, R.id.edtCode, "EASTER20");
        type(form, R.id.edtDesc, "Easter");
        type(form, R.id.edtAmount, "20");
        form.findViewById(R.id.button).performClick();
        // Amounts show with two decimals: 20 appears as 20.00 here, and 25.5 as 25.50 after the
        // edit.
        waitRows(screen, "coupon added", r -> r.size() == 3 && r.get(0).contains("EASTER20 - Easter") && r.get(0).contains("Amount: 20.00"));

        row(screen, 0).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        assertTrue(!edit.findViewById(R.id.edtCode).isEnabled());
        type(edit, R.id.edtDesc, "Easter weekend");
        type(edit, R.id.edtAmount, "25.5");
        edit.findViewById(R.id.button).performClick();
        waitRows(screen, "coupon edited", r -> r.size() == 3 && r.get(0).contains("EASTER20 - Easter weekend")
                && r.get(0).contains("Amount: 25.50"));

        // Coupons are deleted through the row's delete button alone, with no confirmation step,
        // unlike remove().
        row(screen, 0).findViewById(R.id.btnDelete).performClick();
        waitRows(screen, "coupon removed", r -> r.size() == 2 && !String.join("\n", r).contains("EASTER20"));
    }

    /** Coupons and app images come 12 a page: with 13 of each, page 2 holds the last one. */
    @Test
    public void couponsAndAppImagesPageTwelveAtATime() throws Exception {
        for (int i = 10; i < 21; i++) {
            // Eleven coupons, C10 to C20, join the two already present to make 13. Below, ten
            // departments, D10 to D19, join the three present to make 13 rows on the images
            // screen.
            AppTestSupport.server().query(GenesisServerStandIn.COMPANY_DB, "INSERT INTO APPCOUPONS (CO, CODE, DESCRIPTION, AMOUNT,"
                    + " FROMDATE, TODATE, DTOUSER) VALUES ('01', ?, 'Voucher', 10, '2024/01/01', '2030/12/31', 'SUPER1')", "C" + i);
        }
        for (int i = 10; i < 20; i++) {
            AppTestSupport.server().query(GenesisServerStandIn.COMPANY_DB, "INSERT INTO STKDept VALUES ('01', ?, 'Department')", "D" + i);
        }
        Activity coupons = Robolectric.buildActivity(SysAppCouponActivity.class).setup().get();
        Activity images = Robolectric.buildActivity(SystemAppImagesActivity.class).setup().get();
        for (Activity screen : new Activity[]{coupons, images}) {
            waitRows(screen, "page 1", r -> r.size() == 12);
            assertTrue(footer(screen).contains("1/2"));
            ((LinearLayout) screen.findViewById(R.id.pagePager)).getChildAt(1).performClick();
            waitRows(screen, "page 2", r -> r.size() == 1);
            assertTrue(footer(screen).contains("2/2"));
        }
        // The single row on coupon page 2 is WINTER100, the last of the thirteen in the list's
        // order.
        assertTrue(rows(coupons).get(0).contains("WINTER100"));
    }

    /** App images: departments are listed; a department's image is removed, and one is picked and uploaded. */
    @Test
    public void appImagesRemoveAndUpload() throws Exception {
        SystemAppImagesActivity screen = Robolectric.buildActivity(SystemAppImagesActivity.class).setup().get();
        waitRows(screen, "departments", r -> r.size() == 3 && String.join("\n", r).contains("CLOTH"));
        // Rows are located by text with indexOf because the departments' order is not assumed.
        int cloth = indexOf(rows(screen), "CLOTH");

        row(screen, cloth).findViewById(R.id.btnDelete).performClick();
        AppTestSupport.waitUntil("image removed", () -> AppTestSupport.showingMessage().contains("Image Removed!"));
        // images counts the rows on the server, so the removal is confirmed there and not only by
        // the message.
        assertEquals(0, images("CLOTH"));

        // Clicking a department row starts the picker directly, with no dialog in between.
        row(screen, indexOf(rows(screen), "HOME")).performClick();
        Intent pick = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File png = File.createTempFile("dept", ".png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        Shadows.shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        AppTestSupport.waitUntil("image saved", () -> AppTestSupport.showingMessage().contains("Image Saved!"));
        assertEquals(1, images("HOME"));

        // A phone photo of 1600 × 1200: its pixels take over 5 MB, its file far less.
        // Every message shown so far is closed, so the next one is this upload's own.
        for (Dialog shown : ShadowDialog.getShownDialogs()) shown.dismiss();
        // Runs pending main-thread work so the dismissed dialogs are gone before the next message
        // is awaited.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        row(screen, indexOf(rows(screen), "CLOTH")).performClick();
        pick = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
        // Overwrites the same temporary file. At 4 bytes per pixel, 1600 × 1200 comes to 7,680,000
        // bytes in memory.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(1600, 1200, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        Shadows.shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        AppTestSupport.waitUntil("the upload's message", () -> !AppTestSupport.showingMessage().isEmpty());
        // The shown message doubles as the failure text, so a refusal reports what the screen
        // said.
        assertTrue(AppTestSupport.showingMessage(), AppTestSupport.showingMessage().contains("Image Saved!"));
        assertEquals(1, images("CLOTH"));
    }

    // ------------------------------------------------------------------ helpers

    private static int indexOf(List<String> rows, String text) {
        // Returns the first row containing the text, and otherwise fails with the full list of
        // rows.
        for (int i = 0; i < rows.size(); i++) if (rows.get(i).contains(text)) return i;
        throw new AssertionError(text + " not in " + rows);
    }

    /** The department images the server holds for a department. */
    private static long images(String dept) throws Exception {
        // Counts the SysAppImage rows in folder DEPT for the code. The count is read as a Number
        // so that any numeric type the query returns can be taken as a long.
        return ((Number) AppTestSupport.server().query(GenesisServerStandIn.COMPANY_DB,
                "SELECT COUNT(*) AS N FROM SysAppImage WHERE FOLDER = 'DEPT' AND CODE = ?", dept).get(0).get("N")).longValue();
    }

    private static <T extends Activity> T open(Class<T> screen) throws Exception {
        T act = Robolectric.buildActivity(screen).setup().get();
        // A footer beginning with Records marks the first list load as finished.
        AppTestSupport.waitUntil("first list of " + screen.getSimpleName(),
                () -> footer(act).toString().startsWith("Records"));
        return act;
    }

    /** The screen's footer (the rows hold views of the same id). */
    private static String footer(Activity act) {
        LinearLayout page = act.findViewById(R.id.pageMain);
        // Reached by position, as the last child of pageMain, rather than by id.
        return ((TextView) page.getChildAt(page.getChildCount() - 1)).getText().toString();
    }

    private static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    /** The row at pos as the list binds it (its click listeners are the adapter's). */
    private static View row(Activity act, int pos) {
        RecyclerView list = act.findViewById(R.id.lstEvents);
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        // Each call creates and binds a new holder that is not part of the screen. Clicks on it
        // reach the adapter's listeners, but changes to the view itself never appear in the list.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(pos));
        adapter.bindViewHolder(holder, pos);
        return holder.itemView;
    }

    /** Title, body and footer of each row of the list shown. */
    private static List<String> rows(Activity act) {
        List<String> out = new ArrayList<>();
        RecyclerView list = act.findViewById(R.id.lstEvents);
        // A list with no adapter, or one that is not visible, reads as having no rows.
        if (list.getAdapter() == null || list.getVisibility() != View.VISIBLE) return out;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View v = row(act, i);
            out.add(((TextView) v.findViewById(R.id.txtTitle)).getText() + " | " + ((TextView) v.findViewById(R.id.txtBody)).getText()
                    + " | " + ((TextView) v.findViewById(R.id.txtFooter)).getText());
        }
        return out;
    }

    private static void waitRows(Activity act, String what, Predicate<List<String>> cond) throws Exception {
        try {
            // On timeout the assertion is rethrown with the rows and footer seen at that moment,
            // showing how far the screen got.
            AppTestSupport.waitUntil(what, () -> cond.test(rows(act)));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; rows: " + rows(act) + "; footer: "
                    + footer(act));
        }
    }

    /** [Remove] on the row, then [Yes] in the confirmation. */
    private static void remove(Activity act, int pos) {
        row(act, pos).findViewById(R.id.btnDelete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Relies on the delete click having opened the confirmation as the latest dialog.
        confirm.findViewById(R.id.btnYes).performClick();
    }
}
