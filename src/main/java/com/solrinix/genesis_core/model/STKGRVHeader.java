/*
 * Plain mutable record with no methods but the no-argument constructor; strings default to "" and
 * numbers to 0, so a fresh instance has no nulls, and DOCTAX, DOCTOTALEXCL and DOCTOTALINCL are
 * stored independently, never derived.
 */
package com.solrinix.genesis_core.model;

public class STKGRVHeader {

    public String Account = "";
    public String CREDITORPOST = "";
    public String DOCDate = "";
    public String DocNo = "";
    public String DOCREFERENCE = "";
    public float DOCTAX = 0;
    public float DOCTOTALEXCL = 0;
    public float DOCTOTALINCL = 0;
    public String DOCTYPE = "";
    public String DRIVER = "";
    public String GRVno = "";
    public String GRVSTATUS = "";
    public String NAME = "";
    public int ORDERNO = 0;
    public String TAXINDICATOR = "";
    public String TRUCKREGNO = "";
    public String TXTP = "";
    public String WH = "";

    public STKGRVHeader() {
    }
}
