/*
 * Tests the stock browser that the scan-all screen starts when "?" is scanned. Each test opens
 * INV10000004 in scan-all, scans "?", takes the intent it started and launches the browser from
 * it. search types words and presses Enter; rows lays out the RecyclerView and reads its row
 * titles. The tests cover picking an item and handing it back to scan-all, the info dialog with
 * barcodes, balance and image slider, and paging at twelve rows.
 */
package com.solrinix.gensecuritycheck.view;

import static com.solrinix.gensecuritycheck.AppTestSupport.dialogMessage;
import static com.solrinix.gensecuritycheck.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.solrinix.genesis_core.model.StkMaster;
import com.solrinix.gensecuritycheck.AppTestSupport;
import com.solrinix.gensecuritycheck.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubs.server.GenesisServerStandIn;

/** The stock browser ScanAll opens with "?", and the item chosen there counts. */
@RunWith(RobolectricTestRunner.class)
public class ViewItemsActivityTest {

    /** The rows' titles, laid out as on a screen. */
    static List<String> rows(ViewItemsActivity screen) {
        RecyclerView list = screen.findViewById(R.id.lstEvents);
        // Without a layout pass the list has no child views, so it is measured and laid out at
        // 1080 × 10000 px; the tall height lets every row of a page bind as a child.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 10000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each title joins code and description, as in "SHIRT-BLU-L - Shirt Blue Large".
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.txtTitle)).getText().toString());
        }
        return titles;
    }

    static void search(ViewItemsActivity screen, String words) throws Exception {
        EditText edtWords = screen.findViewById(R.id.edtWords);
        edtWords.setText(words);
        edtWords.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Waits only for the loader to close; rows then lays out whatever the search returned.
        waitUntil("the search", () -> !DetailsVerifyActivityTest.isLoader());
    }

    @Test
    public void chosenItemIsReturnedAndCountsInTheTrolley() throws Exception {
        ScanAllItemsActivity scanAll = ScanAllItemsActivityTest.open("INV10000004");
        ScanAllItemsActivityTest.scan(scanAll, "?");
        // The intent is kept so the browser's result can later be delivered to scan-all under the
        // same request.
        Intent request = Shadows.shadowOf(scanAll).getNextStartedActivity();
        ViewItemsActivity screen = AppTestSupport.start(request, ViewItemsActivity.class);
        // rows lays the list out again on each poll, so the wait ends once the first page has
        // bound.
        waitUntil("the stock list", () -> !rows(screen).isEmpty());

        search(screen, "shirt");
        assertEquals("[SHIRT-BLU-L - Shirt Blue Large, SHIRT-BLU-M - Shirt Blue Medium]", rows(screen).toString());
        RecyclerView list = screen.findViewById(R.id.lstEvents);
        // Tapping the second row picks SHIRT-BLU-M, finishes the browser and returns the StkMaster
        // as the serializable RECORD extra.
        list.getChildAt(1).performClick();

        assertTrue(screen.isFinishing());
        Intent chosen = Shadows.shadowOf(screen).getResultIntent();
        assertEquals("SHIRT-BLU-M", ((StkMaster) chosen.getSerializableExtra("RECORD")).StockCode);
        // The result is handed to scan-all by hand, which then counts the item as if scanned, from
        // 0/2 to 1/2.
        Shadows.shadowOf(scanAll).receiveResult(request, Activity.RESULT_OK, chosen);
        assertEquals("1/2", ScanAllItemsActivityTest.trolley(scanAll).get("SHIRT-BLU-M"));
    }

    /** Info shows the barcodes and this warehouse's balance (CLERK2 may not see all stores); its picture opens the slider. */
    @Test
    public void infoShowsBarcodesBalanceAndImages() throws Exception {
        ScanAllItemsActivity scanAll = ScanAllItemsActivityTest.open("INV10000004");
        ScanAllItemsActivityTest.scan(scanAll, "?");
        ViewItemsActivity screen = AppTestSupport.start(Shadows.shadowOf(scanAll).getNextStartedActivity(), ViewItemsActivity.class);
        search(screen, "SHIRT-BLU-M");

        ((RecyclerView) screen.findViewById(R.id.lstEvents)).getChildAt(0).findViewById(R.id.btnSelect).performClick();
        // The info dialog fills in after a load, so the wait lasts until its message starts with
        // the chosen code.
        waitUntil("the stock info", () -> dialogMessage().startsWith("Stock Code: SHIRT-BLU-M"));
        Dialog info = ShadowDialog.getLatestDialog();
        // Both barcodes are listed, including 6001000000999, the code that matched two items in
        // the scan-all test.
        assertTrue(dialogMessage(), dialogMessage().contains("Units: 1\n")
                && dialogMessage().contains("Barcode*: 6001000000012") && dialogMessage().contains("Barcode*: 6001000000999"));
        ListView balances = info.findViewById(R.id.lstBalance);
        // A single balance row is shown, and it names MAIN.
        assertEquals(1, balances.getAdapter().getCount());
        assertTrue(texts(balances.getAdapter().getView(0, null, balances)).contains("MAIN"));

        info.findViewById(R.id.picMain).performClick();
        // The slider opens as a new dialog, so the wait checks that the latest dialog is no longer
        // info and that no loader shows.
        waitUntil("the image slider", () -> ShadowDialog.getLatestDialog() != info && !DetailsVerifyActivityTest.isLoader());
        Dialog slider = ShadowDialog.getLatestDialog();
        assertEquals("CODE: SHIRT-BLU-M", ((TextView) slider.findViewById(R.id.title)).getText().toString());
        // The pager holds two images for this item.
        assertEquals(2, ((ViewPager) slider.findViewById(R.id.viewPage)).getAdapter().getCount());
    }

    /** Twelve to a page: the pager's buttons fetch the other page. */
    @Test
    public void searchIsPaged() throws Exception {
        ScanAllItemsActivity scanAll = ScanAllItemsActivityTest.open("INV10000004");
        // Six extra items on the server make 14 in all: page 1 shows 12 and page 2 the remaining
        // 2. The ? placeholders bind code, barcode and description.
        for (int i = 1; i <= 6; i++) {
            AppTestSupport.server().query(GenesisServerStandIn.COMPANY_DB, "INSERT INTO StkMaster (CO, StockCode, LinkCode, Barcode,"
                    + " Description1, Status, ScaleItem, PackSize, Units, SellDecimal, Incl, Excl) VALUES ('01', ?, '', ?, ?, 'A', 'N', 'EACH', 1, 2, 10, 8.7)",
                    "TEE-0" + i, "600200000000" + i, "Tee Shirt " + i);
        }
        ScanAllItemsActivityTest.scan(scanAll, "?");
        ViewItemsActivity screen = AppTestSupport.start(Shadows.shadowOf(scanAll).getNextStartedActivity(), ViewItemsActivity.class);
        // An empty search returns the full list, page 1 of 2.
        search(screen, "");
        assertEquals(12, rows(screen).size());
        assertEquals("1/2", ((TextView) screen.findViewById(R.id.txtFooter)).getText().toString());

        ViewGroup pager = screen.findViewById(R.id.pagePager);
        List<String> buttons = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            buttons.add(((Button) pager.getChildAt(i)).getText().toString());
        }
        // There is one button per page plus >>, so child 1 is the button for page 2.
        assertEquals("[1, 2, >>]", buttons.toString());
        pager.getChildAt(1).performClick();
        waitUntil("page 2", () -> !DetailsVerifyActivityTest.isLoader());
        assertEquals("2/2", ((TextView) screen.findViewById(R.id.txtFooter)).getText().toString());
        assertEquals(2, rows(screen).size());
    }

    /**
     * Collects the text of a view and all its descendants depth-first, one line per TextView
     * (buttons and edit boxes included), so a row's content can be checked with contains whatever
     * its layout.
     */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
