/*
 * Empty model with no fields; its public no-argument constructor does nothing.
 */
package com.solrinix.genesis_core.model;

public class GLTXAN {

    public GLTXAN() {
    }
}
