/*
 * Holds one string, ProjectID, which starts empty rather than null.
 */
package com.solrinix.genesis_core.model;

public class APPFCMProjects {

    public String ProjectID = "";

    public APPFCMProjects() {
    }
}
