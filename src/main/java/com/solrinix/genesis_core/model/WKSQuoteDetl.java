/*
 * Public-field record with no methods; strings default to "" and numbers to 0. Nothing here
 * derives PriceIncl from PriceExcl and VATRate, applies DiscountValue or LineDiscount, or relates
 * cost to price.
 */
package com.solrinix.genesis_core.model;

public class WKSQuoteDetl {

    public float CostExcl = 0;
    public float CostIncl = 0;
    public String Description1 = "";
    public String Description2 = "";
    public String DiscountType = "";
    public float DiscountValue = 0;
    public String DOCNO = "";
    public float LineDiscount = 0;
    public String LinkCode = "";
    public float LinkQty = 0;
    public String Notes = "";
    public String ONLAccount = "";
    public float PriceExcl = 0;
    public float PriceIncl = 0;
    public float Quantity = 0;
    public String SerialTrack = "";
    public String StockCode = "";
    public String TranDate = "";
    public String VATCode = "";
    public float VATRate = 0;
    public String WKSType = "";

    public WKSQuoteDetl() {
    }
}
