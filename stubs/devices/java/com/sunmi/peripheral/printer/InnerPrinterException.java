/*
 * Stand-in for the Sunmi printer service library (com.sunmi:printerlibrary, InnerPrinterException),
 * which is not served on Maven Central. Thrown when the printer service can't be bound.
 */
package com.sunmi.peripheral.printer;

public class InnerPrinterException extends Exception {

    public InnerPrinterException(String message) {
        super(message);
    }
}
