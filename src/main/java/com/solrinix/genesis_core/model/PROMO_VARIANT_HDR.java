/*
 * Holds one string, VARIANTPROMO, which starts empty rather than null.
 */
package com.solrinix.genesis_core.model;

public class PROMO_VARIANT_HDR {

    public String VARIANTPROMO = "";

    public PROMO_VARIANT_HDR() {
    }
}
