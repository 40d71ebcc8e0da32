/*
 * Wraps the HTTP calls this app makes to its local server and to the cloud host, and turns each
 * JSON reply into a SparseArray the caller can read by slot. Every method follows one path: it
 * checks the app ID (and usually the module) in GLOBAL_SESSION, builds form pairs, passes them
 * through AddGlobalParams, and sends them with getMainPostObject() to HttpRequestJSON. It then
 * maps the reply to slots: 0 holds the code, 1 the message, and 2 and up hold values specific to
 * each call. Set ServerURL before calling the methods that read it. The shared FailedResultTips
 * text is appended to most "no reply" messages.
 */
package com.solrinix.genesis_core.control;

import android.util.SparseArray;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.solrinix.genesis_core.model.SysNumbers;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLException;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerConnection {
    /**
     * Whatever text this builder holds when a call runs is appended to the X-NULL message of
     * UpdateSysNumber, UpdateDevice, CheckVersion, UpdateVersion and both till calls. UpdateFCM
     * and RemoveFCM do not use it. No method in this class writes to it or clears it.
     */
    public final StringBuilder FailedResultTips = new StringBuilder();
    /**
     * Only UpdateSysNumber, UpdateFCM and RemoveFCM read this; the other calls build their URL
     * from GLOBAL_SESSION.CLOUDHOST. The path is joined with no separator, so the value must end
     * in a slash. Left null, Java concatenation produces a URL starting with "null".
     */
    public String ServerURL;

    /**
     * Fetches the server's document counters for the given company, branch and modules, and writes
     * any that are ahead of the local database through GLOBAL_SESSION.myDB. The returned array
     * only reports status: slot 2 stays empty on every path, and the numbers themselves are never
     * returned.
     */
    public SparseArray<String> UpdateSysNumber(String company, String branch, String[] arrModules) {
        // Slots 0 to 2 are seeded first, so every return path carries at least these three keys,
        // whichever branch fills them.
        SparseArray<String> result = new SparseArray<>();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");

        try{
            //check for AppID,Module
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty())//Internal error
            {
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");

                return result;
            }

            String Url = ServerURL + "V1/LOCAL-GET/"+GLOBAL_SESSION.CURRENT_APPID.toUpperCase()+"/";
            ListMultimap<String, String> PostPairs = ArrayListMultimap.create();
            PostPairs.put("action", "SYSNUMBERS");
            // ListMultimap keeps repeated keys in insertion order, so modules {"SO","PO"} become
            // two separate "mod[]" pairs. An empty array sends none at all.
            for (String arrModule : arrModules)
                PostPairs.put("mod[]", arrModule);
            PostPairs.put("co", company);
            PostPairs.put("branch", branch);

            ListMultimap<String, String> tempPairs = AddGlobalParams(PostPairs, false);
            JSONObject result_temp = HttpRequestJSON(Url, tempPairs, getMainPostObject().toString());
            // A null reply is the only case reported as X-NULL; the URL shown is the base
            // ServerURL plus "V1/", not the full endpoint.
            if (result_temp == null)
            {
                result.put(0, "X-NULL");
                result.put(1,"Sorry, Failed To Get Result From Server(" + ServerURL + "V1/)!!"+ FailedResultTips);
                result.put(2, "");

                return (result);
            }

            // A reply without CODE is handed whole to ErrorJson, and its array is returned as it
            // is.
            if (!result_temp.has("CODE"))
                return ErrorJson(result_temp);

            String code = result_temp.getString("CODE");
            // Only a CODE whose text is "0" (case ignored) counts as success; any other text, such
            // as "00" or "E1", takes the failure branch.
            if (code.equalsIgnoreCase("0"))
            {
                result.put(0, Utils.JSON_String(result_temp, "CODE"));
                result.put(1, Utils.JSON_String(result_temp, "MESSAGE"));

                List<SysNumbers> numbersList = new ArrayList<>();
                //Result
                if(result_temp.get("RESULT") instanceof JSONArray){
                    JSONArray json_array = result_temp.getJSONArray("RESULT");
                    for (int i = 0; i < json_array.length(); i++) {
                        JSONObject json_object = json_array.getJSONObject(i);

                        if (json_object != null) {
                            SysNumbers aNumbers = JSONObjectConvert.JSON2NUMBERS(json_object);
                            // Rows that JSON2NUMBERS rejects with null are skipped, so one bad row
                            // does not stop the others.
                            if(aNumbers != null){
                                numbersList.add(aNumbers);
                            }
                        }
                    }
                }

                // Counters only move forward: with a local Number of 120, a server value of 118 or
                // 120 is ignored and 125 is written. Rows are applied one by one, so an exception
                // partway leaves the earlier updates in place.
                for(SysNumbers aNumb : numbersList){
                    SysNumbers dataNumber = GLOBAL_SESSION.myDB.getNumber(aNumb.TxTp, aNumb.ModCode, aNumb.CO, aNumb.Branch);
                    if(aNumb.Number > dataNumber.Number)
                        GLOBAL_SESSION.myDB.updateNumber(aNumb);
                }
            }
            else
            {
                // Slot 2 is reset here, but it was never filled, so the failure reply has the same
                // shape as the success reply.
                result.put(2, "");

                // A missing MESSAGE key makes getString throw (reported as X-0013); an empty one
                // falls to the fixed text below.
                if (!result_temp.getString("MESSAGE").isEmpty())
                {
                    result.put(0, Utils.JSON_String(result_temp, "CODE"));
                    result.put(1, Utils.JSON_String(result_temp, "MESSAGE"));

                    return (result);
                }
                else
                {
                    result.put(0, Utils.JSON_String(result_temp, "CODE"));
                    result.put(1,"[CLOUD] Failed To Get Message!!");
                    return result;
                }
            }

        }catch (SSLException ex){
            result.put(0, "X-SSL");
            result.put(1, ex.getMessage()+"<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            result.put(2, "");

        }catch (Throwable ex){
            result.put(0, "X-0013");
            result.put(1, ex.getMessage());
            result.put(2, "");
        }

        // Success and both catch blocks reach this return; every other path has already returned.
        return (result);
    }

    /**
     * Registers this device with the cloud host under the current app ID, always with status "A"
     * and comment "New Device". On success it returns four slots: CODE, MESSAGE, STATUS in slot 2
     * and COMMENT in slot 3.
     */
    public SparseArray<String> UpdateDevice() {
        SparseArray<String> result = new SparseArray<>();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");

        try{
            //check for AppID,Module
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty())//Internal error
            {
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");
                return result;
            }

            String Url = GLOBAL_SESSION.HTTP_PROTOCOL+GLOBAL_SESSION.CLOUDHOST+"/DEVICE/"+GLOBAL_SESSION.CURRENT_APPID.toUpperCase()+"/";
            ListMultimap<String, String> PostPairs = ArrayListMultimap.create();
            // These two values are fixed, so every call sends the same registration fields and
            // only the global parameters differ between calls.
            PostPairs.put("device_status","A");
            PostPairs.put("device_comment","New Device");

            ListMultimap<String, String> tempPairs = AddGlobalParams(PostPairs, false);
            JSONObject result_temp = HttpRequestJSON(Url, tempPairs, getMainPostObject().toString());
            if (result_temp == null)
            {
                result.put(0, "X-NULL");
                result.put(1,"Sorry, Failed To Get Result From Server("+GLOBAL_SESSION.CLOUDHOST+")!!" + FailedResultTips);
                result.put(2, "");

                return (result);
            }

            if (!result_temp.has("CODE"))
                return ErrorJson(result_temp);

            String code = result_temp.getString("CODE");
            // All four keys are read before any slot is written, so a missing key throws into the
            // X-0013 catch. The caller never receives a half-filled success array; it gets the
            // catch's slots 0 to 2 and no slot 3.
            if (code.equalsIgnoreCase("0"))
            {
                code = result_temp.getString("CODE");
                String status = result_temp.getString("MESSAGE");
                String device_id = result_temp.getString("STATUS");
                String comment = result_temp.getString("COMMENT");
                result.put(0, code);
                result.put(1, status);
                result.put(2, device_id);
                result.put(3, comment);
            }
            else
            {
                // On failure slot 3 is never set, so callers must check slot 0 before reading slot
                // 3.
                result.put(2, "");
                if (!result_temp.getString("MESSAGE").isEmpty())
                {
                    result.put(0, Utils.JSON_String(result_temp, "CODE"));
                    result.put(1, Utils.JSON_String(result_temp, "MESSAGE"));
                    return (result);
                }
                else
                {
                    result.put(0, Utils.JSON_String(result_temp, "CODE"));
                    result.put(1,"[CLOUD] Failed To Get Error Description From Cloud!!");
                    return (result);
                }
            }
        }catch (SSLException ex){
            result.put(0, "X-SSL");
            result.put(1, ex.getMessage()+"<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            result.put(2, "");

        }catch (Throwable ex){
            result.put(0, "X-0013");
            result.put(1, ex.getMessage());
            result.put(2, "");
        }

        return (result);
    }
    /**
     * Records the push token and project for the current user code on the local server. The
     * isClient flag is forwarded unchanged as ISCLIENT. Unlike the other calls, it checks only the
     * app ID and not the module.
     */
    public SparseArray<String> UpdateFCM(String fcmToken, String fcmProject, String isClient) {
        SparseArray<String> result = new SparseArray<>();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");

        try{
            //check for AppID
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty())//Internal error
            {
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");
                return result;
            }

            // It uses the same ServerURL joining as UpdateSysNumber, but the LOCAL-PUT endpoint.
            String Url = ServerURL + "V1/LOCAL-PUT/"+GLOBAL_SESSION.CURRENT_APPID.toUpperCase()+"/";
            ListMultimap<String, String> PostPairs = ArrayListMultimap.create();
            PostPairs.put("action", "UPDATE_FCM");
            PostPairs.put("token", fcmToken);
            PostPairs.put("fcm_project", fcmProject);
            // CURRENT_USERCODE is read at call time, so the token is filed under whichever user is
            // current when the call runs.
            PostPairs.put("deviceuser", GLOBAL_SESSION.CURRENT_USERCODE);
            PostPairs.put("devicetype","ANDROID");
            PostPairs.put("ISCLIENT",isClient);

            ListMultimap<String, String> tempPairs = AddGlobalParams(PostPairs, false);
            JSONObject result_temp = HttpRequestJSON(Url, tempPairs, getMainPostObject().toString());
            if (result_temp == null)
            {
                result.put(0, "X-NULL");
                // This message shows neither the host nor FailedResultTips.
                result.put(1,"Sorry, Failed To Get Result From Cloud!!");
                result.put(2, "");

                return (result);
            }

            // There is no has("CODE") check here, so a reply without CODE makes getString throw.
            // It is reported as X-0013 with the JSON error text instead of going through
            // ErrorJson.
            String code = result_temp.getString("CODE");
            if (code.equalsIgnoreCase("0"))
            {
                // Success leaves slot 2 at its seeded empty value; only code and message are
                // returned.
                result.put(0, Utils.JSON_String(result_temp,"CODE"));
                result.put(1, Utils.JSON_String(result_temp,"MESSAGE"));
            }
            else
            {
                result.put(2, "");
                if (!result_temp.getString("MESSAGE").isEmpty())
                {
                    result.put(0, Utils.JSON_String(result_temp,"CODE"));
                    result.put(1, Utils.JSON_String(result_temp,"MESSAGE"));
                    return (result);
                }
                else
                {
                    result.put(0, Utils.JSON_String(result_temp,"CODE"));
                    result.put(1,"[CLOUD] Failed To Get Message!!");
                    return (result);
                }
            }
        }catch (SSLException ex){
            result.put(0, "X-SSL");
            result.put(1, ex.getMessage()+"<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            result.put(2, "");

        }catch (Exception ex){
            result.put(0, "X-0013");
            result.put(1, ex.getMessage());
            result.put(2, "");
        }

        return (result);
    }
    /**
     * Sends the same shape of request as UpdateFCM without a token or project, asking the server
     * to drop the entry for the current user code. ISCLIENT is always "N".
     */
    public SparseArray<String> RemoveFCM() {
        SparseArray<String> result = new SparseArray<>();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");

        try{
            //check for AppID
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty())//Internal error
            {
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");
                return result;
            }

            String Url = ServerURL + "V1/LOCAL-PUT/"+GLOBAL_SESSION.CURRENT_APPID.toUpperCase()+"/";
            ListMultimap<String, String> PostPairs = ArrayListMultimap.create();
            PostPairs.put("action", "REMOVE_FCM");
            PostPairs.put("deviceuser", GLOBAL_SESSION.CURRENT_USERCODE);
            PostPairs.put("devicetype","ANDROID");
            // This is fixed to "N" whatever flag was used when the token was registered through
            // UpdateFCM.
            PostPairs.put("ISCLIENT","N");

            ListMultimap<String, String> tempPairs = AddGlobalParams(PostPairs, false);
            JSONObject result_temp = HttpRequestJSON(Url, tempPairs, getMainPostObject().toString());
            if (result_temp == null)
            {
                result.put(0, "X-NULL");
                result.put(1,"Sorry, Failed To Get Result From Cloud!!");
                result.put(2, "");

                return (result);
            }

            // As in UpdateFCM, a reply without CODE throws here and surfaces as X-0013.
            String code = result_temp.getString("CODE");
            if (code.equalsIgnoreCase("0"))
            {
                result.put(0, Utils.JSON_String(result_temp,"CODE"));
                result.put(1, Utils.JSON_String(result_temp,"MESSAGE"));
            }
            else
            {
                result.put(2, "");
                if (!result_temp.getString("MESSAGE").isEmpty())
                {
                    result.put(0, Utils.JSON_String(result_temp,"CODE"));
                    result.put(1, Utils.JSON_String(result_temp,"MESSAGE"));
                    return (result);
                }
                else
                {
                    result.put(0, Utils.JSON_String(result_temp,"CODE"));
                    result.put(1,"[CLOUD] Failed To Get Message!!");
                    return (result);
                }
            }
        }catch (SSLException ex){
            result.put(0, "X-SSL");
            result.put(1, ex.getMessage()+"<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            result.put(2, "");

        }catch (Exception ex){
            result.put(0, "X-0013");
            result.put(1, ex.getMessage());
            result.put(2, "");
        }

        return (result);
    }

    /**
     * Asks the cloud app store for the current app's published version. On success, slot 2 holds
     * VERSION, slot 3 APPLINK and slot 4 IOSLINK.
     */
    public SparseArray<String> CheckVersion() {
        SparseArray<String> result = new SparseArray<>();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");

        try{
            //check for AppID,Module
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty())//Internal error
            {
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");
                return result;
            }

            // The app ID is not in this path; it travels as the app_id form field, as stored and
            // without upper-casing.
            String Url = GLOBAL_SESSION.HTTP_PROTOCOL+GLOBAL_SESSION.CLOUDHOST+"/V1/GET-APPSTORE/";
            ListMultimap<String, String> PostPairs = ArrayListMultimap.create();
            PostPairs.put("action", "APP_VERSION");
            PostPairs.put("app_id", GLOBAL_SESSION.CURRENT_APPID);

            ListMultimap<String, String> tempPairs = AddGlobalParams(PostPairs, false);
            JSONObject result_temp = HttpRequestJSON(Url, tempPairs, getMainPostObject().toString());
            if (result_temp == null)
            {
                result.put(0, "X-NULL");
                result.put(1,"Sorry, Failed To Get Result From Server("+GLOBAL_SESSION.CLOUDHOST+")!!" + FailedResultTips);
                result.put(2, "");

                return (result);
            }

            if (!result_temp.has("CODE"))
                return ErrorJson(result_temp);

            String code = result_temp.getString("CODE");
            if (code.equalsIgnoreCase("0"))
            {
                // All five keys are read before any slot is written, so if one is missing the
                // array carries no partial success.
                code = result_temp.getString("CODE");
                String status = result_temp.getString("MESSAGE");
                String device_id = result_temp.getString("VERSION");
                String comment = result_temp.getString("APPLINK");
                String comment2 = result_temp.getString("IOSLINK");
                result.put(0, code);
                result.put(1, status);
                result.put(2, device_id);
                result.put(3, comment);
                result.put(4, comment2);
            }
            else
            {
                // Slots 3 and 4 exist only after success; every failure path returns just slots 0
                // to 2.
                result.put(2, "");
                if (!result_temp.getString("MESSAGE").isEmpty())
                {
                    result.put(0, Utils.JSON_String(result_temp, "CODE"));
                    result.put(1, Utils.JSON_String(result_temp, "MESSAGE"));
                    return (result);
                }
                else
                {
                    result.put(0, Utils.JSON_String(result_temp, "CODE"));
                    result.put(1,"[CLOUD] Failed To Get Error Description From Cloud!!");
                    return (result);
                }
            }

        }catch (SSLException ex){
            result.put(0, "X-SSL");
            result.put(1, ex.getMessage()+"<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            result.put(2, "");

        }catch (Throwable ex){
            result.put(0, "X-0013");
            result.put(1, ex.getMessage());
            result.put(2, "");
        }

        return (result);
    }

    /**
     * Saves the given version string for the current app ID in the cloud app store. On success,
     * slot 2 holds STATUS and slot 3 COMMENT.
     */
    public SparseArray<String> UpdateVersion(String version) {
        SparseArray<String> result = new SparseArray<>();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");

        try{
            //check for AppID,Module
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty())//Internal error
            {
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");

                return result;
            }

            String Url = GLOBAL_SESSION.HTTP_PROTOCOL + GLOBAL_SESSION.CLOUDHOST + "/V1/PUT-APPSTORE/";
            ListMultimap<String, String> PostPairs = ArrayListMultimap.create();
            PostPairs.put("action", "SAVE_APP_VERSION");
            // The app ID is sent under the key "code" and the new version under "n_version". The
            // version is sent exactly as passed, with no check or formatting.
            PostPairs.put("code", GLOBAL_SESSION.CURRENT_APPID);
            PostPairs.put("n_version", version);

            ListMultimap<String, String> tempPairs = AddGlobalParams(PostPairs, false);
            JSONObject result_temp = HttpRequestJSON(Url, tempPairs, getMainPostObject().toString());
            if (result_temp == null) {
                result.put(0, "X-NULL");
                result.put(1, "Sorry, Failed To Get Result From Server(" + GLOBAL_SESSION.CLOUDHOST + ")!!" + FailedResultTips);
                result.put(2, "");

                return (result);
            }

            if (!result_temp.has("CODE"))
                return ErrorJson(result_temp);

            String code = result_temp.getString("CODE");
            // Success requires STATUS and COMMENT as well as MESSAGE; if any of them is missing,
            // the whole call is reported as X-0013.
            if (code.equalsIgnoreCase("0")) {
                code = result_temp.getString("CODE");
                String status = result_temp.getString("MESSAGE");
                String resultStatus = result_temp.getString("STATUS");
                String comment = result_temp.getString("COMMENT");
                result.put(0, code);
                result.put(1, status);
                result.put(2, resultStatus);
                result.put(3, comment);
            } else {
                result.put(2, "");
                if (!result_temp.getString("MESSAGE").isEmpty()) {
                    result.put(0, Utils.JSON_String(result_temp, "CODE"));
                    result.put(1, Utils.JSON_String(result_temp, "MESSAGE"));
                    return (result);
                } else {
                    result.put(0, Utils.JSON_String(result_temp, "CODE"));
                    result.put(1,"[CLOUD] Failed To Get Error Description From Cloud!!");
                    return (result);
                }
            }

        }catch (SSLException ex){
            result.put(0, "X-SSL");
            result.put(1, ex.getMessage()+"<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            result.put(2, "");

        }catch (Throwable ex){
            result.put(0, "X-0013");
            result.put(1, ex.getMessage());
            result.put(2, "");
        }

        return (result);
    }

    //Offline-POS
    public SparseArray<String> OpenOfflineTill( String agent, String company, String branch, String till_no, String cashier, double open_float){
        SparseArray<String> result = new SparseArray<>();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");

        try{
            //check for AppID,Module
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty())//Internal error
            {
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");
                return result;
            }

            // This endpoint has no app ID in the path; the ID goes in the "appid" field instead.
            String Url = GLOBAL_SESSION.HTTP_PROTOCOL+(GLOBAL_SESSION.CLOUDHOST)+"/PUBLIC/";
            ListMultimap<String, String> PostPairs = ArrayListMultimap.create();
            PostPairs.put("action", "open_till");
            PostPairs.put("appid", GLOBAL_SESSION.CURRENT_APPID);
            PostPairs.put("account", agent);
            PostPairs.put("co", company);
            PostPairs.put("branch", branch);
            PostPairs.put("tillno", till_no);
            PostPairs.put("cashier", cashier);
            // The float is multiplied by 10000 before being turned into text, so 12.5 is sent as
            // "125000.0". The decimal point from String.valueOf(double) is always part of the
            // value.
            PostPairs.put("openfloat", String.valueOf(open_float * 10000));

            JSONObject result_temp = HttpRequestJSON(Url, AddGlobalParams(PostPairs, false), getMainPostObject().toString());
            if (result_temp == null)
            {
                result.put(0, "X-NULL");
                result.put(1,"Sorry, Failed To Get Result From Server("+GLOBAL_SESSION.CLOUDHOST+")!!" + FailedResultTips);
                result.put(2, "");

                return (result);
            }

            if (!result_temp.has("CODE"))
                return ErrorJson(result_temp);

            String code = result_temp.getString("CODE");
            if (code.equalsIgnoreCase("0"))
            {
                code = result_temp.getString("CODE");
                String status = result_temp.getString("MESSAGE");
                // CloseOfflineTill reads the same KEY and DISPLAY_KEY pair from its own reply,
                // into the same slots.
                String open_key = result_temp.getString("KEY");
                String comment = result_temp.getString("DISPLAY_KEY");
                result.put(0, code);
                result.put(1, status);
                result.put(2, open_key);
                result.put(3, comment);
            }
            else
            {
                result.put(2, "");
                if (!result_temp.getString("MESSAGE").isEmpty())
                {
                    result.put(0, Utils.JSON_String(result_temp, "CODE"));
                    result.put(1, Utils.JSON_String(result_temp, "MESSAGE"));
                    return (result);
                }
                else
                {
                    result.put(0, Utils.JSON_String(result_temp, "CODE"));
                    result.put(1,"[CLOUD] Failed To Get Error Description From Cloud!!");
                    return (result);
                }
            }
        }catch (Throwable ex){
            result.put(0, "X-0013");
            result.put(1, ex.getMessage());
            result.put(2, "");
        }

        return (result);
    }
    /**
     * Closes a till on the PUBLIC endpoint, sending the open_key and ten amounts. Each amount is
     * scaled by 10000, just as OpenOfflineTill scales its float. On success, slot 2 holds KEY and
     * slot 3 DISPLAY_KEY.
     */
    public SparseArray<String> CloseOfflineTill(String account, String co, String branch, String till_no, String open_key, double close_float, double amount_1, double amount_2, double amount_3, double amount_4, double amount_5, double amount_6, double amount_7, double amount_8, double amount_9) {
        SparseArray<String> result = new SparseArray<>();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");

        try{
            //check for AppID,Module
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty())//Internal error
            {
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");
                return result;
            }

            String Url = GLOBAL_SESSION.HTTP_PROTOCOL+(GLOBAL_SESSION.CLOUDHOST)+"/PUBLIC/";
            ListMultimap<String, String> PostPairs = ArrayListMultimap.create();
            PostPairs.put("action", "close_till");
            PostPairs.put("appid", GLOBAL_SESSION.CURRENT_APPID);
            PostPairs.put("account", account);
            PostPairs.put("co", co);
            PostPairs.put("branch", branch);
            PostPairs.put("tillno", till_no);
            // open_key goes out exactly as given; this method does not check it against anything.
            PostPairs.put("openkey", open_key);
            // Scaling works as it does when opening: a close float of 40.25 is sent as "402500.0".
            PostPairs.put("closefloat", String.valueOf(close_float * 10000));
            // The amounts map by position only: amount_1 to amount_5 become cash, cheques,
            // creditcards, vouchers and transfers, and amount_6 to amount_9 become tenderamount1
            // to tenderamount4. Swapping two arguments sends the values under the wrong keys.
            PostPairs.put("cash", String.valueOf(amount_1 * 10000));
            PostPairs.put("cheques", String.valueOf(amount_2 * 10000));
            PostPairs.put("creditcards", String.valueOf(amount_3 * 10000));
            PostPairs.put("vouchers", String.valueOf(amount_4 * 10000));
            PostPairs.put("transfers", String.valueOf(amount_5 * 10000));
            PostPairs.put("tenderamount1", String.valueOf(amount_6 * 10000));
            PostPairs.put("tenderamount2", String.valueOf(amount_7 * 10000));
            PostPairs.put("tenderamount3", String.valueOf(amount_8 * 10000));
            PostPairs.put("tenderamount4", String.valueOf(amount_9 * 10000));

            JSONObject result_temp = HttpRequestJSON(Url, AddGlobalParams(PostPairs, false), getMainPostObject().toString());
            if (result_temp == null)
            {
                result.put(0, "X-NULL");
                result.put(1,"Sorry, Failed To Get Result From Server("+GLOBAL_SESSION.CLOUDHOST+")!!" + FailedResultTips);
                result.put(2, "");

                return (result);
            }

            if (!result_temp.has("CODE"))
                return ErrorJson(result_temp);

            // Any text in CODE other than "0" takes the failure branch, and the till is not
            // reported as closed.
            String code = result_temp.getString("CODE");
            if (code.equalsIgnoreCase("0"))
            {
                code = result_temp.getString("CODE");
                String status = result_temp.getString("MESSAGE");
                String close_key = result_temp.getString("KEY");
                String comment = result_temp.getString("DISPLAY_KEY");
                result.put(0, code);
                result.put(1, status);
                result.put(2, close_key);
                result.put(3, comment);
            }
            else
            {
                result.put(2, "");
                if (!result_temp.getString("MESSAGE").isEmpty())
                {
                    result.put(0, Utils.JSON_String(result_temp, "CODE"));
                    result.put(1, Utils.JSON_String(result_temp, "MESSAGE"));
                    return (result);
                }
                else
                {
                    result.put(0, Utils.JSON_String(result_temp, "CODE"));
                    result.put(1,"[CLOUD] Failed To Get Error Description From Cloud!!");
                    return (result);
                }
            }
        }catch (Throwable ex){
            result.put(0, "X-0013");
            result.put(1, ex.getMessage());
            result.put(2, "");
        }

        return (result);
    }

}
