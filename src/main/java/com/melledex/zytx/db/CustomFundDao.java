/*
 * Maps OptionalFundModel objects to the CUSTOM_FUND table through greenDAO, keyed by the text
 * productId rather than by a row id. createTable declares productId as the only NOT NULL column.
 * bindValues writes one model into an insert statement, and the readEntity pair builds or refills
 * a model from a cursor row. All three follow the column order productId, isinCode, currency,
 * sort, fundChName, dailyNavPrice, return1y, so slot = ordinal + 1 and column = offset + ordinal.
 */
package com.melledex.zytx.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.melledex.zytx.module.main.trade.model.OptionalFundModel;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "CUSTOM_FUND".
 */
public class CustomFundDao extends AbstractDao<OptionalFundModel, String> {

    public static final String TABLENAME = "CUSTOM_FUND";

    /**
     * Properties of entity OptionalFundModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property uses the same name for field and column, so queries can refer to return1y
         * directly; its ordinal 6 matches bind slot 7 and cursor column offset + 6.
         */
        public final static Property ProductId = new Property(0, String.class, "productId", true, "productId");
        public final static Property IsinCode = new Property(1, String.class, "isinCode", false, "isinCode");
        public final static Property Currency = new Property(2, String.class, "currency", false, "currency");
        public final static Property Sort = new Property(3, Integer.class, "sort", false, "sort");
        public final static Property FundChName = new Property(4, String.class, "fundChName", false, "fundChName");
        public final static Property dailyNavPrice = new Property(5, String.class, "dailyNavPrice", false, "dailyNavPrice");
        public final static Property return1y = new Property(6, String.class, "return1y", false, "return1y");
    };


    public CustomFundDao(DaoConfig config) {
        super(config);
    }
    
    public CustomFundDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CUSTOM_FUND\" (" + //
                "\"productId\" TEXT PRIMARY KEY NOT NULL ," + // 0: productId
                "\"isinCode\" TEXT," + // 1: isinCode
                "\"currency\" TEXT," + // 2: currency
                "\"sort\" INTEGER," + // 3: sort
                "\"fundChName\" TEXT," + // 4: fundChName
                "\"dailyNavPrice\" TEXT," + // 5: dailyNavPrice
                "\"return1y\" TEXT);"); // 6: return1y
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CUSTOM_FUND\"";
        db.execSQL(sql);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void bindValues(SQLiteStatement stmt, OptionalFundModel entity) {
        // Clears bindings so a null text field, which is skipped below, goes in as NULL instead of
        // a value from a previous row.
        stmt.clearBindings();
 
        // productId is bound with no null check; it is the primary key and bindString refuses
        // null, so every model must carry one.
        stmt.bindString(1, entity.productId);
 
        String isinCode = entity.isinCode;
        if (isinCode != null) {
            stmt.bindString(2, isinCode);
        }
 
        String currency = entity.currency;
        if (currency != null) {
            stmt.bindString(3, currency);
        }
 
        // sort is bound on every insert with no null check, unlike the text fields around it.
        stmt.bindLong(4, new Integer(entity.sort));
 
        String fundChName = entity.fundChName;
        if (fundChName != null) {
            stmt.bindString(5, fundChName);
        }
 
        String dailyNavPrice = entity.dailyNavPrice;
        if (dailyNavPrice != null) {
            stmt.bindString(6, dailyNavPrice);
        }
 
        String return1y = entity.return1y;
        if (return1y != null) {
            stmt.bindString(7, return1y);
        }
    }

    /** @inheritdoc */
    @Override
    public String getKey(OptionalFundModel entity) {
        if(entity != null) {
            return entity.productId;
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * The key is read as text from the first column of the entity's block, offset + 0.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.getString(offset + 0);
    }    
    
    /** @inheritdoc */
    @Override
    public OptionalFundModel readEntity(Cursor cursor, int offset) {
    	OptionalFundModel entity = new OptionalFundModel();
        entity.productId = cursor.getString(offset + 0);
        entity.isinCode = cursor.getString(offset + 1);
        entity.currency = cursor.getString(offset + 2);
        // sort is read with getInt and no isNull check, unlike the sort handling in
        // CustomStockDao.
        entity.sort = cursor.getInt(offset + 3);
        entity.fundChName = cursor.getString(offset + 4);
        entity.dailyNavPrice = cursor.getString(offset + 5);
        entity.return1y = cursor.getString(offset + 6);
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, OptionalFundModel entity, int offset) {
        // Overwrites every field of the given model; unlike the AppMsgDao version there is no null
        // check, so the model must not be null.
        entity.productId = cursor.getString(offset + 0);
        entity.isinCode = cursor.getString(offset + 1);
        entity.currency = cursor.getString(offset + 2);
        entity.sort = cursor.getInt(offset + 3);
        entity.fundChName = cursor.getString(offset + 4);
        entity.dailyNavPrice = cursor.getString(offset + 5);
        entity.return1y = cursor.getString(offset + 6);
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(OptionalFundModel entity, long rowId) {
        // The SQLite row id is ignored and the key stays productId, because the table is keyed by
        // that text column.
        return entity.productId;
    }
    
}
