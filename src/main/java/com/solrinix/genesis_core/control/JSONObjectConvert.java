/*
 * Builds one model object from one row of a server reply, with one static method per row type.
 * Each method creates a fresh instance, copies a fixed set of JSON keys into its public fields
 * through Utils.JSON_String, JSON_Int, JSON_Float or JSON_Long, and returns it. No state is
 * shared, so the methods can run in any order and on any thread, and no call affects another
 * call's result. The keys each method reads, and the reader it uses for each, are its whole
 * contract with the server for that row type. Several differently named methods fill a ComboItem
 * from the same single key.
 */
package com.solrinix.genesis_core.control;

import com.solrinix.genesis_core.model.APPCOUPONS;
import com.solrinix.genesis_core.model.APPCOUPONTxan;
import com.solrinix.genesis_core.model.APPFCMProjects;
import com.solrinix.genesis_core.model.APPFCMTokens;
import com.solrinix.genesis_core.model.APPORDERPAY;
import com.solrinix.genesis_core.model.APPStockBlacklist;
import com.solrinix.genesis_core.model.CRDMASTER;
import com.solrinix.genesis_core.model.CodeMaster;
import com.solrinix.genesis_core.model.ComboItem;
import com.solrinix.genesis_core.model.CustomerMst;
import com.solrinix.genesis_core.model.DEBBalance;
import com.solrinix.genesis_core.model.DEBContact;
import com.solrinix.genesis_core.model.DEBDISPDET;
import com.solrinix.genesis_core.model.DEBDISPHDR;
import com.solrinix.genesis_core.model.DEBDISPINV;
import com.solrinix.genesis_core.model.DEBMaster;
import com.solrinix.genesis_core.model.DEBOnlineCustMst;
import com.solrinix.genesis_core.model.DEBPREAUTH;
import com.solrinix.genesis_core.model.DEBRecureDetl;
import com.solrinix.genesis_core.model.DEBRecureHdr;
import com.solrinix.genesis_core.model.DOCDetails;
import com.solrinix.genesis_core.model.DOCHeader;
import com.solrinix.genesis_core.model.DeliveryTrip;
import com.solrinix.genesis_core.model.DeliveryTripDetl;
import com.solrinix.genesis_core.model.DeliveryTripImage;
import com.solrinix.genesis_core.model.DeliveryTripLog;
import com.solrinix.genesis_core.model.DeliveryTripRetn;
import com.solrinix.genesis_core.model.DispatchGrid;
import com.solrinix.genesis_core.model.FLTEMPLOYEES;
import com.solrinix.genesis_core.model.FLTVEHICLES;
import com.solrinix.genesis_core.model.GENFORMGROUP;
import com.solrinix.genesis_core.model.GENFORMURL;
import com.solrinix.genesis_core.model.GLCAT;
import com.solrinix.genesis_core.model.GLGAccMaster;
import com.solrinix.genesis_core.model.GLTXAN;
import com.solrinix.genesis_core.model.GenApps;
import com.solrinix.genesis_core.model.MOSTSOLDSTOCK;
import com.solrinix.genesis_core.model.ORDPickSlipDet;
import com.solrinix.genesis_core.model.ORDPickSlipHdr;
import com.solrinix.genesis_core.model.ORDPickSlipSerials;
import com.solrinix.genesis_core.model.POSDAILYSUMMARY;
import com.solrinix.genesis_core.model.POSTillMaster;
import com.solrinix.genesis_core.model.POSVIPRewardDet;
import com.solrinix.genesis_core.model.POSVoucher;
import com.solrinix.genesis_core.model.PROMO_COMBO_HDR;
import com.solrinix.genesis_core.model.PROMO_COMBO_PRICE;
import com.solrinix.genesis_core.model.PROMO_CONTRACT_SUPPLIER;
import com.solrinix.genesis_core.model.PROMO_VARIANT_HDR;
import com.solrinix.genesis_core.model.PROMO_VARIANT_PRICE;
import com.solrinix.genesis_core.model.PURORDHeader;
import com.solrinix.genesis_core.model.PUROrdDet;
import com.solrinix.genesis_core.model.STKAdjReasons;
import com.solrinix.genesis_core.model.STKAltBarcodes;
import com.solrinix.genesis_core.model.STKBalBins;
import com.solrinix.genesis_core.model.STKBalance;
import com.solrinix.genesis_core.model.STKBinLoc;
import com.solrinix.genesis_core.model.STKCprDet;
import com.solrinix.genesis_core.model.STKDocDetail;
import com.solrinix.genesis_core.model.STKDocHead;
import com.solrinix.genesis_core.model.STKGRVDScan;
import com.solrinix.genesis_core.model.STKGRVHeader;
import com.solrinix.genesis_core.model.STKGrvDetl;
import com.solrinix.genesis_core.model.STKKitMaster;
import com.solrinix.genesis_core.model.STKLIVE;
import com.solrinix.genesis_core.model.STKMstSizes;
import com.solrinix.genesis_core.model.STKPrice;
import com.solrinix.genesis_core.model.STKSerialMst;
import com.solrinix.genesis_core.model.STKTakeCounts;
import com.solrinix.genesis_core.model.STKTakeHead;
import com.solrinix.genesis_core.model.SVMJobDetails;
import com.solrinix.genesis_core.model.SVMJobHeader;
import com.solrinix.genesis_core.model.SVMTIMESHEETCATS;
import com.solrinix.genesis_core.model.SVMTechBillCodes;
import com.solrinix.genesis_core.model.SVMTechMaster;
import com.solrinix.genesis_core.model.SVMTimeSheet;
import com.solrinix.genesis_core.model.SYSBRSHARE;
import com.solrinix.genesis_core.model.SYSWH;
import com.solrinix.genesis_core.model.StkLastSale;
import com.solrinix.genesis_core.model.StkMaster;
import com.solrinix.genesis_core.model.SysAppBanner;
import com.solrinix.genesis_core.model.SysAppParam;
import com.solrinix.genesis_core.model.SysAppPromo;
import com.solrinix.genesis_core.model.SysAppWidget;
import com.solrinix.genesis_core.model.SysBranch;
import com.solrinix.genesis_core.model.SysCardDevice;
import com.solrinix.genesis_core.model.SysCompany;
import com.solrinix.genesis_core.model.SysNumbers;
import com.solrinix.genesis_core.model.SysSalesRep;
import com.solrinix.genesis_core.model.SysTax;
import com.solrinix.genesis_core.model.SysTender;
import com.solrinix.genesis_core.model.SysTxTp;
import com.solrinix.genesis_core.model.SysUser;
import com.solrinix.genesis_core.model.SysUserGroup;
import com.solrinix.genesis_core.model.TOPCREDITOR;
import com.solrinix.genesis_core.model.TOPDEBTORS;
import com.solrinix.genesis_core.model.TakeStockFile;
import com.solrinix.genesis_core.model.VIPMembers;
import com.solrinix.genesis_core.model.WKSCheckListHdr;
import com.solrinix.genesis_core.model.WKSLocation;
import com.solrinix.genesis_core.model.WKSNotesTemplates;
import com.solrinix.genesis_core.model.WKSOrdCheckList;
import com.solrinix.genesis_core.model.WKSOrdCourier;
import com.solrinix.genesis_core.model.WKSOrdDetl;
import com.solrinix.genesis_core.model.WKSOrdDiary;
import com.solrinix.genesis_core.model.WKSOrdHdr;
import com.solrinix.genesis_core.model.WKSOrdLog;
import com.solrinix.genesis_core.model.WKSOrdParties;
import com.solrinix.genesis_core.model.WKSOrdSuppRepair;
import com.solrinix.genesis_core.model.WKSQuoteDetl;
import com.solrinix.genesis_core.model.WKSQuoteHdr;
import com.solrinix.genesis_core.model.WKSStatus;
import com.solrinix.genesis_core.model.WKSTechnician;
import com.solrinix.genesis_core.model.WKSVehicles;
import com.solrinix.genesis_core.model.genAP;
import com.solrinix.genesis_core.model.genRenewals;
import com.solrinix.genesis_core.model.genchat_CHATS;
import com.solrinix.genesis_core.model.vcAppStore;
import com.solrinix.genesis_core.model.vcAppStoreDevices;

import org.json.JSONObject;

/**
 * Turns one row of a server reply into its model object. Each field is read from the key of the
 * same name; a missing key gives the Utils.JSON_* default ("" or 0).
 */
public class JSONObjectConvert {

    public static STKAdjReasons JSON2ADJREASONS(JSONObject row) {
        STKAdjReasons r = new STKAdjReasons();
        return r;
    }

    /**
     * Returns a SysAppBanner built from seven keys. FROMDATE and TODATE stay as the server's text
     * and are never parsed, so any check of whether a banner is current is left to the caller and
     * relies on the server's date format. RecID goes through JSON_Int because it is numeric in the
     * model. org.json keys are case-sensitive, so a row that spells it "RECID" or "recID" would
     * not match this lookup.
     */
    public static SysAppBanner JSON2APPBANNER(JSONObject row) {
        SysAppBanner r = new SysAppBanner();
        r.APP = Utils.JSON_String(row, "APP");
        r.CODE = Utils.JSON_String(row, "CODE");
        r.DESCRIPTION = Utils.JSON_String(row, "DESCRIPTION");
        r.FROMDATE = Utils.JSON_String(row, "FROMDATE");
        r.IMAGE = Utils.JSON_String(row, "IMAGE");
        r.RecID = Utils.JSON_Int(row, "RecID");
        r.TODATE = Utils.JSON_String(row, "TODATE");
        return r;
    }

    /**
     * Returns an APPCOUPONS record. AMOUNT is the only numeric value besides RecID and is read
     * through JSON_Float. A coupon worth 25.50 therefore arrives as the float 25.5, and anything
     * that compares or totals amounts inherits float precision. The validity window is kept as two
     * raw strings, FROMDATE and TODATE, in the same way as the banner rows.
     */
    public static APPCOUPONS JSON2APPCOUPONS(JSONObject row) {
        APPCOUPONS r = new APPCOUPONS();
        // Money is read as a float here, not as a string, so its value comes out of JSON_Float's
        // conversion rather than the exact text the server sent.
        r.AMOUNT = Utils.JSON_Float(row, "AMOUNT");
        r.CODE = Utils.JSON_String(row, "CODE");
        r.DESCRIPTION = Utils.JSON_String(row, "DESCRIPTION");
        r.FROMDATE = Utils.JSON_String(row, "FROMDATE");
        r.RecID = Utils.JSON_Int(row, "RecID");
        r.TODATE = Utils.JSON_String(row, "TODATE");
        return r;
    }

    public static APPCOUPONTxan JSON2APPCOUPONSTxan(JSONObject row) {
        APPCOUPONTxan r = new APPCOUPONTxan();
        return r;
    }

    /**
     * Fills only ProjectID. Any other key in the row is ignored.
     */
    public static APPFCMProjects JSON2APPFCMProjects(JSONObject row) {
        APPFCMProjects r = new APPFCMProjects();
        r.ProjectID = Utils.JSON_String(row, "ProjectID");
        return r;
    }

    /**
     * Copies only the TOKEN key into the model. The token string is passed through as received,
     * with no trimming or validation here.
     */
    public static APPFCMTokens JSON2APPFCMToken(JSONObject row) {
        APPFCMTokens r = new APPFCMTokens();
        r.TOKEN = Utils.JSON_String(row, "TOKEN");
        return r;
    }

    /**
     * Fills only subtext1 on a ComboItem. The same one-key mapping appears in JSON2AREA_CODES,
     * JSON2DEBAREA, JSON2DEBREGION, JSON2POSVIPCATEGORY, JSON2SVMJOBIMG, JSON2SVMLOB,
     * JSON2TAKESUMMARY and JSON2TRIPIMG. All nine return equal results for the same row; the
     * method name only records which reply the caller is reading.
     */
    public static ComboItem JSON2APPHDRPROMO(JSONObject row) {
        ComboItem r = new ComboItem();
        r.subtext1 = Utils.JSON_String(row, "subtext1");
        return r;
    }

    public static APPORDERPAY JSON2APPORDERPAY(JSONObject row) {
        APPORDERPAY r = new APPORDERPAY();
        return r;
    }

    /**
     * Returns one parameter row. PARAMNO is read as an int, while PARAMVALUE is always kept as
     * text, even when the setting is a number or a flag. Callers must therefore parse the value
     * themselves, and a value such as "10" stays the string "10" here. MODCODE and PARAMNO
     * together are the fields a caller has for telling parameters apart.
     */
    public static SysAppParam JSON2APPPARAM(JSONObject row) {
        SysAppParam r = new SysAppParam();
        r.DESCRIPTION = Utils.JSON_String(row, "DESCRIPTION");
        r.MODCODE = Utils.JSON_String(row, "MODCODE");
        r.PARAMNO = Utils.JSON_Int(row, "PARAMNO");
        r.PARAMVALUE = Utils.JSON_String(row, "PARAMVALUE");
        return r;
    }

    /**
     * Copies the promotion code and its type with two description keys, CPR_DESCRIPTION and
     * VAR_DESCRIPTION. These are read separately and neither is derived from the other, so a row
     * that carries only one of them leaves the other to Utils.JSON_String's handling of a missing
     * key.
     */
    public static SysAppPromo JSON2APPPROMO(JSONObject row) {
        SysAppPromo r = new SysAppPromo();
        r.APP = Utils.JSON_String(row, "APP");
        r.CPR_DESCRIPTION = Utils.JSON_String(row, "CPR_DESCRIPTION");
        r.PROMOTION = Utils.JSON_String(row, "PROMOTION");
        r.PROMOTIONTYPE = Utils.JSON_String(row, "PROMOTIONTYPE");
        r.RecID = Utils.JSON_Int(row, "RecID");
        r.VAR_DESCRIPTION = Utils.JSON_String(row, "VAR_DESCRIPTION");
        return r;
    }

    /**
     * Builds a blacklist entry holding APP, DESCRIPTION, RecID and STOCKCODE. Nothing here looks
     * the stock code up or checks it against stock master data; the code is copied as received.
     */
    public static APPStockBlacklist JSON2APPStockBlacklist(JSONObject row) {
        APPStockBlacklist r = new APPStockBlacklist();
        r.APP = Utils.JSON_String(row, "APP");
        r.DESCRIPTION = Utils.JSON_String(row, "DESCRIPTION");
        r.RecID = Utils.JSON_Int(row, "RecID");
        r.STOCKCODE = Utils.JSON_String(row, "STOCKCODE");
        return r;
    }

    /**
     * Returns a widget layout row. LINE and MAX_ITEMS are read as ints, and every other setting,
     * including PAGE, TYPE, DISPLAY and VIEW_MORE, stays a string. The id key here is spelled
     * RECID, unlike the RecID used by the banner, coupon and promo rows. Because org.json keys are
     * case-sensitive, each spelling must match what this row type's reply actually sends.
     */
    public static SysAppWidget JSON2APPWIDGET(JSONObject row) {
        SysAppWidget r = new SysAppWidget();
        r.APP = Utils.JSON_String(row, "APP");
        r.DESCRIPTION = Utils.JSON_String(row, "DESCRIPTION");
        r.DISPLAY = Utils.JSON_String(row, "DISPLAY");
        r.LAYOUT = Utils.JSON_String(row, "LAYOUT");
        r.LINE = Utils.JSON_Int(row, "LINE");
        r.MAX_ITEMS = Utils.JSON_Int(row, "MAX_ITEMS");
        r.PAGE = Utils.JSON_String(row, "PAGE");
        r.PARAM = Utils.JSON_String(row, "PARAM");
        // Upper-case key, different from the RecID spelling used by the other app tables in this
        // class.
        r.RECID = Utils.JSON_Int(row, "RECID");
        r.TYPE = Utils.JSON_String(row, "TYPE");
        r.VIEW_MORE = Utils.JSON_String(row, "VIEW_MORE");
        return r;
    }

    /**
     * Same subtext1-only ComboItem mapping as JSON2APPHDRPROMO.
     */
    public static ComboItem JSON2AREA_CODES(JSONObject row) {
        ComboItem r = new ComboItem();
        r.subtext1 = Utils.JSON_String(row, "subtext1");
        return r;
    }

    /**
     * Returns a SysBranch holding only contact and address data: four business address lines,
     * email, fax, name and telephone. No branch code is read, so the result cannot be matched back
     * to a branch by key. Each field comes from its own key, and no missing line is filled from
     * another.
     */
    public static SysBranch JSON2BRANCH(JSONObject row) {
        SysBranch r = new SysBranch();
        r.BRBusAddress1 = Utils.JSON_String(row, "BRBusAddress1");
        r.BRBusAddress2 = Utils.JSON_String(row, "BRBusAddress2");
        r.BRBusAddress3 = Utils.JSON_String(row, "BRBusAddress3");
        r.BRBusAddress4 = Utils.JSON_String(row, "BRBusAddress4");
        r.BREmail = Utils.JSON_String(row, "BREmail");
        r.BRFax = Utils.JSON_String(row, "BRFax");
        r.BRName = Utils.JSON_String(row, "BRName");
        r.BRTel = Utils.JSON_String(row, "BRTel");
        return r;
    }

    public static CodeMaster JSON2CODEMASTER(JSONObject row) {
        CodeMaster r = new CodeMaster();
        return r;
    }

    /**
     * Returns a SysCompany holding only the registration number and the VAT number, both as
     * strings. Leading zeros or spacing in either value survive because neither is read as a
     * number.
     */
    public static SysCompany JSON2COMPANY(JSONObject row) {
        SysCompany r = new SysCompany();
        r.COREGNO = Utils.JSON_String(row, "COREGNO");
        r.COVATNO = Utils.JSON_String(row, "COVATNO");
        return r;
    }

    public static CRDMASTER JSON2CREDITOR(JSONObject row) {
        CRDMASTER r = new CRDMASTER();
        return r;
    }

    public static CustomerMst JSON2CUSTOMERMST(JSONObject row) {
        CustomerMst r = new CustomerMst();
        return r;
    }

    /**
     * Same subtext1-only ComboItem mapping as JSON2APPHDRPROMO.
     */
    public static ComboItem JSON2DEBAREA(JSONObject row) {
        ComboItem r = new ComboItem();
        r.subtext1 = Utils.JSON_String(row, "subtext1");
        return r;
    }

    public static DEBBalance JSON2DEBBALANCE(JSONObject row) {
        DEBBalance r = new DEBBalance();
        return r;
    }

    public static DEBContact JSON2DEBCONTACTS(JSONObject row) {
        DEBContact r = new DEBContact();
        return r;
    }

    public static DEBDISPDET JSON2DEBDISPDET(JSONObject row) {
        DEBDISPDET r = new DEBDISPDET();
        return r;
    }

    /**
     * Returns a dispatch header. DISPATCHNO and IBTNO are read as ints, while DOCNO, SourceDocNo
     * and the branch, warehouse and transaction-type codes stay strings. A numeric-looking
     * document number such as "000123" keeps its leading zeros, while DISPATCHNO 123 loses any
     * text form. DISPDATE stays unparsed text.
     */
    public static DEBDISPHDR JSON2DEBDISPHDR(JSONObject row) {
        DEBDISPHDR r = new DEBDISPHDR();
        r.ACCOUNT = Utils.JSON_String(row, "ACCOUNT");
        r.ADDRESS1 = Utils.JSON_String(row, "ADDRESS1");
        r.ADDRESS2 = Utils.JSON_String(row, "ADDRESS2");
        r.ADDRESS3 = Utils.JSON_String(row, "ADDRESS3");
        r.ADDRESS4 = Utils.JSON_String(row, "ADDRESS4");
        r.CellPhone = Utils.JSON_String(row, "CellPhone");
        // The dispatch and inter-branch transfer numbers are the only integer fields in this
        // header.
        r.DISPATCHNO = Utils.JSON_Int(row, "DISPATCHNO");
        r.DISPDATE = Utils.JSON_String(row, "DISPDATE");
        r.DOCNO = Utils.JSON_String(row, "DOCNO");
        r.Email = Utils.JSON_String(row, "Email");
        r.FROMBRANCH = Utils.JSON_String(row, "FROMBRANCH");
        r.IBTNO = Utils.JSON_Int(row, "IBTNO");
        r.NAME = Utils.JSON_String(row, "NAME");
        r.NOTES = Utils.JSON_String(row, "NOTES");
        r.POSTCODE = Utils.JSON_String(row, "POSTCODE");
        r.SourceDocNo = Utils.JSON_String(row, "SourceDocNo");
        r.SourceTxTp = Utils.JSON_String(row, "SourceTxTp");
        r.Telephone = Utils.JSON_String(row, "Telephone");
        r.Telephone2 = Utils.JSON_String(row, "Telephone2");
        r.TOBRANCH = Utils.JSON_String(row, "TOBRANCH");
        r.TXTP = Utils.JSON_String(row, "TXTP");
        r.WH = Utils.JSON_String(row, "WH");
        return r;
    }

    public static DEBDISPINV JSON2DEBDISPINV(JSONObject row) {
        DEBDISPINV r = new DEBDISPINV();
        return r;
    }

    /**
     * Builds an online customer record with both Account and GenesisAccount copied from separate
     * keys, so the two can differ and neither is derived from the other. BirthDate, Gender and the
     * delivery address lines are copied as text, with no parsing or normalising of formats.
     */
    public static DEBOnlineCustMst JSON2DEBONLINECUSTMST(JSONObject row) {
        DEBOnlineCustMst r = new DEBOnlineCustMst();
        r.Account = Utils.JSON_String(row, "Account");
        r.Area = Utils.JSON_String(row, "Area");
        r.BirthDate = Utils.JSON_String(row, "BirthDate");
        r.CellPhone = Utils.JSON_String(row, "CellPhone");
        r.DelAddress1 = Utils.JSON_String(row, "DelAddress1");
        r.DelAddress2 = Utils.JSON_String(row, "DelAddress2");
        r.DelAddress3 = Utils.JSON_String(row, "DelAddress3");
        r.DelAddress4 = Utils.JSON_String(row, "DelAddress4");
        r.DelPostCode = Utils.JSON_String(row, "DelPostCode");
        r.Email = Utils.JSON_String(row, "Email");
        r.Fax = Utils.JSON_String(row, "Fax");
        r.Gender = Utils.JSON_String(row, "Gender");
        r.GenesisAccount = Utils.JSON_String(row, "GenesisAccount");
        r.IDNo = Utils.JSON_String(row, "IDNo");
        r.Name = Utils.JSON_String(row, "Name");
        r.Region = Utils.JSON_String(row, "Region");
        r.Suburb = Utils.JSON_String(row, "Suburb");
        r.Telephone = Utils.JSON_String(row, "Telephone");
        r.Title = Utils.JSON_String(row, "Title");
        return r;
    }

    public static DEBPREAUTH JSON2DEBPREAUTH(JSONObject row) {
        DEBPREAUTH r = new DEBPREAUTH();
        return r;
    }

    /**
     * Same subtext1-only ComboItem mapping as JSON2APPHDRPROMO.
     */
    public static ComboItem JSON2DEBREGION(JSONObject row) {
        ComboItem r = new ComboItem();
        r.subtext1 = Utils.JSON_String(row, "subtext1");
        return r;
    }

    public static DEBMaster JSON2DEBTOR(JSONObject row) {
        DEBMaster r = new DEBMaster();
        return r;
    }

    /**
     * Builds a DOCHeader from the same key list, with the same reader per key, as JSON2DOCUMENT.
     * The two methods yield identical objects for the same row. A field added or retyped in one
     * must also be changed in the other, or the two readings of the same header would drift apart.
     */
    public static DOCHeader JSON2DEBTOR_TXAN(JSONObject row) {
        DOCHeader r = new DOCHeader();
        r.ACCOUNT = Utils.JSON_String(row, "ACCOUNT");
        r.ADDRESS1 = Utils.JSON_String(row, "ADDRESS1");
        r.ADDRESS2 = Utils.JSON_String(row, "ADDRESS2");
        r.ADDRESS3 = Utils.JSON_String(row, "ADDRESS3");
        r.ADDRESS4 = Utils.JSON_String(row, "ADDRESS4");
        // Balance and ageing amounts are read through JSON_Float, so a balance of 1200.75 is
        // stored as a float and not kept as text.
        r.BALANCE = Utils.JSON_Float(row, "BALANCE");
        r.BASEREF = Utils.JSON_String(row, "BASEREF");
        r.BASETYPE = Utils.JSON_String(row, "BASETYPE");
        r.BRANCH = Utils.JSON_String(row, "BRANCH");
        r.CASH = Utils.JSON_Float(row, "CASH");
        r.CASHUPDATE = Utils.JSON_String(row, "CASHUPDATE");
        // CASHUPNUMBER, DETAILLINES, PREAUTHRECID and TERMDAYS are the only int fields in this
        // header; every other non-amount field stays a string.
        r.CASHUPNUMBER = Utils.JSON_Int(row, "CASHUPNUMBER");
        r.CASHUPTIME = Utils.JSON_String(row, "CASHUPTIME");
        r.CHEQUES = Utils.JSON_Float(row, "CHEQUES");
        r.CO = Utils.JSON_String(row, "CO");
        r.CREDITCARDS = Utils.JSON_Float(row, "CREDITCARDS");
        // The aged buckets D030 to D180 and DCURR are copied one by one. Their sum is not checked
        // against BALANCE, so any mismatch in the reply passes straight through.
        r.D030 = Utils.JSON_Float(row, "D030");
        r.D060 = Utils.JSON_Float(row, "D060");
        r.D090 = Utils.JSON_Float(row, "D090");
        r.D120 = Utils.JSON_Float(row, "D120");
        r.D150 = Utils.JSON_Float(row, "D150");
        r.D180 = Utils.JSON_Float(row, "D180");
        r.DCURR = Utils.JSON_Float(row, "DCURR");
        r.DEBGROUPCODE = Utils.JSON_String(row, "DEBGROUPCODE");
        r.DELIVERYADDRESS1 = Utils.JSON_String(row, "DELIVERYADDRESS1");
        r.DELIVERYADDRESS2 = Utils.JSON_String(row, "DELIVERYADDRESS2");
        r.DELIVERYADDRESS3 = Utils.JSON_String(row, "DELIVERYADDRESS3");
        r.DELIVERYADDRESS4 = Utils.JSON_String(row, "DELIVERYADDRESS4");
        r.DELIVERYDATE = Utils.JSON_String(row, "DELIVERYDATE");
        r.DELIVERYMETHOD = Utils.JSON_String(row, "DELIVERYMETHOD");
        // DEPOSIT, PAID and the other amounts are copied as received. TOTALINCL is not recomputed
        // from TOTALEXCL plus TOTALVAT.
        r.DEPOSIT = Utils.JSON_Float(row, "DEPOSIT");
        r.DETAILLINES = Utils.JSON_Int(row, "DETAILLINES");
        r.DETAILS = Utils.JSON_String(row, "DETAILS");
        r.DISPATCH = Utils.JSON_String(row, "DISPATCH");
        r.DOCNO = Utils.JSON_String(row, "DOCNO");
        r.DOVER = Utils.JSON_Float(row, "DOVER");
        r.DRCR = Utils.JSON_String(row, "DRCR");
        r.EMPTY_TILL = Utils.JSON_String(row, "EMPTY_TILL");
        r.InUse = Utils.JSON_String(row, "InUse");
        r.NAME = Utils.JSON_String(row, "NAME");
        r.NOTES = Utils.JSON_String(row, "NOTES");
        r.OnlineAccount = Utils.JSON_String(row, "OnlineAccount");
        r.ORDERBY = Utils.JSON_String(row, "ORDERBY");
        r.PAID = Utils.JSON_Float(row, "PAID");
        r.PREAUTHRECID = Utils.JSON_Int(row, "PREAUTHRECID");
        r.PURCHASEORDER = Utils.JSON_String(row, "PURCHASEORDER");
        r.REFERENCE = Utils.JSON_String(row, "REFERENCE");
        r.REFINV = Utils.JSON_String(row, "REFINV");
        r.RETURNINVOICE = Utils.JSON_String(row, "RETURNINVOICE");
        r.ROUNDINGDOWN = Utils.JSON_Float(row, "ROUNDINGDOWN");
        r.ROUNDINGUP = Utils.JSON_Float(row, "ROUNDINGUP");
        r.SALESREP = Utils.JSON_String(row, "SALESREP");
        r.SAPDOCNO = Utils.JSON_String(row, "SAPDOCNO");
        r.SBO_TIMESTAMP = Utils.JSON_String(row, "SBO_TIMESTAMP");
        r.SCANDATE = Utils.JSON_String(row, "SCANDATE");
        r.SERVERSTATUS = Utils.JSON_String(row, "SERVERSTATUS");
        r.SourceBranch = Utils.JSON_String(row, "SourceBranch");
        r.STATUS = Utils.JSON_String(row, "STATUS");
        r.SUPERVISOR = Utils.JSON_String(row, "SUPERVISOR");
        r.TELEPHONE = Utils.JSON_String(row, "TELEPHONE");
        // Four fixed tender slots plus the TENDERED total and TENDERCHANGE. As an example, tenders
        // of 100 and 50 with TENDERED 150 all arrive as separate floats, and nothing here checks
        // that they add up.
        r.TENDERAMOUNT1 = Utils.JSON_Float(row, "TENDERAMOUNT1");
        r.TENDERAMOUNT2 = Utils.JSON_Float(row, "TENDERAMOUNT2");
        r.TENDERAMOUNT3 = Utils.JSON_Float(row, "TENDERAMOUNT3");
        r.TENDERAMOUNT4 = Utils.JSON_Float(row, "TENDERAMOUNT4");
        r.TENDERCHANGE = Utils.JSON_Float(row, "TENDERCHANGE");
        r.TENDERED = Utils.JSON_Float(row, "TENDERED");
        r.TERMDAYS = Utils.JSON_Int(row, "TERMDAYS");
        r.TILLNO = Utils.JSON_String(row, "TILLNO");
        r.TOTALEXCL = Utils.JSON_Float(row, "TOTALEXCL");
        r.TOTALINCL = Utils.JSON_Float(row, "TOTALINCL");
        r.TOTALVAT = Utils.JSON_Float(row, "TOTALVAT");
        r.TRANDATE = Utils.JSON_String(row, "TRANDATE");
        r.TRANSFERS = Utils.JSON_Float(row, "TRANSFERS");
        r.TRANTIME = Utils.JSON_String(row, "TRANTIME");
        r.TXTP = Utils.JSON_String(row, "TXTP");
        // The four user-defined fields are free text and are copied without interpretation.
        r.UFIELD1 = Utils.JSON_String(row, "UFIELD1");
        r.UFIELD2 = Utils.JSON_String(row, "UFIELD2");
        r.UFIELD3 = Utils.JSON_String(row, "UFIELD3");
        r.UFIELD4 = Utils.JSON_String(row, "UFIELD4");
        r.UNALLOCATED = Utils.JSON_String(row, "UNALLOCATED");
        r.VATINDICATOR = Utils.JSON_String(row, "VATINDICATOR");
        r.Vipno = Utils.JSON_String(row, "Vipno");
        r.VOUCHERS = Utils.JSON_Float(row, "VOUCHERS");
        r.WH = Utils.JSON_String(row, "WH");
        return r;
    }

    /**
     * Returns a trip header. StartKM and EndKM are read as ints, and no distance is derived from
     * them here, so a trip from 1200 to 1350 carries the two readings and not the 150 between
     * them. Driver, assistants, vehicle registration, sheet number and status stay strings.
     */
    public static DeliveryTrip JSON2DeliveryTrip(JSONObject row) {
        DeliveryTrip r = new DeliveryTrip();
        r.ASSISTANT1 = Utils.JSON_String(row, "ASSISTANT1");
        r.ASSISTANT2 = Utils.JSON_String(row, "ASSISTANT2");
        r.DRIVER = Utils.JSON_String(row, "DRIVER");
        r.EndKM = Utils.JSON_Int(row, "EndKM");
        r.REGNO = Utils.JSON_String(row, "REGNO");
        r.SHEETNO = Utils.JSON_String(row, "SHEETNO");
        r.StartKM = Utils.JSON_Int(row, "StartKM");
        r.STATUS = Utils.JSON_String(row, "STATUS");
        return r;
    }

    /**
     * Builds one delivery line of a trip. SHEETNO links it to a trip header by string value, and
     * DISPATCHNO, read as an int, links it to a dispatch. RecipientDate and RecipientTime are kept
     * as two separate text fields and are not combined.
     */
    public static DeliveryTripDetl JSON2DeliveryTripDetl(JSONObject row) {
        DeliveryTripDetl r = new DeliveryTripDetl();
        r.COMMENT = Utils.JSON_String(row, "COMMENT");
        r.DISPATCHNO = Utils.JSON_Int(row, "DISPATCHNO");
        r.DOCNO = Utils.JSON_String(row, "DOCNO");
        r.RecipientDate = Utils.JSON_String(row, "RecipientDate");
        r.RecipientName = Utils.JSON_String(row, "RecipientName");
        r.RecipientTime = Utils.JSON_String(row, "RecipientTime");
        r.SHEETNO = Utils.JSON_String(row, "SHEETNO");
        r.STATUS = Utils.JSON_String(row, "STATUS");
        r.TXTP = Utils.JSON_String(row, "TXTP");
        return r;
    }

    public static DeliveryTripLog JSON2DeliveryTripLog(JSONObject row) {
        DeliveryTripLog r = new DeliveryTripLog();
        return r;
    }

    public static DeliveryTripRetn JSON2DeliveryTripRetn(JSONObject row) {
        DeliveryTripRetn r = new DeliveryTripRetn();
        return r;
    }

    /**
     * Returns a document line. PRICE, QUANTITY and WEIGHT are read as floats, so fractional
     * quantities such as 2.5 or weighed items survive. No line total is computed, and none is read
     * from the row.
     */
    public static DOCDetails JSON2DETAILS(JSONObject row) {
        DOCDetails r = new DOCDetails();
        r.BARCODE = Utils.JSON_String(row, "BARCODE");
        r.DESCRIPTION1 = Utils.JSON_String(row, "DESCRIPTION1");
        r.LINKCODE = Utils.JSON_String(row, "LINKCODE");
        r.PRICE = Utils.JSON_Float(row, "PRICE");
        r.QUANTITY = Utils.JSON_Float(row, "QUANTITY");
        r.STOCKCODE = Utils.JSON_String(row, "STOCKCODE");
        r.WEIGHT = Utils.JSON_Float(row, "WEIGHT");
        return r;
    }

    public static DispatchGrid JSON2DISPATCHGRID(JSONObject row) {
        DispatchGrid r = new DispatchGrid();
        return r;
    }

    /**
     * Identical key mapping to JSON2DEBTOR_TXAN, producing a DOCHeader. Keep the two methods in
     * step when header fields change.
     */
    public static DOCHeader JSON2DOCUMENT(JSONObject row) {
        DOCHeader r = new DOCHeader();
        r.ACCOUNT = Utils.JSON_String(row, "ACCOUNT");
        r.ADDRESS1 = Utils.JSON_String(row, "ADDRESS1");
        r.ADDRESS2 = Utils.JSON_String(row, "ADDRESS2");
        r.ADDRESS3 = Utils.JSON_String(row, "ADDRESS3");
        r.ADDRESS4 = Utils.JSON_String(row, "ADDRESS4");
        // Amount fields are read through JSON_Float; counts and ids below use JSON_Int.
        r.BALANCE = Utils.JSON_Float(row, "BALANCE");
        r.BASEREF = Utils.JSON_String(row, "BASEREF");
        r.BASETYPE = Utils.JSON_String(row, "BASETYPE");
        r.BRANCH = Utils.JSON_String(row, "BRANCH");
        r.CASH = Utils.JSON_Float(row, "CASH");
        r.CASHUPDATE = Utils.JSON_String(row, "CASHUPDATE");
        r.CASHUPNUMBER = Utils.JSON_Int(row, "CASHUPNUMBER");
        r.CASHUPTIME = Utils.JSON_String(row, "CASHUPTIME");
        r.CHEQUES = Utils.JSON_Float(row, "CHEQUES");
        r.CO = Utils.JSON_String(row, "CO");
        r.CREDITCARDS = Utils.JSON_Float(row, "CREDITCARDS");
        r.D030 = Utils.JSON_Float(row, "D030");
        r.D060 = Utils.JSON_Float(row, "D060");
        r.D090 = Utils.JSON_Float(row, "D090");
        r.D120 = Utils.JSON_Float(row, "D120");
        r.D150 = Utils.JSON_Float(row, "D150");
        r.D180 = Utils.JSON_Float(row, "D180");
        r.DCURR = Utils.JSON_Float(row, "DCURR");
        r.DEBGROUPCODE = Utils.JSON_String(row, "DEBGROUPCODE");
        r.DELIVERYADDRESS1 = Utils.JSON_String(row, "DELIVERYADDRESS1");
        r.DELIVERYADDRESS2 = Utils.JSON_String(row, "DELIVERYADDRESS2");
        r.DELIVERYADDRESS3 = Utils.JSON_String(row, "DELIVERYADDRESS3");
        r.DELIVERYADDRESS4 = Utils.JSON_String(row, "DELIVERYADDRESS4");
        r.DELIVERYDATE = Utils.JSON_String(row, "DELIVERYDATE");
        r.DELIVERYMETHOD = Utils.JSON_String(row, "DELIVERYMETHOD");
        r.DEPOSIT = Utils.JSON_Float(row, "DEPOSIT");
        r.DETAILLINES = Utils.JSON_Int(row, "DETAILLINES");
        r.DETAILS = Utils.JSON_String(row, "DETAILS");
        r.DISPATCH = Utils.JSON_String(row, "DISPATCH");
        r.DOCNO = Utils.JSON_String(row, "DOCNO");
        r.DOVER = Utils.JSON_Float(row, "DOVER");
        r.DRCR = Utils.JSON_String(row, "DRCR");
        r.EMPTY_TILL = Utils.JSON_String(row, "EMPTY_TILL");
        r.InUse = Utils.JSON_String(row, "InUse");
        r.NAME = Utils.JSON_String(row, "NAME");
        r.NOTES = Utils.JSON_String(row, "NOTES");
        r.OnlineAccount = Utils.JSON_String(row, "OnlineAccount");
        r.ORDERBY = Utils.JSON_String(row, "ORDERBY");
        r.PAID = Utils.JSON_Float(row, "PAID");
        r.PREAUTHRECID = Utils.JSON_Int(row, "PREAUTHRECID");
        r.PURCHASEORDER = Utils.JSON_String(row, "PURCHASEORDER");
        r.REFERENCE = Utils.JSON_String(row, "REFERENCE");
        r.REFINV = Utils.JSON_String(row, "REFINV");
        r.RETURNINVOICE = Utils.JSON_String(row, "RETURNINVOICE");
        r.ROUNDINGDOWN = Utils.JSON_Float(row, "ROUNDINGDOWN");
        r.ROUNDINGUP = Utils.JSON_Float(row, "ROUNDINGUP");
        r.SALESREP = Utils.JSON_String(row, "SALESREP");
        r.SAPDOCNO = Utils.JSON_String(row, "SAPDOCNO");
        r.SBO_TIMESTAMP = Utils.JSON_String(row, "SBO_TIMESTAMP");
        r.SCANDATE = Utils.JSON_String(row, "SCANDATE");
        r.SERVERSTATUS = Utils.JSON_String(row, "SERVERSTATUS");
        r.SourceBranch = Utils.JSON_String(row, "SourceBranch");
        r.STATUS = Utils.JSON_String(row, "STATUS");
        r.SUPERVISOR = Utils.JSON_String(row, "SUPERVISOR");
        r.TELEPHONE = Utils.JSON_String(row, "TELEPHONE");
        // Tender amounts are copied per slot. Change and the tendered total are not derived from
        // them.
        r.TENDERAMOUNT1 = Utils.JSON_Float(row, "TENDERAMOUNT1");
        r.TENDERAMOUNT2 = Utils.JSON_Float(row, "TENDERAMOUNT2");
        r.TENDERAMOUNT3 = Utils.JSON_Float(row, "TENDERAMOUNT3");
        r.TENDERAMOUNT4 = Utils.JSON_Float(row, "TENDERAMOUNT4");
        r.TENDERCHANGE = Utils.JSON_Float(row, "TENDERCHANGE");
        r.TENDERED = Utils.JSON_Float(row, "TENDERED");
        r.TERMDAYS = Utils.JSON_Int(row, "TERMDAYS");
        r.TILLNO = Utils.JSON_String(row, "TILLNO");
        r.TOTALEXCL = Utils.JSON_Float(row, "TOTALEXCL");
        r.TOTALINCL = Utils.JSON_Float(row, "TOTALINCL");
        r.TOTALVAT = Utils.JSON_Float(row, "TOTALVAT");
        r.TRANDATE = Utils.JSON_String(row, "TRANDATE");
        r.TRANSFERS = Utils.JSON_Float(row, "TRANSFERS");
        r.TRANTIME = Utils.JSON_String(row, "TRANTIME");
        r.TXTP = Utils.JSON_String(row, "TXTP");
        r.UFIELD1 = Utils.JSON_String(row, "UFIELD1");
        r.UFIELD2 = Utils.JSON_String(row, "UFIELD2");
        r.UFIELD3 = Utils.JSON_String(row, "UFIELD3");
        r.UFIELD4 = Utils.JSON_String(row, "UFIELD4");
        r.UNALLOCATED = Utils.JSON_String(row, "UNALLOCATED");
        r.VATINDICATOR = Utils.JSON_String(row, "VATINDICATOR");
        r.Vipno = Utils.JSON_String(row, "Vipno");
        r.VOUCHERS = Utils.JSON_Float(row, "VOUCHERS");
        r.WH = Utils.JSON_String(row, "WH");
        return r;
    }

    public static FLTEMPLOYEES JSON2FLTEMPLOYEES(JSONObject row) {
        FLTEMPLOYEES r = new FLTEMPLOYEES();
        return r;
    }

    public static FLTVEHICLES JSON2FLTVEHICLES(JSONObject row) {
        FLTVEHICLES r = new FLTVEHICLES();
        return r;
    }

    public static genAP JSON2GENAP(JSONObject row) {
        genAP r = new genAP();
        return r;
    }

    public static GenApps JSON2GENAPP(JSONObject row) {
        GenApps r = new GenApps();
        return r;
    }

    /**
     * Returns a chat message. TIMESTAMP is read through JSON_Long, so it is kept as a whole number
     * that callers can sort or compare. That differs from JSON2GENRENEWALS, where a key of the
     * same name stays a string. CODE, FROM, MSG_TEXT and TICKET are all copied as text.
     */
    public static genchat_CHATS JSON2GENCHAT_CHAT(JSONObject row) {
        genchat_CHATS r = new genchat_CHATS();
        r.CODE = Utils.JSON_String(row, "CODE");
        r.FROM = Utils.JSON_String(row, "FROM");
        r.MSG_TEXT = Utils.JSON_String(row, "MSG_TEXT");
        r.TICKET = Utils.JSON_String(row, "TICKET");
        // The only JSON_Long read in this class.
        r.TIMESTAMP = Utils.JSON_Long(row, "TIMESTAMP");
        return r;
    }

    public static GENFORMGROUP JSON2GENFORMGROUP(JSONObject row) {
        GENFORMGROUP r = new GENFORMGROUP();
        return r;
    }

    public static GENFORMURL JSON2GENFORMURL(JSONObject row) {
        GENFORMURL r = new GENFORMURL();
        return r;
    }

    /**
     * Returns a renewal record. The id key is spelled recID with a lower-case r, and PERIOD is an
     * int. The activation date and time, TIMESTAMP, and the two key strings are all copied as
     * text. Matching org.json's case-sensitive lookup, the reply has to use exactly these
     * spellings for the values to be found.
     */
    public static genRenewals JSON2GENRENEWALS(JSONObject row) {
        genRenewals r = new genRenewals();
        r.BRANCH = Utils.JSON_String(row, "BRANCH");
        r.CO = Utils.JSON_String(row, "CO");
        r.DATEACTIVATED = Utils.JSON_String(row, "DATEACTIVATED");
        r.LICENSEKEY = Utils.JSON_String(row, "LICENSEKEY");
        r.METHODACTIVATED = Utils.JSON_String(row, "METHODACTIVATED");
        r.NAME = Utils.JSON_String(row, "NAME");
        r.PERIOD = Utils.JSON_Int(row, "PERIOD");
        r.recID = Utils.JSON_Int(row, "recID");
        r.RENEWKEY = Utils.JSON_String(row, "RENEWKEY");
        r.SERIALNO = Utils.JSON_String(row, "SERIALNO");
        r.STATUS = Utils.JSON_String(row, "STATUS");
        r.TIMEACTIVATED = Utils.JSON_String(row, "TIMEACTIVATED");
        r.TIMESTAMP = Utils.JSON_String(row, "TIMESTAMP");
        return r;
    }

    public static GLCAT JSON2GLCATEGORY(JSONObject row) {
        GLCAT r = new GLCAT();
        return r;
    }

    public static GLGAccMaster JSON2GLGACCMASTER(JSONObject row) {
        GLGAccMaster r = new GLGAccMaster();
        return r;
    }

    public static GLTXAN JSON2GLTXAN(JSONObject row) {
        GLTXAN r = new GLTXAN();
        return r;
    }

    public static STKGrvDetl JSON2GRVDET(JSONObject row) {
        STKGrvDetl r = new STKGrvDetl();
        return r;
    }

    public static STKGRVDScan JSON2GRVDSCAN(JSONObject row) {
        STKGRVDScan r = new STKGRVDScan();
        return r;
    }

    /**
     * Returns a goods-received header. DOCTAX, DOCTOTALEXCL and DOCTOTALINCL are floats copied
     * independently, so the excl-plus-tax equality is not enforced here. ORDERNO is an int, while
     * GRVno and DocNo stay strings. A header with GRVno "GRV0042" and ORDERNO 42 keeps both
     * exactly as received.
     */
    public static STKGRVHeader JSON2GRVHEADER(JSONObject row) {
        STKGRVHeader r = new STKGRVHeader();
        r.Account = Utils.JSON_String(row, "Account");
        r.CREDITORPOST = Utils.JSON_String(row, "CREDITORPOST");
        r.DOCDate = Utils.JSON_String(row, "DOCDate");
        r.DocNo = Utils.JSON_String(row, "DocNo");
        r.DOCREFERENCE = Utils.JSON_String(row, "DOCREFERENCE");
        r.DOCTAX = Utils.JSON_Float(row, "DOCTAX");
        r.DOCTOTALEXCL = Utils.JSON_Float(row, "DOCTOTALEXCL");
        r.DOCTOTALINCL = Utils.JSON_Float(row, "DOCTOTALINCL");
        r.DOCTYPE = Utils.JSON_String(row, "DOCTYPE");
        r.DRIVER = Utils.JSON_String(row, "DRIVER");
        r.GRVno = Utils.JSON_String(row, "GRVno");
        r.GRVSTATUS = Utils.JSON_String(row, "GRVSTATUS");
        r.NAME = Utils.JSON_String(row, "NAME");
        r.ORDERNO = Utils.JSON_Int(row, "ORDERNO");
        r.TAXINDICATOR = Utils.JSON_String(row, "TAXINDICATOR");
        r.TRUCKREGNO = Utils.JSON_String(row, "TRUCKREGNO");
        r.TXTP = Utils.JSON_String(row, "TXTP");
        r.WH = Utils.JSON_String(row, "WH");
        return r;
    }

    public static StkLastSale JSON2LASTSTOCK(JSONObject row) {
        StkLastSale r = new StkLastSale();
        return r;
    }

    public static MOSTSOLDSTOCK JSON2MOSTSOLDSTOCK(JSONObject row) {
        MOSTSOLDSTOCK r = new MOSTSOLDSTOCK();
        return r;
    }

    /**
     * Returns one numbering row. Branch, CO, FieldCode, ModCode and TxTp identify the counter, and
     * Number, read as an int, is its value. The object is a plain copy, so nothing done to it here
     * changes the server's counter.
     */
    public static SysNumbers JSON2NUMBERS(JSONObject row) {
        SysNumbers r = new SysNumbers();
        r.Branch = Utils.JSON_String(row, "Branch");
        r.CO = Utils.JSON_String(row, "CO");
        r.FieldCode = Utils.JSON_String(row, "FieldCode");
        r.ModCode = Utils.JSON_String(row, "ModCode");
        r.Number = Utils.JSON_Int(row, "Number");
        r.TxTp = Utils.JSON_String(row, "TxTp");
        return r;
    }

    /**
     * Builds a pick-slip line. OrdQty, PickQty and AlreadyPicked are all floats and are copied as
     * given. As an example, an order of 10 with 4 already picked and 3 in this pick stays as three
     * separate values, and nothing here derives the 3 still to pick.
     */
    public static ORDPickSlipDet JSON2PICKDET(JSONObject row) {
        ORDPickSlipDet r = new ORDPickSlipDet();
        r.AlreadyPicked = Utils.JSON_Float(row, "AlreadyPicked");
        r.Description1 = Utils.JSON_String(row, "Description1");
        r.Description2 = Utils.JSON_String(row, "Description2");
        r.LinkCode = Utils.JSON_String(row, "LinkCode");
        r.OrdQty = Utils.JSON_Float(row, "OrdQty");
        r.PickQty = Utils.JSON_Float(row, "PickQty");
        r.StockCode = Utils.JSON_String(row, "StockCode");
        return r;
    }

    /**
     * Returns a pick-slip header. PickSlipNo is an int, DocNo and TxTp identify the source
     * document as strings, and Picker and Status are copied as text.
     */
    public static ORDPickSlipHdr JSON2PICKHDR(JSONObject row) {
        ORDPickSlipHdr r = new ORDPickSlipHdr();
        r.Account = Utils.JSON_String(row, "Account");
        r.DocNo = Utils.JSON_String(row, "DocNo");
        r.Picker = Utils.JSON_String(row, "Picker");
        r.PickSlipNo = Utils.JSON_Int(row, "PickSlipNo");
        r.Status = Utils.JSON_String(row, "Status");
        r.TxTp = Utils.JSON_String(row, "TxTp");
        return r;
    }

    /**
     * Builds one serial number against a stock and link code, for a pick slip. The serial is kept
     * as text, so leading zeros are not lost.
     */
    public static ORDPickSlipSerials JSON2PICKSERIALS(JSONObject row) {
        ORDPickSlipSerials r = new ORDPickSlipSerials();
        r.LinkCode = Utils.JSON_String(row, "LinkCode");
        r.SerialNo = Utils.JSON_String(row, "SerialNo");
        r.StockCode = Utils.JSON_String(row, "StockCode");
        return r;
    }

    public static POSDAILYSUMMARY JSON2POSDAILYSUMMARY(JSONObject row) {
        POSDAILYSUMMARY r = new POSDAILYSUMMARY();
        return r;
    }

    /**
     * Same subtext1-only ComboItem mapping as JSON2APPHDRPROMO.
     */
    public static ComboItem JSON2POSVIPCATEGORY(JSONObject row) {
        ComboItem r = new ComboItem();
        r.subtext1 = Utils.JSON_String(row, "subtext1");
        return r;
    }

    public static POSVoucher JSON2POSVOUCHER(JSONObject row) {
        POSVoucher r = new POSVoucher();
        return r;
    }

    /**
     * Reads only COMBONO. JSON2PROMO_COMBO_PRICE reads the same key, so a header and its price
     * rows carry a comparable combo number.
     */
    public static PROMO_COMBO_HDR JSON2PROMO_COMBO_HDR(JSONObject row) {
        PROMO_COMBO_HDR r = new PROMO_COMBO_HDR();
        r.COMBONO = Utils.JSON_String(row, "COMBONO");
        return r;
    }

    /**
     * Only the combo number is copied into the price row. Its key spelling matches the header
     * mapping above.
     */
    public static PROMO_COMBO_PRICE JSON2PROMO_COMBO_PRICE(JSONObject row) {
        PROMO_COMBO_PRICE r = new PROMO_COMBO_PRICE();
        r.COMBONO = Utils.JSON_String(row, "COMBONO");
        return r;
    }

    /**
     * Despite its name, this returns an STKCprDet, and fills only CPRNO.
     * JSON2PROMO_CONTRACT_SUPPLIER reads the same CPRNO key into its own type.
     */
    public static STKCprDet JSON2PROMO_CONTRACT_PRICE(JSONObject row) {
        STKCprDet r = new STKCprDet();
        r.CPRNO = Utils.JSON_String(row, "CPRNO");
        return r;
    }

    /**
     * Copies CPRNO from the same key used by JSON2PROMO_CONTRACT_PRICE.
     */
    public static PROMO_CONTRACT_SUPPLIER JSON2PROMO_CONTRACT_SUPPLIER(JSONObject row) {
        PROMO_CONTRACT_SUPPLIER r = new PROMO_CONTRACT_SUPPLIER();
        r.CPRNO = Utils.JSON_String(row, "CPRNO");
        return r;
    }

    /**
     * Reads only VARIANTPROMO, the key shared with JSON2PROMO_VARIANT_PRICE.
     */
    public static PROMO_VARIANT_HDR JSON2PROMO_VARIANT_HDR(JSONObject row) {
        PROMO_VARIANT_HDR r = new PROMO_VARIANT_HDR();
        r.VARIANTPROMO = Utils.JSON_String(row, "VARIANTPROMO");
        return r;
    }

    /**
     * Fills VARIANTCODE and VARIANTPROMO, so each price row holds both the variant and the
     * promotion it belongs to.
     */
    public static PROMO_VARIANT_PRICE JSON2PROMO_VARIANT_PRICE(JSONObject row) {
        PROMO_VARIANT_PRICE r = new PROMO_VARIANT_PRICE();
        r.VARIANTCODE = Utils.JSON_String(row, "VARIANTCODE");
        r.VARIANTPROMO = Utils.JSON_String(row, "VARIANTPROMO");
        return r;
    }

    public static PURORDHeader JSON2PURCHASE(JSONObject row) {
        PURORDHeader r = new PURORDHeader();
        return r;
    }

    public static PUROrdDet JSON2PURCHASE_DETAILS(JSONObject row) {
        PUROrdDet r = new PUROrdDet();
        return r;
    }

    public static DEBRecureDetl JSON2RECUREDET(JSONObject row) {
        DEBRecureDetl r = new DEBRecureDetl();
        return r;
    }

    public static DEBRecureHdr JSON2RECUREHDR(JSONObject row) {
        DEBRecureHdr r = new DEBRecureHdr();
        return r;
    }

    /**
     * Returns a sales rep with only RepCode and RepName, both as text.
     */
    public static SysSalesRep JSON2REPS(JSONObject row) {
        SysSalesRep r = new SysSalesRep();
        r.RepCode = Utils.JSON_String(row, "RepCode");
        r.RepName = Utils.JSON_String(row, "RepName");
        return r;
    }

    public static STKBalBins JSON2STKBalBins(JSONObject row) {
        STKBalBins r = new STKBalBins();
        return r;
    }

    public static STKBinLoc JSON2STKBins(JSONObject row) {
        STKBinLoc r = new STKBinLoc();
        return r;
    }

    public static STKKitMaster JSON2STKKITMASTER(JSONObject row) {
        STKKitMaster r = new STKKitMaster();
        return r;
    }

    /**
     * Returns a size entry. SellIncl is read as a float, and SizeCode is kept as text, so a code
     * like "08" stays "08".
     */
    public static STKMstSizes JSON2STKSIZE(JSONObject row) {
        STKMstSizes r = new STKMstSizes();
        r.SellIncl = Utils.JSON_Float(row, "SellIncl");
        r.SizeCode = Utils.JSON_String(row, "SizeCode");
        return r;
    }

    /**
     * Returns a stock item. Excl, Incl and OnHand are floats, while SellDecimal and Units are
     * ints. PackSize, ScaleItem, Status and Variant stay strings. Incl is copied, not computed
     * from Excl, so a row with Excl 100 and Incl 115 keeps both as sent.
     */
    public static StkMaster JSON2STOCK(JSONObject row) {
        StkMaster r = new StkMaster();
        r.Barcode = Utils.JSON_String(row, "Barcode");
        r.Description1 = Utils.JSON_String(row, "Description1");
        r.Excl = Utils.JSON_Float(row, "Excl");
        r.Incl = Utils.JSON_Float(row, "Incl");
        r.LinkCode = Utils.JSON_String(row, "LinkCode");
        r.OnHand = Utils.JSON_Float(row, "OnHand");
        r.PackSize = Utils.JSON_String(row, "PackSize");
        r.ScaleItem = Utils.JSON_String(row, "ScaleItem");
        // SellDecimal is read as an int and not interpreted here.
        r.SellDecimal = Utils.JSON_Int(row, "SellDecimal");
        r.Status = Utils.JSON_String(row, "Status");
        r.StockCode = Utils.JSON_String(row, "StockCode");
        r.SupplierCode = Utils.JSON_String(row, "SupplierCode");
        r.Units = Utils.JSON_Int(row, "Units");
        r.Variant = Utils.JSON_String(row, "Variant");
        return r;
    }

    /**
     * Returns an on-hand quantity, as a float, for the warehouse code in WH. No stock code is read
     * into this object.
     */
    public static STKBalance JSON2STOCKBALANCE(JSONObject row) {
        STKBalance r = new STKBalance();
        r.OnHand = Utils.JSON_Float(row, "OnHand");
        r.WH = Utils.JSON_String(row, "WH");
        return r;
    }

    /**
     * Copies one alternative barcode as text, so leading zeros in a barcode such as "0012345" are
     * kept.
     */
    public static STKAltBarcodes JSON2STOCKBARCODE(JSONObject row) {
        STKAltBarcodes r = new STKAltBarcodes();
        r.BARCODE = Utils.JSON_String(row, "BARCODE");
        return r;
    }

    /**
     * Returns a stock document header. DocNo and AP are ints here, whereas GRV and pick-slip rows
     * keep DocNo as a string, so the same-looking key has different types across row types. From
     * and to branch and warehouse, the base-document references and the adjustment reason are all
     * copied as text.
     */
    public static STKDocHead JSON2STOCKDOC(JSONObject row) {
        STKDocHead r = new STKDocHead();
        r.AdjReason = Utils.JSON_String(row, "AdjReason");
        r.AP = Utils.JSON_Int(row, "AP");
        r.BaseDoc = Utils.JSON_String(row, "BaseDoc");
        r.BaseRef = Utils.JSON_String(row, "BaseRef");
        r.BaseTxTp = Utils.JSON_String(row, "BaseTxTp");
        r.Details = Utils.JSON_String(row, "Details");
        // The int reading of DocNo here differs from the string reading in JSON2GRVHEADER and
        // JSON2PICKHDR.
        r.DocNo = Utils.JSON_Int(row, "DocNo");
        r.FromBranch = Utils.JSON_String(row, "FromBranch");
        r.FromWH = Utils.JSON_String(row, "FromWH");
        r.Notes = Utils.JSON_String(row, "Notes");
        r.PriceCat = Utils.JSON_String(row, "PriceCat");
        r.PrintPrice = Utils.JSON_String(row, "PrintPrice");
        r.Reference = Utils.JSON_String(row, "Reference");
        r.SapDocNo = Utils.JSON_String(row, "SapDocNo");
        r.Status = Utils.JSON_String(row, "Status");
        r.StockTake = Utils.JSON_String(row, "StockTake");
        r.ToBranch = Utils.JSON_String(row, "ToBranch");
        r.ToWH = Utils.JSON_String(row, "ToWH");
        r.TranDate = Utils.JSON_String(row, "TranDate");
        r.TxTp = Utils.JSON_String(row, "TxTp");
        return r;
    }

    public static STKDocDetail JSON2STOCKDOCDET(JSONObject row) {
        STKDocDetail r = new STKDocDetail();
        return r;
    }

    public static STKKitMaster JSON2STOCKKIT(JSONObject row) {
        STKKitMaster r = new STKKitMaster();
        return r;
    }

    public static STKLIVE JSON2STOCKLIVE(JSONObject row) {
        STKLIVE r = new STKLIVE();
        return r;
    }

    /**
     * Returns a price row. DiscP, DiscV, Excl, Incl, GP and MUP are read separately as floats.
     * None is derived from another, and Rounding stays a string, so a row with Excl 100, MUP 25
     * and Incl 125 is copied as sent and not rechecked.
     */
    public static STKPrice JSON2STOCKPRICE(JSONObject row) {
        STKPrice r = new STKPrice();
        r.DiscP = Utils.JSON_Float(row, "DiscP");
        r.DiscV = Utils.JSON_Float(row, "DiscV");
        r.Excl = Utils.JSON_Float(row, "Excl");
        r.GP = Utils.JSON_Float(row, "GP");
        r.Incl = Utils.JSON_Float(row, "Incl");
        r.LinkCode = Utils.JSON_String(row, "LinkCode");
        r.MUP = Utils.JSON_Float(row, "MUP");
        r.PriceCode = Utils.JSON_String(row, "PriceCode");
        r.Rounding = Utils.JSON_String(row, "Rounding");
        r.StockCode = Utils.JSON_String(row, "StockCode");
        return r;
    }

    /**
     * Returns a serial-number record with its LinkCode, SerialNo, Status and StockCode, all kept
     * as text.
     */
    public static STKSerialMst JSON2STOCKSERIAL(JSONObject row) {
        STKSerialMst r = new STKSerialMst();
        r.LinkCode = Utils.JSON_String(row, "LinkCode");
        r.SerialNo = Utils.JSON_String(row, "SerialNo");
        r.Status = Utils.JSON_String(row, "Status");
        r.StockCode = Utils.JSON_String(row, "StockCode");
        return r;
    }

    public static TakeStockFile JSON2STOCKTAKEFILE(JSONObject row) {
        TakeStockFile r = new TakeStockFile();
        return r;
    }

    /**
     * Returns a service job line. The quantity key is spelled in lower case, unlike every other
     * key in this method, and org.json lookups are case-sensitive. TimeBillable, TimeNonBillable,
     * TimeTotal and TravelBillable stay strings, while JobNo and LineNumber are ints.
     */
    public static SVMJobDetails JSON2SVMDETAILS(JSONObject row) {
        SVMJobDetails r = new SVMJobDetails();
        r.BillCode = Utils.JSON_String(row, "BillCode");
        r.Description1 = Utils.JSON_String(row, "Description1");
        r.Description2 = Utils.JSON_String(row, "Description2");
        r.JobNo = Utils.JSON_Int(row, "JobNo");
        r.LineNumber = Utils.JSON_Int(row, "LineNumber");
        r.LinkCode = Utils.JSON_String(row, "LinkCode");
        r.LOBCODE = Utils.JSON_String(row, "LOBCODE");
        r.Notes = Utils.JSON_String(row, "Notes");
        r.PriceExcl = Utils.JSON_Float(row, "PriceExcl");
        r.PriceIncl = Utils.JSON_Float(row, "PriceIncl");
        // Lower-case key; a row that sends "Quantity" would not match it.
        r.quantity = Utils.JSON_Float(row, "quantity");
        r.SerialNo = Utils.JSON_String(row, "SerialNo");
        r.StockCode = Utils.JSON_String(row, "StockCode");
        r.TechCode = Utils.JSON_String(row, "TechCode");
        // Time values are kept as text, and no total is computed from the billable and
        // non-billable parts.
        r.TimeBillable = Utils.JSON_String(row, "TimeBillable");
        r.TimeNonBillable = Utils.JSON_String(row, "TimeNonBillable");
        r.TimeTotal = Utils.JSON_String(row, "TimeTotal");
        r.TRANDATE = Utils.JSON_String(row, "TRANDATE");
        r.TravelBillable = Utils.JSON_String(row, "TravelBillable");
        return r;
    }

    /**
     * Returns a service job header. JobNo and Priority are ints, and SCHEDULEDATE and SCHEDULETIME
     * are two separate unparsed strings. Description and NOTES come from separate keys with
     * different letter case.
     */
    public static SVMJobHeader JSON2SVMHEADER(JSONObject row) {
        SVMJobHeader r = new SVMJobHeader();
        r.Account = Utils.JSON_String(row, "Account");
        r.Contact = Utils.JSON_String(row, "Contact");
        r.ContactPhone = Utils.JSON_String(row, "ContactPhone");
        r.Description = Utils.JSON_String(row, "Description");
        r.JobNo = Utils.JSON_Int(row, "JobNo");
        r.JobType = Utils.JSON_String(row, "JobType");
        r.LOBCODE = Utils.JSON_String(row, "LOBCODE");
        r.LogMethod = Utils.JSON_String(row, "LogMethod");
        r.Name = Utils.JSON_String(row, "Name");
        r.NOTES = Utils.JSON_String(row, "NOTES");
        r.Priority = Utils.JSON_Int(row, "Priority");
        r.Reference = Utils.JSON_String(row, "Reference");
        r.SCHEDULEDATE = Utils.JSON_String(row, "SCHEDULEDATE");
        r.SCHEDULETIME = Utils.JSON_String(row, "SCHEDULETIME");
        r.Status = Utils.JSON_String(row, "Status");
        r.TechCode = Utils.JSON_String(row, "TechCode");
        return r;
    }

    /**
     * Same subtext1-only ComboItem mapping as JSON2APPHDRPROMO.
     */
    public static ComboItem JSON2SVMJOBIMG(JSONObject row) {
        ComboItem r = new ComboItem();
        r.subtext1 = Utils.JSON_String(row, "subtext1");
        return r;
    }

    /**
     * Same subtext1-only ComboItem mapping as JSON2APPHDRPROMO.
     */
    public static ComboItem JSON2SVMLOB(JSONObject row) {
        ComboItem r = new ComboItem();
        r.subtext1 = Utils.JSON_String(row, "subtext1");
        return r;
    }

    public static SVMTechBillCodes JSON2SVMTECHBILL(JSONObject row) {
        SVMTechBillCodes r = new SVMTechBillCodes();
        return r;
    }

    /**
     * Fills only TechCode; any name or rate sent in the row is ignored.
     */
    public static SVMTechMaster JSON2SVMTECHMSTER(JSONObject row) {
        SVMTechMaster r = new SVMTechMaster();
        r.TechCode = Utils.JSON_String(row, "TechCode");
        return r;
    }

    /**
     * Returns a timesheet entry. Hours is read as a float, while TotalHours is read as a separate
     * string, so the two can disagree and neither is recalculated. The logged, started and
     * completed moments each arrive as a date string and a time string.
     */
    public static SVMTimeSheet JSON2SVMTIMESHEET(JSONObject row) {
        SVMTimeSheet r = new SVMTimeSheet();
        r.Account = Utils.JSON_String(row, "Account");
        r.BillCode = Utils.JSON_String(row, "BillCode");
        r.Category = Utils.JSON_String(row, "Category");
        r.Cellphone = Utils.JSON_String(row, "Cellphone");
        r.Contact = Utils.JSON_String(row, "Contact");
        r.DateComplete = Utils.JSON_String(row, "DateComplete");
        r.DateLogged = Utils.JSON_String(row, "DateLogged");
        r.DateStarted = Utils.JSON_String(row, "DateStarted");
        // Numeric hours, unlike the text TotalHours read further down.
        r.Hours = Utils.JSON_Float(row, "Hours");
        r.JobNo = Utils.JSON_Int(row, "JobNo");
        r.JobType = Utils.JSON_String(row, "JobType");
        r.LOBCODE = Utils.JSON_String(row, "LOBCODE");
        r.Name = Utils.JSON_String(row, "Name");
        r.Notes = Utils.JSON_String(row, "Notes");
        r.RecID = Utils.JSON_Int(row, "RecID");
        r.TechCode = Utils.JSON_String(row, "TechCode");
        r.TimeComplete = Utils.JSON_String(row, "TimeComplete");
        r.TimeLogged = Utils.JSON_String(row, "TimeLogged");
        r.TimeStarted = Utils.JSON_String(row, "TimeStarted");
        r.TotalHours = Utils.JSON_String(row, "TotalHours");
        return r;
    }

    public static SVMTIMESHEETCATS JSON2SVMTIMESHEETCAT(JSONObject row) {
        SVMTIMESHEETCATS r = new SVMTIMESHEETCATS();
        return r;
    }

    /**
     * Returns the branch sharing settings. Each SH value is kept as text, and no flag is turned
     * into a boolean here.
     */
    public static SYSBRSHARE JSON2SYSBRSHARE(JSONObject row) {
        SYSBRSHARE r = new SYSBRSHARE();
        r.BRANCH = Utils.JSON_String(row, "BRANCH");
        r.CO = Utils.JSON_String(row, "CO");
        r.SHCRD = Utils.JSON_String(row, "SHCRD");
        r.SHDEB = Utils.JSON_String(row, "SHDEB");
        r.SHGLG = Utils.JSON_String(row, "SHGLG");
        r.SHPUR = Utils.JSON_String(row, "SHPUR");
        r.SHSTK = Utils.JSON_String(row, "SHSTK");
        r.SHVIP = Utils.JSON_String(row, "SHVIP");
        return r;
    }

    public static SysCardDevice JSON2SYSCARDDEVICE(JSONObject row) {
        SysCardDevice r = new SysCardDevice();
        return r;
    }

    public static SysTender JSON2SYSTENDER(JSONObject row) {
        SysTender r = new SysTender();
        return r;
    }

    public static STKTakeCounts JSON2TAKECOUNTS(JSONObject row) {
        STKTakeCounts r = new STKTakeCounts();
        return r;
    }

    public static STKTakeHead JSON2TAKEHEAD(JSONObject row) {
        STKTakeHead r = new STKTakeHead();
        return r;
    }

    /**
     * Same subtext1-only ComboItem mapping as JSON2APPHDRPROMO.
     */
    public static ComboItem JSON2TAKESUMMARY(JSONObject row) {
        ComboItem r = new ComboItem();
        r.subtext1 = Utils.JSON_String(row, "subtext1");
        return r;
    }

    public static SysTax JSON2TAX(JSONObject row) {
        SysTax r = new SysTax();
        return r;
    }

    /**
     * Returns a till with only its number and name. TILLNO is a string, so "01" and "1" stay
     * distinct.
     */
    public static POSTillMaster JSON2TILL(JSONObject row) {
        POSTillMaster r = new POSTillMaster();
        r.NAME = Utils.JSON_String(row, "NAME");
        r.TILLNO = Utils.JSON_String(row, "TILLNO");
        return r;
    }

    public static TOPCREDITOR JSON2TOPCREDITORS(JSONObject row) {
        TOPCREDITOR r = new TOPCREDITOR();
        return r;
    }

    public static TOPDEBTORS JSON2TOPDEBTORS(JSONObject row) {
        TOPDEBTORS r = new TOPDEBTORS();
        return r;
    }

    /**
     * Returns a ComboItem with subtext1, not a DeliveryTripImage. JSON2TRIPIMG_OBJ is the method
     * that returns that type.
     */
    public static ComboItem JSON2TRIPIMG(JSONObject row) {
        ComboItem r = new ComboItem();
        r.subtext1 = Utils.JSON_String(row, "subtext1");
        return r;
    }

    public static DeliveryTripImage JSON2TRIPIMG_OBJ(JSONObject row) {
        DeliveryTripImage r = new DeliveryTripImage();
        return r;
    }

    public static SysTxTp JSON2TXTP(JSONObject row) {
        SysTxTp r = new SysTxTp();
        return r;
    }

    public static SysUser JSON2USER(JSONObject row) {
        SysUser r = new SysUser();
        return r;
    }

    public static SysUserGroup JSON2USERGROUP(JSONObject row) {
        SysUserGroup r = new SysUserGroup();
        return r;
    }

    public static vcAppStore JSON2VCAPPSTORE(JSONObject row) {
        vcAppStore r = new vcAppStore();
        return r;
    }

    public static vcAppStoreDevices JSON2VCAPPSTOREDEVICE(JSONObject row) {
        vcAppStoreDevices r = new vcAppStoreDevices();
        return r;
    }

    public static VIPMembers JSON2VIP_MEM(JSONObject row) {
        VIPMembers r = new VIPMembers();
        return r;
    }

    public static POSVIPRewardDet JSON2VIPREWARDS(JSONObject row) {
        POSVIPRewardDet r = new POSVIPRewardDet();
        return r;
    }

    public static SYSWH JSON2WH(JSONObject row) {
        SYSWH r = new SYSWH();
        return r;
    }

    /**
     * Returns a checklist line. PriceExcl, PriceIncl, Quantity and the three totals are floats
     * copied independently. As an example, Quantity 2 at PriceIncl 50 with TotalIncl 100 keeps all
     * three values, and nothing here recomputes the total.
     */
    public static WKSCheckListHdr JSON2WKSCHECKLISTHDR(JSONObject row) {
        WKSCheckListHdr r = new WKSCheckListHdr();
        r.CheckListCode = Utils.JSON_String(row, "CheckListCode");
        r.CheckListName = Utils.JSON_String(row, "CheckListName");
        r.Description1 = Utils.JSON_String(row, "Description1");
        r.Description2 = Utils.JSON_String(row, "Description2");
        r.LinkCode = Utils.JSON_String(row, "LinkCode");
        r.PriceExcl = Utils.JSON_Float(row, "PriceExcl");
        r.PriceIncl = Utils.JSON_Float(row, "PriceIncl");
        r.Quantity = Utils.JSON_Float(row, "Quantity");
        r.StockCode = Utils.JSON_String(row, "StockCode");
        r.TotalExcl = Utils.JSON_Float(row, "TotalExcl");
        r.TotalIncl = Utils.JSON_Float(row, "TotalIncl");
        r.TotalVAT = Utils.JSON_Float(row, "TotalVAT");
        r.WKSType = Utils.JSON_String(row, "WKSType");
        return r;
    }

    public static WKSLocation JSON2WKSLocation(JSONObject row) {
        WKSLocation r = new WKSLocation();
        return r;
    }

    /**
     * Returns a notes template with its text, its NoteType and its RecID as an int.
     */
    public static WKSNotesTemplates JSON2WKSNOTESTEMP(JSONObject row) {
        WKSNotesTemplates r = new WKSNotesTemplates();
        r.Notes = Utils.JSON_String(row, "Notes");
        r.NoteType = Utils.JSON_String(row, "NoteType");
        r.RecID = Utils.JSON_Int(row, "RecID");
        return r;
    }

    public static WKSOrdCheckList JSON2WKSORDCheckList(JSONObject row) {
        WKSOrdCheckList r = new WKSOrdCheckList();
        return r;
    }

    public static WKSOrdCourier JSON2WKSORDCOURIER(JSONObject row) {
        WKSOrdCourier r = new WKSOrdCourier();
        return r;
    }

    /**
     * Returns a workshop order line with the same keys as JSON2WKSQUOTEDETL, plus LocnCode,
     * Supervisor, TechCode and WKSNo but without DOCNO. Prices, costs, discount and VAT rate are
     * floats copied as received. For example, VATRate 15 and PriceExcl 100 do not produce
     * PriceIncl here; PriceIncl is taken from its own key.
     */
    public static WKSOrdDetl JSON2WKSORDDETL(JSONObject row) {
        WKSOrdDetl r = new WKSOrdDetl();
        r.CostExcl = Utils.JSON_Float(row, "CostExcl");
        r.CostIncl = Utils.JSON_Float(row, "CostIncl");
        r.Description1 = Utils.JSON_String(row, "Description1");
        r.Description2 = Utils.JSON_String(row, "Description2");
        r.DiscountType = Utils.JSON_String(row, "DiscountType");
        // DiscountType is kept beside DiscountValue and LineDiscount, but no discount is applied
        // here.
        r.DiscountValue = Utils.JSON_Float(row, "DiscountValue");
        r.LineDiscount = Utils.JSON_Float(row, "LineDiscount");
        r.LinkCode = Utils.JSON_String(row, "LinkCode");
        r.LinkQty = Utils.JSON_Float(row, "LinkQty");
        r.LocnCode = Utils.JSON_String(row, "LocnCode");
        r.Notes = Utils.JSON_String(row, "Notes");
        r.ONLAccount = Utils.JSON_String(row, "ONLAccount");
        r.PriceExcl = Utils.JSON_Float(row, "PriceExcl");
        r.PriceIncl = Utils.JSON_Float(row, "PriceIncl");
        r.Quantity = Utils.JSON_Float(row, "Quantity");
        r.SerialTrack = Utils.JSON_String(row, "SerialTrack");
        r.StockCode = Utils.JSON_String(row, "StockCode");
        r.Supervisor = Utils.JSON_String(row, "Supervisor");
        r.TechCode = Utils.JSON_String(row, "TechCode");
        r.TranDate = Utils.JSON_String(row, "TranDate");
        r.VATCode = Utils.JSON_String(row, "VATCode");
        r.VATRate = Utils.JSON_Float(row, "VATRate");
        r.WKSNo = Utils.JSON_String(row, "WKSNo");
        r.WKSType = Utils.JSON_String(row, "WKSType");
        return r;
    }

    /**
     * Returns a diary entry. EntryDate, DueDate, CompleteDate and TranDate are four independent
     * unparsed strings, and RecID is the only int.
     */
    public static WKSOrdDiary JSON2WKSORDDIARY(JSONObject row) {
        WKSOrdDiary r = new WKSOrdDiary();
        r.CompleteDate = Utils.JSON_String(row, "CompleteDate");
        r.DueDate = Utils.JSON_String(row, "DueDate");
        r.EntryDate = Utils.JSON_String(row, "EntryDate");
        r.Notes = Utils.JSON_String(row, "Notes");
        r.ONLAccount = Utils.JSON_String(row, "ONLAccount");
        r.RecID = Utils.JSON_Int(row, "RecID");
        r.Title = Utils.JSON_String(row, "Title");
        r.TranDate = Utils.JSON_String(row, "TranDate");
        r.WKSNo = Utils.JSON_String(row, "WKSNo");
        return r;
    }

    /**
     * Returns a workshop order header with the same keys as JSON2WKSQUOTEHDR, plus CheckListCode,
     * DeliveryDate, DeliveryMethod, LocnCode, Supervisor, TechCode and WKSNo but without DOCNO.
     * TotalExcl, TotalIncl and TotalVAT are floats copied independently. The warranty fields stay
     * text, including WarrantyExpDate.
     */
    public static WKSOrdHdr JSON2WKSORDHDR(JSONObject row) {
        WKSOrdHdr r = new WKSOrdHdr();
        r.Accessories = Utils.JSON_String(row, "Accessories");
        r.Address1 = Utils.JSON_String(row, "Address1");
        r.Address2 = Utils.JSON_String(row, "Address2");
        r.Address3 = Utils.JSON_String(row, "Address3");
        r.Address4 = Utils.JSON_String(row, "Address4");
        r.Cellphone = Utils.JSON_String(row, "Cellphone");
        r.CheckListCode = Utils.JSON_String(row, "CheckListCode");
        r.Contact = Utils.JSON_String(row, "Contact");
        r.DeliveryDate = Utils.JSON_String(row, "DeliveryDate");
        r.DeliveryMethod = Utils.JSON_String(row, "DeliveryMethod");
        r.EMail = Utils.JSON_String(row, "EMail");
        r.Fault = Utils.JSON_String(row, "Fault");
        r.LocnCode = Utils.JSON_String(row, "LocnCode");
        r.Name = Utils.JSON_String(row, "Name");
        r.Notes = Utils.JSON_String(row, "Notes");
        r.ONLAccount = Utils.JSON_String(row, "ONLAccount");
        r.PostCode = Utils.JSON_String(row, "PostCode");
        r.Reference = Utils.JSON_String(row, "Reference");
        r.RegNo = Utils.JSON_String(row, "RegNo");
        r.SerialNo = Utils.JSON_String(row, "SerialNo");
        r.Status = Utils.JSON_String(row, "Status");
        r.Supervisor = Utils.JSON_String(row, "Supervisor");
        r.TechCode = Utils.JSON_String(row, "TechCode");
        r.Telephone = Utils.JSON_String(row, "Telephone");
        r.TotalExcl = Utils.JSON_Float(row, "TotalExcl");
        r.TotalIncl = Utils.JSON_Float(row, "TotalIncl");
        r.TotalVAT = Utils.JSON_Float(row, "TotalVAT");
        r.TranDate = Utils.JSON_String(row, "TranDate");
        r.Warranty = Utils.JSON_String(row, "Warranty");
        r.WarrantyExpDate = Utils.JSON_String(row, "WarrantyExpDate");
        r.WarrantyRef = Utils.JSON_String(row, "WarrantyRef");
        r.WKSNo = Utils.JSON_String(row, "WKSNo");
        r.WKSType = Utils.JSON_String(row, "WKSType");
        return r;
    }

    public static WKSOrdLog JSON2WKSORDLOG(JSONObject row) {
        WKSOrdLog r = new WKSOrdLog();
        return r;
    }

    public static WKSOrdParties JSON2WKSORDPARTIES(JSONObject row) {
        WKSOrdParties r = new WKSOrdParties();
        return r;
    }

    public static WKSOrdSuppRepair JSON2WKSORDSUPPREPAIR(JSONObject row) {
        WKSOrdSuppRepair r = new WKSOrdSuppRepair();
        return r;
    }

    /**
     * Quote line mapping, matching JSON2WKSORDDETL except that it reads DOCNO and omits the
     * order-only keys. Shared fields should be changed in both methods together.
     */
    public static WKSQuoteDetl JSON2WKSQUOTEDETL(JSONObject row) {
        WKSQuoteDetl r = new WKSQuoteDetl();
        r.CostExcl = Utils.JSON_Float(row, "CostExcl");
        r.CostIncl = Utils.JSON_Float(row, "CostIncl");
        r.Description1 = Utils.JSON_String(row, "Description1");
        r.Description2 = Utils.JSON_String(row, "Description2");
        r.DiscountType = Utils.JSON_String(row, "DiscountType");
        r.DiscountValue = Utils.JSON_Float(row, "DiscountValue");
        r.DOCNO = Utils.JSON_String(row, "DOCNO");
        r.LineDiscount = Utils.JSON_Float(row, "LineDiscount");
        r.LinkCode = Utils.JSON_String(row, "LinkCode");
        r.LinkQty = Utils.JSON_Float(row, "LinkQty");
        r.Notes = Utils.JSON_String(row, "Notes");
        r.ONLAccount = Utils.JSON_String(row, "ONLAccount");
        r.PriceExcl = Utils.JSON_Float(row, "PriceExcl");
        r.PriceIncl = Utils.JSON_Float(row, "PriceIncl");
        r.Quantity = Utils.JSON_Float(row, "Quantity");
        r.SerialTrack = Utils.JSON_String(row, "SerialTrack");
        r.StockCode = Utils.JSON_String(row, "StockCode");
        r.TranDate = Utils.JSON_String(row, "TranDate");
        r.VATCode = Utils.JSON_String(row, "VATCode");
        r.VATRate = Utils.JSON_Float(row, "VATRate");
        r.WKSType = Utils.JSON_String(row, "WKSType");
        return r;
    }

    /**
     * Quote header mapping, matching JSON2WKSORDHDR except that it reads DOCNO and omits the
     * order-only keys. The totals are copied, not computed.
     */
    public static WKSQuoteHdr JSON2WKSQUOTEHDR(JSONObject row) {
        WKSQuoteHdr r = new WKSQuoteHdr();
        r.Accessories = Utils.JSON_String(row, "Accessories");
        r.Address1 = Utils.JSON_String(row, "Address1");
        r.Address2 = Utils.JSON_String(row, "Address2");
        r.Address3 = Utils.JSON_String(row, "Address3");
        r.Address4 = Utils.JSON_String(row, "Address4");
        r.Cellphone = Utils.JSON_String(row, "Cellphone");
        r.Contact = Utils.JSON_String(row, "Contact");
        r.DOCNO = Utils.JSON_String(row, "DOCNO");
        r.EMail = Utils.JSON_String(row, "EMail");
        r.Fault = Utils.JSON_String(row, "Fault");
        r.Name = Utils.JSON_String(row, "Name");
        r.Notes = Utils.JSON_String(row, "Notes");
        r.ONLAccount = Utils.JSON_String(row, "ONLAccount");
        r.PostCode = Utils.JSON_String(row, "PostCode");
        r.Reference = Utils.JSON_String(row, "Reference");
        r.RegNo = Utils.JSON_String(row, "RegNo");
        r.SerialNo = Utils.JSON_String(row, "SerialNo");
        r.Status = Utils.JSON_String(row, "Status");
        r.Telephone = Utils.JSON_String(row, "Telephone");
        r.TotalExcl = Utils.JSON_Float(row, "TotalExcl");
        r.TotalIncl = Utils.JSON_Float(row, "TotalIncl");
        r.TotalVAT = Utils.JSON_Float(row, "TotalVAT");
        r.TranDate = Utils.JSON_String(row, "TranDate");
        r.Warranty = Utils.JSON_String(row, "Warranty");
        r.WarrantyExpDate = Utils.JSON_String(row, "WarrantyExpDate");
        r.WarrantyRef = Utils.JSON_String(row, "WarrantyRef");
        r.WKSType = Utils.JSON_String(row, "WKSType");
        return r;
    }

    public static WKSStatus JSON2WKSStatus(JSONObject row) {
        WKSStatus r = new WKSStatus();
        return r;
    }

    public static WKSTechnician JSON2WKSTECH(JSONObject row) {
        WKSTechnician r = new WKSTechnician();
        return r;
    }

    /**
     * Returns a vehicle. CurrentKM, LastServiceKM and NextServiceKM are ints, and EngineCapacity
     * and FuelCapacity are floats. Year stays a string, and service and maintenance-plan dates are
     * unparsed text. A vehicle at 95000 km with a next service at 100000 keeps both readings, and
     * nothing here computes the 5000 km remaining.
     */
    public static WKSVehicles JSON2WKSVEHICLE(JSONObject row) {
        WKSVehicles r = new WKSVehicles();
        r.CurrentKM = Utils.JSON_Int(row, "CurrentKM");
        r.Description = Utils.JSON_String(row, "Description");
        r.EngineCapacity = Utils.JSON_Float(row, "EngineCapacity");
        r.EngineNo = Utils.JSON_String(row, "EngineNo");
        r.FuelCapacity = Utils.JSON_Float(row, "FuelCapacity");
        r.FuelType = Utils.JSON_String(row, "FuelType");
        r.Gearbox = Utils.JSON_String(row, "Gearbox");
        r.LastServiceDate = Utils.JSON_String(row, "LastServiceDate");
        r.LastServiceKM = Utils.JSON_Int(row, "LastServiceKM");
        r.MaintPlanBy = Utils.JSON_String(row, "MaintPlanBy");
        r.MaintPlanExpDate = Utils.JSON_String(row, "MaintPlanExpDate");
        r.MaintPlanNo = Utils.JSON_String(row, "MaintPlanNo");
        r.Make = Utils.JSON_String(row, "Make");
        r.Model = Utils.JSON_String(row, "Model");
        r.NextServiceDate = Utils.JSON_String(row, "NextServiceDate");
        r.NextServiceKM = Utils.JSON_Int(row, "NextServiceKM");
        r.RegNo = Utils.JSON_String(row, "RegNo");
        r.Status = Utils.JSON_String(row, "Status");
        r.VehicleUsage = Utils.JSON_String(row, "VehicleUsage");
        r.VINNo = Utils.JSON_String(row, "VINNo");
        r.Year = Utils.JSON_String(row, "Year");
        return r;
    }
}
