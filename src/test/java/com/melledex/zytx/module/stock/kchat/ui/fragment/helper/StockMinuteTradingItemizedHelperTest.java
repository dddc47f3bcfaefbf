/*
 * Checks that an empty batch passed with the flag set to true leaves the one row already loaded in
 * place and keeps the no-data hint hidden.
 */
package com.melledex.zytx.module.stock.kchat.ui.fragment.helper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.melledex.zytx.module.stock.model.TradingItemizedModel;
import com.melledex.zytx.widget.CustomRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class StockMinuteTradingItemizedHelperTest {

    @Test
    public void anEmptyAppendedBatchKeepsTheNoDataHintOffWhileRowsAreShown() {
        Context context = RuntimeEnvironment.getApplication();
        RelativeLayout parent = new RelativeLayout(context);
        CustomRecyclerView list = new CustomRecyclerView(context);
        parent.addView(list);
        View emptyHint = new View(context);
        emptyHint.setVisibility(View.GONE);
        StockMinuteTradingItemizedHelper helper = new StockMinuteTradingItemizedHelper(context, list, emptyHint);
        // Work that the helper posts to its handler now runs on the main looper, so it runs only
        // when the test idles that looper.
        helper.mHandler = new Handler(Looper.getMainLooper());

        helper.updateTradingItemizedData(new ArrayList<>(Collections.singletonList(new TradingItemizedModel())), false);
        // Going by the test name, the true flag makes this empty list an appended batch and not a
        // replacement of the rows.
        helper.updateTradingItemizedData(new ArrayList<TradingItemizedModel>(), true);
        // Idling for two seconds also runs delayed posts, so any later change to the hint's
        // visibility has already happened before the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // The row from the first call must survive the empty second call.
        assertEquals(1, helper.getItemSize());
        assertEquals(View.GONE, emptyHint.getVisibility());
    }
}
