/*
 * Public-field record: paramNO defaults to 0, the four strings to "".
 */
package com.solrinix.genesis_core.model;

public class SysParameter {

    public String Branch = "";
    public String CO = "";
    public String MODCODE = "";
    public int paramNO = 0;
    public String paramValue = "";

    public SysParameter() {
    }
}
