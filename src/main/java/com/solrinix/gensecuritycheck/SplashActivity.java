/*
 * Routes app start-up. It hides the title bar, goes fullscreen, loads the stored LOCAL_SESSION,
 * registers its user, company and branch with GLOBAL_SESSION, and initialises GLOBAL_SESSION
 * against APPID, adding a launcher shortcut the first time. On API 23 and above it hands
 * permission requests to Utils.workPermissions and continues in onRequestPermissionsResult once
 * all are granted; below 23 it goes straight to Refresh. Refresh sends an unregistered app to
 * SetupActivity and a registered one to CheckUser, which opens MainActivity for a signed-in user
 * or AuthActivity otherwise. Setup and auth run through launchActivity, whose callback reads their
 * Status extra to pick the next step.
 */
package com.solrinix.gensecuritycheck;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.solrinix.genesis_core.AuthActivity;
import com.solrinix.genesis_core.SetupActivity;
import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genesis_core.control.LOCAL_SESSION;
import com.solrinix.genesis_core.control.Utils;
import com.solrinix.genesis_core.model.MyAppActivity;

import java.util.Objects;

public class SplashActivity extends MyAppActivity {

    // App Specific
    private final String MODULE = "SEC";
    /**
     * Passed to GLOBAL_SESSION.ini and Utils.is_registerd, and together with MODULE to
     * GLOBAL_SESSION.SetAuth.
     */
    private final String APPID = "genSecurityCheck";
    private LOCAL_SESSION session;
    /**
     * Stays null until onCreate sets it. The result and dialog callbacks use it to rebuild the
     * session and to finish the activity, and DBini passes it to GLOBAL_SESSION.ini, so DBini must
     * not run before it is set.
     */
    private MyAppActivity curActivity = null;
    void DBini(){
        GLOBAL_SESSION.ini(curActivity,APPID);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView adds content, or Android throws,
        // so it comes ahead of the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        try {
            this.Binding(SplashActivity.class);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Assigned before DBini below, which hands curActivity to GLOBAL_SESSION.ini.
            curActivity=this;
            session = new LOCAL_SESSION(this);
            // The auth values come from the session just read, so GLOBAL_SESSION holds the stored
            // user before it is initialised.
            GLOBAL_SESSION.SetAuth(APPID, MODULE, session.USERCODE, session.USERID, session.CO, session.BRANCH);
            DBini();
            // The shortcut is added only while the session reports ICON_CREATED as false; the flag
            // is then written as true to the preferences file named after app_name.
            if(!session.ICON_CREATED) {
                Utils.addShortcut(this,
                        SplashActivity.class,
                        getResources().getString(R.string.app_name),
                        R.mipmap.ic_launcher
                );
                // Create Local Shared Preference
                SharedPreferences prefs = getSharedPreferences(getResources().getString(R.string.app_name),MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("ICON_CREATED", true);
                // commit writes synchronously, so the flag is stored before the permission step
                // starts.
                editor.commit();
            }
            // Android Permission
            if (Build.VERSION.SDK_INT >= 23) {
                // The outcome of this request arrives in onRequestPermissionsResult, which moves
                // on to Refresh only when every permission is granted. Older versions grant at
                // install time, so Refresh runs at once.
                String[] PERMISSIONS = {
                        android.Manifest.permission.INTERNET,
                        android.Manifest.permission.ACCESS_WIFI_STATE,
                        android.Manifest.permission.ACCESS_NETWORK_STATE
                };
                Utils.workPermissions(this,PERMISSIONS);

            }else {
                Refresh();
            }
            RunInApp_Update();
        } catch (Exception e) {
            e.fillInStackTrace();
            // Any start-up failure shows as a long toast prefixed with Splash, and the activity
            // stays on the splash layout.
            Toast.makeText(this,"Splash: " + e.getMessage(),Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // onResume also follows onCreate on first start, so the session load and
            // GLOBAL_SESSION.ini run twice then. On each later return to the foreground they run
            // again.
            curActivity = SplashActivity.this;
            session = new LOCAL_SESSION(SplashActivity.this);
            DBini();
        }catch (Exception e) {
            e.fillInStackTrace();
            Toast.makeText(this,"[onResume]: " + e.getMessage(),Toast.LENGTH_LONG).show();
        }
    }
    // Result of launched activities
    protected ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                // Handles results from SetupActivity and AuthActivity. Only RESULT_OK with a
                // non-null Intent is acted on; any other result leaves the splash screen showing.
                @Override
                public void onActivityResult(ActivityResult result) {

                    // The session is re-read first, whatever the result code, so CheckUser and
                    // later steps see the latest stored state.
                    session = new LOCAL_SESSION(curActivity);
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        // There are no request codes
                        Intent data = result.getData();
                        // With these empty defaults, a result without extras reaches the switch
                        // with an empty Status. That matches no case, so nothing happens.
                        String Status = "";
                        String Message = "";
                        String reload ="";
                        if(data!=null){
                            Bundle extras = data.getExtras();
                            if(extras != null){
                                reload = extras.containsKey("RELOAD") ? extras.getString("RELOAD") : "";
                                Status = extras.containsKey("Status") ? extras.getString("Status") : "";
                                if (extras.containsKey("Message")) {
                                    Message = extras.getString("Message");
                                }
                                // When both keys are present, MSG wins over Message.
                                if (extras.containsKey("MSG")) {
                                    Message = extras.getString("MSG");
                                }
                            }
                            // Status is trimmed and upper-cased, so " x " matches X. Example:
                            // Status 0 with RELOAD set to any non-empty text runs Refresh again,
                            // while Status 0 without RELOAD goes to CheckUser.
                            switch (Objects.requireNonNull(Status).trim().toUpperCase()) {
                                case "0": // Success
                                    if(!Objects.requireNonNull(reload).isEmpty()){
                                        Refresh();
                                    }else {
                                        CheckUser();
                                    }
                                    break;
                                // With a message, the activity finishes only after the dialog
                                // closes or reports an error; with no message it finishes at once.
                                case "1": // Info | Error
                                    if(!Objects.requireNonNull(Message).isEmpty()) {
                                        ErrorDialog(Message, new DialogListenerCallback() {
                                            @Override
                                            public void onError(Throwable e) {
                                                curActivity.finish();
                                            }

                                            @Override
                                            public void onClose() {
                                                curActivity.finish();
                                            }
                                        });
                                    }else {
                                        curActivity.finish();
                                    }
                                    break;
                                case "X":
                                    curActivity.finish();
                                    break;
                                // Same routing as Refresh: check registration, then go to
                                // CheckUser or SetupActivity.
                                case "XX":
                                    DBini();
                                    if(Utils.is_registerd(APPID)){
                                        CheckUser();
                                    }else {
                                        try {
                                            Intent intent = new Intent(SplashActivity.this, SetupActivity.class);
                                            launchActivity.launch(intent);
                                        } catch (Exception e) {
                                            e.fillInStackTrace();
                                            Toast.makeText(SplashActivity.this, "Button OK: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                    break;
                                // Reopens AuthActivity with BY_PASS_LIC set to N, as CheckUser
                                // does for a user who is not signed in.
                                case "Z":
                                    Intent intent = new Intent(curActivity, AuthActivity.class);
                                    intent.putExtra("BY_PASS_LIC", "N");
                                    launchActivity.launch(intent);
                                    break;
                                // Status 77 takes no action and leaves the splash showing.
                                case "77":
                                    break;
                            }
                        }
                    }
                }
            });
    /**
     * Reached once permissions are settled and after a reload result. DBini runs first, so
     * Utils.is_registerd is checked against a newly initialised GLOBAL_SESSION.
     */
    private void Refresh(){

        DBini();
        if(Utils.is_registerd(APPID)){
            CheckUser();
        }else {
            try {
                Intent intent = new Intent(this, SetupActivity.class);
                launchActivity.launch(intent);
            } catch (Exception e) {
                e.fillInStackTrace();
                Toast.makeText(this, "[Refresh]" + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Reloads the session and asks Utils.isSigned whether it is signed in for MODULE. If it is,
     * the auth is registered again, MainActivity starts and the splash finishes, so Back does not
     * return to it. Otherwise AuthActivity runs through launchActivity and its result comes back
     * to the callback above.
     */
    void CheckUser(){
        session = new LOCAL_SESSION(curActivity);
        if (Utils.isSigned(session,MODULE)) {
            GLOBAL_SESSION.SetAuth(APPID, MODULE, session.USERCODE, session.USERID, session.CO, session.BRANCH);
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            this.finish();
        } else {
            Intent intent = new Intent(SplashActivity.this, AuthActivity.class);
            intent.putExtra("BY_PASS_LIC","N");
            launchActivity.launch(intent);
        }
    }
    // Runtime permission handler
    @SuppressLint({"UseRequireInsteadOfGet", "QueryPermissionsNeeded"})
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        //check whether the user has granted us the permissions we requested

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled; other codes go to super and are otherwise ignored.
        if (requestCode == 1) {
            try {
                boolean result = true;
                StringBuilder builder = new StringBuilder();
                int r = 0;
                // Each denied permission is numbered from 1 in HTML. Example: if only
                // ACCESS_WIFI_STATE is denied, the builder holds 1 -
                // <b>android.permission.ACCESS_WIFI_STATE</b><br>.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        r++;
                        result = false;
                        builder.append(r).append(" - <b>").append(permissions[i]).append("</b><br>");
                    }
                }
                // An empty grantResults array leaves result true, so Refresh also runs when the
                // request returns no results.
                if (result) {
                    Refresh();
                } else {
                    ErrorDialog("<h2><font color=\'#ff0000\'>Permission Required!</font></h2><br/>" + builder, new DialogListenerCallback() {
                        @Override
                        public void onError(Throwable e) {
                        }
                        @Override
                        public void onClose() {
                            // Closing the dialog opens this app's system details screen, where the
                            // permissions can be granted, and then finishes the splash.
                            Intent intent = new Intent();
                            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                            curActivity.finish();

                        }

                    });
                }
            } catch (Exception e) {
                // A failure while building the report shows its message in the one-argument
                // ErrorDialog and does not finish the activity.
                ErrorDialog(e.getMessage());
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
