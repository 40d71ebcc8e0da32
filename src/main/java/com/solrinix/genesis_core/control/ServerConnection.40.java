/*
 * Sends service-job requests to a remote server and turns the JSON replies into results for the
 * caller. Every method follows one path: call ResetGlobals, check that GLOBAL_SESSION holds an app
 * id, build a URL from ServerURL and that id, collect named parameters in a multimap, pass them
 * through AddGlobalParams, send them, then branch on the reply's CODE field. Write operations
 * report through a three-slot SparseArray of code, message and an extra value. The checklist
 * lookups return model objects and append failures as HTML fragments to ErrorMessage. All methods
 * read ServerURL, and ResetGlobals runs at the start of every call, before any check or request.
 */
package com.solrinix.genesis_core.control;

import android.util.SparseArray;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.solrinix.genesis_core.model.SVMJobDetails;
import com.solrinix.genesis_core.model.SVMJobHeader;
import com.solrinix.genesis_core.model.SVMTechMaster;
import com.solrinix.genesis_core.model.SVMTimeSheet;
import com.solrinix.genesis_core.model.WKSCheckListHdr;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The caller sets up instance state: ServerURL must be assigned before any method runs, because
 * every request URL starts with it. After a checklist lookup, the caller reads the returned value
 * together with ErrorMessage to learn whether the lookup failed.
 */
public class ServerConnection {

    /**
     * Extra hint text appended after the X-NULL message when a lookup gets no JSON back. This
     * class only reads it, so its content is filled elsewhere. Because the field is final, every
     * caller works with the same builder.
     */
    public final StringBuilder FailedResultTips = new StringBuilder();
    /**
     * Receives HTML-formatted failure text from the lookup methods, in the form "CODE:
     * <b>…</b><br>MESSAGE: <b>…</b>". The SparseArray methods write nothing to it themselves and
     * report through their return value instead.
     */
    public StringBuilder ErrorMessage = new StringBuilder();

    /**
     * No separator is inserted before "V1/LOCAL-PUT/" or "V1/LOCAL-GET/", so this must end with
     * its own slash. For example, a base ending in "api/" with app id "abc" gives
     * "api/V1/LOCAL-PUT/ABC/".
     */
    public String ServerURL;

    /**
     * Assigns a technician to a job with action ASSIGN_JOBTEAM. Slot 0 of the result holds the
     * code: "0" on success, the server's own code on rejection, or X-NULL, X-APP or X-0013 for
     * local failures. Slot 1 holds the message. Slot 2 holds VIPNUM only on success and is empty
     * otherwise.
     */
    @SuppressWarnings("SpellCheckingInspection")
    public SparseArray<String> saveSVMJobTeam(SVMJobHeader job, String techcode) {
        // Pre-filled so that all three keys exist; every branch below overwrites all three before
        // returning.
        SparseArray<String> result = new SparseArray<>();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");
        // Runs before the app-id check, so it happens even when no request is sent.
        ResetGlobals();

        try {
            // A null CURRENT_APPID throws NullPointerException here, and the catch turns it into
            // X-0013 with that exception's message. An empty id gives X-APP instead.
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty()) {
                // The id is upper-cased, so "abc" and "ABC" reach the same path.
                String request_url = ServerURL + "V1/LOCAL-PUT/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

                // ArrayListMultimap allows repeated keys, but each parameter name here is put only
                // once.
                ListMultimap<String, String> RequestParams = ArrayListMultimap.create();
                RequestParams.put("action", "ASSIGN_JOBTEAM");
                RequestParams.put("techcode", techcode);
                RequestParams.put("jobno", String.valueOf(job.JobNo));

                // The body is the JSON text of getMainPostObject. The parameters travel
                // separately, after passing through AddGlobalParams with false.
                JSONObject Server_Result = HttpRequestJSON(request_url, AddGlobalParams(RequestParams, false), this.getMainPostObject().toString());
                if (Server_Result != null) {
                    // getString throws JSONException when CODE is absent, and that reply ends up
                    // as X-0013 rather than any branch below.
                    if (Server_Result.getString("CODE").equalsIgnoreCase("0")) {
                        result.put(0, Utils.JSON_String(Server_Result, "CODE"));
                        result.put(1, Utils.JSON_String(Server_Result, "MESSAGE"));
                        // Only the success path fills slot 2 from the reply.
                        result.put(2, Utils.JSON_String(Server_Result, "VIPNUM"));

                        return result;
                    } else {
                        // A rejection with no MESSAGE key makes getString throw, so it ends up as
                        // X-0013. Only a MESSAGE that is present but empty reaches the fallback
                        // text below.
                        if (!Server_Result.getString("MESSAGE").isEmpty()) {
                            result.put(0, Utils.JSON_String(Server_Result, "CODE"));
                            result.put(1, Utils.JSON_String(Server_Result, "MESSAGE"));
                            result.put(2, "");

                            return result;
                        } else {
                            result.put(0, Utils.JSON_String(Server_Result, "CODE"));
                            result.put(1, "[CLOUD] Failed To Get Message!!");
                            result.put(2, "");

                            return result;
                        }
                    }
                } else {
                    // A null reply means HttpRequestJSON gave no JSON back; the caller sees X-NULL
                    // with a fixed message.
                    result.put(0, "X-NULL");
                    result.put(1, "Sorry, Failed To Get Result From Cloud!!");
                    result.put(2, "");

                    return result;
                }
            } else {
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");

                return result;
            }
        } catch (Exception e) {
            result.put(0, "X-0013");
            // getMessage can return null, in which case slot 1 holds null instead of text.
            result.put(1, e.getMessage());
            result.put(2, "");

            return result;
        }
    }

    /**
     * Removes one detail line of a job with REMOVE_SVMDETAIL. Both the line number and the job
     * number come from the given record. Reply handling and slot layout match saveSVMJobTeam,
     * including VIPNUM in slot 2 on success.
     */
    public SparseArray<String> deleteSVMJobDetails(SVMJobDetails details) {
        SparseArray<String> result = new SparseArray<>();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");
        ResetGlobals();

        try {
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty()) {
                String request_url = ServerURL + "V1/LOCAL-PUT/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

                ListMultimap<String, String> RequestParams = ArrayListMultimap.create();
                RequestParams.put("action", "REMOVE_SVMDETAIL");
                // A null details record throws here inside the try and comes back as X-0013, not
                // as an exception.
                RequestParams.put("lineno", String.valueOf(details.LineNumber));
                RequestParams.put("jobno", String.valueOf(details.JobNo));

                JSONObject Server_Result = HttpRequestJSON(request_url, AddGlobalParams(RequestParams, false), this.getMainPostObject().toString());
                if (Server_Result != null) {
                    if (Server_Result.getString("CODE").equalsIgnoreCase("0")) {
                        result.put(0, Utils.JSON_String(Server_Result, "CODE"));
                        result.put(1, Utils.JSON_String(Server_Result, "MESSAGE"));
                        result.put(2, Utils.JSON_String(Server_Result, "VIPNUM"));

                        return result;
                    } else {
                        if (!Server_Result.getString("MESSAGE").isEmpty()) {
                            result.put(0, Utils.JSON_String(Server_Result, "CODE"));
                            result.put(1, Utils.JSON_String(Server_Result, "MESSAGE"));
                            result.put(2, "");

                            return result;
                        } else {
                            result.put(0, Utils.JSON_String(Server_Result, "CODE"));
                            result.put(1, "[CLOUD] Failed To Get Message!!");
                            result.put(2, "");

                            return result;
                        }
                    }
                } else {
                    result.put(0, "X-NULL");
                    result.put(1, "Sorry, Failed To Get Result From Cloud!!");
                    result.put(2, "");

                    return result;
                }
            } else {
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");

                return result;
            }
        } catch (Exception e) {
            result.put(0, "X-0013");
            result.put(1, e.getMessage());
            result.put(2, "");

            return result;
        }
    }

    /**
     * Removes a stored job file by record id with REMOVE_SVMFILE. Only the id is sent, without any
     * job number, so the id alone selects the file.
     */
    public SparseArray<String> deleteSVMJobFile(int psRecID) {
        SparseArray<String> result = new SparseArray<>();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");
        ResetGlobals();

        try {
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty()) {
                String request_url = ServerURL + "V1/LOCAL-PUT/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

                ListMultimap<String, String> RequestParams = ArrayListMultimap.create();
                RequestParams.put("action", "REMOVE_SVMFILE");
                // The int is sent as its decimal text, for example 42 becomes "42". Zero or
                // negative ids go out unchecked.
                RequestParams.put("recid", String.valueOf(psRecID));

                JSONObject Server_Result = HttpRequestJSON(request_url, AddGlobalParams(RequestParams, false), this.getMainPostObject().toString());
                if (Server_Result != null) {
                    if (Server_Result.getString("CODE").equalsIgnoreCase("0")) {
                        result.put(0, Utils.JSON_String(Server_Result, "CODE"));
                        result.put(1, Utils.JSON_String(Server_Result, "MESSAGE"));
                        result.put(2, Utils.JSON_String(Server_Result, "VIPNUM"));

                        return result;
                    } else {
                        if (!Server_Result.getString("MESSAGE").isEmpty()) {
                            result.put(0, Utils.JSON_String(Server_Result, "CODE"));
                            result.put(1, Utils.JSON_String(Server_Result, "MESSAGE"));
                            result.put(2, "");

                            return result;
                        } else {
                            result.put(0, Utils.JSON_String(Server_Result, "CODE"));
                            result.put(1, "[CLOUD] Failed To Get Message!!");
                            result.put(2, "");

                            return result;
                        }
                    }
                } else {
                    result.put(0, "X-NULL");
                    result.put(1, "Sorry, Failed To Get Result From Cloud!!");
                    result.put(2, "");

                    return result;
                }
            } else {
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");

                return result;
            }
        } catch (Exception e) {
            result.put(0, "X-0013");
            result.put(1, e.getMessage());
            result.put(2, "");

            return result;
        }
    }

    /**
     * Removes a technician from a job with REMOVE_SVMTEAM. Unlike saveSVMJobTeam, it takes the
     * technician as a model and reads TechCode from it, while the job number arrives as a plain
     * int.
     */
    public SparseArray<String> deleteSVMJobTeam(int jobno, SVMTechMaster tech) {
        SparseArray<String> result = new SparseArray<>();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");
        ResetGlobals();

        try {
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty()) {
                String request_url = ServerURL + "V1/LOCAL-PUT/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

                ListMultimap<String, String> RequestParams = ArrayListMultimap.create();
                RequestParams.put("action", "REMOVE_SVMTEAM");
                // A null tech throws NullPointerException here, which is reported as X-0013.
                RequestParams.put("techcode", tech.TechCode);
                RequestParams.put("jobno", String.valueOf(jobno));

                JSONObject Server_Result = HttpRequestJSON(request_url, AddGlobalParams(RequestParams, false), this.getMainPostObject().toString());
                if (Server_Result != null) {
                    if (Server_Result.getString("CODE").equalsIgnoreCase("0")) {
                        result.put(0, Utils.JSON_String(Server_Result, "CODE"));
                        result.put(1, Utils.JSON_String(Server_Result, "MESSAGE"));
                        result.put(2, Utils.JSON_String(Server_Result, "VIPNUM"));

                        return result;
                    } else {
                        if (!Server_Result.getString("MESSAGE").isEmpty()) {
                            result.put(0, Utils.JSON_String(Server_Result, "CODE"));
                            result.put(1, Utils.JSON_String(Server_Result, "MESSAGE"));
                            result.put(2, "");

                            return result;
                        } else {
                            result.put(0, Utils.JSON_String(Server_Result, "CODE"));
                            result.put(1, "[CLOUD] Failed To Get Message!!");
                            result.put(2, "");

                            return result;
                        }
                    }
                } else {
                    result.put(0, "X-NULL");
                    result.put(1, "Sorry, Failed To Get Result From Cloud!!");
                    result.put(2, "");

                    return result;
                }
            } else {
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");

                return result;
            }
        } catch (Exception e) {
            result.put(0, "X-0013");
            result.put(1, e.getMessage());
            result.put(2, "");

            return result;
        }
    }

    /**
     * Searches checklist headers by keyword and type with action WKSCHECKLISTHDR and returns the
     * converted headers. It never throws to the caller. On failure the list comes back empty, or
     * partly filled if the error happens mid-loop, and the reason is appended to ErrorMessage.
     * Callers must inspect ErrorMessage to tell "no matches" from "failed".
     */
    public List<WKSCheckListHdr> GetWKSCheckListHdrs(String criteria, String industry) {
        List<WKSCheckListHdr> result = new ArrayList<>();
        ResetGlobals();

        try {
            // Unlike the write methods, a lookup also needs a non-empty CURRENT_MODULE. If either
            // value is empty, the X-APP text is written and no request is sent.
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                String request_url = ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

                ListMultimap<String, String> RequestParams = ArrayListMultimap.create();
                RequestParams.put("action", "WKSCHECKLISTHDR");
                RequestParams.put("keyword", criteria);
                RequestParams.put("type", industry);

                JSONObject Server_Result = HttpRequestJSON(request_url, AddGlobalParams(RequestParams, false), this.getMainPostObject().toString());
                if (Server_Result != null) {
                    if (Server_Result.getString("CODE").equalsIgnoreCase("0")) {
                        // get throws when RESULT is missing, which is caught as X-0013. A RESULT
                        // that is present but not an array leaves the list empty with no error
                        // text at all.
                        if (Server_Result.get("RESULT") instanceof org.json.JSONArray) {
                            JSONArray Result = (JSONArray) Server_Result.getJSONArray("RESULT");

                            for (int i = 0; i < Result.length(); i++) {
                                // getJSONObject throws if an element is not an object. Headers
                                // already added then stay in the list, and X-0013 is appended.
                                JSONObject obj = Result.getJSONObject(i);
                                if (obj != null) {
                                    WKSCheckListHdr header = JSONObjectConvert.JSON2WKSCHECKLISTHDR(obj);
                                    // Entries whose conversion returns null are skipped rather
                                    // than stored.
                                    if (header != null) {
                                        result.add(header);
                                    }
                                }
                            }
                        }
                    } else {
                        if (!Server_Result.getString("MESSAGE").isEmpty()) {
                            // Two appends build one fragment: code "5" with message "Not found"
                            // gives "CODE: <b>5</b><br>MESSAGE: <b>Not found</b>". The text is
                            // appended to the builder's current content rather than replacing it.
                            ErrorMessage.append("CODE: <b>").append(Server_Result.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append(Server_Result.getString("MESSAGE")).append("</b>");
                        } else {
                            ErrorMessage.append("CODE: <b>").append(Server_Result.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                        }
                    }
                } else {
                    ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                    // Both the server address and FailedResultTips go into the text, so the
                    // message names which server gave no reply.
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

        // Reached on every path, so the caller always receives a non-null list.
        return result;
    }

    /**
     * Fetches a single checklist header by code with the same WKSCHECKLISTHDR action, sending code
     * instead of keyword and type. It returns null when nothing matches and also when anything
     * fails; only ErrorMessage tells the two apart.
     */
    public WKSCheckListHdr GetWKSCheckListHdr(String code) {
        WKSCheckListHdr result = null;
        ResetGlobals();

        try {
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                String request_url = ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

                ListMultimap<String, String> RequestParams = ArrayListMultimap.create();
                RequestParams.put("action", "WKSCHECKLISTHDR");
                RequestParams.put("code", code);

                JSONObject Server_Result = HttpRequestJSON(request_url, AddGlobalParams(RequestParams, false), this.getMainPostObject().toString());
                if (Server_Result != null) {
                    if (Server_Result.getString("CODE").equalsIgnoreCase("0")) {
                        if (Server_Result.get("RESULT") instanceof org.json.JSONArray) {
                            JSONArray Result = (JSONArray) Server_Result.getJSONArray("RESULT");

                            // Each element overwrites result, so with two entries in RESULT the
                            // second one is returned. A null conversion for the last entry also
                            // replaces any header read earlier.
                            for (int i = 0; i < Result.length(); i++) {
                                JSONObject obj = Result.getJSONObject(i);
                                if (obj != null) {
                                    result = JSONObjectConvert.JSON2WKSCHECKLISTHDR(obj);
                                }
                            }
                        }
                    } else {
                        if (!Server_Result.getString("MESSAGE").isEmpty()) {
                            ErrorMessage.append("CODE: <b>").append(Server_Result.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append(Server_Result.getString("MESSAGE")).append("</b>");
                        } else {
                            ErrorMessage.append("CODE: <b>").append(Server_Result.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                        }
                    }
                } else {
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

        // Null when RESULT is empty, when it is not an array, when the server rejected the call,
        // or when an exception occurred.
        return result;
    }

    /**
     * Saves a time-sheet record with SAVE_SVMTIMESHEET, sending each field of the record as a
     * named parameter. Unlike the other write methods, slot 2 stays empty even on success.
     */
    @SuppressWarnings("SpellCheckingInspection")
    public SparseArray<String> saveTimeSheet(SVMTimeSheet timeSheet) {
        SparseArray<String> result = new SparseArray<>();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");
        ResetGlobals();

        try {
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty()) {
                String request_url = ServerURL + "V1/LOCAL-PUT/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

                ListMultimap<String, String> RequestParams = ArrayListMultimap.create();
                RequestParams.put("action", "SAVE_SVMTIMESHEET");
                RequestParams.put("recid", String.valueOf(timeSheet.RecID));
                // Hours is sent as a scaled integer. For example, 1.5 hours times 10000 gives
                // "15000", and 0.33333 gives 3333.3, which rounds to "3333". Anything finer than a
                // ten-thousandth of an hour is lost.
                RequestParams.put("hours", String.valueOf(Math.round(timeSheet.Hours * 10000.0F)));
                RequestParams.put("techcode", timeSheet.TechCode);
                RequestParams.put("lobcode", timeSheet.LOBCODE);
                RequestParams.put("billcode", timeSheet.BillCode);
                RequestParams.put("jobno", String.valueOf(timeSheet.JobNo));
                RequestParams.put("jobtype", timeSheet.JobType);
                // Dates and times are passed as the strings held on the record; no parsing or
                // formatting happens here.
                RequestParams.put("datestarted", timeSheet.DateStarted);
                RequestParams.put("timestarted", timeSheet.TimeStarted);
                RequestParams.put("datecomplete", timeSheet.DateComplete);
                RequestParams.put("timecomplete", timeSheet.TimeComplete);
                RequestParams.put("name", timeSheet.Name);
                RequestParams.put("account", timeSheet.Account);
                RequestParams.put("category", timeSheet.Category);
                RequestParams.put("datelogged", timeSheet.DateLogged);
                RequestParams.put("timelogged", timeSheet.TimeLogged);
                RequestParams.put("notes", timeSheet.Notes);
                RequestParams.put("contact", timeSheet.Contact);
                RequestParams.put("cellphone", timeSheet.Cellphone);
                // TotalHours is sent as the string it already is, not scaled the way hours is
                // above.
                RequestParams.put("totalhours", timeSheet.TotalHours);

                JSONObject Server_Result = HttpRequestJSON(request_url, AddGlobalParams(RequestParams, false), this.getMainPostObject().toString());
                if (Server_Result != null) {
                    if (Server_Result.getString("CODE").equalsIgnoreCase("0")) {
                        result.put(0, Utils.JSON_String(Server_Result, "CODE"));
                        result.put(1, Utils.JSON_String(Server_Result, "MESSAGE"));
                        // Slot 2 is cleared even on success, so callers of this method get no
                        // VIPNUM.
                        result.put(2, "");

                        return result;
                    } else {
                        if (!Server_Result.getString("MESSAGE").isEmpty()) {
                            result.put(0, Utils.JSON_String(Server_Result, "CODE"));
                            result.put(1, Utils.JSON_String(Server_Result, "MESSAGE"));
                            result.put(2, "");

                            return result;
                        } else {
                            result.put(0, Utils.JSON_String(Server_Result, "CODE"));
                            result.put(1, "[CLOUD] Failed To Get Message!!");
                            result.put(2, "");

                            return result;
                        }
                    }
                } else {
                    result.put(0, "X-NULL");
                    result.put(1, "Sorry, Failed To Get Result From Cloud!!");
                    result.put(2, "");

                    return result;
                }
            } else {
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");

                return result;
            }
        } catch (Exception e) {
            result.put(0, "X-0013");
            result.put(1, e.getMessage());
            result.put(2, "");

            return result;
        }
    }

    /**
     * Uploads an image for an existing job detail line with SAVE_SVMIMAGE, taking the line number
     * and job number from the record. The image goes as a stream part named "data" through
     * HttpRequest instead of HttpRequestJSON, so getMainPostObject is not used here.
     */
    @SuppressWarnings("SpellCheckingInspection")
    public SparseArray<String> saveSVMImage(InputStream inputStream, String description, String ext, SVMJobDetails SVMDetail) {
        SparseArray<String> result = new SparseArray<>();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");
        ResetGlobals();

        try {
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty()) {
                String request_url = ServerURL + "V1/LOCAL-PUT/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

                ListMultimap<String, String> RequestParams = ArrayListMultimap.create();
                RequestParams.put("action", "SAVE_SVMIMAGE");
                RequestParams.put("lineno", String.valueOf(SVMDetail.LineNumber));
                RequestParams.put("desc", description);
                RequestParams.put("ext", ext);
                RequestParams.put("jobno", String.valueOf(SVMDetail.JobNo));

                // The part's content type is fixed as image/png whatever ext holds; ext travels as
                // its own parameter.
                JSONObject Server_Result = HttpRequest(request_url, "data", inputStream, "image/png", AddGlobalParams(RequestParams, false));
                if (Server_Result != null) {
                    if (Server_Result.getString("CODE").equalsIgnoreCase("0")) {
                        result.put(0, Utils.JSON_String(Server_Result, "CODE"));
                        result.put(1, Utils.JSON_String(Server_Result, "MESSAGE"));
                        result.put(2, Utils.JSON_String(Server_Result, "VIPNUM"));

                        return result;
                    } else {
                        if (!Server_Result.getString("MESSAGE").isEmpty()) {
                            result.put(0, Utils.JSON_String(Server_Result, "CODE"));
                            result.put(1, Utils.JSON_String(Server_Result, "MESSAGE"));
                            result.put(2, "");

                            return result;
                        } else {
                            result.put(0, Utils.JSON_String(Server_Result, "CODE"));
                            result.put(1, "[CLOUD] Failed To Get Message!!");
                            result.put(2, "");

                            return result;
                        }
                    }
                } else {
                    result.put(0, "X-NULL");
                    result.put(1, "Sorry, Failed To Get Result From Cloud!!");
                    result.put(2, "");

                    return result;
                }
            } else {
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");

                return result;
            }
        } catch (Exception e) {
            result.put(0, "X-0013");
            result.put(1, e.getMessage());
            result.put(2, "");

            return result;
        }
    }

    /**
     * The same upload as the overload above, for callers that hold a job header and a line number
     * instead of a detail record. The job number comes from the header, and the line number is
     * passed in directly.
     */
    @SuppressWarnings("SpellCheckingInspection")
    public SparseArray<String> saveSVMImage(InputStream inputStream, String description, String ext, SVMJobHeader SVMHeader, int lineno) {
        SparseArray<String> result = new SparseArray<>();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");
        ResetGlobals();

        try {
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty()) {
                String request_url = ServerURL + "V1/LOCAL-PUT/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

                ListMultimap<String, String> RequestParams = ArrayListMultimap.create();
                RequestParams.put("action", "SAVE_SVMIMAGE");
                // lineno is sent as given, for example 3 becomes "3", with no check here that the
                // line exists on the job.
                RequestParams.put("lineno", String.valueOf(lineno));
                RequestParams.put("desc", description);
                RequestParams.put("ext", ext);
                RequestParams.put("jobno", String.valueOf(SVMHeader.JobNo));

                JSONObject Server_Result = HttpRequest(request_url, "data", inputStream, "image/png", AddGlobalParams(RequestParams, false));
                if (Server_Result != null) {
                    if (Server_Result.getString("CODE").equalsIgnoreCase("0")) {
                        result.put(0, Utils.JSON_String(Server_Result, "CODE"));
                        result.put(1, Utils.JSON_String(Server_Result, "MESSAGE"));
                        result.put(2, Utils.JSON_String(Server_Result, "VIPNUM"));

                        return result;
                    } else {
                        if (!Server_Result.getString("MESSAGE").isEmpty()) {
                            result.put(0, Utils.JSON_String(Server_Result, "CODE"));
                            result.put(1, Utils.JSON_String(Server_Result, "MESSAGE"));
                            result.put(2, "");

                            return result;
                        } else {
                            result.put(0, Utils.JSON_String(Server_Result, "CODE"));
                            result.put(1, "[CLOUD] Failed To Get Message!!");
                            result.put(2, "");

                            return result;
                        }
                    }
                } else {
                    result.put(0, "X-NULL");
                    result.put(1, "Sorry, Failed To Get Result From Cloud!!");
                    result.put(2, "");

                    return result;
                }
            } else {
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");

                return result;
            }
        } catch (Exception e) {
            result.put(0, "X-0013");
            result.put(1, e.getMessage());
            result.put(2, "");

            return result;
        }
    }
}
