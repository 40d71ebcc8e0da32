/*
 * Serializable holder for one string, TOKEN, which starts empty rather than null.
 */
package com.solrinix.genesis_core.model;

import java.io.Serializable;

public class APPFCMTokens implements Serializable {

    public String TOKEN = "";

    public APPFCMTokens() {
    }
}
