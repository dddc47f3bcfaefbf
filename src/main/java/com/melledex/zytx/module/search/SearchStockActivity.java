/*
 * Runs a stock search screen. Typing shows a clear button and schedules a search. The search
 * starts only if the text stays the same for 500 ms, and the presenter then calls back
 * showSearchResult, which hides the history and attaches the result list. Emptying the box
 * detaches that list and shows the history again. History rows are built by hand from the
 * presenter's saved list, each with a collect toggle and a tap that opens the stock's detail page.
 * onDestroy drops any pending search, cancels client work under the class name (the same string
 * handed to presenter.search) and releases the presenter.
 */
package com.melledex.zytx.module.search;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melledex.zytx.R;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.http.ServerApiClient;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.module.main.ModuleActivity;
import com.melledex.zytx.module.search.adapter.SearchResultAdapter;
import com.melledex.zytx.module.search.presenter.SearchStockPresenter;
import com.melledex.zytx.module.search.view.SearchStockView;
import com.melledex.zytx.module.search.model.SearchStockModel;
import com.melledex.zytx.utils.UITools;

import java.util.ArrayList;

public class SearchStockActivity extends ModuleActivity implements View.OnClickListener, SearchStockView {

    /**
     * Latest box text, set in onTextChanged; the delayed runnable compares it with the current
     * text so only settled input starts a search.
     */
    private String keyword = "";
    /**
     * Used only to post and cancel the delayed search runnable.
     */
    private Handler handler = new Handler();
    // Starts the search only if the input has not changed since it was scheduled.
    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            String text = searchEdit.getText().toString();
            if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(keyword) && text.equals(keyword)) {
                // The check above makes keyword and text equal here, so the same string is sent in
                // both positions.
                presenter.search(SearchStockActivity.this, SearchStockActivity.this.getClass().getName(), keyword, text);
            }
        }
    };

    private TextView cancelText;
    private ImageView clearButton;

    private EditText searchEdit;
    private RelativeLayout contentLayout;
    private LinearLayout historyContainer;
    private LinearLayout searchListContainer;

    private LayoutInflater inflater;

    private SearchStockPresenter presenter;

    private View statusBarBg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_stock);

        // From KitKat on, a placeholder view sits under the status bar. Lollipop and later draw a
        // transparent status bar over the content, while KitKat falls back to the
        // translucent-status flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarBg = findViewById(R.id.status_bar_bg);
            statusBarBg.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }

        // Must exist before initViews and loadHistory, which both call into the presenter.
        presenter = new SearchStockPresenter(this, this);

        initViews();

        loadHistory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Without this, a search posted less than 500 ms before teardown would still run against a
        // destroyed screen.
        handler.removeCallbacks(searchRunnable);

        ServerApiClient.getInstance(this).cancel(getClass().getName());

        presenter.release();
    }

    @Override
    public void onClick(View view) {
        if (view == cancelText) {
            finish();
        } else if (view == clearButton) {
            searchEdit.setText("");
        }
    }

    @Override
    public void showSearchResult(ArrayList<SearchStockModel> stocks) {
        historyContainer.setVisibility(View.GONE);
        // The result list is inflated with no parent and is first attached here on the first
        // result. The check stops a second addView, which would throw because a view can have only
        // one parent.
        if (contentLayout.indexOfChild(searchListContainer) == -1) {
            contentLayout.addView(searchListContainer);
        }
        bindResults(stocks);
    }

    @Override
    public boolean isCurrentKeyword(String responseKeyword, String requestKeyword) {
        String text = searchEdit.getText().toString();
        return !TextUtils.isEmpty(text) && !TextUtils.isEmpty(responseKeyword) && text.equals(responseKeyword);
    }

    @Override
    public void reloadHistory() {
        loadHistory();
    }

    private void initViews() {
        cancelText = (TextView) findViewById(R.id.text_cancel);
        cancelText.setOnClickListener(this);

        clearButton = (ImageView) findViewById(R.id.btn_clear);
        clearButton.setOnClickListener(this);

        searchEdit = (EditText) findViewById(R.id.edit_search);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                keyword = charSequence.toString();

                // Empty text returns the screen to its history state: detach the result list, show
                // history, hide the clear button.
                if (TextUtils.isEmpty(keyword)) {
                    if (contentLayout.indexOfChild(searchListContainer) != -1) {
                        contentLayout.removeView(searchListContainer);
                    }
                    historyContainer.setVisibility(View.VISIBLE);
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit cancels the previous post and reschedules. Typing "6", "60" and "600"
                // 200 ms apart gives one run, 500 ms after the last key.
                handler.removeCallbacks(searchRunnable);
                handler.postDelayed(searchRunnable, 500L);
            }
        });

        contentLayout = (RelativeLayout) findViewById(R.id.rlayout_content);

        historyContainer = (LinearLayout) findViewById(R.id.lLayout_history_container);
        ImageView clearHistoryButton = (ImageView) historyContainer.findViewById(R.id.btn_clear_history);
        clearHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the stored history, then empties the row views directly instead of
                // calling loadHistory.
                presenter.clearSearchHistory(SearchStockActivity.this);

                LinearLayout linearLayout = (LinearLayout) historyContainer.findViewById(R.id.lLayout_history_list);
                linearLayout.removeAllViews();
            }
        });

        inflater = LayoutInflater.from(this);

        // Inflated without a parent, so it stays detached until showSearchResult adds it.
        searchListContainer = (LinearLayout) inflater.inflate(R.layout.view_search_list, null);
        RecyclerView recyclerView = (RecyclerView) searchListContainer.findViewById(R.id.recycler_search_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void loadHistory() {
        // Rows are removed first so that repeated calls, such as reloadHistory, do not duplicate
        // entries.
        LinearLayout linearLayout = (LinearLayout) historyContainer.findViewById(R.id.lLayout_history_list);
        linearLayout.removeAllViews();

        ArrayList<SearchStockModel> list = presenter.getSearchHistory(this);
        if (list.size() > 0) {
            LayoutInflater inflater = LayoutInflater.from(this);
            for (final SearchStockModel model : list) {
                View view = inflater.inflate(R.layout.recycler_item_search_history, null);

                final TextView stockFlagText = (TextView) view.findViewById(R.id.text_stock_flag);
                TextView stockNameText = (TextView) view.findViewById(R.id.text_stock_name);
                TextView stockCodeText = (TextView) view.findViewById(R.id.text_stock_code);
                final ImageView collectButton = (ImageView) view.findViewById(R.id.btn_collect);

                // Chooses the initial collect icon from the presenter's current collected state.
                boolean collected = presenter.isCollected(model.code);
                if (collected) {
                    model.customFlagResId = R.drawable.btn_added;
                } else {
                    model.customFlagResId = R.drawable.btn_add;
                }

                // Market flags are matched case-insensitively against SH, HK and US. Any other
                // flag leaves the model's background and color ids unchanged, and the zero checks
                // below then keep the layout's defaults.
                if (StockEnum.SH.type.equalsIgnoreCase(model.flag)) {
                    model.flagBackgroundResId = R.drawable.bg_flag_shstock;
                    model.flagColorResId = R.color.color_17C6D6;
                } else if (StockEnum.HK.type.equalsIgnoreCase(model.flag)) {
                    model.flagBackgroundResId = R.drawable.bg_flag_hkstock;
                    model.flagColorResId = R.color.color_F56B0E;
                } else if (StockEnum.US.type.equalsIgnoreCase(model.flag)) {
                    model.flagBackgroundResId = R.drawable.bg_flag_usstock;
                    model.flagColorResId = R.color.color_1F8ADB;
                }

                collectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Asks the presenter at click time rather than trusting the icon, so a
                        // change made since the row was built is honored. On removal, the icon
                        // switches only if removeCollect reports success.
                        if (presenter.isCollected(model.code)) {
                            boolean result = presenter.removeCollect(SearchStockActivity.this, model.code, model.flag);
                            if (result) {
                                collectButton.setImageResource(R.drawable.btn_add);
                            }
                        } else {
                            boolean result = presenter.addCollect(SearchStockActivity.this, model.code, model.name, model.flag, model.flagName, model.type);
                            if (result) {
                            }

                            collectButton.setImageResource(R.drawable.btn_added);
                        }
                    }
                });

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the detail page for this row's stock, passing null as the last
                        // argument.
                        UITools.intentStockInfo(SearchStockActivity.this, model.code, model.flag, model.name, model.type, null);
                    }
                });

                // A resource id of 0 means unset, so the view keeps whatever the layout gave it.
                if (model.flagBackgroundResId > 0) {
                    stockFlagText.setBackgroundResource(model.flagBackgroundResId);
                }

                if (model.flagColorResId > 0) {
                    stockFlagText.setTextColor(stockFlagText.getResources().getColor(model.flagColorResId));
                }

                stockFlagText.setText(model.flagName);
                stockNameText.setText(model.name);
                stockCodeText.setText(model.code);

                if (model.customFlagResId > 0) {
                    collectButton.setImageResource(model.customFlagResId);
                }

                // Each row is full width, with its height read from a dimension resource.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) getResources().getDimension(R.dimen.search_item_height));
                linearLayout.addView(view, layoutParams);
            }
        }
    }

    private void bindResults(ArrayList<SearchStockModel> stocks) {
        RecyclerView recyclerView = (RecyclerView) searchListContainer.findViewById(R.id.recycler_search_list);
        // A fresh adapter is created and set for every result batch, replacing the previous one.
        SearchResultAdapter adapter = new SearchResultAdapter(this, presenter);
        recyclerView.setAdapter(adapter);
        adapter.setData(stocks);
    }

    /**
     * Supplies no page code or page attributes to ModuleActivity.
     */
    @Override
    protected String getPageCode() {
        return null;
    }

    @Override
    protected String getPageAttributes() {
        return null;
    }
}
