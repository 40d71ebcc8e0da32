/*
 * Stand-in for the Hisense HK716 POS AIDL (com.hisense.pos.aidl.Printer, the built-in ESC/POS
 * receipt printer), which is not served on Maven Central. It keeps every byte it was sent; a test
 * reads them with received().
 */
package com.hisense.pos.aidl;

import java.io.ByteArrayOutputStream;

public class Printer {

    private final ByteArrayOutputStream data = new ByteArrayOutputStream();

    /** Resets the printer. 0 = OK. */
    public synchronized int printInit() {
        return 0;
    }

    /** Prints raw ESC/POS bytes. 0 = OK. */
    public synchronized int printData(byte[] bytes) {
        if (bytes == null) {
            return -1;
        }
        data.write(bytes, 0, bytes.length);
        return 0;
    }

    // ---- read-back for tests ----

    public synchronized byte[] received() {
        return data.toByteArray();
    }

    public synchronized void clear() {
        data.reset();
    }
}
