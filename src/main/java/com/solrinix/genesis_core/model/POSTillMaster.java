/*
 * Mutable pair of strings, NAME and TILLNO, both starting empty.
 */
package com.solrinix.genesis_core.model;

public class POSTillMaster {

    public String NAME = "";
    public String TILLNO = "";

    public POSTillMaster() {
    }
}
