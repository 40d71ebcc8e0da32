/*
 * Public-field record with no methods; IsSystem defaults to false, CM_X and CM_Y to 0, and the
 * strings to "".
 */
package com.solrinix.genesis_core.model;

public class SysPrintTemplate {

    public String BODY = "";
    public float CM_X = 0;
    public float CM_Y = 0;
    public String CODE = "";
    public String DENSITY = "";
    public String DESCRIPTION = "";
    public boolean IsSystem = false;
    public String TYPE = "";

    public SysPrintTemplate() {
    }
}
