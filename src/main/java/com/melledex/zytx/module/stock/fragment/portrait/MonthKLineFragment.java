/*
 * Shows a portrait monthly K-line chart for one stock. When the view is created, the code, market
 * flag and name are read from the fragment arguments and handed to the portrait chart view. The
 * chart loads its bars through loadChart, with the period given by ChartConstant.MONTH.
 * onDestroyView only calls the superclass and cancels no requests.
 */
package com.melledex.zytx.module.stock.fragment.portrait;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melledex.zytx.R;
import com.melledex.zytx.context.ChartConstant;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.stock.chart.KlineChartPort;

/**************
 * K线图Fragment
 */
public class MonthKLineFragment extends ModuleFragment {

    // K线图视图
    private KlineChartPort chartView;
    // 股票代码
    private String code;
    // 股票市场标识
    private String flag;
    // 股票名称
    private String name;

    /**
     * 需要无参构造方法
     */
    public MonthKLineFragment() {
    }

    /**
     * onAttach方法
     *
     * @param context Context
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * onCreate方法
     *
     * @param savedInstanceState Bundle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * onCreateView方法
     *
     * @param inflater           LayoutInflater
     * @param container          ViewGroup
     * @param savedInstanceState Bundle
     * @return View
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent; the fragment machinery attaches it after this
        // method returns.
        View view = inflater.inflate(R.layout.fragment_kline_month, null);
        return view;
    }

    /**
     * onDestroyView方法
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * onViewCreated方法
     *
     * @param view               View
     * @param savedInstanceState Bundle
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getArguments() is used without a null check, so the creator must always supply a Bundle
        // with code, flag and name.
        Bundle args = this.getArguments();
        this.code = args.getString("code");
        this.flag = args.getString("flag");
        this.name = args.getString("name");

        // K线图视图
        this.chartView = (KlineChartPort) view.findViewById(R.id.kline_chart_port);
        // The period is the shared ChartConstant.MONTH value; the trailing argument is an empty
        // string.
        this.chartView.loadChart(this.getActivity(), this.code, this.flag, this.name, ChartConstant.MONTH, "");
    }

    @Override
    public String getPageCode() {
        // Both page hooks return null here.
        return null;
    }

    @Override
    protected String getPageAttributes() {
        return null;
    }
}
