/*
 * Reuses the inherited watchlist fragment for a different stock group by setting its flags before
 * the parent builds the view. It also supplies its own page name, page code and tracking
 * properties.
 */
package com.melledex.zytx.module.main.trade.module.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.melledex.zytx.context.StockEnum;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自选沪深
 */

public class JYCustomHSStockFragment extends JYCustomHKStockFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // These fields must be set before super.onCreateView so the parent builds the list for
        // this group without the time description.
        isNeedTimeDescView = false;
        currStockFlag = StockEnum.SH.type;
        currGroup = 2; //2代表自选沪深股
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    @Override
    protected String getCmbiCustomPageName() {
        return "行情-自选-沪深";
    }
    @Override
    public String getScreenUrl() {
        return null;
    }

    @Override
    public String getPageCode() {
        return "zyapp://market/optional/shszStock";
    }

    @Override
    public JSONObject getTrackProperties() throws JSONException {
        // pre_page is always sent empty; only the title differs from other pages.
        JSONObject json = new JSONObject();
        json.put("pre_page", "");
        json.put("page_title", "自选沪深");
        return json;
    }
}
