/*
 * Base activity for stock screens that turns a minute-chart response into chart points placed by
 * minute offset across trading sessions. Its page code and attributes return null, and its
 * lifecycle overrides only delegate to the parent.
 */
package com.melledex.zytx.module.stock;

import android.os.Bundle;

import com.melledex.zytx.module.main.ModuleActivity;
import com.melledex.zytx.module.stock.model.StockPointOLModel;
import com.melledex.zytx.module.stock.model.TimingBean;

import java.util.ArrayList;
import java.util.List;

public class StockBaseActivity extends ModuleActivity {
    /**
     * 用于计算时间点标号
     */
    public static int CalTimePoint(String time_begin, String time_curr) {
        // Times are read as HHMMSS: for "093000", 93000 / 10000 gives hour 9 and "3000" / 100
        // gives minute 30. Begin "093000" and current "103500" give 10*60+35-9*60-30 = 65. A
        // current time earlier than the begin gives a negative result, and strings shorter than
        // four characters throw.
        int hs_point = Integer.parseInt(time_begin) / 10000;
        int ms_point = Integer.parseInt(time_begin.substring(time_begin.length() - 4)) / 100;
        int hc_point = Integer.parseInt(time_curr) / 10000;
        int mc_point = Integer.parseInt(time_curr.substring(time_curr.length() - 4)) / 100;
        return hc_point * 60 + mc_point - hs_point * 60 - ms_point;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 重写页面统计方法，返回null
     */
    @Override
    protected String getPageCode() {
        return null;
    }

    @Override
    protected String getPageAttributes() {
        return null;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each ts entry is a session as [start, end]; points after the first session's end are offset
     * by its length. With sessions 093000–113000 and 130000–150000, "100000" maps to 30 and
     * "131000" to 10 + 120 = 130. A point past the first end requires a second ts entry.
     */
    protected ArrayList<TimingBean> parseData(StockPointOLModel data) {
        ArrayList<TimingBean> result = new ArrayList<>();
        List<String[]> ts = data.ts;
        String[] dataTs = null;
        if (ts != null && ts.size() > 0) {
            dataTs = data.ts.get(0);
        }

        //值遍历数据list
        List<String[]> list = data.list;
        // An empty list is returned when there are no points or no session times.
        if (list != null && list.size() > 0 && dataTs != null) {
            for (String[] p : list) {
                TimingBean ct = new TimingBean();
                // Every point carries the same data.zs as its close.
                ct.setClose(data.zs);
                if (Integer.parseInt(p[0]) <= Integer.parseInt(dataTs[1])) {
                    ct.setPoint(CalTimePoint("" + dataTs[0], "" + p[0]));
                } else {
                    String[] afterTs = data.ts.get(1);
                    int forePoint = CalTimePoint(dataTs[0], dataTs[1]);
                    ct.setPoint(CalTimePoint("" + afterTs[0], "" + p[0]) + forePoint);
                }
                // Missing or unparsable price, average or volume fields leave that value unset,
                // and the point is still added.
                try {
                    ct.setLast(Double.parseDouble(p[1]));
                } catch (Exception e) {
                }
                try {
                    ct.setAverage(Double.parseDouble(p[2]));
                } catch (Exception e) {
                }
                try {
                    // Volume is parsed as a double and truncated, so "1234.9" gives 1234.
                    ct.setVolume((long) Double.parseDouble(p[3]));
                } catch (Exception e) {
                }
                result.add(ct);
            }
        }
        return result;
    }


}
