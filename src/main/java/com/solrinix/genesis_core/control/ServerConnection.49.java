/*
 * Fetches top-creditor and general-ledger transaction rows from a remote server as JSON and turns
 * them into model lists. All six public methods follow the same pattern. Each calls ResetGlobals,
 * checks that the session app ID and module are set, and builds a query multimap. It passes that
 * through AddGlobalParams to HttpRequestJSON, with the text of getMainPostObject() as the body,
 * and maps each element of the reply's RESULT array through JSONObjectConvert. Failures never
 * surface as exceptions: every Exception is caught, a list is always returned, and an
 * HTML-formatted code and message go into the shared ErrorMessage builder. Calls on one instance
 * share ErrorMessage, so a caller should read it after a call returns and before starting the
 * next.
 */
package com.solrinix.genesis_core.control;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.solrinix.genesis_core.model.GLTXAN;
import com.solrinix.genesis_core.model.TOPCREDITOR;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerConnection {     
    /**
     * Extra text placed after the X-NULL message when HttpRequestJSON returns null. Being final,
     * the builder can be filled in place but not replaced, and the methods shown here only read
     * it.
     */
    public final StringBuilder FailedResultTips = new StringBuilder();
    
    /**
     * Holds the outcome text as HTML: a CODE line ending in <br>, then a MESSAGE line, each value
     * wrapped in <b>. Local codes start with X- (X-APP, X-NULL, X-0013), while other codes are
     * copied from the server's CODE field. These methods only append, so an empty list alone does
     * not tell a failure from a query with no rows; the caller needs this text as well.
     */
    public StringBuilder ErrorMessage = new StringBuilder();
    /**
     * Joined directly in front of the V1 path with no separator added, so it must end with a
     * slash. A null value turns into the text null at the start of the URL, by Java string
     * concatenation.
     */
    public String ServerURL;
    
    
    
    /**
     * Asks the LOCAL-GET endpoint for top creditors of one account between FromDate and ToDate,
     * sorted by order_by and capped at MaxRecord rows. The result list is filled only when the
     * server answers with CODE 0 and an array RESULT.
     */
    public List<TOPCREDITOR> GetTOPCREDITORS_DATE(String CompanyID, String FromDate, String ToDate, String order_by, int MaxRecord, String Account)
    {
        List<TOPCREDITOR> TOPCREDITORS = new ArrayList<>();
        // Runs before any message is written, so whatever ResetGlobals resets is done before this
        // request adds its own text.
        ResetGlobals();
        
        try
        {              
            // Both session values must be non-empty for a request to be sent. If either is null,
            // isEmpty throws NullPointerException, and the catch reports X-0013 rather than X-APP.
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty())
            {
                // Example: ServerURL "S/" with app ID "gen" gives "S/V1/LOCAL-GET/GEN/". The app
                // ID is upper-cased only in the path, not in the session.
                final String BaseURL = ServerURL+"V1/LOCAL-GET/"+GLOBAL_SESSION.CURRENT_APPID.toUpperCase()+"/";
                
                // A ListMultimap permits repeated keys, but each key is put once here;
                // AddGlobalParams then receives this map.
                final ListMultimap<String, String> QueryParams1 = ArrayListMultimap.create();
                QueryParams1.put("action", "TOPCREDITORS");
                QueryParams1.put("fromdate", FromDate);
                QueryParams1.put("todate", ToDate); 
                QueryParams1.put("account", Account); 
                QueryParams1.put("order_by", order_by); 
                // MaxRecord is sent as decimal text, so 25 becomes "25". No range check is made,
                // so zero or a negative value reaches the server as given.
                QueryParams1.put("max_records", String.valueOf(MaxRecord)); 
                
                // Filters travel as query parameters and the body is the text of
                // getMainPostObject(). The second argument to AddGlobalParams is false in every
                // method of this class.
                JSONObject MainObjRecords = HttpRequestJSON(BaseURL, AddGlobalParams(QueryParams1, false), getMainPostObject().toString());                

                if (MainObjRecords != null)
                {
                    // getString throws JSONException when CODE is absent, which ends in X-0013.
                    // Only the exact text 0 (case makes no difference for a digit) counts as
                    // success, so a reply of "00" takes the error branch.
                    if (MainObjRecords.getString("CODE").equalsIgnoreCase("0"))
                    {
                        // get throws when RESULT is absent. When RESULT exists but is not an
                        // array, such as an object or JSON null, the method returns an empty list
                        // and writes no message.
                        if (MainObjRecords.get("RESULT") instanceof JSONArray)
                        {
                            JSONArray arrRecords = MainObjRecords.getJSONArray("RESULT");                        
                    
                            for (int y=0; y < arrRecords.length(); y++)
                            {
                                // getJSONObject throws for an element that is not an object. The
                                // catch then writes X-0013, and the rows converted before that
                                // element stay in the list, so a caller can receive a partial list
                                // together with an error.
                                JSONObject objectResult = arrRecords.getJSONObject(y);
                                if (objectResult != null)
                                {
                                    // Elements are converted in array order, so the list keeps the
                                    // server's ordering.
                                    TOPCREDITORS.add(JSONObjectConvert.JSON2TOPCREDITORS(objectResult));
                                }                           
                            }     
                        }                            
                    }
                    else
                    {                
                        // MESSAGE is read before anything is appended. A reply without a MESSAGE
                        // key therefore throws here, and only the X-0013 text is written.
                        if (!MainObjRecords.getString("MESSAGE").isEmpty())
                        {
                            ErrorMessage.append("CODE: <b>").append(MainObjRecords.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append(MainObjRecords.getString("MESSAGE")).append("</b>"); 
                        }
                        else
                        {
                            ErrorMessage.append("CODE: <b>").append(MainObjRecords.getString("CODE")).append("</b><br>");
                            // The server's CODE is still shown when its MESSAGE is empty, with
                            // fixed text in place of the message.
                            ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");                        
                        }
                    }
                }
                else
                {
                    // X-NULL marks a null reply from HttpRequestJSON, whatever its cause.
                    ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                    // FailedResultTips follows the closing </b> directly, so any spacing or markup
                    // it needs must be inside the builder itself.
                    ErrorMessage.append("MESSAGE: <b>").append("Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
                }
            }
            else
            {
                // No request is sent on this path; the list comes back empty.
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!</b>");
            }
            
        }
        catch (Exception ex)
        {
            ex.fillInStackTrace();
            // Reached for any Exception from the steps above, including JSON errors and null
            // session values. If getMessage returns null, StringBuilder appends the text null.
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
        }
        
        // Never null: the list is created at the start and returned on every path, whether it is
        // empty, full or partial.
        return TOPCREDITORS;
    }
    
    /**
     * Same request and reply handling as the date variant, but the range is sent as fromap and
     * toap, bounded by FromAP and ToAP.
     */
    public List<TOPCREDITOR> GetTOPCREDITORS_AP(String CompanyID, String FromAP, String ToAP, String order_by, int MaxRecord, String Account)
    {
        List<TOPCREDITOR> TOPCREDITORS = new ArrayList<>();
        ResetGlobals();
        
        try
        {              
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty())
            {
                // Uses the same LOCAL-GET path and TOPCREDITORS action as the date variant; only
                // the range keys differ.
                final String BaseURL = ServerURL+"V1/LOCAL-GET/"+GLOBAL_SESSION.CURRENT_APPID.toUpperCase()+"/";
                
                final ListMultimap<String, String> QueryParams1 = ArrayListMultimap.create();
                QueryParams1.put("action", "TOPCREDITORS");
                // Values are placed in the map as given. A null FromAP or ToAP is stored as a null
                // value, since ArrayListMultimap accepts nulls.
                QueryParams1.put("fromap", FromAP);
                QueryParams1.put("toap", ToAP); 
                QueryParams1.put("account", Account); 
                QueryParams1.put("order_by", order_by); 
                QueryParams1.put("max_records", String.valueOf(MaxRecord)); 
                
                JSONObject MainObjRecords = HttpRequestJSON(BaseURL, AddGlobalParams(QueryParams1, false), getMainPostObject().toString());                

                if (MainObjRecords != null)
                {
                    // As in every method here, a missing CODE key throws and leads to X-0013
                    // instead of a server code.
                    if (MainObjRecords.getString("CODE").equalsIgnoreCase("0"))
                    {
                        if (MainObjRecords.get("RESULT") instanceof JSONArray)
                        {
                            JSONArray arrRecords = MainObjRecords.getJSONArray("RESULT");                        
                    
                            for (int y=0; y < arrRecords.length(); y++)
                            {
                                JSONObject objectResult = arrRecords.getJSONObject(y);
                                // A JSON null element makes getJSONObject throw before this check
                                // is reached, so the catch handles it.
                                if (objectResult != null)
                                {
                                    TOPCREDITORS.add(JSONObjectConvert.JSON2TOPCREDITORS(objectResult));
                                }                           
                            }     
                        }                            
                    }
                    else
                    {                
                        if (!MainObjRecords.getString("MESSAGE").isEmpty())
                        {
                            ErrorMessage.append("CODE: <b>").append(MainObjRecords.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append(MainObjRecords.getString("MESSAGE")).append("</b>"); 
                        }
                        else
                        {
                            ErrorMessage.append("CODE: <b>").append(MainObjRecords.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");                        
                        }
                    }
                }
                else
                {
                    ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                    // This message includes ServerURL, so the text shows which server gave no
                    // reply.
                    ErrorMessage.append("MESSAGE: <b>").append("Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
                }
            }
            else
            {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!</b>");
            }
            
        }
        catch (Exception ex)
        {
            // The error text records only the exception's message, not its type or stack.
            ex.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
        }
        
        return TOPCREDITORS;
    }
    
    /**
     * Year-bounded variant. FromYEAR and ToDYEAR are sent under fromyear and toyear, with the same
     * account, ordering and row cap as the other top-creditor calls.
     */
    public List<TOPCREDITOR> GetTOPCREDITORS_YEAR(String CompanyID, String FromYEAR, String ToDYEAR, String order_by, int MaxRecord, String Account)
    {
        List<TOPCREDITOR> TOPCREDITORS = new ArrayList<>();
        ResetGlobals();
        
        try
        {              
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty())
            {
                // The path depends only on ServerURL and the session app ID, so changing either
                // between calls sends later requests elsewhere.
                final String BaseURL = ServerURL+"V1/LOCAL-GET/"+GLOBAL_SESSION.CURRENT_APPID.toUpperCase()+"/";
                
                final ListMultimap<String, String> QueryParams1 = ArrayListMultimap.create();
                QueryParams1.put("action", "TOPCREDITORS");
                QueryParams1.put("fromyear", FromYEAR);
                QueryParams1.put("toyear", ToDYEAR); 
                QueryParams1.put("account", Account); 
                QueryParams1.put("order_by", order_by); 
                // The cap goes as text, so 100 becomes "100"; any limit is applied by the server,
                // and this loop adds every element it receives.
                QueryParams1.put("max_records", String.valueOf(MaxRecord)); 
                
                JSONObject MainObjRecords = HttpRequestJSON(BaseURL, AddGlobalParams(QueryParams1, false), getMainPostObject().toString());                

                if (MainObjRecords != null)
                {
                    if (MainObjRecords.getString("CODE").equalsIgnoreCase("0"))
                    {
                        // A RESULT that is a string or number is not a JSONArray, so the method
                        // returns an empty list without any message.
                        if (MainObjRecords.get("RESULT") instanceof JSONArray)
                        {
                            JSONArray arrRecords = MainObjRecords.getJSONArray("RESULT");                        
                    
                            for (int y=0; y < arrRecords.length(); y++)
                            {
                                JSONObject objectResult = arrRecords.getJSONObject(y);
                                if (objectResult != null)
                                {
                                    TOPCREDITORS.add(JSONObjectConvert.JSON2TOPCREDITORS(objectResult));
                                }                           
                            }     
                        }                            
                    }
                    else
                    {
                        if (!MainObjRecords.getString("MESSAGE").isEmpty())
                        {
                            ErrorMessage.append("CODE: <b>").append(MainObjRecords.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append(MainObjRecords.getString("MESSAGE")).append("</b>"); 
                        }
                        else
                        {
                            ErrorMessage.append("CODE: <b>").append(MainObjRecords.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");                        
                        }
                    }
                }
                else
                {
                    ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                    // The same X-NULL format is used by all six methods, so callers can detect it
                    // by the CODE text.
                    ErrorMessage.append("MESSAGE: <b>").append("Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
                }
            }
            else
            {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!</b>");
            }
            
        }
        catch (Exception ex)
        {
            ex.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
        }
        
        // On a server error the list is empty and ErrorMessage carries the server's CODE.
        return TOPCREDITORS;
    }
    
    /**
     * Requests general-ledger transaction rows from the LOCAL-STOCK path with action GLGTXAN,
     * filtered by a date range, a GL account number sent as glaccno, and a category. Rows are
     * built by JSONObjectConvert.JSON2GLTXAN.
     */
    public List<GLTXAN> GetGLTXAN_DATE(String CompanyID, String FromDate, String ToDate, String order_by, int MaxRecord, String GL, String category)
    {
        // The local list shares the name GLTXAN with the model type. Where an expression is
        // expected, such as GLTXAN.add, the name resolves to this variable.
        List<GLTXAN> GLTXAN = new ArrayList<>();
        ResetGlobals();
        
        try
        {              
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty())
            {
                // Unlike the top-creditor calls, this goes to LOCAL-STOCK. Example: ServerURL "S/"
                // with app ID "gen" gives "S/V1/LOCAL-STOCK/GEN/".
                final String BaseURL = ServerURL+"V1/LOCAL-STOCK/"+GLOBAL_SESSION.CURRENT_APPID.toUpperCase()+"/";
                
                final ListMultimap<String, String> QueryParams1 = ArrayListMultimap.create();
                QueryParams1.put("action", "GLGTXAN");
                QueryParams1.put("fromdate", FromDate);
                QueryParams1.put("todate", ToDate); 
                // GL and category are added to the query in addition to the range keys.
                QueryParams1.put("glaccno", GL); 
                QueryParams1.put("category", category); 
                QueryParams1.put("order_by", order_by); 
                QueryParams1.put("max_records", String.valueOf(MaxRecord)); 
                
                JSONObject MainObjRecords = HttpRequestJSON(BaseURL, AddGlobalParams(QueryParams1, false), getMainPostObject().toString());                

                if (MainObjRecords != null)
                {
                    if (MainObjRecords.getString("CODE").equalsIgnoreCase("0"))
                    {
                        if (MainObjRecords.get("RESULT") instanceof JSONArray)
                        {
                            JSONArray arrRecords = MainObjRecords.getJSONArray("RESULT");                        
                    
                            for (int y=0; y < arrRecords.length(); y++)
                            {
                                JSONObject objectResult = arrRecords.getJSONObject(y);
                                if (objectResult != null)
                                {
                                    // Each element becomes one GLTXAN in server order. If the
                                    // converter throws, the earlier rows stay in the list and
                                    // X-0013 is written.
                                    GLTXAN.add(JSONObjectConvert.JSON2GLTXAN(objectResult));
                                }                           
                            }     
                        }                            
                    }
                    else
                    {                
                        if (!MainObjRecords.getString("MESSAGE").isEmpty())
                        {
                            ErrorMessage.append("CODE: <b>").append(MainObjRecords.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append(MainObjRecords.getString("MESSAGE")).append("</b>"); 
                        }
                        else
                        {
                            ErrorMessage.append("CODE: <b>").append(MainObjRecords.getString("CODE")).append("</b><br>");
                            // Fixed text stands in for an empty server MESSAGE, while the server's
                            // CODE is kept.
                            ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");                        
                        }
                    }
                }
                else
                {
                    ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                    ErrorMessage.append("MESSAGE: <b>").append("Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
                }
            }
            else
            {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!</b>");
            }
            
        }
        catch (Exception ex)
        {
            ex.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
        }
        
        // The same list object is returned on every path, so an error can arrive with some rows
        // already present.
        return GLTXAN;
    }
    
    /**
     * Accounting-period variant of the GL transaction query, sending fromap and toap in place of
     * the date keys. It uses the same endpoint, action and filters as the date variant.
     */
    public List<GLTXAN> GetGLTXAN_AP(String CompanyID, String FromAP, String ToAP, String order_by, int MaxRecord, String GL, String category)
    {
        List<GLTXAN> GLTXAN = new ArrayList<>();
        ResetGlobals();
        
        try
        {              
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty())
            {
                // The path is built the same way as in the date variant, so both period and date
                // queries reach one endpoint and differ only in their query keys.
                final String BaseURL = ServerURL+"V1/LOCAL-STOCK/"+GLOBAL_SESSION.CURRENT_APPID.toUpperCase()+"/";
                
                final ListMultimap<String, String> QueryParams1 = ArrayListMultimap.create();
                QueryParams1.put("action", "GLGTXAN");
                QueryParams1.put("fromap", FromAP);
                QueryParams1.put("toap", ToAP); 
                QueryParams1.put("glaccno", GL); 
                QueryParams1.put("category", category); 
                QueryParams1.put("order_by", order_by); 
                QueryParams1.put("max_records", String.valueOf(MaxRecord)); 
                
                JSONObject MainObjRecords = HttpRequestJSON(BaseURL, AddGlobalParams(QueryParams1, false), getMainPostObject().toString());                

                if (MainObjRecords != null)
                {
                    // Success still requires the exact CODE text 0; any other code is copied into
                    // ErrorMessage.
                    if (MainObjRecords.getString("CODE").equalsIgnoreCase("0"))
                    {
                        if (MainObjRecords.get("RESULT") instanceof JSONArray)
                        {
                            JSONArray arrRecords = MainObjRecords.getJSONArray("RESULT");                        
                    
                            for (int y=0; y < arrRecords.length(); y++)
                            {
                                JSONObject objectResult = arrRecords.getJSONObject(y);
                                if (objectResult != null)
                                {
                                    // Conversion runs only for array elements that getJSONObject
                                    // accepts.
                                    GLTXAN.add(JSONObjectConvert.JSON2GLTXAN(objectResult));
                                }                           
                            }     
                        }                            
                    }
                    else
                    {                
                        if (!MainObjRecords.getString("MESSAGE").isEmpty())
                        {
                            ErrorMessage.append("CODE: <b>").append(MainObjRecords.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append(MainObjRecords.getString("MESSAGE")).append("</b>"); 
                        }
                        else
                        {
                            ErrorMessage.append("CODE: <b>").append(MainObjRecords.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");                        
                        }
                    }
                }
                else
                {
                    ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                    // The server address appears in the text, while the query parameters do not.
                    ErrorMessage.append("MESSAGE: <b>").append("Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
                }
            }
            else
            {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!</b>");
            }
            
        }
        catch (Exception ex)
        {
            ex.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
        }
        
        // An empty result can mean no rows, a missing app ID, a non-array RESULT, or an error;
        // ErrorMessage separates the cases that write text.
        return GLTXAN;
    }
    
    /**
     * Year-bounded variant of the GL transaction query. FromYEAR and ToDYEAR go as fromyear and
     * toyear, along with glaccno, category, order_by and max_records.
     */
    public List<GLTXAN> GetGLTXAN_YEAR(String CompanyID, String FromYEAR, String ToDYEAR, String order_by, int MaxRecord, String GL, String category)
    {
        List<GLTXAN> GLTXAN = new ArrayList<>();
        ResetGlobals();
        
        try
        {              
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty())
            {
                // Joins the same LOCAL-STOCK path as the other GL variants, so these three calls
                // differ only in how the range is expressed.
                final String BaseURL = ServerURL+"V1/LOCAL-STOCK/"+GLOBAL_SESSION.CURRENT_APPID.toUpperCase()+"/";
                
                final ListMultimap<String, String> QueryParams1 = ArrayListMultimap.create();
                QueryParams1.put("action", "GLGTXAN");
                QueryParams1.put("fromyear", FromYEAR);
                QueryParams1.put("toyear", ToDYEAR); 
                QueryParams1.put("glaccno", GL); 
                QueryParams1.put("category", category);
                QueryParams1.put("order_by", order_by); 
                // MaxRecord is sent as given, for example 0 becomes "0", and its meaning is left
                // to the server.
                QueryParams1.put("max_records", String.valueOf(MaxRecord)); 
                
                JSONObject MainObjRecords = HttpRequestJSON(BaseURL, AddGlobalParams(QueryParams1, false), getMainPostObject().toString());                

                if (MainObjRecords != null)
                {
                    // A reply object without CODE throws here rather than being read as a failure
                    // code.
                    if (MainObjRecords.getString("CODE").equalsIgnoreCase("0"))
                    {
                        if (MainObjRecords.get("RESULT") instanceof JSONArray)
                        {
                            JSONArray arrRecords = MainObjRecords.getJSONArray("RESULT");                        
                    
                            for (int y=0; y < arrRecords.length(); y++)
                            {
                                JSONObject objectResult = arrRecords.getJSONObject(y);
                                if (objectResult != null)
                                {
                                    // Rows are added in array order, and the loop continues
                                    // through every element of RESULT.
                                    GLTXAN.add(JSONObjectConvert.JSON2GLTXAN(objectResult));
                                }                           
                            }     
                        }                            
                    }
                    else
                    {
                        if (!MainObjRecords.getString("MESSAGE").isEmpty())
                        {
                            ErrorMessage.append("CODE: <b>").append(MainObjRecords.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append(MainObjRecords.getString("MESSAGE")).append("</b>"); 
                        }
                        else
                        {
                            ErrorMessage.append("CODE: <b>").append(MainObjRecords.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");                        
                        }
                    }
                }
                else
                {
                    ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                    ErrorMessage.append("MESSAGE: <b>").append("Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
                }
            }
            else
            {
                // The module is checked together with the app ID, yet only the app ID is named in
                // this message, and the same text appears when the module alone is empty.
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!</b>");
            }
            
        }
        catch (Exception ex)
        {
            ex.fillInStackTrace();
            // X-0013 is the shared local code for any caught exception across all six methods.
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
        }
        
        // Returned even after an exception, so the caller always gets a list to iterate.
        return GLTXAN;
    }

}
