/*
 * Shows a landscape intraday time-share chart for one stock and fetches its minute data itself.
 * onViewCreated reads the code and flag, sets up the chart and calls loadPrice. loadPrice sends a
 * GET tagged with this class name, and its callbacks post all view changes to the UI thread. On
 * success the response's point list is turned into TimingBean objects by toTimingBeans, which
 * places each sample on a continuous minute axis across two trading sessions using minuteOffset.
 * The progress bar is shown while the request runs and is hidden on every reply path;
 * onDestroyView cancels the request by the same tag.
 */
package com.melledex.zytx.module.stock.fragment.land;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.melledex.zytx.R;
import com.melledex.zytx.http.ServerApiClient;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.response.HttpResponseHandler;
import com.melledex.zytx.http.third.OpenDataServerApiConstants;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.stock.chart.TimingChartLand;
import com.melledex.zytx.module.stock.model.QTModel;
import com.melledex.zytx.module.stock.model.StockPointModel;
import com.melledex.zytx.module.stock.model.StockPointOLModel;
import com.melledex.zytx.module.stock.model.TimingBean;
import com.melledex.zytx.utils.GsonUtil;
import com.melledex.zytx.utils.StringUtil;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**************
 * 分时图Fragment
 */
public class TimeLineFragment extends ModuleFragment {

    // 股票代码
    private String code;
    // 股票市场标识
    private String flag;

    // 分时图视图
    private TimingChartLand chartView;

    /**
     * The progress bar is looked up in onCreateView, so it exists before loadPrice makes it
     * visible or any callback hides it.
     */
    private ProgressBar progressBar;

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
        View view = inflater.inflate(R.layout.fragment_land_kline_time, null);
        this.progressBar = (ProgressBar) view.findViewById(R.id.progressbar_load);
        return view;
    }

    /**
     * onDestroyView方法
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The tag matches the one passed to doGetAbsoluteUrl in loadPrice, so a reply still
        // pending when the view goes away is cancelled.
        ServerApiClient.getInstance(this.getActivity()).cancel(this.getClass().getName());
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

        // The arguments Bundle is read unchecked, so the fragment must be created with code and
        // flag set.
        Bundle args = this.getArguments();
        this.code = args.getString("code");
        this.flag = args.getString("flag");

        // 分时图视图
        this.chartView = (TimingChartLand) view.findViewById(R.id.timing_chart_land);
        // The chart gets flag and code joined into one string, for example flag "sh" and code
        // "600000" give "sh600000". That is the same value loadPrice sends as the code parameter.
        this.chartView.setStockInfo(this.getActivity(), this.flag + this.code, this.flag, "");

        this.loadPrice();  //加载数据
    }

    private void loadPrice() {

        // The LinkedHashMap keeps insertion order, so the parameters are iterated as uid, session,
        // code.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("uid", OpenDataServerApiConstants.ACCOUNT_UID);
        params.put("session", OpenDataServerApiConstants.ACCOUNT_SESSION);

        params.put("code", this.flag + this.code);
        HttpResponseHandler handler = new HttpResponseHandler() {
            @Override
            public void onResponseSuccess(final String method, JsonElement jResult) {
                // A null activity means the fragment is detached, so there is no view to update
                // and the reply is dropped.
                if (TimeLineFragment.this.getActivity() == null) {
                    return;
                } else if (jResult == null) {
                    // An empty result carries no chart data, but the progress bar still has to be
                    // hidden.
                    TimeLineFragment.this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TimeLineFragment.this.progressBar.setVisibility(View.GONE);
                        }
                    });
                    return;
                }

                // If parsing yields null model, no chart update is posted, but execution falls
                // through so the progress bar is still hidden below.
                StockPointModel model = GsonUtil.parseElement(jResult, StockPointModel.class);

                if (model != null) {
                    // The quote block is parsed separately from the "qt" member of the same
                    // response. getAsJsonObject() requires the result to be a JSON object.
                    final QTModel qt = GsonUtil.parseElement(jResult.getAsJsonObject().get("qt"), QTModel.class);

                    final ArrayList<TimingBean> beans = new ArrayList<>();
                    // With no ol block the bean list stays empty, and the chart is still refreshed
                    // with it.
                    if (model.ol != null) {
                        beans.addAll(TimeLineFragment.this.toTimingBeans(model.ol));
                    }

                    if (TimeLineFragment.this.getActivity() != null) {
                        TimeLineFragment.this.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The chart counts as rising unless the change field contains a
                                // minus sign: "-1.25" gives false, while "2.10", an empty value or
                                // a missing quote give true.
                                boolean isUp = true;
                                if (qt != null && StringUtil.isNotNullOrEmpty(qt.zdf)) {
                                    if (qt.zdf.contains("-")) {
                                        isUp = false;
                                    }
                                }
                                TimeLineFragment.this.setChartData(beans, isUp);
                            }
                        });
                    }
                }

                // 隐藏progressbar
                Activity activity = TimeLineFragment.this.getActivity();
                if (activity == null) {
                    return;
                }
                // This post is queued after the chart update posted above, so on the UI thread the
                // chart is refreshed before the progress bar disappears.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TimeLineFragment.this.progressBar.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onResponseFail(int errorCode, String method, JsonElement jResult) {
                if (TimeLineFragment.this.getActivity() == null) {
                    return;
                }
                TimeLineFragment.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TimeLineFragment.this.progressBar.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onServerError(int statusCode, String content) {
                if (TimeLineFragment.this.getActivity() == null) {
                    return;
                }
                TimeLineFragment.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TimeLineFragment.this.progressBar.setVisibility(View.GONE);
                    }
                });
            }
        };
        // Every view change in the callbacks goes through runOnUiThread, so the handler does not
        // depend on which thread delivers the reply.
        handler.setUseSynchronousMode(true);
        // The tag is this class name, the same string onDestroyView passes to cancel.
        ServerApiClient.getInstance(getActivity()).doGetAbsoluteUrl(ServerApiConstants.KJiaoYiAddressForHttp + "/opendata/price/stock/ol?", this.getClass().getName(), params, handler);
        this.progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * 设置数据并刷新
     */
    public void setChartData(ArrayList<TimingBean> productions, boolean isUp) {
        // chartView is set in onViewCreated, so this must not be called before the view exists.
        this.chartView.setDatas(productions, isUp);
    }

    /***
     * 将数据转成TimingBeans
     *
     * @param data    StockPointOLModel
     * @return ArrayList<TimingBean>
     */
    protected ArrayList<TimingBean> toTimingBeans(StockPointOLModel data) {
        // 时间段
        String[] seg = null;

        ArrayList<TimingBean> beans = new ArrayList<>();

        // Only the first trading session is taken here; the second, ts[1], is read inside the loop
        // when a sample falls after the first session's end.
        if (data.ts != null && data.ts.size() > 0) {
            seg = data.ts.get(0);
        }

        List<String[]> list = data.list;
        // An empty or missing list, or missing sessions, yields an empty result.
        if (seg == null || list == null || list.size() <= 0) {
            return beans;
        }

        // Each item is laid out as [time HHMMSS, last price, average price, volume], all as
        // strings.
        for (String[] item : list) {
            TimingBean bean = new TimingBean();

            // Every bean carries the same reference close value, data.zs.
            bean.setClose(data.zs);
            // Samples up to the first session's end are measured from its start. With seg =
            // ["093000","113000"], item "100000" gives point 30.
            if (Integer.parseInt(item[0]) <= Integer.parseInt(seg[1])) {
                bean.setPoint(TimeLineFragment.minuteOffset("" + seg[0], "" + item[0]));
            } else {
                // Later samples are measured from the second session's start, plus the first
                // session's length. With seg2 = ["130000","150000"], item "131500" gives 15 + 120
                // = 135, which joins the two sessions without a gap.
                String[] seg2 = data.ts.get(1);
                int offset = TimeLineFragment.minuteOffset(seg[0], seg[1]);
                bean.setPoint(TimeLineFragment.minuteOffset("" + seg2[0], "" + item[0]) + offset);
            }
            bean.setLast(Double.parseDouble(item[1]));
            bean.setAverage(Double.parseDouble(item[2]));
            // Volume is parsed as a double and then cut to a long, so "1234.7" becomes 1234.
            bean.setVolume((long) Double.parseDouble(item[3]));

            beans.add(bean);
        }

        return beans;
    }

    /**
     * 得到从开始时间到结束时间的分钟差
     *
     * @return int
     */
    public static int minuteOffset(String start, String end) {
        // Times are HHMMSS strings of at least four characters. For "093000", 93000 / 10000 gives
        // hour 9, and the last four digits "3000" / 100 give minute 30; seconds are dropped.
        int startHour = Integer.parseInt(start) / 10000;
        int startMinute = Integer.parseInt(start.substring(start.length() - 4)) / 100;

        int endHour = Integer.parseInt(end) / 10000;
        int endMinute = Integer.parseInt(end.substring(end.length() - 4)) / 100;

        // For start "093000" and end "113000" this is 690 - 570 = 120. The result is negative when
        // end comes before start.
        int offset = ((endHour * 60) + endMinute) - ((startHour * 60) + startMinute);

        return offset;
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
