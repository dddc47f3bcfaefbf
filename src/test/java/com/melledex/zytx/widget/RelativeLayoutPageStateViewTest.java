package com.melledex.zytx.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.melledex.zytx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RelativeLayoutPageStateViewTest {

    private String stateText(RelativeLayoutPageStateView view) {
        ViewGroup state = (ViewGroup) view.getChildAt(view.getChildCount() - 1);
        for (int i = 0; i < state.getChildCount(); i++) {
            if (state.getChildAt(i) instanceof TextView && !(state.getChildAt(i) instanceof Button)) {
                return ((TextView) state.getChildAt(i)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void statesReplaceEachOtherAndHideOnlyTheirOwn() {
        RelativeLayoutPageStateView view = new RelativeLayoutPageStateView(RuntimeEnvironment.getApplication());
        View content = new View(RuntimeEnvironment.getApplication());
        view.addView(content);
        final View[] clicked = new View[1];

        view.showNetworkErrorView(RelativeLayoutPageStateView.Config.create()
                .setButtonClickListener(new RelativeLayoutPageStateView.OnButtonClickListener() {
                    @Override
                    public void onClick(View v) {
                        clicked[0] = v;
                    }
                }).build());
        assertEquals(2, view.getChildCount());
        assertEquals(view.getContext().getString(R.string.text_network_problems), stateText(view));
        ViewGroup state = (ViewGroup) view.getChildAt(1);
        Button reload = (Button) state.getChildAt(state.getChildCount() - 1);
        reload.performClick();
        assertSame(reload, clicked[0]);

        // A new state replaces the shown one; hiding another state leaves it.
        view.showEmptyView(RelativeLayoutPageStateView.Config.create().build());
        assertEquals(2, view.getChildCount());
        assertEquals(view.getContext().getString(R.string.text_page_state_empty), stateText(view));
        view.hideNetworkErrorView();
        assertEquals(2, view.getChildCount());

        view.hideEmptyView();
        assertEquals(1, view.getChildCount());
        assertSame(content, view.getChildAt(0));
    }
}
