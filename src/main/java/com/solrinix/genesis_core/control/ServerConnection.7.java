package com.solrinix.genesis_core.control;

import android.util.SparseArray;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.solrinix.genesis_core.model.AppProfile;
import com.solrinix.genesis_core.model.SysParameter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLException;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerConnection {
    public interface ProgressListener {
        void onProgressMessage(String message);
    }

    public final StringBuilder FailedResultTips = new StringBuilder();


    public SparseArray<String> UserSignIn(AppProfile appProfile, String userID, String password, String byPass, ProgressListener onProgressListener) {
        SparseArray<String> result = new SparseArray<>();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");

        if (appProfile != null) {
            JSONObject objJSON;
            String url_HOME = "";
            try {
                url_HOME = appProfile.ServerProtocol + appProfile.ServerHost + "/";
                String url_API = url_HOME + "V1/";
                String service = "LOCAL-AUTH";
                String appCode = appProfile.AppID.toUpperCase();
                url_API += service + "/" + appCode + "/";

                ListMultimap<String, String> httpHeaderParams = ArrayListMultimap.create();
                httpHeaderParams.put("action", "SIGNIN");
                httpHeaderParams.put("user", userID);
                httpHeaderParams.put("password", password);
                httpHeaderParams.put("by_pass_key", byPass);
                httpHeaderParams.put("client", appProfile.ServerCode);
                httpHeaderParams = this.AddGlobalParams(httpHeaderParams, false);

                JSONObject httpPostParams = new JSONObject();

                if (appProfile != null) {
                    httpPostParams.put("db_host", appProfile.Primary_DB_HOST);
                    httpPostParams.put("db_port", appProfile.Primary_DB_PORT);
                    httpPostParams.put("db_name", appProfile.Primary_DB_NAME);
                    httpPostParams.put("db_user", appProfile.Primary_DB_USER);
                    httpPostParams.put("db_pwd", appProfile.Primary_DB_PWD);
                }

                if (onProgressListener != null)
                    onProgressListener.onProgressMessage("Connecting To Server..");

                objJSON = HttpRequestJSON(url_API, httpHeaderParams, httpPostParams.toString());
                if (objJSON == null) {
                    result.put(0, "X-NULL");
                    result.put(1, "Sorry, Failed To Get Result From Server(" + url_HOME + "V1/)!!" + this.FailedResultTips.toString());
                    result.put(2, "");
                    return result;
                }

                if (objJSON.has("CODE")) {
                    if (objJSON.getString("CODE").equalsIgnoreCase("0")) {
                        result.put(0, Utils.JSON_String(objJSON, "CODE"));
                        result.put(1, Utils.JSON_String(objJSON, "MESSAGE"));
                        result.put(2, Utils.JSON_String(objJSON, "USERCODE"));
                        result.put(3, Utils.JSON_String(objJSON, "USERNAME"));
                        result.put(4, Utils.JSON_String(objJSON, "USERGROUP"));
                        result.put(5, Utils.JSON_String(objJSON, "USERSUPER"));
                        result.put(6, Utils.JSON_String(objJSON, "TILLNO"));
                        result.put(7, Utils.JSON_String(objJSON, "TILLMAC"));
                        result.put(8, Utils.JSON_String(objJSON, "TILLPORTNO"));
                        result.put(9, Utils.JSON_String(objJSON, "TILLATTACHSCALE"));
                        result.put(10, Utils.JSON_String(objJSON, "DEFACCOUNT"));
                        result.put(11, Utils.JSON_String(objJSON, "PRICECODE"));
                        result.put(12, Utils.JSON_String(objJSON, "CO"));
                        result.put(13, Utils.JSON_String(objJSON, "BRANCH"));
                        result.put(14, Utils.JSON_String(objJSON, "DEFSALESREP"));
                        result.put(15, Utils.JSON_String(objJSON, "DEFWH"));
                        result.put(16, Utils.JSON_String(objJSON, "USERID"));

                        result.put(101, Utils.JSON_String(objJSON, "CHANGE_PWD"));

                        result.put(198, Utils.JSON_String(objJSON, "SUPERVISOR"));
                        result.put(199, Utils.JSON_String(objJSON, "SUPERCARDNO"));

                        GLOBAL_SESSION.myDB.clearSysParameter();
                        GLOBAL_SESSION.myDB.clearSysAccess();

                        List<SysParameter> paramModelList = new ArrayList<SysParameter>();
                        List<com.solrinix.genesis_core.model.SysAccess> accessModelList = new ArrayList<com.solrinix.genesis_core.model.SysAccess>();

                        SysParameter paramModel;
                        com.solrinix.genesis_core.model.SysAccess accessModel;

                        // Each section comes either as an array of single-key objects (stored in bulk later)
                        // or as one object whose entries are written to the database one by one.
                        GLOBAL_SESSION.CO_Param.clear();
                        if (objJSON.has("CO_PARAM")) {
                            if (onProgressListener != null)
                                onProgressListener.onProgressMessage("Download Company Parameters..");
                            String tmpKey;
                            if (objJSON.get("CO_PARAM") instanceof JSONArray) {
                                JSONArray paramArr = objJSON.getJSONArray("CO_PARAM");
                                JSONObject param;

                                for (int i = 0; i < paramArr.length(); i++) {
                                    param = paramArr.getJSONObject(i);
                                    tmpKey = (String) param.keys().next();

                                    paramModel = new SysParameter();
                                    paramModel.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                                    paramModel.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                                    paramModel.MODCODE = "CO";
                                    paramModel.paramNO = Integer.parseInt(tmpKey);
                                    paramModel.paramValue = param.getString(tmpKey);
                                    paramModelList.add(paramModel);

                                    GLOBAL_SESSION.CO_Param.put(Integer.parseInt(tmpKey), param.getString(tmpKey));
                                }
                            } else {
                                JSONObject param = objJSON.getJSONObject("CO_PARAM");
                                for (Iterator<String> keysItr = param.keys(); keysItr.hasNext(); ) {
                                    tmpKey = keysItr.next();
                                    paramModel = new SysParameter();
                                    paramModel.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                                    paramModel.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                                    paramModel.MODCODE = "CO";

                                    paramModel.paramNO = Integer.parseInt(tmpKey);
                                    paramModel.paramValue = param.getString(tmpKey);
                                    GLOBAL_SESSION.myDB.updateSysParameter(paramModel);

                                    GLOBAL_SESSION.CO_Param.put(Integer.parseInt(tmpKey), param.getString(tmpKey));
                                }
                            }
                        }

                        GLOBAL_SESSION.BR_Param.clear();
                        if (objJSON.has("BR_PARAM")) {
                            if (onProgressListener != null)
                                onProgressListener.onProgressMessage("Download Branch Parameters..");
                            String tmpKey;
                            if (objJSON.get("BR_PARAM") instanceof JSONArray) {
                                JSONArray paramArr = objJSON.getJSONArray("BR_PARAM");
                                JSONObject param;

                                for (int i = 0; i < paramArr.length(); i++) {
                                    param = paramArr.getJSONObject(i);
                                    tmpKey = (String) param.keys().next();

                                    paramModel = new SysParameter();
                                    paramModel.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                                    paramModel.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                                    paramModel.MODCODE = "BR";
                                    paramModel.paramNO = Integer.parseInt(tmpKey);
                                    paramModel.paramValue = param.getString(tmpKey);
                                    paramModelList.add(paramModel);

                                    GLOBAL_SESSION.BR_Param.put(Integer.parseInt(tmpKey), param.getString(tmpKey));
                                }
                            } else {
                                JSONObject param = objJSON.getJSONObject("BR_PARAM");
                                for (Iterator<String> keysItr = param.keys(); keysItr.hasNext(); ) {
                                    tmpKey = keysItr.next();
                                    paramModel = new SysParameter();
                                    paramModel.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                                    paramModel.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                                    paramModel.MODCODE = "BR";

                                    paramModel.paramNO = Integer.parseInt(tmpKey);
                                    paramModel.paramValue = param.getString(tmpKey);
                                    GLOBAL_SESSION.myDB.updateSysParameter(paramModel);

                                    GLOBAL_SESSION.BR_Param.put(Integer.parseInt(tmpKey), param.getString(tmpKey));
                                }
                            }
                        }

                        GLOBAL_SESSION.MOD_Param.clear();
                        if (objJSON.has("MOD_PARAM")) {
                            if (onProgressListener != null)
                                onProgressListener.onProgressMessage("Download Module Parameters..");
                            String tmpKey;
                            if (objJSON.get("MOD_PARAM") instanceof JSONArray) {
                                JSONArray paramArr = objJSON.getJSONArray("MOD_PARAM");
                                JSONObject param;

                                for (int i = 0; i < paramArr.length(); i++) {
                                    param = paramArr.getJSONObject(i);
                                    tmpKey = (String) param.keys().next();

                                    paramModel = new SysParameter();
                                    paramModel.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                                    paramModel.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                                    paramModel.MODCODE = "MOD";
                                    paramModel.paramNO = Integer.parseInt(tmpKey);
                                    paramModel.paramValue = param.getString(tmpKey);
                                    paramModelList.add(paramModel);

                                    GLOBAL_SESSION.MOD_Param.put(Integer.parseInt(tmpKey), param.getString(tmpKey));
                                }
                            } else {
                                JSONObject param = objJSON.getJSONObject("MOD_PARAM");
                                for (Iterator<String> keysItr = param.keys(); keysItr.hasNext(); ) {
                                    tmpKey = keysItr.next();
                                    paramModel = new SysParameter();
                                    paramModel.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                                    paramModel.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                                    paramModel.MODCODE = "MOD";


                                    paramModel.paramNO = Integer.parseInt(tmpKey);
                                    paramModel.paramValue = param.getString(tmpKey);
                                    GLOBAL_SESSION.myDB.updateSysParameter(paramModel);

                                    GLOBAL_SESSION.MOD_Param.put(Integer.parseInt(tmpKey), param.getString(tmpKey));
                                }
                            }
                        }

                        GLOBAL_SESSION.USER_Param.clear();
                        if (objJSON.has("USER_PARAM")) {
                            if (onProgressListener != null)
                                onProgressListener.onProgressMessage("Download User Parameters..");
                            String tmpKey;
                            if (objJSON.get("USER_PARAM") instanceof JSONArray) {
                                JSONArray paramArr = objJSON.getJSONArray("USER_PARAM");
                                JSONObject param;
                                for (int i = 0; i < paramArr.length(); i++) {
                                    param = paramArr.getJSONObject(i);
                                    tmpKey = (String) param.keys().next();

                                    paramModel = new SysParameter();
                                    paramModel.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                                    paramModel.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                                    paramModel.MODCODE = "USER";
                                    paramModel.paramNO = Integer.parseInt(tmpKey);
                                    paramModel.paramValue = param.getString(tmpKey);
                                    paramModelList.add(paramModel);

                                    GLOBAL_SESSION.USER_Param.put(Integer.parseInt(tmpKey), param.getString(tmpKey));
                                }
                            } else {
                                JSONObject param = objJSON.getJSONObject("USER_PARAM");
                                for (Iterator<String> keysItr = param.keys(); keysItr.hasNext(); ) {
                                    tmpKey = keysItr.next();
                                    paramModel = new SysParameter();
                                    paramModel.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                                    paramModel.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                                    paramModel.MODCODE = "USER";


                                    paramModel.paramNO = Integer.parseInt(tmpKey);
                                    paramModel.paramValue = param.getString(tmpKey);
                                    GLOBAL_SESSION.myDB.updateSysParameter(paramModel);

                                    GLOBAL_SESSION.USER_Param.put(Integer.parseInt(tmpKey), param.getString(tmpKey));
                                }
                            }
                        }

                        GLOBAL_SESSION.VIP_Param.clear();
                        if (objJSON.has("VIP_PARAM")) {
                            if (onProgressListener != null)
                                onProgressListener.onProgressMessage("Download VIP Parameters..");
                            String tmpKey;
                            if (objJSON.get("VIP_PARAM") instanceof JSONArray) {
                                JSONArray paramArr = objJSON.getJSONArray("VIP_PARAM");
                                JSONObject param;

                                for (int i = 0; i < paramArr.length(); i++) {
                                    param = paramArr.getJSONObject(i);
                                    tmpKey = (String) param.keys().next();

                                    paramModel = new SysParameter();
                                    paramModel.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                                    paramModel.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                                    paramModel.MODCODE = "VIP";
                                    paramModel.paramNO = Integer.parseInt(tmpKey);
                                    paramModel.paramValue = param.getString(tmpKey);
                                    paramModelList.add(paramModel);

                                    GLOBAL_SESSION.VIP_Param.put(Integer.parseInt(tmpKey), param.getString(tmpKey));
                                }
                            } else {
                                JSONObject param = objJSON.getJSONObject("VIP_PARAM");
                                for (Iterator<String> keysItr = param.keys(); keysItr.hasNext(); ) {
                                    tmpKey = keysItr.next();
                                    paramModel = new SysParameter();
                                    paramModel.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                                    paramModel.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                                    paramModel.MODCODE = "VIP";


                                    paramModel.paramNO = Integer.parseInt(tmpKey);
                                    paramModel.paramValue = param.getString(tmpKey);
                                    GLOBAL_SESSION.myDB.updateSysParameter(paramModel);

                                    GLOBAL_SESSION.VIP_Param.put(Integer.parseInt(tmpKey), param.getString(tmpKey));
                                }
                            }
                        }

                        GLOBAL_SESSION.USER_TIL_Param.clear();
                        if (objJSON.has("USER_TIL_PARAM")) {
                            if (onProgressListener != null)
                                onProgressListener.onProgressMessage("Download Till Parameters..");
                            String tmpKey;
                            if (objJSON.get("USER_TIL_PARAM") instanceof JSONArray) {
                                JSONArray paramArr = objJSON.getJSONArray("USER_TIL_PARAM");
                                JSONObject param;

                                for (int i = 0; i < paramArr.length(); i++) {
                                    param = paramArr.getJSONObject(i);
                                    tmpKey = (String) param.keys().next();

                                    paramModel = new SysParameter();
                                    paramModel.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                                    paramModel.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                                    paramModel.MODCODE = "USER_TIL";
                                    paramModel.paramNO = Integer.parseInt(tmpKey);
                                    paramModel.paramValue = param.getString(tmpKey);
                                    paramModelList.add(paramModel);

                                    GLOBAL_SESSION.USER_Param.put(Integer.parseInt(tmpKey), param.getString(tmpKey));
                                }
                            } else {
                                JSONObject param = objJSON.getJSONObject("USER_TIL_PARAM");
                                for (Iterator<String> keysItr = param.keys(); keysItr.hasNext(); ) {
                                    tmpKey = keysItr.next();
                                    paramModel = new SysParameter();
                                    paramModel.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                                    paramModel.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                                    paramModel.MODCODE = "USER_TIL";


                                    paramModel.paramNO = Integer.parseInt(tmpKey);
                                    paramModel.paramValue = param.getString(tmpKey);
                                    GLOBAL_SESSION.myDB.updateSysParameter(paramModel);

                                    GLOBAL_SESSION.USER_Param.put(Integer.parseInt(tmpKey), param.getString(tmpKey));
                                }
                            }
                        }

                        GLOBAL_SESSION.DEB_Param.clear();
                        if (objJSON.has("DEB_PARAM")) {
                            if (onProgressListener != null)
                                onProgressListener.onProgressMessage("Download Debtor Parameters..");
                            String tmpKey;
                            if (objJSON.get("DEB_PARAM") instanceof JSONArray) {
                                JSONArray paramArr = objJSON.getJSONArray("DEB_PARAM");
                                JSONObject param;

                                for (int i = 0; i < paramArr.length(); i++) {
                                    param = paramArr.getJSONObject(i);
                                    tmpKey = (String) param.keys().next();

                                    paramModel = new SysParameter();
                                    paramModel.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                                    paramModel.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                                    paramModel.MODCODE = "DEB";
                                    paramModel.paramNO = Integer.parseInt(tmpKey);
                                    paramModel.paramValue = param.getString(tmpKey);
                                    paramModelList.add(paramModel);

                                    GLOBAL_SESSION.DEB_Param.put(Integer.parseInt(tmpKey), param.getString(tmpKey));
                                }
                            } else {
                                JSONObject param = objJSON.getJSONObject("DEB_PARAM");
                                for (Iterator<String> keysItr = param.keys(); keysItr.hasNext(); ) {
                                    tmpKey = keysItr.next();
                                    paramModel = new SysParameter();
                                    paramModel.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                                    paramModel.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                                    paramModel.MODCODE = "DEB";


                                    paramModel.paramNO = Integer.parseInt(tmpKey);
                                    paramModel.paramValue = param.getString(tmpKey);
                                    GLOBAL_SESSION.myDB.updateSysParameter(paramModel);

                                    GLOBAL_SESSION.DEB_Param.put(Integer.parseInt(tmpKey), param.getString(tmpKey));
                                }
                            }
                        }

                        GLOBAL_SESSION.MOD_Access.clear();
                        if (objJSON.has("MOD_ACCESS")) {
                            if (onProgressListener != null)
                                onProgressListener.onProgressMessage("Create Module Access..");
                            String tmpKey;
                            if (objJSON.get("MOD_ACCESS") instanceof JSONArray) {
                                JSONArray paramArr = objJSON.getJSONArray("MOD_ACCESS");
                                JSONObject param;

                                for (int i = 0; i < paramArr.length(); i++) {
                                    param = paramArr.getJSONObject(i);
                                    tmpKey = (String) param.keys().next();

                                    accessModel = new com.solrinix.genesis_core.model.SysAccess();
                                    accessModel.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                                    accessModel.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                                    accessModel.ModCode = "MOD";
                                    accessModel.AccessNo = Integer.parseInt(tmpKey);
                                    accessModel.Option = param.getString(tmpKey);
                                    accessModelList.add(accessModel);

                                    GLOBAL_SESSION.MOD_Access.put(Integer.parseInt(tmpKey), param.getString(tmpKey));
                                }
                            } else {
                                JSONObject param = objJSON.getJSONObject("MOD_ACCESS");
                                for (Iterator<String> keysItr = param.keys(); keysItr.hasNext(); ) {
                                    tmpKey = keysItr.next();
                                    accessModel = new com.solrinix.genesis_core.model.SysAccess();
                                    accessModel.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                                    accessModel.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                                    accessModel.ModCode = "MOD";


                                    accessModel.AccessNo = Integer.parseInt(tmpKey);
                                    accessModel.Option = param.getString(tmpKey);
                                    GLOBAL_SESSION.myDB.updateSysAccess(accessModel);

                                    GLOBAL_SESSION.MOD_Access.put(Integer.parseInt(tmpKey), param.getString(tmpKey));
                                }
                            }
                        }

                        GLOBAL_SESSION.TIL_Access.clear();
                        if (objJSON.has("TIL_ACCESS")) {
                            if (onProgressListener != null)
                                onProgressListener.onProgressMessage("Downloading Till Access...");
                            String tmpKey;
                            if (objJSON.get("TIL_ACCESS") instanceof JSONArray) {
                                JSONArray paramArr = objJSON.getJSONArray("TIL_ACCESS");
                                JSONObject param;

                                for (int i = 0; i < paramArr.length(); i++) {
                                    param = paramArr.getJSONObject(i);
                                    tmpKey = (String) param.keys().next();

                                    accessModel = new com.solrinix.genesis_core.model.SysAccess();
                                    accessModel.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                                    accessModel.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                                    accessModel.ModCode = "TIL";
                                    accessModel.AccessNo = Integer.parseInt(tmpKey);
                                    accessModel.Option = param.getString(tmpKey);
                                    accessModelList.add(accessModel);

                                    GLOBAL_SESSION.TIL_Access.put(Integer.parseInt(tmpKey), param.getString(tmpKey));
                                }
                            } else {
                                JSONObject param = objJSON.getJSONObject("TIL_ACCESS");
                                for (Iterator<String> keysItr = param.keys(); keysItr.hasNext(); ) {
                                    tmpKey = keysItr.next();
                                    accessModel = new com.solrinix.genesis_core.model.SysAccess();
                                    accessModel.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                                    accessModel.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                                    accessModel.ModCode = "TIL";

                                    accessModel.AccessNo = Integer.parseInt(tmpKey);
                                    accessModel.Option = param.getString(tmpKey);
                                    GLOBAL_SESSION.myDB.updateSysAccess(accessModel);

                                    GLOBAL_SESSION.TIL_Access.put(Integer.parseInt(tmpKey), param.getString(tmpKey));
                                }
                            }
                        }

                        GLOBAL_SESSION.SYS_Access.clear();
                        if (objJSON.has("SYS_ACCESS")) {
                            if (onProgressListener != null)
                                onProgressListener.onProgressMessage("Downloading System Access...");
                            String tmpKey;
                            if (objJSON.get("SYS_ACCESS") instanceof JSONArray) {
                                JSONArray paramArr = objJSON.getJSONArray("SYS_ACCESS");
                                JSONObject param;

                                for (int i = 0; i < paramArr.length(); i++) {
                                    param = paramArr.getJSONObject(i);
                                    tmpKey = (String) param.keys().next();

                                    accessModel = new com.solrinix.genesis_core.model.SysAccess();
                                    accessModel.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                                    accessModel.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                                    accessModel.ModCode = "SYS";
                                    accessModel.AccessNo = Integer.parseInt(tmpKey);
                                    accessModel.Option = param.getString(tmpKey);
                                    accessModelList.add(accessModel);

                                    GLOBAL_SESSION.SYS_Access.put(Integer.parseInt(tmpKey), param.getString(tmpKey));
                                }
                            } else {
                                JSONObject param = objJSON.getJSONObject("SYS_ACCESS");
                                for (Iterator<String> keysItr = param.keys(); keysItr.hasNext(); ) {
                                    tmpKey = keysItr.next();
                                    accessModel = new com.solrinix.genesis_core.model.SysAccess();
                                    accessModel.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
                                    accessModel.Branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
                                    accessModel.ModCode = "SYS";

                                    accessModel.AccessNo = Integer.parseInt(tmpKey);
                                    accessModel.Option = param.getString(tmpKey);
                                    GLOBAL_SESSION.myDB.updateSysAccess(accessModel);

                                    GLOBAL_SESSION.SYS_Access.put(Integer.parseInt(tmpKey), param.getString(tmpKey));
                                }
                            }
                        }

                        if (onProgressListener != null)
                            onProgressListener.onProgressMessage("Create User Parameters...");
                        GLOBAL_SESSION.myDB.createSysParameter(paramModelList);
                        GLOBAL_SESSION.myDB.createSysAccess(accessModelList);

                        return result;
                    } else {
                        if (objJSON.getString("MESSAGE").isEmpty() == false) {
                            result.put(0, objJSON.getString("CODE"));
                            result.put(1, objJSON.getString("MESSAGE"));
                            result.put(2, "");
                            return result;
                        } else {
                            result.put(0, objJSON.getString("CODE"));
                            result.put(1, "[CLOUD] Failed To Get Message!!");
                            result.put(2, "");
                            return result;
                        }
                    }
                } else {
                    return this.ErrorJson(objJSON);
                }
            } catch (Exception errWHAT) {
                result.put(0, "X-0013");
                result.put(1, errWHAT.getMessage());
                result.put(2, "");
                return result;
            }
        } else {
            result.put(0, "X-APP");
            result.put(1, "Sorry, AppID is Missing!!");
            result.put(2, "");
            return result;
        }
    }

    public SparseArray<String> ReleaseLicense(AppProfile appProfile) {
        SparseArray<String> result = new SparseArray<>();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");

        if (appProfile != null) {
            JSONObject objJSON;
            String url_HOME = "";
            try {
                url_HOME = appProfile.ServerProtocol + appProfile.ServerHost + "/";
                String url_API = url_HOME + "V1/";
                String service = "LOCAL-AUTH";
                String appCode = appProfile.AppID.toUpperCase();
                url_API += service + "/" + appCode + "/";

                ListMultimap<String, String> httpHeaderParams = ArrayListMultimap.create();
                httpHeaderParams.put("action", "RELEASE_LICENSE");
                httpHeaderParams.put("client", appProfile.ServerCode);
                httpHeaderParams = this.AddGlobalParams(httpHeaderParams, false);

                JSONObject httpPostParams = this.getMainPostObject();
                objJSON = HttpRequestJSON(url_API, httpHeaderParams, httpPostParams.toString());
                if (objJSON == null) {
                    result.put(0, "X-NULL");
                    result.put(1, "Sorry, Failed To Get Result From Server(" + url_HOME + "V1/)!!" + this.FailedResultTips.toString());
                    result.put(2, "");
                    return result;
                }
                if (objJSON.has("CODE")) {
                    result.put(0, Utils.JSON_String(objJSON, "CODE"));
                    result.put(1, Utils.JSON_String(objJSON, "MESSAGE"));
                    result.put(2, "");
                    return result;
                } else {
                    return this.ErrorJson(objJSON);
                }
            } catch (SSLException errSSL) {
                result.put(0, "X-SSL");
                result.put(1, errSSL.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
                result.put(2, "");
            } catch (Exception errWHAT) {
                result.put(0, "X-0013");
                result.put(1, errWHAT.getMessage());
                result.put(2, "");
            }
            return result;
        } else {
            result.put(0, "X-APP");
            result.put(1, "Sorry, AppID is Missing!!");
            result.put(2, "");
            return result;
        }
    }

}
