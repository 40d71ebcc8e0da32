/*
 * Shows a paged, searchable list of app images fetched from the server, and lets the user replace
 * an image by picking a new one from the device or delete it. onCreate binds the views, rebuilds
 * the global session if needed and wires the listeners. Every reload goes through RefreshMethod,
 * which remembers the page in last_page and calls SearchRecords. SearchRecords rebuilds the pager
 * buttons and the list adapter from the result. Tapping an item stores it in CURRENT_IMAGE and
 * opens a picker; the launcher callback then hands the decoded bitmap to SaveBanner, which uploads
 * it for that stored record. All server calls run on the RxJava io scheduler and deliver their
 * results on the main thread.
 */
package com.solrinix.genesis_core.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.solrinix.genesis_core.R;
import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genesis_core.control.LOCAL_SESSION;
import com.solrinix.genesis_core.control.Utils;
import com.solrinix.genesis_core.model.MyAppActivity;
import com.solrinix.genesis_core.model.SysAppImage;
import com.solrinix.genesis_core.view.widget.RecyclerSysAppImageAdapter;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Objects;

public class SystemAppImagesActivity extends MyAppActivity {

    //Global Variables
    private MyAppActivity curActivity = null;
    /**
     * Search text sent to SearchRecords. It is updated only when Enter or Search is pressed in
     * edtWords, so text typed without pressing one of those keys is not used by refreshes.
     */
    private String query = "";
    /**
     * Page most recently requested through RefreshMethod. Swipe-to-refresh, a successful save or
     * remove, and every launcher result reload this same page.
     */
    private int last_page = 1;
    /**
     * Page size passed to GetAppImages for every search.
     */
    private final int pagemax = 12;
    /**
     * Record the user tapped before the picker opened. SaveBanner uploads only while this is
     * non-null, and both upload outcomes clear it, so each upload needs a fresh tap.
     */
    private SysAppImage CURRENT_IMAGE;
    /**
     * Recreated in onCreate, onResume and on every launcher result. DB_INI and ReloadSettings read
     * their identifiers from it.
     */
    private LOCAL_SESSION session;

    //GUI Variables
    TextView txtFooter;

    /**
     * Placeholder text and container that ShowRecords swaps in for the list when a search returns
     * no rows.
     */
    private TextView MessageEmpty;
    private View EmptyView;


    private TextInputEditText edtWords;
    private Spinner spType;
    /**
     * Holds the page buttons, which SearchRecords clears and rebuilds after each result.
     */
    private LinearLayout vwPager;
    private RecyclerView listDoc;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * A new adapter is created for each search result and replaces the previous one.
     */
    private RecyclerSysAppImageAdapter objAdapter;


    //SubActivity Handler
    protected ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),

            new ActivityResultCallback<ActivityResult>() {
                // Runs for every result of the launched picker, including cancelled ones. Only
                // RESULT_OK with a non-null Intent is examined, and the list is reloaded at the
                // end in every case.
                @Override
                public void onActivityResult(ActivityResult result) {

                    // Rebuilt before handling the result, because the activity may have been in
                    // the background while the picker was open.
                    session = new LOCAL_SESSION(curActivity);

                    if (result.getResultCode() == Activity.RESULT_OK) { // There are no request codes
                        Intent data = result.getData();

                        if (data != null) {
                            Bundle extras = data.getExtras();

                            String Status = "";
                            String Message = "";

                            if (extras != null) {

                                // A missing Status extra leaves an empty string. When both
                                // "Message" and "MSG" are present, "MSG" wins because it is read
                                // second.
                                Status = extras.containsKey("Status") ? extras.getString("Status") : "";
                                if (extras.containsKey("Message")) {
                                    Message = extras.getString("Message");
                                }
                                if (extras.containsKey("MSG")) {
                                    Message = extras.getString("MSG");
                                }


                            }
                            // "1" shows an error, "x" closes the screen and "0" shows a success
                            // message. Any other status, including the empty one a picker result
                            // produces, falls to the image branch. For example, a gallery result
                            // that carries only a content URI has Status "" and goes to default.
                            switch (Objects.requireNonNull(Status).toLowerCase()) {
                                case "1":
                                    if (!Objects.requireNonNull(Message).isEmpty()) {
                                        ErrorDialog(Message);
                                    }
                                    break;
                                case "x":
                                    curActivity.finish();
                                    break;

                                case "0":
                                    if (!Objects.requireNonNull(Message).isEmpty()) {
                                        SuccessDialog(Message);
                                    }

                                    break;
                                default:
                                    // The "data" bitmap extra is tried first. When it is missing,
                                    // the content URI is read instead.
                                    try {
                                        if (data.getExtras() != null && data.getExtras().get("data") != null) {
                                            Bitmap bitmap = (Bitmap) data.getExtras().get("data");

                                            if (bitmap != null) { //check to push image
                                                SaveBanner(bitmap);

                                            }

                                        } else if (data.getData() != null) {
                                            // The try-with-resources block closes the stream once
                                            // decoding is done. decodeStream returns null for
                                            // content it cannot decode, and in that case nothing
                                            // is uploaded.
                                            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                                                Bitmap bitmap = BitmapFactory.decodeStream(in);

                                                if (bitmap != null) { //check to push image

                                                    SaveBanner(bitmap);
                                                }
                                            }

                                        }

                                    } catch (Exception e) {
                                        // Failures while decoding or uploading are shown to the
                                        // user.
                                        e.fillInStackTrace();
                                        ErrorDialog(e.getMessage());
                                    }
                                    break;
                            }
                        }




                    }

                    // Runs for cancelled and failed results too, so the page that was shown before
                    // the picker opened is always reloaded.
                    RefreshMethod(last_page);
                }

            });



    //Control Procedures =============================================================================================================================================================================================================
    void Out() {

        curActivity.finish();

    }

    /**
     * Reinitialises the global session only when it reports that a restart is needed. It needs
     * session to be set first, which onCreate does before calling it.
     */
    void DB_INI() {

        if (GLOBAL_SESSION.NeedsRestart()) { //Auto-Ini
            GLOBAL_SESSION.ini(curActivity, session.APP_ID);
            GLOBAL_SESSION.LoadLocalParameters(curActivity, session.USERCODE);

        }
    }

    void loadFooter_Controls() {

        // Footer shows "page/total" when the server reports pages, and otherwise the row count of
        // the last result.
        txtFooter = this.findViewById(R.id.txtFooter);

    }

    /**
     * Sets the bold title and hides the Done button. Back only calls Out.
     */
    void loadHeader_Controls() {

        ((TextView) this.findViewById(R.id.txtHeader)).setText(Utils.fromHtml("<b>" + "Images" + "</b>"));

        ((Button) this.findViewById(R.id.btnDone)).setVisibility(View.GONE);

        ((Button) this.findViewById(R.id.btnBack)).setOnClickListener((v) -> {

            Out();

        });
    }

    /**
     * The placeholder image is loaded from the shared global URL once, at startup.
     */
    void loadEmpty_Controls(){
        this.EmptyView=this.findViewById(R.id.EmptyForm);
        this.MessageEmpty= this.findViewById(R.id.txtEmpty);
        ImageView ImageEmpty = (ImageView) findViewById(R.id.imgEmpty);
        Utils.DisplayImage(curActivity, GLOBAL_SESSION.Full_IMAGE_URL_360, ImageEmpty);

    }

    /**
     * The message is reset on every call. true shows the list and hides the placeholder; false
     * does the reverse.
     */
    private  void ShowRecords(boolean isVisible){

        this.MessageEmpty.setText(Utils.fromHtml("No Record Found!!"));

        if(isVisible){
            this.listDoc.setVisibility(View.VISIBLE);
            this.EmptyView.setVisibility(View.GONE);
        }else{
            this.listDoc.setVisibility(View.GONE);
            this.EmptyView.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Must run after loadEmpty_Controls and loadFooter_Controls, because search results touch
     * txtFooter, MessageEmpty and EmptyView.
     */
    void loadMain_Controls() {

        this.edtWords= this.findViewById(R.id.edtWords);
        this.listDoc = this.findViewById(R.id.lstEvents);
        this.swipeRefreshLayout = this.findViewById(R.id.swiperefresh);
        this.vwPager = this.findViewById(R.id.pagePager);
        this.spType = this.findViewById(R.id.spType);


        this.listDoc.setLayoutManager(new LinearLayoutManager(this));
        this.listDoc.setItemAnimator(new DefaultItemAnimator());

        // Any change of type restarts at page 1, keeping the current query.
        spType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                // Page 1 is used because the page count for the new type is not yet known.
                RefreshMethod(1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Setup refresh listener which triggers new data loading
        this.swipeRefreshLayout.setOnRefreshListener(() -> {

            // The swipe spinner is stopped at once; progress for the reload is shown through
            // StatusView instead.
            swipeRefreshLayout.setRefreshing(false);
            RefreshMethod(last_page);


        });


        // Only the key-down of Enter, numpad Enter or Search starts a search and consumes the
        // event. Every other key event returns false and reaches the field normally.
        edtWords.setOnKeyListener((v, keyCode, event) -> {

            if ((event.getAction() == KeyEvent.ACTION_DOWN) && ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) || (keyCode == KeyEvent.KEYCODE_SEARCH))) {

                // A new query always starts from page 1, because the old page may not exist for
                // the new results.
                query = Objects.requireNonNull(edtWords.getText()).toString().trim();

                RefreshMethod(1);


                return true;
            }
            return false;
        });

        // Called last, after all listeners are attached, so that changes it makes to the spinner
        // reach the selection listener.
        SetupPage();

    }


    /**
     * Encodes the bitmap as PNG (a lossless format, so the quality argument of 90 has no effect)
     * and rejects anything over 5 MiB. For example, 5,767,168 bytes gives 5.5 and is refused with
     * no upload.
     */
    void SaveBanner(Bitmap obj) {
        // When no item was tapped first there is no target record, so the bitmap is dropped
        // silently.
        if (CURRENT_IMAGE != null) { // Upload and save the photo


            // The encoded image is passed as a stream keyed to the label "LOGO", inside the
            // multimap that saveAppImage takes.
            ListMultimap<InputStream, String> Files = ArrayListMultimap.create();

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            obj.compress(Bitmap.CompressFormat.PNG, 90, byteArrayOutputStream);

            byte[] byteArrayX = byteArrayOutputStream.toByteArray();

            // The encoded file size is checked. Dividing by 1048576 (2^20) gives MiB.
            double currentSize = byteArrayX.length/1048576.0;


            if (currentSize > 5.0) {
                ErrorDialog("Whoops, Image File <strong>Size</strong> Should Not Be More Than <strong>5.0MB</strong>!");
                return;
            }

            Files.put(new ByteArrayInputStream(byteArrayX), "LOGO");

            // The wait indicator is hidden again in onNext once the server answers.
            StatusView(true, "Please Wait...");


            // Folder, code, subcode and description of CURRENT_IMAGE are read when the callable
            // runs on the io thread.
            Observable<SparseArray<String>> resultObservable = Observable.fromCallable(() -> (GLOBAL_SESSION.connection.saveAppImage(CURRENT_IMAGE.FOLDER, CURRENT_IMAGE.CODE, CURRENT_IMAGE.SUBCODE, CURRENT_IMAGE.DESCRIPTION, Files)
            ));

            // Run on a background thread
            resultObservable.subscribeOn(Schedulers.io())
                    // Be notified on the main thread
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<SparseArray<String>>() {

                        @Override
                        public void onSubscribe(@NonNull Disposable d) {

                        }

                        @Override
                        public void onNext(@NonNull SparseArray<String> data) {
                            StatusView(false, "");

                            try {
                                // Cleared before the reply is parsed, so a failed parse still
                                // needs a new tap before the next upload.
                                CURRENT_IMAGE = null;
                                // Replies put a status at index 0 and a message at index 1. Status
                                // "0" means success; an empty or any other status shows the
                                // message as an error.
                                String Status = Utils.Number_Map_String(data, 0);
                                String Message = Utils.Number_Map_String(data, 1);

                                if (!Status.isEmpty()) {
                                    if (Status.equalsIgnoreCase("0")) { //no error

                                        try {
                                            SuccessDialog("Image Saved!");
                                            // Reloads the same page so that the replaced image
                                            // appears.
                                            RefreshMethod(last_page);


                                        } catch (Exception e) {
                                            ErrorDialog(e.getMessage());

                                        }


                                    } else {
                                        ErrorDialog(Message);

                                    }
                                } else {
                                    ErrorDialog(Message);

                                }

                            } catch (Exception e) {
                                ErrorDialog(e.getMessage());
                            }


                        }

                        @Override
                        public void onError(@NonNull Throwable e) {

                            // Cleared on transport errors too, matching onNext.
                            CURRENT_IMAGE = null;

                            ErrorDialog(e.getMessage());
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }

    /**
     * Every reload path goes through here. It records the page, takes the type from the selected
     * spinner text via Utils.StripCode, shows the loading status and starts the search.
     */
    void RefreshMethod(int page) {

        last_page = page;

        String type = Utils.StripCode(spType.getSelectedItem().toString());


        StatusView(true, "Loading Records...");
        SearchRecords(query, type, page);

    }

    //Mandatory Overrides
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before Binding and any findViewById lookup.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_system_app_images);

        try {


            Binding(null); //Trigger Graphic Binding


            // Assigned before anything that can fail, because the error dialog callbacks below and
            // the launcher callback finish through it.
            curActivity = this;

            // Created before DB_INI, which reads APP_ID and USERCODE from it.
            session = new LOCAL_SESSION(this);

            //Database Bootstrap

            DB_INI();


            loadHeader_Controls();
            loadEmpty_Controls();
            loadFooter_Controls();

            loadMain_Controls();


        } catch (Exception e) {
            e.fillInStackTrace();


            // Any setup failure is fatal for this screen: the activity finishes whether the dialog
            // is closed or itself fails.
            ErrorDialog(e.getMessage(), new MyAppActivity.DialogListenerCallback() {

                //These are used to trigger custom logic in Error dialog !!
                @Override
                public void onClose() {

                    curActivity.finish();


                }

                @Override
                public void onError(Throwable x) {

                    curActivity.finish();
                }

            });


        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // Runs after onCreate, so curActivity is already set. Settings are reloaded only when
            // there is no profile or its primary database name is null or empty.
            session = new LOCAL_SESSION(curActivity);

            if (GLOBAL_SESSION.CurrentProfile == null || GLOBAL_SESSION.CurrentProfile.Primary_DB_NAME == null || GLOBAL_SESSION.CurrentProfile.Primary_DB_NAME.isEmpty()) {

                GLOBAL_SESSION.ReloadSettings(curActivity, session);


            }


        } catch (Exception e) {
            e.fillInStackTrace();


            // The prefix marks the message as coming from resume, not from creation.
            ErrorDialog("[onResume()]" + e.getMessage(), new MyAppActivity.DialogListenerCallback() {

                //These are used to trigger custom logic in Error dialog !!
                @Override
                public void onClose() {

                    curActivity.finish();


                }

                @Override
                public void onError(Throwable x) {

                    curActivity.finish();

                }
            });


        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Out();

    }

    //Extended Methods

    private void SearchRecords(String field, String type, int page) {

        // Splits the type wherever letters and digits meet. "ABC12" becomes ["ABC","12"], so type
        // is "ABC" and SubCode is "12". "AB12CD" gives three parts and only the first two are
        // used. "ABC" stays whole with an empty SubCode.
        String[] objList = type.split("(?<=\\D)(?=\\d)|(?<=\\d)(?=\\D)");
        String SubCode = "";
        if (objList.length > 1) {
            type = objList[0];
            SubCode = objList[1];
        }

        // Copies that never change, so the lambda below can capture them.
        String finalType = type;
        String finalSubCode = SubCode;

        // Passes the type, subcode, an empty string, the query, the page, pagemax and true. The
        // call runs off the main thread.
        Observable<List<SysAppImage>> resultObservable = Observable.fromCallable(() -> (GLOBAL_SESSION.connection.GetAppImages(finalType, finalSubCode, "", field, page, pagemax, true)
        ));

        // Run on a background thread
        resultObservable.subscribeOn(Schedulers.io())
                // Be notified on the main thread
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<SysAppImage>>() {

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull List<SysAppImage> data) {
                        StatusView(false, "");


                        try {


                                // TOTAL_PAGES and PAGE_NUM are read from the shared connection
                                // after the call. When pages are reported, the pager is rebuilt;
                                // otherwise the footer shows the row count.
                                if (GLOBAL_SESSION.connection.TOTAL_PAGES > 0) {
                                    vwPager.setVisibility(View.VISIBLE);
                                    txtFooter.setText(Utils.fromHtml("<b>" + GLOBAL_SESSION.connection.PAGE_NUM + "/" + GLOBAL_SESSION.connection.TOTAL_PAGES + "</b>"));

                                    // Buttons from the previous result are removed first, so they
                                    // are not duplicated.
                                    vwPager.removeAllViews();

                                    //======================================================
                                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(200, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    param.setMargins(10, 5, 10, 5);


                                    // With 3, lastPageIndex is page + 2, and the forward loop
                                    // below adds only page + 1. For example, page 4 of 10 gives
                                    // "<<", "3", "4", "5", ">>".
                                    int NumbOfPages = 3;
                                    if (GLOBAL_SESSION.connection.TOTAL_PAGES > 0) {
                                        // With a single page, or a requested page past the total,
                                        // no buttons are added, but the footer still shows
                                        // "page/total".
                                        if ((GLOBAL_SESSION.connection.TOTAL_PAGES == 1) || (page > GLOBAL_SESSION.connection.TOTAL_PAGES)) { //Except Mode three Pages
                                        } else { //Normal Mode Three Pages
                                            int lastPageIndex = page + (NumbOfPages - 1);
                                            int OptionCount = page;


                                            // Past page 1 there is a "<<" button tagged 1,
                                            // followed by one button for the previous page.
                                            if (OptionCount > 1) {

                                                Button btnCode1 = new Button(curActivity);
                                                btnCode1.setLayoutParams(param);
                                                btnCode1.setBackground(getDrawable(R.drawable.button_white));
                                                btnCode1.setTag(1);
                                                btnCode1.setText("<<");
                                                btnCode1.setHint("First Page");

                                                btnCode1.setOnClickListener((View v) -> {
                                                    // The tag holds a boxed Integer, so the cast unboxes
                                                    // the page number to open.
                                                    int pageNum = (int) v.getTag();
                                                    RefreshMethod(pageNum);


                                                });
                                                vwPager.addView(btnCode1);


                                                // Runs exactly once, for page - 1, which is at least
                                                // 1 here. When it ends, OptionCount equals page.
                                                for (OptionCount = page - 1; OptionCount < page; OptionCount++) { //always show the previous page button

                                                    if (OptionCount > 0) {
                                                        Button btnCode = new Button(curActivity);
                                                        btnCode.setLayoutParams(param);
                                                        btnCode.setBackground(getDrawable(R.drawable.button_white));
                                                        btnCode.setTag(OptionCount);
                                                        btnCode.setText(String.valueOf(OptionCount));
                                                        btnCode.setHint("Page " + OptionCount);

                                                        btnCode.setOnClickListener((View v) -> {
                                                            int pageNum = (int) v.getTag();
                                                            RefreshMethod(pageNum);


                                                        });
                                                        vwPager.addView(btnCode);
                                                    }


                                                }

                                                // Whether or not the current page is the last, the
                                                // same current-page button is added. It has the
                                                // highlighted background and no click listener.
                                                if (OptionCount == GLOBAL_SESSION.connection.TOTAL_PAGES) {
                                                    Button btnCode = new Button(curActivity);
                                                    btnCode.setLayoutParams(param);
                                                    btnCode.setBackground(getDrawable(R.drawable.button_normal));
                                                    btnCode.setTag(page);
                                                    btnCode.setText(String.valueOf(page));
                                                    btnCode.setHint("Page " + page);

                                                    vwPager.addView(btnCode);
                                                } else {

                                                    Button btnCode = new Button(curActivity);
                                                    btnCode.setLayoutParams(param);
                                                    btnCode.setBackground(getDrawable(R.drawable.button_normal));
                                                    btnCode.setTag(page);
                                                    btnCode.setText(String.valueOf(page));
                                                    btnCode.setHint("Page " + page);
                                                    vwPager.addView(btnCode);

                                                }

                                            } else { //first page option


                                                // On page 1 only the current-page button comes
                                                // before the forward buttons; there is no "<<" and
                                                // no previous page.
                                                Button btnCode = new Button(curActivity);
                                                btnCode.setLayoutParams(param);
                                                btnCode.setBackground(getDrawable(R.drawable.button_normal));
                                                btnCode.setTag(page);
                                                btnCode.setText(String.valueOf(page));
                                                btnCode.setHint("Page " + page);

                                                vwPager.addView(btnCode);


                                            }




                                            //Show the page after the current page
                                            for (OptionCount = page + 1; OptionCount < lastPageIndex; OptionCount++) {
                                                // Stops the forward button from pointing past the
                                                // last page; on page 10 of 10, none is added.
                                                if (OptionCount <= GLOBAL_SESSION.connection.TOTAL_PAGES) {
                                                    Button btnCode = new Button(curActivity);
                                                    btnCode.setLayoutParams(param);
                                                    btnCode.setBackground(getDrawable(R.drawable.button_white));
                                                    btnCode.setTag(OptionCount);
                                                    btnCode.setText(String.valueOf(OptionCount));
                                                    btnCode.setHint("Page " + OptionCount);

                                                    btnCode.setOnClickListener((View v) -> {
                                                        int pageNum = (int) v.getTag();
                                                        RefreshMethod(pageNum);


                                                    });
                                                    vwPager.addView(btnCode);

                                                }


                                            }


                                            // ">>" is tagged with TOTAL_PAGES and shown only when
                                            // the current page is not the last.
                                            if (page < GLOBAL_SESSION.connection.TOTAL_PAGES) {

                                                Button btnCode1 = new Button(curActivity);
                                                btnCode1.setLayoutParams(param);
                                                btnCode1.setBackground(getDrawable(R.drawable.button_white));
                                                btnCode1.setTag(GLOBAL_SESSION.connection.TOTAL_PAGES);
                                                btnCode1.setText(">>");
                                                btnCode1.setHint("Last Page");
                                                btnCode1.setOnClickListener((View v) -> {
                                                    int pageNum = (int) v.getTag();
                                                    RefreshMethod(pageNum);


                                                });
                                                vwPager.addView(btnCode1);
                                            }
                                        }
                                    }



                                } else {
                                    //footer
                                    txtFooter.setText(Utils.fromHtml("Records <b>" + data.size() + "</b>"));
                                    // Without page data the pager is hidden entirely.
                                    vwPager.setVisibility(View.GONE);
                                }





                            //list of app images
                            objAdapter = new RecyclerSysAppImageAdapter(data);
                            // The click listener is attached after setAdapter, and each new
                            // adapter gets its own listener.
                            listDoc.setAdapter(objAdapter);


                            // The listener captures this result's list, so position indexes into
                            // the rows currently shown.
                            objAdapter.setOnClickListner(new RecyclerSysAppImageAdapter.ClickListener() {
                                //setOnClickListner  used to set click event of the list
                                @Override
                                public void onItemClick(View v, int position) {

                                    SysAppImage obj = data.get(position);

                                    try {
                                        if (obj != null) {


                                            // Kept so that SaveBanner knows which record the
                                            // picked image belongs to once the picker returns.
                                            CURRENT_IMAGE = obj;

                                            // The capture action is replaced just below by
                                            // ACTION_GET_CONTENT, so a document or gallery picker
                                            // opens. Its result carries a content URI, which the
                                            // default branch of the launcher callback decodes.
                                            Intent intent = new Intent(
                                                    MediaStore.ACTION_IMAGE_CAPTURE);


                                            //pick image from gallery: we need intent "ACTION_GET_CONTENT"
                                            intent.setAction(Intent.ACTION_GET_CONTENT);
                                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                                            intent.setType("image/*");

                                            // The outcome arrives in launchActivity's callback,
                                            // not in this method.
                                            launchActivity.launch(intent);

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
                                public void onItemLongClick(View v, int position) {


                                }


                                @Override
                                public void onItemDeleteClick(View v, int position) {

                                    // Removes the record at once, with no confirmation in this
                                    // code. The arguments go to removeAppImage as code, subcode,
                                    // folder.
                                    SysAppImage obj = data.get(position);

                                    try {
                                        if (obj != null) {



                                            StatusView(true, "Please Wait...");



                                            Observable<SparseArray<String>> observable = Observable.fromCallable(() -> (

                                                    GLOBAL_SESSION.connection.removeAppImage(obj.CODE, obj.SUBCODE, obj.FOLDER)

                                            ));

                                            // Run on a background thread
                                            observable.subscribeOn(Schedulers.io())
                                                    // Be notified on the main thread
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(new Observer<SparseArray<String>>() {

                                                        @Override
                                                        public void onSubscribe(@NonNull Disposable d) {

                                                        }

                                                        @Override
                                                        public void onNext(@NonNull SparseArray<String> data) {
                                                            StatusView(false, "");

                                                            try {
                                                                String Status = Utils.Number_Map_String(data, 0);
                                                                String Message = Utils.Number_Map_String(data, 1);

                                                                if (!Status.isEmpty()) {
                                                                    if (Status.equalsIgnoreCase("0")) { //no error

                                                                        try {

                                                                                // dialogX is inherited; it is dismissed when present
                                                                                // before the success message is shown.
                                                                                if (dialogX != null) {
                                                                                    dialogX.dismiss();
                                                                                }
                                                                                SuccessDialog("Image Removed!");

                                                                                // Reloads last_page. If the removed row was the only
                                                                                // one on the last page, the page may now exceed the
                                                                                // total, and then no pager buttons are built.
                                                                                RefreshMethod(last_page);


                                                                                // Returns focus to the search field after a removal.
                                                                                edtWords.requestFocus();



                                                                        } catch (Exception e) {

                                                                            ErrorDialog(e.getMessage());

                                                                        }
                                                                    } else {
                                                                        ErrorDialog(Message);

                                                                    }
                                                                } else {

                                                                    ErrorDialog(Message);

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

                                        } else {
                                            StatusView(false, "");
                                            ErrorDialog("Invalid Record!!");
                                        }
                                    } catch (Exception e) {
                                        StatusView(false, "");
                                        ErrorDialog(e.getMessage());

                                    }



                                }
                            });

                            // The list or the placeholder is shown depending on whether this page
                            // has any rows.
                            ShowRecords(!data.isEmpty());

                            // The connection's error text is checked after every load and shown
                            // even when rows came back.
                            if (!GLOBAL_SESSION.connection.ErrorMessage.toString().isEmpty()) {
                                ErrorDialog(GLOBAL_SESSION.connection.ErrorMessage.toString());
                            }
                        } catch (Exception e) {
                            // When the result cannot be rendered, the placeholder is shown and the
                            // indicator is cleared.
                            ShowRecords(false);
                            StatusView(false, "");
                            ErrorDialog(e.getMessage());
                        }



                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        StatusView(false, "");
                        ErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }


                });
    }//end of function SearchRecords


    /**
     * Runs once at startup on the io scheduler. Its callable always builds status "0" with "Done",
     * so the main-thread step usually just resets the search controls; "E-0006" is reported only
     * when building the reply throws.
     */
    private void SetupPage() {
        StatusView(true, "Please Wait...");


        //define processs

        Observable<SparseArray<String>> resultObservable = Observable.fromCallable(() -> {

            SparseArray<String> data = new SparseArray<String>();

            try {


                // Uses the same index 0 status and index 1 message layout as server replies, so
                // the same parsing code can read it.
                data.put(0, "0");
                data.put(1, "Done");

                return data;



            } catch (Exception e) {
                e.fillInStackTrace();
                data.put(0, "E-0006");
                data.put(1, e.getMessage());
                return data;
            }
        });



        //initiate

        resultObservable.subscribeOn(Schedulers.io())
                // Be notified on the main thread
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SparseArray<String>>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(SparseArray<String> data) {
                        StatusView(false, "");

                        try {
                            String Status = Utils.Number_Map_String(data, 0);
                            String Message = Utils.Number_Map_String(data, 1);

                            if (!Status.isEmpty()) {
                                if (Status.equalsIgnoreCase("0")) { //no error

                                    try {


                                        // Restores the stored query, which is empty at startup.
                                        edtWords.setText(query);
                                        // Selects the first type. When this changes the selection,
                                        // the spinner listener loads page 1.
                                        spType.setSelection(0);

                                        edtWords.requestFocus();


                                    } catch (Exception e) {
                                        // Failures while resetting controls are not shown to the
                                        // user.
                                        e.fillInStackTrace();

                                    }


                                } else {



                                    ErrorDialog(Message);

                                }
                            } else {
                                ErrorDialog(Message);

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
