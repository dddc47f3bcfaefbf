/*
 * Checks two StatisticsHelper calls against the local replacement server, started before and
 * closed after each test. The broker-list test keeps asking until a request reaches the server,
 * waits for the stored result, then compares the stock dictionary rows with the brokers that have
 * an alias. The switch test sets a bio token and a local switch that is on, has the server report
 * it off, and expects the switch off and the token emptied. The switch is restored afterwards.
 */
package com.melledex.zytx.statistics;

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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import com.google.gson.JsonObject;
import com.melledex.zytx.server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class StatisticsHelperTest {

    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
    }

    @After
    public void tearDown() throws Exception {
        LocalServer.closeAll(server);
    }

    @Test
    public void brokerListFillsTheStockDictionaryTable() throws Exception {
        // The helper takes at most one fetch in 5 s, so an earlier caller's window is waited out.
        for (int i = 0; i < 4 && LocalServer.lastRequest(server, ServerApiConstants.URL_QUERY_STOCK_BROKER_LIST) == null; i++) {
            // Four tries of 2 s each give up to 8 s, enough to outlast a 5 s window opened by an
            // earlier caller.
            StatisticsHelper.getInstance().getStockBrokerList(null);
            long end = System.currentTimeMillis() + 2000;
            LocalServer.idleUntil(() -> LocalServer.lastRequest(server, ServerApiConstants.URL_QUERY_STOCK_BROKER_LIST) != null
                    || System.currentTimeMillis() > end);
        }
        // Waits until the metadata stored under "StockBrokerListKey" contains "@", taken as the
        // sign the list was saved.
        LocalServer.idleUntil(() -> AppConfig.getMetadata(AppContext.appContext, "StockBrokerListKey").contains("@"));

        // Only the brokers with an alias are kept, their aliases joined as the detail pages read them.
        List<StockDictionaryEntity> rows = DatabaseHelper.getInstance(AppContext.appContext).getStockDictionaryDao().loadAll();
        JsonObject first = null;
        int withAlias = 0;
        // Counts brokers with a non-empty alias and keeps the first, in the file's order, for the
        // row comparison.
        for (com.google.gson.JsonElement e : server.data.getAsJsonArray("brokers")) {
            JsonObject broker = e.getAsJsonObject();
            if (broker.has("alias") && !broker.get("alias").getAsString().isEmpty()) {
                withAlias++;
                if (first == null) first = broker;
            }
        }
        assertEquals(withAlias, rows.size());
        assertEquals(first.get("code").getAsString(), rows.get(0).code);
        // The three aliases are joined with "-@Ab-": aliases "A", "B" and "C" give
        // "A-@Ab-B-@Ab-C".
        assertEquals(first.get("alias").getAsString() + "-@Ab-" + first.get("aliasCht").getAsString() + "-@Ab-"
                + first.get("aliasEng").getAsString(), rows.get(0).alias);
    }

    @Test
    public void bioLoginSwitchedOffDropsTheStoredBioTokens() throws Exception {
        // Saved so the process-wide switch can be put back at the end.
        boolean switchBefore = AppConfig.getSwitch("BIO_LOGIN_SWITCH", false);
        UserConfig.setFingerLoginBioToken("bio-2");
        AppConfig.setSwitch("BIO_LOGIN_SWITCH", true);
        // Locally the switch is on with a token stored; the server now reports it off.
        server.data.getAsJsonObject("config").getAsJsonObject("switches").addProperty("BIO_LOGIN_SWITCH", false);

        StatisticsHelper.getInstance().getSysConfigDetail("BIO_LOGIN_SWITCH");
        LocalServer.idleUntil(() -> !AppConfig.getSwitch("BIO_LOGIN_SWITCH", true));

        assertFalse(AppConfig.getSwitch("BIO_LOGIN_SWITCH", true));
        // The stored bio token is emptied once the switch turns off.
        assertEquals("", UserConfig.getFingerLoginBioToken());
        AppConfig.setSwitch("BIO_LOGIN_SWITCH", switchBefore); // switches are kept in memory for the process
    }
}
