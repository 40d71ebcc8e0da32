/*
 * Mutable line record: the quantities OrdQty, PickQty and AlreadyPicked are floats starting at 0,
 * and the text fields start empty.
 */
package com.solrinix.genesis_core.model;

public class ORDPickSlipDet {

    public float AlreadyPicked = 0;
    public String Description1 = "";
    public String Description2 = "";
    public String LinkCode = "";
    public float OrdQty = 0;
    public float PickQty = 0;
    public String StockCode = "";

    public ORDPickSlipDet() {
    }
}
