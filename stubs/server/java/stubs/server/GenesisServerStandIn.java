/*
 * Stand-in for the company's Genesis server (the "Genesis" API, its cloud directory and its chat
 * service), which cannot be had. It listens on the loopback address with two listeners: plain
 * http for the company server and https (a self-signed key made with the JDK's keytool at run
 * time) for the cloud stage. Every request goes to GenesisActions, which runs parameterised SQL
 * on an embedded H2 in-memory database: one per company, chosen by the request's db_name and made
 * from stubs/server/schema.sql + seed.sql on first use, and one for the cloud directory and chat
 * (stubs/server/directory.sql). Dates in the seed are relative to the moment the database is built
 * (the stand-in's start, or the first use after it, or after reset).
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class GenesisServerStandIn {

    /** Name of the cloud directory / chat database (not a company database). */
    public static final String DIRECTORY_DB = "GENESIS_DIRECTORY";
    /** The seeded client code in the cloud directory, and the company database it points at. */
    public static final String CLIENT_CODE = "DEMO01";
    public static final String COMPANY_DB = "GENDEMO";

    private static final String KEY_PASS = "standin";
    private static final AtomicInteger INSTANCES = new AtomicInteger();
    private static Path keyStoreFile;

    private final int id = INSTANCES.incrementAndGet();
    private final Map<String, Connection> databases = new HashMap<>();
    private final GenesisActions actions = new GenesisActions(this);
    private HttpServer http;
    private HttpsServer https;
    private ExecutorService pool;

    private GenesisServerStandIn() {
    }

    /** Starts both listeners: http on {@code port}, https on a free port (0 = free port). */
    public static GenesisServerStandIn start(int port) throws IOException {
        return start(port, 0);
    }

    /** Starts http on {@code port} and https on {@code httpsPort} (0 = free port). */
    public static GenesisServerStandIn start(int port, int httpsPort) throws IOException {
        GenesisServerStandIn s = new GenesisServerStandIn();
        InetAddress loopback = InetAddress.getLoopbackAddress();
        s.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "genesis-stand-in");
            t.setDaemon(true);
            return t;
        });
        s.http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        s.http.createContext("/", ex -> s.handle(ex, "http"));
        s.http.setExecutor(s.pool);
        s.https = HttpsServer.create(new InetSocketAddress(loopback, httpsPort), 0);
        s.https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        s.https.createContext("/", ex -> s.handle(ex, "https"));
        s.https.setExecutor(s.pool);
        s.http.start();
        s.https.start();
        return s;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public int getHttpsPort() {
        return https.getAddress().getPort();
    }

    /** The company server's address as the app stores it: "127.0.0.1:port" (plain http). */
    public String baseHost() {
        return InetAddress.getLoopbackAddress().getHostAddress() + ":" + getPort();
    }

    /** The cloud host for GLOBAL_SESSION.CLOUDHOST: "127.0.0.1:httpsPort" (https). */
    public String httpsHost() {
        return InetAddress.getLoopbackAddress().getHostAddress() + ":" + getHttpsPort();
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
        pool.shutdownNow();
        synchronized (this) {
            for (Connection c : databases.values()) {
                try (Statement st = c.createStatement()) {
                    st.execute("SHUTDOWN");
                } catch (SQLException ignored) {
                    // already closed
                }
            }
            databases.clear();
        }
    }

    /**
     * Runs one SQL statement on a company database (or {@link #DIRECTORY_DB}), creating the
     * database first if needed. A query gives its rows (column label → value); any other
     * statement gives one row {"UPDATED": count}.
     */
    public synchronized List<Map<String, Object>> query(String dbName, String sql, Object... args) throws SQLException {
        Connection c = database(dbName);
        try (PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) ps.setObject(i + 1, args[i]);
            if (ps.execute()) {
                try (ResultSet rs = ps.getResultSet()) {
                    return rows(rs);
                }
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("UPDATED", ps.getUpdateCount());
            List<Map<String, Object>> out = new ArrayList<>();
            out.add(row);
            return out;
        }
    }

    /** Drops a database; the next use builds it again from the schema and seed. */
    public synchronized void reset(String dbName) throws SQLException {
        Connection c = databases.remove(dbName.toUpperCase(Locale.ROOT));
        if (c != null) {
            try (Statement st = c.createStatement()) {
                st.execute("SHUTDOWN");
            }
        }
    }

    /** Manual run: java stubs.server.GenesisServerStandIn [httpPort] [httpsPort]; blocks. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        int httpsPort = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        GenesisServerStandIn s = start(port, httpsPort);
        System.out.println("Genesis stand-in: company server http://" + s.baseHost()
                + "/ , cloud https://" + s.httpsHost() + "/");
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ databases

    synchronized Connection database(String dbName) throws SQLException {
        String key = dbName.toUpperCase(Locale.ROOT);
        Connection c = databases.get(key);
        if (c != null) return c;
        String url = "jdbc:h2:mem:genesis" + id + "_" + key.replaceAll("[^A-Z0-9_]", "_")
                + ";DB_CLOSE_DELAY=-1;DATABASE_TO_UPPER=FALSE";
        c = DriverManager.getConnection(url, "sa", "");
        if (key.equals(DIRECTORY_DB)) {
            runScript(c, "directory.sql");
        } else {
            runScript(c, "schema.sql");
            runScript(c, "seed.sql");
        }
        databases.put(key, c);
        return c;
    }

    boolean isOpen(String dbName) {
        return databases.containsKey(dbName.toUpperCase(Locale.ROOT));
    }

    /** Runs a script from stubs/server/ on the class path, after filling its placeholders. */
    void runScript(Connection c, String name) throws SQLException {
        String text;
        try (InputStream in = GenesisServerStandIn.class.getResourceAsStream("/stubs/server/" + name)) {
            if (in == null) throw new SQLException("Missing resource stubs/server/" + name);
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new SQLException(e);
        }
        text = fill(text, System.currentTimeMillis());
        StringBuilder stmt = new StringBuilder();
        try (Statement st = c.createStatement()) {
            for (String line : text.split("\n")) {
                String t = line.trim();
                if (t.isEmpty() || t.startsWith("--")) continue;
                stmt.append(line).append('\n');
                if (t.endsWith(";")) {
                    st.execute(stmt.toString().trim().replaceAll(";$", ""));
                    stmt.setLength(0);
                }
            }
        }
    }

    private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{(DATE|TIME|HTTP_HOST|HTTPS_HOST)([+-]\\d+)?}");

    /**
     * ${DATE-30} / ${TIME-30}: the date "yyyy/MM/dd" / time "HH:mm:ss" 30 minutes before
     * {@code base} (no offset = base itself); ${HTTP_HOST} / ${HTTPS_HOST}: this server's addresses.
     */
    String fill(String text, long base) {
        Matcher m = PLACEHOLDER.matcher(text);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            long minutes = m.group(2) == null ? 0 : Long.parseLong(m.group(2));
            Date d = new Date(base + minutes * 60_000L);
            String v;
            switch (m.group(1)) {
                case "DATE": v = new SimpleDateFormat("yyyy/MM/dd", Locale.ROOT).format(d); break;
                case "TIME": v = new SimpleDateFormat("HH:mm:ss", Locale.ROOT).format(d); break;
                case "HTTP_HOST": v = baseHost(); break;
                default: v = httpsHost();
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(v));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    static List<Map<String, Object>> rows(ResultSet rs) throws SQLException {
        List<Map<String, Object>> out = new ArrayList<>();
        ResultSetMetaData md = rs.getMetaData();
        while (rs.next()) {
            Map<String, Object> row = new LinkedHashMap<>();
            for (int i = 1; i <= md.getColumnCount(); i++) {
                Object v = rs.getObject(i);
                row.put(md.getColumnLabel(i), v == null ? "" : v);
            }
            out.add(row);
        }
        return out;
    }

    // ------------------------------------------------------------------ http

    /** One decoded request: path parts, query/form parameters, JSON body, uploaded files. */
    static final class Request {
        String method;
        String scheme;
        String host;
        String service = "";
        String appId = "";
        List<String> segments = new ArrayList<>();
        final Map<String, List<String>> params = new LinkedHashMap<>();
        final Map<String, List<String>> headers = new HashMap<>();
        final Map<String, List<byte[]>> files = new LinkedHashMap<>();
        Map<String, Object> body = new LinkedHashMap<>();

        /** First value of a query/form parameter, "" when absent. */
        String p(String name) {
            List<String> v = params.get(name);
            return v == null || v.isEmpty() || v.get(0) == null ? "" : v.get(0);
        }

        List<String> all(String name) {
            return params.getOrDefault(name, new ArrayList<>());
        }

        String header(String name) {
            List<String> v = headers.get(name.toLowerCase(Locale.ROOT));
            return v == null || v.isEmpty() ? "" : v.get(0);
        }

        /** The db object sent in the body ({"db":{...}}, or flat as SIGNIN sends it). */
        @SuppressWarnings("unchecked")
        Map<String, Object> db() {
            Object db = body.get("db");
            if (db instanceof Map) return (Map<String, Object>) db;
            return body;
        }

        /** The company database named by the request: body db_name, else the db_name header. */
        String dbName() {
            Object n = db().get("db_name");
            if (n != null && !String.valueOf(n).isEmpty()) return String.valueOf(n);
            return header("db_name");
        }
    }

    private void handle(HttpExchange ex, String scheme) throws IOException {
        try {
            Request r = decode(ex, scheme);
            if (r.service.equals("LOCAL-IMAGE")) {
                sendImage(ex, r);
                return;
            }
            if (CHAT_IMAGE.matcher(ex.getRequestURI().getPath()).matches()) {
                sendChatImage(ex);
                return;
            }
            Map<String, Object> reply;
            synchronized (this) {
                reply = actions.dispatch(r);
            }
            send(ex, 200, "application/json; charset=utf-8", Json.write(reply).getBytes(StandardCharsets.UTF_8));
        } catch (Throwable t) {
            Map<String, Object> err = new LinkedHashMap<>();
            err.put("CODE", "500");
            err.put("MESSAGE", "Stand-in error: " + t);
            send(ex, 200, "application/json; charset=utf-8", Json.write(err).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }

    @SuppressWarnings("unchecked")
    private static Request decode(HttpExchange ex, String scheme) throws IOException {
        Request r = new Request();
        r.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        r.scheme = scheme;
        ex.getRequestHeaders().forEach((k, v) -> r.headers.put(k.toLowerCase(Locale.ROOT), v));
        r.host = r.header("host");
        String path = ex.getRequestURI().getRawPath();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) r.segments.add(URLDecoder.decode(s, StandardCharsets.UTF_8));
        }
        List<String> seg = r.segments;
        if (!seg.isEmpty()) {
            String first = seg.get(0).toUpperCase(Locale.ROOT);
            if (first.equals("V1") && seg.size() > 1) {
                r.service = seg.get(1).toUpperCase(Locale.ROOT);
                if (seg.size() > 2) r.appId = seg.get(2).toUpperCase(Locale.ROOT);
            } else if (first.equals("API") && seg.size() > 2) {
                r.service = seg.get(2).toUpperCase(Locale.ROOT);
            } else {
                r.service = first;
            }
        }
        parseForm(ex.getRequestURI().getRawQuery(), r.params);
        byte[] data = ex.getRequestBody().readAllBytes();
        String type = r.header("content-type").toLowerCase(Locale.ROOT);
        if (type.startsWith("multipart/form-data")) {
            parseMultipart(data, r.header("content-type"), r);
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(data, StandardCharsets.UTF_8), r.params);
        } else if (data.length > 0) {
            Object body = Json.parse(new String(data, StandardCharsets.UTF_8));
            if (body instanceof Map) r.body = (Map<String, Object>) body;
        }
        return r;
    }

    private static void parseForm(String raw, Map<String, List<String>> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    /** Text parts become parameters; parts with a file name become files (by field name). */
    private static void parseMultipart(byte[] data, String contentType, Request r) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!bm.find()) return;
        String body = new String(data, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + bm.group(1);
        for (String part : body.split(Pattern.quote(delimiter))) {
            if (part.startsWith("--") || part.isBlank()) continue;
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            Matcher nm = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!nm.find()) continue;
            String name = nm.group(1);
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) {
                r.files.computeIfAbsent(name, x -> new ArrayList<>()).add(bytes);
            } else {
                r.params.computeIfAbsent(name, x -> new ArrayList<>()).add(new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    /** Serves a small generated PNG for any V1/LOCAL-IMAGE/... path (height from ?h=). */
    private static void sendImage(HttpExchange ex, Request r) throws IOException {
        int h = 120;
        try {
            h = Math.max(16, Math.min(800, Integer.parseInt(r.p("h"))));
        } catch (NumberFormatException ignored) {
            // default size
        }
        BufferedImage img = new BufferedImage(h, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        int hash = String.join("/", r.segments).hashCode();
        g.setColor(new Color(hash & 0xFFFFFF));
        g.fillRect(0, 0, h, h);
        g.setColor(Color.WHITE);
        g.fillOval(h / 4, h / 4, h / 2, h / 2);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        send(ex, 200, "image/png", out.toByteArray());
    }

    /** The chat's background and company logo paths (FILE/BACKGROUND/co, FILE/COMPANY/co/LOGO). */
    private static final Pattern CHAT_IMAGE = Pattern.compile("(?i)/FILE/(BACKGROUND/[^/]+|COMPANY/[^/]+/LOGO)");

    /** Serves the chat's placeholder image, stubs/server/chat-placeholder.png, for both paths. */
    private static void sendChatImage(HttpExchange ex) throws IOException {
        try (InputStream in = GenesisServerStandIn.class.getResourceAsStream("/stubs/server/chat-placeholder.png")) {
            if (in == null) throw new IOException("Missing resource stubs/server/chat-placeholder.png");
            send(ex, 200, "image/png", in.readAllBytes());
        }
    }

    /**
     * Robolectric puts Conscrypt first among the JVM's security providers. The JDK's TLS, which this
     * server uses, reads the EC parameters of every named group once per JVM when its first engine
     * is made, and Conscrypt cannot give those of the binary-field curves, which breaks TLS for the
     * rest of the run. So that first engine is made with Conscrypt set aside.
     */
    private static void initJdkTls(SSLContext ctx) {
        Provider[] providers = Security.getProviders();
        for (int i = 0; i < providers.length; i++) {
            if (providers[i].getName().equals("Conscrypt")) {
                Security.removeProvider("Conscrypt");
                try {
                    ctx.createSSLEngine();
                } finally {
                    Security.insertProviderAt(providers[i], i + 1);
                }
                return;
            }
        }
        ctx.createSSLEngine();
    }

    /**
     * TLS context with a self-signed key made once per JVM by the JDK's keytool, for localhost,
     * 127.0.0.1 and the chat hosts (src/test/resources/hosts maps them here). The key store becomes
     * the JVM's trust store, as a device trusts the real chat host's certificate, before any client
     * is made.
     */
    private static synchronized SSLContext sslContext() throws IOException {
        try {
            if (keyStoreFile == null) {
                Path dir = Files.createTempDirectory("genesis-stand-in-tls");
                Path ks = dir.resolve("stand-in.p12");
                String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
                Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "genesis",
                        "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                        "-dname", "CN=localhost, O=Genesis stand-in", "-ext", "SAN=dns:localhost,ip:127.0.0.1,dns:chat.example,"
                                + "dns:chat.service.example,dns:chat.vendor.example,dns:chat.acme.example",
                        "-keystore", ks.toString(), "-storetype", "PKCS12",
                        "-storepass", KEY_PASS, "-keypass", KEY_PASS)
                        .redirectErrorStream(true).start();
                String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
                ks.toFile().deleteOnExit();
                dir.toFile().deleteOnExit();
                keyStoreFile = ks;
                System.setProperty("javax.net.ssl.trustStore", ks.toString());
                System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
                System.setProperty("javax.net.ssl.trustStorePassword", KEY_PASS);
            }
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(keyStoreFile)) {
                ks.load(in, KEY_PASS.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, KEY_PASS.toCharArray());
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            initJdkTls(ctx);
            return ctx;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
