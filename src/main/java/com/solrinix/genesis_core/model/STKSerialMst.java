/*
 * Four public string fields, each defaulting to ""; no behavior.
 */
package com.solrinix.genesis_core.model;

public class STKSerialMst {

    public String LinkCode = "";
    public String SerialNo = "";
    public String Status = "";
    public String StockCode = "";

    public STKSerialMst() {
    }
}
