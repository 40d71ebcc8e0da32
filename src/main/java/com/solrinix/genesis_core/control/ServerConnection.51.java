/*
 * Fetches delivery-trip data, trip images, logs and returns, and fleet employee and vehicle lists
 * from a remote JSON service, and turns each returned row into a model object. Every public method
 * follows the same sequence: ResetGlobals, a check that GLOBAL_SESSION holds an app id and module,
 * building a URL and a multimap of form parameters, one HttpRequestJSON call, parsing the
 * CODE/RESULT/MESSAGE envelope, then SetGlobals. Each method returns a list that is never null.
 * Failures do not throw to the caller; they are written as HTML-tagged CODE and MESSAGE lines into
 * the shared ErrorMessage builder, so callers check it after a call.
 */
package com.solrinix.genesis_core.control;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.solrinix.genesis_core.model.DeliveryTrip;
import com.solrinix.genesis_core.model.DeliveryTripImage;
import com.solrinix.genesis_core.model.DeliveryTripLog;
import com.solrinix.genesis_core.model.DeliveryTripRetn;
import com.solrinix.genesis_core.model.FLTEMPLOYEES;
import com.solrinix.genesis_core.model.FLTVEHICLES;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerConnection {
    /**
     * Base address placed directly in front of "V1/LOCAL-GET" with no separator added, so it must
     * already end with whatever separator the server expects.
     */
    public String ServerURL;

    /**
     * The reference is final but its contents can change; nothing in this class writes to it, and
     * it is only appended to the end of the X-NULL message when the server returns no result.
     */
    public final StringBuilder FailedResultTips = new StringBuilder();
    /**
     * Every failure path in every method appends to this one builder. Read it after a call returns
     * and before the next call on the same instance.
     */
    public StringBuilder ErrorMessage = new StringBuilder();

    /**
     * Requests the images of one trip sheet as a single unpaginated list. An empty result can mean
     * no images, a failure (ErrorMessage has text), or a RESULT value that is not an array, which
     * appends nothing.
     */
    public List<DeliveryTripImage> GetDeliveryTripImages(String SheetNo){
        List<DeliveryTripImage> resultData = new ArrayList<>();
        String Action = "V1/LOCAL-GET";

        String ConnectURL = "";
        JSONObject ResultCursor;
        JSONArray ResultNodes;

        // Called before the app-id check, so even the X-APP early return happens after the reset.
        ResetGlobals();

        try {
            // CHECK
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                // Returns before any request is made and before SetGlobals runs; the caller gets
                // an empty list.
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                return resultData;
            }

            // PREPARE
            ConnectURL = ServerURL + Action + "/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

            // The URL above has the form ServerURL + "V1/LOCAL-GET/" + upper-cased app id + "/",
            // so ServerURL "S/" and app id "abc" give "S/V1/LOCAL-GET/ABC/". A ListMultimap is
            // used because keys may repeat, as the status[] filters in the other methods do.
            ListMultimap<String, String> InputParams = ArrayListMultimap.create();
            InputParams.put("action","TRIP-IMAGES");
            InputParams.put("sheetno",SheetNo);
            // "N" asks for every image at once; this method sends no page or pagemax values.
            InputParams.put("pagination", "N" );

            // The parameter map passes through AddGlobalParams before sending, and the string form
            // of getMainPostObject() goes as the third argument. A null return goes to the X-NULL
            // branch below.
            ResultCursor = HttpRequestJSON(ConnectURL, AddGlobalParams(InputParams, false), getMainPostObject().toString());

            if ( ResultCursor != null ) {
                // The success code is compared as text and ignores case, so only "0" counts as
                // success. getString throws a JSONException if CODE is absent, and that lands in
                // the X-0013 catch.
                if (ResultCursor.getString("CODE").equalsIgnoreCase("0")) {
                    // get throws if RESULT is missing. If RESULT exists but is not an array, the
                    // list stays empty and no error text is written.
                    if (ResultCursor.get("RESULT") instanceof JSONArray) {
                        ResultNodes = ResultCursor.getJSONArray("RESULT");
                        DeliveryTripImage eTmpNode;
                        // Rows are added one by one, so if a conversion throws partway, the catch
                        // records X-0013 and the rows already added are still returned.
                        for (int i = 0; i < ResultNodes.length(); i++) {
                            JSONObject ResultNode = ResultNodes.getJSONObject(i);
                            if (ResultNode == null) continue;
                            eTmpNode = JSONObjectConvert.JSON2TRIPIMG_OBJ(ResultNode);
                            resultData.add(eTmpNode);
                        }
                    }
                } else{
                    // The generic "[CLOUD]" text is used only when MESSAGE is present but empty. A
                    // missing MESSAGE key throws and is reported as X-0013 instead.
                    if (!ResultCursor.getString("MESSAGE").isEmpty()) {
                        ErrorMessage.append("CODE: <b>").append(ResultCursor.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(ResultCursor.getString("MESSAGE")).append("</b>");
                    } else {
                        ErrorMessage.append("CODE: <b>").append(ResultCursor.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                    }
                }
                // Runs after both a success and a server-reported error, but not when the response
                // is null or an exception was thrown.
                SetGlobals(ResultCursor);
            } else{
                ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                // ServerURL goes into the message so the failing address can be seen, and
                // FailedResultTips follows it.
                ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            // Any exception in the try block ends up here, including JSON key errors, conversion
            // failures and a null array argument in the methods that loop over one. getMessage()
            // may be null, and StringBuilder then appends the text "null".
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }

        // Reached on every path except the X-APP return, and holds whatever rows were converted
        // before any failure.
        return resultData;
    }

    /**
     * Short form of the log query: it sends the same TRIP-LOGS action as the longer overload at
     * the end, with txtp and docno empty and no dispatchno, actions[], page or pagemax, and asks
     * for an unpaginated result.
     */
    public List<DeliveryTripLog> GetDeliveryTripLogs(String SheetNo){
        List<DeliveryTripLog> resultData = new ArrayList<>();
        String Action = "V1/LOCAL-GET";

        String ConnectURL = "";
        JSONObject ResultCursor;
        JSONArray ResultNodes;

        ResetGlobals();

        try {
            // CHECK
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                return resultData;
            }

            // PREPARE
            ConnectURL = ServerURL + Action + "/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

            ListMultimap<String, String> InputParams = ArrayListMultimap.create();
            InputParams.put("action","TRIP-LOGS");
            InputParams.put("sheetno",SheetNo);
            // txtp and docno are sent as empty strings rather than left out, so the server
            // receives both keys.
            InputParams.put("txtp", "" );
            InputParams.put("docno", "" );
            InputParams.put("pagination", "N" );

            // Same request path as the image query. Only the action and the filter keys differ.
            ResultCursor = HttpRequestJSON(ConnectURL, AddGlobalParams(InputParams, false), getMainPostObject().toString());

            if ( ResultCursor != null ) {
                if (ResultCursor.getString("CODE").equalsIgnoreCase("0")) {
                    if (ResultCursor.get("RESULT") instanceof JSONArray) {
                        ResultNodes = ResultCursor.getJSONArray("RESULT");
                        DeliveryTripLog eTmpNode;
                        for (int i = 0; i < ResultNodes.length(); i++) {
                            JSONObject ResultNode = ResultNodes.getJSONObject(i);
                            if (ResultNode == null) continue;
                            // Rows go through the same converter that the longer
                            // GetDeliveryTripLogs overload uses, so both overloads return
                            // DeliveryTripLog objects built the same way.
                            eTmpNode = JSONObjectConvert.JSON2DeliveryTripLog(ResultNode);
                            resultData.add(eTmpNode);
                        }
                    }
                } else{
                    if (!ResultCursor.getString("MESSAGE").isEmpty()) {
                        ErrorMessage.append("CODE: <b>").append(ResultCursor.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(ResultCursor.getString("MESSAGE")).append("</b>");
                    } else {
                        ErrorMessage.append("CODE: <b>").append(ResultCursor.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                    }
                }
                // Called only once a response object exists, whatever its CODE.
                SetGlobals(ResultCursor);
            } else{
                ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }

        return resultData;
    }

    /**
     * Loads the return records of one trip sheet. The tripNo parameter is sent under the key
     * "sheetno", the same key the image and log queries use.
     */
    public List<DeliveryTripRetn> GetDeliveryTripRetn(String tripNo){
        List<DeliveryTripRetn> resultData = new ArrayList<>();
        String Action = "V1/LOCAL-GET";

        String ConnectURL = "";
        JSONObject ResultCursor;
        JSONArray ResultNodes;

        ResetGlobals();

        try {
            // CHECK
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                return resultData;
            }

            // PREPARE
            ConnectURL = ServerURL + Action + "/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

            ListMultimap<String, String> InputParams = ArrayListMultimap.create();
            InputParams.put("action","TRIP-SHEET-RETURNS");
            // Apart from sheetno and version, every value is fixed: an empty keyword, page "0", an
            // empty pagemax and pagination "N", so all returns for the sheet come back in one
            // response.
            InputParams.put("keyword","");
            InputParams.put("sheetno",tripNo);
            InputParams.put("page","0");
            InputParams.put("pagemax","");
            InputParams.put("pagination","N");
            // Only this method adds the app version to its own parameters; the others rely on
            // whatever AddGlobalParams adds.
            InputParams.put("version", GLOBAL_SESSION.APP_VERSION );

            ResultCursor = HttpRequestJSON(ConnectURL, AddGlobalParams(InputParams, false), getMainPostObject().toString());

            if ( ResultCursor != null ) {
                if (ResultCursor.getString("CODE").equalsIgnoreCase("0")) {
                    if (ResultCursor.get("RESULT") instanceof JSONArray) {
                        ResultNodes = ResultCursor.getJSONArray("RESULT");
                        DeliveryTripRetn eTmpNode;
                        for (int i = 0; i < ResultNodes.length(); i++) {
                            JSONObject ResultNode = ResultNodes.getJSONObject(i);
                            if (ResultNode == null) continue;
                            // An exception here stops the loop, and the earlier rows are kept in
                            // the list that is returned.
                            eTmpNode = JSONObjectConvert.JSON2DeliveryTripRetn(ResultNode);
                            resultData.add(eTmpNode);
                        }
                    }
                } else{
                    if (!ResultCursor.getString("MESSAGE").isEmpty()) {
                        ErrorMessage.append("CODE: <b>").append(ResultCursor.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(ResultCursor.getString("MESSAGE")).append("</b>");
                    } else {
                        ErrorMessage.append("CODE: <b>").append(ResultCursor.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                    }
                }
                // Same rule as the other queries: it runs after any non-null response, success or
                // error code.
                SetGlobals(ResultCursor);
            } else{
                ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }

        return resultData;
    }

    /**
     * Returns one page, or all pages, of fleet employees filtered by keyword, role and any number
     * of statuses. retType is accepted but not sent. The status array must not be null: iterating
     * over null throws, and the call then ends with X-0013 and an empty list.
     */
    public List<FLTEMPLOYEES> GetFLTEMPLOYEES(String retType, String search, String roleid, int page, int pagemax, boolean isPaging, String[] status){
        List<FLTEMPLOYEES> resultData = new ArrayList<>();
        String Action = "V1/LOCAL-GET";

        String ConnectURL = "";
        JSONObject ResultCursor;
        JSONArray ResultNodes;

        ResetGlobals();

        try {
            // CHECK
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                return resultData;
            }

            // PREPARE
            ConnectURL = ServerURL + Action + "/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

            ListMultimap<String, String> InputParams = ArrayListMultimap.create();
            InputParams.put("action","FLTEMPLOYEES");
            InputParams.put("keyword",search);
            // The role id is passed through as given; an empty string is still sent as a key.
            InputParams.put("role",roleid);
            // Each status becomes its own "status[]" entry, so {"A","B"} sends status[]=A and
            // status[]=B. An empty array sends no status key at all.
            for (String stsKey:status) {
                InputParams.put("status[]",stsKey);
            }
            InputParams.put("page",String.valueOf(page));
            InputParams.put("pagemax",String.valueOf(pagemax));
            // isPaging true sends "Y", so the server uses page and pagemax; false sends "N". page
            // and pagemax are sent as decimal text in both cases, e.g. page 2 and pagemax 20 give
            // "2" and "20".
            InputParams.put("pagination", isPaging ? "Y":"N");

            ResultCursor = HttpRequestJSON(ConnectURL, AddGlobalParams(InputParams, false), getMainPostObject().toString());

            if ( ResultCursor != null ) {
                if (ResultCursor.getString("CODE").equalsIgnoreCase("0")) {
                    if (ResultCursor.get("RESULT") instanceof JSONArray) {
                        ResultNodes = ResultCursor.getJSONArray("RESULT");
                        FLTEMPLOYEES eTmpNode;
                        for (int i = 0; i < ResultNodes.length(); i++) {
                            JSONObject ResultNode = ResultNodes.getJSONObject(i);
                            if (ResultNode == null) continue;
                            // Each row object is converted on its own, and a failure here ends the
                            // loop with the X-0013 message.
                            eTmpNode = JSONObjectConvert.JSON2FLTEMPLOYEES(ResultNode);
                            resultData.add(eTmpNode);
                        }
                    }
                } else{
                    if (!ResultCursor.getString("MESSAGE").isEmpty()) {
                        ErrorMessage.append("CODE: <b>").append(ResultCursor.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(ResultCursor.getString("MESSAGE")).append("</b>");
                    } else {
                        ErrorMessage.append("CODE: <b>").append(ResultCursor.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                    }
                }
                // Not reached when the X-APP check returns early or when an exception is thrown
                // before the response is handled.
                SetGlobals(ResultCursor);
            } else{
                ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }

        return resultData;
    }

    /**
     * Same shape as the employee query without a role filter. retType is again unused, and a null
     * status array fails in the same way, with X-0013 and an empty list.
     */
    public List<FLTVEHICLES> GetFLTVEHICLES(String retType, String search, int page, int pagemax, boolean isPaging, String[] status){
        List<FLTVEHICLES> resultData = new ArrayList<>();
        String Action = "V1/LOCAL-GET";

        String ConnectURL = "";
        JSONObject ResultCursor;
        JSONArray ResultNodes;

        ResetGlobals();

        try {
            // CHECK
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                return resultData;
            }

            // PREPARE
            ConnectURL = ServerURL + Action + "/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

            ListMultimap<String, String> InputParams = ArrayListMultimap.create();
            InputParams.put("action","FLTVEHICLES");
            InputParams.put("keyword",search);
            // Repeating the "status[]" key once per value depends on the multimap keeping every
            // entry for the same key.
            for (String stsKey:status) {
                InputParams.put("status[]",stsKey);
            }
            InputParams.put("page",String.valueOf(page));
            InputParams.put("pagemax",String.valueOf(pagemax));
            InputParams.put("pagination", isPaging ? "Y":"N");

            ResultCursor = HttpRequestJSON(ConnectURL, AddGlobalParams(InputParams, false), getMainPostObject().toString());

            if ( ResultCursor != null ) {
                // A response with CODE "0" and an empty RESULT array returns an empty list and
                // leaves ErrorMessage unchanged.
                if (ResultCursor.getString("CODE").equalsIgnoreCase("0")) {
                    if (ResultCursor.get("RESULT") instanceof JSONArray) {
                        ResultNodes = ResultCursor.getJSONArray("RESULT");
                        FLTVEHICLES eTmpNode;
                        for (int i = 0; i < ResultNodes.length(); i++) {
                            JSONObject ResultNode = ResultNodes.getJSONObject(i);
                            if (ResultNode == null) continue;
                            eTmpNode = JSONObjectConvert.JSON2FLTVEHICLES(ResultNode);
                            resultData.add(eTmpNode);
                        }
                    }
                } else{
                    if (!ResultCursor.getString("MESSAGE").isEmpty()) {
                        ErrorMessage.append("CODE: <b>").append(ResultCursor.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(ResultCursor.getString("MESSAGE")).append("</b>");
                    } else {
                        ErrorMessage.append("CODE: <b>").append(ResultCursor.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                    }
                }
                // Runs for both success and error codes, so anything SetGlobals records reflects
                // the latest response even when the query failed.
                SetGlobals(ResultCursor);
            } else{
                ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }

        return resultData;
    }

    /**
     * Trip list query using the action "TRIPS", with the same keyword, status[], page, pagemax and
     * pagination parameters as the vehicle query. retType is not sent.
     */
    public List<DeliveryTrip> GetDeliveryTrips(String retType, String search, int page, int pagemax, boolean isPaging, String[] status){
        List<DeliveryTrip> resultData = new ArrayList<>();
        String Action = "V1/LOCAL-GET";

        String ConnectURL = "";
        JSONObject ResultCursor;
        JSONArray ResultNodes;

        ResetGlobals();

        try {
            // CHECK
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                return resultData;
            }

            // PREPARE
            ConnectURL = ServerURL + Action + "/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

            ListMultimap<String, String> InputParams = ArrayListMultimap.create();
            // The action value decides which list the server returns; the URL is the same for
            // every method in this class.
            InputParams.put("action","TRIPS");
            InputParams.put("keyword",search);
            for (String stsKey:status) {
                InputParams.put("status[]",stsKey);
            }
            InputParams.put("page",String.valueOf(page));
            InputParams.put("pagemax",String.valueOf(pagemax));
            InputParams.put("pagination", isPaging ? "Y":"N");

            ResultCursor = HttpRequestJSON(ConnectURL, AddGlobalParams(InputParams, false), getMainPostObject().toString());

            if ( ResultCursor != null ) {
                if (ResultCursor.getString("CODE").equalsIgnoreCase("0")) {
                    if (ResultCursor.get("RESULT") instanceof JSONArray) {
                        ResultNodes = ResultCursor.getJSONArray("RESULT");
                        DeliveryTrip eTmpNode;
                        for (int i = 0; i < ResultNodes.length(); i++) {
                            JSONObject ResultNode = ResultNodes.getJSONObject(i);
                            if (ResultNode == null) continue;
                            // Rows become DeliveryTrip objects; a row that fails to convert stops
                            // the whole loop.
                            eTmpNode = JSONObjectConvert.JSON2DeliveryTrip(ResultNode);
                            resultData.add(eTmpNode);
                        }
                    }
                } else{
                    if (!ResultCursor.getString("MESSAGE").isEmpty()) {
                        ErrorMessage.append("CODE: <b>").append(ResultCursor.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(ResultCursor.getString("MESSAGE")).append("</b>");
                    } else {
                        ErrorMessage.append("CODE: <b>").append(ResultCursor.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                    }
                }
                // Runs after the CODE branch, whichever way it went.
                SetGlobals(ResultCursor);
            } else{
                ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }

        return resultData;
    }

    /**
     * Full log query: search goes out as "sheetno", docType as "txtp", docNo as "docno", and each
     * entry of actions becomes its own "actions[]" value. A null actions array throws inside the
     * try and is reported as X-0013.
     */
    public List<DeliveryTripLog> GetDeliveryTripLogs(String retType, String search, int dispatchno,String docType,String docNo, int page, int pagemax, boolean isPaging, String[] actions){
        List<DeliveryTripLog> resultData = new ArrayList<>();
        String Action = "V1/LOCAL-GET";

        String ConnectURL = "";
        JSONObject ResultCursor;
        JSONArray ResultNodes;

        ResetGlobals();

        try {
            // CHECK
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                return resultData;
            }

            // PREPARE
            ConnectURL = ServerURL + Action + "/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

            ListMultimap<String, String> InputParams = ArrayListMultimap.create();
            InputParams.put("action","TRIP-LOGS");
            InputParams.put("sheetno",search);
            InputParams.put("txtp",docType);
            InputParams.put("docno",docNo);
            // dispatchno is sent as decimal text, so 0 is sent as "0" rather than left out.
            InputParams.put("dispatchno",String.valueOf(dispatchno));
            // For actions {"X","Y"} the request carries actions[]=X and actions[]=Y, in that
            // order.
            for (String stsKey:actions) {
                InputParams.put("actions[]",stsKey);
            }
            InputParams.put("page",String.valueOf(page));
            InputParams.put("pagemax",String.valueOf(pagemax));
            // With isPaging false the server is told "N", but page and pagemax are still sent.
            InputParams.put("pagination", isPaging ? "Y":"N");

            ResultCursor = HttpRequestJSON(ConnectURL, AddGlobalParams(InputParams, false), getMainPostObject().toString());

            if ( ResultCursor != null ) {
                if (ResultCursor.getString("CODE").equalsIgnoreCase("0")) {
                    if (ResultCursor.get("RESULT") instanceof JSONArray) {
                        ResultNodes = ResultCursor.getJSONArray("RESULT");
                        DeliveryTripLog eTmpNode;
                        for (int i = 0; i < ResultNodes.length(); i++) {
                            JSONObject ResultNode = ResultNodes.getJSONObject(i);
                            if (ResultNode == null) continue;
                            eTmpNode = JSONObjectConvert.JSON2DeliveryTripLog(ResultNode);
                            resultData.add(eTmpNode);
                        }
                    }
                } else{
                    if (!ResultCursor.getString("MESSAGE").isEmpty()) {
                        ErrorMessage.append("CODE: <b>").append(ResultCursor.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(ResultCursor.getString("MESSAGE")).append("</b>");
                    } else {
                        ErrorMessage.append("CODE: <b>").append(ResultCursor.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                    }
                }
                // Runs once a response object exists, whether CODE was "0" or not.
                SetGlobals(ResultCursor);
            } else{
                ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }

        // Never null: the caller gets an empty list, or the rows converted so far, on every
        // failure path.
        return resultData;
    }
}
