package com.solrinix.genesis_core.control;

import java.nio.charset.Charset;

/**
 * ESC/POS command sequences for receipt printers. The String forms are appended to the slip text,
 * each char standing for one byte in Cp1252, and the slip is sent as Cp1252 bytes.
 */
public class PrinterCommands {

    public static final byte ESC = 0x1B;
    public static final byte GS = 0x1D;
    public static final byte LF = 0x0A;

    private static final Charset CP1252 = Charset.forName("Cp1252");

    /** The character that encodes to this byte in Cp1252. */
    public static String chr(int code) {
        return new String(new byte[]{(byte) code}, CP1252);
    }

    /** ESC @ : initialise the printer (clears modes, alignment, bold). */
    public static String RESET() {
        return chr(ESC) + "@";
    }

    /** ESC ! n : print mode (8 = bold, 16 = double height, 32 = double width, 128 = underline). */
    public static String MASTER_SELECT(int mode) {
        return chr(ESC) + "!" + chr(mode);
    }

    /** GS B n : reverse (white on black) printing on (1) or off (0). */
    public static String BACKGROUND_MODE(int mode) {
        return chr(GS) + "B" + chr(mode);
    }

    /** ESC a n : justification, 0 = left, 1 = centre, 2 = right. */
    public static String V_ALIGN(int align) {
        return chr(ESC) + "a" + chr(align);
    }

    public static String CARRIAGE_RETURN() {
        return "\r";
    }

    /** GS V 66 0 : feed to the cutter and cut (partial cut). */
    public static String CUT_PAPER() {
        return chr(GS) + "V" + chr(66) + chr(0);
    }

    /** ESC p 0 25 250 : pulse drawer pin 2 (on 50 ms, off 500 ms). */
    public static String OPEN_CASHDRAWER() {
        return chr(ESC) + "p" + chr(0) + chr(25) + chr(250);
    }

    /** ESC E 1 : emphasised on. */
    public static byte[] boldOn() {
        return new byte[]{ESC, 0x45, 0x01};
    }

    /** ESC E 0 : emphasised off. */
    public static byte[] boldOff() {
        return new byte[]{ESC, 0x45, 0x00};
    }

    /** ESC d n : print and feed n lines. */
    public static byte[] nextLine(int lineNum) {
        return new byte[]{ESC, 0x64, (byte) lineNum};
    }

    /** CODE128 barcode, 80 dots high, module width 2, readable text below. */
    public static byte[] PrintBarcode(String data) {
        return getPrintBarCode(data, 8, 80, 2, 2);
    }

    /**
     * A barcode. symbology: 0 UPC-A, 1 UPC-E, 2 EAN13, 3 EAN8, 4 CODE39, 5 ITF, 6 CODABAR,
     * 7 CODE93, 8 CODE128; height 1-255 dots; width 2-6; textPosition of the readable text:
     * 0 none, 1 above, 2 below, 3 both.
     * GS H pos, GS h height, GS w width, then GS k m n data (m = 65 + symbology).
     */
    public static byte[] getPrintBarCode(String data, int symbology, int height, int width, int textPosition) {
        if (symbology < 0 || symbology > 8) {
            symbology = 8;
        }
        if (height < 1 || height > 255) {
            height = 162;
        }
        if (width < 2 || width > 6) {
            width = 2;
        }
        if (textPosition < 0 || textPosition > 3) {
            textPosition = 0;
        }
        String content = data == null ? "" : data;
        // CODE128 needs its code set first: {B is code set B (all printable ASCII).
        if (symbology == 8 && !content.startsWith("{")) {
            content = "{B" + content;
        }
        byte[] d = content.getBytes(CP1252);
        byte[] cmd = new byte[d.length + 13];
        int i = 0;
        cmd[i++] = GS;
        cmd[i++] = 0x48; // H
        cmd[i++] = (byte) textPosition;
        cmd[i++] = GS;
        cmd[i++] = 0x68; // h
        cmd[i++] = (byte) height;
        cmd[i++] = GS;
        cmd[i++] = 0x77; // w
        cmd[i++] = (byte) width;
        cmd[i++] = GS;
        cmd[i++] = 0x6B; // k
        cmd[i++] = (byte) (65 + symbology);
        cmd[i++] = (byte) d.length;
        System.arraycopy(d, 0, cmd, i, d.length);
        return cmd;
    }
}
