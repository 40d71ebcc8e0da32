/*
 * Sends a point-of-sale order or a full sale document to a server and turns the JSON reply into a
 * SparseArray of strings keyed by slot number. Both methods follow the same path: reset shared
 * state, check the session has an app id and module, build form parameters, fold the transaction
 * type into a document-numbering type from branch parameters, serialise the lines into a JSON
 * body, post it, and map the reply or any exception onto result codes. They share the ServerURL
 * and FailedResultTips fields and the session values in GLOBAL_SESSION.
 */
package com.solrinix.genesis_core.control;

import android.util.SparseArray;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.solrinix.genesis_core.model.TempPayments;
import com.solrinix.genesis_core.model.TempSerials;
import com.solrinix.genesis_core.model.TrolleyItem;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerConnection {
    /**
     * Base address that both methods join directly to "V1/LOCAL-PUT/", so it needs its own
     * trailing separator.
     */
    public String ServerURL;

    /**
     * Appended to the X-NULL message of SaveDocument only; being final, it can be cleared but
     * never replaced.
     */
    public final StringBuilder FailedResultTips = new StringBuilder();

    /**
     * Returns code and message in every outcome. Slots 2 and 3 (type and document number) are
     * filled from the reply only when CODE is "0", otherwise they are set to empty strings.
     */
    public SparseArray<String> SaveOrder(String Name, String Ad1, String Ad2, String Ad3, String Ad4, String Tel, String Email, String TXTP, String Acc, String SlipNo, String TillNo, String WH, String SalesRep, String Branch, String VAT, List<TrolleyItem> Items, float AmtTendered, String CustomerReference, String OrderNotes, String Ageing, String DeliveryMethod){
        // Slot 3 is not set by the defaults, but every branch below sets it, including the catch.
        SparseArray<String> Result;/*0 = Code, 1 = Message, 2 = TXTP, 3 = DOC_NO*/
        String Url, strRequestParas;
        ListMultimap<String, String> Params;
        JSONObject JObject;
        // Starts as the caller's type, so a type no rule below matches is sent unchanged.
        String TempTXTP = TXTP;

        // These defaults are what the caller sees if nothing below overwrites them.
        Result = new SparseArray<>();
        Result.put(0, "X-000");
        Result.put(1, "Failed To Connect");
        Result.put(2, "");

        // Called before any work so values left by a previous call do not leak into this request.
        ResetGlobals();

        try {
            //PREPARE PATH AND PARAMETERS
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()){
                Url = ServerURL + "V1/LOCAL-PUT/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

                // A ListMultimap allows repeated keys, so AddGlobalParams can add entries without
                // replacing these.
                Params = ArrayListMultimap.create();
                Params.put("action", "SAVE_ORDER");
                Params.put("debtor", Acc);
                Params.put("name", Name);
                Params.put("address1", Ad1);
                Params.put("address2", Ad2);
                Params.put("address3", Ad3);
                Params.put("address4", Ad4);
                Params.put("tel", Tel);
                Params.put("email", Email);
                Params.put("txtp", TXTP);
                Params.put("tillno", TillNo);
                Params.put("vatindicator", VAT);
                Params.put("wh", WH);
                Params.put("salerep", SalesRep);
                Params.put("stockbranch", Branch);
                Params.put("notes", OrderNotes);
                Params.put("ref", CustomerReference);
                Params.put("stkbalance", Ageing);
                Params.put("delmethod", DeliveryMethod);

                // When parameter 78 is "Y", the two cash-style types collapse to POSCSH and the
                // two return-style types to POSCSR. For example TXTP "POSASL" becomes TempTXTP
                // "POSCSH".
                if (Utils.Number_Map_String(GLOBAL_SESSION.BR_Param, 78).equalsIgnoreCase("Y")) {
                    if (TXTP.equalsIgnoreCase("POSCSH") || TXTP.equalsIgnoreCase("POSASL")) {
                        TempTXTP = "POSCSH";
                    }

                    if (TXTP.equalsIgnoreCase("POSCSR") || TXTP.equalsIgnoreCase("POSART")) {
                        TempTXTP = "POSCSR";
                    }
                }

                // Every test in this block reads the original TXTP, not TempTXTP, so it can
                // override what the parameter-78 rule chose.
                if (Utils.Number_Map_String(GLOBAL_SESSION.BR_Param, 76).equalsIgnoreCase("Y")) {
                    if (TXTP.equalsIgnoreCase("POSCSH")) {
                        // Exact float comparison: only a tendered amount of exactly zero switches
                        // POSCSH to POSCCS.
                        if (AmtTendered == 0) {TempTXTP = "POSCCS";}
                        // Runs after the zero check, so a slip number equal to a non-empty
                        // parameter 77 wins. With AmtTendered 0 and a matching SlipNo, the result
                        // is POSCSH, not POSCCS.
                        if (!Utils.Number_Map_String(GLOBAL_SESSION.BR_Param, 77).isEmpty() && Utils.Number_Map_String(GLOBAL_SESSION.BR_Param, 77).equalsIgnoreCase(SlipNo)) {TempTXTP = "POSCSH";}
                    }

                    if (TXTP.equalsIgnoreCase("POSASL")) {
                        if (!Utils.Number_Map_String(GLOBAL_SESSION.BR_Param, 77).isEmpty() && Utils.Number_Map_String(GLOBAL_SESSION.BR_Param, 77).equalsIgnoreCase(SlipNo)) {TempTXTP = "POSCSH";}
                    }

                    if (TXTP.equalsIgnoreCase("POSCSR")) {
                        if (AmtTendered == 0) {TempTXTP = "POSCCR";}
                        if (!Utils.Number_Map_String(GLOBAL_SESSION.BR_Param, 77).isEmpty() && Utils.Number_Map_String(GLOBAL_SESSION.BR_Param, 77).equalsIgnoreCase(SlipNo)) {TempTXTP = "POSCSR";}
                    }

                    if (TXTP.equalsIgnoreCase("POSART")) {
                        if (!Utils.Number_Map_String(GLOBAL_SESSION.BR_Param, 77).isEmpty() && Utils.Number_Map_String(GLOBAL_SESSION.BR_Param, 77).equalsIgnoreCase(SlipNo)) {TempTXTP = "POSCSR";}
                    }
                } else {
                    // When parameter 76 is not "Y", this resets TempTXTP to TXTP. Any mapping made
                    // by the parameter-78 block above is then discarded, and "txtp" and
                    // "docno_txtp" carry the same value.
                    TempTXTP = TXTP;
                }

                // Only the numbering type is adjusted; "txtp" above always carries the caller's
                // value.
                Params.put("docno_txtp", TempTXTP);
                Params.put("docno_prefix", Utils.Number_Map_String(GLOBAL_SESSION.BR_Param, 62));
                Params.put("docno_surfix", Utils.Number_Map_String(GLOBAL_SESSION.BR_Param, 70));

                // The order lines are added to this base object, which becomes the request body.
                JObject = getMainPostObject();

                JSONArray JItems = new JSONArray();
                for (TrolleyItem I : Items) {
                    // A null Items list throws here, and the catch reports it as X-0013.
                    JItems.put(Utils.getJSON(I));
                }

                JObject.put("items", JItems);

                // The body is serialised before the global parameters are added, so those
                // parameters travel only as form parameters, not inside the JSON body.
                strRequestParas = JObject.toString();
                Params = AddGlobalParams(Params, false);

                // A null return means no usable reply and leads to X-NULL below; a non-null reply
                // is read for CODE.
                JObject = HttpRequestJSON(Url, Params, strRequestParas);

                //PROCESS RESULT
                if (JObject != null) {
                    // getString throws JSONException if CODE is absent, and the catch turns that
                    // into X-0013.
                    if (JObject.getString("CODE").equalsIgnoreCase("0")) {
                        Result.put(0, Utils.JSON_String(JObject, "CODE"));
                        Result.put(1, Utils.JSON_String(JObject, "MESSAGE"));
                        Result.put(2, Utils.JSON_String(JObject, "TXTP"));
                        Result.put(3, Utils.JSON_String(JObject, "DOCNO"));

                    } else {
                        // A non-zero code keeps the server's CODE, but uses a fixed message when
                        // the server's MESSAGE is empty.
                        if (!JObject.getString("MESSAGE").isEmpty()) {
                            Result.put(0, Utils.JSON_String(JObject, "CODE"));
                            Result.put(1, Utils.JSON_String(JObject, "MESSAGE"));
                            Result.put(2, "");
                            Result.put(3, "");
                        } else {
                            Result.put(0, Utils.JSON_String(JObject, "CODE"));
                            Result.put(1, "[CLOUD] Failed To Get Message!!");
                            Result.put(2, "");
                            Result.put(3, "");
                        }
                    }
                } else {
                    // Unlike SaveDocument, this message does not include FailedResultTips.
                    Result.put(0, "X-NULL");
                    Result.put(1, "Sorry, Failed To Get Result From Cloud!!");
                    Result.put(2, "");
                    Result.put(3, "");
                }
            } else {
                Result.put(0, "X-APP");
                Result.put(1, "Sorry, AppID is Missing!!");
                Result.put(2, "");
                Result.put(3, "");
            }

        } catch (Exception ex) {
            // getMessage may be null, so callers can find null in slot 1.
            Result.put(0, "X-0013");
            Result.put(1, ex.getMessage());
            Result.put(2, "");
            Result.put(3, "");
        }

        return  Result;
    }

    /**
     * Same flow as SaveOrder, but it also sends payments and serials. The numbering type, prefix
     * and suffix come from the same branch parameters, and on success it returns the saved
     * document's parts as JSON text.
     */
    public SparseArray<String> SaveDocument(String Name, String Ad1, String Ad2, String Ad3, String Ad4, String Tel, String Email, String TXTP, String Acc, String SlipNo, String TillNo, String WH, String cs_SalesRep, String SalesRep, String Branch, String VAT, List<TrolleyItem> Items, List<TempPayments> CashUps, List<TempSerials> Serials, int PreauthRecid, String ReturnInvoice, String EmptiesTill, float AmtTendered){
        // Only slots 0 to 2 are set by default. On success, slots 2 to 6 are set only when the
        // reply holds a value of the expected JSON type, so the caller must allow for
        // SparseArray.get returning null.
        SparseArray<String> Result;/*0 = Code, 1 = Message, 2 = Header, 3 = Details, 4 = Payments, 5 = Serials, 6 = Voucher*/
        String Url, strRequestParas;
        ListMultimap<String, String> Params;
        JSONObject JObject;
        String TempTXTP = TXTP;

        Result = new SparseArray<>();
        Result.put(0, "X-000");
        Result.put(1, "Failed To Connect");
        Result.put(2, "");

        ResetGlobals();

        try {
            //PREPARE PATH AND PARAMETERS
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()){
                Url = ServerURL + "V1/LOCAL-PUT/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

                Params = ArrayListMultimap.create();
                Params.put("action", "SAVE_DOC");
                Params.put("debtor", Acc);
                Params.put("name", Name);
                Params.put("address1", Ad1);
                Params.put("address2", Ad2);
                Params.put("address3", Ad3);
                Params.put("address4", Ad4);
                Params.put("tel", Tel);
                Params.put("email", Email);
                Params.put("txtp", TXTP);
                Params.put("tillno", TillNo);
                Params.put("vatindicator", VAT);
                Params.put("wh", WH);
                Params.put("salerep", SalesRep);
                Params.put("stockbranch", Branch);
                // Branch is sent both as the stock branch and as the source branch.
                Params.put("sourcebranch", Branch);
                // Sent as text, so the default int 0 arrives as "0" rather than being left out.
                Params.put("preauthrecid", String.valueOf(PreauthRecid));
                Params.put("returninvoice", ReturnInvoice);
                Params.put("emptiestill", EmptiesTill);
                // The cs_SalesRep argument travels as "supervisor", separate from "salerep".
                Params.put("supervisor", cs_SalesRep);

                // Same type mapping as in SaveOrder: the parameter-78 rule runs first, then the
                // parameter-76 rules, which test the original TXTP and can override it.
                if (Utils.Number_Map_String(GLOBAL_SESSION.BR_Param, 78).equalsIgnoreCase("Y")) {
                    if (TXTP.equalsIgnoreCase("POSCSH") || TXTP.equalsIgnoreCase("POSASL")) {
                        TempTXTP = "POSCSH";
                    }

                    if (TXTP.equalsIgnoreCase("POSCSR") || TXTP.equalsIgnoreCase("POSART")) {
                        TempTXTP = "POSCSR";
                    }
                }

                if (Utils.Number_Map_String(GLOBAL_SESSION.BR_Param, 76).equalsIgnoreCase("Y")) {
                    if (TXTP.equalsIgnoreCase("POSCSH")) {
                        if (AmtTendered == 0) {TempTXTP = "POSCCS";}
                        if (!Utils.Number_Map_String(GLOBAL_SESSION.BR_Param, 77).isEmpty() && Utils.Number_Map_String(GLOBAL_SESSION.BR_Param, 77).equalsIgnoreCase(SlipNo)) {TempTXTP = "POSCSH";}
                    }

                    if (TXTP.equalsIgnoreCase("POSASL")) {
                        if (!Utils.Number_Map_String(GLOBAL_SESSION.BR_Param, 77).isEmpty() && Utils.Number_Map_String(GLOBAL_SESSION.BR_Param, 77).equalsIgnoreCase(SlipNo)) {TempTXTP = "POSCSH";}
                    }

                    if (TXTP.equalsIgnoreCase("POSCSR")) {
                        if (AmtTendered == 0) {TempTXTP = "POSCCR";}
                        if (!Utils.Number_Map_String(GLOBAL_SESSION.BR_Param, 77).isEmpty() && Utils.Number_Map_String(GLOBAL_SESSION.BR_Param, 77).equalsIgnoreCase(SlipNo)) {TempTXTP = "POSCSR";}
                    }

                    if (TXTP.equalsIgnoreCase("POSART")) {
                        if (!Utils.Number_Map_String(GLOBAL_SESSION.BR_Param, 77).isEmpty() && Utils.Number_Map_String(GLOBAL_SESSION.BR_Param, 77).equalsIgnoreCase(SlipNo)) {TempTXTP = "POSCSR";}
                    }
                } else {
                    TempTXTP = TXTP;
                }

                Params.put("docno_txtp", TempTXTP);
                Params.put("docno_prefix", Utils.Number_Map_String(GLOBAL_SESSION.BR_Param, 62));
                Params.put("docno_surfix", Utils.Number_Map_String(GLOBAL_SESSION.BR_Param, 70));

                JObject = getMainPostObject();

                JSONArray JItems = new JSONArray();
                for (TrolleyItem I : Items) {
                    JItems.put(Utils.getJSON(I));
                }
                // Items, payments and serials each become their own array in the body, and a null
                // list for any of them throws and is reported as X-0013.
                JObject.put("items", JItems);

                JSONArray JP = new JSONArray();
                for (TempPayments C : CashUps) {
                    JP.put(Utils.getJSON(C));
                }
                JObject.put("payments", JP);

                JSONArray JS = new JSONArray();
                for (TempSerials S : Serials) {
                    JS.put(Utils.getJSON(S));
                }
                JObject.put("serials", JS);

                strRequestParas = JObject.toString();
                // The reassigned map is the one actually sent, so any entries AddGlobalParams adds
                // or changes are included.
                Params = AddGlobalParams(Params, false);

                JObject = HttpRequestJSON(Url, Params, strRequestParas);

                //PROCESS RESULT
                if (JObject != null) {
                    if (JObject.getString("CODE").equalsIgnoreCase("0")) {
                        Result.put(0, Utils.JSON_String(JObject, "CODE"));
                        Result.put(1, Utils.JSON_String(JObject, "MESSAGE"));

                        // JSONObject.get throws when the key is missing. A success reply without
                        // DOCHEADER, or without any of the keys below, therefore ends in the catch
                        // with X-0013, overwriting the "0" code set just above.
                        if (JObject.get("DOCHEADER") instanceof JSONObject){
                            Result.put(2, JObject.getJSONObject("DOCHEADER").toString());
                        }

                        if (JObject.get("DOCDETAILS") instanceof JSONArray){
                            Result.put(3, JObject.getJSONArray("DOCDETAILS").toString());
                        }

                        if (JObject.get("DOCPAYMENTS") instanceof JSONArray){
                            Result.put(4, JObject.getJSONArray("DOCPAYMENTS").toString());
                        }

                        if (JObject.get("DOCSERIALS") instanceof JSONArray){
                            Result.put(5, JObject.getJSONArray("DOCSERIALS").toString());
                        }

                        // VOUCHER is kept only when it is an array. An object or string under that
                        // key is skipped and leaves slot 6 unset.
                        if (JObject.get("VOUCHER") instanceof JSONArray){
                            Result.put(6, JObject.getJSONArray("VOUCHER").toString());
                        }

                    } else {
                        // On failure only slots 0 to 2 are reset, and slots 3 to 6 are never set
                        // on this path.
                        if (!JObject.getString("MESSAGE").isEmpty()) {
                            Result.put(0, Utils.JSON_String(JObject, "CODE"));
                            Result.put(1, Utils.JSON_String(JObject, "MESSAGE"));
                            Result.put(2, "");
                        } else {
                            Result.put(0, Utils.JSON_String(JObject, "CODE"));
                            Result.put(1, "[CLOUD] Failed To Get Message!!");
                            Result.put(2, "");
                        }
                    }
                } else {
                    Result.put(0, "X-NULL");
                    // Names the base address and appends whatever FailedResultTips holds at that
                    // moment.
                    Result.put(1, "Sorry, Failed To Get Result From Server(" + ServerURL + "V1/)!!" + FailedResultTips);
                    Result.put(2, "");
                }
            } else {
                Result.put(0, "X-APP");
                Result.put(1, "Sorry, AppID is Missing!!");
                Result.put(2, "");
            }

        } catch (Exception ex) {
            // Any exception, including a JSON key missing from the reply, ends here. The message
            // comes straight from the exception and may be null.
            Result.put(0, "X-0013");
            Result.put(1, ex.getMessage());
            Result.put(2, "");
        }

        return  Result;
    }

}
