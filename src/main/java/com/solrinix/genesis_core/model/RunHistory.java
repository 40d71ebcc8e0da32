/*
 * Mutable record pairing identifying strings with five free text fields and five float values. The
 * floats start at 0 and the strings start empty. Nothing here ties a TEXT or VALUE slot to a fixed
 * meaning.
 */
package com.solrinix.genesis_core.model;

public class RunHistory {

    public String Account = "";
    public String Description1 = "";
    public String Description2 = "";
    public String DTOUSER = "";
    public String LINKCODE = "";
    public String PriceCode = "";
    public String STOCKCODE = "";
    public String TEXT1 = "";
    public String TEXT2 = "";
    public String TEXT3 = "";
    public String TEXT4 = "";
    public String TEXT5 = "";
    public String TXTP = "";
    public float VALUE1 = 0;
    public float VALUE2 = 0;
    public float VALUE3 = 0;
    public float VALUE4 = 0;
    public float VALUE5 = 0;

    public RunHistory() {
    }
}
