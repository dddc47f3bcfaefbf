package com.melledex.zytx.module.stock.kchat.bean;

import static org.junit.Assert.assertEquals;

import com.melledex.zytx.module.stock.model.HSStockKlineModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

/** DataParse's indicators on short series worked out by hand, fed the way the chart fragments feed it. */
public class DataParseTest {

  private static final float D = 1e-3f;

  /** K-line data as the server sends it: one model per bar (high, low, close; open = close). */
  private static DataParse kline(float[][] hlc) {
    List<HSStockKlineModel> models = new ArrayList<>();
    for (float[] bar : hlc) {
      HSStockKlineModel m = new HSStockKlineModel();
      m.highPrice = bar[0];
      m.lowPrice = bar[1];
      m.closePrice = bar[2];
      m.openPrice = bar[2];
      models.add(m);
    }
    DataParse data = new DataParse();
    data.hsParseKLine(models);
    data.initLineDatas(data.getKLineDatas());
    return data;
  }

  private static DataParse closes(float... closes) {
    float[][] hlc = new float[closes.length][];
    for (int i = 0; i < closes.length; i++) {
      hlc[i] = new float[] {closes[i], closes[i], closes[i]};
    }
    return kline(hlc);
  }

  /** Minute data with these last prices, with the minute RSI worked out. */
  private static DataParse minuteRsi(float... lasts) {
    ArrayList<MinutesBean> minutes = new ArrayList<>();
    for (float last : lasts) {
      MinutesBean m = new MinutesBean();
      m.setLast(last);
      minutes.add(m);
    }
    DataParse data = new DataParse();
    data.setTimeMinuteDatas(minutes);
    data.initNewMinuteRSI(minutes);
    return data;
  }

  @Test
  public void ma5StartsAtTheFifthBar() {
    DataParse data = closes(1, 2, 3, 4, 5, 6);
    data.initKLineMA(data.getKLineDatas());
    // (1+2+3+4+5)/5 = 3 at bar 4, (2+...+6)/5 = 4 at bar 5; MA10 has no full window yet.
    assertEquals(2, data.getMa5DataL().size());
    assertEquals(4, data.getMa5DataL().get(0).getXIndex());
    assertEquals(3f, data.getMa5DataL().get(0).getVal(), D);
    assertEquals(4f, data.getMa5DataL().get(1).getVal(), D);
    assertEquals(0, data.getMa10DataL().size());
  }

  @Test
  public void macdIsTwiceDifLessDea() {
    DataParse data = closes(10, 12);
    data.initMACD(data.getKLineDatas());
    // EMA12 = 2/13*12 + 11/13*10 = 134/13, EMA26 = 2/27*12 + 25/27*10 = 274/27,
    // DIF = 56/351, DEA = 0.8*0 + 0.2*DIF, MACD = 2*(DIF-DEA) = 1.6*56/351.
    assertEquals(0f, data.getDifData().get(0).getVal(), D);
    assertEquals(56f / 351, data.getDifData().get(1).getVal(), 1e-4f);
    assertEquals(0.2f * 56 / 351, data.getDeaData().get(1).getVal(), 1e-4f);
    assertEquals(1.6f * 56 / 351, data.getMacdData().get(1).getVal(), 1e-4f);
  }

  @Test
  public void kdjFollowsRsvOverTheNineBarRange() {
    DataParse data = kline(new float[][] {{11, 9, 10}, {12, 10, 12}});
    data.initKDJ(data.getKLineDatas());
    // Bar 0: RSV = (10-9)/(11-9) = 50, so K = D = J = 50.
    // Bar 1: range 9..12, RSV = 100, K = 2/3*50 + 100/3, D = 2/3*50 + K/3, J = 3K - 2D.
    assertEquals(50f, data.getkData().get(0).getVal(), D);
    assertEquals(66.667f, data.getkData().get(1).getVal(), D);
    assertEquals(55.556f, data.getdData().get(1).getVal(), D);
    assertEquals(88.889f, data.getjData().get(1).getVal(), D);
  }

  @Test
  public void minuteRsiIsGainsOverGainsAndLosses() {
    DataParse data = minuteRsi(10, 11, 10.5f, 11.5f, 11, 12, 11.5f);
    // RSI6 needs six points. Points 0..5 gain 1+1+1 = 3 and lose 0.5+0.5 = 1: 100*3/4 = 75.
    // Points 1..6 gain 2 and lose 1.5: 100*2/3.5.
    assertEquals(0f, data.getRsiData6().get(4).getVal(), D);
    assertEquals(75f, data.getRsiData6().get(5).getVal(), D);
    assertEquals(200f / 3.5f, data.getRsiData6().get(6).getVal(), D);
  }

  @Test
  public void minuteRsiOfAStretchWithNoLossIsAHundred() {
    DataParse data = minuteRsi(10, 10.5f, 10.5f, 11, 11.5f, 12);
    // Points 0..5 gain 2 and lose nothing: full strength.
    assertEquals(100f, data.getRsiData6().get(5).getVal(), D);
  }

  @Test
  public void bollBandsAreTwoDeviationsAroundTheTwentyBarMean() {
    float[] c = new float[20];
    Arrays.fill(c, 10);
    c[19] = 20;
    DataParse data = closes(c);
    data.initBOLL(data.getKLineDatas());
    // MB = 210/20 = 10.5; variance = (19*0.25 + 9.5^2)/20 = 4.75, deviation = sqrt(4.75).
    float md = (float) Math.sqrt(4.75);
    assertEquals(1, data.getBollDataMB().size());
    assertEquals(19, data.getBollDataMB().get(0).getXIndex());
    assertEquals(10.5f, data.getBollDataMB().get(0).getVal(), D);
    assertEquals(10.5f + 2 * md, data.getBollDataUP().get(0).getVal(), D);
    assertEquals(10.5f - 2 * md, data.getBollDataDN().get(0).getVal(), D);
  }
}
