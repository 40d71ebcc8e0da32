/*
 * Mutable record: RecID is an int starting at 0, and the three strings start empty.
 */
package com.solrinix.genesis_core.model;

public class APPStockBlacklist {

    public String APP = "";
    public String DESCRIPTION = "";
    public int RecID = 0;
    public String STOCKCODE = "";

    public APPStockBlacklist() {
    }
}
