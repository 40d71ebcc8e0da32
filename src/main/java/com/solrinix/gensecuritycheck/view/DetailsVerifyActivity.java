/*
 * Verifies one sales document against scanned items, saves it, prints a receipt and returns a
 * result to the activity that started it. The DOCHeader and any preset limits arrive as intent
 * extras in DB_INI. SetupPage then loads till parameters on a background thread and hands over to
 * validateDocument, which applies the already-scanned and scan-expiry rules, with a supervisor
 * override when the time has run out. Each scan goes through ScanItem, which adds matching lines
 * to DETAILS. Once MAX_ITEMS lines are held, SaveExitDoor stores the document, builds a slip into
 * mySlips, and PrintLoop prints it before finishing. The fields DOCUMENT, DETAILS, MAX_ITEMS,
 * query and SUPERVISOR are shared by the UI thread and the io-thread callables.
 */
package com.solrinix.gensecuritycheck.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.android.material.textfield.TextInputEditText;
import com.solrinix.genesis_core.ConnectionsActivity;
import com.solrinix.genesis_core.SettingsActivity;
import com.solrinix.genesis_core.control.ActionListenerCallback;
import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genesis_core.control.LOCAL_SESSION;
import com.solrinix.genesis_core.control.Utils;
import com.solrinix.genesis_core.model.DOCDetails;
import com.solrinix.genesis_core.model.DOCHeader;
import com.solrinix.genesis_core.model.MyAppActivity;
import com.solrinix.genesis_core.model.POSTillMaster;
import com.solrinix.genesis_core.model.SysBranch;
import com.solrinix.genesis_core.model.SysCompany;
import com.solrinix.genesis_core.model.SysSalesRep;
import com.solrinix.genesis_core.services.NetworkCheckService;
import com.solrinix.genesis_core.view.BoldDialog;
import com.solrinix.gensecuritycheck.R;
import com.solrinix.gensecuritycheck.SplashActivity;
import com.solrinix.gensecuritycheck.control.LitePrinter;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Calls StatusView, ErrorDialog, SuccessDialog, SuperLogin, setOnScanListner, publishStatus and
 * myPrinter without declaring them, so they come from the MyAppActivity base. Every result sent
 * back to the caller uses the extras "Status" and "MSG": "1" when verification is refused, and "0"
 * once printing has ended.
 */
public class DetailsVerifyActivity extends MyAppActivity {
    /**
     * The header being verified, taken from the "DOCUMENT" extra. If it is still null,
     * RefreshMethod closes the screen.
     */
    private DOCHeader DOCUMENT;
    private LOCAL_SESSION session;
    private MyAppActivity curActivity = null;
    private ImageView imgLogo;
    private TextInputEditText edtStock;
    private TextView slipDisplay;
    /**
     * query holds the last typed or scanned code and is read by ScanItem on the io thread.
     * SUPERVISOR holds the approving user code after an expired-slip override, stays empty
     * otherwise, and is printed in the preview when set.
     */
    private String query = "", SUPERVISOR = "";
    /**
     * Minutes allowed between the transaction time and the scan. Zero after DB_INI means SetupPage
     * reads it from till parameter 78. A value of zero or below makes validateDocument refuse any
     * unscanned document.
     */
    private int Slip_Scan_Expiry_Time = 0;
    /**
     * This and the start position below come from extras when present. Otherwise SetupPage fills
     * them from till parameters 76 and 77, and a zero length also decides whether parameters are
     * fetched from the server.
     */
    private int Length_of_Document_Number = 0;
    private int Start_Position_of_Document_Number = 0;
    /**
     * Number of lines that must be scanned before saving. SetupPage always reloads it from till
     * parameter 95 and caps it at the document's line count. Zero means nothing is scanned: all
     * lines are loaded and Save is shown at once.
     */
    private int MAX_ITEMS = 0;
    /**
     * Lines confirmed so far, or every line when MAX_ITEMS is zero. Its size compared with
     * MAX_ITEMS controls Save visibility, the auto-save after a scan and the check inside
     * SaveExitDoor.
     */
    private List<DOCDetails> DETAILS = new ArrayList<>();
    private Button btnSave;

    //DOC
    private List<DOCDetails> DOC_DETAILS = new ArrayList<>();
    /**
     * These four lookups are filled by SaveExitDoor after the save and are passed to
     * LitePrinter.Sale_Slip for the slip header.
     */
    private POSTillMaster curPOSTill;
    private SysBranch curBranch;
    private SysCompany curCompany;
    private SysSalesRep curRep;

    //Printing
    private final List<StringBuilder> mySlips = new ArrayList<>();
    private int print_line = 0;

    /**
     * Closes the screen without setting a result, so the caller gets the platform default cancel
     * result.
     */
    void Out() {
        curActivity.finish();
    }

    /**
     * Missing extras leave the fields at their defaults of null or 0. session must already exist,
     * because the global session may be reinitialised with its APP_ID and USERCODE. The global
     * session is reset when there is no current profile or its Primary_DB_NAME is null or empty.
     */
    void DB_INI() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("DOCUMENT"))
                DOCUMENT = (DOCHeader) bundle.get("DOCUMENT");
            if (bundle.containsKey("START_DOCNO"))
                Start_Position_of_Document_Number = bundle.getInt("START_DOCNO");
            if (bundle.containsKey("LENGTH_DOCNO"))
                Length_of_Document_Number = bundle.getInt("LENGTH_DOCNO");
            if (bundle.containsKey("EXPIRY_TIME"))
                Slip_Scan_Expiry_Time = bundle.getInt("EXPIRY_TIME");
            if (bundle.containsKey("MAX_ITEMS"))
                MAX_ITEMS = bundle.getInt("MAX_ITEMS");
        }
        if (GLOBAL_SESSION.CurrentProfile == null || GLOBAL_SESSION.CurrentProfile.Primary_DB_NAME == null
                || GLOBAL_SESSION.CurrentProfile.Primary_DB_NAME.isEmpty()) {
            // ini runs first so that LoadLocalParameters reads the profile it has just set up.
            GLOBAL_SESSION.ini(curActivity, session.APP_ID);
            GLOBAL_SESSION.LoadLocalParameters(curActivity, session.USERCODE);
        }
    }
    /**
     * Both footer buttons open their screens through launchActivity, so whatever those screens
     * return is handled by its callback, including the "x" and "xx" exit statuses.
     */
    void loadFooter_Controls() {
        TextView txtFooter = findViewById(R.id.txtFooter);
        // The footer shows the app_power string followed by the app version in bold.
        txtFooter.setText(Html.fromHtml(getResources().getString(R.string.app_power) + " <b>" + Utils.getMyVersion(curActivity) + "</b>"));

        ImageButton btnSettings = findViewById(R.id.btnSettings);
        ImageButton btnDB = findViewById(R.id.btnDB);

        btnSettings.setOnClickListener(v -> {
            try {
                Intent intent = new Intent(curActivity, SettingsActivity.class);
                intent.putExtra("USERCODE", session.USERCODE);
                // Only the settings screen gets SHOW_RESET; the connections screen receives just
                // the user code.
                intent.putExtra("SHOW_RESET", true);
                launchActivity.launch(intent);
            } catch (Exception ex) {
                Toast.makeText(curActivity, "Button OK: " + ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        btnDB.setOnClickListener(v -> {
            try {
                Intent intent = new Intent(curActivity, ConnectionsActivity.class);
                intent.putExtra("USERCODE", session.USERCODE);
                launchActivity.launch(intent);
            } catch (Exception ex) {
                Toast.makeText(curActivity, "Button OK: " + ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * Tapping the header title calls SetupPage again, which reloads parameters and re-runs
     * validation. The power button closes the screen. The logo starts from a one-off connectivity
     * check, and networkStatusReceiver then keeps it up to date.
     */
    void loadHeader_Controls() {
        TextView txtHeader = findViewById(R.id.txtHeader);
        txtHeader.setText(Html.fromHtml("Document Verification"));

        ImageButton btnPower = findViewById(R.id.btnPower);

        btnPower.setOnClickListener(v -> Out());
        txtHeader.setOnClickListener(v -> SetupPage());
        imgLogo = findViewById(R.id.imgLogo);
        if(Utils.isNetworkConnected(curActivity)) imgLogo.setImageDrawable(curActivity.getResources().getDrawable(R.drawable.cloud));
        else imgLogo.setImageDrawable(curActivity.getResources().getDrawable(R.drawable.cloud_cross));
    }

    /**
     * Rebuilds the 60-column HTML preview from DOCUMENT, DETAILS, MAX_ITEMS and SUPERVISOR. It is
     * called after validation succeeds and after every successful scan, so it must tolerate a
     * partly filled DETAILS list.
     */
    void RefreshMethod() {
        if (DOCUMENT == null) {
            Out();
            return;
        }

        // Save is visible when scanning is off or enough lines are held. For example, with
        // MAX_ITEMS 3, two scans leave it hidden and the third shows it.
        if (MAX_ITEMS == 0 || DETAILS.size() >= MAX_ITEMS) btnSave.setVisibility(View.VISIBLE);
        else btnSave.setVisibility(View.GONE);

        StringBuilder out = new StringBuilder();
        out.append("<p>");
        // The preview is 60 characters wide and padded with &nbsp;, because HTML would collapse
        // plain spaces.
        out.append(Utils.CharReplicate("-", 60)).append("<br/>");
        out.append(Utils.FullSizeString_CENTER(DOCUMENT.DETAILS, "&nbsp;", 60)).append("<br/>");
        out.append(Utils.CharReplicate("-", 60)).append("<br/>");
        out.append(Utils.FullSizeString_END("Document Number : <b>" + DOCUMENT.DOCNO + "</b>", "&nbsp;", 60)).append("<br/>");
        out.append(Utils.FullSizeString_END("Date : <b>" + DOCUMENT.TRANDATE + " " + DOCUMENT.TRANTIME + "</b>", "&nbsp;", 60)).append("<br/>");
        out.append(Utils.FullSizeString_END("Till Number : <b>" + DOCUMENT.TILLNO + "</b>", "&nbsp;", 60)).append("<br/>");
        out.append(Utils.FullSizeString_END("Salesrep : <b>" + DOCUMENT.SALESREP + "</b>", "&nbsp;", 60)).append("<br/>");
        out.append(Utils.FullSizeString_END("Account : <b>" + DOCUMENT.ACCOUNT + "</b>", "&nbsp;", 60)).append("<br/>");
        out.append(Utils.FullSizeString_END("Name : <b>" + DOCUMENT.NAME + "</b>", "&nbsp;", 60)).append("<br/>");
        out.append(Utils.CharReplicate("-", 60)).append("<br/>");
        out.append(Utils.FullSizeString("Detail Lines : <b>" + DOCUMENT.DETAILLINES + "</b>", "&nbsp;", 60)).append("<br/>");
        out.append(Utils.CharReplicate("-", 60)).append("<br/>");
        // Each line takes two rows: the description, then the code and quantity side by side, each
        // padded to Math.round(60 / 2f) = 30 columns.
        for (DOCDetails det : DETAILS) {
            out.append(Utils.FullSizeString_END(det.DESCRIPTION1, " ", 60)).append("<br/>");
            // Shows LINKCODE, falling back to STOCKCODE when LINKCODE is empty.
            out.append(Utils.FullSizeString_END("Code : <b>" + (det.LINKCODE.isEmpty() ? det.STOCKCODE : det.LINKCODE) + "</b>", "&nbsp;", Math.round(60 / 2f)));
            // Math.round shows the quantity as a whole number, so 2.5 displays as 3 and 2.4 as 2.
            out.append(Utils.FullSizeString("QTY : <b>" + Math.round(det.QUANTITY) + "</b>", "&nbsp;", Math.round(60 / 2f))).append("<br/>");
            out.append(Utils.CharReplicate("-", 60)).append("<br/>");
        }

        // The scanned-items counter appears only when scanning is required. With MAX_ITEMS zero,
        // DETAILS already holds every line.
        if(MAX_ITEMS > 0) {
            out.append(Utils.FullSizeString("<b>Scanned Items : " + DETAILS.size() + "</b>", "&nbsp;", 60)).append("<br/>");
        }
        out.append(Utils.CharReplicate("-", 60)).append("<br/>");

        // Only an expired slip released through SuperLogin sets SUPERVISOR, so this block is
        // normally skipped.
        if (!SUPERVISOR.isEmpty()) {
            out.append(Utils.FullSizeString("Supervisor : <b>" + SUPERVISOR + "</b>", "&nbsp;", 60)).append("<br/>");
            out.append(Utils.CharReplicate("-", 60)).append("<br/>");
        }
        out.append("</p>");
        // Android N and later take the two-argument fromHtml with compact mode; older versions use
        // the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            slipDisplay.setText(Html.fromHtml(out.toString(), Html.FROM_HTML_MODE_COMPACT));
        else slipDisplay.setText(Html.fromHtml(out.toString()));

        // Without scanning, the input box is hidden. Otherwise it takes focus so that
        // keyboard-wedge scanner input lands in it.
        if (MAX_ITEMS == 0) edtStock.setVisibility(View.GONE);
        else edtStock.requestFocus();
    }

    /**
     * Wires the two scan paths: the Enter or Search key in the text box, and the base class scan
     * listener. Both set query and call ScanItem. The method ends by starting SetupPage, so every
     * field it reads must be ready by then.
     */
    void loadMain_Controls() {
        edtStock = findViewById(R.id.edtStock);
        slipDisplay = findViewById(R.id.slipDisplay);
        btnSave = findViewById(R.id.btnSave);
        btnSave.setOnClickListener(v -> SaveExitDoor());

        edtStock.setOnKeyListener((v, keyCode, event) -> {
            // Reacting only to ACTION_DOWN fires one scan per key press instead of two. Returning
            // true consumes the key so the newline never reaches the box.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH) {
                    // The text is trimmed, so a scanner that appends spaces still matches. Trimmed
                    // empty input reaches ScanItem and is rejected there.
                    query = Objects.requireNonNull(edtStock.getText()).toString().trim();
                    ScanItem();
                    return true;
                }
            }
            return false;
        });
        // Empty results from the hardware scanner are ignored instead of producing a lookup error.
        setOnScanListner((result, source) -> {
            if (!result.isEmpty()) {
                query = result;
                ScanItem();
            }
        });
        //Pull Items From DB
        edtStock.setText(query);
        SetupPage();
    }

    /**
     * The order matters: curActivity and session must be set before DB_INI, and DOCUMENT must be
     * read before loadMain_Controls starts SetupPage. Any exception shows a toast and leaves the
     * activity open in whatever state it reached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_verify);
        try {
            Binding(SplashActivity.class);
            // Part 1. Initialize the Window
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // Part 2. Initialize the variables of your app
            curActivity = this;
            session = new LOCAL_SESSION(curActivity);
            // Part 3. Load Default Data
            DB_INI();

            // Part 4. Load Layout Data
            loadHeader_Controls();
            loadFooter_Controls();
            loadMain_Controls();
        } catch (Exception EX) {
            EX.fillInStackTrace();
            Toast.makeText(this, "Window Error: " + EX.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Handles "network_status" broadcasts and switches the logo between the cloud and
     * crossed-cloud icons using the server_reachable extra. That extra defaults to false, so a
     * broadcast without it shows the crossed icon. It is registered in onResume and unregistered
     * in onPause, so it only acts while the screen is visible.
     */
    private final BroadcastReceiver networkStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The action is compared case-insensitively, although the filter registered in
                // onResume already limits delivery to that exact action.
                if (intent != null && intent.getAction() != null && intent.getAction().equalsIgnoreCase("network_status")) {
                    boolean isReachable = intent.getBooleanExtra("server_reachable", false);
                    if (isReachable)
                        imgLogo.setImageDrawable(curActivity.getResources().getDrawable(R.drawable.cloud));
                    else
                        imgLogo.setImageDrawable(curActivity.getResources().getDrawable(R.drawable.cloud_cross));
                }
            } catch (Exception ex) {
                // Errors, for example a missing logo view, are swallowed so the broadcast cannot
                // crash the activity.
                ex.fillInStackTrace();
            }
        }
    };

    /**
     * Handles results from the settings and connections screens. The session is rebuilt first so
     * that later calls use values loaded after the child screen returned. A RESULT_OK with no data
     * does nothing.
     */
    protected ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    session = new LOCAL_SESSION(curActivity);
                    if (result.getResultCode() == RESULT_OK) {
                        // There are no request codes
                        Intent data = result.getData();
                        if (data != null) {
                            Bundle bundle = data.getExtras();
                            // These locals shadow the fields, which is why the scan path writes
                            // through DetailsVerifyActivity.this.query.
                            String query = "";
                            String MSG = "";
                            String FLAG = "";
                            if (bundle != null) {
                                if (bundle.containsKey("Text")) query = bundle.getString("Text");
                                if (bundle.containsKey("Status")) FLAG = bundle.getString("Status");
                                if (bundle.containsKey("Message")) MSG = bundle.getString("Message");
                                // When both keys are present, "MSG" wins over "Message" because it
                                // is read last.
                                if (bundle.containsKey("MSG")) MSG = bundle.getString("MSG");
                            }
                            // A non-empty "Text" is treated as a scanned code and takes priority:
                            // any status in the same result is ignored. requireNonNull throws if
                            // the key was present but mapped to null.
                            if (!Objects.requireNonNull(query).isEmpty()) {
                                DetailsVerifyActivity.this.query = query;
                                ScanItem();
                                return;
                            }

                            // Unknown statuses fall through without action. Both "x" and "xx"
                            // finish this screen without setting a result, and "xx" also restarts
                            // the splash screen with the current module and app id.
                            switch (Objects.requireNonNull(FLAG).toLowerCase()) {
                                case "x": {
                                    curActivity.finish();
                                    break;
                                }
                                case "xx": {
                                    // DB_INI runs first so that GLOBAL_SESSION has been
                                    // reinitialised, if needed, before CURRENT_MODULE and
                                    // CURRENT_APPID are read.
                                    DB_INI();

                                    Intent intent = new Intent(curActivity, SplashActivity.class);
                                    intent.putExtra("MODULE", GLOBAL_SESSION.CURRENT_MODULE);
                                    intent.putExtra("APPID", GLOBAL_SESSION.CURRENT_APPID);

                                    startActivity(intent);
                                    curActivity.finish();
                                    break;
                                }
                                case "1": {
                                    if (!Objects.requireNonNull(MSG).isEmpty()) ErrorDialog(MSG);
                                    break;
                                }
                                case "0": {
                                    if (!Objects.requireNonNull(MSG).isEmpty()) SuccessDialog(MSG);
                                    break;
                                }
                            }
                        }
                    }
                }
            });

    /**
     * Registration here pairs with unregisterReceiver in onPause. From Android 13 (TIRAMISU) a
     * runtime receiver must declare whether it is exported, so that overload is used there.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            IntentFilter filter = new IntentFilter("network_status");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(networkStatusReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                registerReceiver(networkStatusReceiver, filter);
            }
            // Start the NetworkCheckService
            Intent serviceIntent = new Intent(this, NetworkCheckService.class);
            // NetworkCheckService runs only while the screen is in the foreground; onPause stops
            // it.
            startService(serviceIntent);
        } catch (Exception ex) {
            ex.fillInStackTrace();
            Toast.makeText(this, "[onResume]: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // If registration failed in onResume, unregistering throws and the error is shown as a
            // toast.
            unregisterReceiver(networkStatusReceiver);
            // Stop the NetworkCheckService
            Intent serviceIntent = new Intent(this, NetworkCheckService.class);
            stopService(serviceIntent);

        } catch (Exception ex) {
            ex.fillInStackTrace();
            Toast.makeText(this, "[onPause]: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * super finishes the activity, and Out then calls finish again. In both cases no result is
     * set.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Out();
    }

    /**
     * Decides whether the document may be verified. An already scanned document, with a non-empty
     * SCANDATE, is refused. Otherwise the time since the transaction is checked against
     * Slip_Scan_Expiry_Time. Every refusal path sets Status "1" and finishes; a pass calls
     * RefreshMethod.
     */
    void validateDocument() {
        // Cleared on each entry so a retry after a failed supervisor login does not keep an old
        // approver.
        SUPERVISOR = "";
        if (DOCUMENT.SCANDATE.isEmpty()) {
            // With no expiry configured, an unscanned document is refused silently, with no
            // dialog.
            if (Slip_Scan_Expiry_Time <= 0) {
                Intent intent = new Intent();
                intent.putExtra("Status", "1");
                setResult(RESULT_OK, intent);
                curActivity.finish();
                return;
            }
            // TRANDATE and TRANTIME are joined as "yyyy/MM/dd HH:mm:ss". For a transaction at
            // 10:00:00 and a device time of 10:45:30 the same day, the difference is 2,730,000 ms,
            // which toMinutes truncates to 45.
            Date tDate = Utils.String2Date("yyyy/MM/dd HH:mm:ss", DOCUMENT.TRANDATE + " " + DOCUMENT.TRANTIME);
            Date sDate = new Date();

            long diffMill = sDate.getTime() - tDate.getTime();
            long diffMinutes = TimeUnit.MILLISECONDS.toMinutes(diffMill);

            // The limit is inclusive: in that example, 45 or more passes and 44 triggers the
            // supervisor prompt. A transaction time ahead of the device clock gives a negative
            // difference and also passes.
            if (diffMinutes <= Slip_Scan_Expiry_Time) {
                RefreshMethod();
                return;
            }

            String MESSAGE = "<b>Slip Scan Time Expired!</b>";

            // The callback reads args index 0 as the status ("0" means approved), index 1 as the
            // failure message and index 2 as the approving user code.
            SuperLogin(GLOBAL_SESSION.CURRENT_APPID, GLOBAL_SESSION.CURRENT_MODULE, "SEC", 1, MESSAGE, new ActionListenerCallback() {
                @Override
                public void onActionComplete(SparseArray<String> args) {
                    if (Utils.Number_Map_String(args, 0).equalsIgnoreCase("0")) {
                        SUPERVISOR = Utils.Number_Map_String(args, 2);
                        // A supervisor matching the logged-in user, compared case-insensitively,
                        // is rejected. Closing the dialog re-runs validateDocument, which prompts
                        // again.
                        if (SUPERVISOR.equalsIgnoreCase(session.USERCODE)) {
                            SUPERVISOR = "";
                            ErrorDialog("Sorry, You Can Not Be Your Own Supervisor!", new DialogListenerCallback() {
                                @Override
                                public void onClose() {
                                    validateDocument();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    e.fillInStackTrace();
                                }
                            });
                        } else RefreshMethod();
                    } else {
                        // A failed login also loops back through validateDocument. The only ways
                        // out are a valid supervisor or an action error, which closes the screen.
                        ErrorDialog(Utils.Number_Map_String(args, 1), new DialogListenerCallback() {
                            @Override
                            public void onClose() {
                                validateDocument();
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.fillInStackTrace();
                            }
                        });
                    }
                }

                @Override
                public void onActionError(Throwable ex) {
                    // With a message, the error is shown and the screen finishes with Status "1"
                    // when the dialog closes or fails. Without one, it finishes at once with the
                    // same status.
                    if (ex != null && ex.getMessage() != null) {
                        ErrorDialog(ex.getMessage(), new DialogListenerCallback() {
                            @Override
                            public void onClose() {
                                Intent intent = new Intent();
                                intent.putExtra("Status", "1");
                                setResult(RESULT_OK, intent);
                                curActivity.finish();
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.fillInStackTrace();
                                Intent intent = new Intent();
                                intent.putExtra("Status", "1");
                                setResult(RESULT_OK, intent);
                                curActivity.finish();
                            }
                        });
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("Status", "1");
                        setResult(RESULT_OK, intent);
                        curActivity.finish();
                    }
                }
            });
            return;
        }
        // Reached only when SCANDATE is set. Closing or failing the dialog always ends with Status
        // "1".
        ErrorDialog("Sorry, Invoice Already Scanned!", new DialogListenerCallback() {
            @Override
            public void onClose() {
                Intent intent = new Intent();
                intent.putExtra("Status", "1");
                setResult(RESULT_OK, intent);
                curActivity.finish();
            }

            @Override
            public void onError(Throwable ex) {
                ex.fillInStackTrace();
                Intent intent = new Intent();
                intent.putExtra("Status", "1");
                setResult(RESULT_OK, intent);
                curActivity.finish();
            }
        });
    }
    /**
     * Runs parameter loading and, when needed, the detail fetch on the io thread, then hands the
     * result to the main thread. A status of "0" at index 0 continues to validateDocument;
     * anything else, including an empty status, shows the message at index 1.
     */
    private void SetupPage() {
        StatusView(true,  "Please Wait...");

        Observable.fromCallable(() -> {
            SparseArray<String> result = new SparseArray<>(); //SUCCESS,MESSAGE
            try {
                //Start Init
                publishStatus("Loading Parameters...");
                // The status returned here is the one checked in onNext, unless a server load or
                // an exception replaces it.
                result = GLOBAL_SESSION.LoadLocalParameters(curActivity, session.USERCODE);

                // Parameters are fetched from the server only when neither an extra nor earlier
                // loading supplied a document-number length and the till parameter table is still
                // empty.
                if(Length_of_Document_Number == 0 && GLOBAL_SESSION.USER_TIL_Param.size() == 0) {
                    result = GLOBAL_SESSION.connection.LoadParameters(session.USERCODE, this::publishStatus);
                }
                // Unlike the three values below, MAX_ITEMS is reread on every run, so it replaces
                // any "MAX_ITEMS" extra.
                MAX_ITEMS = Utils.String2Int(Utils.Number_Map_String(GLOBAL_SESSION.USER_TIL_Param, 95));
                if (Slip_Scan_Expiry_Time == 0)
                    Slip_Scan_Expiry_Time = Utils.String2Int(Utils.Number_Map_String(GLOBAL_SESSION.USER_TIL_Param, 78));
                if (Length_of_Document_Number == 0)
                    Length_of_Document_Number = Utils.String2Int(Utils.Number_Map_String(GLOBAL_SESSION.USER_TIL_Param, 76));
                if (Start_Position_of_Document_Number == 0)
                    Start_Position_of_Document_Number = Utils.String2Int(Utils.Number_Map_String(GLOBAL_SESSION.USER_TIL_Param, 77));

                // Caps the requirement at the document's line count. With 3 lines, a configured 5
                // becomes 3, a configured 2 stays 2, and 0 stays 0.
                if(MAX_ITEMS > 0 && MAX_ITEMS >= DOCUMENT.DETAILLINES) MAX_ITEMS = DOCUMENT.DETAILLINES;

                // When no scanning is required, every line is loaded so the preview lists them and
                // Save is shown straight away.
                if(MAX_ITEMS == 0) {
                    publishStatus("Loading Document Details...");
                    DETAILS = GLOBAL_SESSION.connection.GetDocumentDetails(DOCUMENT.TXTP, DOCUMENT.DOCNO);
                }
            } catch (Exception ex) {
                ex.fillInStackTrace();
                // Any exception in the steps above overwrites the status with an error code, so
                // onNext shows the exception message instead of validating.
                result.put(0, "E-0006");
                result.put(1, ex.getMessage());
            }

            return result;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
            }

            @Override
            public void onNext(@NonNull SparseArray<String> resp) {
                // Handle the received data
                StatusView(false,  "");
                try {
                    String SUCCESS = Utils.Number_Map_String(resp, 0);
                    String MESSAGE = Utils.Number_Map_String(resp, 1);

                    if (!SUCCESS.isEmpty()) {
                        if (SUCCESS.equalsIgnoreCase("0")) {
                            validateDocument();
                        } else ErrorDialog(MESSAGE);
                    } else ErrorDialog(MESSAGE);
                } catch (Exception ex) {
                    ErrorDialog(ex.getMessage());
                }
            }
            @Override
            public void onError(@NonNull Throwable ex) {
                // Handle the error
                ErrorDialog(ex.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }
    
    /**
     * Looks up the current query among the document's lines on the io thread. A match is added to
     * DETAILS, the preview is refreshed, and saving starts once enough lines are held. The text
     * box is cleared first so the next scan starts empty.
     */
    private void ScanItem(){
        edtStock.setText("");
        StatusView(true,  "Looking for <b>" + query + "</b>...");

        Observable.fromCallable(() -> {
            SparseArray<String> result = new SparseArray<>(); //SUCCESS,MESSAGE
            try {
                // Empty input never reaches the database and is reported as a barcode length
                // error.
                if(!query.isEmpty()){
                    DOCDetails det = GLOBAL_SESSION.connection.SearchDocumentDetails(DOCUMENT.TXTP, DOCUMENT.DOCNO, query);
                    if(det != null){
                        // contains relies on how DOCDetails defines equals, which decides whether
                        // scanning the same item twice counts once or twice toward MAX_ITEMS.
                        if (!DETAILS.contains(det)) DETAILS.add(det);
                        result.put(0, "0");
                        result.put(1, "Success");
                    } else {
                        result.put(0,"E-0006");
                        result.put(1,"Item[" + query + "] Not Found On The Invoice!");
                    }
                } else {
                    result.put(0,"E-0006");
                    result.put(1,"Invalid Length Of The Barcode");
                }
            } catch (Exception ex) {
                ex.fillInStackTrace();
                result.put(0, "E-0006");
                result.put(1, ex.getMessage());
            }

            return result;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
            }

            @Override
            public void onNext(@NonNull SparseArray<String> resp) {
                // Handle the received data
                StatusView(false,  "");
                try {
                    String SUCCESS = Utils.Number_Map_String(resp, 0);
                    String MESSAGE = Utils.Number_Map_String(resp, 1);

                    if (!SUCCESS.isEmpty()) {
                        if (SUCCESS.equalsIgnoreCase("0")) {
                            RefreshMethod();
                            // Saving starts by itself once the count is reached. With MAX_ITEMS 2,
                            // the first scan only refreshes and the second refreshes and then
                            // calls SaveExitDoor.
                            if(DETAILS.size() >= MAX_ITEMS) SaveExitDoor();
                        } else ErrorDialog(MESSAGE);
                    } else ErrorDialog(MESSAGE);
                } catch (Exception ex) {
                    ErrorDialog(ex.getMessage());
                }
            }
            @Override
            public void onError(@NonNull Throwable ex) {
                // Handle the error
                ErrorDialog(ex.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Checks the scan count again on the io thread and saves the document. It then fetches
     * everything the receipt needs. On success it builds one slip and starts PrintLoop from the
     * first queued slip.
     */
    private void SaveExitDoor(){
        edtStock.setText("");
        StatusView(true, "Saving <b>#" + DOCUMENT.DOCNO + "</b>...");

        Observable.fromCallable(() -> {
            SparseArray<String> result = new SparseArray<>(); //SUCCESS,MESSAGE
            try {
                // This check covers the Save button, which could otherwise be pressed early. Too
                // few lines yields E-00101 with the required count in the message.
                if(DETAILS.size() >= MAX_ITEMS) {
                    // Only this call's result is checked in onNext. If a later fetch throws, the
                    // result becomes E-0006 and no slip is printed, although the save call has
                    // already run.
                    result = GLOBAL_SESSION.connection.SaveExitDoor(DOCUMENT);
                    DOC_DETAILS = GLOBAL_SESSION.connection.GetDocumentDetails(DOCUMENT.TXTP, DOCUMENT.DOCNO);
                    curPOSTill = GLOBAL_SESSION.connection.GetPOSTill(DOCUMENT.TILLNO);
                    curBranch = GLOBAL_SESSION.connection.GetBranch(DOCUMENT.BRANCH);
                    curCompany = GLOBAL_SESSION.connection.GetCompany(DOCUMENT.CO);
                    curRep = GLOBAL_SESSION.connection.GetSaleRep(DOCUMENT.SALESREP);
                } else {
                    result.put(0, "E-00101");
                    result.put(1, "Sorry, You Need To Scan <b>" + MAX_ITEMS + "</b> Item(s).");
                }
            } catch (Exception ex) {
                ex.fillInStackTrace();
                result.put(0, "E-0006");
                result.put(1, ex.getMessage());
            }

            return result;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
            }

            @Override
            public void onNext(@NonNull SparseArray<String> resp) {
                // Handle the received data
                StatusView(false,  "");
                try {
                    String SUCCESS = Utils.Number_Map_String(resp, 0);
                    String MESSAGE = Utils.Number_Map_String(resp, 1);

                    if (!SUCCESS.isEmpty()) {
                        if (SUCCESS.equalsIgnoreCase("0")) {
                            // Branch parameter 109 supplies the print format handed to the slip
                            // builder, together with the configured printer device.
                            String PRINT_FORMAT = Utils.Number_Map_String(GLOBAL_SESSION.BR_Param, 109);
                            StringBuilder SLIP = LitePrinter.Sale_Slip(0, DOCUMENT.TOTALVAT, "N", DOCUMENT, DOC_DETAILS, curPOSTill, curBranch, curCompany, curRep, PRINT_FORMAT, GLOBAL_SESSION.PRINTER_DEVICE);
                            // Slips are appended to mySlips. print_line is reset to 0, so printing
                            // always starts from the head of that list.
                            mySlips.add(SLIP);
                            print_line = 0;
                            PrintLoop(DOCUMENT.DOCNO, Utils.Number_Map_String(resp, 1));
                        } else ErrorDialog(MESSAGE);
                    } else ErrorDialog(MESSAGE);
                } catch (Exception ex) {
                    ErrorDialog(ex.getMessage());
                }
            }
            @Override
            public void onError(@NonNull Throwable ex) {
                // Handle the error
                ErrorDialog(ex.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }
    /**
     * Prints mySlips one slip per call, advancing print_line and calling itself again. Success
     * moves to the next slip; any failure sets print_line to the list size so the next call ends.
     * Once print_line reaches the size, the screen finishes with Status "0" and a thank-you
     * message, even if printing failed. With one slip printed without a cut prompt, print_line
     * goes from 0 to 1 and the next call finishes.
     */
    private void PrintLoop(String DOCNO, String MESSAGE) {
        try {
            int mySlipsSize = mySlips.size();
            if (mySlipsSize > print_line) {
                StringBuilder CURRENT_SLIP = mySlips.get(print_line);
                // The printer type is uppercased before matching. An unrecognised type falls to
                // default, which skips printing and finishes.
                switch (GLOBAL_SESSION.PRINTER_DEVICE.toUpperCase()) {
                    case "SUNMI": {
                        // A printer call succeeds when the map it returns has CODE "0". The same
                        // test is used for the HK716, BT and NET branches.
                        if (Utils.Map_String(myPrinter.Print_Woyou_Slip(DOCNO, CURRENT_SLIP, null), "CODE").equalsIgnoreCase("0")) {
                            // With cut prompting on, the next slip waits until the dialog is
                            // dismissed by OK, the close button or any other dismissal, because
                            // advancing happens only in the dismiss listener.
                            if (GLOBAL_SESSION.ASK_TO_CUT_SLIP) {
                                BoldDialog Dialog = new BoldDialog(curActivity, Gravity.CENTER);
                                Dialog.setContentView(R.layout.dialog_button1); // set the custom dialog component - layout of dialog
                                TextView txtText = Dialog.findViewById(R.id.message); // set the custom dialog components - text, image and button
                                TextView txtTitle = Dialog.findViewById(R.id.title);
                                ImageButton btnClose = Dialog.findViewById(R.id.btnClose);
                                Button btnOK = Dialog.findViewById(R.id.btnYes);
                                btnOK.setText("[OK]");
                                btnClose.setOnClickListener(view -> Dialog.dismiss());
                                btnOK.setOnClickListener(view -> Dialog.dismiss());
                                txtTitle.setText(Html.fromHtml("Receipt!!"));
                                txtText.setText(Html.fromHtml("Please Cut The Receipt!!"));
                                Dialog.setOnDismissListener(dialog -> {
                                    print_line++;
                                    PrintLoop(DOCNO, MESSAGE);
                                });
                                Dialog.show();
                            } else {
                                print_line++;
                                PrintLoop(DOCNO, MESSAGE);
                            }
                        } else {
                            // A failed print skips any remaining slips and goes straight to the
                            // finishing call.
                            print_line = mySlipsSize;
                            PrintLoop(DOCNO, MESSAGE);
                        }

                        break;
                    }
                    case "HK716": {
                        if (Utils.Map_String(myPrinter.Print_HK716_Slip(DOCNO, CURRENT_SLIP, null), "CODE").equalsIgnoreCase("0")) {
                            if (GLOBAL_SESSION.ASK_TO_CUT_SLIP) {
                                BoldDialog Dialog = new BoldDialog(curActivity, Gravity.CENTER);
                                Dialog.setContentView(R.layout.dialog_button1); // set the custom dialog component - layout of dialog
                                TextView txtText = Dialog.findViewById(R.id.message); // set the custom dialog components - text, image and button
                                TextView txtTitle = Dialog.findViewById(R.id.title);
                                ImageButton btnClose = Dialog.findViewById(R.id.btnClose);
                                Button btnOK = Dialog.findViewById(R.id.btnYes);
                                btnOK.setText("[OK]");
                                btnClose.setOnClickListener(view -> Dialog.dismiss());
                                btnOK.setOnClickListener(view -> Dialog.dismiss());
                                txtTitle.setText(Html.fromHtml("Receipt!!"));
                                txtText.setText(Html.fromHtml("Please Cut The Receipt!!"));
                                Dialog.setOnDismissListener(dialog -> {
                                    print_line++;
                                    PrintLoop(DOCNO, MESSAGE);
                                });
                                Dialog.show();
                            } else {
                                print_line++;
                                PrintLoop(DOCNO, MESSAGE);
                            }
                        } else {
                            print_line = mySlipsSize;
                            PrintLoop(DOCNO, MESSAGE);
                        }

                        break;
                    }
                    case "BT": { //BLUETOOTH
                        // getBytes uses the platform default charset to turn the slip text into
                        // bytes for Bluetooth.
                        byte[] DATA = CURRENT_SLIP.toString().getBytes();
                        if (Utils.Map_String(myPrinter.BTPrintData(DATA), "CODE").equalsIgnoreCase("0")) {
                            if (GLOBAL_SESSION.ASK_TO_CUT_SLIP) {
                                BoldDialog Dialog = new BoldDialog(curActivity, Gravity.CENTER);
                                Dialog.setContentView(R.layout.dialog_button1); // set the custom dialog component - layout of dialog
                                TextView txtText = Dialog.findViewById(R.id.message); // set the custom dialog components - text, image and button
                                TextView txtTitle = Dialog.findViewById(R.id.title);
                                ImageButton btnClose = Dialog.findViewById(R.id.btnClose);
                                Button btnOK = Dialog.findViewById(R.id.btnYes);
                                btnOK.setText("[OK]");
                                btnClose.setOnClickListener(view -> Dialog.dismiss());
                                btnOK.setOnClickListener(view -> Dialog.dismiss());
                                txtTitle.setText(Html.fromHtml("Receipt!!"));
                                txtText.setText(Html.fromHtml("Please Cut The Receipt!!"));
                                Dialog.setOnDismissListener(dialog -> {
                                    print_line++;
                                    PrintLoop(DOCNO, MESSAGE);
                                });
                                Dialog.show();
                            } else {
                                print_line++;
                                PrintLoop(DOCNO, MESSAGE);
                            }
                        } else {
                            print_line = mySlipsSize;
                            PrintLoop(DOCNO, MESSAGE);
                        }

                        break;
                    }
                    case "NET": { //NETWORK PRINTER
                        if (Utils.Map_String(myPrinter.Print_Raw_Slip(DOCNO, CURRENT_SLIP, null), "CODE").equalsIgnoreCase("0")) {
                            if (GLOBAL_SESSION.ASK_TO_CUT_SLIP) {
                                BoldDialog Dialog = new BoldDialog(curActivity, Gravity.CENTER);
                                Dialog.setContentView(R.layout.dialog_button1); // set the custom dialog component - layout of dialog
                                TextView txtText = Dialog.findViewById(R.id.message); // set the custom dialog components - text, image and button
                                TextView txtTitle = Dialog.findViewById(R.id.title);
                                ImageButton btnClose = Dialog.findViewById(R.id.btnClose);
                                Button btnOK = Dialog.findViewById(R.id.btnYes);
                                btnOK.setText("[OK]");
                                btnClose.setOnClickListener(view -> Dialog.dismiss());
                                btnOK.setOnClickListener(view -> Dialog.dismiss());
                                txtTitle.setText(Html.fromHtml("Receipt!!"));
                                txtText.setText(Html.fromHtml("Please Cut The Receipt!!"));
                                Dialog.setOnDismissListener(dialog -> {
                                    print_line++;
                                    PrintLoop(DOCNO, MESSAGE);
                                });
                                Dialog.show();
                            } else {
                                print_line++;
                                PrintLoop(DOCNO, MESSAGE);
                            }
                        } else {
                            print_line = mySlipsSize;
                            PrintLoop(DOCNO, MESSAGE);
                        }
                        break;
                    }
                    case "CPCL_BT": {
                        // A port number of 0 means the port opened. The slip is rendered to CPCL,
                        // and Postfeed and Print are called only when that rendering returns
                        // status "0". Here Print returning more than 0 counts as success.
                        int portnumber = cpcl.PrinterHelper.portOpenBT(curActivity, GLOBAL_SESSION.PRINTER_CPCL_BT_ADDRESS);
                        if (portnumber == 0) {
                            try {
                                curActivity.myPrinter.SetCPCL_PaperSize(GLOBAL_SESSION.PRINTER_CPCL_PAPER_TYPE, GLOBAL_SESSION.PRINTER_CPCL_PAPER_SIZE);
                                String sts = Utils.Number_Map_String(LitePrinter.Print_CPCL(CURRENT_SLIP.toString()), 0);
                                if (sts.equalsIgnoreCase("0")) {
                                    cpcl.PrinterHelper.Postfeed("1");
                                    int err = cpcl.PrinterHelper.Print();
                                    if (err > 0) {
                                        print_line++;
                                        PrintLoop(DOCNO, MESSAGE);
                                    } else {
                                        print_line = mySlipsSize;
                                        PrintLoop(DOCNO, MESSAGE);
                                    }
                                } else {
                                    print_line = mySlipsSize;
                                    PrintLoop(DOCNO, MESSAGE);
                                }
                            } finally {
                                // The port is closed even if paper sizing, rendering or printing
                                // throws.
                                cpcl.PrinterHelper.portClose();
                            }
                        } else {
                            print_line = mySlipsSize;
                            PrintLoop(DOCNO, MESSAGE);
                        }
                        break;
                    }
                    case "CPCL_WIFI": {
                        int portnumber = cpcl.PrinterHelper.portOpenWIFI(curActivity, GLOBAL_SESSION.PRINTER_CPCL_WIFI_ADDRESS);
                        if (portnumber == 0) {
                            try {
                                curActivity.myPrinter.SetCPCL_PaperSize(GLOBAL_SESSION.PRINTER_CPCL_PAPER_TYPE, GLOBAL_SESSION.PRINTER_CPCL_PAPER_SIZE);
                                String sts = Utils.Number_Map_String(LitePrinter.Print_CPCL(CURRENT_SLIP.toString()), 0);
                                if (sts.equalsIgnoreCase("0")) {
                                    cpcl.PrinterHelper.Postfeed("1");
                                    int err = cpcl.PrinterHelper.Print();
                                    if (err > 0) {
                                        print_line++;
                                        PrintLoop(DOCNO, MESSAGE);
                                    } else {
                                        print_line = mySlipsSize;
                                        PrintLoop(DOCNO, MESSAGE);
                                    }
                                } else {
                                    print_line = mySlipsSize;
                                    PrintLoop(DOCNO, MESSAGE);
                                }
                            } finally {
                                cpcl.PrinterHelper.portClose();
                            }
                        } else {
                            print_line = mySlipsSize;
                            PrintLoop(DOCNO, MESSAGE);
                        }
                        break;
                    }
                    case "CPCL_USB": {
                        // The USB printer is found by its configured product and vendor ids before
                        // the port is opened with it.
                        UsbDevice MyDevice = Utils.getUSB_Device(curActivity, GLOBAL_SESSION.PRINTER_CPCL_USB_PRODUCTID, GLOBAL_SESSION.PRINTER_CPCL_USB_VENDORID);
                        int portnumber = cpcl.PrinterHelper.portOpenUSB(curActivity, MyDevice);
                        if (portnumber == 0) {
                            try {
                                curActivity.myPrinter.SetCPCL_PaperSize(GLOBAL_SESSION.PRINTER_CPCL_PAPER_TYPE, GLOBAL_SESSION.PRINTER_CPCL_PAPER_SIZE);
                                String sts = Utils.Number_Map_String(LitePrinter.Print_CPCL(CURRENT_SLIP.toString()), 0);
                                if (sts.equalsIgnoreCase("0")) {
                                    cpcl.PrinterHelper.Postfeed("1");
                                    int err = cpcl.PrinterHelper.Print();
                                    if (err > 0) {
                                        print_line++;
                                        PrintLoop(DOCNO, MESSAGE);
                                    } else {
                                        print_line = mySlipsSize;
                                        PrintLoop(DOCNO, MESSAGE);
                                    }
                                } else {
                                    print_line = mySlipsSize;
                                    PrintLoop(DOCNO, MESSAGE);
                                }
                            } finally {
                                cpcl.PrinterHelper.portClose();
                            }
                        } else {
                            print_line = mySlipsSize;
                            PrintLoop(DOCNO, MESSAGE);
                        }
                        break;
                    }
                    default: {
                        print_line = mySlipsSize;
                        PrintLoop(DOCNO, MESSAGE);
                        break;
                    }
                }
            } else {
                // This is the only place that sets Status "0", so each path through PrintLoop ends
                // here, whether printing succeeded or failed.
                Intent intent = new Intent();
                intent.putExtra("Status", "0");
                intent.putExtra("MSG", "Thank You For Shopping!");
                setResult(RESULT_OK, intent);
                curActivity.finish();
            }
        } catch (Exception ex) {
            // An exception anywhere in printing skips the remaining slips and finishes through the
            // branch above.
            print_line = mySlips.size();
            PrintLoop(DOCNO, MESSAGE);
        }
    }
}
