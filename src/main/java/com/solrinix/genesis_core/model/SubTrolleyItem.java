/*
 * Five public string fields, each defaulting to ""; no methods or validation.
 */
package com.solrinix.genesis_core.model;

public class SubTrolleyItem {

    public String Code = "";
    public String LinkCode = "";
    public String PARENT = "";
    public String StockCode = "";
    public String Title = "";

    public SubTrolleyItem() {
    }
}
