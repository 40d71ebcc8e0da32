/*
 * Signs a supervisor in against a remote authentication endpoint and, on success, loads the
 * server's parameter and access tables into the GLOBAL_SESSION super maps. SuperUserSignIn builds
 * the request URL from the AppProfile and sends the credentials through HttpRequestJSON. It then
 * turns the JSON reply into a SparseArray whose keys 0 and 1 always hold a code and a message. The
 * super maps are emptied at the start of every call, so their contents only describe a user after
 * a call that returned code "0".
 */
package com.solrinix.genesis_core.control;

import android.util.SparseArray;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.solrinix.genesis_core.model.AppProfile;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerConnection {
    /**
     * Only read here: whatever text it holds when the request returns null is appended to the
     * "X-NULL" message shown to the caller.
     */
    public final StringBuilder FailedResultTips = new StringBuilder();

    // ******************************************************************************************
    // Super User Sign In
    // Result: CODE, MSG, USER_CODE, USER_NAME, USER_GROUP, USER_SUPER, TILL_NO, TILL_MAC, TILL_PORT_NO, TILL_ATTACH_SCALE, DEF_ACCOUNT, PRICE_CODE, CO, BRANCH, DEF_SALES_REP, DEF_WH, CHANGE_PWD (101)
    public SparseArray<String> SuperUserSignIn(AppProfile AppID, String super_user, String super_password, String access_mod , int _accessNo) {
        // Starts as a connection-failure result, and every return below writes keys 0 to 2, so
        // callers can always read those three keys. Key 2 is blank on every failure path, while on
        // success it carries the user code.
        SparseArray<String> mResult = new SparseArray<>();
        mResult.put(0, "X-000");
        mResult.put(1, "Failed To Connect");
        mResult.put(2, "");

        try {
            // Clear Globals
            GLOBAL_SESSION.CO_Param_Super.clear();
            GLOBAL_SESSION.BR_Param_Super.clear();
            GLOBAL_SESSION.MOD_Param_Super.clear();
            GLOBAL_SESSION.USER_Param_Super.clear();
            GLOBAL_SESSION.VIP_Param_Super.clear();
            GLOBAL_SESSION.USER_TIL_Param_Super.clear();
            GLOBAL_SESSION.MOD_Access_Super.clear();
            GLOBAL_SESSION.TIL_Access_Super.clear();
            GLOBAL_SESSION.DEB_Param_Super.clear();

            // Check Params
            if (AppID == null) {
                // Returned before any network work; the maps were already cleared above.
                mResult.put(0, "X-APP");
                mResult.put(1, "Sorry, AppID is Missing!!");
                mResult.put(2, "");
                return mResult;
            }

            // The protocol is appended directly in front of the host with no separator added, so
            // AppID.ServerProtocol must already carry its own delimiter.
            StringBuilder mB = new StringBuilder();
            mB.append(AppID.ServerProtocol); // Protocol
            mB.append(AppID.ServerHost); // Host
            mB.append("/"); // Slug
            String mBase = mB.toString();
            // For protocol P, host H and AppID "pos" this gives P + H + "/V1/LOCAL-AUTH/POS/": the
            // app id is upper-cased. The shorter base without "V1/LOCAL-AUTH" is kept for the
            // X-NULL message.
            String mComm = mBase + "V1/LOCAL-AUTH/" + AppID.AppID.toUpperCase() + "/";

            // A ListMultimap keeps insertion order and allows repeated keys. The access number is
            // sent as its decimal text, so 3 becomes "3".
            ListMultimap<String, String> mParams = ArrayListMultimap.create();
            mParams.put("action", "SIGNIN_SUPER");
            mParams.put("user", super_user);
            mParams.put("password", super_password);
            mParams.put("client", AppID.ServerCode);
            mParams.put("access_mod", access_mod);
            mParams.put("access_no", String.valueOf(_accessNo));

            // The query parameters pass through AddGlobalParams with false, and the body is the
            // string form of getMainPostObject(). Only a null reply is treated as no answer.
            JSONObject mRes = HttpRequestJSON(mComm, AddGlobalParams(mParams, false), getMainPostObject().toString());

            // The message names the base address plus "V1/" so the user can see which server did
            // not answer.
            if (mRes == null) {
                mResult.put(0, "X-NULL");
                mResult.put(1, "Sorry, Failed To Get Result From Server(" + mBase + "V1/)!!" + FailedResultTips.toString());
                mResult.put(2, "");
                return mResult;
            }

            // A reply without CODE is handed whole to ErrorJson, and its array becomes this
            // method's result unchanged.
            if (mRes.has("CODE")) {
                // Judge the JSON Result
                String CODE = mRes.getString("CODE");
                // Only the string "0" counts as success; any other code, such as "1", takes the
                // message branch below.
                if (CODE.equalsIgnoreCase("0")) {
                    // Pass Sign-In
                    mResult.put(0, Utils.JSON_String(mRes, "CODE"));
                    mResult.put(1, Utils.JSON_String(mRes, "MESSAGE"));
                    mResult.put(2, Utils.JSON_String(mRes, "USERCODE"));
                    mResult.put(3, Utils.JSON_String(mRes, "USERNAME"));
                    mResult.put(4, Utils.JSON_String(mRes, "USERGROUP"));
                    mResult.put(5, Utils.JSON_String(mRes, "USERSUPER"));
                    mResult.put(6, Utils.JSON_String(mRes, "TILLNO"));
                    mResult.put(7, Utils.JSON_String(mRes, "TILLMAC"));
                    mResult.put(8, Utils.JSON_String(mRes, "TILLPORTNO"));
                    mResult.put(9, Utils.JSON_String(mRes, "TILLATTACHSCALE"));
                    mResult.put(10, Utils.JSON_String(mRes, "DEFACCOUNT"));
                    mResult.put(11, Utils.JSON_String(mRes, "PRICECODE"));
                    mResult.put(12, Utils.JSON_String(mRes, "CO"));
                    mResult.put(13, Utils.JSON_String(mRes, "BRANCH"));
                    mResult.put(14, Utils.JSON_String(mRes, "DEFSALESREP"));
                    mResult.put(15, Utils.JSON_String(mRes, "DEFWH"));

                    // Stored at key 101, apart from the 0 to 15 block, so a loop over indexes 0 to
                    // 15 will not reach it.
                    mResult.put(101, Utils.JSON_String(mRes, "CHANGE_PWD"));

                    // GLOBAL PARAMS
                    if (mRes.get("CO_PARAM") instanceof JSONArray) {
                        JSONArray mArr = mRes.getJSONArray("CO_PARAM");

                        // Get Params From Array;
                        for (int i = 0; i < mArr.length(); i++) {
                            JSONObject mParamJ = mArr.getJSONObject(i);
                            // An element with no keys makes next() throw NoSuchElementException,
                            // which the catch turns into "X-0013".
                            String mParam = mParamJ.keys().next();
                            GLOBAL_SESSION.CO_Param_Super.put(Integer.parseInt(mParam), mParamJ.getString(mParam));
                        }
                    } else {
                        // getJSONObject throws if the value is neither an array nor an object, for
                        // example a string, so the sign-in ends with "X-0013".
                        JSONObject mParamJ = mRes.getJSONObject("CO_PARAM");

                        // Get Params From Object;
                        Iterator<String> it = mParamJ.keys();
                        while (it.hasNext()) {
                            String mParam = it.next();
                            GLOBAL_SESSION.CO_Param_Super.put(Integer.parseInt(mParam), mParamJ.getString(mParam));
                        }
                    }

                    // Same two-shape parsing as CO_PARAM, feeding BR_Param_Super.
                    if (mRes.get("BR_PARAM") instanceof JSONArray) {
                        JSONArray mArr = mRes.getJSONArray("BR_PARAM");

                        // Get Params From Array;
                        for (int i = 0; i < mArr.length(); i++) {
                            JSONObject mParamJ = mArr.getJSONObject(i);
                            String mParam = mParamJ.keys().next();
                            GLOBAL_SESSION.BR_Param_Super.put(Integer.parseInt(mParam), mParamJ.getString(mParam));
                        }
                    } else {
                        JSONObject mParamJ = mRes.getJSONObject("BR_PARAM");

                        // Get Params From Object;
                        Iterator<String> it = mParamJ.keys();
                        while (it.hasNext()) {
                            String mParam = it.next();
                            GLOBAL_SESSION.BR_Param_Super.put(Integer.parseInt(mParam), mParamJ.getString(mParam));
                        }
                    }

                    // Same parsing for MOD_PARAM. Tables are read in a fixed order, so an
                    // exception in one leaves the maps before it filled and the maps after it
                    // empty, while the method reports "X-0013".
                    if (mRes.get("MOD_PARAM") instanceof JSONArray) {
                        JSONArray mArr = mRes.getJSONArray("MOD_PARAM");

                        // Get Params From Array;
                        for (int i = 0; i < mArr.length(); i++) {
                            JSONObject mParamJ = mArr.getJSONObject(i);
                            String mParam = mParamJ.keys().next();
                            GLOBAL_SESSION.MOD_Param_Super.put(Integer.parseInt(mParam), mParamJ.getString(mParam));
                        }
                    } else {
                        JSONObject mParamJ = mRes.getJSONObject("MOD_PARAM");

                        // Get Params From Object;
                        Iterator<String> it = mParamJ.keys();
                        while (it.hasNext()) {
                            String mParam = it.next();
                            GLOBAL_SESSION.MOD_Param_Super.put(Integer.parseInt(mParam), mParamJ.getString(mParam));
                        }
                    }

                    // Same parsing for USER_PARAM into USER_Param_Super.
                    if (mRes.get("USER_PARAM") instanceof JSONArray) {
                        JSONArray mArr = mRes.getJSONArray("USER_PARAM");

                        // Get Params From Array;
                        for (int i = 0; i < mArr.length(); i++) {
                            JSONObject mParamJ = mArr.getJSONObject(i);
                            String mParam = mParamJ.keys().next();
                            GLOBAL_SESSION.USER_Param_Super.put(Integer.parseInt(mParam), mParamJ.getString(mParam));
                        }
                    } else {
                        JSONObject mParamJ = mRes.getJSONObject("USER_PARAM");

                        // Get Params From Object;
                        Iterator<String> it = mParamJ.keys();
                        while (it.hasNext()) {
                            String mParam = it.next();
                            GLOBAL_SESSION.USER_Param_Super.put(Integer.parseInt(mParam), mParamJ.getString(mParam));
                        }
                    }

                    // Same parsing for VIP_PARAM into VIP_Param_Super.
                    if (mRes.get("VIP_PARAM") instanceof JSONArray) {
                        JSONArray mArr = mRes.getJSONArray("VIP_PARAM");

                        // Get Params From Array;
                        for (int i = 0; i < mArr.length(); i++) {
                            JSONObject mParamJ = mArr.getJSONObject(i);
                            String mParam = mParamJ.keys().next();
                            GLOBAL_SESSION.VIP_Param_Super.put(Integer.parseInt(mParam), mParamJ.getString(mParam));
                        }
                    } else {
                        JSONObject mParamJ = mRes.getJSONObject("VIP_PARAM");

                        // Get Params From Object;
                        Iterator<String> it = mParamJ.keys();
                        while (it.hasNext()) {
                            String mParam = it.next();
                            GLOBAL_SESSION.VIP_Param_Super.put(Integer.parseInt(mParam), mParamJ.getString(mParam));
                        }
                    }

                    // Same parsing for USER_TIL_PARAM into USER_TIL_Param_Super.
                    if (mRes.get("USER_TIL_PARAM") instanceof JSONArray) {
                        JSONArray mArr = mRes.getJSONArray("USER_TIL_PARAM");

                        // Get Params From Array;
                        for (int i = 0; i < mArr.length(); i++) {
                            JSONObject mParamJ = mArr.getJSONObject(i);
                            String mParam = mParamJ.keys().next();
                            GLOBAL_SESSION.USER_TIL_Param_Super.put(Integer.parseInt(mParam), mParamJ.getString(mParam));
                        }
                    } else {
                        JSONObject mParamJ = mRes.getJSONObject("USER_TIL_PARAM");

                        // Get Params From Object;
                        Iterator<String> it = mParamJ.keys();
                        while (it.hasNext()) {
                            String mParam = it.next();
                            GLOBAL_SESSION.USER_TIL_Param_Super.put(Integer.parseInt(mParam), mParamJ.getString(mParam));
                        }
                    }

                    // Same parsing for DEB_PARAM into DEB_Param_Super, the last of the seven
                    // parameter tables.
                    if (mRes.get("DEB_PARAM") instanceof JSONArray) {
                        JSONArray mArr = mRes.getJSONArray("DEB_PARAM");

                        // Get Params From Array;
                        for (int i = 0; i < mArr.length(); i++) {
                            JSONObject mParamJ = mArr.getJSONObject(i);
                            String mParam = mParamJ.keys().next();
                            GLOBAL_SESSION.DEB_Param_Super.put(Integer.parseInt(mParam), mParamJ.getString(mParam));
                        }
                    } else {
                        JSONObject mParamJ = mRes.getJSONObject("DEB_PARAM");

                        // Get Params From Object;
                        Iterator<String> it = mParamJ.keys();
                        while (it.hasNext()) {
                            String mParam = it.next();
                            GLOBAL_SESSION.DEB_Param_Super.put(Integer.parseInt(mParam), mParamJ.getString(mParam));
                        }
                    }

                    // GLOBAL ACCESS
                    if (mRes.get("MOD_ACCESS") instanceof JSONArray) {
                        // Access tables use the same two shapes and the same integer-key,
                        // string-value format as the parameter tables.
                        JSONArray mArr = mRes.getJSONArray("MOD_ACCESS");

                        // Get Params From Array;
                        for (int i = 0; i < mArr.length(); i++) {
                            JSONObject mParamJ = mArr.getJSONObject(i);
                            String mParam = mParamJ.keys().next();
                            GLOBAL_SESSION.MOD_Access_Super.put(Integer.parseInt(mParam), mParamJ.getString(mParam));
                        }
                    } else {
                        JSONObject mParamJ = mRes.getJSONObject("MOD_ACCESS");

                        // Get Params From Object;
                        Iterator<String> it = mParamJ.keys();
                        while (it.hasNext()) {
                            String mParam = it.next();
                            GLOBAL_SESSION.MOD_Access_Super.put(Integer.parseInt(mParam), mParamJ.getString(mParam));
                        }
                    }

                    // TIL_ACCESS is read last, so every earlier table must parse before the till
                    // access entries are loaded.
                    if (mRes.get("TIL_ACCESS") instanceof JSONArray) {
                        JSONArray mArr = mRes.getJSONArray("TIL_ACCESS");

                        // Get Params From Array;
                        for (int i = 0; i < mArr.length(); i++) {
                            JSONObject mParamJ = mArr.getJSONObject(i);
                            String mParam = mParamJ.keys().next();
                            GLOBAL_SESSION.TIL_Access_Super.put(Integer.parseInt(mParam), mParamJ.getString(mParam));
                        }
                    } else {
                        JSONObject mParamJ = mRes.getJSONObject("TIL_ACCESS");

                        // Get Params From Object;
                        Iterator<String> it = mParamJ.keys();
                        while (it.hasNext()) {
                            String mParam = it.next();
                            GLOBAL_SESSION.TIL_Access_Super.put(Integer.parseInt(mParam), mParamJ.getString(mParam));
                        }
                    }

                    // Success is returned only after all nine tables have parsed without an
                    // exception.
                    return mResult;
                } else {
                    // getString throws when MESSAGE is absent, and the result is then "X-0013"
                    // with the exception text instead of the server's own code.
                    if (!mRes.getString("MESSAGE").isEmpty()) {
                        mResult.put(0, mRes.getString("CODE"));
                        mResult.put(1, mRes.getString("MESSAGE"));
                        mResult.put(2, "");
                        return mResult;
                    } else {
                        // An empty MESSAGE still keeps the server's CODE at key 0 but puts a fixed
                        // "[CLOUD]" placeholder at key 1.
                        mResult.put(0, mRes.getString("CODE"));
                        mResult.put(1, "[CLOUD] Failed To Get Message!!");
                        mResult.put(2, "");
                        return mResult;
                    }
                }
            } else {
                return ErrorJson(mRes);
            }
        } catch (Exception ex) {
            // Catches every exception from building the URL, sending the request and parsing,
            // including JSONException, NumberFormatException and NoSuchElementException. Key 1
            // takes the exception's message, which can be null.
            mResult.put(0, "X-0013");
            mResult.put(1, ex.getMessage());
            mResult.put(2, "");
            return mResult;
        }
    }

}
