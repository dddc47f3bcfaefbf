/*
 * Maps AppMsgEntity objects to rows of the app_msg table for greenDAO. createTable and dropTable
 * manage the schema, bindValues writes an entity into an insert statement, and the two readEntity
 * methods fill an entity from a cursor row. Property ordinals, bind slots and cursor columns share
 * one order (_id, msgId, operatorNo, showTime, showTimes). The bind slot is the ordinal + 1 and
 * the cursor column is offset + ordinal.
 */
package com.melledex.zytx.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class AppMsgDao extends AbstractDao<AppMsgEntity, Long> {

    public static final String TABLENAME = "app_msg";

    /**
     * Properties of entity AppMsgEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property msgId = new Property(1, String.class, "msgId", false, "msgId");
        public final static Property operatorNo = new Property(2, String.class, "operatorNo", false, "operatorNo");
        public final static Property showTime = new Property(3, String.class, "showTime", false, "showTime");
        public final static Property showTimes = new Property(4, Integer.class, "showTimes", false, "showTimes");
    };


    public AppMsgDao(DaoConfig config) {
        super(config);
    }
    
    public AppMsgDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"app_msg\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: Id
                "\"msgId\" TEXT NOT NULL," + // 1: msgId
                "\"operatorNo\" TEXT NOT NULL," + // 2: operatorNo
                "\"showTime\" TEXT NOT NULL," + // 3: showTime
                "\"showTimes\" INTEGER NOT NULL);"); // 4: showTimes
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"";
        db.execSQL(sql);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void bindValues(SQLiteStatement stmt, AppMsgEntity entity) {
        // Resets every slot to NULL first, so a slot skipped for a null field never keeps a value
        // bound for an earlier entity.
        stmt.clearBindings();

        // Slot 1 always gets entity._id, so the row id stored is whatever the entity holds at
        // insert time.
        stmt.bindLong(1, entity._id);
 
        String msgId = entity.msgId;
        // A null msgId or operatorNo leaves its slot NULL, which the NOT NULL column refuses, so
        // that insert fails.
        if (msgId != null) {
            stmt.bindString(2, msgId);
        }
 
        String operatorNo = entity.operatorNo;
        if (operatorNo != null) {
            stmt.bindString(3, operatorNo);
        }
        // showTime and showTimes are bound without null checks; bindString rejects a null
        // showTime.
        stmt.bindString(4, entity.showTime);
        stmt.bindLong(5, entity.showTimes);
    }

    /** @inheritdoc */
    @Override
    protected Long getKey(AppMsgEntity entity) {
        if(entity != null) {
            return entity._id;
        } else {
            // A null entity yields key 0 rather than null.
            return 0L;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return false;
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row; with offset 0 the key is
        // column 0.
        return cursor.getLong(offset + 0);
    }    
    
    /** @inheritdoc */
    @Override
    protected AppMsgEntity readEntity(Cursor cursor, int offset) {
        AppMsgEntity entity = new AppMsgEntity();
        // Columns are read at offset + ordinal: with offset 3, _id comes from column 3 and
        // showTimes from column 7.
        entity._id = cursor.getLong(offset + 0);
        entity.msgId = cursor.getString(offset + 1);
        entity.operatorNo = cursor.getString(offset + 2);
        entity.showTime = cursor.getString(offset + 3);
        entity.showTimes = cursor.getInt(offset + 4);
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    protected void readEntity(Cursor cursor, AppMsgEntity entity, int offset) {
        // A null target is ignored rather than filled.
        if(entity != null) {
            entity._id = cursor.getLong(offset + 0);
        	entity.msgId = cursor.getString(offset + 1);
            entity.operatorNo = cursor.getString(offset + 2);
            entity.showTime = cursor.getString(offset + 3);
            entity.showTimes = cursor.getInt(offset + 4);
        }
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(AppMsgEntity entity, long rowId) {
        // Returns the new row id as the key but leaves entity._id unchanged, unlike
        // LoginHistoryDao, which stores it.
        return rowId;
    }
    
}
