/*
 * Static helpers over the login-history table, each reaching the LoginHistoryDao through the
 * DatabaseHelper singleton for the given context. Reads return rows newest first by loginTime and
 * capped at ten. Writes keep one row per login name, matched without regard to case, by updating
 * the time of an existing row or inserting a new one. Every method catches exceptions and logs
 * them through LogTool, so failures never reach callers: the queries return null and the writers
 * do nothing.
 */
package com.melledex.zytx.module.user.account.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.db.DatabaseHelper;
import com.melledex.zytx.db.LoginHistoryDao;
import com.melledex.zytx.db.LoginHistoryEntity;

import java.util.List;

public class LoginHistoryDaoHelper {
    /**
     * Filters by loginType, with the method number bound as a string parameter. A result longer
     * than ten rows is cut with subList, which returns a view backed by the full query list.
     */
    public static List<LoginHistoryEntity> queryLoginHistory(final Context context, final int loginMethod) {
        try {

            DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
            LoginHistoryDao loginHistoryDao = databaseHelper.getLoginHistoryDao();
            List<LoginHistoryEntity> loginHistoryList = loginHistoryDao
                    .queryRaw(" where loginType=? order by loginTime desc", loginMethod+"");

            if(loginHistoryList.size() > 10)
                return loginHistoryList.subList(0, 10);
            else
                return loginHistoryList;
        } catch (Exception e) {
            // Any database failure ends here, so callers must handle a null list as well as an
            // empty one.
            LogTool.error("LoginHistoryDaoHelper", e.getMessage());
            return null;
        }
    }

    /**
     * Applies the same ten-row, newest-first cap as the overload above, but across every login
     * type.
     */
    public static List<LoginHistoryEntity> queryLoginHistory(final Context context) {
        try {

            DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
            LoginHistoryDao loginHistoryDao = databaseHelper.getLoginHistoryDao();
            List<LoginHistoryEntity> loginHistoryList = loginHistoryDao.queryBuilder()
                    .orderDesc(LoginHistoryDao.Properties.LoginTime).list();

            if(loginHistoryList.size() > 10)
                return loginHistoryList.subList(0, 10);
            else
                return loginHistoryList;
        } catch (Exception e) {
            LogTool.error("LoginHistoryDaoHelper", e.getMessage());
            return null;
        }
    }

    /**
     * Looks up an existing row by case-insensitive loginName. On a match only that row's loginTime
     * is rewritten; otherwise the given entity is inserted unchanged, so its own loginTime gets no
     * fallback. A stored row with a null loginName makes equalsIgnoreCase throw, which the outer
     * catch logs, and no insert happens.
     */
    public static void insertOrUpdateLoginHistory(final Context context, final LoginHistoryEntity loginHistoryEntity) {
        try {
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
            LoginHistoryDao loginHistoryDao = databaseHelper.getLoginHistoryDao();

            boolean isInsertOrUpdate = true;
            List<LoginHistoryEntity> loginHistoryList = loginHistoryDao.queryBuilder().orderDesc(LoginHistoryDao.Properties.LoginTime).list();
            if (loginHistoryList != null) {
                for (int i = 0; i < loginHistoryList.size(); i++) {
                    LoginHistoryEntity historyEntity = loginHistoryList.get(i);
                    if (historyEntity != null
                            && historyEntity.loginName.equalsIgnoreCase(loginHistoryEntity.loginName)) {
                        // fall back to the current time when no login time is given
                        historyEntity.loginTime = loginHistoryEntity.loginTime;
                        if (historyEntity.loginTime <= 0) {
                            historyEntity.loginTime = System.currentTimeMillis();
                        }

                        // Cleared before the update runs, so a failed update is logged below but
                        // still prevents the insert.
                        isInsertOrUpdate = false;
                        try {
                            SQLiteDatabase db = loginHistoryDao.getDatabase();

                            // The time is a long concatenated into the SQL text, while the name is
                            // bound as a parameter. The WHERE clause uses the stored spelling of
                            // the name, so every row with exactly that name is updated.
                            db.execSQL("update " + "loginHistory" + " set " + "loginTime" +
                                    " = " + historyEntity.loginTime + " where " + LoginHistoryDao.Properties.LoginName.columnName + "=?",
                                    new Object[]{historyEntity.loginName});
                        } catch (Exception e) {
                            LogTool.error("LoginHistoryDaoHelper", e.getMessage());
                        }
                        break;
                    }
                }
            }

            if (isInsertOrUpdate) {
                loginHistoryDao.insert(loginHistoryEntity);
            }
        } catch (Exception e) {
            LogTool.error("LoginHistoryDaoHelper", e.getMessage());
        }
    }

    /**
     * Deletes using the stored spelling of the first row whose name matches case-insensitively, so
     * an argument named "Bob" removes rows stored as "bob". With no match nothing is deleted, and
     * only the argument's loginName is read.
     */
    public static void deleteLoginHistory(final Context context, final LoginHistoryEntity loginHistoryEntity) {
        try {
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
            LoginHistoryDao loginHistoryDao = databaseHelper.getLoginHistoryDao();

            List<LoginHistoryEntity> loginHistoryList = loginHistoryDao.queryBuilder().orderDesc(LoginHistoryDao.Properties.LoginTime).list();
            if (loginHistoryList != null) {
                for (int i = 0; i < loginHistoryList.size(); i++) {
                    LoginHistoryEntity historyEntity = loginHistoryList.get(i);
                    if (historyEntity != null
                            && historyEntity.loginName.equalsIgnoreCase(loginHistoryEntity.loginName)) {
                        try {
                            SQLiteDatabase db = loginHistoryDao.getDatabase();

                            db.execSQL("delete from " + "loginHistory" + " where " + LoginHistoryDao.Properties.LoginName.columnName
                                    + "=?", new Object[]{historyEntity.loginName});
                        } catch (Exception e) {
                            LogTool.error("LoginHistoryDaoHelper", e.getMessage());
                        }
                        break;
                    }
                }

            }
        } catch (Exception e) {
            LogTool.error("LoginHistoryDaoHelper", e.getMessage());
        }
    }
}
