/*
 * Mutable holder pairing descriptive strings and ten numbered parameters with an InputStream.
 * Every string starts empty, but Data has no initializer and so starts null. Param1 to Param10 are
 * declared in name-sorted order, so Param10 follows Param1.
 */
package com.solrinix.genesis_core.model;

import java.io.InputStream;

public class PostFileObject {

    public String Branch = "";
    public String CO = "";
    public String Code = "";
    // The file content, posted as a form part; null posts no file.
    public InputStream Data;
    public String Description = "";
    public String Extension = "";
    public String FileType = "";
    public String Param1 = "";
    public String Param10 = "";
    public String Param2 = "";
    public String Param3 = "";
    public String Param4 = "";
    public String Param5 = "";
    public String Param6 = "";
    public String Param7 = "";
    public String Param8 = "";
    public String Param9 = "";
    public String Title = "";

    public PostFileObject() {
    }
}
