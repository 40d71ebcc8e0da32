/*
 * Public-field record with no methods; TotalExcl, TotalVAT and TotalIncl are stored separately and
 * never derived here from PriceExcl, PriceIncl or Quantity. Defaults are "" and 0.
 */
package com.solrinix.genesis_core.model;

public class WKSCheckListHdr {

    public String CheckListCode = "";
    public String CheckListName = "";
    public String Description1 = "";
    public String Description2 = "";
    public String LinkCode = "";
    public float PriceExcl = 0;
    public float PriceIncl = 0;
    public float Quantity = 0;
    public String StockCode = "";
    public float TotalExcl = 0;
    public float TotalIncl = 0;
    public float TotalVAT = 0;
    public String WKSType = "";

    public WKSCheckListHdr() {
    }
}
