/*
 * Signs a user in to the current server profile and records the sign-in on the device. SignIn
 * checks that both fields are filled, then runs GLOBAL_SESSION.connection.UserSignIn on an RxJava
 * IO thread and handles the reply on the main thread. The reply is a SparseArray keyed by slot:
 * slot 0 holds the status and slot 1 the message, and on success SaveSession copies the other
 * slots into SharedPreferences before the screen closes. Exceptions thrown by the call are turned
 * into a reply with code "E-0006", so they reach the user through the same path as a rejection
 * from the server.
 */
package com.solrinix.genesis_core;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.SparseArray;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genesis_core.control.Utils;
import com.solrinix.genesis_core.model.MyAppActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Objects;

/**
 * Sign-in screen. The user code and password go to the server with UserSignIn; on success the
 * sign-in is stored in the app's SharedPreferences (read back by LOCAL_SESSION) and Status "0" is
 * returned. Back returns Status "X".
 */
public class AuthActivity extends MyAppActivity {
    /**
     * Assigned in onCreate; Out sets the result and finishes through it.
     */
    private MyAppActivity curActivity = null;

    private TextInputEditText edtUser = null, edtPassword = null;

    // The licence check is bypassed only when the caller asks for it; "N" keeps it in force.
    private String BY_PASS_LIC = "N";

    // Reply slots of UserSignIn that are stored besides the session keys, under the reply's names.
    private static final int[] REPLY_SLOTS = {3, 4, 5, 6, 10, 11, 14, 15};
    /**
     * Pairs with REPLY_SLOTS by index, so slot 3 is stored as USERNAME and slot 15 as DEFWH. Both
     * arrays hold eight entries and must keep the same length and order, or SaveSession pairs the
     * wrong values or runs past the end.
     */
    private static final String[] REPLY_KEYS = {"USERNAME", "USERGROUP", "USERSUPER", "TILLNO",
            "DEFACCOUNT", "PRICECODE", "DEFSALESREP", "DEFWH"};

    /**
     * The extra is read before the session is loaded; without the extra, BY_PASS_LIC stays "N".
     */
    void INI() {
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("BY_PASS_LIC")) {
            // getString returns "N" for a key mapped to null, so requireNonNull does not throw
            // here.
            BY_PASS_LIC = Objects.requireNonNull(extras.getString("BY_PASS_LIC", "N"));
        }
        if (GLOBAL_SESSION.SETTINGS.size() == 0) GLOBAL_SESSION.ini(curActivity, GLOBAL_SESSION.CURRENT_APPID);
    }

    void loadMain_Controls() {
        TextView txtHeader = findViewById(R.id.txtHeader);
        txtHeader.setText(Utils.fromHtml(getResources().getString(R.string.app_name)));

        edtUser = findViewById(R.id.edtUser);
        edtPassword = findViewById(R.id.edtPassword);
        Button btnSignIn = findViewById(R.id.btnSignIn);

        btnSignIn.setOnClickListener(v -> SignIn());
        // Focus starts on the user field, the first field that SignIn checks.
        edtUser.requestFocus();
    }

    /**
     * The caller reads Status: "0" after a successful sign-in, "X" after back.
     */
    void Out(String status) {
        Intent rtn = new Intent();
        rtn.putExtra("Status", status);
        rtn.putExtra("Message", "");
        curActivity.setResult(RESULT_OK, rtn);
        curActivity.finish();
    }

    void SignIn() {
        // Only the user code is trimmed; spaces at either end of the password are kept and sent.
        final String user = Objects.requireNonNull(edtUser.getText()).toString().trim();
        final String password = Objects.requireNonNull(edtPassword.getText()).toString();

        // Both checks run before any network work, the user code first; each failure moves focus
        // to the field at fault.
        if (user.isEmpty()) {
            edtUser.requestFocus();
            ErrorDialog("Please enter User Code!!");
            return;
        }
        if (password.isEmpty()) {
            edtPassword.requestFocus();
            ErrorDialog("Please enter Password!!");
            return;
        }

        // The wait view is shown before the call starts and hidden again in both onNext and
        // onError.
        StatusView(true, "Please Wait...");
        Observable.fromCallable(() -> {
                    SparseArray<String> res;
                    try {
                        // publishStatus is handed to UserSignIn as its progress callback and is
                        // called on the IO thread.
                        res = GLOBAL_SESSION.connection.UserSignIn(GLOBAL_SESSION.CurrentProfile, user, password, BY_PASS_LIC, this::publishStatus);
                    } catch (Exception e) {
                        // The exception becomes a normal reply: code "E-0006" in slot 0 and the
                        // exception's message in slot 1.
                        e.fillInStackTrace();
                        res = new SparseArray<>();
                        res.put(0, "E-0006");
                        res.put(1, e.getMessage());
                    }
                    return res;
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(SparseArray<String> res) {
                        // The wait view is hidden first, so any dialog that follows is not covered
                        // by it.
                        StatusView(false, "");
                        try {
                            String stat = Utils.Number_Map_String(res, 0);
                            String msg = Utils.Number_Map_String(res, 1);
                            // The status is compared without regard to case; only "0" counts as
                            // success.
                            if (stat.equalsIgnoreCase("0")) {
                                // The session is committed before Out, so the values are stored by
                                // the time the caller resumes.
                                SaveSession(res);
                                Out("0");
                            } else {
                                // On failure only the password is cleared; the user code stays for
                                // another attempt.
                                edtPassword.setText("");
                                // An empty server message falls back to a generic text.
                                ErrorDialog(msg.isEmpty() ? "Sign In Failed!!" : msg);
                            }
                        } catch (Exception e) {
                            ErrorDialog(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StatusView(false, "");
                        ErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Writes the sign-in into the SharedPreferences named after the app, with the keys that
     * LOCAL_SESSION reads: USERCODE (slot 2), USERID (16), CO (12), BRANCH (13), APP_ID and MODULE.
     */
    void SaveSession(SparseArray<String> res) {
        // The file is named after the app_name string in private mode; GLOBAL_SESSION.SignOut
        // opens the same file and removes only USERCODE, USERID and MODULE.
        SharedPreferences prefs = getSharedPreferences(getResources().getString(R.string.app_name), MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("USERCODE", Utils.Number_Map_String(res, 2));
        editor.putString("USERID", Utils.Number_Map_String(res, 16));
        editor.putString("CO", Utils.Number_Map_String(res, 12));
        editor.putString("BRANCH", Utils.Number_Map_String(res, 13));
        // APP_ID and MODULE come from the global session, not from the server reply.
        editor.putString("APP_ID", GLOBAL_SESSION.CURRENT_APPID);
        editor.putString("MODULE", GLOBAL_SESSION.CURRENT_MODULE);
        // Walks the parallel arrays; for example, i = 0 stores slot 3 under USERNAME.
        for (int i = 0; i < REPLY_SLOTS.length; i++) {
            editor.putString(REPLY_KEYS[i], Utils.Number_Map_String(res, REPLY_SLOTS[i]));
        }
        // commit() so the caller's LOCAL_SESSION sees the values as soon as this screen returns.
        editor.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // curActivity is set before Binding and INI, which use it; any exception is shown as a
        // dialog and the screen stays open.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);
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
        // Back returns "X" so the caller can tell a cancelled sign-in from a successful one ("0").
        Out("X");
    }
}
