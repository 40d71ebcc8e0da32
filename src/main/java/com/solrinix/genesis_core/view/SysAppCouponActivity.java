/*
 * Shows a searchable, paged list of coupons and lets the user add, edit and delete them through a
 * shared pop-up form. Startup runs onCreate, then loadMain_Controls, whose final call to SetupPage
 * triggers the first load of page 1. Every load goes through RefreshMethod into SearchRecords,
 * which fetches on an IO thread via GLOBAL_SESSION.connection and rebuilds the pager, footer and
 * adapter on the main thread. The fields query and last_page carry the current search and page, so
 * saves, deletes, swipe refreshes and returned results all reload the same page. The single
 * dialogX instance is reused by both the add and edit forms.
 */
package com.solrinix.genesis_core.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.solrinix.genesis_core.R;
import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genesis_core.control.LOCAL_SESSION;
import com.solrinix.genesis_core.control.Utils;
import com.solrinix.genesis_core.model.APPCOUPONS;
import com.solrinix.genesis_core.model.MyAppActivity;
import com.solrinix.genesis_core.view.widget.RecyclerAPPCOUPONSAdapter;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * The view fields are bound by the load*_Controls methods during onCreate. Background callbacks
 * later read these fields, so they are used only after onCreate has bound them.
 */
public class SysAppCouponActivity extends MyAppActivity {
    /**
     * Text inside the empty-state panel; ShowRecords rewrites it on every load.
     */
    private TextView MessageEmpty;
    /**
     * Footer label showing either "page/total" in paged mode or a plain record count when the
     * connection reports no pages.
     */
    TextView txtFooter;
    /**
     * Search box; its text is copied into query only when a search or enter key is pressed, not as
     * the user types.
     */
    private TextInputEditText edtWords;

    /**
     * Set to this in onCreate; until then it is null, so the result callback and dialogs rely on
     * onCreate having run first.
     */
    private MyAppActivity curActivity = null;
    /**
     * Rebuilt in onCreate, in onResume and in the activity-result callback, so it reflects the
     * stored session at each of those points.
     */
    private LOCAL_SESSION session;


    private View EmptyView;
    /**
     * Coupon list; it is hidden and replaced by EmptyView when a load returns nothing or fails
     * while building the UI.
     */
    private RecyclerView listDoc;
    /**
     * Replaced with a new adapter on every successful load rather than updated in place.
     */
    private RecyclerAPPCOUPONSAdapter objAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Horizontal container for the page buttons; its children are removed and rebuilt on every
     * load.
     */
    private LinearLayout vwPager;


    /**
     * Search text sent with every load; it only changes when the user submits the search box.
     */
    private String query = "";
    /**
     * Page most recently requested through RefreshMethod; saves, deletes, swipe refreshes and
     * returned results reload this page instead of going back to page 1.
     */
    private int last_page = 1;
    /**
     * Page size passed to GetAppCoupons: 12 rows per page.
     */
    private final int pagemax = 12;

    /**
     * Registered as a field initializer because AndroidX requires result launchers to be
     * registered before the activity is started. The callback reads Status and a message from the
     * returned extras. Status "0" shows a success dialog, "1" shows an error dialog and "x" closes
     * this screen. Any other or missing status only reloads.
     */
    protected ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // The other screen may have changed the stored session, so it is reread before
                    // acting on the result.
                    session = new LOCAL_SESSION(curActivity);
                    String msg, stat;
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent intent = result.getData();
                        if (intent != null) {
                            Bundle extras = intent.getExtras();
                            // Both values start empty so the switch and isEmpty checks have
                            // something to test when the extras are missing or lack a key; an
                            // empty status matches no case and falls through to the reload.
                            stat = "";
                            msg = "";
                            if (extras != null) {
                                if (extras.containsKey("Status")) {
                                    stat = extras.getString("Status");
                                }
                                if (extras.containsKey("Message")) {
                                    msg = extras.getString("Message");
                                }
                                // Checked after "Message", so when both keys are present the "MSG"
                                // value wins.
                                if (extras.containsKey("MSG")) {
                                    msg = extras.getString("MSG");
                                }
                            }
                            // Lower-casing lets "X" close the screen as well as "x"; "0" and "1"
                            // are unaffected by it.
                            switch (Objects.requireNonNull(stat).toLowerCase()) {
                                case "0":
                                    // A success or error status with an empty message shows no
                                    // dialog, but the list is still reloaded below.
                                    if (!Objects.requireNonNull(msg).isEmpty()) {
                                        SuccessDialog(msg);
                                    }
                                    break;
                                case "1":
                                    if (!Objects.requireNonNull(msg).isEmpty()) {
                                        ErrorDialog(msg);
                                    }
                                    break;
                                case "x":
                                    //Close It!!
                                    curActivity.finish();
                                    break;
                            }
                        }
                    }
                    // Runs for every result code, including a cancelled one, so the current page
                    // reflects whatever the other screen changed; it also runs after "x" has
                    // called finish.
                    RefreshMethod(last_page);
                }
            });

    /**
     * Shared exit path for the header back button and onBackPressed.
     */
    void Out() {
        curActivity.finish();
    }

    /**
     * Reinitialises the global session only when NeedsRestart reports it is needed, using the app
     * id and user code from the local session, so session must already be set when this is called.
     */
    void DB_INI() {
        if (GLOBAL_SESSION.NeedsRestart()) {
            GLOBAL_SESSION.ini(curActivity, session.APP_ID);
            GLOBAL_SESSION.LoadLocalParameters(curActivity, session.USERCODE);
        }
    }

    void loadFooter_Controls() {
        txtFooter = (TextView) findViewById(R.id.txtFooter);
    }

    /**
     * Fixes the header title to "Coupons", hides the Done button and wires Back to Out.
     */
    void loadHeader_Controls() {
        TextView txtHeader = (TextView) findViewById(R.id.txtHeader);
        txtHeader.setText(Utils.fromHtml("<b>Coupons</b>"));
        Button btnDone = (Button) findViewById(R.id.btnDone);
        btnDone.setVisibility(View.GONE);
        Button btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(view -> Out());
    }

    /**
     * The empty-state image is loaded from GLOBAL_SESSION.Full_IMAGE_URL_360 once, when the screen
     * is built.
     */
    void loadEmpty_Controls() {
        EmptyView = (View) findViewById(R.id.EmptyForm);
        MessageEmpty = (TextView) findViewById(R.id.txtEmpty);
        ImageView imgV = (ImageView) findViewById(R.id.imgEmpty);
        Utils.DisplayImage(curActivity, GLOBAL_SESSION.Full_IMAGE_URL_360, imgV);
    }

    /**
     * Switches between the list and the empty panel. Exactly one of the two is visible after each
     * call.
     */
    private void ShowRecords(boolean Shows) {
        MessageEmpty.setText(Utils.fromHtml("No Record Found!!"));
        if (Shows) {
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        } else {
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Binds the list, swipe refresh, search box and add button. It must run after the header,
     * empty and footer controls are bound, because its final SetupPage call leads to
     * SearchRecords, which writes to txtFooter, MessageEmpty and EmptyView.
     */
    void loadMain_Controls() {
        edtWords = (TextInputEditText) findViewById(R.id.edtWords);

        listDoc = (RecyclerView) findViewById(R.id.lstEvents);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        vwPager = (LinearLayout) findViewById(R.id.pagePager);
        FloatingActionButton btnCloseCheck = (FloatingActionButton) findViewById(R.id.btnAdd);

        // A RecyclerView lays out no rows without a layout manager; this one gives a vertical
        // list.
        listDoc.setLayoutManager(new LinearLayoutManager(this));
        listDoc.setItemAnimator(new DefaultItemAnimator());

        // The add button opens the new-coupon form. Any exception while building the form shows a
        // long toast instead of propagating out of the click handler.
        btnCloseCheck.setOnClickListener(view -> {
            try {
                SaveCoupon();
            } catch (Exception e) {
                Toast.makeText(curActivity, "Button Close: " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

        // The swipe spinner is stopped at once because StatusView shows the loading state instead.
        // The reload keeps the current page rather than resetting to page 1.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            swipeRefreshLayout.setRefreshing(false);
            RefreshMethod(last_page);
        });

        //Do Search
        edtWords.setOnKeyListener((v, keyCode, event) -> {
            // Only key-down is handled, so one press of enter runs one search instead of two (down
            // and up).
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_SEARCH:
                    case KeyEvent.KEYCODE_NUMPAD_ENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        // A new search always restarts at page 1. For example, after viewing page
                        // 5 of an old search, a new query with only 2 pages would otherwise
                        // request a page past its end.
                        query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                        RefreshMethod(1);
                        // Returning true consumes the key, so enter is not also handled as
                        // ordinary input by the text field.
                        return true;
                    default:
                        break;
                }
            }
            return false;
        });

        SetupPage();
    }

    /**
     * Opens the shared form for a new coupon. The save handler reads the fields at click time and
     * sends them with record id 0, where the edit form sends the item's RecID. A "0" status closes
     * the form and reloads last_page; any other status leaves the form open with an error dialog
     * so the user can correct the input.
     */
    void SaveCoupon() {
        TextView title;
        ImageButton btnClose;
        Button btnSave;

        TextInputEditText edtDesc;
        TextInputEditText edtToDate;
        TextInputEditText edtFromDate;
        TextInputEditText edtCode;
        TextInputEditText edtAmount;

        // The dialog is created once and reused by both the add and edit forms.
        if (dialogX == null) {
            dialogX = new BoldDialog(curActivity, 17);
        }
        // Resetting the content view gives fresh, empty controls, so values left over from an
        // earlier edit do not carry into the new form.
        dialogX.setContentView(R.layout.dialog_edit_app_coupon);
        //Initialise All Controls----------------------------
        title = (TextView) dialogX.findViewById(R.id.title);
        btnClose = (ImageButton) dialogX.findViewById(R.id.btnClose);
        btnSave = (Button) dialogX.findViewById(R.id.button);
        edtDesc = (TextInputEditText) dialogX.findViewById(R.id.edtDesc);
        edtToDate = (TextInputEditText) dialogX.findViewById(R.id.edtToDate);
        edtFromDate = (TextInputEditText) dialogX.findViewById(R.id.edtFromDate);
        edtCode = (TextInputEditText) dialogX.findViewById(R.id.edtCode);
        edtAmount = (TextInputEditText) dialogX.findViewById(R.id.edtAmount);

        btnClose.setOnClickListener(v -> dialogX.dismiss());

        // Both date fields default to today, formatted with Utils.dateFormat.
        final Date OrderDate = new Date();
        edtFromDate.setText(Utils.dateFormat.format(OrderDate));
        edtToDate.setText(Utils.dateFormat.format(OrderDate));
        // Re-enabled here because the edit form disables the code field on the same shared dialog.
        edtCode.setEnabled(true);

        //Save Dialog
        btnSave.setOnClickListener(v -> {
            // The amount text is converted with Utils.String2Float before the request is built.
            float amt = Utils.String2Float(Objects.requireNonNull(edtAmount.getText()).toString());
            String desc = Objects.requireNonNull(edtDesc.getText()).toString();
            String code = Objects.requireNonNull(edtCode.getText()).toString();
            String fromDate = Objects.requireNonNull(edtFromDate.getText()).toString();
            String toDate = Objects.requireNonNull(edtToDate.getText()).toString();

            StatusView(true, "Please Wait...");
            // The save call runs on the IO scheduler and its result is delivered on the main
            // thread, where the dialog and list may be touched.
            Observable.fromCallable(() -> GLOBAL_SESSION.connection.saveAppCoupon(0, code, amt, desc, fromDate, toDate))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<SparseArray<String>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(SparseArray<String> tkns) {
                            StatusView(false, "");
                            try {
                                // Token 0 holds the status and token 1 the message; only a status
                                // of "0", compared case-insensitively, counts as success.
                                String stat = Utils.Number_Map_String(tkns, 0);
                                String msg = Utils.Number_Map_String(tkns, 1);
                                // An empty status is treated like a failure and shows whatever
                                // message came back.
                                if (!stat.isEmpty()) {
                                    if (stat.equalsIgnoreCase("0")) {
                                        try {
                                            dialogX.dismiss();
                                            RefreshMethod(last_page);
                                        } catch (Exception e) {
                                            e.fillInStackTrace();
                                        }
                                    } else {
                                        ErrorDialog(msg);
                                    }
                                } else {
                                    ErrorDialog(msg);
                                }
                            } catch (Exception e) {
                                ErrorDialog(e.getMessage());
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
        });
        title.setText(Utils.fromHtml("New Coupon"));
        // Showing a window for an activity that is already finishing can fail, so the form is
        // shown only while the screen is still live.
        if (!isFinishing()) {
            if (dialogX != null) {
                dialogX.show();
            }
        }
    }

    /**
     * Records the page before loading, so later reloads return to it. For example, tapping the "3"
     * button sets last_page to 3, and a successful save afterwards reloads page 3 with the same
     * query.
     */
    void RefreshMethod(int page) {
        last_page = page;
        StatusView(true, "Loading Records...");
        SearchRecords(query, page);
    }


    /**
     * The layout is set before any findViewById call so the controls exist. The order of the calls
     * below matters: session must be created before DB_INI, which reads its fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sys_app_coupon);

        try {
            Binding(null);
            curActivity = this;
            session = new LOCAL_SESSION(this);
            DB_INI();
            loadHeader_Controls();
            loadEmpty_Controls();
            loadFooter_Controls();

            //Call Populator
            loadMain_Controls();
        } catch (Exception e) {
            e.fillInStackTrace();
            ErrorDialog(e.getMessage(), new DialogListenerCallback() {
                @Override
                public void onClose() {
                    curActivity.finish();
                }

                @Override
                public void onError(Throwable error) {
                    curActivity.finish();
                }
            });
        }
    }


    /**
     * Coming back to this screen rereads the session and reloads the settings when there is no
     * current profile or its primary database name is missing or empty. The null checks come
     * first, so the name is never read from a null profile.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            session = new LOCAL_SESSION(curActivity);
            if (GLOBAL_SESSION.CurrentProfile == null || (GLOBAL_SESSION.CurrentProfile.Primary_DB_NAME == null || GLOBAL_SESSION.CurrentProfile.Primary_DB_NAME.isEmpty())) {
                GLOBAL_SESSION.ReloadSettings(curActivity, session);
            }
        } catch (Exception e) {
            // Like onCreate, a failure here ends the screen once the error dialog closes or fails.
            e.fillInStackTrace();
            ErrorDialog("[onResume()]" + e.getMessage(), new DialogListenerCallback() {
                @Override
                public void onClose() {
                    curActivity.finish();
                }

                @Override
                public void onError(Throwable error) {
                    curActivity.finish();
                }
            });
        }
    }

    /**
     * Calls Out after the default back handling has run.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Out();
    }


    /**
     * Loads one page of coupons for the current query off the main thread and rebuilds the list,
     * footer and pager on the main thread. The pager reads PAGE_NUM and TOTAL_PAGES from the
     * connection after that call.
     */
    private void SearchRecords(String query, int page) {
        // Runs the fetch for the given query and page, with pagemax rows per page, on the IO
        // scheduler. The pager below reads TOTAL_PAGES and PAGE_NUM from the connection after this
        // call has returned.
        Observable.fromCallable(() -> GLOBAL_SESSION.connection.GetAppCoupons(query, page, pagemax, true))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<APPCOUPONS>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(List<APPCOUPONS> result) {
                        StatusView(false, "");
                        try {
                            // A positive TOTAL_PAGES selects paged mode, where the footer shows
                            // "PAGE_NUM/TOTAL_PAGES". Otherwise the footer shows the row count and
                            // the pager is hidden.
                            if (GLOBAL_SESSION.connection.TOTAL_PAGES > 0) {
                                vwPager.setVisibility(View.VISIBLE);
                                txtFooter.setText(Utils.fromHtml("<b>" + GLOBAL_SESSION.connection.PAGE_NUM + "/" + GLOBAL_SESSION.connection.TOTAL_PAGES + "</b>"));

                                // Old buttons are removed first; without this, every load would
                                // append another set of page buttons.
                                vwPager.removeAllViews();
                                LinearLayout.LayoutParams params;
                                // Each page button is a fixed 200 pixels wide with small margins.
                                params = new LinearLayout.LayoutParams(200, LinearLayout.LayoutParams.WRAP_CONTENT);
                                params.setMargins(10, 5, 10, 5);
                                // Buttons are built only when there is more than one page and the
                                // requested page is within range. With exactly one page the pager
                                // stays visible but empty.
                                if (GLOBAL_SESSION.connection.TOTAL_PAGES > 0 && GLOBAL_SESSION.connection.TOTAL_PAGES != 1 && (page <= GLOBAL_SESSION.connection.TOTAL_PAGES)) {
                                    int Prev = page - 1;
                                    int Next = page + 1;

                                    int loop;
                                    // Trace for page 1 of 5: this branch adds the current "1"; the
                                    // next-page loop adds "2"; the last-page check adds ">>"
                                    // tagged 5.
                                    if (page <= 1) {
                                        Button pageButton = new Button(curActivity);
                                        pageButton.setLayoutParams(params);
                                        pageButton.setBackground(getDrawable(R.drawable.button_normal));
                                        pageButton.setTag(page);
                                        pageButton.setText(String.valueOf(page));
                                        pageButton.setHint("Page " + page);
                                        vwPager.addView(pageButton);
                                    } else {
                                        Button pageFirst = new Button(curActivity);
                                        pageFirst.setLayoutParams(params);
                                        pageFirst.setBackground(getDrawable(R.drawable.button_white));
                                        pageFirst.setTag(1);
                                        pageFirst.setText("<<");
                                        pageFirst.setHint("First Page");
                                        // Each button stores its target page in its tag, and the
                                        // listener reads it back and passes it to RefreshMethod,
                                        // which also updates last_page.
                                        pageFirst.setOnClickListener(view -> {
                                            int pgTag = (int) view.getTag();
                                            RefreshMethod(pgTag);
                                        });
                                        vwPager.addView(pageFirst);

                                        // Runs exactly once, for page - 1. Because this branch
                                        // only runs when page is greater than 1, that value is at
                                        // least 1 here.
                                        for (loop = Prev; loop < page; loop++) {
                                            if (loop > 0) {
                                                Button pageButton = new Button(curActivity);
                                                pageButton.setLayoutParams(params);
                                                pageButton.setBackground(getDrawable(R.drawable.button_white));
                                                pageButton.setTag(loop);
                                                pageButton.setText(String.valueOf(loop));
                                                pageButton.setHint("Page " + loop);
                                                pageButton.setOnClickListener(view -> {
                                                    int pgTag = (int) view.getTag();
                                                    RefreshMethod(pgTag);
                                                });
                                                vwPager.addView(pageButton);
                                            }
                                        }
                                        // Both branches add the current page with the normal
                                        // background and no click listener, so tapping the current
                                        // page does nothing.
                                        if (page == GLOBAL_SESSION.connection.TOTAL_PAGES) {
                                            Button pageButton = new Button(curActivity);
                                            pageButton.setLayoutParams(params);
                                            pageButton.setBackground(getDrawable(R.drawable.button_normal));
                                            pageButton.setTag(page);
                                            pageButton.setText(String.valueOf(page));
                                            pageButton.setHint("Page " + page);
                                            vwPager.addView(pageButton);
                                        } else {
                                            Button pageButton = new Button(curActivity);
                                            pageButton.setLayoutParams(params);
                                            pageButton.setBackground(getDrawable(R.drawable.button_normal));
                                            pageButton.setTag(page);
                                            pageButton.setText(String.valueOf(page));
                                            pageButton.setHint("Page " + page);
                                            vwPager.addView(pageButton);
                                        }
                                    }
                                    // Runs exactly once, for page + 1, and adds that button only
                                    // when it does not exceed TOTAL_PAGES.
                                    for (loop = Next; loop < (page + 2); loop++) {
                                        if (loop <= GLOBAL_SESSION.connection.TOTAL_PAGES) {
                                            Button pageButton = new Button(curActivity);
                                            pageButton.setLayoutParams(params);
                                            pageButton.setBackground(getDrawable(R.drawable.button_white));
                                            pageButton.setTag(loop);
                                            pageButton.setText(String.valueOf(loop));
                                            pageButton.setHint("Page " + loop);
                                            pageButton.setOnClickListener(view -> {
                                                int pgTag = (int) view.getTag();
                                                RefreshMethod(pgTag);
                                            });
                                            vwPager.addView(pageButton);
                                        }
                                    }
                                    // The jump-to-last button is omitted when the user is already
                                    // on the last page.
                                    if (page < GLOBAL_SESSION.connection.TOTAL_PAGES) {
                                        Button pageLast = new Button(curActivity);
                                        pageLast.setLayoutParams(params);
                                        pageLast.setBackground(getDrawable(R.drawable.button_white));
                                        pageLast.setTag(GLOBAL_SESSION.connection.TOTAL_PAGES);
                                        pageLast.setText(">>");
                                        pageLast.setHint("Last Page");
                                        pageLast.setOnClickListener(view -> {
                                            int pgTag = (int) view.getTag();
                                            RefreshMethod(pgTag);
                                        });
                                        vwPager.addView(pageLast);
                                    }
                                }
                            } else {
                                txtFooter.setText(Utils.fromHtml("Records <b>" + result.size() + "</b>"));
                                vwPager.setVisibility(View.GONE);
                            }
                            // The click handlers below capture this result list, so each position
                            // indexes into the rows currently shown.
                            objAdapter = new RecyclerAPPCOUPONSAdapter(result);
                            listDoc.setAdapter(objAdapter);

                            objAdapter.setOnClickListner(new RecyclerAPPCOUPONSAdapter.ClickListener() { //implementing onClick
                                @Override
                                public void onItemClick(View view, final int position) {
                                    TextView title;
                                    ImageButton btnClose;
                                    Button btnSave;

                                    TextInputEditText edtDesc;
                                    TextInputEditText edtToDate;
                                    TextInputEditText edtFromDate;
                                    TextInputEditText edtCode;
                                    TextInputEditText edtAmount;
                                    final APPCOUPONS item = result.get(position);
                                    try {
                                        if (item != null) {
                                            if (item.RecID > 0) {
                                                try {
                                                    if (dialogX == null) {
                                                        dialogX = new BoldDialog(curActivity, 17);
                                                    }
                                                    // Resetting the content view drops the listeners and
                                                    // text left by an earlier add or edit before the
                                                    // item's values are filled in.
                                                    dialogX.setContentView(R.layout.dialog_edit_app_coupon);
                                                    //Initialise All Controls----------------------------
                                                    title = (TextView) dialogX.findViewById(R.id.title);
                                                    btnClose = (ImageButton) dialogX.findViewById(R.id.btnClose);
                                                    btnSave = (Button) dialogX.findViewById(R.id.button);
                                                    edtDesc = (TextInputEditText) dialogX.findViewById(R.id.edtDesc);
                                                    edtToDate = (TextInputEditText) dialogX.findViewById(R.id.edtToDate);
                                                    edtFromDate = (TextInputEditText) dialogX.findViewById(R.id.edtFromDate);
                                                    edtCode = (TextInputEditText) dialogX.findViewById(R.id.edtCode);
                                                    edtAmount = (TextInputEditText) dialogX.findViewById(R.id.edtAmount);

                                                    btnClose.setOnClickListener(v -> dialogX.dismiss());

                                                    edtCode.setText(item.CODE);
                                                    edtDesc.setText(item.DESCRIPTION);
                                                    edtFromDate.setText(item.FROMDATE);
                                                    edtToDate.setText(item.TODATE);
                                                    // The amount is shown with two decimal places via
                                                    // Utils.formatDecimal.
                                                    edtAmount.setText(Utils.formatDecimal(item.AMOUNT, 2));
                                                    // The code cannot be edited, but its unchanged text
                                                    // is still read and sent with the save.
                                                    edtCode.setEnabled(false);
                                                } catch (Exception e) {
                                                    StatusView(false, "");
                                                    ErrorDialog(e.getMessage());
                                                    return;
                                                }

                                                try {
                                                    btnSave.setOnClickListener(v -> {
                                                        float amt = Utils.String2Float(Objects.requireNonNull(edtAmount.getText()).toString());
                                                        String desc = Objects.requireNonNull(edtDesc.getText()).toString();
                                                        String code = Objects.requireNonNull(edtCode.getText()).toString();
                                                        String fromDate = Objects.requireNonNull(edtFromDate.getText()).toString();
                                                        String toDate = Objects.requireNonNull(edtToDate.getText()).toString();

                                                        StatusView(true, "Please Wait...");
                                                        // Same save contract as the new-coupon form, except
                                                        // that the existing RecID identifies the record; "0"
                                                        // closes the form and reloads last_page.
                                                        Observable.fromCallable(() -> GLOBAL_SESSION.connection.saveAppCoupon(item.RecID, code, amt, desc, fromDate, toDate))
                                                                .subscribeOn(Schedulers.io())
                                                                .observeOn(AndroidSchedulers.mainThread())
                                                                .subscribe(new Observer<SparseArray<String>>() {
                                                                    @Override
                                                                    public void onSubscribe(Disposable d) {
                                                                    }

                                                                    @Override
                                                                    public void onNext(SparseArray<String> tkns) {
                                                                        StatusView(false, "");
                                                                        try {
                                                                            String stat = Utils.Number_Map_String(tkns, 0);
                                                                            String msg = Utils.Number_Map_String(tkns, 1);
                                                                            if (!stat.isEmpty()) {
                                                                                if (stat.equalsIgnoreCase("0")) {
                                                                                    try {
                                                                                        dialogX.dismiss();
                                                                                        RefreshMethod(last_page);
                                                                                    } catch (Exception e) {
                                                                                        e.fillInStackTrace();
                                                                                    }
                                                                                } else {
                                                                                    ErrorDialog(msg);
                                                                                }
                                                                            } else {
                                                                                ErrorDialog(msg);
                                                                            }
                                                                        } catch (Exception e) {
                                                                            ErrorDialog(e.getMessage());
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
                                                    });
                                                    // The dialog title includes the coupon code so the
                                                    // user can see which record is open.
                                                    title.setText(Utils.fromHtml("Edit Coupon: #" + item.CODE));
                                                    if (!isFinishing()) {
                                                        if (dialogX != null) {
                                                            dialogX.show();
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    StatusView(false, "");
                                                    ErrorDialog(e.getMessage());

                                                }
                                            } else {
                                                StatusView(false, "");
                                                ErrorDialog("Invalid Record!!");
                                            }
                                        } else {
                                            StatusView(false, "");
                                            ErrorDialog("Invalid Record!!");
                                        }
                                    } catch (Exception e) {
                                        StatusView(false, "");
                                        ErrorDialog(e.getMessage());
                                    }
                                }

                                @Override
                                public void onItemDeleteClick(View view, final int position) {
                                    final APPCOUPONS item = result.get(position);
                                    try {
                                        if (item != null) {
                                            if (item.RecID > 0) {
                                                StatusView(true, "Please Wait...");
                                                Observable.fromCallable(() -> GLOBAL_SESSION.connection.removeAppCoupon(item.RecID))
                                                        .subscribeOn(Schedulers.io())
                                                        .observeOn(AndroidSchedulers.mainThread())
                                                        .subscribe(new Observer<SparseArray<String>>() {
                                                            @Override
                                                            public void onSubscribe(Disposable d) {
                                                            }

                                                            @Override
                                                            public void onNext(SparseArray<String> tkns) {
                                                                StatusView(false, "");
                                                                try {
                                                                    String stat = Utils.Number_Map_String(tkns, 0);
                                                                    String msg = Utils.Number_Map_String(tkns, 1);
                                                                    if (!stat.isEmpty()) {
                                                                        if (stat.equalsIgnoreCase("0")) {

                                                                            try {
                                                                                // The dialog may never have been created if no form
                                                                                // was opened before the delete, hence the null
                                                                                // check.
                                                                                if (dialogX != null) {
                                                                                    dialogX.dismiss();
                                                                                }
                                                                                RefreshMethod(last_page);
                                                                                edtWords.requestFocus();
                                                                            } catch (Exception e) {
                                                                                e.fillInStackTrace();
                                                                            }

                                                                        } else {
                                                                            ErrorDialog(msg);
                                                                        }
                                                                    } else {
                                                                        ErrorDialog(msg);
                                                                    }
                                                                } catch (Exception e) {
                                                                    ErrorDialog(e.getMessage());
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
                                            } else {
                                                StatusView(false, "");
                                                ErrorDialog("Invalid Record!!");
                                            }
                                        } else {
                                            StatusView(false, "");
                                            ErrorDialog("Invalid Record!!");
                                        }
                                    } catch (Exception e) {
                                        StatusView(false, "");
                                        ErrorDialog(e.getMessage());
                                    }
                                }

                                // Long presses are ignored.
                                @Override
                                public void onItemLongClick(View view, int position) {
                                }
                            });

                            // An empty page shows the "No Record Found!!" panel instead of an
                            // empty list.
                            if (result.isEmpty()) {
                                ShowRecords(false);
                            } else {
                                ShowRecords(true);
                            }
                            // Any non-empty text left in the connection's ErrorMessage is shown
                            // after the list, even when rows were loaded.
                            if (!GLOBAL_SESSION.connection.ErrorMessage.toString().isEmpty()) {
                                ErrorDialog(GLOBAL_SESSION.connection.ErrorMessage.toString());
                            }
                        } catch (Exception e) {
                            // If building the UI throws, the empty panel replaces the list and the
                            // exception message is shown.
                            ShowRecords(false);
                            StatusView(false, "");
                            ErrorDialog(e.getMessage());
                        }
                    }

                    // A failed fetch clears the status and shows the error, but leaves the
                    // previous list and pager as they were.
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
     * Runs the first load through the same status-token pattern as the save and delete calls. The
     * callable always stores "0" and "Done", so the success branch runs unless storing the tokens
     * itself throws. Because the result is delivered through the main-thread scheduler, this first
     * load starts only after onCreate has finished.
     */
    private void SetupPage() {
        StatusView(true, "Please Wait...");
        Observable.fromCallable(() -> {
                    SparseArray<String> tkns = new SparseArray<>();
                    try {
                        tkns.put(0, "0");
                        tkns.put(1, "Done");
                    } catch (Exception e) {
                        e.fillInStackTrace();
                        tkns.put(0, "E-0006");
                        tkns.put(1, e.getMessage());
                    }
                    return tkns;
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(SparseArray<String> tkns) {
                        StatusView(false, "");
                        try {
                            String stat = Utils.Number_Map_String(tkns, 0);
                            String msg = Utils.Number_Map_String(tkns, 1);
                            if (!stat.isEmpty()) {
                                if (stat.equalsIgnoreCase("0")) {
                                    try {
                                        // Puts the current query into the search box, loads page 1
                                        // and then gives the box focus.
                                        edtWords.setText(query);
                                        RefreshMethod(1);
                                        edtWords.requestFocus();
                                    } catch (Exception e) {
                                        e.fillInStackTrace();
                                    }
                                } else {
                                    // Shows the message from token 1 whenever the status is not
                                    // "0".
                                    ErrorDialog(msg);
                                }
                            } else {
                                ErrorDialog(msg);
                            }
                        } catch (Exception e) {
                            ErrorDialog(e.getMessage());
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

}
