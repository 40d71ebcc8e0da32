/*
 * Downloads a full configuration snapshot for the current app from the cloud in one JSON request
 * and rebuilds the local copy from it. LoadParameters builds the request from GLOBAL_SESSION
 * identifiers and checks the response envelope. It then walks the response key by key: numbered
 * parameters and permissions go into GLOBAL_SESSION in-memory maps and into SQLite through
 * GLOBAL_SESSION.myDB, while masters such as warehouses, taxes, users and branches go only into
 * SQLite. Each section clears its old data before parsing the new, so the method should run alone,
 * before anything reads those maps or tables. The outcome comes back as a SparseArray holding a
 * code, a message and a spare slot, and ProgressListener receives status text as sections load.
 */
package com.solrinix.genesis_core.control;

import android.util.SparseArray;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.solrinix.genesis_core.model.AppParameter;
import com.solrinix.genesis_core.model.SYSBRSHARE;
import com.solrinix.genesis_core.model.SYSWH;
import com.solrinix.genesis_core.model.SysAccess;
import com.solrinix.genesis_core.model.SysParameter;
import com.solrinix.genesis_core.model.SysSalesRep;
import com.solrinix.genesis_core.model.SysTax;
import com.solrinix.genesis_core.model.SysTxTp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the server base address and a failure hint shared across calls; ServerURL must be set
 * before LoadParameters is called.
 */
public class ServerConnection {
    /**
     * Its current text is appended to the X-NULL failure message, and LoadParameters never writes
     * to it, so whatever other code puts here shows up in that message. Being final, the builder
     * object stays the same for the instance's lifetime; only its content can change.
     */
    public final StringBuilder FailedResultTips = new StringBuilder();
    /**
     * The request path is concatenated onto this with no separator added, so it needs its own
     * trailing slash: with ServerURL "S/" and app id "pos" the request goes to
     * "S/V1/LOCAL-GET/POS/". A null value would make the URL start with the text "null".
     */
    public String ServerURL;

    /**
     * Load System, Company, Branch, Module, User, Loyalty, Till and Debtor Parameters,
     * Module, Till and System Accesses, Shared Branches, Warehouses, Salesreps, Taxes,
     * Users, Usergroups, Transaction Types, Companies, Branches and Address Labels from Cloud.
     *
     * @param user     the application user
     * @param listener the callback function to display states.
     * @return the result code at 0, the message at 1 and an empty entry at 2
     */
    public SparseArray<String> LoadParameters(String user, ProgressListener listener) {
        // Starts pessimistic: slots 0 and 1 hold a connect failure, so a path that returns without
        // overwriting them reports X-000. Slot 2 is set to the empty string on every path except
        // the ErrorJson one, where the whole SparseArray is replaced.
        SparseArray<String> ret = new SparseArray<>();
        ret.put(0, "X-000");
        ret.put(1, "Failed To Connect");
        ret.put(2, "");

        JSONObject responseJSON;
        try {
            // Both identifiers must be non-empty before any network or database work starts. A
            // null value throws here instead, and the generic catch reports it as X-0013.
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                ret.put(0, "X-APP");
                ret.put(1, "Sorry, AppID is Missing!!");
                ret.put(2, "");
                return ret;
            }
            // The app id is upper-cased only for the path segment; action, user and the global
            // extras travel as query parameters instead.
            String requestUrl = ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
            // A ListMultimap allows the same query key more than once. Action and user are added
            // first, then the local reference is replaced by whatever AddGlobalParams returns, and
            // that returned map is what gets sent.
            ListMultimap<String, String> params = ArrayListMultimap.create();
            params.put("action", "PARAMETERS");
            params.put("user", user);
            params = AddGlobalParams(params, false);
            // The listener is optional; every progress call in this method is guarded the same
            // way, so passing null simply loads without status text.
            if (listener != null) {
                listener.onProgressMessage("Downloading Parameters...");
            }

            // One call returns the parsed response directly, and every section below is read from
            // this single object. The third argument is the JSON text of getMainPostObject().
            responseJSON = HttpRequestJSON(requestUrl, params, getMainPostObject().toString());
            // A null response means no usable result came back. The message names the base URL
            // plus "V1/" and appends FailedResultTips.
            if (responseJSON == null) {
                ret.put(0, "X-NULL");
                ret.put(1, "Sorry, Failed To Get Result From Server(" + ServerURL + "V1/)!!" + FailedResultTips);
                ret.put(2, "");
                return ret;
            }
            // Without CODE the response is not treated as the normal envelope: ErrorJson builds
            // the whole result from it, replacing the defaults set above.
            if (!responseJSON.has("CODE")) {
                ret = ErrorJson(responseJSON);
                return ret;
            }

            // Only a CODE of "0" counts as success and starts the loading phase; any other value
            // goes to the else branch near the end, where nothing local is touched.
            String code = responseJSON.getString("CODE");
            if (code.equalsIgnoreCase("0")) {
                code = responseJSON.getString("CODE");
                // MESSAGE is read before anything is cleared, so a success response without it
                // throws into the X-0013 catch and leaves local data intact.
                String msg = responseJSON.getString("MESSAGE");
                ret.put(0, code);
                ret.put(1, msg);

                // Clear Parameters
                GLOBAL_SESSION.myDB.clearSysParameter();
                GLOBAL_SESSION.myDB.clearSysAccess();
                // All eight parameter sections share this one list and are told apart by MODCODE
                // (SYS, CO, BR, MOD, USER, VIP, USER_TIL, DEB). The three permission sections
                // share the second list, tagged MOD, TIL and SYS.
                List<SysParameter> sysParameterList = new ArrayList<>();
                List<SysAccess> sysAccessList = new ArrayList<>();

                // System Parameter
                GLOBAL_SESSION.SYS_Param.clear();
                if (listener != null) {
                    listener.onProgressMessage("Loading System's Parameters...");
                }
                // A missing key leaves this section empty, both in the map just cleared and in the
                // table. The server may send the section in either of two shapes, handled alike:
                // an array of single-entry objects, or one object mapping numbers to values.
                if (responseJSON.has("SYS_PARAM")) {
                    // get() returns the raw value so the shape can be tested before choosing
                    // getJSONArray or getJSONObject, either of which would throw on the other
                    // shape.
                    if (responseJSON.get("SYS_PARAM") instanceof JSONArray) {
                        JSONArray sysParamArr = responseJSON.getJSONArray("SYS_PARAM");
                        for (int i = 0; i < sysParamArr.length(); i++) {
                            JSONObject obj = sysParamArr.getJSONObject(i);
                            // Only the first key of each array element is read, so
                            // [{"5":"Y","6":"N"}] yields paramNO 5 with value "Y" and drops 6. An
                            // empty element makes next() throw NoSuchElementException, which fails
                            // the whole load as X-0013.
                            String key = obj.keys().next();
                            SysParameter param = new SysParameter();
                            // Company and branch come from the logged-in account, not from the
                            // response, so every row is stamped with the current account's pair.
                            param.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                            param.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                            param.MODCODE = "SYS";
                            // The key must parse as an int: "05" becomes 5, while "A1" throws
                            // NumberFormatException and aborts the load. The same number becomes
                            // paramNO in the row and the key in SYS_Param.
                            param.paramNO = Integer.parseInt(key);
                            param.paramValue = obj.getString(key);
                            sysParameterList.add(param);
                            // The map entry repeats the row's number and value, keeping the
                            // in-memory copy and the table in step.
                            GLOBAL_SESSION.SYS_Param.put(Integer.parseInt(key), obj.getString(key));
                        }
                    } else {
                        // In the object form every key is a parameter, so {"3":"Y","7":"10"}
                        // produces rows 3 and 7. getJSONObject throws if the value is neither an
                        // array nor an object, for example a plain string.
                        JSONObject sysParamArr = responseJSON.getJSONObject("SYS_PARAM");
                        Iterator<String> iterator = sysParamArr.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            SysParameter param = new SysParameter();
                            param.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                            param.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                            param.MODCODE = "SYS";
                            param.paramNO = Integer.parseInt(key);
                            param.paramValue = sysParamArr.getString(key);
                            sysParameterList.add(param);
                            GLOBAL_SESSION.SYS_Param.put(Integer.parseInt(key), sysParamArr.getString(key));
                        }
                    }
                }

                // Company Parameter
                GLOBAL_SESSION.CO_Param.clear();
                // Company parameters go through the same two-shape parsing, tagged "CO" in the
                // table and stored in CO_Param.
                if (listener != null) {
                    listener.onProgressMessage("Loading Company's Parameters...");
                }
                if (responseJSON.has("CO_PARAM")) {
                    if (responseJSON.get("CO_PARAM") instanceof JSONArray) {
                        JSONArray coParamArr = responseJSON.getJSONArray("CO_PARAM");
                        for (int i = 0; i < coParamArr.length(); i++) {
                            JSONObject obj = coParamArr.getJSONObject(i);
                            String key = obj.keys().next();
                            SysParameter param = new SysParameter();
                            param.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                            param.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                            param.MODCODE = "CO";
                            param.paramNO = Integer.parseInt(key);
                            param.paramValue = obj.getString(key);
                            sysParameterList.add(param);
                            GLOBAL_SESSION.CO_Param.put(Integer.parseInt(key), obj.getString(key));
                        }
                    } else {
                        // As in the system block, every key of the object becomes a row; the key
                        // rules and exceptions are the same.
                        JSONObject coParamArr = responseJSON.getJSONObject("CO_PARAM");
                        Iterator<String> iterator = coParamArr.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            SysParameter param = new SysParameter();
                            param.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                            param.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                            param.MODCODE = "CO";
                            param.paramNO = Integer.parseInt(key);
                            param.paramValue = coParamArr.getString(key);
                            sysParameterList.add(param);
                            GLOBAL_SESSION.CO_Param.put(Integer.parseInt(key), coParamArr.getString(key));
                        }
                    }
                }

                // The map is cleared even when BR_PARAM is absent, so a response without it leaves
                // BR_Param empty rather than keeping older values. Rows are tagged "BR".
                GLOBAL_SESSION.BR_Param.clear();
                if (listener != null) {
                    listener.onProgressMessage("Loading Branch's Parameters...");
                }
                if (responseJSON.has("BR_PARAM")) {
                    if (responseJSON.get("BR_PARAM") instanceof JSONArray) {
                        JSONArray brParamArr = responseJSON.getJSONArray("BR_PARAM");
                        for (int i = 0; i < brParamArr.length(); i++) {
                            JSONObject obj = brParamArr.getJSONObject(i);
                            String key = obj.keys().next();
                            SysParameter param = new SysParameter();
                            param.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                            param.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                            param.MODCODE = "BR";
                            param.paramNO = Integer.parseInt(key);
                            param.paramValue = obj.getString(key);
                            sysParameterList.add(param);
                            GLOBAL_SESSION.BR_Param.put(Integer.parseInt(key), obj.getString(key));
                        }
                    } else {
                        JSONObject brParamArr = responseJSON.getJSONObject("BR_PARAM");
                        Iterator<String> iterator = brParamArr.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            SysParameter param = new SysParameter();
                            param.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                            param.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                            param.MODCODE = "BR";
                            param.paramNO = Integer.parseInt(key);
                            param.paramValue = brParamArr.getString(key);
                            sysParameterList.add(param);
                            GLOBAL_SESSION.BR_Param.put(Integer.parseInt(key), brParamArr.getString(key));
                        }
                    }
                }

                // Nothing here filters by GLOBAL_SESSION.CURRENT_MODULE; whatever MOD_PARAM holds
                // is stored with MODCODE "MOD" and put into MOD_Param.
                GLOBAL_SESSION.MOD_Param.clear();
                if (listener != null) {
                    listener.onProgressMessage("Loading Module's Parameters...");
                }
                if (responseJSON.has("MOD_PARAM")) {
                    if (responseJSON.get("MOD_PARAM") instanceof JSONArray) {
                        JSONArray modParamArr = responseJSON.getJSONArray("MOD_PARAM");
                        for (int i = 0; i < modParamArr.length(); i++) {
                            JSONObject obj = modParamArr.getJSONObject(i);
                            String key = obj.keys().next();
                            SysParameter param = new SysParameter();
                            param.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                            param.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                            param.MODCODE = "MOD";
                            param.paramNO = Integer.parseInt(key);
                            param.paramValue = obj.getString(key);
                            sysParameterList.add(param);
                            GLOBAL_SESSION.MOD_Param.put(Integer.parseInt(key), obj.getString(key));
                        }
                    } else {
                        JSONObject modParamArr = responseJSON.getJSONObject("MOD_PARAM");
                        Iterator<String> iterator = modParamArr.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            SysParameter param = new SysParameter();
                            param.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                            param.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                            param.MODCODE = "MOD";
                            param.paramNO = Integer.parseInt(key);
                            param.paramValue = modParamArr.getString(key);
                            sysParameterList.add(param);
                            GLOBAL_SESSION.MOD_Param.put(Integer.parseInt(key), modParamArr.getString(key));
                        }
                    }
                }

                // User parameters are cleared unconditionally like the other maps, then refilled
                // from USER_PARAM with rows tagged "USER".
                GLOBAL_SESSION.USER_Param.clear();
                if (listener != null) {
                    listener.onProgressMessage("Loading User's Parameters...");
                }
                if (responseJSON.has("USER_PARAM")) {
                    if (responseJSON.get("USER_PARAM") instanceof JSONArray) {
                        JSONArray userParamArr = responseJSON.getJSONArray("USER_PARAM");
                        for (int i = 0; i < userParamArr.length(); i++) {
                            JSONObject obj = userParamArr.getJSONObject(i);
                            String key = obj.keys().next();
                            SysParameter param = new SysParameter();
                            param.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                            param.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                            param.MODCODE = "USER";
                            param.paramNO = Integer.parseInt(key);
                            param.paramValue = obj.getString(key);
                            sysParameterList.add(param);
                            GLOBAL_SESSION.USER_Param.put(Integer.parseInt(key), obj.getString(key));
                        }
                    } else {
                        JSONObject userParamArr = responseJSON.getJSONObject("USER_PARAM");
                        Iterator<String> iterator = userParamArr.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            SysParameter param = new SysParameter();
                            param.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                            param.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                            param.MODCODE = "USER";
                            param.paramNO = Integer.parseInt(key);
                            param.paramValue = userParamArr.getString(key);
                            sysParameterList.add(param);
                            GLOBAL_SESSION.USER_Param.put(Integer.parseInt(key), userParamArr.getString(key));
                        }
                    }
                }

                // Loyalty parameters are tagged "VIP" and kept in VIP_Param. The array variable
                // name repeats the one used in the user block, but each is a separate local scoped
                // to its own branch.
                GLOBAL_SESSION.VIP_Param.clear();
                if (listener != null) {
                    listener.onProgressMessage("Loading Loyalty's Parameters...");
                }
                if (responseJSON.has("VIP_PARAM")) {
                    if (responseJSON.get("VIP_PARAM") instanceof JSONArray) {
                        JSONArray userParamArr = responseJSON.getJSONArray("VIP_PARAM");
                        for (int i = 0; i < userParamArr.length(); i++) {
                            JSONObject obj = userParamArr.getJSONObject(i);
                            String key = obj.keys().next();
                            SysParameter param = new SysParameter();
                            param.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                            param.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                            param.MODCODE = "VIP";
                            param.paramNO = Integer.parseInt(key);
                            param.paramValue = obj.getString(key);
                            sysParameterList.add(param);
                            GLOBAL_SESSION.VIP_Param.put(Integer.parseInt(key), obj.getString(key));
                        }
                    } else {
                        JSONObject userParamArr = responseJSON.getJSONObject("VIP_PARAM");
                        Iterator<String> iterator = userParamArr.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            SysParameter param = new SysParameter();
                            param.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                            param.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                            param.MODCODE = "VIP";
                            param.paramNO = Integer.parseInt(key);
                            param.paramValue = userParamArr.getString(key);
                            sysParameterList.add(param);
                            GLOBAL_SESSION.VIP_Param.put(Integer.parseInt(key), userParamArr.getString(key));
                        }
                    }
                }

                // Till parameter rows from USER_TIL_PARAM are tagged "USER_TIL" in the shared
                // parameter table.
                GLOBAL_SESSION.USER_TIL_Param.clear();
                if (listener != null) {
                    listener.onProgressMessage("Loading Till's Parameters...");
                }
                if (responseJSON.has("USER_TIL_PARAM")) {
                    if (responseJSON.get("USER_TIL_PARAM") instanceof JSONArray) {
                        JSONArray user_tilParamArr = responseJSON.getJSONArray("USER_TIL_PARAM");
                        for (int i = 0; i < user_tilParamArr.length(); i++) {
                            JSONObject obj = user_tilParamArr.getJSONObject(i);
                            String key = obj.keys().next();
                            SysParameter param = new SysParameter();
                            param.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                            param.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                            param.MODCODE = "USER_TIL";
                            param.paramNO = Integer.parseInt(key);
                            param.paramValue = obj.getString(key);
                            sysParameterList.add(param);
                            GLOBAL_SESSION.USER_Param.put(Integer.parseInt(key), obj.getString(key));
                        }
                    } else {
                        JSONObject user_tilParamArr = responseJSON.getJSONObject("USER_TIL_PARAM");
                        Iterator<String> iterator = user_tilParamArr.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            SysParameter param = new SysParameter();
                            param.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                            param.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                            param.MODCODE = "USER_TIL";
                            param.paramNO = Integer.parseInt(key);
                            param.paramValue = user_tilParamArr.getString(key);
                            sysParameterList.add(param);
                            GLOBAL_SESSION.USER_Param.put(Integer.parseInt(key), user_tilParamArr.getString(key));
                        }
                    }
                }

                // Debtor parameters, tagged "DEB", are the last parameter section; after this
                // block the list holds every parameter row that will be inserted.
                GLOBAL_SESSION.DEB_Param.clear();
                if (listener != null) {
                    listener.onProgressMessage("Loading Debtor's Parameters...");
                }
                if (responseJSON.has("DEB_PARAM")) {
                    if (responseJSON.get("DEB_PARAM") instanceof JSONArray) {
                        JSONArray debParamArr = responseJSON.getJSONArray("DEB_PARAM");
                        for (int i = 0; i < debParamArr.length(); i++) {
                            JSONObject obj = debParamArr.getJSONObject(i);
                            String key = obj.keys().next();
                            SysParameter param = new SysParameter();
                            param.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                            param.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                            param.MODCODE = "DEB";
                            param.paramNO = Integer.parseInt(key);
                            param.paramValue = obj.getString(key);
                            sysParameterList.add(param);
                            GLOBAL_SESSION.DEB_Param.put(Integer.parseInt(key), obj.getString(key));
                        }
                    } else {
                        JSONObject debParamArr = responseJSON.getJSONObject("DEB_PARAM");
                        Iterator<String> iterator = debParamArr.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            SysParameter param = new SysParameter();
                            param.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                            param.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                            param.MODCODE = "DEB";
                            param.paramNO = Integer.parseInt(key);
                            param.paramValue = debParamArr.getString(key);
                            sysParameterList.add(param);
                            GLOBAL_SESSION.DEB_Param.put(Integer.parseInt(key), debParamArr.getString(key));
                        }
                    }
                }

                if (listener != null) {
                    listener.onProgressMessage("Loading Module's Permissions...");
                }
                // Permissions become SysAccess rows (AccessNo and Option) instead of parameter
                // rows, but the key-number rules are the same; module permissions are tagged
                // "MOD".
                GLOBAL_SESSION.MOD_Access.clear();
                if (responseJSON.has("MOD_ACCESS")) {
                    if (responseJSON.get("MOD_ACCESS") instanceof JSONArray) {
                        JSONArray moduleArr = responseJSON.getJSONArray("MOD_ACCESS");
                        for (int i = 0; i < moduleArr.length(); i++) {
                            JSONObject obj = moduleArr.getJSONObject(i);
                            String key = obj.keys().next();
                            SysAccess param = new SysAccess();
                            param.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                            param.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                            param.ModCode = "MOD";
                            // The option text is kept as sent: {"12":"Y"} gives AccessNo 12 with
                            // Option "Y", both in the row and in MOD_Access.
                            param.AccessNo = Integer.parseInt(key);
                            param.Option = obj.getString(key);
                            sysAccessList.add(param);
                            GLOBAL_SESSION.MOD_Access.put(Integer.parseInt(key), obj.getString(key));
                        }
                    } else {
                        JSONObject moduleArr = responseJSON.getJSONObject("MOD_ACCESS");
                        Iterator<String> iterator = moduleArr.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            SysAccess param = new SysAccess();
                            param.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                            param.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                            param.ModCode = "MOD";
                            param.AccessNo = Integer.parseInt(key);
                            param.Option = moduleArr.getString(key);
                            sysAccessList.add(param);
                            GLOBAL_SESSION.MOD_Access.put(Integer.parseInt(key), moduleArr.getString(key));
                        }
                    }
                }

                // Till permissions are tagged "TIL" and kept in TIL_Access, with the same two
                // accepted shapes.
                GLOBAL_SESSION.TIL_Access.clear();
                if (listener != null) {
                    listener.onProgressMessage("Loading Till's Permissions...");
                }
                if (responseJSON.has("TIL_ACCESS")) {
                    if (responseJSON.get("TIL_ACCESS") instanceof JSONArray) {
                        JSONArray tillArr = responseJSON.getJSONArray("TIL_ACCESS");
                        for (int i = 0; i < tillArr.length(); i++) {
                            JSONObject obj = tillArr.getJSONObject(i);
                            String key = obj.keys().next();
                            SysAccess param = new SysAccess();
                            param.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                            param.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                            param.ModCode = "TIL";
                            param.AccessNo = Integer.parseInt(key);
                            param.Option = obj.getString(key);
                            sysAccessList.add(param);
                            GLOBAL_SESSION.TIL_Access.put(Integer.parseInt(key), obj.getString(key));
                        }
                    } else {
                        JSONObject tillArr = responseJSON.getJSONObject("TIL_ACCESS");
                        Iterator<String> iterator = tillArr.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            SysAccess param = new SysAccess();
                            param.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                            param.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                            param.ModCode = "TIL";
                            param.AccessNo = Integer.parseInt(key);
                            param.Option = tillArr.getString(key);
                            sysAccessList.add(param);
                            GLOBAL_SESSION.TIL_Access.put(Integer.parseInt(key), tillArr.getString(key));
                        }
                    }
                }

                // System permissions are tagged "SYS" in the access table and kept in SYS_Access.
                GLOBAL_SESSION.SYS_Access.clear();
                if (listener != null) {
                    listener.onProgressMessage("Loading System's Permissions...");
                }
                if (responseJSON.has("SYS_ACCESS")) {
                    if (responseJSON.get("SYS_ACCESS") instanceof JSONArray) {
                        JSONArray sysArr = responseJSON.getJSONArray("SYS_ACCESS");
                        for (int i = 0; i < sysArr.length(); i++) {
                            JSONObject obj = sysArr.getJSONObject(i);
                            String key = obj.keys().next();
                            SysAccess param = new SysAccess();
                            param.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                            param.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                            param.ModCode = "SYS";
                            param.AccessNo = Integer.parseInt(key);
                            param.Option = obj.getString(key);
                            sysAccessList.add(param);
                            GLOBAL_SESSION.SYS_Access.put(Integer.parseInt(key), obj.getString(key));
                        }
                    } else {
                        JSONObject sysArr = responseJSON.getJSONObject("SYS_ACCESS");
                        Iterator<String> iterator = sysArr.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            SysAccess param = new SysAccess();
                            param.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                            param.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                            param.ModCode = "SYS";
                            param.AccessNo = Integer.parseInt(key);
                            param.Option = sysArr.getString(key);
                            sysAccessList.add(param);
                            GLOBAL_SESSION.SYS_Access.put(Integer.parseInt(key), sysArr.getString(key));
                        }
                    }
                }

                // Insert Parameters/Access into SQLITE
                GLOBAL_SESSION.myDB.createSysParameter(sysParameterList);
                // Both inserts run only after every parameter and permission section has parsed
                // without error. If none of the sections were present, empty lists are passed and
                // the tables stay empty.
                GLOBAL_SESSION.myDB.createSysAccess(sysAccessList);


                // Load Shared Branches
                GLOBAL_SESSION.myDB.clearSYSBRSHARE();
                if (listener != null) {
                    listener.onProgressMessage("Loading Shared Branches...");
                }
                // Shared branches are read only when SYSBRSHARE is an array. If the key is present
                // with any other type, this list stays empty and so does the table; only a missing
                // key produces the default row.
                List<SYSBRSHARE> sysbrshareList = new ArrayList<>();
                if (responseJSON.has("SYSBRSHARE")) {
                    if (responseJSON.get("SYSBRSHARE") instanceof JSONArray) {
                        JSONArray bAry = responseJSON.getJSONArray("SYSBRSHARE");

                        for (int i = 0; i < bAry.length(); i++) {
                            JSONObject obj = bAry.getJSONObject(i);
                            if (obj != null) {
                                // Field mapping is left to JSONObjectConvert; each array element
                                // becomes one row in the batch.
                                SYSBRSHARE abr = JSONObjectConvert.JSON2SYSBRSHARE(obj);
                                sysbrshareList.add(abr);
                            }
                        }
                    }
                } else {
                    // Without shared branches every share points to the account's own branch
                    SYSBRSHARE abr = new SYSBRSHARE();
                    // All six share fields are set to ACCOUNT_BRANCH, so when the key is missing
                    // the table holds exactly this one row.
                    abr.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                    abr.BRANCH = GLOBAL_SESSION.ACCOUNT_BRANCH;
                    abr.SHSTK = GLOBAL_SESSION.ACCOUNT_BRANCH;
                    abr.SHCRD = GLOBAL_SESSION.ACCOUNT_BRANCH;
                    abr.SHDEB = GLOBAL_SESSION.ACCOUNT_BRANCH;
                    abr.SHGLG = GLOBAL_SESSION.ACCOUNT_BRANCH;
                    abr.SHPUR = GLOBAL_SESSION.ACCOUNT_BRANCH;
                    abr.SHVIP = GLOBAL_SESSION.ACCOUNT_BRANCH;
                    sysbrshareList.add(abr);
                }
                // Inserted as one batch once the list is complete; the table was cleared at the
                // start of this section.
                GLOBAL_SESSION.myDB.createSYSBRSHARES(sysbrshareList);

                // Load Warehouses
                GLOBAL_SESSION.myDB.clearWH();
                if (listener != null) {
                    listener.onProgressMessage("Loading Warehouses...");
                }
                // Warehouses, sales reps, taxes and transaction types all follow this pattern:
                // clear the table, convert array elements through JSONObjectConvert, insert once.
                // A missing or non-array key stores an empty list.
                List<SYSWH> whList = new ArrayList<>();
                if (responseJSON.has("WH")) {
                    if (responseJSON.get("WH") instanceof JSONArray) {
                        JSONArray bAry = responseJSON.getJSONArray("WH");
                        for (int i = 0; i < bAry.length(); i++) {
                            JSONObject obj = bAry.getJSONObject(i);
                            if (obj != null) {
                                SYSWH abr = JSONObjectConvert.JSON2WH(obj);
                                whList.add(abr);
                            }
                        }
                    }
                }

                // Runs even when the list is empty, so the table ends up matching the response.
                GLOBAL_SESSION.myDB.createWH(whList);

                // Load Salesreps
                GLOBAL_SESSION.myDB.clearSalesReps();
                if (listener != null) {
                    listener.onProgressMessage("Loading Salereps...");
                }
                // Sales reps are collected from REPS the same way and written in one
                // createSalesReps call.
                List<SysSalesRep> repsList = new ArrayList<>();
                if (responseJSON.has("REPS")) {
                    if (responseJSON.get("REPS") instanceof JSONArray) {
                        JSONArray bAry = responseJSON.getJSONArray("REPS");
                        for (int i = 0; i < bAry.length(); i++) {
                            JSONObject obj = bAry.getJSONObject(i);
                            if (obj != null) {
                                SysSalesRep abr = JSONObjectConvert.JSON2REPS(obj);
                                repsList.add(abr);
                            }
                        }
                    }
                }

                GLOBAL_SESSION.myDB.createSalesReps(repsList);

                // Load Taxes
                if (listener != null) {
                    listener.onProgressMessage("Loading Tax Master...");
                }
                GLOBAL_SESSION.myDB.clearSysTax();
                // Tax rows come from TAX; the table is cleared just before, after the progress
                // message.
                List<SysTax> mesTaxList = new ArrayList<>();
                if (responseJSON.has("TAX")) {
                    if (responseJSON.get("TAX") instanceof JSONArray) {
                        JSONArray tAry = responseJSON.getJSONArray("TAX");
                        for (int i = 0; i < tAry.length(); i++) {
                            JSONObject obj = tAry.getJSONObject(i);
                            if (obj != null) {
                                SysTax abr = JSONObjectConvert.JSON2TAX(obj);
                                mesTaxList.add(abr);
                            }
                        }
                    }
                }
                // After this batch the tax table holds only the rows from this response.
                GLOBAL_SESSION.myDB.createSysTax(mesTaxList);

                // Load Users
                GLOBAL_SESSION.myDB.clearUsers();
                if (listener != null) {
                    listener.onProgressMessage("Loading User...");
                }
                // Users are written with one createUser call per element rather than a batch, so
                // an exception partway through leaves the users converted so far in the table.
                if (responseJSON.has("USER")) {
                    if (responseJSON.get("USER") instanceof JSONArray) {
                        JSONArray userARY = responseJSON.getJSONArray("USER");
                        for (int i = 0; i < userARY.length(); i++) {
                            JSONObject obj = userARY.getJSONObject(i);
                            if (obj != null) {
                                GLOBAL_SESSION.myDB.createUser(JSONObjectConvert.JSON2USER(obj));
                            }
                        }
                    }
                }

                //Load Usergroups

                GLOBAL_SESSION.myDB.clearUserGroups();
                if (listener != null) {
                    listener.onProgressMessage("Loading Usergroup...");
                }
                // User groups are also written one row at a time after the table is cleared.
                if (responseJSON.has("USERGROUP")) {
                    if (responseJSON.get("USERGROUP") instanceof JSONArray) {
                        JSONArray ugAry = responseJSON.getJSONArray("USERGROUP");
                        for (int i = 0; i < ugAry.length(); i++) {
                            JSONObject obj = ugAry.getJSONObject(i);
                            if (obj != null) {
                                GLOBAL_SESSION.myDB.createUserGroup(JSONObjectConvert.JSON2USERGROUP(obj));
                            }
                        }
                    }
                }

                //Load Transaction types
                GLOBAL_SESSION.myDB.clearTXTPs();
                if (listener != null) {
                    listener.onProgressMessage("Loading Transaction Types...");
                }
                // Transaction types return to the batched pattern: collect into txtpList, then one
                // createTXTP call.
                List<SysTxTp> txtpList = new ArrayList<>();
                if (responseJSON.has("TXTP")) {
                    if (responseJSON.get("TXTP") instanceof JSONArray) {
                        JSONArray txtpAry = responseJSON.getJSONArray("TXTP");
                        for (int i = 0; i < txtpAry.length(); i++) {
                            JSONObject obj = txtpAry.getJSONObject(i);
                            if (obj != null) {
                                SysTxTp abr = JSONObjectConvert.JSON2TXTP(obj);
                                txtpList.add(abr);
                            }
                        }
                    }
                }
                GLOBAL_SESSION.myDB.createTXTP(txtpList);


                // Load Company
                GLOBAL_SESSION.myDB.clearSysCompany();
                if (listener != null) {
                    listener.onProgressMessage("Loading Company...");
                }
                // Companies are inserted row by row; nothing here checks that ACCOUNT_COMPANY
                // appears among them.
                if (responseJSON.has("CO")) {
                    if (responseJSON.get("CO") instanceof JSONArray) {
                        JSONArray comAry = responseJSON.getJSONArray("CO");
                        for (int i = 0; i < comAry.length(); i++) {
                            JSONObject obj = comAry.getJSONObject(i);
                            if (obj != null) {
                                GLOBAL_SESSION.myDB.createSysCompany(JSONObjectConvert.JSON2COMPANY(obj));
                            }
                        }
                    }
                }

                // Load Branch
                GLOBAL_SESSION.myDB.clearSysBranch();
                if (listener != null) {
                    listener.onProgressMessage("Loading Branch...");
                }
                // Branches are inserted row by row in the same way, with no check against
                // ACCOUNT_BRANCH.
                if (responseJSON.has("BRANCH")) {
                    if (responseJSON.get("BRANCH") instanceof JSONArray) {
                        JSONArray braAry = responseJSON.getJSONArray("BRANCH");
                        for (int i = 0; i < braAry.length(); i++) {
                            JSONObject obj = braAry.getJSONObject(i);
                            if (obj != null) {
                                GLOBAL_SESSION.myDB.createSysBranch(JSONObjectConvert.JSON2BRANCH(obj));
                            }
                        }
                    }
                }

                //Write address labels
                if (listener != null) {
                    listener.onProgressMessage("Loading Address Labels...");
                }
                // Setting slots 11 to 14 are overwritten on every successful load with whatever
                // Utils.JSON_String returns for the matching ADDRESS_LABEL key.
                GLOBAL_SESSION.myDB.updateSetting(11, Utils.JSON_String(responseJSON, "ADDRESS_LABEL1"));
                GLOBAL_SESSION.myDB.updateSetting(12, Utils.JSON_String(responseJSON, "ADDRESS_LABEL2"));
                GLOBAL_SESSION.myDB.updateSetting(13, Utils.JSON_String(responseJSON, "ADDRESS_LABEL3"));
                GLOBAL_SESSION.myDB.updateSetting(14, Utils.JSON_String(responseJSON, "ADDRESS_LABEL4"));


            } else {
                // For a non-zero CODE the server's text is passed through when it is non-empty:
                // CODE "E-12" with MESSAGE "Bad user" returns exactly those. An empty MESSAGE is
                // replaced by a fixed cloud text, and a missing MESSAGE key throws and becomes
                // X-0013.
                if (!responseJSON.getString("MESSAGE").isEmpty()) {
                    ret.put(0, responseJSON.getString("CODE"));
                    ret.put(1, responseJSON.getString("MESSAGE"));
                    ret.put(2, "");
                    return ret;
                }
                ret.put(0, responseJSON.getString("CODE"));
                ret.put(1, "[CLOUD] Failed To Get Message!!");
                ret.put(2, "");
                return ret;
            }
        } catch (SSLException exx) {
            // SSLException has to be caught before the general Exception, as Java requires for the
            // narrower type. Slot 1 here carries HTML tags (line breaks and bold) around the
            // protocol hint.
            ret.put(0, "X-SSL");
            ret.put(1, exx.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            ret.put(2, "");
            return ret;
        } catch (Exception ex) {
            // Any other failure, including JSON type errors, bad numeric keys and null session
            // values, is reported with the exception's message. Work done before the throw is not
            // rolled back.
            ret.put(0, "X-0013");
            ret.put(1, ex.getMessage());
            ret.put(2, "");
            return ret;
        }


        // Reached only after a CODE "0" load, since every other path has returned, so responseJSON
        // is always assigned here and ret already holds the success code and message.
        try {
            // The app parameter table is emptied first and refilled only after the loop, so a
            // parse failure leaves it empty and APP_SYS_Param holding only the entries read before
            // the throw.
            GLOBAL_SESSION.myDB.clearAppParameter();
            List<AppParameter> appParameterList = new ArrayList<>();

            // System Parameter
            GLOBAL_SESSION.APP_SYS_Param.clear();
            if (listener != null) {
                listener.onProgressMessage("Loading System's Parameters...");
            }
            // Same two-shape parsing as SYS_PARAM, but rows are AppParameter objects tagged "SYS"
            // and kept in APP_SYS_Param; a missing key leaves both empty.
            if (responseJSON.has("APP_SYS_PARAM")) {
                if (responseJSON.get("APP_SYS_PARAM") instanceof JSONArray) {
                    JSONArray sysParamArr = responseJSON.getJSONArray("APP_SYS_PARAM");
                    for (int i = 0; i < sysParamArr.length(); i++) {
                        JSONObject obj = sysParamArr.getJSONObject(i);
                        String key = obj.keys().next();
                        AppParameter param = new AppParameter();
                        param.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                        param.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                        param.MODCODE = "SYS";
                        // A non-numeric key throws here and silently ends this block without
                        // changing ret.
                        param.paramNO = Integer.parseInt(key);
                        param.paramValue = obj.getString(key);
                        appParameterList.add(param);
                        GLOBAL_SESSION.APP_SYS_Param.put(Integer.parseInt(key), obj.getString(key));
                    }
                } else {
                    JSONObject sysParamArr = responseJSON.getJSONObject("APP_SYS_PARAM");
                    Iterator<String> iterator = sysParamArr.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        AppParameter param = new AppParameter();
                        param.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                        param.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                        param.MODCODE = "SYS";
                        param.paramNO = Integer.parseInt(key);
                        param.paramValue = sysParamArr.getString(key);
                        appParameterList.add(param);
                        GLOBAL_SESSION.APP_SYS_Param.put(Integer.parseInt(key), sysParamArr.getString(key));
                    }
                }
            }

            // Insert App Parameters into SQLITE
            GLOBAL_SESSION.myDB.createAppParameter(appParameterList);


        } catch (Exception ex3) {
            // App parameters are optional; failures here keep the result above
        }

        // Returns the server's success CODE and MESSAGE with an empty slot 2, whatever happened to
        // the app parameters.
        return ret;
    }

    /**
     * Callback for human-readable status lines. LoadParameters calls it synchronously on the
     * caller's thread as each section loads, and only when a non-null listener was passed.
     */
    public interface ProgressListener {
        void onProgressMessage(String message);
    }
}
