/*
 * Tests stock search against a replacement server started before each test. The test types a
 * query, moves Robolectric's clock past the search delay and waits for the results list. It then
 * binds the first result and compares its code and name with the server's data for E00700. Finally
 * it taps the result's collect button twice, checking the local watchlist store after each tap.
 * tearDown destroys the screen only if a test built it, then stops the server.
 */
package com.melledex.zytx.module.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;
import com.melledex.zytx.LocalServer;
import com.melledex.zytx.R;
import com.melledex.zytx.module.main.trade.db.CustomStockDaoHelper;
import com.melledex.zytx.server.ReplacementServer;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SearchStockActivityTest {
  private ReplacementServer server;
  /**
   * Kept so tearDown can end the screen's lifecycle; stays null if a test fails before building
   * it.
   */
  private ActivityController<SearchStockActivity> search;

  @Before
  public void setUp() throws Exception {
    server = LocalServer.start();
  }

  @After
  public void tearDown() throws Exception {
    if (search != null) search.pause().stop().destroy();
    server.shutdown();
  }

  @Test
  public void typedNameFindsTheStockAndItsAddButtonPutsItOnTheWatchlist() throws Exception {
    search = Robolectric.buildActivity(SearchStockActivity.class).setup();
    SearchStockActivity screen = search.get();
    ((EditText) screen.findViewById(R.id.edit_search)).setText("tencent");
    // The search starts half a second after the last key.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    // The results list may not be in the layout until a search has run, so it is checked for null
    // before its adapter is read.
    LocalServer.idleUntil(() -> screen.findViewById(R.id.recycler_search_list) != null
        && ((RecyclerView) screen.findViewById(R.id.recycler_search_list)).getAdapter().getItemCount() > 0);

    RecyclerView results = screen.findViewById(R.id.recycler_search_list);
    // Exactly one hit for the query.
    assertEquals(1, results.getAdapter().getItemCount());
    RecyclerView.ViewHolder row = results.getAdapter().onCreateViewHolder(results, 0);
    results.getAdapter().onBindViewHolder(row, 0);
    assertEquals("00700", ((TextView) row.itemView.findViewById(R.id.text_stock_code)).getText().toString());
    // The expected name is read from the server's data rather than written out.
    assertEquals(server.security("E00700").get("name").getAsString(),
        ((TextView) row.itemView.findViewById(R.id.text_stock_name)).getText().toString());

    row.itemView.findViewById(R.id.btn_collect).performClick();
    // The stored watchlist row is keyed by code and market E.
    assertTrue(CustomStockDaoHelper.queryCount(screen, "00700", "E") > 0);
    // A second tap takes it off again.
    row.itemView.findViewById(R.id.btn_collect).performClick();
    // The same bound row view is tapped again without rebinding, so the button must tell adding
    // from removing on its own.
    assertEquals(0, CustomStockDaoHelper.queryCount(screen, "00700", "E"));
  }
}
