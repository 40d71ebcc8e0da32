/*
 * Holds process-wide static state for the app, the signed-in user, the device settings, the
 * current profile and the server connection. ini loads it: it opens LiteDB, reads the Settings
 * table into typed fields by numeric code, picks the current profile and builds a new
 * ServerConnection, and it must run before myDB, connection or CurrentProfile are used. Activities
 * call ini when SETTINGS is empty, and NeedsRestart reports when the state has been lost. SetAuth
 * and SignOut manage the user fields, LoadLocalParameters refills the parameter maps from local
 * tables, and CheckUpdate and GetLocation are helpers called from an Activity.
 */
package com.solrinix.genesis_core.control;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.SparseArray;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.solrinix.genesis_core.R;
import com.solrinix.genesis_core.model.AppProfile;
import com.solrinix.genesis_core.model.SYSBRSHARE;
import com.solrinix.genesis_core.model.SysPrintTemplate;

import java.util.HashMap;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

// The process-wide session: the app and user signed in, the device settings (Settings table),
// the current server profile, the loaded parameters and the server connection.
public class GLOBAL_SESSION {

    //region Session
    public static String CURRENT_APPID = "";
    /**
     * SetAuth sets these and turns null into "", so they are never null after a SetAuth call.
     */
    public static String CURRENT_MODULE = "";
    public static String CURRENT_USERCODE = "";
    public static String CURRENT_USERID = "";
    public static String ACCOUNT_COMPANY = "";
    public static String ACCOUNT_BRANCH = "";
    public static String API_LICENSE_SKIP = "";

    /**
     * APP_VERSION, DEVICEID and DEVICENAME are set by ini; LATITUDE and LONGITUDE change only in
     * GetLocation and stay 0 until it finds a fix.
     */
    public static String APP_VERSION = "";
    public static String DEVICEID = "";
    public static String DEVICENAME = "";
    public static double LATITUDE = 0;
    public static double LONGITUDE = 0;
    public static String Full_IMAGE_URL_360 = "";

    /**
     * Created once, with the application context where there is one, by ini or
     * LoadLocalParameters, whichever runs first; later calls reuse it.
     */
    public static LiteDB myDB = null;
    /**
     * Replaced with a new instance on every ini call.
     */
    public static ServerConnection connection = null;
    /**
     * Null when the app id or setting 1 is empty, or when the database has no matching profile.
     */
    public static AppProfile CurrentProfile = null;
    /**
     * After a successful LoadLocalParameters call this is never null.
     */
    public static SYSBRSHARE SHARE_BRANCH = null;
    //endregion

    //region Settings (code in the Settings table)
    public static HashMap<Integer, String> SETTINGS = new HashMap<>();

    // Default cloud host: the system property genesis.cloudhost, else the local machine.
    public static final String DEFAULT_CLOUDHOST = System.getProperty("genesis.cloudhost", "localhost");
    /**
     * Starts at the default; nothing in ini changes it.
     */
    public static String CLOUDHOST = DEFAULT_CLOUDHOST;

    /**
     * ini overwrites each field that carries a code in its trailing comment, using the same
     * default as the initializer here, except SYSTEM_DIR, whose ini default is the Downloads path.
     */
    public static String SERVER_CODE = "";               // 1
    public static String DEBTOR_ACCOUNT = "";            // 4
    public static String HTTP_PROTOCOL = "https://";     // 5
    public static int NET_TIMEOUT = 30;                  // 6 (seconds)
    public static String DIMENSION_LENGTH = "mm";        // 7
    public static String DIMENSION_WEIGHT = "kg";        // 8
    public static int PHOTO_WIDTH = 800;                 // 15
    public static int PHOTO_HEIGHT = 800;                // 16
    public static int COMPRESS_QUALITY = 80;             // 17
    public static String CAMERA_TYPE = "INTERNAL";       // 18
    public static boolean COMPRESS_IMAGE = false;        // 19
    public static String PRINTER_DEVICE = "NET";         // 20
    public static String PRINTER_IP = "";                // 21
    public static String PRINTER_PORT = "9100";          // 22
    public static String PRINTER_MACID = "";             // 23
    public static int PRINTER_PRODUCTID = 0;             // 24
    public static int PRINTER_VENDORID = 0;              // 25
    public static String SLIP_LINE_CHAR = "-";           // 26 (the character of separator lines)
    public static int SLIP_LINE_CHAR_TOTALS = 48;        // 27 (characters per slip line)
    public static boolean ASK_TO_CUT_SLIP = false;       // 28
    public static boolean ALLOW_PAGINATION = false;      // 29
    public static int PRINTER_CPCL_USB_PRODUCTID = 0;    // 30
    public static int PRINTER_CPCL_USB_VENDORID = 0;     // 31
    public static String PRINTER_CPCL_WIFI_ADDRESS = ""; // 32
    public static String PRINTER_CPCL_BT_ADDRESS = "";   // 33
    /**
     * These two carry no setting code, so ini leaves them unchanged.
     */
    public static String PRINTER_CPCL_PAPER_SIZE = "3 INCH";
    public static String PRINTER_CPCL_PAPER_TYPE = "CONTINUOUS PAPER";
    public static String PRINTER_LANGUAGE = "zpl";       // 40
    public static String PRINTER_METHOD = "DT";          // 41
    public static String PRINTER_ORIENTATION = "N";      // 42
    public static int MAX_FILESIZE = 0;                  // 45
    public static String SCANNER_TYPE = "MLKIT";         // 50
    public static boolean SCANNER_FLASH = false;         // 51
    public static boolean SCANNER_SoundEffect = true;    // 52
    public static boolean SCANNER_OrientationLocked = false; // 53
    public static String SCANNER_PROMPT = "";            // 54
    public static long SCANNER_AUTOFOCUSDELAY = 0;       // 55
    public static boolean CARD_TERMINAL_LIVE = false;    // 60
    public static String CARD_TERMINAL_ID = "";          // 61
    public static String SYSTEM_DIR = "";                // 90
    //endregion

    //region Parameters and permissions (number -> value)
    public static SparseArray<String> SYS_Param = new SparseArray<>();
    public static SparseArray<String> APP_SYS_Param = new SparseArray<>();
    public static SparseArray<String> CO_Param = new SparseArray<>();
    public static SparseArray<String> BR_Param = new SparseArray<>();
    public static SparseArray<String> MOD_Param = new SparseArray<>();
    public static SparseArray<String> USER_Param = new SparseArray<>();
    public static SparseArray<String> VIP_Param = new SparseArray<>();
    public static SparseArray<String> USER_TIL_Param = new SparseArray<>();
    public static SparseArray<String> DEB_Param = new SparseArray<>();
    public static SparseArray<String> MOD_Access = new SparseArray<>();
    public static SparseArray<String> TIL_Access = new SparseArray<>();
    public static SparseArray<String> SYS_Access = new SparseArray<>();

    // The same, for a supervisor signed in over the current user (SuperUserSignIn).
    public static SparseArray<String> CO_Param_Super = new SparseArray<>();
    public static SparseArray<String> BR_Param_Super = new SparseArray<>();
    public static SparseArray<String> MOD_Param_Super = new SparseArray<>();
    public static SparseArray<String> USER_Param_Super = new SparseArray<>();
    public static SparseArray<String> VIP_Param_Super = new SparseArray<>();
    public static SparseArray<String> USER_TIL_Param_Super = new SparseArray<>();
    public static SparseArray<String> DEB_Param_Super = new SparseArray<>();
    public static SparseArray<String> MOD_Access_Super = new SparseArray<>();
    public static SparseArray<String> TIL_Access_Super = new SparseArray<>();
    //endregion

    /**
     * Loads the session for appId: opens the local database, reads the Settings table into the
     * setting fields (defaults where a code is absent), selects the current profile (appId with
     * the server code of setting 1) and builds a new server connection for it.
     */
    public static synchronized void ini(Context context, String appId) {
        // A null or empty appId keeps the previous CURRENT_APPID; for example, ini(ctx, "") after
        // ini(ctx, "APP1") still uses "APP1".
        if (appId != null && !appId.isEmpty()) {
            CURRENT_APPID = appId;
        }
        // LiteDB gets the application context rather than the activity whenever one is available.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (myDB == null) {
            myDB = new LiteDB(app);
        }

        APP_VERSION = Utils.getMyVersion(context);
        String androidId = null;
        // Any failure to read ANDROID_ID is ignored, and DEVICEID becomes "".
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {
        }
        DEVICEID = androidId == null ? "" : androidId;
        DEVICENAME = Build.MODEL == null ? "" : Build.MODEL;

        // A null result becomes an empty map, so every field below takes its default.
        HashMap<Integer, String> settings = myDB.getSettings();
        SETTINGS = settings == null ? new HashMap<>() : settings;

        // The helpers treat a missing code and an empty value alike: both give the default.
        SERVER_CODE = setting(1, "");
        DEBTOR_ACCOUNT = setting(4, "");
        HTTP_PROTOCOL = setting(5, "https://");
        NET_TIMEOUT = settingInt(6, 30);
        DIMENSION_LENGTH = setting(7, "mm");
        DIMENSION_WEIGHT = setting(8, "kg");
        PHOTO_WIDTH = settingInt(15, 800);
        PHOTO_HEIGHT = settingInt(16, 800);
        COMPRESS_QUALITY = settingInt(17, 80);
        CAMERA_TYPE = setting(18, "INTERNAL");
        COMPRESS_IMAGE = settingYes(19, false);
        PRINTER_DEVICE = setting(20, "NET");
        PRINTER_IP = setting(21, "");
        PRINTER_PORT = setting(22, "9100");
        PRINTER_MACID = setting(23, "");
        PRINTER_PRODUCTID = settingInt(24, 0);
        PRINTER_VENDORID = settingInt(25, 0);
        SLIP_LINE_CHAR = setting(26, "-");
        SLIP_LINE_CHAR_TOTALS = settingInt(27, 48);
        ASK_TO_CUT_SLIP = settingYes(28, false);
        ALLOW_PAGINATION = settingYes(29, false);
        PRINTER_CPCL_USB_PRODUCTID = settingInt(30, 0);
        PRINTER_CPCL_USB_VENDORID = settingInt(31, 0);
        PRINTER_CPCL_WIFI_ADDRESS = setting(32, "");
        PRINTER_CPCL_BT_ADDRESS = setting(33, "");
        PRINTER_LANGUAGE = setting(40, "zpl");
        PRINTER_METHOD = setting(41, "DT");
        PRINTER_ORIENTATION = setting(42, "N");
        MAX_FILESIZE = settingInt(45, 0);
        SCANNER_TYPE = setting(50, "MLKIT");
        SCANNER_FLASH = settingYes(51, false);
        SCANNER_SoundEffect = settingYes(52, true);
        SCANNER_OrientationLocked = settingYes(53, false);
        SCANNER_PROMPT = setting(54, "");
        // Read as text with default "0", then converted by String2Long.
        SCANNER_AUTOFOCUSDELAY = Utils.String2Long(setting(55, "0"));
        CARD_TERMINAL_LIVE = settingYes(60, false);
        CARD_TERMINAL_ID = setting(61, "");
        // Default as Settings shows it: Downloads/GENESIS.
        SYSTEM_DIR = setting(90, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/GENESIS");

        // Reset first, so when the condition below fails the field is null rather than left
        // holding the old profile.
        CurrentProfile = null;
        if (!CURRENT_APPID.isEmpty() && !SERVER_CODE.isEmpty()) {
            CurrentProfile = myDB.getAppProfile(CURRENT_APPID, SERVER_CODE);
        }

        // A new connection is built on each call; the previous one is no longer referenced from
        // here.
        connection = new ServerConnection();
    }

    private static String setting(int code, String defaultValue) {
        String value = SETTINGS.get(code);
        return value == null || value.isEmpty() ? defaultValue : value;
    }

    /**
     * A value made only of whitespace counts as missing, so code 6 stored as "  " gives 30; any
     * other value goes to String2Int untrimmed.
     */
    private static int settingInt(int code, int defaultValue) {
        String value = SETTINGS.get(code);
        return value == null || value.trim().isEmpty() ? defaultValue : Utils.String2Int(value);
    }

    /**
     * Any non-empty value other than "Y" (in either case) gives false, even where the default is
     * true: code 52 stored as "N" gives false, while an empty value gives true.
     */
    private static boolean settingYes(int code, boolean defaultValue) {
        String value = SETTINGS.get(code);
        return value == null || value.isEmpty() ? defaultValue : value.equalsIgnoreCase("Y");
    }

    // Sets who is signed in to which app and module, for which company and branch.
    public static void SetAuth(String appId, String module, String usercode, String userid, String co, String branch) {
        // Nulls become "", which keeps the isEmpty checks in ini and NeedsRestart from failing on
        // null.
        CURRENT_APPID = appId == null ? "" : appId;
        CURRENT_MODULE = module == null ? "" : module;
        CURRENT_USERCODE = usercode == null ? "" : usercode;
        CURRENT_USERID = userid == null ? "" : userid;
        ACCOUNT_COMPANY = co == null ? "" : co;
        ACCOUNT_BRANCH = branch == null ? "" : branch;
    }

    /**
     * Signs the user out: removes the stored sign-in (USERCODE, USERID, MODULE), clears the current
     * user and reports code "0" to the callback on the UI thread.
     */
    public static void SignOut(Activity activity, String appId, ActionListenerCallback callback) {
        try {
            // Opens the same preferences file that AuthActivity writes, and commit() applies the
            // removal synchronously.
            SharedPreferences prefs = activity.getSharedPreferences(activity.getResources().getString(R.string.app_name), Context.MODE_PRIVATE);
            prefs.edit()
                    .remove("USERCODE")
                    .remove("USERID")
                    .remove("MODULE")
                    .commit();

            // Only the user fields are cleared; the app id, module field, company and branch stay
            // set, so NeedsRestart is unaffected.
            CURRENT_USERCODE = "";
            CURRENT_USERID = "";

            SparseArray<String> result = new SparseArray<>();
            result.put(0, "0");
            result.put(1, "Signed Out");
            // The callback is optional; when present, the result is posted to the UI thread.
            if (callback != null) {
                activity.runOnUiThread(() -> callback.onActionComplete(result));
            }
        } catch (Exception e) {
            // With a null callback, the exception is dropped.
            if (callback != null) {
                activity.runOnUiThread(() -> callback.onActionError(e));
            }
        }
    }

    // Loads the session again for the stored app.
    public static void ReloadSettings(Activity activity, LOCAL_SESSION session) {
        // A non-empty stored APP_ID wins; otherwise the app id already in memory is used.
        String appId = session != null && session.APP_ID != null && !session.APP_ID.isEmpty() ? session.APP_ID : CURRENT_APPID;
        ini(activity, appId);
    }

    // True when the session has been lost (e.g. the process was restarted) and ini must run again.
    public static boolean NeedsRestart() {
        // Any single condition is enough, such as an empty CURRENT_APPID while myDB and connection
        // still exist.
        return myDB == null || connection == null || CURRENT_APPID == null || CURRENT_APPID.isEmpty();
    }

    /**
     * Refills the parameter and permission maps from the local tables written by the last server
     * load (LoadParameters / sign-in), and the stock-sharing branch of the current branch.
     * Slot 0 "0" = loaded (the maps may be empty when nothing was stored yet), "1" = failed.
     */
    public static synchronized SparseArray<String> LoadLocalParameters(Context context, String usercode) {
        SparseArray<String> result = new SparseArray<>();
        try {
            // Opens the database if ini has not done so yet.
            if (myDB == null) {
                myDB = new LiteDB(context.getApplicationContext() != null ? context.getApplicationContext() : context);
            }

            // fill clears each map first, so a null result leaves the map empty rather than
            // holding older values.
            fill(SYS_Param, myDB.getSysParameters("SYS"));
            fill(CO_Param, myDB.getSysParameters("CO"));
            fill(BR_Param, myDB.getSysParameters("BR"));
            fill(MOD_Param, myDB.getSysParameters("MOD"));
            fill(USER_Param, myDB.getSysParameters("USER"));
            fill(VIP_Param, myDB.getSysParameters("VIP"));
            fill(USER_TIL_Param, myDB.getSysParameters("USER_TIL"));
            fill(DEB_Param, myDB.getSysParameters("DEB"));

            fill(MOD_Access, myDB.getSysAccess("MOD"));
            fill(TIL_Access, myDB.getSysAccess("TIL"));
            fill(SYS_Access, myDB.getSysAccess("SYS"));

            // Looked up with the company and branch set by SetAuth.
            SYSBRSHARE share = myDB.getSYSBRSHARE(ACCOUNT_COMPANY, ACCOUNT_BRANCH);
            if (share == null) {
                // No sharing row: the branch keeps its own stock.
                share = new SYSBRSHARE();
                share.SHSTK = ACCOUNT_BRANCH;
            }
            SHARE_BRANCH = share;

            result.put(0, "0");
            result.put(1, "Parameters Loaded");
        } catch (Exception e) {
            // After a failure, maps filled before the exception hold their new contents and the
            // rest keep their old ones.
            e.fillInStackTrace();
            result.put(0, "1");
            // When the exception has no message, its toString() is returned instead.
            result.put(1, e.getMessage() == null ? e.toString() : e.getMessage());
        }
        return result;
    }

    /**
     * Copies key by key, so the target keeps its own identity and only its contents change.
     */
    private static void fill(SparseArray<String> target, SparseArray<String> source) {
        target.clear();
        if (source == null) {
            return;
        }
        for (int i = 0; i < source.size(); i++) {
            target.put(source.keyAt(i), source.valueAt(i));
        }
    }

    // The built-in print templates; each is added once and left alone after that.
    public static void Setup_Default() {
        // Does nothing until ini or LoadLocalParameters has opened the database.
        if (myDB == null) {
            return;
        }
        addSystemTemplate("SYS-LABEL-TEXT", "Shelf Label (Text)",
                "^XA\n^CF0,30\n^FO20,20^FDDESCRIPTION^FS\n^FO20,70^A0N,25,25^FDSTOCK CODE^FS\n^FO20,110^A0N,40,40^FDPRICE^FS\n^XZ");
        addSystemTemplate("SYS-LABEL-BARCODE", "Barcode Label",
                "^XA\n^CF0,25\n^FO20,15^FDDESCRIPTION^FS\n^FO20,50^BY2^BCN,70,Y,N,N^FD0000000000000^FS\n^FO20,150^A0N,30,30^FDPRICE^FS\n^XZ");
    }

    /**
     * A template that already exists under the code is skipped. Each template has its own catch,
     * so a failure with the first does not stop the second.
     */
    private static void addSystemTemplate(String code, String description, String body) {
        try {
            if (myDB.getSysPrintTemplate(code) != null) {
                return;
            }
            SysPrintTemplate template = new SysPrintTemplate();
            template.CODE = code;
            template.TYPE = "LABEL";
            template.DENSITY = "8DPMM";
            template.CM_X = 7.5f;
            template.CM_Y = 2.5f;
            template.DESCRIPTION = description;
            template.IsSystem = true;
            template.BODY = body;
            myDB.updateSysPrintTemplate(template);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    // Asks the cloud for the published version of this app and tells the user the outcome.
    @SuppressLint("CheckResult")
    public static void CheckUpdate(Activity activity) {
        // Guards against being called before ini has built a connection.
        if (connection == null) {
            Toast.makeText(activity, "Please Wait, Session Not Ready!", Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(activity, "Checking For Update...", Toast.LENGTH_SHORT).show();
        // The local copy keeps using the connection that was current at the call, even if ini
        // replaces the field before the callable runs.
        final ServerConnection conn = connection;
        Observable.fromCallable(conn::CheckVersion)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Once the activity is finishing, the result is ignored and no dialog is
                    // shown.
                    if (activity.isFinishing()) {
                        return;
                    }
                    // Any code other than "0" is shown as a type-1 dialog with the code and the
                    // message.
                    String code = Utils.Number_Map_String(result, 0);
                    if (!code.equalsIgnoreCase("0")) {
                        Utils.MessageDialog(activity, "Update", "CODE: <b>" + code + "</b><br>MESSAGE: <b>" + Utils.Number_Map_String(result, 1) + "</b>", 1).show();
                        return;
                    }
                    // On success, slot 2 holds the published version and slot 3 the download link.
                    String published = Utils.Number_Map_String(result, 2);
                    String link = Utils.Number_Map_String(result, 3);
                    String current = Utils.getMyVersion(activity);
                    // An update is offered only when the published version is strictly newer;
                    // equal versions get the "latest version" message.
                    if (compareVersions(published, current) > 0) {
                        android.app.AlertDialog dialog = Utils.MessageDialog(activity, "Update",
                                "Version <b>" + published + "</b> is available.<br>Installed: <b>" + current + "</b>", 0);
                        // The Download button is added only when a link was returned; a failure to
                        // start the viewer shows a toast.
                        if (!link.isEmpty()) {
                            dialog.setButton(android.app.AlertDialog.BUTTON_NEUTRAL, "Download", (d, which) -> {
                                try {
                                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                                } catch (Exception e) {
                                    Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                        dialog.show();
                    } else {
                        Utils.MessageDialog(activity, "Update", "You have the latest version (<b>" + current + "</b>).", 0).show();
                    }
                }, error -> {
                    if (!activity.isFinishing()) {
                        Utils.MessageDialog(activity, "Update", String.valueOf(error.getMessage()), 1).show();
                    }
                });
    }

    // Compares dotted version numbers part by part (numeric parts as numbers).
    private static int compareVersions(String a, String b) {
        // A null version is treated as "" before splitting on dots.
        String[] pa = (a == null ? "" : a.trim()).split("\\.");
        String[] pb = (b == null ? "" : b.trim()).split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            // A missing part counts as "0", so "1.2" and "1.2.0" compare equal.
            String sa = i < pa.length ? pa[i] : "0";
            String sb = i < pb.length ? pb[i] : "0";
            int cmp;
            // When both parts pass Utils.isNumber they compare as numbers, so "2.10" is newer than
            // "2.9", although as text "10" sorts before "9".
            if (Utils.isNumber(sa) && Utils.isNumber(sb)) {
                cmp = Long.compare(Utils.String2Long(sa), Utils.String2Long(sb));
            } else {
                // Otherwise the parts compare as text, ignoring case.
                cmp = sa.compareToIgnoreCase(sb);
            }
            if (cmp != 0) {
                return cmp;
            }
        }
        return 0;
    }

    // The device's last known position, when location permission is granted; otherwise unchanged.
    @SuppressLint("MissingPermission")
    public static void GetLocation(Activity activity) {
        try {
            // Either fine or coarse permission is enough.
            boolean fine = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            boolean coarse = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            if (!fine && !coarse) {
                return;
            }
            LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            if (manager == null) {
                return;
            }
            Location best = null;
            // Checks only the enabled providers and keeps the fix with the latest timestamp.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            // Without any fix, the previous coordinates remain, which is 0 until a first fix is
            // found.
            if (best != null) {
                LATITUDE = best.getLatitude();
                LONGITUDE = best.getLongitude();
            }
        } catch (Exception e) {
            // Any exception, such as a SecurityException from a provider, is swallowed and the
            // coordinates stay as they were.
            e.fillInStackTrace();
        }
    }
}
