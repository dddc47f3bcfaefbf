/*
 * Full-screen panel that lists stocks recognised by OCR from a photo, so the user can pick some to
 * import. Data arrives through setNewData, which switches between two states: the list with
 * select-all and import controls, or an empty-state layer. The adapter owns the rows and is also
 * given the select-all checkbox, the import button and the bottom area so it can update them. Back
 * clears the list, restores the default visibility and slides the panel out to the right. The
 * import button opens the custom group list, and the network-error text opens an explanation
 * screen in the host activity.
 */
package com.melledex.zytx.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.module.setting.LanguageCondition;
import com.melledex.zytx.module.stock.import_stock.ImportCustomStockActivity;
import com.melledex.zytx.module.stock.import_stock.StockPhotoOcrResultAdapter;
import com.melledex.zytx.module.stock.model.StockOcrResultModel;
import com.melledex.zytx.utils.CommonAnimUtil;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;

import java.util.List;

/**
 * 拍照导入自选股 OCR 识别结果页面
 */
public class StockPhotoOcrResultView extends RelativeLayout {

    private Context mContext;
    /**
     * Set only when the view is built with an Activity context, otherwise it stays null. It is
     * passed to the adapter and used for the network-error link.
     */
    private Activity mActivity;
    private RecyclerView mRecyclerView;

    private LinearLayout llImportStocksBottomArea;
    private StockPhotoOcrResultAdapter mStockPhotoOcrResultAdapter;
    private TextView mTvImportToGroup;

    private CheckBox mCbSelectAll;

    private RelativeLayout mRlOcrResultEmptyView;

    private TextView textTitle, textNetError;
    private ImageView btnBack;

    public StockPhotoOcrResultView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public StockPhotoOcrResultView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public StockPhotoOcrResultView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        if (context instanceof Activity) {
            this.mActivity = (Activity)context;
        }
        // Inflation and the layout manager use the application context, while activity-level
        // actions go through mActivity.
        mContext = context.getApplicationContext();
        LayoutInflater.from(mContext)
                .inflate(R.layout.stock_photo_ocr_result_layout, this);
        textTitle = (TextView)findViewById(R.id.text_title);
        textNetError = (TextView)findViewById(R.id.tv_network_error);
        btnBack = (ImageView)findViewById(R.id.btn_back);
        mRecyclerView = (RecyclerView)findViewById(R.id.recycler_stock_list);
        llImportStocksBottomArea = (LinearLayout) findViewById(R.id.ll_import_stocks_bottom_area);
        mTvImportToGroup = (TextView) findViewById(R.id.tv_import_to_group);
        mCbSelectAll = (CheckBox)findViewById(R.id.cb_select_all_stock);
        mRlOcrResultEmptyView = (RelativeLayout)findViewById(R.id.rl_ocr_result_empty_view);

        textTitle.setText(R.string.text_stock_ocr_results);
        // English text gets smaller sizes to fit the title and checkbox: 15 and 12, against 18 and
        // 15 for other languages.
        if(LanguageCondition.isEnglish()){
            textTitle.setTextSize(15);
            mCbSelectAll.setTextSize(12);
        }else{
            textTitle.setTextSize(18);
            mCbSelectAll.setTextSize(15);
        }
        btnBack.setOnClickListener(mOnClickListenerForSingle);
        textNetError.setOnClickListener(mOnClickListenerForSingle);
        mTvImportToGroup.setOnClickListener(mOnClickListenerForSingle);
        // 初始化股票列表的 Adapter
        initRecyclerViewAndAdapter();
        // The adapter is created in initRecyclerViewAndAdapter, so that call must come before
        // these two setters.
        mStockPhotoOcrResultAdapter.setTvImportToGroup(mTvImportToGroup);
        mStockPhotoOcrResultAdapter.setLlImportStocksBottomArea(llImportStocksBottomArea);
    }

    private OnClickListenerForSingle mOnClickListenerForSingle = new OnClickListenerForSingle() {
        @Override
        public void onSingleClick(View v) {
            // The back button does not finish the activity; it only clears this panel and animates
            // it away.
            if (btnBack == v) {//清除页面
                clearStockData();
            } else if (mTvImportToGroup == v) {
                // 显示自定义分组列表
                if (mStockPhotoOcrResultAdapter != null && mStockPhotoOcrResultAdapter.getSelectItemList() != null) {
                    // Opened whenever the adapter returns a selection list, even if that list is
                    // empty.
                    mStockPhotoOcrResultAdapter.showStockCustomGroupList();
                }
            } else if (textNetError == v) {
                // 网络问题，拍照无效
                if (mActivity instanceof ImportCustomStockActivity) {
                    ((ImportCustomStockActivity) mActivity).startNetworkErrorDescribeActivity();
                }
            }
        }
    };

    /**
     * Logs at error level, tagged with the current thread name, and only when LogTool printing is
     * enabled.
     */
    private void printLog(String msg) {
        if (!LogTool.isEnablePrint()) {
            return;
        }
        LogTool.error("StockPhotoOcrResultView", "OCR识别结果页面：" + msg + ", 线程 = " + Thread.currentThread().getName());
    }

    /**
     * 初始化列表以及对应的 Adapter 等
     */
    private void initRecyclerViewAndAdapter() {
        // A null item animator turns off item animations on the OCR rows.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mStockPhotoOcrResultAdapter = new StockPhotoOcrResultAdapter(mActivity, R.layout.layout_stock_ocr_reult_item, null);
        mStockPhotoOcrResultAdapter.setCheckBox(mCbSelectAll);
        mStockPhotoOcrResultAdapter.bindToRecyclerView(mRecyclerView);
    }

    private void showOrHideView(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * 清除页面数据
     */
    public void clearStockData() {
        // Resets the controls to their state before any result: select-all, import and the empty
        // view are hidden, and the bottom area is shown. It then empties the adapter and animates
        // the panel out. An exception stops the remaining steps and is only logged.
        try {
            showOrHideView(mCbSelectAll, View.GONE);
            showOrHideView(mTvImportToGroup, View.GONE);
            showOrHideView(mRlOcrResultEmptyView, View.GONE);
            showOrHideView(llImportStocksBottomArea, View.VISIBLE);
            mStockPhotoOcrResultAdapter.clearAdapterData();
            // 向右滑出的动画
            CommonAnimUtil.viewOutToRight(this);
        } catch (Exception e) {
            printLog("clearStockData()  出错了：" + e);
        }
    }

    /**
     * 为 null 或者空数据，显示为空状态图层，并隐藏全选和导入按钮
     */
    public void ocrResultIsEmpty() {
        // Leaves the bottom area and the list as they are; only the select-all, import and
        // empty-state views change.
        showOrHideView(mCbSelectAll, View.GONE);
        showOrHideView(mTvImportToGroup, View.GONE);
        showOrHideView(mRlOcrResultEmptyView, View.VISIBLE);
    }

    /**
     * 添加列表对应的数据
     * @param resultList 结果列表
     */
    public void setNewData(List<StockOcrResultModel.ResultDTO> resultList) {
        // Null 或者空，显示空数据状态图，并隐藏导入按钮和全选按钮
        if (resultList == null || resultList.isEmpty()) {
            ocrResultIsEmpty();
        } else {
            // 具有内容数据
            if (mStockPhotoOcrResultAdapter != null) {
                showOrHideView(mCbSelectAll, View.VISIBLE);
                showOrHideView(mTvImportToGroup, View.VISIBLE);
                showOrHideView(mRlOcrResultEmptyView, View.GONE);
                mStockPhotoOcrResultAdapter.setAdapterNewData(resultList);
            }
        }
    }

    /**
     * Applies View.VISIBLE, View.INVISIBLE or View.GONE to the network-error text.
     */
    public void setTextNetErrorVisibility(int visibility) {
        showOrHideView(textNetError, visibility);
    }
}
