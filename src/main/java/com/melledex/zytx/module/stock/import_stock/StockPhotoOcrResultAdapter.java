/*
 * Shows the stocks recognised from a photo as a checkable list and imports the chosen ones into a
 * custom watch-list group. Row taps send a payload that toggles one row, the external select-all
 * checkbox rewrites every row, and both paths keep selectItemList in step with each item's select
 * status. After new data arrives, a delayed measurement decides whether the import button sits in
 * a fixed bottom area or in a list footer. The import button turns the selection into CustomStock
 * objects and opens a bottom popup listing group names.
 */
package com.melledex.zytx.module.stock.import_stock;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.db.CustomStock;
import com.melledex.zytx.module.main.market.CustomGroupManager;
import com.melledex.zytx.module.main.market.ui.AddToGroupPopupwindow;
import com.melledex.zytx.module.stock.model.StockOcrResultModel;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.StringUtil;
import com.melledex.zytx.utils.ToastUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class StockPhotoOcrResultAdapter extends BaseQuickAdapter<StockOcrResultModel.ResultDTO, BaseViewHolder> {
    /**
     * Live selection shared by the row toggle, the select-all handler and the import action;
     * getSelectItemList hands out this same list, so callers see later changes.
     */
    private final List<StockOcrResultModel.ResultDTO> selectItemList = new ArrayList<>();
    private AddToGroupPopupwindow addStockToGroupPopupwindow;
    private TextView mFooterTextView;
    private CheckBox cbSelectAll;
    private LinearLayout llImportStocksBottomArea;
    /**
     * Cached on the first measurement; it stays 0 until then, which is what the below-10 check in
     * setAdapterNewData treats as not yet measured.
     */
    private int mCanUseHeight;//此adapter的activity中可用的高度
    private BaseQuickAdapter.OnItemClickListener mOnItemClickListener = new OnItemClickListener() {//item点击事件
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
            if (adapter == null) {
                return;
            }
            // Sends a non-empty payload, so the row is rebound through convertPayloads, which does
            // the actual toggle, instead of a full convert.
            notifyItemChanged(i, "select_item");
        }
    };
    private Activity mActivity;
    private TextView mTvImportToGroup;

    public StockPhotoOcrResultAdapter(Activity activity, int layoutResId, @Nullable List<StockOcrResultModel.ResultDTO> data) {
        super(layoutResId, data);
        // Falls back to the activity's application context when the base class has not set one.
        if (mContext == null && activity != null) {
            mContext = activity.getApplicationContext();
        }
        mActivity = activity;
        setOnItemClickListener(mOnItemClickListener);
    }

    /**
     * 设置适配器的footerView
     */
    private void addFooterViewToAdapter(boolean booIsFullScreen) {
        LogTool.error(TAG, "是否全部显示了 booIsFullScreen = " + booIsFullScreen);

        // When the list fits, the fixed bottom area shows the import button; otherwise it is
        // hidden and the button moves into a footer at the end of the list.
        if (llImportStocksBottomArea != null) {
            llImportStocksBottomArea.setVisibility(booIsFullScreen ? View.VISIBLE : View.GONE);
        }
        if (booIsFullScreen) {
            return;
        }

        // Each call that reaches here adds one more footer; clearAdapterData removes all footers,
        // so it must run before loading another set of data.
        View view = View.inflate(mContext, R.layout.layout_import_stocks_footer, null);
        mFooterTextView = view.findViewById(R.id.tv_import_to_group);
        mFooterTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                showStockCustomGroupList();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        addFooterView(view);
        // Gives the footer 12dp side and bottom margins and a 6dp top margin, so the footer button
        // lines up with the row cards.
        ViewGroup.MarginLayoutParams params = new RecyclerView.LayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        params.leftMargin = DeviceManager.dip2px(mContext, 12f);
        params.topMargin = DeviceManager.dip2px(mContext, 6f);
        params.rightMargin = DeviceManager.dip2px(mContext, 12f);
        params.bottomMargin = DeviceManager.dip2px(mContext, 12f);
        getFooterLayout().setOrientation(LinearLayout.VERTICAL);
        getFooterLayout().setLayoutParams(params);
    }

    /**
     * 添加自选股到分组弹框
     */
    private void showAddStockPopupWindow(List<CustomStock> list, String categoryGroupName, String stkCode) {
        try {
            if (mActivity == null) {
                return;
            }
            // The popup is built once and reused, so its dismiss listener and the group name given
            // at construction persist until clearAdapterData sets it to null.
            if (null == addStockToGroupPopupwindow) {
                addStockToGroupPopupwindow = new AddToGroupPopupwindow(mActivity, categoryGroupName);
                addStockToGroupPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        //底部弹出窗口消失
                        if (addStockToGroupPopupwindow.isClippingEnabled()) {
                            setStatusBarColor(mContext.getResources().getColor(R.color.color_white));
                        }
                    }
                });
            }

            // Group names and the selected stocks are pushed on every call, so a reused popup
            // always reflects the current groups and selection.
            List<String> groupNameList = CustomGroupManager.getInstance().getCustomGroupNames();
            addStockToGroupPopupwindow.setData(groupNameList, categoryGroupName);
            addStockToGroupPopupwindow.setSelectedStock(list, categoryGroupName, stkCode);
            if (!addStockToGroupPopupwindow.isShowing()) {
                if (addStockToGroupPopupwindow.isClippingEnabled()) {
                    // Dims the status bar to match the popup's backdrop; the dismiss listener
                    // undoes this.
                    setStatusBarColor(mContext.getResources().getColor(R.color.color_5b000000));
                }
                addStockToGroupPopupwindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            }
        } catch (Exception e) {
            LogTool.error(TAG, "显示分组列表-出错：" + e);
        }
    }

    /**
     * 更新分组导入文本
     */
    private void updateBtnImportText() {
        // Both the bottom-area button and the footer button get the same text; either may be null
        // depending on layout and setters called.
        if (mTvImportToGroup != null && mTvImportToGroup.getContext() != null) {
            int selectSize = getSelectItemList().size();
            if (selectSize > 0) {
                // Appends the count in full-width brackets, e.g. three selected gives the label
                // followed by "（3）".
                mTvImportToGroup.setText(mTvImportToGroup.getContext().getString(R.string.text_import_stock_to_group) + "（" + selectSize + "）");
            } else {
                mTvImportToGroup.setText(mTvImportToGroup.getContext().getString(R.string.text_import_stock_to_group));
            }
        }

        if (mFooterTextView != null && mFooterTextView.getContext() != null) {
            int selectSize = getSelectItemList().size();
            if (selectSize > 0) {
                mFooterTextView.setText(mFooterTextView.getContext().getString(R.string.text_import_stock_to_group) + "（" + selectSize + "）");
            } else {
                mFooterTextView.setText(mFooterTextView.getContext().getString(R.string.text_import_stock_to_group));
            }
        }
    }

    /**
     * 更新选择全部文本
     */
    private void updateCheckBoxText() {
        try {
            if (null == cbSelectAll || getData().isEmpty()) {
                return;
            }

            // Checked only when every row is selected; comparing sizes relies on selectItemList
            // holding no duplicates or items from other data.
            if (getData().size() == selectItemList.size()) {
                cbSelectAll.setChecked(true);
                cbSelectAll.setText(R.string.text_unselect_all_stock);
            } else {
                cbSelectAll.setChecked(false);
                cbSelectAll.setText(R.string.text_select_all_stock);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 清除适配器的数据操作
     */
    public void clearAdapterData() {
        // Dismissing and dropping the popup means the next import builds a new one.
        if (addStockToGroupPopupwindow != null && addStockToGroupPopupwindow.isShowing()) {
            addStockToGroupPopupwindow.dismiss();
        }
        addStockToGroupPopupwindow = null;

        removeAllFooterView();
        // Data is cleared before the selection so no rebinding sees stale selected items.
        setNewData(null);
        selectItemList.clear();
        if (cbSelectAll != null) {
            cbSelectAll.setChecked(false);
            cbSelectAll.setText(R.string.text_select_all_stock);
            cbSelectAll.setVisibility(View.GONE);
        }
        updateBtnImportText();
    }

    /**
     * 外部获取选中的item
     */
    public List<StockOcrResultModel.ResultDTO> getSelectItemList() {
        return selectItemList;
    }

    /**
     * 设置适配器数据
     */
    public void setAdapterNewData(List<StockOcrResultModel.ResultDTO> newData) {
        // Null or empty input is ignored, leaving whatever data is already shown.
        if (null == newData || newData.isEmpty()) {
            return;
        }

        setNewData(newData);
        // New data starts fully selected, so the import label shows the full count and the
        // checkbox reads as all selected.
        selectItemList.clear();
        selectItemList.addAll(newData);
        updateCheckBoxText();

        // The 50 ms delay gives the RecyclerView time to lay out its children, so their heights
        // are real before they are summed.
        getRecyclerView().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    int rvContentNeedHeight = 0;//RecycleView的高度本来占多大(即不考虑高度限制)
                    // Only attached children are counted; when the list overflows these already
                    // exceed the space, which is all the comparison needs.
                    for (int i = 0; i < getRecyclerView().getChildCount(); i++) {
                        rvContentNeedHeight += getRecyclerView().getChildAt(i).getHeight();
                    }

                    // Needs setLlImportStocksBottomArea to have been called; otherwise the
                    // exception is swallowed, no footer is added, and only the button text is
                    // updated below.
                    if (mCanUseHeight < 10) {
                        int recyclerTop = (int) getRecyclerView().getY();
                        int llTop = (int) llImportStocksBottomArea.getY();
                        int mBottomBageH = DeviceManager.dip2px(mContext, 12);//底部预留的距离
                        // Example: recycler at y=200, bottom area at y=1500 and 12dp as 36px give
                        // 1500 - 200 - 36 = 1264px available.
                        mCanUseHeight = llTop - recyclerTop - mBottomBageH;
                    }

                    LogTool.error(TAG, "mCanUseHeight = " + mCanUseHeight + ", rvContentNeedHeight = " + rvContentNeedHeight);

                    // With 1264px available and five 150px rows (750px) the list fits, so the
                    // bottom area shows and no footer is added; eleven such rows (1650px) would
                    // get the footer instead.
                    boolean booIsFullScreen = mCanUseHeight > rvContentNeedHeight;
                    addFooterViewToAdapter(booIsFullScreen);
                } catch (Exception ignored) {
                }
                // Runs outside the try so the count in the button text updates even if measurement
                // fails.
                updateBtnImportText();
            }
        }, 50);
    }

    /**
     * 设置是否全选按钮
     */
    public void setCheckBox(CheckBox cb) {
        if (null == cb) {
            return;
        }

        cbSelectAll = cb;
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // setChecked calls from updateCheckBoxText and clearAdapterData also fire this
                // listener; only a real press may rebuild the selection, otherwise a row toggle
                // would select or clear everything.
                if (!cb.isPressed()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                    return;
                }

                // Rebuilt from scratch in data order, so checking gives every item once and
                // unchecking leaves the list empty.
                selectItemList.clear();
                for (StockOcrResultModel.ResultDTO dto : getData()) {
                    dto.setSelectStatus(isChecked ? 1 : 0);
                    if (isChecked) {
                        selectItemList.add(dto);
                    }
                }

                // A full rebind is needed because every row's check icon may have changed.
                notifyDataSetChanged();
                cb.setText(isChecked ? R.string.text_unselect_all_stock : R.string.text_select_all_stock);
                updateBtnImportText();
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
    }

    /**
     * 设置底部导入区域
     */
    public void setLlImportStocksBottomArea(LinearLayout ll) {
        llImportStocksBottomArea = ll;
    }

    /**
     * 设置状态栏的颜色
     */
    public void setStatusBarColor(int color) {
        // Only ImportCustomStockActivity exposes status-bar colouring; any other host leaves the
        // status bar unchanged.
        if (mActivity != null && mActivity instanceof ImportCustomStockActivity) {
            ImportCustomStockActivity activity = (ImportCustomStockActivity) mActivity;
            activity.setStatusBarColor(color);
        }
    }

    /**
     * 设置导入自选股按钮
     */
    public void setTvImportToGroup(TextView tv) {
        mTvImportToGroup = tv;
    }

    /**
     * 显示分组列表
     */
    public void showStockCustomGroupList() {
        List<CustomStock> list = new ArrayList<>();
        if (getSelectItemList() != null) {
            LogTool.error("", "选中了几条数据: " + getSelectItemList());
            // Copies code, name, flag, flag name and type into new CustomStock objects in
            // selection order, which is the shape the group popup takes.
            for (StockOcrResultModel.ResultDTO dto : getSelectItemList()) {
                CustomStock stock = new CustomStock();
                stock.setCode(dto.getCode());
                stock.setName(dto.getName());
                stock.setFlag(dto.getFlag());
                stock.setFlagname(dto.getFlagName());
                stock.setType(dto.getType());
                list.add(stock);
            }
        }

        // With nothing selected the popup is not shown; a toast asks the user to pick stocks
        // first.
        if (list.isEmpty()) {
            ToastUtil.getInstance().makeText(R.string.text_select_your_hot_stock);
            return;
        }

        // No preset group or single stock code is passed, so the popup works on the whole selected
        // list.
        showAddStockPopupWindow(list, null, null);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, StockOcrResultModel.ResultDTO item) {
        try {
            //股票名称
            String stockName = StringUtil.isNullOrEmpty(item.getName()) ? "--" : item.getName();
            helper.setText(R.id.tv_ocr_stock_name, stockName);

            //股票代码
            helper.setText(R.id.tv_ocr_stock_code, item.getCode());

            //是否选中
            if (1 == item.getSelectStatus()) {
                helper.setImageResource(R.id.image_stock_select_status, R.drawable.icon_statement_checked_blue);
            } else {
                helper.setImageResource(R.id.image_stock_select_status, R.drawable.icon_statement_unchecked);
            }

            //市场标识
            if (StockEnum.HK.type.equals(item.getFlag())) {//香港股票
                helper.setText(R.id.tv_ocr_stock_flag, StockEnum.HK.stockFlag);
                helper.setBackgroundRes(R.id.tv_ocr_stock_flag, R.drawable.bg_flag_hkstock);
            } else if (StockEnum.isUSStockContainPink(item.getFlag())) {//美国股票（含粉单）
                helper.setText(R.id.tv_ocr_stock_flag, StockEnum.US.stockFlag);
                helper.setBackgroundRes(R.id.tv_ocr_stock_flag, R.drawable.bg_flag_usstock);
            } else if (StockEnum.SH.type.equals(item.getFlag())) {//上海股票
                helper.setText(R.id.tv_ocr_stock_flag, StockEnum.SH.stockFlag);
                helper.setBackgroundRes(R.id.tv_ocr_stock_flag, R.drawable.bg_flag_shstock);
            } else if (StockEnum.SZ.type.equals(item.getFlag())) {//深圳股票
                helper.setText(R.id.tv_ocr_stock_flag, StockEnum.SZ.stockFlag);
                helper.setBackgroundRes(R.id.tv_ocr_stock_flag, R.drawable.bg_flag_szstock);
            } else {
                helper.setText(R.id.tv_ocr_stock_flag, StockEnum.HK.stockFlag);
                helper.setBackgroundRes(R.id.tv_ocr_stock_flag, R.drawable.bg_flag_hkstock);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void convertPayloads(@NonNull BaseViewHolder helper, StockOcrResultModel.ResultDTO item, @NonNull List<Object> payloads) {
        // The toggle runs for any non-empty payload, so the only sender here, the item click
        // listener, decides when a row flips.
        super.convertPayloads(helper, item, payloads);
        try {
            if (payloads != null && !payloads.isEmpty()) {
                // Flips status 1 to 0 and any other value to 1, updating the icon directly without
                // a full rebind.
                if (1 == item.getSelectStatus()) {//取消选中
                    item.setSelectStatus(0);
                    helper.setImageResource(R.id.image_stock_select_status, R.drawable.icon_statement_unchecked);
                    // Removal uses equals on ResultDTO, so the removed entry is the first one that
                    // compares equal to this item.
                    selectItemList.remove(item);
                } else { //当前item被选中
                    item.setSelectStatus(1);
                    helper.setImageResource(R.id.image_stock_select_status, R.drawable.icon_statement_checked_blue);
                    selectItemList.add(item);
                }

                // Refreshes the select-all checkbox and both button labels after every single-row
                // toggle.
                updateCheckBoxText();
                updateBtnImportText();
            }
        } catch (Exception ignored) {
        }
    }
}
