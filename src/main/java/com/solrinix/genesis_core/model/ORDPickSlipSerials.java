/*
 * Mutable record of three strings, LinkCode, SerialNo and StockCode, each starting empty.
 */
package com.solrinix.genesis_core.model;

public class ORDPickSlipSerials {

    public String LinkCode = "";
    public String SerialNo = "";
    public String StockCode = "";

    public ORDPickSlipSerials() {
    }
}
