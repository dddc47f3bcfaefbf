/*
 * Turns server K-line rows or minute ticks into the lists the charts draw. hsParseKLine or
 * setTimeMinuteDatas fills kDatas, and initLineDatas builds the x labels, candles, volume bars and
 * volmax from it. Each init method computes one indicator family from the bar list it is given,
 * replaces only its own fields and leaves the rest untouched. The init methods assign new lists
 * instead of clearing old ones, so lists obtained earlier from the getters keep their old
 * contents; the getters return the live fields.
 */
package com.melledex.zytx.module.stock.kchat.bean;

import com.melledex.zytx.module.stock.model.HSStockKlineModel;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.List;

/**
 * K线和分时图的数据：把服务端的K线/分时数据转成KLineBean、MinutesBean，
 * 并算出图表要用的均线、EXPMA、MACD、KDJ、RSI、WR、BOLL、成交量和X轴的值。
 * <p>
 * 均线类(MA、EXPMA、BOLL、均量)的列表从周期满的那根K线开始，例如MA5的第0个值属于第4根K线；
 * MACD、KDJ、RSI、WR和成交量与K线一一对应。
 */
public class DataParse {

    private ArrayList<MinutesBean> datas = new ArrayList<>();
    private ArrayList<KLineBean> kDatas = new ArrayList<>();
    private ArrayList<String> xVals = new ArrayList<>();
    private ArrayList<BarEntry> barEntries = new ArrayList<>();
    private ArrayList<CandleEntry> candleEntries = new ArrayList<>();

    private ArrayList<Entry> ma5DataL = new ArrayList<>();
    private ArrayList<Entry> ma10DataL = new ArrayList<>();
    private ArrayList<Entry> ma20DataL = new ArrayList<>();
    private ArrayList<Entry> ma30DataL = new ArrayList<>();
    private ArrayList<Entry> ma60DataL = new ArrayList<>();

    private ArrayList<Entry> ma1DataV = new ArrayList<>();
    private ArrayList<Entry> ma5DataV = new ArrayList<>();
    private ArrayList<Entry> ma10DataV = new ArrayList<>();
    private ArrayList<Entry> ma20DataV = new ArrayList<>();
    private ArrayList<Entry> ma30DataV = new ArrayList<>();
    private ArrayList<Entry> ma60DataV = new ArrayList<>();

    private ArrayList<Entry> expmaData5 = new ArrayList<>();
    private ArrayList<Entry> expmaData10 = new ArrayList<>();
    private ArrayList<Entry> expmaData20 = new ArrayList<>();

    private ArrayList<Entry> bollDataUP = new ArrayList<>();
    private ArrayList<Entry> bollDataMB = new ArrayList<>();
    private ArrayList<Entry> bollDataDN = new ArrayList<>();

    private ArrayList<BarEntry> macdData = new ArrayList<>();
    private ArrayList<Entry> deaData = new ArrayList<>();
    private ArrayList<Entry> difData = new ArrayList<>();

    private ArrayList<BarEntry> barDatasKDJ = new ArrayList<>();
    private ArrayList<Entry> kData = new ArrayList<>();
    private ArrayList<Entry> dData = new ArrayList<>();
    private ArrayList<Entry> jData = new ArrayList<>();

    private ArrayList<BarEntry> barDatasRSI = new ArrayList<>();
    private ArrayList<Entry> rsiData6 = new ArrayList<>();
    private ArrayList<Entry> rsiData12 = new ArrayList<>();
    private ArrayList<Entry> rsiData24 = new ArrayList<>();

    private ArrayList<BarEntry> barDatasWR = new ArrayList<>();
    private ArrayList<Entry> wrData13 = new ArrayList<>();

    /** 最大成交量 */
    private float volmax;
    /** 分时最高价、最低价 */
    public float hi;
    public float lo;

    /**
     * 服务端K线数据转为KLineBean，date取time(分钟K线为 yyyy-MM-dd HH:mm，其余为 yyyy-MM-dd)
     */
    public void hsParseKLine(List<HSStockKlineModel> list) {
        // kDatas is replaced even when list is null, so a null list leaves an empty bar list. Only
        // kDatas changes here; the chart lists follow only after initLineDatas and the indicator
        // methods are called with getKLineDatas().
        kDatas = new ArrayList<>();
        if (list == null) {
            return;
        }
        for (HSStockKlineModel model : list) {
            if (model == null) {
                continue;
            }
            KLineBean bean = new KLineBean();
            bean.date = model.time;
            bean.open = (float) model.openPrice;
            bean.close = (float) model.closePrice;
            bean.high = (float) model.highPrice;
            bean.low = (float) model.lowPrice;
            bean.lastClosePrice = (float) model.lastClosePrice;
            bean.vol = model.volume;
            bean.cje = (float) model.turnover;
            kDatas.add(bean);
        }
    }

    /**
     * 分时数据：每分钟一根以现价为开高低收的KLineBean，X轴的值为时间(HH:mm)，并求出最高、最低价和最大成交量
     */
    public void setTimeMinuteDatas(ArrayList<MinutesBean> minutes) {
        // A null list becomes an empty one. datas keeps the list as passed, null entries included,
        // while the bar list below skips them, so the two share indices only when the list has no
        // nulls.
        datas = minutes == null ? new ArrayList<MinutesBean>() : minutes;
        ArrayList<KLineBean> list = new ArrayList<>();
        boolean first = true;
        for (MinutesBean bean : datas) {
            if (bean == null) {
                continue;
            }
            // These assignments write into the caller's own bean objects, copying the getter
            // values into the cjprice, cjnum and avprice fields.
            bean.cjprice = bean.getLast();
            bean.cjnum = bean.getVolume();
            bean.avprice = bean.getAverage();
            KLineBean k = new KLineBean(bean.getLast(), bean.getLast(), bean.getLast());
            k.open = bean.getLast();
            k.vol = bean.getVolume();
            k.date = bean.getTradingDay();
            list.add(k);
            // hi and lo start from the first non-null tick rather than from zero, so ticks priced
            // 10.0, 9.5 and 10.2 give hi 10.2 and lo 9.5. With no non-null ticks, both keep their
            // previous values.
            if (first) {
                hi = bean.getLast();
                lo = bean.getLast();
                first = false;
            } else {
                hi = Math.max(hi, bean.getLast());
                lo = Math.min(lo, bean.getLast());
            }
        }
        kDatas = list;
        // The minute bars get the same x labels, candles and volume bars as K-lines, which also
        // recomputes volmax from the minute volumes.
        initLineDatas(kDatas);
    }

    /**
     * X轴的值、蜡烛图和成交量柱(带该K线的开收高低价，涨跌决定颜色)，以及最大成交量
     */
    public void initLineDatas(ArrayList<KLineBean> datas) {
        xVals = new ArrayList<>();
        candleEntries = new ArrayList<>();
        barEntries = new ArrayList<>();
        // volmax is reset before the null check, so a null list leaves every output empty and
        // volmax at zero.
        volmax = 0;
        if (datas == null) {
            return;
        }
        for (int i = 0; i < datas.size(); i++) {
            KLineBean bean = datas.get(i);
            // A null date becomes an empty label, so xVals keeps one entry per bar and stays
            // aligned with the candles and bars.
            xVals.add(bean.date == null ? "" : bean.date);
            candleEntries.add(new CandleEntry(i, bean.high, bean.low, bean.open, bean.close, bean.lastClosePrice));
            barEntries.add(new BarEntry(i, bean.open, bean.close, bean.high, bean.low, bean.vol));
            volmax = Math.max(volmax, bean.vol);
        }
    }

    /**
     * 收盘价均线MA5、10、20、30、60
     */
    public void initKLineMA(ArrayList<KLineBean> datas) {
        // fromPeriod keeps values from index period-1 on, so a result of 12 values gives MA5
        // entries at x 4 to 11 and leaves MA20, MA30 and MA60 empty.
        ma5DataL = fromPeriod(new KMAEntity(datas, 5).getMAs(), 5);
        ma10DataL = fromPeriod(new KMAEntity(datas, 10).getMAs(), 10);
        ma20DataL = fromPeriod(new KMAEntity(datas, 20).getMAs(), 20);
        ma30DataL = fromPeriod(new KMAEntity(datas, 30).getMAs(), 30);
        ma60DataL = fromPeriod(new KMAEntity(datas, 60).getMAs(), 60);
    }

    /**
     * 成交量(VOL1)和均量MAVOL5、10、20、30、60
     */
    public void initVolumeMA(ArrayList<KLineBean> datas) {
        // VOL1 is the raw volume of every bar, one entry per x index with no period cut; a null
        // list leaves it empty.
        ma1DataV = new ArrayList<>();
        if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                ma1DataV.add(new Entry(datas.get(i).vol, i));
            }
        }
        ma5DataV = fromPeriod(new VMAEntity(datas, 5).getMAs(), 5);
        ma10DataV = fromPeriod(new VMAEntity(datas, 10).getMAs(), 10);
        ma20DataV = fromPeriod(new VMAEntity(datas, 20).getMAs(), 20);
        ma30DataV = fromPeriod(new VMAEntity(datas, 30).getMAs(), 30);
        ma60DataV = fromPeriod(new VMAEntity(datas, 60).getMAs(), 60);
    }

    /**
     * EXPMA5、10、20：首日为收盘价，今日EXPMA = 2/(N+1)×收盘价 + (N-1)/(N+1)×昨日EXPMA
     */
    public void initEXPMA(ArrayList<KLineBean> datas) {
        // The EXPMA series are cut like the moving averages, so they start at x 4, 9 and 19 for
        // periods 5, 10 and 20.
        expmaData5 = fromPeriod(new EXPMAEntity(datas, 5).getEXPMAs(), 5);
        expmaData10 = fromPeriod(new EXPMAEntity(datas, 10).getEXPMAs(), 10);
        expmaData20 = fromPeriod(new EXPMAEntity(datas, 20).getEXPMAs(), 20);
    }

    /**
     * BOLL(20,2)：中轨MB = 20日收盘均价，上轨 = MB + 2×标准差，下轨 = MB - 2×标准差
     * (标准差为这20个收盘价对MB的总体标准差)
     */
    public void initBOLL(ArrayList<KLineBean> datas) {
        bollDataUP = new ArrayList<>();
        bollDataMB = new ArrayList<>();
        bollDataDN = new ArrayList<>();
        if (datas == null) {
            return;
        }
        // Only bars from index 19 on get band values, each computed from the 20 closes ending at
        // that bar, so fewer than 20 bars give three empty lists.
        int n = 20;
        for (int i = n - 1; i < datas.size(); i++) {
            float sum = 0;
            for (int j = i - n + 1; j <= i; j++) {
                sum += datas.get(j).close;
            }
            float mb = sum / n;
            float square = 0;
            for (int j = i - n + 1; j <= i; j++) {
                float d = datas.get(j).close - mb;
                square += d * d;
            }
            // Closes alternating 9 and 11 over the window give MB 10, a square sum of 20, a
            // deviation of 1, and bands at 12 and 8.
            float md = (float) Math.sqrt(square / n);
            bollDataMB.add(new Entry(mb, i));
            bollDataUP.add(new Entry(mb + 2 * md, i));
            bollDataDN.add(new Entry(mb - 2 * md, i));
        }
    }

    /**
     * MACD(12,26,9)：DIF = EMA12 - EMA26，DEA = DIF的9日EMA，MACD柱 = 2×(DIF - DEA)
     */
    public void initMACD(ArrayList<KLineBean> datas) {
        macdData = new ArrayList<>();
        deaData = new ArrayList<>();
        difData = new ArrayList<>();
        // Empty input returns early, so the first-bar seed below has a bar to start from. Both EMA
        // lists must hold at least one value per bar, or get(i) throws.
        if (datas == null || datas.isEmpty()) {
            return;
        }
        ArrayList<Float> ema12 = new EXPMAEntity(datas, 12).getEXPMAs();
        ArrayList<Float> ema26 = new EXPMAEntity(datas, 26).getEXPMAs();
        float dea = 0;
        for (int i = 0; i < datas.size(); i++) {
            float dif = ema12.get(i) - ema26.get(i);
            // The first DEA is the first DIF. After that, DEA moves 2/10 of the way toward DIF,
            // which is the 2/(9+1) weight of a 9-period EMA. DIF values 1.0 then 2.0 give DEA 1.0
            // then 1.2, and bars 0 then 1.6.
            dea = i == 0 ? dif : dea * 8 / 10 + dif * 2 / 10;
            difData.add(new Entry(dif, i));
            deaData.add(new Entry(dea, i));
            macdData.add(new BarEntry((dif - dea) * 2, i));
        }
    }

    /**
     * 分时MACD，以每分钟的现价为收盘价
     */
    public void initMinuteMACD(ArrayList<MinutesBean> minutes) {
        // toKLine turns the ticks into bars, so minute MACD writes the same fields the K-line MACD
        // uses.
        initMACD(toKLine(minutes));
    }

    /**
     * KDJ(9,3,3)，附带与K线一一对应的透明柱(用于高亮)
     */
    public void initKDJ(ArrayList<KLineBean> datas) {
        KDJEntity kdj = new KDJEntity(datas, 9);
        kData = toEntries(kdj.getK());
        dData = toEntries(kdj.getD());
        jData = toEntries(kdj.getJ());
        // The highlight bars are sized from kData alone.
        barDatasKDJ = highlightBars(kData.size());
    }

    /**
     * 分时KDJ，以每分钟的现价为收盘、最高和最低价
     */
    public void initKDJMinute(ArrayList<MinutesBean> minutes) {
        initKDJ(toKLine(minutes));
    }

    /**
     * 分时RSI6、12、24，附带透明柱(用于高亮)
     */
    public void initNewMinuteRSI(ArrayList<MinutesBean> minutes) {
        // The bars are built once, and the same list feeds all three periods.
        ArrayList<KLineBean> list = toKLine(minutes);
        rsiData6 = toEntries(new RSIEntity(list, 6).getRSIs());
        rsiData12 = toEntries(new RSIEntity(list, 12).getRSIs());
        rsiData24 = toEntries(new RSIEntity(list, 24).getRSIs());
        barDatasRSI = highlightBars(rsiData6.size());
    }

    /**
     * WR(14)，附带透明柱(用于高亮)
     */
    public void initWR(ArrayList<KLineBean> datas) {
        // The WR values keep one entry per value from x 0, with no period cut, and the highlight
        // bars follow their count.
        wrData13 = toEntries(new WREntity(datas, 14).getWRs());
        barDatasWR = highlightBars(wrData13.size());
    }

    private static ArrayList<KLineBean> toKLine(ArrayList<MinutesBean> minutes) {
        ArrayList<KLineBean> list = new ArrayList<>();
        if (minutes != null) {
            for (MinutesBean bean : minutes) {
                if (bean != null) {
                    // Null ticks are skipped, so bar indices shift past any null and no longer
                    // match minute indices.
                    list.add(new KLineBean(bean.getLast(), bean.getLast(), bean.getLast()));
                }
            }
        }
        return list;
    }

    /**
     * 周期为period的值，从第period根(下标period-1)开始
     */
    private static ArrayList<Entry> fromPeriod(ArrayList<Float> values, int period) {
        ArrayList<Entry> entries = new ArrayList<>();
        // Each kept value stays at its original index as x, so the line starts part way along the
        // axis: 7 values with period 5 give entries at x 4, 5 and 6, and fewer than 5 values give
        // none.
        for (int i = period - 1; i < values.size(); i++) {
            entries.add(new Entry(values.get(i), i));
        }
        return entries;
    }

    private static ArrayList<Entry> toEntries(ArrayList<Float> values) {
        ArrayList<Entry> entries = new ArrayList<>();
        // There is no cut here: value i goes to x i.
        for (int i = 0; i < values.size(); i++) {
            entries.add(new Entry(values.get(i), i));
        }
        return entries;
    }

    private static ArrayList<BarEntry> highlightBars(int count) {
        ArrayList<BarEntry> bars = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // A height of 0 draws nothing visible but still gives the highlighter an entry at
            // every x.
            bars.add(new BarEntry(0, i));
        }
        return bars;
    }

    public ArrayList<MinutesBean> getDatas() {
        return datas;
    }

    public ArrayList<KLineBean> getKLineDatas() {
        return kDatas;
    }

    public ArrayList<String> getXVals() {
        return xVals;
    }

    public ArrayList<BarEntry> getBarEntries() {
        return barEntries;
    }

    public ArrayList<CandleEntry> getCandleEntries() {
        return candleEntries;
    }

    public float getVolmax() {
        return volmax;
    }

    /**
     * Lets a caller override the maximum that initLineDatas computed; the next initLineDatas call
     * resets it.
     */
    public void setVolmax(float volmax) {
        this.volmax = volmax;
    }

    public ArrayList<Entry> getMa5DataL() {
        return ma5DataL;
    }

    public ArrayList<Entry> getMa10DataL() {
        return ma10DataL;
    }

    public ArrayList<Entry> getMa20DataL() {
        return ma20DataL;
    }

    public ArrayList<Entry> getMa30DataL() {
        return ma30DataL;
    }

    public ArrayList<Entry> getMa60DataL() {
        return ma60DataL;
    }

    public ArrayList<Entry> getMa1DataV() {
        return ma1DataV;
    }

    public ArrayList<Entry> getMa5DataV() {
        return ma5DataV;
    }

    public ArrayList<Entry> getMa10DataV() {
        return ma10DataV;
    }

    public ArrayList<Entry> getMa20DataV() {
        return ma20DataV;
    }

    public ArrayList<Entry> getMa30DataV() {
        return ma30DataV;
    }

    public ArrayList<Entry> getMa60DataV() {
        return ma60DataV;
    }

    public ArrayList<Entry> getExpmaData5() {
        return expmaData5;
    }

    public ArrayList<Entry> getExpmaData10() {
        return expmaData10;
    }

    public ArrayList<Entry> getExpmaData20() {
        return expmaData20;
    }

    public ArrayList<Entry> getBollDataUP() {
        return bollDataUP;
    }

    public ArrayList<Entry> getBollDataMB() {
        return bollDataMB;
    }

    public ArrayList<Entry> getBollDataDN() {
        return bollDataDN;
    }

    public ArrayList<BarEntry> getMacdData() {
        return macdData;
    }

    public ArrayList<Entry> getDeaData() {
        return deaData;
    }

    public ArrayList<Entry> getDifData() {
        return difData;
    }

    public ArrayList<BarEntry> getBarDatasKDJ() {
        return barDatasKDJ;
    }

    public ArrayList<Entry> getkData() {
        return kData;
    }

    public ArrayList<Entry> getdData() {
        return dData;
    }

    public ArrayList<Entry> getjData() {
        return jData;
    }

    public ArrayList<BarEntry> getBarDatasRSI() {
        return barDatasRSI;
    }

    public ArrayList<Entry> getRsiData6() {
        return rsiData6;
    }

    public ArrayList<Entry> getRsiData12() {
        return rsiData12;
    }

    public ArrayList<Entry> getRsiData24() {
        return rsiData24;
    }

    public ArrayList<BarEntry> getBarDatasWR() {
        return barDatasWR;
    }

    public ArrayList<Entry> getWrData13() {
        return wrData13;
    }
}
