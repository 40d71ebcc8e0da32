/*
 * Mutable header record of public fields. DISPATCHNO and IBTNO are ints defaulting to 0, while
 * DOCNO, SourceDocNo and every other field are strings starting empty. DISPDATE is a plain string,
 * so this class enforces no date format.
 */
package com.solrinix.genesis_core.model;

public class DEBDISPHDR {

    public String ACCOUNT = "";
    public String ADDRESS1 = "";
    public String ADDRESS2 = "";
    public String ADDRESS3 = "";
    public String ADDRESS4 = "";
    public String CellPhone = "";
    public int DISPATCHNO = 0;
    public String DISPDATE = "";
    public String DOCNO = "";
    public String Email = "";
    public String FROMBRANCH = "";
    public int IBTNO = 0;
    public String NAME = "";
    public String NOTES = "";
    public String POSTCODE = "";
    public String SourceDocNo = "";
    public String SourceTxTp = "";
    public String Telephone = "";
    public String Telephone2 = "";
    public String TOBRANCH = "";
    public String TXTP = "";
    public String WH = "";

    public DEBDISPHDR() {
    }
}
