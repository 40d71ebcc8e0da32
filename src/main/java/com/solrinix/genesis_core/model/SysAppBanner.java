/*
 * Public-field record; FROMDATE and TODATE are plain strings, compared or parsed nowhere here.
 */
package com.solrinix.genesis_core.model;

public class SysAppBanner {

    public String APP = "";
    public String CODE = "";
    public String DESCRIPTION = "";
    public String FROMDATE = "";
    public String IMAGE = "";
    public int RecID = 0;
    public String TODATE = "";

    public SysAppBanner() {
    }
}
