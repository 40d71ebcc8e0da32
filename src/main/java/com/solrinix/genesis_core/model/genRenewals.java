/*
 * Public-field record with no methods; PERIOD and recID default to 0, while the dates, times, keys
 * and TIMESTAMP are plain strings defaulting to "".
 */
package com.solrinix.genesis_core.model;

public class genRenewals {

    public String BRANCH = "";
    public String CO = "";
    public String DATEACTIVATED = "";
    public String LICENSEKEY = "";
    public String METHODACTIVATED = "";
    public String NAME = "";
    public int PERIOD = 0;
    public int recID = 0;
    public String RENEWKEY = "";
    public String SERIALNO = "";
    public String STATUS = "";
    public String TIMEACTIVATED = "";
    public String TIMESTAMP = "";

    public genRenewals() {
    }
}
