/*
 * Fetches records from a LOCAL-STOCK endpoint and turns the JSON replies into model lists: GRV
 * scans, GRV details, adjustment reasons and stock-take summaries. Every public method follows one
 * path. It calls ResetGlobals, checks that GLOBAL_SESSION holds a non-empty app id and module,
 * builds the URL and a multimap of query parameters, and merges them with AddGlobalParams. It then
 * calls HttpRequestJSON with getMainPostObject as text and unpacks RESULT with JSONObjectConvert.
 * Failures never reach the caller as exceptions; they are written as HTML into the shared
 * ErrorMessage builder, and the method returns an empty or partly filled list, or null for the raw
 * variants.
 */
package com.solrinix.genesis_core.control;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.solrinix.genesis_core.model.ComboItem;
import com.solrinix.genesis_core.model.STKAdjReasons;
import com.solrinix.genesis_core.model.STKGRVDScan;
import com.solrinix.genesis_core.model.STKGrvDetl;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerConnection {
    /**
     * Receives human-readable progress text during the stake-summary calls. Every call into it is
     * wrapped in its own try/catch, so a null listener or one that throws never stops the parsing.
     */
    public interface ProgressListener { void onProgressMessage(final String pText); }
    /**
     * Collects HTML error text in the form CODE: <b>…</b><br>MESSAGE: <b>…</b>. Every failure path
     * appends here instead of throwing, so a caller must read this alongside the returned value to
     * tell a failure from a genuinely empty answer.
     */
    public StringBuilder ErrorMessage = new StringBuilder();
    /**
     * Base address that each request path is joined to by plain concatenation, so it must end with
     * a slash. A null value would be joined as the text null.
     */
    public String ServerURL;
    /**
     * Extra text appended only to the X-NULL message when HttpRequestJSON returns null. The field
     * is final, but callers can still change the builder's contents.
     */
    public final StringBuilder FailedResultTips = new StringBuilder();

    /**
     * Requests action STKGRV-SCAN for one txtp and grvno and converts each RESULT object with
     * JSON2GRVDSCAN. The list is empty when the app id or module is empty, the reply is null, CODE
     * is not 0, or RESULT is not an array.
     */
    public List<STKGRVDScan> GetGRV_DSCAN(final String txtp, final String grvno){
        List<STKGRVDScan> Result = new ArrayList<STKGRVDScan>();
        ResetGlobals();
        try{
            // Both the app id and the module must be non-empty; failing either one yields the
            // X-APP message. A null session value throws a NullPointerException, which the outer
            // catch reports as X-0013.
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()){
                // For app id abc this gives ServerURL followed by V1/LOCAL-STOCK/ABC/. The id is
                // upper-cased, while the action and its arguments travel as parameters rather than
                // in the path.
                String RequestURL = ServerURL + "V1/LOCAL-STOCK/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                // ArrayListMultimap keeps insertion order and allows repeated keys;
                // GetAllTakeSummaryPage relies on that for its ignore_stock[] entries.
                ListMultimap<String, String> GetParams = ArrayListMultimap.create();
                GetParams.put("action", "STKGRV-SCAN");
                GetParams.put("txtp", txtp);
                GetParams.put("grvno", grvno);
                // The query parameters are merged with the global ones first, and the main post
                // object is passed as its string form. A null return means no usable reply and
                // leads to the X-NULL branch.
                JSONObject Result1 = HttpRequestJSON(RequestURL,
                        AddGlobalParams(GetParams, false), getMainPostObject().toString());
                if (Result1 != null) {
                    // CODE is compared as text, ignoring case, so 0 is the only success value. A
                    // reply without a CODE key makes getString throw JSONException, which ends in
                    // the X-0013 catch.
                    if (Result1.getString("CODE").equalsIgnoreCase("0")) {
                        // A successful reply whose RESULT is an object, a string or JSON null
                        // leaves the list empty and adds no error text.
                        if (Result1.get("RESULT") instanceof JSONArray) {
                            JSONArray GRVDSCANArray = Result1.getJSONArray("RESULT");
                            for (int ii=0; ii<GRVDSCANArray.length(); ii++) {
                                // getJSONObject throws for an element that is not an object, so
                                // one bad element stops the loop. The list still keeps the items
                                // converted before it, and the catch adds X-0013.
                                JSONObject GRVDSCANObject = GRVDSCANArray.getJSONObject(ii);
                                if (GRVDSCANObject != null) {
                                    Result.add(JSONObjectConvert.JSON2GRVDSCAN(GRVDSCANObject));
                                }
                            }
                        }
                    } else {
                        // A server error with an empty MESSAGE gets a fixed fallback text, so the
                        // CODE line never appears alone. A missing MESSAGE key throws instead and
                        // is reported as X-0013.
                        if (!Result1.getString("MESSAGE").isEmpty()) {
                            ErrorMessage.append("CODE: <b>").append(Result1.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append(Result1.getString("MESSAGE")).append("</b>");
                        } else {
                            ErrorMessage.append("CODE: <b>").append(Result1.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                        }
                    }
                    // Runs for both successful and server-error replies, but not when the reply is
                    // null or an exception occurred earlier in the try block.
                    SetGlobals(Result1);
                } else {
                    ErrorMessage.append("CODE: <b>").append("X-NULL").append("</b><br>");
                    // ServerURL is included so the reader sees which address failed, followed by
                    // whatever FailedResultTips holds at that moment.
                    ErrorMessage.append("MESSAGE: <b>").append("Sorry, Failed To Get Result From Server" + "(").append(ServerURL).append(")!!").append("</b>").append(FailedResultTips);
                }
            } else {
                ErrorMessage.append("CODE: <b>").append("X-APP").append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!").append("</b>");
            }
        } catch(Exception e){
            // Every exception becomes X-0013 with the exception's message. That covers JSON
            // parsing, conversion and null session values, and the partly built list is still
            // returned.
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }
        return Result;
    }

    /**
     * Sends the same request as GetGRV_DSCAN but hands back the raw reply without checking CODE,
     * unpacking RESULT or calling SetGlobals. It returns null when the session check fails, the
     * request throws, or HttpRequestJSON yields null. Only the first two write to ErrorMessage, so
     * the caller must handle a silent null and inspect CODE itself.
     */
    public JSONObject GetGRV_DSCAN_ALL(final String txtp, final String grvno){
        JSONObject Result = null;
        ResetGlobals();
        try{
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()){
                String RequestURL = ServerURL + "V1/LOCAL-STOCK/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                ListMultimap<String, String> GetParams = ArrayListMultimap.create();
                GetParams.put("action", "STKGRV-SCAN");
                GetParams.put("txtp", txtp);
                GetParams.put("grvno", grvno);
                // Whatever HttpRequestJSON returns, including null or an error reply, is passed
                // through unchanged.
                Result = HttpRequestJSON(RequestURL,
                        AddGlobalParams(GetParams, false), getMainPostObject().toString());
            } else {
                ErrorMessage.append("CODE: <b>").append("X-APP").append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!").append("</b>");
            }
        } catch(Exception e){
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }
        return Result;
    }

    /**
     * Requests action STKGRV-DETAILS for one txtp and grvno and maps each RESULT entry through
     * JSON2GRVDET. The empty-list and ErrorMessage rules are the same as in GetGRV_DSCAN.
     */
    public List<STKGrvDetl> GetGRV_DETAILS(final String txtp, final String grvno){
        List<STKGrvDetl> Result = new ArrayList<STKGrvDetl>();
        ResetGlobals();
        try{
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()){
                String RequestURL = ServerURL + "V1/LOCAL-STOCK/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                ListMultimap<String, String> GetParams = ArrayListMultimap.create();
                GetParams.put("action", "STKGRV-DETAILS");
                GetParams.put("txtp", txtp);
                GetParams.put("grvno", grvno);
                JSONObject Result1 = HttpRequestJSON(RequestURL,
                        AddGlobalParams(GetParams, false), getMainPostObject().toString());
                if (Result1 != null) {
                    if (Result1.getString("CODE").equalsIgnoreCase("0")) {
                        // Only a JSON array is unpacked; any other RESULT shape yields an empty
                        // list with no error text.
                        if (Result1.get("RESULT") instanceof JSONArray) {
                            JSONArray GRVDETArray = Result1.getJSONArray("RESULT");
                            for (int ii=0; ii<GRVDETArray.length(); ii++) {
                                JSONObject GRVDETObject = GRVDETArray.getJSONObject(ii);
                                if (GRVDETObject != null) {
                                    Result.add(JSONObjectConvert.JSON2GRVDET(GRVDETObject));
                                }
                            }
                        }
                    } else {
                        if (!Result1.getString("MESSAGE").isEmpty()) {
                            ErrorMessage.append("CODE: <b>").append(Result1.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append(Result1.getString("MESSAGE")).append("</b>");
                        } else {
                            ErrorMessage.append("CODE: <b>").append(Result1.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                        }
                    }
                    // SetGlobals is skipped on the null-reply and exception paths, so the values
                    // it records reflect only replies that arrived.
                    SetGlobals(Result1);
                } else {
                    ErrorMessage.append("CODE: <b>").append("X-NULL").append("</b><br>");
                    ErrorMessage.append("MESSAGE: <b>").append("Sorry, Failed To Get Result From Server" + "(").append(ServerURL).append(")!!").append("</b>").append(FailedResultTips);
                }
            } else {
                ErrorMessage.append("CODE: <b>").append("X-APP").append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!").append("</b>");
            }
        } catch(Exception e){
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }
        return Result;
    }

    /**
     * Raw-reply counterpart of GetGRV_DETAILS, with the same action and parameters but no CODE
     * check and no SetGlobals. A null result means either a session or exception failure that was
     * written to ErrorMessage, or a null reply that was not.
     */
    public JSONObject GetGRV_DETAILS_ALL(final String txtp, final String grvno){
        JSONObject Result = null;
        ResetGlobals();
        try{
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()){
                String RequestURL = ServerURL + "V1/LOCAL-STOCK/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                ListMultimap<String, String> GetParams = ArrayListMultimap.create();
                GetParams.put("action", "STKGRV-DETAILS");
                GetParams.put("txtp", txtp);
                GetParams.put("grvno", grvno);
                Result = HttpRequestJSON(RequestURL,
                        AddGlobalParams(GetParams, false), getMainPostObject().toString());
            } else {
                ErrorMessage.append("CODE: <b>").append("X-APP").append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!").append("</b>");
            }
        } catch(Exception e){
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }
        return Result;
    }

    /**
     * Fetches adjustment reasons that match kword via action STKADJREASONS and converts each one
     * with JSON2ADJREASONS into the returned list.
     */
    public List<STKAdjReasons> GetAdjReasons(final String kword){
        List<STKAdjReasons> Result = new ArrayList<STKAdjReasons>();
        ResetGlobals();
        try{
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()){
                String RequestURL = ServerURL + "V1/LOCAL-STOCK/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                ListMultimap<String, String> GetParams = ArrayListMultimap.create();
                GetParams.put("action", "STKADJREASONS");
                // kword is sent unchanged under the parameter name keyword, so trimming or case
                // handling is left to the caller and the server.
                GetParams.put("keyword", kword);
                // Pagination is always off here, so the whole matching set is requested in one
                // reply and no page or pagemax is sent.
                GetParams.put("pagination", "N");
                JSONObject Result1 = HttpRequestJSON(RequestURL,
                        AddGlobalParams(GetParams, false), getMainPostObject().toString());
                if (Result1 != null) {
                    if (Result1.getString("CODE").equalsIgnoreCase("0")) {
                        if (Result1.get("RESULT") instanceof JSONArray) {
                            JSONArray ReasonsArray = Result1.getJSONArray("RESULT");
                            for (int ii=0; ii<ReasonsArray.length(); ii++) {
                                JSONObject ReasonObject = ReasonsArray.getJSONObject(ii);
                                if (ReasonObject != null) {
                                    // Entries are converted one by one in server order. An
                                    // exception inside JSON2ADJREASONS stops the loop and leaves
                                    // the earlier reasons in the list.
                                    Result.add(JSONObjectConvert.JSON2ADJREASONS(ReasonObject));
                                }
                            }
                        }
                    } else {
                        if (!Result1.getString("MESSAGE").isEmpty()) {
                            ErrorMessage.append("CODE: <b>").append(Result1.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append(Result1.getString("MESSAGE")).append("</b>");
                        } else {
                            ErrorMessage.append("CODE: <b>").append(Result1.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                        }
                    }
                    SetGlobals(Result1);
                } else {
                    ErrorMessage.append("CODE: <b>").append("X-NULL").append("</b><br>");
                    ErrorMessage.append("MESSAGE: <b>").append("Sorry, Failed To Get Result From Server" + "(").append(ServerURL).append(")!!").append("</b>").append(FailedResultTips);
                }
            } else {
                ErrorMessage.append("CODE: <b>").append("X-APP").append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!").append("</b>");
            }
        } catch(Exception e){
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }
        return Result;
    }

    /**
     * Fetches one page of stock-take summary rows for batchno with action PAGE-STKSTAKESUMMARY and
     * leaves out every code listed in ignore_stock. Each row is converted by JSON2TAKESUMMARY, and
     * progress text goes to PListener while the rows are read.
     */
    public List<ComboItem> GetAllTakeSummaryPage(final String batchno, final String[] ignore_stock, final int page, final int pagemax, final boolean pagination, final ProgressListener PListener){
        List<ComboItem> Result = new ArrayList<ComboItem>();
        ResetGlobals();
        try{
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()){
                String RequestURL = ServerURL + "V1/LOCAL-STOCK/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                ListMultimap<String, String> GetParams = ArrayListMultimap.create();
                JSONObject Result1;
                GetParams.put("action", "PAGE-STKSTAKESUMMARY");
                GetParams.put("batchno", batchno);
                GetParams.put("page", String.valueOf(page));
                GetParams.put("pagemax", String.valueOf(pagemax));
                // The boolean becomes the literal Y or N. page and pagemax are sent as decimal
                // text without range checks, so a page of 0 or a negative pagemax reaches the
                // server unchanged.
                GetParams.put("pagination", pagination ? "Y" : "N");
                // Global parameters are merged before the ignore list. The ignore_stock[] entries
                // therefore come last in the returned multimap and never pass through
                // AddGlobalParams.
                ListMultimap<String, String> GetParamsOut = AddGlobalParams(GetParams, false);
                // Each code becomes its own entry under the one key ignore_stock[]; for example,
                // {A1, B2} adds two entries. An empty array adds none, and a null array throws and
                // is reported as X-0013 before any request is made.
                for (String paramname: ignore_stock) GetParamsOut.put("ignore_stock[]", paramname);
                Result1 = HttpRequestJSON(RequestURL,
                        GetParamsOut, getMainPostObject().toString());
                if (Result1 != null) {
                    if (Result1.getString("CODE").equalsIgnoreCase("0")) {
                        try {
                            // Sent once, on success, before parsing starts. The local catch means
                            // a null PListener only skips this message.
                            PListener.onProgressMessage("Reading [STKSTAKESUMMARY]...");
                        } catch(Exception e){
                            e.fillInStackTrace();
                        }
                        if (Result1.get("RESULT") instanceof JSONArray) {
                            JSONArray MixArray = Result1.getJSONArray("RESULT");
                            for (int ii=0; ii<MixArray.length(); ii++) {
                                JSONObject MixObject = MixArray.getJSONObject(ii);
                                if (MixObject != null) {
                                    final ComboItem MixResult = JSONObjectConvert.JSON2TAKESUMMARY(MixObject);
                                    try {
                                        // The percentage is taken before the row is added, from ii
                                        // over the array length. With 4 rows the raw values are 0,
                                        // 25, 50 and 75, so 100 is never reported. The length is
                                        // at least 1 inside the loop, so there is no division by
                                        // zero; the value then goes to sg_RoundTo with 2.
                                        PListener.onProgressMessage("STKSTAKESUMMARY..." + "[" + Utils.sg_RoundTo(((float) ii / (float) MixArray.length()) * 100.0f, 2) + "%]");
                                    } catch(Exception e){
                                        e.fillInStackTrace();
                                    }
                                    // The row is added even if its progress message failed,
                                    // because the listener's catch is local to that call.
                                    Result.add(MixResult);
                                }
                            }
                        }
                    } else {
                        if (!Result1.getString("MESSAGE").isEmpty()) {
                            ErrorMessage.append("CODE: <b>").append(Result1.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append(Result1.getString("MESSAGE")).append("</b>");
                        } else {
                            ErrorMessage.append("CODE: <b>").append(Result1.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                        }
                    }
                    SetGlobals(Result1);
                } else {
                    ErrorMessage.append("CODE: <b>").append("X-NULL").append("</b><br>");
                    // Reached only when HttpRequestJSON returned null. The ignore list and page
                    // values are not echoed, only the address.
                    ErrorMessage.append("MESSAGE: <b>").append("Sorry, Failed To Get Result From Server" + "(").append(ServerURL).append(")!!").append("</b>").append(FailedResultTips);
                }
            } else {
                ErrorMessage.append("CODE: <b>").append("X-APP").append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!").append("</b>");
            }
        } catch(Exception e){
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }
        return Result;
    }

    /**
     * Follows the same flow as GetAllTakeSummaryPage but uses action STKSTAKESUMMARY without an
     * ignore list or keyword. All parameters therefore go through AddGlobalParams in one step.
     */
    public List<ComboItem> GetAllTakeSummary(final String batchno, final int page, final int pagemax, final boolean pagination, final ProgressListener PListener){
        List<ComboItem> Result = new ArrayList<ComboItem>();
        ResetGlobals();
        try{
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()){
                String RequestURL = ServerURL + "V1/LOCAL-STOCK/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                ListMultimap<String, String> GetParams = ArrayListMultimap.create();
                JSONObject Result1;
                GetParams.put("action", "STKSTAKESUMMARY");
                GetParams.put("batchno", batchno);
                GetParams.put("page", String.valueOf(page));
                GetParams.put("pagemax", String.valueOf(pagemax));
                // Y or N tells the server whether page and pagemax apply. Both numbers are sent
                // either way.
                GetParams.put("pagination", pagination ? "Y" : "N");
                Result1 = HttpRequestJSON(RequestURL,
                        AddGlobalParams(GetParams, false), getMainPostObject().toString());
                if (Result1 != null) {
                    if (Result1.getString("CODE").equalsIgnoreCase("0")) {
                        try {
                            PListener.onProgressMessage("Reading [STKSTAKESUMMARY]...");
                        } catch(Exception e){
                            e.fillInStackTrace();
                        }
                        if (Result1.get("RESULT") instanceof JSONArray) {
                            JSONArray MixArray = Result1.getJSONArray("RESULT");
                            for (int ii=0; ii<MixArray.length(); ii++) {
                                JSONObject MixObject = MixArray.getJSONObject(ii);
                                if (MixObject != null) {
                                    final ComboItem MixResult = JSONObjectConvert.JSON2TAKESUMMARY(MixObject);
                                    try {
                                        // Progress shows how much was done before each row. With 3
                                        // rows the raw values are 0, 33.33… and 66.66…, and the
                                        // list is returned without a final 100 message.
                                        PListener.onProgressMessage("STKSTAKESUMMARY..." + "[" + Utils.sg_RoundTo(((float) ii / (float) MixArray.length()) * 100.0f, 2) + "%]");
                                    } catch(Exception e){
                                        e.fillInStackTrace();
                                    }
                                    Result.add(MixResult);
                                }
                            }
                        }
                    } else {
                        if (!Result1.getString("MESSAGE").isEmpty()) {
                            ErrorMessage.append("CODE: <b>").append(Result1.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append(Result1.getString("MESSAGE")).append("</b>");
                        } else {
                            ErrorMessage.append("CODE: <b>").append(Result1.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                        }
                    }
                    // Runs for both success and server-error replies, so the caller gets the
                    // reply's global state even when ErrorMessage reports a CODE.
                    SetGlobals(Result1);
                } else {
                    ErrorMessage.append("CODE: <b>").append("X-NULL").append("</b><br>");
                    ErrorMessage.append("MESSAGE: <b>").append("Sorry, Failed To Get Result From Server" + "(").append(ServerURL).append(")!!").append("</b>").append(FailedResultTips);
                }
            } else {
                ErrorMessage.append("CODE: <b>").append("X-APP").append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!").append("</b>");
            }
        } catch(Exception e){
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }
        return Result;
    }

    /**
     * Works like GetAllTakeSummary but adds keyword, narrowing the same STKSTAKESUMMARY action by
     * a search term. It returns the same ComboItem list and reports progress the same way.
     */
    public List<ComboItem> GetTakeSummary(final String batchno, final String keyword, final int page, final int pagemax, final boolean pagination, final ProgressListener PListener){
        List<ComboItem> Result = new ArrayList<ComboItem>();
        ResetGlobals();
        try{
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()){
                String RequestURL = ServerURL + "V1/LOCAL-STOCK/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                ListMultimap<String, String> GetParams = ArrayListMultimap.create();
                JSONObject Result1;
                GetParams.put("action", "STKSTAKESUMMARY");
                GetParams.put("batchno", batchno);
                // keyword sits between batchno and the paging values, and ArrayListMultimap keeps
                // that order in the parameters handed to AddGlobalParams.
                GetParams.put("keyword", keyword);
                GetParams.put("page", String.valueOf(page));
                GetParams.put("pagemax", String.valueOf(pagemax));
                GetParams.put("pagination", pagination ? "Y" : "N");
                Result1 = HttpRequestJSON(RequestURL,
                        AddGlobalParams(GetParams, false), getMainPostObject().toString());
                if (Result1 != null) {
                    if (Result1.getString("CODE").equalsIgnoreCase("0")) {
                        try {
                            PListener.onProgressMessage("Reading [STKSTAKESUMMARY]...");
                        } catch(Exception e){
                            e.fillInStackTrace();
                        }
                        if (Result1.get("RESULT") instanceof JSONArray) {
                            JSONArray MixArray = Result1.getJSONArray("RESULT");
                            for (int ii=0; ii<MixArray.length(); ii++) {
                                JSONObject MixObject = MixArray.getJSONObject(ii);
                                // Each row goes through JSON2TAKESUMMARY before its progress
                                // message, so a conversion failure ends the loop before that row's
                                // percentage is shown.
                                if (MixObject != null) {
                                    final ComboItem MixResult = JSONObjectConvert.JSON2TAKESUMMARY(MixObject);
                                    try {
                                        PListener.onProgressMessage("STKSTAKESUMMARY..." + "[" + Utils.sg_RoundTo(((float) ii / (float) MixArray.length()) * 100.0f, 2) + "%]");
                                    } catch(Exception e){
                                        e.fillInStackTrace();
                                    }
                                    Result.add(MixResult);
                                }
                            }
                        }
                    } else {
                        if (!Result1.getString("MESSAGE").isEmpty()) {
                            ErrorMessage.append("CODE: <b>").append(Result1.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append(Result1.getString("MESSAGE")).append("</b>");
                        } else {
                            ErrorMessage.append("CODE: <b>").append(Result1.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                        }
                    }
                    SetGlobals(Result1);
                } else {
                    ErrorMessage.append("CODE: <b>").append("X-NULL").append("</b><br>");
                    ErrorMessage.append("MESSAGE: <b>").append("Sorry, Failed To Get Result From Server" + "(").append(ServerURL).append(")!!").append("</b>").append(FailedResultTips);
                }
            } else {
                ErrorMessage.append("CODE: <b>").append("X-APP").append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!").append("</b>");
            }
        } catch(Exception e){
            // Exceptions thrown by JSON2TAKESUMMARY also land here. Rows before the failing one
            // are still returned, together with the X-0013 text.
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }
        return Result;
    }
}
