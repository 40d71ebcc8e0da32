/*
 * Public-field record: PARAMNO defaults to 0, the three strings to "".
 */
package com.solrinix.genesis_core.model;

public class SysAppParam {

    public String DESCRIPTION = "";
    public String MODCODE = "";
    public int PARAMNO = 0;
    public String PARAMVALUE = "";

    public SysAppParam() {
    }
}
