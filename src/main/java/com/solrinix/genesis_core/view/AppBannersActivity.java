/*
 * Builds the banner list screen on BackOfficeKit: it fetches the current app's banners filtered by
 * query, shows them, and opens one edit dialog per Add or row tap. The image picker reaches the
 * open dialog through two shared fields, pickedImage and txtImage. The launcher callback writes
 * them, and EditBanner resets them, so a pick only lands in the most recently opened dialog. Saves
 * and removes go through BackOfficeKit.Run, and the list reloads only when the reply's status slot
 * is "0".
 */
package com.solrinix.genesis_core.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.solrinix.genesis_core.R;
import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genesis_core.control.Utils;
import com.solrinix.genesis_core.model.MyAppActivity;
import com.solrinix.genesis_core.model.SysAppBanner;
import com.solrinix.genesis_core.view.widget.RecyclerSysAppBannerAdapter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Date;
import java.util.List;

/**
 * Lists, adds, edits and removes the banners of the current app. A banner is saved with its
 * code, title, dates and (when one is picked) an image, sent as the "LOGO" file like the app
 * images.
 */
public class AppBannersActivity extends MyAppActivity {
    /**
     * Holds this activity for the anonymous listener class in ShowList, where "this" is the
     * listener; it is set in onCreate before any list is shown.
     */
    private MyAppActivity curActivity = null;
    private RecyclerView listDoc;
    /**
     * Search words sent with every GetAppBanner call; each search replaces them and reloads, and
     * swipe or save reuses the last ones.
     */
    private String query = "";

    /** The image picked in the open dialog, and the dialog's label for it. */
    private Bitmap pickedImage = null;
    private TextView txtImage = null;

    /**
     * Registered as a field initialiser, so registration happens during construction, before the
     * activity is started, as the Activity Result API requires.
     */
    protected ActivityResultLauncher<Intent> launchImage = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // A cancelled pick or a result without a Uri changes nothing, so an earlier pick
                // in the same dialog is kept.
                if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null && result.getData().getData() != null) {
                    try {
                        try (InputStream in = getContentResolver().openInputStream(result.getData().getData())) {
                            // decodeStream returns null for content it cannot decode, which shows
                            // "No image selected" and makes Save send no file.
                            pickedImage = BitmapFactory.decodeStream(in);
                        }
                        // txtImage is null until the first dialog has been opened.
                        if (txtImage != null) {
                            txtImage.setText(pickedImage != null ? "Image selected" : "No image selected");
                        }
                    } catch (Exception e) {
                        // Errors from opening or reading the stream are only reported; pickedImage
                        // keeps its earlier value if openInputStream fails.
                        ErrorDialog(e.getMessage());
                    }
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_records);
        try {
            Binding(null);
            curActivity = this;
            // Runs before SetupScreen and the first RefreshMethod, so the global session and its
            // connection are ready when the first load runs.
            BackOfficeKit.DB_INI(this);
            // Swipe reloads with the current words, a search stores the new words and then
            // reloads, and Add opens the empty form.
            listDoc = BackOfficeKit.SetupScreen(this, "Banners", this::RefreshMethod, words -> {
                query = words;
                RefreshMethod();
            }, () -> EditBanner(null));
            RefreshMethod();
        } catch (Exception e) {
            BackOfficeKit.Fail(this, e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Only reloads when there is no profile or the profile names no primary database.
            BackOfficeKit.ReloadSettings(this);
        } catch (Exception e) {
            BackOfficeKit.Fail(this, e);
        }
    }

    void RefreshMethod() {
        // The call runs on the io scheduler, and ShowList gets the list on the main thread; a
        // non-empty connection ErrorMessage is shown after the list is drawn.
        BackOfficeKit.Load(this, () -> GLOBAL_SESSION.connection.GetAppBanner(GLOBAL_SESSION.CURRENT_APPID, query), this::ShowList);
    }

    private void ShowList(List<SysAppBanner> result) {
        // A new adapter is built on each load, and the listener positions index into this same
        // result list.
        RecyclerSysAppBannerAdapter objAdapter = new RecyclerSysAppBannerAdapter(result);
        objAdapter.setOnClickListner(new RecyclerSysAppBannerAdapter.ClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                EditBanner(result.get(position));
            }

            @Override
            public void onItemDeleteClick(View view, int position) {
                SysAppBanner item = result.get(position);
                // The message is rendered as HTML, so the code appears bold. Yes removes by RecID,
                // and the list reloads only if the status is "0".
                BackOfficeKit.Confirm(curActivity, "Remove banner <b>" + item.CODE + "</b> " + item.DESCRIPTION + "?",
                        () -> BackOfficeKit.Run(curActivity, () -> GLOBAL_SESSION.connection.removeAppBanner(item.RecID), () -> RefreshMethod()));
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
        listDoc.setAdapter(objAdapter);
        // A count of 0 hides the list and shows the empty view.
        BackOfficeKit.ShowRecords(this, result.size());
    }

    /**
     * item == null opens an empty "New Banner" form with both dates set to today; otherwise the
     * banner's values, with its code fixed.
     */
    void EditBanner(SysAppBanner item) {
        BoldDialog dialog = BackOfficeKit.EditDialog(this, R.layout.item_scrb_banner, item == null ? "New Banner" : "Edit Banner: #" + item.CODE);
        TextInputEditText edtApp = dialog.findViewById(R.id.edtApp);
        TextInputEditText edtCode = dialog.findViewById(R.id.edtCode);
        TextInputEditText edtDesc = dialog.findViewById(R.id.edtDesc);
        TextInputEditText edtFromDate = dialog.findViewById(R.id.edtFromDate);
        TextInputEditText edtToDate = dialog.findViewById(R.id.edtToDate);
        Button btnImage = dialog.findViewById(R.id.btnImage);
        Button btnSave = dialog.findViewById(R.id.button);
        // Both fields are reset, so an image picked for an earlier dialog is never sent with this
        // one.
        txtImage = dialog.findViewById(R.id.txtImage);
        pickedImage = null;

        // Formatted with the same Utils.dateFormat used for the date fields, so a new banner
        // starts from today to today.
        String today = Utils.dateFormat.format(new Date());
        edtApp.setText(item == null ? GLOBAL_SESSION.CURRENT_APPID : item.APP);
        edtCode.setText(item == null ? "" : item.CODE);
        edtDesc.setText(item == null ? "" : item.DESCRIPTION);
        edtFromDate.setText(item == null ? today : item.FROMDATE);
        edtToDate.setText(item == null ? today : item.TODATE);
        edtCode.setEnabled(item == null);

        btnImage.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            // The result arrives in launchImage's callback, which fills pickedImage and txtImage
            // for this dialog.
            launchImage.launch(intent);
        });

        btnSave.setOnClickListener(v -> {
            // Each field is trimmed by BackOfficeKit.Text, so surrounding spaces are never saved.
            String app = BackOfficeKit.Text(edtApp);
            String code = BackOfficeKit.Text(edtCode);
            String desc = BackOfficeKit.Text(edtDesc);
            String fromDate = BackOfficeKit.Text(edtFromDate);
            String toDate = BackOfficeKit.Text(edtToDate);
            // Stays empty when no image was picked in this dialog, so an edit without a new pick
            // sends no LOGO entry.
            ListMultimap<InputStream, String> files = ArrayListMultimap.create();
            if (pickedImage != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 90 has no effect on the output.
                pickedImage.compress(Bitmap.CompressFormat.PNG, 90, out);
                files.put(new ByteArrayInputStream(out.toByteArray()), "LOGO");
            }
            // On status "0" the dialog closes and the list reloads. Any other status shows the
            // error and leaves the dialog open with its values.
            BackOfficeKit.Run(curActivity, () -> GLOBAL_SESSION.connection.saveAppBanner(app, code, desc, fromDate, toDate, files), () -> {
                dialog.dismiss();
                RefreshMethod();
            });
        });
        // The dialog is not shown while the activity is finishing.
        if (!isFinishing()) {
            dialog.show();
        }
    }
}
