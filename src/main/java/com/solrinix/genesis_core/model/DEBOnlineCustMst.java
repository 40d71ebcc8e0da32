/*
 * Mutable record of nineteen string fields, each starting empty. Account and GenesisAccount are
 * separate fields. BirthDate is a plain string, so this class enforces no date format.
 */
package com.solrinix.genesis_core.model;

public class DEBOnlineCustMst {

    public String Account = "";
    public String Area = "";
    public String BirthDate = "";
    public String CellPhone = "";
    public String DelAddress1 = "";
    public String DelAddress2 = "";
    public String DelAddress3 = "";
    public String DelAddress4 = "";
    public String DelPostCode = "";
    public String Email = "";
    public String Fax = "";
    public String Gender = "";
    public String GenesisAccount = "";
    public String IDNo = "";
    public String Name = "";
    public String Region = "";
    public String Suburb = "";
    public String Telephone = "";
    public String Title = "";

    public DEBOnlineCustMst() {
    }
}
