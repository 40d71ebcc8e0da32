/*
 * Edits the server profile of the current app in a form, pre-filled from
 * GLOBAL_SESSION.CurrentProfile when one exists. On Save it checks that a server code is present,
 * builds an AppProfile and a matching JSON object from the trimmed fields, stores the profile
 * through GLOBAL_SESSION.myDB, points settings 1 and 4 at it and finishes with the JSON as the
 * result. onCreate must load the global session (INI) before building the form, because both the
 * pre-fill and Save read that session. Every failure shows an error dialog and leaves the activity
 * open.
 */
package com.solrinix.genesis_core;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genesis_core.control.Utils;
import com.solrinix.genesis_core.model.AppProfile;
import com.solrinix.genesis_core.model.MyAppActivity;

import org.json.JSONObject;

import java.util.Objects;

/**
 * Admin form (opened after the date PIN) to enter or edit the server profile. Save stores the
 * profile, makes it current and returns it as extra "Text" (the setup QR JSON, which Setup reads)
 * together with Status "XX" (which Settings passes up so the app re-initialises). Back returns
 * Status "0".
 */
public class AdminSettingActivity extends MyAppActivity {
    /**
     * Assigned in onCreate before anything else runs; Out and Save set the result and finish
     * through it.
     */
    private MyAppActivity curActivity = null;

    /**
     * Filled by loadMain_Controls and read by Save; they stay null until the form has been built.
     */
    private TextInputEditText edtClient = null, edtDebtorAccount = null, edtLocalServer = null, edtCompanyName = null,
            edtPrimary_DB_HOST = null, edtPrimary_DB_PORT = null, edtPrimary_DB_USER = null, edtPrimary_DB_PWD = null,
            edtPrimary_DB_NAME = null;

    private Spinner spProtocol = null;

    /**
     * Loads the session only while SETTINGS is empty, so a session that is already loaded, with
     * its CurrentProfile, is kept as it is.
     */
    void INI() {
        if (GLOBAL_SESSION.SETTINGS.size() == 0) GLOBAL_SESSION.ini(curActivity, GLOBAL_SESSION.CURRENT_APPID);
    }

    void loadMain_Controls() {
        TextView txtHeader = findViewById(R.id.txtHeader);
        txtHeader.setText(Utils.fromHtml("Admin Settings"));

        edtClient = findViewById(R.id.edtClient);
        edtDebtorAccount = findViewById(R.id.edtDebtorAccount);
        edtLocalServer = findViewById(R.id.edtLocalServer);
        edtCompanyName = findViewById(R.id.edtCompanyName);
        edtPrimary_DB_HOST = findViewById(R.id.edtPrimary_DB_HOST);
        edtPrimary_DB_PORT = findViewById(R.id.edtPrimary_DB_PORT);
        edtPrimary_DB_USER = findViewById(R.id.edtPrimary_DB_USER);
        edtPrimary_DB_PWD = findViewById(R.id.edtPrimary_DB_PWD);
        edtPrimary_DB_NAME = findViewById(R.id.edtPrimary_DB_NAME);
        spProtocol = findViewById(R.id.spProtocol);

        Button btnSave = findViewById(R.id.btnSave);
        Button btnBack = findViewById(R.id.btnBack);
        btnSave.setOnClickListener(v -> Save());
        btnBack.setOnClickListener(v -> Out());

        // The form starts with the current profile, if there is one.
        AppProfile p = GLOBAL_SESSION.CurrentProfile;
        // With no current profile, every field keeps the content the layout gives it.
        if (p != null) {
            edtClient.setText(p.ServerCode);
            edtDebtorAccount.setText(p.Account);
            edtLocalServer.setText(p.ServerHost);
            edtCompanyName.setText(p.Name);
            edtPrimary_DB_HOST.setText(p.Primary_DB_HOST);
            edtPrimary_DB_PORT.setText(p.Primary_DB_PORT);
            edtPrimary_DB_USER.setText(p.Primary_DB_USER);
            edtPrimary_DB_PWD.setText(p.Primary_DB_PWD);
            edtPrimary_DB_NAME.setText(p.Primary_DB_NAME);
            spProtocol.setSelection("https://".equalsIgnoreCase(p.ServerProtocol) ? 1 : 0);
        }
    }

    /**
     * The result is set before finish so the caller receives it; the message is always empty here.
     */
    void Out() {
        Intent rtn = new Intent();
        rtn.putExtra("Status", "0");
        rtn.putExtra("Message", "");
        curActivity.setResult(RESULT_OK, rtn);
        curActivity.finish();
    }

    /**
     * Trims the field, so "  ABC " becomes "ABC"; a field with no Editable throws
     * NullPointerException, which the caller's catch turns into an error dialog.
     */
    static String text(TextInputEditText edt) {
        return Objects.requireNonNull(edt.getText()).toString().trim();
    }

    /**
     * Only the server code is required; every other field may be saved as an empty string. The
     * JSON is built before anything is stored, so a JSONException aborts the save with nothing
     * written.
     */
    void Save() {
        try {
            final String SERVER_CODE = text(edtClient);
            // A code made only of spaces counts as empty, because text() trims it.
            if (SERVER_CODE.isEmpty()) {
                edtClient.setError("Please enter Server Code!!");
                edtClient.requestFocus();
                return;
            }

            AppProfile profile = new AppProfile();
            profile.AppID = GLOBAL_SESSION.CURRENT_APPID;
            profile.ServerCode = SERVER_CODE;
            profile.Account = text(edtDebtorAccount);
            profile.Name = text(edtCompanyName);
            profile.ServerHost = text(edtLocalServer);
            profile.ServerProtocol = spProtocol.getSelectedItem() == null ? "http://" : spProtocol.getSelectedItem().toString();
            profile.Primary_DB_HOST = text(edtPrimary_DB_HOST);
            profile.Primary_DB_PORT = text(edtPrimary_DB_PORT);
            profile.Primary_DB_USER = text(edtPrimary_DB_USER);
            profile.Primary_DB_PWD = text(edtPrimary_DB_PWD);
            profile.Primary_DB_NAME = text(edtPrimary_DB_NAME);
            // Audit fields: a fixed user "SYS" and the device's MAC address from Utils.
            profile.DTOUSER = "SYS";
            profile.DTOMACID = Utils.getMAC_Address(curActivity);

            // The keys differ from the profile's field names: the protocol goes under
            // LOCALPROTOCOL and the host under LOCALSERVER.
            JSONObject obj = new JSONObject();
            obj.put("SERVER_CODE", profile.ServerCode);
            obj.put("ACCOUNT", profile.Account);
            obj.put("LOCALPROTOCOL", profile.ServerProtocol);
            obj.put("APPID", profile.AppID);
            obj.put("NAME", profile.Name);
            obj.put("LOCALSERVER", profile.ServerHost);
            obj.put("PRIMARY_DB_HOST", profile.Primary_DB_HOST);
            obj.put("PRIMARY_DB_PORT", profile.Primary_DB_PORT);
            obj.put("PRIMARY_DB_USER", profile.Primary_DB_USER);
            obj.put("PRIMARY_DB_PWD", profile.Primary_DB_PWD);
            obj.put("PRIMARY_DB_NAME", profile.Primary_DB_NAME);

            // Settings 1 and 4 change only when the profile was stored; on a false result the form
            // stays open with its input intact.
            if (GLOBAL_SESSION.myDB.updateAppProfile(profile)) {
                // The saved profile becomes the current one.
                GLOBAL_SESSION.myDB.updateSetting(1, profile.ServerCode);
                // Setting 4 holds the account next to the server code in setting 1, the same pair
                // that ConnectionsActivity writes.
                GLOBAL_SESSION.myDB.updateSetting(4, profile.Account);

                Intent rtn = new Intent();
                rtn.putExtra("Text", obj.toString());
                rtn.putExtra("Status", "XX");
                rtn.putExtra("Message", "");
                curActivity.setResult(RESULT_OK, rtn);
                curActivity.finish();
            } else ErrorDialog("Failed To Save App Profile!!");
        } catch (Exception e) {
            // Also catches the NullPointerException from text() and any JSONException; the message
            // shown may be null.
            ErrorDialog(e.getMessage());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // curActivity is set before INI because INI passes it to GLOBAL_SESSION.ini; the status
        // controls load before the form.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_setting);
        try {
            curActivity = this;
            Binding(null);
            INI();
            loadStatus_Controls();
            loadMain_Controls();
        } catch (Exception error) {
            ErrorDialog(error.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key gives the same result as the Back button.
        Out();
    }
}
