package com.melledex.zytx.module.main.trade.module.ui;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.constants.SwitchConstants;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.context.StockSortEnum;
import com.melledex.zytx.event.stock.CustomStockEvent;
import com.melledex.zytx.event.stock.DeleteMultiStockEvent;
import com.melledex.zytx.module.main.market.CustomGroupManager;
import com.melledex.zytx.module.main.market.model.CustomGroupItemModel;
import com.melledex.zytx.module.main.market.model.CustomGroupModel;
import com.melledex.zytx.module.main.trade.adapter.CustomStockAdapter;
import com.melledex.zytx.module.main.trade.model.CustomStockModel;
import com.melledex.zytx.module.main.trade.module.presenter.ICustomStockView;
import com.melledex.zytx.module.stock.helper.DarkStockManager;
import com.melledex.zytx.websocket.WebSocketCustomStockDataCallback;
import com.melledex.zytx.websocket.WebSocketDataHandler;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 交易页面自选股页面
 *
 */
public class JYCustomStockFragment extends StockFragment implements SwipeRefreshLayout.OnRefreshListener, ICustomStockView, WebSocketCustomStockDataCallback, ScreenAutoTracker {
    /**
     * 记录上一次订阅美股的时间
     */
    public static long lastsubscribeUSStockTime = 0;
    /**
     * 自选股适配器
     */
    private CustomStockAdapter mAdapter;

    /**
     * 所有自选股列表
     */
    private List<CustomStockModel> allStockList = Collections.synchronizedList(
            new ArrayList<CustomStockModel>());
    /**
     * 港股自选股列表
     */
    private List<CustomStockModel> hkStockList = Collections.synchronizedList(
            new ArrayList<CustomStockModel>());
    /**
     * 美股自选股列表
     */
    private List<CustomStockModel> usStockList = Collections.synchronizedList(
            new ArrayList<CustomStockModel>());
    /**
     * 沪深自选股列表
     */
    private List<CustomStockModel> hsStockList = Collections.synchronizedList(
            new ArrayList<CustomStockModel>());

    /**
     * 自选股排序-价格从高到底
     *
     * @param stocks
     */
    private void sortCustomStockPriceDesc(List<CustomStockModel> stocks) {
        Collections.sort(stocks, new Comparator<CustomStockModel>() {
            @Override
            public int compare(CustomStockModel stock1, CustomStockModel stock2) {
                // 先按市场排序，其余市场排在最后
                int stock1Type = 0, stock2Type = 0;
                // The market order is read from AppConfig on every comparison. Values 2 and 3 and
                // the pair 4/5 pick the orders noted below, and any other value falls to the
                // default branch. For example, with value 2 a US stock ranks 3 and a Shanghai
                // stock ranks 1, so the US stock comes first.
                if (AppConfig.getStockMarketSortConfig() == 2) {
                    // 美股 > 港股 > 沪深
                    if (StockEnum.SZ.type.equals(stock1.flag) || StockEnum.SH.type.equals(stock1.flag)) {
                        stock1Type = 1;
                    } else if (StockEnum.isUSStockOrPink(stock1.flag, stock1.type)) {
                        stock1Type = 3;
                    } else if (StockEnum.HK.type.equals(stock1.flag)) {
                        stock1Type = 2;
                    }
                    if (StockEnum.SZ.type.equals(stock2.flag) || StockEnum.SH.type.equals(stock2.flag)) {
                        stock2Type = 1;
                    } else if (StockEnum.isUSStockOrPink(stock2.flag, stock2.type)) {
                        stock2Type = 3;
                    } else if (StockEnum.HK.type.equals(stock2.flag)) {
                        stock2Type = 2;
                    }
                } else if (AppConfig.getStockMarketSortConfig() == 3) {
                    // 沪深 > 港股 > 美股
                    if (StockEnum.SZ.type.equals(stock1.flag) || StockEnum.SH.type.equals(stock1.flag)) {
                        stock1Type = 3;
                    } else if (StockEnum.isUSStockOrPink(stock1.flag, stock1.type)) {
                        stock1Type = 1;
                    } else if (StockEnum.HK.type.equals(stock1.flag)) {
                        stock1Type = 2;
                    }
                    if (StockEnum.SZ.type.equals(stock2.flag) || StockEnum.SH.type.equals(stock2.flag)) {
                        stock2Type = 3;
                    } else if (StockEnum.isUSStockOrPink(stock2.flag, stock2.type)) {
                        stock2Type = 1;
                    } else if (StockEnum.HK.type.equals(stock2.flag)) {
                        stock2Type = 2;
                    }
                } else if (AppConfig.getStockMarketSortConfig() == 4 || AppConfig.getStockMarketSortConfig() == 5) {
                    // 港股 > 美股 > 沪深
                    if (StockEnum.SZ.type.equals(stock1.flag) || StockEnum.SH.type.equals(stock1.flag)) {
                        stock1Type = 1;
                    } else if (StockEnum.isUSStockOrPink(stock1.flag, stock1.type)) {
                        stock1Type = 2;
                    } else if (StockEnum.HK.type.equals(stock1.flag)) {
                        stock1Type = 3;
                    }
                    if (StockEnum.SZ.type.equals(stock2.flag) || StockEnum.SH.type.equals(stock2.flag)) {
                        stock2Type = 1;
                    } else if (StockEnum.isUSStockOrPink(stock2.flag, stock2.type)) {
                        stock2Type = 2;
                    } else if (StockEnum.HK.type.equals(stock2.flag)) {
                        stock2Type = 3;
                    }
                } else {
                    // 港股 > 沪深 > 美股
                    if (StockEnum.SZ.type.equals(stock1.flag) || StockEnum.SH.type.equals(stock1.flag)) {
                        stock1Type = 2;
                    } else if (StockEnum.isUSStockOrPink(stock1.flag, stock1.type)) {
                        stock1Type = 1;
                    } else if (StockEnum.HK.type.equals(stock1.flag)) {
                        stock1Type = 3;
                    }
                    if (StockEnum.SZ.type.equals(stock2.flag) || StockEnum.SH.type.equals(stock2.flag)) {
                        stock2Type = 2;
                    } else if (StockEnum.isUSStockOrPink(stock2.flag, stock2.type)) {
                        stock2Type = 1;
                    } else if (StockEnum.HK.type.equals(stock2.flag)) {
                        stock2Type = 3;
                    }
                }
                // Higher rank sorts first, so each branch above gives its leading market rank 3; a
                // market matching no branch keeps rank 0 and falls after every listed market.
                if (stock1Type > stock2Type) return -1;
                if (stock1Type < stock2Type) return 1;

                // 停牌的排在后面
                if (stock2.suspend && !stock1.suspend) return -1;
                if (!stock2.suspend && stock1.suspend) return 1;


                // 相同 比较价格
                if (stock1.sortPrice > stock2.sortPrice) return 1;
                if (stock1.sortPrice < stock2.sortPrice) return -1;
                return 0;
            }
        });
    }
    /**
     * 按排序方式对分组的自选股列表排序
     *
     * @return
     */
    private List<CustomStockModel> sortNotInitData(StockSortEnum reference, int op) {
        // The list from getGroupList is sorted in place and returned. The caller gets the same
        // list even when it is empty or the sort throws.
        List<CustomStockModel> ldata = getGroupList(op);
        try {
            // An empty group is returned untouched; no comparator runs.
            if (ldata.size() > 0) {
                // The type picks the sort field and the state picks the direction. A matching type
                // whose state fits neither direction leaves the list in its current order.
                if (reference.type == StockSortEnum.CHANGEAESC.type) {
                    if (reference.state == StockSortEnum.CHANGEAESC.state) {
                        sortCustomStockChangeAesc(ldata);
                    } else if (reference.state == StockSortEnum.CHANGEDESC.state) {
                        sortCustomStockChangeDesc(ldata);
                    }
                } else if (reference.type == StockSortEnum.PRICEAESC.type) {
                    if (reference.state == StockSortEnum.PRICEAESC.state) {
                        sortCustomStockPriceAesc(ldata);
                    } else if (reference.state == StockSortEnum.PRICEDESC.state) {
                        sortCustomStockPriceDesc(ldata);
                    }
                } else if (reference.type == StockSortEnum.SORTDEFAULT.type) {
                    sortCustomStock(ldata);
                }
            }
        } catch (Exception e) {
            // A sort failure is only logged, so the returned list may be partly reordered.
            LogTool.error("JYCustomStockFragment", e.toString());
        }
        return ldata;
    }
    /**
     * 订阅港股多个股票
     * 没有港股行情权限时只订阅其中的暗盘股票
     */
    private synchronized void subscribeHKStock() {
        try {
            // Without Hong Kong quote authority and the signed agreement, this still proceeds when
            // any dark stock is known, so that dark stocks alone can be subscribed.
            if ((UserConfig.getUserHKAuthority() && SwitchConstants.isFindAgreementForHKStock()) || DarkStockManager.getDarkStockCount() > 0) {
                List<String> lhkcodes = null;
                //加入分组 -5 中的港股
                CustomGroupModel groupModel = CustomGroupManager.getInstance().getGroupById("-5");
                if (groupModel != null && groupModel.groupItemList != null && groupModel.groupItemList.size() > 0) {
                    int num = groupModel.groupItemList.size();
                    for (int i = 0; i < num; ++i) {
                        CustomGroupItemModel item = groupModel.groupItemList.get(i);
                        if (StockEnum.HK.type.equals(item.market)) {
                            if (lhkcodes == null) {
                                lhkcodes = new ArrayList<>();
                            }
                            // Codes take the form "market.code", matching the form built from flag
                            // and code below, so the contains() check can match both sources.
                            lhkcodes.add(new StringBuilder().append(item.market).append(".").append(item.code).toString());
                        }
                    }
                }

                if ((hkStockList != null && !hkStockList.isEmpty()) || lhkcodes != null) {
                    List<String> lcodes = new ArrayList<>();
                    if (hkStockList != null && !hkStockList.isEmpty()) {
                        for (CustomStockModel csm : hkStockList) {
                            if (csm == null) continue;
                            String code = new StringBuilder()
                                    .append(csm.flag)
                                    .append(".")
                                    .append(csm.code)
                                    .toString();
                            // A code already taken from group "-5" is skipped here, so the merged
                            // list holds it only once. Repeats inside hkStockList itself are not
                            // removed.
                            if (lhkcodes != null && lhkcodes.contains(code)) continue;
                            lcodes.add(code);
                        }
                    }
                    if (lhkcodes != null)
                        lcodes.addAll(lhkcodes);
                    if (UserConfig.getUserHKAuthority() && SwitchConstants.isFindAgreementForHKStock()) {
                        // Unsubscribing just before subscribing the same list replaces any earlier
                        // subscription under this tag rather than adding to it.
                        WebSocketDataHandler.getInstance().unsubscribeMultiBasicStock(lcodes, "optional");
                        WebSocketDataHandler.getInstance().subscribeMultiBasicStock(lcodes, "optional");
                    } else {
                        // Without full authority only the dark stocks among the merged codes are
                        // subscribed, and they go under the separate "optional_grey" tag. Nothing
                        // is sent if none of the codes is a dark stock.
                        List<String> list = DarkStockManager.getDarkStockFromList(lcodes);
                        if (list != null && list.size() > 0) {
                            WebSocketDataHandler.getInstance().unsubscribeMultiBasicStock(list, "optional_grey");
                            WebSocketDataHandler.getInstance().subscribeMultiBasicStock(list, "optional_grey");
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogTool.error("JYCustomStockFragment", e.toString());
        }
    }
    /**
     * 订阅沪深多个股票
     */
    private synchronized void subscribeHSStock() {
        try {
            List<String> lhscodes = null;
            //加入分组 -5 中的沪深股票
            CustomGroupModel groupModel = CustomGroupManager.getInstance().getGroupById("-5");
            if (groupModel != null && groupModel.groupItemList != null && groupModel.groupItemList.size() > 0) {
                int num = groupModel.groupItemList.size();
                for (int i = 0; i < num; ++i) {
                    CustomGroupItemModel item = groupModel.groupItemList.get(i);
                    if (StockEnum.SH.type.equals(item.market) || StockEnum.SZ.type.equals(item.market)) {
                        if (lhscodes == null) {
                            lhscodes = new ArrayList<>();
                        }
                        lhscodes.add(new StringBuilder().append(item.market).append(".").append(item.code).toString());
                    }
                }
            }
            if ((hsStockList != null && !hsStockList.isEmpty()) || lhscodes != null) {
                List<String> lcodes = new ArrayList<>();
                if (hsStockList != null && !hsStockList.isEmpty()) {
                    for (CustomStockModel csm : hsStockList) {
                        if (csm == null) continue;
                        String code = new StringBuilder()
                                .append(csm.flag)
                                .append(".")
                                .append(csm.code)
                                .toString();
                        if (lhscodes != null && lhscodes.contains(code)) continue;
                        lcodes.add(code);
                    }
                }
                if (lhscodes != null)
                    lcodes.addAll(lhscodes);
                WebSocketDataHandler.getInstance().unsubscribeMultiBasicStock(lcodes, "optional");
                WebSocketDataHandler.getInstance().subscribeMultiBasicStock(lcodes, "optional");
            }
        } catch (Exception e) {
            LogTool.error("JYCustomStockFragment", e.toString());
        }
    }
    /**
     * 订阅美股数据
     */
    private synchronized void subscribeUSStock() {
        try {
            //记录启动订阅的时间
            lastsubscribeUSStockTime = System.currentTimeMillis();
            List<String> lhkcodes = null;
            //加入分组 -5 中的美股
            CustomGroupModel groupModel = CustomGroupManager.getInstance().getGroupById("-5");
            if (groupModel != null && groupModel.groupItemList != null && groupModel.groupItemList.size() > 0) {
                int num = groupModel.groupItemList.size();
                for (int i = 0; i < num; ++i) {
                    CustomGroupItemModel item = groupModel.groupItemList.get(i);
                    // Group "-5" items are matched with isUSStockOnly, while the sort uses
                    // isUSStockOrPink on flag and type, so the two may accept different stocks.
                    if (StockEnum.isUSStockOnly(item.market)) {
                        if (lhkcodes == null) {
                            lhkcodes = new ArrayList<>();
                        }
                        lhkcodes.add(new StringBuilder().append(item.market).append(".").append(item.code).toString());
                    }
                }
            }
            // The subscription count check runs before the merged list is built or sent.
            this.checkUSStockSubscribeCount();
            if ((usStockList != null && !usStockList.isEmpty()) || lhkcodes != null) {
                List<String> lcodes = new ArrayList<>();
                if (usStockList != null && !usStockList.isEmpty()) {
                    for (CustomStockModel csm : usStockList) {
                        if (csm == null) continue;
                        String code = new StringBuilder()
                                .append(csm.flag)
                                .append(".")
                                .append(csm.code)
                                .toString();
                        if (lhkcodes != null && lhkcodes.contains(code)) continue;
                        lcodes.add(code);
                    }
                }
                if (lhkcodes != null)
                    lcodes.addAll(lhkcodes);
                // Unsubscribe then subscribe under "optional" so the list replaces the previous
                // subscription.
                WebSocketDataHandler.getInstance().unsubscribeMultiBasicStock(lcodes, "optional");
                WebSocketDataHandler.getInstance().subscribeMultiBasicStock(lcodes, "optional");
            }
        } catch (Exception e) {
            LogTool.error("JYCustomStockFragment", e.toString());
        }
    }
    /**
     * 取消订阅港股多个股票
     */
    private synchronized void unsubscribeHKStock() {
        try {
            // Only runs with Hong Kong authority and the agreement, the same case in which
            // subscribeHKStock used the "optional" tag. Codes subscribed under "optional_grey" are
            // not touched here.
            if (UserConfig.getUserHKAuthority() && SwitchConstants.isFindAgreementForHKStock()) {
                List<String> lhkcodes = null;
                //加入分组 -5 中的港股
                CustomGroupModel groupModel = CustomGroupManager.getInstance().getGroupById("-5");
                if (groupModel != null && groupModel.groupItemList != null && groupModel.groupItemList.size() > 0) {
                    int num = groupModel.groupItemList.size();
                    for (int i = 0; i < num; ++i) {
                        CustomGroupItemModel item = groupModel.groupItemList.get(i);
                        if (StockEnum.HK.type.equals(item.market)) {
                            if (lhkcodes == null) {
                                lhkcodes = new ArrayList<>();
                            }
                            lhkcodes.add(new StringBuilder().append(item.market).append(".").append(item.code).toString());
                        }
                    }
                }

                if ((hkStockList != null && !hkStockList.isEmpty()) || lhkcodes != null) {
                    List<String> lcodes = new ArrayList<>();
                    if (hkStockList != null && !hkStockList.isEmpty()) {
                        for (CustomStockModel csm : hkStockList) {
                            if (csm == null) continue;
                            String code = new StringBuilder()
                                    .append(csm.flag)
                                    .append(".")
                                    .append(csm.code)
                                    .toString();
                            if (lhkcodes != null && lhkcodes.contains(code)) continue;
                            lcodes.add(code);
                        }
                    }
                    if (lhkcodes != null)
                        lcodes.addAll(lhkcodes);
                    // The list is rebuilt the same way as on subscribe, so it matches what was
                    // subscribed if the lists and group "-5" have not changed since.
                    WebSocketDataHandler.getInstance().unsubscribeMultiBasicStock(lcodes, "optional");
                }
            }
        } catch (Exception e) {
            LogTool.error("JYCustomStockFragment", e.toString());
        }
    }
    /**
     * 取消订阅沪深多个股票
     */
    private synchronized void unsubscribeHSStock() {
        try {
            List<String> lhscodes = null;
            //加入分组 -5 中的沪深股票
            CustomGroupModel groupModel = CustomGroupManager.getInstance().getGroupById("-5");
            if (groupModel != null && groupModel.groupItemList != null && groupModel.groupItemList.size() > 0) {
                int num = groupModel.groupItemList.size();
                for (int i = 0; i < num; ++i) {
                    CustomGroupItemModel item = groupModel.groupItemList.get(i);
                    if (StockEnum.SH.type.equals(item.market) || StockEnum.SZ.type.equals(item.market)) {
                        if (lhscodes == null) {
                            lhscodes = new ArrayList<>();
                        }
                        lhscodes.add(new StringBuilder().append(item.market).append(".").append(item.code).toString());
                    }
                }
            }

            if ((hsStockList != null && !hsStockList.isEmpty()) || lhscodes != null) {
                List<String> lcodes = new ArrayList<>();
                if (hsStockList != null && !hsStockList.isEmpty()) {
                    for (CustomStockModel csm : hsStockList) {
                        if (csm == null) continue;
                        String code = new StringBuilder()
                                .append(csm.flag)
                                .append(".")
                                .append(csm.code)
                                .toString();
                        if (lhscodes != null && lhscodes.contains(code)) continue;
                        lcodes.add(code);
                    }
                }
                if (lhscodes != null)
                    lcodes.addAll(lhscodes);
                WebSocketDataHandler.getInstance().unsubscribeMultiBasicStock(lcodes, "optional");
            }
        } catch (Exception e) {
            LogTool.error("JYCustomStockFragment", e.toString());
        }
    }
    /**
     * 取消订阅美股数据
     */
    private synchronized void unsubscribeUSStock() {
        try {
            List<String> lhkcodes = null;
            //加入分组 -5 中的美股
            CustomGroupModel groupModel = CustomGroupManager.getInstance().getGroupById("-5");
            if (groupModel != null && groupModel.groupItemList != null && groupModel.groupItemList.size() > 0) {
                int num = groupModel.groupItemList.size();
                for (int i = 0; i < num; ++i) {
                    CustomGroupItemModel item = groupModel.groupItemList.get(i);
                    if (StockEnum.isUSStockOnly(item.market)) {
                        if (lhkcodes == null) {
                            lhkcodes = new ArrayList<>();
                        }
                        lhkcodes.add(new StringBuilder().append(item.market).append(".").append(item.code).toString());
                    }
                }
            }

            if ((usStockList != null && !usStockList.isEmpty()) || lhkcodes != null) {
                List<String> lcodes = new ArrayList<>();
                if (usStockList != null && !usStockList.isEmpty()) {
                    for (CustomStockModel csm : usStockList) {
                        if (csm == null) continue;
                        String code = new StringBuilder()
                                .append(csm.flag)
                                .append(".")
                                .append(csm.code)
                                .toString();
                        if (lhkcodes != null && lhkcodes.contains(code)) continue;
                        lcodes.add(code);
                    }
                }
                if (lhkcodes != null)
                    lcodes.addAll(lhkcodes);
                WebSocketDataHandler.getInstance().unsubscribeMultiBasicStock(lcodes, "optional");
            }
        } catch (Exception e) {
            LogTool.error("JYCustomStockFragment", e.toString());
        }
    }

    /**
     * Any custom stock event reloads the whole list on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addCustomStock(CustomStockEvent event) {
        loadCustomStockList();
    }

    /**
     * Runs on a background thread. The lists are synchronized wrappers, and view changes are
     * posted to mHandler.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void deleteMultiCustomStock(DeleteMultiStockEvent dmse) {
        try {
            List<String> codes = new ArrayList<>();
            for (DeleteMultiStockEvent.DeleteStock ds : dmse.codes) {
                codes.add(ds.code);
                // Every deleted stock leaves allStockList. It leaves a market list only when its
                // flag, compared case-insensitively, maps to one: A or B for Shanghai/Shenzhen, E
                // for Hong Kong, N or OTC for US. Any other flag affects allStockList only.
                removeItem(allStockList, ds.code, ds.flag);
                if ("A".equalsIgnoreCase(ds.flag)) {
                    removeItem(hsStockList, ds.code, ds.flag);
                } else if ("B".equalsIgnoreCase(ds.flag)) {
                    removeItem(hsStockList, ds.code, ds.flag);
                } else if ("E".equalsIgnoreCase(ds.flag)) {
                    removeItem(hkStockList, ds.code, ds.flag);
                } else if ("N".equalsIgnoreCase(ds.flag) || StockEnum.OTC.type.equalsIgnoreCase(ds.flag)) {
                    removeItem(usStockList, ds.code, ds.flag);
                }
            }
            int group = mAdapter.getGroup();
            // The current group is re-sorted with the adapter's current sort before it is posted,
            // so the view shows the list as it stands after removal.
            List<CustomStockModel> list = sort(mAdapter.getSort(), group);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    JYCustomStockFragment.getCustomStockAdapter(JYCustomStockFragment.this).addAll(list);
                    // An empty result shows the empty layout, hides the list and its header, and
                    // sets up the hot stock view inside the empty layout.
                    if (list == null || list.isEmpty()) {
                        JYCustomStockFragment.getEmptyLayout(JYCustomStockFragment.this).setVisibility(View.VISIBLE);
                        JYCustomStockFragment.getStockListView(JYCustomStockFragment.this).setVisibility(View.GONE);
                        JYCustomStockFragment.getRlayoutHeaderView(JYCustomStockFragment.this).setVisibility(View.GONE);
                        JYCustomStockFragment fragment = JYCustomStockFragment.this;
                        JYCustomStockFragment.callInitHotStockFragment(fragment, JYCustomStockFragment.getEmptyLayout(fragment));
                    } else {
                        JYCustomStockFragment.getEmptyLayout(JYCustomStockFragment.this).setVisibility(View.GONE);
                        JYCustomStockFragment.getStockListView(JYCustomStockFragment.this).setVisibility(View.VISIBLE);
                        JYCustomStockFragment.getRlayoutHeaderView(JYCustomStockFragment.this).setVisibility(View.VISIBLE);
                        // With a list to show, the refresh layout's scroll view is cleared
                        // whenever a hot stock view has been created.
                        if (null != JYCustomStockFragment.getHotStockView(JYCustomStockFragment.this)) {
                            JYCustomStockFragment.getSwipeRefreshLayout(JYCustomStockFragment.this).setScrollView(null);
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Any failure during removal or sorting is only printed, and the views are then not
            // updated.
            e.printStackTrace();
        }
    }
}
