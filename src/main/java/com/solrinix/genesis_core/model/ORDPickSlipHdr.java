/*
 * Mutable record: PickSlipNo is an int defaulting to 0, while DocNo and the other fields are
 * strings starting empty.
 */
package com.solrinix.genesis_core.model;

public class ORDPickSlipHdr {

    public String Account = "";
    public String DocNo = "";
    public String Picker = "";
    public int PickSlipNo = 0;
    public String Status = "";
    public String TxTp = "";

    public ORDPickSlipHdr() {
    }
}
