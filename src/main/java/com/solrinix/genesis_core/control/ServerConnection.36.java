/*
 * Fetches branches, companies and VIP member records from a remote JSON service and turns them
 * into model objects. Every public method follows the same path: it calls ResetGlobals and then
 * requires a non-empty current app id and module from GLOBAL_SESSION. It then builds a parameter
 * multimap with an action name, sends it through HttpRequestJSON to a V1 path keyed by the
 * upper-cased app id, and reads CODE, MESSAGE and RESULT from the reply. RESULT elements are
 * decoded one by one through JSONObjectConvert; single branch and company lookups also write what
 * they decode into GLOBAL_SESSION.myDB, and VIP calls pass the whole reply to SetGlobals. Failures
 * never reach the caller as exceptions: they are appended as small HTML fragments to the shared
 * ErrorMessage builder.
 */
package com.solrinix.genesis_core.control;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.solrinix.genesis_core.model.SysBranch;
import com.solrinix.genesis_core.model.SysCompany;
import com.solrinix.genesis_core.model.VIPMembers;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All methods append to the same ErrorMessage, which is an unsynchronized StringBuilder, so
 * concurrent calls on one instance would interleave their messages in it.
 */
@SuppressWarnings({ "WeakerAccess", "ConstantConditions", "SpellCheckingInspection" })
public class ServerConnection {

    // Base address that every request path is appended to by plain string concatenation, so it
    // must already end with the path separator; a base ending in "/api/" with app id "shop1" gives
    // a path ending "/api/V1/LOCAL-GET/SHOP1/". It is also echoed inside the X-NULL message.
    public String ServerURL;
    // Extra text appended after the X-NULL message whenever HttpRequestJSON returns null; the
    // reference is final, and no method here writes to its contents.
    public final StringBuilder FailedResultTips = new StringBuilder();
    // Holds a call's failure report as fragments shaped CODE: <b>…</b><br>MESSAGE: <b>…</b>. List
    // methods return an empty list both on failure and for a genuinely empty result, so this
    // builder is the only way to tell the two apart.
    public StringBuilder ErrorMessage = new StringBuilder();

    //URL: V1/LOCAL-GET/{APPID}/
    //Get Branches
    public List<SysBranch> GetBranches(int Page, int PageMax, boolean Pagination) {
        // The list is created before the try so that every exit, the catch included, returns a
        // non-null list holding whatever was decoded before a failure.
        List<SysBranch> LIST = new ArrayList<>();
        // Called first, ahead of the app-id guard, so whatever it prepares is in place even when
        // the method returns early.
        ResetGlobals();
        JSONObject Obj;
        try {
            // Both values must be non-empty; a null for either throws inside the try and is
            // reported as X-0013 rather than X-APP.
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                return LIST;
            }
            // The app id is upper-cased before it enters the path, so "shop1" and "SHOP1" reach
            // the same endpoint.
            String URL = ServerURL + "V1/LOCAL-GET/"
                    + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
            // Guava's ArrayListMultimap keeps duplicate keys and null values; the integers are
            // stored as decimal strings, so Page 3 becomes "3", and the boolean becomes "Y" or
            // "N".
            ListMultimap<String, String> Parameter = ArrayListMultimap.create();
            Parameter.put("action", "BRANCHES");
            Parameter.put("page", String.valueOf(Page));
            Parameter.put("pagemax", String.valueOf(PageMax));
            Parameter.put("pagination", (Pagination ? "Y" : "N"));
            //Get Exec
            Obj = HttpRequestJSON(URL, AddGlobalParams(Parameter, false), getMainPostObject().toString());
            // A null reply is checked before any getString call, which would otherwise throw a
            // NullPointerException and be reported as X-0013.
            if (Obj == null) {
                ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
                return LIST;
            }

            // CODE must exist as a string, or getString throws and the catch reports X-0013; only
            // "0", compared ignoring case, counts as success.
            if (Obj.getString("CODE").equalsIgnoreCase("0")) {
                // On success, a RESULT that is not an array, such as an object or JSON null,
                // leaves the list empty with no error text, while a missing RESULT key throws into
                // the catch.
                if (Obj.get("RESULT") instanceof JSONArray) {
                    JSONArray dataArr = Obj.getJSONArray("RESULT");

                    // Elements are decoded in array order, so the list keeps the server's
                    // ordering. An element that is not an object makes getJSONObject throw, which
                    // ends the loop with the earlier elements already in the list.
                    for (int i = 0; i < dataArr.length(); i++) {
                        //Single JSON Object
                        JSONObject data = dataArr.getJSONObject(i);

                        if (data != null) {
                            //Deserialize JSON
                            SysBranch OBJECT = JSONObjectConvert.JSON2BRANCH(data);
                            // Whatever JSON2BRANCH returns is added as it is, with no null check
                            // on the converted object.
                            LIST.add(OBJECT);
                        }
                    }
                }

            } else if (!Obj.getString("MESSAGE").isEmpty()) {
                // Reached only when CODE is not "0" and MESSAGE exists as a non-empty string; a
                // missing MESSAGE key throws instead and is reported as X-0013 with the JSON
                // library's message.
                ErrorMessage.append("CODE: <b>").append(Obj.getString("CODE")).append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append(Obj.getString("MESSAGE")).append("</b>");
            } else {
                // Reached only when MESSAGE is present but empty, so a generic cloud text takes
                // its place while the server's CODE is still shown.
                ErrorMessage.append("CODE: <b>").append(Obj.getString("CODE")).append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
            // Nothing is rethrown; the exception's message, which may be null and then appends as
            // "null", becomes the MESSAGE part.
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
        }
        return LIST;
    }

    //URL: V1/LOCAL-GET/{APPID}/
    //Find Branches by keyword
    public List<SysBranch> GetBranches(String Keyword, int Page, int PageMax, boolean Pagination) {
        // Same flow as the paged listing, with an extra keyword under the same BRANCHES action. A
        // null Keyword is stored in the multimap as it is, and how it is sent is left to
        // AddGlobalParams.
        List<SysBranch> LIST = new ArrayList<>();
        ResetGlobals();
        JSONObject Obj;
        try {
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                return LIST;
            }
            // The endpoint is identical to the paged listing; only the parameters tell the server
            // this is a search.
            String URL = ServerURL + "V1/LOCAL-GET/"
                    + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
            ListMultimap<String, String> Parameter = ArrayListMultimap.create();
            Parameter.put("action", "BRANCHES");
            Parameter.put("keyword", Keyword);
            Parameter.put("page", String.valueOf(Page));
            Parameter.put("pagemax", String.valueOf(PageMax));
            Parameter.put("pagination", (Pagination ? "Y" : "N"));
            //Get Exec
            Obj = HttpRequestJSON(URL, AddGlobalParams(Parameter, false), getMainPostObject().toString());
            if (Obj == null) {
                ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
                return LIST;
            }

            if (Obj.getString("CODE").equalsIgnoreCase("0")) {
                if (Obj.get("RESULT") instanceof JSONArray) {
                    JSONArray dataArr = Obj.getJSONArray("RESULT");

                    // Results are decoded in server order and returned only; unlike the
                    // single-branch lookup, nothing is written to myDB.
                    for (int i = 0; i < dataArr.length(); i++) {
                        //Single JSON Object
                        JSONObject data = dataArr.getJSONObject(i);

                        if (data != null) {
                            //Deserialize JSON
                            SysBranch OBJECT = JSONObjectConvert.JSON2BRANCH(data);
                            LIST.add(OBJECT);
                        }
                    }
                }
            } else if (!Obj.getString("MESSAGE").isEmpty()) {
                ErrorMessage.append("CODE: <b>").append(Obj.getString("CODE")).append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append(Obj.getString("MESSAGE")).append("</b>");
            } else {
                ErrorMessage.append("CODE: <b>").append(Obj.getString("CODE")).append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
        }
        return LIST;
    }

    //URL: V1/LOCAL-GET/{APPID}/
    //Find Branch by code
    public SysBranch GetBranch(String BranchCode) {
        // Looks up one branch by code and saves it locally. The result is null on every failure
        // path except an exception raised after a branch was already decoded; in that case that
        // branch is returned alongside the X-0013 message.
        SysBranch Branch = null;
        ResetGlobals();
        JSONObject Obj;
        try {
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                return Branch;
            }
            String URL = ServerURL + "V1/LOCAL-GET/"
                    + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
            ListMultimap<String, String> Parameter = ArrayListMultimap.create();
            // Reuses the BRANCHES action; only branch_code distinguishes this lookup from the
            // listings, and no paging values are sent.
            Parameter.put("action", "BRANCHES");
            Parameter.put("branch_code", BranchCode);
            //Get Exec
            Obj = HttpRequestJSON(URL, AddGlobalParams(Parameter, false), getMainPostObject().toString());
            if (Obj == null) {
                ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
                return null;
            }

            if (Obj.getString("CODE").equalsIgnoreCase("0")) {
                if (Obj.get("RESULT") instanceof JSONArray) {
                    JSONArray dataArr = Obj.getJSONArray("RESULT");

                    // Every element is decoded and saved, but Branch is overwritten each time.
                    // With two elements, both are written to myDB and the second is returned; an
                    // empty RESULT array returns null with no error text.
                    for (int i = 0; i < dataArr.length(); i++) {
                        //Single JSON Object
                        JSONObject data = dataArr.getJSONObject(i);

                        if (data != null) {
                            //Deserialize JSON
                            Branch = JSONObjectConvert.JSON2BRANCH(data);
                            // Only a non-null conversion is saved, yet a null from JSON2BRANCH
                            // still replaces any earlier branch as the return value.
                            if (Branch != null) {
                                //Data Saving.
                                GLOBAL_SESSION.myDB.updateSysBranch(Branch);
                            }
                        }
                    }
                }
            } else if (!Obj.getString("MESSAGE").isEmpty()) {
                ErrorMessage.append("CODE: <b>").append(Obj.getString("CODE")).append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append(Obj.getString("MESSAGE")).append("</b>");
                return null;
            } else {
                ErrorMessage.append("CODE: <b>").append(Obj.getString("CODE")).append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                return null;
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
        }
        return Branch;
    }

    //URL: V1/LOCAL-GET/{APPID}/
    //Find Company by code
    public SysCompany GetCompany(String CompanyCode) {
        // Company counterpart of GetBranch: it sends action COMPANY with co_code, writes each
        // decoded company through updateSysCompany and returns the last one.
        SysCompany Company = null;
        ResetGlobals();
        JSONObject Obj;
        try {
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                return Company;
            }
            String URL = ServerURL + "V1/LOCAL-GET/"
                    + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
            ListMultimap<String, String> Parameter = ArrayListMultimap.create();
            Parameter.put("action", "COMPANY");
            Parameter.put("co_code", CompanyCode);
            //Get Exec
            Obj = HttpRequestJSON(URL, AddGlobalParams(Parameter, false), getMainPostObject().toString());
            if (Obj == null) {
                ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
                return null;
            }

            if (Obj.getString("CODE").equalsIgnoreCase("0")) {
                if (Obj.get("RESULT") instanceof JSONArray) {
                    JSONArray dataArr = Obj.getJSONArray("RESULT");
                    // If updateSysCompany throws, the loop stops there and the company already
                    // assigned is returned with an X-0013 message, so a returned company does not
                    // prove it was saved.
                    for (int i = 0; i < dataArr.length(); i++) {
                        //Single JSON Object
                        JSONObject data = dataArr.getJSONObject(i);
                        if (data != null) {
                            //Deserialize JSON
                            Company = JSONObjectConvert.JSON2COMPANY(data);
                            if (Company != null) {
                                //Data Saving.
                                GLOBAL_SESSION.myDB.updateSysCompany(Company);
                            }
                        }
                    }
                }
            } else if (!Obj.getString("MESSAGE").isEmpty()) {
                ErrorMessage.append("CODE: <b>").append(Obj.getString("CODE")).append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append(Obj.getString("MESSAGE")).append("</b>");
                return null;
            } else {
                ErrorMessage.append("CODE: <b>").append(Obj.getString("CODE")).append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                return null;
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
        }
        return Company;
    }

    //URL: V1/GET-VIP/{APPID}/
    //Find VIP Member by code
    public VIPMembers GetVIPMemberCode(String Code, String BranchCode, String BranchCategory) {
        // Looks up a VIP member by code on the GET-VIP path; nothing is written to the local
        // database, and the last decoded element of RESULT is returned.
        VIPMembers Member = null;
        ResetGlobals();
        JSONObject Obj;
        try {
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                return Member;
            }
            // VIP calls use the GET-VIP path instead of LOCAL-GET, with the same upper-cased app
            // id segment.
            String URL = ServerURL + "V1/GET-VIP/"
                    + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
            ListMultimap<String, String> Parameter = ArrayListMultimap.create();
            // The lookup value and branch_category are sent under the VIPMEMBERS action; the three
            // single-member lookups differ only in the key name that carries the value.
            Parameter.put("action", "VIPMEMBERS");
            Parameter.put("code", Code);
            Parameter.put("branch_category", BranchCategory);
            //Get Exec
            Obj = HttpRequestJSON(URL, AddGlobalParams(Parameter, false), getMainPostObject().toString());
            if (Obj == null) {
                ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
                return null;
            }

            // With several matching elements, Member ends as the last one decoded; an empty array
            // leaves it null with no error text.
            if (Obj.getString("CODE").equalsIgnoreCase("0")) {
                if (Obj.get("RESULT") instanceof JSONArray) {
                    JSONArray dataArr = Obj.getJSONArray("RESULT");
                    for (int i = 0; i < dataArr.length(); i++) {
                        //Single JSON Object
                        JSONObject data = dataArr.getJSONObject(i);
                        if (data != null) {
                            //Deserialize JSON
                            Member = JSONObjectConvert.JSON2VIP_MEM(data);
                        }
                    }
                }
            } else if (!Obj.getString("MESSAGE").isEmpty()) {
                ErrorMessage.append("CODE: <b>").append(Obj.getString("CODE")).append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append(Obj.getString("MESSAGE")).append("</b>");
            } else {
                // After this if-else chain, the whole reply goes to SetGlobals on both success and
                // server-error replies. It is skipped when the reply is null, when the app id is
                // missing, or when reading the reply threw first.
                ErrorMessage.append("CODE: <b>").append(Obj.getString("CODE")).append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
            }

            //Data Settings
            SetGlobals(Obj);
        } catch (Exception ex) {
            // Because SetGlobals runs at the end of the try, an exception while reading CODE,
            // MESSAGE or RESULT skips it.
            ex.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
        }
        return Member;
    }

    //URL: V1/GET-VIP/{APPID}/
    //Find VIP Member by card number
    public VIPMembers GetVIPMemberCard(String CardNo, String BranchCode, String BranchCategory) {
        // Same flow as the code lookup, keyed by card number under cardno. The caller gets null
        // both when nothing matches and when the request failed, and only ErrorMessage tells
        // which.
        VIPMembers Member = null;
        ResetGlobals();
        JSONObject Obj;
        try {
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                return Member;
            }
            String URL = ServerURL + "V1/GET-VIP/"
                    + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
            ListMultimap<String, String> Parameter = ArrayListMultimap.create();
            Parameter.put("action", "VIPMEMBERS");
            Parameter.put("cardno", CardNo);
            Parameter.put("branch_category", BranchCategory);
            //Get Exec
            Obj = HttpRequestJSON(URL, AddGlobalParams(Parameter, false), getMainPostObject().toString());
            if (Obj == null) {
                ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
                return null;
            }

            // This is the only path that can set Member: CODE "0" with RESULT as an array
            // containing at least one object.
            if (Obj.getString("CODE").equalsIgnoreCase("0")) {
                if (Obj.get("RESULT") instanceof JSONArray) {
                    JSONArray dataArr = Obj.getJSONArray("RESULT");

                    for (int i = 0; i < dataArr.length(); i++) {
                        //Single JSON Object
                        JSONObject data = dataArr.getJSONObject(i);
                        if (data != null) {
                            //Deserialize JSON
                            Member = JSONObjectConvert.JSON2VIP_MEM(data);
                        }
                    }
                }
            } else if (!Obj.getString("MESSAGE").isEmpty()) {
                ErrorMessage.append("CODE: <b>").append(Obj.getString("CODE")).append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append(Obj.getString("MESSAGE")).append("</b>");
            } else {
                ErrorMessage.append("CODE: <b>").append(Obj.getString("CODE")).append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
            }
            //Data Settings
            SetGlobals(Obj);
        } catch (Exception ex) {
            ex.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
        }
        return Member;
    }

    //URL: V1/GET-VIP/{APPID}/
    //Find VIP Member by VIP number
    public VIPMembers GetVIPMember(String VIPNumber, String BranchCode, String BranchCategory) {
        // Lookup keyed by VIP number under vipnum; it shares its response handling and the
        // trailing SetGlobals step with the other two VIP lookups.
        VIPMembers Member = null;
        ResetGlobals();
        JSONObject Obj;
        try {
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                return Member;
            }
            String URL = ServerURL + "V1/GET-VIP/"
                    + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
            ListMultimap<String, String> Parameter = ArrayListMultimap.create();
            Parameter.put("action", "VIPMEMBERS");
            Parameter.put("vipnum", VIPNumber);
            Parameter.put("branch_category", BranchCategory);
            //Get Exec
            Obj = HttpRequestJSON(URL, AddGlobalParams(Parameter, false), getMainPostObject().toString());
            if (Obj == null) {
                ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
                return null;
            }

            if (Obj.getString("CODE").equalsIgnoreCase("0")) {
                if (Obj.get("RESULT") instanceof JSONArray) {
                    JSONArray dataArr = Obj.getJSONArray("RESULT");
                    for (int i = 0; i < dataArr.length(); i++) {
                        //Single JSON Object
                        JSONObject data = dataArr.getJSONObject(i);

                        // A later element overwrites an earlier one, so only the last member
                        // survives.
                        if (data != null) {
                            //Deserialize JSON
                            Member = JSONObjectConvert.JSON2VIP_MEM(data);
                        }
                    }
                }
            } else if (!Obj.getString("MESSAGE").isEmpty()) {
                ErrorMessage.append("CODE: <b>").append(Obj.getString("CODE")).append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append(Obj.getString("MESSAGE")).append("</b>");
            } else {
                ErrorMessage.append("CODE: <b>").append(Obj.getString("CODE")).append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
            }
            //Data Settings
            SetGlobals(Obj);
        } catch (Exception ex) {
            ex.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
        }
        return Member;
    }

    //URL: V1/GET-VIP/{APPID}/
    //Find VIP Members list
    public List<VIPMembers> GetVIPMembers(String Keyword, String BranchCode, String BranchCategory, String MemberCo, String MemberBranch, int Page, int PageMax, boolean Pagination) {
        // Lists VIP members one page at a time, filtered by keyword, member company, member branch
        // and branch category. Like the other VIP calls, it hands the reply to SetGlobals, which
        // the branch listings do not.
        List<VIPMembers> LIST = new ArrayList<>();
        ResetGlobals();
        JSONObject Obj;
        try {
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                return LIST;
            }
            String URL = ServerURL + "V1/GET-VIP/"
                    + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
            ListMultimap<String, String> Parameter = ArrayListMultimap.create();
            Parameter.put("action", "VIPMEMBERS");
            Parameter.put("keyword", Keyword);
            // Each filter is its own key and may be null; the paging keys follow, so Page 1,
            // PageMax 20 and Pagination true store page "1", pagemax "20" and pagination "Y".
            Parameter.put("vip_co", MemberCo);
            Parameter.put("vip_branch", MemberBranch);
            Parameter.put("branch_category", BranchCategory);
            Parameter.put("page", String.valueOf(Page));
            Parameter.put("pagemax", String.valueOf(PageMax));
            Parameter.put("pagination", (Pagination ? "Y" : "N"));
            //Get Exec
            Obj = HttpRequestJSON(URL, AddGlobalParams(Parameter, false), getMainPostObject().toString());
            // A null reply returns the empty list before SetGlobals, so that step runs only when
            // the server answered.
            if (Obj == null) {
                ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
                return LIST;
            }

            if (Obj.getString("CODE").equalsIgnoreCase("0")) {
                if (Obj.get("RESULT") instanceof JSONArray) {
                    JSONArray dataArr = Obj.getJSONArray("RESULT");
                    for (int i = 0; i < dataArr.length(); i++) {
                        //Single JSON Object
                        JSONObject data = dataArr.getJSONObject(i);
                        if (data != null) {
                            //Deserialize JSON
                            VIPMembers Member = JSONObjectConvert.JSON2VIP_MEM(data);
                            // The list grows in RESULT order; an exception on a later element
                            // returns the members decoded so far together with the X-0013 message.
                            LIST.add(Member);
                        }
                    }
                }
            } else if (!Obj.getString("MESSAGE").isEmpty()) {
                ErrorMessage.append("CODE: <b>").append(Obj.getString("CODE")).append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append(Obj.getString("MESSAGE")).append("</b>");
            } else {
                ErrorMessage.append("CODE: <b>").append(Obj.getString("CODE")).append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
            }
            //Data Settings
            SetGlobals(Obj);
        } catch (Exception ex) {
            ex.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
        }
        return LIST;
    }

}
