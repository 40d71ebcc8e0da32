/*
 * Serializable bundle of string settings, each starting empty. The port is held as a string, so
 * any numeric use needs parsing by the caller. Nothing here checks that the fields are filled in.
 */
package com.solrinix.genesis_core.model;

import java.io.Serializable;

public class AppProfile implements Serializable {

    public String Account = "";
    public String AppID = "";
    public String DTOMACID = "";
    public String DTOUSER = "";
    public String Name = "";
    public String Primary_DB_HOST = "";
    public String Primary_DB_NAME = "";
    public String Primary_DB_PORT = "";
    public String Primary_DB_PWD = "";
    public String Primary_DB_USER = "";
    public String ServerCode = "";
    public String ServerHost = "";
    public String ServerProtocol = "";

    public AppProfile() {
    }
}
