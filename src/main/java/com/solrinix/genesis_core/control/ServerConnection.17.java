/*
 * Client for a remote JSON service. Each public method checks that the session app id (and, for
 * lookups, the module) is set. It then builds an endpoint from ServerURL, a versioned path and the
 * upper-cased app id, and sends an action-keyed parameter list through HttpRequestJSON with
 * getMainPostObject's body. The reply becomes model objects or a code and message pair. Lookups
 * report failure by filling the shared ErrorMessage builder with small HTML fragments and
 * returning an empty list or null. The two update calls return a SparseArray instead. ErrorMessage
 * and the paging fields live on the instance, so they only describe the most recent call.
 */
package com.solrinix.genesis_core.control;

import android.util.SparseArray;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.solrinix.genesis_core.model.CodeMaster;
import com.solrinix.genesis_core.model.DEBPREAUTH;
import com.solrinix.genesis_core.model.POSTillMaster;
import com.solrinix.genesis_core.model.POSVoucher;
import com.solrinix.genesis_core.model.SysCardDevice;
import com.solrinix.genesis_core.model.SysTender;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every reply is read as a JSON object whose CODE is the string "0" on success (compared ignoring
 * case), with RESULT holding an array of records and MESSAGE explaining a failure. A missing CODE
 * or MESSAGE key makes getString throw, which lands in the catch and becomes code X-0013.
 */
public class ServerConnection {

    /**
     * Appended to the end of every X-NULL message in the lookup methods. The reference is final,
     * but the builder can still be appended to, so any text added here shows up in later failure
     * messages.
     */
    public final StringBuilder FailedResultTips = new StringBuilder();
    /**
     * GetCodeMasters swaps in a new builder on each call, so a caller holding the old reference
     * will not see later text. The other lookups call ResetGlobals instead. After GetCodeMasters,
     * an empty builder means only the success path ran.
     */
    public StringBuilder ErrorMessage = new StringBuilder();
    /**
     * Paging counters start at 1 and 12, but GetCodeMasters overwrites all four from the reply. An
     * empty value becomes 0, not the starting value: a reply with an empty PAGE_MAX leaves
     * PAGE_MAX at 0.
     */
    public int PAGE_NUM = 1;
    public int PAGE_MAX = 12;
    public int TOTAL_RECORDS = 0;
    public int TOTAL_PAGES = 0;
    /**
     * Joined directly in front of "V1/...", so it must already end with a path separator. For
     * example, a base ending in "/api/" with app id "pos1" gives ".../api/V1/LOCAL-GET/POS1/".
     */
    public String ServerURL;

    /**
     * Sends the filter, sort and paging arguments to the CODEMASTER action as strings and returns
     * whatever records parse. The list is empty, not null, on every failure, so callers must check
     * ErrorMessage to tell "no rows" from "request failed".
     */
    public List<CodeMaster> GetCodeMasters(String codetype, String keyword, String order_by, int page, int pagemax, boolean pagination) {
        List<CodeMaster> CODEMASTERs = new ArrayList<>();
        // Replaces the builder rather than calling ResetGlobals, so leftover text from an earlier
        // call never carries over into this one.
        ErrorMessage = new StringBuilder();
        try {

            // Both the app id and the module must be non-empty, or the method returns the empty
            // list with code X-APP. A null app id would throw here instead and be reported as
            // X-0013.
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                return CODEMASTERs;
            }

            // The app id is upper-cased before it goes into the path, so "pos1" and "POS1" hit the
            // same endpoint.
            String httpURL = ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
            // ArrayListMultimap keeps entries in insertion order and allows a key to repeat, so
            // the order of these put calls is the order handed to AddGlobalParams.
            ListMultimap<String, String> params = ArrayListMultimap.create();
            params.put("action", "CODEMASTER");
            params.put("keyword", keyword);
            params.put("codetype", codetype);
            params.put("order_by", order_by);
            params.put("page", String.valueOf(page));
            params.put("pagemax", String.valueOf(pagemax));
            // The boolean travels as a single letter: true becomes "Y", false becomes "N".
            params.put("pagination", pagination ? "Y" : "N");
            // A null reply skips all parsing and produces the X-NULL message below. An exception
            // thrown inside the request goes to the catch instead.
            JSONObject response = HttpRequestJSON(httpURL, AddGlobalParams(params,false),getMainPostObject().toString());
            if (response != null) {
                if (response.getString("CODE").equalsIgnoreCase("0")) {
                    // response received
                    if (response.get("RESULT") instanceof JSONArray) {
                        // we have a array
                        JSONArray resultData = response.getJSONArray("RESULT");
                        // getJSONObject throws if an element is not an object. The loop then
                        // stops, the rows already added stay in the returned list, and
                        // ErrorMessage carries X-0013, so a partial list can come back together
                        // with an error.
                        for (int r = 0; r < resultData.length(); r++) {
                            JSONObject result = resultData.getJSONObject(r);
                            if (result != null) {
                                // The converter may return null for a record it cannot use. Such
                                // records are skipped rather than stored.
                                CodeMaster codemaster = JSONObjectConvert.JSON2CODEMASTER(result);
                                if (codemaster != null)
                                    CODEMASTERs.add(codemaster);
                            }// parse jsonobject
                        }// for every item in array
                    }//isJSONArray
                    // Paging values are only updated on success, and only after RESULT was read
                    // without throwing. A PAGE of "3" sets PAGE_NUM to 3, and an empty PAGE sets
                    // it to 0.
                    PAGE_NUM = (!Utils.JSON_String(response, "PAGE").isEmpty() ? Utils.String2Int(Utils.JSON_String(response, "PAGE")) : 0);
                    PAGE_MAX = (!Utils.JSON_String(response, "PAGE_MAX").isEmpty() ? Utils.String2Int(Utils.JSON_String(response, "PAGE_MAX")) : 0);
                    TOTAL_RECORDS = (!Utils.JSON_String(response, "TOTAL_RECORDS").isEmpty() ? Utils.String2Int(Utils.JSON_String(response, "TOTAL_RECORDS")) : 0);
                    TOTAL_PAGES = (!Utils.JSON_String(response, "TOTAL_PAGES").isEmpty() ? Utils.String2Int(Utils.JSON_String(response, "TOTAL_PAGES")) : 0);
                } else {
                    // Failure with a message: the service version line is added first when
                    // present, then the code and the service's own message.
                    if (!response.getString("MESSAGE").isEmpty()) {
                        if (response.has("VERSION"))
                            ErrorMessage.append("SERVICE VERSION: <b>").append(response.getString("VERSION")).append("</b><br>");

                        ErrorMessage.append("CODE: <b>").append(response.getString("CODE")).append( "</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(response.getString("MESSAGE")).append("</b>");
                    } //MESSAGE
                    else {
                        if (response.has("VERSION"))
                            ErrorMessage.append("SERVICE VERSION: <b>").append(response.getString("VERSION")).append("</b><br>");

                        ErrorMessage.append("CODE: <b>").append(response.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                    }
                }
            } else {
                // The server address and FailedResultTips are shown so the user can see which
                // endpoint gave no reply.
                ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            // Any thrown exception, including JSON key errors and network failures from the
            // request, ends up here under the single code X-0013.
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }

        return CODEMASTERs;
    }

    /**
     * Sends UPDATE_POSTILL_STATUS for one till and returns a SparseArray in which key 0 holds the
     * code, key 1 the message and key 2 an empty string on every path shown. Unlike the lookups,
     * only the app id is required; the module is not checked.
     */
    public SparseArray<String> update_POSTILL_Status(POSTillMaster tillmaster, String status, String unlockkey, String details, String tilluser) {
        // Defaults are filled first so all three keys exist even before any branch runs. Every
        // path below overwrites them.
        SparseArray<String> RESULT = new SparseArray<String>();
        RESULT.put(0, "X-000");
        RESULT.put(1, "Failed To Connect");
        RESULT.put(2, "");
        try {

            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty()) {
                RESULT.put(0, "X-APP");
                RESULT.put(1, "Sorry, AppID is Missing!!");
                RESULT.put(2, "");
                return RESULT;
            }

            // Writes go to the LOCAL-PUT path instead of LOCAL-GET.
            String httpURL = ServerURL + "V1/LOCAL-PUT/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
            ListMultimap<String, String> params = ArrayListMultimap.create();
            params.put("action", "UPDATE_POSTILL_STATUS");
            // TILLNO is read without a null check. A null tillmaster throws a
            // NullPointerException, which the catch reports as X-0013.
            params.put("tillno", tillmaster.TILLNO);
            params.put("status", status);
            params.put("unlockkey", unlockkey);
            params.put("details", details);
            params.put("tilluser", tilluser);
            JSONObject response = HttpRequestJSON(httpURL, AddGlobalParams(params,false),getMainPostObject().toString());
            if (response != null) {
                // On success, the reply's own CODE ("0") and MESSAGE are copied, so callers test
                // key 0 against "0" to know the update was accepted.
                if (response.getString("CODE").equalsIgnoreCase("0")) {
                    RESULT.put(0, Utils.JSON_String(response, "CODE"));
                    RESULT.put(1, Utils.JSON_String(response, "MESSAGE"));
                    RESULT.put(2, "");
                } else {
                    // The failure branches differ only in where key 1 comes from: the service
                    // message, or a fixed text when the message is empty.
                    if (!response.getString("MESSAGE").isEmpty()) {
                        RESULT.put(0, Utils.JSON_String(response,"CODE"));
                        RESULT.put(1, Utils.JSON_String(response, "MESSAGE"));
                        RESULT.put(2, "");
                    } //MESSAGE
                    else {
                        RESULT.put(0, Utils.JSON_String(response, "CODE"));
                        RESULT.put(1, "[CLOUD] Failed To Get Message!!");
                        RESULT.put(2, "");
                    }
                }
            } else {
                // Unlike the lookup methods, this text includes neither ServerURL nor
                // FailedResultTips.
                RESULT.put(0, "X-NULL");
                RESULT.put(1, "Sorry, Failed To Get Result From Cloud!!");
                RESULT.put(2, "");
            }
        } catch (Exception e) {
            // getMessage can be null for some exceptions, so key 1 may hold null after this
            // branch.
            RESULT.put(0, "X-0013");
            RESULT.put(1, e.getMessage());
            RESULT.put(2, "");
        }

        return RESULT;
    }


    /**
     * Fetches all tenders and mirrors them into the local database through GLOBAL_SESSION.myDB.
     * The list is returned to the caller and also written locally.
     */
    public List<SysTender> GetSysTenders() {
        List<SysTender> SysTenders = new ArrayList<>();
        // ResetGlobals runs before the guard, unlike GetCodeMasters, which replaces ErrorMessage
        // itself.
        ResetGlobals();
        try {
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                return SysTenders;
            }

            String httpURL = ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
            ListMultimap<String, String> params = ArrayListMultimap.create();
            params.put("action", "SYSTENDERS");
            JSONObject response = HttpRequestJSON(httpURL, AddGlobalParams(params,false), getMainPostObject().toString());
            // The local tender table is cleared as soon as the request returns and before the
            // reply is checked. A null or failed reply leaves it empty. Only an exception thrown
            // by the request itself skips this step.
            GLOBAL_SESSION.myDB.clearSysTenders();
            if (response != null) {
                if (response.getString("CODE").equalsIgnoreCase("0")) {
                    // response received
                    if (response.get("RESULT") instanceof JSONArray) {
                        // we have a array
                        JSONArray resultData = response.getJSONArray("RESULT");
                        for (int r = 0; r < resultData.length(); r++) {
                            JSONObject result = resultData.getJSONObject(r);
                            if (result != null) {
                                // There is no null check on the converter result here, unlike
                                // GetCodeMasters, so whatever it returns is both returned and
                                // written to the database.
                                SysTenders.add(JSONObjectConvert.JSON2SYSTENDER(result));
                            }// parse jsonobject
                        }// for every item in array
                    }//isJSONArray
                    // The rows are written in one call, only on success and only after the whole
                    // array parsed. If parsing throws partway through, the table stays cleared and
                    // nothing is written.
                    GLOBAL_SESSION.myDB.createSysTender(SysTenders);
                } else {
                    if (!response.getString("MESSAGE").isEmpty()) {
                        ErrorMessage.append("CODE: <b>").append(response.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(response.getString("MESSAGE")).append("</b>");
                    } //MESSAGE
                    else {
                        ErrorMessage.append("CODE: <b>").append(response.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                    }
                }
                // SetGlobals receives every non-null reply, whether or not it succeeded. It is
                // skipped when the reply is null or an exception occurs.
                SetGlobals(response);
            } else {
                ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }
        return SysTenders;
    }

    /**
     * Looks up one voucher by number. Null comes back when the app id or module is missing, the
     * reply fails, RESULT is an empty array, or an exception occurs, so ErrorMessage is the only
     * way to tell these apart.
     */
    public POSVoucher GetPOSVoucher(String VOUCHERNO) {
        POSVoucher Voucher = null;
        ResetGlobals();
        try {

            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                return Voucher;
            }

            String httpURL = ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
            ListMultimap<String, String> params = ArrayListMultimap.create();
            params.put("action", "POSVOUCHER");
            params.put("voucherno", VOUCHERNO);
            JSONObject response = HttpRequestJSON(httpURL, AddGlobalParams(params,false),getMainPostObject().toString());
            if (response != null) {
                if (response.getString("CODE").equalsIgnoreCase("0")) {
                    // response received
                    if (response.get("RESULT") instanceof JSONArray) {
                        // we have a array
                        JSONArray resultData = response.getJSONArray("RESULT");
                        for (int r = 0; r < resultData.length(); r++) {
                            JSONObject result = resultData.getJSONObject(r);
                            if (result != null) {
                                // Each record overwrites the previous one, so if the array holds
                                // several vouchers, the last one is returned.
                                Voucher = JSONObjectConvert.JSON2POSVOUCHER(result);
                            }// parse jsonobject
                        }// for every item in array
                    }//isJSONArray
                } else {
                    if (!response.getString("MESSAGE").isEmpty()) {
                        ErrorMessage.append("CODE: <b>").append(response.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(response.getString("MESSAGE")).append("</b>");
                    } //MESSAGE
                    else {
                        ErrorMessage.append("CODE: <b>").append(response.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                    }
                }
            } else {
                ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }
        return Voucher;
    }

    /**
     * Uses the same SYSCARDDEVICE action as GetSysCardDevices but sends no macid and keeps a
     * single device. When several come back, the last record wins, and null means none or a
     * failure.
     */
    public SysCardDevice GetSysCardDevice() {
        SysCardDevice SysCardDevice = null;
        ResetGlobals();
        try {

            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                return SysCardDevice;
            }

            String httpURL = ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
            ListMultimap<String, String> params = ArrayListMultimap.create();
            params.put("action", "SYSCARDDEVICE");
            JSONObject response = HttpRequestJSON(httpURL, AddGlobalParams(params,false),getMainPostObject().toString());
            if (response != null) {
                if (response.getString("CODE").equalsIgnoreCase("0")) {
                    // response received
                    if (response.get("RESULT") instanceof JSONArray) {
                        // we have a array
                        JSONArray resultData = response.getJSONArray("RESULT");
                        for (int r = 0; r < resultData.length(); r++) {
                            JSONObject result = resultData.getJSONObject(r);
                            if (result != null) {
                                // Later records replace earlier ones; only the final element of
                                // RESULT survives.
                                SysCardDevice = JSONObjectConvert.JSON2SYSCARDDEVICE(result);
                            }// parse jsonobject
                        }// for every item in array
                    }//isJSONArray
                } else {
                    if (!response.getString("MESSAGE").isEmpty()) {
                        ErrorMessage.append("CODE: <b>").append(response.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(response.getString("MESSAGE")).append("</b>");
                    } //MESSAGE
                    else {
                        ErrorMessage.append("CODE: <b>").append(response.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                    }
                }
            } else {
                ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }
        return SysCardDevice;
    }

    /**
     * Looks up one pre-authorisation using account, transaction type, date and status, passed to
     * the service as given. Failures are reported through ErrorMessage with a null result, as in
     * the other lookups.
     */
    public DEBPREAUTH GetDEBPreAuth(String account,String txtp,String trandate,String status) {
        DEBPREAUTH DEBPREAUTH = null;
        ResetGlobals();
        try {
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                return DEBPREAUTH;
            }

            // This lookup alone goes to the LOCAL-ACCOUNTS path rather than LOCAL-GET.
            String httpURL = ServerURL + "V1/LOCAL-ACCOUNTS/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
            ListMultimap<String, String> params = ArrayListMultimap.create();
            params.put("action", "DEBPREAUTH");
            params.put("account",account);
            params.put("txtp",txtp);
            params.put("trandate",trandate);
            params.put("status",status);
            JSONObject response = HttpRequestJSON(httpURL, AddGlobalParams(params, false), getMainPostObject().toString());
            if (response != null) {
                if (response.getString("CODE").equalsIgnoreCase("0")) {
                    // response received
                    if (response.get("RESULT") instanceof JSONArray) {
                        // we have a array
                        JSONArray resultData = response.getJSONArray("RESULT");
                        for (int r = 0; r < resultData.length(); r++) {
                            JSONObject result = resultData.getJSONObject(r);
                            if (result != null) {
                                // As with vouchers, a multi-row reply yields only its last record.
                                DEBPREAUTH = JSONObjectConvert.JSON2DEBPREAUTH(result);
                            }// parse jsonobject
                        }// for every item in array
                    }//isJSONArray
                } else {
                    if (!response.getString("MESSAGE").isEmpty()) {
                        ErrorMessage.append("CODE: <b>").append(response.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(response.getString("MESSAGE")).append("</b>");
                    } //MESSAGE
                    else {
                        ErrorMessage.append("CODE: <b>").append(response.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                    }
                }
            } else {
                ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
            }

        } catch (Exception e) {
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }
        return DEBPREAUTH;
    }

    /**
     * The list form of the SYSCARDDEVICE lookup: adds the macid parameter and keeps every returned
     * device in reply order. The list is empty on every failure.
     */
    public List<SysCardDevice> GetSysCardDevices(String macid) {
        List<SysCardDevice> SysCardDevices = new ArrayList<>();
        ResetGlobals();
        try {

            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                return SysCardDevices;
            }

            String httpURL = ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
            ListMultimap<String, String> params = ArrayListMultimap.create();
            params.put("action", "SYSCARDDEVICE");
            params.put("macid", macid);
            JSONObject response = HttpRequestJSON(httpURL, AddGlobalParams(params,false),getMainPostObject().toString());
            if (response != null) {
                if (response.getString("CODE").equalsIgnoreCase("0")) {
                    // response received
                    if (response.get("RESULT") instanceof JSONArray) {
                        // we have a array
                        JSONArray resultData = response.getJSONArray("RESULT");
                        for (int r = 0; r < resultData.length(); r++) {
                            JSONObject result = resultData.getJSONObject(r);
                            if (result != null) {
                                // No null filter is applied, so a null converter result would sit
                                // in the list as a null entry.
                                SysCardDevices.add(JSONObjectConvert.JSON2SYSCARDDEVICE(result));
                            }// parse jsonobject
                        }// for every item in array
                    }//isJSONArray
                } else {
                    if (!response.getString("MESSAGE").isEmpty()) {
                        ErrorMessage.append("CODE: <b>").append(response.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(response.getString("MESSAGE")).append("</b>");
                    } //MESSAGE
                    else {
                        ErrorMessage.append("CODE: <b>").append(response.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                    }
                }
            } else {
                ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }

        return SysCardDevices;
    }

    /**
     * Asks the service to generate an OTP for the given account, transaction type, date, till and
     * currency. It returns the same three-key SparseArray as update_POSTILL_Status and likewise
     * checks only the app id.
     */
    public SparseArray<String> sendDEB_OTP(String account, String txtp, String trandate, String tillno, String currency) {
        SparseArray<String> RESULT = new SparseArray<String>();
        RESULT.put(0, "X-000");
        RESULT.put(1, "Failed To Connect");
        RESULT.put(2, "");
        try {
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty()) {
                RESULT.put(0, "X-APP");
                RESULT.put(1, "Sorry, AppID is Missing!!");
                RESULT.put(2, "");
                return RESULT;
            }

            String httpURL = ServerURL + "V1/LOCAL-PUT/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
            ListMultimap<String, String> params = ArrayListMultimap.create();
            params.put("action", "GENERATE_DEB_OTP");
            params.put("tillno", tillno);
            params.put("currency", currency);
            params.put("account", account);
            params.put("txtp", txtp);
            params.put("trandate", trandate);
            JSONObject response = HttpRequestJSON(httpURL, AddGlobalParams(params,false),getMainPostObject().toString());
            if (response != null) {
                // Success is judged by CODE alone. Key 1 then holds the service's MESSAGE, which
                // the caller can show.
                if (response.getString("CODE").equalsIgnoreCase("0")) {
                    RESULT.put(0, Utils.JSON_String(response, "CODE"));
                    RESULT.put(1, Utils.JSON_String(response, "MESSAGE"));
                    RESULT.put(2, "");
                } else {
                    if (!response.getString("MESSAGE").isEmpty()) {
                        RESULT.put(0, Utils.JSON_String(response,"CODE"));
                        RESULT.put(1, Utils.JSON_String(response, "MESSAGE"));
                        RESULT.put(2, "");
                    } //MESSAGE
                    else {
                        RESULT.put(0, Utils.JSON_String(response, "CODE"));
                        RESULT.put(1, "[CLOUD] Failed To Get Message!!");
                        RESULT.put(2, "");
                    }
                }
            } else {
                // The null-reply text is fixed and does not include the server address.
                RESULT.put(0, "X-NULL");
                RESULT.put(1, "Sorry, Failed To Get Result From Cloud!!");
                RESULT.put(2, "");
            }
        } catch (Exception e) {
            // Any exception is folded into X-0013 with its message, so this method never throws to
            // the caller.
            RESULT.put(0, "X-0013");
            RESULT.put(1, e.getMessage());
            RESULT.put(2, "");
        }

        return RESULT;
    }
}
