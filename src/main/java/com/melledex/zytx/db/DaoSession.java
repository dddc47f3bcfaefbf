/*
 * Owns one DAO for each of five tables, plus the per-session config each DAO runs on. The
 * constructor clones each DAO class's DaoConfig from the map and sets up its identity scope for
 * the given type before building the DAO against this session. registerDao then links each entity
 * class to its DAO so the session's generic calls reach the right table. clear empties every
 * identity scope, and the getters hand out the DAOs built here.
 */
package com.melledex.zytx.db;

import android.database.sqlite.SQLiteDatabase;

import com.melledex.zytx.module.main.trade.model.OptionalFundModel;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig customStockDaoConfig;

    private final CustomStockDao customStockDao;

    private final DaoConfig loginHistoryDaoConfig;

    private final DaoConfig customFundDaoConfig;

    private final DaoConfig appMsgDaoConfig;

    private final DaoConfig stockDictionaryDaoConfig;

    private final CustomFundDao customFundDao;

    private final LoginHistoryDao loginHistoryDao;

    private final AppMsgDao appMsgDao;

    private final StockDictionaryDao stockDictionaryDao;

    /**
     * daoConfigMap must hold an entry for each of the five DAO classes; a missing one makes get
     * return null and clone throw NullPointerException.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives this session its own config, so the identity scope set up next is not
        // shared with other sessions built from the same map.
        customStockDaoConfig = daoConfigMap.get(CustomStockDao.class).clone();
        customStockDaoConfig.initIdentityScope(type);
        
        // The DAO is built after initIdentityScope because it takes its identity scope from the
        // config when constructed.
        customStockDao = new CustomStockDao(customStockDaoConfig, this);
        
        loginHistoryDaoConfig = daoConfigMap.get(LoginHistoryDao.class).clone();
        loginHistoryDaoConfig.initIdentityScope(type);

        loginHistoryDao = new LoginHistoryDao(loginHistoryDaoConfig, this);
        
        customFundDaoConfig = daoConfigMap.get(CustomFundDao.class).clone();
        customFundDaoConfig.initIdentityScope(type);
        
        customFundDao = new CustomFundDao(customFundDaoConfig, this);

        appMsgDaoConfig = daoConfigMap.get(AppMsgDao.class).clone();
        appMsgDaoConfig.initIdentityScope(type);

        appMsgDao = new AppMsgDao(appMsgDaoConfig, this);

        stockDictionaryDaoConfig = daoConfigMap.get(StockDictionaryDao.class).clone();
        stockDictionaryDaoConfig.initIdentityScope(type);

        stockDictionaryDao = new StockDictionaryDao(stockDictionaryDaoConfig, this);
        registerDao(CustomStock.class, customStockDao);
        registerDao(LoginHistoryEntity.class, loginHistoryDao);
        // OptionalFundModel entities are routed to customFundDao, the DAO for the CUSTOM_FUND
        // table.
        registerDao(OptionalFundModel.class, customFundDao);

        registerDao(AppMsgEntity.class, appMsgDao);
        registerDao(StockDictionaryEntity.class, stockDictionaryDao);
    }
    
    public void clear() {
        // Drops every entity cached in the five identity scopes; rows in the database are
        // untouched.
        customStockDaoConfig.getIdentityScope().clear();
        loginHistoryDaoConfig.getIdentityScope().clear();
        customFundDaoConfig.getIdentityScope().clear();

        appMsgDaoConfig.getIdentityScope().clear();
        stockDictionaryDaoConfig.getIdentityScope().clear();

    }

    public AppMsgDao getAppMsgDao() {
        return appMsgDao;
    }

    public CustomFundDao getCustomFundDao() {
		return customFundDao;
	}

    public CustomStockDao getCustomStockDao() {
        return customStockDao;
    }

    public LoginHistoryDao getLoginHistoryDao() {
        return loginHistoryDao;
    }

    public StockDictionaryDao getStockDictionaryDao() {
        return stockDictionaryDao;
    }

}
