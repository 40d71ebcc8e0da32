/*
 * Statement container holding account, branch and company strings, the FROM_AP and TO_AP strings,
 * and opening and closing balances as floats starting at 0. The row list starts as an empty
 * ArrayList, so callers can add to it without a null check.
 */
package com.solrinix.genesis_core.model;

import java.util.ArrayList;
import java.util.List;

public class DEBStatement {

    public String ACCOUNT = "";
    public String BRANCH = "";
    public float CLOSE_BALANCE = 0;
    public String CO = "";
    public String FROM_AP = "";
    public float OPEN_BALANCE = 0;
    public String TO_AP = "";
    // The statement rows, one document each (JSONObjectConvert.JSON2DEBTOR_TXAN).
    public List<DOCHeader> TRANSACTIONS = new ArrayList<>();

    public DEBStatement() {
    }
}
