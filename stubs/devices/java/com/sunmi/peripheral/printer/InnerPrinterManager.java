/*
 * Stand-in for the Sunmi printer service library (com.sunmi:printerlibrary, InnerPrinterManager),
 * which is not served on Maven Central. It acts as a Sunmi device with a built-in printer:
 * bindService connects at once, handing the callback the one SunmiPrinterService stand-in, which
 * keeps what was printed (a test reads it through getService()).
 */
package com.sunmi.peripheral.printer;

import android.content.Context;

public class InnerPrinterManager {

    private static final InnerPrinterManager INSTANCE = new InnerPrinterManager();

    private final SunmiPrinterService service = new SunmiPrinterService();

    private InnerPrinterManager() {
    }

    public static InnerPrinterManager getInstance() {
        return INSTANCE;
    }

    public boolean bindService(Context context, InnerPrinterCallback callback) throws InnerPrinterException {
        if (context == null || callback == null) {
            throw new InnerPrinterException("context and callback are required");
        }
        callback.onConnected(service);
        return true;
    }

    public void unBindService(Context context, InnerPrinterCallback callback) throws InnerPrinterException {
        if (callback != null) {
            callback.onDisconnected();
        }
    }

    /** The printer service handed to every bound callback (read-back for tests). */
    public SunmiPrinterService getService() {
        return service;
    }
}
