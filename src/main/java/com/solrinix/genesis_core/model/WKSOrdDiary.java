/*
 * Public-field record; RecID defaults to 0, and the four date fields are unparsed strings
 * defaulting to "".
 */
package com.solrinix.genesis_core.model;

public class WKSOrdDiary {

    public String CompleteDate = "";
    public String DueDate = "";
    public String EntryDate = "";
    public String Notes = "";
    public String ONLAccount = "";
    public int RecID = 0;
    public String Title = "";
    public String TranDate = "";
    public String WKSNo = "";

    public WKSOrdDiary() {
    }
}
