/*
 * Client calls for a stock-take and goods-receiving server. Every public method checks the session
 * app ID and builds an address from ServerURL, a V1 route and the upper-cased app ID. It then
 * collects query parameters in a multimap, passes them through AddGlobalParams and sends a JSON
 * body through HttpRequestJSON. Readers on the LOCAL-STOCK route return lists and report failures
 * as markup appended to ErrorMessage; writers on LOCAL-PUT return a SparseArray holding a code at
 * key 0, a message at key 1 and an extra value at key 2. A response CODE of "0", compared ignoring
 * case, is the only success case, and any thrown exception is reported as X-0013 with its message.
 * Every call starts with ResetGlobals and the readers end with SetGlobals, so calls on one
 * instance share that state as well as ErrorMessage.
 */
package com.solrinix.genesis_core.control;

import android.util.SparseArray;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.solrinix.genesis_core.model.ComboItem;
import com.solrinix.genesis_core.model.STKGRVHeader;
import com.solrinix.genesis_core.model.STKTakeCounts;
import com.solrinix.genesis_core.model.STKTakeHead;
import com.solrinix.genesis_core.model.TrolleyItem;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerConnection {

    /**
     * Appended verbatim after every X-NULL message, in both the ErrorMessage and the SparseArray
     * form. It is final, so its content can only be changed through the builder, and nothing in
     * these methods clears it.
     */
    public final StringBuilder FailedResultTips = new StringBuilder();

    /**
     * Concatenated directly with "V1/" with no separator inserted, so the value needs its own
     * trailing slash. It is also echoed inside X-NULL messages.
     */
    public String ServerURL;
    /**
     * Failure text for the list-returning readers, written as a CODE line and a MESSAGE line with
     * <b> and <br> markup. The methods here only append to it, so an empty returned list can mean
     * either no rows or a failure, and only this builder tells them apart.
     */
    public StringBuilder ErrorMessage = new StringBuilder();

    /**
     * Receives status text from GetTakeCounts. Every call to it sits in its own try block, so a
     * null or throwing listener never stops the download.
     */
    public interface ProgressListener {
        void onProgressMessage(String message);
    }


    /**
     * Fetches the counted lines of a stock-take batch with action STKSTAKECOUNTS, filtered by
     * keyword and optionally paged. page and pagemax are sent as decimal text and pagination as Y
     * or N. It always returns a list, never null. On failure the list is empty or holds only the
     * rows parsed before an exception, and the reason is appended to ErrorMessage.
     */
    public List<STKTakeCounts> GetTakeCounts(String batchno, String keyword, int page, int pagemax, boolean pagination, ProgressListener progressListener) {
        List<STKTakeCounts> TAKE_COUNTS = new ArrayList<>();
        ResetGlobals();
        try {
            // Unlike the writers, the readers also require a non-empty CURRENT_MODULE. If either
            // value is empty, X-APP is reported and no request is made, and a null value throws
            // here and is reported as X-0013.
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                // For app ID "abc" this gives ServerURL + "V1/LOCAL-STOCK/ABC/".
                String APIAddress = ServerURL + "V1/" + "LOCAL-STOCK/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

                // Parameters must be put before AddGlobalParams, because the map it returns
                // replaces this one.
                ListMultimap<String, String> URL_Params = ArrayListMultimap.create();
                URL_Params.put("action", "STKSTAKECOUNTS");
                URL_Params.put("batchno", batchno);
                URL_Params.put("keyword", keyword);
                URL_Params.put("page", String.valueOf(page));
                URL_Params.put("pagemax", String.valueOf(pagemax));
                URL_Params.put("pagination", pagination ? "Y" : "N");

                URL_Params = AddGlobalParams(URL_Params, false);
                // The body is only the string form of getMainPostObject; the action and filters
                // travel as query parameters.
                JSONObject jsonResponse = HttpRequestJSON(APIAddress, URL_Params, getMainPostObject().toString());

                if (jsonResponse != null) {

                    // getString throws when CODE is absent, and the outer catch turns that into
                    // X-0013.
                    if (jsonResponse.getString("CODE").equalsIgnoreCase("0")) {

                        // Sent before RESULT is parsed, so the caller gets a message even when no
                        // rows follow.
                        try {
                            progressListener.onProgressMessage("Reading [STKSTAKECOUNTS]...");
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }
                        // A RESULT that is present but not an array, such as an object, yields an
                        // empty list with no error text. A missing RESULT key throws and becomes
                        // X-0013.
                        if (jsonResponse.get("RESULT") instanceof JSONArray) {
                            JSONArray RESULT = jsonResponse.getJSONArray("RESULT");
                            for (int index = 0; index < RESULT.length(); index++) {
                                JSONObject OBJ = RESULT.getJSONObject(index);
                                if (OBJ != null) {
                                    STKTakeCounts counts = JSONObjectConvert.JSON2TAKECOUNTS(OBJ);
                                    try {
                                        // Progress is computed before the row is added, so with 4
                                        // rows the messages show 0, 25, 50 and 75 percent and
                                        // never 100. Both operands are cast to float because index
                                        // / length in int arithmetic is always 0 here, since index
                                        // < length.
                                        progressListener.onProgressMessage("STKSTAKECOUNTS...[" + Utils.sg_RoundTo(((float) index / (float) RESULT.length()) * 100, 2) + "%]");
                                    } catch (Exception e) {
                                        e.fillInStackTrace();
                                    }
                                    TAKE_COUNTS.add(counts);
                                }
                            }
                        }
                    } else {

                        // A failure CODE with an empty MESSAGE gets a fixed placeholder, so the
                        // MESSAGE line is never blank. A missing MESSAGE key throws and is
                        // reported as X-0013 instead.
                        if (!jsonResponse.getString("MESSAGE").isEmpty()) {
                            ErrorMessage.append("CODE: <b>").append(jsonResponse.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append(jsonResponse.getString("MESSAGE")).append("</b>");
                        } else {
                            ErrorMessage.append("CODE: <b>").append(jsonResponse.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                        }
                    }
                    // Runs for every non-null response, success or failure, but not when the
                    // request returned null or the session check failed.
                    SetGlobals(jsonResponse);
                } else {
                    // A null result from HttpRequestJSON becomes X-NULL, naming ServerURL without
                    // the "V1/" suffix, followed by FailedResultTips.
                    ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                    ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
                }
            } else {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
            }
        } catch (Exception e) {
            // Rows already added to TAKE_COUNTS are still returned together with the X-0013 text.
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }
        return TAKE_COUNTS;
    }






    /**
     * Lists stock-take heads matching keyword and STATUS with action STKSTAKEHEAD. It uses the
     * same paging parameters, session checks and ErrorMessage reporting as GetTakeCounts but sends
     * no progress messages.
     */
    public List<STKTakeHead> GetAllStockHead(String keyword, String STATUS, int page, int pagemax, boolean pagination) {
        List<STKTakeHead> GRVHeads = new ArrayList<>();
        ResetGlobals();
        try {
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                String APIAddress = ServerURL + "V1/" + "LOCAL-STOCK/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

                ListMultimap<String, String> URL_Params = ArrayListMultimap.create();
                URL_Params.put("action", "STKSTAKEHEAD");
                URL_Params.put("keyword", keyword);
                URL_Params.put("status", STATUS);
                URL_Params.put("page", String.valueOf(page));
                URL_Params.put("pagemax", String.valueOf(pagemax));
                URL_Params.put("pagination", pagination ? "Y" : "N");

                URL_Params = AddGlobalParams(URL_Params, false);
                JSONObject jsonResponse = HttpRequestJSON(APIAddress, URL_Params, getMainPostObject().toString());

                if (jsonResponse != null) {

                    if (jsonResponse.getString("CODE").equalsIgnoreCase("0")) {

                        // Each array element becomes one STKTakeHead in server order, and a RESULT
                        // that is not an array gives an empty list with no error text.
                        if (jsonResponse.get("RESULT") instanceof JSONArray) {
                            JSONArray RESULT = jsonResponse.getJSONArray("RESULT");
                            for (int index = 0; index < RESULT.length(); index++) {
                                JSONObject OBJ = RESULT.getJSONObject(index);
                                if (OBJ != null) {
                                    STKTakeHead takeHead = JSONObjectConvert.JSON2TAKEHEAD(OBJ);
                                    GRVHeads.add(takeHead);
                                }
                            }
                        }
                    } else {

                        if (!jsonResponse.getString("MESSAGE").isEmpty()) {
                            ErrorMessage.append("CODE: <b>").append(jsonResponse.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append(jsonResponse.getString("MESSAGE")).append("</b>");
                        } else {
                            ErrorMessage.append("CODE: <b>").append(jsonResponse.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                        }
                    }
                    // As in GetTakeCounts, SetGlobals sees every non-null response, including
                    // failures.
                    SetGlobals(jsonResponse);
                } else {
                    ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                    ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
                }
            } else {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
            }
        } catch (Exception e) {
            // Heads parsed before the exception are still returned alongside the X-0013 text.
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }
        return GRVHeads;
    }








    /**
     * Asks the server to issue a counter ID for a counter within a batch, with action
     * GENERATE_COUNTERID. Key 2 is filled from COUNTERID only on success, so callers should test
     * key 0 for "0" before reading it. Unlike the readers, it reports every outcome only through
     * the returned array and never touches ErrorMessage or SetGlobals.
     */
    public SparseArray<String> GenerateCounterID(String counter, String batchno) {
        SparseArray<String> RESULT = new SparseArray<>();
        // Key 2 starts empty and keeps that value on every path except the success branch.
        RESULT.put(0, "X-000");
        RESULT.put(1, "Failed To Connect");
        RESULT.put(2, "");

        ResetGlobals();
        try {
            // Writers check only the app ID, not CURRENT_MODULE.
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty()) {
                // Writes use the LOCAL-PUT route, so app ID "abc" gives ServerURL +
                // "V1/LOCAL-PUT/ABC/".
                String APIAddress = ServerURL + "V1/" + "LOCAL-PUT/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

                ListMultimap<String, String> URL_Params = ArrayListMultimap.create();
                URL_Params.put("action", "GENERATE_COUNTERID");
                URL_Params.put("counter", counter);
                URL_Params.put("batchno", batchno);

                URL_Params = AddGlobalParams(URL_Params, false);
                JSONObject jsonResponse = HttpRequestJSON(APIAddress, URL_Params, getMainPostObject().toString());

                if (jsonResponse != null) {
                    if (jsonResponse.getString("CODE").equalsIgnoreCase("0")) {
                        RESULT.put(0, Utils.JSON_String(jsonResponse, "CODE"));
                        RESULT.put(1, Utils.JSON_String(jsonResponse, "MESSAGE"));
                        RESULT.put(2, Utils.JSON_String(jsonResponse, "COUNTERID"));
                        return RESULT;
                    } else {
                        // Server failure codes pass through unchanged at key 0, and an empty
                        // MESSAGE is replaced with a fixed placeholder.
                        if (!jsonResponse.getString("MESSAGE").isEmpty()) {
                            RESULT.put(0, Utils.JSON_String(jsonResponse, "CODE"));
                            RESULT.put(1, Utils.JSON_String(jsonResponse, "MESSAGE"));
                            RESULT.put(2, "");
                        } else {
                            RESULT.put(0, Utils.JSON_String(jsonResponse, "CODE"));
                            RESULT.put(1, "[CLOUD] Failed To Get Message!!");
                            RESULT.put(2, "");
                        }
                        return RESULT;
                    }
                } else {
                    RESULT.put(0, "X-NULL");
                    // Unlike the readers' text, this message shows ServerURL with "V1/" appended.
                    RESULT.put(1, "Sorry, Failed To Get Result From Server(" + ServerURL + "V1/)!!" + FailedResultTips);
                    RESULT.put(2, "");
                    return RESULT;
                }
            } else {
                RESULT.put(0, "X-APP");
                RESULT.put(1, "Sorry, AppID is Missing!!");
                RESULT.put(2, "");
                return RESULT;
            }
        } catch (Exception e) {
            RESULT.put(0, "X-0013");
            // Key 1 holds null when the exception carries no message.
            RESULT.put(1, e.getMessage());
            RESULT.put(2, "");
            return RESULT;
        }
    }






    /**
     * Uploads the counted lines for one page of a stock take with action SAVE_STOCKCOUNT_NEW,
     * sending the page as the pageno query parameter. overwrite is sent as Y or N, limit as
     * loop_count and onloop as on_loop. When validate is true, an empty item array stops the call
     * with X-APP before any request.
     */
    public SparseArray<String> SaveTakeCount(String counter, String batchno, boolean overwrite, int pageno, int counterid, List<TrolleyItem> counting, String onloop, int limit, boolean validate) {
        SparseArray<String> RESULT = new SparseArray<>();
        RESULT.put(0, "X-000");
        RESULT.put(1, "Failed To Connect");
        RESULT.put(2, "");

        ResetGlobals();
        try {
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty()) {
                String APIAddress = ServerURL + "V1/" + "LOCAL-PUT/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

                ListMultimap<String, String> URL_Params = ArrayListMultimap.create();
                URL_Params.put("action", "SAVE_STOCKCOUNT_NEW");
                URL_Params.put("counter", counter);
                URL_Params.put("on_loop", onloop);
                URL_Params.put("overwrite", (overwrite) ? "Y" : "N");
                URL_Params.put("loop_count", String.valueOf(limit));

                URL_Params.put("batchno", batchno);
                URL_Params.put("pageno", String.valueOf(pageno));
                URL_Params.put("counterid", String.valueOf(counterid));


                JSONObject MAIN_JSON = getMainPostObject();

                JSONArray ITEMS_JSON = new JSONArray();
                // Items that Utils.getJSON turns into null are dropped, so the array can be
                // shorter than counting. A null counting list throws and returns X-0013.
                for (TrolleyItem item : counting) {
                    JSONObject ITEM_OBJ = Utils.getJSON(item);
                    if (ITEM_OBJ != null) {
                        ITEMS_JSON.put(ITEM_OBJ);
                    }
                }

                // The check runs after null items are dropped, so a cart whose items all fail to
                // convert is also rejected. With validate false, an empty items array is still
                // sent.
                if (validate) {if (ITEMS_JSON.length() <= 0) {RESULT.put(0, "X-APP");RESULT.put(1, "Sorry, Count Can Not Be Empty.\nIf The Cart Is Not Empty Please Check Your Device Data Formats.");RESULT.put(2, "");return RESULT;}}

                MAIN_JSON.put("items", ITEMS_JSON);


                URL_Params = AddGlobalParams(URL_Params, false);
                String PostData = MAIN_JSON.toString();

                if (validate) {if (PostData.isEmpty()) {RESULT.put(0, "X-APP");RESULT.put(1, "Sorry, JSON Can Not Be Empty.\nPlease Check Your Device Data Formats.");RESULT.put(2, "");return RESULT;}}

                // The body is the getMainPostObject content extended with the items array.
                JSONObject jsonResponse = HttpRequestJSON(APIAddress, URL_Params, PostData);

                if (jsonResponse != null) {
                    if (jsonResponse.getString("CODE").equalsIgnoreCase("0")) {
                        // Success fills only keys 0 and 1, so key 2 keeps its initial empty
                        // string.
                        RESULT.put(0, Utils.JSON_String(jsonResponse, "CODE"));
                        RESULT.put(1, Utils.JSON_String(jsonResponse, "MESSAGE"));

                        return RESULT;
                    } else {


                        if (!jsonResponse.getString("MESSAGE").isEmpty()) {
                            RESULT.put(0, Utils.JSON_String(jsonResponse, "CODE"));
                            RESULT.put(1, Utils.JSON_String(jsonResponse, "MESSAGE"));
                            RESULT.put(2, "");
                        } else {
                            RESULT.put(0, Utils.JSON_String(jsonResponse, "CODE"));
                            RESULT.put(1, "[CLOUD] Failed To Get Message!!");
                            RESULT.put(2, "");
                        }
                        return RESULT;
                    }
                } else {
                    RESULT.put(0, "X-NULL");
                    RESULT.put(1, "Sorry, Failed To Get Result From Server(" + ServerURL + "V1/)!!" + FailedResultTips);
                    RESULT.put(2, "");
                    return RESULT;
                }
            } else {
                RESULT.put(0, "X-APP");
                RESULT.put(1, "Sorry, AppID is Missing!!");
                RESULT.put(2, "");
                return RESULT;
            }
        } catch (Exception e) {
            RESULT.put(0, "X-0013");
            RESULT.put(1, e.getMessage());
            RESULT.put(2, "");
            return RESULT;
        }
    }


    /**
     * Saves several pages at once: instead of a pageno query parameter, it sends a pages array in
     * the body. Checks run in a fixed order, items before pages, so an empty cart is reported
     * before empty pages. The query parameters, result keys and failure handling match the
     * single-page overload.
     */
    public SparseArray<String> SaveTakeCount(String counter, String batchno, boolean overwrite, int counterid, List<ComboItem> pages, List<TrolleyItem> counting, String onloop, int limit, boolean validate) {
        SparseArray<String> RESULT = new SparseArray<>();
        RESULT.put(0, "X-000");
        RESULT.put(1, "Failed To Connect");
        RESULT.put(2, "");

        ResetGlobals();
        try {
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty()) {
                String APIAddress = ServerURL + "V1/" + "LOCAL-PUT/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

                ListMultimap<String, String> URL_Params = ArrayListMultimap.create();
                URL_Params.put("action", "SAVE_STOCKCOUNT_NEW");
                URL_Params.put("counter", counter);
                URL_Params.put("on_loop", onloop);
                URL_Params.put("overwrite", (overwrite) ? "Y" : "N");
                URL_Params.put("loop_count", String.valueOf(limit));

                URL_Params.put("batchno", batchno);
                URL_Params.put("counterid", String.valueOf(counterid));


                JSONObject MAIN_JSON = getMainPostObject();

                // Same conversion as the single-page overload: null results from Utils.getJSON are
                // skipped.
                JSONArray ITEMS_JSON = new JSONArray();
                for (TrolleyItem item : counting) {
                    JSONObject ITEM_OBJ = Utils.getJSON(item);
                    if (ITEM_OBJ != null) {
                        ITEMS_JSON.put(ITEM_OBJ);
                    }
                }

                if (validate) {if (ITEMS_JSON.length() <= 0) {RESULT.put(0, "X-APP");RESULT.put(1, "Sorry, Count Can Not Be Empty.\nIf The Cart Is Not Empty Please Check Your Device Data and Permissions.");RESULT.put(2, "");return RESULT;}}

                MAIN_JSON.put("items", ITEMS_JSON);

                JSONArray pages_JSON = new JSONArray();
                // One entry per ComboItem in list order, and only its subtext1 is sent. A null
                // pages list throws and returns X-0013.
                for (ComboItem item : pages) {
                    pages_JSON.put(item.subtext1);
                }

                // With validate true, an empty pages list returns X-APP before any request.
                // Because the items check comes first, this is reached only with a non-empty item
                // array.
                if (validate) {if (pages_JSON.length() <= 0) {RESULT.put(0, "X-APP");RESULT.put(1, "Sorry, Pages Can Not Be Empty.\nIf The Cart Is Not Empty Please Check Your Device Data and Permissions.");RESULT.put(2, "");return RESULT;}}

                MAIN_JSON.put("pages", pages_JSON);


                URL_Params = AddGlobalParams(URL_Params, false);
                String PostData = MAIN_JSON.toString();

                if (validate) {if (PostData.isEmpty()) {RESULT.put(0, "X-APP");RESULT.put(1, "Sorry, JSON Can Not Be Empty.\nPlease Check Your Device Data and Permissions.");RESULT.put(2, "");return RESULT;}}

                JSONObject jsonResponse = HttpRequestJSON(APIAddress, URL_Params, PostData);

                if (jsonResponse != null) {
                    if (jsonResponse.getString("CODE").equalsIgnoreCase("0")) {
                        // As in the other writers, success leaves key 2 as the initial empty
                        // string.
                        RESULT.put(0, Utils.JSON_String(jsonResponse, "CODE"));
                        RESULT.put(1, Utils.JSON_String(jsonResponse, "MESSAGE"));
                        return RESULT;
                    } else {
                        if (!jsonResponse.getString("MESSAGE").isEmpty()) {
                            RESULT.put(0, Utils.JSON_String(jsonResponse, "CODE"));
                            RESULT.put(1, Utils.JSON_String(jsonResponse, "MESSAGE"));
                            RESULT.put(2, "");
                        } else {
                            RESULT.put(0, Utils.JSON_String(jsonResponse, "CODE"));
                            RESULT.put(1, "[CLOUD] Failed To Get Message!!");
                            RESULT.put(2, "");
                        }
                        return RESULT;
                    }
                } else {
                    RESULT.put(0, "X-NULL");
                    RESULT.put(1, "Sorry, Failed To Get Result From Server(" + ServerURL + "V1/)!!" + FailedResultTips);
                    RESULT.put(2, "");
                    return RESULT;
                }
            } else {
                RESULT.put(0, "X-APP");
                RESULT.put(1, "Sorry, AppID is Missing!!");
                RESULT.put(2, "");
                return RESULT;
            }
        } catch (Exception e) {
            RESULT.put(0, "X-0013");
            RESULT.put(1, e.getMessage());
            RESULT.put(2, "");
            return RESULT;
        }
    }







    /**
     * Posts a goods-received document with action SAVE_RECEIVING. The header fields become query
     * parameters and the trolley items become the items array in the body. IGNORE_ZERO is sent as
     * ignore_zero_qty Y or N. There is no validate switch, so an empty items list is sent as an
     * empty array.
     */
    public SparseArray<String> SaveReceiving(STKGRVHeader HEADER, List<TrolleyItem> items, boolean IGNORE_ZERO) {
        SparseArray<String> RESULT = new SparseArray<>();
        RESULT.put(0, "X-000");
        RESULT.put(1, "Failed To Connect");
        RESULT.put(2, "");

        ResetGlobals();
        try {
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty()) {
                String APIAddress = ServerURL + "V1/" + "LOCAL-PUT/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

                ListMultimap<String, String> URL_Params = ArrayListMultimap.create();
                URL_Params.put("action", "SAVE_RECEIVING");
                // Each header field goes under a lower-case key, for example GRVSTATUS as status
                // and DOCREFERENCE as ref. A null HEADER throws here and returns X-0013.
                URL_Params.put("txtp", HEADER.TXTP);
                URL_Params.put("grvno", HEADER.GRVno);
                URL_Params.put("driver", HEADER.DRIVER);
                URL_Params.put("truckregno", HEADER.TRUCKREGNO);
                URL_Params.put("status", HEADER.GRVSTATUS);
                URL_Params.put("ref", HEADER.DOCREFERENCE);
                URL_Params.put("wh", HEADER.WH);
                URL_Params.put("doctype", HEADER.DOCTYPE);
                URL_Params.put("taxindicator", HEADER.TAXINDICATOR);
                URL_Params.put("ignore_zero_qty", (IGNORE_ZERO) ? "Y" : "N");

                JSONObject MAIN_JSON = getMainPostObject();

                JSONArray ITEMS_JSON = new JSONArray();
                // The array keeps the order of items, one entry per TrolleyItem.
                for (TrolleyItem item : items) {
                    JSONObject ITEM_OBJ = Utils.getJSON(item);
                    ITEMS_JSON.put(ITEM_OBJ);
                }
                MAIN_JSON.put("items", ITEMS_JSON);

                URL_Params = AddGlobalParams(URL_Params, false);
                // Unlike the readers, no SetGlobals call follows the response here.
                JSONObject jsonResponse = HttpRequestJSON(APIAddress, URL_Params, MAIN_JSON.toString());

                if (jsonResponse != null) {
                    if (jsonResponse.getString("CODE").equalsIgnoreCase("0")) {
                        RESULT.put(0, Utils.JSON_String(jsonResponse, "CODE"));
                        RESULT.put(1, Utils.JSON_String(jsonResponse, "MESSAGE"));
                        return RESULT;
                    } else {
                        if (!jsonResponse.getString("MESSAGE").isEmpty()) {
                            RESULT.put(0, Utils.JSON_String(jsonResponse, "CODE"));
                            RESULT.put(1, Utils.JSON_String(jsonResponse, "MESSAGE"));
                            RESULT.put(2, "");
                        } else {
                            RESULT.put(0, Utils.JSON_String(jsonResponse, "CODE"));
                            RESULT.put(1, "[CLOUD] Failed To Get Message!!");
                            RESULT.put(2, "");
                        }
                        return RESULT;
                    }
                } else {
                    // Null response handling matches the other writers: X-NULL with ServerURL plus
                    // "V1/", followed by FailedResultTips.
                    RESULT.put(0, "X-NULL");
                    RESULT.put(1, "Sorry, Failed To Get Result From Server(" + ServerURL + "V1/)!!" + FailedResultTips);
                    RESULT.put(2, "");
                    return RESULT;
                }
            } else {
                RESULT.put(0, "X-APP");
                RESULT.put(1, "Sorry, AppID is Missing!!");
                RESULT.put(2, "");
                return RESULT;
            }
        } catch (Exception e) {
            RESULT.put(0, "X-0013");
            RESULT.put(1, e.getMessage());
            RESULT.put(2, "");
            return RESULT;
        }
    }














    /**
     * Posts a goods-received scan sheet with action SAVE_GRV_SCAN_SHEET. The body, the IGNORE_ZERO
     * flag and the result keys match SaveReceiving. The query carries the same header fields
     * except GRVSTATUS, which is not sent, and puts wh, doctype and taxindicator first.
     */
    public SparseArray<String> SaveGRVScanSheet(STKGRVHeader HEADER, List<TrolleyItem> items, boolean IGNORE_ZERO) {
        SparseArray<String> RESULT = new SparseArray<>();
        RESULT.put(0, "X-000");
        RESULT.put(1, "Failed To Connect");
        RESULT.put(2, "");

        ResetGlobals();
        try {
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty()) {
                String APIAddress = ServerURL + "V1/" + "LOCAL-PUT/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                ListMultimap<String, String> URL_Params = ArrayListMultimap.create();
                URL_Params.put("action", "SAVE_GRV_SCAN_SHEET");
                URL_Params.put("wh", HEADER.WH);
                URL_Params.put("doctype", HEADER.DOCTYPE);
                URL_Params.put("taxindicator", HEADER.TAXINDICATOR);
                URL_Params.put("txtp", HEADER.TXTP);
                URL_Params.put("grvno", HEADER.GRVno);
                URL_Params.put("driver", HEADER.DRIVER);
                URL_Params.put("truckregno", HEADER.TRUCKREGNO);
                URL_Params.put("ref", HEADER.DOCREFERENCE);
                URL_Params.put("ignore_zero_qty", (IGNORE_ZERO) ? "Y" : "N");

                // The body is getMainPostObject plus an items array with one converted entry per
                // TrolleyItem, in list order.
                JSONObject MAIN_JSON = getMainPostObject();

                JSONArray ITEMS_JSON = new JSONArray();
                for (TrolleyItem item : items) {
                    JSONObject ITEM_OBJ = Utils.getJSON(item);
                    ITEMS_JSON.put(ITEM_OBJ);
                }
                MAIN_JSON.put("items", ITEMS_JSON);

                URL_Params = AddGlobalParams(URL_Params, false);
                JSONObject jsonResponse = HttpRequestJSON(APIAddress, URL_Params, MAIN_JSON.toString());

                if (jsonResponse != null) {
                    // Success fills keys 0 and 1 from the response and leaves key 2 empty.
                    if (jsonResponse.getString("CODE").equalsIgnoreCase("0")) {
                        RESULT.put(0, Utils.JSON_String(jsonResponse, "CODE"));
                        RESULT.put(1, Utils.JSON_String(jsonResponse, "MESSAGE"));
                        return RESULT;
                    } else {
                        if (!jsonResponse.getString("MESSAGE").isEmpty()) {
                            RESULT.put(0, Utils.JSON_String(jsonResponse, "CODE"));
                            RESULT.put(1, Utils.JSON_String(jsonResponse, "MESSAGE"));
                            RESULT.put(2, "");
                        } else {
                            RESULT.put(0, Utils.JSON_String(jsonResponse, "CODE"));
                            RESULT.put(1, "[CLOUD] Failed To Get Message!!");
                            RESULT.put(2, "");
                        }
                        return RESULT;
                    }
                } else {
                    RESULT.put(0, "X-NULL");
                    RESULT.put(1, "Sorry, Failed To Get Result From Server(" + ServerURL + "V1/)!!" + FailedResultTips);
                    RESULT.put(2, "");
                    return RESULT;
                }
            } else {
                RESULT.put(0, "X-APP");
                RESULT.put(1, "Sorry, AppID is Missing!!");
                RESULT.put(2, "");
                return RESULT;
            }
        } catch (Exception e) {
            // Exceptions, including those from a null HEADER or a null items list, end here as
            // X-0013 with the exception message, possibly null, at key 1.
            RESULT.put(0, "X-0013");
            RESULT.put(1, e.getMessage());
            RESULT.put(2, "");
            return RESULT;
        }
    }
}
