/*
 * Two public string fields, RepCode and RepName, defaulting to "".
 */
package com.solrinix.genesis_core.model;

public class SysSalesRep {

    public String RepCode = "";
    public String RepName = "";

    public SysSalesRep() {
    }
}
