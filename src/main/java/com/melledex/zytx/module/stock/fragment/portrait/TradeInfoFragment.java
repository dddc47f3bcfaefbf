/*
 * Shows a stock's quote fields as one title row and a three-column grid. newInstance stores the
 * list of QTViewModel items in the arguments under "qt", and onViewCreated reads it back. The
 * first four entries become equal-width title cells. Entries at indices 4 through 12 are placed
 * round-robin into the left, middle and right columns. Each cell shows a title string resource and
 * a value: values containing "null" are shown as "-", and long values in the grid are drawn in a
 * smaller text size.
 */
package com.melledex.zytx.module.stock.fragment.portrait;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melledex.zytx.R;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.stock.model.QTViewModel;
import com.melledex.zytx.utils.StringUtil;
import com.melledex.zytx.widget.textview.MediumTextView;

import java.util.ArrayList;

/**************
 * 交易信息Fragment
 */
public class TradeInfoFragment extends ModuleFragment {

    // 布局填充器
    private LayoutInflater inflater;

    // 股票交易信息对象列表
    public ArrayList<QTViewModel> qtList;

    /**
     * 需要无参构造方法
     */
    public TradeInfoFragment() {
        // The list starts empty so the field is never null before onViewCreated. It is replaced by
        // whatever the arguments hold, which may be null.
        this.qtList = new ArrayList<>();
    }

    /**
     * fragment构造方法
     *
     * @return TradeInfoFragment
     */
    public static TradeInfoFragment newInstance(ArrayList<QTViewModel> qtList) {
        TradeInfoFragment fragment = new TradeInfoFragment();

        // 传递参数
        Bundle args = new Bundle();
        // The list is stored as a Serializable, so it comes back through getSerializable in
        // onViewCreated, including after the fragment is re-created.
        args.putSerializable("qt", qtList);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * onAttach方法
     *
     * @param context Context
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * onCreate方法
     *
     * @param savedInstanceState Bundle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * onCreateView方法
     *
     * @param inflater           LayoutInflater
     * @param container          ViewGroup
     * @param savedInstanceState Bundle
     * @return View
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent; the fragment machinery attaches it after this
        // method returns.
        View view = inflater.inflate(R.layout.fragment_stockinfo_trade_info, null);
        return view;
    }

    /**
     * onDestroyView方法
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * onViewCreated方法
     *
     * @param view               View
     * @param savedInstanceState Bundle
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The inflater is stored here because buildTitleItem and buildItem use it, so both must be
        // called only after this line.
        this.inflater = LayoutInflater.from(this.getActivity());

        LinearLayout titleLayout = (LinearLayout) view.findViewById(R.id.lLayout_trade_title);
        LinearLayout detailLayout = (LinearLayout) view.findViewById(R.id.lLayout_trade_detail);

        Bundle args = this.getArguments();
        if (args != null) {
            // This overwrites the empty list from the constructor. If the "qt" key is missing, the
            // field becomes null, and the null check on the next line skips building.
            this.qtList = (ArrayList<QTViewModel>) args.getSerializable("qt");

            // The list is only checked for being non-empty, yet the title loop reads indices 0 to
            // 3, so callers must supply at least four entries.
            if (this.qtList != null && this.qtList.size() > 0) {

                // title
                for (int i = 0; i < 4; i++) {
                    RelativeLayout titleView = this.buildTitleItem(this.qtList.get(i), R.layout.layout_stockinfo_trade_title);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            0,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Width 0 with weight 1 splits the title row into four equal cells.
                    params.weight = 1;
                    titleLayout.addView(titleView, params);
                }

                // detail
                LinearLayout leftLayout = (LinearLayout) detailLayout.getChildAt(0);
                // The columns are detail children 0, 2 and 4; children 1 and 3 are skipped, so the
                // detail layout's child order must keep this arrangement.
                LinearLayout middleLayout = (LinearLayout) detailLayout.getChildAt(2);
                LinearLayout rightLayout = (LinearLayout) detailLayout.getChildAt(4);

                int topMargin = (int) this.getResources().getDimension(R.dimen.stock_quote_top_margin);
                // The column is (i - 4) % 3: indices 4, 7 and 10 go left, 5, 8 and 11 go middle,
                // and 6, 9 and 12 go right. Entries past index 12 match no branch and are not
                // shown.
                for (int i = 4; i < this.qtList.size(); i++) {
                    RelativeLayout itemView = this.buildItem(this.qtList.get(i), R.layout.layout_stockinfo_trade_item);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);

                    // 第一列视图位置
                    if (i == 4 || i == 7 || i == 10) {
                        // Only the first cell in each column (indices 4, 5 and 6) has no top
                        // margin; the later rows get the quote spacing above them.
                        if (i == 7 || i == 10) {
                            params.topMargin = topMargin;
                        }
                        leftLayout.addView(itemView, params);

                    } else if (i == 5 || i == 8 || i == 11) {
                        if (i == 8 || i == 11) {
                            params.topMargin = topMargin;
                        }
                        middleLayout.addView(itemView, params);

                    } else if (i == 6 || i == 9 || i == 12) {
                        if (i == 9 || i == 12) {
                            params.topMargin = topMargin;
                        }
                        rightLayout.addView(itemView, params);
                    }
                }
            }
        }
    }

    /**
     * 构建title
     *
     * @param qt     QTViewModel
     * @param layout int
     * @return RelativeLayout
     */
    private RelativeLayout buildTitleItem(QTViewModel qt, int layout) {
        RelativeLayout view = (RelativeLayout) this.inflater.inflate(layout, null);

        // title
        TextView titleView = (TextView) view.getChildAt(0);
        // titleResId is a string resource id, so setText looks up the localized text.
        titleView.setText(qt.titleResId);

        // value
        MediumTextView valueView = (MediumTextView) view.getChildAt(1);
        // An empty or null value leaves the value view with its layout default text.
        if (StringUtil.isNotNullOrEmpty(qt.value)) {
            // Any value containing the substring "null", such as "null%", is shown as a single
            // dash.
            if (qt.value.contains("null")) {
                valueView.setText("-");

            } else {
                valueView.setText(qt.value);
            }
        }
        return view;
    }

    /**
     * 构建item
     *
     * @param qt     QTViewModel
     * @param layout int
     * @return RelativeLayout
     */
    private RelativeLayout buildItem(QTViewModel qt, int layout) {
        RelativeLayout view = (RelativeLayout) this.inflater.inflate(layout, null);

        // title
        TextView titleView = (TextView) view.getChildAt(0);
        // Same title and "null" handling as buildTitleItem, but long values are shrunk to fit the
        // narrower grid cell.
        titleView.setText(qt.titleResId);

        // value
        MediumTextView valueView = (MediumTextView) view.getChildAt(1);
        if (StringUtil.isNotNullOrEmpty(qt.value)) {
            if (qt.value.contains("null")) {
                valueView.setText("-");
            } else {
                // Values of more than seven characters, for example "12345.678" (9 characters),
                // drop to 9dip text. A top padding of the divider dimension is added to make up
                // the height lost by the smaller text.
                if (qt.value.length() > 7) {
                    valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);

                    int top = (int) this.getResources().getDimension(R.dimen.categroy_divider);
                    valueView.setPadding(0, top, 0, 0);
                }
                valueView.setText(qt.value);
            }
        }
        return view;
    }

    @Override
    public String getPageCode() {
        // Both page hooks return null here.
        return null;
    }

    @Override
    protected String getPageAttributes() {
        return null;
    }
}
