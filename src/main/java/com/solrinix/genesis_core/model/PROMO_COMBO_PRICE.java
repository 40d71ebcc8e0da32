/*
 * Holds one string, COMBONO, which starts empty rather than null.
 */
package com.solrinix.genesis_core.model;

public class PROMO_COMBO_PRICE {

    public String COMBONO = "";

    public PROMO_COMBO_PRICE() {
    }
}
