/*
 * Sends requests to a remote service to save dispatch documents and to fetch dashboard figures,
 * ledger accounts, ledger categories and POS daily summaries, then turns the replies into results
 * for the caller. Every public method follows the same path. It calls ResetGlobals and stops when
 * GLOBAL_SESSION lacks an app ID or module. It then builds a URL from ServerURL plus the
 * upper-cased app ID, fills a parameter multimap with an action name and its arguments, and passes
 * that through AddGlobalParams to HttpRequest or HttpRequestJSON. Failures reach the caller in
 * three ways: SaveDispatch returns codes in a SparseArray, the dashboard getters return null, and
 * the list getters return a list that may be empty. The dashboard and list getters also append
 * HTML-formatted text to the shared ErrorMessage. ServerURL must be set before any call, and
 * ErrorMessage should be read right after the call whose outcome it describes.
 */
package com.solrinix.genesis_core.control;

import android.util.SparseArray;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.solrinix.genesis_core.model.DEBDISPHDR;
import com.solrinix.genesis_core.model.DispatchGrid;
import com.solrinix.genesis_core.model.GLCAT;
import com.solrinix.genesis_core.model.GLGAccMaster;
import com.solrinix.genesis_core.model.POSDAILYSUMMARY;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The methods share the same session check and reply handling, so a change to the reply contract
 * (the CODE, MESSAGE and RESULT keys) has to be made in each of them.
 */
public class ServerConnection {

    /**
     * Appended to the end of the "Failed To Get Result" messages when no JSON reply comes back.
     * None of the methods here write to it, and since the field is final only its contents can
     * change, never the buffer itself.
     */
    public final StringBuilder FailedResultTips = new StringBuilder();
    /**
     * Holds getter failures as a CODE line and a MESSAGE line, each value in bold with a line
     * break between. Text is appended, never assigned. The list getters return an empty list both
     * on failure and when the server has no rows, so checking this buffer is how a caller tells
     * the two apart.
     */
    public StringBuilder ErrorMessage=new StringBuilder();



    /**
     * Every request URL starts from this base, and "V1/..." is appended with no separator, so the
     * value needs its trailing slash. For example, a base ending in "/" with app ID "abc" gives
     * base + "V1/LOCAL-PUT/ABC/".
     */
    public String ServerURL;

    /**
     * Sends one dispatch header with its grid rows and returns three slots: key 0 holds the code,
     * key 1 a message, and key 2 the document number, which is filled only when the server answers
     * CODE "0". Codes starting with X are made locally: X-APP for a missing session, X-NULL for no
     * reply, and X-0013 for any thrown exception.
     */
    public SparseArray<String> SaveDispatch(DEBDISPHDR Header,List<DispatchGrid> Items){
        // SparseArray.put replaces an existing key, so each branch below simply rewrites the three
        // slots. Every path that returns overwrites these defaults.
        SparseArray<String> result=new SparseArray<>();
        result.put(0,"X-000");//Code
        result.put(1,"Failed To Connect");//message
        result.put(2,"");//DocNo

        // Runs before the session check, so it also runs on the X-APP path.
        ResetGlobals();

        try {
            // Both the app ID and the module must be non-empty, but only the app ID is used in the
            // URL. If either is null, isEmpty throws, and the catch reports X-0013 instead of
            // X-APP.
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()){
                result.put(0,"X-APP");//Code
                result.put(1,"Sorry, AppID is Missing!!");//message
                result.put(2,"");//DocNo

                return result;
            }

            // Saving goes to LOCAL-PUT while every getter below uses LOCAL-STOCK. The app ID is
            // upper-cased, so "abc" and "ABC" reach the same path.
            String FinalURL=ServerURL + "V1/LOCAL-PUT/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
            // ArrayListMultimap allows repeated keys and null values, so a header field left null
            // is still put.
            ListMultimap<String,String> Params= ArrayListMultimap.create();


            Params.put("action","SAVE_DEBDISPHDR");
            Params.put("txtp",Header.TXTP);
            Params.put("docno",Header.DOCNO);
            Params.put("account",Header.ACCOUNT);
            // DISPATCHNO and IBTNO go through String.valueOf because the multimap holds only
            // strings; the other header fields are put as they are.
            Params.put("dispatchno",String.valueOf(Header.DISPATCHNO));

            Params.put("name",Header.NAME);
            Params.put("wh",Header.WH);
            Params.put("notes",Header.NOTES);
            Params.put("address1",Header.ADDRESS1);
            Params.put("address2",Header.ADDRESS2);
            Params.put("address3",Header.ADDRESS3);
            Params.put("address4",Header.ADDRESS4);
            Params.put("postcode",Header.POSTCODE);
            Params.put("ibtno",String.valueOf(Header.IBTNO));
            Params.put("frombranch",Header.FROMBRANCH);
            Params.put("tobranch",Header.TOBRANCH);
            Params.put("dispatchdate",Header.DISPDATE);
            Params.put("telephone",Header.Telephone);
            Params.put("telephone2",Header.Telephone2);
            Params.put("cellphone",Header.CellPhone);
            Params.put("email",Header.Email);

            Params.put("sourcetxtp",Header.SourceTxTp);
            Params.put("sourcedocno",Header.SourceDocNo);

            //Items
            JSONObject PostObj=getMainPostObject();
            // Header fields travel in the parameter multimap, while Utils.getJSON turns each
            // DispatchGrid row into JSON collected under "items" in the body. An empty list sends
            // an empty array; a null list throws in the loop and ends as X-0013.
            JSONArray JSON_DATA=new JSONArray();
            for (DispatchGrid Item : Items) {
                JSON_DATA.put(Utils.getJSON(Item));
            }
            PostObj.put("items",JSON_DATA);

            // The request carries both the parameters, passed through AddGlobalParams with false,
            // and the JSON body as text. A null reply is handled below as X-NULL.
            JSONObject ResultJSON=HttpRequestJSON(FinalURL,AddGlobalParams(Params,false),PostObj.toString());

            if (ResultJSON != null){
                // getString throws when CODE is missing, and the catch reports that as X-0013.
                // CODE "0" marks success, and only this branch fills the document number, taken
                // from DISPATCHNO.
                if (ResultJSON.getString("CODE").equalsIgnoreCase("0")){
                    result.put(0,Utils.JSON_String(ResultJSON,"CODE"));//Code
                    result.put(1,Utils.JSON_String(ResultJSON,"MESSAGE"));//message
                    result.put(2,Utils.JSON_String(ResultJSON,"DISPATCHNO"));//DocNo
                }else if (!ResultJSON.getString("MESSAGE").isEmpty()){
                    result.put(0,Utils.JSON_String(ResultJSON,"CODE"));//Code
                    result.put(1,Utils.JSON_String(ResultJSON,"MESSAGE"));//message
                    result.put(2,"");//DocNo
                } else {

                    // For example, a reply with CODE "5" and MESSAGE "" yields the slots "5",
                    // "[CLOUD] Failed To Get Message!!" and "".
                    result.put(0,Utils.JSON_String(ResultJSON,"CODE"));//Code
                    result.put(1,"[CLOUD] Failed To Get Message!!");//message
                    result.put(2,"");//DocNo
                }
            }else{
                // This message names ServerURL with "V1/" appended, then FailedResultTips. The
                // getters name ServerURL alone.
                result.put(0,"X-NULL");//Code
                result.put(1,"Sorry, Failed To Get Result From Server(" + ServerURL + "V1/)!!" + FailedResultTips);//message
                result.put(2,"");//DocNo
            }
        } catch (Exception e) {
            // e.getMessage() can be null, in which case slot 1 holds null instead of text. The
            // document number slot is emptied on every failure.
            result.put(0,"X-0013");//Code
            result.put(1,e.getMessage());//message
            result.put(2,"");//DocNo
        }

        return result;
    }

    //DASHBOARD-GENESISDAILYUPDATES
    public JSONObject GetGENESISDAILYUPDATES(String _AppID, String DateOfLoadInput){
        // Returns HttpRequest's result unchanged, so a non-zero CODE from the server reaches the
        // caller inside the JSONObject, not in ErrorMessage. Null comes back from the X-APP and
        // X-0013 paths and from HttpRequest itself when it yields nothing.
        ResetGlobals();

        try {
            // Same check as in SaveDispatch, but here the failure is written to ErrorMessage and
            // signalled by returning null.
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()){
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                return null;
            }


            String FinalURL=ServerURL + "V1/LOCAL-STOCK/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
            ListMultimap<String,String> Params= ArrayListMultimap.create();
            Params.put("action","GENESISDAILYUPDATES");
            // The date string is passed as given, without parsing or validation here.
            Params.put("date",DateOfLoadInput);

            return HttpRequest(FinalURL,AddGlobalParams(Params,false));
        } catch (Exception e) {
            // fillInStackTrace only resets the exception's recorded trace. The exception is
            // neither rethrown nor logged here, so its message in ErrorMessage is all that remains
            // of it.
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
            return null;
        }
    }

    //DASHBOARD-DAILYSTATS
    public JSONObject GetDAILYSTATS(String _AppID,String FromDate,String ToDate,TXTP_GROUPS TXTPGroup){
        // Sends action DAILYSTATS with a transaction-type group and a date range.
        ResetGlobals();

        try {
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()){
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                return null;
            }


            String FinalURL=ServerURL + "V1/LOCAL-STOCK/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
            ListMultimap<String,String> Params= ArrayListMultimap.create();
            Params.put("action","DAILYSTATS");
            // Only SALES and RETURNS have their own value; any other TXTP_GROUPS constant sends
            // "ALL". A null group makes the switch throw NullPointerException, which the catch
            // reports as X-0013.
            switch (TXTPGroup) {
                case SALES:
                    Params.put("txtp_group","SALES");
                    break;
                case RETURNS:
                    Params.put("txtp_group","RETURNS");
                    break;
                default:
                    Params.put("txtp_group","ALL");
                    break;
            }
            Params.put("fromdate",FromDate);
            Params.put("todate",ToDate);


            return HttpRequest(FinalURL,AddGlobalParams(Params,false));
        } catch (Exception e) {
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
            return null;
        }
    }

    //DASHBOARD POS-DAILYSTATS
    public JSONObject GetPOS_DAILYSTATS(String _AppID,String FromDate,String ToDate,TXTP_GROUPS TXTPGroup){
        // Same request as GetDAILYSTATS except for the action POS_DAILYSTATS, so the group mapping
        // must be changed in both places together.
        ResetGlobals();

        try {
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()){
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                return null;
            }


            String FinalURL=ServerURL + "V1/LOCAL-STOCK/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
            ListMultimap<String,String> Params= ArrayListMultimap.create();
            Params.put("action","POS_DAILYSTATS");
            switch (TXTPGroup) {
                case SALES:
                    Params.put("txtp_group","SALES");
                    break;
                case RETURNS:
                    Params.put("txtp_group","RETURNS");
                    break;
                default:
                    Params.put("txtp_group","ALL");
                    break;
            }
            Params.put("fromdate",FromDate);
            Params.put("todate",ToDate);


            return HttpRequest(FinalURL,AddGlobalParams(Params,false));
        } catch (Exception e) {
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
            return null;
        }
    }

    //DASHBOARD ITEMSTATS
    public JSONObject GetITEMSTATS(String _AppID,String FromDate,String ToDate,String StockCode,TXTP_GROUPS TXTPGroup){
        // Adds the stock code to the DAILYSTATS-style parameters under action ITEMSTATS.
        ResetGlobals();

        try {
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()){
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                return null;
            }

            String FinalURL=ServerURL + "V1/LOCAL-STOCK/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
            ListMultimap<String,String> Params= ArrayListMultimap.create();
            Params.put("action","ITEMSTATS");
            switch (TXTPGroup) {
                case SALES:
                    Params.put("txtp_group","SALES");
                    break;
                case RETURNS:
                    Params.put("txtp_group","RETURNS");
                    break;
                default:
                    Params.put("txtp_group","ALL");
                    break;
            }
            Params.put("fromdate",FromDate);
            Params.put("todate",ToDate);
            Params.put("stockcode",StockCode);


            return HttpRequest(FinalURL,AddGlobalParams(Params,false));
        } catch (Exception e) {
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
            return null;
        }
    }

    //DASHBOARD SUPPLIERSTATS
    public JSONObject GetSUPPLIERSTATS(String _AppID,String Period,String Account,TXTP_GROUPS TXTPGroup){
        // Takes a period and an account instead of a date range; the group mapping is the same as
        // in the other stats requests.
        ResetGlobals();

        try {
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()){
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                return null;
            }

            String FinalURL=ServerURL + "V1/LOCAL-STOCK/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
            ListMultimap<String,String> Params= ArrayListMultimap.create();
            Params.put("action","SUPPLIERSTATS");
            switch (TXTPGroup) {
                case SALES:
                    Params.put("txtp_group","SALES");
                    break;
                case RETURNS:
                    Params.put("txtp_group","RETURNS");
                    break;
                default:
                    Params.put("txtp_group","ALL");
                    break;
            }
            Params.put("period",Period);
            Params.put("account",Account);

            return HttpRequest(FinalURL,AddGlobalParams(Params,false));
        } catch (Exception e) {
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
            return null;
        }
    }

    //DASHBOARD ICCREPORTS
    public JSONObject GetICCREPORTS(String _AppID){
        // Sends only the action ICCREPORTS plus whatever AddGlobalParams adds.
        ResetGlobals();

        try {
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()){
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                return null;
            }


            String FinalURL=ServerURL + "V1/LOCAL-STOCK/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
            ListMultimap<String,String> Params= ArrayListMultimap.create();
            Params.put("action","ICCREPORTS");

            return HttpRequest(FinalURL,AddGlobalParams(Params,false));
        } catch (Exception e) {
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
            return null;
        }
    }

    //GLG ACC MASTER
    public List<GLGAccMaster> GetGLGAccMaster(String _AppID,String Keyword){
        // The list is created first, so every path returns a non-null list, including X-APP and
        // exceptions. An empty list on its own cannot tell a failure from no matches.
        List<GLGAccMaster> FResult=new ArrayList<>();

        ResetGlobals();

        try {
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()){
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                return FResult;
            }

            String FinalURL=ServerURL + "V1/LOCAL-STOCK/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
            ListMultimap<String,String> Params= ArrayListMultimap.create();
            Params.put("action","GLGACCMASTER");
            Params.put("keyword",Keyword);



            // Unlike the dashboard getters, this uses HttpRequestJSON with the body from
            // getMainPostObject and reads CODE itself, so server errors end up in ErrorMessage.
            JSONObject ResultJSON=HttpRequestJSON(FinalURL,AddGlobalParams(Params,false),getMainPostObject().toString());

            if (ResultJSON != null){
                if (ResultJSON.getString("CODE").equalsIgnoreCase("0")){
                    //Result
                    if(ResultJSON.get("RESULT") instanceof JSONArray){
                        JSONArray ResultArray = ResultJSON.getJSONArray("RESULT");
                        // getJSONObject throws for an element that is not an object. If that or a
                        // conversion throws partway, rows already added stay in FResult and are
                        // returned along with the X-0013 message.
                        for (int e = 0; e < ResultArray.length(); e++) {
                            JSONObject obj = ResultArray.getJSONObject(e);
                            if(obj != null){
                                FResult.add(JSONObjectConvert.JSON2GLGACCMASTER(obj));
                            }
                        }
                    }

                }else if (!ResultJSON.getString("MESSAGE").isEmpty()){
                    ErrorMessage.append("CODE: <b>").append(ResultJSON.getString("CODE")).append("</b><br>");
                    ErrorMessage.append("MESSAGE: <b>").append(ResultJSON.getString("MESSAGE")).append("</b>");
                } else {
                    ErrorMessage.append("CODE: <b>").append(ResultJSON.getString("CODE")).append("</b><br>");
                    ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                }
            }else{
                ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                // The server address shown here is ServerURL alone; FailedResultTips follows the
                // closing bold tag, outside the bold span.
                ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }

        return FResult;
    }

    //GLG ACC CAT
    public List<GLCAT> GetGLCAT(String _AppID,String Keyword){
        // Same flow as GetGLGAccMaster, with action GLCATEGORY and rows converted by
        // JSON2GLCATEGORY.
        List<GLCAT> FResult=new ArrayList<>();

        ResetGlobals();

        try {
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()){
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                return FResult;
            }

            String FinalURL=ServerURL + "V1/LOCAL-STOCK/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
            ListMultimap<String,String> Params= ArrayListMultimap.create();
            Params.put("action","GLCATEGORY");
            Params.put("keyword",Keyword);



            JSONObject ResultJSON=HttpRequestJSON(FinalURL,AddGlobalParams(Params,false),getMainPostObject().toString());

            if (ResultJSON != null){
                // For example, a reply with CODE "0" and RESULT holding two objects yields a
                // two-item list and no ErrorMessage text. CODE "2" with MESSAGE "x" yields an
                // empty list and ErrorMessage lines "CODE: 2" and "MESSAGE: x", both values in
                // bold.
                if (ResultJSON.getString("CODE").equalsIgnoreCase("0")){
                    //Result
                    if(ResultJSON.get("RESULT") instanceof JSONArray){
                        JSONArray ResultArray = ResultJSON.getJSONArray("RESULT");
                        for (int e = 0; e < ResultArray.length(); e++) {
                            JSONObject obj = ResultArray.getJSONObject(e);
                            if(obj != null){
                                FResult.add(JSONObjectConvert.JSON2GLCATEGORY(obj));
                            }
                        }
                    }

                }else if (!ResultJSON.getString("MESSAGE").isEmpty()){
                    ErrorMessage.append("CODE: <b>").append(ResultJSON.getString("CODE")).append("</b><br>");
                    ErrorMessage.append("MESSAGE: <b>").append(ResultJSON.getString("MESSAGE")).append("</b>");
                } else {
                    ErrorMessage.append("CODE: <b>").append(ResultJSON.getString("CODE")).append("</b><br>");
                    ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                }
            }else{
                ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }

        return FResult;
    }

    //POS DAILY SUMMARY
    public List<POSDAILYSUMMARY> GetPOSDAILYSUMMARIES_DATE(String _AppID,String FromDate,String ToDate){
        // Same flow again, with a date range and action POSDAILYSUMMARY; rows come from
        // JSON2POSDAILYSUMMARY.
        List<POSDAILYSUMMARY> FResult=new ArrayList<>();

        ResetGlobals();

        try {
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()){
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                return FResult;
            }

            String FinalURL=ServerURL + "V1/LOCAL-STOCK/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
            ListMultimap<String,String> Params= ArrayListMultimap.create();
            Params.put("action","POSDAILYSUMMARY");
            Params.put("fromdate",FromDate);
            Params.put("todate",ToDate);



            JSONObject ResultJSON=HttpRequestJSON(FinalURL,AddGlobalParams(Params,false),getMainPostObject().toString());

            if (ResultJSON != null){
                if (ResultJSON.getString("CODE").equalsIgnoreCase("0")){
                    //Result
                    if(ResultJSON.get("RESULT") instanceof JSONArray){
                        JSONArray ResultArray = ResultJSON.getJSONArray("RESULT");
                        for (int e = 0; e < ResultArray.length(); e++) {
                            JSONObject obj = ResultArray.getJSONObject(e);
                            if(obj != null){
                                FResult.add(JSONObjectConvert.JSON2POSDAILYSUMMARY(obj));
                            }
                        }
                    }

                }else if (!ResultJSON.getString("MESSAGE").isEmpty()){
                    ErrorMessage.append("CODE: <b>").append(ResultJSON.getString("CODE")).append("</b><br>");
                    ErrorMessage.append("MESSAGE: <b>").append(ResultJSON.getString("MESSAGE")).append("</b>");
                } else {
                    ErrorMessage.append("CODE: <b>").append(ResultJSON.getString("CODE")).append("</b><br>");
                    ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                }
            }else{
                ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
            }
        } catch (Exception e) {
            // The catch keeps whatever FResult already holds, and the method still returns it at
            // the end.
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }

        return FResult;
    }

}
