/*
 * Five public string fields defaulting to ""; a record with no behavior.
 */
package com.solrinix.genesis_core.model;

public class SysAppImage {

    public String CO = "";
    public String CODE = "";
    public String DESCRIPTION = "";
    public String FOLDER = "";
    public String SUBCODE = "";

    public SysAppImage() {
    }
}
