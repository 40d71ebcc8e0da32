/*
 * Holds a single public string field, TechCode, defaulting to "".
 */
package com.solrinix.genesis_core.model;

public class SVMTechMaster {

    public String TechCode = "";

    public SVMTechMaster() {
    }
}
