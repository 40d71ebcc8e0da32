/*
 * Lets the user type, scan or receive connection details (server code, account, local server,
 * protocol, company name and primary database host, port, user, password and name) and saves them
 * as an AppProfile. onCreate first stores the activity reference, then INI reads an optional
 * "PROFILE" extra and, if needed, initialises GLOBAL_SESSION. After that the header and main
 * controls are loaded, and the main controls prefill the fields from that profile. Scanned or
 * returned JSON fills the same fields and calls Setup, which saves through GLOBAL_SESSION.myDB and
 * finishes with Status "XX". Leaving by back or the power button returns Status "0" without
 * saving. While the activity is resumed, a "network_status" receiver and NetworkCheckService keep
 * the header cloud icon current.
 */
package com.solrinix.genesis_core;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.solrinix.genesis_core.view.MyBounceInterpolator;

import java.util.Objects;

import org.json.JSONObject;

public class ManualProfileActivity extends MyAppActivity {
    /**
     * Set to this at the start of onCreate; every callback below uses it for setResult and finish,
     * so it must be assigned before any of them can run.
     */
    private MyAppActivity curActivity = null;

    /**
     * Assigned in loadHeader_Controls; the network receiver swaps its drawable, and if onCreate
     * failed before that assignment the receiver's catch absorbs the resulting exception.
     */
    private ImageView imgLogo=null;

    /**
     * Either passed in through the "PROFILE" extra, which puts the screen in edit mode, or created
     * by Setup when null; Setup overwrites every field it owns before saving.
     */
    private AppProfile PROFILE=null;

    /**
     * Bound in loadMain_Controls; the result handler, the scan listener and Setup all dereference
     * them without null checks.
     */
    private TextInputEditText edtClient=null,edtDebtorAccount=null,edtLocalServer=null,edtCompanyName=null,
            edtPrimary_DB_HOST=null,edtPrimary_DB_PORT=null,edtPrimary_DB_USER=null,edtPrimary_DB_PWD=null,edtPrimary_DB_NAME=null;

    private Spinner spProtocol=null;

    /**
     * Handles "network_status" broadcasts only while registered between onResume and onPause.
     */
    private final BroadcastReceiver networkStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent != null && intent.getAction() != null) {
                    if (intent.getAction().equalsIgnoreCase("network_status")) {
                        // A missing extra counts as unreachable, so the crossed-cloud icon is
                        // shown.
                        boolean serverReachable = intent.getBooleanExtra("server_reachable", false);
                        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.cloud_cross);

                        if (serverReachable) {
                            drawable = ContextCompat.getDrawable(context, R.drawable.cloud);
                        }
                        else{
                            drawable = ContextCompat.getDrawable(context, R.drawable.cloud_cross);
                        }
                        imgLogo.setImageDrawable(drawable);

                    }
                }
            }
            catch (Exception error){
                // Failures are swallowed here; fillInStackTrace only refreshes the trace and
                // nothing is logged or shown.
                error.fillInStackTrace();
            }
        }
    };

    /**
     * Registered as a field initializer so the registration happens during construction, before
     * the activity starts, which the Activity Result API requires.
     */
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result_main) {

                    // Results other than RESULT_OK, and results without data, are ignored
                    // entirely.
                    if (result_main.getResultCode() == Activity.RESULT_OK){

                        Intent data = result_main.getData();

                        if (data!=null){

                            Bundle extras = data.getExtras();
                            // Stays empty unless Text is empty, which routes any non-empty Text to
                            // the default branch.
                            String returnAction="";

                            String text = ""; // Key == "Text"
                            String status = ""; // Key == "Status"
                            String msg =""; // Key == "Message","MSG"

                            if (extras != null){

                                if (extras.containsKey("Text")) text = extras.getString("Text");

                                if (extras.containsKey("Status")) status = extras.getString("Status");

                                if (extras.containsKey("Message")) msg = extras.getString("Message");

                                // Read after "Message", so when both keys are present "MSG" wins.
                                if (extras.containsKey("MSG")) msg = extras.getString("MSG");
                            }

                            // Text takes priority over Status: Text="" with Status=" 1 " trims to
                            // "1" and shows an error dialog, while Text="{...}" leaves
                            // returnAction empty and falls to JSON parsing.
                            if(Objects.requireNonNull(text).isEmpty()){
                                returnAction = Objects.requireNonNull(status).trim();
                            }

                            switch (returnAction){

                                case "0":

                                    if (!Objects.requireNonNull(msg).isEmpty()) SuccessDialog(msg);
                                    break;

                                case "1":

                                    if (!Objects.requireNonNull(msg).isEmpty()) ErrorDialog(msg);
                                    break;

                                // Passes "XX" on to this activity's own caller with an empty
                                // message, so a chain of screens can close one after another.
                                case "XX": // Close and return to the caller

                                    Intent rtn = new Intent();
                                    rtn.putExtra("Status","XX");
                                    rtn.putExtra("Message","");
                                    curActivity.setResult(RESULT_OK,rtn);
                                    curActivity.finish();
                                    break;

                                default:

                                    // Only scanned text is parsed; an unknown status alone is ignored
                                    if (text.isEmpty()) break;

                                    // Text that is not valid JSON produces "Not Supported" and
                                    // leaves the fields unchanged.
                                    if (Utils.isJSONValid(text)) {

                                        try {

                                            JSONObject obj = new JSONObject(text);

                                            String SERVER_CODE = Utils.JSON_String(obj, "SERVER_CODE");
                                            String ACCOUNT = Utils.JSON_String(obj, "ACCOUNT");
                                            String APPID = Utils.JSON_String(obj, "APPID");
                                            String LOCALSERVER = Utils.JSON_String(obj, "LOCALSERVER");
                                            String LOCALPROTOCOL = Utils.JSON_String(obj, "LOCALPROTOCOL");
                                            String COMPANYNAME = Utils.JSON_String(obj, "COMPANYNAME");
                                            String PRIMARY_DB_HOST = Utils.JSON_String(obj, "PRIMARY_DB_HOST");
                                            String PRIMARY_DB_PORT = Utils.JSON_String(obj, "PRIMARY_DB_PORT");
                                            String PRIMARY_DB_USER = Utils.JSON_String(obj, "PRIMARY_DB_USER");
                                            String PRIMARY_DB_PWD = Utils.JSON_String(obj, "PRIMARY_DB_PWD");
                                            String PRIMARY_DB_NAME = Utils.JSON_String(obj, "PRIMARY_DB_NAME");

                                            // An APPID matching the current app id (ignoring case)
                                            // is accepted, and an empty APPID counts as usable by
                                            // any app; otherwise nothing is filled.
                                            if (APPID.equalsIgnoreCase(GLOBAL_SESSION.CURRENT_APPID) || APPID.isEmpty()) {

                                                edtClient.setText(SERVER_CODE);
                                                edtDebtorAccount.setText(ACCOUNT);
                                                edtLocalServer.setText(LOCALSERVER);
                                                edtCompanyName.setText(COMPANYNAME);
                                                edtPrimary_DB_HOST.setText(PRIMARY_DB_HOST);
                                                edtPrimary_DB_PORT.setText(PRIMARY_DB_PORT);
                                                edtPrimary_DB_USER.setText(PRIMARY_DB_USER);
                                                edtPrimary_DB_PWD.setText(PRIMARY_DB_PWD);
                                                edtPrimary_DB_NAME.setText(PRIMARY_DB_NAME);

                                                if ("https://".equalsIgnoreCase(LOCALPROTOCOL)) {

                                                    spProtocol.setSelection(1);

                                                } else spProtocol.setSelection(0);

                                                // Saves at once, so a successful code closes the
                                                // screen without pressing OK; Setup catches its own
                                                // errors, so the catch below sees JSON and
                                                // field-filling failures.
                                                Setup();

                                            } else ErrorDialog("Sorry, Code Is Not For The App.");
                                        }
                                        catch (Exception error){

                                            ErrorDialog(error.getMessage());
                                        }
                                    }
                                    else ErrorDialog("Not Supported");

                                    break;
                            }
                        }
                    }
                }
            });

    /**
     * Finishes with Status "0" and saves nothing, unlike Setup's "XX", so the caller can tell a
     * cancel from a save.
     */
    void Out(){

        Intent rtn = new Intent();
        rtn.putExtra("Status", "0");
        curActivity.setResult(RESULT_OK, rtn);
        curActivity.finish();

    }

    /**
     * Must run before loadMain_Controls, which reads PROFILE to prefill the fields.
     */
    void INI(){

        Bundle extras = getIntent().getExtras();

        if (extras != null){

            if (extras.containsKey("PROFILE")) this.PROFILE=(AppProfile) extras.get("PROFILE"); // profile
        }

        // Initialises the shared session for the current app id only when no settings are loaded,
        // so an existing session is reused rather than reloaded.
        if (GLOBAL_SESSION.SETTINGS.size()==0) GLOBAL_SESSION.ini(curActivity,GLOBAL_SESSION.CURRENT_APPID);
    }

    void loadHeader_Controls(){
        Drawable drawable;
        ImageButton btnPower = findViewById(R.id.btnPower);
        TextView txtHeader = findViewById(R.id.txtHeader);

        txtHeader.setText(Utils.fromHtml(curActivity.getResources().getString(R.string.app_name)));

        btnPower.setOnClickListener(v-> Out());

        imgLogo = findViewById(R.id.imgLogo);

        drawable = ContextCompat.getDrawable(this, R.drawable.cloud_cross);

        // The first icon reflects Utils.isNetworkConnected; later broadcasts replace it based on
        // the service's "server_reachable" flag.
        if (Utils.isNetworkConnected(curActivity)){

            drawable = ContextCompat.getDrawable(this, R.drawable.cloud);
        }
        else{

            drawable = ContextCompat.getDrawable(this, R.drawable.cloud_cross);
        }
        imgLogo.setImageDrawable(drawable);

        // Tapping the logo opens the about screen with an empty second argument.
        imgLogo.setOnClickListener(v->{
            Utils.OpenAbout(curActivity,"");
        });
    }

    /**
     * Binds the form, prefills it from PROFILE, animates the buttons and installs the OK, scan and
     * scan-result handlers.
     */
    void loadMain_Controls(){
        FloatingActionButton btnOk = findViewById(R.id.btnOk);
        FloatingActionButton btnScanQr = findViewById(R.id.btnScanQR);

        edtClient = findViewById(R.id.edtClient);
        edtDebtorAccount = findViewById(R.id.edtDebtorAccount);
        edtLocalServer = findViewById(R.id.edtLocalServer);
        edtCompanyName = findViewById(R.id.edtCompanyName);

        edtPrimary_DB_HOST = findViewById(R.id.edtPrimary_DB_HOST);
        edtPrimary_DB_PORT = findViewById(R.id.edtPrimary_DB_PORT);
        edtPrimary_DB_USER = findViewById(R.id.edtPrimary_DB_USER);
        edtPrimary_DB_PWD = findViewById(R.id.edtPrimary_DB_PWD);
        edtPrimary_DB_NAME = findViewById(R.id.edtPrimary_DB_NAME);

        spProtocol=findViewById(R.id.spProtocol);

        // When no profile was passed in, the fields keep their layout defaults and the spinner
        // keeps its initial selection.
        if (PROFILE!=null){

            edtClient.setText(PROFILE.ServerCode);
            edtDebtorAccount.setText(PROFILE.Account);
            edtLocalServer.setText(PROFILE.ServerHost);
            edtCompanyName.setText(PROFILE.Name);

            edtPrimary_DB_HOST.setText(PROFILE.Primary_DB_HOST);
            edtPrimary_DB_PORT.setText(PROFILE.Primary_DB_PORT);
            edtPrimary_DB_USER.setText(PROFILE.Primary_DB_USER);
            edtPrimary_DB_PWD.setText(PROFILE.Primary_DB_PWD);
            edtPrimary_DB_NAME.setText(PROFILE.Primary_DB_NAME);

            if ("https://".equalsIgnoreCase(PROFILE.ServerProtocol)) {

                spProtocol.setSelection(1);

            } else spProtocol.setSelection(0);
        }

        // load animation

        Animation myBounce = AnimationUtils.loadAnimation(this, R.anim.bounce);

        // Use custom animation interpolator to achieve the bounce effect
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20.0);
        // One Animation instance is started on both buttons, so they bounce together with the same
        // interpolator.
        myBounce.setInterpolator(interpolator);

        // start animation
        btnOk.startAnimation(myBounce);
        btnScanQr.startAnimation(myBounce);

        // set a listener
        btnOk.setOnClickListener(v->Setup());
        // The scan listener registered below handles scanned contents in the same way as the
        // launcher's JSON branch.
        btnScanQr.setOnClickListener(v->curActivity.ScanBarcode());

        curActivity.setOnScanListner((contents, format) -> {

            // Empty scan contents are ignored without any message.
            if (!contents.isEmpty()){

                if (Utils.isJSONValid(contents)) {

                    try {

                        JSONObject obj = new JSONObject(contents);

                        String SERVER_CODE = Utils.JSON_String(obj, "SERVER_CODE");
                        String ACCOUNT = Utils.JSON_String(obj, "ACCOUNT");
                        String APPID = Utils.JSON_String(obj, "APPID");
                        String LOCALPROTOCOL = Utils.JSON_String(obj, "LOCALPROTOCOL");
                        String LOCALSERVER = Utils.JSON_String(obj, "LOCALSERVER");
                        String COMPANYNAME = Utils.JSON_String(obj, "COMPANYNAME");

                        String PRIMARY_DB_HOST = Utils.JSON_String(obj, "PRIMARY_DB_HOST");
                        String PRIMARY_DB_PORT = Utils.JSON_String(obj, "PRIMARY_DB_PORT");
                        String PRIMARY_DB_USER = Utils.JSON_String(obj, "PRIMARY_DB_USER");
                        String PRIMARY_DB_PWD = Utils.JSON_String(obj, "PRIMARY_DB_PWD");
                        String PRIMARY_DB_NAME = Utils.JSON_String(obj, "PRIMARY_DB_NAME");

                        // Same app-id rule as the result launcher: a match (ignoring case) or an
                        // empty APPID fills the form, and anything else shows an error.
                        if (APPID.equalsIgnoreCase(GLOBAL_SESSION.CURRENT_APPID) || APPID.isEmpty()) {

                            edtClient.setText(SERVER_CODE);
                            edtDebtorAccount.setText(ACCOUNT);
                            edtLocalServer.setText(LOCALSERVER);
                            edtCompanyName.setText(COMPANYNAME);

                            edtPrimary_DB_HOST.setText(PRIMARY_DB_HOST);
                            edtPrimary_DB_PORT.setText(PRIMARY_DB_PORT);
                            edtPrimary_DB_USER.setText(PRIMARY_DB_USER);
                            edtPrimary_DB_PWD.setText(PRIMARY_DB_PWD);
                            edtPrimary_DB_NAME.setText(PRIMARY_DB_NAME);

                            if ("https://".equalsIgnoreCase(LOCALPROTOCOL)) {

                                spProtocol.setSelection(1);

                            } else spProtocol.setSelection(0);

                            // As in the result launcher, a valid scan saves and closes
                            // immediately.
                            Setup();

                        } else ErrorDialog("Sorry, Code Is Not For The App.");
                    }
                    catch (Exception error){

                        ErrorDialog(error.getMessage());
                    }
                }
                else ErrorDialog("Not Supported");
            }
        });
    }

    /**
     * Collects the trimmed form values into PROFILE, stamps the current app id, "SYS" as DTOUSER
     * and the device MAC from Utils.getMAC_Address, then saves. On success it finishes with Status
     * "XX", and on failure it shows a dialog and stays open.
     */
    void Setup(){

        try {

            final String CLIENT = Objects.requireNonNull(edtClient.getText()).toString().trim();
            final String ACCOUNT = Objects.requireNonNull(edtDebtorAccount.getText()).toString().trim();
            final String LOCALSERVER = Objects.requireNonNull(edtLocalServer.getText()).toString().trim();
            final String COMPANYNAME = Objects.requireNonNull(edtCompanyName.getText()).toString().trim();

            final String PRIMARY_DB_HOST = Objects.requireNonNull(edtPrimary_DB_HOST.getText()).toString().trim();
            final String PRIMARY_DB_PORT = Objects.requireNonNull(edtPrimary_DB_PORT.getText()).toString().trim();
            final String PRIMARY_DB_USER = Objects.requireNonNull(edtPrimary_DB_USER.getText()).toString().trim();
            final String PRIMARY_DB_PWD = Objects.requireNonNull(edtPrimary_DB_PWD.getText()).toString().trim();
            final String PRIMARY_DB_NAME = Objects.requireNonNull(edtPrimary_DB_NAME.getText()).toString().trim();

            // The protocol comes from the spinner's display text passed through Utils.StripCode
            // rather than from its position.
            final String LOCALPROTOCOL = Utils.StripCode(spProtocol.getSelectedItem().toString());

            final String DTOUSER = "SYS";

            // Only the server code is required; every other field may be saved empty.
            if (CLIENT.isEmpty()){

                edtClient.setError("Please enter Server Code!!");
                edtClient.requestFocus();
                return;

            }

            // Without an incoming profile a new one is created, so OK on an empty-start screen
            // adds a profile rather than editing one.
            if (PROFILE==null) PROFILE=new AppProfile();

            PROFILE.AppID=GLOBAL_SESSION.CURRENT_APPID;
            PROFILE.ServerCode=CLIENT;
            PROFILE.Account=ACCOUNT;
            PROFILE.Name=COMPANYNAME;
            PROFILE.ServerHost=LOCALSERVER;
            PROFILE.ServerProtocol=LOCALPROTOCOL;

            PROFILE.Primary_DB_HOST=PRIMARY_DB_HOST;
            PROFILE.Primary_DB_PORT=PRIMARY_DB_PORT;
            PROFILE.Primary_DB_USER=PRIMARY_DB_USER;
            PROFILE.Primary_DB_PWD=PRIMARY_DB_PWD;
            PROFILE.Primary_DB_NAME=PRIMARY_DB_NAME;

            PROFILE.DTOUSER=DTOUSER;
            PROFILE.DTOMACID=Utils.getMAC_Address(curActivity);

            if (GLOBAL_SESSION.myDB.updateAppProfile(PROFILE)){

                // Settings 1 and 4 receive this server code and account only while the session
                // lacks either value, so an existing global selection is not overwritten.
                if (GLOBAL_SESSION.SERVER_CODE.isEmpty() || GLOBAL_SESSION.DEBTOR_ACCOUNT.isEmpty()) {

                    GLOBAL_SESSION.myDB.updateSetting(1, CLIENT);
                    GLOBAL_SESSION.myDB.updateSetting(4,ACCOUNT);
                }

                // The cache is cleared before returning, after the profile is stored.
                Utils.deleteCache(curActivity);

                Intent rtn = new Intent();
                // Returns the same "XX" code that this activity's own result handler treats as
                // "close and return to the caller".
                rtn.putExtra("Status","XX");
                curActivity.setResult(RESULT_OK,rtn);
                curActivity.finish();

            } else ErrorDialog("Failed To Save App Profile!!");
        }
        catch (Exception e){

            // Covers, for example, a null EditText text or a null spinner selection, which make
            // requireNonNull or toString throw.
            ErrorDialog(e.getMessage());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Steps run in order: layout, fullscreen flag, then the try block below.
        super.onCreate(savedInstanceState);
       setContentView(R.layout.activity_manual_profile);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        try {

            // Assigned first because every later step and callback relies on it.
            curActivity=this;

            Binding(null);

            INI();
            loadStatus_Controls();
            loadHeader_Controls();
            loadMain_Controls();
        }
        catch (Exception error){

            // A failure part-way leaves the later controls unbound while the activity stays open
            // showing the error.
            ErrorDialog(error.getMessage());
        }
    }

    /**
     * Finishing is left to Out, which also sets the "0" result; super is not called.
     */
    @Override
    public void onBackPressed() {

        Out();
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {

            // On Android 13 and later the receiver is registered as not exported, so broadcasts
            // from other apps are not delivered to it.
            IntentFilter intentFilter = new IntentFilter("network_status");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

                registerReceiver(networkStatusReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);

            } else {

                registerReceiver(networkStatusReceiver, intentFilter);
            }
            // Started on every resume and stopped on every pause, paired with the receiver's
            // registration.
            startService(new Intent(this, NetworkCheckService.class));
        }
        catch (Exception error){

            error.fillInStackTrace();

            ErrorDialog(error.getMessage());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        try {

            // unregisterReceiver throws IllegalArgumentException if onResume failed to register;
            // the catch turns that into a toast instead of a crash.
            unregisterReceiver(networkStatusReceiver);
            stopService(new Intent(this, NetworkCheckService.class));

        } catch (Exception error){
            error.fillInStackTrace();
            Toast.makeText(this, "[onPause]: "+error.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
