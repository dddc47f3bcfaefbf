/*
 * Builds each state view in code as a vertical, centred LinearLayout added on top of the children.
 * It tracks that view in stateView and currentState and removes it before a new one goes in. The
 * many show and hide methods are other names that map onto showState and hideState. A hide for one
 * state removes the view only if that state is the one showing, while hideState() and
 * showContent() remove whatever is there. Config carries the background, layout params and reload
 * listeners, and its two subclasses only give it other names.
 */
package com.melledex.zytx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melledex.zytx.R;

/**
 * Page root that lays a state over its content: loading, empty, error or network error. At most
 * one state shows at a time; a new state replaces the old one, and hiding it shows the content
 * again.
 */
public class RelativeLayoutPageStateView extends RelativeLayout {

    /**
     * State codes; 0 in currentState means no state shows.
     */
    private static final int STATE_LOADING = 1;
    private static final int STATE_EMPTY = 2;
    private static final int STATE_ERROR = 3;
    private static final int STATE_NETWORK_ERROR = 4;

    public interface OnButtonClickListener {
        void onClick(View view);
    }

    public interface OnRetryListener {
        void onRetry(View view);
    }

    /**
     * The overlay now added to this layout, or null when the content shows.
     */
    private View stateView;
    private int currentState = 0;

    public RelativeLayoutPageStateView(Context context) {
        super(context);
    }

    public RelativeLayoutPageStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelativeLayoutPageStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showLoading(Config config) {
        showState(STATE_LOADING, config);
    }

    public void hideLoading() {
        hideState(STATE_LOADING);
    }

    public void showEmpty(Config config) {
        showState(STATE_EMPTY, config);
    }

    public void showEmptyView(Config config) {
        showState(STATE_EMPTY, config);
    }

    public void showEmptyState(Config config) {
        showState(STATE_EMPTY, config);
    }

    public void hideEmptyView() {
        hideState(STATE_EMPTY);
    }

    public void hideEmptyState() {
        hideState(STATE_EMPTY);
    }

    public void showError(Config config) {
        showState(STATE_ERROR, config);
    }

    public void showErrorView(Config config) {
        showState(STATE_ERROR, config);
    }

    public void showErrorState(Config config) {
        showState(STATE_ERROR, config);
    }

    public void hideErrorView() {
        hideState(STATE_ERROR);
    }

    public void hideErrorState() {
        hideState(STATE_ERROR);
    }

    public void showNetworkErrorView(Config config) {
        showState(STATE_NETWORK_ERROR, config);
    }

    public void hideNetworkErrorView() {
        hideState(STATE_NETWORK_ERROR);
    }

    /**
     * Hides whatever state shows.
     */
    public void hideState() {
        removeStateView();
    }

    public void showContent() {
        removeStateView();
    }

    private void hideState(int state) {
        // Example: after showLoading and then showError, hideLoading finds currentState 3, not 1,
        // and leaves the error showing.
        if (currentState == state) {
            removeStateView();
        }
    }

    /**
     * With nothing shown, this only resets currentState to 0.
     */
    private void removeStateView() {
        if (stateView != null) {
            removeView(stateView);
            stateView = null;
        }
        currentState = 0;
    }

    private void showState(int state, final Config config) {
        // The old overlay goes first, so at most one state view is attached.
        removeStateView();
        LinearLayout view = new LinearLayout(getContext());
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);
        // Taps must not reach the content below the state.
        view.setClickable(true);
        // 0 means no background, so the content stays visible through the overlay unless the
        // caller sets one.
        if (config.backgroundResId != 0) {
            view.setBackgroundResource(config.backgroundResId);
        }
        TextView messageView = new TextView(getContext());
        messageView.setGravity(Gravity.CENTER);
        if (state == STATE_LOADING) {
            // Loading puts a spinner above its text and gets no reload button.
            view.addView(new ProgressBar(getContext()));
            messageView.setText(R.string.xlistview_header_hint_loading);
        } else if (state == STATE_EMPTY) {
            messageView.setText(R.string.text_page_state_empty);
        } else {
            // Any code reaching this branch is STATE_ERROR or STATE_NETWORK_ERROR, and it picks
            // the failure text or the network text.
            messageView.setText(state == STATE_ERROR ? R.string.text_load_failed : R.string.text_network_problems);
        }
        view.addView(messageView);
        // Only the two error states get a reload button.
        if (state == STATE_ERROR || state == STATE_NETWORK_ERROR) {
            Button reloadButton = new Button(getContext());
            reloadButton.setText(R.string.text_page_state_reload);
            // The click reads the fields of the config passed in, so listeners set on that same
            // config later still reach this button.
            reloadButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both listeners fire, the button listener first; either one may be unset.
                    if (config.buttonClickListener != null) {
                        config.buttonClickListener.onClick(v);
                    }
                    if (config.retryListener != null) {
                        config.retryListener.onRetry(v);
                    }
                }
            });
            view.addView(reloadButton);
        }
        // The default overlay fills the whole layout; it is added last, so it draws above the
        // earlier children.
        LayoutParams layoutParams = config.layoutParams != null ? config.layoutParams
                : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(view, layoutParams);
        // Recorded after addView, so removeStateView can find and remove it.
        stateView = view;
        currentState = state;
    }

    /**
     * How a state looks and what its reload button does. Made by create() and finished by build().
     */
    public static class Config {
        /**
         * All fields start empty: no layout params, background 0 and no listeners.
         */
        private LayoutParams layoutParams;
        private int backgroundResId;
        private OnButtonClickListener buttonClickListener;
        private OnRetryListener retryListener;

        public static Config create() {
            return new Config();
        }

        public Config setLayoutParams(LayoutParams layoutParams) {
            this.layoutParams = layoutParams;
            return this;
        }

        public Config layoutParams(LayoutParams layoutParams) {
            return setLayoutParams(layoutParams);
        }

        /**
         * @param backgroundResId a drawable or colour resource
         */
        public Config setBackgroundResId(int backgroundResId) {
            this.backgroundResId = backgroundResId;
            return this;
        }

        /**
         * Takes a colour resource id, stored as the background resource, not a packed colour
         * value.
         */
        public Config setBackgroundColor(int colorResId) {
            return setBackgroundResId(colorResId);
        }

        public Config setBackgroundColorRes(int colorResId) {
            return setBackgroundResId(colorResId);
        }

        public Config backgroundColor(int colorResId) {
            return setBackgroundResId(colorResId);
        }

        public Config setButtonClickListener(OnButtonClickListener buttonClickListener) {
            this.buttonClickListener = buttonClickListener;
            return this;
        }

        public Config setOnRetryListener(OnRetryListener retryListener) {
            this.retryListener = retryListener;
            return this;
        }

        public Config onRetry(OnRetryListener retryListener) {
            return setOnRetryListener(retryListener);
        }

        /**
         * Returns the same object; the settings are already in place, so calling it is optional.
         */
        public Config build() {
            return this;
        }
    }

    /**
     * The same settings under the name some pages use.
     */
    public static class Builder extends Config {
    }

    /**
     * The same settings under the name some pages use.
     */
    public static class PageStateBuilder extends Config {
        /**
         * Returns a plain Config, not a PageStateBuilder.
         */
        public static Config newBuilder() {
            return create();
        }
    }
}
