package com.solrinix.genesis_core.control;

import android.util.SparseArray;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.solrinix.genesis_core.model.SysNumbers;
import com.solrinix.genesis_core.model.genchat_CHATS;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.net.ssl.SSLException;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerConnection {

    public final StringBuilder FailedResultTips = new StringBuilder();
    public StringBuilder ErrorMessage = new StringBuilder();
    public String ServerURL;

    public SparseArray<String> GenChat_SendFile(InputStream InputFileNameList, String FILENAMES,String Ticket_USER,String Ticket_ID){
        StringBuilder LocalAPIPath;

        final SparseArray<String> result = new SparseArray();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");
        try {

            ListMultimap<String, String> params = ArrayListMultimap.create();

            params.put("action", "SEND_MESSAGE_FILE_ONLINE");
            params.put("from", Ticket_USER);
            params.put("ticket", Ticket_ID);
            params.put("code", GLOBAL_SESSION.DEVICEID);
            params.put("type", "ONLINE");
            params.put("co", "MRJ");
            params.put("usercode", "ONLINE");

            LocalAPIPath = new StringBuilder();
            LocalAPIPath.append("https://chat.vendor.example/API/V3/");
            LocalAPIPath.append("Chat_PUT").append("/");

            JSONObject responseObj = HttpRequestToken(LocalAPIPath.toString(), "YOUR_CHAT_API_TOKEN", "file", InputFileNameList, FILENAMES, GLOBAL_SESSION.connection.AddGlobalParams_NoCompany(params, false));

            if(responseObj != null) {
                if (responseObj.getString("CODE").equalsIgnoreCase("0")) {
                    result.put(0, Utils.JSON_String(responseObj, "CODE"));
                    result.put(1, Utils.JSON_String(responseObj, "MESSAGE"));
                    result.put(2, Utils.JSON_String(responseObj, "TICKET"));

                } else {

                    if (!responseObj.getString("MESSAGE").isEmpty()) {
                            result.put(0, Utils.JSON_String(responseObj, "CODE"));
                            result.put(1, Utils.JSON_String(responseObj, "MESSAGE"));
                            result.put(2, "");

                    } else {
                        result.put(0, Utils.JSON_String(responseObj, "CODE"));
                        result.put(1, "[CLOUD] Failed To Get Message!!");
                        result.put(2, "");
                     }
                }
            }else {
                result.put(0, "X-NULL");
                result.put(1, "Sorry, Failed To Get Result From Cloud!!");
                result.put(2, "");

            }

        }catch (Exception FailedEx){
            result.put(0, "X-0013");
            result.put(1, FailedEx.getMessage());
            result.put(2, "");
        }

        return result;
    }

    public List<genchat_CHATS> Get_GenChat_Chats(String Current_Ticket, long Current_ID,long Current_TIME,String Keyword) {

        StringBuilder LocalAPIPath;
        List<genchat_CHATS> result = new ArrayList<>();

        ResetGlobals();

        try {

            ListMultimap<String, String> params = ArrayListMultimap.create();
                params.put("action", "ONLINE_CONTACT_CHATS");
                params.put("last_id", String.valueOf(Current_ID));
                params.put("last_time", String.valueOf(Current_TIME));
                params.put("code", GLOBAL_SESSION.DEVICEID);
                params.put("messenger", "ONLINE");
                params.put("co", "MRJ");
                params.put("usercode", "ONLINE");
                params.put("ticket", Current_Ticket);
                params.put("keyword", Keyword);

            LocalAPIPath = new StringBuilder();
            LocalAPIPath.append("https://chat.vendor.example/API/V3/");
            LocalAPIPath.append("CHAT_GET").append("/");

            JSONObject responseObj = HttpRequestJSON(LocalAPIPath.toString(), "YOUR_CHAT_API_TOKEN", GLOBAL_SESSION.connection.AddGlobalParams_NoCompany(params, false),getMainPostObject().toString());


            if(responseObj != null) {
                if (responseObj.getString("CODE").equalsIgnoreCase("0")) {

                    if (responseObj.get("CHATS") instanceof JSONArray) {
                        JSONArray jsonArray = responseObj.getJSONArray("CHATS");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            if(jsonObject!=null)
                            result.add(JSONObjectConvert.JSON2GENCHAT_CHAT(jsonObject));
                        }
                    }

                } else {

                    if (!responseObj.getString("MESSAGE").isEmpty()) {
                        ErrorMessage.append("CODE: <b>").append(responseObj.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(responseObj.getString("MESSAGE")).append("</b>");

                    } else {
                        ErrorMessage.append("CODE: <b>").append(responseObj.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                    }
                }
            }else {
                ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append("https://chat.vendor.example/").append(")!!</b>").append(FailedResultTips);
            }

        }catch (Exception FailedEx){
            FailedEx.fillInStackTrace();

            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(FailedEx.getMessage()).append("</b>");

        }

        return result;
    }

    public SparseArray<String> TestPOST(String ServerURL){
        StringBuilder LocalAPIPath;

        final SparseArray<String> result = new SparseArray<>();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");

        try {

            if(!GLOBAL_SESSION.CURRENT_APPID.isEmpty()) {

                LocalAPIPath = new StringBuilder();
                LocalAPIPath.append(ServerURL).append("V1/").append("LOCAL-PUT").append("/").append(GLOBAL_SESSION.CURRENT_APPID.toUpperCase());

                ListMultimap<String, String> params = ArrayListMultimap.create();

                params.put("action", "TEST");

                JSONObject responseObj = HttpRequestJSON(LocalAPIPath.toString(), AddGlobalParams(params,false), getMainPostObject().toString());

                if (responseObj != null) {

                    if (responseObj.getString("CODE").equalsIgnoreCase("0")) {
                        result.put(0, Utils.JSON_String(responseObj, "CODE"));
                        result.put(1, Utils.JSON_String(responseObj, "MESSAGE"));

                    } else {

                        if (!responseObj.getString("MESSAGE").isEmpty()) {
                            result.put(0, Utils.JSON_String(responseObj, "CODE"));
                            result.put(1, Utils.JSON_String(responseObj, "MESSAGE"));
                            result.put(2, "");

                        } else {
                            result.put(0, Utils.JSON_String(responseObj, "CODE"));
                            result.put(1, "[CLOUD] Failed To Get Message!!");
                            result.put(2, "");
                        }
                    }
                } else {
                    result.put(0, "X-NULL");
                    result.put(1, "Sorry, Failed To Get Result From Cloud!!");
                    result.put(2, "");

                }

            }else{
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");

            }

        }
        catch (SSLException ExSSL) {
            result.put(0, "X-SSL");
            result.put(1, ExSSL.getMessage()+"<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            result.put(2, "");

        }
        catch (Exception Ex){
        result.put(0, "X-0013");
        result.put(1, Ex.getMessage());
        result.put(2, "");
    }
    return result;
}


    public SparseArray<String> TestImage(InputStream InputPicture) {
        SparseArray result = new SparseArray();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");
        return result;
    }

    public SparseArray<String> TestImages(ListMultimap<InputStream, String> InputPictureList){
        SparseArray result = new SparseArray();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");
        return result;
    }

    public JSONObject GetSQLResult(String SQLQuery){
        StringBuilder LocalAPIPath;

        ResetGlobals();

        try {

            if(!GLOBAL_SESSION.CURRENT_APPID.isEmpty()  && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty() ) {

                LocalAPIPath = new StringBuilder();
                LocalAPIPath.append(ServerURL).append("V1/").append("LOCAL-GET").append("/").append(GLOBAL_SESSION.CURRENT_APPID.toUpperCase()).append("/");

                ListMultimap<String, String> params = ArrayListMultimap.create();

                params.put("action","QUERY");
                params.put("sql",SQLQuery);

            JSONObject responseObj = HttpRequestJSON(LocalAPIPath.toString(), AddGlobalParams(params,false),getMainPostObject().toString());

            return responseObj;
            }else{

                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");

            }

        }catch (Exception FailedEx){
            FailedEx.fillInStackTrace();

            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(FailedEx.getMessage()).append("</b>");

        }

        return null;
    }



    public JSONObject ExecuteSQLResult(String SQLQuery){
        StringBuilder LocalAPIPath;

        ResetGlobals();

        try {

            if(!GLOBAL_SESSION.CURRENT_APPID.isEmpty()  && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty() ) {

                LocalAPIPath = new StringBuilder();
                LocalAPIPath.append(ServerURL).append("V1/").append("LOCAL-PUT").append("/").append(GLOBAL_SESSION.CURRENT_APPID.toUpperCase()).append("/");

                ListMultimap<String, String> params = ArrayListMultimap.create();

                params.put("action","QUERY");
                params.put("sql",SQLQuery);

                JSONObject responseObj = HttpRequestJSON(LocalAPIPath.toString(), AddGlobalParams(params,false),getMainPostObject().toString());

                return responseObj;


            }else{

                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");

            }

        }catch (Exception FailedEx){
            FailedEx.fillInStackTrace();

            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(FailedEx.getMessage()).append("</b>");

        }

        return null;
    }

    public String GENERATE_NUMBER(String MOD_Code,String TxType) {
        StringBuilder LocalAPIPath;
        JSONObject responseObj;
        String result="";

        ErrorMessage = new StringBuilder();

        try {

            if(!GLOBAL_SESSION.CURRENT_APPID.isEmpty()  && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty() ) {

                LocalAPIPath = new StringBuilder();
                LocalAPIPath.append(ServerURL).append("V1/").append("LOCAL-PUT").append("/").append(GLOBAL_SESSION.CURRENT_APPID.toUpperCase()).append("/");


                ListMultimap<String, String> params = ArrayListMultimap.create();

                params.put("action", "GENERATE_NUMBER");
                params.put("mod", MOD_Code);
                params.put("txtp",TxType );

                    responseObj = HttpRequestJSON(LocalAPIPath.toString(), AddGlobalParams(params,false),getMainPostObject().toString());

                    if(responseObj != null) {
                        if (responseObj.getString("CODE").equalsIgnoreCase("0")) {
                            result= Utils.JSON_String(responseObj,"NUMBER");

                            SysNumbers dbSysNumbers =new SysNumbers();
                            dbSysNumbers.ModCode=MOD_Code;
                            dbSysNumbers.TxTp=TxType;
                            dbSysNumbers.CO=GLOBAL_SESSION.ACCOUNT_COMPANY;
                            dbSysNumbers.Branch=GLOBAL_SESSION.ACCOUNT_BRANCH;
                            dbSysNumbers.Number=Utils.String2Int(result);
                            dbSysNumbers.FieldCode ="";

                            GLOBAL_SESSION.myDB.updateNumber(dbSysNumbers);


                        } else {

                            if (! responseObj.getString("MESSAGE").isEmpty()) {
                                ErrorMessage.append("CODE: <b>").append(responseObj.getString("CODE")).append("</b><br>");
                                ErrorMessage.append("MESSAGE: <b>").append( responseObj.getString("MESSAGE")).append("</b>");


                            } else {
                                ErrorMessage.append("CODE: <b>").append(responseObj.getString("CODE")).append("</b><br>");
                                ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                            }
                        }
                    }else {
                        ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                        ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);

                    }


            }else{

                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");

            }

        }catch (Exception FailedEx){
            FailedEx.fillInStackTrace();

            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(FailedEx.getMessage()).append("</b>");

        }

        return result;
    }

    public String GENERATE_NUMBER(String DocumentType,String Prefix,String Method,float DocTotal) {
        StringBuilder LocalAPIPath;
        JSONObject responseObj;
        String result="";
        String ModalNumber="";
     String TxTp ="";
        ErrorMessage = new StringBuilder();
        Date currentDate = new Date();

        try {

            if(!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty() ) {
                TxTp=DocumentType;

                // Branch parameters 76-78 decide which number series a POS document draws from
                if(   Utils.Number_Map_String(GLOBAL_SESSION.BR_Param,78).equalsIgnoreCase("Y")    ){

                    if(TxTp.equalsIgnoreCase("POSCSH") || TxTp.equalsIgnoreCase("POSASL")){
                        TxTp="POSCSH" ; }
                    if(TxTp.equalsIgnoreCase("POSCSR") || TxTp.equalsIgnoreCase("POSART")){
                        TxTp="POSCSR"; }

                }

                if(    Utils.Number_Map_String(GLOBAL_SESSION.BR_Param,76).equalsIgnoreCase("Y")   ){

                    if(DocumentType.equalsIgnoreCase("POSCSH")){
                        if(DocTotal==0)TxTp="POSCCS";
                        if(    !Utils.Number_Map_String(GLOBAL_SESSION.BR_Param,77).isEmpty() &&
                                Utils.Number_Map_String(GLOBAL_SESSION.BR_Param,77).equalsIgnoreCase(Method)    ) { TxTp="POSCSH"; }
                    }
                    if(DocumentType.equalsIgnoreCase("POSASL")){
                        if(    !Utils.Number_Map_String(GLOBAL_SESSION.BR_Param,77).isEmpty() &&
                                Utils.Number_Map_String(GLOBAL_SESSION.BR_Param,77).equalsIgnoreCase(Method)    ) { TxTp="POSCSH"; }
                    }
                    if(DocumentType.equalsIgnoreCase("POSCSR")){
                        if(DocTotal==0)TxTp="POSCCR";
                        if(    !Utils.Number_Map_String(GLOBAL_SESSION.BR_Param,77).isEmpty() &&
                                Utils.Number_Map_String(GLOBAL_SESSION.BR_Param,77).equalsIgnoreCase(Method)    ) { TxTp="POSCSR"; }
                    }
                    if(DocumentType.equalsIgnoreCase("POSART")){
                        if(    !Utils.Number_Map_String(GLOBAL_SESSION.BR_Param,77).isEmpty() &&
                                Utils.Number_Map_String(GLOBAL_SESSION.BR_Param,77).equalsIgnoreCase(Method)    ) { TxTp="POSCSR"; }
                    }

                }

                ModalNumber= TxTp.substring(0,3);

                LocalAPIPath = new StringBuilder();
                LocalAPIPath.append(ServerURL).append("V1/").append("LOCAL-PUT").append("/").append(GLOBAL_SESSION.CURRENT_APPID.toUpperCase()).append("/");

                ListMultimap<String, String> params = ArrayListMultimap.create();

                params.put("action", "GENERATE_NUMBER");
                params.put("mod", ModalNumber);
                params.put("txtp",TxTp );

                responseObj = HttpRequestJSON(LocalAPIPath.toString(), AddGlobalParams(params,false),getMainPostObject().toString());

                if(responseObj != null) {
                    if (responseObj.getString("CODE").equalsIgnoreCase("0")) {
                        result= Utils.JSON_String(responseObj,"NUMBER");

                        SysNumbers dbSysNumbers =new SysNumbers();
                        dbSysNumbers.ModCode=ModalNumber;
                        dbSysNumbers.TxTp=TxTp;
                        dbSysNumbers.CO=GLOBAL_SESSION.ACCOUNT_COMPANY;
                        dbSysNumbers.Branch=GLOBAL_SESSION.ACCOUNT_BRANCH;
                        dbSysNumbers.Number=Utils.String2Int(result);
                        dbSysNumbers.FieldCode ="";
                        GLOBAL_SESSION.myDB.updateNumber(dbSysNumbers);

                        if(Utils.Number_Map_String(GLOBAL_SESSION.BR_Param,62).equalsIgnoreCase("N")) { }   else { result=Prefix+result; }

                        if(    !Utils.Number_Map_String(GLOBAL_SESSION.BR_Param,70).equalsIgnoreCase("N")    ){

                            if (Utils.Number_Map_String(GLOBAL_SESSION.BR_Param, 70).equalsIgnoreCase("T")) {
                                result=result+Prefix.trim();
                            }
                            if (Utils.Number_Map_String(GLOBAL_SESSION.BR_Param, 70).equalsIgnoreCase("Y")) {
                                result=result+Utils.YearFormat.format(currentDate);
                            }
                            if (Utils.Number_Map_String(GLOBAL_SESSION.BR_Param, 70).equalsIgnoreCase("T")) {
                                result=result+Utils.APFormat.format(currentDate);
                            }

                        }


                    } else {

                        if (! responseObj.getString("MESSAGE").isEmpty()) {
                            ErrorMessage.append("CODE: <b>").append(responseObj.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append( responseObj.getString("MESSAGE")).append("</b>");

                        } else {
                            ErrorMessage.append("CODE: <b>").append(responseObj.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                        }
                    }
                }else {
                    ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                    ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);

                }


            }else{

                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");

            }

        }catch (Exception FailedEx){
            FailedEx.fillInStackTrace();

            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(FailedEx.getMessage()).append("</b>");

        }

        return result;
    }

    public SparseArray<String> UpdateSysNumber(String Co,String Branch,String MOD_Code,String TxTp,int SysNumber){
        StringBuilder LocalAPIPath;

        SparseArray result = new SparseArray();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2, "");
        try {

            if(!GLOBAL_SESSION.CURRENT_APPID.isEmpty()  && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty() ) {

                LocalAPIPath = new StringBuilder();
                LocalAPIPath.append(ServerURL).append("V1/").append("LOCAL-PUT").append("/").append(GLOBAL_SESSION.CURRENT_APPID.toUpperCase()).append("/");

                ListMultimap<String, String> params = ArrayListMultimap.create();

                params.put("action", "UPDATE_SYSNUMBER");
                params.put("mod", MOD_Code);
                params.put("txtp", TxTp);
                params.put("number", String.valueOf(SysNumber));
                params.put("co",Co);
                params.put("branch", Branch);

                JSONObject responseObj = HttpRequestJSON(LocalAPIPath.toString(), AddGlobalParams(params,false),getMainPostObject().toString());

                if (responseObj != null) {
                    if(responseObj.has("CODE")) {
                        if (responseObj.getString("CODE").equalsIgnoreCase("0")) {
                            result.put(0, Utils.JSON_String(responseObj, "CODE"));
                            result.put(1, Utils.JSON_String(responseObj, "MESSAGE"));

                            SysNumbers dbSysNumbers = new SysNumbers();
                            dbSysNumbers.ModCode = MOD_Code;
                            dbSysNumbers.TxTp = TxTp;
                            dbSysNumbers.CO = Co;
                            dbSysNumbers.Branch = Branch;
                            dbSysNumbers.Number = (Utils.JSON_Int(responseObj, "NUMBER"));
                            dbSysNumbers.FieldCode = "";

                            if(dbSysNumbers.Number > SysNumber) {
                                GLOBAL_SESSION.myDB.updateNumber(dbSysNumbers);
                            }

                        } else {

                            if (!responseObj.getString("MESSAGE").isEmpty()) {
                                result.put(0, Utils.JSON_String(responseObj, "CODE"));
                                result.put(1, Utils.JSON_String(responseObj, "MESSAGE"));
                                result.put(2, "");

                            } else {
                                result.put(0, Utils.JSON_String(responseObj, "CODE"));
                                result.put(1, "[CLOUD] Failed To Get Message!!");
                                result.put(2, "");
                            }
                        }
                    }else{
                        return ErrorJson(responseObj);

                    }
                } else {
                    result.put(0, "X-NULL");
                    result.put(1, "Sorry, Failed To Get Result From Server("+ServerURL+"V1/"+")!!"+FailedResultTips);
                    result.put(2, "");

                }

            }else{
                result.put(0, "X-APP");
                result.put(1, "Sorry, AppID is Missing!!");
                result.put(2, "");

            }

        }

        catch (SSLException ExSSL) {
            result.put(0, "X-SSL");
            result.put(1, ExSSL.getMessage()+"<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            result.put(2, "");

        }
        catch (Throwable FailedEx){
            result.put(0, "X-0013");
            result.put(1, FailedEx.getMessage());
            result.put(2, "");
        }
        return result;
    }





}
