package com.solrinix.genesis_core.control;

import com.hisense.pos.aidl.hk716Api;

/**
 * The bound Hisense HK716 device service. MyAppActivity sets it when the service connects and
 * clears it when it goes; null means there is no HK716 device.
 */
public class HK716Defines {

    public static hk716Api hk716ApiHandler = null;

}
