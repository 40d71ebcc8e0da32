/*
 * Stand-in for the CPCL printer SDK (class cpcl.PrinterHelper of the printer maker's jar), which is
 * not served on Maven Central. No printer is attached: a port "opens" when it is given an address
 * (or a USB device), and everything sent while a port is open is kept in a static buffer that a
 * test can read back with sent() and empty with clear().
 */
package cpcl;

import android.content.Context;
import android.hardware.usb.UsbDevice;

public class PrinterHelper {

    private static final StringBuilder SENT = new StringBuilder();
    private static boolean portOpen = false;
    private static String port = "";

    /** Opens a Bluetooth port to the printer with this MAC address. 0 = open, -1 = failed. */
    public static synchronized int portOpenBT(Context context, String address) {
        return open(address == null || address.isEmpty() ? null : "BT:" + address);
    }

    /** Opens a Wi-Fi (TCP) port to the printer at this host. 0 = open, -1 = failed. */
    public static synchronized int portOpenWIFI(Context context, String address) {
        return open(address == null || address.isEmpty() ? null : "WIFI:" + address);
    }

    /** Opens a USB port to this device. 0 = open, -1 = failed (no device). */
    public static synchronized int portOpenUSB(Context context, UsbDevice device) {
        return open(device == null ? null : "USB:" + device.getDeviceName());
    }

    private static int open(String name) {
        if (name == null) {
            portOpen = false;
            port = "";
            return -1;
        }
        portOpen = true;
        port = name;
        return 0;
    }

    /** Closes the open port. */
    public static synchronized boolean portClose() {
        boolean wasOpen = portOpen;
        portOpen = false;
        port = "";
        return wasOpen;
    }

    /** Sets the CPCL page: "! offset hRes vRes height qty". */
    public static synchronized int printAreaSize(String offset, String hRes, String vRes, String height, String qty) {
        return send("! " + offset + " " + hRes + " " + vRes + " " + height + " " + qty + "\r\n");
    }

    /** Paper type: 0 = continuous (no gap sensing), 1 = label (gap), 2 = black mark. */
    public static synchronized int papertype_CPCL(int type) {
        switch (type) {
            case 1:
                return send("GAP-SENSE\r\n");
            case 2:
                return send("BAR-SENSE\r\n");
            default:
                return send("JOURNAL\r\n");
        }
    }

    /** Sends text to the printer. */
    public static synchronized int printText(String text) {
        return send(text == null ? "" : text);
    }

    /** Feed after printing, in dots. */
    public static synchronized int Postfeed(String distance) {
        return send("POSTFEED " + distance + "\r\n");
    }

    /** Prints the page. Above 0 = printed, otherwise failed (no open port). */
    public static synchronized int Print() {
        if (send("PRINT\r\n") < 0) {
            return -1;
        }
        return 1;
    }

    private static int send(String data) {
        if (!portOpen) {
            return -1;
        }
        SENT.append(data);
        return data.length();
    }

    // ---- read-back for tests ----

    /** Everything sent through an open port since the last clear(). */
    public static synchronized String sent() {
        return SENT.toString();
    }

    /** The port last opened ("BT:mac", "WIFI:host", "USB:name"), "" when closed. */
    public static synchronized String openPort() {
        return port;
    }

    public static synchronized void clear() {
        SENT.setLength(0);
    }
}
