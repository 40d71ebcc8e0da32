/*
 * Fetches stock data from a remote server and turns its JSON replies into model lists, reporting
 * failures as HTML-formatted text in ErrorMessage instead of throwing. Every public fetch follows
 * the same sequence: ResetGlobals, a check that the session App-ID and module are set, a POST to
 * ServerURL + "V1/LOCAL-STOCK/<APPID>/" built from an "action" parameter plus AddGlobalParams and
 * getMainPostObject, then parsing of RESULT when CODE is "0", and SetGlobals on any non-null
 * reply. State is shared through the static GLOBAL_SESSION and the instance buffers ErrorMessage
 * and FailedResultTips, so ServerURL must be set first, and calls on one instance share those
 * buffers. The stock-take fetch also writes the raw reply to a file, stores size rows through
 * GLOBAL_SESSION.myDB and reports progress through ProgressListener.
 */
package com.solrinix.genesis_core.control;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.solrinix.genesis_core.model.STKMstSizes;
import com.solrinix.genesis_core.model.StkMaster;
import com.solrinix.genesis_core.model.TakeStockFile;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerConnection {
    /**
     * Text appended after the "X-NULL" message when the server returns nothing. Only its contents
     * can change, because the reference is final. Whatever is put here is appended verbatim, so it
     * should already be HTML like the rest of ErrorMessage.
     */
    public final StringBuilder FailedResultTips = new StringBuilder();

    /**
     * Base address that every request URL is built from by plain concatenation. It must therefore
     * end with a separator: a value of "base/" yields "base/V1/LOCAL-STOCK/POS1/", while "base"
     * would yield "baseV1/...".
     */
    public String ServerURL;

    /**
     * Collects failure text as "CODE: <b>..</b><br>MESSAGE: <b>..</b>". The fetch methods return a
     * list even on failure, so an empty list alone cannot tell an error from an empty result; this
     * buffer can.
     */
    public StringBuilder ErrorMessage = new StringBuilder();

    /**
     * Receives human-readable status lines during GetAllStockTake. Every call to it is wrapped in
     * its own try/catch, so a null listener or a listener that throws never aborts the download.
     */
    public interface ProgressListener {
        void onProgressMessage(String message);
    }

    /**
     * Downloads the stock-take file list for one batch and, from the same reply, the size table,
     * which is saved to the local database rather than returned. stock_type and ignore_stock must
     * be non-null arrays: a null one throws inside the loops below and ends as an "X-0013" error
     * with an empty list.
     */
    public List<TakeStockFile> GetAllStockTake(String[] stock_type, String batchno, String[] ignore_stock,
                                               int page, int pagemax, boolean pagination, ProgressListener mp) {
        final List<TakeStockFile> files = new ArrayList<>();

        ResetGlobals();

        try {
            // Without an App-ID there is no URL to call, so the method fails before any network
            // work is done.
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                return files;
            }

            // The App-ID is upper-cased, so "pos1" and "POS1" reach the same endpoint.
            String ServerRequestURL = ServerURL + "V1/LOCAL-STOCK/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

            // A ListMultimap is used because it keeps several values under one key in insertion
            // order, which the repeated "stock_type[]" and "ignore_stock[]" entries below rely on.
            ListMultimap<String, String> params = ArrayListMultimap.create();
            params.put("action", "STOCK-TAKE-FILES");
            params.put("stkbranch", GLOBAL_SESSION.SHARE_BRANCH.SHSTK);
            params.put("batchno", batchno);
            params.put("page", Integer.toString(page));
            params.put("pagemax", Integer.toString(pagemax));
            params.put("pagination", pagination ? "Y" : "N");

            // Whatever AddGlobalParams returns replaces the local map, and the array entries are
            // added to that returned map afterwards, so they are sent even if it is a new object.
            params = AddGlobalParams(params, false);
            // Each element becomes a separate "stock_type[]" pair, for example {"A","B"} sends the
            // key twice. An empty array sends no such key at all.
            for (String ST : stock_type) params.put("stock_type[]", ST);
            for (String IS : ignore_stock) params.put("ignore_stock[]", IS);

            JSONObject obj;
            try { mp.onProgressMessage("Please wait..."); } catch (Exception e) { e.fillInStackTrace(); }
            // A null reply means no usable response at all and is handled in the outer else below.
            // A non-null reply is trusted to carry CODE, and a missing CODE throws and is reported
            // as "X-0013".
            obj = HttpRequestJSON(ServerRequestURL, params, getMainPostObject().toString());
            try { mp.onProgressMessage("Downloading..."); } catch (Exception e) { e.fillInStackTrace(); }
            if (obj != null) {
                JSONArray arr;
                // CODE "0" marks success. Any other code leads to the error branch, which still
                // falls through to SetGlobals.
                if (obj.getString("CODE").equalsIgnoreCase("0")) {
                    // a failure to keep the raw response on disk does not stop the import
                    try {
                        try { mp.onProgressMessage("Create Temporary File..."); } catch (Exception e) { e.fillInStackTrace(); }
                        // mkdir creates only this last folder. If SYSTEM_DIR itself is missing,
                        // the FileWriter throws and the catch below silently skips the dump.
                        File myDir = new File(GLOBAL_SESSION.SYSTEM_DIR, "Genesis");
                        if (!myDir.exists()) myDir.mkdir();

                        // The file is named after the account branch and FileWriter truncates it,
                        // so each call overwrites the previous dump for that branch. If write
                        // throws, close is skipped.
                        File logFile = new File(myDir, GLOBAL_SESSION.ACCOUNT_BRANCH + ".json");
                        BufferedWriter writer = new BufferedWriter(new FileWriter(logFile));
                        writer.write(obj.toString());
                        writer.close();
                    } catch (Throwable t) {
                        t.fillInStackTrace();
                    }

                    // This inner catch stops parsing at the first failure without writing
                    // ErrorMessage. Files already added stay in the returned list, so a malformed
                    // item yields a shorter list that looks like success.
                    try {
                        try { mp.onProgressMessage("Reading [STOCK-TAKE-FILES]..."); } catch (Exception e) { e.fillInStackTrace(); }
                        // RESULT must exist: get throws when the key is absent. If it exists but
                        // is not an array, the file list is simply left empty and size parsing
                        // continues.
                        if (obj.get("RESULT") instanceof JSONArray) {
                            arr = obj.getJSONArray("RESULT");
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject item = arr.getJSONObject(i);
                                if (item != null) {
                                    try {
                                        // The percentage is the share of items already processed,
                                        // rounded to two places. With 8 items the messages read 0,
                                        // 12.5, 25 … 87.5, so the loop never reports 100 itself.
                                        float cntStep = Utils.sg_RoundTo(((float)i / (float)arr.length()) * 100, 2);
                                        mp.onProgressMessage("STOCK-TAKE-FILES...[" + ((cntStep > 100) ? 100 : cntStep) + "%]");
                                    } catch (Exception e) { e.fillInStackTrace(); }
                                    files.add(JSONObjectConvert.JSON2STOCKTAKEFILE(item));
                                }
                            }
                        }

                        // Sizes are collected separately and never returned. They reach the caller
                        // only through GLOBAL_SESSION.myDB.
                        List<STKMstSizes> sizes = new ArrayList<>();
                        if (obj.get("SIZES") instanceof JSONArray) {
                            arr = obj.getJSONArray("SIZES");
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject item = arr.getJSONObject(i);
                                if (item != null) {
                                    try {
                                        float cntStep = Utils.sg_RoundTo(((float)i / (float)arr.length()) * 100, 2);
                                        mp.onProgressMessage("STOCK-TAKE-SIZES...[" + ((cntStep > 100) ? 100 : cntStep) + "%]");
                                    } catch (Exception e) { e.fillInStackTrace(); }
                                    sizes.add(JSONObjectConvert.JSON2STKSIZE(item));
                                }
                            }
                        }

                        // This runs even when SIZES is absent or not an array, in which case an
                        // empty list is passed.
                        GLOBAL_SESSION.myDB.createSTKSIZEs(sizes);
                        GLOBAL_SESSION.myDB.createSTKSIZEs(sizes);
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                } else {
                    // When the server sends an empty MESSAGE, a fixed cloud-failure text is used
                    // instead, so ErrorMessage always gets a MESSAGE line.
                    if (!obj.getString("MESSAGE").isEmpty()) {
                        ErrorMessage.append("CODE: <b>").append(obj.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(obj.getString("MESSAGE")).append("</b>");
                    } else {
                        ErrorMessage.append("CODE: <b>").append(obj.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                    }
                }
            } else {
                // The early return skips SetGlobals, so the session globals are only updated when
                // the server actually answered.
                ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
                return files;
            }
            // This is reached for both success and non-zero CODE replies, so globals from an error
            // reply are applied as well.
            SetGlobals(obj);
        } catch (Throwable t) {
            t.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(t.getMessage()).append("</b>");
        }
        return files;
    }

    /**
     * Requests one page of products with "PAGE-PRODUCTS", filtered by stock types and excluding
     * the ignore_stock codes. The reply handling is the same as in GetAllStockTake but without the
     * listener, file dump or sizes.
     */
    public List<StkMaster> GetAllStockPage(String[] stock_type, String[] ignore_stock, int page, int pagemax, boolean pagination) {
        final List<StkMaster> stocks = new ArrayList<>();
        ResetGlobals();

        try {
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                return stocks;
            }

            String ServerRequestURL = ServerURL + "V1/LOCAL-STOCK/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

            ListMultimap<String, String> params = ArrayListMultimap.create();
            params.put("action", "PAGE-PRODUCTS");
            params.put("stkbranch", GLOBAL_SESSION.SHARE_BRANCH.SHSTK);
            params.put("page", Integer.toString(page));
            params.put("pagemax", Integer.toString(pagemax));
            params.put("pagination", pagination ? "Y" : "N");

            // The global parameters are added before the array entries, so each "stock_type[]" and
            // "ignore_stock[]" value lands in the returned map.
            params = AddGlobalParams(params, false);
            for (String ST : stock_type) params.put("stock_type[]", ST);
            for (String IS : ignore_stock) params.put("ignore_stock[]", IS);

            JSONObject obj = HttpRequestJSON(ServerRequestURL, params, getMainPostObject().toString());
            if (obj != null) {
                JSONArray arr;
                // Only RESULT is read here, and every non-null element is converted with
                // JSON2STOCK. A RESULT that is present but not an array yields an empty list with
                // no error text.
                if (obj.getString("CODE").equalsIgnoreCase("0")) {
                    if (obj.get("RESULT") instanceof JSONArray) {
                        arr = obj.getJSONArray("RESULT");
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject item = arr.getJSONObject(i);
                            if (item != null) {
                                stocks.add(JSONObjectConvert.JSON2STOCK(item));
                            }
                        }
                    }
                } else {
                    if (!obj.getString("MESSAGE").isEmpty()) {
                        ErrorMessage.append("CODE: <b>").append(obj.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(obj.getString("MESSAGE")).append("</b>");
                    } else {
                        ErrorMessage.append("CODE: <b>").append(obj.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                    }
                }
            } else {
                ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
                return stocks;
            }
            // Reached only when the server replied, including with a non-zero CODE.
            SetGlobals(obj);
        } catch (Throwable t) {
            t.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(t.getMessage()).append("</b>");
        }
        return stocks;
    }

    /**
     * Uses the plain "PRODUCTS" action with stock-type filters only. Unlike GetAllStockPage it
     * sends no ignore_stock and no batch number.
     */
    public List<StkMaster> GetAllStock(String[] stock_type, int page, int pagemax, boolean pagination) {
        final List<StkMaster> stocks = new ArrayList<>();
        ResetGlobals();

        try {
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                return stocks;
            }

            String ServerRequestURL = ServerURL + "V1/LOCAL-STOCK/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

            ListMultimap<String, String> params = ArrayListMultimap.create();
            params.put("action", "PRODUCTS");
            params.put("stkbranch", GLOBAL_SESSION.SHARE_BRANCH.SHSTK);
            params.put("page", Integer.toString(page));
            params.put("pagination", pagination ? "Y" : "N");
            params.put("pagemax", Integer.toString(pagemax));

            params = AddGlobalParams(params, false);
            // A null stock_type array throws here and is reported as "X-0013". An empty array
            // simply sends no "stock_type[]" key.
            for (String st : stock_type) params.put("stock_type[]", st);

            JSONObject obj = HttpRequestJSON(ServerRequestURL, params, getMainPostObject().toString());
            if (obj != null) {
                JSONArray arr;
                if (obj.getString("CODE").equalsIgnoreCase("0")) {
                    if (obj.get("RESULT") instanceof JSONArray) {
                        arr = obj.getJSONArray("RESULT");
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject item = arr.getJSONObject(i);
                            if (item != null) {
                                stocks.add(JSONObjectConvert.JSON2STOCK(item));
                            }
                        }
                    }
                } else {
                    if (!obj.getString("MESSAGE").isEmpty()) {
                        ErrorMessage.append("CODE: <b>").append(obj.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(obj.getString("MESSAGE")).append("</b>");
                    } else {
                        ErrorMessage.append("CODE: <b>").append(obj.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                    }
                }
            } else {
                ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
                return stocks;
            }
            SetGlobals(obj);
        } catch (Throwable t) {
            t.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(t.getMessage()).append("</b>");
        }
        return stocks;
    }

    /**
     * Product search under the same "PRODUCTS" action, keyed by supplier and cross_order instead
     * of the debtor that SearchStock sends. Each boolean option is sent as "Y" or "N".
     */
    public List<StkMaster> SearchStockCRD(String supplier, String pricecode, String wh, String keyword,
                                          boolean only_active_stock, boolean allow_parent, boolean search_by_name,
                                          boolean get_promotions, boolean all_stores, boolean get_balance, String cross_order,
                                          int page, int pagemax, boolean pagination) {
        final List<StkMaster> stocks = new ArrayList<>();
        ResetGlobals();

        try {
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                return stocks;
            }

            String ServerRequestURL = ServerURL + "V1/LOCAL-STOCK/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

            ListMultimap<String, String> params = ArrayListMultimap.create();
            params.put("action", "PRODUCTS");
            params.put("stkbranch", GLOBAL_SESSION.SHARE_BRANCH.SHSTK);
            params.put("supplier", supplier);
            // The parameter key is "crossorder" without an underscore, unlike the Java argument
            // name.
            params.put("crossorder", cross_order);
            params.put("pricecode", pricecode);
            params.put("wh", wh);
            params.put("keyword", keyword);
            params.put("page", Integer.toString(page));
            params.put("pagemax", Integer.toString(pagemax));
            params.put("pagination", pagination ? "Y" : "N");
            params.put("only_active_stock", only_active_stock ? "Y" : "N");
            params.put("allow_parent", allow_parent ? "Y" : "N");
            params.put("search_by_name", search_by_name ? "Y" : "N");
            params.put("get_promotions", get_promotions ? "Y" : "N");
            params.put("all_stores", all_stores ? "Y" : "N");
            params.put("get_balance", get_balance ? "Y" : "N");

            // AddGlobalParams is applied inline here, and no array parameters follow, so nothing
            // is added to the map afterwards.
            JSONObject obj = HttpRequestJSON(ServerRequestURL, AddGlobalParams(params, false), this.getMainPostObject().toString());
            if (obj != null) {
                JSONArray arr;
                if (obj.getString("CODE").equalsIgnoreCase("0")) {
                    if (obj.get("RESULT") instanceof JSONArray) {
                        arr = obj.getJSONArray("RESULT");
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject item = arr.getJSONObject(i);
                            if (item != null) {
                                stocks.add(JSONObjectConvert.JSON2STOCK(item));
                            }
                        }
                    }
                } else {
                    if (!obj.getString("MESSAGE").isEmpty()) {
                        ErrorMessage.append("CODE: <b>").append(obj.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(obj.getString("MESSAGE")).append("</b>");
                    } else {
                        ErrorMessage.append("CODE: <b>").append(obj.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                    }
                }
            } else {
                ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
                return stocks;
            }
            SetGlobals(obj);
        } catch (Exception e) {
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }
        return stocks;
    }

    /**
     * Same request and parsing as SearchStockCRD, except that a "debtor" value is sent in place of
     * "supplier" and "crossorder".
     */
    public List<StkMaster> SearchStock(String debtor, String pricecode, String wh, String keyword,
                                       boolean only_active_stock, boolean allow_parent, boolean search_by_name,
                                       boolean get_promotions, boolean all_stores, boolean get_balance, int page, int pagemax, boolean pagination) {
        final List<StkMaster> stocks = new ArrayList<>();
        ResetGlobals();

        try {
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                return stocks;
            }

            String ServerRequestURL = ServerURL + "V1/LOCAL-STOCK/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

            ListMultimap<String, String> params = ArrayListMultimap.create();
            params.put("action", "PRODUCTS");
            params.put("stkbranch", GLOBAL_SESSION.SHARE_BRANCH.SHSTK);
            params.put("debtor", debtor);
            params.put("pricecode", pricecode);
            params.put("wh", wh);
            params.put("keyword", keyword);
            params.put("page", Integer.toString(page));
            params.put("pagemax", Integer.toString(pagemax));
            params.put("pagination", pagination ? "Y" : "N");
            params.put("only_active_stock", only_active_stock ? "Y" : "N");
            params.put("allow_parent", allow_parent ? "Y" : "N");
            params.put("search_by_name", search_by_name ? "Y" : "N");
            params.put("get_promotions", get_promotions ? "Y" : "N");
            params.put("all_stores", all_stores ? "Y" : "N");
            params.put("get_balance", get_balance ? "Y" : "N");

            // The reply is handled exactly as in the other product fetches: RESULT items become
            // StkMaster objects only when CODE is "0".
            JSONObject obj = HttpRequestJSON(ServerRequestURL, AddGlobalParams(params, false), this.getMainPostObject().toString());
            if (obj != null) {
                JSONArray arr;
                if (obj.getString("CODE").equalsIgnoreCase("0")) {
                    if (obj.get("RESULT") instanceof JSONArray) {
                        arr = obj.getJSONArray("RESULT");
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject item = arr.getJSONObject(i);
                            if (item != null) {
                                stocks.add(JSONObjectConvert.JSON2STOCK(item));
                            }
                        }
                    }
                } else {
                    if (!obj.getString("MESSAGE").isEmpty()) {
                        ErrorMessage.append("CODE: <b>").append(obj.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(obj.getString("MESSAGE")).append("</b>");
                    } else {
                        ErrorMessage.append("CODE: <b>").append(obj.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                    }
                }
            } else {
                ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
                return stocks;
            }
            SetGlobals(obj);
        } catch (Exception e) {
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }
        // The list is returned on every path. Whether the call failed is visible only through
        // ErrorMessage.
        return stocks;
    }
}
