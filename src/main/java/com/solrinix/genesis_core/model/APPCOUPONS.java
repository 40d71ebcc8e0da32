/*
 * Plain mutable record whose public fields start at zero or empty strings, so a new instance holds
 * no nulls.
 */
package com.solrinix.genesis_core.model;

public class APPCOUPONS {

    public float AMOUNT = 0;
    public String CODE = "";
    public String DESCRIPTION = "";
    public String FROMDATE = "";
    public int RecID = 0;
    public String TODATE = "";

    public APPCOUPONS() {
    }
}
