/*
 * Public-field record with no methods; strings default to "" and numbers to 0. The time fields and
 * TRANDATE are unparsed strings, and PriceIncl is never computed here from PriceExcl or quantity.
 */
package com.solrinix.genesis_core.model;

public class SVMJobDetails {

    public String BillCode = "";
    public String Description1 = "";
    public String Description2 = "";
    public int JobNo = 0;
    public int LineNumber = 0;
    public String LinkCode = "";
    public String LOBCODE = "";
    public String Notes = "";
    public float PriceExcl = 0;
    public float PriceIncl = 0;
    public float quantity = 0;
    public String SerialNo = "";
    public String StockCode = "";
    public String TechCode = "";
    public String TimeBillable = "";
    public String TimeNonBillable = "";
    public String TimeTotal = "";
    public String TRANDATE = "";
    public String TravelBillable = "";

    public SVMJobDetails() {
    }
}
