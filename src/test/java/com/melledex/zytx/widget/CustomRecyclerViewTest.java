/*
 * Checks that the custom list reports being away from its top after a 30 px scroll down, and at
 * its top again after scrolling the same 30 px back. The list gets a linear layout manager, a
 * RelativeLayout and an item size of 50 before an adapter of 50 fixed-size rows. It is then
 * measured and laid out at 100 by 100, so rows exist and scrolling can move them.
 */
package com.melledex.zytx.widget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomRecyclerViewTest {

    @Test
    public void listScrolledBackUpToItsFirstRowIsAtTheTop() {
        Context context = RuntimeEnvironment.getApplication();
        CustomRecyclerView list = new CustomRecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setRlTradingItemizedToLast(new RelativeLayout(context));
        list.setItemSize(50);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                // Each row is 100 by 20 px, so the 50 rows give 1000 px of content against a 100
                // px viewport and the list can scroll.
                row.setLayoutParams(new RecyclerView.LayoutParams(100, 20));
                return new RecyclerView.ViewHolder(row) {};
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 50;
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 100, 100);

        // A 30 px scroll pushes the first row (0 to 20) fully off screen and leaves the second row
        // at -10, so the list is away from its top.
        list.scrollBy(0, 30);
        assertFalse(list.isHasScrollToTop());
        // Scrolling back by the same 30 px returns the offset to 0, where the first row again
        // starts at the list's top edge.
        list.scrollBy(0, -30);
        assertTrue(list.isHasScrollToTop());
    }
}
