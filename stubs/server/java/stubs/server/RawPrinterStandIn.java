/*
 * Stand-in for a network receipt printer (an ESC/POS printer taking raw bytes on a TCP port,
 * usually 9100), which a test can't have. It listens on 127.0.0.1, accepts connections on a
 * background thread and keeps every byte it receives, so a test can read back what was printed.
 */
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class RawPrinterStandIn implements AutoCloseable {

    private final ServerSocket server;
    private final ByteArrayOutputStream data = new ByteArrayOutputStream();
    private final Thread acceptThread;
    private volatile boolean closed = false;

    /** Starts listening on 127.0.0.1:port; 0 picks any free port (see getPort()). */
    public RawPrinterStandIn(int port) throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        acceptThread = new Thread(this::acceptLoop, "RawPrinterStandIn-" + server.getLocalPort());
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    private void acceptLoop() {
        while (!closed) {
            try {
                Socket client = server.accept();
                Thread reader = new Thread(() -> read(client), "RawPrinterStandIn-client");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                if (closed) {
                    return;
                }
            }
        }
    }

    private void read(Socket client) {
        try (Socket s = client; InputStream in = s.getInputStream()) {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                synchronized (data) {
                    data.write(buf, 0, n);
                }
            }
        } catch (IOException ignored) {
            // connection dropped: keep what arrived
        }
    }

    /** A copy of all bytes received so far. */
    public byte[] received() {
        synchronized (data) {
            return data.toByteArray();
        }
    }

    public void clear() {
        synchronized (data) {
            data.reset();
        }
    }

    @Override
    public void close() throws IOException {
        closed = true;
        server.close();
    }
}
