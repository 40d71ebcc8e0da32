/*
 * Public-field record with no methods; strings default to "" and JobNo and Priority to 0, while
 * SCHEDULEDATE and SCHEDULETIME are plain strings with no format enforced here.
 */
package com.solrinix.genesis_core.model;

public class SVMJobHeader {

    public String Account = "";
    public String Contact = "";
    public String ContactPhone = "";
    public String Description = "";
    public int JobNo = 0;
    public String JobType = "";
    public String LOBCODE = "";
    public String LogMethod = "";
    public String Name = "";
    public String NOTES = "";
    public int Priority = 0;
    public String Reference = "";
    public String SCHEDULEDATE = "";
    public String SCHEDULETIME = "";
    public String Status = "";
    public String TechCode = "";

    public SVMJobHeader() {
    }
}
