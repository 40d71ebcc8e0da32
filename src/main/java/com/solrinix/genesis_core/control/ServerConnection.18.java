/*
 * Fetches stock data from a remote LOCAL-STOCK endpoint and turns the JSON replies into model
 * lists or record counts. The data covers alternate barcodes, kit rows, sizes and totals. Every
 * public method follows one sequence: call ResetGlobals, check the session app ID and module,
 * build a form-parameter multimap with an action name and the branch from GLOBAL_SESSION, and add
 * the shared parameters through AddGlobalParams. It then posts through HttpRequestJSON and reads
 * the CODE, MESSAGE and RESULT fields of the reply. Failures are written as HTML fragments into
 * ErrorMessage rather than thrown, and the method returns an empty or partial list, or zero.
 * Callers must set ServerURL first and check ErrorMessage after each call to tell an empty result
 * from a failed one.
 */
package com.solrinix.genesis_core.control;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.solrinix.genesis_core.model.STKAltBarcodes;
import com.solrinix.genesis_core.model.STKKitMaster;
import com.solrinix.genesis_core.model.STKMstSizes;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no state besides the three public fields; each call builds its own parameter map, so only
 * ErrorMessage, FailedResultTips and whatever GLOBAL_SESSION holds carry over between calls.
 */
public class ServerConnection {
    /**
     * Appended only after the X-NULL message, when HttpRequestJSON yields null; the reference is
     * final but its contents can be edited by any caller, and whatever it holds at that moment is
     * copied into ErrorMessage.
     */
    public final StringBuilder FailedResultTips = new StringBuilder();
    /**
     * Start of every request URL, joined by plain concatenation, so it must end with a slash; a
     * null value would become the text "null" in the URL.
     */
    public String ServerURL;
    /**
     * Collects HTML fragments shaped as CODE: <b>...</b><br>MESSAGE: <b>...</b>; the methods here
     * only append to it and never empty it themselves.
     */
    public StringBuilder ErrorMessage = new StringBuilder();

    /**
     * Fetches one page of alternate barcodes with action PAGE-STKALTBARCODES, leaving out each
     * stock code in strArrIgnore. The page fields go to the server as text: pageNumber 3, pageMax
     * 100 and pageNation true send page=3, pagemax=100, pagination=Y. Returns the converted rows
     * on CODE 0, otherwise an empty list with ErrorMessage filled.
     */
    public List<STKAltBarcodes> GetAllStockBarcodePage(String[] strArrIgnore, int pageNumber, int pageMax, boolean pageNation) {
        List<STKAltBarcodes> bcodes = new ArrayList<>();
        // Called before the try, so anything it throws reaches the caller instead of being
        // recorded in ErrorMessage.
        ResetGlobals();
        try {
            // Both session values are required; an empty one stops the request with X-APP and an
            // empty list, while a null one throws here and ends in the X-0013 branch.
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                this.ErrorMessage.append("CODE: <b>X-APP</b><br>").append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
            } else {
                // The app ID is upper-cased into the path, so with app ID "abc" the URL is
                // ServerURL followed by "V1/LOCAL-STOCK/ABC/".
                String url = this.ServerURL + "V1/LOCAL-STOCK/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                ListMultimap<String, String> postParams = ArrayListMultimap.create();
                postParams.put("action", "PAGE-STKALTBARCODES");
                // Branch is read from GLOBAL_SESSION at call time; a null SHARE_BRANCH throws and
                // is reported as X-0013.
                postParams.put("stkbranch", GLOBAL_SESSION.SHARE_BRANCH.SHSTK);
                postParams.put("page", String.valueOf(pageNumber));
                postParams.put("pagemax", String.valueOf(pageMax));
                postParams.put("pagination", pageNation ? "Y" : "N");
                // The ignore entries are put into the map returned by AddGlobalParams after it has
                // run, not into postParams before it.
                ListMultimap<String, String> postParams2 = AddGlobalParams(postParams, false);
                // ListMultimap keeps duplicate keys, so each ignored code is sent as its own
                // ignore_stock[] entry in array order, e.g. {"A1","B2"} gives two entries; an
                // empty array adds none and a null array throws into the catch.
                for (String strIgnore : strArrIgnore) {
                    postParams2.put("ignore_stock[]", strIgnore);
                }
                // The body is the string form of getMainPostObject(), sent along with the form
                // parameters; a null reply is handled below as X-NULL.
                JSONObject jsonObject = HttpRequestJSON(url, postParams2, getMainPostObject().toString());
                if (jsonObject != null) {
                    // Success is the CODE text "0" compared case-insensitively, so any other text
                    // such as "00" counts as failure; a missing CODE key makes getString throw
                    // JSONException, which lands in the catch.
                    if (jsonObject.getString("CODE").equalsIgnoreCase("0")) {
                        // A RESULT that is not a JSON array, including JSON null, leaves the list
                        // empty with no error message; a missing RESULT key throws instead.
                        if (jsonObject.get("RESULT") instanceof JSONArray) {
                            JSONArray rowsJSON = jsonObject.getJSONArray("RESULT");
                            for (int i = 0; i < rowsJSON.length(); i++) {
                                JSONObject jsonRow = rowsJSON.getJSONObject(i);
                                if (jsonRow != null) {
                                    // Rows are converted in server order; if one conversion
                                    // throws, the catch returns the rows already added together
                                    // with the X-0013 message.
                                    bcodes.add(JSONObjectConvert.JSON2STOCKBARCODE(jsonRow));
                                }
                            }
                        }
                    } else if (!jsonObject.getString("MESSAGE").isEmpty()) {
                        this.ErrorMessage.append("CODE: <b>").append(jsonObject.getString("CODE")).append("</b><br>");
                        this.ErrorMessage.append("MESSAGE: <b>").append(jsonObject.getString("MESSAGE")).append("</b>");
                    } else {
                        this.ErrorMessage.append("CODE: <b>").append(jsonObject.getString("CODE")).append("</b><br>");
                        this.ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                    }
                    // Runs for every non-null reply, success or failure; the totals methods
                    // further down do not call it.
                    SetGlobals(jsonObject);
                } else {
                    // HttpRequestJSON returned null: the message names ServerURL and then appends
                    // whatever FailedResultTips holds.
                    this.ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                    this.ErrorMessage.append("MESSAGE: <b>").append("Sorry, Failed To Get Result From Server(").append(this.ServerURL).append(")!!").append("</b>")
                            .append(this.FailedResultTips);
                }
            }
            // Reached after success and after the X-APP, server-error and X-NULL paths alike, so
            // an empty list alone does not mean the server has no rows.
            return bcodes;
        } catch (Exception ex) {
            ex.fillInStackTrace();
            this.ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            // A null exception message is appended by StringBuilder as the text "null".
            this.ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
            // Returns the same list object, which may already hold rows converted before the
            // failure.
            return bcodes;
        }
    }

    /**
     * Same flow as GetAllStockBarcodePage, but with action STKALTBARCODES and no ignore list, so
     * the map from AddGlobalParams is posted unchanged.
     */
    public List<STKAltBarcodes> GetAllStockBarcode(int pageNumber, int pageMax, boolean pageNation) {
        List<STKAltBarcodes> bcodes = new ArrayList<>();
        ResetGlobals();
        try {
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                this.ErrorMessage.append("CODE: <b>X-APP</b><br>").append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
            } else {
                String url = this.ServerURL + "V1/LOCAL-STOCK/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                ListMultimap<String, String> postParams = ArrayListMultimap.create();
                postParams.put("action", "STKALTBARCODES");
                postParams.put("stkbranch", GLOBAL_SESSION.SHARE_BRANCH.SHSTK);
                postParams.put("page", String.valueOf(pageNumber));
                postParams.put("pagemax", String.valueOf(pageMax));
                postParams.put("pagination", pageNation ? "Y" : "N");
                // With no extra entries to add, the result of AddGlobalParams is passed straight
                // into the request.
                JSONObject jsonObject = HttpRequestJSON(url, AddGlobalParams(postParams, false), getMainPostObject().toString());
                if (jsonObject != null) {
                    if (jsonObject.getString("CODE").equalsIgnoreCase("0")) {
                        if (jsonObject.get("RESULT") instanceof JSONArray) {
                            JSONArray rowsJSON = jsonObject.getJSONArray("RESULT");
                            for (int i = 0; i < rowsJSON.length(); i++) {
                                JSONObject jsonRow = rowsJSON.getJSONObject(i);
                                if (jsonRow != null) {
                                    bcodes.add(JSONObjectConvert.JSON2STOCKBARCODE(jsonRow));
                                }
                            }
                        }
                    } else if (!jsonObject.getString("MESSAGE").isEmpty()) {
                        this.ErrorMessage.append("CODE: <b>").append(jsonObject.getString("CODE")).append("</b><br>");
                        this.ErrorMessage.append("MESSAGE: <b>").append(jsonObject.getString("MESSAGE")).append("</b>");
                    } else {
                        this.ErrorMessage.append("CODE: <b>").append(jsonObject.getString("CODE")).append("</b><br>");
                        this.ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                    }
                    SetGlobals(jsonObject);
                } else {
                    this.ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                    this.ErrorMessage.append("MESSAGE: <b>").append("Sorry, Failed To Get Result From Server(").append(this.ServerURL).append(")!!").append("</b>")
                            .append(this.FailedResultTips);
                }
            }
            // As in the paged variant, an empty result here must be checked against ErrorMessage
            // before being treated as "no barcodes".
            return bcodes;
        } catch (Exception ex) {
            ex.fillInStackTrace();
            this.ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            this.ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
            return bcodes;
        }
    }

    /**
     * Requests kit rows for one stock code with action STKKITMASTER; strStockCode is sent as
     * given, with no check for null or empty here.
     */
    public List<STKKitMaster> GetStockKits(String strStockCode) {
        List<STKKitMaster> kits = new ArrayList<>();
        ResetGlobals();
        try {
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                this.ErrorMessage.append("CODE: <b>X-APP</b><br>").append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
            } else {
                String url = this.ServerURL + "V1/LOCAL-STOCK/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                ListMultimap<String, String> postParams = ArrayListMultimap.create();
                postParams.put("action", "STKKITMASTER");
                postParams.put("stkbranch", GLOBAL_SESSION.SHARE_BRANCH.SHSTK);
                postParams.put("stockcode", strStockCode);
                // No ignore or page parameters are sent for kits, only action, branch, stockcode
                // and the shared parameters.
                JSONObject jsonObject = HttpRequestJSON(url, AddGlobalParams(postParams, false), getMainPostObject().toString());
                if (jsonObject != null) {
                    if (jsonObject.getString("CODE").equalsIgnoreCase("0")) {
                        if (jsonObject.get("RESULT") instanceof JSONArray) {
                            JSONArray rowsJSON = jsonObject.getJSONArray("RESULT");
                            for (int i = 0; i < rowsJSON.length(); i++) {
                                JSONObject jsonRow = rowsJSON.getJSONObject(i);
                                if (jsonRow != null) {
                                    // Each row becomes an STKKitMaster through JSON2STKKITMASTER
                                    // and only goes into the returned list; no local database
                                    // write happens, unlike GetStockSizes(String).
                                    kits.add(JSONObjectConvert.JSON2STKKITMASTER(jsonRow));
                                }
                            }
                        }
                    } else if (!jsonObject.getString("MESSAGE").isEmpty()) {
                        this.ErrorMessage.append("CODE: <b>").append(jsonObject.getString("CODE")).append("</b><br>");
                        this.ErrorMessage.append("MESSAGE: <b>").append(jsonObject.getString("MESSAGE")).append("</b>");
                    } else {
                        this.ErrorMessage.append("CODE: <b>").append(jsonObject.getString("CODE")).append("</b><br>");
                        this.ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                    }
                    SetGlobals(jsonObject);
                } else {
                    this.ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                    this.ErrorMessage.append("MESSAGE: <b>").append("Sorry, Failed To Get Result From Server(").append(this.ServerURL).append(")!!").append("</b>")
                            .append(this.FailedResultTips);
                }
            }
            // Returns the list on every non-exception path, empty unless CODE was 0 and RESULT was
            // an array.
            return kits;
        } catch (Exception ex) {
            ex.fillInStackTrace();
            this.ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            this.ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
            return kits;
        }
    }

    /**
     * Fetches sizes for one stock code with action STKSIZE and also writes each size through
     * GLOBAL_SESSION.myDB.updateSTKSIZE while reading them.
     */
    public List<STKMstSizes> GetStockSizes(String strStockCode) {
        List<STKMstSizes> sizes = new ArrayList<>();
        ResetGlobals();
        try {
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                this.ErrorMessage.append("CODE: <b>X-APP</b><br>").append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
            } else {
                String url = this.ServerURL + "V1/LOCAL-STOCK/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                ListMultimap<String, String> postParams = ArrayListMultimap.create();
                postParams.put("action", "STKSIZE");
                postParams.put("stkbranch", GLOBAL_SESSION.SHARE_BRANCH.SHSTK);
                postParams.put("stockcode", strStockCode);
                JSONObject jsonObject = HttpRequestJSON(url, AddGlobalParams(postParams, false), getMainPostObject().toString());
                if (jsonObject != null) {
                    if (jsonObject.getString("CODE").equalsIgnoreCase("0")) {
                        if (jsonObject.get("RESULT") instanceof JSONArray) {
                            JSONArray rowsJSON = jsonObject.getJSONArray("RESULT");
                            for (int i = 0; i < rowsJSON.length(); i++) {
                                JSONObject jsonRow = rowsJSON.getJSONObject(i);
                                if (jsonRow != null) {
                                    STKMstSizes size = JSONObjectConvert.JSON2STKSIZE(jsonRow);
                                    sizes.add(size);
                                    // The write happens per row inside the loop, so if a later row
                                    // fails to convert or store, earlier rows are already written
                                    // and are returned alongside X-0013.
                                    GLOBAL_SESSION.myDB.updateSTKSIZE(size);
                                }
                            }
                        }
                    } else if (!jsonObject.getString("MESSAGE").isEmpty()) {
                        this.ErrorMessage.append("CODE: <b>").append(jsonObject.getString("CODE")).append("</b><br>");
                        this.ErrorMessage.append("MESSAGE: <b>").append(jsonObject.getString("MESSAGE")).append("</b>");
                    } else {
                        this.ErrorMessage.append("CODE: <b>").append(jsonObject.getString("CODE")).append("</b><br>");
                        this.ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                    }
                    SetGlobals(jsonObject);
                } else {
                    this.ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                    this.ErrorMessage.append("MESSAGE: <b>").append("Sorry, Failed To Get Result From Server(").append(this.ServerURL).append(")!!").append("</b>")
                            .append(this.FailedResultTips);
                }
            }
            return sizes;
        } catch (Exception ex) {
            ex.fillInStackTrace();
            this.ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            this.ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
            return sizes;
        }
    }

    /**
     * Same STKSIZE action, but without a stockcode parameter; unlike the one-code overload, it
     * only returns the rows and never calls updateSTKSIZE.
     */
    public List<STKMstSizes> GetStockSizes() {
        List<STKMstSizes> sizes = new ArrayList<>();
        ResetGlobals();
        try {
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                this.ErrorMessage.append("CODE: <b>X-APP</b><br>").append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
            } else {
                String url = this.ServerURL + "V1/LOCAL-STOCK/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                ListMultimap<String, String> postParams = ArrayListMultimap.create();
                postParams.put("action", "STKSIZE");
                postParams.put("stkbranch", GLOBAL_SESSION.SHARE_BRANCH.SHSTK);
                // Only action and branch are added before AddGlobalParams, so the only difference
                // from the overload is the missing stockcode entry.
                JSONObject jsonObject = HttpRequestJSON(url, AddGlobalParams(postParams, false), getMainPostObject().toString());
                if (jsonObject != null) {
                    if (jsonObject.getString("CODE").equalsIgnoreCase("0")) {
                        if (jsonObject.get("RESULT") instanceof JSONArray) {
                            JSONArray rowsJSON = jsonObject.getJSONArray("RESULT");
                            for (int i = 0; i < rowsJSON.length(); i++) {
                                JSONObject jsonRow = rowsJSON.getJSONObject(i);
                                if (jsonRow != null) {
                                    sizes.add(JSONObjectConvert.JSON2STKSIZE(jsonRow));
                                }
                            }
                        }
                    } else if (!jsonObject.getString("MESSAGE").isEmpty()) {
                        this.ErrorMessage.append("CODE: <b>").append(jsonObject.getString("CODE")).append("</b><br>");
                        this.ErrorMessage.append("MESSAGE: <b>").append(jsonObject.getString("MESSAGE")).append("</b>");
                    } else {
                        this.ErrorMessage.append("CODE: <b>").append(jsonObject.getString("CODE")).append("</b><br>");
                        this.ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                    }
                    SetGlobals(jsonObject);
                } else {
                    this.ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                    this.ErrorMessage.append("MESSAGE: <b>").append("Sorry, Failed To Get Result From Server(").append(this.ServerURL).append(")!!").append("</b>")
                            .append(this.FailedResultTips);
                }
            }
            // The list is returned whether or not a failure was recorded, so ErrorMessage decides
            // whether it is complete.
            return sizes;
        } catch (Exception ex) {
            ex.fillInStackTrace();
            this.ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            this.ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
            return sizes;
        }
    }

    /**
     * Asks for a record count with action STKSTAKESUMMARY-TOTALS for batchno, leaving out ignored
     * stock codes. Returns the count on CODE 0 and 0 on every failure path, so a zero result must
     * be checked against ErrorMessage.
     */
    public int GetAllTakeSummaryTotal(String batchno, String[] strArrIgnore) {
        int totalsRecords = 0;
        ResetGlobals();
        try {
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                this.ErrorMessage.append("CODE: <b>X-APP</b><br>").append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
            } else {
                String url = this.ServerURL + "V1/LOCAL-STOCK/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                ListMultimap<String, String> postParams = ArrayListMultimap.create();
                postParams.put("action", "STKSTAKESUMMARY-TOTALS");
                postParams.put("stkbranch", GLOBAL_SESSION.SHARE_BRANCH.SHSTK);
                postParams.put("batchno", batchno);
                ListMultimap<String, String> postParams2 = AddGlobalParams(postParams, false);
                for (String strIgnore : strArrIgnore) {
                    postParams2.put("ignore_stock[]", strIgnore);
                }
                // Same request path as the list methods, but the reply is read as a single number
                // rather than rows.
                JSONObject jsonObject = HttpRequestJSON(url, postParams2, getMainPostObject().toString());
                if (jsonObject != null) {
                    if (jsonObject.getString("CODE").equalsIgnoreCase("0")) {
                        // Utils.JSON_Int reads RESULT as an int; this method never passes the
                        // reply to SetGlobals.
                        totalsRecords = Utils.JSON_Int(jsonObject, "RESULT");
                    } else if (!jsonObject.getString("MESSAGE").isEmpty()) {
                        this.ErrorMessage.append("CODE: <b>").append(jsonObject.getString("CODE")).append("</b><br>");
                        this.ErrorMessage.append("MESSAGE: <b>").append(jsonObject.getString("MESSAGE")).append("</b>");
                    } else {
                        this.ErrorMessage.append("CODE: <b>").append(jsonObject.getString("CODE")).append("</b><br>");
                        this.ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                    }
                } else {
                    this.ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                    this.ErrorMessage.append("MESSAGE: <b>").append("Sorry, Failed To Get Result From Server(").append(this.ServerURL).append(")!!").append("</b>")
                            .append(this.FailedResultTips);
                }
            }
            return totalsRecords;
        } catch (Throwable ex) {
            ex.fillInStackTrace();
            this.ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            this.ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
            // Returns a literal 0; since assigning totalsRecords is the last step that can throw,
            // it would still be 0 here anyway.
            return 0;
        }
    }

    /**
     * Counts alternate barcodes with action STKALTBARCODES-TOTALS, sending the branch and repeated
     * ignore_stock[] entries as GetAllStockBarcodePage does, but without page fields.
     */
    public int GetAllStockBarcodeTotal(String[] strArrIgnore) {
        int totalsRecords = 0;
        ResetGlobals();
        try {
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                this.ErrorMessage.append("CODE: <b>X-APP</b><br>").append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
            } else {
                String url = this.ServerURL + "V1/LOCAL-STOCK/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                ListMultimap<String, String> postParams = ArrayListMultimap.create();
                postParams.put("action", "STKALTBARCODES-TOTALS");
                postParams.put("stkbranch", GLOBAL_SESSION.SHARE_BRANCH.SHSTK);
                ListMultimap<String, String> postParams2 = AddGlobalParams(postParams, false);
                for (String strIgnore : strArrIgnore) {
                    postParams2.put("ignore_stock[]", strIgnore);
                }
                JSONObject jsonObject = HttpRequestJSON(url, postParams2, getMainPostObject().toString());
                if (jsonObject != null) {
                    if (jsonObject.getString("CODE").equalsIgnoreCase("0")) {
                        // Only a CODE of "0" sets the count; every other path leaves totalsRecords
                        // at its starting 0.
                        totalsRecords = Utils.JSON_Int(jsonObject, "RESULT");
                    } else if (!jsonObject.getString("MESSAGE").isEmpty()) {
                        this.ErrorMessage.append("CODE: <b>").append(jsonObject.getString("CODE")).append("</b><br>");
                        this.ErrorMessage.append("MESSAGE: <b>").append(jsonObject.getString("MESSAGE")).append("</b>");
                    } else {
                        this.ErrorMessage.append("CODE: <b>").append(jsonObject.getString("CODE")).append("</b><br>");
                        this.ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                    }
                } else {
                    this.ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                    this.ErrorMessage.append("MESSAGE: <b>").append("Sorry, Failed To Get Result From Server(").append(this.ServerURL).append(")!!").append("</b>")
                            .append(this.FailedResultTips);
                }
            }
            // Zero is returned both for a real empty count and for all failures, so ErrorMessage
            // is the only way to tell them apart.
            return totalsRecords;
        } catch (Throwable ex) {
            ex.fillInStackTrace();
            this.ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            this.ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
            return 0;
        }
    }

    /**
     * Counts products with action PRODUCTS-TOTALS, filtered by stock types and ignored codes; both
     * arrays must be non-null, because either loop throws on null and the result becomes 0 with
     * X-0013.
     */
    public int GetAllStockTotal(String[] strArrStkType, String[] strArrIgnore) {
        int totalsRecords = 0;
        ResetGlobals();
        try {
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                this.ErrorMessage.append("CODE: <b>X-APP</b><br>").append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
            } else {
                String url = this.ServerURL + "V1/LOCAL-STOCK/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                ListMultimap<String, String> postParams = ArrayListMultimap.create();
                postParams.put("action", "PRODUCTS-TOTALS");
                postParams.put("stkbranch", GLOBAL_SESSION.SHARE_BRANCH.SHSTK);
                ListMultimap<String, String> postParams2 = AddGlobalParams(postParams, false);
                // All stock types are added before any ignore entries, so types {"S","K"} and
                // ignore {"X"} give stock_type[]=S, stock_type[]=K, ignore_stock[]=X in that
                // order.
                for (String strStkType : strArrStkType) {
                    postParams2.put("stock_type[]", strStkType);
                }
                for (String strIgnore : strArrIgnore) {
                    postParams2.put("ignore_stock[]", strIgnore);
                }
                JSONObject jsonObject = HttpRequestJSON(url, postParams2, getMainPostObject().toString());
                if (jsonObject != null) {
                    if (jsonObject.getString("CODE").equalsIgnoreCase("0")) {
                        totalsRecords = Utils.JSON_Int(jsonObject, "RESULT");
                    } else if (!jsonObject.getString("MESSAGE").isEmpty()) {
                        this.ErrorMessage.append("CODE: <b>").append(jsonObject.getString("CODE")).append("</b><br>");
                        this.ErrorMessage.append("MESSAGE: <b>").append(jsonObject.getString("MESSAGE")).append("</b>");
                    } else {
                        this.ErrorMessage.append("CODE: <b>").append(jsonObject.getString("CODE")).append("</b><br>");
                        this.ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                    }
                } else {
                    this.ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                    this.ErrorMessage.append("MESSAGE: <b>").append("Sorry, Failed To Get Result From Server(").append(this.ServerURL).append(")!!").append("</b>")
                            .append(this.FailedResultTips);
                }
            }
            // Same result rule as the other totals methods: the count on CODE 0, and 0 with a
            // message otherwise.
            return totalsRecords;
        } catch (Throwable ex) {
            ex.fillInStackTrace();
            this.ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            this.ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
            return 0;
        }
    }
}
