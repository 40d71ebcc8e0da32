/*
 * Searches stock records through the shared session connection and shows them as a paged list. A
 * tapped record is handed back to the calling activity when selection is enabled, and each record
 * can also open a detail dialog. onCreate first calls DB_INI, which reads the intent extras and
 * fills in price-code and warehouse defaults. It then builds the header, footer, empty view and
 * list; loadMain_Controls starts the first search. RefreshMethod runs SearchStock off the main
 * thread and then rebuilds the pager buttons, footer and adapter. The adapter's view handler calls
 * StockInfo, whose image opens ViewStockImages, and a receiver active between onResume and onPause
 * switches the cloud icon.
 */
package com.solrinix.gensecuritycheck.view;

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
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.textfield.TextInputEditText;
import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genesis_core.control.JSONObjectConvert;
import com.solrinix.genesis_core.control.LOCAL_SESSION;
import com.solrinix.genesis_core.control.Utils;
import com.solrinix.genesis_core.model.MyAppActivity;
import com.solrinix.genesis_core.model.STKAltBarcodes;
import com.solrinix.genesis_core.model.StkMaster;
import com.solrinix.genesis_core.services.NetworkCheckService;
import com.solrinix.genesis_core.view.BoldDialog;
import com.solrinix.genesis_core.view.ImageAdapter;
import com.solrinix.genesis_core.view.StockBalanceAdapter;
import com.solrinix.gensecuritycheck.R;
import com.solrinix.gensecuritycheck.SplashActivity;
import com.solrinix.gensecuritycheck.view.widget.RecyclerStockSelAdapter;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewItemsActivity extends MyAppActivity {

    private RecyclerStockSelAdapter objAdapter;
    private TextInputEditText edtWords;
    private LinearLayout vwPager;
    TextView txtFooter;
    private ImageView imgLogo;
    private RecyclerView listDoc;
    /**
     * Page size passed with the page number on every SearchStock call.
     */
    private final int pagemax = 12;
    private BoldDialog dialog_view;
    private LOCAL_SESSION session;
    /**
     * Assigned in onCreate before anything else uses it. Out, the dialogs and the button builders
     * all take their context from here, so it is null only before setup starts.
     */
    private MyAppActivity curActivity = null;
    private View EmptyView;
    private TextView MessageEmpty;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Defaults to true. When the SELECTABLE extra is false, the header reads "View Stock" and a
     * row click only validates the record, without returning it.
     */
    private boolean SELECTABLE = true;
    /**
     * Search text shared by every RefreshMethod call. It starts from the WORD extra and is
     * replaced with the trimmed box text when the user presses enter.
     */
    private String query = "";
    private String PRICECODE = "";
    private String WH = "";
    /**
     * True only when the till access entry 85 is "Y" in any case. It is passed to both SearchStock
     * and GetStockDetails.
     */
    private boolean ViewAllStores=false;
    private final boolean GetBalance = true;
    /**
     * Page of the most recent RefreshMethod call, so swipe-to-refresh reloads the same page with
     * the same query instead of going back to page 1.
     */
    private int last_page=1;

    /**
     * Returns RESULT_OK with Status "0" but no RECORD extra. The caller therefore gets the same
     * status as a selection, only without a record.
     */
    void Out() {
        Intent i = new Intent();
        i.putExtra("Status", "0");
        setResult(Activity.RESULT_OK, i);
        curActivity.finish();
    }

    /**
     * Each extra overrides its default only when its key is present. Must run after session is
     * created, because the reload below reads session.APP_ID and session.USERCODE.
     */
    void DB_INI() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("WORD"))
                query = extras.getString("WORD");
            if (extras.containsKey("PRICECODE"))
                PRICECODE = extras.getString("PRICECODE");
            if (extras.containsKey("WH"))
                WH = extras.getString("WH");
            if (extras.containsKey("SELECTABLE"))
                SELECTABLE = extras.getBoolean("SELECTABLE");
        }
        // The global profile is reloaded only when it is missing or has no primary database name.
        // This lets the branch and till parameter maps used below be filled before they are read.
        if(GLOBAL_SESSION.CurrentProfile==null || GLOBAL_SESSION.CurrentProfile.Primary_DB_NAME==null || GLOBAL_SESSION.CurrentProfile.Primary_DB_NAME.isEmpty()){
            GLOBAL_SESSION.ini(curActivity,session.APP_ID);
            GLOBAL_SESSION.LoadLocalParameters(curActivity,session.USERCODE);
        }

        //PRICECODE......
        if(PRICECODE.isEmpty())
            PRICECODE = Utils.Number_Map_String(GLOBAL_SESSION.BR_Param,6);
        // The price code falls back in three steps: the PRICECODE extra, then branch parameter 6,
        // then the literal "01". For example, with no extra and an empty parameter 6, the price
        // code becomes "01".
        if(PRICECODE.isEmpty())
            PRICECODE="01";
        //WH....
        if(WH.isEmpty())
            WH = Utils.Number_Map_String(GLOBAL_SESSION.BR_Param,1);
        // The warehouse follows the same chain, using branch parameter 1 instead of 6 and ending
        // at "01".
        if(WH.isEmpty())
            WH="01";

        ViewAllStores = Utils.Number_Map_String(GLOBAL_SESSION.TIL_Access,85).equalsIgnoreCase("Y"); //Allow View All Stock Levels....
    }

    /**
     * txtFooter is written by every RefreshMethod result, so it must be found before the first
     * search completes.
     */
    void loadFooter_Controls() {
        txtFooter = findViewById(R.id.txtFooter);
    }

    /**
     * The header reads "Select Stock" or "View Stock" depending on SELECTABLE, so DB_INI must run
     * first. The power button leaves through Out, like the back key.
     */
    void loadHeader_Controls() {

        ((TextView) findViewById(R.id.txtHeader)).setText(
                Html.fromHtml((SELECTABLE ? "Select":"View")+" Stock")
        );
        ((ImageButton) findViewById(R.id.btnPower)).setOnClickListener(v -> Out());
        imgLogo = findViewById(R.id.imgLogo);
        // This first icon comes from a local connectivity check. The network receiver replaces it
        // later, once its broadcasts arrive.
        if (Utils.isNetworkConnected(curActivity)) {
            imgLogo.setImageDrawable(curActivity.getResources().getDrawable(
                    R.drawable.cloud));
        }else {
            imgLogo.setImageDrawable(curActivity.getResources().getDrawable(
                    R.drawable.cloud_cross));
        }
    }

    void loadEmpty_Controls() {
        EmptyView = findViewById(R.id.EmptyForm);
        MessageEmpty = findViewById(R.id.txtEmpty);
        ImageView imgEmpty = findViewById(R.id.imgEmpty);

        // Glide shows the loader drawable until the session image at this URL has loaded into the
        // empty-state view.
        String photo = GLOBAL_SESSION.Full_IMAGE_URL_360;
        Glide.with(this).load(photo).placeholder(R.drawable.loader1).into(imgEmpty);
    }

    /**
     * Either the list or the empty view is visible, never both. The message text is reset on every
     * call, whichever branch runs.
     */
    private void ShowRecords(boolean bShow){
        final String msg = "No Record Found!!";
        MessageEmpty.setText(Html.fromHtml(msg));
        if(bShow){
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        }else {
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);
        }
    }

    void loadMain_Controls() {
        edtWords = findViewById(R.id.edtWords);
        listDoc = findViewById(R.id.lstEvents);
        vwPager = findViewById(R.id.pagePager);
        swipeRefreshLayout=findViewById(R.id.swiperefresh);

        listDoc.setLayoutManager(new LinearLayoutManager(this));
        listDoc.setItemAnimator(new DefaultItemAnimator());

        // The swipe spinner is stopped at once because StatusView shows progress instead. The
        // reload uses last_page, so the user stays on the current page.
        swipeRefreshLayout.setOnRefreshListener(() ->{
                swipeRefreshLayout.setRefreshing(false);
                RefreshMethod(last_page);
        });

        // Only a key-down of enter, numpad enter or search starts a new search, and that search
        // always returns to page 1. Returning false for every other key lets normal typing reach
        // the field.
        edtWords.setOnKeyListener((v, keyCode, event) -> {
            // If the event is a key-down event on the "enter" button
            if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                    ((keyCode == KeyEvent.KEYCODE_ENTER) ||(keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)
                            ||(keyCode == KeyEvent.KEYCODE_SEARCH))) {
                // Perform action on key press
                query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                RefreshMethod(1);
                return true;
            }
            return false;
        });

        // Put the WORD extra into the box first, so the text shown matches the query the first
        // search uses.
        edtWords.setText(query);
        RefreshMethod(1);
        edtWords.requestFocus();
    }


    /**
     * Setup order matters. session must exist before DB_INI, and DB_INI must run before the header
     * because the header reads SELECTABLE. loadMain_Controls comes last because it fires the first
     * search.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_items);
        // Any setup exception is shown as a "Window Error" toast. The activity then stays open
        // with whatever was built before the failure.
        try {
            Binding(SplashActivity.class);
            // Hides the status bar for this window.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            curActivity = this;
            session = new LOCAL_SESSION(this);
            DB_INI();
            loadEmpty_Controls();
            loadHeader_Controls();
            loadFooter_Controls();
            loadMain_Controls();
        } catch (Exception err) {
            err.fillInStackTrace();
            Toast.makeText(this, "Window Error: " + err.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Out runs before super.onBackPressed, so the result is set before the default back
        // handling.
        Out();
        super.onBackPressed();
    }

    /**
     * The receiver and NetworkCheckService are started here and stopped in onPause, so both are
     * active only while the activity is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try{
            IntentFilter filter = new IntentFilter("network_status");
            // From Android 13 (TIRAMISU) an export flag is passed explicitly. RECEIVER_EXPORTED
            // lets this receiver take broadcasts sent from outside the app as well.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(networkStatusReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                registerReceiver(networkStatusReceiver, filter);
            }
            startService(new Intent(this, NetworkCheckService.class));
        }catch (Exception e){
            e.fillInStackTrace();
            Toast.makeText(this, "[onResume]: "+e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * unregisterReceiver throws if the receiver was never registered, for example after onResume
     * failed. The catch turns that into a toast instead of a crash.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try{
            unregisterReceiver(networkStatusReceiver);
            stopService(new Intent(this, NetworkCheckService.class));
        }catch (Exception e){
            e.fillInStackTrace();
            Toast.makeText(this, "[onPause]: "+e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Records the page, shows a loading status, runs the search on an io thread, and rebuilds the
     * list and pager on the main thread. Every search, page-button press and refresh goes through
     * here.
     */
    private void RefreshMethod(int CurrentPage){
        last_page = CurrentPage;
        StatusView(true,"Loading Records...");
        Observable<List<StkMaster>> objRecord = Observable.fromCallable(() -> {
            List<StkMaster> res = new ArrayList<>();
            try{
                // A non-empty session.ACCOUNT_PRICECODE always takes priority over the PRICECODE
                // worked out in DB_INI.
                res = GLOBAL_SESSION.connection.SearchStock(session.ACCOUNT, session.ACCOUNT_PRICECODE.isEmpty()?PRICECODE: session.ACCOUNT_PRICECODE, WH, query,
                        true, false, true, false, ViewAllStores, true, CurrentPage,pagemax, true);
            }catch (Exception err){
                // A failed search is swallowed here, so res stays an empty list. onNext then shows
                // the empty view instead of onError running.
                err.fillInStackTrace();
            }
            return res;
        });

        // fromCallable runs on the io scheduler. The observer's methods run on the main thread, so
        // they can touch views directly.
        objRecord.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(List<StkMaster> finalRes) {
                StatusView(false, "");
                try {
                    // TOTAL_PAGES and PAGE_NUM are read from the shared connection after the
                    // search, so they describe the call that just finished. When TOTAL_PAGES is 0,
                    // the footer shows the record count instead, for example "Records 7".
                    if(GLOBAL_SESSION.connection.TOTAL_PAGES>0){
                        txtFooter.setText(Html.fromHtml("<b>"+ GLOBAL_SESSION.connection.PAGE_NUM +"/"+GLOBAL_SESSION.connection.TOTAL_PAGES+"</b>"));
                        vwPager.removeAllViews();
                        //Paging..
                        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                        );
                        p.setMargins(5,5,5,5);

                        // Pager buttons are built only when there is more than one page. For a
                        // single page, the footer shows "1/1" and the pager stays empty.
                        if(GLOBAL_SESSION.connection.TOTAL_PAGES>0 && GLOBAL_SESSION.connection.TOTAL_PAGES!=1){
                            // A requested page past TOTAL_PAGES leaves the pager empty while the
                            // footer still shows PAGE_NUM/TOTAL_PAGES.
                            if(CurrentPage<= GLOBAL_SESSION.connection.TOTAL_PAGES){
                                //Show Pagers
                                int pageCur = CurrentPage;
                                // The window shows at most one page before and one page after the
                                // current page, because pageMax is exclusive. Traced through: page
                                // 3 of 5 gives << 2 [3] 4 >>, page 1 of 5 gives [1] 2 >>, and page
                                // 5 of 5 gives << 4 [5].
                                int pageMin = pageCur;
                                int pageMax = pageCur+2;
                                Button buttonView;
                                // "<<" and a previous-page button appear only after page 1. On
                                // page 2, both of them lead to page 1.
                                if(pageMin>1){
                                    buttonView = new Button(curActivity);
                                    buttonView.setLayoutParams(p);
                                    buttonView.setBackground(curActivity.getResources().getDrawable(R.drawable.button_white));
                                    buttonView.setTag(1);
                                    buttonView.setText("<<");
                                    buttonView.setHint("First Page");
                                    buttonView.setOnClickListener(v -> {
                                        // Every page button reads its target page from its tag, so
                                        // the same handler works for first, previous, next and
                                        // last.
                                        int TagID = (Integer) v.getTag();
                                        RefreshMethod(TagID);
                                    });
                                    vwPager.addView(buttonView);

                                    for(int i=pageCur-1;i<pageCur;i++){
                                        if(i>0){
                                            buttonView = new Button(curActivity);
                                            buttonView.setLayoutParams(p);
                                            buttonView.setBackground(curActivity.getResources().getDrawable(R.drawable.button_white));
                                            buttonView.setTag(i);
                                            buttonView.setText(String.valueOf(i));
                                            buttonView.setHint("Page "+i);
                                            buttonView.setOnClickListener(v -> {
                                                int TagID = (Integer) v.getTag();
                                                RefreshMethod(TagID);
                                            });
                                            vwPager.addView(buttonView);
                                        }
                                    }
                                    // Both branches build the same current-page button: it has the
                                    // button_normal background and no click listener, which marks
                                    // it as the page on screen.
                                    if(pageCur==GLOBAL_SESSION.connection.TOTAL_PAGES){
                                        buttonView = new Button(curActivity);
                                        buttonView.setLayoutParams(p);
                                        buttonView.setBackground(curActivity.getResources().getDrawable(R.drawable.button_normal));
                                        buttonView.setTag(pageCur);
                                        buttonView.setText(String.valueOf(pageCur));
                                        buttonView.setHint("Page "+pageCur);
                                        vwPager.addView(buttonView);
                                    }else{
                                        buttonView = new Button(curActivity);
                                        buttonView.setLayoutParams(p);
                                        buttonView.setBackground(curActivity.getResources().getDrawable(R.drawable.button_normal));
                                        buttonView.setTag(pageCur);
                                        buttonView.setText(String.valueOf(pageCur));
                                        buttonView.setHint("Page "+pageCur);
                                        vwPager.addView(buttonView);
                                    }
                                }else{
                                    buttonView = new Button(curActivity);
                                    buttonView.setLayoutParams(p);
                                    buttonView.setBackground(curActivity.getResources().getDrawable(R.drawable.button_normal));
                                    buttonView.setTag(pageCur);
                                    buttonView.setText(String.valueOf(pageCur));
                                    buttonView.setHint("Page "+pageCur);
                                    vwPager.addView(buttonView);
                                }

                                // The loop runs once, for pageCur+1, and only adds that button
                                // when the page exists.
                                for(int i=pageCur+1;i<pageMax;i++){
                                    if(i<=GLOBAL_SESSION.connection.TOTAL_PAGES){
                                        buttonView = new Button(curActivity);
                                        buttonView.setLayoutParams(p);
                                        buttonView.setBackground(curActivity.getResources().getDrawable(R.drawable.button_white));
                                        buttonView.setTag(i);
                                        buttonView.setText(String.valueOf(i));
                                        buttonView.setHint("Page "+i);
                                        buttonView.setOnClickListener(v -> {
                                            int TagID = (Integer) v.getTag();
                                            RefreshMethod(TagID);
                                        });
                                        vwPager.addView(buttonView);
                                    }

                                }

                                // The ">>" button is tagged with TOTAL_PAGES and appears only when
                                // the current page is before the last one.
                                if(pageCur<GLOBAL_SESSION.connection.TOTAL_PAGES){
                                    buttonView = new Button(curActivity);
                                    buttonView.setLayoutParams(p);
                                    buttonView.setBackground(curActivity.getResources().getDrawable(R.drawable.button_white));
                                    buttonView.setTag(GLOBAL_SESSION.connection.TOTAL_PAGES);
                                    buttonView.setText(">>");
                                    buttonView.setHint("Last Page");
                                    buttonView.setOnClickListener(v -> {
                                        int TagID = (Integer) v.getTag();
                                        RefreshMethod(TagID);
                                    });
                                    vwPager.addView(buttonView);
                                }
                            }
                        }
                    }else {
                        vwPager.removeAllViews();
                        txtFooter.setText(Html.fromHtml("Records <b>"+ finalRes.size() + "</b>"));
                    }
                    // A new adapter is built for each result page. The handlers below index
                    // finalRes by position, so they see exactly the rows that are shown.
                    objAdapter = new RecyclerStockSelAdapter(finalRes,session.VATINDICATOR);
                    listDoc.setAdapter(objAdapter);

                    objAdapter.setOnClickListner((v,position) -> {
                        final StkMaster STK = finalRes.get(position);
                        try {
                            // A null record or an empty StockCode shows an error dialog and is
                            // never returned or opened.
                            if (STK == null || STK.StockCode.isEmpty()) {
                                StatusView(false,"");
                                Utils.MessageDialog(curActivity, "Error", "Invalid Stock!!", 1).show();
                                return;
                            }
                            // When selectable, the record is returned under RECORD with Status
                            // "0", and the activity closes. Otherwise the click ends after
                            // validation.
                            if(SELECTABLE){
                                Intent i = new Intent();
                                i.putExtra("Status", "0");
                                i.putExtra("RECORD", STK);
                                setResult(Activity.RESULT_OK, i);
                                curActivity.finish();
                            }
                        } catch (Exception e3) {
                            StatusView(false,"");
                            Utils.MessageDialog(curActivity, "Error", e3.getMessage(), 1).show();
                        }
                    });

                    objAdapter.setOnViewListner((v,position) -> {
                        final StkMaster STK = finalRes.get(position);
                        try {
                            if (STK == null || STK.StockCode.isEmpty()) {
                                StatusView(false,"");
                                Utils.MessageDialog(curActivity, "Error", "Invalid Stock!!", 1).show();
                                return;
                            }
                            StatusView(true, "Loading...");
                            // Opens the detail dialog for the record. This works whether or not
                            // SELECTABLE is set.
                            StockInfo(STK);
                        } catch (Exception e3) {
                            StatusView(false,"");
                            Utils.MessageDialog(curActivity, "Error", e3.getMessage(), 1).show();
                        }
                    });

                    ShowRecords(!finalRes.isEmpty());

                    //Show Error...
                    if(!GLOBAL_SESSION.connection.ErrorMessage.toString().isEmpty()){
                        // A non-empty connection error message is shown even when rows were
                        // returned, and after the list has already been filled.
                        FatalError(GLOBAL_SESSION.connection.ErrorMessage.toString(), true);
                    }
                }catch (Exception err){
                    // Any failure while building the page hides the list, clears the status and
                    // reports the error under code "X-0013".
                    ShowRecords(false);
                    StatusView(false,"");
                    FatalError("X-0013", err.getMessage(), true);
                }
            }

            @Override
            public void onError(Throwable e) {
                FatalError(e.getMessage(), true);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * BarCodes and StockBalanceLevels are filled on the io thread and only read in onNext, which
     * runs after the callable has returned.
     */
    private void StockInfo(StkMaster STK) {
        final List<STKAltBarcodes> BarCodes = new ArrayList<>();
        final List StockBalanceLevels = new ArrayList<>();
        StatusView(true, "Loading...");
        Observable<SparseArray<String>> objRecord = Observable.fromCallable(() -> {
            SparseArray<String> res = new SparseArray<>();
            try{
                // Reading the result by key: 0 holds the status, where "0" means success; 1 holds
                // the message; 2 and 3 hold JSON arrays of alternate barcodes and balance levels.
                // A key that is empty is skipped, leaving its list empty.
                res  = GLOBAL_SESSION.connection.GetStockDetails(WH,session.ACCOUNT_PRICECODE.isEmpty()?PRICECODE: session.ACCOUNT_PRICECODE, ViewAllStores,STK);
                if(Utils.Number_Map_String(res,0).equalsIgnoreCase("0")){
                    if(!Utils.Number_Map_String(res,2).isEmpty()){
                        JSONArray JSON = new JSONArray(Utils.Number_Map_String(res,2));
                        for (int u = 0; u < JSON.length(); u++) {
                            JSONObject jreport = JSON.getJSONObject(u);
                            // Null entries in either array are skipped, so the lists can be
                            // shorter than the arrays.
                            if(jreport!=null){
                                BarCodes.add(JSONObjectConvert.JSON2STOCKBARCODE(jreport));
                            }
                        }
                    }
                    if(!Utils.Number_Map_String(res,3).isEmpty()){
                        JSONArray JSON = new JSONArray(Utils.Number_Map_String(res,3));
                        for (int u = 0; u < JSON.length(); u++) {
                            JSONObject jreport = JSON.getJSONObject(u);
                            if(jreport!=null){
                                StockBalanceLevels.add(JSONObjectConvert.JSON2STOCKBALANCE(jreport));
                            }
                        }
                    }
                }
            }catch (Exception err){
                err.fillInStackTrace();
                // Overwriting key 0 with "E-0006" sends onNext to its FatalError branch, with the
                // exception message at key 1. Lists filled before the failure are then unused.
                res.put(0,"E-0006");
                res.put(1,err.getMessage());
            }
            return res;
        });

        objRecord.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(SparseArray<String> finalRes) {
                StatusView(false, "");
                try {
                    if (finalRes != null ) {
                        if (Utils.Number_Map_String(finalRes,0).equalsIgnoreCase("0")) {
                            // One dialog is kept and reused across records. setContentView is
                            // called every time, so each record gets freshly built views and click
                            // handlers.
                            if (dialog_view == null)
                                dialog_view = new BoldDialog(curActivity, Gravity.CENTER);
                            dialog_view.setContentView(R.layout.dialog_info_stock);
                            TextView txtTitle = dialog_view.findViewById(R.id.title);
                            TextView txtMessage = dialog_view.findViewById(R.id.message);
                            View vWBalance = dialog_view.findViewById(R.id.vwBalance);
                            ListView listView = dialog_view.findViewById(R.id.lstBalance);
                            ImageButton btnClose = dialog_view.findViewById(R.id.btnClose);
                            ImageView imageView = dialog_view.findViewById(R.id.picMain);

                            btnClose.setOnClickListener(v -> dialog_view.dismiss());
                            // Tapping the picture opens the full image gallery for the same stock
                            // and link codes.
                            imageView.setOnClickListener(v -> ViewStockImages(STK.StockCode,STK.LinkCode));
                            // The URL is built in this form: ServerURL + "V1/LOCAL-IMAGE/" + the
                            // app id in upper case + "/STK/" + stock code + "/" + link code +
                            // "?h=300", then client, co and branch. For stock ABC with link L1,
                            // the path ends in "/STK/ABC/L1?h=300&client=…".
                            final String URI = GLOBAL_SESSION.connection.ServerURL + "V1/LOCAL-IMAGE/"+
                                    GLOBAL_SESSION.CURRENT_APPID.toUpperCase()+"/STK/"+STK.StockCode+"/"+STK.LinkCode +"?h=300";
                            final String url = URI+
                                    "&client="+GLOBAL_SESSION.CurrentProfile.ServerCode+
                                    "&co="+ GLOBAL_SESSION.ACCOUNT_COMPANY.toUpperCase()+
                                    "&branch="+GLOBAL_SESSION.ACCOUNT_BRANCH.toUpperCase();
                            Utils.DisplayImage(curActivity, url, imageView);

                            // The message is built as HTML. Link code, barcode and supplier code
                            // lines appear only when they are non-empty, while description and
                            // units always appear.
                            StringBuilder message_data=new StringBuilder();
                            message_data.append("Stock Code: <b>").append(STK.StockCode).append("</b><br>");
                            if(!STK.LinkCode.isEmpty())
                                message_data.append("Link Code: <b>").append(STK.LinkCode).append("</b><br>");
                            if(!STK.Barcode.isEmpty())
                                message_data.append("Barcode: <b>").append(STK.Barcode).append("</b><br>");
                            if(!STK.SupplierCode.isEmpty())
                                message_data.append("Supplier Code: <b>").append(STK.SupplierCode).append("</b><br>");

                            message_data.append("Description: <b>").append(STK.Description1).append("</b><br/>");
                            message_data.append("Units: <b>").append(STK.Units).append("</b><br/>");

                            // Each alternate barcode gets its own line followed by a horizontal
                            // rule.
                            if(!BarCodes.isEmpty()){
                                message_data.append("<h3>Barcodes:</h3>");
                                for(final STKAltBarcodes OBJ : BarCodes){
                                    message_data.append("Barcode*: <b>").append(OBJ.BARCODE).append("</b><br/><hr/>");
                                }
                            }
                            //StockBalanceLevels
                            if(!StockBalanceLevels.isEmpty()){
                                // The balance section is shown only when at least one balance
                                // level was parsed.
                                vWBalance.setVisibility(View.VISIBLE);
                                listView.setAdapter(new StockBalanceAdapter(curActivity, StockBalanceLevels,STK));
                            } else{
                                vWBalance.setVisibility(View.GONE);
                            }
                            txtMessage.setText(Html.fromHtml(message_data.toString()));
                            txtTitle.setText(Html.fromHtml(curActivity.getResources().getString(R.string.app_name)));
                            dialog_view.show();
                        } else {
                            // A non-zero status, such as "E-0006" from the catch above, is
                            // reported with the message from key 1.
                            FatalError(Utils.Number_Map_String(finalRes, 0), Utils.Number_Map_String(finalRes, 1), true);
                        }
                    }else{ErrorDialog("Null Result!!");}
                }catch (Exception err){
                    ErrorDialog(err.getMessage());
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
     * Fetches the image URLs on an io thread and shows them in a new swipeable dialog; unlike
     * dialog_view, this dialog is not reused. A failed fetch leaves an empty list, which ends up
     * as "No Images Found!!".
     */
    private void ViewStockImages(String stk,String lnkcde) {
        StatusView(true, "Loading <b>Images</b>...");
        Observable<List<String>> objRecord = Observable.fromCallable(() -> {
            List<String> res = new ArrayList<>();
            try{
                res = GLOBAL_SESSION.connection.GetStockImages_URL(stk,lnkcde,800);
            }catch (Exception err){
                err.fillInStackTrace();
            }
            return res;
        });

        objRecord.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<String> finalRes) {
                StatusView(false, "");
                try {
                    if (!finalRes.isEmpty() ) {
                        BoldDialog dialog = new BoldDialog(curActivity, Gravity.CENTER);
                        dialog.setContentView(R.layout.dialog_imageslider);

                        TextView txtTitle = dialog.findViewById(R.id.title);
                        ViewPager Pager = dialog.findViewById(R.id.viewPage);
                        ImageButton btnClose = dialog.findViewById(R.id.btnClose);
                        btnClose.setOnClickListener(v -> dialog.dismiss());

                        ImageAdapter adapter = new ImageAdapter(curActivity, finalRes);
                        Pager.setAdapter(adapter);
                        // The title shows the link code when there is one, and the stock code
                        // otherwise.
                        if(!lnkcde.isEmpty()){
                            txtTitle.setText(Html.fromHtml("CODE: "+lnkcde));
                        }else
                            txtTitle.setText(Html.fromHtml("CODE: "+stk));

                        dialog.show();
                    } else{
                        ErrorDialog("No Images Found!!");
                    }
                }catch (Exception err){
                    ErrorDialog(err.getMessage());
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

    //Network Listener
    private final BroadcastReceiver networkStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try{
                // The action is matched without regard to case. A missing server_reachable extra
                // counts as unreachable, which shows the crossed cloud.
                if (intent != null && intent.getAction() != null && intent.getAction().equalsIgnoreCase("network_status")) {
                    boolean isServerReachable = intent.getBooleanExtra("server_reachable", false);
                    if (isServerReachable) {
                        imgLogo.setImageDrawable(curActivity.getResources().getDrawable(
                                R.drawable.cloud));
                    }else {
                        imgLogo.setImageDrawable(curActivity.getResources().getDrawable(
                                R.drawable.cloud_cross));
                    }
                }
            }catch (Exception err){
                // Any failure while swapping the icon is swallowed, so the icon simply keeps its
                // previous state.
                err.fillInStackTrace();
            }
        }
    };

}
