/*
 * Runs an exit-door check of one sales document. Every line of the document goes into a local
 * trolley with nothing scanned, and the user scans or picks items until each line's scanned
 * quantity reaches its expected quantity. onCreate wires the views, then SetupPage loads
 * parameters and the document lines on an I/O thread. validateDocument checks the slip's scan date
 * and age, and RefreshMethod redraws the list and starts clickSave once nothing is outstanding.
 * clickSave records the check on the server and builds a slip, and PrintLoop prints the queued
 * slips before the activity closes with a result for its caller.
 */
package com.solrinix.gensecuritycheck.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.usb.UsbDevice;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.solrinix.genesis_core.control.ActionListenerCallback;
import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genesis_core.control.LOCAL_SESSION;
import com.solrinix.genesis_core.control.Utils;
import com.solrinix.genesis_core.model.DOCDetails;
import com.solrinix.genesis_core.model.DOCHeader;
import com.solrinix.genesis_core.model.MyAppActivity;
import com.solrinix.genesis_core.model.POSTillMaster;
import com.solrinix.genesis_core.model.StkMaster;
import com.solrinix.genesis_core.model.SysBranch;
import com.solrinix.genesis_core.model.SysCompany;
import com.solrinix.genesis_core.model.SysSalesRep;
import com.solrinix.genesis_core.model.TrolleyItem;
import com.solrinix.genesis_core.view.BoldDialog;
import com.solrinix.genesis_core.view.StockItemAdapter2;
import com.solrinix.gensecuritycheck.R;
import com.solrinix.gensecuritycheck.SplashActivity;
import com.solrinix.gensecuritycheck.control.LitePrinter;
import com.solrinix.gensecuritycheck.control.SQLliteDB;
import com.solrinix.gensecuritycheck.view.widget.RecyclerTrolleyAdapter;

import cpcl.PrinterHelper;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Driven by a single DOCHeader passed in the starting intent. The caller reads the outcome from
 * the "Status" and "MSG" extras: "0" is set when printing ends or when a browsed activity reports
 * "x-1", and "1" when the document is refused, already scanned or its late scan is not approved.
 */
public class ScanAllItemsActivity extends MyAppActivity {
    /**
     * Same object as this, kept so lambdas and anonymous callbacks can reach the activity, its
     * SuperLogin and its inherited printer helper.
     */
    private MyAppActivity curActivity = null;
    /**
     * Rebuilt after the Void action and after every child-activity result. Its APP_ID and USERCODE
     * feed parameter loading and the supervisor check.
     */
    private LOCAL_SESSION session;
    private RecyclerView listDoc;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View EmptyView;

    private TextInputEditText edtStockcode;
    private TextView MessageEmpty;
    TextView txtLogo;
    /**
     * Created by the first multi-match search and reused by every later StockBrowser call.
     */
    BoldDialog dialog_browser;
    private Button btnDone;

    /**
     * Last searched text, from either the keyboard field or the barcode listener, passed straight
     * to ScanRecords.
     */
    private String query = "";
    /**
     * User code returned by a supervisor login that approves an expired slip. It is reset to empty
     * at the start of each validateDocument call and when the approver is the signed-in user.
     */
    private String SUPERVISOR = "";

    //SQLite DB Class
    private SQLliteDB sDB;

    /**
     * The branch, company, rep and till are fetched in clickSave from the document's codes and
     * only feed the slip built after a successful save.
     */
    private SysBranch curBranch;
    private SysCompany curCompany;
    private SysSalesRep curRep;
    private POSTillMaster curPOSTill;
    /**
     * Server copy of the document lines, refetched in clickSave for the printed slip. The local
     * trolley, not this list, drives the scan count.
     */
    private List<DOCDetails> DOC_DETAILS = new ArrayList<>();

    /**
     * Slips waiting to print. print_line is the index of the next slip PrintLoop sends, and
     * setting it to mySlips.size() makes the next PrintLoop call take the finishing branch.
     */
    private final List<StringBuilder> mySlips = new ArrayList<>();
    private int print_line = 0;

    //Printer types
    private static final int PRINTSLIP = 0;
    /**
     * PrintLoop maps GLOBAL_SESSION.PRINTER_DEVICE to these values: "NET" to PRINTSLIP, "HK716" to
     * FEIHAO_HK719, "SUNMI" to SUNMI, "BT" to BONEA_BT, and "CPCL_BT", "CPCL_USB" and "CPCL_WIFI"
     * to the constants of the same name.
     */
    private static final int FEIHAO_HK719 = 1;
    private static final int SUNMI = 2;
    private static final int BONEA_BT = 3;
    private static final int CPCL_BT = 4;
    private static final int CPCL_USB = 5;
    private static final int CPCL_WIFI = 6;

    /**
     * A value of 0 means the intent gave none, and SetupPage then fills it from till parameter 78.
     * validateDocument treats 0 or less as no scan window at all and closes the screen with Status
     * "1".
     */
    private int Slip_Scan_Expiry_Time = 0; //In minutes
    /**
     * Length and start position follow the same rule: a non-zero intent extra wins, otherwise till
     * parameters 76 and 77 fill them. A zero length also lets SetupPage pull parameters from the
     * server when none are cached.
     */
    private int Length_of_Document_Number = 0;
    private int Start_Position_of_Document_Number = 0;

    /**
     * Always replaced in SetupPage from till parameter 95, then lowered to DOCUMENT.DETAILLINES
     * when positive and not below it. For example, 50 with 12 detail lines becomes 12, while 0
     * stays 0.
     */
    private int MAX_ITEMS = 0;

    /**
     * Trolley snapshot in "DESC" order. RefreshMethod and clickSave reload it, and RefreshMethod
     * hands it to the list adapter.
     */
    private List<TrolleyItem> resultItems = new ArrayList<>();

    /**
     * Document under check, taken from the "DOCUMENT" extra. Every path after SetupPage reads it,
     * and RefreshMethod falls back to the closing dialog when it is null.
     */
    private DOCHeader DOCUMENT;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_all_items);
        // Order matters here. DB_INI reads APP_ID and USERCODE from session, so session comes
        // first. sDB must exist before SetupPage clears and fills the trolley. The empty and
        // header views must be found before any refresh toggles them or hides btnDone.
        try {
            Binding(SplashActivity.class);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            curActivity = this;
            session = new LOCAL_SESSION(this);
            DB_INI();
            sDB = new SQLliteDB(curActivity);
            loadEmpty_Controls();
            loadHeader_Controls();
            loadMain_Controls();
        }
        catch (Exception ex){
            // A setup failure is shown as a dialog, and the screen stays open.
            ErrorDialog(ex.getMessage());
        }
    }
    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; it always goes through the Out dialog.
        Out();
    }

    /**
     * Offers two exits. [Back To Menu] (the No button) finishes and leaves the trolley and saved
     * customer fields as they are. [Void] blanks the current customer and document entries,
     * empties the trolley and finishes. The close icon only dismisses, so the user stays on this
     * screen.
     */
    void Out(){
        final BoldDialog dialog = new BoldDialog(curActivity, Gravity.CENTER);
        dialog.setContentView(R.layout.dialog_query);
        TextView txtTitle = dialog.findViewById(R.id.title);
        TextView txtMessage = dialog.findViewById(R.id.message);
        ImageButton btnClose = (ImageButton)dialog.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(v -> {
            dialog.dismiss();
        });
        Button btnSubmit = (Button)dialog.findViewById(R.id.btnYes);
        Button btnCancel = (Button)dialog.findViewById(R.id.btnNo);

        // if decline button is clicked, close the custom dialog
        btnCancel.setOnClickListener(v -> {
            // Close dialog
            dialog.dismiss();
            curActivity.finish();
        });
        // Void: clear the current document and trolley
        btnSubmit.setOnClickListener(v -> {
            try {
                // Mode 0 is Context.MODE_PRIVATE, and the preferences file is named by the
                // app_name string.
                SharedPreferences pref = getSharedPreferences(curActivity.getResources().getString(R.string.app_name), 0); // 0 - for private mode
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("NAME","");
                editor.putString("VATINDICATOR","");
                editor.putString("ACCOUNTTYPE", "");
                editor.putString("DEBGROUPCODE", "");
                editor.putString("ACCOUNT","");
                editor.putString("CURRENT_DOCNO", "");
                editor.putString("CURRENT_TXTP","");
                editor.putString("CURRENT_ADDRESS1", "");
                editor.putString("CURRENT_ADDRESS2","");
                editor.putString("CURRENT_ADDRESS3", "");
                editor.putString("CURRENT_ADDRESS4","");
                editor.putString("CURRENT_TEL", "");
                editor.putString("CURRENT_EMAIL","");
                editor.putBoolean("CURRENT_LAST_STOCK", false);
                editor.apply();

                // The session object is recreated after the blanked values are applied, and only
                // then is the local trolley emptied and the activity finished.
                session = new LOCAL_SESSION(curActivity);
                sDB.clearTrolley();
                curActivity.finish();
            }
            catch (Exception ex){
                // If any step above throws, finish is skipped. The dialog is still dismissed
                // below, so the activity stays open with the toast.
                Toast.makeText(curActivity, "Button Close: " + ex.getMessage(), Toast.LENGTH_LONG).show();
            }
            // Close dialog
            dialog.dismiss();
        });
        btnCancel.setText("[Back To Menu]");
        btnSubmit.setText("[Void]");
        txtTitle.setText(Html.fromHtml("Closing"));
        txtMessage.setText(Html.fromHtml("Select Closing Method:"));

        dialog.show();
    }

    /**
     * Copies the launch extras into fields, each only when its key is present, so missing keys
     * keep the defaults of null or 0. Global session setup runs only when no profile with a
     * non-empty primary database name is loaded yet. Otherwise the method returns right after the
     * extras.
     */
    void DB_INI(){
        Bundle b = getIntent().getExtras();
        if (b != null) {
            if (b.containsKey("DOCUMENT")) {
                this.DOCUMENT = (DOCHeader) b.get("DOCUMENT");
            }
            if (b.containsKey("START_DOCNO")) {
                this.Start_Position_of_Document_Number = b.getInt("START_DOCNO");
            }
            if (b.containsKey("LENGTH_DOCNO")) {
                this.Length_of_Document_Number = b.getInt("LENGTH_DOCNO");
            }
            if (b.containsKey("EXPIRY_TIME")) {
                this.Slip_Scan_Expiry_Time = b.getInt("EXPIRY_TIME");
            }
            if (b.containsKey("MAX_ITEMS")) {
                this.MAX_ITEMS = b.getInt("MAX_ITEMS");
            }
        }
        if(GLOBAL_SESSION.CurrentProfile != null &&
                GLOBAL_SESSION.CurrentProfile.Primary_DB_NAME != null &&
                !GLOBAL_SESSION.CurrentProfile.Primary_DB_NAME.isEmpty()){
            return;
        }
        // ini runs before LoadLocalParameters, and both are keyed from the local session that
        // onCreate creates before calling this method.
        GLOBAL_SESSION.ini(curActivity, session.APP_ID);
        GLOBAL_SESSION.LoadLocalParameters(curActivity, session.USERCODE);
    }
    /**
     * The header back button leads to Out, like the hardware back key. Done calls clickSave
     * directly, but RefreshMethod shows Done only once nothing is outstanding.
     */
    void loadHeader_Controls(){
        //Header
        txtLogo = findViewById(R.id.txtHeader);
        txtLogo.setText(Html.fromHtml("Scan Items"));
        Button btnBack = (Button)findViewById(R.id.btnBack);
        btnBack.setOnClickListener(v -> {
            Out();
        });
        //Save Button
        btnDone = (Button)findViewById(R.id.btnDone);
        btnDone.setOnClickListener(v -> {
            clickSave();
        });
    }
    void loadEmpty_Controls(){
        EmptyView = findViewById(R.id.EmptyForm);
        MessageEmpty = findViewById(R.id.txtEmpty);
        ImageView imgEmpty = (ImageView)findViewById(R.id.imgEmpty);
        // The empty-state image comes from GLOBAL_SESSION.Full_IMAGE_URL_360 through
        // Utils.DisplayImage.
        Utils.DisplayImage(curActivity,GLOBAL_SESSION.Full_IMAGE_URL_360,imgEmpty);
    }

    //Show Record on the List
    private void ShowRecords(boolean hasRec){
        // The empty message is reset on every call. The list is shown when hasRec is true and the
        // empty form otherwise.
        MessageEmpty.setText(Html.fromHtml("No Record Found!!"));
        if(hasRec) {
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        }
        else {
            //No Search Result
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reloads the trolley and sums, over all lines, expected quantity (QTYRETURNED) minus scanned
     * quantity. Example: lines expecting 3 and 2 with 3 and 1 scanned give 0 + 1 = 1, so Done
     * stays hidden. Once the second line reaches 2 the sum is 0, so Done shows and clickSave
     * starts on its own. An empty trolley also sums to 0 and saves.
     */
    void RefreshMethod() {

        // Hidden first so it reappears only when the count below allows saving.
        btnDone.setVisibility(View.GONE);

        if(DOCUMENT != null) {
            float Qty = 0;
            resultItems = sDB.getTrolleyItems("DESC", false);
            for (TrolleyItem SessionItem : resultItems) {
                Qty += (SessionItem.getQTYRETURNED() - SessionItem.getQuantity());
            }

            if (Qty <= 0) {
                //Save Button
                btnDone.setVisibility(View.VISIBLE);
            }

            //Load Transactions
            RecyclerTrolleyAdapter myAdapter = new RecyclerTrolleyAdapter(curActivity, resultItems);
            listDoc.setAdapter(myAdapter);
            ShowRecords((!resultItems.isEmpty()));

            // Focus returns to the code field so the next typed or scanned code and its Enter key
            // reach the key listener.
            edtStockcode.requestFocus();

            if (Qty <= 0) {
                clickSave();
            }
        }
        else {
            // Without a document there is nothing to check, so the closing dialog is shown
            // instead.
            Out();
        }
    }

    /**
     * Sets up two scan inputs that both end in ScanRecords: the text field's Enter or Search key,
     * and the activity's barcode listener. SetupPage is called last, after the list, listeners and
     * field exist.
     */
    void loadMain_Controls() {
        //Content
        edtStockcode = findViewById(R.id.edtStockcode);

        listDoc = findViewById(R.id.lstEvents);
        swipeRefreshLayout = findViewById(R.id.swiperefresh);
        listDoc.setLayoutManager(new LinearLayoutManager(this));
        listDoc.setItemAnimator(new DefaultItemAnimator());

        swipeRefreshLayout.setOnRefreshListener(() -> {
            // The spinner is stopped at once because RefreshMethod reads the local trolley
            // synchronously on the main thread.
            swipeRefreshLayout.setRefreshing(false);
            RefreshMethod();
        });

        //Search on event when user scans stock code
        edtStockcode.setOnKeyListener((v, keyCode, event) -> {
            // Only the key-down of Enter or Search starts a lookup, so the key-up of the same
            // press does not search again. Returning true consumes the key, and other keys pass
            // through to the field.
            if (event.getAction() == KeyEvent.ACTION_DOWN &&
                    (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH)) {
                query = Objects.requireNonNull(edtStockcode.getText()).toString().trim();
                // A lone "?" or "." opens the item browser in selectable mode with an empty search
                // word instead of searching. The picked item comes back through launchActivity.
                if (query.equalsIgnoreCase("?") || query.equalsIgnoreCase(".")) {
                    edtStockcode.setText("");
                    Intent intent = new Intent(curActivity, ViewItemsActivity.class);
                    intent.putExtra("WORD", "");
                    intent.putExtra("SELECTABLE", true);
                    launchActivity.launch(intent);
                }
                else {
                    StatusView(true, "Getting Stock Details..");
                    ScanRecords(query);
                }
                return true;
            }
            return false;
        });
        //Search on event when user scans stock code
        curActivity.setOnScanListner((TxtBarcode, BarcodeType) -> {
            // Empty scans are ignored. Any other text replaces query and is searched like a typed
            // code.
            if (!TxtBarcode.isEmpty()) {
                query = TxtBarcode;
                StatusView(true, "Getting Stock Details..");
                ScanRecords(query);
            }
        });

        SetupPage();
    }

    /**
     * Caps the scanned quantity at the expected quantity, then writes the line to the local
     * trolley in every case. Example: with 2 expected, a quantity raised to 3 meets 3 >= 2 + 1, so
     * it is set back to 2 and "Already Scanned" is shown. An item not on the document has an
     * expected quantity of 0, so its first scan (quantity 1) is reset to 0 with the same message.
     */
    void EditItem(TrolleyItem TrolleyLine) {
        if (TrolleyLine.getQuantity() >= (TrolleyLine.getQTYRETURNED() + 1)) {
            TrolleyLine.setQuantity(TrolleyLine.getQTYRETURNED());
            ErrorDialog("<b>" + TrolleyLine.getDescription1() + "</b> Already Scanned!");
        }

        sDB.updateTrolleyItem(TrolleyLine, true, true);
    }

    /**
     * Runs every check without stopping at the first failure, so an item failing more than one
     * check shows one dialog per failure. Status "H" and "X" are refused, compared without case.
     * When branch parameter 101 is "Y", the stock code held in branch parameter 107 is refused
     * too.
     */
    private boolean isSafeItem(StkMaster SKU) {
        boolean ISSAFE = true;
        if (SKU.Status.equalsIgnoreCase("H")) {
            ErrorDialog("The Stock Item[" + SKU.Description1 + "] is on HOLD. Cannot be Sold!!");
            ISSAFE = false;
        }
        if (SKU.Status.equalsIgnoreCase("X")) {
            ErrorDialog("The Stock Item[" + SKU.Description1 + "] is ARCHIVED. Cannot be Sold!!");
            ISSAFE = false;
        }
        if (Utils.Number_Map_String(GLOBAL_SESSION.BR_Param, 101).equalsIgnoreCase("Y") &&
                Utils.Number_Map_String(GLOBAL_SESSION.BR_Param, 107).equalsIgnoreCase(SKU.StockCode)) {
            ErrorDialog("This Item Code is reserved for AIRTIME Sales ONLY");
            ISSAFE = false;
        }
        return ISSAFE;
    }

    /**
     * DOCUMENT must be non-null, since its number is read before any work. The outstanding count
     * is recomputed on the I/O thread rather than taken from RefreshMethod, so a tap on Done with
     * items left returns "E-00101". Only when nothing is outstanding is the exit recorded with
     * SaveExitDoor, after which the document lines, till, branch, company and rep are fetched for
     * the slip.
     */
    void clickSave() {
        StatusView(true, "Saving <b>#" + DOCUMENT.DOCNO + "</b>...");
        Observable.fromCallable(() -> {
            SparseArray<String> MyResult = new SparseArray<>();
            try {
                resultItems = sDB.getTrolleyItems("DESC", false);
                float Qty = 0;
                for (TrolleyItem SessionItem : resultItems) {
                    Qty += (SessionItem.getQTYRETURNED() - SessionItem.getQuantity());
                }
                if (Qty <= 0) {
                    MyResult = GLOBAL_SESSION.connection.SaveExitDoor(DOCUMENT);
                    DOC_DETAILS = GLOBAL_SESSION.connection.GetDocumentDetails(DOCUMENT.TXTP, DOCUMENT.DOCNO);
                    curPOSTill = GLOBAL_SESSION.connection.GetPOSTill(DOCUMENT.TILLNO);
                    curBranch = GLOBAL_SESSION.connection.GetBranch(DOCUMENT.BRANCH);
                    curCompany = GLOBAL_SESSION.connection.GetCompany(DOCUMENT.CO);
                    curRep = GLOBAL_SESSION.connection.GetSaleRep(DOCUMENT.SALESREP);
                } else {
                    MyResult.put(0, "E-00101");
                    // Qty is a float, so it prints with a decimal. For example, two lines each one
                    // short show "2.0".
                    MyResult.put(1, "Sorry, <b>" + Qty + "</b> Item(s) Are Not Scanned.");
                }

            } catch (Exception e) {
                // A failure in the save or the lookups becomes code "E-0006" with the exception
                // message, so onNext still receives a map to report.
                e.fillInStackTrace();
                MyResult.put(0, "E-0006");
                MyResult.put(1, e.getMessage());
            }
            return MyResult;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }
                    @Override
                    public void onNext(SparseArray<String> myReturn) {
                        // Code "0" means the save succeeded. One sale slip is built from the
                        // document and the lookups fetched above, queued in mySlips, and PrintLoop
                        // starts from index 0. Any other code, including an empty one, shows the
                        // message.
                        StatusView(false, "");
                        try{
                            String CODE = Utils.Number_Map_String(myReturn,0);
                            String MSG = Utils.Number_Map_String(myReturn,1);;
                            if(!CODE.isEmpty()){
                                if(CODE.equalsIgnoreCase("0")){
                                    // Branch parameter 109 supplies the paper size passed to the
                                    // slip builder.
                                    String Paper_Size = Utils.Number_Map_String(GLOBAL_SESSION.BR_Param,109);
                                    StringBuilder MySlip = LitePrinter.Sale_Slip(
                                            0,
                                            DOCUMENT.TOTALVAT,
                                            "N",
                                            DOCUMENT,
                                            DOC_DETAILS,
                                            curPOSTill,
                                            curBranch,
                                            curCompany,
                                            curRep,
                                            Paper_Size,
                                            GLOBAL_SESSION.PRINTER_DEVICE
                                    );
                                    mySlips.add(MySlip);
                                    print_line = 0;
                                    PrintLoop(DOCUMENT.DOCNO, Utils.Number_Map_String(myReturn,1));
                                }
                                else{
                                    ErrorDialog(MSG);
                                }
                            }
                            else{
                                ErrorDialog(MSG);
                            }
                        }
                        catch (Exception e) {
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

    /**
     * Shows several search matches in a list dialog. Picking one builds a trolley line the same
     * way ScanRecords does for a single match, closes the dialog and writes the line through
     * EditItem. A rejected pick leaves the dialog open. RefreshMethod runs after every pick,
     * whether the item was added, rejected or threw.
     */
    void StockBrowser(final List<StkMaster> Data, final String strWord) {
        try{

            edtStockcode.setText("");

            // setContentView runs on every call, so the reused dialog gets fresh views, adapter
            // and listeners for the new matches.
            if(dialog_browser == null)
                dialog_browser = new BoldDialog(curActivity, Gravity.CENTER);

            dialog_browser.setContentView(R.layout.dialog_list);
            TextView txtTitle = dialog_browser.findViewById(R.id.title);
            ListView lstStock = (ListView)dialog_browser.findViewById(R.id.lstResults);
            ImageButton btnCancel = (ImageButton)dialog_browser.findViewById(R.id.btnClose);
            // if decline button is clicked, close the custom dialog
            btnCancel.setOnClickListener(v -> {
                dialog_browser.dismiss();
            });

            StockItemAdapter2 AdapStock = new StockItemAdapter2(curActivity, Data);
            lstStock.setAdapter(AdapStock);
            AdapStock.setOnBtnClickListener((v, position) -> {
                try {

                    StkMaster SKU = Data.get(position);
                    // A null entry or an empty stock code is skipped before isSafeItem runs, so
                    // its dialogs appear only for real stock records.
                    if(SKU != null && !SKU.StockCode.isEmpty() && isSafeItem(SKU)) {
                        TrolleyItem TrolleyLine = null;
                        float Qty = 0;
                        float QtyReturned = 0;
                        TrolleyLine = sDB.getTrolleyItemEditable(SKU.StockCode, SKU.LinkCode, SKU.Barcode, 0, "");
                        if (TrolleyLine != null && TrolleyLine.getRecID() > 0) {
                            // Example: a normal line at 2 scanned becomes 3 after the increment,
                            // while a scale line at 2 drops its prior count and becomes 1.
                            if (!SKU.ScaleItem.equalsIgnoreCase("Y")) Qty = TrolleyLine.getQuantity();
                            QtyReturned = TrolleyLine.getQTYRETURNED();
                        }
                        Qty += 1.0f;
                        TrolleyItem TL_Item = Utils.GetTrolleyItem(SKU, Utils.Number_Map_String(GLOBAL_SESSION.CO_Param, 3), DOCUMENT.VATINDICATOR, DOCUMENT.TXTP, Qty);
                        if (TrolleyLine != null && TrolleyLine.getRecID() > 0) {
                            // TL_Item comes from the stock record, not the stored line, so the
                            // stored line's editable flag is copied across.
                            TL_Item.setEditable(TrolleyLine.getEditable());
                        }
                        TL_Item.setQuantity(Qty);
                        TL_Item.setQTYRETURNED(QtyReturned);
                        // Both the old and the current incl and excl prices are set from the stock
                        // record.
                        TL_Item.setOldIncl(SKU.Incl);
                        TL_Item.setOldExcl(SKU.Excl);
                        TL_Item.setIncl01(SKU.Incl);
                        TL_Item.setExcl01(SKU.Excl);

                        dialog_browser.dismiss();
                        EditItem(TL_Item);
                    }
                }
                catch(Exception e){
                    ErrorDialog(e.getMessage());
                }
                RefreshMethod();
            });

            //Set Title
            txtTitle.setText(Html.fromHtml("Stocks: "+ "<b>"+ strWord + "</b>"));
            // Clears the busy view left by the search before the dialog opens.
            StatusView(false, "");
            dialog_browser.show();

        }
        catch(Exception e){
            ErrorDialog(e.getMessage());
            StatusView(false, "");
        }
    }

    /**
     * Handles the result of the item browser opened by "?" or ".". Only RESULT_OK with data is
     * read, and the status is matched after lower-casing. When both "Message" and "MSG" are
     * present, "MSG" wins because it is read last. Statuses other than the five cases are ignored.
     */
    protected ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // The session is rebuilt on every return, whatever the result code.
                    session = new LOCAL_SESSION(curActivity);
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        // Here, no request code
                        if (data != null) {
                            Bundle myBundle = data.getExtras();
                            String mSTATUS = "";
                            String mMSG = "";
                            if(myBundle != null){
                                if(myBundle.containsKey("Status")){
                                    mSTATUS = myBundle.getString("Status");
                                }
                                if(myBundle.containsKey("Message")){
                                    mMSG = myBundle.getString("Message");
                                }
                                if(myBundle.containsKey("MSG")){
                                    mMSG = myBundle.getString("MSG");
                                }
                            }
                            switch (Objects.requireNonNull(mSTATUS).toLowerCase()){
                                case "0":
                                    // A returned RECORD is added like a scanned item. Any message
                                    // is then shown and the list refreshed, which may start the
                                    // save.
                                    if(Objects.requireNonNull(myBundle).containsKey("RECORD")) {
                                        StkMaster obj = (StkMaster) myBundle.get("RECORD");
                                        if (obj != null && isSafeItem(obj)) {
                                            TrolleyItem TrolleyLine = null;
                                            float Qty = 0;
                                            float QtyReturned = 0;
                                            TrolleyLine = sDB.getTrolleyItemEditable(obj.StockCode, obj.LinkCode, obj.Barcode, 0, "");
                                            if (TrolleyLine != null && TrolleyLine.getRecID() > 0) {
                                                if (!obj.ScaleItem.equalsIgnoreCase("Y")) Qty = TrolleyLine.getQuantity();
                                                QtyReturned = TrolleyLine.getQTYRETURNED();
                                            }
                                            Qty += 1.0f;
                                            TrolleyItem TL_Item = Utils.GetTrolleyItem(obj, Utils.Number_Map_String(GLOBAL_SESSION.CO_Param, 3), DOCUMENT.VATINDICATOR, DOCUMENT.TXTP, Qty);
                                            TL_Item.setQuantity(Qty);
                                            TL_Item.setQTYRETURNED(QtyReturned);
                                            TL_Item.setOldIncl(obj.Incl);
                                            TL_Item.setOldExcl(obj.Excl);
                                            TL_Item.setIncl01(obj.Incl);
                                            TL_Item.setExcl01(obj.Excl);

                                            EditItem(TL_Item);
                                        }
                                    }
                                    if(!Objects.requireNonNull(mMSG).isEmpty()) {
                                        SuccessDialog(mMSG);
                                    }
                                    RefreshMethod();
                                    break;
                                case "xx":
                                    // Re-reads the launch extras and, when no profile database is
                                    // set, sets the global session up again.
                                    DB_INI();
                                    break;
                                case "x":
                                    // Closes without setting a result.
                                    curActivity.finish();
                                    break;
                                case "x-1":
                                    // Passes the browser's message up to this screen's caller as a
                                    // Status "0" result, then closes.
                                    Intent ret = new Intent();
                                    ret.putExtra("Status", "0");
                                    ret.putExtra("MSG", mMSG);
                                    setResult(RESULT_OK, ret);
                                    curActivity.finish();
                                    break;
                                case "1":
                                    // Only shows the message; the trolley is not changed.
                                    if(!Objects.requireNonNull(mMSG).isEmpty()) {
                                        ErrorDialog(mMSG);
                                    }
                                    break;
                            }

                        }
                    }
                }
            }
    );

    /**
     * Decides whether the slip may be checked now. A non-empty SCANDATE means it was already
     * checked, so the screen closes with Status "1". With a positive window, the slip's age in
     * minutes is measured from TRANDATE and TRANTIME: within the window the list refreshes, and
     * beyond it a different user must approve. A window of 0 or less closes with Status "1" at
     * once.
     */
    void validateDocument() {
        SUPERVISOR = "";
        if(DOCUMENT.SCANDATE.isEmpty()) {
            if (Slip_Scan_Expiry_Time > 0) {
                // Date and time are joined with a space into one "yyyy/MM/dd HH:mm:ss" string
                // before parsing.
                Date oldDate = Utils.String2Date("yyyy/MM/dd HH:mm:ss", DOCUMENT.TRANDATE + " " + DOCUMENT.TRANTIME);
                Date currentDate = new Date();
                long diff = currentDate.getTime() - oldDate.getTime();
                // toMinutes truncates, and the test below is strictly greater. So a slip 30
                // minutes 59 seconds old counts as 30 and still passes a 30-minute window.
                long diffInMins = TimeUnit.MILLISECONDS.toMinutes(diff);

                if (diffInMins > Slip_Scan_Expiry_Time) {
                    // The inherited supervisor login is asked with "SEC" and level 1 and the
                    // expiry message. Its callback decides whether scanning may continue.
                    SuperLogin(GLOBAL_SESSION.CURRENT_APPID, GLOBAL_SESSION.CURRENT_MODULE, "SEC", 1, "<b>Slip Scan Time Expired!</b>", new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> myReturn) {
                            String CODE = Utils.Number_Map_String(myReturn, 0);
                            if (CODE.equalsIgnoreCase("0")) {
                                // Index 2 of the reply holds the approving user code. It must
                                // differ from the signed-in user; otherwise the approval is
                                // dropped and the check runs again once the error closes.
                                SUPERVISOR = Utils.Number_Map_String(myReturn, 2);
                                if (!SUPERVISOR.equalsIgnoreCase(session.USERCODE)) {
                                    RefreshMethod();
                                }
                                else{
                                    SUPERVISOR = "";
                                    ErrorDialog("Sorry, You Can Not Be Your Own Supervisor!", new DialogListenerCallback() {
                                        @Override
                                        public void onClose() {
                                            validateDocument();
                                        }

                                        @Override
                                        public void onError(Throwable error) {
                                            error.fillInStackTrace();
                                        }
                                    });
                                }

                            } else {
                                // A refused login shows its message and restarts validateDocument
                                // when the dialog closes, so the prompt repeats until approval or
                                // a login error.
                                ErrorDialog(Utils.Number_Map_String(myReturn, 1),
                                        new DialogListenerCallback() {
                                            @Override
                                            public void onClose() {
                                                validateDocument();
                                            }

                                            @Override
                                            public void onError(Throwable error) {
                                                error.fillInStackTrace();
                                            }
                                        });
                            }
                        }

                        @Override
                        public void onActionError(Throwable throwable) {
                            // An error from the login itself ends the screen with Status "1",
                            // whether or not it carries a message and whether the error dialog
                            // closes or fails.
                            if (throwable != null && throwable.getMessage() != null) {
                                ErrorDialog(throwable.getMessage(),
                                        new DialogListenerCallback() {
                                            @Override
                                            public void onClose() {
                                                Intent ret = new Intent();
                                                ret.putExtra("Status", "1");
                                                setResult(RESULT_OK, ret);
                                                curActivity.finish();
                                            }

                                            @Override
                                            public void onError(Throwable error) {
                                                error.fillInStackTrace();
                                                Intent ret = new Intent();
                                                ret.putExtra("Status", "1");
                                                setResult(RESULT_OK, ret);
                                                curActivity.finish();
                                            }
                                        });
                            } else {
                                Intent ret = new Intent();
                                ret.putExtra("Status", "1");
                                setResult(RESULT_OK, ret);
                                curActivity.finish();
                            }
                        }
                    });
                } else {
                    RefreshMethod();
                }
            }
            else {
                Intent ret = new Intent();
                ret.putExtra("Status", "1");
                setResult(RESULT_OK, ret);
                curActivity.finish();
            }
        }
        else {
            // Both outcomes of this dialog end with the same Status "1" result.
            ErrorDialog("Sorry, Invoice Already Scanned!", new DialogListenerCallback() {
                @Override
                public void onClose() {
                    Intent ret = new Intent();
                    ret.putExtra("Status", "1");
                    setResult(RESULT_OK, ret);
                    curActivity.finish();
                }

                @Override
                public void onError(Throwable error) {
                    error.fillInStackTrace();
                    Intent ret = new Intent();
                    ret.putExtra("Status", "1");
                    setResult(RESULT_OK, ret);
                    curActivity.finish();
                }
            });
        }
    }
    /**
     * Loads parameters and the document lines, then hands control to validateDocument. The body is
     * posted to the main looper, so it runs after onCreate returns. It shows a busy view and moves
     * the loading to an I/O thread. A reply code of "0" leads to validateDocument, and anything
     * else to an error dialog.
     */
    private void SetupPage(){
        Handler mainHandler = new Handler(Looper.getMainLooper());
        //////main thread//////////////////////////////////
        mainHandler.post(() -> {
            StatusView(true, "Please Wait...");
            Observable.fromCallable(() -> {
                        SparseArray<String> MyResult = new SparseArray<>();
                        try {
                            publishStatus("Loading Parameters...");
                            // The reply of the last loader called decides the outcome, so a server
                            // load below replaces this local result.
                            MyResult = GLOBAL_SESSION.LoadLocalParameters(curActivity, session.USERCODE);

                            if(Length_of_Document_Number == 0 && GLOBAL_SESSION.USER_TIL_Param.size() == 0) {
                                // The server is asked only when no document length came from the
                                // intent and the till parameter map is empty. publishStatus relays
                                // its progress text.
                                MyResult = GLOBAL_SESSION.connection.LoadParameters(session.USERCODE, this::publishStatus);
                            }
                            MAX_ITEMS = Utils.String2Int(Utils.Number_Map_String(GLOBAL_SESSION.USER_TIL_Param,95));

                            if(Slip_Scan_Expiry_Time == 0) {
                                Slip_Scan_Expiry_Time = Utils.String2Int(Utils.Number_Map_String(GLOBAL_SESSION.USER_TIL_Param, 78));
                            }
                            if(Length_of_Document_Number == 0) {
                                Length_of_Document_Number = Utils.String2Int(Utils.Number_Map_String(GLOBAL_SESSION.USER_TIL_Param, 76));
                            }
                            if(Start_Position_of_Document_Number == 0) {
                                Start_Position_of_Document_Number = Utils.String2Int(Utils.Number_Map_String(GLOBAL_SESSION.USER_TIL_Param, 77));
                            }

                            if(MAX_ITEMS > 0 && MAX_ITEMS >= DOCUMENT.DETAILLINES) {
                                MAX_ITEMS = DOCUMENT.DETAILLINES;
                            }

                            // The trolley is emptied before loading, so only this document's lines
                            // are counted.
                            sDB.clearTrolley();

                            publishStatus("Loading Document Details...");
                            // Each document line becomes a trolley line with nothing scanned and
                            // its document quantity as the expected amount. For example, a line of
                            // 4 units starts at 0 of 4.
                            for (DOCDetails DOCLINE : GLOBAL_SESSION.connection.GetDocumentDetails(DOCUMENT.TXTP,DOCUMENT.DOCNO)) {
                                TrolleyItem TL_Item = Utils.GetTrolleyItem(DOCLINE);
                                TL_Item.setQuantity(0.0f);
                                TL_Item.setQTYRETURNED(DOCLINE.QUANTITY);
                                EditItem(TL_Item);
                            }

                        } catch (Exception e) {
                            // A failure here gives code "E-0006", which onNext shows as an error
                            // without calling validateDocument.
                            e.fillInStackTrace();
                            MyResult.put(0, "E-0006");
                            MyResult.put(1, e.getMessage());
                        }
                        return MyResult;
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<SparseArray<String>>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {

                        }
                        @Override
                        public void onNext(SparseArray<String> myReturn) {
                            StatusView(false, "");
                            try{
                                String CODE = Utils.Number_Map_String(myReturn,0);
                                String MSG = Utils.Number_Map_String(myReturn,1);;
                                if(!CODE.isEmpty()){
                                    if(CODE.equalsIgnoreCase("0")){
                                        validateDocument();
                                    }
                                    else{
                                        ErrorDialog(MSG);
                                    }
                                }
                                else{
                                    ErrorDialog(MSG);
                                }
                            }
                            catch (Exception e) {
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
    }
    /**
     * Looks up a code on an I/O thread and acts on the number of matches. One match is checked
     * with isSafeItem and added or raised by one unit, several open StockBrowser, and none reports
     * not found. Search exceptions are swallowed and yield an empty list, so they surface as not
     * found.
     */
    private void ScanRecords(String Word) {
        StatusView(true, "Please Wait...");

        long start_time = System.currentTimeMillis();

        // The field is cleared before the search so the next scan starts from an empty field.
        edtStockcode.setText("");
        Observable.fromCallable(() -> {
            List<StkMaster> data = new ArrayList<>();
            try {
                publishStatus("Searching '" + Word + "'...");
                data = GLOBAL_SESSION.connection.SearchStkMaster(Word, 0, 0, false);
            } catch (Exception e) {
                e.fillInStackTrace();
            }
            return data;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<StkMaster>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }
                    @Override
                    public void onNext(@NonNull List<StkMaster> data) {
                        StatusView(false, "");
                        try {
                            if (data != null) {
                                data.size();
                                if (data.size() == 1) {
                                    StkMaster SKU = data.get(0);
                                    boolean ISSAFE = isSafeItem(SKU);
                                    if (!ISSAFE) {
                                        edtStockcode.setText("");
                                    }

                                    if (ISSAFE) {
                                        TrolleyItem TrolleyLine = null;
                                        float Qty = 0;
                                        float QtyReturned = 0;
                                        // Every item keeps the expected quantity of its existing
                                        // editable line. A scale item's scan starts from quantity
                                        // 1; other items add one unit to the line.
                                        TrolleyLine = sDB.getTrolleyItemEditable(SKU.StockCode, SKU.LinkCode, SKU.Barcode, 0, "");
                                        if (TrolleyLine != null && TrolleyLine.getRecID() > 0) {
                                            if (!SKU.ScaleItem.equalsIgnoreCase("Y")) Qty = TrolleyLine.getQuantity();
                                            QtyReturned = TrolleyLine.getQTYRETURNED();
                                        }
                                        Qty += 1.0f;
                                        // The line is built from the stock record, company
                                        // parameter 3, the document's VAT indicator and type, and
                                        // the new quantity.
                                        TrolleyItem TL_Item = Utils.GetTrolleyItem(SKU, Utils.Number_Map_String(GLOBAL_SESSION.CO_Param, 3), DOCUMENT.VATINDICATOR, DOCUMENT.TXTP, Qty);
                                        if (TrolleyLine != null && TrolleyLine.getRecID() > 0) {
                                            TL_Item.setEditable(TrolleyLine.getEditable());
                                        }
                                        TL_Item.setQuantity(Qty);
                                        TL_Item.setQTYRETURNED(QtyReturned);
                                        TL_Item.setOldIncl(SKU.Incl);
                                        TL_Item.setOldExcl(SKU.Excl);
                                        TL_Item.setIncl01(SKU.Incl);
                                        TL_Item.setExcl01(SKU.Excl);

                                        EditItem(TL_Item);
                                    }
                                } else if (data.size() > 1) {
                                    StockBrowser(data, Word);
                                    // Focus goes back to the code field while the browser dialog
                                    // is open.
                                    edtStockcode.requestFocus();

                                } else {
                                    edtStockcode.setText("");
                                    ErrorDialog("Sorry, Product["+ Word +"] Not Found!!");
                                }
                                // Checked after every outcome, so a connection error can show next
                                // to a not-found or item dialog.
                                if (!(GLOBAL_SESSION.connection.ErrorMessage.toString()).isEmpty()) {
                                    ErrorDialog(GLOBAL_SESSION.connection.ErrorMessage.toString());
                                }
                            } else {
                                // A null list switches the display to the empty form before the
                                // error.
                                ShowRecords(false);
                                StatusView(false, "");
                                ErrorDialog("Oops,Record not found!!<br>Retrieving Issue.");
                            }
                        } catch (Exception e) {
                            ErrorDialog(e.getMessage());
                        }
                        // Refresh runs after every lookup, so the scan that completes the last
                        // line also triggers clickSave through RefreshMethod.
                        RefreshMethod();
                    }
                    @Override
                    public void onError(@NonNull Throwable e) {
                        ErrorDialog(e.getMessage());
                        // On a stream error the list is still refreshed.
                        RefreshMethod();
                    }
                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Prints mySlips one at a time by recursion. Each success moves print_line forward one step
     * and calls itself; any failure sets print_line to mySlips.size(), so the next call skips to
     * the end. When no slips remain, it returns Status "0" with a thank-you message and closes,
     * whether or not printing succeeded. Example: with two slips where the second fails,
     * print_line goes 0, 1, then 2, and the activity closes.
     */
    private void PrintLoop(String RefNO, String Message) {
        try {
            if (mySlips.size() > print_line) {
                StringBuilder MySlip = mySlips.get(print_line);

                int Constant_Printer = -1;
                // Device names are matched in upper case. An unknown name keeps -1 and falls to
                // the default branch, which ends printing.
                switch (GLOBAL_SESSION.PRINTER_DEVICE.toUpperCase()) {
                    case "BT":
                        Constant_Printer = BONEA_BT;
                        break;
                    case "HK716":
                        Constant_Printer = FEIHAO_HK719;
                        break;
                    case "SUNMI":
                        Constant_Printer = SUNMI;
                        break;
                    case "NET":
                        Constant_Printer = PRINTSLIP;
                        break;
                    case "CPCL_BT":
                        Constant_Printer = CPCL_BT;
                        break;
                    case "CPCL_USB":
                        Constant_Printer = CPCL_USB;
                        break;
                    case "CPCL_WIFI":
                        Constant_Printer = CPCL_WIFI;
                        break;
                }

                HashMap<String, String> r;
                byte[] MyData;
                switch (Constant_Printer) {
                    case BONEA_BT:
                        // The Bluetooth path sends the slip text as bytes in the platform default
                        // charset, and a "CODE" of "0" counts as printed.
                        MyData = MySlip.toString().getBytes();
                        r = myPrinter.BTPrintData(MyData);
                        if (Utils.Map_String(r, "CODE").equalsIgnoreCase("0")) {
                            // With ASK_TO_CUT_SLIP set, the next slip waits for the cut prompt to
                            // close. Either button dismisses it, and the dismiss listener advances
                            // print_line.
                            if (GLOBAL_SESSION.ASK_TO_CUT_SLIP) {
                                final BoldDialog dialog = new BoldDialog(curActivity, Gravity.CENTER);
                                dialog.setContentView(R.layout.dialog_button1);
                                TextView txtMSG = dialog.findViewById(R.id.message);
                                TextView txtTitle = dialog.findViewById(R.id.title);
                                ImageButton btnClose = (ImageButton) dialog.findViewById(R.id.btnClose);
                                Button btnOK = (Button) dialog.findViewById(R.id.btnYes);
                                btnOK.setText("[OK]");

                                btnClose.setOnClickListener(v -> {
                                    // Close dialog
                                    dialog.dismiss();
                                });
                                btnOK.setOnClickListener(v -> {
                                    // Close dialog

                                    dialog.dismiss();
                                });

                                txtTitle.setText(Html.fromHtml("Receipt!!"));
                                txtMSG.setText(Html.fromHtml("Please Cut The Receipt!!"));
                                dialog.setOnDismissListener(dialog1 -> {
                                    print_line++;
                                    PrintLoop(RefNO, Message);
                                });
                                dialog.show();
                            } else {
                                print_line++;
                                PrintLoop(RefNO, Message);
                            }
                        } else {
                            print_line = mySlips.size();
                            PrintLoop(RefNO, Message);
                        }
                        break;
                    case CPCL_USB:
                        // The USB printer is found by the configured product and vendor IDs, and a
                        // return of 0 from portOpenUSB is treated as open.
                        UsbDevice mUSB_Device = Utils.getUSB_Device(curActivity, GLOBAL_SESSION.PRINTER_CPCL_USB_PRODUCTID, GLOBAL_SESSION.PRINTER_CPCL_USB_VENDORID);
                        int iRet = PrinterHelper.portOpenUSB(curActivity, mUSB_Device);
                        if(iRet == 0){
                            try {
                                //set paper
                                curActivity.myPrinter.SetCPCL_PaperSize(GLOBAL_SESSION.PRINTER_CPCL_PAPER_TYPE, GLOBAL_SESSION.PRINTER_CPCL_PAPER_SIZE);

                                // Print_CPCL must return code "0" before the post-feed and Print
                                // run, and Print must return a positive value to count as printed.
                                SparseArray<String> Result = LitePrinter.Print_CPCL(MySlip.toString());
                                if(Utils.Number_Map_String(Result, 0).equalsIgnoreCase("0")){
                                    //set post feed
                                    PrinterHelper.Postfeed("1");
                                    iRet = PrinterHelper.Print();
                                    if (iRet > 0) {
                                        print_line++;
                                        PrintLoop(RefNO, Message);
                                    } else {
                                        print_line = mySlips.size();
                                        PrintLoop(RefNO, Message);
                                    }
                                }
                                else{
                                    print_line = mySlips.size();
                                    PrintLoop(RefNO, Message);
                                }
                            } finally {
                                // The port is closed in finally, whether printing succeeded or
                                // threw.
                                PrinterHelper.portClose();
                            }

                        }
                        else {
                            print_line = mySlips.size();
                            PrintLoop(RefNO, Message);
                        }

                        break;
                    case CPCL_BT:
                        // Bluetooth CPCL follows the same open, paper, print and close sequence as
                        // USB, opened by the configured address.
                        iRet = PrinterHelper.portOpenBT(curActivity, GLOBAL_SESSION.PRINTER_CPCL_BT_ADDRESS);
                        if(iRet == 0){
                            try {
                                //set paper
                                curActivity.myPrinter.SetCPCL_PaperSize(GLOBAL_SESSION.PRINTER_CPCL_PAPER_TYPE, GLOBAL_SESSION.PRINTER_CPCL_PAPER_SIZE);

                                SparseArray<String> Result = LitePrinter.Print_CPCL(MySlip.toString());
                                if(Utils.Number_Map_String(Result, 0).equalsIgnoreCase("0")){
                                    //set post feed
                                    PrinterHelper.Postfeed("1");
                                    //Execute print
                                    iRet = PrinterHelper.Print();
                                    if (iRet > 0) {
                                        print_line++;
                                        PrintLoop(RefNO, Message);
                                    } else {
                                        print_line = mySlips.size();
                                        PrintLoop(RefNO, Message);
                                    }
                                }
                                else{
                                    print_line = mySlips.size();
                                    PrintLoop(RefNO, Message);
                                }
                            } finally {
                                PrinterHelper.portClose();
                            }

                        }
                        else {
                            print_line = mySlips.size();
                            PrintLoop(RefNO, Message);
                        }

                        break;
                    case CPCL_WIFI:
                        // Wi-Fi CPCL follows the same sequence, opened by the configured network
                        // address.
                        iRet = PrinterHelper.portOpenWIFI(curActivity, GLOBAL_SESSION.PRINTER_CPCL_WIFI_ADDRESS);
                        if(iRet == 0){
                            try {
                                //set paper
                                curActivity.myPrinter.SetCPCL_PaperSize(GLOBAL_SESSION.PRINTER_CPCL_PAPER_TYPE, GLOBAL_SESSION.PRINTER_CPCL_PAPER_SIZE);

                                SparseArray<String> Result = LitePrinter.Print_CPCL(MySlip.toString());
                                if(Utils.Number_Map_String(Result, 0).equalsIgnoreCase("0")){
                                    //set post feed
                                    PrinterHelper.Postfeed("1");
                                    //Execute print
                                    iRet = PrinterHelper.Print();
                                    if (iRet > 0) {
                                        print_line++;
                                        PrintLoop(RefNO, Message);
                                    } else {
                                        print_line = mySlips.size();
                                        PrintLoop(RefNO, Message);
                                    }
                                }
                                else{
                                    print_line = mySlips.size();
                                    PrintLoop(RefNO, Message);
                                }
                            } finally {
                                PrinterHelper.portClose();
                            }

                        }
                        else{
                            print_line = mySlips.size();
                            PrintLoop(RefNO, Message);
                        }

                        break;
                    case FEIHAO_HK719:
                        // The slip and document number go to the inherited printer helper, whose
                        // "CODE" entry of "0" means printed; success and failure then move
                        // print_line as in the Bluetooth branch.
                        r = myPrinter.Print_HK716_Slip(RefNO, MySlip, null);
                        if (Utils.Map_String(r, "CODE").equalsIgnoreCase("0")) {
                            if (GLOBAL_SESSION.ASK_TO_CUT_SLIP) {
                                final BoldDialog dialog = new BoldDialog(curActivity, Gravity.CENTER);
                                dialog.setContentView(R.layout.dialog_button1);
                                TextView txtMSG = dialog.findViewById(R.id.message);
                                TextView txtTitle = dialog.findViewById(R.id.title);
                                ImageButton btnClose = (ImageButton) dialog.findViewById(R.id.btnClose);
                                Button btnOK = (Button) dialog.findViewById(R.id.btnYes);
                                btnOK.setText("[OK]");

                                btnClose.setOnClickListener(v -> {
                                    // Close dialog
                                    dialog.dismiss();
                                });
                                btnOK.setOnClickListener(v -> {
                                    // Close dialog

                                    dialog.dismiss();
                                });

                                txtTitle.setText(Html.fromHtml("Receipt!!"));
                                txtMSG.setText(Html.fromHtml("Please Cut The Receipt!!"));
                                dialog.setOnDismissListener(dialog1 -> {
                                    print_line++;
                                    PrintLoop(RefNO, Message);
                                });
                                dialog.show();
                            } else {
                                print_line++;
                                PrintLoop(RefNO, Message);
                            }
                        } else {
                            print_line = mySlips.size();
                            PrintLoop(RefNO, Message);
                        }
                        break;
                    case SUNMI:
                        // Same pattern through the helper's Woyou slip call.
                        r = myPrinter.Print_Woyou_Slip(RefNO, MySlip, null);
                        if (Utils.Map_String(r, "CODE").equalsIgnoreCase("0")) {
                            if (GLOBAL_SESSION.ASK_TO_CUT_SLIP) {
                                final BoldDialog dialog = new BoldDialog(curActivity, Gravity.CENTER);
                                dialog.setContentView(R.layout.dialog_button1);
                                TextView txtMSG = dialog.findViewById(R.id.message);
                                TextView txtTitle = dialog.findViewById(R.id.title);
                                ImageButton btnClose = (ImageButton) dialog.findViewById(R.id.btnClose);
                                Button btnOK = (Button) dialog.findViewById(R.id.btnYes);
                                btnOK.setText("[OK]");

                                btnClose.setOnClickListener(v -> {
                                    // Close dialog
                                    dialog.dismiss();
                                });
                                btnOK.setOnClickListener(v -> {
                                    // Close dialog

                                    dialog.dismiss();
                                });

                                txtTitle.setText(Html.fromHtml("Receipt!!"));
                                txtMSG.setText(Html.fromHtml("Please Cut The Receipt!!"));
                                dialog.setOnDismissListener(dialog1 -> {
                                    print_line++;
                                    PrintLoop(RefNO, Message);
                                });
                                dialog.show();
                            } else {
                                print_line++;
                                PrintLoop(RefNO, Message);
                            }
                        } else {
                            print_line = mySlips.size();
                            PrintLoop(RefNO, Message);
                        }
                        break;
                    case PRINTSLIP:
                        // Same pattern through the helper's raw slip call for network printers.
                        r = myPrinter.Print_Raw_Slip(RefNO, MySlip, null);
                        if (Utils.Map_String(r, "CODE").equalsIgnoreCase("0")) {
                            if (GLOBAL_SESSION.ASK_TO_CUT_SLIP) {
                                final BoldDialog dialog = new BoldDialog(curActivity, Gravity.CENTER);
                                dialog.setContentView(R.layout.dialog_button1);
                                TextView txtMSG = dialog.findViewById(R.id.message);
                                TextView txtTitle = dialog.findViewById(R.id.title);
                                ImageButton btnClose = (ImageButton) dialog.findViewById(R.id.btnClose);
                                Button btnOK = (Button) dialog.findViewById(R.id.btnYes);
                                btnOK.setText("[OK]");

                                btnClose.setOnClickListener(v -> {
                                    // Close dialog
                                    dialog.dismiss();
                                });
                                btnOK.setOnClickListener(v -> {
                                    // Close dialog

                                    dialog.dismiss();
                                });

                                txtTitle.setText(Html.fromHtml("Receipt!!"));
                                txtMSG.setText(Html.fromHtml("Please Cut The Receipt!!"));
                                dialog.setOnDismissListener(dialog1 -> {
                                    print_line++;
                                    PrintLoop(RefNO, Message);
                                });
                                dialog.show();
                            } else {
                                print_line++;
                                PrintLoop(RefNO, Message);
                            }
                        } else {
                            print_line = mySlips.size();
                            PrintLoop(RefNO, Message);
                        }
                        break;
                    default:
                        print_line = mySlips.size();
                        PrintLoop(RefNO, Message);
                        break;
                }

            } else {
                // End of the queue: the caller receives Status "0" and the fixed thank-you text.
                Intent ret = new Intent();
                ret.putExtra("Status", "0");
                ret.putExtra("MSG", "Thank You For Shopping!");
                setResult(RESULT_OK, ret);
                curActivity.finish();
            }
        }
        catch(Exception e){
            // Any exception skips the remaining slips and ends through the finishing branch.
            print_line = mySlips.size();
            PrintLoop(RefNO, Message);
        }
    }
}
