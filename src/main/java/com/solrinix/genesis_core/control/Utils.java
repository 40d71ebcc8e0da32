/*
 * Collects static helpers used across the app, grouped in regions. The JSON readers go through
 * JSON_Value and the String2* parsers, so a missing, null or malformed value becomes 0, false or
 * "" instead of an exception. The padding helpers build fixed-width slip columns from
 * CharReplicate. The trolley builders copy stock or document lines into TrolleyItem, with line
 * totals rounded by sg_RoundTo. Most Android and file helpers catch their own failures and return
 * null, "" or false, or do nothing, so callers check results rather than catch; LabelPreview
 * renders a rough ZPL preview bitmap.
 */
package com.solrinix.genesis_core.control;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.Spanned;
import android.util.SparseArray;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.IconCompat;
import androidx.core.text.HtmlCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.bumptech.glide.Glide;
import com.solrinix.genesis_core.model.AppProfile;
import com.solrinix.genesis_core.model.DOCDetails;
import com.solrinix.genesis_core.model.StkMaster;
import com.solrinix.genesis_core.model.TrolleyItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.NetworkInterface;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

// Shared static helpers: JSON and number parsing, text padding for slips, dialogs, devices, files.
public class Utils {

    // Date formats: the server exchanges dates as yyyy/MM/dd and times as HH:mm:ss.
    public static final DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
    /**
     * Every caller shares these format instances, and the pattern has no time zone, so the
     * device's default zone applies.
     */
    public static final DateFormat dateFullFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
    // Year and accounting-period (month) suffixes of generated document numbers.
    public static final DateFormat YearFormat = new SimpleDateFormat("yyyy", Locale.US);
    /**
     * Two-digit month: month 3 formats as "03".
     */
    public static final DateFormat APFormat = new SimpleDateFormat("MM", Locale.US);
    // The admin PIN is today's date in this format.
    public static final DateFormat PinFormat = new SimpleDateFormat("ddMMyy", Locale.US);

    //region JSON

    public static String JSON_String(JSONObject obj, String key) {
        // Returns the value's own text form: a number 5 gives "5", a nested object or array gives
        // its JSON text; a missing key, JSONObject.NULL or any exception gives "".
        try {
            if (obj == null || key == null || !obj.has(key) || obj.isNull(key)) {
                return "";
            }
            return String.valueOf(obj.get(key));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Numbers are truncated toward zero (12.9 gives 12); text goes through String2Int, so "12.9"
     * also gives 12, and "abc" or a boolean gives 0.
     */
    public static int JSON_Int(JSONObject obj, String key) {
        Object value = JSON_Value(obj, key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return value == null ? 0 : String2Int(String.valueOf(value));
    }

    /**
     * Same path as JSON_Int: a Number converts directly, and text such as " 3.5 " is trimmed and
     * parsed by String2Float; anything unparseable gives 0.
     */
    public static float JSON_Float(JSONObject obj, String key) {
        Object value = JSON_Value(obj, key);
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        return value == null ? 0f : String2Float(String.valueOf(value));
    }

    /**
     * A Number past the int range keeps its full value here, e.g. 3000000000; text goes through
     * String2Long, which also accepts "3e9" through its double fallback.
     */
    public static long JSON_Long(JSONObject obj, String key) {
        Object value = JSON_Value(obj, key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return value == null ? 0L : String2Long(String.valueOf(value));
    }

    /**
     * Text such as "1,5" fails Double.parseDouble and reads as 0, so values need a dot as the
     * decimal separator.
     */
    public static double JSON_Double(JSONObject obj, String key) {
        Object value = JSON_Value(obj, key);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        return value == null ? 0d : String2Double(String.valueOf(value));
    }

    // true for a JSON true, a non-zero number, or the text "true"/"Y"/"YES"/"1".
    public static boolean JSON_Boolean(JSONObject obj, String key) {
        // For {"a":"yes","b":0.5,"c":"no"}: a is true by the text check, b is true as a non-zero
        // number, c is false, and a missing key is false.
        Object value = JSON_Value(obj, key);
        if (value == null) {
            return false;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue() != 0;
        }
        String text = String.valueOf(value).trim();
        return text.equalsIgnoreCase("true") || text.equalsIgnoreCase("Y") || text.equalsIgnoreCase("YES") || text.equals("1");
    }

    /**
     * Shared lookup for the typed readers: null stands for every kind of absence, so each reader
     * needs only one null check to choose its default.
     */
    private static Object JSON_Value(JSONObject obj, String key) {
        try {
            if (obj == null || key == null || !obj.has(key) || obj.isNull(key)) {
                return null;
            }
            return obj.get(key);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Tries an object first, then an array, so both "{...}" and "[...]" texts pass; a bare number
     * or quoted string fails both parsers and returns false, as does null.
     */
    public static boolean isJSONValid(String text) {
        if (text == null) {
            return false;
        }
        try {
            new JSONObject(text);
            return true;
        } catch (Exception e) {
            try {
                new JSONArray(text);
                return true;
            } catch (Exception e2) {
                return false;
            }
        }
    }

    // Escapes text for use inside a JSON string literal (without the surrounding quotes).
    public static String escape(CharSequence text) {
        if (text == null) {
            return "";
        }
        // quote wraps the escaped text in double quotes and the substring drops them, so the text
        // say "hi" becomes say \"hi\".
        String quoted = JSONObject.quote(text.toString());
        return quoted.substring(1, quoted.length() - 1);
    }

    // A model object as a JSON object: each field under its own name (the keys JSONObjectConvert
    // reads back). null when the object is null or cannot be read.
    public static JSONObject getJSON(Object model) {
        // A null model gives null, not an empty object.
        if (model == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject();
            Class<?> type = model.getClass();
            // Walks from the object's own class up to, but not including, Object, so inherited
            // fields are written too.
            while (type != null && type != Object.class) {
                for (Field field : type.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    // json.has skips a name that is already written, so a subclass field wins over
                    // a same-named field in a superclass; static and transient fields are left
                    // out.
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic() || json.has(field.getName())) {
                        continue;
                    }
                    // setAccessible lets private model fields be read; if this or get throws, the
                    // whole result is null rather than a partial object.
                    field.setAccessible(true);
                    Object value = field.get(model);
                    if (value == null) {
                        // A null field is written as "", so its key is still present.
                        json.put(field.getName(), "");
                    } else if (value instanceof Number || value instanceof Boolean || value instanceof String) {
                        json.put(field.getName(), value);
                    } else {
                        // Any other type, such as a Date or a list, is stored as its toString
                        // text.
                        json.put(field.getName(), String.valueOf(value));
                    }
                }
                type = type.getSuperclass();
            }
            return json;
        } catch (Exception e) {
            return null;
        }
    }

    //endregion

    //region Numbers and text

    public static int String2Int(String text) {
        if (text == null) {
            return 0;
        }
        String value = text.trim();
        try {
            // Plain integers parse here; " 42 " gives 42 after the trim, and a null input already
            // returned 0.
            return Integer.parseInt(value);
        } catch (Exception e) {
            try {
                // Decimal or exponent text falls back to double and is truncated: "7.9" gives 7
                // and "1e3" gives 1000. A value past the int range saturates, so "3000000000"
                // gives 2147483647, and "NaN" gives 0.
                return (int) Double.parseDouble(value);
            } catch (Exception e2) {
                return 0;
            }
        }
    }

    /**
     * Same two-step parse as String2Int with long limits; "12.75" gives 12.
     */
    public static long String2Long(String text) {
        if (text == null) {
            return 0L;
        }
        String value = text.trim();
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            try {
                return (long) Double.parseDouble(value);
            } catch (Exception e2) {
                return 0L;
            }
        }
    }

    public static float String2Float(String text) {
        if (text == null) {
            return 0f;
        }
        try {
            // Float.parseFloat accepts "NaN", which is mapped to 0; "Infinity" is kept as it is.
            float value = Float.parseFloat(text.trim());
            return Float.isNaN(value) ? 0f : value;
        } catch (Exception e) {
            return 0f;
        }
    }

    public static double String2Double(String text) {
        if (text == null) {
            return 0d;
        }
        try {
            // As in String2Float, NaN becomes 0 while infinities pass through; "abc", "" and null
            // give 0.
            double value = Double.parseDouble(text.trim());
            return Double.isNaN(value) ? 0d : value;
        } catch (Exception e) {
            return 0d;
        }
    }

    // The date in text parsed with the given pattern; null when it does not parse.
    public static Date String2Date(String pattern, String text) {
        try {
            // A new format per call, set non-lenient so an out-of-range field such as month 13
            // fails instead of rolling over; a null or unparseable text returns null.
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setLenient(false);
            return format.parse(text.trim());
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isNumber(String text) {
        // Blank text is not a number, even though it would reach the parser.
        if (text == null || text.trim().isEmpty()) {
            return false;
        }
        try {
            // Anything Double.parseDouble accepts counts, so "1e3", "-0.5" and "NaN" all return
            // true.
            Double.parseDouble(text.trim());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A missing key and a null map both give "".
     */
    public static String Number_Map_String(SparseArray<String> map, int key) {
        if (map == null) {
            return "";
        }
        String value = map.get(key);
        return value == null ? "" : value;
    }

    public static String Map_String(Map<String, String> map, String key) {
        if (map == null || key == null) {
            return "";
        }
        String value = map.get(key);
        return value == null ? "" : value;
    }

    // The value of key in a settings reply: a JSON object ({"key":"value"} or {"key":{"value":"v"}})
    // or "key : value" / "key = value" lines. "" when absent.
    public static String Map_String(String settings, String key) {
        if (settings == null || key == null || settings.trim().isEmpty()) {
            return "";
        }
        String text = settings.trim();
        try {
            // Text from the first '{' on is tried as JSON, so a reply with a prefix before the
            // object still parses.
            int start = text.indexOf('{');
            if (start >= 0) {
                JSONObject json = new JSONObject(text.substring(start));
                if (json.has(key) && !json.isNull(key)) {
                    Object value = json.get(key);
                    if (value instanceof JSONObject) {
                        return JSON_String((JSONObject) value, "value");
                    }
                    return String.valueOf(value);
                }
                // A JSON reply without the key returns "" without trying the line form.
                return "";
            }
        } catch (Exception ignored) {
        }
        // Reached when the text has no '{' or its JSON part fails to parse; lines split on LF or
        // CRLF, and the first line whose value follows ':' or '=' wins.
        for (String line : text.split("\\r?\\n")) {
            String row = line.trim();
            // startsWith also matches longer keys, e.g. key PORT against "PORTNAME = 5"; that line
            // is skipped below because its rest starts with "NAME", not ':' or '='.
            if (!row.startsWith(key)) {
                continue;
            }
            String rest = row.substring(key.length()).trim();
            if (rest.startsWith(":") || rest.startsWith("=")) {
                rest = rest.substring(1).trim();
                // One pair of surrounding quotes is removed: PORT = "9100" gives 9100, while a
                // single quote at one end is kept.
                if (rest.length() >= 2 && rest.startsWith("\"") && rest.endsWith("\"")) {
                    rest = rest.substring(1, rest.length() - 1);
                }
                return rest;
            }
        }
        return "";
    }

    // The code part of a spinner entry such as "NET - Network Printer" ("NET").
    public static String StripCode(String text) {
        if (text == null) {
            return "";
        }
        String value = text.trim();
        // Only the first " - " splits, so "A - B - C" gives "A"; text without it is returned
        // trimmed.
        int cut = value.indexOf(" - ");
        if (cut >= 0) {
            value = value.substring(0, cut);
        }
        return value.trim();
    }

    public static Spanned fromHtml(String html) {
        return HtmlCompat.fromHtml(html == null ? "" : html, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    // text right-aligned in width columns (pad repeated on the left); longer text is returned whole.
    public static String FullSizeString(String text, String pad, int width) {
        String value = text == null ? "" : text;
        int missing = width - value.length();
        // Example: text "42", pad "0", width 5 leaves missing 3, giving "00042". pad is repeated
        // missing times, so a two-character pad adds twice as many characters.
        return missing > 0 ? CharReplicate(pad, missing) + value : value;
    }

    // text left-aligned in width columns (pad repeated on the right); longer text is returned whole.
    public static String FullSizeString_END(String text, String pad, int width) {
        String value = text == null ? "" : text;
        int missing = width - value.length();
        // Example: "Total", " ", 8 gives "Total   "; a 9-character text at width 8 stays 9 long,
        // so a column can run over.
        return missing > 0 ? value + CharReplicate(pad, missing) : value;
    }

    // text centred in width columns; longer text is returned whole.
    public static String FullSizeString_CENTER(String text, String pad, int width) {
        String value = text == null ? "" : text;
        int missing = width - value.length();
        if (missing <= 0) {
            return value;
        }
        // The odd extra goes on the right: "AB", "*", 7 leaves missing 5, left 2 and right 3,
        // giving "**AB***".
        int left = missing / 2;
        return CharReplicate(pad, left) + value + CharReplicate(pad, missing - left);
    }

    public static String CharReplicate(String text, int count) {
        // A null text or a count of 0 or less gives ""; an empty text gives "" for any count.
        if (text == null || count <= 0) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < count; i++) {
            out.append(text);
        }
        return out.toString();
    }

    // Bytes read as Windows-1252 text, so printer command bytes keep their values one char each.
    public static String Cp1252String(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        return new String(bytes, Charset.forName("windows-1252"));
    }

    public static String formatDecimal(double value) {
        return formatDecimal(value, 2);
    }

    public static String formatDecimal(double value, int decimals) {
        // Negative places count as 0. With decimals 3 the pattern is "0.000", so 1.5 gives
        // "1.500".
        int places = Math.max(0, decimals);
        StringBuilder pattern = new StringBuilder("0");
        if (places > 0) {
            pattern.append('.').append(CharReplicate("0", places));
        }
        // Locale.US symbols keep '.' as the separator on any device locale; the pattern has no
        // grouping, so 1234567.5 gives "1234567.50". DecimalFormat rounds half-even, so at 0
        // places 2.5 gives "2".
        return new DecimalFormat(pattern.toString(), DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }

    // A quantity or weight: up to three decimals, without trailing zeros (2 -> "2", 1.25 -> "1.25").
    public static String formatWeight(double value) {
        // The third decimal is also rounded half-even, and Locale.US keeps the dot.
        return new DecimalFormat("0.###", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }

    public static float sg_RoundTo(double value, int decimals) {
        try {
            // Going through Double.toString keeps the short decimal text: 2.675 becomes "2.675"
            // and rounds HALF_UP to 2.68, though its binary value is slightly lower. The result is
            // then narrowed to float, the float nearest 2.68.
            return new java.math.BigDecimal(Double.toString(value)).setScale(Math.max(0, decimals), java.math.RoundingMode.HALF_UP).floatValue();
        } catch (Exception e) {
            // NaN and infinities have no BigDecimal form; they come back unrounded as floats.
            return (float) value;
        }
    }

    public static float CM2INCH(float cm) {
        // Example: 5.08 cm gives 2.0 inches.
        return cm / 2.54f;
    }

    // Sunmi barcode symbology for a value: 2 EAN13, 3 EAN8, 0 UPC-A, otherwise 8 CODE128.
    public static int getSumniBarcodeSymbology(String value) {
        // Only all-digit values are mapped by length, so "12345", "ABC-1" and null fall to
        // CODE128.
        if (value != null && value.matches("\\d+")) {
            switch (value.length()) {
                case 13: return 2;
                case 8: return 3;
                case 12: return 0;
                default: break;
            }
        }
        return 8;
    }

    //endregion

    //region Trolley

    // A trolley line for one stock item at qty, with the document's transaction type, VAT indicator
    // ("E" = exclusive prices) and VAT rate (company parameter 3).
    public static TrolleyItem GetTrolleyItem(StkMaster stock, String vatRate, String vatIndicator, String txtp, float qty) {
        // stock must not be null. The current, old and 01 price fields all start from the stock's
        // Incl and Excl, so they match until something changes the line.
        TrolleyItem item = new TrolleyItem();
        item.setStockCode(stock.StockCode);
        item.setLinkCode(stock.LinkCode);
        item.setBarcode(stock.Barcode);
        item.setDescription1(stock.Description1);
        item.setVariant(stock.Variant);
        item.setScaleItem(stock.ScaleItem);
        item.setUnits(stock.Units);
        item.setQtyDecimal(stock.SellDecimal);
        item.setTXTP(txtp);
        item.setVATIndicator(vatIndicator);
        // vatRate arrives as text and is parsed leniently: "15" gives 15.0, and "" or bad text
        // gives 0.
        item.setVATRate(String2Float(vatRate));
        item.setQuantity(qty);
        item.setIncl(stock.Incl);
        item.setExcl(stock.Excl);
        item.setOldIncl(stock.Incl);
        item.setOldExcl(stock.Excl);
        item.setIncl01(stock.Incl);
        item.setExcl01(stock.Excl);
        // Example: Incl 10.99 and qty 3 give 32.97 after rounding HALF_UP to two places.
        item.setLineTotalIncl(sg_RoundTo((double) stock.Incl * qty, 2));
        return item;
    }

    // A trolley line for one line of a document.
    public static TrolleyItem GetTrolleyItem(DOCDetails line) {
        // Only codes, description, quantity and the single PRICE are copied; PRICE fills the Incl
        // fields, and no Excl, VAT, type or stock flags are set here.
        TrolleyItem item = new TrolleyItem();
        item.setStockCode(line.STOCKCODE);
        item.setLinkCode(line.LINKCODE);
        item.setBarcode(line.BARCODE);
        item.setDescription1(line.DESCRIPTION1);
        item.setQuantity(line.QUANTITY);
        item.setIncl(line.PRICE);
        item.setOldIncl(line.PRICE);
        item.setIncl01(line.PRICE);
        // Example: PRICE 4.5 and QUANTITY 2.5 give 11.25.
        item.setLineTotalIncl(sg_RoundTo((double) line.PRICE * line.QUANTITY, 2));
        return item;
    }

    //endregion

    //region Session

    // The app is registered when a profile exists for appId with the server code stored as setting 1.
    public static boolean is_registerd(String appId) {
        try {
            // A missing database or an empty appId returns false before any lookup; any exception
            // from the lookups also gives false.
            if (GLOBAL_SESSION.myDB == null || appId == null || appId.isEmpty()) {
                return false;
            }
            HashMap<Integer, String> settings = GLOBAL_SESSION.myDB.getSettings();
            // Setting 1 holds the server code that the profile is looked up by, together with
            // appId.
            String serverCode = settings == null ? null : settings.get(1);
            if (serverCode == null || serverCode.isEmpty()) {
                return false;
            }
            AppProfile profile = GLOBAL_SESSION.myDB.getAppProfile(appId, serverCode);
            return profile != null;
        } catch (Exception e) {
            return false;
        }
    }

    // Signed in: a stored user code, for the given module.
    public static boolean isSigned(LOCAL_SESSION session, String module) {
        // Needs both a non-empty USERCODE and a MODULE equal to module, ignoring case; a null
        // stored MODULE never matches.
        return session != null && session.USERCODE != null && !session.USERCODE.isEmpty()
                && module != null && module.equalsIgnoreCase(session.MODULE);
    }

    public static String getMyVersion(Context context) {
        try {
            // Flags 0 asks only for basic package info; a missing versionName gives "".
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    //endregion

    //region Android

    // Requests the permissions with request code 1, so onRequestPermissionsResult(1, ...) always
    // follows; when all are granted already, the same call is posted with every result granted.
    public static void workPermissions(Activity activity, String[] permissions) {
        boolean allGranted = true;
        for (String permission : permissions) {
            // One missing permission is enough to send the whole array through the system request.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }
        if (allGranted) {
            // An empty permissions array also lands here and posts the callback with empty arrays.
            int[] results = new int[permissions.length];
            java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            // Posting, rather than calling directly, makes the callback arrive after the caller
            // returns, as on the system path; a finishing activity gets no callback.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (!activity.isFinishing()) {
                    activity.onRequestPermissionsResult(1, permissions, results);
                }
            });
        } else {
            ActivityCompat.requestPermissions(activity, permissions, 1);
        }
    }

    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }
            NetworkInfo info = cm.getActiveNetworkInfo();
            // Reports only whether the active network is connected, not whether the server can be
            // reached.
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    // A client that checks the server's certificate and host name against the device's trust
    // store, as OkHttp does by default. timeoutSeconds 0 = no timeout.
    public static OkHttpClient getUnsafeOkHttpClient(int timeoutSeconds) {
        // Negative timeouts become 0. The one value applies to connect, read and write, and each
        // call builds a new client with its own connection pool.
        int seconds = Math.max(0, timeoutSeconds);
        return new OkHttpClient.Builder()
                .connectTimeout(seconds, TimeUnit.SECONDS)
                .readTimeout(seconds, TimeUnit.SECONDS)
                .writeTimeout(seconds, TimeUnit.SECONDS)
                .build();
    }

    // type 1 = error, anything else = information.
    public static AlertDialog MessageDialog(Context context, String title, String message, int type) {
        // The dialog is created, not shown; callers call show(). Title and message go through
        // fromHtml, so both may carry simple HTML such as <b>.
        return new AlertDialog.Builder(context)
                .setTitle(fromHtml(title))
                .setMessage(fromHtml(message))
                .setIcon(type == 1 ? android.R.drawable.ic_dialog_alert : android.R.drawable.ic_dialog_info)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                .create();
    }

    // Shows the app name, version and device, plus an optional extra line.
    public static void OpenAbout(Activity activity, String extra) {
        try {
            String name = String.valueOf(activity.getApplicationInfo().loadLabel(activity.getPackageManager()));
            StringBuilder text = new StringBuilder();
            // The lines are HTML for MessageDialog; extra is appended as it is, so it may carry
            // its own <br/> and markup.
            text.append("VERSION: <b>").append(getMyVersion(activity)).append("</b><br/>");
            text.append("DEVICE ID: <b>").append(GLOBAL_SESSION.DEVICEID).append("</b><br/>");
            if (!GLOBAL_SESSION.DEVICENAME.isEmpty()) {
                text.append("DEVICE NAME: <b>").append(GLOBAL_SESSION.DEVICENAME).append("</b><br/>");
            }
            if (GLOBAL_SESSION.CurrentProfile != null && !GLOBAL_SESSION.CurrentProfile.Name.isEmpty()) {
                text.append("PROFILE: <b>").append(GLOBAL_SESSION.CurrentProfile.Name).append("</b><br/>");
            }
            if (extra != null && !extra.isEmpty()) {
                text.append(extra);
            }
            // Any exception while collecting the values ends the method without a dialog.
            MessageDialog(activity, name, text.toString(), 0).show();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    public static void DisplayImage(Context context, String url, ImageView imageView) {
        try {
            if (imageView == null || url == null || url.isEmpty()) {
                return;
            }
            // Glide.with rejects a destroyed activity, so such a context returns here instead of
            // loading.
            if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
                return;
            }
            Glide.with(context).load(url).into(imageView);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    // Dark status-bar text on a light status bar, light text on a dark one.
    public static void StatusTextColor(Activity activity) {
        try {
            Window window = activity.getWindow();
            int color = window.getStatusBarColor();
            // Luminance runs from 0 for black to 1 for white: a white bar (1.0) turns on dark
            // icons, and a black or fully transparent bar keeps light ones.
            boolean light = Color.alpha(color) > 0 && ColorUtils.calculateLuminance(color) > 0.5;
            new WindowInsetsControllerCompat(window, window.getDecorView()).setAppearanceLightStatusBars(light);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    public static void ForceGC() {
        // Only a hint to the runtime; nothing waits for a collection.
        System.gc();
    }

    public static boolean isPackageExisted(Context context, String packageName) {
        try {
            // A missing package throws NameNotFoundException, which maps to false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @SuppressWarnings("deprecation")
    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (manager == null) {
                return false;
            }
            // Compares full class names. On recent Android versions this call lists only the app's
            // own services.
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return false;
    }

    // Pins a launcher shortcut that opens target (or sends the legacy install broadcast on old systems).
    public static void addShortcut(Activity activity, Class<?> target, String label, int iconRes) {
        try {
            Intent launch = new Intent(activity, target);
            // ACTION_MAIN with the launcher category opens target as an app entry point.
            launch.setAction(Intent.ACTION_MAIN);
            launch.addCategory(Intent.CATEGORY_LAUNCHER);
            // The shortcut id is the target's class name, so repeated calls for one target reuse
            // one id.
            ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(activity, target.getName())
                    .setShortLabel(label)
                    .setIcon(IconCompat.createWithResource(activity, iconRes))
                    .setIntent(launch)
                    .build();
            // When the launcher cannot pin shortcuts, nothing is requested and no error is
            // reported.
            if (ShortcutManagerCompat.isRequestPinShortcutSupported(activity)) {
                ShortcutManagerCompat.requestPinShortcut(activity, shortcut, null);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    public static String getMAC_Address(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only the interface named wlan0 is read; without it the loop ends and "" is
                // returned.
                if (!nif.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder out = new StringBuilder();
                for (byte b : mac) {
                    if (out.length() > 0) {
                        out.append(':');
                    }
                    // %02X prints each byte as two uppercase hex digits and a negative byte as its
                    // unsigned value, so -1 prints as FF, giving text such as 0A:FF.
                    out.append(String.format(Locale.US, "%02X", b));
                }
                return out.toString();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return "";
    }

    public static void deleteCache(Context context) {
        try {
            // self false empties the cache directory but keeps the directory itself.
            deleteDir(context.getCacheDir(), false);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    private static void deleteDir(File dir, boolean self) {
        if (dir == null || !dir.exists()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    // Subdirectories are emptied first, since File.delete cannot remove a
                    // non-empty directory; failed deletes are passed over silently.
                    deleteDir(child, true);
                } else {
                    //noinspection ResultOfMethodCallIgnored
                    child.delete();
                }
            }
        }
        if (self) {
            //noinspection ResultOfMethodCallIgnored
            dir.delete();
        }
    }

    // The paired Bluetooth device with this address; null if none.
    public static BluetoothDevice getBT_Device(Context context, String mac) {
        try {
            // Searches only bonded (paired) devices and never scans; an empty address gives null.
            if (mac == null || mac.isEmpty()) {
                return null;
            }
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null) {
                return null;
            }
            Set<BluetoothDevice> bonded = adapter.getBondedDevices();
            if (bonded == null) {
                return null;
            }
            for (BluetoothDevice device : bonded) {
                // Addresses are compared ignoring case, so lowercase input matches the adapter's
                // uppercase form.
                if (mac.equalsIgnoreCase(device.getAddress())) {
                    return device;
                }
            }
        } catch (Exception e) {
            // A SecurityException from a missing Bluetooth permission also ends here, with null.
            e.fillInStackTrace();
        }
        return null;
    }

    // The attached USB device with these ids; null if none.
    public static UsbDevice getUSB_Device(Context context, int productId, int vendorId) {
        try {
            UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
            if (manager == null) {
                return null;
            }
            HashMap<String, UsbDevice> devices = manager.getDeviceList();
            if (devices == null) {
                return null;
            }
            for (UsbDevice device : devices.values()) {
                // Both ids must match; the first matching attached device is returned.
                if (device.getProductId() == productId && device.getVendorId() == vendorId) {
                    return device;
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return null;
    }

    //endregion

    //region Files

    public static String getFileName(Context context, Uri uri) {
        String name = null;
        try {
            // Only content URIs are asked for a display name; other schemes fall through to the
            // last path segment.
            if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                        if (index >= 0) {
                            name = cursor.getString(index);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        if (name == null || name.isEmpty()) {
            // A file URI ending in report.pdf yields report.pdf; a URI with no path gives "".
            name = uri.getLastPathSegment();
        }
        return name == null ? "" : name;
    }

    public static String getMimeType(Context context, Uri uri) {
        String mime = null;
        try {
            if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                mime = context.getContentResolver().getType(uri);
            } else {
                // The extension is read from the URL text; an empty or unknown extension maps to
                // no type, and the default below applies.
                String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
                if (extension != null) {
                    mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        // Unknown types fall back to the generic binary type.
        return mime == null ? "application/octet-stream" : mime;
    }

    // "image/png" -> "png"; the part after "/" when the type is unknown.
    public static String getFileExtensionFromMimeType(String mimeType) {
        if (mimeType == null || mimeType.isEmpty()) {
            return "";
        }
        // Known types come from the platform's table.
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        if (extension != null && !extension.isEmpty()) {
            return extension;
        }
        // Fallback example: "application/x-custom+zip" gives "x-custom"; text without '/' is used
        // whole.
        int cut = mimeType.lastIndexOf('/');
        String sub = cut >= 0 ? mimeType.substring(cut + 1) : mimeType;
        int plus = sub.indexOf('+');
        return plus > 0 ? sub.substring(0, plus) : sub;
    }

    // A file-system path for the uri: the file itself, the media store path, or else a copy in the cache
    // under the last segment of its name.
    @SuppressWarnings("deprecation")
    public static String getPath(Context context, Uri uri) {
        try {
            // A file URI already holds its path.
            if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
                return uri.getPath();
            }
            // The DATA column is used only when the file it names can be read; a provider without
            // it throws or returns nothing, and the code falls through to copying.
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (index >= 0) {
                        String path = cursor.getString(index);
                        if (path != null && new File(path).canRead()) {
                            return path;
                        }
                    }
                }
            } catch (Exception ignored) {
            }
            // getName keeps only the final name component, so the copy lands directly in the cache
            // directory; a later file with the same name overwrites it.
            File copy = new File(context.getCacheDir(), new File(getFileName(context, uri)).getName());
            try (InputStream in = context.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(copy)) {
                if (in == null) {
                    return null;
                }
                byte[] buffer = new byte[8192];
                int read;
                // Copies in 8 KB chunks until the end of the stream; the try block closes both
                // streams.
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            return copy.getAbsolutePath();
        } catch (Exception e) {
            e.fillInStackTrace();
            return null;
        }
    }

    // Opens the document picker; the chosen file comes back to launcher.
    public static void OpenFolder(Activity activity, String directory, ActivityResultLauncher<Intent> launcher) {
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            // Any MIME type is offered, and CATEGORY_OPENABLE limits the list to files that can be
            // opened as streams; directory serves only as the chooser title.
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            launcher.launch(Intent.createChooser(intent, directory));
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    //endregion

    //region Labels

    // A plain preview of a ZPL label: a white bitmap of the label size (inches at the given density,
    // e.g. "8dpmm") with the text of each ^FD field drawn at its ^FO position. orientation N/R/I/B
    // turns the result by 0/90/180/270 degrees.
    public static Bitmap LabelPreview(String zpl, String orientation, String dpmm, float widthInch, float heightInch) {
        // Only the digits of dpmm are used: "8dpmm" gives 8 and "12" gives 12, while text with no
        // digits falls back to 8.
        int dotsPerMm = String2Int(dpmm == null ? "" : dpmm.replaceAll("[^0-9]", ""));
        if (dotsPerMm <= 0) {
            dotsPerMm = 8;
        }
        // Size in dots is inches x 25.4 x dots per mm, held between 1 and 4000: 2 inches at 8 dots
        // per mm gives 406.4, rounded to 406.
        int width = Math.min(4000, Math.max(1, Math.round(widthInch * 25.4f * dotsPerMm)));
        int height = Math.min(4000, Math.max(1, Math.round(heightInch * 25.4f * dotsPerMm)));

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);

        int x = 0, y = 0;
        // Both heights are in dots; 30 applies until ^CF or ^A sets another.
        float fontHeight = 30;
        float defaultFont = 30;
        if (zpl != null) {
            // Splitting on '^' leaves each command without its caret: "^FO50,60^A0N,40^FDHi" gives
            // "FO50,60", "A0N,40" and "FDHi". Text before the first caret counts as a command too.
            for (String command : zpl.split("\\^")) {
                if (command.length() < 2) {
                    continue;
                }
                String code = command.substring(0, 2).toUpperCase(Locale.US);
                String args = command.substring(2);
                try {
                    switch (code) {
                        case "FO":
                        case "FT": {
                            String[] parts = args.split(",");
                            // A new field origin resets the height to the ^CF default, so a ^A
                            // font applies only when it comes after ^FO.
                            x = parts.length > 0 ? String2Int(parts[0]) : 0;
                            y = parts.length > 1 ? String2Int(parts[1]) : 0;
                            fontHeight = defaultFont;
                            break;
                        }
                        case "CF": {
                            String[] parts = args.split(",");
                            // ^CF f,h,w: only a positive height h changes the default.
                            if (parts.length > 1 && String2Int(parts[1]) > 0) {
                                defaultFont = String2Int(parts[1]);
                                fontHeight = defaultFont;
                            }
                            break;
                        }
                        case "FD": {
                            paint.setTextSize(fontHeight);
                            // drawText takes a baseline, so adding the height to the origin's y
                            // puts the top of the text near the ^FO point; in the example above,
                            // Hi is drawn at x 50 with baseline 100.
                            canvas.drawText(args, x, y + fontHeight, paint);
                            break;
                        }
                        default:
                            // Any two-letter command starting with A is read as a font, so ^A0N,40
                            // sets height 40 for the next ^FD; other commands such as ^XA or ^FS
                            // are ignored.
                            if (code.charAt(0) == 'A' && code.length() == 2) {
                                // ^A0N,h,w (and ^ADN,h,w ...): font height of the next field.
                                String[] parts = args.split(",");
                                if (parts.length > 1 && String2Int(parts[1]) > 0) {
                                    fontHeight = String2Int(parts[1]);
                                }
                            }
                            break;
                    }
                } catch (Exception ignored) {
                }
            }
        }

        int degrees;
        // A null or unknown orientation leaves the bitmap unturned.
        switch (orientation == null ? "N" : orientation.trim().toUpperCase(Locale.US)) {
            case "R": degrees = 90; break;
            case "I": degrees = 180; break;
            case "B": degrees = 270; break;
            default: degrees = 0; break;
        }
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Turning by 90 or 270 swaps the result's width and height; the filter flag smooths the
        // turned pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    //endregion
}
