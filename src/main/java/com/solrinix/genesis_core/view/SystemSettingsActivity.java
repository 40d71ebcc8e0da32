/*
 * Shows a back-office menu screen that opens a set of administration screens and runs three server
 * maintenance jobs from a dialog. onCreate binds the layout, sets curActivity and session,
 * reinitialises the global session if it needs a restart, and wires the header and card controls.
 * SetupPage then loads local parameters on an IO thread, and RefreshWindow fills the title and
 * image on the main thread. Child screens are started through launchActivity, whose callback reads
 * a Status and message from the returned extras to show a dialog or finish this screen. While
 * resumed, a "network_status" receiver swaps the cloud icon and a network check service runs;
 * RxJava subscriptions collect in disposables and are cleared in onDestroy.
 */
package com.solrinix.genesis_core.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.solrinix.genesis_core.R;
import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genesis_core.control.LOCAL_SESSION;
import com.solrinix.genesis_core.control.Utils;
import com.solrinix.genesis_core.model.MyAppActivity;
import com.solrinix.genesis_core.services.NetworkCheckService;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Objects;

/**
 * Inherits Binding, StatusView, SuccessDialog, ErrorDialog and publishStatus from MyAppActivity,
 * and calls them throughout for busy indicators and result dialogs.
 */
public class SystemSettingsActivity extends MyAppActivity {

    /**
     * Rebuilt from curActivity in onCreate, onResume, RefreshWindow and every activity result;
     * DB_INI reads APP_ID and SetupPage reads USERCODE from it.
     */
    private LOCAL_SESSION session;
    /**
     * Set to this in onCreate; every listener, Rx callback, the result callback and the receiver
     * use it as the Context, so none of them may run before onCreate assigns it.
     */
    private MyAppActivity curActivity = null;
    /**
     * Holds every Rx subscription started here (SetupPage and the three dialog jobs), so onDestroy
     * can dispose pending work and drop callbacks that would touch a destroyed activity.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Closes this screen; shared by the power button and the back key.
     */
    void Out() {
        curActivity.finish();
    }

    /**
     * Reinitialises the global session for this app's ID only when it reports that a restart is
     * needed; runs on create, and again when a child returns status "xx" just before this screen
     * finishes.
     */
    void DB_INI() {
        if (GLOBAL_SESSION.NeedsRestart()) {
            GLOBAL_SESSION.ini(curActivity, session.APP_ID);
        }
    }

    /**
     * Sets the bold header text, the power button that closes the screen, and the logo icon. Must
     * run before onResume registers networkStatusReceiver, because that receiver writes to
     * imgLogo.
     */
    void loadHeader_Controls() {
        TextView txtHeader;

        txtHeader = this.findViewById(R.id.txtHeader);
        txtHeader.setText(Utils.fromHtml("<b>" + "Back Office" + "</b>"));

        ImageButton btnPower = this.findViewById(R.id.btnPower);
        btnPower.setOnClickListener(view -> {

            Out();
        });

        imgLogo = this.findViewById(R.id.imgLogo);
        // The first icon only reflects whether the device has a network (cloud when connected,
        // cloud_cross when not); the receiver later replaces it based on server reachability.
        if (Utils.isNetworkConnected(curActivity)) {
            imgLogo.setImageDrawable(curActivity.getResources().getDrawable(R.drawable.cloud));
        } else {
            imgLogo.setImageDrawable(curActivity.getResources().getDrawable(R.drawable.cloud_cross));
        }
        // Tapping the logo opens the about screen, passing an empty string as the second argument.
        imgLogo.setOnClickListener(view -> {

            Utils.OpenAbout(curActivity, "");
        });
    }

    /**
     * imgLogo is written by both the header setup and networkStatusReceiver; picMain and txtTitle
     * are filled by RefreshWindow.
     */
    private ImageView imgLogo;
    private ImageView picMain;
    private TextView txtTitle;

    /**
     * Looks up the ten menu cards. Nine of them launch a child screen through launchActivity, and
     * the DB settings card opens a task dialog instead. SetupPage is started last, after every
     * listener is in place.
     */
    void loadMain_Controls() {

        picMain = this.findViewById(R.id.picMain);
        txtTitle = this.findViewById(R.id.txtTitle);

        CardView btnParameters = this.findViewById(R.id.btnParameters);
        CardView btnWidgets = this.findViewById(R.id.btnWidgets);
        CardView btnBanners = this.findViewById(R.id.btnBanners);
        CardView btnPromotions = this.findViewById(R.id.btnPromotions);
        CardView btnDBSettings = this.findViewById(R.id.btnDBSettings);
        CardView btnPushNotification = this.findViewById(R.id.btnPushNotification);
        CardView btnCoupons = this.findViewById(R.id.btnCoupons);
        CardView btnImages = this.findViewById(R.id.btnImages);
        CardView btnBlacklist = this.findViewById(R.id.btnBlacklist);
        CardView btnPaygate = this.findViewById(R.id.btnPaygate);

        // Builds a new dialog on each tap from the shared profile-tasks layout, reusing btn1 to
        // btn3 for three server jobs and hiding btn4. The title reads the current profile's server
        // code, so a null CurrentProfile ends up in the catch below as a toast.
        btnDBSettings.setOnClickListener(view -> {
            try {
                BoldDialog dialog = new BoldDialog(curActivity, Gravity.CENTER);
                dialog.setContentView(R.layout.dlg_profile_tasks);

                TextView lblTitle = dialog.findViewById(R.id.lblTitle);
                ImageButton btnClose = dialog.findViewById(R.id.btnClose);
                Button btn1 = dialog.findViewById(R.id.btn1);
                Button btn2 = dialog.findViewById(R.id.btn2);
                Button btn3 = dialog.findViewById(R.id.btn3);
                Button btn4 = dialog.findViewById(R.id.btn4);

                btn3.setVisibility(View.GONE);
                lblTitle.setText(GLOBAL_SESSION.CurrentProfile.ServerCode);

                btnClose.setOnClickListener(view1 -> dialog.dismiss());

                btn1.setVisibility(View.VISIBLE);
                btn2.setVisibility(View.VISIBLE);
                btn3.setVisibility(View.VISIBLE);
                btn4.setVisibility(View.GONE);

                btn1.setText("DB Setup");
                btn2.setText("DB Records");
                btn3.setText("Cache Flush");

                btn1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.server, 0, 0);
                btn2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.database_administrator, 0, 0);
                btn3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.broom, 0, 0);

                // Dismisses the dialog and shows a busy status. It then runs the DB setup call for
                // the current profile on an IO thread and handles the result on the main thread.
                btn1.setOnClickListener(view1 -> {
                    dialog.dismiss();
                    StatusView(true, "Apps' Database Setup...");
                    Observable.fromCallable(() -> GLOBAL_SESSION.connection.Admin_DB_SETUP(GLOBAL_SESSION.CurrentProfile))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<SparseArray<String>>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    disposables.add(d);
                                }

                                @Override
                                public void onNext(@NonNull SparseArray<String> res) {
                                    StatusView(false, "");
                                    try {
                                        // All three jobs share this result contract: key 0 holds a
                                        // status code and key 1 a message. Status "0" (compared
                                        // case-insensitively) means success; any other value, or
                                        // an empty status, shows the message as an error. For
                                        // example, {0:"0", 1:"Done"} shows a success dialog
                                        // reading Done.
                                        String strStatus = Utils.Number_Map_String(res, 0);
                                        String strMSG = Utils.Number_Map_String(res, 1);

                                        if (!strStatus.isEmpty()) {
                                            if (strStatus.equalsIgnoreCase("0")) {
                                                SuccessDialog(strMSG);
                                            } else {
                                                ErrorDialog(strMSG);
                                            }
                                        } else {
                                            ErrorDialog(strMSG);
                                        }
                                    } catch (Exception e) {
                                        // Any exception while reading the result is shown as an
                                        // error dialog rather than escaping the callback.
                                        ErrorDialog(e.getMessage());
                                    }
                                }

                                @Override
                                public void onError(@NonNull Throwable e) {
                                    // Errors thrown by the callable on the IO thread are delivered
                                    // here on the main thread.
                                    ErrorDialog(e.getMessage());
                                }

                                @Override
                                public void onComplete() {
                                }
                            });

                });

                // Same flow as DB Setup, but it calls the data setup operation and reuses the DB
                // setup busy text.
                btn2.setOnClickListener(view1 -> {
                    dialog.dismiss();
                    StatusView(true, "Apps' Database Setup...");
                    Observable.fromCallable(() -> GLOBAL_SESSION.connection.Admin_DATA_SETUP(GLOBAL_SESSION.CurrentProfile))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<SparseArray<String>>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    disposables.add(d);
                                }

                                @Override
                                public void onNext(@NonNull SparseArray<String> res) {
                                    StatusView(false, "");
                                    try {
                                        String strStatus = Utils.Number_Map_String(res, 0);
                                        String strMSG = Utils.Number_Map_String(res, 1);

                                        if (!strStatus.isEmpty()) {
                                            if (strStatus.equalsIgnoreCase("0")) {
                                                SuccessDialog(strMSG);
                                            } else {
                                                ErrorDialog(strMSG);
                                            }
                                        } else {
                                            ErrorDialog(strMSG);
                                        }
                                    } catch (Exception e) {
                                        ErrorDialog(e.getMessage());
                                    }
                                }

                                @Override
                                public void onError(@NonNull Throwable e) {
                                    ErrorDialog(e.getMessage());
                                }

                                @Override
                                public void onComplete() {


                                }
                            });

                });

                // Same flow again for the cache flush operation, with its own busy text.
                btn3.setOnClickListener(view1 -> {
                    dialog.dismiss();
                    StatusView(true, "Cache Flush...");
                    Observable.fromCallable(() -> GLOBAL_SESSION.connection.Admin_DATA_FLUSH(GLOBAL_SESSION.CurrentProfile))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<SparseArray<String>>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    disposables.add(d);
                                }

                                @Override
                                public void onNext(@NonNull SparseArray<String> res) {
                                    StatusView(false, "");
                                    try {
                                        String strStatus = Utils.Number_Map_String(res, 0);
                                        String strMSG = Utils.Number_Map_String(res, 1);

                                        if (!strStatus.isEmpty()) {
                                            if (strStatus.equalsIgnoreCase("0")) {
                                                SuccessDialog(strMSG);
                                            } else {
                                                ErrorDialog(strMSG);
                                            }
                                        } else {
                                            ErrorDialog(strMSG);
                                        }
                                    } catch (Exception e) {
                                        ErrorDialog(e.getMessage());
                                    }
                                }

                                @Override
                                public void onError(@NonNull Throwable e) {
                                    ErrorDialog(e.getMessage());
                                }

                                @Override
                                public void onComplete() {


                                }
                            });

                });

                // Shown only after every button is configured; any failure while building the
                // dialog is reported as a long toast.
                dialog.show();
            } catch (Exception e) {
                Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

        // Each card below follows the same pattern: it starts its screen through launchActivity so
        // the result returns to the shared callback, and it shows any launch exception as a toast.
        btnBlacklist.setOnClickListener(view -> {
            try {
                Intent intent = new Intent(curActivity, AppStockBlacklistActivity.class);
                launchActivity.launch(intent);
            } catch (Exception e) {
                Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        btnPaygate.setOnClickListener(view -> {
            try {
                Intent intent = new Intent(curActivity, SysPaygateActivity.class);
                launchActivity.launch(intent);
            } catch (Exception e) {
                Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

        btnBanners.setOnClickListener(view -> {
            try {
                Intent intent = new Intent(curActivity, AppBannersActivity.class);
                launchActivity.launch(intent);
            } catch (Exception e) {
                Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

        btnPromotions.setOnClickListener(view -> {
            try {
                Intent intent = new Intent(curActivity, AppPromotionsActivity.class);
                launchActivity.launch(intent);
            } catch (Exception e) {
                Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

        btnParameters.setOnClickListener(view -> {
            try {
                Intent intent = new Intent(curActivity, ParametersActivity.class);
                launchActivity.launch(intent);
            } catch (Exception e) {
                Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        btnWidgets.setOnClickListener(view -> {
            try {
                Intent intent = new Intent(curActivity, SystemWidgetsActivity.class);
                launchActivity.launch(intent);
            } catch (Exception e) {
                Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        btnPushNotification.setOnClickListener(view -> {
            try {
                Intent intent = new Intent(curActivity, SysPushNotificationActivity.class);
                launchActivity.launch(intent);
            } catch (Exception e) {
                Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        btnCoupons.setOnClickListener(view -> {
            try {
                Intent intent = new Intent(curActivity, SysAppCouponActivity.class);
                launchActivity.launch(intent);
            } catch (Exception e) {
                Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        btnImages.setOnClickListener(view -> {
            try {
                Intent intent = new Intent(curActivity, SystemAppImagesActivity.class);
                launchActivity.launch(intent);
            } catch (Exception e) {
                Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

        // Runs last so loading starts only after picMain and txtTitle have been looked up, since
        // RefreshWindow writes to both.
        SetupPage();
    }

    /**
     * Fills txtTitle with HTML: a line with the primary DB name only when a current profile
     * exists, then the app version. For example, DB sales and version 2.1 give "DB: sales" and "V:
     * 2.1" with bold values on two lines. Any failure shows an error tagged [REFRESH].
     */
    void RefreshWindow() {
        try {
            session = new LOCAL_SESSION(curActivity);
            String strMain = (GLOBAL_SESSION.CurrentProfile != null) ? "DB: <b>" + GLOBAL_SESSION.CurrentProfile.Primary_DB_NAME + "</b><br/>" : "";
            strMain += "V: <b>" + Utils.getMyVersion(curActivity) + "</b><br/>";

            // The main picture always comes from the shared 360 image URL, whatever the profile.
            Utils.DisplayImage(curActivity, GLOBAL_SESSION.Full_IMAGE_URL_360, picMain);

            txtTitle.setText(Utils.fromHtml(strMain));
        } catch (Exception ex) {
            ErrorDialog("<h3>[REFRESH]</h3>:" + ex.getMessage());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView comes first so every findViewById in the loaders below finds its view.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_settings);
        try {
            Binding(null);

            // Assigned before DB_INI, which reads session.APP_ID, and before the loaders, whose
            // listeners capture curActivity.
            curActivity = this;
            session = new LOCAL_SESSION(this);
            DB_INI();

            loadHeader_Controls();
            loadMain_Controls();
        } catch (Exception ex) {
            ex.fillInStackTrace();
            ErrorDialog("<h3>[CREATE]</h3>:" + ex.getMessage());
        }
    }

    /**
     * Reloads settings if the global session needs a restart, then registers the network receiver
     * and starts the check service. onPause undoes both, so they are active only while this screen
     * is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            session = new LOCAL_SESSION(curActivity);
            if (GLOBAL_SESSION.NeedsRestart()) {
                GLOBAL_SESSION.ReloadSettings(curActivity, session);
            }

            IntentFilter filter = new IntentFilter("network_status");
            // On API 33 and later the export flag is passed explicitly; earlier versions use the
            // two-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(networkStatusReceiver, filter, RECEIVER_EXPORTED);
            } else {
                registerReceiver(networkStatusReceiver, filter);
            }
            startService(new Intent(this, NetworkCheckService.class));

        } catch (Exception ex) {
            ex.fillInStackTrace();
            ErrorDialog("<h3>[RESUME]</h3>:" + ex.getMessage());
        }
    }

    /**
     * Unregisters the receiver and stops the service started in onResume; a failure here shows an
     * error tagged [PAUSE].
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            unregisterReceiver(networkStatusReceiver);
            stopService(new Intent(this, NetworkCheckService.class));
        } catch (Exception ex) {
            ex.fillInStackTrace();
            ErrorDialog("<h3>[PAUSE]</h3>:" + ex.getMessage());
        }
    }

    /**
     * Clears pending Rx work before teardown so no onNext reaches a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }

    /**
     * Acts only on the network_status action and sets the logo from the server_reachable extra; a
     * missing extra counts as unreachable.
     */
    private final BroadcastReceiver networkStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                if (intent.getAction().equalsIgnoreCase("network_status")) {
                    boolean isServerReachable = intent.getBooleanExtra("server_reachable", false);

                    if (isServerReachable) {
                        imgLogo.setImageDrawable(curActivity.getResources().getDrawable(R.drawable.cloud));
                    } else {
                        imgLogo.setImageDrawable(curActivity.getResources().getDrawable(R.drawable.cloud_cross));
                    }
                }
            }
        }
    };
    /**
     * Registered in a field initialiser, so the launcher exists before the activity starts, as
     * result launchers require. The callback acts only on RESULT_OK with non-null data. It reads
     * "Status" and either "Message" or "MSG", and MSG wins when both are present.
     */
    protected ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    String strStatus = "";
                    String strMesage = "";

                    session = new LOCAL_SESSION(curActivity);

                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        if (data != null) {
                            Bundle bundle = data.getExtras();

                            if (bundle != null) {
                                if (bundle.containsKey("Status"))
                                    strStatus = bundle.getString("Status");

                                if (bundle.containsKey("Message"))
                                    strMesage = bundle.getString("Message");
                                if (bundle.containsKey("MSG"))
                                    strMesage = bundle.getString("MSG");
                            }

                            // Status is lower-cased before matching. "0" shows a success dialog
                            // and "1" an error dialog, each only when a message is present. "xx"
                            // reinitialises the global session if needed, then closes this screen,
                            // and "x" just closes it. An empty or unknown status does nothing; for
                            // example, "XX" matches the "xx" case.
                            switch (Objects.requireNonNull(strStatus).toLowerCase()) {
                                case "0":
                                    if (!Objects.requireNonNull(strMesage).isEmpty()) {
                                        SuccessDialog(strMesage);
                                    }
                                    break;
                                case "1":
                                    if (!strMesage.isEmpty()) {
                                        ErrorDialog(strMesage);
                                    }
                                    break;
                                case "xx":
                                    DB_INI();
                                    curActivity.finish();
                                    break;
                                case "x":
                                    curActivity.finish();
                                    break;
                            }
                        }
                    }
                }
            });

    /**
     * Lets the default back handling run, then also calls Out to finish this screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        Out();
    }

    /**
     * Shows a busy status, then on an IO thread loads local parameters for the session's user and
     * loads the shared branch record if it is still null. Back on the main thread, it clears the
     * busy status and runs RefreshWindow whatever the outcome; only an E-0006 result raises an
     * error dialog.
     */
    private void SetupPage() {
        StatusView(true, "Please Wait...");
        Observable.fromCallable(() -> {
                    SparseArray<String> res = new SparseArray<>();
                    try {
                        publishStatus("Loading Parameters...");
                        // The loader's map replaces the empty one; later code checks its key 0
                        // only for E-0006.
                        res = GLOBAL_SESSION.LoadLocalParameters(curActivity, session.USERCODE);
                        // Looked up only while still null, so later visits reuse the stored branch
                        // share.
                        if (GLOBAL_SESSION.SHARE_BRANCH == null) {
                            GLOBAL_SESSION.SHARE_BRANCH = GLOBAL_SESSION.myDB.getSYSBRSHARE(GLOBAL_SESSION.ACCOUNT_COMPANY, GLOBAL_SESSION.ACCOUNT_BRANCH);
                        }
                    } catch (Exception e) {
                        e.fillInStackTrace();
                        // If LoadLocalParameters threw, res is still the empty map created above
                        // and ends up with just these two keys; if the branch lookup threw, these
                        // keys overwrite keys 0 and 1 of the loaded map.
                        res.put(0, "E-0006");
                        res.put(1, e.getMessage());
                    }
                    return res;
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.add(disposable);
                    }

                    @Override
                    public void onNext(@NonNull SparseArray<String> res) {
                        StatusView(false, "");
                        try {
                            RefreshWindow();
                            // The constant is the receiver of equals, so a null value from
                            // Number_Map_String cannot throw here.
                            if ("E-0006".equals(Utils.Number_Map_String(res, 0))) {
                                ErrorDialog(Utils.Number_Map_String(res, 1));
                            }
                        } catch (Exception e) {
                            ErrorDialog(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        ErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
