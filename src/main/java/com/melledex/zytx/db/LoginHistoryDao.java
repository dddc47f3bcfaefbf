/*
 * Persists login records to the loginHistory table through greenDAO. bindValues writes a
 * LoginHistoryEntity into an insert statement, updateKeyAfterInsert copies the id SQLite assigns
 * back into the entity, and the readEntity pair builds or refills an entity from a cursor row.
 * Columns, Property ordinals and bind slots share one order: _id, loginName, loginTime, loginType.
 */
package com.melledex.zytx.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "loginHistory".
 */
public class LoginHistoryDao extends AbstractDao<LoginHistoryEntity, Long> {

    /**
     * The key is the integer _id column, kept in the entity's id.
     */
    public static final String TABLENAME = "loginHistory";

    /**
     * Properties of entity LoginHistoryEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property Id maps the entity field id to column _id; LoginType is declared Long although
         * the entity field is an int.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LoginName = new Property(1, String.class, "loginName", false, "loginName");
        public final static Property LoginTime = new Property(2, Long.class, "loginTime", false, "loginTime");
        public final static Property LoginType = new Property(3, Long.class, "loginType", false, "loginType");
    };


    public LoginHistoryDao(DaoConfig config) {
        super(config);
    }
    
    public LoginHistoryDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // LONG is not a type name SQLite knows, so by its affinity rules these two columns get
        // NUMERIC affinity, which stores the integer values as integers.
        db.execSQL("CREATE TABLE " + constraint + "\"" + TABLENAME + "\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"loginName\" TEXT NOT NULL ," + // 1: loginName
                "\"loginTime\" LONG NOT NULL ,"+ // 2: loginTime
                "\"loginType\" LONG NOT NULL);"); // 3: loginType
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"";
        db.execSQL(sql);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void bindValues(SQLiteStatement stmt, LoginHistoryEntity entity) {
        // Slot 1 (_id) is bound only when the entity has an id, so inserting a new entity leaves it
        // NULL and SQLite assigns the next AUTOINCREMENT id.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String loginName = entity.loginName;
        if (loginName != null) {
            stmt.bindString(2, loginName);
        }
        // loginTime and loginType are primitives, so they are always bound; loginType is widened
        // from int to long.
        stmt.bindLong(3, entity.loginTime);
        stmt.bindLong(4, entity.loginType);
    }

    /** @inheritdoc */
    @Override
    protected Long getKey(LoginHistoryEntity entity) {
        if(entity != null) {
            // An entity not yet inserted has a null id, so its key is null too.
            return entity.id;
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
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    
    
    /** @inheritdoc */
    @Override
    protected LoginHistoryEntity readEntity(Cursor cursor, int offset) {

        LoginHistoryEntity entity = new LoginHistoryEntity();
        entity.id = cursor.getLong(offset + 0);
        entity.loginName =  cursor.getString(offset + 1);
        entity.loginTime =  cursor.getLong(offset + 2);
        // loginType is stored as a 64-bit integer but narrowed to int on read; values within int
        // range, such as 1, come back unchanged.
        entity.loginType =  (int) cursor.getLong(offset + 3);
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    protected void readEntity(Cursor cursor, LoginHistoryEntity entity, int offset) {
        // A null target is skipped rather than filled.
        if (entity != null) {
            entity.id = cursor.getLong(offset + 0);
            entity.loginName = cursor.getString(offset + 1);
            entity.loginTime = cursor.getLong(offset + 2);
            entity.loginType = (int) cursor.getLong(offset + 3);
        }
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LoginHistoryEntity entity, long rowId) {
        // Writing rowId into entity.id lets later updates and deletes find the row; the first
        // insert into an empty table gives id 1, and the entity keeps 1.
        entity.id = rowId;
        return rowId;
    }
    
}
