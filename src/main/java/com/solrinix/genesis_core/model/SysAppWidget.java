/*
 * Public-field record with no methods; LINE, MAX_ITEMS and RECID default to 0 and the strings to
 * "", and MAX_ITEMS is not enforced here.
 */
package com.solrinix.genesis_core.model;

public class SysAppWidget {

    public String APP = "";
    public String DESCRIPTION = "";
    public String DISPLAY = "";
    public String LAYOUT = "";
    public int LINE = 0;
    public int MAX_ITEMS = 0;
    public String PAGE = "";
    public String PARAM = "";
    public int RECID = 0;
    public String TYPE = "";
    public String VIEW_MORE = "";

    public SysAppWidget() {
    }
}
