/*
 * Public-field record; Number defaults to 0 and is never incremented by this class.
 */
package com.solrinix.genesis_core.model;

public class SysNumbers {

    public String Branch = "";
    public String CO = "";
    public String FieldCode = "";
    public String ModCode = "";
    public int Number = 0;
    public String TxTp = "";

    public SysNumbers() {
    }
}
