/*
 * Fetches dispatch records (DEBDISPINV, DEBDISPHDR, DEBDISPDET and dispatch-grid rows) from a
 * server for the current app and turns each JSON row into a model object. Every public method
 * follows the same path. It calls ResetGlobals and checks that GLOBAL_SESSION has both an app id
 * and a module. It then builds a multimap of parameters around an action name, passes it through
 * AddGlobalParams, calls HttpRequestJSON and converts the RESULT array with JSONObjectConvert.
 * Failures inside that path are not thrown: they are written into ErrorMessage as CODE and MESSAGE
 * text, and an empty or partial list is returned, so callers read ErrorMessage after each call to
 * tell an empty result from a failed one.
 */
package com.solrinix.genesis_core.control;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.solrinix.genesis_core.model.DEBDISPDET;
import com.solrinix.genesis_core.model.DEBDISPHDR;
import com.solrinix.genesis_core.model.DEBDISPINV;
import com.solrinix.genesis_core.model.DispatchGrid;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each call builds its own parameters and result list, while ErrorMessage is one builder shared by
 * all methods of an instance; none of these methods empties it themselves.
 */
public class ServerConnection {

    /**
     * Base address for every request, joined directly to "V1/LOCAL-GET/", so it must end with the
     * separator the server expects; for example "X/" with app id "abc" gives
     * "X/V1/LOCAL-GET/ABC/".
     */
    public String ServerURL;
    /**
     * Extra text appended only to the X-NULL message, after the closing bold tag; the reference is
     * final, but its contents can still be changed by anyone holding it.
     */
    public final StringBuilder FailedResultTips = new StringBuilder();
    /**
     * Error sink for every method here: each failure appends a CODE line and a MESSAGE line
     * wrapped in <b> and separated by <br>, for HTML display. The field is public and not final,
     * so a caller can swap in its own builder.
     */
    public StringBuilder ErrorMessage = new StringBuilder();

    /**
     * Requests DEBDISPINV rows filtered by keyword, delivery method and any number of statuses,
     * ordered and optionally paged. The returned list is never null; it is empty when the guard
     * fails, when the server answers with a non-zero CODE, or when RESULT is not an array.
     */
    public List<DEBDISPINV> GetDebDispInv(String txtp, String keyword, String order_by, String[] status, String del_method, int page, int pagemax, boolean with_pagination) {
        List<DEBDISPINV> result = new ArrayList<>();
        // Runs before the try block, so anything it throws reaches the caller instead of being
        // turned into an X-0013 message.
        ResetGlobals();
        try {
            // Both the app id and the module must be non-empty; if either is empty, no request is
            // made and X-APP is recorded. A null value throws inside the try and is reported as
            // X-0013 instead.
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                // The app id is upper-cased into the path, so "abc" and "ABC" reach the same
                // endpoint.
                String rest_url = ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                // A list multimap keeps every value put under one key, in insertion order, which
                // lets the status loop below send status[] several times.
                ListMultimap<String, String> parameters = ArrayListMultimap.create();
                // Every method here uses the same URL, so this action value is what tells the
                // requests apart.
                parameters.put("action", "DEBDISPINV");
                parameters.put("keyword", keyword);
                parameters.put("del_method", del_method);
                parameters.put("order_by", order_by);
                // Each status becomes its own status[] pair: {"A","B"} yields two pairs. An empty
                // array adds none, and a null array throws NullPointerException, which the catch
                // turns into X-0013.
                for (String statu : status)
                    parameters.put("status[]", statu);
                parameters.put("page", String.valueOf(page));
                parameters.put("pagemax", String.valueOf(pagemax));
                // The flag reaches the server as the text Y or N, not as true or false.
                parameters.put("pagination", with_pagination ? "Y" : "N");
                // The map returned by AddGlobalParams replaces the local one, so whatever it
                // returns is what HttpRequestJSON sends.
                parameters = AddGlobalParams(parameters, false);
                // The object from getMainPostObject is serialized to a string and passed with the
                // parameters; a null response is handled below as X-NULL rather than thrown.
                JSONObject mainObject = HttpRequestJSON(rest_url, parameters, getMainPostObject().toString());
                if (mainObject != null) {
                    // Success means CODE equals "0", compared ignoring case. With org.json, a
                    // missing CODE key makes getString throw, and that ends up as X-0013.
                    if (mainObject.getString("CODE").equalsIgnoreCase("0")) {
                        // If RESULT is present but is not an array, the call counts as a success
                        // with an empty list and no message. If RESULT is absent, get throws and
                        // X-0013 is recorded.
                        if (mainObject.get("RESULT") instanceof JSONArray) {
                            JSONArray resultArr = mainObject.getJSONArray("RESULT");
                            // Rows go straight into the list that is returned after the catch. If
                            // a later element is not a JSON object, getJSONObject throws and the
                            // caller gets the rows converted so far plus an X-0013 message; for
                            // example, a failing third element leaves two rows.
                            for (int indx = 0; indx < resultArr.length(); indx++)
                                if (resultArr.getJSONObject(indx) != null)
                                    result.add(JSONObjectConvert.JSON2DEBDISPINV(resultArr.getJSONObject(indx)));
                        }
                    } else {
                        // For a non-zero CODE with an empty MESSAGE, a fixed cloud text is used,
                        // so the MESSAGE line is never blank; a missing MESSAGE key throws and
                        // becomes X-0013.
                        if (!mainObject.getString("MESSAGE").isEmpty()) {
                            ErrorMessage.append("CODE: <b>").append(mainObject.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append(mainObject.getString("MESSAGE")).append("</b>");
                        } else {
                            ErrorMessage.append("CODE: <b>").append(mainObject.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                        }
                    }
                    // Runs after both success and server-reported errors, but is skipped when the
                    // response is null or when parsing threw.
                    SetGlobals(mainObject);
                } else {
                    // X-NULL means HttpRequestJSON returned nothing; the server address and
                    // FailedResultTips are appended to show where the request went.
                    ErrorMessage.append("CODE: <b>").append("X-NULL").append("</b><br>");
                    ErrorMessage.append("MESSAGE: <b>").append("Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!").append("</b>").append(FailedResultTips);
                }
            } else {
                ErrorMessage.append("CODE: <b>").append("X-APP").append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!").append("</b>");
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
            // Any exception in the request path ends here and is recorded as X-0013 with the
            // exception's own message; a null message is appended as the text null.
            ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
        }
        // The list is returned even after an error, so its size alone does not show success;
        // callers should check ErrorMessage.
        return result;
    }

    /**
     * Same request path as GetDebDispInv, but with action DEBDISPHDR and with a document number
     * and txtp sent instead of status and delivery method; rows are converted with
     * JSON2DEBDISPHDR.
     */
    public List<DEBDISPHDR> GetDebDispHdr(String wh, String txtp, String docNo, String keyword, String order_by, int page, int pagemax, boolean with_pagination) {
        List<DEBDISPHDR> result = new ArrayList<>();
        ResetGlobals();

        try {
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                String rest_url = ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                ListMultimap<String, String> parameters = ArrayListMultimap.create();
                parameters.put("action", "DEBDISPHDR");
                parameters.put("keyword", keyword);
                parameters.put("order_by", order_by);
                parameters.put("docno", docNo);
                parameters.put("txtp", txtp);
                parameters.put("page", String.valueOf(page));
                parameters.put("pagemax", String.valueOf(pagemax));
                parameters.put("pagination", with_pagination ? "Y" : "N");
                parameters = AddGlobalParams(parameters, false);
                JSONObject mainObject = HttpRequestJSON(rest_url, parameters, getMainPostObject().toString());
                if (mainObject != null) {
                    if (mainObject.getString("CODE").equalsIgnoreCase("0")) {
                        if (mainObject.get("RESULT") instanceof JSONArray) {
                            JSONArray resultArr = mainObject.getJSONArray("RESULT");
                            for (int indx = 0; indx < resultArr.length(); indx++)
                                if (resultArr.getJSONObject(indx) != null)
                                    result.add(JSONObjectConvert.JSON2DEBDISPHDR(resultArr.getJSONObject(indx)));
                        }
                    } else {
                        if (!mainObject.getString("MESSAGE").isEmpty()) {
                            ErrorMessage.append("CODE: <b>").append(mainObject.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append(mainObject.getString("MESSAGE")).append("</b>");
                        } else {
                            ErrorMessage.append("CODE: <b>").append(mainObject.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                        }
                    }
                    SetGlobals(mainObject);
                } else {
                    ErrorMessage.append("CODE: <b>").append("X-NULL").append("</b><br>");
                    ErrorMessage.append("MESSAGE: <b>").append("Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!").append("</b>").append(FailedResultTips);
                }
            } else {
                ErrorMessage.append("CODE: <b>").append("X-APP").append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!").append("</b>");
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
            ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
        }
        return result;
    }

    /**
     * Uses the same DEBDISPHDR action as the other header lookups, but sends only keyword, the
     * repeated status[] pairs and paging; no order_by, docno or txtp key is added.
     */
    public List<DEBDISPHDR> GetDebDispHdr_All(String txtp, String keyword, String[] status, int page, int pagemax, boolean with_pagination) {
        List<DEBDISPHDR> result = new ArrayList<>();
        ResetGlobals();

        try {
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                String rest_url = ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                ListMultimap<String, String> parameters = ArrayListMultimap.create();
                parameters.put("action", "DEBDISPHDR");
                parameters.put("keyword", keyword);
                // As in GetDebDispInv, each status adds one status[] pair, and a null array ends
                // in X-0013.
                for (String statu : status)
                    parameters.put("status[]", statu);
                parameters.put("page", String.valueOf(page));
                parameters.put("pagemax", String.valueOf(pagemax));
                parameters.put("pagination", with_pagination ? "Y" : "N");
                parameters = AddGlobalParams(parameters, false);
                JSONObject mainObject = HttpRequestJSON(rest_url, parameters, getMainPostObject().toString());
                if (mainObject != null) {
                    if (mainObject.getString("CODE").equalsIgnoreCase("0")) {
                        if (mainObject.get("RESULT") instanceof JSONArray) {
                            JSONArray resultArr = mainObject.getJSONArray("RESULT");
                            for (int indx = 0; indx < resultArr.length(); indx++)
                                if (resultArr.getJSONObject(indx) != null)
                                    result.add(JSONObjectConvert.JSON2DEBDISPHDR(resultArr.getJSONObject(indx)));
                        }
                    } else {
                        if (!mainObject.getString("MESSAGE").isEmpty()) {
                            ErrorMessage.append("CODE: <b>").append(mainObject.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append(mainObject.getString("MESSAGE")).append("</b>");
                        } else {
                            ErrorMessage.append("CODE: <b>").append(mainObject.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                        }
                    }
                    SetGlobals(mainObject);
                } else {
                    ErrorMessage.append("CODE: <b>").append("X-NULL").append("</b><br>");
                    ErrorMessage.append("MESSAGE: <b>").append("Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!").append("</b>").append(FailedResultTips);
                }
            } else {
                ErrorMessage.append("CODE: <b>").append("X-APP").append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!").append("</b>");
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
            ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
        }
        return result;
    }

    /**
     * Single-document header lookup: sends only the action and the document number, with no paging
     * keys, and still returns a list, so callers take the element they need from it.
     */
    public List<DEBDISPHDR> GetDebDispHdr(String txtp, String docNo) {
        List<DEBDISPHDR> result = new ArrayList<>();
        ResetGlobals();
        try {
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                String rest_url = ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                ListMultimap<String, String> parameters = ArrayListMultimap.create();
                parameters.put("action", "DEBDISPHDR");
                // The docNo argument is sent under the dispatchno key, not under docno as in the
                // paged overload.
                parameters.put("dispatchno", docNo);
                parameters = AddGlobalParams(parameters, false);
                JSONObject mainObject = HttpRequestJSON(rest_url, parameters, getMainPostObject().toString());
                if (mainObject != null) {
                    if (mainObject.getString("CODE").equalsIgnoreCase("0")) {
                        if (mainObject.get("RESULT") instanceof JSONArray) {
                            JSONArray resultArr = mainObject.getJSONArray("RESULT");
                            for (int indx = 0; indx < resultArr.length(); indx++)
                                if (resultArr.getJSONObject(indx) != null)
                                    result.add(JSONObjectConvert.JSON2DEBDISPHDR(resultArr.getJSONObject(indx)));
                        }
                    } else {
                        if (!mainObject.getString("MESSAGE").isEmpty()) {
                            ErrorMessage.append("CODE: <b>").append(mainObject.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append(mainObject.getString("MESSAGE")).append("</b>");
                        } else {
                            ErrorMessage.append("CODE: <b>").append(mainObject.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                        }
                    }
                    SetGlobals(mainObject);
                } else {
                    ErrorMessage.append("CODE: <b>").append("X-NULL").append("</b><br>");
                    ErrorMessage.append("MESSAGE: <b>").append("Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!").append("</b>").append(FailedResultTips);
                }
            } else {
                ErrorMessage.append("CODE: <b>").append("X-APP").append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!").append("</b>");
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
            ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
        }
        return result;
    }

    /**
     * Fetches DEBDISPDET detail rows narrowed by warehouse, txtp, document number, dispatch number
     * and keyword, ordered by order_by; no paging keys are sent, so every row in RESULT is
     * converted.
     */
    public List<DEBDISPDET> GetDebDispDet(String paymentNo, String dispatchNo, String wh, String keyword, String order_by, String txtp, String docNo) {
        List<DEBDISPDET> result = new ArrayList<>();
        ResetGlobals();

        try {
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                String rest_url = ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                ListMultimap<String, String> parameters = ArrayListMultimap.create();
                parameters.put("action", "DEBDISPDET");
                parameters.put("keyword", keyword);
                parameters.put("order_by", order_by);
                parameters.put("wh", wh);
                parameters.put("txtp", txtp);
                parameters.put("docno", docNo);
                // Both docno and dispatchno are sent, and the values go into the map exactly as
                // given, with no check here for null or empty.
                parameters.put("dispatchno", dispatchNo);
                parameters = AddGlobalParams(parameters, false);
                JSONObject mainObject = HttpRequestJSON(rest_url, parameters, getMainPostObject().toString());
                if (mainObject != null) {
                    if (mainObject.getString("CODE").equalsIgnoreCase("0")) {
                        if (mainObject.get("RESULT") instanceof JSONArray) {
                            JSONArray resultArr = mainObject.getJSONArray("RESULT");
                            for (int indx = 0; indx < resultArr.length(); indx++)
                                if (resultArr.getJSONObject(indx) != null)
                                    result.add(JSONObjectConvert.JSON2DEBDISPDET(resultArr.getJSONObject(indx)));
                        }
                    } else {
                        if (!mainObject.getString("MESSAGE").isEmpty()) {
                            ErrorMessage.append("CODE: <b>").append(mainObject.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append(mainObject.getString("MESSAGE")).append("</b>");
                        } else {
                            ErrorMessage.append("CODE: <b>").append(mainObject.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                        }
                    }
                    SetGlobals(mainObject);
                } else {
                    ErrorMessage.append("CODE: <b>").append("X-NULL").append("</b><br>");
                    ErrorMessage.append("MESSAGE: <b>").append("Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!").append("</b>").append(FailedResultTips);
                }
            } else {
                ErrorMessage.append("CODE: <b>").append("X-APP").append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!").append("</b>");
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
            ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
        }
        return result;
    }

    /**
     * Narrow detail lookup by dispatch number and line number only. The result is still a list, so
     * a line that matches no row gives an empty list with no error text when CODE is 0.
     */
    public List<DEBDISPDET> GetDebDispDet(String txtp, String dispatchNo, int lineNo) {
        List<DEBDISPDET> result = new ArrayList<>();
        ResetGlobals();
        try {
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                String rest_url = ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                ListMultimap<String, String> parameters = ArrayListMultimap.create();
                parameters.put("action", "DEBDISPDET");
                // The line number is sent as its decimal text, so 3 becomes "3"; zero and negative
                // values are sent unchanged.
                parameters.put("lineno", String.valueOf(lineNo));
                parameters.put("dispatchno", dispatchNo);
                parameters = AddGlobalParams(parameters, false);
                JSONObject mainObject = HttpRequestJSON(rest_url, parameters, getMainPostObject().toString());
                if (mainObject != null) {
                    if (mainObject.getString("CODE").equalsIgnoreCase("0")) {
                        if (mainObject.get("RESULT") instanceof JSONArray) {
                            JSONArray resultArr = mainObject.getJSONArray("RESULT");
                            for (int indx = 0; indx < resultArr.length(); indx++)
                                if (resultArr.getJSONObject(indx) != null)
                                    result.add(JSONObjectConvert.JSON2DEBDISPDET(resultArr.getJSONObject(indx)));
                        }
                    } else {
                        if (!mainObject.getString("MESSAGE").isEmpty()) {
                            ErrorMessage.append("CODE: <b>").append(mainObject.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append(mainObject.getString("MESSAGE")).append("</b>");
                        } else {
                            ErrorMessage.append("CODE: <b>").append(mainObject.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                        }
                    }
                    SetGlobals(mainObject);
                } else {
                    ErrorMessage.append("CODE: <b>").append("X-NULL").append("</b><br>");
                    ErrorMessage.append("MESSAGE: <b>").append("Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!").append("</b>").append(FailedResultTips);
                }
            } else {
                ErrorMessage.append("CODE: <b>").append("X-APP").append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!").append("</b>");
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
            ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
        }
        return result;
    }

    /**
     * Fetches dispatch-grid rows with action DISPATCH_GRID, filtered by txtp, warehouse and
     * document number and ordered by order_by; each row is built with JSON2DISPATCHGRID instead of
     * the DEB converters.
     */
    public List<DispatchGrid> GetDispatchGrid(String filter, String txtp, String docNo, String wh, String order_by) {
        List<DispatchGrid> result = new ArrayList<>();
        ResetGlobals();
        try {
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                String rest_url = ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                ListMultimap<String, String> parameters = ArrayListMultimap.create();
                parameters.put("action", "DISPATCH_GRID");
                parameters.put("txtp", txtp);
                parameters.put("order_by", order_by);
                parameters.put("wh", wh);
                parameters.put("docno", docNo);
                parameters = AddGlobalParams(parameters, false);
                JSONObject mainObject = HttpRequestJSON(rest_url, parameters, getMainPostObject().toString());
                if (mainObject != null) {
                    if (mainObject.getString("CODE").equalsIgnoreCase("0")) {
                        if (mainObject.get("RESULT") instanceof JSONArray) {
                            JSONArray resultArr = mainObject.getJSONArray("RESULT");
                            for (int indx = 0; indx < resultArr.length(); indx++)
                                if (resultArr.getJSONObject(indx) != null)
                                    result.add(JSONObjectConvert.JSON2DISPATCHGRID(resultArr.getJSONObject(indx)));
                        }
                    } else {
                        if (!mainObject.getString("MESSAGE").isEmpty()) {
                            ErrorMessage.append("CODE: <b>").append(mainObject.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append(mainObject.getString("MESSAGE")).append("</b>");
                        } else {
                            ErrorMessage.append("CODE: <b>").append(mainObject.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                        }
                    }
                    // As in the other methods, SetGlobals receives the whole response object,
                    // RESULT included, whether or not CODE was zero.
                    SetGlobals(mainObject);
                } else {
                    ErrorMessage.append("CODE: <b>").append("X-NULL").append("</b><br>");
                    ErrorMessage.append("MESSAGE: <b>").append("Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!").append("</b>").append(FailedResultTips);
                }
            } else {
                ErrorMessage.append("CODE: <b>").append("X-APP").append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!").append("</b>");
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
            ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
        }
        // A fresh list is created on every call, so lists returned earlier are not changed by
        // later calls on this instance.
        return result;
    }
}
