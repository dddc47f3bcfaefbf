/*
 * Shows a market page made of a header and a sticky-header stock list. The header holds two tip
 * rows, a row of column cards and a section title. While the page is visible, a polling loop keeps
 * it fresh: scheduleRefresh posts refreshTask, which asks StockDataLoader to load under a tag
 * equal to the class name. The loader answers through the StockDataCallback methods, which post
 * view updates to the handler, and updateTask and onLoadFinished re-arm the poll every 5000 ms.
 * onPageHide and onDestroyView stop the loop by removing pending tasks and cancelling requests
 * with that tag, and a colour-scheme event recolours rise and drop views in place.
 */
package com.melledex.zytx.module.main.trade.module.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melledex.zytx.R;
import com.melledex.zytx.config.AccountStore;
import com.melledex.zytx.context.StockStateEnum;
import com.melledex.zytx.event.stock.QuoteChangeResouceEvent;
import com.melledex.zytx.http.HttpRequestManager;
import com.melledex.zytx.http.response.third.AHStockResult;
import com.melledex.zytx.module.main.trade.adapter.StockAdapter;
import com.melledex.zytx.module.main.trade.model.AHColumnModel;
import com.melledex.zytx.module.main.trade.model.HKStockModel;
import com.melledex.zytx.module.main.trade.model.SectionModel;
import com.melledex.zytx.module.main.trade.module.presenter.StockDataCallback;
import com.melledex.zytx.module.main.trade.module.presenter.StockDataLoader;
import com.melledex.zytx.module.rank.AHRankActivity;
import com.melledex.zytx.module.rank.StockChangeRankActivity;
import com.melledex.zytx.utils.NavigationUtils;
import com.melledex.zytx.widget.textview.MediumTextView;
import com.melledex.zytx.widget.textview.RegularTextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class AHStockFragment extends StockFragment implements SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener, StockDataCallback, StickyListHeadersListView.OnHeaderClickListener {


    private StickyListHeadersListView listView;
    private LinearLayout headerView;

    private LinearLayout ahListLayout;
    private TextView sectionText;

    private TextView columnText;
    private TextView aColumnText;
    private TextView hColumnText;
    private TextView priceColumnText;

    /**
     * Receives both the section map values and the stock list through setData.
     */
    private StockAdapter adapter;

    private SwipeRefreshLayout refreshLayout;


    /**
     * Copied from the last section result; null until onSectionAndColumnsLoaded runs, and the
     * section title ignores clicks while it is null.
     */
    private SectionModel section;
    private ArrayList<AHColumnModel> columnList;

    /**
     * The list currently shown; onItemClick indexes it, so it is replaced only together with the
     * adapter data in updateTask.
     */
    private ArrayList<HKStockModel> stockList = new ArrayList<>();

    /**
     * Latest list from the loader, held until updateTask shows it; volatile because the loader
     * callback writes it and a posted task reads it later.
     */
    private volatile ArrayList<HKStockModel> loadedList = new ArrayList<>();

    /**
     * Maps sticky header ids to sections; onHeaderClick looks sections up by the clicked header's
     * id.
     */
    private HashMap<Long, SectionModel> sectionMap = new HashMap<>();

    private StockDataLoader loader;

    /**
     * These hold colour and icon resource ids, not resolved colours; updateColorScheme sets them
     * and the apply methods resolve them.
     */
    private int riseColor;
    private int dropColor;

    private int riseIcon;
    private int dropIcon;

    /**
     * Created with no Looper argument, so it posts to the thread that constructs the fragment;
     * every poll and view update runs through it.
     */
    private Handler handler = new Handler();

    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // The class-name tag matches the one HttpRequestManager.cancel uses, so hiding or
            // destroying the page cancels this load.
            loader.load(getActivity(), AHStockFragment.this.getClass().getName());
        }
    };


    private Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            // The spinner stops in every case. The loaded list is swapped in, and the 5000 ms poll
            // re-armed, only while the page is visible; a result that arrives while hidden stays
            // in loadedList and is not shown.
            if (refreshLayout.isRefreshing()) refreshLayout.setRefreshing(false);
            if (visibleToUser) {
                lastRefreshTime = System.currentTimeMillis();
                stockList = loadedList;
                adapter.setData(stockList);
                scheduleRefresh(5000);
            }
        }
    };

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_market_stock_list, null);

        return view;
    }


    @Override
    public void onDestroyView() {
        // Tears down what onViewCreated set up: cancels in-flight requests tagged with the class
        // name, unregisters from EventBus and drops pending tasks so none runs against the
        // released views.
        super.onDestroyView();
        HttpRequestManager.getInstance(getActivity()).cancel(getClass().getName());
        EventBus.getDefault().unregister(this);
        handler.removeCallbacks(refreshTask);
        handler.removeCallbacks(updateTask);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (StickyListHeadersListView) view.findViewById(R.id.list_view);
        // Inflated without a parent and then added to the list as a header, so it takes list
        // position 0 and shifts every stock row down by one.
        headerView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.view_ahstock_header, null);
        ahListLayout = (LinearLayout) headerView.findViewById(R.id.lLayout_ah_list);
        sectionText = (TextView) headerView.findViewById(R.id.text_section);
        sectionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (section != null) {

                    Bundle bundle = new Bundle();
                    bundle.putString("more", "mkt_hgt/rank");
                    bundle.putInt("sort", section.asc);
                    bundle.putString("code", section.code);
                    bundle.putString("group", section.group);
                    bundle.putString("title", section.name);
                    NavigationUtils.navigate(getActivity(), AHRankActivity.class, bundle);
                }
            }
        });
        columnText = (TextView) headerView.findViewById(R.id.text_column);
        aColumnText = (TextView) headerView.findViewById(R.id.text_a_column);
        hColumnText = (TextView) headerView.findViewById(R.id.text_h_column);
        priceColumnText = (TextView) headerView.findViewById(R.id.text_price_column);

        listView.setOnItemClickListener(this);
        listView.setOnHeaderClickListener(this);
        listView.addHeaderView(headerView);
        adapter = new StockAdapter(getActivity());
        listView.setAdapter(adapter);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout_container);
        refreshLayout.setColorSchemeResources(R.color.color_1F8ADB);
        refreshLayout.setOnRefreshListener(this);
        // Colours must be set before any column card is bound, because the apply methods read
        // them.
        updateColorScheme();

        loader = new StockDataLoader(this);

        // Registered here and unregistered in onDestroyView, so each created view holds exactly
        // one registration.
        EventBus.getDefault().register(this);

        // Set only after the views and loader exist, so setUserVisibleHint touches them only once
        // they are ready.
        viewCreated = true;

        if (visibleToUser) {
            // If the page is already shown, the first load comes 500 ms after the view is ready.
            scheduleRefresh(500);
        }

    }

    @Override
    public void onRefresh() {
        // Drops a pending poll so a pull-to-refresh does not start a second load right after;
        // onLoadFinished re-arms the poll.
        handler.removeCallbacks(refreshTask);
        loader.load(getActivity(), getClass().getName());
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Position 0 is the header view, so stock row n sits at list position n + 1; for example,
        // position 3 opens stockList.get(2).
        if (position == 0) return;
        HKStockModel model = stockList.get(position - 1);
        NavigationUtils.navigate(getActivity(), model.code, model.flag, model.name, model.type, null);
    }

    @Override
    public void onHeaderClick(StickyListHeadersListView stickyListHeadersListView, View view,
                              int i, long l, boolean b) {
        // The map's keys must be the header ids the adapter reports, since the clicked header's id
        // is the lookup key.
        SectionModel model = sectionMap.get(l);

        Bundle bundle = new Bundle();
        bundle.putString("more", "mkt_hgt/rank");
        bundle.putInt("sort", model.asc);
        bundle.putString("code", model.code);
        bundle.putString("group", model.group);
        bundle.putString("title", model.name);
        NavigationUtils.navigate(getActivity(), StockChangeRankActivity.class, bundle);
    }

    /**
     * Hiding the page only stops the spinner. Showing it with views ready reloads in 500 ms if the
     * list is empty, or if more than 5000 ms passed since the last shown update, unless a pull
     * refresh is running. For example, returning 3 s after an update schedules nothing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        visibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            if (viewCreated) {
                if (adapter.getCount() == 0 && !refreshLayout.isRefreshing()) {
                    scheduleRefresh(500);
                } else {
                    if (System.currentTimeMillis() - lastRefreshTime > 5000) {
                        if (!refreshLayout.isRefreshing()) {
                            scheduleRefresh(500);
                        }
                    }
                }
            }
        } else {
            if (viewCreated) {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }
        }
    }

    @Override
    public void onSectionLoaded(final AHStockResult.Section section) {
        // Posted because it changes views; it fills the two tip rows.
        handler.post(new Runnable() {
            @Override
            public void run() {
                updateAhTip(section);
            }
        });
    }

    @Override
    public void onSectionAndColumnsLoaded(final AHStockResult.Section section, ArrayList<AHColumnModel>
            columns) {
        // Copied into a SectionModel so the section title's click can build its rank request
        // later.
        this.section = new SectionModel();
        this.section.name = section.name;
        this.section.more = section.more;
        this.section.group = section.group;
        this.section.code = section.code;
        this.section.asc = section.asc;

        this.columnList = columns;
        // The header labels are always rebound; the column cards only when the list is non-empty.
        handler.post(new Runnable() {
            @Override
            public void run() {
                updateSectionHeader(section);
                if (columnList != null && columnList.size() > 0) {
                    bindColumnViews(columnList);
                }
            }
        });
    }

    @Override
    public void onSectionMapLoaded(HashMap<Long, SectionModel> sectionMap) {
        this.sectionMap = sectionMap;
        // Handed to the adapter directly, not through the handler.
        adapter.setData(sectionMap.values());
    }

    @Override
    public void onStockListLoaded(ArrayList<HKStockModel> list) {

        // The list is held first, and updateTask then makes it the shown list and hands it to the
        // adapter. onItemClick indexes the shown list.
        this.loadedList = list;
        handler.post(updateTask);
    }

    @Override
    public void onLoadFinished() {
        // Runs after each load, so the poll is re-armed even when updateTask did not run.
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
                if (visibleToUser) {
                    scheduleRefresh(5000);
                }
            }
        });
    }


    @Override
    public boolean isUserVisible() {
        return visibleToUser;
    }

    @Override
    public void onPageHide() {
        // Marks the page hidden first, so any callback still running will not re-arm the poll;
        // then it stops pending tasks and in-flight requests.
        super.onPageHide();
        visibleToUser = false;
        handler.removeCallbacks(refreshTask);
        HttpRequestManager.getInstance(getActivity()).cancel(getClass().getName());
        handler.removeCallbacks(updateTask);
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        visibleToUser = true;
        handler.removeCallbacks(refreshTask);
        // Polls after 5000 ms rather than at once, replacing any pending poll.
        handler.postDelayed(refreshTask, 5000);
    }


    /**
     * Runs on the main thread through EventBus. It recomputes the colours, recolours the bound
     * cards without rebinding their text, and redraws the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resetQuoteChangeResouce(QuoteChangeResouceEvent event) {

        updateColorScheme();
        if (columnList != null && columnList.size() > 0) {
            updateColumnStates(columnList);
        }
        adapter.refresh();
    }


    /**
     * Only stores resource ids; callers must redraw views afterwards, as resetQuoteChangeResouce
     * does.
     */
    private void updateColorScheme() {

        riseColor = R.color.color_FD2F3B;
        riseIcon = R.drawable.ic_rise_red;
        dropColor = R.color.color_1BC07C;
        dropIcon = R.drawable.ic_drop_green;

        // color style 1 swaps the rise and drop colors
        if (AccountStore.getColorStyle(getActivity()) == 1) {
            riseColor = R.color.color_1BC07C;
            riseIcon = R.drawable.ic_rise_green;
            dropColor = R.color.color_FD2F3B;
            dropIcon = R.drawable.ic_drop_red;
        }
    }


    /**
     * Removing any pending refreshTask first means the calls from updateTask, onLoadFinished and
     * setUserVisibleHint leave at most one poll queued.
     */
    private void scheduleRefresh(long delay) {
        handler.removeCallbacks(refreshTask);
        if (visibleToUser) {
            handler.postDelayed(refreshTask, delay);
        }

    }

    /**
     * Fills the first two rows of the header's first child from the first two section entries, so
     * section.list needs at least two. Each tip is the tip string, the absolute flow value and its
     * suffix, with only the value coloured. With flow "-12.5" and a 5-character tip, valueStr is
     * "12.5" and the span covers characters 5 to 9.
     */
    private void updateAhTip(AHStockResult.Section section) {
        String tip = getString(R.string.text_stocklist_ahtip);
        LinearLayout layout = (LinearLayout) headerView.getChildAt(0);
        for (int i = 0; i < 2; i++) {
            AHStockResult.SectionList list = section.list.get(i);
            LinearLayout item = (LinearLayout) layout.getChildAt(i);

            TextView nameText = (TextView) item.getChildAt(0);
            nameText.setText(list.name);

            TextView numText = (TextView) item.getChildAt(1);
            numText.setText(list.jye + list.fix);

            TextView tipText = (TextView) item.getChildAt(2);
            // Float.toString output, so a flow of "3" shows as "3.0".
            String valueStr = "" + Math.abs(Float.parseFloat(list.flow));
            SpannableString tipStr = new SpannableString(tip + valueStr + list.f_fix);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_FD2F3B));
            tipStr.setSpan(colorSpan, tip.length(), tip.length() + valueStr.length(), Spanned
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
            tipText.setText(tipStr);
        }
    }

    /**
     * Routes each column label to its header view by code; codes other than name, h, a and bj are
     * ignored.
     */
    private void updateSectionHeader(AHStockResult.Section section) {
        sectionText.setText(section.name);

        for (AHStockResult.SectionCol col : section.cols) {
            if (col.code.equals("name")) {
                columnText.setText(col.name);
                continue;
            }
            if (col.code.equals("h")) {
                hColumnText.setText(col.name);
                continue;
            }
            if (col.code.equals("a")) {
                aColumnText.setText(col.name);
                continue;
            }
            if (col.code.equals("bj")) {
                priceColumnText.setText(col.name);
                continue;
            }
        }
    }

    /**
     * Recolours the cards already bound by bindColumnViews without changing their text. Column i
     * maps to child i of ahListLayout, so the layout must hold at least as many cards as there are
     * columns.
     */
    private void updateColumnStates(ArrayList<AHColumnModel> columns) {
        for (int i = 0; i < columns.size(); i++) {
            AHColumnModel model = columns.get(i);
            // Each card's child 0 holds the name, the H pair and the A pair, and its child 1 holds
            // the price; each pair has the ratio text first and the change text second.
            RelativeLayout layout = (RelativeLayout) ahListLayout.getChildAt(i);
            LinearLayout rateLayout = (LinearLayout) layout.getChildAt(0);


            LinearLayout hLayout = (LinearLayout) rateLayout.getChildAt(1);

            LinearLayout aLayout = (LinearLayout) rateLayout.getChildAt(2);


            RegularTextView hRatioText = (RegularTextView) hLayout.getChildAt(0);
            RegularTextView hChangeText = (RegularTextView) hLayout.getChildAt(1);

            RegularTextView aRatioText = (RegularTextView) aLayout.getChildAt(0);
            RegularTextView aChangeText = (RegularTextView) aLayout.getChildAt(1);


            RelativeLayout priceLayout = (RelativeLayout) layout.getChildAt(1);
            MediumTextView priceText = (MediumTextView) priceLayout.getChildAt(0);


            applyStateToPrice(model.stockState, priceText);

            applyStateToText(model.aStockState, aChangeText, aRatioText);

            applyStateToText(model.hStockState, hChangeText, hRatioText);


        }
    }


    /**
     * Binds the texts, the state colours and a click handler to each card, using the same child
     * layout as updateColumnStates.
     */
    private void bindColumnViews(final ArrayList<AHColumnModel> columns) {
        for (int i = 0; i < columns.size(); i++) {
            final AHColumnModel model = columns.get(i);
            RelativeLayout layout = (RelativeLayout) ahListLayout.getChildAt(i);

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The first character of hcode is the type and the rest is the code: "X12345"
                    // gives type "X" and code "12345".
                    String type = model.hcode.substring(0, 1);
                    String code = model.hcode.substring(1, model.hcode.length());

                    NavigationUtils.navigate(getActivity(), code, type, model.name, "A", null);
                }
            });


            LinearLayout rateLayout = (LinearLayout) layout.getChildAt(0);
            TextView nameText = (TextView) rateLayout.getChildAt(0);
            LinearLayout hLayout = (LinearLayout) rateLayout.getChildAt(1);

            LinearLayout aLayout = (LinearLayout) rateLayout.getChildAt(2);


            RegularTextView hRatioText = (RegularTextView) hLayout.getChildAt(0);
            RegularTextView hChangeText = (RegularTextView) hLayout.getChildAt(1);

            RegularTextView aRatioText = (RegularTextView) aLayout.getChildAt(0);
            RegularTextView aChangeText = (RegularTextView) aLayout.getChildAt(1);


            RelativeLayout priceLayout = (RelativeLayout) layout.getChildAt(1);
            MediumTextView priceText = (MediumTextView) priceLayout.getChildAt(0);

            nameText.setText(model.name);
            priceText.setText(model.xj);

            hChangeText.setText(model.hzdf);
            hRatioText.setText(model.hxj);

            aChangeText.setText(model.azdf);
            aRatioText.setText(model.axj);


            applyStateToPrice(model.stockState, priceText);

            applyStateToText(model.aStockState, aChangeText, aRatioText);

            applyStateToText(model.hStockState, hChangeText, hRatioText);
        }
    }

    /**
     * A suspended state greys both texts and removes the icon. Rise and drop colour both texts and
     * put the icon at the start of the change text. Any other state leaves the views as they were.
     */
    private void applyStateToText(StockStateEnum stockStateEnum, RegularTextView changeText,
                                  RegularTextView valueText) {

        if (stockStateEnum.state == StockStateEnum.SUSPENDED.state) {
            int color = getResources().getColor(R.color.color_888888);
            changeText.setTextColor(color);
            changeText.setCompoundDrawables(null, null, null, null);
            valueText.setTextColor(color);
        } else if (stockStateEnum.state == StockStateEnum.RISE.state) {
            int color = getResources().getColor(riseColor);
            changeText.setTextColor(color);
            valueText.setTextColor(color);
            Drawable drawable = getResources().getDrawable(riseIcon);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set first;
            // without them the icon would have zero size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            changeText.setCompoundDrawables(drawable, null, null, null);

        } else if (stockStateEnum.state == StockStateEnum.DROP.state) {
            int color = getResources().getColor(dropColor);
            changeText.setTextColor(color);
            valueText.setTextColor(color);
            Drawable drawable = getResources().getDrawable(dropIcon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            changeText.setCompoundDrawables(drawable, null, null, null);
        }
    }


    /**
     * Applies the same state rules as applyStateToText, to the single price view.
     */
    private void applyStateToPrice(StockStateEnum stockStateEnum, MediumTextView view) {

        if (stockStateEnum.state == StockStateEnum.SUSPENDED.state) {
            int color = getResources().getColor(R.color.color_888888);
            view.setTextColor(color);
            view.setCompoundDrawables(null, null, null, null);
        } else if (stockStateEnum.state == StockStateEnum.RISE.state) {
            int color = getResources().getColor(riseColor);
            view.setTextColor(color);

            Drawable drawable = getResources().getDrawable(riseIcon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            view.setCompoundDrawables(drawable, null, null, null);
        } else if (stockStateEnum.state == StockStateEnum.DROP.state) {
            int color = getResources().getColor(dropColor);
            view.setTextColor(color);

            Drawable drawable = getResources().getDrawable(dropIcon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            view.setCompoundDrawables(drawable, null, null, null);
        }
    }


}
