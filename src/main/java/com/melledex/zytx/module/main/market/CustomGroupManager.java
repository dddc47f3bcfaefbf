/*
 * Keeps the user's watchlist groups in one shared in-memory list, saves the whole list as JSON
 * through UserConfig after each change, and reconciles it with the server. Six base groups with
 * ids "-1" to "-6" are seeded from a string array when the list is empty; sync maps them to the
 * server names ALL, HK, US, HS, Hold and Fund, and user groups follow them. syncCustomGroup
 * uploads the local list through mergeStockCustomGroup, then getAllGroupAndItem downloads the
 * merged result, adds or updates user groups, records base-group ids, sorts and posts an EventBus
 * event. EventBus handlers drop deleted stocks and funds from user groups and reset the list on
 * logout, while the pending-delete stock, fund and group data is loaded lazily from UserConfig and
 * saved back on request.
 */
package com.melledex.zytx.module.main.market;

import android.text.TextUtils;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.event.fund.FundChangeEvent;
import com.melledex.zytx.event.fund.FundUpdateEvent;
import com.melledex.zytx.event.stock.CustomGroupChangeEvent;
import com.melledex.zytx.event.stock.CustomGroupEditItemEvent;
import com.melledex.zytx.event.stock.DeleteMultiStockEvent;
import com.melledex.zytx.event.stock.DeleteSingeStockEvent;
import com.melledex.zytx.event.user.LoginEvent;
import com.melledex.zytx.http.IJavaResponseHandler;
import com.melledex.zytx.module.main.market.model.CustomGroupItemModel;
import com.melledex.zytx.module.main.market.model.CustomGroupModel;
import com.melledex.zytx.module.main.trade.db.CustomFundDaoHelper;
import com.melledex.zytx.module.main.trade.model.MergeCustomGroupModel;
import com.melledex.zytx.module.main.trade.model.OptionalFundModel;
import com.melledex.zytx.module.main.trade.module.presenter.AccountOverviewPresenter;
import com.melledex.zytx.module.main.trade.module.presenter.CustomGroupPresenter;
import com.melledex.zytx.module.main.trade.module.presenter.CustomStockPresenter;
import com.melledex.zytx.utils.GsonUtil;
import com.melledex.zytx.utils.ToastUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One shared list is read and changed from the main thread, EventBus background threads and
 * response callbacks; only the synchronized editors (add, delete, rename, show or hide a group)
 * and receiveFundChange lock the instance, and loginChange locks it only around its rebuild.
 */
public class CustomGroupManager {
    private static String TAG = CustomGroupManager.class.getSimpleName();
    /**
     * 自选分组
     */
    public List<CustomGroupModel> customGroupList;
    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed manager.
     */
    private static volatile CustomGroupManager instance = null;
    /**
     * Maps each local base-group id ("-1" to "-6") to the groupId the server returned for that
     * base group; filled by setBaseGroupSort, saved by updateBaseGroupIdMap and loaded lazily by
     * getBaseGroupIdMap, so it stays null until first requested.
     */
    private Map<String, String> baseGroupIdMap;
    /**
     * Pending-delete stock, fund and group data; each field stays null until its getter or load
     * method reads it from UserConfig, and each is saved only through its own update method.
     */
    private List<String> needDeleteStockList;
    private List<String> needDeleteFundList;
    private Map<String, List<String>> needDeleteGroupMap;
    /**
     * Time in milliseconds of the last accepted syncCustomGroup call; further calls within 1000 ms
     * of it are dropped.
     */
    private long lastSyncGroupTime = 0;

    /**
     * 获取单例
     *
     * @return
     */
    public static CustomGroupManager getInstance() {
        // Rebuilds the singleton when there is none or when its public customGroupList has been
        // set to null; the second check inside the class lock stops two threads from both
        // constructing. A rebuild runs the constructor again, which reloads the list from
        // UserConfig.
        if (instance == null || instance.customGroupList == null) {
            synchronized (CustomGroupManager.class) {
                if (instance == null || instance.customGroupList == null) {
                    instance = new CustomGroupManager();
                }
            }
        }
        return instance;
    }

    /**
     * Downloads the server's merged groups for userId and folds them into customGroupList:
     * base-group entries update sort and ids through setBaseGroupSort, user groups already present
     * locally by the same name take the server id, sort and items, and unknown names become new
     * groups. It then sorts, saves and posts either CustomGroupChangeEvent, when groups or their
     * order changed, or CustomGroupEditItemEvent with updateAll, when only items may have changed.
     */
    private void getAllGroupAndItem(final String userId) {
        CustomGroupPresenter.getInstance().getAllGroupAndItem(userId, new IJavaResponseHandler() {
            @Override
            public void onResponseSuccess(Object object) {
                // A null or empty response leaves the local list untouched, with nothing saved and
                // no event posted.
                if (object != null) {
                    List<MergeCustomGroupModel> result = (List<MergeCustomGroupModel>) object;
                    if (result.isEmpty()) {
                        return;
                    }
                    // tempList gathers server groups with no local match; isNeedSort records a
                    // base-group sort change and isSort a user-group sort change, and together
                    // they choose which event is posted at the end.
                    List<CustomGroupModel> tempList = null;
                    boolean isNeedSort = false;
                    boolean isSort = false;
                    for (int i = 0; i < result.size(); i++) {
                        MergeCustomGroupModel mergeCustomGroupModel = result.get(i);
                        // setBaseGroupSort returns true only when a base group's sort changed, so
                        // an unchanged base entry falls through to the next check, where its name
                        // also keeps it out of user-group handling.
                        if (setBaseGroupSort(mergeCustomGroupModel.groupName, mergeCustomGroupModel.groupId, mergeCustomGroupModel.sort)) {
                            isNeedSort = true;
                            continue;
                        }
                        // User groups are matched to local ones by name, not by groupId, so a
                        // server group whose name differs from every local name is treated as new
                        // even if the ids agree.
                        if (!"ALL".equals(mergeCustomGroupModel.groupName) && !"HK".equals(mergeCustomGroupModel.groupName) && !"US".equals(mergeCustomGroupModel.groupName)
                                && !"HS".equals(mergeCustomGroupModel.groupName) && !"Hold".equals(mergeCustomGroupModel.groupName) && !"Fund".equals(mergeCustomGroupModel.groupName)) {
                            CustomGroupModel groupModel = null;
                            boolean isMatched = false;
                            // When no name matches, groupModel is left pointing at the last local
                            // group, but it is read only in the matched branch.
                            for (int n = 0; n < customGroupList.size(); n++) {
                                groupModel = customGroupList.get(n);
                                if (groupModel.groupName.equals(mergeCustomGroupModel.groupName)) {
                                    isMatched = true;
                                    break;
                                }
                            }
                            if (!isMatched) {
                                if (tempList == null) {
                                    tempList = new ArrayList<>();
                                }
                                // New groups are shown by default and get a fresh item list built
                                // from the server's stocks followed by its funds.
                                CustomGroupModel newGroupModel = new CustomGroupModel();
                                newGroupModel.sort = mergeCustomGroupModel.sort;
                                newGroupModel.groupId = mergeCustomGroupModel.groupId;
                                newGroupModel.groupName = mergeCustomGroupModel.groupName;
                                newGroupModel.isShow = true;
                                newGroupModel.groupItemList = new ArrayList<>();
                                // Stock items keep code, market and sort from the server; currency
                                // and productId stay unset for them.
                                if (mergeCustomGroupModel.stockList != null) {
                                    for (int j = 0; j < mergeCustomGroupModel.stockList.size(); j++) {
                                        CustomGroupItemModel groupItemModel = new CustomGroupItemModel();
                                        groupItemModel.code = mergeCustomGroupModel.stockList.get(j).code;
                                        groupItemModel.market = mergeCustomGroupModel.stockList.get(j).market;
                                        groupItemModel.sort = mergeCustomGroupModel.stockList.get(j).sort;
                                        newGroupModel.groupItemList.add(groupItemModel);
                                    }
                                }
                                // Funds are stored as items with market "Fund" and the ISIN code
                                // in code; syncCustomGroup and the fund handlers rely on this same
                                // "Fund" marker to tell funds from stocks.
                                if (mergeCustomGroupModel.fundList != null) {
                                    for (int j = 0; j < mergeCustomGroupModel.fundList.size(); j++) {
                                        CustomGroupItemModel groupItemModel = new CustomGroupItemModel();
                                        groupItemModel.code = mergeCustomGroupModel.fundList.get(j).isinCode;
                                        groupItemModel.market = "Fund";
                                        groupItemModel.sort = mergeCustomGroupModel.fundList.get(j).sort;
                                        groupItemModel.currency = mergeCustomGroupModel.fundList.get(j).currency;
                                        groupItemModel.productId = mergeCustomGroupModel.fundList.get(j).productId;
                                        newGroupModel.groupItemList.add(groupItemModel);
                                    }
                                }
                                tempList.add(newGroupModel);
                            } else {
                                // An existing group always takes the server's groupId; a differing
                                // sort sets isSort so the list is re-sorted below.
                                groupModel.groupId = mergeCustomGroupModel.groupId;
                                if (groupModel.sort != mergeCustomGroupModel.sort) {
                                    groupModel.sort = mergeCustomGroupModel.sort;
                                    isSort = true;
                                }
                                // Local items are replaced only when the server sent a stock or
                                // fund list; if both are null the local items are kept, while
                                // empty lists clear them.
                                if (mergeCustomGroupModel.stockList != null || mergeCustomGroupModel.fundList != null) {
                                    groupModel.groupItemList = new ArrayList<>();
                                    if (mergeCustomGroupModel.stockList != null) {
                                        for (int j = 0; j < mergeCustomGroupModel.stockList.size(); j++) {
                                            CustomGroupItemModel groupItemModel = new CustomGroupItemModel();
                                            groupItemModel.code = mergeCustomGroupModel.stockList.get(j).code;
                                            groupItemModel.market = mergeCustomGroupModel.stockList.get(j).market;
                                            groupItemModel.sort = mergeCustomGroupModel.stockList.get(j).sort;
                                            groupModel.groupItemList.add(groupItemModel);
                                        }
                                    }
                                    if (mergeCustomGroupModel.fundList != null) {
                                        for (int j = 0; j < mergeCustomGroupModel.fundList.size(); j++) {
                                            CustomGroupItemModel groupItemModel = new CustomGroupItemModel();
                                            groupItemModel.code = mergeCustomGroupModel.fundList.get(j).isinCode;
                                            groupItemModel.market = "Fund";
                                            groupItemModel.sort = mergeCustomGroupModel.fundList.get(j).sort;
                                            groupItemModel.currency = mergeCustomGroupModel.fundList.get(j).currency;
                                            groupItemModel.productId = mergeCustomGroupModel.fundList.get(j).productId;
                                            groupModel.groupItemList.add(groupItemModel);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // New groups go in after the first six entries, or at the end of a shorter
                    // list; the sort() call below then orders everything by sort value anyway.
                    if (tempList != null) {
                        if (customGroupList.size() >= 6) {
                            customGroupList.addAll(6, tempList);
                        } else {
                            customGroupList.addAll(tempList);
                        }
                        //超出分组上限时，移除服务端结果中不存在的自定义分组
                        if (customGroupList.size() > 16) {
                            // Only user groups are candidates here: base ids "-1" to "-6" are
                            // skipped, and each remaining group is dropped when its name matches
                            // no non-base server entry. Example: six base groups, eight local user
                            // groups and three new ones from the server give 17, so any of the
                            // eight local groups that the server no longer lists are removed.
                            List<CustomGroupModel> toDelList = new ArrayList<>();
                            CustomGroupModel groupModel = null;
                            MergeCustomGroupModel mergeCustomGroupModel = null;
                            for (int m = 0; m < customGroupList.size(); m++) {
                                groupModel = customGroupList.get(m);
                                if ("-1".equals(groupModel.groupId) || "-2".equals(groupModel.groupId) || "-3".equals(groupModel.groupId) || "-4".equals(groupModel.groupId)
                                        || "-5".equals(groupModel.groupId) || "-6".equals(groupModel.groupId)) {
                                    continue;
                                }
                                boolean isHas = false;
                                for (int n = 0; n < result.size(); n++) {
                                    mergeCustomGroupModel = result.get(n);
                                    if ("ALL".equals(mergeCustomGroupModel.groupName) || "HK".equals(mergeCustomGroupModel.groupName) || "US".equals(mergeCustomGroupModel.groupName)
                                            || "HS".equals(mergeCustomGroupModel.groupName) || "Hold".equals(mergeCustomGroupModel.groupName) || "Fund".equals(mergeCustomGroupModel.groupName)) {
                                        continue;
                                    }
                                    if (mergeCustomGroupModel.groupName.equals(groupModel.groupName)) {
                                        isHas = true;
                                        break;
                                    }
                                }
                                if (!isHas) {
                                    toDelList.add(customGroupList.get(m));
                                }
                            }
                            if (toDelList.size() > 0) {
                                customGroupList.removeAll(toDelList);
                            }
                        }
                        // New groups arrived: sort by sort value, save, and tell listeners the set
                        // of groups changed.
                        sort(customGroupList);
                        updateCustomGroupData();
                        CustomGroupChangeEvent event = new CustomGroupChangeEvent();
                        EventBus.getDefault().post(event);
                    } else if (isNeedSort || isSort) {
                        sort(customGroupList);
                        updateCustomGroupData();
                        CustomGroupChangeEvent event = new CustomGroupChangeEvent();
                        EventBus.getDefault().post(event);
                    } else {
                        // No group or order change: updateAll asks item listeners to reload,
                        // because matched groups may have had their items replaced above.
                        CustomGroupEditItemEvent event = new CustomGroupEditItemEvent();
                        event.updateAll = true;
                        EventBus.getDefault().post(event);
                    }
                    // Saves again on every path; on the item-only path this is the only save.
                    updateCustomGroupData();
                }
            }

            @Override
            public void onResponseFail(int code, String errMsg) {
                // Either failure form records a failed sync in UserConfig, while onServerError
                // leaves that status untouched.
                UserConfig.putCustomGroupSyncStatus(false);
            }

            @Override
            public void onResponseFail(String code, String msg) {
                UserConfig.putCustomGroupSyncStatus(false);
            }

            @Override
            public void onServerError(String error) {

            }
        });
    }

    /**
     * 加载数据
     */
    private void loadCustomGroupData() {
        // Replaces customGroupList with the JSON saved by updateCustomGroupData; any parse
        // exception is swallowed and leaves the field unchanged, and the constructor then turns a
        // null field into an empty list.
        try {
            customGroupList = (List<CustomGroupModel>) GsonUtil.parseElement(UserConfig.getCustomGroup(), new TypeToken<ArrayList<CustomGroupModel>>() {
            }.getType());
        } catch (Exception e) {
        }
    }

    /**
     * 分组列表为空时加入基础分组
     */
    private void loadBaseGroup() {
        // Seeds only an empty list: six base groups with ids "-1" to "-6", names taken in order
        // from the title_custom_category array, which must hold at least six entries, and sort
        // equal to position, then saves.
        if (customGroupList.isEmpty()) {
            String[] categoryArray = AppContext.appContext.getResources().getStringArray(R.array.title_custom_category);
            CustomGroupModel model = new CustomGroupModel();
            model.groupId = "-1";
            model.groupName = categoryArray[0];
            model.sort = 0;
            customGroupList.add(model);
            model = new CustomGroupModel();
            model.groupId = "-2";
            model.groupName = categoryArray[1];
            model.sort = 1;
            customGroupList.add(model);
            model = new CustomGroupModel();
            model.groupId = "-3";
            model.groupName = categoryArray[2];
            model.sort = 2;
            customGroupList.add(model);
            model = new CustomGroupModel();
            model.groupId = "-4";
            model.groupName = categoryArray[3];
            model.sort = 3;
            customGroupList.add(model);
            model = new CustomGroupModel();
            model.groupId = "-5";
            model.groupName = categoryArray[4];
            model.sort = 4;
            customGroupList.add(model);
            model = new CustomGroupModel();
            model.groupId = "-6";
            model.groupName = categoryArray[5];
            model.sort = 5;
            customGroupList.add(model);
            updateCustomGroupData();
        }
    }

    /**
     * 初始化
     */
    private CustomGroupManager() {
        // Order matters: load the saved list, fall back to an empty one, seed the base groups, and
        // only then register for events, so no handler runs before the list exists.
        loadCustomGroupData();
        if (customGroupList == null) {
            customGroupList = new ArrayList<>();
        }
        loadBaseGroup();
        // 注册事件
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 添加分组
     *
     * @param groupName
     * @return
     */
    public synchronized boolean addCustomGroup(String groupId, String groupName) {
        // An empty name is rejected silently; the limit of 16 counts the base groups too, so with
        // all six present at most ten user groups can be added.
        if (TextUtils.isEmpty(groupName)) {
            return false;
        }
        if (customGroupList.size() >= 16) {
            ToastUtil.getInstance().makeText(R.string.text_group_count_limit);
            return false;
        }
        // The name is trimmed after the emptiness check, so the duplicate and reserved-name checks
        // compare the trimmed form.
        groupName = groupName.trim();
        // 分组名称已经存在
        if (isGroupNameExists(groupName)) {
            ToastUtil.getInstance().makeText(R.string.text_group_name_exists);
            return false;
        }
        // The new group keeps the caller's groupId and gets sort equal to the list size before
        // adding, so with existing sorts 0 to n-1 it lands last after sorting.
        CustomGroupModel customGroupModel = new CustomGroupModel();
        customGroupModel.groupId = groupId;
        customGroupModel.groupName = groupName;
        customGroupModel.sort = customGroupList.size();
        customGroupList.add(customGroupModel);
        updateCustomGroupData();
        return true;
    }

    /**
     * 添加item
     *
     * @param groupName     分组名称
     * @param groupItemList 项
     */
    public void addCustomGroupItemData(String groupName, List<CustomGroupItemModel> groupItemList) {
        // Nothing happens when there are no groups, no items to add, or no group with exactly this
        // name.
        if (customGroupList.size() == 0) {
            return;
        }
        if (groupItemList == null || groupItemList.isEmpty()) {
            return;
        }
        boolean isUpdate = false;
        CustomGroupModel groupModel = null;
        for (int i = 0; i < customGroupList.size(); i++) {
            groupModel = customGroupList.get(i);
            if (groupModel.groupName.equals(groupName)) {
                // A group with no items takes all given items in the given order.
                if (groupModel.groupItemList == null || groupModel.groupItemList.isEmpty()) {
                    if (groupModel.groupItemList == null) {
                        groupModel.groupItemList = new ArrayList<>();
                    }
                    groupModel.groupItemList.addAll(groupItemList);
                    isUpdate = true;
                    break;
                }
                // Otherwise each item not already in the group, judged by equal code and market,
                // is inserted at the front, so the last new item ends up first. Example: group [A]
                // and input [B, C] give [C, B, A].
                boolean isHas;
                for (int j = 0; j < groupItemList.size(); j++) {
                    isHas = false;
                    for (int k = 0; k < groupModel.groupItemList.size(); k++) {
                        // Existing items with a null code never count as duplicates.
                        if (groupModel.groupItemList.get(k).code != null && groupModel.groupItemList.get(k).code.equals(groupItemList.get(j).code)
                                && groupModel.groupItemList.get(k).market.equals(groupItemList.get(j).market)) {
                            isHas = true;
                            break;
                        }
                    }
                    if (!isHas) {
                        // Inserting at index 0 shifts the existing items down; their sort values
                        // are corrected by the renumbering below.
                        groupModel.groupItemList.add(0, groupItemList.get(j));
                        isUpdate = true;
                    }
                }
                break;
            }
        }
        // After any change, sort values are renumbered 0 to n-1 to follow list order and the list
        // is saved; in the example C, B and A get 0, 1 and 2.
        if (isUpdate) {
            for (int k = 0; k < groupModel.groupItemList.size(); k++) {
                groupModel.groupItemList.get(k).sort = k;
            }
            updateCustomGroupData();
        }
    }

    /**
     * 删除分组
     *
     * @param groupName
     * @return
     */
    public synchronized boolean deleteCustomGroup(String groupName) {
        // Removes the first group whose name equals the trimmed name and saves; the id is not
        // checked, so a base group is removed too if its name is given. Returns false for an empty
        // or unknown name.
        if (TextUtils.isEmpty(groupName)) {
            return false;
        }
        groupName = groupName.trim();
        CustomGroupModel groupModel = null;
        boolean isContain = false;
        for (int i = 0, len = customGroupList.size(); i < len; i++) {
            groupModel = customGroupList.get(i);
            if (groupModel != null && groupName.equals(groupModel.groupName)) {
                isContain = true;
                break;
            }
        }
        if (isContain) {
            // The found group goes with all its items, and the pending-delete data is not touched.
            customGroupList.remove(groupModel);
            updateCustomGroupData();
            return true;
        }
        return false;
    }

    /**
     * 获取基础分组的id
     */
    public Map<String, String> getBaseGroupIdMap() {
        // Loaded from UserConfig on first use; a failed or null parse yields an empty map. The
        // returned map is the live field, so puts on it must be followed by updateBaseGroupIdMap
        // to be saved.
        if (baseGroupIdMap == null) {
            try {
                baseGroupIdMap = (Map<String, String>) GsonUtil.parseElement(UserConfig.getBaseGroupIds(), new TypeToken<Map<String, String>>() {
                }.getType());
            } catch (Exception e) {
            }
        }
        if (baseGroupIdMap == null) {
            baseGroupIdMap = new HashMap<>();
        }
        return baseGroupIdMap;
    }

    /**
     * 查询指定分组
     *
     * @param groupName
     * @return
     */
    public CustomGroupModel getCustomGroupModel(String groupName) {
        // Returns the first group whose name equals groupName exactly, without trimming, or null
        // for an empty name or no match.
        if (TextUtils.isEmpty(groupName)) {
            return null;
        }
        CustomGroupModel groupModel;
        for (int i = 0; i < customGroupList.size(); i++) {
            groupModel = customGroupList.get(i);
            if (groupModel != null && groupModel.groupName.equals(groupName)) {
                return groupModel;
            }
        }
        return null;
    }

    /**
     * 获取所有分组名称
     *
     * @return
     */
    public List<String> getCustomGroupNames() {
        // Returns null rather than an empty list when there are no groups. Base groups are skipped
        // by their negative ids, so only user-group names are returned; each non-null groupId must
        // be numeric because parseInt here is outside any try.
        if (customGroupList.size() == 0) {
            return null;
        }
        List<String> groupNames = new ArrayList<>();
        CustomGroupModel customGroupModel;
        for (int i = 0; i < customGroupList.size(); i++) {
            customGroupModel = customGroupList.get(i);
            if (customGroupModel != null) {
                if (customGroupModel.groupId != null && Integer.parseInt(customGroupModel.groupId) < 0) {
                    continue;
                }
                groupNames.add(customGroupModel.groupName);
            }
        }
        return groupNames;
    }

    /**
     * 获取需要显示的分组
     */
    public List<CustomGroupModel> getDisplayGroup() {
        // Keeps list order. Groups with a negative numeric id are always included and others only
        // when isShow is true; the contains check stops a shown base group from being added twice,
        // and a non-numeric id just falls through to the isShow test.
        List<CustomGroupModel> result = new ArrayList<>();
        if (customGroupList != null) {
            CustomGroupModel groupModel;
            for (int i = 0; i < customGroupList.size(); i++) {
                groupModel = customGroupList.get(i);
                if (groupModel != null) {
                    try {
                        if (groupModel.groupId != null && Integer.parseInt(groupModel.groupId) < 0) {
                            result.add(groupModel);
                        }
                    } catch (Exception e) {
                    }
                    if (!result.contains(groupModel) && groupModel.isShow) {
                        result.add(groupModel);
                    }
                }
            }
        }
        return result;
    }

    /**
     * 获取要显示的自选分组的个数
     */
    public int getDisplayGroupCount() {
        // Starts at 6 for the base groups whether or not they are in the list, then adds one for
        // each shown group whose id is empty or a non-negative number; ids that fail to parse are
        // not counted. Example: six base groups plus three user groups, two of them shown, give 8.
        int count = 6;
        if (customGroupList != null) {
            CustomGroupModel customGroupModel;
            for (int i = 0; i < customGroupList.size(); i++) {
                customGroupModel = customGroupList.get(i);
                if (customGroupModel != null) {
                    try {
                        if (!TextUtils.isEmpty(customGroupModel.groupId) && Integer.parseInt(customGroupModel.groupId) < 0) {
                            continue;
                        }
                        if (customGroupModel.isShow) {
                            count += 1;
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
        return count;
    }

    public CustomGroupModel getGroupById(String groupId) {
        // Exact id match, first hit, or null for an empty id; loginChange uses it to find the "-5"
        // group.
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        CustomGroupModel groupModel;
        for (int i = 0; i < customGroupList.size(); i++) {
            groupModel = customGroupList.get(i);
            if (groupModel != null && groupId.equals(groupModel.groupId)) {
                return groupModel;
            }
        }
        return null;
    }

    /**
     * 获取自选分组的长度
     *
     * @return
     */
    public int getGroupCount() {
        // Counts base and user groups alike; addCustomGroup's limit of 16 applies to this same
        // count.
        return customGroupList == null ? 0 : customGroupList.size();
    }

    /**
     * 获取所有分组名称
     *
     * @return
     */
    public List<String> getGroupNames() {
        // Like getCustomGroupNames but with base-group names included; also null when the list is
        // empty.
        if (customGroupList.size() == 0) {
            return null;
        }
        List<String> groupNames = new ArrayList<>();
        CustomGroupModel customGroupModel;
        for (int i = 0; i < customGroupList.size(); i++) {
            customGroupModel = customGroupList.get(i);
            if (customGroupModel != null) {
                groupNames.add(customGroupModel.groupName);
            }
        }
        return groupNames;
    }

    /**
     * 获取需要删除的分组的所包含的股票和基金列表
     */
    public Map<String, List<String>> getNeedDelGroupStockAndFundList() {
        // Lazy load; if loading fails or yields null, an empty map is cached and returned, so
        // later calls return it without reading UserConfig again. The map is live and is saved
        // only through updateNeedDelGroupStockAndFund.
        if (needDeleteGroupMap == null) {
            loadNeedDelGroupStockAndFund();
        }
        LogTool.debug(TAG, "needDeleteGroupMap = " + needDeleteGroupMap);
        if (needDeleteGroupMap == null) {
            needDeleteGroupMap = new HashMap<>();
        }
        return needDeleteGroupMap;
    }

    /**
     * 获取需要删除的基金列表
     */
    public List<String> getNeedDeleteFundList() {
        // Same lazy pattern as the group map: load once, cache an empty list when loading gives
        // nothing, save with updateNeedDelFunds.
        if (needDeleteFundList == null) {
            loadNeedDelFunds();
        }
        LogTool.debug(TAG, "needDeleteFundList = " + needDeleteFundList);
        if (needDeleteFundList == null) {
            needDeleteFundList = new ArrayList<>();
        }
        return needDeleteFundList;
    }

    /**
     * 获取需要删除的股票列表
     */
    public List<String> getNeedDeleteStockList() {
        // Same lazy pattern; the live list is saved with updateNeedDelStocks.
        if (needDeleteStockList == null) {
            loadNeedDelStocks();
        }
        LogTool.debug(TAG, "needDeleteStockList = " + needDeleteStockList);
        if (needDeleteStockList == null) {
            needDeleteStockList = new ArrayList<>();
        }
        return needDeleteStockList;
    }

    /**
     * 分组名称是否存在
     *
     * @param groupName
     * @return
     */
    public boolean isGroupNameExists(String groupName) {
        // With no groups at all this returns false before the reserved-name checks below are
        // reached.
        if (customGroupList.size() == 0) {
            return false;
        }
        // Fixed literal names, the server's base-group names and the StockEnum HK, US and SH types
        // all count as taken, so a user group cannot share a name that the sync code treats as a
        // base group.
        if ("全部".equals(groupName) || "港股".equals(groupName) || "美股".equals(groupName) || "沪深".equals(groupName) || "滬深".equals(groupName)) {
            return true;
        }
        if ("持仓".equals(groupName) || "持倉".equals(groupName) || "基金".equals(groupName) || StockEnum.HK.type.equals(groupName) || StockEnum.US.type.equals(groupName)
                || StockEnum.SH.type.equals(groupName) || "Hold".equals(groupName) || "ALL".equals(groupName) || "Fund".equals(groupName)) {
            return true;
        }
        CustomGroupModel customGroupModel;
        // Last, an exact case-sensitive match against every group name, base groups included.
        for (int i = 0; i < customGroupList.size(); i++) {
            customGroupModel = customGroupList.get(i);
            if (customGroupModel != null && customGroupModel.groupName.equals(groupName)) {
                return true;
            }
        }
        return false;
    }

    public void loadNeedDelFunds() {
        // Replaces the field with the saved JSON list, and a parse exception leaves the current
        // list; being public, a call discards in-memory changes not yet saved by
        // updateNeedDelFunds.
        try {
            needDeleteFundList = (List<String>) GsonUtil.parseElement(UserConfig.getNeedDelFund(), new TypeToken<ArrayList<String>>() {
            }.getType());
        } catch (Exception e) {
        }
    }

    public void loadNeedDelGroupStockAndFund() {
        // Replaces the map with the saved JSON; unsaved in-memory entries are lost, and a parse
        // exception leaves the field as it was.
        try {
            needDeleteGroupMap = (Map<String, List<String>>) GsonUtil.parseElement(UserConfig.getNeedDelGroupStockAndFund(), new TypeToken<Map<String, List<String>>>() {
            }.getType());
        } catch (Exception e) {
        }
    }

    public void loadNeedDelStocks() {
        // Replaces the stock list with the saved JSON; unsaved in-memory entries are lost, and a
        // parse exception leaves the field as it was.
        try {
            needDeleteStockList = (List<String>) GsonUtil.parseElement(UserConfig.getNeedDelStock(), new TypeToken<ArrayList<String>>() {
            }.getType());
        } catch (Exception e) {
        }
    }
    /**
     * On logout (state false) this clears the account caches, the pending-delete data and the base
     * id map, then resets the groups. It runs on an EventBus background thread and takes the lock
     * used by the synchronized editors while it rebuilds the groups.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void loginChange(LoginEvent event) {
        // Only logout is handled; a login event does nothing here.
        if (!event.state) {//退出登录
            try {
                // Clears the account data held in AccountOverviewPresenter's static fields; any
                // exception from this is swallowed so the group reset still runs.
                AccountOverviewPresenter.tradeStockListHK = null;
                AccountOverviewPresenter.tradeStockModelHK = null;
                AccountOverviewPresenter.tradeStockListUS = null;
                AccountOverviewPresenter.tradeStockModelUS = null;
                AccountOverviewPresenter.tradeStockListZHT = null;
                AccountOverviewPresenter.tradeStockModelZHT = null;
                AccountOverviewPresenter.currOrderAccountId = null;
                AccountOverviewPresenter.orderHistoryMap.clear();
                AccountOverviewPresenter.fundOverviewModel = null;
            } catch (Exception e) {
            }
            if (customGroupList == null) {
                customGroupList = new ArrayList<>();
            }
            // Size taken before any change; more than six groups means user groups exist and the
            // list is reset below.
            int groupSize = customGroupList.size();
            try {
                // Pending-delete data and the base id map are cleared in memory only; the values
                // saved in UserConfig are not rewritten here.
                if (needDeleteStockList != null) {
                    needDeleteStockList.clear();
                }
                if (needDeleteFundList != null) {
                    needDeleteFundList.clear();
                }
                if (needDeleteGroupMap != null) {
                    needDeleteGroupMap.clear();
                }
                if (baseGroupIdMap != null) {
                    baseGroupIdMap.clear();
                }
            } catch (Exception e) {
            }
            boolean flag = false;
            // With exactly six groups, flag is set when any position i does not hold id "-(i+1)".
            // Example: ids -1, -2, -4, -3, -5, -6 set flag at index 2 and force a reset.
            if (customGroupList != null && customGroupList.size() == 6) {
                CustomGroupModel groupModel;
                for (int i = 0; i < 6; i++) {
                    groupModel = customGroupList.get(i);
                    if (!("-" + (i + 1)).equals(groupModel.groupId)) {
                        flag = true;
                        break;
                    }
                }
            }
            // Reset: clear and re-seed the base groups under the instance lock, the same lock the
            // synchronized editors take, then announce the group change; loadBaseGroup also saves
            // the seeded list.
            if ((groupSize > 6) || flag) {//清空分组，恢复正常
                synchronized (this) {
                    customGroupList.clear();
                    loadBaseGroup();
                }
                CustomGroupChangeEvent event1 = new CustomGroupChangeEvent();
                EventBus.getDefault().post(event1);
            } else {
                // Otherwise (at most six groups, in base order when there are six) only the "-5"
                // group's items are cleared and saved, and an item event for that id is posted.
                CustomGroupModel holdGroupModel = getInstance().getGroupById("-5");
                if (holdGroupModel != null && holdGroupModel.groupItemList != null && holdGroupModel.groupItemList.size() > 0) {
                    holdGroupModel.groupItemList.clear();
                    getInstance().updateCustomGroupData();
                    CustomGroupEditItemEvent edit = new CustomGroupEditItemEvent();
                    edit.groupId = "-5";
                    EventBus.getDefault().post(edit);
                }
            }
            // Clears CustomStockPresenter's road-show and important-event maps and its
            // lastAllRoadShowDataMD5, each only when the getter returns a non-null map.
            if (CustomStockPresenter.getInstance().getStockRoadShowStatusMap() != null) {
                CustomStockPresenter.getInstance().getStockRoadShowStatusMap().clear();
                CustomStockPresenter.getInstance().lastAllRoadShowDataMD5 = null;
            }
            if (CustomStockPresenter.getInstance().getStockImportantEventMap() != null) {
                CustomStockPresenter.getInstance().getStockImportantEventMap().clear();
            }
        }
    }

    /**
     * 多语言切换
     */
    public void onLanguageChange() {
        // Renames base groups, found by ids "-1" to "-6", to the title_custom_category entries of
        // the current language and saves; user groups keep their names. No event triggers this, so
        // callers must invoke it after the language changes.
        if (customGroupList != null && !customGroupList.isEmpty()) {
            String[] categoryArray = AppContext.appContext.getResources().getStringArray(R.array.title_custom_category);
            for (CustomGroupModel groupModel : customGroupList) {
                if (groupModel == null) {
                    continue;
                }
                if ("-1".equals(groupModel.groupId)) {
                    groupModel.groupName = categoryArray[0];
                } else if ("-2".equals(groupModel.groupId)) {
                    groupModel.groupName = categoryArray[1];
                } else if ("-3".equals(groupModel.groupId)) {
                    groupModel.groupName = categoryArray[2];
                } else if ("-4".equals(groupModel.groupId)) {
                    groupModel.groupName = categoryArray[3];
                } else if ("-5".equals(groupModel.groupId)) {
                    groupModel.groupName = categoryArray[4];
                } else if ("-6".equals(groupModel.groupId)) {
                    groupModel.groupName = categoryArray[5];
                }
            }
            updateCustomGroupData();
        }
    }

    /**
     * Runs on the main thread under the instance lock and handles only changeType 0: every Fund
     * item whose productId equals event.productId is removed from each user group, then the list
     * is saved and an edit event with isNeedNotify is posted for each affected group name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void receiveFundChange(FundChangeEvent event) {
        if (event.changeType == 0) {//删除基金
            List<String> names = new ArrayList<>();
            boolean isUpdate = false;
            CustomGroupModel groupModel;
            for (int i = 0; i < customGroupList.size(); i++) {
                groupModel = customGroupList.get(i);
                if (groupModel != null) {
                    // Base groups are skipped by their negative ids.
                    if (groupModel.groupId != null && Integer.parseInt(groupModel.groupId) < 0) {
                        continue;
                    }
                    if (groupModel.groupItemList == null || groupModel.groupItemList.isEmpty()) {
                        continue;
                    }
                    CustomGroupItemModel customGroupItemModel;
                    // An Iterator is used so items can be removed while walking the list without a
                    // ConcurrentModificationException.
                    Iterator<CustomGroupItemModel> iterator = groupModel.groupItemList.iterator();
                    while (iterator.hasNext()) {
                        customGroupItemModel = iterator.next();
                        if ("Fund".equals(customGroupItemModel.market)) {
                            if (event.productId != null && event.productId.equals(customGroupItemModel.productId)) {
                                iterator.remove();//移除
                                if (!names.contains(groupModel.groupName)) {
                                    names.add(groupModel.groupName);
                                }
                                isUpdate = true;
                            }
                        }
                    }
                    if (isUpdate) {
                        updateCustomGroupData();
                        if (!names.isEmpty()) {
                            CustomGroupEditItemEvent edit;
                            for (String groupName : names) {
                                edit = new CustomGroupEditItemEvent();
                                edit.groupName = groupName;
                                edit.isNeedNotify = true;
                                EventBus.getDefault().post(edit);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 删除不在基金列表的数据
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void receiveFundUpdate(FundUpdateEvent event) {
        // Runs on a background thread without the instance lock. Add events are ignored; otherwise
        // the saved fund list is read through CustomFundDaoHelper and its ISIN codes are
        // collected.
        if (event.isAdd) {
            return;
        }
        if (customGroupList == null || customGroupList.isEmpty()) {
            return;
        }
        List<OptionalFundModel> fundList = CustomFundDaoHelper.queryCustomFundList(AppContext.appContext);
        Set<String> set = new HashSet<>();
        if (!fundList.isEmpty()) {
            for (OptionalFundModel optionalFundModel : fundList) {
                set.add(optionalFundModel.isinCode);
            }
        }
        // Any Fund item in a user group whose code is not in that set is removed, so an empty
        // saved fund list removes every fund item from user groups; after saving, each affected
        // group name gets an edit event with isNeedNotify.
        List<String> names = new ArrayList<>();
        boolean isUpdate = false;
        CustomGroupModel groupModel;
        for (int i = 0; i < customGroupList.size(); i++) {
            groupModel = customGroupList.get(i);
            if (groupModel != null) {
                if (groupModel.groupId != null && Integer.parseInt(groupModel.groupId) < 0) {
                    continue;
                }
                if (groupModel.groupItemList == null || groupModel.groupItemList.isEmpty()) {
                    continue;
                }
                CustomGroupItemModel customGroupItemModel;
                Iterator<CustomGroupItemModel> iterator = groupModel.groupItemList.iterator();
                while (iterator.hasNext()) {
                    customGroupItemModel = iterator.next();
                    if ("Fund".equals(customGroupItemModel.market)) {
                        if (!set.contains(customGroupItemModel.code)) {
                            iterator.remove();//移除
                            if (!names.contains(groupModel.groupName)) {
                                names.add(groupModel.groupName);
                            }
                            isUpdate = true;
                        }
                    }
                }
                if (isUpdate) {
                    updateCustomGroupData();
                    if (!names.isEmpty()) {
                        CustomGroupEditItemEvent edit;
                        for (String groupName : names) {
                            edit = new CustomGroupEditItemEvent();
                            edit.groupName = groupName;
                            edit.isNeedNotify = true;
                            EventBus.getDefault().post(edit);
                        }
                    }
                }
            }
        }
    }

    /**
     * Orders ascending by sort; Collections.sort is stable, so groups with equal sort keep their
     * relative order, and comparing instead of subtracting avoids int overflow for extreme values.
     */
    public void sort(List<CustomGroupModel> list) {
        if (list == null || list.size() < 2) {
            return;
        }
        Collections.sort(list, new Comparator<CustomGroupModel>() {
            @Override
            public int compare(CustomGroupModel o1, CustomGroupModel o2) {
                if (o1.sort < o2.sort) {
                    return -1;
                } else if (o1.sort > o2.sort) {
                    return 1;
                }
                return 0;
            }
        });
    }

    /**
     * 同步自选分组
     */
    public void syncCustomGroup() {
        // Throttle: the timestamp is updated before the empty-list and login checks, so even a
        // call that then returns early blocks another sync for one second.
        if (System.currentTimeMillis() - lastSyncGroupTime < 1000) {
            return;
        }
        lastSyncGroupTime = System.currentTimeMillis();
        if (customGroupList == null || customGroupList.isEmpty()) {
            return;
        }
        // An empty userId means no logged-in user, and nothing is synced.
        final String userId = UserConfig.getUserID(AppContext.appContext);
        if (TextUtils.isEmpty(userId)) {//判断是否登录
            return;
        }
        List<MergeCustomGroupModel> mergeCustomGroupModelList = new ArrayList<>();
        CustomGroupModel groupModel;
        MergeCustomGroupModel mergeCustomGroupModel;
        // Builds the upload list in local order: base groups are sent under their server names
        // with fixed sorts 0 to 5, no groupId and empty item lists, so their local sort values and
        // items are never uploaded.
        for (int i = 0; i < customGroupList.size(); i++) {
            groupModel = customGroupList.get(i);
            mergeCustomGroupModel = new MergeCustomGroupModel();
            boolean isBaseGroup = false;
            if ("-1".equals(groupModel.groupId)) {
                isBaseGroup = true;
                mergeCustomGroupModel.groupName = "ALL";
                mergeCustomGroupModel.sort = 0;
            } else if ("-2".equals(groupModel.groupId)) {
                isBaseGroup = true;
                mergeCustomGroupModel.groupName = "HK";
                mergeCustomGroupModel.sort = 1;
            } else if ("-3".equals(groupModel.groupId)) {
                isBaseGroup = true;
                mergeCustomGroupModel.groupName = "US";
                mergeCustomGroupModel.sort = 2;
            } else if ("-4".equals(groupModel.groupId)) {
                isBaseGroup = true;
                mergeCustomGroupModel.groupName = "HS";
                mergeCustomGroupModel.sort = 3;
            } else if ("-5".equals(groupModel.groupId)) {
                isBaseGroup = true;
                mergeCustomGroupModel.groupName = "Hold";
                mergeCustomGroupModel.sort = 4;
            } else if ("-6".equals(groupModel.groupId)) {
                isBaseGroup = true;
                mergeCustomGroupModel.groupName = "Fund";
                mergeCustomGroupModel.sort = 5;
            } else {
                mergeCustomGroupModel.groupName = groupModel.groupName;
                mergeCustomGroupModel.groupId = groupModel.groupId;
                mergeCustomGroupModel.sort = groupModel.sort;
            }
            mergeCustomGroupModel.stockList = new ArrayList<>();
            mergeCustomGroupModel.fundList = new ArrayList<>();
            // User-group items are split by market: "Fund" items become fund entries with code as
            // isinCode, and all others become stock entries with code and market, each keeping its
            // sort.
            if (!isBaseGroup) {
                if (groupModel.groupItemList != null && !groupModel.groupItemList.isEmpty()) {
                    MergeCustomGroupModel.GroupStockModel stockModel;
                    MergeCustomGroupModel.GroupFundModel groupFundModel;
                    CustomGroupItemModel customGroupItemModel;
                    for (int j = 0; j < groupModel.groupItemList.size(); j++) {
                        customGroupItemModel = groupModel.groupItemList.get(j);
                        if ("Fund".equals(customGroupItemModel.market)) {
                            groupFundModel = new MergeCustomGroupModel.GroupFundModel();
                            groupFundModel.currency = customGroupItemModel.currency;
                            groupFundModel.isinCode = customGroupItemModel.code;
                            groupFundModel.productId = customGroupItemModel.productId;
                            groupFundModel.sort = customGroupItemModel.sort;
                            mergeCustomGroupModel.fundList.add(groupFundModel);
                        } else {
                            stockModel = new MergeCustomGroupModel.GroupStockModel();
                            stockModel.code = customGroupItemModel.code;
                            stockModel.market = customGroupItemModel.market;
                            stockModel.sort = customGroupItemModel.sort;
                            mergeCustomGroupModel.stockList.add(stockModel);
                        }
                    }
                }
            }
            mergeCustomGroupModelList.add(mergeCustomGroupModel);
        }
        if (!mergeCustomGroupModelList.isEmpty()) {//列表为空时直接获取分组结果
            // On merge success the merged state is downloaded by getAllGroupAndItem; merge
            // failures and server errors are ignored, and no download follows them.
            CustomGroupPresenter.getInstance().mergeStockCustomGroup(mergeCustomGroupModelList, userId, new IJavaResponseHandler() {
                @Override
                public void onResponseSuccess(Object result) {
                    getAllGroupAndItem(userId);
                }

                @Override
                public void onResponseFail(int code, String errMsg) {

                }

                @Override
                public void onResponseFail(String code, String msg) {

                }

                @Override
                public void onServerError(String error) {

                }
            });
        } else {
            getAllGroupAndItem(userId);
        }
    }

    /**
     * For a server base-group name (ALL, HK, US, HS, Hold, Fund), finds the local group with the
     * matching id "-1" to "-6", copies the server sort onto it, stores the server groupId under
     * the local id in baseGroupIdMap and saves the map. Returns true only when the sort changed;
     * for any other name, or when the matching base group is absent, it scans the whole list and
     * returns false.
     */
    private boolean setBaseGroupSort(String name, String groupId, int sort) {
        boolean isChange = false;
        CustomGroupModel groupModel;
        for (int i = 0; i < customGroupList.size(); i++) {
            groupModel = customGroupList.get(i);
            if ("ALL".equals(name) && "-1".equals(groupModel.groupId)) {
                if (groupModel.sort != sort) {
                    groupModel.sort = sort;
                    isChange = true;
                }
                // getInstance() here yields this same manager while customGroupList is non-null;
                // the id map is saved on every match, even when the sort did not change.
                getInstance().getBaseGroupIdMap().put("-1", groupId);
                getInstance().updateBaseGroupIdMap();
                return isChange;
            } else if ("HK".equals(name) && "-2".equals(groupModel.groupId)) {
                if (groupModel.sort != sort) {
                    groupModel.sort = sort;
                    isChange = true;
                }
                getInstance().getBaseGroupIdMap().put("-2", groupId);
                getInstance().updateBaseGroupIdMap();
                return isChange;
            } else if ("US".equals(name) && "-3".equals(groupModel.groupId)) {
                if (groupModel.sort != sort) {
                    groupModel.sort = sort;
                    isChange = true;
                }
                getInstance().getBaseGroupIdMap().put("-3", groupId);
                getInstance().updateBaseGroupIdMap();
                return isChange;
            } else if ("HS".equals(name) && "-4".equals(groupModel.groupId)) {
                if (groupModel.sort != sort) {
                    groupModel.sort = sort;
                    isChange = true;
                }
                getInstance().getBaseGroupIdMap().put("-4", groupId);
                getInstance().updateBaseGroupIdMap();
                return isChange;
            } else if ("Hold".equals(name) && "-5".equals(groupModel.groupId)) {
                if (groupModel.sort != sort) {
                    groupModel.sort = sort;
                    isChange = true;
                }
                getInstance().getBaseGroupIdMap().put("-5", groupId);
                getInstance().updateBaseGroupIdMap();
                return isChange;
            } else if ("Fund".equals(name) && "-6".equals(groupModel.groupId)) {
                if (groupModel.sort != sort) {
                    groupModel.sort = sort;
                    isChange = true;
                }
                getInstance().getBaseGroupIdMap().put("-6", groupId);
                getInstance().updateBaseGroupIdMap();
                return isChange;
            }
        }
        return isChange;
    }

    public void updateBaseGroupIdMap() {
        try {
            // Serializes the live map; an exception is swallowed, leaving the saved ids as they
            // were.
            UserConfig.putBaseGroupIds(GsonUtil.getGson().toJson(baseGroupIdMap));
        } catch (Exception e) {
        }
    }

    /**
     * 更新分组数据
     */
    public void updateCustomGroupData() {
        try {
            // Rewrites the whole list as JSON on each call; an exception is swallowed, so the
            // in-memory change stays but is not saved.
            UserConfig.putCustomGroup(GsonUtil.getGson().toJson(customGroupList));
        } catch (Exception e) {
        }
    }

    /**
     * 修改组显示状态
     *
     * @param groupName
     * @param isShow
     * @return
     */
    public synchronized boolean updateCustomGroupDisplay(String groupName, boolean isShow) {
        // Sets isShow on the first group with the trimmed name and saves; base groups can be
        // flagged too, but getDisplayGroup lists them regardless. Returns false for an empty or
        // unknown name.
        if (TextUtils.isEmpty(groupName)) {
            return false;
        }
        groupName = groupName.trim();
        CustomGroupModel groupModel = null;
        boolean isContain = false;
        for (int i = 0, len = customGroupList.size(); i < len; i++) {
            groupModel = customGroupList.get(i);
            if (groupModel != null && groupName.equals(groupModel.groupName)) {
                isContain = true;
                break;
            }
        }
        if (isContain) {
            groupModel.isShow = isShow;
            updateCustomGroupData();
            return true;
        }
        return false;
    }

    /**
     * 修改分组名称
     *
     * @param oldGroupName
     * @param newGroupName
     * @return
     */
    public synchronized boolean updateCustomGroupName(String oldGroupName, String newGroupName) {
        // An empty old name fails silently, while an empty new name shows a toast.
        if (TextUtils.isEmpty(oldGroupName)) {
            return false;
        }
        if (TextUtils.isEmpty(newGroupName)) {
            ToastUtil.getInstance().makeText(R.string.text_group_name_empty);
            return false;
        }
        oldGroupName = oldGroupName.trim();
        newGroupName = newGroupName.trim();
        CustomGroupModel groupModel = null;
        boolean isContain = false;
        for (int i = 0, len = customGroupList.size(); i < len; i++) {
            groupModel = customGroupList.get(i);
            if (groupModel != null && oldGroupName.equals(groupModel.groupName)) {
                isContain = true;
                break;
            }
        }
        // The duplicate check runs only once the old group is found, and it also matches the group
        // itself: renaming "A" to "A" shows the exists toast and returns false. Reserved base
        // names are rejected just as in addCustomGroup.
        if (isContain) {
            // 分组名称已经存在
            if (isGroupNameExists(newGroupName)) {
                ToastUtil.getInstance().makeText(R.string.text_group_name_exists);
                return false;
            }
            // Only the name changes; id, sort, items and isShow stay, and the change is saved at
            // once.
            groupModel.groupName = newGroupName;
            updateCustomGroupData();
            return true;
        }
        return false;
    }

    /**
     * 更新要删除的基金
     */
    public void updateNeedDelFunds() {
        try {
            // Saves the live pending-delete fund list as JSON; errors are swallowed.
            UserConfig.putNeedDelFund(GsonUtil.getGson().toJson(needDeleteFundList));
        } catch (Exception e) {
        }
    }

    /**
     * 更新要删除的分组里面的股票和基金
     */
    public void updateNeedDelGroupStockAndFund() {
        try {
            // Saves the live pending-delete group map as JSON; errors are swallowed.
            UserConfig.putNeedDelGroupStockAndFund(GsonUtil.getGson().toJson(needDeleteGroupMap));
        } catch (Exception e) {
        }
    }

    /**
     * 更新要删除股票
     */
    public void updateNeedDelStocks() {
        try {
            // Saves the live pending-delete stock list as JSON; errors are swallowed.
            UserConfig.putNeedDelStock(GsonUtil.getGson().toJson(needDeleteStockList));
        } catch (Exception e) {
        }
    }

    /**
     * 按照flag和code在自选分组里面删除股票
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void deleteSingleCustomStock(DeleteSingeStockEvent event) {
        // Runs on a background thread without the instance lock; events with a null flag or code
        // are ignored.
        if (event.flag == null || event.code == null) {
            return;
        }
        if (customGroupList == null || customGroupList.isEmpty()) {
            return;
        }
        boolean isUpdate = false;
        CustomGroupItemModel customGroupItemModel = null;
        CustomGroupModel groupModel = null;
        List<String> names = new ArrayList<>();
        // In each user group only the first item whose market equals flag and whose code equals
        // code is removed; items must have non-null market and code, since equals is called on
        // them.
        for (int i = 0; i < customGroupList.size(); i++) {
            groupModel = customGroupList.get(i);
            if (groupModel != null) {
                if (groupModel.groupId != null && Integer.parseInt(groupModel.groupId) < 0) {
                    continue;
                }
                if (groupModel.groupItemList == null || groupModel.groupItemList.isEmpty()) {
                    continue;
                }
                customGroupItemModel = null;
                for (int j = 0; j < groupModel.groupItemList.size(); j++) {
                    if (groupModel.groupItemList.get(j).market.equals(event.flag) && groupModel.groupItemList.get(j).code.equals(event.code)) {
                        customGroupItemModel = groupModel.groupItemList.get(j);
                        break;
                    }
                }
                if (customGroupItemModel != null) {
                    groupModel.groupItemList.remove(customGroupItemModel);
                    if (!names.contains(groupModel.groupName)) {
                        names.add(groupModel.groupName);
                    }
                    isUpdate = true;
                }
            }
        }
        // Saves once, then posts one edit event with isNeedNotify for each changed group.
        if (isUpdate) {
            updateCustomGroupData();
            if (!names.isEmpty()) {
                CustomGroupEditItemEvent customGroupEditItemEvent ;
                for (String groupName : names) {
                    customGroupEditItemEvent = new CustomGroupEditItemEvent();
                    customGroupEditItemEvent.groupName = groupName;
                    customGroupEditItemEvent.isNeedNotify = true;
                    EventBus.getDefault().post(customGroupEditItemEvent);
                }
            }
        }
    }



    /**
     * 按照flag和code列表在自选分组里面删除股票
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void deleteMultiCustomStock(DeleteMultiStockEvent event) {
        // A null or empty code list is ignored; like the single-stock handler, this runs on a
        // background thread without the instance lock.
        if (event.codes == null || event.codes.isEmpty()) {
            return;
        }
        if (customGroupList == null || customGroupList.isEmpty()) {
            return;
        }
        boolean isUpdate = false;
        CustomGroupItemModel customGroupItemModel = null;
        CustomGroupModel groupModel = null;
        List<String> names = new ArrayList<>();
        // Every flag and code pair is applied to every user group, removing at most one matching
        // item per group per pair; names is de-duplicated, so a group that loses several items
        // still gets one event. Example: pairs (HK, A) and (HK, B) both in group G remove two
        // items and post one event for G.
        for (DeleteMultiStockEvent.DeleteStock itemStock : event.codes) {
            for (int i = 0; i < customGroupList.size(); i++) {
                groupModel = customGroupList.get(i);
                if (groupModel != null) {
                    if (groupModel.groupId != null && Integer.parseInt(groupModel.groupId) < 0) {
                        continue;
                    }
                    if (groupModel.groupItemList == null || groupModel.groupItemList.isEmpty()) {
                        continue;
                    }
                    customGroupItemModel = null;
                    for (int j = 0; j < groupModel.groupItemList.size(); j++) {
                        if (groupModel.groupItemList.get(j).market.equals(itemStock.flag) && groupModel.groupItemList.get(j).code.equals(itemStock.code)) {
                            customGroupItemModel = groupModel.groupItemList.get(j);
                            break;
                        }
                    }
                    if (customGroupItemModel != null) {
                        groupModel.groupItemList.remove(customGroupItemModel);
                        if (!names.contains(groupModel.groupName)) {
                            names.add(groupModel.groupName);
                        }
                        isUpdate = true;
                    }
                }
            }
        }
        if (isUpdate) {
            updateCustomGroupData();
            if (!names.isEmpty()) {
                CustomGroupEditItemEvent customGroupEditItemEvent ;
                for (String groupName : names) {
                    customGroupEditItemEvent = new CustomGroupEditItemEvent();
                    customGroupEditItemEvent.groupName = groupName;
                    customGroupEditItemEvent.isNeedNotify = true;
                    EventBus.getDefault().post(customGroupEditItemEvent);
                }
            }
        }
    }

}
