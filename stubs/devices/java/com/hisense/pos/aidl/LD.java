/*
 * Stand-in for the Hisense HK716 POS AIDL (com.hisense.pos.aidl.LD, the customer display), which is
 * not served on Maven Central. It keeps the lines last shown; a test reads them with line(row).
 */
package com.hisense.pos.aidl;

import android.util.SparseArray;

public class LD {

    private final SparseArray<String> lines = new SparseArray<>();
    private int baudRate = 0;

    public synchronized int initLD(int baudRate) {
        this.baudRate = baudRate;
        return 0;
    }

    public synchronized int cls() {
        lines.clear();
        return 0;
    }

    public synchronized int displayText(int row, int col, byte[] text) {
        lines.put(row, new String(text));
        return 0;
    }

    // ---- read-back for tests ----

    public synchronized String line(int row) {
        return lines.get(row, "");
    }

    public synchronized int baudRate() {
        return baudRate;
    }
}
