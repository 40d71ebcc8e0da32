/*
 * Public-field record with no logic: Excl, Incl, GP, MUP and the discounts are stored as given,
 * none computed from another.
 */
package com.solrinix.genesis_core.model;

public class STKPrice {

    public float DiscP = 0;
    public float DiscV = 0;
    public float Excl = 0;
    public float GP = 0;
    public float Incl = 0;
    public String LinkCode = "";
    public float MUP = 0;
    public String PriceCode = "";
    public String Rounding = "";
    public String StockCode = "";

    public STKPrice() {
    }
}
