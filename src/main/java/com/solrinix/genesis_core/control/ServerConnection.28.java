/*
 * Runs paged searches against a remote server and turns the JSON replies into lists of DOCHeader
 * or DEBRecureHdr models. Each public search method follows the same path: it calls ResetGlobals,
 * checks that GLOBAL_SESSION has both an app id and a module, builds a multi-valued form payload,
 * and posts it with HttpRequestJSON together with AddGlobalParams and getMainPostObject. A reply
 * with CODE "0" yields models plus paging counters in the public fields. Any other outcome leaves
 * an HTML-formatted note in ErrorMessage, and callers read these shared fields after each call, so
 * one instance should run only one search at a time.
 */
package com.solrinix.genesis_core.control;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.solrinix.genesis_core.model.DEBRecureHdr;
import com.solrinix.genesis_core.model.DOCHeader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Callers check ErrorMessage and the paging fields after a search, because every method returns a
 * list (possibly empty) and never throws on server or parse failure.
 */
public class ServerConnection {

    //GLOBAL
    public final StringBuilder FailedResultTips = new StringBuilder();
    /**
     * Holds HTML fragments shaped like "CODE: <b>..</b><br>MESSAGE: <b>..</b>". The searches here
     * only append to it, so an empty list together with an empty ErrorMessage means the server
     * answered CODE "0" with no rows.
     */
    public StringBuilder ErrorMessage = new StringBuilder();
    /**
     * Used as a prefix with no separator added, so it must end with "/" for the built URL to read
     * ".../V1/LOCAL-GET/APPID/".
     */
    public String ServerURL;
    /**
     * The four paging fields start at 1, 12, 0 and 0, and only a reply with CODE "0" overwrites
     * them. Each becomes 0 when the reply's value reads as empty.
     */
    public int PAGE_NUM = 1;
    public int PAGE_MAX = 12;
    public int TOTAL_RECORDS = 0;
    public int TOTAL_PAGES = 0;

    /**
     * Returns the documents for one page. page and pagemax are sent as strings, and pagination
     * goes out as "Y" or "N".
     */
    public List<DOCHeader> SearchParkSales(String[] txtp, String keyword, String[] status, int page, int pagemax, boolean pagination) {
        List<DOCHeader> DOC_HEADER_MODELS = new ArrayList<>();
        ResetGlobals();
        try {

            // Returns before any request is made if either the app id or the module is empty; the
            // caller gets an empty list and the X-APP note.
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                ErrorMessage.append("CODE: <b>").append("X-APP").append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!").append("</b>");
                return DOC_HEADER_MODELS;
            }

            // The app id is upper-cased in the path, so "abc" and "ABC" reach the same endpoint.
            String LIVE_SERVER = ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

            // A ListMultimap lets a key repeat. For example, txtp {"A","B"} adds two "txtps[]"
            // entries in that order, and each one is sent as its own value.
            ListMultimap<String, String> payloads = ArrayListMultimap.create();
            payloads.put("action", "PARKSALES");
            payloads.put("keyword", keyword);
            // A null txtp or status array throws a NullPointerException here; the catch block
            // below turns it into an X-0013 note and an empty list.
            for (String t : txtp) {
                payloads.put("txtps[]", t);
            }
            for (String s : status) {
                payloads.put("status[]", s);
            }
            payloads.put("page", String.valueOf(page));
            payloads.put("pagemax", String.valueOf(pagemax));
            payloads.put("pagination", (pagination ? "Y" : "N"));

            // Null from HttpRequestJSON is the only failure signal read here. The message then
            // names ServerURL and appends whatever FailedResultTips holds.
            JSONObject jo_result = HttpRequestJSON(LIVE_SERVER, AddGlobalParams(payloads, false), getMainPostObject().toString());
            if (jo_result == null) {
                ErrorMessage.append("CODE: <b>").append("X-NULL").append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append("Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
            } else {
                // org.json getString throws if "CODE" is absent or is not a string, so such a
                // reply ends up in the catch block as X-0013 rather than as a server error.
                if (jo_result.getString("CODE").equalsIgnoreCase("0")) {
                    // When RESULT is missing, null or an object, the list stays empty but the
                    // paging counters below are still copied from the reply.
                    if (jo_result.get("RESULT") instanceof JSONArray) {
                        JSONArray ja_id = jo_result.getJSONArray("RESULT");
                        for (int i = 0; i < ja_id.length(); i++) {
                            JSONObject obj = ja_id.getJSONObject(i);
                            if (obj != null) {
                                // JSON2DOCUMENT maps one array element to one model. Models are
                                // added in array order, so the list keeps the server's ordering.
                                DOCHeader obj_data = JSONObjectConvert.JSON2DOCUMENT(obj);
                                DOC_HEADER_MODELS.add(obj_data);
                            }
                        }
                    }
                    // Each counter is parsed from text. For example, a PAGE value of "3" gives 3,
                    // while an empty value gives 0 without calling String2Int.
                    PAGE_NUM = (Utils.JSON_String(jo_result, "PAGE").isEmpty() ? 0 : Utils.String2Int(Utils.JSON_String(jo_result, "PAGE")));
                    PAGE_MAX = (Utils.JSON_String(jo_result, "PAGE_MAX").isEmpty() ? 0 : Utils.String2Int(Utils.JSON_String(jo_result, "PAGE_MAX")));
                    TOTAL_RECORDS = (Utils.JSON_String(jo_result, "TOTAL_RECORDS").isEmpty() ? 0 : Utils.String2Int(Utils.JSON_String(jo_result, "TOTAL_RECORDS")));
                    TOTAL_PAGES = (Utils.JSON_String(jo_result, "TOTAL_PAGES").isEmpty() ? 0 : Utils.String2Int(Utils.JSON_String(jo_result, "TOTAL_PAGES")));
                } else {
                    // Uses the server's MESSAGE when it is non-empty, otherwise a fixed "[CLOUD]"
                    // text. The CODE is shown in both branches, so the caller can tell server-side
                    // failures apart from the local X- codes.
                    if (!jo_result.getString("MESSAGE").isEmpty()) {
                        ErrorMessage.append("CODE: <b>").append(jo_result.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(jo_result.getString("MESSAGE")).append("</b>");
                    } else {
                        ErrorMessage.append("CODE: <b>").append(jo_result.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                    }
                }
                // Runs for every non-null reply, whether it succeeded or failed, so values taken
                // from an error reply reach SetGlobals as well.
                SetGlobals(jo_result);
            }

        } catch (Exception e) {
            e.fillInStackTrace();
            // Any exception thrown inside the try, including JSON lookups and conversion, is
            // reported the same way with code X-0013 and the exception's message text.
            ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }
        return DOC_HEADER_MODELS;
    }

    /**
     * Same request and reply handling as SearchParkSales, with the extra "cashupnumber" entry
     * limiting the park-sales search to one cash-up.
     */
    public List<DOCHeader> SearchParkSalesByCashup(String cnumber, String[] txtp, String keyword, String[] status, int page, int pagemax, boolean pagination) {
        List<DOCHeader> DOC_HEADER_MODELS = new ArrayList<>();
        ResetGlobals();
        try {

            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                ErrorMessage.append("CODE: <b>").append("X-APP").append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!").append("</b>");
                return DOC_HEADER_MODELS;
            }

            String LIVE_SERVER = ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

            ListMultimap<String, String> payloads = ArrayListMultimap.create();
            payloads.put("action", "PARKSALES");
            payloads.put("keyword", keyword);
            for (String t : txtp) {
                payloads.put("txtps[]", t);
            }
            for (String s : status) {
                payloads.put("status[]", s);
            }
            payloads.put("page", String.valueOf(page));
            payloads.put("pagemax", String.valueOf(pagemax));
            payloads.put("pagination", (pagination ? "Y" : "N"));
            // Added last, after the paging keys; a ListMultimap keeps this insertion order when
            // its entries are read.
            payloads.put("cashupnumber", cnumber);

            JSONObject jo_result = HttpRequestJSON(LIVE_SERVER, AddGlobalParams(payloads, false), getMainPostObject().toString());
            if (jo_result == null) {
                ErrorMessage.append("CODE: <b>").append("X-NULL").append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append("Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
            } else {
                if (jo_result.getString("CODE").equalsIgnoreCase("0")) {
                    if (jo_result.get("RESULT") instanceof JSONArray) {
                        JSONArray ja_id = jo_result.getJSONArray("RESULT");
                        for (int i = 0; i < ja_id.length(); i++) {
                            JSONObject obj = ja_id.getJSONObject(i);
                            if (obj != null) {
                                DOCHeader obj_data = JSONObjectConvert.JSON2DOCUMENT(obj);
                                DOC_HEADER_MODELS.add(obj_data);
                            }
                        }
                    }
                    PAGE_NUM = (Utils.JSON_String(jo_result, "PAGE").isEmpty() ? 0 : Utils.String2Int(Utils.JSON_String(jo_result, "PAGE")));
                    PAGE_MAX = (Utils.JSON_String(jo_result, "PAGE_MAX").isEmpty() ? 0 : Utils.String2Int(Utils.JSON_String(jo_result, "PAGE_MAX")));
                    TOTAL_RECORDS = (Utils.JSON_String(jo_result, "TOTAL_RECORDS").isEmpty() ? 0 : Utils.String2Int(Utils.JSON_String(jo_result, "TOTAL_RECORDS")));
                    TOTAL_PAGES = (Utils.JSON_String(jo_result, "TOTAL_PAGES").isEmpty() ? 0 : Utils.String2Int(Utils.JSON_String(jo_result, "TOTAL_PAGES")));
                } else {
                    if (!jo_result.getString("MESSAGE").isEmpty()) {
                        ErrorMessage.append("CODE: <b>").append(jo_result.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(jo_result.getString("MESSAGE")).append("</b>");
                    } else {
                        ErrorMessage.append("CODE: <b>").append(jo_result.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                    }
                }
                SetGlobals(jo_result);
            }

        } catch (Exception e) {
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }
        return DOC_HEADER_MODELS;
    }

    /**
     * Searches recurring-invoice headers with action "RECUREINVOICES". It takes statuses but no
     * txtp filter, and builds DEBRecureHdr models with JSON2RECUREHDR.
     */
    public List<DEBRecureHdr> SearchRecureInvoice(String keyword, String[] statuses, int page, int pagemax, boolean pagination) {
        List<DEBRecureHdr> ITEM_MODELS = new ArrayList<>();
        ResetGlobals();
        try {
            // Wraps the whole request in the positive app-id and module check instead of returning
            // early. The outcome is the same: with either value empty, no request is made and the
            // else branch records X-APP.
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                String LIVE_SERVER = ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

                ListMultimap<String, String> payloads = ArrayListMultimap.create();
                payloads.put("action", "RECUREINVOICES");
                payloads.put("keyword", keyword);
                // A null statuses array throws here and is reported as X-0013. An empty array
                // sends no "status[]" entries at all.
                for (String s : statuses) {
                    payloads.put("status[]", s);
                }
                payloads.put("page", String.valueOf(page));
                payloads.put("pagemax", String.valueOf(pagemax));
                payloads.put("pagination", (pagination ? "Y" : "N"));

                JSONObject jo_result = HttpRequestJSON(LIVE_SERVER, AddGlobalParams(payloads, false), getMainPostObject().toString());
                if (jo_result == null) {
                    ErrorMessage.append("CODE: <b>").append("X-NULL").append("</b><br>");
                    ErrorMessage.append("MESSAGE: <b>").append("Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
                } else {
                    if (jo_result.getString("CODE").equalsIgnoreCase("0")) {
                        if (jo_result.get("RESULT") instanceof JSONArray) {
                            JSONArray ja_id = jo_result.getJSONArray("RESULT");
                            for (int i = 0; i < ja_id.length(); i++) {
                                JSONObject obj = ja_id.getJSONObject(i);
                                if (obj != null) {
                                    DEBRecureHdr obj_data = JSONObjectConvert.JSON2RECUREHDR(obj);
                                    ITEM_MODELS.add(obj_data);
                                }
                            }
                        }
                        // The counters are parsed the same way as in the other searches. For
                        // example, a TOTAL_RECORDS value of "45" sets TOTAL_RECORDS to 45.
                        PAGE_NUM = (Utils.JSON_String(jo_result, "PAGE").isEmpty() ? 0 : Utils.String2Int(Utils.JSON_String(jo_result, "PAGE")));
                        PAGE_MAX = (Utils.JSON_String(jo_result, "PAGE_MAX").isEmpty() ? 0 : Utils.String2Int(Utils.JSON_String(jo_result, "PAGE_MAX")));
                        TOTAL_RECORDS = (Utils.JSON_String(jo_result, "TOTAL_RECORDS").isEmpty() ? 0 : Utils.String2Int(Utils.JSON_String(jo_result, "TOTAL_RECORDS")));
                        TOTAL_PAGES = (Utils.JSON_String(jo_result, "TOTAL_PAGES").isEmpty() ? 0 : Utils.String2Int(Utils.JSON_String(jo_result, "TOTAL_PAGES")));
                    } else {
                        if (!jo_result.getString("MESSAGE").isEmpty()) {
                            ErrorMessage.append("CODE: <b>").append(jo_result.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append(jo_result.getString("MESSAGE")).append("</b>");
                        } else {
                            ErrorMessage.append("CODE: <b>").append(jo_result.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                        }
                    }
                    // Called only for a non-null reply. The X-APP and X-NULL paths skip it.
                    SetGlobals(jo_result);
                }
            } else {
                ErrorMessage.append("CODE: <b>").append("X-APP").append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!").append("</b>");
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }
        return ITEM_MODELS;
    }

    /**
     * Searches orders with action "ORDERS". The txtps are added before keyword and
     * ignore_with_slips, and the statuses after them. ignore_with_slips is passed through
     * unchanged as a string.
     */
    public List<DOCHeader> SearchOrdersPicking(String[] txtp, String[] status, String keyword, String ignore_with_slips, int page, int pagemax, boolean pagination) {
        List<DOCHeader> DOC_HEADER_MODELS = new ArrayList<>();
        ResetGlobals();
        try {

            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                ErrorMessage.append("CODE: <b>").append("X-APP").append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!").append("</b>");
                return DOC_HEADER_MODELS;
            }

            String LIVE_SERVER = ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

            ListMultimap<String, String> payloads = ArrayListMultimap.create();
            payloads.put("action", "ORDERS");
            for (String t : txtp) {
                payloads.put("txtps[]", t);
            }
            payloads.put("keyword", keyword);
            // The value is sent exactly as the caller gives it; this method applies no mapping
            // such as the "Y"/"N" used for pagination.
            payloads.put("ignore_with_slips", ignore_with_slips);

            for (String s : status) {
                payloads.put("status[]", s);
            }
            payloads.put("page", String.valueOf(page));
            payloads.put("pagemax", String.valueOf(pagemax));
            payloads.put("pagination", (pagination ? "Y" : "N"));

            // Uses the same endpoint as the park-sales searches; only the "action" entry and the
            // extra keys decide what the server searches.
            JSONObject jo_result = HttpRequestJSON(LIVE_SERVER, AddGlobalParams(payloads, false), getMainPostObject().toString());
            if (jo_result == null) {
                ErrorMessage.append("CODE: <b>").append("X-NULL").append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append("Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
            } else {
                if (jo_result.getString("CODE").equalsIgnoreCase("0")) {
                    if (jo_result.get("RESULT") instanceof JSONArray) {
                        JSONArray ja_id = jo_result.getJSONArray("RESULT");
                        for (int i = 0; i < ja_id.length(); i++) {
                            JSONObject obj = ja_id.getJSONObject(i);
                            if (obj != null) {
                                DOCHeader obj_data = JSONObjectConvert.JSON2DOCUMENT(obj);
                                DOC_HEADER_MODELS.add(obj_data);
                            }
                        }
                    }
                    // A page beyond the last one still takes this branch if the server answers
                    // CODE "0". The list is then empty and the counters show the server's totals.
                    PAGE_NUM = (Utils.JSON_String(jo_result, "PAGE").isEmpty() ? 0 : Utils.String2Int(Utils.JSON_String(jo_result, "PAGE")));
                    PAGE_MAX = (Utils.JSON_String(jo_result, "PAGE_MAX").isEmpty() ? 0 : Utils.String2Int(Utils.JSON_String(jo_result, "PAGE_MAX")));
                    TOTAL_RECORDS = (Utils.JSON_String(jo_result, "TOTAL_RECORDS").isEmpty() ? 0 : Utils.String2Int(Utils.JSON_String(jo_result, "TOTAL_RECORDS")));
                    TOTAL_PAGES = (Utils.JSON_String(jo_result, "TOTAL_PAGES").isEmpty() ? 0 : Utils.String2Int(Utils.JSON_String(jo_result, "TOTAL_PAGES")));
                } else {
                    if (!jo_result.getString("MESSAGE").isEmpty()) {
                        ErrorMessage.append("CODE: <b>").append(jo_result.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(jo_result.getString("MESSAGE")).append("</b>");
                    } else {
                        ErrorMessage.append("CODE: <b>").append(jo_result.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                    }
                }
                SetGlobals(jo_result);
            }

        } catch (Exception e) {
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }
        // Always returns a non-null list, even on the X-APP, X-NULL and X-0013 paths.
        return DOC_HEADER_MODELS;
    }
}
