/*
 * Lists print templates from the local database filtered by the type spinner, renders them as
 * bitmap previews, and lets the user delete non-system templates or create new ones, either by
 * hand or from a picked file. onCreate builds the header, empty view and list controls, and
 * selecting a type runs DisplayResults. DisplayResults first works out the printer head resolution
 * on an io thread, either by querying a networked Zebra printer or by assuming 203 dpi, and then
 * rebuilds the list on the main thread. That resolution is kept in in_dpi and later picks the
 * default density for new templates in ManipulateTemplate. A broadcast receiver and
 * NetworkCheckService are started in onResume and stopped in onPause, and the receiver swaps the
 * cloud icon to show whether the server is reachable.
 */
package com.solrinix.genesis_core.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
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
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.solrinix.genesis_core.R;
import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genesis_core.control.Utils;
import com.solrinix.genesis_core.model.MyAppActivity;
import com.solrinix.genesis_core.model.SysPrintTemplate;
import com.solrinix.genesis_core.services.NetworkCheckService;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Objects;

public class PrintTemplatesActivity extends MyAppActivity
{
    /**
     * Set to this at the start of onCreate, before any other setup runs. It serves as the Context
     * for dialogs, session initialisation and the content resolver.
     */
    private MyAppActivity curActivity;
    private RecyclerView listDoc;
    private Spinner spType;
    private View EmptyView;
    private TextView MessageEmpty;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ImageView imgLogo;
    /**
     * Printer resolution as text. It is written on the io thread by DisplayResults and read on the
     * main thread by ManipulateTemplate. It starts empty, which maps to 8DPMM, and it keeps its
     * previous value when a Zebra connect result is not "0".
     */
    private String in_dpi = "";

    /**
     * Loads the global session only while its settings collection is empty, so calls from onCreate
     * and from the "xx" result status do not reload it. Exceptions are swallowed.
     */
    void DB_INI(){
        try
        {
            if(GLOBAL_SESSION.SETTINGS.size()==0) {
                GLOBAL_SESSION.ini(curActivity, GLOBAL_SESSION.CURRENT_APPID);
            }
        }
        catch (Exception ignored) {ignored.fillInStackTrace();}
    }
    /**
     * Closes the screen. Used by the header power button and after back handling.
     */
    void Out(){
        curActivity.finish();
    }
    /**
     * Refreshes in two stages. A background callable emits a SparseArray whose key 0 holds a
     * status code and key 1 a message ("0"/"Ready" or "E-0006"/the exception text). Then onNext
     * rebuilds the list; it does not read that array, so the list is reloaded whether or not the
     * printer check worked.
     */
    void DisplayResults(){
        StatusView(true,"Please Wait...");
        Observable<SparseArray<String>> observable = Observable.fromCallable(() -> {

            SparseArray<String> out = new SparseArray<>();

            try
            {
                // Read the printer head resolution from a network Zebra printer
                if(GLOBAL_SESSION.PRINTER_DEVICE.equalsIgnoreCase("ZEB_NET")) {

                    // The port text is converted to an int before connecting, and the connect
                    // result is mapped to a string from index 0. Only "0" counts as connected and
                    // leads on to reading the printer settings.
                    String rst1 = Utils.Number_Map_String(myPrinter.Zebra_NetConnect(GLOBAL_SESSION.PRINTER_IP, Utils.String2Int(GLOBAL_SESSION.PRINTER_PORT)), 0);
                    if (rst1.equalsIgnoreCase("0")) {
                        String settings = myPrinter.Zebra_Settings();
                        // Takes the value stored under head.resolution.in_dpi in the returned
                        // settings text. The string is kept as returned, and ManipulateTemplate
                        // later matches it exactly after trimming.
                        in_dpi = Utils.Map_String(settings, "head.resolution.in_dpi");
                    }
                }
                else
                {
                    // Any device other than ZEB_NET, compared without regard to case, is treated
                    // as 203 dpi. That value has no case of its own in the density switch and so
                    // gets 8DPMM.
                    in_dpi = "203";
                }

                // "0"/"Ready" is written even when the Zebra connect result was not "0", because
                // only a thrown exception reaches the catch below.
                out.put(0, "0");
                out.put(1, "Ready");

            }
            catch (Exception e)
            {
                e.fillInStackTrace();

                // Exceptions are turned into an emitted value with code E-0006, so the observable
                // completes normally and onNext still reloads the list.
                out.put(0, "E-0006");
                out.put(1, e.getMessage());
            }

            return out;
        });

        // The callable runs on the io scheduler and the observer runs on the main thread, because
        // onNext touches views. The Disposable is not kept.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(SparseArray<String> cR) {

                        StatusView(false, "");
                        try
                        {
                            // The selected spinner text is passed through StripCode to get the
                            // type key used for the query. If nothing is selected, getSelectedItem
                            // returns null, and the resulting exception is shown by the catch
                            // below.
                            String type = Utils.StripCode(spType.getSelectedItem().toString());
                            List<SysPrintTemplate> profileList = GLOBAL_SESSION.myDB.getSysPrintTemplates(type);
                            // A new adapter is created on every refresh. The listener below
                            // captures this profileList, so click positions index into the list
                            // that was shown at that time.
                            RecyclerSysPrintTemplateAdapter adapter = new RecyclerSysPrintTemplateAdapter(curActivity,profileList);
                            listDoc.setAdapter(adapter);

                            adapter.setOnClickListner(new RecyclerSysPrintTemplateAdapter.ClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    SysPrintTemplate sel=profileList.get(position);
                                    try
                                    {
                                        if(sel!=null)
                                        {
                                            StatusView(true,"Please Wait...");
                                            // Renders the preview off the main thread. Width and
                                            // height come from the template's CM_X and CM_Y
                                            // through CM2INCH, the density is lowercased, and the
                                            // orientation comes from the session.
                                            Observable<Bitmap> observable = Observable.fromCallable(() -> {

                                                try
                                                {

                                                    float w = Utils.CM2INCH(sel.CM_X);
                                                    float h = Utils.CM2INCH(sel.CM_Y);
                                                    String dpmm = sel.DENSITY.toLowerCase();
                                                    return Utils.LabelPreview(sel.BODY, GLOBAL_SESSION.PRINTER_ORIENTATION, dpmm, w, h);
                                                }
                                                catch (Exception e)
                                                {
                                                    e.fillInStackTrace();
                                                    // A null return from fromCallable makes RxJava 3
                                                    // signal a NullPointerException. So a failed render
                                                    // arrives at onError, not at onNext.
                                                    return null;
                                                }

                                            });

                                            observable.subscribeOn(Schedulers.io())
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(new Observer<Bitmap>() {
                                                        @Override
                                                        public void onSubscribe(Disposable d) {}
                                                        @Override
                                                        public void onNext(Bitmap Obmp) {
                                                            StatusView(false, "");
                                                            try
                                                            {
                                                                if(Obmp!=null) {

                                                                    // The preview dialog is built from dialog_img. Its
                                                                    // close button only dismisses the dialog.
                                                                    BoldDialog dialog = new BoldDialog(curActivity, Gravity.CENTER);
                                                                    dialog.setContentView(R.layout.dialog_img);
                                                                    TextView title = dialog.findViewById(R.id.title);
                                                                    ImageView imgPreview = dialog.findViewById(R.id.imgPreview);
                                                                    ImageButton btnClose = dialog.findViewById(R.id.btnClose);
                                                                    btnClose.setOnClickListener(v -> dialog.dismiss());

                                                                    imgPreview.setImageBitmap(Obmp);
                                                                    // The title goes through fromHtml, so markup in the
                                                                    // description is interpreted rather than shown
                                                                    // literally.
                                                                    title.setText(Utils.fromHtml("Template: " + sel.DESCRIPTION));
                                                                    dialog.show();
                                                                }
                                                                else
                                                                {
                                                                    ErrorDialog("Failed To Get Preview");
                                                                }
                                                            }
                                                            catch (Exception e)
                                                            {
                                                                ErrorDialog(e.getMessage());
                                                            }

                                                        }
                                                        @Override
                                                        public void onError(Throwable e) {
                                                            ErrorDialog(e.getMessage());
                                                        }
                                                        @Override
                                                        public void onComplete() {}
                                                    });
                                        }
                                        else
                                        {
                                            // A null entry only clears the wait status.
                                            StatusView(false, "");
                                        }
                                    }
                                    catch (Exception e)
                                    {
                                        StatusView(false, "");
                                        curActivity.ErrorDialog(e.getMessage());
                                    }



                                }

                                @Override
                                public void onEditClick(View view, int position) {
                                    SysPrintTemplate sel=profileList.get(position);
                                    try
                                    {
                                        if(sel==null)
                                        {
                                            StatusView(false, "");
                                        }
                                    }
                                    catch (Exception e)
                                    {
                                        StatusView(false, "");
                                        curActivity.ErrorDialog(e.getMessage());
                                    }
                                }

                                @Override
                                public void onDeleteClick(View view, int position) {
                                    SysPrintTemplate sel=profileList.get(position);
                                    try
                                    {
                                        if(sel!=null)
                                        {
                                            // System templates are never deleted here. A user
                                            // template is deleted by CODE without confirmation,
                                            // and DisplayResults then runs the printer check again
                                            // before reloading the list.
                                            if(!sel.IsSystem) {
                                                GLOBAL_SESSION.myDB.deleteSysPrintTemplate(sel.CODE);
                                                DisplayResults();
                                            }
                                        }
                                        else
                                        {
                                            StatusView(false, "");
                                        }
                                    }
                                    catch (Exception e)
                                    {
                                        StatusView(false, "");
                                        curActivity.ErrorDialog(e.getMessage());
                                    }
                                }
                            });

                            // An empty result hides the list and shows the empty view.
                            ShowRecords(!profileList.isEmpty());
                        }
                        catch (Exception e)
                        {
                            ErrorDialog(e.getMessage());

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onComplete() {}
                });
    }
    /**
     * Reacts only to the "network_status" action. It reads the server_reachable extra, which
     * defaults to false, so a missing extra shows the crossed cloud. It is registered in onResume
     * and unregistered in onPause.
     */
    private final BroadcastReceiver networkStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try
            {
                if (intent != null && intent.getAction() != null) {
                    if (intent.getAction().equalsIgnoreCase("network_status")) {
                        boolean isConnected = intent.getBooleanExtra("server_reachable", false);
                        Drawable imgConnected = ContextCompat.getDrawable(context, R.drawable.cloud_cross);
                        if (isConnected) {
                            imgConnected = ContextCompat.getDrawable(context, R.drawable.cloud);
                        }
                        imgLogo.setImageDrawable(imgConnected);
                    }
                }
            }
            catch (Exception e){e.fillInStackTrace();}
        }
    };
    /**
     * The header title is the app name followed by "/Templates". The cloud icon starts from the
     * local isNetworkConnected check until the first status broadcast arrives. Tapping the logo
     * opens the About screen.
     */
    void loadHeader_Controls(){

        ImageButton btnDisconnect=findViewById(R.id.btnPower);
        TextView txtHeader=findViewById(R.id.txtHeader);
        String header = this.getResources().getString(R.string.app_name) + "/" + "Templates";
        txtHeader.setText(Utils.fromHtml(header));
        btnDisconnect.setOnClickListener(v -> Out());

        imgLogo=findViewById(R.id.imgLogo);
        Drawable imgConnected = ContextCompat.getDrawable(curActivity, R.drawable.cloud_cross);

        if(Utils.isNetworkConnected(curActivity))
        {
            imgConnected = ContextCompat.getDrawable(curActivity, R.drawable.cloud);
        }

        imgLogo.setImageDrawable(imgConnected);
        imgLogo.setOnClickListener(v -> Utils.OpenAbout(curActivity,""));
    }
    /**
     * Must run before any refresh, because ShowRecords dereferences EmptyView and MessageEmpty.
     */
    void loadEmpty_Controls()
    {
        EmptyView=findViewById(R.id.EmptyForm);
        MessageEmpty=findViewById(R.id.txtEmpty);
    }
    /**
     * Resets the empty-view text on every call, then shows exactly one of the list and the empty
     * view.
     */
    private void ShowRecords(boolean visible)
    {
        MessageEmpty.setText(Utils.fromHtml("No Triggers Found!!"));
        if(visible)
        {
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        }
        else
        {
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);

        }
    }
    /**
     * Offers two paths. Manual opens the editor with an empty description and body. Select File
     * opens ACTION_GET_CONTENT for any openable MIME type, and its result is handled by
     * launchActivity.
     */
    void SelectFile()
    {
        BoldDialog dialog = new BoldDialog(curActivity,Gravity.CENTER);
        dialog.setContentView(R.layout.dialog_new_template);
        TextView title = dialog.findViewById(R.id.title);
        Button btnManual = dialog.findViewById(R.id.btnManual);
        Button btnSelectFile = dialog.findViewById(R.id.btnSelectFile);
        ImageButton btnClose = dialog.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(v -> dialog.dismiss());

        btnSelectFile.setOnClickListener(v -> {

            dialog.dismiss();
            Intent mRequestFileIntent;
            mRequestFileIntent = new Intent(Intent.ACTION_GET_CONTENT);
            mRequestFileIntent.addCategory(Intent.CATEGORY_OPENABLE);
            mRequestFileIntent.setType("*/*");
            launchActivity.launch(mRequestFileIntent);
        });
        btnManual.setOnClickListener(v -> {

            dialog.dismiss();
            ManipulateTemplate("","");
        });

        title.setText(Utils.fromHtml("New Template"));
        dialog.show();

    }

    /**
     * Registered as a field initialiser, so registration happens during construction, before the
     * activity is started, as registerForActivityResult requires. The callback handles both status
     * bundles and picked file URIs.
     */
    final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {

            // Any result other than RESULT_OK, for example a cancelled picker, skips all handling,
            // including the refresh.
            if (result.getResultCode() == RESULT_OK) {

                Intent data = result.getData();

                if (data != null) {

                    Uri fileuri = data.getData();
                    Bundle bundle = data.getExtras();
                    // The session is re-initialised on every OK result that carries data, unlike
                    // DB_INI, which checks first.
                    GLOBAL_SESSION.ini(curActivity, GLOBAL_SESSION.CURRENT_APPID);
                    String cData = "";
                    String message = "";

                    if (bundle != null) {
                        if (bundle.containsKey("Status")) {
                            cData = bundle.getString("Status");
                        }
                        if (bundle.containsKey("Message")) {
                            message = bundle.getString("Message");
                        }
                        // MSG is checked after Message, so MSG wins when both extras are present.
                        if (bundle.containsKey("MSG")) {
                            message = bundle.getString("MSG");
                        }
                    }

                    // With no Status extra, cData stays empty and no case matches, so only the
                    // file step below runs. "0" and "1" show a dialog only when there is a
                    // message, "x" closes the screen, "10" does nothing, and "xx" reloads the
                    // session if its settings are empty.
                    switch (Objects.requireNonNull(cData).toLowerCase()) {
                        case "0":
                            if (!message.isEmpty()) {
                                SuccessDialog(message);
                            }
                            break;
                        case "1":
                            if (!message.isEmpty()) {
                                FatalError(message);
                            }
                            break;
                        case "x":
                            curActivity.finish();
                            break;
                        case "10":
                            break;
                        case "xx":
                            DB_INI();
                            break;
                    }

                    // A returned URI is read as text and opened in the editor, pre-filled with
                    // that text.
                    if(fileuri!=null)
                    {
                        ManipulateFile(fileuri);
                    }
                }

                // Runs for every OK result, even when data is null.
                DisplayResults();
            }
        }
    });

    /**
     * Reads the whole document as text and opens the editor with the file name as description and
     * the text as body. The reader is closed in finally even if reading fails.
     */
    void ManipulateFile(Uri fileuri)
    {

        BufferedReader reader = null;

        try {
            InputStream is = curActivity.getContentResolver().openInputStream(fileuri);
            // No charset is given, so the platform default is used, which is UTF-8 on Android.
            reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder out = new StringBuilder();
            String line, separator = "";
            // The separator is empty for the first line and "\n" afterwards. readLine strips line
            // terminators, so "A\r\nB\n" becomes "A\nB": CRLF is normalised and the trailing
            // newline is dropped.
            while ((line = reader.readLine()) != null) { out.append(separator).append(line); separator = "\n"; }

            ManipulateTemplate(Utils.getFileName(curActivity,fileuri),out.toString());

        } catch (IOException e) {
            ErrorDialog(e.getMessage());
            e.fillInStackTrace();
        }
        finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) { e.fillInStackTrace(); }
            }
        }

    }

    /**
     * Builds an unsaved user template with defaults of 7.5 × 2.5 cm, type LABEL, a density derived
     * from in_dpi and IsSystem false, then opens the editor on it. Preview and Save both copy
     * every input back into this same record before acting, so it always reflects the last button
     * press.
     */
    void ManipulateTemplate(String DESC, String BODY)
    {
        try
        {

            SysPrintTemplate record = new SysPrintTemplate();

            record.BODY = BODY;
            record.CM_X = 7.5f;
            record.CM_Y = 2.5f;
            record.TYPE = "LABEL";

            // Map the printer resolution (dpi) to a print density
            switch (in_dpi.trim())
            {
                // Matching is exact after trimming: "152", "300" and "600" map directly, and
                // anything else, such as "203", an empty string or "203dpi", becomes 8DPMM.
                case "152":
                    record.DENSITY = "6DPMM";
                    break;
                case "300":
                    record.DENSITY = "12DPMM";
                    break;
                case "600":
                    record.DENSITY = "24DPMM";
                    break;
                default:
                    record.DENSITY = "8DPMM";
                    break;
            }

            record.IsSystem = false;
            record.DESCRIPTION = DESC;


            BoldDialog dialog = new BoldDialog(curActivity,Gravity.CENTER);
            dialog.setContentView(R.layout.dialog_edit_template);
            TextView title = dialog.findViewById(R.id.title);
            Button btnPreview = dialog.findViewById(R.id.buttonPreview);
            Button btnSave = dialog.findViewById(R.id.button);
            TextInputEditText txtDesc = dialog.findViewById(R.id.txtDesc);
            TextInputEditText txtCode = dialog.findViewById(R.id.txtCode);
            TextInputEditText txtBody = dialog.findViewById(R.id.txtBody);
            // The view held in txtY is bound to txtCMX and is both filled from and read back into
            // CM_X; txtX does the same with txtCMY and CM_Y.
            TextInputEditText txtY = dialog.findViewById(R.id.txtCMX);
            TextInputEditText txtX = dialog.findViewById(R.id.txtCMY);
            // This local spType shadows the activity field. Inside the editor it always refers to
            // the dialog's own spinner.
            Spinner spType = dialog.findViewById(R.id.spType);
            Spinner spDpmm = dialog.findViewById(R.id.spDENSITY);
            ImageButton btnClose = dialog.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(v -> dialog.dismiss());

            txtDesc.setText(record.DESCRIPTION);
            txtCode.setText(record.CODE);
            txtBody.setText(record.BODY);
            txtY.setText(String.valueOf(record.CM_X));
            txtX.setText(String.valueOf(record.CM_Y));
            spType.setSelection(0);

            // The indices assume the density spinner lists 6, 8, 12 and 24 DPMM in that order. For
            // example, in_dpi "300" gives 12DPMM, which selects index 2. Every value set by the
            // switch above has a matching case.
            switch (record.DENSITY.toUpperCase())
            {
                case "6DPMM":
                    spDpmm.setSelection(0);
                    break;
                case "8DPMM":
                    spDpmm.setSelection(1);
                    break;
                case "12DPMM":
                    spDpmm.setSelection(2);
                    break;
                case "24DPMM":
                    spDpmm.setSelection(3);
                    break;
            }

            // Preview does not save. It only reads the inputs into record, replaces an empty
            // description with "Unknown", and renders the label in the background the same way as
            // the list preview.
            btnPreview.setOnClickListener(v -> {
                try
                {
                    record.BODY = String.valueOf(txtBody.getText());
                    record.CM_X = Utils.String2Float(String.valueOf(txtY.getText()));
                    record.CM_Y = Utils.String2Float(String.valueOf(txtX.getText()));
                    record.TYPE = Utils.StripCode(spType.getSelectedItem().toString());
                    record.DENSITY=Utils.StripCode(spDpmm.getSelectedItem().toString());
                    record.CODE=String.valueOf(txtCode.getText());
                    record.DESCRIPTION=String.valueOf(txtDesc.getText());
                    if(record.DESCRIPTION.isEmpty()){record.DESCRIPTION="Unknown";}
                    StatusView(true,"Please Wait...");
                    Observable<Bitmap> observable = Observable.fromCallable(() -> {

                        try
                        {
                            float w = Utils.CM2INCH(record.CM_X);
                            float h = Utils.CM2INCH(record.CM_Y);
                            String dpmm = record.DENSITY.toLowerCase();
                            return Utils.LabelPreview(record.BODY, GLOBAL_SESSION.PRINTER_ORIENTATION, dpmm, w, h);
                        }
                        catch (Exception e)
                        {
                            e.fillInStackTrace();
                            return null;
                        }

                    });

                    observable.subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<Bitmap>() {
                                @Override
                                public void onSubscribe(Disposable d) {}
                                @Override
                                public void onNext(Bitmap Obmp) {
                                    StatusView(false, "");
                                    try
                                    {
                                        if(Obmp!=null) {

                                            BoldDialog dialog = new BoldDialog(curActivity, Gravity.CENTER);
                                            dialog.setContentView(R.layout.dialog_img);
                                            TextView title = dialog.findViewById(R.id.title);
                                            ImageView imgPreview = dialog.findViewById(R.id.imgPreview);
                                            ImageButton btnClose = dialog.findViewById(R.id.btnClose);
                                            btnClose.setOnClickListener(v -> dialog.dismiss());

                                            imgPreview.setImageBitmap(Obmp);

                                            title.setText(Utils.fromHtml("Template: " + record.DESCRIPTION));
                                            dialog.show();

                                        }
                                        else
                                        {
                                            ErrorDialog("Failed To Get Preview");
                                        }
                                    }
                                    catch (Exception e)
                                    {
                                        ErrorDialog(e.getMessage());
                                    }

                                }
                                @Override
                                public void onError(Throwable e) {
                                    // Render failures, including the null return from the
                                    // callable, show this fixed message.
                                    ErrorDialog("Failed To Generate Preview!1");
                                }
                                @Override
                                public void onComplete() {}
                            });
                }
                catch (Exception e)
                {
                    ErrorDialog(e.getMessage());
                }
            });

            // Save requires a non-empty code that no stored template already uses. On success it
            // shows a confirmation, reloads the list and closes the editor. On failure the editor
            // stays open with the inputs kept.
            btnSave.setOnClickListener(v -> {

                try
                {
                    record.BODY = String.valueOf(txtBody.getText());
                    record.CM_X = Utils.String2Float(String.valueOf(txtY.getText()));
                    record.CM_Y = Utils.String2Float(String.valueOf(txtX.getText()));
                    record.TYPE = Utils.StripCode(spType.getSelectedItem().toString());
                    record.DENSITY=Utils.StripCode(spDpmm.getSelectedItem().toString());
                    record.CODE=String.valueOf(txtCode.getText());
                    record.DESCRIPTION=String.valueOf(txtDesc.getText());
                    if(record.DESCRIPTION.isEmpty()){record.DESCRIPTION="Unknown";}


                    // For example, code "LBL1" when a template LBL1 already exists marks the field
                    // "Code Already Exists!" and writes nothing. An empty code marks "Code
                    // Missing!".
                    if(!record.CODE.isEmpty())
                    {
                        SysPrintTemplate check=GLOBAL_SESSION.myDB.getSysPrintTemplate(record.CODE);

                        if(check!=null&&check.CODE!=null&&!check.CODE.isEmpty())
                        {
                            txtCode.setError("Code Already Exists!");
                            txtCode.requestFocus();
                        }
                        else
                        {
                            if(GLOBAL_SESSION.myDB.updateSysPrintTemplate(record))
                            {
                                SuccessDialog("Template Saved");
                                DisplayResults();
                                dialog.dismiss();
                            }
                            else
                            {
                                ErrorDialog("Failed To Save Template");
                            }
                        }
                    }
                    else
                    {
                        txtCode.setError("Code Missing!");
                        txtCode.requestFocus();
                    }

                }
                catch (Exception e)
                {
                    ErrorDialog(e.getMessage());
                }
            });

            title.setText(Utils.fromHtml("New Template"));
            dialog.show();
        }
        catch (Exception e){ErrorDialog(e.getMessage());e.fillInStackTrace();}
    }


    /**
     * Wires the add button, list layout, pull-to-refresh and type spinner. Every type selection
     * triggers a full DisplayResults.
     */
    void loadMain_Controls(){

        try
        {
            FloatingActionButton btnAdd = findViewById(R.id.btnAdd);
            btnAdd.setOnClickListener(v -> SelectFile());
            spType=findViewById(R.id.spType);
            listDoc = findViewById(R.id.lstEvents);
            swipeRefreshLayout=findViewById(R.id.swiperefresh);
            GLOBAL_SESSION.Setup_Default();

            listDoc.setLayoutManager(new LinearLayoutManager(this));
            listDoc.setItemAnimator(new DefaultItemAnimator());

            // The swipe indicator is cleared straight away because DisplayResults shows its own
            // wait status.
            swipeRefreshLayout.setOnRefreshListener(() -> {
                swipeRefreshLayout.setRefreshing(false);
                DisplayResults();
            });

            spType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    DisplayResults();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // The first list load comes from the spinner firing onItemSelected for its initial
            // selection, not from a direct DisplayResults call here.
            spType.setSelection(0);
        }
        catch (Exception e)
        {
            e.fillInStackTrace();
            Toast.makeText(PrintTemplatesActivity.this, "Window Error: "+e.getMessage(),Toast.LENGTH_LONG).show();
        }

    }

    /**
     * The order matters. curActivity must be set before anything uses it, the session must be
     * loaded before the controls, and the empty view must be found before the spinner's first
     * refresh reaches ShowRecords.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_templates);
        try
        {
            curActivity=this;
            Binding(null);
            DB_INI();
            loadHeader_Controls();
            loadEmpty_Controls();
            loadMain_Controls();
        }
        catch (Exception e)
        {
            e.fillInStackTrace();
            Toast.makeText(PrintTemplatesActivity.this, "Window Error: "+e.getMessage(),Toast.LENGTH_LONG).show();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        try {
            IntentFilter filter = new IntentFilter("network_status");

            // On API levels above S_V2, the registerReceiver overload that takes a flags argument
            // is used.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                registerReceiver(networkStatusReceiver, filter, 2);
            } else {
                registerReceiver(networkStatusReceiver, filter);
            }

            // The service runs only while the screen is in the foreground, and onPause stops it.
            startService(new Intent(this, NetworkCheckService.class));
        } catch (Exception e) {
            e.fillInStackTrace();
            Toast.makeText(PrintTemplatesActivity.this, "[onResume]: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Mirrors onResume: the receiver and service started there are released here.
            unregisterReceiver(networkStatusReceiver);
            stopService(new Intent(this, NetworkCheckService.class));
        } catch (Exception e) {
            e.fillInStackTrace();
            Toast.makeText(PrintTemplatesActivity.this, "[onPause]: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Out();
    }
}
