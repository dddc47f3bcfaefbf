package com.melledex.zytx.db;

import android.content.Context;

/**
 * 本地数据库入口: one DaoSession over the app database, opened on first use.
 */
public class DatabaseHelper {

    private static final String DATABASE_NAME = "zytx.db";

    private static DatabaseHelper instance;

    private final DaoSession daoSession;

    private DatabaseHelper(Context context) {
        DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(context, DATABASE_NAME, null);
        daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
    }

    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    public CustomStockDao getCustomStockDao() {
        return daoSession.getCustomStockDao();
    }

    public CustomFundDao getCustomFundDao() {
        return daoSession.getCustomFundDao();
    }

    public StockDictionaryDao getStockDictionaryDao() {
        return daoSession.getStockDictionaryDao();
    }

    public LoginHistoryDao getLoginHistoryDao() {
        return daoSession.getLoginHistoryDao();
    }

    public AppMsgDao getAppMsgDao() {
        return daoSession.getAppMsgDao();
    }
}
