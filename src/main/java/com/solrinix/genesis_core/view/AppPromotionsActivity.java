/*
 * Builds the promotion list screen on BackOfficeKit: it loads the app's promotion links filtered
 * by the search words, lists them, and opens the promo dialog for Add or a row tap. Removal by row
 * and the replace step after an edit both go through removeAppPromotions with the row's RecID. The
 * dialog closes after a successful save, before the old link is removed. The list then reloads
 * only if that removal also reports status "0".
 */
package com.solrinix.genesis_core.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.solrinix.genesis_core.R;
import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genesis_core.model.MyAppActivity;
import com.solrinix.genesis_core.model.SysAppPromo;
import com.solrinix.genesis_core.view.widget.RecyclerSysAppPromoAdapter;

import java.util.List;

/**
 * Lists the promotions linked to the current app, links new ones (type CPR or VAR plus the
 * promotion number), edits and unlinks them. saveAppPromotion carries no record id, so an edit
 * that changes the promotion saves the new link and then removes the old one.
 */
public class AppPromotionsActivity extends MyAppActivity {
    /**
     * Lets the anonymous listener class reach the activity; it is set in onCreate before the first
     * list.
     */
    private MyAppActivity curActivity = null;
    private RecyclerView listDoc;
    /**
     * Search words sent with each GetAppPromo call; a search replaces them and reloads.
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
            // Swipe reloads, a search stores the words and reloads, and Add opens an empty dialog
            // with the spinner on its first entry.
            listDoc = BackOfficeKit.SetupScreen(this, "Promotions", this::RefreshMethod, words -> {
                query = words;
                RefreshMethod();
            }, () -> EditPromotion(null));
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
        // The call runs off the main thread, and ShowList runs on the main thread with the result.
        BackOfficeKit.Load(this, () -> GLOBAL_SESSION.connection.GetAppPromo(GLOBAL_SESSION.CURRENT_APPID, query), this::ShowList);
    }

    private void ShowList(List<SysAppPromo> result) {
        // Listener positions index into this result list, which the adapter is built from.
        RecyclerSysAppPromoAdapter objAdapter = new RecyclerSysAppPromoAdapter(result);
        objAdapter.setOnClickListner(new RecyclerSysAppPromoAdapter.ClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                EditPromotion(result.get(position));
            }

            @Override
            public void onItemDeleteClick(View view, int position) {
                SysAppPromo item = result.get(position);
                // Yes removes the link by RecID and reloads only on status "0"; any other status
                // shows the error.
                BackOfficeKit.Confirm(curActivity, "Remove promotion <b>" + item.PROMOTION + "</b> from the app?",
                        () -> BackOfficeKit.Run(curActivity, () -> GLOBAL_SESSION.connection.removeAppPromotions(item.RecID), () -> RefreshMethod()));
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
        listDoc.setAdapter(objAdapter);
        BackOfficeKit.ShowRecords(this, result.size());
    }

    void EditPromotion(SysAppPromo item) {
        BoldDialog dialog = BackOfficeKit.EditDialog(this, R.layout.item_scrb_promo, item == null ? "New Promotion" : "Edit Promotion: #" + item.PROMOTION);
        Spinner spType = dialog.findViewById(R.id.spType);
        TextInputEditText edtPromo = dialog.findViewById(R.id.edtPromo);
        Button btnSave = dialog.findViewById(R.id.button);

        // The spinner is expected to list these same strings, since its selection is found by
        // index in this array.
        String[] types = getResources().getStringArray(R.array.scrb_promo_types);
        if (item != null) {
            // A case-insensitive match selects the type. With no match the spinner keeps its
            // default; with several matches the last one wins.
            for (int i = 0; i < types.length; i++) {
                if (types[i].equalsIgnoreCase(item.PROMOTIONTYPE)) {
                    spType.setSelection(i);
                }
            }
            edtPromo.setText(item.PROMOTION);
        }

        btnSave.setOnClickListener(v -> {
            // String.valueOf turns a missing selection into the text "null" rather than throwing.
            String type = String.valueOf(spType.getSelectedItem());
            String promo = BackOfficeKit.Text(edtPromo);
            // An unchanged edit closes without any server call. For example, "cpr" against a
            // stored "CPR" with the same number counts as unchanged, but the number is compared
            // exactly.
            if (item != null && type.equalsIgnoreCase(item.PROMOTIONTYPE) && promo.equals(item.PROMOTION)) {
                dialog.dismiss();
                return;
            }
            // Editing CPR 12 to VAR 12 saves VAR 12 first, then removes the old row's RecID. If
            // that removal fails, its error is shown and the list is not reloaded.
            BackOfficeKit.Run(curActivity, () -> GLOBAL_SESSION.connection.saveAppPromotion(GLOBAL_SESSION.CURRENT_APPID, type, promo), () -> {
                dialog.dismiss();
                if (item == null) {
                    RefreshMethod();
                } else {
                    BackOfficeKit.Run(curActivity, () -> GLOBAL_SESSION.connection.removeAppPromotions(item.RecID), () -> RefreshMethod());
                }
            });
        });
        // The dialog is not shown while the activity is finishing.
        if (!isFinishing()) {
            dialog.show();
        }
    }
}
