/*
 * Downloads promotion data and delivery-trip rows from a cloud endpoint and mirrors the promotion
 * data into the local database held by GLOBAL_SESSION.myDB. Each public method builds a multimap
 * of form fields naming an action, passes it through AddGlobalParams together with
 * getMainPostObject() to HttpRequestJSON, and reads the JSON reply, whose CODE field equals "0" on
 * success. The promotion loaders first clear their local tables, then parse each array of the
 * reply through JSONObjectConvert and save the rows. They report the outcome as a SparseArray with
 * the code at key 0, the message at key 1 and an empty string at key 2. The trip loader instead
 * returns the parsed rows and reports problems by appending to the shared ErrorMessage builder;
 * every method calls ResetGlobals() first and short-circuits when GLOBAL_SESSION.CURRENT_APPID is
 * empty.
 */
package com.solrinix.genesis_core.control;

import android.util.SparseArray;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.solrinix.genesis_core.model.DeliveryTripDetl;
import com.solrinix.genesis_core.model.POSVIPRewardDet;
import com.solrinix.genesis_core.model.PROMO_COMBO_HDR;
import com.solrinix.genesis_core.model.PROMO_COMBO_PRICE;
import com.solrinix.genesis_core.model.PROMO_CONTRACT_SUPPLIER;
import com.solrinix.genesis_core.model.PROMO_VARIANT_HDR;
import com.solrinix.genesis_core.model.PROMO_VARIANT_PRICE;
import com.solrinix.genesis_core.model.STKCprDet;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerConnection {
    /**
     * Collects human-readable failures. The promotion loaders replace it with a fresh builder once
     * the server reports success, then append one line per row that fails to save.
     * GetDeliveryTripDetls appends HTML-formatted CODE/MESSAGE text to whatever it already holds.
     * Callers read it after a call returns.
     */
    public StringBuilder ErrorMessage = new StringBuilder();
    /**
     * Base address to which every request path is appended by plain string concatenation, so it
     * must end with a slash for "V1/..." to form its own path segment.
     */
    public String ServerURL;
    /**
     * Extra text appended verbatim after the X-NULL message in GetDeliveryTripDetls; the field is
     * final, so callers fill it by appending rather than by replacing it.
     */
    public final StringBuilder FailedResultTips = new StringBuilder();

    /**
     * Loads every promotion family plus VIP rewards in one PROMO_LOADALL request and rebuilds
     * seven local tables from the reply. The account, card and transaction-type arguments are
     * forwarded unchanged as form fields. On success the result carries the server's own CODE and
     * MESSAGE.
     */
    public SparseArray<String> GetAllPromotions(String tday, String tAcc, String cardType, String cardBarcode, String tTxtp, String tDefAcc) {
        SparseArray<String> Result = new SparseArray<>();
        // Key 0 holds the result code, key 1 the message and key 2 an empty slot; each branch
        // below overwrites them.
        Result.put(0, "X-000");
        Result.put(1, "Failed To Connect");
        Result.put(2, "");

        ResetGlobals();
        try {
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty()) {
                // The local variable shadows the field; with app id "pos1" the path appended to
                // the base becomes "V1/LOCAL-STOCK/POS1/".
                String ServerURL = this.ServerURL + "V1/LOCAL-STOCK/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                ListMultimap<String, String> PostData = ArrayListMultimap.create();
                // The tables are emptied before the request is sent. A null reply, an error code
                // or an exception afterwards therefore leaves all seven tables empty until a later
                // successful load.
                GLOBAL_SESSION.myDB.clearPROMO_CONTRACT_PRICE();
                GLOBAL_SESSION.myDB.clearPROMO_CONTRACT_SUPPLIER();
                GLOBAL_SESSION.myDB.clearPROMO_COMBO_HDR();
                GLOBAL_SESSION.myDB.clearPROMO_COMBO_PRICE();
                GLOBAL_SESSION.myDB.clearPROMO_VARIANT_HDR();
                GLOBAL_SESSION.myDB.clearPROMO_VARIANT_PRICE();
                GLOBAL_SESSION.myDB.clearVIPRewards();
                // ArrayListMultimap keeps insertion order and allows repeated keys; each field
                // here is added once.
                PostData.put("action", "PROMO_LOADALL");
                PostData.put("today", tday);
                PostData.put("account", tAcc);
                PostData.put("vipmember", cardType);
                PostData.put("vipno", cardBarcode);
                PostData.put("txtp", tTxtp);
                PostData.put("defaccount", tDefAcc);

                // A null return is handled below as a failed round trip; a non-null reply is read
                // for CODE, MESSAGE and the named arrays.
                JSONObject ServerData = HttpRequestJSON(ServerURL, AddGlobalParams(PostData, false), getMainPostObject().toString());

                if (ServerData != null) {
                    // getString throws JSONException when CODE is absent, and the catch turns that
                    // into an X-0013 result carrying the exception text. Only the text "0" counts
                    // as success.
                    if (ServerData.getString("CODE").equalsIgnoreCase("0")) {
                        ErrorMessage = new StringBuilder();

                        //---CONTRACT_PRICE---
                        List<STKCprDet> conProms = new ArrayList<>();
                        // JSONObject.get throws when the key is missing, so a reply lacking any of
                        // the seven array keys aborts into X-0013 partway through. Tables already
                        // rebuilt before that point keep their new rows. A key present with a
                        // non-array value, such as JSON null, is skipped and its table stays
                        // empty.
                        if (ServerData.get("CONTRACT") instanceof JSONArray) {
                            JSONArray promoResult = ServerData.getJSONArray("CONTRACT");
                            for (int i = 0; i < promoResult.length(); i++) {
                                JSONObject myPromo = promoResult.getJSONObject(i);
                                if (myPromo != null) {
                                    STKCprDet myContract = JSONObjectConvert.JSON2PROMO_CONTRACT_PRICE(myPromo);
                                    conProms.add(myContract);
                                }
                            }
                        }

                        // Rows are collected first and saved in one bulk call. The bulk call's
                        // outcome does not affect the returned code; only the server's CODE and
                        // MESSAGE are reported.
                        GLOBAL_SESSION.myDB.createPROMO_CONTRACT_PRICE(conProms);

                        //---CONTRACT_SUPPLIER---
                        List<PROMO_CONTRACT_SUPPLIER> supProms = new ArrayList<>();
                        if (ServerData.get("CONTRACT_SUPPLIER") instanceof JSONArray) {
                            JSONArray promoResult = ServerData.getJSONArray("CONTRACT_SUPPLIER");
                            for (int i = 0; i < promoResult.length(); i++) {
                                JSONObject myPromo = promoResult.getJSONObject(i);
                                if (myPromo != null) {
                                    PROMO_CONTRACT_SUPPLIER mySupplier = JSONObjectConvert.JSON2PROMO_CONTRACT_SUPPLIER(myPromo);
                                    supProms.add(mySupplier);
                                }
                            }
                        }
                        GLOBAL_SESSION.myDB.createPROMO_CONTRACT_SUPPLIER(supProms);

                        //---PROMO_COMBO_HDR---
                        List<PROMO_COMBO_HDR> comboHDRs = new ArrayList<>();
                        // COMBO_HDR and COMBO_DETAILS carry the same row shapes that
                        // GetComboPromotions reads under HEADER and DETAILS, and they pass through
                        // the same converters.
                        if (ServerData.get("COMBO_HDR") instanceof JSONArray) {
                            JSONArray promoResult = ServerData.getJSONArray("COMBO_HDR");
                            for (int i = 0; i < promoResult.length(); i++) {
                                JSONObject myPromo = promoResult.getJSONObject(i);
                                if (myPromo != null) {
                                    PROMO_COMBO_HDR myContract = JSONObjectConvert.JSON2PROMO_COMBO_HDR(myPromo);
                                    comboHDRs.add(myContract);
                                }
                            }
                        }

                        GLOBAL_SESSION.myDB.createPROMO_COMBO_HDR(comboHDRs);

                        //---PROMO_COMBO_PRICE---
                        List<PROMO_COMBO_PRICE> comboPrices = new ArrayList<>();
                        if (ServerData.get("COMBO_DETAILS") instanceof JSONArray) {
                            JSONArray promoResult = ServerData.getJSONArray("COMBO_DETAILS");
                            for (int i = 0; i < promoResult.length(); i++) {
                                JSONObject myPromo = promoResult.getJSONObject(i);
                                if (myPromo != null) {
                                    PROMO_COMBO_PRICE mySupplier = JSONObjectConvert.JSON2PROMO_COMBO_PRICE(myPromo);
                                    comboPrices.add(mySupplier);
                                }
                            }
                        }
                        GLOBAL_SESSION.myDB.createPROMO_COMBO_PRICE(comboPrices);

                        //---PROMO_VARIANT_HDR---
                        List<PROMO_VARIANT_HDR> varHDR = new ArrayList<>();
                        // VARIANT_HDR and VARIANT_DETAILS correspond to the HEADER and DETAILS
                        // arrays read by GetVariantPromotions, through the same converters.
                        if (ServerData.get("VARIANT_HDR") instanceof JSONArray) {
                            JSONArray promoResult = ServerData.getJSONArray("VARIANT_HDR");
                            for (int i = 0; i < promoResult.length(); i++) {
                                JSONObject myPromo = promoResult.getJSONObject(i);
                                if (myPromo != null) {
                                    PROMO_VARIANT_HDR myContract = JSONObjectConvert.JSON2PROMO_VARIANT_HDR(myPromo);
                                    varHDR.add(myContract);
                                }
                            }
                        }

                        GLOBAL_SESSION.myDB.createPROMO_VARIANT_HDR(varHDR);

                        //---PROMO_VARIANT_PRICE---
                        List<PROMO_VARIANT_PRICE> varPrices = new ArrayList<>();
                        if (ServerData.get("VARIANT_DETAILS") instanceof JSONArray) {
                            JSONArray promoResult = ServerData.getJSONArray("VARIANT_DETAILS");
                            for (int i = 0; i < promoResult.length(); i++) {
                                JSONObject myPromo = promoResult.getJSONObject(i);

                                if (myPromo != null) {
                                    PROMO_VARIANT_PRICE mySupplier = JSONObjectConvert.JSON2PROMO_VARIANT_PRICE(myPromo);
                                    varPrices.add(mySupplier);
                                }
                            }
                        }
                        GLOBAL_SESSION.myDB.createPROMO_VARIANT_PRICE(varPrices);

                        //---VIP_REWARDS---
                        List<POSVIPRewardDet> reward = new ArrayList<>();
                        // Of the methods here, only this one reloads VIP rewards; their table was
                        // cleared above together with the promotion tables.
                        if (ServerData.get("VIP_REWARDS") instanceof JSONArray) {
                            JSONArray promoResult = ServerData.getJSONArray("VIP_REWARDS");
                            for (int i = 0; i < promoResult.length(); i++) {
                                JSONObject myPromo = promoResult.getJSONObject(i);

                                if (myPromo != null) {
                                    POSVIPRewardDet mySupplier = JSONObjectConvert.JSON2VIPREWARDS(myPromo);
                                    reward.add(mySupplier);
                                }
                            }
                        }
                        GLOBAL_SESSION.myDB.createVIPReward(reward);

                        // The server's CODE and MESSAGE become the result through
                        // Utils.JSON_String, so the caller sees the server's own text rather than
                        // a fixed success string.
                        Result.put(0, Utils.JSON_String(ServerData, "CODE"));
                        Result.put(1, Utils.JSON_String(ServerData, "MESSAGE"));
                    } else {
                        // A non-success code is passed through. When MESSAGE is empty, a fixed
                        // cloud-side text replaces it so the caller always has something to show.
                        // A missing MESSAGE key throws and ends in X-0013.
                        if (!ServerData.getString("MESSAGE").isEmpty()) {
                            Result.put(0, Utils.JSON_String(ServerData, "CODE"));
                            Result.put(1, Utils.JSON_String(ServerData, "MESSAGE"));
                            Result.put(2, "");
                        } else {
                            Result.put(0, Utils.JSON_String(ServerData, "CODE"));
                            Result.put(1, "[CLOUD] Failed To Get Message!!");
                            Result.put(2, "");
                        }
                    }
                } else {
                    // X-NULL separates a failed round trip from a server-reported error code.
                    Result.put(0, "X-NULL");
                    Result.put(1, "Sorry, Failed To Get Result From Cloud!!");
                    Result.put(2, "");
                }
            } else {
                // With an empty app id, no request is made and no table is cleared.
                Result.put(0, "X-APP");
                Result.put(1, "Sorry, AppID is Missing!!");
                Result.put(2, "");
            }
        } catch (Exception ex) {
            // Any exception, including a missing JSON key or a failure inside a local database
            // call, becomes X-0013 with the exception's message, which may be null.
            Result.put(0, "X-0013");
            Result.put(1, ex.getMessage());
            Result.put(2, "");
        }

        return Result;
    }

    /**
     * Loads only contract-price and contract-supplier promotions (PROMO_LOADCONTRACTS) and
     * replaces those two tables, leaving combos, variants and rewards untouched. Rows are saved
     * one at a time, so each failed insert can be named in the result.
     */
    public SparseArray<String> GetContractPromotions(String tday, String tAcc, String cardType, String cardBarcode, String tTxtp, String tDefAcc) {
        SparseArray<String> Result = new SparseArray<>();
        Result.put(0, "X-000");
        Result.put(1, "Failed To Connect");
        Result.put(2, "");

        ResetGlobals();
        try {
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty()) {
                String ServerURL = this.ServerURL + "V1/LOCAL-STOCK/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                ListMultimap<String, String> PostData = ArrayListMultimap.create();
                // As in GetAllPromotions, clearing happens before the request, so a failed load
                // leaves both contract tables empty.
                GLOBAL_SESSION.myDB.clearPROMO_CONTRACT_PRICE();
                GLOBAL_SESSION.myDB.clearPROMO_CONTRACT_SUPPLIER();
                PostData.put("action", "PROMO_LOADCONTRACTS");
                PostData.put("today", tday);
                PostData.put("account", tAcc);
                PostData.put("vipmember", cardType);
                PostData.put("vipno", cardBarcode);
                PostData.put("txtp", tTxtp);
                PostData.put("defaccount", tDefAcc);

                JSONObject ServerData = HttpRequestJSON(ServerURL, AddGlobalParams(PostData, false), getMainPostObject().toString());
                if (ServerData != null) {
                    if (ServerData.getString("CODE").equalsIgnoreCase("0")) {
                        // A fresh builder keeps failures from an earlier call out of this call's
                        // save report.
                        ErrorMessage = new StringBuilder();

                        //---CONTRACT_PRICE---
                        if (ServerData.get("CONTRACT") instanceof JSONArray) {
                            JSONArray promoResult = ServerData.getJSONArray("CONTRACT");
                            for (int i = 0; i < promoResult.length(); i++) {
                                JSONObject myPromo = promoResult.getJSONObject(i);
                                if (myPromo != null) {
                                    STKCprDet myContract = JSONObjectConvert.JSON2PROMO_CONTRACT_PRICE(myPromo);
                                    // A false return does not stop the loop: the row's CPRNO is
                                    // logged and the remaining rows are still saved.
                                    if (!GLOBAL_SESSION.myDB.createPROMO_CONTRACT_PRICE(myContract)) {
                                        ErrorMessage.append("Failed To Save Promo[").append(myContract.CPRNO).append("] To Local DB!\n");
                                    }
                                }
                            }
                        }

                        //---CONTRACT_SUPPLIER---
                        if (ServerData.get("CONTRACT_SUPPLIER") instanceof JSONArray) {
                            JSONArray promoResult = ServerData.getJSONArray("CONTRACT_SUPPLIER");
                            for (int i = 0; i < promoResult.length(); i++) {
                                JSONObject myPromo = promoResult.getJSONObject(i);
                                if (myPromo != null) {
                                    PROMO_CONTRACT_SUPPLIER myContract = JSONObjectConvert.JSON2PROMO_CONTRACT_SUPPLIER(myPromo);
                                    if (!GLOBAL_SESSION.myDB.createPROMO_CONTRACT_SUPPLIER(myContract)) {
                                        // Supplier rows use the same "Failed To Save Promo[...]"
                                        // wording as price rows, keyed by CPRNO, so the message
                                        // alone does not show which table failed.
                                        ErrorMessage.append("Failed To Save Promo[").append(myContract.CPRNO).append("] To Local DB!\n");
                                    }
                                }
                            }
                        }

                        // Any save failure overrides the server's success: the code becomes "1"
                        // and the message lists each failed row on its own line. For example,
                        // failures for A1 and B2 give "Failed To Save Promo[A1] To Local
                        // DB!\nFailed To Save Promo[B2] To Local DB!\n". Key 2 keeps its initial
                        // empty string.
                        if (ErrorMessage.toString().isEmpty()) {
                            Result.put(0, Utils.JSON_String(ServerData, "CODE"));
                            Result.put(1, Utils.JSON_String(ServerData, "MESSAGE"));
                        } else {
                            Result.put(0, "1");
                            Result.put(1, ErrorMessage.toString());
                        }
                    } else {
                        if (!ServerData.getString("MESSAGE").isEmpty()) {
                            Result.put(0, Utils.JSON_String(ServerData, "CODE"));
                            Result.put(1, Utils.JSON_String(ServerData, "MESSAGE"));
                            Result.put(2, "");
                        } else {
                            Result.put(0, Utils.JSON_String(ServerData, "CODE"));
                            Result.put(1, "[CLOUD] Failed To Get Message!!");
                            Result.put(2, "");
                        }
                    }
                } else {
                    Result.put(0, "X-NULL");
                    Result.put(1, "Sorry, Failed To Get Result From Cloud!!");
                    Result.put(2, "");
                }
            } else {
                Result.put(0, "X-APP");
                Result.put(1, "Sorry, AppID is Missing!!");
                Result.put(2, "");
            }
        } catch (Exception ex) {
            Result.put(0, "X-0013");
            Result.put(1, ex.getMessage());
            Result.put(2, "");
        }

        return Result;
    }

    /**
     * Loads combo promotions (PROMO_LOADCOMBOS) for the given day only, sending no account or card
     * fields, and replaces the combo header and price tables. The reply's HEADER and DETAILS
     * arrays feed those tables. Save failures are reported by COMBONO in the same way as in
     * GetContractPromotions.
     */
    public SparseArray<String> GetComboPromotions(String tday) {
        SparseArray<String> Result = new SparseArray<>();
        Result.put(0, "X-000");
        Result.put(1, "Failed To Connect");
        Result.put(2, "");

        ResetGlobals();
        try {
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty()) {
                String ServerURL = this.ServerURL + "V1/LOCAL-STOCK/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                ListMultimap<String, String> PostData = ArrayListMultimap.create();
                // Both combo tables are emptied before the request, so any failure afterwards
                // leaves them empty.
                GLOBAL_SESSION.myDB.clearPROMO_COMBO_HDR();
                GLOBAL_SESSION.myDB.clearPROMO_COMBO_PRICE();
                PostData.put("action", "PROMO_LOADCOMBOS");
                PostData.put("today", tday);

                JSONObject ServerData = HttpRequestJSON(ServerURL, AddGlobalParams(PostData, false), getMainPostObject().toString());
                if (ServerData != null) {
                    if (ServerData.getString("CODE").equalsIgnoreCase("0")) {
                        ErrorMessage = new StringBuilder();

                        //---COMBO_HDR---
                        if (ServerData.get("HEADER") instanceof JSONArray) {
                            JSONArray promoResult = ServerData.getJSONArray("HEADER");
                            for (int i = 0; i < promoResult.length(); i++) {
                                JSONObject myPromo = promoResult.getJSONObject(i);

                                if (myPromo != null) {
                                    PROMO_COMBO_HDR myContract = JSONObjectConvert.JSON2PROMO_COMBO_HDR(myPromo);
                                    if (!GLOBAL_SESSION.myDB.createPROMO_COMBO_HDR(myContract)) {
                                        ErrorMessage.append("Failed To Save Promo Combo[").append(myContract.COMBONO).append("] To Local DB!\n");
                                    }
                                }
                            }
                        }

                        //---COMBO_DETAILS---
                        if (ServerData.get("DETAILS") instanceof JSONArray) {
                            JSONArray promoResult = ServerData.getJSONArray("DETAILS");
                            for (int i = 0; i < promoResult.length(); i++) {
                                JSONObject myPromo = promoResult.getJSONObject(i);

                                if (myPromo != null) {
                                    PROMO_COMBO_PRICE myContract = JSONObjectConvert.JSON2PROMO_COMBO_PRICE(myPromo);
                                    if (!GLOBAL_SESSION.myDB.createPROMO_COMBO_PRICE(myContract)) {
                                        // A failed detail row is reported by its COMBONO alone, so
                                        // several failing rows of one combo produce identical
                                        // repeated lines.
                                        ErrorMessage.append("Failed To Save Promo Combo[").append(myContract.COMBONO).append("] To Local DB!\n");
                                    }
                                }
                            }
                        }

                        if (ErrorMessage.toString().isEmpty()) {
                            Result.put(0, Utils.JSON_String(ServerData, "CODE"));
                            Result.put(1, Utils.JSON_String(ServerData, "MESSAGE"));
                        } else {
                            Result.put(0, "1");
                            Result.put(1, ErrorMessage.toString());
                        }
                    } else {
                        if (!ServerData.getString("MESSAGE").isEmpty()) {
                            Result.put(0, Utils.JSON_String(ServerData, "CODE"));
                            Result.put(1, Utils.JSON_String(ServerData, "MESSAGE"));
                            Result.put(2, "");
                        } else {
                            Result.put(0, Utils.JSON_String(ServerData, "CODE"));
                            Result.put(1, "[CLOUD] Failed To Get Message!!");
                            Result.put(2, "");
                        }
                    }
                } else {
                    Result.put(0, "X-NULL");
                    Result.put(1, "Sorry, Failed To Get Result From Cloud!!");
                    Result.put(2, "");
                }
            } else {
                Result.put(0, "X-APP");
                Result.put(1, "Sorry, AppID is Missing!!");
                Result.put(2, "");
            }
        } catch (Exception ex) {
            Result.put(0, "X-0013");
            Result.put(1, ex.getMessage());
            Result.put(2, "");
        }

        return Result;
    }

    /**
     * Loads variant-grid promotions (PROMO_LOADVARGRID) for a day and account pair and replaces
     * the variant header and price tables. It follows the same clear, fetch, save-per-row and
     * report sequence as GetComboPromotions.
     */
    public SparseArray<String> GetVariantPromotions(String tday, String tAcc, String tDefAcc) {
        SparseArray<String> Result = new SparseArray<>();
        Result.put(0, "X-000");
        Result.put(1, "Failed To Connect");
        Result.put(2, "");

        ResetGlobals();
        try {
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty()) {
                String ServerURL = this.ServerURL + "V1/LOCAL-STOCK/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                ListMultimap<String, String> PostData = ArrayListMultimap.create();
                GLOBAL_SESSION.myDB.clearPROMO_VARIANT_HDR();
                GLOBAL_SESSION.myDB.clearPROMO_VARIANT_PRICE();
                PostData.put("action", "PROMO_LOADVARGRID");
                PostData.put("today", tday);
                PostData.put("account", tAcc);
                PostData.put("defaccount", tDefAcc);

                JSONObject ServerData = HttpRequestJSON(ServerURL, AddGlobalParams(PostData, false), getMainPostObject().toString());

                if (ServerData != null) {
                    if (ServerData.getString("CODE").equalsIgnoreCase("0")) {
                        ErrorMessage = new StringBuilder();

                        //---VARIANT_HDR---
                        if (ServerData.get("HEADER") instanceof JSONArray) {
                            JSONArray promoResult = ServerData.getJSONArray("HEADER");
                            for (int i = 0; i < promoResult.length(); i++) {
                                JSONObject myPromo = promoResult.getJSONObject(i);

                                if (myPromo != null) {
                                    PROMO_VARIANT_HDR myContract = JSONObjectConvert.JSON2PROMO_VARIANT_HDR(myPromo);
                                    if (!GLOBAL_SESSION.myDB.createPROMO_VARIANT_HDR(myContract)) {
                                        // A header failure names only VARIANTPROMO, while detail
                                        // failures below also add the variant code.
                                        ErrorMessage.append("Failed To Save Promo Variant[").append(myContract.VARIANTPROMO).append("] To Local DB!\n");
                                    }
                                }
                            }
                        }

                        //---VARIANT_DETAILS---
                        if (ServerData.get("DETAILS") instanceof JSONArray) {
                            JSONArray promoResult = ServerData.getJSONArray("DETAILS");
                            for (int i = 0; i < promoResult.length(); i++) {
                                JSONObject myPromo = promoResult.getJSONObject(i);

                                if (myPromo != null) {
                                    PROMO_VARIANT_PRICE myContract = JSONObjectConvert.JSON2PROMO_VARIANT_PRICE(myPromo);
                                    if (!GLOBAL_SESSION.myDB.createPROMO_VARIANT_PRICE(myContract)) {
                                        // Detail failures name both VARIANTPROMO and VARIANTCODE,
                                        // so each line identifies one price row; for example,
                                        // promo V1 with code RED gives "Failed To Save Promo
                                        // Variant[V1/RED] To Local DB!".
                                        ErrorMessage.append("Failed To Save Promo Variant[").append(myContract.VARIANTPROMO).append("/").append(myContract.VARIANTCODE).append("] To Local DB!\n");
                                    }
                                }
                            }
                        }

                        // A non-empty ErrorMessage means at least one header or detail row failed
                        // to save. The code then becomes "1" even though the server reported
                        // success.
                        if (ErrorMessage.toString().isEmpty()) {
                            Result.put(0, Utils.JSON_String(ServerData, "CODE"));
                            Result.put(1, Utils.JSON_String(ServerData, "MESSAGE"));
                        } else {
                            Result.put(0, "1");
                            Result.put(1, ErrorMessage.toString());
                        }
                    } else {
                        if (!ServerData.getString("MESSAGE").isEmpty()) {
                            Result.put(0, Utils.JSON_String(ServerData, "CODE"));
                            Result.put(1, Utils.JSON_String(ServerData, "MESSAGE"));
                            Result.put(2, "");
                        } else {
                            Result.put(0, Utils.JSON_String(ServerData, "CODE"));
                            Result.put(1, "[CLOUD] Failed To Get Message!!");
                            Result.put(2, "");
                        }
                    }
                } else {
                    Result.put(0, "X-NULL");
                    Result.put(1, "Sorry, Failed To Get Result From Cloud!!");
                    Result.put(2, "");
                }
            } else {
                Result.put(0, "X-APP");
                Result.put(1, "Sorry, AppID is Missing!!");
                Result.put(2, "");
            }
        } catch (Exception ex) {
            Result.put(0, "X-0013");
            Result.put(1, ex.getMessage());
            Result.put(2, "");
        }

        return Result;
    }

    /**
     * Fetches the delivery-trip rows for one sheet number through the TRIP-SHEET action on the
     * LOCAL-GET path. Unlike the promotion loaders, it writes nothing to the local database and
     * returns the parsed rows directly. An empty list comes back both when the sheet has no rows
     * and on every failure, so callers must check ErrorMessage to tell the two apart.
     */
    public List<DeliveryTripDetl> GetDeliveryTripDetls(String tKeyword) {
        List<DeliveryTripDetl> Result = new ArrayList<>();

        ResetGlobals();
        try {
            // Both app id and module must be non-empty; otherwise no request is made and an X-APP
            // message is recorded.
            if (!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                String ServerURL = this.ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                ListMultimap<String, String> PostData = ArrayListMultimap.create();
                PostData.put("action", "TRIP-SHEET");
                // The search value travels as sheetno while keyword stays empty, and paging is
                // switched off with page 0, no page size and pagination "N".
                PostData.put("keyword", "");
                PostData.put("sheetno", tKeyword);
                PostData.put("page", "0");
                PostData.put("pagemax", "");
                PostData.put("pagination", "N");
                PostData.put("version", GLOBAL_SESSION.APP_VERSION);

                JSONObject ServerData = HttpRequestJSON(ServerURL, AddGlobalParams(PostData, false), getMainPostObject().toString());

                if (ServerData != null) {
                    if (ServerData.getString("CODE").equalsIgnoreCase("0")) {
                        // A success reply whose RESULT is not an array yields an empty list with
                        // no error text; a missing RESULT key throws and lands in X-0013.
                        if (ServerData.get("RESULT") instanceof JSONArray) {
                            JSONArray prodResult = ServerData.getJSONArray("RESULT");
                            for (int i = 0; i < prodResult.length(); i++) {
                                JSONObject myCompItem = prodResult.getJSONObject(i);

                                if (myCompItem != null) {
                                    DeliveryTripDetl mySKItem = JSONObjectConvert.JSON2DeliveryTripDetl(myCompItem);
                                    Result.add(mySKItem);
                                }
                            }
                        }
                    } else {
                        if (!ServerData.getString("MESSAGE").isEmpty()) {
                            // These messages are HTML fragments using <b> and <br>, unlike the
                            // plain text of the promotion loaders. They are appended after any
                            // earlier contents of ErrorMessage.
                            ErrorMessage.append("CODE: <b>").append(ServerData.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append(ServerData.getString("MESSAGE")).append("</b>");
                        } else {
                            ErrorMessage.append("CODE: <b>").append(ServerData.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                        }
                    }

                    // SetGlobals receives every non-null reply, whether it reports success or a
                    // server error. It is skipped on a null reply, on an app-id failure and when
                    // an exception is thrown before this point.
                    SetGlobals(ServerData);
                } else {
                    ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                    // The message names the configured base address and then appends whatever
                    // FailedResultTips holds.
                    ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(this.ServerURL).append(")!!</b>").append(FailedResultTips);
                }
            } else {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
            // Exceptions are recorded under X-0013. Rows added to the list before the exception
            // are still returned alongside the error text.
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
        }

        return Result;
    }

}
