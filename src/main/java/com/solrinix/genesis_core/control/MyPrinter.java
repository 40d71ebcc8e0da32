/*
 * Each public method either builds a byte stream (text, ESC/POS commands, a raster logo) and hands
 * it to one transport, or writes a file, and then reports the outcome through Result or
 * SparseResult. The transports are a socket opened per call on a helper thread, the Sunmi service
 * with the shared callback, the HK716 Printer object, and a Bluetooth RFCOMM socket opened per
 * call. Any Throwable becomes code "1" with its message, so callers never see an exception. The
 * zebraSocket field is the only state held between calls: Zebra_NetConnect must come before
 * Zebra_Settings, which always closes it again. CPCL test methods open a port, print, and close it
 * before returning.
 */
package com.solrinix.genesis_core.control;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.util.Base64;
import android.util.SparseArray;

import com.hisense.pos.aidl.Printer;
import com.sunmi.peripheral.printer.InnerResultCallback;
import com.sunmi.peripheral.printer.SunmiPrinterService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

import cpcl.PrinterHelper;

/**
 * Sends slips and test pages to the configured printer: a network ESC/POS printer (raw socket),
 * the Sunmi built-in printer, the Hisense HK716 printer, a Bluetooth ESC/POS printer (SPP), a CPCL
 * printer (through cpcl.PrinterHelper) or a Zebra printer over the network (ZPL). Slip text holds
 * ESC/POS commands as Cp1252 characters (see PrinterCommands) and is sent as Cp1252 bytes.
 * HashMap results carry "CODE" ("0" = printed) and the message under "MSG" and "MESSAGE";
 * SparseArray results hold the code in slot 0 and the message in slot 1.
 */
public class MyPrinter {

    /**
     * Encodes each slip character as a single byte; String.getBytes replaces characters outside
     * Cp1252 with '?' rather than failing.
     */
    private static final Charset CP1252 = Charset.forName("Cp1252");
    /**
     * Service record UUID passed to createRfcommSocketToServiceRecord for every Bluetooth
     * connection.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Milliseconds allowed for a TCP connect, both in SendRaw and in Zebra_NetConnect.
     */
    private static final int CONNECT_TIMEOUT = 10000;
    /**
     * Milliseconds a read on zebraSocket may block before SocketTimeoutException; in
     * Zebra_Settings that ends in an empty reply.
     */
    private static final int READ_TIMEOUT = 5000;

    private final Context context;
    /**
     * May be null; the Sunmi methods check it and report "not connected" instead of throwing.
     */
    private final SunmiPrinterService woyouService;
    private final InnerResultCallback callback;

    /**
     * Open only between a successful Zebra_NetConnect and the next Zebra_Settings, Zebra_Close or
     * Zebra_NetConnect.
     */
    private Socket zebraSocket = null;

    public MyPrinter(Context context, SunmiPrinterService woyouService, InnerResultCallback callback) {
        this.context = context;
        this.woyouService = woyouService;
        this.callback = callback;
    }

    //**********************************************************************************************
    // Results
    private static HashMap<String, String> Result(String code, String message) {
        // Both "MSG" and "MESSAGE" receive the same text, so callers reading either key get the
        // message.
        HashMap<String, String> result = new HashMap<>();
        result.put("CODE", code);
        result.put("MSG", message);
        result.put("MESSAGE", message);
        return result;
    }

    private static SparseArray<String> SparseResult(String code, String message) {
        // Slot 0 holds the code and slot 1 the message, the same pair Result stores under named
        // keys.
        SparseArray<String> result = new SparseArray<>();
        result.put(0, code);
        result.put(1, message);
        return result;
    }

    private static String Message(Throwable e) {
        // Falls back to the class name, so a NullPointerException with no message still yields the
        // readable text "NullPointerException".
        return e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
    }

    //**********************************************************************************************
    // Test page
    private String TestText(String printer) {
        // Timestamp taken when the page is built, with Locale.US so digits are always ASCII.
        String now = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(new Date());
        return "PRINTER TEST\n"
                + "Printer : " + printer + "\n"
                + "Date    : " + now + "\n"
                + "--------------------------------\n"
                + "0123456789 ABCDEFGHIJKLMNOPQRSTUVWXYZ\n"
                + "--------------------------------\n";
    }

    private byte[] TestPage(String printer, Bitmap logo) {
        // ByteArrayOutputStream.write(byte[], int, int) declares no IOException, so the writes
        // below need no try.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = PrinterCommands.RESET().getBytes(CP1252);
        out.write(b, 0, b.length);
        b = PrinterCommands.V_ALIGN(1).getBytes(CP1252);
        out.write(b, 0, b.length);
        // The logo raster goes after the alignment command and before the bold text, so it prints
        // under the same alignment.
        if (logo != null) {
            b = RasterImage(logo);
            out.write(b, 0, b.length);
        }
        b = PrinterCommands.boldOn();
        out.write(b, 0, b.length);
        b = TestText(printer).getBytes(CP1252);
        out.write(b, 0, b.length);
        b = PrinterCommands.boldOff();
        out.write(b, 0, b.length);
        // Feeds four lines before the cut, so the last text line clears the cutter.
        b = PrinterCommands.nextLine(4);
        out.write(b, 0, b.length);
        b = PrinterCommands.CUT_PAPER().getBytes(CP1252);
        out.write(b, 0, b.length);
        return out.toByteArray();
    }

    /**
     * GS v 0 raster bit image of the bitmap, at most 384 dots wide; a pixel darker than mid grey
     * prints black.
     */
    private static byte[] RasterImage(Bitmap source) {
        Bitmap bmp = source;
        // Only wider images are scaled; an image exactly 384 wide, or narrower, is used as is,
        // e.g. 600x300 becomes 384 x (300*384/600) = 192.
        if (bmp.getWidth() > 384) {
            // Math.max keeps the height at least 1 when a very flat image would round down to 0.
            int h = Math.max(1, bmp.getHeight() * 384 / bmp.getWidth());
            bmp = Bitmap.createScaledBitmap(source, 384, h, false);
        }
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        // Rounds up to whole bytes: width 100 gives 13 bytes per row, and the last byte carries 4
        // pixels followed by 4 zero (white) bits.
        int bytesPerRow = (width + 7) / 8;
        // Eight header bytes, followed by one packed bit row after another.
        byte[] out = new byte[8 + bytesPerRow * height];
        out[0] = 0x1D;
        out[1] = 0x76;
        out[2] = 0x30;
        out[3] = 0x00;
        // The raster command takes the width in bytes and the height in dots, each low byte first:
        // width 100, height 300 gives 13,0 and 44,1.
        out[4] = (byte) (bytesPerRow & 0xFF);
        out[5] = (byte) ((bytesPerRow >> 8) & 0xFF);
        out[6] = (byte) (height & 0xFF);
        out[7] = (byte) ((height >> 8) & 0xFF);
        int i = 8;
        for (int y = 0; y < height; y++) {
            for (int xb = 0; xb < bytesPerRow; xb++) {
                int value = 0;
                for (int bit = 0; bit < 8; bit++) {
                    int x = xb * 8 + bit;
                    if (x < width) {
                        int pixel = bmp.getPixel(x, y);
                        // Unsigned shift, so a fully opaque pixel gives 255 instead of a negative
                        // value.
                        int alpha = (pixel >>> 24) & 0xFF;
                        int r = (pixel >> 16) & 0xFF;
                        int g = (pixel >> 8) & 0xFF;
                        int bl = pixel & 0xFF;
                        // Weighted luminance, 0 to 255; pure red (255,0,0) gives 76 and so prints
                        // black, pure yellow gives 225 and stays white.
                        int grey = (r * 299 + g * 587 + bl * 114) / 1000;
                        // Pixels with alpha 127 or less count as white, so transparent areas of a
                        // logo print blank.
                        if (alpha > 127 && grey < 128) {
                            // The leftmost pixel of each group of eight goes to the high bit: bit
                            // 0 sets 0x80 and bit 7 sets 0x01.
                            value |= (0x80 >> bit);
                        }
                    }
                }
                out[i++] = (byte) value;
            }
        }
        return out;
    }

    //**********************************************************************************************
    // Network (raw socket) printer
    private static void SendRaw(String host, int port, byte[] data) throws Exception {
        // The print loops call this on the main thread, where Android refuses network I/O
        // (NetworkOnMainThreadException): the socket work runs on its own thread, waited for here.
        Exception[] error = new Exception[1];
        // The lambda cannot assign a captured local, so a failure is handed back through the
        // one-element array.
        Thread sender = new Thread(() -> {
            try (Socket socket = new Socket()) {
                // The connect is bounded by CONNECT_TIMEOUT; an unreachable host fails after about
                // 10 seconds rather than hanging.
                socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
                OutputStream out = socket.getOutputStream();
                out.write(data);
                out.flush();
            } catch (Exception e) {
                error[0] = e;
            }
        });
        sender.start();
        // join blocks the caller until the send finishes, and it also makes error[0], as written
        // by the sender thread, visible here.
        sender.join();
        if (error[0] != null) {
            throw error[0];
        }
    }

    /** Test page to the network printer at host:port. */
    public HashMap<String, String> testPrint_RAW(String host, String port, Bitmap bmp) {
        try {
            if (host == null || host.trim().isEmpty()) {
                return Result("1", "Printer host is empty!");
            }
            // Any port value that parses to zero or less is rejected before a connection is tried.
            int nPort = Utils.String2Int(port);
            if (nPort <= 0) {
                return Result("1", "Printer port is invalid!");
            }
            // The trimmed host is used both for the connection and for the name printed on the
            // page.
            SendRaw(host.trim(), nPort, TestPage("NET " + host.trim() + ":" + nPort, bmp));
            return Result("0", "Done!!");
        } catch (Throwable e) {
            return Result("1", Message(e));
        }
    }

    /** The slip to the network printer GLOBAL_SESSION.PRINTER_IP:PRINTER_PORT. */
    public HashMap<String, String> Print_Raw_Slip(String RefNo, StringBuilder slip, Bitmap logo) {
        try {
            // Reads the session settings on every call, so a changed IP or port applies to the
            // next slip.
            String host = GLOBAL_SESSION.PRINTER_IP;
            int port = Utils.String2Int(GLOBAL_SESSION.PRINTER_PORT);
            if (host == null || host.trim().isEmpty() || port <= 0) {
                return Result("1", "Network printer is not set up!");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The raster logo is prepended to the slip bytes, so both go out in one connection.
            if (logo != null) {
                byte[] b = RasterImage(logo);
                out.write(b, 0, b.length);
            }
            // The slip is sent unchanged, with no reset or cut added, so it must carry its own
            // commands.
            byte[] b = slip.toString().getBytes(CP1252);
            out.write(b, 0, b.length);
            SendRaw(host.trim(), port, out.toByteArray());
            return Result("0", "Printed #" + RefNo);
        } catch (Throwable e) {
            return Result("1", Message(e));
        }
    }

    //**********************************************************************************************
    // Sunmi built-in printer
    /** Test page to the Sunmi printer. */
    public HashMap<String, String> TestPrint() {
        try {
            if (woyouService == null) {
                return Result("1", "Sunmi printer service is not connected!");
            }
            // The same callback is passed to every Sunmi call; code "0" only means none of these
            // calls threw.
            woyouService.printerInit(callback);
            woyouService.sendRAWData(TestPage("SUNMI", null), callback);
            return Result("0", "Done!!");
        } catch (Throwable e) {
            return Result("1", Message(e));
        }
    }

    /** The slip to the Sunmi printer, the logo (if any) first. */
    public HashMap<String, String> Print_Woyou_Slip(String RefNo, StringBuilder slip, Bitmap logo) {
        try {
            if (woyouService == null) {
                return Result("1", "Sunmi printer service is not connected!");
            }
            woyouService.printerInit(callback);
            if (logo != null) {
                // The logo goes through the service's bitmap call rather than RasterImage, so no
                // 384-dot scaling is applied here.
                woyouService.printBitmap(logo, callback);
            }
            woyouService.sendRAWData(slip.toString().getBytes(CP1252), callback);
            return Result("0", "Printed #" + RefNo);
        } catch (Throwable e) {
            return Result("1", Message(e));
        }
    }

    //**********************************************************************************************
    // Hisense HK716 printer
    private static Printer HK716_Printer() throws Exception {
        // A missing handler and a null from getPrinter both reach callers as the same "not
        // connected" result.
        if (HK716Defines.hk716ApiHandler == null) {
            return null;
        }
        return HK716Defines.hk716ApiHandler.getPrinter();
    }

    /** Test page to the HK716 printer. */
    public HashMap<String, String> TestPrint_HK716() {
        try {
            Printer printer = HK716_Printer();
            if (printer == null) {
                return Result("1", "HK716 printer service is not connected!");
            }
            printer.printInit();
            // A non-zero printData status counts as a print failure.
            if (printer.printData(TestPage("HK716", null)) != 0) {
                return Result("1", "HK716 printer failed!");
            }
            return Result("0", "Done!!");
        } catch (Throwable e) {
            return Result("1", Message(e));
        }
    }

    /** The slip to the HK716 printer. */
    public HashMap<String, String> Print_HK716_Slip(String RefNo, StringBuilder slip, Bitmap logo) {
        try {
            Printer printer = HK716_Printer();
            if (printer == null) {
                return Result("1", "HK716 printer service is not connected!");
            }
            printer.printInit();
            if (logo != null) {
                printer.printData(RasterImage(logo));
            }
            // Only this status decides the result; it is checked after the logo data has been
            // sent.
            if (printer.printData(slip.toString().getBytes(CP1252)) != 0) {
                return Result("1", "HK716 printer failed!");
            }
            return Result("0", "Printed #" + RefNo);
        } catch (Throwable e) {
            return Result("1", Message(e));
        }
    }

    //**********************************************************************************************
    // Bluetooth ESC/POS printer (serial port profile)
    @SuppressWarnings("MissingPermission")
    private static void SendBT(String macAddress, byte[] data) throws Exception {
        // Opens a fresh connection on the calling thread for each send; nothing is kept between
        // prints.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            throw new Exception("Bluetooth is not available!");
        }
        if (!adapter.isEnabled()) {
            throw new Exception("Bluetooth is off!");
        }
        // The address is upper-cased first because checkBluetoothAddress only accepts upper-case
        // hex digits.
        if (macAddress == null || !BluetoothAdapter.checkBluetoothAddress(macAddress.toUpperCase(Locale.US))) {
            throw new Exception("Invalid Bluetooth printer address [" + macAddress + "]!");
        }
        BluetoothDevice device = adapter.getRemoteDevice(macAddress.toUpperCase(Locale.US));
        // Discovery is cancelled before connecting because an ongoing scan slows RFCOMM
        // connections.
        adapter.cancelDiscovery();
        // try-with-resources closes the socket once the data is flushed, and also when connect or
        // write throws.
        try (BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SPP_UUID)) {
            socket.connect();
            OutputStream out = socket.getOutputStream();
            out.write(data);
            out.flush();
        }
    }

    /** Test page to the Bluetooth printer with this MAC address. */
    public HashMap<String, String> BTPrintTest(String macAddress) {
        try {
            SendBT(macAddress, TestPage("BT " + macAddress, null));
            return Result("0", "Done!!");
        } catch (Throwable e) {
            return Result("1", Message(e));
        }
    }

    /** Raw bytes to the Bluetooth printer GLOBAL_SESSION.PRINTER_MACID. */
    public HashMap<String, String> BTPrintData(byte[] data) {
        try {
            // The bytes are sent as given, with no reset, logo or cut added.
            SendBT(GLOBAL_SESSION.PRINTER_MACID, data);
            return Result("0", "Done!!");
        } catch (Throwable e) {
            return Result("1", Message(e));
        }
    }

    //**********************************************************************************************
    // CPCL printers (the port is opened by the caller or by the test methods below)
    /**
     * Sets the paper type and width on the open CPCL port. Type: "CONTINUOUS PAPER", "LABEL PAPER"
     * or one of the black-mark ("... BM PAPER") kinds; size: "4 INCH" (832 dots) or else 3 inch
     * (576 dots).
     */
    public void SetCPCL_PaperSize(String paperType, String paperSize) {
        // A null type falls through to continuous paper (0).
        String type = paperType == null ? "" : paperType.toUpperCase(Locale.US);
        // LABEL is tested before BM, so a type holding both words counts as label paper.
        if (type.contains("LABEL")) {
            PrinterHelper.papertype_CPCL(1);
        } else if (type.contains("BM")) {
            PrinterHelper.papertype_CPCL(2);
        } else {
            PrinterHelper.papertype_CPCL(0);
        }
        // Only an exact case-insensitive match of "4 INCH" selects 832; null or any other text
        // gives 576.
        int width = (paperSize != null && paperSize.equalsIgnoreCase("4 INCH")) ? 832 : 576;
        PrinterHelper.printText("PAGE-WIDTH " + width + "\r\n");
    }

    private SparseArray<String> CPCL_TestPage(int portResult, String printer, String paperSize, String paperType) {
        // A non-zero port-open result returns before the try, so portClose is not called for a
        // port that failed to open.
        if (portResult != 0) {
            return SparseResult("1", "Can not connect to CPCL printer " + printer + "!");
        }
        try {
            // Starts the CPCL label; the page-width and text commands below go into it before
            // Print sends it.
            PrinterHelper.printAreaSize("0", "200", "200", "300", "1");
            SetCPCL_PaperSize(paperType, paperSize);
            PrinterHelper.printText("CENTER\r\n");
            PrinterHelper.printText("TEXT 4 0 0 20 PRINTER TEST\r\n");
            PrinterHelper.printText("TEXT 7 0 0 90 " + printer + "\r\n");
            PrinterHelper.printText("TEXT 7 0 0 130 " + paperSize + " / " + paperType + "\r\n");
            PrinterHelper.Postfeed("1");
            // Success is judged by Print returning a positive value; zero or less is reported as
            // not printed.
            if (PrinterHelper.Print() > 0) {
                return SparseResult("0", "Done!!");
            }
            return SparseResult("1", "CPCL printer " + printer + " did not print!");
        } catch (Throwable e) {
            return SparseResult("1", Message(e));
        } finally {
            // Runs on success, failure and exception alike, so each test page leaves the CPCL port
            // closed.
            PrinterHelper.portClose();
        }
    }

    public SparseArray<String> CPCL_BTPrintTest(String macAddress, String paperSize, String paperType) {
        // The port is opened before CPCL_TestPage runs, and its status code decides whether the
        // page is built.
        return CPCL_TestPage(PrinterHelper.portOpenBT(context, macAddress), "BT " + macAddress, paperSize, paperType);
    }

    public SparseArray<String> CPCL_USBPrintTest(UsbDevice device, String paperSize, String paperType) {
        // A null device still reaches portOpenUSB; only the printed name falls back to "USB ".
        return CPCL_TestPage(PrinterHelper.portOpenUSB(context, device),
                "USB " + (device != null ? device.getDeviceName() : ""), paperSize, paperType);
    }

    public SparseArray<String> CPCL_WifiPrintTest(String host, String paperSize, String paperType) {
        return CPCL_TestPage(PrinterHelper.portOpenWIFI(context, host), "WIFI " + host, paperSize, paperType);
    }

    //**********************************************************************************************
    // Zebra network printers
    /**
     * Test label to the Zebra printer at host:port. language "zpl" sends ZPL, otherwise CPCL;
     * method "TT" selects thermal transfer, otherwise direct thermal.
     */
    public SparseArray<String> Zebra_WifiPrintTest(String host, int port, String language, String method) {
        try {
            if (host == null || host.trim().isEmpty() || port <= 0) {
                return SparseResult("1", "Zebra printer host/port is not set!");
            }
            String now = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(new Date());
            String label;
            // Null or empty language defaults to ZPL; any other value, not only "cpcl", selects
            // the CPCL label.
            if (language == null || language.isEmpty() || language.equalsIgnoreCase("zpl")) {
                // ^MT chooses the media type: TT gives thermal transfer, anything else (null
                // included) gives direct thermal.
                String media = (method != null && method.equalsIgnoreCase("TT")) ? "T" : "D";
                label = "^XA"
                        + "^MT" + media
                        + "^FO50,50^A0N,40,40^FDPRINTER TEST^FS"
                        + "^FO50,110^A0N,25,25^FD" + host.trim() + ":" + port + "^FS"
                        + "^FO50,150^A0N,25,25^FD" + now + "^FS"
                        + "^FO50,200^BCN,80,Y,N,N^FD1234567890^FS"
                        + "^XZ";
            } else {
                label = "! 0 200 200 400 1\r\n"
                        + "TEXT 4 0 30 40 PRINTER TEST\r\n"
                        + "TEXT 7 0 30 110 " + host.trim() + ":" + port + "\r\n"
                        + "TEXT 7 0 30 150 " + now + "\r\n"
                        + "BARCODE 128 1 1 80 30 200 1234567890\r\n"
                        + "PRINT\r\n";
            }
            // Goes through SendRaw, so it opens and closes its own socket and does not touch
            // zebraSocket.
            SendRaw(host.trim(), port, label.getBytes(StandardCharsets.UTF_8));
            return SparseResult("0", "Done!!");
        } catch (Throwable e) {
            return SparseResult("1", Message(e));
        }
    }

    /** Opens (and keeps) the connection to the Zebra printer that Zebra_Settings reads from. */
    public SparseArray<String> Zebra_NetConnect(String host, int port) {
        try {
            // Any earlier connection is dropped first, so after an invalid host or port
            // zebraSocket is null.
            Zebra_Close();
            if (host == null || host.trim().isEmpty() || port <= 0) {
                return SparseResult("1", "Zebra printer host/port is not set!");
            }
            // The new socket is stored only after connect and setSoTimeout succeed; a failed
            // attempt leaves zebraSocket null.
            Socket socket = new Socket();
            socket.connect(new InetSocketAddress(host.trim(), port), CONNECT_TIMEOUT);
            socket.setSoTimeout(READ_TIMEOUT);
            zebraSocket = socket;
            return SparseResult("0", "Connected");
        } catch (Throwable e) {
            return SparseResult("1", Message(e));
        }
    }

    /**
     * Asks the connected Zebra printer (JSON SGD) for its print head resolution and returns its
     * JSON reply, e.g. {"head.resolution.in_dpi":"203"}; "" when there is no reply. The
     * connection is closed afterwards.
     */
    public String Zebra_Settings() {
        // Without a prior successful Zebra_NetConnect the method returns "" at once and sends
        // nothing.
        if (zebraSocket == null) {
            return "";
        }
        try {
            OutputStream out = zebraSocket.getOutputStream();
            // The leading {} then the JSON object ask for the value of head.resolution.in_dpi.
            out.write("{}{\"head.resolution.in_dpi\":null}\r\n".getBytes(StandardCharsets.UTF_8));
            out.flush();
            InputStream in = zebraSocket.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            int depth = 0;
            boolean started = false;
            int c;
            // Bytes before the first '{' are skipped; depth counts nested braces, so the loop
            // stops at the '}' closing the outermost object.
            while ((c = in.read()) != -1) {
                if (c == '{') {
                    depth++;
                    started = true;
                }
                if (started) {
                    reply.write(c);
                }
                // A '}' that arrives before any '{' is ignored, since started is still false.
                if (c == '}' && started) {
                    depth--;
                    if (depth == 0) {
                        break;
                    }
                }
            }
            // If the stream ends before the object closes, the partial text collected so far is
            // returned.
            return reply.toString("UTF-8");
        } catch (Throwable e) {
            // A read timeout or I/O error discards any partial reply and returns "".
            return "";
        } finally {
            // Closing here means every Zebra_Settings call needs its own Zebra_NetConnect first.
            Zebra_Close();
        }
    }

    private void Zebra_Close() {
        try {
            if (zebraSocket != null) {
                zebraSocket.close();
            }
        } catch (Throwable ignored) {
        }
        // Cleared even when close throws, so the field never points at a closed socket.
        zebraSocket = null;
    }

    //**********************************************************************************************
    // A4 / web printing: the page is written to a file in the app's "prints" folder
    private File PrintFolder() {
        // Prefers app-specific external storage; getExternalFilesDir returns null when that
        // storage is unavailable.
        File dir = context.getExternalFilesDir("prints");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "prints");
        }
        // If the folder cannot be created, files go straight into internal storage instead of
        // failing.
        if (!dir.exists() && !dir.mkdirs()) {
            dir = context.getFilesDir();
        }
        return dir;
    }

    /** Writes the A4 test page (HTML, logo included) to the prints folder. */
    public HashMap<String, String> testPrint_Web(Bitmap bmp) {
        try {
            StringBuilder html = new StringBuilder();
            html.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Printer Test</title></head><body>");
            if (bmp != null) {
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, png);
                // NO_WRAP keeps the base64 text on one line, as an inline data URI needs.
                html.append("<img src=\"data:image/png;base64,")
                        .append(Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP))
                        .append("\"/>");
            }
            html.append("<pre>").append(TestText("WEB")).append("</pre></body></html>");
            // The fixed name means each test run overwrites the previous test page.
            File file = new File(PrintFolder(), "test_print.html");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(html.toString().getBytes(StandardCharsets.UTF_8));
            }
            return Result("0", file.getAbsolutePath());
        } catch (Throwable e) {
            return Result("1", Message(e));
        }
    }

    /** Copies the chosen file into the prints folder. */
    public HashMap<String, String> Print_File(String path, Bitmap bmp) {
        try {
            if (path == null || path.isEmpty()) {
                return Result("1", "No file selected!");
            }
            File source = new File(path);
            if (!source.isFile()) {
                return Result("1", "File [" + path + "] not found!");
            }
            File target = new File(PrintFolder(), source.getName());
            // Compared by canonical path because opening a FileOutputStream on the source itself
            // would truncate it before it is read.
            if (target.getCanonicalFile().equals(source.getCanonicalFile())) {
                return Result("0", target.getAbsolutePath());
            }
            // An existing file with the same name in the prints folder is overwritten.
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
            return Result("0", target.getAbsolutePath());
        } catch (Throwable e) {
            return Result("1", Message(e));
        }
    }
}
