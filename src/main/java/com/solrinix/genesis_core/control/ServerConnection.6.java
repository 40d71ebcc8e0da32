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

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerConnection {
    public final java.lang.StringBuilder FailedResultTips = new java.lang.StringBuilder();

    //region Primary DB Listener
    public SparseArray<String> DebtorSignIn(AppProfile appProfile, String PhoneNumber, String Password, String ByPassKey, final ProgressListener listener)
    {
        SparseArray<String> result = new SparseArray<>();
        String ServerBase = "";
        String ServerURL = "";
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");
        try {
            //Data Validation
            if (appProfile == null) {
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");
                return result;
            }

            //Prepare Variables
            ServerBase = appProfile.ServerProtocol + appProfile.ServerHost + "/";
            ServerURL = ServerBase + "V1/LOCAL-AUTH/" + appProfile.AppID.toUpperCase() + "/";
            ListMultimap<String, String> mPostData = ArrayListMultimap.create();
            mPostData.put("action", "SIGNIN_DEBTOR");
            mPostData.put("client", appProfile.ServerCode);
            mPostData.put("user", PhoneNumber);
            mPostData.put("by_pass_key", ByPassKey);
            mPostData.put("password", Password);

            mPostData = AddGlobalParams(mPostData, false);

            JSONObject jsonRequest = new JSONObject();
            if (appProfile != null) {
                jsonRequest.put("db_host", appProfile.Primary_DB_HOST);
                jsonRequest.put("db_port", appProfile.Primary_DB_PORT);
                jsonRequest.put("db_name", appProfile.Primary_DB_NAME);
                jsonRequest.put("db_user", appProfile.Primary_DB_USER);
                jsonRequest.put("db_pwd", appProfile.Primary_DB_PWD);
            }

            //Call Server Request
            if(listener != null) {
                listener.onProgressMessage("Connecting To Server..");
            }
            JSONObject jsonObject = HttpRequestJSON(ServerURL, mPostData, jsonRequest.toString());
            if (jsonObject == null) {
                result.put(0, "X-NULL");
                result.put(1, "Sorry, Failed To Get Result From Server(" + ServerBase + "V1/)!!" + FailedResultTips);
                result.put(2, "");
                return result;
            } else {
                if (jsonObject.has("CODE")) {
                    if (jsonObject.getString("CODE").equalsIgnoreCase("0")) {
                        result.put(0, Utils.JSON_String(jsonObject, "CODE"));
                        result.put(1, Utils.JSON_String(jsonObject, "MESSAGE"));
                        result.put(2, Utils.JSON_String(jsonObject, "ACCOUNT"));
                        result.put(3, Utils.JSON_String(jsonObject, "NAME"));
                        result.put(4, Utils.JSON_String(jsonObject, "VATINDICATOR"));
                        result.put(5, Utils.JSON_String(jsonObject, "TYPE"));
                        result.put(6, Utils.JSON_String(jsonObject, "CO"));
                        result.put(7, Utils.JSON_String(jsonObject, "BRANCH"));
                        result.put(8, Utils.JSON_String(jsonObject, "USERCODE"));
                        result.put(9, Utils.JSON_String(jsonObject, "USERNAME"));
                        result.put(10, Utils.JSON_String(jsonObject, "USERGROUP"));
                        result.put(11, Utils.JSON_String(jsonObject, "USERSUPER"));
                        result.put(12, Utils.JSON_String(jsonObject, "TILLNO"));
                        result.put(13, Utils.JSON_String(jsonObject, "DEFACCOUNT"));
                        result.put(14, Utils.JSON_String(jsonObject, "PRICECODE"));
                        result.put(15, Utils.JSON_String(jsonObject, "DEFSALESREP"));
                        result.put(16, Utils.JSON_String(jsonObject, "DEBGROUPCODE"));
                        result.put(17, Utils.JSON_String(jsonObject, "ACCOUNTTYPE"));
                        result.put(18, Utils.JSON_String(jsonObject, "DEFWH"));
                        result.put(19, Utils.JSON_String(jsonObject, "USERID"));

                        result.put(101, Utils.JSON_String(jsonObject, "CHANGE_PWD"));

                        GLOBAL_SESSION.myDB.clearSysParameter();
                        GLOBAL_SESSION.myDB.clearSysAccess();
                        List<SysParameter> mSysParam = new ArrayList<>();
                        List<SysAccess> mSysAccess = new ArrayList<>();

                        //region CO_Param
                        GLOBAL_SESSION.CO_Param.clear();
                        if (jsonObject.has("CO_PARAM")) {
                            if(listener != null) {
                                listener.onProgressMessage("Download Company Parameters..");
                            }
                            if(jsonObject.get("CO_PARAM") instanceof JSONArray) {
                                JSONArray jsonParam = jsonObject.getJSONArray("CO_PARAM");
                                for (int i = 0; i < jsonParam.length(); i++) {
                                    JSONObject nObj = jsonParam.getJSONObject(i);
                                    Iterator<String> keys = nObj.keys();

                                    // Each array entry holds a single "number": "value" pair
                                    if (keys != null) {
                                        String key_Title = keys.next();
                                        SysParameter sysParameter = new SysParameter();
                                        sysParameter.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                                        sysParameter.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                                        sysParameter.MODCODE = "CO";
                                        sysParameter.paramNO = Integer.parseInt(key_Title);
                                        sysParameter.paramValue = nObj.getString(key_Title);

                                        mSysParam.add(sysParameter);
                                        GLOBAL_SESSION.CO_Param.put(Integer.parseInt(key_Title), nObj.getString(key_Title));
                                    }
                                }
                            } else {
                                JSONObject jsonParam = jsonObject.getJSONObject("CO_PARAM");
                                Iterator<String> keys = jsonParam.keys();
                                while(keys.hasNext() ){
                                    String No = keys.next();
                                    SysParameter sysParameter = new SysParameter();
                                    sysParameter.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                                    sysParameter.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                                    sysParameter.MODCODE = "CO";
                                    sysParameter.paramNO = Integer.parseInt(No);
                                    sysParameter.paramValue = jsonParam.getString(No);
                                    GLOBAL_SESSION.myDB.updateSysParameter(sysParameter);
                                    GLOBAL_SESSION.CO_Param.put(Integer.parseInt(No), jsonParam.getString(No));
                                }
                            }
                        }
                        //endregion

                        //region BR_Param
                        GLOBAL_SESSION.BR_Param.clear();
                        if (jsonObject.has("BR_PARAM")) {
                            if(listener != null) {
                                listener.onProgressMessage("Download Branch Parameters..");
                            }
                            if(jsonObject.get("BR_PARAM") instanceof JSONArray) {
                                JSONArray jsonParam = jsonObject.getJSONArray("BR_PARAM");
                                for (int i = 0; i < jsonParam.length(); i++) {
                                    JSONObject nObj = jsonParam.getJSONObject(i);
                                    Iterator<String> keys = nObj.keys();

                                    if (keys != null) {
                                        String key_Title = keys.next();
                                        SysParameter sysParameter = new SysParameter();
                                        sysParameter.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                                        sysParameter.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                                        sysParameter.MODCODE = "BR";
                                        sysParameter.paramNO = Integer.parseInt(key_Title);
                                        sysParameter.paramValue = nObj.getString(key_Title);

                                        mSysParam.add(sysParameter);
                                        GLOBAL_SESSION.BR_Param.put(Integer.parseInt(key_Title), nObj.getString(key_Title));
                                    }
                                }
                            } else {
                                JSONObject jsonParam = jsonObject.getJSONObject("BR_PARAM");
                                Iterator<String> keys = jsonParam.keys();
                                while(keys.hasNext() ){
                                    String No = keys.next();
                                    SysParameter sysParameter = new SysParameter();
                                    sysParameter.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                                    sysParameter.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                                    sysParameter.MODCODE = "BR";
                                    sysParameter.paramNO = Integer.parseInt(No);
                                    sysParameter.paramValue = jsonParam.getString(No);
                                    GLOBAL_SESSION.myDB.updateSysParameter(sysParameter);
                                    GLOBAL_SESSION.BR_Param.put(Integer.parseInt(No), jsonParam.getString(No));

                                }
                            }
                        }
                        //endregion

                        //region MOD_Param
                        GLOBAL_SESSION.MOD_Param.clear();
                        if (jsonObject.has("MOD_PARAM")) {
                            if(listener != null) {
                                listener.onProgressMessage("Download Module Parameters..");
                            }
                            if(jsonObject.get("MOD_PARAM") instanceof JSONArray) {
                                JSONArray jsonParam = jsonObject.getJSONArray("MOD_PARAM");
                                for (int i = 0; i < jsonParam.length(); i++) {
                                    JSONObject nObj = jsonParam.getJSONObject(i);
                                    Iterator<String> keys = nObj.keys();

                                    if (keys != null) {
                                        String key_Title = keys.next();
                                        SysParameter sysParameter = new SysParameter();
                                        sysParameter.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                                        sysParameter.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                                        sysParameter.MODCODE = "MOD";
                                        sysParameter.paramNO = Integer.parseInt(key_Title);
                                        sysParameter.paramValue = nObj.getString(key_Title);

                                        mSysParam.add(sysParameter);
                                        GLOBAL_SESSION.MOD_Param.put(Integer.parseInt(key_Title), nObj.getString(key_Title));
                                    }
                                }
                            } else {
                                JSONObject jsonParam = jsonObject.getJSONObject("MOD_PARAM");
                                Iterator<String> keys = jsonParam.keys();
                                while(keys.hasNext() ){
                                    String No = keys.next();
                                    SysParameter sysParameter = new SysParameter();
                                    sysParameter.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                                    sysParameter.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                                    sysParameter.MODCODE = "MOD";
                                    sysParameter.paramNO = Integer.parseInt(No);
                                    sysParameter.paramValue = jsonParam.getString(No);
                                    GLOBAL_SESSION.myDB.updateSysParameter(sysParameter);
                                    GLOBAL_SESSION.MOD_Param.put(Integer.parseInt(No), jsonParam.getString(No));

                                }
                            }
                        }
                        //endregion

                        //region USER_Param
                        GLOBAL_SESSION.USER_Param.clear();
                        if (jsonObject.has("USER_PARAM")) {
                            if(listener != null) {
                                listener.onProgressMessage("Download User Parameters..");
                            }
                            if(jsonObject.get("USER_PARAM") instanceof JSONArray) {
                                JSONArray jsonParam = jsonObject.getJSONArray("USER_PARAM");
                                for (int i = 0; i < jsonParam.length(); i++) {
                                    JSONObject nObj = jsonParam.getJSONObject(i);
                                    Iterator<String> keys = nObj.keys();

                                    if (keys != null) {
                                        String key_Title = keys.next();
                                        SysParameter sysParameter = new SysParameter();
                                        sysParameter.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                                        sysParameter.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                                        sysParameter.MODCODE = "USER";
                                        sysParameter.paramNO = Integer.parseInt(key_Title);
                                        sysParameter.paramValue = nObj.getString(key_Title);

                                        mSysParam.add(sysParameter);
                                        GLOBAL_SESSION.USER_Param.put(Integer.parseInt(key_Title), nObj.getString(key_Title));
                                    }
                                }
                            } else {
                                JSONObject jsonParam = jsonObject.getJSONObject("USER_PARAM");
                                Iterator<String> keys = jsonParam.keys();
                                while(keys.hasNext() ){
                                    String No = keys.next();
                                    SysParameter sysParameter = new SysParameter();
                                    sysParameter.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                                    sysParameter.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                                    sysParameter.MODCODE = "USER";
                                    sysParameter.paramNO = Integer.parseInt(No);
                                    sysParameter.paramValue = jsonParam.getString(No);
                                    GLOBAL_SESSION.myDB.updateSysParameter(sysParameter);
                                    GLOBAL_SESSION.USER_Param.put(Integer.parseInt(No), jsonParam.getString(No));

                                }
                            }
                        }
                        //endregion

                        //region VIP_Param
                        GLOBAL_SESSION.VIP_Param.clear();
                        if (jsonObject.has("VIP_PARAM")) {
                            if(listener != null) {
                                listener.onProgressMessage("Download VIP Parameters..");
                            }
                            if(jsonObject.get("VIP_PARAM") instanceof JSONArray) {
                                JSONArray jsonParam = jsonObject.getJSONArray("VIP_PARAM");
                                for (int i = 0; i < jsonParam.length(); i++) {
                                    JSONObject nObj = jsonParam.getJSONObject(i);
                                    Iterator<String> keys = nObj.keys();

                                    if (keys != null) {
                                        String key_Title = keys.next();
                                        SysParameter sysParameter = new SysParameter();
                                        sysParameter.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                                        sysParameter.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                                        sysParameter.MODCODE = "VIP";
                                        sysParameter.paramNO = Integer.parseInt(key_Title);
                                        sysParameter.paramValue = nObj.getString(key_Title);

                                        mSysParam.add(sysParameter);
                                        GLOBAL_SESSION.VIP_Param.put(Integer.parseInt(key_Title), nObj.getString(key_Title));
                                    }
                                }
                            } else {
                                JSONObject jsonParam = jsonObject.getJSONObject("VIP_PARAM");
                                Iterator<String> keys = jsonParam.keys();
                                while(keys.hasNext() ){
                                    String No = keys.next();
                                    SysParameter sysParameter = new SysParameter();
                                    sysParameter.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                                    sysParameter.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                                    sysParameter.MODCODE = "VIP";
                                    sysParameter.paramNO = Integer.parseInt(No);
                                    sysParameter.paramValue = jsonParam.getString(No);
                                    GLOBAL_SESSION.myDB.updateSysParameter(sysParameter);
                                    GLOBAL_SESSION.VIP_Param.put(Integer.parseInt(No), jsonParam.getString(No));

                                }
                            }
                        }
                        //endregion

                        //region USER-TIL-Parameter
                        GLOBAL_SESSION.USER_TIL_Param.clear();
                        if (jsonObject.has("USER_TIL_PARAM")) {
                            if(listener != null) {
                                listener.onProgressMessage("Download Till Parameters..");
                            }
                            if(jsonObject.get("USER_TIL_PARAM") instanceof JSONArray) {
                                JSONArray jsonParam = jsonObject.getJSONArray("USER_TIL_PARAM");
                                for (int i = 0; i < jsonParam.length(); i++) {
                                    JSONObject nObj = jsonParam.getJSONObject(i);
                                    Iterator<String> keys = nObj.keys();

                                    if (keys != null) {
                                        String key_Title = keys.next();
                                        SysParameter sysParameter = new SysParameter();
                                        sysParameter.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                                        sysParameter.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                                        sysParameter.MODCODE = "USER_TIL";
                                        sysParameter.paramNO = Integer.parseInt(key_Title);
                                        sysParameter.paramValue = nObj.getString(key_Title);

                                        mSysParam.add(sysParameter);
                                        GLOBAL_SESSION.USER_Param.put(Integer.parseInt(key_Title), nObj.getString(key_Title));
                                    }
                                }
                            } else {
                                JSONObject jsonParam = jsonObject.getJSONObject("USER_TIL_PARAM");
                                Iterator<String> keys = jsonParam.keys();
                                while(keys.hasNext() ){
                                    String No = keys.next();
                                    SysParameter sysParameter = new SysParameter();
                                    sysParameter.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                                    sysParameter.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                                    sysParameter.MODCODE = "USER_TIL";
                                    sysParameter.paramNO = Integer.parseInt(No);
                                    sysParameter.paramValue = jsonParam.getString(No);
                                    GLOBAL_SESSION.myDB.updateSysParameter(sysParameter);
                                    GLOBAL_SESSION.USER_Param.put(Integer.parseInt(No), jsonParam.getString(No));

                                }
                            }
                        }
                        //endregion

                        //region DEB_Param
                        GLOBAL_SESSION.DEB_Param.clear();
                        if (jsonObject.has("DEB_PARAM")) {
                            if(listener != null) {
                                listener.onProgressMessage("Download Debtor Parameters..");
                            }
                            if(jsonObject.get("DEB_PARAM") instanceof JSONArray) {
                                JSONArray jsonParam = jsonObject.getJSONArray("DEB_PARAM");
                                for (int i = 0; i < jsonParam.length(); i++) {
                                    JSONObject nObj = jsonParam.getJSONObject(i);
                                    Iterator<String> keys = nObj.keys();

                                    if (keys != null) {
                                        String key_Title = keys.next();
                                        SysParameter sysParameter = new SysParameter();
                                        sysParameter.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                                        sysParameter.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                                        sysParameter.MODCODE = "DEB";
                                        sysParameter.paramNO = Integer.parseInt(key_Title);
                                        sysParameter.paramValue = nObj.getString(key_Title);

                                        mSysParam.add(sysParameter);
                                        GLOBAL_SESSION.DEB_Param.put(Integer.parseInt(key_Title), nObj.getString(key_Title));
                                    }
                                }
                            } else {
                                JSONObject jsonParam = jsonObject.getJSONObject("DEB_PARAM");
                                Iterator<String> keys = jsonParam.keys();
                                while(keys.hasNext() ){
                                    String No = keys.next();
                                    SysParameter sysParameter = new SysParameter();
                                    sysParameter.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                                    sysParameter.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                                    sysParameter.MODCODE = "DEB";
                                    sysParameter.paramNO = Integer.parseInt(No);
                                    sysParameter.paramValue = jsonParam.getString(No);
                                    GLOBAL_SESSION.myDB.updateSysParameter(sysParameter);
                                    GLOBAL_SESSION.DEB_Param.put(Integer.parseInt(No), jsonParam.getString(No));

                                }
                            }
                        }
                        //endregion

                        //region MOD_Access
                        GLOBAL_SESSION.MOD_Access.clear();
                        if (jsonObject.has("MOD_ACCESS")) {
                            if(listener != null) {
                                listener.onProgressMessage("Download Module Access..");
                            }
                            if(jsonObject.get("MOD_ACCESS") instanceof JSONArray) {
                                JSONArray jsonAccess = jsonObject.getJSONArray("MOD_ACCESS");
                                for (int i = 0; i < jsonAccess.length(); i++) {
                                    JSONObject nObj = jsonAccess.getJSONObject(i);
                                    Iterator<String> keys = nObj.keys();

                                    if (keys != null) {
                                        String key_Title = keys.next();
                                        SysAccess sysAccess = new SysAccess();
                                        sysAccess.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                                        sysAccess.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                                        sysAccess.ModCode = "MOD";
                                        sysAccess.AccessNo = Integer.parseInt(key_Title);
                                        sysAccess.Option = nObj.getString(key_Title);

                                        mSysAccess.add(sysAccess);
                                        GLOBAL_SESSION.MOD_Access.put(Integer.parseInt(key_Title), nObj.getString(key_Title));
                                    }
                                }
                            } else {
                                JSONObject jsonAccess = jsonObject.getJSONObject("MOD_ACCESS");
                                Iterator<String> keys = jsonAccess.keys();
                                while(keys.hasNext() ){
                                    String No = keys.next();
                                    SysAccess sysAccess = new SysAccess();
                                    sysAccess.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                                    sysAccess.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                                    sysAccess.ModCode = "MOD";
                                    sysAccess.AccessNo = Integer.parseInt(No);
                                    sysAccess.Option = jsonAccess.getString(No);
                                    GLOBAL_SESSION.myDB.updateSysAccess(sysAccess);
                                    GLOBAL_SESSION.MOD_Access.put(Integer.parseInt(No), jsonAccess.getString(No));

                                }
                            }
                        }
                        //endregion

                        //region TIL_ACCESS
                        GLOBAL_SESSION.TIL_Access.clear();
                        if (jsonObject.has("TIL_ACCESS")) {
                            if(listener != null) {
                                listener.onProgressMessage("Download Till Access..");
                            }

                            if(jsonObject.get("TIL_ACCESS") instanceof JSONArray) {
                                JSONArray jsonAccess = jsonObject.getJSONArray("TIL_ACCESS");
                                for (int i = 0; i < jsonAccess.length(); i++) {
                                    JSONObject nObj = jsonAccess.getJSONObject(i);
                                    Iterator<String> keys = nObj.keys();

                                    if (keys != null) {
                                        String key_Title = keys.next();
                                        SysAccess sysAccess = new SysAccess();
                                        sysAccess.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                                        sysAccess.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                                        sysAccess.ModCode = "TIL";
                                        sysAccess.AccessNo = Integer.parseInt(key_Title);
                                        sysAccess.Option = nObj.getString(key_Title);

                                        mSysAccess.add(sysAccess);
                                        GLOBAL_SESSION.TIL_Access.put(Integer.parseInt(key_Title), nObj.getString(key_Title));
                                    }
                                }
                            }else {
                                JSONObject jsonAccess = jsonObject.getJSONObject("TIL_ACCESS");
                                Iterator<String> keys = jsonAccess.keys();
                                while(keys.hasNext() ){
                                    String No = keys.next();
                                    SysAccess sysAccess = new SysAccess();
                                    sysAccess.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                                    sysAccess.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                                    sysAccess.ModCode = "TIL";
                                    sysAccess.AccessNo = Integer.parseInt(No);
                                    sysAccess.Option = jsonAccess.getString(No);
                                    GLOBAL_SESSION.myDB.updateSysAccess(sysAccess);
                                    GLOBAL_SESSION.TIL_Access.put(Integer.parseInt(No), jsonAccess.getString(No));

                                }
                            }
                        }
                        //endregion

                        if(listener != null) {
                            listener.onProgressMessage("Creating Parameters..");
                        }
                        GLOBAL_SESSION.myDB.createSysParameter(mSysParam);
                        GLOBAL_SESSION.myDB.createSysAccess(mSysAccess);

                    } else {
                        if (jsonObject.getString("MESSAGE").isEmpty()) {
                            result.put(0, jsonObject.getString("CODE"));
                            result.put(1, "[CLOUD] Failed To Get Message!!");
                            result.put(2, "");
                            return result;
                        }
                        result.put(0, jsonObject.getString("CODE"));
                        result.put(1, jsonObject.getString("MESSAGE"));
                        result.put(2, "");
                        return result;
                    }
                } else {
                    return ErrorJson(jsonObject);
                }
            }

        } catch (Exception ex) {
            result.put(0, "X-0013");
            result.put(1, ex.getMessage());
            result.put(2, "");
            return result;
        }
        return result;
    }

    //region Interface Progress Listener
    public interface ProgressListener{

        void onProgressMessage(String message);
    }
    //endregion
    //endregion
}
