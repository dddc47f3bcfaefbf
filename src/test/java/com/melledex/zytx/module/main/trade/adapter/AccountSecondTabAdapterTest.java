/*
 * Binds two tab titles through AccountSecondTabAdapter inside a horizontal RecyclerView and lays
 * it out in a 2000 by 400 pixel box. It then checks that each bound row shows its own title and
 * that each row's parent layout gets the same width: half of what is left of the screen width
 * after 24dp is taken off.
 */
package com.melledex.zytx.module.main.trade.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melledex.zytx.R;
import com.melledex.zytx.module.main.trade.model.AccountOverviewTabModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AccountSecondTabAdapterTest {

    @Test
    public void convertFillsEachTabAndSplitsTheWidth() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        // The adapter starts with no data; the rows come only from setAdapterNewData below.
        AccountSecondTabAdapter adapter = new AccountSecondTabAdapter(R.layout.item_account_second_tab, null);
        recyclerView.setAdapter(adapter);

        ArrayList<AccountOverviewTabModel.NodesBean> tabs = new ArrayList<>();
        for (String title : new String[]{"股票", "基金"}) {
            AccountOverviewTabModel.NodesBean tab = new AccountOverviewTabModel.NodesBean();
            tab.title = title;
            tabs.add(tab);
        }
        // The data is set before the view is attached and laid out, so the layout pass below
        // creates and binds both rows.
        adapter.setAdapterNewData(tabs);
        activity.setContentView(recyclerView);
        // An exact measure and layout pass is needed because RecyclerView adds no child views
        // until it has been laid out.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 2000, 400);

        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // The expected width comes from the display metrics, not from the 2000 pixel RecyclerView.
        // For example, a 1080 pixel screen at density 3 gives 24dp = 72 pixels and (1080 - 72) / 2
        // = 504.
        int expectedWidth = (metrics.widthPixels
                - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, metrics)) / 2;
        // Two models give exactly two laid-out rows, because both fit side by side in the 2000
        // pixel width.
        assertEquals(2, recyclerView.getChildCount());
        for (int i = 0; i < 2; i++) {
            View item = recyclerView.getChildAt(i);
            TextView title = item.findViewById(R.id.tv_account_second_tab);
            assertEquals(tabs.get(i).title, title.getText().toString());
            assertEquals(expectedWidth, item.findViewById(R.id.rl_account_second_parent).getLayoutParams().width);
        }
    }
}
