/*
 * A two-level viewer that is either at the gateway list (payGate null) or at one gateway's log
 * (payGate set). RefreshMethod branches on payGate: it loads gateways into ShowGates, or one page
 * of the log into ShowLogs. ShowLogs rebuilds a small pager whose buttons call RefreshMethod with
 * their target page. A gateway tap and the back button switch levels by setting or clearing
 * payGate and reloading page 1.
 */
package com.solrinix.genesis_core.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solrinix.genesis_core.R;
import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genesis_core.control.Utils;
import com.solrinix.genesis_core.model.MyAppActivity;
import com.solrinix.genesis_core.view.widget.RecyclerSysAppPayGateAdapter;
import com.solrinix.genesis_core.view.widget.RecyclerSysAppPayGateLogAdapter;

import org.json.JSONObject;

import java.util.List;

/**
 * Lists the payment gateways (GetAppPayGates). Tapping one shows its request log
 * (GetAppPayGatesLogs), a page at a time with the pager; Back returns from the log to the
 * gateways. The search box filters whichever list is shown. Nothing is edited here.
 */
public class SysPaygateActivity extends MyAppActivity {
    /**
     * Number of log entries requested per page.
     */
    private static final int PAGE_MAX = 12;

    private MyAppActivity curActivity = null;
    private RecyclerView listDoc;
    private String query = "";
    /**
     * The page last requested. The refresh action reloads it, while search and level changes go
     * back to page 1.
     */
    private int last_page = 1;
    /** The gateway whose log is shown; null while the gateways are listed. */
    private JSONObject payGate = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_records);
        try {
            Binding(null);
            curActivity = this;
            BackOfficeKit.DB_INI(this);
            // The add action is null, so this screen offers no add.
            listDoc = BackOfficeKit.SetupScreen(this, "Pay Gates", () -> RefreshMethod(last_page), words -> {
                query = words;
                RefreshMethod(1);
            }, null);
            RefreshMethod(1);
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

    @Override
    public void onBackPressed() {
        // While a log is shown, back returns to the gateway list instead of closing the activity.
        if (payGate != null) {
            payGate = null;
            RefreshMethod(1);
        } else {
            super.onBackPressed();
        }
    }

    void RefreshMethod(int page) {
        // Recorded before branching, so it is also set while the gateways are shown, where the
        // page is not used.
        last_page = page;
        if (payGate == null) {
            ((TextView) findViewById(R.id.txtHeader)).setText(Utils.fromHtml("<b>Pay Gates</b>"));
            BackOfficeKit.Load(this, () -> GLOBAL_SESSION.connection.GetAppPayGates(query), this::ShowGates);
        } else {
            String code = Utils.JSON_String(payGate, "CODE");
            String apiId = Utils.JSON_String(payGate, "APIID");
            ((TextView) findViewById(R.id.txtHeader)).setText(Utils.fromHtml("<b>Log: " + code + "</b>"));
            // The gateway's CODE and APIID are read from its JSON when the log loads, and the
            // search words filter the log too.
            BackOfficeKit.Load(this, () -> GLOBAL_SESSION.connection.GetAppPayGatesLogs(code, apiId, query, page, PAGE_MAX, true), list -> ShowLogs(list, page));
        }
    }

    private void ShowGates(List<JSONObject> result) {
        RecyclerSysAppPayGateAdapter objAdapter = new RecyclerSysAppPayGateAdapter(result);
        objAdapter.setOnClickListner((view, position) -> {
            // Setting payGate before the reload is what switches RefreshMethod to the log branch.
            payGate = result.get(position);
            RefreshMethod(1);
        });
        listDoc.setAdapter(objAdapter);
        BackOfficeKit.ShowRecords(this, result.size());
    }

    private void ShowLogs(List<JSONObject> result, int page) {
        RecyclerSysAppPayGateLogAdapter objAdapter = new RecyclerSysAppPayGateLogAdapter(result);
        // An empty handler: log rows have no tap action.
        objAdapter.setOnClickListner((view, position) -> {
        });
        listDoc.setAdapter(objAdapter);
        BackOfficeKit.ShowRecords(this, result.size());

        // The page count and current page come from fields on the connection object, not from the
        // result list.
        int total = GLOBAL_SESSION.connection.TOTAL_PAGES;
        // With a total of 0 the footer and pager are left as they were.
        if (total > 0) {
            BackOfficeKit.Footer(this).setText(Utils.fromHtml("<b>" + GLOBAL_SESSION.connection.PAGE_NUM + "/" + total + "</b>"));
            LinearLayout vwPager = findViewById(R.id.pagePager);
            vwPager.removeAllViews();
            vwPager.setVisibility(View.VISIBLE);
            // "<<", the previous page, this page (highlighted, no action), the next page, ">>".
            if (total > 1 && page <= total) {
                if (page > 1) {
                    AddPageButton(vwPager, "<<", 1, false);
                    AddPageButton(vwPager, String.valueOf(page - 1), page - 1, false);
                }
                AddPageButton(vwPager, String.valueOf(page), page, true);
                if (page < total) {
                    AddPageButton(vwPager, String.valueOf(page + 1), page + 1, false);
                    AddPageButton(vwPager, ">>", total, false);
                }
            }
        }
    }

    private void AddPageButton(LinearLayout vwPager, String label, int target, boolean current) {
        // A fixed width of 200 pixels, so five buttons need about 1100 pixels including margins.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(200, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 5, 10, 5);
        Button pageButton = new Button(curActivity);
        pageButton.setLayoutParams(params);
        pageButton.setBackground(getDrawable(current ? R.drawable.button_normal : R.drawable.button_white));
        pageButton.setText(label);
        pageButton.setHint("Page " + target);
        if (!current) {
            // The current page's button gets no handler, so tapping it does nothing.
            pageButton.setOnClickListener(view -> RefreshMethod(target));
        }
        vwPager.addView(pageButton);
    }
}
