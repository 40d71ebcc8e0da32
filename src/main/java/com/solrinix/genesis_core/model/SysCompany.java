/*
 * Two public string fields, both defaulting to ""; no behavior.
 */
package com.solrinix.genesis_core.model;

public class SysCompany {

    public String COREGNO = "";
    public String COVATNO = "";

    public SysCompany() {
    }
}
