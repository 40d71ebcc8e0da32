/*
 * Fetches lists of records (FCM projects and tokens, app parameters, widgets, payment gateways and
 * their logs, search words) from a server for the app named in GLOBAL_SESSION, reporting failures
 * through shared fields instead of exceptions. Every public method runs the same path: it checks
 * the session, builds a target URL from ServerURL and the upper-cased app ID, fills a multimap of
 * query values, passes it through AddGlobalParams, and sends it with the body from
 * getMainPostObject via HttpRequestJSON. A reply with CODE "0" has its RESULT array turned into
 * objects; any other outcome leaves an HTML-formatted message in ErrorMessage. The paginated
 * methods also copy page counters from the reply into PAGE_NUM, PAGE_MAX, TOTAL_RECORDS and
 * TOTAL_PAGES. Each call overwrites ErrorMessage and, where paginated, those counters, so callers
 * must read them after one call and before starting the next on the same instance.
 */
package com.solrinix.genesis_core.control;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.solrinix.genesis_core.model.APPFCMProjects;
import com.solrinix.genesis_core.model.APPFCMTokens;
import com.solrinix.genesis_core.model.SysAppParam;
import com.solrinix.genesis_core.model.SysAppWidget;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds mutable per-call state in public fields, so one instance shared by threads running calls
 * at the same time would mix messages and page counters.
 */
public class ServerConnection {
    /**
     * Prefix of every request URL; "V1/LOCAL-GET/" is appended straight after it with no separator
     * added, so the value needs its own trailing slash. It is also echoed in the X-NULL message.
     */
    public String ServerURL;
    /**
     * Final and never cleared here, so text callers append to it persists across calls; it is
     * added only after the X-NULL message, when the request gives back no JSON.
     */
    public final StringBuilder FailedResultTips = new StringBuilder();
    // ServerConnection.ErrorMessage return all error message in stringbuilder mode.
    public StringBuilder ErrorMessage = new StringBuilder();
    // Pagination Feature.
    public int PAGE_NUM = 1; // Current Page.
    /**
     * The initial 12 is replaced after any paginated call that gets a reply; an empty or missing
     * PAGE_MAX in that reply sets it to 0.
     */
    public int PAGE_MAX = 12; // Page size.
    /**
     * Like the other counters, this is written only by GetAppFCMTokens, GetAppPayGatesLogs and
     * GetAppSearchWords, and only when the reply is not null; the other methods leave it
     * untouched.
     */
    public int TOTAL_RECORDS = 0; // Get None Zero if using pagination, will get Total number of records.
    /**
     * Keeps whatever the last paginated reply gave, even if later calls use other methods, so read
     * it right after the call it belongs to.
     */
    public int TOTAL_PAGES = 0; // Get None Zero if using pagination, will get Total number of pages.

    /**
     * Returns the FCM projects for a company, sending isClient as "Y" or "N". The returned list is
     * never null: on any failure it is empty (or holds the items built before an exception) and
     * ErrorMessage says why.
     */
    public List<APPFCMProjects> GetAppFCMProjects(String company, boolean isClient, String keyword) {
        List<APPFCMProjects> data = new ArrayList<>();
        // A new builder, not a cleared one, so a reference a caller took from an earlier call
        // keeps its old text; after this call an empty ErrorMessage means no error branch ran.
        ErrorMessage = new StringBuilder();
        try {
            // Check Important Info.
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                // For example CURRENT_APPID "demo" gives ServerURL + "V1/LOCAL-GET/DEMO/"; the
                // action key in the query, not the path, picks what the server returns.
                String targetURL = this.ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                // Global data.
                ListMultimap<String, String> query = ArrayListMultimap.create();
                // A ListMultimap keeps every put in order and allows repeated keys, so a second
                // put of "action" would send two values rather than replace the first.
                query.put("action", "APP_FCM_PROJECTS");
                query.put("company", company);
                query.put("isclient", isClient ? "Y" : "N");
                query.put("keyword", keyword);
                query.put("ls", "Y");
                // Order matters: the query is built first, then AddGlobalParams is applied with
                // false, and the body from getMainPostObject is serialised to a string; a null
                // result from HttpRequestJSON leads to the X-NULL branch below.
                JSONObject content = this.HttpRequestJSON(targetURL, this.AddGlobalParams(query, false), this.getMainPostObject().toString());
                if (content != null) {
                    // Now we are sure validate result, go to next step.
                    if (content.getString("CODE").equalsIgnoreCase("0")) {
                        // A RESULT that is an object, string or null value gives an empty list
                        // with no error message, while a missing RESULT key makes get throw and
                        // ends in X-0013.
                        if (content.get("RESULT") instanceof JSONArray) {
                            JSONArray itemList = content.getJSONArray("RESULT");
                            for (int i = 0; i < itemList.length(); i++) {
                                // getJSONObject throws if an element is not an object; the catch
                                // then keeps the items already added and returns them alongside an
                                // X-0013 message.
                                JSONObject item = itemList.getJSONObject(i);
                                if (item != null) {
                                    // A null from the converter drops that element silently, so
                                    // the list can be shorter than RESULT with ErrorMessage still
                                    // empty.
                                    APPFCMProjects dataObject = JSONObjectConvert.JSON2APPFCMProjects(item);
                                    if (dataObject != null) {
                                        data.add(dataObject);
                                    }
                                }
                            }
                        }
                    } else {
                        // getString throws if MESSAGE is missing, so a failure reply without that
                        // key is reported as X-0013 rather than as the server's own code.
                        if (!content.getString("MESSAGE").isEmpty()) {
                            // Produces "CODE: <b>c</b><br>MESSAGE: <b>m</b>", HTML meant to be
                            // shown as-is; every error branch in this class keeps this two-part
                            // shape.
                            this.ErrorMessage.append("CODE: <b>").append(content.getString("CODE")).append("</b><br>");
                            this.ErrorMessage.append("MESSAGE: <b>").append(content.getString("MESSAGE")).append("</b>");
                        } else {
                            // No Message.
                            this.ErrorMessage.append("CODE: <b>").append(content.getString("CODE")).append("</b><br>");
                            // Used when the server sent a failing CODE with an empty MESSAGE, so
                            // the code is still shown.
                            this.ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                        }
                    }
                } else {
                    // Null From Cloud Error.
                    this.ErrorMessage.append("CODE: <b>").append("X-NULL").append("</b><br>");
                    // Covers a request that gave back no JSON object; the server address and any
                    // FailedResultTips text are appended for the user.
                    this.ErrorMessage.append("MESSAGE: <b>").append("Sorry, Failed To Get Result From Server(").append(this.ServerURL).append(")!!").append("</b>").append(this.FailedResultTips);
                }
            } else {
                // Reached when either CURRENT_APPID or CURRENT_MODULE is empty; no request is sent
                // and an empty list is returned.
                this.ErrorMessage.append("CODE: <b>").append("X-APP").append("</b><br>");
                this.ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!").append("</b>");
            }
        } catch (Exception ex) {
            // Any exception in the try block, from the request or from JSON access, ends up here
            // and is reported as X-0013 with the exception's own message.
            ex.fillInStackTrace();
            this.ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            this.ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
        }
        // Always a list, even on error, so callers test ErrorMessage rather than null to tell
        // success from failure.
        return data;
    }

    /**
     * Returns FCM tokens for a company and project, sending lastUserId as "lastuser". page and
     * pageMax go to the server as given even when pagination is false; the reply's counters are
     * then copied into the pagination fields.
     */
    public List<APPFCMTokens> GetAppFCMTokens(String company, String projectID, String lastUserId, String keyword, int page, int pageMax, boolean pagination) {
        List<APPFCMTokens> data = new ArrayList<>();
        ErrorMessage = new StringBuilder();
        try {
            // Check Important Info.
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                String targetURL = this.ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                // Global data.
                ListMultimap<String, String> query = ArrayListMultimap.create();
                query.put("action", "APP_FCM_TOKENS");
                query.put("company", company);
                query.put("projectid", projectID);
                query.put("lastuser", lastUserId);
                query.put("keyword", keyword);
                query.put("ls", "Y");
                // String.valueOf turns ints into decimal text, so page 2 and pageMax 12 are sent
                // as "2" and "12".
                query.put("page", String.valueOf(page)); // Pagination Feature.
                query.put("pagemax", String.valueOf(pageMax)); // Pagination Feature.
                // The flag is sent as "Y" or "N"; the other two page values are sent either way.
                query.put("pagination", (pagination ? "Y" : "N")); // Pagination Feature.
                JSONObject content = this.HttpRequestJSON(targetURL, this.AddGlobalParams(query, false), this.getMainPostObject().toString());
                if (content != null) {
                    // Now we are sure validate result, go to next step.
                    if (content.getString("CODE").equalsIgnoreCase("0")) {
                        if (content.get("RESULT") instanceof JSONArray) {
                            JSONArray itemList = content.getJSONArray("RESULT");
                            for (int i = 0; i < itemList.length(); i++) {
                                JSONObject item = itemList.getJSONObject(i);
                                if (item != null) {
                                    APPFCMTokens dataObject = JSONObjectConvert.JSON2APPFCMToken(item);
                                    if (dataObject != null) {
                                        data.add(dataObject);
                                    }
                                }
                            }
                        }
                    } else {
                        if (!content.getString("MESSAGE").isEmpty()) {
                            this.ErrorMessage.append("CODE: <b>").append(content.getString("CODE")).append("</b><br>");
                            this.ErrorMessage.append("MESSAGE: <b>").append(content.getString("MESSAGE")).append("</b>");
                        } else {
                            // No Message.
                            this.ErrorMessage.append("CODE: <b>").append(content.getString("CODE")).append("</b><br>");
                            this.ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                        }
                    }
                    // These four lines run for every non-null reply, including a failing CODE, and
                    // only after the list is built, so an exception in the loop leaves the
                    // counters from the previous call. A missing or empty value sets 0; a value
                    // such as "3" is passed through Utils.String2Int.
                    this.PAGE_NUM = !Utils.JSON_String(content, "PAGE").isEmpty() ? Utils.String2Int(Utils.JSON_String(content, "PAGE")) : 0;
                    this.PAGE_MAX = !Utils.JSON_String(content, "PAGE_MAX").isEmpty() ? Utils.String2Int(Utils.JSON_String(content, "PAGE_MAX")) : 0;
                    this.TOTAL_RECORDS = !Utils.JSON_String(content, "TOTAL_RECORDS").isEmpty() ? Utils.String2Int(Utils.JSON_String(content, "TOTAL_RECORDS")) : 0;
                    this.TOTAL_PAGES = !Utils.JSON_String(content, "TOTAL_PAGES").isEmpty() ? Utils.String2Int(Utils.JSON_String(content, "TOTAL_PAGES")) : 0;
                    // Done For Pagination Feature.
                } else {
                    // Null From Cloud Error.
                    this.ErrorMessage.append("CODE: <b>").append("X-NULL").append("</b><br>");
                    // When the reply is null the counters are not written, so they keep the values
                    // from the last call that got a reply.
                    this.ErrorMessage.append("MESSAGE: <b>").append("Sorry, Failed To Get Result From Server(").append(this.ServerURL).append(")!!").append("</b>").append(this.FailedResultTips);
                }
            } else {
                this.ErrorMessage.append("CODE: <b>").append("X-APP").append("</b><br>");
                this.ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!").append("</b>");
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
            this.ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            this.ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
        }
        return data;
    }

    /**
     * Returns app parameters for a company, narrowed by module code and keyword, through the same
     * request, parse and error steps as GetAppFCMProjects, with no pagination.
     */
    public List<SysAppParam> GetAppParams(String company, String modCode, String keyword) {
        List<SysAppParam> data = new ArrayList<>();
        ErrorMessage = new StringBuilder();
        try {
            // Check Important Info.
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                String targetURL = this.ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                // Global data.
                ListMultimap<String, String> query = ArrayListMultimap.create();
                query.put("action", "APP_PARAMS");
                query.put("company", company);
                // The key is "mod_code" with an underscore, unlike the single-word keys of the
                // other methods; the server matches these names exactly.
                query.put("mod_code", modCode);
                query.put("keyword", keyword);
                query.put("ls", "Y");
                JSONObject content = this.HttpRequestJSON(targetURL, this.AddGlobalParams(query, false), this.getMainPostObject().toString());
                if (content != null) {
                    // Now we are sure validate result, go to next step.
                    if (content.getString("CODE").equalsIgnoreCase("0")) {
                        if (content.get("RESULT") instanceof JSONArray) {
                            JSONArray itemList = content.getJSONArray("RESULT");
                            for (int i = 0; i < itemList.length(); i++) {
                                JSONObject item = itemList.getJSONObject(i);
                                if (item != null) {
                                    // Each item goes through JSONObjectConvert.JSON2APPPARAM;
                                    // nulls it returns are skipped without a message.
                                    SysAppParam dataObject = JSONObjectConvert.JSON2APPPARAM(item);
                                    if (dataObject != null) {
                                        data.add(dataObject);
                                    }
                                }
                            }
                        }
                    } else {
                        if (!content.getString("MESSAGE").isEmpty()) {
                            this.ErrorMessage.append("CODE: <b>").append(content.getString("CODE")).append("</b><br>");
                            this.ErrorMessage.append("MESSAGE: <b>").append(content.getString("MESSAGE")).append("</b>");
                        } else {
                            // No Message.
                            this.ErrorMessage.append("CODE: <b>").append(content.getString("CODE")).append("</b><br>");
                            this.ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                        }
                    }
                } else {
                    // Null From Cloud Error.
                    this.ErrorMessage.append("CODE: <b>").append("X-NULL").append("</b><br>");
                    this.ErrorMessage.append("MESSAGE: <b>").append("Sorry, Failed To Get Result From Server(").append(this.ServerURL).append(")!!").append("</b>").append(this.FailedResultTips);
                }
            } else {
                // Same guard as the other methods: both the app ID and the module must be set in
                // GLOBAL_SESSION before any request is made.
                this.ErrorMessage.append("CODE: <b>").append("X-APP").append("</b><br>");
                this.ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!").append("</b>");
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
            this.ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            this.ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
        }
        return data;
    }

    /**
     * Returns widget definitions for an app and page, asking the server for invisible ones as
     * well. Here page is a string filter sent as is, not a page number, and the pagination fields
     * are left unchanged.
     */
    public List<SysAppWidget> GetAppWidget(String app, String page, String keyword) {
        List<SysAppWidget> data = new ArrayList<>();
        ErrorMessage = new StringBuilder();
        try {
            // Check Important Info.
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                String targetURL = this.ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                // Global data.
                ListMultimap<String, String> query = ArrayListMultimap.create();
                query.put("action", "APPWIDGETLIST");
                query.put("app", app);
                query.put("page", page);
                query.put("keyword", keyword);
                // "N" asks for hidden entries as well, so callers that show only visible widgets
                // must filter the list themselves.
                query.put("only_visible", "N"); // Get Invisible Items.
                query.put("ls", "Y");
                // Sent on every call of this method, so each fetch carries the reset request; only
                // GetAppWidget and GetAppPayGates send it.
                query.put("mem-reset", "Y"); // Reset Memory Data.
                JSONObject content = this.HttpRequestJSON(targetURL, this.AddGlobalParams(query, false), this.getMainPostObject().toString());
                if (content != null) {
                    // Now we are sure validate result, go to next step.
                    if (content.getString("CODE").equalsIgnoreCase("0")) {
                        if (content.get("RESULT") instanceof JSONArray) {
                            JSONArray itemList = content.getJSONArray("RESULT");
                            for (int i = 0; i < itemList.length(); i++) {
                                JSONObject item = itemList.getJSONObject(i);
                                if (item != null) {
                                    // Converted with JSONObjectConvert.JSON2APPWIDGET; elements it
                                    // cannot convert and returns as null are dropped.
                                    SysAppWidget dataObject = JSONObjectConvert.JSON2APPWIDGET(item);
                                    if (dataObject != null) {
                                        data.add(dataObject);
                                    }
                                }
                            }
                        }
                    } else {
                        if (!content.getString("MESSAGE").isEmpty()) {
                            this.ErrorMessage.append("CODE: <b>").append(content.getString("CODE")).append("</b><br>");
                            this.ErrorMessage.append("MESSAGE: <b>").append(content.getString("MESSAGE")).append("</b>");
                        } else {
                            // No Message.
                            this.ErrorMessage.append("CODE: <b>").append(content.getString("CODE")).append("</b><br>");
                            this.ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                        }
                    }
                } else {
                    // Null From Cloud Error.
                    this.ErrorMessage.append("CODE: <b>").append("X-NULL").append("</b><br>");
                    this.ErrorMessage.append("MESSAGE: <b>").append("Sorry, Failed To Get Result From Server(").append(this.ServerURL).append(")!!").append("</b>").append(this.FailedResultTips);
                }
            } else {
                this.ErrorMessage.append("CODE: <b>").append("X-APP").append("</b><br>");
                this.ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!").append("</b>");
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
            this.ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            this.ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
        }
        return data;
    }

    /**
     * Returns payment gateway entries as raw JSONObjects with no conversion, filtered by keyword
     * and including invisible ones; the pagination fields are not touched.
     */
    public List<JSONObject> GetAppPayGates(String keyword) {
        List<JSONObject> data = new ArrayList<>();
        ErrorMessage = new StringBuilder();
        try {
            // Check Important Info.
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                String targetURL = this.ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                // Global data.
                ListMultimap<String, String> query = ArrayListMultimap.create();
                query.put("action", "APP_PAYGATE");
                query.put("keyword", keyword);
                // Like GetAppWidget, asks for invisible entries as well and also sends the reset
                // flag below.
                query.put("only_visible", "N"); // Get Invisible Items.
                query.put("ls", "Y");
                query.put("mem-reset", "Y"); // Reset Memory Data.
                JSONObject content = this.HttpRequestJSON(targetURL, this.AddGlobalParams(query, false), this.getMainPostObject().toString());
                if (content != null) {
                    // Now we are sure validate result, go to next step.
                    if (content.getString("CODE").equalsIgnoreCase("0")) {
                        if (content.get("RESULT") instanceof JSONArray) {
                            JSONArray itemList = content.getJSONArray("RESULT");
                            for (int i = 0; i < itemList.length(); i++) {
                                JSONObject item = itemList.getJSONObject(i);
                                if (item != null) {
                                    // Adds the JSONObject from the reply directly, so changes a
                                    // caller makes to it change the same object that is in the
                                    // parsed reply.
                                    data.add(item);
                                }
                            }
                        }
                    } else {
                        if (!content.getString("MESSAGE").isEmpty()) {
                            this.ErrorMessage.append("CODE: <b>").append(content.getString("CODE")).append("</b><br>");
                            this.ErrorMessage.append("MESSAGE: <b>").append(content.getString("MESSAGE")).append("</b>");
                        } else {
                            // No Message.
                            this.ErrorMessage.append("CODE: <b>").append(content.getString("CODE")).append("</b><br>");
                            this.ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                        }
                    }
                } else {
                    // Null From Cloud Error.
                    this.ErrorMessage.append("CODE: <b>").append("X-NULL").append("</b><br>");
                    this.ErrorMessage.append("MESSAGE: <b>").append("Sorry, Failed To Get Result From Server(").append(this.ServerURL).append(")!!").append("</b>").append(this.FailedResultTips);
                }
            } else {
                this.ErrorMessage.append("CODE: <b>").append("X-APP").append("</b><br>");
                this.ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!").append("</b>");
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
            this.ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            this.ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
        }
        return data;
    }

    /**
     * Returns log entries for a payment gateway as raw JSONObjects, chosen by gateway code and API
     * ID, with pagination values sent and the reply's counters copied into the pagination fields
     * like GetAppFCMTokens.
     */
    public List<JSONObject> GetAppPayGatesLogs(String code, String apiId, String keyword, int page, int pageMax, boolean pagination) {
        List<JSONObject> data = new ArrayList<>();
        ErrorMessage = new StringBuilder();
        try {
            // Check Important Info.
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                String targetURL = this.ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                // Global data.
                ListMultimap<String, String> query = ArrayListMultimap.create();
                query.put("action", "APP_PAYGATE_LOG");
                // code and apiId are sent under "paygate_code" and "paygate_apiid"; a null
                // argument goes into the multimap as is, and how it is sent depends on
                // AddGlobalParams and HttpRequestJSON.
                query.put("paygate_code", code);
                query.put("paygate_apiid", apiId);
                query.put("keyword", keyword);
                query.put("ls", "Y");
                query.put("page", String.valueOf(page)); // Pagination Feature.
                query.put("pagemax", String.valueOf(pageMax)); // Pagination Feature.
                query.put("pagination", (pagination ? "Y" : "N")); // Pagination Feature.
                JSONObject content = this.HttpRequestJSON(targetURL, this.AddGlobalParams(query, false), this.getMainPostObject().toString());
                if (content != null) {
                    // Now we are sure validate result, go to next step.
                    if (content.getString("CODE").equalsIgnoreCase("0")) {
                        if (content.get("RESULT") instanceof JSONArray) {
                            JSONArray itemList = content.getJSONArray("RESULT");
                            for (int i = 0; i < itemList.length(); i++) {
                                JSONObject item = itemList.getJSONObject(i);
                                if (item != null) {
                                    // No converter is used, so callers read fields from each log
                                    // entry by key themselves.
                                    data.add(item);
                                }
                            }
                        }
                    } else {
                        if (!content.getString("MESSAGE").isEmpty()) {
                            this.ErrorMessage.append("CODE: <b>").append(content.getString("CODE")).append("</b><br>");
                            this.ErrorMessage.append("MESSAGE: <b>").append(content.getString("MESSAGE")).append("</b>");
                        } else {
                            // No Message.
                            this.ErrorMessage.append("CODE: <b>").append(content.getString("CODE")).append("</b><br>");
                            this.ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                        }
                    }
                    // Written even when CODE is not "0", so after a failing reply the counters
                    // show what that reply held, or 0 where it left them out.
                    this.PAGE_NUM = !Utils.JSON_String(content, "PAGE").isEmpty() ? Utils.String2Int(Utils.JSON_String(content, "PAGE")) : 0;
                    this.PAGE_MAX = !Utils.JSON_String(content, "PAGE_MAX").isEmpty() ? Utils.String2Int(Utils.JSON_String(content, "PAGE_MAX")) : 0;
                    this.TOTAL_RECORDS = !Utils.JSON_String(content, "TOTAL_RECORDS").isEmpty() ? Utils.String2Int(Utils.JSON_String(content, "TOTAL_RECORDS")) : 0;
                    this.TOTAL_PAGES = !Utils.JSON_String(content, "TOTAL_PAGES").isEmpty() ? Utils.String2Int(Utils.JSON_String(content, "TOTAL_PAGES")) : 0;
                    // Done For Pagination Feature.
                } else {
                    // Null From Cloud Error.
                    this.ErrorMessage.append("CODE: <b>").append("X-NULL").append("</b><br>");
                    this.ErrorMessage.append("MESSAGE: <b>").append("Sorry, Failed To Get Result From Server(").append(this.ServerURL).append(")!!").append("</b>").append(this.FailedResultTips);
                }
            } else {
                this.ErrorMessage.append("CODE: <b>").append("X-APP").append("</b><br>");
                this.ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!").append("</b>");
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
            this.ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            this.ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
        }
        return data;
    }

    /**
     * Returns search words as raw JSONObjects filtered by keyword, with pagination values sent and
     * the four counters updated from any non-null reply.
     */
    public List<JSONObject> GetAppSearchWords(String keyword, int page, int pageMax, boolean pagination) {
        List<JSONObject> data = new ArrayList<>();
        ErrorMessage = new StringBuilder();
        try {
            // Check Important Info.
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                String targetURL = this.ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                // Global data.
                ListMultimap<String, String> query = ArrayListMultimap.create();
                query.put("action", "APP_SEARCH_WORDS");
                query.put("keyword", keyword);
                query.put("ls", "Y");
                // For example page 1 with pageMax 20 and pagination true sends "1", "20" and "Y";
                // the counters then show what the server says it returned, such as TOTAL_PAGES.
                query.put("page", String.valueOf(page)); // Pagination Feature.
                query.put("pagemax", String.valueOf(pageMax)); // Pagination Feature.
                query.put("pagination", (pagination ? "Y" : "N")); // Pagination Feature.
                JSONObject content = this.HttpRequestJSON(targetURL, this.AddGlobalParams(query, false), this.getMainPostObject().toString());
                if (content != null) {
                    // Now we are sure validate result, go to next step.
                    if (content.getString("CODE").equalsIgnoreCase("0")) {
                        if (content.get("RESULT") instanceof JSONArray) {
                            JSONArray itemList = content.getJSONArray("RESULT");
                            for (int i = 0; i < itemList.length(); i++) {
                                JSONObject item = itemList.getJSONObject(i);
                                if (item != null) {
                                    // Null elements are skipped; any other non-object element
                                    // makes getJSONObject throw, ending the loop with the items
                                    // gathered so far.
                                    data.add(item);
                                }
                            }
                        }
                    } else {
                        if (!content.getString("MESSAGE").isEmpty()) {
                            this.ErrorMessage.append("CODE: <b>").append(content.getString("CODE")).append("</b><br>");
                            this.ErrorMessage.append("MESSAGE: <b>").append(content.getString("MESSAGE")).append("</b>");
                        } else {
                            // No Message.
                            this.ErrorMessage.append("CODE: <b>").append(content.getString("CODE")).append("</b><br>");
                            this.ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                        }
                    }
                    // A caller paging through results can compare PAGE_NUM with TOTAL_PAGES after
                    // each call; both come back as 0 when the reply leaves them out or sends them
                    // empty.
                    this.PAGE_NUM = !Utils.JSON_String(content, "PAGE").isEmpty() ? Utils.String2Int(Utils.JSON_String(content, "PAGE")) : 0;
                    this.PAGE_MAX = !Utils.JSON_String(content, "PAGE_MAX").isEmpty() ? Utils.String2Int(Utils.JSON_String(content, "PAGE_MAX")) : 0;
                    this.TOTAL_RECORDS = !Utils.JSON_String(content, "TOTAL_RECORDS").isEmpty() ? Utils.String2Int(Utils.JSON_String(content, "TOTAL_RECORDS")) : 0;
                    this.TOTAL_PAGES = !Utils.JSON_String(content, "TOTAL_PAGES").isEmpty() ? Utils.String2Int(Utils.JSON_String(content, "TOTAL_PAGES")) : 0;
                    // Done For Pagination Feature.
                } else {
                    // Null From Cloud Error.
                    this.ErrorMessage.append("CODE: <b>").append("X-NULL").append("</b><br>");
                    this.ErrorMessage.append("MESSAGE: <b>").append("Sorry, Failed To Get Result From Server(").append(this.ServerURL).append(")!!").append("</b>").append(this.FailedResultTips);
                }
            } else {
                this.ErrorMessage.append("CODE: <b>").append("X-APP").append("</b><br>");
                this.ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!").append("</b>");
            }
        } catch (Exception ex) {
            // The catch leaves the pagination fields as they were before this call, since they are
            // written only after a reply is fully handled.
            ex.fillInStackTrace();
            this.ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            this.ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
        }
        // Holds whatever was gathered before an error, so a non-empty list can still come with an
        // X-0013 message.
        return data;
    }

}
