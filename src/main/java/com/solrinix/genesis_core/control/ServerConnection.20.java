/*
 * Sends stock queries to a remote JSON service and turns the replies into model lists. Every
 * public method follows the same path: check the session's app id and module, build a URL from
 * ServerURL and the upper-cased app id, collect request parameters in a multimap, pass them
 * through AddGlobalParams, and post them with the body from getMainPostObject through
 * HttpRequestJSON. A reply whose CODE is "0" and whose RESULT is a JSON array is converted element
 * by element. Any other outcome leaves the list short or empty and writes HTML-styled text into
 * ErrorMessage. Each call runs ResetGlobals first and SetGlobals after any non-null reply, so
 * instance state is shared between calls.
 */
package com.solrinix.genesis_core.control;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.solrinix.genesis_core.model.STKLIVE;
import com.solrinix.genesis_core.model.STKPrice;
import com.solrinix.genesis_core.model.StkLastSale;
import com.solrinix.genesis_core.model.StkMaster;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerConnection {

    /**
     * Base address that every endpoint path is appended to by plain concatenation. It must
     * therefore end with its own separator: a value ending in "/api/" yields
     * ".../api/V1/LOCAL-STOCK/POS/" when the app id is "pos".
     */
    public String ServerURL;
    /**
     * Extra text added only to the X-NULL message, after its closing bold tag. The reference is
     * final, so callers change its contents rather than replacing it.
     */
    public final StringBuilder FailedResultTips = new StringBuilder();
    /**
     * Collects "CODE: <b>..</b><br>MESSAGE: <b>..</b>" fragments from every failure branch. This
     * includes replies with a non-zero code, a null reply and thrown exceptions. Callers tell an
     * empty result apart from a failed call by reading this after the call.
     */
    public StringBuilder ErrorMessage          = new StringBuilder();

    /**
     * Returns one page of stock records matching the keyword and flags; the list is empty on any
     * failure. Every boolean travels as "Y" or "N", and page, pagemax and the pagination flag go
     * to the server unchanged. Each element of the RESULT array is converted by
     * JSONObjectConvert.JSON2STOCK, in the order the server sent them.
     */
    public List<StkMaster> SearchStock(String debcode, String pricecode, String wh, String keyword, boolean only_onhand_stk, boolean only_active_stk,
                                       boolean allow_parent, boolean search_by_name, boolean get_promotions, boolean from_all_stores, boolean get_balance,
                                       int page, int pagemax, boolean pagination) {

        // Created before any check, so the caller always receives a non-null list, even on the
        // early App-ID return or after an exception.
        List<StkMaster> listResults = new ArrayList<>();

        // Runs before anything else, including the App-ID check, so it also applies to calls that
        // return early.
        ResetGlobals();

        try {
            // Both the app id and the module must be non-empty. Either one being empty gives the
            // X-APP error, although the message only names the App-ID. If either field is null,
            // isEmpty throws, and the catch below reports it as X-0013 instead.
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                ErrorMessage.append("CODE: <b>").append("X-APP").append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!").append("</b>");
                return listResults;
            }
            JSONObject objReturn        = null;
            // The app id is upper-cased for the path, so "pos" and "POS" reach the same endpoint.
            String     destURL          = ServerURL + "V1/LOCAL-STOCK/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

            // A multimap is used so that one key can carry several values. SearchStock_ByTypes
            // relies on this for repeated stock types; here every key is put exactly once.
            ListMultimap<String, String> params = ArrayListMultimap.create();
            params.put("action", "PRODUCTS");
            // The stock branch always comes from the shared session branch, never from the
            // caller's arguments.
            params.put("stkbranch", GLOBAL_SESSION.SHARE_BRANCH.SHSTK);
            params.put("debtor", debcode);
            params.put("pricecode", pricecode);
            params.put("wh", wh);
            params.put("keyword", keyword);
            params.put("page", String.valueOf(page));
            params.put("pagemax", String.valueOf(pagemax));
            // Flags are encoded as the letters "Y" and "N", not as true/false. For example,
            // pagination=true with page=2 and pagemax=50 sends page "2", pagemax "50" and
            // pagination "Y".
            params.put("pagination", pagination ? "Y" : "N");
            params.put("only_onhand_stock", only_onhand_stk   ? "Y" : "N");
            params.put("only_active_stock", only_active_stk   ? "Y" : "N");
            params.put("allow_parent",      allow_parent      ? "Y" : "N");
            params.put("search_by_name",    search_by_name    ? "Y" : "N");
            params.put("get_promotions",    get_promotions    ? "Y" : "N");
            params.put("all_stores",        from_all_stores   ? "Y" : "N");
            params.put("get_balance",       get_balance       ? "Y" : "N");
            // AddGlobalParams receives the completed multimap, so parameters added before this
            // call are what it sees. The posted body is the string form of getMainPostObject's
            // result.
            objReturn = HttpRequestJSON(
                    destURL, AddGlobalParams(params, false),
                    getMainPostObject().toString());

            // A null reply skips SetGlobals entirely and produces the X-NULL message instead.
            if (objReturn != null) {
                // Success is exactly a CODE equal to "0", compared ignoring case. A missing CODE
                // key makes org.json's getString throw, which ends in the X-0013 branch.
                if (objReturn.getString("CODE").equalsIgnoreCase("0")) {
                    // With CODE "0" but a RESULT that is missing or not an array, nothing is added
                    // and no error text is written. The caller then sees an empty list and an
                    // untouched ErrorMessage.
                    if (objReturn.get("RESULT") instanceof JSONArray) {

                        JSONArray jArray = objReturn.getJSONArray("RESULT");
                        for (int i = 0; i < jArray.length(); i++) {
                            // org.json's getJSONObject throws when an element is not an object.
                            // That jumps to the catch, so the caller gets the records converted so
                            // far plus an X-0013 message.
                            if (jArray.getJSONObject(i) != null) {
                                JSONObject jobject = jArray.getJSONObject(i);
                                listResults.add(JSONObjectConvert.JSON2STOCK(jobject));
                            }
                        }
                    }
                } else {
                    // A non-empty server MESSAGE is shown as it is. An empty one is replaced by a
                    // fixed "[CLOUD]" text so the MESSAGE line is never blank. A missing MESSAGE
                    // key throws and is reported as X-0013.
                    if (!objReturn.getString("MESSAGE").isEmpty()) {
                        ErrorMessage.append("CODE: <b>").append(objReturn.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(objReturn.getString("MESSAGE")).append("</b>");
                    } else {
                        ErrorMessage.append("CODE: <b>").append(objReturn.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                    }
                }

                // Runs for both successful and non-zero-code replies, but only after the reply was
                // handled without an exception.
                SetGlobals(objReturn);

            } else {
                // ServerURL is echoed into the message, followed by whatever FailedResultTips
                // holds at this moment.
                ErrorMessage.append("CODE: <b>").append("X-NULL").append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append("Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!").append("</b>").append(FailedResultTips);
            }

        } catch (Exception ex) {
            // Any exception from the steps above ends up here, including JSON key errors,
            // conversion errors and null session fields. The partial list is still returned.
            ex.fillInStackTrace();
            ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            // If the exception has no message, StringBuilder appends the text "null" between the
            // bold tags.
            ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
        }
        return listResults;
    }

    /**
     * Works like SearchStock, with two differences: there is no on-hand flag, and a list of stock
     * types can be sent. Each type becomes its own "stock_type[]" entry.
     */
    public List<StkMaster> SearchStock_ByTypes(String debcode, String pricecode, String wh, String keyword,
                                               boolean only_active_stk,
                                               boolean allow_parent,
                                               boolean search_by_name,
                                               boolean get_promotions,
                                               boolean from_all_stores,
                                               boolean get_balance,
                                               String[] stock_types, int page, int pagemax, boolean pagination) {

        // Never null, for the same reason as in SearchStock.
        List<StkMaster> listResults = new ArrayList<>();

        ResetGlobals();

        try {
            // Same rule as SearchStock: both the app id and the module are required.
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                ErrorMessage.append("CODE: <b>").append("X-APP").append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!").append("</b>");
                return listResults;
            }
            JSONObject objReturn        = null;
            // Uses the same stock endpoint as SearchStock, with action PRODUCTS.
            String     destURL          = ServerURL + "V1/LOCAL-STOCK/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

            // The parameter set matches SearchStock, except that only_onhand_stock is never sent.
            ListMultimap<String, String> params = ArrayListMultimap.create();
            params.put("action", "PRODUCTS");
            params.put("stkbranch", GLOBAL_SESSION.SHARE_BRANCH.SHSTK);
            params.put("debtor", debcode);
            params.put("pricecode", pricecode);
            params.put("keyword", keyword);
            params.put("wh", wh);
            params.put("page", String.valueOf(page));
            params.put("pagemax", String.valueOf(pagemax));
            params.put("pagination", pagination ? "Y" : "N");
            params.put("only_active_stock", only_active_stk ? "Y" : "N");
            params.put("allow_parent",      allow_parent    ? "Y" : "N");
            params.put("search_by_name",    search_by_name  ? "Y" : "N");
            params.put("get_promotions",    get_promotions  ? "Y" : "N");
            params.put("all_stores",        from_all_stores ? "Y" : "N");
            params.put("get_balance",       get_balance     ? "Y" : "N");
            // stock types are added after the global params, one entry per type
            ListMultimap<String, String> params_typed = AddGlobalParams(params, false);
            for (String tp : stock_types) {
                params_typed.put("stock_type[]", tp);
            }
            // The multimap with the types added is posted, not the original params.
            objReturn = HttpRequestJSON(destURL, params_typed, getMainPostObject().toString());

            if (objReturn != null) {
                // The same success test as SearchStock: CODE "0", ignoring case.
                if (objReturn.getString("CODE").equalsIgnoreCase("0")) {
                    if (objReturn.get("RESULT") instanceof JSONArray) {

                        JSONArray jArray = objReturn.getJSONArray("RESULT");
                        for (int i = 0; i < jArray.length(); i++) {
                            // A non-object element throws here, and the records converted so far
                            // are kept.
                            if (jArray.getJSONObject(i) != null) {
                                JSONObject jobject = jArray.getJSONObject(i);
                                listResults.add(JSONObjectConvert.JSON2STOCK(jobject));
                            }
                        }
                    }
                } else {
                    // Server-side failure text, with the "[CLOUD]" fallback when MESSAGE is empty.
                    if (!objReturn.getString("MESSAGE").isEmpty()) {
                        ErrorMessage.append("CODE: <b>").append(objReturn.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(objReturn.getString("MESSAGE")).append("</b>");
                    } else {
                        ErrorMessage.append("CODE: <b>").append(objReturn.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                    }
                }

                // Applied to every non-null reply that did not throw.
                SetGlobals(objReturn);

            } else {
                // Reached only when HttpRequestJSON returned null.
                ErrorMessage.append("CODE: <b>").append("X-NULL").append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append("Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!").append("</b>").append(FailedResultTips);
            }

        } catch (Exception ex) {
            // Collects any failure from the request setup, the reply parsing or the conversion.
            ex.fillInStackTrace();
            ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
        }
        return listResults;
    }

    /**
     * Returns a page of last-sale records for a debtor and price code. It posts action LASTSALES
     * to the LOCAL-GET endpoint, not LOCAL-STOCK, and converts each element with JSON2LASTSTOCK.
     */
    public List<StkLastSale> GetLastSaleStock(String debcode, String pricecode, int page, int pagemax, boolean pagination)
    {
        // Non-null on every path, and empty unless the reply succeeded.
        List<StkLastSale> listResults = new ArrayList<StkLastSale>();

        ResetGlobals();

        try {
            // The App-ID and module guard is shared with the other queries.
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                ErrorMessage.append("CODE: <b>").append("X-APP").append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!").append("</b>");
                return listResults;
            }
            JSONObject objReturn        = null;
            // This is the only method in the class that targets "V1/LOCAL-GET/".
            String     destURL          = ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

            // No keyword, warehouse or Y/N filter flags are sent; only debtor, price code and
            // paging.
            ListMultimap<String, String> params = ArrayListMultimap.create();
            params.put("action", "LASTSALES");
            params.put("stkbranch", GLOBAL_SESSION.SHARE_BRANCH.SHSTK);
            params.put("debtor", debcode);
            params.put("pricecode", pricecode);
            params.put("page", String.valueOf(page));
            params.put("pagemax", String.valueOf(pagemax));
            params.put("pagination", pagination ? "Y" : "N");
            objReturn = HttpRequestJSON(
                    destURL, AddGlobalParams(params, false),
                    getMainPostObject().toString());

            if (objReturn != null) {
                // CODE "0" plus a RESULT array is the only path that fills the list.
                if (objReturn.getString("CODE").equalsIgnoreCase("0")) {
                    if (objReturn.get("RESULT") instanceof JSONArray) {

                        JSONArray jArray = objReturn.getJSONArray("RESULT");
                        for (int i = 0; i < jArray.length(); i++) {
                            // A malformed element aborts the loop through the catch, keeping the
                            // earlier results.
                            if (jArray.getJSONObject(i) != null) {
                                JSONObject jobject = jArray.getJSONObject(i);
                                listResults.add(JSONObjectConvert.JSON2LASTSTOCK(jobject));
                            }
                        }
                    }
                } else {
                    // The server message is preferred, and the fixed fallback is used when it is
                    // empty.
                    if (!objReturn.getString("MESSAGE").isEmpty()) {
                        ErrorMessage.append("CODE: <b>").append(objReturn.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(objReturn.getString("MESSAGE")).append("</b>");
                    } else {
                        ErrorMessage.append("CODE: <b>").append(objReturn.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                    }
                }

                // Runs for successful and non-zero-code replies alike.
                SetGlobals(objReturn);

            } else {
                // A null reply is reported with the server address and the tips text.
                ErrorMessage.append("CODE: <b>").append("X-NULL").append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append("Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!").append("</b>").append(FailedResultTips);
            }

        } catch (Exception ex) {
            // Exceptions become X-0013 along with the exception message.
            ex.fillInStackTrace();
            ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
        }
        return listResults;
    }
    
    /**
     * Fetches price rows for one stock code through action STKPRICE. The prcode argument is sent
     * as "linkcode" and souprcode as "pricecode", so the argument names do not match the wire
     * names. Elements are converted with JSON2STOCKPRICE.
     */
    public List<STKPrice> GetStockPrices(String stock_code, String prcode, String souprcode, int page, int pagemax, boolean pagination)
    {
        // Returned empty on every failure path.
        List<STKPrice> listResults = new ArrayList<STKPrice>();

        ResetGlobals();

        try {
            // Both session fields must be set before any request is made.
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                ErrorMessage.append("CODE: <b>").append("X-APP").append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!").append("</b>");
                return listResults;
            }
            JSONObject objReturn        = null;
            String     destURL          = ServerURL + "V1/LOCAL-STOCK/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

            ListMultimap<String, String> params = ArrayListMultimap.create();
            params.put("action", "STKPRICE");
            params.put("stkbranch", GLOBAL_SESSION.SHARE_BRANCH.SHSTK);
            // Only the stock code is sent unrenamed; the two price arguments are mapped onto
            // linkcode and pricecode below.
            params.put("stockcode", stock_code);
            params.put("linkcode",  prcode);
            params.put("pricecode", souprcode);
            params.put("page",      String.valueOf(page));
            params.put("pagemax",   String.valueOf(pagemax));
            params.put("pagination", pagination ? "Y" : "N");
            objReturn = HttpRequestJSON(
                    destURL, AddGlobalParams(params, false),
                    getMainPostObject().toString());

            if (objReturn != null) {
                // Only CODE "0", compared ignoring case, leads to conversion.
                if (objReturn.getString("CODE").equalsIgnoreCase("0")) {
                    if (objReturn.get("RESULT") instanceof JSONArray) {

                        JSONArray jArray = objReturn.getJSONArray("RESULT");
                        for (int i = 0; i < jArray.length(); i++) {
                            // A non-object element throws and leaves the partial list in place.
                            if (jArray.getJSONObject(i) != null) {
                                JSONObject jobject = jArray.getJSONObject(i);
                                listResults.add(JSONObjectConvert.JSON2STOCKPRICE(jobject));
                            }
                        }
                    }
                } else {
                    // Non-zero code: the server message is used, or the fixed fallback if it is
                    // empty.
                    if (!objReturn.getString("MESSAGE").isEmpty()) {
                        ErrorMessage.append("CODE: <b>").append(objReturn.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(objReturn.getString("MESSAGE")).append("</b>");
                    } else {
                        ErrorMessage.append("CODE: <b>").append(objReturn.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                    }
                }

                // Not reached when parsing threw or when the reply was null.
                SetGlobals(objReturn);

            } else {
                // The same X-NULL text as the other queries.
                ErrorMessage.append("CODE: <b>").append("X-NULL").append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append("Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!").append("</b>").append(FailedResultTips);
            }

        } catch (Exception ex) {
            // Every exception collapses to the single code X-0013.
            ex.fillInStackTrace();
            ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
        }
        return listResults;
    }

    /**
     * Returns the integers listed in RESULT for action STKIMAGES, one per array element. No paging
     * parameters are sent.
     */
    public List<Integer> GetStockImages(String stock_code, String linkcode)
    {
        // The list stays empty when the reply fails or RESULT is not an array.
        List<Integer> listResults = new ArrayList<>();

        ResetGlobals();

        try {
            // The usual guard on app id and module.
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                ErrorMessage.append("CODE: <b>").append("X-APP").append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!").append("</b>");
                return listResults;
            }
            JSONObject objReturn        = null;
            String     destURL          = ServerURL + "V1/LOCAL-STOCK/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

            ListMultimap<String, String> params = ArrayListMultimap.create();
            // The action is sent before the stock code and link code, and stkbranch comes last.
            // The order of entries in the multimap is insertion order.
            params.put("action",    "STKIMAGES");
            params.put("stockcode", stock_code);
            params.put("linkcode",  linkcode);
            params.put("stkbranch", GLOBAL_SESSION.SHARE_BRANCH.SHSTK);
            objReturn = HttpRequestJSON(
                    destURL, AddGlobalParams(params, false),
                    getMainPostObject().toString());

            if (objReturn != null) {
                // Success needs CODE "0" and an array RESULT.
                if (objReturn.getString("CODE").equalsIgnoreCase("0")) {
                    if (objReturn.get("RESULT") instanceof JSONArray) {

                        JSONArray jArray = objReturn.getJSONArray("RESULT");
                        for (int i = 0; i < jArray.length(); i++) {
                            // Each element is read with getInt. Numeric strings are accepted by
                            // org.json, while any non-numeric element throws into the catch and
                            // leaves the integers read so far.
                            listResults.add(jArray.getInt(i));
                        }
                    }
                } else {
                    // Failure text comes from the server, or from the fallback when the message is
                    // empty.
                    if (!objReturn.getString("MESSAGE").isEmpty()) {
                        ErrorMessage.append("CODE: <b>").append(objReturn.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(objReturn.getString("MESSAGE")).append("</b>");
                    } else {
                        ErrorMessage.append("CODE: <b>").append(objReturn.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                    }
                }

                // Runs after the reply has been fully handled.
                SetGlobals(objReturn);

            } else {
                // Reported only when no reply object came back.
                ErrorMessage.append("CODE: <b>").append("X-NULL").append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append("Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!").append("</b>").append(FailedResultTips);
            }

        } catch (Exception ex) {
            // Parsing and network errors alike end here.
            ex.fillInStackTrace();
            ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
        }
        return listResults;
    }

    /**
     * Like GetStockImages, but uses action STKIMAGES_URL, sends the requested height, and returns
     * RESULT elements as strings.
     */
    public List<String> GetStockImages_URL(String stock_code, String linkcode, int height)
    {
        // Never null; empty on failure.
        List<String> listResults = new ArrayList<>();

        ResetGlobals();

        try {
            // Both the app id and the module must be non-empty.
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty())
            {
                ErrorMessage.append("CODE: <b>").append("X-APP").append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!").append("</b>");
                return listResults;
            }
            JSONObject objReturn        = null;
            String     destURL          = ServerURL + "V1/LOCAL-STOCK/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

            ListMultimap<String, String> params = ArrayListMultimap.create();
            params.put("action",    "STKIMAGES_URL");
            params.put("stkbranch", GLOBAL_SESSION.SHARE_BRANCH.SHSTK);
            params.put("stockcode", stock_code);
            params.put("linkcode",  linkcode);
            // The height is sent as its decimal text, so 240 travels as "240". No range check is
            // made on it here.
            params.put("height",    String.valueOf(height));
            objReturn = HttpRequestJSON(
                    destURL, AddGlobalParams(params, false),
                    getMainPostObject().toString());

            if (objReturn != null) {
                // Conversion happens only for CODE "0".
                if (objReturn.getString("CODE").equalsIgnoreCase("0")) {
                    if (objReturn.get("RESULT") instanceof JSONArray) {

                        JSONArray jArray = objReturn.getJSONArray("RESULT");
                        for (int i = 0; i < jArray.length(); i++) {
                            // Each element is read with getString. An element that is not a string
                            // makes org.json throw, and the loop ends with a partial list.
                            listResults.add(jArray.getString(i));
                        }
                    }
                } else {
                    // The server message is used when present.
                    if (!objReturn.getString("MESSAGE").isEmpty()) {
                        ErrorMessage.append("CODE: <b>").append(objReturn.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(objReturn.getString("MESSAGE")).append("</b>");
                    } else {
                        ErrorMessage.append("CODE: <b>").append(objReturn.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                    }
                }

                // Applied whether the code was "0" or not.
                SetGlobals(objReturn);

            } else {
                // The null-reply message includes ServerURL.
                ErrorMessage.append("CODE: <b>").append("X-NULL").append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append("Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!").append("</b>").append(FailedResultTips);
            }

        } catch (Exception ex) {
            // Any exception yields X-0013.
            ex.fillInStackTrace();
            ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
        }
        return listResults;
    }

    /**
     * Fetches STKLIVE rows for one stock through action STKLIVE, filtered by link code, price code
     * and warehouse, with paging. Each element is converted with JSON2STOCKLIVE.
     */
    public List<STKLIVE> GetStockLives(String stock_code, String link_code, String price_code, String wh, int page, int pagemax, boolean pagination)
    {
        // Empty and non-null on every failure path.
        List<STKLIVE> listResults = new ArrayList<STKLIVE>();

        ResetGlobals();

        try {
            // The same app id and module precondition as the other queries.
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                ErrorMessage.append("CODE: <b>").append("X-APP").append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!").append("</b>");
                return listResults;
            }
            JSONObject objReturn        = null;
            String     destURL          = ServerURL + "V1/LOCAL-STOCK/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

            ListMultimap<String, String> params = ArrayListMultimap.create();
            params.put("action", "STKLIVE");
            params.put("stkbranch", GLOBAL_SESSION.SHARE_BRANCH.SHSTK);
            // Unlike GetStockPrices, each argument here is sent under its own name.
            params.put("stockcode",     stock_code);
            params.put("linkcode",      link_code);
            params.put("pricecode",     price_code);
            params.put("wh",            wh);
            params.put("page",          String.valueOf(page));
            params.put("pagemax",       String.valueOf(pagemax));
            params.put("pagination",    pagination ? "Y" : "N");
            objReturn = HttpRequestJSON(
                    destURL, AddGlobalParams(params, false),
                    getMainPostObject().toString());

            if (objReturn != null) {
                // CODE "0" compared ignoring case; any other code goes to the message branch.
                if (objReturn.getString("CODE").equalsIgnoreCase("0")) {
                    if (objReturn.get("RESULT") instanceof JSONArray) {

                        JSONArray jArray = objReturn.getJSONArray("RESULT");
                        for (int i = 0; i < jArray.length(); i++) {
                            // A non-object element throws, and the records already converted are
                            // returned.
                            if (jArray.getJSONObject(i) != null) {
                                JSONObject jobject = jArray.getJSONObject(i);
                                listResults.add(JSONObjectConvert.JSON2STOCKLIVE(jobject));
                            }
                        }
                    }
                } else {
                    // The server MESSAGE, or the "[CLOUD]" fallback when it is empty.
                    if (!objReturn.getString("MESSAGE").isEmpty()) {
                        ErrorMessage.append("CODE: <b>").append(objReturn.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(objReturn.getString("MESSAGE")).append("</b>");
                    } else {
                        ErrorMessage.append("CODE: <b>").append(objReturn.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                    }
                }

                // Runs for every non-null reply processed without an exception.
                SetGlobals(objReturn);

            } else {
                // No reply object means X-NULL, with the server address and tips text.
                ErrorMessage.append("CODE: <b>").append("X-NULL").append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append("Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!").append("</b>").append(FailedResultTips);
            }

        } catch (Exception ex) {
            // Catches all failures, so this method never throws to its caller.
            ex.fillInStackTrace();
            ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
        }
        return listResults;
    }
}
