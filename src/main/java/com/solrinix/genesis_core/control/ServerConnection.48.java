/*
 * Fetches stock-report rows from a remote service: POS daily summaries, most-sold stock and top
 * debtors, each over a date, AP or year range. Every method follows one path. It calls
 * ResetGlobals and checks that GLOBAL_SESSION has a non-empty app id and module. It then builds a
 * URL under V1/LOCAL-STOCK for that app, posts an action plus range parameters through
 * HttpRequestJSON with AddGlobalParams and getMainPostObject, and maps each object in the RESULT
 * array to a model with JSONObjectConvert. Exceptions are caught, so failures leave an empty or
 * partial list and add an HTML code-and-message fragment to the shared ErrorMessage buffer.
 */
package com.solrinix.genesis_core.control;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.solrinix.genesis_core.model.MOSTSOLDSTOCK;
import com.solrinix.genesis_core.model.POSDAILYSUMMARY;
import com.solrinix.genesis_core.model.TOPDEBTORS;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every fetch method reads the base URL on the instance and writes to the same buffers, so two
 * calls running at once on one instance would share one ErrorMessage.
 */
public class ServerConnection
{
    /**
     * Prepended verbatim to V1/LOCAL-STOCK/ with no separator added, so it must end with a slash:
     * X/ with app id ab1 gives X/V1/LOCAL-STOCK/AB1/. A null value is concatenated as the text
     * null rather than throwing.
     */
    public String ServerURL;
    /**
     * Appended after the X-NULL message whenever a request returns no JSON. The reference is final
     * but the builder is mutable; none of these methods write to it, so its content comes from
     * elsewhere.
     */
    public final StringBuilder FailedResultTips = new StringBuilder();
    /**
     * Holds the failure as an HTML fragment: CODE: <b>code</b><br>MESSAGE: <b>text</b>. These
     * methods only append to it and never clear it themselves, so an empty returned list does not
     * by itself tell success from failure.
     */
    public StringBuilder ErrorMessage = new StringBuilder();

    // POS DAILY SUMMARY
    public List<POSDAILYSUMMARY> GetPOSDAILYSUMMARIES_AP(String in_apuid, String in_fromap, String in_toap){
        // Returns POS daily summary rows for the AP range in_fromap to in_toap. The list is
        // created before anything else, so every exit, the catch included, returns a non-null
        // list.
        List<POSDAILYSUMMARY> out_Result = new ArrayList<>();
        // Runs before the session check and before any append, so it takes effect even when the
        // call fails at once.
        ResetGlobals();
        try
        {
            // Both app id and module must be non-empty; an empty module also takes the X-APP
            // branch, though only the app id is used in the URL. A null field throws
            // NullPointerException here, which becomes X-0013.
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                // The app id is upper-cased into the path and a slash is added after it, so lower-
                // and upper-case ids reach the same path.
                String url = ServerURL+"V1/LOCAL-STOCK/"+GLOBAL_SESSION.CURRENT_APPID.toUpperCase()+'/';
                ListMultimap<String, String> HTTPPostParams1 = ArrayListMultimap.create();
                // This method and the YEAR variant send the same action value; only the names of
                // the range keys differ.
                HTTPPostParams1.put("action", "POSDAILYSUMMARY");
                HTTPPostParams1.put("fromap", in_fromap);
                HTTPPostParams1.put("toap", in_toap);
                // The multimap is passed through AddGlobalParams with false, and the body argument
                // is getMainPostObject as a string. A null return is handled below as X-NULL.
                final JSONObject jsonRet1 = HttpRequestJSON(url, AddGlobalParams(HTTPPostParams1,false), getMainPostObject().toString());
                if (jsonRet1 != null) {
                    // getString throws JSONException when CODE is absent, so such a response lands
                    // in the catch as X-0013, not in the server-message branches.
                    final String tmp_code1 = jsonRet1.getString("CODE");
                    // Success means CODE is the text 0; any other value, such as 1, goes to the
                    // message branches and leaves the list empty.
                    if (tmp_code1.equalsIgnoreCase("0")){
                        // get throws when RESULT is missing, so a success response without RESULT
                        // is also reported as X-0013.
                        Object tmp_xx = jsonRet1.get("RESULT");
                        // A RESULT that is an object, string or number is skipped: the list stays
                        // empty and nothing is written to ErrorMessage.
                        if( tmp_xx instanceof JSONArray)
                        {
                            JSONArray jsonArray1 = jsonRet1.getJSONArray("RESULT");
                            for (int i = 0; i < jsonArray1.length(); i++) {
                                // getJSONObject throws if element i is not an object. The catch
                                // then records X-0013, and rows 0 to i-1 stay in the returned
                                // list.
                                JSONObject itemx = jsonArray1.getJSONObject(i);
                                if (itemx != null) {
                                    // An exception from the converter likewise ends the loop,
                                    // keeping the rows added so far.
                                    POSDAILYSUMMARY tmp_rec = JSONObjectConvert.JSON2POSDAILYSUMMARY(itemx);
                                    out_Result.add(tmp_rec);
                                }
                            }
                        }
                    } else if (!jsonRet1.getString("MESSAGE").isEmpty()) {
                        // Reached when CODE is not 0 and MESSAGE is non-empty; the server's own
                        // code and text are shown in bold, joined by an HTML line break.
                        ErrorMessage.append("CODE: <b>").append(jsonRet1.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(jsonRet1.getString("MESSAGE")).append("</b>");
                    } else {
                        // MESSAGE must exist to get here, since getString throws on a missing key;
                        // this branch covers only a present but empty message and puts fixed text
                        // in its place.
                        ErrorMessage.append("CODE: <b>").append(jsonRet1.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                    }
                } else {
                    // HttpRequestJSON returned null: the message names ServerURL, and
                    // FailedResultTips follows after the closing bold tag.
                    ErrorMessage.append("CODE: <b>").append("X-NULL").append("</b><br>");
                    ErrorMessage.append("MESSAGE: <b>").append("Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!").append("</b>").append(FailedResultTips);

                }
            } else {
                // The session check failed, so no request is made and the list stays empty.
                ErrorMessage.append("CODE: <b>").append("X-APP").append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!").append("</b>");
            }
        } catch (Exception ex1) {
            ex1.fillInStackTrace();
            // Any exception from the block, whether JSON, converter or null session field, is
            // reported as X-0013 with its message; a null message is appended as the text null.
            ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex1.getMessage()).append("</b>");
        }
        // Always a list, possibly partial, never null.
        return out_Result;
    }

    /**
     * Same flow as the AP summary, but the range goes as fromyear and toyear. The values are sent
     * as given, without parsing or validation here: 2020 and 2022 are sent as those two texts.
     */
    public List<POSDAILYSUMMARY> GetPOSDAILYSUMMARIES_YEAR(String in_apuid, String in_fromyear, String in_toyear){
        List<POSDAILYSUMMARY> out_Result = new ArrayList<>();
        ResetGlobals();
        try
        {
            // Checked on every call rather than once, so a change to GLOBAL_SESSION between calls
            // changes the target app of the next request.
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                // Rebuilt from the current ServerURL each time, so reassigning the public field
                // takes effect on the next call.
                String url = ServerURL+"V1/LOCAL-STOCK/"+GLOBAL_SESSION.CURRENT_APPID.toUpperCase()+'/';
                ListMultimap<String, String> HTTPPostParams1 = ArrayListMultimap.create();
                HTTPPostParams1.put("action", "POSDAILYSUMMARY");
                HTTPPostParams1.put("fromyear", in_fromyear);
                HTTPPostParams1.put("toyear", in_toyear);
                // The method waits for HttpRequestJSON to return a JSONObject and uses it on the
                // next line.
                final JSONObject jsonRet1 = HttpRequestJSON(url, AddGlobalParams(HTTPPostParams1,false), getMainPostObject().toString());
                if (jsonRet1 != null) {
                    final String tmp_code1 = jsonRet1.getString("CODE");
                    if (tmp_code1.equalsIgnoreCase("0")){
                        Object tmp_xx = jsonRet1.get("RESULT");
                        // Guards getJSONArray below, which would throw on a RESULT that is not an
                        // array.
                        if( tmp_xx instanceof JSONArray)
                        {
                            JSONArray jsonArray1 = jsonRet1.getJSONArray("RESULT");
                            // An empty array gives an empty list with no error text, which the
                            // caller cannot tell apart from a skipped non-array RESULT.
                            for (int i = 0; i < jsonArray1.length(); i++) {
                                JSONObject itemx = jsonArray1.getJSONObject(i);
                                if (itemx != null) {
                                    POSDAILYSUMMARY tmp_rec = JSONObjectConvert.JSON2POSDAILYSUMMARY(itemx);
                                    out_Result.add(tmp_rec);
                                }
                            }
                        }
                    } else if (!jsonRet1.getString("MESSAGE").isEmpty()) {
                        // CODE is read from the response again rather than from tmp_code1; both
                        // hold the same string.
                        ErrorMessage.append("CODE: <b>").append(jsonRet1.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(jsonRet1.getString("MESSAGE")).append("</b>");
                    } else {
                        ErrorMessage.append("CODE: <b>").append(jsonRet1.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                    }
                } else {
                    // FailedResultTips is read at append time, so its current content appears in
                    // every X-NULL message.
                    ErrorMessage.append("CODE: <b>").append("X-NULL").append("</b><br>");
                    ErrorMessage.append("MESSAGE: <b>").append("Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!").append("</b>").append(FailedResultTips);

                }
            } else {
                // Unlike the other codes, X-APP is decided locally before any network call.
                ErrorMessage.append("CODE: <b>").append("X-APP").append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!").append("</b>");
            }
        } catch (Exception ex1) {
            ex1.fillInStackTrace();
            ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex1.getMessage()).append("</b>");
        }
        // Rows already converted are returned even when ErrorMessage was written.
        return out_Result;
    }


    // MOST SOLD STOCK
    public List<MOSTSOLDSTOCK> GetMOSTSOLDSTOCKS_DATE(String in_apuid, String in_fromdate, String in_todate, String in_order_by, int in_max_rec, String in_stockcode) {
        // Returns most-sold stock rows between in_fromdate and in_todate. The stock code and
        // ordering are sent as given text; only in_max_rec is converted.
        List<MOSTSOLDSTOCK> out_Result = new ArrayList<>();
        ResetGlobals();
        try
        {
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                String url = ServerURL+"V1/LOCAL-STOCK/"+GLOBAL_SESSION.CURRENT_APPID.toUpperCase()+'/';
                // ArrayListMultimap keeps each key's values in insertion order and allows the same
                // key more than once, so a key added again by AddGlobalParams would not replace
                // one put here.
                ListMultimap<String, String> HTTPPostParams1 = ArrayListMultimap.create();
                HTTPPostParams1.put("action", "MOSTSOLDSTOCK");
                HTTPPostParams1.put("fromdate", in_fromdate);
                HTTPPostParams1.put("todate", in_todate);
                // ArrayListMultimap accepts null values, so a null stock code is stored as a null
                // entry instead of being rejected here.
                HTTPPostParams1.put("stockcode", in_stockcode);
                // in_order_by is not checked against any set of allowed values in this method.
                HTTPPostParams1.put("order_by", in_order_by);
                // The limit becomes decimal text: 25 is sent as 25, and 0 or -1 are sent
                // unchanged, with no clamping here.
                HTTPPostParams1.put("max_records", String.valueOf(in_max_rec));
                final JSONObject jsonRet1 = HttpRequestJSON(url, AddGlobalParams(HTTPPostParams1,false), getMainPostObject().toString());
                if (jsonRet1 != null) {
                    final String tmp_code1 = jsonRet1.getString("CODE");
                    // A numeric code has no case, so only the exact text 0 succeeds; 00 or a
                    // padded 0 would take the error branches.
                    if (tmp_code1.equalsIgnoreCase("0")){
                        Object tmp_xx = jsonRet1.get("RESULT");
                        if( tmp_xx instanceof JSONArray)
                        {
                            JSONArray jsonArray1 = jsonRet1.getJSONArray("RESULT");
                            for (int i = 0; i < jsonArray1.length(); i++) {
                                JSONObject itemx = jsonArray1.getJSONObject(i);
                                if (itemx != null) {
                                    // Rows keep the order received from the server, so any
                                    // ordering the server applied survives into the list.
                                    MOSTSOLDSTOCK tmp_rec = JSONObjectConvert.JSON2MOSTSOLDSTOCK(itemx);
                                    out_Result.add(tmp_rec);
                                }
                            }
                        }
                    } else if (!jsonRet1.getString("MESSAGE").isEmpty()) {
                        // Each failure branch makes exactly two appends, one CODE line and one
                        // MESSAGE line per failed call.
                        ErrorMessage.append("CODE: <b>").append(jsonRet1.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(jsonRet1.getString("MESSAGE")).append("</b>");
                    } else {
                        ErrorMessage.append("CODE: <b>").append(jsonRet1.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                    }
                } else {
                    ErrorMessage.append("CODE: <b>").append("X-NULL").append("</b><br>");
                    // The X-NULL text ends with FailedResultTips outside the bold tags.
                    ErrorMessage.append("MESSAGE: <b>").append("Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!").append("</b>").append(FailedResultTips);

                }
            } else {
                ErrorMessage.append("CODE: <b>").append("X-APP").append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!").append("</b>");
            }
        } catch (Exception ex1) {
            ex1.fillInStackTrace();
            ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex1.getMessage()).append("</b>");
        }
        // The caller gets the list and must read ErrorMessage separately to learn why it may be
        // empty.
        return out_Result;
    }

    /**
     * AP-range variant of most-sold stock: fromap and toap take the place of fromdate and todate,
     * and the other four keys and their handling are the same.
     */
    public List<MOSTSOLDSTOCK> GetMOSTSOLDSTOCKS_AP(String in_apuid, String in_fromap, String in_toap, String in_order_by, int in_max_rec, String in_stockcode) {
        List<MOSTSOLDSTOCK> out_Result = new ArrayList<>();
        ResetGlobals();
        try
        {
            // An X-APP failure returns before any parameter is built, so no part of the request is
            // attempted.
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                String url = ServerURL+"V1/LOCAL-STOCK/"+GLOBAL_SESSION.CURRENT_APPID.toUpperCase()+'/';
                ListMultimap<String, String> HTTPPostParams1 = ArrayListMultimap.create();
                HTTPPostParams1.put("action", "MOSTSOLDSTOCK");
                HTTPPostParams1.put("fromap", in_fromap);
                HTTPPostParams1.put("toap", in_toap);
                HTTPPostParams1.put("stockcode", in_stockcode);
                HTTPPostParams1.put("order_by", in_order_by);
                // max_records is always sent, even when the value is 0 or negative.
                HTTPPostParams1.put("max_records", String.valueOf(in_max_rec));
                final JSONObject jsonRet1 = HttpRequestJSON(url, AddGlobalParams(HTTPPostParams1,false), getMainPostObject().toString());
                if (jsonRet1 != null) {
                    final String tmp_code1 = jsonRet1.getString("CODE");
                    // Only the success branch fills the list; the error branches never add rows.
                    if (tmp_code1.equalsIgnoreCase("0")){
                        Object tmp_xx = jsonRet1.get("RESULT");
                        if( tmp_xx instanceof JSONArray)
                        {
                            JSONArray jsonArray1 = jsonRet1.getJSONArray("RESULT");
                            for (int i = 0; i < jsonArray1.length(); i++) {
                                JSONObject itemx = jsonArray1.getJSONObject(i);
                                if (itemx != null) {
                                    // JSON2MOSTSOLDSTOCK builds one model per array element.
                                    MOSTSOLDSTOCK tmp_rec = JSONObjectConvert.JSON2MOSTSOLDSTOCK(itemx);
                                    out_Result.add(tmp_rec);
                                }
                            }
                        }
                    } else if (!jsonRet1.getString("MESSAGE").isEmpty()) {
                        // The server code shown here is the raw CODE text, which the X-NULL, X-APP
                        // and X-0013 codes used locally do not overlap unless the server sends
                        // them.
                        ErrorMessage.append("CODE: <b>").append(jsonRet1.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(jsonRet1.getString("MESSAGE")).append("</b>");
                    } else {
                        ErrorMessage.append("CODE: <b>").append(jsonRet1.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                    }
                } else {
                    ErrorMessage.append("CODE: <b>").append("X-NULL").append("</b><br>");
                    // Reached only when no JSON came back at all, as opposed to a JSON reply with
                    // a non-zero CODE.
                    ErrorMessage.append("MESSAGE: <b>").append("Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!").append("</b>").append(FailedResultTips);

                }
            } else {
                ErrorMessage.append("CODE: <b>").append("X-APP").append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!").append("</b>");
            }
        } catch (Exception ex1) {
            ex1.fillInStackTrace();
            // Request-building failures and response-parsing failures both end here under the same
            // code.
            ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex1.getMessage()).append("</b>");
        }
        return out_Result;
    }

    /**
     * Year-range variant of most-sold stock: fromyear and toyear carry the range, and stockcode,
     * order_by and max_records are sent as in the date variant.
     */
    public List<MOSTSOLDSTOCK> GetMOSTSOLDSTOCKS_YEAR(String in_apuid, String in_fromyear, String in_toyear, String in_order_by, int in_max_rec, String in_stockcode) {
        List<MOSTSOLDSTOCK> out_Result = new ArrayList<>();
        ResetGlobals();
        try
        {
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                String url = ServerURL+"V1/LOCAL-STOCK/"+GLOBAL_SESSION.CURRENT_APPID.toUpperCase()+'/';
                ListMultimap<String, String> HTTPPostParams1 = ArrayListMultimap.create();
                HTTPPostParams1.put("action", "MOSTSOLDSTOCK");
                HTTPPostParams1.put("fromyear", in_fromyear);
                HTTPPostParams1.put("toyear", in_toyear);
                // Stock code, order and limit are added after the range keys, in the same order as
                // the date and AP variants.
                HTTPPostParams1.put("stockcode", in_stockcode);
                HTTPPostParams1.put("order_by", in_order_by);
                HTTPPostParams1.put("max_records", String.valueOf(in_max_rec));
                final JSONObject jsonRet1 = HttpRequestJSON(url, AddGlobalParams(HTTPPostParams1,false), getMainPostObject().toString());
                if (jsonRet1 != null) {
                    final String tmp_code1 = jsonRet1.getString("CODE");
                    if (tmp_code1.equalsIgnoreCase("0")){
                        // The RESULT lookup comes only after CODE equals 0, so an error reply
                        // needs no RESULT key.
                        Object tmp_xx = jsonRet1.get("RESULT");
                        if( tmp_xx instanceof JSONArray)
                        {
                            JSONArray jsonArray1 = jsonRet1.getJSONArray("RESULT");
                            for (int i = 0; i < jsonArray1.length(); i++) {
                                JSONObject itemx = jsonArray1.getJSONObject(i);
                                // Elements that fail the null test are skipped without any error
                                // text.
                                if (itemx != null) {
                                    MOSTSOLDSTOCK tmp_rec = JSONObjectConvert.JSON2MOSTSOLDSTOCK(itemx);
                                    out_Result.add(tmp_rec);
                                }
                            }
                        }
                    } else if (!jsonRet1.getString("MESSAGE").isEmpty()) {
                        ErrorMessage.append("CODE: <b>").append(jsonRet1.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(jsonRet1.getString("MESSAGE")).append("</b>");
                    } else {
                        ErrorMessage.append("CODE: <b>").append(jsonRet1.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                    }
                } else {
                    ErrorMessage.append("CODE: <b>").append("X-NULL").append("</b><br>");
                    // ServerURL is inserted as it is, without the V1/LOCAL-STOCK path, so the
                    // message names the base address rather than the full request URL.
                    ErrorMessage.append("MESSAGE: <b>").append("Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!").append("</b>").append(FailedResultTips);

                }
            } else {
                ErrorMessage.append("CODE: <b>").append("X-APP").append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!").append("</b>");
            }
        } catch (Exception ex1) {
            ex1.fillInStackTrace();
            ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex1.getMessage()).append("</b>");
        }
        // Returned whether the request succeeded, failed or threw.
        return out_Result;
    }


    // TOP DEBTORS
    public List<TOPDEBTORS> GetTOPDEBTORS_DATE(String in_apuid, String in_fromdate, String in_todate, String in_order_by, int in_max_rec, String in_account) {
        // Returns top-debtor rows between in_fromdate and in_todate; in_account is sent under the
        // key account and in_order_by under order_by.
        List<TOPDEBTORS> out_Result = new ArrayList<>();
        ResetGlobals();
        try
        {
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                String url = ServerURL+"V1/LOCAL-STOCK/"+GLOBAL_SESSION.CURRENT_APPID.toUpperCase()+'/';
                ListMultimap<String, String> HTTPPostParams1 = ArrayListMultimap.create();
                HTTPPostParams1.put("action", "TOPDEBTORS");
                HTTPPostParams1.put("fromdate", in_fromdate);
                HTTPPostParams1.put("todate", in_todate);
                // Here order_by is added before account, whereas the AP and YEAR debtor variants
                // add account first; the keys themselves are the same.
                HTTPPostParams1.put("order_by", in_order_by);
                HTTPPostParams1.put("account", in_account);
                // The record limit is converted the same way as for most-sold stock: 10 is sent as
                // 10.
                HTTPPostParams1.put("max_records", String.valueOf(in_max_rec));
                final JSONObject jsonRet1 = HttpRequestJSON(url, AddGlobalParams(HTTPPostParams1,false), getMainPostObject().toString());
                if (jsonRet1 != null) {
                    final String tmp_code1 = jsonRet1.getString("CODE");
                    if (tmp_code1.equalsIgnoreCase("0")){
                        Object tmp_xx = jsonRet1.get("RESULT");
                        if( tmp_xx instanceof JSONArray)
                        {
                            JSONArray jsonArray1 = jsonRet1.getJSONArray("RESULT");
                            for (int i = 0; i < jsonArray1.length(); i++) {
                                JSONObject itemx = jsonArray1.getJSONObject(i);
                                if (itemx != null) {
                                    // Each element becomes a TOPDEBTORS model through
                                    // JSON2TOPDEBTORS.
                                    TOPDEBTORS tmp_rec = JSONObjectConvert.JSON2TOPDEBTORS(itemx);
                                    out_Result.add(tmp_rec);
                                }
                            }
                        }
                    } else if (!jsonRet1.getString("MESSAGE").isEmpty()) {
                        // Bold markers wrap the server's code and text, and a <br> separates the
                        // two lines.
                        ErrorMessage.append("CODE: <b>").append(jsonRet1.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(jsonRet1.getString("MESSAGE")).append("</b>");
                    } else {
                        ErrorMessage.append("CODE: <b>").append(jsonRet1.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                    }
                } else {
                    ErrorMessage.append("CODE: <b>").append("X-NULL").append("</b><br>");
                    ErrorMessage.append("MESSAGE: <b>").append("Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!").append("</b>").append(FailedResultTips);

                }
            } else {
                ErrorMessage.append("CODE: <b>").append("X-APP").append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!").append("</b>");
            }
        } catch (Exception ex1) {
            ex1.fillInStackTrace();
            ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex1.getMessage()).append("</b>");
        }
        // An empty list here may mean no rows, a skipped RESULT or a failure; ErrorMessage is the
        // only way to tell.
        return out_Result;
    }

    /**
     * AP-range variant of top debtors: fromap and toap carry the range, with account, order_by and
     * max_records following.
     */
    public List<TOPDEBTORS> GetTOPDEBTORS_AP(String in_apuid, String in_fromap, String in_toap, String in_order_by, int in_max_rec, String in_account) {
        List<TOPDEBTORS> out_Result = new ArrayList<>();
        ResetGlobals();
        try
        {
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                String url = ServerURL+"V1/LOCAL-STOCK/"+GLOBAL_SESSION.CURRENT_APPID.toUpperCase()+'/';
                ListMultimap<String, String> HTTPPostParams1 = ArrayListMultimap.create();
                HTTPPostParams1.put("action", "TOPDEBTORS");
                HTTPPostParams1.put("fromap", in_fromap);
                HTTPPostParams1.put("toap", in_toap);
                // A null account is stored as a null value, since ArrayListMultimap permits nulls.
                HTTPPostParams1.put("account", in_account);
                HTTPPostParams1.put("order_by", in_order_by);
                HTTPPostParams1.put("max_records", String.valueOf(in_max_rec));
                final JSONObject jsonRet1 = HttpRequestJSON(url, AddGlobalParams(HTTPPostParams1,false), getMainPostObject().toString());
                if (jsonRet1 != null) {
                    final String tmp_code1 = jsonRet1.getString("CODE");
                    // A JSON reply with a non-zero CODE is treated as a server error, not a
                    // transport failure.
                    if (tmp_code1.equalsIgnoreCase("0")){
                        Object tmp_xx = jsonRet1.get("RESULT");
                        if( tmp_xx instanceof JSONArray)
                        {
                            JSONArray jsonArray1 = jsonRet1.getJSONArray("RESULT");
                            for (int i = 0; i < jsonArray1.length(); i++) {
                                JSONObject itemx = jsonArray1.getJSONObject(i);
                                if (itemx != null) {
                                    TOPDEBTORS tmp_rec = JSONObjectConvert.JSON2TOPDEBTORS(itemx);
                                    // A converter exception keeps the rows already added and
                                    // records X-0013.
                                    out_Result.add(tmp_rec);
                                }
                            }
                        }
                    } else if (!jsonRet1.getString("MESSAGE").isEmpty()) {
                        ErrorMessage.append("CODE: <b>").append(jsonRet1.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(jsonRet1.getString("MESSAGE")).append("</b>");
                    } else {
                        ErrorMessage.append("CODE: <b>").append(jsonRet1.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                    }
                } else {
                    ErrorMessage.append("CODE: <b>").append("X-NULL").append("</b><br>");
                    // The X-NULL code is fixed text, so callers see the same code for every kind
                    // of missing reply.
                    ErrorMessage.append("MESSAGE: <b>").append("Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!").append("</b>").append(FailedResultTips);

                }
            } else {
                ErrorMessage.append("CODE: <b>").append("X-APP").append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!").append("</b>");
            }
        } catch (Exception ex1) {
            ex1.fillInStackTrace();
            ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex1.getMessage()).append("</b>");
        }
        return out_Result;
    }

    /**
     * Year-range variant of top debtors: fromyear and toyear carry the range, and the remaining
     * parameters match the AP variant in keys and order.
     */
    public List<TOPDEBTORS> GetTOPDEBTORS_YEAR(String in_apuid, String in_fromyear, String in_toyear, String in_order_by, int in_max_rec, String in_account) {
        List<TOPDEBTORS> out_Result = new ArrayList<>();
        ResetGlobals();
        try
        {
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                String url = ServerURL+"V1/LOCAL-STOCK/"+GLOBAL_SESSION.CURRENT_APPID.toUpperCase()+'/';
                ListMultimap<String, String> HTTPPostParams1 = ArrayListMultimap.create();
                HTTPPostParams1.put("action", "TOPDEBTORS");
                HTTPPostParams1.put("fromyear", in_fromyear);
                HTTPPostParams1.put("toyear", in_toyear);
                // The same six keys as the other debtor variants are sent, with the range names as
                // the only difference.
                HTTPPostParams1.put("account", in_account);
                HTTPPostParams1.put("order_by", in_order_by);
                HTTPPostParams1.put("max_records", String.valueOf(in_max_rec));
                final JSONObject jsonRet1 = HttpRequestJSON(url, AddGlobalParams(HTTPPostParams1,false), getMainPostObject().toString());
                if (jsonRet1 != null) {
                    final String tmp_code1 = jsonRet1.getString("CODE");
                    if (tmp_code1.equalsIgnoreCase("0")){
                        Object tmp_xx = jsonRet1.get("RESULT");
                        if( tmp_xx instanceof JSONArray)
                        {
                            JSONArray jsonArray1 = jsonRet1.getJSONArray("RESULT");
                            for (int i = 0; i < jsonArray1.length(); i++) {
                                JSONObject itemx = jsonArray1.getJSONObject(i);
                                if (itemx != null) {
                                    // The JSONObjectConvert mapping is the same as for the date
                                    // and AP debtor results, so all three return rows of the same
                                    // shape.
                                    TOPDEBTORS tmp_rec = JSONObjectConvert.JSON2TOPDEBTORS(itemx);
                                    out_Result.add(tmp_rec);
                                }
                            }
                        }
                    } else if (!jsonRet1.getString("MESSAGE").isEmpty()) {
                        ErrorMessage.append("CODE: <b>").append(jsonRet1.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(jsonRet1.getString("MESSAGE")).append("</b>");
                    } else {
                        ErrorMessage.append("CODE: <b>").append(jsonRet1.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                    }
                } else {
                    ErrorMessage.append("CODE: <b>").append("X-NULL").append("</b><br>");
                    // The server address in the message comes from ServerURL at the time of
                    // failure.
                    ErrorMessage.append("MESSAGE: <b>").append("Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!").append("</b>").append(FailedResultTips);

                }
            } else {
                ErrorMessage.append("CODE: <b>").append("X-APP").append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!").append("</b>");
            }
        } catch (Exception ex1) {
            ex1.fillInStackTrace();
            // Like the other methods, it swallows the exception after recording it, so nothing
            // propagates to the caller.
            ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex1.getMessage()).append("</b>");
        }
        return out_Result;
    }


}
