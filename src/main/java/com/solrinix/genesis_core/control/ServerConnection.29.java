/*
 * Queries a remote server for order and invoice headers and turns each JSON reply into a list of
 * DOCHeader objects. Every search builds a multi-valued parameter map and sends it through
 * HttpRequestJSON, with the string form of getMainPostObject() as the body, to a URL built from
 * ServerURL and the session app id. The reply then takes one of three paths: CODE "0" fills the
 * list and the four paging fields, any other code appends an HTML-marked entry to ErrorMessage,
 * and a null reply or a thrown exception appends its own coded entry. Callers read the returned
 * list together with the shared public fields, so those fields always describe whichever search
 * ran last. ResetGlobals runs at the start of each search, and SetGlobals runs after each non-null
 * reply.
 */
package com.solrinix.genesis_core.control;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.solrinix.genesis_core.model.DOCHeader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Connection state that all search methods share; each search overwrites the paging fields and
 * appends to ErrorMessage on the same instance.
 */
public class ServerConnection {

    /**
     * Base address that every request URL starts with; "V1/LOCAL-GET/" is concatenated directly
     * onto it, so the value must already end with a path separator.
     */
    public String ServerURL;
    
    /**
     * Extra text appended verbatim after the X-NULL message; the reference is final, but callers
     * can still append to or change its contents.
     */
    public final StringBuilder FailedResultTips = new StringBuilder();
    
    /**
     * Collects HTML-marked error text as a CODE line, a <br>, then a MESSAGE line; the search
     * methods only append to it and never clear it themselves.
     */
    public StringBuilder ErrorMessage = new StringBuilder();
    
    /**
     * 1 and 12 hold only until the first reply with CODE "0"; after that, a reply field that is
     * absent or empty sets the value to 0.
     */
    public int PAGE_NUM = 1;
    public int PAGE_MAX = 12;
    
    /**
     * Written only on a CODE "0" reply, so after a failed search they keep whatever values the
     * search left them.
     */
    public int TOTAL_RECORDS = 0;
    public int TOTAL_PAGES = 0;
    
    /**
     * Order search filtered by debtor, document type, keyword, statuses, delivery method and
     * delivery type. The returned list is never null. On failure it is empty, or it holds the
     * headers that were converted before an exception was thrown, and the reason is in
     * ErrorMessage.
     */
    public List<DOCHeader> SearchOrders(String debtor, String txtp, String keyword, String[] status, String deliveryMethod, String deliveryType, int page, int pageMax, boolean withPagination) {
        List<DOCHeader> _docHeaderList = new ArrayList<DOCHeader>();
        // Called outside the try block, so anything ResetGlobals throws reaches the caller instead
        // of becoming an X-0013 entry.
        ResetGlobals();
        try {
            // Both session values must be non-empty; if only the module is empty, the App-ID
            // message is still the one reported. A null value throws here and ends up as X-0013.
            if(!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                // The app id is upper-cased, so "abc" gives ServerURL + "V1/LOCAL-GET/ABC/".
                String __url = ServerURL + "V1/LOCAL-GET/"+GLOBAL_SESSION.CURRENT_APPID.toUpperCase()+"/";
                // A ListMultimap lets one key carry several values, which the status[] entries
                // need. ArrayListMultimap also accepts null values, so a null filter is passed on
                // unchanged.
                ListMultimap<String, String> __params = ArrayListMultimap.create();
                __params.put("action", "ORDERS");
                __params.put("debtor", debtor);
                __params.put("txtp", txtp);
                __params.put("keyword", keyword);
                __params.put("del_method", deliveryMethod);
                __params.put("delivery_type", deliveryType);
                // Each status becomes its own "status[]" entry, so {"OPEN","HOLD"} adds two
                // entries. An empty array adds none. A null array throws before any request is
                // sent and is reported as X-0013.
                for(String dtp : status) {
                    __params.put("status[]", dtp);
                }
                __params.put("page", String.valueOf(page));
                __params.put("pagemax", String.valueOf(pageMax));
                // The boolean is sent as the text "Y" or "N".
                __params.put("pagination", withPagination ? "Y" : "N");
                // The map goes through AddGlobalParams with false before sending. A null result
                // takes the X-NULL branch.
                JSONObject __result = HttpRequestJSON(__url, AddGlobalParams(__params, false), getMainPostObject().toString());
                if(__result != null) {
                    // getString throws if CODE is absent, which lands in the catch. The
                    // case-insensitive compare still accepts only "0" itself; "00" counts as an
                    // error code.
                    if(__result.getString("CODE").equalsIgnoreCase("0")) {
                        // get throws if RESULT is missing. A RESULT that is an object or a string
                        // is skipped, which leaves the list empty while the paging fields are
                        // still read.
                        if(__result.get("RESULT") instanceof JSONArray) {
                            JSONArray array = __result.getJSONArray("RESULT");
                            for(int i=0; i<array.length(); i++) {
                                JSONObject d = array.getJSONObject(i);
                                if(d != null) {
                                    // Headers are added in the order the server returned them.
                                    DOCHeader h = JSONObjectConvert.JSON2DOCUMENT(d);
                                    _docHeaderList.add(h);
                                }
                            }
                        }
                        
                        // Example: PAGE "2", PAGE_MAX "12", TOTAL_RECORDS "30", TOTAL_PAGES "3"
                        // become 2, 12, 30 and 3. An empty string gives 0 without calling
                        // String2Int.
                        PAGE_NUM = !Utils.JSON_String(__result, "PAGE").isEmpty() ? Utils.String2Int(Utils.JSON_String(__result, "PAGE")) : 0;
                        PAGE_MAX = !Utils.JSON_String(__result, "PAGE_MAX").isEmpty() ? Utils.String2Int(Utils.JSON_String(__result, "PAGE_MAX")) : 0;
                        TOTAL_RECORDS = !Utils.JSON_String(__result, "TOTAL_RECORDS").isEmpty() ? Utils.String2Int(Utils.JSON_String(__result, "TOTAL_RECORDS")) : 0;
                        TOTAL_PAGES = !Utils.JSON_String(__result, "TOTAL_PAGES").isEmpty() ? Utils.String2Int(Utils.JSON_String(__result, "TOTAL_PAGES")) : 0;
                    } else {
                        // getString throws if MESSAGE is absent, so the fallback text covers only
                        // a MESSAGE that is present but empty.
                        if(!__result.getString("MESSAGE").isEmpty()) {
                            ErrorMessage.append("CODE: <b>").append(__result.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append(__result.getString("MESSAGE")).append("</b>");
                        } else {
                            ErrorMessage.append("CODE: <b>").append(__result.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                        }
                    }
                    
                    // Runs for both success and server error codes, but not for a null reply or
                    // after an exception.
                    SetGlobals(__result);
                } else {
                    ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                    // FailedResultTips is appended after the closing </b>, so its text falls
                    // outside the bold MESSAGE.
                    ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
                }
            } else {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
            }
        } catch(Exception ex) {
            // Only resets the exception's trace to this point; the trace is not printed or logged
            // here.
            ex.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            // If getMessage() returns null, StringBuilder appends the literal text "null".
            ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
        }
        // Also reached after every error branch, so callers must check ErrorMessage to tell "no
        // matches" from "failed".
        return _docHeaderList;
    }
    
    /**
     * Same request and reply flow as the debtor search, but it filters by till and sends no
     * delivery method or delivery type.
     */
    public List<DOCHeader> SearchOrders_ByTill(String till, String txtp, String keyword, String[] status, int page, int pageMax, boolean withPagination) {
        List<DOCHeader> _docHeaderList = new ArrayList<DOCHeader>();
        ResetGlobals();
        try {
            if(!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                String __url = ServerURL + "V1/LOCAL-GET/"+GLOBAL_SESSION.CURRENT_APPID.toUpperCase()+"/";
                ListMultimap<String, String> __params = ArrayListMultimap.create();
                __params.put("action", "ORDERS");
                // The till value is sent under "till" in place of "debtor".
                __params.put("till", till);
                __params.put("txtp", txtp);
                __params.put("keyword", keyword);
                for(String dtp : status) {
                    __params.put("status[]", dtp);
                }
                __params.put("page", String.valueOf(page));
                __params.put("pagemax", String.valueOf(pageMax));
                __params.put("pagination", withPagination ? "Y" : "N");
                // Uses the same endpoint and "ORDERS" action as the other order searches; only the
                // parameter set differs.
                JSONObject __result = HttpRequestJSON(__url, AddGlobalParams(__params, false), getMainPostObject().toString());
                if(__result != null) {
                    // On any other code, or on an exception, the paging fields are left as they
                    // are by this method.
                    if(__result.getString("CODE").equalsIgnoreCase("0")) {
                        if(__result.get("RESULT") instanceof JSONArray) {
                            JSONArray array = __result.getJSONArray("RESULT");
                            for(int i=0; i<array.length(); i++) {
                                JSONObject d = array.getJSONObject(i);
                                if(d != null) {
                                    DOCHeader h = JSONObjectConvert.JSON2DOCUMENT(d);
                                    _docHeaderList.add(h);
                                }
                            }
                        }
                        
                        // Reads each key twice, once for the empty check and once for conversion.
                        PAGE_NUM = !Utils.JSON_String(__result, "PAGE").isEmpty() ? Utils.String2Int(Utils.JSON_String(__result, "PAGE")) : 0;
                        PAGE_MAX = !Utils.JSON_String(__result, "PAGE_MAX").isEmpty() ? Utils.String2Int(Utils.JSON_String(__result, "PAGE_MAX")) : 0;
                        TOTAL_RECORDS = !Utils.JSON_String(__result, "TOTAL_RECORDS").isEmpty() ? Utils.String2Int(Utils.JSON_String(__result, "TOTAL_RECORDS")) : 0;
                        TOTAL_PAGES = !Utils.JSON_String(__result, "TOTAL_PAGES").isEmpty() ? Utils.String2Int(Utils.JSON_String(__result, "TOTAL_PAGES")) : 0;
                    } else {
                        if(!__result.getString("MESSAGE").isEmpty()) {
                            ErrorMessage.append("CODE: <b>").append(__result.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append(__result.getString("MESSAGE")).append("</b>");
                        } else {
                            ErrorMessage.append("CODE: <b>").append(__result.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                        }
                    }
                    
                    // Runs before the method returns, whether or not the code was "0".
                    SetGlobals(__result);
                } else {
                    ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                    // Because ServerURL is embedded in the message, the same failure text also
                    // shows which base address was used.
                    ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
                }
            } else {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
            }
        } catch(Exception ex) {
            // Any JSONException from a malformed reply also ends here, under the same X-0013 code
            // as a network-side failure.
            ex.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
        }
        return _docHeaderList;
    }
    
    /**
     * Order search filtered by sales rep instead of debtor or till, with no delivery filters; the
     * reply handling matches the other order searches.
     */
    public List<DOCHeader> SearchOrders_ByRep(String rep, String txtp, String keyword, String[] status, int page, int pageMax, boolean withPagination) {
        List<DOCHeader> _docHeaderList = new ArrayList<DOCHeader>();
        ResetGlobals();
        try {
            if(!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                String __url = ServerURL + "V1/LOCAL-GET/"+GLOBAL_SESSION.CURRENT_APPID.toUpperCase()+"/";
                ListMultimap<String, String> __params = ArrayListMultimap.create();
                __params.put("action", "ORDERS");
                // The rep value goes under "rep"; the status, type and paging parameters are sent
                // the same way as in the till search.
                __params.put("rep", rep);
                __params.put("txtp", txtp);
                __params.put("keyword", keyword);
                for(String dtp : status) {
                    __params.put("status[]", dtp);
                }
                __params.put("page", String.valueOf(page));
                __params.put("pagemax", String.valueOf(pageMax));
                __params.put("pagination", withPagination ? "Y" : "N");
                JSONObject __result = HttpRequestJSON(__url, AddGlobalParams(__params, false), getMainPostObject().toString());
                if(__result != null) {
                    if(__result.getString("CODE").equalsIgnoreCase("0")) {
                        // A missing RESULT throws here even when CODE is "0", so paging values
                        // from that reply are never read.
                        if(__result.get("RESULT") instanceof JSONArray) {
                            JSONArray array = __result.getJSONArray("RESULT");
                            for(int i=0; i<array.length(); i++) {
                                JSONObject d = array.getJSONObject(i);
                                if(d != null) {
                                    DOCHeader h = JSONObjectConvert.JSON2DOCUMENT(d);
                                    _docHeaderList.add(h);
                                }
                            }
                        }
                        
                        // With pagination "N", the server may leave these keys empty, in which
                        // case all four fields become 0.
                        PAGE_NUM = !Utils.JSON_String(__result, "PAGE").isEmpty() ? Utils.String2Int(Utils.JSON_String(__result, "PAGE")) : 0;
                        PAGE_MAX = !Utils.JSON_String(__result, "PAGE_MAX").isEmpty() ? Utils.String2Int(Utils.JSON_String(__result, "PAGE_MAX")) : 0;
                        TOTAL_RECORDS = !Utils.JSON_String(__result, "TOTAL_RECORDS").isEmpty() ? Utils.String2Int(Utils.JSON_String(__result, "TOTAL_RECORDS")) : 0;
                        TOTAL_PAGES = !Utils.JSON_String(__result, "TOTAL_PAGES").isEmpty() ? Utils.String2Int(Utils.JSON_String(__result, "TOTAL_PAGES")) : 0;
                    } else {
                        if(!__result.getString("MESSAGE").isEmpty()) {
                            ErrorMessage.append("CODE: <b>").append(__result.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append(__result.getString("MESSAGE")).append("</b>");
                        } else {
                            ErrorMessage.append("CODE: <b>").append(__result.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                        }
                    }
                    
                    // SetGlobals gets the whole reply object, including RESULT.
                    SetGlobals(__result);
                } else {
                    ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                    ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
                }
            } else {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
            }
        } catch(Exception ex) {
            ex.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
        }
        // May be partly filled if conversion threw midway through the array.
        return _docHeaderList;
    }
    
    /**
     * Order search without a debtor or delivery method; it keeps delivery_type along with the
     * type, keyword, status and paging filters.
     */
    public List<DOCHeader> SearchOrders(String txtp, String keyword, String[] status, String deliveryType, int page, int pageMax, boolean withPagination) {
        List<DOCHeader> _docHeaderList = new ArrayList<DOCHeader>();
        ResetGlobals();
        try {
            if(!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                String __url = ServerURL + "V1/LOCAL-GET/"+GLOBAL_SESSION.CURRENT_APPID.toUpperCase()+"/";
                ListMultimap<String, String> __params = ArrayListMultimap.create();
                __params.put("action", "ORDERS");
                __params.put("txtp", txtp);
                __params.put("keyword", keyword);
                // Sent as "delivery_type", while the debtor search sends delivery method
                // separately as "del_method".
                __params.put("delivery_type", deliveryType);
                for(String dtp : status) {
                    __params.put("status[]", dtp);
                }
                __params.put("page", String.valueOf(page));
                __params.put("pagemax", String.valueOf(pageMax));
                __params.put("pagination", withPagination ? "Y" : "N");
                // The body comes from getMainPostObject() on every call, so it reflects its state
                // at call time.
                JSONObject __result = HttpRequestJSON(__url, AddGlobalParams(__params, false), getMainPostObject().toString());
                if(__result != null) {
                    if(__result.getString("CODE").equalsIgnoreCase("0")) {
                        if(__result.get("RESULT") instanceof JSONArray) {
                            JSONArray array = __result.getJSONArray("RESULT");
                            for(int i=0; i<array.length(); i++) {
                                JSONObject d = array.getJSONObject(i);
                                if(d != null) {
                                    DOCHeader h = JSONObjectConvert.JSON2DOCUMENT(d);
                                    _docHeaderList.add(h);
                                }
                            }
                        }
                        
                        PAGE_NUM = !Utils.JSON_String(__result, "PAGE").isEmpty() ? Utils.String2Int(Utils.JSON_String(__result, "PAGE")) : 0;
                        PAGE_MAX = !Utils.JSON_String(__result, "PAGE_MAX").isEmpty() ? Utils.String2Int(Utils.JSON_String(__result, "PAGE_MAX")) : 0;
                        TOTAL_RECORDS = !Utils.JSON_String(__result, "TOTAL_RECORDS").isEmpty() ? Utils.String2Int(Utils.JSON_String(__result, "TOTAL_RECORDS")) : 0;
                        TOTAL_PAGES = !Utils.JSON_String(__result, "TOTAL_PAGES").isEmpty() ? Utils.String2Int(Utils.JSON_String(__result, "TOTAL_PAGES")) : 0;
                    } else {
                        if(!__result.getString("MESSAGE").isEmpty()) {
                            ErrorMessage.append("CODE: <b>").append(__result.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append(__result.getString("MESSAGE")).append("</b>");
                        } else {
                            ErrorMessage.append("CODE: <b>").append(__result.getString("CODE")).append("</b><br>");
                            // The error code itself is still shown, even when the server gave no
                            // message text.
                            ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                        }
                    }
                    
                    SetGlobals(__result);
                } else {
                    ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                    ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
                }
            } else {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
            }
        } catch(Exception ex) {
            ex.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
        }
        return _docHeaderList;
    }
    
    /**
     * Invoice search: action "INVOICES", several document types instead of one, debtor and
     * delivery method filters, and no delivery_type. The reply is handled exactly as in the order
     * searches.
     */
    public List<DOCHeader> SearchInvoices(String debtor, String[] txtp, String keyword, String[] status, String deliveryMethod, int page, int pageMax, boolean withPagination) {
        List<DOCHeader> _docHeaderList = new ArrayList<DOCHeader>();
        ResetGlobals();
        try {
            if(!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                String __url = ServerURL + "V1/LOCAL-GET/"+GLOBAL_SESSION.CURRENT_APPID.toUpperCase()+"/";
                ListMultimap<String, String> __params = ArrayListMultimap.create();
                __params.put("action", "INVOICES");
                __params.put("debtor", debtor);
                __params.put("keyword", keyword);
                __params.put("del_method", deliveryMethod);
                // Status entries are added before the type entries, so a null txtp array fails
                // only after the statuses are in the map, and still before any request is sent.
                for(String dtp : status) {
                    __params.put("status[]", dtp);
                }
                // Each type becomes a "txtps[]" entry, so {"INV","CRN"} adds two. A null array
                // throws and is reported as X-0013.
                for(String tp : txtp) {
                    __params.put("txtps[]", tp);
                }
                __params.put("page", String.valueOf(page));
                __params.put("pagemax", String.valueOf(pageMax));
                __params.put("pagination", withPagination ? "Y" : "N");
                // Same LOCAL-GET endpoint as the order searches; only the action value and filters
                // send the request to invoices.
                JSONObject __result = HttpRequestJSON(__url, AddGlobalParams(__params, false), getMainPostObject().toString());
                if(__result != null) {
                    if(__result.getString("CODE").equalsIgnoreCase("0")) {
                        if(__result.get("RESULT") instanceof JSONArray) {
                            JSONArray array = __result.getJSONArray("RESULT");
                            for(int i=0; i<array.length(); i++) {
                                JSONObject d = array.getJSONObject(i);
                                if(d != null) {
                                    DOCHeader h = JSONObjectConvert.JSON2DOCUMENT(d);
                                    _docHeaderList.add(h);
                                }
                            }
                        }
                        
                        // Invoice paging overwrites the same fields the order searches use, so
                        // reading them after a later search shows that search's values instead.
                        PAGE_NUM = !Utils.JSON_String(__result, "PAGE").isEmpty() ? Utils.String2Int(Utils.JSON_String(__result, "PAGE")) : 0;
                        PAGE_MAX = !Utils.JSON_String(__result, "PAGE_MAX").isEmpty() ? Utils.String2Int(Utils.JSON_String(__result, "PAGE_MAX")) : 0;
                        TOTAL_RECORDS = !Utils.JSON_String(__result, "TOTAL_RECORDS").isEmpty() ? Utils.String2Int(Utils.JSON_String(__result, "TOTAL_RECORDS")) : 0;
                        TOTAL_PAGES = !Utils.JSON_String(__result, "TOTAL_PAGES").isEmpty() ? Utils.String2Int(Utils.JSON_String(__result, "TOTAL_PAGES")) : 0;
                    } else {
                        if(!__result.getString("MESSAGE").isEmpty()) {
                            ErrorMessage.append("CODE: <b>").append(__result.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append(__result.getString("MESSAGE")).append("</b>");
                        } else {
                            ErrorMessage.append("CODE: <b>").append(__result.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                        }
                    }
                    
                    // As in the order searches, this runs only when a reply object came back.
                    SetGlobals(__result);
                } else {
                    ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                    ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
                }
            } else {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
            }
        } catch(Exception ex) {
            ex.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
        }
        // Returns the converted invoice headers, or an empty or partial list on failure, as the
        // order searches do.
        return _docHeaderList;
    }
}
