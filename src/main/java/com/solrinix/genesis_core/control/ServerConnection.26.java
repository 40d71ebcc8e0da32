/*
 * Sends requests to a remote service as JSON over HTTP. The save methods post a goods-received
 * document or lists of serial numbers to the LOCAL-PUT endpoint. The lookup methods fetch a
 * document header, an order or a document line from the LOCAL-GET endpoint. Each call builds its
 * URL from ServerURL and the uppercased GLOBAL_SESSION.CURRENT_APPID, puts its own query
 * parameters in a ListMultimap passed through AddGlobalParams, and sends the object from
 * getMainPostObject as the body through HttpRequestJSON. Save methods report back in a SparseArray
 * keyed 0 = code, 1 = message, 2 = number; lookups return a model object or null and append
 * failure text to the shared ErrorMessage builder, so overlapping calls on one instance write into
 * the same builder.
 */
package com.solrinix.genesis_core.control;

import android.util.SparseArray;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.solrinix.genesis_core.model.DOCDetails;
import com.solrinix.genesis_core.model.DOCHeader;
import com.solrinix.genesis_core.model.STKGRVHeader;
import com.solrinix.genesis_core.model.SubTrolleyItem;
import com.solrinix.genesis_core.model.TrolleyItem;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no connection of its own: each method is a complete request and response exchange that
 * reads the endpoint root from ServerURL at the moment it is called.
 */
public class ServerConnection {

    // Result: (CODE, MESSAGE, NUMBER[, TAXINDICATOR])
    public SparseArray<String> SaveGRV(STKGRVHeader header, List<TrolleyItem> ITEMS, boolean IgnoreZeroQTY) {
        // Posts a goods-received header and its trolley lines with action SAVE_GRV, and
        // IgnoreZeroQTY goes out as "Y" or "N". Key 3 is filled only when the server answers CODE
        // 0, so SparseArray.get(3) gives null on every other outcome.
        String GRVNo = "";
        // Keys 0 to 2 are seeded before the request and every branch below rewrites all three, so
        // callers can always read them without a null check on the key.
        SparseArray<String> result = new SparseArray<>();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, GRVNo);

        try {
            // A null CURRENT_APPID throws here and ends in the X-0013 branch rather than X-APP;
            // only an empty id gives the X-APP result.
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty()) {
                // With ServerURL "S/" and app id "abc" this yields "S/V1/LOCAL-PUT/ABC/", so
                // ServerURL must already end with its own separator.
                String ServerURL_PUT = ServerURL + "V1/LOCAL-PUT/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

                //Prepare The Post Data...
                ListMultimap<String, String> params = ArrayListMultimap.create();
                // Each key is put once. ArrayListMultimap accepts null values, so a null header
                // field is passed on to AddGlobalParams as null instead of failing at this point.
                params.put("action", "SAVE_GRV");
                params.put("ignore_zero_qty", (IgnoreZeroQTY ? "Y" : "N"));
                params.put("txtp", header.TXTP);
                params.put("name", header.NAME);
                params.put("driver", header.DRIVER);
                params.put("truckregno", header.TRUCKREGNO);
                params.put("status", header.GRVSTATUS);
                params.put("ref", header.DOCREFERENCE);
                params.put("account", header.Account);
                params.put("docno", header.DocNo);
                params.put("orderno", String.valueOf(header.ORDERNO));
                // The three money totals are multiplied by 10000 before being turned into text,
                // moving four decimal places into the whole part. For example, a tax of 15.5 goes
                // out as 155000, in String.valueOf's format for the field's type.
                params.put("doctax", String.valueOf(header.DOCTAX * 10000));
                params.put("docexcl", String.valueOf(header.DOCTOTALEXCL * 10000));
                params.put("docincl", String.valueOf(header.DOCTOTALINCL * 10000));
                params.put("doctype", header.DOCTYPE);
                params.put("docdate", header.DOCDate);
                params.put("creditpost", header.CREDITORPOST);
                params.put("taxindicator", header.TAXINDICATOR);
                params.put("wh", header.WH);

                // The lines travel in the JSON body, not in the query: one Utils.getJSON object
                // per TrolleyItem, in list order. An empty list sends "items": [], and a null list
                // throws into the X-0013 branch.
                JSONObject jsonPost = getMainPostObject();
                JSONArray ja = new JSONArray();
                for (TrolleyItem item : ITEMS) {
                    ja.put(Utils.getJSON(item));
                }
                jsonPost.put("items", ja);
                // The query carries the action and header fields and the body carries the lines. A
                // null response means no JSON came back, which maps to X-NULL.
                JSONObject response = HttpRequestJSON(ServerURL_PUT, AddGlobalParams(params, false), jsonPost.toString());
                if (response != null) {
                    //Check... if the result code = 0...
                    if (response.getString("CODE").equalsIgnoreCase("0")) {
                        // Values are copied with Utils.JSON_String, while the branch tests above
                        // use getString directly.
                        result.put(0, Utils.JSON_String(response, "CODE"));
                        result.put(1, Utils.JSON_String(response, "MESSAGE"));
                        result.put(2, Utils.JSON_String(response, "NUMBER"));
                        result.put(3, Utils.JSON_String(response, "TAXINDICATOR"));
                    } else if (!response.getString("MESSAGE").isEmpty()) {
                        result.put(0, Utils.JSON_String(response, "CODE"));
                        result.put(1, Utils.JSON_String(response, "MESSAGE"));
                        result.put(2, Utils.JSON_String(response, "NUMBER"));
                    } else {
                        result.put(0, Utils.JSON_String(response, "CODE"));
                        result.put(1, "[CLOUD] Failed To Get Message!!");
                        result.put(2, Utils.JSON_String(response, "NUMBER"));
                    }
                    // Returning here skips the final return, but it returns the same result
                    // object, so the outcome is the same either way.
                    return result;
                } else {
                    // FailedResultTips is appended as it stands, so whatever hint text it holds at
                    // this moment becomes part of key 1.
                    result.put(0, "X-NULL");
                    result.put(1, "Sorry, Failed To Get Result From Server(" + ServerURL + "V1/)!!" + FailedResultTips);
                    result.put(2, "");
                }
            } else {
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");
            }
        } catch (Exception ex) {
            // The exception message can be null, in which case key 1 holds null instead of text.
            result.put(0, "X-0013");
            result.put(1, ex.getMessage());
            result.put(2, "");
        }

        return result;
    }
    /**
     * Follows SaveGRV's request and response shape with action SAVE_GRV_SERIALS, attaching serial
     * entries to a given GRV number and stock branch. There is no key 3 on any path.
     */
    public SparseArray<String> saveGRVSerials(String TXTP,String GRVNo,String STOCKBRANCH, List<SubTrolleyItem> items) {
        SparseArray<String> result = new SparseArray<>();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");

        try {
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty()) {
                String ServerURL_PUT = ServerURL + "V1/LOCAL-PUT/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

                //Prepare The Post Data...
                ListMultimap<String, String> params = ArrayListMultimap.create();
                params.put("action", "SAVE_GRV_SERIALS");
                params.put("txtp", TXTP);
                params.put("grvno", GRVNo);
                params.put("stockbranch", STOCKBRANCH);

                JSONObject jsonPost = getMainPostObject();
                JSONArray ja = new JSONArray();
                // Each SubTrolleyItem becomes one object with five fields. org.json removes a key
                // when its value is null, so an item with a null Title is sent without "title".
                for (SubTrolleyItem item : items) {
                    JSONObject jsi = new JSONObject();
                    jsi.put("stockcode", item.StockCode);
                    jsi.put("linkcode", item.LinkCode);
                    jsi.put("code", item.Code);
                    jsi.put("parent", item.PARENT);
                    jsi.put("title", item.Title);
                    ja.put(jsi);            }
                jsonPost.put("items", ja);
                JSONObject response = HttpRequestJSON(ServerURL_PUT, AddGlobalParams(params, false), jsonPost.toString());
                if (response != null) {
                    //Check... if the result code = 0...
                    if (response.getString("CODE").equalsIgnoreCase("0")) {
                        result.put(0, Utils.JSON_String(response, "CODE"));
                        result.put(1, Utils.JSON_String(response, "MESSAGE"));
                        result.put(2, Utils.JSON_String(response, "NUMBER"));
                    } else if (!response.getString("MESSAGE").isEmpty()) {
                        result.put(0, Utils.JSON_String(response, "CODE"));
                        result.put(1, Utils.JSON_String(response, "MESSAGE"));
                        result.put(2, Utils.JSON_String(response, "NUMBER"));
                    } else {
                        result.put(0, Utils.JSON_String(response, "CODE"));
                        result.put(1, "[CLOUD] Failed To Get Message!!");
                        result.put(2, Utils.JSON_String(response, "NUMBER"));
                    }
                    return result;
                } else {
                    result.put(0, "X-NULL");
                    result.put(1, "Sorry, Failed To Get Result From Server(" + ServerURL + "V1/)!!" + FailedResultTips);
                    result.put(2, "");
                }
            } else {
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");
            }
        } catch (Exception ex) {
            result.put(0, "X-0013");
            result.put(1, ex.getMessage());
            result.put(2, "");
        }

        return result;

    }
    /**
     * Same as saveGRVSerials except that the action is SAVE_SALE_SERIALS and the document number
     * goes out as "docno" instead of "grvno".
     */
    public SparseArray<String> saveDOCSerials(String TXTP,String DOCNO,String STOCKBRANCH, List<SubTrolleyItem> items) {
        SparseArray<String> result = new SparseArray<>();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");

        try {
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty()) {
                String ServerURL_PUT = ServerURL + "V1/LOCAL-PUT/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

                //Prepare The Post Data...
                ListMultimap<String, String> params = ArrayListMultimap.create();
                params.put("action", "SAVE_SALE_SERIALS");
                params.put("txtp", TXTP);
                params.put("docno", DOCNO);
                params.put("stockbranch", STOCKBRANCH);

                JSONObject jsonPost = getMainPostObject();
                JSONArray ja = new JSONArray();
                for (SubTrolleyItem item : items) {
                    JSONObject jsi = new JSONObject();
                    jsi.put("stockcode", item.StockCode);
                    jsi.put("linkcode", item.LinkCode);
                    jsi.put("code", item.Code);
                    jsi.put("parent", item.PARENT);
                    jsi.put("title", item.Title);
                    ja.put(jsi);            }
                jsonPost.put("items", ja);
                JSONObject response = HttpRequestJSON(ServerURL_PUT, AddGlobalParams(params, false), jsonPost.toString());
                if (response != null) {
                    //Check... if the result code = 0...
                    if (response.getString("CODE").equalsIgnoreCase("0")) {
                        result.put(0, Utils.JSON_String(response, "CODE"));
                        result.put(1, Utils.JSON_String(response, "MESSAGE"));
                        result.put(2, Utils.JSON_String(response, "NUMBER"));
                    } else if (!response.getString("MESSAGE").isEmpty()) {
                        result.put(0, Utils.JSON_String(response, "CODE"));
                        result.put(1, Utils.JSON_String(response, "MESSAGE"));
                        result.put(2, Utils.JSON_String(response, "NUMBER"));
                    } else {
                        result.put(0, Utils.JSON_String(response, "CODE"));
                        result.put(1, "[CLOUD] Failed To Get Message!!");
                        result.put(2, Utils.JSON_String(response, "NUMBER"));
                    }
                    return result;
                } else {
                    result.put(0, "X-NULL");
                    result.put(1, "Sorry, Failed To Get Result From Server(" + ServerURL + "V1/)!!" + FailedResultTips);
                    result.put(2, "");
                }
            } else {
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");
            }
        } catch (Exception ex) {
            result.put(0, "X-0013");
            result.put(1, ex.getMessage());
            result.put(2, "");
        }

        return result;

    }
    /**
     * Order variant with action SAVE_ORD_SERIALS. Unlike the other two serial methods, the item's
     * Code field is sent under the key "serialno", not "code".
     */
    public SparseArray<String> saveORDSerials(String TXTP, String DOCNO, String STOCKBRANCH, List<SubTrolleyItem> items) {
        SparseArray<String> result = new SparseArray<>();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");

        try {
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty()) {
                String ServerURL_PUT = ServerURL + "V1/LOCAL-PUT/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

                //Prepare The Post Data...
                ListMultimap<String, String> params = ArrayListMultimap.create();
                params.put("action", "SAVE_ORD_SERIALS");
                params.put("txtp", TXTP);
                params.put("docno", DOCNO);
                params.put("stockbranch", STOCKBRANCH);

                JSONObject jsonPost = getMainPostObject();
                JSONArray ja = new JSONArray();
                for (SubTrolleyItem item : items) {
                    JSONObject jsi = new JSONObject();
                    jsi.put("stockcode", item.StockCode);
                    jsi.put("linkcode", item.LinkCode);
                    jsi.put("serialno", item.Code);
                    jsi.put("parent", item.PARENT);
                    jsi.put("title", item.Title);
                    ja.put(jsi);            }
                jsonPost.put("items", ja);
                JSONObject response = HttpRequestJSON(ServerURL_PUT, AddGlobalParams(params, false), jsonPost.toString());
                if (response != null) {
                    //Check... if the result code = 0...
                    if (response.getString("CODE").equalsIgnoreCase("0")) {
                        result.put(0, Utils.JSON_String(response, "CODE"));
                        result.put(1, Utils.JSON_String(response, "MESSAGE"));
                        result.put(2, Utils.JSON_String(response, "NUMBER"));
                    } else if (!response.getString("MESSAGE").isEmpty()) {
                        result.put(0, Utils.JSON_String(response, "CODE"));
                        result.put(1, Utils.JSON_String(response, "MESSAGE"));
                        result.put(2, Utils.JSON_String(response, "NUMBER"));
                    } else {
                        result.put(0, Utils.JSON_String(response, "CODE"));
                        result.put(1, "[CLOUD] Failed To Get Message!!");
                        result.put(2, Utils.JSON_String(response, "NUMBER"));
                    }
                } else {
                    result.put(0, "X-NULL");
                    result.put(1, "Sorry, Failed To Get Result From Server(" + ServerURL + "V1/)!!" + FailedResultTips);
                    result.put(2, "");
                }
            } else {
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");
            }
            // Every branch that does not throw returns from here, so the result matches the other
            // save methods even though there is no return inside the response branch.
            return result;
        } catch (Exception ex) {
            result.put(0, "X-0013");
            result.put(1, ex.getMessage());
            result.put(2, "");
        }

        return result;
    }

    /**
     * Text appended after the X-NULL messages in both the save and lookup methods. The field is
     * final, so the builder itself cannot be replaced; only its contents can change.
     */
    public final StringBuilder FailedResultTips = new StringBuilder();
    /**
     * Root URL prefix, read on every call. It is joined directly to "V1/..." and also echoed
     * inside the X-NULL messages.
     */
    public String ServerURL;
    /**
     * Collects HTML-marked failure text of the form "CODE: <b>..</b><br>MESSAGE: <b>..</b>" from
     * the lookup methods. The methods here only append to it, and the save methods never touch it.
     */
    public StringBuilder ErrorMessage = new StringBuilder();


    /**
     * Looks up an invoice by number alone (action INVOICES with no txtp) and keeps the first
     * RESULT element converted by JSON2DOCUMENT. Unlike the other lookups it stores the result and
     * falls through, so it is the only method here that passes the response to SetGlobals, on
     * success and on a server-reported error alike.
     */
    public DOCHeader SearchDocHeader(String DOCNO)
    {
        // Runs before the app-id check, so it happens even when the call stops with X-APP.
        ResetGlobals();
        DOCHeader result = null;

        try {
            // Lookups also need a non-empty CURRENT_MODULE; an empty app id or module gives the
            // same X-APP message.
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                // Lookups go to LOCAL-GET but still send the getMainPostObject body along with the
                // query parameters.
                String ServerURL_GET = ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

                //Build the Get Params...
                ListMultimap<String, String> _params = ArrayListMultimap.create();
                _params.put("action", "INVOICES");
                _params.put("docno", DOCNO);

                //Prepare The Post Data...
                JSONObject jsonPost = getMainPostObject();
                JSONObject response = HttpRequestJSON(ServerURL_GET, AddGlobalParams(_params, false), jsonPost.toString());
                if (response != null) {
                    //Check... if the result code = 0...
                    if (response.getString("CODE").equalsIgnoreCase("0")) {
                        // A missing RESULT key throws into X-0013. A RESULT that is not an array
                        // leaves result null with no ErrorMessage text, so a null return does not
                        // always come with an error.
                        Object o = response.get("RESULT");
                        if (o instanceof JSONArray) {
                            JSONArray resutList = response.getJSONArray("RESULT");
                            // Only the first element is converted before the break. An empty array
                            // leaves result null and adds no error text.
                            for (int ai = 0; ai < resutList.length(); ai++) {
                                JSONObject json = resutList.getJSONObject(ai);
                                if (json != null) {
                                    result = JSONObjectConvert.JSON2DOCUMENT(json);
                                    break;
                                }
                            }
                        } else {
                            result = null;
                        }
                    }
                    else if (!response.getString("MESSAGE").isEmpty())
                    {
                        // Server-reported failure: result stays null, and the code and message are
                        // wrapped in <b> tags for HTML display.
                        ErrorMessage.append("CODE: <b>").append(response.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(response.getString("MESSAGE")).append("</b>");
                    }
                    else {
                        ErrorMessage.append("CODE: <b>").append(response.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                    }
                    //Save the Last Server Globals...
                    SetGlobals(response);
                }
                else {
                    ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                    // Unlike the save methods, this message shows the bare ServerURL without the
                    // "V1/" suffix.
                    ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
                    return null;
                }
            }
            else
            {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                return null;
            }
        } catch (Exception e) {
            // If SetGlobals throws after a document was converted, the method returns that
            // document and also appends the X-0013 text, so callers can get both at once.
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }

        return result;
    }
    /**
     * Fetches an invoice by type and number (action INVOICES with txtp) and returns the first
     * RESULT element converted by JSON2DOCUMENT, or null. It never calls SetGlobals. Every failure
     * adds ErrorMessage text except a RESULT that is not an array or an empty array, which return
     * null silently.
     */
    public DOCHeader GetDocHeader(String TXTP, String DOCNO)
    {
        ResetGlobals();

        try {
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                String ServerURL_GET = ServerURL + "V1/LOCAL-GET/"+ GLOBAL_SESSION.CURRENT_APPID.toUpperCase()+"/";

                //Build the Get Params...
                ListMultimap<String, String> _params = ArrayListMultimap.create();
                _params.put("action", "INVOICES");
                _params.put("txtp", TXTP);
                _params.put("docno", DOCNO);

                //Prepare The Post Data...
                JSONObject jsonPost = getMainPostObject();
                JSONObject response = HttpRequestJSON(ServerURL_GET, AddGlobalParams(_params, false), jsonPost.toString());
                if (response != null)
                {
                    //Check... if the result code = 0...
                    if (response.getString("CODE").equalsIgnoreCase("0")) {
                        Object o = response.get("RESULT");
                        if (o instanceof JSONArray) {
                            JSONArray resutList = response.getJSONArray("RESULT");
                            for (int ai = 0; ai < resutList.length(); ai++) {
                                JSONObject json = resutList.getJSONObject(ai);
                                if (json != null) {
                                    // Returns directly from inside the loop, so at most one
                                    // element is converted. An empty array drops through to the
                                    // final return null.
                                    return JSONObjectConvert.JSON2DOCUMENT(json);
                                }
                            }
                        }
                        else {
                            return null;
                        }
                    }
                    else if (!response.getString("MESSAGE").isEmpty())
                    {
                        ErrorMessage.append("CODE: <b>").append(response.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(response.getString("MESSAGE")).append("</b>");
                        return null;
                    }
                    else
                    {
                        ErrorMessage.append("CODE: <b>").append(response.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                        return null;
                    }
                }
                else {
                    ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                    ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
                    return null;
                }
            }
            else
            {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                return null;
            }
        } catch (Exception e) {
            // Exceptions, including a JSONException from a missing CODE, MESSAGE or RESULT key or
            // one thrown by the converter, fall through to the final null.
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }

        return null;
    }

    /**
     * Follows GetDocHeader's flow with action ORDERS. The order still goes through JSON2DOCUMENT,
     * so it comes back as a DOCHeader.
     */
    public DOCHeader GetOrder(String TXTP, String DOCNO)
    {
        ResetGlobals();

        try {
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()){
                String ServerURL_GET = ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

                //Build the Get Params...
                ListMultimap<String, String> _params = ArrayListMultimap.create();
                _params.put("action", "ORDERS");
                _params.put("txtp", TXTP);
                _params.put("docno", DOCNO);

                //Prepare The Post Data...
                JSONObject jsonPost = getMainPostObject();
                JSONObject response = HttpRequestJSON(ServerURL_GET, AddGlobalParams(_params, false), jsonPost.toString());
                if (response != null)
                {
                    //Check... if the result code = 0...
                    if (response.getString("CODE").equalsIgnoreCase("0")) {
                        if (response.get("RESULT") instanceof JSONArray)
                        {
                            JSONArray resutList = response.getJSONArray("RESULT");
                            for (int ai=0; ai<resutList.length(); ai++)
                            {
                                JSONObject json = resutList.getJSONObject(ai);
                                if (json != null)
                                {
                                    return JSONObjectConvert.JSON2DOCUMENT(json);
                                }
                            }
                        }
                        else
                        {
                            return null;
                        }
                        // Reached when RESULT is an array with no element to convert; no
                        // ErrorMessage text is added.
                        return null;
                    }
                    else if (!response.getString("MESSAGE").isEmpty())
                    {
                        ErrorMessage.append("CODE: <b>").append(response.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(response.getString("MESSAGE")).append("</b>");
                        return null;
                    }
                    else
                    {
                        ErrorMessage.append("CODE: <b>").append(response.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                        return null;
                    }
                }
                else
                {
                    ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                    ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
                    return null;
                }
            }
            else
            {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                return null;
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
            // This variant returns null inside the catch, so no return follows the try block.
            return null;
        }
    }

    /**
     * Fetches one document line by type, number and stock code (action DOC_DETAILS) and converts
     * the first RESULT element with JSON2DETAILS. Null returns and error text follow the same
     * rules as GetOrder.
     */
    public DOCDetails SearchDocumentDetails(String TXTP, String DOCNO, String STOCKCODE)
    {
        ResetGlobals();
        try {
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                String ServerURL_GET = ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

                //Build the Get Params...
                ListMultimap<String, String> _params = ArrayListMultimap.create();
                _params.put("action", "DOC_DETAILS");
                _params.put("txtp", TXTP);
                _params.put("docno", DOCNO);
                // Only the first returned element is used, even if the response holds several
                // lines.
                _params.put("stockcode", STOCKCODE);

                //Prepare The Post Data...
                JSONObject jsonPost = getMainPostObject();
                JSONObject response = HttpRequestJSON(ServerURL_GET, AddGlobalParams(_params, false), jsonPost.toString());
                if (response != null)
                {
                    //Check... if the result code = 0...
                    if (response.getString("CODE").equalsIgnoreCase("0")) {
                        if (response.get("RESULT") instanceof JSONArray)
                        {
                            JSONArray resutList = response.getJSONArray("RESULT");
                            for (int ai=0; ai<resutList.length(); ai++)
                            {
                                JSONObject json = resutList.getJSONObject(ai);
                                if (json != null)
                                {
                                    return JSONObjectConvert.JSON2DETAILS(json);
                                }
                            }
                        }
                        else
                        {
                            // A RESULT that is not an array returns null with ErrorMessage
                            // untouched, so the caller sees the same thing as when no line
                            // matched.
                            return null;
                        }
                        return null;
                    }
                    else if (!response.getString("MESSAGE").isEmpty())
                    {
                        ErrorMessage.append("CODE: <b>").append(response.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(response.getString("MESSAGE")).append("</b>");
                        return null;
                    }
                    else
                    {
                        ErrorMessage.append("CODE: <b>").append(response.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                        return null;
                    }
                }
                else
                {
                    // The same X-NULL text as the other lookups, including the current
                    // FailedResultTips contents.
                    ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                    ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
                    return null;
                }
            }
            else
            {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                return null;
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            // The exception text is appended inside <b> tags; a null message appears as the word
            // "null", because StringBuilder appends null that way.
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
            return null;
        }
    }



}
