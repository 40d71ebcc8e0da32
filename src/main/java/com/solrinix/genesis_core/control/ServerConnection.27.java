/*
 * Fetches purchase-order and order data from a server endpoint built from ServerURL and the
 * session's app id, and turns the JSON results into model objects. Each public method runs the
 * same steps: ResetGlobals, check GLOBAL_SESSION for an app id and module, build the URL, and fill
 * a multimap of request parameters. It then passes the parameters through AddGlobalParams and
 * sends them with the getMainPostObject body via HttpRequestJSON. Failures never reach the caller
 * as exceptions; they are appended to ErrorMessage as HTML-formatted CODE/MESSAGE text, and the
 * method returns an empty list or null. The search methods also copy paging figures from a
 * successful response into the public paging fields, which callers read on the same instance after
 * the call.
 */
package com.solrinix.genesis_core.control;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.solrinix.genesis_core.model.DOCHeader;
import com.solrinix.genesis_core.model.PURORDHeader;
import com.solrinix.genesis_core.model.PUROrdDet;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds state that every request method shares: the error builders and paging fields are public
 * and are written during a call, so a caller reads them after each call and before the next one
 * changes them.
 */
public class ServerConnection {

    /**
     * Extra text appended after the X-NULL message whenever HttpRequestJSON returns null. The
     * reference is final, but callers can still change the builder's contents.
     */
    public final StringBuilder FailedResultTips = new StringBuilder();
    /**
     * Collects fragments of the form CODE: <b>..</b><br>MESSAGE: <b>..</b>. The methods here only
     * append to it, never assign it.
     */
    public StringBuilder ErrorMessage = new StringBuilder();
    /**
     * Paging state starts at page 1 with 12 records per page and zero totals. The search methods
     * assign all four fields only after a CODE 0 response and leave them untouched on every
     * failure path.
     */
    public int PAGE_NUM = 1;
    public int PAGE_MAX = 12;
    public int TOTAL_RECORDS = 0;
    public int TOTAL_PAGES = 0;
    /**
     * The request methods append "V1" directly to this value with no separator, so it needs its
     * own trailing slash. A base ending in a slash plus app id "abc" gives base +
     * "V1/LOCAL-GET/ABC/".
     */
    public String ServerURL;

    /**
     * Requests the detail lines of one purchase order with action PUR-ORDERS-DETAILS and converts
     * each object in the RESULT array with JSONObjectConvert.JSON2PURCHASE_DETAILS. Every failure
     * path returns a list, never null, so only ErrorMessage tells a failure apart from an order
     * that has no lines.
     */
    public List<PUROrdDet> GetPurchaseOrderDetails(String orderno) {

        List<PUROrdDet> result = new ArrayList<PUROrdDet>();
        // ResetGlobals runs before the app-id check, so it takes effect even when the call stops
        // early.
        ResetGlobals();

        try {
            // Both values must be non-empty. If either is null rather than empty, isEmpty throws
            // inside the try and the call reports X-0013 instead of X-APP.
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                return result;
            }
            // The app id is uppercased in the path, so "inv" and "INV" build the same URL.
            final String URL = ServerURL +
                    "V1" +
                    "/" + "LOCAL-GET" +
                    "/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() +
                    "/";

            // A ListMultimap lets one key carry several values in insertion order; in this method
            // each key appears once.
            final ListMultimap<String, String> parameters = ArrayListMultimap.create();
            parameters.put("action", "PUR-ORDERS-DETAILS");
            parameters.put("orderno", orderno);

            // A null return from HttpRequestJSON is the only case handled as no answer from the
            // server; any non-null object goes on to the CODE check.
            JSONObject response = HttpRequestJSON(URL, AddGlobalParams(parameters, false), getMainPostObject().toString());

            if (response != null) {
                // Only a CODE equal to "0", compared ignoring case, counts as success. If CODE is
                // missing, getString throws a JSONException, which the catch reports as X-0013.
                if (response.getString("CODE").equalsIgnoreCase("0")) {
                    // If RESULT is missing, get throws. If RESULT is present but is not an array,
                    // such as an object or a string, the call succeeds with an empty list and no
                    // error text.
                    if(response.get("RESULT") instanceof JSONArray) {
                        final JSONArray jArray = response.getJSONArray("RESULT");
                        for (int i = 0; i < jArray.length(); i++) {
                            final JSONObject inner = jArray.getJSONObject(i);
                            if (inner != null) {
                                result.add(JSONObjectConvert.JSON2PURCHASE_DETAILS(inner));
                            }
                        }
                    }
                }
                else {
                    // When the server's MESSAGE is empty, a fixed [CLOUD] text takes its place, so
                    // the caller still sees the code with some message.
                    if(!response.getString("MESSAGE").isEmpty()) {
                        ErrorMessage.append("CODE: <b>").append(response.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(response.getString("MESSAGE")).append("</b>");
                    }
                    else {
                        ErrorMessage.append("CODE: <b>").append(response.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                    }
                }
                // SetGlobals receives the response on both the success and the server-error paths,
                // but never when the response is null.
                SetGlobals(response);
            } else {
                // The message names ServerURL so the caller can see which base address gave no
                // answer.
                ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
            // Any exception, including a missing key or a conversion failure partway through the
            // loop, becomes code X-0013 with the exception's message. Entries already added to
            // result are still returned.
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
        }

        return result;
    }

    /**
     * Sends the same PUR-ORDERS-DETAILS request as GetPurchaseOrderDetails but returns the raw
     * response without checking CODE, converting RESULT or calling SetGlobals, so the caller must
     * read CODE and MESSAGE itself. It returns null with ErrorMessage filled when the app-id check
     * fails or an exception occurs. It also returns null, with no X-NULL text, whenever
     * HttpRequestJSON returns null.
     */
    public JSONObject GetPurchaseOrderDetails_All(String orderno) {

        ResetGlobals();

        try {
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                return null;
            }
            final String URL = ServerURL +
                    "V1" +
                    "/" + "LOCAL-GET" +
                    "/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() +
                    "/";

            final ListMultimap<String, String> parameters = ArrayListMultimap.create();
            parameters.put("action", "PUR-ORDERS-DETAILS");
            parameters.put("orderno", orderno);

            // The response is returned as it stands, so a server error with a non-zero CODE still
            // comes back as a non-null object.
            return HttpRequestJSON(URL, AddGlobalParams(parameters, false), getMainPostObject().toString());

        } catch (Exception ex) {
            ex.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
        }

        // Reached only through the catch, because the try either returns early or returns the
        // response.
        return null;
    }

    /**
     * Searches purchase-order headers by keyword and any number of statuses, one page at a time,
     * and converts each RESULT object with JSONObjectConvert.JSON2PURCHASE. After a CODE 0
     * response, the paging fields describe the page that came back.
     */
    public List<PURORDHeader> SearchPurchaseOrders(String keyword, String[] status, int pageno, int pagerecords, boolean pagination) {

        List<PURORDHeader> result = new ArrayList<PURORDHeader>();
        ResetGlobals();

        try {
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                return result;
            }
            final String URL = ServerURL +
                    "V1" +
                    "/" + "LOCAL-GET" +
                    "/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() +
                    "/";

            final ListMultimap<String, String> parameters = ArrayListMultimap.create();
            parameters.put("action", "PUR-ORDERS");
            parameters.put("keyword",keyword);
            // Each status becomes its own status[] entry, so {"A","B"} sends status[]=A and then
            // status[]=B. An empty array sends no entry, and a null array throws, which is
            // reported as X-0013 with an empty list.
            for(String s : status) {
                parameters.put("status[]", s);
            }
            parameters.put("page",String.valueOf(pageno));
            parameters.put("pagemax", String.valueOf(pagerecords));
            // The boolean is sent as the string Y or N.
            parameters.put("pagination",pagination ? "Y" : "N");

            JSONObject response = HttpRequestJSON(URL, AddGlobalParams(parameters, false), getMainPostObject().toString());

            if (response != null) {
                if (response.getString("CODE").equalsIgnoreCase("0")) {

                    if(response.get("RESULT") instanceof JSONArray) {

                        final JSONArray jArray = response.getJSONArray("RESULT");

                        for (int i = 0; i < jArray.length(); i++) {
                            final JSONObject inner = jArray.getJSONObject(i);
                            if (inner != null) {
                                result.add(JSONObjectConvert.JSON2PURCHASE(inner));
                            }
                        }
                    }

                    // Each paging field takes the integer from its response key when
                    // Utils.JSON_String gives a non-empty string, and 0 otherwise. For example,
                    // PAGE "3" sets PAGE_NUM to 3, while an empty PAGE sets it to 0 rather than
                    // back to the default 1.
                    PAGE_NUM =!Utils.JSON_String(response,"PAGE").isEmpty() ? Utils.String2Int(Utils.JSON_String(response,"PAGE")) : 0;
                    PAGE_MAX =!Utils.JSON_String(response,"PAGE_MAX").isEmpty() ? Utils.String2Int(Utils.JSON_String(response,"PAGE_MAX")) : 0;
                    TOTAL_RECORDS =!Utils.JSON_String(response,"TOTAL_RECORDS").isEmpty() ? Utils.String2Int(Utils.JSON_String(response,"TOTAL_RECORDS")) : 0;
                    TOTAL_PAGES =!Utils.JSON_String(response,"TOTAL_PAGES").isEmpty() ? Utils.String2Int(Utils.JSON_String(response,"TOTAL_PAGES")) : 0;
                }
                else {
                    if(!response.getString("MESSAGE").isEmpty()) {
                        ErrorMessage.append("CODE: <b>").append(response.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(response.getString("MESSAGE")).append("</b>");
                    }
                    else {
                        ErrorMessage.append("CODE: <b>").append(response.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                    }
                }
                // As in the detail request, this runs for both success and server-error responses
                // and is skipped only when the response is null.
                SetGlobals(response);
            } else {
                ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
        }

        return result;
    }

    /**
     * Same search as the keyword-only overload, with an extra buyer parameter sent before keyword.
     * Everything else is handled the same way, including the paging fields, SetGlobals and the
     * error text.
     */
    public List<PURORDHeader> SearchPurchaseOrders(String buyer, String keyword, String[] status, int pageno, int pagerecords, boolean pagination) {

        List<PURORDHeader> result = new ArrayList<PURORDHeader>();
        ResetGlobals();

        try {
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                return result;
            }
            final String URL = ServerURL +
                    "V1" +
                    "/" + "LOCAL-GET" +
                    "/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() +
                    "/";

            final ListMultimap<String, String> parameters = ArrayListMultimap.create();
            parameters.put("action", "PUR-ORDERS");
            // The buyer is added without any check, so an empty buyer is still sent as a key with
            // an empty value.
            parameters.put("buyer",buyer);
            parameters.put("keyword",keyword);
            for(String s : status) {
                parameters.put("status[]", s);
            }
            parameters.put("page",String.valueOf(pageno));
            parameters.put("pagemax", String.valueOf(pagerecords));
            parameters.put("pagination",pagination ? "Y" : "N");

            JSONObject response = HttpRequestJSON(URL, AddGlobalParams(parameters, false), getMainPostObject().toString());

            if (response != null) {
                if (response.getString("CODE").equalsIgnoreCase("0")) {

                    if(response.get("RESULT") instanceof JSONArray) {

                        final JSONArray jArray = response.getJSONArray("RESULT");

                        for (int i = 0; i < jArray.length(); i++) {
                            final JSONObject inner = jArray.getJSONObject(i);
                            if (inner != null) {
                                result.add(JSONObjectConvert.JSON2PURCHASE(inner));
                            }
                        }
                    }

                    // The paging assignment here follows the same rule as the other overload: an
                    // empty value gives 0, and failure paths leave the previous numbers in place.
                    PAGE_NUM =!Utils.JSON_String(response,"PAGE").isEmpty() ? Utils.String2Int(Utils.JSON_String(response,"PAGE")) : 0;
                    PAGE_MAX =!Utils.JSON_String(response,"PAGE_MAX").isEmpty() ? Utils.String2Int(Utils.JSON_String(response,"PAGE_MAX")) : 0;
                    TOTAL_RECORDS =!Utils.JSON_String(response,"TOTAL_RECORDS").isEmpty() ? Utils.String2Int(Utils.JSON_String(response,"TOTAL_RECORDS")) : 0;
                    TOTAL_PAGES =!Utils.JSON_String(response,"TOTAL_PAGES").isEmpty() ? Utils.String2Int(Utils.JSON_String(response,"TOTAL_PAGES")) : 0;
                }
                else {
                    if(!response.getString("MESSAGE").isEmpty()) {
                        ErrorMessage.append("CODE: <b>").append(response.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(response.getString("MESSAGE")).append("</b>");
                    }
                    else {
                        ErrorMessage.append("CODE: <b>").append(response.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                    }
                }
                SetGlobals(response);
            } else {
                ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
        }

        return result;
    }

    /**
     * Searches document headers with action ORDERS for one txtp value, together with keyword,
     * delivery and status filters, and converts each RESULT object with
     * JSONObjectConvert.JSON2DOCUMENT. It returns an empty list on every failure path.
     */
    public List<DOCHeader> SearchOrders(String txtp, String keyword, String[] status, String delivery, String deliveryinfo, int pageno, int pagerecords, boolean pagination) {

        List<DOCHeader> result = new ArrayList<DOCHeader>();
        ResetGlobals();

        try {
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                return result;
            }
            final String URL = ServerURL +
                    "V1" +
                    "/" + "LOCAL-GET" +
                    "/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() +
                    "/";

            final ListMultimap<String, String> parameters = ArrayListMultimap.create();
            parameters.put("action", "ORDERS");
            parameters.put("txtp",txtp);
            parameters.put("keyword",keyword);
            // The argument names differ from the parameter names: delivery is sent as del_method
            // and deliveryinfo as delivery_type.
            parameters.put("del_method", delivery);
            parameters.put("delivery_type", deliveryinfo);
            for(String s : status) {
                parameters.put("status[]", s);
            }
            parameters.put("page",String.valueOf(pageno));
            parameters.put("pagemax", String.valueOf(pagerecords));
            parameters.put("pagination",pagination ? "Y" : "N");

            JSONObject response = HttpRequestJSON(URL, AddGlobalParams(parameters, false), getMainPostObject().toString());

            if (response != null) {
                // Unlike the array overload below, this method has no SetGlobals call after it
                // handles a response, on either the success or the error path.
                if (response.getString("CODE").equalsIgnoreCase("0")) {

                    if(response.get("RESULT") instanceof JSONArray) {

                        final JSONArray jArray = response.getJSONArray("RESULT");

                        for (int i = 0; i < jArray.length(); i++) {
                            final JSONObject inner = jArray.getJSONObject(i);
                            if (inner != null) {
                                result.add(JSONObjectConvert.JSON2DOCUMENT(inner));
                            }
                        }
                    }

                    // Paging fields are filled only here, after CODE 0, by the same rule: a
                    // non-empty value becomes an integer, otherwise 0.
                    PAGE_NUM =!Utils.JSON_String(response,"PAGE").isEmpty() ? Utils.String2Int(Utils.JSON_String(response,"PAGE")) : 0;
                    PAGE_MAX =!Utils.JSON_String(response,"PAGE_MAX").isEmpty() ? Utils.String2Int(Utils.JSON_String(response,"PAGE_MAX")) : 0;
                    TOTAL_RECORDS =!Utils.JSON_String(response,"TOTAL_RECORDS").isEmpty() ? Utils.String2Int(Utils.JSON_String(response,"TOTAL_RECORDS")) : 0;
                    TOTAL_PAGES =!Utils.JSON_String(response,"TOTAL_PAGES").isEmpty() ? Utils.String2Int(Utils.JSON_String(response,"TOTAL_PAGES")) : 0;
                }
                else {
                    if(!response.getString("MESSAGE").isEmpty()) {
                        ErrorMessage.append("CODE: <b>").append(response.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(response.getString("MESSAGE")).append("</b>");
                    }
                    else {
                        ErrorMessage.append("CODE: <b>").append(response.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                    }
                }
            } else {
                // With a null response nothing else runs, so the paging fields keep whatever an
                // earlier call left in them.
                ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
        }

        return result;
    }

    /**
     * Same ORDERS search, but it takes several txtp values, each sent as a separate txtps[] entry
     * instead of a single txtp key. Keyword and the delivery filters are added first, then the
     * txtps[] and status[] lists, and SetGlobals is called after any non-null response.
     */
    public List<DOCHeader> SearchOrders(String[] txtp, String keyword, String[] status, String delivery, String deliveryinfo, int pageno, int pagerecords, boolean pagination) {

        List<DOCHeader> result = new ArrayList<DOCHeader>();
        ResetGlobals();

        try {
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                return result;
            }
            final String URL = ServerURL +
                    "V1" +
                    "/" + "LOCAL-GET" +
                    "/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() +
                    "/";

            final ListMultimap<String, String> parameters = ArrayListMultimap.create();
            parameters.put("action", "ORDERS");
            parameters.put("keyword",keyword);
            parameters.put("del_method", delivery);
            parameters.put("delivery_type", deliveryinfo);
            // A null txtp array throws here before the request is sent, so the call returns an
            // empty list with X-0013. An empty array sends no txtps[] entry at all.
            for(String t : txtp) {
                parameters.put("txtps[]", t);
            }
            for(String s : status) {
                parameters.put("status[]", s);
            }
            parameters.put("page",String.valueOf(pageno));
            parameters.put("pagemax", String.valueOf(pagerecords));
            parameters.put("pagination",pagination ? "Y" : "N");

            JSONObject response = HttpRequestJSON(URL, AddGlobalParams(parameters, false), getMainPostObject().toString());

            if (response != null) {
                if (response.getString("CODE").equalsIgnoreCase("0")) {

                    if(response.get("RESULT") instanceof JSONArray) {

                        final JSONArray jArray = response.getJSONArray("RESULT");

                        for (int i = 0; i < jArray.length(); i++) {
                            final JSONObject inner = jArray.getJSONObject(i);
                            if (inner != null) {
                                result.add(JSONObjectConvert.JSON2DOCUMENT(inner));
                            }
                        }
                    }

                    // Page values come from the same response keys as in the other search methods,
                    // so callers can read any of the search methods the same way.
                    PAGE_NUM =!Utils.JSON_String(response,"PAGE").isEmpty() ? Utils.String2Int(Utils.JSON_String(response,"PAGE")) : 0;
                    PAGE_MAX =!Utils.JSON_String(response,"PAGE_MAX").isEmpty() ? Utils.String2Int(Utils.JSON_String(response,"PAGE_MAX")) : 0;
                    TOTAL_RECORDS =!Utils.JSON_String(response,"TOTAL_RECORDS").isEmpty() ? Utils.String2Int(Utils.JSON_String(response,"TOTAL_RECORDS")) : 0;
                    TOTAL_PAGES =!Utils.JSON_String(response,"TOTAL_PAGES").isEmpty() ? Utils.String2Int(Utils.JSON_String(response,"TOTAL_PAGES")) : 0;
                }
                else {
                    if(!response.getString("MESSAGE").isEmpty()) {
                        ErrorMessage.append("CODE: <b>").append(response.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(response.getString("MESSAGE")).append("</b>");
                    }
                    else {
                        ErrorMessage.append("CODE: <b>").append(response.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                    }
                }
                // SetGlobals runs after the paging fields are assigned, for both success and
                // server-error responses.
                SetGlobals(response);
            } else {
                ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
        }

        // The list can be partly filled if an exception stopped the conversion loop; ErrorMessage
        // then holds X-0013.
        return result;
    }

}
