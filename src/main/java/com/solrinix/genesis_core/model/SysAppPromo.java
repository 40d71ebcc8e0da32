/*
 * Public-field record with no methods; RecID defaults to 0 and each string to "".
 */
package com.solrinix.genesis_core.model;

public class SysAppPromo {

    public String APP = "";
    public String CPR_DESCRIPTION = "";
    public String PROMOTION = "";
    public String PROMOTIONTYPE = "";
    public int RecID = 0;
    public String VAR_DESCRIPTION = "";

    public SysAppPromo() {
    }
}
