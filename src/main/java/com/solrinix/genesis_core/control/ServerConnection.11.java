/*
 * Fetches tills, warehouses, users, user groups, sales reps and promotion headers from a remote
 * server and turns the JSON replies into model objects. Every public method follows the same path.
 * It replaces ErrorMessage, refuses to run without an app-id and a module in GLOBAL_SESSION, and
 * builds a URI from ServerURL, a route and the upper-cased app-id. It then adds action parameters,
 * passes them through AddGlobalParams and sends them with getMainPostObject() through
 * HttpRequestJSON. A reply whose CODE is "0" has its RESULT array converted by JSONObjectConvert,
 * and several methods also write each converted record to GLOBAL_SESSION.myDB. Failures are never
 * thrown to the caller: they leave an HTML-formatted code and message in ErrorMessage and return
 * null or a list that may be empty or partial.
 */
package com.solrinix.genesis_core.control;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.solrinix.genesis_core.model.ComboItem;
import com.solrinix.genesis_core.model.POSTillMaster;
import com.solrinix.genesis_core.model.SYSWH;
import com.solrinix.genesis_core.model.SysSalesRep;
import com.solrinix.genesis_core.model.SysUser;
import com.solrinix.genesis_core.model.SysUserGroup;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerConnection
{
    /**
     * Appended word for word after the X-NULL message whenever HttpRequestJSON returns null. The
     * reference is final but its contents are not, so every later X-NULL message carries whatever
     * text it holds at that moment.
     */
    public final StringBuilder  FailedResultTips = new StringBuilder();
    /**
     * Base address for every request. It is joined straight onto a route such as "V1/LOCAL-GET/",
     * so it must end with its own separator: "base/" with app-id "app1" gives
     * "base/V1/LOCAL-GET/APP1/". It is also echoed inside the X-NULL message.
     */
    public              String  ServerURL;
    /**
     * Holds the error report for the most recent call only. Each method assigns a new builder on
     * entry, so a caller still holding the old reference sees the old text; read this field right
     * after the call it belongs to. It stays empty on success, including a success that found
     * nothing, so an empty report with a null result means no record rather than a failure.
     */
    public              StringBuilder ErrorMessage   = new StringBuilder();

    /**
     * Looks up one till by its number, caches every till that converts and returns the one built
     * from the last RESULT entry. It returns null on any failure, on an empty or non-array RESULT,
     * or when that last entry failed to convert.
     */
    public  POSTillMaster   GetPOSTill(String code)
        {
        // The builder is replaced, not cleared, before the app-id check, so even the early X-APP
        // return reports only this call's error.
        ErrorMessage = new StringBuilder();
        POSTillMaster result = null;
        try
        {
            //Check App-ID
            if  ((GLOBAL_SESSION.CURRENT_APPID.isEmpty()) || (GLOBAL_SESSION.CURRENT_MODULE.isEmpty()))
                {
                // No request is sent unless both an app-id and a module are set; the method
                // returns null at once with code X-APP.
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!").append("</b>");
                return null;
                }

            //Build Basic URI
            String reqURI = ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

            // A ListMultimap keeps every value put under a key, in insertion order, so putting the
            // same key twice would hold two values rather than overwrite the first.
            ListMultimap<String,String> reqParam = ArrayListMultimap.create();
            reqParam.put("action", "POSTILL");
            reqParam.put("tillno",code);
            // The multimap returned here is the one that gets sent, so the reassignment matters;
            // every method in this class passes false in the same way.
            reqParam = AddGlobalParams(reqParam,false);

            // The URI, the parameters and the main post object's text go out in one call. A null
            // reply is the only failure reported without an exception, and it is handled below as
            // X-NULL.
            JSONObject jsonWrapper = HttpRequestJSON(reqURI, reqParam, getMainPostObject().toString());
            if (jsonWrapper != null)
                {
                // Only the text "0", compared ignoring case, counts as success, so "00" or " 0"
                // take the error branch. getString throws when CODE is absent, and the call then
                // ends in the catch as X-0013.
                if (jsonWrapper.getString("CODE").equalsIgnoreCase("0"))
                    {
                    // get throws when RESULT is missing, which ends in the catch. A RESULT that
                    // exists but is an object or a string skips conversion and leaves result null
                    // with an empty ErrorMessage.
                    if (jsonWrapper.get("RESULT") instanceof JSONArray)
                        {
                        JSONArray arr = jsonWrapper.getJSONArray("RESULT");
                        for (int i = 0; i < arr.length(); i++)
                            {
                            // getJSONObject throws when an element is not an object. The catch
                            // then runs while result still holds the till from an earlier element,
                            // so the caller can receive both a till and an X-0013 message.
                            JSONObject jsonObject = arr.getJSONObject(i);
                            if (jsonObject != null)
                                {
                                //the last entry wins, even when it fails to convert
                                POSTillMaster jtill = JSONObjectConvert.JSON2TILL(jsonObject);
                                result = jtill;
                                // Every till that converts is written to the local database, not
                                // only the returned one. With three convertible entries, all three
                                // are stored and the third is returned.
                                if (jtill != null)
                                    {
                                    //cache local
                                    GLOBAL_SESSION.myDB.updatePOSTILL(jtill);
                                    } //End If (jtill != null)
                                } //End If (jsonObject != null)
                            }//End For
                        }//End If (jsonWrapper.get("RESULT"))
                    }//End If (jsonWrapper.getString("CODE"))
                else
                    {
                    // On a non-zero CODE the server's MESSAGE is used when it is non-empty.
                    // getString throws when MESSAGE is absent, so such a reply ends as X-0013
                    // instead of reaching either branch here.
                    if  (!jsonWrapper.getString("MESSAGE").isEmpty())
                        {
                        ErrorMessage.append("CODE: <b>").append(jsonWrapper.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(jsonWrapper.getString("MESSAGE")).append("</b>");
                        }//End If (!jsonWrapper.getString("MESSAGE").isEmpty())
                    else
                        {
                        // The server's own code is still shown, so a blank message does not hide
                        // which error the server gave.
                        ErrorMessage.append("CODE: <b>").append(jsonWrapper.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                        }//End Else (!jsonWrapper.getString("MESSAGE").isEmpty())
                    }//End Else (If (jsonWrapper.getString("CODE"))
                }//End If (jsonWrapper != null)
            else
                {
                // ServerURL is shown as it stands, so a null ServerURL appears as the text "null".
                // FailedResultTips follows after the closing bold tag, outside the bold text.
                ErrorMessage.append("CODE: <b>").append("X-NULL").append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>").
                        append("Sorry, Failed To Get Result From Server(").
                        append(ServerURL).
                        append(")!!").
                        append("</b>").
                        append(FailedResultTips);
                }//End Else (If (jsonWrapper)
            }//End Try
        catch (Exception e)
            {
            // fillInStackTrace only resets the exception's recorded trace to this point. The
            // exception is neither rethrown nor logged, so the message below is all that survives,
            // and a null message is appended as the text "null".
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
            }//End Catch

        // Reached after success, a server error, X-NULL or the catch alike; only the X-APP check
        // returns earlier.
        return result;
        }//End GetPOSTill(String code)

    /**
     * Handles the request and reply exactly as GetPOSTill does, but selects the till by a key
     * parameter instead of a till number. It writes nothing to the local database, so a till read
     * this way is not cached.
     */
    public  POSTillMaster   GetPOSTill_ByKey(String key)
        {
        ErrorMessage = new StringBuilder();
        POSTillMaster result = null;
        try
            {
            //Check App-ID
            if  ((GLOBAL_SESSION.CURRENT_APPID.isEmpty()) || (GLOBAL_SESSION.CURRENT_MODULE.isEmpty()))
                {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!").append("</b>");
                return null;
                }

            //Build Basic URI
            String reqURI = ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

            ListMultimap<String,String> reqParam = ArrayListMultimap.create();
            reqParam.put("action", "POSTILL");
            // Only the selector differs from GetPOSTill; the action stays POSTILL, so the server
            // tells the two lookups apart by which parameter is present.
            reqParam.put("key",key);
            reqParam = AddGlobalParams(reqParam,false);

            JSONObject jsonWrapper = HttpRequestJSON(reqURI, reqParam, getMainPostObject().toString());
            if (jsonWrapper != null)
                {
                if (jsonWrapper.getString("CODE").equalsIgnoreCase("0"))
                    {
                    if (jsonWrapper.get("RESULT") instanceof JSONArray)
                        {
                        JSONArray arr = jsonWrapper.getJSONArray("RESULT");
                        for (int i = 0; i < arr.length(); i++)
                            {
                            JSONObject jsonObject = arr.getJSONObject(i);
                            if (jsonObject != null)
                                {
                                //the last entry wins, even when it fails to convert
                                POSTillMaster jtill = JSONObjectConvert.JSON2TILL(jsonObject);
                                // No caching step follows here, unlike GetPOSTill, so repeating
                                // this lookup always goes back to the server.
                                result = jtill;
                                } //End If (jsonObject != null)
                            }//End For
                        }//End If (jsonWrapper.get("RESULT"))
                    }//End If (jsonWrapper.getString("CODE"))
                else
                    {
                    if  (!jsonWrapper.getString("MESSAGE").isEmpty())
                        {
                        ErrorMessage.append("CODE: <b>").append(jsonWrapper.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(jsonWrapper.getString("MESSAGE")).append("</b>");
                        }//End If (!jsonWrapper.getString("MESSAGE").isEmpty())
                    else
                        {
                        ErrorMessage.append("CODE: <b>").append(jsonWrapper.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                        }//End Else (!jsonWrapper.getString("MESSAGE").isEmpty())
                    }//End Else (If (jsonWrapper.getString("CODE"))
                }//End If (jsonWrapper != null)
            else
                {
                // Same X-NULL report as the other methods, so the text alone does not show which
                // lookup failed.
                ErrorMessage.append("CODE: <b>").append("X-NULL").append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>").
                        append("Sorry, Failed To Get Result From Server(").
                        append(ServerURL).
                        append(")!!").
                        append("</b>").
                        append(FailedResultTips);

                }//End Else (If (jsonWrapper)
            }//End Try
        catch (Exception e)
            {
            // An exception raised after some entries were converted still returns the till taken
            // from the last of them, together with an X-0013 message.
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
            }//End Catch

        return result;
        }//End GetPOSTill_ByKey(String key)

    /**
     * Fetches one warehouse by code through the LOCAL-GET route with action WH. It caches each
     * converted warehouse and returns the one from the last RESULT entry, with the same failure
     * rules as GetPOSTill.
     */
    public  SYSWH   GetWH(String code)
        {
        ErrorMessage = new StringBuilder();
        SYSWH result = null;
        try
            {
            //Check App-ID
            if  ((GLOBAL_SESSION.CURRENT_APPID.isEmpty()) || (GLOBAL_SESSION.CURRENT_MODULE.isEmpty()))
                {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!").append("</b>");
                return null;
                }

            //Build Basic URI
            String reqURI = ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

            ListMultimap<String,String> reqParam = ArrayListMultimap.create();

            reqParam.put("action", "WH");
            // The wh parameter is what separates this single lookup from the paged listing in
            // GetWHes, which sends the same action without it.
            reqParam.put("wh",code);
            reqParam = AddGlobalParams(reqParam,false);

            JSONObject jsonWrapper = HttpRequestJSON(reqURI, reqParam, getMainPostObject().toString());
            if (jsonWrapper != null)
                {
                if (jsonWrapper.getString("CODE").equalsIgnoreCase("0"))
                    {
                    if (jsonWrapper.get("RESULT") instanceof JSONArray)
                        {
                        JSONArray arr = jsonWrapper.getJSONArray("RESULT");
                        for (int i = 0; i < arr.length(); i++)
                            {
                            JSONObject jsonObject = arr.getJSONObject(i);
                            if (jsonObject != null)
                                {
                                //the last entry wins, even when it fails to convert
                                SYSWH jWH = JSONObjectConvert.JSON2WH(jsonObject);
                                result = jWH;
                                // Every warehouse that converts is stored through updateWH, so a
                                // reply with several entries updates all of them locally even
                                // though only the last is returned.
                                if (jWH != null)
                                    {
                                    //cache local
                                    GLOBAL_SESSION.myDB.updateWH(jWH);
                                    } //End If (jWH != null)
                                } //End If (jsonObject != null)
                            }//End For
                        }//End If (jsonWrapper.get("RESULT"))
                    }//End If (jsonWrapper.getString("CODE"))
                else
                    {
                    if  (!jsonWrapper.getString("MESSAGE").isEmpty())
                        {
                        ErrorMessage.append("CODE: <b>").append(jsonWrapper.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(jsonWrapper.getString("MESSAGE")).append("</b>");
                        }//End If (!jsonWrapper.getString("MESSAGE").isEmpty())
                    else
                        {
                        ErrorMessage.append("CODE: <b>").append(jsonWrapper.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                        }//End Else (!jsonWrapper.getString("MESSAGE").isEmpty())
                    }//End Else (If (jsonWrapper.getString("CODE"))
                }//End If (jsonWrapper != null)
            else
                {
                // A null reply leaves result null, so the caller must read ErrorMessage to tell
                // this apart from a warehouse that was not found.
                ErrorMessage.append("CODE: <b>").append("X-NULL").append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>").
                        append("Sorry, Failed To Get Result From Server(").
                        append(ServerURL).
                        append(")!!").
                        append("</b>").
                        append(FailedResultTips);
                }//End Else (If (jsonWrapper)
            }//End Try
        catch (Exception e)
            {
            // As in the other lookups, a warehouse converted before the exception is still
            // returned alongside the X-0013 message.
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
            }//End Catch

        return result;
        }//End GetWH(String code)

    /**
     * Fetches one user through the LOCAL-ACCOUNTS route instead of LOCAL-GET. It caches every
     * converted user through updateUser and returns the one from the last RESULT entry, or null on
     * any failure.
     */
    public  SysUser GetUSER(String code)
        {
        ErrorMessage = new StringBuilder();
        SysUser result = null;
        try
            {
            //Check App-ID
            if  ((GLOBAL_SESSION.CURRENT_APPID.isEmpty()) || (GLOBAL_SESSION.CURRENT_MODULE.isEmpty()))
                {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!").append("</b>");
                return null;
                }

            //Build Basic URI
            String reqURI = ServerURL + "V1/LOCAL-ACCOUNTS/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

            // Action USER with the code under "user"; AddGlobalParams adds the rest exactly as it
            // does for the LOCAL-GET lookups.
            ListMultimap<String,String> reqParam = ArrayListMultimap.create();
            reqParam.put("action", "USER");
            reqParam.put("user",code);
            reqParam = AddGlobalParams(reqParam,false);

            JSONObject jsonWrapper = HttpRequestJSON(reqURI, reqParam, getMainPostObject().toString());
            if (jsonWrapper != null)
                {
                if (jsonWrapper.getString("CODE").equalsIgnoreCase("0"))
                    {
                    if (jsonWrapper.get("RESULT") instanceof JSONArray)
                        {
                        JSONArray arr = jsonWrapper.getJSONArray("RESULT");
                        for (int i = 0; i < arr.length(); i++)
                            {
                            JSONObject jsonObject = arr.getJSONObject(i);
                            if (jsonObject != null)
                                {
                                //the last entry wins, even when it fails to convert
                                SysUser jobj = JSONObjectConvert.JSON2USER(jsonObject);
                                result = jobj;
                                // Each converted user is stored before the loop moves on, so an
                                // exception on a later element keeps the earlier users cached.
                                if (jobj != null)
                                    {
                                    //cache local
                                    GLOBAL_SESSION.myDB.updateUser(jobj);
                                    } //End If (jobj != null)
                                } //End If (jsonObject != null)
                            }//End For
                        }//End If (jsonWrapper.get("RESULT"))
                    }//End If (jsonWrapper.getString("CODE"))
                else
                    {
                    if  (!jsonWrapper.getString("MESSAGE").isEmpty())
                        {
                        ErrorMessage.append("CODE: <b>").append(jsonWrapper.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(jsonWrapper.getString("MESSAGE")).append("</b>");
                        }//End If (!jsonWrapper.getString("MESSAGE").isEmpty())
                    else
                        {
                        ErrorMessage.append("CODE: <b>").append(jsonWrapper.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                        }//End Else (!jsonWrapper.getString("MESSAGE").isEmpty())
                    }//End Else (If (jsonWrapper.getString("CODE"))
                }//End If (jsonWrapper != null)
            else
                {
                ErrorMessage.append("CODE: <b>").append("X-NULL").append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>").
                        append("Sorry, Failed To Get Result From Server(").
                        append(ServerURL).
                        append(")!!").
                        append("</b>").
                        append(FailedResultTips);
                }//End Else (If (jsonWrapper)
            }//End Try
        catch (Exception e)
            {
            // A failure here leaves the local user data unchanged only for entries not reached
            // before the exception.
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
            }//End Catch

        return result;
        }//End GetUSER(String code)

    /**
     * Fetches one user group through the LOCAL-ACCOUNTS route with action USERGROUP. It caches
     * every converted group through updateUserGroup and returns the one from the last RESULT
     * entry.
     */
    public  SysUserGroup GetUSERGROUP(String code)
        {
        ErrorMessage = new StringBuilder();
        SysUserGroup result = null;
        try
            {
            //Check App-ID
            if  ((GLOBAL_SESSION.CURRENT_APPID.isEmpty()) || (GLOBAL_SESSION.CURRENT_MODULE.isEmpty()))
                {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!").append("</b>");
                return null;
                }

            //Build Basic URI
            String reqURI = ServerURL + "V1/LOCAL-ACCOUNTS/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

            ListMultimap<String,String> reqParam = ArrayListMultimap.create();
            reqParam.put("action", "USERGROUP");
            // The group is selected by the "usergroup" parameter; an empty code is sent as is,
            // with no check on this side.
            reqParam.put("usergroup",code);
            reqParam = AddGlobalParams(reqParam,false);

            JSONObject jsonWrapper = HttpRequestJSON(reqURI, reqParam, getMainPostObject().toString());
            if (jsonWrapper != null)
                {
                if (jsonWrapper.getString("CODE").equalsIgnoreCase("0"))
                    {
                    if (jsonWrapper.get("RESULT") instanceof JSONArray)
                        {
                        JSONArray arr = jsonWrapper.getJSONArray("RESULT");
                        for (int i = 0; i < arr.length(); i++)
                            {
                            JSONObject jsonObject = arr.getJSONObject(i);
                            if (jsonObject != null)
                                {
                                //the last entry wins, even when it fails to convert
                                SysUserGroup jobj = JSONObjectConvert.JSON2USERGROUP(jsonObject);
                                result = jobj;
                                // Caching follows the same rule as GetUSER: every group that
                                // converts is stored, whichever one ends up returned.
                                if (jobj != null)
                                    {
                                    //cache local
                                    GLOBAL_SESSION.myDB.updateUserGroup(jobj);
                                    } //End If (jobj != null)
                                } //End If (jsonObject != null)
                            }//End For
                        }//End If (jsonWrapper.get("RESULT"))
                    }//End If (jsonWrapper.getString("CODE"))
                else
                    {
                    if  (!jsonWrapper.getString("MESSAGE").isEmpty())
                        {
                        ErrorMessage.append("CODE: <b>").append(jsonWrapper.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(jsonWrapper.getString("MESSAGE")).append("</b>");
                        }//End If (!jsonWrapper.getString("MESSAGE").isEmpty())
                    else
                        {
                        ErrorMessage.append("CODE: <b>").append(jsonWrapper.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                        }//End Else (!jsonWrapper.getString("MESSAGE").isEmpty())
                    }//End Else (If (jsonWrapper.getString("CODE"))
                }//End If (jsonWrapper != null)
            else
                {
                ErrorMessage.append("CODE: <b>").append("X-NULL").append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>").
                        append("Sorry, Failed To Get Result From Server(").
                        append(ServerURL).
                        append(")!!").
                        append("</b>").
                        append(FailedResultTips);
                }//End Else (If (jsonWrapper)
            }//End Try
        catch (Exception e)
            {
            // The catch covers the caching call too, so an exception from updateUserGroup is
            // reported as X-0013 like a JSON error.
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
            }//End Catch

        return result;
        }//End GetUSERGROUP(String code)

    /**
     * Lists warehouses page by page, caching each one and returning them in RESULT order. Unlike
     * the single lookups it never returns null: X-APP, X-NULL and server errors all yield an empty
     * list.
     */
    public  List<SYSWH> GetWHes(int page,int pagemax,boolean pagination)
        {
        ErrorMessage = new StringBuilder();

        List<SYSWH> result = new ArrayList<SYSWH>();
        try
            {
            //Check App-ID
            if  ((GLOBAL_SESSION.CURRENT_APPID.isEmpty()) || (GLOBAL_SESSION.CURRENT_MODULE.isEmpty()))
                {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!").append("</b>");
                // Returns the empty list, not null, so callers can iterate without a null check
                // but must read ErrorMessage to see the failure.
                return result;
                }

            //Build Basic URI
            String reqURI = ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

            ListMultimap<String,String> reqParam = ArrayListMultimap.create();

            reqParam.put("action", "WH");
            // Example: page 2, pagemax 50 and pagination true send page=2, pagemax=50 and
            // pagination=Y; false sends N. No range check is made on this side, so zero or
            // negative values are sent as given.
            reqParam.put("page",String.valueOf(page));
            reqParam.put("pagemax",String.valueOf(pagemax));
            reqParam.put("pagination",(pagination ? "Y" : "N"));
            reqParam = AddGlobalParams(reqParam,false);

            JSONObject jsonWrapper = HttpRequestJSON(reqURI, reqParam, getMainPostObject().toString());
            if (jsonWrapper != null)
                {
                if (jsonWrapper.getString("CODE").equalsIgnoreCase("0"))
                    {
                    if (jsonWrapper.get("RESULT") instanceof JSONArray)
                        {
                        JSONArray arr = jsonWrapper.getJSONArray("RESULT");
                        for (int i = 0; i < arr.length(); i++)
                            {
                            JSONObject jsonObject = arr.getJSONObject(i);
                            if (jsonObject != null)
                                {
                                SYSWH jWH = JSONObjectConvert.JSON2WH(jsonObject);
                                // Entries that fail to convert are dropped, so the list can be
                                // shorter than RESULT: five entries with one unconvertible give
                                // four items.
                                if (jWH != null)
                                    {
                                    //cache local
                                    GLOBAL_SESSION.myDB.updateWH(jWH);

                                    // Each warehouse is cached before it is added. If updateWH
                                    // throws, that warehouse is left out of the list and the call
                                    // goes to the catch.
                                    result.add(jWH);
                                    } //End If (jWH != null)
                                } //End If (jsonObject != null)
                            }//End For
                        }//End If (jsonWrapper.get("RESULT"))
                    }//End If (jsonWrapper.getString("CODE"))
                else
                    {
                    if  (!jsonWrapper.getString("MESSAGE").isEmpty())
                        {
                        ErrorMessage.append("CODE: <b>").append(jsonWrapper.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(jsonWrapper.getString("MESSAGE")).append("</b>");
                        }//End If (!jsonWrapper.getString("MESSAGE").isEmpty())
                    else
                        {
                        ErrorMessage.append("CODE: <b>").append(jsonWrapper.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                        }//End Else (!jsonWrapper.getString("MESSAGE").isEmpty())
                    }//End Else (If (jsonWrapper.getString("CODE"))
                }//End If (jsonWrapper != null)
            else
                {
                ErrorMessage.append("CODE: <b>").append("X-NULL").append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>").
                        append("Sorry, Failed To Get Result From Server(").
                        append(ServerURL).
                        append(")!!").
                        append("</b>").
                        append(FailedResultTips);
                }//End Else (If (jsonWrapper)
            }//End Try
        catch (Exception e)
            {
            // The list built so far is still returned after an exception, so a non-empty list does
            // not by itself mean success; check ErrorMessage as well.
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
            }//End Catch

        return result;
        }//End GetWHes(int page,int pagemax,boolean pagination)

    /**
     * Fetches a sales rep by code and returns the first entry that converts, without caching it.
     * The local result is never assigned, so every path that does not return from inside the loop
     * gives null.
     */
    public  SysSalesRep GetSaleRep(String code)
        {
        ErrorMessage = new StringBuilder();
        SysSalesRep result = null;
        try
            {
            //Check App-ID
            if  ((GLOBAL_SESSION.CURRENT_APPID.isEmpty()) || (GLOBAL_SESSION.CURRENT_MODULE.isEmpty()))
                {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!").append("</b>");
                return null;
                }

            //Build Basic URI
            String reqURI = ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

            ListMultimap<String,String> reqParam = ArrayListMultimap.create();
            reqParam.put("action", "SALEREP");
            // The selector is sent under the generic key "code", where the other lookups use a key
            // named after the record.
            reqParam.put("code",code);
            reqParam = AddGlobalParams(reqParam,false);

            JSONObject jsonWrapper = HttpRequestJSON(reqURI, reqParam, getMainPostObject().toString());
            if (jsonWrapper != null)
                {
                if (jsonWrapper.getString("CODE").equalsIgnoreCase("0"))
                    {
                    if (jsonWrapper.get("RESULT") instanceof JSONArray)
                        {
                        JSONArray arr = jsonWrapper.getJSONArray("RESULT");
                        for (int i = 0; i < arr.length(); i++)
                            {
                            JSONObject jsonObject = arr.getJSONObject(i);
                            if (jsonObject != null)
                                {
                                // Unconvertible entries are skipped rather than stopping the
                                // search: with RESULT [bad, rep A, rep B], rep A is returned and
                                // rep B is never converted.
                                SysSalesRep jobj = JSONObjectConvert.JSON2REPS(jsonObject);
                                if (jobj != null)
                                    {
                                    //the first valid entry wins
                                    return jobj;
                                    } //End If (jobj != null)
                                } //End If (jsonObject != null)
                            }//End For
                        }//End If (jsonWrapper.get("RESULT"))
                    }//End If (jsonWrapper.getString("CODE"))
                else
                    {
                    if  (!jsonWrapper.getString("MESSAGE").isEmpty())
                        {
                        ErrorMessage.append("CODE: <b>").append(jsonWrapper.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(jsonWrapper.getString("MESSAGE")).append("</b>");
                        }//End If (!jsonWrapper.getString("MESSAGE").isEmpty())
                    else
                        {
                        ErrorMessage.append("CODE: <b>").append(jsonWrapper.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                        }//End Else (!jsonWrapper.getString("MESSAGE").isEmpty())
                    }//End Else (If (jsonWrapper.getString("CODE"))
                }//End If (jsonWrapper != null)
            else
                {
                // Because result is always null here, ErrorMessage is the only way a caller can
                // tell a failed request from a code with no match.
                ErrorMessage.append("CODE: <b>").append("X-NULL").append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>").
                        append("Sorry, Failed To Get Result From Server(").
                        append(ServerURL).
                        append(")!!").
                        append("</b>").
                        append(FailedResultTips);
                }//End Else (If (jsonWrapper)
            }//End Try
        catch (Exception e)
            {
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
            }//End Catch

        // A non-empty ErrorMessage here always comes with null, because returning a rep exits
        // before any error text can be added.
        return result;
        }//End GetSaleRep(String code)

    /**
     * Searches promotion headers by keyword and promotion type and returns them as ComboItem
     * entries in RESULT order. Nothing is cached, and the list is empty rather than null on
     * failure.
     */
    public List<ComboItem> GetPromotionsHDR(String keyword,String promotype)
        {
        ErrorMessage = new StringBuilder();
        List<ComboItem> result = new ArrayList<ComboItem>();

        try
        {
            //Check App-ID
            if  ((GLOBAL_SESSION.CURRENT_APPID.isEmpty()) || (GLOBAL_SESSION.CURRENT_MODULE.isEmpty()))
                {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!").append("</b>");
                return result;
                }

            //Build Basic URI
            String reqURI = ServerURL + "V1/LOCAL-Stock/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

            // The route is written as "LOCAL-Stock" in mixed case, while the app-id after it is
            // upper-cased as in the other methods.
            ListMultimap<String,String> reqParam = ArrayListMultimap.create();

            reqParam.put("action", "PROMOTIONS-HDR");
            reqParam.put("promotype",promotype);
            reqParam.put("keyword", keyword);
            // ls and mem-reset are always sent as Y, so callers cannot change them; only promotype
            // and keyword vary between calls.
            reqParam.put("ls", "Y");
            reqParam.put("mem-reset", "Y");
            reqParam = AddGlobalParams(reqParam,false);

            JSONObject jsonWrapper = HttpRequestJSON(reqURI, reqParam, getMainPostObject().toString());
            if (jsonWrapper != null)
                {
                if (jsonWrapper.getString("CODE").equalsIgnoreCase("0"))
                    {
                    if (jsonWrapper.get("RESULT") instanceof JSONArray)
                        {
                        JSONArray arr = jsonWrapper.getJSONArray("RESULT");
                        for (int i = 0; i < arr.length(); i++)
                            {
                            JSONObject jsonObject = arr.getJSONObject(i);
                            if (jsonObject != null)
                                {
                                ComboItem jObj = JSONObjectConvert.JSON2APPHDRPROMO(jsonObject);
                                // Headers that fail to convert are left out, so the list can hold
                                // fewer items than RESULT has entries.
                                if (jObj != null)
                                    {
                                    result.add(jObj);
                                    } //End If (jObj != null)
                                } //End If (jsonObject != null)
                            }//End For
                        }//End If (jsonWrapper.get("RESULT"))
                    }//End If (jsonWrapper.getString("CODE"))
                else
                    {
                    if  (!jsonWrapper.getString("MESSAGE").isEmpty())
                        {
                        ErrorMessage.append("CODE: <b>").append(jsonWrapper.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(jsonWrapper.getString("MESSAGE")).append("</b>");
                        }//End If (!jsonWrapper.getString("MESSAGE").isEmpty())
                    else
                        {
                        ErrorMessage.append("CODE: <b>").append(jsonWrapper.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                        }//End Else (!jsonWrapper.getString("MESSAGE").isEmpty())
                    }//End Else (If (jsonWrapper.getString("CODE"))
                }//End If (jsonWrapper != null)
            else
                {
                ErrorMessage.append("CODE: <b>").append("X-NULL").append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>").
                        append("Sorry, Failed To Get Result From Server(").
                        append(ServerURL).
                        append(")!!").
                        append("</b>").
                        append(FailedResultTips);
                }//End Else (If (jsonWrapper)
            }//End Try
        catch (Exception e)
            {
            // As in GetWHes, headers added before an exception stay in the returned list beside
            // the X-0013 message.
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
            }//End Catch

        // The same list instance is returned on every path, including after the catch, and
        // ErrorMessage stays empty only when the server replied with CODE "0".
        return result;
        }//End GetPromotionsHDR

}//End Class
