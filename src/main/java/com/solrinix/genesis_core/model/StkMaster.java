/*
 * Serializable, so instances can be written with Java object serialization; otherwise a
 * public-field record with no methods, strings defaulting to "" and numbers to 0.
 */
package com.solrinix.genesis_core.model;

import java.io.Serializable;

public class StkMaster implements Serializable {

    public String Barcode = "";
    public String Description1 = "";
    public float Excl = 0;
    public float Incl = 0;
    public String LinkCode = "";
    public float OnHand = 0;
    public String PackSize = "";
    public String ScaleItem = "";
    public int SellDecimal = 0;
    public String Status = "";
    public String StockCode = "";
    public String SupplierCode = "";
    public int Units = 0;
    public String Variant = "";

    public StkMaster() {
    }
}
