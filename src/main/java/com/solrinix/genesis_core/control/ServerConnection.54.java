/*
 * Client-side calls to a JSON HTTP server for order picking, order payments, refunds, customer
 * lookups and renewal lookups. Every method follows the same path: it builds a URL from ServerURL
 * and the session app id, fills a multimap of query parameters, passes it through AddGlobalParams,
 * and sends it with a JSON body through HttpRequestJSON. It then reads a response envelope in
 * which a CODE of "0" means success, MESSAGE explains a failure and RESULT holds the rows. Lookup
 * methods return a model object or a list and report failures by appending HTML fragments to the
 * shared ErrorMessage builder. The save, validate and refund methods instead return a three-slot
 * SparseArray holding code, message and pick slip. ServerURL must be set before any call, and one
 * instance keeps its error state across calls.
 */
package com.solrinix.genesis_core.control;

import android.util.SparseArray;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.solrinix.genesis_core.model.APPORDERPAY;
import com.solrinix.genesis_core.model.CustomerMst;
import com.solrinix.genesis_core.model.ORDPickSlipDet;
import com.solrinix.genesis_core.model.ORDPickSlipHdr;
import com.solrinix.genesis_core.model.ORDPickSlipSerials;
import com.solrinix.genesis_core.model.genRenewals;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerConnection {
    /**
     * Used as the prefix of every request URL, with "V1/..." appended directly and no separator
     * added, so it needs its own trailing separator. For example, if ServerURL is "X/" and the app
     * id is "abc", the LOCAL-GET URL becomes "X/V1/LOCAL-GET/ABC/".
     */
    public String ServerURL;
    /**
     * Appended verbatim after every "failed to get result" message, in both the HTML and the
     * plain-text forms. The shown code only reads this builder and never writes to it.
     */
    public final StringBuilder FailedResultTips = new StringBuilder();
    /**
     * Lookup methods append to this builder and never replace it. Each failure adds a "CODE:
     * <b>…</b><br>MESSAGE: <b>…</b>" pair, so callers render it as HTML.
     */
    public StringBuilder ErrorMessage = new StringBuilder();

    ///////////// LOCAL-GET /////////////
    public ORDPickSlipDet GetPickSlipDet(String TxTp,String DocNo,int PickSlipNo,String StockCode,String LinkCode,float PickQty) {
        // Stays null unless a successful response carries at least one non-null object in a RESULT
        // array. A null return therefore means either no row or an error, and ErrorMessage is what
        // tells the two apart.
        ORDPickSlipDet iRetVal = null;

        // Runs before the app-id check, so it happens even when no request is sent.
        ResetGlobals();
        try {
            // Both the app id and the module must be non-empty, otherwise no request is made and
            // an X-APP error is recorded. If CURRENT_APPID is null, isEmpty throws a
            // NullPointerException, which the catch below reports as X-0013.
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()){
                // The app id is upper-cased only in the URL, so "abc" and "ABC" reach the same
                // path.
                String REQUEST_URL = ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                // ArrayListMultimap keeps keys in insertion order and allows repeated keys, but
                // each key is put only once here.
                ListMultimap<String, String> REQUEST_PARAMS = ArrayListMultimap.create();
                REQUEST_PARAMS.put("action", "ORDPICKSLIPDET");
                REQUEST_PARAMS.put("txtp", TxTp);
                REQUEST_PARAMS.put("docno", DocNo);
                REQUEST_PARAMS.put("stockcode", StockCode);
                REQUEST_PARAMS.put("linkcode", LinkCode);
                // Numbers become text through String.valueOf. A PickQty of 2.5f is sent as "2.5",
                // and 3f is sent as "3.0" rather than "3".
                REQUEST_PARAMS.put("pickslipno", String.valueOf(PickSlipNo));
                REQUEST_PARAMS.put("qty", String.valueOf(PickQty));

                // The body is the shared main post object serialized unchanged. A null result is
                // the only case treated as "no response" and leads to the X-NULL branch.
                JSONObject iMAIN_RESULT = HttpRequestJSON(REQUEST_URL, AddGlobalParams(REQUEST_PARAMS, false), getMainPostObject().toString());
                if (iMAIN_RESULT != null) {
                    //******************************************************************************
                    if (iMAIN_RESULT.getString("CODE").equalsIgnoreCase("0")) {
                        // If RESULT is present but not an array, for example an object or a
                        // string, a success response still yields null. If RESULT is missing, get
                        // throws and the catch records X-0013.
                        if (iMAIN_RESULT.get("RESULT") instanceof JSONArray) {
                            JSONArray iMAIN_RESULT_BUFF = iMAIN_RESULT.getJSONArray("RESULT");
                            // Only the first non-null element is converted. With three rows in
                            // RESULT, only index 0 becomes the returned object and the rest are
                            // ignored.
                            for (int i = 0; i < iMAIN_RESULT_BUFF.length(); i++) {
                                JSONObject JObj = iMAIN_RESULT_BUFF.getJSONObject(i);
                                if (JObj != null) {
                                    iRetVal = JSONObjectConvert.JSON2PICKDET(JObj);
                                    break;
                                }
                            }
                        }
                    }else{
                        // An empty MESSAGE is replaced by a generic cloud placeholder so the user
                        // still sees some text. A missing MESSAGE key throws instead and ends up
                        // as X-0013.
                        if (!iMAIN_RESULT.getString("MESSAGE").isEmpty()) {
                            ErrorMessage.append("CODE: <b>").append(iMAIN_RESULT.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append(iMAIN_RESULT.getString("MESSAGE")).append("</b>");
                        }else{
                            ErrorMessage.append("CODE: <b>").append(iMAIN_RESULT.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                        }
                    }
                    //******************************************************************************
                    SetGlobals(iMAIN_RESULT);
                }else{
                    ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                    // Includes the bare ServerURL and then FailedResultTips, so whatever text that
                    // builder holds follows the closing bold tag.
                    ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
                }
            }else{
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            // Any exception in the block, including JSON key errors, ends here. e.getMessage() may
            // be null, and StringBuilder appends a null String as the text "null".
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }
        return iRetVal;
    }
    /**
     * Fetches one serial record for a pick slip, stock code and link code. It follows exactly the
     * same flow and error reporting as GetPickSlipDet, returning the first non-null RESULT row
     * converted by JSON2PICKSERIALS, or null.
     */
    public ORDPickSlipSerials GetSerialPicked_Count(int PickSlipNo,String StockCode,String LinkCode,String SerialNo) {
        ORDPickSlipSerials iRetVal = null;

        // Runs before any request, as in every lookup method.
        ResetGlobals();
        try {
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()){
                String REQUEST_URL = ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                ListMultimap<String, String> REQUEST_PARAMS = ArrayListMultimap.create();
                REQUEST_PARAMS.put("action", "ORDPICKSLISERIALS");
                REQUEST_PARAMS.put("serial", SerialNo);
                REQUEST_PARAMS.put("stockcode", StockCode);
                REQUEST_PARAMS.put("linkcode", LinkCode);
                // The pick slip number is sent as its decimal text, so 42 becomes "42".
                REQUEST_PARAMS.put("pickslipno", String.valueOf(PickSlipNo));

                JSONObject iMAIN_RESULT = HttpRequestJSON(REQUEST_URL, AddGlobalParams(REQUEST_PARAMS, false), getMainPostObject().toString());
                if (iMAIN_RESULT != null) {
                    //******************************************************************************
                    if (iMAIN_RESULT.getString("CODE").equalsIgnoreCase("0")) {
                        // A non-array RESULT on success leaves the return value null without
                        // adding anything to ErrorMessage.
                        if (iMAIN_RESULT.get("RESULT") instanceof JSONArray) {
                            JSONArray iMAIN_RESULT_BUFF = iMAIN_RESULT.getJSONArray("RESULT");
                            for (int i = 0; i < iMAIN_RESULT_BUFF.length(); i++) {
                                JSONObject JObj = iMAIN_RESULT_BUFF.getJSONObject(i);
                                if (JObj != null) {
                                    // Only the first non-null row is used; break stops the scan.
                                    iRetVal = JSONObjectConvert.JSON2PICKSERIALS(JObj);
                                    break;
                                }
                            }
                        }
                    }else{
                        if (!iMAIN_RESULT.getString("MESSAGE").isEmpty()) {
                            ErrorMessage.append("CODE: <b>").append(iMAIN_RESULT.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append(iMAIN_RESULT.getString("MESSAGE")).append("</b>");
                        }else{
                            ErrorMessage.append("CODE: <b>").append(iMAIN_RESULT.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                        }
                    }
                    //******************************************************************************
                    SetGlobals(iMAIN_RESULT);
                }else{
                    ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                    ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
                }
            }else{
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }
        return iRetVal;
    }

    ///////////// LOCAL-PUT /////////////
    public SparseArray<String> SavePicking(ORDPickSlipHdr pickSlipHdr,List<ORDPickSlipDet> pickSlipDet, List<ORDPickSlipSerials> pickSlipSerialss, String OrdStatus, String ALWAYS_UPDATE_ORDER) {
        // Slot 0 holds the code, slot 1 the message and slot 2 the pick slip. Every branch below,
        // including the catch, overwrites all three slots, so callers always find keys 0, 1 and 2.
        // Failures are reported here, not in ErrorMessage.
        SparseArray<String> iRetVal = new SparseArray<>();
        iRetVal.put(0,"X-000");
        iRetVal.put(1,"Failed To Connect");
        iRetVal.put(2,"");

        ResetGlobals();
        try {
            // When the check fails, the result becomes X-APP with plain-text wording, unlike the
            // HTML form the lookup methods use.
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()){
                // Writes go to the LOCAL-PUT path; reads go to LOCAL-GET.
                String REQUEST_URL = ServerURL + "V1/LOCAL-PUT/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                ListMultimap<String, String> REQUEST_PARAMS = ArrayListMultimap.create();
                REQUEST_PARAMS.put("action", "SAVE_PICK_DETAILS");
                // Header fields are read straight from pickSlipHdr. A null header throws a
                // NullPointerException here, which is reported as X-0013 before any request is
                // sent.
                REQUEST_PARAMS.put("account", pickSlipHdr.Account);
                REQUEST_PARAMS.put("picker", pickSlipHdr.Picker);
                REQUEST_PARAMS.put("pickslip", String.valueOf(pickSlipHdr.PickSlipNo));
                REQUEST_PARAMS.put("txtp", pickSlipHdr.TxTp);
                REQUEST_PARAMS.put("docno", pickSlipHdr.DocNo);
                REQUEST_PARAMS.put("status", pickSlipHdr.Status);
                // The order status and the update flag are passed through unchanged as query
                // parameters, separately from the header's own Status.
                REQUEST_PARAMS.put("order_status", OrdStatus);
                REQUEST_PARAMS.put("always_update_order", ALWAYS_UPDATE_ORDER);

                // Unlike the other methods, the main post object is extended with "items" and
                // "serials" arrays before it is sent.
                JSONObject postObject = getMainPostObject();
                //*****************************
                JSONArray ITEMS = new JSONArray();
                // An empty list still produces "items": [] in the body. A null list throws and is
                // reported as X-0013.
                for (ORDPickSlipDet oPickSlipDet : pickSlipDet) {
                    JSONObject ITEM_BUFF = new JSONObject();
                    ITEM_BUFF.put("stockcode", oPickSlipDet.StockCode);
                    ITEM_BUFF.put("linkcode", oPickSlipDet.LinkCode);
                    ITEM_BUFF.put("description1", oPickSlipDet.Description1);
                    ITEM_BUFF.put("description2", oPickSlipDet.Description2);
                    ITEM_BUFF.put("pickqty", oPickSlipDet.PickQty);
                    ITEM_BUFF.put("ordqty", oPickSlipDet.OrdQty);
                    ITEM_BUFF.put("alreadypicked", oPickSlipDet.AlreadyPicked);
                    // One JSON object is added per detail line, in list order, so the server
                    // receives items in the caller's order.
                    ITEMS.put(ITEM_BUFF);
                }
                postObject.put("items", ITEMS);
                //*****************************
                JSONArray SERIALS = new JSONArray();
                // Serials are sent as a flat list and are not nested under their items. Each entry
                // carries its own stock code and link code so the two can be matched.
                for (ORDPickSlipSerials oPickSlipSerials : pickSlipSerialss) {
                    JSONObject SERIALS_BUFF = new JSONObject();
                    SERIALS_BUFF.put("stockcode", oPickSlipSerials.StockCode);
                    SERIALS_BUFF.put("linkcode", oPickSlipSerials.LinkCode);
                    SERIALS_BUFF.put("serialno", oPickSlipSerials.SerialNo);
                    SERIALS.put(SERIALS_BUFF);
                }
                postObject.put("serials", SERIALS);
                //*****************************

                JSONObject iMAIN_RESULT = HttpRequestJSON(REQUEST_URL, AddGlobalParams(REQUEST_PARAMS, false), postObject.toString());
                if (iMAIN_RESULT != null) {
                    //******************************************************************************
                    if (iMAIN_RESULT.getString("CODE").equalsIgnoreCase("0")) {
                        // On success, slot 2 takes the PICKSLIP value from the response; every
                        // failure path leaves slot 2 as an empty string.
                        iRetVal.put(0, Utils.JSON_String(iMAIN_RESULT,"CODE"));
                        iRetVal.put(1, Utils.JSON_String(iMAIN_RESULT,"MESSAGE"));
                        iRetVal.put(2, Utils.JSON_String(iMAIN_RESULT,"PICKSLIP"));
                    }else{
                        if (!iMAIN_RESULT.getString("MESSAGE").isEmpty()) {
                            iRetVal.put(0, Utils.JSON_String(iMAIN_RESULT,"CODE"));
                            iRetVal.put(1, Utils.JSON_String(iMAIN_RESULT,"MESSAGE"));
                            iRetVal.put(2, "");
                        }else{
                            // A failure code with an empty MESSAGE keeps the server CODE but swaps
                            // in the placeholder text.
                            iRetVal.put(0, Utils.JSON_String(iMAIN_RESULT,"CODE"));
                            iRetVal.put(1, "[CLOUD] Failed To Get Message!!");
                            iRetVal.put(2, "");
                        }
                    }
                    //******************************************************************************
                }else{
                    iRetVal.put(0,"X-NULL");
                    // The message here is plain text and names ServerURL followed by "V1/", unlike
                    // the lookup messages, which show the bare ServerURL inside HTML tags.
                    iRetVal.put(1,"Sorry, Failed To Get Result From Server(" + ServerURL + "V1/)!!" + FailedResultTips);
                    iRetVal.put(2, "");
                }
            }else{
                iRetVal.put(0,"X-APP");
                iRetVal.put(1,"Sorry, AppID is Missing!!");
                iRetVal.put(2, "");
            }
        } catch (Exception e) {
            iRetVal.put(0,"X-0013");
            // The exception message is stored as given and may be null.
            iRetVal.put(1,e.getMessage());
            iRetVal.put(2, "");
        }
        return iRetVal;
    }
    /**
     * Asks the LOCAL-PUT endpoint to validate a document's picking for a given order status. It
     * sends only parameters and the unchanged main post object, with no item or serial arrays, and
     * returns the same code, message and pick-slip array as SavePicking.
     */
    public SparseArray<String> ValidatePicking(String TxTp, String DocNo, String OrdStatus) {
        SparseArray<String> iRetVal = new SparseArray<>();
        iRetVal.put(0,"X-000");
        iRetVal.put(1,"Failed To Connect");
        iRetVal.put(2,"");

        // Runs before the request, as in SavePicking.
        ResetGlobals();
        try {
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()){
                String REQUEST_URL = ServerURL + "V1/LOCAL-PUT/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                ListMultimap<String, String> REQUEST_PARAMS = ArrayListMultimap.create();
                REQUEST_PARAMS.put("action", "VALIDATE_PICK_DETAILS");
                REQUEST_PARAMS.put("txtp", TxTp);
                REQUEST_PARAMS.put("docno", DocNo);
                REQUEST_PARAMS.put("order_status", OrdStatus);

                JSONObject iMAIN_RESULT = HttpRequestJSON(REQUEST_URL, AddGlobalParams(REQUEST_PARAMS, false), getMainPostObject().toString());
                if (iMAIN_RESULT != null) {
                    //******************************************************************************
                    if (iMAIN_RESULT.getString("CODE").equalsIgnoreCase("0")) {
                        iRetVal.put(0, Utils.JSON_String(iMAIN_RESULT,"CODE"));
                        iRetVal.put(1, Utils.JSON_String(iMAIN_RESULT,"MESSAGE"));
                        // On success, slot 2 carries the PICKSLIP value from the response, just as
                        // in SavePicking.
                        iRetVal.put(2, Utils.JSON_String(iMAIN_RESULT,"PICKSLIP"));
                    }else{
                        if (!iMAIN_RESULT.getString("MESSAGE").isEmpty()) {
                            iRetVal.put(0, Utils.JSON_String(iMAIN_RESULT,"CODE"));
                            iRetVal.put(1, Utils.JSON_String(iMAIN_RESULT,"MESSAGE"));
                            iRetVal.put(2, "");
                        }else{
                            iRetVal.put(0, Utils.JSON_String(iMAIN_RESULT,"CODE"));
                            iRetVal.put(1, "[CLOUD] Failed To Get Message!!");
                            iRetVal.put(2, "");
                        }
                    }
                    //******************************************************************************
                }else{
                    iRetVal.put(0,"X-NULL");
                    // Uses the same plain-text unreachable-server message as SavePicking.
                    iRetVal.put(1,"Sorry, Failed To Get Result From Server(" + ServerURL + "V1/)!!" + FailedResultTips);
                    iRetVal.put(2, "");
                }
            }else{
                iRetVal.put(0,"X-APP");
                iRetVal.put(1,"Sorry, AppID is Missing!!");
                iRetVal.put(2, "");
            }
        } catch (Exception e) {
            iRetVal.put(0,"X-0013");
            iRetVal.put(1,e.getMessage());
            iRetVal.put(2, "");
        }
        return iRetVal;
    }

    /**
     * Lists every payment row for a document. Unlike the single-record lookups, it keeps all
     * non-null RESULT elements in array order.
     */
    public List<APPORDERPAY> GetOrderPayments(String TxTp, String DocNo) {
        // Never null. An empty list can mean either no payments or a failure, so callers check
        // ErrorMessage to tell them apart.
        List<APPORDERPAY> iRetVal = new ArrayList<>();

        ResetGlobals();
        try {
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()){
                String REQUEST_URL = ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                ListMultimap<String, String> REQUEST_PARAMS = ArrayListMultimap.create();
                REQUEST_PARAMS.put("action", "APPORDERPAY");
                REQUEST_PARAMS.put("txtp", TxTp);
                REQUEST_PARAMS.put("docno", DocNo);

                JSONObject iMAIN_RESULT = HttpRequestJSON(REQUEST_URL, AddGlobalParams(REQUEST_PARAMS, false), getMainPostObject().toString());
                if (iMAIN_RESULT != null) {
                    //******************************************************************************
                    if (iMAIN_RESULT.getString("CODE").equalsIgnoreCase("0")) {
                        if (iMAIN_RESULT.get("RESULT") instanceof JSONArray) {
                            JSONArray iMAIN_RESULT_BUFF = iMAIN_RESULT.getJSONArray("RESULT");
                            // Every element is converted with no break. For example, two rows give
                            // two APPORDERPAY entries, in the same order as in RESULT.
                            for (int i = 0; i < iMAIN_RESULT_BUFF.length(); i++) {
                                JSONObject JObj = iMAIN_RESULT_BUFF.getJSONObject(i);
                                if (JObj != null) {
                                    iRetVal.add(JSONObjectConvert.JSON2APPORDERPAY(JObj));
                                }
                            }
                        }
                    }else{
                        if (!iMAIN_RESULT.getString("MESSAGE").isEmpty()) {
                            ErrorMessage.append("CODE: <b>").append(iMAIN_RESULT.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append(iMAIN_RESULT.getString("MESSAGE")).append("</b>");
                        }else{
                            ErrorMessage.append("CODE: <b>").append(iMAIN_RESULT.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                        }
                    }
                    //******************************************************************************
                    SetGlobals(iMAIN_RESULT);
                }else{
                    ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                    ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
                }
            }else{
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }
        return iRetVal;
    }

    /**
     * Requests a REFUND through the PAYGATE_PROCESS_TRANS action on LOCAL-PUT. The payment API id,
     * key and token and the transaction id are sent as query parameters. Amount is an int sent as
     * its decimal text, so 1500 becomes "1500", and no scaling is applied here.
     */
    public SparseArray<String> PostRefund(String PayApiID,String PayApiKey,String PayApiToken, String TransID, String TxTp, String DocNo, int Amount) {
        // Uses the same three-slot layout as SavePicking. On success only slots 0 and 1 are
        // rewritten, so slot 2 keeps the empty string set here.
        SparseArray<String> iRetVal = new SparseArray<>();
        iRetVal.put(0,"X-000");
        iRetVal.put(1,"Failed To Connect");
        iRetVal.put(2,"");

        // The body is the unchanged main post object; every refund detail travels in the
        // parameters.
        try {
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()){
                String REQUEST_URL = ServerURL + "V1/LOCAL-PUT/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                ListMultimap<String, String> REQUEST_PARAMS = ArrayListMultimap.create();
                REQUEST_PARAMS.put("action", "PAYGATE_PROCESS_TRANS");
                // The transaction type is fixed here, so this method can only request refunds.
                REQUEST_PARAMS.put("trans_type", "REFUND");
                REQUEST_PARAMS.put("txtp", TxTp);
                REQUEST_PARAMS.put("docno", DocNo);
                REQUEST_PARAMS.put("pay_apiid", PayApiID);
                REQUEST_PARAMS.put("pay_apikey", PayApiKey);
                REQUEST_PARAMS.put("pay_apitoken", PayApiToken);
                REQUEST_PARAMS.put("trans_id", TransID);
                REQUEST_PARAMS.put("amount", String.valueOf(Amount));

                JSONObject iMAIN_RESULT = HttpRequestJSON(REQUEST_URL, AddGlobalParams(REQUEST_PARAMS, false), getMainPostObject().toString());
                if (iMAIN_RESULT != null) {
                    //******************************************************************************
                    if (iMAIN_RESULT.getString("CODE").equalsIgnoreCase("0")) {
                        iRetVal.put(0, Utils.JSON_String(iMAIN_RESULT,"CODE"));
                        iRetVal.put(1, Utils.JSON_String(iMAIN_RESULT,"MESSAGE"));
                    }else{
                        if (!iMAIN_RESULT.getString("MESSAGE").isEmpty()) {
                            iRetVal.put(0, Utils.JSON_String(iMAIN_RESULT,"CODE"));
                            iRetVal.put(1, Utils.JSON_String(iMAIN_RESULT,"MESSAGE"));
                            iRetVal.put(2, "");
                        }else{
                            iRetVal.put(0, Utils.JSON_String(iMAIN_RESULT,"CODE"));
                            iRetVal.put(1, "[CLOUD] Failed To Get Message!!");
                            iRetVal.put(2, "");
                        }
                    }
                    //******************************************************************************
                }else{
                    iRetVal.put(0,"X-NULL");
                    // Same plain-text unreachable-server message as the other array-returning
                    // methods.
                    iRetVal.put(1,"Sorry, Failed To Get Result From Server(" + ServerURL + "V1/)!!" + FailedResultTips);
                    iRetVal.put(2, "");
                }
            }else{
                iRetVal.put(0,"X-APP");
                iRetVal.put(1,"Sorry, AppID is Missing!!");
                iRetVal.put(2, "");
            }
        } catch (Exception e) {
            // Any exception, including a missing CODE or MESSAGE key, becomes X-0013 with the
            // exception's message.
            iRetVal.put(0,"X-0013");
            iRetVal.put(1,e.getMessage());
            iRetVal.put(2, "");
        }
        return iRetVal;
    }

    /**
     * Searches customers by keyword with optional paging. The three booleans are sent as "Y" or
     * "N", and page and pagemax are always sent, even when UsePaging is false. It returns every
     * non-null RESULT row converted by JSON2CUSTOMERMST.
     */
    public List<CustomerMst> GetCustomerMst(String KeyWord,boolean read_key_tables,boolean group_by_client,int Page,int PageMax,boolean UsePaging) {
        // Never null. An empty list together with an empty ErrorMessage means no match.
        List<CustomerMst> iRetVal = new ArrayList<>();

        ResetGlobals();
        try {
            // The app id and module are still required here, even though this URL does not contain
            // the app id.
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()){
                // Targets the PUBLIC path instead of LOCAL-GET. With ServerURL "X/", the
                // concatenation yields "X/V1//PUBLIC".
                String REQUEST_URL = ServerURL + "V1/" +  "/PUBLIC" ;
                ListMultimap<String, String> REQUEST_PARAMS = ArrayListMultimap.create();
                REQUEST_PARAMS.put("action", "CUSTOMERS");
                REQUEST_PARAMS.put("keyword", KeyWord);
                REQUEST_PARAMS.put("page", String.valueOf(Page));
                REQUEST_PARAMS.put("pagemax", String.valueOf(PageMax));
                // A ternary maps each flag to "Y" or "N". For example, UsePaging true with Page 2
                // and PageMax 50 sends pagination=Y, page=2 and pagemax=50.
                REQUEST_PARAMS.put("pagination", UsePaging ? "Y" : "N");
                REQUEST_PARAMS.put("read_keys_tables", read_key_tables ? "Y" : "N");
                REQUEST_PARAMS.put("group_by_client", group_by_client ? "Y" : "N");

                JSONObject iMAIN_RESULT = HttpRequestJSON(REQUEST_URL, AddGlobalParams(REQUEST_PARAMS, false), getMainPostObject().toString());
                if (iMAIN_RESULT != null) {
                    //******************************************************************************
                    if (iMAIN_RESULT.getString("CODE").equalsIgnoreCase("0")) {
                        if (iMAIN_RESULT.get("RESULT") instanceof JSONArray) {
                            JSONArray iMAIN_RESULT_BUFF = iMAIN_RESULT.getJSONArray("RESULT");
                            // All non-null rows are added in RESULT order, with no limit applied
                            // on the client side.
                            for (int i = 0; i < iMAIN_RESULT_BUFF.length(); i++) {
                                JSONObject JObj = iMAIN_RESULT_BUFF.getJSONObject(i);
                                if (JObj != null) {
                                    iRetVal.add(JSONObjectConvert.JSON2CUSTOMERMST(JObj));
                                }
                            }
                        }
                    }else{
                        if (!iMAIN_RESULT.getString("MESSAGE").isEmpty()) {
                            ErrorMessage.append("CODE: <b>").append(iMAIN_RESULT.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append(iMAIN_RESULT.getString("MESSAGE")).append("</b>");
                        }else{
                            ErrorMessage.append("CODE: <b>").append(iMAIN_RESULT.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                        }
                    }
                    //******************************************************************************
                    SetGlobals(iMAIN_RESULT);
                }else{
                    ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                    ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
                }
            }else{
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }
        return iRetVal;
    }

    /**
     * Searches renewal records on the PUBLIC path with the CUSTOMER-KEYS action. The string
     * filters are passed through as given, and the paging parameters are sent as in
     * GetCustomerMst. It returns every non-null RESULT row converted by JSON2GENRENEWALS.
     */
    public List<genRenewals> GetgenRenewals(String KeyWord,String Co,String Branch,String Customer,String AP,String Status,String Serial,int Page,int PageMax,boolean UsePaging) {
        // Never null; on failure it stays empty and the reason is appended to ErrorMessage.
        List<genRenewals> iRetVal = new ArrayList<>();

        ResetGlobals();
        try {
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()){
                // Builds the same PUBLIC URL as GetCustomerMst, without the app id.
                String REQUEST_URL = ServerURL + "V1/" +  "/PUBLIC" ;
                ListMultimap<String, String> REQUEST_PARAMS = ArrayListMultimap.create();
                REQUEST_PARAMS.put("action", "CUSTOMER-KEYS");
                REQUEST_PARAMS.put("keyword", KeyWord);
                REQUEST_PARAMS.put("customer", Customer);
                REQUEST_PARAMS.put("co", Co);
                REQUEST_PARAMS.put("branch", Branch);
                REQUEST_PARAMS.put("ap", AP);
                REQUEST_PARAMS.put("status", Status);
                REQUEST_PARAMS.put("serial", Serial);
                // Page numbers are sent as decimal text whether or not paging is on; only the
                // pagination flag changes with UsePaging.
                REQUEST_PARAMS.put("page", String.valueOf(Page));
                REQUEST_PARAMS.put("pagemax", String.valueOf(PageMax));
                REQUEST_PARAMS.put("pagination", UsePaging ? "Y" : "N");

                JSONObject iMAIN_RESULT = HttpRequestJSON(REQUEST_URL, AddGlobalParams(REQUEST_PARAMS, false), getMainPostObject().toString());
                if (iMAIN_RESULT != null) {
                    //******************************************************************************
                    if (iMAIN_RESULT.getString("CODE").equalsIgnoreCase("0")) {
                        if (iMAIN_RESULT.get("RESULT") instanceof JSONArray) {
                            JSONArray iMAIN_RESULT_BUFF = iMAIN_RESULT.getJSONArray("RESULT");
                            for (int i = 0; i < iMAIN_RESULT_BUFF.length(); i++) {
                                JSONObject JObj = iMAIN_RESULT_BUFF.getJSONObject(i);
                                if (JObj != null) {
                                    // Each non-null row is converted and kept, so the list matches
                                    // RESULT's order and length, minus any null entries.
                                    iRetVal.add(JSONObjectConvert.JSON2GENRENEWALS(JObj));
                                }
                            }
                        }
                    }else{
                        if (!iMAIN_RESULT.getString("MESSAGE").isEmpty()) {
                            ErrorMessage.append("CODE: <b>").append(iMAIN_RESULT.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append(iMAIN_RESULT.getString("MESSAGE")).append("</b>");
                        }else{
                            ErrorMessage.append("CODE: <b>").append(iMAIN_RESULT.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                        }
                    }
                    //******************************************************************************
                    SetGlobals(iMAIN_RESULT);
                }else{
                    ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                    ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
                }
            }else{
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
            }
        } catch (Exception e) {
            // Exceptions are recorded in ErrorMessage, and whatever rows were already added stay
            // in the returned list.
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }
        return iRetVal;
    }
}
