/*
 * Lists, edits, deletes and reorders widget records of the current app through the connection.
 * RefreshMethod passes a fetch to BackOfficeKit.Load, and ShowList stores the count and wires the
 * adapter's click kinds. A delete goes through a confirm step and BackOfficeKit.Run, while up and
 * down go to MoveWidget and an item tap to EditWidget. Every change ends in RefreshMethod, so
 * positions always refer to the latest loaded list.
 */
package com.solrinix.genesis_core.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.solrinix.genesis_core.R;
import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genesis_core.control.Utils;
import com.solrinix.genesis_core.model.MyAppActivity;
import com.solrinix.genesis_core.model.SysAppWidget;
import com.solrinix.genesis_core.view.widget.RecyclerSysAppWidgetAdapter;

import java.util.List;

/**
 * Lists the widgets of the current app (all pages), adds, edits and removes them, and moves a
 * widget up or down on its page by swapping lines with its neighbour (changeAppWidgetLine).
 * The list is expected in page and line order, as the server gives it.
 */
public class SystemWidgetsActivity extends MyAppActivity {
    private MyAppActivity curActivity = null;
    private RecyclerView listDoc;
    private String query = "";
    /**
     * Size of the last loaded list, used to suggest the line of a new widget. With a search active
     * it counts only the matching widgets.
     */
    private int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_records);
        try {
            Binding(null);
            curActivity = this;
            BackOfficeKit.DB_INI(this);
            listDoc = BackOfficeKit.SetupScreen(this, "Widgets", this::RefreshMethod, words -> {
                query = words;
                RefreshMethod();
            }, () -> EditWidget(null));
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
        // The search words are passed to the fetch, so ShowList and count see only matching
        // widgets.
        BackOfficeKit.Load(this, () -> GLOBAL_SESSION.connection.GetAppWidget(GLOBAL_SESSION.CURRENT_APPID, "", query), this::ShowList);
    }

    private void ShowList(List<SysAppWidget> result) {
        count = result.size();
        RecyclerSysAppWidgetAdapter objAdapter = new RecyclerSysAppWidgetAdapter(result);
        objAdapter.setOnClickListner(new RecyclerSysAppWidgetAdapter.ClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                EditWidget(result.get(position));
            }

            @Override
            public void onItemDeleteClick(View view, int position) {
                SysAppWidget item = result.get(position);
                // The remove runs only after confirmation, and the list reloads only after it
                // succeeds.
                BackOfficeKit.Confirm(curActivity, "Remove widget <b>" + item.DESCRIPTION + "</b> from page " + item.PAGE + "?",
                        () -> BackOfficeKit.Run(curActivity, () -> GLOBAL_SESSION.connection.removeAppWidget(item.RECID), () -> RefreshMethod()));
            }

            // A long press does nothing.
            @Override
            public void onItemLongClick(View view, int position) {
            }

            @Override
            public void onItemUpClick(View view, int position) {
                // Up uses the row above, which can be -1 for the first row; MoveWidget rejects
                // that.
                MoveWidget(result, position, position - 1);
            }

            @Override
            public void onItemDownClick(View view, int position) {
                MoveWidget(result, position, position + 1);
            }
        });
        listDoc.setAdapter(objAdapter);
        BackOfficeKit.ShowRecords(this, result.size());
    }

    /**
     * Swaps the lines of the widget at position and its neighbour at other, when both are on the
     * same page.
     */
    private void MoveWidget(List<SysAppWidget> result, int position, int other) {
        SysAppWidget item = result.get(position);
        if (other < 0 || other >= result.size() || !String.valueOf(result.get(other).PAGE).equals(String.valueOf(item.PAGE))) {
            Toast.makeText(curActivity, "No widget to swap with on page " + item.PAGE, Toast.LENGTH_SHORT).show();
            return;
        }
        SysAppWidget next = result.get(other);
        BackOfficeKit.Run(curActivity, () -> GLOBAL_SESSION.connection.changeAppWidgetLine(item.PAGE, item.APP, item.RECID, next.LINE, next.RECID, item.LINE), () -> RefreshMethod());
    }

    /**
     * item == null opens an empty form (RECID 0, next line number, visible); otherwise the
     * widget's values. The app is always the current app for a new widget.
     */
    void EditWidget(SysAppWidget item) {
        BoldDialog dialog = BackOfficeKit.EditDialog(this, R.layout.item_scrb_widget, item == null ? "New Widget" : "Edit Widget: #" + item.RECID);
        TextInputEditText edtPage = dialog.findViewById(R.id.edtPage);
        TextInputEditText edtType = dialog.findViewById(R.id.edtType);
        TextInputEditText edtDesc = dialog.findViewById(R.id.edtDesc);
        TextInputEditText edtLayout = dialog.findViewById(R.id.edtLayout);
        TextInputEditText edtParam = dialog.findViewById(R.id.edtParam);
        TextInputEditText edtMaxItems = dialog.findViewById(R.id.edtMaxItems);
        TextInputEditText edtLine = dialog.findViewById(R.id.edtLine);
        CheckBox chkDisplay = dialog.findViewById(R.id.chkDisplay);
        CheckBox chkViewMore = dialog.findViewById(R.id.chkViewMore);
        Button btnSave = dialog.findViewById(R.id.button);

        if (item == null) {
            // A new widget suggests line count + 1: with 7 widgets listed, it shows 8.
            edtLine.setText(String.valueOf(count + 1));
            edtMaxItems.setText("10");
            chkDisplay.setChecked(true);
        } else {
            edtPage.setText(item.PAGE);
            edtType.setText(item.TYPE);
            edtDesc.setText(item.DESCRIPTION);
            edtLayout.setText(item.LAYOUT);
            edtParam.setText(item.PARAM);
            edtMaxItems.setText(String.valueOf(item.MAX_ITEMS));
            edtLine.setText(String.valueOf(item.LINE));
            // Only "Y" in any letter case checks the box; any other value leaves it unchecked.
            chkDisplay.setChecked("Y".equalsIgnoreCase(item.DISPLAY));
            chkViewMore.setChecked("Y".equalsIgnoreCase(item.VIEW_MORE));
        }

        btnSave.setOnClickListener(v -> {
            SysAppWidget widget = new SysAppWidget();
            // A new widget is sent with RECID 0, and an edited one keeps its RECID and its own
            // APP.
            widget.RECID = item == null ? 0 : item.RECID;
            widget.APP = item == null ? GLOBAL_SESSION.CURRENT_APPID : item.APP;
            widget.PAGE = BackOfficeKit.Text(edtPage);
            widget.TYPE = BackOfficeKit.Text(edtType);
            widget.DESCRIPTION = BackOfficeKit.Text(edtDesc);
            widget.LAYOUT = BackOfficeKit.Text(edtLayout);
            widget.PARAM = BackOfficeKit.Text(edtParam);
            // Max items and line are typed as text and converted with String2Int.
            widget.MAX_ITEMS = Utils.String2Int(BackOfficeKit.Text(edtMaxItems));
            widget.LINE = Utils.String2Int(BackOfficeKit.Text(edtLine));
            widget.DISPLAY = chkDisplay.isChecked() ? "Y" : "N";
            widget.VIEW_MORE = chkViewMore.isChecked() ? "Y" : "N";
            // The dialog closes and the list reloads only in the completion action, after the
            // save.
            BackOfficeKit.Run(curActivity, () -> GLOBAL_SESSION.connection.saveAppWidget(widget), () -> {
                dialog.dismiss();
                RefreshMethod();
            });
        });
        // The dialog is not shown while the activity is finishing, because that can throw a
        // window-token error.
        if (!isFinishing()) {
            dialog.show();
        }
    }
}
