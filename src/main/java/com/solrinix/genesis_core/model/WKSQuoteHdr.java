/*
 * Public-field record with no methods; strings default to "" and the three totals to 0. TotalIncl
 * is never computed here from TotalExcl and TotalVAT, and TranDate and WarrantyExpDate are plain
 * strings with no format or ordering enforced.
 */
package com.solrinix.genesis_core.model;

public class WKSQuoteHdr {

    public String Accessories = "";
    public String Address1 = "";
    public String Address2 = "";
    public String Address3 = "";
    public String Address4 = "";
    public String Cellphone = "";
    public String Contact = "";
    public String DOCNO = "";
    public String EMail = "";
    public String Fault = "";
    public String Name = "";
    public String Notes = "";
    public String ONLAccount = "";
    public String PostCode = "";
    public String Reference = "";
    public String RegNo = "";
    public String SerialNo = "";
    public String Status = "";
    public String Telephone = "";
    public float TotalExcl = 0;
    public float TotalIncl = 0;
    public float TotalVAT = 0;
    public String TranDate = "";
    public String Warranty = "";
    public String WarrantyExpDate = "";
    public String WarrantyRef = "";
    public String WKSType = "";

    public WKSQuoteHdr() {
    }
}
