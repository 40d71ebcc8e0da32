/*
 * Public-field record with no methods; Hours is a float while TotalHours is a separate string, and
 * nothing here keeps them, or the date and time strings, consistent. Defaults are "" and 0.
 */
package com.solrinix.genesis_core.model;

public class SVMTimeSheet {

    public String Account = "";
    public String BillCode = "";
    public String Category = "";
    public String Cellphone = "";
    public String Contact = "";
    public String DateComplete = "";
    public String DateLogged = "";
    public String DateStarted = "";
    public float Hours = 0;
    public int JobNo = 0;
    public String JobType = "";
    public String LOBCODE = "";
    public String Name = "";
    public String Notes = "";
    public int RecID = 0;
    public String TechCode = "";
    public String TimeComplete = "";
    public String TimeLogged = "";
    public String TimeStarted = "";
    public String TotalHours = "";

    public SVMTimeSheet() {
    }
}
