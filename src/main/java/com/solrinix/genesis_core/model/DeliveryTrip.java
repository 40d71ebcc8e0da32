/*
 * Mutable record: StartKM and EndKM are ints defaulting to 0, and the other fields are strings
 * starting empty.
 */
package com.solrinix.genesis_core.model;

public class DeliveryTrip {

    public String ASSISTANT1 = "";
    public String ASSISTANT2 = "";
    public String DRIVER = "";
    public int EndKM = 0;
    public String REGNO = "";
    public String SHEETNO = "";
    public int StartKM = 0;
    public String STATUS = "";

    public DeliveryTrip() {
    }
}
