/*
 * Checks how IpoDataPresenter fills its static IPO list and count from the local server's "ipos"
 * config. One test launches the main activity and waits for the list, and two call queryIpoData
 * directly against edited server data: an empty answer must clear both fields, and an answer with
 * an entry lacking a fee must keep the earlier list. The presenter's fields are static, so
 * tearDown resets them for the next test.
 */
package com.melledex.zytx.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;

import com.melledex.zytx.LocalServer;
import com.melledex.zytx.module.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melledex.zytx.server.ReplacementServer;
import com.melledex.zytx.http.response.stock.IpoStockModel;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class IpoDataPresenterTest {

    private ReplacementServer server;

    @After
    public void tearDown() throws Exception {
        LocalServer.closeAll(server);
        // The static fields outlive a test in this process, so they are reset to their starting
        // values here.
        IpoDataPresenter.totalCount = 0;
        IpoDataPresenter.ipoStockModelList = null;
    }

    /** The data file's IPOs open for subscription. */
    private JsonArray openIpos() {
        JsonArray out = new JsonArray();
        for (JsonElement e : server.data.getAsJsonObject("config").getAsJsonArray("ipos")) {
            // Keeps the file's order and only entries whose status is "SUB_ING".
            if ("SUB_ING".equals(e.getAsJsonObject().get("status").getAsString())) out.add(e);
        }
        return out;
    }

    @Test
    public void launchQueriesTheIposOpenForSubscription() throws Exception {
        server = LocalServer.start();
        Context context = RuntimeEnvironment.getApplication();
        // The package's launch intent targets MainActivity, so the launch goes through the app's
        // normal start path.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        LocalServer.open(MainActivity.class, launch);
        LocalServer.idleUntil(() -> IpoDataPresenter.ipoStockModelList != null && !IpoDataPresenter.ipoStockModelList.isEmpty());

        JsonObject first = openIpos().get(0).getAsJsonObject();
        // totalCount must equal the number of open IPOs in the data, and the first list entry must
        // match the first open one.
        assertEquals(openIpos().size(), IpoDataPresenter.totalCount);
        assertEquals(first.get("stockCode").getAsString(), IpoDataPresenter.ipoStockModelList.get(0).stockCode);
        assertEquals(first.get("entranceFee").getAsString(), IpoDataPresenter.ipoStockModelList.get(0).entranceFee);
    }

    @Test
    public void anAnswerWithNoIposDropsTheList() throws Exception {
        server = LocalServer.start();
        server.data.getAsJsonObject("config").add("ipos", new JsonArray()); // none open today
        // A non-zero count and an empty list set beforehand show that the answer resets both, not
        // just leaves them.
        IpoDataPresenter.totalCount = 2;
        IpoDataPresenter.ipoStockModelList = new ArrayList<>();
        IpoDataPresenter.queryIpoData();
        LocalServer.idleUntil(() -> IpoDataPresenter.ipoStockModelList == null);
        assertNull(IpoDataPresenter.ipoStockModelList);
        assertEquals(0, IpoDataPresenter.totalCount);
    }

    @Test
    public void anAnswerWithAnIncompleteIpoKeepsTheEarlierList() throws Exception {
        server = LocalServer.start();
        JsonObject incomplete = openIpos().get(0).getAsJsonObject().deepCopy();
        // A distinct code keeps the copy apart from the entry it came from.
        incomplete.addProperty("stockCode", "09997");
        incomplete.remove("entranceFee"); // the second open IPO has no fee yet
        server.data.getAsJsonObject("config").getAsJsonArray("ipos").add(incomplete);
        IpoStockModel earlier = new IpoStockModel();
        earlier.stockCode = "09990";
        IpoDataPresenter.ipoStockModelList = new ArrayList<>(Collections.singletonList(earlier));
        IpoDataPresenter.queryIpoData();
        // The wait is on the count because the list is expected to stay as it was and gives
        // nothing to wait for.
        LocalServer.idleUntil(() -> IpoDataPresenter.totalCount == 2);
        assertEquals(1, IpoDataPresenter.ipoStockModelList.size());
        // The list still holds only the seeded entry, so the incomplete answer was not applied to
        // it.
        assertEquals("09990", IpoDataPresenter.ipoStockModelList.get(0).stockCode);
    }
}
