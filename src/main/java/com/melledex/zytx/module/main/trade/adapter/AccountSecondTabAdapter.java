/*
 * Binds tab nodes into one row of equal-width cells, each showing a title, an optional icon and an
 * optional corner tag image loaded with Glide. Cell width is computed once from the item count and
 * cached in mItemWidth. setAdapterNewData clears that cache so the width follows the new count.
 * Clicks on a cell's parent layout are registered as child clicks of the adapter.
 */
package com.melledex.zytx.module.main.trade.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melledex.zytx.R;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.module.main.trade.model.AccountOverviewTabModel;
import com.melledex.zytx.utils.StringUtil;
import com.melledex.zytx.utils.Utils;

import java.util.ArrayList;

/**
 * 账户总览二级栏目tab adapter
 */

public class AccountSecondTabAdapter extends BaseQuickAdapter<AccountOverviewTabModel.NodesBean, BaseViewHolder> {

	/**
	 * Cached cell width in pixels; -1 means not yet computed, which makes getItemWidth
	 * recalculate.
	 */
	private int mItemWidth = -1;

	public AccountSecondTabAdapter(int layoutResId, @Nullable ArrayList<AccountOverviewTabModel.NodesBean> data) {
		super(layoutResId, data);

	}

	private int getItemWidth() {

		if (mItemWidth > 0) {
			return mItemWidth;
		}

		try {
			if (getData().isEmpty()) {
				mItemWidth = Utils.getDeviceWidth(AppContext.appContext);
			} else {
				// Example: device width 1080px, 24dp at density 3 = 72px, 4 items gives (1080 -
				// 72) / 4 = 252px per cell. If this throws, -1 is returned, which layout params
				// read as MATCH_PARENT.
				mItemWidth = (Utils.getDeviceWidth(AppContext.appContext) - (int) Utils.dpToPx(24, AppContext.appContext)) / getData().size();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mItemWidth;
	}

	public void setAdapterNewData(ArrayList<AccountOverviewTabModel.NodesBean> data) {
		// Reset before setNewData so the next bind divides by the new item count instead of
		// reusing the old width.
		mItemWidth = -1;
		setNewData(data);
	}

	@Override
	protected void convert(@NonNull BaseViewHolder helper, AccountOverviewTabModel.NodesBean item) {

		ViewGroup.LayoutParams layoutParams = helper.getView(R.id.rl_account_second_parent).getLayoutParams();
		layoutParams.width = getItemWidth();
		helper.getView(R.id.rl_account_second_parent).setLayoutParams(layoutParams);

		helper.setText(R.id.tv_account_second_tab, item.title);
		helper.addOnClickListener(R.id.rl_account_second_parent);

		ImageView iconIV = helper.getView(R.id.iv_account_second_tab);

		if (StringUtil.isNotNullOrEmpty(item.icon)) {
			Glide.with(AppContext.appContext).load(item.icon).into(iconIV);
		} else {
			// Clearing cancels any pending load on this recycled view, so an earlier item's image
			// cannot arrive after the drawable is emptied.
			Glide.with(AppContext.appContext).clear(iconIV);
			iconIV.setImageDrawable(null);
		}

		ImageView ivRight = helper.getView(R.id.iv_item_account_second_tab_right);
		if (StringUtil.isNotNullOrEmpty(item.tagImgUrl)) {
			Glide.with(AppContext.appContext).load(item.tagImgUrl).into(ivRight);
		} else {
			Glide.with(AppContext.appContext).clear(ivRight);
			ivRight.setImageDrawable(null);
		}
	}

}
