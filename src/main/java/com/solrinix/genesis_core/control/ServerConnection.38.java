/*
 * Fetches service-management records from a remote server: time sheets, technicians and job
 * headers. Each public method follows the same path. It checks that the session has an app ID and
 * module, builds a path from ServerURL and the upper-cased app ID, and collects query parameters
 * in a multimap. It then sends them through HttpRequestJSON and turns each element of the RESULT
 * array into a model object through JSONObjectConvert. Failures never throw to the caller; each
 * one appends an HTML-formatted code and message to the shared ErrorMessage builder, and the
 * caller always gets a non-null, possibly empty list.
 */
package com.solrinix.genesis_core.control;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.solrinix.genesis_core.model.SVMJobHeader;
import com.solrinix.genesis_core.model.SVMTechMaster;
import com.solrinix.genesis_core.model.SVMTimeSheet;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every fetch method returns an empty list both when nothing matched and when it failed, so
 * callers must read ErrorMessage after a call to tell the two apart.
 */
public class ServerConnection {
    /**
     * Time Sheet
     */
    public List<SVMTimeSheet> GetTimeSheetByDebtor(String debtor,String jobStatus,
                                                     String SortBy,int Page,int pageMax,boolean pagination){
        // Created before any check so that every early return and the catch block hand back this
        // same non-null list, filled only on the success path.
        List<SVMTimeSheet> list = new ArrayList<>();
        // Called first in every fetch, before any request or error text is produced, and paired
        // with SetGlobals on the response further down.
        ResetGlobals();
        try{
            // Both CURRENT_APPID and CURRENT_MODULE must be non-empty; either one empty stops the
            // call before any network traffic, with code X-APP.
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty()||GLOBAL_SESSION.CURRENT_MODULE.isEmpty()){
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                return list;
            }
            // Plain concatenation: app ID "abc" adds the segment "V1/LOCAL-SVM/ABC/", so ServerURL
            // must already end with a slash for the segments to stay apart.
            String url = ServerURL + "V1/LOCAL-SVM/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
            // A ListMultimap rather than a Map, so one key may carry several values; the
            // job-header methods rely on this to repeat "status[]".
            ListMultimap<String,String> params = ArrayListMultimap.create();
            params.put("action","SVMTIMESHEETS");
            params.put("page",String.valueOf(Page));
            params.put("pagemax",String.valueOf(pageMax));
            // The boolean goes out as "Y" or "N"; for example Page 2, pageMax 20, pagination true
            // send page=2, pagemax=20, pagination=Y.
            params.put("pagination",pagination?"Y":"N");
            params.put("account",debtor);
            params.put("sortby",SortBy);
            params.put("status", jobStatus);
            // The parameters pass through AddGlobalParams with false, and the body is the string
            // form of getMainPostObject; the same call shape is used by every fetch here.
            JSONObject jData = HttpRequestJSON(url,AddGlobalParams(params,false),getMainPostObject().toString());
            // A null reply gets its own code, X-NULL, which names ServerURL and appends
            // FailedResultTips, so it stays distinct from a server-reported error.
            if (jData==null){
                ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
                return list;
            }

            //Check
            if (jData.getString("CODE").equalsIgnoreCase("0")){
                // Only CODE "0" counts as success; RESULT is read untyped first, so a success
                // whose RESULT is not an array yields an empty list with no error text.
                Object o = jData.get("RESULT");
                if (o instanceof JSONArray) {
                    JSONArray Result = jData.getJSONArray("RESULT");
                    for (int i = 0; i < Result.length(); i++) {
                        JSONObject object = Result.getJSONObject(i);
                        if (object != null){
                            // Conversion is left to JSONObjectConvert; a null from it drops that
                            // row silently, so the list may be shorter than the RESULT array.
                            SVMTimeSheet timeSheet = JSONObjectConvert.JSON2SVMTIMESHEET(object);
                            if (timeSheet != null)
                                list.add(timeSheet);
                        }
                    }
                }
            }else{
                // For a non-zero CODE the server's code is shown as given, with its MESSAGE, or a
                // fixed "[CLOUD]" text when MESSAGE is empty.
                if (!jData.getString("MESSAGE").isEmpty()){
                    ErrorMessage.append("CODE: <b>").append(jData.getString("CODE")).append("</b><br>");
                    ErrorMessage.append("MESSAGE: <b>").append(jData.getString("MESSAGE")).append("</b>");
                }else{
                    ErrorMessage.append("CODE: <b>").append(jData.getString("CODE")).append("</b><br>");
                    ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                }

            }
            // Reached for both success and server-error replies, but skipped by the X-APP and
            // X-NULL returns and by any exception thrown before it.
            SetGlobals(jData);
        }catch (Exception e){
            // Any exception inside the try, such as a missing CODE, MESSAGE or RESULT key or a
            // null argument, is turned into code X-0013 with the exception's message. A null
            // message is appended as the text "null".
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }

        // Holds whatever rows were converted before any failure; on the error paths that is
        // nothing.
        return list;
    }
    /**
     * *[SVM] Technicians
     */
    public List<SVMTechMaster> GetTechnicians(String keyword,int Page,int pageMax,boolean pagination){
        // Unlike the other fetches, this one also mirrors its result into the local database
        // through GLOBAL_SESSION.myDB.
        List<SVMTechMaster> list = new ArrayList<>();
        ResetGlobals();
        try{
            // The local technician table is cleared before the app-ID check, so a call that stops
            // at X-APP or throws still leaves the table empty.
            GLOBAL_SESSION.myDB.clearSVMTechMaster();
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty()||GLOBAL_SESSION.CURRENT_MODULE.isEmpty()){
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                return list;
            }
            String url = ServerURL + "V1/LOCAL-SVM/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
            ListMultimap<String,String> params = ArrayListMultimap.create();
            params.put("action","SVMTECH");
            // An empty keyword leaves the parameter out entirely rather than sending an empty
            // value; a null keyword throws here and ends as X-0013.
            if (!keyword.isEmpty())
                params.put("keyword",keyword);
            params.put("page",String.valueOf(Page));
            params.put("pagemax",String.valueOf(pageMax));
            params.put("pagination",pagination?"Y":"N");
            // The request shape matches the time-sheet call, with action SVMTECH and no sort or
            // status parameters.
            JSONObject jData = HttpRequestJSON(url,AddGlobalParams(params,false),getMainPostObject().toString());
            if (jData==null){
                ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
                return list;
            }

            //Check
            if (jData.getString("CODE").equalsIgnoreCase("0")){
                Object o = jData.get("RESULT");
                if (o instanceof JSONArray) {
                    JSONArray Result = jData.getJSONArray("RESULT");
                    for (int i = 0; i < Result.length(); i++) {
                        JSONObject object = Result.getJSONObject(i);
                        if (object != null){
                            SVMTechMaster techMaster = JSONObjectConvert.JSON2SVMTECHMSTER(object);
                            if (techMaster !=null)
                                list.add(techMaster);
                        }
                    }
                }
            }else{
                if (!jData.getString("MESSAGE").isEmpty()){
                    ErrorMessage.append("CODE: <b>").append(jData.getString("CODE")).append("</b><br>");
                    ErrorMessage.append("MESSAGE: <b>").append(jData.getString("MESSAGE")).append("</b>");
                }else{
                    ErrorMessage.append("CODE: <b>").append(jData.getString("CODE")).append("</b><br>");
                    ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                }

            }
            // The list is written back even when the server returned a non-zero CODE, in which
            // case the table is refilled with nothing. An exception here skips SetGlobals below.
            GLOBAL_SESSION.myDB.createSVMTechMaster(list);
            SetGlobals(jData);
        }catch (Exception e){
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }

        // Returns the same list that was stored locally, so the caller and the table hold the same
        // rows.
        return list;
    }
    /**
     * *[SVM] Job Headers
     */
    public List<SVMJobHeader> GetSVMJobHeaders(String techCode, String[] status,String SortBy,
                                                  int Page,int pageMax,boolean pagination){
        // Filters job headers by technician code and a set of statuses, all sent as action
        // SVMHEADER like the other job-header overloads.
        List<SVMJobHeader> list = new ArrayList<>();
        ResetGlobals();
        try{
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty()||GLOBAL_SESSION.CURRENT_MODULE.isEmpty()){
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                return list;
            }
            String url = ServerURL + "V1/LOCAL-SVM/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
            ListMultimap<String,String> params = ArrayListMultimap.create();
            params.put("action","SVMHEADER");
            params.put("techcode", techCode);
            params.put("sortby", SortBy);
            // Each status becomes its own "status[]" entry in the order given; {"OPEN","CLOSED"}
            // sends two entries. An empty array sends none, and a null array throws and is
            // reported as X-0013.
            for (String s:status)
                params.put("status[]", s);
            params.put("page",String.valueOf(Page));
            params.put("pagemax",String.valueOf(pageMax));
            params.put("pagination",pagination?"Y":"N");
            JSONObject jData = HttpRequestJSON(url,AddGlobalParams(params,false),getMainPostObject().toString());
            // The null-reply and server-error handling below is identical across all the fetches,
            // so a change to the error format has to be repeated in each.
            if (jData==null){
                ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
                return list;
            }

            //Check
            if (jData.getString("CODE").equalsIgnoreCase("0")){
                Object o = jData.get("RESULT");
                if (o instanceof JSONArray) {
                    JSONArray Result = jData.getJSONArray("RESULT");
                    for (int i = 0; i < Result.length(); i++) {
                        JSONObject object = Result.getJSONObject(i);
                        if (object != null){
                            SVMJobHeader jobHeader = JSONObjectConvert.JSON2SVMHEADER(object);
                            if (jobHeader!=null)
                                list.add(jobHeader);
                        }
                    }
                }
            }else{
                if (!jData.getString("MESSAGE").isEmpty()){
                    ErrorMessage.append("CODE: <b>").append(jData.getString("CODE")).append("</b><br>");
                    ErrorMessage.append("MESSAGE: <b>").append(jData.getString("MESSAGE")).append("</b>");
                }else{
                    ErrorMessage.append("CODE: <b>").append(jData.getString("CODE")).append("</b><br>");
                    ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                }

            }
            SetGlobals(jData);
        }catch (Exception e){
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }

        return list;
    }
    //Get SVM job header by Debtor
    public List<SVMJobHeader> GetSVMJobHeadersByDebtor(String Debtor, String[] status,String SortBy,
                                                    int Page,int pageMax,boolean pagination){
        // Same request as the technician filter, but keyed by the "account" parameter instead of
        // "techcode".
        List<SVMJobHeader> list = new ArrayList<>();
        ResetGlobals();
        try{
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty()||GLOBAL_SESSION.CURRENT_MODULE.isEmpty()){
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                return list;
            }
            String url = ServerURL + "V1/LOCAL-SVM/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
            ListMultimap<String,String> params = ArrayListMultimap.create();
            params.put("action","SVMHEADER");
            params.put("sortby", SortBy);
            params.put("account",Debtor);
            params.put("page",String.valueOf(Page));
            params.put("pagemax",String.valueOf(pageMax));
            params.put("pagination",pagination?"Y":"N");
            // Here the repeated "status[]" entries are added after the paging values. The multimap
            // keeps the order for each key, so the server still sees the statuses in the caller's
            // order.
            for (String s:status)
                params.put("status[]", s);
            JSONObject jData = HttpRequestJSON(url,AddGlobalParams(params,false),getMainPostObject().toString());
            if (jData==null){
                ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
                return list;
            }

            //Check
            if (jData.getString("CODE").equalsIgnoreCase("0")){
                Object o = jData.get("RESULT");
                if (o instanceof JSONArray) {
                    JSONArray Result = jData.getJSONArray("RESULT");
                    for (int i = 0; i < Result.length(); i++) {
                        JSONObject object = Result.getJSONObject(i);
                        if (object != null){
                            SVMJobHeader jobHeader = JSONObjectConvert.JSON2SVMHEADER(object);
                            if (jobHeader!=null)
                                list.add(jobHeader);
                        }
                    }
                }
            }else{
                if (!jData.getString("MESSAGE").isEmpty()){
                    ErrorMessage.append("CODE: <b>").append(jData.getString("CODE")).append("</b><br>");
                    ErrorMessage.append("MESSAGE: <b>").append(jData.getString("MESSAGE")).append("</b>");
                }else{
                    ErrorMessage.append("CODE: <b>").append(jData.getString("CODE")).append("</b><br>");
                    ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                }

            }
            SetGlobals(jData);
        }catch (Exception e){
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }

        return list;
    }
    //[SVM]
    public List<SVMJobHeader> GetSVMJobHeadersByKeywords(String Keywords,int max_results,String sortBy,
                                                    int Page,int pageMax,boolean pagination){
        // Searches job headers by free text, which is sent as "keyword" even when empty, unlike
        // the technician search.
        List<SVMJobHeader> list = new ArrayList<>();
        ResetGlobals();
        try{
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty()||GLOBAL_SESSION.CURRENT_MODULE.isEmpty()){
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                return list;
            }
            String url = ServerURL + "V1/LOCAL-SVM/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
            ListMultimap<String,String> params = ArrayListMultimap.create();
            params.put("action","SVMHEADER");
            params.put("keyword", Keywords);
            params.put("sortby", sortBy);
            // max_results is sent alongside page and pagemax as its own value; this method does no
            // arithmetic on the three.
            params.put("max_results", String.valueOf(max_results));
            params.put("page",String.valueOf(Page));
            params.put("pagination",pagination?"Y":"N");
            params.put("pagemax",String.valueOf(pageMax));
            JSONObject jData = HttpRequestJSON(url,AddGlobalParams(params,false),getMainPostObject().toString());
            if (jData==null){
                ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
                return list;
            }

            //Check
            if (jData.getString("CODE").equalsIgnoreCase("0")){
                Object o = jData.get("RESULT");
                if (o instanceof JSONArray) {
                    JSONArray Result = jData.getJSONArray("RESULT");
                    for (int i = 0; i < Result.length(); i++) {
                        JSONObject object = Result.getJSONObject(i);
                        if (object != null){
                            SVMJobHeader jobHeader = JSONObjectConvert.JSON2SVMHEADER(object);
                            if (jobHeader!=null)
                                list.add(jobHeader);
                        }
                    }
                }
            }else{
                if (!jData.getString("MESSAGE").isEmpty()){
                    ErrorMessage.append("CODE: <b>").append(jData.getString("CODE")).append("</b><br>");
                    ErrorMessage.append("MESSAGE: <b>").append(jData.getString("MESSAGE")).append("</b>");
                }else{
                    ErrorMessage.append("CODE: <b>").append(jData.getString("CODE")).append("</b><br>");
                    ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                }

            }
            SetGlobals(jData);
        }catch (Exception e){
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }

        return list;
    }
    //[SVM]
    public List<SVMJobHeader> GetSVMJobHeaders(boolean checkTechs, String status_codes,String sortBy,
                                               int Page,int pageMax,boolean pagination){
        // This overload takes the statuses as one String and sends them under the single key
        // "status_code". The String[] overload below sends them as repeated "status[]".
        List<SVMJobHeader> list = new ArrayList<>();
        ResetGlobals();
        try{
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty()||GLOBAL_SESSION.CURRENT_MODULE.isEmpty()){
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                return list;
            }
            String url = ServerURL + "V1/LOCAL-SVM/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
            ListMultimap<String,String> params = ArrayListMultimap.create();
            params.put("action","SVMHEADER");
            params.put("sortby", sortBy);
            // The string is passed through unchanged, so any list format inside it is left for the
            // server to parse.
            params.put("status_code", status_codes);
            params.put("check_tech", checkTechs?"Y":"N");
            params.put("page",String.valueOf(Page));
            params.put("pagemax",String.valueOf(pageMax));
            // Written with the test negated, but it gives the same mapping as elsewhere: true
            // sends "Y", false sends "N".
            params.put("pagination",!pagination?"N":"Y");
            JSONObject jData = HttpRequestJSON(url,AddGlobalParams(params,false),getMainPostObject().toString());
            if (jData==null){
                ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
                return list;
            }

            //Check
            if (jData.getString("CODE").equalsIgnoreCase("0")){
                Object o = jData.get("RESULT");
                if (o instanceof JSONArray) {
                    JSONArray Result = jData.getJSONArray("RESULT");
                    for (int i = 0; i < Result.length(); i++) {
                        JSONObject object = Result.getJSONObject(i);
                        if (object != null){
                            SVMJobHeader jobHeader = JSONObjectConvert.JSON2SVMHEADER(object);
                            if (jobHeader!=null)
                                list.add(jobHeader);
                        }
                    }
                }
            }else{
                if (!jData.getString("MESSAGE").isEmpty()){
                    ErrorMessage.append("CODE: <b>").append(jData.getString("CODE")).append("</b><br>");
                    ErrorMessage.append("MESSAGE: <b>").append(jData.getString("MESSAGE")).append("</b>");
                }else{
                    ErrorMessage.append("CODE: <b>").append(jData.getString("CODE")).append("</b><br>");
                    ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                }

            }
            SetGlobals(jData);
        }catch (Exception e){
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }

        return list;
    }
    //[SVM]
    public List<SVMJobHeader> GetSVMJobHeaders(boolean checkTechs, String[] status_codes,String sortBy,
                                               int Page,int pageMax,boolean pagination){
        // Same as the previous overload except that the statuses are sent as an array. Java picks
        // between the two by the declared type of the second argument.
        List<SVMJobHeader> list = new ArrayList<>();
        ResetGlobals();
        try{
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty()||GLOBAL_SESSION.CURRENT_MODULE.isEmpty()){
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                return list;
            }
            String url = ServerURL + "V1/LOCAL-SVM/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
            ListMultimap<String,String> params = ArrayListMultimap.create();
            params.put("action","SVMHEADER");
            params.put("sortby", sortBy);
            // One "status[]" entry per element, added before check_tech and the paging values; a
            // null array throws here and is reported as X-0013.
            for (String s:status_codes)
                params.put("status[]", s);

            params.put("check_tech", checkTechs?"Y":"N");
            params.put("page",String.valueOf(Page));
            params.put("pagemax",String.valueOf(pageMax));
            // The same inverted-but-equivalent form as the String overload: pagination true sends
            // "Y".
            params.put("pagination",!pagination?"N":"Y");
            JSONObject jData = HttpRequestJSON(url,AddGlobalParams(params,false),getMainPostObject().toString());
            if (jData==null){
                ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
                return list;
            }

            //Check
            if (jData.getString("CODE").equalsIgnoreCase("0")){
                Object o = jData.get("RESULT");
                if (o instanceof JSONArray) {
                    JSONArray Result = jData.getJSONArray("RESULT");
                    for (int i = 0; i < Result.length(); i++) {
                        JSONObject object = Result.getJSONObject(i);
                        if (object != null){
                            SVMJobHeader jobHeader = JSONObjectConvert.JSON2SVMHEADER(object);
                            if (jobHeader!=null)
                                list.add(jobHeader);
                        }
                    }
                }
            }else{
                if (!jData.getString("MESSAGE").isEmpty()){
                    ErrorMessage.append("CODE: <b>").append(jData.getString("CODE")).append("</b><br>");
                    ErrorMessage.append("MESSAGE: <b>").append(jData.getString("MESSAGE")).append("</b>");
                }else{
                    ErrorMessage.append("CODE: <b>").append(jData.getString("CODE")).append("</b><br>");
                    ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                }

            }
            SetGlobals(jData);
        }catch (Exception e){
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }

        return list;
    }
    /**
     * Text appended only after the X-NULL message. It is final, so the reference never changes,
     * but callers may fill it; as created it is empty and adds nothing.
     */
    public final StringBuilder FailedResultTips = new StringBuilder();
    /**
     * Base address that prefixes every request path and also appears inside the X-NULL message. It
     * has no value until a caller sets it.
     */
    public String ServerURL;
    /**
     * Shared by every fetch method and only ever appended to in this class. Each entry is HTML: a
     * CODE line ending in a line break, then a MESSAGE line.
     */
    public StringBuilder ErrorMessage = new StringBuilder();
}
