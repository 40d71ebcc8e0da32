/*
 * Loads the trigger rows from GLOBAL_SESSION.myDB into a ListView and shows a placeholder text
 * when there are none. onCreate sets the layout and keeps this activity in curActivity. It then
 * calls INI, finds the controls and fills the list; any exception on the way goes to ErrorDialog.
 * TriggerAdapter turns each row map into a numbered card. Both the Back button and the system back
 * key end through Out.
 */
package com.solrinix.genesis_core.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.solrinix.genesis_core.R;
import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genesis_core.control.Utils;
import com.solrinix.genesis_core.model.MyAppActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Shows the LOCAL_TRIGGER rows, one card per row with every non-empty column. Back returns
 * Status "0", on which Settings reloads the session.
 */
public class TriggersActivity extends MyAppActivity {
    /**
     * Set first thing in onCreate. INI, Out and TriggerAdapter's constructor all read it, so it
     * must be set before any of them runs.
     */
    private MyAppActivity curActivity = null;

    private ListView lstTriggers = null;
    private TextView txtEmpty = null;

    void INI() {
        // GLOBAL_SESSION.ini is called only while SETTINGS is empty, so opening the screen with a
        // loaded session does not repeat it.
        if (GLOBAL_SESSION.SETTINGS.size() == 0) GLOBAL_SESSION.ini(curActivity, GLOBAL_SESSION.CURRENT_APPID);
    }

    void loadMain_Controls() {
        TextView txtHeader = findViewById(R.id.txtHeader);
        txtHeader.setText(Utils.fromHtml("Triggers"));

        lstTriggers = findViewById(R.id.lstTriggers);
        txtEmpty = findViewById(R.id.txtEmpty);
        Button btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(v -> Out());
    }

    void Out() {
        Intent rtn = new Intent();
        rtn.putExtra("Status", "0");
        rtn.putExtra("Message", "");
        // The result is set before finish so that it is the one delivered to the caller.
        curActivity.setResult(RESULT_OK, rtn);
        curActivity.finish();
    }

    void DisplayResults() {
        try {
            List<HashMap<String, String>> rows = GLOBAL_SESSION.myDB.getTriggers();
            // A null from getTriggers becomes an empty list, so the adapter still gets a list and
            // the empty text below turns visible.
            if (rows == null) rows = new ArrayList<>();
            lstTriggers.setAdapter(new TriggerAdapter(rows));
            txtEmpty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            ErrorDialog(e.getMessage());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_triggers);
        try {
            // Must come before INI, loadMain_Controls and DisplayResults, which all use
            // curActivity directly or through Out and the adapter.
            curActivity = this;
            Binding(null);
            // Runs before DisplayResults so the session has been initialised, when SETTINGS was
            // empty, before myDB is read.
            INI();
            loadStatus_Controls();
            loadMain_Controls();
            DisplayResults();
        } catch (Exception error) {
            ErrorDialog(error.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling, so the caller gets the same RESULT_OK answer as from
        // the Back button instead of a cancelled result.
        Out();
    }

    private class TriggerAdapter extends ArrayAdapter<HashMap<String, String>> {
        TriggerAdapter(List<HashMap<String, String>> rows) {
            super(curActivity, R.layout.row_text, R.id.txtTitle, rows);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = LayoutInflater.from(getContext()).inflate(R.layout.row_text, parent, false);
            try {
                HashMap<String, String> item = getItem(position);
                TextView txtTitle = row.findViewById(R.id.txtTitle);
                TextView txtBody = row.findViewById(R.id.txtBody);
                // Numbering starts at 1: position 0 shows as "Trigger #1", position 4 as "Trigger
                // #5".
                txtTitle.setText(Utils.fromHtml("<b>Trigger #" + (position + 1) + "</b>"));

                StringBuilder sBUFF = new StringBuilder();
                if (item != null) {
                    // Sorted by column name so every card lists the columns in the same order.
                    for (Map.Entry<String, String> e : new TreeMap<>(item).entrySet()) {
                        // Null and empty values are skipped, so a row with only one filled column
                        // shows a single line.
                        if (e.getValue() != null && !e.getValue().isEmpty()) {
                            sBUFF.append(e.getKey()).append(": <b>").append(e.getValue()).append("</b><br/>");
                        }
                    }
                }
                txtBody.setText(Utils.fromHtml(sBUFF.toString()));
            } catch (Exception err) {
                // A failure, such as a null column name that the TreeMap copy rejects, leaves the
                // body as the layout had it; the row is still returned.
                err.fillInStackTrace();
            }
            return row;
        }
    }
}
