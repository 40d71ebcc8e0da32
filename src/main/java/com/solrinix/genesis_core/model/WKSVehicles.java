/*
 * Public-field record with no methods; CurrentKM, LastServiceKM and NextServiceKM are ints
 * defaulting to 0, and nothing here derives the next service from the last one or checks the date
 * strings.
 */
package com.solrinix.genesis_core.model;

public class WKSVehicles {

    public int CurrentKM = 0;
    public String Description = "";
    public float EngineCapacity = 0;
    public String EngineNo = "";
    public float FuelCapacity = 0;
    public String FuelType = "";
    public String Gearbox = "";
    public String LastServiceDate = "";
    public int LastServiceKM = 0;
    public String MaintPlanBy = "";
    public String MaintPlanExpDate = "";
    public String MaintPlanNo = "";
    public String Make = "";
    public String Model = "";
    public String NextServiceDate = "";
    public int NextServiceKM = 0;
    public String RegNo = "";
    public String Status = "";
    public String VehicleUsage = "";
    public String VINNo = "";
    public String Year = "";

    public WKSVehicles() {
    }
}
