/*
 * Queries a remote endpoint for invoice documents and turns the JSON reply into DOCHeader objects,
 * reporting problems through public fields instead of thrown exceptions. Every search follows the
 * same path: call ResetGlobals, check that the session has an app ID and module, build a
 * ListMultimap of request parameters, send it with HttpRequestJSON to ServerURL plus V1/LOCAL-GET/
 * and the upper-cased app ID, then convert each object in RESULT with
 * JSONObjectConvert.JSON2DOCUMENT. A CODE of "0" means success; any other code, a null reply or an
 * exception appends an HTML-formatted CODE/MESSAGE pair to ErrorMessage. Because error text and
 * paging counters live in instance fields, callers read them right after the call that set them,
 * and one instance serves one search at a time.
 */
package com.solrinix.genesis_core.control;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.solrinix.genesis_core.model.DOCHeader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerConnection {
    
    /**
     * Request paths are appended to this value directly, so it must already end with a separator;
     * with ServerURL "S/" and app ID "abc" the path becomes "S/V1/LOCAL-GET/ABC/". It is also
     * quoted inside the X-NULL message.
     */
    public String ServerURL;

    /**
     * Holds HTML text as a bold CODE line, a br, then a bold MESSAGE line; the methods here only
     * append to it. A caller tells a failure from a genuinely empty search by this text, since the
     * returned list is empty in both cases.
     */
    public StringBuilder ErrorMessage = new StringBuilder();
    /**
     * Appended verbatim after the X-NULL message, so it can carry extra HTML hints; being final,
     * its contents can change but the reference cannot.
     */
    public final StringBuilder FailedResultTips = new StringBuilder();

    /**
     * SearchInvoices, SearchInvoice and SearchInvoices_WithSerials overwrite all four counters
     * from a successful reply, and an empty reply value becomes 0 rather than these defaults.
     */
    public int PAGE_NUM = 1; // Current Page Number
    public int PAGE_MAX = 12; // Current Page Maxinum Record Per Page
    public int TOTAL_RECORDS = 0; // Current Queries Total Records
    public int TOTAL_PAGES = 0; // Current Total Pages in [TOTAL RECORS] of Data According to [PAGE_MAX]

    /**
     * Filters by delivery method, keyword, every txtPs entry and every status, returning one
     * DOCHeader per RESULT object in reply order. The list is never null: on failure it comes back
     * empty, or partly filled if conversion throws midway. A null txtPs or invoiceStatuses throws
     * NullPointerException in the loops, which the catch reports as X-0013.
     */
    public List<DOCHeader> SearchInvoices(String[] txtPs, String keywords, String[] invoiceStatuses, String deliveryMethod, int pageNum, int pageMax, boolean usePagination) {
        List<DOCHeader> invoices = new ArrayList<>();

        ResetGlobals();

        String Tablename = "INVOICES";
        try {            
            // Without an app ID and module no request is sent; the caller gets the empty list and
            // an X-APP message.
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                ErrorMessage.append("CODE: <b>X-APP</b><br>").append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                return invoices;
            }

            String urlPath = ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";  
            // A ListMultimap keeps repeated keys in insertion order, so array-style keys are sent
            // once per value; txtPs {"A","B"} yields two txtps[] entries, and an empty array sends
            // none.
            ListMultimap<String, String> params = ArrayListMultimap.create();
            
            params.put("action", Tablename); 
            params.put("del_method", deliveryMethod);
            params.put("keyword", keywords);
            for (String txtp : txtPs) {
                params.put("txtps[]", txtp);
            }
            for (String status : invoiceStatuses) {
                params.put("status[]", status);
            }
            params.put("page", String.valueOf(pageNum));
            params.put("pagemax", String.valueOf(pageMax));
            // The pagination flag is always sent as Y or N, and page and pagemax are sent either
            // way.
            if (usePagination) { params.put("pagination", "Y"); } else { params.put("pagination", "N"); }
            
            // A null reply counts as no answer from the server and is reported as X-NULL below;
            // anything the call throws lands in the catch instead.
            JSONObject json_obj = HttpRequestJSON(urlPath, AddGlobalParams(params, false), getMainPostObject().toString());
            if (json_obj != null) {
                // Success is exactly CODE "0", compared ignoring case; a missing CODE key makes
                // getString throw, which ends as X-0013.
                if (json_obj.getString("CODE").equalsIgnoreCase("0")) {
                    //CHECK RESULTS
                    if (json_obj.get("RESULT") instanceof JSONArray) {
                        // RESULT is read only when it is a JSONArray; any other type leaves the
                        // list empty while the call still counts as a success.
                        JSONArray JARRAY = json_obj.getJSONArray("RESULT");
                            for (int idx = 0;idx < JARRAY.length(); idx++) {
                                JSONObject JOBJECT = JARRAY.getJSONObject(idx);
                                if (JOBJECT != null) {
                                    invoices.add(JSONObjectConvert.JSON2DOCUMENT(JOBJECT));
                                }
                            }     
                    }
                    // Each counter is read as text and converted with Utils.String2Int, with empty
                    // text giving 0; a reply with PAGE "3" and no TOTAL_PAGES sets PAGE_NUM to 3
                    // and TOTAL_PAGES to 0. These run only on success, after the list is filled.
                    PAGE_NUM = (!Utils.JSON_String(json_obj, "PAGE").isEmpty())? Utils.String2Int(Utils.JSON_String(json_obj, "PAGE")) : 0;
                    PAGE_MAX = (!Utils.JSON_String(json_obj, "PAGE_MAX").isEmpty())? Utils.String2Int(Utils.JSON_String(json_obj, "PAGE_MAX")) : 0;
                    TOTAL_RECORDS = (!Utils.JSON_String(json_obj, "TOTAL_RECORDS").isEmpty())? Utils.String2Int(Utils.JSON_String(json_obj, "TOTAL_RECORDS")) : 0;
                    TOTAL_PAGES = (!Utils.JSON_String(json_obj, "TOTAL_PAGES").isEmpty())? Utils.String2Int(Utils.JSON_String(json_obj, "TOTAL_PAGES")) : 0;
                    
                } else {   
                    // The server's own code and MESSAGE are shown to the user; an empty MESSAGE is
                    // replaced by a fixed placeholder so the line is never blank.
                    if (!json_obj.getString("MESSAGE").isEmpty()) {
                        ErrorMessage.append("CODE: <b>").append(json_obj.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(json_obj.getString("MESSAGE")).append("</b>");
                    } else {
                        ErrorMessage.append("CODE: <b>").append(json_obj.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                    }
                }
                // SetGlobals gets every non-null reply, whether CODE was 0 or not, but is skipped
                // when the reply is null or an exception is thrown.
                SetGlobals(json_obj);
            } else {
                ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                // FailedResultTips follows the closing tag, so its text is not bold.
                ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
            }
        } catch (Exception ex) {          
            ex.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            // Every exception, from JSON key lookups to conversion, becomes X-0013 with its
            // message; a null message is appended as the text null.
            ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");  
        }
        return invoices;
    }

    /**
     * Same request and conversion as SearchInvoices, filtered by cashup number instead of delivery
     * method. Unlike the other list searches it does not read PAGE, PAGE_MAX, TOTAL_RECORDS or
     * TOTAL_PAGES from the reply, so this method does not update those fields.
     */
    public List<DOCHeader> SearchInvoicesByCashup(String CashupNumber, String[] txtPs, String keywords, String[] invoiceStatuses, int pageNum, int pageMax, boolean usePagination) {
        List<DOCHeader> invoices = new ArrayList<>();

        ResetGlobals();

        String Tablename = "INVOICES";
        try {            
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                ErrorMessage.append("CODE: <b>X-APP</b><br>").append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                return invoices;
            }

            String urlPath = ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";  
            ListMultimap<String, String> params = ArrayListMultimap.create();
            
            params.put("action", Tablename); 
            // cashupnumber takes the place of del_method; ArrayListMultimap accepts a null
            // CashupNumber as a value, so one is still put.
            params.put("cashupnumber", CashupNumber);
            params.put("keyword", keywords);
            for (String txtp : txtPs) {
                params.put("txtps[]", txtp);
            }
            for (String status : invoiceStatuses) {
                params.put("status[]", status);
            }
            params.put("page", String.valueOf(pageNum));
            params.put("pagemax", String.valueOf(pageMax));
            if (usePagination) { params.put("pagination", "Y"); } else { params.put("pagination", "N"); }
            
            JSONObject json_obj = HttpRequestJSON(urlPath, AddGlobalParams(params, false), getMainPostObject().toString());
            if (json_obj != null) {
                // Only the document list is taken from a successful reply here.
                if (json_obj.getString("CODE").equalsIgnoreCase("0")) {
                    //CHECK RESULTS
                    if (json_obj.get("RESULT") instanceof JSONArray) {
                        JSONArray JARRAY = json_obj.getJSONArray("RESULT");
                            for (int idx = 0;idx < JARRAY.length(); idx++) {
                                JSONObject JOBJECT = JARRAY.getJSONObject(idx);
                                if (JOBJECT != null) {
                                    invoices.add(JSONObjectConvert.JSON2DOCUMENT(JOBJECT));
                                }
                            }     
                    }
                } else {   
                    if (!json_obj.getString("MESSAGE").isEmpty()) {
                        ErrorMessage.append("CODE: <b>").append(json_obj.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(json_obj.getString("MESSAGE")).append("</b>");
                    } else {
                        ErrorMessage.append("CODE: <b>").append(json_obj.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                    }
                }
                SetGlobals(json_obj);
            } else {
                ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
            }
        } catch (Exception ex) {          
            ex.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");  
        }
        return invoices;
    }

    /**
     * Looks up one invoice by document number and returns the first converted RESULT object. It
     * returns null when the app ID is missing, the reply fails, RESULT is empty or not an array,
     * or an exception occurs; only a plain not-found adds nothing to ErrorMessage.
     */
    public DOCHeader SearchInvoice(String[] txtPs, String docNumber) {
        DOCHeader invoiceObj = null;

        ResetGlobals();

        String Tablename = "INVOICES";
        try {            
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                ErrorMessage.append("CODE: <b>X-APP</b><br>").append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                return invoiceObj;
            }

            String urlPath = ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";  
            ListMultimap<String, String> params = ArrayListMultimap.create();
            
            params.put("action", Tablename); 
            // No page, pagemax or pagination parameters are sent, yet the paging counters are
            // still read from the reply below.
            params.put("docno", docNumber);
            for (String txtp : txtPs) {
                params.put("txtps[]", txtp);
            }
            
            JSONObject json_obj = HttpRequestJSON(urlPath, AddGlobalParams(params, false), getMainPostObject().toString());
            if (json_obj != null) {
                if (json_obj.getString("CODE").equalsIgnoreCase("0")) {
                    //CHECK RESULTS
                    if (json_obj.get("RESULT") instanceof JSONArray) {
                        JSONArray JARRAY = json_obj.getJSONArray("RESULT");
                            for (int idx = 0;idx < JARRAY.length(); idx++) {
                                JSONObject JOBJECT = JARRAY.getJSONObject(idx);
                                if (JOBJECT != null) {
                                    // break stops at the first object, so any further matches in
                                    // RESULT are ignored.
                                    invoiceObj = JSONObjectConvert.JSON2DOCUMENT(JOBJECT); break;
                                }
                            }     
                    }                    
                    // A single-document reply without paging values sets these counters to 0.
                    PAGE_NUM = (!Utils.JSON_String(json_obj, "PAGE").isEmpty())? Utils.String2Int(Utils.JSON_String(json_obj, "PAGE")) : 0;
                    PAGE_MAX = (!Utils.JSON_String(json_obj, "PAGE_MAX").isEmpty())? Utils.String2Int(Utils.JSON_String(json_obj, "PAGE_MAX")) : 0;
                    TOTAL_RECORDS = (!Utils.JSON_String(json_obj, "TOTAL_RECORDS").isEmpty())? Utils.String2Int(Utils.JSON_String(json_obj, "TOTAL_RECORDS")) : 0;
                    TOTAL_PAGES = (!Utils.JSON_String(json_obj, "TOTAL_PAGES").isEmpty())? Utils.String2Int(Utils.JSON_String(json_obj, "TOTAL_PAGES")) : 0;
                    
                } else {   
                    if (!json_obj.getString("MESSAGE").isEmpty()) {
                        ErrorMessage.append("CODE: <b>").append(json_obj.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(json_obj.getString("MESSAGE")).append("</b>");
                    } else {
                        ErrorMessage.append("CODE: <b>").append(json_obj.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                    }
                }
                SetGlobals(json_obj);
            } else {
                ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
            }
        } catch (Exception ex) {          
            ex.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");  
        }
        return invoiceObj;
    }

    /**
     * Limits the search to invoices with serials: it always sends only_with_serials as Y and one
     * status value instead of the status[] array, and otherwise mirrors SearchInvoices, including
     * the counter updates.
     */
    public List<DOCHeader> SearchInvoices_WithSerials(String[] txtPs, String keywords, String invoiceStatus, int pageNum, int pageMax, boolean usePagination) {
        List<DOCHeader> invoices = new ArrayList<>();

        ResetGlobals();

        String Tablename = "INVOICES";
        try {            
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                ErrorMessage.append("CODE: <b>X-APP</b><br>").append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                return invoices;
            }

            String urlPath = ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";  
            ListMultimap<String, String> params = ArrayListMultimap.create();
            
            params.put("action", Tablename); 
            params.put("only_with_serials", "Y"); 
            params.put("keyword", keywords);
            // A plain status key carries a single value here, so only one status can be filtered
            // at a time.
            params.put("status", invoiceStatus);
            for (String txtp : txtPs) {
                params.put("txtps[]", txtp);
            }
            params.put("page", String.valueOf(pageNum));
            params.put("pagemax", String.valueOf(pageMax));
            if (usePagination) { params.put("pagination", "Y"); } else { params.put("pagination", "N"); }
            
            JSONObject json_obj = HttpRequestJSON(urlPath, AddGlobalParams(params, false), getMainPostObject().toString());
            if (json_obj != null) {
                if (json_obj.getString("CODE").equalsIgnoreCase("0")) {
                    //CHECK RESULTS
                    if (json_obj.get("RESULT") instanceof JSONArray) {
                        JSONArray JARRAY = json_obj.getJSONArray("RESULT");
                            for (int idx = 0;idx < JARRAY.length(); idx++) {
                                JSONObject JOBJECT = JARRAY.getJSONObject(idx);
                                if (JOBJECT != null) {
                                    invoices.add(JSONObjectConvert.JSON2DOCUMENT(JOBJECT));
                                }
                            }     
                    }
                    // Refreshed only on success, with empty values becoming 0, as in
                    // SearchInvoices.
                    PAGE_NUM = (!Utils.JSON_String(json_obj, "PAGE").isEmpty())? Utils.String2Int(Utils.JSON_String(json_obj, "PAGE")) : 0;
                    PAGE_MAX = (!Utils.JSON_String(json_obj, "PAGE_MAX").isEmpty())? Utils.String2Int(Utils.JSON_String(json_obj, "PAGE_MAX")) : 0;
                    TOTAL_RECORDS = (!Utils.JSON_String(json_obj, "TOTAL_RECORDS").isEmpty())? Utils.String2Int(Utils.JSON_String(json_obj, "TOTAL_RECORDS")) : 0;
                    TOTAL_PAGES = (!Utils.JSON_String(json_obj, "TOTAL_PAGES").isEmpty())? Utils.String2Int(Utils.JSON_String(json_obj, "TOTAL_PAGES")) : 0;
                    
                } else {   
                    if (!json_obj.getString("MESSAGE").isEmpty()) {
                        ErrorMessage.append("CODE: <b>").append(json_obj.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(json_obj.getString("MESSAGE")).append("</b>");
                    } else {
                        ErrorMessage.append("CODE: <b>").append(json_obj.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                    }
                }
                SetGlobals(json_obj);
            } else {
                ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
            }
        } catch (Exception ex) {          
            ex.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");  
        }
        // The list is returned even when ErrorMessage was filled, so an empty list alone does not
        // mean nothing matched.
        return invoices;
    }

}
