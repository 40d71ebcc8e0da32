/*
 * Runs the main scan screen: onCreate makes sure a database profile is loaded and wires the
 * header, footer and invoice box, then SetupPage loads the user's till parameters on an IO thread.
 * A barcode from the scan listener, the Enter or Search key, or a returned activity result is put
 * in query and handed to ScanDocument. ScanDocument cuts the document number out, looks up its
 * header and opens one of two follow-up screens. Background work answers with a SparseArray
 * holding "0" or an error code at key 0 and the message at key 1. SetupPage, ScanDocument and the
 * database button share the three parameter fields.
 */
package com.solrinix.gensecuritycheck;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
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
import com.solrinix.genesis_core.model.DOCHeader;
import com.solrinix.genesis_core.model.MyAppActivity;
import com.solrinix.genesis_core.services.NetworkCheckService;
import com.solrinix.genesis_core.view.BoldDialog;
import com.solrinix.gensecuritycheck.view.DetailsVerifyActivity;
import com.solrinix.gensecuritycheck.view.ScanAllItemsActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Objects;

public class MainActivity extends MyAppActivity {

    //---------------------------------
    //--------View Variables-----------
    //---------------------------------
    private MyAppActivity curActivity = null;
    /**
     * Recreated in onCreate and again on every activity result; supplies USERCODE and APP_ID to
     * parameter loads and launched screens.
     */
    private LOCAL_SESSION session;
    private ImageView picMain;
    private TextInputEditText edtInvoice;
    private ImageView imgLogo;
    //---------------------------------
    //--------General Variables--------
    //---------------------------------
    private String query = "";
    //---------------------------------
    //--------System Variables----------
    //---------------------------------
    private DOCHeader DOCUMENT;
    /**
     * Filled from till parameter key 78 by SetupPage or ScanDocument and passed on as EXPIRY_TIME.
     */
    private int Slip_Scan_Expiry_Time = 0;
    /**
     * Filled from key 76. A value of 0 makes ScanDocument reload all three parameters before
     * cutting the barcode, and the database button sets it back to 0 for that reason.
     */
    private int Length_of_Document_Number = 0;
    /**
     * Filled from key 77 and counted from 1, so 0 or less means the whole barcode is used as the
     * document number.
     */
    private int Start_Position_of_Document_Number = 0;
    /**
     * Not read from the parameters; SetupPage resets it to 3 on each run and it is passed on as
     * MAX_ITEMS.
     */
    private int MAX_ITEMS = 3;

    /**
     * Shows the closing choice. No just finishes this activity. Yes signs out of the current app,
     * then restarts SplashActivity with the current module and app id.
     */
    void Out() {
        final BoldDialog dialog = new BoldDialog(curActivity, Gravity.CENTER);
        dialog.setContentView(R.layout.dialog_query);
        TextView title = (TextView) dialog.findViewById(R.id.title);
        TextView message = (TextView) dialog.findViewById(R.id.message);
        ImageButton btnClose = (ImageButton) dialog.findViewById(R.id.btnClose);
        // The close icon only dismisses the dialog and stays on this screen.
        btnClose.setOnClickListener(v -> dialog.dismiss());

        Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
        Button btnNo = (Button) dialog.findViewById(R.id.btnNo);
        btnNo.setOnClickListener(v -> {
            dialog.dismiss();
            curActivity.finish();
        });
        btnYes.setOnClickListener(v -> {
            try {
                // Both callbacks do the same restart, so a sign-out that reports an error still
                // leaves this screen.
                GLOBAL_SESSION.SignOut(curActivity, GLOBAL_SESSION.CURRENT_APPID, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> Results) {
                        Intent mainIntent = new Intent(curActivity, SplashActivity.class);
                        mainIntent.putExtra("MODULE", GLOBAL_SESSION.CURRENT_MODULE);
                        mainIntent.putExtra("APPID", GLOBAL_SESSION.CURRENT_APPID);
                        startActivity(mainIntent);
                        curActivity.finish();
                    }

                    @Override
                    public void onActionError(Throwable t) {
                        Intent mainIntent = new Intent(curActivity, SplashActivity.class);
                        mainIntent.putExtra("MODULE", GLOBAL_SESSION.CURRENT_MODULE);
                        mainIntent.putExtra("APPID", GLOBAL_SESSION.CURRENT_APPID);
                        startActivity(mainIntent);
                        curActivity.finish();
                    }
                });
            } catch (Exception ex) {
                Toast.makeText(curActivity, "Button Close: " + ex.getMessage(), Toast.LENGTH_LONG).show();
            }
            // Reached right after SignOut returns or throws, without waiting for either callback;
            // a thrown exception is shown as a toast first.
            dialog.dismiss();
        });

        btnNo.setText("[Close]");
        btnYes.setText("[Logout]");
        title.setText(Html.fromHtml("Closing"));
        message.setText(Html.fromHtml("Select Closing Method:"));
        dialog.show();
    }

    /**
     * Initialises the global session only when no profile is loaded or its primary database name
     * is null or empty, so a repeat call with a usable profile does nothing. It needs session set
     * first because it reads session.APP_ID.
     */
    void DB_INI() {
        if (GLOBAL_SESSION.CurrentProfile == null
                || GLOBAL_SESSION.CurrentProfile.Primary_DB_NAME == null
                || GLOBAL_SESSION.CurrentProfile.Primary_DB_NAME.isEmpty())
            GLOBAL_SESSION.ini(curActivity, session.APP_ID);
    }

    void loadHeader_Controls() {
        TextView txtHeader = (TextView) findViewById(R.id.txtHeader);
        // Reads Primary_DB_NAME directly, so it relies on DB_INI having left a CurrentProfile in
        // place; a null profile throws here and is caught in onCreate.
        txtHeader.setText(Html.fromHtml("<b>" + getResources().getString(R.string.app_name) + "</b>" + " //" + GLOBAL_SESSION.CurrentProfile.Primary_DB_NAME));
        ImageButton btnPower = (ImageButton) findViewById(R.id.btnPower);
        btnPower.setOnClickListener(v -> Out());
        // Tapping the header reloads the till parameters and refreshes the screen.
        txtHeader.setOnClickListener(v -> {
            SetupPage();
        });
        imgLogo = (ImageView) findViewById(R.id.imgLogo);
        // Sets only the starting connectivity icon; networkStatusReceiver updates it while the
        // activity is resumed.
        if (Utils.isNetworkConnected(curActivity))
            imgLogo.setImageDrawable(curActivity.getResources().getDrawable(R.drawable.cloud));
        else
            imgLogo.setImageDrawable(curActivity.getResources().getDrawable(R.drawable.cloud_cross));
    }

    void loadFooter_Controls() {
        TextView txtFooter = (TextView) findViewById(R.id.txtFooter);
        txtFooter.setText(Html.fromHtml(getResources().getString(R.string.app_power) + " <b>" + Utils.getMyVersion(curActivity) + "</b>"));
        final ImageButton btnSettings = (ImageButton) findViewById(R.id.btnSettings);
        ImageButton btnDB = (ImageButton) findViewById(R.id.btnDB);

        btnSettings.setOnClickListener(v -> {
            try {
                Intent mIntent = new Intent(curActivity, SettingsActivity.class);
                mIntent.putExtra("USERCODE", session.USERCODE);
                mIntent.putExtra("SHOW_RESET", true);
                // Launched through launchActivity, so a returned Status of x or xx can finish or
                // restart this screen.
                launchActivity.launch(mIntent);
            } catch (Exception ex) {
                Toast.makeText(curActivity, "Button OK: " + ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

        btnDB.setOnClickListener(v -> {
            try {
                //Clear Locals
                Length_of_Document_Number = 0;
                Slip_Scan_Expiry_Time = 0;
                Start_Position_of_Document_Number = 0;
                // With Length_of_Document_Number back at 0, the next ScanDocument reloads the
                // parameters, so values for a newly chosen connection are used without another
                // SetupPage.
                Intent mIntent = new Intent(curActivity, ConnectionsActivity.class);
                mIntent.putExtra("USERCODE", session.USERCODE);
                launchActivity.launch(mIntent);
            } catch (Exception ex) {
                Toast.makeText(curActivity, "Button OK: " + ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        // Hardware scans bypass the text box: a non-empty barcode becomes the query and is looked
        // up at once, and an empty one is ignored.
        setOnScanListner((BARCODE, LABEL) -> {
            if (!BARCODE.isEmpty()) {
                query = BARCODE;
                ScanDocument();
            }
        });
    }

    void loadMain_Controls() {
        picMain = (ImageView) findViewById(R.id.picMain);
        edtInvoice = (TextInputEditText) findViewById(R.id.edtInvoice);
        // Only ACTION_DOWN is handled, so one press of Enter or Search starts one lookup rather
        // than one for each of the down and up events. Returning true keeps the key from reaching
        // the field.
        edtInvoice.setOnKeyListener((v, keyCode, event) -> {
            boolean handled = false;
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_SEARCH:
                        // Trimmed so surrounding spaces do not shift the substring cut in
                        // ScanDocument. Unlike the other two paths, an empty entry is not filtered
                        // here.
                        query = Objects.requireNonNull(edtInvoice.getText()).toString().trim();
                        ScanDocument();
                        handled = true;
                        break;
                }
            }
            return handled;
        });
        // The parameter load runs last, after picMain and edtInvoice are assigned, because its
        // success path calls RefreshWindow, which uses both.
        SetupPage();
    }

    /**
     * Called only after a successful parameter load. It shows the main image from the global URL
     * and returns focus to the invoice box for the next entry.
     */
    void RefreshWindow() {
        try {
            Utils.DisplayImage(this, GLOBAL_SESSION.Full_IMAGE_URL_360, picMain);
            edtInvoice.requestFocus();
        } catch (Exception ex) {
            ErrorDialog(ex.getMessage());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        try {
            Binding(SplashActivity.class);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // curActivity and session must be set before DB_INI and the load methods, which read
            // both. Any exception skips the remaining setup steps and only shows a toast.
            curActivity = this;
            session = new LOCAL_SESSION(this);
            DB_INI();
            loadHeader_Controls();
            loadFooter_Controls();
            loadMain_Controls();
        } catch (Exception ex) {
            ex.fillInStackTrace();
            Toast.makeText(this, "Window Error: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            IntentFilter networkStatusFilter = new IntentFilter("network_status");
            // From API 33 a runtime receiver must state whether it is exported, so the flagged
            // overload is reached through ReceiverRegistrar; older versions use the two-argument
            // call.
            if (Build.VERSION.SDK_INT >= 33) {
                ReceiverRegistrar.register(this, networkStatusReceiver, networkStatusFilter, Context.RECEIVER_EXPORTED);
            } else {
                registerReceiver(networkStatusReceiver, networkStatusFilter);
            }
            // Started here and stopped in onPause, matching the receiver's register and unregister
            // pair.
            startService(new Intent(this, NetworkCheckService.class));
        } catch (Exception ex) {
            ex.fillInStackTrace();
            Toast.makeText(this, "[onResume]: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Unregistering a receiver that is not registered throws; that error, like any service
            // error, ends in the toast below.
            unregisterReceiver(networkStatusReceiver);
            stopService(new Intent(this, NetworkCheckService.class));
        } catch (Exception ex) {
            ex.fillInStackTrace();
            Toast.makeText(this, "[onPause]: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; it always goes through the closing dialog.
        Out();
    }

    /**
     * Shows a wait status, then on an IO thread loads the user's till parameters from local
     * storage. When none are cached it loads them from the server connection. Keys 76 to 78 go
     * into the parameter fields, and the outcome is handled on the main thread.
     */
    private void SetupPage() {
        StatusView(true, "Please Wait...");
        Observable.fromCallable(() -> {
            SparseArray<String> Results = new SparseArray<>();
            try {
                Results = GLOBAL_SESSION.LoadLocalParameters(curActivity, session.USERCODE);
                // When the connection load runs, its result replaces the local one, so the status
                // shown is that of the server load.
                if (GLOBAL_SESSION.USER_TIL_Param.size() == 0)
                    Results = GLOBAL_SESSION.connection.LoadParameters(session.USERCODE, this::publishStatus);

                Slip_Scan_Expiry_Time = Utils.String2Int(Utils.Number_Map_String(GLOBAL_SESSION.USER_TIL_Param, 78));
                Length_of_Document_Number = Utils.String2Int(Utils.Number_Map_String(GLOBAL_SESSION.USER_TIL_Param, 76));
                Start_Position_of_Document_Number = Utils.String2Int(Utils.Number_Map_String(GLOBAL_SESSION.USER_TIL_Param, 77));
                MAX_ITEMS = 3;

                return Results;
            } catch (Exception ex) {
                ex.fillInStackTrace();
                // Any load failure is put into the same code and message form, so onNext shows it
                // rather than onError.
                Results.put(0, "E-0006");
                Results.put(1, ex.getMessage());
                return Results;
            }

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(SparseArray<String> ORec) {
                        StatusView(false, "");
                        try {
                            // An empty code or any code other than "0" shows the message as an
                            // error; only "0" refreshes the window.
                            String Res = Utils.Number_Map_String(ORec, 0);
                            String RMsg = Utils.Number_Map_String(ORec, 1);
                            if (Res.isEmpty())
                                ErrorDialog(RMsg);
                            else {
                                if (!Res.equalsIgnoreCase("0"))
                                    ErrorDialog(RMsg);
                                else {
                                    RefreshWindow();
                                }
                            }

                        } catch (Exception ex) {
                            ErrorDialog(ex.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Looks up the document for the current query. The query is copied to a local and the box
     * cleared at once, so an entry typed during the lookup cannot change this search.
     */
    private void ScanDocument() {
        final String query = this.query;
        // A one-element array lets the background lambda hand the found header to the main-thread
        // observer.
        final DOCHeader[] found = new DOCHeader[1];
        edtInvoice.setText("");
        StatusView(true, "Looking for <b>" + query + "</b>...");
        Observable.fromCallable(() -> {
            SparseArray<String> Results = new SparseArray<>();
            try {
                // Parameters are reloaded only while the length is 0, that is before SetupPage has
                // filled it or after the database button reset; the load results themselves are
                // ignored here.
                if (Length_of_Document_Number == 0) {
                    GLOBAL_SESSION.LoadLocalParameters(curActivity, session.USERCODE);
                    if (GLOBAL_SESSION.USER_TIL_Param.size() == 0)
                        GLOBAL_SESSION.connection.LoadParameters(session.USERCODE, this::publishStatus);

                    Slip_Scan_Expiry_Time = Utils.String2Int(Utils.Number_Map_String(GLOBAL_SESSION.USER_TIL_Param, 78));
                    Length_of_Document_Number = Utils.String2Int(Utils.Number_Map_String(GLOBAL_SESSION.USER_TIL_Param, 76));
                    Start_Position_of_Document_Number = Utils.String2Int(Utils.Number_Map_String(GLOBAL_SESSION.USER_TIL_Param, 77));
                }

                //---------------------------------
                if (!query.isEmpty()) {
                    String DNO = query;
                    try {
                        // Cut the document number out of the barcode when the parameters allow it
                        if (query.length() >= Start_Position_of_Document_Number + Length_of_Document_Number - 1 && Start_Position_of_Document_Number > 0) {
                            DNO = query.substring(Start_Position_of_Document_Number - 1, (Start_Position_of_Document_Number + Length_of_Document_Number - 1));
                        }
                    } catch (Exception ex) {
                        Results.put(0, "E-0006");
                        Results.put(1, "Invalid Barcode:<br/>" +
                                "<h3>BASED ON YOUR PARAMETERS</h3>" +
                                "Document Number Should Be <strong>" + Length_of_Document_Number + "</strong> In Length[User's Till Parameter=76].<br/>" +
                                "Document Number Start From <strong>" + Start_Position_of_Document_Number + "</strong>[User's Till Parameter=77].");
                        return Results;
                    }

                    if (!DNO.isEmpty()) {
                        // The header is kept in a local holder and copied to the field on the main thread.
                        found[0] = GLOBAL_SESSION.connection.SearchDocHeader(DNO);
                        // A null header means not found; the message repeats the length and start
                        // parameters so the barcode layout can be checked against them.
                        if (found[0] != null) {
                            Results.put(0, "0");
                            Results.put(1, "Success");
                        } else {
                            Results.put(0, "E-0006");
                            Results.put(1, "Document[" + DNO + "] Not Found.<br/>" +
                                    "<h3>BASED ON YOUR PARAMETERS</h3>" +
                                    "<br/>Document Number Should Be <strong>" + Length_of_Document_Number + "</strong> In Length[User's Till Parameter=76].<br/>" +
                                    "Document Number Start From <strong>" + Start_Position_of_Document_Number + "</strong>[User's Till Parameter=77].");
                        }
                    } else {
                        Results.put(0, "E-0006");
                        Results.put(1, "Document Number Missing!");
                    }
                } else {
                    // An empty typed entry ends here, since the Enter handler does not check for
                    // emptiness.
                    Results.put(0, "E-0006");
                    Results.put(1, "Barcode Is Missing");
                }
                return Results;
            } catch (Exception ex) {
                ex.fillInStackTrace();
                Results.put(0, "E-0006");
                Results.put(1, ex.getMessage());
                return Results;
            }

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(SparseArray<String> ORec) {
                        StatusView(false, "");
                        try {
                            String Res = Utils.Number_Map_String(ORec, 0);
                            String RMsg = Utils.Number_Map_String(ORec, 1);
                            if (Res.isEmpty())
                                ErrorDialog(RMsg);
                            else {
                                if (!Res.equalsIgnoreCase("0"))
                                    ErrorDialog(RMsg);
                                else {
                                    // DOCUMENT is replaced only on success, so a failed lookup
                                    // leaves the previous document in the field.
                                    DOCUMENT = found[0];
                                    // When till parameter key 101 equals "2" the screen opens
                                    // ScanAllItemsActivity, otherwise DetailsVerifyActivity; both
                                    // get the same five extras.
                                    if (Utils.Number_Map_String(GLOBAL_SESSION.USER_TIL_Param, 101).equalsIgnoreCase("2")) {
                                        Intent intent = new Intent(curActivity, ScanAllItemsActivity.class);
                                        intent.putExtra("DOCUMENT", DOCUMENT);
                                        intent.putExtra("START_DOCNO", Start_Position_of_Document_Number);
                                        intent.putExtra("LENGTH_DOCNO", Length_of_Document_Number);
                                        intent.putExtra("EXPIRY_TIME", Slip_Scan_Expiry_Time);
                                        intent.putExtra("MAX_ITEMS", MAX_ITEMS);
                                        launchActivity.launch(intent);
                                    } else {
                                        Intent intent = new Intent(curActivity, DetailsVerifyActivity.class);
                                        intent.putExtra("DOCUMENT", DOCUMENT);
                                        intent.putExtra("START_DOCNO", Start_Position_of_Document_Number);
                                        intent.putExtra("LENGTH_DOCNO", Length_of_Document_Number);
                                        intent.putExtra("EXPIRY_TIME", Slip_Scan_Expiry_Time);
                                        intent.putExtra("MAX_ITEMS", MAX_ITEMS);
                                        launchActivity.launch(intent);
                                    }
                                }
                            }

                        } catch (Exception ex) {
                            ErrorDialog(ex.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    //==================================================================
    protected ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                // Registered as a field initializer, so registration happens before the activity
                // starts, as AndroidX requires. Every screen launched from here returns to this
                // callback.
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Rebuilt on every return, whatever the result code.
                    session = new LOCAL_SESSION(curActivity);

                    // Only RESULT_OK with a data intent is acted on; any other result changes
                    // nothing beyond the session.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        if (data != null) {
                            //---------------------------------
                            String BARCODE = "";
                            String LABEL = "";
                            String MSG = "";

                            //---------------------------------
                            Bundle extras = data.getExtras();
                            if (extras != null) {
                                if (extras.containsKey("Text")) {
                                    BARCODE = extras.getString("Text");
                                }
                                if (extras.containsKey("Status")) {
                                    LABEL = extras.getString("Status");
                                }
                                if (extras.containsKey("Message")) {
                                    MSG = extras.getString("Message");
                                }
                                // Read after Message, so when both keys are present MSG wins.
                                if (extras.containsKey("MSG")) {
                                    MSG = extras.getString("MSG");
                                }
                            }
                            //---------------------------------
                            if (!Objects.requireNonNull(BARCODE).isEmpty()) {
                                query = BARCODE;
                                ScanDocument();
                            } else {
                                //------------------------------------------
                                switch (Objects.requireNonNull(LABEL).toLowerCase()) {
                                    case "x":
                                        curActivity.finish();
                                        break;
                                    case "0":
                                        if (!Objects.requireNonNull(MSG).isEmpty())
                                            SuccessDialog(MSG);
                                        break;
                                    case "1":
                                        if (!Objects.requireNonNull(MSG).isEmpty())
                                            ErrorDialog(MSG);
                                        break;
                                    case "xx":
                                        DB_INI();
                                        Intent mIntent = new Intent(curActivity, SplashActivity.class);
                                        mIntent.putExtra("MODULE", GLOBAL_SESSION.CURRENT_MODULE);
                                        mIntent.putExtra("APPID", GLOBAL_SESSION.CURRENT_APPID);
                                        startActivity(mIntent);
                                        curActivity.finish();
                                        break;
                                    default:
                                        break;
                                }
                            }
                            //------------------------------------------
                        }
                    }
                }//------

            });//==========================================
    /**
     * Sets the cloud icon from the server_reachable extra, treating a missing extra as
     * unreachable. Exceptions during the update are swallowed.
     */
    private final BroadcastReceiver networkStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent != null && intent.getAction() != null && intent.getAction().equalsIgnoreCase("network_status")) {
                    boolean isConnected = intent.getBooleanExtra("server_reachable", false);
                    if (isConnected)
                        imgLogo.setImageDrawable(curActivity.getResources().getDrawable(R.drawable.cloud));
                    else
                        imgLogo.setImageDrawable(curActivity.getResources().getDrawable(R.drawable.cloud_cross));
                }
            } catch (Exception ex) {
                ex.fillInStackTrace();
            }

        }
    };
}
