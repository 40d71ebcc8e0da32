/*
 * Fetches WKS records from a remote server for the current session: technicians (WKSTechnician),
 * order couriers, order detail lines, job checklists, quote detail lines, supplier repairs and
 * order parties. Every public method runs the same sequence. It resets ErrorMessage, checks that
 * GLOBAL_SESSION holds an app ID and a module, builds a LOCAL-GET URL from ServerURL and the
 * upper-cased app ID, and puts an action name and one or two lookup values into a multimap. It
 * then sends them through HttpRequestJSON with the body from getMainPostObject, and turns each
 * element of the reply's RESULT array into a model object with a JSONObjectConvert method.
 * Failures never throw; they leave HTML-marked text in ErrorMessage and return an empty list or
 * null.
 */
package com.solrinix.genesis_core.control;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.solrinix.genesis_core.model.WKSOrdCheckList;
import com.solrinix.genesis_core.model.WKSOrdCourier;
import com.solrinix.genesis_core.model.WKSOrdDetl;
import com.solrinix.genesis_core.model.WKSOrdParties;
import com.solrinix.genesis_core.model.WKSOrdSuppRepair;
import com.solrinix.genesis_core.model.WKSQuoteDetl;
import com.solrinix.genesis_core.model.WKSTechnician;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Instances carry mutable public state: ServerURL must be set before any call, and every call
 * replaces ErrorMessage, so two threads sharing one instance would overwrite each other's
 * ErrorMessage reference.
 */
public class ServerConnection {
    /**
     * Extra text added after the X-NULL message when a request yields no reply object. It is
     * final, so the same builder lasts for the object's life, and callers can fill it through its
     * public reference; the methods here only read it and never clear it.
     */
    public final StringBuilder FailedResultTips = new StringBuilder();

    /**
     * Holds the outcome text of the most recent call. Each method first assigns a new empty
     * builder, so a length of zero after a call means no failure was reported, while a non-empty
     * value holds a CODE line and a MESSAGE line marked with b and br tags.
     */
    public StringBuilder ErrorMessage = new StringBuilder();
    /**
     * Base address that every request URL is built from by plain string concatenation, so it must
     * carry its own trailing separator; it is also echoed inside the X-NULL message.
     */
    public String ServerURL;

    /**
     * Searches technicians by keyword and returns every converted record in reply order; on any
     * failure the returned list is empty rather than null, so callers tell an empty match from an
     * error by checking ErrorMessage.
     */
    public List<WKSTechnician> GetWKSTechnicians(String search) {
        List<WKSTechnician> lstOutput = new ArrayList<>();
        // A fresh builder rather than clearing the old one, so a reference the caller kept from an
        // earlier call still shows that call's text.
        this.ErrorMessage = new StringBuilder();
        try {
            // Both session values must be non-empty even though only CURRENT_APPID goes into the
            // URL; when either is empty no request is sent and only the X-APP message is set.
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                this.ErrorMessage.append((CharSequence) "CODE: <b>X-APP</b><br>");
                this.ErrorMessage.append((CharSequence) "MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
            } else {
                // For example, ServerURL "srv/" and CURRENT_APPID "wks1" give
                // "srv/V1/LOCAL-GET/WKS1/"; upper-casing makes the path independent of how the ID
                // is stored.
                String serverURL = this.ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + '/';
                // A ListMultimap keeps insertion order and allows repeated keys, so the action
                // entry always comes before the lookup values when the map is handed on.
                ListMultimap<String, String> arrayMultimap = ArrayListMultimap.create();
                arrayMultimap.put("action", "WKSTECHNICIAN");
                arrayMultimap.put("keyword", search);
                // The query map goes through AddGlobalParams with false before sending, and the
                // JSON from getMainPostObject is sent as text; a null reply is handled below as
                // X-NULL, and any exception goes to the catch block.
                JSONObject postJObj = HttpRequestJSON(serverURL, AddGlobalParams(arrayMultimap, false), getMainPostObject().toString());
                if (postJObj != null) {
                    // getString throws when CODE is absent, which ends in the catch block as
                    // X-0013; the literal "0" is the only success code, compared without regard to
                    // case.
                    if (postJObj.getString("CODE").equalsIgnoreCase("0")) {
                        // If RESULT is present but not an array, for instance a single object or a
                        // string, the method returns an empty list with no error text, just like
                        // an empty match; a missing RESULT key throws and becomes X-0013.
                        if (postJObj.get("RESULT") instanceof JSONArray) {
                            JSONArray jArr = postJObj.getJSONArray("RESULT");
                            for (int i = 0; i < jArr.length(); i++) {
                                // getJSONObject throws on an element that is not an object. The
                                // loop then stops, records already added stay in the returned
                                // list, and ErrorMessage gets X-0013, so a non-empty list can come
                                // back together with an error.
                                JSONObject rObj = jArr.getJSONObject(i);
                                if (rObj != null) {
                                    // A conversion that returns null is skipped, so the list can
                                    // be shorter than RESULT: three elements with one null
                                    // conversion give two entries.
                                    WKSTechnician obj = JSONObjectConvert.JSON2WKSTECH(rObj);
                                    if (obj != null) {
                                        lstOutput.add(obj);
                                    }
                                }
                            }
                        }
                    } else if (!postJObj.getString("MESSAGE").isEmpty()) {
                        // A non-zero CODE with a MESSAGE is passed through as is; MESSAGE must
                        // exist, because getString on a missing key throws and turns a server
                        // refusal into X-0013.
                        this.ErrorMessage.append((CharSequence) ("CODE: <b>" + postJObj.getString("CODE") + "</b><br>"));
                        this.ErrorMessage.append((CharSequence) ("MESSAGE: <b>" + postJObj.getString("MESSAGE") + "</b>"));
                    } else {
                        this.ErrorMessage.append((CharSequence) ("CODE: <b>" + postJObj.getString("CODE") + "</b><br>"));
                        this.ErrorMessage.append((CharSequence) "MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                    }
                } else {
                    // X-NULL covers any null reply from HttpRequestJSON; the server address and
                    // FailedResultTips are appended so the message shows where the request went.
                    this.ErrorMessage.append((CharSequence) "CODE: <b>X-NULL</b><br>");
                    this.ErrorMessage.append((CharSequence) ("MESSAGE: <b>Sorry, Failed To Get Result From Server(" + this.ServerURL + ")!!</b>")).append((CharSequence) this.FailedResultTips);
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            // Any runtime failure ends here with the exception text, including JSON errors and
            // exceptions thrown by the conversion methods; the appends go to the builder created
            // at the top of this call.
            this.ErrorMessage.append((CharSequence) "CODE: <b>X-0013</b><br>");
            this.ErrorMessage.append((CharSequence) ("MESSAGE: <b>" + e.getMessage() + "</b>"));
        }
        // Reached on every path, so the caller always gets a list instance, never null.
        return lstOutput;
    }

    /**
     * Looks up one technician by techcode under the same action as the keyword search, and returns
     * null whenever the server reports failure or sends no reply.
     */
    public WKSTechnician GetWKSTechnician(String techcode) {
        WKSTechnician obj = null;
        this.ErrorMessage = new StringBuilder();
        try {
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                this.ErrorMessage.append((CharSequence) "CODE: <b>X-APP</b><br>");
                this.ErrorMessage.append((CharSequence) "MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
            } else {
                String serverURL = this.ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + '/';
                ListMultimap<String, String> arrayMultimap = ArrayListMultimap.create();
                arrayMultimap.put("action", "WKSTECHNICIAN");
                // techcode is sent in place of keyword under the same WKSTECHNICIAN action.
                arrayMultimap.put("techcode", techcode);
                JSONObject postJObj = HttpRequestJSON(serverURL, AddGlobalParams(arrayMultimap, false), getMainPostObject().toString());
                if (postJObj != null) {
                    if (postJObj.getString("CODE").equalsIgnoreCase("0")) {
                        if (postJObj.get("RESULT") instanceof JSONArray) {
                            JSONArray jArr = postJObj.getJSONArray("RESULT");
                            for (int i = 0; i < jArr.length(); i++) {
                                JSONObject rObj = jArr.getJSONObject(i);
                                if (rObj != null) {
                                    // Each non-null element overwrites obj, so with several
                                    // elements the last one wins, and a final conversion returning
                                    // null leaves null even if earlier ones succeeded; an empty
                                    // array leaves obj null with no error text.
                                    obj = JSONObjectConvert.JSON2WKSTECH(rObj);
                                }
                            }
                        }
                    } else if (!postJObj.getString("MESSAGE").isEmpty()) {
                        this.ErrorMessage.append((CharSequence) ("CODE: <b>" + postJObj.getString("CODE") + "</b><br>"));
                        this.ErrorMessage.append((CharSequence) ("MESSAGE: <b>" + postJObj.getString("MESSAGE") + "</b>"));
                        // Unlike the list methods, the failure branches return null at once
                        // instead of falling through to the shared return.
                        return null;
                    } else {
                        this.ErrorMessage.append((CharSequence) ("CODE: <b>" + postJObj.getString("CODE") + "</b><br>"));
                        this.ErrorMessage.append((CharSequence) "MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                        return null;
                    }
                } else {
                    this.ErrorMessage.append((CharSequence) "CODE: <b>X-NULL</b><br>");
                    this.ErrorMessage.append((CharSequence) ("MESSAGE: <b>Sorry, Failed To Get Result From Server(" + this.ServerURL + ")!!</b>")).append((CharSequence) this.FailedResultTips);
                    return null;
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            this.ErrorMessage.append((CharSequence) "CODE: <b>X-0013</b><br>");
            this.ErrorMessage.append((CharSequence) ("MESSAGE: <b>" + e.getMessage() + "</b>"));
        }
        // The X-APP path and the exception path also arrive here; obj is then null unless the
        // exception struck after a conversion had already been assigned.
        return obj;
    }

    /**
     * Fetches WKSOrdCourier rows for the given code, using the same request, reply and error
     * sequence as the technician search.
     */
    public List<WKSOrdCourier> GetWKSOrderCourier(String code) {
        List<WKSOrdCourier> lstOutput = new ArrayList<>();
        this.ErrorMessage = new StringBuilder();
        try {
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                this.ErrorMessage.append((CharSequence) "CODE: <b>X-APP</b><br>");
                this.ErrorMessage.append((CharSequence) "MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
            } else {
                String serverURL = this.ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + '/';
                ListMultimap<String, String> arrayMultimap = ArrayListMultimap.create();
                arrayMultimap.put("action", "WKSORDCOURIER");
                // The code argument travels under the keyword parameter name, not under a key
                // called code.
                arrayMultimap.put("keyword", code);
                JSONObject postJObj = HttpRequestJSON(serverURL, AddGlobalParams(arrayMultimap, false), getMainPostObject().toString());
                if (postJObj != null) {
                    if (postJObj.getString("CODE").equalsIgnoreCase("0")) {
                        if (postJObj.get("RESULT") instanceof JSONArray) {
                            JSONArray jArr = postJObj.getJSONArray("RESULT");
                            for (int i = 0; i < jArr.length(); i++) {
                                JSONObject rObj = jArr.getJSONObject(i);
                                if (rObj != null) {
                                    // Each element goes through JSON2WKSORDCOURIER; a null result
                                    // is dropped rather than added.
                                    WKSOrdCourier obj = JSONObjectConvert.JSON2WKSORDCOURIER(rObj);
                                    if (obj != null) {
                                        lstOutput.add(obj);
                                    }
                                }
                            }
                        }
                    } else if (!postJObj.getString("MESSAGE").isEmpty()) {
                        this.ErrorMessage.append((CharSequence) ("CODE: <b>" + postJObj.getString("CODE") + "</b><br>"));
                        this.ErrorMessage.append((CharSequence) ("MESSAGE: <b>" + postJObj.getString("MESSAGE") + "</b>"));
                    } else {
                        this.ErrorMessage.append((CharSequence) ("CODE: <b>" + postJObj.getString("CODE") + "</b><br>"));
                        this.ErrorMessage.append((CharSequence) "MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                    }
                } else {
                    this.ErrorMessage.append((CharSequence) "CODE: <b>X-NULL</b><br>");
                    this.ErrorMessage.append((CharSequence) ("MESSAGE: <b>Sorry, Failed To Get Result From Server(" + this.ServerURL + ")!!</b>")).append((CharSequence) this.FailedResultTips);
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            this.ErrorMessage.append((CharSequence) "CODE: <b>X-0013</b><br>");
            this.ErrorMessage.append((CharSequence) ("MESSAGE: <b>" + e.getMessage() + "</b>"));
        }
        return lstOutput;
    }

    /**
     * Returns the WKSOrdDetl lines for one wksno in the order the server lists them; nothing is
     * sorted or de-duplicated, so duplicate rows in RESULT give duplicate entries.
     */
    public List<WKSOrdDetl> GetWKSOrderDetails(String wksno) {
        List<WKSOrdDetl> lstOutput = new ArrayList<>();
        this.ErrorMessage = new StringBuilder();
        try {
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                this.ErrorMessage.append((CharSequence) "CODE: <b>X-APP</b><br>");
                this.ErrorMessage.append((CharSequence) "MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
            } else {
                String serverURL = this.ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + '/';
                ListMultimap<String, String> arrayMultimap = ArrayListMultimap.create();
                arrayMultimap.put("action", "WKSORDDETL");
                // wksno is sent unchanged; an empty string is sent as well, since the value is not
                // checked here.
                arrayMultimap.put("wksno", wksno);
                JSONObject postJObj = HttpRequestJSON(serverURL, AddGlobalParams(arrayMultimap, false), getMainPostObject().toString());
                if (postJObj != null) {
                    if (postJObj.getString("CODE").equalsIgnoreCase("0")) {
                        if (postJObj.get("RESULT") instanceof JSONArray) {
                            JSONArray jArr = postJObj.getJSONArray("RESULT");
                            for (int i = 0; i < jArr.length(); i++) {
                                JSONObject rObj = jArr.getJSONObject(i);
                                if (rObj != null) {
                                    WKSOrdDetl obj = JSONObjectConvert.JSON2WKSORDDETL(rObj);
                                    if (obj != null) {
                                        lstOutput.add(obj);
                                    }
                                }
                            }
                        }
                    } else if (!postJObj.getString("MESSAGE").isEmpty()) {
                        this.ErrorMessage.append((CharSequence) ("CODE: <b>" + postJObj.getString("CODE") + "</b><br>"));
                        this.ErrorMessage.append((CharSequence) ("MESSAGE: <b>" + postJObj.getString("MESSAGE") + "</b>"));
                    } else {
                        this.ErrorMessage.append((CharSequence) ("CODE: <b>" + postJObj.getString("CODE") + "</b><br>"));
                        this.ErrorMessage.append((CharSequence) "MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                    }
                } else {
                    this.ErrorMessage.append((CharSequence) "CODE: <b>X-NULL</b><br>");
                    this.ErrorMessage.append((CharSequence) ("MESSAGE: <b>Sorry, Failed To Get Result From Server(" + this.ServerURL + ")!!</b>")).append((CharSequence) this.FailedResultTips);
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            this.ErrorMessage.append((CharSequence) "CODE: <b>X-0013</b><br>");
            this.ErrorMessage.append((CharSequence) ("MESSAGE: <b>" + e.getMessage() + "</b>"));
        }
        return lstOutput;
    }

    /**
     * Takes two inputs, the wksno and a module code, and sends both in one request under the
     * WKSORDCHECKLIST action.
     */
    public List<WKSOrdCheckList> GetWKSJobCheckList(String wksno, String modulecode) {
        List<WKSOrdCheckList> lstOutput = new ArrayList<>();
        this.ErrorMessage = new StringBuilder();
        try {
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                this.ErrorMessage.append((CharSequence) "CODE: <b>X-APP</b><br>");
                this.ErrorMessage.append((CharSequence) "MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
            } else {
                String serverURL = this.ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + '/';
                ListMultimap<String, String> arrayMultimap = ArrayListMultimap.create();
                arrayMultimap.put("action", "WKSORDCHECKLIST");
                arrayMultimap.put("wksno", wksno);
                // modulecode is sent under the key code; it is separate from
                // GLOBAL_SESSION.CURRENT_MODULE, which is only tested for emptiness.
                arrayMultimap.put("code", modulecode);
                JSONObject postJObj = HttpRequestJSON(serverURL, AddGlobalParams(arrayMultimap, false), getMainPostObject().toString());
                if (postJObj != null) {
                    if (postJObj.getString("CODE").equalsIgnoreCase("0")) {
                        if (postJObj.get("RESULT") instanceof JSONArray) {
                            JSONArray jArr = postJObj.getJSONArray("RESULT");
                            for (int i = 0; i < jArr.length(); i++) {
                                JSONObject rObj = jArr.getJSONObject(i);
                                if (rObj != null) {
                                    WKSOrdCheckList obj = JSONObjectConvert.JSON2WKSORDCheckList(rObj);
                                    if (obj != null) {
                                        lstOutput.add(obj);
                                    }
                                }
                            }
                        }
                    } else if (!postJObj.getString("MESSAGE").isEmpty()) {
                        this.ErrorMessage.append((CharSequence) ("CODE: <b>" + postJObj.getString("CODE") + "</b><br>"));
                        this.ErrorMessage.append((CharSequence) ("MESSAGE: <b>" + postJObj.getString("MESSAGE") + "</b>"));
                    } else {
                        this.ErrorMessage.append((CharSequence) ("CODE: <b>" + postJObj.getString("CODE") + "</b><br>"));
                        this.ErrorMessage.append((CharSequence) "MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                    }
                } else {
                    this.ErrorMessage.append((CharSequence) "CODE: <b>X-NULL</b><br>");
                    this.ErrorMessage.append((CharSequence) ("MESSAGE: <b>Sorry, Failed To Get Result From Server(" + this.ServerURL + ")!!</b>")).append((CharSequence) this.FailedResultTips);
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            this.ErrorMessage.append((CharSequence) "CODE: <b>X-0013</b><br>");
            this.ErrorMessage.append((CharSequence) ("MESSAGE: <b>" + e.getMessage() + "</b>"));
        }
        return lstOutput;
    }

    /**
     * Returns the WKSQuoteDetl lines for one quote number, with an empty list both for no match
     * and for failure.
     */
    public List<WKSQuoteDetl> GetWKSQuoteDetails(String quoteno) {
        List<WKSQuoteDetl> lstOutput = new ArrayList<>();
        this.ErrorMessage = new StringBuilder();
        try {
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                this.ErrorMessage.append((CharSequence) "CODE: <b>X-APP</b><br>");
                this.ErrorMessage.append((CharSequence) "MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
            } else {
                String serverURL = this.ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + '/';
                ListMultimap<String, String> arrayMultimap = ArrayListMultimap.create();
                arrayMultimap.put("action", "WKSQUOTEDETL");
                // The quote number is sent under docno.
                arrayMultimap.put("docno", quoteno);
                JSONObject postJObj = HttpRequestJSON(serverURL, AddGlobalParams(arrayMultimap, false), getMainPostObject().toString());
                if (postJObj != null) {
                    if (postJObj.getString("CODE").equalsIgnoreCase("0")) {
                        if (postJObj.get("RESULT") instanceof JSONArray) {
                            JSONArray jArr = postJObj.getJSONArray("RESULT");
                            for (int i = 0; i < jArr.length(); i++) {
                                JSONObject rObj = jArr.getJSONObject(i);
                                if (rObj != null) {
                                    WKSQuoteDetl obj = JSONObjectConvert.JSON2WKSQUOTEDETL(rObj);
                                    if (obj != null) {
                                        lstOutput.add(obj);
                                    }
                                }
                            }
                        }
                    } else if (!postJObj.getString("MESSAGE").isEmpty()) {
                        this.ErrorMessage.append((CharSequence) ("CODE: <b>" + postJObj.getString("CODE") + "</b><br>"));
                        this.ErrorMessage.append((CharSequence) ("MESSAGE: <b>" + postJObj.getString("MESSAGE") + "</b>"));
                    } else {
                        this.ErrorMessage.append((CharSequence) ("CODE: <b>" + postJObj.getString("CODE") + "</b><br>"));
                        this.ErrorMessage.append((CharSequence) "MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                    }
                } else {
                    this.ErrorMessage.append((CharSequence) "CODE: <b>X-NULL</b><br>");
                    this.ErrorMessage.append((CharSequence) ("MESSAGE: <b>Sorry, Failed To Get Result From Server(" + this.ServerURL + ")!!</b>")).append((CharSequence) this.FailedResultTips);
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            this.ErrorMessage.append((CharSequence) "CODE: <b>X-0013</b><br>");
            this.ErrorMessage.append((CharSequence) ("MESSAGE: <b>" + e.getMessage() + "</b>"));
        }
        return lstOutput;
    }

    /**
     * Searches WKSOrdSuppRepair records by keyword under action WKSORDSUPPREPAIR; the flow matches
     * the other list methods, including the partial list that survives when an element is not an
     * object.
     */
    public List<WKSOrdSuppRepair> GetWKSOrderSuppRepairs(String search) {
        List<WKSOrdSuppRepair> lstOutput = new ArrayList<>();
        this.ErrorMessage = new StringBuilder();
        try {
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                this.ErrorMessage.append((CharSequence) "CODE: <b>X-APP</b><br>");
                this.ErrorMessage.append((CharSequence) "MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
            } else {
                String serverURL = this.ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + '/';
                ListMultimap<String, String> arrayMultimap = ArrayListMultimap.create();
                arrayMultimap.put("action", "WKSORDSUPPREPAIR");
                arrayMultimap.put("keyword", search);
                // As in every method here, AddGlobalParams receives false and the request body
                // comes from getMainPostObject.
                JSONObject postJObj = HttpRequestJSON(serverURL, AddGlobalParams(arrayMultimap, false), getMainPostObject().toString());
                if (postJObj != null) {
                    if (postJObj.getString("CODE").equalsIgnoreCase("0")) {
                        if (postJObj.get("RESULT") instanceof JSONArray) {
                            JSONArray jArr = postJObj.getJSONArray("RESULT");
                            for (int i = 0; i < jArr.length(); i++) {
                                JSONObject rObj = jArr.getJSONObject(i);
                                if (rObj != null) {
                                    WKSOrdSuppRepair obj = JSONObjectConvert.JSON2WKSORDSUPPREPAIR(rObj);
                                    if (obj != null) {
                                        lstOutput.add(obj);
                                    }
                                }
                            }
                        }
                    } else if (!postJObj.getString("MESSAGE").isEmpty()) {
                        this.ErrorMessage.append((CharSequence) ("CODE: <b>" + postJObj.getString("CODE") + "</b><br>"));
                        this.ErrorMessage.append((CharSequence) ("MESSAGE: <b>" + postJObj.getString("MESSAGE") + "</b>"));
                    } else {
                        this.ErrorMessage.append((CharSequence) ("CODE: <b>" + postJObj.getString("CODE") + "</b><br>"));
                        this.ErrorMessage.append((CharSequence) "MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                    }
                } else {
                    this.ErrorMessage.append((CharSequence) "CODE: <b>X-NULL</b><br>");
                    this.ErrorMessage.append((CharSequence) ("MESSAGE: <b>Sorry, Failed To Get Result From Server(" + this.ServerURL + ")!!</b>")).append((CharSequence) this.FailedResultTips);
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            this.ErrorMessage.append((CharSequence) "CODE: <b>X-0013</b><br>");
            this.ErrorMessage.append((CharSequence) ("MESSAGE: <b>" + e.getMessage() + "</b>"));
        }
        return lstOutput;
    }

    /**
     * Searches WKSOrdParties by keyword; like every list method here it records failures in
     * ErrorMessage and returns what it has collected instead of throwing.
     */
    public List<WKSOrdParties> GetWKSOrderParties(String search) {
        List<WKSOrdParties> lstOutput = new ArrayList<>();
        this.ErrorMessage = new StringBuilder();
        try {
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                this.ErrorMessage.append((CharSequence) "CODE: <b>X-APP</b><br>");
                this.ErrorMessage.append((CharSequence) "MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
            } else {
                String serverURL = this.ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + '/';
                ListMultimap<String, String> arrayMultimap = ArrayListMultimap.create();
                arrayMultimap.put("action", "WKSORDPARTIES");
                arrayMultimap.put("keyword", search);
                JSONObject postJObj = HttpRequestJSON(serverURL, AddGlobalParams(arrayMultimap, false), getMainPostObject().toString());
                if (postJObj != null) {
                    if (postJObj.getString("CODE").equalsIgnoreCase("0")) {
                        if (postJObj.get("RESULT") instanceof JSONArray) {
                            JSONArray jArr = postJObj.getJSONArray("RESULT");
                            for (int i = 0; i < jArr.length(); i++) {
                                JSONObject rObj = jArr.getJSONObject(i);
                                if (rObj != null) {
                                    WKSOrdParties obj = JSONObjectConvert.JSON2WKSORDPARTIES(rObj);
                                    if (obj != null) {
                                        lstOutput.add(obj);
                                    }
                                }
                            }
                        }
                    } else if (!postJObj.getString("MESSAGE").isEmpty()) {
                        this.ErrorMessage.append((CharSequence) ("CODE: <b>" + postJObj.getString("CODE") + "</b><br>"));
                        this.ErrorMessage.append((CharSequence) ("MESSAGE: <b>" + postJObj.getString("MESSAGE") + "</b>"));
                    } else {
                        this.ErrorMessage.append((CharSequence) ("CODE: <b>" + postJObj.getString("CODE") + "</b><br>"));
                        this.ErrorMessage.append((CharSequence) "MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                    }
                } else {
                    this.ErrorMessage.append((CharSequence) "CODE: <b>X-NULL</b><br>");
                    this.ErrorMessage.append((CharSequence) ("MESSAGE: <b>Sorry, Failed To Get Result From Server(" + this.ServerURL + ")!!</b>")).append((CharSequence) this.FailedResultTips);
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            this.ErrorMessage.append((CharSequence) "CODE: <b>X-0013</b><br>");
            this.ErrorMessage.append((CharSequence) ("MESSAGE: <b>" + e.getMessage() + "</b>"));
        }
        // An empty list here may mean no matching parties, a RESULT that was not an array, or a
        // failure; only a non-empty ErrorMessage marks a failure, and the first two cases look
        // identical.
        return lstOutput;
    }

}
