/*
 * Wraps each cloud call as one HTTP request built from a multimap of form values. A method checks
 * that GLOBAL_SESSION holds an app id, builds the endpoint from ServerURL, fills in an "action"
 * and its fields, passes the map through AddGlobalParams, then sends it with HttpRequestJSON
 * together with getMainPostObject() as a string. The write methods (widget save, remove and
 * reorder, push notification, blacklist removal) answer with a SparseArray holding a code and a
 * message. The read methods (sales reps, warehouses, taxes) return parsed model objects, pass each
 * one to GLOBAL_SESSION.myDB, and report failures through ErrorMessage. Every reply is judged by
 * its "CODE" field, where "0" means success.
 */
package com.solrinix.genesis_core.control;

import android.util.SparseArray;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.solrinix.genesis_core.model.SYSWH;
import com.solrinix.genesis_core.model.SysAppWidget;
import com.solrinix.genesis_core.model.SysSalesRep;
import com.solrinix.genesis_core.model.SysTax;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Callers set ServerURL before any request; every method reads it at call time, so changing it
 * affects only later calls.
 */
public class ServerConnection {
    /**
     * Base address that every endpoint is appended to by plain concatenation, so it must already
     * end with a separator; with a base ending in "api/" and app id "abc1", writes go to
     * "api/V1/LOCAL-PUT/ABC1/".
     */
    public String ServerURL;
    /**
     * Extra text appended after the X-NULL message of the read methods; the reference is final,
     * and this class only reads its contents and never clears them.
     */
    public final StringBuilder FailedResultTips = new StringBuilder();
    /**
     * Replaced by a fresh StringBuilder at the start of every read method, so it describes only
     * the latest read, and a caller holding an older reference keeps the previous text. The write
     * methods leave it untouched and report through their returned SparseArray instead. The text
     * is HTML, with the code and the message in bold and separated by a line break.
     */
    public StringBuilder ErrorMessage = new StringBuilder();
    /**
     * Sends the fields of one SysAppWidget with action SAVE_APP_WIDGET and returns key 0 = code,
     * key 1 = message, key 2 = an extra slot that is always "". RECID, LINE and MAX_ITEMS go out
     * as decimal strings, so a RECID of 0 is sent as "0".
     */
    public SparseArray<String> saveAppWidget(SysAppWidget value){
        SparseArray<String> result = new SparseArray<>();

        // Defaults are put first so that key 2 already holds "" on the success path, which never
        // writes it.
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");
        // ResetGlobals runs before the app id check, so it happens even when the call returns
        // early with X-APP.
        ResetGlobals();

        try{
            // A missing app id returns X-APP without contacting the server. Because the check sits
            // inside the try, a null CURRENT_APPID throws and ends in the X-0013 branch with the
            // exception message instead.
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty()){
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");
                return result;
            }

            // The app id is upper-cased before it goes into the path, so "abc1" and "ABC1" reach
            // the same endpoint.
            String urlServer = ServerURL + "V1/LOCAL-PUT/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
            // A multimap keeps every value put under a key, in insertion order; here each key is
            // put once.
            ListMultimap<String, String> listOfValues = ArrayListMultimap.create();

            listOfValues.put("action", "SAVE_APP_WIDGET");
            listOfValues.put("id", String.valueOf(value.RECID));
            listOfValues.put("line", String.valueOf(value.LINE));
            listOfValues.put("max_items", String.valueOf(value.MAX_ITEMS));
            // Text fields go in as they are, so a null PAGE, APP or other text field is stored in
            // the multimap unchanged.
            listOfValues.put("page", value.PAGE);
            listOfValues.put("app", value.APP);
            listOfValues.put("type", value.TYPE);
            listOfValues.put("desc", value.DESCRIPTION);
            listOfValues.put("display", value.DISPLAY);
            listOfValues.put("view_more", value.VIEW_MORE);
            listOfValues.put("layout", value.LAYOUT);
            listOfValues.put("param", value.PARAM);

            // Every write request in this class carries ls=Y after its own fields and before the
            // global parameters are added.
            listOfValues.put("ls", "Y");

            // The map returned by AddGlobalParams replaces the local one, so exactly what it
            // returns is sent; every method in this class passes false here.
            listOfValues = this.AddGlobalParams(listOfValues, false);
            // A null reply is treated below as a failure to get any result; any exception thrown
            // while sending is caught at the end and reported as X-0013.
            JSONObject jsonRootObject = this.HttpRequestJSON(urlServer, listOfValues, this.getMainPostObject().toString());

            if (jsonRootObject != null){
                // getString throws when CODE is absent, which lands in the catch as X-0013; the
                // comparison ignores case, but only "0" counts as success.
                if(jsonRootObject.getString("CODE").equalsIgnoreCase("0")) {
                    // On success the server's own code and message are copied, so key 0 holds the
                    // value read through Utils.JSON_String rather than a literal "0".
                    result.put(0, Utils.JSON_String(jsonRootObject,"CODE"));
                    result.put(1, Utils.JSON_String(jsonRootObject,"MESSAGE"));

                    return result;
                } else {
                    // A server error with an empty MESSAGE gets a fixed fallback text so callers
                    // never show a blank reason; a missing MESSAGE throws and becomes X-0013.
                    if (!jsonRootObject.getString("MESSAGE").isEmpty()) {
                        result.put(0, Utils.JSON_String(jsonRootObject,"CODE"));
                        result.put(1, Utils.JSON_String(jsonRootObject,"MESSAGE"));
                        result.put(2, "");

                    } else {
                        result.put(0, Utils.JSON_String(jsonRootObject,"CODE"));
                        result.put(1, "[CLOUD] Failed To Get Message!!");
                        result.put(2, "");
                    }

                    return result;
                }
            } else {
                // X-NULL separates "no parsed reply" from a server error, which always carries the
                // server's own CODE.
                result.put(0, "X-NULL");
                result.put(1, "Sorry, Failed To Get Result From Cloud!!");
                result.put(2, "");

                return result;
            }
        } catch (Exception ex) {
            // ex.getMessage() can be null, in which case key 1 holds null rather than text.
            result.put(0, "X-0013");
            result.put(1, ex.getMessage());
            result.put(2, "");

            return result;
        }
    }

    /**
     * Sends one push request with action PUSH_NOTIFICATION. Title, body and the five noti_param
     * values are sent as given, docTP goes out under "txtp" and docNo under "docno". Returns the
     * same three-slot SparseArray as saveAppWidget.
     */
    public SparseArray<String> SendPushNotification(
            String fcm_project,
            String title,
            String body,
            String noti_action,
            String docTP,
            String docNo,
            String noti_param1,
            String noti_param2,
            String noti_param3,
            String noti_param4,
            String noti_param5,
            String[] devices
    ){
        SparseArray<String> result = new SparseArray<>();

        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");
        ResetGlobals();

        try{
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty()){
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");
                return result;
            }

            String urlServer = ServerURL + "V1/LOCAL-PUT/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
            ListMultimap<String, String> listOfValues = ArrayListMultimap.create();

            listOfValues.put("action", "PUSH_NOTIFICATION");
            listOfValues.put("fcm_project", fcm_project);
            listOfValues.put("title", title);
            listOfValues.put("body", body);
            listOfValues.put("noti_action", noti_action);
            listOfValues.put("docno", docNo);
            listOfValues.put("txtp", docTP);
            listOfValues.put("noti_param1", noti_param1);
            listOfValues.put("noti_param2", noti_param2);
            listOfValues.put("noti_param3", noti_param3);
            listOfValues.put("noti_param4", noti_param4);
            listOfValues.put("noti_param5", noti_param5);
            // Each device adds another "devices[]" entry rather than replacing the previous one,
            // so three tokens give three entries in array order. An empty array sends none, and a
            // null array throws and is returned as X-0013.
            for (String device : devices) {
                listOfValues.put("devices[]", device);
            }

            // ls=Y is put after all device entries, so it follows them in the multimap order.
            listOfValues.put("ls", "Y");

            listOfValues = this.AddGlobalParams(listOfValues, false);
            JSONObject jsonRootObject = this.HttpRequestJSON(urlServer, listOfValues, this.getMainPostObject().toString());

            // Reply handling matches saveAppWidget: CODE "0" copies code and message, any other
            // code copies the server message or the fallback text, and a null reply gives X-NULL.
            if (jsonRootObject != null){
                if(jsonRootObject.getString("CODE").equalsIgnoreCase("0")) {
                    result.put(0, Utils.JSON_String(jsonRootObject,"CODE"));
                    result.put(1, Utils.JSON_String(jsonRootObject,"MESSAGE"));

                    return result;
                } else {
                    if (!jsonRootObject.getString("MESSAGE").isEmpty()) {
                        result.put(0, Utils.JSON_String(jsonRootObject,"CODE"));
                        result.put(1, Utils.JSON_String(jsonRootObject,"MESSAGE"));
                        result.put(2, "");

                    } else {
                        result.put(0, Utils.JSON_String(jsonRootObject,"CODE"));
                        result.put(1, "[CLOUD] Failed To Get Message!!");
                        result.put(2, "");
                    }

                    return result;
                }
            } else {
                result.put(0, "X-NULL");
                result.put(1, "Sorry, Failed To Get Result From Cloud!!");
                result.put(2, "");

                return result;
            }
        } catch (Exception ex) {
            result.put(0, "X-0013");
            result.put(1, ex.getMessage());
            result.put(2, "");

            return result;
        }
    }

    /**
     * Deletes one widget by record id with action REMOVE_APP_WIDGET; only the id and ls are sent
     * before the global parameters.
     */
    public SparseArray<String> removeAppWidget(int recid){
        SparseArray<String> result = new SparseArray<>();

        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");
        ResetGlobals();

        try{
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty()){
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");
                return result;
            }

            String urlServer = ServerURL + "V1/LOCAL-PUT/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
            ListMultimap<String, String> listOfValues = ArrayListMultimap.create();

            listOfValues.put("action", "REMOVE_APP_WIDGET");
            // The int id is sent as its decimal string, so a zero or negative recid is passed
            // through unchanged and any range check is left to the server.
            listOfValues.put("id", String.valueOf(recid));
            listOfValues.put("ls", "Y");

            listOfValues = this.AddGlobalParams(listOfValues, false);
            JSONObject jsonRootObject = this.HttpRequestJSON(urlServer, listOfValues, this.getMainPostObject().toString());

            if (jsonRootObject != null){
                // Success and failure branches mirror saveAppWidget: key 0 gets the server code,
                // key 1 its message or the fallback text, and key 2 stays "".
                if(jsonRootObject.getString("CODE").equalsIgnoreCase("0")) {
                    result.put(0, Utils.JSON_String(jsonRootObject,"CODE"));
                    result.put(1, Utils.JSON_String(jsonRootObject,"MESSAGE"));

                    return result;
                } else {
                    if (!jsonRootObject.getString("MESSAGE").isEmpty()) {
                        result.put(0, Utils.JSON_String(jsonRootObject,"CODE"));
                        result.put(1, Utils.JSON_String(jsonRootObject,"MESSAGE"));
                        result.put(2, "");

                    } else {
                        result.put(0, Utils.JSON_String(jsonRootObject,"CODE"));
                        result.put(1, "[CLOUD] Failed To Get Message!!");
                        result.put(2, "");
                    }

                    return result;
                }
            } else {
                result.put(0, "X-NULL");
                result.put(1, "Sorry, Failed To Get Result From Cloud!!");
                result.put(2, "");

                return result;
            }
        } catch (Exception ex) {
            result.put(0, "X-0013");
            result.put(1, ex.getMessage());
            result.put(2, "");

            return result;
        }
    }
    /**
     * Same request shape as removeAppWidget, differing only in the action name
     * REMOVE_STK_APPBLACKLIST, so both return the same local codes X-APP, X-NULL and X-0013.
     */
    public SparseArray<String> removeAppStockBlacklist(int recid){
        SparseArray<String> result = new SparseArray<>();

        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");
        ResetGlobals();

        try{
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty()){
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");
                return result;
            }

            String urlServer = ServerURL + "V1/LOCAL-PUT/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
            ListMultimap<String, String> listOfValues = ArrayListMultimap.create();

            listOfValues.put("action", "REMOVE_STK_APPBLACKLIST");
            listOfValues.put("id", String.valueOf(recid));
            listOfValues.put("ls", "Y");

            listOfValues = this.AddGlobalParams(listOfValues, false);
            JSONObject jsonRootObject = this.HttpRequestJSON(urlServer, listOfValues, this.getMainPostObject().toString());

            if (jsonRootObject != null){
                if(jsonRootObject.getString("CODE").equalsIgnoreCase("0")) {
                    result.put(0, Utils.JSON_String(jsonRootObject,"CODE"));
                    result.put(1, Utils.JSON_String(jsonRootObject,"MESSAGE"));

                    return result;
                } else {
                    if (!jsonRootObject.getString("MESSAGE").isEmpty()) {
                        result.put(0, Utils.JSON_String(jsonRootObject,"CODE"));
                        result.put(1, Utils.JSON_String(jsonRootObject,"MESSAGE"));
                        result.put(2, "");

                    } else {
                        result.put(0, Utils.JSON_String(jsonRootObject,"CODE"));
                        result.put(1, "[CLOUD] Failed To Get Message!!");
                        result.put(2, "");
                    }

                    return result;
                }
            } else {
                // A null reply here gives X-NULL with a fixed message; unlike the read methods, it
                // includes neither ServerURL nor FailedResultTips.
                result.put(0, "X-NULL");
                result.put(1, "Sorry, Failed To Get Result From Cloud!!");
                result.put(2, "");

                return result;
            }
        } catch (Exception ex) {
            result.put(0, "X-0013");
            result.put(1, ex.getMessage());
            result.put(2, "");

            return result;
        }
    }

    /**
     * Sends one record id and its new line, together with a second record id and line, in a single
     * CHANGE_APP_WIDGET_LINE request; page and app_name are sent alongside them.
     */
    public SparseArray<String> changeAppWidgetLine(String page, String app_name, int recid, int new_line, int old_recid, int old_line){
        SparseArray<String> result = new SparseArray<>();

        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");
        ResetGlobals();

        try{
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty()){
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");
                return result;
            }

            String urlServer = ServerURL + "V1/LOCAL-PUT/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
            ListMultimap<String, String> listOfValues = ArrayListMultimap.create();

            listOfValues.put("action", "CHANGE_APP_WIDGET_LINE");
            // The record id goes out under the key "recid" here, while saveAppWidget and the
            // remove methods use "id".
            listOfValues.put("recid", String.valueOf(recid));
            listOfValues.put("line", String.valueOf(new_line));
            listOfValues.put("old_line", String.valueOf(old_line));
            listOfValues.put("old_recid", String.valueOf(old_recid));

            listOfValues.put("page", page);
            listOfValues.put("app", app_name);

            listOfValues.put("ls", "Y");

            listOfValues = this.AddGlobalParams(listOfValues, false);
            JSONObject jsonRootObject = this.HttpRequestJSON(urlServer, listOfValues, this.getMainPostObject().toString());

            if (jsonRootObject != null){
                // Reply handling is the same as the other write methods, so only CODE "0" returns
                // the server's message as a success.
                if(jsonRootObject.getString("CODE").equalsIgnoreCase("0")) {
                    result.put(0, Utils.JSON_String(jsonRootObject,"CODE"));
                    result.put(1, Utils.JSON_String(jsonRootObject,"MESSAGE"));

                    return result;
                } else {
                    if (!jsonRootObject.getString("MESSAGE").isEmpty()) {
                        result.put(0, Utils.JSON_String(jsonRootObject,"CODE"));
                        result.put(1, Utils.JSON_String(jsonRootObject,"MESSAGE"));
                        result.put(2, "");

                    } else {
                        result.put(0, Utils.JSON_String(jsonRootObject,"CODE"));
                        result.put(1, "[CLOUD] Failed To Get Message!!");
                        result.put(2, "");
                    }

                    return result;
                }
            } else {
                result.put(0, "X-NULL");
                result.put(1, "Sorry, Failed To Get Result From Cloud!!");
                result.put(2, "");

                return result;
            }
        } catch (Exception ex) {
            result.put(0, "X-0013");
            result.put(1, ex.getMessage());
            result.put(2, "");

            return result;
        }
    }

    /**
     * Reads one page of sales reps with action SALEREP and returns a list that is never null. On
     * any failure the list comes back empty or partly filled and ErrorMessage holds the reason, so
     * callers must check ErrorMessage rather than the list size to tell an empty result from an
     * error.
     */
    public List<SysSalesRep> GetSaleReps(int page, int pageMax, boolean pagination){
        List<SysSalesRep> result = new ArrayList<>();
        // Reset before the checks, so a call that succeeds leaves ErrorMessage empty and a length
        // of zero means success.
        ErrorMessage = new StringBuilder();

        try{
            // Reads also require CURRENT_MODULE, which the write methods do not check; if either
            // one is empty, the method returns X-APP.
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()){
                ErrorMessage.append("CODE: ").append("<b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: ").append("<b>Sorry, App-ID is Missing!!</b>");

                return result;
            }

            // Reads use LOCAL-GET where writes use LOCAL-PUT, under the same upper-cased app id.
            String urlServer = ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
            ListMultimap<String, String> listOfValues = ArrayListMultimap.create();

            listOfValues.put("action", "SALEREP");
            listOfValues.put("page", String.valueOf(page));
            listOfValues.put("pagemax", String.valueOf(pageMax));
            // true sends "Y" and false sends "N"; page and pageMax go out as decimal strings, so
            // page 2 with pageMax 20 sends "2" and "20".
            listOfValues.put("pagination", (pagination) ? "Y" : "N");

            listOfValues = this.AddGlobalParams(listOfValues, false);
            JSONObject jsonRootObject = this.HttpRequestJSON(urlServer, listOfValues, this.getMainPostObject().toString());

            if (jsonRootObject != null){
                if(jsonRootObject.getString("CODE").equalsIgnoreCase("0")) {
                    // get throws when RESULT is missing, so a success reply without it goes to the
                    // catch as X-0013. A RESULT that is present but not an array is skipped,
                    // returning an empty list with no error text.
                    if (jsonRootObject.get("RESULT") instanceof JSONArray){
                        JSONArray jsonRowObjects = jsonRootObject.getJSONArray("RESULT");
                        SysSalesRep data;
                        JSONObject jsonRow;

                        // Rows are handled in array order, so the returned list keeps the server's
                        // order.
                        for (int intReturn = 0; intReturn < jsonRowObjects.length(); intReturn ++){
                            jsonRow = jsonRowObjects.getJSONObject(intReturn);
                            if (jsonRow != null){
                                // Rows that JSON2REPS turns into null are left out of both the
                                // database call and the returned list.
                                data = JSONObjectConvert.JSON2REPS(jsonRow);

                                if(data != null) {
                                    // Each rep is passed to myDB.updateSalesReps before it is
                                    // added. If a later row throws, earlier rows have already been
                                    // passed on, and the catch still returns the partial list.
                                    GLOBAL_SESSION.myDB.updateSalesReps(data);
                                    result.add(data);
                                }
                            }
                        }
                    }

                    return result;
                } else {
                    if (!jsonRootObject.getString("MESSAGE").isEmpty()) {
                        // The server's CODE and MESSAGE are wrapped in bold tags; code 5 with
                        // message "No data" gives "CODE: <b>5</b><br>MESSAGE: <b>No data</b>".
                        ErrorMessage.append("CODE: <b>").append(jsonRootObject.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(jsonRootObject.getString("MESSAGE")).append("</b>");
                    } else {
                        ErrorMessage.append("CODE: <b>").append(jsonRootObject.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!</b>");
                    }

                    return result;
                }
            } else {
                ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                // The X-NULL text names the ServerURL that was used and then appends whatever
                // FailedResultTips holds, so the base address in use shows in the message.
                ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(this.ServerURL).append(")!!</b>").append(FailedResultTips);

                return result;
            }
        } catch (Exception ex) {
            // The exception is not rethrown; only its message reaches ErrorMessage.
            ex.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            // StringBuilder appends a null exception message as the text "null".
            ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");

            return result;
        }
    }

    /**
     * Same flow as GetSaleReps with action WH, also sending source_branch and keyword. The
     * annotation only silences the inspection for an unused return value; rows are passed to
     * myDB.updateWH whether or not the list is used.
     */
    @SuppressWarnings("UnusedReturnValue")
    public List<SYSWH> GetWHes(String branch, String keyword, int page, int pageMax, boolean pagination){
        List<SYSWH> result = new ArrayList<>();
        ErrorMessage = new StringBuilder();

        try{
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()){
                ErrorMessage.append("CODE: ").append("<b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: ").append("<b>Sorry, App-ID is Missing!!</b>");

                return result;
            }

            String urlServer = ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
            ListMultimap<String, String> listOfValues = ArrayListMultimap.create();

            listOfValues.put("action", "WH");
            // branch and keyword go in unchanged, null or empty included, so any filtering on them
            // is decided by the server.
            listOfValues.put("source_branch", branch);
            listOfValues.put("keyword", keyword);
            listOfValues.put("page", String.valueOf(page));
            listOfValues.put("pagemax", String.valueOf(pageMax));
            listOfValues.put("pagination", (pagination) ? "Y" : "N");

            listOfValues = this.AddGlobalParams(listOfValues, false);
            JSONObject jsonRootObject = this.HttpRequestJSON(urlServer, listOfValues, this.getMainPostObject().toString());

            if (jsonRootObject != null){
                if(jsonRootObject.getString("CODE").equalsIgnoreCase("0")) {
                    if (jsonRootObject.get("RESULT") instanceof JSONArray){
                        JSONArray jsonRowObjects = jsonRootObject.getJSONArray("RESULT");
                        SYSWH data;
                        JSONObject jsonRow;

                        for (int intReturn = 0; intReturn < jsonRowObjects.length(); intReturn ++){
                            jsonRow = jsonRowObjects.getJSONObject(intReturn);
                            if (jsonRow != null){
                                // Converted warehouses are passed to updateWH one by one and then
                                // added; a null conversion skips both steps.
                                data = JSONObjectConvert.JSON2WH(jsonRow);

                                if(data != null) {
                                    GLOBAL_SESSION.myDB.updateWH(data);
                                    result.add(data);
                                }
                            }
                        }
                    }

                    return result;
                } else {
                    if (!jsonRootObject.getString("MESSAGE").isEmpty()) {
                        ErrorMessage.append("CODE: <b>").append(jsonRootObject.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(jsonRootObject.getString("MESSAGE")).append("</b>");
                    } else {
                        ErrorMessage.append("CODE: <b>").append(jsonRootObject.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!</b>");
                    }

                    return result;
                }
            } else {
                ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                // Same X-NULL text as GetSaleReps, including the ServerURL and FailedResultTips.
                ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(this.ServerURL).append(")!!</b>").append(FailedResultTips);

                return result;
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");

            return result;
        }
    }

    /**
     * Same paged read as GetSaleReps with action TAX, passing each converted SysTax to
     * updateSysTax.
     */
    public List<SysTax> GetTAXes(int page, int pageMax, boolean pagination){
        List<SysTax> result = new ArrayList<>();
        ErrorMessage = new StringBuilder();

        try{
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()){
                ErrorMessage.append("CODE: ").append("<b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: ").append("<b>Sorry, App-ID is Missing!!</b>");

                return result;
            }

            String urlServer = ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
            ListMultimap<String, String> listOfValues = ArrayListMultimap.create();

            listOfValues.put("action", "TAX");
            listOfValues.put("page", String.valueOf(page));
            listOfValues.put("pagemax", String.valueOf(pageMax));
            // Paging values are encoded exactly as in GetSaleReps, with "Y" or "N" for the
            // pagination flag.
            listOfValues.put("pagination", (pagination) ? "Y" : "N");

            listOfValues = this.AddGlobalParams(listOfValues, false);
            JSONObject jsonRootObject = this.HttpRequestJSON(urlServer, listOfValues, this.getMainPostObject().toString());

            if (jsonRootObject != null){
                if(jsonRootObject.getString("CODE").equalsIgnoreCase("0")) {
                    if (jsonRootObject.get("RESULT") instanceof JSONArray){
                        JSONArray jsonRowObjects = jsonRootObject.getJSONArray("RESULT");
                        SysTax data;
                        JSONObject jsonRow;

                        for (int intReturn = 0; intReturn < jsonRowObjects.length(); intReturn ++){
                            jsonRow = jsonRowObjects.getJSONObject(intReturn);
                            if (jsonRow != null){
                                data = JSONObjectConvert.JSON2TAX(jsonRow);

                                if(data != null) {
                                    // As in the other reads, an exception after this point still
                                    // returns the rows already added.
                                    GLOBAL_SESSION.myDB.updateSysTax(data);
                                    result.add(data);
                                }
                            }
                        }
                    }

                    return result;
                } else {
                    if (!jsonRootObject.getString("MESSAGE").isEmpty()) {
                        ErrorMessage.append("CODE: <b>").append(jsonRootObject.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(jsonRootObject.getString("MESSAGE")).append("</b>");
                    } else {
                        ErrorMessage.append("CODE: <b>").append(jsonRootObject.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!</b>");
                    }

                    return result;
                }
            } else {
                ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(this.ServerURL).append(")!!</b>").append(FailedResultTips);

                return result;
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");

            return result;
        }
    }

    /**
     * Looks up taxes by vatcode with the same TAX action as GetTAXes but without paging values,
     * and returns a single SysTax or null. Null covers both "nothing found" and every failure, so
     * ErrorMessage tells them apart.
     */
    public SysTax GetTAX(String vatcode){
        ErrorMessage = new StringBuilder();
        // Stays null when RESULT is empty or not an array, and on every error path that comes
        // before a row is converted.
        SysTax result = null;

        try{
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()){
                ErrorMessage.append("CODE: ").append("<b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: ").append("<b>Sorry, App-ID is Missing!!</b>");

                return result;
            }

            String urlServer = ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
            ListMultimap<String, String> listOfValues = ArrayListMultimap.create();

            listOfValues.put("action", "TAX");
            // No page, pagemax or pagination keys are sent, so only vatcode and the global
            // parameters narrow the request.
            listOfValues.put("vatcode", vatcode);

            listOfValues = this.AddGlobalParams(listOfValues, false);
            JSONObject jsonRootObject = this.HttpRequestJSON(urlServer, listOfValues, this.getMainPostObject().toString());

            if (jsonRootObject != null){
                if(jsonRootObject.getString("CODE").equalsIgnoreCase("0")) {
                    if (jsonRootObject.get("RESULT") instanceof JSONArray){
                        JSONArray jsonRowObjects = jsonRootObject.getJSONArray("RESULT");
                        JSONObject jsonRow;

                        // Every row overwrites result, so with several rows the conversion of the
                        // last row is returned; unlike GetTAXes, nothing is passed to myDB here.
                        for (int intReturn = 0; intReturn < jsonRowObjects.length(); intReturn ++){
                            jsonRow = jsonRowObjects.getJSONObject(intReturn);
                            if (jsonRow != null){
                                result = JSONObjectConvert.JSON2TAX(jsonRow);
                            }
                        }
                    }

                    return result;
                } else {
                    if (!jsonRootObject.getString("MESSAGE").isEmpty()) {
                        ErrorMessage.append("CODE: <b>").append(jsonRootObject.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(jsonRootObject.getString("MESSAGE")).append("</b>");
                    } else {
                        ErrorMessage.append("CODE: <b>").append(jsonRootObject.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!</b>");
                    }

                    return result;
                }
            } else {
                // Same X-NULL text as the other reads; the return value stays null.
                ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(this.ServerURL).append(")!!</b>").append(FailedResultTips);

                return result;
            }
        } catch (Exception ex) {
            // The catch returns whatever result held when the exception was thrown, which is null
            // unless a row had already been converted.
            ex.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");

            return result;
        }
    }
}
