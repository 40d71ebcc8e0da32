/*
 * Provides an activity with shared dialogs, barcode scanning, in-app updates, APK download and
 * install, and access to POS hardware: the Sunmi printer service with its customer display, plus
 * the HK716 cash box, display and card reader. Binding wires it up by recording the activity as
 * context, preparing the Play update manager and the loader dialog, and then binding the printer
 * and HK716 services on the main looper. Most dialogs share one BoldDialog field, dialogX, whose
 * layout and listeners are replaced on each call, and they hide the loader dialog StatusDialog
 * first. Scan results from three activity-result launchers all reach one registered ScanListener.
 * The lifecycle overrides reopen or close the shared database and unbind the services.
 */
package com.solrinix.genesis_core.model;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.hisense.pos.aidl.CashBox;
import com.hisense.pos.aidl.LD;
import com.hisense.pos.aidl.MagCard;
import com.hisense.pos.aidl.hk716Api;
import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanOptions;
import com.solrinix.genesis_core.R;
import com.solrinix.genesis_core.control.ActionListenerCallback;
import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genesis_core.control.HK716Defines;
import com.solrinix.genesis_core.control.LiteDB;
import com.solrinix.genesis_core.control.MyPrinter;
import com.solrinix.genesis_core.control.Utils;
import com.solrinix.genesis_core.view.BoldDialog;
import com.solrinix.genesis_core.view.MLKITScannerActivity;
import com.sunmi.peripheral.printer.InnerLcdCallback;
import com.sunmi.peripheral.printer.InnerPrinterCallback;
import com.sunmi.peripheral.printer.InnerPrinterManager;
import com.sunmi.peripheral.printer.InnerResultCallback;
import com.sunmi.peripheral.printer.SunmiPrinterService;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Objects;

/**
 * Holds state shared by its methods: the activity references set by Binding, the hardware handles
 * filled by service callbacks, and three dialog slots that are reused rather than recreated. The
 * activity-result launchers are declared as field initializers, so they are registered while the
 * activity is being constructed; the AndroidX result API requires registration before the activity
 * reaches STARTED.
 */
public class MyAppActivity extends AppCompatActivity {

    /**
     * Request code passed with each startUpdateFlowForResult call in inAppUpdate and onResume.
     */
    private final int RC_APP_UPDATE = 999;
    /**
     * Created by inAppSetup and set back to null there if setup throws; the methods that use it
     * check for null first, so update features do nothing until Binding has run.
     */
    private AppUpdateManager mAppUpdateManager;
    /**
     * The update-info request started once in inAppSetup. inAppUpdate attaches listeners to this
     * same Task, so a later RunInApp call reuses the first answer instead of querying Google Play
     * again.
     */
    private Task<AppUpdateInfo> appUpdateInfoTask;
    /**
     * Either FLEXIBLE or IMMEDIATE, set by the two RunInApp methods before inAppUpdate reads it;
     * onResume also reuses the last value when it resumes an update already in progress.
     */
    private int inAppUpdateType;
    /**
     * Kept in a field so that onDestroy can unregister the exact instance registered in
     * inAppSetup.
     */
    private InstallStateUpdatedListener installStateUpdatedListener;

    /**
     * Both references are this activity, assigned together in Binding; until then they are null,
     * and the methods that test contextActivity show nothing.
     */
    Context context; //local-context-data
    Activity contextActivity; //local-context-call
    /**
     * Set by innerPrinterCallback when the printer service connects; the display, drawer and
     * printer helpers test it for null and skip their calls otherwise.
     */
    public SunmiPrinterService woyouService;
    /**
     * Binding creates it with whatever service is known at that point, and onConnected replaces it
     * once the printer service has connected.
     */
    public MyPrinter myPrinter;

    /**
     * Hardware handles fetched from the HK716 API by iniHK716; each stays null while that service
     * is absent or not yet connected.
     */
    public CashBox cashBox = null;
    public LD myLD = null;
    public MagCard magCard = null;
    /**
     * Holds -99 until the connected printer reports its mode from the background thread started in
     * onConnected; Binding resets it to -99.
     */
    public int SunmiPrinterMode = -99;

    /**
     * Text view inside the loader dialog; it is reassigned each time loadStatus_Controls or
     * publishStatus builds a new loader, so it follows the current StatusDialog.
     */
    protected TextView MessageView;
    /**
     * Loader dialog built from dialog_loader. StatusView nulls it on hide so the next show
     * rebuilds it, and its dismiss listener closes the shared database.
     */
    protected BoldDialog StatusDialog = null;
    /**
     * Single slot used by the error, success, block, update and image dialogs: each call swaps in
     * its own layout and listeners, so a new dialog replaces whatever the previous one showed.
     */
    protected BoldDialog dialogX = null;
    /**
     * Only dismissed and cleared by CloseDialogs in this class.
     */
    protected BoldDialog msgDialog = null;


    /**
     * Activity class opened after a logout or a forced sign-out in BlockDialog, with MODULE and
     * APPID extras; when it is null the activity just finishes.
     */
    protected Class LaunchPage = null;
    /**
     * Single receiver for all three scan paths. setOnScanListner replaces it, and scans that
     * arrive while it is null are dropped.
     */
    private ScanListener scanListener;
    /**
     * Called with the decoded text and the format name reported by whichever scanner produced it;
     * the ML Kit path passes an empty format when no SCAN_FORMAT extra comes back.
     */
    public interface ScanListener {
        public void onScanCompleted(String scanStr, String scanFormat);
    }
    //**********************************************************************************************
    public void ScanBarcode_zxing(Collection<String> options) {
        try {
            ScanOptions scanner_options = new ScanOptions();
            if (!options.isEmpty()) {
                scanner_options.setDesiredBarcodeFormats(options);
            } else {
                scanner_options.setDesiredBarcodeFormats(ScanOptions.ALL_CODE_TYPES);
            }
            scanner_options.setPrompt(GLOBAL_SESSION.SCANNER_PROMPT);
            scanner_options.setBeepEnabled(GLOBAL_SESSION.SCANNER_SoundEffect);
            scanner_options.setOrientationLocked(GLOBAL_SESSION.SCANNER_OrientationLocked);

            // Start a scan operation
            barcodeLauncher.launch(scanner_options);
        } catch (Exception ex) {
            Toast.makeText(contextActivity, ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Opens MLKITScannerActivity through ScannerLauncher; the code comes back as SCAN_CODE and
     * SCAN_FORMAT extras, which that launcher's callback reads.
     */
    public  void ScanBarcode_MLKIT(){
        try {
            //===============================================
            Intent i = new Intent(contextActivity, MLKITScannerActivity.class);
            ScannerLauncher.launch(i);
            //===============================================
        } catch (Exception ex) {
            Toast.makeText(contextActivity, ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Chooses the scanner from GLOBAL_SESSION.SCANNER_TYPE: the exact, case-sensitive value
     * ZXING_E selects ZXing with no format filter, and any other value selects ML Kit. A null type
     * makes the String switch throw, and the catch turns that into a toast. The volume keys also
     * call this method from dispatchKeyEvent.
     */
    public void ScanBarcode() {
        try {
            switch (GLOBAL_SESSION.SCANNER_TYPE) {
                case "ZXING_E":
                    ScanBarcode_zxing(new ArrayList<>());
                    break;
                default:
                    ScanBarcode_MLKIT();
                    break;
            }
        } catch (Exception ex) {
            Toast.makeText(contextActivity, ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Handles results from the ML Kit activity. Only RESULT_OK with data counts, and the listener
     * is called only for a non-empty SCAN_CODE. A key that is present with a null value makes
     * requireNonNull throw, and the empty catch drops the result without any message.
     */
    final ActivityResultLauncher<Intent> ScannerLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    try {
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            Intent data = result.getData();
                            if (data != null) {
                                Bundle extras = data.getExtras();
                                String scanStr = "";
                                String scanFormat = "";
                                if (extras != null) {
                                    if (extras.containsKey("SCAN_CODE")) {
                                        scanStr = extras.getString("SCAN_CODE");
                                    }
                                    if (extras.containsKey("SCAN_FORMAT")) {
                                        scanFormat = extras.getString("SCAN_FORMAT");
                                    }
                                }
                                if (!Objects.requireNonNull(scanStr).isEmpty() && scanListener != null) {
                                    scanListener.onScanCompleted(scanStr, scanFormat);
                                }
                            }
                        }
                    } catch (Exception ex) {
                    }
                }
            }
    );
    /**
     * Result handler for a launched activity that returns Text, Format, Status and Message or MSG
     * extras. A scan is forwarded only when both Format and Text are non-empty, and a Status of 0
     * with a message shows SuccessDialog. The two checks are independent, so one result can
     * trigger both.
     */
    final ActivityResultLauncher<Intent> mainLaunchActivity = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    try {
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            Intent data = result.getData();
                            if (data != null) {
                                Bundle extras = data.getExtras();
                                String scanStr = "", Format = "", Status = "", Message = "";

                                if (extras != null) {
                                    if (extras.containsKey("Text")) {
                                        scanStr = extras.getString("Text");
                                    }
                                    if (extras.containsKey("Format")) {
                                        Format = extras.getString("Format");
                                    }
                                    if (extras.containsKey("Status")) {
                                        Status = extras.getString("Status");
                                    }
                                    if (extras.containsKey("Message")) {
                                        Message = extras.getString("Message");
                                    }
                                    // MSG is read after Message, so when both keys are present the
                                    // MSG value wins.
                                    if (extras.containsKey("MSG")) {
                                        Message = extras.getString("MSG");
                                    }
                                }

                                if (!Objects.requireNonNull(Format).isEmpty()) {
                                    if (!Objects.requireNonNull(scanStr).isEmpty()) {
                                        if (scanListener != null) {
                                            scanListener.onScanCompleted(scanStr, Format);
                                        }
                                    }
                                }
                                // The literal is the receiver of equalsIgnoreCase, so a missing
                                // Status (left as an empty string) or a null value simply fails
                                // the test instead of throwing.
                                if ("0".equalsIgnoreCase(Status)) {
                                    if (!Objects.requireNonNull(Message).isEmpty()) {
                                        SuccessDialog(Message);
                                    }
                                }
                            }
                        }
                    } catch (Exception ex) {
                    }
                }
            }
    );
    // Register the launcher and result handler...
    private final ActivityResultLauncher<ScanOptions> barcodeLauncher = registerForActivityResult(new ScanContract(),
            result -> {
                // A null content means the user backed out of the ZXing scanner, which is reported
                // by a toast. Otherwise the raw text and the format name go to the listener, or
                // are dropped when none is set.
                if (result.getContents() == null) {
                    Toast.makeText(contextActivity,"Scanner Cancelled",Toast.LENGTH_LONG).show();
                } else {
                    if (scanListener != null) {
                        scanListener.onScanCompleted(result.getContents(),result.getFormatName());
                    }
                }
            });
    //**********************************************************************************************
    public void CloseDialogs() {
        // Each of the three dialogs is dismissed in its own try block, so a failure on one still
        // lets the others close, and each field is nulled so the next dialog call builds a fresh
        // BoldDialog. Dismissing StatusDialog here also fires its listener that closes
        // GLOBAL_SESSION.myDB. Dismissing dialogX fires whatever dismiss listener the last dialog
        // method installed.
        try {
            if (StatusDialog != null) {
                StatusDialog.dismiss();
                StatusDialog = null;
            }
        } catch (Throwable e) {
            e.fillInStackTrace();
        }
        //**********************
        try {
            if (dialogX != null) {
                dialogX.dismiss();
                dialogX = null;
            }
        } catch (Throwable e) {
            e.fillInStackTrace();
        }
        //**********************
        try {
            if (msgDialog != null) {
                msgDialog.dismiss();
                msgDialog = null;
            }
        } catch (Throwable e) {
            e.fillInStackTrace();
        }
        //**********************
    }
    /**
     * Builds the loader dialog lazily. It does nothing when contextActivity is null or a loader
     * already exists, so repeated calls are harmless.
     */
    protected void loadStatus_Controls() {
        try {
            if (contextActivity != null) {
                if (StatusDialog == null) {
                    // Built with this activity and centred; the message view and close button are
                    // looked up right after setContentView, because they only exist once the
                    // layout is set.
                    StatusDialog = new BoldDialog(this, Gravity.CENTER);
                    StatusDialog.setContentView(R.layout.dialog_loader);
                    MessageView = StatusDialog.findViewById(R.id.StatusMessage);
                    ImageButton btnClose = StatusDialog.findViewById(R.id.btnClose);
                    // The close button goes through StatusView(false) so the field is cleared as
                    // well as the dialog hidden, which makes the next show build a new loader.
                    btnClose.setOnClickListener(v -> {
                        StatusView(false, "");
                    });
                    // Any dismissal of the loader closes the shared database, whether it comes
                    // from the close button, StatusView, or another dialog hiding it.
                    StatusDialog.setOnDismissListener(dialog -> {
                        try {
                            GLOBAL_SESSION.myDB.close();
                        } catch (Exception ignored) {
                        }
                    });
                }
            }
        } catch (Throwable e) {
            e.fillInStackTrace();
        }
    }
    /**
     * Shows or hides the loader from any thread by posting to the main looper. The message is
     * applied before the toggle, and applying it builds the loader if needed, so a hide call with
     * no loader present creates one and then dismisses it. Hiding sets StatusDialog to null, so
     * the next show rebuilds a fresh one through loadStatus_Controls.
     */
    public void StatusView(boolean toggle, String StatusMessage) {
        try {
            // A Handler on the main looper lets callers on any thread, such as Rx observers or an
            // AsyncTask, change the dialog, which has to happen on the main thread.
            Handler m_handler = new Handler(Looper.getMainLooper());
            m_handler.post(() -> {
                try {
                    if (contextActivity != null) {
                        loadStatus_Controls();
                        // The text goes through Utils.fromHtml, the same conversion every dialog
                        // here uses, so callers pass markup such as <b>Connecting...</b>.
                        MessageView.setText(Utils.fromHtml(StatusMessage));

                        if (StatusDialog != null) {
                            if (toggle) {
                                StatusDialog.show();
                            } else {
                                StatusDialog.dismiss();
                                StatusDialog = null;
                            }
                        }
                    }
                } catch (Throwable e) {
                    e.fillInStackTrace();
                }
            });
        } catch (Throwable e) {
            e.fillInStackTrace();
        }
    }
    //**********************************************************************************************
    public void setOnScanListner(ScanListener scanListner) {
        // Replaces any previously set listener; passing null stops scan delivery.
        this.scanListener = scanListner;
    }
    //**********************************************************************************************
    public void publishStatus(String message) {
        // Variant of StatusView for progress messages. On the main looper it creates and shows the
        // loader if it is missing, or shows a hidden one again, and then sets the text. It does
        // not hide the dialog, so callers end it with StatusView(false, ...). The text update uses
        // runOnUiThread, which runs at once because the posted task is already on the main thread.
        Handler m_handler;
        //======================================
        m_handler = new Handler(Looper.getMainLooper());
        m_handler.post(() -> {
            try {
                if (contextActivity != null) {
                    if (StatusDialog == null) {
                        try {
                            // Built with context rather than this; both are the same activity
                            // because Binding sets them together, and the contextActivity check
                            // above requires Binding to have run.
                            StatusDialog = new BoldDialog(context, Gravity.CENTER);
                            StatusDialog.setContentView(R.layout.dialog_loader);
                            MessageView = StatusDialog.findViewById(R.id.StatusMessage);
                            ImageButton btnClose = StatusDialog.findViewById(R.id.btnClose);
                            btnClose.setOnClickListener(v -> {
                                StatusView(false, "");
                            });
                            StatusDialog.setOnDismissListener(dialog -> {
                                try {
                                    GLOBAL_SESSION.myDB.close();
                                } catch (Exception ignored) {
                                }
                            });
                            StatusDialog.show();
                        } catch (Exception ex) {
                            ex.fillInStackTrace();
                        }
                    } else {
                        if (!StatusDialog.isShowing()) {
                            StatusDialog.show();
                        }
                    }
                }
                runOnUiThread(() -> MessageView.setText(Utils.fromHtml(message)));
            } catch (Exception ex) {
                ex.fillInStackTrace();
            }
        });
        //======================================
    }

    //**********************************************************************************************
    public void FatalError(String errCode, String errText,boolean hideLogout, DialogListenerCallback callBack) {
        // Error dialog with Ok and Logout buttons that shows the code and text in bold after
        // hiding the loader. It reports through callBack: onClose on every dismiss, whether from
        // Ok, the close icon or CloseDialogs after a successful logout, and onError when building
        // the dialog or signing out fails. When hideLogout is true the Logout button is removed
        // from the layout with GONE.
        try {
            if (StatusDialog != null) {
                if (StatusDialog.isShowing()) {
                    StatusDialog.dismiss();
                }
            }
            // dialogX is reused across calls. setContentView on the next line replaces the
            // previous layout, so the views and click listeners of an earlier dialog are
            // discarded.
            if (dialogX == null) {
                dialogX = new BoldDialog(this, Gravity.CENTER);
            }
            dialogX.setContentView(R.layout.dialog_icon_button2);
            TextView title = dialogX.findViewById(R.id.title);
            TextView message = dialogX.findViewById(R.id.message);
            ImageView img = dialogX.findViewById(R.id.imgMain);
            ImageButton btnClose = dialogX.findViewById(R.id.btnClose);
            Button btn1 = dialogX.findViewById(R.id.btn1);
            Button btn2 = dialogX.findViewById(R.id.btn2);


            //***************************
            btnClose.setOnClickListener(v -> {
                dialogX.dismiss();
            });
            //***************************
            img.setImageDrawable(getResources().getDrawable(R.drawable.error_100px));
            btn1.setText("[Ok]");
            btn1.setOnClickListener(v -> {
                dialogX.dismiss();
            });
            btn2.setText("[Logout]");
            btn2.setOnClickListener(v -> {
                // Logout calls GLOBAL_SESSION.SignOut. On success CloseDialogs dismisses dialogX,
                // which runs the dismiss listener set below and so calls callBack.onClose.
                GLOBAL_SESSION.SignOut(this, "", new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> responseMap) {
                        CloseDialogs();
                    }

                    @Override
                    public void onActionError(Throwable ex) {
                        callBack.onError(ex);
                    }
                });
            });
            //***************************
            if (hideLogout) {
                btn2.setVisibility(View.GONE);
            } else {
                btn2.setVisibility(View.VISIBLE);
            }
            //***************************
            message.setText(Utils.fromHtml("CODE: <b>" + errCode + "</b><br>MESSAGE: <b>" + errText + "</b>"));
            title.setText(Utils.fromHtml(getResources().getString(R.string.app_name)));
            //***************************
            dialogX.setOnDismissListener(dialog -> {
                callBack.onClose();
            });
            //***************************
            if (!isFinishing()) {
                if (dialogX != null) {
                    dialogX.show();
                }
            }
        } catch (Throwable e) {
            callBack.onError(e);
        }
    }

    /**
     * Same dialog as the callback version, but the Logout button's visibility is left as the
     * layout defines it and any exception is swallowed. A failed sign-out still closes the
     * dialogs.
     */
    public void FatalError(String errCode, String errText) {
        try {
            if (StatusDialog != null) {
                if (StatusDialog.isShowing()) {
                    StatusDialog.dismiss();
                }
            }
            if (dialogX == null) {
                dialogX = new BoldDialog(this, Gravity.CENTER);
            }
            dialogX.setContentView(R.layout.dialog_icon_button2);
            TextView title = dialogX.findViewById(R.id.title);
            TextView message = dialogX.findViewById(R.id.message);
            ImageView img = dialogX.findViewById(R.id.imgMain);
            ImageButton btnClose = dialogX.findViewById(R.id.btnClose);
            Button btn1 = dialogX.findViewById(R.id.btn1);
            Button btn2 = dialogX.findViewById(R.id.btn2);
            //***************************
            btnClose.setOnClickListener(v -> {
                dialogX.dismiss();
            });
            //***************************
            img.setImageDrawable(getResources().getDrawable(R.drawable.error_100px));
            btn1.setText("[Ok]");
            btn1.setOnClickListener(v -> {
                dialogX.dismiss();
            });
            btn2.setText("[Logout]");
            btn2.setOnClickListener(v -> {
                GLOBAL_SESSION.SignOut(this, "", new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> responseMap) {
                        CloseDialogs();
                    }

                    @Override
                    public void onActionError(Throwable ex) {
                        ex.fillInStackTrace();
                        CloseDialogs();
                    }
                });
            });
            //***************************
            message.setText(Utils.fromHtml("CODE: <b>" + errCode + "</b><br>MESSAGE: <b>" + errText + "</b>"));
            title.setText(Utils.fromHtml(getResources().getString(R.string.app_name)));
            //***************************
            dialogX.setOnDismissListener(null);
            if (!isFinishing()) {
                if (dialogX != null) {
                    dialogX.show();
                }
            }
        } catch (Throwable e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Variant with hideLogout but no callback. A failed sign-out is swallowed and leaves the
     * dialog open, while a successful one closes all dialogs.
     */
    public void FatalError(String errCode, String errText, boolean hideLogout) {
        try {
            if (StatusDialog != null) {
                if (StatusDialog.isShowing()) {
                    StatusDialog.dismiss();
                }
            }
            if (dialogX == null) {
                dialogX = new BoldDialog(this, Gravity.CENTER);
            }
            dialogX.setContentView(R.layout.dialog_icon_button2);
            TextView title = dialogX.findViewById(R.id.title);
            TextView message = dialogX.findViewById(R.id.message);
            ImageView img = dialogX.findViewById(R.id.imgMain);
            ImageButton btnClose = dialogX.findViewById(R.id.btnClose);
            Button btn1 = dialogX.findViewById(R.id.btn1);
            Button btn2 = dialogX.findViewById(R.id.btn2);


            //***************************
            btnClose.setOnClickListener(v -> {
                dialogX.dismiss();
            });
            //***************************
            img.setImageDrawable(getResources().getDrawable(R.drawable.error_100px));
            btn1.setText("[Ok]");
            btn1.setOnClickListener(v -> {
                dialogX.dismiss();
            });
            btn2.setText("[Logout]");
            btn2.setOnClickListener(v -> {
                GLOBAL_SESSION.SignOut(this, "", new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> responseMap) {
                        CloseDialogs();
                    }

                    @Override
                    public void onActionError(Throwable ex) {
                        ex.fillInStackTrace();
                    }
                });
            });
            //***************************
            if (hideLogout) {
                btn2.setVisibility(View.GONE);
            } else {
                btn2.setVisibility(View.VISIBLE);
            }
            //***************************
            message.setText(Utils.fromHtml("CODE: <b>" + errCode + "</b><br>MESSAGE: <b>" + errText + "</b>"));
            title.setText(Utils.fromHtml(getResources().getString(R.string.app_name)));
            //***************************
            dialogX.setOnDismissListener(null);
            if (!isFinishing()) {
                if (dialogX != null) {
                    dialogX.show();
                }
            }
        } catch (Throwable e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Text-only variant: errText is shown in bold without a CODE label, and callBack gets onClose
     * on dismiss. On sign-out failure onError runs first, then CloseDialogs dismisses dialogX,
     * which fires onClose as well.
     */
    public void FatalError(String errText,boolean hideLogout, DialogListenerCallback callBack) {
        try {
            if (StatusDialog != null) {
                if (StatusDialog.isShowing()) {
                    StatusDialog.dismiss();
                }
            }
            if (dialogX == null) {
                dialogX = new BoldDialog(this, Gravity.CENTER);
            }
            dialogX.setContentView(R.layout.dialog_icon_button2);
            TextView title = dialogX.findViewById(R.id.title);
            TextView message = dialogX.findViewById(R.id.message);
            ImageView img = dialogX.findViewById(R.id.imgMain);
            ImageButton btnClose = dialogX.findViewById(R.id.btnClose);
            Button btn1 = dialogX.findViewById(R.id.btn1);
            Button btn2 = dialogX.findViewById(R.id.btn2);


            //***************************
            btnClose.setOnClickListener(v -> {
                dialogX.dismiss();
            });
            //***************************
            img.setImageDrawable(getResources().getDrawable(R.drawable.error_100px));
            btn1.setText("[Ok]");
            btn1.setOnClickListener(v -> {
                dialogX.dismiss();
            });
            btn2.setText("[Logout]");
            btn2.setOnClickListener(v -> {
                GLOBAL_SESSION.SignOut(this, "", new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> responseMap) {
                        CloseDialogs();
                    }

                    @Override
                    public void onActionError(Throwable ex) {
                        callBack.onError(ex);
                        CloseDialogs();
                    }
                });
            });
            //***************************
            if (hideLogout) {
                btn2.setVisibility(View.GONE);
            } else {
                btn2.setVisibility(View.VISIBLE);
            }
            //***************************
            message.setText(Utils.fromHtml("<b>" + errText + "</b>"));
            title.setText(Utils.fromHtml(getResources().getString(R.string.app_name)));
            //***************************
            dialogX.setOnDismissListener(dialog -> {
                callBack.onClose();
            });
            //***************************
            if (!isFinishing()) {
                if (dialogX != null) {
                    dialogX.show();
                }
            }
        } catch (Throwable e) {
            callBack.onError(e);
        }
    }

    /**
     * Takes errMessage as ready-made markup with no added bold. On sign-out failure CloseDialogs
     * runs first, so onClose fires before onError, the reverse of the hideLogout variant.
     */
    public void FatalError(String errMessage, DialogListenerCallback callBack) {
        try {
            if (StatusDialog != null) {
                if (StatusDialog.isShowing()) {
                    StatusDialog.dismiss();
                }
            }
            if (dialogX == null) {
                dialogX = new BoldDialog(this, Gravity.CENTER);
            }
            dialogX.setContentView(R.layout.dialog_icon_button2);
            TextView title = dialogX.findViewById(R.id.title);
            TextView message = dialogX.findViewById(R.id.message);
            ImageView img = dialogX.findViewById(R.id.imgMain);
            ImageButton btnClose = dialogX.findViewById(R.id.btnClose);
            Button btn1 = dialogX.findViewById(R.id.btn1);
            Button btn2 = dialogX.findViewById(R.id.btn2);
            //***************************
            btnClose.setOnClickListener(v -> {
                dialogX.dismiss();
            });
            //***************************
            img.setImageDrawable(getResources().getDrawable(R.drawable.error_100px));
            btn1.setText("[Ok]");
            btn1.setOnClickListener(v -> {
                dialogX.dismiss();
            });
            btn2.setText("[Logout]");
            btn2.setOnClickListener(v -> {
                GLOBAL_SESSION.SignOut(this, "", new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> responseMap) {
                        CloseDialogs();
                    }

                    @Override
                    public void onActionError(Throwable ex) {
                        CloseDialogs();
                        callBack.onError(ex);
                    }
                });
            });
            //***************************
            message.setText(Utils.fromHtml(errMessage));
            title.setText(Utils.fromHtml(getResources().getString(R.string.app_name)));
            //***************************
            dialogX.setOnDismissListener(dialog -> {
                callBack.onClose();
            });
            //***************************
            if (!isFinishing()) {
                if (dialogX != null) {
                    dialogX.show();
                }
            }
        } catch (Throwable e) {
            callBack.onError(e);
        }
    }

    /**
     * Variant without a callback: errMessage is used as given, the dismiss listener is cleared,
     * the Logout button keeps its layout visibility, and all exceptions are swallowed.
     */
    public void FatalError(String errMessage) {
        try {
            if (StatusDialog != null) {
                if (StatusDialog.isShowing()) {
                    StatusDialog.dismiss();
                }
            }
            if (dialogX == null) {
                dialogX = new BoldDialog(this, Gravity.CENTER);
            }
            dialogX.setContentView(R.layout.dialog_icon_button2);
            TextView title = dialogX.findViewById(R.id.title);
            TextView message = dialogX.findViewById(R.id.message);
            ImageView img = dialogX.findViewById(R.id.imgMain);
            ImageButton btnClose = dialogX.findViewById(R.id.btnClose);
            Button btn1 = dialogX.findViewById(R.id.btn1);
            Button btn2 = dialogX.findViewById(R.id.btn2);
            //***************************
            btnClose.setOnClickListener(v -> {
                dialogX.dismiss();
            });
            //***************************
            img.setImageDrawable(getResources().getDrawable(R.drawable.error_100px));
            btn1.setText("[Ok]");
            btn1.setOnClickListener(v -> {
                dialogX.dismiss();
            });
            btn2.setText("[Logout]");
            btn2.setOnClickListener(v -> {
                GLOBAL_SESSION.SignOut(this, "", new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> responseMap) {
                        CloseDialogs();
                    }

                    @Override
                    public void onActionError(Throwable ex) {
                        CloseDialogs();
                        ex.fillInStackTrace();
                    }
                });
            });
            //***************************
            message.setText(Utils.fromHtml(errMessage));
            title.setText(Utils.fromHtml(getResources().getString(R.string.app_name)));
            //***************************
            dialogX.setOnDismissListener(null);
            if (!isFinishing()) {
                if (dialogX != null) {
                    dialogX.show();
                }
            }
        } catch (Throwable e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Shows errText in bold with an optional Logout button and no callback; sign-out failures and
     * build errors are swallowed, and a failed sign-out still closes the dialogs.
     */
    public void FatalError(String errText, boolean hideLogout) {
        try {
            if (StatusDialog != null) {
                if (StatusDialog.isShowing()) {
                    StatusDialog.dismiss();
                }
            }
            if (dialogX == null) {
                dialogX = new BoldDialog(this, Gravity.CENTER);
            }
            dialogX.setContentView(R.layout.dialog_icon_button2);
            TextView title = dialogX.findViewById(R.id.title);
            TextView message = dialogX.findViewById(R.id.message);
            ImageView img = dialogX.findViewById(R.id.imgMain);
            ImageButton btnClose = dialogX.findViewById(R.id.btnClose);
            Button btn1 = dialogX.findViewById(R.id.btn1);
            Button btn2 = dialogX.findViewById(R.id.btn2);
            //***************************
            btnClose.setOnClickListener(v -> {
                dialogX.dismiss();
            });
            //***************************
            img.setImageDrawable(getResources().getDrawable(R.drawable.error_100px));
            btn1.setText("[Ok]");
            btn1.setOnClickListener(v -> {
                dialogX.dismiss();
            });
            btn2.setText("[Logout]");
            btn2.setOnClickListener(v -> {
                GLOBAL_SESSION.SignOut(this, "", new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> responseMap) {
                        CloseDialogs();
                    }

                    @Override
                    public void onActionError(Throwable ex) {
                        ex.fillInStackTrace();
                        CloseDialogs();
                    }
                });
            });
            //***************************
            if (hideLogout) {
                btn2.setVisibility(View.GONE);
            } else {
                btn2.setVisibility(View.VISIBLE);
            }
            //***************************
            message.setText(Utils.fromHtml("<b>" + errText + "</b>"));
            title.setText(Utils.fromHtml(getResources().getString(R.string.app_name)));
            //***************************
            dialogX.setOnDismissListener(null);
            if (!isFinishing()) {
                if (dialogX != null) {
                    dialogX.show();
                }
            }
        } catch (Throwable e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Shows the message with a success icon and a single Ok button from dialog_icon_button1. It
     * does nothing when Binding has not set contextActivity, and then callBack is not called at
     * all. Any dismissal calls callBack.onClose, and a failure while building the dialog calls
     * onError.
     */
    public void SuccessDialog(String message, DialogListenerCallback callBack) {
        try {
            if (contextActivity != null) {
                if (StatusDialog != null) {
                    if (StatusDialog.isShowing()) {
                        StatusDialog.dismiss();
                    }
                }
                if (dialogX == null) {
                    dialogX = new BoldDialog(this, Gravity.CENTER);
                }
                dialogX.setContentView(R.layout.dialog_icon_button1);
                TextView title = dialogX.findViewById(R.id.title);
                TextView msg = dialogX.findViewById(R.id.message);
                ImageView img = dialogX.findViewById(R.id.imgMain);
                ImageButton btnClose = dialogX.findViewById(R.id.btnClose);
                Button btnYes = dialogX.findViewById(R.id.btnYes);
                //***************************
                btnClose.setOnClickListener(v -> {
                    dialogX.dismiss();
                });
                btnYes.setText("[Ok]");
                img.setImageDrawable(getResources().getDrawable(R.drawable.good_quality_100px));
                //***************************
                btnYes.setOnClickListener(v -> {
                    dialogX.dismiss();
                });
                //***************************
                msg.setText(Utils.fromHtml(message));
                title.setText(Utils.fromHtml(getResources().getString(R.string.app_name)));
                //***************************
                dialogX.setOnDismissListener(dialog -> {
                    callBack.onClose();
                });
                //***************************
                if (!isFinishing()) {
                    if (dialogX != null) {
                        dialogX.show();
                    }
                }
            }
        } catch (Throwable e) {
            callBack.onError(e);
        }
    }

    /**
     * Success dialog without a callback, used by the result launchers when Status is 0. It clears
     * the dismiss listener so a previous caller's callback does not run again.
     */
    public void SuccessDialog(String message) {
        try {
            if (contextActivity != null) {
                if (StatusDialog != null) {
                    if (StatusDialog.isShowing()) {
                        StatusDialog.dismiss();
                    }
                }
                if (dialogX == null) {
                    dialogX = new BoldDialog(this, Gravity.CENTER);
                }
                dialogX.setContentView(R.layout.dialog_icon_button1);
                TextView title = dialogX.findViewById(R.id.title);
                TextView msg = dialogX.findViewById(R.id.message);
                ImageView img = dialogX.findViewById(R.id.imgMain);
                ImageButton btnClose = dialogX.findViewById(R.id.btnClose);
                Button btnYes = dialogX.findViewById(R.id.btnYes);
                //***************************
                btnClose.setOnClickListener(v -> {
                    dialogX.dismiss();
                });
                btnYes.setText("[Ok]");
                img.setImageDrawable(getResources().getDrawable(R.drawable.good_quality_100px));
                //***************************
                btnYes.setOnClickListener(v -> {
                    dialogX.dismiss();
                });
                //***************************
                msg.setText(Utils.fromHtml(message));
                title.setText(Utils.fromHtml(getResources().getString(R.string.app_name)));
                //***************************
                dialogX.setOnDismissListener(null);
                if (!isFinishing()) {
                    if (dialogX != null) {
                        dialogX.show();
                    }
                }
            }
        } catch (Throwable e) {
            e.fillInStackTrace();
        }
    }
    //**********************************************************************************************
    protected void BlockDialog(String message,boolean sign_out_on_dismiss, DialogListenerCallback callBack) {
        // Blocking dialog on an error background that offers Sync Settings or Logout. Sync
        // Settings detaches the dismiss listener first, closes every dialog, shows Connecting...
        // and reruns server_register, which can open this dialog again if the server still
        // refuses. When sign_out_on_dismiss is true, any other dismissal signs out, clears the
        // stored settings, opens LaunchPage and finishes the activity.
        try {
            if (StatusDialog != null) {
                if (StatusDialog.isShowing()) {
                    StatusDialog.dismiss();
                }
            }
            if (dialogX == null) {
                dialogX = new BoldDialog(this, Gravity.CENTER);
            }
            dialogX.setContentView(R.layout.dialog_img_button);
            LinearLayout dback = dialogX.findViewById(R.id.dback);
            dback.setBackground(getResources().getDrawable(R.drawable.dailog_error));
            TextView title = dialogX.findViewById(R.id.title);
            ImageView logo = dialogX.findViewById(R.id.logo);
            TextView msg = dialogX.findViewById(R.id.message);
            ImageButton btnClose = dialogX.findViewById(R.id.btnClose);
            Button btnYes = dialogX.findViewById(R.id.btnYes);
            Button btnNo = dialogX.findViewById(R.id.btnNo);
            //***************************
            logo.setImageDrawable(getResources().getDrawable(R.drawable.icons8_no_mobile_phones_96px));
            //***************************
            btnClose.setOnClickListener(v -> {
                dialogX.dismiss();
            });
            btnYes.setText("[Sync Settings]");
            //***************************
            btnYes.setOnClickListener(v -> {
                // Removing the listener before dismiss keeps a retry from triggering the forced
                // sign-out set below.
                dialogX.setOnDismissListener(null);
                dialogX.dismiss();
                CloseDialogs();
                loadStatus_Controls();
                try {
                    StatusView(true, "<b>Connecting...</b>");
                    server_register();
                } catch (Exception ignored) {
                }
            });
            //***************************
            btnNo.setText("[Logout]");
            // LaunchPage is opened and finish() called as soon as SignOut returns, whether or not
            // its callbacks have reported success or failure.
            btnNo.setOnClickListener(v -> {
                GLOBAL_SESSION.SignOut(this, GLOBAL_SESSION.CURRENT_APPID, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> responseMap) {
                        CloseDialogs();
                    }

                    @Override
                    public void onActionError(Throwable ex) {
                        CloseDialogs();
                        callBack.onError(ex);
                    }
                });
                //*****************************************************
                if (LaunchPage != null) {
                    Intent intent = new Intent(context, LaunchPage);
                    intent.putExtra("MODULE", GLOBAL_SESSION.CURRENT_MODULE);
                    intent.putExtra("APPID", GLOBAL_SESSION.CURRENT_APPID);
                    startActivity(intent);
                }
                //*****************************************************
                finish();
            });
            //***************************
            msg.setText(Utils.fromHtml(message));
            title.setText(Utils.fromHtml(getResources().getString(R.string.app_name)));
            //*******************************
            dialogX.setOnDismissListener(dialog -> {
                //***********************************************************************************
                if(sign_out_on_dismiss){
                    // In this overload clearSettings, the LaunchPage start and finish() run right
                    // after SignOut returns, and the SignOut callbacks only call onClose, on
                    // success and failure alike.
                    GLOBAL_SESSION.SignOut(this, GLOBAL_SESSION.CURRENT_APPID, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> responseMap) {
                            callBack.onClose();
                        }

                        @Override
                        public void onActionError(Throwable ignored) {
                            callBack.onClose();
                        }
                    });
                    //*****************************************************
                    GLOBAL_SESSION.myDB.clearSettings();
                    //*****************************************************
                    if (LaunchPage != null) {
                        Intent intent = new Intent(context, LaunchPage);
                        intent.putExtra("MODULE", GLOBAL_SESSION.CURRENT_MODULE);
                        intent.putExtra("APPID", GLOBAL_SESSION.CURRENT_APPID);
                        startActivity(intent);
                    }
                    //*****************************************************
                    finish();
                }
                //***********************************************************************************
            });
            //*******************************
            if (!isFinishing()) {
                if (dialogX != null) {
                    dialogX.show();
                }
            }
        } catch (Throwable e) {
            callBack.onError(e);
        }
    }

    protected void BlockDialog(String message,boolean sign_out_on_dismiss) {
        // BlockDialog without a callback. Here the forced sign-out on dismiss defers
        // clearSettings, the LaunchPage start and finish() until SignOut reports back, and runs
        // them the same way whether it succeeded or failed. Every exception while building the
        // dialog is swallowed.
        try {
            if (StatusDialog != null) {
                if (StatusDialog.isShowing()) {
                    StatusDialog.dismiss();
                }
            }
            if (dialogX == null) {
                dialogX = new BoldDialog(this, Gravity.CENTER);
            }
            dialogX.setContentView(R.layout.dialog_img_button);
            LinearLayout dback = dialogX.findViewById(R.id.dback);
            dback.setBackground(getResources().getDrawable(R.drawable.dailog_error));
            TextView title = dialogX.findViewById(R.id.title);
            ImageView logo = dialogX.findViewById(R.id.logo);
            TextView msg = dialogX.findViewById(R.id.message);
            ImageButton btnClose = dialogX.findViewById(R.id.btnClose);
            Button btnYes = dialogX.findViewById(R.id.btnYes);
            Button btnNo = dialogX.findViewById(R.id.btnNo);
            //***************************
            logo.setImageDrawable(getResources().getDrawable(R.drawable.icons8_no_mobile_phones_96px));
            //***************************
            btnClose.setOnClickListener(v -> {
                dialogX.dismiss();
            });
            btnYes.setText("[Sync Settings]");
            //***************************
            btnYes.setOnClickListener(v -> {
                dialogX.setOnDismissListener(null);
                dialogX.dismiss();
                CloseDialogs();
                loadStatus_Controls();
                try {
                    StatusView(true, "<b>Connecting...</b>");
                    server_register();
                } catch (Exception ignored) {
                }
            });
            //***************************
            btnNo.setText("[Logout]");
            btnNo.setOnClickListener(v -> {
                GLOBAL_SESSION.SignOut(this, GLOBAL_SESSION.CURRENT_APPID, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> responseMap) {
                        CloseDialogs();
                    }

                    @Override
                    public void onActionError(Throwable ex) {
                        CloseDialogs();
                    }
                });
                //*****************************************************
                if (LaunchPage != null) {
                    Intent intent = new Intent(context, LaunchPage);
                    intent.putExtra("MODULE", GLOBAL_SESSION.CURRENT_MODULE);
                    intent.putExtra("APPID", GLOBAL_SESSION.CURRENT_APPID);
                    startActivity(intent);
                }
                //*****************************************************
                finish();
            });
            //***************************
            msg.setText(Utils.fromHtml(message));
            title.setText(Utils.fromHtml(getResources().getString(R.string.app_name)));
            //*******************************
            dialogX.setOnDismissListener(dialog -> {
                //***********************************************************************************
                if(sign_out_on_dismiss) {
                    GLOBAL_SESSION.SignOut(this, GLOBAL_SESSION.CURRENT_APPID, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> responseMap) {
                            //*****************************************************
                            GLOBAL_SESSION.myDB.clearSettings();
                            //*****************************************************
                            if (LaunchPage != null) {
                                Intent intent = new Intent(context, LaunchPage);
                                intent.putExtra("MODULE", GLOBAL_SESSION.CURRENT_MODULE);
                                intent.putExtra("APPID", GLOBAL_SESSION.CURRENT_APPID);
                                startActivity(intent);
                            }
                            //*****************************************************
                            finish();
                        }

                        @Override
                        public void onActionError(Throwable ex) {
                            //*****************************************************
                            GLOBAL_SESSION.myDB.clearSettings();
                            //*****************************************************
                            if (LaunchPage != null) {
                                Intent intent = new Intent(context, LaunchPage);
                                intent.putExtra("MODULE", GLOBAL_SESSION.CURRENT_MODULE);
                                intent.putExtra("APPID", GLOBAL_SESSION.CURRENT_APPID);
                                startActivity(intent);
                            }
                            //*****************************************************
                            finish();
                        }
                    });
                }
                //***********************************************************************************
            });
            //*******************************
            if (!isFinishing()) {
                if (dialogX != null) {
                    dialogX.show();
                }
            }
        } catch (Throwable ignored) {
        }
    }

    public void NewVersionDialog(String message, String GPlayUrl, String downloadUrl, DialogListenerCallback callBack) {
        // Offers two update routes and leaves the loader as it is. Google opens GPlayUrl with
        // ACTION_VIEW through update_launchActivity. Manual starts a DownloadApp, which treats
        // downloadUrl as an app code: it is upper-cased into the file name, so pos fetches
        // /APK/POS.apk from the cloud host into Downloads/POS.apk. callBack.onClose runs on any
        // dismissal, including the one each button makes before it acts.
        try {
            if (contextActivity != null) {
                if (dialogX == null) {
                    dialogX = new BoldDialog(this, Gravity.CENTER);
                }
                dialogX.setContentView(R.layout.dialog_icon_button2);
                TextView title = dialogX.findViewById(R.id.title);
                TextView msg = dialogX.findViewById(R.id.message);
                ImageView img = dialogX.findViewById(R.id.imgMain);
                ImageButton btnClose = dialogX.findViewById(R.id.btnClose);
                Button btnYes = dialogX.findViewById(R.id.btn1);
                Button btnNo = dialogX.findViewById(R.id.btn2);
                //***************************
                btnClose.setOnClickListener(v -> {
                    dialogX.dismiss();
                });
                btnYes.setText("Google");
                btnNo.setText("Manual");
                // The drawables are set as top compound drawables, so each icon sits above its
                // button label at its own size.
                btnYes.setCompoundDrawablesWithIntrinsicBounds(null,
                        getDrawable(R.drawable.icons8_google_play_48px), null, null);
                btnNo.setCompoundDrawablesWithIntrinsicBounds(null,
                        getDrawable(R.drawable.icons8_downloading_updates_48px), null, null);
                img.setImageDrawable(getDrawable(R.drawable.icons8_versions_100px));
                //***************************
                btnYes.setOnClickListener(v -> {
                    dialogX.dismiss();
                    try {
                        // If no installed app can open the link, launch throws
                        // ActivityNotFoundException, which is passed to callBack.onError.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(GPlayUrl));
                        update_launchActivity.launch(intent);
                    } catch (Exception e) {
                        callBack.onError(e);
                    }
                });
                //***************************
                btnNo.setOnClickListener(v -> {
                    try {
                        dialogX.dismiss();
                        // An AsyncTask can run only once, so each click builds a new DownloadApp.
                        DownloadApp downloadApp = new DownloadApp(downloadUrl);
                        downloadApp.execute();
                    } catch (Exception e) {
                        callBack.onError(e);
                    }
                });
                //***************************
                msg.setText(Utils.fromHtml(message));
                title.setText(Utils.fromHtml(getResources().getString(R.string.app_name)));
                //***************************
                dialogX.setOnDismissListener(dialog -> {
                    callBack.onClose();
                });
                //***************************
                if (!isFinishing()) {
                    if (dialogX != null) {
                        dialogX.show();
                    }
                }
            }
        } catch (Throwable e) {
            callBack.onError(e);
        }
    }

    public void ErrorDialog(String message, DialogListenerCallback callBack) {
        // Error counterpart of SuccessDialog: the same one-button layout with the error icon, the
        // message passed through Utils.fromHtml, onClose on dismiss and onError if building fails.
        // It is skipped entirely when contextActivity is null.
        try {
            if (contextActivity != null) {
                if (StatusDialog != null) {
                    if (StatusDialog.isShowing()) {
                        StatusDialog.dismiss();
                    }
                }
                if (dialogX == null) {
                    dialogX = new BoldDialog(this, Gravity.CENTER);
                }
                dialogX.setContentView(R.layout.dialog_icon_button1);
                TextView title = dialogX.findViewById(R.id.title);
                TextView msg = dialogX.findViewById(R.id.message);
                ImageView img = dialogX.findViewById(R.id.imgMain);
                ImageButton btnClose = dialogX.findViewById(R.id.btnClose);
                Button btnYes = dialogX.findViewById(R.id.btnYes);
                //***************************
                btnClose.setOnClickListener(v -> {
                    dialogX.dismiss();
                });
                btnYes.setText("[Ok]");
                img.setImageDrawable(getResources().getDrawable(R.drawable.error_100px));
                //***************************
                btnYes.setOnClickListener(v -> {
                    dialogX.dismiss();
                });
                //***************************
                msg.setText(Utils.fromHtml(message));
                title.setText(Utils.fromHtml(getResources().getString(R.string.app_name)));
                //***************************
                dialogX.setOnDismissListener(dialog -> {
                    callBack.onClose();
                });
                //***************************
                if (!isFinishing()) {
                    if (dialogX != null) {
                        dialogX.show();
                    }
                }
            }
        } catch (Throwable e) {
            callBack.onError(e);
        }
    }

    public void ErrorDialog(String message) {
        // Error dialog without a callback, used by update_launchActivity for Status 1 and by
        // DownloadApp for download or open failures.
        try {
            if (contextActivity != null) {
                if (StatusDialog != null) {
                    if (StatusDialog.isShowing()) {
                        StatusDialog.dismiss();
                    }
                }
                if (dialogX == null) {
                    dialogX = new BoldDialog(this, Gravity.CENTER);
                }
                dialogX.setContentView(R.layout.dialog_icon_button1);
                TextView title = dialogX.findViewById(R.id.title);
                TextView msg = dialogX.findViewById(R.id.message);
                ImageView img = dialogX.findViewById(R.id.imgMain);
                ImageButton btnClose = dialogX.findViewById(R.id.btnClose);
                Button btnYes = dialogX.findViewById(R.id.btnYes);
                //***************************
                btnClose.setOnClickListener(v -> {
                    dialogX.dismiss();
                });
                btnYes.setText("[Ok]");
                img.setImageDrawable(getResources().getDrawable(R.drawable.error_100px));
                //***************************
                btnYes.setOnClickListener(v -> {
                    dialogX.dismiss();
                });
                //***************************
                msg.setText(Utils.fromHtml(message));
                title.setText(Utils.fromHtml(getResources().getString(R.string.app_name)));
                //***************************
                dialogX.setOnDismissListener(null);
                if (!isFinishing()) {
                    if (dialogX != null) {
                        dialogX.show();
                    }
                }
            }
        } catch (Throwable e) {
            e.fillInStackTrace();
        }
    }

    public void ImageDialog(String AppName, Bitmap bitmap) {
        // Shows a bitmap in the dialog_img layout with only a close button; an empty AppName falls
        // back to the app_name string for the title. A null AppName makes isEmpty throw inside the
        // try, and nothing is shown.
        try {
            if (contextActivity != null) {
                if (StatusDialog != null) {
                    if (StatusDialog.isShowing()) {
                        StatusDialog.dismiss();
                    }
                }
                if (dialogX == null) {
                    dialogX = new BoldDialog(this, Gravity.CENTER);
                }
                dialogX.setContentView(R.layout.dialog_img);
                TextView title = dialogX.findViewById(R.id.title);
                ImageView img = dialogX.findViewById(R.id.imgPreview);
                ImageButton btnClose = dialogX.findViewById(R.id.btnClose);
                //***************************
                btnClose.setOnClickListener(v -> {
                    dialogX.dismiss();
                });
                //***************************
                img.setImageBitmap(bitmap);
                //***************************
                title.setText(Utils.fromHtml(AppName.isEmpty() ? getResources().getString(R.string.app_name) : AppName));
                //***************************
                dialogX.setOnDismissListener(null);
                if (!isFinishing()) {
                    if (dialogX != null) {
                        dialogX.show();
                    }
                }
            }
        } catch (Throwable e) {
            e.fillInStackTrace();
        }
    }
    //**********************************************************************************************
    /**
     * Checks Google Play for an available update, reports the new version code to the server
     * and starts the update flow when allowed.
     * */
    private void inAppUpdate() {
        // Listeners are added to the Task created once in inAppSetup; if that Task has already
        // finished, they run right away with its stored result. Nothing happens when setup failed
        // and the Task is null.
        try {
            if (appUpdateInfoTask != null) {
                appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
                    try {
                        // Turns the Play version code into dotted form by splitting off the last
                        // two digits and the two before them. Example: 10203 gives XX 03, YY 02
                        // and ZZ 1, so finalCode is 1.02.03. A code under four digits such as 987
                        // stays 987, and a four-digit code such as 1203 leaves ZZ empty and also
                        // stays plain.
                        String _currentAPP_version = String.valueOf(appUpdateInfo.availableVersionCode());

                        String _XX="",_YY="",_ZZ="";

                        if(_currentAPP_version.length() >= 4){
                            _XX = _currentAPP_version.substring(_currentAPP_version.length() - 2);//means: x.x.XX
                        }
                        if(_currentAPP_version.length() >= 4){
                            _YY = _currentAPP_version.substring(_currentAPP_version.length() - 4, _currentAPP_version.length() - 2);//means: x.YY.x
                        }
                        if(_currentAPP_version.length() >= 4){
                            _ZZ = _currentAPP_version.substring(0, _currentAPP_version.length() - 4);//means: ZZ.x.x
                        }

                        String finalCode="";
                        if(!_ZZ.isEmpty() && !_YY.isEmpty() && !_XX.isEmpty()){
                            finalCode = _ZZ +"."+_YY+"."+_XX;
                        }else{
                            finalCode = _currentAPP_version;
                        }

                        String final_finalCode = finalCode;
                        // Asks the server for the version it has on record, on an IO thread, with
                        // the reply delivered on the main thread; entry 2 of the reply holds that
                        // version.
                        Observable.fromCallable(() -> GLOBAL_SESSION.connection.CheckVersion())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<SparseArray<String>>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                    }

                                    @Override
                                    public void onNext(SparseArray<String> array) {
                                        try {
                                            String _versionCode = Utils.Number_Map_String(array, 2);
                                            Utils.Number_Map_String(array, 3);
                                            // Dots are stripped from the server version before the
                                            // numeric compare, so 1.02.02 becomes 10202, which is
                                            // below 10203 and triggers UpdateVersion with 1.02.03.
                                            if (Utils.String2Int(_versionCode.replaceAll("\\.","")) < appUpdateInfo.availableVersionCode()) {
                                                // Reports the dotted Play version to the server; the
                                                // reply is not read.
                                                Observable.fromCallable(() -> GLOBAL_SESSION.connection.UpdateVersion(final_finalCode))
                                                        .subscribeOn(Schedulers.io())
                                                        .observeOn(AndroidSchedulers.mainThread())
                                                        .subscribe(new Observer<SparseArray<String>>() {
                                                            @Override
                                                            public void onSubscribe(Disposable d) {
                                                            }

                                                            @Override
                                                            public void onNext(SparseArray<String> array) {
                                                            }

                                                            @Override
                                                            public void onError(Throwable e) {
                                                                e.fillInStackTrace();
                                                            }

                                                            @Override
                                                            public void onComplete() {
                                                            }
                                                        });
                                            }
                                        } catch (Exception e) {
                                            e.fillInStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        e.fillInStackTrace();
                                    }

                                    @Override
                                    public void onComplete() {
                                    }
                                });

                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                    // Runs whether or not the server exchange above succeeded, because it sits
                    // outside that try block and does not wait for the asynchronous calls. The
                    // Play flow starts only when an update is available and the chosen type is
                    // allowed.
                    if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                            appUpdateInfo.isUpdateTypeAllowed(inAppUpdateType)) {
                        try {
                            if (mAppUpdateManager != null) {
                                // contextActivity hosts the update flow; after Binding it is this
                                // activity.
                                mAppUpdateManager.startUpdateFlowForResult(
                                        appUpdateInfo, inAppUpdateType, contextActivity, RC_APP_UPDATE);
                            }
                        } catch (IntentSender.SendIntentException e) {
                            e.fillInStackTrace();
                        }
                    }
                });
                // Failures of the update-info request are only logged under the GUPDATE tag.
                appUpdateInfoTask.addOnFailureListener(e -> Log.e("GUPDATE", "onFailure: onResume" + e.getMessage()));
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Shown once a flexible update has downloaded. Its INSTALL action calls completeUpdate, which
     * restarts the app into the new version. The snackbar needs a view with id pageMain in the
     * current layout; if building or showing it throws, the catch completes the update straight
     * away without asking.
     */
    private void popupSnackbarForCompleteUpdate() {
        try {
            Snackbar snackbar =
                    Snackbar.make(
                            findViewById(R.id.pageMain),
                            "An update has just been downloaded.\nRestart to update",
                            Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("INSTALL", view -> {
                try {
                    //*****
                    if (mAppUpdateManager != null) {
                        mAppUpdateManager.completeUpdate();
                    }
                    //*****
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            });
            //*****
            snackbar.setActionTextColor(getResources().getColor(R.color.colorPrimary));
            snackbar.show();
            //*****
        } catch (Exception e) {
            e.fillInStackTrace();
            try {
                if (mAppUpdateManager != null) {
                    mAppUpdateManager.completeUpdate();
                }
            } catch (Exception ex) {
                ex.fillInStackTrace();
            }
        }
    }

    /**
     * Creates the update manager, starts the update-info query that inAppUpdate uses, and
     * registers a listener that shows the install snackbar when a download finishes. If any step
     * throws, all three fields are reset to null, so later update calls skip quietly.
     */
    private void inAppSetup() {
        try {
            //Create instance
            mAppUpdateManager = AppUpdateManagerFactory.create(contextActivity);
            // Returns an intent object that you use to check for an update.
            appUpdateInfoTask = mAppUpdateManager.getAppUpdateInfo();
            //Create listener
            installStateUpdatedListener = state -> {
                try {
                    // Only the DOWNLOADED state triggers anything; other install states pass
                    // through.
                    if (state.installStatus() == InstallStatus.DOWNLOADED) {
                        popupSnackbarForCompleteUpdate();
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            };
            // Start listener
            mAppUpdateManager.registerListener(installStateUpdatedListener);
        } catch (Exception e) {
            e.fillInStackTrace();
            mAppUpdateManager = null;
            appUpdateInfoTask = null;
            installStateUpdatedListener = null;
        }
    }

    /**
     * Flexible update: the download runs in the background, and the user is asked to install
     * through the snackbar.
     */
    public void RunInApp_Update() {
        try {
            inAppUpdateType = AppUpdateType.FLEXIBLE; //AppUpdateType IMMEDIATE, FLEXIBLE;
            inAppUpdate();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Immediate update: Google Play shows its own full-screen flow until the update is applied.
     */
    public void RunInApp_UpdateIMMEDIATE() {
        try {
            inAppUpdateType = AppUpdateType.IMMEDIATE; //AppUpdateType IMMEDIATE, FLEXIBLE;
            inAppUpdate();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }
    //**********************************************************************************************
    final ActivityResultLauncher<Intent> update_launchActivity = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // Result handler for the Play link and for the file picker opened after a
                // cancelled install. On RESULT_OK it reads Status and Message or MSG, showing
                // SuccessDialog for 0 and ErrorDialog for 1 when the message is non-empty; other
                // statuses show nothing. A cancelled result shows no dialog, and any exception is
                // rethrown wrapped in RuntimeException, so it escapes the callback.
                try {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        if (data != null) {
                            Bundle extras = data.getExtras();
                            String Message = "";
                            String Status = "";

                            if (extras != null) {
                                if (extras.containsKey("Status")) {
                                    Status = extras.getString("Status");
                                }
                                if (extras.containsKey("Message")) {
                                    Message = extras.getString("Message");
                                }
                                if (extras.containsKey("MSG")) {
                                    Message = extras.getString("MSG");
                                }
                            }
                            // Status is lower-cased before matching, and only the cases 0 and 1
                            // are handled. A key present with a null value makes requireNonNull
                            // throw into the catch below.
                            switch (Objects.requireNonNull(Status).toLowerCase()) {
                                case "0":
                                    if (!Objects.requireNonNull(Message).isEmpty()) {
                                        SuccessDialog(Message);
                                    }
                                    break;
                                case "1":
                                    if (!Objects.requireNonNull(Message).isEmpty()) {
                                        ErrorDialog(Message);
                                    }
                                    break;
                            }
                        }
                    } else if (result.getResultCode() == Activity.RESULT_CANCELED) {
                        Intent data = result.getData();
                        if (data != null) {
                            data.getExtras();
                        }
                    }
                } catch (Exception ex) {
                    throw new RuntimeException(ex);
                }
            }
    );
    /**
     * Receives the result of the viewer launched by OpenFile. Success handling matches
     * update_launchActivity. On RESULT_CANCELED it opens a content picker aimed at the public
     * Downloads directory with any MIME type, routed through update_launchActivity, so the user
     * can pick the APK by hand.
     */
    final ActivityResultLauncher<Intent> update_fileOpenActivity = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                try {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        if (data != null) {
                            Bundle extras = data.getExtras();
                            String Message = "";
                            String Status = "";

                            if (extras != null) {
                                if (extras.containsKey("Status")) {
                                    Status = extras.getString("Status");
                                }
                                if (extras.containsKey("Message")) {
                                    Message = extras.getString("Message");
                                }
                                if (extras.containsKey("MSG")) {
                                    Message = extras.getString("MSG");
                                }
                            }
                            switch (Objects.requireNonNull(Status).toLowerCase()) {
                                case "0":
                                    if (!Objects.requireNonNull(Message).isEmpty()) {
                                        SuccessDialog(Message);
                                    }
                                    break;
                                case "1":
                                    if (!Objects.requireNonNull(Message).isEmpty()) {
                                        ErrorDialog(Message);
                                    }
                                    break;
                            }
                        }
                    } else if (result.getResultCode() == Activity.RESULT_CANCELED) {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        String downlaods_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
                        intent.setDataAndType(Uri.parse(downlaods_DIR + "/"), "*/*");
                        update_launchActivity.launch(intent);
                    }
                } catch (Throwable throwable) {
                    throw new RuntimeException(throwable);
                }
            }
    );
    //**********************************************************************************************
    private class DownloadApp extends AsyncTask<String, Double, HashMap<String, String>> {
        /**
         * State of the download task. The loader dialog and message view declared here belong to
         * the task and are separate from the activity's fields of the same names, so StatusView
         * and CloseDialogs act on the activity's dialogs, not on these.
         */
        URL url = null;
        HttpURLConnection urlConnection;
        /**
         * Bytes written so far; being a double, the percentage division below is not integer
         * division.
         */
        double counter = 0;
        protected BoldDialog msgDialog = null;
        /**
         * Built when the task object is constructed, using contextActivity as Binding set it.
         */
        protected final BoldDialog StatusDialog = new BoldDialog(contextActivity, Gravity.CENTER);
        protected final TextView MessageView;
        protected final ProgressBar progressBar;
        final String AppID;
        final String filePath;

        /**
         * The argument is upper-cased to form both the remote file name and the local path; for
         * example, app code pos gives Downloads/POS.apk on the device.
         */
        public DownloadApp(String app_code) {
            StatusDialog.setContentView(R.layout.dialog_loader);
            MessageView = StatusDialog.findViewById(R.id.StatusMessage);
            progressBar = StatusDialog.findViewById(R.id.progressBar);
            ImageButton btnClose = StatusDialog.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(v -> {
                StatusDialog.dismiss();
            });
            AppID = app_code.toUpperCase();
            filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + AppID + ".apk";
        }

        @Override
        protected void onPreExecute() {
            // Shows the task's own loader with a determinate progress bar ranging from 0 to 100
            // before the background work starts.
            try {
                StatusDialog.show();
                MessageView.setText("Please wait...");
                progressBar.setIndeterminate(false);
                progressBar.setMax(100);
                progressBar.setProgress(100);
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }

        @Override
        protected void onProgressUpdate(Double... values) {
            // Runs on the main thread for each publishProgress call. values[0] is the percentage;
            // it is shown through Utils.formatDecimal and truncated to an int for the bar, so 37.8
            // moves the bar to 37.
            try {
                MessageView.setText(Utils.fromHtml("Downloading..." + "<b>" + Utils.formatDecimal(values[0]) + "%</b>"));
                progressBar.setProgress(values[0].intValue());
            } catch (Exception ignored) {
            }
        }

        @Override
        protected HashMap<String, String> doInBackground(String... params) {
            // Result map read by onPostExecute: CODE 0 means the file is on disk, 1 means it is
            // missing after the copy, and E-0010 carries the exception message in MSG.
            HashMap<String, String> pl = new HashMap<>();
            try {

                File file = new File(filePath);
                // Removes an APK left by an earlier download. A failed delete is only printed and
                // the download continues, and FileOutputStream truncates the old content anyway.
                if (file.exists()) {
                    boolean bool = file.delete();
                    if (bool) {
                        System.out.println("file Deleted :" + file.getPath());
                    } else {
                        System.out.println("file not Deleted :" + file.getPath());
                    }
                }
                // Download URL built from the GLOBAL_SESSION protocol and host, then /APK/ and the
                // upper-cased app code, for example /APK/POS.apk.
                url = new URL(GLOBAL_SESSION.HTTP_PROTOCOL + GLOBAL_SESSION.CLOUDHOST + "/APK/" + AppID + ".apk");
                //***********
                urlConnection = (HttpURLConnection) url.openConnection();
                // Requesting identity encoding keeps the server from compressing the body, so
                // getContentLength reports the real size used for the percentage.
                urlConnection.setRequestProperty("Accept-Encoding", "identity");
                urlConnection.setDoOutput(false);
                urlConnection.connect();
                //***********
                counter = 0;
                // Total size from the Content-Length header; getContentLength returns -1 when the
                // server does not send one.
                double totalBytes = urlConnection.getContentLength();
                //***********
                try (FileOutputStream output = new FileOutputStream(file);
                     InputStream input = urlConnection.getInputStream()) {
                //***********
                byte[] buffer = new byte[1024];    // this is the size we can downLoad per RUN
                int count;
                // Copies 1024-byte chunks until read returns -1 at end of stream, flushing and
                // publishing progress after each chunk. Example: with totalBytes 4,000,000, after
                // 1,000,000 bytes counter / totalBytes * 100 is 25.0.
                while ((count = input.read(buffer, 0, buffer.length)) != -1) {
                    output.write(buffer, 0, count); //This writes the "buffer" size i.e 1024 bytes to the file.
                    //the flush() method used to force your remaining bytes to be written to disk. Generally call it before your close your buffer.
                    output.flush();
                    // Publishing the progress
                    counter = counter + count;
                    double total = (counter / totalBytes) * 100;
                    try {
                        publishProgress(total);
                    } catch (Exception ignored) {
                    }
                }

                }
                // Closing streams ***********
                if (file.exists()) {
                    // Reached only when the copy finished without throwing; try-with-resources has
                    // already closed both streams at this point.
                    pl.put("CODE", "0");
                    pl.put("MSG", "Done!!");
                } else {
                    pl.put("CODE", "1");
                    pl.put("MSG", "Oops, Failed to download file[Tracker]!!");
                }
            } catch (Exception e) {
                e.fillInStackTrace();
                // Network, file and URL failures all end up here with the exception message as
                // MSG, which onPostExecute shows in ErrorDialog.
                pl.put("CODE", "E-0010");
                pl.put("MSG", e.getMessage());
            } finally {
                // The connection is released on both success and failure.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return pl;
        }

        @Override
        protected void onPostExecute(HashMap<String, String> result) {
            // Hides the task's loader, then hands a CODE 0 download to OpenFile to start the
            // installer. Any other code shows its MSG, and a false return from OpenFile shows a
            // fixed hint about the URI permission or a missing file.
            StatusDialog.dismiss();
            try {
                if (result != null) {
                    // Utils.Map_String reads the CODE entry, and the comparison ignores case.
                    String PUBLICATION_CODE = Utils.Map_String(result, "CODE");
                    if (PUBLICATION_CODE.equalsIgnoreCase("0")) {
                        //open the downloaded file
                        boolean isopen = OpenFile(filePath, "apk");
                        if (!isopen) {
                            ErrorDialog("Even Me, I Don't Know!!<br><h3>NOTES::</h3>* Permission to read Uri not granted.<br>* File not found.");
                        }
                    } else {
                        ErrorDialog(Utils.Map_String(result, "MSG"));
                    }
                } else {
                    ErrorDialog("Failed to download file!!");
                }
            } catch (Exception ex) {
                ex.fillInStackTrace();
            }
        }

        @Override
        protected void onCancelled() {
            // Cancellation hides the activity's loader through StatusView, not the task's own
            // dialog, and shows a toast.
            StatusView(false, "");
            Toast.makeText(contextActivity, "Process, Cancelled!!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Callbacks used by the dialog methods: onClose runs from a dialog's dismiss listener, and
     * onError runs when building a dialog, or a sign-out it started, fails.
     */
    public interface DialogListenerCallback {
        void onClose();

        void onError(Throwable ex);
    }

    //**********************************************************************************************
    public void ResetSunmiService() {
    }
    //**********************************************************************************************
    public void SuperLogin(String AppName, String Module, String AppId, int Icon,
                           String Message, ActionListenerCallback l) {
        // Opens its own BoldDialog, separate from dialogX, asking for a supervisor user and
        // password. OK and the Enter key on the password field run the same SuperUserSignIn on an
        // IO thread while the loader is shown. A reply, including the E-0006 map built when the
        // call throws, goes to l.onActionComplete and closes the dialog, while the close and
        // Cancel buttons report onActionError with a bare Exception.
        try {
            final BoldDialog dialog_user = new BoldDialog(this, Gravity.CENTER);
            dialog_user.setContentView(R.layout.dialog_super_login);

            TextView title = dialog_user.findViewById(R.id.title);
            TextView msg = dialog_user.findViewById(R.id.message);
            ImageView img = dialog_user.findViewById(R.id.imgMain);
            ImageButton btnClose = dialog_user.findViewById(R.id.btnClose);
            Button btnCancel = dialog_user.findViewById(R.id.btnCancel);
            Button btnOK = dialog_user.findViewById(R.id.btnOk);
            TextInputEditText edtUser = dialog_user.findViewById(R.id.edtUser);
            TextInputEditText edtPassword = dialog_user.findViewById(R.id.edtPassword);

            //***************************
            btnClose.setOnClickListener(v -> {
                l.onActionError(new Exception());
                dialog_user.dismiss();
            });
            //***************************
            Utils.DisplayImage (this, GLOBAL_SESSION.Full_IMAGE_URL_360, img);
            //***************************
            edtPassword.setOnKeyListener((v, keyCode, event) -> {
                // Only the key-down of Enter starts sign-in and is consumed; the matching key-up
                // and all other keys return false and are handled normally.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    Handler m_handler = new Handler(Looper.getMainLooper());
                    m_handler.post(() -> {
                        String strUser = Objects.requireNonNull(edtUser.getText()).toString();
                        String strPassword = Objects.requireNonNull(edtPassword.getText()).toString();
                        try {
                            StatusView(true, "Please Wait..");
                            Observable.fromCallable(() -> {
                                        SparseArray<String> response = new SparseArray<>();
                                        try {
                                            // Exceptions from the sign-in call become a response
                                            // with E-0006 at key 0 and the message at key 1, so
                                            // onNext handles them like a server reply and onError
                                            // is left for failures outside the call.
                                            return GLOBAL_SESSION.connection.SuperUserSignIn(
                                                    GLOBAL_SESSION.CurrentProfile, strUser, strPassword, AppId, Icon);
                                        } catch (Exception e) {
                                            e.fillInStackTrace();
                                            response.put(0, "E-0006");
                                            response.put(1, e.getMessage());
                                            return response;
                                        }
                                    }).subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Observer<SparseArray<String>>() {
                                        @Override
                                        public void onSubscribe(Disposable d) {
                                        }

                                        @Override
                                        public void onNext(SparseArray<String> response) {
                                            // The dialog is dismissed only after a reply; on
                                            // onError it stays open, so the user can try again.
                                            StatusView(false, "");
                                            l.onActionComplete(response);
                                            dialog_user.dismiss();
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            StatusView(false, "");
                                            l.onActionError(e);
                                        }

                                        @Override
                                        public void onComplete() {
                                        }
                                    });
                        } catch (Exception e) {
                            l.onActionError(e);
                        }
                    });
                    return true;
                }
                return false;
            });
            //***************************
            btnCancel.setOnClickListener(v -> {
                l.onActionError(new Exception());
                dialog_user.dismiss();
            });
            //***************************
            btnOK.setOnClickListener(v -> {
                // Posting to the main looper runs the sign-in after the click event returns; the
                // flow matches the Enter-key path above.
                Handler m_handler = new Handler(Looper.getMainLooper());
                m_handler.post(() -> {
                    String strUser = Objects.requireNonNull(edtUser.getText()).toString();
                    String strPassword = Objects.requireNonNull(edtPassword.getText()).toString();
                    try {
                        StatusView(true, "Please Wait..");
                        Observable.fromCallable(() -> {
                                    SparseArray<String> response = new SparseArray<>();
                                    try {
                                        return GLOBAL_SESSION.connection.SuperUserSignIn(
                                                GLOBAL_SESSION.CurrentProfile, strUser, strPassword, AppId, Icon);
                                    } catch (Exception e) {
                                        e.fillInStackTrace();
                                        response.put(0, "E-0006");
                                        response.put(1, e.getMessage());
                                        return response;
                                    }
                                }).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<SparseArray<String>>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                    }

                                    @Override
                                    public void onNext(SparseArray<String> response) {
                                        StatusView(false, "");
                                        l.onActionComplete(response);
                                        dialog_user.dismiss();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        StatusView(false, "");
                                        l.onActionError(e);
                                    }

                                    @Override
                                    public void onComplete() {
                                    }
                                });
                    } catch (Exception e) {
                        l.onActionError(e);
                    }
                });
            });
            //***************************
            msg.setText(Utils.fromHtml("Supervisor Login:<br/>" + Message));
            title.setText(Utils.fromHtml(getResources().getString(R.string.app_name)));
            //***************************
            if (!isFinishing()) {
                dialog_user.show();
            }
        } catch (Throwable e) {
            l.onActionError(e);
        }
    }
    //**********************************************************************************************
    public final InnerResultCallback callback = new InnerResultCallback() {
        // Shared result callback for printer and drawer calls; its four methods ignore the results
        // they receive.
        @Override
        public void onRunResult(final boolean isSuccess) {
        }

        @Override
        public void onReturnString(final String result) {
        }

        @Override
        public void onRaiseException(int code, final String msg) {
        }

        @Override
        public void onPrintResult(int code, String msg) {
        }
    };
    /**
     * Callback for customer-display commands; the result is ignored.
     */
    protected final InnerLcdCallback myLCD = new InnerLcdCallback() {
        @Override
        public void onRunResult(boolean b) {
        }
        @Override
        public IBinder asBinder() {
            return null;
        }
    };
    //**********************************************************************************************
    public void SetLCDText(String lcdTxt) {
        // Sends three display commands in a fixed order, then one line of text. Nothing happens
        // before the printer service has connected, and any error is swallowed.
        try {
            if (woyouService != null) {
                woyouService.sendLCDCommand(1);
                woyouService.sendLCDCommand(2);
                woyouService.sendLCDCommand(4);
                woyouService.sendLCDString(lcdTxt, myLCD);
            }
        } catch (Throwable e) {
        }
    }
    /**
     * Writes two lines to the printer's customer display and, when the HK716 display handle is
     * present, also to that display, on rows 1 and 2 from column 1. One try covers both, so an
     * error on the first device skips the second.
     */
    public void SetLCDText2Lines(String lcdTxt1, String lcdTxt2) {
        try {
            if (woyouService != null) {
                woyouService.sendLCDCommand(1);
                woyouService.sendLCDCommand(2);
                woyouService.sendLCDCommand(4);
                woyouService.sendLCDDoubleString(lcdTxt1, lcdTxt2, myLCD);
            }

            //***************************************************************
            if (myLD != null) {
                // Initialised and cleared on every call, so the new lines replace whatever was
                // shown before.
                myLD.initLD(115200);//Call this func before using
                myLD.cls();
                // getBytes uses the platform default charset to turn each line into the bytes the
                // display receives.
                myLD.displayText(1, 1, lcdTxt1.getBytes());
                myLD.displayText(2, 1, lcdTxt2.getBytes());
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Same command sequence as SetLCDText, followed by a bitmap instead of text.
     */
    public void SetLCDImage(Bitmap bitmap) {
        try {
            if (woyouService != null) {
                woyouService.sendLCDCommand(1);
                woyouService.sendLCDCommand(2);
                woyouService.sendLCDCommand(4);
                woyouService.sendLCDBitmap(bitmap, myLCD);
            }
        } catch (Throwable e) {
        }
    }
    //**********************************************************************************************
    public boolean OpenDrawer() {
        // Returns true once the open-drawer request has been sent to the printer service, not once
        // the drawer has opened; returns false when the service is missing or the call throws.
        try {
            if (woyouService != null) {
                woyouService.openDrawer(callback);
                return true;
            }
        } catch (Throwable e) {

        }
        return false;
    }
    //**********************************************************************************************
    public final InnerPrinterCallback innerPrinterCallback = new InnerPrinterCallback() {
        @Override
        protected void onConnected(SunmiPrinterService service) {
            if(service != null){
                woyouService = service;
                myPrinter = new MyPrinter(context,woyouService,callback);
                //*****************************************
                Thread t = new Thread(() -> {
                    try {
                        woyouService.printerInit(callback);//Reset printer

                        // Written from the worker thread, so code that reads SunmiPrinterMode
                        // right after connection can still see -99.
                        SunmiPrinterMode = woyouService.getPrinterMode();

                        woyouService.commitPrinterBuffer();
                    } catch (Throwable th) {
                        //*******
                    }
                });
                t.start();
            }
        }
        @Override
        protected void onDisconnected() {
        }
    };
    //**********************************************************************************************
    private ServiceConnection connHK716 = new ServiceConnection() {

        // Stores the HK716 API handle and fetches the device handles. On disconnect only that
        // handle is cleared; the cash box, display and card fields keep their last values.
        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {
            // asInterface wraps the binder, and the result goes into a static field of
            // HK716Defines, so it is shared with any other code using that class.
            HK716Defines.hk716ApiHandler = hk716Api.Stub.asInterface(service);
            iniHK716();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            HK716Defines.hk716ApiHandler = null;
        }
    };
    /**
     * Reads the cash box, display and card-reader handles from the HK716 API. It does nothing
     * until the handle is set, and errors are swallowed.
     */
    protected void iniHK716() {
        try {
            if (HK716Defines.hk716ApiHandler != null) {
                cashBox = HK716Defines.hk716ApiHandler.getCashBox();
                myLD = HK716Defines.hk716ApiHandler.getLd();
                magCard = HK716Defines.hk716ApiHandler.getMagCard();
            }
        } catch (Throwable ignored) {
        }
    }
    //**********************************************************************************************
    public void Binding(Class paramClass) {
        // Setup call: it records LaunchPage and the activity references, creates the update
        // manager and the loader, calls Utils.StatusTextColor, and queues the hardware binding on
        // the main looper. Methods that check contextActivity or mAppUpdateManager do nothing
        // before this runs.
        LaunchPage = paramClass;
        //##########################################################################################
        context = this;
        contextActivity = this;
        //##########################################################################################
        inAppSetup();
        //##########################################################################################
        loadStatus_Controls();
        //##########################################################################################
        Utils.StatusTextColor(contextActivity);
        //##########################################################################################
        Handler m_handler = new Handler(Looper.getMainLooper());
        // The posted task runs after the current main-thread work finishes, so Binding returns
        // before any service is bound. Each step has its own try, so one failure does not stop the
        // rest.
        m_handler.post(() -> {
            //************************************
            try {
                Utils.ForceGC();
            } catch (Exception ignored) {
            }
            //************************************
            SunmiPrinterMode = -99;
            //************************************
            try {
                GLOBAL_SESSION.GetLocation(contextActivity);
                if (GLOBAL_SESSION.connection != null){
                    // Resets the shared connection's globals each time an activity binds; skipped
                    // when no connection object exists yet.
                    GLOBAL_SESSION.connection.ResetGlobals();
                }
            } catch (Throwable th) {
                //*******
            }
            //************************************
            try {
                // The printer service answers through innerPrinterCallback on the main thread,
                // which cannot happen while this task runs, so the MyPrinter built at the end of
                // this task does not yet see the service bound here.
                InnerPrinterManager.getInstance().bindService(this, innerPrinterCallback);
            } catch (Throwable th) {
                //*******
            }
            //************************************
            try {
                // HK716 binding is tried only when the com.hisense.hk716api package is installed.
                // If the package is missing or bindService fails, connHK716 is nulled, which also
                // tells onDestroy not to unbind.
                boolean _status = Utils.isPackageExisted(context, "com.hisense.hk716api");
                if (_status) {
                    Intent intent = new Intent();
                    intent.setPackage("com.hisense.hk716api");
                    boolean bRet = bindService(intent, connHK716, Context.BIND_AUTO_CREATE);
                    if (bRet) {
                        // Runs before onServiceConnected can deliver a handle, so it fills the
                        // device fields only if HK716Defines already holds one; onServiceConnected
                        // calls it again once the service is bound.
                        iniHK716();
                    }else{
                        connHK716=null;
                    }
                }else{
                    connHK716=null;
                }
            } catch (Throwable th) {
                    //*******
            }
            //************************************
            try {
                myPrinter = new MyPrinter(contextActivity,woyouService,callback);
            } catch (Throwable th) {
                //*******
            }
            //************************************
        });
    }
    //**********************************************************************************************
    @Override
    protected void onResume() {
        // Before super.onResume, queries Google Play twice: once to resume an update that is still
        // in progress, using the last inAppUpdateType, and once to show the install snackbar if a
        // flexible update finished downloading while the app was away. It also creates the shared
        // LiteDB when GLOBAL_SESSION.myDB is null.
        try {
            //***********
            if (mAppUpdateManager != null) {
                mAppUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
                    // Resume an update that is already in progress.
                    if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                        try {
                            mAppUpdateManager.startUpdateFlowForResult(
                                    appUpdateInfo, inAppUpdateType, this, RC_APP_UPDATE);
                        } catch (IntentSender.SendIntentException e) {
                            e.fillInStackTrace();
                        }
                    }
                });
                //*****************************
                mAppUpdateManager
                        .getAppUpdateInfo()
                        .addOnSuccessListener(
                                appUpdateInfo -> {
                                    if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                                        popupSnackbarForCompleteUpdate();
                                    }
                                });
                //*****************************
            }
            //***********
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        //*****************************
        try {
            if(GLOBAL_SESSION.myDB == null){
                GLOBAL_SESSION.myDB = new LiteDB(this);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        //*****************************
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Teardown order: close the shared database, unregister the install listener, run the
        // framework onDestroy, request garbage collection, then unbind the printer (only if it
        // connected) and the HK716 service (only if bound). Each step has its own try, so a
        // failure does not skip the rest.
        try {
            if(GLOBAL_SESSION.myDB != null){
                GLOBAL_SESSION.myDB.close();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        try {
            if (mAppUpdateManager != null) {
                mAppUpdateManager.unregisterListener(installStateUpdatedListener);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        super.onDestroy();
        Utils.ForceGC();
        //**********************************************
        try {
            if (woyouService != null) {
                // Unbinding is attempted only when onConnected stored a service.
                InnerPrinterManager.getInstance().unBindService(this, innerPrinterCallback);
            }
        } catch (Throwable e) {
            e.fillInStackTrace();
        }
        //**********************************************
        try {
            if (connHK716 != null){
                unbindService(connHK716);
            }
        } catch (Throwable e) {
            e.fillInStackTrace();
        }
        //**********************************************
    }
    //**********************************************************************************************
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both volume keys are consumed on press and on release, so the system volume does not
        // change; only the release starts a scan, which gives one scan per key press. All other
        // keys go to the default dispatch.
        try {
            int action = event.getAction();
            int keyCode = event.getKeyCode();
            // Volume keys trigger the barcode scanner on release.
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    if (action == KeyEvent.ACTION_UP){
                        ScanBarcode();
                    }
                    return true;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    if (action == KeyEvent.ACTION_UP){
                        ScanBarcode();
                    }
                    return true;
            }
        } catch (Exception e) {
            // An error during key handling shows a toast and then falls through to the default
            // dispatch.
            Toast.makeText(contextActivity, e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return super.dispatchKeyEvent(event);
    }
    //**********************************************************************************************
    public boolean OpenFile(String filePath, String ext){
        // Launches a viewer for the file through update_fileOpenActivity, with the MIME type
        // looked up from ext, so apk maps to the Android package-archive type. From Android 7 it
        // uses a FileProvider content URI, with the package name as authority and a read grant,
        // because file URIs cannot be shared there; older versions pass a file URI. Returns true
        // if the launch call did not throw, false otherwise.
        Intent intent;
        String type;
        try {
            MimeTypeMap myMime = MimeTypeMap.getSingleton();
            type = myMime.getMimeTypeFromExtension(ext);
            File file = new File(filePath);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri path = FileProvider.getUriForFile(contextActivity, contextActivity.getPackageName(), file);
                intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
                intent.setDataAndType(path, type);
            } else {
                Uri path = Uri.fromFile(file);
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(path, type);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // Asks the launched activity to return a result, so update_fileOpenActivity can tell
            // success from cancellation.
            intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
            update_fileOpenActivity.launch(intent);
            return true;
        }catch (Throwable e){
            e.fillInStackTrace();
            return false;
        }
    }
    //**********************************************************************************************
	private void server_register(){
        // Validates this client with the server for the current profile on an IO thread. The reply
        // map holds the code at key 0, the message at 1, the protocol at 2 and the address at 3. A
        // missing profile or a failure inside the call is packed into the same shape, so onNext
        // handles it.
        Observable.fromCallable(() -> {
                    SparseArray<String> response = new SparseArray<>();
                    try {
                        if (GLOBAL_SESSION.CurrentProfile != null) {
                            return GLOBAL_SESSION.connection.ValidateClient(GLOBAL_SESSION.HTTP_PROTOCOL,
                                    GLOBAL_SESSION.SERVER_CODE, GLOBAL_SESSION.CurrentProfile.Account);
                        } else {
                            response.put(0, "OOPS");
                            response.put(1, "Oops, No App Profile Selected!!");
                            response.put(2, "");
                            return response;
                        }
                    } catch (Throwable e) {
                        response.put(0, "E-0006");
                        response.put(1, e.getMessage());
                        response.put(2, "");
                        return response;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onNext(SparseArray<String> response) {
                        // Hides the loader shown by BlockDialog's Sync Settings first, whatever
                        // the outcome.
                        StatusView(false, "");
                        try {
                            //***********************************************************************
                            String CODE = Utils.Number_Map_String(response, 0);
                            String MSG = Utils.Number_Map_String(response, 1);
                            String protocol = Utils.Number_Map_String(response, 2);
                            String ip = Utils.Number_Map_String(response, 3);
                            // Code 0 stores the protocol and address in settings 4 and 5. Codes
                            // 707 and 808 show BlockDialog without sign-out on dismiss. 707.1, any
                            // other code, and an empty code show a BlockDialog that signs out when
                            // dismissed.
                            if (!CODE.isEmpty()) {
                                if (CODE.equalsIgnoreCase("0")) {
                                    //***********************************************************************
                                    GLOBAL_SESSION.myDB.updateSetting(4, protocol);
                                    GLOBAL_SESSION.myDB.updateSetting(5, ip);
                                    //***********************************************************************
                                } else if (CODE.equalsIgnoreCase("707") || CODE.equalsIgnoreCase("808")) {
                                    BlockDialog(MSG, false);
                                } else if (CODE.equalsIgnoreCase("707.1")) {
                                    BlockDialog(MSG, true);
                                } else {
                                    BlockDialog(MSG, true);
                                }
                            } else {
                                BlockDialog(MSG, true);
                            }
                            //***********************************************************************
                        } catch (Throwable e) {
                            BlockDialog(e.getMessage(), true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reached when the observable itself fails, for example if the callable
                        // returns null, which RxJava rejects; the failure is shown as a FatalError
                        // with the code Throwable.
                        FatalError("Throwable", e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
				});
	}
    //**********************************************************************************************
}
