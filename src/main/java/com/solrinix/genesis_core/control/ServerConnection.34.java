/*
 * Sends point-of-sale documents, purchase orders, exit-door records and debtor lookups to a server
 * over HTTP, and turns the JSON replies into results for the caller. Each public method first
 * checks that the session has an app ID and a module. It then builds a multimap of query
 * parameters, adds the global parameters, posts a JSON body built from getMainPostObject, and
 * reads the CODE and MESSAGE fields of the reply. The save methods report through a SparseArray
 * whose key 0 holds a code and key 1 a message. GetDebtor returns the debtor and writes failures
 * into the shared ErrorMessage buffer. ServerURL must be set before any call, since every endpoint
 * path is appended to it.
 */
package com.solrinix.genesis_core.control;

import android.util.SparseArray;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.solrinix.genesis_core.model.DEBMaster;
import com.solrinix.genesis_core.model.DOCDetails;
import com.solrinix.genesis_core.model.DOCHeader;
import com.solrinix.genesis_core.model.DOCImports;
import com.solrinix.genesis_core.model.TempPayments;
import com.solrinix.genesis_core.model.TempSerials;
import com.solrinix.genesis_core.model.TrolleyItem;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerConnection {

    /**
     * Base address that every endpoint is built on. It is joined to "V1/..." by plain
     * concatenation, so any path separator must already be at its end.
     */
    public String ServerURL;
    /**
     * Text appended to the X-NULL messages when no reply is parsed. The field is final, so callers
     * change its contents rather than replace it.
     */
    public final StringBuilder FailedResultTips = new StringBuilder();
    /**
     * Collects HTML-formatted CODE and MESSAGE lines when GetDebtor fails. Each failure path
     * appends to the buffer rather than replacing its text.
     */
    public StringBuilder ErrorMessage = new StringBuilder();

    /**
     * Posts a whole sale document to the LOCAL-PUT endpoint with action SAVE_DOC: the header
     * fields go as query parameters, and the detail lines, payments, serials and imports go as
     * JSON arrays. On a "0" code, keys 2 to 6 of the result hold the header, details, payments,
     * serials and voucher JSON text the server sent back.
     */
    public SparseArray<String> SaveSale(DOCHeader docHeader, List<DOCDetails> docDetails, List<TempPayments> docPayments, List<TempSerials> docSerials, List<DOCImports> docImports, String CollectedBy, String AdditionalInfo) {
        SparseArray<String> ResultArray = new SparseArray<>();
        // Every path below replaces keys 0 and 1, so these defaults are never what the method
        // returns.
        ResultArray.put(0,"X-000");
        ResultArray.put(1,"Failed To Connect");
        ResetGlobals();
        try{
            // An empty app ID or module stops the call before any request is made. A null value
            // for either throws instead and is reported as X-0013.
            if(GLOBAL_SESSION.CURRENT_APPID.isEmpty()||GLOBAL_SESSION.CURRENT_MODULE.isEmpty()){
                ResultArray.put(0,"X-APP");
                ResultArray.put(1,"Sorry, AppID is Missing!!");
                ResultArray.put(2,"");
                return ResultArray;
            }
            // The app ID is upper-cased into the path, so "shop1" and "SHOP1" reach the same
            // endpoint, ServerURL followed by V1/LOCAL-PUT/SHOP1/.
            String MAIN_URL = ServerURL+"V1/LOCAL-PUT/"+GLOBAL_SESSION.CURRENT_APPID.toUpperCase()+"/";

            //<editor-fold defaultstate="collapsed" desc="PARAMS">
            ListMultimap<String, String> params = ArrayListMultimap.create();
            // An ArrayListMultimap allows repeated keys, so each put adds a value rather than
            // replacing an earlier one.
            params.put("action","SAVE_DOC");
            params.put("docno",docHeader.DOCNO);
            params.put("debtor",docHeader.ACCOUNT);
            params.put("name",docHeader.NAME);
            params.put("address1",docHeader.ADDRESS1);
            params.put("address2",docHeader.ADDRESS2);
            params.put("address3",docHeader.ADDRESS3);
            params.put("address4",docHeader.ADDRESS4);
            params.put("deladdress1",docHeader.DELIVERYADDRESS1);
            params.put("deladdress2",docHeader.DELIVERYADDRESS2);
            params.put("deladdress3",docHeader.DELIVERYADDRESS3);
            params.put("deladdress4",docHeader.DELIVERYADDRESS4);
            params.put("tel",docHeader.TELEPHONE);
            params.put("txtp",docHeader.TXTP);
            params.put("tillno",docHeader.TILLNO);
            params.put("vatindicator",docHeader.VATINDICATOR);
            params.put("wh",docHeader.WH);
            params.put("salerep",docHeader.SALESREP);
            // Both sourcebranch and stockbranch are filled from SourceBranch, so the server always
            // receives the same branch in each.
            params.put("sourcebranch",docHeader.SourceBranch);
            params.put("stockbranch",docHeader.SourceBranch);
            params.put("reference",docHeader.REFERENCE);
            params.put("details",docHeader.DETAILS);
            params.put("drcr",docHeader.DRCR);
            params.put("dispatch",docHeader.DISPATCH);
            params.put("onlineaccount",docHeader.OnlineAccount);
            params.put("baseref",docHeader.BASEREF);
            params.put("basetype",docHeader.BASETYPE);
            params.put("notes",docHeader.NOTES);
            params.put("deliverymethod", docHeader.DELIVERYMETHOD);
            params.put("cashupnumber",String.valueOf(docHeader.CASHUPNUMBER));
            params.put("cashupdate",docHeader.CASHUPDATE);
            params.put("cashuptime",docHeader.CASHUPTIME);
            params.put("ufield1",docHeader.UFIELD1);
            params.put("ufield2",docHeader.UFIELD2);
            params.put("ufield3",docHeader.UFIELD3);
            params.put("ufield4",docHeader.UFIELD4);
            params.put("unallocated",docHeader.UNALLOCATED);
            // Money amounts are multiplied by 10000 and rounded to a whole number before being
            // sent as text. For example, 12.5 goes as "125000" and 1.23456 goes as "12346". Every
            // amount below is scaled the same way.
            params.put("deposit",String.valueOf(Math.round(docHeader.DEPOSIT*10000)));
            params.put("paid",String.valueOf(Math.round(docHeader.PAID*10000)));
            params.put("balance",String.valueOf(Math.round(docHeader.BALANCE*10000)));
            params.put("refinv",docHeader.REFINV);
            params.put("orderby",docHeader.ORDERBY);
            params.put("purchaseorder",docHeader.PURCHASEORDER);
            params.put("termdays",String.valueOf(docHeader.TERMDAYS));
            params.put("status",docHeader.STATUS);
            params.put("sbo_timestamp",docHeader.SBO_TIMESTAMP);
            params.put("sapdocno",docHeader.SAPDOCNO);
            params.put("serverstatus",docHeader.SERVERSTATUS);
            params.put("inuse",docHeader.InUse);
            params.put("deliverydate",docHeader.DELIVERYDATE);
            params.put("cash",String.valueOf(Math.round(docHeader.CASH*10000)));
            params.put("cheques",String.valueOf(Math.round(docHeader.CHEQUES*10000)));
            params.put("creditcards",String.valueOf(Math.round(docHeader.CREDITCARDS*10000)));
            params.put("vouchers",String.valueOf(Math.round(docHeader.VOUCHERS*10000)));
            params.put("transfers",String.valueOf(Math.round(docHeader.TRANSFERS*10000)));
            params.put("tenderamount1",String.valueOf(Math.round(docHeader.TENDERAMOUNT1*10000)));
            params.put("tenderamount2",String.valueOf(Math.round(docHeader.TENDERAMOUNT2*10000)));
            params.put("tenderamount3",String.valueOf(Math.round(docHeader.TENDERAMOUNT3*10000)));
            params.put("tenderamount4",String.valueOf(Math.round(docHeader.TENDERAMOUNT4*10000)));
            params.put("tendered",String.valueOf(Math.round(docHeader.TENDERED*10000)));
            params.put("tenderchange",String.valueOf(Math.round(docHeader.TENDERCHANGE*10000)));
            params.put("roundingdown",String.valueOf(Math.round(docHeader.ROUNDINGDOWN*10000)));
            params.put("roundingup",String.valueOf(Math.round(docHeader.ROUNDINGUP*10000)));
            params.put("dcurr",String.valueOf(Math.round(docHeader.DCURR*10000)));
            params.put("d030",String.valueOf(Math.round(docHeader.D030*10000)));
            params.put("d060",String.valueOf(Math.round(docHeader.D060*10000)));
            params.put("d090",String.valueOf(Math.round(docHeader.D090*10000)));
            params.put("d120",String.valueOf(Math.round(docHeader.D120*10000)));
            params.put("d150",String.valueOf(Math.round(docHeader.D150*10000)));
            params.put("d180",String.valueOf(Math.round(docHeader.D180*10000)));
            params.put("dover",String.valueOf(Math.round(docHeader.DOVER*10000)));
            params.put("returninvoice",docHeader.RETURNINVOICE);
            params.put("supervisor",docHeader.SUPERVISOR);
            params.put("preauthrecid",String.valueOf(docHeader.PREAUTHRECID));
            params.put("emptiestill",docHeader.EMPTY_TILL);

            // orgDocNoTXT starts as the document's own type and only the branch parameters below
            // rewrite it. docHeader.TXTP itself is never changed, so the later checks still test
            // the original type.
            String orgDocNoTXT = docHeader.TXTP;
            //Branch parameter 78 = Y: fold account sales/returns into the cash sale/return types
            if(Utils.Number_Map_String(GLOBAL_SESSION.BR_Param,78).equalsIgnoreCase("Y")){
                // With parameter 78 set, a POSASL sale is numbered as POSCSH and a POSART return
                // as POSCSR. POSCSH and POSCSR map to themselves, and any other type is left as it
                // is.
                if(docHeader.TXTP.equalsIgnoreCase("POSCSH")||docHeader.TXTP.equalsIgnoreCase("POSASL")){
                    orgDocNoTXT = "POSCSH";
                }
                if(docHeader.TXTP.equalsIgnoreCase("POSCSR")||docHeader.TXTP.equalsIgnoreCase("POSART")){
                    orgDocNoTXT = "POSCSR";
                }
            }
            //Branch parameter 76 = Y: pick the document-number type from the cash amount and debtor group
            if(!Utils.Number_Map_String(GLOBAL_SESSION.BR_Param,76).equalsIgnoreCase("Y")){
                // Without parameter 76, the numbering type is just orgDocNoTXT, for example POSCSH
                // for a POSASL sale when parameter 78 is Y.
                params.put("docno_txtp",orgDocNoTXT);
            }else{
                // DocNoTXT starts from orgDocNoTXT, so types not handled below keep the result of
                // the parameter 78 mapping.
                String DocNoTXT = orgDocNoTXT;
                //Sales
                if(docHeader.TXTP.equalsIgnoreCase("POSCSH")){

                    //No cash paid: Cash Credit Sale (POSCCS)
                    if(docHeader.CASH==0){ DocNoTXT = "POSCCS"; }
                    //Debtor group matches branch parameter 77
                    if(!Utils.Number_Map_String(GLOBAL_SESSION.BR_Param,77).isEmpty()){
                        // The group check runs after the cash check and wins over it. A POSCSH
                        // sale with CASH 0 becomes POSCCS, but if parameter 77 is "G1" and
                        // DEBGROUPCODE is "g1", the case-insensitive comparison matches and the
                        // type returns to POSCSH.
                        if(Utils.Number_Map_String(GLOBAL_SESSION.BR_Param,77).equalsIgnoreCase(docHeader.DEBGROUPCODE)){
                            DocNoTXT = "POSCSH";
                        }
                    }


                }
                // A POSASL sale is never checked for cash. It switches to POSCSH only when its
                // debtor group matches parameter 77; otherwise it keeps orgDocNoTXT, which is
                // POSASL or POSCSH depending on parameter 78.
                if(docHeader.TXTP.equalsIgnoreCase("POSASL")) {
                    if (!Utils.Number_Map_String(GLOBAL_SESSION.BR_Param, 77).isEmpty()) {
                        if (Utils.Number_Map_String(GLOBAL_SESSION.BR_Param, 77).equalsIgnoreCase(docHeader.DEBGROUPCODE)) {
                            DocNoTXT = "POSCSH";
                        }
                    }
                }
                //Returns
                if(docHeader.TXTP.equalsIgnoreCase("POSCSR")) {
                    //No cash paid: Cash Credit Return (POSCCR)
                    if (docHeader.CASH==0) {
                        // A POSCSR return with CASH exactly 0 becomes POSCCR. The comparison is
                        // exact, so any nonzero amount, however small, keeps POSCSR.
                        DocNoTXT = "POSCCR";
                    }
                    //Debtor group matches branch parameter 77
                    if (!Utils.Number_Map_String(GLOBAL_SESSION.BR_Param, 77).isEmpty()) {
                        // As with sales, a matching debtor group overrides the cash rule and
                        // restores POSCSR.
                        if (Utils.Number_Map_String(GLOBAL_SESSION.BR_Param, 77).equalsIgnoreCase(docHeader.DEBGROUPCODE)) {
                            DocNoTXT = "POSCSR";
                        }
                    }
                }
                // POSART mirrors POSASL: only a debtor-group match changes it, and then to POSCSR.
                if(docHeader.TXTP.equalsIgnoreCase("POSART")) {
                    if (!Utils.Number_Map_String(GLOBAL_SESSION.BR_Param, 77).isEmpty()) {
                        if (Utils.Number_Map_String(GLOBAL_SESSION.BR_Param, 77).equalsIgnoreCase(docHeader.DEBGROUPCODE)) {
                            DocNoTXT = "POSCSR";
                        }
                    }
                }
                // Exactly one docno_txtp value is added on either branch of the parameter 76 test.
                params.put("docno_txtp",DocNoTXT);
            }
            // The prefix and suffix for the document number come from branch parameters 62 and 70.
            // They are always sent, whichever numbering type was chosen.
            params.put("docno_prefix",Utils.Number_Map_String(GLOBAL_SESSION.BR_Param,62));
            params.put("docno_surfix",Utils.Number_Map_String(GLOBAL_SESSION.BR_Param,70));
            //</editor-fold>
            //<editor-fold defaultstate="collapsed" desc="JSON">
            JSONObject main = getMainPostObject();

            // Lines, payments, serials and imports each become a JSON array under their own key in
            // the body, in list order. An empty list gives an empty array, while a null list
            // throws and ends in X-0013.
            JSONArray jArray0 = new JSONArray();
            for(DOCDetails tdet: docDetails){ jArray0.put(Utils.getJSON(tdet)); }
            main.put("items", jArray0);

            JSONArray jArray1 = new JSONArray();
            for(TempPayments tdet: docPayments){ jArray1.put(Utils.getJSON(tdet)); }
            main.put("payments", jArray1);

            JSONArray jArray2 = new JSONArray();
            for(TempSerials tser: docSerials){ jArray2.put(Utils.getJSON(tser)); }
            main.put("serials", jArray2);

            JSONArray jArray3 = new JSONArray();
            for(DOCImports dimp: docImports){ jArray3.put(Utils.getJSON(dimp)); }
            main.put("imports", jArray3);
            //</editor-fold>
            JSONObject JSONResult = HttpRequestJSON(MAIN_URL, AddGlobalParams(params,false), main.toString());
            if(JSONResult!=null){
                // Success is the text "0" in CODE, compared without regard to case. A reply
                // without CODE makes getString throw, which ends in X-0013.
                if(JSONResult.getString("CODE").equalsIgnoreCase("0")){
                    ResultArray.put(0,Utils.JSON_String(JSONResult,"CODE"));
                    ResultArray.put(1,Utils.JSON_String(JSONResult,"MESSAGE"));
                    // get throws when a key is absent. A success reply missing any of DOCHEADER,
                    // DOCDETAILS, DOCPAYMENTS, DOCSERIALS or VOUCHER therefore lands in the catch
                    // as X-0013, even though CODE was "0". A key that is present but holds another
                    // type just leaves its slot unset.
                    if(JSONResult.get("DOCHEADER") instanceof JSONObject){ ResultArray.put(2,JSONResult.getJSONObject("DOCHEADER").toString()); }
                    if(JSONResult.get("DOCDETAILS") instanceof JSONArray){ ResultArray.put(3,JSONResult.getJSONArray("DOCDETAILS").toString()); }
                    if(JSONResult.get("DOCPAYMENTS") instanceof JSONArray){ ResultArray.put(4,JSONResult.getJSONArray("DOCPAYMENTS").toString()); }
                    if(JSONResult.get("DOCSERIALS") instanceof JSONArray){ ResultArray.put(5,JSONResult.getJSONArray("DOCSERIALS").toString()); }
                    if(JSONResult.get("VOUCHER") instanceof JSONArray){ ResultArray.put(6,JSONResult.getJSONArray("VOUCHER").toString()); }
                }else{
                    // A failure code with an empty MESSAGE still passes the server's code through,
                    // but with a fixed message in its place. A missing MESSAGE throws and becomes
                    // X-0013.
                    if(!JSONResult.getString("MESSAGE").isEmpty()){
                        ResultArray.put(0,Utils.JSON_String(JSONResult,"CODE"));
                        ResultArray.put(1,Utils.JSON_String(JSONResult,"MESSAGE"));
                    }else{
                        ResultArray.put(0,Utils.JSON_String(JSONResult,"CODE"));
                        ResultArray.put(1,"[CLOUD] Failed To Get Message!!");
                    }
                    ResultArray.put(2,"");
                }
            }else{
                // A null reply means no parsed JSON came back. The message names the V1 base and
                // appends whatever FailedResultTips holds.
                ResultArray.put(0,"X-NULL");
                ResultArray.put(1,"Sorry, Failed To Get Result From Server("+ServerURL+"V1/)!!"+FailedResultTips);
                ResultArray.put(2,"");
            }
        }catch (Exception e){
            // Any exception, including JSON errors and null dereferences, is reported as X-0013
            // with the exception's message, which may itself be null.
            ResultArray.put(0,"X-0013");
            ResultArray.put(1,e.getMessage());
            ResultArray.put(2,"");
        }
        return ResultArray;
    }

    /**
     * Posts a trolley of items as a purchase order with action SAVE_PUR_ORDER. The order details
     * go as query parameters and the items as the JSON items array. On return only the code and
     * message are filled, and key 2 is always an empty string.
     */
    public SparseArray<String> SavePurchaseOrder(String orderno,String stockbranch, String debtor, String address1, String address2, String address3, String address4, String tel, String email, String wh, String delivery_time, String ref, String comm, List<TrolleyItem> items,String iuser,String txtp) {
        SparseArray<String> ResultArray = new SparseArray<>();
        ResultArray.put(0,"X-000");
        ResultArray.put(1,"Failed To Connect");
        ResultArray.put(2,"");
        try{
            if(GLOBAL_SESSION.CURRENT_APPID.isEmpty()||GLOBAL_SESSION.CURRENT_MODULE.isEmpty()){
                ResultArray.put(0,"X-APP");
                ResultArray.put(1,"Sorry, AppID is Missing!!");
                ResultArray.put(2,"");
                return ResultArray;
            }
            String MAIN_URL = ServerURL+"V1/LOCAL-PUT/"+GLOBAL_SESSION.CURRENT_APPID.toUpperCase()+"/";

            //<editor-fold defaultstate="collapsed" desc="PARAMS">
            ListMultimap<String, String> params = ArrayListMultimap.create();
            params.put("action","SAVE_PUR_ORDER");
            params.put("orderno",orderno);
            params.put("account",debtor);
            params.put("address1",address1);
            params.put("address2",address2);
            params.put("address3",address3);
            params.put("address4",address4);
            params.put("tel",tel);
            params.put("email",email);
            params.put("deliverytime",delivery_time);
            params.put("wh",wh);
            params.put("ref",ref);
            params.put("comm",comm);
            params.put("stockbranch",stockbranch);
            // The merged parameter set is computed once here and passed to the request below.
            ListMultimap<String, String> globalParams = AddGlobalParams(params,false);
            //</editor-fold>
            //<editor-fold defaultstate="collapsed" desc="JSON">
            JSONObject main = getMainPostObject();
            JSONArray jArray = new JSONArray();
            // Each TrolleyItem is converted to JSON in list order. A null items list throws, and
            // the result becomes X-0013.
            for(TrolleyItem ti: items){
                jArray.put(Utils.getJSON(ti));
            }
            main.put("items", jArray);
            //</editor-fold>
            JSONObject JSONResult = HttpRequestJSON(MAIN_URL, globalParams, main.toString());
            if(JSONResult!=null){
                if(JSONResult.getString("CODE").equalsIgnoreCase("0")){
                    ResultArray.put(0,Utils.JSON_String(JSONResult,"CODE"));
                    ResultArray.put(1,Utils.JSON_String(JSONResult,"MESSAGE"));
                }else{
                    if(!JSONResult.getString("MESSAGE").isEmpty()){
                        ResultArray.put(0,Utils.JSON_String(JSONResult,"CODE"));
                        ResultArray.put(1,Utils.JSON_String(JSONResult,"MESSAGE"));
                    }else{
                        ResultArray.put(0,Utils.JSON_String(JSONResult,"CODE"));
                        ResultArray.put(1,"[CLOUD] Failed To Get Message!!");
                    }
                    ResultArray.put(2,"");
                }
            }else{
                ResultArray.put(0,"X-NULL");
                // Unlike the other two save methods, this message names neither the server address
                // nor FailedResultTips.
                ResultArray.put(1,"Sorry, Failed To Get Result From Cloud!!");
                ResultArray.put(2,"");
            }
        }catch (Exception e){
            ResultArray.put(0,"X-0013");
            ResultArray.put(1,e.getMessage());
            ResultArray.put(2,"");
        }
        return ResultArray;
    }

    /**
     * Records an exit-door event for one document with action SAVE_EXIT_DOOR. It sends only the
     * document's type, its number and SourceBranch as the stock branch, and it returns code and
     * message the same way as the other save methods. A null docHeader throws and is reported as
     * X-0013.
     */
    public SparseArray<String> SaveExitDoor(DOCHeader docHeader) {
        SparseArray<String> ResultArray = new SparseArray<>();
        ResultArray.put(0,"X-000");
        ResultArray.put(1,"Failed To Connect");
        ResultArray.put(2,"");
        try{
            if(GLOBAL_SESSION.CURRENT_APPID.isEmpty()||GLOBAL_SESSION.CURRENT_MODULE.isEmpty()){
                ResultArray.put(0,"X-APP");
                ResultArray.put(1,"Sorry, AppID is Missing!!");
                ResultArray.put(2,"");
                return ResultArray;
            }
            String MAIN_URL = ServerURL+"V1/LOCAL-PUT/"+GLOBAL_SESSION.CURRENT_APPID.toUpperCase()+"/";

            //<editor-fold defaultstate="collapsed" desc="PARAMS">
            ListMultimap<String, String> params = ArrayListMultimap.create();
            params.put("action","SAVE_EXIT_DOOR");
            params.put("txtp",docHeader.TXTP);
            params.put("docno",docHeader.DOCNO);
            params.put("stockbranch",docHeader.SourceBranch);
            //</editor-fold>
            JSONObject JSONResult = HttpRequestJSON(MAIN_URL, AddGlobalParams(params,false), getMainPostObject().toString());
            if(JSONResult!=null){
                if(JSONResult.getString("CODE").equalsIgnoreCase("0")){
                    ResultArray.put(0,Utils.JSON_String(JSONResult,"CODE"));
                    ResultArray.put(1,Utils.JSON_String(JSONResult,"MESSAGE"));
                }else{
                    if(!JSONResult.getString("MESSAGE").isEmpty()){
                        ResultArray.put(0,Utils.JSON_String(JSONResult,"CODE"));
                        ResultArray.put(1,Utils.JSON_String(JSONResult,"MESSAGE"));
                    }else{
                        ResultArray.put(0,Utils.JSON_String(JSONResult,"CODE"));
                        ResultArray.put(1,"[CLOUD] Failed To Get Message!!");
                    }
                    ResultArray.put(2,"");
                }
            }else{
                ResultArray.put(0,"X-NULL");
                ResultArray.put(1,"Sorry, Failed To Get Result From Server("+ServerURL+"V1/)!!"+FailedResultTips);
                ResultArray.put(2,"");
            }
        }catch (Exception e){
            ResultArray.put(0,"X-0013");
            ResultArray.put(1,e.getMessage());
            ResultArray.put(2,"");
        }
        return ResultArray;
    }

    /**
     * Fetches one debtor account from the LOCAL-ACCOUNTS endpoint, stores each returned record in
     * the local database through updateDEBMaster, and returns the last record converted. Failures
     * return null and leave an HTML-formatted code and message in ErrorMessage. A success reply
     * whose RESULT is empty or not an array also returns null, but writes nothing to ErrorMessage.
     */
    public DEBMaster GetDebtor(String hold1, String ACCOUNT) {
        ResetGlobals();
        DEBMaster dbResult = null;
        try{
            if(GLOBAL_SESSION.CURRENT_APPID.isEmpty()||GLOBAL_SESSION.CURRENT_MODULE.isEmpty()){
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                return null;
            }
            String MAIN_URL = ServerURL+"V1/LOCAL-ACCOUNTS/"+GLOBAL_SESSION.CURRENT_APPID.toUpperCase()+"/";
            //<editor-fold defaultstate="collapsed" desc="PARAMS">
            ListMultimap<String, String> params = ArrayListMultimap.create();
            params.put("action","DEBTOR");
            params.put("debtor",ACCOUNT);
            //</editor-fold>
            JSONObject JSONResult = HttpRequestJSON(MAIN_URL, AddGlobalParams(params,false), getMainPostObject().toString());
            if(JSONResult!=null){
                if(JSONResult.getString("CODE").equalsIgnoreCase("0")){
                    // A RESULT of any other type is silently ignored, leaving dbResult null.
                    if(JSONResult.get("RESULT") instanceof JSONArray){
                        JSONArray jSTypeArray = JSONResult.getJSONArray("RESULT");
                        for(int i=0;i<jSTypeArray.length();i++){
                            JSONObject jSTypeObject = jSTypeArray.getJSONObject(i);
                            if(jSTypeObject!=null){
                                DEBMaster DB1 = JSONObjectConvert.JSON2DEBTOR(jSTypeObject);
                                if(DB1!=null){ GLOBAL_SESSION.myDB.updateDEBMaster(DB1); }
                                // dbResult is overwritten for every element, so with several
                                // records the last one wins. If the last element fails to convert,
                                // the result is null even though earlier records were stored.
                                dbResult = DB1;
                            }
                        }
                    }
                }else{
                    if(!JSONResult.getString("MESSAGE").isEmpty()){
                        ErrorMessage.append("CODE: <b>").append(JSONResult.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(JSONResult.getString("MESSAGE")).append("</b>");
                    }else{
                        ErrorMessage.append("CODE: <b>").append(JSONResult.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                    }
                    return null;
                }
            }else{
                ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                // Unlike the save methods, this message names ServerURL itself rather than its V1
                // base.
                ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
                return null;
            }
        }catch (Exception e){
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }
        // If an exception is thrown after some records were converted, the last converted debtor
        // is still returned, with the X-0013 text left in ErrorMessage.
        return dbResult;
    }
}
