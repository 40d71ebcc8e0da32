package com.solrinix.genesis_core.model;

public class STKBalance {

    // Warehouse and quantity on hand: what a balance row shows (StockBalanceAdapter).
    public float OnHand = 0;
    public String WH = "";

    public STKBalance() {
    }
}
