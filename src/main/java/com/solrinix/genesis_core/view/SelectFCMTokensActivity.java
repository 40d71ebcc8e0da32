/*
 * Lists the devices registered for one FCM project and lets the user pick one. onCreate runs INI
 * (read the project extra, load the session if empty), builds the controls and loads the first
 * list. RefreshMethod fetches tokens off the main thread and fills lstTokens through TokenAdapter.
 * A row click passes that token to Select, which returns it to the caller. Out returns without a
 * token.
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

import com.google.android.material.textfield.TextInputEditText;
import com.solrinix.genesis_core.R;
import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genesis_core.control.Utils;
import com.solrinix.genesis_core.model.APPFCMTokens;
import com.solrinix.genesis_core.model.MyAppActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Lists the device tokens of the FCM project given as extra "FCM_PROJECT" (search by keyword).
 * Tapping one returns RESULT_OK with Status "0" and "FCMTOKEN" (the APPFCMTokens). Back returns
 * Status "0" without a token.
 */
public class SelectFCMTokensActivity extends MyAppActivity {
    private MyAppActivity curActivity = null;

    /**
     * Stays "" when the extra is missing or null, and is then shown in the header and passed to
     * the fetch as it is.
     */
    private String FCM_PROJECT = "";

    private TextInputEditText edtWords = null;
    private ListView lstTokens = null;
    private TextView txtEmpty = null;

    /**
     * Must run after curActivity is set and before loadMain_Controls, since the header text uses
     * FCM_PROJECT.
     */
    void INI() {
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("FCM_PROJECT")) {
            FCM_PROJECT = extras.getString("FCM_PROJECT", "");
        }
        // An empty SETTINGS map triggers GLOBAL_SESSION.ini with the current app id before any
        // connection call is made.
        if (GLOBAL_SESSION.SETTINGS.size() == 0) GLOBAL_SESSION.ini(curActivity, GLOBAL_SESSION.CURRENT_APPID);
    }

    void loadMain_Controls() {
        TextView txtHeader = findViewById(R.id.txtHeader);
        txtHeader.setText(Utils.fromHtml("Devices: <b>" + FCM_PROJECT + "</b>"));

        edtWords = findViewById(R.id.edtWords);
        lstTokens = findViewById(R.id.lstTokens);
        txtEmpty = findViewById(R.id.txtEmpty);
        Button btnSearch = findViewById(R.id.btnSearch);
        Button btnBack = findViewById(R.id.btnBack);

        btnSearch.setOnClickListener(v -> RefreshMethod());
        btnBack.setOnClickListener(v -> Out());
    }

    /**
     * Both exits use RESULT_OK and Status "0", so the caller tells a pick from a plain return only
     * by whether "FCMTOKEN" is present.
     */
    void Out() {
        Intent rtn = new Intent();
        rtn.putExtra("Status", "0");
        rtn.putExtra("Message", "");
        curActivity.setResult(RESULT_OK, rtn);
        curActivity.finish();
    }

    void Select(APPFCMTokens token) {
        Intent rtn = new Intent();
        rtn.putExtra("Status", "0");
        // The cast picks the Serializable overload of putExtra. It throws ClassCastException at
        // run time if APPFCMTokens does not implement Serializable.
        rtn.putExtra("FCMTOKEN", (Serializable) token);
        curActivity.setResult(RESULT_OK, rtn);
        curActivity.finish();
    }

    void RefreshMethod() {
        // The keyword is read and trimmed once per search. On the first load from onCreate nothing
        // is typed, so it is empty.
        final String keyword = Objects.requireNonNull(edtWords.getText()).toString().trim();
        StatusView(true, "Please Wait...");
        // The fetch runs on the io scheduler, and results are observed on the main thread so the
        // callbacks can touch views.
        Observable.fromCallable(() -> GLOBAL_SESSION.connection.GetAppFCMTokens(GLOBAL_SESSION.ACCOUNT_COMPANY,
                        FCM_PROJECT, "", keyword, 1, 100, false))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<APPFCMTokens>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(List<APPFCMTokens> result) {
                        StatusView(false, "");
                        try {
                            // A null result is shown as an empty list, which makes txtEmpty
                            // visible.
                            List<APPFCMTokens> tokens = result != null ? result : new ArrayList<>();
                            lstTokens.setAdapter(new TokenAdapter(tokens));
                            // The click handler reads from the same list given to the adapter, so
                            // positions match.
                            lstTokens.setOnItemClickListener((parent, view, position, id) -> Select(tokens.get(position)));
                            txtEmpty.setVisibility(tokens.isEmpty() ? View.VISIBLE : View.GONE);
                            // The connection's ErrorMessage is checked even when a list arrived,
                            // and any text in it is shown in a dialog.
                            if (!GLOBAL_SESSION.connection.ErrorMessage.toString().isEmpty()) {
                                ErrorDialog(GLOBAL_SESSION.connection.ErrorMessage.toString());
                            }
                        } catch (Exception e) {
                            ErrorDialog(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The wait status is cleared on failure too, before the error dialog.
                        StatusView(false, "");
                        ErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_fcm_tokens);
        try {
            // The order matters: curActivity is used by INI and TokenAdapter, and
            // loadMain_Controls must find edtWords before RefreshMethod reads it.
            curActivity = this;
            Binding(null);
            INI();
            loadStatus_Controls();
            loadMain_Controls();
            RefreshMethod();
        } catch (Exception error) {
            ErrorDialog(error.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        Out();
    }

    /**
     * An inner class, so it uses the activity's curActivity as its context.
     */
    private class TokenAdapter extends ArrayAdapter<APPFCMTokens> {
        TokenAdapter(List<APPFCMTokens> tokens) {
            super(curActivity, R.layout.row_text, R.id.txtTitle, tokens);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is never reused.
            View row = LayoutInflater.from(getContext()).inflate(R.layout.row_text, parent, false);
            try {
                APPFCMTokens item = getItem(position);
                TextView txtTitle = row.findViewById(R.id.txtTitle);
                TextView txtBody = row.findViewById(R.id.txtBody);
                // Rows are numbered from 1: position 0 reads "Device #1".
                txtTitle.setText(Utils.fromHtml("<b>Device #" + (position + 1) + "</b>"));
                txtBody.setText(item != null ? item.TOKEN : "");
            } catch (Exception err) {
                err.fillInStackTrace();
            }
            return row;
        }
    }
}
