/*
 * Empty type with no fields, only a public no-argument constructor.
 */
package com.solrinix.genesis_core.model;

public class WKSOrdCourier {

    public WKSOrdCourier() {
    }
}
