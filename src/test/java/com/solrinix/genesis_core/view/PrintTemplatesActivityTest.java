/*
 * Tests PrintTemplatesActivity reached as a user reaches it, from MainActivity through Settings,
 * each screen started from the intent the previous one launched. The list starts with two system
 * templates, SYS-LABEL-TEXT and SYS-LABEL-BARCODE. Helpers lay out the RecyclerView to find a card
 * by code, find the newest showing dialog by a view id, and save by clicking the editor's button
 * and waiting for both the reloaded list and the "Template Saved" box. The two tests cover a
 * template typed in, previewed and deleted, and a template read from a picked file, with the
 * duplicate-code refusal and the missing delete on system templates.
 */
package com.solrinix.genesis_core.view;

import static com.solrinix.gensecuritycheck.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solrinix.genesis_core.R;
import com.solrinix.genesis_core.SettingsActivity;
import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genesis_core.model.SysPrintTemplate;
import com.solrinix.gensecuritycheck.AppTestSupport;
import com.solrinix.gensecuritycheck.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** Print templates, opened from Settings' [Print Templates] button. */
@RunWith(RobolectricTestRunner.class)
public class PrintTemplatesActivityTest {

    /**
     * A small ZPL label that prints the text PRICE; used as the body both when typed in and when
     * read from a file.
     */
    private static final String BODY = "^XA^FO20,20^A0N,40,40^FDPRICE^FS^XZ";

    private static PrintTemplatesActivity openTemplates() throws Exception {
        // Signs in and opens the main screen.
        MainActivity main = AppTestSupport.openMain("CLERK1", "1234");
        main.findViewById(R.id.btnSettings).performClick();
        // Settings is started from the intent Main launched, so the test follows the real button
        // path.
        SettingsActivity settings = AppTestSupport.start(
                Shadows.shadowOf(main).getNextStartedActivityForResult().intent, SettingsActivity.class);
        settings.findViewById(R.id.btnPrintTemplates).performClick();
        PrintTemplatesActivity templates = AppTestSupport.start(
                Shadows.shadowOf(settings).getNextStartedActivityForResult().intent, PrintTemplatesActivity.class);
        // Waits for rows and an idle screen, so later card and dialog lookups see the finished
        // load.
        waitUntil("the template list", () -> rows(templates) > 0 && AppTestSupport.idleScreen());
        return templates;
    }

    private static RecyclerView list(Activity screen) {
        return screen.findViewById(R.id.lstEvents);
    }

    private static int rows(Activity screen) {
        RecyclerView.Adapter<?> adapter = list(screen).getAdapter();
        // No adapter yet counts as zero rows.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** The shown card whose title starts with the template code. */
    private static View row(Activity screen, String code) {
        RecyclerView list = list(screen);
        // Measuring and laying out at a fixed 1080x4000 makes the RecyclerView create child cards;
        // without it getChildCount stays 0. A title matches only when the code is followed by a
        // space, so "USR-PRICE" would not match a card titled "USR-PRICES …".
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            if (((TextView) card.findViewById(R.id.txtTitle)).getText().toString().startsWith(code + " ")) {
                return card;
            }
        }
        throw new AssertionError("no card for " + code);
    }

    /** The newest dialog still showing that holds the view id. */
    private static Dialog showing(int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Scans from the end so the most recently shown match wins; dismissed dialogs are skipped.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) {
                return dialogs.get(i);
            }
        }
        // Null means no showing dialog holds that view.
        return null;
    }

    private static Dialog waitFor(String what, int id) throws Exception {
        // Looked up again after the wait, since the condition only answers yes or no.
        waitUntil(what, () -> showing(id) != null);
        return showing(id);
    }

    private static void set(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private static String dialogText(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Saves the open editor and waits for the list to show the extra template. */
    private static void save(PrintTemplatesActivity screen, Dialog editor, int rowsBefore) throws Exception {
        // The editor's button is save.
        editor.findViewById(R.id.button).performClick();
        // Both come after a save: one extra row and the message box, recognised by its imgMain.
        waitUntil("the reloaded list", () -> rows(screen) == rowsBefore + 1 && showing(R.id.imgMain) != null);
        assertEquals("Template Saved", dialogText(showing(R.id.imgMain), R.id.message));
        // A successful save closes the editor.
        assertTrue(!editor.isShowing());
        // Dismissed so a later showing(R.id.imgMain) can't find this box again.
        showing(R.id.imgMain).dismiss();
    }

    @Test
    public void templateAddedByHandIsListedPreviewedAndDeleted() throws Exception {
        PrintTemplatesActivity screen = openTemplates();
        // A fresh database lists only the two system templates.
        assertEquals(2, rows(screen));
        row(screen, "SYS-LABEL-TEXT");

        screen.findViewById(R.id.btnAdd).performClick();
        // Add first offers a choice; btnManual opens an empty editor.
        showing(R.id.btnManual).findViewById(R.id.btnManual).performClick();
        Dialog editor = waitFor("the editor", R.id.txtCode);
        set(editor, R.id.txtCode, "USR-PRICE");
        set(editor, R.id.txtDesc, "Price Tag");
        set(editor, R.id.txtBody, BODY);
        // The preview is drawn from the editor's fields; its title uses the description, not the
        // code.
        editor.findViewById(R.id.buttonPreview).performClick();
        Dialog preview = waitFor("the preview", R.id.imgPreview);
        assertEquals("Template: Price Tag", dialogText(preview, R.id.title));
        assertNotNull(((ImageView) preview.findViewById(R.id.imgPreview)).getDrawable());
        preview.dismiss();
        save(screen, editor, 2);

        // Fields the test never set come back with defaults: TYPE LABEL, DENSITY 8DPMM, CM_X 7.5.
        SysPrintTemplate saved = GLOBAL_SESSION.myDB.getSysPrintTemplate("USR-PRICE");
        assertEquals(BODY, saved.BODY);
        assertEquals("LABEL", saved.TYPE);
        assertEquals("8DPMM", saved.DENSITY);
        assertEquals(7.5f, saved.CM_X, 0.001f);

        // Tapping a card opens that template's preview.
        row(screen, "SYS-LABEL-TEXT").performClick();
        assertEquals("Template: Shelf Label (Text)", dialogText(waitFor("the row preview", R.id.imgPreview), R.id.title));
        showing(R.id.imgPreview).dismiss();

        // Deleting brings the count back to 2 and removes the row from the local database.
        row(screen, "USR-PRICE").findViewById(R.id.btnDelete).performClick();
        waitUntil("the list without it", () -> rows(screen) == 2);
        assertNull(GLOBAL_SESSION.myDB.getSysPrintTemplate("USR-PRICE"));
    }

    /** From a picked file; a used code is refused; a system template offers no delete. */
    @Test
    public void templateFromFileAndTheRulesOfCodesAndSystemTemplates() throws Exception {
        PrintTemplatesActivity screen = openTemplates();
        // The file sits in the app's cache dir and is handed over as a file Uri.
        File file = new File(screen.getCacheDir(), "shelf.zpl");
        Files.write(file.toPath(), BODY.getBytes(StandardCharsets.UTF_8));

        screen.findViewById(R.id.btnAdd).performClick();
        showing(R.id.btnSelectFile).findViewById(R.id.btnSelectFile).performClick();
        Intent pick = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Answers the GET_CONTENT picker with the file.
        Shadows.shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        Dialog editor = waitFor("the editor", R.id.txtCode);
        // The description comes from the file name and the body from its content.
        assertEquals("shelf.zpl", dialogText(editor, R.id.txtDesc));
        assertEquals(BODY, dialogText(editor, R.id.txtBody));
        set(editor, R.id.txtCode, "SYS-LABEL-TEXT");
        editor.findViewById(R.id.button).performClick();
        // The save is refused: the error shows on the code field, the editor stays open and no row
        // is added.
        assertEquals("Code Already Exists!", String.valueOf(((EditText) editor.findViewById(R.id.txtCode)).getError()));
        assertTrue(editor.isShowing());
        assertEquals(2, rows(screen));

        set(editor, R.id.txtCode, "USR-SHELF");
        save(screen, editor, 2);
        assertEquals("shelf.zpl", GLOBAL_SESSION.myDB.getSysPrintTemplate("USR-SHELF").DESCRIPTION);
        // User templates show a delete button; both system templates hide it and are flagged
        // IsSystem.
        assertEquals(View.VISIBLE, row(screen, "USR-SHELF").findViewById(R.id.btnDelete).getVisibility());

        assertEquals(View.GONE, row(screen, "SYS-LABEL-TEXT").findViewById(R.id.btnDelete).getVisibility());
        assertEquals(View.GONE, row(screen, "SYS-LABEL-BARCODE").findViewById(R.id.btnDelete).getVisibility());
        assertTrue(GLOBAL_SESSION.myDB.getSysPrintTemplate("SYS-LABEL-TEXT").IsSystem);

        // A file of several lines keeps its line breaks.
        Files.write(file.toPath(), "^XA\n^FDPRICE^FS\n^XZ".getBytes(StandardCharsets.UTF_8));
        // The same file, rewritten with line breaks, goes through the picker again.
        screen.findViewById(R.id.btnAdd).performClick();
        showing(R.id.btnSelectFile).findViewById(R.id.btnSelectFile).performClick();
        pick = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertEquals("^XA\n^FDPRICE^FS\n^XZ", dialogText(waitFor("the editor", R.id.txtCode), R.id.txtBody));
    }
}
