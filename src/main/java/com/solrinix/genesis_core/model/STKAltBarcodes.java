/*
 * Holds one string, BARCODE, which starts empty rather than null.
 */
package com.solrinix.genesis_core.model;

public class STKAltBarcodes {

    public String BARCODE = "";

    public STKAltBarcodes() {
    }
}
