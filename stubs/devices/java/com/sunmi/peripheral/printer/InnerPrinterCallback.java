/*
 * Stand-in for the Sunmi printer service library (com.sunmi:printerlibrary, InnerPrinterCallback),
 * which is not served on Maven Central. Told when the printer service is connected or lost.
 */
package com.sunmi.peripheral.printer;

public abstract class InnerPrinterCallback {

    protected abstract void onConnected(SunmiPrinterService service);

    protected abstract void onDisconnected();
}
