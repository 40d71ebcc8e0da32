/*
 * Sends requests for service-job data to a server and turns the JSON replies into model objects or
 * status values. Every method follows the same sequence: ResetGlobals, check the session app ID,
 * build a query multimap with an action name and its fields, pass it through AddGlobalParams, pair
 * it with the body from getMainPostObject, and call HttpRequestJSON. The list readers parse a
 * RESULT array through JSONObjectConvert and report failures by appending bold-tagged text to
 * ErrorMessage. The two save methods instead return a SparseArray holding a code, a message and an
 * extra value. ServerURL, ErrorMessage and FailedResultTips are shared by every call made on one
 * instance.
 */
package com.solrinix.genesis_core.control;

import android.util.SparseArray;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.solrinix.genesis_core.model.ComboItem;
import com.solrinix.genesis_core.model.SVMJobDetails;
import com.solrinix.genesis_core.model.SVMJobHeader;
import com.solrinix.genesis_core.model.SVMTechBillCodes;
import com.solrinix.genesis_core.model.SVMTechMaster;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerConnection {

    /**
     * Collects failure text from the list readers as HTML-style fragments: a CODE line ended by
     * <br> and a MESSAGE line, each value wrapped in <b>. The readers only append to it and still
     * return a list, so an empty list on its own does not tell a failure from an empty result;
     * callers must inspect this text after each call.
     */
    public StringBuilder ErrorMessage = new StringBuilder();
    // Member Variables
    public String ServerURL;
    /**
     * Extra text appended after the X-NULL message when HttpRequestJSON returns null; the
     * reference is final, but other code can fill in its contents before a request is made.
     */
    public final StringBuilder FailedResultTips = new StringBuilder();

    /**
     * Fetches bill codes with action SVMTECHBILLCODES, sending techcode and keyword as query
     * fields. It returns the records parsed from a RESULT array. On failure the list is empty, or
     * partial if parsing stopped partway, and ErrorMessage says why.
     */
    public List<SVMTechBillCodes> GetSVMTECHBILLs(String techcode, String keyword) {

        // Created before the try so that every path, including the catch, returns a non-null list.
        List<SVMTechBillCodes> data = new ArrayList<>();

        // Reset Globals
        this.ResetGlobals();
        // ResetGlobals runs before the try, so an exception thrown by it is not turned into an
        // X-0013 message and reaches the caller instead.
        try {
            // The readers need both the app ID and the module to be non-empty; the save methods
            // check only the app ID. A null session value throws here and ends as X-0013. The path
            // is appended directly to ServerURL, so ServerURL must end in a separator: ServerURL
            // "base/" with app ID "abc" gives "base/V1/LOCAL-SVM/ABC/".
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                // Variables
                String pathUrl = this.ServerURL + "V1/LOCAL-SVM/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                // Build URL Params
                ListMultimap<String, String> params = ArrayListMultimap.create();
                // The action value selects the server operation and the other fields are its
                // arguments; an ArrayListMultimap keeps insertion order and allows repeated keys.
                params.put("action", "SVMTECHBILLCODES");
                params.put("techcode", techcode);
                params.put("keyword", keyword);

                // Add Global Params
                ListMultimap<String, String> globalParams = this.AddGlobalParams(params, false);
                // Post Params
                JSONObject postParams = this.getMainPostObject();

                // A null reply is handled below as X-NULL. A non-null reply must contain CODE,
                // otherwise getString throws and the catch reports X-0013.
                JSONObject jResult = this.HttpRequestJSON(pathUrl, globalParams, postParams.toString());
                if (jResult != null) {
                    // CODE "0" is success. RESULT must then be present, because get throws without
                    // it. If RESULT exists but is not an array, nothing is parsed and no error is
                    // recorded, so an empty list comes back looking like success.
                    if (jResult.getString("CODE").equalsIgnoreCase("0")) {
                        // Check if RESULT is a collection of Objects (JSON Array)
                        if (jResult.get("RESULT") instanceof JSONArray) {
                            JSONArray jsonArray_RESULT = jResult.getJSONArray("RESULT");
                            for (int i = 0; i < jsonArray_RESULT.length(); i++) {
                                // getJSONObject throws if an element is not an object. The catch
                                // then ends the loop, and records already added stay in the
                                // returned list.
                                JSONObject jItem = jsonArray_RESULT.getJSONObject(i);
                                if (jItem != null) {
                                    SVMTechBillCodes record = JSONObjectConvert.JSON2SVMTECHBILL(jItem);
                                    // Records that the converter returns as null are dropped
                                    // without an error, so the list can be shorter than RESULT.
                                    if (record != null)
                                        data.add(record);
                                }
                            }
                        }
                    } else {
                        // An empty MESSAGE is replaced by a fixed placeholder, so the error text
                        // always carries a message line. A missing MESSAGE key makes getString
                        // throw, which becomes X-0013 instead.
                        if (!jResult.getString("MESSAGE").isEmpty()) {
                            ErrorMessage.append("CODE: <b>").append(jResult.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append(jResult.getString("MESSAGE")).append("</b>");
                        } else {
                            ErrorMessage.append("CODE: <b>").append(jResult.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                        }
                    }
                    // Runs for both a success code and an error code, but not when the reply is
                    // null or when an exception skipped past it.
                    this.SetGlobals(jResult);
                } else {               // jResult is null
                    // ServerURL and FailedResultTips are appended so the message names the address
                    // that gave no reply.
                    ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                    ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
                }
            } else {
                // Reached when either the app ID or the module is empty, although the message
                // names only the app ID.
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            // X-0013 covers every exception raised inside the try, including JSON lookups on
            // missing keys. When the exception has no message, StringBuilder.append writes the
            // text null.
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }
        return data;
    }

    /**
     * Reads the detail lines of one job with action SVMACTIVITIES. page, pageMax and isPagination
     * are passed through unchanged as query fields, with the flag sent as "Y" or "N"; the server
     * decides how to apply them. The returned list and the error reporting follow the same rules
     * as GetSVMTECHBILLs.
     */
    public List<SVMJobDetails> GetSVMJobDetails(int jobNo, int page, int pageMax, boolean isPagination) {

        List<SVMJobDetails> data = new ArrayList<>();

        // Reset Globals
        this.ResetGlobals();
        try {
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                // Variables
                String pathUrl = this.ServerURL + "V1/LOCAL-SVM/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                // Build URL Params
                ListMultimap<String, String> params = ArrayListMultimap.create();
                params.put("action", "SVMACTIVITIES");
                params.put("jobno", String.valueOf(jobNo));
                params.put("page", String.valueOf(page));
                params.put("pagemax", String.valueOf(pageMax));
                params.put("pagination", (isPagination) ? "Y" : "N");

                // Add Global Params
                ListMultimap<String, String> globalParams = this.AddGlobalParams(params, false);
                // Post Params
                JSONObject postParams = this.getMainPostObject();

                JSONObject jResult = this.HttpRequestJSON(pathUrl, globalParams, postParams.toString());
                if (jResult != null) {
                    // Same outcome rules as the bill-code reader: a non-zero CODE writes to
                    // ErrorMessage, and a CODE of zero with a non-array RESULT yields an empty
                    // list and no error.
                    if (jResult.getString("CODE").equalsIgnoreCase("0")) {
                        // Check if RESULT is a collection of Objects (JSON Array)
                        if (jResult.get("RESULT") instanceof JSONArray) {
                            JSONArray jsonArray_RESULT = jResult.getJSONArray("RESULT");

                            for (int i = 0; i < jsonArray_RESULT.length(); i++) {
                                JSONObject jItem = jsonArray_RESULT.getJSONObject(i);
                                if (jItem != null) {
                                    // Each element is converted by JSON2SVMDETAILS. A null
                                    // conversion skips that element and records no error.
                                    SVMJobDetails record = JSONObjectConvert.JSON2SVMDETAILS(jItem);
                                    if (record != null)
                                        data.add(record);
                                }
                            }
                        }
                    } else {
                        if (!jResult.getString("MESSAGE").isEmpty()) {
                            ErrorMessage.append("CODE: <b>").append(jResult.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append(jResult.getString("MESSAGE")).append("</b>");
                        } else {
                            ErrorMessage.append("CODE: <b>").append(jResult.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                        }
                    }
                    // Called on both success and server-error replies, as in the other readers.
                    this.SetGlobals(jResult);

                } else {               // jResult is null
                    ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                    ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
                }

            } else {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }
        return data;
    }

    /**
     * Reads records with action SVMJOBTEAM for one job number, using the same paging fields and
     * failure reporting as GetSVMJobDetails, and converts each element with JSON2SVMTECHMSTER.
     */
    public List<SVMTechMaster> GetSVMJobTeam(int jobNo, int page, int pageMax, boolean isPagination) {

        List<SVMTechMaster> data = new ArrayList<>();

        // Reset Globals
        this.ResetGlobals();
        try {
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                // Variables
                String pathUrl = this.ServerURL + "V1/LOCAL-SVM/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                // Build URL Params
                ListMultimap<String, String> params = ArrayListMultimap.create();
                params.put("action", "SVMJOBTEAM");
                params.put("jobno", String.valueOf(jobNo));
                params.put("page", String.valueOf(page));
                params.put("pagemax", String.valueOf(pageMax));
                params.put("pagination", (isPagination) ? "Y" : "N");

                // Add Global Params
                ListMultimap<String, String> globalParams = this.AddGlobalParams(params, false);
                // Post Params
                JSONObject postParams = this.getMainPostObject();

                JSONObject jResult = this.HttpRequestJSON(pathUrl, globalParams, postParams.toString());
                if (jResult != null) {
                    if (jResult.getString("CODE").equalsIgnoreCase("0")) {
                        // Check if RESULT is a collection of Objects (JSON Array)
                        if (jResult.get("RESULT") instanceof JSONArray) {
                            JSONArray jsonArray_RESULT = jResult.getJSONArray("RESULT");

                            for (int i = 0; i < jsonArray_RESULT.length(); i++) {
                                JSONObject jItem = jsonArray_RESULT.getJSONObject(i);
                                if (jItem != null) {
                                    SVMTechMaster record = JSONObjectConvert.JSON2SVMTECHMSTER(jItem);
                                    if (record != null)
                                        data.add(record);
                                }
                            }
                        }
                    } else {
                        if (!jResult.getString("MESSAGE").isEmpty()) {
                            ErrorMessage.append("CODE: <b>").append(jResult.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append(jResult.getString("MESSAGE")).append("</b>");
                        } else {
                            ErrorMessage.append("CODE: <b>").append(jResult.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                        }
                    }
                    this.SetGlobals(jResult);

                } else {               // jResult is null
                    ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                    ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
                }

            } else {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }
        return data;
    }

    /**
     * Lists ComboItems for a whole job by sending action SVMJOBIMAGES to the LOCAL-SVM path, with
     * each element converted by JSON2SVMJOBIMG.
     */
    public List<ComboItem> GetSVMJobImages(int jobNo, int page, int pageMax, boolean isPagination) {

        List<ComboItem> data = new ArrayList<>();

        // Reset Globals
        this.ResetGlobals();
        try {
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                // Variables
                String pathUrl = this.ServerURL + "V1/LOCAL-SVM/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                // Build URL Params
                ListMultimap<String, String> params = ArrayListMultimap.create();
                params.put("action", "SVMJOBIMAGES");
                params.put("jobno", String.valueOf(jobNo));
                params.put("page", String.valueOf(page));
                params.put("pagemax", String.valueOf(pageMax));
                params.put("pagination", (isPagination) ? "Y" : "N");

                // Add Global Params
                ListMultimap<String, String> globalParams = this.AddGlobalParams(params, false);
                // Post Params
                JSONObject postParams = this.getMainPostObject();

                JSONObject jResult = this.HttpRequestJSON(pathUrl, globalParams, postParams.toString());
                if (jResult != null) {
                    if (jResult.getString("CODE").equalsIgnoreCase("0")) {
                        // Check if RESULT is a collection of Objects (JSON Array)
                        if (jResult.get("RESULT") instanceof JSONArray) {
                            JSONArray jsonArray_RESULT = jResult.getJSONArray("RESULT");

                            for (int i = 0; i < jsonArray_RESULT.length(); i++) {
                                JSONObject jItem = jsonArray_RESULT.getJSONObject(i);
                                if (jItem != null) {
                                    ComboItem record = JSONObjectConvert.JSON2SVMJOBIMG(jItem);
                                    if (record != null)
                                        data.add(record);
                                }
                            }
                        }
                    } else {
                        if (!jResult.getString("MESSAGE").isEmpty()) {
                            ErrorMessage.append("CODE: <b>").append(jResult.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append(jResult.getString("MESSAGE")).append("</b>");
                        } else {
                            ErrorMessage.append("CODE: <b>").append(jResult.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                        }
                    }
                    this.SetGlobals(jResult);

                } else {               // jResult is null
                    ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                    ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
                }

            } else {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }
        return data;
    }

    /**
     * Overload that adds a lineno field and sends the same SVMJOBIMAGES action to the LOCAL-GET
     * path instead of LOCAL-SVM. Parsing and error reporting match the job-level overload, so a
     * change to one usually needs the same change in the other.
     */
    public List<ComboItem> GetSVMJobImages(int jobNo, int lineno, int page, int pageMax, boolean isPagination) {

        List<ComboItem> data = new ArrayList<>();

        // Reset Globals
        this.ResetGlobals();
        try {
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                // Variables
                String pathUrl = this.ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                // Build URL Params
                ListMultimap<String, String> params = ArrayListMultimap.create();
                params.put("action", "SVMJOBIMAGES");
                params.put("jobno", String.valueOf(jobNo));
                params.put("lineno", String.valueOf(lineno));
                params.put("page", String.valueOf(page));
                params.put("pagemax", String.valueOf(pageMax));
                params.put("pagination", (isPagination) ? "Y" : "N");

                // Add Global Params
                ListMultimap<String, String> globalParams = this.AddGlobalParams(params, false);
                // Post Params
                JSONObject postParams = this.getMainPostObject();

                JSONObject jResult = this.HttpRequestJSON(pathUrl, globalParams, postParams.toString());
                if (jResult != null) {
                    if (jResult.getString("CODE").equalsIgnoreCase("0")) {
                        // Check if RESULT is a collection of Objects (JSON Array)
                        if (jResult.get("RESULT") instanceof JSONArray) {
                            JSONArray jsonArray_RESULT = jResult.getJSONArray("RESULT");

                            for (int i = 0; i < jsonArray_RESULT.length(); i++) {
                                JSONObject jItem = jsonArray_RESULT.getJSONObject(i);
                                if (jItem != null) {
                                    ComboItem record = JSONObjectConvert.JSON2SVMJOBIMG(jItem);
                                    if (record != null)
                                        data.add(record);
                                }
                            }
                        }
                    } else {
                        if (!jResult.getString("MESSAGE").isEmpty()) {
                            ErrorMessage.append("CODE: <b>").append(jResult.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append(jResult.getString("MESSAGE")).append("</b>");
                        } else {
                            ErrorMessage.append("CODE: <b>").append(jResult.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                        }
                    }
                    this.SetGlobals(jResult);

                } else {               // jResult is null
                    ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                    ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
                }

            } else {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }
        return data;
    }

    /**
     * Sends a job header with action SAVE_SVMHEADER, every field going out as a query parameter,
     * and returns the outcome as a SparseArray. Key 0 holds the code, key 1 the message, and key 2
     * the VIPNUM value of a successful reply or an empty string. The method never writes
     * ErrorMessage or calls SetGlobals.
     */
    public SparseArray<String> saveSVMJobHeader(SVMJobHeader record) {

        SparseArray<String> response = new SparseArray<>();
        response.put(0, "X-000");
        response.put(1, "Failed To Connect");
        response.put(2, "");

        // Reset Globals
        this.ResetGlobals();
        try {
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty()) {
                // Variables
                String pathUrl = this.ServerURL + "V1/LOCAL-PUT/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                // Build URL Params
                ListMultimap<String, String> params = ArrayListMultimap.create();
                params.put("action", "SAVE_SVMHEADER");
                // record must be non-null; a null record throws here and is reported as X-0013.
                // Numeric fields are sent as their decimal strings.
                params.put("account", record.Account);
                params.put("techcode", record.TechCode);
                params.put("lobcode", record.LOBCODE);
                params.put("jobtype", record.JobType);
                params.put("jobno", String.valueOf(record.JobNo));
                params.put("status", record.Status);
                params.put("contact", record.Contact);
                params.put("contactphone", record.ContactPhone);
                params.put("description", record.Description);
                params.put("notes", record.NOTES);
                params.put("name", record.Name);
                params.put("logmethod", record.LogMethod);
                params.put("reference", record.Reference);
                params.put("priority", String.valueOf(record.Priority));
                params.put("scheduledate", record.SCHEDULEDATE);
                params.put("scheduletime", record.SCHEDULETIME);
                ListMultimap<String, String> globalParams = this.AddGlobalParams(params, false);

                // Post Params
                JSONObject postParams = this.getMainPostObject();

                JSONObject jResult = this.HttpRequestJSON(pathUrl, globalParams, postParams.toString());
                if (jResult != null) {
                    // On success all three keys are read from the reply through Utils.JSON_String.
                    // On a non-zero code key 2 is set to an empty string.
                    if (jResult.getString("CODE").equalsIgnoreCase("0")) {
                        response.put(0, Utils.JSON_String(jResult, "CODE"));
                        response.put(1, Utils.JSON_String(jResult, "MESSAGE"));
                        response.put(2, Utils.JSON_String(jResult, "VIPNUM"));
                    } else {
                        // A missing MESSAGE key makes getString throw. The result is then X-0013
                        // with the exception text, and the server's own code is lost.
                        if (!jResult.getString("MESSAGE").isEmpty()) {
                            response.put(0, Utils.JSON_String(jResult, "CODE"));
                            response.put(1, Utils.JSON_String(jResult, "MESSAGE"));
                            response.put(2, "");
                        } else {
                            response.put(0, Utils.JSON_String(jResult, "CODE"));
                            response.put(1, "[CLOUD] Failed To Get Message!!");
                            response.put(2, "");
                        }
                    }

                } else {               // jResult is null
                    // Unlike the readers, this message includes neither ServerURL nor
                    // FailedResultTips.
                    response.put(0, "X-NULL");
                    response.put(1, "Sorry, Failed To Get Result From Cloud!!");
                    response.put(2, "");
                }

            } else {
                response.put(0, "X-APP");
                response.put(1, "Sorry, AppID is Missing!!");
                response.put(2, "");
            }
        } catch (Exception e) {
            // e.getMessage() can be null, in which case key 1 holds null rather than text.
            response.put(0, "X-0013");
            response.put(1, e.getMessage());
            response.put(2, "");
        }
        return response;
    }

    /**
     * Sends one job detail line with action SAVE_SVMDETAIL and returns the same code, message and
     * extra-value SparseArray as saveSVMJobHeader. A successful reply supplies no third value
     * here.
     */
    public SparseArray<String> saveSVMJobDetails(SVMJobDetails record) {

        SparseArray<String> response = new SparseArray<>();
        response.put(0, "X-000");
        response.put(1, "Failed To Connect");
        // Key 2 starts empty and the success branch below never sets it, so a successful save
        // returns an empty string there.
        response.put(2, "");

        // Reset Globals
        this.ResetGlobals();
        try {
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty()) {
                // Variables
                String pathUrl = this.ServerURL + "V1/LOCAL-PUT/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                // Build URL Params
                ListMultimap<String, String> params = ArrayListMultimap.create();
                params.put("action", "SAVE_SVMDETAIL");
                params.put("lineno", String.valueOf(record.LineNumber));
                params.put("techcode", record.TechCode);
                params.put("lobcode", record.LOBCODE);
                params.put("billcode", record.BillCode);
                params.put("jobno", String.valueOf(record.JobNo));
                params.put("stockcode", record.StockCode);
                params.put("linkcode", record.LinkCode);
                params.put("trandate", record.TRANDATE);
                params.put("description1", record.Description1);
                params.put("description2", record.Description2);
                // Quantity and both prices are multiplied by 10000 and rounded with Math.round, so
                // up to four decimal places travel as an integer string. For example 1.5 becomes
                // "15000", 0.125 becomes "1250", and any fifth decimal is rounded away.
                params.put("quantity", String.valueOf(Math.round(record.quantity * 10000.0)));
                params.put("priceexcl", String.valueOf(Math.round(record.PriceExcl * 10000.0)));
                params.put("priceincl", String.valueOf(Math.round(record.PriceIncl * 10000.0)));
                params.put("serialno", record.SerialNo);
                // The time and travel fields are sent as the record's strings, with no scaling,
                // unlike the numeric fields above.
                params.put("timebillable", record.TimeBillable);
                params.put("timenonbillable", record.TimeNonBillable);
                params.put("timetotal", record.TimeTotal);
                params.put("travelbillable", record.TravelBillable);
                params.put("notes", record.Notes);

                ListMultimap<String, String> globalParams = this.AddGlobalParams(params, false);

                // Post Params
                JSONObject postParams = this.getMainPostObject();

                JSONObject jResult = this.HttpRequestJSON(pathUrl, globalParams, postParams.toString());
                if (jResult != null) {
                    // Only keys 0 and 1 are overwritten on success, so key 2 keeps its initial
                    // empty string.
                    if (jResult.getString("CODE").equalsIgnoreCase("0")) {
                        response.put(0, Utils.JSON_String(jResult, "CODE"));
                        response.put(1, Utils.JSON_String(jResult, "MESSAGE"));
                    } else {
                        if (!jResult.getString("MESSAGE").isEmpty()) {
                            response.put(0, Utils.JSON_String(jResult, "CODE"));
                            response.put(1, Utils.JSON_String(jResult, "MESSAGE"));
                            response.put(2, "");
                        } else {
                            response.put(0, Utils.JSON_String(jResult, "CODE"));
                            response.put(1, "[CLOUD] Failed To Get Message!!");
                            response.put(2, "");
                        }
                    }

                } else {               // jResult is null
                    response.put(0, "X-NULL");
                    response.put(1, "Sorry, Failed To Get Result From Cloud!!");
                    response.put(2, "");
                }

            } else {
                response.put(0, "X-APP");
                response.put(1, "Sorry, AppID is Missing!!");
                response.put(2, "");
            }
        } catch (Exception e) {
            // Any exception lands here, including a null record and a reply without CODE or
            // MESSAGE.
            response.put(0, "X-0013");
            response.put(1, e.getMessage());
            response.put(2, "");
        }
        return response;
    }

}
