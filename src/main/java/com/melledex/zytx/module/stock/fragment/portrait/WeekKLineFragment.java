/*
 * Shows a weekly K-line chart: once the view exists, it reads the stock code, flag and name from
 * the fragment arguments and hands them to the KlineChartPort in its layout with the week period.
 * The other lifecycle overrides only call up to ModuleFragment, and the page code and page
 * attributes are both null.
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

public class WeekKLineFragment extends ModuleFragment {
    private String stockCode;
    private String flag;
    private String stockName;
    private KlineChartPort klineChart;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's XML layout parameters are not resolved
        // against the container.
        return inflater.inflate(R.layout.fragment_kline_week, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getArguments must be non-null here. A missing code, flag or name key leaves that field
        // null, and the null is passed to loadChart as is.
        Bundle bundle = getArguments();
        stockCode = bundle.getString("code");
        flag = bundle.getString("flag");
        stockName = bundle.getString("name");

        klineChart = (KlineChartPort) view.findViewById(R.id.kline_chart_port);
        // The period is fixed to ChartConstant.WEEK and the last argument is an empty string. The
        // activity is passed in as the chart's context.
        klineChart.loadChart(getActivity(), stockCode, flag, stockName, ChartConstant.WEEK, "");
    }

    @Override
    public String getPageCode() {
        return null;
    }

    @Override
    protected String getPageAttributes() {
        return null;
    }
}
