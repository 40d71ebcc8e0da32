/*
 * Holds one string, CPRNO, which starts empty rather than null.
 */
package com.solrinix.genesis_core.model;

public class STKCprDet {

    public String CPRNO = "";

    public STKCprDet() {
    }
}
