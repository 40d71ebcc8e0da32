package com.solrinix.genesis_core.control;

import android.content.Context;
import android.content.SharedPreferences;

import com.solrinix.genesis_core.R;

// Snapshot of the app's stored session: the SharedPreferences file named after R.string.app_name.
// Each field holds the value stored under the key of the same name ("" / false when absent).
public class LOCAL_SESSION {

    public String APP_ID;
    public String MODULE;
    public String USERCODE;
    public String USERID;
    public String CO;
    public String BRANCH;
    public String ACCOUNT;
    public String ACCOUNT_PRICECODE;
    public String VATINDICATOR;
    public boolean ICON_CREATED;
    public String GENCHAT_TICKET;
    public String GENCHAT_CELL;
    public String GENCHAT_NAME;

    public LOCAL_SESSION(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getResources().getString(R.string.app_name), Context.MODE_PRIVATE);

        APP_ID = read(prefs, "APP_ID");
        MODULE = read(prefs, "MODULE");
        USERCODE = read(prefs, "USERCODE");
        USERID = read(prefs, "USERID");
        CO = read(prefs, "CO");
        BRANCH = read(prefs, "BRANCH");
        ACCOUNT = read(prefs, "ACCOUNT");
        ACCOUNT_PRICECODE = read(prefs, "ACCOUNT_PRICECODE");
        VATINDICATOR = read(prefs, "VATINDICATOR");
        ICON_CREATED = prefs.getBoolean("ICON_CREATED", false);
        GENCHAT_TICKET = read(prefs, "GENCHAT_TICKET");
        GENCHAT_CELL = read(prefs, "GENCHAT_CELL");
        GENCHAT_NAME = read(prefs, "GENCHAT_NAME");
    }

    private static String read(SharedPreferences prefs, String key) {
        try {
            String value = prefs.getString(key, "");
            return value == null ? "" : value;
        } catch (ClassCastException e) {
            // A key stored with another type (e.g. a number) is read back as text.
            Object value = prefs.getAll().get(key);
            return value == null ? "" : String.valueOf(value);
        }
    }
}
