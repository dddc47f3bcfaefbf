package com.melledex.zytx.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Test
    public void customStockIsStoredAndReadBack() {
        CustomStockDao dao = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getCustomStockDao();
        CustomStock stock = new CustomStock("00700", "腾讯控股", "E", "港股", null, null, null, null, null);
        stock.setSort(3);
        dao.insertOrReplace(stock);
        dao.detach(stock);

        CustomStock read = dao.load("00700");
        assertEquals("腾讯控股", read.getName());
        assertEquals("E", read.getFlag());
        assertEquals(Integer.valueOf(3), read.getSort());
        assertNull(read.getPrice());
    }
}
