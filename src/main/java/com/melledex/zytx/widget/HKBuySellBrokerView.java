/*
 * Shows a Hong Kong order book side by side, with buys in the left column and sells in the right.
 * Each row shows either a price level (serial number, price, and volume with order count) or a
 * broker queue entry (broker code and name). initView builds 40 reusable rows per column once.
 * bindData then fills the first needShowItemCount rows from the two lists in place, switching row
 * and sub-panel visibility instead of adding or removing views. setPriceData and setOrderCountData
 * format the price and volume cells of price-level rows, and the stored row count lets bindData
 * reset visibility only when the requested count changes.
 */
package com.melledex.zytx.widget;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melledex.zytx.R;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.module.stock.model.S2COrderBookModel;
import com.melledex.zytx.utils.BigDecimalUtil;
import com.melledex.zytx.utils.MathConvertUtils;

import java.util.List;

public class HKBuySellBrokerView extends LinearLayout{


    /**
     * Vertical columns for the buy side (left) and sell side (right); each gets 40 inflated rows
     * in initView, which bindData addresses by index.
     */
    private LinearLayout leftLinearLayout,rightLinearLayout;

    /**
     * Number of rows per column that were last made visible. It starts at 5 to match the rows
     * initView leaves visible, so a first bindData call with 5 skips the visibility reset.
     */
    private int needShowItemCount = 5;

    /**
     * Paint taken from a spare inflated row that is never added to the layout; it is used only to
     * measure broker names.
     */
    private TextPaint textPaint;

    /**
     * Width of a fixed reference name, measured on the first broker row bound; 0 means it has not
     * been measured yet.
     */
    private float maxNameLength = 0;

    private int color_ffd6e4ff,color_f0f5ff,color_ffffeac7,color_fff8eb;

    public HKBuySellBrokerView(Context context) {
        super(context);
        initView(context);
    }

    public HKBuySellBrokerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public HKBuySellBrokerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Runs from every constructor because bindData reads children 0 to 39 of each column without
     * checking how many exist.
     */
    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        color_ffd6e4ff = AppContext.appContext.getResources().getColor(R.color.FFd6e4ff);
        color_f0f5ff = AppContext.appContext.getResources().getColor(R.color.color_f0f5ff);
        color_ffffeac7 = AppContext.appContext.getResources().getColor(R.color.FFFFEAC7);
        color_fff8eb = AppContext.appContext.getResources().getColor(R.color.color_fff8eb);
        leftLinearLayout = new LinearLayout(context);
        rightLinearLayout = new LinearLayout(context);
        leftLinearLayout.setOrientation(VERTICAL);
        rightLinearLayout.setOrientation(VERTICAL);
        leftLinearLayout.setBackgroundColor(color_f0f5ff);
        rightLinearLayout.setBackgroundColor(color_fff8eb);
        // One params object with width 0 and weight 1 is shared by both columns, so they split the
        // horizontal space evenly.
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight=1;
        addView(leftLinearLayout,layoutParams);
        addView(rightLinearLayout,layoutParams);

        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout.LayoutParams itemParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        View DetailView = inflater.inflate(R.layout.stock_broker_item_layout, null);
        ViewGroup item = (ViewGroup) DetailView;
        // In a row, child 1 is the broker panel and its child 1 is the name text. The measuring
        // paint therefore carries the broker-name styling from the layout.
        textPaint = ((TextView)((ViewGroup)item.getChildAt(1)).getChildAt(1)).getPaint();
        /** 港股最多排队40只**/
        for (int index = 0; index < 40; index++) {
            // Each pass inflates one row for each column, so the columns keep equal, index-aligned
            // rows and row i on the left sits beside row i on the right.
            View brokerItem = inflater.inflate(R.layout.stock_broker_item_layout, null);
            View brokerItem1 = inflater.inflate(R.layout.stock_broker_item_layout, null);
            leftLinearLayout.addView(brokerItem,itemParams);
            rightLinearLayout.addView(brokerItem1,itemParams);
            // Rows past the first five start hidden, matching the initial needShowItemCount of 5.
            if (index>=5){
                brokerItem.setVisibility(View.GONE);
                brokerItem1.setVisibility(View.GONE);
            }

            // Only the first row gets the highlight backgrounds and a fixed serial text "1"; all
            // other rows use the plain column colours.
            if(index == 0){
                brokerItem.setBackgroundColor(color_ffd6e4ff);
                brokerItem1.setBackgroundColor(color_ffffeac7);
                TextView tv1 = (TextView)((ViewGroup)((ViewGroup) brokerItem).getChildAt(0)).getChildAt(0);
                TextView tv2 = (TextView)((ViewGroup)((ViewGroup) brokerItem1).getChildAt(0)).getChildAt(0);
                tv1.setText("1");
                tv2.setText("1");
            }else{
                brokerItem.setBackgroundColor(color_f0f5ff);
                brokerItem1.setBackgroundColor(color_fff8eb);
            }
            // Every sell-side row gives its serial number cell a separate background drawable,
            // while buy rows keep the layout's default.
            TextView num = (TextView)((ViewGroup)((ViewGroup) brokerItem1).getChildAt(0)).getChildAt(0);
            num.setBackgroundResource(R.drawable.shape_bg_hk_sell_item_num);
        }

    }

    /**
     * 设置数量的显示
     * @param tv_orderCount
     * @param orderModel
     */
    private void setOrderCountData(TextView tv_orderCount,S2COrderBookModel.OrderModel orderModel){
        // Volume is scaled by the largest unit it reaches: at least 1e9 becomes B, 1e6 becomes M,
        // and 1e3 becomes K, then it is shown as value plus unit with the order count in brackets.
        // For example, volume 2,500,000 with 3 orders gives v = 2.5; if the helper returns "2.50",
        // the trailing zero is dropped and the cell reads "2.5M(3)".
        try {
            String B = "B";
            String M = "M";
            String K = "K";
            if (orderModel.getVolume() >= 1000000000) {
                float v = (float) orderModel.getVolume() / (1000000000f);
                String format = BigDecimalUtil.str2BigDecimalKeepTwo(v + "");
                // Trims the two-decimal text: "12.00" becomes "12" and "2.50" becomes "2.5", while
                // "2.55" is kept. The contains(".") guard stops a whole number such as "10" from
                // losing a real digit.
                if (format.endsWith(".00")) {
                    int index = format.indexOf(".");
                    format = format.substring(0, index);
                } else if (format.contains(".") && format.endsWith("0")) {
                    format = format.substring(0, format.length() - 1);
                }
                B = format + "B";
                int orederCount = orderModel.getOrederCount();
                // An order count of 0 is shown as "(--)" rather than "(0)"; the same rule applies
                // in the M and K branches.
                if (orederCount == 0)
                    tv_orderCount.setText(B + "(--)");
                else
                    tv_orderCount.setText(B + "(" + orederCount + ")");
            } else if (orderModel.getVolume() >= 1000000) {
                float v = (float) orderModel.getVolume() / (1000000f);
                String format = BigDecimalUtil.str2BigDecimalKeepTwo(v + "");
                if (format.endsWith(".00")) {
                    int index = format.indexOf(".");
                    format = format.substring(0, index);
                } else if (format.contains(".") && format.endsWith("0")) {
                    format = format.substring(0, format.length() - 1);
                }
                M = format + "M";
                int orederCount = orderModel.getOrederCount();
                if (orederCount == 0)
                    tv_orderCount.setText(M + "(--)");
                else
                    tv_orderCount.setText(M + "(" + orederCount + ")");
            } else if (orderModel.getVolume() >= 1000) {
                float v = (float) orderModel.getVolume() / (1000f);
                String format = BigDecimalUtil.str2BigDecimalKeepTwo(v + "");
                if (format.endsWith(".00")) {
                    int index = format.indexOf(".");
                    format = format.substring(0, index);
                } else if (format.contains(".") && format.endsWith("0")) {
                    format = format.substring(0, format.length() - 1);
                }
                K = format + "K";
                int orederCount = orderModel.getOrederCount();
                if (orederCount == 0)
                {
                    tv_orderCount.setText(K + "(--)");
                }
                else{
                    tv_orderCount.setText(K + "(" + orederCount + ")");
                }
            }else if(orderModel.getOrederCount() == 0){
                if(MathConvertUtils.string2Double(orderModel.getPrice()) == 0){
                    tv_orderCount.setText("--(--)");
                }else{
                    if(orderModel.getVolume() == 0){
                        tv_orderCount.setText("--(--)");
                    }else{
                        tv_orderCount.setText(orderModel.getVolume() +"" + "(--)");
                    }
                }

            }else {
                // When the order count is nonzero, only the volume part can be a placeholder, so
                // volume 0 with 4 orders gives "--(4)".
                if(orderModel.getVolume() == 0 ){
                    tv_orderCount.setText("--" + "(" + orderModel.getOrederCount() + ")");
                }else{
                    tv_orderCount.setText(orderModel.getVolume() + "(" + orderModel.getOrederCount() + ")");

                }

            }
        }catch (Exception e){
            // Any exception while formatting returns at once and leaves the cell's previous text
            // in place.
            return;
        }
    }

    /**
     * Text colour comes from each model. Empty data, or a price that parses to 0, shows "--"; any
     * other price goes through the threePoint formatter.
     */
    private void setPriceData(TextView textView,S2COrderBookModel.OrderModel orderModel){
        if (textView != null&&orderModel!=null){
            textView.setTextColor(orderModel.getBackgroundColor());
            if (orderModel.isEmptyData()){
                textView.setText("--");
            } else{
                if(MathConvertUtils.string2Double(orderModel.getPrice()) == 0){
                    textView.setText("--");
                }else{
                    textView.setText(BigDecimalUtil.threePoint(orderModel.getPrice()));
                }
            }
        }
    }

    /**
     * List index i maps to row i of its column. Rows past a list's end keep their content from the
     * previous bind, and so do rows whose list entry is null.
     */
    public void bindData(int needShowItemCount,
                         List<S2COrderBookModel.OrderModel> buyList,
                         List<S2COrderBookModel.OrderModel> sellList) {

        // Visibility is reset only when the count changes: all 40 rows are hidden, then rows 0 to
        // n-1 are shown, and the new count is stored for the next call.
        if (needShowItemCount!=this.needShowItemCount){
            for (int i=0;i<40;i++){
                leftLinearLayout.getChildAt(i).setVisibility(GONE);
                rightLinearLayout.getChildAt(i).setVisibility(GONE);
            }
            for (int i=0;i<needShowItemCount;i++){
                leftLinearLayout.getChildAt(i).setVisibility(VISIBLE);
                rightLinearLayout.getChildAt(i).setVisibility(VISIBLE);
            }

            this.needShowItemCount = needShowItemCount;
        }
        int count;
        if (buyList!=null&&!buyList.isEmpty()){
            count = buyList.size();
            for (int i = 0; i < count; i++) {
                // Entries past the visible count are ignored, so a longer list never writes into
                // hidden rows.
                if (i>=needShowItemCount){
                    break;
                }
                S2COrderBookModel.OrderModel orderModel = buyList.get(i);
                if (orderModel==null){
                    continue;
                }

                // Type 1 entries fill the price panel (child 0) and any other type fills the
                // broker panel (child 1). Each branch shows one panel and hides the other, so a
                // reused row can switch between kinds.
                if (orderModel.getItemType()==1){
                    /**序号、价格、数量*/

                    if (orderModel.isEmptyData()){//为空的数据则隐藏
                        // INVISIBLE keeps the row's height, so the rows below stay level with the
                        // matching rows in the other column.
                        leftLinearLayout.getChildAt(i).setVisibility(INVISIBLE);
                    }else {

                        // Making the row visible again is needed because an earlier bind may have
                        // left this row INVISIBLE.
                        if(leftLinearLayout.getChildAt(i).getVisibility() != View.VISIBLE)
                        {
                            leftLinearLayout.getChildAt(i).setVisibility(View.VISIBLE);
                        }

                        ViewGroup rv1 = (ViewGroup)((ViewGroup)leftLinearLayout.getChildAt(i)).getChildAt(0);
                        ViewGroup rv2 = (ViewGroup)((ViewGroup)leftLinearLayout.getChildAt(i)).getChildAt(1);
                        rv1.setVisibility(VISIBLE);
                        rv2.setVisibility(GONE);
                        TextView OrderId = (TextView) rv1.getChildAt(0);
                        OrderId.setText(orderModel.getSerialnumber()+"");
                        if(OrderId.getVisibility() != View.VISIBLE)
                        {
                            OrderId.setVisibility(VISIBLE);
                        }
                        setPriceData((TextView) rv1.getChildAt(1),orderModel);
                        setOrderCountData((TextView) rv1.getChildAt(2),orderModel);

                    }

                }else{
                    /**经纪商编号、名称*/
                    if(leftLinearLayout.getChildAt(i).getVisibility() != View.VISIBLE)
                    {
                        leftLinearLayout.getChildAt(i).setVisibility(View.VISIBLE);
                    }
                    // The broker branch shows the row even for empty data, clearing its text
                    // instead of hiding it as price rows do.
                    ViewGroup rv2 = (ViewGroup)((ViewGroup)leftLinearLayout.getChildAt(i)).getChildAt(1);
                    ViewGroup rv1 = (ViewGroup)((ViewGroup)leftLinearLayout.getChildAt(i)).getChildAt(0);
                    rv2.setVisibility(VISIBLE);
                    rv1.setVisibility(GONE);
                    TextView BrokerID = (TextView) rv2.getChildAt(0);
                    TextView BrokerNAME = (TextView) rv2.getChildAt(1);

                    if (orderModel.isEmptyData()) {
                        BrokerID.setText("");
                        BrokerNAME.setText("");
                    }else {
                        // Code and name are set only when they differ from what is shown; a null
                        // value clears the cell.
                        String brokerId = orderModel.getSecondCode();
                        if (brokerId == null) {
                            BrokerID.setText("");
                        } else if (!brokerId.equals(BrokerID.getText().toString())) {
                            BrokerID.setText(brokerId);
                        }
                        String brokerName = orderModel.getSecondName();
                        if (brokerName == null) {
                            BrokerNAME.setText("");
                        } else if (!brokerName.equals(BrokerNAME.getText().toString())) {
                            BrokerNAME.setText(brokerName);
                        }
                    }
                    // The reference width is measured once and then reused by both columns on
                    // every later bind.
                    if(maxNameLength == 0)
                    {
                        maxNameLength = textPaint.measureText("OPTIVER TRADING");
                    }
                    // Names wider than the reference drop from 14sp to 12sp, and narrower ones go
                    // back to 14sp. The spare paint is not changed by setTextSize on this row, so
                    // the same name always gets the same size.
                    if(textPaint.measureText(BrokerNAME.getText().toString()) > maxNameLength){
                        BrokerNAME.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
                    }else{
                        BrokerNAME.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                    }
                }
            }
        }

        // The sell loop mirrors the buy loop on the right column, using the same count limit and
        // the same cached reference width.
        if (sellList!=null&&!sellList.isEmpty()){
            count = sellList.size();
            for (int i = 0; i < count; i++) {
                if (i>=needShowItemCount){
                    break;
                }
                S2COrderBookModel.OrderModel orderModel = sellList.get(i);
                if (orderModel==null){
                    continue;
                }

                if (orderModel.getItemType()==1){
                    /**序号、价格、数量*/
                    if (orderModel.isEmptyData()){//为空的数据则隐藏
                        // As on the buy side, an empty price row becomes INVISIBLE so the two
                        // columns stay aligned row by row.
                        rightLinearLayout.getChildAt(i).setVisibility(INVISIBLE);
                    }else {

                        if(rightLinearLayout.getChildAt(i).getVisibility() != View.VISIBLE)
                        {
                            rightLinearLayout.getChildAt(i).setVisibility(View.VISIBLE);
                        }

                        ViewGroup rv1 = (ViewGroup)((ViewGroup)rightLinearLayout.getChildAt(i)).getChildAt(0);
                        ViewGroup rv2 = (ViewGroup)((ViewGroup)rightLinearLayout.getChildAt(i)).getChildAt(1);
                        rv1.setVisibility(VISIBLE);
                        rv2.setVisibility(GONE);
                        TextView OrderId = (TextView) rv1.getChildAt(0);
                        OrderId.setText(orderModel.getSerialnumber()+"");
                        if(OrderId.getVisibility() != View.VISIBLE)
                        {
                            OrderId.setVisibility(VISIBLE);
                        }
                        setPriceData((TextView) rv1.getChildAt(1),orderModel);
                        setOrderCountData((TextView) rv1.getChildAt(2),orderModel);

                    }
                }else{
                    /**经纪商编号、名称*/
                    if(rightLinearLayout.getChildAt(i).getVisibility() != View.VISIBLE)
                    {
                        rightLinearLayout.getChildAt(i).setVisibility(View.VISIBLE);
                    }
                    ViewGroup rv2 = (ViewGroup)((ViewGroup)rightLinearLayout.getChildAt(i)).getChildAt(1);
                    ViewGroup rv1 = (ViewGroup)((ViewGroup)rightLinearLayout.getChildAt(i)).getChildAt(0);
                    rv2.setVisibility(VISIBLE);
                    // The row switches from the price panel to the broker panel so a row reused
                    // from a type 1 entry does not show both at once.
                    rv1.setVisibility(GONE);
                    TextView BrokerID = (TextView) rv2.getChildAt(0);
                    TextView BrokerNAME = (TextView) rv2.getChildAt(1);

                    if (orderModel.isEmptyData()) {
                        BrokerID.setText("");
                        BrokerNAME.setText("");
                    }else {
                        String brokerId = orderModel.getSecondCode();
                        if (brokerId == null) {
                            BrokerID.setText("");
                        } else if (!brokerId.equals(BrokerID.getText().toString())) {
                            BrokerID.setText(brokerId);
                        }
                        String brokerName = orderModel.getSecondName();
                        if (brokerName == null) {
                            BrokerNAME.setText("");
                        } else if (!brokerName.equals(BrokerNAME.getText().toString())) {
                            BrokerNAME.setText(brokerName);
                        }
                    }
                    if(maxNameLength == 0)
                    {
                        maxNameLength = textPaint.measureText("OPTIVER TRADING");
                    }

                    if(textPaint.measureText(BrokerNAME.getText().toString()) > maxNameLength){
                        BrokerNAME.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
                    }else{
                        BrokerNAME.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                    }
                }
            }
        }

    }
}
