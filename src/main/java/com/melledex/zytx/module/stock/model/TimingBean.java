package com.melledex.zytx.module.stock.model;

import com.melledex.zytx.module.stock.kchat.bean.MinutesBean;

/**
 * 分时图的一个点，与分时数据MinutesBean相同
 */
public class TimingBean extends MinutesBean {
}
