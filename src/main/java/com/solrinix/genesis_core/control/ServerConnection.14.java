/*
 * Each public method sends one request to a cloud endpoint built from ServerURL and the session
 * app id, then turns the JSON reply into a three-slot SparseArray: a code, a message, and a third
 * string that is always empty. Every method runs the same steps in the same order. It seeds
 * default slots, calls ResetGlobals, checks GLOBAL_SESSION.CURRENT_APPID, builds a ListMultimap of
 * form parameters with an action name and the ls flag, passes it through AddGlobalParams, and
 * sends it. Plain settings go through HttpRequestJSON with the getMainPostObject body, while
 * banner and image saves go through HttpRequest with input streams from the caller. The only
 * shared state is the ServerURL field and the global session values read on each call, and no
 * result is stored on the instance.
 */
package com.solrinix.genesis_core.control;

import android.util.SparseArray;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import java.io.InputStream;
import org.json.JSONObject;

/**
 * Cloud-request methods that remove or save app settings (banners, images, promotions, coupons,
 * parameters and stock blacklists), each returning a SparseArray with a result code and message.
 */
public class ServerConnection {
    /**
     * Prefix for every request URL, read fresh on each call. "V1/LOCAL-PUT/" is appended with no
     * separator, so ServerURL "S/" with app id "abc" gives "S/V1/LOCAL-PUT/ABC/", and a null
     * ServerURL gives a URL that starts with the text "null".
     */
    public String ServerURL;

    /**
     * Asks the cloud to remove one image, sending Company as code, Folder as subcode and ImageURL
     * under the folder key. The reply maps to slot 0 (code), slot 1 (message) and slot 2 (always
     * "").
     */
    public SparseArray<String>removeAppImage(String Company, String Folder, String ImageURL) {

        // The success branch never writes slot 2, so this seed is what keeps it "" when the server
        // answers code 0. Every branch below overwrites slots 0 and 1.
        SparseArray<String> result = new SparseArray<>();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");
        // ResetGlobals runs before the try, so an exception it throws reaches the caller instead
        // of becoming an X-0013 result.
        ResetGlobals();
        try {
            // An empty app id stops here with X-APP and sends no request. A null app id makes
            // isEmpty throw, and the catch turns that into X-0013.
            if(!GLOBAL_SESSION.CURRENT_APPID.isEmpty()) {
                // The session app id is upper-cased only for the path, so app id "abc" becomes the
                // segment "ABC/".
                String linkUrl = ServerURL + "V1/LOCAL-PUT/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                // A ListMultimap keeps every value put under a key, in insertion order, so a
                // repeated key would send all its values instead of replacing the earlier one.
                ListMultimap<String, String> params = ArrayListMultimap.create();
                params.put("action", "REMOVE_APP_IMAGE");
                params.put("code", Company);
                params.put("subcode", Folder);
                params.put("folder",ImageURL);
                // Every request in this class sends ls=Y next to its action.
                params.put("ls", "Y");
                // The form parameters pass through AddGlobalParams with false before sending, and
                // the body text comes from getMainPostObject. A null reply is handled below as
                // X-NULL.
                JSONObject jsonResult = HttpRequestJSON(linkUrl, AddGlobalParams(params, false), getMainPostObject().toString());
                if (jsonResult != null) {
                    // getString throws JSONException when CODE is absent, which ends in the catch
                    // as X-0013. A CODE equal to "0" is the only success case.
                    if (jsonResult.getString("CODE").equalsIgnoreCase("0")) {
                        result.put(0, Utils.JSON_String(jsonResult, "CODE"));
                        result.put(1, Utils.JSON_String(jsonResult, "MESSAGE"));
                    } else if (!jsonResult.getString("MESSAGE").isEmpty()) {
                        // Reached for any non-zero CODE whose MESSAGE is non-empty, so the
                        // server's own text is returned. A reply with no MESSAGE key throws in the
                        // test above and becomes X-0013.
                        result.put(0, Utils.JSON_String(jsonResult, "CODE"));
                        result.put(1, Utils.JSON_String(jsonResult, "MESSAGE"));
                        result.put(2, "");
                    } else {
                        // A non-zero CODE with an empty MESSAGE keeps the server code but
                        // substitutes a fixed message, so slot 0 still shows which failure
                        // occurred.
                        result.put(0, Utils.JSON_String(jsonResult, "CODE"));
                        result.put(1, "[CLOUD] Failed To Get Message!!");
                        result.put(2, "");
                    }
                } else {
                    // HttpRequestJSON returned null, so there is no server code to report and a
                    // local X-NULL code is used.
                    result.put(0, "X-NULL");
                    result.put(1, "Sorry, Failed To Get Result From Cloud!!");
                    result.put(2, "");
                }
            }else{
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");
            }
        } catch (Exception e) {
            // Any Exception thrown inside the try ends here, including missing JSON keys and a
            // null app id. Slot 1 gets getMessage, which can be null.
            result.put(0, "X-0013");
            result.put(1, e.getMessage());
            result.put(2, "");
        }
        // Codes starting with X are produced locally. On success, slot 0 holds whatever
        // Utils.JSON_String reads from CODE.
        return result;
    }

    /**
     * Removes a coupon by numeric id. Apart from the action and its parameters, it follows
     * removeAppImage step for step and returns the same X-APP, X-NULL and X-0013 codes.
     */
    public SparseArray<String>removeAppCoupon(int CouponID) {

        SparseArray<String> result = new SparseArray<>();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");
        ResetGlobals();
        try {
            if(!GLOBAL_SESSION.CURRENT_APPID.isEmpty()) {
                String linkUrl = ServerURL + "V1/LOCAL-PUT/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                ListMultimap<String, String> params = ArrayListMultimap.create();
                params.put("action", "REMOVE_APP_COUPON");
                // String.valueOf writes the int in decimal, so CouponID 42 goes out as "42". Zero
                // or negative ids are sent as given, for example "-1".
                params.put("id", String.valueOf(CouponID));
                params.put("ls", "Y");
                // Same transport as the other non-upload calls: the form parameters plus the
                // getMainPostObject body text.
                JSONObject jsonResult = HttpRequestJSON(linkUrl, AddGlobalParams(params, false), getMainPostObject().toString());
                if (jsonResult != null) {
                    if (jsonResult.getString("CODE").equalsIgnoreCase("0")) {
                        result.put(0, Utils.JSON_String(jsonResult, "CODE"));
                        result.put(1, Utils.JSON_String(jsonResult, "MESSAGE"));
                    } else if (!jsonResult.getString("MESSAGE").isEmpty()) {
                        result.put(0, Utils.JSON_String(jsonResult, "CODE"));
                        result.put(1, Utils.JSON_String(jsonResult, "MESSAGE"));
                        result.put(2, "");
                    } else {
                        result.put(0, Utils.JSON_String(jsonResult, "CODE"));
                        result.put(1, "[CLOUD] Failed To Get Message!!");
                        result.put(2, "");
                    }
                } else {
                    result.put(0, "X-NULL");
                    result.put(1, "Sorry, Failed To Get Result From Cloud!!");
                    result.put(2, "");
                }
            }else{
                // No request is attempted without a session app id, whatever CouponID is.
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");
            }
        } catch (Exception e) {
            result.put(0, "X-0013");
            result.put(1, e.getMessage());
            result.put(2, "");
        }
        return result;
    }

    /**
     * Removes a banner by numeric id with action REMOVE_APP_BANNER. Result slots and codes match
     * removeAppCoupon.
     */
    public SparseArray<String>removeAppBanner(int BannerID) {

        SparseArray<String> result = new SparseArray<>();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");
        ResetGlobals();
        try {
            if(!GLOBAL_SESSION.CURRENT_APPID.isEmpty()) {
                // The URL is rebuilt on every call, so changing ServerURL or the session app id
                // between calls changes where the next call goes.
                String linkUrl = ServerURL + "V1/LOCAL-PUT/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                ListMultimap<String, String> params = ArrayListMultimap.create();
                params.put("action", "REMOVE_APP_BANNER");
                params.put("id", String.valueOf(BannerID));
                params.put("ls", "Y");
                JSONObject jsonResult = HttpRequestJSON(linkUrl, AddGlobalParams(params, false), getMainPostObject().toString());
                if (jsonResult != null) {
                    // The CODE test is a string comparison, so a reply whose CODE reads "00" does
                    // not count as success.
                    if (jsonResult.getString("CODE").equalsIgnoreCase("0")) {
                        result.put(0, Utils.JSON_String(jsonResult, "CODE"));
                        result.put(1, Utils.JSON_String(jsonResult, "MESSAGE"));
                    } else if (!jsonResult.getString("MESSAGE").isEmpty()) {
                        result.put(0, Utils.JSON_String(jsonResult, "CODE"));
                        result.put(1, Utils.JSON_String(jsonResult, "MESSAGE"));
                        result.put(2, "");
                    } else {
                        result.put(0, Utils.JSON_String(jsonResult, "CODE"));
                        result.put(1, "[CLOUD] Failed To Get Message!!");
                        result.put(2, "");
                    }
                } else {
                    // X-NULL means no JSON reply came back, which is distinct from a reply
                    // carrying an error code.
                    result.put(0, "X-NULL");
                    result.put(1, "Sorry, Failed To Get Result From Cloud!!");
                    result.put(2, "");
                }
            }else{
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");
            }
        } catch (Exception e) {
            result.put(0, "X-0013");
            result.put(1, e.getMessage());
            result.put(2, "");
        }
        return result;
    }

    /**
     * Removes one promotion by numeric id. The action string sent is REMOVE_APP_PROMOTION, and
     * PromoID goes under id.
     */
    public SparseArray<String>removeAppPromotions(int PromoID) {

        SparseArray<String> result = new SparseArray<>();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");
        ResetGlobals();
        try {
            if(!GLOBAL_SESSION.CURRENT_APPID.isEmpty()) {
                String linkUrl = ServerURL + "V1/LOCAL-PUT/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                ListMultimap<String, String> params = ArrayListMultimap.create();
                params.put("action", "REMOVE_APP_PROMOTION");
                // For example, PromoID 7 is sent as "7" under the id key, the same key the coupon
                // and banner removals use.
                params.put("id", String.valueOf(PromoID));
                params.put("ls", "Y");
                JSONObject jsonResult = HttpRequestJSON(linkUrl, AddGlobalParams(params, false), getMainPostObject().toString());
                if (jsonResult != null) {
                    if (jsonResult.getString("CODE").equalsIgnoreCase("0")) {
                        result.put(0, Utils.JSON_String(jsonResult, "CODE"));
                        result.put(1, Utils.JSON_String(jsonResult, "MESSAGE"));
                    } else if (!jsonResult.getString("MESSAGE").isEmpty()) {
                        result.put(0, Utils.JSON_String(jsonResult, "CODE"));
                        result.put(1, Utils.JSON_String(jsonResult, "MESSAGE"));
                        result.put(2, "");
                    } else {
                        result.put(0, Utils.JSON_String(jsonResult, "CODE"));
                        result.put(1, "[CLOUD] Failed To Get Message!!");
                        result.put(2, "");
                    }
                } else {
                    result.put(0, "X-NULL");
                    result.put(1, "Sorry, Failed To Get Result From Cloud!!");
                    result.put(2, "");
                }
            }else{
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");
            }
        } catch (Exception e) {
            // As in the other methods, slot 2 is reset to "" here, so callers always find three
            // slots.
            result.put(0, "X-0013");
            result.put(1, e.getMessage());
            result.put(2, "");
        }
        return result;
    }

    /**
     * Adds a stock code to a blacklist for an app. The AppID argument is sent as the app parameter
     * and is separate from GLOBAL_SESSION.CURRENT_APPID, which only picks the URL and gates the
     * call, so the two may differ.
     */
    public SparseArray<String>saveAppStockBlacklist(String AppID, String StockCode) {

        SparseArray<String> result = new SparseArray<>();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");
        ResetGlobals();
        try {
            if(!GLOBAL_SESSION.CURRENT_APPID.isEmpty()) {
                String linkUrl = ServerURL + "V1/LOCAL-PUT/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                ListMultimap<String, String> params = ArrayListMultimap.create();
                params.put("action", "SAVE_STK_APPBLACKLIST");
                // StockCode is passed through unchanged. An empty or null value is not checked
                // here and goes to the request as given.
                params.put("stockcode", StockCode);
                params.put("app", AppID);
                params.put("ls", "Y");
                // This call also uses the JSON transport, so no file data is involved even though
                // it saves data.
                JSONObject jsonResult = HttpRequestJSON(linkUrl, AddGlobalParams(params, false), getMainPostObject().toString());
                if (jsonResult != null) {
                    if (jsonResult.getString("CODE").equalsIgnoreCase("0")) {
                        result.put(0, Utils.JSON_String(jsonResult, "CODE"));
                        result.put(1, Utils.JSON_String(jsonResult, "MESSAGE"));
                    } else if (!jsonResult.getString("MESSAGE").isEmpty()) {
                        result.put(0, Utils.JSON_String(jsonResult, "CODE"));
                        result.put(1, Utils.JSON_String(jsonResult, "MESSAGE"));
                        result.put(2, "");
                    } else {
                        result.put(0, Utils.JSON_String(jsonResult, "CODE"));
                        result.put(1, "[CLOUD] Failed To Get Message!!");
                        result.put(2, "");
                    }
                } else {
                    result.put(0, "X-NULL");
                    result.put(1, "Sorry, Failed To Get Result From Cloud!!");
                    result.put(2, "");
                }
            }else{
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");
            }
        } catch (Exception e) {
            result.put(0, "X-0013");
            result.put(1, e.getMessage());
            result.put(2, "");
        }
        return result;

    }

    /**
     * Saves a promotion link for an app. PromoID is a String here, unlike the int ids of the
     * remove methods, so it is sent unchanged under promo_no, with PromoType under promo_type.
     */
    public SparseArray<String>saveAppPromotion(String AppID, String PromoType, String PromoID) {

        SparseArray<String> result = new SparseArray<>();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");
        ResetGlobals();
        try {
            if(!GLOBAL_SESSION.CURRENT_APPID.isEmpty()) {
                String linkUrl = ServerURL + "V1/LOCAL-PUT/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                ListMultimap<String, String> params = ArrayListMultimap.create();
                params.put("action", "SAVE_APP_PROMOTION");
                params.put("promo_type", PromoType);
                params.put("promo_no", PromoID);
                // As in saveAppStockBlacklist, the app parameter comes from the argument and not
                // from the session.
                params.put("app", AppID);
                params.put("ls", "Y");
                JSONObject jsonResult = HttpRequestJSON(linkUrl, AddGlobalParams(params, false), getMainPostObject().toString());
                if (jsonResult != null) {
                    if (jsonResult.getString("CODE").equalsIgnoreCase("0")) {
                        result.put(0, Utils.JSON_String(jsonResult, "CODE"));
                        result.put(1, Utils.JSON_String(jsonResult, "MESSAGE"));
                    } else if (!jsonResult.getString("MESSAGE").isEmpty()) {
                        result.put(0, Utils.JSON_String(jsonResult, "CODE"));
                        result.put(1, Utils.JSON_String(jsonResult, "MESSAGE"));
                        result.put(2, "");
                    } else {
                        result.put(0, Utils.JSON_String(jsonResult, "CODE"));
                        result.put(1, "[CLOUD] Failed To Get Message!!");
                        result.put(2, "");
                    }
                } else {
                    result.put(0, "X-NULL");
                    result.put(1, "Sorry, Failed To Get Result From Cloud!!");
                    result.put(2, "");
                }
            }else{
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");
            }
        } catch (Exception e) {
            result.put(0, "X-0013");
            result.put(1, e.getMessage());
            result.put(2, "");
        }
        return result;

    }

    /**
     * Uploads a banner with its metadata. BannerLink is sent under app, Title under description,
     * and StartDate and EndDate under from and to as plain strings, with no date format check
     * here.
     */
    public SparseArray<String>saveAppBanner(String BannerLink, String Company, String Title, String StartDate, String EndDate, ListMultimap<InputStream, String> streams) {

        SparseArray<String> result = new SparseArray<>();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");
        ResetGlobals();
        try {
            if(!GLOBAL_SESSION.CURRENT_APPID.isEmpty()) {
                String linkUrl = ServerURL + "V1/LOCAL-PUT/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                ListMultimap<String, String> params = ArrayListMultimap.create();
                params.put("action", "SAVE_APP_BANNER");
                params.put("app", BannerLink);
                params.put("code", Company);
                params.put("description", Title);
                params.put("from", StartDate);
                params.put("to", EndDate);
                params.put("ls", "Y");
                // Unlike the JSON calls, this sends no getMainPostObject body. The streams map,
                // keyed by InputStream with String values, is handed to HttpRequest as given, and
                // this method neither reads nor closes the streams.
                JSONObject jsonResult = HttpRequest(linkUrl, streams, AddGlobalParams(params, false));
                // Reply handling is the same as in the JSON calls, so a failed upload shows up
                // only through the returned code and message.
                if (jsonResult != null) {
                    if (jsonResult.getString("CODE").equalsIgnoreCase("0")) {
                        result.put(0, Utils.JSON_String(jsonResult, "CODE"));
                        result.put(1, Utils.JSON_String(jsonResult, "MESSAGE"));
                    } else if (!jsonResult.getString("MESSAGE").isEmpty()) {
                        result.put(0, Utils.JSON_String(jsonResult, "CODE"));
                        result.put(1, Utils.JSON_String(jsonResult, "MESSAGE"));
                        result.put(2, "");
                    } else {
                        result.put(0, Utils.JSON_String(jsonResult, "CODE"));
                        result.put(1, "[CLOUD] Failed To Get Message!!");
                        result.put(2, "");
                    }
                } else {
                    result.put(0, "X-NULL");
                    result.put(1, "Sorry, Failed To Get Result From Cloud!!");
                    result.put(2, "");
                }
            }else{
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");
            }
        } catch (Exception e) {
            result.put(0, "X-0013");
            result.put(1, e.getMessage());
            result.put(2, "");
        }
        return result;

    }

    /**
     * Uploads an image with its metadata. The subcode sent depends on OldCode, while Company is
     * always sent as code and Folder under folder.
     */
    public SparseArray<String>saveAppImage(String Folder, String Company, String OldCode, String Description, ListMultimap<InputStream, String> streams) {

        SparseArray<String> result = new SparseArray<>();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");
        ResetGlobals();
        try {
            if(!GLOBAL_SESSION.CURRENT_APPID.isEmpty()) {
                String linkUrl;
                String subCode;
                // For example, OldCode "" with Company "C1" gives subcode "C1", and OldCode "IMG7"
                // gives subcode "IMG7" while code stays "C1". A null OldCode throws here and is
                // reported as X-0013.
                if (OldCode.isEmpty()) {
                    subCode=Company;
                } else {
                    subCode=OldCode;
                }
                // The URL does not depend on subCode; it is built the same way as in every other
                // method.
                linkUrl = ServerURL + "V1/LOCAL-PUT/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                ListMultimap<String, String> params = ArrayListMultimap.create();
                params.put("action", "SAVE_APP_IMAGE");
                params.put("subcode", subCode);
                params.put("code", Company);
                params.put("description", Description);
                params.put("folder", Folder);
                params.put("ls", "Y");
                // Like saveAppBanner, this sends through HttpRequest with the caller's streams
                // instead of a JSON body.
                JSONObject jsonResult = HttpRequest(linkUrl, streams, AddGlobalParams(params, false));
                if (jsonResult != null) {
                    if (jsonResult.getString("CODE").equalsIgnoreCase("0")) {
                        result.put(0, Utils.JSON_String(jsonResult, "CODE"));
                        result.put(1, Utils.JSON_String(jsonResult, "MESSAGE"));
                    } else if (!jsonResult.getString("MESSAGE").isEmpty()) {
                        result.put(0, Utils.JSON_String(jsonResult, "CODE"));
                        result.put(1, Utils.JSON_String(jsonResult, "MESSAGE"));
                        result.put(2, "");
                    } else {
                        result.put(0, Utils.JSON_String(jsonResult, "CODE"));
                        result.put(1, "[CLOUD] Failed To Get Message!!");
                        result.put(2, "");
                    }
                } else {
                    result.put(0, "X-NULL");
                    result.put(1, "Sorry, Failed To Get Result From Cloud!!");
                    result.put(2, "");
                }
            }else{
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");
            }
        } catch (Exception e) {
            result.put(0, "X-0013");
            result.put(1, e.getMessage());
            result.put(2, "");
        }
        return result;

    }

    /**
     * Saves one numbered app parameter. Company goes under the company key here, not under code as
     * in the image and banner calls.
     */
    public SparseArray<String>saveAppParam(String Company, int Parameter, String AppMod, String Value) {

        SparseArray<String> result = new SparseArray<>();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");
        ResetGlobals();
        try {
            if(!GLOBAL_SESSION.CURRENT_APPID.isEmpty()) {
                String linkUrl = ServerURL + "V1/LOCAL-PUT/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                ListMultimap<String, String> params = ArrayListMultimap.create();
                params.put("action", "SAVE_APP_PARAM");
                // Parameter 15 is sent as "15". AppMod and Value go under mod and value unchanged,
                // so an empty Value is sent as an empty string.
                params.put("paramno", String.valueOf(Parameter));
                params.put("mod", AppMod);
                params.put("value", Value);
                params.put("company", Company);
                params.put("ls", "Y");
                // Same JSON transport and reply mapping as the remove methods.
                JSONObject jsonResult = HttpRequestJSON(linkUrl, AddGlobalParams(params, false), getMainPostObject().toString());
                if (jsonResult != null) {
                    if (jsonResult.getString("CODE").equalsIgnoreCase("0")) {
                        result.put(0, Utils.JSON_String(jsonResult, "CODE"));
                        result.put(1, Utils.JSON_String(jsonResult, "MESSAGE"));
                    } else if (!jsonResult.getString("MESSAGE").isEmpty()) {
                        result.put(0, Utils.JSON_String(jsonResult, "CODE"));
                        result.put(1, Utils.JSON_String(jsonResult, "MESSAGE"));
                        result.put(2, "");
                    } else {
                        result.put(0, Utils.JSON_String(jsonResult, "CODE"));
                        result.put(1, "[CLOUD] Failed To Get Message!!");
                        result.put(2, "");
                    }
                } else {
                    result.put(0, "X-NULL");
                    result.put(1, "Sorry, Failed To Get Result From Cloud!!");
                    result.put(2, "");
                }
            }else{
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");
            }
        } catch (Exception e) {
            result.put(0, "X-0013");
            result.put(1, e.getMessage());
            result.put(2, "");
        }
        return result;

    }

    /**
     * Saves coupon details. The float Amount is scaled before sending, and CouponID is sent under
     * the same id key that removeAppCoupon uses.
     */
    public SparseArray<String>saveAppCoupon(int CouponID, String Coupon, float Amount, String Expiry, String FromDate, String ToDate) {

        SparseArray<String> result = new SparseArray<>();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");
        ResetGlobals();
        try {
            if(!GLOBAL_SESSION.CURRENT_APPID.isEmpty()) {
                String linkUrl = ServerURL + "V1/LOCAL-PUT/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                ListMultimap<String, String> params = ArrayListMultimap.create();
                params.put("action", "SAVE_APP_COUPON");
                // The multiplication is done in float and printed with String.valueOf, so 12.5
                // becomes "12500.0", always with a decimal point. Results of ten million or more
                // print in exponent form, so Amount 10000 is sent as "1.0E7".
                params.put("amount", String.valueOf(Amount*1000));
                params.put("code", Coupon);
                // The Expiry argument is sent under the desc key, and FromDate and ToDate go under
                // from and to as given.
                params.put("desc", Expiry);
                params.put("from", FromDate);
                params.put("to", ToDate);
                params.put("id", String.valueOf(CouponID));
                params.put("ls", "Y");
                // As elsewhere, only a CODE of "0" is reported with the server's message and no
                // other change to slot 2.
                JSONObject jsonResult = HttpRequestJSON(linkUrl, AddGlobalParams(params, false), getMainPostObject().toString());
                if (jsonResult != null) {
                    if (jsonResult.getString("CODE").equalsIgnoreCase("0")) {
                        result.put(0, Utils.JSON_String(jsonResult, "CODE"));
                        result.put(1, Utils.JSON_String(jsonResult, "MESSAGE"));
                    } else if (!jsonResult.getString("MESSAGE").isEmpty()) {
                        result.put(0, Utils.JSON_String(jsonResult, "CODE"));
                        result.put(1, Utils.JSON_String(jsonResult, "MESSAGE"));
                        result.put(2, "");
                    } else {
                        result.put(0, Utils.JSON_String(jsonResult, "CODE"));
                        result.put(1, "[CLOUD] Failed To Get Message!!");
                        result.put(2, "");
                    }
                } else {
                    result.put(0, "X-NULL");
                    result.put(1, "Sorry, Failed To Get Result From Cloud!!");
                    result.put(2, "");
                }
            }else{
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");
            }
        } catch (Exception e) {
            // Any failure while building the parameters or reading the reply, including a missing
            // CODE key, is reported here with code X-0013.
            result.put(0, "X-0013");
            result.put(1, e.getMessage());
            result.put(2, "");
        }
        return result;

    }

}
