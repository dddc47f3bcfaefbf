/*
 * Groups banners and nav entries; either list is null until assigned.
 */
package com.melledex.zytx.http.response.found;

import java.util.List;

public class BusinessResultModel {
    public List<BusinessBannerModel> banners;
    public List<BusinessModel> nav;
}
