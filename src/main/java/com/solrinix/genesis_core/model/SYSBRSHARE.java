/*
 * Eight public string fields, all defaulting to ""; a plain record with no behavior.
 */
package com.solrinix.genesis_core.model;

public class SYSBRSHARE {

    public String BRANCH = "";
    public String CO = "";
    public String SHCRD = "";
    public String SHDEB = "";
    public String SHGLG = "";
    public String SHPUR = "";
    public String SHSTK = "";
    public String SHVIP = "";

    public SYSBRSHARE() {
    }
}
