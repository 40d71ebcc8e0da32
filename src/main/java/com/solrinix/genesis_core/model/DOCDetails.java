package com.solrinix.genesis_core.model;

import java.util.Objects;

public class DOCDetails {

    public String BARCODE = "";
    public String DESCRIPTION1 = "";
    public String LINKCODE = "";
    public float PRICE = 0;
    public float QUANTITY = 0;
    public String STOCKCODE = "";
    public float WEIGHT = 0;

    public DOCDetails() {
    }

    /**
     * Two objects stand for the same document line when stock code and link code match (the model
     * carries no line number). DetailsVerifyActivity relies on this to count distinct scanned lines.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DOCDetails)) return false;
        DOCDetails other = (DOCDetails) o;
        return Objects.equals(STOCKCODE, other.STOCKCODE) && Objects.equals(LINKCODE, other.LINKCODE);
    }

    @Override
    public int hashCode() {
        return Objects.hash(STOCKCODE, LINKCODE);
    }
}
