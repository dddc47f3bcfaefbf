/*
 * Picks which in-app message, pop-up or notice bar, a page should show, and records per-user
 * display counts in a local database. checkAppMsg filters the shared static appMsgModelList by
 * page, message kind and stock scope, sorts what is left by priority, then walks it checking
 * validity period and show limits against stored AppMsgEntity rows, optionally recording the
 * display. updateMessageShowTimes records a display on its own, removeDialgMsgWithMsgId trims
 * pop-ups from the in-memory list, and getAppMsgTranslateStatus reports whether a message id is
 * absent from that list. Database rows are keyed by message id plus AppMsgPresenter.operatorNo,
 * which checkAppMsg fills lazily.
 */
package com.melledex.zytx.notice;

import android.text.TextUtils;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.db.AppMsgDao;
import com.melledex.zytx.db.AppMsgEntity;
import com.melledex.zytx.db.DatabaseHelper;
import com.melledex.zytx.http.response.notice.AppMsgModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class AppMsgManager {

    private static String TAG = "AppMsgManager";

    /**
     * Single shared instance, created on the first getInstance call; volatile so the
     * double-checked locking there sees a fully built object.
     */
    private static volatile AppMsgManager instance;

    /**
     * Shared by every method here; nothing in this class assigns it, and each method returns early
     * when it is null or empty.
     */
    public static List<AppMsgModel> appMsgModelList;

    private AppMsgDao appMsgDao;

    private SimpleDateFormat dateFormat;

    private AppMsgManager() {
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(AppContext.appContext);
        this.appMsgDao = databaseHelper.getAppMsgDao();
        // Fixed-width, zero-padded fields make these strings sort in the same order as the times
        // they represent, which the period checks rely on when comparing with compareTo; the first
        // 10 characters are the calendar date used by the DAILY policy.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // A fixed zone keeps date strings, and so the daily reset, independent of the device's
        // zone setting.
        dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    /**
     * Double-checked locking: the synchronized block is entered only while instance is still null.
     */
    public static AppMsgManager getInstance() {
        if (null == instance) {
            synchronized (AppMsgManager.class) {
                if (null == instance) {
                    instance = new AppMsgManager();
                }
                return instance;
            }
        }
        return instance;
    }

    /**
     * Sorts in place: lower showPriority first; on a tie, larger updatedAt first. Example:
     * (priority 2, updated 100), (1, 50), (1, 80) becomes (1, 80), (1, 50), (2, 100).
     */
    private void sortByPriority(List<AppMsgModel> priorityList) {
        Collections.sort(priorityList, new Comparator<AppMsgModel>() {
            @Override
            public int compare(AppMsgModel o1, AppMsgModel o2) {
                if (o1.showPriority < o2.showPriority) {
                    return -1;
                } else if (o1.showPriority > o2.showPriority) {
                    return 1;
                } else {
                    if (o1.updatedAt > o2.updatedAt) {
                        return -1;
                    } else if (o1.updatedAt < o2.updatedAt) {
                        return 1;
                    }
                    return 0;
                }
            }
        });
    }

    /**
     * Returns the first eligible message for the page, or null when none qualifies or anything
     * throws. shouldSheet true keeps every type except the two notice-bar types; false keeps only
     * those two. With checkShow true the chosen message's display is written to the database; with
     * false stored counts are left alone. stockId scopes by stock or market, and stockCodeList
     * holds message ids to exclude from the stock and market tiers.
     */
    public AppMsgModel checkAppMsg(String pageIdentity, boolean checkShow, boolean shouldSheet, String stockId, List<String> stockCodeList) {
        try {
            if (null == appMsgModelList || appMsgModelList.isEmpty()) {
                return null;
            }
            if (TextUtils.isEmpty(pageIdentity)) {
                return null;
            }

            List<AppMsgModel> prepareAppCardList = new ArrayList<>();
            for (AppMsgModel model : appMsgModelList) {
                if (null == model) {
                    continue;
                }
                // Matches the exact identity ignoring case, or any model identity contained in the
                // page string (case-sensitive); for example page appweb/trade/detail matches a
                // model identity appweb/trade/.
                if (pageIdentity.equalsIgnoreCase(model.appPageIdentity) || (null != model.appPageIdentity && pageIdentity.contains(model.appPageIdentity))) {
                    if (shouldSheet) {
                        if (!"NOTICE_BAR_TEXT".equalsIgnoreCase(model.msgType) &&
                                !"NOTICE_BAR_PICTURE".equalsIgnoreCase(model.msgType)) {
                            prepareAppCardList.add(model);
                        }
                    } else {
                        if ("NOTICE_BAR_TEXT".equalsIgnoreCase(model.msgType) ||
                                "NOTICE_BAR_PICTURE".equalsIgnoreCase(model.msgType)) {
                            prepareAppCardList.add(model);
                        }
                    }
                }
            }

            if (prepareAppCardList.isEmpty()) {
                return null;
            }

            // The first character of stockId is taken as the market, and a longer stockId is also
            // kept whole as the stock code. Example: X123 gives market X and stockCode X123; X
            // gives market X only; an empty stockId sets neither.
            String market = null;
            String stockCode = null;
            if (null != stockId) {
                if (stockId.length() > 1) {
                    market = stockId.substring(0, 1);
                    stockCode = stockId;
                } else if (stockId.length() == 1) {
                    market = stockId;
                }
            }

            // Buckets candidates into three tiers: no market and no stock code is global, an exact
            // stock-code match is current, a market match is market. The latter two lists stay
            // null until needed, which later code uses to tell an absent tier from a populated
            // one.
            List<AppMsgModel> globalPriority = new ArrayList<>();
            List<AppMsgModel> currentPriority = null;
            List<AppMsgModel> marketPriority = null;
            for (int i = 0; i < prepareAppCardList.size(); i++) {
                AppMsgModel appMsgModel = prepareAppCardList.get(i);
                if (TextUtils.isEmpty(appMsgModel.market) && TextUtils.isEmpty(appMsgModel.stockCode)) {
                    globalPriority.add(appMsgModel);
                    continue;
                }

                if (null != stockCode && stockCode.equals(appMsgModel.stockCode)) {
                    if (null == currentPriority) {
                        currentPriority = new ArrayList<>();
                    }
                    currentPriority.add(appMsgModel);
                    continue;
                }

                if (null != market && market.equals(appMsgModel.market)) {
                    if (null == marketPriority) {
                        marketPriority = new ArrayList<>();
                    }
                    marketPriority.add(appMsgModel);
                    continue;
                }

                // Scoped messages that match neither tier join the global tier only when no
                // stockId was given and the message's page is not one of the two stock pages named
                // here.
                if (TextUtils.isEmpty(stockId) && !"appweb/trade/".equals(appMsgModel.appPageIdentity) && !"zyapp://stock".equals(appMsgModel.appPageIdentity)) {
                    globalPriority.add(appMsgModel);
                }
            }

            boolean addToCurrent = false;

            // Entries of stockCodeList are compared with message ids, not stock codes; matching
            // messages are removed from the tier, and the tier wins only if at least one message
            // was not excluded. With a null list any non-null tier wins.
            if (null != stockCodeList) {
                if (null != currentPriority) {
                    List<AppMsgModel> filterAppMsgModels = null;
                    for (AppMsgModel appMsgModel : currentPriority) {
                        if (!stockCodeList.contains(appMsgModel.id)) {
                            addToCurrent = true;
                        } else {
                            if (null == filterAppMsgModels) {
                                filterAppMsgModels = new ArrayList<>();
                            }
                            filterAppMsgModels.add(appMsgModel);
                        }
                    }

                    if (null != filterAppMsgModels) {
                        currentPriority.removeAll(filterAppMsgModels);
                    }
                }
            } else {
                if (null != currentPriority) {
                    addToCurrent = true;
                }
            }

            // Precedence is stock, then market, then global; if every stock-tier message was
            // excluded the market tier is tried, and the global tier is never filtered by
            // stockCodeList.
            if (addToCurrent) {
                prepareAppCardList = currentPriority;
            } else {
                boolean addToMarket = false;
                if (null != stockCodeList) {
                    if (null != marketPriority) {
                        List<AppMsgModel> filterAppMsgModels = null;
                        for (AppMsgModel appMsgModel : marketPriority) {
                            if (!stockCodeList.contains(appMsgModel.id)) {
                                addToMarket = true;
                            } else {
                                if (null == filterAppMsgModels) {
                                    filterAppMsgModels = new ArrayList<>();
                                }
                                filterAppMsgModels.add(appMsgModel);
                            }
                        }

                        if (null != filterAppMsgModels) {
                            marketPriority.removeAll(filterAppMsgModels);
                        }
                    }
                } else {
                    if (null != marketPriority) {
                        addToMarket = true;
                    }
                }

                if (addToMarket) {
                    prepareAppCardList = marketPriority;
                } else {
                    prepareAppCardList = globalPriority;
                }
            }

            // The global tier can be empty here even though candidates existed before bucketing.
            if (prepareAppCardList.isEmpty()) {
                return null;
            }

            if (prepareAppCardList.size() > 1) {
                sortByPriority(prepareAppCardList);
            }

            // The operator number keys every stored row; it is read from the user config once and
            // cached in AppMsgPresenter, falling back to the literal unknow when no user id
            // exists.
            if (TextUtils.isEmpty(AppMsgPresenter.operatorNo)) {
                AppMsgPresenter.operatorNo = UserConfig.getUserID(AppContext.appContext);
                if (TextUtils.isEmpty(AppMsgPresenter.operatorNo)) {
                    AppMsgPresenter.operatorNo = "unknow";
                }
            }

            for (AppMsgModel appMsgModel : prepareAppCardList) {
                // A negative showTimes excludes the message from display entirely.
                if (appMsgModel.showTimes < 0) {
                    continue;
                }

                List<AppMsgEntity> cardEntityList = null;
                try {
                    // A failed query leaves cardEntityList null, so the message is handled as
                    // never shown and a new row may be inserted.
                    cardEntityList = appMsgDao.queryBuilder().where(AppMsgDao.Properties.msgId.eq(appMsgModel.id), AppMsgDao.Properties.operatorNo.eq(AppMsgPresenter.operatorNo)).list();
                } catch (Exception e) {
                    LogTool.error("AppMsg", e.toString());
                }
                if (null != cardEntityList && !cardEntityList.isEmpty()) {
                    AppMsgEntity cardEntity = cardEntityList.get(0);

                    if (null == cardEntity) {
                        continue;
                    }
                    String currentTime = dateFormat.format(new Date());
                    // If formatting throws, the string stays empty: an empty endTime makes
                    // compareTo(endTime) < 0 false so a PERIOD_VALID message is skipped, while an
                    // empty startTime always passes.
                    String startTime = "";
                    try {
                        startTime = dateFormat.format(new Date(appMsgModel.startTime));
                    } catch (Exception e) {
                        LogTool.error("AppMsg", e.toString());
                    }
                    String endTime = "";
                    try {
                        endTime = dateFormat.format(new Date(appMsgModel.endTime));
                    } catch (Exception e) {
                        LogTool.error("AppMsg", e.toString());
                    }
                    // Valid when PERMANENT, or PERIOD_VALID with start <= now < end by string
                    // order; any other periodType is skipped.
                    if ("PERMANENT".equalsIgnoreCase(appMsgModel.periodType) ||
                            ("PERIOD_VALID".equalsIgnoreCase(appMsgModel.periodType) &&
                                    currentTime.compareTo(startTime) >= 0 && currentTime.compareTo(endTime) < 0)) {

                        // DURING_PERIOD caps total displays over the whole period and a limit of 0
                        // means unlimited. Example: limit 3 with 2 stored shows the message and
                        // stores 3, after which it is skipped.
                        if ("DURING_PERIOD".equalsIgnoreCase(appMsgModel.showPolicy)) {
                            if (0 != appMsgModel.showTimes && cardEntity.showTimes >= appMsgModel.showTimes) {
                                continue;
                            }

                            if (checkShow) {
                                try {
                                    cardEntity.showTimes++;
                                    cardEntity.showTime = currentTime;
                                    appMsgDao.update(cardEntity);
                                } catch (Exception e) {
                                    LogTool.error("AppMsg", e.toString());
                                }
                            }
                            return appMsgModel;
                        } else if ("DAILY".equalsIgnoreCase(appMsgModel.showPolicy)) {
                            boolean showCard = false;
                            // on a new day the count starts over
                            boolean newDay = false;
                            // Compares the yyyy-MM-dd prefixes: a different stored date shows the
                            // message regardless of the limit and resets the stored count to 1; on
                            // the same day it shows while the stored count is below the limit, or
                            // always when the limit is 0.
                            if (!cardEntity.showTime.substring(0, 10).equals(currentTime.substring(0, 10))) {
                                showCard = true;
                                newDay = true;
                            } else if (0 == appMsgModel.showTimes || cardEntity.showTimes < appMsgModel.showTimes) {
                                showCard = true;
                            }
                            if (showCard) {
                                if (checkShow) {
                                    try {
                                        if (newDay) {
                                            cardEntity.showTimes = 1;
                                        } else {
                                            cardEntity.showTimes++;
                                        }
                                        cardEntity.showTime = currentTime;
                                        appMsgDao.update(cardEntity);
                                    } catch (Exception e) {
                                        LogTool.error("AppMsg", e.toString());
                                    }
                                }
                                return appMsgModel;
                            }
                        }
                    }
                } else {
                    // No stored row means the message was never recorded for this operator, so
                    // only the period check applies and show limits are not consulted.
                    String currentTime = dateFormat.format(new Date());
                    String startTime = "";
                    try {
                        startTime = dateFormat.format(new Date(appMsgModel.startTime));
                    } catch (Exception e) {
                        LogTool.error("AppMsg", e.toString());
                    }
                    String endTime = "";
                    try {
                        endTime = dateFormat.format(new Date(appMsgModel.endTime));
                    } catch (Exception e) {
                        LogTool.error("AppMsg", e.toString());
                    }
                    if ("PERMANENT".equalsIgnoreCase(appMsgModel.periodType) ||
                            ("PERIOD_VALID".equalsIgnoreCase(appMsgModel.periodType) &&
                                    currentTime.compareTo(startTime) >= 0 && currentTime.compareTo(endTime) < 0)) {

                        // 保存数据到数据库
                        if (checkShow) {
                            // The row is only written when checkShow is true, so lookups with
                            // checkShow false keep treating the message as first-time.
                            AppMsgEntity entity = new AppMsgEntity();
                            entity.msgId = appMsgModel.id;
                            entity.operatorNo = AppMsgPresenter.operatorNo;
                            entity.showTime = dateFormat.format(new Date());
                            entity.showTimes = 1;
                            try {
                                // The new primary key is the highest existing _id plus 1 from an
                                // ascending scan of all rows, or 0 when the table is empty or the
                                // scan throws.
                                List<AppMsgEntity> listAll = appMsgDao.queryBuilder().orderAsc(AppMsgDao.Properties.Id).list();
                                if (null != listAll && !listAll.isEmpty()) {
                                    entity._id = listAll.get(listAll.size() - 1)._id + 1L;
                                } else {
                                    entity._id = 0L;
                                }
                            } catch (Exception e) {
                                LogTool.error("AppMsg", e.toString());
                                entity._id = 0L;
                            }

                            try {
                                appMsgDao.insert(entity);
                            } catch (Exception e) {
                                LogTool.error("AppMsg", e.toString());
                            }
                        }
                        // Returned even when the insert failed, because the insert error is only
                        // logged.
                        return appMsgModel;
                    }
                }
            }

        } catch (Exception e) {
            LogTool.error("AppMsg", e.toString());
        }
        // Reached when every candidate was skipped or something threw.
        return null;
    }

    /**
     * Returns false only when the id, ignoring case, is in appMsgModelList and any operator suffix
     * equals the current operator; otherwise true. An id of the form msg@op is split at @: 42@u7
     * with current operator u7 and a listed message 42 gives false, while 42@u8 gives true.
     */
    public boolean getAppMsgTranslateStatus(String msgId) {
        boolean status = true;
        if (null == appMsgModelList || appMsgModelList.isEmpty()) {
            return status;
        }
        if (TextUtils.isEmpty(msgId)) {
            return status;
        }

        String operatorNo = null;
        if (msgId.contains("@")) {
            String[] msgIds = msgId.split("@");
            msgId = msgIds[0];
            operatorNo = msgIds[1];
        }
        if (null != operatorNo && !operatorNo.equals(AppMsgPresenter.operatorNo)) {
            return status;
        }

        for (AppMsgModel appMsgModel : appMsgModelList) {
            if (null == appMsgModel) {
                continue;
            }
            if (msgId.equalsIgnoreCase(appMsgModel.id)) {
                status = false;
                break;
            }
        }
        return status;
    }

    /**
     * Applies only to pop-up types with an exactly matching id: showTimes above 1 is decremented
     * in memory, showTimes of 1 removes the message from appMsgModelList, and 0 or negative values
     * are left untouched. Example: showTimes 2 becomes 1 on the first call and the second call
     * removes it. The database is not touched.
     */
    public void removeDialgMsgWithMsgId(String msgId) {
        try {
            if (null == appMsgModelList || appMsgModelList.isEmpty()) {
                return;
            }
            if (msgId == null) {
                return;
            }

            int availableAppRLParametrs = appMsgModelList.size();
            List<AppMsgModel> updateAppCardList = null;
            for (int i = 0; i < availableAppRLParametrs; i++) {
                AppMsgModel appMsgModel = appMsgModelList.get(i);
                if (null == appMsgModel) {
                    continue;
                }
                if ("POP_UP_TEXT".equalsIgnoreCase(appMsgModel.msgType) ||
                        "POP_UP_PICTURE".equalsIgnoreCase(appMsgModel.msgType) ||
                        "POP_UP_PICT_TEXT".equalsIgnoreCase(appMsgModel.msgType)) {
                    if (msgId.equals(appMsgModel.id)) {
                        if (appMsgModel.showTimes > 1) {
                            appMsgModel.showTimes--;
                        } else if (appMsgModel.showTimes == 1) {
                            if (null == updateAppCardList) {
                                updateAppCardList = new ArrayList<>();
                            }
                            // Removal is deferred until after the loop so the indexes and cached
                            // size stay valid while iterating.
                            updateAppCardList.add(appMsgModel);
                        }
                    }
                }
            }

            if (null != updateAppCardList) {
                appMsgModelList.removeAll(updateAppCardList);
            }
        } catch (Exception e) {
            LogTool.error("AppMsg", e.toString());
        }
    }

    /**
     * 更新消息显示次数
     *
     * @param msgId 消息ID
     */
    public void updateMessageShowTimes(String msgId) {
        try {
            // Increments the stored count for the current operator, or inserts a first row with
            // count 1; unlike the DAILY branch of checkAppMsg it never resets on a new day. It
            // uses AppMsgPresenter.operatorNo as it stands and does not fill it when empty.
            if (TextUtils.isEmpty(msgId)) {
                return;
            }
            List<AppMsgEntity> cardEntityList = null;
            try {
                cardEntityList = appMsgDao.queryBuilder().where(AppMsgDao.Properties.msgId.eq(msgId), AppMsgDao.Properties.operatorNo.eq(AppMsgPresenter.operatorNo)).list();
            } catch (Exception e) {
                LogTool.error("AppMsg", e.toString());
            }
            if (null != cardEntityList && !cardEntityList.isEmpty()) {
                AppMsgEntity cardEntity = cardEntityList.get(0);
                if (null != cardEntity) {
                    cardEntity.showTime = dateFormat.format(new Date());
                    cardEntity.showTimes++;
                    try {
                        appMsgDao.update(cardEntity);
                    } catch (Exception e) {
                        LogTool.error("AppMsg", e.toString());
                    }
                }
            } else {

                // 保存数据到数据库
                AppMsgEntity entity = new AppMsgEntity();
                entity.msgId = msgId;
                entity.operatorNo = AppMsgPresenter.operatorNo;
                entity.showTime = dateFormat.format(new Date());
                entity.showTimes = 1;
                try {
                    List<AppMsgEntity> listAll = appMsgDao.queryBuilder().orderAsc(AppMsgDao.Properties.Id).list();
                    if (null != listAll && !listAll.isEmpty()) {
                        // Same key scheme as in checkAppMsg: last _id plus 1, or 0 when the table
                        // is empty or the scan fails.
                        entity._id = listAll.get(listAll.size() - 1)._id + 1L;
                    } else {
                        entity._id = 0L;
                    }
                } catch (Exception e) {
                    LogTool.error("AppMsg", e.toString());
                    entity._id = 0L;
                }

                try {
                    appMsgDao.insert(entity);
                } catch (Exception e) {
                    LogTool.error("AppMsg", e.toString());
                }
            }
        } catch (Exception e) {
            LogTool.error("AppMsg", e.toString());
        }
    }
}
