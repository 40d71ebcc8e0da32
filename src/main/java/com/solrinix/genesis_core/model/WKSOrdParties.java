/*
 * Holds nothing; a public no-argument constructor is its only member.
 */
package com.solrinix.genesis_core.model;

public class WKSOrdParties {

    public WKSOrdParties() {
    }
}
