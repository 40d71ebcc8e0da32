/*
 * Wraps server requests for debtor and creditor records. Each public method builds a service URL
 * from ServerURL, a version path and the upper-cased session app id, and fills a multimap of form
 * parameters with an action name and its arguments. It then hands these to HttpRequestJSON
 * together with AddGlobalParams and getMainPostObject. Every reply is read the same way: CODE "0"
 * means success and RESULT holds an array of objects converted by JSONObjectConvert, while any
 * other CODE carries a MESSAGE. Failures never throw; they return null, an empty list or a partly
 * filled object and leave a code and message behind. Every method calls ResetGlobals first, and
 * the three search methods also pass each reply to SetGlobals.
 */
package com.solrinix.genesis_core.control;

import android.util.SparseArray;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.solrinix.genesis_core.model.CRDMASTER;
import com.solrinix.genesis_core.model.DEBBalance;
import com.solrinix.genesis_core.model.DEBContact;
import com.solrinix.genesis_core.model.DEBMaster;
import com.solrinix.genesis_core.model.DEBStatement;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The error code tells where a failed call stopped: X-APP when the session app id or module is
 * empty, X-NULL when no reply object came back, X-0013 when any exception is thrown inside the try
 * block, and otherwise the server's own CODE. Because org.json get and getString throw when a key
 * is absent, a reply lacking CODE, or lacking RESULT on success or MESSAGE on failure, ends up as
 * X-0013 rather than as a server error.
 */
public class ServerConnection {

    /* VARIABLES */
    public String ServerURL;

    /**
     * Appended as is after the X-NULL message in every method that writes to ErrorMessage
     * (DEB_CALC_BALANCE does not). Being final, it cannot be reassigned, only edited in place.
     */
    public final StringBuilder FailedResultTips = new StringBuilder();

    /**
     * Holds HTML-marked text for the caller to display, with bold tags around each value and a br
     * between the code and the message. The methods here only append to it, only on failure paths,
     * and none of them clears it directly.
     */
    public StringBuilder ErrorMessage = new StringBuilder();

    /*  DEBTOR MODULE */
    public DEBMaster GetDebtor_ByCell(String cellValue) {
        // Looks up one debtor by cellphone through the LOCAL-GET endpoint; all the other lookups
        // use LOCAL-ACCOUNTS. The result stays null unless a successful reply carries a RESULT
        // array with at least one object.
        ResetGlobals();
        DEBMaster oDebtor = null;
        try {
            // Both session values must be non-empty. If either is null, the isEmpty call throws
            // inside the try and is reported as X-0013 instead of X-APP.
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                // ServerURL is concatenated as it stands, so it needs its own trailing separator:
                // with an app id of "abc" the URL ends in V1/LOCAL-GET/ABC/.
                String SERVICE_URL = ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                ListMultimap<String, String> oPost = ArrayListMultimap.create();
                oPost.put("action", "DEBTOR");
                oPost.put("cellphone", cellValue);

                // Every call here passes false as the second argument of AddGlobalParams and the
                // text form of getMainPostObject() as the third. A null return is treated as no
                // reply at all.
                JSONObject oData = HttpRequestJSON(SERVICE_URL, AddGlobalParams(oPost, false), getMainPostObject().toString());
                if (oData != null) {
                    // CODE is read as a string, so a numeric 0 in the reply passes too, because
                    // Android's getString coerces numbers to text.
                    if (oData.getString("CODE").equalsIgnoreCase("0")) {

                        // If RESULT is present but not an array, nothing is converted and no error
                        // text is added, so the caller gets null with no new message.
                        if (oData.get("RESULT") instanceof JSONArray) {
                            JSONArray jsonArray = oData.getJSONArray("RESULT");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonRequestObject = jsonArray.getJSONObject(i);
                                if (jsonRequestObject != null) {
                                    // Each element overwrites oDebtor, so the last one wins: a
                                    // RESULT of three objects returns the debtor built from the
                                    // third.
                                    oDebtor = JSONObjectConvert.JSON2DEBTOR(jsonRequestObject);
                                }
                            }
                        }
                    } else {
                        // An empty MESSAGE is replaced by a fixed cloud placeholder so the message
                        // line is never blank.
                        if (!oData.getString("MESSAGE").isEmpty()) {
                            ErrorMessage.append("CODE: <b>").append(oData.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append(oData.getString("MESSAGE")).append("</b>");
                        } else {
                            ErrorMessage.append("CODE: <b>").append(oData.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                        }
                    }
                } else {
                    ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                    // The server address is shown so the user can see which host failed to answer.
                    ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
                }

            } else {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            // StringBuilder appends the text "null" when the exception has no message, so the
            // entry is never missing.
            ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
        }
        // Null on every failure path and also when RESULT is an empty array.
        return oDebtor;
    }

    /**
     * Builds a statement for one account between two periods. The header fields are set from the
     * session and the arguments before ResetGlobals and the request, so the returned object
     * carries them even when the call fails. The balances and TRANSACTIONS are filled only by a
     * successful reply.
     */
    public DEBStatement GetStatement(String pCO, final String pACCOUNT, String pACC_TYPE,
                                     String pFROM_AP, String pTO_AP) {
        DEBStatement oStat = new DEBStatement();
        oStat.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
        oStat.BRANCH = GLOBAL_SESSION.ACCOUNT_BRANCH;
        oStat.FROM_AP = pFROM_AP;
        oStat.TO_AP = pTO_AP;
        oStat.ACCOUNT = pACCOUNT;

        ResetGlobals();
        try {
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                String SERVICE_URL = ServerURL + "V1/LOCAL-ACCOUNTS/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                ListMultimap<String, String> oPost = ArrayListMultimap.create();
                oPost.put("action", "DEBTOR_STATEMENT");
                oPost.put("debtor", pACCOUNT);
                oPost.put("from_ap", pFROM_AP);
                oPost.put("to_ap", pTO_AP);
                oPost.put("acc_type", pACC_TYPE);
                // Sent as text taken from GLOBAL_SESSION.DEB_Param through Utils.Number_Map_String
                // with key 37.
                oPost.put("stored_proc_balance", Utils.Number_Map_String(GLOBAL_SESSION.DEB_Param, 37));

                JSONObject oData = HttpRequestJSON(SERVICE_URL, AddGlobalParams(oPost, false), getMainPostObject().toString());
                if (oData != null) {
                    if (oData.getString("CODE").equalsIgnoreCase("0")) {
                        // Both balances are read from the top level of the reply, beside RESULT,
                        // not from the transaction rows.
                        oStat.OPEN_BALANCE = Utils.JSON_Float(oData, "OPEN_BALANCE");
                        oStat.CLOSE_BALANCE = Utils.JSON_Float(oData, "CLOSE_BALANCE");

                        if (oData.get("RESULT") instanceof JSONArray) {
                            JSONArray jsonArray = oData.getJSONArray("RESULT");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonRequestObject = jsonArray.getJSONObject(i);
                                if (jsonRequestObject != null) {
                                    // Rows are appended in the order the server returns them;
                                    // unlike in the single-record getters, nothing is overwritten.
                                    oStat.TRANSACTIONS.add(JSONObjectConvert.JSON2DEBTOR_TXAN(jsonRequestObject));
                                }
                            }
                        }
                    } else {
                        if (!oData.getString("MESSAGE").isEmpty()) {
                            ErrorMessage.append("CODE: <b>").append(oData.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append(oData.getString("MESSAGE")).append("</b>");
                        } else {
                            ErrorMessage.append("CODE: <b>").append(oData.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                        }
                    }
                } else {
                    ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                    ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
                }

            } else {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
        }

        // Never null: on failure the caller still gets the header fields, with balances and
        // transactions as DEBStatement initialises them.
        return oStat;
    }

    public DEBBalance GetDEBBalance(String pACCOUNT, String pAP) {
        // Fetches a balance record for an account and period with the DEB_BALANCE action. Like the
        // debtor lookup, it keeps the last converted element, so a two-element RESULT yields the
        // second balance.
        ResetGlobals();
        DEBBalance oDEBBalance = null;
        try {
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                String SERVICE_URL = ServerURL + "V1/LOCAL-ACCOUNTS/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                ListMultimap<String, String> oPost = ArrayListMultimap.create();

                oPost.put("action", "DEB_BALANCE");
                oPost.put("account", pACCOUNT);
                oPost.put("ap", pAP);

                JSONObject oData = HttpRequestJSON(SERVICE_URL, AddGlobalParams(oPost, false), getMainPostObject().toString());
                if (oData != null) {
                    if (oData.getString("CODE").equalsIgnoreCase("0")) {

                        if (oData.get("RESULT") instanceof JSONArray) {
                            JSONArray jsonArray = oData.getJSONArray("RESULT");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonRequestObject = jsonArray.getJSONObject(i);
                                if (jsonRequestObject != null) {
                                    oDEBBalance = JSONObjectConvert.JSON2DEBBALANCE(jsonRequestObject);
                                }
                            }
                        }

                    } else {
                        if (!oData.getString("MESSAGE").isEmpty()) {
                            ErrorMessage.append("CODE: <b>").append(oData.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append(oData.getString("MESSAGE")).append("</b>");
                        } else {
                            ErrorMessage.append("CODE: <b>").append(oData.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                        }
                    }
                } else {
                    ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                    ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
                }

            } else {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
        }
        return oDEBBalance;
    }

    public SparseArray<String> DEB_CALC_BALANCE(String pACCOUNT, int pAP) {
        // Reports through a three-slot SparseArray instead of ErrorMessage: key 0 is the code, key
        // 1 the message, and key 2 is always an empty string. The defaults make sure all three
        // keys exist before any branch runs.
        SparseArray<String> mResult = new SparseArray<>();
        mResult.put(0, "X-000");
        mResult.put(1, "Failed To Connect");
        mResult.put(2, "");

        ResetGlobals();
        try {
            // Only the app id is checked here, so an empty CURRENT_MODULE does not block this
            // request as it does in the other methods.
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty()) {
                String SERVICE_URL = ServerURL + "V1/LOCAL-ACCOUNTS/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                ListMultimap<String, String> oPost = ArrayListMultimap.create();
                oPost.put("action", "DEB_CALC_BALANCE");
                oPost.put("account", pACCOUNT);
                // The int period is sent as its decimal text, so 12 becomes "12".
                oPost.put("ap", String.valueOf(pAP));

                JSONObject oData = HttpRequestJSON(SERVICE_URL, AddGlobalParams(oPost, false), getMainPostObject().toString());
                if (oData != null) {
                    if (oData.getString("CODE").equalsIgnoreCase("0")) {
                        // On success, slots 0 and 1 take the server's CODE and MESSAGE and slot 2
                        // keeps its empty default. No RESULT is read by this action.
                        mResult.put(0, Utils.JSON_String(oData, "CODE"));
                        mResult.put(1, Utils.JSON_String(oData, "MESSAGE"));

                    } else {
                        // As in the other methods, an empty MESSAGE is swapped for the fixed cloud
                        // placeholder, and slot 2 is reset to empty.
                        if (!oData.getString("MESSAGE").isEmpty()) {
                            mResult.put(0, Utils.JSON_String(oData, "CODE"));
                            mResult.put(1, Utils.JSON_String(oData, "MESSAGE"));
                            mResult.put(2, "");
                        } else {
                            mResult.put(0, Utils.JSON_String(oData, "CODE"));
                            mResult.put(1, "[CLOUD] Failed To Get Message!!");
                            mResult.put(2, "");
                        }
                    }
                } else {
                    // This X-NULL text omits ServerURL and FailedResultTips, unlike the
                    // ErrorMessage-based methods.
                    mResult.put(0, "X-NULL");
                    mResult.put(1, "Sorry, Failed To Get Result From Cloud!!");
                    mResult.put(2, "");
                }

            } else {
                mResult.put(0, "X-APP");
                mResult.put(1, "Sorry, AppID is Missing!!");
                mResult.put(2, "");
            }
        } catch (Exception ex) {
            // Slot 1 holds null when the exception has no message. ErrorMessage is left untouched
            // on this path too.
            mResult.put(0, "X-0013");
            mResult.put(1, ex.getMessage());
            mResult.put(2, "");
        }

        return mResult;
    }

    public List<DEBMaster> SearchDebtors(String ACCOUNT_FROM, String FILTER, String KEYWORD, String REP, boolean OutRepOnly, int FLAG, int DAYS, boolean DROPDOWN) {
        // Returns a page of debtors. The list is empty, not null, both when the server finds
        // nothing and on any failure, so ErrorMessage is the only way to tell the two apart.
        List<DEBMaster> mResult = new ArrayList<>();
        ResetGlobals();
        try {
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                String SERVICE_URL = ServerURL + "V1/LOCAL-ACCOUNTS/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                ListMultimap<String, String> oPost = ArrayListMultimap.create();
                oPost.put("action", "DEBTORS");
                oPost.put("filter", FILTER);
                oPost.put("keyword", KEYWORD);
                // When OutRepOnly is true, an empty rep is sent instead of REP.
                oPost.put("rep", OutRepOnly ? "" : REP);
                // FLAG and DAYS travel as page and pagemax, and DROPDOWN as pagination. For
                // example, FLAG 2, DAYS 50 and DROPDOWN true send page "2", pagemax "50" and
                // pagination "Y".
                oPost.put("page", String.valueOf(FLAG));
                oPost.put("pagemax", String.valueOf(DAYS));
                oPost.put("pagination", DROPDOWN ? "Y" : "N");

                JSONObject oData = HttpRequestJSON(SERVICE_URL, AddGlobalParams(oPost, false), getMainPostObject().toString());
                if (oData != null) {
                    if (oData.getString("CODE").equalsIgnoreCase("0")) {

                        if (oData.get("RESULT") instanceof JSONArray) {
                            JSONArray jsonArray = oData.getJSONArray("RESULT");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonRequestObject = jsonArray.getJSONObject(i);
                                if (jsonRequestObject != null) {
                                    // Every element is added, keeping server order.
                                    mResult.add(JSONObjectConvert.JSON2DEBTOR(jsonRequestObject));
                                }
                            }
                        }

                    } else {
                        if (!oData.getString("MESSAGE").isEmpty()) {
                            ErrorMessage.append("CODE: <b>").append(oData.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append(oData.getString("MESSAGE")).append("</b>");
                        } else {
                            ErrorMessage.append("CODE: <b>").append(oData.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                        }
                    }

                    // SetGlobals runs for any reply that arrived, including one with a non-zero
                    // CODE. It does not run when the reply is null or when an exception skipped
                    // past it.
                    SetGlobals(oData);
                } else {
                    ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                    ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
                }

            } else {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
        }

        return mResult;
    }

    public List<DEBContact> SearchDebtorContacts(String pCO, String ACCOUNT, String VALUE_1, String VALUE_2, String VALUE_3, int FLAG, int DAYS, boolean DROPDOWN) {
        // Uses the same paging parameters and reply handling as SearchDebtors, for the contacts of
        // one account.
        List<DEBContact> mResult = new ArrayList<>();
        ResetGlobals();
        try {
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                String SERVICE_URL = ServerURL + "V1/LOCAL-ACCOUNTS/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                ListMultimap<String, String> oPost = ArrayListMultimap.create();
                oPost.put("action", "DEBCONTACTS");
                oPost.put("page", String.valueOf(FLAG));
                oPost.put("pagemax", String.valueOf(DAYS));
                oPost.put("pagination", DROPDOWN ? "Y" : "N");
                oPost.put("account", ACCOUNT);
                // The three generic values map by position: VALUE_1 to status, VALUE_2 to filter
                // and VALUE_3 to keyword, so callers must pass them in that order.
                oPost.put("status", VALUE_1);
                oPost.put("filter", VALUE_2);
                oPost.put("keyword", VALUE_3);

                JSONObject oData = HttpRequestJSON(SERVICE_URL, AddGlobalParams(oPost, false), getMainPostObject().toString());
                if (oData != null) {
                    if (oData.getString("CODE").equalsIgnoreCase("0")) {

                        if (oData.get("RESULT") instanceof JSONArray) {
                            JSONArray jsonArray = oData.getJSONArray("RESULT");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonRequestObject = jsonArray.getJSONObject(i);
                                if (jsonRequestObject != null) {
                                    // Each element becomes one DEBContact, appended in server
                                    // order.
                                    mResult.add(JSONObjectConvert.JSON2DEBCONTACTS(jsonRequestObject));
                                }
                            }
                        }

                    } else {
                        if (!oData.getString("MESSAGE").isEmpty()) {
                            ErrorMessage.append("CODE: <b>").append(oData.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append(oData.getString("MESSAGE")).append("</b>");
                        } else {
                            ErrorMessage.append("CODE: <b>").append(oData.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                        }
                    }

                    // As in SearchDebtors, the reply reaches SetGlobals whether or not CODE was
                    // "0".
                    SetGlobals(oData);
                } else {
                    ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                    ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
                }

            } else {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
        }

        return mResult;
    }

    /*  CREDITORS MASTER */
    public CRDMASTER GetCreditor(String pCO, String pAccount) {
        // Looks up one creditor with the CREDITOR action. The account goes out under the debtor
        // key, the same key GetStatement uses.
        ResetGlobals();
        CRDMASTER oCreditor = null;
        try {
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                String SERVICE_URL = ServerURL + "V1/LOCAL-ACCOUNTS/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                ListMultimap<String, String> oPost = ArrayListMultimap.create();
                oPost.put("action", "CREDITOR");
                oPost.put("debtor", pAccount);

                JSONObject oData = HttpRequestJSON(SERVICE_URL, AddGlobalParams(oPost, false), getMainPostObject().toString());
                if (oData != null) {
                    if (oData.getString("CODE").equalsIgnoreCase("0")) {

                        if (oData.get("RESULT") instanceof JSONArray) {
                            JSONArray jsonArray = oData.getJSONArray("RESULT");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonRequestObject = jsonArray.getJSONObject(i);
                                if (jsonRequestObject != null) {
                                    // As in the debtor lookup, a later element replaces an earlier
                                    // one, so only the last creditor in RESULT is returned.
                                    oCreditor = JSONObjectConvert.JSON2CREDITOR(jsonRequestObject);
                                }
                            }
                        }

                    } else {
                        if (!oData.getString("MESSAGE").isEmpty()) {
                            ErrorMessage.append("CODE: <b>").append(oData.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append(oData.getString("MESSAGE")).append("</b>");
                        } else {
                            ErrorMessage.append("CODE: <b>").append(oData.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                        }
                    }
                } else {
                    ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                    ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
                }

            } else {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
        }
        // Null on every failure path and when RESULT is empty or not an array.
        return oCreditor;
    }

    public List<CRDMASTER> SearchCreditors(String pSupplier, String pAlphaLedger, String pSearch, int getFlagList, int getDays, boolean DropDownList) {
        // Creditor counterpart of SearchDebtors: getFlagList and getDays become page and pagemax,
        // and DropDownList becomes Y or N.
        List<CRDMASTER> mResult = new ArrayList<>();
        ResetGlobals();
        try {
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                String SERVICE_URL = ServerURL + "V1/LOCAL-ACCOUNTS/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                ListMultimap<String, String> oPost = ArrayListMultimap.create();
                oPost.put("action", "CREDITORS");
                oPost.put("page", String.valueOf(getFlagList));
                oPost.put("pagemax", String.valueOf(getDays));
                oPost.put("pagination", DropDownList ? "Y" : "N");
                // pAlphaLedger is sent as filter and pSearch as keyword.
                oPost.put("filter", pAlphaLedger);
                oPost.put("keyword", pSearch);

                JSONObject oData = HttpRequestJSON(SERVICE_URL, AddGlobalParams(oPost, false), getMainPostObject().toString());
                if (oData != null) {
                    if (oData.getString("CODE").equalsIgnoreCase("0")) {

                        if (oData.get("RESULT") instanceof JSONArray) {
                            JSONArray jsonArray = oData.getJSONArray("RESULT");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonRequestObject = jsonArray.getJSONObject(i);
                                if (jsonRequestObject != null) {
                                    mResult.add(JSONObjectConvert.JSON2CREDITOR(jsonRequestObject));
                                }
                            }
                        }

                    } else {
                        if (!oData.getString("MESSAGE").isEmpty()) {
                            ErrorMessage.append("CODE: <b>").append(oData.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append(oData.getString("MESSAGE")).append("</b>");
                        } else {
                            ErrorMessage.append("CODE: <b>").append(oData.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                        }
                    }

                    // As in the other search methods, any reply that arrived reaches SetGlobals.
                    SetGlobals(oData);
                } else {
                    ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                    ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
                }

            } else {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
        }

        // Empty on failure and on no matches alike; check ErrorMessage to tell them apart.
        return mResult;
    }

}
