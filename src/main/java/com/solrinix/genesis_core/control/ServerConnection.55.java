/*
 * Wraps calls to one server endpoint that list a customer's app licences, list the devices under
 * an app licence, fetch GENAP records, and update a renewal record. Each method first calls
 * ResetGlobals, then checks that GLOBAL_SESSION has an app-id and module. It then builds form
 * parameters, passes them through AddGlobalParams, and posts them with getMainPostObject's JSON to
 * ServerURL plus "V1//PUBLIC". The list methods report failures by appending HTML-formatted text
 * to ErrorMessage and returning whatever list they built. The update method reports its outcome in
 * the array it returns.
 */
package com.solrinix.genesis_core.control;

import android.util.SparseArray;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.solrinix.genesis_core.model.genAP;
import com.solrinix.genesis_core.model.genRenewals;
import com.solrinix.genesis_core.model.vcAppStore;
import com.solrinix.genesis_core.model.vcAppStoreDevices;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerConnection {

    /**
     * Callback that takes a single progress text string; none of the requests shown here invoke
     * it.
     */
    public interface ProgressListener {
        void onProgressMessage(String param);
    }

    /**
     * Base address that every request appends "V1//PUBLIC" to; it is read without checks, so it
     * must be set before any call.
     */
    public String ServerURL;

    /**
     * Extra text appended after the X-NULL message whenever the server gives no result; it is
     * final, so callers can only append to it, not replace it.
     */
    public final StringBuilder FailedResultTips = new StringBuilder();

    /**
     * Failures are appended, never replaced, in the shown code, as "CODE: <b>…</b><br>MESSAGE:
     * <b>…</b>" HTML, so callers must check it because the returned list alone cannot show
     * failure.
     */
    public StringBuilder ErrorMessage = new StringBuilder(); // ERROR HANDLER

    // Get Customer vcAppStore Licenses
    public List<vcAppStore> GetvcAppStore(String searchKeyword, String coID, String branchID, String customer, int startpage, int pagemax, boolean pagination) {

        // Created before the try so the method always returns a list, empty when the app-id check,
        // the request or parsing fails.
        final List<vcAppStore> data = new ArrayList<>();
        // Runs before the app-id check, so it happens on every call, including ones that stop at
        // X-APP.
        ResetGlobals();

        try {
            // check if current appid and module was assigned
            if ((GLOBAL_SESSION.CURRENT_APPID.isEmpty()) || (GLOBAL_SESSION.CURRENT_MODULE.isEmpty())) {

                // No request is sent in this branch; the caller gets an empty list and only
                // ErrorMessage shows why.
                ErrorMessage.append("CODE: <b>").append("X-APP").append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!").append("</b>");

            } else {

                String url = ServerURL + "V1//PUBLIC";
                // A ListMultimap keeps every value put under a key, and ArrayListMultimap accepts
                // null values, so a null keyword or customer is passed on rather than rejected
                // here.
                ListMultimap<String, String> postParams = ArrayListMultimap.create();



                postParams.put("action", "CUSTOMER-APPS");
                postParams.put("keyword", searchKeyword);
                postParams.put("customer", customer);
                postParams.put("co", coID);
                postParams.put("branch", branchID);
                postParams.put("page", String.valueOf(startpage));
                postParams.put("pagemax", String.valueOf(pagemax));
                // Paging values are sent as text; for example, startpage 2, pagemax 20 and
                // pagination true give page "2", pagemax "20" and pagination "Y".
                postParams.put("pagination", pagination ? "Y" : "N");

                // The returned map is reassigned, because AddGlobalParams may hand back a
                // different map from the one passed in.
                postParams = AddGlobalParams(postParams, false);
                JSONObject result = HttpRequestJSON(url, postParams, getMainPostObject().toString());


                // A null result means no parsed response came back; that case is reported as
                // X-NULL below and skips SetGlobals.
                if (result != null) {


                    // Only CODE "0", compared ignoring case, counts as success; a missing CODE key
                    // makes getString throw, which ends in the X-0013 catch.
                    if (result.getString("CODE").equalsIgnoreCase("0")) {

                        // DATA
                        if (result.get("RESULT") instanceof JSONArray) {
                            // If RESULT is present but not an array, the list stays empty and no
                            // error is recorded; if RESULT is absent, get throws and X-0013 is
                            // recorded.
                            JSONArray rec = result.getJSONArray("RESULT");

                            for (int i = 0; i < rec.length(); i++) {
                                // An element that is not an object makes getJSONObject throw,
                                // which jumps to the catch; items already added stay in the
                                // returned list.
                                JSONObject jObject = rec.getJSONObject(i);

                                if (null != jObject)
                                    data.add(JSONObjectConvert.JSON2VCAPPSTORE(jObject));

                            }


                        }


                    } else {

                        // A missing MESSAGE key throws here, so the caller sees X-0013 instead of
                        // the server's CODE.
                        if (!result.getString("MESSAGE").isEmpty()) {
                            ErrorMessage.append("CODE: <b>").append(result.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append(result.getString("MESSAGE")).append("</b>");
                        } else {
                            ErrorMessage.append("CODE: <b>").append(result.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                        }


                    }

                    // Runs on both success and server-reported failure, but not when the response
                    // was null or an exception was thrown.
                    SetGlobals(result);

                } else {

                    ErrorMessage.append("CODE: <b>").append("X-NULL").append("</b><br>");
                    ErrorMessage.append("MESSAGE: <b>").append("Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);

                }
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
            // Any exception in the request or parsing ends up here; getMessage may be null, which
            // StringBuilder appends as the text "null".
            ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
        }
        // Same list object on every path, so a partially filled list can come back alongside an
        // X-0013 message.
        return data;
    }

    public List<genAP> GetCurrentAP(String appID) {

        // Follows the same check, request and parse sequence as GetvcAppStore, but sends only the
        // action and global parameters, and converts each row with JSON2GENAP.
        final List<genAP> data = new ArrayList<>();
        ResetGlobals();

        try {
            // check if current appid and module was assigned
            if ((GLOBAL_SESSION.CURRENT_APPID.isEmpty()) || (GLOBAL_SESSION.CURRENT_MODULE.isEmpty())) {

                ErrorMessage.append("CODE: <b>").append("X-APP").append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!").append("</b>");

            } else {

                String url = ServerURL + "V1//PUBLIC";
                ListMultimap<String, String> postParams = ArrayListMultimap.create();



                // No paging or filter values are sent for this action, so the server decides how
                // many rows come back.
                postParams.put("action", "GENAP");

                postParams = AddGlobalParams(postParams, false);
                JSONObject result = HttpRequestJSON(url, postParams, getMainPostObject().toString());


                if (result != null) {


                    if (result.getString("CODE").equalsIgnoreCase("0")) {

                        // DATA
                        if (result.get("RESULT") instanceof JSONArray) {
                            JSONArray rec = result.getJSONArray("RESULT");

                            for (int i = 0; i < rec.length(); i++) {
                                JSONObject jObject = rec.getJSONObject(i);

                                if (null != jObject)
                                    data.add(JSONObjectConvert.JSON2GENAP(jObject));

                            }


                        }


                    } else {

                        if (!result.getString("MESSAGE").isEmpty()) {
                            ErrorMessage.append("CODE: <b>").append(result.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append(result.getString("MESSAGE")).append("</b>");
                        } else {
                            ErrorMessage.append("CODE: <b>").append(result.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                        }


                    }

                    // Same rule as the licence list: server responses update globals whether CODE
                    // is "0" or not.
                    SetGlobals(result);

                } else {

                    ErrorMessage.append("CODE: <b>").append("X-NULL").append("</b><br>");
                    ErrorMessage.append("MESSAGE: <b>").append("Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);

                }
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
            ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
        }
        return data;
    }

    public List<vcAppStoreDevices> GetvcAppStoreDevices(String searchKeyword, String coID, String branchID, String fccustomer, String appid, int startpage, int pagemax, boolean pagination) {

        // Like GetvcAppStore, but narrowed to one app and converting rows with
        // JSON2VCAPPSTOREDEVICE; the same empty-list-plus-ErrorMessage failure rule applies.
        final List<vcAppStoreDevices> data = new ArrayList<>();
        ResetGlobals();

        try {
            // check if current appid and module was assigned
            if ((GLOBAL_SESSION.CURRENT_APPID.isEmpty()) || (GLOBAL_SESSION.CURRENT_MODULE.isEmpty())) {


                ErrorMessage.append("CODE: <b>").append("X-APP").append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!").append("</b>");

            } else {

                String url = ServerURL + "V1//PUBLIC";
                ListMultimap<String, String> postParams = ArrayListMultimap.create();



                postParams.put("action", "CUSTOMER-APP-DEVICES");
                postParams.put("keyword", searchKeyword);
                postParams.put("customer", fccustomer);
                postParams.put("co", coID);
                postParams.put("branch", branchID);
                // Sent alongside the customer, co and branch filters; the server's use of an empty
                // or null appid is not visible here.
                postParams.put("appid", appid);
                postParams.put("page", String.valueOf(startpage));
                postParams.put("pagemax", String.valueOf(pagemax));
                postParams.put("pagination", pagination ? "Y" : "N");

                postParams = AddGlobalParams(postParams, false);
                JSONObject result = HttpRequestJSON(url, postParams, getMainPostObject().toString());


                if (result != null) {


                    if (result.getString("CODE").equalsIgnoreCase("0")) {

                        // DATA
                        if (result.get("RESULT") instanceof JSONArray) {
                            JSONArray rec = result.getJSONArray("RESULT");

                            for (int i = 0; i < rec.length(); i++) {
                                JSONObject jObject = rec.getJSONObject(i);

                                if (null != jObject)
                                    data.add(JSONObjectConvert.JSON2VCAPPSTOREDEVICE(jObject));

                            }


                        }


                    } else {

                        if (!result.getString("MESSAGE").isEmpty()) {
                            ErrorMessage.append("CODE: <b>").append(result.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append(result.getString("MESSAGE")).append("</b>");
                        } else {
                            ErrorMessage.append("CODE: <b>").append(result.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                        }


                    }

                    // Skipped when an exception is thrown, for example while converting a row.
                    SetGlobals(result);

                } else {

                    ErrorMessage.append("CODE: <b>").append("X-NULL").append("</b><br>");
                    ErrorMessage.append("MESSAGE: <b>").append("Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);

                }
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
            ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
        }
        return data;
    }

    // Update renewal record; returns code (0), message (1) and sheet number (2)
    public SparseArray<String>  UpdateGenRenewals(genRenewals data) {

        // All three keys are filled before anything can fail, so callers can always read 0, 1 and
        // 2; the defaults "X-000" and "Failed To Connect" remain only if no later branch
        // overwrites them.
        final SparseArray<String> result = new SparseArray<>();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2,"");
        // Unlike the list methods, this method never writes to ErrorMessage; every outcome is
        // reported through the returned array.
        ResetGlobals();

        try {
            // check if current appid and module was assigned
            if ((GLOBAL_SESSION.CURRENT_APPID.isEmpty()) || (GLOBAL_SESSION.CURRENT_MODULE.isEmpty())) {

                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2,"");

            } else {

                String url = ServerURL + "V1//PUBLIC";
                ListMultimap<String, String> postParams = ArrayListMultimap.create();



                postParams.put("action", "UPDATE_RENEWKEY");
                // Numeric fields are sent as text via String.valueOf; the other renewal fields are
                // passed through as they are, nulls included.
                postParams.put("recid", String.valueOf(data.recID));
                postParams.put("co", data.CO);
                postParams.put("branch", data.BRANCH);
                postParams.put("dateactivated", data.DATEACTIVATED);
                postParams.put("timeactivated", data.TIMEACTIVATED);
                postParams.put("timestamp", data.TIMESTAMP);
                postParams.put("methodactivated", data.METHODACTIVATED);
                postParams.put("status", data.STATUS);
                postParams.put("period", String.valueOf(data.PERIOD));
                postParams.put("licensekey", data.LICENSEKEY);
                postParams.put("renewkey", data.RENEWKEY);
                postParams.put("serialno", data.SERIALNO);
                postParams.put("name", data.NAME);

                postParams = AddGlobalParams(postParams, false);
                // Named data1 because the parameter already uses data; the returned array is
                // called result.
                JSONObject data1 = HttpRequestJSON(url, postParams, getMainPostObject().toString());


                if (data1 != null) {


                    // On success all three slots come from the response through Utils.JSON_String,
                    // including SHEETNO, which is the only path that can set slot 2 to something
                    // other than "".
                    if (data1.getString("CODE").equalsIgnoreCase("0")) {

                        result.put(0, Utils.JSON_String(data1, "CODE"));
                        result.put(1,  Utils.JSON_String(data1, "MESSAGE"));
                        result.put(2,Utils.JSON_String(data1, "SHEETNO"));


                    } else {

                        // A missing MESSAGE key throws here and ends in the X-0013 catch instead
                        // of the branches below.
                        if (!data1.getString("MESSAGE").isEmpty()) {

                            result.put(0, Utils.JSON_String(data1, "CODE"));
                            result.put(1, Utils.JSON_String(data1, "MESSAGE"));
                            result.put(2,"");

                        } else {

                            result.put(0, Utils.JSON_String(data1, "CODE"));
                            result.put(1, "[CLOUD] Failed To Get Message!!");
                            result.put(2,"");

                        }

                    }


                } else {

                    // The reported address here is ServerURL plus "V1/", not the full path that
                    // was posted to.
                    result.put(0, "X-NULL");
                    result.put(1, "Sorry, Failed To Get Result From Server(" + ServerURL + "V1/)!!" + FailedResultTips);
                    result.put(2,"");
                }
            }
        } catch (Exception ex) {
            // Slot 1 takes the exception message as it is, so it can be null; slot 2 is reset to
            // "" so no SHEETNO from a partly read response is returned.
            result.put(0, "X-0013");
            result.put(1,  ex.getMessage());
            result.put(2,"");
        }
        // No SetGlobals call happens in this method on any path, unlike the three list requests.
        return result;
    }

}
