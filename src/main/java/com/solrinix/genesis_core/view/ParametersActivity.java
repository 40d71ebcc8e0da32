/*
 * Shows a searchable list of app parameters and a dialog to create or change one.
 * BackOfficeKit.SetupScreen wires refresh, search and add to RefreshMethod and EditParam and
 * returns the list view. RefreshMethod passes a fetch and ShowList to BackOfficeKit.Load. ShowList
 * builds the adapter whose item clicks open EditParam. A save runs through BackOfficeKit.Run and
 * then closes the dialog and reloads.
 */
package com.solrinix.genesis_core.view;

import android.os.Bundle;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.solrinix.genesis_core.R;
import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genesis_core.control.Utils;
import com.solrinix.genesis_core.model.MyAppActivity;
import com.solrinix.genesis_core.model.SysAppParam;
import com.solrinix.genesis_core.view.widget.RecyclerSysAppParamAdapter;

import java.util.List;

/**
 * Lists and edits the app parameters of the company (GLOBAL_SESSION.ACCOUNT_COMPANY) for the
 * current module. Add saves a parameter number that is not listed yet; there is no remove.
 */
public class ParametersActivity extends MyAppActivity {
    private MyAppActivity curActivity = null;
    private RecyclerView listDoc;
    /**
     * The current search words, reused by every reload, so a refresh after a save keeps the
     * filter.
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
            // The arguments are the refresh action, the search action (store the words, then
            // reload) and the add action (open an empty form).
            listDoc = BackOfficeKit.SetupScreen(this, "Parameters", this::RefreshMethod, words -> {
                query = words;
                RefreshMethod();
            }, () -> EditParam(null));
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
        BackOfficeKit.Load(this, () -> GLOBAL_SESSION.connection.GetAppParams(GLOBAL_SESSION.ACCOUNT_COMPANY, GLOBAL_SESSION.CURRENT_MODULE, query), this::ShowList);
    }

    private void ShowList(List<SysAppParam> result) {
        RecyclerSysAppParamAdapter objAdapter = new RecyclerSysAppParamAdapter(result);
        // The click reads the same result list the adapter shows, so positions match.
        objAdapter.setOnClickListner((view, position) -> EditParam(result.get(position)));
        listDoc.setAdapter(objAdapter);
        BackOfficeKit.ShowRecords(this, result.size());
    }

    void EditParam(SysAppParam item) {
        BoldDialog dialog = BackOfficeKit.EditDialog(this, R.layout.item_scrb_param,
                item == null ? "New Parameter" : "Parameter #" + item.PARAMNO + " " + item.DESCRIPTION);
        TextInputEditText edtParamNo = dialog.findViewById(R.id.edtParamNo);
        TextInputEditText edtValue = dialog.findViewById(R.id.edtValue);
        Button btnSave = dialog.findViewById(R.id.button);
        if (item != null) {
            edtParamNo.setText(String.valueOf(item.PARAMNO));
            edtValue.setText(item.PARAMVALUE);
        }
        // Only a new parameter takes a typed number. An existing one keeps its number, which is
        // the number passed to saveAppParam.
        edtParamNo.setEnabled(item == null);
        // An existing parameter is saved under its own module; a new one under the current module.
        String module = item == null ? GLOBAL_SESSION.CURRENT_MODULE : item.MODCODE;

        btnSave.setOnClickListener(v -> {
            // The number and value are read when Save is pressed, not when the dialog opens.
            int paramNo = Utils.String2Int(BackOfficeKit.Text(edtParamNo));
            String value = BackOfficeKit.Text(edtValue);
            // The dialog is dismissed and the list reloaded only in the completion action passed
            // to BackOfficeKit.Run.
            BackOfficeKit.Run(curActivity, () -> GLOBAL_SESSION.connection.saveAppParam(GLOBAL_SESSION.ACCOUNT_COMPANY, paramNo, module, value), () -> {
                dialog.dismiss();
                RefreshMethod();
            });
        });
        // Showing a dialog on a finishing activity can throw a window-token error, so it is
        // skipped then.
        if (!isFinishing()) {
            dialog.show();
        }
    }
}
