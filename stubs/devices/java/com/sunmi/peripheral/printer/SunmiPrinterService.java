/*
 * Stand-in for the Sunmi printer service library (com.sunmi:printerlibrary, interface
 * SunmiPrinterService), which is not served on Maven Central. There is no printer: what the code
 * sends is kept, and a test reads it back with printedText(), rawData(), lcdText() and drawerOpens().
 */
package com.sunmi.peripheral.printer;

import android.graphics.Bitmap;
import android.os.RemoteException;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

public class SunmiPrinterService {

    private final StringBuilder printed = new StringBuilder();
    private final ByteArrayOutputStream raw = new ByteArrayOutputStream();
    private final StringBuilder lcd = new StringBuilder();
    private int bitmaps = 0;
    private int drawerOpens = 0;

    public synchronized void printerInit(InnerResultCallback callback) throws RemoteException {
        if (callback != null) {
            callback.onRunResult(true);
        }
    }

    /** 0 = normal printer mode. */
    public int getPrinterMode() throws RemoteException {
        // Fixed at 0 here; the real service returns the device's current mode, such as label mode.
        return 0;
    }

    /**
     * Empty here; the real service prints the content buffered since buffering was entered.
     */
    public void commitPrinterBuffer() throws RemoteException {
    }

    public synchronized void printText(String text, InnerResultCallback callback) throws RemoteException {
        printed.append(text);
        if (callback != null) {
            callback.onRunResult(true);
        }
    }

    /** Raw ESC/POS bytes. Their Cp1252 text is also added to printedText(). */
    public synchronized void sendRAWData(byte[] data, InnerResultCallback callback) throws RemoteException {
        raw.write(data, 0, data.length);
        printed.append(new String(data, Charset.forName("Cp1252")));
        if (callback != null) {
            callback.onRunResult(true);
        }
    }

    /**
     * Only counted here, and the image is kept nowhere; a real device prints it.
     */
    public synchronized void printBitmap(Bitmap bitmap, InnerResultCallback callback) throws RemoteException {
        bitmaps++;
        if (callback != null) {
            callback.onRunResult(true);
        }
    }

    public synchronized void lineWrap(int n, InnerResultCallback callback) throws RemoteException {
        for (int i = 0; i < n; i++) {
            printed.append('\n');
        }
        if (callback != null) {
            callback.onRunResult(true);
        }
    }

    public synchronized void openDrawer(InnerResultCallback callback) throws RemoteException {
        drawerOpens++;
        if (callback != null) {
            callback.onRunResult(true);
        }
    }

    /**
     * The flag is ignored here; the real service passes it to the customer display.
     */
    public void sendLCDCommand(int flag) throws RemoteException {
    }

    public synchronized void sendLCDString(String string, InnerLcdCallback callback) throws RemoteException {
        lcd.setLength(0);
        lcd.append(string);
        if (callback != null) {
            callback.onRunResult(true);
        }
    }

    public synchronized void sendLCDDoubleString(String topText, String bottomText, InnerLcdCallback callback) throws RemoteException {
        lcd.setLength(0);
        lcd.append(topText).append('\n').append(bottomText);
        if (callback != null) {
            callback.onRunResult(true);
        }
    }

    public void sendLCDBitmap(Bitmap bitmap, InnerLcdCallback callback) throws RemoteException {
        if (callback != null) {
            callback.onRunResult(true);
        }
    }

    // ---- read-back for tests ----

    public synchronized String printedText() {
        return printed.toString();
    }

    public synchronized byte[] rawData() {
        return raw.toByteArray();
    }

    public synchronized String lcdText() {
        return lcd.toString();
    }

    public synchronized int bitmapsPrinted() {
        return bitmaps;
    }

    public synchronized int drawerOpens() {
        return drawerOpens;
    }

    public synchronized void clear() {
        printed.setLength(0);
        raw.reset();
        lcd.setLength(0);
        bitmaps = 0;
        drawerOpens = 0;
    }
}
