/*
 * Local SQLite store built on db_core, mapping the app's model objects to table rows and back.
 * Each model type has a cv_ helper that builds a ContentValues row and, for some, a read_ helper
 * that rebuilds the model through the typed getters S, I, L, F, D and B, which turn a missing or
 * NULL column into "", 0 or false. Writes go through four paths: clearTable, insertAll in one
 * transaction, insertRow, and upsert, which updates first and inserts only when nothing matched.
 * Many cv_ helpers take company and branch from the static GLOBAL_SESSION.ACCOUNT_COMPANY and
 * ACCOUNT_BRANCH rather than from the model, so those fields must be set before any create or
 * update call that uses them.
 */
package com.solrinix.genesis_core.control;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.solrinix.genesis_core.model.*;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.function.Function;
import java.util.Locale;

/**
 * The app's local database (GLOBAL_SESSION.myDB). db_core creates the tables; the methods here
 * read and write them, each model field going to the table column of the same meaning. All
 * values go in as parameters (ContentValues / selection arguments).
 */
public class LiteDB extends db_core {

    /**
     * Hands the context to db_core, which owns the database this class reads and writes through
     * getReadableDatabase and getWritableDatabase.
     */
    public LiteDB(Context context) {
        super(context);
    }

    //**********************************************************************************************
    // Helpers
    private static String DTO() {
        // A new SimpleDateFormat is built on every call because the class keeps per-instance state
        // and is not thread-safe. Locale.US keeps the digits ASCII on any device, and the
        // zero-padded year-first pattern makes text order match time order.
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * Date half of the DTO pattern; cv_AppProfile stores it in a column of its own next to
     * DTOTIME.
     */
    private static String DTODATE() {
        return new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(new Date());
    }

    /**
     * Time half of the DTO pattern, in 24-hour form, so text order within one day matches time
     * order.
     */
    private static String DTOTIME() {
        return new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * getColumnIndex gives -1 when the cursor has no such column, so an absent column and a NULL
     * value both come back as "". A caller never gets null and cannot tell the two cases apart.
     */
    private static String S(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        if (i < 0 || c.isNull(i)) {
            return "";
        }
        return c.getString(i);
    }

    /**
     * Same rule as S with 0 as the default, so a stored 0 and a missing value read the same.
     */
    private static int I(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        if (i < 0 || c.isNull(i)) {
            return 0;
        }
        return c.getInt(i);
    }

    /**
     * Long variant of I; a missing or NULL column gives 0.
     */
    private static long L(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        if (i < 0 || c.isNull(i)) {
            return 0;
        }
        return c.getLong(i);
    }

    /**
     * Float variant; read_SysPrintTemplate uses it for the X and Y measures, and a missing or NULL
     * column gives 0f.
     */
    private static float F(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        if (i < 0 || c.isNull(i)) {
            return 0f;
        }
        return c.getFloat(i);
    }

    /**
     * Double variant; a missing or NULL column gives 0d.
     */
    private static double D(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        if (i < 0 || c.isNull(i)) {
            return 0d;
        }
        return c.getDouble(i);
    }

    /**
     * Reads the column as text through S, so NULL or missing is "" and gives false. "Y" or "y",
     * "1", and "true" in any case give true, and everything else gives false. For example "N"
     * gives false and "TRUE" gives true.
     */
    private static boolean B(Cursor c, String column) {
        String v = S(c, column);
        return v.equalsIgnoreCase("Y") || v.equals("1") || v.equalsIgnoreCase("true");
    }

    /**
     * Write side of B: booleans are stored as "Y" or "N", both of which B reads back correctly.
     */
    private static String YN(boolean value) {
        return value ? "Y" : "N";
    }

    /**
     * Android throws when a selection argument is null, so every key passed as a bind argument
     * goes through NN. A null key therefore matches rows stored with "", not rows whose column is
     * NULL.
     */
    private static String NN(String value) {
        return value == null ? "" : value;
    }

    /**
     * A null where clause deletes every row of the table, with no company or branch filter.
     */
    private void clearTable(String table) {
        getWritableDatabase().delete(table, null, null);
    }

    /** Inserts every row in one transaction; false if any insert failed. */
    private boolean insertAll(String table, List<ContentValues> rows) {
        // All inserts share one transaction, so a large list is written in a single commit rather
        // than one per row.
        SQLiteDatabase db = getWritableDatabase();
        boolean ok = true;
        // db.insert reports a failed row with -1 instead of throwing, so the loop continues and
        // the transaction still commits. A false result therefore does not mean nothing was
        // written; the rows that succeeded stay. An exception thrown mid-loop skips
        // setTransactionSuccessful, and endTransaction then rolls back every row.
        db.beginTransaction();
        try {
            for (ContentValues row : rows) {
                // "_recid" is the null column hack: when a row has no values, SQLite is given NULL
                // for _recid so the insert is still valid.
                if (db.insert(table, "_recid", row) == -1) {
                    ok = false;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return ok;
    }

    /** Inserts the row of each item of the list (a null list or item is skipped). */
    private <T> boolean insertAll(String table, List<T> list, Function<T, ContentValues> toRow) {
        // Conversion happens before the transaction opens. A null or empty list yields no rows, so
        // the inner insertAll writes nothing and returns true.
        List<ContentValues> rows = new ArrayList<>();
        if (list != null) {
            for (T m : list) {
                if (m != null) {
                    rows.add(toRow.apply(m));
                }
            }
        }
        return insertAll(table, rows);
    }

    /**
     * A single insert with no transaction of its own; true unless the insert returned -1.
     */
    private boolean insertRow(String table, ContentValues row) {
        return getWritableDatabase().insert(table, "_recid", row) != -1;
    }

    /** Updates the rows matching where/args, or inserts the row when none matches. */
    private boolean upsert(String table, ContentValues row, String where, String[] args) {
        // Update and possible insert run in one transaction so both steps commit together. When
        // several rows match, all of them are overwritten. For example, saving a profile whose
        // AppID and ServerCode already exist updates that row, n is 1, and no insert follows.
        SQLiteDatabase db = getWritableDatabase();
        boolean ok;
        db.beginTransaction();
        try {
            int n = db.update(table, row, where, args);
            // Short-circuit: the insert runs only when n is 0, and the result is true if either
            // step wrote a row.
            ok = n > 0 || db.insert(table, "_recid", row) != -1;
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return ok;
    }

    //**********************************************************************************************
    // Settings (_code -> _value)
    public void updateSetting(int code, String value) {
        // CONFLICT_REPLACE deletes a conflicting row and inserts this one, but a conflict only
        // arises from a constraint in the table definition in db_core. Each write also restamps
        // _DTO with the current time.
        ContentValues cv = new ContentValues();
        cv.put("_code", code);
        cv.put("_value", value);
        cv.put("_DTO", DTO());
        getWritableDatabase().insertWithOnConflict("Settings", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void clearSettings() {
        clearTable("Settings");
    }

    /**
     * The query sorts by code, but a HashMap keeps no order. When codes repeat, the row read last
     * wins. A NULL value is stored as "".
     */
    public HashMap<Integer, String> getSettings() {
        HashMap<Integer, String> settings = new HashMap<>();
        try (Cursor c = getReadableDatabase().query("Settings", new String[]{"_code", "_value"},
                null, null, null, null, "_code")) {
            while (c.moveToNext()) {
                settings.put(c.getInt(0), c.isNull(1) ? "" : c.getString(1));
            }
        }
        return settings;
    }

    //**********************************************************************************************
    // Profiles (AppProfile), one row per AppID + ServerCode
    private static ContentValues cv_AppProfile(AppProfile p) {
        // The date, time, user and device columns are stamped here on every write, but
        // read_AppProfile does not return the date and time.
        ContentValues cv = new ContentValues();
        cv.put("COLUMN_AppID", p.AppID);
        cv.put("COLUMN_SERVERCODE", p.ServerCode);
        cv.put("_ACCOUNT", p.Account);
        cv.put("COLUMN_ServerProtocol", p.ServerProtocol);
        cv.put("COLUMN_CompanyName", p.Name);
        cv.put("COLUMN_ServerHost", p.ServerHost);
        cv.put("COLUMN_PRI_DB_HOST", p.Primary_DB_HOST);
        cv.put("COLUMN_PRI_DB_PORT", p.Primary_DB_PORT);
        cv.put("COLUMN_PRI_DB_USER", p.Primary_DB_USER);
        cv.put("COLUMN_PRI_DB_PWD", p.Primary_DB_PWD);
        cv.put("COLUMN_PRI_DB_NAME", p.Primary_DB_NAME);
        cv.put("_DTODATE", DTODATE());
        cv.put("_DTOTIME", DTOTIME());
        cv.put("_DTOUSER", p.DTOUSER);
        cv.put("_DTOMACID", p.DTOMACID);
        return cv;
    }

    /**
     * Any column missing from the cursor leaves its field as "" through S, so a profile from an
     * older table layout still loads.
     */
    private static AppProfile read_AppProfile(Cursor c) {
        AppProfile p = new AppProfile();
        p.AppID = S(c, "COLUMN_AppID");
        p.ServerCode = S(c, "COLUMN_SERVERCODE");
        p.Account = S(c, "_ACCOUNT");
        p.ServerProtocol = S(c, "COLUMN_ServerProtocol");
        p.Name = S(c, "COLUMN_CompanyName");
        p.ServerHost = S(c, "COLUMN_ServerHost");
        p.Primary_DB_HOST = S(c, "COLUMN_PRI_DB_HOST");
        p.Primary_DB_PORT = S(c, "COLUMN_PRI_DB_PORT");
        p.Primary_DB_USER = S(c, "COLUMN_PRI_DB_USER");
        p.Primary_DB_PWD = S(c, "COLUMN_PRI_DB_PWD");
        p.Primary_DB_NAME = S(c, "COLUMN_PRI_DB_NAME");
        p.DTOUSER = S(c, "_DTOUSER");
        p.DTOMACID = S(c, "_DTOMACID");
        return p;
    }

    /** Inserts the profile, or updates the row with the same AppID and ServerCode. */
    public boolean updateAppProfile(AppProfile profile) {
        // A null profile is refused with false before any key is built from it.
        if (profile == null) {
            return false;
        }
        // AppID plus ServerCode is the row key. upsert overwrites every column of the matching
        // row, including the fresh date and time stamps.
        return upsert("Profiles", cv_AppProfile(profile), "COLUMN_AppID=? AND COLUMN_SERVERCODE=?",
                new String[]{NN(profile.AppID), NN(profile.ServerCode)});
    }

    /** The profile of this app and server code, or null. */
    public AppProfile getAppProfile(String appId, String serverCode) {
        // Ordering by _recid DESC with limit 1 returns the newest row if the key was ever stored
        // twice.
        try (Cursor c = getReadableDatabase().query("Profiles", null, "COLUMN_AppID=? AND COLUMN_SERVERCODE=?",
                new String[]{NN(appId), NN(serverCode)}, null, null, "_recid DESC", "1")) {
            if (c.moveToFirst()) {
                return read_AppProfile(c);
            }
        }
        return null;
    }

    /** Every profile of this app, oldest first. */
    public List<AppProfile> getAppProfiles(String appId) {
        List<AppProfile> list = new ArrayList<>();
        // Ascending _recid puts rows in insert order. An unknown app gives an empty list, not
        // null.
        try (Cursor c = getReadableDatabase().query("Profiles", null, "COLUMN_AppID=?",
                new String[]{NN(appId)}, null, null, "_recid")) {
            while (c.moveToNext()) {
                list.add(read_AppProfile(c));
            }
        }
        return list;
    }

    public void deleteAppProfile(String appId, String serverCode) {
        // Deletes every row with this key, duplicates included.
        getWritableDatabase().delete("Profiles", "COLUMN_AppID=? AND COLUMN_SERVERCODE=?",
                new String[]{NN(appId), NN(serverCode)});
    }

    //**********************************************************************************************
    // LOCAL_TRIGGER
    /** Every LOCAL_TRIGGER row, newest first, as column name -> value ("" for NULL). */
    public List<HashMap<String, String>> getTriggers() {
        // Every column of LOCAL_TRIGGER is copied by name with getString, so numeric columns come
        // back as their text form. The result is an empty list when the table has no rows.
        List<HashMap<String, String>> rows = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query("LOCAL_TRIGGER", null, null, null, null, null, "_recid DESC")) {
            String[] names = c.getColumnNames();
            while (c.moveToNext()) {
                HashMap<String, String> row = new HashMap<>();
                for (int i = 0; i < names.length; i++) {
                    row.put(names[i], c.isNull(i) ? "" : c.getString(i));
                }
                rows.add(row);
            }
        }
        return rows;
    }

    //**********************************************************************************************
    // TEMPLATE_PRINTS (SysPrintTemplate)
    private static ContentValues cv_SysPrintTemplate(SysPrintTemplate t) {
        // IsSystem is stored as "Y" or "N" through YN, and the body text goes into _TextBody. _DTO
        // records the time of each write.
        ContentValues cv = new ContentValues();
        cv.put("_code", t.CODE);
        cv.put("COLUMN_TYPE", t.TYPE);
        cv.put("COLUMN_DENSITY", t.DENSITY);
        cv.put("COLUMN_X", t.CM_X);
        cv.put("COLUMN_Y", t.CM_Y);
        cv.put("COLUMN_DESCRIPTION", t.DESCRIPTION);
        cv.put("COLUMN_IS_SYSTEM", YN(t.IsSystem));
        cv.put("_TextBody", t.BODY);
        cv.put("_DTO", DTO());
        return cv;
    }

    /**
     * CM_X and CM_Y come back as floats through F, and a missing or NULL measure reads as 0f.
     */
    private static SysPrintTemplate read_SysPrintTemplate(Cursor c) {
        SysPrintTemplate t = new SysPrintTemplate();
        t.CODE = S(c, "_code");
        t.TYPE = S(c, "COLUMN_TYPE");
        t.DENSITY = S(c, "COLUMN_DENSITY");
        t.CM_X = F(c, "COLUMN_X");
        t.CM_Y = F(c, "COLUMN_Y");
        t.DESCRIPTION = S(c, "COLUMN_DESCRIPTION");
        t.IsSystem = B(c, "COLUMN_IS_SYSTEM");
        t.BODY = S(c, "_TextBody");
        return t;
    }

    /** The templates of this type, by code. */
    public List<SysPrintTemplate> getSysPrintTemplates(String type) {
        // Sorted by _code as text, so a code of "10" comes before "9".
        List<SysPrintTemplate> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query("TEMPLATE_PRINTS", null, "COLUMN_TYPE=?",
                new String[]{NN(type)}, null, null, "_code")) {
            while (c.moveToNext()) {
                list.add(read_SysPrintTemplate(c));
            }
        }
        return list;
    }

    /** The template with this code, or null. */
    public SysPrintTemplate getSysPrintTemplate(String code) {
        // Ascending _recid with limit 1 returns the earliest stored row for a repeated code,
        // unlike the profile and SYSBRSHARE lookups, which take the newest.
        try (Cursor c = getReadableDatabase().query("TEMPLATE_PRINTS", null, "_code=?",
                new String[]{NN(code)}, null, null, "_recid", "1")) {
            if (c.moveToFirst()) {
                return read_SysPrintTemplate(c);
            }
        }
        return null;
    }

    /** Inserts the template, or updates the one with the same code. */
    public boolean updateSysPrintTemplate(SysPrintTemplate template) {
        // A null template is refused before its code is read.
        if (template == null) {
            return false;
        }
        // The code alone is the key, so templates of different types that share a code update one
        // another.
        return upsert("TEMPLATE_PRINTS", cv_SysPrintTemplate(template), "_code=?", new String[]{NN(template.CODE)});
    }

    /**
     * Deletes every template with this code, of any type.
     */
    public void deleteSysPrintTemplate(String code) {
        getWritableDatabase().delete("TEMPLATE_PRINTS", "_code=?", new String[]{NN(code)});
    }

    //**********************************************************************************************
    // SysParam (SysParameter): MODCODE is the parameter set (CO, BR, MOD, USER, VIP, USER_TIL, DEB)
    private static ContentValues cv_SysParameter(SysParameter p) {
        // The same five columns serve as both data and key; paramNO is stored through the numeric
        // put overload.
        ContentValues cv = new ContentValues();
        cv.put("_co", p.CO);
        cv.put("_branch", p.Branch);
        cv.put("_paramNO", p.paramNO);
        cv.put("_modcode", p.MODCODE);
        cv.put("_paramValue", p.paramValue);
        return cv;
    }

    /**
     * Removes the parameters of every company, branch and set.
     */
    public void clearSysParameter() {
        clearTable("SysParam");
    }

    /**
     * params must not be null, because the loop would throw on it; null items are skipped instead.
     */
    public void createSysParameter(List<SysParameter> params) {
        List<ContentValues> rows = new ArrayList<>();
        for (SysParameter p : params) {
            if (p != null) {
                rows.add(cv_SysParameter(p));
            }
        }
        // The result of insertAll is dropped, so a caller cannot tell whether any row failed.
        insertAll("SysParam", rows);
    }

    /** Inserts the parameter, or updates the one with the same set, number, company and branch. */
    public void updateSysParameter(SysParameter p) {
        // p must not be null. The number is bound as text through String.valueOf, and the key also
        // includes company and branch, so the same number in another branch is a separate row.
        upsert("SysParam", cv_SysParameter(p), "_modcode=? AND _paramNO=? AND _co=? AND _branch=?",
                new String[]{NN(p.MODCODE), String.valueOf(p.paramNO), NN(p.CO), NN(p.Branch)});
    }

    /** Parameter number -> value of one parameter set (the MODCODE it was stored with). */
    public SparseArray<String> getSysParameters(String type) {
        // Keyed by parameter number, with rows read in insert order, so when a number repeats the
        // later row replaces the earlier in the map. For example, rows for 5 holding "A" and then
        // "B" leave 5 mapped to "B". Company and branch are not filtered here.
        SparseArray<String> map = new SparseArray<>();
        try (Cursor c = getReadableDatabase().query("SysParam", new String[]{"_paramNO", "_paramValue"},
                "_modcode=?", new String[]{NN(type)}, null, null, "_recid")) {
            while (c.moveToNext()) {
                map.put(c.getInt(0), c.isNull(1) ? "" : c.getString(1));
            }
        }
        return map;
    }

    //**********************************************************************************************
    // SysAccess: ModCode is the access set (MOD, TIL, SYS)
    private static ContentValues cv_SysAccess(SysAccess a) {
        // Mirrors cv_SysParameter for access options: number, company, branch, set, and option.
        ContentValues cv = new ContentValues();
        cv.put("_accessNO", a.AccessNo);
        cv.put("_co", a.CO);
        cv.put("_branch", a.Branch);
        cv.put("_modcode", a.ModCode);
        cv.put("_accessOption", a.Option);
        return cv;
    }

    /**
     * Removes the access options of every company, branch and set.
     */
    public void clearSysAccess() {
        clearTable("SysAccess");
    }

    /**
     * access must not be null; null items are skipped, and insert failures are not reported.
     */
    public void createSysAccess(List<SysAccess> access) {
        List<ContentValues> rows = new ArrayList<>();
        for (SysAccess a : access) {
            if (a != null) {
                rows.add(cv_SysAccess(a));
            }
        }
        insertAll("SysAccess", rows);
    }

    /** Inserts the access option, or updates the one with the same set, number, company and branch. */
    public void updateSysAccess(SysAccess a) {
        // a must not be null. The key is set, number, company and branch, with the number bound as
        // text.
        upsert("SysAccess", cv_SysAccess(a), "_modcode=? AND _accessNO=? AND _co=? AND _branch=?",
                new String[]{NN(a.ModCode), String.valueOf(a.AccessNo), NN(a.CO), NN(a.Branch)});
    }

    /** Access number -> option of one access set (the ModCode it was stored with). */
    public SparseArray<String> getSysAccess(String type) {
        // Same rule as getSysParameters: in insert order, a repeated access number keeps the later
        // option, and company and branch are not filtered.
        SparseArray<String> map = new SparseArray<>();
        try (Cursor c = getReadableDatabase().query("SysAccess", new String[]{"_accessNO", "_accessOption"},
                "_modcode=?", new String[]{NN(type)}, null, null, "_recid")) {
            while (c.moveToNext()) {
                map.put(c.getInt(0), c.isNull(1) ? "" : c.getString(1));
            }
        }
        return map;
    }

    //**********************************************************************************************
    // AppParam (AppParameter)
    public void clearAppParameter() {
        // Removes every row of AppParam.
        clearTable("AppParam");
    }

    /**
     * Builds the same column set as cv_SysParameter inline. params must not be null, and the
     * insertAll result is not returned.
     */
    public void createAppParameter(List<AppParameter> params) {
        List<ContentValues> rows = new ArrayList<>();
        for (AppParameter p : params) {
            if (p != null) {
                ContentValues cv = new ContentValues();
                cv.put("_co", p.CO);
                cv.put("_branch", p.Branch);
                cv.put("_paramNO", p.paramNO);
                cv.put("_modcode", p.MODCODE);
                cv.put("_paramValue", p.paramValue);
                rows.add(cv);
            }
        }
        insertAll("AppParam", rows);
    }

    //**********************************************************************************************
    // SYSBRSHARE
    private static ContentValues cv_SYSBRSHARE(SYSBRSHARE s) {
        // The six share columns are copied as they stand, and _DTO records the write time.
        ContentValues cv = new ContentValues();
        cv.put("_co", s.CO);
        cv.put("_branch", s.BRANCH);
        cv.put("COLUMN_SHSTK", s.SHSTK);
        cv.put("COLUMN_SHCRD", s.SHCRD);
        cv.put("COLUMN_SHDEB", s.SHDEB);
        cv.put("COLUMN_SHGLG", s.SHGLG);
        cv.put("COLUMN_SHPUR", s.SHPUR);
        cv.put("COLUMN_SHVIP", s.SHVIP);
        cv.put("_DTO", DTO());
        return cv;
    }

    /**
     * Removes the share rows of every company and branch.
     */
    public void clearSYSBRSHARE() {
        clearTable("SYSBRSHARE");
    }

    /**
     * shares must not be null; null items are skipped and the insert result is dropped.
     */
    public void createSYSBRSHARES(List<SYSBRSHARE> shares) {
        List<ContentValues> rows = new ArrayList<>();
        for (SYSBRSHARE s : shares) {
            if (s != null) {
                rows.add(cv_SYSBRSHARE(s));
            }
        }
        insertAll("SYSBRSHARE", rows);
    }

    /** The shared-branch row of this company and branch, or null. */
    public SYSBRSHARE getSYSBRSHARE(String co, String branch) {
        // Newest row for the pair by _recid, or null when none exists. _DTO is not read back.
        try (Cursor c = getReadableDatabase().query("SYSBRSHARE", null, "_co=? AND _branch=?",
                new String[]{NN(co), NN(branch)}, null, null, "_recid DESC", "1")) {
            if (c.moveToFirst()) {
                SYSBRSHARE s = new SYSBRSHARE();
                s.CO = S(c, "_co");
                s.BRANCH = S(c, "_branch");
                s.SHSTK = S(c, "COLUMN_SHSTK");
                s.SHCRD = S(c, "COLUMN_SHCRD");
                s.SHDEB = S(c, "COLUMN_SHDEB");
                s.SHGLG = S(c, "COLUMN_SHGLG");
                s.SHPUR = S(c, "COLUMN_SHPUR");
                s.SHVIP = S(c, "COLUMN_SHVIP");
                return s;
            }
        }
        return null;
    }

    //**********************************************************************************************
    // SysNumbers
    /** The local counter of this document type; Number 0 when there is none yet. */
    public SysNumbers getNumber(String txtp, String modCode, String co, String branch) {
        // The key fields are filled in, with nulls turned into "", before the query runs. A
        // missing counter therefore still returns a complete object with Number 0 and FieldCode
        // "", never null. For example, a first call gives Number 0; the caller can set 1 and pass
        // the object to updateNumber, which inserts it.
        SysNumbers n = new SysNumbers();
        n.TxTp = NN(txtp);
        n.ModCode = NN(modCode);
        n.CO = NN(co);
        n.Branch = NN(branch);
        n.FieldCode = "";
        n.Number = 0;
        // When the key repeats, the newest row by _recid supplies the counter.
        try (Cursor c = getReadableDatabase().query("SysNumbers", null, "_TXTP=? AND _modcode=? AND _co=? AND _branch=?",
                new String[]{n.TxTp, n.ModCode, n.CO, n.Branch}, null, null, "_recid DESC", "1")) {
            if (c.moveToFirst()) {
                n.FieldCode = S(c, "_FieldCode");
                // Read as an int through I, so a NULL count reads as 0.
                n.Number = I(c, "_number");
            }
        }
        return n;
    }

    /** Inserts the counter, or updates the one with the same type, module, company and branch. */
    public void updateNumber(SysNumbers n) {
        // Same four key columns as getNumber's query, so an object from getNumber round-trips to
        // the row it came from.
        ContentValues cv = new ContentValues();
        cv.put("_modcode", n.ModCode);
        cv.put("_TXTP", n.TxTp);
        cv.put("_co", n.CO);
        cv.put("_branch", n.Branch);
        cv.put("_FieldCode", n.FieldCode);
        cv.put("_number", n.Number);
        upsert("SysNumbers", cv, "_TXTP=? AND _modcode=? AND _co=? AND _branch=?",
                new String[]{NN(n.TxTp), NN(n.ModCode), NN(n.CO), NN(n.Branch)});
    }

    //**********************************************************************************************
    // SysWH (SYSWH)
    private static ContentValues cv_SYSWH(SYSWH m) {
        // The row carries no column values, so every insert relies on the _recid null column to be
        // valid.
        ContentValues cv = new ContentValues();
        return cv;
    }

    /**
     * Removes every row of SysWH.
     */
    public void clearWH() {
        clearTable("SysWH");
    }

    /**
     * One row per non-null item, all in one transaction; true when no insert failed.
     */
    public boolean createWH(List<SYSWH> list) {
        return insertAll("SysWH", list, LiteDB::cv_SYSWH);
    }

    /**
     * A null model is refused with false.
     */
    public boolean updateWH(SYSWH m) {
        if (m == null) {
            return false;
        }
        // The model carries none of the key columns (_code), so the row is added.
        return insertRow("SysWH", cv_SYSWH(m));
    }

    //**********************************************************************************************
    // SysSalesRep (SysSalesRep)
    private static ContentValues cv_SysSalesRep(SysSalesRep m) {
        // Company and branch come from GLOBAL_SESSION, not from the rep, so reps loaded under one
        // session account are stamped with that account.
        ContentValues cv = new ContentValues();
        cv.put("_code", m.RepCode);
        cv.put("_name", m.RepName);
        cv.put("_co", GLOBAL_SESSION.ACCOUNT_COMPANY);
        cv.put("_branch", GLOBAL_SESSION.ACCOUNT_BRANCH);
        return cv;
    }

    /**
     * Removes the reps of every company and branch.
     */
    public void clearSalesReps() {
        clearTable("SysSalesRep");
    }

    /**
     * Each rep is stamped with the current session company and branch.
     */
    public boolean createSalesReps(List<SysSalesRep> list) {
        return insertAll("SysSalesRep", list, LiteDB::cv_SysSalesRep);
    }

    /**
     * A null rep is refused with false.
     */
    public boolean updateSalesReps(SysSalesRep m) {
        if (m == null) {
            return false;
        }
        // The key uses the same session values cv_SysSalesRep writes, so an update finds the row
        // created under the same session.
        return upsert("SysSalesRep", cv_SysSalesRep(m), "_co=? AND _branch=? AND _code=?",
                new String[]{NN(GLOBAL_SESSION.ACCOUNT_COMPANY), NN(GLOBAL_SESSION.ACCOUNT_BRANCH), NN(m.RepCode)});
    }

    //**********************************************************************************************
    // SysTAX (SysTax)
    private static ContentValues cv_SysTax(SysTax m) {
        // Empty row; inserts depend on the _recid null column.
        ContentValues cv = new ContentValues();
        return cv;
    }

    /**
     * Removes every row of SysTAX.
     */
    public void clearSysTax() {
        clearTable("SysTAX");
    }

    /**
     * One empty row per non-null item.
     */
    public boolean createSysTax(List<SysTax> list) {
        return insertAll("SysTAX", list, LiteDB::cv_SysTax);
    }

    /**
     * A null model is refused with false.
     */
    public boolean updateSysTax(SysTax m) {
        if (m == null) {
            return false;
        }
        // The model carries none of the key columns (_code), so the row is added.
        return insertRow("SysTAX", cv_SysTax(m));
    }

    //**********************************************************************************************
    // SysUser (SysUser)
    private static ContentValues cv_SysUser(SysUser m) {
        // Only the write time is stored.
        ContentValues cv = new ContentValues();
        cv.put("_DTO", DTO());
        return cv;
    }

    /**
     * Removes every row of SysUser.
     */
    public void clearUsers() {
        clearTable("SysUser");
    }

    /**
     * A null user is refused; otherwise one row holding the write time is added.
     */
    public boolean createUser(SysUser m) {
        if (m == null) {
            return false;
        }
        return insertRow("SysUser", cv_SysUser(m));
    }

    /**
     * A null user is refused with false.
     */
    public boolean updateUser(SysUser m) {
        if (m == null) {
            return false;
        }
        // The model carries none of the key columns (_usercode), so the row is added.
        return insertRow("SysUser", cv_SysUser(m));
    }

    //**********************************************************************************************
    // SysUserGroup (SysUserGroup)
    private static ContentValues cv_SysUserGroup(SysUserGroup m) {
        // Only the write time is stored.
        ContentValues cv = new ContentValues();
        cv.put("_DTO", DTO());
        return cv;
    }

    /**
     * Removes every row of SysUserGroup.
     */
    public void clearUserGroups() {
        clearTable("SysUserGroup");
    }

    /**
     * A null group is refused; otherwise one row holding the write time is added.
     */
    public boolean createUserGroup(SysUserGroup m) {
        if (m == null) {
            return false;
        }
        return insertRow("SysUserGroup", cv_SysUserGroup(m));
    }

    /**
     * A null group is refused with false.
     */
    public boolean updateUserGroup(SysUserGroup m) {
        if (m == null) {
            return false;
        }
        // The model carries none of the key columns (_usergroup), so the row is added.
        return insertRow("SysUserGroup", cv_SysUserGroup(m));
    }

    //**********************************************************************************************
    // SysTxTp (SysTxTp)
    private static ContentValues cv_SysTxTp(SysTxTp m) {
        // Empty row; inserts depend on the _recid null column.
        ContentValues cv = new ContentValues();
        return cv;
    }

    /**
     * Removes every row of SysTxTp.
     */
    public void clearTXTPs() {
        clearTable("SysTxTp");
    }

    /**
     * One empty row per non-null item.
     */
    public boolean createTXTP(List<SysTxTp> list) {
        return insertAll("SysTxTp", list, LiteDB::cv_SysTxTp);
    }

    //**********************************************************************************************
    // SysCompany (SysCompany)
    private static ContentValues cv_SysCompany(SysCompany m) {
        // Company comes from the session; this table gets no branch column.
        ContentValues cv = new ContentValues();
        cv.put("_REGNO", m.COREGNO);
        cv.put("_VATNO", m.COVATNO);
        cv.put("_co", GLOBAL_SESSION.ACCOUNT_COMPANY);
        return cv;
    }

    /**
     * Removes every row of SysCompany.
     */
    public void clearSysCompany() {
        clearTable("SysCompany");
    }

    /**
     * A null company is refused with false.
     */
    public boolean createSysCompany(SysCompany m) {
        if (m == null) {
            return false;
        }
        return insertRow("SysCompany", cv_SysCompany(m));
    }

    /**
     * A null company is refused with false.
     */
    public boolean updateSysCompany(SysCompany m) {
        if (m == null) {
            return false;
        }
        // The model carries none of the key columns (_co), so the row is added.
        return insertRow("SysCompany", cv_SysCompany(m));
    }

    //**********************************************************************************************
    // SysBranch (SysBranch)
    private static ContentValues cv_SysBranch(SysBranch m) {
        // The four address lines, contact fields and name come from the model; company and branch
        // come from the session.
        ContentValues cv = new ContentValues();
        cv.put("_ADDRESS1", m.BRBusAddress1);
        cv.put("_ADDRESS2", m.BRBusAddress2);
        cv.put("_ADDRESS3", m.BRBusAddress3);
        cv.put("_ADDRESS4", m.BRBusAddress4);
        cv.put("_EMAIL", m.BREmail);
        cv.put("_FAX", m.BRFax);
        cv.put("_name", m.BRName);
        cv.put("_PHONE", m.BRTel);
        cv.put("_co", GLOBAL_SESSION.ACCOUNT_COMPANY);
        cv.put("_branch", GLOBAL_SESSION.ACCOUNT_BRANCH);
        return cv;
    }

    /**
     * Removes every row of SysBranch.
     */
    public void clearSysBranch() {
        clearTable("SysBranch");
    }

    /**
     * A null branch is refused with false.
     */
    public boolean createSysBranch(SysBranch m) {
        if (m == null) {
            return false;
        }
        return insertRow("SysBranch", cv_SysBranch(m));
    }

    /**
     * A null branch is refused with false.
     */
    public boolean updateSysBranch(SysBranch m) {
        if (m == null) {
            return false;
        }
        // The model carries none of the key columns (_co, _branch), so the row is added.
        return insertRow("SysBranch", cv_SysBranch(m));
    }

    //**********************************************************************************************
    // MRJFormGroup (GENFORMGROUP)
    private static ContentValues cv_GENFORMGROUP(GENFORMGROUP m) {
        // Empty row; inserts depend on the _recid null column.
        ContentValues cv = new ContentValues();
        return cv;
    }

    /**
     * Removes every row of MRJFormGroup.
     */
    public void clearMRJFormGroups() {
        clearTable("MRJFormGroup");
    }

    /**
     * One empty row per non-null item, all in one transaction.
     */
    public boolean createMRJFormGroups(List<GENFORMGROUP> list) {
        return insertAll("MRJFormGroup", list, LiteDB::cv_GENFORMGROUP);
    }

    //**********************************************************************************************
    // MRJFormLink (GENFORMURL)
    private static ContentValues cv_GENFORMURL(GENFORMURL m) {
        // Empty row; inserts depend on the _recid null column.
        ContentValues cv = new ContentValues();
        return cv;
    }

    /**
     * Removes every row of MRJFormLink.
     */
    public void clearMRJFormLinks() {
        clearTable("MRJFormLink");
    }

    /**
     * One empty row per non-null item, all in one transaction.
     */
    public boolean createMRJFormLinks(List<GENFORMURL> list) {
        return insertAll("MRJFormLink", list, LiteDB::cv_GENFORMURL);
    }

    //**********************************************************************************************
    // SysContactDet (STKCprDet)
    private static ContentValues cv_STKCprDet(STKCprDet m) {
        // Stores the contract number with the session company and branch.
        ContentValues cv = new ContentValues();
        cv.put("_CPRNO", m.CPRNO);
        cv.put("_co", GLOBAL_SESSION.ACCOUNT_COMPANY);
        cv.put("_branch", GLOBAL_SESSION.ACCOUNT_BRANCH);
        return cv;
    }

    /**
     * Clears the contract detail rows of every company and branch.
     */
    public void clearPROMO_CONTRACT_PRICE() {
        clearTable("SysContactDet");
    }

    /**
     * List form: one transaction, with null items skipped.
     */
    public boolean createPROMO_CONTRACT_PRICE(List<STKCprDet> list) {
        return insertAll("SysContactDet", list, LiteDB::cv_STKCprDet);
    }

    /**
     * Single form: one insert with no transaction; a null model is refused.
     */
    public boolean createPROMO_CONTRACT_PRICE(STKCprDet m) {
        if (m == null) {
            return false;
        }
        return insertRow("SysContactDet", cv_STKCprDet(m));
    }

    //**********************************************************************************************
    // SysContactSuppliers (PROMO_CONTRACT_SUPPLIER)
    private static ContentValues cv_PROMO_CONTRACT_SUPPLIER(PROMO_CONTRACT_SUPPLIER m) {
        // Stores the contract number with the session company and branch.
        ContentValues cv = new ContentValues();
        cv.put("_CPRNO", m.CPRNO);
        cv.put("_co", GLOBAL_SESSION.ACCOUNT_COMPANY);
        cv.put("_branch", GLOBAL_SESSION.ACCOUNT_BRANCH);
        return cv;
    }

    /**
     * Removes every row of SysContactSuppliers.
     */
    public void clearPROMO_CONTRACT_SUPPLIER() {
        clearTable("SysContactSuppliers");
    }

    /**
     * List form: one transaction, with null items skipped.
     */
    public boolean createPROMO_CONTRACT_SUPPLIER(List<PROMO_CONTRACT_SUPPLIER> list) {
        return insertAll("SysContactSuppliers", list, LiteDB::cv_PROMO_CONTRACT_SUPPLIER);
    }

    /**
     * Single form: one insert; a null model is refused.
     */
    public boolean createPROMO_CONTRACT_SUPPLIER(PROMO_CONTRACT_SUPPLIER m) {
        if (m == null) {
            return false;
        }
        return insertRow("SysContactSuppliers", cv_PROMO_CONTRACT_SUPPLIER(m));
    }

    //**********************************************************************************************
    // SysComboHdr (PROMO_COMBO_HDR)
    private static ContentValues cv_PROMO_COMBO_HDR(PROMO_COMBO_HDR m) {
        // Stores the combo number with the session company and branch.
        ContentValues cv = new ContentValues();
        cv.put("COLUMN_COMBONO", m.COMBONO);
        cv.put("_co", GLOBAL_SESSION.ACCOUNT_COMPANY);
        cv.put("_branch", GLOBAL_SESSION.ACCOUNT_BRANCH);
        return cv;
    }

    /**
     * Removes every row of SysComboHdr.
     */
    public void clearPROMO_COMBO_HDR() {
        clearTable("SysComboHdr");
    }

    /**
     * List form: one transaction, with null items skipped.
     */
    public boolean createPROMO_COMBO_HDR(List<PROMO_COMBO_HDR> list) {
        return insertAll("SysComboHdr", list, LiteDB::cv_PROMO_COMBO_HDR);
    }

    /**
     * Single form: one insert; a null model is refused.
     */
    public boolean createPROMO_COMBO_HDR(PROMO_COMBO_HDR m) {
        if (m == null) {
            return false;
        }
        return insertRow("SysComboHdr", cv_PROMO_COMBO_HDR(m));
    }

    //**********************************************************************************************
    // SysComboPrices (PROMO_COMBO_PRICE)
    private static ContentValues cv_PROMO_COMBO_PRICE(PROMO_COMBO_PRICE m) {
        // Same columns as the combo header, linked to it by COMBONO.
        ContentValues cv = new ContentValues();
        cv.put("COLUMN_COMBONO", m.COMBONO);
        cv.put("_co", GLOBAL_SESSION.ACCOUNT_COMPANY);
        cv.put("_branch", GLOBAL_SESSION.ACCOUNT_BRANCH);
        return cv;
    }

    /**
     * Removes every row of SysComboPrices.
     */
    public void clearPROMO_COMBO_PRICE() {
        clearTable("SysComboPrices");
    }

    /**
     * List form: one transaction, with null items skipped.
     */
    public boolean createPROMO_COMBO_PRICE(List<PROMO_COMBO_PRICE> list) {
        return insertAll("SysComboPrices", list, LiteDB::cv_PROMO_COMBO_PRICE);
    }

    /**
     * Single form: one insert; a null model is refused.
     */
    public boolean createPROMO_COMBO_PRICE(PROMO_COMBO_PRICE m) {
        if (m == null) {
            return false;
        }
        return insertRow("SysComboPrices", cv_PROMO_COMBO_PRICE(m));
    }

    //**********************************************************************************************
    // SysVariantHdr (PROMO_VARIANT_HDR)
    private static ContentValues cv_PROMO_VARIANT_HDR(PROMO_VARIANT_HDR m) {
        // Stores the variant promotion with the session company and branch.
        ContentValues cv = new ContentValues();
        cv.put("_VARIANTPROMO", m.VARIANTPROMO);
        cv.put("_co", GLOBAL_SESSION.ACCOUNT_COMPANY);
        cv.put("_branch", GLOBAL_SESSION.ACCOUNT_BRANCH);
        return cv;
    }

    /**
     * Removes every row of SysVariantHdr.
     */
    public void clearPROMO_VARIANT_HDR() {
        clearTable("SysVariantHdr");
    }

    /**
     * List form: one transaction, with null items skipped.
     */
    public boolean createPROMO_VARIANT_HDR(List<PROMO_VARIANT_HDR> list) {
        return insertAll("SysVariantHdr", list, LiteDB::cv_PROMO_VARIANT_HDR);
    }

    /**
     * Single form: one insert; a null model is refused.
     */
    public boolean createPROMO_VARIANT_HDR(PROMO_VARIANT_HDR m) {
        if (m == null) {
            return false;
        }
        return insertRow("SysVariantHdr", cv_PROMO_VARIANT_HDR(m));
    }

    //**********************************************************************************************
    // SysVariantDet (PROMO_VARIANT_PRICE)
    private static ContentValues cv_PROMO_VARIANT_PRICE(PROMO_VARIANT_PRICE m) {
        // Links a variant code to its promotion, with no company or branch columns.
        ContentValues cv = new ContentValues();
        cv.put("_VARIANTCODE", m.VARIANTCODE);
        cv.put("_VARIANTPROMO", m.VARIANTPROMO);
        return cv;
    }

    /**
     * Removes every row of SysVariantDet.
     */
    public void clearPROMO_VARIANT_PRICE() {
        clearTable("SysVariantDet");
    }

    /**
     * List form: one transaction, with null items skipped.
     */
    public boolean createPROMO_VARIANT_PRICE(List<PROMO_VARIANT_PRICE> list) {
        return insertAll("SysVariantDet", list, LiteDB::cv_PROMO_VARIANT_PRICE);
    }

    /**
     * Single form: one insert; a null model is refused.
     */
    public boolean createPROMO_VARIANT_PRICE(PROMO_VARIANT_PRICE m) {
        if (m == null) {
            return false;
        }
        return insertRow("SysVariantDet", cv_PROMO_VARIANT_PRICE(m));
    }

    //**********************************************************************************************
    // POSVIPRewardDet (POSVIPRewardDet)
    private static ContentValues cv_POSVIPRewardDet(POSVIPRewardDet m) {
        // Empty row; inserts depend on the _recid null column.
        ContentValues cv = new ContentValues();
        return cv;
    }

    /**
     * Removes every row of POSVIPRewardDet.
     */
    public void clearVIPRewards() {
        clearTable("POSVIPRewardDet");
    }

    /**
     * One empty row per non-null item.
     */
    public boolean createVIPReward(List<POSVIPRewardDet> list) {
        return insertAll("POSVIPRewardDet", list, LiteDB::cv_POSVIPRewardDet);
    }

    //**********************************************************************************************
    // SysTender (SysTender)
    private static ContentValues cv_SysTender(SysTender m) {
        // Only the session company is stored.
        ContentValues cv = new ContentValues();
        cv.put("_co", GLOBAL_SESSION.ACCOUNT_COMPANY);
        return cv;
    }

    /**
     * Removes every row of SysTender.
     */
    public void clearSysTenders() {
        clearTable("SysTender");
    }

    /**
     * One row per non-null tender, each holding the session company.
     */
    public boolean createSysTender(List<SysTender> list) {
        return insertAll("SysTender", list, LiteDB::cv_SysTender);
    }

    //**********************************************************************************************
    // SVMTechMaster (SVMTechMaster)
    private static ContentValues cv_SVMTechMaster(SVMTechMaster m) {
        // Stores the technician code with the session company and branch.
        ContentValues cv = new ContentValues();
        cv.put("COLUMN_TechCode", m.TechCode);
        cv.put("_co", GLOBAL_SESSION.ACCOUNT_COMPANY);
        cv.put("_branch", GLOBAL_SESSION.ACCOUNT_BRANCH);
        return cv;
    }

    /**
     * Removes every row of SVMTechMaster.
     */
    public void clearSVMTechMaster() {
        clearTable("SVMTechMaster");
    }

    /**
     * One row per non-null item, all in one transaction.
     */
    public boolean createSVMTechMaster(List<SVMTechMaster> list) {
        return insertAll("SVMTechMaster", list, LiteDB::cv_SVMTechMaster);
    }

    //**********************************************************************************************
    // my_stock (StkMaster)
    private static ContentValues cv_StkMaster(StkMaster m) {
        // Stock fields are copied as they stand, and company and branch come from the session.
        ContentValues cv = new ContentValues();
        cv.put("_BARCODE", m.Barcode);
        cv.put("_DESCRIPTION1", m.Description1);
        cv.put("_PRICEEXCL", m.Excl);
        cv.put("_PRICEINCL", m.Incl);
        cv.put("_LINKCODE", m.LinkCode);
        cv.put("_PACKSIZE", m.PackSize);
        cv.put("_ScaleItem", m.ScaleItem);
        cv.put("_SellDecimal", m.SellDecimal);
        cv.put("_STATUS", m.Status);
        cv.put("_STOCKCODE", m.StockCode);
        cv.put("_SUPPCODE", m.SupplierCode);
        cv.put("_UNITS", m.Units);
        cv.put("_Variant", m.Variant);
        cv.put("_co", GLOBAL_SESSION.ACCOUNT_COMPANY);
        cv.put("_branch", GLOBAL_SESSION.ACCOUNT_BRANCH);
        return cv;
    }

    /** Removes the rows of this company and branch. */
    public void clearSTKMaster(String co, String branch) {
        // Only this company and branch are cleared. createSTKMaster stamps rows with the session
        // values, so a reload replaces cleanly only when the arguments match GLOBAL_SESSION.
        getWritableDatabase().delete("my_stock", "_co=? AND _branch=?", new String[]{NN(co), NN(branch)});
    }

    /**
     * Rows are added without checking for existing stock codes, so calling this without clearing
     * first leaves duplicates.
     */
    public boolean createSTKMaster(List<StkMaster> list) {
        return insertAll("my_stock", list, LiteDB::cv_StkMaster);
    }

    //**********************************************************************************************
    // my_barcodes (STKAltBarcodes)
    private static ContentValues cv_STKAltBarcodes(STKAltBarcodes m) {
        // Stores the alternate barcode with the session company and branch.
        ContentValues cv = new ContentValues();
        cv.put("_BARCODE", m.BARCODE);
        cv.put("_co", GLOBAL_SESSION.ACCOUNT_COMPANY);
        cv.put("_branch", GLOBAL_SESSION.ACCOUNT_BRANCH);
        return cv;
    }

    /** Removes the rows of this company and branch. */
    public void clearSTKAlt(String co, String branch) {
        // Scoped delete; pass the session company and branch to match the rows createSTKAlt
        // writes.
        getWritableDatabase().delete("my_barcodes", "_co=? AND _branch=?", new String[]{NN(co), NN(branch)});
    }

    /**
     * One row per non-null barcode, all in one transaction.
     */
    public boolean createSTKAlt(List<STKAltBarcodes> list) {
        return insertAll("my_barcodes", list, LiteDB::cv_STKAltBarcodes);
    }

    //**********************************************************************************************
    // my_stock_balance (STKBalance)
    private static ContentValues cv_STKBalance(STKBalance m) {
        // Stores on-hand quantity and warehouse with the session company and branch, and _DTO
        // records the write time.
        ContentValues cv = new ContentValues();
        cv.put("_ONHAND", m.OnHand);
        cv.put("_WH", m.WH);
        cv.put("_co", GLOBAL_SESSION.ACCOUNT_COMPANY);
        cv.put("_branch", GLOBAL_SESSION.ACCOUNT_BRANCH);
        cv.put("_DTO", DTO());
        return cv;
    }

    /** Removes the rows of this company and branch. */
    public void deleteSTKBalance(String co, String branch) {
        // Scoped delete; pass the session company and branch to match the rows createSTKBalance
        // writes.
        getWritableDatabase().delete("my_stock_balance", "_co=? AND _branch=?", new String[]{NN(co), NN(branch)});
    }

    /**
     * Balances are only added; clear them first to avoid keeping old rows.
     */
    public boolean createSTKBalance(List<STKBalance> list) {
        return insertAll("my_stock_balance", list, LiteDB::cv_STKBalance);
    }

    //**********************************************************************************************
    // my_stock_kits (STKKitMaster)
    private static ContentValues cv_STKKitMaster(STKKitMaster m) {
        // Only company, branch and write time are stored.
        ContentValues cv = new ContentValues();
        cv.put("_co", GLOBAL_SESSION.ACCOUNT_COMPANY);
        cv.put("_branch", GLOBAL_SESSION.ACCOUNT_BRANCH);
        cv.put("_DTO", DTO());
        return cv;
    }

    /** Removes the rows of this company and branch. */
    public void deleteSTKKitMaster(String co, String branch) {
        // Scoped delete; pass the session company and branch to match the rows createSTKKitMasters
        // writes.
        getWritableDatabase().delete("my_stock_kits", "_co=? AND _branch=?", new String[]{NN(co), NN(branch)});
    }

    /**
     * One row per non-null kit, all in one transaction.
     */
    public boolean createSTKKitMasters(List<STKKitMaster> list) {
        return insertAll("my_stock_kits", list, LiteDB::cv_STKKitMaster);
    }

    //**********************************************************************************************
    // my_stock_size (STKMstSizes)
    private static ContentValues cv_STKMstSizes(STKMstSizes m) {
        // Stores the size code and inclusive price with the session company and branch, and _DTO
        // records the write time.
        ContentValues cv = new ContentValues();
        cv.put("_SELLINCL", m.SellIncl);
        cv.put("_SIZECODE", m.SizeCode);
        cv.put("_co", GLOBAL_SESSION.ACCOUNT_COMPANY);
        cv.put("_branch", GLOBAL_SESSION.ACCOUNT_BRANCH);
        cv.put("_DTO", DTO());
        return cv;
    }

    /**
     * Unlike the stock, barcode and balance deletes, this clears the sizes of every company and
     * branch.
     */
    public void clearSTKSIZE() {
        clearTable("my_stock_size");
    }

    /**
     * One row per non-null size, all in one transaction.
     */
    public boolean createSTKSIZEs(List<STKMstSizes> list) {
        return insertAll("my_stock_size", list, LiteDB::cv_STKMstSizes);
    }

    /**
     * A null size is refused with false.
     */
    public boolean updateSTKSIZE(STKMstSizes m) {
        if (m == null) {
            return false;
        }
        // The key is the session company and branch plus the size code, matching what
        // cv_STKMstSizes writes.
        return upsert("my_stock_size", cv_STKMstSizes(m), "_co=? AND _branch=? AND _SIZECODE=?",
                new String[]{NN(GLOBAL_SESSION.ACCOUNT_COMPANY), NN(GLOBAL_SESSION.ACCOUNT_BRANCH), NN(m.SizeCode)});
    }

    //**********************************************************************************************
    // DEBMASTER (DEBMaster)
    private static ContentValues cv_DEBMaster(DEBMaster m) {
        // Only company, branch and write time are stored.
        ContentValues cv = new ContentValues();
        cv.put("_co", GLOBAL_SESSION.ACCOUNT_COMPANY);
        cv.put("_branch", GLOBAL_SESSION.ACCOUNT_BRANCH);
        cv.put("_DTO", DTO());
        return cv;
    }

    /**
     * A null debtor is refused with false.
     */
    public boolean updateDEBMaster(DEBMaster m) {
        if (m == null) {
            return false;
        }
        // The model carries none of the key columns (_co, _branch, _ACCOUNT), so the row is added.
        return insertRow("DEBMASTER", cv_DEBMaster(m));
    }

    //**********************************************************************************************
    // POSTILL (POSTillMaster)
    private static ContentValues cv_POSTillMaster(POSTillMaster m) {
        // Stores the till name and number with the session company and branch, and _DTO records
        // the write time.
        ContentValues cv = new ContentValues();
        cv.put("_name", m.NAME);
        cv.put("_tillno", m.TILLNO);
        cv.put("_co", GLOBAL_SESSION.ACCOUNT_COMPANY);
        cv.put("_branch", GLOBAL_SESSION.ACCOUNT_BRANCH);
        cv.put("_DTO", DTO());
        return cv;
    }

    /**
     * A null till is refused with false.
     */
    public boolean updatePOSTILL(POSTillMaster m) {
        if (m == null) {
            return false;
        }
        // The key is the session company and branch plus the till number, so saving the same till
        // again overwrites its name and time.
        return upsert("POSTILL", cv_POSTillMaster(m), "_co=? AND _branch=? AND _tillno=?",
                new String[]{NN(GLOBAL_SESSION.ACCOUNT_COMPANY), NN(GLOBAL_SESSION.ACCOUNT_BRANCH), NN(m.TILLNO)});
    }
}
