/*
 * Builds the stock blacklist screen on BackOfficeKit: it loads the app's blacklisted codes
 * filtered by the search words, lists them, and opens a one-field dialog for Add or a row tap.
 * Saves and removes run on the io scheduler through BackOfficeKit.Run. Each follow-up step,
 * including the removal of the old entry after an edited code is saved, runs only after the
 * previous call reports status "0".
 */
package com.solrinix.genesis_core.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.solrinix.genesis_core.R;
import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genesis_core.control.Utils;
import com.solrinix.genesis_core.model.APPStockBlacklist;
import com.solrinix.genesis_core.model.MyAppActivity;
import com.solrinix.genesis_core.view.widget.RecyclerAPPStockBlacklistAdapter;

import java.util.List;

/**
 * Lists the stock codes blacklisted for the current app, adds, edits and removes them.
 * saveAppStockBlacklist carries no record id, so an edit that changes the stock code saves the
 * new code and then removes the old entry.
 */
public class AppStockBlacklistActivity extends MyAppActivity {
    /**
     * Lets the anonymous listener class reach the activity; it is set in onCreate before the first
     * list.
     */
    private MyAppActivity curActivity = null;
    private RecyclerView listDoc;
    /**
     * Search words sent with each GetAppStockBlacklist call; a search replaces them and reloads.
     */
    private String query = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_records);
        try {
            Binding(null);
            curActivity = this;
            BackOfficeKit.DB_INI(this);
            // Swipe reloads, a search stores the words and reloads, and Add opens the dialog with
            // an empty field.
            listDoc = BackOfficeKit.SetupScreen(this, "Stock Blacklist", this::RefreshMethod, words -> {
                query = words;
                RefreshMethod();
            }, () -> EditEntry(null));
            RefreshMethod();
        } catch (Exception e) {
            BackOfficeKit.Fail(this, e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            BackOfficeKit.ReloadSettings(this);
        } catch (Exception e) {
            BackOfficeKit.Fail(this, e);
        }
    }

    void RefreshMethod() {
        // The call runs off the main thread, and ShowList gets the list on the main thread.
        BackOfficeKit.Load(this, () -> GLOBAL_SESSION.connection.GetAppStockBlacklist(GLOBAL_SESSION.CURRENT_APPID, query), this::ShowList);
    }

    private void ShowList(List<APPStockBlacklist> result) {
        // Listener positions index into this result list, which the adapter is built from.
        RecyclerAPPStockBlacklistAdapter objAdapter = new RecyclerAPPStockBlacklistAdapter(result);
        objAdapter.setOnClickListner(new RecyclerAPPStockBlacklistAdapter.ClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                EditEntry(result.get(position));
            }

            @Override
            public void onItemDeleteClick(View view, int position) {
                APPStockBlacklist item = result.get(position);
                // Yes removes the entry by RecID and reloads only on status "0".
                BackOfficeKit.Confirm(curActivity, "Remove <b>" + item.STOCKCODE + "</b> from the blacklist?",
                        () -> BackOfficeKit.Run(curActivity, () -> GLOBAL_SESSION.connection.removeAppStockBlacklist(item.RecID), () -> RefreshMethod()));
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
        listDoc.setAdapter(objAdapter);
        BackOfficeKit.ShowRecords(this, result.size());
    }

    void EditEntry(APPStockBlacklist item) {
        // dialog_input is a general input layout, so the prompt, hint and button label are filled
        // in below.
        BoldDialog dialog = BackOfficeKit.EditDialog(this, R.layout.dialog_input, item == null ? "Blacklist Stock" : "Edit Blacklist: #" + item.STOCKCODE);
        TextView message = dialog.findViewById(R.id.message);
        TextInputEditText txtInput = dialog.findViewById(R.id.txtInput);
        Button btnSave = dialog.findViewById(R.id.button);
        message.setText(Utils.fromHtml("Stock code:"));
        txtInput.setHint("Stock code");
        btnSave.setText("Save");
        if (item != null) {
            txtInput.setText(item.STOCKCODE);
        }

        btnSave.setOnClickListener(v -> {
            String code = BackOfficeKit.Text(txtInput);
            // The compare is exact and case-sensitive, so changing "ab12" to "AB12" counts as a
            // new code and goes through save and remove.
            if (item != null && code.equals(item.STOCKCODE)) {
                dialog.dismiss();
                return;
            }
            // The new code is saved first. For an edit, the old RecID is removed only after the
            // save succeeds, and the list reloads only if that removal also succeeds.
            BackOfficeKit.Run(curActivity, () -> GLOBAL_SESSION.connection.saveAppStockBlacklist(GLOBAL_SESSION.CURRENT_APPID, code), () -> {
                dialog.dismiss();
                if (item == null) {
                    RefreshMethod();
                } else {
                    BackOfficeKit.Run(curActivity, () -> GLOBAL_SESSION.connection.removeAppStockBlacklist(item.RecID), () -> RefreshMethod());
                }
            });
        });
        // The dialog is not shown while the activity is finishing.
        if (!isFinishing()) {
            dialog.show();
        }
    }
}
