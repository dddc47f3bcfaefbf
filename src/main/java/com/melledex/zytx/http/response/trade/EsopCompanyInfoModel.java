/*
 * Company settings for the ESOP screens: currency, listing and personalisation flags, and a nested
 * set of switches for which modules the app shows.
 */
package com.melledex.zytx.http.response.trade;

public class EsopCompanyInfoModel {
    public String currency;
    public boolean not_listed;//是否未上市
    public boolean is_personalized;//是否是个性化配置
    public AppShowModule app_show_module;
    /**
     * Each flag switches the display of one screen on or off.
     */
    public class AppShowModule {
        public boolean show_stock_exercise;//行权界面显示
        public boolean show_stock_window;//行权计划界面
        public boolean show_stock_release;//归属界面显示
        public boolean show_stock_simulate_exercise;//模拟行权显示
    }
}
