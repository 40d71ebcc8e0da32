/*
 * Every accessor pair reads or stores its private field directly, with no checks and no side
 * effects. Fields start as "" or 0, so a new item has no nulls, though a setter given null stores
 * it and the matching getter then returns null. No value is derived from another, so callers must
 * keep prices, totals and quantities in step themselves.
 */
package com.solrinix.genesis_core.model;

/**
 * One line of the trolley (the lines being scanned or sold). Read and written through getters and
 * setters; SuppCode is read directly as a field.
 */
public class TrolleyItem {

    /**
     * The only public field, so outside code can change it at any moment without going through a
     * setter.
     */
    public String SuppCode = "";

    /**
     * Defaults to 0; setRecID accepts any int, negatives included, with no uniqueness check across
     * items.
     */
    private int RecID = 0;
    private String StockCode = "";
    private String LinkCode = "";
    private String Barcode = "";
    private String Description1 = "";
    private String Variant = "";
    /**
     * StockType, ScaleItem and TileItem are free strings compared nowhere here, so their allowed
     * values come from callers.
     */
    private String StockType = "";
    private String ScaleItem = "";
    private String TileItem = "";
    private String TILESIZE = "";
    /**
     * SQMBOX and NOOFBOX are independent; setting one does not recompute the other.
     */
    private float SQMBOX = 0;
    private int NOOFBOX = 0;
    private int Units = 0;
    /**
     * Stored apart from Quantity and never applied to it: after setQuantity(1.2345f) the value
     * stays as given, whatever QtyDecimal holds.
     */
    private int QtyDecimal = 0;
    private float Quantity = 0;
    /**
     * Not bounded by Quantity: setQTYRETURNED(5) on an item with Quantity 2 is stored as is.
     */
    private float QTYRETURNED = 0;
    private String TXTP = "";
    private String VATIndicator = "";
    /**
     * Changing the rate does not reprice: Incl, Excl and LineTotalIncl keep their values until set
     * again.
     */
    private float VATRate = 0;
    private String PriceCode = "";
    private float Incl = 0;
    private float Excl = 0;
    /**
     * A stored value, not Quantity times Incl: with Quantity 2 and Incl 10 set, getLineTotalIncl
     * still returns 0 until setLineTotalIncl is called.
     */
    private float LineTotalIncl = 0;
    /**
     * Separate from Incl; setIncl does not copy the previous price here, so a caller wanting the
     * earlier value must save it before changing Incl.
     */
    private float OldIncl = 0;
    private float OldExcl = 0;
    /**
     * Another independent price pair; nothing here ties it to Incl or Excl.
     */
    private float Incl01 = 0;
    private float Excl01 = 0;
    /**
     * These flags and the promotion fields that follow are plain strings; nothing here parses them
     * or limits their values.
     */
    private String ChangeSelling = "";
    private String Editable = "";
    private String Promotion = "";
    private String PromotionType = "";
    private String PromotionNo = "";
    /**
     * FreePerQty and FreeStockQty are stored only; no free quantity is computed from Quantity
     * here.
     */
    private float FreePerQty = 0;
    private float FreeStockQty = 0;
    private String FreeDescription01 = "";

    public TrolleyItem() {
    }

    public int getRecID() {
        return RecID;
    }

    public void setRecID(int RecID) {
        this.RecID = RecID;
    }

    public String getStockCode() {
        return StockCode;
    }

    public void setStockCode(String StockCode) {
        this.StockCode = StockCode;
    }

    public String getLinkCode() {
        return LinkCode;
    }

    public void setLinkCode(String LinkCode) {
        this.LinkCode = LinkCode;
    }

    public String getBarcode() {
        return Barcode;
    }

    public void setBarcode(String Barcode) {
        this.Barcode = Barcode;
    }

    public String getDescription1() {
        return Description1;
    }

    public void setDescription1(String Description1) {
        this.Description1 = Description1;
    }

    public String getVariant() {
        return Variant;
    }

    public void setVariant(String Variant) {
        this.Variant = Variant;
    }

    public String getStockType() {
        return StockType;
    }

    public void setStockType(String StockType) {
        this.StockType = StockType;
    }

    public String getScaleItem() {
        return ScaleItem;
    }

    public void setScaleItem(String ScaleItem) {
        this.ScaleItem = ScaleItem;
    }

    public String getTileItem() {
        return TileItem;
    }

    public void setTileItem(String TileItem) {
        this.TileItem = TileItem;
    }

    public String getTILESIZE() {
        return TILESIZE;
    }

    public void setTILESIZE(String TILESIZE) {
        this.TILESIZE = TILESIZE;
    }

    public float getSQMBOX() {
        return SQMBOX;
    }

    public void setSQMBOX(float SQMBOX) {
        this.SQMBOX = SQMBOX;
    }

    public int getNOOFBOX() {
        return NOOFBOX;
    }

    public void setNOOFBOX(int NOOFBOX) {
        this.NOOFBOX = NOOFBOX;
    }

    public int getUnits() {
        return Units;
    }

    public void setUnits(int Units) {
        this.Units = Units;
    }

    public int getQtyDecimal() {
        return QtyDecimal;
    }

    public void setQtyDecimal(int QtyDecimal) {
        this.QtyDecimal = QtyDecimal;
    }

    public float getQuantity() {
        return Quantity;
    }

    /**
     * Stores the value only; LineTotalIncl, FreeStockQty and QTYRETURNED keep their old values.
     */
    public void setQuantity(float Quantity) {
        this.Quantity = Quantity;
    }

    public float getQTYRETURNED() {
        return QTYRETURNED;
    }

    public void setQTYRETURNED(float QTYRETURNED) {
        this.QTYRETURNED = QTYRETURNED;
    }

    public String getTXTP() {
        return TXTP;
    }

    public void setTXTP(String TXTP) {
        this.TXTP = TXTP;
    }

    public String getVATIndicator() {
        return VATIndicator;
    }

    public void setVATIndicator(String VATIndicator) {
        this.VATIndicator = VATIndicator;
    }

    public float getVATRate() {
        return VATRate;
    }

    public void setVATRate(float VATRate) {
        this.VATRate = VATRate;
    }

    public String getPriceCode() {
        return PriceCode;
    }

    public void setPriceCode(String PriceCode) {
        this.PriceCode = PriceCode;
    }

    public float getIncl() {
        return Incl;
    }

    /**
     * Overwrites Incl without touching Excl, OldIncl or LineTotalIncl.
     */
    public void setIncl(float Incl) {
        this.Incl = Incl;
    }

    public float getExcl() {
        return Excl;
    }

    public void setExcl(float Excl) {
        this.Excl = Excl;
    }

    public float getLineTotalIncl() {
        return LineTotalIncl;
    }

    public void setLineTotalIncl(float LineTotalIncl) {
        this.LineTotalIncl = LineTotalIncl;
    }

    public float getOldIncl() {
        return OldIncl;
    }

    public void setOldIncl(float OldIncl) {
        this.OldIncl = OldIncl;
    }

    public float getOldExcl() {
        return OldExcl;
    }

    public void setOldExcl(float OldExcl) {
        this.OldExcl = OldExcl;
    }

    public float getIncl01() {
        return Incl01;
    }

    public void setIncl01(float Incl01) {
        this.Incl01 = Incl01;
    }

    public float getExcl01() {
        return Excl01;
    }

    public void setExcl01(float Excl01) {
        this.Excl01 = Excl01;
    }

    public String getChangeSelling() {
        return ChangeSelling;
    }

    public void setChangeSelling(String ChangeSelling) {
        this.ChangeSelling = ChangeSelling;
    }

    public String getEditable() {
        return Editable;
    }

    public void setEditable(String Editable) {
        this.Editable = Editable;
    }

    public String getPromotion() {
        return Promotion;
    }

    public void setPromotion(String Promotion) {
        this.Promotion = Promotion;
    }

    public String getPromotionType() {
        return PromotionType;
    }

    public void setPromotionType(String PromotionType) {
        this.PromotionType = PromotionType;
    }

    public String getPromotionNo() {
        return PromotionNo;
    }

    public void setPromotionNo(String PromotionNo) {
        this.PromotionNo = PromotionNo;
    }

    public float getFreePerQty() {
        return FreePerQty;
    }

    public void setFreePerQty(float FreePerQty) {
        this.FreePerQty = FreePerQty;
    }

    public float getFreeStockQty() {
        return FreeStockQty;
    }

    public void setFreeStockQty(float FreeStockQty) {
        this.FreeStockQty = FreeStockQty;
    }

    public String getFreeDescription01() {
        return FreeDescription01;
    }

    public void setFreeDescription01(String FreeDescription01) {
        this.FreeDescription01 = FreeDescription01;
    }
}
