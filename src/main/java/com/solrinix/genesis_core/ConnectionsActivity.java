/*
 * Shows the stored server profiles of GLOBAL_SESSION.CURRENT_APPID in a list, one ProfileAdapter
 * row per profile, each with select and delete buttons. A row counts as current when its server
 * code matches GLOBAL_SESSION.SERVER_CODE, the value read by the last ini. Selecting or removing
 * writes settings 1 and 4 straight to the database and sets the changed flag, which Out turns into
 * the returned Status. DisplayResults rebuilds the whole list, both on create and after each
 * removal.
 */
package com.solrinix.genesis_core;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genesis_core.control.Utils;
import com.solrinix.genesis_core.model.AppProfile;
import com.solrinix.genesis_core.model.MyAppActivity;
import com.solrinix.genesis_core.view.BoldDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the saved server profiles of the current app. "Use" makes a profile current (settings 1
 * and 4), "Remove" deletes it. When the current profile changed, Status "XX" is returned so the
 * caller re-initialises; otherwise Status "0".
 */
public class ConnectionsActivity extends MyAppActivity {
    /**
     * Protected so that subclasses share it; assigned in onCreate.
     */
    protected MyAppActivity curActivity = null;

    // ProfilesActivity (from Settings) differs only by this title.
    protected String HeaderTitle = "Connections";

    /**
     * Both are looked up in loadMain_Controls and must exist before DisplayResults runs.
     */
    private ListView lstProfiles = null;
    private TextView txtEmpty = null;

    // Set once the current profile was switched or removed.
    private boolean changed = false;

    /**
     * Loads the session only when SETTINGS is empty, which gives DisplayResults a myDB and an app
     * id.
     */
    void INI() {
        if (GLOBAL_SESSION.SETTINGS.size() == 0) GLOBAL_SESSION.ini(curActivity, GLOBAL_SESSION.CURRENT_APPID);
    }

    void loadMain_Controls() {
        TextView txtHeader = findViewById(R.id.txtHeader);
        txtHeader.setText(Utils.fromHtml(HeaderTitle));

        lstProfiles = findViewById(R.id.lstProfiles);
        txtEmpty = findViewById(R.id.txtEmpty);
        Button btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(v -> Out());
    }

    /**
     * For example, using another profile sets changed, so Status is "XX"; backing out untouched
     * gives "0".
     */
    void Out() {
        Intent rtn = new Intent();
        rtn.putExtra("Status", changed ? "XX" : "0");
        rtn.putExtra("Message", "");
        curActivity.setResult(RESULT_OK, rtn);
        curActivity.finish();
    }

    /**
     * A null list from the database is treated as empty, and an empty list shows txtEmpty instead
     * of rows. The adapter is replaced on every call, so rows always reflect the table.
     */
    void DisplayResults() {
        try {
            List<AppProfile> profiles = GLOBAL_SESSION.myDB.getAppProfiles(GLOBAL_SESSION.CURRENT_APPID);
            if (profiles == null) profiles = new ArrayList<>();
            lstProfiles.setAdapter(new ProfileAdapter(profiles));
            txtEmpty.setVisibility(profiles.isEmpty() ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            ErrorDialog(e.getMessage());
        }
    }

    /**
     * The comparison ignores case; a profile with a null server code is never current.
     */
    boolean isCurrent(AppProfile p) {
        return p.ServerCode != null && p.ServerCode.equalsIgnoreCase(GLOBAL_SESSION.SERVER_CODE);
    }

    /**
     * Choosing the profile that is already current writes nothing and returns with changed left as
     * it was.
     */
    void UseProfile(AppProfile p) {
        try {
            if (isCurrent(p)) {
                Out();
                return;
            }
            // If a write throws, changed stays false and the error is shown; the screen stays
            // open.
            GLOBAL_SESSION.myDB.updateSetting(1, p.ServerCode);
            GLOBAL_SESSION.myDB.updateSetting(4, p.Account);
            changed = true;
            Out();
        } catch (Exception e) {
            ErrorDialog(e.getMessage());
        }
    }

    /**
     * Nothing is deleted until Yes is pressed; Close and No only dismiss the dialog.
     */
    void RemoveProfile(AppProfile p) {
        BoldDialog dialog = new BoldDialog(curActivity, Gravity.CENTER);
        dialog.setContentView(R.layout.dialog_query);
        TextView title = dialog.findViewById(R.id.title);
        TextView message = dialog.findViewById(R.id.message);
        ImageButton btnClose = dialog.findViewById(R.id.btnClose);
        Button btnYes = dialog.findViewById(R.id.btnYes);
        Button btnNo = dialog.findViewById(R.id.btnNo);
        btnClose.setOnClickListener(v -> dialog.dismiss());
        btnNo.setOnClickListener(v -> dialog.dismiss());
        btnYes.setOnClickListener(v -> {
            dialog.dismiss();
            try {
                // Removing the current profile empties settings 1 and 4. The next ini then reads
                // SERVER_CODE as "" and leaves CurrentProfile null.
                if (isCurrent(p)) {
                    changed = true;
                    GLOBAL_SESSION.myDB.updateSetting(1, "");
                    GLOBAL_SESSION.myDB.updateSetting(4, "");
                }
                // The row is deleted by app id and server code; the list is then reloaded to drop
                // it.
                GLOBAL_SESSION.myDB.deleteAppProfile(GLOBAL_SESSION.CURRENT_APPID, p.ServerCode);
                DisplayResults();
            } catch (Exception e) {
                ErrorDialog(e.getMessage());
            }
        });
        title.setText(Utils.fromHtml(HeaderTitle));
        // The server code is inserted into the HTML text as it is.
        message.setText(Utils.fromHtml("Remove profile <b>" + p.ServerCode + "</b>?"));
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connections);
        try {
            curActivity = this;
            Binding(null);
            INI();
            loadStatus_Controls();
            loadMain_Controls();
            // Runs last because it needs the list and empty-text views found by loadMain_Controls.
            DisplayResults();
        } catch (Exception error) {
            ErrorDialog(error.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        Out();
    }

    /**
     * An inner class, so rows can call isCurrent, UseProfile and RemoveProfile of the enclosing
     * activity.
     */
    private class ProfileAdapter extends ArrayAdapter<AppProfile> {
        ProfileAdapter(List<AppProfile> profiles) {
            // getView is overridden, so the text view id given here is not used to bind a row's
            // text.
            super(curActivity, R.layout.row_profile, R.id.txtTitle, profiles);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated for every position; convertView is not reused.
            View row = LayoutInflater.from(getContext()).inflate(R.layout.row_profile, parent, false);
            try {
                AppProfile p = getItem(position);
                if (p != null) {
                    TextView txtTitle = row.findViewById(R.id.txtTitle);
                    TextView txtBody = row.findViewById(R.id.txtBody);
                    Button btnSelect = row.findViewById(R.id.btnSelect);
                    Button btnDelete = row.findViewById(R.id.btnDelete);

                    // Renders, for example, "ABC - Main (Current)" for the current profile.
                    txtTitle.setText(Utils.fromHtml("<b>" + p.ServerCode + "</b> - " + p.Name
                            + (isCurrent(p) ? " <b>(Current)</b>" : "")));
                    txtBody.setText(Utils.fromHtml("Account: <b>" + p.Account + "</b><br/>"
                            + "Server: <b>" + p.ServerProtocol + p.ServerHost + "</b><br/>"
                            + "Database: <b>" + p.Primary_DB_NAME + "</b>"));
                    // Each lambda captures its own row's profile.
                    btnSelect.setOnClickListener(v -> UseProfile(p));
                    btnDelete.setOnClickListener(v -> RemoveProfile(p));
                }
            } catch (Exception err) {
                // A failure leaves the row partly filled, but it is still returned.
                err.fillInStackTrace();
            }
            return row;
        }
    }
}
