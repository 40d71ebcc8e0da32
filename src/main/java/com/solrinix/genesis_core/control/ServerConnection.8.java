/*
 * Signs the device's licence session out on the server with a RELEASE_OLD_LICENSES request and,
 * when the server answers with CODE 0, rebuilds the locally stored parameters and access rights
 * from the reply. The reply's user and till fields are copied into a SparseArray that is returned
 * to the caller, with key 0 as a status code and key 1 as a message. Several groups of parameters
 * and access options are written both to GLOBAL_SESSION's in-memory maps and to the
 * GLOBAL_SESSION.myDB tables. Every failure is also reported through keys 0 and 1 rather than
 * thrown. Failures include a missing profile, no response, a non-zero code, an SSL error and any
 * other exception.
 */
package com.solrinix.genesis_core.control;

import android.util.SparseArray;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.solrinix.genesis_core.model.AppProfile;
import com.solrinix.genesis_core.model.SysAccess;
import com.solrinix.genesis_core.model.SysParameter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no connection state of its own apart from FailedResultTips. Each call builds its own
 * request and result, while the synced data lands in the shared GLOBAL_SESSION.
 */
public class ServerConnection {
    /**
     * Appended word for word to the end of the "failed to get result" message. It is final and is
     * never cleared in this method, so whatever text it holds when the call fails is shown.
     */
    public final StringBuilder FailedResultTips = new StringBuilder();

    // Online Release Old License
    public SparseArray<String> ReleaseOldLicense(AppProfile appProfile) {
        // Result layout: 0 is the status code, 1 is the message and 2 is the user code. On
        // success, 3 to 15 hold the other user, till and company fields and 101 holds CHANGE_PWD.
        // Keys 16 to 100 are never set here.
        SparseArray<String> result = new SparseArray<>();
        // Keys 0 and 1 are preset so the map always carries a code and a message. Each outcome
        // below replaces them, and the error-JSON case replaces the whole map.
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        // Key 2 starts empty so a caller that reads the user code after a failure gets "" and not
        // a missing entry. The catch blocks reset it to "" for the same reason.
        result.put(2, "");

        // The try covers the request and all the parsing. Any JSON, number-format or null error
        // raised partway through the sync ends in the X-0013 branch, and by then the tables and
        // maps may already be partly rewritten.
        try {
            // With no profile, no request is made and the result becomes X-APP.
            if (appProfile != null) {
                // serverUrl is kept apart from the full URL because the X-NULL message quotes it,
                // followed by "V1/".
                String serverUrl = appProfile.ServerProtocol + appProfile.ServerHost + "/";
                // The path is the protocol, then the host, then "/V1/LOCAL-AUTH/" and the
                // upper-cased AppID with a trailing slash. For example, AppID "pos" gives the
                // segment "POS/". A null AppID throws here and is reported as X-0013.
                String url = serverUrl + "V1/LOCAL-AUTH/" + appProfile.AppID.toUpperCase() + "/";

                // A ListMultimap keeps insertion order and allows the same key more than once.
                ListMultimap<String, String> params = ArrayListMultimap.create();
                params.put("action", "RELEASE_OLD_LICENSES");
                params.put("client", appProfile.ServerCode);
                // The action and client pairs go in first. The multimap returned here, not params,
                // is the one passed to the request.
                ListMultimap<String, String> sysParams = AddGlobalParams(params, false);

                // The POST body comes from getMainPostObject, and the multimap goes alongside the
                // URL. A null return means no usable reply and leads to the X-NULL branch.
                JSONObject jsonObject = HttpRequestJSON(url, sysParams, getMainPostObject().toString());
                if (jsonObject != null) {
                    // A reply without CODE is not read here at all. ErrorJson builds the whole
                    // result from it in the else branch.
                    if (jsonObject.has("CODE")) {
                        // Android's org.json getString turns a numeric 0 into "0", so a CODE sent
                        // as a number or as a string both take the success path.
                        if (jsonObject.getString("CODE").equalsIgnoreCase("0")) {
                            // 0: 成功；
                            result.put(0, Utils.JSON_String(jsonObject, "CODE"));
                            // On success, key 1 carries the server's MESSAGE in place of the
                            // preset text.
                            result.put(1, Utils.JSON_String(jsonObject, "MESSAGE"));

                            // This overwrites the empty key 2 set at the start. Keys 2 to 15
                            // follow the fixed order below, and callers read them by number, so
                            // renumbering breaks them.
                            result.put(2, Utils.JSON_String(jsonObject, "USERCODE"));
                            result.put(3, Utils.JSON_String(jsonObject, "USERNAME"));
                            result.put(4, Utils.JSON_String(jsonObject, "USERGROUP"));
                            result.put(5, Utils.JSON_String(jsonObject, "USERSUPER"));
                            result.put(6, Utils.JSON_String(jsonObject, "TILLNO"));
                            result.put(7, Utils.JSON_String(jsonObject, "TILLMAC"));
                            result.put(8, Utils.JSON_String(jsonObject, "TILLPORTNO"));
                            result.put(9, Utils.JSON_String(jsonObject, "TILLATTACHSCALE"));
                            result.put(10, Utils.JSON_String(jsonObject, "DEFACCOUNT"));
                            result.put(11, Utils.JSON_String(jsonObject, "PRICECODE"));
                            // CO and BRANCH are only returned to the caller. The rows synced below
                            // take their company and branch from GLOBAL_SESSION, not from these
                            // fields.
                            result.put(12, Utils.JSON_String(jsonObject, "CO"));
                            result.put(13, Utils.JSON_String(jsonObject, "BRANCH"));
                            result.put(14, Utils.JSON_String(jsonObject, "DEFSALESREP"));
                            result.put(15, Utils.JSON_String(jsonObject, "DEFWH"));

                            // CHANGE_PWD sits at 101, away from the profile fields, so adding
                            // profile keys after 15 does not collide with it.
                            result.put(101, Utils.JSON_String(jsonObject, "CHANGE_PWD"));

                            // Sync System Parameters & Access
                            GLOBAL_SESSION.myDB.clearSysParameter();
                            // Both tables are emptied before any group is read. Groups absent from
                            // the reply therefore end up with no rows at all, and a parse failure
                            // later leaves only what had been written before it.
                            GLOBAL_SESSION.myDB.clearSysAccess();
                            // These lists collect only entries that arrived in array form. They
                            // are written in one batch at the end, while object-form entries are
                            // written one by one as they are read.
                            List<SysParameter> syncSysParams = new ArrayList<>();
                            List<SysAccess> syncSysAccess = new ArrayList<>();
                            SysParameter sysParameter;
                            SysAccess sysAccess;

                            // Sync CO Parameters
                            GLOBAL_SESSION.CO_Param.clear();
                            // The in-memory map was cleared just above. A reply without CO_PARAM
                            // therefore leaves it empty rather than holding values from an earlier
                            // call.
                            if (jsonObject.has("CO_PARAM")) {
                                // The server may send a group in either of two shapes. One is an
                                // array of one-key objects such as [{"5":"Y"},{"7":"N"}]; the
                                // other is a single object such as {"5":"Y","7":"N"}. Both give
                                // the same two entries, 5 to "Y" and 7 to "N".
                                if (jsonObject.get("CO_PARAM") instanceof JSONArray) {
                                    JSONArray CO_ParamArray = jsonObject.getJSONArray("CO_PARAM");
                                    for (int i = 0; i < CO_ParamArray.length(); i++) {
                                        JSONObject jsonItem = CO_ParamArray.getJSONObject(i);
                                        // Only the first key of each array element is used, so
                                        // {"5":"Y","6":"N"} yields just parameter 5. An empty
                                        // element {} makes next() throw, which ends the whole sync
                                        // as X-0013.
                                        String paramNo = jsonItem.keys().next();
                                        sysParameter = new SysParameter();
                                        // Every row is stamped with the session's current company
                                        // and branch, so those must already be set before this
                                        // call for the rows to match later lookups.
                                        sysParameter.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                                        sysParameter.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                                        sysParameter.MODCODE = "CO";
                                        // Parameter numbers arrive as JSON keys, which are always
                                        // strings, so they are parsed to int. A key such as "A1"
                                        // throws NumberFormatException and aborts the sync.
                                        sysParameter.paramNO = Integer.parseInt(paramNo);
                                        sysParameter.paramValue = jsonItem.getString(paramNo);
                                        // The row is only queued here. It reaches the database
                                        // through createSysParameter after every group has been
                                        // read.
                                        syncSysParams.add(sysParameter);

                                        // The in-memory map is filled at the same time as the row,
                                        // so the session can use the values without reading them
                                        // back from the database.
                                        GLOBAL_SESSION.CO_Param.put(Integer.parseInt(paramNo), jsonItem.getString(paramNo));
                                    }
                                } else {
                                    // In the object form, every key of the object is a parameter
                                    // number. Keys are visited in the iterator's order, which does
                                    // not affect the result because each number is stored
                                    // separately.
                                    JSONObject jsonItem = jsonObject.getJSONObject("CO_PARAM");
                                    Iterator<String> keys = jsonItem.keys();
                                    while (keys.hasNext()) {
                                        String paramNo = keys.next();
                                        sysParameter = new SysParameter();
                                        sysParameter.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                                        sysParameter.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                                        sysParameter.MODCODE = "CO";
                                        sysParameter.paramNO = Integer.parseInt(paramNo);
                                        sysParameter.paramValue = jsonItem.getString(paramNo);
                                        // In the object form, each row is written at once through
                                        // updateSysParameter and is not added to syncSysParams.
                                        GLOBAL_SESSION.myDB.updateSysParameter(sysParameter);

                                        GLOBAL_SESSION.CO_Param.put(Integer.parseInt(paramNo), jsonItem.getString(paramNo));
                                    }
                                }
                            }

                            // Sync BR Parameters
                            GLOBAL_SESSION.BR_Param.clear();
                            // The BR group repeats the CO steps with its own map and the tag "BR".
                            // Only the tag and the target map differ.
                            if (jsonObject.has("BR_PARAM")) {
                                if (jsonObject.get("BR_PARAM") instanceof JSONArray) {
                                    JSONArray BR_ParamArray = jsonObject.getJSONArray("BR_PARAM");
                                    for (int i = 0; i < BR_ParamArray.length(); i++) {
                                        JSONObject jsonItem = BR_ParamArray.getJSONObject(i);
                                        String paramNo = jsonItem.keys().next();
                                        sysParameter = new SysParameter();
                                        sysParameter.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                                        sysParameter.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                                        // MODCODE is what tells the groups apart inside the single
                                        // parameter table, since parameter numbers can repeat
                                        // across groups.
                                        sysParameter.MODCODE = "BR";
                                        sysParameter.paramNO = Integer.parseInt(paramNo);
                                        sysParameter.paramValue = jsonItem.getString(paramNo);
                                        syncSysParams.add(sysParameter);

                                        GLOBAL_SESSION.BR_Param.put(Integer.parseInt(paramNo), jsonItem.getString(paramNo));
                                    }
                                } else {
                                    // In the object form, each BR value is written to the database
                                    // immediately, just like CO.
                                    JSONObject jsonItem = jsonObject.getJSONObject("BR_PARAM");
                                    Iterator<String> keys = jsonItem.keys();
                                    while (keys.hasNext()) {
                                        String paramNo = keys.next();
                                        sysParameter = new SysParameter();
                                        sysParameter.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                                        sysParameter.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                                        sysParameter.MODCODE = "BR";
                                        sysParameter.paramNO = Integer.parseInt(paramNo);
                                        sysParameter.paramValue = jsonItem.getString(paramNo);
                                        GLOBAL_SESSION.myDB.updateSysParameter(sysParameter);

                                        GLOBAL_SESSION.BR_Param.put(Integer.parseInt(paramNo), jsonItem.getString(paramNo));
                                    }
                                }
                            }

                            // Sync MOD Parameters
                            GLOBAL_SESSION.MOD_Param.clear();
                            // The MOD group follows the same two-shape handling, tagged "MOD" and
                            // kept in MOD_Param.
                            if (jsonObject.has("MOD_PARAM")) {
                                if (jsonObject.get("MOD_PARAM") instanceof JSONArray) {
                                    JSONArray MOD_ParamArray = jsonObject.getJSONArray("MOD_PARAM");
                                    for (int i = 0; i < MOD_ParamArray.length(); i++) {
                                        JSONObject jsonItem = MOD_ParamArray.getJSONObject(i);
                                        String paramNo = jsonItem.keys().next();
                                        sysParameter = new SysParameter();
                                        sysParameter.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                                        sysParameter.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                                        // The "MOD" tag here belongs to the parameter table. The
                                        // MOD_ACCESS block below uses the same tag in the access
                                        // table.
                                        sysParameter.MODCODE = "MOD";
                                        sysParameter.paramNO = Integer.parseInt(paramNo);
                                        sysParameter.paramValue = jsonItem.getString(paramNo);
                                        syncSysParams.add(sysParameter);

                                        GLOBAL_SESSION.MOD_Param.put(Integer.parseInt(paramNo), jsonItem.getString(paramNo));
                                    }
                                } else {
                                    JSONObject jsonItem = jsonObject.getJSONObject("MOD_PARAM");
                                    Iterator<String> keys = jsonItem.keys();
                                    while (keys.hasNext()) {
                                        String paramNo = keys.next();
                                        sysParameter = new SysParameter();
                                        sysParameter.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                                        sysParameter.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                                        sysParameter.MODCODE = "MOD";
                                        sysParameter.paramNO = Integer.parseInt(paramNo);
                                        sysParameter.paramValue = jsonItem.getString(paramNo);
                                        GLOBAL_SESSION.myDB.updateSysParameter(sysParameter);

                                        GLOBAL_SESSION.MOD_Param.put(Integer.parseInt(paramNo), jsonItem.getString(paramNo));
                                    }
                                }
                            }

                            // Sync USER Parameters
                            GLOBAL_SESSION.USER_Param.clear();
                            // The USER group is tagged "USER" and its values go into USER_Param.
                            if (jsonObject.has("USER_PARAM")) {
                                if (jsonObject.get("USER_PARAM") instanceof JSONArray) {
                                    JSONArray USER_ParamArray = jsonObject.getJSONArray("USER_PARAM");
                                    for (int i = 0; i < USER_ParamArray.length(); i++) {
                                        JSONObject jsonItem = USER_ParamArray.getJSONObject(i);
                                        String paramNo = jsonItem.keys().next();
                                        sysParameter = new SysParameter();
                                        sysParameter.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                                        sysParameter.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                                        sysParameter.MODCODE = "USER";
                                        sysParameter.paramNO = Integer.parseInt(paramNo);
                                        sysParameter.paramValue = jsonItem.getString(paramNo);
                                        syncSysParams.add(sysParameter);

                                        GLOBAL_SESSION.USER_Param.put(Integer.parseInt(paramNo), jsonItem.getString(paramNo));
                                    }
                                } else {
                                    // In the object form, each USER value is written immediately
                                    // through updateSysParameter.
                                    JSONObject jsonItem = jsonObject.getJSONObject("USER_PARAM");
                                    Iterator<String> keys = jsonItem.keys();
                                    while (keys.hasNext()) {
                                        String paramNo = keys.next();
                                        sysParameter = new SysParameter();
                                        sysParameter.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                                        sysParameter.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                                        sysParameter.MODCODE = "USER";
                                        sysParameter.paramNO = Integer.parseInt(paramNo);
                                        sysParameter.paramValue = jsonItem.getString(paramNo);
                                        GLOBAL_SESSION.myDB.updateSysParameter(sysParameter);

                                        GLOBAL_SESSION.USER_Param.put(Integer.parseInt(paramNo), jsonItem.getString(paramNo));
                                    }
                                }
                            }

                            // Sync VIP Parameters
                            GLOBAL_SESSION.VIP_Param.clear();
                            // The VIP group is tagged "VIP" and its values go into VIP_Param.
                            if (jsonObject.has("VIP_PARAM")) {
                                if (jsonObject.get("VIP_PARAM") instanceof JSONArray) {
                                    JSONArray VIP_ParamArray = jsonObject.getJSONArray("VIP_PARAM");
                                    for (int i = 0; i < VIP_ParamArray.length(); i++) {
                                        JSONObject jsonItem = VIP_ParamArray.getJSONObject(i);
                                        String paramNo = jsonItem.keys().next();
                                        sysParameter = new SysParameter();
                                        sysParameter.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                                        sysParameter.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                                        sysParameter.MODCODE = "VIP";
                                        sysParameter.paramNO = Integer.parseInt(paramNo);
                                        sysParameter.paramValue = jsonItem.getString(paramNo);
                                        syncSysParams.add(sysParameter);

                                        GLOBAL_SESSION.VIP_Param.put(Integer.parseInt(paramNo), jsonItem.getString(paramNo));
                                    }
                                } else {
                                    // In the object form, each VIP value is written at once and is
                                    // not batched.
                                    JSONObject jsonItem = jsonObject.getJSONObject("VIP_PARAM");
                                    Iterator<String> keys = jsonItem.keys();
                                    while (keys.hasNext()) {
                                        String paramNo = keys.next();
                                        sysParameter = new SysParameter();
                                        sysParameter.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                                        sysParameter.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                                        sysParameter.MODCODE = "VIP";
                                        sysParameter.paramNO = Integer.parseInt(paramNo);
                                        sysParameter.paramValue = jsonItem.getString(paramNo);
                                        GLOBAL_SESSION.myDB.updateSysParameter(sysParameter);

                                        GLOBAL_SESSION.VIP_Param.put(Integer.parseInt(paramNo), jsonItem.getString(paramNo));
                                    }
                                }
                            }

                            // Sync USER_TIL Parameters
                            GLOBAL_SESSION.USER_TIL_Param.clear();
                            // Database rows for this group carry the tag "USER_TIL", and the
                            // in-memory values are stored in USER_Param.
                            if (jsonObject.has("USER_TIL_PARAM")) {
                                if (jsonObject.get("USER_TIL_PARAM") instanceof JSONArray) {
                                    JSONArray USER_TIL_ParamArray = jsonObject.getJSONArray("USER_TIL_PARAM");
                                    for (int i = 0; i < USER_TIL_ParamArray.length(); i++) {
                                        JSONObject jsonItem = USER_TIL_ParamArray.getJSONObject(i);
                                        String paramNo = jsonItem.keys().next();
                                        sysParameter = new SysParameter();
                                        sysParameter.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                                        sysParameter.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                                        // The tag contains an underscore, so code that splits or
                                        // matches MODCODE strings must treat "USER_TIL" as a
                                        // single tag.
                                        sysParameter.MODCODE = "USER_TIL";
                                        sysParameter.paramNO = Integer.parseInt(paramNo);
                                        sysParameter.paramValue = jsonItem.getString(paramNo);
                                        syncSysParams.add(sysParameter);

                                        GLOBAL_SESSION.USER_Param.put(Integer.parseInt(paramNo), jsonItem.getString(paramNo));
                                    }
                                } else {
                                    JSONObject jsonItem = jsonObject.getJSONObject("USER_TIL_PARAM");
                                    Iterator<String> keys = jsonItem.keys();
                                    while (keys.hasNext()) {
                                        String paramNo = keys.next();
                                        sysParameter = new SysParameter();
                                        sysParameter.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                                        sysParameter.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                                        sysParameter.MODCODE = "USER_TIL";
                                        sysParameter.paramNO = Integer.parseInt(paramNo);
                                        sysParameter.paramValue = jsonItem.getString(paramNo);
                                        GLOBAL_SESSION.myDB.updateSysParameter(sysParameter);

                                        GLOBAL_SESSION.USER_Param.put(Integer.parseInt(paramNo), jsonItem.getString(paramNo));
                                    }
                                }
                            }

                            // Sync DEB Parameters
                            GLOBAL_SESSION.DEB_Param.clear();
                            // The DEB group is tagged "DEB" and its values go into DEB_Param.
                            if (jsonObject.has("DEB_PARAM")) {
                                if (jsonObject.get("DEB_PARAM") instanceof JSONArray) {
                                    JSONArray DEB_ParamArray = jsonObject.getJSONArray("DEB_PARAM");
                                    for (int i = 0; i < DEB_ParamArray.length(); i++) {
                                        JSONObject jsonItem = DEB_ParamArray.getJSONObject(i);
                                        String paramNo = jsonItem.keys().next();
                                        sysParameter = new SysParameter();
                                        sysParameter.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                                        sysParameter.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                                        sysParameter.MODCODE = "DEB";
                                        sysParameter.paramNO = Integer.parseInt(paramNo);
                                        sysParameter.paramValue = jsonItem.getString(paramNo);
                                        syncSysParams.add(sysParameter);

                                        GLOBAL_SESSION.DEB_Param.put(Integer.parseInt(paramNo), jsonItem.getString(paramNo));
                                    }
                                } else {
                                    // In the object form, each DEB value is written immediately
                                    // through updateSysParameter.
                                    JSONObject jsonItem = jsonObject.getJSONObject("DEB_PARAM");
                                    Iterator<String> keys = jsonItem.keys();
                                    while (keys.hasNext()) {
                                        String paramNo = keys.next();
                                        sysParameter = new SysParameter();
                                        sysParameter.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                                        sysParameter.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                                        sysParameter.MODCODE = "DEB";
                                        sysParameter.paramNO = Integer.parseInt(paramNo);
                                        sysParameter.paramValue = jsonItem.getString(paramNo);
                                        GLOBAL_SESSION.myDB.updateSysParameter(sysParameter);

                                        GLOBAL_SESSION.DEB_Param.put(Integer.parseInt(paramNo), jsonItem.getString(paramNo));
                                    }
                                }
                            }

                            // Sync MOD Access
                            GLOBAL_SESSION.MOD_Access.clear();
                            // Access rights use the same two reply shapes but build SysAccess
                            // rows. The key is a function number and the value is an option string
                            // kept as text.
                            if (jsonObject.has("MOD_ACCESS")) {
                                if (jsonObject.get("MOD_ACCESS") instanceof JSONArray) {
                                    JSONArray MOD_AccessArray = jsonObject.getJSONArray("MOD_ACCESS");
                                    for (int i = 0; i < MOD_AccessArray.length(); i++) {
                                        JSONObject jsonItem = MOD_AccessArray.getJSONObject(i);
                                        String functionNo = jsonItem.keys().next();
                                        sysAccess = new SysAccess();
                                        sysAccess.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                                        sysAccess.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                                        sysAccess.ModCode = "MOD";
                                        // Function numbers are parsed the same way as parameter
                                        // numbers, so a non-numeric key aborts the sync here too.
                                        sysAccess.AccessNo = Integer.parseInt(functionNo);
                                        sysAccess.Option = jsonItem.getString(functionNo);
                                        // Array-form access rows are queued for the
                                        // createSysAccess batch at the end.
                                        syncSysAccess.add(sysAccess);

                                        GLOBAL_SESSION.MOD_Access.put(Integer.parseInt(functionNo), jsonItem.getString(functionNo));
                                    }
                                } else {
                                    JSONObject jsonItem = jsonObject.getJSONObject("MOD_ACCESS");
                                    Iterator<String> keys = jsonItem.keys();
                                    while (keys.hasNext()) {
                                        String functionNo = keys.next();
                                        sysAccess = new SysAccess();
                                        sysAccess.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                                        sysAccess.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                                        sysAccess.ModCode = "MOD";
                                        sysAccess.AccessNo = Integer.parseInt(functionNo);
                                        sysAccess.Option = jsonItem.getString(functionNo);
                                        // Object-form access rows go straight to the database
                                        // through updateSysAccess.
                                        GLOBAL_SESSION.myDB.updateSysAccess(sysAccess);

                                        GLOBAL_SESSION.MOD_Access.put(Integer.parseInt(functionNo), jsonItem.getString(functionNo));
                                    }
                                }
                            }

                            // Sync TIL Access
                            GLOBAL_SESSION.TIL_Access.clear();
                            // TIL access is handled like MOD access, but its rows are tagged "TIL"
                            // and its values go into TIL_Access.
                            if (jsonObject.has("TIL_ACCESS")) {
                                if (jsonObject.get("TIL_ACCESS") instanceof JSONArray) {
                                    JSONArray TIL_AccessArray = jsonObject.getJSONArray("TIL_ACCESS");
                                    for (int i = 0; i < TIL_AccessArray.length(); i++) {
                                        JSONObject jsonItem = TIL_AccessArray.getJSONObject(i);
                                        String functionNo = jsonItem.keys().next();
                                        sysAccess = new SysAccess();
                                        sysAccess.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                                        sysAccess.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                                        sysAccess.ModCode = "TIL";
                                        sysAccess.AccessNo = Integer.parseInt(functionNo);
                                        sysAccess.Option = jsonItem.getString(functionNo);
                                        syncSysAccess.add(sysAccess);

                                        GLOBAL_SESSION.TIL_Access.put(Integer.parseInt(functionNo), jsonItem.getString(functionNo));
                                    }
                                } else {
                                    JSONObject jsonItem = jsonObject.getJSONObject("TIL_ACCESS");
                                    Iterator<String> keys = jsonItem.keys();
                                    while (keys.hasNext()) {
                                        String functionNo = keys.next();
                                        sysAccess = new SysAccess();
                                        sysAccess.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                                        sysAccess.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                                        sysAccess.ModCode = "TIL";
                                        sysAccess.AccessNo = Integer.parseInt(functionNo);
                                        sysAccess.Option = jsonItem.getString(functionNo);
                                        // In the object form, each TIL access row is written
                                        // immediately.
                                        GLOBAL_SESSION.myDB.updateSysAccess(sysAccess);

                                        GLOBAL_SESSION.TIL_Access.put(Integer.parseInt(functionNo), jsonItem.getString(functionNo));
                                    }
                                }
                            }

                            // These batch writes come last, so they only run if every group parsed
                            // without error. They hold only the entries that arrived in array
                            // form.
                            GLOBAL_SESSION.myDB.createSysParameter(syncSysParams);
                            GLOBAL_SESSION.myDB.createSysAccess(syncSysAccess);
                        } else {
                            // For a non-zero code, MESSAGE must be present, because getString
                            // throws when it is missing and the result then becomes X-0013. An
                            // empty MESSAGE takes the fallback text below.
                            if (!jsonObject.getString("MESSAGE").isEmpty()) {
                                // 非0的其它值，有Message的直接返回；
                                result.put(0, jsonObject.getString("CODE"));
                                // The server's own CODE and MESSAGE are passed through unchanged,
                                // and no tables or maps are touched on this path.
                                result.put(1, jsonObject.getString("MESSAGE"));
                            } else {
                                result.put(0, jsonObject.getString("CODE"));
                                // The code is kept so the caller can still tell which failure the
                                // server reported.
                                result.put(1, "[CLOUD] Failed To Get Message!!");
                            }
                        }
                    } else {
                        // 没有CODE的，按错误结果处理。
                        result = ErrorJson(jsonObject);
                    }
                } else {
                    // X-NULL means the request returned nothing usable. The message quotes the
                    // base URL and then any text held in FailedResultTips.
                    result.put(0, "X-NULL");
                    // For example, with serverUrl set to the protocol and host followed by "/",
                    // the message names that base followed by "V1/". It does not name the full
                    // LOCAL-AUTH path.
                    result.put(1, "Sorry, Failed To Get Result From Server(" + serverUrl + "V1/)!!" + FailedResultTips);
                }
            } else {
                // The profile is the only input checked here, so X-APP covers a null profile. A
                // null AppID is not caught here and surfaces later as X-0013.
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
            }
        } catch (SSLException e) {
            // SSLException has to be caught before Exception, because the reverse order would make
            // this catch unreachable and fail to compile.
            result.put(0, "X-SSL");
            // The message contains HTML markup such as <br/> and <b>, so the caller is expected to
            // render it as HTML rather than plain text.
            result.put(1, e.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            result.put(2, "");
        } catch (Exception e) {
            // Any other failure ends up here, with the exception's own message. That message can
            // be null, for example for a NullPointerException.
            result.put(0, "X-0013");
            result.put(1, e.getMessage());
            // Key 2 is reset because a sync that fails partway may already have set it to the
            // server's user code.
            result.put(2, "");
        }

        // Tables and session maps changed before an exception are not rolled back, so a failure
        // result can come with partly updated local data.
        return result;
    }

}
