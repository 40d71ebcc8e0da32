/*
 * Sends a point-of-sale document to a remote server over HTTP and turns the JSON reply into a
 * small result keyed by integers. Both public methods follow the same path. They check the session
 * app ID and module, then build a multimap of form parameters from a DOCHeader, with money amounts
 * scaled to whole numbers. Next they serialise the item, payment and serial lists (plus imports
 * when saving) into one JSON body, post it, and unpack the reply. ServerURL and FailedResultTips
 * are instance state that both methods read, and ResetGlobals runs at the start of each call. The
 * returned SparseArray always holds a code at key 0 and a message at key 1, and keys 2 to 6 hold
 * reply sections as JSON text.
 */
package com.solrinix.genesis_core.control;

import android.util.SparseArray;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.solrinix.genesis_core.model.DOCHeader;
import com.solrinix.genesis_core.model.TempPayments;
import com.solrinix.genesis_core.model.TempSerials;
import com.solrinix.genesis_core.model.TrolleyImports;
import com.solrinix.genesis_core.model.TrolleyItem;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Wraps the two document-posting calls, ParkDocument and SaveSale. They share the URL field, the
 * tips buffer and the same result-key layout: 0 is the code, 1 the message, 2 the header object, 3
 * the details, 4 the payments, 5 the serials and 6 the voucher array.
 */
public class ServerConnection {

    /**
     * Base address that the "V1/..." path is appended to with no separator added, so the value
     * must already end where that path should begin. It is also echoed inside the X-NULL failure
     * message.
     */
    public String ServerURL;
    /**
     * Final, so the buffer object itself is never replaced. Its current contents are appended
     * verbatim to the end of the X-NULL message when the server returns nothing.
     */
    public final StringBuilder FailedResultTips = new StringBuilder();

    /**
     * Posts the document with action PARK_DOC and the fixed number series POSPRK. It returns on
     * every path, and errors never propagate because any exception becomes code X-0013. On a zero
     * CODE, keys 2 to 6 are filled from the reply. On any other outcome, key 2 is reset to an
     * empty string and keys 3 to 6 stay absent.
     */
    public SparseArray<String> ParkDocument(DOCHeader DH, List<TrolleyItem> _List, List<TempPayments> PList, List<TempSerials> SList)
    {

        // Defaults that callers see if nothing later overwrites them. Key 2 is preset to an empty
        // string, so it is never absent here, unlike in SaveSale.
        SparseArray<String> FinalResult = new SparseArray<>();
        FinalResult.put(0, "X-000");
        FinalResult.put(1, "Failed To Connect");
        FinalResult.put(2,"");

        
        // Runs before any request is built, so whatever it resets applies to this call rather than
        // a previous one.
        ResetGlobals();

        try
        {
            // Both session values must be non-empty. If either is null, isEmpty throws and the
            // catch returns X-0013 instead of X-APP.
            if ( (!GLOBAL_SESSION.CURRENT_APPID.isEmpty()) && (!GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) )
            {
                // The app ID is upper-cased into the path, so an ID of "abc" yields ServerURL
                // followed by "V1/LOCAL-PUT/ABC/".
                String PostURL = ServerURL + "V1/LOCAL-PUT/"+GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

                // A ListMultimap keeps every value put under a key, so repeating a key here would
                // send it twice rather than replace it.
                ListMultimap<String, String> _httpParam = ArrayListMultimap.create();

                // The action value is what separates this request from SaveSale's, which uses
                // SAVE_DOC on the same URL.
                _httpParam.put("action", "PARK_DOC");

                _httpParam.put("docno", DH.DOCNO);
                _httpParam.put("debtor", DH.ACCOUNT);
                _httpParam.put("name", DH.NAME);
                _httpParam.put("address1", DH.ADDRESS1);
                _httpParam.put("address2", DH.ADDRESS2);
                _httpParam.put("address3", DH.ADDRESS3);
                _httpParam.put("address4", DH.ADDRESS4);
                _httpParam.put("deladdress1", DH.DELIVERYADDRESS1);
                _httpParam.put("deladdress2", DH.DELIVERYADDRESS2);
                _httpParam.put("deladdress3", DH.DELIVERYADDRESS3);
                _httpParam.put("deladdress4", DH.DELIVERYADDRESS4);
                _httpParam.put("tel", DH.TELEPHONE);
                _httpParam.put("txtp", DH.TXTP);
                _httpParam.put("tillno", DH.TILLNO);
                _httpParam.put("vatindicator", DH.VATINDICATOR);
                _httpParam.put("wh", DH.WH);
                _httpParam.put("salerep", DH.SALESREP);
                _httpParam.put("sourcebranch", DH.SourceBranch);
                _httpParam.put("stockbranch", DH.SourceBranch);
                _httpParam.put("reference", DH.REFERENCE);
                _httpParam.put("details", DH.DETAILS);
                _httpParam.put("drcr", DH.DRCR);
                _httpParam.put("dispatch", DH.DISPATCH);
                _httpParam.put("onlineaccount", DH.OnlineAccount);
                _httpParam.put("baseref", DH.BASEREF);
                _httpParam.put("basetype", DH.BASETYPE);
                _httpParam.put("notes", DH.NOTES);
                _httpParam.put("deliverymethod", DH.DELIVERYMETHOD);
                // Numeric header fields are turned into text with String.valueOf, because the
                // multimap holds only strings.
                _httpParam.put("cashupnumber", String.valueOf(DH.CASHUPNUMBER));
                _httpParam.put("cashupdate", DH.CASHUPDATE);
                _httpParam.put("cashuptime", DH.CASHUPTIME);
                _httpParam.put("ufield1", DH.UFIELD1);
                _httpParam.put("ufield2", DH.UFIELD2);
                _httpParam.put("ufield3", DH.UFIELD3);
                _httpParam.put("ufield4", DH.UFIELD4);
                _httpParam.put("unallocated", DH.UNALLOCATED);
                // Money is sent as a whole number of ten-thousandths, rounded by Math.round. For
                // example, a deposit of 19.99 becomes 199900 and -1.25 becomes -12500. The server
                // side must divide by 10000 to recover the amount.
                _httpParam.put("deposit", String.valueOf(Math.round(DH.DEPOSIT * 10000)));
                _httpParam.put("paid", String.valueOf(Math.round(DH.PAID * 10000)));
                _httpParam.put("balance", String.valueOf(Math.round(DH.BALANCE * 10000)));
                _httpParam.put("refinv", DH.REFINV);
                _httpParam.put("orderby", DH.ORDERBY);
                _httpParam.put("purchaseorder", DH.PURCHASEORDER);
                _httpParam.put("termdays", String.valueOf(DH.TERMDAYS));
                _httpParam.put("status", DH.STATUS);
                _httpParam.put("sbo_timestamp", DH.SBO_TIMESTAMP);
                _httpParam.put("sapdocno", DH.SAPDOCNO);
                _httpParam.put("serverstatus", DH.SERVERSTATUS);
                _httpParam.put("inuse", DH.InUse);
                _httpParam.put("deliverydate", DH.DELIVERYDATE);
                _httpParam.put("cash", String.valueOf(Math.round(DH.CASH * 10000)));
                _httpParam.put("cheques", String.valueOf(Math.round(DH.CHEQUES * 10000)));
                _httpParam.put("creditcards", String.valueOf(Math.round(DH.CREDITCARDS * 10000)));
                _httpParam.put("vouchers", String.valueOf(Math.round(DH.VOUCHERS * 10000)));
                _httpParam.put("transfers", String.valueOf(Math.round(DH.TRANSFERS * 10000)));
                _httpParam.put("tenderamount1", String.valueOf(Math.round(DH.TENDERAMOUNT1 * 10000)));
                _httpParam.put("tenderamount2", String.valueOf(Math.round(DH.TENDERAMOUNT2 * 10000)));
                _httpParam.put("tenderamount3", String.valueOf(Math.round(DH.TENDERAMOUNT3 * 10000)));
                _httpParam.put("tenderamount4", String.valueOf(Math.round(DH.TENDERAMOUNT4 * 10000)));
                _httpParam.put("tendered", String.valueOf(Math.round(DH.TENDERED * 10000)));
                _httpParam.put("tenderchange", String.valueOf(Math.round(DH.TENDERCHANGE * 10000)));
                _httpParam.put("roundingdown", String.valueOf(Math.round(DH.ROUNDINGDOWN * 10000)));
                _httpParam.put("roundingup", String.valueOf(Math.round(DH.ROUNDINGUP * 10000)));
                _httpParam.put("dcurr", String.valueOf(Math.round(DH.DCURR * 10000)));
                _httpParam.put("d030", String.valueOf(Math.round(DH.D030 * 10000)));
                _httpParam.put("d060", String.valueOf(Math.round(DH.D060 * 10000)));
                _httpParam.put("d090", String.valueOf(Math.round(DH.D090 * 10000)));
                _httpParam.put("d120", String.valueOf(Math.round(DH.D120 * 10000)));
                _httpParam.put("d150", String.valueOf(Math.round(DH.D150 * 10000)));
                _httpParam.put("d180", String.valueOf(Math.round(DH.D180 * 10000)));
                _httpParam.put("dover", String.valueOf(Math.round(DH.DOVER * 10000)));
                _httpParam.put("returninvoice", DH.RETURNINVOICE);
                _httpParam.put("supervisor", DH.SUPERVISOR);
                // Parked documents always draw from the POSPRK series with an empty prefix and
                // suffix. SaveSale computes all three values instead.
                _httpParam.put("docno_txtp", "POSPRK");
                _httpParam.put("docno_prefix", "");
                _httpParam.put("docno_surfix","");

                // The lists below are added as arrays onto whatever object this helper returns,
                // under the keys items, payments and serials.
                JSONObject MAIN_POST_Object = getMainPostObject();

                JSONArray ITEM_JSON_Array = new JSONArray();
                // Each list element goes through Utils.getJSON in list order. A null list throws
                // here, and the catch turns that into X-0013.
                for (TrolleyItem TI : _List) {
                    ITEM_JSON_Array.put(Utils.getJSON(TI));

                }

                MAIN_POST_Object.put("items", ITEM_JSON_Array);

                JSONArray PAYMENT_JSON_Array = new JSONArray();
                for (TempPayments TI : PList) {
                    PAYMENT_JSON_Array.put(Utils.getJSON(TI));
                }
                MAIN_POST_Object.put("payments", PAYMENT_JSON_Array);

                JSONArray SERIAL_JSON_Array = new JSONArray();
                for (TempSerials TI : SList) {
                    SERIAL_JSON_Array.put(Utils.getJSON(TI));
                }
                MAIN_POST_Object.put("serials", SERIAL_JSON_Array);


                // Form parameters go through AddGlobalParams with false, and the assembled JSON
                // travels as the body string. A null reply is handled as "no result" below.
                JSONObject HTTP_JSONRoot = HttpRequestJSON(PostURL, AddGlobalParams(_httpParam,false), MAIN_POST_Object.toString());

                if (HTTP_JSONRoot != null) {

                    // With org.json, getString converts a numeric CODE to text, so both 0 and "0"
                    // count as success. A missing CODE throws and ends in X-0013.
                    if (HTTP_JSONRoot.getString("CODE").equalsIgnoreCase("0")) {

                        FinalResult.put(0, Utils.JSON_String(HTTP_JSONRoot, "CODE"));
                        FinalResult.put(1, Utils.JSON_String(HTTP_JSONRoot, "MESSAGE"));

                        // JSONObject.get throws when a key is missing, so a successful reply must
                        // contain all five keys: DOCHEADER, DOCDETAILS, DOCPAYMENTS, DOCSERIALS
                        // and VOUCHER. A key may be present with some other value type; it is then
                        // skipped and its result slot keeps its default or stays unset.
                        if ( (HTTP_JSONRoot.get("DOCHEADER") instanceof JSONObject))
                        {
                            JSONObject obj = HTTP_JSONRoot.getJSONObject("DOCHEADER");
                            FinalResult.put(2, obj.toString());
                        }

                        if ( (HTTP_JSONRoot.get("DOCDETAILS") instanceof JSONArray))
                        {
                            JSONArray objData = HTTP_JSONRoot.getJSONArray("DOCDETAILS");
                            FinalResult.put(3, objData.toString());
                        }

                        if ( (HTTP_JSONRoot.get("DOCPAYMENTS") instanceof JSONArray))
                        {
                            JSONArray objData = HTTP_JSONRoot.getJSONArray("DOCPAYMENTS");
                            FinalResult.put(4, objData.toString());
                        }

                        if ( (HTTP_JSONRoot.get("DOCSERIALS") instanceof JSONArray))
                        {
                            JSONArray objData = HTTP_JSONRoot.getJSONArray("DOCSERIALS");
                            FinalResult.put(5, objData.toString());
                        }

                        if ( (HTTP_JSONRoot.get("VOUCHER") instanceof JSONArray))
                        {
                            JSONArray objData = HTTP_JSONRoot.getJSONArray("VOUCHER");
                            FinalResult.put(6, objData.toString());
                        }

                        // Returning here keeps the success result away from the shared fallback
                        // return at the end.
                        return FinalResult;

                    } else { //NOT ZERO RETURN

                        // A non-zero code with a blank MESSAGE gets a fixed cloud-failure text, so
                        // the caller always has something to show. The server's code is kept
                        // either way.
                        if (!HTTP_JSONRoot.getString("MESSAGE").isEmpty()) {
                            FinalResult.put(0, Utils.JSON_String(HTTP_JSONRoot, "CODE"));
                            FinalResult.put(1, Utils.JSON_String(HTTP_JSONRoot, "MESSAGE"));
                            FinalResult.put(2,"");
                        } else {
                            FinalResult.put(0, Utils.JSON_String(HTTP_JSONRoot, "CODE"));
                            FinalResult.put(1, "[CLOUD] Failed To Get Message!!");
                            FinalResult.put(2,"");
                        }
                        return FinalResult;
                    }
                } else { //No result from server
                    // X-NULL marks a call where HttpRequestJSON returned null. The message names
                    // the base URL plus "V1/" and then appends FailedResultTips.
                    FinalResult.put(0, "X-NULL");
                    FinalResult.put(1, "Sorry, Failed To Get Result From Server(" + ServerURL + "V1/)!!" + FailedResultTips);
                    FinalResult.put(2,"");
                }

            } else { //AppID or module is empty
                // X-APP is used when the app ID or the module is empty, even though the message
                // mentions only the app ID.
                FinalResult.put(0, "X-APP");
                FinalResult.put(1, "Sorry, AppID is Missing!!");
                FinalResult.put(2,"");
            }
        }catch (Exception E)
        {
            // Every exception, including JSON lookups and null inputs, collapses to X-0013. Key 1
            // then holds E.getMessage(), which can be null.
            FinalResult.put(0, "X-0013");
            FinalResult.put(1, E.getMessage());
            FinalResult.put(2,"");
        }
        return FinalResult;
    }

    /**
     * Posts the document with action SAVE_DOC. Unlike ParkDocument, it adds the imports list,
     * sends CurrentCashUpNumber and EmptiesCyclePayments as extra fields, and derives the number
     * series from branch parameters. It has a single exit at the end, so every branch falls
     * through to the same return.
     */
    public SparseArray<String> SaveSale (DOCHeader DH
            , List<TrolleyItem> _List
            , List<TempPayments> PList
            , List<TempSerials> SList
            , List<TrolleyImports> ImportsList
            , String FK_Branch_OR_LogUserID
            ,int CurrentCashUpNumber
            ,String EmptiesCyclePayments
            ,String _CalculatedPayments
            , String OriginalTP
    ) {

        // Key 2 is not preset here. On a zero CODE without an object under DOCHEADER, key 2 stays
        // absent, and SparseArray.get(2) returns null instead of an empty string.
        SparseArray<String> FinalResult = new SparseArray<>();
        FinalResult.put(0, "X-000");
        FinalResult.put(1, "Failed To Connect");

        // As in ParkDocument, this runs before the request is built.
        ResetGlobals();

        try
        {
            // The same guard as in ParkDocument: an empty value gives X-APP, and a null value
            // gives X-0013.
            if ( (!GLOBAL_SESSION.CURRENT_APPID.isEmpty()) && (!GLOBAL_SESSION.CURRENT_MODULE.isEmpty() ))
            {
                String PostURL = ServerURL + "V1/LOCAL-PUT/"+GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

                ListMultimap<String, String> _httpParam = ArrayListMultimap.create();
                // This action is the only request field that distinguishes a save from a park on
                // the shared URL.
                _httpParam.put("action", "SAVE_DOC");

                _httpParam.put("docno", DH.DOCNO);
                _httpParam.put("debtor", DH.ACCOUNT);
                _httpParam.put("name", DH.NAME);
                _httpParam.put("address1", DH.ADDRESS1);
                _httpParam.put("address2", DH.ADDRESS2);
                _httpParam.put("address3", DH.ADDRESS3);
                _httpParam.put("address4", DH.ADDRESS4);
                _httpParam.put("deladdress1", DH.DELIVERYADDRESS1);
                _httpParam.put("deladdress2", DH.DELIVERYADDRESS2);
                _httpParam.put("deladdress3", DH.DELIVERYADDRESS3);
                _httpParam.put("deladdress4", DH.DELIVERYADDRESS4);
                _httpParam.put("tel", DH.TELEPHONE);
                _httpParam.put("txtp", DH.TXTP);
                _httpParam.put("tillno", DH.TILLNO);
                _httpParam.put("vatindicator", DH.VATINDICATOR);
                _httpParam.put("wh", DH.WH);
                _httpParam.put("salerep", DH.SALESREP);
                _httpParam.put("sourcebranch", DH.SourceBranch);
                _httpParam.put("stockbranch", DH.SourceBranch);
                _httpParam.put("reference", DH.REFERENCE);
                _httpParam.put("details", DH.DETAILS);
                _httpParam.put("drcr", DH.DRCR);
                _httpParam.put("dispatch", DH.DISPATCH);
                _httpParam.put("onlineaccount", DH.OnlineAccount);
                _httpParam.put("baseref", DH.BASEREF);
                _httpParam.put("basetype", DH.BASETYPE);
                _httpParam.put("notes", DH.NOTES);
                _httpParam.put("deliverymethod", DH.DELIVERYMETHOD);
                _httpParam.put("cashupnumber", String.valueOf(DH.CASHUPNUMBER));
                _httpParam.put("cashupdate", DH.CASHUPDATE);
                _httpParam.put("cashuptime", DH.CASHUPTIME);
                _httpParam.put("ufield1", DH.UFIELD1);
                _httpParam.put("ufield2", DH.UFIELD2);
                _httpParam.put("ufield3", DH.UFIELD3);
                _httpParam.put("ufield4", DH.UFIELD4);
                _httpParam.put("unallocated", DH.UNALLOCATED);
                // The same scaling as in ParkDocument: Math.round of the amount times 10000. A
                // paid value of 12.5, for example, becomes 125000.
                _httpParam.put("deposit", String.valueOf(Math.round(DH.DEPOSIT * 10000)));
                _httpParam.put("paid", String.valueOf(Math.round(DH.PAID * 10000)));
                _httpParam.put("balance", String.valueOf(Math.round(DH.BALANCE * 10000)));
                _httpParam.put("refinv", DH.REFINV);
                _httpParam.put("orderby", DH.ORDERBY);
                _httpParam.put("purchaseorder", DH.PURCHASEORDER);
                _httpParam.put("termdays", String.valueOf(DH.TERMDAYS));
                _httpParam.put("status", DH.STATUS);
                _httpParam.put("sbo_timestamp", DH.SBO_TIMESTAMP);
                _httpParam.put("sapdocno", DH.SAPDOCNO);
                _httpParam.put("serverstatus", DH.SERVERSTATUS);
                _httpParam.put("inuse", DH.InUse);
                _httpParam.put("deliverydate", DH.DELIVERYDATE);
                _httpParam.put("cash", String.valueOf(Math.round(DH.CASH * 10000)));
                _httpParam.put("cheques", String.valueOf(Math.round(DH.CHEQUES * 10000)));
                _httpParam.put("creditcards", String.valueOf(Math.round(DH.CREDITCARDS * 10000)));
                _httpParam.put("vouchers", String.valueOf(Math.round(DH.VOUCHERS * 10000)));
                _httpParam.put("transfers", String.valueOf(Math.round(DH.TRANSFERS * 10000)));
                _httpParam.put("tenderamount1", String.valueOf(Math.round(DH.TENDERAMOUNT1 * 10000)));
                _httpParam.put("tenderamount2", String.valueOf(Math.round(DH.TENDERAMOUNT2 * 10000)));
                _httpParam.put("tenderamount3", String.valueOf(Math.round(DH.TENDERAMOUNT3 * 10000)));
                _httpParam.put("tenderamount4", String.valueOf(Math.round(DH.TENDERAMOUNT4 * 10000)));
                _httpParam.put("tendered", String.valueOf(Math.round(DH.TENDERED * 10000)));
                _httpParam.put("tenderchange", String.valueOf(Math.round(DH.TENDERCHANGE * 10000)));
                _httpParam.put("roundingdown", String.valueOf(Math.round(DH.ROUNDINGDOWN * 10000)));
                _httpParam.put("roundingup", String.valueOf(Math.round(DH.ROUNDINGUP * 10000)));
                _httpParam.put("dcurr", String.valueOf(Math.round(DH.DCURR * 10000)));
                _httpParam.put("d030", String.valueOf(Math.round(DH.D030 * 10000)));
                _httpParam.put("d060", String.valueOf(Math.round(DH.D060 * 10000)));
                _httpParam.put("d090", String.valueOf(Math.round(DH.D090 * 10000)));
                _httpParam.put("d120", String.valueOf(Math.round(DH.D120 * 10000)));
                _httpParam.put("d150", String.valueOf(Math.round(DH.D150 * 10000)));
                _httpParam.put("d180", String.valueOf(Math.round(DH.D180 * 10000)));
                _httpParam.put("dover", String.valueOf(Math.round(DH.DOVER * 10000)));
                _httpParam.put("returninvoice", DH.RETURNINVOICE);
                _httpParam.put("supervisor", DH.SUPERVISOR);
                // The cash-up number passed in as an argument is sent under preauthrecid. It is
                // separate from DH.CASHUPNUMBER, which goes out as cashupnumber.
                _httpParam.put("preauthrecid",String.valueOf(CurrentCashUpNumber));
                // Passed through unchanged as a string. Nothing in this method inspects it.
                _httpParam.put("emptiestill", EmptiesCyclePayments);

                // Resolve the transaction type whose number series is used for the document number
                String CorrectTP = DH.TXTP;

                // First pass, gated on BR_Param entry 78 being "Y". POSASL is folded into POSCSH
                // and POSART into POSCSR, and the other types keep DH.TXTP. A null TXTP throws and
                // ends in X-0013.
                if (Utils.Number_Map_String(GLOBAL_SESSION.BR_Param, 78).equalsIgnoreCase("Y"))
                {
                    if ((DH.TXTP.equalsIgnoreCase("POSCSH")) || (DH.TXTP.equalsIgnoreCase("POSASL")))
                    {
                        CorrectTP = "POSCSH";
                    }

                    if ((DH.TXTP.equalsIgnoreCase("POSCSR")) || (DH.TXTP.equalsIgnoreCase("POSART")))
                    {
                        CorrectTP = "POSCSR";
                    }

                }
                // Second pass, gated on entry 76. It tests the original DH.TXTP, not the result of
                // the first pass, and can overwrite that result. For example, with 78 "Y", 76 "Y",
                // TXTP POSASL and a non-matching entry 77, CorrectTP remains POSCSH from the first
                // pass.
                if (Utils.Number_Map_String(GLOBAL_SESSION.BR_Param, 76).equalsIgnoreCase("Y")) {
                    if ((DH.TXTP.equalsIgnoreCase("POSCSH"))) {

                        // The exact comparison with zero selects the POSCCS series only when no
                        // cash at all was taken. For example, CASH 0.0 gives POSCCS, while 0.01
                        // keeps POSCSH.
                        if (DH.CASH == 0)
                            CorrectTP = "POSCCS";

                        // When entry 77 is non-empty and equals FK_Branch_OR_LogUserID, ignoring
                        // case, the type is forced back to POSCSH. This override comes after the
                        // cash check, so it wins over POSCCS.
                        if (!Utils.Number_Map_String(GLOBAL_SESSION.BR_Param, 77).isEmpty())
                            if (Utils.Number_Map_String(GLOBAL_SESSION.BR_Param, 77).equalsIgnoreCase(FK_Branch_OR_LogUserID))
                                CorrectTP = "POSCSH";

                    }

                    // POSASL has no cash test. It becomes POSCSH only through the entry 77 match;
                    // otherwise it keeps whatever the first pass set.
                    if ((DH.TXTP.equalsIgnoreCase("POSASL"))) {
                        if (!Utils.Number_Map_String(GLOBAL_SESSION.BR_Param, 77).isEmpty())
                            if (Utils.Number_Map_String(GLOBAL_SESSION.BR_Param, 77).equalsIgnoreCase(FK_Branch_OR_LogUserID))
                                CorrectTP = "POSCSH";
                    }

                    // This mirrors the POSCSH branch for returns. For example, TXTP POSCSR, CASH
                    // 0, 76 "Y" and an empty entry 77 gives POSCCR.
                    if ((DH.TXTP.equalsIgnoreCase("POSCSR"))) {
                        if (DH.CASH == 0)
                            CorrectTP = "POSCCR";

                        if (!Utils.Number_Map_String(GLOBAL_SESSION.BR_Param, 77).isEmpty())
                            if (Utils.Number_Map_String(GLOBAL_SESSION.BR_Param, 77).equalsIgnoreCase(FK_Branch_OR_LogUserID))
                                CorrectTP = "POSCSR";

                    }

                    // POSART becomes POSCSR only on an entry 77 match. Otherwise it keeps the
                    // first-pass value, which is POSCSR when 78 is "Y" and POSART when it is not.
                    if ((DH.TXTP.equalsIgnoreCase("POSART"))) {
                        if (!Utils.Number_Map_String(GLOBAL_SESSION.BR_Param, 77).isEmpty())
                            if (Utils.Number_Map_String(GLOBAL_SESSION.BR_Param, 77).equalsIgnoreCase(FK_Branch_OR_LogUserID))
                                CorrectTP = "POSCSR";
                    }

                }


                // The resolved type, not DH.TXTP, chooses the number series. The header's own txtp
                // field was already sent unchanged above.
                _httpParam.put("docno_txtp", CorrectTP);
                // The prefix and suffix come from BR_Param entries 62 and 70. The parameter name
                // "docno_surfix" is sent exactly as spelled.
                _httpParam.put("docno_prefix", Utils.Number_Map_String(GLOBAL_SESSION.BR_Param,62));
                _httpParam.put("docno_surfix", Utils.Number_Map_String(GLOBAL_SESSION.BR_Param,70));

                // The four arrays below are attached to this object under the keys items,
                // payments, serials and imports.
                JSONObject MAIN_POST_Object = getMainPostObject();

                ///ITEMS ADD!
                JSONArray ITEM_JSON_Array = new JSONArray();
                for (TrolleyItem TI : _List) {
                    ITEM_JSON_Array.put(Utils.getJSON(TI));
                }
                MAIN_POST_Object.put("items", ITEM_JSON_Array);

                ///////PAYMENT ADD!
                JSONArray PAYMENT_JSON_Array = new JSONArray();
                for (TempPayments TI : PList) {
                    PAYMENT_JSON_Array.put(Utils.getJSON(TI));
                }
                MAIN_POST_Object.put("payments", PAYMENT_JSON_Array);

                ///////SERIAL ADD!

                JSONArray SERIAL_JSON_Array = new JSONArray();
                for (TempSerials TI : SList) {
                    SERIAL_JSON_Array.put(Utils.getJSON(TI));
                }
                MAIN_POST_Object.put("serials", SERIAL_JSON_Array);

                ///////IMPORT ADD!

                JSONArray IMPORT_JSON_Array = new JSONArray();
                // Imports are the one list only SaveSale sends. Like the other lists, a null
                // ImportsList throws and is reported as X-0013.
                for (TrolleyImports TI : ImportsList) {
                    IMPORT_JSON_Array.put(Utils.getJSON(TI));
                }
                MAIN_POST_Object.put("imports", IMPORT_JSON_Array);


                // This is the same request path as ParkDocument, differing only in the parameters
                // and in the extra imports array in the body.
                JSONObject HTTP_JSONRoot = HttpRequestJSON(PostURL, AddGlobalParams(_httpParam,false), MAIN_POST_Object.toString());

                if (HTTP_JSONRoot != null) {

                    // Success is a CODE that reads as "0", ignoring case. There is no early
                    // return, so control falls through to the single return at the end.
                    if (HTTP_JSONRoot.getString("CODE").equalsIgnoreCase("0")) {

                        FinalResult.put(0, Utils.JSON_String(HTTP_JSONRoot, "CODE"));
                        FinalResult.put(1, Utils.JSON_String(HTTP_JSONRoot, "MESSAGE"));

                        // Each of these get calls throws when its key is missing. A successful
                        // reply lacking any of the five section keys therefore ends as X-0013, and
                        // the CODE and MESSAGE already stored are overwritten.
                        if ( (HTTP_JSONRoot.get("DOCHEADER") instanceof JSONObject))
                        {
                            JSONObject obj = HTTP_JSONRoot.getJSONObject("DOCHEADER");
                            FinalResult.put(2, obj.toString());
                        }

                        if ( (HTTP_JSONRoot.get("DOCDETAILS") instanceof JSONArray))
                        {
                            JSONArray objData = HTTP_JSONRoot.getJSONArray("DOCDETAILS");
                            FinalResult.put(3, objData.toString());
                        }

                        if ( (HTTP_JSONRoot.get("DOCPAYMENTS") instanceof JSONArray))
                        {
                            JSONArray objData = HTTP_JSONRoot.getJSONArray("DOCPAYMENTS");
                            FinalResult.put(4, objData.toString());
                        }

                        if ( (HTTP_JSONRoot.get("DOCSERIALS") instanceof JSONArray))
                        {
                            JSONArray objData = HTTP_JSONRoot.getJSONArray("DOCSERIALS");
                            FinalResult.put(5, objData.toString());
                        }

                        if ( (HTTP_JSONRoot.get("VOUCHER") instanceof JSONArray))
                        {
                            JSONArray objData = HTTP_JSONRoot.getJSONArray("VOUCHER");
                            FinalResult.put(6, objData.toString());
                        }

                    } else { //NOT ZERO RETURN

                        // As in ParkDocument, a blank MESSAGE is replaced by the fixed
                        // cloud-failure text, and key 2 is set to an empty string on this path.
                        if (!HTTP_JSONRoot.getString("MESSAGE").isEmpty()) {
                            FinalResult.put(0, Utils.JSON_String(HTTP_JSONRoot, "CODE"));
                            FinalResult.put(1, Utils.JSON_String(HTTP_JSONRoot, "MESSAGE"));
                            FinalResult.put(2,"");
                        } else {
                            FinalResult.put(0, Utils.JSON_String(HTTP_JSONRoot, "CODE"));
                            FinalResult.put(1, "[CLOUD] Failed To Get Message!!");
                            FinalResult.put(2,"");
                        }

                    }
                } else { //No result from server

                    // X-NULL is used when no JSON came back at all. The message carries the base
                    // URL and the current FailedResultTips.
                    FinalResult.put(0, "X-NULL");
                    FinalResult.put(1, "Sorry, Failed To Get Result From Server(" + ServerURL + "V1/)!!" + FailedResultTips);
                    FinalResult.put(2,"");
                }

            } else { //AppID or module is empty

                FinalResult.put(0, "X-APP");
                FinalResult.put(1, "Sorry, AppID is Missing!!");
                FinalResult.put(2,"");
            }

        }catch (Exception E)
        {
            // This catch covers everything from the null checks to the reply parsing. Results
            // already written for keys 3 to 6 are not cleared, so they can remain alongside the
            // X-0013 code.
            FinalResult.put(0, "X-0013");
            FinalResult.put(1, E.getMessage());
            FinalResult.put(2,"");
        }

        // This single exit returns whatever the branches above wrote, or the X-000 defaults when
        // nothing overwrote them.
        return FinalResult;
    }

}
