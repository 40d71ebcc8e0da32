/*
 * Registers the app against a server profile through three routes: a client ID typed by the user
 * and checked by server_register on a background thread, a scanned QR code holding JSON, or the
 * result that ManualProfileActivity returns through launchActivity. A successful route fills an
 * AppProfile, saves it with GLOBAL_SESSION.myDB.updateAppProfile, seeds settings when the session
 * lacks a server code or debtor account, clears the cache and finishes with Status "XX", while
 * leaving by the power button or back key finishes with Status "x". onCreate must run INI before
 * loadMain_Controls, because askforDebtor and PROFILE decide which fields show and what they are
 * prefilled with. Between onResume and onPause, a receiver for "network_status" broadcasts swaps
 * the header cloud icon while NetworkCheckService is started and stopped alongside it. Releasing a
 * volume key opens a PIN dialog that leads to AdminSettingActivity.
 */
package com.solrinix.genesis_core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genesis_core.control.Utils;
import com.solrinix.genesis_core.model.AppProfile;
import com.solrinix.genesis_core.model.MyAppActivity;
import com.solrinix.genesis_core.services.NetworkCheckService;
import com.solrinix.genesis_core.view.BoldDialog;
import com.solrinix.genesis_core.view.MyBounceInterpolator;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Date;
import java.util.Objects;

import org.json.JSONObject;

public class SetupActivity extends MyAppActivity {
    private ImageView imgLogo;
    /**
     * Set to this in onCreate before any other setup and used as the Context and as the target of
     * setResult/finish from lambdas and callbacks, so it is null until onCreate runs.
     */
    private MyAppActivity curActivity;
    private Spinner spProtocol;
    /**
     * Comes from the launching intent's "PROFILE" extra, is replaced by a fresh object on a QR
     * scan, and is created in the activity-result path if still null; it is forwarded to
     * ManualProfileActivity and used to prefill the fields.
     */
    private AppProfile PROFILE;
    private TextInputEditText edtClient;
    private TextInputEditText edtDebtorAccount;
    private TextInputEditText edtName;
    /**
     * True only when CURRENT_APPID equals "GENONLINEORDERS", ignoring case; it controls whether
     * the debtor field is shown and whether Setup insists on it.
     */
    private boolean askforDebtor = false;
    private final BroadcastReceiver networkStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The registered filter already limits delivery to "network_status"; this check
                // also rejects a null intent or action before getAction is compared.
                if (intent != null && intent.getAction() != null && intent.getAction().equalsIgnoreCase("network_status")) {
                    // Handle network status update
                    boolean isConnected = intent.getBooleanExtra("server_reachable", false);
                    // Update UI or handle logic based on connection status
                    Drawable iconDefault = ContextCompat.getDrawable(context, R.drawable.cloud_cross);
                    Drawable icon = iconDefault;
                    if (isConnected) {
                        icon = ContextCompat.getDrawable(context, R.drawable.cloud);
                    } else {
                        icon = iconDefault;
                    }
                    // imgLogo is bound in loadHeader_Controls during onCreate, which runs before
                    // onResume registers this receiver.
                    imgLogo.setImageDrawable(icon);
                }
            } catch (Exception ex) {
                // The exception is neither rethrown nor shown, so a failed update simply leaves
                // the previous icon in place.
                ex.fillInStackTrace();
            }
        }
    };

    // ActivityResultLauncher
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Any result other than RESULT_OK, for example when the launched screen is
                    // backed out of, is ignored and this screen stays open.
                    if (result.getResultCode() == RESULT_OK) {
                        Intent data = result.getData();
                        if (data != null) {
                            String Text = "";
                            String statusX = "";
                            String msgX = "";

                            Bundle extras = data.getExtras();
                            if (extras != null) {
                                if (extras.containsKey("Text")) {
                                    Text = extras.getString("Text");
                                }

                                if (extras.containsKey("Status")) {
                                    statusX = extras.getString("Status");
                                }

                                if (extras.containsKey("Message")) {
                                    msgX = extras.getString("Message");
                                }

                                // "MSG" is read after "Message", so when both are present the
                                // value under "MSG" is the one used.
                                if (extras.containsKey("MSG")) {
                                    msgX = extras.getString("MSG");
                                }
                            }

                            // == Set Outcome ================================================================
                            if (!Objects.requireNonNull(Text).isEmpty()) {
                                // Text that is not valid JSON is rejected here before any field is
                                // parsed.
                                if (Utils.isJSONValid(Text)) {
                                    try {
                                        JSONObject jObj = new JSONObject(Text);
                                        String SERVERCODE = Utils.JSON_String(jObj, "SERVER_CODE");
                                        String ACCOUNT = Utils.JSON_String(jObj, "ACCOUNT");
                                        String LOCALPROTOCOL = Utils.JSON_String(jObj, "LOCALPROTOCOL");
                                        String APPID = Utils.JSON_String(jObj, "APPID");
                                        String NAME = Utils.JSON_String(jObj, "NAME");
                                        String LOCALSERVER = Utils.JSON_String(jObj, "LOCALSERVER");

                                        String PRIMARY_DB_HOST = Utils.JSON_String(jObj, "PRIMARY_DB_HOST");
                                        String PRIMARY_DB_PORT = Utils.JSON_String(jObj, "PRIMARY_DB_PORT");
                                        String PRIMARY_DB_USER = Utils.JSON_String(jObj, "PRIMARY_DB_USER");
                                        String PRIMARY_DB_PWD = Utils.JSON_String(jObj, "PRIMARY_DB_PWD");
                                        String PRIMARY_DB_NAME = Utils.JSON_String(jObj, "PRIMARY_DB_NAME");

                                        // === Check If Code For The App =====================
                                        if (APPID.equalsIgnoreCase(GLOBAL_SESSION.CURRENT_APPID) || APPID.isEmpty()) {

                                            // The profile is saved directly only when both a
                                            // database host and a database name are present;
                                            // otherwise the fields are prefilled and Setup asks
                                            // the server to complete them.
                                            if (!PRIMARY_DB_HOST.isEmpty() && !PRIMARY_DB_NAME.isEmpty()) {

                                                // The existing object is reused, so fields not
                                                // assigned below keep their values from the intent's
                                                // profile; the scan listener, by contrast, always
                                                // starts a new AppProfile.
                                                if (PROFILE == null) {
                                                    PROFILE = new AppProfile();
                                                }

                                                // AppID is taken from the session rather than from
                                                // the code, which matters when the code's APPID was
                                                // empty.
                                                PROFILE.AppID = GLOBAL_SESSION.CURRENT_APPID;
                                                PROFILE.ServerCode = SERVERCODE;
                                                PROFILE.Account = ACCOUNT;
                                                PROFILE.Name = NAME;
                                                PROFILE.ServerHost = LOCALSERVER;
                                                PROFILE.ServerProtocol = LOCALPROTOCOL;
                                                PROFILE.Primary_DB_HOST = PRIMARY_DB_HOST;
                                                PROFILE.Primary_DB_PORT = PRIMARY_DB_PORT;
                                                PROFILE.Primary_DB_USER = PRIMARY_DB_USER;
                                                PROFILE.Primary_DB_PWD = PRIMARY_DB_PWD;
                                                PROFILE.Primary_DB_NAME = PRIMARY_DB_NAME;
                                                PROFILE.DTOUSER = "SYS";
                                                PROFILE.DTOMACID = Utils.getMAC_Address(curActivity);

                                                // Settings are seeded only when the session lacks
                                                // either value, so an already configured session
                                                // keeps its settings while the profile itself is
                                                // still updated.
                                                if (GLOBAL_SESSION.myDB.updateAppProfile(PROFILE)) {
                                                    // === Update Global Session ===========================
                                                    if (GLOBAL_SESSION.SERVER_CODE.isEmpty() || GLOBAL_SESSION.DEBTOR_ACCOUNT.isEmpty()) {
                                                        // === Update Server Code In SettingDB ===============================
                                                        GLOBAL_SESSION.myDB.updateSetting(1, PROFILE.ServerCode);
                                                        // === Update Debtor Account In SettingDB ===============================
                                                        GLOBAL_SESSION.myDB.updateSetting(4, PROFILE.Account);
                                                    }

                                                    Utils.deleteCache(curActivity);

                                                    // Every successful save in this file finishes with
                                                    // RESULT_OK and Status "XX", as distinct from the
                                                    // "x" that Out() sends.
                                                    Intent intent = new Intent();
                                                    intent.putExtra("Status", "XX");
                                                    curActivity.setResult(RESULT_OK, intent);
                                                    curActivity.finish();
                                                } else {
                                                    edtClient.setText(SERVERCODE);
                                                    edtDebtorAccount.setText(ACCOUNT);

                                                    if ("https://".equalsIgnoreCase(LOCALPROTOCOL)) {
                                                        spProtocol.setSelection(1);
                                                    } else {
                                                        spProtocol.setSelection(0);
                                                    }

                                                    // The fields keep the scanned values so the user can
                                                    // retry from them.
                                                    ErrorDialog("Failed To Save App Profile!!");
                                                }

                                            } else {
                                                edtClient.setText(SERVERCODE);
                                                edtDebtorAccount.setText(ACCOUNT);

                                                if ("https://".equalsIgnoreCase(LOCALPROTOCOL)) {
                                                    spProtocol.setSelection(1);
                                                } else {
                                                    spProtocol.setSelection(0);
                                                }

                                                // Setup re-reads the fields just filled; edtName is
                                                // not set here, so the profile name sent is whatever
                                                // that field already holds.
                                                Setup();
                                            }
                                        } else {
                                            // A mismatched APPID is reported through FatalError
                                            // here, while the scan listener reports the same case
                                            // through ErrorDialog.
                                            FatalError("Sorry, Code Is Not For The App.");
                                        }

                                    } catch (Exception ex) {
                                        // Any JSON parsing failure or other exception in this
                                        // block is reported through FatalError with its message.
                                        FatalError(ex.getMessage());
                                    }
                                } else {
                                    ErrorDialog("Sorry, Invalid QR Code");
                                }
                            } else {
                                // The status is trimmed and lowercased, so " XX " matches "xx";
                                // statuses other than "xx", "0" and "1" are ignored without
                                // feedback.
                                switch (Objects.requireNonNull(statusX).trim().toLowerCase()) {
                                    case "xx" -> {
                                        // Passes the success status on to this activity's own
                                        // caller with an empty Message.
                                        Intent intent = new Intent();
                                        intent.putExtra("Status", "XX");
                                        intent.putExtra("Message", "");
                                        curActivity.setResult(RESULT_OK, intent);
                                        curActivity.finish();
                                    }

                                    case "0" -> {
                                        // A status of "0" or "1" with an empty message shows no
                                        // dialog.
                                        if (!Objects.requireNonNull(msgX).isEmpty()) {
                                            SuccessDialog(msgX);
                                        }
                                    }
                                    case "1" -> {
                                        if (!Objects.requireNonNull(msgX).isEmpty()) {
                                            ErrorDialog(msgX);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
    );

    /**
     * Both the back key and the power button end here, so leaving this screen reports RESULT_OK
     * with Status "x" rather than RESULT_CANCELED.
     */
    void Out() {
        Intent intent = new Intent();
        intent.putExtra("Status", "x");
        curActivity.setResult(RESULT_OK, intent);
        curActivity.finish();
    }

    void DebtorCheck() {
        askforDebtor = "GENONLINEORDERS".equalsIgnoreCase(GLOBAL_SESSION.CURRENT_APPID);
    }

    void INI() {
        // extras.get returns the stored object and the cast throws ClassCastException for anything
        // other than an AppProfile; onCreate's catch turns that into an error dialog.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("PROFILE")) {
                PROFILE = (AppProfile) extras.get("PROFILE");
            }
        }

        // The session is initialised only when its settings are still empty, so returning to this
        // screen with a loaded session does not reload them.
        if (GLOBAL_SESSION.SETTINGS.size() == 0) {
            GLOBAL_SESSION.ini(curActivity, GLOBAL_SESSION.CURRENT_APPID);
        }

        // Must run before loadMain_Controls, which reads askforDebtor to decide the debtor field's
        // visibility.
        DebtorCheck();
    }

    void loadHeader_Controls() {
        ImageButton btnOut = findViewById(R.id.btnPower);
        TextView txtHeader = findViewById(R.id.txtHeader);

        txtHeader.setText(Utils.fromHtml(curActivity.getResources().getString(R.string.app_name)));
        btnOut.setOnClickListener((v) -> Out());

        imgLogo = findViewById(R.id.imgLogo);
        Drawable iconDefault = ContextCompat.getDrawable(curActivity, R.drawable.cloud_cross);
        Drawable icon = iconDefault;

        // The first icon reflects device connectivity from Utils.isNetworkConnected; later
        // broadcasts replace it according to "server_reachable".
        if (Utils.isNetworkConnected(curActivity)) {
            icon = ContextCompat.getDrawable(curActivity, R.drawable.cloud);
        } else {
            icon = iconDefault;
        }

        imgLogo.setImageDrawable(icon);

        // Tapping the cloud icon opens the about screen.
        imgLogo.setOnClickListener(v -> Utils.OpenAbout(curActivity, ""));
    }

    void loadMain_Controls() {
        Button btnSetup = findViewById(R.id.btnOk);
        ImageView imgManual = findViewById(R.id.imgManual);
        FloatingActionButton btnScanQR = findViewById(R.id.btnScanQR);
        FloatingActionButton btnManual = findViewById(R.id.btnManual);
        edtClient = findViewById(R.id.edtClient);
        edtName = findViewById(R.id.edtName);
        View vwDebtorAccount = findViewById(R.id.vwDebtorAccount);
        View vwName = findViewById(R.id.vwName);
        edtDebtorAccount = findViewById(R.id.edtDebtorAccount);
        spProtocol = findViewById(R.id.spProtocol);

        spProtocol.setSelection(1);

        // The debtor field is shown only for the app that asks for it; Setup requires a value only
        // in that same case.
        if (askforDebtor) {
            vwDebtorAccount.setVisibility(View.VISIBLE);
        } else {
            vwDebtorAccount.setVisibility(View.GONE);
        }

        // The name field is shown only when a profile was passed in; otherwise it stays hidden and
        // empty, so Setup sends an empty name.
        if (PROFILE != null) {
            edtClient.setText(PROFILE.ServerCode);
            edtDebtorAccount.setText(PROFILE.Account);

            if ("https://".equalsIgnoreCase(PROFILE.ServerProtocol)) {
                spProtocol.setSelection(1);
            } else {
                spProtocol.setSelection(0);
            }

            edtName.setText(PROFILE.Name);
            vwName.setVisibility(View.VISIBLE);
        } else {
            vwName.setVisibility(View.GONE);
        }

        // One Animation instance, played with MyBounceInterpolator, is shared by all three buttons
        // so they bounce together.
        final Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);

        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20.0);
        myAnim.setInterpolator(interpolator);

        btnSetup.startAnimation(myAnim);
        btnScanQR.startAnimation(myAnim);
        btnManual.startAnimation(myAnim);

        btnSetup.setOnClickListener(v -> Setup());

        // Reacting only to ACTION_DOWN makes one Enter press call Setup once instead of again on
        // ACTION_UP; returning true consumes the key.
        edtClient.setOnKeyListener((v, keyCode, event) -> {
            if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                Setup();
                return true;
            }
            return false;
        });

        // == Setup Manually ==============================
        btnManual.setOnClickListener(v -> {
            // The current PROFILE, which may be null, is handed to the manual screen, and its
            // result comes back through launchActivity.
            Intent intent = new Intent(curActivity, ManualProfileActivity.class);
            intent.putExtra("PROFILE", PROFILE);
            launchActivity.launch(intent);
        });

        // imgManual is null-checked, unlike the other views, so a layout without R.id.imgManual
        // still loads.
        if (imgManual != null) {
            // == Setup Manually ==============================
            imgManual.setOnClickListener(v -> {
                Intent intent = new Intent(curActivity, ManualProfileActivity.class);
                intent.putExtra("PROFILE", PROFILE);
                launchActivity.launch(intent);
            });
        }

        // The scanner is started through MyAppActivity, and its result arrives in the listener
        // registered below.
        btnScanQR.setOnClickListener(v -> curActivity.ScanBarcode());

        curActivity.setOnScanListner((barcode, format) -> {
            // An empty scan result is ignored without feedback.
            if (!barcode.isEmpty()) {
                if (Utils.isJSONValid(barcode)) {
                    try {
                        JSONObject jObj = new JSONObject(barcode);
                        String SERVERCODE = Utils.JSON_String(jObj, "SERVER_CODE");
                        String ACCOUNT = Utils.JSON_String(jObj, "ACCOUNT");
                        String APPID = Utils.JSON_String(jObj, "APPID");
                        String LOCALPROTOCOL = Utils.JSON_String(jObj, "LOCALPROTOCOL");
                        String NAME = Utils.JSON_String(jObj, "NAME");
                        String LOCALSERVER = Utils.JSON_String(jObj, "LOCALSERVER");

                        String PRIMARY_DB_HOST = Utils.JSON_String(jObj, "PRIMARY_DB_HOST");
                        String PRIMARY_DB_PORT = Utils.JSON_String(jObj, "PRIMARY_DB_PORT");
                        String PRIMARY_DB_USER = Utils.JSON_String(jObj, "PRIMARY_DB_USER");
                        String PRIMARY_DB_PWD = Utils.JSON_String(jObj, "PRIMARY_DB_PWD");
                        String PRIMARY_DB_NAME = Utils.JSON_String(jObj, "PRIMARY_DB_NAME");

                        // === Check If Code For The App =====================
                        if (APPID.equalsIgnoreCase(GLOBAL_SESSION.CURRENT_APPID) || APPID.isEmpty()) {

                            if (!PRIMARY_DB_HOST.isEmpty() && !PRIMARY_DB_NAME.isEmpty()) {

                                // A fresh profile is always built here, discarding any profile
                                // passed in through the intent.
                                PROFILE = new AppProfile();

                                PROFILE.AppID = GLOBAL_SESSION.CURRENT_APPID;
                                PROFILE.ServerCode = SERVERCODE;
                                PROFILE.Account = ACCOUNT;
                                PROFILE.Name = NAME;
                                PROFILE.ServerHost = LOCALSERVER;
                                PROFILE.ServerProtocol = LOCALPROTOCOL;
                                PROFILE.Primary_DB_HOST = PRIMARY_DB_HOST;
                                PROFILE.Primary_DB_PORT = PRIMARY_DB_PORT;
                                PROFILE.Primary_DB_USER = PRIMARY_DB_USER;
                                PROFILE.Primary_DB_PWD = PRIMARY_DB_PWD;
                                PROFILE.Primary_DB_NAME = PRIMARY_DB_NAME;
                                PROFILE.DTOUSER = "SYS";
                                PROFILE.DTOMACID = Utils.getMAC_Address(curActivity);

                                // The save path is the same as in the activity-result callback:
                                // persist, seed settings if needed, clear the cache and finish
                                // with "XX".
                                if (GLOBAL_SESSION.myDB.updateAppProfile(PROFILE)) {
                                    // === Update Global Session ===========================
                                    if (GLOBAL_SESSION.SERVER_CODE.isEmpty() || GLOBAL_SESSION.DEBTOR_ACCOUNT.isEmpty()) {
                                        // === Update Server Code In SettingDB ===============================
                                        GLOBAL_SESSION.myDB.updateSetting(1, PROFILE.ServerCode);
                                        // === Update Debtor Account In SettingDB ===============================
                                        GLOBAL_SESSION.myDB.updateSetting(4, PROFILE.Account);
                                    }

                                    Utils.deleteCache(curActivity);

                                    Intent intent = new Intent();
                                    intent.putExtra("Status", "XX");
                                    curActivity.setResult(RESULT_OK, intent);
                                    curActivity.finish();
                                } else {
                                    edtClient.setText(SERVERCODE);
                                    edtDebtorAccount.setText(ACCOUNT);

                                    if ("https://".equalsIgnoreCase(LOCALPROTOCOL)) {
                                        spProtocol.setSelection(1);
                                    } else {
                                        spProtocol.setSelection(0);
                                    }

                                    ErrorDialog("Failed To Save App Profile!!");
                                }

                            } else {
                                edtClient.setText(SERVERCODE);
                                edtDebtorAccount.setText(ACCOUNT);

                                if ("https://".equalsIgnoreCase(LOCALPROTOCOL)) {
                                    spProtocol.setSelection(1);
                                } else {
                                    spProtocol.setSelection(0);
                                }

                                Setup();
                            }
                        } else {
                            ErrorDialog("Sorry, Code Is Not For The App.");
                        }

                    } catch (Exception ex) {
                        // Parsing errors from the scanned JSON are shown in a dialog, and the
                        // screen stays open for another attempt.
                        ErrorDialog(ex.getMessage());
                    }
                } else {
                    ErrorDialog("Sorry, Invalid QR Code");
                }
            }
        });
    }

    /**
     * Reads the trimmed field values and validates them in order, showing one field error at a
     * time; with both the client ID and the debtor account empty, only the client error appears.
     */
    void Setup() {
        try {
            String clientID = Objects.requireNonNull(edtClient.getText()).toString().trim();
            String profileName = Objects.requireNonNull(edtName.getText()).toString().trim();
            String debtorAccount = Objects.requireNonNull(edtDebtorAccount.getText()).toString().trim();
            // The protocol comes from the spinner's selected text after Utils.StripCode, the same
            // value that server_register passes on to ValidateClient.
            String protocol = Utils.StripCode(spProtocol.getSelectedItem().toString());

            if (clientID.isEmpty()) {
                edtClient.setError("Please enter Client id!!");
                edtClient.requestFocus();
            } else if (askforDebtor && debtorAccount.isEmpty()) {
                edtDebtorAccount.setError("Please enter Debtor Account!!");
                edtDebtorAccount.requestFocus();
            } else {
                // server_register replaces this status text with "Authenticating..." at once.
                StatusView(true, "<b>Connecting...</b>");
                server_register(protocol, clientID, profileName, debtorAccount);
            }
        } catch (Exception ex) {
            ErrorDialog(ex.getMessage());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, so this comes ahead of
        // super.onCreate and setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setup);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        try {
            // Assigned first because Binding, INI and the control loaders all rely on curActivity.
            curActivity = this;
            Binding(null);
            INI();

            // Status controls load first, then the header, then the main controls, which depend on
            // the state INI prepared.
            loadStatus_Controls();
            loadHeader_Controls();
            loadMain_Controls();
        } catch (Exception ex) {
            // Any failure during setup shows a dialog and leaves the activity open, possibly with
            // some controls unbound.
            ErrorDialog(ex.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        Out();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Register the BroadcastReceiver to receive network status updates
            IntentFilter filter = new IntentFilter("network_status");
            int flag;

            // From Android 13 (TIRAMISU) registerReceiver takes an explicit export flag;
            // RECEIVER_EXPORTED lets broadcasts from outside the app reach this receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                flag = Context.RECEIVER_EXPORTED;

                registerReceiver(networkStatusReceiver, filter, flag);
            } else {
                registerReceiver(networkStatusReceiver, filter);
            }

            // The network check service is started on every resume and stopped in onPause, so it
            // runs only while this screen is in the foreground.
            Intent serviceIntent = new Intent(this, NetworkCheckService.class);
            startService(serviceIntent);

        } catch (Exception ex) {
            ex.fillInStackTrace();
            ErrorDialog(ex.getMessage());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        try {
            // Unregistering balances the registration in onResume; if that registration had
            // failed, this throws IllegalArgumentException, which is caught and shown as a Toast.
            unregisterReceiver(networkStatusReceiver);

            Intent serviceIntent = new Intent(this, NetworkCheckService.class);
            stopService(serviceIntent);
        } catch (Exception ex) {
            ex.fillInStackTrace();
            Toast.makeText(this, "[onPause]: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    // === Default Hit Key Event ==================================================
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Volume keys are consumed for both down and up events, so they never change the volume
        // here, and only the release opens the dialog; other keys pass through unchanged.
        int action = event.getAction();

        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN -> {
                if (action == KeyEvent.ACTION_UP) {
                    // Releasing a volume key opens the admin PIN dialog
                    BoldDialog dialog = new BoldDialog(this, Gravity.CENTER);
                    dialog.setContentView(R.layout.dialog_input);

                    TextView dTitle = dialog.findViewById(R.id.title);
                    TextView dMsg = dialog.findViewById(R.id.message);
                    ImageButton btnCloseX = dialog.findViewById(R.id.btnClose);
                    TextInputEditText dInput = dialog.findViewById(R.id.txtInput);
                    Button btnOK = dialog.findViewById(R.id.button);

                    btnCloseX.setOnClickListener(v -> dialog.dismiss());

                    // The input is set up as a masked password field.
                    dInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    dInput.setTransformationMethod(PasswordTransformationMethod.getInstance());

                    dInput.requestFocus();

                    btnOK.setOnClickListener(btnV -> {
                        try {
                            dInput.setError(null);
                            String Text = Objects.requireNonNull(dInput.getText()).toString();
                            if (!Text.isEmpty()) {

                                // The expected PIN is formatted from the current date with
                                // Utils.PinFormat on each attempt and compared ignoring case.
                                String PIN = Utils.PinFormat.format(new Date());

                                // A matching PIN clears the input, closes the dialog and launches
                                // the admin screen through launchActivity, so its result is
                                // handled by the same callback.
                                if (PIN.equalsIgnoreCase(Text)) {
                                    dInput.setText("");
                                    dialog.dismiss();

                                    Intent intent = new Intent(curActivity, AdminSettingActivity.class);
                                    launchActivity.launch(intent);
                                } else {
                                    // A wrong PIN is cleared and flagged so the user can retry
                                    // without closing the dialog.
                                    dInput.setText("");
                                    dInput.setError("Invalid PIN!");
                                    dInput.requestFocus();
                                }
                            } else {
                                dInput.setText("");
                                dInput.setError("Please Enter PIN!");
                                dInput.requestFocus();
                            }
                        } catch (Exception ex) {
                            // Exceptions in the OK handler are swallowed and the dialog stays as
                            // it is.
                            ex.getStackTrace();
                        }

                    });

                    // Pressing Enter in the input repeats the OK button's check, acting only on
                    // ACTION_DOWN and consuming the key.
                    dInput.setOnKeyListener((v, keyCode2, event2) -> {
                        if ((event2.getAction() == KeyEvent.ACTION_DOWN) && (keyCode2 == KeyEvent.KEYCODE_ENTER)) {
                            try {
                                dInput.setError(null);
                                String Text = Objects.requireNonNull(dInput.getText()).toString();
                                if (!Text.isEmpty()) {

                                    String PIN = Utils.PinFormat.format(new Date());

                                    if (PIN.equalsIgnoreCase(Text)) {
                                        dialog.dismiss();
                                        dInput.setText("");
                                        Intent intent = new Intent(curActivity, AdminSettingActivity.class);
                                        launchActivity.launch(intent);
                                    } else {
                                        dInput.setText("");
                                        dInput.setError("Invalid PIN!");
                                        dInput.requestFocus();
                                    }
                                } else {
                                    dInput.setText("");
                                    dInput.setError("Please Enter PIN!");
                                    dInput.requestFocus();
                                }
                            } catch (Exception ex) {
                                ex.getStackTrace();
                            }
                            return true;
                        }
                        return false;
                    });

                    dMsg.setText(Utils.fromHtml("Please Enter <b>PIN</b>"));

                    String titleText = getResources().getString(R.string.app_name);
                    dTitle.setText(Utils.fromHtml(titleText));


                    dialog.show();
                }
                // Returning true for both volume keys stops them from reaching the default
                // handling.
                return true;
            }
            default -> {
                return super.dispatchKeyEvent(event);
            }
        }
    }

    /**
     * Validates the client against the server off the main thread, then builds and saves a profile
     * from the response on the main thread.
     */
    private void server_register(String protocol, String client, String profile_name, String debtor_account) {
        StatusView(true, "Authenticating...");

        // Exceptions inside the callable become a result with status "E-0006" and the exception
        // message, so validation failures arrive in onNext and are shown as MESSAGE rather than
        // reaching onError.
        Observable<SparseArray<String>> observable = Observable.fromCallable(() -> {
            SparseArray<String> result = new SparseArray<>();

            try {
                // The returned SparseArray is read by index in onNext, from 0 (status) to 12
                // (server code).
                return GLOBAL_SESSION.connection.ValidateClient(protocol, client, debtor_account);
            } catch (Exception ex) {
                ex.fillInStackTrace();

                result.put(0, "E-0006");//STATUS
                result.put(1, ex.getMessage());//MESSAGE
                result.put(2, "");//NAME
                return result;
            }
        });

        Observer<SparseArray<String>> observer = new Observer<SparseArray<String>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(SparseArray<String> res) {
                // The status view is hidden first so that every outcome of onNext clears it.
                StatusView(false, "");

                try {
                    String STATUS = Utils.Number_Map_String(res, 0);
                    String MESSAGE = Utils.Number_Map_String(res, 1);
                    String APPNAME = Utils.Number_Map_String(res, 2);
                    String LOCALSERVER = Utils.Number_Map_String(res, 3);
                    String PRIMARY_DB_HOST = Utils.Number_Map_String(res, 4);
                    String PRIMARY_DB_PORT = Utils.Number_Map_String(res, 5);
                    String PRIMARY_DB_NAME = Utils.Number_Map_String(res, 6);
                    String PRIMARY_DB_USER = Utils.Number_Map_String(res, 7);
                    String PRIMARY_DB_PWD = Utils.Number_Map_String(res, 8);
                    String LOCALPROTOCOL = Utils.Number_Map_String(res, 9);
                    String APPID = Utils.Number_Map_String(res, 10);
                    String ACCOUNT = Utils.Number_Map_String(res, 11);
                    String SERVERCODE = Utils.Number_Map_String(res, 12);

                    // An empty status and any status other than "0", such as "E-0006", both show
                    // the server's MESSAGE.
                    if (!STATUS.isEmpty()) {
                        if (STATUS.equalsIgnoreCase("0")) {

                            // Host and name are checked separately to give a specific message,
                            // whereas the QR and manual paths test both together and fall back to
                            // Setup.
                            if (PRIMARY_DB_HOST.isEmpty()) {
                                ErrorDialog("No Database Host Found");
                                return;
                            }

                            if (PRIMARY_DB_NAME.isEmpty()) {
                                ErrorDialog("No Database Name Found");
                                return;
                            }

                            AppProfile newProfile = new AppProfile();

                            newProfile.AppID = GLOBAL_SESSION.CURRENT_APPID;
                            // ServerCode and Account take the values the user typed and passed in,
                            // not those from the response.
                            newProfile.ServerCode = client;
                            newProfile.Account = debtor_account;
                            // The profile name comes from the response at index 2.
                            newProfile.Name = APPNAME;
                            newProfile.ServerHost = LOCALSERVER;
                            newProfile.ServerProtocol = LOCALPROTOCOL;
                            newProfile.Primary_DB_HOST = PRIMARY_DB_HOST;
                            newProfile.Primary_DB_PORT = PRIMARY_DB_PORT;
                            newProfile.Primary_DB_USER = PRIMARY_DB_USER;
                            newProfile.Primary_DB_PWD = PRIMARY_DB_PWD;
                            newProfile.Primary_DB_NAME = PRIMARY_DB_NAME;
                            newProfile.DTOUSER = "SYS";
                            newProfile.DTOMACID = Utils.getMAC_Address(curActivity);

                            // On a successful save the steps match the QR path: seed settings if
                            // the session lacks them, clear the cache and finish with "XX".
                            if (GLOBAL_SESSION.myDB.updateAppProfile(newProfile)) {
                                // === Update Global Session ===========================
                                if (GLOBAL_SESSION.SERVER_CODE.isEmpty() || GLOBAL_SESSION.DEBTOR_ACCOUNT.isEmpty()) {
                                    // === Update Server Code In SettingDB ===============================
                                    GLOBAL_SESSION.myDB.updateSetting(1, client);
                                    // === Update Debtor Account In SettingDB ===============================
                                    GLOBAL_SESSION.myDB.updateSetting(4, debtor_account);
                                }

                                Utils.deleteCache(curActivity);

                                Intent intent = new Intent();
                                intent.putExtra("Status", "XX");
                                curActivity.setResult(RESULT_OK, intent);
                                curActivity.finish();
                            } else {
                                ErrorDialog("Failed To Save App Profile!!");
                            }
                        } else {
                            ErrorDialog(MESSAGE);
                        }
                    } else {
                        ErrorDialog(MESSAGE);
                    }
                } catch (Exception ex) {
                    ErrorDialog(ex.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                // Reached for errors raised outside the callable's own try, which are shown with
                // their message.
                ErrorDialog(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        };

        // The callable runs on an IO thread and the observer runs on the main thread, which the
        // dialogs, StatusView and finish calls in onNext need.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
