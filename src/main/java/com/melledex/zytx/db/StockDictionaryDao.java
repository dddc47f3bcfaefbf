/*
 * Maps StockDictionaryEntity objects to the STOCK_DICTIONARY table for greenDAO, keyed by the text
 * CODE column, with NAME and ALIAS also NOT NULL. bindValues writes code, name and alias to slots
 * 1 to 3, and the readEntity pair reads them back from offset, offset + 1 and offset + 2.
 */
package com.melledex.zytx.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class StockDictionaryDao extends AbstractDao<StockDictionaryEntity, String> {

    public static final String TABLENAME = "STOCK_DICTIONARY";

    /**
     * Properties of entity StockDictionaryEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Code = new Property(0, String.class, "code", true, "CODE");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        /**
         * Flag is the Property for the alias field and the ALIAS column; this table has no flag
         * column.
         */
        public final static Property Flag = new Property(2, String.class, "alias", false, "ALIAS");
    };


    public StockDictionaryDao(DaoConfig config) {
        super(config);
    }

    public StockDictionaryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"STOCK_DICTIONARY\" (" + //
                "\"CODE\" TEXT PRIMARY KEY NOT NULL ," + // 0: code
                "\"NAME\" TEXT NOT NULL ," + // 1: name
                "\"ALIAS\" TEXT NOT NULL);"); // 2: alias
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STOCK_DICTIONARY\"";
        db.execSQL(sql);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void bindValues(SQLiteStatement stmt, StockDictionaryEntity entity) {
        stmt.clearBindings();
        // code is bound without a null check; as the primary key it must be set, and bindString
        // refuses null.
        stmt.bindString(1, entity.code);

        String name = entity.name;
        if (name != null) {
            stmt.bindString(2, name);
        }

        // The local named flag holds alias; a null name or alias is left NULL here, and the NOT
        // NULL columns then reject the insert.
        String flag = entity.alias;
        if (flag != null) {
            stmt.bindString(3, flag);
        }

    }

    /** @inheritdoc */
    @Override
    public String getKey(StockDictionaryEntity entity) {
        if(entity != null) {
            return entity.code;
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
    public StockDictionaryEntity readEntity(Cursor cursor, int offset) {
        // Columns are read without isNull checks, since all three are declared NOT NULL.
        StockDictionaryEntity entity = new StockDictionaryEntity();
        entity.code = cursor.getString(offset + 0);
        entity.name =  cursor.getString(offset + 1);
        entity.alias =   cursor.getString(offset + 2);

        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, StockDictionaryEntity entity, int offset) {
        // Refills the given entity with no null check on it, so callers must pass a real object.
        entity.code = cursor.getString(offset + 0);
        entity.name =  cursor.getString(offset + 1);
        entity.alias =  cursor.getString(offset + 2);

    }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(StockDictionaryEntity entity, long rowId) {
        // The row id is ignored; the entity's code is the key.
        return entity.code;
    }

}
