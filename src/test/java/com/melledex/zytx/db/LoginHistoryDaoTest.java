/*
 * Round-trips one LoginHistoryEntity through the LoginHistoryDao taken from DatabaseHelper's
 * singleton, by inserting, updating and deleting it. Each step is checked with raw SQL on the
 * DAO's own database rather than through the DAO's read methods.
 */
package com.melledex.zytx.db;

import static org.junit.Assert.assertEquals;

import android.database.DatabaseUtils;
import com.melledex.zytx.context.AppContext;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginHistoryDaoTest {

    @Test
    public void aStoredEntryIsUpdatedAndDeletedThroughTheDao() {
        LoginHistoryDao dao = DatabaseHelper.getInstance(AppContext.appContext).getLoginHistoryDao();
        LoginHistoryEntity entry = new LoginHistoryEntity();
        entry.loginName = "13800000000";
        entry.loginTime = 1000L;
        entry.loginType = 1;
        // The returned row id is used as _id in the checks; update and delete take only the
        // entity, so they rely on it identifying this row.
        long rowId = dao.insert(entry);

        entry.loginTime = 2000L;
        dao.update(entry);
        assertEquals(2000L, DatabaseUtils.longForQuery(dao.getDatabase(),
                "select loginTime from loginHistory where _id=?", new String[]{String.valueOf(rowId)}));

        dao.delete(entry);
        // queryNumEntries counts rows with that _id, so 0 means the delete removed the row.
        assertEquals(0L, DatabaseUtils.queryNumEntries(dao.getDatabase(), "loginHistory", "_id=?", new String[]{String.valueOf(rowId)}));
    }
}
