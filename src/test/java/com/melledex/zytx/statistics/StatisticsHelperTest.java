package com.melledex.zytx.statistics;

import static com.melledex.zytx.module.user.PathAnswers.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melledex.zytx.LocalServer;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.db.DatabaseHelper;
import com.melledex.zytx.db.StockDictionaryEntity;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.module.user.PathAnswers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class StatisticsHelperTest {

    private final PathAnswers answers = new PathAnswers();
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start(answers);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void brokerListFillsTheStockDictionaryTable() {
        answers.answer(ServerApiConstants.URL_QUERY_STOCK_BROKER_LIST,
                "[{\"code\":\"1234\",\"name\":\"Broker A\",\"alias\":\"甲\",\"aliasCht\":\"乙\",\"aliasEng\":\"A\"},{\"code\":\"9\",\"name\":\"No alias\"}]");
        // The helper takes at most one fetch in 5 s, so an earlier caller's window is waited out.
        for (int i = 0; i < 4 && answers.request(ServerApiConstants.URL_QUERY_STOCK_BROKER_LIST) == null; i++) {
            StatisticsHelper.getInstance().getStockBrokerList(null);
            until(() -> answers.request(ServerApiConstants.URL_QUERY_STOCK_BROKER_LIST) != null, 2000);
        }
        until(() -> AppConfig.getMetadata(AppContext.appContext, "StockBrokerListKey").contains("@"));

        List<StockDictionaryEntity> rows = DatabaseHelper.getInstance(AppContext.appContext).getStockDictionaryDao().loadAll();
        assertEquals(1, rows.size());
        assertEquals("1234", rows.get(0).code);
        assertEquals("甲-@Ab-乙-@Ab-A", rows.get(0).alias);
    }

    @Test
    public void bioLoginSwitchedOffDropsTheStoredBioTokens() {
        boolean switchBefore = AppConfig.getSwitch("BIO_LOGIN_SWITCH", false);
        UserConfig.setFingerLoginBioToken("bio-2");
        AppConfig.setSwitch("BIO_LOGIN_SWITCH", true);
        answers.answer(ServerApiConstants.URL_GET_SYS_CONFIG_DETAIL, "{\"success\":true,\"result\":{\"active\":false}}");

        StatisticsHelper.getInstance().getSysConfigDetail("BIO_LOGIN_SWITCH");
        until(() -> !AppConfig.getSwitch("BIO_LOGIN_SWITCH", true));

        assertFalse(AppConfig.getSwitch("BIO_LOGIN_SWITCH", true));
        assertEquals("", UserConfig.getFingerLoginBioToken());
        assertTrue(answers.request(ServerApiConstants.URL_GET_SYS_CONFIG_DETAIL).getBody().readUtf8().contains("\"code\":\"BIO_LOGIN_SWITCH\""));
        AppConfig.setSwitch("BIO_LOGIN_SWITCH", switchBefore); // switches are kept in memory for the process
    }
}
