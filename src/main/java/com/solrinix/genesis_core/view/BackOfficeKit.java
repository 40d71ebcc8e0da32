package com.solrinix.genesis_core.view;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.solrinix.genesis_core.R;
import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genesis_core.control.LOCAL_SESSION;
import com.solrinix.genesis_core.control.Utils;
import com.solrinix.genesis_core.model.MyAppActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

/**
 * The steps the back-office list screens (banners, promotions, stock blacklist, parameters, pay
 * gates, widgets) share, all on the layout activity_app_records: the header, search box, swipe
 * and Add button, the list load and the save/remove calls on the io scheduler, and the remove
 * confirmation.
 */
final class BackOfficeKit {

    private BackOfficeKit() {
    }

    /**
     * Re-initialises the global session only when it reports a restart is needed, as
     * SysAppCouponActivity.DB_INI does.
     */
    static void DB_INI(MyAppActivity act) {
        if (GLOBAL_SESSION.NeedsRestart()) {
            LOCAL_SESSION session = new LOCAL_SESSION(act);
            GLOBAL_SESSION.ini(act, session.APP_ID);
            GLOBAL_SESSION.LoadLocalParameters(act, session.USERCODE);
        }
    }

    /**
     * For onResume: reloads the settings when there is no current profile or it names no database.
     */
    static void ReloadSettings(MyAppActivity act) {
        if (GLOBAL_SESSION.CurrentProfile == null || GLOBAL_SESSION.CurrentProfile.Primary_DB_NAME == null || GLOBAL_SESSION.CurrentProfile.Primary_DB_NAME.isEmpty()) {
            GLOBAL_SESSION.ReloadSettings(act, new LOCAL_SESSION(act));
        }
    }

    /**
     * A screen that cannot be set up goes back to the Back Office hub with Status "1" and the
     * message, which the hub shows as an error.
     */
    static void Fail(MyAppActivity act, Exception e) {
        e.fillInStackTrace();
        Intent intent = new Intent();
        intent.putExtra("Status", "1");
        intent.putExtra("Message", String.valueOf(e.getMessage()));
        act.setResult(Activity.RESULT_OK, intent);
        act.finish();
    }

    static String Text(TextInputEditText edt) {
        return Objects.requireNonNull(edt.getText()).toString().trim();
    }

    /**
     * Wires the common controls and returns the list. btnPower acts as Back; Enter or Search in
     * edtWords passes the trimmed text to search; swipe runs refresh; add == null hides Add.
     */
    static RecyclerView SetupScreen(MyAppActivity act, String title, Runnable refresh, Consumer<String> search, Runnable add) {
        ((TextView) act.findViewById(R.id.txtHeader)).setText(Utils.fromHtml("<b>" + title + "</b>"));
        act.findViewById(R.id.btnPower).setOnClickListener(v -> act.onBackPressed());

        Button btnAdd = act.findViewById(R.id.btnAdd);
        if (add == null) {
            btnAdd.setVisibility(View.GONE);
        } else {
            btnAdd.setOnClickListener(v -> add.run());
        }

        SwipeRefreshLayout swipeRefreshLayout = act.findViewById(R.id.swiperefresh);
        swipeRefreshLayout.setOnRefreshListener(() -> {
            swipeRefreshLayout.setRefreshing(false);
            refresh.run();
        });

        TextInputEditText edtWords = act.findViewById(R.id.edtWords);
        edtWords.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_ENTER
                    || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH)) {
                search.accept(Text(edtWords));
                return true;
            }
            return false;
        });
        edtWords.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search.accept(Text(edtWords));
                return true;
            }
            return false;
        });

        RecyclerView listDoc = act.findViewById(R.id.lstEvents);
        listDoc.setLayoutManager(new LinearLayoutManager(act));
        listDoc.setItemAnimator(new DefaultItemAnimator());
        return listDoc;
    }

    /**
     * Shows the list or the empty view and the record count in the footer; the pager is hidden.
     */
    static void ShowRecords(MyAppActivity act, int count) {
        act.findViewById(R.id.lstEvents).setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        act.findViewById(R.id.EmptyForm).setVisibility(count > 0 ? View.GONE : View.VISIBLE);
        act.findViewById(R.id.pagePager).setVisibility(View.GONE);
        Footer(act).setText(Utils.fromHtml("Records <b>" + count + "</b>"));
    }

    /**
     * The screen's footer. The rows of the list hold views of the same id, so it is taken from the
     * page itself rather than by act.findViewById.
     */
    static TextView Footer(MyAppActivity act) {
        ViewGroup page = act.findViewById(R.id.pageMain);
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i).getId() == R.id.txtFooter) {
                return (TextView) page.getChildAt(i);
            }
        }
        return act.findViewById(R.id.txtFooter);
    }

    /**
     * Runs a list call off the main thread and hands the list to show on the main thread. A
     * connection error message is shown after the list has been drawn.
     */
    static <T> void Load(MyAppActivity act, Callable<List<T>> call, Consumer<List<T>> show) {
        act.StatusView(true, "Loading Records...");
        Observable.fromCallable(call)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    act.StatusView(false, "");
                    try {
                        show.accept(list);
                        if (!GLOBAL_SESSION.connection.ErrorMessage.toString().isEmpty()) {
                            act.ErrorDialog(GLOBAL_SESSION.connection.ErrorMessage.toString());
                        }
                    } catch (Exception e) {
                        act.ErrorDialog(e.getMessage());
                    }
                }, e -> {
                    act.StatusView(false, "");
                    act.ErrorDialog(e.getMessage());
                });
    }

    /**
     * Runs a save or remove call off the main thread. Slot 0 "0" runs onOk on the main thread;
     * any other status shows slot 1 as an error.
     */
    static void Run(MyAppActivity act, Callable<SparseArray<String>> call, Runnable onOk) {
        act.StatusView(true, "Please Wait...");
        Observable.fromCallable(call)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tkns -> {
                    act.StatusView(false, "");
                    String stat = Utils.Number_Map_String(tkns, 0);
                    String msg = Utils.Number_Map_String(tkns, 1);
                    if (stat.equalsIgnoreCase("0")) {
                        onOk.run();
                    } else {
                        act.ErrorDialog(msg);
                    }
                }, e -> {
                    act.StatusView(false, "");
                    act.ErrorDialog(e.getMessage());
                });
    }

    /**
     * Asks before a remove (dialog_query); [Yes] closes the dialog and runs onYes.
     */
    static void Confirm(MyAppActivity act, String message, Runnable onYes) {
        BoldDialog dialog = new BoldDialog(act, Gravity.CENTER);
        dialog.setContentView(R.layout.dialog_query);
        ((TextView) dialog.findViewById(R.id.title)).setText(Utils.fromHtml("Remove"));
        ((TextView) dialog.findViewById(R.id.message)).setText(Utils.fromHtml(message));
        Button btnYes = dialog.findViewById(R.id.btnYes);
        Button btnNo = dialog.findViewById(R.id.btnNo);
        btnYes.setText("Yes");
        btnNo.setText("No");
        btnYes.setOnClickListener(v -> {
            dialog.dismiss();
            onYes.run();
        });
        btnNo.setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.btnClose).setOnClickListener(v -> dialog.dismiss());
        if (!act.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * An edit dialog with the given layout; its btnClose closes it.
     */
    static BoldDialog EditDialog(MyAppActivity act, int layout, String title) {
        BoldDialog dialog = new BoldDialog(act, Gravity.CENTER);
        dialog.setContentView(layout);
        ((TextView) dialog.findViewById(R.id.title)).setText(Utils.fromHtml(title));
        dialog.findViewById(R.id.btnClose).setOnClickListener(v -> dialog.dismiss());
        return dialog;
    }
}
