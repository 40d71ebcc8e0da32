/*
 * Wraps one server's JSON endpoints behind blocking calls that read lookup lists and write or
 * delete records. Every method builds a URL from ServerURL, a fixed path and the upper-cased
 * GLOBAL_SESSION.CURRENT_APPID, then puts an action name and fields in a Guava ListMultimap. It
 * passes them through AddGlobalParams to HttpRequestJSON together with getMainPostObject(). It
 * reads the CODE, MESSAGE and RESULT or VIPNUM keys of the reply. The four Get methods return a
 * list and report failure through the shared ErrorMessage field. The save and remove methods
 * return a three-slot SparseArray holding a code, a message and an extra value.
 */
package com.solrinix.genesis_core.control;

import android.util.SparseArray;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.solrinix.genesis_core.model.DEBOnlineCustMst;
import com.solrinix.genesis_core.model.WKSLocation;
import com.solrinix.genesis_core.model.WKSNotesTemplates;
import com.solrinix.genesis_core.model.WKSOrdLog;
import com.solrinix.genesis_core.model.WKSStatus;
import com.solrinix.genesis_core.model.WKSVehicles;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds per-instance state that every call reads or rewrites, so calls on one instance should not
 * overlap. If they do, ErrorMessage may no longer describe the call the caller just made.
 */
public class ServerConnection
{
    /**
     * Final and never changed in this class. Its text is added to the end of the X-NULL message
     * that the Get methods build when HttpRequestJSON returns null.
     */
    public final StringBuilder FailedResultTips = new StringBuilder();
    /**
     * Prefixed directly to "V1/LOCAL-GET/" or "V1/LOCAL-PUT/" with no separator added. For
     * example, "base/" and app id "abc" give "base/V1/LOCAL-GET/ABC/", so any trailing slash must
     * already be part of this value.
     */
    public String ServerURL;
    /**
     * The Get methods replace this with a new builder on every call, so a reference taken earlier
     * keeps the old text. It stays empty on success and holds one "CODE: <b>…</b><br>MESSAGE:
     * <b>…</b>" HTML fragment on failure.
     */
    public StringBuilder ErrorMessage = new StringBuilder();

    /**
     * Returns the order-log rows matching KeyWords, converted by JSONObjectConvert.JSON2WKSORDLOG.
     * If the list is empty, check ErrorMessage to tell "no rows" from a failure. Rows parsed
     * before an exception are still returned, together with an X-0013 message.
     */
    public List<WKSOrdLog> GetWKSOrderLog(String KeyWords)
    {
        // This is the read path; the save and remove methods use LOCAL-PUT instead.
        String uRL = this.ServerURL + "V1/LOCAL-GET/";
        ListMultimap<String, String> params;
        JSONObject requestObject;

        List<WKSOrdLog> ret_value = new ArrayList<WKSOrdLog>();

        // Replaced before the app-id check, so even the X-APP early return leaves only this call's
        // message.
        this.ErrorMessage = new StringBuilder();

        try {
            // The read calls need both the app id and the module set, while the write calls check
            // only the app id.
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                this.ErrorMessage.append("CODE: <b>X-APP</b><br>");
                this.ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!").append("</b>");
                return ret_value;
            }

            // Upper-cased so that "abc" and "ABC" reach the same path segment.
            uRL += GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

            // The action value is sent exactly as written, mixed case included. The keyword is
            // passed through unchanged, and ArrayListMultimap also accepts a null value here.
            params = ArrayListMultimap.create();
            params.put("action", "WKSOrdLog");
            params.put("keyword", KeyWords);

            // Blocks until HttpRequestJSON returns, so call this off the UI thread if
            // HttpRequestJSON does network I/O.
            requestObject = HttpRequestJSON(uRL, this.AddGlobalParams(params, false), getMainPostObject().toString());

            if (requestObject != null) {
                // Only a CODE of "0", compared without regard to case, counts as success. With
                // org.json, a missing CODE key makes getString throw, and the catch then reports
                // X-0013.
                if (requestObject.getString("CODE").equalsIgnoreCase("0")) {
                    // A RESULT that is an object, a string or JSON null is skipped silently,
                    // giving an empty list and an empty ErrorMessage. A missing RESULT key makes
                    // get throw instead.
                    if (requestObject.get("RESULT") instanceof JSONArray) {
                        JSONArray resultArray = requestObject.getJSONArray("RESULT");
                        // Items keep the server's order. getJSONObject throws on an element that
                        // is not an object, which ends the loop but keeps the rows already added.
                        for (int i = 0; i < resultArray.length(); i++) {
                            JSONObject resultItem = resultArray.getJSONObject(i);
                            if (resultItem != null) {
                                // A null from the converter drops that row without adding any
                                // error text.
                                WKSOrdLog wksordlog = JSONObjectConvert.JSON2WKSORDLOG(resultItem);
                                if (wksordlog != null) {
                                    ret_value.add(wksordlog);
                                }
                            }
                        }
                    }
                } else {
                    // An empty MESSAGE is replaced by the fixed "[CLOUD]" placeholder, so the user
                    // always sees some text beside the CODE.
                    if (!requestObject.getString("MESSAGE").isEmpty()) {
                        this.ErrorMessage.append("CODE: <b>").append(requestObject.getString("CODE")).append("</b><br>");
                        this.ErrorMessage.append("MESSAGE: <b>").append(requestObject.getString("MESSAGE")).append("</b>");
                    } else {
                        this.ErrorMessage.append("CODE: <b>").append(requestObject.getString("CODE")).append("</b><br>");
                        this.ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                    }
                }
            } else {
                // The null reply is reported with the configured ServerURL and then
                // FailedResultTips, which is appended after the closing bold tag.
                this.ErrorMessage.append("CODE: <b>").append("X-NULL").append("</b><br>");
                this.ErrorMessage.append("MESSAGE: <b>").append("Sorry, Failed To Get Result From Server(").append(this.ServerURL).append(")!!").append("</b>").append(this.FailedResultTips);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            // Any exception in the block, from JSON access, conversion or HttpRequestJSON, ends up
            // here. If e.getMessage() is null, StringBuilder appends the text "null".
            this.ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            this.ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }

        // Reached on success and after every failure except X-APP, which returns earlier with the
        // same empty list.
        return ret_value;
    }

    /**
     * Same flow as GetWKSOrderLog, with action "WKSLOCATION" and rows built by
     * JSONObjectConvert.JSON2WKSLocation. An empty list with an empty ErrorMessage means the call
     * succeeded but no usable rows came back.
     */
    public List<WKSLocation> GetWKSLocation(String KeyWords)
    {
        String uRL = this.ServerURL + "V1/LOCAL-GET/";
        ListMultimap<String, String> params;
        JSONObject requestObject;

        List<WKSLocation> ret_value = new ArrayList<WKSLocation>();

        this.ErrorMessage = new StringBuilder();

        try {
            // Both session values must be non-empty. If either is empty, no request is made and
            // X-APP is reported.
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                this.ErrorMessage.append("CODE: <b>X-APP</b><br>");
                this.ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!").append("</b>");
                return ret_value;
            }

            uRL += GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

            params = ArrayListMultimap.create();
            params.put("action", "WKSLOCATION");
            params.put("keyword", KeyWords);

            requestObject = HttpRequestJSON(uRL, this.AddGlobalParams(params, false), getMainPostObject().toString());

            if (requestObject != null) {
                // With org.json, getString turns a numeric CODE of 0 into the text "0", so a
                // number 0 is also treated as success.
                if (requestObject.getString("CODE").equalsIgnoreCase("0")) {
                    if (requestObject.get("RESULT") instanceof JSONArray) {
                        JSONArray resultArray = requestObject.getJSONArray("RESULT");
                        for (int i = 0; i < resultArray.length(); i++) {
                            JSONObject resultItem = resultArray.getJSONObject(i);
                            if (resultItem != null) {
                                WKSLocation wkslocation = JSONObjectConvert.JSON2WKSLocation(resultItem);
                                if (wkslocation != null) {
                                    ret_value.add(wkslocation);
                                }
                            }
                        }
                    }
                } else {
                    if (!requestObject.getString("MESSAGE").isEmpty()) {
                        this.ErrorMessage.append("CODE: <b>").append(requestObject.getString("CODE")).append("</b><br>");
                        this.ErrorMessage.append("MESSAGE: <b>").append(requestObject.getString("MESSAGE")).append("</b>");
                    } else {
                        this.ErrorMessage.append("CODE: <b>").append(requestObject.getString("CODE")).append("</b><br>");
                        this.ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                    }
                }
            } else {
                this.ErrorMessage.append("CODE: <b>").append("X-NULL").append("</b><br>");
                this.ErrorMessage.append("MESSAGE: <b>").append("Sorry, Failed To Get Result From Server(").append(this.ServerURL).append(")!!").append("</b>").append(this.FailedResultTips);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            this.ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            this.ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }

        return ret_value;
    }

    /**
     * Same flow as GetWKSOrderLog, with action "WKSSTATUS" and rows built by
     * JSONObjectConvert.JSON2WKSStatus.
     */
    public List<WKSStatus> GetWKSStatus(String KeyWords)
    {
        String uRL = this.ServerURL + "V1/LOCAL-GET/";
        ListMultimap<String, String> params;
        JSONObject requestObject;

        List<WKSStatus> ret_value = new ArrayList<WKSStatus>();

        // Resets the shared error text so that an earlier call's failure does not carry over into
        // this one.
        this.ErrorMessage = new StringBuilder();

        try {
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                this.ErrorMessage.append("CODE: <b>X-APP</b><br>");
                this.ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!").append("</b>");
                return ret_value;
            }

            uRL += GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

            params = ArrayListMultimap.create();
            params.put("action", "WKSSTATUS");
            params.put("keyword", KeyWords);

            requestObject = HttpRequestJSON(uRL, this.AddGlobalParams(params, false), getMainPostObject().toString());

            if (requestObject != null) {
                // A non-zero CODE, for example "E01", leads to the message branch, and the
                // returned list stays empty.
                if (requestObject.getString("CODE").equalsIgnoreCase("0")) {
                    if (requestObject.get("RESULT") instanceof JSONArray) {
                        JSONArray resultArray = requestObject.getJSONArray("RESULT");
                        for (int i = 0; i < resultArray.length(); i++) {
                            JSONObject resultItem = resultArray.getJSONObject(i);
                            if (resultItem != null) {
                                WKSStatus wksstatus = JSONObjectConvert.JSON2WKSStatus(resultItem);
                                if (wksstatus != null) {
                                    ret_value.add(wksstatus);
                                }
                            }
                        }
                    }
                } else {
                    if (!requestObject.getString("MESSAGE").isEmpty()) {
                        this.ErrorMessage.append("CODE: <b>").append(requestObject.getString("CODE")).append("</b><br>");
                        this.ErrorMessage.append("MESSAGE: <b>").append(requestObject.getString("MESSAGE")).append("</b>");
                    } else {
                        this.ErrorMessage.append("CODE: <b>").append(requestObject.getString("CODE")).append("</b><br>");
                        this.ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                    }
                }
            } else {
                this.ErrorMessage.append("CODE: <b>").append("X-NULL").append("</b><br>");
                this.ErrorMessage.append("MESSAGE: <b>").append("Sorry, Failed To Get Result From Server(").append(this.ServerURL).append(")!!").append("</b>").append(this.FailedResultTips);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            this.ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            this.ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }

        return ret_value;
    }

    /**
     * Like the other Get methods, but it also sends NoteType as "notetype" next to the keyword,
     * and rows are built by JSONObjectConvert.JSON2WKSNOTESTEMP.
     */
    public List<WKSNotesTemplates> GetWKSNotesTemp(String NoteType, String KeyWords)
    {
        String uRL = this.ServerURL + "V1/LOCAL-GET/";
        ListMultimap<String, String> params;
        JSONObject requestObject;

        List<WKSNotesTemplates> ret_value = new ArrayList<WKSNotesTemplates>();

        this.ErrorMessage = new StringBuilder();

        try {
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                this.ErrorMessage.append("CODE: <b>X-APP</b><br>");
                this.ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!").append("</b>");
                return ret_value;
            }

            uRL += GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

            params = ArrayListMultimap.create();
            // Both filter parameters go out under their own keys, and the action value is upper
            // case like the other action names.
            params.put("action", "WKSNOTESTEMPLATES");
            params.put("notetype", NoteType);
            params.put("keyword", KeyWords);

            requestObject = HttpRequestJSON(uRL, this.AddGlobalParams(params, false), getMainPostObject().toString());

            if (requestObject != null) {
                if (requestObject.getString("CODE").equalsIgnoreCase("0")) {
                    if (requestObject.get("RESULT") instanceof JSONArray) {
                        JSONArray resultArray = requestObject.getJSONArray("RESULT");
                        for (int i = 0; i < resultArray.length(); i++) {
                            JSONObject resultItem = resultArray.getJSONObject(i);
                            if (resultItem != null) {
                                // Each template item is converted separately, so one bad item is
                                // skipped without losing the others, unless the converter throws.
                                WKSNotesTemplates wksnotecl = JSONObjectConvert.JSON2WKSNOTESTEMP(resultItem);
                                if (wksnotecl != null) {
                                    ret_value.add(wksnotecl);
                                }
                            }
                        }
                    }
                } else {
                    if (!requestObject.getString("MESSAGE").isEmpty()) {
                        this.ErrorMessage.append("CODE: <b>").append(requestObject.getString("CODE")).append("</b><br>");
                        this.ErrorMessage.append("MESSAGE: <b>").append(requestObject.getString("MESSAGE")).append("</b>");
                    } else {
                        this.ErrorMessage.append("CODE: <b>").append(requestObject.getString("CODE")).append("</b><br>");
                        this.ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                    }
                }
            } else {
                this.ErrorMessage.append("CODE: <b>").append("X-NULL").append("</b><br>");
                this.ErrorMessage.append("MESSAGE: <b>").append("Sorry, Failed To Get Result From Server(").append(this.ServerURL).append(")!!").append("</b>").append(this.FailedResultTips);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            this.ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            this.ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }

        return ret_value;
    }

    /**
     * Sends every field of onlineCM as one SAVE_ONLINECUSTOMER request. Slot 0 gets the code, slot
     * 1 the message and slot 2 the VIPNUM value on success, or "" otherwise. A null onlineCM
     * throws NullPointerException inside the try and comes back as X-0013.
     */
    public SparseArray<String> saveONLINECUSTOMER(DEBOnlineCustMst onlineCM)
    {
        String uRL = this.ServerURL + "V1/LOCAL-PUT/";
        ListMultimap<String, String> params;
        // Results come back by slot number instead of through ErrorMessage, which the write
        // methods never touch.
        SparseArray<String> ret_value = new SparseArray<String>();
        JSONObject requestObject;

        // Preset three-slot layout: 0 is the code, 1 the message and 2 the extra value. Each
        // branch below puts values into these same keys.
        ret_value.put(0, "X-000");
        ret_value.put(1, "Failed To Connect");
        ret_value.put(2, "");

        // Called before the try block, so an exception from ResetGlobals leaves this method
        // instead of becoming an X-0013 result.
        this.ResetGlobals();

        try {
            // Unlike the Get methods, only the app id is checked here, so an empty CURRENT_MODULE
            // does not stop the request.
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty()) {
                uRL += GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

                params = ArrayListMultimap.create();
                params.put("action", "SAVE_ONLINECUSTOMER");
                // Field values go out as the model stores them, with no trimming or formatting.
                // The key names are the server's parameter names, so renaming one changes what the
                // server receives.
                params.put("account", onlineCM.Account);
                params.put("name", onlineCM.Name);
                params.put("cellphone", onlineCM.CellPhone);
                params.put("telephone", onlineCM.Telephone);
                params.put("email", onlineCM.Email);
                params.put("gender", onlineCM.Gender);
                params.put("title", onlineCM.Title);
                params.put("area", onlineCM.Area);
                params.put("suburb", onlineCM.Suburb);
                params.put("region", onlineCM.Region);
                params.put("deladdress1", onlineCM.DelAddress1);
                params.put("deladdress2", onlineCM.DelAddress2);
                params.put("deladdress3", onlineCM.DelAddress3);
                params.put("deladdress4", onlineCM.DelAddress4);
                params.put("delpostcode", onlineCM.DelPostCode);
                params.put("fax", onlineCM.Fax);
                params.put("genesisaccount", onlineCM.GenesisAccount);
                // BirthDate is sent as the model holds it, with no date conversion in this method.
                params.put("birthdate", onlineCM.BirthDate);
                params.put("idnum", onlineCM.IDNo);

                requestObject = HttpRequestJSON(uRL, this.AddGlobalParams(params, false), getMainPostObject().toString());

                if (requestObject != null) {
                    // On success the reply's own CODE and MESSAGE are stored as Utils.JSON_String
                    // returns them, and VIPNUM fills slot 2.
                    if (requestObject.getString("CODE").equalsIgnoreCase("0")) {
                        ret_value.put(0, Utils.JSON_String(requestObject, "CODE"));
                        ret_value.put(1, Utils.JSON_String(requestObject, "MESSAGE"));
                        ret_value.put(2, Utils.JSON_String(requestObject, "VIPNUM"));
                    } else {
                        // A blank MESSAGE is replaced by the "[CLOUD]" placeholder, and slot 2 is
                        // reset to "" on every failure branch.
                        if (!requestObject.getString("MESSAGE").isEmpty()) {
                            ret_value.put(0, Utils.JSON_String(requestObject, "CODE"));
                            ret_value.put(1, Utils.JSON_String(requestObject, "MESSAGE"));
                            ret_value.put(2, "");
                        } else {
                            ret_value.put(0, Utils.JSON_String(requestObject, "CODE"));
                            ret_value.put(1, "[CLOUD] Failed To Get Message!!");
                            ret_value.put(2, "");
                        }
                    }
                } else {
                    // Uses "Cloud" in the message and, unlike the Get methods, includes neither
                    // ServerURL nor FailedResultTips.
                    ret_value.put(0, "X-NULL");
                    ret_value.put(1, "Sorry, Failed To Get Result From Cloud!!");
                    ret_value.put(2, "");
                }
            } else {
                ret_value.put(0, "X-APP");
                ret_value.put(1, "Sorry, AppID is Missing!!");
                ret_value.put(2, "");
            }
        } catch (Exception e) {
            // e.getMessage() may be null, and SparseArray stores that null as is, so slot 1 can be
            // null on this path.
            ret_value.put(0, "X-0013");
            ret_value.put(1, e.getMessage());
            ret_value.put(2, "");
        }

        return ret_value;
    }

    /**
     * Saves a vehicle with action SAVE_WKSVEHICLE and returns the same three-slot result as
     * saveONLINECUSTOMER. Slot 2 is read from the reply's VIPNUM key on success.
     */
    public SparseArray<String> saveWKSVehicle(WKSVehicles WKSVehi)
    {
        String uRL = this.ServerURL + "V1/LOCAL-PUT/";
        ListMultimap<String, String> params;
        SparseArray<String> ret_value = new SparseArray<String>();
        JSONObject requestObject;

        ret_value.put(0, "X-000");
        ret_value.put(1, "Failed To Connect");
        ret_value.put(2, "");

        this.ResetGlobals();

        try {
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty()) {
                uRL += GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

                params = ArrayListMultimap.create();
                params.put("action", "SAVE_WKSVEHICLE");
                params.put("regno", WKSVehi.RegNo);
                params.put("make", WKSVehi.Make);
                params.put("model", WKSVehi.Model);
                params.put("year", WKSVehi.Year);
                params.put("vinno", WKSVehi.VINNo);
                params.put("status", WKSVehi.Status);
                params.put("engineno", WKSVehi.EngineNo);
                params.put("fueltype", WKSVehi.FuelType);
                params.put("description", WKSVehi.Description);
                params.put("gearbox", WKSVehi.Gearbox);
                params.put("vehicleusage", WKSVehi.VehicleUsage);
                params.put("maintplanby", WKSVehi.MaintPlanBy);
                params.put("maintplanno", WKSVehi.MaintPlanNo);
                // Both capacities are scaled by 10000 before being sent as text, so 1.5 is sent as
                // "15000.0". Values of 1000 or more pass 10^7 after scaling and toString switches
                // to exponent form, so 2000 is sent as "2.0E7".
                params.put("fuelcapacity", String.valueOf(WKSVehi.FuelCapacity * ((float) 10000)));
                params.put("enginecapacity", String.valueOf(WKSVehi.EngineCapacity * ((float) 10000)));
                // Kilometre readings are turned to text with String.valueOf and are not scaled,
                // unlike the two capacities above.
                params.put("currentkm", String.valueOf(WKSVehi.CurrentKM));
                params.put("lastservicekm", String.valueOf(WKSVehi.LastServiceKM));
                params.put("nextservicekm", String.valueOf(WKSVehi.NextServiceKM));
                // Dates are passed on as the model holds them; no date parsing or formatting
                // happens here.
                params.put("lastservicedate", WKSVehi.LastServiceDate);
                params.put("nextservicedate", WKSVehi.NextServiceDate);
                params.put("maintplanexpdate", WKSVehi.MaintPlanExpDate);

                requestObject = HttpRequestJSON(uRL, this.AddGlobalParams(params, false), getMainPostObject().toString());

                if (requestObject != null) {
                    // Success is still decided by a CODE of "0", and VIPNUM is read into slot 2 as
                    // in the customer save.
                    if (requestObject.getString("CODE").equalsIgnoreCase("0")) {
                        ret_value.put(0, Utils.JSON_String(requestObject, "CODE"));
                        ret_value.put(1, Utils.JSON_String(requestObject, "MESSAGE"));
                        ret_value.put(2, Utils.JSON_String(requestObject, "VIPNUM"));
                    } else {
                        if (!requestObject.getString("MESSAGE").isEmpty()) {
                            ret_value.put(0, Utils.JSON_String(requestObject, "CODE"));
                            ret_value.put(1, Utils.JSON_String(requestObject, "MESSAGE"));
                            ret_value.put(2, "");
                        } else {
                            ret_value.put(0, Utils.JSON_String(requestObject, "CODE"));
                            ret_value.put(1, "[CLOUD] Failed To Get Message!!");
                            ret_value.put(2, "");
                        }
                    }
                } else {
                    // A null reply gives X-NULL with a fixed message and an empty slot 2.
                    ret_value.put(0, "X-NULL");
                    ret_value.put(1, "Sorry, Failed To Get Result From Cloud!!");
                    ret_value.put(2, "");
                }
            } else {
                ret_value.put(0, "X-APP");
                ret_value.put(1, "Sorry, AppID is Missing!!");
                ret_value.put(2, "");
            }
        } catch (Exception e) {
            ret_value.put(0, "X-0013");
            ret_value.put(1, e.getMessage());
            ret_value.put(2, "");
        }

        return ret_value;
    }

    /**
     * Sends only the registration number with action REMOVE_WKSVEHICLE. The result comes back in
     * the same three slots as the save methods.
     */
    public SparseArray<String> removeWKSVehicle(String VehiRegNo)
    {
        String uRL = this.ServerURL + "V1/LOCAL-PUT/";
        ListMultimap<String, String> params;
        SparseArray<String> ret_value = new SparseArray<String>();
        JSONObject requestObject;

        ret_value.put(0, "X-000");
        ret_value.put(1, "Failed To Connect");
        ret_value.put(2, "");

        this.ResetGlobals();

        try {
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty()) {
                uRL += GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

                params = ArrayListMultimap.create();
                params.put("action", "REMOVE_WKSVEHICLE");
                // VehiRegNo is passed through unchanged; no check for null or blank values happens
                // before sending.
                params.put("regno", VehiRegNo);

                requestObject = HttpRequestJSON(uRL, this.AddGlobalParams(params, false), getMainPostObject().toString());

                if (requestObject != null) {
                    // Slot 2 is filled from the reply's VIPNUM key on success, as in the save
                    // methods.
                    if (requestObject.getString("CODE").equalsIgnoreCase("0")) {
                        ret_value.put(0, Utils.JSON_String(requestObject, "CODE"));
                        ret_value.put(1, Utils.JSON_String(requestObject, "MESSAGE"));
                        ret_value.put(2, Utils.JSON_String(requestObject, "VIPNUM"));
                    } else {
                        if (!requestObject.getString("MESSAGE").isEmpty()) {
                            ret_value.put(0, Utils.JSON_String(requestObject, "CODE"));
                            ret_value.put(1, Utils.JSON_String(requestObject, "MESSAGE"));
                            ret_value.put(2, "");
                        } else {
                            ret_value.put(0, Utils.JSON_String(requestObject, "CODE"));
                            ret_value.put(1, "[CLOUD] Failed To Get Message!!");
                            ret_value.put(2, "");
                        }
                    }
                } else {
                    ret_value.put(0, "X-NULL");
                    ret_value.put(1, "Sorry, Failed To Get Result From Cloud!!");
                    ret_value.put(2, "");
                }
            } else {
                ret_value.put(0, "X-APP");
                ret_value.put(1, "Sorry, AppID is Missing!!");
                ret_value.put(2, "");
            }
        } catch (Exception e) {
            ret_value.put(0, "X-0013");
            ret_value.put(1, e.getMessage());
            ret_value.put(2, "");
        }

        return ret_value;
    }

    /**
     * Deletes one notes record by RecordID with action REMOVE_WKSNOTES. The result is reported in
     * the same three slots.
     */
    public SparseArray<String> removeWKSNotes(int RecordID)
    {
        String uRL = this.ServerURL + "V1/LOCAL-PUT/";
        ListMultimap<String, String> params;
        SparseArray<String> ret_value = new SparseArray<String>();
        JSONObject requestObject;

        ret_value.put(0, "X-000");
        ret_value.put(1, "Failed To Connect");
        ret_value.put(2, "");

        this.ResetGlobals();

        try {
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty()) {
                uRL += GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

                params = ArrayListMultimap.create();
                params.put("action", "REMOVE_WKSNOTES");
                // The int id is sent as its decimal text, for example 42 becomes "42"; zero and
                // negative values are sent too.
                params.put("recid", String.valueOf(RecordID));

                requestObject = HttpRequestJSON(uRL, this.AddGlobalParams(params, false), getMainPostObject().toString());

                if (requestObject != null) {
                    // This success branch fills only slots 0 and 1, so slot 2 keeps the "" set at
                    // the start.
                    if (requestObject.getString("CODE").equalsIgnoreCase("0")) {
                        ret_value.put(0, Utils.JSON_String(requestObject, "CODE"));
                        ret_value.put(1, Utils.JSON_String(requestObject, "MESSAGE"));
                    } else {
                        if (!requestObject.getString("MESSAGE").isEmpty()) {
                            ret_value.put(0, Utils.JSON_String(requestObject, "CODE"));
                            ret_value.put(1, Utils.JSON_String(requestObject, "MESSAGE"));
                            ret_value.put(2, "");
                        } else {
                            ret_value.put(0, Utils.JSON_String(requestObject, "CODE"));
                            ret_value.put(1, "[CLOUD] Failed To Get Message!!");
                            ret_value.put(2, "");
                        }
                    }
                } else {
                    ret_value.put(0, "X-NULL");
                    ret_value.put(1, "Sorry, Failed To Get Result From Cloud!!");
                    ret_value.put(2, "");
                }
            } else {
                ret_value.put(0, "X-APP");
                ret_value.put(1, "Sorry, AppID is Missing!!");
                ret_value.put(2, "");
            }
        } catch (Exception e) {
            // Exceptions, including JSON errors from a reply without CODE or MESSAGE, come back as
            // X-0013 with the exception text in slot 1.
            ret_value.put(0, "X-0013");
            ret_value.put(1, e.getMessage());
            ret_value.put(2, "");
        }

        return ret_value;
    }

}
