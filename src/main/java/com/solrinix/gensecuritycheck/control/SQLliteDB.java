package com.solrinix.gensecuritycheck.control;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solrinix.genesis_core.model.TrolleyItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's trolley store: the lines of the invoice being checked at the exit door, each with its
 * expected quantity (QTYRETURNED) and the quantity scanned so far (Quantity). Its own database
 * file, apart from the core database.
 */
public class SQLliteDB extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "gensecuritycheck_trolley.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "trolley";

    public SQLliteDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL("create table if not exists " + TABLE + "("
                + "RecID INTEGER PRIMARY KEY AUTOINCREMENT"
                + ", StockCode TEXT"
                + ", LinkCode TEXT"
                + ", Barcode TEXT"
                + ", Description1 TEXT"
                + ", Variant TEXT"
                + ", StockType TEXT"
                + ", ScaleItem TEXT"
                + ", TileItem TEXT"
                + ", TILESIZE TEXT"
                + ", SQMBOX REAL"
                + ", NOOFBOX INTEGER"
                + ", Units INTEGER"
                + ", QtyDecimal INTEGER"
                + ", Quantity REAL"
                + ", QTYRETURNED REAL"
                + ", TXTP TEXT"
                + ", VATIndicator TEXT"
                + ", VATRate REAL"
                + ", PriceCode TEXT"
                + ", Incl REAL"
                + ", Excl REAL"
                + ", LineTotalIncl REAL"
                + ", OldIncl REAL"
                + ", OldExcl REAL"
                + ", Incl01 REAL"
                + ", Excl01 REAL"
                + ", ChangeSelling TEXT"
                + ", Editable TEXT"
                + ", Promotion TEXT"
                + ", PromotionType TEXT"
                + ", PromotionNo TEXT"
                + ", FreePerQty REAL"
                + ", FreeStockQty REAL"
                + ", FreeDescription01 TEXT"
                + ", SuppCode TEXT"
                + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // The trolley only holds the document being checked, so it is rebuilt empty.
        database.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(database);
    }

    //**********************************************************************************************
    private static String S(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return (i < 0 || c.isNull(i)) ? "" : c.getString(i);
    }

    private static int I(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return (i < 0 || c.isNull(i)) ? 0 : c.getInt(i);
    }

    private static long L(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return (i < 0 || c.isNull(i)) ? 0 : c.getLong(i);
    }

    private static float F(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return (i < 0 || c.isNull(i)) ? 0f : c.getFloat(i);
    }

    private static double D(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return (i < 0 || c.isNull(i)) ? 0d : c.getDouble(i);
    }

    private static boolean B(Cursor c, String column) {
        return S(c, column).equalsIgnoreCase("Y");
    }

    private static String NN(String value) {
        return value == null ? "" : value;
    }

    private static ContentValues Values(TrolleyItem item) {
        ContentValues cv = new ContentValues();
        cv.put("StockCode", item.getStockCode());
        cv.put("LinkCode", item.getLinkCode());
        cv.put("Barcode", item.getBarcode());
        cv.put("Description1", item.getDescription1());
        cv.put("Variant", item.getVariant());
        cv.put("StockType", item.getStockType());
        cv.put("ScaleItem", item.getScaleItem());
        cv.put("TileItem", item.getTileItem());
        cv.put("TILESIZE", item.getTILESIZE());
        cv.put("SQMBOX", item.getSQMBOX());
        cv.put("NOOFBOX", item.getNOOFBOX());
        cv.put("Units", item.getUnits());
        cv.put("QtyDecimal", item.getQtyDecimal());
        cv.put("Quantity", item.getQuantity());
        cv.put("QTYRETURNED", item.getQTYRETURNED());
        cv.put("TXTP", item.getTXTP());
        cv.put("VATIndicator", item.getVATIndicator());
        cv.put("VATRate", item.getVATRate());
        cv.put("PriceCode", item.getPriceCode());
        cv.put("Incl", item.getIncl());
        cv.put("Excl", item.getExcl());
        cv.put("LineTotalIncl", item.getLineTotalIncl());
        cv.put("OldIncl", item.getOldIncl());
        cv.put("OldExcl", item.getOldExcl());
        cv.put("Incl01", item.getIncl01());
        cv.put("Excl01", item.getExcl01());
        cv.put("ChangeSelling", item.getChangeSelling());
        cv.put("Editable", item.getEditable());
        cv.put("Promotion", item.getPromotion());
        cv.put("PromotionType", item.getPromotionType());
        cv.put("PromotionNo", item.getPromotionNo());
        cv.put("FreePerQty", item.getFreePerQty());
        cv.put("FreeStockQty", item.getFreeStockQty());
        cv.put("FreeDescription01", item.getFreeDescription01());
        cv.put("SuppCode", item.SuppCode);
        return cv;
    }

    private static TrolleyItem Read(Cursor c) {
        TrolleyItem item = new TrolleyItem();
        item.setRecID(I(c, "RecID"));
        item.setStockCode(S(c, "StockCode"));
        item.setLinkCode(S(c, "LinkCode"));
        item.setBarcode(S(c, "Barcode"));
        item.setDescription1(S(c, "Description1"));
        item.setVariant(S(c, "Variant"));
        item.setStockType(S(c, "StockType"));
        item.setScaleItem(S(c, "ScaleItem"));
        item.setTileItem(S(c, "TileItem"));
        item.setTILESIZE(S(c, "TILESIZE"));
        item.setSQMBOX(F(c, "SQMBOX"));
        item.setNOOFBOX(I(c, "NOOFBOX"));
        item.setUnits(I(c, "Units"));
        item.setQtyDecimal(I(c, "QtyDecimal"));
        item.setQuantity(F(c, "Quantity"));
        item.setQTYRETURNED(F(c, "QTYRETURNED"));
        item.setTXTP(S(c, "TXTP"));
        item.setVATIndicator(S(c, "VATIndicator"));
        item.setVATRate(F(c, "VATRate"));
        item.setPriceCode(S(c, "PriceCode"));
        item.setIncl(F(c, "Incl"));
        item.setExcl(F(c, "Excl"));
        item.setLineTotalIncl(F(c, "LineTotalIncl"));
        item.setOldIncl(F(c, "OldIncl"));
        item.setOldExcl(F(c, "OldExcl"));
        item.setIncl01(F(c, "Incl01"));
        item.setExcl01(F(c, "Excl01"));
        item.setChangeSelling(S(c, "ChangeSelling"));
        item.setEditable(S(c, "Editable"));
        item.setPromotion(S(c, "Promotion"));
        item.setPromotionType(S(c, "PromotionType"));
        item.setPromotionNo(S(c, "PromotionNo"));
        item.setFreePerQty(F(c, "FreePerQty"));
        item.setFreeStockQty(F(c, "FreeStockQty"));
        item.setFreeDescription01(S(c, "FreeDescription01"));
        item.SuppCode = S(c, "SuppCode");
        return item;
    }

    //**********************************************************************************************
    /** Empties the trolley. */
    public void clearTrolley() {
        getWritableDatabase().delete(TABLE, null, null);
    }

    /**
     * The trolley lines in entry order: order "DESC" gives the newest line first, anything else
     * the oldest first. editableOnly keeps only the lines that may still be changed (Editable not
     * "N"); false gives every line.
     */
    public List<TrolleyItem> getTrolleyItems(String order, boolean editableOnly) {
        List<TrolleyItem> list = new ArrayList<>();
        String sort = "RecID " + ("DESC".equalsIgnoreCase(order) ? "DESC" : "ASC");
        String where = editableOnly ? "IFNULL(Editable,'')<>'N'" : null;
        try (Cursor c = getReadableDatabase().query(TABLE, null, where, null, null, null, sort)) {
            while (c.moveToNext()) {
                list.add(Read(c));
            }
        }
        return list;
    }

    /**
     * The editable line (Editable not "N") holding this item, or null. A line is the item's when
     * its stock code and link code match; with an empty stock code the barcode is matched instead.
     * recID above 0 asks for that line only, and a non-empty variant for that variant only (0 and
     * "" leave them open). When several lines match, the oldest is returned.
     */
    public TrolleyItem getTrolleyItemEditable(String stockCode, String linkCode, String barcode, int recID, String variant) {
        StringBuilder where = new StringBuilder("IFNULL(Editable,'')<>'N'");
        List<String> args = new ArrayList<>();
        if (stockCode != null && !stockCode.isEmpty()) {
            where.append(" AND StockCode=? AND IFNULL(LinkCode,'')=?");
            args.add(stockCode);
            args.add(NN(linkCode));
        } else {
            where.append(" AND Barcode=?");
            args.add(NN(barcode));
        }
        if (recID > 0) {
            where.append(" AND RecID=?");
            args.add(String.valueOf(recID));
        }
        if (variant != null && !variant.isEmpty()) {
            where.append(" AND Variant=?");
            args.add(variant);
        }
        try (Cursor c = getReadableDatabase().query(TABLE, null, where.toString(), args.toArray(new String[0]),
                null, null, "RecID ASC", "1")) {
            if (c.moveToFirst()) {
                return Read(c);
            }
        }
        return null;
    }

    /**
     * Writes a trolley line. With mergeLine the item goes into the editable line already holding
     * the same stock code and link code, the line ScanAll finds with getTrolleyItemEditable (invoice
     * lines carry no variant, a scanned stock item may; callers don't carry RecID over), and a new line
     * is added only when there is none; without it a new line is always added. With
     * replaceQuantity the line's Quantity becomes the item's; without it the item's Quantity is
     * added to the line's. Every other field is taken from the item. Returns false if nothing was
     * written.
     */
    public boolean updateTrolleyItem(TrolleyItem item, boolean mergeLine, boolean replaceQuantity) {
        if (item == null) {
            return false;
        }
        SQLiteDatabase db = getWritableDatabase();
        boolean ok;
        db.beginTransaction();
        try {
            TrolleyItem line = null;
            if (mergeLine) {
                line = getTrolleyItemEditable(item.getStockCode(), item.getLinkCode(), item.getBarcode(), 0, "");
            }
            ContentValues cv = Values(item);
            if (line != null) {
                if (!replaceQuantity) {
                    cv.put("Quantity", line.getQuantity() + item.getQuantity());
                }
                ok = db.update(TABLE, cv, "RecID=?", new String[]{String.valueOf(line.getRecID())}) > 0;
                if (ok) {
                    item.setRecID(line.getRecID());
                }
            } else {
                long id = db.insert(TABLE, null, cv);
                ok = id != -1;
                if (ok) {
                    item.setRecID((int) id);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return ok;
    }
}
