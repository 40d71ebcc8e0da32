/*
 * Empty placeholder: no fields and no behavior beyond the constructor.
 */
package com.solrinix.genesis_core.model;

public class TempSerials {

    public TempSerials() {
    }
}
