/*
 * Holds a portrait intraday time-share chart that receives its data from outside instead of
 * loading it. onViewCreated binds the views, which reads code, flag and name from the arguments
 * and hands them to the chart. A caller then pushes points and the rising or falling flag through
 * setChartData. If the chart is not yet bound at that point, setChartData tries to bind it from
 * the saved root view first.
 */
package com.melledex.zytx.module.stock.fragment.portrait;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melledex.zytx.R;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.stock.chart.TimingChartPort;
import com.melledex.zytx.module.stock.model.TimingBean;

import java.util.ArrayList;

/**************
 * 分时图Fragment
 */
public class TimeLineFragment extends ModuleFragment {

    // 股票代码
    private String code;
    // 股票市场标识
    private String flag;
    // 股票名称
    private String name;

    // 分时图视图
    private TimingChartPort chartView;

    // 根视图
    private View rootView;

    /**
     * 需要无参构造方法
     */
    public TimeLineFragment() {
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
        View view = inflater.inflate(R.layout.fragment_kline_time, null);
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

        this.bindViews(view);
    }

    /**
     * 绑定视图
     *
     * @param view View
     */
    private void bindViews(View view) {
        // A null view leaves every field unchanged, so setChartData can call this before the view
        // exists without failing.
        if (view != null) {
            Bundle args = this.getArguments();

            // The root view is kept so that setChartData can retry binding later.
            this.rootView = view;
            this.code = args.getString("code");
            this.flag = args.getString("flag");
            this.name = args.getString("name");

            // 分时图视图
            this.chartView = (TimingChartPort) view.findViewById(R.id.timing_chart_port);
            // Unlike the landscape variant, the code and flag are passed separately and the name
            // is included.
            this.chartView.setStockInfo(this.getActivity(), this.code, this.flag, this.name);
        }
    }

    /**
     * 设置数据并刷新
     */
    public void setChartData(ArrayList<TimingBean> productions, boolean isUp) {
        // If setChartData runs before onViewCreated, rootView is still null, binding does nothing,
        // and these points are dropped instead of being queued.
        if (this.chartView == null) {
            this.bindViews(this.rootView);
        }

        if (this.chartView != null) {
            this.chartView.setDatas(productions, isUp);
        }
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
