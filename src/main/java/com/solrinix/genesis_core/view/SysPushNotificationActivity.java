/*
 * Composes a push notification from a title, a body and a comma-separated list of device tokens,
 * and posts it through GLOBAL_SESSION.connection for the project chosen in a spinner. onCreate
 * wires the header and form, then SetupPage loads the project list and local parameters off the
 * main thread and fills the spinner. The add-device button opens SelectFCMTokensActivity for the
 * selected project, and the result callback appends the returned token to the devices field.
 * Posting with an empty devices field first asks for confirmation, and a successful post clears
 * the form.
 */
package com.solrinix.genesis_core.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.android.material.textfield.TextInputEditText;
import com.solrinix.genesis_core.R;
import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genesis_core.control.LOCAL_SESSION;
import com.solrinix.genesis_core.control.Utils;
import com.solrinix.genesis_core.model.APPFCMProjects;
import com.solrinix.genesis_core.model.APPFCMTokens;
import com.solrinix.genesis_core.model.MyAppActivity;
import com.solrinix.genesis_core.view.widget.SpFCMProjectAdapter;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class SysPushNotificationActivity extends MyAppActivity {

    /**
     * Recreated in onCreate and again on every onResume; DB_INI and SetupPage read APP_ID and
     * USERCODE from it.
     */
    private LOCAL_SESSION session;
    /**
     * Assigned in onCreate before the controls are loaded, because the listeners and SetupPage
     * started from loadMain_Controls all use it.
     */
    private MyAppActivity curActivity = null;
    /**
     * Replaced wholesale on the io thread in SetupPage, then read on the main thread in onNext to
     * build the adapter; DataRefresh checks it before selecting.
     */
    private List<APPFCMProjects> fcm_project_list = new ArrayList<>();
    private Button btnSave;
    private TextInputEditText edtTitle;
    private TextInputEditText edtBody;
    private TextInputEditText edtDevices;
    private Spinner spFCMproject;
    TextView txtLogo;
    /**
     * Closes the screen without setting a result, unlike the "XX" branch of the result callback.
     */
    void Out(){
        curActivity.finish();
    }
    /**
     * Only when GLOBAL_SESSION reports that it needs a restart: it is reinitialised for this app's
     * id first, then local parameters are reloaded for the current user.
     */
    void DB_INI(){
        if (GLOBAL_SESSION.NeedsRestart()) {
            GLOBAL_SESSION.ini(curActivity, session.APP_ID);
            GLOBAL_SESSION.LoadLocalParameters(curActivity, session.USERCODE);
        }
    }
    /**
     * Must run before loadMain_Controls, which attaches the post listener to the btnSave found
     * here.
     */
    void loadHeader_Controls(){
        txtLogo = findViewById(R.id.txtHeader);
        btnSave = findViewById(R.id.btnDone);
        btnSave.setText("Post");
        Button btnBAcK = findViewById(R.id.btnBack);
        btnBAcK.setOnClickListener(v -> Out());
    }
    /**
     * Runs from onStart and again after the project list loads. On the first onStart the list is
     * usually still empty, so the selection is skipped; later calls reset the spinner to the first
     * project.
     */
    void DataRefresh(){
        try {
            txtLogo.setText(Utils.fromHtml("<b>Push</b> Notification"));
            if(!fcm_project_list.isEmpty()){
                spFCMproject.setSelection(0);
            }
        } catch (Exception ex){
            ErrorDialog(ex.getMessage());
        }
    }
    void loadMain_Controls(){
        edtTitle = findViewById(R.id.edtTitle);
        edtBody = findViewById(R.id.edtBody);
        edtDevices = findViewById(R.id.edtDevices);
        spFCMproject = findViewById(R.id.spFCMproject);
        Button bntAdd = findViewById(R.id.addDevice);
        bntAdd.setOnClickListener(v -> {
            // Falls back to "" when the spinner has no selection, for example before the adapter
            // is set or when no projects were returned.
            String fcmProjectId = spFCMproject.getSelectedItem() == null ? "" : ((APPFCMProjects)spFCMproject.getSelectedItem()).ProjectID;
            Intent selectFCMTokensLaunch = new Intent(curActivity, SelectFCMTokensActivity.class);
            selectFCMTokensLaunch.putExtra("FCM_PROJECT", fcmProjectId);
            launchActivity.launch(selectFCMTokensLaunch);
        });

        btnSave.setOnClickListener(view -> {
            try {
                String fcmProjectId = spFCMproject.getSelectedItem() == null ? "" : ((APPFCMProjects)spFCMproject.getSelectedItem()).ProjectID;
                String title = Objects.requireNonNull(edtTitle.getText()).toString();
                String body = Objects.requireNonNull(edtBody.getText()).toString();
                String strDevices = Objects.requireNonNull(edtDevices.getText()).toString();
                // Split without trimming, so "a, b" yields "a" and " b". An empty field yields a
                // one-element array holding "", which is what gets sent in the confirmed case
                // below.
                String[] devices = strDevices.split(",");
                // The dialog presents an empty devices field as a post to all devices, so that
                // case needs an explicit Yes.
                if(strDevices.isEmpty()){
                    // 17 = centered dialog gravity
                    BoldDialog dialog = new BoldDialog(curActivity, 17);
                    dialog.setContentView(R.layout.dialog_query);
                    TextView txtTitle = dialog.findViewById(R.id.title);
                    TextView txtMessage = dialog.findViewById(R.id.message);
                    ImageButton btnClose = dialog.findViewById(R.id.btnClose);
                    btnClose.setOnClickListener(view1 -> dialog.dismiss());
                    Button btnYes = dialog.findViewById(R.id.btnYes);
                    Button btnNo = dialog.findViewById(R.id.btnNo);
                    btnNo.setOnClickListener(view1 -> dialog.dismiss());
                    // Sends the values captured when Post was pressed; edits made while the dialog
                    // is open are not picked up.
                    btnYes.setOnClickListener(view1 -> {
                        SendNotification(fcmProjectId, title, body, devices);
                        dialog.dismiss();
                    });
                    txtTitle.setText(Utils.fromHtml("All Devices"));
                    txtMessage.setText(Utils.fromHtml("Are you sure you want to <strong>Post Notification</strong> To <strong>All Devices</strong>?"));
                    dialog.show();
                } else {
                    // A non-empty device list is sent at once, without confirmation.
                    SendNotification(fcmProjectId, title, body, devices);
                }
            } catch (Exception ex){
                ErrorDialog(ex.getMessage());
            }
        });
        // Called last, so every listener is attached before the project list starts loading.
        SetupPage();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sys_push_notification);
        try {
            Binding(null);
            curActivity = this;
            session = new LOCAL_SESSION(this);
            // Needs session assigned first, since it reads APP_ID and USERCODE from it.
            DB_INI();
            loadStatus_Controls();
            loadHeader_Controls();
            loadMain_Controls();
        } catch (Exception ex) {
            ex.fillInStackTrace();
            ErrorDialog(ex.getMessage());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        DataRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The session is rebuilt before the restart check so that ReloadSettings receives the
            // current one.
            session = new LOCAL_SESSION(curActivity);
            if (GLOBAL_SESSION.NeedsRestart()) {
                GLOBAL_SESSION.ReloadSettings(curActivity, session);
            }
        } catch (Exception e) {
            ErrorDialog(e.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Out();
    }
    /**
     * Registered as a field initializer, so registration happens before the activity starts, as
     * the Activity Result API requires.
     */
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),result -> {
                try {
                    if (result.getResultCode() == RESULT_OK) {
                        Intent data = result.getData();
                        String status = "";
                        String messageList = "";
                        if (data != null) {
                            Bundle extras = data.getExtras();
                            if(extras != null){
                                if(extras.containsKey("Status")){
                                    status = extras.getString("Status");
                                }
                                if(extras.containsKey("Message")){
                                    messageList = extras.getString("Message");
                                }
                                // Read after "Message", so when both keys are present the "MSG"
                                // text wins.
                                if(extras.containsKey("MSG")) {
                                    messageList = extras.getString("MSG");
                                }
                            }
                            // Status defaults to "", so a result without a Status key matches no
                            // case and is ignored.
                            switch (Objects.requireNonNull(status).trim()) {
                                case "0":
                                    // Status "0" reinitialises the global session with the current
                                    // app id before any message or token is handled.
                                    GLOBAL_SESSION.ini(curActivity, GLOBAL_SESSION.CURRENT_APPID);
                                    if (!Objects.requireNonNull(messageList).isEmpty()) {
                                        Utils.MessageDialog(curActivity, "Error:[E-0004]",
                                                messageList, 1).show();
                                    }
                                    if(extras.containsKey("FCMTOKEN")){
                                        // A value of another type here throws ClassCastException,
                                        // which the outer catch absorbs.
                                        APPFCMTokens fcmToken = (APPFCMTokens)extras.get("FCMTOKEN");
                                        if(fcmToken != null && fcmToken.TOKEN != null){
                                            // The field is split on ",", the separator appends below
                                            // add. A token is appended only when no entry equals it
                                            // exactly.
                                            String[] devices = Objects.requireNonNull(edtDevices.getText()).toString().split(",");
                                            List<String> devicesList = Arrays.asList(devices);
                                            if(!devicesList.contains(fcmToken.TOKEN)){
                                                String strTokens = Objects.requireNonNull(edtDevices.getText()).toString();
                                                // Prevents a leading comma. A field holding "a" plus
                                                // token "b" becomes "a,b"; an empty field plus "b"
                                                // becomes just "b".
                                                if(!strTokens.isEmpty()){
                                                    edtDevices.append(",");
                                                }
                                                edtDevices.append(fcmToken.TOKEN);
                                            }

                                        }
                                    }
                                    break;
                                case "1":
                                    if (!Objects.requireNonNull(messageList).isEmpty()) {
                                        Utils.MessageDialog(curActivity, "Error", messageList, 1).show();
                                    }
                                    break;
                                // Passes status "XX" with an empty message back to whatever
                                // started this screen, then closes it.
                                case "XX":
                                    Intent resultIntent = new Intent();
                                    resultIntent.putExtra("Status", "XX");
                                    resultIntent.putExtra("Message", "");
                                    curActivity.setResult(RESULT_OK, resultIntent);
                                    curActivity.finish();
                                    break;
                            }
                        }
                    }
                } catch (Exception e){
                    // Exceptions raised while handling a result only fill in the stack trace; no
                    // dialog is shown.
                    e.fillInStackTrace();
                }
            });
    private void SetupPage(){
        StatusView(true, "Loading...");
        // On the io thread, fetches the project list for ACCOUNT_COMPANY and then loads local
        // parameters; the parameters' SparseArray is what onNext receives.
        Observable.fromCallable(() -> {
            fcm_project_list = GLOBAL_SESSION.connection.GetAppFCMProjects(GLOBAL_SESSION.ACCOUNT_COMPANY,
                    true, "");
            return GLOBAL_SESSION.LoadLocalParameters(curActivity, session.USERCODE);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SparseArray<String>>() {
                    @Override public void onSubscribe(Disposable d) {}
                    // Index 0 holds the code and index 1 the message. The adapter is set even when
                    // the code reports a failure; only "0" (case-insensitive) triggers
                    // DataRefresh, while an empty or other code shows the message as an error.
                    @Override public void onNext(SparseArray<String> rtnMessage) {
                        StatusView(false, "");
                        try {
                            SpFCMProjectAdapter adapterFCMProjects = new SpFCMProjectAdapter(
                                    curActivity, R.layout.combo_item, R.id.txtTitle, fcm_project_list);
                            spFCMproject.setAdapter(adapterFCMProjects);
                            String rtnCode = rtnMessage.get(0);
                            String rtnMsg = rtnMessage.get(1);
                            if (rtnCode.isEmpty()) {
                                ErrorDialog(rtnMsg);
                            } else {
                                if(rtnCode.equalsIgnoreCase("0")){
                                    DataRefresh();
                                } else {
                                    ErrorDialog(rtnMsg);
                                }
                            }
                        } catch (Exception ex){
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
     * The title, body and device array go to SendPushNotification on the io thread, and its eight
     * remaining parameters are passed as empty strings.
     */
    private void SendNotification(String projectID, String title, String bodyBig, String[] devices){
        StatusView(true, "Posting...");
        Observable.fromCallable(() -> GLOBAL_SESSION.connection.SendPushNotification(projectID, title, bodyBig,
                        "", "", "", "", "",
                        "", "", "", devices))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SparseArray<String>>() {
                    @Override public void onSubscribe(Disposable d) {}
                    @Override public void onNext(SparseArray<String> rtnMessage) {
                        StatusView(false, "");
                        try {
                            String rtnCode = rtnMessage.get(0);
                            String rtnMsg = rtnMessage.get(1);
                            // Same reply layout as SetupPage: code at 0, message at 1.
                            if (rtnCode.isEmpty()) {
                                ErrorDialog(rtnMsg);
                            } else {
                                // Only code "0" clears the three fields and shows the server's
                                // message as a success; any other code leaves the input in place
                                // and shows the message as an error.
                                if(rtnCode.equalsIgnoreCase("0")){
                                    edtTitle.setText("");
                                    edtBody.setText("");
                                    edtDevices.setText("");
                                    SuccessDialog(rtnMsg);
                                } else {
                                    ErrorDialog(rtnMsg);
                                }
                            }
                        } catch (Exception ex){
                            ErrorDialog(ex.getMessage());
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        // Failures thrown by SendPushNotification arrive here and are shown
                        // through ErrorDialog.
                        ErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
