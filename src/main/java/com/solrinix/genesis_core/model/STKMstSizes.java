/*
 * Two public fields, defaulting to "" and 0; no behavior.
 */
package com.solrinix.genesis_core.model;

public class STKMstSizes {

    public float SellIncl = 0;
    public String SizeCode = "";

    public STKMstSizes() {
    }
}
