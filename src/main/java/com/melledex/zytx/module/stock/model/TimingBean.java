/*
 * Intraday chart point identical to MinutesBean, adding double setters that narrow the last and
 * average prices to float.
 */
package com.melledex.zytx.module.stock.model;

import com.melledex.zytx.module.stock.kchat.bean.MinutesBean;

/**
 * 分时图的一个点，与分时数据MinutesBean相同；现价和均价可按double设置
 */
public class TimingBean extends MinutesBean {

    public void setLast(double last) {
        setLast((float) last);
    }

    public void setAverage(double average) {
        setAverage((float) average);
    }
}
