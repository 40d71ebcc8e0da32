/*
 * Stand-in for the company's Genesis server: the dispatcher that maps each request's path service
 * (V1/<SERVICE>/<APPID>/, API/V3/<SERVICE>/, Webhook/...) and its "action" parameter to a handler.
 * Every handler runs parameterised SQL on the company database named by the request (db_name in
 * the JSON body's db object, flat in the body, or in the db_name header) or on the cloud
 * directory, and replies the way ServerConnection reads it: CODE ("0" = success), MESSAGE,
 * RESULT rows keyed by the model field names, PAGE/PAGE_MAX/TOTAL_RECORDS/TOTAL_PAGES, and the
 * other keys each client method reads.
 */
package stubs.server;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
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

import stubs.server.GenesisServerStandIn.Request;

final class GenesisActions {

    interface Action {
        Map<String, Object> run(Request r) throws Exception;
    }

    /** A refused request: replied as CODE = code, MESSAGE = message. */
    static final class Fail extends RuntimeException {
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final GenesisServerStandIn server;
    private final Map<String, Action> actions = new HashMap<>();

    GenesisActions(GenesisServerStandIn server) {
        this.server = server;
        // setup, sign-in, parameters
        on("LOCAL-AUTH", "SETUP", this::setup);
        on("LOCAL-AUTH", "SIGNIN", this::signIn);
        on("LOCAL-AUTH", "SIGNIN_SUPER", this::superSignIn);
        on("LOCAL-GET", "PARAMETERS", this::parameters);
        on("SETUP", "DB", this::adminDb);
        on("SETUP", "DBRECORDS", this::adminRecords);
        on("SETUP", "FLUSH", this::adminFlush);
        on("GET-APPSTORE", "APP_VERSION", this::appVersion);
        on("PUT-APPSTORE", "SAVE_APP_VERSION", this::saveAppVersion);
        // exit door
        on("LOCAL-GET", "INVOICES", this::invoices);
        on("LOCAL-GET", "DOC_DETAILS", this::docDetails);
        on("LOCAL-PUT", "SAVE_EXIT_DOOR", this::saveExitDoor);
        on("LOCAL-GET", "POSTILL", this::posTill);
        on("LOCAL-GET", "BRANCHES", this::branches);
        on("LOCAL-GET", "COMPANY", this::companies);
        on("LOCAL-GET", "SALEREP", this::salesReps);
        on("LOCAL-GET", "SHAREDBRANCH", this::sharedBranch);
        // stock
        on("LOCAL-STOCK", "STKMASTERS", this::stkMasters);
        on("LOCAL-STOCK", "PRODUCTS", this::products);
        on("LOCAL-STOCK", "PRODUCT_DETAILS", this::productDetails);
        on("LOCAL-STOCK", "STKIMAGES_URL", this::stockImageUrls);
        // back office
        on("LOCAL-GET", "APP_COUPONS", this::coupons);
        on("LOCAL-PUT", "SAVE_APP_COUPON", this::saveCoupon);
        on("LOCAL-PUT", "REMOVE_APP_COUPON", r -> remove(r, "APPCOUPONS", "RecID", "Coupon"));
        on("LOCAL-STOCK", "STKDEPT", this::departments);
        on("LOCAL-STOCK", "STKCATEGORY", this::categories);
        on("LOCAL-STOCK", "STKPROPERTY", this::properties);
        on("LOCAL-PUT", "SAVE_APP_IMAGE", this::saveAppImage);
        on("LOCAL-PUT", "REMOVE_APP_IMAGE", this::removeAppImage);
        on("LOCAL-GET", "APP_BANNER", this::banners);
        on("LOCAL-PUT", "SAVE_APP_BANNER", this::saveBanner);
        on("LOCAL-PUT", "REMOVE_APP_BANNER", r -> remove(r, "SysAppBanner", "RecID", "Banner"));
        on("LOCAL-GET", "APP_PROMOTIONS", this::promotions);
        on("LOCAL-PUT", "SAVE_APP_PROMOTION", this::savePromotion);
        on("LOCAL-PUT", "REMOVE_APP_PROMOTION", r -> remove(r, "SysAppPromo", "RecID", "Promotion"));
        on("LOCAL-STOCK", "BLACKLIST_STOCK", this::blacklist);
        on("LOCAL-PUT", "SAVE_STK_APPBLACKLIST", this::saveBlacklist);
        on("LOCAL-PUT", "REMOVE_STK_APPBLACKLIST", r -> remove(r, "APPStockBlacklist", "RecID", "Blacklist entry"));
        on("LOCAL-GET", "APP_PARAMS", this::appParams);
        on("LOCAL-PUT", "SAVE_APP_PARAM", this::saveAppParam);
        on("LOCAL-GET", "APP_PAYGATE", this::payGates);
        on("LOCAL-GET", "APP_PAYGATE_LOG", this::payGateLogs);
        on("LOCAL-GET", "APPWIDGETLIST", this::widgets);
        on("LOCAL-PUT", "SAVE_APP_WIDGET", this::saveWidget);
        on("LOCAL-PUT", "REMOVE_APP_WIDGET", r -> remove(r, "SysAppWidget", "RECID", "Widget"));
        on("LOCAL-PUT", "CHANGE_APP_WIDGET_LINE", this::changeWidgetLine);
        on("LOCAL-GET", "APP_FCM_PROJECTS", this::fcmProjects);
        on("LOCAL-GET", "APP_FCM_TOKENS", this::fcmTokens);
        on("LOCAL-PUT", "PUSH_NOTIFICATION", this::pushNotification);
        // GenChat (fixed chat hosts, served here by path)
        on("CHAT_PUT", "INI_CHAT", this::chatOpen);
        on("CHAT_PUT", "END_TICKET_ONLINE", this::chatEnd);
        on("CHAT_PUT", "SEND_MESSAGE_FILE_ONLINE", this::chatFile);
        on("WEBHOOK", "", this::chatMessage);
        on("CHAT_GET", "ONLINE_CONTACT_CHATS", this::chats);
    }

    private void on(String service, String action, Action a) {
        actions.put(service + ":" + action, a);
    }

    Map<String, Object> dispatch(Request r) throws Exception {
        String action = r.p("action").toUpperCase(Locale.ROOT);
        Action a = actions.get(r.service + ":" + action);
        if (a == null) {
            return reply("404", "Unknown request: " + r.service + " action [" + r.p("action") + "]");
        }
        try {
            return a.run(r);
        } catch (Fail f) {
            return reply(f.code, f.getMessage());
        }
    }

    // ------------------------------------------------------------------ helpers

    private static Map<String, Object> reply(String code, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("CODE", code);
        m.put("MESSAGE", message);
        return m;
    }

    private static Map<String, Object> ok(String message) {
        return reply("0", message);
    }

    private static Map<String, Object> ok(String message, List<Map<String, Object>> rows) {
        Map<String, Object> m = ok(message);
        m.put("RESULT", rows);
        return m;
    }

    private Connection company(Request r) throws SQLException {
        String db = r.dbName();
        if (db.isEmpty()) throw new Fail("DB-001", "No company database given (db_name).");
        return server.database(db);
    }

    private Connection directory() throws SQLException {
        return server.database(GenesisServerStandIn.DIRECTORY_DB);
    }

    private static PreparedStatement prepare(Connection c, String sql, Object... args) throws SQLException {
        PreparedStatement ps = c.prepareStatement(sql);
        for (int i = 0; i < args.length; i++) ps.setObject(i + 1, args[i]);
        return ps;
    }

    static List<Map<String, Object>> rows(Connection c, String sql, Object... args) throws SQLException {
        try (PreparedStatement ps = prepare(c, sql, args); ResultSet rs = ps.executeQuery()) {
            return GenesisServerStandIn.rows(rs);
        }
    }

    static Map<String, Object> row(Connection c, String sql, Object... args) throws SQLException {
        List<Map<String, Object>> l = rows(c, sql, args);
        return l.isEmpty() ? null : l.get(0);
    }

    static int exec(Connection c, String sql, Object... args) throws SQLException {
        try (PreparedStatement ps = prepare(c, sql, args)) {
            return ps.executeUpdate();
        }
    }

    private static String s(Map<String, Object> row, String key) {
        Object v = row.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    private static int toInt(String v) {
        try {
            return new BigDecimal(v.trim()).intValue();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static BigDecimal toDecimal(String v) {
        try {
            return new BigDecimal(v.trim());
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }

    private static String like(String keyword) {
        return "%" + keyword.toUpperCase(Locale.ROOT) + "%";
    }

    private static String today() {
        return new SimpleDateFormat("yyyy/MM/dd", Locale.ROOT).format(new Date());
    }

    private static String nowTime() {
        return new SimpleDateFormat("HH:mm:ss", Locale.ROOT).format(new Date());
    }

    /**
     * Runs a list query, paged when the request says pagination=Y with a pagemax above 0 (page is
     * 1-based), and replies RESULT plus PAGE, PAGE_MAX, TOTAL_RECORDS, TOTAL_PAGES.
     */
    private static Map<String, Object> paged(Request r, Connection c, String sql, Object... args) throws SQLException {
        int total = ((Number) row(c, "SELECT COUNT(*) AS N FROM (" + sql + ") q", args).get("N")).intValue();
        int pageMax = toInt(r.p("pagemax"));
        int page = Math.max(1, toInt(r.p("page")));
        List<Map<String, Object>> result;
        if ("Y".equalsIgnoreCase(r.p("pagination")) && pageMax > 0) {
            Object[] all = new Object[args.length + 2];
            System.arraycopy(args, 0, all, 0, args.length);
            all[args.length] = pageMax;
            all[args.length + 1] = (page - 1) * pageMax;
            result = rows(c, sql + " LIMIT ? OFFSET ?", all);
        } else {
            result = rows(c, sql, args);
            page = 1;
            pageMax = total;
        }
        Map<String, Object> m = ok(total + " record(s) found.", result);
        m.put("PAGE", String.valueOf(page));
        m.put("PAGE_MAX", String.valueOf(pageMax));
        m.put("TOTAL_RECORDS", String.valueOf(total));
        m.put("TOTAL_PAGES", String.valueOf(pageMax > 0 ? (total + pageMax - 1) / pageMax : 0));
        return m;
    }

    private Map<String, Object> remove(Request r, String table, String idColumn, String what) throws SQLException {
        Connection c = company(r);
        int n = exec(c, "DELETE FROM " + table + " WHERE " + idColumn + " = ?", toInt(r.p("id")));
        if (n == 0) throw new Fail("404", what + " [" + r.p("id") + "] not found.");
        return ok(what + " removed.");
    }

    // ------------------------------------------------------------------ setup and sign-in

    /** ValidateClient: GET = cloud stage (client directory), POST = company stage (db check). */
    private Map<String, Object> setup(Request r) throws SQLException {
        String client = r.p("client");
        if (r.method.equals("GET")) {
            Connection d = directory();
            Map<String, Object> c = row(d, "SELECT * FROM CloudClients WHERE UPPER(CLIENT) = UPPER(?)", client);
            if (c == null) throw new Fail("404", "Client code [" + client + "] is not registered.");
            if ("B".equals(s(c, "STATUS"))) {
                throw new Fail("707", "The licence of client [" + s(c, "CLIENT") + "] has expired. Please contact Genesis.");
            }
            exec(d, "INSERT INTO CloudDevices (CLIENT, ACCOUNT, APPID, DEVICEID, DEVICENAME, VERSION, DTO) VALUES (?, ?, ?, ?, ?, ?, ?)",
                    s(c, "CLIENT"), r.p("account"), r.appId, r.p("deviceid"), r.p("devicename"), r.p("version"), r.p("dto"));
            Map<String, Object> m = ok("Client [" + s(c, "CLIENT") + "] validated.");
            for (String k : new String[]{"NAME", "SERVER_TYPE", "LOCAL_PROTOCOL", "LOCAL_SVR", "DB_HOST", "DB_PORT",
                    "DB_NAME", "DB_USER", "DB_PWD", "CO", "BRANCH", "CLIENT"}) {
                m.put(k, s(c, k));
            }
            return m;
        }
        Connection c = company(r);
        String co = r.p("co");
        String branch = r.p("branch");
        Map<String, Object> company = row(c, "SELECT CO, CONAME FROM SysCompany WHERE (? = '' OR CO = ?)", co, co);
        if (company == null) throw new Fail("404", "Company [" + co + "] not found in database [" + r.dbName() + "].");
        if (row(c, "SELECT BRANCH FROM SysBranch WHERE CO = ? AND (? = '' OR BRANCH = ?)", s(company, "CO"), branch, branch) == null) {
            throw new Fail("404", "Branch [" + branch + "] not found in company [" + s(company, "CO") + "].");
        }
        exec(c, "INSERT INTO SysDevices (CLIENT, ACCOUNT, APPID, DEVICEID, DEVICENAME, CO, BRANCH, DTODATE, DTOTIME) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
                client, r.p("account"), r.appId, r.p("deviceid"), r.p("devicename"), s(company, "CO"), branch, today(), nowTime());
        Map<String, Object> m = ok("Connected to " + s(company, "CONAME") + ".");
        Map<String, Object> db = r.db();
        for (String k : new String[]{"db_host", "db_port", "db_name", "db_user", "db_pwd"}) {
            m.put(k.toUpperCase(Locale.ROOT), db.get(k) == null ? "" : String.valueOf(db.get(k)));
        }
        return m;
    }

    private static Map<String, Object> checkUser(Connection c, String user, String password) throws SQLException {
        Map<String, Object> u = row(c, "SELECT * FROM SysUser WHERE UPPER(USERCODE) = UPPER(?) OR USERID = ?", user, user);
        if (u == null || !s(u, "PASSWORD").equals(password)) throw new Fail("401", "Invalid user code or password.");
        if (!"A".equals(s(u, "STATUS"))) throw new Fail("403", "User [" + s(u, "USERCODE") + "] is disabled.");
        return u;
    }

    /** The user values every sign-in reply carries. */
    private static void putUser(Map<String, Object> m, Connection c, Map<String, Object> u) throws SQLException {
        Map<String, Object> till = row(c, "SELECT * FROM POSTill WHERE TILLNO = ?", s(u, "TILLNO"));
        if (till == null) till = new HashMap<>();
        m.put("USERCODE", s(u, "USERCODE"));
        m.put("USERNAME", s(u, "USERNAME"));
        m.put("USERGROUP", s(u, "USERGROUP"));
        m.put("USERSUPER", s(u, "USERSUPER"));
        m.put("TILLNO", s(u, "TILLNO"));
        m.put("TILLMAC", s(till, "MACID"));
        m.put("TILLPORTNO", s(till, "PORTNO"));
        m.put("TILLATTACHSCALE", s(till, "ATTACHSCALE"));
        m.put("DEFACCOUNT", s(u, "DEFACCOUNT"));
        m.put("PRICECODE", s(u, "PRICECODE"));
        m.put("CO", s(u, "CO"));
        m.put("BRANCH", s(u, "BRANCH"));
        m.put("DEFSALESREP", s(u, "DEFSALESREP"));
        m.put("DEFWH", s(u, "DEFWH"));
        m.put("USERID", s(u, "USERID"));
        m.put("CHANGE_PWD", s(u, "CHANGE_PWD"));
        m.put("SUPERVISOR", s(u, "SUPERVISOR"));
        m.put("SUPERCARDNO", s(u, "SUPERCARDNO"));
    }

    /** Parameters of one kind as the client parses them: [{"76":"8"}, {"77":"4"}, ...]. */
    private static List<Map<String, Object>> params(Connection c, String modCode, String owner) throws SQLException {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : rows(c, "SELECT paramNO, paramValue FROM SysParam WHERE MODCODE = ? AND OWNER = ? ORDER BY paramNO", modCode, owner)) {
            Map<String, Object> one = new LinkedHashMap<>();
            one.put(s(p, "paramNO"), s(p, "paramValue"));
            out.add(one);
        }
        return out;
    }

    private static List<Map<String, Object>> access(Connection c, String user, String module) throws SQLException {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : rows(c, "SELECT AccessNo, Option FROM SysAccess WHERE USERCODE = ? AND MODULE = ? ORDER BY AccessNo", user, module)) {
            Map<String, Object> one = new LinkedHashMap<>();
            one.put(s(p, "AccessNo"), s(p, "Option"));
            out.add(one);
        }
        return out;
    }

    /** The parameter and access arrays of a user (sign-in, supervisor sign-in, parameters). */
    private static void putParams(Map<String, Object> m, Connection c, Map<String, Object> u, String module) throws SQLException {
        String user = s(u, "USERCODE");
        m.put("CO_PARAM", params(c, "CO", s(u, "CO")));
        m.put("BR_PARAM", params(c, "BR", s(u, "BRANCH")));
        m.put("MOD_PARAM", params(c, "MOD", module));
        m.put("USER_PARAM", params(c, "USER", user));
        m.put("VIP_PARAM", params(c, "VIP", ""));
        m.put("USER_TIL_PARAM", params(c, "USER_TIL", s(u, "TILLNO")));
        m.put("DEB_PARAM", params(c, "DEB", ""));
        m.put("MOD_ACCESS", access(c, user, module));
        m.put("TIL_ACCESS", access(c, user, "TIL"));
        m.put("SYS_ACCESS", access(c, user, "SYS"));
    }

    private Map<String, Object> signIn(Request r) throws SQLException {
        Connection c = company(r);
        Map<String, Object> u = checkUser(c, r.p("user"), r.p("password"));
        exec(c, "UPDATE SysUser SET LASTSIGNIN = ? WHERE USERCODE = ?", today() + " " + nowTime(), s(u, "USERCODE"));
        Map<String, Object> m = ok("Welcome, " + s(u, "USERNAME") + ".");
        putUser(m, c, u);
        putParams(m, c, u, r.p("module"));
        return m;
    }

    /** Supervisor sign-in: the user must hold access access_mod/access_no (e.g. SEC/1) = Y. */
    private Map<String, Object> superSignIn(Request r) throws SQLException {
        Connection c = company(r);
        Map<String, Object> u = checkUser(c, r.p("user"), r.p("password"));
        String mod = r.p("access_mod");
        String no = r.p("access_no");
        if (row(c, "SELECT 1 FROM SysAccess WHERE USERCODE = ? AND MODULE = ? AND AccessNo = ? AND Option = 'Y'",
                s(u, "USERCODE"), mod, toInt(no)) == null) {
            throw new Fail("403", "User [" + s(u, "USERCODE") + "] may not authorise this (access " + mod + "/" + no + ").");
        }
        Map<String, Object> m = ok("Authorised by " + s(u, "USERNAME") + ".");
        putUser(m, c, u);
        putParams(m, c, u, r.p("module"));
        return m;
    }

    /** LoadParameters: every parameter and access array of the user plus the company masters. */
    private Map<String, Object> parameters(Request r) throws SQLException {
        Connection c = company(r);
        Map<String, Object> u = row(c, "SELECT * FROM SysUser WHERE UPPER(USERCODE) = UPPER(?)", r.p("user"));
        if (u == null) throw new Fail("404", "User [" + r.p("user") + "] not found.");
        String co = s(u, "CO");
        Map<String, Object> m = ok("Parameters loaded.");
        m.put("SYS_PARAM", params(c, "SYS", ""));
        putParams(m, c, u, r.p("module"));
        m.put("APP_SYS_PARAM", params(c, "APP_SYS", ""));
        m.put("SYSBRSHARE", rows(c, "SELECT * FROM SYSBRSHARE WHERE CO = ? ORDER BY BRANCH", co));
        m.put("WH", rows(c, "SELECT CO, BRANCH, WH, WH AS CODE, NAME FROM SysWH WHERE CO = ? ORDER BY WH", co));
        m.put("REPS", rows(c, "SELECT * FROM SysSalesRep WHERE CO = ? ORDER BY RepCode", co));
        m.put("TAX", rows(c, "SELECT * FROM SysTax ORDER BY CODE"));
        m.put("USER", rows(c, "SELECT USERCODE, USERID, USERNAME, USERGROUP, USERSUPER, CO, BRANCH, TILLNO, DEFACCOUNT, PRICECODE, "
                + "DEFSALESREP, DEFWH, SUPERVISOR, SUPERCARDNO, EMAIL, STATUS FROM SysUser WHERE CO = ? ORDER BY USERCODE", co));
        m.put("USERGROUP", rows(c, "SELECT * FROM SysUserGroup ORDER BY USERGROUP"));
        m.put("TXTP", rows(c, "SELECT * FROM SysTxTp ORDER BY TXTP"));
        m.put("CO", rows(c, "SELECT * FROM SysCompany WHERE CO = ?", co));
        m.put("BRANCH", rows(c, "SELECT * FROM SysBranch WHERE CO = ? ORDER BY BRANCH", co));
        m.put("ADDRESS_LABEL1", "Street");
        m.put("ADDRESS_LABEL2", "Suburb");
        m.put("ADDRESS_LABEL3", "City");
        m.put("ADDRESS_LABEL4", "Postal Code");
        return m;
    }

    private List<String> tables(Connection c) throws SQLException {
        List<String> out = new ArrayList<>();
        for (Map<String, Object> t : rows(c, "SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = 'PUBLIC' ORDER BY TABLE_NAME")) {
            out.add(s(t, "TABLE_NAME"));
        }
        return out;
    }

    /** Admin: create any missing table of the company schema. */
    private Map<String, Object> adminDb(Request r) throws SQLException {
        Connection c = company(r);
        server.runScript(c, "schema.sql");
        return ok("Database [" + r.dbName() + "] structure is up to date (" + tables(c).size() + " tables).");
    }

    /** Admin: load the default records into an empty company database. */
    private Map<String, Object> adminRecords(Request r) throws SQLException {
        Connection c = company(r);
        int companies = ((Number) row(c, "SELECT COUNT(*) AS N FROM SysCompany").get("N")).intValue();
        if (companies > 0) return ok("Database [" + r.dbName() + "] already holds its records.");
        server.runScript(c, "seed.sql");
        return ok("Default records loaded into [" + r.dbName() + "].");
    }

    /** Admin: delete every record of the company database (the structure stays). */
    private Map<String, Object> adminFlush(Request r) throws SQLException {
        Connection c = company(r);
        List<String> tables = tables(c);
        try (Statement st = c.createStatement()) {
            for (String t : tables) st.executeUpdate("DELETE FROM " + t);
        }
        return ok("Database [" + r.dbName() + "] flushed (" + tables.size() + " tables).");
    }

    private Map<String, Object> appVersion(Request r) throws SQLException {
        Map<String, Object> a = row(directory(), "SELECT * FROM AppStore WHERE APPID = UPPER(?)", r.p("app_id"));
        if (a == null) throw new Fail("404", "App [" + r.p("app_id") + "] is not in the app store.");
        Map<String, Object> m = ok("Current version of " + s(a, "APPID") + ".");
        m.put("VERSION", s(a, "VERSION"));
        m.put("APPLINK", s(a, "APPLINK"));
        m.put("IOSLINK", s(a, "IOSLINK"));
        return m;
    }

    private Map<String, Object> saveAppVersion(Request r) throws SQLException {
        String app = r.p("code").toUpperCase(Locale.ROOT);
        String version = r.p("n_version");
        if (version.isEmpty()) throw new Fail("400", "No version given.");
        Connection d = directory();
        if (exec(d, "UPDATE AppStore SET VERSION = ? WHERE APPID = ?", version, app) == 0) {
            exec(d, "INSERT INTO AppStore (APPID, VERSION, APPLINK, IOSLINK) VALUES (?, ?, '', '')", app, version);
        }
        Map<String, Object> m = ok("Version saved.");
        m.put("STATUS", "UPDATED");
        m.put("COMMENT", app + " " + version);
        return m;
    }

    // ------------------------------------------------------------------ exit door

    /** SearchDocHeader / GetDocHeader: the document by number (and type). */
    private Map<String, Object> invoices(Request r) throws SQLException {
        String txtp = r.p("txtp");
        String co = r.p("co");
        return paged(r, company(r), "SELECT * FROM DOCHeader WHERE DOCNO = ? AND (? = '' OR TXTP = ?) AND (? = '' OR CO = ?) ORDER BY TXTP",
                r.p("docno"), txtp, txtp, co, co);
    }

    /** The lines of a document; with stockcode, the line whose stock/link code or barcode it is. */
    private Map<String, Object> docDetails(Request r) throws SQLException {
        String code = r.p("stockcode");
        return paged(r, company(r), "SELECT d.* FROM DOCDetails d WHERE d.TXTP = ? AND d.DOCNO = ? AND (? = ''"
                        + " OR UPPER(d.STOCKCODE) = UPPER(?) OR (d.LINKCODE <> '' AND UPPER(d.LINKCODE) = UPPER(?)) OR d.BARCODE = ?"
                        + " OR EXISTS (SELECT 1 FROM STKAltBarcodes a WHERE a.StockCode = d.STOCKCODE AND a.LinkCode = d.LINKCODE AND a.BARCODE = ?))"
                        + " ORDER BY d.LINENO",
                r.p("txtp"), r.p("docno"), code, code, code, code, code);
    }

    /** Marks the document checked at the exit door (SCANDATE/SCANTIME/SCANUSER) and logs it. */
    private Map<String, Object> saveExitDoor(Request r) throws SQLException {
        Connection c = company(r);
        String txtp = r.p("txtp");
        String docno = r.p("docno");
        Map<String, Object> doc = row(c, "SELECT * FROM DOCHeader WHERE TXTP = ? AND DOCNO = ?", txtp, docno);
        if (doc == null) throw new Fail("404", "Document [" + txtp + " " + docno + "] not found.");
        if (!s(doc, "SCANDATE").isEmpty()) {
            throw new Fail("409", "Document [" + docno + "] was already checked on " + s(doc, "SCANDATE") + " " + s(doc, "SCANTIME") + ".");
        }
        String date = today();
        String time = nowTime();
        exec(c, "UPDATE DOCHeader SET SCANDATE = ?, SCANTIME = ?, SCANUSER = ? WHERE TXTP = ? AND DOCNO = ? AND SCANDATE = ''",
                date, time, r.p("usercode"), txtp, docno);
        exec(c, "INSERT INTO DOCExitDoor (CO, BRANCH, TXTP, DOCNO, STOCKBRANCH, USERCODE, DEVICEID, SCANDATE, SCANTIME) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
                s(doc, "CO"), s(doc, "BRANCH"), txtp, docno, r.p("stockbranch"), r.p("usercode"), r.p("deviceid"), date, time);
        return ok("Document [" + docno + "] checked.");
    }

    private Map<String, Object> posTill(Request r) throws SQLException {
        String till = r.p("tillno");
        String key = r.p("key");
        return paged(r, company(r), "SELECT * FROM POSTill WHERE (? = '' OR TILLNO = ?) AND (? = '' OR UNLOCKKEY = ?) ORDER BY TILLNO",
                till, till, key, key);
    }

    private Map<String, Object> branches(Request r) throws SQLException {
        String branch = r.p("branch_code");
        String co = r.p("co");
        return paged(r, company(r), "SELECT * FROM SysBranch WHERE (? = '' OR BRANCH = ?) AND (? = '' OR CO = ?) ORDER BY CO, BRANCH",
                branch, branch, co, co);
    }

    private Map<String, Object> companies(Request r) throws SQLException {
        String co = r.p("co_code");
        return paged(r, company(r), "SELECT * FROM SysCompany WHERE (? = '' OR CO = ?) ORDER BY CO", co, co);
    }

    private Map<String, Object> salesReps(Request r) throws SQLException {
        String code = r.p("code");
        return paged(r, company(r), "SELECT * FROM SysSalesRep WHERE (? = '' OR RepCode = ?) ORDER BY RepCode", code, code);
    }

    private Map<String, Object> sharedBranch(Request r) throws SQLException {
        String co = r.p("co");
        String branch = r.p("branch");
        return paged(r, company(r), "SELECT * FROM SYSBRSHARE WHERE (? = '' OR CO = ?) AND (? = '' OR BRANCH = ?) ORDER BY CO, BRANCH",
                co, co, branch, branch);
    }

    // ------------------------------------------------------------------ stock

    private static final String STOCK_COLUMNS = "m.CO, m.StockCode, m.LinkCode, m.Barcode, m.Description1, m.Description2, m.Status, "
            + "m.ScaleItem, m.SupplierCode, m.Units, m.PackSize, m.SellDecimal, m.QtyDecimal, m.VATCode, m.Variant, m.StockType, m.DeptCode, m.CostExcl";

    private static final String CODE_MATCH = "(UPPER(m.StockCode) = UPPER(?) OR (m.LinkCode <> '' AND UPPER(m.LinkCode) = UPPER(?)) OR m.Barcode = ?"
            + " OR EXISTS (SELECT 1 FROM STKAltBarcodes a WHERE a.StockCode = m.StockCode AND a.LinkCode = m.LinkCode AND a.BARCODE = ?))";

    /**
     * SearchStkMaster: by stockcode/linkcode, or by a keyword that is a stock code, link code,
     * barcode or alternative barcode; with no such code, by description.
     */
    private Map<String, Object> stkMasters(Request r) throws SQLException {
        Connection c = company(r);
        String select = "SELECT " + STOCK_COLUMNS + ", m.Incl, m.Excl, COALESCE((SELECT SUM(b.OnHand) FROM STKBalance b"
                + " WHERE b.StockCode = m.StockCode AND b.LinkCode = m.LinkCode), 0) AS OnHand FROM StkMaster m WHERE ";
        if (!r.p("stockcode").isEmpty()) {
            return paged(r, c, select + "m.StockCode = ? AND m.LinkCode = ?", r.p("stockcode"), r.p("linkcode"));
        }
        String kw = r.p("keyword").trim();
        if (kw.isEmpty()) return paged(r, c, select + "1 = 1 ORDER BY m.StockCode");
        Map<String, Object> byCode = paged(r, c, select + CODE_MATCH + " ORDER BY m.StockCode", kw, kw, kw, kw);
        if (!((List<?>) byCode.get("RESULT")).isEmpty()) return byCode;
        return paged(r, c, select + "UPPER(m.Description1) LIKE ? ORDER BY m.Description1", like(kw));
    }

    /** SearchStock: price from the price code, on hand in the warehouse (or all stores), paged. */
    private Map<String, Object> products(Request r) throws SQLException {
        String kw = r.p("keyword").trim();
        String priceCode = r.p("pricecode");
        String allStores = r.p("all_stores");
        return paged(r, company(r), "SELECT " + STOCK_COLUMNS + ", COALESCE(p.Incl, m.Incl) AS Incl, COALESCE(p.Excl, m.Excl) AS Excl, "
                        + "CAST(? AS VARCHAR) AS PriceCode, COALESCE((SELECT SUM(b.OnHand) FROM STKBalance b WHERE b.StockCode = m.StockCode"
                        + " AND b.LinkCode = m.LinkCode AND (? = 'Y' OR b.WH = ?)), 0) AS OnHand"
                        + " FROM StkMaster m LEFT JOIN STKPrice p ON p.StockCode = m.StockCode AND p.LinkCode = m.LinkCode AND p.PriceCode = ?"
                        + " WHERE (? <> 'Y' OR m.Status <> 'X') AND (? = '' OR " + CODE_MATCH
                        + " OR UPPER(m.StockCode) LIKE ? OR (? = 'Y' AND UPPER(m.Description1) LIKE ?))"
                        + " ORDER BY m.Description1, m.StockCode",
                priceCode, allStores, r.p("wh"), priceCode, r.p("only_active_stock"), kw, kw, kw, kw, kw,
                like(kw), r.p("search_by_name"), like(kw));
    }

    /** GetStockDetails: alternative barcodes, balances per warehouse, prices, sales stats. */
    private Map<String, Object> productDetails(Request r) throws SQLException {
        Connection c = company(r);
        String stock = r.p("stockcode");
        String link = r.p("linkcode");
        if (row(c, "SELECT 1 FROM StkMaster WHERE StockCode = ? AND LinkCode = ?", stock, link) == null) {
            throw new Fail("404", "Stock item [" + stock + "] not found.");
        }
        Map<String, Object> m = ok("Stock details of " + stock + ".");
        m.put("BARCODES", rows(c, "SELECT * FROM STKAltBarcodes WHERE StockCode = ? AND LinkCode = ? ORDER BY BARCODE", stock, link));
        m.put("BALANCE", rows(c, "SELECT b.CO, b.BRANCH, b.StockCode, b.LinkCode, b.WH, COALESCE(w.NAME, b.WH) AS WHNAME, b.OnHand, "
                        + "b.OnHand AS ONHAND, b.SalesOrder, b.PurOrder, b.Laybye FROM STKBalance b LEFT JOIN SysWH w ON w.WH = b.WH"
                        + " WHERE b.StockCode = ? AND b.LinkCode = ? AND (? = 'Y' OR b.WH = ?) ORDER BY b.WH",
                stock, link, r.p("all_stores"), r.p("wh")));
        m.put("PRICE", rows(c, "SELECT * FROM STKPrice WHERE StockCode = ? AND LinkCode = ? ORDER BY PriceCode", stock, link));
        m.put("PROMOS", new ArrayList<>());
        m.put("DAILY_STATS", rows(c, "SELECT h.TRANDATE, SUM(d.QUANTITY) AS QUANTITY, SUM(d.LINETOTALINCL) AS TOTALINCL"
                + " FROM DOCDetails d JOIN DOCHeader h ON h.TXTP = d.TXTP AND h.DOCNO = d.DOCNO"
                + " WHERE d.STOCKCODE = ? AND d.LINKCODE = ? GROUP BY h.TRANDATE ORDER BY h.TRANDATE", stock, link));
        m.put("MONTHLY_STATS", rows(c, "SELECT SUBSTRING(h.TRANDATE, 1, 7) AS PERIOD, SUM(d.QUANTITY) AS QUANTITY,"
                + " SUM(d.LINETOTALINCL) AS TOTALINCL FROM DOCDetails d JOIN DOCHeader h ON h.TXTP = d.TXTP AND h.DOCNO = d.DOCNO"
                + " WHERE d.STOCKCODE = ? AND d.LINKCODE = ? GROUP BY SUBSTRING(h.TRANDATE, 1, 7) ORDER BY PERIOD", stock, link));
        m.put("SIZES", new ArrayList<>());
        return m;
    }

    /** GetStockImages_URL: one URL per stock image, served by this server as a PNG. */
    private Map<String, Object> stockImageUrls(Request r) throws SQLException {
        Connection c = company(r);
        List<Object> urls = new ArrayList<>();
        String base = r.scheme + "://" + r.host + "/V1/LOCAL-IMAGE/" + (r.appId.isEmpty() ? "APP" : r.appId) + "/STK/";
        for (Map<String, Object> img : rows(c, "SELECT * FROM STKImages WHERE StockCode = ? AND LinkCode = ? ORDER BY ImageNo",
                r.p("stockcode"), r.p("linkcode"))) {
            urls.add(base + s(img, "StockCode") + "/" + s(img, "ImageNo") + "?h=" + Math.max(16, toInt(r.p("height"))));
        }
        Map<String, Object> m = ok(urls.size() + " image(s).");
        m.put("RESULT", urls);
        m.put("PAGE", "1");
        m.put("PAGE_MAX", String.valueOf(urls.size()));
        m.put("TOTAL_RECORDS", String.valueOf(urls.size()));
        m.put("TOTAL_PAGES", urls.isEmpty() ? "0" : "1");
        return m;
    }

    // ------------------------------------------------------------------ back office

    private Map<String, Object> coupons(Request r) throws SQLException {
        String kw = r.p("keyword").trim();
        String co = r.p("co");
        return paged(r, company(r), "SELECT RecID, CO, CODE, DESCRIPTION, AMOUNT, FROMDATE, TODATE FROM APPCOUPONS"
                        + " WHERE (? = '' OR CO = ?) AND (? = '' OR UPPER(CODE) LIKE ? OR UPPER(DESCRIPTION) LIKE ?) ORDER BY CODE",
                co, co, kw, like(kw), like(kw));
    }

    /** saveAppCoupon: id 0 = new; the app sends the amount multiplied by 1000. */
    private Map<String, Object> saveCoupon(Request r) throws SQLException {
        Connection c = company(r);
        int id = toInt(r.p("id"));
        String code = r.p("code").trim();
        if (code.isEmpty()) throw new Fail("400", "Coupon code is missing.");
        BigDecimal amount = toDecimal(r.p("amount")).divide(BigDecimal.valueOf(1000));
        if (row(c, "SELECT 1 FROM APPCOUPONS WHERE UPPER(CODE) = UPPER(?) AND RecID <> ?", code, id) != null) {
            throw new Fail("409", "Coupon [" + code + "] already exists.");
        }
        if (id == 0) {
            exec(c, "INSERT INTO APPCOUPONS (CO, CODE, DESCRIPTION, AMOUNT, FROMDATE, TODATE, DTOUSER) VALUES (?, ?, ?, ?, ?, ?, ?)",
                    r.p("co"), code, r.p("desc"), amount, r.p("from"), r.p("to"), r.p("usercode"));
            return ok("Coupon [" + code + "] added.");
        }
        if (exec(c, "UPDATE APPCOUPONS SET CODE = ?, DESCRIPTION = ?, AMOUNT = ?, FROMDATE = ?, TODATE = ?, DTOUSER = ? WHERE RecID = ?",
                code, r.p("desc"), amount, r.p("from"), r.p("to"), r.p("usercode"), id) == 0) {
            throw new Fail("404", "Coupon [" + id + "] not found.");
        }
        return ok("Coupon [" + code + "] saved.");
    }

    private Map<String, Object> departments(Request r) throws SQLException {
        String kw = r.p("keyword").trim();
        return paged(r, company(r), "SELECT CO, DEPTCODE, DESCRIPTION FROM STKDept WHERE (? = '' OR UPPER(DEPTCODE) LIKE ?"
                + " OR UPPER(DESCRIPTION) LIKE ?) ORDER BY DEPTCODE", kw, like(kw), like(kw));
    }

    private Map<String, Object> categories(Request r) throws SQLException {
        String kw = r.p("keyword").trim();
        String parent = r.p("parent");
        return paged(r, company(r), "SELECT CO, PROPNO, CODE, PARENT, DESCRIPTION FROM STKCategory WHERE (? = '' OR PROPNO = ?)"
                        + " AND (? = '' OR PARENT = ?) AND (? = '' OR UPPER(CODE) LIKE ? OR UPPER(DESCRIPTION) LIKE ?) ORDER BY CODE",
                r.p("no"), r.p("no"), parent, parent, kw, like(kw), like(kw));
    }

    private Map<String, Object> properties(Request r) throws SQLException {
        String kw = r.p("keyword").trim();
        return paged(r, company(r), "SELECT CO, PROPNO, PROPCODE, PROPDESCRIPTION FROM STKProperty WHERE (? = '' OR PROPNO = ?)"
                        + " AND (? = '' OR UPPER(PROPCODE) LIKE ? OR UPPER(PROPDESCRIPTION) LIKE ?) ORDER BY PROPCODE",
                r.p("propno"), r.p("propno"), kw, like(kw), like(kw));
    }

    /** saveAppImage (multipart, files in data_arr[]): the image of a department/category/property. */
    private Map<String, Object> saveAppImage(Request r) throws SQLException {
        Connection c = company(r);
        List<byte[]> files = r.files.getOrDefault("data_arr[]", new ArrayList<>());
        if (files.isEmpty()) throw new Fail("400", "No image received.");
        String folder = r.p("folder");
        String code = r.p("code");
        String subCode = r.p("subcode");
        exec(c, "DELETE FROM SysAppImage WHERE FOLDER = ? AND CODE = ? AND SUBCODE = ?", folder, code, subCode);
        exec(c, "INSERT INTO SysAppImage (CO, FOLDER, CODE, SUBCODE, DESCRIPTION, FILENAME, IMAGE) VALUES (?, ?, ?, ?, ?, ?, ?)",
                r.p("co"), folder, code, subCode, r.p("description"), folder + "_" + code + ".img", files.get(0));
        return ok("Image of " + folder + " [" + code + "] saved.");
    }

    private Map<String, Object> removeAppImage(Request r) throws SQLException {
        String sub = r.p("subcode");
        if (exec(company(r), "DELETE FROM SysAppImage WHERE FOLDER = ? AND CODE = ? AND (? = '' OR SUBCODE = ?)",
                r.p("folder"), r.p("code"), sub, sub) == 0) {
            throw new Fail("404", "No image of " + r.p("folder") + " [" + r.p("code") + "].");
        }
        return ok("Image removed.");
    }

    private Map<String, Object> banners(Request r) throws SQLException {
        String kw = r.p("keyword").trim();
        String app = r.p("app");
        return paged(r, company(r), "SELECT RecID, CO, APP, CODE, DESCRIPTION, FROMDATE, TODATE, FILENAME FROM SysAppBanner"
                        + " WHERE (? = '' OR APP = ?) AND (? = '' OR UPPER(DESCRIPTION) LIKE ?) ORDER BY RecID",
                app, app, kw, like(kw));
    }

    /**
     * saveAppBanner (multipart, image in data_arr[]): the app's banner of that code is changed (its
     * image only when one is sent), or added, which needs the image.
     */
    private Map<String, Object> saveBanner(Request r) throws SQLException {
        Connection c = company(r);
        List<byte[]> files = r.files.getOrDefault("data_arr[]", new ArrayList<>());
        String code = r.p("code").trim();
        if (code.isEmpty()) throw new Fail("400", "Banner code is missing.");
        Map<String, Object> old = row(c, "SELECT RecID FROM SysAppBanner WHERE APP = ? AND CODE = ?", r.p("app"), code);
        if (old == null) {
            if (files.isEmpty()) throw new Fail("400", "No banner image received.");
            exec(c, "INSERT INTO SysAppBanner (CO, APP, CODE, DESCRIPTION, FROMDATE, TODATE, FILENAME, IMAGE) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                    r.p("co"), r.p("app"), code, r.p("description"), r.p("from"), r.p("to"), "banner.img", files.get(0));
            return ok("Banner [" + code + "] added.");
        }
        exec(c, "UPDATE SysAppBanner SET DESCRIPTION = ?, FROMDATE = ?, TODATE = ? WHERE RecID = ?",
                r.p("description"), r.p("from"), r.p("to"), old.get("RecID"));
        if (!files.isEmpty()) exec(c, "UPDATE SysAppBanner SET IMAGE = ? WHERE RecID = ?", files.get(0), old.get("RecID"));
        return ok("Banner [" + code + "] saved.");
    }

    private Map<String, Object> promotions(Request r) throws SQLException {
        String kw = r.p("keyword").trim();
        String app = r.p("app");
        return paged(r, company(r), "SELECT RecID, CO, APP, PROMOTYPE AS PROMOTIONTYPE, PROMOTION, CPR_DESCRIPTION, VAR_DESCRIPTION FROM SysAppPromo"
                        + " WHERE (? = '' OR APP = ?) AND (? = '' OR UPPER(PROMOTION) LIKE ? OR UPPER(CPR_DESCRIPTION) LIKE ?"
                        + " OR UPPER(VAR_DESCRIPTION) LIKE ?) ORDER BY RecID",
                app, app, kw, like(kw), like(kw), like(kw));
    }

    private Map<String, Object> savePromotion(Request r) throws SQLException {
        Connection c = company(r);
        String type = r.p("promo_type").toUpperCase(Locale.ROOT);
        String no = r.p("promo_no");
        if (row(c, "SELECT 1 FROM SysAppPromo WHERE APP = ? AND PROMOTYPE = ? AND PROMOTION = ?", r.p("app"), type, no) != null) {
            throw new Fail("409", "Promotion [" + no + "] is already in the app.");
        }
        String description = "Promotion " + no;
        exec(c, "INSERT INTO SysAppPromo (CO, APP, PROMOTYPE, PROMOTION, CPR_DESCRIPTION, VAR_DESCRIPTION) VALUES (?, ?, ?, ?, ?, ?)",
                r.p("co"), r.p("app"), type, no, type.equals("CPR") ? description : "", type.equals("CPR") ? "" : description);
        return ok("Promotion [" + no + "] added.");
    }

    private Map<String, Object> blacklist(Request r) throws SQLException {
        String kw = r.p("keyword").trim();
        String app = r.p("app");
        return paged(r, company(r), "SELECT RecID, CO, APP, StockCode AS STOCKCODE, Description1 AS DESCRIPTION FROM APPStockBlacklist"
                        + " WHERE (? = '' OR APP = ?) AND (? = '' OR UPPER(StockCode) LIKE ? OR UPPER(Description1) LIKE ?) ORDER BY StockCode",
                app, app, kw, like(kw), like(kw));
    }

    private Map<String, Object> saveBlacklist(Request r) throws SQLException {
        Connection c = company(r);
        String stock = r.p("stockcode");
        Map<String, Object> item = row(c, "SELECT StockCode, Description1 FROM StkMaster WHERE UPPER(StockCode) = UPPER(?)", stock);
        if (item == null) throw new Fail("404", "Stock item [" + stock + "] not found.");
        if (row(c, "SELECT 1 FROM APPStockBlacklist WHERE APP = ? AND StockCode = ?", r.p("app"), s(item, "StockCode")) != null) {
            throw new Fail("409", "Stock item [" + stock + "] is already blacklisted.");
        }
        exec(c, "INSERT INTO APPStockBlacklist (CO, APP, StockCode, Description1) VALUES (?, ?, ?, ?)",
                r.p("co"), r.p("app"), s(item, "StockCode"), s(item, "Description1"));
        return ok("Stock item [" + s(item, "StockCode") + "] blacklisted.");
    }

    private Map<String, Object> appParams(Request r) throws SQLException {
        String kw = r.p("keyword").trim();
        String co = r.p("company");
        String mod = r.p("mod_code");
        return paged(r, company(r), "SELECT CO, MODCODE, paramNO AS PARAMNO, paramValue AS PARAMVALUE, DESCRIPTION FROM SysAppParam"
                        + " WHERE (? = '' OR CO = ?) AND (? = '' OR MODCODE = ?)"
                        + " AND (? = '' OR UPPER(DESCRIPTION) LIKE ? OR UPPER(paramValue) LIKE ?) ORDER BY MODCODE, paramNO",
                co, co, mod, mod, kw, like(kw), like(kw));
    }

    private Map<String, Object> saveAppParam(Request r) throws SQLException {
        Connection c = company(r);
        int no = toInt(r.p("paramno"));
        if (exec(c, "UPDATE SysAppParam SET paramValue = ? WHERE CO = ? AND MODCODE = ? AND paramNO = ?",
                r.p("value"), r.p("company"), r.p("mod"), no) == 0) {
            exec(c, "INSERT INTO SysAppParam (CO, MODCODE, paramNO, paramValue, DESCRIPTION) VALUES (?, ?, ?, ?, '')",
                    r.p("company"), r.p("mod"), no, r.p("value"));
        }
        return ok("Parameter " + r.p("mod") + "/" + no + " saved.");
    }

    private Map<String, Object> payGates(Request r) throws SQLException {
        String kw = r.p("keyword").trim();
        return paged(r, company(r), "SELECT CODE, NAME, NAME AS TITLE, APIID, VISIBLE, MODE FROM APPPayGate WHERE (? <> 'Y' OR VISIBLE = 'Y')"
                + " AND (? = '' OR UPPER(CODE) LIKE ? OR UPPER(NAME) LIKE ?) ORDER BY CODE", r.p("only_visible"), kw, like(kw), like(kw));
    }

    private Map<String, Object> payGateLogs(Request r) throws SQLException {
        String kw = r.p("keyword").trim();
        String code = r.p("paygate_code");
        String api = r.p("paygate_apiid");
        return paged(r, company(r), "SELECT l.*, 'PAY ' || TXTP || ' ' || DOCNO || ' ' || AMOUNT AS REQUEST, STATUS || ' ' || TRANS_ID AS RESPONSE,"
                        + " '/pay/' || PAYGATE_CODE || '/' || DOCNO AS REQUEST_URL, LOGDATE || ' ' || LOGTIME AS DTO"
                        + " FROM APPPayGateLog l WHERE (? = '' OR PAYGATE_CODE = ?) AND (? = '' OR APIID = ?)"
                        + " AND (? = '' OR DOCNO LIKE ? OR UPPER(STATUS) LIKE ? OR TRANS_ID LIKE ?) ORDER BY RecID DESC",
                code, code, api, api, kw, like(kw), like(kw), like(kw));
    }

    private Map<String, Object> widgets(Request r) throws SQLException {
        String kw = r.p("keyword").trim();
        String app = r.p("app");
        String page = r.p("page");
        return paged(r, company(r), "SELECT * FROM SysAppWidget WHERE (? = '' OR APP = ?) AND (? = '' OR PAGE = ?)"
                        + " AND (? <> 'Y' OR DISPLAY = 'Y') AND (? = '' OR UPPER(DESCRIPTION) LIKE ?) ORDER BY LINE",
                app, app, page, page, r.p("only_visible"), kw, like(kw));
    }

    private Map<String, Object> saveWidget(Request r) throws SQLException {
        Connection c = company(r);
        int id = toInt(r.p("id"));
        Object[] values = {r.p("app"), r.p("page"), toInt(r.p("line")), r.p("type"), r.p("desc"), r.p("display"),
                r.p("view_more"), r.p("layout"), r.p("param"), toInt(r.p("max_items"))};
        if (id == 0) {
            exec(c, "INSERT INTO SysAppWidget (APP, PAGE, LINE, TYPE, DESCRIPTION, DISPLAY, VIEW_MORE, LAYOUT, PARAM, MAX_ITEMS)"
                    + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", values);
            return ok("Widget [" + r.p("desc") + "] added.");
        }
        Object[] args = new Object[values.length + 1];
        System.arraycopy(values, 0, args, 0, values.length);
        args[values.length] = id;
        if (exec(c, "UPDATE SysAppWidget SET APP = ?, PAGE = ?, LINE = ?, TYPE = ?, DESCRIPTION = ?, DISPLAY = ?, VIEW_MORE = ?,"
                + " LAYOUT = ?, PARAM = ?, MAX_ITEMS = ? WHERE RECID = ?", args) == 0) {
            throw new Fail("404", "Widget [" + id + "] not found.");
        }
        return ok("Widget [" + r.p("desc") + "] saved.");
    }

    /** Moves widget recid to line, and the widget that held it (old_recid) to old_line. */
    private Map<String, Object> changeWidgetLine(Request r) throws SQLException {
        Connection c = company(r);
        if (exec(c, "UPDATE SysAppWidget SET LINE = ? WHERE RECID = ?", toInt(r.p("line")), toInt(r.p("recid"))) == 0) {
            throw new Fail("404", "Widget [" + r.p("recid") + "] not found.");
        }
        exec(c, "UPDATE SysAppWidget SET LINE = ? WHERE RECID = ?", toInt(r.p("old_line")), toInt(r.p("old_recid")));
        return ok("Widget lines changed.");
    }

    private Map<String, Object> fcmProjects(Request r) throws SQLException {
        String kw = r.p("keyword").trim();
        String co = r.p("company");
        return paged(r, company(r), "SELECT * FROM APPFCMProjects WHERE (? = '' OR CO = ?) AND (? = '' OR ISCLIENT = ?)"
                        + " AND (? = '' OR UPPER(ProjectID) LIKE ? OR UPPER(NAME) LIKE ?) ORDER BY ProjectID",
                co, co, r.p("isclient"), r.p("isclient"), kw, like(kw), like(kw));
    }

    private Map<String, Object> fcmTokens(Request r) throws SQLException {
        String kw = r.p("keyword").trim();
        String co = r.p("company");
        String project = r.p("projectid");
        String last = r.p("lastuser");
        return paged(r, company(r), "SELECT * FROM APPFCMTokens WHERE (? = '' OR CO = ?) AND (? = '' OR ProjectID = ?)"
                        + " AND (? = '' OR LASTUSER = ?) AND (? = '' OR UPPER(DEVICEUSER) LIKE ? OR UPPER(TOKEN) LIKE ?) ORDER BY RecID",
                co, co, project, project, last, last, kw, like(kw), like(kw));
    }

    /** Records the notification; with no devices[] (or only empty ones) it goes to every token of the project. */
    private Map<String, Object> pushNotification(Request r) throws SQLException {
        Connection c = company(r);
        String project = r.p("fcm_project");
        if (row(c, "SELECT 1 FROM APPFCMProjects WHERE ProjectID = ?", project) == null) {
            throw new Fail("404", "FCM project [" + project + "] not found.");
        }
        if (r.p("title").isEmpty()) throw new Fail("400", "Notification title is missing.");
        List<String> devices = new ArrayList<>(r.all("devices[]"));
        devices.removeIf(String::isEmpty);
        if (devices.isEmpty()) {
            for (Map<String, Object> t : rows(c, "SELECT TOKEN FROM APPFCMTokens WHERE ProjectID = ?", project)) devices.add(s(t, "TOKEN"));
        }
        exec(c, "INSERT INTO APPPushNotifications (CO, ProjectID, TITLE, BODY, NOTI_ACTION, DOCNO, TXTP, PARAM1, PARAM2, PARAM3,"
                        + " PARAM4, PARAM5, DEVICES, DEVICECOUNT, SENTBY, SENTDATE, SENTTIME) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                r.p("co"), project, r.p("title"), r.p("body"), r.p("noti_action"), r.p("docno"), r.p("txtp"), r.p("noti_param1"),
                r.p("noti_param2"), r.p("noti_param3"), r.p("noti_param4"), r.p("noti_param5"), String.join(",", devices),
                devices.size(), r.p("usercode"), today(), nowTime());
        return ok("Notification sent to " + devices.size() + " device(s).");
    }

    // ------------------------------------------------------------------ GenChat

    private static void checkBearer(Request r) {
        if (!r.header("authorization").startsWith("Bearer ") || r.header("authorization").length() <= 7) {
            throw new Fail("401", "Missing chat API token.");
        }
    }

    private Map<String, Object> openTicket(Connection d, String ticket) throws SQLException {
        Map<String, Object> t = row(d, "SELECT * FROM ChatTickets WHERE TICKET = ?", ticket);
        if (t == null) throw new Fail("404", "Chat ticket [" + ticket + "] not found.");
        if (!"O".equals(s(t, "STATUS"))) throw new Fail("410", "Chat ticket [" + ticket + "] is closed.");
        return t;
    }

    private static Map<String, Object> ticketReply(String message, String ticket) {
        Map<String, Object> m = ok(message);
        m.put("TICKET", ticket);
        return m;
    }

    private Map<String, Object> chatOpen(Request r) throws SQLException {
        checkBearer(r);
        if (r.p("cell").isEmpty()) throw new Fail("400", "Cell number is missing.");
        Connection d = directory();
        int n = ((Number) row(d, "SELECT COUNT(*) AS N FROM ChatTickets").get("N")).intValue() + 1;
        String ticket = String.format(Locale.ROOT, "T%06d", n);
        exec(d, "INSERT INTO ChatTickets (TICKET, CODE, CELL, NAME, TYPE, CO, STATUS, OPENED, CLOSED) VALUES (?, ?, ?, ?, ?, ?, 'O', ?, 0)",
                ticket, r.p("code"), r.p("cell"), r.p("name"), r.p("type"), r.p("co"), System.currentTimeMillis() / 1000);
        return ticketReply("Chat ticket opened.", ticket);
    }

    private Map<String, Object> chatEnd(Request r) throws SQLException {
        checkBearer(r);
        Connection d = directory();
        String ticket = r.p("ticket");
        openTicket(d, ticket);
        exec(d, "UPDATE ChatTickets SET STATUS = 'C', CLOSED = ? WHERE TICKET = ?", System.currentTimeMillis() / 1000, ticket);
        return ticketReply("Chat ticket closed.", ticket);
    }

    /** GenChat_SendFile: multipart with the file in part "file". */
    private Map<String, Object> chatFile(Request r) throws SQLException {
        checkBearer(r);
        Connection d = directory();
        String ticket = r.p("ticket");
        openTicket(d, ticket);
        List<byte[]> files = r.files.getOrDefault("file", new ArrayList<>());
        if (files.isEmpty()) throw new Fail("400", "No file received.");
        exec(d, "INSERT INTO ChatMessages (TICKET, CODE, MSG_FROM, MSG_TYPE, MSG_TEXT, FILE_DATA, FILE_TYPE, TIMESTAMP) VALUES (?, ?, ?, 'file', ?, ?, ?, ?)",
                ticket, r.p("code"), r.p("from"), "[file " + files.get(0).length + " bytes]", files.get(0), r.p("type"),
                System.currentTimeMillis() / 1000);
        return ticketReply("File sent.", ticket);
    }

    /** GenChat_SendMessage: the webhook body {contact_ticket, contact_code, date, message{...}}. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> chatMessage(Request r) throws SQLException {
        checkBearer(r);
        Connection d = directory();
        String ticket = String.valueOf(r.body.getOrDefault("contact_ticket", ""));
        openTicket(d, ticket);
        Object msg = r.body.get("message");
        Map<String, Object> message = msg instanceof Map ? (Map<String, Object>) msg : new HashMap<>();
        String text = String.valueOf(message.getOrDefault("message_body", ""));
        if (text.isEmpty()) throw new Fail("400", "Empty message.");
        long time = toDecimal(String.valueOf(r.body.getOrDefault("date", "0"))).longValue();
        if (time <= 0) time = System.currentTimeMillis() / 1000;
        String code = String.valueOf(r.body.getOrDefault("contact_code", ""));
        exec(d, "INSERT INTO ChatMessages (TICKET, CODE, MSG_FROM, MSG_TYPE, MSG_TEXT, TIMESTAMP) VALUES (?, ?, ?, ?, ?, ?)",
                ticket, code, code, String.valueOf(message.getOrDefault("message_type", "text")), text, time);
        return ticketReply("Message sent.", ticket);
    }

    /** Get_GenChat_Chats: the ticket's messages after last_id / from last_time, as CHATS. */
    private Map<String, Object> chats(Request r) throws SQLException {
        checkBearer(r);
        Connection d = directory();
        String ticket = r.p("ticket");
        String kw = r.p("keyword").trim();
        if (row(d, "SELECT 1 FROM ChatTickets WHERE TICKET = ?", ticket) == null) {
            throw new Fail("404", "Chat ticket [" + ticket + "] not found.");
        }
        List<Map<String, Object>> chats = rows(d, "SELECT ID, TICKET, CODE, MSG_FROM AS \"FROM\", MSG_TYPE, MSG_TEXT, TIMESTAMP"
                        + " FROM ChatMessages WHERE TICKET = ? AND ID > ? AND TIMESTAMP >= ? AND (? = '' OR UPPER(MSG_TEXT) LIKE ?) ORDER BY ID",
                ticket, toInt(r.p("last_id")), toDecimal(r.p("last_time")).longValue(), kw, like(kw));
        Map<String, Object> m = ok(chats.size() + " message(s).");
        m.put("CHATS", chats);
        return m;
    }
}
