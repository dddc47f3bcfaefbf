/*
 * Groups every home section list: banners, nav, news, indexs and hot; each is null until assigned.
 */
package com.melledex.zytx.http.response.home;

import java.util.List;

public class HomeResultModel {
    public List<HomeBannerModel> banners;
    public List<HomeItemModel> nav;
    public List<HomePaperModel> news;
    public List<HomeStockModel> indexs;
    public List<HomeHotModel> hot;
}
