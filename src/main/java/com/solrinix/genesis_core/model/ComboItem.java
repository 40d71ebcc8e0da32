/*
 * Holds one string, subtext1, which starts empty rather than null.
 */
package com.solrinix.genesis_core.model;

public class ComboItem {

    public String subtext1 = "";

    public ComboItem() {
    }
}
