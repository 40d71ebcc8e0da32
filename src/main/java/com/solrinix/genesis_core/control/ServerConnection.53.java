/*
 * Sends trip-log and dispatch-note saves, and pick-slip header and detail lookups, to a server as
 * one HTTP request each, built from a multimap of form parameters. Every method follows the same
 * path: reset shared state, check that the session's app ID and module are set, build a URL from
 * ServerURL and the upper-cased app ID, add global parameters, send with the main post object as
 * body, then branch on the CODE field of the JSON reply. The two save methods report their outcome
 * in a three-slot SparseArray of code, message and sheet number. The lookups return models
 * converted by JSONObjectConvert and leave error text in the shared ErrorMessage buffer, so a
 * caller should read that buffer right after the call it belongs to.
 */
package com.solrinix.genesis_core.control;

import android.util.SparseArray;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.solrinix.genesis_core.model.ORDPickSlipDet;
import com.solrinix.genesis_core.model.ORDPickSlipHdr;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance holds ServerURL, the error buffer and the tips buffer that every request method
 * reads or writes; ServerURL has to be set before any call, since each URL starts with it.
 */
public class ServerConnection {
    /**
     * Sends a SAVE_TRIP_LOG request to the LOCAL-PUT endpoint and returns slot 0 as the result
     * code, slot 1 as a message and slot 2 as the sheet number from the reply. Slot 2 is filled
     * only when CODE is "0". Failures never throw out of this method; they are coded into the
     * slots instead.
     */
    public SparseArray<String> SaveTripLog(String taskValue, String taskType, String taskDesc, String sheetNo,String transactionType, String docNo, int dispatchNo){
        SparseArray<String> SA=new SparseArray<>();

        // Starting values; each branch below replaces all three slots, so these only stand until
        // one of them runs.
        SA.put(0,"X-000");
        SA.put(1,"Failed To Connect");
        SA.put(2,"");
        // Runs before the session check, so shared state is reset even when the call ends early
        // with X-APP.
        ResetGlobals();
        try {
            // Both session values must be non-empty; a null in either throws inside the try and
            // becomes code X-0013 with the exception message.
            if(!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                //Connect To Server(LOCAL)
                String url = ServerURL + "V1/LOCAL-PUT/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                // The URL built just above joins ServerURL directly to V1/, so ServerURL must end
                // with its own separator; with app ID "abc" the path ends in V1/LOCAL-PUT/ABC/.
                ListMultimap<String, String> postParams = ArrayListMultimap.create();
                postParams.put("action", "SAVE_TRIP_LOG");
                postParams.put("taskvalue", taskValue);
                postParams.put("tasktype", taskType);
                postParams.put("comment", taskDesc);
                postParams.put("sheetno",sheetNo);
                postParams.put("txtp", transactionType);
                postParams.put("docno", docNo);
                // The dispatch number is sent as its decimal text, for example 7 becomes "7".
                postParams.put("dispatchno", String.valueOf(dispatchNo));

                // The form parameters pass through AddGlobalParams with false before sending, and
                // the body is the string form of getMainPostObject(); a null reply means no usable
                // JSON came back and is handled by the X-NULL branch.
                JSONObject jsonObject = HttpRequestJSON(url, AddGlobalParams(postParams, false), getMainPostObject().toString());
                if (jsonObject != null) {
                    // getString throws if CODE is absent, which lands in the catch as X-0013;
                    // Android's org.json coerces a numeric 0 to "0", so both the string and the
                    // number form count as success.
                    if (jsonObject.getString("CODE").equalsIgnoreCase("0")) { //If Code is 0, mean no error
                        //Get Code
                        SA.put(0, Utils.JSON_String(jsonObject, "CODE"));
                        //Get Message
                        SA.put(1, Utils.JSON_String(jsonObject, "MESSAGE"));
                        // Only the success path fills slot 2 with the SHEETNO reply field; every
                        // other path leaves it empty.
                        SA.put(2,Utils.JSON_String(jsonObject,"SHEETNO"));
                    } else {
                        // An empty MESSAGE on an error reply is replaced with a fixed cloud text,
                        // so slot 1 is never blank for a server-reported failure; the server's own
                        // CODE is still kept in slot 0.
                        if(!jsonObject.getString("MESSAGE").isEmpty()){
                            //Get Code
                            SA.put(0, Utils.JSON_String(jsonObject, "CODE"));
                            //Get Message
                            SA.put(1, Utils.JSON_String(jsonObject, "MESSAGE"));
                            SA.put(2,"");
                        }else{
                            //Get Code
                            SA.put(0, Utils.JSON_String(jsonObject, "CODE"));
                            //Get Message
                            SA.put(1, "[CLOUD] Failed To Get Message!!");
                            SA.put(2,"");
                        }
                    }
                }else{
                    // X-NULL names the server base with V1/ and appends whatever text
                    // FailedResultTips holds at this moment.
                    SA.put(0,"X-NULL");
                    SA.put(1,"Sorry, Failed To Get Result From Server("+ServerURL+"V1/)!!"+FailedResultTips.toString());
                    SA.put(2,"");
                }
            }else{
                // Reached when the app ID or module is empty; no request is sent.
                SA.put(0,"X-APP");
                SA.put(1,"Sorry, AppID is Missing!!");
                SA.put(2,"");
            }
        } catch (Exception e) {
            // Any exception, including a JSON error while reading the reply, ends here; getMessage
            // can return null, in which case slot 1 holds null rather than text.
            SA.put(0,"X-0013");
            SA.put(1,e.getMessage());
            SA.put(2,"");
        }
        return SA;
    }
    /**
     * Same flow and three-slot result as SaveTripLog, but sends SAVE_TRIP_DISPATCH_NOTE with the
     * account, name, note, four address lines and post code instead of a dispatch number.
     */
    public SparseArray<String> SaveTripDispatch(String taskValue, String taskType, String taskDesc, String sheetNo,String transactionType,String docNo, String accCode,String accName,String dispatchNote,String address1,String address2,String address3,String address4,String postCode){
        SparseArray<String> SA=new SparseArray<>();

        SA.put(0,"X-000");
        SA.put(1,"Failed To Connect");
        SA.put(2,"");
        // As in SaveTripLog, shared state is reset before the session check.
        ResetGlobals();
        try {
            if(!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                //Connect To Server(LOCAL)
                String url =  ServerURL +"V1/LOCAL-PUT/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                ListMultimap<String, String> postParams = ArrayListMultimap.create();
                postParams.put("action", "SAVE_TRIP_DISPATCH_NOTE");
                postParams.put("taskvalue", taskValue);
                postParams.put("tasktype", taskType);
                postParams.put("comment", taskDesc);
                postParams.put("sheetno", sheetNo);
                postParams.put("txtp", transactionType);
                postParams.put("docno", docNo);
                // Every argument is forwarded as given; none is trimmed or checked here, so an
                // empty address line is sent as an empty value.
                postParams.put("notes", dispatchNote);
                postParams.put("account", accCode);
                postParams.put("name",accName);
                postParams.put("address1",address1);
                postParams.put("address2",address2);
                postParams.put("address3",address3);
                postParams.put("address4",address4);
                postParams.put("postcode",postCode);
                // Sent to LOCAL-PUT like SaveTripLog; the reply handling that follows is
                // identical, with slot 2 taken from SHEETNO only on success.
                JSONObject jsonObject = HttpRequestJSON(url, AddGlobalParams(postParams, false), getMainPostObject().toString());
                if (jsonObject != null) {
                    if (jsonObject.getString("CODE").equalsIgnoreCase("0")) { //If Code is 0, mean no error
                        //Get Code
                        SA.put(0, Utils.JSON_String(jsonObject, "CODE"));
                        //Get Message
                        SA.put(1, Utils.JSON_String(jsonObject, "MESSAGE"));
                        SA.put(2,Utils.JSON_String(jsonObject,"SHEETNO"));
                    } else {
                        if(!jsonObject.getString("MESSAGE").isEmpty()){
                            //Get Code
                            SA.put(0, Utils.JSON_String(jsonObject, "CODE"));
                            //Get Message
                            SA.put(1, Utils.JSON_String(jsonObject, "MESSAGE"));
                            SA.put(2,"");
                        }else{
                            //Get Code
                            SA.put(0, Utils.JSON_String(jsonObject, "CODE"));
                            //Get Message
                            SA.put(1, "[CLOUD] Failed To Get Message!!");
                            SA.put(2,"");
                        }
                    }
                }else{
                    // Same X-NULL text as SaveTripLog, naming the V1/ base and appending
                    // FailedResultTips.
                    SA.put(0, "X-NULL");
                    SA.put(1, "Sorry, Failed To Get Result From Server(" + ServerURL + "V1/)!!" + FailedResultTips.toString());
                    SA.put(2, "");
                }
            }else{
                SA.put(0,"X-APP");
                SA.put(1,"Sorry, AppID is Missing!!");
                SA.put(2,"");
            }
        } catch (Exception e) {
            // Exceptions become X-0013 with the raw exception message, which may be null.
            SA.put(0,"X-0013");
            SA.put(1,e.getMessage());
            SA.put(2,"");
        }
        return SA;
    }

    /**
     * Fetches one pick-slip header by number through LOCAL-GET and returns the first RESULT object
     * converted by JSON2PICKHDR. It returns null when the call fails, the server reports an error,
     * or RESULT is empty or not an array. On failure the reason is appended to ErrorMessage as
     * bold CODE and MESSAGE lines.
     */
    public ORDPickSlipHdr GetPickSlipHdr(int pickSlipNo){
        ResetGlobals();
        // Stays null unless a RESULT element is converted, so null alone does not tell an empty
        // result apart from an error; ErrorMessage holds the difference.
        ORDPickSlipHdr PSH=null;
        try {
            if(!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                //Connect To Server(LOCAL)
                String url =  ServerURL +"V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                ListMultimap<String, String> postParams = ArrayListMultimap.create();
                postParams.put("action", "ORDPICKSLIPHDR");
                // The number goes out as its decimal text under the pickslip key, for example 42
                // becomes "42".
                postParams.put("pickslip",String.valueOf(pickSlipNo));

                JSONObject jsonObject = HttpRequestJSON(url, AddGlobalParams(postParams, false), getMainPostObject().toString());
                if (jsonObject != null) {
                    if (jsonObject.getString("CODE").equalsIgnoreCase("0")) { //If Code is 0, mean no error
                        // get throws when RESULT is missing, which sends control to the catch; a
                        // RESULT that is present but not an array is skipped, leaving the header
                        // null with nothing added to ErrorMessage.
                        if(jsonObject.get("RESULT") instanceof JSONArray) {
                            JSONArray jsonArray = jsonObject.getJSONArray("RESULT");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jobject = jsonArray.getJSONObject(i);
                                if (jobject != null) {
                                    PSH = JSONObjectConvert.JSON2PICKHDR(jobject);
                                    // Stops at the first converted element; any further rows in
                                    // RESULT are ignored.
                                    break;
                                }
                            }
                        }
                    } else {
                        if(!jsonObject.getString("MESSAGE").isEmpty()){
                            // Error text is built as HTML fragments: the code in bold followed by
                            // a line break, then the message in bold.
                            ErrorMessage.append("CODE: <b>"+jsonObject.getString("CODE")+"</b><br>");
                            ErrorMessage.append("MESSAGE: <b>"+jsonObject.getString("MESSAGE")+"</b>");
                        }else{
                            ErrorMessage.append("CODE: <b>"+jsonObject.getString("CODE")+"</b><br>");
                            ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                        }
                    }
                    // SetGlobals receives the whole reply on both the success and the server-error
                    // paths, but is not reached when the reply is null, the app ID is missing, or
                    // an exception is thrown before this line.
                    SetGlobals(jsonObject);
                }else{
                    ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                    // Unlike the save methods, this text names only ServerURL without V1/, and the
                    // tips are appended outside the bold tag.
                    ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server("+ServerURL+")!!</b>"+FailedResultTips.toString());
                }
            }else{
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
            }
        } catch (Exception e) {
            // fillInStackTrace resets the exception's recorded stack to this point; the exception
            // is not rethrown here, and only its message is kept.
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>"+e.getMessage()+"</b>");
        }
        return PSH;
    }
    /**
     * Searches pick-slip headers by keyword, filtered by one or more status values and optionally
     * paged, and returns every RESULT object converted by JSON2PICKHDR. On any failure the list is
     * empty rather than null, and the details are in ErrorMessage.
     */
    public List<ORDPickSlipHdr> GetPickSlipHdrs(String msgKey, int pageNo, int pageTotalRow, boolean enablePaging,String[] status){
        // Created before the try, so it is returned even when an exception interrupts the loop,
        // and rows added before the exception stay in it.
        List<ORDPickSlipHdr> PSHList=new ArrayList<>();
        ResetGlobals();
        try {
            if(!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                //Connect To Server(LOCAL)
                String url =  ServerURL +"V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                ListMultimap<String, String> postParams = ArrayListMultimap.create();
                postParams.put("action", "ORDPICKSLIPHDR");
                postParams.put("keyword", msgKey);
                // Each status is added under the same status[] key, which the list multimap keeps
                // as separate entries; for example {"A","B"} sends status[]=A and status[]=B. A
                // null array throws here and is reported as X-0013, while an empty array sends no
                // status key at all.
                for(String sts:status){
                    postParams.put("status[]",sts);
                }
                // Paging goes out as decimal text next to a Y/N flag; for example page 2 with 20
                // rows and paging on sends page=2, pagemax=20, pagination=Y.
                postParams.put("page",String.valueOf(pageNo));
                postParams.put("pagemax",String.valueOf(pageTotalRow));
                postParams.put("pagination",enablePaging?"Y":"N");

                JSONObject jsonObject = HttpRequestJSON(url, AddGlobalParams(postParams, false), getMainPostObject().toString());
                if (jsonObject != null) {
                    if (jsonObject.getString("CODE").equalsIgnoreCase("0")) { //If Code is 0, mean no error
                        if(jsonObject.get("RESULT") instanceof JSONArray) {
                            JSONArray jsonArray = jsonObject.getJSONArray("RESULT");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jobject = jsonArray.getJSONObject(i);
                                if (jobject != null) {
                                    // Each object is converted and appended in array order; an
                                    // exception during conversion drops to the catch and keeps the
                                    // rows already added.
                                    PSHList.add(JSONObjectConvert.JSON2PICKHDR(jobject));
                                }
                            }
                        }
                    } else {
                        if(!jsonObject.getString("MESSAGE").isEmpty()){
                            ErrorMessage.append("CODE: <b>"+jsonObject.getString("CODE")+"</b><br>");
                            ErrorMessage.append("MESSAGE: <b>"+jsonObject.getString("MESSAGE")+"</b>");
                        }else{
                            ErrorMessage.append("CODE: <b>"+jsonObject.getString("CODE")+"</b><br>");
                            ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                        }
                    }
                    // As in GetPickSlipHdr, the reply reaches SetGlobals whether CODE was "0" or
                    // not.
                    SetGlobals(jsonObject);
                }else{
                    ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                    ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server("+ServerURL+")!!</b>"+FailedResultTips.toString());
                }
            }else{
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>"+e.getMessage()+"</b>");
        }
        return PSHList;
    }
    /**
     * Overload that filters by transaction type and document number instead of a keyword; status,
     * paging and reply handling match the keyword version.
     */
    public List<ORDPickSlipHdr> GetPickSlipHdrs(String type, String docCode, int pageNo, int pageTotalRow, boolean enablePaging,String[] status){
        List<ORDPickSlipHdr> PSHList=new ArrayList<>();
        ResetGlobals();
        try {
            if(!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                //Connect To Server(LOCAL)
                String url =  ServerURL +"V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                ListMultimap<String, String> postParams = ArrayListMultimap.create();
                postParams.put("action", "ORDPICKSLIPHDR");
                // The type and document code go out as txtp and docno, the same keys SaveTripLog
                // uses for its transaction type and document number.
                postParams.put("txtp", type);
                postParams.put("docno",docCode);
                // Same repeated status[] entries as the keyword overload; a null status array here
                // also ends in X-0013.
                for(String sts:status){
                    postParams.put("status[]",sts);
                }
                postParams.put("page",String.valueOf(pageNo));
                postParams.put("pagemax",String.valueOf(pageTotalRow));
                postParams.put("pagination",enablePaging?"Y":"N");

                JSONObject jsonObject = HttpRequestJSON(url, AddGlobalParams(postParams, false), getMainPostObject().toString());
                if (jsonObject != null) {
                    if (jsonObject.getString("CODE").equalsIgnoreCase("0")) { //If Code is 0, mean no error
                        if(jsonObject.get("RESULT") instanceof JSONArray) {
                            JSONArray jsonArray = jsonObject.getJSONArray("RESULT");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jobject = jsonArray.getJSONObject(i);
                                if (jobject != null) {
                                    // Rows are converted with JSON2PICKHDR and kept in array
                                    // order.
                                    PSHList.add(JSONObjectConvert.JSON2PICKHDR(jobject));
                                }
                            }
                        }
                    } else {
                        if(!jsonObject.getString("MESSAGE").isEmpty()){
                            ErrorMessage.append("CODE: <b>"+jsonObject.getString("CODE")+"</b><br>");
                            ErrorMessage.append("MESSAGE: <b>"+jsonObject.getString("MESSAGE")+"</b>");
                        }else{
                            ErrorMessage.append("CODE: <b>"+jsonObject.getString("CODE")+"</b><br>");
                            ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                        }
                    }
                    SetGlobals(jsonObject);
                }else{
                    ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                    ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server("+ServerURL+")!!</b>"+FailedResultTips.toString());
                }
            }else{
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>"+e.getMessage()+"</b>");
        }
        // The list may be partly filled if an exception came after some rows were added.
        return PSHList;
    }
    /**
     * Lists pick-slip detail rows for a transaction type and document through the ORDPICKSLIPDET
     * action, converting each RESULT object with JSON2PICKDET. There is no status filter here. A
     * failure leaves an empty or partial list, with the reason in ErrorMessage.
     */
    public List<ORDPickSlipDet> GetPickSlipDets(String txtp, String docode,int pageNo, int pageTotalRow, boolean enablePaging){
        List<ORDPickSlipDet> PSDList=new ArrayList<>();
        ResetGlobals();
        try {
            if(!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                //Connect To Server(LOCAL)
                String url =  ServerURL +"V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                ListMultimap<String, String> postParams = ArrayListMultimap.create();
                postParams.put("action", "ORDPICKSLIPDET");
                postParams.put("txtp", txtp);
                postParams.put("docno", docode);
                postParams.put("page",String.valueOf(pageNo));
                postParams.put("pagemax",String.valueOf(pageTotalRow));
                // Paging values are sent the same way as for headers: decimal page and pagemax
                // plus pagination Y or N.
                postParams.put("pagination",enablePaging?"Y":"N");

                JSONObject jsonObject = HttpRequestJSON(url, AddGlobalParams(postParams, false), getMainPostObject().toString());
                if (jsonObject != null) {
                    if (jsonObject.getString("CODE").equalsIgnoreCase("0")) { //If Code is 0, mean no error
                        if(jsonObject.get("RESULT") instanceof JSONArray) {
                            JSONArray jsonArray = jsonObject.getJSONArray("RESULT");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jobject = jsonArray.getJSONObject(i);
                                if (jobject != null) {
                                    // Detail rows are kept in the order the server returns them.
                                    PSDList.add(JSONObjectConvert.JSON2PICKDET(jobject));
                                }
                            }
                        }
                    } else {
                        if(!jsonObject.getString("MESSAGE").isEmpty()){
                            ErrorMessage.append("CODE: <b>"+jsonObject.getString("CODE")+"</b><br>");
                            ErrorMessage.append("MESSAGE: <b>"+jsonObject.getString("MESSAGE")+"</b>");
                        }else{
                            ErrorMessage.append("CODE: <b>"+jsonObject.getString("CODE")+"</b><br>");
                            ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                        }
                    }
                    // The reply is passed to SetGlobals on the success and server-error paths
                    // alike.
                    SetGlobals(jsonObject);
                }else{
                    ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                    ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server("+ServerURL+")!!</b>"+FailedResultTips.toString());
                }
            }else{
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>"+e.getMessage()+"</b>");
        }
        return PSDList;
    }
    /**
     * Overload that selects details by pick-slip number rather than by transaction type and
     * document; paging keys and error reporting are otherwise identical.
     */
    public List<ORDPickSlipDet> GetPickSlipDets(int pickSlipNo, int pageNo, int pageTotalRow, boolean enablePaging){
        List<ORDPickSlipDet> PSDList=new ArrayList<>();
        ResetGlobals();
        try {
            if(!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                //Connect To Server(LOCAL)
                String url =  ServerURL +"V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                ListMultimap<String, String> postParams = ArrayListMultimap.create();
                postParams.put("action", "ORDPICKSLIPDET");
                // Sent under pickslip, the same key GetPickSlipHdr uses for its number.
                postParams.put("pickslip", String.valueOf(pickSlipNo));
                postParams.put("page",String.valueOf(pageNo));
                postParams.put("pagemax",String.valueOf(pageTotalRow));
                postParams.put("pagination",enablePaging?"Y":"N");

                JSONObject jsonObject = HttpRequestJSON(url, AddGlobalParams(postParams, false), getMainPostObject().toString());
                if (jsonObject != null) {
                    if (jsonObject.getString("CODE").equalsIgnoreCase("0")) { //If Code is 0, mean no error
                        if(jsonObject.get("RESULT") instanceof JSONArray) {
                            JSONArray jsonArray = jsonObject.getJSONArray("RESULT");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jobject = jsonArray.getJSONObject(i);
                                if (jobject != null) {
                                    PSDList.add(JSONObjectConvert.JSON2PICKDET(jobject));
                                }
                            }
                        }
                    } else {
                        if(!jsonObject.getString("MESSAGE").isEmpty()){
                            ErrorMessage.append("CODE: <b>"+jsonObject.getString("CODE")+"</b><br>");
                            ErrorMessage.append("MESSAGE: <b>"+jsonObject.getString("MESSAGE")+"</b>");
                        }else{
                            ErrorMessage.append("CODE: <b>"+jsonObject.getString("CODE")+"</b><br>");
                            ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                        }
                    }
                    SetGlobals(jsonObject);
                }else{
                    ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                    ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server("+ServerURL+")!!</b>"+FailedResultTips.toString());
                }
            }else{
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>"+e.getMessage()+"</b>");
        }
        return PSDList;
    }
    /**
     * Sends the ORDPICKSLIPDET_SUM action with the document, pick-slip number, stock code, link
     * code and a picked quantity. It returns the first RESULT object converted by JSON2PICKDET, or
     * null when nothing usable comes back. Errors go to ErrorMessage as in the other lookups.
     */
    public ORDPickSlipDet GetPickSlipDet_SUM(String txtp, String docno, int pickSlipNo, String stockCode, String stockLink, float pickQTY){
        ResetGlobals();
        // Null unless a RESULT row is converted.
        ORDPickSlipDet PSD=null;
        try {
            if(!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                //Connect To Server(LOCAL)
                String url =  ServerURL +"V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                ListMultimap<String, String> postParams = ArrayListMultimap.create();
                postParams.put("action", "ORDPICKSLIPDET_SUM");
                postParams.put("txtp", txtp);
                postParams.put("docno", docno);
                postParams.put("stockcode",stockCode);
                postParams.put("linkcode",stockLink);
                // The float quantity goes through String.valueOf, so 2f goes out as "2.0" and 1.5f
                // as "1.5"; values of ten million or more appear in exponent form such as "1.0E7".
                postParams.put("qty",String.valueOf(pickQTY));
                // The key here is pickslipno, not the pickslip key used by the other lookups.
                postParams.put("pickslipno",String.valueOf(pickSlipNo));

                JSONObject jsonObject = HttpRequestJSON(url, AddGlobalParams(postParams, false), getMainPostObject().toString());
                if (jsonObject != null) {
                    if (jsonObject.getString("CODE").equalsIgnoreCase("0")) { //If Code is 0, mean no error
                        if(jsonObject.get("RESULT") instanceof JSONArray) {
                            JSONArray jsonArray = jsonObject.getJSONArray("RESULT");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jobject = jsonArray.getJSONObject(i);
                                if (jobject != null) {
                                    PSD = JSONObjectConvert.JSON2PICKDET(jobject);
                                    // Only the first converted row is kept, as in GetPickSlipHdr.
                                    break;
                                }
                            }
                        }
                    } else {
                        if(!jsonObject.getString("MESSAGE").isEmpty()){
                            ErrorMessage.append("CODE: <b>"+jsonObject.getString("CODE")+"</b><br>");
                            ErrorMessage.append("MESSAGE: <b>"+jsonObject.getString("MESSAGE")+"</b>");
                        }else{
                            ErrorMessage.append("CODE: <b>"+jsonObject.getString("CODE")+"</b><br>");
                            ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                        }
                    }
                    // Same SetGlobals rule as the other lookups: called for any non-null reply.
                    SetGlobals(jsonObject);
                }else{
                    ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                    ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server("+ServerURL+")!!</b>"+FailedResultTips.toString());
                }
            }else{
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
            }
        } catch (Exception e) {
            // Reported as X-0013; the method still returns normally, with PSD holding whatever was
            // last assigned to it.
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>"+e.getMessage()+"</b>");
        }
        return PSD;
    }

    /**
     * Text appended to every X-NULL message at the moment of failure; final fixes only the
     * reference, so any caller can still change its contents.
     */
    public final StringBuilder FailedResultTips=new StringBuilder();
    /**
     * Shared HTML error buffer written by the lookup methods; the save methods report through
     * their SparseArray and never append here. Read it right after a lookup, before another call
     * runs.
     */
    public StringBuilder ErrorMessage=new StringBuilder();
    /**
     * Base address placed before every request path; V1/ is concatenated directly onto it, so it
     * needs a trailing separator, and a null value yields a path that begins with the text null.
     */
    public String ServerURL;

}
