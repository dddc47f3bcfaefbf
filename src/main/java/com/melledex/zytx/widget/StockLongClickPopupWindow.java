/*
 * Shows a small popup of four actions for a long-pressed watchlist row: open the edit screen, add
 * the row to a group, move it to the top, or add/remove it from the watchlist. Callers must call
 * setCurrPageFlag before setSelectCustomStock, because the star icon chosen there depends on
 * pageFlag. Then they show the window. One click listener dispatches by view id and always
 * dismisses the window afterwards. pageFlag picks the branch: "ALL", "HK", "US", "HS", "Fund" and
 * "Hold" each have their own handling, and any other value is treated as a custom group name. Each
 * change is written to the local DAO helpers or CustomGroupManager, sent to a presenter for the
 * server, and announced on the default EventBus.
 */
package com.melledex.zytx.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.melledex.zytx.R;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.db.CustomStock;
import com.melledex.zytx.event.fund.FundChangeEvent;
import com.melledex.zytx.event.fund.FundUpdateEvent;
import com.melledex.zytx.event.stock.CustomGroupEditItemEvent;
import com.melledex.zytx.event.stock.CustomStockEvent;
import com.melledex.zytx.event.stock.CustomStockSortEvent;
import com.melledex.zytx.event.stock.DeleteSingeStockEvent;
import com.melledex.zytx.module.main.market.CustomGroupManager;
import com.melledex.zytx.module.main.market.model.CustomGroupItemModel;
import com.melledex.zytx.module.main.market.model.CustomGroupModel;
import com.melledex.zytx.module.main.market.ui.AddToGroupPopupwindow;
import com.melledex.zytx.module.main.trade.db.CustomFundDaoHelper;
import com.melledex.zytx.module.main.trade.db.CustomStockDaoHelper;
import com.melledex.zytx.module.main.trade.model.CustomStockModel;
import com.melledex.zytx.module.main.trade.model.MergeCustomGroupModel;
import com.melledex.zytx.module.main.trade.model.MultiStockOrFundModel;
import com.melledex.zytx.module.main.trade.model.OptionalFundModel;
import com.melledex.zytx.module.main.trade.module.presenter.CustomGroupPresenter;
import com.melledex.zytx.module.main.trade.module.presenter.CustomStockPresenter;
import com.melledex.zytx.module.main.trade.module.presenter.FundPresenter;
import com.melledex.zytx.module.user.stock.CustomStockEditActivity;
import com.melledex.zytx.utils.SensorsDataSendUtils;
import com.melledex.zytx.utils.ToastUtil;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class StockLongClickPopupWindow extends PopupWindow {

    /**
     * Used to inflate the layout, start the edit screen and build the group popup.
     * showAddToGroupPopupwindow casts it to Activity, so it must be an Activity context whenever
     * the "add to group" button can be pressed.
     */
    private Context context;
    /**
     * Star icon inside the popup: icon_star_yellow means the row is in the watchlist and
     * icon_star_empty means it is not. It is set in setSelectCustomStock and updated after a
     * successful add or a delete.
     */
    private ImageView customStockFlagView;

    /**
     * Decides which list the selected row came from and which branch every action takes. It is
     * compared by exact string: "ALL", "HK", "US", "HS", "Fund", "Hold", or otherwise a custom
     * group name passed to CustomGroupManager.getCustomGroupModel.
     */
    private String pageFlag;//添加模块的标识>
    /**
     * The row the popup acts on. For fund rows, type holds the product id, code the ISIN, and
     * flagName the currency. setTop, addCustomStock and deleteItem return early when it is null,
     * but the "Hold" toggle and showAddToGroupPopupwindow dereference it directly.
     */
    private CustomStockModel currCustomStock;
    public int xOff;
    public int yOff;

    public StockLongClickPopupWindow(Context context) {
        super(context);
        this.context = context;
        initContentView(context);
    }

    private void initContentView(Context context) {
        // Inflated with a null parent, so the root's layout params are dropped. That is why width
        // and height are set explicitly to WRAP_CONTENT below.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_stock_long_click_pop, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background, here transparent, is what lets a PopupWindow react to touches
        // outside it on older platform versions. Together with setOutsideTouchable it makes a tap
        // outside close the popup.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        // Focusable lets the popup take key input, so the back key closes it before it reaches the
        // activity.
        setFocusable(true);
        setTouchable(true);
        // All four buttons share the same listener; onSingleClick tells them apart by view id.
        view.findViewById(R.id.btn_manager).setOnClickListener(clickListenerForSingle);
        view.findViewById(R.id.btn_add_to).setOnClickListener(clickListenerForSingle);
        view.findViewById(R.id.btn_set_top).setOnClickListener(clickListenerForSingle);
        view.findViewById(R.id.btn_custom).setOnClickListener(clickListenerForSingle);

        // Kept so later calls can swap the star image without another view lookup.
        this.customStockFlagView = (ImageView)view.findViewById(R.id.custom_stock_flag);
    }

    private OnClickListenerForSingle clickListenerForSingle = new OnClickListenerForSingle() {
        @Override
        public void onSingleClick(View v) {
            // Every branch below runs its action first, and dismiss runs only at the end, after
            // that action finishes.
            if (v.getId() == R.id.btn_manager) {
                //编辑自选股
                Bundle bundle = new Bundle();
                // The edit screen receives the current pageFlag and, when a row is selected, its
                // code under "selectCode".
                bundle.putString("pageFlag",pageFlag);
                if(currCustomStock!=null){
                    bundle.putString("selectCode", currCustomStock.code);
                }
                UITools.intent(context, CustomStockEditActivity.class,bundle);
                SensorsDataSendUtils.sendCustomClickData("编辑自选-长按事件","自选","button");
            } else if (v.getId() == R.id.btn_add_to) {
                //添加至分组
                showAddToGroupPopupwindow(false);
                SensorsDataSendUtils.sendCustomClickData("添加分组-长按事件","自选","button");
            } else if (v.getId() == R.id.btn_set_top) {
                //置顶
                setTop();
                SensorsDataSendUtils.sendCustomClickData("置顶-长按事件","自选","button");
            } else if (v.getId() == R.id.btn_custom) {
                //自选
                //判断当前股票是否已经添加到自选列表，点击后进行删除或添加操作

                if ("Hold".equals(pageFlag)) {
                    // On the "Hold" page a row may or may not be in the watchlist, so the local
                    // store is checked first. Fund rows are counted by product id (type), and
                    // other rows by code plus market flag.
                    long count = 0;
                    if("Fund".equals(currCustomStock.flag)){
                        count = CustomFundDaoHelper.queryCount(AppContext.appContext,currCustomStock.type);
                    }else{
                        count = CustomStockDaoHelper.queryCount(AppContext.appContext, currCustomStock.code, currCustomStock.flag);
                    }
                    // A count above zero means the row is in the watchlist, so it is removed and
                    // the star is emptied here. Otherwise addCustomStock inserts it and turns the
                    // star yellow only if the insert succeeds.
                    if (count > 0) {
                        deleteItem();
                        customStockFlagView.setImageResource(R.drawable.icon_star_empty);
                    } else {
                        addCustomStock();
                    }
                } else {
                    // On every page other than "Hold" the row came from a watchlist or group, so
                    // this button only removes it.
                    deleteItem();
                }

            }

            // Runs after every click, including ids that matched no branch, so the popup never
            // stays open after a tap.
            StockLongClickPopupWindow.this.dismiss();
        }
    };

    //添加至自选
    private void addCustomStock() {
        // With no selected row there is nothing to add, and no event or server call is made.
        if (currCustomStock == null) {
            return;
        }
        // Fund rows go to the fund store. The row's fields map as type→productId, code→isinCode,
        // flagName→currency, name→fundChName.
        if("Fund".equals(currCustomStock.flag)){
            // 理财
            String type = currCustomStock.type;
            String code = currCustomStock.code;
            String currency = currCustomStock.flagName;
            String fundName = currCustomStock.name;

            OptionalFundModel objFundModel = new OptionalFundModel();
            objFundModel.productId = type;
            objFundModel.isinCode = code;
            objFundModel.currency = currency;
            objFundModel.fundChName = fundName;

            // The returned sort value doubles as a success flag. A value of -1 or below skips the
            // star update, the event and the server call, so nothing outside the local store
            // changes.
            int sort = CustomFundDaoHelper.insertCustomFund(context,objFundModel);

            if(sort > -1){
                customStockFlagView.setImageResource(R.drawable.icon_star_yellow);

                /** 发送自选理财变更事件 */
                FundChangeEvent fundChangeEvent = new FundChangeEvent();
                fundChangeEvent.changeType= 1;
                fundChangeEvent.productId = type;
                fundChangeEvent.isinCode = code;
                fundChangeEvent.currency = currency;
                fundChangeEvent.fundName = fundName;
                fundChangeEvent.sort = sort;
                EventBus.getDefault().post(fundChangeEvent);
                /** 请求接口 */
                FundPresenter fundPresenter = new FundPresenter();
                // The server call happens only after the local insert and the event, so the UI
                // updates even if the request later fails.
                fundPresenter.addOptionalFund(code,currency,type, UserConfig.getUserID(AppContext.appContext));
            }
        }else{
            CustomStock customStock = null;
            // Checks the total count of stored stocks against CUSTOM_STOCK_MAX. At or above the
            // cap, a toast is shown and customStock stays null, which skips every step below.
            if (CustomStockDaoHelper.queryTotalCount(AppContext.appContext) >= CustomStockDaoHelper.CUSTOM_STOCK_MAX) {
                ToastUtil.getInstance().makeText(R.string.text_custom_stock_max);
            } else {
                customStock = CustomStockDaoHelper.insertCustomStock(AppContext.appContext, currCustomStock.name, currCustomStock.code, currCustomStock.flag, currCustomStock.flagName);
            }

            // A non-null result means the stock was stored. The star, the server request and the
            // event all depend on it.
            if (customStock != null) {
                customStockFlagView.setImageResource(R.drawable.icon_star_yellow);

                //发送自选股票变更事件
                CustomStockPresenter.getInstance().addOptionalStock(currCustomStock.code,currCustomStock.flag, UserConfig.getUserID(AppContext.appContext));

                // The event reuses the selected row's fields and the sort value from the newly
                // stored record, so subscribers can insert it in the right position.
                CustomStockEvent customStockEvent = new CustomStockEvent(currCustomStock.code, currCustomStock.name,
                        currCustomStock.flag, currCustomStock.flagName, "A", customStock.getSort());
                EventBus.getDefault().post(customStockEvent);
            }
        }
    }

    /** 设置置顶 */
    private void setTop() {
        // Every branch below moves the selected row to the top of the list that pageFlag names.
        // Each finishes by writing the new order and notifying listeners.
        if (currCustomStock == null)
            return;
        // "ALL" mixes stocks and funds, so both lists are loaded and merged into one list of
        // CustomStock before reordering.
        if ("ALL".equals(pageFlag)) {
            List<CustomStock> customStockList = CustomStockDaoHelper.queryList(AppContext.appContext);//获取本地自选股列表
            List<OptionalFundModel> customFundList = CustomFundDaoHelper.queryCustomFundList(AppContext.appContext);//获取本地币种自选理财列表

            // Each fund is wrapped as a CustomStock flagged "Fund" carrying its own sort value and
            // product id, so stocks and funds can be ordered on one scale. The merged list is
            // sorted only when funds exist; otherwise it keeps the order queryList returned.
            if (!customFundList.isEmpty()) {
                if (customStockList == null) {
                    customStockList = new ArrayList<>();
                }
                for (int y =0;y<customFundList.size();y++) {
                    OptionalFundModel fund = customFundList.get(y);
                    if(fund!=null){
                        CustomStock stock = new CustomStock();
                        stock.setFlag("Fund");
                        stock.setCode(fund.isinCode);
                        stock.setName(fund.fundChName);
                        stock.setFlagname(fund.currency);
                        stock.setSort(fund.sort);
                        stock.setType(fund.productId);
                        customStockList.add(stock);
                    }
                }
                // Sorts by sort value, highest first, so index 0 holds the top entry.
                sort(customStockList);
            }
            // With zero or one entries there is nothing to reorder.
            if(customStockList ==null || customStockList.size() <= 1){
                return;
            }

            // Shifts values down one slot until the target: each entry before it takes its
            // successor's value, and the target takes the old first value. Example: values
            // [50,40,30,20] with the target at index 2 become [40,30,50,20], so sorting
            // highest-first puts the target on top while the others keep their order. A target
            // already at index 0 changes nothing. If the code is absent, every entry but the last
            // takes its successor's value.
            int firstSort = customStockList.get(0).getSort();
            boolean needUpdate = false;
            for (int i = 0; i < customStockList.size(); i++) {
                if (currCustomStock.code.equals(customStockList.get(i).getCode())) {
                    if (i != 0) {
                        //第一个排序不修改
                        CustomStock firstStock = customStockList.get(i);
                        firstStock.setSort(firstSort);
                        needUpdate = true;
                    }
                    break;
                } else if (i + 1 < customStockList.size()) {
                    CustomStock nextStock = customStockList.get(i + 1);
                    CustomStock stock = customStockList.get(i);
                    stock.setSort(nextStock.getSort());
                    needUpdate = true;
                }
            }

            // The merged list is split back by flag. Fund entries are rebuilt as OptionalFundModel
            // with their new sort values, and stock entries are written unchanged, so each store
            // receives only its own rows.
            if (needUpdate) {
                //更新数据库顺序
                List<CustomStock> customStockList2= new ArrayList<>();//过滤后的股票自选列表
                List<OptionalFundModel> customFundList2 = new ArrayList<>();//过滤后的过滤自选理财列表
                for(CustomStock objCustomStock: customStockList){
                    if("Fund".equals(objCustomStock.getFlag())){
                        OptionalFundModel objFundModel = new OptionalFundModel();
                        objFundModel.productId = objCustomStock.getType();
                        objFundModel.sort = objCustomStock.getSort();
                        objFundModel.currency = objCustomStock.getFlagname();
                        objFundModel.isinCode = objCustomStock.getCode();
                        objFundModel.fundChName = objCustomStock.getName();
                        customFundList2.add(objFundModel);
                    }else{
                        customStockList2.add(objCustomStock);
                    }
                }
                // Stocks are written in one transaction. The sort event's flags tell subscribers
                // the change came from set-top and should also be pushed to the server.
                if(customStockList2 != null && customStockList2.size() > 0){
                    CustomStockDaoHelper.updateInTx(AppContext.appContext,customStockList2);

                    CustomStockSortEvent stockSortEvent = new CustomStockSortEvent();
                    stockSortEvent.isNeedUpdateServer = true;
                    stockSortEvent.isSetTop = true;
                    EventBus.getDefault().post(stockSortEvent);

                }
                // Funds are written, then the saved fund list is read back and sent to the server,
                // so the request carries the stored order. postSticky keeps the event for
                // subscribers that register later.
                if(customFundList2 != null && customFundList2.size() > 0){
                    CustomFundDaoHelper.updateInTx(context,customFundList2);
                    /** 请求调整自选理财位置接口*/
                    FundPresenter fundPresenter = new FundPresenter();
                    List<OptionalFundModel> lists = CustomFundDaoHelper.queryCustomFundList(AppContext.appContext);
                    fundPresenter.updateOptionalFund(UserConfig.getUserID(AppContext.appContext), lists);
                    FundUpdateEvent fundUpdateEvent = new FundUpdateEvent();
                    fundUpdateEvent.isSetTop = true;
                    // isNeedReloadAll is set false only when stock rows were also updated;
                    // otherwise it keeps the event's default value.
                    if(customStockList2.size() > 0){
                        fundUpdateEvent.isNeedReloadAll = false;
                    }
                    EventBus.getDefault().postSticky(fundUpdateEvent);
                }

            }

        } else if ("HK".equals(pageFlag)) {
            // "HK" reorders only rows whose flag equals StockEnum.HK.type, using the same shift as
            // "ALL". Only the filtered rows are written back, so rows of other markets keep their
            // values.
            List<CustomStock> customStockList = CustomStockDaoHelper.queryList(AppContext.appContext);

            List<CustomStock> newArr = new ArrayList<>();

            //筛选
            for (int i = 0; i < customStockList.size(); i++) {
                if (StockEnum.HK.type.equals(customStockList.get(i).getFlag())) {
                    newArr.add(customStockList.get(i));
                }
            }
            //如果数量大于1
            if (newArr.size() <= 1) {
                return;
            }

            // The first filtered row's value becomes the target's new value, so the result depends
            // on the list order queryList returns.
            int firstSort = newArr.get(0).getSort();
            boolean needUpdate = false;

            for (int i = 0; i < newArr.size(); i++) {

                if (currCustomStock.code.equals(newArr.get(i).getCode())) {

                    if (i != 0) {
                        //第一个排序不修改
                        CustomStock firstStock = newArr.get(i);
                        firstStock.setSort(firstSort);
                        needUpdate = true;
                    }
                    break;

                } else if (i + 1 < newArr.size()) {
                    CustomStock nextStock = newArr.get(i + 1);
                    CustomStock stock = newArr.get(i);
                    stock.setSort(nextStock.getSort());
                    needUpdate = true;
                }
            }

            // Only the filtered rows are written in one transaction, followed by the same set-top
            // sort event as in "ALL".
            if (needUpdate) {
                //更新数据库顺序
                CustomStockDaoHelper.updateInTx(AppContext.appContext,newArr);

                CustomStockSortEvent stockSortEvent = new CustomStockSortEvent();
                stockSortEvent.isNeedUpdateServer = true;
                stockSortEvent.isSetTop = true;
                EventBus.getDefault().post(stockSortEvent);
            }
        }else if ("US".equals(pageFlag)) {
            // Same procedure as "HK", restricted to rows flagged StockEnum.US.type.
            List<CustomStock> customStockList = CustomStockDaoHelper.queryList(AppContext.appContext);

            List<CustomStock> newArr = new ArrayList<>();

            //筛选
            for (int i = 0; i < customStockList.size(); i++) {
                if (StockEnum.US.type.equals(customStockList.get(i).getFlag())) {
                    newArr.add(customStockList.get(i));
                }
            }
            //如果数量大于1
            if (newArr.size() <= 1) {
                return;
            }

            int firstSort = newArr.get(0).getSort();
            boolean needUpdate = false;

            for (int i = 0; i < newArr.size(); i++) {

                if (currCustomStock.code.equals(newArr.get(i).getCode())) {

                    if (i != 0) {
                        //第一个排序不修改
                        CustomStock firstStock = newArr.get(i);
                        firstStock.setSort(firstSort);
                        needUpdate = true;
                    }
                    break;

                } else if (i + 1 < newArr.size()) {
                    CustomStock nextStock = newArr.get(i + 1);
                    CustomStock stock = newArr.get(i);
                    stock.setSort(nextStock.getSort());
                    needUpdate = true;
                }
            }

            if (needUpdate) {
                //更新数据库顺序
                CustomStockDaoHelper.updateInTx(AppContext.appContext,newArr);

                CustomStockSortEvent stockSortEvent = new CustomStockSortEvent();
                stockSortEvent.isNeedUpdateServer = true;
                stockSortEvent.isSetTop = true;
                EventBus.getDefault().post(stockSortEvent);
            }
        }else if ("HS".equals(pageFlag)) {
            // Same procedure, but "HS" keeps rows flagged either StockEnum.SH.type or
            // StockEnum.SZ.type.
            List<CustomStock> customStockList = CustomStockDaoHelper.queryList(AppContext.appContext);

            List<CustomStock> newArr = new ArrayList<>();

            //筛选
            for (int i = 0; i < customStockList.size(); i++) {
                // A row matches if its flag equals either type, so SH and SZ rows are reordered
                // together as one list.
                if (StockEnum.SH.type.equals(customStockList.get(i).getFlag()) || StockEnum.SZ.type.equals(customStockList.get(i).getFlag())) {
                    newArr.add(customStockList.get(i));
                }
            }
            //如果数量大于1
            if (newArr.size() <= 1) {
                return;
            }

            int firstSort = newArr.get(0).getSort();
            boolean needUpdate = false;

            for (int i = 0; i < newArr.size(); i++) {

                if (currCustomStock.code.equals(newArr.get(i).getCode())) {

                    if (i != 0) {
                        //第一个排序不修改
                        CustomStock firstStock = newArr.get(i);
                        firstStock.setSort(firstSort);
                        needUpdate = true;
                    }
                    break;

                } else if (i + 1 < newArr.size()) {
                    CustomStock nextStock = newArr.get(i + 1);
                    CustomStock stock = newArr.get(i);
                    stock.setSort(nextStock.getSort());
                    needUpdate = true;
                }
            }

            if (needUpdate) {
                //更新数据库顺序
                CustomStockDaoHelper.updateInTx(AppContext.appContext,newArr);

                CustomStockSortEvent stockSortEvent = new CustomStockSortEvent();
                stockSortEvent.isNeedUpdateServer = true;
                stockSortEvent.isSetTop = true;
                EventBus.getDefault().post(stockSortEvent);
            }
        }else if("Fund".equals(pageFlag)){
            //理财
            List<OptionalFundModel> customFundList2 = CustomFundDaoHelper.queryCustomFundList(AppContext.appContext);//获取本地币种自选理财列表

            if(customFundList2.size() <= 1){
                return;
            }

            // Same shift as the stock branches, applied to each fund's sort field.
            int firstSort = customFundList2.get(0).sort;
            boolean needUpdate = false;
            for (int i = 0; i < customFundList2.size(); i++) {

                if (currCustomStock.code.equals(customFundList2.get(i).isinCode)) {

                    if (i != 0) {
                        //第一个排序不修改
                        OptionalFundModel firstStock = customFundList2.get(i);
                        firstStock.sort = firstSort;
                        needUpdate = true;
                    }
                    break;

                } else if (i + 1 < customFundList2.size()) {
                    OptionalFundModel nextStock = customFundList2.get(i + 1);
                    OptionalFundModel stock = customFundList2.get(i);
                    stock.sort = nextStock.sort;
                    needUpdate = true;
                }
            }

            // After the write, the stored fund list is read back and sent to the server. The
            // sticky event asks subscribers to reload everything.
            if (needUpdate) {
                //更新数据库顺序
                CustomFundDaoHelper.updateInTx(context,customFundList2);

                /** 请求调整自选理财位置接口*/
                FundPresenter fundPresenter = new FundPresenter();
                List<OptionalFundModel> lists = CustomFundDaoHelper.queryCustomFundList(AppContext.appContext);
                fundPresenter.updateOptionalFund(UserConfig.getUserID(AppContext.appContext), lists);

                FundUpdateEvent fundUpdateEvent = new FundUpdateEvent();
                fundUpdateEvent.isSetTop = true;
                fundUpdateEvent.isNeedReloadAll = true;
                EventBus.getDefault().postSticky(fundUpdateEvent);
            }

        } else {
            //用户列表

            CustomGroupModel customGroupModel;
            // Any other flag is a group. "Hold" uses the group with id "-5"; every other value
            // looks the group up by name.
            if ("Hold".equals(pageFlag)) {
                // 持仓
                customGroupModel = CustomGroupManager.getInstance().getGroupById("-5");
            } else {
                customGroupModel = CustomGroupManager.getInstance().getCustomGroupModel(pageFlag);
            }

            if (customGroupModel != null) {
                // At least two items are needed to reorder, and a row already first returns at
                // once without touching storage or sending events.
                if (customGroupModel.groupItemList != null && customGroupModel.groupItemList.size() > 1) {

                    if (customGroupModel.groupItemList.get(0).code.equals(currCustomStock.code)) {
                        return;
                    }

                    // The row is unlinked through the iterator and reinserted at index 0. The
                    // break must follow, because calling next() after add changes the list would
                    // throw ConcurrentModificationException.
                    Iterator<CustomGroupItemModel> iter = customGroupModel.groupItemList.iterator();
                    while (iter.hasNext()) {
                        CustomGroupItemModel model = iter.next();
                        if (model.code.equals(currCustomStock.code)) {
                            iter.remove();
                            customGroupModel.groupItemList.add(0, model);
                            break;
                        }
                    }

                    // Server payloads are built only for real groups, so the "Hold" group is
                    // reordered locally only. Despite the names, isFundList collects the non-fund
                    // entries and isCurrencyList the fund entries.
                    List<MergeCustomGroupModel.GroupStockModel> isFundList = null;
                    List<MergeCustomGroupModel.GroupFundModel> isCurrencyList = null;

                    if(!"Hold".equals(pageFlag)){
                        isFundList= new ArrayList<>();
                        isCurrencyList=new ArrayList<>();
                    }


                    // Groups use ascending positions from 0. Example: [A,B,C] with C moved first
                    // becomes [C,A,B] with sort 0,1,2. This differs from the highest-first values
                    // used by the watchlist branches.
                    for (int y = 0; y < customGroupModel.groupItemList.size(); y++) {
                        CustomGroupItemModel itemModel = customGroupModel.groupItemList.get(y);
                        itemModel.sort = y;
                        if(!"Hold".equals(pageFlag)){
                            if("Fund".equals(itemModel.market)){
                                MergeCustomGroupModel.GroupFundModel groupFundModel = new MergeCustomGroupModel.GroupFundModel();
                                groupFundModel.sort = itemModel.sort;
                                groupFundModel.productId = itemModel.productId;
                                groupFundModel.isinCode = itemModel.code;
                                groupFundModel.currency = itemModel.currency;
                                isCurrencyList.add(groupFundModel);
                            }else{
                                MergeCustomGroupModel.GroupStockModel groupModel = new MergeCustomGroupModel.GroupStockModel();
                                groupModel.market = itemModel.market;
                                groupModel.code = itemModel.code;
                                groupModel.sort = itemModel.sort;
                                isFundList.add(groupModel);
                            }
                        }

                    }
                    // Persists the reordered in-memory group through the manager before listeners
                    // are told.
                    CustomGroupManager.getInstance().updateCustomGroupData();

                    CustomGroupEditItemEvent itemEvent = new CustomGroupEditItemEvent();

                    // "Hold" is identified to listeners by id "-5", and other groups by name. Only
                    // named groups send the new order to the server.
                    if("Hold".equals(pageFlag)){
                        itemEvent.groupId = "-5";
                    }else{
                        itemEvent.groupName =pageFlag;
                        //更新自选分组服务器
                        CustomGroupPresenter.getInstance().updateStockOrFundSortIntoCustomGroup(customGroupModel.groupId,isFundList,isCurrencyList);
                    }

                    // The event tells listeners this was a set-top move, and isNeedNotify is set
                    // false.
                    itemEvent.isNeedNotify = false;
                    itemEvent.isSetTop = true;

                    EventBus.getDefault().post(itemEvent);
                }
            }
        }
    }

    /**
     * Orders in place by sort value, highest first. Example: comparing 10 with 20 returns 1, so 20
     * comes before 10. Equal values return 0, and Collections.sort keeps their existing order.
     */
    private void sort(List<CustomStock> dataList) {
        Collections.sort(dataList, new Comparator<CustomStock>() {
            @Override
            public int compare(CustomStock data1, CustomStock data2) {
                if (data1.getSort() < data2.getSort()) {
                    return 1;
                } else if (data1.getSort() > data2.getSort()) {
                    return -1;
                }
                return 0;
            }
        });
    }

    /**
     * 添加至分组
     */
    private AddToGroupPopupwindow addToGroupPopupwindow;

    /**
     * The group popup is built once and reused. Its groupId is fixed when it is created: "-5" only
     * if the first call came from "Hold". Later calls refresh its group names through setData
     * instead.
     */
    private void showAddToGroupPopupwindow(boolean printTipsText) {

        if (addToGroupPopupwindow == null) {
            String groupId = null;
            if ("Hold".equals(pageFlag)) {
                groupId = "-5";
            }
            addToGroupPopupwindow = new AddToGroupPopupwindow(context,groupId);
        }else{
            List<String> dataList = CustomGroupManager.getInstance().getCustomGroupNames();
            addToGroupPopupwindow.setData(dataList);
        }


        List<CustomStock> updateList = new ArrayList<>();

        // Passes a one-item list holding a copy of the selected row. The fund product id is copied
        // only for fund rows.
        CustomStock obj = new CustomStock();
        obj.setFlag(currCustomStock.flag);
        obj.setCode(currCustomStock.code);
        obj.setName(currCustomStock.name);
        obj.setFlagname(currCustomStock.flagName);

        if ("Fund".equals(currCustomStock.flag)) {
            String productId = currCustomStock.type;
            obj.setType(productId);
        }

        updateList.add(obj);

        // "Hold" rows are passed with group id "-5"; other pages pass null.
        if ("Hold".equals(pageFlag)) {
            addToGroupPopupwindow.setSelectedStock(updateList, "-5", null);
        } else {
            addToGroupPopupwindow.setSelectedStock(updateList, null, null);
        }

        // The only call in this file passes false, which hides the menu layout.
        if (printTipsText) {
            addToGroupPopupwindow.showMenuLayout();
        } else {
            addToGroupPopupwindow.hideMenuLayout();
        }

        // Shown at the bottom of the activity's decor view. The cast requires the popup to have
        // been built with an Activity context.
        if (!addToGroupPopupwindow.isShowing()) {
            addToGroupPopupwindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    /** 删除自选股 */
    private void deleteItem() {
        // With no selected row there is nothing to delete, and no server call or event is made.
        if (currCustomStock == null) {
            return;
        }
        // Market pages and "Hold" remove the row from the global watchlist. Fund rows and stock
        // rows use different stores and request shapes.
        if("ALL".equals(pageFlag)|| "HK".equals(pageFlag) || "US".equals(pageFlag) || "HS".equals(pageFlag) || "Hold".equals(pageFlag)){
            if("Fund".equals(currCustomStock.flag)){
                // 自选理财
                try{
                    CustomFundDaoHelper.deleteCustomFund(AppContext.appContext, currCustomStock.type);
                }catch (Exception e){
                    e.printStackTrace();
                }
                /** 请求接口 */
                String userId = UserConfig.getUserID(AppContext.appContext);
                // The server request is sent only when a non-empty user id is stored; the local
                // delete and the event happen either way.
                if (!TextUtils.isEmpty(userId)){
                    List<MultiStockOrFundModel> list = new ArrayList<>();
                    MultiStockOrFundModel objFundModel = new MultiStockOrFundModel();
                    objFundModel.isinCode = currCustomStock.code;
                    objFundModel.currency = currCustomStock.flagName;
                    objFundModel.productId = currCustomStock.type;

                    // type 1 goes with the fund fields (ISIN, currency, product id), and type 0
                    // with the stock fields (code, market).
                    objFundModel.type = 1;
                    list.add(objFundModel);
                    CustomGroupPresenter.getInstance().deleteMultiStockOrFund(list,userId);
                }
                /** 发送删除自选理财事件*/
                FundUpdateEvent fundUpdateEvent = new FundUpdateEvent();
                EventBus.getDefault().post(fundUpdateEvent);
            }else{
                // 非自选理财
                DeleteSingeStockEvent deleteEvent = new DeleteSingeStockEvent();
                deleteEvent.code = currCustomStock.code;
                deleteEvent.flag = currCustomStock.flag;
                try{
                    CustomStockDaoHelper.deleteCustomStock(AppContext.appContext,deleteEvent.code, deleteEvent.flag);
                }catch (Exception e){

                }
                String userId = UserConfig.getUserID(AppContext.appContext);
                if (!TextUtils.isEmpty(userId)){
                    List<MultiStockOrFundModel> list = new ArrayList<>();
                    MultiStockOrFundModel objFundModel = new MultiStockOrFundModel();
                    objFundModel.code = currCustomStock.code;
                    objFundModel.market = currCustomStock.flag;

                    objFundModel.type = 0;
                    list.add(objFundModel);
                    CustomGroupPresenter.getInstance().deleteMultiStockOrFund(list,userId);
                }
                EventBus.getDefault().post(deleteEvent);
            }
        }else if("Fund".equals(pageFlag)){
            // 自选理财
            try{
                // Same fund removal as in the branch above, for the "Fund" page.
                CustomFundDaoHelper.deleteCustomFund(AppContext.appContext, currCustomStock.type);
            }catch (Exception e){
                e.printStackTrace();
            }
            /** 请求接口 */
            String userId = UserConfig.getUserID(AppContext.appContext);
            if (!TextUtils.isEmpty(userId)){
                List<MultiStockOrFundModel> list = new ArrayList<>();
                MultiStockOrFundModel objFundModel = new MultiStockOrFundModel();

                objFundModel.isinCode = currCustomStock.code;
                objFundModel.currency = currCustomStock.flagName;
                objFundModel.productId = currCustomStock.type;
                objFundModel.type = 1;
                list.add(objFundModel);
                CustomGroupPresenter.getInstance().deleteMultiStockOrFund(list,userId);
            }
            FundUpdateEvent fundUpdateEvent = new FundUpdateEvent();
            EventBus.getDefault().post(fundUpdateEvent);
        }else{//自定义分组

            // Any other flag names a custom group. Only the first item whose non-null code matches
            // is removed, and the manager persists the group right after the removal.
            CustomGroupModel customGroupModel = CustomGroupManager.getInstance().getCustomGroupModel(pageFlag);

            boolean isUpdate = false;
            CustomGroupItemModel removedItem = null;

            if (customGroupModel != null) {
                if (customGroupModel.groupItemList != null && customGroupModel.groupItemList.size() > 0) {

                    Iterator<CustomGroupItemModel> iter = customGroupModel.groupItemList.iterator();
                    while (iter.hasNext()) {
                        CustomGroupItemModel model = iter.next();
                        if (model.code != null && model.code.equals(currCustomStock.code) ) {
                            iter.remove();
                            isUpdate = true;
                            removedItem = model;
                            CustomGroupManager.getInstance().updateCustomGroupData();
                            break;
                        }

                    }
                }
            }

            // isUpdate is true only when both the group and the removed item exist, so neither is
            // null here.
            if (isUpdate) {
                //更新自选分组服务器
                String groupId = customGroupModel.groupId;
                // The server removal needs the group's id. The listener event is still posted even
                // when the id is empty.
                if(!TextUtils.isEmpty(groupId)){
                    List<MultiStockOrFundModel> list = new ArrayList<>();
                    MultiStockOrFundModel objFundModel = new MultiStockOrFundModel();
                    if("Fund".equals(removedItem.market)){
                        objFundModel.isinCode = removedItem.code;
                        objFundModel.currency = removedItem.currency;
                        objFundModel.productId = removedItem.productId;
                        objFundModel.type = 1;
                        list.add(objFundModel);
                    }else{
                        objFundModel.code = removedItem.code;
                        objFundModel.market = removedItem.market;
                        objFundModel.type = 0;
                        list.add(objFundModel);
                    }
                    CustomGroupPresenter.getInstance().deleteStockOrFundInCustomGroup(groupId,list);
                }

                CustomGroupEditItemEvent itemEvent = new CustomGroupEditItemEvent();
                itemEvent.groupName =pageFlag;//提醒界面其他股票删除
                itemEvent.isNeedNotify = false;
                EventBus.getDefault().post(itemEvent);
            }

        }
    }

    /**
     * Must be called before setSelectCustomStock, which reads pageFlag to pick the star icon.
     */
    public void setCurrPageFlag(String flag) {
        pageFlag = flag;
    }

    /**
     * Stores the row and sets the star. On "Hold" the local store is checked, using the same keys
     * as the toggle. On other pages, or when the row is null, the star is always yellow because
     * the row is already listed.
     */
    public void setSelectCustomStock(CustomStockModel selectStock) {

        currCustomStock = selectStock;

        if (currCustomStock != null) {
            if ("Hold".equals(pageFlag)) {
                long count = 0;
                if("Fund".equals(currCustomStock.flag)){
                    count = CustomFundDaoHelper.queryCount(AppContext.appContext, currCustomStock.type);
                }else{
                    count = CustomStockDaoHelper.queryCount(AppContext.appContext, currCustomStock.code, currCustomStock.flag);
                }
                if (count > 0) {
                    customStockFlagView.setImageResource(R.drawable.icon_star_yellow);
                } else {
                    customStockFlagView.setImageResource(R.drawable.icon_star_empty);
                }
            } else {
                customStockFlagView.setImageResource(R.drawable.icon_star_yellow);
            }
        } else {
            customStockFlagView.setImageResource(R.drawable.icon_star_yellow);
        }
    }

}
