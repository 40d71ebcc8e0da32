/*
 * Each public method runs one lookup against the server and turns the JSON reply into a list of
 * model objects or a single model object. Every lookup takes the same path: check the session app
 * and module ids, build the URL from ServerURL and the upper-cased app id, put an action and one
 * filter in a multimap, pass them through AddGlobalParams to HttpRequestJSON with the main post
 * object as the body, then read CODE, MESSAGE and RESULT. Failures are never thrown to the caller
 * and are reported only through ErrorMessage. Each lookup replaces ErrorMessage on entry, so
 * callers must read it after a call and before the next one.
 */
package com.solrinix.genesis_core.control;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.solrinix.genesis_core.model.DEBOnlineCustMst;
import com.solrinix.genesis_core.model.WKSOrdDiary;
import com.solrinix.genesis_core.model.WKSOrdHdr;
import com.solrinix.genesis_core.model.WKSQuoteHdr;
import com.solrinix.genesis_core.model.WKSVehicles;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

// Lookups that query the server for order and quote headers, order diaries,
// vehicles and online customers, and convert the returned JSON into model objects.
public class ServerConnection {

    
    /**
     * Replaced by a fresh builder at the start of every lookup, so a reference kept from an
     * earlier call will not see later errors. If it is empty after a lookup, no error was
     * recorded. Otherwise it holds an HTML fragment such as CODE: <b>X-APP</b><br>MESSAGE:
     * <b>Sorry, App-ID is Missing!!</b>. All calls on one instance share this field, so lookups
     * running at the same time overwrite each other's messages.
     */
    public StringBuilder ErrorMessage = new StringBuilder();
    /**
     * The reference is final but the builder stays mutable. Its current text is appended after
     * every X-NULL message, so anything a caller puts in it appears after the failed-server text.
     */
    public final StringBuilder FailedResultTips = new StringBuilder();
    /**
     * Prefixed to the path with no separator added, so it needs its own trailing slash: a base
     * ending in "/api/" gives ".../api/V1/LOCAL-GET/ABC/" for app id "abc". A null value is
     * concatenated as the text null rather than throwing.
     */
    public String ServerURL;

    /**
     * Returns the diary entries the server sends for the given wksno and keyword, in the order of
     * the RESULT array. The list is never null. On failure it is empty, or it holds the entries
     * converted before the failure, and ErrorMessage says why. An empty list with an empty
     * ErrorMessage means the server answered CODE 0 with no usable entries.
     */
    public List<WKSOrdDiary> GetWKSOrderDiary(String wksno, String keyword) {

        List<WKSOrdDiary> result = new ArrayList<>();
        // Reset first so that a message left by an earlier lookup cannot be taken as a failure of
        // this one.
        this.ErrorMessage = new StringBuilder();

        try {
            // Both session values must be non-empty, and an empty module id also ends up in the
            // X-APP branch with the App-ID text. A null in either one throws NullPointerException,
            // which the catch below reports as X-0013.
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {

                // The app id is upper-cased into the path, so "abc" and "ABC" build the same URL.
                String request_url = this.ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                // Each key is used once here. Both filter values are put even when they are empty,
                // so the server decides what an empty filter matches.
                ListMultimap<String, String> params = ArrayListMultimap.create();
                params.put("action", "WKSORDDIARY");
                params.put("wksno", wksno);
                params.put("keyword", keyword);

                // The body is the text of getMainPostObject(), and the action and filters go in
                // through AddGlobalParams as the second argument. A null reply is handled below as
                // X-NULL, and any exception goes to the catch.
                JSONObject json_response = this.HttpRequestJSON(request_url, AddGlobalParams(params, false), getMainPostObject().toString());

                if (json_response != null) {

                    // getString throws when CODE is absent, which sends the call to the catch with
                    // X-0013 instead of reporting the server's own message.
                    String responseCode = json_response.getString("CODE");

                    // Only the text 0 counts as success. Any other code, including "00" or " 0",
                    // goes to the error branch.
                    if (responseCode.equalsIgnoreCase("0")) {

                        // A missing RESULT makes get throw and ends in X-0013. A RESULT that is
                        // present but is not an array, such as a single object, leaves the list
                        // empty with no error message.
                        if (json_response.get("RESULT") instanceof JSONArray) {

                            JSONArray jResult = json_response.getJSONArray("RESULT");

                            // An element that is not an object makes getJSONObject throw. The
                            // catch then returns the list with only the earlier elements: if the
                            // third of five fails, two entries come back together with an X-0013
                            // message.
                            for (int i = 0; i < jResult.length(); ++i) {

                                JSONObject jActualResult = jResult.getJSONObject(i);

                                if (jActualResult != null) {

                                    // Conversions that return null are dropped without a message,
                                    // so the list can be shorter than RESULT.
                                    WKSOrdDiary temp = JSONObjectConvert.JSON2WKSORDDIARY(jActualResult);

                                    if (temp != null) {
                                        result.add(temp);
                                    }

                                }

                            }
                        }

                    } else {
                        // MESSAGE must be present: if the key is missing, getString throws and the
                        // X-0013 path reports the exception instead. The fallback text below is
                        // used only when MESSAGE is an empty string.
                        if (!json_response.getString("MESSAGE").isEmpty()) {
                            // A reply with CODE "7" and MESSAGE "Not found" builds CODE:
                            // <b>7</b><br>MESSAGE: <b>Not found</b>.
                            this.ErrorMessage.append("CODE: <b>").append(json_response.getString("CODE"))
                                    .append("</b><br>");
                            this.ErrorMessage.append("MESSAGE: <b>").append(json_response.getString("MESSAGE"))
                                    .append("</b>");

                        } else {
                            this.ErrorMessage.append("CODE: <b>").append(json_response.getString("CODE"))
                                    .append("</b><br>");
                            this.ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!")
                                    .append("</b>");
                        }
                    }

                } else {
                    // Reached when HttpRequestJSON returns null. The message names ServerURL so
                    // the base address that failed is visible, then appends FailedResultTips.
                    this.ErrorMessage.append("CODE: <b>").append("X-NULL").append("</b><br>");
                    this.ErrorMessage.append("MESSAGE: <b>").append("Sorry, Failed To Get Result From Server(")
                            .append(this.ServerURL).append(")!!").append("</b>").append(this.FailedResultTips);

                }

            } else {
                // The app and module checks share this code, so X-APP does not say which of the
                // two was empty.
                this.ErrorMessage.append("CODE: <b>").append("X-APP").append("</b><br>");
                this.ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!").append("</b>");
            }

        } catch (Exception ex) {

            // Nothing is logged or rethrown, so the exception reaches the caller only through
            // ErrorMessage.
            ex.fillInStackTrace();

            this.ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            // getMessage() may return null, which StringBuilder appends as the text null, giving
            // MESSAGE: <b>null</b>.
            this.ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");

        }

        // Entries added before a failure are still returned, so callers should check ErrorMessage
        // and not rely on list size alone.
        return result;

    }
    
    /**
     * Returns order headers for a keyword. It takes the same steps as the diary lookup, sending
     * action WKSORDHDR with the keyword as the only filter. The list is never null, and it can be
     * partial when an element fails partway through.
     */
    public List<WKSOrdHdr> GetWKSOrderHeader(String keyword) {

        List<WKSOrdHdr> result = new ArrayList<>();
        // Cleared on entry so that only this lookup's failure is visible afterwards.
        this.ErrorMessage = new StringBuilder();

        try {
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {

                String request_url = this.ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                ListMultimap<String, String> params = ArrayListMultimap.create();
                params.put("action", "WKSORDHDR");
                params.put("keyword", keyword);

                // The keyword is put into the parameters even when it is empty. HttpRequestJSON
                // returning null leads to X-NULL below.
                JSONObject json_response = this.HttpRequestJSON(request_url, AddGlobalParams(params, false), getMainPostObject().toString());

                if (json_response != null) {

                    // A missing CODE throws here and becomes X-0013.
                    String responseCode = json_response.getString("CODE");

                    // The comparison ignores case, but only the single character 0 passes.
                    if (responseCode.equalsIgnoreCase("0")) {

                        // A non-array RESULT gives an empty list with no message, so it looks the
                        // same as a search that matched nothing.
                        if (json_response.get("RESULT") instanceof JSONArray) {

                            JSONArray jResult = json_response.getJSONArray("RESULT");

                            for (int i = 0; i < jResult.length(); ++i) {

                                JSONObject jActualResult = jResult.getJSONObject(i);

                                if (jActualResult != null) {

                                    // Null conversions are skipped, so RESULT entries the
                                    // converter rejects vanish without any error text.
                                    WKSOrdHdr temp = JSONObjectConvert.JSON2WKSORDHDR(jActualResult);

                                    if (temp != null) {
                                        result.add(temp);
                                    }

                                }

                            }
                        }

                    } else {
                        // The fallback text below appears only for an empty MESSAGE. A missing
                        // MESSAGE throws and is reported as X-0013.
                        if (!json_response.getString("MESSAGE").isEmpty()) {
                            this.ErrorMessage.append("CODE: <b>").append(json_response.getString("CODE"))
                                    .append("</b><br>");
                            this.ErrorMessage.append("MESSAGE: <b>").append(json_response.getString("MESSAGE"))
                                    .append("</b>");

                        } else {
                            this.ErrorMessage.append("CODE: <b>").append(json_response.getString("CODE"))
                                    .append("</b><br>");
                            this.ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!")
                                    .append("</b>");
                        }
                    }

                } else {
                    // The X-NULL text includes the configured ServerURL and then whatever
                    // FailedResultTips holds at this moment.
                    this.ErrorMessage.append("CODE: <b>").append("X-NULL").append("</b><br>");
                    this.ErrorMessage.append("MESSAGE: <b>").append("Sorry, Failed To Get Result From Server(")
                            .append(this.ServerURL).append(")!!").append("</b>").append(this.FailedResultTips);

                }

            } else {
                this.ErrorMessage.append("CODE: <b>").append("X-APP").append("</b><br>");
                this.ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!").append("</b>");
            }

        } catch (Exception ex) {

            ex.fillInStackTrace();

            // The catch keeps any headers already added, so a partial list can come back with this
            // message.
            this.ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            this.ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");

        }

        return result;

    }
    
    /**
     * Returns quote headers for a keyword using action WKSQUOTEHDR on the V1/LOCAL-GET path.
     * Success, error and partial-result handling follow the order-header lookup exactly.
     */
    public List<WKSQuoteHdr> GetWKSQuoteHeader(String keyword) {

        List<WKSQuoteHdr> result = new ArrayList<>();
        this.ErrorMessage = new StringBuilder();

        try {
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {

                String request_url = this.ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                ListMultimap<String, String> params = ArrayListMultimap.create();
                params.put("action", "WKSQUOTEHDR");
                params.put("keyword", keyword);

                // The same parameter steps as the other lookups. Only the action value decides
                // which kind of record the server returns.
                JSONObject json_response = this.HttpRequestJSON(request_url, AddGlobalParams(params, false), getMainPostObject().toString());

                if (json_response != null) {

                    String responseCode = json_response.getString("CODE");

                    // A non-zero code skips RESULT entirely, so no quotes are returned even if the
                    // reply carries some.
                    if (responseCode.equalsIgnoreCase("0")) {

                        if (json_response.get("RESULT") instanceof JSONArray) {

                            JSONArray jResult = json_response.getJSONArray("RESULT");

                            for (int i = 0; i < jResult.length(); ++i) {

                                // A non-object element throws here, and earlier quotes stay in the
                                // returned list.
                                JSONObject jActualResult = jResult.getJSONObject(i);

                                if (jActualResult != null) {

                                    // A null conversion is dropped, and no error is recorded for
                                    // it.
                                    WKSQuoteHdr temp = JSONObjectConvert.JSON2WKSQUOTEHDR(jActualResult);

                                    if (temp != null) {
                                        result.add(temp);
                                    }

                                }

                            }
                        }

                    } else {
                        if (!json_response.getString("MESSAGE").isEmpty()) {
                            this.ErrorMessage.append("CODE: <b>").append(json_response.getString("CODE"))
                                    .append("</b><br>");
                            this.ErrorMessage.append("MESSAGE: <b>").append(json_response.getString("MESSAGE"))
                                    .append("</b>");

                        } else {
                            this.ErrorMessage.append("CODE: <b>").append(json_response.getString("CODE"))
                                    .append("</b><br>");
                            this.ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!")
                                    .append("</b>");
                        }
                    }

                } else {
                    // Reached only when no JSON reply was produced. A reply with an error code
                    // goes to the branch above instead.
                    this.ErrorMessage.append("CODE: <b>").append("X-NULL").append("</b><br>");
                    this.ErrorMessage.append("MESSAGE: <b>").append("Sorry, Failed To Get Result From Server(")
                            .append(this.ServerURL).append(")!!").append("</b>").append(this.FailedResultTips);

                }

            } else {
                this.ErrorMessage.append("CODE: <b>").append("X-APP").append("</b><br>");
                this.ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!").append("</b>");
            }

        } catch (Exception ex) {

            ex.fillInStackTrace();

            // Any exception from the request, from parsing or from conversion lands here with the
            // fixed code X-0013.
            this.ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            this.ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");

        }

        return result;

    }
    
    /**
     * Returns one vehicle for a registration number, or null. It shares action WKSVEHICLES with
     * GetWKSVehicles and differs only in sending regno instead of keyword. Null comes back on
     * every failure and also when RESULT is empty or not an array, so only ErrorMessage separates
     * "not found" from an error.
     */
    public WKSVehicles GetWKSVehicle(String regno) {

        // Stays null unless at least one RESULT element is an object and is converted.
        WKSVehicles result = null;
        this.ErrorMessage = new StringBuilder();

        try {
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {

                String request_url = this.ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                ListMultimap<String, String> params = ArrayListMultimap.create();
                params.put("action", "WKSVEHICLES");
                // The regno filter is put even when it is empty, and the server decides what it
                // matches.
                params.put("regno", regno);

                JSONObject json_response = this.HttpRequestJSON(request_url, AddGlobalParams(params, false), getMainPostObject().toString());

                if (json_response != null) {

                    String responseCode = json_response.getString("CODE");

                    if (responseCode.equalsIgnoreCase("0")) {

                        if (json_response.get("RESULT") instanceof JSONArray) {

                            JSONArray jResult = json_response.getJSONArray("RESULT");

                            // Each pass overwrites result, so the last element wins: with three
                            // elements only the third one's conversion is returned.
                            for (int i = 0; i < jResult.length(); ++i) {

                                JSONObject jActualResult = jResult.getJSONObject(i);

                                if (jActualResult != null) {

                                    // There is no null filter here, so if the converter returns
                                    // null for the last element the method returns null even when
                                    // earlier elements converted.
                                    result = JSONObjectConvert.JSON2WKSVEHICLE(jActualResult);

                                }

                            }
                        }

                    } else {
                        if (!json_response.getString("MESSAGE").isEmpty()) {
                            this.ErrorMessage.append("CODE: <b>").append(json_response.getString("CODE"))
                                    .append("</b><br>");
                            this.ErrorMessage.append("MESSAGE: <b>").append(json_response.getString("MESSAGE"))
                                    .append("</b>");

                        } else {
                            this.ErrorMessage.append("CODE: <b>").append(json_response.getString("CODE"))
                                    .append("</b><br>");
                            this.ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!")
                                    .append("</b>");
                        }
                    }

                } else {
                    // The same X-NULL text as the list lookups, and the result stays null.
                    this.ErrorMessage.append("CODE: <b>").append("X-NULL").append("</b><br>");
                    this.ErrorMessage.append("MESSAGE: <b>").append("Sorry, Failed To Get Result From Server(")
                            .append(this.ServerURL).append(")!!").append("</b>").append(this.FailedResultTips);

                }

            } else {
                this.ErrorMessage.append("CODE: <b>").append("X-APP").append("</b><br>");
                this.ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!").append("</b>");
            }

        } catch (Exception ex) {

            ex.fillInStackTrace();

            this.ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            // An exception during the loop can leave result holding an earlier vehicle while
            // ErrorMessage reports X-0013, so check the message before trusting a non-null result.
            this.ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");

        }

        return result;

    }
    
    /**
     * Returns every vehicle matching a keyword. It uses the same action as GetWKSVehicle but sends
     * keyword instead of regno, and it collects all converted elements rather than keeping the
     * last one.
     */
    public List<WKSVehicles> GetWKSVehicles(String keyword) {

        List<WKSVehicles> result = new ArrayList<>();
        this.ErrorMessage = new StringBuilder();

        try {
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {

                String request_url = this.ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                ListMultimap<String, String> params = ArrayListMultimap.create();
                params.put("action", "WKSVEHICLES");
                // Only the filter name differs from the single-vehicle lookup, so the server must
                // tell regno from keyword by the parameter name.
                params.put("keyword", keyword);

                JSONObject json_response = this.HttpRequestJSON(request_url, AddGlobalParams(params, false), getMainPostObject().toString());

                if (json_response != null) {

                    String responseCode = json_response.getString("CODE");

                    if (responseCode.equalsIgnoreCase("0")) {

                        if (json_response.get("RESULT") instanceof JSONArray) {

                            JSONArray jResult = json_response.getJSONArray("RESULT");

                            for (int i = 0; i < jResult.length(); ++i) {

                                JSONObject jActualResult = jResult.getJSONObject(i);

                                if (jActualResult != null) {

                                    // Unlike GetWKSVehicle, null conversions are filtered out here
                                    // instead of being returned.
                                    WKSVehicles temp = JSONObjectConvert.JSON2WKSVEHICLE(jActualResult);

                                    if (temp != null) {
                                        result.add(temp);
                                    }

                                }

                            }
                        }

                    } else {
                        if (!json_response.getString("MESSAGE").isEmpty()) {
                            this.ErrorMessage.append("CODE: <b>").append(json_response.getString("CODE"))
                                    .append("</b><br>");
                            this.ErrorMessage.append("MESSAGE: <b>").append(json_response.getString("MESSAGE"))
                                    .append("</b>");

                        } else {
                            this.ErrorMessage.append("CODE: <b>").append(json_response.getString("CODE"))
                                    .append("</b><br>");
                            this.ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!")
                                    .append("</b>");
                        }
                    }

                } else {
                    // An absent reply leaves the list empty and records X-NULL together with
                    // FailedResultTips.
                    this.ErrorMessage.append("CODE: <b>").append("X-NULL").append("</b><br>");
                    this.ErrorMessage.append("MESSAGE: <b>").append("Sorry, Failed To Get Result From Server(")
                            .append(this.ServerURL).append(")!!").append("</b>").append(this.FailedResultTips);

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

        return result;

    }
    
    /**
     * Returns online customers matching a keyword. Unlike the two single-customer lookups below,
     * it calls the V1/LOCAL-ACCOUNTS path rather than V1/LOCAL-GET, while still sending action
     * ONLINECUST.
     */
    public List<DEBOnlineCustMst> GetDEBOnlineCustomer(String keyword) {

        List<DEBOnlineCustMst> result = new ArrayList<>();
        this.ErrorMessage = new StringBuilder();

        try {
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {

                // The path segment is the only place this lookup differs from GetDEBOnlineCust in
                // how the URL is built.
                String request_url = this.ServerURL + "V1/LOCAL-ACCOUNTS/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                ListMultimap<String, String> params = ArrayListMultimap.create();
                params.put("action", "ONLINECUST");
                params.put("keyword", keyword);

                JSONObject json_response = this.HttpRequestJSON(request_url, AddGlobalParams(params, false), getMainPostObject().toString());

                if (json_response != null) {

                    String responseCode = json_response.getString("CODE");

                    if (responseCode.equalsIgnoreCase("0")) {

                        if (json_response.get("RESULT") instanceof JSONArray) {

                            JSONArray jResult = json_response.getJSONArray("RESULT");

                            for (int i = 0; i < jResult.length(); ++i) {

                                JSONObject jActualResult = jResult.getJSONObject(i);

                                if (jActualResult != null) {

                                    // Each element goes through the same converter the
                                    // single-customer lookups use, and null results are dropped.
                                    DEBOnlineCustMst temp = JSONObjectConvert.JSON2DEBONLINECUSTMST(jActualResult);

                                    if (temp != null) {
                                        result.add(temp);
                                    }

                                }

                            }
                        }

                    } else {
                        if (!json_response.getString("MESSAGE").isEmpty()) {
                            this.ErrorMessage.append("CODE: <b>").append(json_response.getString("CODE"))
                                    .append("</b><br>");
                            this.ErrorMessage.append("MESSAGE: <b>").append(json_response.getString("MESSAGE"))
                                    .append("</b>");

                        } else {
                            this.ErrorMessage.append("CODE: <b>").append(json_response.getString("CODE"))
                                    .append("</b><br>");
                            this.ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!")
                                    .append("</b>");
                        }
                    }

                } else {
                    this.ErrorMessage.append("CODE: <b>").append("X-NULL").append("</b><br>");
                    // The X-NULL message names ServerURL even though this lookup uses the
                    // LOCAL-ACCOUNTS path.
                    this.ErrorMessage.append("MESSAGE: <b>").append("Sorry, Failed To Get Result From Server(")
                            .append(this.ServerURL).append(")!!").append("</b>").append(this.FailedResultTips);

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

        return result;

    }
    
    /**
     * Returns the online customer for an account on the V1/LOCAL-GET path with action ONLINECUST,
     * or null. As with GetWKSVehicle, null covers both "no match" and every failure, and
     * ErrorMessage tells them apart.
     */
    public DEBOnlineCustMst GetDEBOnlineCust(String account) {

        DEBOnlineCustMst result = null;
        this.ErrorMessage = new StringBuilder();

        try {
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {

                String request_url = this.ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                ListMultimap<String, String> params = ArrayListMultimap.create();
                params.put("action", "ONLINECUST");
                // Only the parameter name account separates this request from the cellphone lookup
                // below.
                params.put("account", account);

                JSONObject json_response = this.HttpRequestJSON(request_url, AddGlobalParams(params, false), getMainPostObject().toString());

                if (json_response != null) {

                    String responseCode = json_response.getString("CODE");

                    if (responseCode.equalsIgnoreCase("0")) {

                        if (json_response.get("RESULT") instanceof JSONArray) {

                            JSONArray jResult = json_response.getJSONArray("RESULT");

                            // Every element overwrites result, so if the server returns several
                            // customers only the last one's conversion is kept.
                            for (int i = 0; i < jResult.length(); ++i) {

                                JSONObject jActualResult = jResult.getJSONObject(i);

                                if (jActualResult != null) {

                                    // No null check is made, so a last element the converter
                                    // rejects makes the method return null.
                                    result = JSONObjectConvert.JSON2DEBONLINECUSTMST(jActualResult);

                                }

                            }
                        }

                    } else {
                        if (!json_response.getString("MESSAGE").isEmpty()) {
                            this.ErrorMessage.append("CODE: <b>").append(json_response.getString("CODE"))
                                    .append("</b><br>");
                            this.ErrorMessage.append("MESSAGE: <b>").append(json_response.getString("MESSAGE"))
                                    .append("</b>");

                        } else {
                            this.ErrorMessage.append("CODE: <b>").append(json_response.getString("CODE"))
                                    .append("</b><br>");
                            this.ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!")
                                    .append("</b>");
                        }
                    }

                } else {
                    this.ErrorMessage.append("CODE: <b>").append("X-NULL").append("</b><br>");
                    this.ErrorMessage.append("MESSAGE: <b>").append("Sorry, Failed To Get Result From Server(")
                            .append(this.ServerURL).append(")!!").append("</b>").append(this.FailedResultTips);

                }

            } else {
                this.ErrorMessage.append("CODE: <b>").append("X-APP").append("</b><br>");
                this.ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!").append("</b>");
            }

        } catch (Exception ex) {

            ex.fillInStackTrace();

            this.ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            // An earlier customer may already be held in result when this runs, so a non-null
            // return together with X-0013 is possible.
            this.ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");

        }

        return result;

    }
    
    /**
     * Returns the online customer for a cellphone number, or null. It matches GetDEBOnlineCust
     * except for the cellphone parameter name.
     */
    public DEBOnlineCustMst GetDEBOnlineCust_ByCell(String cellphone) {

        DEBOnlineCustMst result = null;
        this.ErrorMessage = new StringBuilder();

        try {
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {

                String request_url = this.ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                ListMultimap<String, String> params = ArrayListMultimap.create();
                params.put("action", "ONLINECUST");
                // The number is passed exactly as given, and any formatting the server needs must
                // already be applied by the caller.
                params.put("cellphone", cellphone);

                JSONObject json_response = this.HttpRequestJSON(request_url, AddGlobalParams(params, false), getMainPostObject().toString());

                if (json_response != null) {

                    String responseCode = json_response.getString("CODE");

                    if (responseCode.equalsIgnoreCase("0")) {

                        if (json_response.get("RESULT") instanceof JSONArray) {

                            JSONArray jResult = json_response.getJSONArray("RESULT");

                            // As in the account lookup, the last RESULT element wins and an empty
                            // array returns null with no message.
                            for (int i = 0; i < jResult.length(); ++i) {

                                JSONObject jActualResult = jResult.getJSONObject(i);

                                if (jActualResult != null) {

                                    result = JSONObjectConvert.JSON2DEBONLINECUSTMST(jActualResult);

                                }

                            }
                        }

                    } else {
                        if (!json_response.getString("MESSAGE").isEmpty()) {
                            this.ErrorMessage.append("CODE: <b>").append(json_response.getString("CODE"))
                                    .append("</b><br>");
                            this.ErrorMessage.append("MESSAGE: <b>").append(json_response.getString("MESSAGE"))
                                    .append("</b>");

                        } else {
                            this.ErrorMessage.append("CODE: <b>").append(json_response.getString("CODE"))
                                    .append("</b><br>");
                            this.ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!")
                                    .append("</b>");
                        }
                    }

                } else {
                    this.ErrorMessage.append("CODE: <b>").append("X-NULL").append("</b><br>");
                    this.ErrorMessage.append("MESSAGE: <b>").append("Sorry, Failed To Get Result From Server(")
                            .append(this.ServerURL).append(")!!").append("</b>").append(this.FailedResultTips);

                }

            } else {
                this.ErrorMessage.append("CODE: <b>").append("X-APP").append("</b><br>");
                this.ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!").append("</b>");
            }

        } catch (Exception ex) {

            ex.fillInStackTrace();

            this.ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            // Exceptions are reported only here, and a result set earlier in the loop is still
            // returned.
            this.ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");

        }

        return result;

    }
    
    
}
