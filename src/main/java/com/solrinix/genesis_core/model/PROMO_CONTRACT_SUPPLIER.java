/*
 * Holds one string, CPRNO, which starts empty rather than null.
 */
package com.solrinix.genesis_core.model;

public class PROMO_CONTRACT_SUPPLIER {

    public String CPRNO = "";

    public PROMO_CONTRACT_SUPPLIER() {
    }
}
