/*
 * Eight public string fields, all defaulting to ""; a plain record with no formatting or
 * validation of its values.
 */
package com.solrinix.genesis_core.model;

public class SysBranch {

    public String BRBusAddress1 = "";
    public String BRBusAddress2 = "";
    public String BRBusAddress3 = "";
    public String BRBusAddress4 = "";
    public String BREmail = "";
    public String BRFax = "";
    public String BRName = "";
    public String BRTel = "";

    public SysBranch() {
    }
}
