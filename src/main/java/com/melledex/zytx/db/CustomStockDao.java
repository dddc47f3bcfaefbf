/*
 * Maps CustomStock objects, through their getters and setters, to the CUSTOM_STOCK table for
 * greenDAO, keyed by the text CODE column. code, name, flag and flagname are declared NOT NULL.
 * price, type, zdf, zd and sort may be NULL, and those five keep null through a round trip because
 * bindValues skips them and readEntity checks isNull before reading. The Properties ordinals, the
 * bind slots (ordinal + 1) and the cursor columns (offset + ordinal) all follow the CREATE TABLE
 * order.
 */
package com.melledex.zytx.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "CUSTOM_STOCK".
 */
public class CustomStockDao extends AbstractDao<CustomStock, String> {

    public static final String TABLENAME = "CUSTOM_STOCK";

    /**
     * Properties of entity CustomStock.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property names are lower case while column names are upper case: the zdf field lives in
         * column ZDF, and queries that go through these Property objects get the right column.
         */
        public final static Property Code = new Property(0, String.class, "code", true, "CODE");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Flag = new Property(2, String.class, "flag", false, "FLAG");
        public final static Property Flagname = new Property(3, String.class, "flagname", false, "FLAGNAME");
        public final static Property Price = new Property(4, String.class, "price", false, "PRICE");
        public final static Property Type = new Property(5, String.class, "type", false, "TYPE");
        public final static Property Zdf = new Property(6, String.class, "zdf", false, "ZDF");
        public final static Property Zd = new Property(7, String.class, "zd", false, "ZD");
        public final static Property Sort = new Property(8, Integer.class, "sort", false, "SORT");
    };


    public CustomStockDao(DaoConfig config) {
        super(config);
    }
    
    public CustomStockDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CUSTOM_STOCK\" (" + //
                "\"CODE\" TEXT PRIMARY KEY NOT NULL ," + // 0: code
                "\"NAME\" TEXT NOT NULL ," + // 1: name
                "\"FLAG\" TEXT NOT NULL ," + // 2: flag
                "\"FLAGNAME\" TEXT NOT NULL ," + // 3: flagname
                "\"PRICE\" TEXT," + // 4: price
                "\"TYPE\" TEXT," + // 5: type
                "\"ZDF\" TEXT," + // 6: zdf
                "\"ZD\" TEXT," + // 7: zd
                "\"SORT\" INTEGER);"); // 8: sort
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CUSTOM_STOCK\"";
        db.execSQL(sql);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void bindValues(SQLiteStatement stmt, CustomStock entity) {
        // Starts from all-NULL bindings so any optional value skipped below is stored as NULL, not
        // left over from an earlier row.
        stmt.clearBindings();
        // The code key is bound unconditionally; bindString refuses null, so every CustomStock
        // needs a code before it is inserted.
        stmt.bindString(1, entity.getCode());
 
        String name = entity.getName();
        // name, flag and flagname are null-checked here, yet their columns are NOT NULL, so a null
        // in any of them makes the insert fail at the database.
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String flag = entity.getFlag();
        if (flag != null) {
            stmt.bindString(3, flag);
        }
 
        String flagname = entity.getFlagname();
        if (flagname != null) {
            stmt.bindString(4, flagname);
        }
 
        String price = entity.getPrice();
        if (price != null) {
            stmt.bindString(5, price);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(6, type);
        }
 
        String zdf = entity.getZdf();
        if (zdf != null) {
            stmt.bindString(7, zdf);
        }
 
        String zd = entity.getZd();
        if (zd != null) {
            stmt.bindString(8, zd);
        }
 
        Integer sort = entity.getSort();
        // sort is a boxed Integer; null leaves slot 9 NULL, and a value is widened to long for
        // bindLong, so 3 becomes 3L.
        if (sort != null) {
            stmt.bindLong(9, sort.intValue());
        }
    }

    /** @inheritdoc */
    @Override
    public String getKey(CustomStock entity) {
        if(entity != null) {
            return entity.getCode();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.getString(offset + 0);
    }    
    
    /** @inheritdoc */
    @Override
    public CustomStock readEntity(Cursor cursor, int offset) {
        // Builds the entity through its nine-argument constructor in column order; the four NOT
        // NULL columns are read directly and the rest turn a NULL column into null.
        CustomStock entity = new CustomStock( //
            cursor.getString(offset + 0), // code
            cursor.getString(offset + 1), // name
            cursor.getString(offset + 2), // flag
            cursor.getString(offset + 3), // flagname
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // price
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // type
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // zdf
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // zd
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8) // sort
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CustomStock entity, int offset) {
        // Refills an existing entity through its setters with the same null handling as the
        // constructor path; the entity must not be null.
        entity.setCode(cursor.getString(offset + 0));
        entity.setName(cursor.getString(offset + 1));
        entity.setFlag(cursor.getString(offset + 2));
        entity.setFlagname(cursor.getString(offset + 3));
        entity.setPrice(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setZdf(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setZd(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSort(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(CustomStock entity, long rowId) {
        // Ignores the SQLite row id and keeps code as the key, since CUSTOM_STOCK is keyed by that
        // column.
        return entity.getCode();
    }
    
}
