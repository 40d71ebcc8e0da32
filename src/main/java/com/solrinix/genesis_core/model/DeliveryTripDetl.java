/*
 * Mutable record: DISPATCHNO is an int starting at 0. The recipient date and time, like every
 * other field, are plain strings starting empty.
 */
package com.solrinix.genesis_core.model;

public class DeliveryTripDetl {

    public String COMMENT = "";
    public int DISPATCHNO = 0;
    public String DOCNO = "";
    public String RecipientDate = "";
    public String RecipientName = "";
    public String RecipientTime = "";
    public String SHEETNO = "";
    public String STATUS = "";
    public String TXTP = "";

    public DeliveryTripDetl() {
    }
}
