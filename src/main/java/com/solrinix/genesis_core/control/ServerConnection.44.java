/*
 * Sends workshop records (notes, order headers, order details and checklist headers) to a remote
 * service, and asks it to remove or close records by key. Each method turns the JSON reply into a
 * three-slot status array. Every public method follows the same path: call ResetGlobals, stop
 * early without GLOBAL_SESSION.CURRENT_APPID, and build a LOCAL-PUT URL from ServerURL and the
 * upper-cased app id. It then collects form parameters under an action name and sends them through
 * AddGlobalParams and HttpRequestJSON with getMainPostObject's text as the body, before mapping
 * the reply. ServerURL is the only instance state and must be set before any call; the app id
 * comes from shared session state.
 */
package com.solrinix.genesis_core.control;

import android.util.SparseArray;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.solrinix.genesis_core.model.WKSCheckListHdr;
import com.solrinix.genesis_core.model.WKSNotesTemplates;
import com.solrinix.genesis_core.model.WKSOrdDetl;
import com.solrinix.genesis_core.model.WKSOrdHdr;
import org.json.JSONObject;

/**
 * Results use one layout in every method: key 0 holds a status code, key 1 a readable message and
 * key 2 an extra value, which is VIPNUM from the reply on success and empty otherwise. The codes
 * X-APP, X-NULL and X-0013 are produced on the device. Any other code is copied from the reply's
 * CODE field, where "0" means success.
 */
public class ServerConnection
{
    /**
     * Base address put in front of every request path as it stands; nothing adds a separator. A
     * base of x/ with app id abc gives x/V1/LOCAL-PUT/ABC/. An unset (null) base gives a path that
     * begins with the text null.
     */
    public String ServerURL;

    /**
     * Saves one note template under action SAVE_WKSNOTES, sending its type and text as they are
     * and its RecID as decimal text, so 42 goes as "42".
     */
    public SparseArray<String> saveWKSNote(WKSNotesTemplates pWKSNoteTemplates)
    {
        // Defaults are seeded so all three keys exist from the start; every branch below
        // overwrites all three before it returns.
        SparseArray<String> results = new SparseArray<>();
        results.put(0, "X-000");
        results.put(1, "Failed To Connect");
        results.put(2, "");

        // ResetGlobals runs outside the try, so an exception thrown there reaches the caller
        // instead of becoming an X-0013 result.
        this.ResetGlobals();

        try
        {
            // An empty app id stops the call before any request is made. A null app id throws here
            // instead and is caught below as X-0013, carrying the exception's message.
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty())
            {
                results.put(0, "X-APP");
                results.put(1, "Sorry, AppID is Missing!!");
                results.put(2, "");

                return results;
            }

            // The app id is upper-cased, so abc and ABC address the same path segment.
            String appURL = this.ServerURL + "V1/LOCAL-PUT/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

            // ArrayListMultimap keeps each key's values in insertion order and accepts repeated
            // keys and null values, so a null model field is passed on rather than rejected here.
            ListMultimap<String, String> theParams = ArrayListMultimap.create();
            theParams.put("action", "SAVE_WKSNOTES");

            theParams.put("notetype", pWKSNoteTemplates.NoteType);
            theParams.put("notes", pWKSNoteTemplates.Notes);
            theParams.put("recid", String.valueOf(pWKSNoteTemplates.RecID));
            
            // The form parameters go through AddGlobalParams first, and the string form of
            // getMainPostObject is sent alongside them; a null reply is handled in the else branch
            // below.
            JSONObject jsonRec = this.HttpRequestJSON(appURL, this.AddGlobalParams(theParams, false), this.getMainPostObject().toString());
            
            if (jsonRec != null)
            {
                // getString throws JSONException when CODE is absent, which lands in the catch as
                // X-0013. The comparison ignores case, but only the text "0" counts as success.
                if ((jsonRec.getString("CODE").equalsIgnoreCase("0")))
                {
                    results.put(0, Utils.JSON_String(jsonRec, "CODE"));
                    results.put(1, Utils.JSON_String(jsonRec, "MESSAGE"));
                    // VIPNUM is copied only on success; both failure branches leave key 2 empty.
                    results.put(2, Utils.JSON_String(jsonRec, "VIPNUM"));

                    return results;
                }
                else
                {
                    // MESSAGE is also read with getString, so a failure reply without that key
                    // ends as X-0013. The fallback text below covers only a MESSAGE that is
                    // present but empty.
                    if (!jsonRec.getString("MESSAGE").isEmpty())
                    {
                        results.put(0, Utils.JSON_String(jsonRec, "CODE"));
                        results.put(1, Utils.JSON_String(jsonRec, "MESSAGE"));
                        results.put(2, "");
                    }
                    else
                    {
                        results.put(0, Utils.JSON_String(jsonRec, "CODE"));
                        results.put(1, "[CLOUD] Failed To Get Message!!");
                        results.put(2, "");

                    }

                    return results;
                }
            }
            else
            {
                // X-NULL separates a reply that never arrived from a failure the server reported.
                results.put(0, "X-NULL");
                results.put(1, "Sorry, Failed To Get Result From Cloud!!");
                results.put(2, "");

                return results;
            }
        }
        catch (Exception ex)
        {
            results.put(0, "X-0013");
            // getMessage can return null and SparseArray stores null values, so callers reading
            // key 1 must allow for a null message.
            results.put(1, ex.getMessage());
            results.put(2, "");

            return results;
        }
    }

    /**
     * Saves a workshop order header under SAVE_WKSORDHDR, with the same response mapping as
     * saveWKSNote. Text fields are sent unchanged; note that TranDate goes under the key
     * orderdate, not trandate.
     */
    public SparseArray<String> saveWKSOrderHeader(WKSOrdHdr pWKSOrdHdr)
    {
        SparseArray<String> results = new SparseArray<>();
        results.put(0, "X-000");
        results.put(1, "Failed To Connect");
        results.put(2, "");

        // Runs before the try here as well, so its exceptions are not turned into a result.
        this.ResetGlobals();

        try
        {
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty())
            {
                results.put(0, "X-APP");
                results.put(1, "Sorry, AppID is Missing!!");
                results.put(2, "");

                return results;
            }

            // Same URL rule as every other method: ServerURL, then V1/LOCAL-PUT/, then the
            // upper-cased app id and a closing slash.
            String appURL = this.ServerURL + "V1/LOCAL-PUT/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

            ListMultimap<String, String> theParams = ArrayListMultimap.create();
            theParams.put("action", "SAVE_WKSORDHDR");

            theParams.put("checklistcode", pWKSOrdHdr.CheckListCode);
            theParams.put("wksno", pWKSOrdHdr.WKSNo);
            theParams.put("onlaccount", pWKSOrdHdr.ONLAccount);
            theParams.put("wkstype", pWKSOrdHdr.WKSType);
            theParams.put("name", pWKSOrdHdr.Name);
            theParams.put("reference", pWKSOrdHdr.Reference);
            theParams.put("status", pWKSOrdHdr.Status);
            theParams.put("fault", pWKSOrdHdr.Fault);
            theParams.put("accessories", pWKSOrdHdr.Accessories);
            theParams.put("notes", pWKSOrdHdr.Notes);
            theParams.put("address1", pWKSOrdHdr.Address1);
            theParams.put("address2", pWKSOrdHdr.Address2);
            theParams.put("address3", pWKSOrdHdr.Address3);
            theParams.put("address4", pWKSOrdHdr.Address4);
            theParams.put("postcode", pWKSOrdHdr.PostCode);
            theParams.put("telephone", pWKSOrdHdr.Telephone);
            theParams.put("cellphone", pWKSOrdHdr.Cellphone);
            theParams.put("contact", pWKSOrdHdr.Contact);
            theParams.put("email", pWKSOrdHdr.EMail);
            theParams.put("locncode", pWKSOrdHdr.LocnCode);
            theParams.put("techcode", pWKSOrdHdr.TechCode);
            theParams.put("supervisor", pWKSOrdHdr.Supervisor);
            theParams.put("deliverydate", pWKSOrdHdr.DeliveryDate);
            theParams.put("orderdate", pWKSOrdHdr.TranDate);
            theParams.put("warranty", pWKSOrdHdr.Warranty);
            theParams.put("warrantyref", pWKSOrdHdr.WarrantyRef);
            theParams.put("warrantyexpdate", pWKSOrdHdr.WarrantyExpDate);
            theParams.put("serialno", pWKSOrdHdr.SerialNo);
            theParams.put("regno", pWKSOrdHdr.RegNo);
            theParams.put("deliverymethod", pWKSOrdHdr.DeliveryMethod);
            // Totals are multiplied by 10000 before they become text, so 12.5 is sent as 125000
            // scaled. The receiver has to read these as ten-thousandths, and any other code that
            // sends these fields must use the same factor.
            theParams.put("totalexcl", String.valueOf(pWKSOrdHdr.TotalExcl * 10000));
            theParams.put("totalincl", String.valueOf(pWKSOrdHdr.TotalIncl * 10000));
            theParams.put("totalvat", String.valueOf(pWKSOrdHdr.TotalVAT * 10000));

            JSONObject jsonRec = this.HttpRequestJSON(appURL, this.AddGlobalParams(theParams, false), this.getMainPostObject().toString());

            if (jsonRec != null)
            {
                // A missing CODE throws and becomes X-0013, exactly as in saveWKSNote.
                if ((jsonRec.getString("CODE").equalsIgnoreCase("0")))
                {
                    results.put(0, Utils.JSON_String(jsonRec, "CODE"));
                    results.put(1, Utils.JSON_String(jsonRec, "MESSAGE"));
                    results.put(2, Utils.JSON_String(jsonRec, "VIPNUM"));

                    return results;
                }
                else
                {
                    if (!jsonRec.getString("MESSAGE").isEmpty())
                    {
                        results.put(0, Utils.JSON_String(jsonRec, "CODE"));
                        results.put(1, Utils.JSON_String(jsonRec, "MESSAGE"));
                        results.put(2, "");
                    }
                    else
                    {
                        results.put(0, Utils.JSON_String(jsonRec, "CODE"));
                        results.put(1, "[CLOUD] Failed To Get Message!!");
                        results.put(2, "");

                    }

                    return results;
                }
            }
            else
            {
                results.put(0, "X-NULL");
                results.put(1, "Sorry, Failed To Get Result From Cloud!!");
                results.put(2, "");

                return results;
            }
        }
        catch (Exception ex)
        {
            results.put(0, "X-0013");
            results.put(1, ex.getMessage());
            results.put(2, "");

            return results;
        }
    }

    /**
     * Asks the service to remove the order header identified by WKSNo, using action
     * REMOVE_WKSORDHDR. On success, key 2 carries VIPNUM from the reply, as in the save methods.
     */
    public SparseArray<String> removeWKSOrderHeader(String WKSNo)
    {
        SparseArray<String> results = new SparseArray<>();
        results.put(0, "X-000");
        results.put(1, "Failed To Connect");
        results.put(2, "");

        this.ResetGlobals();

        try
        {
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty())
            {
                results.put(0, "X-APP");
                results.put(1, "Sorry, AppID is Missing!!");
                results.put(2, "");

                return results;
            }

            String appURL = this.ServerURL + "V1/LOCAL-PUT/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

            ListMultimap<String, String> theParams = ArrayListMultimap.create();
            theParams.put("action", "REMOVE_WKSORDHDR");

            // The number is the only record field sent, under the key wksno.
            theParams.put("wksno", WKSNo);

            JSONObject jsonRec = this.HttpRequestJSON(appURL, this.AddGlobalParams(theParams, false), this.getMainPostObject().toString());

            if (jsonRec != null)
            {
                if ((jsonRec.getString("CODE").equalsIgnoreCase("0")))
                {
                    results.put(0, Utils.JSON_String(jsonRec, "CODE"));
                    results.put(1, Utils.JSON_String(jsonRec, "MESSAGE"));
                    results.put(2, Utils.JSON_String(jsonRec, "VIPNUM"));

                    return results;
                }
                else
                {
                    if (!jsonRec.getString("MESSAGE").isEmpty())
                    {
                        results.put(0, Utils.JSON_String(jsonRec, "CODE"));
                        results.put(1, Utils.JSON_String(jsonRec, "MESSAGE"));
                        results.put(2, "");
                    }
                    else
                    {
                        results.put(0, Utils.JSON_String(jsonRec, "CODE"));
                        results.put(1, "[CLOUD] Failed To Get Message!!");
                        results.put(2, "");

                    }

                    return results;
                }
            }
            else
            {
                results.put(0, "X-NULL");
                results.put(1, "Sorry, Failed To Get Result From Cloud!!");
                results.put(2, "");

                return results;
            }
        }
        catch (Exception ex)
        {
            results.put(0, "X-0013");
            results.put(1, ex.getMessage());
            results.put(2, "");

            return results;
        }
    }

    /**
     * Identical to removeWKSOrderHeader except for the action name CLOSE_WKSORDHDR, so any
     * difference between closing and removing comes from how the service handles each action.
     */
    public SparseArray<String> closeWKSOrderHeader(String WKSNo)
    {
        SparseArray<String> results = new SparseArray<>();
        results.put(0, "X-000");
        results.put(1, "Failed To Connect");
        results.put(2, "");

        this.ResetGlobals();

        try
        {
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty())
            {
                results.put(0, "X-APP");
                results.put(1, "Sorry, AppID is Missing!!");
                results.put(2, "");

                return results;
            }

            String appURL = this.ServerURL + "V1/LOCAL-PUT/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

            ListMultimap<String, String> theParams = ArrayListMultimap.create();
            theParams.put("action", "CLOSE_WKSORDHDR");

            // Sent under wksno, the same key the removal uses.
            theParams.put("wksno", WKSNo);

            JSONObject jsonRec = this.HttpRequestJSON(appURL, this.AddGlobalParams(theParams, false), this.getMainPostObject().toString());

            if (jsonRec != null)
            {
                if ((jsonRec.getString("CODE").equalsIgnoreCase("0")))
                {
                    results.put(0, Utils.JSON_String(jsonRec, "CODE"));
                    results.put(1, Utils.JSON_String(jsonRec, "MESSAGE"));
                    results.put(2, Utils.JSON_String(jsonRec, "VIPNUM"));

                    return results;
                }
                else
                {
                    if (!jsonRec.getString("MESSAGE").isEmpty())
                    {
                        results.put(0, Utils.JSON_String(jsonRec, "CODE"));
                        results.put(1, Utils.JSON_String(jsonRec, "MESSAGE"));
                        results.put(2, "");
                    }
                    else
                    {
                        results.put(0, Utils.JSON_String(jsonRec, "CODE"));
                        results.put(1, "[CLOUD] Failed To Get Message!!");
                        results.put(2, "");

                    }

                    return results;
                }
            }
            else
            {
                results.put(0, "X-NULL");
                results.put(1, "Sorry, Failed To Get Result From Cloud!!");
                results.put(2, "");

                return results;
            }
        }
        catch (Exception ex)
        {
            results.put(0, "X-0013");
            results.put(1, ex.getMessage());
            results.put(2, "");

            return results;
        }
    }

    /**
     * Saves a checklist header under SAVE_WKSCHECKLISTHDR. Its codes and descriptions are sent
     * unchanged; the quantity, prices and totals are scaled.
     */
    public SparseArray<String> saveWKSCheckListHeader(WKSCheckListHdr pWKSCheckListHdr)
    {
        SparseArray<String> results = new SparseArray<>();
        results.put(0, "X-000");
        results.put(1, "Failed To Connect");
        results.put(2, "");

        this.ResetGlobals();

        try
        {
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty())
            {
                results.put(0, "X-APP");
                results.put(1, "Sorry, AppID is Missing!!");
                results.put(2, "");

                return results;
            }

            String appURL = this.ServerURL + "V1/LOCAL-PUT/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

            ListMultimap<String, String> theParams = ArrayListMultimap.create();
            theParams.put("action", "SAVE_WKSCHECKLISTHDR");

            theParams.put("checklistcode", pWKSCheckListHdr.CheckListCode);
            theParams.put("checklistname", pWKSCheckListHdr.CheckListName);
            theParams.put("description1", pWKSCheckListHdr.Description1);
            theParams.put("description2", pWKSCheckListHdr.Description2);
            theParams.put("wkstype", pWKSCheckListHdr.WKSType);
            theParams.put("linkcode", pWKSCheckListHdr.LinkCode);
            theParams.put("stockcode", pWKSCheckListHdr.StockCode);
            // Quantity gets the same factor as the money fields, so 2 units are sent as 20000
            // scaled; it is not sent as a plain count.
            theParams.put("quantity", String.valueOf(pWKSCheckListHdr.Quantity * 10000));
            theParams.put("priceexcl", String.valueOf(pWKSCheckListHdr.PriceExcl * 10000));                     
            theParams.put("priceincl", String.valueOf(pWKSCheckListHdr.PriceIncl * 10000));
            theParams.put("totalexcl", String.valueOf(pWKSCheckListHdr.TotalExcl * 10000));                     
            theParams.put("totalincl", String.valueOf(pWKSCheckListHdr.TotalIncl * 10000));
            theParams.put("totalvat", String.valueOf(pWKSCheckListHdr.TotalVAT * 10000));

            JSONObject jsonRec = this.HttpRequestJSON(appURL, this.AddGlobalParams(theParams, false), this.getMainPostObject().toString());

            if (jsonRec != null)
            {
                // Success again means a CODE of "0"; VIPNUM fills key 2.
                if ((jsonRec.getString("CODE").equalsIgnoreCase("0")))
                {
                    results.put(0, Utils.JSON_String(jsonRec, "CODE"));
                    results.put(1, Utils.JSON_String(jsonRec, "MESSAGE"));
                    results.put(2, Utils.JSON_String(jsonRec, "VIPNUM"));

                    return results;
                }
                else
                {
                    if (!jsonRec.getString("MESSAGE").isEmpty())
                    {
                        results.put(0, Utils.JSON_String(jsonRec, "CODE"));
                        results.put(1, Utils.JSON_String(jsonRec, "MESSAGE"));
                        results.put(2, "");
                    }
                    else
                    {
                        results.put(0, Utils.JSON_String(jsonRec, "CODE"));
                        results.put(1, "[CLOUD] Failed To Get Message!!");
                        results.put(2, "");

                    }

                    return results;
                }
            }
            else
            {
                results.put(0, "X-NULL");
                results.put(1, "Sorry, Failed To Get Result From Cloud!!");
                results.put(2, "");

                return results;
            }
        }
        catch (Exception ex)
        {
            results.put(0, "X-0013");
            results.put(1, ex.getMessage());
            results.put(2, "");

            return results;
        }
    }

    /**
     * Removes a checklist header using action REMOVE_WKSCHECKLISTHDR. Only the single key value
     * passed in is sent.
     */
    public SparseArray<String> removeWKSCheckList(String WKSNo)
    {
        SparseArray<String> results = new SparseArray<>();
        results.put(0, "X-000");
        results.put(1, "Failed To Connect");
        results.put(2, "");

        this.ResetGlobals();

        try
        {
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty())
            {
                results.put(0, "X-APP");
                results.put(1, "Sorry, AppID is Missing!!");
                results.put(2, "");

                return results;
            }

            String appURL = this.ServerURL + "V1/LOCAL-PUT/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

            ListMultimap<String, String> theParams = ArrayListMultimap.create();
            theParams.put("action", "REMOVE_WKSCHECKLISTHDR");

            // The argument is sent under the key code, unlike the order-header removals, which use
            // wksno.
            theParams.put("code", WKSNo);

            JSONObject jsonRec = this.HttpRequestJSON(appURL, this.AddGlobalParams(theParams, false), this.getMainPostObject().toString());

            if (jsonRec != null)
            {
                if ((jsonRec.getString("CODE").equalsIgnoreCase("0")))
                {
                    results.put(0, Utils.JSON_String(jsonRec, "CODE"));
                    results.put(1, Utils.JSON_String(jsonRec, "MESSAGE"));
                    results.put(2, Utils.JSON_String(jsonRec, "VIPNUM"));

                    return results;
                }
                else
                {
                    if (!jsonRec.getString("MESSAGE").isEmpty())
                    {
                        results.put(0, Utils.JSON_String(jsonRec, "CODE"));
                        results.put(1, Utils.JSON_String(jsonRec, "MESSAGE"));
                        results.put(2, "");
                    }
                    else
                    {
                        results.put(0, Utils.JSON_String(jsonRec, "CODE"));
                        results.put(1, "[CLOUD] Failed To Get Message!!");
                        results.put(2, "");

                    }

                    return results;
                }
            }
            else
            {
                results.put(0, "X-NULL");
                results.put(1, "Sorry, Failed To Get Result From Cloud!!");
                results.put(2, "");

                return results;
            }
        }
        catch (Exception ex)
        {
            results.put(0, "X-0013");
            results.put(1, ex.getMessage());
            results.put(2, "");

            return results;
        }
    }

    /**
     * Saves one order detail line under SAVE_WKSORDDETAIL. Identifying and descriptive fields go
     * as they are; quantities, prices, costs, the VAT rate and discounts are scaled.
     */
    public SparseArray<String> saveWKSOrderDetail(WKSOrdDetl pWKSOrdDetl)
    {
        SparseArray<String> results = new SparseArray<>();
        results.put(0, "X-000");
        results.put(1, "Failed To Connect");
        results.put(2, "");

        this.ResetGlobals();

        try
        {
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty())
            {
                results.put(0, "X-APP");
                results.put(1, "Sorry, AppID is Missing!!");
                results.put(2, "");

                return results;
            }

            String appURL = this.ServerURL + "V1/LOCAL-PUT/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

            ListMultimap<String, String> theParams = ArrayListMultimap.create();
            theParams.put("action", "SAVE_WKSORDDETAIL");

            theParams.put("wksno", pWKSOrdDetl.WKSNo);
            theParams.put("onlaccount", pWKSOrdDetl.ONLAccount);
            theParams.put("wkstype", pWKSOrdDetl.WKSType);
            theParams.put("stockcode", pWKSOrdDetl.StockCode);
            theParams.put("linkcode", pWKSOrdDetl.LinkCode);
            theParams.put("description1", pWKSOrdDetl.Description1);
            theParams.put("description2", pWKSOrdDetl.Description2);
            theParams.put("vatcode", pWKSOrdDetl.VATCode);
            theParams.put("discounttype", pWKSOrdDetl.DiscountType);
            theParams.put("serialtrack", pWKSOrdDetl.SerialTrack);
            theParams.put("notes", pWKSOrdDetl.Notes);
            theParams.put("locncode", pWKSOrdDetl.LocnCode);
            theParams.put("techcode", pWKSOrdDetl.TechCode);
            theParams.put("supervisor", pWKSOrdDetl.Supervisor);
            // The detail line keeps its date under trandate, whereas the header sends its TranDate
            // as orderdate.
            theParams.put("trandate", pWKSOrdDetl.TranDate);
            // Every numeric field from here on is multiplied by 10000. A quantity of 3 goes as
            // 30000 scaled, and a price of 1.25 as 12500.
            theParams.put("quantity", String.valueOf(pWKSOrdDetl.Quantity * 10000));
            theParams.put("linkqty", String.valueOf(pWKSOrdDetl.LinkQty * 10000));
            theParams.put("priceincl", String.valueOf(pWKSOrdDetl.PriceIncl * 10000));
            theParams.put("priceexcl", String.valueOf(pWKSOrdDetl.PriceExcl * 10000));
            theParams.put("costexcl", String.valueOf(pWKSOrdDetl.CostExcl * 10000));
            theParams.put("costincl", String.valueOf(pWKSOrdDetl.CostIncl * 10000));
            // The VAT rate is scaled too, so a rate of 15 is sent as 150000. It is not sent as a
            // fraction.
            theParams.put("vatrate", String.valueOf(pWKSOrdDetl.VATRate * 10000));
            // Discount value and line discount use the same factor; DiscountType is sent above as
            // plain text.
            theParams.put("discountvalue", String.valueOf(pWKSOrdDetl.DiscountValue * 10000));
            theParams.put("linediscount", String.valueOf(pWKSOrdDetl.LineDiscount * 10000));

            // The reply is handled exactly as in the other save methods, apart from the success
            // case in removeWKSOrderDetail.
            JSONObject jsonRec = this.HttpRequestJSON(appURL, this.AddGlobalParams(theParams, false), this.getMainPostObject().toString());

            if (jsonRec != null)
            {
                if ((jsonRec.getString("CODE").equalsIgnoreCase("0")))
                {
                    results.put(0, Utils.JSON_String(jsonRec, "CODE"));
                    results.put(1, Utils.JSON_String(jsonRec, "MESSAGE"));
                    results.put(2, Utils.JSON_String(jsonRec, "VIPNUM"));

                    return results;
                }
                else
                {
                    if (!jsonRec.getString("MESSAGE").isEmpty())
                    {
                        results.put(0, Utils.JSON_String(jsonRec, "CODE"));
                        results.put(1, Utils.JSON_String(jsonRec, "MESSAGE"));
                        results.put(2, "");
                    }
                    else
                    {
                        results.put(0, Utils.JSON_String(jsonRec, "CODE"));
                        results.put(1, "[CLOUD] Failed To Get Message!!");
                        results.put(2, "");

                    }

                    return results;
                }
            }
            else
            {
                results.put(0, "X-NULL");
                results.put(1, "Sorry, Failed To Get Result From Cloud!!");
                results.put(2, "");

                return results;
            }
        }
        catch (Exception ex)
        {
            results.put(0, "X-0013");
            results.put(1, ex.getMessage());
            results.put(2, "");

            return results;
        }
    }

    /**
     * Removes one order detail line by its record id through REMOVE_WKSORDDETAIL; the int is sent
     * as decimal text, so 7 goes as "7".
     */
    public SparseArray<String> removeWKSOrderDetail(int RecID)
    {
        SparseArray<String> results = new SparseArray<>();
        results.put(0, "X-000");
        results.put(1, "Failed To Connect");
        results.put(2, "");

        this.ResetGlobals();

        try
        {
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty())
            {
                results.put(0, "X-APP");
                results.put(1, "Sorry, AppID is Missing!!");
                results.put(2, "");

                return results;
            }

            String appURL = this.ServerURL + "V1/LOCAL-PUT/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

            ListMultimap<String, String> theParams = ArrayListMultimap.create();
            theParams.put("action", "REMOVE_WKSORDDETAIL");

            // Only the record id is sent; no order number goes with it.
            theParams.put("recid", String.valueOf(RecID));

            JSONObject jsonRec = this.HttpRequestJSON(appURL, this.AddGlobalParams(theParams, false), this.getMainPostObject().toString());

            if (jsonRec != null)
            {
                if ((jsonRec.getString("CODE").equalsIgnoreCase("0")))
                {
                    // Unlike the other methods, success here does not copy VIPNUM, so key 2 keeps
                    // the empty default seeded at the top.
                    results.put(0, Utils.JSON_String(jsonRec, "CODE"));
                    results.put(1, Utils.JSON_String(jsonRec, "MESSAGE"));

                    return results;
                }
                else
                {
                    // A failure reply without MESSAGE throws from getString and ends as X-0013, as
                    // elsewhere.
                    if (!jsonRec.getString("MESSAGE").isEmpty())
                    {
                        results.put(0, Utils.JSON_String(jsonRec, "CODE"));
                        results.put(1, Utils.JSON_String(jsonRec, "MESSAGE"));
                        results.put(2, "");
                    }
                    else
                    {
                        results.put(0, Utils.JSON_String(jsonRec, "CODE"));
                        results.put(1, "[CLOUD] Failed To Get Message!!");
                        results.put(2, "");

                    }

                    return results;
                }
            }
            else
            {
                // Same null-reply handling as the other methods, so callers can treat every
                // method's results alike.
                results.put(0, "X-NULL");
                results.put(1, "Sorry, Failed To Get Result From Cloud!!");
                results.put(2, "");

                return results;
            }
        }
        catch (Exception ex)
        {
            results.put(0, "X-0013");
            // The exception message may be null here as well.
            results.put(1, ex.getMessage());
            results.put(2, "");

            return results;
        }
    }

}
