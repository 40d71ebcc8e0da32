/*
 * Fetches lists and records from remote HTTP endpoints, turns each JSON reply into model objects
 * and, for some calls, mirrors them into the local database in GLOBAL_SESSION.myDB. Every request
 * follows the same path: put an action and its filters into a multimap, pass it through
 * AddGlobalParams, send it with getMainPostObject's JSON as the body, accept only a CODE of "0",
 * and convert each element of the RESULT array through JSONObjectConvert. Public calls go to
 * CLOUDHOST under "/PUBLIC/". App-scoped calls go to ServerURL under "V1/LOCAL-GET/<APPID>/" and
 * need both CURRENT_APPID and CURRENT_MODULE. Failures never throw to the caller; they are written
 * into the shared ErrorMessage as HTML, so a caller reads it after each call and before starting
 * the next.
 */
package com.solrinix.genesis_core.control;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.solrinix.genesis_core.model.CodeMaster;
import com.solrinix.genesis_core.model.GENFORMGROUP;
import com.solrinix.genesis_core.model.GENFORMURL;
import com.solrinix.genesis_core.model.GenApps;
import com.solrinix.genesis_core.model.SYSBRSHARE;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerConnection
{
    /**
     * The reference is final, but nothing here writes into it; its current contents are appended
     * unchanged to the end of every X-NULL message, after the closing bold tag.
     */
    public final StringBuilder FailedResultTips = new StringBuilder();
    /**
     * Holds the HTML failure text of the latest call, as "CODE: <b>..</b><br>MESSAGE: <b>..</b>".
     * Several methods assign a new builder at their start, so a reference a caller copied before a
     * call does not see that call's message; read the field again afterwards.
     */
    public StringBuilder ErrorMessage = new StringBuilder();
    /**
     * Base for the app-scoped LOCAL-GET requests, also quoted in their X-NULL messages. It is
     * joined to "V1/LOCAL-GET/" with no separator added, so it must end with a slash: a base "X/"
     * and app ID "abc" give "X/V1/LOCAL-GET/ABC/".
     */
    public String ServerURL;

    /**
     * Requests the SHAREDBRANCH action from the app-scoped endpoint, replaces the local SYSBRSHARE
     * table with every record received and returns only the first. Returns null when the app ID or
     * module is empty, the reply is missing or reports an error, RESULT is an empty array or not
     * an array, or an exception occurs; ErrorMessage stays empty in the empty-array and non-array
     * cases.
     */
    public SYSBRSHARE GetSYSBRSHARE()
    {
        SYSBRSHARE result = null;

        // A fresh builder, so the text reflects only this call and a success leaves it empty.
        ErrorMessage = new StringBuilder();

        try
        {
            // Only the app ID goes into the URL, but an empty module also sends the call to the
            // X-APP branch.
            if(!GLOBAL_SESSION.CURRENT_APPID.isEmpty() &&
                    !GLOBAL_SESSION.CURRENT_MODULE.isEmpty())
            {
                // The app ID is upper-cased, so "abc" and "ABC" reach the same path.
                String serverUrl = this.ServerURL +
                        "V1/LOCAL-GET/" +
                        GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

                ListMultimap<String, String> paramObject = ArrayListMultimap.create();
                paramObject.put("action", "SHAREDBRANCH");

                // The multimap that AddGlobalParams returns replaces the local one, so whatever it
                // returns is exactly what the request sends.
                paramObject = AddGlobalParams(paramObject, false);

                JSONObject dataObject = getMainPostObject();
                // A null reply is the only case that reaches the X-NULL branch below.
                JSONObject resultJSON = HttpRequestJSON(serverUrl, paramObject, dataObject.toString());

                if(resultJSON != null)
                {
                    // Success means CODE equals "0" exactly; "00" or " 0" take the error branch. A
                    // reply with no CODE key makes getString throw, which the catch reports as
                    // X-0013.
                    if (resultJSON.getString("CODE").equalsIgnoreCase("0"))
                    {
                        // get throws when RESULT is absent, so a successful reply without it ends
                        // in the catch. A RESULT that is not an array skips everything below: null
                        // is returned with no message and the local table is left as it was.
                        if (resultJSON.get("RESULT") instanceof JSONArray)
                        {
                            // The table is cleared before any record is converted, so an exception
                            // in the loop leaves it empty rather than holding the previous rows.
                            GLOBAL_SESSION.myDB.clearSYSBRSHARE();

                            List<SYSBRSHARE> items = new ArrayList<>();

                            if (resultJSON.has("RESULT") &&
                                    resultJSON.get("RESULT") instanceof JSONArray)
                            {
                                final JSONArray resultArray = resultJSON.getJSONArray("RESULT");

                                // getJSONObject throws on an element that is not an object, so one
                                // malformed element aborts the whole call through the catch, after
                                // the clear above.
                                for (int ai = 0; ai < resultArray.length(); ai++)
                                {
                                    JSONObject mObj = resultArray.getJSONObject(ai);
                                    if (mObj != null)
                                    {
                                        SYSBRSHARE item = JSONObjectConvert.JSON2SYSBRSHARE(mObj);
                                        items.add(item);
                                    }
                                }

                                if(!items.isEmpty())
                                {
                                    // With RESULT [A, B], A is returned while both are stored; an
                                    // empty array returns null and stores an empty list.
                                    result = items.get(0);
                                }

                                GLOBAL_SESSION.myDB.createSYSBRSHARES(items);
                            }
                        }
                    } else
                    {
                        // The CODE line is appended only after this check, so a reply missing
                        // MESSAGE throws here first and ErrorMessage then holds only the X-0013
                        // text.
                        if (!resultJSON.getString("MESSAGE").isEmpty())
                        {
                            // For CODE "5" and MESSAGE "Denied" this yields "CODE:
                            // <b>5</b><br>MESSAGE: <b>Denied</b>".
                            ErrorMessage.append("CODE: <b>").append(resultJSON.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append(resultJSON.getString("MESSAGE")).append("</b>");
                        } else
                        {
                            ErrorMessage.append("CODE: <b>").append(resultJSON.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                        }
                    }
                } else
                {
                    // Quotes ServerURL itself rather than the full request URL built above.
                    ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                    ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(this.ServerURL).append(")!!</b>").append(FailedResultTips);
                }
            } else
            {
                // Same text whether the app ID or the module was empty.
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
            }
        } catch (Exception ex)
        {
            // The exception is not rethrown; a null getMessage is appended as the text "null".
            ex.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
        }

        return result;
    }

    /**
     * Lists apps from the public endpoint, filtered by keyword, one page at a time. The result is
     * never null, so an empty list alone does not show failure; check ErrorMessage.
     */
    public List<GenApps> GetGenesisApps(String keyword, int page, int page_max, boolean use_pagination)
    {
        List<GenApps> result = new ArrayList<>();

        // This method never assigns a new ErrorMessage itself; the appends below add to whatever
        // the builder holds when it runs.
        ResetGlobals();

        try
        {
            // Built from HTTP_PROTOCOL and CLOUDHOST, not ServerURL, and needs no app ID;
            // HTTP_PROTOCOL must carry the scheme separator, since the host follows it directly.
            String serverURL = GLOBAL_SESSION.HTTP_PROTOCOL + GLOBAL_SESSION.CLOUDHOST + "/PUBLIC/";

            ListMultimap<String, String> paramObject = ArrayListMultimap.create();
            paramObject.put("action", "LISTAPPS");
            paramObject.put("keyword", keyword);
            // Numbers go as decimal text: page 2, page_max 20 and use_pagination true send page=2,
            // pagemax=20 and pagination=Y.
            paramObject.put("page", String.valueOf(page));
            paramObject.put("pagemax", String.valueOf(page_max));
            paramObject.put("pagination", (use_pagination ? "Y" : "N"));

            paramObject = AddGlobalParams(paramObject, false);

            JSONObject dataObject = getMainPostObject();
            JSONObject resultJSON = HttpRequestJSON(serverURL, paramObject, dataObject.toString());

            if (resultJSON != null)
            {
                if (resultJSON.getString("CODE").equalsIgnoreCase("0"))
                {
                    if (resultJSON.get("RESULT") instanceof JSONArray)
                    {
                        final JSONArray resultArray = resultJSON.getJSONArray("RESULT");

                        for (int ai = 0; ai < resultArray.length(); ai++)
                        {
                            JSONObject mObj = resultArray.getJSONObject(ai);
                            if (mObj != null)
                            {
                                // An element the converter turns into null is dropped silently, so
                                // the list can be shorter than RESULT.
                                GenApps units = JSONObjectConvert.JSON2GENAPP(mObj);
                                if (units != null)
                                {
                                    result.add(units);
                                }
                            }
                        }
                    }

                    // Runs only on CODE "0", after the list is built, and even when RESULT was not
                    // an array; it receives the whole reply.
                    SetGlobals(resultJSON);
                } else
                {
                    if (!resultJSON.getString("MESSAGE").isEmpty())
                    {
                        ErrorMessage.append("CODE: <b>").append(resultJSON.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(resultJSON.getString("MESSAGE")).append("</b>");
                    } else
                    {
                        ErrorMessage.append("CODE: <b>").append(resultJSON.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                    }
                }
            } else
            {
                ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                // Unlike the app-scoped calls, this message names CLOUDHOST, the base of this
                // request.
                ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(GLOBAL_SESSION.CLOUDHOST).append(")!!</b>").append(FailedResultTips);
            }
        } catch (Exception ex)
        {
            ex.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
        }

        return result;
    }
    /**
     * Same flow as GetGenesisApps with action LISTMRJURLS and an extra group filter; unlike the
     * no-argument overload it leaves the local database untouched.
     */
    public List<GENFORMURL> GetMRJFormURLS(String keyword, String group, int page, int page_max, boolean use_pagination)
    {
        List<GENFORMURL> result = new ArrayList<>();

        ResetGlobals();

        try
        {
            String serverURL = GLOBAL_SESSION.HTTP_PROTOCOL + GLOBAL_SESSION.CLOUDHOST + "/PUBLIC/";

            ListMultimap<String, String> paramObject = ArrayListMultimap.create();
            paramObject.put("action", "LISTMRJURLS");
            paramObject.put("keyword", keyword);
            // Sent under its own key next to keyword; both go as given.
            paramObject.put("group", group);
            paramObject.put("page", String.valueOf(page));
            paramObject.put("pagemax", String.valueOf(page_max));
            paramObject.put("pagination", (use_pagination ? "Y" : "N"));

            paramObject = AddGlobalParams(paramObject, false);

            JSONObject dataObject = getMainPostObject();
            JSONObject resultJSON = HttpRequestJSON(serverURL, paramObject, dataObject.toString());

            if (resultJSON != null)
            {
                if (resultJSON.getString("CODE").equalsIgnoreCase("0"))
                {
                    if (resultJSON.get("RESULT") instanceof JSONArray)
                    {
                        final JSONArray resultArray = resultJSON.getJSONArray("RESULT");

                        for (int ai = 0; ai < resultArray.length(); ai++)
                        {
                            JSONObject mObj = resultArray.getJSONObject(ai);
                            if (mObj != null)
                            {
                                // Non-object elements throw in getJSONObject before reaching the
                                // converter, ending the loop through the catch.
                                GENFORMURL units = JSONObjectConvert.JSON2GENFORMURL(mObj);
                                if (units != null)
                                {
                                    result.add(units);
                                }
                            }
                        }
                    }

                    // A caller that needs the paging values SetGlobals derives from the reply
                    // should read them after this returns, since the next call starts with
                    // ResetGlobals.
                    SetGlobals(resultJSON);
                } else
                {
                    if (!resultJSON.getString("MESSAGE").isEmpty())
                    {
                        ErrorMessage.append("CODE: <b>").append(resultJSON.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(resultJSON.getString("MESSAGE")).append("</b>");
                    } else
                    {
                        ErrorMessage.append("CODE: <b>").append(resultJSON.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                    }
                }
            } else
            {
                ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(GLOBAL_SESSION.CLOUDHOST).append(")!!</b>").append(FailedResultTips);
            }
        } catch (Exception ex)
        {
            ex.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
        }

        return result;
    }
    /**
     * Paged group listing with action LISTMRJGROUPS; there is no group filter, and nothing is
     * stored locally.
     */
    public List<GENFORMGROUP> GetMRJFormGroups(String keyword, int page, int page_max, boolean use_pagination)
    {
        List<GENFORMGROUP> result = new ArrayList<>();

        ResetGlobals();

        try
        {
            String serverURL = GLOBAL_SESSION.HTTP_PROTOCOL + GLOBAL_SESSION.CLOUDHOST + "/PUBLIC/";

            ListMultimap<String, String> paramObject = ArrayListMultimap.create();
            paramObject.put("action", "LISTMRJGROUPS");
            paramObject.put("keyword", keyword);
            paramObject.put("page", String.valueOf(page));
            paramObject.put("pagemax", String.valueOf(page_max));
            paramObject.put("pagination", (use_pagination ? "Y" : "N"));

            paramObject = AddGlobalParams(paramObject, false);

            JSONObject dataObject = getMainPostObject();
            JSONObject resultJSON = HttpRequestJSON(serverURL, paramObject, dataObject.toString());

            if (resultJSON != null)
            {
                if (resultJSON.getString("CODE").equalsIgnoreCase("0"))
                {
                    if (resultJSON.get("RESULT") instanceof JSONArray)
                    {
                        final JSONArray resultArray = resultJSON.getJSONArray("RESULT");

                        for (int ai = 0; ai < resultArray.length(); ai++)
                        {
                            JSONObject mObj = resultArray.getJSONObject(ai);
                            if (mObj != null)
                            {
                                // A null from the converter skips that element, as in the other
                                // list calls.
                                GENFORMGROUP units = JSONObjectConvert.JSON2GENFORMGROUP(mObj);
                                if (units != null)
                                {
                                    result.add(units);
                                }
                            }
                        }
                    }

                    // Reached only on success, so a failed page leaves whatever ResetGlobals set.
                    SetGlobals(resultJSON);

                } else
                {
                    if (!resultJSON.getString("MESSAGE").isEmpty())
                    {
                        ErrorMessage.append("CODE: <b>").append(resultJSON.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(resultJSON.getString("MESSAGE")).append("</b>");
                    } else
                    {
                        ErrorMessage.append("CODE: <b>").append(resultJSON.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                    }
                }
            } else
            {
                ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(GLOBAL_SESSION.CLOUDHOST).append(")!!</b>").append(FailedResultTips);
            }
        } catch (Exception ex)
        {
            ex.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
        }

        return result;
    }

    /**
     * Fetches the whole form-link list, tagged with APP_VERSION, and makes the local MRJ form-link
     * table match it.
     */
    public List<GENFORMURL> GetMRJFormURLS()
    {
        List<GENFORMURL> result = new ArrayList<>();

        ResetGlobals();

        try
        {
            String serverURL = GLOBAL_SESSION.HTTP_PROTOCOL + GLOBAL_SESSION.CLOUDHOST + "/PUBLIC/";

            ListMultimap<String, String> paramObject = ArrayListMultimap.create();
            paramObject.put("action", "LISTMRJURLS");
            // version replaces keyword and paging here: no page or pagemax is sent and pagination
            // is "N".
            paramObject.put("version", GLOBAL_SESSION.APP_VERSION);
            paramObject.put("pagination", "N");

            paramObject = AddGlobalParams(paramObject, false);

            JSONObject dataObject = getMainPostObject();
            JSONObject resultJSON = HttpRequestJSON(serverURL, paramObject, dataObject.toString());

            if (resultJSON != null)
            {
                if (resultJSON.getString("CODE").equalsIgnoreCase("0"))
                {
                    if (resultJSON.get("RESULT") instanceof JSONArray)
                    {
                        final JSONArray resultArray = resultJSON.getJSONArray("RESULT");

                        for (int ai = 0; ai < resultArray.length(); ai++)
                        {
                            JSONObject mObj = resultArray.getJSONObject(ai);
                            if (mObj != null)
                            {
                                GENFORMURL units = JSONObjectConvert.JSON2GENFORMURL(mObj);
                                if (units != null)
                                {
                                    result.add(units);
                                }
                            }
                        }
                    }

                    SetGlobals(resultJSON);

                    // Clear then create, so the table holds exactly this reply; an empty or
                    // non-array RESULT still empties it. A failed or null reply never gets here
                    // and leaves the table unchanged.
                    GLOBAL_SESSION.myDB.clearMRJFormLinks();
                    // The caller receives the same list that was stored.
                    GLOBAL_SESSION.myDB.createMRJFormLinks(result);

                } else
                {
                    if (!resultJSON.getString("MESSAGE").isEmpty())
                    {
                        ErrorMessage.append("CODE: <b>").append(resultJSON.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(resultJSON.getString("MESSAGE")).append("</b>");
                    } else
                    {
                        ErrorMessage.append("CODE: <b>").append(resultJSON.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                    }
                }
            } else
            {
                ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(GLOBAL_SESSION.CLOUDHOST).append(")!!</b>").append(FailedResultTips);
            }
        } catch (Exception ex)
        {
            ex.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
        }

        return result;
    }

    /**
     * Fetches every form group for APP_VERSION and replaces the local MRJ form-group table with
     * it.
     */
    public List<GENFORMGROUP> GetMRJFormGroups()
    {
        List<GENFORMGROUP> result = new ArrayList<>();

        ResetGlobals();

        try
        {
            String serverURL = GLOBAL_SESSION.HTTP_PROTOCOL + GLOBAL_SESSION.CLOUDHOST + "/PUBLIC/";

            ListMultimap<String, String> paramObject = ArrayListMultimap.create();
            paramObject.put("action", "LISTMRJGROUPS");
            paramObject.put("version", GLOBAL_SESSION.APP_VERSION);
            paramObject.put("pagination", "N");

            paramObject = AddGlobalParams(paramObject, false);

            JSONObject dataObject = getMainPostObject();
            JSONObject resultJSON = HttpRequestJSON(serverURL, paramObject, dataObject.toString());

            if (resultJSON != null)
            {
                if (resultJSON.getString("CODE").equalsIgnoreCase("0"))
                {
                    if (resultJSON.get("RESULT") instanceof JSONArray)
                    {
                        final JSONArray resultArray = resultJSON.getJSONArray("RESULT");

                        for (int ai = 0; ai < resultArray.length(); ai++)
                        {
                            JSONObject mObj = resultArray.getJSONObject(ai);
                            if (mObj != null)
                            {
                                GENFORMGROUP units = JSONObjectConvert.JSON2GENFORMGROUP(mObj);
                                if (units != null)
                                {
                                    result.add(units);
                                }
                            }
                        }
                    }

                    SetGlobals(resultJSON);

                    // SetGlobals runs first, so if storing throws, the globals already reflect
                    // this reply and the caller gets the full list plus an X-0013 message.
                    GLOBAL_SESSION.myDB.clearMRJFormGroups();
                    GLOBAL_SESSION.myDB.createMRJFormGroups(result);

                } else
                {
                    if (!resultJSON.getString("MESSAGE").isEmpty())
                    {
                        ErrorMessage.append("CODE: <b>").append(resultJSON.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(resultJSON.getString("MESSAGE")).append("</b>");
                    } else
                    {
                        ErrorMessage.append("CODE: <b>").append(resultJSON.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                    }
                }
            } else
            {
                ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(GLOBAL_SESSION.CLOUDHOST).append(")!!</b>").append(FailedResultTips);
            }
        } catch (Exception ex)
        {
            ex.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
        }

        return result;
    }

    /**
     * Asks the public endpoint for the "APP" action on one apk, identified by DEVICEID, and
     * returns the reply object as is. Neither CODE nor RESULT is checked, so the caller must
     * inspect the reply itself; null comes back after an exception.
     */
    public JSONObject GetAPKDetails(String apk)
    {
        JSONObject result = null;

        // Re-created here, not through ResetGlobals; only the catch below ever writes to it.
        ErrorMessage = new StringBuilder();
        try
        {
            String serverURL = GLOBAL_SESSION.HTTP_PROTOCOL + GLOBAL_SESSION.CLOUDHOST + "/PUBLIC/";

            ListMultimap<String, String> paramObject = ArrayListMultimap.create();
            paramObject.put("action", "APP");
            paramObject.put("deviceid", GLOBAL_SESSION.DEVICEID);
            paramObject.put("apk", apk);

            // Goes through HttpRequest with no body and without AddGlobalParams, unlike every
            // other call here; a server-side error therefore leaves ErrorMessage empty.
            result = HttpRequest(serverURL, paramObject);
        } catch (Exception ex)
        {
            ex.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
        }

        return result;
    }

    /**
     * Pages through the app-scoped CODEMASTER entries of one codeType. The list is never null;
     * nothing is stored locally, and neither ResetGlobals nor SetGlobals is called, so paging
     * state from earlier calls is left as it was.
     */
    public List<CodeMaster> GetCodeMasters(String codeType, int page, int page_max, boolean use_pagination)
    {
        List<CodeMaster> result = new ArrayList<>();
        ErrorMessage = new StringBuilder();

        try
        {
            // Same precondition as GetSYSBRSHARE: both values must be non-empty or X-APP is
            // reported and an empty list is returned.
            if(!GLOBAL_SESSION.CURRENT_APPID.isEmpty() &&
                    !GLOBAL_SESSION.CURRENT_MODULE.isEmpty())
            {
                String serverUrl = this.ServerURL +
                        "V1/LOCAL-GET/" +
                        GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

                ListMultimap<String, String> paramObject = ArrayListMultimap.create();
                paramObject.put("action", "CODEMASTER");
                // codeType is sent unchanged; matching it to entries happens on the server.
                paramObject.put("codetype", codeType);
                paramObject.put("page", String.valueOf(page));
                paramObject.put("pagemax", String.valueOf(page_max));
                paramObject.put("pagination", (use_pagination ? "Y" : "N"));

                paramObject = AddGlobalParams(paramObject, false);

                JSONObject dataObject = getMainPostObject();
                JSONObject resultJSON = HttpRequestJSON(serverUrl, paramObject, dataObject.toString());

                if(resultJSON != null)
                {
                    if (resultJSON.getString("CODE").equalsIgnoreCase("0"))
                    {
                        if (resultJSON.get("RESULT") instanceof JSONArray)
                        {
                            final JSONArray resultArray = resultJSON.getJSONArray("RESULT");

                            for (int ai = 0; ai < resultArray.length(); ai++)
                            {
                                JSONObject mObj = resultArray.getJSONObject(ai);
                                if (mObj != null)
                                {
                                    // Null conversions are skipped, so fewer entries than RESULT
                                    // elements can come back.
                                    CodeMaster units = JSONObjectConvert.JSON2CODEMASTER(mObj);
                                    if (units != null)
                                    {
                                        result.add(units);
                                    }
                                }
                            }
                        }
                    } else
                    {
                        if (!resultJSON.getString("MESSAGE").isEmpty())
                        {
                            ErrorMessage.append("CODE: <b>").append(resultJSON.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append(resultJSON.getString("MESSAGE")).append("</b>");
                        } else
                        {
                            ErrorMessage.append("CODE: <b>").append(resultJSON.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                        }
                    }
                } else
                {
                    ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                    // Names ServerURL, the base of this app-scoped request.
                    ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(this.ServerURL).append(")!!</b>").append(FailedResultTips);
                }
            } else
            {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
            }
        } catch (Exception ex)
        {
            ex.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
        }

        return result;
    }
    /**
     * Identical to the overload above except that orderBy is sent as order_by, unchanged; applying
     * it happens on the server.
     */
    public List<CodeMaster> GetCodeMasters(String codeType, String orderBy, int page, int page_max, boolean use_pagination)
    {
        List<CodeMaster> result = new ArrayList<>();
        ErrorMessage = new StringBuilder();

        try
        {
            if(!GLOBAL_SESSION.CURRENT_APPID.isEmpty() &&
                    !GLOBAL_SESSION.CURRENT_MODULE.isEmpty())
            {
                String serverUrl = this.ServerURL +
                        "V1/LOCAL-GET/" +
                        GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

                ListMultimap<String, String> paramObject = ArrayListMultimap.create();
                paramObject.put("action", "CODEMASTER");
                paramObject.put("codetype", codeType);
                // Added alongside, not instead of, the paging keys, so ordering and paging are
                // combined in one request.
                paramObject.put("order_by", orderBy);
                paramObject.put("page", String.valueOf(page));
                paramObject.put("pagemax", String.valueOf(page_max));
                paramObject.put("pagination", (use_pagination ? "Y" : "N"));

                paramObject = AddGlobalParams(paramObject, false);

                JSONObject dataObject = getMainPostObject();
                JSONObject resultJSON = HttpRequestJSON(serverUrl, paramObject, dataObject.toString());

                if(resultJSON != null)
                {
                    if (resultJSON.getString("CODE").equalsIgnoreCase("0"))
                    {
                        if (resultJSON.get("RESULT") instanceof JSONArray)
                        {
                            final JSONArray resultArray = resultJSON.getJSONArray("RESULT");

                            for (int ai = 0; ai < resultArray.length(); ai++)
                            {
                                JSONObject mObj = resultArray.getJSONObject(ai);
                                if (mObj != null)
                                {
                                    CodeMaster units = JSONObjectConvert.JSON2CODEMASTER(mObj);
                                    if (units != null)
                                    {
                                        result.add(units);
                                    }
                                }
                            }
                        }
                    } else
                    {
                        if (!resultJSON.getString("MESSAGE").isEmpty())
                        {
                            ErrorMessage.append("CODE: <b>").append(resultJSON.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append(resultJSON.getString("MESSAGE")).append("</b>");
                        } else
                        {
                            ErrorMessage.append("CODE: <b>").append(resultJSON.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                        }
                    }
                } else
                {
                    ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                    // The result list stays empty in this branch and in every error branch of this
                    // method.
                    ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(this.ServerURL).append(")!!</b>").append(FailedResultTips);
                }
            } else
            {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
            }
        } catch (Exception ex)
        {
            // Entries converted before an exception stay in the returned list, so a partial list
            // can come back together with an X-0013 message.
            ex.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
        }

        return result;
    }

}
