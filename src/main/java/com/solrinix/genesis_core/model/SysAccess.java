/*
 * Public-field record: AccessNo defaults to 0, the four strings to "".
 */
package com.solrinix.genesis_core.model;

public class SysAccess {

    public int AccessNo = 0;
    public String Branch = "";
    public String CO = "";
    public String ModCode = "";
    public String Option = "";

    public SysAccess() {
    }
}
