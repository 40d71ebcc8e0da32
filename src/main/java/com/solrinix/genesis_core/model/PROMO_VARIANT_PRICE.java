/*
 * Mutable pair of strings, VARIANTCODE and VARIANTPROMO, both starting empty.
 */
package com.solrinix.genesis_core.model;

public class PROMO_VARIANT_PRICE {

    public String VARIANTCODE = "";
    public String VARIANTPROMO = "";

    public PROMO_VARIANT_PRICE() {
    }
}
