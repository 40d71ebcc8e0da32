/*
 * Mutable document header: AP and DocNo are ints starting at 0. Dates, branches, warehouses,
 * status and references are strings starting empty. TranDate has no date type, so any parsing or
 * validation is left to the caller.
 */
package com.solrinix.genesis_core.model;

public class STKDocHead {

    public String AdjReason = "";
    public int AP = 0;
    public String BaseDoc = "";
    public String BaseRef = "";
    public String BaseTxTp = "";
    public String Details = "";
    public int DocNo = 0;
    public String FromBranch = "";
    public String FromWH = "";
    public String Notes = "";
    public String PriceCat = "";
    public String PrintPrice = "";
    public String Reference = "";
    public String SapDocNo = "";
    public String Status = "";
    public String StockTake = "";
    public String ToBranch = "";
    public String ToWH = "";
    public String TranDate = "";
    public String TxTp = "";

    public STKDocHead() {
    }
}
