/*
 * Stand-in for the Sunmi printer service library (com.sunmi:printerlibrary, InnerLcdCallback),
 * which is not served on Maven Central. The result callback of a customer-display call.
 */
package com.sunmi.peripheral.printer;

import android.os.IInterface;
import android.os.RemoteException;

public abstract class InnerLcdCallback implements IInterface {

    public abstract void onRunResult(boolean show) throws RemoteException;
}
