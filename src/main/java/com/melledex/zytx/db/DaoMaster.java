package com.melledex.zytx.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        CustomStockDao.createTable(db, ifNotExists);
        LoginHistoryDao.createTable(db, ifNotExists);
        CustomFundDao.createTable(db, ifNotExists);
        AppMsgDao.createTable(db, ifNotExists);
        StockDictionaryDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        CustomStockDao.dropTable(db, ifExists);
        LoginHistoryDao.dropTable(db, ifExists);
        CustomFundDao.dropTable(db, ifExists);
        AppMsgDao.dropTable(db, ifExists);
        StockDictionaryDao.dropTable(db, ifExists);
    }

    /**
     * Creates the tables on first open; a schema version change drops and recreates all of them.
     */
    public static class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(CustomStockDao.class);
        registerDaoClass(LoginHistoryDao.class);
        registerDaoClass(CustomFundDao.class);
        registerDaoClass(AppMsgDao.class);
        registerDaoClass(StockDictionaryDao.class);
    }

    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
